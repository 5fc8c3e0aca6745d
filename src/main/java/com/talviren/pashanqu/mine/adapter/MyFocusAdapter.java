/*
 * Lists the users the current user follows, each with an avatar, a nickname and a follow button.
 * Tapping the row opens HisInfoActivity, and tapping the button sends an unfollow request. On a
 * success reply the user leaves the list, the list redraws and a FocusOtherUsersEvent is posted so
 * other screens can update. The adapter's context both starts activities and is cast to the
 * Activity the network callback takes, so it must be an Activity.
 */
package com.talviren.pashanqu.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.FocusOtherUsersEvent;
import com.talviren.pashanqu.his.HisInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的关注的Adapter
 */

public class MyFocusAdapter extends ListBaseAdapter<UserInfoDto> {


    private LayoutInflater inflater;

    public MyFocusAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sends followUser with the session token, the target openId and operateId; the only caller
     * passes "2". The two texts are the toasts for success and failure.
     */
    private void unfollow(String operateId, final String openId, final String successText, final String failureText, final UserInfoDto user){
        // The cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        DynamicService.getDynamicApi().followUser(UserSession.getInstance(context).getToken(), openId, operateId, new ResultCallback<BaseResponse>((Activity) context) {
            @Override
            public void onResultSuccess(BaseResponse data, boolean isCache) {
                // A null reply shows no toast and leaves the list unchanged. reCode must parse as
                // an integer, and only 0 counts as success.
                if (data != null) {
                    if (Integer.parseInt(data.getReCode()) == 0) {
                        ToastUtil.showToast(context, successText);
                        // The row's user is removed, not an index: an earlier removal may have
                        // shifted the rows since this one was bound.
                        items.remove(user);
                        // notifyDataSetChanged rebinds every visible row, so each one is bound
                        // again to its item after the removal.
                        notifyDataSetChanged();
                        // The event carries this adapter's class, the user's openId and "2", the
                        // same operate code sent to the server.
                        EventBus.getDefault().post(new FocusOtherUsersEvent(getClass(), openId, "2"));
                    } else {
                        ToastUtil.showToast(context, failureText);
                    }
                }
            }
        });
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FocusViewHolder) {
            // The row's user is captured as final so both listeners below act on that object, not
            // on a position that can change.
            final UserInfoDto userInfo = items.get(position);
            // 显示头像
            String iconPath = userInfo.getHeadImgUrlPashanqu() == null ? userInfo.getHeadImgUrl() : userInfo.getHeadImgUrlPashanqu();
            ImageLoader.getInstance().loadCircle(context, iconPath, R.drawable.default_avatar, ((FocusViewHolder) holder).headImage);
            ((FocusViewHolder) holder).nameText.setText(TextUtils.isEmpty(userInfo.getNickNamePashanqu()) ? userInfo.getNickname() : userInfo.getNickNamePashanqu());
            ((FocusViewHolder) holder).followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes userInfo itself so the success path removes this exact object.
                    unfollow("2",userInfo.getOpenId(),"取消关注成功","取消关注失败",userInfo);
                }
            });
            ((FocusViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the profile screen with the same openId and name choice as the fans
                    // list.
                    Intent intent = new Intent(context, HisInfoActivity.class);
                    intent.putExtra("OTHER_USER_OPENID",userInfo.getOpenId());
                    intent.putExtra("OTHER_USER_NAME",TextUtils.isEmpty(userInfo.getNickNamePashanqu()) ? userInfo.getNickname() : userInfo.getNickNamePashanqu());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_focus, parent, false);
        return new FocusViewHolder(view);
    }


    private class FocusViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_user_head)  // 用户头像
                ImageView headImage;
        @ViewInject(R.id.tv_user_name)  // 用户昵称
                TextView nameText;
        /**
         * A TextView used as the button. Its own click listener takes its taps, so they trigger
         * unfollow, while taps elsewhere on the row open the profile.
         */
        @ViewInject(R.id.tv_focos_btn) // 关注按钮
                TextView followButton;

        public FocusViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
