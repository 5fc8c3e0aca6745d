/*
 * Checks that a user can delete one of his own posts from MyDynamicActivity. Two posts are
 * published through the test server, then the older post's delete button is tapped and the dialog
 * confirmed. Afterwards the list must have lost that post, the server must no longer hold its id,
 * and the newer post must still be shown.
 */
package com.talviren.pashanqu.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.MyDynamicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DeleteDynamicTest extends AppTestBase {

    @Test
    public void ownPostIsDeletedFromMyListAndTheServer() throws Exception {
        UserInfoDto me = login("阿飞");
        server.call("/client/dynamic/publish", "token", me.getToken(), "dynamicDetail", "第一条");
        // The post just published is the last entry of server.dynamics, so its id has to be read
        // here, before the second publish appends another entry.
        int first = server.dynamics.get(server.dynamics.size() - 1).getIntValue("id");
        server.call("/client/dynamic/publish", "token", me.getToken(), "dynamicDetail", "第二条");
        MyDynamicActivity page = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        assertEquals("我的动态", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = page.findViewById(R.id.rv_dynamic_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3); // header + 2 posts, newest first
        // Child 2 is the bottom row, which is the older post "第一条". On one's own posts the
        // focus_dynamic view carries the delete label instead of a follow label.
        TextView delete = list.getChildAt(2).findViewById(R.id.focus_dynamic);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter count falls from 3 to 2 once the app has the server's answer.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(server.dynamics.stream().anyMatch(d -> d.getIntValue("id") == first));
        // Lets the list lay out its rows again before a child is read.
        idle();
        // Child 1 is now the only post row, right under the header.
        assertEquals("第二条", ((TextView) list.getChildAt(1).findViewById(R.id.dynamic_content)).getText().toString());
    }
}
