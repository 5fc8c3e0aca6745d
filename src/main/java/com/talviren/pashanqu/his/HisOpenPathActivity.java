/*
 * Shows a user's public trajectories in a paged, pull-to-refresh list and opens a path's details
 * on tap. initViews reads the target openId, and initPathList wraps the adapter in a
 * RefreshHelper, registers this activity as its data listener and forces a first refresh. The
 * helper calls onRequest for both refresh and load-more. Each call cancels the previous request
 * and asks for a page at the helper's offset, and the callback replaces or appends items, moves
 * the offset to the item count and decides whether more pages exist.
 */
package com.talviren.pashanqu.his;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.adapter.MyUploadedPathAdapter;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.common.Callback.Cancelable;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：查看他人公开的路线
 */
@ContentView(R.layout.activity_his_sport_path)
public class HisOpenPathActivity extends BaseActivity implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.his_sport_path_list)
    LRecyclerView pathList;

    private MyUploadedPathAdapter pathAdapter;
    /**
     * Owns paging state (offset, page size, no-more flag) and triggers onRequest.
     */
    private RefreshHelper listHelper;
    private String otherOpenId;//他人OpenId
    /**
     * Pending page request, cancelled before each new request and in onDestroy.
     */
    private Cancelable pathRequest;

    /**
     * 初始化列表
     */
    private void initPathList() {
        listHelper = new RefreshHelper(this, pathList);
        pathAdapter = new MyUploadedPathAdapter(this);
        // The click listener is set on the wrapper the helper returns, and its position indexes
        // pathAdapter's items.
        LRecyclerViewAdapter adapter = listHelper.wrapAdapter(pathAdapter);
        listHelper.setOnRequestDataListener(this);// 注册请求监听
        // Forcing a refresh starts the first load through onRequest(true).
        listHelper.forceRefresh();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HisOpenPathActivity.this, PathDetailActivity.class);
                intent.putExtra("PATH_FIND_ID", pathAdapter.getItems().get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 取消请求
     */
    private void cancelPathRequest() {
        if (pathRequest != null) {
            pathRequest.cancel();
            pathRequest = null;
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
        otherOpenId = getIntent().getStringExtra("OTHER_USER_OPENID");
        initPathList();
    }

    @Override
    public void onRequest(boolean refresh) {
        cancelPathRequest();
        if (refresh) {
            // A refresh restarts at offset 0, while load-more keeps the offset set by the last
            // success.
            listHelper.setOffset(0);
        }
        // 未传入他人OpenId时查看自己的路线
        pathRequest = DynamicService.getUserApi().getTrajectoryList(UserSession.getInstance(this).getToken(),
                TextUtils.isEmpty(otherOpenId) ? UserSession.getInstance(this).getUserInfo().getOpenId() : otherOpenId,
                listHelper.getOffset(), listHelper.getPageSize(), new BaseHttpCallback<TrajectoryListResponse>(listHelper, refresh, this) {
                    @Override
                    public void onResultSuccess(TrajectoryListResponse response, boolean fromCache) {
                        // An empty reply clears the list on a refresh and ends paging either way.
                        if (response == null || response.getTrajectoryList() == null || response.getTrajectoryList().isEmpty()) {
                            if (mRefresh) {
                                // A refresh that returns nothing empties the list; an empty
                                // load-more keeps the existing rows.
                                pathAdapter.clearItems();
                            }
                            mHelper.setNoMore(true);
                        } else {
                            if (!fromCache) {
                                mHelper.setNoMore(false);
                            }
                            if (mRefresh) {
                                // A refresh replaces all rows and a load-more appends, so pages
                                // accumulate in order.
                                pathAdapter.replaceItems(response.getTrajectoryList());
                            } else {
                                pathAdapter.addItems(response.getTrajectoryList());
                            }
                            // The next offset is the item count, so two pages of 10 give offset
                            // 20.
                            mHelper.setOffset(pathAdapter.getItems().size());
                            // A page shorter than the page size ends paging; for example, 7 rows
                            // against a page size of 10 sets no-more.
                            mHelper.setNoMore(response.getTrajectoryList() == null || response
                                    .getTrajectoryList().size() < mHelper.getPageSize());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late page from reaching the adapter after the screen closes.
        cancelPathRequest();
    }
}
