/*
 * Shows the users the logged-in user follows, page by page, and closes at once when nobody is
 * logged in. RefreshHelper calls onRequest. Each call cancels the previous request, resets the
 * offset on refresh and sends getFocusList with the offset and page size. FocusListCallback
 * updates the adapter and stores the next offset and no-more flag through the helper it inherits
 * as mHelper. onDestroy cancels any request that is still running before calling super.
 */
package com.talviren.pashanqu.mine.activity;

import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.FocusListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.mine.adapter.MyFocusAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_focus)
public class MyFocusActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.my_focus_list)
    LRecyclerView focusList;

    private RefreshHelper helper = null;
    private MyFocusAdapter adapter;
    /**
     * Handle of the running follow-list request, cleared by cancelRequest.
     */
    private Callback.Cancelable request;

    private void initList() {
        helper = new RefreshHelper(this, focusList);
        adapter = new MyFocusAdapter(this);
        helper.wrapAdapter(adapter);
        helper.setOnRequestDataListener(this);
        // forceRefresh comes after wrapAdapter and the listener, so the first load has somewhere
        // to put its rows.
        helper.forceRefresh();
    }

    private void cancelRequest() {
        // Cancels any stored handle, whether or not it was already cancelled, then clears the
        // field.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Event({R.id.activity_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        if (!UserSession.getInstance(this).isLoggedIn()) {
            finish();
            return;
        }

        initList();

    }

    @Override
    public void onRequest(boolean isRefresh) {
        cancelRequest();

        if (isRefresh) {
            helper.setOffset(0); // 重置
        }

        FocusListCallback callback = new FocusListCallback(helper, isRefresh);
        // Each request carries the session token and the helper's current offset and page size.
        request = DynamicService.getUserApi().getFocusList(UserSession.getInstance(this).getToken(), helper.getOffset(), helper.getPageSize(), callback);


    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    /**
     * Works through the inherited mHelper and mRefresh, which are the helper and flag passed to
     * the constructor.
     */
    private class FocusListCallback extends BaseHttpCallback<FocusListResponse> {

        public FocusListCallback(RefreshHelper helper, boolean isRefresh) {
            super(helper, isRefresh, MyFocusActivity.this);
        }

        @Override
        public void onResultSuccess(FocusListResponse result, boolean isCache) {
            // An empty page ends paging; an empty refresh also drops the old rows.
            if (result.getMyFollowList() == null || result.getMyFollowList().isEmpty()) {
                if (mRefresh) adapter.clearItems();
                mHelper.setNoMore(true);
                return;
            }

            if (!isCache) {
                mHelper.setNoMore(false);
            }

            // A refresh replaces the followed users shown; a load-more appends the new page after
            // them.
            if (mRefresh) {
                adapter.replaceItems(result.getMyFollowList());
            } else {
                adapter.addItems(result.getMyFollowList());
            }
            // The next offset equals the row count: two full pages of 10 give 20; a page shorter
            // than the page size, such as 6, sets no-more.
            mHelper.setOffset(adapter.getItems().size());
            mHelper.setNoMore((result.getMyFollowList() == null || result.getMyFollowList().size() < mHelper.getPageSize()));

        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
