/*
 * Collects feedback text plus an optional WeChat and QQ contact and sends them after the user
 * confirms. A commit click hides the keyboard and trims all three fields. It then requires
 * non-empty content, asks in confirmSubmit and sends through submitFeedback. A "0" reply shows a
 * thank-you toast and closes the screen; any other reply shows a failure toast. The single request
 * field lets a new submit or onDestroy cancel a request that is still running.
 */
package com.talviren.pashanqu.mine.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.DynamicService;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.view.LengthLimitWatcher;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.feedback_content_et)
    EditText contentEdit;

    @ViewInject(R.id.wechat_et)
    EditText wechatEdit;

    @ViewInject(R.id.qq_et)
    EditText qqEdit;

    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;


    /**
     * Handle of the running submission, set in submitFeedback and cleared by cancelRequest.
     */
    private Callback.Cancelable request;

    private void confirmSubmit(final String content, final String wechat, final String qq) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_submit_feed)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitFeedback(content, wechat, qq);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void submitFeedback(String content, String wechat, String qq) {
        // Cancelling first means a second confirmed submit replaces the earlier request instead of
        // running alongside it.
        cancelRequest();
        request = DynamicService.getUserApi().submitFeedback(content, wechat, qq, new ResultCallback<BaseResponse>(this) {
            @Override
            public void onResultSuccess(BaseResponse result, boolean isCache) {
                if (result != null && "0".equals(result.getReCode())) {
                    ToastUtil.showToast(FeedbackActivity.this, "提交成功,感谢反馈");
                    finish();
                } else {
                    ToastUtil.showToast(FeedbackActivity.this, "提交失败");
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();

        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);

        addTextWatcher();
    }

    private void addTextWatcher() {
        // The 500-character limit applies only to the feedback content; the WeChat and QQ fields
        // get no watcher here.
        LengthLimitWatcher limitWatcher = new LengthLimitWatcher(this, 500);
        contentEdit.addTextChangedListener(limitWatcher);

    }


    private void cancelRequest() {
        // Only a live request is cancelled and cleared; a handle that is already cancelled stays
        // in the field.
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    @Event({R.id.activity_back, R.id.commit_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;

            case R.id.commit_tv:
                // Hidden before validation, so the keyboard closes even when the empty-content
                // toast stops the submit.
                hideKeyboard(this);
                String content = contentEdit.getText().toString().trim();
                String wechat = wechatEdit.getText().toString().trim();
                String qq = qqEdit.getText().toString().trim();
                // Only the content is required; an empty WeChat or QQ field is passed on as an
                // empty string.
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.mine_please_input_feedback_content);
                    return;
                }

                confirmSubmit(content, wechat, qq);
                break;
        }
    }
}
