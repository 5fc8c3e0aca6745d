/*
 * Tests of MySummitRecordActivity, which totals the user's summits from the server and the local
 * database. It shows them on uploaded and unuploaded pages and opens each one as a
 * SuccessSummitActivity certificate. localSummit stores an unuploaded summit, and firstRow finds
 * the first row on the page being shown. The tests check the totals, both kinds of certificate,
 * that opening a local summit uploads nothing and refuses sharing, that the screen can be
 * destroyed during a reload, and that UploadedTopAdapter clears a reused row's duration.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.MountTrackDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.mine.activity.MySummitRecordActivity;
import com.talviren.pashanqu.mine.activity.SuccessSummitActivity;
import com.talviren.pashanqu.mine.adapter.UploadedTopAdapter;
import com.talviren.pashanqu.mine.fragment.MyUnuploadedTopRecordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class SummitRecordTest extends ClimbTestBase {

    /**
     * Base time in milliseconds for the summits' start and create times.
     */
    static final long T0 = 1500000000000L;

    /** A summit kept locally as BaseClimbActivty keeps it, not yet uploaded. */
    static ClimbMountainTopDto localSummit(String mountain, String peak, int upSum, double calorie) {
        // Start and end are 5400000 ms (90 minutes) apart, the same value as duration.
        ClimbMountainTopDto top = new ClimbMountainTopDto();
        top.setMountainId(7);
        top.setMountainName(mountain);
        top.setStartPointId(70);
        top.setStartPointName("南门");
        top.setStartDatetime(T0);
        top.setEndPointId(71);
        top.setEndPointName(peak);
        top.setEndDatetime(T0 + 5400000);
        top.setDuration(5400000);
        top.setCreateTime(T0);
        top.setUpSum(upSum);
        top.setCalorie(calorie);
        // The value saveOrUpdate returns is stored as the summit's id.
        top.setId(dao().saveOrUpdate(top));
        return top;
    }

    @Test
    public void totalsAddLocalAndServerSummitsAndEachOpensItsCertificate() throws Exception {
        UserInfoDto me = login("登山客");
        JSONObject peak = new JSONObject();
        peak.put("id", 901);
        peak.put("mountainId", 90);
        peak.put("title", "摩星岭");
        peak.put("mountainTitle", "白云山");
        peak.put("cityTitle", "广州");
        peak.put("altitude", 382);
        peak.put("startAltitude", 50);
        // Registers the summit point that the upload below names as endPointId 901; its titles and
        // altitude appear later on the certificate.
        server.addPoint(peak);
        // climbingId from the reply is the server id the certificate intent must carry.
        int id = server.call("/client/climbing/data/upload", "token", me.getToken(), "mountainId", 90, "startPointId", 0,
                "startDatetime", T0, "endPointId", 901, "endDatetime", T0 + 3600000, "duration", 3600000, "calorie", 300).getIntValue("climbingId");
        localSummit("香山", "香炉峰", 200, 150);

        MySummitRecordActivity activity = Robolectric.buildActivity(MySummitRecordActivity.class).setup().get();
        final TextView count = activity.findViewById(R.id.climb_top_num);
        // 2 means one server summit and one local summit.
        waitUntil(() -> "2".equals(count.getText().toString()));
        assertEquals("532", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());
        // Energy adds the calories: 300 from the server summit plus 150 from the local one gives
        // 450.
        assertEquals("450", ((TextView) activity.findViewById(R.id.tv_energy_cost)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.sticklayout_nav_view);
        // Tab 0 is the unuploaded page; its label counts the one local summit.
        assertEquals("未上传(1)", tabs.getTabAt(0).getText().toString());

        // the uploaded page: its record opens as a certificate with the summit's altitude
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View row = firstRow(activity);
        assertEquals("摩星岭", ((TextView) row.findViewById(R.id.mountain_name)).getText().toString());
        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessSummitActivity.class.getName(), open.getComponent().getClassName());
        // The certificate receives the summit as a parcelable extra, and its server id matches the
        // upload's climbingId.
        assertEquals(id, ((ClimbMountainTopDto) open.getParcelableExtra("TOP_RECORD")).getServerId());
        SuccessSummitActivity certificate = Robolectric.buildActivity(SuccessSummitActivity.class, open).setup().get();
        assertEquals("白云山", ((TextView) certificate.findViewById(R.id.mountain_name)).getText().toString());
        // The altitude shown is the point's 382 from addPoint.
        assertEquals("海拔382米", ((TextView) certificate.findViewById(R.id.tv_altitude)).getText().toString());
        // Records the server's climb count so the local certificate can be shown to upload
        // nothing.
        int climbs = server.climbs.size();

        // the local page: its record opens without upload, and its certificate can't be shared yet
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        firstRow(activity).performClick();
        SuccessSummitActivity local = Robolectric.buildActivity(SuccessSummitActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Sharing a local summit is refused with a toast.
        tap(local.findViewById(R.id.success_share));
        waitUntil(() -> "登顶记录上传后才能分享".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, local.findViewById(R.id.summit_dynamic).getVisibility());
        // Opening the local certificate left the server's climbs unchanged.
        assertEquals(climbs, server.climbs.size());
    }

    @Test
    public void leavingWhileTheLocalListReloadsClosesCleanly() throws Exception {
        login("登山客");
        localSummit("香山", "香炉峰", 200, 150);
        ActivityController<MySummitRecordActivity> controller = Robolectric.buildActivity(MySummitRecordActivity.class).setup();
        // The same reload-then-destroy sequence as in SportPathTest, run on the summit screen's
        // unuploaded page.
        SportPathTest.reloadLocalPage(controller.get(), MyUnuploadedTopRecordFragment.class);
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void aRowReusedForASummitWithoutEndTimeShowsNoDuration() {
        // confirmed has an end time 90 minutes after its start; unconfirmed has none.
        MountTrackDto confirmed = new MountTrackDto(), unconfirmed = new MountTrackDto();
        confirmed.setStartDatetime(T0);
        confirmed.setEndDatetime(T0 + 5400000);
        unconfirmed.setStartDatetime(T0);
        UploadedTopAdapter adapter = new UploadedTopAdapter(RuntimeEnvironment.getApplication());
        adapter.addItems(Arrays.asList(confirmed, unconfirmed));
        // One holder is created for view type 0 and bound twice, first to confirmed and then to
        // unconfirmed, as a RecyclerView reuses rows.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Binding unconfirmed must clear the duration text set by the earlier bind; otherwise the
        // row would show confirmed's duration.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_cost_time)).getText().toString());
    }

    /**
     * The same lookup as SportPathTest.firstRow, but on summit_list and keyed on mountain_name. It
     * throws AssertionError if no row is laid out.
     */
    static View firstRow(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.sticklayout_main_view);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = page.getView().findViewById(R.id.summit_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.mountain_name) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row");
    }
}
