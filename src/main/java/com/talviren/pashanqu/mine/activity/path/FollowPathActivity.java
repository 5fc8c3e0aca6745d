/*
 * Shows a previously recorded climbing trajectory and lets the user follow it as a new climb.
 * initData reads the TrajectoryRecordDto from the launching intent, fills the summary views and
 * passes the trajectory file to drawTrajectory, which parses it on a single background executor
 * and draws the line and start/end markers on the UI thread. The first press of start or pause
 * looks up the stored following record on the same executor, then either offers to resume it or
 * starts FollowingPathService afresh. Both paths end in updateControlsForClimbing, which sets
 * isClimbing. Pause, summit and end act only after that, and many views and helpers used here are
 * inherited from BaseClimbActivty.
 */
package com.talviren.pashanqu.mine.activity.path;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.BaseClimbActivty;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.FollowingPathService;
import com.talviren.pashanqu.climb.service.TrajectoryRecordService;
import com.talviren.pashanqu.util.DateFormatUtil;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.ClimbPauseEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 跟随爬山路线
 */
@ContentView(R.layout.activity_climb_follow)
public class FollowPathActivity extends BaseClimbActivty {
    @ViewInject(R.id.traject_container)
    LinearLayout trajectContainer;
    @ViewInject(R.id.following_record_id)
    TextView recordIdText;
    @ViewInject(R.id.record_path_length)
    TextView pathLengthText;
    @ViewInject(R.id.record_cost_time)
    TextView costTimeText;
    @ViewInject(R.id.record_average_velocity)
    TextView averageVelocityText;
    @ViewInject(R.id.record_up_sum)
    TextView upSumText;
    @ViewInject(R.id.record_down_sum)
    TextView downSumText;

    /**
     * Record received in the launching intent under TRAJECT_RECORD. It is set once in initData and
     * read by every later step, so those steps assume initData has already run.
     */
    private TrajectoryRecordDto trajectoryRecord;
    // 开始循迹前、循迹中、登顶提交和记录信息的布局
    @ViewInject(R.id.line_start)
    View startLayout;
    @ViewInject(R.id.line_climbing)
    View climbingLayout;
    @ViewInject(R.id.line_submit)
    View submitLayout;
    @ViewInject(R.id.line_info)
    View infoLayout;

    /**
     * A single worker thread, so file parsing and database lookups queued here run in submission
     * order and never at the same time as each other.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set on the first press of start or pause and never cleared here. This makes the
     * unfinished-record check and service stop run only once.
     */
    private boolean followStarted;
    /**
     * Becomes true only in updateControlsForClimbing, after a following service has been started.
     * Until then, pause, summit and end presses do nothing.
     */
    private boolean isClimbing;

    private void showStartInfo(TrajectoryRecordDto result) {
        // An empty start mountain name is shown as 自定义, the same label this class sends to the
        // service as province and city.
        String mountainName = TextUtils.isEmpty(result.getStartMountainName()) ? "自定义" : result.getStartMountainName();
        climbTitleText.setText(getString(R.string.start_point, mountainName, result.getStartPointName()));
        startPointAltitudeText.setText(getString(R.string.start_point_altitude, result.getStartPointAltitude()));
        startPointNameText.setText(getString(R.string.start_point_name, mountainName, result.getStartPointName()));
    }

