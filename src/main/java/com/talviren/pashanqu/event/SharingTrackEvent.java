/*
 * Carries a share content string, fixed at construction and returned unchanged by getShareContent,
 * with the source class.
 */
package com.talviren.pashanqu.event;

/**
 * 分享轨迹事件
 *
 */
public class SharingTrackEvent extends BaseEvent {

    private String shareContent;//分享内容

    public SharingTrackEvent(Class<?> eventClass, String shareContent) {
        super(eventClass);
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }
}
