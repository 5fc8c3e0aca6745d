/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 图片长按事件
 *
 */
public class OnPhotoLongClickEvent extends BaseEvent {

    public OnPhotoLongClickEvent(Class<?> eventClass) {
        super(eventClass);
    }
}
