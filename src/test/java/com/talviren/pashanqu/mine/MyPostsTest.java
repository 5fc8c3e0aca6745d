/*
 * Tests of MyDynamicActivity's post list. Opened with empty nick and openId extras, it lists the
 * logged-in user's posts under its own title; opened with another user's nick and openId, it lists
 * that user's posts under a title built from the nick. The second test follows that user from his
 * post's row and checks that the list keeps the row. rows and row come from FollowsFansTest.
 */
package com.talviren.pashanqu.mine;

import static com.talviren.pashanqu.mine.FollowsFansTest.row;
import static com.talviren.pashanqu.mine.FollowsFansTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.MyDynamicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyPostsTest extends AppTestBase {

    /**
     * Builds and starts the activity with the two extras it reads; the tests pass empty strings to
     * mean the logged-in user.
     */
    private static MyDynamicActivity open(String nick, String openId) {
        Intent intent = new Intent().putExtra("USER_NICK_NAME", nick).putExtra("OTHER_USER_OPENID", openId);
        return Robolectric.buildActivity(MyDynamicActivity.class, intent).setup().get();
    }

    @Test
    public void myPostsAndAnotherUsersPostsAreListed() throws Exception {
        UserInfoDto me = login("我");
        JSONObject other = server.createUser("山客");
        server.call("/client/dynamic/publish", "token", me.getToken(), "dynamicDetail", "我的一条");
        server.call("/client/dynamic/publish", "token", other.getString("token"), "dynamicDetail", "他的一条");

        MyDynamicActivity mine = open("", "");
        RecyclerView myList = mine.findViewById(R.id.rv_dynamic_list);
        // Two posts exist on the server, so a single row shows that the list holds only my own
        // post.
        waitUntil(() -> rows(myList) == 1);
        assertEquals("我的动态", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());

        MyDynamicActivity his = open("山客", other.getString("openId"));
        RecyclerView hisList = his.findViewById(R.id.rv_dynamic_list);
        waitUntil(() -> rows(hisList) == 1);
        // The title is the nick followed by 的动态, so 山客 gives 山客的动态.
        assertEquals("山客的动态", ((TextView) his.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void followingFromAnotherUsersPostsKeepsHisPost() throws Exception {
        login("我");
        JSONObject other = server.createUser("山客");
        server.call("/client/dynamic/publish", "token", other.getString("token"), "dynamicDetail", "他的一条");
        RecyclerView list = open("山客", other.getString("openId")).findViewById(R.id.rv_dynamic_list);
        waitUntil(() -> rows(list) == 1);
        row(list, 0).itemView.findViewById(R.id.focus_dynamic).performClick();
        // The follow call answers asynchronously; its toast marks completion before the list is
        // checked.
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list)); // following him leaves his post listed
    }
}
