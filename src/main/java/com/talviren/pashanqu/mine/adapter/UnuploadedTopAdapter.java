/*
 * Fills BaseTopRecordAdapter's row holder from ClimbMountainTopDto summit records. The start and
 * end times, where 0 means unset, decide whether the row shows a duration, a blank or a fixed
 * not-summited label. They also decide whether the confirm icon is visible.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.util.DateFormatUtil;

import java.util.Date;

public class UnuploadedTopAdapter extends BaseTopRecordAdapter<ClimbMountainTopDto> {


    public UnuploadedTopAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The title uses the end-point name and falls back to the mountain name when it is
            // empty. The city view also shows the mountain name.
            ClimbMountainTopDto dto = getItems().get(position);
            ((ViewHolder) holder).mountainNameText.setText(TextUtils.isEmpty(dto.getEndPointName()) ? dto.getMountainName() : dto.getEndPointName());
            ((ViewHolder) holder).cityText.setText(dto.getMountainName());
            // Both times set: the icon is shown and the duration in seconds is formatted, so start
            // 1000000 and end 4600000 pass 3600. No start: the icon is shown and the duration is
            // blank. A start but no end: the fixed label appears and the icon is hidden. Every
            // branch sets visibility, so a recycled row never keeps an earlier state.
            if (dto.getEndDatetime() != 0 && dto.getStartDatetime() != 0) {
                ((ViewHolder) holder).confirmIcon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).costTimeText.setText(DateFormatUtil.formatDuration((dto.getEndDatetime() - dto.getStartDatetime()) / 1000));
            } else if (dto.getStartDatetime() == 0) {
                ((ViewHolder) holder).confirmIcon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).costTimeText.setText(R.string.empty);
            } else {
                ((ViewHolder) holder).costTimeText.setText("未登顶");
                ((ViewHolder) holder).confirmIcon.setVisibility(View.INVISIBLE);
            }
            // This view gets the start time formatted to the minute, or blank when the start is 0.
            if (dto.getStartDatetime() != 0) {
                ((ViewHolder) holder).endTimeText.setText(DateFormatUtil.formatDateMinute(new Date(dto.getStartDatetime())));
            } else {
                ((ViewHolder) holder).endTimeText.setText(R.string.empty);
            }
            ((ViewHolder) holder).energyCostText.setText(String.valueOf(dto.getCalorie()));
        }
    }
}
