/*
 * Shows the logged-in user's trajectory list, type "2", in pages of 20, with a placeholder view
 * for the login prompt, loading, errors and empty results. Once the view exists and the fragment
 * is visible, scheduleLoad posts a one-time login check 300 ms later. applyLoginState then forces
 * a pull refresh, which reaches requestPath through refreshListener. TrajectoryListCallback fills
 * pathAdapter and records itemCount as the next load-more offset. Logging out clears the list,
 * cancels the call and shows the prompt, and each later resume repeats the login check.
 */
package com.talviren.pashanqu.trends.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.activity.MineActivity;
import com.talviren.pashanqu.trends.adapter.PathListAdapter;
import com.talviren.pashanqu.util.EmptyViewHelper;
import com.talviren.pashanqu.view.MyRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_trends_path)
public class HomePathFragment extends BaseFragment {
    @ViewInject(R.id.path_list)
    LRecyclerView pathList;
    private PathListAdapter pathAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    private View placeholderView;
    /**
     * Next load-more offset, set to the adapter's size after each non-empty result and left
     * unchanged by empty ones.
     */
    private int itemCount;

    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Set once scheduleLoad posts the login check and not reset, so the check is posted once per
     * instance.
     */
    private boolean loadScheduled;
    private final String tag = "HomePathFragment";
    /**
     * Used both as the request limit and in refreshComplete.
     */
    private final int pageSize = 20;
    /**
     * Last applied login state; only changes act, and it starts false.
     */
    private boolean loggedIn = false;
    private Callback.Cancelable request;

    /**
     * A pull asks again from offset 0.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestPath(true);
        }
    };

    /**
     * Scrolling to the end asks for the page starting at itemCount.
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            requestPath(false);
        }
    };

    /**
     * Reload asks for the next page as a load-more.
     */
    private OnNetWorkErrorListener networkErrorListener = new OnNetWorkErrorListener() {
        @Override
        public void reload() {
            requestPath(false);
        }
    };

    //填充空视图
    private void showPlaceholder(Drawable drawable, CharSequence text, View.OnClickListener listener) {
        EmptyViewHelper.setUpEmptyView(placeholderView, drawable, text, listener);
    }

    /**
     * A refresh asks from offset 0, a load-more from itemCount. After two full pages itemCount is
     * 40, so the next request starts at 40. Logged out, even a load-more clears the list and shows
     * the login prompt, and the pull or load-more ends there.
     */
    private void requestPath(final boolean refresh) {
        if (isLoggedIn()) {
            cancelRequest();
            String token = UserSession.getInstance(getContext()).getToken();
            String sponsorOpenId = UserSession.getInstance(getContext()).getUserInfo().getOpenId();
            // The literal "2" is the requested trajectory type and also one of the refresh cache
            // parameters.
            request = DynamicService.getTrajectoryApi().listTrajectories(token, "2", refresh ? 0 : itemCount, pageSize, new TrajectoryListCallback(refresh, sponsorOpenId));
        } else {
            pathAdapter.clearItems();
            EmptyViewHelper.showLoginPrompt(placeholderView);
            // Ends the pull or load-more state, since no callback will do it here.
            pathList.refreshComplete(pageSize);
        }
    }

    /**
     * 资源可用时立即请求数据
     */
    private void loadWhenReady() {
        // Runs on becoming visible; onResume covers the case where the view was not ready yet.
        if (viewCreated && userVisible) scheduleLoad();
    }

