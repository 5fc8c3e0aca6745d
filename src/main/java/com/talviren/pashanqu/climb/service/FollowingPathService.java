/*
 * Records a climb that follows a previously saved trajectory. On the first start that carries an
 * intent, it takes the followed record from the extras. It then loads that record's points from a
 * JSON file on a single-thread executor and schedules a check every 60 seconds. The check
 * dispatches an OutOfRangeEvent when no followed point lies within about 0.3 km north, south, east
 * or west of the last known position. The recorded trajectory is looked up by the followed
 * record's id, marked as a follow when initialised, and saved. Discard and end events stop the
 * service, and destroying it shuts down the scheduler.
 */
package com.talviren.pashanqu.climb.service;

import android.content.Intent;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.talviren.pashanqu.bus.RecordEventDispatcher;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.util.MapUtil;
import com.talviren.pashanqu.event.DiscardRecordEvent;
import com.talviren.pashanqu.event.EndClimbEvent;
import com.talviren.pashanqu.event.OutOfRangeEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FollowingPathService extends BaseRecordService {
    /**
     * Taken from the first start intent; once it is non-null, later starts skip loading and
     * scheduling.
     */
    private TrajectoryRecordDto followedRecord;
    // Filled on loadExecutor while the range check reads it on scheduler, so a copy-on-write list.
    private List<TrajectoryPoint> followedPoints = new CopyOnWriteArrayList<>();
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs checkOutOfRange 60 s after the previous run ends; shutdownNow in onDestroy stops it.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @Override
    protected void loadOrCreateRecord() {
        // Depends on followedRecord, which onStartCommand assigns before it calls
        // super.onStartCommand.
        trajectoryRecord = ClimbMountainRecordDao.getInstance().findFollowingRecordDtoById(followedRecord.getId());
        lastTimeMillis = trajectoryRecord.getCurTimeStamp();
        cumulativeRise = trajectoryRecord.getCumulativeRise();
        cumulativeDecrease = trajectoryRecord.getCumulativeDecrease();
        pathLength = trajectoryRecord.getPathLength();
    }

    @Override
    protected void initRecord(Location location, long curTimeMillis) {
        super.initRecord(location, curTimeMillis);
        // Marks the record as a follow of followedRecord and saves it at once, so the link is
        // stored as soon as recording begins.
        trajectoryRecord.setIsFollow((short) 1);
        trajectoryRecord.setFollowId(followedRecord.getId());
        ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
    }

    @Override
    public void onDiscardRecord(DiscardRecordEvent clearOrDiscardRecordEvent) {
        super.onDiscardRecord(clearOrDiscardRecordEvent);
        // Calling stopSelf after the base handling leads to onDestroy, which also shuts down the
        // range-check scheduler.
        stopSelf();
    }

    @Override
    public void onEndClimb(EndClimbEvent endClimbEvent) {
        super.onEndClimb(endClimbEvent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running check and drops future runs; without this, the scheduler thread
        // would keep calling checkOutOfRange after the service is gone.
        scheduler.shutdownNow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart has no intent, and a later start (continue) keeps the points and the
        // check that the first start loaded and scheduled.
        if (intent == null || followedRecord != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The followed record, including its id and trajectory file path, comes from the
        // "FOLLOWING_RECORD" parcelable extra.
        followedRecord = intent.getParcelableExtra("FOLLOWING_RECORD");
        // loadFollowedPoints reads the file and parses the JSON on loadExecutor, off the calling
        // thread.
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadFollowedPoints();
            }
        });
        // With an initial delay of 0, the first check can run before the points are loaded or a
        // position is known; the early returns in checkOutOfRange make such runs do nothing.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                checkOutOfRange();
            }
        }, 0, 60, TimeUnit.SECONDS);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the followed trajectory file in 1024-byte chunks and parses the text as a JSON array
     * of TrajectoryPoint. The points are appended to followedPoints. After an IOException,
     * whatever was read so far is still parsed.
     */
    private void loadFollowedPoints() {
        //加载原始轨迹
        File trajectoryFile = new File(followedRecord.getTrajectoryFile());
        StringBuilder trajectoryBuilder = new StringBuilder(1024);
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        try (FileChannel fileChannel = new FileInputStream(trajectoryFile).getChannel()) {
            while (fileChannel.read(buffer) != -1) {
                buffer.flip();
                trajectoryBuilder.append(new String(buffer.array(), 0, buffer.limit(), Charset.forName("UTF-8")));
                buffer.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A null result from the parser leaves followedPoints empty, and checkOutOfRange never
        // reports while the list is empty.
        List<TrajectoryPoint> trajectoryPoints = JSON.parseArray(trajectoryBuilder.toString(), TrajectoryPoint.class);
        if (trajectoryPoints != null)
            followedPoints.addAll(trajectoryPoints);
    }

    private void checkOutOfRange() {
        if (lastLatLng == null)
            return;
        // Builds a box reaching 0.3 km north, south, east and west of the last position; at
        // latitude 30 that is about ±0.0027° of latitude and ±0.0031° of longitude.
        LatLng topLatLng = MapUtil.offsetLatLng(0.3f, lastLatLng, 0);
        LatLng bottomLatLng = MapUtil.offsetLatLng(0.3f, lastLatLng, 180);
        LatLng rightLatLng = MapUtil.offsetLatLng(0.3f, lastLatLng, 90);
        LatLng leftLatLng = MapUtil.offsetLatLng(0.3f, lastLatLng, 270);
        // 只要有一个轨迹点在当前位置附近，就没有偏离轨迹
        for (TrajectoryPoint trajectoryPoint : followedPoints) {
            if (trajectoryPoint.getLatitude() <= topLatLng.latitude
                    && trajectoryPoint.getLatitude() >= bottomLatLng.latitude
                    && trajectoryPoint.getLongitude() <= rightLatLng.longitude
                    && trajectoryPoint.getLongitude() >= leftLatLng.longitude) {
                return;
            }
        }
        // An empty list gives nothing to compare with, so no event is sent; otherwise every 60 s
        // check dispatches again for as long as the position stays outside every point's box.
        if (!followedPoints.isEmpty())
            dispatchOutOfRange();
    }

    private void dispatchOutOfRange() {
        // The event is tagged with this service's class and goes through RecordEventDispatcher
        // rather than straight onto EventBus.
        RecordEventDispatcher.getInstance().dispatchOutOfRange(new OutOfRangeEvent(getClass()));
    }
}
