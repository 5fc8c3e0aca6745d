/*
 * Edits the user's nickname and saves it to the server. initViews closes the screen when no one is
 * logged in, and otherwise fills the input from the cached user info. On save, the trimmed text is
 * checked, then sent alone through changeUserData. On success, the returned user info replaces the
 * cached copy and the screen closes.
 */
package com.talviren.pashanqu.mine.activity.set;

import android.text.TextUtils;
import android.view.View;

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
 * 编辑昵称界面
 */
@ContentView(R.layout.activity_nickname)
public class NickNameActivity extends BaseActivity {
    @ViewInject(R.id.nickname_input_et)
    CustomEditText nicknameInput;

    private void saveNickname(String nickname) {
        // Only the nickname slot is filled; every other data slot is null.
        DynamicService.getUserApi().changeUserData(UserSession.getInstance(this).getToken(), null, null, null, nickname, null, null, new ResultCallback<UserResponse>(this) {
            @Override
            public void onResultSuccess(UserResponse userResponse, boolean isCache) {
                UserSession.getInstance(NickNameActivity.this).updateUserInfo(userResponse.getUserInfo());
                NickNameActivity.this.finish();
            }
        });
    }

    @Event({R.id.activity_back, R.id.delete_all_tv, R.id.save_nickname_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.delete_all_tv:
                nicknameInput.setText("");
                break;
            case R.id.save_nickname_tv:
                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                hideKeyboard(this);
                // Trimming means an input of "  a " becomes "a", which has length 1 and is
                // rejected below.
                String nickname = nicknameInput.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    showToast(R.string.mine_please_input_nickname);
                    break;
                } else if (nickname.length() < 2) {
                    ToastUtil.showToast(this, "昵称不少于2个字");
                    break;
                }
                saveNickname(nickname);
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Returning right after finish stops the code from reading user info that may be absent.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            finish();
            return;
        }
        UserSession userSession = UserSession.getInstance(this);
        UserInfoDto userInfoDto = userSession.getUserInfo();
        // An app-specific nickname is preferred only when it is non-empty; otherwise the general
        // nickname is used, or an empty string when that is null.
        if (userInfoDto.getNickNamePashanqu() != null && !TextUtils.isEmpty(userInfoDto.getNickNamePashanqu())) {
            nicknameInput.setText(userInfoDto.getNickNamePashanqu());
        } else {
            nicknameInput.setText(userInfoDto.getNickname() == null ? "" : userInfoDto.getNickname());
        }
    }
}
