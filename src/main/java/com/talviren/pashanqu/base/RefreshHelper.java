/*
 * Pull-to-refresh and load-more support around an LRecyclerView. The constructor inflates an empty
 * view, attaches it next to the list, and installs the header, layout manager and listeners. Pull
 * and load-more then call requestData(true or false), which hands the fetch to the caller's
 * RequestDataListener. After each load, onDataLoaded ends the spinner, sets offset to the item
 * count and shows a no-data state on an empty success. The same empty view shows loading, error,
 * login and no-data states through showEmptyState. The retried flag is shared with
 * BaseHttpCallback.
 */
package com.talviren.pashanqu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.view.MyRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

// ===========================================================
// Class Description: 封装下拉刷新
// ===========================================================
public class RefreshHelper {
    private LRecyclerView recyclerView = null;
    private LRecyclerViewAdapter recyclerAdapter;
    private Activity activity;
    private RequestDataListener requestListener = null;

    /**
     * Next paging offset; onDataLoaded sets it to the shown item count, for example 20 after one
     * full page.
     */
    private int offset = 0;
    /**
     * Page size passed to refreshComplete; defaults to 20.
     */
    private int pageSize = 20;
    private View emptyView;

    public RefreshHelper(@NonNull Activity activity, @NonNull LRecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // activity is assigned first because createEmptyView reads it through getActivity().
        emptyView = createEmptyView(this.activity, this.recyclerView);
    }

    /**
     * With a null list nothing is set up and null is returned. Without a parent the empty view is
     * not registered, but the header and listeners are still installed.
     */
    private View createEmptyView(Context context, LRecyclerView recyclerView) {
        View emptyView = null;
        if (recyclerView != null) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
            if (recyclerView.getParent() != null) {
                ViewGroup parent = (ViewGroup) recyclerView.getParent();
                if (parent instanceof LinearLayout) {
                    // Only LinearLayout and RelativeLayout parents get the view added; for other
                    // parent types it is registered as the list's empty view without being added.
                    parent.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else if (parent instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    parent.addView(emptyView, params);
                }
                recyclerView.setEmptyView(emptyView);
            }
            recyclerView.setRefreshHeader(new MyRefreshHeader(getActivity()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestData(true);
                }
            });
            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    requestData(false);
                }
            });
        }
        return emptyView;
    }

    private Activity getActivity() {
        return this.activity;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * An LRecyclerViewAdapter is used as is, and any other adapter is wrapped. This must run
     * before getItemCount or onDataLoaded, which read the adapter stored here.
     */
    public LRecyclerViewAdapter wrapAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView == null) {
            return null;
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            recyclerAdapter = (LRecyclerViewAdapter) adapter;
        } else {
            recyclerAdapter = new LRecyclerViewAdapter(adapter);
        }
        recyclerView.setAdapter(recyclerAdapter);
        return recyclerAdapter;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Applies only when the empty layout's root is a TextView. The icon is drawn above the text,
     * and a null listener removes tap handling.
     */
    public void showEmptyState(Drawable icon, CharSequence message, View.OnClickListener listener) {
        if (emptyView != null && emptyView instanceof TextView) {
            TextView emptyTipView = (TextView) emptyView;
            emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            emptyTipView.setText(message);
            emptyTipView.setOnClickListener(listener);
        }
    }

    public void showError(CharSequence message) {
        showEmptyState(getActivity().getResources().getDrawable(R.mipmap.icon_unknow_error), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
    }

    /**
     * BaseHttpCallback passes the success flag here. A successful load with 0 items shows the
     * no-data state, while a failed one leaves the error state in place.
     */
    public void onDataLoaded(boolean hasData) {
        if (recyclerView != null) {
            recyclerView.refreshComplete(getPageSize());
        }
        setOffset(getItemCount());
        if (hasData && getItemCount() <= 0) {
            showNoData();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * With no listener set, refresh and load-more requests are dropped.
     */
    public void requestData(boolean refresh) {
        if (requestListener != null) {
            requestListener.onRequest(refresh);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void showLoginPrompt() {
        showEmptyState(getActivity().getResources().getDrawable(R.mipmap.icon_login), getActivity().getResources().getString(R.string.refresh_not_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /** Set while the automatic retry after a network error is under way. */
    boolean retried;

    /**
     * Unlike requestData, does nothing when the helper has no list.
     */
    public void retryRequest(boolean refresh) {
        if (recyclerView != null) requestData(refresh);
    }

    public void showNoData() {
        showEmptyState(getActivity().getResources().getDrawable(R.mipmap.icon_unknow_error), getActivity().getString(R.string.refresh_no_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
    }

    /**
     * Tells the list whether more pages exist, which controls load-more at the bottom.
     */
    public void setNoMore(boolean noMore) {
        if (recyclerView != null) {
            recyclerView.setNoMore(noMore);
        }
    }

    public LRecyclerViewAdapter getAdapter() {
        return recyclerAdapter;
    }

    public int getItemCount() {
        // Counts the inner adapter's items only, leaving out the header and footer the wrapper
        // adds.
        return getAdapter().getInnerAdapter().getItemCount();
    }

    public void forceRefresh() {
        if (recyclerView != null) {
            recyclerView.forceToRefresh();
        }
    }

    public void setOnRequestDataListener(RequestDataListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Implemented by the caller to run the fetch; isRefresh is true for the first page and false
     * for the next page at the current offset.
     */
    public interface RequestDataListener {
        void onRequest(boolean isRefresh);
    }
}
