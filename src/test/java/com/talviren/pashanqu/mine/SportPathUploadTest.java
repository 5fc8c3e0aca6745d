/*
 * Tests that CompleteDetailRecordActivity, given a local path in the TRAJECT_RECORD extra, uploads
 * the edited fields to the test server and then marks the local record uploaded. It checks the
 * fields the server received and that the local record holds the server's id and the edited end
 * point. It also checks that no unuploaded record remains.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.mine.activity.path.CompleteDetailRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SportPathUploadTest extends ClimbTestBase {

    @Test
    public void anEditedPublicPathIsUploadedAndMarkedUploaded() throws Exception {
        UserInfoDto me = login("走友");
        TrajectoryRecordDto local = SportPathTest.localPath("北门", "山顶", 1500);
        Intent edit = new Intent().putExtra("TRAJECT_RECORD", local);
        CompleteDetailRecordActivity activity = Robolectric.buildActivity(CompleteDetailRecordActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.et_start_point_name)).setText(" 西门 ");
        ((EditText) activity.findViewById(R.id.et_end_point_name)).setText("观景台");
        ((EditText) activity.findViewById(R.id.et_path_desc)).setText("风很大");
        ((CheckBox) activity.findViewById(R.id.ck_visiable)).setChecked(true);
        tap(activity.findViewById(R.id.btn_submit));
        // The activity closes once the upload has finished, which marks the end of the work before
        // the checks.
        waitUntil(activity::isFinishing);
        // The newest server path is the last in the list, which is the one just uploaded.
        JSONObject path = server.trajectories.get(server.trajectories.size() - 1);
        assertEquals(me.getOpenId(), path.getString("openId"));
        // The spaces typed around the start name are trimmed before sending.
        assertEquals("西门", path.getString("startPointName"));
        assertEquals("风很大", path.getString("tripImpression"));
        assertEquals(0, path.getIntValue("isVisible"));
        // 1800 seconds, taken from localPath's cost time.
        assertEquals(1800, path.getIntValue("costTime"));
        TrajectoryRecordDto saved = dao().findTrajectById(local.getId());
        assertEquals("1", saved.getHasUploaded());
        // The local record is linked to the server path through the server's id.
        assertEquals(path.getIntValue("id"), saved.getServerId());
        assertEquals("观景台", saved.getEndPointName());
        assertTrue(dao().getHasNotUploadedRecord().isEmpty());
    }
}
