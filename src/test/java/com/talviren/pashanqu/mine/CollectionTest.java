/*
 * Checks the collected-paths screen, a ViewPager with two lists switched by tabs: paths collected
 * from another user's server uploads, and the user's own local paths. The test seeds two server
 * uploads by another user, collects only one of them and stores one local path. It then polls each
 * page until a path row appears, checks the row's texts, and for the collected row also checks the
 * detail screen it opens.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.activity.CollectedPathActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CollectionTest extends ClimbTestBase {

    /**
     * Asks the pager's adapter for the fragment at the current item and returns the first child of
     * the given list that has a path title view, skipping rows without one. It returns null while
     * the list has no such row, and the callers' polling relies on that.
     */
    private static View row(CollectedPathActivity activity, int list) {
        ViewPager pager = activity.findViewById(R.id.vp_collection);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView rows = page.getView().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_collected_path_path) != null) return rows.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void collectedServerPathsAndLocalPathsAreListedAndOneOpens() throws Exception {
        JSONObject other = server.createUser("领队");
        int id = server.call("/client/trajectory/data/up", "token", other.getString("token"), "startPointName", "南门",
                "endPointName", "摩星岭", "pathLength", 5230, "startTime", 1500000000000L, "isVisible", 0).getIntValue("id");
        server.call("/client/trajectory/data/up", "token", other.getString("token"), "startPointName", "东门",
                "endPointName", "鸣春谷", "pathLength", 2000, "startTime", 1500000000000L, "isVisible", 0);
        UserInfoDto me = login("收藏家");
        server.call("/client/trajectory/collection", "token", me.getToken(), "id", id);
        SportPathTest.localPath("北门", "山顶", 1500);

        CollectedPathActivity activity = Robolectric.buildActivity(CollectedPathActivity.class).setup().get();
        // Each poll advances the main looper by 100 ms, so posted loading work and list updates
        // run before the row is looked for.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row(activity, R.id.path_sport_list) != null;
        });
        View collected = row(activity, R.id.path_sport_list);
        assertEquals("南门--摩星岭", text(collected, R.id.tv_collected_path_path));
        assertEquals("领队", text(collected, R.id.tv_collected_path_nikename));
        // One less than the adapter's count is 1: only the collected path is listed, not the
        // second upload by 领队, which was never collected.
        assertEquals(1, ((RecyclerView) collected.getParent()).getAdapter().getItemCount() - 1);
        collected.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the server id of the collected upload.
        assertEquals(id, detail.getIntExtra("PATH_FIND_ID", 0));

        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(0).select();
        // Selecting tab 0 switches the pager to the local list, which is polled the same way.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row(activity, R.id.local_list) != null;
        });
        View local = row(activity, R.id.local_list);
        assertEquals("北门--山顶", text(local, R.id.tv_collected_path_path));
        // A local path carries the logged-in user's own nickname.
        assertEquals("收藏家", text(local, R.id.tv_collected_path_nikename));
    }
}
