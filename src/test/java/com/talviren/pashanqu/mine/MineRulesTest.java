/*
 * Checks rules of the mine tab. Its counters add local records not yet uploaded to the server's
 * data, a profile reply that carries no token keeps the session's token, and a refresh answered
 * with no rows empties the fans list. The counter test seeds server uploads, a collection, local
 * paths (one of them marked uploaded) and a local summit. It waits for the mileage text before
 * reading the other counters.
 */
package com.talviren.pashanqu.mine;

import static com.talviren.pashanqu.mine.FollowsFansTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.mine.activity.MineActivity;
import com.talviren.pashanqu.mine.activity.MyFansActivity;
import com.talviren.pashanqu.mine.activity.set.SignalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MineRulesTest extends ClimbTestBase {

    @Test
    public void countersAddLocalUnsentRecordsToTheServers() throws Exception {
        UserInfoDto me = login("记账的");
        int id = server.call("/client/trajectory/data/up", "token", me.getToken(), "startPointName", "南门", "endPointName", "摩星岭",
                "pathLength", 5230, "startTime", 1500000000000L, "isVisible", 0).getIntValue("id");
        server.call("/client/trajectory/data/up", "token", me.getToken(), "startPointName", "东门", "endPointName", "鬼见愁",
                "pathLength", 2000, "startTime", 1500000000000L, "isVisible", 0);
        server.call("/client/trajectory/collection", "token", me.getToken(), "id", id);
        SportPathTest.localPath("北门", "山顶", 1500);
        // Marked as uploaded, this local copy duplicates the server's 5230 m upload and must not
        // be counted twice.
        TrajectoryRecordDto sent = SportPathTest.localPath("南门", "摩星岭", 5230); // the first upload, kept
        sent.setHasUploaded("1");
        dao().saveOrUpdate(sent);
        SummitRecordTest.localSummit("香山", "香炉峰", 320, 500);

        View mine = Robolectric.buildActivity(MineActivity.class).setup().get().findViewById(R.id.sl_mine_root);
        // The mileage is 1500 + 5230 + 2000 = 8730 m, shown as "8.73": the local unsent path plus
        // both server uploads, without the uploaded local copy.
        waitUntil(() -> "8.73".equals(MineTabTest.text(mine, R.id.mileage_tv)));
        assertEquals("2", MineTabTest.text(mine, R.id.path_collect_tv)); // 1 local unsent + 1 collected
        assertEquals("3", MineTabTest.text(mine, R.id.record_tv));       // 1 local + 2 uploaded
        assertEquals("1", MineTabTest.text(mine, R.id.climb_tv));        // 1 local unsent summit, none on the server
        // The summit text shows the 320 that was given to localSummit.
        assertEquals("320", MineTabTest.text(mine, R.id.climbing_tv));
    }

    @Test
    public void aProfileUpdateAnsweredWithoutATokenKeepsTheSessionToken() throws Exception {
        UserInfoDto me = login("签名的");
        SignalActivity signal = Robolectric.buildActivity(SignalActivity.class).setup().get();
        ((EditText) signal.findViewById(R.id.signature_input_et)).setText("慢慢走");
        tap(signal.findViewById(R.id.save_signature_tv));
        waitUntil(signal::isFinishing);
        // The server's user record holds no token, which is the case this test is about.
        assertNull(server.call("/client/user/index", "token", me.getToken()).getJSONObject("userInfo").getString("token"));
        forgetProcessState(); // read back what was stored
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        // The token from login survives the update, while the new signature is stored in the
        // session.
        assertEquals(me.getToken(), session.getToken());
        assertEquals("慢慢走", session.getUserInfo().getSignature());
    }

    @Test
    public void aRefreshThatComesBackEmptyDropsTheOldRows() throws Exception {
        UserInfoDto me = login("被取关的");
        JSONObject fan = server.createUser("过客");
        server.call("/client/dynamic/user/follow", "token", fan.getString("token"), "followOpenId", me.getOpenId(), "type", "1");
        MyFansActivity activity = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.my_fans_list);
        // The fans list shows its one row before the fan unfollows on the server.
        waitUntil(() -> rows(list) == 1);
        server.call("/client/dynamic/user/follow", "token", fan.getString("token"), "followOpenId", me.getOpenId(), "type", "2");
        list.forceToRefresh(); // the pull-to-refresh gesture
        // The empty reply must drop the old row rather than keep it on screen.
        waitUntil(() -> rows(list) == 0);
    }
}
