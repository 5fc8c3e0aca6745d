/*
 * Tests another user's profile page. The other user's post and path are made on the server with
 * that user's token before the viewer logs in; the page, opened with that user's open id, must
 * show the counts, and its three buttons must start the chat, path-list and post-list screens with
 * the ids they need. The second test opens an open id the server doesn't know and checks that the
 * page keeps the name passed in and ignores the message tap.
 */
package com.talviren.pashanqu.his;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.MyDynamicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HisInfoActivityTest extends AppTestBase {

    /**
     * Goes through tap so the 300 ms click filter doesn't drop taps made in quick succession.
     */
    private static void click(HisInfoActivity a, int id) throws InterruptedException {
        tap(a.findViewById(id));
    }

    private static String text(HisInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hisPageShowsHisCountsAndOpensHisPostsPathsAndChat() throws Exception {
        // Created on the server directly, not through login, so the session stays free for the
        // viewing user.
        JSONObject him = server.createUser("老张");
        String his = him.getString("openId");
        server.call("/client/dynamic/publish", "token", him.getString("token"), "dynamicDetail", "山顶日出",
                "imgFile1", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1});
        // A public path of 12345 m, shown below as the mileage.
        server.call("/client/trajectory/data/up", "token", him.getString("token"), "startPointName", "甲",
                "endPointName", "乙", "pathLength", 12345, "startTime", 1500000000000L, "isVisible", 0);
        login("小李");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HisInfoActivity.class)
                .putExtra("OTHER_USER_OPENID", his).putExtra("OTHER_USER_NAME", "老张");
        final HisInfoActivity page = Robolectric.buildActivity(HisInfoActivity.class, start).setup().get();
        // Waiting for the post count to read 1 means the profile reply has been shown; the
        // assertions after it read the other fields without further waits.
        waitUntil(() -> "1".equals(text(page, R.id.trends_tv)));
        assertEquals("老张", text(page, R.id.his_user_name));
        assertEquals("1", text(page, R.id.his_sport_path_container));
        // 12345 m is 12.345 km, shown rounded to two places as 12.35.
        assertEquals("12.35", text(page, R.id.mileage_tv));
        assertEquals(1, ((GridView) page.findViewById(R.id.his_grid)).getAdapter().getCount());
        // The viewer hasn't followed this user, so the button offers to follow.
        assertEquals("关注", text(page, R.id.tv_his_focus));

        click(page, R.id.his_message);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(HisPrivateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(his, chat.getStringExtra("OTHER_USER_OPENID"));
        assertEquals("老张", chat.getStringExtra("PATH_FIND_USER_NAME"));
        assertEquals("1", chat.getStringExtra("FLAG_IS_DELETE"));
        click(page, R.id.his_open_path);
        Intent paths = shadowOf(page).getNextStartedActivity();
        assertEquals(HisOpenPathActivity.class.getName(), paths.getComponent().getClassName());
        assertEquals(his, paths.getStringExtra("OTHER_USER_OPENID"));
        click(page, R.id.his_dynamic_container);
        Intent posts = shadowOf(page).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(his, posts.getStringExtra("OTHER_USER_OPENID"));
    }

    @Test
    public void messageTapIsIgnoredWhileHisProfileIsMissing() throws Exception {
        login("小王");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HisInfoActivity.class)
                .putExtra("OTHER_USER_OPENID", "o-removed-account").putExtra("OTHER_USER_NAME", "老刘");
        final HisInfoActivity page = Robolectric.buildActivity(HisInfoActivity.class, start).setup().get();
        // The server's error for the unknown open id shows as a toast; waiting for it ensures the
        // failed reply was handled before the tap.
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.his_message);
        // No activity starts, since the message button needs the loaded profile.
        assertNull(shadowOf(page).getNextStartedActivity());
        // The name from the intent extra stays on screen after the failed load.
        assertEquals("老刘", text(page, R.id.his_user_name));
    }
}
