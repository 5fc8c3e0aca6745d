// Stand-in for LRecyclerView's OnRefreshListener: called when a pull-to-refresh or forceToRefresh() starts.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
