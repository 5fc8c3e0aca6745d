/*
 * Two tests that block through the server's /client/user/blackuser/change call with isDelete "0",
 * in each direction, before the chat opens. They reuse openChat, send and mine from
 * HisPrivateActivityTest. Both check that the refusal shows a toast and that the server stores
 * nothing from me. The second test also unblocks through the screen's button and shows the next
 * message goes through.
 */
package com.talviren.pashanqu.his;

import static com.talviren.pashanqu.his.HisPrivateActivityTest.mine;
import static com.talviren.pashanqu.his.HisPrivateActivityTest.openChat;
import static com.talviren.pashanqu.his.HisPrivateActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A blocked user's messages: refused by the server when he blocked me, refused at once when I blocked him. */
public class HisPrivateBlockTest extends AppTestBase {

    @Test
    public void whenHeBlockedMeMyMessageIsNotDelivered() throws Exception {
        UserInfoDto me = login("小周");
        JSONObject him = server.createUser("小吴");
        // He blocks me: his token, with my openId as the one blocked.
        server.call("/client/user/blackuser/change", "token", him.getString("token"), "blackOpenId", me.getOpenId(), "isDelete", "0");
        HisPrivateActivity chat = openChat(him, "1");
        final RecyclerView list = chat.findViewById(R.id.his_message_list);
        waitUntil(() -> "拉黑".equals(((TextView) chat.findViewById(R.id.turn_black)).getText().toString()) && list.getAdapter().getItemCount() == 1);
        send(chat, "在吗");
        waitUntil(() -> "已拉黑,不能发私信给对方".equals(ShadowToast.getTextOfLatestToast()));
        // The refused message is neither added to the list nor stored by the server.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, mine(me));
    }

    @Test
    public void whenIBlockedHimNothingIsSentUntilIUnblockHim() throws Exception {
        UserInfoDto me = login("小郑");
        JSONObject him = server.createUser("小冯");
        server.call("/client/user/blackuser/change", "token", me.getToken(), "blackOpenId", him.getString("openId"), "isDelete", "0");
        final HisPrivateActivity chat = openChat(him, "1"); // a stale flag: the server's status wins
        final TextView black = chat.findViewById(R.id.turn_black);
        waitUntil(() -> "取消拉黑".equals(black.getText().toString()));
        send(chat, "在吗");
        // The toast text differs from the one shown when he blocked me. mine stays 0 because the
        // message is refused before it reaches the server.
        waitUntil(() -> "不能对拉黑的用户发送任何消息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, mine(me));

        black.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "拉黑".equals(black.getText().toString()));
        assertTrue(server.blacks.stream().noneMatch(b -> me.getOpenId().equals(b.getString("from"))));
        send(chat, "在吗");
        // Once unblocked, the same text reaches the server.
        waitUntil(() -> mine(me) == 1);
    }
}
