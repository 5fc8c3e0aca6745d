package com.talviren.pashanqu.event;

/**
 * 修改评论数量事件
 *
 */

public class CommentNumModifyEvent extends BaseEvent {
    private int commentCount;
    /**
     * May be null, unlike commentCount, and unboxing it unchecked throws NullPointerException.
     */
    private Integer dynamicId;

    public CommentNumModifyEvent(Class<?> eventClass, int commentCount, Integer dynamicId) {
        super(eventClass);
        this.commentCount = commentCount;
        this.dynamicId = dynamicId;
    }

    public Integer getDynamicId() {
        return dynamicId;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
