/*
 * Shows one row per reply to the user's posts: the replier's avatar and display name, the reply
 * text with emoji codes replaced, and a trimmed timestamp. onCreateViewHolder always builds a
 * ReplyViewHolder over item_message_reply. onBindViewHolder reads the entry at that position and
 * uses the Pashanqu-specific avatar and nickname fields first, falling back to the plain ones when
 * those are empty.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.util.EmojiUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReplyMessageAdapter extends ListBaseAdapter<DynamicUserMessageListDto> {
    private LayoutInflater inflater;

    public ReplyMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyViewHolder) {
            DynamicUserMessageListDto item = items.get(position);
            String url;
            // An empty or null Pashanqu head image URL means the plain head image URL is used
            // instead.
            if (TextUtils.isEmpty(item.getUserInfoDto().getHeadImgUrlPashanqu())) {
                url = item.getUserInfoDto().getHeadImgUrl();
            } else {
                url = item.getUserInfoDto().getHeadImgUrlPashanqu();
            }
            ((ReplyViewHolder) holder).messageText.setText(EmojiUtil.replaceEmojiCodes(item.getSendMessage()));
            // Removes the last two characters of the time, so "08:15:00.0" shows "08:15:00". Empty
            // or one-character values leave the view's current text in place.
            if (!TextUtils.isEmpty(item.getCreateTime()) && item.getCreateTime().length() >= 2) {
                ((ReplyViewHolder) holder).timeText.setText(item.getCreateTime().substring(0, item.getCreateTime().length() - 2));
            }
            ((ReplyViewHolder) holder).nameText.setText(TextUtils.isEmpty(item.getUserInfoDto().getNickNamePashanqu()) ? item.getUserInfoDto().getNickname() : item.getUserInfoDto().getNickNamePashanqu());
            // Loads the avatar circle-cropped with default_avatar passed as the drawable. The name
            // view on the line above uses the same empty-then-fallback rule for nicknames.
            ImageLoader.getInstance().loadCircle(context, url, R.drawable.default_avatar, ((ReplyViewHolder) holder).avatar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every row; viewType is ignored.
        View itemView = inflater.inflate(R.layout.item_message_reply, parent, false);
        return new ReplyViewHolder(itemView);
    }

    private class ReplyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_user_head)
        ImageView avatar;

        @ViewInject(R.id.tv_user_name)
        TextView nameText;

        @ViewInject(R.id.tv_message)
        TextView messageText;

        @ViewInject(R.id.tv_message_time)
        TextView timeText;


        public ReplyViewHolder(View itemView) {
            super(itemView);
            // Injects the four annotated views from itemView; they are null before this call.
            x.view().inject(this, itemView);
        }
    }
}
