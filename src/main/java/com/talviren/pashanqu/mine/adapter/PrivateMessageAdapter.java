/*
 * Binds a list of UserTalkingDto chat entries to two row layouts. getItemViewType picks a text or
 * an image layout for each entry, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills in the avatar, display name, time and either the message text or the
 * photo. The display name and avatar use the Pashanqu-specific fields and fall back to the plain
 * ones when those are empty. If the adapter was built with clickable true, an avatar tap sends the
 * sender's open id and name to the user listener. A photo tap sends the message target to the
 * photo listener.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.dto.UserTalkingDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.util.EmojiUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PrivateMessageAdapter extends ListBaseAdapter<UserTalkingDto> {
    /**
     * Fixed at construction. When false, onBindViewHolder attaches no click handlers, so neither
     * listener is ever called.
     */
    private boolean clickable = false;

    private LayoutInflater inflater;

    public PrivateMessageAdapter(Context context, boolean clickable) {
        // context is declared in the superclass and is assigned here. The inflater is created once
        // and reused for every row.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickable = clickable;
    }

    /**
     * The click handlers read this field when the tap happens, not when the row is bound. A
     * listener set after rows are bound therefore still receives taps on those rows.
     */
    private OnUserClickListener userClickListener;

    /**
     * Read when a photo is tapped, so it can be set or replaced after binding. A null value makes
     * the tap do nothing.
     */
    private OnPhotoClickListener photoClickListener;


    public void setUserClickListener(OnUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 0 (text row) only when msgType is exactly "0". Any other value, including
        // null, gives type 1, an image row.
        return "0".equals(getItems().get(position).getMsgType()) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        BaseMessageViewHolder holder;
        // The view type from getItemViewType picks the layout. Both holders inherit avatar, name
        // and time from BaseMessageViewHolder, so both layouts must contain those ids.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.item_private_message, parent, false);
            holder = new TextMessageViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_private_img_message, parent, false);
            holder = new ImageMessageViewHolder(itemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click handlers created below can capture this entry and read it when
        // tapped.
        final UserTalkingDto talking = items.get(position);
        String name;
        // Name fallback: an empty or null Pashanqu nickname means the plain nickname is used. For
        // example, "" with nickname "hiker" shows "hiker".
        if (TextUtils.isEmpty(talking.getUserInfo().getNickNamePashanqu())) {
            name = talking.getUserInfo().getNickname();
        } else {
            name = talking.getUserInfo().getNickNamePashanqu();
        }
        if (holder instanceof TextMessageViewHolder) {
            String headImgUrl;
            if (TextUtils.isEmpty(talking.getUserInfo().getHeadImgUrlPashanqu())) {
                headImgUrl = talking.getUserInfo().getHeadImgUrl();
            } else {
                headImgUrl = talking.getUserInfo().getHeadImgUrlPashanqu();
            }
            // Loads the avatar circle-cropped, passing default_avatar as the drawable resource.
            ImageLoader.getInstance().loadCircle(context, headImgUrl, R.drawable.default_avatar, ((TextMessageViewHolder) holder).avatar);
            ((TextMessageViewHolder) holder).nameText.setText(name);
            ((TextMessageViewHolder) holder).messageText.setText(EmojiUtil.replaceEmojiCodes(talking.getMessage()));
            // Drops the last two characters of the timestamp, e.g. "12:30:45.0" shows "12:30:45".
            // If trimming leaves a trailing colon, as "12:30:45" becoming "12:30:", the untrimmed
            // value is shown instead. Values shorter than two characters clear the time view.
            if (!TextUtils.isEmpty(talking.getCreateTime()) && talking.getCreateTime().length() >= 2) {
                String time = talking.getCreateTime().substring(0, talking.getCreateTime().length() - 2);
                if (!time.endsWith(":")) {
                    ((TextMessageViewHolder) holder).timeText.setText(time);
                } else {
                    ((TextMessageViewHolder) holder).timeText.setText(talking.getCreateTime());
                }
            } else {
                ((TextMessageViewHolder) holder).timeText.setText("");
            }
        } else if (holder instanceof ImageMessageViewHolder) {
            String headImgUrl;
            if (TextUtils.isEmpty(talking.getUserInfo().getHeadImgUrlPashanqu())) {
                headImgUrl = talking.getUserInfo().getHeadImgUrl();
            } else {
                headImgUrl = talking.getUserInfo().getHeadImgUrlPashanqu();
            }
            ImageLoader.getInstance().loadCircle(context, headImgUrl, R.drawable.default_avatar, ((ImageMessageViewHolder) holder).avatar);
            ((ImageMessageViewHolder) holder).nameText.setText(name);
            // Loads the message's target string into photoView with ic_placeholder as the
            // drawable. A photo tap reports this same target.
            ImageLoader.getInstance().load(context, talking.getTarget(), R.drawable.ic_placeholder, ((ImageMessageViewHolder) holder).photoView);
            // Uses the same trimming rule as the text row: drop the last two characters unless
            // that leaves a trailing colon.
            if (!TextUtils.isEmpty(talking.getCreateTime()) && talking.getCreateTime().length() >= 2) {
                String time = talking.getCreateTime().substring(0, talking.getCreateTime().length() - 2);
                if (!time.endsWith(":")) {
                    ((ImageMessageViewHolder) holder).timeText.setText(time);
                } else {
                    ((ImageMessageViewHolder) holder).timeText.setText(talking.getCreateTime());
                }
            } else {
                ((ImageMessageViewHolder) holder).timeText.setText("");
            }
            // The photo handler is attached to photoContent, the layout that wraps the image, not
            // to photoView itself.
            if (clickable) {
                ((ImageMessageViewHolder) holder).photoContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (photoClickListener != null) {
                            photoClickListener.onPhotoClick(talking.getTarget());
                        }
                    }
                });
            }
        }
        // Applies to both row types, because avatar belongs to the shared base holder.
        if (clickable) {
            ((BaseMessageViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userClickListener != null) {
                        // The name is worked out again at tap time from the same user info, with
                        // the same fallback used for the displayed name.
                        UserInfoDto userInfoDto = talking.getUserInfo();
                        String name;
                        if (TextUtils.isEmpty(userInfoDto.getNickNamePashanqu())) {
                            name = userInfoDto.getNickname();
                        } else {
                            name = userInfoDto.getNickNamePashanqu();
                        }
                        // Reports the openId as the user id, along with the display name.
                        userClickListener.onUserClick(userInfoDto.getOpenId(), name);
                    }

                }
            });
        }
    }

    /**
     * Has an effect only for adapters built with clickable true, because no photo handler is
     * attached otherwise.
     */
    public void setPhotoContentClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    private class TextMessageViewHolder extends BaseMessageViewHolder {
        @ViewInject(R.id.tv_private_message)
        TextView messageText;

        TextMessageViewHolder(View itemView) {
            super(itemView);
            // BaseMessageViewHolder's constructor does no injection, so each subclass calls inject
            // itself after super.
            x.view().inject(this, itemView);
        }
    }

    private class ImageMessageViewHolder extends BaseMessageViewHolder {
        @ViewInject(R.id.iv_private_photo_message)
        ImageView photoView;

        /**
         * The tap target for photo clicks when the adapter is clickable.
         */
        @ViewInject(R.id.photo_content)
        LinearLayout photoContent;

        ImageMessageViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    public interface OnUserClickListener {
        /**
         * userId receives the sender's openId and userName the name shown in the row.
         */
        void onUserClick(String userId, String userName);
    }

    public interface OnPhotoClickListener {
        /**
         * url receives the message's target value, the same string loaded into photoView.
         */
        void onPhotoClick(String url);
    }

    /**
     * Holds the views common to both layouts, so onBindViewHolder can attach the avatar handler
     * without knowing the row type.
     */
    private static class BaseMessageViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_user_head)
        ImageView avatar;

        @ViewInject(R.id.tv_user_name)
        TextView nameText;

        @ViewInject(R.id.tv_message_time)
        TextView timeText;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }
    }


}
