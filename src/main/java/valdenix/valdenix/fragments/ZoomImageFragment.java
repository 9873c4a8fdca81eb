/*
 * Shows one image full screen: onCreateView inflates the layout, then once the view exists
 * onViewCreated has Picasso load the URL from the image argument into it, showing a loading
 * placeholder meanwhile.
 */
package valdenix.valdenix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import valdenix.valdenix.R;

public class ZoomImageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fullscreen_image, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The caller must set arguments holding the image URL under the image key.
        Picasso.with(getContext()).load(getArguments().getString("image")).placeholder(R.drawable.load).into(((ImageView) view.findViewById(R.id.img)));
    }
}
