/*
 * Hides or shows the soft keyboard through InputMethodManager, keeping the last manager it fetched
 * in a static field.
 */
package com.talviren.pashanqu.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodHelper {
    private static InputMethodManager inputMethodManager;

    public static void hideKeyboard(Context context) {
        // The context must be an Activity; peekDecorView does not create the decor, so nothing is
        // hidden before the window exists.
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().peekDecorView();
        if (decorView != null && decorView.getWindowToken() != null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
