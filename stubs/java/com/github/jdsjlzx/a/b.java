// Stand-in for LRecyclerView's refresh-header interface (kept under the short name a.b that the project's
// headers implement). LRecyclerView drives it while the list is pulled, released and refreshed.
package com.github.jdsjlzx.a;

import android.view.View;

public interface b {
    /** The view LRecyclerView shows as the list's first row. */
    View getHeaderView();

    int getVisibleHeight();

    /** The finger moved down by offSet (negative: up); sumOffSet is the whole pull so far. */
    void a(float offSet, float sumOffSet);

    /** A refresh has started. */
    void c();

    /** The finger was lifted; true when the header asks for a refresh. */
    boolean d();

    /** The refresh has ended. */
    void e();
}
