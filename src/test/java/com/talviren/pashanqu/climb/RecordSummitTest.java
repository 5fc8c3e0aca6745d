/*
 * Starts timing at the EAST coordinates without a track and submits the summit. It checks that
 * arriving at the PEAK coordinates opens the certificate screen with the summit record and
 * mountain point. It also checks that the record is stored with start point id 1 and counted as
 * not yet uploaded.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.mine.activity.SuccessSummitActivity;

import org.junit.Test;

public class RecordSummitTest extends ClimbTestBase {

    @Test
    public void arrivingAtTheSummitCompletesTheStartRecordAndOpensTheCertificate() throws Exception {
        openClimb();
        threeFixes(EAST_LAT, EAST_LNG, 120);
        click(dialogAfter(null), DialogInterface.BUTTON_NEGATIVE); // timing only, no track
        tap(R.id.top_submit);
        threeFixes(PEAK_LAT, PEAK_LNG, 557);

        waitUntil(() -> shadowOf(climb).peekNextStartedActivity() != null);
        Intent summit = shadowOf(climb).getNextStartedActivity();
        assertEquals(SuccessSummitActivity.class.getName(), summit.getComponent().getClassName());
        ClimbMountainTopDto top = summit.getParcelableExtra("TOP_RECORD");
        assertEquals("香炉峰", top.getEndPointName());
        assertEquals(437, top.getUpSum()); // 557 m summit above the 120 m start
        assertEquals("香炉峰", ((MountainPoint) summit.getParcelableExtra("MOUNTAIN_POINT")).getTitle());
        ClimbMountainTopDto saved = dao().getDtoInHours(3, 0);
        assertEquals(top.getId(), saved.getId());
        assertEquals(1, saved.getStartPointId());
        // Exactly one summit record is counted as not yet uploaded.
        assertEquals(1, dao().getHasNotUploadTopCount());
    }
}
