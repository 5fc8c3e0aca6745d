/*
 * Setters only store values; of them, AMapLocationClient reads only interval (default 2000 ms).
 */
package com.amap.api.location;

/** Stand-in for the AMap SDK's AMapLocationClientOption: holds the settings it is given. */
public class AMapLocationClientOption {
    public enum AMapLocationMode {Hight_Accuracy}

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    private boolean sensorEnable;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean enable) {
        sensorEnable = enable;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}
