/*
 * Covers the message screens against the test server: an overview of the newest private message,
 * reply, praise and system message, and the three lists it opens. Before each test a friend
 * comments on and likes the user's post and writes to them, and a system message is added, so each
 * of the three lists holds exactly one row. Tests either tap that row and check the started screen
 * and its extras, or clear the server's list and check that a pull to refresh empties the screen.
 * They use the list helpers from FollowsFansTest.
 */
package com.talviren.pashanqu.mine;

import static com.talviren.pashanqu.mine.FollowsFansTest.pullAfterEmptying;
import static com.talviren.pashanqu.mine.FollowsFansTest.row;
import static com.talviren.pashanqu.mine.FollowsFansTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.his.HisPrivateActivity;
import com.talviren.pashanqu.home.activity.TrendsInfoActivity;
import com.talviren.pashanqu.mine.activity.message.MessageActivity;
import com.talviren.pashanqu.mine.activity.message.PrivateMessageActivity;
import com.talviren.pashanqu.mine.activity.message.ReceivePraiseActivity;
import com.talviren.pashanqu.mine.activity.message.ReplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends AppTestBase {

    private JSONObject friend;
    private int post;

    /** Logged in; a friend commented on and liked my post, and wrote to me; a system message came. */
    @Before
    public void friendWasHere() {
        UserInfoDto me = login("收信人");
        server.addSystemMessage(me.getOpenId(), "周六山路维护，请绕行");
        friend = server.createUser("老友");
        server.call("/client/dynamic/publish", "token", me.getToken(), "dynamicDetail", "今天爬山");
        // The post's id is read from the server's newest dynamic and later compared with the id
        // that the reply and praise rows pass on.
        post = server.dynamics.get(server.dynamics.size() - 1).getIntValue("id");
        String token = friend.getString("token");
        // The comment, the like and the private message are all sent with the friend's token, so
        // they are addressed to the logged-in user.
        server.call("/client/dynamic/comment/publish", "token", token, "dynamicId", post, "sendMessage", "风景真好");
        server.call("/client/dynamic/like", "token", token, "dynamicId", post);
        server.call("/client/user/talking/send", "token", token, "receiveUser", me.getOpenId(), "message", "周末一起去？");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a message list and taps its only row; returns the started intent. */
    private static Intent openOnlyRow(Class<? extends Activity> type, int list) throws Exception {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        RecyclerView rows = activity.findViewById(list);
        // Waits for exactly one row, the one seeded in friendWasHere, before tapping it.
        waitUntil(() -> rows(rows) == 1);
        row(rows, 0).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void overviewShowsTheNewestOfEachKindAndOpensTheLists() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // A filled private message text marks the overview as loaded, and the other texts are read
        // right after.
        waitUntil(() -> text(activity, R.id.tv_privatemsg).length() > 0);
        assertEquals("周末一起去？", text(activity, R.id.tv_privatemsg));
        assertEquals("风景真好", text(activity, R.id.tv_reply));
        // The praise line is built from the liker's nickname.
        assertEquals("老友赞了我的动态", text(activity, R.id.tv_praise));
        assertEquals("周六山路维护，请绕行", text(activity, R.id.tv_sys_msg));
        // The system message time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(activity, R.id.tv_sys_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        int[] containers = {R.id.private_container, R.id.reply_container, R.id.receive_praise_container};
        Class<?>[] screens = {PrivateMessageActivity.class, ReplyActivity.class, ReceivePraiseActivity.class};
        // containers and screens are paired by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < containers.length; i++) {
            tap(activity.findViewById(containers[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void privateConversationOpensTheChat() throws Exception {
        Intent chat = openOnlyRow(PrivateMessageActivity.class, R.id.private_message_list);
        assertEquals(HisPrivateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.getString("openId"), chat.getStringExtra("OTHER_USER_OPENID"));
        // The friend's name travels under the PATH_FIND_USER_NAME extra.
        assertEquals("老友", chat.getStringExtra("PATH_FIND_USER_NAME"));
    }

    @Test
    public void replyToMeOpensThePost() throws Exception {
        Intent detail = openOnlyRow(ReplyActivity.class, R.id.reply_message_list);
        assertEquals(TrendsInfoActivity.class.getName(), detail.getComponent().getClassName());
        // Using -1 as the default makes a missing extra fail the comparison.
        assertEquals(post, detail.getIntExtra("DYNAMIC_ID", -1));
    }

    @Test
    public void praiseReceivedOpensThePost() throws Exception {
        Intent detail = openOnlyRow(ReceivePraiseActivity.class, R.id.receive_praise_list);
        assertEquals(TrendsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, detail.getIntExtra("DYNAMIC_ID", -1));
    }

    /** Opens a message list showing its one row, empties it on the server and pulls it. */
    private static void emptiedAndPulled(Class<? extends Activity> type, int list, Runnable empty) throws Exception {
        pullAfterEmptying(Robolectric.buildActivity(type).setup().get().findViewById(list), empty);
    }

    @Test
    public void aRefreshWithNoConversationsLeftEmptiesTheList() throws Exception {
        // Clearing the server's talks, comments or likes leaves the matching list with nothing to
        // show on refresh.
        emptiedAndPulled(PrivateMessageActivity.class, R.id.private_message_list, server.talks::clear);
    }

    @Test
    public void aRefreshWithNoRepliesLeftEmptiesTheList() throws Exception {
        emptiedAndPulled(ReplyActivity.class, R.id.reply_message_list, server.comments::clear);
    }

    @Test
    public void aRefreshWithNoPraisesLeftEmptiesTheList() throws Exception {
        emptiedAndPulled(ReceivePraiseActivity.class, R.id.receive_praise_list, server.likes::clear);
    }
}
