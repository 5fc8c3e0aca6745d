/*
 * Fills the shared web screen with the events list page, whose address comes from the
 * pashanqu.webUrl system property or a default host. Reload loads that address again.
 */
package com.talviren.pashanqu.fragments;

import com.talviren.pashanqu.R;

/**
 * 活动
 */
public class ActivityFragment extends BaseWebFragment {

    @Override
    protected void setTitle() {
        titleView.setText(R.string.activity);
    }

    @Override
    protected void loadPageUrl() {
        webView.loadUrl(System.getProperty("pashanqu.webUrl", "http://wx.hiking-app.example") + "/event/tolist?app=1");
    }

    @Override
    protected void reload() {
        loadPageUrl();
    }
}
