/*
 * Lists, page by page, the trajectories the user has collected on the server. initData wires the
 * list to a RefreshHelper and an adapter, registers this fragment as the page-request listener and
 * forces a first refresh. Each onRequest cancels the call before it, asks for one page starting at
 * the helper's offset and, on success, replaces or extends the adapter's items. The offset follows
 * the number of items held, and a page shorter than the page size marks the end.
 */
package com.talviren.pashanqu.mine.fragment;

import android.content.Intent;
import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.adapter.ServerCollectionAdapter;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收藏列表已上传的：分页读取用户在服务器上收藏的轨迹
 */
@ContentView(R.layout.fragment_my_sport_path)
public class ServerCollectionFragment extends BaseFragment implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.path_sport_list)
    LRecyclerView list;
    private RefreshHelper pagingHelper;
    private ServerCollectionAdapter adapter;
    /**
     * The call in flight, kept so it can be cancelled by the next request or on destroy.
     */
    private Callback.Cancelable request;

    @Override
    public void initData() {
        super.initData();
        pagingHelper = new RefreshHelper(getActivity(), list);
        adapter = new ServerCollectionAdapter(getActivity());
        pagingHelper.wrapAdapter(adapter).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), PathDetailActivity.class);
                // false tells the detail screen that the trajectory is not a local one.
                i.putExtra("IS_LOCAL_TRAJECT", false);
                i.putExtra("TRAJECT_ITEM_ORDER", position);
                // The clicked item's server id, read from the adapter's current items at that
                // position.
                i.putExtra("PATH_FIND_ID", adapter.getItems().get(position).getId());
                startActivity(i);
            }
        });
        pagingHelper.setOnRequestDataListener(this);
        pagingHelper.forceRefresh();
    }

    @Override
    public void onRequest(boolean isReload) {
        // Cancelling the earlier call keeps a slow older reply from adding its page next to the
        // new one.
        if (request != null) request.cancel();
        // A reload starts again from the first item; a load-more keeps the offset left by the last
        // page.
        if (isReload) pagingHelper.setOffset(0);
        // type "1": the paths this user collected
        request = DynamicService.getTrajectoryApi().listTrajectories(
                UserSession.getInstance(getActivity()).getToken(), "1",
                pagingHelper.getOffset(),
                pagingHelper.getPageSize(),
                new BaseHttpCallback<TrajectoryListResponse>(pagingHelper, isReload, getActivity()) {
                    @Override
                    public void onResultSuccess(TrajectoryListResponse response, boolean isCache) {
                        // A missing list becomes an empty one, so the code below never sees null,
                        // and an empty page counts as the last.
                        if (response.getTrajectoryList() == null) {
                            response.setTrajectoryList(new java.util.ArrayList<com.talviren.httplib.own.dto.TrajectoryInfoDto>());
                        }
                        // With mRefresh set, the page replaces the items; otherwise it is
                        // appended.
                        if (mRefresh) {
                            adapter.replaceItems(response.getTrajectoryList());
                        } else {
                            adapter.addItems(response.getTrajectoryList());
                        }
                        // 偏移保存已读取的条数，作为下次请求的起点
                        mHelper.setOffset(adapter.getItems().size());
                        // Example with page size 20: a full page of 20 leaves more to load; a page
                        // of 7 sets no-more. After two full pages the offset is 40.
                        mHelper.setNoMore(response.getTrajectoryList().size() < mHelper.getPageSize());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending page from arriving after the fragment is destroyed.
        if (request != null) request.cancel();
    }
}
