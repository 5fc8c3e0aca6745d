/*
 * Fills BaseTopRecordAdapter's row holder from uploaded MountTrackDto records. The end time
 * decides the row state. With an end time the row shows it, a success icon and a duration. Without
 * one it shows blank time fields and an unconfirmed icon. The title uses the end-point title
 * first, and the calorie count is always shown.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.talviren.httplib.own.dto.MountTrackDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.util.DateFormatUtil;

import java.util.Date;

public class UploadedTopAdapter extends BaseTopRecordAdapter<MountTrackDto> {
    public UploadedTopAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The title uses the end-point title and falls back to the mountain title when it is
            // empty. The city view shows the city title.
            MountTrackDto dto = getItems().get(position);
            ((ViewHolder) holder).mountainNameText.setText(TextUtils.isEmpty(dto.getEndPointTitle()) ? dto.getMountainTitle() : dto.getEndPointTitle());
            ((ViewHolder) holder).cityText.setText(dto.getCityTitle());
            // The times are boxed, so each is null-checked before the comparison with 0 to avoid
            // unboxing a null.
            if (dto.getEndDatetime() != null && dto.getEndDatetime() != 0) {
                ((ViewHolder) holder).endTimeText.setText(DateFormatUtil.formatDateMinute(new Date(dto.getEndDatetime())));
                ((ViewHolder) holder).confirmIcon.setImageResource(R.mipmap.record_success);
                // The duration needs a start time as well. For example, start 2000 and end 9000
                // pass 7 seconds to formatDuration; a missing or zero start leaves the duration
                // blank.
                if (dto.getStartDatetime() == null || dto.getStartDatetime() == 0) {
                    ((ViewHolder) holder).costTimeText.setText(R.string.empty);
                } else {
                    ((ViewHolder) holder).costTimeText.setText(DateFormatUtil.formatDuration((dto.getEndDatetime() - dto.getStartDatetime()) / 1000));
                }
            } else {
                ((ViewHolder) holder).endTimeText.setText(R.string.empty);
                ((ViewHolder) holder).costTimeText.setText(R.string.empty);
                ((ViewHolder) holder).confirmIcon.setImageResource(R.mipmap.record_unconfirmed);
            }

            ((ViewHolder) holder).energyCostText.setText(String.valueOf(dto.getCalorie()));
        }
    }
}
