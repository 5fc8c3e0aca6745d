/*
 * Holds one location sample's distance delta, latitude, longitude, accuracy, provider and altitude
 * and prints them in toString; unlike the other events it does not extend BaseEvent.
 */
package com.talviren.pashanqu.event;

public class LogEvent {

    private double diffDistance;
    private double latitude;
    private double longitude;
    private double accuracy;
    private String provider;
    private double altitude;

    @Override
    public String toString() {
        return "LogEvent{" +
                "diffDistance=" + diffDistance +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", provider='" + provider + '\'' +
                ", altitude=" + altitude +
                '}';
    }
}
