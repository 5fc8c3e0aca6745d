package com.talviren.pashanqu.his;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PathDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HisOpenPathActivityTest extends AppTestBase {

    @Test
    public void hisPublicPathsOnlyAreListedAndOpenTheirDetail() throws Exception {
        JSONObject him = server.createUser("老王");
        String token = him.getString("token");
        server.call("/client/trajectory/data/up", "token", token, "startPointName", "东门", "endPointName", "主峰",
                "pathLength", 3000, "startTime", 1500000000000L, "endTime", 1500001800000L, "isVisible", 0);
        server.call("/client/trajectory/data/up", "token", token, "startPointName", "私", "endPointName", "密",
                "startTime", 1500000000000L, "isVisible", 1);
        int id = server.call("/client/trajectory/data/up", "token", token, "startPointName", "西门", "endPointName", "主峰",
                "pathLength", 4500, "startTime", 1500000000000L, "endTime", 1500003600000L, "isVisible", 0).getIntValue("id");
        login("小赵");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HisOpenPathActivity.class)
                .putExtra("OTHER_USER_OPENID", him.getString("openId"));
        HisOpenPathActivity page = Robolectric.buildActivity(HisOpenPathActivity.class, start).setup().get();
        final RecyclerView list = page.findViewById(R.id.his_sport_path_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3); // refresh header + 2 paths
        assertEquals(id + "号轨迹：西门 - 主峰", ((TextView) list.getChildAt(1).findViewById(R.id.sport_path_title)).getText().toString());
        assertEquals("4.50km", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sport_distance)).getText().toString());
        assertEquals("01小时", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sport_cost)).getText().toString());
        list.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("PATH_FIND_ID", 0));
    }
}
