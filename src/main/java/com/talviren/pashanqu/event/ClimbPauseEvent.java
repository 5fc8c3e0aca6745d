/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 攀爬暂停事件
 *
 */
public class ClimbPauseEvent extends BaseEvent {

    public ClimbPauseEvent(Class<?> eventClass) {
        super(eventClass);
    }
}
