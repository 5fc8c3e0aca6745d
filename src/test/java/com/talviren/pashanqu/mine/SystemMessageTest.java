/*
 * Tests the message screen's system entry. After two system messages are added for the user,
 * MessageActivity shows the later one as its preview. Tapping the entry starts
 * SystemMessageActivity, which lists both messages, newest first.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.message.MessageActivity;
import com.talviren.pashanqu.mine.activity.message.SystemMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemMessageTest extends AppTestBase {

    @Test
    public void theNewestSystemMessageShowsAndItsEntryOpensTheList() throws Exception {
        UserInfoDto me = login("新人");
        server.addSystemMessage(me.getOpenId(), "欢迎加入，新人！");
        server.addSystemMessage(me.getOpenId(), "周六山路维护，请绕行");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final TextView newest = messages.findViewById(R.id.tv_sys_msg);
        // The preview arrives asynchronously; the second message added is the newest.
        waitUntil(() -> "周六山路维护，请绕行".equals(newest.getText().toString()));

        tap(messages.findViewById(R.id.system_container));
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), open.getComponent().getClassName());
        SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class, open).setup().get();
        final RecyclerView list = system.findViewById(R.id.system_message_list);
        waitUntil(() -> list.getChildCount() == 3); // the refresh header and two messages, newest first
        // Child 0 is the refresh header, so the messages start at index 1.
        assertEquals("周六山路维护，请绕行", ((TextView) list.getChildAt(1).findViewById(R.id.tv_praise_content)).getText().toString());
        assertEquals("欢迎加入，新人！", ((TextView) list.getChildAt(2).findViewById(R.id.tv_praise_content)).getText().toString());
    }
}
