package com.talviren.pashanqu.event;

/**
 * 修改评论数量事件
 *
 */

public class CommentNumModifyEvent extends BaseEvent {
    private int diff;
    /**
     * May be null, unlike diff, and unboxing it unchecked throws NullPointerException.
     */
    private Integer newTotal;

    public CommentNumModifyEvent(Class<?> eventClass, int diff, Integer newTotal) {
        super(eventClass);
        this.diff = diff;
        this.newTotal = newTotal;
    }

    public Integer getNewTotal() {
        return newTotal;
    }

    public int getDiff() {
        return diff;
    }
}
