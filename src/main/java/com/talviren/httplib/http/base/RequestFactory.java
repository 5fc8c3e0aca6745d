/*
 * Builds xUtils request parameters from a relative URI by prefixing the base URL and running the
 * global interceptor. It then adds language, app version, platform, timeouts, retries and cache
 * age. post sends them and hands the resulting Cancelable and params to the callback.
 */
package com.talviren.httplib.http.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.talviren.httplib.http.HttpHelper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestFactory {

    /**
     * Plain concatenation with no separator added: base "/api/" plus "user" gives "/api/user", so
     * the slash must be in one of the two parts.
     */
    private String buildUrl(String uri) {
        return HttpHelper.getHttpManager().getBaseUrl() + uri;
    }

    public <T extends BaseResponse> Callback.Cancelable post(RequestParams params, HttpCallback<T> callback) {
        Callback.Cancelable cancelable = x.http().post(params, callback);
        // Stored after the request starts, so the callback holds the handle and params of its own
        // request.
        callback.setCancelable(cancelable);
        callback.setRequestParams(params);
        return cancelable;
    }

    public RequestParams createParams(@NonNull String uri) {
        RequestParams params = new RequestParams();
        params.setUri(buildUrl(uri));
        // Runs before the fixed parameters below are added, so the interceptor cannot see or
        // change language, version or platform.
        HttpHelper.getHttpManager().interceptParams(params);

        Context context = x.app().getApplicationContext();
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            String lang = "zh";
            String language = context.getResources().getConfiguration().locale.getLanguage();
            // Any language other than Chinese maps to "en"; for example, "fr" becomes "en".
            if(!language.equals("zh")){
                lang = "en";
            }
            params.addParameter("language",lang);
            params.addParameter("version", String.valueOf(packageInfo.versionCode));
            params.addParameter("platform", "android");
            // Connect and read timeouts are in milliseconds, 20 seconds each, with up to 3 retries
            // and a one-minute cache age.
            params.setConnectTimeout(20000);
            params.setReadTimeout(20000);
            params.setMaxRetryCount(3);
            params.setCacheMaxAge(60000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return params;
    }
}
