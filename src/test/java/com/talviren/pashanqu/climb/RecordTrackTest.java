/*
 * Walks two short steps after a matched start and checks the stored distance, ascent and descent,
 * the shown altitude, and the map markers.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;

import org.junit.Test;

public class RecordTrackTest extends ClimbTestBase {

    @Test
    public void fixesBuildTheTrackWithDistanceTimeAltitudeAndAscent() throws Exception {
        startMatchedRecord();
        walk(EAST_LAT + 0.0001, EAST_LNG, 130);
        walk(EAST_LAT + 0.0002, EAST_LNG, 125);
        // Waiting first for the 5 m descent (130 to 125) makes sure the second fix is in the
        // stored record.
        waitUntil(() -> lastRecord().getCumulativeDecrease() == 5);
        waitUntil(() -> text(R.id.tv_climbed_distance).equals("26.7m") && !text(R.id.tv_climbed_time).equals("00:00:00"));

        TrajectoryRecordDto saved = lastRecord();
        assertEquals("香山东门", saved.getStartPointName());
        assertEquals(26.69, saved.getPathLength(), 0.01); // 2 x 11.12 m x distance factor 1.2
        // Rise counts only the climb from 120 to 130.
        assertEquals(10, saved.getCumulativeRise());
        assertEquals("125m", text(R.id.tv_climbed_altitude));
        // start marker and current-position marker
        assertEquals(2, climb.aMap.getMapScreenMarkers().size());
    }
}
