/*
 * Builds the placeholder shown when an LRecyclerView has no items, and fills it in for the
 * logged-out case. attachEmptyView inflates empty_view, adds it to the list's parent and registers
 * it with the list. setUpEmptyView sets the view's top icon, text and click action, and
 * showLoginPrompt uses it to open LoginActivity.
 */
package com.talviren.pashanqu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.login.LoginActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class EmptyViewHelper {
    public static View createEmptyView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent ignores the layout params of the XML root, which is why
        // attachEmptyView supplies its own wrap-content params.
        return inflater.inflate(R.layout.empty_view, null);
    }

    public static View attachEmptyView(LRecyclerView recyclerView) {
        View emptyView = createEmptyView(recyclerView.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) recyclerView.getParent()).addView(emptyView, layoutParams);
        recyclerView.setEmptyView(emptyView);
        return emptyView;
    }

    public static void showLoginPrompt(final View emptyView) {
        setUpEmptyView(emptyView, emptyView.getResources().getDrawable(R.mipmap.icon_login),
                emptyView.getResources().getString(R.string.refresh_not_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyView.getContext().startActivity(new Intent(emptyView.getContext(), LoginActivity.class));
                    }
                });
    }

    public static void setUpEmptyView(View emptyView, Drawable icon, CharSequence text,
                                      final View.OnClickListener onClickListener) {
        // Only a TextView root is filled in; any other view type is left unchanged and no error is
        // raised.
        if (emptyView instanceof TextView) {
            TextView textView = (TextView) emptyView;
            Log.e("EmptyViewHelper", "setUpEmptyView: setCompoundDrawables=" + (icon == null));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            textView.setText(text);
            textView.setOnClickListener(onClickListener);
        }
    }
}
