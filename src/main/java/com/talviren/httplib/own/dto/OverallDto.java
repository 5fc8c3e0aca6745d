/*
 * Holds a set of numeric tuning values (three nullable Integers, five ints and one double) read
 * and written through plain accessors with no range checks.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class OverallDto implements Serializable {
    /**
     * The first three values are boxed and read back null when unset, while the int and double
     * fields below default to 0 and 0.0, so a missing interval cannot be told apart from an
     * explicit zero.
     */
    private Integer averageAltitude;//平均海拔

    private Integer averageVelocity;//移动平均速度

    private Integer breakPointParam;//断点分割阈值

    /**
     * No interval value is checked for being positive, so a caller that divides by or waits on one
     * must handle 0 or a negative itself.
     */
    private int intervalTrajectory;//走点时间间隔

    private int intervalAltitude;//产生海拔变化的时间间隔

    private int intervalPoint;//打点时间间隔

    /**
     * Nothing keeps intervalLengthBig above intervalLengthMin; the two are set independently.
     */
    private int intervalLengthBig;//大点校准距离间隔

    private int intervalLengthMin;//小点校准距离间隔

    //路程影响因子
    private double pathParam;

    public Integer getAverageAltitude() {
        return averageAltitude;
    }

    public Integer getAverageVelocity() {
        return averageVelocity;
    }

    public Integer getBreakPointParam() {
        return breakPointParam;
    }

    public int getIntervalAltitude() {
        return intervalAltitude;
    }

    public int getIntervalTrajectory() {
        return intervalTrajectory;
    }

    public int getIntervalPoint() {
        return intervalPoint;
    }

    public int getIntervalLengthBig() {
        return intervalLengthBig;
    }

    public int getIntervalLengthMin() {
        return intervalLengthMin;
    }

    public double getPathParam() {
        return pathParam;
    }

    public void setAverageAltitude(Integer averageAltitude) {
        this.averageAltitude = averageAltitude;
    }

    public void setAverageVelocity(Integer averageVelocity) {
        this.averageVelocity = averageVelocity;
    }

    public void setBreakPointParam(Integer breakPointParam) {
        this.breakPointParam = breakPointParam;
    }

    public void setIntervalAltitude(int intervalAltitude) {
        this.intervalAltitude = intervalAltitude;
    }

    public void setIntervalTrajectory(int intervalTrajectory) {
        this.intervalTrajectory = intervalTrajectory;
    }

    public void setIntervalPoint(int intervalPoint) {
        this.intervalPoint = intervalPoint;
    }

    public void setIntervalLengthBig(int intervalLengthBig) {
        this.intervalLengthBig = intervalLengthBig;
    }

    public void setIntervalLengthMin(int intervalLengthMin) {
        this.intervalLengthMin = intervalLengthMin;
    }

    public void setPathParam(double pathParam) {
        this.pathParam = pathParam;
    }
}
