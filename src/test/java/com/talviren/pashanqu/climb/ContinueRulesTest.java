/*
 * Checks what happens to an unfinished record when a new climb starts. One test stores a followed
 * track and an unfinished record beside it, discards the old record from the follow screen's
 * dialog, then runs the follow service to show that a new, empty record is made. The other stores
 * a record started 31 minutes earlier and starts timing from the home screen's climb tab. It
 * follows the continue intent into the climb screen and checks that the old distance, time, title
 * and id carry on until the climb is ended.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.mine.activity.path.FollowPathActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** Rules of continuing an unfinished record (C13). */
public class ContinueRulesTest extends ClimbTestBase {

    @Test
    public void discardInTheDialogDropsTheOldRecordAndFollowsAfresh() throws Exception {
        TrajectoryRecordDto followed = FollowPathTest.followed();
        TrajectoryRecordDto left = ContinueRecordTest.unfinished(followed);
        FollowPathActivity screen = FollowPathTest.open(followed);
        screen.findViewById(R.id.pause_climb).performClick();
        // The negative button discards. The assertions just after it show that the row and its
        // point file are both removed at once, before any service has run.
        click(dialogAfter(null), DialogInterface.BUTTON_NEGATIVE);
        assertNull(dao().findTrajectById(left.getId()));
        assertFalse(new File(left.getTrajectoryFile()).exists());
        FollowPathTest.runService(screen);
        fix(EAST_LAT, EAST_LNG, 120);
        // The following record is looked up by the followed track's id. A different id and a zero
        // length show it is a new record, not the discarded one.
        waitUntil(() -> dao().findFollowingRecordDtoById(followed.getId()) != null);
        TrajectoryRecordDto fresh = dao().findFollowingRecordDtoById(followed.getId());
        assertNotEquals(left.getId(), fresh.getId());
        assertEquals(0.0, fresh.getPathLength(), 0);
    }

    @Test
    public void climbTabContinuesARecordLeftUnfinishedWithinADay() throws Exception {
        long now = System.currentTimeMillis();
        // The start is 1,860,000 ms (31 minutes) before now, and isComplete 1 marks the record as
        // still running. savedTrack gives it 3600 m, and the two points lie 0.003° of longitude
        // apart on one latitude.
        TrajectoryRecordDto left = FinishTrackTest.savedTrack(now - 1860000, (short) 1,
                new TrajectoryPoint(EAST_LAT, EAST_LNG, 120), new TrajectoryPoint(EAST_LAT, EAST_LNG - 0.003, 200));
        left.setStartMountainName("香山");
        left.setStartPointName("香山东门");
        // A last timestamp one minute ago keeps the record within a day, which is the case the
        // climb tab offers to continue.
        left.setCurTimeStamp(now - 60000);
        dao().saveOrUpdate(left);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.climb_homepage)).setChecked(true);
        idle();
        tap(main.findViewById(R.id.start_timing));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("CONTINUE_RECORD", false));
        // Robolectric keeps started services in one queue for the application. Draining the home
        // screen's services here leaves the next one taken to belong to the climb screen.
        while (shadowOf(main).getNextStartedService() != null) { } // the home screen's data services
        climb = Robolectric.buildActivity(ClimbBeginActivity.class, open).setup().get();
        // This fix is at the record's last point, so it adds no distance and the screen shows the
        // stored 3600 m as 3.60km.
        fix(EAST_LAT, EAST_LNG - 0.003, 200);
        runStartedService();
        waitUntil(() -> text(R.id.tv_climbed_distance).equals("3.60km"));
        fix(EAST_LAT, EAST_LNG - 0.003, 200);
        // It comes to 31 minutes either way: the start was 1,860,000 ms ago, and the stored 1800 s
        // plus the minute since the last timestamp is 1860 s.
        waitUntil(() -> text(R.id.tv_climbed_time).startsWith("00:31:"));
        assertEquals("起点：[香山]香山东门", text(R.id.climb_title_text));
        assertEquals(left.getId(), lastRecord().getId());

        assertTrue(climb.findViewById(R.id.end_climb).isShown());
        tap(R.id.end_climb);
        // The positive button confirms the end of the continued record, after which the summary
        // screen is started.
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shadowOf(climb).peekNextStartedActivity() != null);
        assertEquals(CompletePathActivity.class.getName(), shadowOf(climb).getNextStartedActivity().getComponent().getClassName());
    }
}
