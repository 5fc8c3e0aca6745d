/*
 * Pages through the user's uploaded trajectories from the server with a RefreshHelper and shows
 * them in an LRecyclerView. A tapped row opens PathDetailActivity, but only when no listed
 * permission is missing. setupList wraps MyUploadedPathAdapter through the helper, registers this
 * fragment as the helper's request listener and starts a forced refresh. onRequest cancels any
 * pending call, resets the offset on reload and requests one page by token and open id. The
 * success handler replaces or appends rows, advances the offset and decides whether more pages
 * exist. The first page, and any error or failure, sends totals to the host MySportPathActivity.
 */
package com.talviren.pashanqu.mine.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.TrajectoryInfoDto;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.activity.MySportPathActivity;
import com.talviren.pashanqu.mine.adapter.MyUploadedPathAdapter;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_sport_path)
public class MyUploadedPathRecordFragment extends BaseFragment implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.path_sport_list)
    LRecyclerView list;
    private RefreshHelper pagingHelper;
    /**
     * This is the wrapper the helper returns. Clicks are registered on it, while the rows live in
     * pathAdapter.
     */
    private LRecyclerViewAdapter adapter;
    private MyUploadedPathAdapter pathAdapter;
    /**
     * Handle of the pending list request, kept so a newer request or onDestroy can cancel it. It
     * is null when nothing is pending.
     */
    private Callback.Cancelable request;

    /**
     * Stays true until the first non-empty page is handled, so the host's totals are set once per
     * refresh. refresh() sets it back to true.
     */
    private boolean firstLoad = true;

    private void setupList() {
        pagingHelper = new RefreshHelper(getActivity(), list);
        pathAdapter = new MyUploadedPathAdapter(getActivity());
        adapter = pagingHelper.wrapAdapter(pathAdapter);
        pagingHelper.setOnRequestDataListener(this);
        pagingHelper.forceRefresh();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap is ignored while lacksPermissions reports one of the five permissions
                // below as missing.
                if (lacksPermissions()) {
                    return;
                }

                Intent i = new Intent(getActivity(), PathDetailActivity.class);
                i.putExtra("IS_LOCAL_TRAJECT", false);
                i.putExtra("TRAJECT_ITEM_ORDER", position);
                i.putExtra("PATH_FIND_ID", pathAdapter.getItems().get(position).getId());
                startActivity(i);
            }
        });
    }

    private boolean lacksPermissions() {
        // Asks the fragment's permission helper about storage read and write, fine and coarse
        // location and phone state in one call.
        return getPermissionHelper().lacksPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        );
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onRequest(final boolean isReload) {
        // Cancelling first keeps a late reply to an earlier page from landing after this one.
        cancelRequest();

        if (isReload) {
            // On reload the offset goes back to 0, so this request asks for the first page again.
            pagingHelper.setOffset(0);
        }

        request =
                DynamicService.getUserApi().getTrajectoryList(
                        UserSession.getInstance(getActivity()).getToken(),
                        UserSession.getInstance(getActivity()).getUserInfo().getOpenId(),
                        pagingHelper.getOffset(),
                        pagingHelper.getPageSize(),
                        new BaseHttpCallback<TrajectoryListResponse>(pagingHelper, isReload, getActivity()) {

                            @Override
                            public boolean onResultError(Throwable ex, ErrorStatus errorStatus) {

                                // While attached, the host's totals are set to zero before the
                                // base error handling runs. When detached, it returns true without
                                // calling the base handler.
                                if(getActivity() != null) {
                                    ((MySportPathActivity)getActivity()).addPathRecord(0, 0.0);
                                    return super.onResultError(ex, errorStatus);
                                }
                                return true;
                            }

                            @Override
                            public void onResultFailure(TrajectoryListResponse response) {
                                if(getActivity() != null) {
                                    // For a failure the base handler runs first and the totals are
                                    // zeroed after it, and only while the fragment is attached.
                                    super.onResultFailure(response);
                                    ((MySportPathActivity)getActivity()).addPathRecord(0, 0.0);
                                }
                            }

                            @Override
                            public void onResultSuccess(TrajectoryListResponse response, boolean isCache) {

                                // An empty page clears the list only on a refresh; on load-more
                                // the items already shown stay. Either way paging ends.
                                if(response == null || response.getTrajectoryList() == null || response.getTrajectoryList().isEmpty()) {
                                    if (mRefresh) {
                                        pathAdapter.clearItems();
                                    }
                                    mHelper.setNoMore(true);
                                    return;
                                }
                                if (firstLoad) {
                                    firstLoad = false;
                                    // The host totals come from the first entry of the first page:
                                    // its trajectory count, narrowed with intValue, and its path
                                    // length sum. For example, 12 and 35.5 become
                                    // addPathRecord(12, 35.5).
                                    TrajectoryInfoDto item = response.getTrajectoryList().get(0);
                                    ((MySportPathActivity)getActivity()).addPathRecord(item.getTrajectoryCount().intValue(), item.getPathLengthSum());
                                }
                                if (!isCache) {
                                    // For a live (non-cache) response, paging is opened again
                                    // here. The size check at the end then decides the final
                                    // state.
                                    mHelper.setNoMore(false);
                                }
                                // mRefresh from the callback decides replace or append, not the
                                // isCache argument.
                                if (mRefresh) {
                                    pathAdapter.replaceItems(response.getTrajectoryList());
                                } else {
                                    pathAdapter.addItems(response.getTrajectoryList());
                                }

                                // The helper keeps the number of items loaded, used as the
                                // offset. With a page size of 10, after two full pages the next
                                // request sends 20.
                                mHelper.setOffset(pathAdapter.getItems().size());

                                // With a page size of 10, a page of 7 items marks the end of the
                                // list, while a full page of 10 leaves load-more open.
                                mHelper.setNoMore(response.getTrajectoryList() == null
                                        || response.getTrajectoryList().size() < mHelper.getPageSize());

                            }
                        });
    }

    @Override
    public void initData() {
        super.initData();
        setupList();
    }

    /**
     * Called by the host to reload. firstLoad is reset so the next first page updates the totals
     * again, then a reload from offset 0 runs.
     */
    public void refresh() {
        firstLoad = true;
        onRequest(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request when the fragment is destroyed.
        cancelRequest();
    }
}
