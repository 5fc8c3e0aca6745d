/*
 * Payload-free event whose protected constructor passes a null event class.
 */
package com.talviren.pashanqu.event;

/**
 * <p>
 * Description: 点击当前用户信息事件
 */
public class ClickSelfInfo extends BaseEvent {

    protected ClickSelfInfo() {
        super(null);
    }
}
