/*
 * A text view that darkens its background while pressed by multiplying it with light grey, and
 * removes the filter on release.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * <ul>
 * <li>类描述： 按下时变暗的文字控件（ImageFilterView 的文字版）
 * </ul>
 */
public class TextFilterView extends AppCompatTextView {
    public TextFilterView(Context context) {
        this(context, null);
    }

    public TextFilterView(Context context, AttributeSet attrs) {
        // Passing textViewStyle gives it the default style of a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Drawable background = getBackground();
        // Without a background, pressing changes nothing.
        if (background != null) {
            // MULTIPLY scales each colour channel, so with LTGRAY, 0xFFCCCCCC, a white background
            // shows as 0xCCCCCC while pressed.
            if (pressed)
                background.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            else
                background.clearColorFilter();
        }
    }
}
