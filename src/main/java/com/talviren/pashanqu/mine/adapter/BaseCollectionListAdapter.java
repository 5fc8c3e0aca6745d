/*
 * Supplies the shared row for collection lists: it inflates item_collection_list, binds its seven
 * views into a ViewHolder through xUtils injection, and keeps one date formatter for subclasses to
 * use when they fill the row. It has no binding code of its own; subclasses such as
 * LocalCollectionAdapter read getItems() and write into the holder fields.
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

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏的基类adapter
 */

class BaseCollectionListAdapter<T> extends ListBaseAdapter<T> {

    private LayoutInflater inflater;
    /**
     * The pattern gives year-month-day and 24-hour time to the second. The field is
     * package-visible, so subclasses in this package format with this same instance.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * The constructor is package-private, so only code in this package can extend or build this
     * adapter. The context set here is the one subclasses later hand to UserSession and
     * ImageLoader.
     */
    BaseCollectionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_collection_list,parent,false);
        return new ViewHolder(view);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.iv_user_head) // 用户头像
                ImageView headImage;
        @ViewInject(R.id.tv_collected_path_nikename) // 用户昵称
                TextView nicknameText;
        @ViewInject(R.id.tv_collected_path_path) // 轨迹
                TextView pathText;
        @ViewInject(R.id.tv_collected_path_address) // 地点
                TextView addressText;
        @ViewInject(R.id.tv_collected_path_altitude) // 海拔
                TextView altitudeText;
        @ViewInject(R.id.tv_collected_path_length) // 总公里数
                TextView lengthText;
        @ViewInject(R.id.tv_collected_path_time)  // 时间
                TextView timeText;

        public ViewHolder(View itemView){
            super(itemView);
            // Fills every @ViewInject field from itemView by id. The fields stay null until this
            // runs, so it has to follow super().
            x.view().inject(this,itemView);
        }
    }
}
