/*
 * Stand-in for AMap's 2D map SDK (a map renderer, not rebuilt here): a marker on a map, with its
 * options and the object the app attaches to it.
 */
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {

    private final AMap map;
    private final MarkerOptions options;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.infoWindow(this);
    }
}
