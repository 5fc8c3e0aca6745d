/*
 * A RadioGroup whose children can be sized as percentages, using the support PercentLayoutHelper
 * in the same scheme as PercentLinearLayout. A measure pass first measures with the given specs
 * and then lets the helper resize the children. It then measures again, and once more if the
 * helper reports a child too small; the original child params are restored after layout. Inside a
 * ScrollView with an unspecified height, percent heights use the activity content height or the
 * screen height.
 */
package com.talviren.pashanqu.persent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentLayoutHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.ScrollView;

public class PercentRadioGroup extends RadioGroup {
    /**
     * Holds each child's original params between adjustChildren in onMeasure and
     * restoreOriginalParams in onLayout.
     */
    private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

    public PercentRadioGroup(Context context) {
        super(context);
    }

    public PercentRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pixel height of the default display, the fallback percent base when the context is not an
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
     * Makes XML children carry percent info, so the helper has something to apply to them.
     */
    @Override
    public PercentRadioGroupParams generateLayoutParams(AttributeSet attrs) {
        return new PercentRadioGroupParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Restores the XML sizes once layout is done, so the next measure computes percentages
        // from scratch.
        layoutHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int percentHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,heightMode);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int percentWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,widthMode);

        // Inside a ScrollView the height is unspecified, so use the content or screen height for percentages
        if (heightMode == MeasureSpec.UNSPECIFIED && getParent() != null && getParent() instanceof ScrollView){
            // Example: a content view measured at 1600 px gives a child with a 25% height 400 px.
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
        // True when a percent-sized child was too small for its content and was set to
        // wrap_content, so the group is measured again.
        if (layoutHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class PercentRadioGroupParams extends LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        /**
         * The base constructor reads the standard attributes through setBaseAttributes before the
         * percent info is parsed.
         */
        public PercentRadioGroupParams(Context c, AttributeSet attrs) {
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
