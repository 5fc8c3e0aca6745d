package com.talviren.httplib.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.d;
import com.bumptech.glide.request.b.j;
import com.bumptech.glide.request.e;
import com.talviren.httplib.image.transform.CircleCropTransformation;
import com.talviren.httplib.image.transform.RoundedCornersTransformation;

/**
 * 图片加载工具
 */
public class ImageLoader {

    /**
     * volatile, so the double-checked lock below never publishes a half-built instance.
     */
    private static volatile ImageLoader instance;

    /**
     * 构建请求对象
     */
    private c_2<String> buildRequest(Context context, String url, @DrawableRes int placeholder, ImageView imageView, final ImageLoadCallback callback) {
        // Built from the application context, not the one passed in.
        c_2<String> request = i.b(context.getApplicationContext())
                .a(url).a()
                .d()
                .a(placeholder)
                .b(placeholder);

        if (callback != null) {
            // onStart fires while the request is built, before any loading.
            callback.onStart();
            request.a(new e<String, com.bumptech.glide.load.resource.a.b>() {
                @Override
                public boolean a(Exception e, String s, j<com.bumptech.glide.load.resource.a.b> target, boolean isFirstResource) {
                    callback.onError(e, isFirstResource);
                    // Both listener methods return false once the callback has run.
                    return false;
                }

                @Override
                public boolean a(com.bumptech.glide.load.resource.a.b resource, String model, j<com.bumptech.glide.load.resource.a.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onSuccess();
                    return false;
                }
            });
        }
        return request;
    }

    /**
     * 创建转换器
     */
    private d createTransformation(Context context, int radius) {
        d transform;
        // A radius of 0 or less gives a circle crop; loadCircle passes -1 for this.
        if (radius > 0) {
            transform = new RoundedCornersTransformation(context, radius); // 圆角
        } else {
            transform = new CircleCropTransformation(context); // 圆形
        }
        return transform;
    }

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
        i.b(context).c();
    }

    /**
     * 暂停请求
     */
    public void pauseRequests(Context context) {
        i.b(context).b();
    }

    /**
     * 加载普通图片
     */
    public void load(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        // Nothing is loaded when imageView is null.
        if (imageView != null)
            buildRequest(context, url, placeholder, imageView, null).a(imageView);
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
        if (imageView != null)
            buildRequest(context, url, placeholder, imageView, null)
                    .a(new d[]{createTransformation(context.getApplicationContext(), radius)})
                    .a(imageView);
    }
}
