/*
 * Shows at most ten circular avatar images, and each item string is the image source handed to
 * ImageLoader. A row's views are found once by xUtils injection, and the holder is kept in the
 * view's tag for reuse.
 */
package com.talviren.pashanqu.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.SimpleListAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关注列表适配器
 */
public class FocusAdapter extends SimpleListAdapter<String> {
    private LayoutInflater inflater;

    /**
     * The context set here is the one getView later passes to ImageLoader, so binding relies on
     * this constructor having run.
     */
    public FocusAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 最多显示10个
     */
    @Override
    public int getCount() {
        // Example: 15 items give 10 rows, 4 give 4, and null or empty gives 0, so items past index
        // 9 are never bound.
        return items == null || items.isEmpty() ? 0 : (items.size() > 10 ? 10 : items.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FocusViewHolder holder;

        // Only a new row is inflated and injected; a recycled row gets back the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_info_focus, parent, false);
            holder = new FocusViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FocusViewHolder) convertView.getTag();
        }

        // Every bind reloads the image, which replaces what a recycled row last showed, with
        // default_avatar as the placeholder.
        ImageLoader.getInstance().loadCircle(context, items.get(position), R.drawable.default_avatar, holder.avatar);
        return convertView;
    }

    private class FocusViewHolder {
        @ViewInject(R.id.focus_avatar)
        ImageView avatar;

        public FocusViewHolder(View cView) {
            x.view().inject(this, cView);
        }
    }
}
