/*
 * Shows one image from a set: a placeholder first, then the image at "url" loaded with Glide.
 * Tapping it opens FullscreenImage as a dialog with every url from "images_urls", so the arguments
 * need both keys.
 */
package valdenix.valdenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

import valdenix.valdenix.R;

public class ImageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container,false);
        final ImageView top_image = (ImageView) view.findViewById(R.id.img);
        // The placeholder stays visible until Glide delivers the loaded image into the same view.
        top_image.setImageResource(R.drawable.load);
        Log.d("url", getArguments().getString("url"));
        Glide.with(top_image.getContext()).load(getArguments().getString("url")).into(top_image);
        top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullscreenImage image = new FullscreenImage();
                Bundle b = new Bundle();
                // The array is wrapped in an ArrayList because FullscreenImage takes the urls as a
                // string list under "images". "images_urls" must be present for Arrays.asList to
                // succeed.
                b.putStringArrayList("images", new ArrayList<>(Arrays.asList(getArguments().getStringArray("images_urls"))));
                image.setArguments(b);
                // Shown through the activity's fragment manager, so the dialog covers the whole
                // activity, not just this pager page.
                image.show(getActivity().getSupportFragmentManager(), "");
            }
        });
        return view;
    }

}
