/*
 * Records a climb in a foreground service. GPS fixes are converted to AMap coordinates on a
 * single-thread executor and filtered by accuracy, speed and climb rate. Accepted fixes add to
 * distance, rise and descent in a TrajectoryRecordDto, which is stored through
 * ClimbMountainRecordDao. Points are kept in memory and written as one JSON array to a file named
 * after the start time: every tenth accepted point, on sharing, and when the service is destroyed.
 * A one-second timer keeps the elapsed hours, minutes and seconds. onStartCommand either begins a
 * fresh record or rebuilds state from the last stored record and its file.
 */
package com.talviren.pashanqu.climb.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.UiConstants;
import com.talviren.pashanqu.bus.ClimbListeners;
import com.talviren.pashanqu.bus.RecordEventDispatcher;
import com.talviren.pashanqu.climb.ClimbBeginActivity;
import com.talviren.pashanqu.climb.CompletePathActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.util.MapUtil;
import com.talviren.pashanqu.event.ClimbPauseEvent;
import com.talviren.pashanqu.event.ClimbRecordUpdateEvent;
import com.talviren.pashanqu.event.ClimbStartTimerEvent;
import com.talviren.pashanqu.event.ClimbTimeUpdateEvent;
import com.talviren.pashanqu.event.DiscardRecordEvent;
import com.talviren.pashanqu.event.EndClimbEvent;
import com.talviren.pashanqu.event.GPSDisabledEvent;
import com.talviren.pashanqu.event.MapPointUpdateEvent;
import com.talviren.pashanqu.event.RecoveryMapPointEvent;
import com.talviren.pashanqu.event.SharingTrackEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribed to EventBus from onCreate until onDestroy, and set as the dispatcher's discard and
 * end listener on every start command.
 */
