/*
 * Tests the follows and fans lists, which are built on LRecyclerView, whose adapter wraps the real
 * one and adds a refresh header. The helpers lay a list out so its rows can be reached, count the
 * inner adapter's items, and pull to refresh after emptying a list on the server; MessagesTest and
 * MineRulesTest reuse them. Follows are made and undone by calling the server's follow endpoint
 * with type "1" and "2". The app's own unfollow taps are tracked by counting the answered type "2"
 * requests on the server.
 */
package com.talviren.pashanqu.mine;

import static com.talviren.pashanqu.trends.Lists.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.mine.activity.MyFansActivity;
import com.talviren.pashanqu.mine.activity.MyFocusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FollowsFansTest extends AppTestBase {

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Laying the list out at a fixed size makes it create its rows, so the view holder can be
        // found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // row 0 of the LRecyclerView is its refresh header
        return list.findViewHolderForAdapterPosition(position + 1);
    }

    static int rows(RecyclerView list) {
        // The inner adapter's count leaves out the wrapper's extra rows, so it equals the number
        // of data rows.
        return ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Waits for a list's one row, empties the list on the server, pulls it and waits for no rows. */
    static void pullAfterEmptying(RecyclerView list, Runnable empty) throws Exception {
        // The list must first show its one row, so that the pull below has to replace existing
        // rows rather than fill an empty list.
        waitUntil(() -> rows(list) == 1);
        empty.run();
        pull((LRecyclerView) list);
        waitUntil(() -> rows(list) == 0);
    }

    @Test
    public void aRefreshAfterUnfollowingEveryoneEmptiesTheList() throws Exception {
        UserInfoDto me = login("我");
        String a = server.createUser("阿甲").getString("openId");
        server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", a, "type", "1");
        MyFocusActivity activity = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        pullAfterEmptying(activity.findViewById(R.id.my_focus_list),
                () -> server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", a, "type", "2"));
    }

    @Test
    public void myFollowsListOpensAUser() throws Exception {
        UserInfoDto me = login("我");
        JSONObject a = server.createUser("阿甲"), b = server.createUser("阿乙");
        server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", a.getString("openId"), "type", "1");
        server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", b.getString("openId"), "type", "1");
        MyFocusActivity activity = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_focus_list);
        waitUntil(() -> rows(list) == 2);
        // With two follows, the later one, 阿乙, is row 0.
        assertEquals("阿乙", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_user_name)).getText().toString());

        row(list, 0).itemView.performClick();
        Intent his = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisInfoActivity.class.getName(), his.getComponent().getClassName());
        assertEquals(b.getString("openId"), his.getStringExtra("OTHER_USER_OPENID"));
        assertEquals("阿乙", his.getStringExtra("OTHER_USER_NAME"));
    }

    @Test
    public void unfollowingTwoRowsBeforeTheRepliesRemovesThoseTwo() throws Exception {
        UserInfoDto me = login("我");
        for (String name : new String[]{"阿甲", "阿乙", "阿丙"}) {
            server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", server.createUser(name).getString("openId"), "type", "1");
        }
        MyFocusActivity activity = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_focus_list);
        waitUntil(() -> rows(list) == 3);
        // Both buttons are taken before any click, so the second still belongs to 阿乙 after the
        // first row is removed.
        View first = row(list, 0).itemView.findViewById(R.id.tv_focos_btn), second = row(list, 1).itemView.findViewById(R.id.tv_focos_btn);
        long before = unfollowsAnswered();
        first.performClick(); // 阿丙
        // The first reply is left queued on the main looper, so the second tap acts on the list as
        // it stood before any removal.
        awaitUnfollows(before + 1);
        second.performClick(); // 阿乙, tapped before the first reply is handled
        awaitUnfollows(before + 2);
        // Only 阿甲 may be left, which means each reply must remove its own row and not simply the
        // next two rows by position.
        waitUntil(() -> rows(list) == 1);
        assertEquals("阿甲", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_user_name)).getText().toString());
    }

    private static long unfollowsAnswered() {
        // The request list is locked because the server adds to it from its own thread.
        synchronized (server.requests) {
            // A request counts once it is an unfollow (type "2") and carries a reCode, that is,
            // once the server has answered it.
            return server.requests.stream().filter(r -> "2".equals(r.getString("type")) && r.containsKey("reCode")).count();
        }
    }

    /** Waits, without running the main looper, until the server has answered n unfollows and the
     * app has had time to queue the replies. */
    private static void awaitUnfollows(long n) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and throws AssertionError after that.
        long end = System.currentTimeMillis() + 10000;
        while (unfollowsAnswered() < n) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            Thread.sleep(20);
        }
        // The extra 300 ms lets the app's network callback queue its reply on the main looper,
        // which is deliberately not run here.
        Thread.sleep(300);
    }

    @Test
    public void myFansListOpensAFan() throws Exception {
        UserInfoDto me = login("我");
        JSONObject fan = server.createUser("来关注的");
        server.call("/client/dynamic/user/follow", "token", fan.getString("token"), "followOpenId", me.getOpenId(), "type", "1");
        MyFansActivity activity = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_fans_list);
        // The fan followed the logged-in user with their own token and type "1", so the fans list
        // shows them as its one row.
        waitUntil(() -> rows(list) == 1);
        assertEquals("来关注的", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_user_nikename)).getText().toString());
        row(list, 0).itemView.performClick();
        Intent his = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisInfoActivity.class.getName(), his.getComponent().getClassName());
        assertEquals(fan.getString("openId"), his.getStringExtra("OTHER_USER_OPENID"));
    }
}
