/*
 * Tests of WeChat login. The login button starts an activity, that intent is handed to
 * WXEntryActivity as WeChat's reply, and the result is checked in the app's UserSession. One test
 * replaces the session's token on the server, and checks that a screen then clears the session,
 * sends the user to LoginActivity and can log in again. Another delivers the reply to an already
 * running WXEntryActivity through onNewIntent.
 */
package com.talviren.pashanqu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.MyFocusActivity;
import com.talviren.pashanqu.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestBase {

    private static UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Taps the login button and runs WeChat's answer through WXEntryActivity until the session is kept. */
    private static WXEntryActivity loginThroughWechat(Activity login) throws Exception {
        tap(login.findViewById(R.id.login));
        // The intent is handed on unchanged, so its extras serve as WeChat's reply.
        Intent wx = shadowOf(login).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        // Both must hold: the session is kept and the entry screen closes itself.
        waitUntil(() -> session().isLoggedIn() && entry.isFinishing());
        return entry;
    }

    @Test
    public void wechatLoginKeepsTheUserAndToken() throws Exception {
        // Returns the openId of the WeChat account the login will use, with nickname 山风, sex id 2,
        // and province and city.
        String openId = server.setWechatAccount("山风", 2, "四川", "成都");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginThroughWechat(login);
        idle();
        // The server's stored record gives the token the session must hold.
        JSONObject stored = server.users.stream().filter(u -> openId.equals(u.getString("openId"))).findFirst().get();
        UserInfoDto user = session().getUserInfo();
        assertEquals(openId, user.getOpenId());
        assertEquals("山风", user.getNickname());
        assertEquals(2, user.getSexId());
        assertEquals(stored.getString("token"), session().getToken());
        // The login screen closes once login succeeds.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginTimeoutClearsTheSessionAndLoginWorksAgain() throws Exception {
        UserInfoDto me = login("旧会话");
        // another device logs the same account in, so the kept token is no longer known
        server.call("/client/user/wechat/login", "openId", me.getOpenId(), "nickName", "旧会话");
        // Opening a screen that talks to the server with the stale token is what triggers the
        // timeout handling.
        MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        waitUntil(() -> !session().isLoggedIn());
        // The LoginActivity start is read from the application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(focus.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        loginThroughWechat(login);
        // The new login gets a token different from the old one.
        assertFalse(me.getToken().equals(session().getToken()));
    }

    @Test
    public void anAnswerReachingALiveWechatEntryIsHandled() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login));
        Intent wx = shadowOf(login).getNextStartedActivity();
        // WXEntryActivity is singleTask: when it is already up, WeChat's answer comes through onNewIntent
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        entry.newIntent(wx);
        waitUntil(() -> session().isLoggedIn() && entry.get().isFinishing());
    }
}
