/*
 * Shows the about screen: the app name with the installed version name, a phone number and WeChat
 * public account fetched from the server, and actions to dial that number, show a QR code image
 * and check for updates. The update path runs from a click through checkUpdate, a confirmation
 * dialog and downloadApk. downloadApk mirrors download progress in a notification and passes the
 * finished file through hasMatchingSignature before installApk hands it to the system installer.
 * loadAppInfo runs once from initViews; every other action starts from the click handler.
 */
package com.talviren.pashanqu.mine.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.response.AppPropertyResponse;
import com.talviren.httplib.own.response.QRCodeResponse;
import com.talviren.httplib.own.response.SystemVersionResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.home.activity.PictureShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates this layout and fills the annotated view fields; they stay null until that
 * injection has run.
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {


    /**
     * Filled by loadAppInfo from the server response; the dial action reads its current text, so
     * before that response arrives it dials whatever text the layout holds.
     */
    @ViewInject(R.id.tv_dial_number)
    TextView dialNumberView;

    @ViewInject(R.id.tv_wx)
    TextView wechatView;

    @ViewInject(R.id.tv_version)
    TextView versionView;


    private void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the manifest and the file must sit
            // in a path that provider exposes, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.talviren.pashanqu.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Accepts a downloaded APK only if it parses, declares this app's package name and carries
     * exactly the same set of signatures as the installed app. A null file, a null or empty
     * signature array, another package name or a failed lookup all give false.
     */
    private boolean hasMatchingSignature(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order but not extras: installed {A} against archive {A, B}
            // is unequal and the file is rejected.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Downloads the APK at the URL with xUtils on the "download" channel, verifies it and installs
     * it. Notification id 0 is shared by the first post, the progress updates and the final
     * cancel, so each update replaces the same notification.
     */
    private void downloadApk(String downloadUrl) {
        //创建一个NotificationCompat.Builder
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download");
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.downloading));
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 on a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("download", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        //设置进度条的长度，不显示滚动的小圆圈
        builder.setProgress(100, 0, false);
        notificationManager.notify(0, builder.build()); //显示通知

        RequestParams requestParams = new RequestParams(downloadUrl);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                ToastUtil.showToast(AboutActivity.this, getString(R.string.start_downloading));
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent received, computed in long before narrowing: 3,000 of 12,000 bytes gives
                // 300,000 / 12,000 = 25. Multiplying first keeps integer division from truncating
                // the ratio to 0.
                int value = (int) (current * 100 / total);
                builder.setProgress(100, value, false);
                notificationManager.notify(0, builder.build()); //显示通知
            }

            @Override
            public void onSuccess(File result) {
                // Removed before the check so the notification disappears whether the file is
                // installed or rejected.
                notificationManager.cancel(0);
                // A file that fails the signature check is deleted so it does not stay on storage,
                // and the user sees the same error toast as for a failed download.
                if (!hasMatchingSignature(result)) {
                    if (result != null) {
                        result.delete();
                    }
                    ToastUtil.showToast(AboutActivity.this, getString(R.string.downloading_error));
                    return;
                }
                installApk(AboutActivity.this, result);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(AboutActivity.this, getString(R.string.downloading_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.showToast(AboutActivity.this, getString(R.string.cancel_downloading));
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Sets the version label synchronously from PackageManager, then requests the app properties;
     * the phone and WeChat views change only when the response's reCode is "0".
     */
    private void loadAppInfo() {
        //获取app版本
        try {
            // The label reads as the app name, a space and versionName, for example "<app name>
            // 1.2.3".
            versionView.setText(getResources().getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //获取微信公众号
        DynamicService.getSystemApi().getAppProperty(new ResultCallback<AppPropertyResponse>(this) {
            @Override
            public void onResultSuccess(AppPropertyResponse result, boolean isCache) {
                // "0" is the success code checked by all three response handlers in this file.
                if (result != null && "0".equals(result.getReCode())) {
                    dialNumberView.setText(result.getAppProperty().getPhone());
                    wechatView.setText(result.getAppProperty().getPublicSignal());
                }
            }
        });
    }

    /**
     * 更新app版本
     */
    private void checkUpdate() {
        try {
            // The installed versionCode is sent to the server. A reply with a non-null appVersion
            // opens the "new version" dialog, a null appVersion shows the "no new version" toast,
            // and a reCode other than "0" shows nothing.
            int oldVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            DynamicService.getSystemApi().getSystemVersion(oldVersionCode, new ResultCallback<SystemVersionResponse>(this) {

                @Override
                public boolean onResultStart() {
                    return true;
                }

                @Override
                public void onResultSuccess(final SystemVersionResponse result, boolean isCache) {
                    if (result != null && "0".equals(result.getReCode())) {
                        if (result.getAppVersion() != null) {
                            new AlertDialog.Builder(AboutActivity.this)
                                    .setMessage(R.string.find_new_version)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The download URL comes from the same response, read
                                            // only when the user confirms.
                                            String url = result.getAppVersion().getVersionUrl();
                                            downloadApk(url);

                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        } else {
                            ToastUtil.showToast(AboutActivity.this, getString(R.string.have_no_new_version));
                        }
                    }
                }


            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.update_new_error));
        }
    }


    /**
     * Fetches the QR code URL and opens it in PictureShowActivity as a one-item list with position
     * 0, so the viewer starts on that single image.
     */
    private void showQrCode() {
        DynamicService.getSystemApi().getQRCode(new ResultCallback<QRCodeResponse>(this) {
            @Override
            public void onResultSuccess(QRCodeResponse result, boolean isCache) {

                if (result != null && "0".equals(result.getReCode())) {
                    Intent intent = new Intent(AboutActivity.this, PictureShowActivity.class);
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(result.getQRCodeUrl());
                    intent.putStringArrayListExtra("BIG_PIC_URL", list);
                    intent.putExtra("BIG_PIC_URL_POSITION", 0);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * xUtils binds this handler to the four listed view ids; any other id falls to the empty
     * default.
     */
    @Event({R.id.activity_back, R.id.dial_content, R.id.tv_barcode, R.id.tv_check_update})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;

            case R.id.dial_content:

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Uri data = Uri.parse(String.format("tel:%s", dialNumberView.getText().toString()));
                intent.setData(data);
                startActivity(intent);
                break;

            case R.id.tv_barcode:
                showQrCode();
                break;

            case R.id.tv_check_update:
                checkUpdate();
                break;
            default:
                break;
        }
    }


    @Override
    public void initViews() {
        super.initViews();

        // Only the app info loads on start; the QR code and the update check wait for a click.
        loadAppInfo();

    }
}
