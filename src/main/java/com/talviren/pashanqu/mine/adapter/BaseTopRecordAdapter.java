/*
 * Base for summit record lists: it inflates item_summit_record and wraps it in a ViewHolder whose
 * annotated fields cover mountain name, place, a confirm icon, finish time, time taken and energy
 * used. It holds no binding code itself, so filling these fields is left to code outside this
 * class.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登山记录 Adapter
 *
 */

public class BaseTopRecordAdapter<T> extends ListBaseAdapter<T> {

    private LayoutInflater inflater;

    public BaseTopRecordAdapter(Context context){
        this.context = context;
        // The inflater is taken once from the given context and reused for each row created.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_summit_record,parent,false);
        return new ViewHolder(view);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder{
        // 登顶信息
        @ViewInject(R.id.mountain_name) // 登顶名称，山名
                TextView mountainNameText;
        @ViewInject(R.id.tv_city) // 登顶地点
                TextView cityText;
        @ViewInject(R.id.tv_confirm) // 登顶确认图标
        ImageView confirmIcon;
        @ViewInject(R.id.tv_end_time) // 登顶时间
                TextView endTimeText;
        @ViewInject(R.id.tv_cost_time) // 用时
                TextView costTimeText;
        @ViewInject(R.id.tv_energy_cost) // 热量消耗
                TextView energyCostText;

        public ViewHolder(View itemView){
            super(itemView);
            // Runs xUtils injection, so each field type here has to match the view with that id in
            // item_summit_record; tv_confirm, for example, must be an ImageView.
            x.view().inject(this, itemView);
        }
    }
}
