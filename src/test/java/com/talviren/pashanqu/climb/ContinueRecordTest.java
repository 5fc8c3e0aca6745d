/*
 * Checks that a follow record left unfinished is resumed rather than replaced. The follow screen's
 * pause button and dialog start the service, which must show the stored 3.6 km and keep the stored
 * time running. No new record may appear. Uses the saved-track helpers of FinishTrackTest and
 * FollowPathTest.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.mine.activity.path.FollowPathActivity;

import org.junit.Test;

public class ContinueRecordTest extends ClimbTestBase {

    /** A follow record left unfinished 60 s ago after 30 min and 3.6 km, its service gone with the app. */
    static TrajectoryRecordDto unfinished(TrajectoryRecordDto followed) throws Exception {
        long now = System.currentTimeMillis();
        // The start time is 1 860 000 ms (31 minutes) before now; the two points differ by 0.003°
        // of longitude and by 80 m of altitude.
        TrajectoryRecordDto r = FinishTrackTest.savedTrack(now - 1860000, (short) 1,
                new TrajectoryPoint(EAST_LAT, EAST_LNG, 120), new TrajectoryPoint(EAST_LAT, EAST_LNG - 0.003, 200));
        r.setIsFollow((short) 1);
        r.setFollowId(followed.getId());
        // The last timestamp 60 s ago marks when recording stopped.
        r.setCurTimeStamp(now - 60000);
        dao().saveOrUpdate(r);
        return r;
    }

    @Test
    public void continueResumesTheUnfinishedRecordWithItsDistanceAndTime() throws Exception {
        TrajectoryRecordDto followed = FollowPathTest.followed();
        TrajectoryRecordDto left = unfinished(followed);
        final FollowPathActivity screen = FollowPathTest.open(followed);
        screen.findViewById(R.id.pause_climb).performClick();
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        FollowPathTest.runService(screen);

        final TextView distance = screen.findViewById(R.id.tv_climbed_distance);
        final TextView time = screen.findViewById(R.id.tv_climbed_time);
        waitUntil(() -> distance.getText().toString().equals("3.60km"));
        fix(EAST_LAT, EAST_LNG - 0.003, 200);
        // After a fix at the track's last point, the timer must read in minute 31, counted from
        // the start saved 31 minutes earlier.
        waitUntil(() -> time.getText().toString().startsWith("00:31:"));
        TrajectoryRecordDto resumed = dao().findFollowingRecordDtoById(followed.getId());
        // The same id proves the unfinished record was reused, not recreated.
        assertEquals(left.getId(), resumed.getId());
        assertEquals(2, dao().findALLTrajectoryRecord().size()); // the followed track and the resumed one
    }
}
