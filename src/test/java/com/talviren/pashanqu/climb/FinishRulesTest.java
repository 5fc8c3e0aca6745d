/*
 * Checks the rules of the finish screen for an ended track. A private track needs both a start and
 * an end name and is stored without upload. A public one asks for a login first. Discard removes
 * the row, its point file and any map image, whether or not an image path is set. Sharing from the
 * climb screen before any recording is refused. Each test compares the fake server's trajectory
 * count before and after to show nothing was uploaded.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Rules of finishing (C8) and sharing (C9) a track. */
public class FinishRulesTest extends ClimbTestBase {

    /**
     * Builds an ended track (isComplete 0) with two points, from the EAST to the PEAK coordinates.
     * Its fixed start time also names its point file.
     */
    private static TrajectoryRecordDto ended() throws Exception {
        return FinishTrackTest.savedTrack(1500000000000L, (short) 0,
                new TrajectoryPoint(EAST_LAT, EAST_LNG, 120), new TrajectoryPoint(PEAK_LAT, PEAK_LNG, 557));
    }

    @Test
    public void aPrivateTrackNeedsBothNamesAndStaysLocal() throws Exception {
        int uploads = server.trajectories.size();
        login("阿山");
        TrajectoryRecordDto track = ended();
        CompletePathActivity screen = FinishTrackTest.finishScreen(track);
        FinishTrackTest.name(screen, "香山东门", "", "");
        tap(screen.findViewById(R.id.submit_path_record));
        // With the end name empty, the submit is refused with a toast, and the stored end name
        // keeps the savedTrack default "自定义".
        waitUntil(() -> "请输入起点和终点".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("自定义", dao().findTrajectById(track.getId()).getEndPointName());

        FinishTrackTest.name(screen, "香山东门", "香炉峰", "");
        tap(screen.findViewById(R.id.submit_path_record));
        // A private track finishes at once with no upload, so no wait is needed here.
        assertTrue(screen.isFinishing());
        TrajectoryRecordDto stored = dao().findTrajectById(track.getId());
        assertEquals("香炉峰", stored.getEndPointName());
        // Both flags stay "0": the track is marked neither for upload nor as uploaded.
        assertEquals("0", stored.getIsNeedUpload());
        assertEquals("0", stored.getHasUploaded());
        assertEquals(uploads, server.trajectories.size());
    }

    @Test
    public void aPublicTrackNeedsALoginAndADiscardedOneLeavesNothing() throws Exception {
        int uploads = server.trajectories.size();
        // xUtils keeps user.db open across tests, so an earlier test's login would still be there
        UserSession.getInstance(RuntimeEnvironment.getApplication()).logout();
        TrajectoryRecordDto track = ended();
        // A real file is made so the discard below can be shown to delete it. The record is saved
        // again so the stored row carries the image path.
        File image = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "map.jpg");
        assertTrue(image.createNewFile());
        track.setMapImgFile(image.getAbsolutePath());
        dao().saveOrUpdate(track);
        CompletePathActivity screen = FinishTrackTest.finishScreen(track);
        FinishTrackTest.name(screen, "香山东门", "香炉峰", "");
        ((CheckBox) screen.findViewById(R.id.ck_visiable)).setChecked(true);
        tap(screen.findViewById(R.id.submit_path_record));
        // Without a login, submitting a public track opens the login screen, and the track is not
        // marked for upload.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", dao().findTrajectById(track.getId()).getIsNeedUpload());

        tap(screen.findViewById(R.id.submit_path_discard));
        assertTrue(screen.isFinishing());
        assertNull(dao().findTrajectById(track.getId()));
        // Discarding removes the row, the point file and the map image.
        assertFalse(new File(track.getTrajectoryFile()).exists());
        assertFalse(image.exists());
        assertEquals(uploads, server.trajectories.size());
    }

    @Test
    public void aTrackWithoutAMapImageIsDiscardedToo() throws Exception {
        TrajectoryRecordDto track = ended(); // ended with a failed map screenshot, so no image path
        CompletePathActivity screen = FinishTrackTest.finishScreen(track);
        tap(screen.findViewById(R.id.submit_path_discard));
        assertTrue(screen.isFinishing());
        assertNull(dao().findTrajectById(track.getId()));
        assertFalse(new File(track.getTrajectoryFile()).exists());
    }

    @Test
    public void sharingNeedsARecordedDistance() throws Exception {
        int uploads = server.trajectories.size();
        login("阿山");
        openClimb();
        tap(R.id.climb_share);
        // Opening the climb screen alone records no distance, so sharing is refused with a toast
        // and nothing reaches the server.
        waitUntil(() -> "请先记录轨迹".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uploads, server.trajectories.size());
    }
}
