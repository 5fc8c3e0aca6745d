/*
 * Checks that sharing a running climb uploads the track so far as a completed trajectory, records
 * the server's id, the uploaded flag and a saved map image on the local record, and then shows the
 * share dialog.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ShareTrackTest extends ClimbTestBase {

    @Test
    public void shareUploadsTheTrackSoFarAndOffersTheShareDialog() throws Exception {
        login("阿山");
        startMatchedRecord();
        // Each walk adds 0.0001° of latitude, about 11 m, a wall-clock second apart so the filters
        // count it: two give about 22 m, hence a distance starting with 2.
        walk(EAST_LAT + 0.0001, EAST_LNG, 125);
        walk(EAST_LAT + 0.0002, EAST_LNG, 130);
        waitUntil(() -> text(R.id.tv_climbed_distance).startsWith("2"));

        final int before = server.trajectories.size();
        climb.findViewById(R.id.climb_share).performClick();
        // The upload and the dialog both arrive asynchronously, so a single wait covers both.
        waitUntil(() -> server.trajectories.size() == before + 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat) != null);
        JSONObject up = server.trajectories.get(before);
        assertEquals(1, up.getIntValue("isComplete"));
        assertEquals("香山东门", up.getString("startPointName"));
        assertTrue(up.getDoubleValue("pathLength") > 20);
        assertTrue(up.getString("mapImgUrl") != null);
        TrajectoryRecordDto record = lastRecord();
        assertEquals("1", record.getHasUploaded());
        assertEquals(up.getIntValue("id"), record.getServerId());
        assertTrue(new File(record.getMapImgFile()).exists());
    }
}
