/*
 * Checks the follow service's range rule and its restarts. A fix about 280 m off the track must
 * raise no warning. A second start with CONTINUE_RECORD must keep the three loaded points rather
 * than add more. A service started with a null intent must not throw.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.FollowingPathService;
import com.talviren.pashanqu.mine.activity.path.FollowPathActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** Rules of following a path (C10). */
public class FollowRulesTest extends ClimbTestBase {

    /**
     * Reads a private field of the service by reflection.
     */
    private static Object field(FollowingPathService service, String name) throws Exception {
        Field f = FollowingPathService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(service);
    }

    @Test
    public void within300mOfTheTrackNoWarningAndOneCheckPerService() throws Exception {
        TrajectoryRecordDto followed = FollowPathTest.followed();
        FollowPathActivity screen = FollowPathTest.open(followed);
        screen.findViewById(R.id.pause_climb).performClick();
        final FollowingPathService service = FollowPathTest.runService(screen);
        // 0.0025° of latitude is about 278 m, inside the 300 m limit.
        fix(EAST_LAT + 0.0025, EAST_LNG - 0.003, 200); // about 280 m north of the track
        // The points list is filled in the background, so the wait covers both the record and the
        // loaded points.
        waitUntil(() -> dao().findFollowingRecordDtoById(followed.getId()) != null
                && !((List<?>) field(service, "followedPoints")).isEmpty());
        FollowPathTest.rangeCheck(service);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((List<?>) field(service, "followedPoints")).size());

        // continuing keeps the points (and the one check) of the first start; a sticky restart has no intent
        service.onStartCommand(new Intent(screen, FollowingPathService.class)
                .putExtra("FOLLOWING_RECORD", followed).putExtra("CONTINUE_RECORD", true), 0, 2);
        ((ExecutorService) field(service, "loadExecutor")).submit(() -> { }).get();
        // Running an empty task on the service's loading executor, and waiting for it, gives any
        // load the second start queued there time to run. A second load would then show as more
        // than 3 points.
        assertEquals(3, ((List<?>) field(service, "followedPoints")).size());
        Robolectric.buildService(FollowingPathService.class).create().get().onStartCommand(null, 0, 1);
    }
}
