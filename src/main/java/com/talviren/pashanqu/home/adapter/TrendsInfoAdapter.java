/*
 * Creates reply rows for a post's detail screen as a raw-typed ListBaseAdapter, inflating
 * item_reply for every view type. No binding or constructor is declared in this class, so rows get
 * their content only from the inherited adapter.
 */
package com.talviren.pashanqu.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import org.xutils.x;

/**
 * 说说详情,回复列表
 */
public class TrendsInfoAdapter extends ListBaseAdapter {
    /**
     * Set from the list's context when the first row is created.
     */
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the parent because no constructor supplies a
        // context; every later row reuses it.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_reply, parent, false);
        return new ReplyViewHolder(view);
    }

    private class ReplyViewHolder extends RecyclerView.ViewHolder {

        public ReplyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
