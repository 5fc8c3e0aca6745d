/*
 * Robolectric tests of the About screen. downloadUpdate publishes a version on the test server and
 * sets the installed app's signature and the downloaded archive's signature in the package
 * manager. It then taps check-update and confirms the prompt. When the keys match, an install
 * intent starts and a "download" notification channel exists. When they differ, the file is
 * deleted and an error toast shows. The first test also checks the version label, the dial intent
 * and the QR code picture screen.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.app.AlertDialog;
import android.widget.TextView;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PictureShowActivity;
import com.talviren.pashanqu.mine.activity.AboutActivity;

import org.junit.Test;
import org.xutils.common.util.FileUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AboutTest extends AppTestBase {

    /**
     * downloadUpdate sets this field, so each test calls downloadUpdate before peekAction or any
     * read of the screen.
     */
    private AboutActivity about;

    /** Publishes an update, signs the installed app with one key and describes the archive as
     * signed by the other (at the file where xUtils' download cache keeps it), confirms the update
     * and returns the downloaded file. */
    private File downloadUpdate(int versionCode, String installedKey, String archiveKey) throws Exception {
        // The archive body is "apk " plus its key, and the version name is "1." plus the code, so
        // 2 gives "1.2".
        String url = server.publishVersion(versionCode, "1." + versionCode, "修复若干问题", ("apk " + archiveKey).getBytes());
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        installed.signatures = new Signature[]{new Signature(installedKey)};
        // The shadow package manager keys archive info by path. This file must therefore be where
        // the app's xUtils download lands, or no archive info would be found.
        File file = new File(FileUtil.getCacheDir("xUtils_cache"), MD5.md5(new RequestParams(url).toString()));
        PackageInfo archive = new PackageInfo();
        archive.packageName = about.getPackageName();
        archive.signatures = new Signature[]{new Signature(archiveKey)};
        shadowOf(about.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
        tap(about.findViewById(R.id.tv_check_update));
        waitUntil(() -> prompt() != null);
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return file;
    }

    /**
     * Returns the first shown android.app.AlertDialog still showing, or null when there is none.
     * The update prompt is this platform class, not the support one used on the chat screen.
     */
    private static AlertDialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void contactQrCodeAndAnUpdateSignedAlikeIsInstalled() throws Exception {
        File apk = downloadUpdate(2, "a1b2c3", "a1b2c3");
        // It waits for a started activity with an action, since the install starts only after the
        // download and signature check.
        waitUntil(() -> peekAction() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the download's progress notification has the channel Android 8 and later require
        assertNotNull(((NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("download"));
        assertTrue(apk.exists());
        // The installed version stays 1.0, whatever update was published.
        assertEquals(about.getString(R.string.app_name) + " 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        assertEquals("020-12345678", ((TextView) about.findViewById(R.id.tv_dial_number)).getText().toString());
        tap(about.findViewById(R.id.dial_content));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-12345678", dial.getDataString());

        tap(about.findViewById(R.id.tv_barcode));
        // The QR tap starts its screen later, so the test waits for it.
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent qr = shadowOf(about).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/qrcode.png", qr.getStringArrayListExtra("BIG_PIC_URL").get(0));
    }

    /**
     * Returns null when nothing has started or the intent has no action. Peeking leaves the intent
     * queued for getNextStartedActivity.
     */
    private String peekAction() {
        Intent next = shadowOf(about).peekNextStartedActivity();
        return next == null ? null : next.getAction();
    }

    @Test
    public void anUpdateSignedByAnotherKeyIsRefusedAndDeleted() throws Exception {
        // The installed key and the archive key differ.
        final File apk = downloadUpdate(3, "a1b2c3", "d4e5f6");
        waitUntil(() -> !apk.exists());
        waitUntil(() -> about.getString(R.string.downloading_error).equals(ShadowToast.getTextOfLatestToast()));
        // No install intent is started for the refused archive.
        assertNull(shadowOf(about).peekNextStartedActivity());
    }
}
