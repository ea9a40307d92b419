/*
 * Wraps the AMap location service and a 2D map. activate starts location requests. A callback with
 * error code 0 goes to every registered OnLocateListener, and the request is torn down after the
 * first callback either way. initMap must run before any marker method, because they all use aMap.
 * Coach and training site markers are kept in a list for proximity lookups and bulk removal, while
 * the current position marker is tracked on its own.
 */
package com.obsatec.student.map;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.obsatec.student.R;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.TrainSpace;

import java.util.ArrayList;
import java.util.List;

public class MapLocationProxy implements AMapLocationListener,
        AMap.InfoWindowAdapter {

    private LocationManagerProxy mAMapLocationManager;

    private Context mContext;

    private GeocodeSearch geocoderSearch;

    private AMap aMap;

    private Marker current;

    /**
     * Holds coach and training site markers only; the current position marker is kept out of this
     * list.
     */
    private List<Marker> markers;

    /**
     * Duplicates are allowed, so a listener added twice is called twice for each fix.
     */
    public List<OnLocateListener> listeners = new ArrayList<>();

    public MapLocationProxy(Context context) {
        this.mContext = context;
        markers = new ArrayList<>();
    }

    public void addLocateListener(OnLocateListener l) {
        listeners.add(l);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (listeners != null) {
            if (aMapLocation != null) {
                // Only a result with error code 0 reaches listeners; failed results are dropped.
                if (aMapLocation.getAMapException().getErrorCode() == 0) {
                    for (OnLocateListener l : listeners) {
                        l.onLocationChanged(aMapLocation);
                    }
                }
            }
        }
        // Runs on every callback, failures included, so another fix needs a new activate call.
        deactivate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each marker gets a fresh inflation of the same map_info layout, with no marker data
        // bound to it.
        return LayoutInflater.from(mContext).inflate(R.layout.map_info,
                null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return LayoutInflater.from(mContext).inflate(R.layout.map_info,
                null);
    }

    public void activate() {
        // The manager is created lazily and recreated after deactivate has set it to null.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
        }
        // Requests updates from the "lbs" provider every 60,000 ms, with -1 as the minimum
        // distance.
        mAMapLocationManager.requestLocationData(
                "lbs", 60 * 1000, -1, this);
    }

    public void deactivate() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            // The manager is destroyed, not just unsubscribed, so activate always gets a new
            // instance.
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    public void initMap(MapView mapView, AMap.OnMarkerClickListener markClickListener) {
        // Later calls are ignored, so the first MapView and click listener stay bound.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
            aMap.setOnMarkerClickListener(markClickListener);
            aMap.setInfoWindowAdapter(this);
        }
    }

    public void addMarker(Coach coach, View view) {
        // hasPosition() returns true only when both coordinates are non-zero, so only such coaches get
        // a marker. The coach is attached to the marker for click handlers.
        if (coach.hasPosition()) {
            LatLng latLng = new LatLng(coach.latitude, coach.longitude);
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .title("obsatec ")
                    .draggable(false)
                    .snippet("obsatec");
            Marker marker = aMap.addMarker(options);
            marker.setObject(coach);
            markers.add(marker);
        }
    }

    /**
     * 添加备选学车地点
     */
    public void addAddressMarker(TrainSpace trainSpace, View view) {
        // Adds a marker only when hasPosition allows it, and attaches the TrainSpace to the marker
        // for click handlers.
        if (trainSpace.hasPosition()) {
            LatLng latLng = new LatLng(trainSpace.latitude, trainSpace.longitude);
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .title("obsatec ")
                    .draggable(false)
                    .snippet("obsatec");
            Marker marker = aMap.addMarker(options);
            marker.setObject(trainSpace);
            markers.add(marker);
        }
    }

    public List<Marker> getMarkers(Marker marker) {
        List<Marker> ms = new ArrayList<>();
        // Compares screen pixels rather than map distance, so the same two markers can fall inside
        // or outside the radius depending on zoom.
        Point point = aMap.getProjection().toScreenLocation(marker.getPosition());
        for (Marker m : markers) {
            Point p = aMap.getProjection().toScreenLocation(m.getPosition());
            double dis = Math.sqrt(Math.pow(p.x - point.x, 2) + Math.pow(p.y - point.y, 2));
            // The radius is 480 pixels. For example, markers at (400,500) and (100,100) are 500
            // apart and are excluded. The given marker is itself included when it is in the list,
            // at distance 0.
            if (dis < 480) {
                ms.add(m);
            }
        }
        return ms;
    }

    public void clearMarks() {
        // Removes each marker from the map before clearing the list; the current position marker
        // is not touched.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void updateCurrentMarker(LatLng latLng) {
        removeCurrentMark();
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_mark))
                .title("obsatec ")
                .snippet("obsatec");
        current = aMap.addMarker(options);
        current.showInfoWindow();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }

    public void removeCurrentMark() {
        if (current != null) {
            current.remove();
        }
    }

    public interface OnLocateListener {
        void onLocationChanged(AMapLocation amapLocation);
    }
}
