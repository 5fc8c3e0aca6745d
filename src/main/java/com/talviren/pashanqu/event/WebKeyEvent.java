/*
 * Carries an int key code and a second Class, targetClass, kept apart from the BaseEvent event
 * class; both are fixed in the constructor.
 */
package com.talviren.pashanqu.event;

/**
 * @Description: 发送按键触发事件
 */

public class WebKeyEvent extends BaseEvent {
    private int keyCode;

    public int getKeyCode() {
        return keyCode;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
    private Class<?> targetClass;
    public WebKeyEvent(Class<?> eventClass,Class<?> targetClass,int keyCode) {
        super(eventClass);
        this.targetClass=targetClass;
        this.keyCode=keyCode;
    }


}
