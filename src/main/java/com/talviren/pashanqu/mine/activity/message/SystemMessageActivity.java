/*
 * Shows the signed-in user's system messages in a refreshable list, with no row click. initViews
 * closes the page for a signed-out user; otherwise initList wraps the adapter in a RefreshHelper
 * and forces a first load. onRequest cancels the running call and fetches messages at the helper's
 * offset and page size. An inline callback then replaces or appends rows and sets the no-more
 * flag. No page size is set here, so the helper's own value is used.
 */
package com.talviren.pashanqu.mine.activity.message;

import android.view.View;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.SystemMessageDto;
import com.talviren.httplib.own.response.SystemMessageListResponse;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.mine.adapter.SystemMessageAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_system_message)
public class SystemMessageActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.system_message_list)
    LRecyclerView listView;

    private RefreshHelper pager = null;
    private SystemMessageAdapter adapter;
    private Callback.Cancelable request;
    
    /**
     * Cancels and clears the running call only when one exists and is not yet cancelled.
     */
    private void cancelRequest() {
        if (null != request && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    private void initList() {
        pager = new RefreshHelper(this, listView);
        adapter = new SystemMessageAdapter(this);
        pager.setOnRequestDataListener(this);
        pager.wrapAdapter(adapter);

        pager.forceRefresh();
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
        if (!UserSession.getInstance(this).isLoggedIn()) {
            finish();
        } else {
            initList();
        }
    }

    @Override
    public void onRequest(boolean refresh) {
        // Dropping the earlier call keeps an older response from overwriting the rows this request
        // brings.
        cancelRequest();
        // A refresh resets the offset to 0.
        if (refresh) {
            pager.setOffset(0);
        }
        request = DynamicService.getUserApi().getSystemMsgList(UserSession.getInstance(this).getToken(), pager.getOffset(),
                pager.getPageSize(), new BaseHttpCallback<SystemMessageListResponse>(pager, refresh, this) {
                    @Override
                    public void onResultSuccess(SystemMessageListResponse result, boolean isCache) {
                        // A missing list becomes an empty one, so the replace, append and size
                        // check below work on every response. An empty refresh therefore clears
                        // the rows.
                        if (result.getSystemMsgList() == null) {
                            result.setSystemMsgList(new ArrayList<SystemMessageDto>());
                        }
                        if (mRefresh) {
                            adapter.replaceItems(result.getSystemMsgList());
                        } else {
                            adapter.addItems(result.getSystemMsgList());
                        }
                        // Fewer rows than the page size marks the end, so an empty page always
                        // ends paging.
                        pager.setNoMore(result.getSystemMsgList().size() < pager.getPageSize());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }
}
