package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's MyLocationStyle: holds the location display type it is given. */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
