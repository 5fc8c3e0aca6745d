/*
 * Pages through the user's uploaded summit tracks from the server and shows them with
 * UploadedTopAdapter. A tapped track is converted into a ClimbMountainTopDto and a MountainPoint
 * for SuccessSummitActivity. setupList attaches a divider, wraps the adapter through
 * RefreshHelper, registers this fragment as the request listener and starts a forced refresh.
 * onRequest cancels any pending call, resets the offset on refresh and asks for one page by token.
 * A success with reCode "0" passes totals to the host MySummitRecordActivity on the first page,
 * then replaces or appends rows, advances the offset and sets whether more pages exist. Errors and
 * failures zero the host's totals.
 */
package com.talviren.pashanqu.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.MountTrackDto;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.httplib.own.dto.ShareTotalTrackDto;
import com.talviren.httplib.own.response.MountTrackListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.mine.activity.MySummitRecordActivity;
import com.talviren.pashanqu.mine.activity.SuccessSummitActivity;
import com.talviren.pashanqu.mine.adapter.UploadedTopAdapter;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_top_record)
public class MyUploadedTopRecordFragment extends BaseFragment implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.summit_list)
    LRecyclerView list;

    private RefreshHelper pagingHelper;
    /**
     * The wrapper from the helper that receives click registration. The rows themselves are held
     * by adapter.
     */
    private LRecyclerViewAdapter lRecyclerAdapter;
    private UploadedTopAdapter adapter;
    private DividerDecoration divider;
    /**
     * Handle of the pending track request, cancelled before each new request and on destroy. It is
     * null when nothing is pending.
     */
    private Callback.Cancelable request;

    /**
     * True until the first successful page sends totals to the host. refresh() sets it back to
     * true.
     */
    private boolean firstLoad = true;

    /**
     * Maps a server track onto the local record type, so the same summit screen that shows local
     * records can show this one.
     */
    private void openSummitDetail(MountTrackDto item) {
        MountainPoint point = new MountainPoint();
        point.setMountainTitle(item.getMountainTitle());
        point.setMountainFullTitle(item.getMountainFullTitle());
        point.setTitle(item.getEndPointTitle());
        point.setAltitude(item.getEndAltitude());
        point.setCityTitle(item.getCityTitle());

        ClimbMountainTopDto record = new ClimbMountainTopDto();
        // Id -1 marks a record built from server data, with the server's id stored separately.
        // Nullable server times and point ids become 0.
        record.setId(-1);
        record.setServerId(item.getId());
        record.setStartDatetime(item.getStartDatetime() == null ? 0 : item.getStartDatetime());
        record.setStartPointName(item.getStartPointTitle());
        record.setStartPointId(item.getStartPointId() == null ? 0 : item.getStartPointId());

        record.setEndPointId(item.getEndPointId() == null ? 0 : item.getEndPointId());
        record.setEndPointName(item.getEndPointTitle());
        record.setEndDatetime(item.getEndDatetime() == null ? 0 : item.getEndDatetime());
        // The duration is derived from the converted times: a start of 1000 and an end of 4600
        // give 3600.
        record.setDuration(record.getEndDatetime() - record.getStartDatetime());
        record.setCalorie(item.getCalorie());
        // Walked metres are truncated with intValue, so 1234.8 becomes 1234. A missing value gives
        // 0.0.
        record.setPathSum(item.getWalkMeter() == null ? 0.0 : item.getWalkMeter().intValue());
        record.setUpSum(item.getAltitude() == null ? 0 : item.getAltitude());

        // The uploaded flag is set to "1" only when an end time is present. Otherwise the record
        // keeps whatever value a new ClimbMountainTopDto holds.
        if(record.getEndDatetime() != 0) {
            record.setHasUploaded("1");
        }

        Intent i = new Intent(getActivity(), SuccessSummitActivity.class);
        i.putExtra("TOP_RECORD", record);
        i.putExtra("MOUNTAIN_POINT", point);
        i.putExtra("IS_NEED_SUBMIT", false);
        startActivity(i);
    }

    private void setupList() {

        divider = new DividerDecoration.Builder(getActivity()).setHeight(R.dimen.line_width).setColorResource(R.color.line_color).build();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        pagingHelper = new RefreshHelper(getActivity(), list);
        adapter = new UploadedTopAdapter(getActivity());

        lRecyclerAdapter = pagingHelper.wrapAdapter(adapter);
        pagingHelper.setOnRequestDataListener(this);
        list.addItemDecoration(divider);
        pagingHelper.forceRefresh();

        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position from the wrapper's listener indexes the inner adapter's items.
                MountTrackDto item = adapter.getItems().get(position);
                openSummitDetail(item);
            }
        });
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onRequest(final boolean isRefresh) {

        // Cancelling first keeps a reply to an earlier page from arriving after this one.
        cancelRequest();

        if (isRefresh) {
            // On refresh the offset returns to 0, so the first page is requested again.
            pagingHelper.setOffset(0);
        }

        // Unlike the trajectory list, this request sends only the token and the paging values.
        request = DynamicService.getUserApi().getMountTrackList(
                UserSession.getInstance(getActivity()).getToken(),
                pagingHelper.getOffset(),
                pagingHelper.getPageSize(),
                new BaseHttpCallback<MountTrackListResponse>(pagingHelper, isRefresh, getActivity()) {

                    @Override
                    public boolean onResultError(Throwable ex, ErrorStatus errorStatus) {

                        if(getActivity() != null) {
                            ((MySummitRecordActivity)getActivity()).addTopRecord(0, 0, 0);
                            return super.onResultError(ex, errorStatus);
                        }
                        return true;
                    }

                    @Override
                    public void onResultFailure(MountTrackListResponse response) {
                        // The base failure handler runs first, then the totals are zeroed, but
                        // only while the fragment is attached.
                        super.onResultFailure(response);

                        if(getActivity() != null) {
                            ((MySummitRecordActivity)getActivity()).addTopRecord(0, 0, 0);
                        }
                    }

                    @Override
                    public void onResultSuccess(MountTrackListResponse response, boolean isCache) {

                        // Only reCode "0" counts as success. A null response or any other code
                        // returns early and leaves the rows, offset and paging state unchanged.
                        if(response == null || !"0".equals(response.getReCode())) {
                            return;
                        }

                        if (firstLoad) {
                            firstLoad = false;
                            // The totals come from the response's total section, not from the
                            // list. Count, altitude and calorie are each narrowed with intValue.
                            // Because this runs before the empty-page check, an empty first page
                            // still updates the host.
                            ShareTotalTrackDto item = response.getMountTrackTotal();
                            ((MySummitRecordActivity)getActivity()).addTopRecord(item.getTotalCount().intValue(), item.getTotalAltitude().intValue(), item.getTotalCalorie().intValue());
                        }

                        if (response.getMountTrackList() == null || response.getMountTrackList().isEmpty()) {
                            // An empty page clears the list only on a refresh; load-more keeps
                            // what is shown. Either way paging ends.
                            if (mRefresh) {
                                adapter.clearItems();
                            }
                            pagingHelper.setNoMore(true);
                            return;
                        }

                        if (!isCache) {
                            // A live (non-cache) response opens paging again here, and the size
                            // check at the end settles it.
                            pagingHelper.setNoMore(false);
                        }

                        if (mRefresh) {
                            adapter.replaceItems(response.getMountTrackList());
                        } else {
                            adapter.addItems(response.getMountTrackList());
                        }

                        // The offset holds the item count, used by the next request. With a
                        // page size of 10, 20 loaded items make the next request start at 20.
                        pagingHelper.setOffset(adapter.getItems().size());

                        // With a page size of 10, a page of 4 tracks marks the end of the list,
                        // while 10 tracks keeps load-more open.
                        pagingHelper.setNoMore(response.getMountTrackList() == null
                                || response.getMountTrackList().size() < pagingHelper.getPageSize());
                    }
                });
    }


    @Override
    public void initData() {
        super.initData();
        setupList();
    }

    /**
     * Called by the host to reload. firstLoad is reset so the new first page sends totals again,
     * then a refresh from offset 0 runs.
     */
    public void refresh() {
        firstLoad = true;
        onRequest(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any pending track request is cancelled when the fragment is destroyed.
        cancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every row on each resume. adapter is created by setupList during initData.
        adapter.notifyDataSetChanged();
    }
}
