/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 图片点击事件
 *
 */
public class OnPhotoTapEvent extends BaseEvent {

    public OnPhotoTapEvent(Class<?> eventClass) {
        super(eventClass);
    }
}
