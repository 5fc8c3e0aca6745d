/*
 * Provides the fixtures for following an earlier track and checks the follow flow end to end.
 * followed stores a three-point track heading west, and open starts the follow screen on it.
 * runService takes the intent the screen started and runs FollowingPathService with it, and
 * rangeCheck invokes the service's private range check at once. The test checks the end markers
 * and camera, the following record, the off-track warning, and that ending leads to the summary
 * screen.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.amap.api.maps.model.Marker;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.FollowingPathService;
import com.talviren.pashanqu.mine.activity.path.FollowPathActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

public class FollowPathTest extends ClimbTestBase {

    /** An earlier track from 香山东门 westwards, as PathDetailActivity hands it to FollowPathActivity. */
    static TrajectoryRecordDto followed() throws Exception {
        // Each step is 0.003° of longitude further west along the same latitude.
        return FinishTrackTest.savedTrack(1400000000000L, (short) 0, new TrajectoryPoint(EAST_LAT, EAST_LNG, 120),
                new TrajectoryPoint(EAST_LAT, EAST_LNG - 0.003, 200), new TrajectoryPoint(EAST_LAT, EAST_LNG - 0.006, 300));
    }

    static FollowPathActivity open(TrajectoryRecordDto followed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowPathActivity.class);
        intent.putExtra("TRAJECT_RECORD", followed);
        return Robolectric.buildActivity(FollowPathActivity.class, intent).setup().get();
    }

    static FollowingPathService runService(FollowPathActivity screen) throws Exception {
        // Robolectric only records service starts, so this waits for the screen's start intent and
        // then creates and starts the service with it.
        waitUntil(() -> shadowOf(screen).peekNextStartedService() != null);
        Intent start = shadowOf(screen).getNextStartedService();
        return Robolectric.buildService(FollowingPathService.class, start).create().startCommand(0, 1).get();
    }

    /** The service's 60 s range check, run now (its points load in the background first). */
    static void rangeCheck(FollowingPathService service) throws Exception {
        Method check = FollowingPathService.class.getDeclaredMethod("checkOutOfRange");
        // The method is private, so reflection makes it callable.
        check.setAccessible(true);
        check.invoke(service);
        // idle lets anything the check posted to the main looper, such as a toast, run before the
        // caller looks.
        idle();
    }

    @Test
    public void followDrawsTheEarlierTrackAndWarnsWhenOffIt() throws Exception {
        TrajectoryRecordDto followed = followed();
        final FollowPathActivity screen = open(followed);
        // The test waits until both end markers are on the map.
        waitUntil(() -> screen.aMap.getMapScreenMarkers().size() == 2);
        List<Marker> ends = screen.aMap.getMapScreenMarkers();
        assertEquals(EAST_LNG, ends.get(0).getPosition().longitude, 1e-9);
        // The first marker is the track's first point and the second is its last, 0.006° further
        // west. The camera centres on the start.
        assertEquals(EAST_LNG - 0.006, ends.get(1).getPosition().longitude, 1e-9);
        assertEquals(EAST_LNG, screen.aMap.getCameraPosition().target.longitude, 1e-9);

        tap(screen.findViewById(R.id.start_follow));
        final FollowingPathService service = runService(screen);
        assertTrue(screen.findViewById(R.id.pause_climb).isShown());
        assertTrue(screen.findViewById(R.id.end_climb).isShown());
        fix(EAST_LAT + 0.0035, EAST_LNG - 0.003, 200); // about 390 m north of the track
        waitUntil(() -> dao().findFollowingRecordDtoById(followed.getId()) != null);
        TrajectoryRecordDto mine = dao().findFollowingRecordDtoById(followed.getId());
        assertEquals(1, mine.getIsFollow());
        // isFollow 1 ties the new record to the followed track, and isComplete 1 means it is still
        // being recorded.
        assertEquals(1, mine.getIsComplete());

        waitUntil(() -> {
            // The check is repeated inside the wait until it warns, because the warning needs
            // points loaded and a position more than 300 m off the track.
            rangeCheck(service);
            return "当前偏移轨迹超过300米".equals(ShadowToast.getTextOfLatestToast());
        });

        for (int i = 1; i <= 5; i++) {
            // Five 0.0002° steps north give the record some distance before it is ended.
            walk(EAST_LAT + 0.0035 + 0.0002 * i, EAST_LNG - 0.003, 200);
        }
        tap(screen.findViewById(R.id.end_climb));
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CompletePathActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheFollowScreen() throws Exception {
        FollowPathActivity screen = open(followed());
        tap(screen.findViewById(R.id.exit_follow));
        assertTrue(screen.isFinishing());
    }
}
