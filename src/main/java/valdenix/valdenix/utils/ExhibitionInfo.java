/*
 * Carries an exhibition's title, description and list of image strings, and lets them cross
 * Android Parcels. writeToParcel writes the three fields, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package valdenix.valdenix.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Subpart of the {@link RouteInfo} utils class
 */

public class ExhibitionInfo implements Parcelable{
    public ExhibitionInfo() {}

    public String title;
    public String description;
    public ArrayList<String> images;

    /**
     * Reads must follow writeToParcel's order exactly, or the description text would land in
     * title.
     */
    protected ExhibitionInfo(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeStringList(this.images);
    }

    public static final Parcelable.Creator<ExhibitionInfo> CREATOR = new Parcelable.Creator<ExhibitionInfo>() {
        @Override
        public ExhibitionInfo createFromParcel(Parcel source) {
            return new ExhibitionInfo(source);
        }

        @Override
        public ExhibitionInfo[] newArray(int size) {
            return new ExhibitionInfo[size];
        }
    };
}
