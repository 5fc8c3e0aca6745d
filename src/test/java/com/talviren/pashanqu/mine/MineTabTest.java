/*
 * Robolectric tests of the main screen's mine tab against the test server from AppTestBase. Each
 * test seeds server data through server.call, builds MainActivity, switches to the tab with
 * mineTab and reads its views with text. The first test checks the profile card's fields and
 * counts, and checks that its follow entry starts MyFocusActivity. The second opens settings from
 * the tab and logs out there. It then checks that the tab, once the main screen resumes, shows its
 * login view and zeroed counts.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.MyFocusActivity;
import com.talviren.pashanqu.mine.activity.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineTabTest extends AppTestBase {

    /**
     * Byte content sent as the imgFile1 part whenever a test here publishes a post.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10};

    /** The main screen on its mine tab; returns the tab's view. */
    static View mineTab(MainActivity activity) {
        ((RadioButton) activity.findViewById(R.id.mine_homepage)).setChecked(true);
        // Runs the main-thread work queued by checking the button, so the tab is in place before
        // its root view is looked up.
        idle();
        return activity.findViewById(R.id.sl_mine_root);
    }

    /**
     * Casts the view with the given id under root to TextView, so a missing id throws
     * NullPointerException and a non-text view throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTheProfileCardAndOpensItsEntries() throws Exception {
        UserInfoDto me = login("小山");
        server.call("/client/user/data/change", "token", me.getToken(), "city", "泰安市", "signature", "一览众山小");
        JSONObject fan = server.createUser("粉丝");
        server.call("/client/dynamic/user/follow", "token", fan.getString("token"), "followOpenId", me.getOpenId(), "type", "1");
        server.call("/client/dynamic/publish", "token", me.getToken(), "dynamicDetail", "登顶", "imgFile1", PNG);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(activity);
        // Profile data arrives asynchronously. The fan count reaching 1, from the single follow by
        // fan, is taken as the sign that the card has loaded before the other fields are read.
        waitUntil(() -> "1".equals(text(mine, R.id.fans_tv)));
        assertEquals("小山", text(mine, R.id.nickname_tv));
        assertEquals("泰安市", text(mine, R.id.city_tv));
        assertEquals("一览众山小", text(mine, R.id.signature_tv));
        assertEquals("1", text(mine, R.id.trends_tv));
        // 0 because fan follows me, while me follows nobody.
        assertEquals("0", text(mine, R.id.focus_tv));
        // The grid holds one entry for the single post published above.
        assertEquals(1, ((GridView) mine.findViewById(R.id.trends_grid)).getAdapter().getCount());

        tap(mine.findViewById(R.id.my_focus_container));
        assertEquals(MyFocusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndTheMineTabOffersLogin() throws Exception {
        UserInfoDto me = login("要走的人");
        server.call("/client/dynamic/publish", "token", me.getToken(), "dynamicDetail", "再见", "imgFile1", PNG);
        server.call("/client/trajectory/data/up", "token", me.getToken(), "pathLength", 1500, "startTime", 1000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = mineTab(main.get());
        waitUntil(() -> "1".equals(text(mine, R.id.record_tv)) && "1".equals(text(mine, R.id.trends_tv)));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_login).getVisibility());

        tap(mine.findViewById(R.id.setting_icon));
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
        // Pauses and stops the main screen as leaving it for settings would, so that
        // restart().start().resume() below runs its return path.
        main.pause().stop();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, settings).setup().get();
        tap(set.findViewById(R.id.logout));
        assertTrue(set.isFinishing());
        assertFalse(UserSession.getInstance(set).isLoggedIn());

        // Returning to the main screen after logout is what refreshes the tab; idle runs the
        // resulting UI work before the checks.
        main.restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.login_container).getVisibility());
        // Counts drop to 0 although the post and the track still exist on the server, because no
        // one is logged in any more.
        assertEquals("0", text(mine, R.id.trends_tv));
        assertEquals("0", text(mine, R.id.record_tv));
    }
}
