package com.talviren.pashanqu.event;

/**
 * 记录数据更新事件
 *
 */
public class ClimbRecordUpdateEvent extends BaseEvent {

    /**
     * Distance and altitude stay zero until their setters are called.
     */
    private double distance = 0.0;
    private int altitude = 0;

    /**
     * Data is filled through setters after construction, not by the constructor.
     */
    public ClimbRecordUpdateEvent(Class<?> eventClass) {
        super(eventClass);
    }

    public void setCumulativeRise(int cumulativeRise) {
        this.cumulativeRise = cumulativeRise;
    }

    public void setCumulativeDecrease(int cumulativeDecrease) {
        this.cumulativeDecrease = cumulativeDecrease;
    }

    /**
     * Rise and decrease default to 0 when their setters are not called.
     */
    private int cumulativeRise;
    private int cumulativeDecrease;

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public double getDistance() {
        return distance;
    }

    public int getAltitude() {
        return altitude;
    }

    public int getCumulativeRise() {
        return cumulativeRise;
    }

    public int getCumulativeDecrease() {
        return cumulativeDecrease;
    }
}
