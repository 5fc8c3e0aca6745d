/*
 * A ViewPager whose touch paging can be switched off. While scrollEnabled is false, both touch
 * hooks return false without reaching the pager. That is the state after construction, until
 * setEnableScroll(true) is called.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <ul>
 * <li>类描述： 自定义ViewPager 可实现禁止滑动</li>
 * </ul>
 */
public class CustomViewPager extends ViewPager{

    private boolean scrollEnabled;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setEnableScroll(boolean enable){
        scrollEnabled = enable;
    }
}
