/*
 * Checks liking posts. In the feed, tapping the like area on another user's post sends one like
 * and marks the row. Tapping the same area on one's own post opens PraiseListActivity, which shows
 * who liked it. On a post's own page, a second tap does not send a second like. likes reads the
 * server's like store under its lock.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.FeedTest.feed;
import static com.talviren.pashanqu.trends.FeedTest.list;
import static com.talviren.pashanqu.trends.FeedTest.publish;
import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.posted;
import static com.talviren.pashanqu.trends.Lists.row;
import static com.talviren.pashanqu.trends.Lists.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PraiseListActivity;
import com.talviren.pashanqu.home.activity.TrendsInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** T3: like another's post in the feed; see who liked one's own post. */
public class LikeTest extends AppTestBase {

    /**
     * Counts the server's like entries for one post id.
     */
    private int likes(int dynamicId) {
        synchronized (server) {
            return (int) server.likes.stream().filter(l -> l.getIntValue("dynamicId") == dynamicId).count();
        }
    }

    @Test
    public void likeAPostInTheFeedAndSeeWhoLikedMine() throws Exception {
        // Setup: "山友子" posts one post, "阿美" posts one, and both "山友子" and "山友丑" like the post by
        // "阿美".
        FeedTest.noPosts(server);
        JSONObject a = server.createUser("山友子"), b = server.createUser("山友丑");
        int his = publish(server, a, "子的日出");
        UserInfoDto me = login("阿美");
        int mine = publish(server, me.getToken(), "我的登顶照");
        server.call("/client/dynamic/like", "token", a.getString("token"), "dynamicId", mine);
        server.call("/client/dynamic/like", "token", b.getString("token"), "dynamicId", mine);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LRecyclerView latest = list(feed(activity, "0"));
        waitUntil(() -> items(latest) == 2);
        row(latest, R.id.dynamic_content, "子的日出").findViewById(R.id.relative_praise).performClick();
        // Waits until the server holds the like before the row is read.
        waitUntil(() -> likes(his) == 1);
        // Lets the row rebind with the new count.
        idle();
        View liked = row(latest, R.id.dynamic_content, "子的日出");
        assertEquals("1", ((TextView) liked.findViewById(R.id.praise_dynamic)).getText().toString());
        // The praise icon is selected once the post is liked.
        assertTrue(liked.findViewById(R.id.praise_icon).isSelected());

        row(latest, R.id.dynamic_content, "我的登顶照").findViewById(R.id.relative_praise).performClick();
        // On one's own post the same tap starts PraiseListActivity instead of sending a like.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PraiseListActivity.class.getName(), open.getComponent().getClassName());
        PraiseListActivity praise = Robolectric.buildActivity(PraiseListActivity.class, open).setup().get();
        LRecyclerView likers = praise.findViewById(R.id.praise_list);
        waitUntil(() -> items(likers) == 2);
        // The total shows both likes.
        assertEquals("赞: 2", ((TextView) praise.findViewById(R.id.tv_praise_total)).getText().toString());
        // "山友丑" liked last and is listed first.
        assertEquals("[山友丑, 山友子]", texts(likers, R.id.tv_user_nikename).toString());
    }

    @Test
    public void aPostIsLikedOnceFromItsPage() throws Exception {
        // Setup: "山友寅" publishes one post, and "阿丽" opens it and likes it from its page.
        JSONObject a = server.createUser("山友寅");
        int his = publish(server, a, "寅的瀑布");
        login("阿丽");
        TrendsInfoActivity page = CommentTest.openPost(his, "山友寅", "寅的瀑布");
        TextView count = page.findViewById(R.id.tv_praise_count);
        // The page shows 0 likes once the post's details are in.
        waitUntil(() -> "0".equals(count.getText().toString()));
        // Records the number of like requests before any tap.
        int sent = posted(server, "/client/dynamic/like");
        count.performClick();
        waitUntil(() -> likes(his) == 1 && "1".equals(count.getText().toString()));
        // A second tap on a post that is already liked must not send another request.
        count.performClick();
        idle();
        // Only the first tap sent a like request.
        assertEquals(sent + 1, posted(server, "/client/dynamic/like"));
        assertEquals("1", count.getText().toString());
    }
}
