/*
 * Shows one row per received like: the liker's avatar, a sentence built from the liker's display
 * name, and a trimmed timestamp. onCreateViewHolder always inflates item_praise_receive as a
 * PraiseViewHolder. onBindViewHolder fills it from the entry at that position, using the
 * Pashanqu-specific avatar and nickname fields first and the plain ones when those are empty.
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
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReceivePraiseAdapter extends ListBaseAdapter<DynamicUserLikeListDto> {
    private LayoutInflater inflater;

    public ReceivePraiseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PraiseViewHolder) {
            DynamicUserLikeListDto item = items.get(position);
            String url;
            // Avatar fallback: an empty or null Pashanqu head image URL means the plain head image
            // URL is used.
            if (TextUtils.isEmpty(item.getUserInfoDto().getHeadImgUrlPashanqu())) {
                url = item.getUserInfoDto().getHeadImgUrl();
            } else {
                url = item.getUserInfoDto().getHeadImgUrlPashanqu();
            }
            String name;
            // Uses the same fallback for the name, which is inserted into the fixed sentence
            // through String.format with Locale.CHINA.
            if (TextUtils.isEmpty(item.getUserInfoDto().getNickNamePashanqu())) {
                name = item.getUserInfoDto().getNickname();
            } else {
                name = item.getUserInfoDto().getNickNamePashanqu();
            }
            ((PraiseViewHolder) holder).contentText.setText(String.format(Locale.CHINA, "%s赞了我的动态", name));
            // Drops the last two characters of the time, so "10:05:30.0" shows "10:05:30". Empty
            // values or values shorter than two characters leave the time view's text unchanged.
            if (!TextUtils.isEmpty(item.getCreateTime()) && item.getCreateTime().length() >= 2) {
                ((PraiseViewHolder) holder).timeText.setText(item.getCreateTime().substring(0, item.getCreateTime().length() - 2));
            }
            // Loads the avatar circle-cropped, passing default_avatar as the drawable resource.
            ImageLoader.getInstance().loadCircle(context, url, R.drawable.default_avatar, ((PraiseViewHolder) holder).avatar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout; viewType is not consulted.
        View itemView = inflater.inflate(R.layout.item_praise_receive, parent, false);
        return new PraiseViewHolder(itemView);
    }

    private class PraiseViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_user_head)
        ImageView avatar;

        @ViewInject(R.id.tv_praise_content)
        TextView contentText;

        @ViewInject(R.id.tv_praise_time)
        TextView timeText;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView. They stay null until this call runs.
            x.view().inject(this, itemView);
        }
    }
}
