/*
 * Checks the feedback screen against the test server. The helper fills the content and QQ fields
 * and taps commit. For real content a confirmation dialog sends the feedback and finishes the
 * screen; for blank content a toast refuses it, with no dialog shown and nothing sent.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

    private FeedbackActivity open(String content) throws InterruptedException {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content_et)).setText(content);
        ((EditText) activity.findViewById(R.id.qq_et)).setText("12345");
        // The tap only opens the confirmation for non-blank content; each caller then confirms or
        // checks the refusal itself.
        tap(activity.findViewById(R.id.commit_tv));
        return activity;
    }

    @Test
    public void confirmedFeedbackReachesTheServer() throws Exception {
        final FeedbackActivity activity = open("轨迹导出功能希望加上");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        JSONObject sent = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("轨迹导出功能希望加上", sent.getString("feedBackMsg"));
        assertEquals("12345", sent.getString("userQQ"));
        // No WeChat id is entered, so the server receives none.
        assertNull(sent.getString("userWechatId"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        int before = server.feedbacks.size();
        // Content made only of spaces counts as empty.
        FeedbackActivity activity = open("   ");
        waitUntil(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        // Comparing with the count taken before the tap shows that nothing reached the server.
        assertEquals(before, server.feedbacks.size());
    }
}
