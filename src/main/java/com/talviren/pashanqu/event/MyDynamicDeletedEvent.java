/*
 * Carries an int id, stored from the constructor's id argument as dynamicId and returned by
 * getDynamicId.
 */
package com.talviren.pashanqu.event;

/**
 * 我的分享删除事件
 *
 */

public class MyDynamicDeletedEvent extends BaseEvent {
    private int dynamicId;

    public MyDynamicDeletedEvent(Class<?> eventClass, int id) {
        super(eventClass);
        this.dynamicId = id;
    }

    public int getDynamicId() {
        return dynamicId;
    }
}
