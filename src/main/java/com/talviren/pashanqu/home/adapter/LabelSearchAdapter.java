/*
 * Binds label records into a RecyclerView, one text row per record showing its label name. Rows
 * are inflated from item_search_label, and their text view is found by xUtils injection; the items
 * list and context are inherited from ListBaseAdapter.
 */
package com.talviren.pashanqu.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviren.httplib.own.dto.DynamicLabelInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 标签搜索适配器
 */
public class LabelSearchAdapter extends ListBaseAdapter<DynamicLabelInfoDto> {
    private LayoutInflater inflater;

    /**
     * The inflater is built once from this context and reused for every row created.
     */
    public LabelSearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_label, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only LabelViewHolder rows are filled, and any other holder type is left as it is. The
        // position indexes items directly with no bounds check.
        if (holder instanceof LabelViewHolder) {
            ((LabelViewHolder) holder).labelText.setText(items.get(position).getLabelName());
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_label_text)
        TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject field labelText from itemView by id; without this call
            // labelText stays null and binding fails.
            x.view().inject(this, itemView);
        }
    }
}
