/*
 * A ViewPager subclass with the two usual constructors, for creating it in code or from XML; it
 * adds no behaviour of its own.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * <ul>
 * <li>类描述： 记录页标签下的 ViewPager</li>
 * </ul>
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
