/*
 * Shows a dynamic's photo URLs as a grid or list of images in a RecyclerView. Each item_photo row
 * loads its URL through ImageLoader, showing a placeholder until the image arrives. Taps report
 * the row position to an OnItemPhotoClickListener. The listener is only attached to rows bound
 * after it was set.
 */
package com.talviren.pashanqu.trends.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;

public class ItemPhotoAdapter extends ListBaseAdapter<String> {

    /**
     * Context used both for inflating rows and for image loading, kept apart from the base class's
     * context field.
     */
    private Context photoContext;
    private OnItemPhotoClickListener listener;

    public ItemPhotoAdapter(Context context) {
        photoContext = context;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof PhotoViewHolder) {
            // R.mipmap.climb_pre is the placeholder shown while the URL loads.
            ImageLoader.getInstance().load(photoContext, items.get(position), R.mipmap.climb_pre, ((PhotoViewHolder) holder).photo);
            // Rows bound while no listener is set get no click handler, so set the listener before
            // the items are shown.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhotoClick(position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(photoContext).inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setOnItemPhotoClickListener(OnItemPhotoClickListener listener) {
        this.listener = listener;
    }


    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.dynamic_photo);
        }

    }

    /**
     * Receives the position of the tapped photo within items.
     */
    public interface OnItemPhotoClickListener {
        void onPhotoClick(int position);
    }
}
