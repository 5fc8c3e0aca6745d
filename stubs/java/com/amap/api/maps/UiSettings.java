package com.amap.api.maps;

/** Stand-in for the AMap SDK's UiSettings: holds the zoom-controls flag it is given. */
public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
