/*
 * Base screen for the app. onCreate first injects annotated views through xUtils, then makes the
 * status bar translucent and the navigation bar opaque, and only then calls the initViews and
 * initData hooks, so subclasses see their injected fields in both. Helpers open screens by class,
 * show toasts and hide the keyboard. setupScrollableLayout stretches a layout under the
 * translucent status bar, using getStatusBarHeight. A PermissionHelper is created lazily and
 * shared, and permission results reach it only once it exists.
 */
package com.talviren.pashanqu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talviren.pashanqu.permission.PermissionHelper;
import com.talviren.pashanqu.util.InputMethodHelper;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.xutils.x;

public class BaseActivity extends AutoLayoutActivity {

    /**
     * Null until getPermissionHelper is first called; while null, onRequestPermissionsResult
     * forwards nothing.
     */
    private PermissionHelper permissionHelper;

    /**
     * 初始化View
     */
    public void initViews() {

    }

    /**
     * Resolves the string resource before passing the text on, so resId must name a string.
     */
    public void showToast(int resId) {
        ToastUtil.showToast(this, getResources().getString(resId));
    }

    /**
     * Explicit intent for the given class; requestCode comes back to onActivityResult.
     */
    public void startActivityForResult(int requestCode, Class<?> clz) {
        Intent it = new Intent();
        it.setClass(this, clz);
        startActivityForResult(it, requestCode);
    }

    public void hideKeyboard(Context context) {
        InputMethodHelper.hideKeyboard(context);
    }

    /**
     * Receives onCreate's bundle, which is null on a first launch and non-null when the activity
     * is recreated.
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Waits for the first layout pass so the measured size is known, then builds new params of
     * layoutClass through its (width, height) constructor with the status bar height added, and
     * shifts the content down by half that height. Example: measured 1080x1000 with a 72 px status
     * bar gives 1080x1072 params and scrollBy(0, -36). layoutClass should match the parent's
     * params type; any reflection error is only printed and the layout keeps its old params.
     */
    protected void setupScrollableLayout(final ViewGroup layout, final Class<? extends ViewGroup.LayoutParams> layoutClass) {

        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this runs once; setLayoutParams causes another layout pass, and
                // leaving the listener would grow the height again on each pass.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int statusBarHeight = getStatusBarHeight();
                try {
                    Constructor<? extends ViewGroup.LayoutParams> lpConstructor =
                            layoutClass.getDeclaredConstructor(int.class, int.class);
                    ViewGroup.LayoutParams mLayoutParams =
                            lpConstructor.newInstance(layout.getMeasuredWidth(),
                                    layout.getMeasuredHeight() + statusBarHeight);

                    layout.setLayoutParams(mLayoutParams);
                    layout.scrollBy(0, -statusBarHeight / 2);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startActivity(Class<?> clz) {
        Intent it = new Intent();
        it.setClass(this, clz);
        startActivity(it);
    }

    public PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        return permissionHelper;
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, and the
     * method then returns 0, so callers add no offset.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede initViews and initData because both rely on the injected fields.
        x.view().inject(this);
        StatusBarHelper.enableTranslucentStatus(this);
        StatusBarHelper.disableTranslucentNavigation(this);
        initViews();
        initData(savedInstanceState);
    }

    /**
     * 权限回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The denied message is set again on every result before the helper handles it.
        if (permissionHelper != null) {
            permissionHelper.setDeniedMessage("当前应用权限被禁用，是否前往开启？")
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
