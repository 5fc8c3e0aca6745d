/*
 * Event whose message is optional: it stays null unless setMessage is called after construction.
 */
package com.talviren.pashanqu.event;

/**
 * 爬山结束事件
 *
 */
public class EndClimbEvent extends BaseEvent {
    private String message;

    public EndClimbEvent(Class<?> eventClass) {
        super(eventClass);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
