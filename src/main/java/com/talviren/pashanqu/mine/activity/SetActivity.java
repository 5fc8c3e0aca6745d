/*
 * A settings screen whose buttons go back, open the feedback or about screens, share the app, or
 * log out. All handling sits in one click method bound to the five view ids. initViews adds
 * nothing to the base class.
 */
package com.talviren.pashanqu.mine.activity;

import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.wxapi.ShareDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_setting)
public class SetActivity extends BaseActivity {

    @Event({R.id.activity_back, R.id.feedback, R.id.about, R.id.logout, R.id.activity_share})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_share:
                // Sharing needs a signed-in session and stored user info; otherwise the tap does
                // nothing.
                UserSession session = UserSession.getInstance(getApplicationContext());
                if (session.isLoggedIn()) {
                    UserInfoDto userInfo = UserSession.getInstance(getApplicationContext()).getUserInfo();
                    if (userInfo != null) {
                        // Uses the app's own avatar URL unless it is null or empty, then falls
                        // back to the other one.
                        String thumbImage = TextUtils.isEmpty(userInfo.getHeadImgUrlPashanqu()) ? userInfo.getHeadImgUrl()
                                : userInfo.getHeadImgUrlPashanqu();
                        // Unlike the record screens, the share link and title here are fixed and
                        // carry no user id.
                        new ShareDialog.Builder()
                                .setContext(this)
                                .setUrl("http://share.example/html/app_share.html")
                                .setImageUrl(thumbImage)
                                .setTitle(getString(R.string.sharing_app_download))
                                .setSummary(getString(R.string.sharing_text))
                                .show();
                    }
                }
                break;
            case R.id.feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.about:
                startActivity(AboutActivity.class);
                break;
            case R.id.logout:
                // The session is cleared before the screen closes.
                UserSession.getInstance(this).logout();
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }
}
