// Stand-in for LRecyclerView's LRecyclerView: a RecyclerView whose first row is a pull-to-refresh header
// (IRefreshHeader), that asks its OnLoadMoreListener for more when scrolled to its end (unless no-more is set
// or a load is running), and that shows an empty view in its place while the wrapped adapter has no items.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    /** A pull moves the header by half the finger's travel. */
    private static final float DRAG_RATE = 2f;

    private IRefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private View emptyView;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private float pullSum;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter && refreshHeader != null) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setRefreshHeader(refreshHeader);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** The next time the end of the list is reached, reload() is called once instead of onLoadMore(). */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        this.netWorkErrorListener = listener;
    }

    /** While set, reaching the end of the list loads nothing more. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    /**
     * Ends a running refresh or load-more: the header collapses and the end of the list may load again.
     * Whether more pages exist is left to setNoMore, which every caller sets from the page it received.
     */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.refreshComplete();
            }
        }
        loadingMore = false;
        updateEmptyView();
    }

    /** Starts a refresh as a pull would: shows the header refreshing and calls the refresh listener. */
    public void forceToRefresh() {
        if (!pullRefreshEnabled || refreshListener == null) {
            return;
        }
        scrollToPosition(0);
        if (refreshHeader != null) {
            refreshHeader.onRefreshing();
        }
        startRefresh();
    }

    private void startRefresh() {
        refreshing = true;
        loadingMore = false;
        netWorkErrorListener = null;
        refreshListener.onRefresh();
    }

    private boolean headerAtTop() {
        return refreshHeader != null && refreshHeader.getHeaderView().getParent() == this
                && getChildAdapterPosition(refreshHeader.getHeaderView()) == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
            pullSum = 0;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                pullSum = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && refreshListener != null && headerAtTop()) {
                    pullSum += deltaY;
                    refreshHeader.onMove(deltaY, pullSum);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                        && refreshListener != null && headerAtTop() && refreshHeader.onRelease()) {
                    startRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreAtEnd();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            loadMoreAtEnd();
        }
    }

    /** Asks for the next page when the last row is showing, no load is running and more may exist. */
    private void loadMoreAtEnd() {
        if (!loadMoreEnabled || noMore || refreshing || loadingMore || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int count = layoutManager.getItemCount();
        if (count == 0 || layoutManager.findLastVisibleItemPosition() < count - 1) {
            return;
        }
        if (netWorkErrorListener != null) {
            OnNetWorkErrorListener listener = netWorkErrorListener;
            netWorkErrorListener = null;
            loadingMore = true;
            listener.reload();
        } else if (loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private void updateEmptyView() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        Adapter adapter = getAdapter();
        int items = adapter instanceof LRecyclerViewAdapter
                ? ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() : adapter.getItemCount();
        emptyView.setVisibility(items == 0 ? VISIBLE : GONE);
        setVisibility(items == 0 ? GONE : VISIBLE);
    }
}
