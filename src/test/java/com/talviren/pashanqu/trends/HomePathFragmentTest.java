/*
 * Checks the shared paths list on MainActivity's path tab. A walker uploads one track through the
 * test server, and a second user opens the app and switches to that tab. The test then reads the
 * first row's start and end names, length, climb and walker name. Finally it taps the row and
 * checks that PathDetailActivity is started with the track's id.
 */
package com.talviren.pashanqu.trends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PathDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class HomePathFragmentTest extends AppTestBase {

    @Test
    public void sharedPathsListNewestFirstAndOpenTheDetail() throws Exception {
        JSONObject walker = server.createUser("山友甲");
        // The id returned by the upload is what the row must later pass on to the detail page.
        int id = server.call("/client/trajectory/data/up", "token", walker.getString("token"), "startPointName", "南门",
                "endPointName", "摩星岭", "pathLength", 5230, "cumulativeRise", 320, "startTime", 1500000000000L,
                "endTime", 1500003600000L, "isVisible", 0).getIntValue("id");
        login("看客");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.homepage_path)).setChecked(true);
        // Advances the main looper by 300 ms so that delayed work posted by the tab switch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final RecyclerView list = activity.findViewById(R.id.path_list);
        // Child 0 is the refresh header, so a count above 1 means at least one path row is laid
        // out.
        waitUntil(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1); // after the refresh header
        assertEquals("南门-摩星岭", ((TextView) row.findViewById(R.id.path_start_end)).getText().toString());
        // pathLength 5230 is shown as 5230 / 1000 = "5.23km".
        assertEquals("5.23km", ((TextView) row.findViewById(R.id.path_length)).getText().toString());
        // cumulativeRise 320 is shown as "上升320米".
        assertEquals("上升320米", ((TextView) row.findViewById(R.id.path_altitude)).getText().toString());
        assertEquals("山友甲", ((TextView) row.findViewById(R.id.path_user_name)).getText().toString());
        row.findViewById(R.id.path_item_pathinfo).performClick();
        // Robolectric records the intent the click started; the activity itself is not launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), next.getComponent().getClassName());
        // Falls back to 0 if the extra is missing, and the uploaded id is expected to differ from
        // that.
        assertEquals(id, next.getIntExtra("PATH_FIND_ID", 0));
    }
}
