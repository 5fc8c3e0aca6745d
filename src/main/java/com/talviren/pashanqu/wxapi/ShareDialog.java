/*
 * Collects share settings through a nested Builder that writes straight into one private
 * ShareDialog, then show() inflates a bottom sheet with three share targets: a WeChat chat, QQ and
 * WeChat moments. Each target passes the stored context, url, image url, title and summary to the
 * WXShareHelper singleton and then dismisses the sheet. The context must be set before show(),
 * because both inflating the layout and building the sheet use it.
 */
package com.talviren.pashanqu.wxapi;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.talviren.pashanqu.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareDialog {

    private Context context;
    private String url;
    private String title;
    private String summary;
    private String imageUrl;

    private ShareDialog() {

    }

    public static class Builder {

        /**
         * The Builder creates its ShareDialog up front, and every setter writes into that one
         * object and returns this for chaining. Calling show() a second time reuses the same
         * settings.
         */
        private ShareDialog dialog = new ShareDialog();

        public Builder setContext(Context context) {
            dialog.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            dialog.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            dialog.summary = summary;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            dialog.imageUrl = imageUrl;
            return this;
        }

        /**
         * Fields that were never set stay null and reach WXShareHelper unchanged. For example, a
         * null image url makes the WeChat share fall back to the app logo.
         */
        public void show() {
            dialog.show();
        }

    }

    public void show() {
        View contentView = View.inflate(context, R.layout.dlg_share, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        // The sheet is a local variable, so each show() call builds a fresh view and fresh
        // listeners. The click handlers capture this instance in order to dismiss it.
        dialog.setContentView(contentView);

        // scene 0: WeChat session
        contentView.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXShareHelper.getInstance().shareWebpageToWeChat(SendMessageToWX.Req.WXSceneSession, context, url, imageUrl, title, summary);
                // The WeChat share runs on the helper's background executor, so the sheet closes
                // right away rather than waiting for the thumbnail download.
                dialog.dismiss();
            }
        });

        // WXShareHelper.shareToQQ casts the context to Activity, so this button needs the
        // builder's context to be an Activity.
        contentView.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXShareHelper.getInstance().shareToQQ(context, url, imageUrl, title, summary);
                dialog.dismiss();
            }
        });

        // scene 1: WeChat moments
        contentView.findViewById(R.id.tv_share_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXShareHelper.getInstance().shareWebpageToWeChat(SendMessageToWX.Req.WXSceneTimeline, context, url, imageUrl, title, summary);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
