/*
 * Shares a web page to WeChat or QQ through a lazily created singleton. A WeChat share runs on a
 * single background thread. It downloads the thumbnail from the image url, scales it to 100 by 100
 * and JPEG-compresses it to under 32 KB. If that fails it uses the app logo as PNG, then sends a
 * SendMessageToWX request for the caller's scene. A QQ share builds a parameter bundle on the
 * calling thread, hands it to the Tencent SDK and shows a toast for the outcome.
 */
package com.talviren.pashanqu.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXShareHelper {

    /**
     * Reassigned on every WeChat share, and only ever touched from the single executor thread.
     */
    private IWXAPI wxApi;

    /**
     * A single-thread executor runs shares one at a time in submission order, so two quick taps
     * never download thumbnails in parallel.
     */
    private ExecutorService executor;

    private WXShareHelper() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static WXShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class initializes only on the first getInstance call. Class initialization runs
     * once, so concurrent first calls still see one instance.
     */
    private static class InstanceHolder {
        private static WXShareHelper instance = new WXShareHelper();
    }

    private String buildTransaction(final String type) {
        // A type of "webpage" at a millisecond count of 12345 gives "webpage12345". A null type
        // gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes at JPEG quality 100, then loops while the size in whole kilobytes (integer division)
     * is at least maxKb. The first pass re-encodes at 100, and each later pass is 10 lower,
     * clamped to 1. The loop stops after the quality-1 pass even if the result is still too large.
     */
    public static byte[] compressBitmap(Bitmap image, float maxKb) {
        byte[] result = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
            while (outputStream.toByteArray().length / 1024 >= maxKb) {
                outputStream.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
                if (options == 1)
                    break;
                options -= 10;
                if (options <= 0)
                    options = 1;
            }
            // The input bitmap is recycled here, so callers must not use it afterwards. If
            // compression throws, null is returned.
            image.recycle();
            result = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static byte[] bitmapToPng(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the output size depends only on the
        // image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bitmap.recycle();
        byte[] bs = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    public void shareWebpageToWeChat(final int scene, final Context context, final String url, final String imageUrl, final String title, final String summary) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The API object is created and registered with the app id on the worker thread
                // before each send.
                wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                wxApi.registerApp("YOUR_WX_APP_ID");
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = title;
                mediaMessage.description = summary;
                try {
                    // A null or malformed image url raises MalformedURLException, which is an
                    // IOException, so it falls back to the logo just as a network failure does.
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    // createScaledBitmap may hand back the source itself when no scaling is needed
                    if (scaled != bitmap) bitmap.recycle();
                    // The scaled bitmap is recycled inside compressBitmap. The 32 KB limit is
                    // checked against whole kilobytes.
                    mediaMessage.thumbData = compressBitmap(scaled, 32);
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    // The logo is decoded fresh and recycled once it has been PNG-encoded.
                    mediaMessage.thumbData = bitmapToPng(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo), true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = mediaMessage;
                // The scene comes from the caller, for example WXSceneSession or WXSceneTimeline
                // from ShareDialog.
                req.scene = scene;
                // WeChat reports the result back through WXEntryActivity.onResp as a
                // SendMessageToWX.Resp, which simply finishes that activity.
                wxApi.sendReq(req);
            }
        });
    }

    public void shareToQQ(final Context context, final String url, final String imageUrl, final String title, final String summary) {
        // Runs on the calling thread, unlike the WeChat share. The cast in shareToQQ below fails
        // unless the context is an Activity.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", url);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("appName", context.getString(R.string.app_name));
        // The listener shows a toast for each of the three outcomes on the same context.
        tencent.shareToQQ((Activity) context, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtil.showToast(context, "分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showToast(context, "分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(context, "分享取消");
            }
        });
    }


}
