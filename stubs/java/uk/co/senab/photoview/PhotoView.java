// Stand-in for PhotoView 1.x's PhotoView: a plain ImageView (no zoom) whose taps on the picture reach the
// OnPhotoTapListener with the tap's relative place on the drawable.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private float downX;
    private float downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                downX = event.getX();
                downY = event.getY();
                return false;
            }
        });
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tap(downX, downY);
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    private void tap(float x, float y) {
        Drawable drawable = getDrawable();
        if (photoTapListener == null) {
            return;
        }
        float[] point = {x, y};
        // In this stub, a tap outside the picture still reaches onPhotoTap, with values outside 0
        // to 1, and so does a tap with no drawable, with raw view pixels. PhotoView 1.x calls
        // onPhotoTap only for taps inside the displayed picture.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            point[0] -= getPaddingLeft();
            point[1] -= getPaddingTop();
            inverse.mapPoints(point);
            point[0] /= drawable.getIntrinsicWidth();
            point[1] /= drawable.getIntrinsicHeight();
        }
        photoTapListener.onPhotoTap(this, point[0], point[1]);
    }
}
