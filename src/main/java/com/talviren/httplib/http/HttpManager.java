/*
 * Holds the shared request configuration that HttpHelper.init writes and that RequestFactory and
 * ResultCallback read. It stores the base URL prefixed to each request URI and the success code
 * compared against each response's reCode. It also holds three optional hooks, consulted while
 * building parameters and while handling errors.
 */
package com.talviren.httplib.http;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.config.ErrorStatus;

import org.xutils.http.RequestParams;

/**
 * Process-wide singleton holding the base URL, the success code and optional hooks. Each hook is
 * null-checked, so leaving one unset just disables it.
 */
public final class HttpManager {

    private String baseUrl;
    private String successCode;
    private ErrorHandler errorHandler;
    private ParamsInterceptor paramsInterceptor;
    private ErrorMessageProvider errorMessageProvider;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance, not one still being built.
     */
    private static volatile HttpManager instance = null;

    private HttpManager() {
    }

    static HttpManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public String getErrorMessage(ErrorStatus status){
        // With no provider set, callers receive null and must handle a missing message.
        return errorMessageProvider != null ? errorMessageProvider.getMessage(status) : null;
    }

    void setBaseUrl(@NonNull String baseUrl){
        this.baseUrl = baseUrl;
    }

    public void interceptParams(RequestParams params){
        if (paramsInterceptor != null) {
            paramsInterceptor.apply(params);
        }
    }

    boolean handleResponseError(Activity activity, BaseResponse response){
        // A false result lets the caller fall back to its default handling; ResultCallback then
        // shows the response's reMsg as a toast.
        return errorHandler != null && errorHandler.onResponseError(activity, response);
    }

    public boolean handleException(Throwable throwable, ErrorStatus status){
        return errorHandler != null && errorHandler.onException(throwable, status);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Package-private, so code outside this package sets it through HttpHelper.init.
     */
    void setSuccessCode(String successCode) {
        this.successCode = successCode;
    }

    String getSuccessCode() {
        return successCode;
    }

    public interface ErrorHandler{
        boolean onResponseError(Activity activity, BaseResponse response);
        boolean onException(Throwable throwable, ErrorStatus status);
    }

    public interface ParamsInterceptor{
        void apply(RequestParams params);
    }

    public interface ErrorMessageProvider{
        String getMessage(ErrorStatus status);
    }
}
