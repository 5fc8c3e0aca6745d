/*
 * Lets the user pick or create a label and returns it to the calling screen. On start it fetches
 * hot labels into the shared list, and tapping any row finishes with that row's label. The search
 * button validates the input, empties the hot labels on the first search and forces a refresh,
 * which the list helper routes to onRequest for offset-based paging. The add button validates with
 * a two-character minimum and calls addLabel; on success the list holds only the new label, and
 * tapping it returns that label. Pending hot and search calls are cancelled in onDestroy.
 */
package com.talviren.pashanqu.home.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicLabelInfoDto;
import com.talviren.httplib.own.response.HotLabelListResponse;
import com.talviren.httplib.own.response.NewLabelResponse;
import com.talviren.httplib.own.response.SearchLabelListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.constant.TrendsConstants;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.util.EmojiUtil;
import com.talviren.pashanqu.util.InputMethodHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.home.adapter.LabelSearchAdapter;
import com.talviren.pashanqu.view.LengthLimitWatcher;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_add_label)
public class AddLabelActivity extends BaseActivity implements RefreshHelper.RequestDataListener {

    @ViewInject(R.id.label_input)
    AutoCompleteTextView labelInput;//输入标签框
    @ViewInject(R.id.hot_list)
    LRecyclerView hotList;//热门标签列表
    /**
     * One adapter serves hot labels, search results and a newly added label, so the row click
     * handler can read any of them by position.
     */
    private LabelSearchAdapter labelAdapter;
    private Callback.Cancelable hotLabelCall;
    private RefreshHelper listHelper;
    @ViewInject(R.id.tv_label_type)
    TextView labelTypeText;
    private Callback.Cancelable searchLabelCall;
    @ViewInject(R.id.relative_title)
    RelativeLayout relativeTitle;//标题栏

    /**
     * Last validated input. onRequest searches with this field, so it must be set before
     * listHelper.forceRefresh is called.
     */
    private String inputLabel;
    /**
     * Cleared after the first search. Later searches rely on the refresh branch of onRequest
     * replacing the items instead.
     */
    private boolean firstSearch = true;//第一次搜索，清空热门标签列表

    /**
     * 完成选择
     */
    private void finishWithLabel(DynamicLabelInfoDto label) {
        // The keyboard is hidden before finish so it does not stay open over the calling screen.
        InputMethodHelper.hideKeyboard(labelInput.getContext());
        // For example, the name hiking is returned as #hiking.
        String labelName = String.format("#%s", label.getLabelName());
        Integer labelId = label.getId();
        Intent data = new Intent();
        data.putExtra(TrendsConstants.TRENDS_RESULT, labelName);
        data.putExtra(TrendsConstants.TRENDS_RESULT_ID, labelId);
        // The caller gets result code 206 with the #-prefixed name under TRENDS_RESULT and the id
        // under TRENDS_RESULT_ID.
        setResult(206, data);
        finish();
    }

    /**
     * 验证输入
     */
    @Nullable
    private String validateInput(boolean lengthLimit) {
        // A null text becomes an empty string, and trim turns whitespace-only input into an empty
        // string, so both are rejected by the first check.
        String label = labelInput.getText() ==null ? "" :labelInput.getText().toString().trim();
        if (TextUtils.isEmpty(label)) {
            ToastUtil.showToast(this, "请输入标签的名称");
            label = null;
        } else if (lengthLimit && label.length() < 2) {//标签长度限制
            ToastUtil.showToast(this, "至少输入两个字符");
            label = null;
        } else if (EmojiUtil.containsEmoji(label)) {
            ToastUtil.showToast(this, "不能包含Emoji表情");
            label = null;
        }
        // Returns null after showing a toast for any rejected input; both callers test for null
        // before using the value.
        return label;
    }

    /**
     * 输入监听
     */
    private void setupInputWatcher() {
        // Attached once from initViews, with 12 passed to the watcher.
        labelInput.addTextChangedListener(new LengthLimitWatcher(this, 12));
    }

