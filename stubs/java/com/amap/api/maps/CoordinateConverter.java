package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK's CoordinateConverter. It returns the point unchanged: no WGS-84 to
 * GCJ-02 shift is applied, so tracks, the stand-in map and the local data all stay in GPS coordinates.
 */
public class CoordinateConverter {
    public enum CoordType {GPS}

    private LatLng point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        point = latLng;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
