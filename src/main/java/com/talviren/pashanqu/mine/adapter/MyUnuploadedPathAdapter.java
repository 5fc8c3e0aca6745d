/*
 * Fills sport path rows for records of type TrajectoryRecordDto that have not been uploaded.
 * Title, start time, duration, distance and average speed are formatted into the ViewHolder from
 * BasePathRecordAdapter.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.util.DateFormatUtil;

import java.util.Date;
import java.util.Locale;

/**
 * 我的path，没有上传的adapter
 */

public class MyUnuploadedPathAdapter extends BasePathRecordAdapter<TrajectoryRecordDto> {

    public MyUnuploadedPathAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Distance is divided by 1000 and shown with two decimals, so 5000 gives 5.00km. Speed is
        // printed as stored with two decimals and km/h.
        if(holder instanceof ViewHolder){
            // num_sport_path takes three args: id, start point and end point. costTime goes to
            // formatDuration as stored.
            TrajectoryRecordDto dto = getItems().get(position);
            ((ViewHolder) holder).titleText.setText(context.getString(R.string.num_sport_path,dto.getId(),dto.getStartPointName(),dto.getEndPointName()));
            ((ViewHolder) holder).timeText.setText(dateFormat.format(new Date(dto.getStartTime())));
            ((ViewHolder) holder).costText.setText(DateFormatUtil.formatDuration(dto.getCostTime()));
            ((ViewHolder) holder).distanceText.setText(String.format(Locale.CHINA,"%.2fkm",dto.getPathLength()/1000));
            ((ViewHolder) holder).speedText.setText(String.format(Locale.CHINA,"%.2fkm/h",dto.getAverageVelocity()));
        }
    }
}
