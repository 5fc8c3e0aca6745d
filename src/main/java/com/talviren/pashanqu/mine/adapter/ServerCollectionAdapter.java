/*
 * Binds server-side TrajectoryInfoDto track records into the row holder supplied by
 * BaseCollectionListAdapter. Each row shows the province and city, the cumulative rise, the path
 * length, the start and end point names, the author's name and avatar, and the creation time.
 * Holder creation and the dateFormat used for the time come from the base class.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.dto.TrajectoryInfoDto;
import com.talviren.pashanqu.R;

import java.util.Date;
import java.util.Locale;

public class ServerCollectionAdapter extends BaseCollectionListAdapter<TrajectoryInfoDto> {
    public ServerCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched before the holder check. A null entry leaves that row's views as
        // they were.
        TrajectoryInfoDto data = getItems().get(position);
        if (holder instanceof ViewHolder) {
            // A null cumulative rise shows as 0. Length is the path length divided by 1000 with
            // two decimals, so 12340 gives "12.34km".
            if (data != null) {
                ((ViewHolder) holder).addressText.setText(data.getProvince() + "|" + data.getCity());
                ((ViewHolder) holder).altitudeText.setText(String.format(Locale.CHINA, "海拔%d米", data.getCumulativeRise() == null ? 0 : data.getCumulativeRise()));
                ((ViewHolder) holder).lengthText.setText(String.format(Locale.CHINA, "%.2fkm", data.getPathLength() / 1000d));
                ((ViewHolder) holder).nicknameText.setText(TextUtils.isEmpty(data.getUserInfoDto().getNickNamePashanqu()) ? data.getUserInfoDto().getNickname() : data.getUserInfoDto().getNickNamePashanqu());
                ((ViewHolder) holder).pathText.setText(data.getStartPointName() + "--" + data.getEndPointName());
                // The avatar URL and the nickname above both use the Pashanqu-specific value first
                // and the plain one when it is empty.
                ImageLoader.getInstance().loadCircle(context, TextUtils.isEmpty(data.getUserInfoDto().getHeadImgUrlPashanqu()) ? data.getUserInfoDto().getHeadImgUrl() : data.getUserInfoDto().getHeadImgUrlPashanqu(), R.drawable.default_avatar, ((ViewHolder) holder).headImage);
                // new Date(long) takes the creation time as epoch milliseconds, and the base
                // class's dateFormat renders it.
                String time = dateFormat.format(new Date(data.getCreateTime()));
                ((ViewHolder) holder).timeText.setText(time);
            }
        }
    }
}
