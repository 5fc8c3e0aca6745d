/*
 * RecyclerView adapter base that keeps items in an ArrayList. Replacing, clearing and appending
 * each signal a full data change. Subclasses must create and bind the holders, because
 * onCreateViewHolder here returns null. The context field is not set here, and startActivity needs
 * a subclass to set it.
 */
package com.talviren.pashanqu.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListBaseAdapter<T> extends RecyclerView.Adapter {

    protected ArrayList<T> items = new ArrayList<>();
    protected Context context;

    /**
     * Returns the live list, so changes made through it skip the change notification.
     */
    public List<T> getItems() {
        return items;
    }

    public void startActivity(Class<?> clz) {
        Intent it = new Intent(context, clz);
        context.startActivity(it);
    }

    /**
     * A null collection throws after the old items are already cleared; addItems accepts null.
     */
    public void replaceItems(Collection<T> items) {

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void addItems(Collection<T> items) {

        if (items != null) {
            // Notifies only when something was added, so an empty or null collection causes no
            // rebind.
            if (this.items.addAll(items)) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
