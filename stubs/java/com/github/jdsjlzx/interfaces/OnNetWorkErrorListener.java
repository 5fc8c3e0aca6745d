// Stand-in for LRecyclerView's OnNetWorkErrorListener: after a failed load, reaching the list's end again
// retries through reload() instead of loading more.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
