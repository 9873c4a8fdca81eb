/*
 * Fills one contact's title, subtitle, description and image from the fragment's argument bundle,
 * then makes the layout's own toolbar the activity's action bar with a white up arrow. It keeps no
 * fields, so every rebuilt view is filled from the arguments again.
 */
package valdenix.valdenix.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import valdenix.valdenix.R;

/**
 * One contact from the arguments ContactsFragment puts: "img_url", "title", "subtitle" and "desc".
 */
public class ContactDetailedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_detailed, container, false);

        // The bundle is read without a null check, so the fragment must be created with its
        // arguments set.
        Bundle b = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(b.getString("title"));
        ((TextView) view.findViewById(R.id.subtitle)).setText(b.getString("subtitle"));
        ((TextView) view.findViewById(R.id.desc)).setText(b.getString("desc"));
        Picasso.with(getContext()).load(b.getString("img_url")).placeholder(R.drawable.load).into((ImageView) view.findViewById(R.id.img));

        // The host must be an AppCompatActivity; this replaces its action bar with this layout's
        // toolbar, and this fragment doesn't handle the up tap itself.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SRC_ATOP keeps the arrow's shape and alpha and replaces its colour with white.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        return view;
    }
}
