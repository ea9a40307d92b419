/*
 * Stand-in for AMap's 2D map SDK (a map renderer, not rebuilt here): the map's controls, which the
 * stand-in does not draw.
 */
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
