/*
 * Stand-in for Google Maps (a renderer and a Google Play services device service, which cannot run
 * here): only the members this app calls, under their own names, so that the map screens run.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    /**
     * Returns a CameraPosition here, while Google Maps returns a CameraUpdate.
     */
    public static CameraPosition newLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
