/*
 * Shows the dynamics that match the search criteria passed as intent extras (nickname, sex,
 * province, city and label), in pages through RefreshHelper. Each onRequest cancels the previous
 * search, checks the login, resets the offset on a reload and sends every criterion with the
 * offset and page size. The callback replaces or appends items, moves the offset to the item count
 * and stops paging after a short page. onDestroy cancels any search still running.
 */
package com.talviren.pashanqu.home.activity;

import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicInfoDto;
import com.talviren.httplib.own.response.DynamicListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.trends.dynamic.adapter.LatestPageAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 寻人结果
 */

@ContentView(R.layout.activity_search_dynamic_result)
public class SearchDynamicResultActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.rv_dynamic_list)
    private LRecyclerView resultList;

    /**
     * Kept as the string extra and passed to the search unchanged. Any criterion is null when its
     * extra is absent.
     */
    private String labelId;
    private String cityName;
    private String provinceName;
    private String nickName;
    private String sexType;

    private Callback.Cancelable request;
    private RefreshHelper dataHelper = null;
    /**
     * Declared as the base list type, so only the generic list methods are used on it.
     */
    private ListBaseAdapter<DynamicInfoDto> adapter;

    private void initList() {
        dataHelper = new RefreshHelper(this, resultList);
        adapter = new LatestPageAdapter(this);
        dataHelper.wrapAdapter(adapter);
        dataHelper.setOnRequestDataListener(this);
        dataHelper.forceRefresh();
    }

    private void cancelRequest() {
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Event(R.id.activity_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        nickName = getIntent().getStringExtra("USER_NICK_NAME");
        sexType = getIntent().getStringExtra("USER_SEX_TYPE");
        cityName = getIntent().getStringExtra("USER_CITY_NAME");
        provinceName = getIntent().getStringExtra("USER_PROVINCE_NAME");
        labelId = getIntent().getStringExtra("USER_DYNAMIC_LABEL");
        initList();
    }

    @Override
    public void onRequest(boolean isReload) {
        cancelRequest();
        // When logged out, the list is cleared and a login prompt is shown, and no search is sent.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            adapter.clearItems();
            dataHelper.showLoginPrompt();
            resultList.refreshComplete(dataHelper.getPageSize());
            return;
        }
        if (isReload) {
            dataHelper.setOffset(0);
        }
        request = DynamicService.getDynamicApi().searchDynamics(UserSession.getInstance(this).getToken(),
                nickName, labelId, sexType, provinceName, cityName, dataHelper.getOffset(), dataHelper.getPageSize(),
                new BaseHttpCallback<DynamicListResponse>(dataHelper, isReload, this) {
                    @Override
                    public boolean onResultStart() {
                        return true;
                    }

                    @Override
                    public void onResultSuccess(DynamicListResponse response, boolean fromCache) {
                        dataHelper.onDataLoaded(true);
                        // An empty reply empties the list on a reload and ends loading more.
                        if (response.getDynamicList() == null || response.getDynamicList().isEmpty()) {
                            if (isReload) {
                                adapter.clearItems();
                            }
                            dataHelper.setNoMore(true);
                            return;
                        }
                        // A reload replaces the list, while a load-more appends to it.
                        if (isReload) {
                            adapter.replaceItems(response.getDynamicList());
                        } else {
                            adapter.addItems(response.getDynamicList());
                        }
                        // For example, after two full pages of 20 the next search starts at offset
                        // 40.
                        dataHelper.setOffset(adapter.getItems().size());
                        // A reply shorter than a page ends paging. For example, 15 items against a
                        // page size of 20 stops further loads.
                        boolean noMore = response.getDynamicList() == null || response.getDynamicList().size() < dataHelper.getPageSize();
                        dataHelper.setNoMore(noMore);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any search still running when the activity is destroyed.
        cancelRequest();
    }
}
