/*
 * A RelativeLayout whose children can be sized as percentages, using the support
 * PercentLayoutHelper. Children inflated from XML get PercentRelativeLayoutParams holding their
 * percent info. Each measure pass resizes the children from the incoming specs, measures, and
 * measures again if a child proved too small; layout then restores their original params. Unlike
 * the linear layout and the radio group, it applies no ScrollView adjustment.
 */
package com.talviren.pashanqu.persent;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Keeps each child's original params from the measure pass until onLayout restores them.
     */
    private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PercentRelativeLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentRelativeLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Must follow super.onLayout, so the next measure starts from the XML sizes and not the
        // adjusted ones.
        layoutHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the incoming specs directly, so an unspecified height gives percent heights an
        // unspecified base.
        layoutHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // True when a percent child was set to wrap_content because it was too small for its
        // content, so it is measured again.
        if (layoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class PercentRelativeLayoutParams extends LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public PercentRelativeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            layoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return layoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,int widthAttr,int heightAttr) {
            PercentLayoutHelper.fetchWidthAndHeight(this,a,widthAttr,heightAttr);
        }
    }
}