    private void drawTrajectory(final String path) {
        // A null, empty or nonexistent path returns before anything is queued, leaving the map
        // unchanged.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream inputStream = new FileInputStream(path);
                     ByteArrayOutputStream outputStream = new ByteArrayOutputStream();) {
                    // The whole file is read into memory in 1024-byte chunks first, because
                    // JSON.parseArray below parses the complete text in one call.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        outputStream.flush();
                    }
                    final List<LatLng> latLngs = new ArrayList<>();
                    // The file holds a JSON array of TrajectoryPoint objects. Each becomes a
                    // LatLng in the same order, so index 0 is the start and the last index is the
                    // end.
                    List<TrajectoryPoint> trajectoryPointList = JSON.parseArray(outputStream.toString(), TrajectoryPoint.class);
                    // A null or empty list stops here, which also keeps the get(0) calls in the UI
                    // runnable from running on an empty list.
                    if (trajectoryPointList == null || trajectoryPointList.isEmpty()) {
                        ToastUtil.showToast(FollowPathActivity.this, "运动轨迹太短,无法显示");
                        return;
                    }
                    for (TrajectoryPoint point : trajectoryPointList) {
                        latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                    //起点和终点图标
                    final BitmapDescriptor startPointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_start_point);
                    final BitmapDescriptor endPointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_end_point);
                    // Camera moves, the polyline and the markers are posted to the UI thread. Zoom
                    // level 15 is applied after centring on the first point.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLngs.get(0)));//移动地图中心点
                            //地图比例
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                            aMap.addPolyline(new PolylineOptions().
                                    addAll(latLngs).
                                    width(10).color(Color.RED));
                            aMap.addMarker(new MarkerOptions().
                                    icon(startPointIcon).
                                    draggable(false).
                                    position(latLngs.get(0)));

                            // With a single point, index 0 and size - 1 coincide, so both markers
                            // sit at the same position.
                            aMap.addMarker(new MarkerOptions().
                                    icon(endPointIcon).
                                    draggable(false).
                                    position(latLngs.get(latLngs.size() - 1)));
                        }
                    });

                } catch (Exception e) {
                    // Any read or JSON parse failure lands here and shows the
                    // parse_path_point_error message; nothing is drawn.
                    e.printStackTrace();
                    ToastUtil.showToast(FollowPathActivity.this, getString(R.string.parse_path_point_error));
                }
            }
        });
    }

    /**
     * Confirm resumes the stored record. Cancel deletes that record and its trajectory file and then
     * starts a fresh following service.
     */
    private void showUnfinishedRecordDialog(final TrajectoryRecordDto record) {
        new AlertDialog.Builder(this).
                setTitle("提示:")
                .setMessage("您有未完成的循迹记录,是否继续")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resumeRecord();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除原记录
                        ClimbMountainRecordDao.getInstance().deleteTrajectRecordById(record);
                        //开始新的爬山
                        startFollowingService();
                    }
                }).create().show();
    }

    @Event(value = {R.id.start_follow, R.id.exit_follow, R.id.pause_climb, R.id.top_submit, R.id.end_climb, R.id.gps_switch_button,
            R.id.distance_match_button, R.id.mountain_select_button, R.id.altitude_persettings_button, R.id.time_persettings_button,
            R.id.distance_persettings_button, R.id.zoom_button_container})
    private void onClick(View v) {
        // The base class handles the view click first. This switch adds behaviour only for exit,
        // start, pause, summit and end, and leaves the other listed ids to the base.
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.exit_follow:
                finish();
                break;
            // 开始循迹, like the first press of pause: sets followStarted, checks for an unfinished record
            // and stops TrajectoryRecordService. Later presses pause the climb, but only while climbing.
            case R.id.start_follow:
            case R.id.pause_climb:
                if (!followStarted) {
                    followStarted = true;
                    checkUnfinishedRecord();
                    // TrajectoryRecordService is stopped right after the check is queued, so this
                    // runs before the check finishes on the executor.
                    stopService(new Intent(this, TrajectoryRecordService.class));
                } else {
                    if (isClimbing) {//爬山中
                        togglePause();
                        // Besides toggling pause, this makes sure the start panel is hidden and
                        // the climbing panel is shown. It then posts a ClimbPauseEvent tagged with
                        // this activity's class.
                        if (startLayout.getVisibility() == View.VISIBLE) {
                            startLayout.setVisibility(View.GONE);
                        }
                        if (climbingLayout.getVisibility() == View.GONE) {
                            climbingLayout.setVisibility(View.VISIBLE);
                        }

                        EventBus.getDefault().post(new ClimbPauseEvent(this.getClass()));
                    }
                }
                break;
            case R.id.top_submit:
                // Before following starts, the summit button closes the screen. isClimbing is
                // still false at that point, so the next check does nothing.
                if (!followStarted) {
                    finish();
                }
                if (isClimbing) {//爬山中
                    switchToTopMode();
                }
                break;
            case R.id.end_climb:
                if (isClimbing) {//爬山中
                    confirmEndClimb();
                }
                break;
            default:
                break;
        }
    }

    private void fillRecordInfo() {
        drawTrajectory(trajectoryRecord.getTrajectoryFile());
        // A server id of -1 is treated as having no server id, so the local id is shown instead.
        // For example, serverId -1 with id 42 displays 42.
        recordIdText.setText(String.valueOf(trajectoryRecord.getServerId() == -1 ? trajectoryRecord.getId() : trajectoryRecord.getServerId()));
        // Path length is divided by 1000 and shown in km with two decimals; for example, 12340
        // becomes 12.34km.
        pathLengthText.setText(String.format(Locale.CHINA, "%.2fkm", trajectoryRecord.getPathLength() / 1000.0));

        costTimeText.setText(DateFormatUtil.formatDuration(trajectoryRecord.getCostTime()));
        // Average velocity gets the km/h suffix with no conversion, unlike path length above.
        averageVelocityText.setText(String.format(Locale.CHINA, "%.2fkm/h", trajectoryRecord.getAverageVelocity()));
        upSumText.setText(String.valueOf(trajectoryRecord.getCumulativeRise()));
        downSumText.setText(String.valueOf(trajectoryRecord.getCumulativeDecrease()));
    }

    /**
     * The record lookup runs on the executor, and the dialog or service start happens back on the UI
     * thread.
     */
    private void checkUnfinishedRecord() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup uses the id of the passed-in record, so the stored row for this same
                // record decides between resuming and starting fresh.
                final TrajectoryRecordDto result = ClimbMountainRecordDao.getInstance().findFollowingRecordDtoById(trajectoryRecord.getId());
                // The resume dialog appears only for a non-null result whose isComplete flag
                // equals 1. Any other case starts a new service.
                final boolean hasUnfinished = (result != null && result.getIsComplete() == 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasUnfinished)
                            showUnfinishedRecordDialog(result);
                        else {//开启新的爬山服务
                            startFollowingService();
                        }
                    }
                });
            }
        });
    }

    private void startFollowingService() {
        // continueRecord false together with CONTINUE_RECORD false starts a new following session
        // rather than continuing one.
        continueRecord = false;

        // Start info comes from the passed-in record rather than a database copy, unlike in
        // resumeRecord.
        showStartInfo(trajectoryRecord);
        Intent intent = new Intent(this, FollowingPathService.class);
        intent.putExtra("START_MOUNTAIN_ID", trajectoryRecord.getStartMountainId());
        intent.putExtra("START_MOUNTAIN_NAME", trajectoryRecord.getStartMountainName());
        intent.putExtra("START_POINT_NAME", trajectoryRecord.getStartPointName());
        intent.putExtra("START_POINT_ID", trajectoryRecord.getStart_point_id());
        // Province and city are always sent as 自定义 for a followed path.
        intent.putExtra("START_MOUNTAIN_PROVINCE", "自定义");
        intent.putExtra("START_MOUNTAIN_CITY", "自定义");
        // The whole record is attached as a parcelable extra next to the individual start fields.
        intent.putExtra("FOLLOWING_RECORD", trajectoryRecord);
        intent.putExtra("CONTINUE_RECORD", false);
        startService(intent);
        updateControlsForClimbing();
    }

    private void updateControlsForClimbing() {
        endClimbButton.setVisibility(View.VISIBLE);
        pauseClimbButton.setImageResource(R.mipmap.climb_button_pause);
        topSubmitButton.setImageResource(R.mipmap.pause_button_summit);
        endClimbButton.setImageResource(R.mipmap.pause_button_end);

        controlsLayout.setVisibility(View.VISIBLE);
        progressMatchLayout.setVisibility(View.GONE);
        matchSuccessLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        climbingLayout.setVisibility(View.VISIBLE);
        // The summary container becomes INVISIBLE, so it keeps its space, unlike the panels set to
        // GONE.
        trajectContainer.setVisibility(View.INVISIBLE);
        isClimbing = true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.trajectoryRecord = getIntent().getParcelableExtra("TRAJECT_RECORD");
        // climbStage is reset to 0 before the summary is filled. fillRecordInfo also queues the
        // trajectory drawing on the executor, so the map fills in later.
        climbStage = 0;
        fillRecordInfo();
    }


    @Override
    protected void recordSummit(MountainPoint mp) {
        // The panels switch back to the climbing view before the base class records the summit
        // point.
        climbingLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);
        super.recordSummit(mp);
    }

    /**
     * 完成爬山,显示记录提交界面
     */
    @Override
    protected void switchToTopMode() {
        // The base switch runs first. Afterwards only the controls and the submit panel are left
        // visible among the panels touched here.
        super.switchToTopMode();
        controlsLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
        climbingLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
    }

    @Override
    protected void resumeRecord() {
        // Setting continueRecord to true pairs with CONTINUE_RECORD true below, marking this
        // session as a continuation rather than a new start.
        continueRecord = true;

        // This lookup runs on the calling thread, unlike the executor lookup in
        // checkUnfinishedRecord. It re-reads the stored record for its start point and pause flag.
        TrajectoryRecordDto result = ClimbMountainRecordDao.getInstance().findFollowingRecordDtoById(trajectoryRecord.getId());

        setPaused(paused);
        targetLatLng = new LatLng(result.getStartPointLatitude(), result.getStartPointLongitude());
        showStartInfo(result);
        // The stored flag decides the final state: after setPaused runs with the current paused
        // value, it runs again with true only when isPause equals 1.
        setPaused(result.getIsPause() == 1);

        Intent intent = new Intent(this, FollowingPathService.class);
        // The intent extras still come from the passed-in record, not the re-read result. Only the
        // CONTINUE_RECORD value differs from startFollowingService.
        intent.putExtra("START_MOUNTAIN_ID", trajectoryRecord.getStartMountainId());
        intent.putExtra("START_MOUNTAIN_NAME", trajectoryRecord.getStartMountainName());
        intent.putExtra("START_POINT_NAME", trajectoryRecord.getStartPointName());
        intent.putExtra("START_MOUNTAIN_PROVINCE", "自定义");
        intent.putExtra("START_MOUNTAIN_CITY", "自定义");
        intent.putExtra("START_POINT_ID", trajectoryRecord.getStart_point_id());
        intent.putExtra("FOLLOWING_RECORD", trajectoryRecord);
        intent.putExtra("CONTINUE_RECORD", true);
        startService(intent);
        updateControlsForClimbing();

    }
}
