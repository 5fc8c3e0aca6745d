/*
 * Climb screen at an entrance point whose recording runs in CustomStartTrajectService, which is
 * set as recordService before the base initData. On open it queues a background lookup of the last
 * stored trajectory record and restores it if its isComplete flag is 1 and it started less than 24
 * hours ago. Meanwhile the screen switches to top mode. isClimbing separates the first pause
 * press, which stops FollowingPathService and starts a new custom-point climb, from later presses
 * that toggle pause and post ClimbPauseEvent. The start-time and altitude labels are filled from
 * InitialTimeAndAltitudeEvent on the main thread.
 */
package com.talviren.pashanqu.climb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.CustomStartTrajectService;
import com.talviren.pashanqu.climb.service.FollowingPathService;
import com.talviren.pashanqu.event.ClimbPauseEvent;
import com.talviren.pashanqu.event.InitialTimeAndAltitudeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爬山入口点界面
 */
@ContentView(R.layout.activity_point_peak)
public class ClimbPeakPointActivity extends BaseClimbActivty {

    /**
     * Set only by startClimbing, both for a new climb and for a restored one.
     */
    private boolean isClimbing = false;

    /**
     * 结束爬山的布局
     */
    @ViewInject(R.id.line_stop)
    View stopLayout;

    @Event({R.id.btn_back, R.id.pause_climb, R.id.top_submit, R.id.end_climb,R.id.start_vice_climb,
            R.id.start_climb,R.id.iv_showlistview,R.id.txt_show_map,R.id.iv_showmap,
            R.id.xa_entrance,R.id.dm_entrance,R.id.gz_entrance
    }
    )
    private void onClick(View v) {

        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.pause_climb:
                // While climbing, the button toggles pause. Before that, it starts the climb,
                // which needs no active check.
                if (isClimbing) {
                    // 暂停或重新开始爬山
                    if (!isActive) return;
                    togglePause();
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        controlsLayout.setVisibility(View.GONE);
                    }
                    if (pauseLayout.getVisibility() == View.GONE) {
                        pauseLayout.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(new ClimbPauseEvent(this.getClass()));

                } else {
                    // 开始爬山
                    stopService(new Intent(this, FollowingPathService.class));
                    // Starts recording from the current position and sets the running layout.
                    startNewClimb();
                }
                break;
            case R.id.top_submit:
                if (!isActive) return;
                switchToTopMode();
                break;

            case R.id.end_climb:
                // 结束爬山
                if (!isActive) {
                    finish();
                } else if (!isClimbing) {
                    finish();
                } else {
                   confirmEndClimb();
                }
                break;
        }
    }

    /**
     * isPause is the record's stored flag: 1 restores a paused climb, and any other value
     * restores a running one.
     */
    private void startClimbing(short isPause) {
        // Set first, so pause presses after this point toggle instead of starting another climb.
        isClimbing = true;
        if (isPause == 1) {
            setPaused(true);
        } else {
            setPaused(false);
        }
        // Shows the end control and the end-style pause icon, and hides the controls and the
        // submit button for the running climb.
        stopLayout.setVisibility(View.VISIBLE);
        pauseClimbButton.setImageResource(R.mipmap.pause_button_end);
        controlsLayout.setVisibility(View.GONE);
        topSubmitButton.setVisibility(View.GONE);
    }

    private void restoreLastRecord() {
        // The database read runs on the executor; the result is applied on the UI thread because
        // it changes views.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final TrajectoryRecordDto record = ClimbMountainRecordDao.getInstance().findLastRecordDto();
                // Only a record whose isComplete is 1 counts. A null record or any other value
                // skips the restore.
                final boolean isValid = record != null &&
                        record.getIsComplete() == 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 存在轨迹记录
                        if (isValid) {
                            // 记录开始时间在24小时内，则恢复
                            long elapsed = System.currentTimeMillis() - record.getStartTime();

                            // 86400000 ms is 24 hours. A record started 25 hours ago has an
                            // elapsed time of 90000000 ms and is not restored.
                            if (elapsed < 86400000L) {
                                restoreRecord();
                                // The restore runs before startClimbing, so the stored pause flag
                                // is applied on top of the restored state.
                                startClimbing(record.getIsPause());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 自定义起点的记录由 CustomStartTrajectService 完成
        recordService = CustomStartTrajectService.class;
        // recordService must already be set when the base initialises.
        super.initData(savedInstanceState);
        // The restore is queued in the background, so switchToTopMode usually runs first. The
        // restore may later change the same layouts.
        restoreLastRecord();
        switchToTopMode();
    }

    @Override
    protected void confirmStartPoint(MountainPoint point) {
        // Shows the pause bar and hides the point list before the base confirms the chosen point.
        pauseLayout.setVisibility(View.VISIBLE);
        pointLayout.setVisibility(View.GONE);
        super.confirmStartPoint(point);
    }

    @Override
    protected void switchToTopMode() {
        super.switchToTopMode();
        // The pause bar stays hidden in top mode until a climb starts or is restored.
        pauseLayout.setVisibility(View.GONE);
    }

    @Override
    protected void restoreRecord() {
        // Refreshes the views from the last record, continues its recording service and hides
        // submit.
        super.restoreRecord();
        // Submit stays hidden for a restored climb, as in startClimbing.
        topSubmitButton.setVisibility(View.GONE);
    }

    /**
     * CustomStartTrajectService's first fix gives the real start time and altitude of a custom start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitialTimeAndAltitude(InitialTimeAndAltitudeEvent event) {
        // Both values come straight from the event into the formatted string resources.
        startPointTimeText.setText(getString(R.string.start_point_time, event.getTime()));
        startPointAltitudeText.setText(getString(R.string.start_point_altitude, event.getAltitude()));
    }

    protected void startNewClimb() {
        // A new climb always starts unpaused, hence the 0 flag.
        startCustomPoint();
        startClimbing((short) 0);
    }
}
