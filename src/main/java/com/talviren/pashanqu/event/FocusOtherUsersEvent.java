package com.talviren.pashanqu.event;

/**
 * <p>
 * Description: 关注或取消关注用户事件
 */
public class FocusOtherUsersEvent extends BaseEvent {

    private String userId;
    private String userName;

    /**
     * Both arguments are strings, id then name, so a swapped call still compiles.
     */
    public FocusOtherUsersEvent(Class<?> eventClass, String userId, String userName) {
        super(eventClass);
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }
}
