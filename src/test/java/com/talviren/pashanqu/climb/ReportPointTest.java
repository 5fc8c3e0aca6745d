/*
 * Drives the climb screen's report flow: fixes that match no point leave the nearest point (or
 * none) on screen, the report button opens the start or summit report screen, and submitting there
 * adds one place on the server. The report helper checks which screen was launched, types a
 * mountain and point name, confirms exactly one new place reached the server and that the
 * match-success panel shows again, then returns that place. The tests then check its top flag,
 * matched title and distance.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.ReportAddressDto;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportPointTest extends ClimbTestBase {

    /**
     * Callers must first bring the climb screen to the stage whose report screen is expected. The
     * returned JSON is the place the server stored from this one submit.
     */
    private JSONObject report(Class<? extends BaseReportActivity> screen, String mountain, String point) throws Exception {
        tap(R.id.report_local);
        Intent intent = shadowOf(climb).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        BaseReportActivity page = Robolectric.buildActivity(screen, intent).setup().get();
        fix(39.9911, 116.1871, 160);
        ((EditText) page.findViewById(R.id.et_mountian_name)).setText(mountain);
        ((EditText) page.findViewById(R.id.et_mountain_point)).setText(point);
        // Counting before the tap keeps the check independent of places left by other tests or by
        // an earlier report; the new place is at index before.
        final int before = server.places.size();
        tap(page.findViewById(R.id.submite_local_address));
        // The submit completes asynchronously, so waiting for the page to finish comes before the
        // place count is checked.
        waitUntil(page::isFinishing);
        assertEquals(before + 1, server.places.size());
        // back on the climb screen the success panel is offered again
        shadowOf(climb).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, climb.findViewById(R.id.line_match_success).getVisibility());
        return server.places.get(before);
    }

    @Test
    public void unknownStartAndSummitAreReportedWithTheNearestPoint() throws Exception {
        login("上报者");
        openClimb();
        threeFixes(39.9910, 116.1870, 160); // 450 m from 东门, outside its 100 m
        // Declining the dialog leaves the start unmatched, so the screen shows the nearest point
        // and the report button reports a start.
        click(dialogAfter(null), DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> text(R.id.tv_nearby_point).contains("香山东门"));
        JSONObject start = report(ReportBeginLocalActivity.class, "香山", "南门");
        // top is 0 for a start report; the summit report below carries 1.
        assertEquals(0, start.getIntValue("top"));
        assertEquals("香山东门", start.getString("matchTitle"));
        // The bounds bracket the roughly 450 m between the fixes and the start point.
        assertTrue(start.getIntValue("matchDistance") > 400 && start.getIntValue("matchDistance") < 500);
        assertEquals("南门", start.getString("userInputPointTitle"));

        // Submitting the start moves the screen to the summit stage, after which the report button
        // carries the summit-report text.
        tap(R.id.top_submit);
        threeFixes(PEAK_LAT + 0.002, PEAK_LNG, 500); // 220 m from 香炉峰, outside its 80 m
        waitUntil(() -> text(R.id.tv_nearby_point).contains("香炉峰"));
        assertEquals(climb.getString(R.string.report_top_point), text(R.id.report_local));
        JSONObject peak = report(ReportPeakLocalActivity.class, "香山", "西峰");
        assertEquals(1, peak.getIntValue("top"));
        assertEquals("香炉峰", peak.getString("matchTitle"));
        // the peak report is also kept, with the type the deferred upload sends, marked sent
        ReportAddressDto kept = dao().findFirst(ReportAddressDto.class);
        assertEquals("西峰", kept.getPointName());
        assertEquals(1, kept.getReportType());
        assertEquals("1", kept.getIsUpload());
        // The kept summit report is marked sent, so none waits for the deferred upload.
        assertTrue(dao().getHasNotUploadReportTopRecord().isEmpty());
    }

    /**
     * Fixes far from every bundled point leave the summit unmatched, so the report carries matchId
     * 0 and no title.
     */
    @Test
    public void aSummitFarFromEveryPointIsReportedWithoutAMatch() throws Exception {
        login("上报者");
        openClimb();
        threeFixes(39.9910, 116.1870, 160); // the start stage offers 东门 as the nearest point
        click(dialogAfter(null), DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> text(R.id.tv_nearby_point).contains("香山东门"));
        tap(R.id.top_submit);
        threeFixes(39.9000, 116.5000, 50); // no point within the widest search
        waitUntil(() -> text(R.id.tv_nearby_point).equals(climb.getString(R.string.cannot_find_nearly_point)));
        JSONObject peak = report(ReportPeakLocalActivity.class, "百望山", "望京楼");
        assertEquals(0, peak.getIntValue("matchId"));
        assertNull(peak.getString("matchTitle"));
    }
}
