/*
 * Drives the summit certificate screen end to end against the test server from ClimbTestBase. A
 * locally stored summit and its mountain point open the screen, which uploads the record and then
 * offers share, post and delete. The first test runs these in order, because the post button only
 * shows after the upload and the delete finishes the screen, so it has to come last. The second
 * test empties the summit sayings in the local text database and checks that picking one then
 * returns nothing.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.db.RandomTextDao;
import com.talviren.pashanqu.home.activity.SubmitDynamicActivity;
import com.talviren.pashanqu.mine.activity.SuccessSummitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CertificateTest extends ClimbTestBase {

    @Test
    public void aNewSummitIsUploadedThenPostedSharedAndDeleted() throws Exception {
        UserInfoDto me = login("登顶者");
        ClimbMountainTopDto top = SummitRecordTest.localSummit("香山", "香炉峰", 420, 180.5);
        MountainPoint point = new MountainPoint();
        point.setMountainTitle("香山");
        point.setMountainFullTitle("北京香山");
        point.setTitle("香炉峰");
        point.setCityTitle("北京");
        point.setAltitude(557);
        // as the climb screen opens it after a summit
        Intent summit = new Intent().putExtra("TOP_RECORD", top).putExtra("MOUNTAIN_POINT", point);
        SuccessSummitActivity certificate = Robolectric.buildActivity(SuccessSummitActivity.class, summit).setup().get();
        final View post = certificate.findViewById(R.id.summit_dynamic);
        // The post button turning visible is the signal that the upload finished, so the server's
        // climb list is read only after this wait.
        waitUntil(() -> post.getVisibility() == View.VISIBLE);
        // The newest climb the server received is taken as this summit's upload, and its id is
        // kept for the deletion check at the end.
        JSONObject sent = server.climbs.get(server.climbs.size() - 1);
        assertEquals(me.getOpenId(), sent.getString("openId"));
        assertEquals(71, sent.getIntValue("endPointId"));
        // The 180.5 passed to localSummit comes back as 180 from getIntValue.
        assertEquals(180, sent.getIntValue("calorie"));
        // Once the server holds the summit, no local summit is left marked as waiting for upload.
        assertEquals(0, dao().getHasNotUploadTopCount());
        assertEquals("北京香山", ((TextView) certificate.findViewById(R.id.mountain_name)).getText().toString());
        assertEquals("登顶者", ((TextView) certificate.findViewById(R.id.tv_user_name)).getText().toString());

        tap(certificate.findViewById(R.id.success_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // The sheet is dismissed so that the latest dialog seen by the delete step is the
        // confirmation and not this sheet.
        ShadowDialog.getLatestDialog().dismiss();

        tap(post);
        Intent dynamic = shadowOf(certificate).getNextStartedActivity();
        assertEquals(SubmitDynamicActivity.class.getName(), dynamic.getComponent().getClassName());
        // The label is the point's full mountain title with a leading "#".
        assertEquals("#北京香山", dynamic.getStringExtra("LABEL_NAME_FROM_CLIMB_TOP"));

        tap(certificate.findViewById(R.id.record_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the deletion finishes the screen, and afterwards both the server copy and the
        // local record are expected to be gone.
        waitUntil(certificate::isFinishing);
        assertTrue(server.climbs.stream().noneMatch(c -> c.getIntValue("id") == sent.getIntValue("id")));
        assertTrue(dao().getLocalTopRecordWithUncompleted().isEmpty());
    }

    @Test
    public void noSummitSayingPicksNothing() {
        SQLiteDatabase texts = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("tumao3.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Removes every saying flagged is_top=1, which is the kind the certificate asks for by
        // passing "1".
        texts.delete("config_text", "is_top=?", new String[]{"1"});
        texts.close();
        // as the certificate asks for its saying
        assertTrue(new RandomTextDao(RuntimeEnvironment.getApplication()).pickRandomText("1").isEmpty());
    }
}
