/*
 * Application object that exposes itself as a static singleton and tracks every live activity on a
 * stack through lifecycle callbacks. It uses that stack to finish all screens when exiting the app
 * or sending the user back to login. onCreate also sets up the HTTP helper, debug logging and
 * crash reporting.
 */
package com.talviren.pashanqu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.talviren.httplib.http.HttpHelper;
import com.talviren.httplib.http.config.HttpConfig;
import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.login.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.x;

public class MyApp extends MultiDexApplication {

    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static boolean started = false;
    
    private static MyApp instance = null;
    /**
     * Activities are pushed when created and removed when destroyed; finishAllActivities also
     * empties it.
     */
    private Stack<Activity> activityStack = new Stack<>();

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance(){
        return instance;
    }

    public boolean isActivityInStack(Activity activity){
        return activityStack.contains(activity);
    }

    public void exitApp(){
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void restartToLogin(Activity activity){
        // the expired session is dropped, so the app counts as logged out until the next login
        UserSession.getInstance(this).logout();
        // Removed first so finishAllActivities skips it; it is finished only after the login
        // screen has been started.
        activityStack.remove(activity);
        finishAllActivities();

        Intent intent = new Intent(this, LoginActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }

    public void finishAllActivities(){
        // finish() does not destroy synchronously, so the stack is not changed during this loop;
        // the later onActivityDestroyed removals find an already cleared stack.
        for (Activity activity : activityStack){
            activity.finish();
        }
        activityStack.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The API base URL is read from a system property, with a built-in fallback.
        HttpHelper.init(MyApp.this, System.getProperty("pashanqu.apiUrl", "http://api.example"), "0");
        x.Ext.setDebug(true);//输出debug日志

        instance = this;
        HttpConfig.setDebug(true);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }
        });
    }
}
