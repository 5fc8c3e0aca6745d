/*
 * Shows one picture in a zoomable PhotoView and can save it to the device gallery. newInstance
 * stores the URL in the arguments. onCreateView inflates the view and turns taps and long presses
 * into EventBus events tagged with this class. onActivityCreated then reads the URL and loads it
 * with Glide, hiding the progress bar when the load ends either way. savePicture fetches the
 * full-size bitmap off the main thread and writes it as a JPEG under the public Pictures folder,
 * then registers it with MediaStore and asks the media scanner to pick it up.
 */
package com.talviren.pashanqu.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talviren.httplib.http.HttpHelper;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.OnPhotoLongClickEvent;
import com.talviren.pashanqu.event.OnPhotoTapEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicShowFragment extends Fragment {

    /**
     * Set in onActivityCreated from the arguments and read again by savePicture, so it is null
     * until onActivityCreated has run.
     */
    private String picUrl;
    private PhotoView photoView;
    private ProgressBar progressBar;

    /**
     * Stores the URL under "PIC_FRAGMENT_URL", the same key onActivityCreated reads back, so the
     * URL survives when the fragment manager recreates the fragment.
     */
    public static PicShowFragment newInstance(String picUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("PIC_FRAGMENT_URL", picUrl);
        PicShowFragment fragment = new PicShowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Silences lint's warning for the anonymous AsyncTask below, which keeps a reference to this
     * fragment while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    public void savePicture() {
        // The application context outlives this fragment, so a save still running when the user
        // leaves the viewer ends as it would have.
        final Context context = HttpHelper.getAppContext();
        // doInBackground runs on a worker thread and hands its File, or null, to onPostExecute on
        // the main thread.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                FileOutputStream outputStream = null;
                File imageFile = null;
                try {
                    // get() blocks until the bitmap is decoded, which is why this runs in
                    // doInBackground. SIZE_ORIGINAL keeps the source dimensions instead of the
                    // view's size, and ARGB_8888 keeps full colour depth.
                    Bitmap bitmap = Glide.with(context)
                            .load(picUrl)
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

                    // The folder is named after the app_name string. The mkdirs result is not
                    // checked: if the folder is missing, opening the FileOutputStream throws and
                    // the catch returns null.
                    File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            context.getString(R.string.app_name));
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // The name is the current time in milliseconds plus ".jpg". Locale.CHINA only
                    // fixes how the digits are formatted.
                    String fileName = String.format(Locale.CHINA, "%d.jpg", System.currentTimeMillis());
                    imageFile = new File(saveDir, fileName);
                    outputStream = new FileOutputStream(imageFile);
                    // Quality 100 is the JPEG maximum. A false return is turned into an
                    // IOException so that it takes the same catch path as other failures.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        throw new IOException("JPEG not written");
                    }
                } catch (Exception e) {
                    // Any failure is logged and returns null. The finally block still closes the
                    // stream if it was opened.
                    Log.e("PicShowFragment", "save failed", e);
                    // Clears the result so that a partly written file is not reported as saved.
                    imageFile = null;
                } finally {
                    // Runs on both the success path and the failure path. It is skipped only when
                    // the stream was never opened.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Null when any step failed.
                return imageFile;
            }

            @Override
            protected void onPostExecute(File file) {
                // A non-null file means every step in doInBackground succeeded.
                if (file != null) {
                    // 其次把文件插入到系统图库
                    try {
                        // If this throws FileNotFoundException, only the stack trace is printed,
                        // and the scan broadcast and success toast below still run.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                file.getAbsolutePath(), file.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    // Uses the application context, so the toast can still show after the fragment
                    // is gone.
                    ToastUtil.showToast(context, String.format("图片保存成功", file.getPath()));
                } else {
                    ToastUtil.showToast(context, "图片保存失败");
                }
            }
        }.execute();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is only guaranteed to hold the URL when the fragment was built through
        // newInstance.
        picUrl = getArguments().getString("PIC_FRAGMENT_URL");
        // With a null or empty URL nothing is loaded and the progress bar stays visible.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this)
                    .load(picUrl)
                    .asBitmap()
                    .placeholder(R.drawable.ic_placeholder)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on and put the bitmap into
                            // photoView itself.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                   boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            ToastUtil.showToast(getActivity(), "图片下载失败");
                            // Returning false leaves Glide's normal error handling in place.
                            return false;
                        }
                    })
                    .into(photoView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pic_show_item, container, false);
        // Both views are assigned here, and onCreateView runs before onActivityCreated, so the
        // Glide listener can rely on them.
        photoView = (PhotoView) view.findViewById(R.id.iv_pic_show);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The event carries this fragment's class so that subscribers can ignore taps from
                // other sources. PictureShowActivity closes itself on it.
                EventBus.getDefault().post(new OnPhotoTapEvent(PicShowFragment.this.getClass()));
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new OnPhotoLongClickEvent(PicShowFragment.this.getClass()));
                // Returning true consumes the long press so that no other click handling follows.
                return true;
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        return view;
    }
}
