/*
 * Login screen that starts WeChat authorization and closes itself when a login-success broadcast
 * arrives. initViews registers the receiver, the login button's xUtils @Event handler sends the
 * SendAuth request, and onDestroy unregisters the receiver. This activity does not read the
 * authorization result itself; it only waits for that broadcast action.
 */
package com.talviren.pashanqu.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The annotation names the layout that xUtils sets as this activity's content view.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Stays null until initViews registers it, which is why the unregister step checks it first.
     */
    private LoginReceiver receiver = null;

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing from the constant side means a broadcast with a null action simply does
            // not match.
            if ("com.talviren.pashanqu.BROAD_LOGIN_SUCCESS".equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * 微信登录
     */
    private void startWechatLogin() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",
                true);
        // The app id is registered with the SDK before any request is sent through api.
        api.registerApp("YOUR_WX_APP_ID");

        // Without the WeChat app installed, no request is sent and a toast is shown instead.
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user's profile, not only their identity.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            showToast(R.string.login_not_install_wechat);
        }
    }

    /**
     * 注册登录成功的广播接收器
     */
    private void registerLoginReceiver() {
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talviren.pashanqu.BROAD_LOGIN_SUCCESS");
        // Registered at runtime, so the receiver only listens while this activity is alive.
        registerReceiver(receiver, filter);
    }

    /**
     * 注销登录成功的广播接收器
     */
    private void unregisterLoginReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        StatusBarHelper.enableTranslucentNavigation(this);
        // The receiver is registered while the views are set up, before the user can tap login, so
        // a success broadcast can already finish this screen.
        registerLoginReceiver();
    }

    @Event(R.id.login)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                startWechatLogin();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy releases the receiver; otherwise it would stay
        // registered after the activity is gone.
        unregisterLoginReceiver();
        super.onDestroy();
    }
}
