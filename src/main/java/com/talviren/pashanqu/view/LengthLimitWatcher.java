/*
 * Keeps an editable text to at most maxLength characters: after each change, the text beyond the
 * limit is cut and a toast names the limit.
 */
package com.talviren.pashanqu.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.talviren.pashanqu.util.ToastUtil;

/**
 * 限制输入字数，超出部分删除并提示
 */
public class LengthLimitWatcher implements TextWatcher {

    private final Context context;
    private final int maxLength;

    public LengthLimitWatcher(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Example with maxLength 10: pasting to 15 characters deletes indices 10 to 14. The
            // deletion fires this watcher again, but that pass sees length 10 and does nothing.
            s.delete(maxLength, s.length());
            ToastUtil.showToast(context, "最多输入" + maxLength + "个字");
        }
    }
}
