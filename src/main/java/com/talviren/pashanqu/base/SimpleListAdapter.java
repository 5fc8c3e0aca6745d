/*
 * ListView adapter base that keeps items in an ArrayList and uses each position as its id.
 * replaceItems swaps the contents and signals a change. getView returns null, so subclasses must
 * build the rows.
 */
package com.talviren.pashanqu.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items = new ArrayList<>();
    protected Context context;

    /**
     * A null collection throws here after the list has been cleared.
     */
    public void replaceItems(Collection<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
