package com.talviren.pashanqu.event;

/**
 * 点赞状态修改事件
 *
 */

public class LikeOtherEvent extends BaseEvent {
    private int dynamicId;

    /**
     * The id is passed unchanged to subscribers through getDynamicId().
     */
    public LikeOtherEvent(Class<?> eventClass, int dynamicId) {
        super(eventClass);
        this.dynamicId = dynamicId;
    }

    public int getDynamicId() {
        return dynamicId;
    }

}
