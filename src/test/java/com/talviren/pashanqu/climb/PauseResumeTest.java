/*
 * Pauses and resumes a matched record and checks that neither time nor distance moves while
 * paused, and that both move again after resuming.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;

import com.talviren.pashanqu.R;

import org.junit.Test;

public class PauseResumeTest extends ClimbTestBase {

    @Test
    public void pausedTimeAndDistanceStopAndGoOnAfterResume() throws Exception {
        startMatchedRecord();
        walk(EAST_LAT + 0.0001, EAST_LNG, 120);
        // 0.0001° north is 11.12 m, and times 1.2 that is 13.3m.
        waitUntil(() -> text(R.id.tv_climbed_distance).equals("13.3m"));

        tap(R.id.pause_climb);
        waitUntil(() -> lastRecord().getIsPause() == 1);
        Thread.sleep(1200); // a tick already running may still land
        idle();
        String pausedAt = text(R.id.tv_climbed_time);
        walk(EAST_LAT + 0.0002, EAST_LNG, 120); // walked while paused: not counted
        // A full second passes, so the clock would have ticked had it not stopped.
        Thread.sleep(1000);
        idle();
        assertEquals(pausedAt, text(R.id.tv_climbed_time));
        assertEquals("13.3m", text(R.id.tv_climbed_distance));

        tap(R.id.pause_climb);
        waitUntil(() -> lastRecord().getIsPause() == 0);
        walk(EAST_LAT + 0.0003, EAST_LNG, 120);
        // It is 26.7m, not 40.0m, because distance goes on from the point reached while paused.
        // Only the last 0.0001° step is added.
        waitUntil(() -> text(R.id.tv_climbed_distance).equals("26.7m") && !text(R.id.tv_climbed_time).equals(pausedAt));
    }
}
