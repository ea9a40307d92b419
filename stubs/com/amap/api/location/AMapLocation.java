/*
 * Stand-in for AMap's old 1.x location SDK (not served by any registry): one location result.
 * It is an android.location.Location; getAMapException() tells a fix (error code 0) from a
 * failed attempt.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException exception;

    AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
