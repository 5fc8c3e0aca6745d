/*
 * Payload-free event holding only the class passed to BaseEvent.
 */
package com.talviren.pashanqu.event;

/**
 * 删除顶点记录事件
 *
 */
public class DeleteTopRecordEvent extends BaseEvent {

    public DeleteTopRecordEvent(Class<?> eventClass) {
        super(eventClass);
    }
}
