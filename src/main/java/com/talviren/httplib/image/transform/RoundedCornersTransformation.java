/*
 * A Glide bitmap transformation that centre-crops the source to the requested size and draws it
 * into an ARGB_8888 bitmap with rounded corners. The corner radius is given in dp and converted to
 * pixels once, at construction. Intermediate bitmaps come from Glide's pool and are returned to
 * it, with fresh allocation or recycling as the fallback.
 */
package com.talviren.httplib.image.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 圆角自动剪裁
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /* 圆角半径 */
    private float radius;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // The density comes from the system display metrics, not from the passed context; for
        // example, a radius of 8 at density 2.0 becomes 16 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Falls back to ARGB_8888 when the source reports no config.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(outWidth, outHeight, config);
        // Draws the crop into the pooled bitmap when one was available.
        Bitmap transform = TransformationUtils.centerCrop(bitmap, toTransform, outWidth, outHeight);
        if (bitmap != null) {
            // The pooled bitmap is released only if centerCrop returned a different one.
            if (bitmap != transform && !pool.put(bitmap)) {
                bitmap.recycle();
            }
        }
        // The output is always ARGB_8888, because the transparent corners need an alpha channel.
        Bitmap result = pool.get(transform.getWidth(), transform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(transform.getWidth(), transform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The result and the cropped bitmap are the same size, so the shader maps pixels one to
        // one and CLAMP never stretches an edge.
        paint.setShader(new BitmapShader(transform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, transform.getWidth(), transform.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // The intermediate bitmap is released once it has been drawn; the input itself, which
        // centerCrop returns when it already has the output size, stays with its owner.
        if (transform != toTransform && !pool.put(transform))
            transform.recycle();
        return result;
    }

    @Override
    public String getId() {
        // The rounded pixel radius is part of the id, so cached results for different radii stay
        // apart; for example, 16.0 px gives the class name followed by 16.
        return getClass().getName() + Math.round(radius);
    }
}
