/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 提交动态事件
 *
 */
public class SubmitDynamicEvent extends BaseEvent {



    public SubmitDynamicEvent(Class<?> eventClass) {
        super(eventClass);

    }


}
