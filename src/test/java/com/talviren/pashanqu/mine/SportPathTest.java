/*
 * Tests of MySportPathActivity, which totals the user's uploaded server paths and locally stored
 * ones and shows them on two pager pages, with the unuploaded count in the first tab's label.
 * Shared helpers store a local path (localPath), find the list on the pager's current page
 * (shownList) and its first real row (firstRow). Another helper, through reflection, reloads the
 * unuploaded page and waits for its background read (reloadLocalPage). The tests check the totals,
 * where each row leads, that deleting a local path refreshes the screen, and that the screen can
 * be destroyed while a reload is pending.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.activity.MySportPathActivity;
import com.talviren.pashanqu.mine.fragment.MyUnuploadedPathRecordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

public class SportPathTest extends ClimbTestBase {

    /**
     * Stores an unfinished local path with a fixed 30-minute span: end minus start is 1800000 ms,
     * matching costTime 1800 seconds. The same object is returned so callers can change and save
     * it again, as SavedPathTest does.
     */
    static TrajectoryRecordDto localPath(String start, String end, double metres) {
        TrajectoryRecordDto local = new TrajectoryRecordDto();
        local.setStartPointName(start);
        local.setEndPointName(end);
        local.setPathLength(metres);
        local.setStartTime(1500000000000L);
        local.setEndTime(1500001800000L);
        local.setCostTime(1800);
        local.setIsComplete((short) 0);
        dao().saveOrUpdate(local);
        return local;
    }

    @Test
    public void totalsAddLocalAndServerPathsOneOpensAndADeleteRefreshesTheScreen() throws Exception {
        UserInfoDto me = login("走友");
        int id = server.call("/client/trajectory/data/up", "token", me.getToken(), "startPointName", "南门", "endPointName", "摩星岭",
                "pathLength", 5230, "startTime", 1500000000000L, "endTime", 1500003600000L, "isVisible", 1).getIntValue("id");
        localPath("北门", "山顶", 1500);
        MySportPathActivity activity = Robolectric.buildActivity(MySportPathActivity.class).setup().get();
        final TextView count = activity.findViewById(R.id.tv_path_count);
        TextView distance = activity.findViewById(R.id.tv_path_distance);
        TabLayout tabs = activity.findViewById(R.id.sticklayout_nav_view);
        // 2 means one server path plus one local path have been counted.
        waitUntil(() -> "2".equals(count.getText().toString()));
        // Distance is shown in kilometres: 5230 m plus 1500 m is 6730 m, shown as 6.73.
        assertEquals("6.73", distance.getText().toString());
        assertEquals("未上传(1)", tabs.getTabAt(0).getText().toString());

        // Gives the pager time to lay out its pages before a row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the uploaded page is shown first; its row opens the path's detail from the server
        android.view.View row = firstRow(shownList(activity));
        assertTrue(((TextView) row.findViewById(R.id.sport_path_title)).getText().toString().contains("南门"));
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing it.
        assertFalse(detail.getBooleanExtra("IS_LOCAL_TRAJECT", true));
        assertEquals(id, detail.getIntExtra("PATH_FIND_ID", 0));

        // the local page: its row opens the local record, which is deleted there
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        firstRow(shownList(activity)).performClick();
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertTrue(local.getBooleanExtra("IS_LOCAL_TRAJECT", false));
        PathDetailActivity page = Robolectric.buildActivity(PathDetailActivity.class, local).setup().get();
        // Deleting starts with a confirmation dialog, and pressing its positive button confirms
        // it.
        page.findViewById(R.id.tv_operation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen behind the detail page refreshes after the delete: the count goes from 2 to
        // 1, the distance falls back to the server path's 5230 m, and the unuploaded tab reads
        // (0).
        waitUntil(() -> "1".equals(count.getText().toString()));
        assertTrue(page.isFinishing());
        assertEquals("5.23", distance.getText().toString());
        assertEquals("未上传(0)", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void leavingWhileTheLocalListReloadsClosesCleanly() throws Exception {
        login("走友");
        localPath("北门", "山顶", 1500);
        ActivityController<MySportPathActivity> controller = Robolectric.buildActivity(MySportPathActivity.class).setup();
        // Leaves a reload's result posted to the main looper but not yet delivered.
        reloadLocalPage(controller.get(), MyUnuploadedPathRecordFragment.class);
        // Destroys the screen while that result is pending. idle then delivers it, and the test
        // passes only if nothing throws.
        controller.pause().stop().destroy();
        idle();
    }

    /** Once the local page has shown its first read, reloads it as a delete does and waits until
     * the new read has posted its result (its single-thread executor is idle), without running the
     * main looper. */
    static void reloadLocalPage(FragmentActivity activity, Class<?> page) throws Exception {
        // Each poll advances the main looper by 100 ms, then checks whether the page exists with a
        // view.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the pager adds its pages on a frame
            return localPage(activity, page) != null;
        });
        android.support.v4.app.Fragment f = localPage(activity, page);
        // getMethod finds only public methods, so loadData must be public on page or a superclass.
        page.getMethod("loadData").invoke(f);
        // getDeclaredField finds the field only when it is declared on page's own class, not on a
        // superclass.
        Field executor = page.getDeclaredField("executor");
        // setAccessible lets the field be read whatever its access. The empty task submitted next
        // completes only after the tasks queued before it, so get() returns once the reload's read
        // has run.
        executor.setAccessible(true);
        ((ExecutorService) executor.get(f)).submit(() -> { }).get();
    }

    /**
     * Returns the first attached fragment of the given class whose view has been created, or null.
     * A page without a view is skipped because callers look inside it.
     */
    private static android.support.v4.app.Fragment localPage(FragmentActivity activity, Class<?> page) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /** The list's first row (after a refresh header, if any). */
    static android.view.View firstRow(RecyclerView list) {
        // Throws AssertionError instead of returning null when no child holds a title, so a
        // missing row fails with a clear message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.sport_path_title) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row");
    }

    static RecyclerView shownList(android.app.Activity activity) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.sticklayout_main_view);
        // Asks the pager's adapter for the page at the current item and casts it to a support
        // Fragment. The page's view must already exist, or getView() returns null.
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (RecyclerView) page.getView().findViewById(R.id.path_sport_list);
    }
}
