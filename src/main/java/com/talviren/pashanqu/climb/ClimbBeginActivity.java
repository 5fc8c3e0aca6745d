/*
 * Climb screen for starting from a custom, non-matched point, built on BaseClimbActivty, whose
 * click handling, layouts and recording methods it extends. notStarted tracks whether recording
 * has begun. The first pause press, the no-match dialog, startClimbRecord and restoreRecord each
 * clear it. initData sets climbStage to 16, and showNearestPoint then offers a dialog for starting
 * without map matching. End closes the page directly before a start and asks for confirmation
 * after one.
 */
package com.talviren.pashanqu.climb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.event.ClimbPauseEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * (非匹配)起点爬山界面
 */
@ContentView(R.layout.activity_climb_begin)
public class ClimbBeginActivity extends BaseClimbActivty {
    /** 是否尚未启动爬山 */
    private boolean notStarted = true;

    /**
     * The base onViewClick runs first for every listed id. This switch adds behaviour only for
     * pause, submit and end.
     */
    @Event({R.id.btn_back,R.id.pause_climb,R.id.top_submit,R.id.end_climb,R.id.start_vice_climb,
            R.id.start_climb,R.id.iv_showlistview,R.id.txt_show_map,R.id.iv_showmap,
            R.id.xa_entrance,R.id.dm_entrance,R.id.gz_entrance})
    private void onClick(View v) {

        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.pause_climb:
                // 暂停爬山或继续
                if (!isActive) return;
                // The first press starts recording without pausing. Every later press pauses or
                // resumes: it toggles the pause state, shows the pause layout and posts a
                // ClimbPauseEvent naming this class.
                if (notStarted) {
                    // 未开始进入点的启动
                    setPaused(false);
                    // Cleared before startCustomPoint, so the next press toggles pause instead of
                    // starting again.
                    notStarted = false;
                    startCustomPoint();
                } else {
                    togglePause();
                    // Each change happens only if the layout is not already in that state, so
                    // repeated presses leave the controls hidden and the pause bar shown.
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        controlsLayout.setVisibility(View.GONE);
                    }
                    if (pauseLayout.getVisibility() == View.GONE) {
                        pauseLayout.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(new ClimbPauseEvent(this.getClass()));
                }
                break;
            case R.id.top_submit:
                // Top mode is ignored while the base reports the screen as inactive.
                if (!isActive) return;
                switchToTopMode();
                break;
            case R.id.end_climb:
                // Before a start nothing has been recorded, so end simply closes the page. After a
                // start it needs an active screen and a confirmation.
                if (notStarted) {
                    finish();
                } else {
                    if (!isActive) return;
                    confirmEndClimb();
                }
                break;
        }
    }
    /** 不需要地图匹配 */
    private void showIgnoreMatchDialog() {
        // Not cancelable, so the user must pick OK or Cancel. Cancel leaves the point list shown
        // and notStarted unchanged.
        new AlertDialog.Builder(this).setMessage(R.string.record_ignore_match_start)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared before startCustomPoint so a later pause press toggles pause
                        // rather than restarting.
                        notStarted = false;
                        startCustomPoint();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Set after the base init. showNearestPoint checks this same value before offering the
        // no-match dialog.
        climbStage = 16;
    }

    @Override
    protected void confirmStartPoint(MountainPoint point) {
        // Shows the pause bar and hides the point list before the base confirms the chosen point.
        pauseLayout.setVisibility(View.VISIBLE);
        pointLayout.setVisibility(View.GONE);
        super.confirmStartPoint(point);
    }

    @Override
    protected void startClimbRecord(MountainPoint point, int climbRecordId) {
        super.startClimbRecord(point, climbRecordId);
        // Set after the base call, so recording is already started when the flag changes.
        notStarted = false;
    }

    @Override
    protected void showNearestPoint(List<MountainPoint> pointList) {
        // The pause bar is hidden while the list of nearby points is shown.
        pauseLayout.setVisibility(View.GONE);
        super.showNearestPoint(pointList);
        if (climbStage == 16) {
            showIgnoreMatchDialog();
        }

    }

    @Override
    protected void switchToTopMode() {
        super.switchToTopMode();
        // Submit and the pause bar are hidden because top mode replaces them.
        topSubmitButton.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.GONE);
    }

    @Override
    protected void restoreRecord() {
        // Cleared before the base restore, so a restored climb treats the next pause press as a
        // toggle.
        pauseLayout.setVisibility(View.VISIBLE);
        notStarted = false;
        super.restoreRecord();
    }
}