    /**
     * 加载列表
     */
    private void initList() {
        listHelper = new RefreshHelper(this, hotList);
        labelAdapter = new LabelSearchAdapter(this);
        listHelper.setOnRequestDataListener(this);
        listHelper.wrapAdapter(labelAdapter);
        // While hot labels are shown, pull refresh is off and loading more is marked finished. The
        // search button turns pull refresh back on.
        hotList.setPullRefreshEnabled(false);
        hotList.setNoMore(true);
        listHelper.getAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current items, whether they are hot labels,
                // search results or the single new label.
                finishWithLabel(labelAdapter.getItems().get(position));
            }
        });
    }

    /**
     * 搜索取消
     */
    private void cancelSearchRequest() {
        if (searchLabelCall != null && !searchLabelCall.isCancelled()) {
            searchLabelCall.cancel();
            searchLabelCall = null;
        }
    }

    /**
     * 获取热门标签结果集取消
     */
    private void cancelHotRequest() {
        if (hotLabelCall != null && !hotLabelCall.isCancelled()) {
            hotLabelCall.cancel();
            hotLabelCall = null;
        }
    }

    /**
     * 获取热门标签
     */
    private void loadHotLabels() {
        // Cancels an earlier hot request so only one is pending before the new call is stored in
        // hotLabelCall.
        cancelHotRequest();
        hotLabelCall = DynamicService.getDynamicApi()
                .getHotLabels(0, 8, new ResultCallback<HotLabelListResponse>
                        (this) {
                    @Override
                    public boolean onResultStart() {
                        return true;
                    }

                    @Override
                    public void onResultSuccess(HotLabelListResponse result, boolean isCache) {
                        // A null result or a null list leaves the current items unchanged.
                        if (result != null && result.getHotLabelList() != null) {
                            labelAdapter.replaceItems(result.getHotLabelList());
                        }
                    }
                });
    }

    /**
     * 监听方法
     */
    @Event({R.id.activity_back, R.id.search_label, R.id.add_label})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back://返回按钮
                finish();
                break;
            case R.id.search_label://搜索标签按钮
                InputMethodHelper.hideKeyboard(this);
                // Search passes false, so there is no minimum length here.
                inputLabel = validateInput(false);
                //根据条件设置List是否可下拉
                if (inputLabel != null) {
                    // Only the first search clears the hot labels. After that, onRequest with
                    // isRefresh replaces the list contents.
                    if (firstSearch) {
                        firstSearch = false;
                        labelAdapter.clearItems();
                    }
                    // Stops an older search call before the refresh starts a new one and
                    // overwrites searchLabelCall.
                    cancelSearchRequest();
                    hotList.setPullRefreshEnabled(true);
                    // The helper reaches onRequest through the listener registered in initList,
                    // using the inputLabel set above.
                    listHelper.forceRefresh();
                }
                break;

            case R.id.add_label://添加新标签按钮
                inputLabel = validateInput(true);
                if (inputLabel != null) {
                    addNewLabel(inputLabel);
                }
                break;
        }
    }

    @Override
    public void initViews() {
        // The order matters: initList creates labelAdapter, which the hot label callback writes
        // into.
        super.initViews();
        setupInputWatcher();
        setupScrollableLayout(relativeTitle, LinearLayout.LayoutParams.class);
        initList();
        loadHotLabels();
    }

    /**
     * 添加新标签
     */
    public void addNewLabel(String label) {
        DynamicService.getDynamicApi().addLabel(UserSession.getInstance(this).getToken(), label, new ResultCallback<NewLabelResponse>(this) {
            @Override
            public void onResultSuccess(NewLabelResponse result, boolean isCache) {
                // Only a reCode of "0" counts as success. A null result or any other code shows
                // the failure toast.
                if (result != null && "0".equals(result.getReCode())) {
                    List<DynamicLabelInfoDto> labelList = labelAdapter.getItems();
                    // The adapter's list is cleared in place and given the new label, so the list
                    // shows only that label and tapping it returns it through finishWithLabel.
                    labelList.clear();
                    labelList.add(result.getNewLabel());
                    labelAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(AddLabelActivity.this, getString(R.string.add_label_failed));
                }
            }
        });
    }

    /**
     * 查询标签
     */
    @Override
    public void onRequest(final boolean isRefresh) {
        // A refresh restarts paging from offset 0. Loading more keeps the offset saved after the
        // previous page.
        if (isRefresh) {
            listHelper.setOffset(0);
        }
        searchLabelCall = DynamicService.getDynamicApi().searchLabels(inputLabel, listHelper.getOffset(), listHelper.getPageSize(), new ResultCallback<SearchLabelListResponse>(this) {
            @Override
            public void onResultSuccess(SearchLabelListResponse result, boolean isCache) {
                // The helper is told loading finished before the result is checked, so it happens
                // on both the empty and non-empty branches.
                listHelper.onDataLoaded(true);
                // The header switches from hot labels to search results on the first successful
                // response.
                labelTypeText.setText(R.string.search_result);
                // A null result or an empty page empties the list on a refresh; loading more keeps
                // it. Either way it ends loading more.
                if (result != null && result.getSearchLabelList() != null && !result.getSearchLabelList().isEmpty()) {
                    if (isRefresh) {
                        labelAdapter.replaceItems(result.getSearchLabelList());
                    } else {
                        labelAdapter.addItems(result.getSearchLabelList());
                    }
                    // The next offset is the item count. For example, with a page size of 10, two
                    // full pages leave the offset at 20.
                    listHelper.setOffset(labelAdapter.getItems().size());
                    // A page shorter than the page size ends paging. For example, 7 items against
                    // a page size of 10 sets no more.
                    listHelper.setNoMore(result.getSearchLabelList() == null
                            || result.getSearchLabelList().size() < listHelper.getPageSize());
                } else {
                    if (isRefresh) {
                        labelAdapter.clearItems();
                    }
                    listHelper.setNoMore(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pending requests are cancelled so their callbacks do not update views of a
        // destroyed activity.
        cancelHotRequest();
        cancelSearchRequest();
    }
}
