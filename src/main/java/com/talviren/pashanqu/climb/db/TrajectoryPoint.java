/*
 * Holds one trajectory point as latitude, longitude and altitude in public fields, with getters
 * that read them back.
 */
package com.talviren.pashanqu.climb.db;

/**
 * 轨迹点（已转换的坐标），轨迹文件 &lt;开始时间&gt;.json 中保存其 JSON 数组
 */
public class TrajectoryPoint {
    //纬度
    public double latitude;
    //经度
    public double longitude;
    //海拔
    public double altitude;

    /**
     * Leaves all three values at 0.0, so a parser can create the point first and fill the fields
     * afterwards.
     */
    public TrajectoryPoint() {
    }

    public TrajectoryPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
