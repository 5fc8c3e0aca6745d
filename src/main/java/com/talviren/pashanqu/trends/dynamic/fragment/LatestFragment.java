/*
 * Shows a list of dynamics through a LatestPageAdapter wrapped in an LRecyclerViewAdapter with a
 * vertical linear layout. initData builds the list, and this class adds no listeners or requests,
 * so latestAdapter stays empty unless items are added to it.
 */
package com.talviren.pashanqu.trends.dynamic.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.trends.dynamic.adapter.LatestPageAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_latest)
public class LatestFragment extends BaseFragment {
    @ViewInject(R.id.latest_list)
    LRecyclerView latestList;
    private LatestPageAdapter latestAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    private void initList() {
        latestAdapter = new LatestPageAdapter(getContext());
        // The LRecyclerView is given the wrapper, while items go to latestAdapter.
        wrapperAdapter = new LRecyclerViewAdapter(latestAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        latestList.setLayoutManager(linearLayoutManager);
        latestList.setAdapter(wrapperAdapter);
    }

    @Override
    public void initData() {
        // The base setup runs first; initList then needs the injected latestList.
        super.initData();
        initList();
    }
}
