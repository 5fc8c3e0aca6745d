package com.talviren.pashanqu.event;

/**
 * 我的爬山删除事件
 *
 */

public class MyPathDeletedEvent extends BaseEvent {
    private int pathId;
    private boolean deleteAll;

    /**
     * The parameter id is stored as pathId, along with the deleteAll flag.
     */
    public MyPathDeletedEvent(Class<?> eventClass, int id, boolean deleteAll) {
        super(eventClass);
        this.pathId = id;
        this.deleteAll = deleteAll;
    }
}
