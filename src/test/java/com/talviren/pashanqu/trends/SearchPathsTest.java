/*
 * Searches shared paths through PathSearchActivity, then PathSearchResultActivity. The `path`
 * helper uploads paths with a place and route names, and `search` taps search and builds the
 * result screen from the intent that was started. The spinner tests reuse the province and city
 * checks from SearchPostsTest, because both screens fill their cities from the bundled database.
 * The main test filters by keyword, user name, province and city, opens a result's detail, and
 * then searches again by path id alone.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.row;
import static com.talviren.pashanqu.trends.Lists.texts;
import static com.talviren.pashanqu.trends.SearchPostsTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.home.activity.PathSearchActivity;
import com.talviren.pashanqu.home.activity.PathSearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** T8: search shared paths (PathSearchActivity, then PathSearchResultActivity) and open one. */
public class SearchPathsTest extends AppTestBase {

    /**
     * Uploads a path for walker and returns its server id; pathLength 6400 is what the result row
     * shows as 6.40km.
     */
    private static int path(JSONObject walker, String province, String city, String start, String end) {
        return server.call("/client/trajectory/data/up", "token", walker.getString("token"), "province", province, "city", city,
                "startPointName", start, "endPointName", end, "pathLength", 6400, "cumulativeRise", 410,
                "startTime", 1500000000000L, "endTime", 1500007200000L, "isVisible", 0).getIntValue("id");
    }

    /**
     * Asserts that the search tap opened the result screen, then runs that screen on the same
     * intent so it receives the query.
     */
    private static PathSearchResultActivity search(PathSearchActivity page) throws Exception {
        tap(page.findViewById(R.id.tv_search));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(PathSearchResultActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PathSearchResultActivity.class, open).setup().get();
    }

    @Test
    public void pickingAnotherProvinceRefillsTheCitiesOnTheUiThread() throws Exception {
        // Copies the bundled databases first so the province and city spinners have entries.
        SearchPostsTest.bundledDatabases();
        PathSearchActivity page = Robolectric.buildActivity(PathSearchActivity.class).setup().get();
        SearchPostsTest.citiesChangeOnTheUiThread(page.findViewById(R.id.sp_province_name), page.findViewById(R.id.sp_city_name),
                "浙江省", "山东省", "泰安市");
    }

    @Test
    public void anotherProvinceAfterACityLeavesTheCitySpinnerOpen() throws Exception {
        SearchPostsTest.bundledDatabases();
        PathSearchActivity page = Robolectric.buildActivity(PathSearchActivity.class).setup().get();
        Spinner province = page.findViewById(R.id.sp_province_name), city = page.findViewById(R.id.sp_city_name);
        choose(province, "浙江省");
        choose(city, "杭州市");
        // Switching province after a city was chosen must reset the city to 不限 and keep the
        // spinner enabled.
        choose(province, "山东省");
        waitUntil(() -> SearchPostsTest.entries(city).contains("泰安市"));
        idle();
        assertEquals("不限", city.getSelectedItem());
        assertTrue(city.isEnabled()); // another of 山东省's cities can be picked
    }

    @Test
    public void searchPathsAndOpenOne() throws Exception {
        // Of the four paths, only peak matches every filter: tea fails the keyword, other's path
        // fails the user name, and the 山东省 path fails the province.
        JSONObject walker = server.createUser("行者庚"), other = server.createUser("行者辛");
        int peak = path(walker, "浙江省", "杭州市", "灵隐寺", "北高峰");
        int tea = path(walker, "浙江省", "杭州市", "九溪", "龙井");
        path(other, "浙江省", "杭州市", "灵隐寺", "北高峰");
        path(walker, "山东省", "泰安市", "红门", "北高峰");
        login("阿海");
        SearchPostsTest.bundledDatabases();

        PathSearchActivity page = Robolectric.buildActivity(PathSearchActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_keyword)).setText("北高峰");
        ((EditText) page.findViewById(R.id.et_user_name)).setText("行者庚");
        choose((Spinner) page.findViewById(R.id.sp_province_name), "浙江省");
        choose((Spinner) page.findViewById(R.id.sp_city_name), "杭州市");
        PathSearchResultActivity results = search(page);
        LRecyclerView list = results.findViewById(R.id.rv_path_list);
        waitUntil(() -> items(list) > 0);
        assertEquals("[灵隐寺-北高峰]", texts(list, R.id.path_start_end).toString());
        assertEquals("[6.40km]", texts(list, R.id.path_length).toString());
        // Clicking the row's info area starts the detail screen with that path's id as
        // PATH_FIND_ID.
        row(list, R.id.path_start_end, "灵隐寺-北高峰").findViewById(R.id.path_item_pathinfo).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(peak, detail.getIntExtra("PATH_FIND_ID", 0));

        // A fresh page with only the path id filled in finds exactly that path.
        PathSearchActivity byId = Robolectric.buildActivity(PathSearchActivity.class).setup().get();
        ((EditText) byId.findViewById(R.id.et_path_id)).setText(String.valueOf(tea));
        LRecyclerView found = search(byId).findViewById(R.id.rv_path_list);
        waitUntil(() -> items(found) > 0);
        assertEquals("[九溪-龙井]", texts(found, R.id.path_start_end).toString());
    }
}
