// Stand-in for the WeChat open SDK's WXAPIFactory, playing the WeChat app itself: WeChat counts as
// installed; for an app that called registerApp, a sign-in request is granted with a fresh random
// auth code and a share succeeds; the answer goes to the app's <package>.wxapi.WXEntryActivity in
// an intent, as WeChat would send it, and handleIntent reads it back into a BaseResp for the
// handler. The code is then exchanged at the (replacement) OAuth server, which accepts any code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {

            private String registeredAppId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null) return false; // WeChat answers only a registered app
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_app_id", registeredAppId)
                        .putExtra("wx_err_code", BaseResp.ErrCode.ERR_OK)
                        .putExtra("wx_transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("wx_auth_code", UUID.randomUUID().toString().replace("-", ""))
                            .putExtra("wx_auth_state", ((SendAuth.Req) req).state);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // WeChat answers the app id that asked; an answer for another app id is not this app's
                if (intent == null || !intent.hasExtra("wx_err_code") || !appId.equals(intent.getStringExtra("wx_app_id"))) return false;
                BaseResp resp;
                if (intent.hasExtra("wx_auth_code")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_auth_code");
                    auth.state = intent.getStringExtra("wx_auth_state");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
