/*
 * Checks the path detail screen against the fake server for two viewers. The `upload` helper
 * stores a two-point trajectory for some user, and `open` starts the screen on its id. When the
 * viewer is not the owner, the screen shows the route figures and map markers, toggles a
 * collection entry on the server, opens a share dialog and starts following the path. When the
 * viewer is the owner, the screen offers edit and delete, and delete removes the path on the
 * server and finishes the screen. Each test waits for the operation button's text before reading
 * other views, because that text only changes once the detail has arrived.
 */
package com.talviren.pashanqu.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.activity.path.CompleteDetailRecordActivity;
import com.talviren.pashanqu.mine.activity.path.FollowPathActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PathDetailActivityTest extends AppTestBase {

    /**
     * Stores a path for the owner of token through the fake server and returns its server id. The
     * fixed values are what the assertions expect: pathLength 5230 is shown as 5.23km, costTime
     * 3600 as 01小时 and cumulativeRise as 320. The trajectory file holds exactly two points, which
     * later become the two map markers.
     */
    private static int upload(String token, String start) {
        return server.call("/client/trajectory/data/up", "token", token, "startPointName", start, "endPointName", "摩星岭", "province", "北京市",
                "sharingTime", 1500000600000L,
                "pathLength", 5230, "costTime", 3600, "cumulativeRise", 320, "startTime", 1500000000000L, "isVisible", 0,
                "trajectoryFile", "[{\"latitude\":23.1,\"longitude\":113.2},{\"latitude\":23.2,\"longitude\":113.3}]".getBytes())
                .getIntValue("id");
    }

    /**
     * Passes the id as PATH_FIND_ID and runs the activity through setup, so it is created, started
     * and resumed before it is returned.
     */
    private static PathDetailActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathDetailActivity.class).putExtra("PATH_FIND_ID", id);
        return Robolectric.buildActivity(PathDetailActivity.class, intent).setup().get();
    }

    private static String text(PathDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersPathShowsMapAndFiguresAndIsCollectedSharedAndFollowed() throws Exception {
        JSONObject walker = server.createUser("山友乙");
        final int id = upload(walker.getString("token"), "南门");
        final UserInfoDto me = login("看客乙");
        final PathDetailActivity detail = open(id);
        // The button reads 收藏 only after the detail has loaded for a viewer who is not the owner;
        // the view reads below rely on that.
        waitUntil(() -> "收藏".equals(text(detail, R.id.tv_operation)));
        assertEquals("南门-摩星岭", text(detail, R.id.path_name));
        assertEquals("里程：5.23km", text(detail, R.id.tv_distance));
        assertEquals("用时：01小时", text(detail, R.id.tv_cost_time));
        assertEquals("累计上升(m)：320", text(detail, R.id.tv_up));
        final AMap map = ((MapView) detail.findViewById(R.id.path_detail_map)).getMap();
        // The two stored points give two markers: the camera centres on the first point (latitude
        // 23.1) and the second marker sits on the last point (longitude 113.3).
        waitUntil(() -> map.getMapScreenMarkers().size() == 2);
        assertEquals(23.1, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.3, map.getMapScreenMarkers().get(1).getPosition().longitude, 1e-9);

        // The first tap adds a server collection row from this viewer's openId to the path id,
        // stored as a string; the second tap removes every row from this viewer.
        tap(detail.findViewById(R.id.tv_operation));
        waitUntil(() -> "取消收藏".equals(text(detail, R.id.tv_operation)));
        assertTrue(server.collections.stream().anyMatch(c -> me.getOpenId().equals(c.getString("from")) && String.valueOf(id).equals(c.getString("to"))));
        tap(detail.findViewById(R.id.tv_operation));
        waitUntil(() -> "收藏".equals(text(detail, R.id.tv_operation)));
        assertFalse(server.collections.stream().anyMatch(c -> me.getOpenId().equals(c.getString("from"))));

        tap(detail.findViewById(R.id.activity_share));
        // The share sheet is found as the latest dialog and recognised by its WeChat entry, then
        // dismissed so it cannot be mistaken for a later dialog.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.tv_share_wechat) != null);
        share.dismiss();

        // These permissions are granted before the follow tap; the test then expects the tap to
        // start FollowPathActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        tap(detail.findViewById(R.id.follow_path));
        Intent follow = shadowOf(detail).getNextStartedActivity();
        assertEquals(FollowPathActivity.class.getName(), follow.getComponent().getClassName());
        // The started intent carries the path as a TrajectoryRecordDto whose server id is the one
        // that was uploaded.
        assertEquals(id, ((TrajectoryRecordDto) follow.getParcelableExtra("TRAJECT_RECORD")).getServerId());
    }

    @Test
    public void ownPathIsEditedAndDeleted() throws Exception {
        UserInfoDto me = login("山友丙");
        final int id = upload(me.getToken(), "北门");
        final PathDetailActivity detail = open(id);
        // For the owner the same button reads 删除, and the edit button is visible.
        waitUntil(() -> "删除".equals(text(detail, R.id.tv_operation)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.path_edit).getVisibility());
        tap(detail.findViewById(R.id.path_edit));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(CompleteDetailRecordActivity.class.getName(), edit.getComponent().getClassName());
        // The record handed to the edit screen carries the uploaded start name, province and
        // sharing time.
        TrajectoryRecordDto editing = edit.getParcelableExtra("TRAJECT_RECORD");
        assertEquals("北门", editing.getStartPointName());
        assertEquals("北京市", editing.getProvince());
        assertEquals(1500000600000L, editing.getSharingTime());

        // Delete first asks for confirmation; pressing the positive button makes the screen finish
        // and removes the path from the server's list.
        tap(detail.findViewById(R.id.tv_operation));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);
        assertFalse(server.trajectories.stream().anyMatch(t -> t.getIntValue("id") == id));
    }
}
