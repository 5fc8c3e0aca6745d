package com.talviren.httplib.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 圆形自动剪裁
 */
public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap with no config falls back to ARGB_8888.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(outWidth, outHeight, config);
        Bitmap transform = TransformationUtils.centerCrop(bitmap, toTransform, outWidth, outHeight);
        if (bitmap != null) {
            // The pooled bitmap goes back to the pool, or is recycled, only when centerCrop returned a
            // different bitmap.
            if (bitmap != transform && !pool.put(bitmap)) {
                bitmap.recycle();
            }
        }
        int size, x, y;
        // Centre square crop, e.g. 300x200 gives size 200, x 50, y 0.
        size = Math.min(transform.getWidth(), transform.getHeight());
        x = (transform.getWidth() - size) / 2;
        y = (transform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(transform, x, y, size, size);
        // ARGB_8888 keeps the area outside the circle transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = (float) size / 2;
        canvas.drawCircle(radius, radius, radius, paint);
        // The intermediate bitmap is released after it has been drawn into result; the input itself,
        // which centerCrop returns when it already has the output size, stays with its owner.
        if (transform != toTransform && !pool.put(transform))
            transform.recycle();
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
