/*
 * Stand-in for AMap's search SDK (not served by any registry): the reverse geocoder. There is no
 * map database here, so the formatted address states the point itself, e.g.
 * "北纬25.040000° 东经102.710000°". The result reaches the listener through the main looper, with
 * rCode 0 (success), as the SDK answers asynchronously.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(format(query.getPoint()))), 0);
                }
            }
        });
    }

    private static String format(LatLonPoint point) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();
        return String.format(Locale.US, "%s%.6f° %s%.6f°",
                lat < 0 ? "南纬" : "北纬", Math.abs(lat), lon < 0 ? "西经" : "东经", Math.abs(lon));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
