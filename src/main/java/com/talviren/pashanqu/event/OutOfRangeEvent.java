/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

public class OutOfRangeEvent extends BaseEvent {

    public OutOfRangeEvent(Class<?> eventClass) {
        super(eventClass);
    }
}
