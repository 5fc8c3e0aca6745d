/*
 * Shows the message center, with one row per kind of message holding its newest item and time.
 * initViews makes one request for the index. The response carries the first like, reply, system
 * message and private message, and each one present fills its text and time views while missing
 * ones leave their row as laid out. The request handle is kept so a new load or onDestroy cancels
 * the request still running, and tapping a row opens that kind's own list.
 */
package com.talviren.pashanqu.mine.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;
import com.talviren.httplib.own.dto.SystemMessageDto;
import com.talviren.httplib.own.dto.UserTalkingDto;
import com.talviren.httplib.own.response.MessageListResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 消息首页
 */

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @ViewInject(R.id.tv_sys_time)
    TextView sysTime;
    @ViewInject(R.id.tv_sys_msg)
    TextView sysMsg;
    @ViewInject(R.id.tv_privatemsg_time)
    TextView privateTime;
    @ViewInject(R.id.tv_privatemsg)
    TextView privateMsg;
    @ViewInject(R.id.tv_reply_time)
    TextView replyTime;
    @ViewInject(R.id.tv_reply)
    TextView reply;
    @ViewInject(R.id.tv_praise_time)
    TextView praiseTime;
    @ViewInject(R.id.tv_praise)
    TextView praise;

    /**
     * Handle of the index request in flight; cleared to null once it has been cancelled.
     */
    private Callback.Cancelable requestHandle;

    /**
     * Cancels only a request that is still live; a handle already cancelled is left in place and
     * simply overwritten by the next load.
     */
    private void cancelRequest() {
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel();
            requestHandle = null;
        }
    }

    private void loadMessages() {
        cancelRequest();
        // The callback gets a cache key and the user's openId; onResultSuccess fills the views the
        // same way whether or not isCache is true.
        requestHandle = DynamicService.getUserApi().getMessageIndex(UserSession.getInstance(this).getToken(),
                new ResultCallback<MessageListResponse>(this, "CACHE_KEY_MESSAGE_LIST", new Object[]{UserSession.getInstance(this).getUserInfo().getOpenId()}) {
                    @Override
                    public boolean onResultStart() {
                        return false;
                    }

                    @Override
                    public void onResultSuccess(MessageListResponse body, boolean isCache) {
                        DynamicUserLikeListDto likeMessage = body.getLikeFirst();
                        DynamicUserMessageListDto replyMessage = body.getReplyFirst();
                        SystemMessageDto sysMessage = body.getSystemFirst();
                        UserTalkingDto talkingMessage = body.getTalkingFirst();
                        if (likeMessage != null) {
                            // The liker's app nickname is preferred, falling back to the general
                            // nickname when empty.
                            String name = TextUtils.isEmpty(likeMessage.getUserInfoDto().getNickNamePashanqu()) ? likeMessage.getUserInfoDto().getNickname()
                                    : likeMessage.getUserInfoDto().getNickNamePashanqu();
                            praise.setText(String.format(Locale.CHINA, "%s赞了我的动态", name));
                            // String times lose their last two characters, e.g. "12:30:45.0"
                            // becomes "12:30:45"; empty times or times shorter than two characters
                            // leave the time view unchanged.
                            if (!TextUtils.isEmpty(likeMessage.getCreateTime()) && likeMessage.getCreateTime().length() >= 2) {
                                praiseTime.setText(likeMessage.getCreateTime().substring(0, likeMessage.getCreateTime().length() - 2));
                            }
                        }
                        if (replyMessage != null) {
                            reply.setText(replyMessage.getSendMessage());
                            if (!TextUtils.isEmpty(replyMessage.getCreateTime()) && replyMessage.getCreateTime().length() >= 2) {
                                replyTime.setText(replyMessage.getCreateTime().substring(0, replyMessage.getCreateTime().length() - 2));
                            }
                        }
                        if (sysMessage != null) {
                            sysMsg.setText(sysMessage.getMessage());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            // The system message time is epoch milliseconds, shown whole as
                            // "yyyy-MM-dd HH:mm:ss".
                            sysTime.setText(sdf.format(new Date(sysMessage.getCreateTime())));
                        }
                        if (talkingMessage != null) {
                            // A message type of "1" shows an image placeholder instead of the
                            // message text.
                            if (talkingMessage.getMsgType().equals("1")) {
                                privateMsg.setText("[图片]点击查看");
                            } else {
                                privateMsg.setText(talkingMessage.getMessage());
                            }
                            if (!TextUtils.isEmpty(talkingMessage.getCreateTime()) && talkingMessage.getCreateTime().length() >= 2) {
                                privateTime.setText(talkingMessage.getCreateTime().substring(0, talkingMessage.getCreateTime().length() - 2));
                            }
                        }
                    }
                });
    }

    /**
     * Each row id opens its own list screen; back closes this one.
     */
    @Event({R.id.activity_back, R.id.private_container, R.id.reply_container, R.id.receive_praise_container, R.id.system_container})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.private_container:
                startActivity(PrivateMessageActivity.class);
                break;
            case R.id.reply_container:
                startActivity(ReplyActivity.class);
                break;
            case R.id.receive_praise_container:
                startActivity(ReceivePraiseActivity.class);
                break;
            case R.id.system_container:
                startActivity(SystemMessageActivity.class);
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        loadMessages();
    }

    /**
     * Cancels the index request so its callback does not run for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }
}
