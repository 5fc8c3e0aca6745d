/*
 * One callback interface per climb event kind, each with a single method. The sharing callback
 * takes a trajectory record instead of an event. RecordEventDispatcher holds one listener of each
 * kind and calls it.
 */
package com.talviren.pashanqu.bus;

import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.event.ClimbRecordUpdateEvent;
import com.talviren.pashanqu.event.ClimbTimeUpdateEvent;
import com.talviren.pashanqu.event.DiscardRecordEvent;
import com.talviren.pashanqu.event.EndClimbEvent;
import com.talviren.pashanqu.event.MapPointUpdateEvent;
import com.talviren.pashanqu.event.OutOfRangeEvent;

public interface ClimbListeners {
    interface TimeUpdateListener {
        void onTimeUpdate(ClimbTimeUpdateEvent event);
    }

    interface RecordUpdateListener {
        void onRecordUpdate(ClimbRecordUpdateEvent event);
    }

    interface EndClimbListener {
        void onEndClimb(EndClimbEvent event);
    }

    /**
     * Receives the record itself rather than an event wrapper.
     */
    interface TrackSharingListener {
        void onSharingTrack(TrajectoryRecordDto track);
    }

    interface DiscardRecordListener {
        void onDiscardRecord(DiscardRecordEvent event);
    }

    interface OutOfRangeListener {
        void onOutOfRange(OutOfRangeEvent event);
    }

    interface MapPointUpdateListener {
        void onMapPointUpdate(MapPointUpdateEvent event);
    }
}
