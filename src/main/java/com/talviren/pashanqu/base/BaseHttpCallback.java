/*
 * Request callback that mirrors one request's outcome in a RefreshHelper's empty view. A refresh
 * request shows a loading state at construction. A network error triggers an automatic retry on
 * alternate failures and shows an icon chosen by error kind with tap-to-reload. A server failure
 * shows its message, or sends the user back to login on a login-timeout message. onResultFinished
 * ends the list's refresh either way. The helper may be null, and each step checks for it.
 * Drawables and strings come from the stored activity, so those paths need a non-null activity.
 */
package com.talviren.pashanqu.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.R;

/**
 * 通用的请求回调类
 * @param <T> 返回数据类型
 */
public abstract class BaseHttpCallback<T extends BaseResponse> extends ResultCallback<T> {

    /**
     * Returned by the getActivity override and used for resources and the login restart.
     */
    private Activity mActivity;
    protected RefreshHelper mHelper;
    /**
     * True for a first-page or pull refresh, false for load more; passed on to the helper's
     * retries.
     */
    protected boolean mRefresh;

    public BaseHttpCallback(RefreshHelper helper, boolean refresh, Activity activity) {
        super(activity);
        initHelper(refresh, activity, helper);
    }

    public BaseHttpCallback(RefreshHelper helper,boolean refresh, Activity activity, String cacheKey, Object... cacheParams) {
        super(activity, cacheKey, cacheParams);
        initHelper(refresh, activity, helper);
    }

    /**
     * The fields are set before getActivity() is used below, because getActivity() returns
     * mActivity.
     */
    private void initHelper(boolean refresh, Activity activity, RefreshHelper helper) {
        this.mRefresh = refresh;
        this.mActivity = activity;
        this.mHelper = helper;
        if (mHelper != null) {
            if (mRefresh && getActivity() != null) {
                // Loading state with a null listener, so taps do nothing until a result replaces
                // it.
                mHelper.showEmptyState(getActivity().getResources().getDrawable(R.mipmap.icon_loading), getActivity().getString(R.string.refreshing), null);
            }
        }
    }

    public BaseHttpCallback(RefreshHelper helper, boolean refresh, Activity activity, Object... params) {
        super(activity, params);
        initHelper(refresh, activity, helper);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public boolean onResultError(Throwable ex, ErrorStatus error) {
        // One automatic retry per failure, before the error state is shown; when the retry fails
        // too, the error state offers the next (a tap), so an unreachable server is not asked
        // again and again. Without a helper the error goes to the default handling.
        if (mHelper == null) return super.onResultError(ex, error);
        // Trace: the first error finds retried false, retries, and flips it to true. The next
        // error skips the retry and flips it back, so a third error, for example after a tap,
        // retries again.
        if (!mHelper.retried) {
            mHelper.retryRequest(mRefresh);
        }
        mHelper.retried = !mHelper.retried;
        Drawable drawable;
        // HTTP_EXCEPTION and HTTP_UNCONNECTED share the internet icon; any other status falls to
        // the unknown-error icon.
        switch (error) {
            case HTTP_TIMEOUT:
                drawable = getActivity().getResources().getDrawable(R.mipmap.iocn_time_out);
                break;
            case HTTP_EXCEPTION:
                drawable = getActivity().getResources().getDrawable(R.mipmap.icon_internet_error);
                break;
            case HTTP_UNCONNECTED:
                drawable = getActivity().getResources().getDrawable(R.mipmap.icon_internet_error);
                break;
            case DATA_EXCEPTION:
                drawable = getActivity().getResources().getDrawable(R.mipmap.icon_system_busy);
                break;
            default:
                drawable = getActivity().getResources().getDrawable(R.mipmap.icon_unknow_error);
                break;
        }
        mHelper.showEmptyState(drawable, getActivity().getString(R.string.refresh_error_reasons,error.getDefaultMessage()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always reloads as a refresh from the first page, whatever mRefresh was.
                mHelper.requestData(true);
            }
        });
        return true;
    }

    @Override
    public void onResultFailure(T result) {
        super.onResultFailure(result);
        // A null or empty server message is replaced by the generic unknown-reason text.
        String reason = result.getReMsg();
        if (TextUtils.isEmpty(reason)) {
            reason = getActivity().getString(R.string.refresh_unknown_error_reason);
        }
        // A login timeout restarts to login only while this activity is still in the app's stack;
        // otherwise it is shown like any other failure. Without a helper, non-timeout failures get
        // only the base handling.
        if (reason.startsWith("登录超时") && MyApp.getInstance().isActivityInStack(mActivity)) {
            MyApp.getInstance().restartToLogin(mActivity);
        } else if (mHelper != null) {
            mHelper.showEmptyState(getActivity().getResources().getDrawable(R.mipmap.icon_unknow_error), getActivity().getString(R.string.refresh_error_reasons, reason), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the network-error tap, this retries with the original refresh flag.
                    mHelper.retryRequest(mRefresh);
                }
            });
        }
    }

    @Override
    public abstract void onResultSuccess(T result, boolean isCache);

    @Override
    public void onResultFinished(boolean isSuccess) {
        super.onResultFinished(isSuccess);
        // Runs for success and failure alike, so the helper, if any, always ends its refresh animation.
        if (mHelper != null)
            mHelper.onDataLoaded(isSuccess);
    }

    /**
     * Returns true without calling the base version.
     */
    @Override
    public boolean onResultStart() {
        return true;
    }

    @Override
    public boolean onResultSuccess(String resultMsg, T result, boolean isFromCache) {
        return super.onResultSuccess(resultMsg, result, isFromCache);
    }
}
