package com.talviren.pashanqu.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviren.httplib.own.dto.SystemMessageDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import org.xutils.x;

/**
 * Reuses the praise row layout. The holder declares no injected views.
 */
public class SystemMessageAdapter extends ListBaseAdapter<SystemMessageDto> {
    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only casts; no data is bound. Any holder that is not a SystemViewHolder throws
        // ClassCastException here.
        SystemViewHolder viewHolder = (SystemViewHolder) holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_praise_receive, parent, false);
        return new SystemViewHolder(itemView);
    }

    private class SystemViewHolder extends RecyclerView.ViewHolder {

        public SystemViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
