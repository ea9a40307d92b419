/*
 * Stand-in for AMap's old 1.x location SDK (not served by any registry): the listener that
 * LocationManagerProxy calls back with each fix. It is an android.location.LocationListener, as
 * the app's MapLocationProxy overrides the LocationListener callbacks too.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
