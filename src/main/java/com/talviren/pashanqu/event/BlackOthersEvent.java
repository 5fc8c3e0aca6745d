/*
 * Carries a blacklist flag with the source class; getBlack returns exactly the boolean passed to
 * the constructor.
 */
package com.talviren.pashanqu.event;

/**
 * <p>
 * Description: 标记为黑名单事件
 */
public class BlackOthersEvent extends BaseEvent {

    private boolean black;

    public BlackOthersEvent(Class<?> eventClass, boolean black) {
        super(eventClass);
        this.black = black;
    }

    public boolean getBlack() {
        return black;
    }
}
