/*
 * A RecyclerView item decoration that draws the theme's listDivider drawable after each child:
 * below it in a vertical list and to its right in a horizontal one. getItemOffsets reserves the
 * divider's intrinsic size as extra space on that side of every item. onDraw paints the divider
 * into that gap beneath the children. The orientation must be LinearLayoutManager.VERTICAL or
 * HORIZONTAL.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <ul>
 * <li>类描述： RecyclerView分割线</li>
 * </ul>
 */

public class MyRecyclerVIewDecoration extends RecyclerView.ItemDecoration {

    /**
     * The attribute array passed to obtainStyledAttributes; index 0 yields the listDivider
     * drawable of the context's theme.
     */
    public static final int[] ATTRS = {
            android.R.attr.listDivider
    };

    private Drawable divider;

    private Context context;

    private int orientation;

    public MyRecyclerVIewDecoration(Context context, int orientation){
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(ATTRS);
        // The drawable is read once here, from the theme of the context given to the constructor.
        divider = array.getDrawable(0);
        array.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation){
        // Any other value throws IllegalArgumentException, both in the constructor and in later
        // calls.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL){
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state){
        // Vertical dividers span the parent's width inside its padding and start just below each
        // child's bottom margin, with the drawable's intrinsic height. Example: child bottom 200,
        // margin 8 and intrinsic height 2 give bounds from 208 to 210. Only the children currently
        // attached are covered, so the dividers move with scrolling.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int size = parent.getChildCount();

        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Horizontal dividers mirror the vertical case: each starts at a child's right margin,
            // is one intrinsic width wide, and spans the parent's height inside its padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets room on its right or bottom edge equal to the
        // divider's size, which matches where the draw methods paint it.
        if (orientation == LinearLayoutManager.HORIZONTAL){
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }else{
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL){
            drawHorizontal(c, parent, state);
        }else{
            drawVertical(c, parent, state);
        }
    }
}
