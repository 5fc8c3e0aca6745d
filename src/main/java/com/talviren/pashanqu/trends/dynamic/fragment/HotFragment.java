/*
 * Adds a second list, hot_list, with its own LatestPageAdapter on top of everything inherited from
 * BaseTrendsFragment. The inherited paging, login handling and events act only on the base class's
 * list and adapter; nothing here loads items into hotAdapter.
 */
package com.talviren.pashanqu.trends.dynamic.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.trends.dynamic.adapter.LatestPageAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_hot)
public class HotFragment extends BaseTrendsFragment {
    @ViewInject(R.id.hot_list)
    LRecyclerView hotList;
    private LatestPageAdapter hotAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    private void initList() {
        hotAdapter = new LatestPageAdapter(getContext());
        // The wrapper is what the list displays; hotAdapter holds the items.
        wrapperAdapter = new LRecyclerViewAdapter(hotAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        hotList.setLayoutManager(linearLayoutManager);
        hotList.setAdapter(wrapperAdapter);
    }

    @Override
    public void initData() {
        // The base initList runs first, so the inherited list and helper exist before this second
        // list is set up.
        super.initData();
        initList();
    }

}
