/*
 * Runs the map screen of a climb. It takes GPS fixes, converts them to map coordinates, and after
 * every third fix searches a local point database in widening boxes around the position to match a
 * start point (stage 16) or a summit (stage 32). A matched start saves a start record and can
 * launch a trajectory-recording service. A matched summit writes a summit record and opens the
 * summary screen. When nothing matches, the user gets a prompt to report the place or to view the
 * nearest point. While the climb is recorded, distance, altitude, time, track segments and
 * off-track warnings arrive through RecordEventDispatcher and EventBus and are drawn here;
 * database work and screenshots run on a cached thread pool and return to the UI thread through
 * runOnUiThread.
 */
package com.talviren.pashanqu.climb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UploadTrajectoryResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.UiConstants;
import com.talviren.pashanqu.bus.ClimbListeners;
import com.talviren.pashanqu.bus.RecordEventDispatcher;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.climb.db.ReportAddressDto;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.TrajectoryRecordService;
import com.talviren.pashanqu.db.MountainPointDao;
import com.talviren.pashanqu.db.sort.DistanceComparator;
import com.talviren.pashanqu.event.ClimbRecordUpdateEvent;
import com.talviren.pashanqu.event.ClimbStartTimerEvent;
import com.talviren.pashanqu.event.ClimbTimeUpdateEvent;
import com.talviren.pashanqu.event.DiscardRecordEvent;
import com.talviren.pashanqu.event.EndClimbEvent;
import com.talviren.pashanqu.event.GPSDisabledEvent;
import com.talviren.pashanqu.event.MapPointUpdateEvent;
import com.talviren.pashanqu.event.OutOfRangeEvent;
import com.talviren.pashanqu.event.RecoveryMapPointEvent;
import com.talviren.pashanqu.event.SharingTrackEvent;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.mine.activity.SuccessSummitActivity;
import com.talviren.pashanqu.util.MapUtil;
import com.talviren.pashanqu.util.SharedPrefsHelper;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.wxapi.ShareDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爬山基类Activity，包含地图定位的实现
 */
