/*
 * Records four steps after a matched start and ends the climb through the confirm dialog. It then
 * checks the intent that opens the summary screen, the stored record, and that the climb screen
 * closes and the started flag is cleared.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;

import org.junit.Test;

import java.io.File;

public class EndClimbTest extends ClimbTestBase {

    @Test
    public void endingTheClimbSavesTheRecordAndOpensTheSummary() throws Exception {
        startMatchedRecord();
        for (int i = 1; i <= 4; i++) {
            walk(EAST_LAT + 0.0002 * i, EAST_LNG, 120 + i); // 4 x 22.2 m x 1.2
        }
        // 4 × 22.24 m × 1.2 = 106.75 m, shown with one decimal as 106.7m.
        waitUntil(() -> text(R.id.tv_climbed_distance).equals("106.7m"));
        tap(R.id.end_climb);
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> shadowOf(climb).peekNextStartedActivity() != null);
        Intent summary = shadowOf(climb).getNextStartedActivity();
        assertEquals(CompletePathActivity.class.getName(), summary.getComponent().getClassName());
        TrajectoryRecordDto ended = summary.getParcelableExtra("TRAJECT_RECORD");
        // isComplete 0 marks the record as ended, both in the intent and in the stored row.
        assertEquals(0, ended.getIsComplete());
        assertEquals(106.75, ended.getPathLength(), 0.05);
        // Altitude rose 1 m per step, from 120 to 124.
        assertEquals(4, ended.getCumulativeRise());
        assertTrue(new File(ended.getMapImgFile()).exists());
        assertEquals(0, lastRecord().getIsComplete());
        assertTrue(climb.isFinishing());
        assertFalse(MyApp.started);
    }
}
