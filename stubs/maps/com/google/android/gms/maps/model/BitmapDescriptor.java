/*
 * Stand-in for Google Maps (a renderer and a Google Play services device service, which cannot run
 * here): only the members this app calls, under their own names, so that the map screens run.
 * A marker icon is the default pin in one hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Public here, while the real descriptor exposes no hue.
     */
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
