/*
 * Pairs an AMap LatLonPoint with the address text for that point.
 */
package com.obsatec.student.model;

import com.amap.api.services.core.LatLonPoint;

public class CurrentAddress {
    public LatLonPoint latLng;
    public String address;
}