public abstract class BaseRecordService extends Service implements ClimbListeners.DiscardRecordListener,
        ClimbListeners.EndClimbListener   {

    private PowerManager.WakeLock wakeLock;

    /**
     * Created in onStartCommand before tracking starts, because the location listener posts every
     * fix to it. A non-null value on a continue request means this instance was not reclaimed, so
     * only the UI state is sent again.
     */
    ExecutorService executor;
    private LocationManager locationManager;


    protected TrajectoryRecordDto trajectoryRecord;


    private LocationListener locationListener;
    private File trajectoryFile;
    /**
     * Runs the final saveRecordState from onDestroy so that the file and database write happen off
     * the main thread.
     */
    private ExecutorService workExecutor = Executors.newCachedThreadPool();

    // 最后一次的定位点
    protected TrajectoryPoint lastPoint;

    protected LatLng lastLatLng;

    // 最后一次的定位
    protected Location lastLocation;

    // 最后一次记录时间戳
    protected long lastTimeMillis;

    // 累计上升海拔
    protected int cumulativeRise = 0;

    // 累计下降海拔
    protected int cumulativeDecrease = 0;

    // 里程
    protected double pathLength = 0;

    /**
     * Holds every accepted point, starting with the start point. Each save serializes the whole
     * list, so the file always holds the full track.
     */
    private List<TrajectoryPoint> trajectoryPoints = new ArrayList<>();
    // 计数保存
    private int saveCounter = 0;

    private String startPointName;
    private String mountainName;
    // 开始起点的Id
    private int startPointId;
    // 开始起点的所在的山峰ID
    private int mountainId;
    // 开始起点的所在的省份名
    private String province;
    // 开始起点所在的城市名
    private String city;

    /**
     * Stays -1 when the intent has no CLIMB_RECORD_ID, and then initRecord leaves the record's
     * climbing id untouched.
     */
    private int climbRecordId;

    // 传过来的是否是续接上次爬山
    private boolean continueRecord;

    /**
     * Atomic because the timer thread, the location executor and the EventBus background thread
     * all read it, and onPauseEvent toggles it.
     */
    protected AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Set by onEndClimb. Fixes that arrive afterwards still update the last-fix state but add no
     * points or distance.
     */
    protected AtomicBoolean finished = new AtomicBoolean(false);

    private ScheduledExecutorService timerExecutor;

    /**
     * Its hour/minute/second array is the running clock. totalSeconds reads it back, so it decides
     * the cost time stored at end and at share.
     */
    protected ClimbTimeUpdateEvent timeUpdateEvent = new ClimbTimeUpdateEvent(getClass());
    protected ClimbRecordUpdateEvent recordUpdateEvent = new ClimbRecordUpdateEvent(getClass());

    // 异常高度标志
    private boolean abnormalAltitude = false;

    /**
     * For example, 1 h, 2 min and 5 s give 3600 + 120 + 5 = 3725.
     */
    private int toSeconds(int h, int m, int s) {
        return h * 60 * 60 + m * 60 + s;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The foreground notification, together with the partial wake lock taken below, keeps GPS
        // and the timer running while the screen is off.
        Notification.Builder builder = new Notification.Builder(this);

        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.sharing_text));

        // 这个id标识通知
        startForeground(17, builder.build());


        EventBus.getDefault().register(this);

        acquireWakeLock();
        // Cleared again only by onDiscardRecord and onEndClimb.
        MyApp.started = true;
    }

    /**
     * 请求不休眠
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        //创建电源锁
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        // A partial wake lock keeps the CPU on with the screen off. It is held until
        // releaseWakeLock runs in onDestroy.
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (locationListener != null) {
            // Updates are removed before the final save, so no new fix can change the record after
            // it has been queued for writing.
            locationManager.removeUpdates(locationListener);
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // shutdown still runs tasks that are already queued, so this save finishes after onDestroy
        // returns.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveRecordState();
            }
        });
        if (workExecutor != null && !workExecutor.isShutdown()) {
            workExecutor.shutdown();
        }
        EventBus.getDefault().unregister(this);
        RecordEventDispatcher.getInstance().removeListeners(this);
        stopForeground(true);
        releaseWakeLock();
    }

    /**
     * 暂停还是继续
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPauseEvent(ClimbPauseEvent event) {
        boolean wasPaused = paused.get();
        paused.set(!wasPaused);
        // isPause is stored as 1 when the record has just become paused and 0 when it has resumed.
        // A recreated service restores the pause state from this value in onStartCommand.
        trajectoryRecord.setIsPause(wasPaused ? (short) 0 : (short) 1);
        ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
    }

    /**
     * 分享轨迹事件
     */
    @Subscribe(priority = 2)
    public void onShareTrackEvent(SharingTrackEvent event){
        // Writes the track file first. It then fills the end fields the same way onEndClimb does,
        // but it does not mark the record complete or stop the service. Priority 2 delivers the
        // event here before lower-priority subscribers in the same thread mode.
        saveTrajectory();
        trajectoryRecord.setEndPointName("自定义");
        trajectoryRecord.setEndPointAltitude((int) lastLocation.getAltitude());
        trajectoryRecord.setEndPointLatitude(lastPoint.getLatitude());
        trajectoryRecord.setEndPointLongitude(lastPoint.getLongitude());
        trajectoryRecord.setEndTime(System.currentTimeMillis());
        trajectoryRecord.setCostTime(totalSeconds());
        if (!TextUtils.isEmpty(event.getShareContent())) {
            trajectoryRecord.setMapImgFile(event.getShareContent());
        }
        trajectoryRecord.setPathLength(pathLength);

        trajectoryRecord.setCumulativeRise(cumulativeRise);
        trajectoryRecord.setCumulativeDecrease(cumulativeDecrease);
        // This converts metres per second to km/h. For example, 3600 m over 3600 s gives 1 m/s ×
        // 3.6 = 3.6 km/h.
        trajectoryRecord.setAverageVelocity(pathLength / trajectoryRecord.getCostTime() * 3.6);
        ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
        RecordEventDispatcher.getInstance().dispatchSharingTrack(trajectoryRecord);
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Clears the counters, the clock and the points so that a fresh start does not inherit totals
     * from a previous run in the same service instance.
     */
    private void resetState() {
        finished.set(false);
        paused.set(false);
        trajectoryRecord = null;
        pathLength = 0;
        timeUpdateEvent.setTimeArray(new AtomicIntegerArray(new int[]{0, 0, 0}));
        cumulativeRise = 0;
        cumulativeDecrease = 0;
        saveCounter = 0;
        trajectoryPoints.clear();
    }

    /**
     * 开始爬山Timer事件
     */
    private void postStartTimerEvent() {
        // Only month, day and time of the start are shown.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        ClimbStartTimerEvent event = new ClimbStartTimerEvent(getClass(),
                sdf.format(trajectoryRecord.getStartTime()));
        EventBus.getDefault().post(event);
    }

    /**
     * 恢复时分秒状态
     */
    private void restoreCostTime() {
        // 更新到现在的时间
        if (!paused.get()) {
            // While running, the seconds since the last stored fix timestamp are added to the
            // stored cost time; while paused, the stored value is kept.
            trajectoryRecord.setCostTime(trajectoryRecord.getCostTime() + (int) ((System.currentTimeMillis() - lastTimeMillis) / 1000));
        }
        // A cost time of 3725 s splits into 1 h, (3725 % 3600) / 60 = 2 min and 125 % 60 = 5 s.
        long costTime = trajectoryRecord.getCostTime();
        int hour = (int) (costTime / 3600);
        int minute = (int) ((costTime % 3600) / 60);
        int second = (int) ((costTime % 3600) % 60);
        timeUpdateEvent.setTimeArray(new AtomicIntegerArray(new int[]{hour, minute, second}));
    }

    /**
     * 读取历史轨迹点
     */
    private void loadTrajectory() {
        // The file path was stored in the record by initRecord when the first fix arrived.
        trajectoryFile = new File(trajectoryRecord.getTrajectoryFile());

        StringBuilder sb = new StringBuilder(1024);
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        try {
            try (FileChannel channel = new FileInputStream(trajectoryFile).getChannel()) {
                // The file is read in 1024-byte chunks. flip exposes the bytes just read, and
                // clear makes room for the next read.
                while (channel.read(buffer) != -1) {
                    buffer.flip();
                    sb.append(new String(buffer.array(), 0, buffer.limit(), Charset.forName("UTF-8")));
                    buffer.clear();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<TrajectoryPoint> trajectory = JSON.parseArray(sb.toString(), TrajectoryPoint.class);
        // When nothing parses into points, the last-fix state and the points list stay as they
        // were.
        if (trajectory != null && !trajectory.isEmpty()) {
            lastPoint = trajectory.get(trajectory.size() - 1);
            lastLatLng = new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude());
            // Only latitude, longitude and altitude are stored per point, so a Location is rebuilt
            // from them for the altitude check on the next fix.
            lastLocation = new Location(LocationManager.GPS_PROVIDER);
            lastLocation.setLatitude(lastPoint.getLatitude());
            lastLocation.setLongitude(lastPoint.getLongitude());
            lastLocation.setAltitude(lastPoint.getAltitude());
            trajectoryPoints.addAll(trajectory);
            postRecoveryPoints();
        }
    }

    /**
     * 恢复之间的轨迹点
     */
    private void postRecoveryPoints() {
        // Sends the whole track to ClimbBeginActivity so that it can redraw the line from the
        // start.
        List<LatLng> points = new ArrayList<>();
        for (TrajectoryPoint point : trajectoryPoints) {
            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }

        EventBus.getDefault().post(new RecoveryMapPointEvent(ClimbBeginActivity.class, points));
    }

    private void startTracking() {
        requestLocationUpdates();
    }

    /**
     * 请求定位
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // 获取定位管理器
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // 构造一个监听并绑定到定位管理器上
        locationListener = new LocationListener() {
            // There is one converter per listener, and it is used only from the executor's single
            // thread, so from/coord/convert calls never interleave.
            CoordinateConverter converter = new CoordinateConverter(BaseRecordService.this);

            @Override
            public void onLocationChanged(final Location loc) {
                if (loc != null) {
                    // 定位转换加入任务队列，万一跟不上定位速度呢
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            converter.from(CoordinateConverter.CoordType.GPS);
                            // wgs84坐标
                            LatLng sourceLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                            // 传入源坐标
                            converter.coord(sourceLatLng);
                            // 获取高德坐标
                            LatLng latLng = converter.convert();
                            loc.setLatitude(latLng.latitude);
                            loc.setLongitude(latLng.longitude);

                            // handleLocation runs on the executor thread, so fixes are handled one
                            // at a time and in arrival order.
                            handleLocation(loc);
                        }
                    });

                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Only TEMPORARILY_UNAVAILABLE is reported; other status values are ignored.
                if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    EventBus.getDefault().post(new GPSDisabledEvent(getClass(), getString(R.string.gps_signal_unavailable)));
                }
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                EventBus.getDefault().post(new GPSDisabledEvent(getClass(), getString(R.string.gps_disabled)));
            }
        };

        // 绑定上
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UiConstants.intervalPoint * 1000,
                UiConstants.intervalLengthMin, locationListener);

    }

    /**
     * 保存记录的状态
     */
    private void saveRecordState() {
        // The record is null after onDiscardRecord, so a discarded record is not written back.
        if (null != trajectoryRecord) {
            trajectoryRecord.setPathLength(pathLength);
            trajectoryRecord.setCumulativeDecrease(cumulativeDecrease);
            trajectoryRecord.setCumulativeRise(cumulativeRise);
            // 更新
            ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
            saveTrajectory();
        }

    }

    /**
     * 发送记录状态更新事件
     */
    private void postStatsEvent() {
        // Besides the dispatcher, the same event object is reused for every update.
        recordUpdateEvent.setDistance(pathLength);
        if (lastPoint != null && lastLocation != null) {
            // The altitude is that of the last fix, so it is sent only once there is one.
            recordUpdateEvent.setAltitude((int) lastLocation.getAltitude());
        }
        recordUpdateEvent.setCumulativeRise(cumulativeRise);
        recordUpdateEvent.setCumulativeDecrease(cumulativeDecrease);
        // 发送累计消息事件供侧滑栏接收
        RecordEventDispatcher.getInstance().dispatchRecordUpdate(recordUpdateEvent);
    }

    /**
     * 把全部轨迹点写入轨迹文件
     */
    private void saveTrajectory() {
        // A record restored by loadTrajectory already has its file. A start time of 0 means no
        // first fix has arrived yet, so there is nothing to store.
        if (trajectoryFile == null) {
            if (trajectoryRecord.getStartTime() == 0) {
                // 连起点都还没，不存了
                return;
            }
            createTrajectoryFile();
        }

        String content = JSON.toJSONString(trajectoryPoints);

        try {
            // FileOutputStream truncates the file, so the full list replaces the earlier content.
            try (FileChannel channel = new FileOutputStream(trajectoryFile).getChannel()) {
                ByteBuffer data = ByteBuffer.wrap(content.getBytes());
                data.put(content.getBytes());
                data.flip();
                channel.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建轨迹文件
     */
    private void createTrajectoryFile() {
        // The file goes in the app's files directory and is named from the start time in
        // milliseconds; a start time of 123456 gives 123456.json.
        trajectoryFile = new File(getApplicationContext().getFilesDir(),
                String.format("%s.json", String.valueOf(trajectoryRecord.getStartTime())));

        if (!trajectoryFile.exists()) {
            try {
                trajectoryFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 启动一个计时器，每秒更新爬山已花费的时分秒
     */
    private void startTimer() {
        // handleLocation calls this on every fix, but only the first call creates the timer. The
        // clock therefore begins with the first fix, not with the start command.
        if (null == timerExecutor) {
            timerExecutor = Executors.newSingleThreadScheduledExecutor();
            timerExecutor.scheduleWithFixedDelay(new Runnable() {

                int tickCount = 0;

                @Override
                public void run() {
                    try {
                        if (!paused.get()) {

                            // tickCount counts 1 to 5 without saving. On the sixth tick it exceeds
                            // 5, resets to 0 and writes the record to the database, so the
                            // database is updated every sixth second.
                            if (++tickCount > 5) {
                                tickCount = 0;
                                updateCostTime(true);
                            } else {
                                updateCostTime(false);
                            }
                            RecordEventDispatcher.getInstance().dispatchTimeUpdate(timeUpdateEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);

            // A continued record has already had its original start time posted by
            // postStartTimerEvent in onStartCommand.
            if (!continueRecord) {
                // 不是接着上回的爬，新开始一个
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
                ClimbStartTimerEvent event = new ClimbStartTimerEvent(getClass(),
                        sdf.format(new Date()));
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 返回记录花费时间总秒数
     */
    private int totalSeconds() {
        AtomicIntegerArray timeArray = timeUpdateEvent.getTimeArray();
        // For example, {1, 2, 5} gives 3725 seconds.
        return timeArray.get(0) * 60 * 60 + timeArray.get(1) * 60 + timeArray.get(2);
    }

    /**
     * 更新爬山已花费的时分秒
     */
    private void updateCostTime(boolean saveToDb) {
        AtomicIntegerArray timeArray = timeUpdateEvent.getTimeArray();
        // 更新秒
        if (timeArray.incrementAndGet(2) >= 60) {
            timeArray.getAndSet(2, timeArray.get(2) % 60);
            // 更新分钟
            if (timeArray.incrementAndGet(1) >= 60) {
                timeArray.getAndSet(1, timeArray.get(1) % 60);
                timeArray.getAndIncrement(0);
            }
        }

        // The record's cost time follows the clock every tick, even when it is not written to the
        // database.
        trajectoryRecord.setCostTime(toSeconds(timeArray.get(0), timeArray.get(1), timeArray.get(2)));

        if (saveToDb) {
            ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
        }
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (timerExecutor != null) {
            timerExecutor.shutdown();
        }
    }

    /**
     * 读取或者构造一条记录
     */
    protected void loadOrCreateRecord() {
        // When there is no stored record, a new empty DTO is used, and its zero start coordinates
        // make the first fix call initRecord.
        trajectoryRecord = ClimbMountainRecordDao.getInstance().findLastRecordDto() ==  null ? new TrajectoryRecordDto() :  ClimbMountainRecordDao.getInstance().findLastRecordDto();
        // The stored fix timestamp lets restoreCostTime add the time that passed while the service
        // was gone.
        lastTimeMillis = trajectoryRecord.getCurTimeStamp();
        cumulativeRise = trajectoryRecord.getCumulativeRise();
        cumulativeDecrease = trajectoryRecord.getCumulativeDecrease();
        pathLength = trajectoryRecord.getPathLength();
    }

    /**
     * 初始化一条记录
     */
    protected void initRecord(Location location, long currTimeMillis) {
        // Called on the first fix of a record. Province and city fall back to a fixed label when
        // the intent gave none.
        trajectoryRecord.setAverageVelocity(0);
        trajectoryRecord.setProvince(TextUtils.isEmpty(province) ? "自定义" : province);
        trajectoryRecord.setCity(TextUtils.isEmpty(city) ? "自定义" : city);
        trajectoryRecord.setCumulativeDecrease(0);
        trajectoryRecord.setCumulativeRise(0);
        trajectoryRecord.setStartPointAltitude((int) location.getAltitude());
        trajectoryRecord.setIsComplete((short)1);
        trajectoryRecord.setIsVisible((short)1);
        trajectoryRecord.setSharingTime(0);
        if (climbRecordId != -1) {
            trajectoryRecord.setClimbingId(climbRecordId);
        }
        trajectoryRecord.setSharingTimeAltitude(0);
        trajectoryRecord.setStartPointId(startPointId);
        trajectoryRecord.setStartMountainId(mountainId);
        if (!TextUtils.isEmpty(startPointName)) {
            trajectoryRecord.setStartPointName(startPointName);
        }
        if (!TextUtils.isEmpty(mountainName)) {
            trajectoryRecord.setStartMountainName(mountainName);
        }
        trajectoryRecord.setStartPointLatitude(location.getLatitude());
        trajectoryRecord.setStartPointLongitude(location.getLongitude());
        trajectoryRecord.setStartTime(currTimeMillis);

        lastPoint = new TrajectoryPoint(location.getLatitude(), location.getLongitude(), location.getAltitude());
        lastLocation = location;
        lastTimeMillis = currTimeMillis;
        lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The start point becomes the first trajectory point. The file path is stored before the
        // save so that a restart can find the track.
        trajectoryPoints.add(lastPoint);
        createTrajectoryFile();
        trajectoryRecord.setTrajectoryFile(trajectoryFile.getAbsolutePath());
        ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
    }

    /**
     * 放弃本次记录
     */
    @Override
    public void onDiscardRecord(DiscardRecordEvent event) {
        ClimbMountainRecordDao.getInstance().deleteTrajectRecordById(trajectoryRecord);
        // Cleared so that onDestroy's final save does not write the deleted record's file again.
        trajectoryRecord = null;
        stopSelf();
        MyApp.started = false;
    }

    @Override
    public void onEndClimb(EndClimbEvent event) {

        finished.set(true);
        // initRecord sets isComplete to 1; here it is set to 0. Pause is also cleared.
        trajectoryRecord.setIsComplete((short)0);
        trajectoryRecord.setIsPause((short)0);

        // The end point is set only once a fix exists; otherwise the end fields keep their earlier
        // values.
        if (null != lastPoint && null != lastLocation) {
            trajectoryRecord.setEndPointAltitude((int) lastLocation.getAltitude());
            trajectoryRecord.setEndPointLatitude(lastPoint.getLatitude());
            trajectoryRecord.setEndPointLongitude(lastPoint.getLongitude());

        }

        trajectoryRecord.setEndPointName("自定义");


        trajectoryRecord.setEndTime(System.currentTimeMillis());
        trajectoryRecord.setCostTime(totalSeconds());
        if (!TextUtils.isEmpty(event.getMessage())) {
            trajectoryRecord.setMapImgFile(event.getMessage());
        }

        // 里程
        trajectoryRecord.setPathLength(pathLength);
        // 累计上升海拔
        trajectoryRecord.setCumulativeRise(cumulativeRise);
        // 累计下降海拔
        trajectoryRecord.setCumulativeDecrease(cumulativeDecrease);
        // 平均速度(m/s)转为速度 （km/h）：
        trajectoryRecord.setAverageVelocity((pathLength / trajectoryRecord.getCostTime()) * 3.6);

        ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);

        // 启动完成登山Activity
        Intent completePath = new Intent(this, CompletePathActivity.class);
        // NEW_TASK is needed to start an activity from a service context.
        completePath.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        completePath.putExtra("TRAJECT_RECORD", trajectoryRecord);
        startActivity(completePath);

        stopSelf();
        MyApp.started = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        RecordEventDispatcher.getInstance().setDiscardRecordListener(this);
        RecordEventDispatcher.getInstance().setOnEndRecordListener(this);

        if (intent != null) {

            // Province and city are read for both branches; the other start extras are read only
            // for a new record.
            continueRecord = intent.getBooleanExtra("CONTINUE_RECORD", false);

            province = intent.getStringExtra("START_MOUNTAIN_PROVINCE");
            city = intent.getStringExtra("START_MOUNTAIN_CITY");

            if (continueRecord) {
                // 接着爬，服务可能因为内存不足已经被回收了
                if (null != executor) {
                    // 未被回收，直接更新UI
                    RecordEventDispatcher.getInstance().dispatchTimeUpdate(timeUpdateEvent);
                    postStatsEvent();
                    postRecoveryPoints();
                    postStartTimerEvent();
                    return START_STICKY;
                } else {
                    executor = Executors.newSingleThreadExecutor();
                }

                // 已经被回收
                loadOrCreateRecord();

                loadTrajectory();

                // The pause state must be restored before restoreCostTime, because it decides
                // whether the gap since the last fix counts as climbing time.
                paused.set(trajectoryRecord.getIsPause() == 1);

                restoreCostTime();

                postStartTimerEvent();

            } else {
                // 重新开始一个
                resetState();

                // 构造一条新记录
                trajectoryRecord = new TrajectoryRecordDto();

                mountainName = intent.getStringExtra("START_MOUNTAIN_NAME");
                startPointName = intent.getStringExtra("START_POINT_NAME");
                startPointId = intent.getIntExtra("START_POINT_ID", 0);
                mountainId = intent.getIntExtra("START_MOUNTAIN_ID", 0);
                climbRecordId =  intent.getIntExtra("CLIMB_RECORD_ID",-1);

                executor = Executors.newSingleThreadExecutor();
            }

            // Tracking restarts in both branches, because a reclaimed service has no location
            // listener.
            startTracking();

            postStatsEvent();
        }
        // With START_STICKY the system may recreate the service and call this with a null intent;
        // in that case nothing is set up until a later start command.
        return START_STICKY;
    }

    /**
     * 处理定位后的工作，如累计时间、累计里程等运算工作
     */
    private void handleLocation(Location location) {
        startTimer();

        if (location != null) {

            long currTimeMillis = System.currentTimeMillis();


            // Start latitude and longitude both equal to 0 mark a record that has no start point
            // yet. The first such fix initializes the record instead of being measured against a
            // previous point.
            if (trajectoryRecord.getStartPointLatitude() == trajectoryRecord.getStartPointLongitude() && trajectoryRecord.getStartPointLongitude() == 0) {
                initRecord(location, currTimeMillis);
                postStatsEvent();
            } else {
                // 当前点的轨迹经纬度
                TrajectoryPoint currPoint = new TrajectoryPoint(location.getLatitude(), location.getLongitude(), location.getAltitude());
                // 计算距离差(M)
                double distanceDiff = MapUtil.calculateDistance(currPoint, lastPoint);
                // 单位:秒
                double timeSpan = (currTimeMillis - lastTimeMillis) / 1000d;

                // 精度过远或者超速过滤
                if (!isInaccurate(location) && !isSpeedInvalid(distanceDiff, timeSpan) && !paused.get() && !finished.get()) {
                    if (lastLocation != null) {
                        // The distance passed on is the raw distance scaled by
                        // UiConstants.pathParam.
                        abnormalAltitude = isAltitudeJump(location, timeSpan, distanceDiff * UiConstants.pathParam);
                    }

                    // When a fix is rejected, or its altitude is abnormal, it is not stored.
                    // lastPoint is still moved to it below, so the next distance is measured from
                    // the rejected fix.
                    if (!abnormalAltitude) {

                        LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        trajectoryPoints.add(currPoint);
                        // 每10个点保存一次轨迹，防止程序崩溃时数据丢失
                        maybeSaveTrajectory();

                        // Distance and altitude totals were already updated inside isAltitudeJump;
                        // this step stores them and notifies the UI.
                        saveStatistics(location);

                        // lastLatLng is null only before any fix, so the first segment is drawn
                        // from the second accepted point onward.
                        if (lastLatLng != null) {
                            // 发送地图轨迹点变化消息
                            RecordEventDispatcher.getInstance().dispatchMapPointUpdate(new MapPointUpdateEvent(BaseRecordService.class, lastLatLng, currLatLng));
                        }

                        lastLatLng = currLatLng;
                    }
                }

                // 更新状态
                lastPoint = currPoint;
                lastLocation = location;
                // Every fix, accepted or not, updates the last-fix state. curTimeStamp lets a
                // restarted service compute the gap in restoreCostTime.
                lastTimeMillis = currTimeMillis;
                trajectoryRecord.setCurTimeStamp(lastTimeMillis);
            }

        }
    }

    /**
     * 保存统计信息
     *
     * @param location 当前位置信息
     */
    private void saveStatistics(Location location) {
        // postStatsEvent shows lastLocation's altitude, so it must be this fix, not the previous one.
        lastLocation = location;
        trajectoryRecord.setPathLength(pathLength);
        trajectoryRecord.setCumulativeDecrease(cumulativeDecrease);
        trajectoryRecord.setCumulativeRise(cumulativeRise);
        // While climbing, the stored average velocity is the fix's instantaneous GPS speed.
        // onEndClimb and onShareTrackEvent replace it with the overall average.
        trajectoryRecord.setAverageVelocity(location.getSpeed());
        ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
        postStatsEvent();
    }

    /**
     * 判断是否为异常高度变化，正常时累计海拔和里程
     *
     * @param location  当前位
     * @param timeSpan  秒
     * @param distance  米
     * @return true 为异常高度
     */
    private boolean isAltitudeJump(Location location, double timeSpan, double distance) {

        // 高度变化
        double diffAltitude = location.getAltitude() - lastLocation.getAltitude();

        // 根据时间差判断高度变化速率
        double climbRate = diffAltitude / timeSpan;

        // climbRate is measured in metres per second. Because the limit uses the absolute value,
        // fast descents are rejected as well as fast ascents.
        boolean abnormal = false;
        // A climb rate above UiConstants.averageAltitude metres per second marks the altitude as
        // abnormal, and nothing is accumulated for this fix.
        if (Math.abs(climbRate) > UiConstants.averageAltitude) {
            // 异常高度
            abnormal = true;
        } else {
            if (diffAltitude >= 0) {
                // Compound assignment truncates to int after adding: a rise of 10 plus a
                // difference of 2.7 stores 12. The fraction is lost on each fix.
                cumulativeRise += diffAltitude;
            } else {
                cumulativeDecrease -= diffAltitude;
            }

            // 间隔超过60秒时按系数折算距离
            if (timeSpan > 60) {
                // A gap of more than 60 seconds between fixes scales the segment by
                // UiConstants.breakPointParam instead of adding it in full.
                pathLength += (UiConstants.breakPointParam * distance);
            } else {
                pathLength += distance;
            }
            abnormal = false;
        }

        return abnormal;
    }

    /**
     * 精度较差的去掉
     */
    private boolean isInaccurate(Location location) {
        boolean inaccurate = false;
        // getAccuracy is the estimated error radius in metres.
        if (location.getAccuracy() > 100f) {
            // 100米以上的误差半径，去掉
            inaccurate = true;
        }
        return inaccurate;
    }

    /**
     * 速度过快的去掉
     *
     * @param distance 相对于上次位置的距离差（米）
     * @param timeSpan 相对于上次位置差着的秒数
     */
    private boolean isSpeedInvalid(double distance, double timeSpan) {
        // 这个是否靠谱有待研究....
        double speed = distance / timeSpan;
        // A fix with no movement gives a speed of 0 and is rejected, so standing still adds
        // neither points nor distance.
        if (speed <= 0 || speed > UiConstants.averageVelocity) {
            // 速度过快，可能在乘车
            return true;
        }

        return false;
    }

    /**
     * 计数决定是否需要保存
     */
    protected void maybeSaveTrajectory() {
        // Only every tenth accepted point triggers a full file write; the counter restarts at 0
        // after each write.
        if (++saveCounter >= 10) {
            saveCounter = 0;
            saveTrajectory();
        }
    }

}
