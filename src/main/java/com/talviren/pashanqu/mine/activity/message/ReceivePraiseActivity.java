/*
 * Shows the signed-in user's received likes as a paged list, and a tapped row opens the liked
 * post. initViews closes the page for a signed-out user; otherwise initList builds a RefreshHelper
 * around the list, wraps the adapter and forces a first load. Each onRequest cancels any running
 * call and asks DynamicService for a page at the helper's offset and page size. LikeListCallback
 * then fills or extends the adapter and moves the offset and the no-more flag. onRequest,
 * cancelRequest and onDestroy share one request handle, so only one page call is live at a time.
 */
package com.talviren.pashanqu.mine.activity.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;
import com.talviren.httplib.own.response.LikeMsgResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.home.activity.TrendsInfoActivity;
import com.talviren.pashanqu.mine.adapter.ReceivePraiseAdapter;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_receive_praise)
public class ReceivePraiseActivity extends BaseActivity implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.receive_praise_list)
    LRecyclerView listView;

    private RefreshHelper pager = null;
    private ReceivePraiseAdapter adapter;
    private Callback.Cancelable request;

    /**
     * Opens the post detail for the given id, with a blank user name and detail text and the mine
     * flag set to true.
     */
    private void openTrendsInfo(int dynamicId) {
        Intent intent = new Intent(this, TrendsInfoActivity.class);

        intent.putExtra("DYNAMIC_ID", dynamicId);
        intent.putExtra("DYNAMIC_USER_NAME", "");
        intent.putExtra("DYNAMIC_DETAIL", "");
        intent.putExtra("DYNAMIC_IS_MINE", true);
        startActivity(intent);
    }

    private void initList() {
        pager = new RefreshHelper(this, listView);
        adapter = new ReceivePraiseAdapter(this);
        pager.setOnRequestDataListener(this);
        pager.setPageSize(30);
        // The click listener goes on the wrapper that wrapAdapter returns, and the position is
        // used directly as an index into the adapter's items.
        pager.wrapAdapter(adapter).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DynamicUserLikeListDto dto;
                dto = adapter.getItems().get(position);
                String publishUser = TextUtils.isEmpty(dto.getUserInfoDto().getNickNamePashanqu()) ? dto.getUserInfoDto().getNickname() :
                        dto.getUserInfoDto().getNickNamePashanqu();
                openTrendsInfo(dto.getDynamicId());
            }
        });

        // Starts the first load of the list as soon as it is built.
        pager.forceRefresh();
    }

    /**
     * Cancels the running page call, if there is one, and clears the handle; an absent or already
     * cancelled call is left alone.
     */
    private void cancelRequest() {
        if (null != request && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Event(R.id.activity_back)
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
        // A signed-out user gets no list at all: the page closes and pager stays null.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            finish();
        } else {
            initList();
        }
    }

    @Override
    public void onRequest(boolean refresh) {
        // Cancelling first stops a slower earlier page from landing after this one and writing
        // stale rows or offsets.
        cancelRequest();
        if (refresh) {
            // A refresh starts again from offset 0.
            pager.setOffset(0);
        }

        request = DynamicService.getUserApi().getLikeMsgList(UserSession.getInstance(this)
                .getToken(), pager.getOffset(), pager.getPageSize(), new LikeListCallback(pager, refresh));
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    private class LikeListCallback extends BaseHttpCallback<LikeMsgResponse> {

        public LikeListCallback(RefreshHelper pager, boolean refresh) {
            super(pager, refresh, ReceivePraiseActivity.this);
        }

        /**
         * With a page size of 30, a refresh that returns 30 rows replaces the list, sets the
         * offset to 30 and keeps paging. A later load-more that returns 12 rows appends them to
         * make 42, sets the offset to 42 and ends paging.
         */
        @Override
        public void onResultSuccess(LikeMsgResponse result, boolean isCache) {
            // An empty page ends paging; an empty refresh also drops the old rows.
            if (null == result.getLikeList() || result.getLikeList().isEmpty()) {
                if (mRefresh) adapter.clearItems();
                pager.setNoMore(true);
            } else {
                // Cached data does not reopen paging here; the size check below still sets the
                // final flag.
                if (!isCache) {
                    pager.setNoMore(false);
                }
                if (mRefresh) {
                    adapter.replaceItems(result.getLikeList());
                } else {
                    adapter.addItems(result.getLikeList());
                }

                // The next offset is the count of loaded items.
                // After two full pages it is 60.
                pager.setOffset(adapter.getItems().size());
                pager.setNoMore(null == result.getLikeList() || result.getLikeList()
                        .size() < pager.getPageSize());
            }
        }
    }
}
