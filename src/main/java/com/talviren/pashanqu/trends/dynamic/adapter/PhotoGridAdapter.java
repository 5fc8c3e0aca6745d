/*
 * Feeds image URLs to a list-style AdapterView. getView reuses a recycled view together with the
 * holder stored in its tag, and inflates a new view only when none is passed in. Glide then loads
 * each URL as an ARGB_8888 bitmap into the holder's image, showing the same mipmap both while
 * loading and on error.
 */
package com.talviren.pashanqu.trends.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.SimpleListAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoGridAdapter extends SimpleListAdapter<String> {

    private LayoutInflater inflater;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PhotoViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_photo_grid, viewGroup, false);
            holder = new PhotoViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }

        Glide.with(context).load(items.get(position)).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.mipmap.climb_pre).error(R.mipmap.climb_pre).into(holder.photo);

        return view;
    }

    private class PhotoViewHolder {

        @ViewInject(R.id.dynamic_photo)
        ImageView photo;

        public PhotoViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
