package com.amap.api.maps;

/** Stand-in for the AMap SDK's UiSettings: the map stand-in draws no zoom controls, so the flag is dropped. */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
