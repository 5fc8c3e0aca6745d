/*
 * Creates one instance of each API class when the class is initialized and hands that same
 * instance out from every getter, so all callers share them.
 */
package com.talviren.httplib.own;

import com.talviren.httplib.own.api.ClimbingApi;
import com.talviren.httplib.own.api.DynamicApi;
import com.talviren.httplib.own.api.SystemApi;
import com.talviren.httplib.own.api.TrajectoryApi;
import com.talviren.httplib.own.api.UserApi;
import com.talviren.httplib.own.api.WechatLoginApi;

/**
 * The app's way to the server: one instance of each API class.
 */
public final class DynamicService {
    /**
     * The fields are static final, so the getters never create new API objects and any state an
     * API object holds is shared across the app.
     */
    private static final UserApi USER_API = new UserApi();
    private static final DynamicApi DYNAMIC_API = new DynamicApi();
    private static final TrajectoryApi TRAJECTORY_API = new TrajectoryApi();
    private static final ClimbingApi CLIMBING_API = new ClimbingApi();
    private static final SystemApi SYSTEM_API = new SystemApi();
    private static final WechatLoginApi WECHAT_LOGIN_API = new WechatLoginApi();

    public static UserApi getUserApi() {
        return USER_API;
    }

    public static DynamicApi getDynamicApi() {
        return DYNAMIC_API;
    }

    public static TrajectoryApi getTrajectoryApi() {
        return TRAJECTORY_API;
    }

    public static ClimbingApi getClimbingApi() {
        return CLIMBING_API;
    }

    public static SystemApi getSystemApi() {
        return SYSTEM_API;
    }

    public static WechatLoginApi getWechatLoginApi() {
        return WECHAT_LOGIN_API;
    }
}
