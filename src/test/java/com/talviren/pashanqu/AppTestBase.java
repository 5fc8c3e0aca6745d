package com.talviren.pashanqu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.server.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.cache.LruDiskCache;
import org.xutils.db.DbManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the replacement server runs on 127.0.0.1 and the app's hosts point at it
 * before Robolectric creates MyApp; each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final AppServer server = new AppServer();

    static {
        try {
            server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the app's hosts at this sandbox's server before Robolectric creates MyApp for the
     * class's first test (each sandbox, e.g. another graphics mode, loads this class and its server anew).
     */
    @BeforeClass
    public static void pointAppAtServer() {
        System.setProperty("pashanqu.apiUrl", server.baseUrl());
        System.setProperty("pashanqu.wxApiUrl", server.baseUrl());
        System.setProperty("pashanqu.webUrl", server.baseUrl());
    }

    /**
     * Each Robolectric test has a new application, but process-wide singletons outlive it: the
     * session, the default EventBus, xUtils' application, database and disk-cache maps and its
     * last-click time (it drops a click within 300 ms of the previous one), the climb record DAO (it
     * keeps the database of the test that first used it), and FileProvider's roots (resolved from the
     * data dir of the test that first shared a file).
     */
    @Before
    public void forgetProcessState() throws Exception {
        set(UserSession.class, "instance", null);
        set(EventBus.class, "defaultInstance", null);
        set(Class.forName("org.xutils.x$Ext"), "app", RuntimeEnvironment.getApplication());
        set(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        for (Class<?> type : new Class<?>[]{DbManagerImpl.class, LruDiskCache.class}) {
            Field map = type.getDeclaredField(type == DbManagerImpl.class ? "DAO_MAP" : "DISK_CACHE_MAP");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(null)).clear();
        }
        Field holder = Class.forName(ClimbMountainRecordDao.class.getName() + "$Holder").getDeclaredField("instance");
        holder.setAccessible(true);
        Constructor<ClimbMountainRecordDao> dao = ClimbMountainRecordDao.class.getDeclaredConstructor(Context.class);
        dao.setAccessible(true);
        holder.set(null, dao.newInstance(RuntimeEnvironment.getApplication()));
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Clicks an xUtils-bound view as a user would, after its 300 ms double-click filter. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
        idle();
    }

    /** Registers a user on the server and keeps it as the app does after a login; returns it. */
    protected UserInfoDto login(String nickname) {
        JSONObject user = server.createUser(nickname);
        UserInfoDto dto = JSON.parseObject(user.toJSONString(), UserInfoDto.class);
        UserSession.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(dto);
        return dto;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from xUtils' threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
