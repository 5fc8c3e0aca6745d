/*
 * Shows another user's profile page. initViews reads the target openId from the intent, shows any
 * passed-in name at once and starts the profile request. Its success callback stores the
 * UserInfoDto in userInfo and bindUserInfo fills the views from it. That field is shared by the
 * click handler, the follow toggle and the blacklist event handler, and the follow and message
 * clicks do nothing until it is set. A follow click goes through toggleFollow to the server, and
 * only a zero result code lets applyFollowState change the button, the fan count and the session's
 * follow count and post FocusOtherUsersEvent.
 */
package com.talviren.pashanqu.his;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicInfoImgDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UserResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.event.BlackOthersEvent;
import com.talviren.pashanqu.event.FocusOtherUsersEvent;
import com.talviren.pashanqu.home.activity.PictureShowActivity;
import com.talviren.pashanqu.mine.activity.MyDynamicActivity;
import com.talviren.pashanqu.trends.dynamic.adapter.PhotoGridAdapter;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.view.TextFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述:他人信息
 */
@ContentView(R.layout.activity_others_info)
public class HisInfoActivity extends BaseActivity {

    @ViewInject(R.id.his_sport_path_container)
    TextView hisSportPathContainer;//公开路线数量
    @ViewInject(R.id.his_user_name)
    TextView hisUserName;//昵称

    @ViewInject(R.id.login_gender)
    TextView loginGender;// 性别

    @ViewInject(R.id.his_user_address)
    TextView hisUserAddress;//市区县

    @ViewInject(R.id.tv_his_focus)
    TextFilterView tvHisFocus;//关注

    @ViewInject(R.id.his_grid)
    GridView hisDynamicGrid;// 他的动态 gridView

    @ViewInject(R.id.tv_his_integral)
    TextView tvHisIntegral;//积分

    @ViewInject(R.id.trends_tv)
    TextView trendsTv;// 动态数量

    @ViewInject(R.id.focus_tv)
    TextView focusTv;// 关注数量

    @ViewInject(R.id.fans_tv)
    TextView fansTv;// 粉丝数量

    @ViewInject(R.id.path_collect_tv)
    TextView pathCollectTv;// 路线收藏数量

    @ViewInject(R.id.record_tv)
    TextView recordTv;// 记录数量

    @ViewInject(R.id.climbing_tv)
    TextView climbingTv;// 登高数量

    @ViewInject(R.id.mileage_tv)
    TextView mileageTv;// 里程数量

    @ViewInject(R.id.climb_tv)
    TextView climbTv;// 爬山数量

    @ViewInject(R.id.his_message)
    TextFilterView mSendMsg;//发送消息

    @ViewInject(R.id.login_avatar)
    ImageView mUserAvatar;//头像

    @ViewInject(R.id.signature_tv)
    TextView mSignature;// 个性签名

    /**
     * Read from the OTHER_USER_OPENID extra in initViews and forwarded unchanged to the open-path,
     * shares and private-message screens.
     */
    private String otherOpenId;//他人OpenId

    /**
     * Null until the profile request succeeds; the follow and message click cases check it before
     * use, and a successful response replaces it.
     */
    private UserInfoDto userInfo;// 其他用户的信息

    /**
     * Handle of the pending profile request, kept so a new load or onDestroy can cancel it.
     */
    private Cancelable mLoadUserRequest;//加载他人信息请求
    /**
     * Chosen in bindUserInfo and reused by the avatar click to open the large picture; it is still
     * null if the avatar is tapped before the profile binds.
     */
    private String headImgUrl;// 他人的头像

