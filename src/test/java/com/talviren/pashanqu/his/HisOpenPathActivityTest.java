/*
 * Tests the list of another user's public paths. That user's trajectories are uploaded to the
 * server with their own token, then the viewer logs in and opens the list with the owner's open
 * id. Helpers upload a standard public path, open the list, and count the list requests the server
 * recorded for one offset. The tests cover private paths being left out, a pull refresh after a
 * deletion, and paging stopping once a page comes back empty.
 */
package com.talviren.pashanqu.his;

import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PathDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HisOpenPathActivityTest extends AppTestBase {

    @Test
    public void hisPublicPathsOnlyAreListedAndOpenTheirDetail() throws Exception {
        JSONObject him = server.createUser("老王");
        String token = him.getString("token");
        server.call("/client/trajectory/data/up", "token", token, "startPointName", "东门", "endPointName", "主峰",
                "pathLength", 3000, "startTime", 1500000000000L, "endTime", 1500001800000L, "isVisible", 0);
        // isVisible 1 makes this path private; only the other two are expected in the list.
        server.call("/client/trajectory/data/up", "token", token, "startPointName", "私", "endPointName", "密",
                "startTime", 1500000000000L, "isVisible", 1);
        int id = server.call("/client/trajectory/data/up", "token", token, "startPointName", "西门", "endPointName", "主峰",
                "pathLength", 4500, "startTime", 1500000000000L, "endTime", 1500003600000L, "isVisible", 0).getIntValue("id");
        login("小赵");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HisOpenPathActivity.class)
                .putExtra("OTHER_USER_OPENID", him.getString("openId"));
        HisOpenPathActivity page = Robolectric.buildActivity(HisOpenPathActivity.class, start).setup().get();
        final RecyclerView list = page.findViewById(R.id.his_sport_path_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3); // refresh header + 2 paths
        // Child 0 is the refresh header, so child 1 is the first path, and the last upload is
        // expected first.
        assertEquals(id + "号轨迹：西门 - 主峰", ((TextView) list.getChildAt(1).findViewById(R.id.sport_path_title)).getText().toString());
        // 4500 m shows as 4.50km, and the span 1500003600000 − 1500000000000 = 3600000 ms, one
        // hour, as 01小时.
        assertEquals("4.50km", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sport_distance)).getText().toString());
        assertEquals("01小时", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sport_cost)).getText().toString());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the server's trajectory id.
        assertEquals(id, next.getIntExtra("PATH_FIND_ID", 0));
    }

    /**
     * Uploads a public 3000 m path lasting half an hour (1800000 ms) and returns the id the server
     * gave it.
     */
    private static int up(JSONObject him, String start) {
        return server.call("/client/trajectory/data/up", "token", him.getString("token"), "startPointName", start, "endPointName", "主峰",
                "pathLength", 3000, "startTime", 1500000000000L, "endTime", 1500001800000L, "isVisible", 0).getIntValue("id");
    }

    private static LRecyclerView open(JSONObject him) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HisOpenPathActivity.class)
                .putExtra("OTHER_USER_OPENID", him.getString("openId"));
        return Robolectric.buildActivity(HisOpenPathActivity.class, start).setup().get().findViewById(R.id.his_sport_path_list);
    }

    /** How many pages of his paths from this offset the app asked for (answered only, when told). */
    private static int pages(JSONObject him, int start, boolean answered) {
        // Reads under the list's lock, since the server appends to it while the app's requests
        // arrive.
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> "/client/user/trajectory/list".equals(r.getString("path"))
                    && him.getString("openId").equals(r.getString("viewOpenId")) && start == r.getIntValue("start")
                    && (!answered || r.containsKey("reCode"))).count();
        }
    }

    @Test
    public void aRefreshAfterHeRemovedHisLastPathEmptiesTheList() throws Exception {
        JSONObject him = server.createUser("老李");
        int id = up(him, "北门");
        login("小钱");
        LRecyclerView list = open(him);
        waitUntil(() -> items(list) == 1);
        // The deletion happens on the server with the owner's token, so the app's list keeps
        // showing the path until the pull refresh.
        server.call("/client/trajectory/delete", "token", him.getString("token"), "id", id);
        pull(list);
        waitUntil(() -> items(list) == 0);
    }

    @Test
    public void anEmptyPageAfterAFullOneEndsTheLoading() throws Exception {
        JSONObject him = server.createUser("老孙");
        // Twenty paths make a full first page, so the app asks for a second page at offset 20,
        // which comes back empty.
        for (int i = 1; i <= 20; i++) up(him, "第" + i + "条");
        login("小李");
        LRecyclerView list = open(him);
        waitUntil(() -> items(list) == 20);
        // Scrolling far past the end triggers the load of the page at offset 20.
        list.scrollBy(0, 1000000);
        waitUntil(() -> pages(him, 20, true) == 1);
        settle(); // the empty page's reply reaches the screen
        // Scrolling back and down to the end again would load once more if the empty page had not
        // stopped the loading.
        list.scrollBy(0, -1000);
        list.scrollBy(0, 1000000);
        settle(); // time for another request to reach the server
        // Only one request for offset 20 reached the server, answered or not, so the second scroll
        // asked for nothing.
        assertEquals(1, pages(him, 20, false));
        assertEquals(20, items(list));
    }

    /**
     * Pumps the main looper for about half a second of wall time (25 rounds of 20 ms), giving
     * replies and requests time to land where there is no condition to wait on.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