    /**
     * 安排初始加载步骤
     */
    private void scheduleLoad() {
        // loadScheduled is never reset, so the delayed login check runs only once per instance;
        // later resumes re-check the login in onResume. placeholderView must already exist, as it
        // is created in initList.
        if (!loadScheduled && userVisible) {
            loadScheduled = true;
            // Posting on placeholderView needs it to exist, so initList must have run first.
            placeholderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyLoginState(UserSession.getInstance(getContext()).isLoggedIn());
                }
            }, 300L);
        }
    }

    private void initList() {

        pathList.setRefreshHeader(new MyRefreshHeader(getContext()));
        pathAdapter = new PathListAdapter(getContext());
        wrapperAdapter = new LRecyclerViewAdapter(pathAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        pathList.setLayoutManager(linearLayoutManager);
        pathList.setAdapter(wrapperAdapter);
        pathList.setOnRefreshListener(refreshListener);
        pathList.setOnLoadMoreListener(loadMoreListener);
        // The placeholder is attached after the adapter and listeners are set on the list.
        placeholderView = EmptyViewHelper.attachEmptyView(pathList);

        pathAdapter.setOnPathItemClickListener(new PathListAdapter.OnPathItemClickListener() {
            @Override
            public void onTrajectoryClick(int pathId) {
                Intent intent = new Intent(getActivity(), PathDetailActivity.class);
                intent.putExtra("PATH_FIND_ID", pathId);
                startActivity(intent);

            }

            @Override
            public void onUserClick(UserInfoDto dto) {
                if (dto != null) {
                    // Tapping your own entry opens MineActivity; anyone else opens HisInfoActivity
                    // with their open id.
                    if (dto.getOpenId().equals(UserSession.getInstance(getActivity()).getUserInfo().getOpenId())) {
                        Intent intent = new Intent(getActivity(), MineActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), HisInfoActivity.class);
                        intent.putExtra("OTHER_USER_OPENID", dto.getOpenId());
                        // The display name is the nickname from getNickNamePashanqu, or
                        // getNickname when that one is empty.
                        intent.putExtra("OTHER_USER_NAME", TextUtils.isEmpty(dto.getNickNamePashanqu()) ? dto.getNickname() : dto.getNickNamePashanqu());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void applyLoginState(boolean loggedIn) {
        if (this.loggedIn != loggedIn) {
            this.loggedIn = loggedIn;
            if (loggedIn) {
                // Forcing a refresh reaches requestPath(true) through refreshListener.
                pathList.forceToRefresh();
            } else {
                pathAdapter.clearItems();
                cancelRequest();
                EmptyViewHelper.showLoginPrompt(placeholderView);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        initList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The login prompt is shown before the delayed check decides what to load.
        EmptyViewHelper.showLoginPrompt(placeholderView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A response after the view is gone would update a destroyed list, so the call is dropped.
        cancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first check, each resume re-checks the login (e.g. back from logging in).
        if (loadScheduled) applyLoginState(UserSession.getInstance(getContext()).isLoggedIn());
        // Schedules the first check on the first resume while visible; later calls do nothing.
        scheduleLoad();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible) loadWhenReady();
    }

    private final class TrajectoryListCallback extends ResultCallback<TrajectoryListResponse> {
        private boolean refresh;

        public TrajectoryListCallback(boolean refresh, String sponsorOpenId) {
            // Only a refresh passes a cache key and parameters, so cached data can only stand in
            // for the first page; the placeholder shows "refreshing" until a result arrives.
            super(HomePathFragment.this.getActivity(), refresh ? "CACHE_KEY_PATH" : null, new Object[]{refresh ? "2" : null, !refresh ? null : sponsorOpenId});
            this.refresh = refresh;
            if (refresh) {
                showPlaceholder(getResources().getDrawable(R.mipmap.icon_loading), getString(R.string.refreshing), null);
            }
        }

        @Override
        public boolean onResultStart() {
            return true;
        }

        @Override
        public void onResultFinished(boolean success) {
            super.onResultFinished(success);
            //处理刷新结束后的显示问题
            pathList.refreshComplete(pageSize);
        }


        @Override
        public boolean onResultError(Throwable ex, ErrorStatus error) {
            super.onResultError(ex, error);
            // 处理网络错误
            pathList.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestPath(refresh);
                }
            });
            Drawable drawable = null;
            // Timeouts, connection problems and data errors each get their own icon, and any other
            // status gets the unknown-error icon.
            switch (error) {
                case HTTP_TIMEOUT:
                    drawable = getResources().getDrawable(R.mipmap.iocn_time_out);
                    break;
                case HTTP_EXCEPTION:
                    drawable = getResources().getDrawable(R.mipmap.icon_internet_error);
                    break;
                case HTTP_UNCONNECTED:
                    drawable = getResources().getDrawable(R.mipmap.icon_internet_error);
                    break;
                case DATA_EXCEPTION:
                    drawable = getResources().getDrawable(R.mipmap.icon_system_busy);
                    break;
                default:
                    drawable = getResources().getDrawable(R.mipmap.icon_unknow_error);
                    break;
            }
            // The placeholder text includes the status's default message, and tapping it starts a
            // fresh refresh.
            showPlaceholder(drawable, getString(R.string.refresh_error_reasons, error.getDefaultMessage()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPath(true);
                }
            });
            return true;
        }


        @Override
        public void onResultFailure(TrajectoryListResponse result) {
            super.onResultFailure(result);
            // 出错原因
            String reMsg = result.getReMsg();
            // An empty server message falls back to a generic reason.
            if (TextUtils.isEmpty(reMsg)) {
                reMsg = getString(R.string.refresh_unknown_error_reason);
            }
            showPlaceholder(getResources().getDrawable(R.mipmap.icon_unknow_error), getString(R.string.refresh_error_reasons, reMsg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPath(true);
                }
            });
            pathList.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestPath(refresh);
                }
            });
        }

        @Override
        public void onResultSuccess(TrajectoryListResponse result, boolean isCacheData) {
            // 加载完数据，调用此方法告诉控件已加载全部数据
            if (result.getTrajectoryList() == null || result.getTrajectoryList().isEmpty()) {
                // Empty cached data changes nothing; an empty network result clears the list on
                // refresh, ends paging and shows the no-data placeholder.
                if (!isCacheData) {
                    if (refresh) {
                        pathAdapter.clearItems();
                    }
                    pathList.setNoMore(true);
                    showPlaceholder(getResources().getDrawable(R.mipmap.icon_unknow_error), getString(R.string.refresh_no_data), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPath(true);
                        }
                    });
                }
            } else {
                if (!isCacheData) {
                    // Unlike the dynamic list, paging continues after any non-empty page and stops
                    // only at an empty one.
                    pathList.setNoMore(false);
                }
                if (refresh) {
                    pathAdapter.replaceItems(result.getTrajectoryList());
                } else {
                    pathAdapter.addItems(result.getTrajectoryList());
                }
                // After a refresh of 20 items and a load-more of 13, itemCount is 33, so the next
                // load-more starts at 33.
                itemCount = pathAdapter.getItems().size();
            }
        }
    }

}