    /**
     * setCompoundDrawables draws nothing without explicit bounds, so the drawable's minimum size
     * is set first. A resId of zero or below leaves the view's current drawables as they are.
     */
    private void setLeftDrawable(TextView textView, int resId) {
        Drawable drawable;
        if (resId <= 0) {
            drawable = null;
        } else {
            drawable = this.getResources().getDrawable(resId);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置他人的信息
     */
    private void bindUserInfo(UserInfoDto userInfo) {
        if (userInfo != null) {
            // The app-specific avatar and nickname take priority, and the generic fields are used
            // only when those are null.
            if (userInfo.getHeadImgUrlPashanqu() != null) {
                headImgUrl = userInfo.getHeadImgUrlPashanqu();
            } else {
                headImgUrl = userInfo.getHeadImgUrl();
            }
            ImageLoader.getInstance().loadCircle(this, headImgUrl, R.drawable.shape_login, mUserAvatar);

            if (userInfo.getNickNamePashanqu() != null) {
                hisUserName.setText(userInfo.getNickNamePashanqu());
            } else {
                hisUserName.setText(userInfo.getNickname() == null ? "" : userInfo.getNickname());
            }
            loginGender.setText(userInfo.getSex() == null ? "" : userInfo.getSex());
            // A sexId of 2 picks the female icon; every other value, including unknown ones, shows
            // the male icon.
            setLeftDrawable(loginGender, userInfo.getSexId() == 2 ? R.mipmap.female : R.mipmap.male);
            hisUserAddress.setText(userInfo.getCity() == null ? "" : userInfo.getCity());//城市
            // The total integral value is formatted into the mine_integral string resource rather
            // than shown as a bare number.
            tvHisIntegral.setText(getResources().getString(R.string.mine_integral, userInfo.getIntegralValueAll()));//积分
            mSignature.setText(userInfo.getSignature() == null ? "" : userInfo.getSignature());//签名
            trendsTv.setText(String.valueOf(userInfo.getDynamicCount()));// 分享数量
            focusTv.setText(String.valueOf(userInfo.getFollowCount()));// 关注数量
            fansTv.setText(String.valueOf(userInfo.getFansCount()));// 粉丝数量
            pathCollectTv.setText(String.valueOf(userInfo.getCollectionCount()));// 收藏数量
            recordTv.setText(String.format(Locale.CHINA, "%s", String.valueOf(userInfo.getTrackCount())));// 记录数量
            climbingTv.setText(String.format(Locale.CHINA, "%s", String.valueOf(userInfo.getHeightCount())));// 登高数量
            // Path length is divided by 1000 and shown with two decimals, so 1500 becomes "1.50".
            mileageTv.setText(String.format(Locale.CHINA, "%.2f", userInfo.getPathLengthCount() / 1000d));// 里程数
            climbTv.setText(String.format(Locale.CHINA, "%s", String.valueOf(userInfo.getMountCount())));// 爬山数量
            // On one's own profile the follow and message buttons are hidden.
            if (userInfo.getOpenId().equals(UserSession.getInstance(this).getUserInfo().getOpenId())) {
                tvHisFocus.setVisibility(View.GONE);
                mSendMsg.setVisibility(View.GONE);
            } else {
                tvHisFocus.setVisibility(View.VISIBLE);
                mSendMsg.setVisibility(View.VISIBLE);
                // An isFollow of "1" means the user is already followed, so the button offers to
                // cancel; any other value offers follow.
                if ("1".equals(userInfo.getIsFollow())) {
                    tvHisFocus.setText(R.string.cancel_focus);
                } else {
                    tvHisFocus.setText(R.string.focus);
                }
            }
            hisSportPathContainer.setText(userInfo.getPublicTrajectoryNum() + "");
            // The grid is rebuilt only when the image list is present, and each entry uses the
            // small image URL. A null list leaves any earlier adapter in place.
            if (userInfo.getDynamicInfoImg() != null) {
                PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(HisInfoActivity.this);
                ArrayList<String> imageList = new ArrayList<>();
                List<DynamicInfoImgDto> imageInfo = userInfo.getDynamicInfoImg();
                for (DynamicInfoImgDto dto : imageInfo) {
                    String imageUrl = dto.getSmallImg();
                    imageList.add(imageUrl);
                }
                photoGridAdapter.replaceItems(imageList);
                hisDynamicGrid.setAdapter(photoGridAdapter);
            }
        }
    }

    /**
     * 加载他人信息
     */
    private void loadUserInfo(final String userOpenId) {
        // Cancelling first keeps an older response from overwriting a newer load.
        cancelUserInfoRequest();
        mLoadUserRequest = DynamicService.getUserApi().getOtherUserIndex(UserSession.getInstance(this).getToken(), userOpenId,
                new ResultCallback<UserResponse>(this, "CACHE_KEY_OTHER_USER_INFO", userOpenId) {
                    @Override
                    public boolean onResultStart() {
                        return false;
                    }

                    @Override
                    public void onResultSuccess(UserResponse response, boolean fromCache) {
                        if (response != null) {
                            userInfo = response.getUserInfo();
                            bindUserInfo(userInfo);
                        }
                    }
                });
    }


    /**
     * 关注、取消关注
     * isFollow   1:关注，2：取消
     */
    private void toggleFollow(final String isFollow, final String succes, final String failure) {
        // The requested flag is sent for the loaded user's openId. The response code string is
        // parsed as an int, and only 0 counts as success and goes on to applyFollowState; any
        // other code toasts the failure text. A null response shows nothing.
        DynamicService.getDynamicApi().followUser(UserSession.getInstance(this).getToken(),userInfo.getOpenId(), isFollow, new ResultCallback<BaseResponse>(this) {
            @Override
            public void onResultSuccess(BaseResponse resp, boolean fromCache) {
                if (resp != null) {
                    if (Integer.parseInt(resp.getReCode()) == 0) {
                        ToastUtil.showToast(HisInfoActivity.this, succes);
                        applyFollowState(isFollow);
                    } else {
                        ToastUtil.showToast(HisInfoActivity.this, failure);
                    }
                }
            }
        });
    }

    /**
     * Mirrors the change on screen without refetching.
     */
    private void applyFollowState(String isFollow) {
        // This local shadows the field: it is the signed-in user's session copy, while
        // this.userInfo is the viewed profile.
        UserInfoDto userInfo = UserSession.getInstance(this).getUserInfo();
        // The fan count is read back from the displayed text, so "12" becomes 13 after a follow
        // and 11 after an unfollow.
        int fansCount = Integer.parseInt(fansTv.getText().toString());
        if ("1".equals(isFollow)) {
            userInfo.setFollowCount(userInfo.getFollowCount() + 1);
            tvHisFocus.setText(R.string.cancel_focus);
            this.userInfo.setIsFollow("1");
            fansTv.setText(String.valueOf(fansCount + 1));
        } else {
            // The signed-in user's follow count does not go below zero.
            if (userInfo.getFollowCount() > 0) {
                userInfo.setFollowCount(userInfo.getFollowCount() - 1);
            }
            tvHisFocus.setText(R.string.focus);
            // "2" is the value onClick tests to offer follow again.
            this.userInfo.setIsFollow("2");
            fansTv.setText(String.valueOf(fansCount - 1));
        }
        // Posts the viewed user's new follow flag.
        EventBus.getDefault().post(new FocusOtherUsersEvent(getClass(), this.userInfo.getOpenId(), this.userInfo.getIsFollow()));
        // Saves the changed follow count of the signed-in user back into the session.
        UserSession.getInstance(this).updateUserInfo(userInfo);
    }


    /**
     * 取消他人信息的加载
     */
    private void cancelUserInfoRequest() {
        // Only a request that is still running is cancelled and cleared; a cancelled handle is
        // left for the next load to replace.
        if (mLoadUserRequest != null && !mLoadUserRequest.isCancelled()) {
            mLoadUserRequest.cancel();
            mLoadUserRequest = null;
        }
    }

    @Event({R.id.activity_back, R.id.tv_his_focus, R.id.his_open_path, R.id.his_dynamic_container, R.id.his_message, R.id.login_avatar, R.id.his_reserved})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.tv_his_focus://关注或取消关注
                // The toggle asks for the opposite of the current flag. A flag other than "1" or
                // "2", or a profile that has not loaded, makes the click do nothing.
                if (userInfo != null && "1".equals(userInfo.getIsFollow())) {
                    toggleFollow("2", "取消关注成功", "取消关注失败");
                } else if (userInfo != null && "2".equals(userInfo.getIsFollow())) {
                    toggleFollow("1", "关注成功", "关注失败");
                }
                break;
            case R.id.his_open_path://his公开的路线
                Intent hisOpenPathIntent = new Intent(HisInfoActivity.this, HisOpenPathActivity.class);
                hisOpenPathIntent.putExtra("OTHER_USER_OPENID", otherOpenId);
                startActivity(hisOpenPathIntent);
                break;
            case R.id.his_dynamic_container://他的分享
                Intent intent = new Intent(HisInfoActivity.this, MyDynamicActivity.class);
                // The name comes from the displayed text, which before loading may be the
                // OTHER_USER_NAME extra.
                intent.putExtra("USER_NICK_NAME", hisUserName.getText().toString());
                intent.putExtra("OTHER_USER_OPENID", otherOpenId);
                startActivity(intent);
                break;
            case R.id.his_message:// 消息
                // Ignored until the profile has loaded, as the follow button is.
                if (userInfo == null) {
                    break;
                }
                Intent intentMsg = new Intent(HisInfoActivity.this, HisPrivateActivity.class);
                intentMsg.putExtra("OTHER_USER_OPENID", otherOpenId);
                intentMsg.putExtra("PATH_FIND_USER_NAME",
                        TextUtils.isEmpty(userInfo.getNickNamePashanqu()) ? userInfo.getNickname() : userInfo.getNickNamePashanqu());
                // The blacklist flag goes out as FLAG_IS_DELETE, and onBlackOthers keeps it in
                // sync when the chat screen changes it.
                intentMsg.putExtra("FLAG_IS_DELETE", userInfo.getIsBlack());
                startActivity(intentMsg);
                break;
            case R.id.login_avatar:
                Intent avatarIntent = new Intent(HisInfoActivity.this, PictureShowActivity.class);
                ArrayList<String> url = new ArrayList<>();
                // A one-item list with position 0 opens the picture viewer on the avatar alone.
                url.add(headImgUrl);
                avatarIntent.putStringArrayListExtra("BIG_PIC_URL", url);
                avatarIntent.putExtra("BIG_PIC_URL_POSITION", 0);
                startActivity(avatarIntent);
                break;
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        otherOpenId = getIntent().getStringExtra("OTHER_USER_OPENID");
        String otherUserName = getIntent().getStringExtra("OTHER_USER_NAME");
        if (!TextUtils.isEmpty(otherUserName)) {
            hisUserName.setText(otherUserName);
        }
        // The request starts before EventBus registration, and its result arrives through the
        // callback.
        loadUserInfo(otherOpenId);
        mUserAvatar.setFocusable(true);
        mUserAvatar.setFocusableInTouchMode(true);
        mUserAvatar.requestFocus();
        // Registration here pairs with unregister in onDestroy, and subscribers run on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 同步私信页面中的拉黑状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackOthers(BlackOthersEvent event) {
        // Only events posted from HisPrivateActivity are applied. A true black flag stores "0",
        // and false stores "1".
        if (event.getEventClass() == HisPrivateActivity.class) {
            userInfo.setIsBlack(event.getBlack() ? "0" : "1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late response from binding into a destroyed screen.
        cancelUserInfoRequest();
        EventBus.getDefault().unregister(this);
    }
}
