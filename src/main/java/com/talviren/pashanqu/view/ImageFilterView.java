/*
 * An image view that darkens itself while pressed. It multiplies its image by gray and its
 * background, if it has one, by light gray, and it clears both filters when released.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * <ul>
 * <li>类描述： 可过滤图片颜色
 * </ul>
 */
public class ImageFilterView extends AppCompatImageView {
    public ImageFilterView(Context context) {
        this(context, null);
    }

    public ImageFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The background is fetched on each call, so a background set after construction is tinted
        // too. Without a background, only the image filter changes.
        Drawable background = getBackground();
        if (background != null) {
            if (pressed)
                background.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            else
                background.clearColorFilter();

        }

        if (pressed)
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        else
            clearColorFilter();
    }
}
