/*
 * Checks label handling in AddLabelActivity and PublicInfoActivity. In AddLabelActivity a hot
 * label can be listed, a label can be found by search and returned to the caller with its id, and
 * a new label can be created. Tapping a label under a post opens PublicInfoActivity with that
 * label's posts. The second test checks that when a later search page comes back empty, paging
 * stops and the 20 results already shown stay in the list.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.posted;
import static com.talviren.pashanqu.trends.Lists.row;
import static com.talviren.pashanqu.trends.Lists.scrollToEnd;
import static com.talviren.pashanqu.trends.Lists.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.constant.TrendsConstants;
import com.talviren.pashanqu.home.activity.AddLabelActivity;
import com.talviren.pashanqu.home.activity.PublicInfoActivity;
import com.talviren.pashanqu.home.activity.TrendsInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** T6: pick a hot or a searched label, or create one (AddLabelActivity); browse one label's posts. */
public class LabelTest extends AppTestBase {

    @Test
    public void pickAHotOrSearchedLabelCreateOneAndBrowseALabel() throws Exception {
        JSONObject hiker = server.createUser("山友巳");
        // The two label ids are joined by a comma into the labels parameter of each publish.
        int flowers = PublishTest.label("杜鹃花海"), hill = PublishTest.label("杜鹃山");
        server.call("/client/dynamic/publish", "token", hiker.getString("token"), "dynamicDetail", "花开了", "labels", flowers + "," + hill);
        server.call("/client/dynamic/publish", "token", hiker.getString("token"), "dynamicDetail", "满山红", "labels", flowers + "," + hill);
        login("阿雅");

        AddLabelActivity pick = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        LRecyclerView list = pick.findViewById(R.id.hot_list);
        // The hot list fills after the activity starts; the test waits until it does.
        waitUntil(() -> texts(list, R.id.tv_label_text).contains("杜鹃花海"));
        assertTrue(texts(list, R.id.tv_label_text).contains("杜鹃山"));

        ((EditText) pick.findViewById(R.id.label_input)).setText("杜鹃");
        tap(pick.findViewById(R.id.search_label));
        // The header text changes to "搜索结果" once the search answer has replaced the hot labels.
        waitUntil(() -> "搜索结果".equals(((TextView) pick.findViewById(R.id.tv_label_type)).getText().toString()));
        // Both labels containing "杜鹃" are found, in this order.
        assertEquals("[杜鹃花海, 杜鹃山]", texts(list, R.id.tv_label_text).toString());
        row(list, R.id.tv_label_text, "杜鹃山").performClick();
        ShadowActivity result = shadowOf(pick);
        // Picking a label sets result code 206 on the activity.
        assertEquals(206, result.getResultCode());
        // The picked label comes back as text prefixed with "#", and its server id comes back as a
        // second extra.
        assertEquals("#杜鹃山", result.getResultIntent().getStringExtra(TrendsConstants.TRENDS_RESULT));
        assertEquals(hill, result.getResultIntent().getIntExtra(TrendsConstants.TRENDS_RESULT_ID, 0));

        // A fresh picker is built so the created label is checked apart from the earlier search.
        AddLabelActivity create = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        LRecyclerView created = create.findViewById(R.id.hot_list);
        ((EditText) create.findViewById(R.id.label_input)).setText("云海日出");
        tap(create.findViewById(R.id.add_label));
        // After adding, the list holds only the new label.
        waitUntil(() -> items(created) == 1 && texts(created, R.id.tv_label_text).contains("云海日出"));
        row(created, R.id.tv_label_text, "云海日出").performClick();
        // The id returned to the caller must belong to the server label that carries this name.
        int id = shadowOf(create).getResultIntent().getIntExtra(TrendsConstants.TRENDS_RESULT_ID, 0);
        synchronized (server) {
            assertEquals("云海日出", server.labels.stream().filter(l -> l.getIntValue("id") == id).findFirst().get().getString("labelName"));
        }

        // a label under a post opens that label's posts
        int post = server.dynamics.get(server.dynamics.size() - 1).getIntValue("id");
        // The last published post, "满山红", carries both labels.
        TrendsInfoActivity page = CommentTest.openPost(post, "山友巳", "满山红");
        RecyclerView tags = page.findViewById(R.id.rv_label_item);
        // Two tag rows appear, one for each of the post's labels, in the order they were given:
        // "杜鹃花海", then "杜鹃山".
        waitUntil(() -> tags.getAdapter() != null && tags.getChildCount() == 2);
        tags.getChildAt(0).findViewById(R.id.tv_label_text).performClick();
        // The browse page is built from the intent that tapping the first tag started.
        PublicInfoActivity browse = Robolectric.buildActivity(PublicInfoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("#杜鹃花海动态", ((TextView) browse.findViewById(R.id.tv_label_name)).getText().toString());
        LRecyclerView posts = browse.findViewById(R.id.info_list);
        waitUntil(() -> items(posts) == 2);
        // Both posts carry "杜鹃花海" and are listed newest first.
        assertEquals("[满山红, 花开了]", texts(posts, R.id.dynamic_content).toString());
    }

    @Test
    public void anEmptyNextPageKeepsTheSearchResults() throws Exception {
        // Creates 20 labels, "云杉10" to "云杉29". All of them match the search for "云杉", so they fill
        // exactly one page of 20.
        for (int i = 10; i < 30; i++) {
            PublishTest.label("云杉" + i);
        }
        JSONObject hiker = server.createUser("山友午");
        server.call("/client/dynamic/publish", "token", hiker.getString("token"), "dynamicDetail", "云杉林", "labels", PublishTest.label("云杉10"));
        // The hot count comes from the server with limit 8, so the list's expected size matches
        // what the app will show.
        int hot = server.call("/client/dynamic/label/hot", "start", 0, "limit", 8).getJSONArray("hotLabelList").size();
        login("阿松");
        AddLabelActivity pick = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        LRecyclerView list = pick.findViewById(R.id.hot_list);
        waitUntil(() -> items(list) == hot); // the hot labels are in before the search
        // Records the number of search requests made before the search is tapped.
        int asked = posted(server, "/client/dynamic/label/search");
        ((EditText) pick.findViewById(R.id.label_input)).setText("云杉");
        tap(pick.findViewById(R.id.search_label));
        waitUntil(() -> items(list) == 20 && texts(list, R.id.tv_label_text).contains("云杉10"));
        scrollToEnd(list);
        // Two requests in all: the first page, then the next page, which comes back empty.
        waitUntil(() -> posted(server, "/client/dynamic/label/search") == asked + 2);
        // the empty page ends the paging: reaching the end again asks for nothing more
        for (int i = 0; i < 25; i++) {
            // Twenty-five rounds of idling, a short sleep, a scroll up and a scroll back to the
            // end give the list many chances to ask for another page.
            idle();
            Thread.sleep(40);
            list.scrollBy(0, -1000000);
            scrollToEnd(list);
        }
        assertEquals(asked + 2, posted(server, "/client/dynamic/label/search"));
        // The empty page leaves the 20 results in the list.
        assertEquals(20, items(list));
    }
}
