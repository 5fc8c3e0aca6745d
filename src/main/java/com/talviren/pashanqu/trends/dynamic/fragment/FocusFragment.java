/*
 * Shows a list of dynamics through a LatestPageAdapter wrapped in an LRecyclerViewAdapter with a
 * vertical linear layout. initData builds the list, and nothing in this class loads items into it,
 * sets listeners or requests data, so the list shows only what is added to focusAdapter.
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

@ContentView(R.layout.fragment_focus)
public class FocusFragment extends BaseFragment {
    @ViewInject(R.id.focus_list)
    LRecyclerView focusList;
    private LatestPageAdapter focusAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    private void initList() {
        focusAdapter = new LatestPageAdapter(getContext());
        // The LRecyclerView is given the wrapper; items belong to focusAdapter.
        wrapperAdapter = new LRecyclerViewAdapter(focusAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        focusList.setLayoutManager(linearLayoutManager);
        focusList.setAdapter(wrapperAdapter);
    }

    @Override
    public void initData() {
        // The base setup runs before initList, which needs the injected focusList.
        super.initData();
        initList();
    }
}
