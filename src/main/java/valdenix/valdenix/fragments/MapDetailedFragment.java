/*
 * Shows a point of interest: its title, its description and an optional image pager, over a Google
 * MapView centred on its coordinates with a marker. onCreateView fills the text and toolbar and
 * starts the map with getMapAsync. onMapReady then places the camera and marker, and turns on the
 * location layer when a stored flag says permission was granted. MapView needs the host lifecycle
 * forwarded to it, so the remaining overrides pass each callback on.
 */
package valdenix.valdenix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import valdenix.valdenix.R;

import me.relex.circleindicator.CircleIndicator;

public class MapDetailedFragment extends Fragment implements OnMapReadyCallback{

    /**
     * Assigned in onCreateView. The lifecycle overrides below rely on it being set by then.
     */
    MapView mapView;
    /**
     * Opened in onCreateView and read later in onMapReady for the location permission flag.
     */
    SharedPreferences preferences;
    private GoogleMap mMap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_detailed, container,false);
        preferences = getActivity().getSharedPreferences("JewishCity",Context.MODE_PRIVATE);

        Bundle b = getArguments();
        TextView title = (TextView) view.findViewById(R.id.poi_title_toolbar);
        TextView title2= (TextView) view.findViewById(R.id.poi_title);
        TextView desc = (TextView) view.findViewById(R.id.poi_desc);
        // The title is shown both in the toolbar and in the page body.
        title2.setText(b.getString("title"));
        title.setText(b.getString("title"));
        desc.setText(b.getString("description"));

        // the image pager is shown only when image urls were passed
        if (b.getStringArray("images_urls") != null) {
            View v = view.findViewById(R.id.pl);
            v.setVisibility(View.VISIBLE);

            ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
            CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
            // The pages belong to this fragment's child manager, so they go when it goes.
            ImageAdapter adapter = new ImageAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
        } else {
            View v = view.findViewById(R.id.pl);
            v.setVisibility(View.GONE);
        }



        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The platform-style back arrow is tinted white with SRC_ATOP, which keeps its shape and
        // replaces its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before the map is requested.
        mapView.onCreate(savedInstanceState);
        // The map arrives later through onMapReady on this fragment.
        mapView.getMapAsync(this);
        return view;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Defaults to false when the flag was never stored, so the location layer is on only once
        // the permission was granted. setMyLocationEnabled throws SecurityException if the
        // permission is not actually held.
        if (preferences.getBoolean("locationPermissionGranted", false)) {
            mMap.setMyLocationEnabled(true);
        }

        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates would centre on
        // 0,0. The zoom level is 13.
        LatLng cf = new LatLng(getArguments().getDouble("lat"), getArguments().getDouble("lng"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cf, 13));
        // The marker's info window shows the title and the "address" argument as its snippet.
        mMap.addMarker(new MarkerOptions().position(cf)
                .title(getArguments().getString("title")).snippet(getArguments().getString("address")));
    }


    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the fragment lifecycle on its own, so resume, pause, destroy and
        // low memory are each forwarded.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * This adapter is attached only when "images_urls" is non-null. It reads that array from the
     * outer fragment's arguments on every call.
     */
    class ImageAdapter extends FragmentStatePagerAdapter {

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = new ImageFragment();
            Bundle b = new Bundle();
            // Each page gets its own url plus the whole array, so tapping any page can open the
            // full set.
            b.putString("url", getArguments().getStringArray("images_urls")[position]);
            b.putStringArray("images_urls", getArguments().getStringArray("images_urls"));
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per url in the arguments array.
            return getArguments().getStringArray("images_urls").length;
        }
    }
}
