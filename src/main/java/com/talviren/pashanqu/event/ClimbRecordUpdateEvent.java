package com.talviren.pashanqu.event;

/**
 * 记录数据更新事件
 *
 */
public class ClimbRecordUpdateEvent extends BaseEvent {

    /**
     * Distance and step count stay zero until their setters are called.
     */
    private double distance = 0.0;
    private int stepCount = 0;

    /**
     * Data is filled through setters after construction, not by the constructor.
     */
    public ClimbRecordUpdateEvent(Class<?> eventClass) {
        super(eventClass);
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Positions default to 0 when their setters are not called.
     */
    private int startPosition;
    private int endPosition;

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public double getDistance() {
        return distance;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }
}
