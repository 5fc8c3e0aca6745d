/*
 * A header view for IRefreshHeader whose visible height is the layout-params height of an inflated
 * inner view. That height changes directly while dragging and through 300 ms animations otherwise.
 * onMove grows the header and switches between the reset and release-ready states at headerHeight,
 * and onRelease decides whether to start loading. refreshComplete shows the done state, then hides
 * the header and resets it. The state runs through 0 reset, 1 release-ready, 2 loading and 3 done,
 * and setState updates the spinner, the text and, for loading, the height.
 */
package com.talviren.pashanqu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.view.SimpleViewSwitcher;

/**
 * <ul>
 * <li>类描述： 自定义下拉加载更多样式</li>
 * </ul>
 */
public class MyPullDownLoadMoreRefresher extends LinearLayout implements IRefreshHeader {

    /**
     * Full height of the header content, measured once in initView. Pulling past it arms a load,
     * and while loading the header is held at this height.
     */
    public int headerHeight;

    private View headerView;

    /**
     * 当前状态
     * 0 : 重置状态
     * 1 : 准备释放
     * 2 : 正在加载
     * 3 : 加载完成
     */
    private int state = 0;


    /**
     * 控件
     */
    private SimpleViewSwitcher progressBar;
    private TextView loadingText;

    public MyPullDownLoadMoreRefresher(Context context) {
        this(context, null);
    }

    public MyPullDownLoadMoreRefresher(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPullDownLoadMoreRefresher(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 改变高度使用动画
     */
    private void animateVisibleHeight(int height){
        // Animates from the current inner height to the target over 300 ms, writing each step
        // through setVisibleHeight, which floors the value at 0.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        // 父控件样式
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp =
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        // 获取子控件view
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_loading, null);
        // The inner view starts at height 0, so the header is hidden until it is pulled. This
        // layout-params height is what getVisibleHeight reads.
        addView(headerView, new LayoutParams(LayoutParams.FILL_PARENT, 0));
        // Bottom gravity keeps the inner content at the bottom of the header as its height grows.
        setGravity(Gravity.BOTTOM);
        // 子控件
        progressBar = (SimpleViewSwitcher) headerView.findViewById(R.id.loading_progressbar);
        loadingText = (TextView) headerView.findViewById(R.id.loading_text);

        // 手动测量view以获取参数
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // headerHeight comes from this one measurement, and nothing in this class updates it
        // later.
        headerHeight = getMeasuredHeight();
    }

    /**
     * 修改当前状态为newstate
     *
     * @param newstate 需要更改的状态
     */
    private void setState(int newstate){
        // Repeating the current state does nothing, so text changes and animations are not
        // restarted on every drag step.
        if (newstate == state)
            return;

        // Loading shows the spinner and text and animates the header to headerHeight; done hides
        // both; reset and release-ready show both.
        if (newstate == 2){         // 当为加载状态
            progressBar.setVisibility(VISIBLE);
            loadingText.setVisibility(VISIBLE);
            animateVisibleHeight(headerHeight);
        }else if (newstate == 3) {  // 当为加载完成状态
            progressBar.setVisibility(INVISIBLE);
            loadingText.setVisibility(INVISIBLE);
        }else{
            progressBar.setVisibility(VISIBLE);
            loadingText.setVisibility(VISIBLE);
        }

        switch (newstate){
            case 0:
                loadingText.setText("加载更多历史消息");
                break;

            case 1:
                if (state != 1)
                    loadingText.setText(R.string.listview_header_hint_release);
                break;

            case 2:
                loadingText.setText("正在加载");
                break;

            case 3:
                loadingText.setText("加载完成");
                break;

        }

        state = newstate;
    }

    public void resetState(){
        setState(0);
    }

    @Override
    public View getHeaderView() {
        // The whole view is returned as the header, not the inflated inner layout.
        return MyPullDownLoadMoreRefresher.this;
    }


    @Override
    public void onMove(float offSet, float sumOffSet) {
        // A drag delta offSet grows or shrinks the header. An upward drag is ignored while the header
        // is hidden.
        if (getVisibleHeight() > 0 || offSet > 0){
            setVisibleHeight((int) offSet + getVisibleHeight());
            // Only the reset and release-ready states switch with the height; while loading or
            // done, dragging changes the height but not the state. Example: with headerHeight 120,
            // a height of 100 plus an offset of 30 gives 130, so the release hint is shown.
            if (state <= 1) {
                if (getVisibleHeight() > headerHeight)
                    showReleaseState();
                else
                    resetState();
            }
        }
    }

    public void showReleaseState(){
        setState(1);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    @Override
    public boolean onRelease() {
        boolean isRefresh = false;

        int height = getVisibleHeight();
        // Loading starts only when the header is past headerHeight and the state is reset or
        // release-ready. The return value tells the caller whether a load was started.
        if (getVisibleHeight() > headerHeight && state < 2) {
            isRefresh = true;
            setState(2);
        }

        if (state == 2 && height > headerHeight) {
            animateVisibleHeight(headerHeight);
        }

        // Outside the loading state the header animates back to 0; in the loading state it settles
        // at headerHeight.
        if (state != 2) {
            animateVisibleHeight(0);
        }

        if (state == 2) {
            animateVisibleHeight(headerHeight);
        }

        return isRefresh;
    }

    @Override
    public void refreshComplete() {
        setState(3);
        // The done text shows for 200 ms, then hideHeader runs. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one, such as the main thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHeader();
            }
        }, 200);
    }

    /**
     * 隐藏Header
     */
    public void hideHeader() {
        animateVisibleHeight(0);
        Handler handler = new Handler();

        // The state is reset 500 ms after the 300 ms hide animation starts, by which time the
        // animation has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    @Override
    public int getVisibleHeight() {
        // The visible height is the inner view's layout-params height, not its measured height, so
        // it changes as soon as setVisibleHeight runs.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return lp.height;
    }

    public void setVisibleHeight(int height) {
        // Negative heights, for example from upward drags, are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }


}
