package com.talviren.pashanqu.event;

/**
 * 点赞状态修改事件
 *
 */

public class LikeOtherEvent extends BaseEvent {
    private int likeCount;

    /**
     * The count is passed unchanged to subscribers through getLikeCount().
     */
    public LikeOtherEvent(Class<?> eventClass, int likeCount) {
        super(eventClass);
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

}
