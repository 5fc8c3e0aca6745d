package com.talviren.pashanqu.event;

/**
 * <p>
 * Description: 关注或取消关注用户事件
 */
public class FocusOtherUsersEvent extends BaseEvent {

    private String userId;
    private String isFollow;

    /**
     * Both arguments are strings, id then follow flag, so a swapped call still compiles.
     */
    public FocusOtherUsersEvent(Class<?> eventClass, String userId, String isFollow) {
        super(eventClass);
        this.userId = userId;
        this.isFollow = isFollow;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getUserId() {
        return userId;
    }
}
