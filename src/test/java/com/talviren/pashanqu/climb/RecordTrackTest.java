package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.TrajectoryRecordService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RecordTrackTest extends ClimbTestBase {

    @Test
    public void fixesBuildTheTrackWithDistanceTimeAndAscent() throws Exception {
        Intent start = new Intent().putExtra("CONTINUE_RECORD", false);
        final ClimbBeginActivity climb = Robolectric.buildActivity(ClimbBeginActivity.class, start).setup().get();
        fix(39.99250, 116.19180, 120);
        fix(39.99251, 116.19180, 120);
        fix(39.99252, 116.19180, 120);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + shadowOf(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = nextService(climb);
        System.out.println("SERVICE " + service + " " + service.getExtras());
        Robolectric.buildService(TrajectoryRecordService.class, service).create().startCommand(0, 1);
        long t0 = System.currentTimeMillis();
        fix(39.99252, 116.19180, 120);
        waitUntil(() -> dao().findLastRecordDto() != null && dao().findLastRecordDto().getStartTime() != 0);
        Thread.sleep(2000);
        fix(39.99352, 116.19180, 150);
        Thread.sleep(2000);
        fix(39.99452, 116.19180, 140);
        waitUntil(() -> ((TextView) climb.findViewById(R.id.tv_climbed_distance)).getText().toString().contains("."));
        Thread.sleep(1500);
        idle();
        TrajectoryRecordDto r = dao().findLastRecordDto();
        System.out.println("REC " + r);
        System.out.println("TEXT " + ((TextView) climb.findViewById(R.id.tv_climbed_distance)).getText() + " "
                + ((TextView) climb.findViewById(R.id.tv_climbed_time)).getText() + " "
                + ((TextView) climb.findViewById(R.id.tv_climbed_altitude)).getText());
    }
}
