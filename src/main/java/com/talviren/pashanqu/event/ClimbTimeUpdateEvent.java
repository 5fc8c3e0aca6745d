/*
 * Carries elapsed time as a three-slot AtomicIntegerArray that holds zeros until setTimeArray
 * replaces it.
 */
package com.talviren.pashanqu.event;

import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 时间更新事件
 *
 */
public class ClimbTimeUpdateEvent extends BaseEvent {

    private AtomicIntegerArray timeArray = new AtomicIntegerArray(new int[]{0, 0, 0});

    public ClimbTimeUpdateEvent(Class<?> eventClass) {
        super(eventClass);
    }

    /**
     * Keeps the caller's array by reference, so later changes to it show through getTimeArray.
     */
    public void setTimeArray(AtomicIntegerArray timeArray) {
        this.timeArray = timeArray;
    }

    public AtomicIntegerArray getTimeArray() {
        return timeArray;
    }
}
