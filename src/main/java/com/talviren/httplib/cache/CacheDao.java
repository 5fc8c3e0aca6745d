/*
 * Keeps cached responses in a database file named cache.db under the app's cache directory, and
 * finds or removes them by the cache_key column. It relies on the database handle and entity class
 * that BaseDao sets up.
 */
package com.talviren.httplib.cache;

import android.content.Context;

import com.talviren.httplib.db.BaseDao;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CacheDao extends BaseDao<CacheEntry> {
    public CacheDao(Context context) {
        super(context);
    }

    @Override
    protected DbManager.DaoConfig config(Context context, DbManager.DaoConfig dbConfig) {
        // Version 1 is the baseline; if this number changes, BaseDao.onUpgrade drops the entity
        // table and every cached row with it.
        dbConfig.setDbDir(context.getCacheDir()).setDbName("cache.db").setDbVersion(1);
        return dbConfig;
    }

    public boolean deleteByKey(String key) {
        try {
            getDao().delete(getGenericsClass(), WhereBuilder.b("cache_key", "=", key));
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public CacheEntry findByKey(String key) {
        CacheEntry cacheEntry = null;
        try {
            cacheEntry = getDao().selector(getGenericsClass())
                    .where(WhereBuilder.b("cache_key", "=", key))
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null means either that no row matched the key or that the query threw and the error was
        // only printed.
        return cacheEntry;
    }
}