public abstract class BaseClimbActivty extends BaseActivity implements LocationListener,
        ClimbListeners.MapPointUpdateListener, ClimbListeners.RecordUpdateListener,
        ClimbListeners.TrackSharingListener, ClimbListeners.TimeUpdateListener, ClimbListeners.OutOfRangeListener {

    /**
     * 主地图
     */
    @ViewInject(R.id.climb_map)
    protected MapView mapView;

    /**
     * 顶部标题栏，与状态栏适配
     */
    @ViewInject(R.id.map_title)
    protected LinearLayout mapTitleLayout;

    /**
     * 正在匹配起点/终点提示
     */
    @ViewInject(R.id.line_progress_match)
    protected LinearLayout progressMatchLayout;

    /**
     * 匹配超时提示
     */
    @ViewInject(R.id.line_match_timeout)
    protected LinearLayout matchTimeoutLayout;

    /**
     * 已爬行距离
     */
    @ViewInject(R.id.tv_climbed_distance)
    protected TextView climbedDistanceText;

    /**
     * 已爬行时间
     */
    @ViewInject(R.id.tv_climbed_time)
    protected TextView climbedTimeText;

    /**
     * 起点匹配失败，将要上报的提示
     */
    @ViewInject(R.id.line_match_failed)
    protected LinearLayout matchFailedLayout;

    /**
     * 起点匹配成功，已爬山提示
     */
    @ViewInject(R.id.line_match_success)
    protected LinearLayout matchSuccessLayout;

    /**
     * 上报位置
     */
    @ViewInject(R.id.report_local)
    protected TextView reportLocalText;

    /**
     * 查找附近景点
     */
    @ViewInject(R.id.tv_find_point)
    protected TextView findPointText;

    /**
     * 已爬行海拔
     */
    @ViewInject(R.id.tv_climbed_altitude)
    protected TextView climbedAltitudeText;

    /**
     * 最近的景点提示
     */
    @ViewInject(R.id.tv_nearby_point)
    protected TextView nearbyPointText;

    /**
     * 整个底部布局
     */
    @ViewInject(R.id.bottom_container)
    protected FrameLayout bottomContainer;

    /**
     * 结束爬山按钮
     */
    @ViewInject(R.id.end_climb)
    protected ImageView endClimbButton;

    /**
     * 暂停爬山按钮
     */
    @ViewInject(R.id.pause_climb)
    protected ImageView pauseClimbButton;

    /**
     * 顶部上报按钮
     */
    @ViewInject(R.id.top_submit)
    protected ImageView topSubmitButton;

    /**
     * 已开始爬山提示
     */
    @ViewInject(R.id.climb_title_text)
    protected TextView climbTitleText;

    /**
     * 起点名称
     */
    @ViewInject(R.id.tv_start_point_name)
    protected TextView startPointNameText;

    /**
     * 起点时间
     */
    @ViewInject(R.id.tv_start_point_time)
    protected TextView startPointTimeText;

    /**
     * 起点海拔
     */
    @ViewInject(R.id.tv_start_point_altitude)
    protected TextView startPointAltitudeText;

    /**
     * 起点属性布局
     */
    @ViewInject(R.id.line_start_point_attr)
    protected LinearLayout startPointAttrLayout;

    /**
     * 爬山中（可暂停）的提示布局
     */
    @ViewInject(R.id.line_pause)
    protected View pauseLayout;

    /**
     * 未暂停过时的操作提示布局
     */
    @ViewInject(R.id.line_controls)
    protected View controlsLayout;

    /**
     * 起点选择布局
     */
    @ViewInject(R.id.line_point)
    protected View pointLayout;

    /**
     * 高德地图的主对象
     */
    protected AMap aMap;
    /**
     * Built once in initMap with the location icon; handleLocation moves it to each new fix and
     * adds a fresh marker from it.
     */
    private MarkerOptions locationMarkerOptions;
    /**
     * Marker for the latest fix; handleLocation removes the previous one before adding the next,
     * so only one is on the map.
     */
    protected Marker locationMarker;
    /**
     * Latest fix, already converted from raw GPS by onLocationChanged; null until the first fix
     * arrives, and read by matching, nearest-point sorting and the end-of-climb marker.
     */
    protected LatLng currentLatLng;

    /**
     * Mirrors the pause button; setPaused writes it and togglePause flips it.
     */
    protected boolean paused = false;

    /**
     * Holds every track point drawn so far; created lazily by the first live segment or recovery
     * event, and each update adds the whole polyline to the map again.
     */
    private PolylineOptions trackPolyline;

    /**
     * Taken from the CONTINUE_RECORD intent extra; in stage 16 the first fix then resumes the
     * stored record instead of starting a search.
     */
    protected boolean continueRecord = false;

    // 记录轨迹的服务（自定义起点和续接时启动）
    protected Class<?> recordService = TrajectoryRecordService.class;

    // 定位次数计数器，达到3次后开始匹配
    protected int matchCounter = 0;

    /**
     * True while a background nearby-point query runs; retryMatch does not count fixes while it is
     * set.
     */
    protected boolean matching = false;
    /**
     * While true in stage 16 or 32, handleLocation returns before retryMatch, so no further
     * automatic search starts.
     */
    protected boolean matchFound = false;
    /**
     * Gate for automatic searches: retryMatch clears it when it launches one, and only the retry
     * button or switchToTopMode sets it again.
     */
    protected boolean autoMatchEnabled = true;

    /**
     * Main-looper handler used only for the 20-second no-fix timeout in startNoFixTimeout.
     */
    private Handler mainHandler;

    /**
     * Runs database queries, summit recording, screenshots and zoom saving off the UI thread;
     * results come back through runOnUiThread.
     */
    protected ExecutorService executor = Executors.newCachedThreadPool();
    protected LocationManager locationManager;

    /**
     * Configured in initMap to rotate with the device without re-centering the camera.
     */
    protected MyLocationStyle locationStyle = new MyLocationStyle();

    /**
     * Start icon goes on the first live segment or the first recovered point; end icon goes at
     * currentLatLng when a climb is ended.
     */
    final BitmapDescriptor startPointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_start_point);
    final BitmapDescriptor endPointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_end_point);

    // 搜索范围的圈数
    protected int searchLevel = 1;
    /**
     * Markers from the last showNearbyMarkers call, removed and cleared at the start of the next
     * call.
     */
    protected List<Marker> nearbyMarkers = new ArrayList<>();
    protected MountainPointDao mountainPointDao;
    /**
     * Written on a worker thread by matchNearbyPoints and read by the find-point button; null
     * before the first search.
     */
    protected List<MountainPoint> nearbyPoints; // 查找到的附近景点
    // 匹配已结束，暂停/结束/登顶按钮可用
    protected boolean isActive = false;
    /**
     * Point the climb is measured against: the restored start point, the confirmed start point, or
     * the nearest point shown after a failed match.
     */
    protected LatLng targetLatLng;

    /**
     * 是否是第一次定位
     */
    protected boolean firstLocation = true;

    // 是否已经恢复上一次的记录
    protected boolean recoveredRecord = false;

    /**
     * 如果有上一次未完成的记录，进行恢复
     */
    protected void restoreRecord() {
        // Expects a stored last record. This runs when the activity was opened with
        // CONTINUE_RECORD, and when ClimbPeakPointActivity restores a recent unfinished record.
        TrajectoryRecordDto lastRecord = ClimbMountainRecordDao.getInstance().findLastRecordDto();
        // The stored pause flag is an int where 1 means paused; setPaused also swaps the button
        // icons and title views.
        setPaused(lastRecord.getIsPause() == 1);
        targetLatLng = new LatLng(lastRecord.getStartPointLatitude(),
                lastRecord.getStartPointLongitude());
        climbTitleText.setText(getString(R.string.start_point,
                lastRecord.getStartMountainName(), lastRecord.getStartPointName()));
        startPointAltitudeText.setText(getString(R.string.start_point_altitude,
                lastRecord.getStartPointAltitude()));
        startPointNameText.setText(getString(R.string.start_point_name,
                lastRecord.getStartMountainName(), lastRecord.getStartPointName()));

        // The extras copy the stored record's start mountain and point, and CONTINUE_RECORD true
        // tells the service to continue that record rather than open a new one.
        Intent startService = new Intent(BaseClimbActivty.this, recordService);
        startService.putExtra("START_MOUNTAIN_ID",
                lastRecord.getStartMountainId());
        startService.putExtra("START_MOUNTAIN_NAME",
                lastRecord.getStartMountainName());
        startService.putExtra("START_POINT_NAME",
                lastRecord.getStartPointName());
        startService.putExtra("START_POINT_ID",
                lastRecord.getStart_point_id());
        startService.putExtra("START_MOUNTAIN_PROVINCE",
                lastRecord.getProvince());
        startService.putExtra("START_MOUNTAIN_CITY",
                lastRecord.getCity());
        startService.putExtra("CONTINUE_RECORD", true);
        startService(startService);
        // A restored record needs no matching, so the pause, end and summit controls are enabled
        // at once.
        setActive(true);
    }


    /**
     * Single writer of isActive: set false when a search starts and true when a match, prompt,
     * failure or restore ends it.
     */
    protected void setActive(boolean active) {
        this.isActive = active;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read before any fix can arrive, because handleLocation checks it on the first fix in
        // stage 16.
        continueRecord = getIntent().getBooleanExtra("CONTINUE_RECORD", false);
        // 根据状态栏的高度设置适当的padding
        StatusBarHelper.applyInsetsMargin(this, mapTitleLayout);
        // 初始化地图
        initMap();
        mapView.onCreate(savedInstanceState);
        initLocation();
        EventBus.getDefault().register(this);
        // 设置位置更新的监听器
        RecordEventDispatcher.getInstance().setMapPointUpdateListener(this);
        // 设置记录更新的监听器
        RecordEventDispatcher.getInstance().setRecordUpdateListener(this);
        // 设置时间更新的监听器
        RecordEventDispatcher.getInstance().setTimeUpdateListener(this);
        // 设置轨迹提交的监听器
        RecordEventDispatcher.getInstance().setSharingTrackListener(this);
        // 设置轨迹超限的监听器
        RecordEventDispatcher.getInstance().setOnTipOutOfRangeListener(this);
    }

    /**
     * Cleared by every fix in onLocationChanged and set again by startNoFixTimeout; the timeout
     * shows its layout only if this is still true after 20 seconds.
     */
    private boolean waitingForFix = true;

    /**
     * GPS信号断开提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnGPSEvent(GPSDisabledEvent event){
        // Posted on EventBus and delivered on the main thread, so the toast can be shown directly.
        ToastUtil.showToast(this, event.getMessage());
    }
    /**
     * 初始化定位功能
     */
    @SuppressLint("MissingPermission")
    protected void initLocation() {
        // 计时定位超时
        mainHandler = new Handler(getMainLooper());
        // Updates are asked only from the GPS provider, every 1000 ms with a minimum distance of
        // 0, so a stationary user still produces fixes that count toward matchCounter.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 优先采用GPS提供的定位数据
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        // The 20-second window starts as soon as updates are requested.
        startNoFixTimeout();
        // Because updates were registered from the main thread, callbacks are delivered on the
        // main looper only after this method returns, so the converter exists before the first
        // onLocationChanged.
        coordinateConverter = new CoordinateConverter(this);
    }

    private void startNoFixTimeout() {
        // Re-arms the flag so a retry or a switch to summit mode is judged only on fixes that
        // arrive after this call.
        waitingForFix = true;
        // 在20秒后检查是否收到有效的定位
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitingForFix) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    matchTimeoutLayout.setVisibility(View.VISIBLE);
                    progressMatchLayout.setVisibility(View.GONE);
                    matchFailedLayout.setVisibility(View.GONE);
                    matchSuccessLayout.setVisibility(View.GONE);
                    // Stops GPS updates; only the timeout retry button registers them again.
                    locationManager.removeUpdates(BaseClimbActivty.this);
                }
            }
        }, 1000 * 20);
    }


    /**
     * 初始化地图组件
     */
    protected void initMap() {
        // Obtains the AMap instance that all markers, polylines, text and camera moves use.
        aMap = mapView.getMap();
        // 取消默认的缩放控件
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

        // Rotate-no-center keeps the camera still while the user moves; handleLocation centers it
        // only on the first fix.
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(locationStyle);

        // Restores the zoom level saved in shared preferences; savedZoom is then the reference for
        // detecting a real zoom change.
        savedZoom = SharedPrefsHelper.getMapMultiple(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(savedZoom));

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The finish callback also fires after a plain pan, so the zoom comparison keeps
                // pans from writing preferences.
                if (cameraPosition.zoom != savedZoom) {
                    saveMapZoom(cameraPosition);
                }
            }
        });
        // The location icon is shared by every location marker, so the options are built once and
        // only repositioned.
        BitmapDescriptor locationMark = BitmapDescriptorFactory.fromResource(R.mipmap.location);
        locationMarkerOptions = new MarkerOptions().icon(locationMark);
    }

    /**
     * xUtils binds clicks on all listed ids to this private method, which forwards to the
     * overridable onViewClick.
     */
    @Event({R.id.climb_back, R.id.climb_gps, R.id.climb_share, R.id.btn_match_retry, R.id.btn_match_shut,
            R.id.tv_find_point, R.id.report_local, R.id.btn_match_timeout_retry, R.id.btn_match_timeout_shut})
    private void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 点击事件处理
     */
    @SuppressLint("MissingPermission")
    protected void onViewClick(View v) {
        // Handles only the ids bound above; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.climb_back:
                finish();
                break;
            case R.id.climb_gps:
                startActivity(GpsSignalActivity.class);
                break;
            case R.id.climb_share:
                // climbedDistance is updated from onRecordUpdate, so 0 means the service has not
                // reported any distance yet.
                if (climbedDistance > 0) {
                    shareMapScreenshot();
                } else {
                    ToastUtil.showToast(this, "请先记录轨迹");
                }
                break;
            case R.id.btn_match_retry:
                // Re-enables automatic matching; the search starts again after three more fixes at
                // the current searchLevel.
                autoMatchEnabled = true;
                showMatching();
                break;
            case R.id.btn_match_shut:
                // Dismisses the failure prompt and shows the climbing layout without a match.
                matchFailedLayout.setVisibility(View.GONE);
                matchSuccessLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_find_point:
                if (nearbyPoints == null || nearbyPoints.isEmpty()) {
                    ToastUtil.showToast(this, R.string.cannot_find_nearly_point);
                } else {
                    showNearbyMarkers(nearbyPoints);
                }
                break;
            case R.id.report_local:
                // Reporting a location needs a logged-in session; otherwise the login screen opens
                // instead.
                if (!UserSession.getInstance(this).isLoggedIn()) {
                    startActivity(LoginActivity.class);
                } else {
                    reportPoint();
                }
                break;
            case R.id.btn_match_timeout_retry:
                // The timeout removed GPS updates, so the retry registers them again and restarts
                // the 20-second window before showing the matching progress.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
                startNoFixTimeout();
                bottomContainer.setVisibility(View.VISIBLE);
                progressMatchLayout.setVisibility(View.VISIBLE);
                matchTimeoutLayout.setVisibility(View.GONE);
                matchFailedLayout.setVisibility(View.GONE);
                matchSuccessLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_match_timeout_shut:
                finish();
                break;
        }
    }

    /**
     * 爬完一座山之后，填充顶部记录先关数据
     */
    private void fillTopRecord(long now, ClimbMountainTopDto useDto, long duration, ClimbMountainTopDto top, MountainPoint mountainPoint) {
        // Completes top from a summit MountainPoint. useDto supplies the baseline for the climb
        // gain and may be the same object as top. Example: a start record saved with upSum 400 and
        // a summit altitude of 1200 gives upSum 800; a result of 0 or less falls back to the full
        // summit altitude. downSum is the latest cumulativeDecrease from the service.
        top.setEndDatetime(now);
        top.setEndPointId(mountainPoint.getId());
        top.setEndPointName(mountainPoint.getTitle());
        top.setMountainId(mountainPoint.getMountainId());
        top.setMountainName(mountainPoint.getMountainTitle());
        top.setDuration(duration);
        top.setAltitude(mountainPoint.getAltitude());
        top.setPathSum(0);
        top.setDownSum(cumulativeDecrease);
        // When top and useDto are the same object, useDto.getUpSum() is read before the set, so
        // the baseline is the start record's value.
        top.setUpSum(mountainPoint.getAltitude() - useDto.getUpSum());
        if (top.getUpSum() <= 0) {
            top.setUpSum(mountainPoint.getAltitude());
        }
        // Integer division truncates to whole minutes before multiplying by 9: 5,730,000 ms is 95
        // minutes, giving 855.
        top.setCalorie((int) (duration / 60 / 1000 * 9));
    }

    /**
     * 记录上报顶部
     */
    protected void recordSummit(final MountainPoint mountainPoint) {
        // Picks one of four cases on the worker thread. An open start record for this mountain
        // from the last 24 hours is completed. Otherwise, records sharing a start time in the last
        // 9 hours are checked: one already ending at this point is shown again, and if none does a
        // copy of the first becomes a summit of the new peak. Otherwise a summit of this point
        // within 3 hours is shown again. Failing all of these, a fresh summit record with zero
        // duration is written.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                final ClimbMountainRecordDao dao = ClimbMountainRecordDao.getInstance();
                // The cutoff is 24 hours in milliseconds (86,400,000) before now; the DAO looks
                // for a record of this mountain with no end point yet.
                ClimbMountainTopDto workingDto = dao.getNullEndPointDto(mountainPoint.getMountainId(),
                        now - 24 * 60 * 60 * 1000);
                if (workingDto != null) {
                    // Climb duration runs from the open record's start to now.
                    long duration = now - workingDto.getStartDatetime();
                    fillTopRecord(now, workingDto, duration, workingDto, mountainPoint);
                    dao.saveOrUpdate(workingDto);
                    Intent summit = new Intent(BaseClimbActivty.this, SuccessSummitActivity.class);
                    summit.putExtra("TOP_RECORD", workingDto);
                    summit.putExtra("MOUNTAIN_POINT", mountainPoint);
                    BaseClimbActivty.this.startActivity(summit);
                } else {
                    // 当天对同一座山登顶两次
                    List<ClimbMountainTopDto> repeatDtoList = dao.getSameStartTimeTopDtos(mountainPoint.getMountainId(),
                            now - 9 * 60 * 60 * 1000);
                    ClimbMountainTopDto repeatDto = null;
                    boolean alreadyReached = false;
                    if (!repeatDtoList.isEmpty()) {
                        for (ClimbMountainTopDto topDto : repeatDtoList) {
                            // The first record in the list that already ends at this exact point
                            // means this summit was reached earlier, so it is shown again instead
                            // of being saved.
                            if (topDto.getEndPointId() == mountainPoint.getId()) {
                                repeatDto = topDto;
                                alreadyReached = true;
                                break;
                            }
                        }
                        if (!alreadyReached) {
                            // 对同一座山登顶了不同的山峰
                            ClimbMountainTopDto useDto = repeatDtoList.get(0);
                            long duration = now - useDto.getStartDatetime();
                            // The clone keeps useDto unchanged; the copy gets id 0 and hasUploaded
                            // "0" before it is filled and saved. A null clone skips this branch.
                            ClimbMountainTopDto top = (ClimbMountainTopDto) useDto.clone();
                            if (top != null) {
                                top.setId(0);
                                top.setHasUploaded("0");
                                fillTopRecord(now, useDto, duration, top, mountainPoint);
                                dao.saveOrUpdate(top);
                                Intent summit = new Intent(BaseClimbActivty.this, SuccessSummitActivity.class);
                                summit.putExtra("TOP_RECORD", top);
                                summit.putExtra("MOUNTAIN_POINT", mountainPoint);
                                BaseClimbActivty.this.startActivity(summit);
                            }
                        } else {
                            // Formats the earlier summit's end time for the toast, which must be
                            // shown through runOnUiThread because this code runs on the executor.
                            final String currentTopDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                                    .format(new Date(repeatDto.getEndDatetime()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(BaseClimbActivty.this, String.format("您在%s已经登上了山顶", currentTopDate));
                                }
                            });
                            Intent summit = new Intent(BaseClimbActivty.this, SuccessSummitActivity.class);
                            summit.putExtra("TOP_RECORD", repeatDto);
                            summit.putExtra("MOUNTAIN_POINT", mountainPoint);
                            // IS_NEED_SUBMIT false marks the summary as a summit that is already
                            // stored; the branches that save a new record leave this extra out.
                            summit.putExtra("IS_NEED_SUBMIT", false);
                            BaseClimbActivty.this.startActivity(summit);
                        }
                    } else {
                        // 3小时内是否登顶过同一座山
                        ClimbMountainTopDto within3hTop = dao.getDtoInHours(mountainPoint.getId(),
                                now - 3 * 60 * 60 * 1000);
                        if (within3hTop != null) {
                            final String currentTopDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                                    .format(new Date(within3hTop.getEndDatetime()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(BaseClimbActivty.this, String.format("您在%s已经登上了山顶", currentTopDate));
                                }
                            });
                            Intent summit = new Intent(BaseClimbActivty.this, SuccessSummitActivity.class);
                            summit.putExtra("TOP_RECORD", within3hTop);
                            summit.putExtra("MOUNTAIN_POINT", mountainPoint);
                            summit.putExtra("IS_NEED_SUBMIT", false);
                            BaseClimbActivty.this.startActivity(summit);
                        } else {
                            // 全新的登顶
                            ClimbMountainTopDto top = new ClimbMountainTopDto();
                            // Start and end are both now, so duration is 0; the upSum and calorie
                            // values set by fillTopRecord are then replaced.
                            top.setStartDatetime(now);
                            fillTopRecord(now, top, 0, top, mountainPoint);
                            // Gain is the summit altitude minus the point's start altitude, not a
                            // stored baseline, because no start record exists for this climb.
                            top.setUpSum(mountainPoint.getAltitude() - mountainPoint.getStartAltitude());
                            // Integer division: a minDuration of 125 gives a calorie value of 20.
                            top.setCalorie(mountainPoint.getMinDuration() / 6);
                            ClimbMountainRecordDao.getInstance().saveOrUpdate(top);
                            Intent summit = new Intent(BaseClimbActivty.this, SuccessSummitActivity.class);
                            summit.putExtra("TOP_RECORD", top);
                            summit.putExtra("MOUNTAIN_POINT", mountainPoint);
                            BaseClimbActivty.this.startActivity(summit);
                        }
                    }
                }
            }
        });
        // Runs on the UI thread right after queuing the work, so the controls are enabled before
        // the background decision finishes.
        setActive(true);
    }


    /**
     * Overridable entry point; the base version only delegates to beginClimbRecord.
     */
    protected void startClimbRecord(MountainPoint mountainPoint, int climbRecordId) {
        beginClimbRecord(mountainPoint, climbRecordId);
    }

    /**
     * Shows the climbing layout for the start point, then picks the service. A climbRecordId of 0
     * or more comes from a saved start record; -1 comes from startCustomPoint.
     */
    private void beginClimbRecord(MountainPoint mountainPoint, int climbRecordId) {
        matchSuccessLayout.setVisibility(View.VISIBLE);
        pauseClimbButton.setImageResource(R.mipmap.climb_button_pause);
        endClimbButton.setImageResource(R.mipmap.pause_button_end);
        climbTitleText.setText(getString(R.string.start_point, mountainPoint.getMountainTitle(), mountainPoint.getTitle()));
        climbTitleText.setVisibility(View.VISIBLE);
        startPointAltitudeText.setText(getString(R.string.start_point_altitude,
                mountainPoint.getAltitude()));
        startPointNameText.setText(getString(R.string.start_point_name, mountainPoint.getMountainTitle(),
                mountainPoint.getTitle()));
        if (climbRecordId >= 0) {
            startRecordService(mountainPoint, climbRecordId);
        } else {
            startCustomRecord();
        }
    }

    /**
     * Always targets TrajectoryRecordService, not the recordService field. It passes the matched
     * mountain and point with "自定义" for province and city, and passes CLIMB_RECORD_ID to link the
     * trajectory to the saved start record.
     */
    private void startRecordService(MountainPoint mountainPoint, int climbRecordId) {
        Intent service = new Intent(this, TrajectoryRecordService.class);
        service.putExtra("START_MOUNTAIN_ID",
                mountainPoint.getMountainId());
        service.putExtra("START_MOUNTAIN_NAME",
                mountainPoint.getMountainTitle());
        service.putExtra("START_POINT_NAME",
                mountainPoint.getTitle());
        service.putExtra("START_POINT_ID",
                mountainPoint.getId());
        service.putExtra("START_MOUNTAIN_PROVINCE",
                "自定义"); // 自定义
        service.putExtra("START_MOUNTAIN_CITY",
                "自定义"); // 自定义
        service.putExtra("CLIMB_RECORD_ID", climbRecordId);
        service.putExtra("CONTINUE_RECORD", false); // 首次使用不需要接着上次的记录
        startService(service);
    }

    /**
     * Uses the recordService class with -1 ids and "自定义" names, because a custom start has no
     * database point.
     */
    private void startCustomRecord() {
        // Start the tracking service
        Intent trackingService = new Intent(BaseClimbActivty.this, recordService);
        trackingService.putExtra("START_MOUNTAIN_ID",
                -1); // 自定义
        trackingService.putExtra("START_MOUNTAIN_NAME", "自定义"); // 自定义
        trackingService.putExtra("START_POINT_NAME", "自定义"); // 自定义
        trackingService.putExtra("START_POINT_ID",
                -1); // 自定义
        trackingService.putExtra("START_MOUNTAIN_PROVINCE",
                "自定义"); // 自定义
        trackingService.putExtra("START_MOUNTAIN_CITY",
                "自定义"); // 自定义

        trackingService.putExtra("CONTINUE_RECORD", false); // 首次使用不需要接着上次的记录
        startService(trackingService);
    }

    /**
     * Set by showNearestPoint to the closest point and its straight-line distance in meters;
     * reportPoint sends both, and searchWider clears the point when every search level fails.
     */
    protected MountainPoint nearestPoint;
    protected double nearestDistance;

    /**
     * Builds a search box from four offsets of `level` around currentLatLng. North and south give
     * the latitude bounds; east and west give the longitude bounds. It then queries the DAO on a
     * worker thread. isTop is "0" for start points and "1" for summits. currentLatLng must be set,
     * which holds because the only callers run after a fix.
     */
    protected void matchNearbyPoints(final int level, final String isTop) {
        // The DAO is created once, on the first search, from the application context.
        if (mountainPointDao == null) {
            mountainPointDao = new MountainPointDao(getApplicationContext());
        }
        matching = true;
        progressMatchLayout.setVisibility(View.VISIBLE);
        // Controls stay disabled until onMatchResult or a later step enables them again.
        setActive(false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LatLng north = MapUtil.offsetLatLng(level, currentLatLng, 0); // 北
                LatLng south = MapUtil.offsetLatLng(level, currentLatLng, 180); // 南
                LatLng east = MapUtil.offsetLatLng(level, currentLatLng, 90); // 东
                LatLng west = MapUtil.offsetLatLng(level, currentLatLng, 270); // 西
                double maxLat = north.latitude, minLat = south.latitude, maxLng = east.longitude, minLng = west.longitude;
                // Stored in the field so the find-point button can show these same results later.
                nearbyPoints = mountainPointDao.findNearbyPoints(currentLatLng,
                        minLat, minLng, maxLat, maxLng, isTop);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so onMatchResult can touch views and start
                        // dialogs directly.
                        progressMatchLayout.setVisibility(View.GONE);
                        onMatchResult(nearbyPoints, isTop);
                        matching = false;
                    }
                });
            }
        });
    }

    /**
     * Widens the box in steps of two: searches run at levels 1, 3, 5 and 7, and the failure branch
     * is reached once the level-7 search returns nothing, after four queries.
     */
    protected void searchWider(String isTop) {
        if (searchLevel <= 6) {
            // 未超过6圈
            showMatching();
            searchLevel += 2;
            matchNearbyPoints(searchLevel, isTop);
        } else {
            // No point near here: an earlier stage's nearest point must not be reported as matched.
            nearestPoint = null;
            nearbyPointText.setText(R.string.cannot_find_nearly_point);
            showMatchFailed();
            setActive(true);
        }
    }

    /**
     * 显示查找附近景点里面的Marker
     */
    protected void showNearbyMarkers(List<MountainPoint> points) {
        // Removes the previous search's markers before drawing the new ones, so results do not
        // pile up.
        for (Marker marker : nearbyMarkers) {
            marker.remove();
        }
        nearbyMarkers.clear();
        LatLng latLng = null;
        for (MountainPoint mountainPoint : points) {
            MarkerOptions options = new MarkerOptions();
            latLng = new LatLng(mountainPoint.getLatitude(), mountainPoint.getLongitude());
            options.position(latLng);
            options.draggable(false);
            options.setFlat(true);
            Marker marker = aMap.addMarker(options);
            nearbyMarkers.add(marker);
            // 修改文字样式
            aMap.addText(new TextOptions().position(latLng).fontColor(Color.RED)
                    .backgroundColor(Color.TRANSPARENT).text(mountainPoint.getTitle()));
        }
        // Moves the camera to the last point drawn; the only caller passes a non-empty list, so
        // latLng is set here.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * An empty or null result widens the search; otherwise the last element of the list returned
     * by the DAO decides between a direct match and the nearest-point prompt.
     */
    protected void onMatchResult(List<MountainPoint> mountainPoints, String isTop) {
        if (mountainPoints == null || mountainPoints.isEmpty()) {
            // INVISIBLE hides the bottom panel but keeps its layout space; showMatching makes it
            // visible again for the next level.
            bottomContainer.setVisibility(View.INVISIBLE);
            // 未找到匹配的起始点，扩大搜索范围
            searchWider(isTop);
        } else {
            // 取列表中的最后一个点
            MountainPoint mountainPoint = mountainPoints.get(mountainPoints.size() - 1);
            // Only a point whose isLatest is "0" is matched directly. Any other value falls
            // through to the nearest-point prompt. The query's isTop ("0" from stage 16, "1"
            // from stage 32) then chooses start versus summit.
            if (MountainPoint.LATEST_DISTANCE.equals(mountainPoint.getIsLatest())) {
                if (isTop.equals("0")) {
                    confirmStartPoint(mountainPoint);
                } else {
                    recordSummit(mountainPoint);
                }
            } else {
                showNearestPoint(mountainPoints);
            }
        }
    }

    /**
     * Paused swaps in the continue icon and shows the start point details in place of the climbing
     * title; resuming does the reverse. The end button icon is the same in both states.
     */
    protected void setPaused(boolean isPause) {
        paused = isPause;
        endClimbButton.setImageResource(R.mipmap.pause_button_end);
        if (!isPause) {
            pauseClimbButton.setImageResource(R.mipmap.climb_button_pause);
            climbTitleText.setVisibility(View.VISIBLE);
            startPointAttrLayout.setVisibility(View.GONE);
        } else {
            pauseClimbButton.setImageResource(R.mipmap.pause_button_continue);
            climbTitleText.setVisibility(View.INVISIBLE);
            startPointAttrLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the start record before asking, so the climb timer has begun whatever the user
     * answers. The dialog cannot be cancelled; OK also starts trajectory recording linked to the
     * saved record, and Cancel only shows the climbing layout.
     */
    protected void confirmStartPoint(final MountainPoint mountainPoint) {
        matchSuccessLayout.setVisibility(View.VISIBLE);
        matchFailedLayout.setVisibility(View.GONE);
        setActive(true);
        targetLatLng = new LatLng(mountainPoint.getLatitude(), mountainPoint.getLongitude());
        final int climbRecordId = saveStartRecord(mountainPoint);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(String.format(Locale.CHINA, "登山计时已开始，起点：[%s]%s。\n是否同时开始记录徒步轨迹图？", mountainPoint.getMountainTitle(), mountainPoint.getTitle()))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startClimbRecord(mountainPoint, climbRecordId);
                    }
                }).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMatchSuccessLayout();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Shows the failure prompt with summit wording in stage 32. It then sorts the results by
     * distance from currentLatLng on a worker thread, and on the UI thread shows the closest point
     * with its distance in kilometers.
     */
    protected void showNearestPoint(final List<MountainPoint> mountainPoints) {
        if (climbStage == 32) {
            reportLocalText.setText(getString(R.string.report_top_point));
            findPointText.setText(getString(R.string.find_top_point));
        }
        progressMatchLayout.setVisibility(View.GONE);
        matchFailedLayout.setVisibility(View.VISIBLE);
        setActive(true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A TreeSet with DistanceComparator orders points nearest first; points the
                // comparator finds equal keep only one entry, which does not matter since only the
                // first is used.
                TreeSet<MountainPoint> sortedSet = new TreeSet<>(new DistanceComparator(currentLatLng));
                sortedSet.addAll(mountainPoints);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop exits after its first pass, so only the nearest point is kept;
                        // 1534 m is shown as "1.53".
                        for (MountainPoint mountainPoint : sortedSet) {
                            nearestPoint = mountainPoint;
                            targetLatLng = new LatLng(nearestPoint.getLatitude(), nearestPoint.getLongitude());
                            nearestDistance = AMapUtils.calculateLineDistance(currentLatLng, targetLatLng);
                            nearbyPointText.setText(getString(R.string.nearest_mountain_point, nearestPoint.getMountainTitle(),
                                    nearestPoint.getTitle(), String.format(Locale.CHINA, "%.2f", nearestDistance / 1000)));
                            break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存起点记录
     */
    protected int saveStartRecord(MountainPoint mountainPoint) {
        // First deletes start records of the same mountain and point created within
        // REPEAT_RECORD_TIMEOUT seconds (times 1000 for ms), so a repeated match does not leave
        // duplicates. It then saves a BEGIN_CLIMBING record whose upSum is the start altitude, the
        // baseline fillTopRecord later subtracts. Returns the id from saveOrUpdate, which becomes
        // CLIMB_RECORD_ID.
        long now = System.currentTimeMillis();
        ClimbMountainRecordDao.getInstance().deleteRepeatStartPointRecord(
                now - UiConstants.REPEAT_RECORD_TIMEOUT * 1000, mountainPoint.getMountainId(),
                mountainPoint.getId());
        ClimbMountainTopDto mountainTop = new ClimbMountainTopDto();
        mountainTop.setMountainId(mountainPoint.getMountainId());
        mountainTop.setMountainName(mountainPoint.getMountainTitle());
        mountainTop.setStartPointId(mountainPoint.getId());
        mountainTop.setStartPointName(mountainPoint.getTitle());
        mountainTop.setAltitude(mountainPoint.getAltitude());
        mountainTop.setStartDatetime(now);
        mountainTop.setUpSum(mountainPoint.getAltitude());
        mountainTop.setCalorie(0);
        mountainTop.setDuration(0);
        mountainTop.setEventType(ClimbMountainTopDto.BEGIN_CLIMBING);
        return ClimbMountainRecordDao.getInstance().saveOrUpdate(mountainTop);
    }

    /**
     * Flips the pause state through setPaused so the flag and the icons stay in step.
     */
    protected void togglePause() {
        setPaused(!paused);
    }

    /**
     * After confirmation, a track under 100 m (climbedDistance is in meters) is discarded and the
     * screen closes. A longer track gets an end marker and a map screenshot, and an EndClimbEvent
     * is dispatched whether or not the image was saved.
     */
    protected void confirmEndClimb() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.end_the_path).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (climbedDistance < 100) {
                            ToastUtil.showToast(BaseClimbActivty.this, getString(R.string.path_too_short));
                            RecordEventDispatcher.getInstance().dispatchDiscardRecord(new DiscardRecordEvent(BaseClimbActivty.this.getClass()));
                            finish();
                        } else {
                            final ProgressDialog progressDialog = new ProgressDialog(BaseClimbActivty.this);
                            progressDialog.setMessage(getString(R.string.stopping_tasks));
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            // The end marker is added before the screenshot, so it appears in the
                            // saved image.
                            aMap.addMarker(new MarkerOptions().icon(endPointIcon).draggable(false).position(currentLatLng));
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final EndClimbEvent event = new EndClimbEvent(BaseClimbActivty.this.getClass());
                                    aMap.getMapScreenShot(new MapUtil.MapScreenshotSaver() {
                                        @Override
                                        protected void onSaveFailed() {
                                            finishClimb(event, progressDialog);
                                        }

                                        @Override
                                        protected void onSaveSucceeded(File savedImage) {
                                            // On success the event carries the image's absolute
                                            // path; on failure the event is sent without a path.
                                            event.setMessage(savedImage.getAbsolutePath());
                                            finishClimb(event, progressDialog);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        alertDialog.show();
    }

    /**
     * Both screenshot outcomes land here from a callback thread. The work moves to the UI thread
     * to dismiss the progress dialog, dispatch the end event, detach the pause and end click
     * listeners so no further taps act, and close the screen.
     */
    private void finishClimb(final EndClimbEvent event, final ProgressDialog progressDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                RecordEventDispatcher.getInstance().dispatchEndClimb(event);
                pauseClimbButton.setOnClickListener(null);
                endClimbButton.setOnClickListener(null);
                finish();
            }
        });
    }

    /**
     * 使用自定义起始点的提示
     */
    protected void startCustomPoint() {
        // Builds a placeholder point titled "自定义" with altitude 0 and passes -1 so
        // beginClimbRecord takes the custom-service branch.
        matchFailedLayout.setVisibility(View.GONE);
        MountainPoint mountainPoint = new MountainPoint();
        mountainPoint.setMountainTitle("自定义");
        mountainPoint.setTitle("自定义");
        mountainPoint.setAltitude(0);
        startClimbRecord(mountainPoint, -1);
    }

    /**
     * Opens the report screen for the current stage: start point in stage 16, summit in stage 32;
     * stage 0 does nothing. Both use request code 16, which onActivityResult answers by showing
     * the climbing layout.
     */
    protected void reportPoint() {
        // After a search that found no point there is no nearest point, and the report carries no match.
        ReportAddressDto reportAddressDto = nearestPoint == null ? new ReportAddressDto() : new ReportAddressDto(nearestPoint.getId(),
                nearestPoint.getTitle(), (int) nearestDistance);
        if (climbStage == 16) {
            reportAddressDto.setReportType((short) 16);
            Intent intent = new Intent(this, ReportBeginLocalActivity.class);
            intent.putExtra("REPORT_BEGIN_POINT", reportAddressDto);
            startActivityForResult(intent, 16);
        } else if (climbStage == 32) {
            reportAddressDto.setReportType((short) 32);
            Intent intent = new Intent(this, ReportPeakLocalActivity.class);
            intent.putExtra("REPORT_TOP_POINT", reportAddressDto);
            startActivityForResult(intent, 16);
        }
    }

    protected void showMatchSuccessLayout() {
        matchSuccessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stage 0 stops all further matching in handleLocation, and recoveredRecord keeps the resume
     * from running a second time.
     */
    protected void resumeRecord() {
        climbStage = 0;
        recoveredRecord = true;
        progressMatchLayout.setVisibility(View.GONE);
        matchFailedLayout.setVisibility(View.GONE);
        matchSuccessLayout.setVisibility(View.VISIBLE);
        restoreRecord();
    }

    /**
     * Shows only the progress row inside the visible bottom panel.
     */
    protected void showMatching() {
        bottomContainer.setVisibility(View.VISIBLE);
        progressMatchLayout.setVisibility(View.VISIBLE);
        matchFailedLayout.setVisibility(View.GONE);
        matchSuccessLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the failure prompt inside the visible bottom panel.
     */
    protected void showMatchFailed() {
        bottomContainer.setVisibility(View.VISIBLE);
        progressMatchLayout.setVisibility(View.GONE);
        matchFailedLayout.setVisibility(View.VISIBLE);
        matchSuccessLayout.setVisibility(View.GONE);
    }

    /**
     * A single converter is reused for every fix; it is created in initLocation.
     */
    CoordinateConverter coordinateConverter;

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and does not clear waitingForFix.
        if (location == null) {
            return;
        }
        // Any non-null fix counts as a fix for the 20-second timeout.
        waitingForFix = false;
        // 获取GPS坐标
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        coordinateConverter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
        // Converts the raw GPS coordinate into the map's coordinate system and writes it back into
        // the Location, so handleLocation and everything after it use map coordinates.
        LatLng desLatLng = coordinateConverter.convert();
        location.setLatitude(desLatLng.latitude);
        location.setLongitude(desLatLng.longitude);
        handleLocation(location);
    }

    /**
     * Redraws the location marker on every fix, centering the camera only on the first one. It
     * then decides by stage: in 16, resume a continued record once or stop when matched; in 32,
     * stop when matched; otherwise count the fix toward a search. Stage 0 only updates the marker.
     */
    private void handleLocation(Location location) {
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (firstLocation) {
            firstLocation = false;
            aMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
        }
        if (locationMarker != null && !locationMarker.isRemoved()) {
            locationMarker.remove();
        }
        locationMarkerOptions.position(currentLatLng);
        locationMarker = aMap.addMarker(locationMarkerOptions);

        if (climbStage == 16) {
            if (continueRecord && !recoveredRecord) {
                // The resume replaces matching for this fix; resumeRecord sets stage 0, so later
                // fixes skip matching too.
                resumeRecord();
                return;
            } else if (matchFound) {
                return;
            }
        } else if (climbStage == 32 && matchFound) {
            return;
        }
        if (climbStage != 0) {
            retryMatch();
        }
    }

    /**
     * Counts fixes while no search is running and auto matching is on. Example: the first two
     * fixes raise the counter to 1 and 2; the third reaches 3, resets it, disables auto matching
     * and starts a search, with "0" in stage 16 or "1" in stage 32.
     */
    private void retryMatch() {
        if (!matching && autoMatchEnabled) {
            matchCounter++;
            if (matchCounter >= 3) {
                autoMatchEnabled = false;
                matchCounter = 0;
                if (climbStage == 16) {
                    matchNearbyPoints(searchLevel, "0");
                } else if (climbStage == 32) {
                    matchNearbyPoints(searchLevel, "1");
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only the temporarily-unavailable status produces a toast; other statuses are ignored.
        if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            ToastUtil.showToast(this, getString(R.string.gps_signal_unavailable));
        }
    }

    /**
     * Needs a login. It saves a map screenshot on a worker thread, then posts a SharingTrackEvent
     * with the image path on EventBus; the record to upload comes back through onSharingTrack. A
     * failed save shows a toast on the UI thread.
     */
    private void shareMapScreenshot() {
        if (!UserSession.getInstance(this).isLoggedIn()) {
            startActivity(LoginActivity.class);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    aMap.getMapScreenShot(new MapUtil.MapScreenshotSaver() {
                        @Override
                        protected void onSaveFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(BaseClimbActivty.this, getString(R.string.shared_failed));
                                }
                            });
                        }

                        @Override
                        protected void onSaveSucceeded(File savedImage) {
                            EventBus.getDefault().post(new SharingTrackEvent(BaseClimbActivty.class, savedImage.getAbsolutePath()));
                        }
                    });
                }
            });
        }
    }

    /**
     * Last zoom level seen; loaded in initMap and updated by saveMapZoom.
     */
    private float savedZoom;

    /**
     * Updates savedZoom and writes it to shared preferences on the executor, off the UI thread.
     */
    private void saveMapZoom(final CameraPosition position) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                savedZoom = position.zoom;
                SharedPrefsHelper.saveMapMultiple(BaseClimbActivty.this, savedZoom);
            }
        });
    }

    @Override
    public void onProviderDisabled(String provider) {
        ToastUtil.showToast(this, getString(R.string.gps_disabled));
    }

    @Override
    public void onProviderEnabled(String provider) { }


    /**
     * Dispatcher callback carrying the finished record; it starts the upload, and sharing happens
     * only after the upload succeeds.
     */
    @Override
    public void onSharingTrack(TrajectoryRecordDto record) {
        uploadTrajectory(record);
    }

    /**
     * Handle of the upload in flight; cancelUpload uses it so a new upload or onDestroy stops the
     * old one.
     */
    private Callback.Cancelable uploadCancelable;

    /**
     * Cancels only an upload that is still pending, then drops the handle.
     */
    private void cancelUpload() {
        if (uploadCancelable != null && !uploadCancelable.isCancelled()) {
            uploadCancelable.cancel();
            uploadCancelable = null;
        }
    }

    /**
     * Cancels any earlier upload first, so only one is in flight. A serverId of -1 is sent as 0,
     * and empty image or trajectory paths are sent as null files instead of files with empty
     * paths.
     */
    private void uploadTrajectory(final TrajectoryRecordDto record) {
        cancelUpload();
        final UserInfoDto userInfo = UserSession.getInstance(this).getUserInfo();
        uploadCancelable = DynamicService.getTrajectoryApi().uploadTrajectory(userInfo.getToken(),
                record.getServerId()==-1?0:record.getServerId(), userInfo.getOpenId(),
                record.getProvince(), record.getCity(), record.getTripImpression(),
                record.getStartTime(), record.getSharingTime(), record.getCostTime(),
                record.getEndTime(), record.getStartPointName(), record.getStartPointAltitude(),
                record.getStartPointLongitude(), record.getStartPointLatitude(),
                record.getEndPointName(), record.getEndPointLongitude(), record.getEndPointLatitude(),
                record.getSharingTimeAltitude(), record.getPathLength(),
                record.getAverageVelocity(), record.getCumulativeRise(),
                record.getCumulativeDecrease(), TextUtils.isEmpty(record.getMapImgFile())?null:new File(record.getMapImgFile()),
                TextUtils.isEmpty(record.getTrajectoryFile())?null:new File(record.getTrajectoryFile()),
                record.getIsComplete(), (short) 0,
                new ResultCallback<UploadTrajectoryResponse>(this) {
                    @Override
                    public boolean onResultStart() {
                        return false;
                    }

                    @Override
                    public void onResultSuccess(UploadTrajectoryResponse result, boolean isCache) {
                        // Only a non-null response with reCode "0" counts as success; anything
                        // else shows the share-failed toast.
                        if (result == null || !"0".equals(result.getReCode())) {
                            ToastUtil.showToast(BaseClimbActivty.this, getString(R.string.shared_failed));
                        } else {
                            // Marks the record uploaded and stores the server's id before saving,
                            // so the share link uses that id.
                            record.setHasUploaded("1");
                            record.setServerId(result.getId());
                            ClimbMountainRecordDao.getInstance().saveOrUpdate(record);
                            shareTrajectory(record);
                        }
                    }
                });

    }

    private void shareTrajectory(TrajectoryRecordDto record) {
        // A path length of 0 blocks sharing; any positive length passes.
        if (record.getPathLength() / 1000.0 == 0.0) {
            ToastUtil.showToast(this, "轨迹长度为0,不能分享");
            return;
        }
        UserInfoDto userInfoDto = UserSession.getInstance(this).getUserInfo();
        // Prefers the app-specific avatar URL and falls back to the general one when it is empty.
        String headUrl = TextUtils.isEmpty(userInfoDto.getHeadImgUrlPashanqu())?
                userInfoDto.getHeadImgUrl():userInfoDto.getHeadImgUrlPashanqu();
        // The title gives the distance in kilometers with two decimals: a path length of 5230
        // shows as 5.23.
        new ShareDialog.Builder().setContext(this)
                .setUrl(String.format(Locale.CHINA,
                        "http://trace.example/html/trace_share.html?id=%d",
                        record.getServerId()))
                .setImageUrl(headUrl)
                .setTitle(String.format(Locale.CHINA, "今天我完成[%s-%s]徒步，徒步里程%.2f公里",
                        record.getStartPointName(), record.getEndPointName(),
                        record.getPathLength() / 1000.0))
                .setSummary("我分享了运动轨迹,来看看吧")
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartTimer(ClimbStartTimerEvent event) {
        // Delivered on the main thread, so the start time can be written to the view directly.
        startPointTimeText.setText(getString(R.string.start_point_time, event.getStartTime()));
    }

    /**
     * 已爬行距离
     */
    protected double climbedDistance = 0;
    /**
     * Updated from onRecordUpdate on the UI thread. cumulativeDecrease feeds downSum in fillTopRecord.
     */
    protected int currentAltitude;
    /**
     * Latest totals from onRecordUpdate; cumulativeDecrease is also read by the worker thread in
     * fillTopRecord.
     */
    protected int cumulativeRise;
    protected int cumulativeDecrease;
    // 16：匹配起点，32：匹配山顶，0：记录轨迹
    protected int climbStage = 16;

    /**
     * 记录数据更新
     */
    @Override
    public void onRecordUpdate(ClimbRecordUpdateEvent event) {
        // Formats distance by size: under 1000 m it shows meters with one decimal (850.4 gives
        // "850.4m"); otherwise kilometers with two decimals (2346 gives "2.35km"). The fields are
        // also updated on the UI thread, so confirmEndClimb and the share button see the latest
        // values.
        final double distance = event.getDistance();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (distance < 1000) {
                    climbedDistanceText.setText(String.format(Locale.CHINA, "%.1fm", distance));
                } else {
                    climbedDistanceText.setText(String.format(Locale.CHINA, "%.2fkm", distance / 1000));
                }
                climbedAltitudeText.setText(String.format("%sm", String.valueOf(event.getAltitude())));
                climbedDistance = distance;
                currentAltitude = event.getAltitude();
                cumulativeDecrease = event.getCumulativeDecrease();
                cumulativeRise = event.getCumulativeRise();
            }
        });
    }

    /**
     * 时间数据更新
     */
    @Override
    public void onTimeUpdate(ClimbTimeUpdateEvent event) {
        // The array holds hours, minutes and seconds in indexes 0 to 2; each is zero-padded to two
        // digits, so 1, 5, 9 show as 01, 05, 09.
        final AtomicIntegerArray timeArray = event.getTimeArray();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                climbedTimeText.setText(getString(R.string.hour_min_sec,
                        String.format(Locale.CHINA, "%02d", timeArray.get(0)),
                        String.format(Locale.CHINA, "%02d", timeArray.get(1)),
                        String.format(Locale.CHINA, "%02d", timeArray.get(2))));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded to it, here and in onPause and onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Releases the map view, any pending upload, GPS updates, the EventBus registration and the
     * dispatcher listeners registered in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        cancelUpload();
        locationManager.removeUpdates(this);
        EventBus.getDefault().unregister(this);
        RecordEventDispatcher.getInstance().removeListeners(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 is used by both report screens, so returning from either shows the
        // climbing layout again.
        if (requestCode == 16) {
            matchSuccessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves to summit matching: shows progress, sets stage 32, re-enables auto matching, disables
     * the controls and restarts the no-fix window. The search then starts after three more fixes.
     */
    protected void switchToTopMode() {
        bottomContainer.setVisibility(View.VISIBLE);
        progressMatchLayout.setVisibility(View.VISIBLE);
        matchFailedLayout.setVisibility(View.GONE);
        climbStage = 32;
        autoMatchEnabled = true;
        setActive(false);
        startNoFixTimeout();
    }

    /**
     * 收到位置更新的通知
     */
    @Override
    public void onMapPointUpdate(final MapPointUpdateEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (trackPolyline == null) {
                    trackPolyline = new PolylineOptions();
                    aMap.addMarker(new MarkerOptions().icon(startPointIcon).position(event.getFromPoint()));
                }
                trackPolyline.add(event.getFromPoint(), event.getToPoint()).width(10).color(Color.GREEN);
                aMap.addPolyline(trackPolyline);
            }
        });

    }

    /**
     * 越界提醒
     */
    @Override
    public void onOutOfRange(OutOfRangeEvent event) {
        // The service reports from its own thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(BaseClimbActivty.this, "当前偏移轨迹超过300米");
            }
        });
    }

    /**
     * 收到恢复地图轨迹的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecoveryMapPoint(RecoveryMapPointEvent event) {
        // Recovered points from an earlier session go in front of any live points already drawn,
        // so the line keeps its order.
        if (trackPolyline == null) {
            trackPolyline = new PolylineOptions();
        }
        if (trackPolyline.getPoints().size() > 0) {
            trackPolyline.getPoints().addAll(0, event.getPoints());
            trackPolyline.width(10).color(Color.GREEN);
        } else {
            trackPolyline.addAll(event.getPoints()).width(10).color(Color.GREEN);
        }
        aMap.addPolyline(trackPolyline);
        // A start marker is placed at the first recovered point; an empty recovery adds the
        // polyline but no marker.
        if (!event.getPoints().isEmpty()) {
            aMap.addMarker(new MarkerOptions().icon(startPointIcon).draggable(false)
                    .position(event.getPoints().get(0)));
        }
    }
}
