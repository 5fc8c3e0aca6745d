/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent both pass the current intent to
 * handleWxIntent, which makes the SDK call onResp on this activity. A successful auth response
 * starts a chain of three requests: exchange the code for an access token and openid, fetch the
 * user's profile, then log in to the app's own server through DynamicService. If either WeChat
 * request fails, the user sees a login-failed toast and the activity finishes. The server step
 * finishes the activity once its result is done. On success, the session's user info is updated
 * before a login broadcast goes out. Share responses and error codes simply finish, some after
 * showing a toast.
 */
package com.talviren.pashanqu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.UserResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Resolves the string resource first, because ToastUtil is given a String and not a resource
     * id.
     */
    private void showMessage(int messageId) {
        ToastUtil.showToast(this, getResources().getString(messageId));
    }

    private void requestAccessToken(String code) {
        // The host comes from the system property pashanqu.wxApiUrl when it is set, and otherwise
        // from the default base. The auth code is appended as the last query value before
        // grant_type.
        String requestUrl = System.getProperty("pashanqu.wxApiUrl", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        RequestParams params = new RequestParams();
        params.setUri(requestUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when either key is missing. An error body
                    // without openid therefore takes the login-failed path below.
                    String openid = object.getString("openid").trim();
                    String access_token = object.getString("access_token").trim();
                    // Only a successful parse moves on to the profile request. The activity stays
                    // open while that request is pending.
                    requestUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(R.string.login_failed);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showMessage(R.string.login_failed);
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void requestUserInfo(String accessToken, String openId) {
        // Uses the same overridable host as the token request. lang=zh_CN asks for the profile
        // fields in that locale.
        String requestUrl = System.getProperty("pashanqu.wxApiUrl", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId + "&lang=zh_CN";
        RequestParams params = new RequestParams();
        params.setUri(requestUrl);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Every field is read with getString, so one absent key, such as unionid,
                    // aborts the whole login with a failure toast. A numeric sex value comes back
                    // in its string form.
                    String openid = object.getString("openid");
                    String unionid = object.getString("unionid");
                    String nickname = object.getString("nickname");
                    String sex = object.getString("sex");
                    String headimgurl = object.getString("headimgurl");
                    String country = object.getString("country");
                    String province = object.getString("province");
                    String city = object.getString("city");
                    loginToServer(openid, unionid, nickname, sex, headimgurl, country, province, city);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(R.string.login_failed);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showMessage(R.string.login_failed);
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * The arguments are forwarded in this exact order to wechatLogin, so any reordering must match
     * that API's parameter list.
     */
    private void loginToServer(String openId, String unionId, String nickname, String sex, String headimgrul, String country, String province, String city) {
        DynamicService.getWechatLoginApi().wechatLogin(openId, unionId, nickname, sex, headimgrul, country, province, city, new ResultCallback<UserResponse>(this) {
            @Override
            public void onResultSuccess(UserResponse result, boolean isCache) {
                // The session is updated before the broadcast, so receivers of the login action
                // can already read the new user info.
                UserSession.getInstance(getApplicationContext()).updateUserInfo(result.getUserInfo());
                showMessage(R.string.login_success);
                sendBroadcast(new Intent().setAction("com.talviren.pashanqu.BROAD_LOGIN_SUCCESS"));
            }

            @Override
            public void onResultFailure(UserResponse result) {
                // Failure reporting is left entirely to ResultCallback's default handling.
                super.onResultFailure(result);
            }

            // This is the only place the server step finishes the activity, and it covers both
            // success and failure.
            @Override
            public void onResultFinished(boolean success) {
                super.onResultFinished(success);
                finish();
            }
        });
    }

    /**
     * A new IWXAPI is created for each incoming intent, with signature checking on. handleIntent
     * dispatches to onReq or onResp on this activity.
     */
    public void handleWxIntent() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.enableTranslucentStatus(this);
        StatusBarHelper.enableTranslucentNavigation(this);
        handleWxIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() inside handleWxIntent would return the launching intent
        // and replay the old response.
        setIntent(intent);
        handleWxIntent();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every branch except ERR_OK finishes at once. On ERR_OK an auth response keeps the
        // activity alive until the network chain ends.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
            case BaseResp.ErrCode.ERR_COMM:
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Log.e("WXEntryActivity", "不支持");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showMessage(R.string.login_user_denied);
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.e("WXEntryActivity", "发送错误");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showMessage(R.string.login_user_cancel);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // An auth response carries the one-time code that requestAccessToken trades for a
                // token. An ERR_OK response that is neither auth nor share matches no branch and
                // does not finish the activity.
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    String code = sendResp.code;
                    requestAccessToken(code);
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    finish();
                }
                break;
            // Any error code not listed above shows the login_back message and closes.
            default:
                showMessage(R.string.login_back);
                finish();
                break;
        }
    }

}
