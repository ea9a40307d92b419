/*
 * Stand-in for AMap's 2D map SDK (a map renderer, not rebuilt here): a point by latitude and
 * longitude.
 */
package com.amap.api.maps2d.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
