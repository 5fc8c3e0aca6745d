/*
 * A pull-to-refresh header whose visible part is an inner view resized through its layout height.
 * onMove changes that height with the finger and switches the hint once it passes the measured
 * full height. onRelease starts refreshing past that height and collapses otherwise. onRefreshing
 * pins the header at full height until refreshComplete sets it back to zero. The refreshing flag
 * keeps a release during a refresh from starting another one.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.talviren.pashanqu.R;

/**
 * <ul>
 * <li>类描述： 列表下拉刷新的头部（下拉刷新 / 松开立即刷新 / 正在刷新 / 刷新完成）</li>
 * </ul>
 */
public class MyRefreshHeader extends LinearLayout implements IRefreshHeader {

    /** 头部内容，其布局高度即可见高度 */
    private View headerView;
    private TextView stateText;
    /** 完整高度，下拉超过它松开即刷新 */
    private int headerHeight;
    private boolean refreshing;

    public MyRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_header_loading, null);
        // Added with height 0, so the header starts hidden.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        stateText = (TextView) headerView.findViewById(R.id.loading_text);
        // Measuring with UNSPECIFIED gives the content's natural height, which the zero layout
        // height does not limit.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // Clamped at 0, so an upward drag never gives a negative height.
        lp.height = Math.max(height, 0);
        headerView.setLayoutParams(lp);
    }

    @Override
    public void onMove(float offSet, float sumOffSet) {
        // Example: at visible height 0, an offSet of -5 is ignored; at 30, an offSet of -50 brings
        // it to 0. The cast drops the fraction of offSet.
        if (getVisibleHeight() > 0 || offSet > 0) {
            setVisibleHeight(getVisibleHeight() + (int) offSet);
            if (getVisibleHeight() > headerHeight) {
                stateText.setText(R.string.listview_header_hint_release);
            } else {
                stateText.setText("下拉刷新");
            }
        }
    }

    @Override
    public void onRefreshing() {
        refreshing = true;
        stateText.setText("正在刷新");
        setVisibleHeight(headerHeight);
    }

    @Override
    public boolean onRelease() {
        // 超过完整高度松开时开始刷新，否则收起
        if (!refreshing && getVisibleHeight() > headerHeight) {
            onRefreshing();
            // Returns true only when this release started a refresh.
            return true;
        }
        // During a refresh the header snaps back to full height; otherwise it hides.
        setVisibleHeight(refreshing ? headerHeight : 0);
        return false;
    }

    @Override
    public void refreshComplete() {
        refreshing = false;
        stateText.setText("刷新完成");
        setVisibleHeight(0);
    }
}
