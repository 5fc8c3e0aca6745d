/*
 * Drives the peak page through a custom-start record. Its pause button starts the custom-start
 * service with the start name "自定义", and the test runs that service by hand. It then feeds fixes
 * far from any known point and checks the shown altitude and distance and the stored record.
 * Finally it shows that a pause posted for the start screen does not stop this service, while the
 * page's own pause does.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.CustomStartTrajectService;
import com.talviren.pashanqu.event.ClimbPauseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomStartTest extends ClimbTestBase {
    // far from every point in tumao2.sql: the summit search gives up and the buttons act
    static final double LAT = 30.25, LNG = 120.15;

    @Test
    public void peakPageStartsACustomRecordThatOnlyItPauses() throws Exception {
        final ClimbPeakPointActivity peak = Robolectric.buildActivity(ClimbPeakPointActivity.class).setup().get();
        peak.findViewById(R.id.pause_climb).performClick();
        Intent start = shadowOf(peak).getNextStartedService();
        assertEquals(CustomStartTrajectService.class.getName(), start.getComponent().getClassName());
        assertEquals("自定义", start.getStringExtra("START_POINT_NAME"));
        // Robolectric only records the start intent, so the service is created and given its start
        // command here with that intent.
        Robolectric.buildService(CustomStartTrajectService.class, start).create().startCommand(0, 1);

        fix(LAT, LNG, 120);
        final TextView altitude = peak.findViewById(R.id.tv_start_point_altitude);
        waitUntil(() -> altitude.getText().toString().equals("起点海拔：120m"));
        walk(LAT + 0.0001, LNG, 125);
        walk(LAT + 0.0002, LNG, 130);
        final TextView distance = peak.findViewById(R.id.tv_climbed_distance);
        // Two steps of 0.0001° latitude are about 11.12 m each, and with the factor of 1.2 they
        // give 2 × 13.3 = 26.7 m.
        waitUntil(() -> distance.getText().toString().equals("26.7m"));
        TrajectoryRecordDto record = dao().findLastCustomStartRecordDto();
        assertEquals(LAT, record.getStartPointLatitude(), 1e-9);
        // isComplete 1 means the record is still being recorded.
        assertEquals(1, record.getIsComplete());
        assertEquals(120, record.getStartPointAltitude());

        // the peak page's pause reaches its service; a pause from the start screen does not
        waitUntil(() -> peak.findViewById(R.id.line_match_failed).getVisibility() == View.VISIBLE);
        // The event names ClimbBeginActivity as its sender, so the peak service is expected to
        // ignore it and let the click below set isPause to 1. On the climb screen a second tap of
        // pause resumes, as PauseResumeTest shows.
        EventBus.getDefault().post(new ClimbPauseEvent(ClimbBeginActivity.class));
        peak.findViewById(R.id.pause_climb).performClick();
        waitUntil(() -> dao().findLastCustomStartRecordDto().getIsPause() == 1);
    }
}
