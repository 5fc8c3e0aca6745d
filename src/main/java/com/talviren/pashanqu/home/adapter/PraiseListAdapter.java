/*
 * Lists the users who liked a post in a RecyclerView, reusing the fans-list row layout. Each row
 * shows a nickname and a circular avatar from the record's UserInfoDto. The getNickNamePashanqu
 * and getHeadImgUrlPashanqu values are preferred, and the plain fields are used when they are
 * empty.
 */
package com.talviren.pashanqu.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 点赞用户列表适配器
 */
public class PraiseListAdapter extends ListBaseAdapter<DynamicUserLikeListDto> {
    private LayoutInflater inflater;

    public PraiseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_fans, parent, false);
        return new PraiseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PraiseViewHolder) {
            // dto is used without a null check, so every like record must carry user info. The
            // nickname falls back to getNickname when getNickNamePashanqu is null or empty, since
            // TextUtils.isEmpty covers both cases.
            UserInfoDto dto = items.get(position).getUserInfoDto();
            ((PraiseViewHolder) holder).nickname.setText(TextUtils.isEmpty(dto.getNickNamePashanqu()) ? dto.getNickname() : dto.getNickNamePashanqu());

            // This is the same fallback as the nickname: an empty or null getHeadImgUrlPashanqu
            // loads getHeadImgUrl instead, with default_avatar as the placeholder.
            ImageLoader.getInstance().loadCircle(context, TextUtils.isEmpty(dto.getHeadImgUrlPashanqu()) ? dto.getHeadImgUrl() : dto.getHeadImgUrlPashanqu(), R.drawable.default_avatar, ((PraiseViewHolder) holder).avatar);
        }
    }
    private class PraiseViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_user_nikename)
        TextView nickname;
        @ViewInject(R.id.iv_user_headicon)
        ImageView avatar;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            // Fills nickname and avatar by their view ids; binding dereferences both, so this call
            // must run before any row is bound.
            x.view().inject(this, itemView);
        }
    }
}
