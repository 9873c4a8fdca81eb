/*
 * Holds a point of interest's id, category ids, text fields, coordinates and images, and moves
 * them through Android Parcels. writeToParcel packs the four strings and the two coordinates into
 * fixed-size arrays, and the Parcel constructor, reached through CREATOR, unpacks them in the same
 * order, so the two sides must change together.
 */
package valdenix.valdenix.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds information for a point of interest
 */

public class PoiInfo implements Parcelable {

    public PoiInfo(int id, int[] categories_ids, String title, String categories,
                   String address, String description, double lat, double lng,
                   ArrayList<PoiInfoImage> images) {
        this.id = id;
        this.categories_ids = categories_ids;
        this.title = title;
        this.categories = categories;
        this.address = address;
        this.description = description;
        this.lat = lat;
        this.lng = lng;
        this.images = images;
    }

     public PoiInfo() {}

    /**
     * Serializable so that writeList can store each image as a serialized object inside the
     * parcel.
     */
    public static class PoiInfoImage implements Serializable {
        public String title;
        public String url;
    }

    public int id;
    public int[] categories_ids;
    public String title;
    public String categories;
    public String address;
    public String description;
    public double lat;
    public double lng;
    public ArrayList<PoiInfoImage> images;

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly. Route POIs have no categories_ids,
     * which travel as an empty array, and a POI without images keeps a null images list.
     */
    @Override
    public void writeToParcel(Parcel p_dest, int p_flags) {
        p_dest.writeInt(id);
        int[] ids = categories_ids == null ? new int[0] : categories_ids;
        // The length goes first so the reader can size its array before readIntArray, which needs
        // a matching length; for example, ids {3, 7} write 2 and then 3 and 7.
        p_dest.writeInt(ids.length);
        p_dest.writeIntArray(ids);
        String[] temp_str = new String[]{title, categories, address, description};
        p_dest.writeStringArray(temp_str);
        double[] temp_lat_lon = new double[]{lat, lng};
        p_dest.writeDoubleArray(temp_lat_lon);
        p_dest.writeList(images);
    }

    public PoiInfo(Parcel p_in) {
        id = p_in.readInt();
        // A null categories_ids comes back as an empty array, not as null.
        categories_ids = new int[p_in.readInt()];
        p_in.readIntArray(categories_ids);
        // Sized for the four strings written as one array, and the index order title, categories,
        // address, description must match the writer.
        String[] temp_str = new String[4];
        p_in.readStringArray(temp_str);
        title = temp_str[0];
        categories = temp_str[1];
        address = temp_str[2];
        description = temp_str[3];
        // Index 0 is latitude and 1 is longitude, as packed in writeToParcel.
        double[] temp_lat_lon = new double[2];
        p_in.readDoubleArray(temp_lat_lon);
        lat = temp_lat_lon[0];
        lng = temp_lat_lon[1];
        // The class loader lets readArrayList rebuild the serialized PoiInfoImage elements.
        images = p_in.readArrayList(PoiInfoImage.class.getClassLoader());
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel p_in) {
            return new PoiInfo(p_in);
        }

        @Override
        public PoiInfo[] newArray(int p_size) {
            return new PoiInfo[p_size];
        }
    };
}
