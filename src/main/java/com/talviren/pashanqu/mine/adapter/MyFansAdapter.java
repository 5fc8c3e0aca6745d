/*
 * Lists the users who follow the current user, showing each one's avatar and nickname, and opens
 * HisInfoActivity for that user when the row is tapped. Each row reads one UserInfoDto from items,
 * and the same name choice is made both for display and for the extra passed to the next screen.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.his.HisInfoActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的粉丝的Adapter
 */

public class MyFansAdapter extends ListBaseAdapter<UserInfoDto> {

    private LayoutInflater inflater;

    public MyFansAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof FansViewHolder){
            FansViewHolder viewHolder = (FansViewHolder)holder;
            // items is read directly, so position must be within its bounds.
            final UserInfoDto userInfo = items.get(position);
            // 显示头像
            String iconPath = userInfo.getHeadImgUrlPashanqu() == null ? userInfo.getHeadImgUrl() : userInfo.getHeadImgUrlPashanqu();
            // The app-specific nickname is shown if non-empty, else the general one. The avatar
            // above falls back only when the app URL is null, so an empty app URL is still passed
            // to the loader.
            viewHolder.nameText.setText(TextUtils.isEmpty(userInfo.getNickNamePashanqu()) ? userInfo.getNickname() : userInfo.getNickNamePashanqu());
            ImageLoader.getInstance().loadCircle(context, iconPath, R.drawable.default_avatar, viewHolder.headImage);
            // Each bind sets a new listener in place of the old one, so a recycled row opens the
            // user it now shows. userInfo is final so the listener can capture it.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // context must be able to start an activity. The extras carry the user's
                    // openId and the chosen display name.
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
        View view = inflater.inflate(R.layout.item_my_fans,parent,false);
        return new FansViewHolder(view);
    }


    private class FansViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.iv_user_headicon)  // 用户头像
                ImageView headImage;
        @ViewInject(R.id.tv_user_nikename)  // 用户昵称
                TextView nameText;

        public FansViewHolder(View itemView) {
            super(itemView);
            // Injects headImage and nameText from item_my_fans. FansViewHolder is an inner,
            // non-static class, so each holder also holds a reference to the adapter.
            x.view().inject(this,itemView);
        }
    }
}
