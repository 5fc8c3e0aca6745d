/*
 * Carries a start time string, fixed in the constructor with no setter, alongside the source class
 * given to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 爬山时，记录开始时间，触发启动计时器获取时间事件
 *
 */

public class ClimbStartTimerEvent extends BaseEvent {

    private String startTime;

    public ClimbStartTimerEvent(Class<?> eventClass, String startTime) {
        super(eventClass);
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }
}
