/*
 * Turns a map point into a street address. parsePoint sends an asynchronous reverse-geocode query
 * to the AMap geocoder, which calls back onRegeocodeSearched on this object because the
 * constructor registered it as the geocoder's listener. A successful answer goes on to the
 * listener set through setOnGeocodeListener; an answer that arrives while no listener is set is
 * dropped.
 */
package com.obsatec.student.map;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Wraps the AMap geocoder: parsePoint runs a reverse geocode and hands the formatted address to
 * the listener.
 */
public class GeocodeSearchProxy implements GeocodeSearch.OnGeocodeSearchListener {

    private GeocodeSearch geocoderSearch;

    private OnGeocodeListener listener;

    public GeocodeSearchProxy(Context context) {
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    public void setOnGeocodeListener(OnGeocodeListener listener) {
        this.listener = listener;
    }

    /**
     * 逆地理编码：200米范围内，AMap坐标系
     */
    public void parsePoint(LatLonPoint point) {
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        // The call returns at once, and the address arrives later through onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode 0 means success; a failed search does not reach the listener.
        if (rCode == 0 && result != null && result.getRegeocodeAddress() != null && listener != null) {
            // The point passed on comes from the answer's own query, so a listener that sent
            // several queries can match each address to its point.
            listener.onRegeocodeSearched(result.getRegeocodeAddress().getFormatAddress(),
                    result.getRegeocodeQuery().getPoint());
        }
    }

    public interface OnGeocodeListener {
        void onGeocodeSearched(LatLonPoint point);

        void onRegeocodeSearched(String formatAddress, LatLonPoint point);
    }
}
