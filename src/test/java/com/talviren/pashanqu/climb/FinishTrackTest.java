/*
 * Provides the shared fixtures for finish-screen tests and checks that a named public track is
 * uploaded. savedTrack writes a track's points as JSON and stores a record with fixed totals.
 * finishScreen opens the finish screen on that record through the "TRAJECT_RECORD" extra, and name
 * fills its three text fields. The test then submits and compares the fake server's new entry and
 * the stored flags.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class FinishTrackTest extends ClimbTestBase {

    /** A stored track with its point file, as the recording service leaves it (ended unless isComplete 1). */
    static TrajectoryRecordDto savedTrack(long startTime, short isComplete, TrajectoryPoint... points) throws Exception {
        // The point file is named by the start time, so two tracks saved with the same start time
        // write to the same file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), startTime + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The points are written as a JSON array in UTF-8.
            out.write(JSON.toJSONString(Arrays.asList(points)).getBytes("UTF-8"));
        }
        TrajectoryRecordDto r = new TrajectoryRecordDto();
        r.setStartTime(startTime);
        // The totals are fixed whatever the points are: 30 minutes, 1800 s, 3600 m, 300 m up, 40 m
        // down and an average speed of 7.2.
        r.setEndTime(startTime + 1800000);
        r.setCostTime(1800);
        r.setPathLength(3600);
        r.setCumulativeRise(300);
        r.setCumulativeDecrease(40);
        r.setAverageVelocity(7.2);
        r.setStartPointName("自定义");
        r.setEndPointName("自定义");
        // The start coordinates come from the first point, so at least one point must be passed.
        // With none, this throws ArrayIndexOutOfBoundsException.
        r.setStartPointLatitude(points[0].getLatitude());
        r.setStartPointLongitude(points[0].getLongitude());
        r.setIsComplete(isComplete);
        r.setTrajectoryFile(file.getAbsolutePath());
        dao().saveOrUpdate(r);
        // The record is read back by the id its save gave it, so callers get the row as stored.
        return dao().findTrajectById(r.getId());
    }

    static CompletePathActivity finishScreen(TrajectoryRecordDto record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletePathActivity.class);
        intent.putExtra("TRAJECT_RECORD", record);
        return Robolectric.buildActivity(CompletePathActivity.class, intent).setup().get();
    }

    static void name(CompletePathActivity a, String start, String end, String desc) {
        ((EditText) a.findViewById(R.id.tv_start_point_name)).setText(start);
        ((EditText) a.findViewById(R.id.tv_end_point_name)).setText(end);
        ((EditText) a.findViewById(R.id.tv_path_desc)).setText(desc);
    }

    @Test
    public void namedPublicTrackIsUploadedAndMarked() throws Exception {
        login("阿山");
        TrajectoryRecordDto track = savedTrack(1500000000000L, (short) 0,
                new TrajectoryPoint(39.9925, 116.1918, 120), new TrajectoryPoint(39.9956, 116.1790, 420));
        CompletePathActivity screen = finishScreen(track);
        // The screen shows 3600 m as 3.60km, 7.2 as 7.20 and 1800 s as 30分.
        assertEquals("3.60km", ((TextView) screen.findViewById(R.id.tv_path_length)).getText().toString());
        assertEquals("7.20", ((TextView) screen.findViewById(R.id.tv_velocity)).getText().toString());
        assertEquals("30分", ((TextView) screen.findViewById(R.id.tv_cost_time)).getText().toString());

        int before = server.trajectories.size();
        name(screen, "香山东门", "香炉峰", "秋天的香山");
        ((CheckBox) screen.findViewById(R.id.ck_visiable)).setChecked(true);
        screen.findViewById(R.id.submit_path_record).performClick();
        // The test waits for the screen to close before counting the server's entries.
        waitUntil(() -> screen.isFinishing());

        assertEquals(before + 1, server.trajectories.size());
        JSONObject up = server.trajectories.get(before);
        assertEquals("香山东门", up.getString("startPointName"));
        assertEquals("香炉峰", up.getString("endPointName"));
        assertEquals("秋天的香山", up.getString("tripImpression"));
        assertEquals(3600.0, up.getDoubleValue("pathLength"), 0.001);
        assertEquals(1800, up.getIntValue("costTime"));
        assertTrue(up.getString("trajectoryFileUrl") != null);
        TrajectoryRecordDto stored = dao().findTrajectById(track.getId());
        // After upload, both flags are "1" and the server's id is kept as the record's serverId.
        assertEquals("1", stored.getHasUploaded());
        assertEquals("1", stored.getIsNeedUpload());
        assertEquals(up.getIntValue("id"), stored.getServerId());
        assertEquals("香炉峰", stored.getEndPointName());
    }
}
