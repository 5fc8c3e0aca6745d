package com.talviren.pashanqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.climb.db.ReportAddressDto;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.update.UpdateDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every activity of the manifest opens, logged in, with the extras its callers pass. */
public class ActivitiesTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Intent> intents = new LinkedHashMap<>();

    private Intent open(String activity, Object... extras) {
        Intent intent = new Intent().setClassName(app, "com.talviren.pashanqu." + activity);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (boolean) v);
            else if (v instanceof ArrayList) intent.putStringArrayListExtra((String) extras[i], (ArrayList<String>) v);
            else if (v instanceof android.os.Parcelable) intent.putExtra((String) extras[i], (android.os.Parcelable) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        intents.put(activity, intent);
        return intent;
    }

    /** A finished climb as the record service saves it: points in files/<start>.json, the row in the local DB. */
    private TrajectoryRecordDto savedClimb() throws Exception {
        long start = System.currentTimeMillis() - 3600000;
        File file = new File(app.getFilesDir(), start + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(Arrays.asList(new TrajectoryPoint(36.2137, 117.1214, 190),
                    new TrajectoryPoint(36.2350, 117.1100, 900), new TrajectoryPoint(36.2563, 117.1007, 1545))).getBytes());
        }
        TrajectoryRecordDto r = new TrajectoryRecordDto();
        r.setProvince("山东省");
        r.setCity("泰安市");
        r.setStartMountainName("泰山");
        r.setStartMountainId(2);
        r.setStartPointId(4);
        r.setStartPointName("红门");
        r.setStartPointAltitude(190);
        r.setStartPointLatitude(36.2137);
        r.setStartPointLongitude(117.1214);
        r.setStartTime(start);
        r.setIsVisible((short) 1);
        r.setTrajectoryFile(file.getAbsolutePath());
        r.setEndPointName("自定义");
        r.setEndPointAltitude(1545);
        r.setEndPointLatitude(36.2563);
        r.setEndPointLongitude(117.1007);
        r.setEndTime(start + 3600000);
        r.setCostTime(3600);
        r.setPathLength(5200);
        r.setCumulativeRise(1355);
        r.setAverageVelocity(5200.0 / 3600 * 3.6);
        ClimbMountainRecordDao.getInstance().saveOrUpdate(r);
        return r;
    }

    @Test
    public void everyDeclaredActivityOpensWithItsCallersExtras() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // The databases the app's first start copied from its assets.
        Robolectric.buildIntentService(UpdateDataService.class, new Intent("ACTION_UPDATE")).create().handleIntent();
        JSONObject other = server.createUser("山友乙");
        String otherId = other.getString("openId"), tok = other.getString("token");
        server.call("/client/dynamic/publish", "token", tok, "dynamicDetail", "今天登顶泰山", "labels", "-1", "labelName", "#泰山");
        JSONObject dynamic = server.dynamics.get(server.dynamics.size() - 1);
        int labelId = dynamic.getJSONArray("labels").getIntValue(0);
        int pathId = server.call("/client/trajectory/data/up", "token", tok, "province", "山东省", "city", "泰安市",
                "startPointName", "红门", "endPointName", "玉皇顶", "startTime", System.currentTimeMillis() - 7200000,
                "endTime", System.currentTimeMillis() - 3600000, "costTime", 3600, "pathLength", 5200, "isComplete", 0,
                "isVisible", 1, "trajectoryFile", "[{\"latitude\":36.2137,\"longitude\":117.1214,\"altitude\":190}]".getBytes())
                .getIntValue("id");
        login("山友甲");
        TrajectoryRecordDto climb = savedClimb();
        ClimbMountainTopDto top = new ClimbMountainTopDto();
        top.setMountainId(2);
        top.setMountainName("泰山");
        top.setStartPointId(4);
        top.setStartPointName("红门");
        top.setStartDatetime(climb.getStartTime());
        top.setEndPointId(5);
        top.setEndPointName("玉皇顶");
        top.setEndDatetime(climb.getEndTime());
        top.setDuration(climb.getEndTime() - climb.getStartTime());
        top.setAltitude(1545);
        top.setUpSum(1355);
        top.setCalorie(540);
        ClimbMountainRecordDao.getInstance().saveOrUpdate(top);
        MountainPoint summit = new MountainPoint();
        summit.setId(5);
        summit.setMountainId(2);
        summit.setMountainTitle("泰山");
        summit.setMountainFullTitle("山东泰山");
        summit.setTitle("玉皇顶");
        summit.setCityTitle("泰安市");
        summit.setAltitude(1545);
        summit.setIsTop(1);
        ReportAddressDto begin = new ReportAddressDto(4, "红门", 35);
        begin.setReportType((short) 16);
        ReportAddressDto peak = new ReportAddressDto(5, "玉皇顶", 40);
        peak.setReportType((short) 32);
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(other.getString("headImgUrl")));

        open("MainActivity");
        open("TestActivity");
        open("climb.ClimbBeginActivity", "CONTINUE_RECORD", false);
        open("climb.ClimbPeakPointActivity");
        open("climb.CompletePathActivity", "TRAJECT_RECORD", climb);
        open("climb.GpsSignalActivity");
        open("climb.ReportBeginLocalActivity", "REPORT_BEGIN_POINT", begin);
        open("climb.ReportPeakLocalActivity", "REPORT_TOP_POINT", peak);
        open("his.HisInfoActivity", "OTHER_USER_OPENID", otherId, "OTHER_USER_NAME", "山友乙");
        open("his.HisOpenPathActivity", "OTHER_USER_OPENID", otherId);
        open("his.HisPrivateActivity", "OTHER_USER_OPENID", otherId, "PATH_FIND_USER_NAME", "山友乙", "FLAG_IS_DELETE", "0");
        open("home.activity.AddLabelActivity");
        open("home.activity.PathDetailActivity", "PATH_FIND_ID", pathId);
        open("home.activity.PathSearchActivity");
        open("home.activity.PathSearchResultActivity", "PATH_FIND_ID", "", "PATH_SELECTED_PROVINCE", "山东省",
                "PATH_SELECTED_CITY", "泰安市", "PATH_FIND_KEYWORD", "", "PATH_FIND_USER_NAME", "");
        open("home.activity.PictureShowActivity", "BIG_PIC_URL", pictures, "BIG_PIC_URL_POSITION", 0);
        open("home.activity.PraiseListActivity", "DYNAMIC_ID", dynamic.getIntValue("id"), "PRAISE_TOTAL", 0);
        open("home.activity.PublicInfoActivity", "LABEL_NAME", "#泰山", "LABEL_ID", labelId);
        open("home.activity.SearchDynamicResultActivity", "USER_NICK_NAME", "山友", "USER_PROVINCE_NAME", "",
                "USER_CITY_NAME", "", "USER_SEX_TYPE", "", "USER_DYNAMIC_LABEL", String.valueOf(labelId));
        open("home.activity.SearchTourDynamicActivity");
        open("home.activity.SubmitDynamicActivity", "LABEL_NAME_FROM_CLIMB_TOP", "#泰安市泰山");
        open("home.activity.TrendsInfoActivity", "DYNAMIC_ID", dynamic.getIntValue("id"), "DYNAMIC_USER_NAME", "山友乙",
                "DYNAMIC_DETAIL", "今天登顶泰山", "DYNAMIC_IS_MINE", false);
        open("login.LoginActivity");
        open("mine.activity.AboutActivity");
        open("mine.activity.CollectedPathActivity");
        open("mine.activity.FeedbackActivity");
        open("mine.activity.MineActivity");
        open("mine.activity.MyDynamicActivity", "USER_NICK_NAME", "", "OTHER_USER_OPENID", "");
        open("mine.activity.MyFansActivity");
        open("mine.activity.MyFocusActivity");
        open("mine.activity.MySportPathActivity");
        open("mine.activity.MySummitRecordActivity");
        open("mine.activity.SavedPathActivity");
        open("mine.activity.SetActivity");
        open("mine.activity.SuccessSummitActivity", "TOP_RECORD", top, "MOUNTAIN_POINT", summit);
        open("mine.activity.message.MessageActivity");
        open("mine.activity.message.PrivateMessageActivity");
        open("mine.activity.message.ReceivePraiseActivity");
        open("mine.activity.message.ReplyActivity");
        open("mine.activity.message.SystemMessageActivity");
        open("mine.activity.path.CompleteDetailRecordActivity", "TRAJECT_RECORD", climb);
        open("mine.activity.path.FollowPathActivity", "TRAJECT_RECORD", climb);
        open("mine.activity.set.ChooseCityActivity", "SELECTED_PROVINCE", "山东省");
        open("mine.activity.set.ChooseGenderActivity");
        open("mine.activity.set.ChooseProvinceActivity");
        open("mine.activity.set.NickNameActivity");
        open("mine.activity.set.PersonalSetActivity");
        open("mine.activity.set.SignalActivity");
        open("wxapi.WXEntryActivity", "wx_app_id", "YOUR_WX_APP_ID", "wx_err_code", 0, "wx_transaction", "webpage1");

        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            String name = info.name.substring("com.talviren.pashanqu.".length());
            Intent intent = intents.containsKey(name) ? intents.get(name) : new Intent().setClassName(app, info.name);
            try {
                @SuppressWarnings("unchecked")
                ActivityController<Activity> controller = Robolectric.buildActivity(
                        (Class<Activity>) Class.forName(info.name), intent).setup();
                for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
                    idle();
                }
                controller.pause().stop().destroy();
                idle();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(name + ": " + e);
            }
        }
        assertEquals(declared.length, intents.size());
        assertEquals("", String.join("\n", failed));
    }
}
