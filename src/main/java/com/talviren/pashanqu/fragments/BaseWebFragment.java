/*
 * Hosts one web page under a title bar, with subclasses supplying the title and the page to load.
 * initData must run first: it builds the WebView inside rootLayout, configures it and its clients,
 * registers for bus events and loads the subclass page. onResume then picks what to show: a local
 * login page when logged out, the subclass page when no page has started yet, or else the last
 * started page. The clients keep the progress bar, the title and currentUrl up to date. Back key
 * events from the bus step back through history.
 */
package com.talviren.pashanqu.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.http.HttpHelper;
import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.event.WebKeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * WebView的基类
 */
@ContentView(R.layout.fragment_web)
public abstract class BaseWebFragment extends BaseFragment {

    @ViewInject(R.id.progressbar)
    ProgressBar progressBar;
    @ViewInject(R.id.linear_root)
    LinearLayout rootLayout;
    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;

    @ViewInject(R.id.tv_title)
    TextView titleView;

    WebView webView;

    /**
     * A local asset shown in place of the content while the user is logged out.
     */
    private String loginUrl = "file:///android_asset/need_login.html";
    /**
     * The last page that started loading, other than the login page, so that onResume can return
     * to it. It is only set on API 21 and above, so on older devices onResume always loads the
     * subclass page.
     */
    private String currentUrl;

    /**
     * Looks up the system status_bar_height dimension by name. An id of 0 means it was not found,
     * and the method then returns 0.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The measured size is only known after layout, so the change runs in the first global-layout
     * pass and the listener removes itself so it runs once. For example, a 96px title with a 48px
     * status bar becomes 144px tall, and scrollBy(0, -24) moves its content 24px down.
     */
    private void offsetTitleForStatusBar() {
        ViewTreeObserver viewTreeObserver = titleLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int offset = getStatusBarHeight(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleLayout.getMeasuredWidth(), titleLayout.getMeasuredHeight() + offset);
                titleLayout.setLayoutParams(params);
                titleLayout.scrollBy(0, -1 * offset / 2);
            }
        });
    }

    private void initWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view is built with the context returned by HttpHelper.getAppContext and is added to
        // rootLayout, where it fills the whole area.
        webView = new WebView(HttpHelper.getAppContext());
        webView.setLayoutParams(params);
        rootLayout.addView(webView);
    }

    private void setChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title replaces the one set by setTitle.
                titleView.setText(title);
            }
        });
    }

    private void setWebViewClient() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();
                    String url = uri.toString();
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if(!loginUrl.equals(url)) {
                        currentUrl = url;
                    }
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
        }
    }

    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cached content is used whenever it exists, even if stale, and the network only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // This is a static switch, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    @Event(R.id.tv_reload)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                // Subclasses may override reload. ActivityFragment, for example, loads its page
                // address again instead.
                reload();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        setTitle();
        offsetTitleForStatusBar();
        // The view has to exist before the settings and clients can be set. Registering on the bus
        // before the first load lets key events reach a page that is still loading.
        initWebView();
        configureWebSettings();
        setWebViewClient();
        setChromeClient();
        EventBus.getDefault().register(this);
        loadPageUrl();
    }

    protected abstract void setTitle();
    protected abstract void loadPageUrl();
    /**
     * By default this reloads the current page in place.
     */
    protected void reload() {
        webView.reload();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Blank content and cleared history come first. The view is then detached from its
            // parent and destroyed. Setting the field to null means a second call skips this
            // block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Unregistering is not guarded by the null check, so it runs on every call.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyDown(WebKeyEvent event) {
        // Only an event aimed at this exact runtime class is handled, so other web fragments on
        // the bus ignore it. Key code 1 goes back one history entry.
        if (event.getTargetClass() == getClass()) {
            if (event.getKeyCode() == 1) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
        if(!UserSession.getInstance(getActivity()).isLoggedIn()) {
            // onPageStarted skips the login page, so currentUrl still holds the last real page for
            // after the user logs in.
            webView.loadUrl(loginUrl);
        } else if (currentUrl == null) {
            // No page has started yet (first resume, or just after login): load the page itself.
            loadPageUrl();
        } else {
            // The last started page is loaded again on every resume while logged in.
            webView.loadUrl(currentUrl);
        }
    }
}
