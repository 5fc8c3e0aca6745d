/*
 * Checks the recording service's rules. Fixes that are too fast or too inaccurate add nothing, and
 * a start or summit point matches only within its own precision and for its own stage. A track
 * under 100 m is discarded together with its file. Fixes come from ClimbTestBase near the 香山 east
 * gate and summit, and matched() repeats the climb screen's 1 km box query.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.TrajectoryRecordService;
import com.talviren.pashanqu.db.MountainPointDao;
import com.talviren.pashanqu.util.MapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class ClimbRulesTest extends ClimbTestBase {

    @Test
    public void onlyPlausibleFixesAddDistanceAscentAndDescent() throws Exception {
        Intent custom = new Intent().putExtra("START_POINT_NAME", "自定义").putExtra("CONTINUE_RECORD", false);
        // Starts the service directly with a custom start name and no continuation, so no point
        // matching is needed.
        Robolectric.buildService(TrajectoryRecordService.class, custom).create().startCommand(0, 1);
        fix(EAST_LAT, EAST_LNG, 120);
        // The first fix sets the record's start time, and later fixes are measured from there.
        waitUntil(() -> lastRecord() != null && lastRecord().getStartTime() != 0);
        walk(EAST_LAT + 0.0001, EAST_LNG, 130);            // +13.3 m, up 10
        walk(EAST_LAT + 0.0101, EAST_LNG, 130);            // 1.1 km in a second: too fast
        Thread.sleep(1000);
        fix(EAST_LAT + 0.0102, EAST_LNG, 125, 150);        // 150 m accuracy: dropped
        walk(EAST_LAT + 0.0103, EAST_LNG, 120);            // +13.3 m, down 5
        // Saves happen off the main thread, so the test waits for the last step's 5 m drop to be
        // stored.
        waitUntil(() -> lastRecord().getCumulativeDecrease() == 5);
        TrajectoryRecordDto saved = lastRecord();
        // 26.69 is the two counted 13.3 m steps; the too-fast and the 150 m accuracy fixes add
        // nothing.
        assertEquals(26.69, saved.getPathLength(), 0.01);
        // Only the 120 to 130 step counts as rise; the later drop goes to the cumulative decrease.
        assertEquals(10, saved.getCumulativeRise());
    }

    /** The point matched from here, as the climb screen's 1 km query finds it, or null. */
    private static String matched(MountainPointDao points, double lat, double lng, String isTop) {
        LatLng here = new LatLng(lat, lng);
        // The box edges are 1 km away at bearings 180, 270, 0 and 90, giving south latitude, west
        // longitude, north latitude and east longitude, in that argument order.
        List<MountainPoint> found = points.findNearbyPoints(here, MapUtil.offsetLatLng(1, here, 180).latitude,
                MapUtil.offsetLatLng(1, here, 270).longitude, MapUtil.offsetLatLng(1, here, 0).latitude,
                MapUtil.offsetLatLng(1, here, 90).longitude, isTop);
        // Only the last entry is examined, so found must not be empty. Its title is returned only
        // when its isLatest flag is "0".
        MountainPoint last = found.get(found.size() - 1);
        return "0".equals(last.getIsLatest()) ? last.getTitle() : null;
    }

    @Test
    public void aPointMatchesOnlyWithinItsPrecisionAndForItsStage() {
        // Reads the points database that freshClimbState copied through UpdateDataService.
        MountainPointDao points = new MountainPointDao(RuntimeEnvironment.getApplication());
        assertEquals("香山东门", matched(points, EAST_LAT - 0.0008, EAST_LNG, "0")); // 89 m, precision 100
        assertNull(matched(points, EAST_LAT - 0.0010, EAST_LNG, "0"));              // 111 m
        assertEquals("香炉峰", matched(points, PEAK_LAT - 0.0007, PEAK_LNG, "1"));   // 78 m, precision 80
        assertNull(matched(points, PEAK_LAT - 0.0008, PEAK_LNG, "1"));              // 89 m
        assertNull(matched(points, PEAK_LAT, PEAK_LNG, "0"));                       // a summit is no start point
    }

    @Test
    public void aTrackUnder100mIsDiscardedWithItsFile() throws Exception {
        startMatchedRecord();
        walk(EAST_LAT + 0.0001, EAST_LNG, 120);
        // The shown distance of 13.3 m, far under 100 m, confirms the single step was counted
        // before ending.
        waitUntil(() -> text(R.id.tv_climbed_distance).equals("13.3m"));
        File track = new File(lastRecord().getTrajectoryFile());
        tap(R.id.end_climb);
        // Confirming the end of a track this short deletes both its record row and its track file.
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);

        assertNull(lastRecord());
        assertFalse(track.exists());
        // Under Robolectric the service's stopSelf() does not destroy it, so the test destroys it.
        // It then waits for the final save and checks that the file is not written again.
        record.destroy(); // it stopped itself
        awaitLastSave(record.get());
        assertFalse(track.exists());
        // After the discard the app is not marked as started, and no further screen is opened.
        assertFalse(MyApp.started);
        assertNull(shadowOf(climb).getNextStartedActivity());
    }
}
