package com.talviren.pashanqu.event;

/**
 * 我的爬山删除事件
 *
 */

public class MyPathDeletedEvent extends BaseEvent {
    private int position;
    private boolean deleteAll;

    /**
     * The list position of the deleted path is stored along with the deleteAll flag.
     */
    public MyPathDeletedEvent(Class<?> eventClass, int position, boolean deleteAll) {
        super(eventClass);
        this.position = position;
        this.deleteAll = deleteAll;
    }
}
