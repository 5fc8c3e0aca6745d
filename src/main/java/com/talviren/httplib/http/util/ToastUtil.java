/*
 * Shows msg as a short toast in the given context.
 */
package com.talviren.httplib.http.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
