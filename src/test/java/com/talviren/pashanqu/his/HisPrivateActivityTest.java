/*
 * Robolectric tests for the private chat screen, run against the test `server` from AppTestBase.
 * `openChat` starts the activity with his openId and a flag. `send` types and taps send. `mine`
 * counts what the server stored as sent by me. The first test reads history, sends a text and a
 * camera photo, and blocks him. The second makes one pull for older messages fail on a rejected
 * token, then checks that a later pull still loads them.
 */
package com.talviren.pashanqu.his;

import static com.talviren.pashanqu.trends.Lists.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.EditProfileTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

public class HisPrivateActivityTest extends AppTestBase {

    /**
     * The display name extra is always "阿强", whoever `him` is, and `flag` goes in unchanged as
     * FLAG_IS_DELETE. setup() takes the activity through create, start and resume, so it is on
     * screen when returned.
     */
    static HisPrivateActivity openChat(JSONObject him, String flag) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HisPrivateActivity.class)
                .putExtra("OTHER_USER_OPENID", him.getString("openId")).putExtra("PATH_FIND_USER_NAME", "阿强")
                .putExtra("FLAG_IS_DELETE", flag);
        return Robolectric.buildActivity(HisPrivateActivity.class, start).setup().get();
    }

    static void send(HisPrivateActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.et_text_msg)).setText(text);
        tap(chat.findViewById(R.id.tv_send_msg));
    }

    /**
     * Returns 0 when the server stored nothing from me. The blocking tests use it to prove a
     * message never reached the server.
     */
    static long mine(UserInfoDto me) {
        return server.talks.stream().filter(t -> me.getOpenId().equals(t.getString("sendUser"))).count();
    }

    @Test
    public void chatShowsHistorySendsTextAndPhotoAndBlocksHim() throws Exception {
        final UserInfoDto me = login("阿珍");
        JSONObject him = server.createUser("阿强");
        // He sends this through the server before the chat opens, so it can only appear on screen
        // as loaded history.
        server.call("/client/user/talking/send", "token", him.getString("token"), "receiveUser", me.getOpenId(), "message", "你好", "msgType", "0");
        final HisPrivateActivity chat = openChat(him, "1");
        final RecyclerView list = chat.findViewById(R.id.his_message_list);
        assertEquals("阿强", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        waitUntil(() -> list.getAdapter().getItemCount() == 2); // pull header + one message
        idle();
        // Row 0 is the pull header, so the single history message is child 1.
        assertEquals("你好", ((TextView) list.getChildAt(1).findViewById(R.id.tv_private_message)).getText().toString());

        send(chat, "在吗");
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // A successful send empties the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_text_msg)).getText().toString());
        // The server must hold the text with me as the sender, not only the list.
        assertTrue(server.talks.stream().anyMatch(t -> "在吗".equals(t.getString("message")) && me.getOpenId().equals(t.getString("sendUser"))));

        tap(chat.findViewById(R.id.iv_pick_photo));
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(pick.getListView()).performItemClick(1); // 拍照
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written where the camera would put it: a 40x30 JPEG in the activity's
        // cache dir, under the last path segment of the output Uri. This assumes the Uri points
        // into that directory.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera writes its picture there
        try (OutputStream out = new FileOutputStream(new File(chat.getCacheDir(), photo.getLastPathSegment()))) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries an empty Intent, because the picture is taken from the output file
        // and not from the result's data.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // 4 rows means the header plus history, the text and the photo.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // msgType "1" marks the photo, against "0" for the text messages sent above.
        assertTrue(server.talks.stream().anyMatch(t -> "1".equals(t.getString("msgType")) && me.getOpenId().equals(t.getString("sendUser"))));

        chat.findViewById(R.id.turn_black).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "取消拉黑".equals(((TextView) chat.findViewById(R.id.turn_black)).getText().toString()));
        assertTrue(server.blacks.stream().anyMatch(b -> me.getOpenId().equals(b.getString("from")) && him.getString("openId").equals(b.getString("to"))));
    }

    @Test
    public void aRefusedPullForOlderMessagesEndsSoALaterPullLoadsThem() throws Exception {
        UserInfoDto me = login("阿兰");
        JSONObject him = server.createUser("阿强");
        // There are 21 messages so the first page of 20 leaves exactly one older message, 第1句, for
        // the pull.
        for (int i = 1; i <= 21; i++) {
            server.call("/client/user/talking/send", "token", him.getString("token"), "receiveUser", me.getOpenId(), "message", "第" + i + "句", "msgType", "0");
        }
        HisPrivateActivity chat = openChat(him, "1");
        LRecyclerView list = chat.findViewById(R.id.his_message_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 21); // pull header + the latest 20
        // This is the server's own account object. Changing its token in place rejects my
        // requests, and restoring it further down undoes that.
        JSONObject account = EditProfileTest.stored(me.getOpenId());
        account.put("token", "signed-in-elsewhere"); // the server answers 登录超时
        // The pull gesture is dispatched from the list's top, so the list is first scrolled there
        // and left to settle.
        list.scrollToPosition(0);
        idle();
        pull(list);
        TextView header = chat.findViewById(R.id.loading_text);
        // After the refused pull, the header reaches 加载完成 and does not stay refreshing. Without
        // that, the second pull would not start.
        waitUntil(() -> "加载完成".equals(header.getText().toString()));
        account.put("token", me.getToken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header folds away
        pull(list);
        // 22 rows means the header plus all 21 messages.
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        idle();
        // The oldest message now sits first below the header.
        assertEquals("第1句", ((TextView) list.getChildAt(1).findViewById(R.id.tv_private_message)).getText().toString());
    }
}
