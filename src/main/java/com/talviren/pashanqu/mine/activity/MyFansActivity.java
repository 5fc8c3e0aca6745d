/*
 * Shows the logged-in user's fans page by page, and closes at once when nobody is logged in.
 * RefreshHelper calls onRequest. Each call cancels any running request, resets the offset on
 * refresh and sends getFansList with the current offset and page size. FansListCallback then
 * replaces or appends the rows and stores the new offset and no-more flag. onDestroy cancels any
 * request that is still running before the activity tears down.
 */
package com.talviren.pashanqu.mine.activity;

import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.FansListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.mine.adapter.MyFansAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_fans)
public class MyFansActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.my_fans_list)
    LRecyclerView fansList;

    private RefreshHelper helper=null;
    private MyFansAdapter adapter;
    /**
     * Handle of the running list request, replaced on each onRequest and cleared by cancelRequest.
     */
    private Callback.Cancelable request;

    private void initList() {
        helper = new RefreshHelper(this, fansList);
        adapter = new MyFansAdapter(this);

        helper.setOnRequestDataListener(this);
        helper.wrapAdapter(adapter);
        // The listener is set before forceRefresh so the first load reaches onRequest.
        helper.forceRefresh();

    }

    private void cancelRequest() {
        if (request != null && !request.isCancelled()) {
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
            // 重置
            helper.setOffset(0);
        }

        // The callback captures isRefresh, which its handler reads back as mRefresh to choose
        // between replacing and appending rows.
        FansListCallback callback = new FansListCallback(helper, isRefresh);
        request = DynamicService.getUserApi().getFansList(UserSession.getInstance(this).getToken(), helper.getOffset(), helper.getPageSize(), callback);
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    /**
     * Reads the activity's adapter and helper fields directly, so it works only for this
     * activity's list.
     */
    private class FansListCallback extends BaseHttpCallback<FansListResponse> {

        public FansListCallback(RefreshHelper helper, boolean isRefresh) {
            super(helper, isRefresh, MyFansActivity.this);
        }

        @Override
        public void onResultSuccess(FansListResponse result, boolean isCache) {
            // An empty page ends paging; an empty refresh also drops the old rows.
            if (result.getMyFansList() == null || result.getMyFansList().isEmpty()) {
                if (mRefresh) adapter.clearItems();
                helper.setNoMore(true);
                return;
            }

            if (!isCache) {
                helper.setNoMore(false);
            }

            // A refresh replaces all rows; a load-more appends to them.
            if (mRefresh) {
                adapter.replaceItems(result.getMyFansList());
            } else {
                adapter.addItems(result.getMyFansList());
            }
            // The offset is the row count: a refresh of 10 and a load-more of 4 leave it at 14,
            // and that short page of 4 also sets no-more.
            helper.setOffset(adapter.getItems().size());
            helper.setNoMore((result.getMyFansList() == null || result.getMyFansList().size() < helper.getPageSize()));

        }
    }

}
