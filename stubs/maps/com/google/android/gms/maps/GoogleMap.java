/*
 * Stand-in for Google Maps (a renderer and a Google Play services device service, which cannot run
 * here): only the members this app calls, under their own names, so that the map screens run.
 * It keeps the camera, the location-layer flag, the markers and the polyline it is given, and shows
 * each marker in its MapView as a label, in its hue, whose tap fires the info-window listener.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private PolylineOptions polyline;
    private CameraPosition camera;
    private boolean myLocationEnabled;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Only stores the flag here; Google Maps throws a SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void moveCamera(CameraPosition update) {
        camera = update;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        TextView label = new TextView(view.getContext());
        label.setText(marker.getTitle() + "\n" + marker.getSnippet());
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.HSVToColor(new float[]{options.getIcon().hue, 0.5f, 1f}));
        label.setPadding(8, 4, 8, 4);
        label.setOnClickListener(v -> {
            if (infoWindowClickListener != null)
                infoWindowClickListener.onInfoWindowClick(marker);
        });
        view.addView(label);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Keeps only the latest options and returns nothing, unlike Google Maps, which draws every
     * polyline and returns a Polyline.
     */
    public void addPolyline(PolylineOptions options) {
        polyline = options;
    }

    public PolylineOptions getPolyline() {
        return polyline;
    }

    public void clear() {
        markers.clear();
        polyline = null;
        view.removeAllViews();
    }
}
