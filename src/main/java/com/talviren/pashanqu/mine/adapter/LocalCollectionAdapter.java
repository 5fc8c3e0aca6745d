/*
 * Fills the collection row for locally held trajectory records. The record supplies place, climb,
 * length, start time and route, while the avatar and nickname come from the logged-in user's
 * session, so every row shows the current user as its author. The layout, holder and date
 * formatter come from BaseCollectionListAdapter.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;

import java.util.Date;
import java.util.Locale;

/**
 * 收藏列表未上传的。
 */

public class LocalCollectionAdapter extends BaseCollectionListAdapter<TrajectoryRecordDto> {

    public LocalCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrajectoryRecordDto dto = getItems().get(position);
        // The session user is read once per bind. When it is null, only the record's own fields
        // are written.
        UserInfoDto userInfoDto = UserSession.getInstance(context).getUserInfo();
        // A null record is skipped. Length is divided by 1000 and printed with two decimals, so
        // 12340 shows as 12.34km; the climb prints as a whole number, and startTime goes to new
        // Date as epoch milliseconds.
        if(holder instanceof ViewHolder && dto != null){
            ((ViewHolder) holder).addressText.setText(String.format("%s|%s",dto.getProvince(),dto.getCity()));
            ((ViewHolder) holder).altitudeText.setText(String.format(Locale.CHINA,"海拔%d米",dto.getCumulativeRise()));
            ((ViewHolder) holder).lengthText.setText(String.format(Locale.CHINA,"%.2fkm",dto.getPathLength()/1000));
            String timeStr = dateFormat.format(new Date(dto.getStartTime()));
            ((ViewHolder) holder).timeText.setText(timeStr);
            if(null != userInfoDto) {
                ((ViewHolder) holder).nicknameText.setText(TextUtils.isEmpty(userInfoDto.getNickNamePashanqu()) ? userInfoDto.getNickname() : userInfoDto.getNickNamePashanqu());
                ((ViewHolder) holder).pathText.setText(String.format("%s--%s", dto.getStartPointName(), dto.getEndPointName()));
                // The app-specific avatar URL is used when non-empty, otherwise the general one;
                // it goes to loadCircle together with default_avatar.
                String imageUrl = TextUtils.isEmpty(userInfoDto.getHeadImgUrlPashanqu()) ? userInfoDto.getHeadImgUrl() : userInfoDto.getHeadImgUrlPashanqu();
                ImageLoader.getInstance().loadCircle(context, imageUrl, R.drawable.default_avatar,((ViewHolder) holder).headImage);
            }
        }
    }
}
