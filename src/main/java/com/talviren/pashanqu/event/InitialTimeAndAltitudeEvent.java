/*
 * Pairs a time string with an integer altitude, both fixed in the constructor and read back
 * through getters, plus the source class.
 */
package com.talviren.pashanqu.event;

/**
 * 初始时间和海拔事件
 *
 */
public class InitialTimeAndAltitudeEvent extends BaseEvent {
    private String time;
    private int altitude;

    public InitialTimeAndAltitudeEvent(Class<?> eventClass, String time, int altitude) {
        super(eventClass);
        this.time = time;
        this.altitude = altitude;
    }

    public String getTime() {
        return time;
    }

    public int getAltitude() {
        return altitude;
    }
}
