/*
 * Edits the user's personal signature and saves it to the server. initViews sets up the title
 * layout through the base class helper and fills the input from the cached user info, closing the
 * screen when there is none. On save, the trimmed text is validated and sent alone through
 * changeUserData. The cached info is replaced and the screen closes only on a "0" reCode.
 */
package com.talviren.pashanqu.mine.activity.set;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UserResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.view.CustomEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑个性签名界面
 */
@ContentView(R.layout.activity_signal)
public class SignalActivity extends BaseActivity {
    @ViewInject(R.id.signature_input_et)
    CustomEditText signatureInput;
    /**
     * Passed to setupScrollableLayout in initViews together with the LinearLayout params class.
     */
    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;

    private void saveSignature(String signature) {
        // Only the signature slot is filled; every other data slot is null.
        DynamicService.getUserApi().changeUserData(UserSession.getInstance(this).getToken(), null, null, null, null, signature, null, new ResultCallback<UserResponse>(this) {
            @Override
            public void onResultSuccess(UserResponse userResponse, boolean isCache) {
                // Any reCode other than "0", or a null response, leaves the screen open with no
                // message.
                if (userResponse != null && "0".equals(userResponse.getReCode())) {
                    UserSession.getInstance(SignalActivity.this).updateUserInfo(userResponse.getUserInfo());
                    SignalActivity.this.finish();
                }
            }
        });
    }

    @Event({R.id.activity_back, R.id.save_signature_tv, R.id.delete_all_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.save_signature_tv:
                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                hideKeyboard(this);
                String signature = signatureInput.getText().toString().trim();
                if (TextUtils.isEmpty(signature)) {
                    showToast(R.string.mine_please_input_signature);
                    break;
                } else if (signature.length() < 2) {
                    ToastUtil.showToast(this, "签名不少于2个字");
                    break;
                }
                saveSignature(signature);
                break;
            case R.id.delete_all_tv:
                signatureInput.setText("");
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
        UserInfoDto userInfoDto = UserSession.getInstance(this).getUserInfo();
        if (userInfoDto == null) {
            finish();
        } else {
            signatureInput.setText(userInfoDto.getSignature());
        }
    }
}
