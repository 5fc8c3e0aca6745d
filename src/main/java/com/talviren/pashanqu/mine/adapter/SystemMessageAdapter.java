/*
 * Shows system notices as rows of message text and creation time. onCreateViewHolder always builds
 * a SystemViewHolder over item_praise_receive, so onBindViewHolder casts the holder without
 * checking. Only the content and time views of that layout are bound; any other views it contains
 * keep their layout defaults.
 */
package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviren.httplib.own.dto.SystemMessageDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Reuses the praise row layout: the message and its time.
 */
public class SystemMessageAdapter extends ListBaseAdapter<SystemMessageDto> {
    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SystemViewHolder viewHolder = (SystemViewHolder) holder;
        // The position indexes the inherited items list for both the message and its time.
        viewHolder.contentText.setText(items.get(position).getMessage());
        // android.text.format.DateFormat renders the creation time with the pattern yyyy-MM-dd
        // HH:mm: a 24-hour clock to the minute, with no seconds.
        viewHolder.timeText.setText(DateFormat.format("yyyy-MM-dd HH:mm", items.get(position).getCreateTime()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_praise_receive, parent, false);
        return new SystemViewHolder(itemView);
    }

    private class SystemViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_praise_content)
        TextView contentText;
        @ViewInject(R.id.tv_praise_time)
        TextView timeText;

        public SystemViewHolder(View itemView) {
            super(itemView);
            // Fills contentText and timeText from itemView by xUtils annotation injection.
            x.view().inject(this, itemView);
        }
    }
}
