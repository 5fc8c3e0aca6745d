/*
 * Fills the shared web screen with the ranking list page, whose address comes from the
 * pashanqu.webUrl system property or a default host.
 */
package com.talviren.pashanqu.fragments;

import com.talviren.pashanqu.R;

/**
 * 榜单
 */
public class ListFragment extends BaseWebFragment {
    @Override
    protected void setTitle() {
        titleView.setText(R.string.ranking_list);
    }

    @Override
    protected void loadPageUrl() {
        webView.loadUrl(System.getProperty("pashanqu.webUrl", "http://wx.hiking-app.example") + "/top/list?app=1");
    }
}
