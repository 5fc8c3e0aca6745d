/*
 * Lets the user choose a gender and save it to the server. initViews preselects a radio button
 * from the cached UserSession info, and closes the screen if there is none. On save, the checked
 * button is mapped to "1" or "2" and sent with the session token through changeUserData. On
 * success, the returned user info replaces the cached copy and the screen closes.
 */
package com.talviren.pashanqu.mine.activity.set;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UserResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑性别界面
 */
@ContentView(R.layout.activity_gender)
public class ChooseGenderActivity extends BaseActivity {
    @ViewInject(R.id.gender_rg)
    RadioGroup genderGroup;
    @ViewInject(R.id.man_rb)
    RadioButton manRadio;
    @ViewInject(R.id.woman_rb)
    RadioButton womanRadio;

    private void saveGender(String sex) {
        // Only the sex slot is filled; the other data slots stay null, and other screens fill
        // them.
        DynamicService.getUserApi().changeUserData(UserSession.getInstance(this).getToken(), sex, null, null, null, null, null, new ResultCallback<UserResponse>(this) {
            @Override
            public void onResultSuccess(UserResponse userResponse, boolean isCache) {
                UserSession.getInstance(ChooseGenderActivity.this).updateUserInfo(userResponse.getUserInfo());
                ChooseGenderActivity.this.finish();
            }
        });
    }

    @Event({R.id.activity_back, R.id.save_gender_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.save_gender_tv:
                // If neither button is checked, the break exits the switch before saveGender runs,
                // so nothing is sent.
                String sex = null;
                if (manRadio.isChecked()) {
                    sex = "1";
                } else if (womanRadio.isChecked()) {
                    sex = "2";
                } else {
                    showToast(R.string.mine_please_select_sex);
                    break;
                }
                saveGender(sex);
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        UserSession userSession = UserSession.getInstance(this);
        UserInfoDto userInfoDto = userSession.getUserInfo();
        if (userInfoDto == null) {
            finish();
        } else {
            int sexId = userInfoDto.getSexId();
            // A sexId of 0 leaves both buttons unchecked.
            if (sexId == 0) {
                genderGroup.clearCheck();
            } else {
                // A sexId of 1 selects child 0. Any other non-zero value, such as 2, selects child
                // 2, so the cast depends on that layout position holding the second radio button.
                RadioButton radioButton = (RadioButton) genderGroup.getChildAt(sexId == 1 ? 0 : 2);
                radioButton.setChecked(true);
            }
        }
    }
}
