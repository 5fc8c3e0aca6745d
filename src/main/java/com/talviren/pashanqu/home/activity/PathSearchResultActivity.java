/*
 * Shows trajectory search results for the filters passed from PathSearchActivity. initViews reads
 * the extras and parses the path id into an int, using 0 when the id is missing or not numeric.
 * setupList then wires the adapter and forces the first load. onRequest fetches pages by offset,
 * replacing items on a refresh and appending them otherwise; a logged-out user sees a login prompt
 * instead. A trajectory tap opens PathDetailActivity, and a user tap opens MineActivity or
 * HisInfoActivity depending on whether that user's open id matches the session user's.
 */
package com.talviren.pashanqu.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.mine.activity.MineActivity;
import com.talviren.pashanqu.trends.adapter.PathListAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_path_search_result)
public class PathSearchResultActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.rv_path_list)
    private LRecyclerView resultList;
    private PathListAdapter pathAdapter;
    private Callback.Cancelable requestCall;
    private RefreshHelper listHelper = null;

    private String userName;
    private String keyword;
    /**
     * Holds 0 when no usable id was passed. It is sent to the search call alongside the other
     * filters.
     */
    private int pathId;
    private String province;
    private String city;

    /**
     * 加载列表
     */
    private void setupList() {
        listHelper = new RefreshHelper(this, resultList);
        pathAdapter = new PathListAdapter(this);
        listHelper.wrapAdapter(pathAdapter);
        listHelper.setOnRequestDataListener(this);
        pathAdapter.setOnPathItemClickListener(new PathListAdapter.OnPathItemClickListener() {
            @Override
            public void onTrajectoryClick(int trajectoryId) {
                Intent detailIntent = new Intent(PathSearchResultActivity.this, PathDetailActivity.class);
                detailIntent.putExtra("PATH_FIND_ID", trajectoryId);
                startActivity(detailIntent);
            }

            @Override
            public void onUserClick(UserInfoDto userInfoDto) {
                if (userInfoDto != null) {
                    // A tap on the logged-in user's own entry opens MineActivity; any other user
                    // opens HisInfoActivity.
                    if (userInfoDto.getOpenId().equals(UserSession.getInstance(PathSearchResultActivity.this).getUserInfo()
                            .getOpenId())) {
                        Intent mineIntent = new Intent(PathSearchResultActivity.this, MineActivity.class);
                        startActivity(mineIntent);
                    } else {
                        Intent hisIntent = new Intent(PathSearchResultActivity.this, HisInfoActivity.class);
                        hisIntent.putExtra("OTHER_USER_OPENID", userInfoDto.getOpenId());
                        // Uses the app nickname, or the plain nickname when the app nickname is
                        // empty.
                        hisIntent.putExtra("OTHER_USER_NAME", TextUtils.isEmpty(userInfoDto.getNickNamePashanqu())
                                ?
                                userInfoDto.getNickname() : userInfoDto.getNickNamePashanqu());
                        startActivity(hisIntent);
                    }
                }
            }
        });

        // The first load is forced last, after the adapter and request listener are both in place.
        listHelper.forceRefresh();
    }

    /**
     * 取消轨迹搜索请求
     */
    private void cancelRequest() {
        if (requestCall != null && !requestCall.isCancelled()) {
            requestCall.cancel();
            requestCall = null;
        }
    }

    /**
     * 监听方法
     */
    @Event(R.id.activity_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initViews() {
        super.initViews();
        userName = getIntent().getStringExtra("PATH_FIND_USER_NAME");
        province = getIntent().getStringExtra("PATH_SELECTED_PROVINCE");
        city = getIntent().getStringExtra("PATH_SELECTED_CITY");
        keyword = getIntent().getStringExtra("PATH_FIND_KEYWORD");
        try {
            // For example, "123" becomes 123, while a missing id or text such as abc makes
            // parseInt throw, and pathId falls back to 0.
            pathId = Integer.parseInt(getIntent().getStringExtra("PATH_FIND_ID"));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            pathId = 0;
        }
        setupList();
    }

    @Override
    public void onRequest(final boolean isRefresh) {
        // Any earlier search call is cancelled first, so only one request is pending.
        cancelRequest();
        if (!UserSession.getInstance(this).isLoggedIn()) {
            // When logged out, the items are cleared, the login prompt is shown and the list's
            // refresh state is ended without a request.
            pathAdapter.clearItems();
            listHelper.showLoginPrompt();
            resultList.refreshComplete(listHelper.getPageSize());
        } else {
            if (isRefresh) {
                // A refresh restarts paging from offset 0; loading more keeps the saved offset.
                listHelper.setOffset(0);
            }

            // Null filters are passed as they are. The call is kept in requestCall so it can be
            // cancelled.
            requestCall = DynamicService.getTrajectoryApi().searchTrajectories(UserSession.getInstance(this).getToken(), userName, keyword, pathId, province, city,
                    listHelper.getOffset(), listHelper.getPageSize(), new BaseHttpCallback<TrajectoryListResponse>(listHelper, isRefresh, this) {
                        @Override
                        public boolean onResultStart() {
                            return true;
                        }

                        @Override
                        public void onResultSuccess(TrajectoryListResponse result, boolean isCache) {
                            // Loading is marked done before the result is inspected, so both the
                            // empty and non-empty paths share it.
                            listHelper.onDataLoaded(true);
                            // An empty page empties the list on a refresh and ends loading more.
                            if (result.getTrajectoryList() == null || result.getTrajectoryList().isEmpty()) {
                                if (isRefresh) {
                                    pathAdapter.clearItems();
                                }
                                listHelper.setNoMore(true);
                                return;
                            }

                            if (isRefresh) {
                                pathAdapter.replaceItems(result.getTrajectoryList());
                            } else {
                                pathAdapter.addItems(result.getTrajectoryList());
                            }

                            // The next offset is the number of items shown. For example, after
                            // pages of 10 and 4 items, the offset is 14.
                            listHelper.setOffset(pathAdapter.getItems().size());
                            // A short page ends paging. For example, 4 items against a page size
                            // of 10 sets no more.
                            listHelper.setNoMore(result.getTrajectoryList() == null || result.getTrajectoryList().size() < listHelper.getPageSize());
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending search so its callback does not touch this destroyed activity's
        // list.
        cancelRequest();
    }
}
