package com.talviren.httplib.cache;

import android.content.Context;

public class CacheManager {
    private static CacheManager instance;
    private CacheDao cacheDao;

    public CacheManager(Context context) {
        cacheDao = new CacheDao(context);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) instance = new CacheManager(context);
        return instance;
    }

    /**
     * 获取缓存
     *
     * @param cacheKey 缓存键
     * @return entity
     */
    public CacheEntry get(String cacheKey, Object... params) {
        // 拼接 params 作为 cacheKey 的后缀
        if (params != null && params.length > 0) {
            // The key is cacheKey plus "_" and each param, so "/a" with params 1 and "x" becomes
            // "/a_1_x"; put builds it the same way.
            StringBuilder builder = new StringBuilder();
            for (Object param : params) {
                builder.append("_").append(param);
            }
            cacheKey += builder.toString();
        }
        return cacheDao.findByKey(cacheKey);
    }

    /**
     * 储存缓存
     *
     * @param response 返回
     * @param cacheKey 缓存键
     * @param params   参数
     * @return 是否成功
     */
    public boolean put(String response, String cacheKey, Object... params) {
        // 拼接 params 作为 cacheKey 的后缀
        if (params != null && params.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object param : params) {
                builder.append("_").append(param);
            }
            cacheKey += builder.toString();
        }
        // Deleting first leaves one row per key; the delete result is ignored and only the save
        // result is returned.
        cacheDao.deleteByKey(cacheKey);
        return cacheDao.saveOrUpdate(new CacheEntry(cacheKey, response));
    }
}
