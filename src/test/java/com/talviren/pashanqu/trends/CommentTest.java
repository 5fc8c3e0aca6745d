/*
 * Tests against the test server's posts. publish seeds a post, openPost starts TrendsInfoActivity
 * with the extras a feed row passes, and texts and row read the comment list. The main test
 * comments, replies to a comment and comments again, checking the count label, the shown text and
 * the pid and receiver sent each time. Other tests check that share and follow do nothing while no
 * detail is loaded, that view type 0 inflates a TextView, and that an emoji code in a post is
 * rendered.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.FeedTest.publish;
import static com.talviren.pashanqu.trends.Lists.row;
import static com.talviren.pashanqu.trends.Lists.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.TrendsInfoActivity;
import com.talviren.pashanqu.home.adapter.TrendsInfoAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** T4: read a post with its comments (TrendsInfoActivity), comment on it and reply to a comment. */
public class CommentTest extends AppTestBase {

    /**
     * Reads the most recent comment while holding the server object's lock; get(-1) throws on an
     * empty list.
     */
    private JSONObject lastComment() {
        synchronized (server) {
            return server.comments.get(server.comments.size() - 1);
        }
    }

    /** Opens someone else's post as a row of the feed does. */
    static TrendsInfoActivity openPost(int id, String author, String detail) {
        // The extras carry the post id, the author's nick and the text, with DYNAMIC_IS_MINE false
        // for a post by someone else.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendsInfoActivity.class).putExtra("DYNAMIC_ID", id)
                .putExtra("DYNAMIC_USER_NAME", author).putExtra("DYNAMIC_DETAIL", detail).putExtra("DYNAMIC_IS_MINE", false);
        return Robolectric.buildActivity(TrendsInfoActivity.class, intent).setup().get();
    }

    @Test
    public void readAPostCommentAndReply() throws Exception {
        JSONObject author = server.createUser("山友卯"), friend = server.createUser("山友辰");
        int id = publish(server, author, "山顶的云海");
        // first is the id of friend's comment, used later as the pid of the reply to it.
        int first = server.call("/client/dynamic/comment/publish", "token", friend.getString("token"), "dynamicId", id,
                "pid", 0, "sendMessage", "真美").getJSONObject("message").getIntValue("id");
        UserInfoDto me = login("阿杰");
        // the extras a feed row passes
        TrendsInfoActivity page = openPost(id, "山友卯", "山顶的云海");
        TextView content = page.findViewById(R.id.trends_content), count = page.findViewById(R.id.comment_num);
        assertEquals("山顶的云海", content.getText().toString()); // shown before the detail arrives
        LRecyclerView list = page.findViewById(R.id.trends_info_list);
        // Seeing the existing comment shows that the detail has loaded.
        waitUntil(() -> texts(list, R.id.tv_reply_user_message).contains("真美"));
        assertEquals("1条评论", count.getText().toString());

        EditText input = page.findViewById(R.id.et_comment);
        input.setText("我也想去");
        page.findViewById(R.id.btn_send_msg).performClick();
        waitUntil(() -> "2条评论".equals(count.getText().toString()));
        // The newest comment is listed first.
        assertEquals("我也想去", texts(list, R.id.tv_reply_user_message).get(0));
        // pid 0 marks a comment on the post itself, and its receiver is the post's author.
        assertEquals(0, lastComment().getIntValue("pid"));
        assertEquals(author.getString("openId"), lastComment().getString("reciveOpenId"));

        // Tapping a comment's content aims the next send at that comment's writer, which the input
        // hint shows.
        row(list, R.id.tv_reply_user_message, "真美").findViewById(R.id.reply_content).performClick();
        assertEquals("回复山友辰", input.getHint().toString());
        input.setText("下次一起");
        page.findViewById(R.id.btn_send_msg).performClick();
        waitUntil(() -> "3条评论".equals(count.getText().toString()));
        assertEquals("回复山友辰:下次一起", texts(list, R.id.tv_reply_user_message).get(0));
        // A reply carries the replied comment's id as pid and goes to that comment's writer.
        assertEquals(first, lastComment().getIntValue("pid"));
        assertEquals(friend.getString("openId"), lastComment().getString("reciveOpenId"));
        // The input is cleared after sending.
        assertEquals("", input.getText().toString());

        // after the reply a new comment is a comment on the post again
        input.setText("风景真好");
        page.findViewById(R.id.btn_send_msg).performClick();
        waitUntil(() -> "4条评论".equals(count.getText().toString()));
        assertEquals(0, lastComment().getIntValue("pid"));
        // me is the sender of the new comment.
        assertEquals(me.getOpenId(), lastComment().getString("openId"));
    }

    @Test
    public void shareAndFollowWaitForThePostsDetail() throws Exception {
        JSONObject author = server.createUser("山友巳");
        int id = publish(server, author, "林间小路");
        // logged out, the detail is not loaded
        TrendsInfoActivity page = openPost(id, "山友巳", "林间小路");
        // Share and follow are tapped while no detail is loaded; neither opens a dialog nor closes
        // the page.
        tap(page.findViewById(R.id.share));
        page.findViewById(R.id.info_focus_dynamic).performClick();
        // Runs any work the taps queued before the checks.
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
    }

    @Test
    public void replyRowsOfThePostInflate() {
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        // View type 0 inflates to a TextView root.
        assertTrue(new TrendsInfoAdapter().onCreateViewHolder(list, 0).itemView instanceof TextView);
    }

    @Test
    public void anEmojiCodeIsShownAndTheTextAfterItKept() throws Exception {
        JSONObject author = server.createUser("山友巳");
        // Double brackets hold an emoji code, while single brackets are ordinary text.
        int id = publish(server, author, "山顶[[1f604]]（第[3]次）");
        login("阿凯");
        // The detail extra is empty, so the shown text comes only from the loaded detail.
        TrendsInfoActivity page = openPost(id, "山友巳", "");
        TextView content = page.findViewById(R.id.trends_content);
        waitUntil(() -> content.getText().toString().startsWith("山顶\uD83D\uDE04"));
        // [[1f604]] becomes the character written as the surrogate pair here, and the text after
        // it, including [3], is kept unchanged.
        assertEquals("山顶\uD83D\uDE04（第[3]次）", content.getText().toString());
    }
}
