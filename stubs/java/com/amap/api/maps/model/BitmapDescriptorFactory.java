package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's BitmapDescriptorFactory: icons from drawable resources. */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
