/*
 * A LinearLayout whose children can be sized as percentages of it, using the support
 * PercentLayoutHelper. Each measure pass lets the helper resize the children from the specs, then
 * measures normally. It measures a second time if the helper reports a child too small, and the
 * children's original params are restored after layout. Inside a ScrollView with an unspecified
 * height, percent heights are based on the activity content height or the screen height instead.
 */
package com.talviren.pashanqu.persent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PercentLinearLayout extends LinearLayout {
    /**
     * Shared by onMeasure and onLayout: it keeps each child's original params from adjustChildren
     * until restoreOriginalParams.
     */
    private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixel height of the default display, used as the percent base when the context is not an
     * Activity.
     */
    private int getScreenHeight() {
        final WindowManager manager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Gives children inflated from XML params that carry percent info; without this they get plain
     * LinearLayout params and their percent attributes are ignored.
     */
    @Override
    public PercentLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLinearLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the children are placed, so the next measure pass starts from their XML sizes
        // rather than the adjusted ones.
        layoutHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int percentHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,heightMode);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int percentWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,widthMode);

        // Inside a ScrollView the height is unspecified, so use the content or screen height for percentages
        if (heightMode == MeasureSpec.UNSPECIFIED && getParent() != null && getParent() instanceof ScrollView){
            // Example: with the content view measured at 1800 px, a child with a 50% height gets
            // 900 px even though the ScrollView gives no height.
            Context context = getContext();
            if (context instanceof Activity){
                heightSize =((Activity)context).findViewById(android.R.id.content).getMeasuredHeight();
            }else {
                heightSize = getScreenHeight();
            }
            percentHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,heightMode);
        }

        layoutHelper.adjustChildren(percentWidthSpec, percentHeightSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // True when a percent-sized child measured smaller than its content and the helper
        // switched it to wrap_content, which needs one more measure.
        if (layoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class PercentLinearLayoutParams extends LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        /**
         * super(c, attrs) reads the standard attributes through setBaseAttributes below before the
         * percent info is parsed from the same attributes.
         */
        public PercentLinearLayoutParams(Context c, AttributeSet attrs) {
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
