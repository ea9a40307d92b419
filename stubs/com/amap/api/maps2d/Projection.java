/*
 * Stand-in for AMap's 2D map SDK (a map renderer, not rebuilt here): where a point lies on the
 * map view, in Web Mercator pixels (256 per tile) at the camera's zoom, the camera's target at the
 * view's centre.
 */
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = 256 * Math.pow(2, map.zoom);
        double x = (x(point) - x(map.target)) * scale + map.view.getWidth() / 2.0;
        double y = (y(point) - y(map.target)) * scale + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
