/*
 * Checks following another user in three places: from his post in the feed, from the list of
 * followed users in MyFocusActivity, and from his own page in HisInfoActivity. Each action is
 * checked both on screen and in the test server's follows store, which follows reads under the
 * server's lock. The first test also checks that unfollowing from the list turns the follow
 * buttons in the feed back on.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.FeedTest.feed;
import static com.talviren.pashanqu.trends.FeedTest.list;
import static com.talviren.pashanqu.trends.FeedTest.publish;
import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.mine.activity.MyFocusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** T2: follow a user from his post in the feed, unfollow him from the list of those one follows; his page toggles. */
public class FollowTest extends AppTestBase {

    /**
     * True if server.follows holds an entry whose from and to match the two openIds.
     */
    private boolean follows(String from, String to) {
        synchronized (server) {
            return server.follows.stream().anyMatch(f -> from.equals(f.getString("from")) && to.equals(f.getString("to")));
        }
    }

    @Test
    public void followFromThePostAndUnfollowFromTheList() throws Exception {
        // Empties the server's posts so the feed holds only the two posts published below.
        FeedTest.noPosts(server);
        JSONObject hiker = server.createUser("山友丁");
        publish(server, hiker, "丁的第一条");
        publish(server, hiker, "丁的第二条");
        UserInfoDto me = login("阿强");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LRecyclerView latest = list(feed(activity, "0"));
        waitUntil(() -> items(latest) == 2);
        // row searches only the rows on screen; with just two posts, both of them are visible.
        View follow = row(latest, R.id.dynamic_content, "丁的第二条").findViewById(R.id.focus_dynamic);
        assertEquals("关注", ((TextView) follow).getText().toString());
        follow.performClick();
        // once the server's answer is in, both of his posts show no follow button
        waitUntil(() -> row(latest, R.id.dynamic_content, "丁的第一条").findViewById(R.id.focus_dynamic).getVisibility() == View.INVISIBLE);
        // The follow is recorded from the user's openId to the hiker's openId.
        assertTrue(follows(me.getOpenId(), hiker.getString("openId")));
        // The post that was tapped hides its button as well.
        assertEquals(View.INVISIBLE, row(latest, R.id.dynamic_content, "丁的第二条").findViewById(R.id.focus_dynamic).getVisibility());

        MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        LRecyclerView followed = focus.findViewById(R.id.my_focus_list);
        // The hiker is the only user being followed, so the list holds one item.
        waitUntil(() -> items(followed) == 1);
        // Tapping the button on the hiker's row unfollows him.
        row(followed, R.id.tv_user_name, "山友丁").findViewById(R.id.tv_focos_btn).performClick();
        // The row is gone once the server has answered.
        waitUntil(() -> items(followed) == 0);
        assertFalse(follows(me.getOpenId(), hiker.getString("openId")));
        // the feed heard of it and offers the follow button again
        assertEquals(View.VISIBLE, row(latest, R.id.dynamic_content, "丁的第一条").findViewById(R.id.focus_dynamic).getVisibility());
    }

    @Test
    public void followStateTogglesOnHisPageWhateverTheSessionCount() throws Exception {
        // This test needs no empty feed, because it only opens the hiker's own page.
        JSONObject hiker = server.createUser("山友戊");
        UserInfoDto me = login("阿华");
        // followed from a post, which leaves the session's follow count at 0
        server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", hiker.getString("openId"), "type", "1");
        // HisInfoActivity reads the hiker's openId and name from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisInfoActivity.class)
                .putExtra("OTHER_USER_OPENID", hiker.getString("openId")).putExtra("OTHER_USER_NAME", "山友戊");
        HisInfoActivity his = Robolectric.buildActivity(HisInfoActivity.class, intent).setup().get();
        TextView button = his.findViewById(R.id.tv_his_focus), fans = his.findViewById(R.id.fans_tv);
        // The button reads "取消关注" once the page has loaded the follow state from the server.
        waitUntil(() -> "取消关注".equals(button.getText().toString()));
        // The user "阿华" is the hiker's only fan, so the count reads 1.
        assertEquals("1", fans.getText().toString());
        tap(button);
        waitUntil(() -> "关注".equals(button.getText().toString()));
        assertFalse(follows(me.getOpenId(), hiker.getString("openId")));
        // The fan count is updated on the page without reloading it.
        assertEquals("0", fans.getText().toString());
        tap(button);
        waitUntil(() -> "取消关注".equals(button.getText().toString()));
        assertTrue(follows(me.getOpenId(), hiker.getString("openId")));
        // A second tap follows again and puts the fan count back to 1.
        assertEquals("1", fans.getText().toString());
    }
}
