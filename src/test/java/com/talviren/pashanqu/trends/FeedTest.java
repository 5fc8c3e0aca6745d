/*
 * Drives the three feed pages inside MainActivity (latest, following, hot) against the shared test
 * server. Each test first empties the server's posts, then publishes enough posts to fill more
 * than one 20-item page. It then checks what each list shows, that scrolling to the end loads the
 * next page, and that a pull-to-refresh brings the newest post back to the top. The static helpers
 * here find a feed page, read its list and publish posts, and the other trends tests reuse them.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.pull;
import static com.talviren.pashanqu.trends.Lists.scrollToEnd;
import static com.talviren.pashanqu.trends.Lists.texts;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.fragments.TrendsFragment;
import com.talviren.pashanqu.server.AppServer;
import com.talviren.pashanqu.trends.dynamic.fragment.BaseTrendsFragment;
import com.talviren.pashanqu.trends.fragment.HomeTrendsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** T1: the posts feed (latest / following / hot) with pull-to-refresh and paging. */
public class FeedTest extends AppTestBase {

    /** The feed page of the given type ("0" latest, "1" following, "2" hot) inside MainActivity. */
    static BaseTrendsFragment feed(MainActivity activity, String type) {
        // Walks three levels of fragment managers: MainActivity holds TrendsFragment, which holds
        // HomeTrendsFragment, which holds the feed pages. Every child of HomeTrendsFragment is
        // cast to BaseTrendsFragment, so a child of any other type would throw ClassCastException
        // here.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrendsFragment) {
                for (Fragment h : f.getChildFragmentManager().getFragments()) {
                    if (h instanceof HomeTrendsFragment) {
                        for (Fragment b : h.getChildFragmentManager().getFragments()) {
                            if (type.equals(((BaseTrendsFragment) b).getType())) return (BaseTrendsFragment) b;
                        }
                    }
                }
            }
        }
        // Reached when no page of that type exists, for example before the fragments are attached.
        throw new AssertionError("no feed of type " + type);
    }

    static LRecyclerView list(Fragment f) {
        // Needs the fragment's view to exist already; getView returns null before onCreateView,
        // and this line would then throw.
        return (LRecyclerView) f.getView().findViewById(R.id.latest_list);
    }

    /** Publishes a text post as the user, the way the app does; returns its id. */
    static int publish(AppServer server, JSONObject user, String text) {
        return publish(server, user.getString("token"), text);
    }

    static int publish(AppServer server, String token, String text) {
        // Takes the id from the last entry of server.dynamics, so it is only correct when no other
        // publish happens between these two lines.
        server.call("/client/dynamic/publish", "token", token, "dynamicDetail", text);
        return server.dynamics.get(server.dynamics.size() - 1).getIntValue("id");
    }

    /** The server keeps its state across tests: these start from a feed without posts. */
    static void noPosts(AppServer server) {
        // Holds the server's lock so the three stores are emptied together, with no request
        // handled in between.
        synchronized (server) {
            server.dynamics.clear();
            server.likes.clear();
            server.comments.clear();
        }
    }

    private int feedPages(String type, int start) {
        // Counts the recorded feed requests for one feed type and one start offset. It locks
        // server.requests because the app's requests are recorded from other threads.
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> "/client/dynamic/list".equals(r.getString("path"))
                    && type.equals(r.getString("type")) && start == r.getIntValue("start")).count();
        }
    }

    @Test
    public void feedShowsLatestFollowingAndHotPostsAndRefreshesOnPull() throws Exception {
        // Setup: "山友乙" posts one post that "山友甲" likes, and "山友甲" posts 21 more, so 22 posts exist
        // in all. The user "阿明" then follows only "山友甲".
        noPosts(server);
        JSONObject hiker = server.createUser("山友甲"), other = server.createUser("山友乙");
        int hot = publish(server, other, "大家都赞的一条");
        server.call("/client/dynamic/like", "token", hiker.getString("token"), "dynamicId", hot);
        for (int i = 1; i <= 21; i++) publish(server, hiker, "第" + i + "条");
        UserInfoDto me = login("阿明");
        server.call("/client/dynamic/user/follow", "token", me.getToken(), "followOpenId", hiker.getString("openId"), "type", "1");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LRecyclerView latest = list(feed(activity, "0")), following = list(feed(activity, "1")), hotList = list(feed(activity, "2"));
        // The first page holds 20 posts. The latest feed has 22 posts and the following feed 21,
        // so both fill a full first page.
        waitUntil(() -> items(latest) == 20 && items(following) == 20);
        assertEquals("第21条", texts(latest, R.id.dynamic_content).get(0));
        scrollToEnd(latest);
        // The second page of the latest feed brings the other 2 posts, giving 20 + 2 = 22.
        waitUntil(() -> items(latest) == 22);
        scrollToEnd(following);
        waitUntil(() -> items(following) == 21); // the followed hiker's posts only

        TabLayout tabs = activity.findViewById(R.id.tab);
        tabs.getTabAt(2).select();
        // The hot list is checked after its tab is selected.
        waitUntil(() -> items(hotList) == 20);
        assertEquals("大家都赞的一条", texts(hotList, R.id.dynamic_content).get(0));
        // The liked post leads the hot list, and its like count shows "1".
        assertEquals("1", texts(hotList, R.id.praise_dynamic).get(0));

        tabs.getTabAt(0).select();
        publish(server, hiker, "刚刚发的");
        // The list is scrolled back to its top so the pull below triggers a refresh rather than a
        // scroll.
        latest.scrollToPosition(0);
        idle();
        pull(latest);
        waitUntil(() -> "刚刚发的".equals(texts(latest, R.id.dynamic_content).get(0)));
        // A refresh reloads only the first page: 23 posts exist, but the list is back to 20 items
        // with the newest one on top.
        assertEquals(20, items(latest));
    }

    @Test
    public void pagingStopsAtTheLastPageUntilARefresh() throws Exception {
        // 21 posts make a first page of 20 and a second page holding just 1.
        noPosts(server);
        JSONObject hiker = server.createUser("山友丙");
        for (int i = 1; i <= 21; i++) publish(server, hiker, "帖子" + i);
        login("阿亮");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LRecyclerView latest = list(feed(activity, "0"));
        waitUntil(() -> items(latest) == 20);
        scrollToEnd(latest);
        // 20 + 1 = 21. The short second page is the only request so far with start 20.
        waitUntil(() -> items(latest) == 21);
        // Records how many start-20 requests were made so the count can be compared after further
        // scrolling.
        int asked = feedPages("0", 20);
        scrollToEnd(latest);
        idle();
        assertEquals(asked, feedPages("0", 20)); // the short page was the last: nothing more is asked

        latest.scrollToPosition(0);
        idle();
        pull(latest);
        // After the refresh the list is back to its first page of 20 items.
        waitUntil(() -> items(latest) == 20);
        scrollToEnd(latest);
        // The refresh restores paging, so reaching the end asks for start 20 once more.
        waitUntil(() -> feedPages("0", 20) == asked + 1);
    }
}
