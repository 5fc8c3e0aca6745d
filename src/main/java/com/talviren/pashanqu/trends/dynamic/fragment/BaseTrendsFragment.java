/*
 * Shows a paged list of dynamics of one type, with the type read from the fragment arguments in
 * onActivityCreated. RefreshHelper calls onRequest for each refresh or load-more, and
 * DynamicListCallback fills the adapter from the response. The first load waits until the view
 * exists and the fragment is visible, and the requested flag lets that automatic load run once.
 * Type "1" needs a login: onResume passes the session state to applyLoginState, which refreshes on
 * login and clears the list on logout. EventBus events, registered in onActivityCreated and
 * unregistered in onDestroyView, patch the loaded items in place.
 */
package com.talviren.pashanqu.trends.dynamic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicInfoDto;
import com.talviren.httplib.own.response.DynamicListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.event.CommentNumModifyEvent;
import com.talviren.pashanqu.event.FocusOtherUsersEvent;
import com.talviren.pashanqu.event.LikeOtherEvent;
import com.talviren.pashanqu.event.MyDynamicDeletedEvent;
import com.talviren.pashanqu.event.NetWorkErrorEvent;
import com.talviren.pashanqu.event.SubmitDynamicEvent;
import com.talviren.pashanqu.home.activity.SubmitDynamicActivity;
import com.talviren.pashanqu.trends.dynamic.adapter.LatestPageAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_latest)
public class BaseTrendsFragment extends BaseFragment implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.latest_list)
    private LRecyclerView listView;
    /**
     * Built in initList and shared with the helper, the callback and every event handler, so those
     * must not run before initData.
     */
    private ListBaseAdapter<DynamicInfoDto> dynamicAdapter;

    /**
     * Set in onViewCreated; loadWhenReady needs it and userVisible together.
     */
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Set on the first load and not reset anywhere in this class, so the automatic first load
     * happens once per instance.
     */
    private boolean requested;
    private String type = null;
    /**
     * The last login state passed to applyLoginState; it starts false, so a first call with true
     * refreshes and a first call with false does nothing.
     */
    private boolean loggedIn = false;

    private RefreshHelper listHelper = null;
    /**
     * The in-flight list call; cancelRequest drops it before each new request, so this fragment
     * keeps at most one call open.
     */
    private Callback.Cancelable request;

    /**
     * Use this factory: onActivityCreated reads the type back under the same key and throws if it
     * is empty.
     */
    public static BaseTrendsFragment newInstance(String dynamicType) {
        Bundle args = new Bundle();
        args.putString("com.talviren.pashanqu.KEY_ARGUMENT_TYPE", dynamicType);
        BaseTrendsFragment fragment = new BaseTrendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 资源可用时立即请求数据
     */
    private void loadWhenReady() {
        // Called when the fragment becomes visible; if the view is not created yet,
        // onActivityCreated tries loadIfNeeded again.
        if (viewCreated && userVisible) loadIfNeeded();
    }

    /**
     * 判断数据是否已经请求，没有请求才会请求数据
     */
    private void loadIfNeeded() {
        if (!requested && userVisible) {
            requested = true;
            // Both branches refresh only for types other than "1", so login state makes no
            // difference here. Type "1" is loaded through applyLoginState from onResume.
            if (!isLoggedIn() && !isTypeOne()) {
                listHelper.forceRefresh();
            } else if (!isTypeOne()) {
                listHelper.forceRefresh();
            }
        }
    }

    private void initList() {
        // The helper wraps the adapter and calls onRequest, via this listener, for pulls and
        // load-mores.
        listHelper = new RefreshHelper(getActivity(), listView);
        dynamicAdapter = new LatestPageAdapter(getActivity());
        listHelper.wrapAdapter(dynamicAdapter);
        listHelper.setOnRequestDataListener(this);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list is dragged or flinging and resumes once it
                // is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resumeRequests(getActivity());
                } else {
                    ImageLoader.getInstance().pauseRequests(getActivity());
                }
            }
        });
    }

    private boolean isTypeOne() {
        // Comparing from the literal side gives false while the type is still null, before
        // onActivityCreated sets it.
        return "1".equals(getType());
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Logged out, types other than "1" still request, with null token and open id. A
     * refresh asks for page 0, a load-more asks for the helper's current page. Type "1" logged out
     * clears the list, shows the login prompt and ends the pull or load-more.
     */
    @Override
    public void onRequest(boolean refresh) {
        // The request runs when logged in or for any type other than "1"; only type "1" logged out
        // falls through to the prompt.
        if (isLoggedIn() || !isTypeOne()) {
            cancelRequest();
            String token = isLoggedIn() ? UserSession.getInstance(getContext()).getToken() : null;
            String sponsorOpenId = isLoggedIn() ? UserSession.getInstance(getContext()).getUserInfo().getOpenId() : null;
            // The helper's page size is the limit; the token is the session token when logged in
            // and null otherwise.
            request = DynamicService.getDynamicApi().getDynamicList(token, getType(), refresh ? 0 : listHelper.getOffset(), listHelper.getPageSize(), new DynamicListCallback(listHelper, refresh, sponsorOpenId));
        } else {
            dynamicAdapter.clearItems();
            listHelper.showLoginPrompt();
            listHelper.onDataLoaded(false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        initList();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void applyLoginState(boolean loggedIn) {
        // Only a change of state acts, so the repeated calls from onResume with the same state do
        // nothing.
        if (this.loggedIn != loggedIn) {
            this.loggedIn = loggedIn;
            if (loggedIn) {
                listHelper.forceRefresh();
            } else {
                // Clearing, cancelling and prompting together keep a late response from refilling
                // the list after logout.
                dynamicAdapter.clearItems();
                cancelRequest();
                listHelper.showLoginPrompt();
            }
        }
    }

    public String getType() {
        return type;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance.
        String dynamicType = getArguments().getString("com.talviren.pashanqu.KEY_ARGUMENT_TYPE");
        if (TextUtils.isEmpty(dynamicType)) {
            throw new IllegalArgumentException("动态类型不能为空!");
        }
        setType(dynamicType);
        // listHelper must already be built by initList here; the prompt is shown before any data
        // arrives.
        listHelper.showLoginPrompt();
        // Covers the case where visibility was reported before the view and type were ready.
        loadIfNeeded();
        // Registered after the type is set; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentIncrement(CommentNumModifyEvent event) {
        // Sets the count to the event's value rather than adding to it, for every item with the
        // matching id.
        for (DynamicInfoDto dynamicInfo : dynamicAdapter.getItems()) {
            if (Objects.equals(dynamicInfo.getDynamicId(), event.getDynamicId())) {
                dynamicInfo.setMsgCount(event.getCommentCount());
            }
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusOtherUsersEvent event) {
        for (DynamicInfoDto dynamicInfo : dynamicAdapter.getItems()) {
            // Updates the follow flag on every loaded item posted by the followed user.
            if (dynamicInfo.getSponsorOpenId().equals(event.getUserId())) {
                dynamicInfo.setIsFollow(event.getIsFollow());
            }
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(LikeOtherEvent event) {
        for (DynamicInfoDto dynamicInfo : dynamicAdapter.getItems()) {
            // Each event marks the matching item liked and adds one to its like count, so the same
            // event posted twice counts two likes.
            if (dynamicInfo.getDynamicId() == event.getDynamicId()) {
                dynamicInfo.setIsLike("1");
                dynamicInfo.setLikeCount(dynamicInfo.getLikeCount() + 1);
            }
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDynamicDeletedEvent(MyDynamicDeletedEvent event) {
        // Only deletions posted for LatestPageAdapter are handled; each matching item is removed
        // and the list redrawn.
        if (event.getEventClass() == LatestPageAdapter.class) {
            for (int i = 0; i < dynamicAdapter.getItems().size(); i++) {
                if (Objects.equals(dynamicAdapter.getItems().get(i).getDynamicId(), event.getDynamicId())) {
                    dynamicAdapter.getItems().remove(i);
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkErrorEvent(NetWorkErrorEvent event) {
        // Regaining the connection forces a refresh; losing it shows the error text in the list.
        if (event.isConnected()) {
            listHelper.forceRefresh();
        } else {
            listHelper.showError("网络错误");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only type "1" re-checks the login on each resume, which also drives its first load.
        if (isTypeOne()) {
            applyLoginState(UserSession.getInstance(getContext()).isLoggedIn());

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitDynamicEvent(SubmitDynamicEvent event) {
        // Only submissions posted by SubmitDynamicActivity refresh the list and jump to the top,
        // where new posts appear.
        if (event.getEventClass() == SubmitDynamicActivity.class) {
            listHelper.forceRefresh();
            listView.scrollToPosition(0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts the lazy load; becoming hidden only clears the flag.
        userVisible = isVisibleToUser;
        if (userVisible) loadWhenReady();
    }

    /**
     * Refreshes pass a cache key plus the type and sponsor open id, while load-mores pass none, so
     * only first-page results can come back as cached data.
     */
    private final class DynamicListCallback extends BaseHttpCallback<DynamicListResponse> {
        DynamicListCallback(RefreshHelper helper, boolean refresh, String sponsorOpenId) {
            super(
                    helper,
                    refresh,
                    BaseTrendsFragment.this.getActivity(),
                    refresh ? "CACHE_KEY_DYNAMIC" : null,
                    new Object[]{refresh ? BaseTrendsFragment.this.getType() : null, !refresh ? null : sponsorOpenId}
            );
        }

        @Override
        public boolean onResultError(Throwable exception, ErrorStatus error) {
            return super.onResultError(exception, error);
        }

        @Override
        public void onResultFailure(DynamicListResponse result) {
            super.onResultFailure(result);
        }

        @Override
        public void onResultSuccess(DynamicListResponse result, boolean isCacheData) {

            // Empty cached data changes nothing; an empty network result clears the list on
            // refresh and stops further load-mores.
            if (result.getDynamicList() == null || result.getDynamicList().isEmpty()) {
                if (!isCacheData) {
                    if (mRefresh) {
                        dynamicAdapter.clearItems();
                    }
                    // 加载完数据，调用此方法告诉控件已加载全部数据
                    mHelper.setNoMore(true);
                }
            } else {
                if (!isCacheData) {
                    // A short page ends paging: with a page size of 10, a reply of 7 items sets
                    // no-more, while 10 items leaves load-more on.
                    mHelper.setNoMore(result.getDynamicList() == null
                            || result.getDynamicList().size() < mHelper.getPageSize());
                }
                // Cached data is also shown here, but it does not change the no-more state above.
                if (mRefresh) {
                    dynamicAdapter.replaceItems(result.getDynamicList());
                } else {
                    dynamicAdapter.addItems(result.getDynamicList());
                }
            }
        }
    }
}
