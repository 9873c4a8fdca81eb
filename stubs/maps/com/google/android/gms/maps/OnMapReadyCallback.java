/*
 * Stand-in for Google Maps (a renderer and a Google Play services device service, which cannot run
 * here): only the members this app calls, under their own names, so that the map screens run.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
