/*
 * Lists the user's private conversations in pages of 30 with refresh and load-more driven by
 * RefreshHelper, which calls onRequest. onRequest cancels any pending request, resets the offset
 * on refresh and asks for one page at the helper's offset. TalkingListCallback then replaces or
 * appends rows, moves the offset to the row count and sets no-more when a page is short or empty.
 * Tapping a row opens a chat with that conversation's sender, and a logged-out user finishes the
 * screen at once.
 */
package com.talviren.pashanqu.mine.activity.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserTalkingDto;
import com.talviren.httplib.own.response.TalkingListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.his.HisPrivateActivity;
import com.talviren.pashanqu.mine.adapter.PrivateMessageAdapter;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 私信列表
 */

@ContentView(R.layout.activity_private_message)
public class PrivateMessageActivity extends BaseActivity implements RefreshHelper.RequestDataListener {
    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;
    @ViewInject(R.id.private_message_list)
    LRecyclerView messageList;

    /**
     * Holds the loaded conversations; its item count doubles as the next paging offset.
     */
    private PrivateMessageAdapter adapter;
    /**
     * Handle of the page request in flight, cancelled before each new request and on destroy.
     */
    private Callback.Cancelable requestHandle;
    private RefreshHelper listHelper = null;

    /**
     * Passes the sender's openId, display name (app nickname first, general nickname when empty)
     * and the user's black flag under "FLAG_IS_DELETE".
     */
    private void openPrivateChat(UserTalkingDto data) {
        Intent it = new Intent(PrivateMessageActivity.this, HisPrivateActivity.class);
        it.putExtra("OTHER_USER_OPENID", data.getSendUser());
        it.putExtra("PATH_FIND_USER_NAME", TextUtils.isEmpty(data.getUserInfo().getNickNamePashanqu()) ? data.getUserInfo().getNickname()
                : data.getUserInfo().getNickNamePashanqu());
        it.putExtra("FLAG_IS_DELETE", data.getUserInfo().getIsBlack());
        startActivity(it);
    }

    /**
     * Listener and page size are set before forceRefresh, which starts the first load through
     * onRequest.
     */
    private void initList() {
        listHelper = new RefreshHelper(this, messageList);
        adapter = new PrivateMessageAdapter(this, false);

        listHelper.setOnRequestDataListener(this);
        listHelper.setPageSize(30);
        listHelper.wrapAdapter(adapter).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes the adapter's item list directly.
                UserTalkingDto userTalking = adapter.getItems().get(position);
                openPrivateChat(userTalking);
            }
        });

        listHelper.forceRefresh();
    }

    private void cancelRequest() {
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel();
            requestHandle = null;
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
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);

        // Logged out: the screen finishes without building the list, so listHelper stays null.
        if (!UserSession.getInstance(this).isLoggedIn())
            finish();
        else
            initList();
    }

    @Override
    public void onRequest(boolean isRefresh) {
        cancelRequest();
        // A refresh starts from offset 0; load more reuses the offset left by the last successful
        // page.
        if (isRefresh) {
            listHelper.setOffset(0);
        }

        // isRefresh goes to the callback's base class and is read back there as mRefresh.
        requestHandle = DynamicService.getUserApi().getTalkingList(UserSession.getInstance(this).getToken(), listHelper.getOffset(), listHelper.getPageSize(), new TalkingListCallback(listHelper, isRefresh));
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before the base teardown so no page lands on a destroyed list.
        cancelRequest();
        super.onDestroy();
    }

    private class TalkingListCallback extends BaseHttpCallback<TalkingListResponse> {
        public TalkingListCallback(RefreshHelper helper, boolean isRefresh) {
            super(helper, isRefresh, PrivateMessageActivity.this);
        }

        @Override
        public void onResultSuccess(TalkingListResponse body, boolean isCache) {
            // An empty page ends paging; an empty refresh also drops the old rows.
            if (body.getTalkingList() == null || body.getTalkingList().isEmpty()) {
                if (mRefresh) adapter.clearItems();
                listHelper.setNoMore(true);
            } else {
                if (!isCache)
                    listHelper.setNoMore(false);

                if (mRefresh)
                    adapter.replaceItems(body.getTalkingList());
                else
                    adapter.addItems(body.getTalkingList());

                // The offset is the number of items loaded. After 30
                // items the next request starts at 30.
                listHelper.setOffset(adapter.getItems().size());

                // A page shorter than the page size ends paging, e.g. 12 rows of 30 set no-more,
                // while a full 30 keeps load-more on.
                listHelper.setNoMore(body.getTalkingList() == null ||
                        body.getTalkingList().size() < listHelper.getPageSize());
            }
        }
    }
}
