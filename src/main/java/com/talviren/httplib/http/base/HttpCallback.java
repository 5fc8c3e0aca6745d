/*
 * Receives an HTTP reply as a String, parses it with fastjson into the class bound for T, and
 * turns each outcome into calls on the abstract onResult methods. onStarted shows a loading dialog
 * unless the subclass shows its own progress, then delivers a stored reply first when a cache key
 * was given. onSuccess delivers the fresh reply and stores it only if the subclass accepted it.
 * Failures become an ErrorStatus and go to the subclass, then the HttpManager, and are toasted if
 * neither takes them. onFinished closes the dialog and reports whether the network reply was
 * accepted.
 */
package com.talviren.httplib.http.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talviren.httplib.cache.CacheEntry;
import com.talviren.httplib.cache.CacheManager;
import com.talviren.httplib.http.HttpHelper;
import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.http.config.HttpConfig;
import com.talviren.httplib.http.util.ToastUtil;
import com.talviren.httplib.http.util.TypeUtils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Takes the reply body as a String and parses it with fastjson into T, the response class the
 * subclass names. With a cache key, the last good reply is handed over first (fromCache true) and
 * every good reply is stored. Failures are mapped to an ErrorStatus; one nobody handles is toasted.
 */
public abstract class HttpCallback<T extends BaseResponse> implements Callback.ProgressCallback<String> {

    private final Activity activity;
    /**
     * A null cacheKey turns the cache off for both reading and writing.
     */
    private final String cacheKey;
    /**
     * Sent along with the key to CacheManager on every cache read and write.
     */
    private final Object[] cacheParams;
    /**
     * Resolved once per instance from the concrete subclass; if no subclass binds T to a class,
     * this is null.
     */
    private final Class<?> responseClass;
    /**
     * Set from outside after construction and used only by the dialog's Cancel button.
     */
    private Callback.Cancelable cancelable;
    /**
     * Set from outside and used only in log lines.
     */
    private RequestParams requestParams;
    private ProgressDialog dialog;
    /**
     * Result of the network delivery alone; it stays false on error, cancel or parse failure, and
     * a cache delivery never changes it.
     */
    private boolean success;

    public HttpCallback(Activity activity) {
        // The cast selects the cache-key constructor with no key, so cacheParams is an empty array
        // and the cache is off.
        this(activity, (String) null);
    }

    public HttpCallback(Activity activity, String cacheKey, Object... cacheParams) {
        this.activity = activity;
        this.cacheKey = cacheKey;
        this.cacheParams = cacheParams;
        this.responseClass = TypeUtils.getGenericClass(getClass(), HttpCallback.class);
    }

    public HttpCallback(Activity activity, Object... params) {
        // With three arguments this resolves to the cache-key constructor with a null key, so
        // params are kept as cacheParams but the cache stays off.
        this(activity, null, params);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // Without an activity, the application context is used, so toasts still get a context.
        return getActivity() != null ? getActivity() : x.app();
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public void setRequestParams(RequestParams params) {
        this.requestParams = params;
    }

    /**
     * Returns true only when the reply counts as a success.
     */
    public abstract boolean onResultSuccess(String resultMsg, T response, boolean fromCache);

    public abstract void onResultFinished(boolean success);

    public abstract void onResultCancel(Callback.CancelledException e);

    /**
     * Returns true when the error was handled, so no message is shown.
     */
    public abstract boolean onResultError(Throwable throwable, ErrorStatus status);

    /**
     * Returns true when the caller shows its own progress; false shows the loading dialog.
     */
    public abstract boolean onResultStart();

    public void loading(String msg) {
        loading(msg, false, false);
    }

    public void loading(boolean stopButton, boolean isCancelableTouchOutside) {
        loading(null, stopButton, isCancelableTouchOutside);
    }

    public void loading(String msg, boolean stopButton, boolean isCancelableTouchOutside) {
        // A finishing or absent activity cannot host the dialog, so no new dialog is made.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(isCancelableTouchOutside);
        if (stopButton) {
            // The Cancel button cancels the request only if setCancelable was called before the
            // tap.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        // A false return means the subclass shows no progress of its own, so a dialog with no
        // message is shown.
        if (!onResultStart()) {
            loading(null);
        }
        if (cacheKey != null) {
            // The stored reply is delivered before the network answer arrives; a stored body that
            // fails to parse is dropped without an error.
            CacheEntry entry = CacheManager.getInstance(x.app()).get(cacheKey, cacheParams);
            if (entry != null) {
                deliver(entry.getResponse(), true);
            }
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(String result) {
        if (HttpConfig.isDebug()) {
            Log.d("HttpCallback", requestParams + " -> " + result);
        }
        // Because of the short-circuit, only a reply the subclass accepted is stored, so a
        // rejected or unparsable reply never replaces the stored one.
        if (deliver(result, false) && cacheKey != null) {
            CacheManager.getInstance(x.app()).put(result, cacheKey, cacheParams);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean deliver(String body, boolean fromCache) {
        T response;
        try {
            response = (T) JSON.parseObject(body, responseClass);
            // A null parse result takes the same path as a parse failure.
            if (response == null) {
                throw new JSONException("empty reply");
            }
        } catch (JSONException e) {
            // Only a network reply reports a parse failure; it reaches onError and is classified
            // as DATA_EXCEPTION.
            if (!fromCache) {
                onError(e, false);
            }
            return false;
        }
        boolean ok = onResultSuccess(body, response, fromCache);
        // A cached success followed by a network failure therefore still finishes as false.
        if (!fromCache) {
            success = ok;
        }
        return ok;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("HttpCallback", String.valueOf(requestParams), ex);
        ErrorStatus status = ErrorStatus.UNKNOWN;
        // SocketTimeoutException is an IOException, so it must be tested before the IOException
        // branch, or timeouts would be reported as HTTP_UNCONNECTED. Any throwable matching no
        // branch stays UNKNOWN.
        if (ex instanceof SocketTimeoutException) {
            status = ErrorStatus.HTTP_TIMEOUT;
        } else if (ex instanceof HttpException) {
            status = ErrorStatus.HTTP_EXCEPTION;
        } else if (ex instanceof IOException) {
            status = ErrorStatus.HTTP_UNCONNECTED;
        } else if (ex instanceof JSONException) {
            status = ErrorStatus.DATA_EXCEPTION;
        }
        // The chain stops at the first handler that returns true: the subclass, then the
        // HttpManager. handleException is not called once the subclass has taken the error.
        if (!onResultError(ex, status) && !HttpHelper.getHttpManager().handleException(ex, status)) {
            String msg = HttpHelper.getHttpManager().getErrorMessage(status);
            // The manager's message for the status wins; when it returns null, the enum's default
            // text is shown.
            ToastUtil.show(getContext(), msg != null ? msg : status.getDefaultMessage());
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        onResultCancel(cex);
    }

    @Override
    public void onFinished() {
        // dialog is null when the subclass shows its own progress or when the activity was
        // finishing at start.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        onResultFinished(success);
    }
}
