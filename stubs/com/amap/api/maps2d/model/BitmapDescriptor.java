/*
 * Stand-in for AMap's 2D map SDK (a map renderer, not rebuilt here): a marker's icon, a view or a
 * drawable resource; the stand-in map does not draw it.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
