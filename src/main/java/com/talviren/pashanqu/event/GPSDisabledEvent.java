package com.talviren.pashanqu.event;

/**
 * GPS disable event
 *
 */

public class GPSDisabledEvent extends BaseEvent {
    private String message;

    /**
     * The message is stored as passed, with no null check.
     */
    public GPSDisabledEvent(Class<?> eventClass, String message) {
        super(eventClass);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
