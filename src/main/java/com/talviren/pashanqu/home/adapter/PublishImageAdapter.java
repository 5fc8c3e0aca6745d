/*
 * Drives the photo grid of a publish screen. It holds picked LocalMedia items and shows each one
 * as a thumbnail with a delete button, followed by an add-photo cell until nine photos are
 * present. Callers fill the grid through addMedia or replaceMedia, and each of these refreshes it.
 * Tapping a thumbnail opens the PictureSelector preview at that index, and tapping delete only
 * reports the position to the registered listener.
 */
package com.talviren.pashanqu.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talviren.pashanqu.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布照片列表适配器
 */
public class PublishImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * This list is both the grid's data and the list handed to the picture preview.
     */
    private List<LocalMedia> mediaList = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt on each getView call and used by the xUtils bind in the middle image branch.
     */
    private ImageOptions imageOptions;

    /**
     * Stays null until setOnDeletePhotoListener is called; until then, delete taps do nothing.
     */
    private OnDeletePhotoListener deleteListener;

    public PublishImageAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void addMedia(LocalMedia media) {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        mediaList.add(media);
        // Refreshing makes the grid call getCount again, which moves the add cell behind the new
        // photo.
        notifyDataSetChanged();
    }

    public void replaceMedia(List<LocalMedia> list) {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        // The contents are replaced inside the same list object, so afterwards the grid shows
        // exactly the given items, in order.
        mediaList.clear();
        mediaList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 最多9张，未满时末尾多一个添加按钮
     */
    @Override
    public int getCount() {
        // Examples: no photos give 1 cell (only the add cell), 3 photos give 4 cells, and 9 photos
        // give 9 cells with no add cell.
        return mediaList == null || mediaList.isEmpty() ? 1 : (mediaList.size() == 9 ? 9 : (mediaList.size() + 1));
    }

    /**
     * Photo cells come first, so a position is the photo's index; the trailing add cell has no photo.
     */
    @Override
    public Object getItem(int position) {
        return position < mediaList.size() ? mediaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after a removal the ids shift along with the
        // positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PublishViewHolder holder;
        // Views are injected only when a row is first inflated; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_submit_trends, parent, false);
            holder = new PublishViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PublishViewHolder) convertView.getTag();
        }


        // Settings for the xUtils bind below: center-cropped images, RGB_565 bitmaps, and the
        // memory cache turned off.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(false)
                .build();

        // A position equal to the photo count is the trailing add cell. For example, with 3
        // photos, positions 0 to 2 are photos and 3 is the add cell; with 9 photos getCount stops
        // at 9, so this never matches.
        if (mediaList.size() == position) {
            holder.publishImg.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);

        } else {
            // These are shown again because a recycled view may last have been the add cell, where
            // both were hidden.
            holder.publishImg.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);

            // Media that is cropped but not compressed shows its cut path; the final else branch
            // handles compressed media, whether cropped or not.
            if (mediaList.get(position).isCut() && !mediaList.get(position).isCompressed()) {
                // 裁剪过
                Glide.with(this.activity)
                        .load(mediaList.get(position).getCutPath())
                        .centerCrop()
                        .into(holder.publishImg);
            } else if (!mediaList.get(position).isCompressed()
                    || (mediaList.get(position).isCut() && !mediaList.get(position).isCompressed())) {
                // 原图
                Glide.with(this.activity)
                        .load(mediaList.get(position).getCompressPath())
                        .centerCrop()
                        .into(holder.publishImg);

                x.image().bind(holder.publishImg, mediaList.get(position).getPath(), imageOptions);

            } else {
                // 压缩过,或者裁剪同时压缩过
                Glide.with(this.activity)
                        .load(mediaList.get(position).getCompressPath())
                        .centerCrop()
                        .into(holder.publishImg);
            }
            // Hides the add icon, which a view recycled from the add cell would otherwise still
            // show.
            holder.addButton.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled view acts on its current position
        // and not the one it was first created for.
        holder.publishImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(activity)
                        .externalPicturePreview(position, mediaList);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter only reports the tap; with no listener set, nothing happens.
                if (deleteListener != null) {
                    deleteListener.onPhotoDeleted(PublishImageAdapter.this, position);
                }
            }
        });


        return convertView;
    }

    private class PublishViewHolder {
        @ViewInject(R.id.publish_img)
        ImageView publishImg;
        @ViewInject(R.id.delete_publish)
        ImageView deleteButton;
        @ViewInject(R.id.add_img)
        ImageView addButton;

        public PublishViewHolder(View cView) {
            x.view().inject(this, cView);
        }
    }

    public void setOnDeletePhotoListener(OnDeletePhotoListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Removing the photo and refreshing the grid, for example through replaceMedia, is the job of
     * the implementer, since the adapter itself changes nothing on delete.
     */
    public interface OnDeletePhotoListener {
        void onPhotoDeleted(PublishImageAdapter adapter, int postion);
    }
}
