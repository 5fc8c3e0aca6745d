/*
 * Records a climb whose start point the user picks. It resumes the last custom-start record from
 * ClimbMountainRecordDao, or begins an empty one, and copies that record's time stamp, rise,
 * decrease and path length into the base class's running totals. Once the base class has
 * initialised the record, it posts the start time and altitude on EventBus. The service cannot be
 * bound, and it passes on only those pause events that were raised for ClimbPeakPointActivity.
 */
package com.talviren.pashanqu.climb.service;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.talviren.pashanqu.climb.ClimbPeakPointActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.event.ClimbPauseEvent;
import com.talviren.pashanqu.event.InitialTimeAndAltitudeEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义起始点记录
 *
 */
public class CustomStartTrajectService extends BaseRecordService {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service, so clients cannot bind to it.
        return null;
    }

    private void postInitialTimeAndAltitude(long startTime, int altitude) {
        // A new formatter is built on each call, in the device's default time zone, so no
        // formatter is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = format.format(new Date(startTime));
        InitialTimeAndAltitudeEvent initialTimeAndAltitudeEvent = new InitialTimeAndAltitudeEvent(getClass(), time, altitude);
        EventBus.getDefault().post(initialTimeAndAltitudeEvent);
    }

    @Override
    protected void loadOrCreateRecord() {
        trajectoryRecord = ClimbMountainRecordDao.getInstance().findLastCustomStartRecordDto();
        if (trajectoryRecord == null) {
            trajectoryRecord = new TrajectoryRecordDto();
        }
        lastTimeMillis = trajectoryRecord.getCurTimeStamp();
        cumulativeRise = trajectoryRecord.getCumulativeRise();
        cumulativeDecrease = trajectoryRecord.getCumulativeDecrease();
        pathLength = trajectoryRecord.getPathLength();
    }

    @Override
    protected void initRecord(Location location, long curTimeMillis) {
        super.initRecord(location, curTimeMillis);
        // This runs after super.initRecord, so the start time and altitude read here are the
        // values left by the base initialisation.
        postInitialTimeAndAltitude(trajectoryRecord.getStartTime(), trajectoryRecord.getStartPointAltitude());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Override
    public void onPauseEvent(ClimbPauseEvent pauseEvent) {
        // This compares Class objects by identity, so pause events from any other activity are
        // dropped and never reach the base handler.
        if (pauseEvent.getEventClass() == ClimbPeakPointActivity.class)
            super.onPauseEvent(pauseEvent);
    }
}
