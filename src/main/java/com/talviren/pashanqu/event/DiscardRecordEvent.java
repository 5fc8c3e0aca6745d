/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 放弃本次记录事件
 *
 */
public class DiscardRecordEvent extends BaseEvent{

    public DiscardRecordEvent(Class<?> eventClass) {
        super(eventClass);
    }
}
