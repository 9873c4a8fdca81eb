/*
 * Draws one route on a Google Map. onCreateView reads the route title, description and POI list
 * from the arguments and sets up the toolbar and the map. onMapReady then places a coloured pin
 * for each POI and joins the pins with a line in list order. Tapping a pin's info window opens the
 * detail screen of the POI with that title, and lifecycle calls are forwarded to the MapView.
 */
package valdenix.valdenix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import valdenix.valdenix.R;
import valdenix.valdenix.utils.PoiInfo;

public class RouteDetailedFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    MapView mapView;
    private GoogleMap mMap;
    /**
     * Route POIs as passed in under the pois key; their order is the order of the line.
     */
    ArrayList<PoiInfo> data;
    /**
     * Built in onCreateView, filled point by point in redrawMarkers, and added to the map only
     * after that in onMapReady.
     */
    PolylineOptions po;
    SharedPreferences preferences;
    /**
     * Pins cycle through these six hues by position: POI 0 is red, POI 5 azure, and POI 6 red
     * again.
     */
    float[] markerColors = new float[]{BitmapDescriptorFactory.HUE_RED, BitmapDescriptorFactory.HUE_YELLOW,
            BitmapDescriptorFactory.HUE_BLUE, BitmapDescriptorFactory.HUE_GREEN,
            BitmapDescriptorFactory.HUE_VIOLET, BitmapDescriptorFactory.HUE_AZURE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_route_detailed, container, false);

        preferences = getActivity().getSharedPreferences("JewishCity", Context.MODE_PRIVATE);

        Bundle b = getArguments();
        // The fragment expects arguments holding pois, title and desc, as RoutesFragment puts
        // them.
        data = b.getParcelableArrayList("pois");
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView desc = (TextView) v.findViewById(R.id.desc);
        title.setText(b.getString("title"));
        desc.setText(b.getString("desc"));

        // The host must be an AppCompatActivity, since this screen's toolbar replaces its action
        // bar and shows an up arrow.
        Toolbar tb = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(tb);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable backButton = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the stock back arrow white while keeping its shape.
        backButton.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(backButton);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        po = new PolylineOptions();

        mapView = (MapView) v.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return v;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // As on the main map, the location layer follows the stored flag, and a missing key means
        // off.
        if (preferences.getBoolean("locationPermissionGranted", false))
            mMap.setMyLocationEnabled(true);
        mMap.setOnInfoWindowClickListener(this);
        LatLng center = new LatLng(59.93428, 30.335099);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 11.0f));
        // redrawMarkers is what fills po, so it must run before addPolyline; the line is taken
        // from po as it stands when added.
        redrawMarkers();
        mMap.addPolyline(po);
    }

    public void redrawMarkers() {
        ArrayList<MarkerOptions> addThisMarkers = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            PoiInfo item = data.get(i);
            MarkerOptions marker = new MarkerOptions()
                    .position(new LatLng(item.lat, item.lng))
                    .title(item.title)
                    .snippet(item.address);
            // The modulo keeps the index in range for routes longer than six POIs.
            marker.icon(BitmapDescriptorFactory.defaultMarker(markerColors[i % markerColors.length]));
            addThisMarkers.add(marker);
            // Points are appended in list order, so the line runs from the first POI to the last.
            po.add(new LatLng(item.lat, item.lng));
        }

        for (int i = 0; i < addThisMarkers.size(); i++) {
            mMap.addMarker(addThisMarkers.get(i));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Found by title ignoring case, as on the main map; the first match wins.
        for (int i = 0; i < data.size(); i++) {
            PoiInfo item = data.get(i);
            if (data.get(i).title.equalsIgnoreCase(marker.getTitle())) {
                MapDetailedFragment fragment = new MapDetailedFragment();

                Bundle args = new Bundle();
                if (item.images != null) {
                    String[] images_url = new String[item.images.size()];
                    String[] images_title = new String[item.images.size()];
                    for (int j = 0; j < item.images.size(); j++) {
                        images_title[j] = item.images.get(j).title;
                        images_url[j] = item.images.get(j).url;
                    }
                    args.putStringArray("images_titles", images_title);
                    args.putStringArray("images_urls", images_url);
                }

                // Unlike the main map, no categories or categories_ids keys are put, since route
                // POIs are parsed without them.
                args.putString("title", item.title);
                args.putString("address", item.address);
                args.putString("description", item.description);
                args.putInt("id", item.id);
                args.putDouble("lat", item.lat);
                args.putDouble("lng", item.lng);
                fragment.setArguments(args);
                // Added over this screen and put on the back stack so Back returns to the route.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("MapDetailed").commit();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
