/*
 * A recording service that adds one step to the base recorder: after the base class has handled a
 * discard or end-of-climb event, it stops itself.
 */
package com.talviren.pashanqu.climb.service;

import com.talviren.pashanqu.event.DiscardRecordEvent;
import com.talviren.pashanqu.event.EndClimbEvent;

/**
 * 用于轨迹记录服务
 */
public class TrajectoryRecordService extends BaseRecordService {
    @Override
    public void onDiscardRecord(DiscardRecordEvent clearOrDiscardRecordEvent) {
        super.onDiscardRecord(clearOrDiscardRecordEvent);
        stopSelf();
    }

    @Override
    public void onEndClimb(EndClimbEvent endClimbEvent) {
        super.onEndClimb(endClimbEvent);
        stopSelf();
    }
}
