package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's MarkerOptions: holds the icon, position and flags it is given. */
public final class MarkerOptions {
    BitmapDescriptor icon;
    LatLng position;
    boolean draggable;
    boolean flat;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
