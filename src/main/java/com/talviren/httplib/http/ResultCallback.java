/*
 * Turns each parsed response into a success or a failure by comparing its reCode with the
 * configured success code. A failure goes first to the global error handler and otherwise to a
 * toast of reMsg. Success, failure, finish, cancel and error all end in afterAll, giving
 * subclasses one place for work common to every outcome.
 */
package com.talviren.httplib.http;

import android.app.Activity;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.base.HttpCallback;
import com.talviren.httplib.http.util.ToastUtil;
import com.talviren.httplib.http.config.ErrorStatus;

import org.xutils.common.Callback;

public abstract class ResultCallback<T extends BaseResponse> extends HttpCallback<T> {

    public ResultCallback(Activity activity) {
        super(activity);
    }

    public ResultCallback(Activity activity, String cacheKey, Object... cacheParams) {
        super(activity, cacheKey, cacheParams);
    }

    public ResultCallback(Activity activity, Object... params) {
        super(activity, params);
    }

    /**
     * Returns true only for a success. The stored success code is compared with reCode. A null or
     * empty success code makes every response a success.
     */
    @Override
    @Deprecated
    public boolean onResultSuccess(String resultMsg, T response, boolean fromCache) {
        // a reCode other than the configured one counts as a failed request
        if (HttpHelper.getHttpManager().getSuccessCode() != null
                && !HttpHelper.getHttpManager().getSuccessCode().isEmpty()
                && !HttpHelper.getHttpManager().getSuccessCode().equals(response.getReCode())) {
            // The global handler gets the first chance; returning true means it consumed the error
            // and the toast is skipped.
            if (!HttpHelper
                    .getHttpManager()
                    .handleResponseError(getActivity(), response)) {
                String msg = response.getReMsg();
                // A null or empty reMsg shows no toast, so the user never sees a blank message.
                if (msg != null && !msg.isEmpty()) {
                    ToastUtil.show(getContext(), msg);
                }
            }
            // Called whether or not the handler consumed the error. For example, with success code
            // "0" and reCode "1", an unhandled response toasts reMsg, calls onResultFailure, and
            // the method returns false.
            onResultFailure(response);
            afterAll();
            return false;
        }
        // Reached when the success code is unset or matches; configured "0" and reCode "0" call
        // this overload and return true.
        onResultSuccess(response, fromCache);
        afterAll();
        return true;
    }

    /**
     * fromCache is passed through unchanged, telling the subclass whether the response came from
     * the cache.
     */
    public abstract void onResultSuccess(T t, boolean fromCache);

    /**
     * The default only calls afterAll; an override that skips super loses that call from this
     * method.
     */
    public void onResultFailure(T t) {
        afterAll();
    }

    /**
     * Empty by default; called on every terminal path above, so an override suits cleanup shared
     * by all outcomes.
     */
    public void afterAll() {

    }

    @Override
    public void onResultFinished(boolean success) {
        afterAll();
    }

    @Override
    public void onResultCancel(Callback.CancelledException e) {
        afterAll();
    }

    @Override
    public boolean onResultError(Throwable throwable, ErrorStatus status) {
        afterAll();
        return false;
    }

    @Override
    public boolean onResultStart() {
        return false;
    }

    @Override
    public void loading(String msg) {
        super.loading(msg);
    }

    @Override
    public void loading(boolean stopButton, boolean isCancelableTouchOutside) {
        super.loading(stopButton, isCancelableTouchOutside);
    }

    @Override
    public void loading(String msg, boolean stopButton, boolean isCancelableTouchOutside) {
        super.loading(msg, stopButton, isCancelableTouchOutside);
    }
}
