/*
 * Covers the climb tab's totals and its start button. The first test seeds one climb and one track
 * on the server, plus local rows, and checks that the tab sums both. It then follows the GPS-off
 * dialog to the location settings and back, until ClimbBeginActivity starts a new climb. The
 * second test swaps the fragment's executor so the record lookup waits until the activity is
 * destroyed, then checks that nothing opens.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.MainActivityTest;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.fragments.ClimbFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ClimbDashboardTest extends ClimbTestBase {

    /**
     * Builds a local summit row on mountain 1 from start point 1. endPointId decides whether it
     * counts as a summit: the test's row with 0 is not counted.
     */
    private static ClimbMountainTopDto top(int endPointId, int upSum) {
        ClimbMountainTopDto top = new ClimbMountainTopDto();
        top.setMountainId(1);
        top.setStartPointId(1);
        top.setEndPointId(endPointId);
        top.setUpSum(upSum);
        top.setStartDatetime(System.currentTimeMillis());
        return top;
    }

    @Test
    public void climbTabAddsUnsentRecordsToServerTotalsAndStartsTheClimbOnceGpsIsOn() throws Exception {
        UserInfoDto me = login("山友");
        // The server climb has no rise value, so it adds 1 to the count and nothing to the
        // altitude.
        server.call("/client/climbing/data/upload", "token", me.getToken(), "mountainId", 2, "startPointId", 4,
                "endPointId", 5, "startDatetime", 1000, "endDatetime", 2000);
        server.call("/client/trajectory/data/up", "token", me.getToken(), "pathLength", 1500, "startTime", 1000);
        dao().saveOrUpdate(top(3, 437));
        dao().saveOrUpdate(top(0, 120)); // a start without summit is no summit
        TrajectoryRecordDto path = new TrajectoryRecordDto();
        path.setIsComplete((short) 0);
        path.setPathLength(2500);
        // This unfinished local track's 2500 m is added to the server's 1500 m track.
        dao().saveOrUpdate(path);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.climb_homepage)).setChecked(true);
        idle();
        final TextView count = main.findViewById(R.id.tv_climbed_count);
        // The server totals arrive from xUtils' threads, so the test polls. The count of 2 is the
        // server climb plus the local 437 m summit; the row with end point 0 is left out.
        waitUntil(() -> "2".equals(count.getText().toString()));
        // 437 comes only from the local summit row, because the upload sent no rise and the 120 m
        // row is excluded.
        assertEquals("437", ((TextView) main.findViewById(R.id.tv_climbed_altitude)).getText().toString());
        // 1500 m + 2500 m = 4000 m, shown in kilometres with two decimals.
        assertEquals("4.00", ((TextView) main.findViewById(R.id.tv_path_length)).getText().toString());
        assertEquals("山友", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, tapping start raises a dialog whose positive button opens the location
        // settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(main.findViewById(R.id.start_timing));
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity shadow = shadowOf(main);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is turned on before the settings result is delivered, so the return path starts the
        // climb. That start follows the asynchronous record lookup, hence the polling.
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent climb = shadow.getNextStartedActivity();
        assertEquals(ClimbBeginActivity.class.getName(), climb.getComponent().getClassName());
        // The default is true, so a false value proves the extra was set to false: a new climb,
        // not a continued one.
        assertFalse(climb.getBooleanExtra("CONTINUE_RECORD", true));
    }

    @Test
    public void leavingTheClimbTabDuringTheRecordLookupOpensNothing() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) main.get().findViewById(R.id.climb_homepage)).setChecked(true);
        idle();
        ClimbFragment tab = (ClimbFragment) MainActivityTest.shown(main.get(), ClimbFragment.class);
        // the lookup is held until the screen is gone
        final List<Runnable> held = new ArrayList<>();
        // Replaces the fragment's private executor with one whose execute() only stores the task,
        // so the test decides when the lookup runs.
        Field executor = ClimbFragment.class.getDeclaredField("executor");
        executor.setAccessible(true);
        executor.set(tab, new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        tap(main.get().findViewById(R.id.start_timing));
        // Tapping start queued exactly one task, the lookup.
        assertEquals(1, held.size());
        // The screen is torn down before the held lookup runs, so its result arrives after the
        // activity is destroyed.
        main.pause().stop().destroy();
        held.get(0).run();
        idle();
        // No started activity means the late lookup opened no climb screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
