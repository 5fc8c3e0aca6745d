/*
 * Base for sport path lists: it inflates item_sport_path into a ViewHolder with title, time,
 * distance, cost and speed views, and offers a protected formatter for start times.
 * MyUploadedPathAdapter and MyUnuploadedPathAdapter extend it and differ only in how each reads
 * its own record type in onBindViewHolder.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 记录path记录的基本Adapter
 */

public class BasePathRecordAdapter<T> extends ListBaseAdapter<T> {

    protected SimpleDateFormat dateFormat;
    private LayoutInflater inflater;

    public BasePathRecordAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // One formatter is made per adapter, with a fixed locale so the output does not follow the
        // device's locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sport_path,parent,false);
        return new ViewHolder(view);
    }


    protected static class ViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.sport_path_title) // 标题
                TextView titleText;
        @ViewInject(R.id.tv_sport_time)  // 时间
                TextView timeText;
        @ViewInject(R.id.tv_sport_distance) // 公里数
                TextView distanceText;
        @ViewInject(R.id.tv_sport_cost) // 消耗
                TextView costText;
        @ViewInject(R.id.tv_sport_speed) // 速度
                TextView speedText;


        public ViewHolder(View itemView){
            super(itemView);
            // Binds the five annotated TextViews by their ids in item_sport_path.
            x.view().inject(this, itemView);
        }
    }
}
