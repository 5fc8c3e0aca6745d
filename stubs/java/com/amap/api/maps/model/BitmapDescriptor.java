package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's BitmapDescriptor: names the drawable resource of an icon. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
