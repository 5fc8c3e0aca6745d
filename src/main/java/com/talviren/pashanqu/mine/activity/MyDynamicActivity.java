/*
 * Lists posts page by page, either for the logged-in user or for another user named by the intent
 * extras. RefreshHelper drives the paging. It calls onRequest(true) to refresh and
 * onRequest(false) to load more, and each response keeps the adapter, the offset and the no-more
 * flag in step. Without a nickname the title reads "My posts", otherwise "<nickname>'s posts".
 * Without another user's open id, the list shows the user's own posts in delete mode.
 */
package com.talviren.pashanqu.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.DynamicListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.trends.dynamic.adapter.LatestPageAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_dynamic)
public class MyDynamicActivity extends BaseActivity implements RefreshHelper.RequestDataListener {


    @ViewInject(R.id.tv_title)
    private TextView titleView;


    @ViewInject(R.id.rv_dynamic_list)
    private LRecyclerView listView;

    private RefreshHelper helper = null;
    private LatestPageAdapter adapter;
    private Callback.Cancelable request;

    /**
     * Null or empty means the list shows the current user's own posts.
     */
    private String otherUserOpenId; // 他人用户id


    private void initList() {
        helper = new RefreshHelper(this, listView);
        adapter = new LatestPageAdapter(this);

        if (TextUtils.isEmpty(otherUserOpenId)) {
            // Delete mode only when the list shows the user's own posts.
            adapter.setDeleteMode(true);
        }

        helper.wrapAdapter(adapter);

        helper.setOnRequestDataListener(this);
        // forceRefresh runs last, after the helper already has both the wrapped adapter and this
        // listener.
        helper.forceRefresh();
    }

    private void cancelRequest() {
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        String userNickName = getIntent().getStringExtra("USER_NICK_NAME");
        otherUserOpenId = getIntent().getStringExtra("OTHER_USER_OPENID");

        if (TextUtils.isEmpty(userNickName)) {
            titleView.setText("我的动态");
        } else {
            titleView.setText(userNickName + "的动态");
        }

        initList();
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
    public void onRequest(final boolean isRefresh) {
        cancelRequest();

        // Checked on every request: a logged-out user gets an empty list and a login prompt,
        // refreshComplete ends the loading state, and no network call is made.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            adapter.clearItems();
            helper.showLoginPrompt();
            listView.refreshComplete(helper.getPageSize());
            return;
        }

        // A refresh restarts at offset 0; a load-more keeps the offset that the previous response
        // stored.
        if (isRefresh) {
            helper.setOffset(0); // 重置
        }

        // Loads the other user's posts when an open id was passed, otherwise the current user's.
        request = DynamicService.getDynamicApi().getUserDynamics(UserSession.getInstance(this).getToken(), TextUtils.isEmpty(otherUserOpenId) ? UserSession.getInstance(this).getUserInfo().getOpenId() : otherUserOpenId, helper.getOffset(), helper.getPageSize(), new BaseHttpCallback<DynamicListResponse>(helper, isRefresh, this) {
            @Override
            public boolean onResultStart() {
                return true;
            }

            @Override
            public void onResultSuccess(DynamicListResponse result, boolean isCache) {
                // Marks the data as loaded before the list is inspected, so the empty branch also
                // reports a load.
                helper.onDataLoaded(true);

                // An empty page ends paging; an empty refresh also drops the old rows.
                if (result.getDynamicList() == null || result.getDynamicList().isEmpty()) {
                    if (isRefresh) adapter.clearItems();
                    helper.setNoMore(true);
                    return;
                }

                if (isRefresh) {
                    adapter.replaceItems(result.getDynamicList());
                } else {
                    adapter.addItems(result.getDynamicList());
                }

                // The offset is the item count. With a page size of 10, after two full
                // loads the next request starts at 20.
                helper.setOffset(adapter.getItems().size());
                // A short page ends paging: with a page size of 10, a reply of 7 items sets
                // no-more.
                helper.setNoMore((result.getDynamicList() == null || result.getDynamicList().size() < helper.getPageSize()));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelRequest();
    }
}
