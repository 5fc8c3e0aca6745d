/*
 * Root event type that holds a Class given at construction; the constructor always replaces the
 * getClass() default with it, even when null.
 */
package com.talviren.pashanqu.event;

/**
 * 事件基类
 */
public class BaseEvent {
    protected Class<?> eventClass = getClass();

    public BaseEvent(Class<?> eventClass) {
        this.eventClass = eventClass;
    }

    public Class<?> getEventClass() {
        return eventClass;
    }
}
