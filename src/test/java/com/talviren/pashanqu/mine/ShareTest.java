/*
 * Tests sharing the app from the settings screen, where shareDialog taps the share entry and
 * returns the bottom sheet it opens. Choosing WeChat closes the sheet and leads to WXEntryActivity
 * being started, which finishes at once. Choosing QQ ends with a success toast.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.SetActivity;
import com.talviren.pashanqu.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

    /**
     * Relies on the tap opening the dialog: the cast fails if the latest dialog is of another
     * type, and the result is null if no dialog was shown.
     */
    private BottomSheetDialog shareDialog(SetActivity settings) throws InterruptedException {
        tap(settings.findViewById(R.id.activity_share));
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theAppIsSharedToWeChatAndToQq() throws Exception {
        login("分享者");
        final SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        BottomSheetDialog dialog = shareDialog(settings);
        dialog.findViewById(R.id.tv_share_wechat).performClick();
        assertTrue(!dialog.isShowing());
        // WeChat (the stand-in) answers a registered app's share at the app's WXEntryActivity
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent answer = shadowOf(settings).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Starting the answering intent checks that the entry activity accepts it and closes
        // itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());

        // A second tap opens a fresh sheet, because the first one closed after the WeChat choice.
        shareDialog(settings).findViewById(R.id.tv_share_qq).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
