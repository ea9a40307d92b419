/*
 * Stand-in for AMap's 2D map SDK (a map renderer, not rebuilt here): what a marker is made of. The
 * stand-in neither drags markers nor draws them, so only the position is kept.
 */
package com.amap.api.maps2d.model;

public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
