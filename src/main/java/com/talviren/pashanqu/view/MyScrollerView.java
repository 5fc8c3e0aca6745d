/*
 * A frame container that, while a touch gesture runs inside it, asks the given ScrollView not to
 * intercept, so drags reach its children; UP and CANCEL lift that request.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * <ul>
 * <li>类描述： 放在 ScrollView 中的地图容器，触摸地图时不让 ScrollView 拦截拖动</li>
 * </ul>
 */
public class MyScrollerView extends FrameLayout {

    private ScrollView scrollView;

    public MyScrollerView(Context context) {
        super(context);
    }

    public MyScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until setScrollView is called, touches pass through unchanged.
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // DOWN and MOVE set disallow to true; UP and CANCEL set it back to false.
            scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
