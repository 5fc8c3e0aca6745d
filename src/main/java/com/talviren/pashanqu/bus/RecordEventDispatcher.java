/*
 * Process-wide hub for climb events. It holds at most one listener per event kind, and each setter
 * replaces the previous one. Each dispatch method calls the current listener of its kind, or drops
 * the event when none is set, so nothing is queued for later. removeListeners clears by identity,
 * so an owner registered in several slots is cleared from all of them at once. The single instance
 * comes from a holder class.
 */
package com.talviren.pashanqu.bus;

import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.event.ClimbRecordUpdateEvent;
import com.talviren.pashanqu.event.ClimbTimeUpdateEvent;
import com.talviren.pashanqu.event.DiscardRecordEvent;
import com.talviren.pashanqu.event.EndClimbEvent;
import com.talviren.pashanqu.event.MapPointUpdateEvent;
import com.talviren.pashanqu.event.OutOfRangeEvent;

public class RecordEventDispatcher {

    /**
     * One slot per event kind; setting a listener overwrites the slot, and passing null empties
     * it.
     */
    private ClimbListeners.MapPointUpdateListener mapPointListener;
    private ClimbListeners.TimeUpdateListener timeUpdateListener;
    private ClimbListeners.RecordUpdateListener recordUpdateListener;
    private ClimbListeners.TrackSharingListener sharingTrackListener;
    private ClimbListeners.DiscardRecordListener discardRecordListener;
    private ClimbListeners.EndClimbListener endClimbListener;
    private ClimbListeners.OutOfRangeListener outOfRangeListener;

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is built
     * lazily and only once.
     */
    private static class DispatcherHolder {
        private static RecordEventDispatcher instance = new RecordEventDispatcher();
    }

    private RecordEventDispatcher() {
    }

    public static RecordEventDispatcher getInstance(){
        return DispatcherHolder.instance;
    }

    /**
     * Runs on the caller's thread; with no listener the track is ignored.
     */
    public void dispatchSharingTrack(TrajectoryRecordDto dto) {
        if (sharingTrackListener != null) {
            sharingTrackListener.onSharingTrack(dto);
        }
    }

    public void dispatchRecordUpdate(ClimbRecordUpdateEvent event) {
        if (recordUpdateListener != null) {
            recordUpdateListener.onRecordUpdate(event);
        }
    }

    public void dispatchTimeUpdate(ClimbTimeUpdateEvent event) {
        if (timeUpdateListener != null) {
            timeUpdateListener.onTimeUpdate(event);
        }
    }

    public void dispatchDiscardRecord(DiscardRecordEvent event) {
        if (discardRecordListener != null) {
            discardRecordListener.onDiscardRecord(event);
        }
    }

    public void dispatchEndClimb(EndClimbEvent event) {
        if (endClimbListener != null) {
            endClimbListener.onEndClimb(event);
        }
    }

    public void dispatchMapPointUpdate(MapPointUpdateEvent event) {
        if (mapPointListener != null) {
            mapPointListener.onMapPointUpdate(event);
        }
    }

    public void dispatchOutOfRange(OutOfRangeEvent event) {
        if (outOfRangeListener != null) {
            outOfRangeListener.onOutOfRange(event);
        }
    }

    /**
     * Clears every listener that is still the given owner (an activity or service being destroyed);
     * a listener set since by a newer owner stays.
     */
    public void removeListeners(Object owner) {
        // Example: an activity registered for time and end-climb events, after which a service set
        // a new time listener; removeListeners(activity) then clears only the end-climb slot.
        if (mapPointListener == owner) mapPointListener = null;
        if (timeUpdateListener == owner) timeUpdateListener = null;
        if (recordUpdateListener == owner) recordUpdateListener = null;
        if (sharingTrackListener == owner) sharingTrackListener = null;
        if (discardRecordListener == owner) discardRecordListener = null;
        if (endClimbListener == owner) endClimbListener = null;
        if (outOfRangeListener == owner) outOfRangeListener = null;
    }

    public void setDiscardRecordListener(ClimbListeners.DiscardRecordListener discardRecordListener) {
        this.discardRecordListener = discardRecordListener;
    }

    public void setMapPointUpdateListener(ClimbListeners.MapPointUpdateListener mapPointListener) {
        this.mapPointListener = mapPointListener;
    }

    /**
     * Fills the endClimbListener slot used by dispatchEndClimb.
     */
    public void setOnEndRecordListener(ClimbListeners.EndClimbListener endClimbListener) {
        this.endClimbListener = endClimbListener;
    }

    public void setOnTipOutOfRangeListener(ClimbListeners.OutOfRangeListener outOfRangeListener) {
        this.outOfRangeListener = outOfRangeListener;
    }

    public void setRecordUpdateListener(ClimbListeners.RecordUpdateListener recordUpdateListener) {
        this.recordUpdateListener = recordUpdateListener;
    }

    public void setSharingTrackListener(ClimbListeners.TrackSharingListener sharingTrackListener) {
        this.sharingTrackListener = sharingTrackListener;
    }

    public void setTimeUpdateListener(ClimbListeners.TimeUpdateListener timeUpdateListener) {
        this.timeUpdateListener = timeUpdateListener;
    }
}
