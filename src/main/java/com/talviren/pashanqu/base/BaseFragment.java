/*
 * Base fragment that keeps one injected root view for its whole life. On a later onCreateView it
 * detaches that view from its old parent and returns it again. onViewCreated injects the view if
 * onCreateView did not, then calls initData. Permission results go to a lazily made
 * PermissionHelper bound to the host activity. Helpers open screens by class and read the login
 * state from UserSession.
 */
package com.talviren.pashanqu.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.permission.PermissionHelper;

import org.xutils.x;

public class BaseFragment extends Fragment {

    /**
     * Kept after the view is destroyed, so returning from the back stack reuses the same views and
     * their state.
     */
    private View rootView;
    /**
     * Set by this class's onCreateView; stays false only when a subclass replaces onCreateView
     * without calling super, so onViewCreated then injects the view itself.
     */
    private boolean isViewInjected;

    private PermissionHelper permissionHelper;

    /**
     * getContext() is null while detached, so these helpers are for an attached fragment.
     */
    public void startActivityForResult(int requestCode, Class<?> clz) {
        Intent it = new Intent();
        it.setClass(getContext(), clz);
        startActivityForResult(it, requestCode);
    }

    public void startActivity(Class<?> clz) {
        Intent it = new Intent();
        it.setClass(getContext(), clz);
        startActivity(it);
    }

    /**
     * Answers whether a user is logged in, as isLoggedIn does.
     */
    public boolean isNetworkAvailable() {
        return isLoggedIn();
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance(getContext()).isLoggedIn();
    }

    /**
     * Called from onViewCreated each time the view is created, including re-creation with the
     * cached root.
     */
    public void initData() {
    }

    public PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            // Built with getActivity(), so the first call must come while attached; later calls
            // return this same helper.
            permissionHelper = new PermissionHelper(getActivity());
        }
        return permissionHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = x.view().inject(this, inflater, container);
        } else {
            // A reused view may still sit in its former container, and adding a view that has a
            // parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        isViewInjected = true;
        return rootView;
    }

    /**
     * 重写android自带的权限回调方法用于Fragment内动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.setDeniedMessage("当前应用权限被禁用，是否前往开启？").onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injects the view onCreateView returned; without this a subclass with its own
        // onCreateView would get no injected fields.
        if (!isViewInjected) x.view().inject(this, this.getView());
        initData();
    }
}
