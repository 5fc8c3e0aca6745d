/*
 * Shows a dynamic's labels as a run of "#name" items in a RecyclerView. It keeps its own copy of
 * the label list, taken once in the constructor. Every label after the first gets a leading space
 * so the tags stay apart. A tap reports the label's name and id to an OnLabelItemClickListener
 * when one is set.
 */
package com.talviren.pashanqu.trends.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviren.httplib.own.dto.DynamicInfoLabelDto;
import com.talviren.pashanqu.R;

import java.util.ArrayList;
import java.util.List;

public class LabelItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter's own copy; later changes to the list passed to the constructor do not reach it.
     */
    private List<DynamicInfoLabelDto> labels = new ArrayList<>();
    private OnLabelItemClickListener listener;

    public LabelItemAdapter(Context context, List<DynamicInfoLabelDto> labels) {
        this.context = context;
        // A null or empty list leaves the adapter with no rows.
        if (labels != null && !labels.isEmpty()) {
            this.labels.addAll(labels);
        }
    }

    public LabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_label, parent, false);
        return new LabelViewHolder(view);
    }

    public void bindLabelHolder(LabelViewHolder holder, final int position) {
        // Example: labels A and B display as "#A" and " #B", the space setting each later tag
        // apart from the one before.
        if (position == 0) {
            holder.labelText.setText("#" + labels.get(position).getLabelName());
        } else {
            holder.labelText.setText(" #" + labels.get(position).getLabelName());
        }
        holder.labelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read when the tap happens, and taps are ignored while no listener
                // is set.
                if (listener != null) {
                    DynamicInfoLabelDto label = labels.get(position);
                    listener.onLabelClick(label.getLabelName(), label.getLabelId());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LabelViewHolder rows.
        bindLabelHolder((LabelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent, viewType);
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.tv_label_text);
        }
    }

    public void setOnLabelItemClickListener(OnLabelItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnLabelItemClickListener {
        void onLabelClick(String labelName, int labelId);
    }
}
