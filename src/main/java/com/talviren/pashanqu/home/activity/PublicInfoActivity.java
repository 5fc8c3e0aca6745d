/*
 * Lists the dynamics under one label, taken from the LABEL_ID and LABEL_NAME extras, in pages
 * through RefreshHelper and LatestPageAdapter. A logged-out user is sent straight back. Each
 * onRequest cancels any request still in flight and then asks the server from the helper's offset.
 * LabelListCallback merges the reply and moves the offset to the item count. Reloads use a
 * per-user cache key, and cached replies never change the no-more state or show the empty view.
 */
package com.talviren.pashanqu.home.activity;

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

/**
 * 公共信息
 */

@ContentView(R.layout.activity_publich_info)
public class PublicInfoActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.info_list)
    LRecyclerView infoList;

    @ViewInject(R.id.tv_label_name)
    TextView labelName;

    private int labelId;

    private String labelTitle;

    /**
     * Holds the request in flight, so at most one label request runs at a time.
     */
    private Callback.Cancelable request;

    private RefreshHelper dataHelper = null;

    private LatestPageAdapter adapter;

    private void initList() {
        dataHelper = new RefreshHelper(this, infoList);
        adapter = new LatestPageAdapter(this);
        dataHelper.setOnRequestDataListener(this);
        // The adapter is wrapped before forceRefresh so that the first load has a list to fill.
        dataHelper.wrapAdapter(adapter);
        dataHelper.forceRefresh();
    }

    @Event({R.id.activity_back, R.id.write_dynamic})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;

            case R.id.write_dynamic:
                startActivity(SubmitDynamicActivity.class);
                break;
        }
    }

    /**
     * Drops the handle once cancelled, so a later call does nothing until a new request is stored.
     */
    private void cancelRequest() {
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Returning here keeps initList, and therefore any request, from running.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            finish();
            return;
        }
        labelId = getIntent().getIntExtra("LABEL_ID", 0);
        labelTitle = getIntent().getStringExtra("LABEL_NAME");
        // The label name gets a leading "#" and the "动态" suffix.
        labelName.setText("#" + labelTitle + "动态");
        initList();
    }

    @Override
    public void onRequest(boolean isReload) {
        cancelRequest();
        if (isReload) {
            // A reload resets the offset so the first page is requested.
            dataHelper.setOffset(0);
        }
        // The user's open ID becomes the cache key suffix given to LabelListCallback.
        request = DynamicService.getDynamicApi().getLabelDynamics(UserSession.getInstance(this).getToken(), labelId,
                dataHelper.getOffset(), dataHelper.getPageSize(), new LabelListCallback(dataHelper, isReload,
                UserSession.getInstance(this).getUserInfo().getOpenId()));
    }

    private class LabelListCallback extends BaseHttpCallback<DynamicListResponse> {

        public LabelListCallback(RefreshHelper helper, boolean isReload, String cacheKeySuffix) {
            // Only reloads are cached, under "CACHE_KEY_MINE_LABEL_LIST" plus the user's open ID.
            // Load-more calls pass null for both, so they have no cache key.
            super(helper, isReload, PublicInfoActivity.this, isReload ? "CACHE_KEY_MINE_LABEL_LIST" : null,
                    new Object[]{isReload ? cacheKeySuffix : null});
        }

        @Override
        public void onResultSuccess(DynamicListResponse response, boolean fromCache) {
            // An empty cached reply is ignored. An empty network reply clears the list on a
            // reload, ends paging and shows the no-data view.
            if (response.getDynamicList() == null || response.getDynamicList().isEmpty()) {
                if (!fromCache) {
                    if (mRefresh) {
                        adapter.clearItems();
                    }
                    dataHelper.setNoMore(true);
                    dataHelper.showNoData();
                }
                return;
            }
            // Only a network reply reopens paging, so a cached first page cannot override a later
            // decision.
            if (!fromCache) {
                dataHelper.setNoMore(false);
            }
            if (mRefresh) {
                adapter.replaceItems(response.getDynamicList());
            } else {
                adapter.addItems(response.getDynamicList());
            }
            // The next offset is the number of items held. For example, it is 20 after one full
            // page of 20 and 40 after a second.
            dataHelper.setOffset(adapter.getItems().size());
        }
    }
}
