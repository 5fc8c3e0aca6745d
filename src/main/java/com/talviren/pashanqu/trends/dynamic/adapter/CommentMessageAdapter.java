/*
 * Shows the comments on a dynamic in a RecyclerView, with a fixed item_empty_comment row at
 * position 0 ahead of the comment rows. A comment row shows the sender's avatar, name and time.
 * Top-level messages show their text alone, and replies show a reply prefix with the receiver's
 * name coloured before the text. Emoji codes go through EmojiUtil in both cases. Taps on the
 * comment body or on the avatar go to the OnCommentItemClickListener.
 */
package com.talviren.pashanqu.trends.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.util.EmojiUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentMessageAdapter extends ListBaseAdapter<DynamicUserMessageListDto> {

    private LayoutInflater inflater;
    /**
     * Set through setOnCommentItemClickListener; the comment-body click skips a null listener, but
     * the avatar click calls it directly.
     */
    private OnCommentItemClickListener listener;

    public CommentMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // The first row is the empty-comment header
    @Override
    public int getItemCount() {
        // Example: three comments give a count of 4, and with no list the count is 1, so the
        // header row always shows.
        return items == null ? 1 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header row, type 1 a comment row; onCreateViewHolder picks the layout from
        // this value.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header needs no binding, so only comment rows are filled in.
        if (getItemViewType(position) == 1) {
            // Subtract one for the header: adapter position 2 maps to items index 1.
            final DynamicUserMessageListDto message = getItems().get(position - 1);
            if (holder instanceof CommentViewHolder) {
                // The Pashanqu avatar and nickname win when non-empty, otherwise the plain avatar
                // URL and nickname are used; the name also goes to both click callbacks.
                final String avatar = TextUtils.isEmpty(message.getUserInfoDto().getHeadImgUrlPashanqu()) ? message.getUserInfoDto().getHeadImgUrl() : message.getUserInfoDto().getHeadImgUrlPashanqu();
                final String userName = TextUtils.isEmpty(message.getUserInfoDto().getNickNamePashanqu()) ? message.getUserInfoDto().getNickname() : message.getUserInfoDto().getNickNamePashanqu();
                ImageLoader.getInstance().loadCircle(context, avatar, R.drawable.default_avatar, ((CommentViewHolder) holder).avatar);
                ((CommentViewHolder) holder).messageTime.setText(message.getCreateTime());
                ((CommentViewHolder) holder).replyUserName.setText(userName);
                // A pid of 0 marks a top-level comment, shown as its text alone; any other pid is
                // a reply to someone.
                if (message.getPid() == 0) {
                    ((CommentViewHolder) holder).replyMessage.setText(EmojiUtil.replaceEmojiCodes(message.getSendMessage()));
                } else {
                    String reciveUserName = TextUtils.isEmpty(message.getReciveUserInfoDto().getNickNamePashanqu()) ? message.getReciveUserInfoDto().getNickname() : message.getReciveUserInfoDto().getNickNamePashanqu();
                    // With an empty receiver name only the message text is shown.
                    if (!TextUtils.isEmpty(reciveUserName)) {
                        SpannableString name = new SpannableString(reciveUserName);
                        // Only the receiver's name is coloured. The prefix set before it and the
                        // ":" and text appended after it keep the view's own colour.
                        name.setSpan(new ForegroundColorSpan(Color.parseColor("#85DB93")), 0, reciveUserName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ((CommentViewHolder) holder).replyMessage.setText("回复");
                        ((CommentViewHolder) holder).replyMessage.append(name);
                        ((CommentViewHolder) holder).replyMessage.append(":" + EmojiUtil.replaceEmojiCodes(message.getSendMessage()));
                    } else {
                        ((CommentViewHolder) holder).replyMessage.setText(EmojiUtil.replaceEmojiCodes(message.getSendMessage()));
                    }
                }
                ((CommentViewHolder) holder).replyContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the adapter position captured at bind time, which is one more
                            // than the comment's index in items.
                            listener.onCommentClick(message.getId(), message.getOpenId(), userName, position);
                        }
                    }
                });
                ((CommentViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAvatarClick(message.getDynamicId(),message.getOpenId(),userName);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 1 gets the empty-comment header layout.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.item_dynamic_comment, parent, false);
            holder = new CommentViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_empty_comment, parent, false);
            holder = new EmptyViewHolder(itemView);
        }
        return holder;
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The header row's holder, with no views to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_avatar)
        ImageView avatar;
        @ViewInject(R.id.tv_reply_user_name)
        TextView replyUserName;
        @ViewInject(R.id.tv_reply_user_message)
        TextView replyMessage;
        @ViewInject(R.id.tv_message_time)
        TextView messageTime;
        @ViewInject(R.id.reply_content)
        RelativeLayout replyContent;

        public CommentViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * onCommentClick identifies the comment by id and adapter position; onAvatarClick passes the
     * dynamic's id with the sender's openId and display name.
     */
    public interface OnCommentItemClickListener {
        void onCommentClick(int commentId, String openId, String userName, int position);
        void onAvatarClick(int dynamicId,String openId,String userName);
    }
}
