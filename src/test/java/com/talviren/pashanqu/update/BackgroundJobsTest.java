/*
 * Runs the services that MainActivity starts, the way the system would: database copy and later
 * merge, server tuning values, and upload of unsent records. `runStarted` pulls a started intent
 * of a given service type and handles it synchronously. Before each test the record DAO singleton
 * is rebuilt on the current application. The upload tests build unsent records with
 * `storeUnsentRecords` and count what is left with `unsent`; those records are one track, one
 * summit climb and one reported peak.
 */
package com.talviren.pashanqu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.OverallResponse;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.base.UiConstants;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.climb.db.ReportAddressDto;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.db.CityDao;
import com.talviren.pashanqu.db.MountainPointDao;
import com.talviren.pashanqu.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A2-A4: the services MainActivity starts, run as the system would run them. */
public class BackgroundJobsTest extends AppTestBase {

    /**
     * The current test's application, used for database paths, files and the DAO.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshRecordDb() throws Exception {
        // The record DAO is a process-wide singleton; give it this test's application.
        Field holder = Class.forName(ClimbMountainRecordDao.class.getName() + "$Holder").getDeclaredField("instance");
        holder.setAccessible(true);
        // The constructor is private and the holder field is static, hence setAccessible and set
        // with a null target.
        Constructor<ClimbMountainRecordDao> dao = ClimbMountainRecordDao.class.getDeclaredConstructor(Context.class);
        dao.setAccessible(true);
        holder.set(null, dao.newInstance(app));
    }

    /** Waits until the app started the service, then runs that intent as the system would. */
    private <T extends IntentService> void runStarted(Class<T> type) throws Exception {
        // Drains every started service intent and keeps the last one of the requested type; the
        // one-element array lets the lambda record it.
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) started[0] = i;
            }
            return started[0] != null;
        });
        Robolectric.buildIntentService(type, started[0]).create().handleIntent();
    }

    private List<String> summitsNear(double lat, double lng) {
        List<String> titles = new ArrayList<>();
        // Searches a box 0.01 degrees each way around the point, e.g. 39.9856 to 40.0056 for
        // latitude 39.9956, and passes "1" through unchanged.
        for (MountainPoint p : new MountainPointDao(app).findNearbyPoints(new LatLng(lat, lng), lat - 0.01, lng - 0.01, lat + 0.01, lng + 0.01, "1")) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    @Test
    public void firstStartCopiesTheDatabasesAndANewerLibraryIsMergedADayLater() throws Exception {
        // Setting up MainActivity starts UpdateDataService; running it copies tumao3.db, which
        // holds the cities and summits queried below.
        Robolectric.buildActivity(MainActivity.class).setup();
        runStarted(UpdateDataService.class);
        assertTrue(app.getDatabasePath("tumao3.db").exists());
        assertTrue(new CityDao(app).queryCities("city", "province = ?", new String[]{"山东省"}, null, null).contains("泰安市"));
        assertTrue(summitsNear(39.9956, 116.1790).contains("香炉峰"));

        // Records the version check as made 24 hours ago, then adds a new summit on the server;
        // the ACTION_UPDATE run must merge it into the local summits.
        SharedPrefsHelper.saveVersionInfo(app, System.currentTimeMillis() - 24 * 3600 * 1000L, SharedPrefsHelper.getAppVersion(app));
        server.addPoint(JSON.parseObject("{id:9001,mountainId:1,mountainTitle:'香山',title:'西山晴雪',latitude:39.9985,"
                + "longitude:116.1830,precision:80,altitude:480,isTop:1}"));
        Robolectric.buildIntentService(UpdateDataService.class, new Intent("ACTION_UPDATE")).create().handleIntent();
        waitUntil(() -> summitsNear(39.9985, 116.1830).contains("西山晴雪"));
    }

    @Test
    public void serverTuningIsReadIntoUiConstants() throws Exception {
        // The static values are saved here and restored in finally, and the server values are
        // reset to 0, so later tests see the defaults.
        int interval = UiConstants.intervalPoint;
        double factor = UiConstants.pathParam;
        server.overall.put("intervalPoint", 7);
        server.overall.put("pathParam", 1.1);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            runStarted(ObtainSystemPropService.class);
            waitUntil(() -> UiConstants.intervalPoint == 7);
            assertEquals(1.1, UiConstants.pathParam, 0);
        } finally {
            server.overall.put("intervalPoint", 0);
            server.overall.put("pathParam", 0);
            UiConstants.intervalPoint = interval;
            UiConstants.pathParam = factor;
        }
    }

    private static ClimbMountainRecordDao dao() {
        return ClimbMountainRecordDao.getInstance();
    }

    /**
     * Sums the three kinds of record that still wait for upload; 3 right after storeUnsentRecords,
     * 0 once all are accepted.
     */
    private static int unsent() {
        return dao().getHasNotUploadedRecord().size() + dao().getHasNotUploadTopRecored().size()
                + dao().getHasNotUploadReportTopRecord().size();
    }

    /** A finished track to upload, a summit record (香山东门 → 香炉峰) and a reported peak, all unsent. */
    private void storeUnsentRecords() throws Exception {
        // The track starts two hours ago and lasts one hour; its file holds a single point as a
        // JSON array.
        long t0 = System.currentTimeMillis() - 2 * 3600 * 1000L;
        File track = new File(app.getFilesDir(), "track.json");
        Files.write(track.toPath(), "[[39.9925,116.1918,120]]".getBytes());
        TrajectoryRecordDto path = new TrajectoryRecordDto();
        path.setIsComplete((short) 0);
        path.setIsNeedUpload("1");
        path.setStartPointName("香山东门");
        path.setStartTime(t0);
        path.setEndTime(t0 + 3600 * 1000L);
        path.setCostTime(3600);
        path.setPathLength(2500);
        path.setTrajectoryFile(track.getPath());
        dao().saveOrUpdate(path);
        ClimbMountainTopDto top = new ClimbMountainTopDto();
        top.setMountainId(1);
        top.setStartPointId(1);
        top.setEndPointId(3);
        top.setStartDatetime(t0);
        top.setEndDatetime(t0 + 3000 * 1000L);
        top.setDuration(3000);
        top.setCreateTime(t0);
        dao().saveOrUpdate(top);
        // Report type 1 is what the server stores as top 1 in the place row.
        ReportAddressDto report = new ReportAddressDto();
        report.setLatitude(39.9970);
        report.setLongitude(116.1800);
        report.setReportType((short) 1);
        report.setMountainName("香山");
        report.setPointName("无名峰");
        dao().saveOrUpdate(report);
    }

    private static JSONObject last(List<JSONObject> rows) {
        return rows.get(rows.size() - 1);
    }

    @Test
    public void unsentRecordsAreUploadedWhenTheNetworkComesBack() throws Exception {
        UserInfoDto me = login("补传者");
        storeUnsentRecords();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The connectivity broadcast makes the app start UploadRecordService, which runStarted
        // then runs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStarted(UploadRecordService.class);
        waitUntil(() -> unsent() == 0);

        JSONObject path = last(server.trajectories);
        assertEquals(me.getOpenId(), path.getString("openId"));
        assertEquals(3600, path.getIntValue("costTime"));
        assertNotNull(path.getString("trajectoryFileUrl"));
        // The track's server id is written back to the local record once it is accepted.
        assertEquals(path.getIntValue("id"), dao().findLastRecordDto().getServerId());
        JSONObject climb = last(server.climbs);
        assertEquals(me.getOpenId(), climb.getString("openId"));
        assertEquals(3, climb.getIntValue("endPointId"));
        JSONObject place = last(server.places);
        assertEquals("无名峰", place.getString("userInputPointTitle"));
        assertEquals(1, place.getIntValue("top"));
    }

    @Test
    public void onlyAcceptedUploadsAreMarked() throws Exception {
        UserInfoDto me = login("过期者");
        storeUnsentRecords();
        JSONObject account = last(server.users);
        account.put("token", "signed-in-elsewhere"); // the server answers 登录超时
        // Counting only requests after this index, the wait looks for three answers with reCode 2,
        // one for each record kind; the list is copied before reading it.
        int before = server.requests.size();
        Robolectric.buildIntentService(UploadRecordService.class, new Intent("ACTION_UPLOAD")).create().handleIntent();
        waitUntil(() -> {
            List<JSONObject> sent = new ArrayList<>(server.requests);
            return sent.subList(before, sent.size()).stream().filter(r -> "2".equals(r.getString("reCode"))).count() == 3;
        });
        // A later request's answer reaches the main thread after the three refusals did.
        final boolean[] later = {false};
        // Answers reach the main thread in order, so once this callback has run the three refusals
        // have been handled and the count below is final.
        DynamicService.getSystemApi().getOverallProperty(new ResultCallback<OverallResponse>((Activity) null) {
            @Override
            public void onResultSuccess(OverallResponse response, boolean fromCache) {
                later[0] = true;
            }
        });
        waitUntil(() -> later[0]);
        assertEquals(3, unsent());

        // Restoring the matching token lets the next run upload all three records.
        account.put("token", me.getToken());
        Robolectric.buildIntentService(UploadRecordService.class, new Intent("ACTION_UPLOAD")).create().handleIntent();
        waitUntil(() -> unsent() == 0);
    }
}
