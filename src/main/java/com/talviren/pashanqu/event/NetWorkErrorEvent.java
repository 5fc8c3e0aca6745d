/*
 * Carries a connectivity flag: isConnected returns exactly the boolean given to the constructor.
 */
package com.talviren.pashanqu.event;

/**
 * 网络异常事件
 *
 */

public class NetWorkErrorEvent extends BaseEvent {
    private boolean connected;

    public NetWorkErrorEvent(Class<?> eventClass, boolean connected) {
        super(eventClass);
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
