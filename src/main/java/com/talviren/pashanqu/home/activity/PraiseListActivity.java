/*
 * Lists the users who liked one dynamic, identified by the DYNAMIC_ID extra, in pages loaded
 * through RefreshHelper, under a header showing the PRAISE_TOTAL extra. initViews reads the
 * extras, builds the list and header, then calls forceRefresh. RefreshHelper calls back into
 * onRequest, whose callback fills PraiseListAdapter. Tapping a row opens HisInfoActivity for that
 * user.
 */
package com.talviren.pashanqu.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;
import com.talviren.httplib.own.response.LikeListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.home.adapter.PraiseListAdapter;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 赞
 */

@ContentView(R.layout.activity_praise_user)
public class PraiseListActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.praise_list)
    LRecyclerView recyclerView;

    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;

    private RefreshHelper dataHelper;
    private PraiseListAdapter adapter;
    /**
     * Comes from the caller's intent, not the server, and is only used in the header text.
     */
    private int praiseTotal = 0;
    /**
     * Stays 0 when the extra is missing.
     */
    private int dynamicId = 0;

    @Event({R.id.activity_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Read before initView, because the header text formats praiseTotal.
        praiseTotal = getIntent().getIntExtra("PRAISE_TOTAL", 0);
        dynamicId = getIntent().getIntExtra("DYNAMIC_ID", 0);
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
        initView();
        // Needs dataHelper, which initView has just created.
        dataHelper.forceRefresh();
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        dataHelper = new RefreshHelper(this, recyclerView);
        View headView = LayoutInflater.from(this).inflate(R.layout.head_praise_list, null);
        TextView total = (TextView) headView.findViewById(R.id.tv_praise_total);
        total.setText(String.format(Locale.CHINA, "赞: %d", praiseTotal));
        adapter = new PraiseListAdapter(this);
        LRecyclerViewAdapter lAdapter = dataHelper.wrapAdapter(adapter);
        // The header is added to the wrapping adapter, not to PraiseListAdapter, so the liker
        // items hold no header entry.
        lAdapter.addHeaderView(headView);

        dataHelper.setOnRequestDataListener(this);
        lAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the tapped liker in the adapter's items, then passes their open ID and
                // display name to HisInfoActivity.
                DynamicUserLikeListDto likerInfo = adapter.getItems().get(position);
                Intent intent = new Intent(PraiseListActivity.this, HisInfoActivity.class);
                intent.putExtra("OTHER_USER_OPENID", likerInfo.getUserInfoDto().getOpenId());
                // Prefers the app-specific nickname and falls back to the general nickname when it
                // is null or empty.
                intent.putExtra("OTHER_USER_NAME", TextUtils.isEmpty(likerInfo.getUserInfoDto().getNickNamePashanqu())
                        ? likerInfo.getUserInfoDto().getNickname()
                        : likerInfo.getUserInfoDto().getNickNamePashanqu());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequest(boolean isReload) {
        // When logged out, the list is cleared, a login prompt is shown and the refresh indicator
        // is stopped, and no request is sent.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            adapter.clearItems();
            dataHelper.showLoginPrompt();
            recyclerView.refreshComplete(dataHelper.getPageSize());
            return;
        }
        // A reload always asks from offset 0, and a load-more asks from the helper's offset.
        DynamicService.getDynamicApi().getDynamicLikes(UserSession.getInstance(this).getToken(),
                dynamicId, isReload ? 0 : dataHelper.getOffset(), dataHelper.getPageSize(),
                new BaseHttpCallback<LikeListResponse>(dataHelper, isReload, this) {
                    @Override
                    public void onResultSuccess(LikeListResponse response, boolean fromCache) {
                        if (isReload) {
                            adapter.clearItems();
                        }
                        if (response.getLikeList() != null && !response.getLikeList().isEmpty()) {
                            adapter.addItems(response.getLikeList());
                        }
                        // Notifies even when nothing was added, so a reload that cleared the list
                        // is redrawn empty.
                        adapter.notifyDataSetChanged();
                        // A short page means the end. For example, with a page size of 20, 20
                        // items leaves loading more open, while 12 items or a null list stops it.
                        boolean noMore = response.getLikeList() == null || response.getLikeList().size() < mHelper.getPageSize();
                        mHelper.setNoMore(noMore);
                    }
                });
    }
}
