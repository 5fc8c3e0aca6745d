package com.talviren.pashanqu.event;

/**
 * GPS disable event
 *
 */

public class GPSDisabledEvent extends BaseEvent {
    private String provider;

    /**
     * The provider name is stored as passed, with no null check.
     */
    public GPSDisabledEvent(Class<?> eventClass, String provider) {
        super(eventClass);
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
