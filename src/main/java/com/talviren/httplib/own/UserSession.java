package com.talviren.httplib.own;

import android.content.Context;
import android.text.TextUtils;

import com.talviren.httplib.db.BaseDao;
import com.talviren.httplib.own.dto.UserInfoDto;

import org.xutils.DbManager;

/**
 * The logged-in user and its token (UserInfoDto.token, the token every API call sends), kept as
 * the one row of t_user_info so they survive a restart.
 */
public class UserSession {
    private static UserSession instance;
    private final UserDao dao;
    private UserInfoDto user;

    private UserSession(Context context) {
        dao = new UserDao(context);
        user = dao.findFirst();
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) instance = new UserSession(context.getApplicationContext());
        return instance;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return user == null ? null : user.getToken();
    }

    /**
     * Never null: without a logged-in user an empty UserInfoDto is returned.
     */
    public UserInfoDto getUserInfo() {
        return user == null ? new UserInfoDto() : user;
    }

    /**
     * Stores the user; one without a token keeps the stored token.
     */
    public synchronized void updateUserInfo(UserInfoDto userInfo) {
        if (userInfo.getToken() == null) {
            userInfo.setToken(getToken());
        }
        dao.deleteAll();
        dao.save(userInfo);
        user = userInfo;
    }

    public synchronized void logout() {
        dao.deleteAll();
        user = null;
    }

    private static class UserDao extends BaseDao<UserInfoDto> {
        UserDao(Context context) {
            super(context);
        }

        @Override
        protected DbManager.DaoConfig config(Context context, DbManager.DaoConfig dbConfig) {
            return dbConfig.setDbName("user.db").setDbVersion(1);
        }
    }
}
