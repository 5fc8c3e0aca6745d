package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's Marker: the position its options had when it was added
 * (the options may be reused afterwards), and whether it has been removed.
 */
public final class Marker {
    private final LatLng position;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
