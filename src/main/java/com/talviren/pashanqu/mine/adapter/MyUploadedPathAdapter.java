/*
 * Fills sport path rows for uploaded trajectories of type TrajectoryInfoDto. It uses the same
 * layout and formats as the unuploaded list, except that the duration is derived from start and
 * end times.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talviren.httplib.own.dto.TrajectoryInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.util.DateFormatUtil;

import java.util.Date;
import java.util.Locale;

/**
 * 我的跑步记录（已经上传）
 */

public class MyUploadedPathAdapter extends BasePathRecordAdapter<TrajectoryInfoDto> {

    public MyUploadedPathAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            // startTime and endTime are epoch milliseconds, as new Date takes them, so their
            // difference over 1000 gives seconds. For example, start 1000000 and end 3700000 pass
            // 2700 to formatDuration.
            TrajectoryInfoDto dto = getItems().get(position);
            ((ViewHolder) holder).titleText.setText(context.getString(R.string.num_sport_path,dto.getId(),dto.getStartPointName(),dto.getEndPointName()));
            ((ViewHolder) holder).timeText.setText(dateFormat.format(new Date(dto.getStartTime())));
            ((ViewHolder) holder).costText.setText(DateFormatUtil.formatDuration((dto.getEndTime()-dto.getStartTime())/1000));
            ((ViewHolder) holder).distanceText.setText(String.format(Locale.CHINA,"%.2fkm",dto.getPathLength()/1000));
            ((ViewHolder) holder).speedText.setText(String.format(Locale.CHINA,"%.2fkm/h",dto.getAverageVelocity()));
        }
    }
}
