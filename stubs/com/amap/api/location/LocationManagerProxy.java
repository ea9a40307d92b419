/*
 * Stand-in for AMap's old 1.x location SDK (not served by any registry). It plays the DEVICE's
 * location provider: the fix comes from the system property "obsatec.location", written as
 * "latitude,longitude" (e.g. -Dobsatec.location=25.040,102.710, or System.setProperty in a test,
 * before the request is made or repeated). With the property unset, empty or unreadable there is
 * no fix: the listener gets a result whose getAMapException().getErrorCode() is not 0.
 * Results reach the listener through the main looper, first right away, then every minTime ms
 * until removeUpdates/destroy, as a provider calls back.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static final int NO_FIX = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<AMapLocationListener, Runnable> requests = new HashMap<>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, final long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(currentLocation(provider));
                if (requests.get(listener) == this && minTime > 0) {
                    handler.postDelayed(this, minTime);
                }
            }
        };
        requests.put(listener, update);
        handler.post(update);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable update = requests.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    public void destroy() {
        for (Runnable update : requests.values()) {
            handler.removeCallbacks(update);
        }
        requests.clear();
    }

    private static AMapLocation currentLocation(String provider) {
        String setting = System.getProperty("obsatec.location");
        if (!TextUtils.isEmpty(setting)) {
            String[] parts = setting.split(",");
            try {
                if (parts.length == 2) {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    AMapLocation location = new AMapLocation(provider, new AMapLocException(0, "success"));
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setTime(System.currentTimeMillis());
                    return location;
                }
            } catch (NumberFormatException e) {
                // falls through: an unreadable setting gives no fix
            }
        }
        return new AMapLocation(provider, new AMapLocException(NO_FIX, "no location fix"));
    }
}
