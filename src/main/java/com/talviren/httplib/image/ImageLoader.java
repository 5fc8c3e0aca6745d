/*
 * Loads images from URLs into ImageViews through Glide, with centre-crop, no animation and one
 * drawable used as both placeholder and error image. buildRequest assembles the shared request,
 * and the load methods optionally add a circle or rounded-corner transformation before handing the
 * request to the view. A lazily created singleton holds no state of its own, and pausing or
 * resuming is passed straight to Glide for the given context.
 */
package com.talviren.httplib.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.talviren.httplib.image.transform.CircleCropTransformation;
import com.talviren.httplib.image.transform.RoundedCornersTransformation;

/**
 * 图片加载工具
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    /**
     * 构建请求对象
     */
    private DrawableRequestBuilder<String> buildRequest(Context context, String url, @DrawableRes int placeholder, ImageView imageView, final ImageLoadCallback callback) {
        // Building from the application context ties the request to the application's lifecycle
        // rather than to the caller's screen.
        DrawableRequestBuilder<String> request = Glide.with(context.getApplicationContext())
                .load(url).centerCrop()
                .dontAnimate()
                .placeholder(placeholder)
                .error(placeholder);

        if (callback != null) {
            // onStart fires synchronously while the request is being built, before Glide starts
            // loading.
            callback.onStart();
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    callback.onError(e, isFirstResource);
                    // Returning false leaves Glide to show the error drawable itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onSuccess();
                    // Returning false lets Glide set the loaded image on the target as usual.
                    return false;
                }
            });
        }
        return request;
    }

    /**
     * 创建转换器
     */
    private BitmapTransformation createTransformation(Context context, int radius) {
        BitmapTransformation transform;
        // Any positive radius gives rounded corners; zero or a negative value, such as the -1
        // passed by loadCircle, gives a circle crop.
        if (radius > 0) {
            transform = new RoundedCornersTransformation(context, radius); // 圆角
        } else {
            transform = new CircleCropTransformation(context); // 圆形
        }
        return transform;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复请求
     */
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * 暂停请求
     */
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    /**
     * 加载普通图片
     */
    public void load(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        // A null view makes the call a silent no-op.
        if (imageView != null)
            buildRequest(context, url, placeholder, imageView, null).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public void loadCircle(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        loadWithTransform(context, url, placeholder, imageView, -1);
    }

    /**
     * 加载带圆角效果的图片
     */
    public void loadWithTransform(Context context, String url, @DrawableRes int placeholder, ImageView imageView, int radius) {
        // The transformation is applied on top of the centre-cropped request, so the shape is cut
        // from the already cropped image.
        if (imageView != null)
            buildRequest(context, url, placeholder, imageView, null)
                    .transform(createTransformation(context.getApplicationContext(), radius))
                    .into(imageView);
    }
}
