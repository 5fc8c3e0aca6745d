package com.talviren.httplib.http;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import org.xutils.x;

public final class HttpHelper {

    public static Context getAppContext(){
        return x.app().getApplicationContext();
    }

    /**
     * xUtils must be initialised before anything else, because getAppContext and every request go
     * through x.app(). The success code may be null.
     */
    public static void init(@NonNull Application application,
                            @NonNull String baseUrl,
                            String successCode) {
        x.Ext.init(application);
        getHttpManager().setBaseUrl(baseUrl);
        getHttpManager().setSuccessCode(successCode);
    }

    public static HttpManager getHttpManager(){
        return HttpManager.getInstance();
    }
}
