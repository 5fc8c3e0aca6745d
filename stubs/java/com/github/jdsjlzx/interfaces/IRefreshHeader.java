// Stand-in for LRecyclerView's IRefreshHeader, the refresh-header interface that the project's headers
// implement. LRecyclerView drives it while the list is pulled, released and refreshed.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {
    /** The view LRecyclerView shows as the list's first row. */
    View getHeaderView();

    int getVisibleHeight();

    /** The finger moved down by offSet (negative: up); sumOffSet is the whole pull so far. */
    void onMove(float offSet, float sumOffSet);

    /** A refresh has started. */
    void onRefreshing();

    /** The finger was lifted; true when the header asks for a refresh. */
    boolean onRelease();

    /** The refresh has ended. */
    void refreshComplete();
}
