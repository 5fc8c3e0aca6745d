/*
 * Searches posts by nickname, gender, label, province and city through SearchTourDynamicActivity,
 * then SearchDynamicResultActivity. The static helpers are shared with the path search tests.
 * `bundledDatabases` runs the data service that copies the city list, and `choose` selects a
 * spinner entry once it exists. `citiesChangeOnTheUiThread` checks that the city list is swapped
 * on the main thread rather than by the worker that queried it, and `entries` snapshots a
 * spinner's adapter for comparison.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.constant.TrendsConstants;
import com.talviren.pashanqu.home.activity.SearchDynamicResultActivity;
import com.talviren.pashanqu.home.activity.SearchTourDynamicActivity;
import com.talviren.pashanqu.update.UpdateDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** T7: search posts by nickname, gender, label, province and city (SearchTourDynamicActivity, then its results). */
public class SearchPostsTest extends AppTestBase {

    /** A user with a post, living where given; returns the user. */
    static JSONObject poster(String name, int sexId, String province, String city, String text, Object labels) {
        // Creates the user, sets gender, province and city through the profile call, then
        // publishes one post with the given labels; labels may be null for a post without a label.
        JSONObject u = server.createUser(name);
        server.call("/client/user/data/change", "token", u.getString("token"), "sexId", sexId, "province", province, "city", city);
        server.call("/client/dynamic/publish", "token", u.getString("token"), "dynamicDetail", text, "labels", labels);
        return u;
    }

    /** The app's start copies its bundled databases (the province/city list among them), as MainActivity has it done. */
    static void bundledDatabases() {
        // start only records the service intent under Robolectric, so the test takes that intent
        // and runs handleIntent synchronously.
        UpdateDataService.start(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(UpdateDataService.class, start).create().handleIntent();
    }

    /** Picks the entry of a spinner as a user would and lets its listener run. */
    static void choose(Spinner spinner, String entry) throws Exception {
        // A one-element array lets the lambda store the index; the wait covers adapters filled
        // asynchronously, and if an entry occurs twice the last match wins.
        int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; i < spinner.getCount(); i++) if (entry.equals(spinner.getItemAtPosition(i))) at[0] = i;
            return at[0] >= 0;
        });
        // Idling after the selection lets the spinner's listener run before the caller continues.
        spinner.setSelection(at[0]);
        idle();
    }

    /**
     * Shows the cities of one province, then picks another as a user would: the worker's query for
     * it ends while the UI thread waits, and the city spinner's list changes only when the UI thread
     * takes the new cities.
     */
    static void citiesChangeOnTheUiThread(Spinner province, Spinner city, String from, String to, String cityOfTo) throws Exception {
        // Waits for more than one city so the list is the province's own and not just the default
        // entry.
        choose(province, from);
        waitUntil(() -> city.getAdapter().getCount() > 1);
        idle();
        List<Object> shown = entries(city);
        int at = 0;
        while (!to.equals(province.getItemAtPosition(at))) at++;
        // Calls the listener directly and does not idle the main looper, so any task the worker
        // posts stays queued on the main thread.
        province.getOnItemSelectedListener().onItemSelected(province, null, at, at);
        long end = System.currentTimeMillis() + 10000;
        // Sleeps until the main looper has a pending task, for at most 10 seconds; a queued task
        // means the worker handed its cities to the UI thread.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("the worker's cities never reached the UI thread", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Until that task runs, the spinner must still show the old cities; the wait below then
        // sees the new province's city.
        assertEquals(shown, entries(city));
        waitUntil(() -> entries(city).contains(cityOfTo));
    }

    static List<Object> entries(Spinner spinner) {
        // Copies the adapter's items into a list so two snapshots can be compared with equals.
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) entries.add(spinner.getAdapter().getItem(i));
        return entries;
    }

    @Test
    public void pickingAnotherProvinceRefillsTheCitiesOnTheUiThread() throws Exception {
        bundledDatabases();
        SearchTourDynamicActivity page = Robolectric.buildActivity(SearchTourDynamicActivity.class).setup().get();
        citiesChangeOnTheUiThread(page.findViewById(R.id.sp_province_name), page.findViewById(R.id.sp_city_name), "浙江省", "山东省", "泰安市");
    }

    @Test
    public void searchPostsByNicknameGenderLabelProvinceAndCity() throws Exception {
        int lake = PublishTest.label("西湖");
        // Of the four posters, only 驴友甲 passes every filter: 乙 lives in 宁波市, 丙 has sexId 1 where
        // the others have 2, and 丁's post has no label.
        poster("驴友甲", 2, "浙江省", "杭州市", "断桥残雪", lake);
        poster("驴友乙", 2, "浙江省", "宁波市", "天一阁", lake);
        poster("驴友丙", 1, "浙江省", "杭州市", "雷峰塔", lake);
        poster("驴友丁", 2, "浙江省", "杭州市", "灵隐寺", null);
        login("阿云");
        bundledDatabases();

        SearchTourDynamicActivity page = Robolectric.buildActivity(SearchTourDynamicActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_username)).setText("驴友");
        page.findViewById(R.id.rbtn_female).performClick();
        Spinner province = page.findViewById(R.id.sp_province_name), city = page.findViewById(R.id.sp_city_name);
        choose(province, "浙江省");
        // Choosing a city, then 不限, then another city checks that 不限 leaves the city spinner
        // usable.
        choose(city, "宁波市");
        choose(city, "不限");
        assertTrue(city.isEnabled()); // "不限" leaves the city choice open
        choose(city, "杭州市");
        page.findViewById(R.id.select_label).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        // Answers the label picker with result code 206, the label name and its id, as the
        // AddLabel screen does.
        shadowOf(page).receiveResult(pick, 206, new Intent().putExtra(TrendsConstants.TRENDS_RESULT, "#西湖")
                .putExtra(TrendsConstants.TRENDS_RESULT_ID, lake));
        tap(page.findViewById(R.id.tv_search));

        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchDynamicResultActivity.class.getName(), search.getComponent().getClassName());
        SearchDynamicResultActivity results = Robolectric.buildActivity(SearchDynamicResultActivity.class, search).setup().get();
        LRecyclerView list = results.findViewById(R.id.rv_dynamic_list);
        waitUntil(() -> items(list) > 0);
        assertEquals("[断桥残雪]", texts(list, R.id.dynamic_content).toString());
    }
}
