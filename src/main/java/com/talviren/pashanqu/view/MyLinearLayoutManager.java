/*
 * A LinearLayoutManager that measures every item itself and sizes the RecyclerView to their total
 * along the scroll axis, capped at maxHeight. For each position, onMeasure fetches a view from the
 * recycler, measures it, adds its size with margins, and gives the view back. The reported width
 * is always the size from the width spec.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * A scratch pair holding the width and height of one item, both including margins, written by
     * measureItem. If measuring an item fails, the previous item's values remain here and are
     * added again.
     */
    private int[] measuredSizes = new int[]{0, 0};
    private final int maxHeight;

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int maxHeight) {
        super(context, orientation, reverseLayout);
        this.maxHeight = maxHeight;
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSizes) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), params.height);
            view.measure(widthSpec, childHeightSpec);
            measuredSizes[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            measuredSizes[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
            // The view is given back to the recycler so that layout can reuse it.
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        for (int i = 0; i < count; i++) {
            try {
                measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSizes);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Horizontal layout adds up widths and takes the height of the first item; vertical
            // layout adds up heights and takes the width of the first item.
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                height = height + measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }
        // Example: three 40-pixel items with maxHeight 100 add up to 120, which is cut to 100. The
        // cap applies to the height in both orientations.
        height = height > maxHeight ? maxHeight : height;
        setMeasuredDimension(widthSize, height);
    }
}
