/*
 * Wraps an xUtils DbManager for one entity type and gives subclasses generic save, update, delete
 * and find calls. The constructor resolves the entity class, registers itself as the upgrade
 * listener, lets the subclass fill in the config through config(), and then opens the database
 * with that config. Each data call catches DbException, prints it and reports failure as false or
 * null instead of throwing.
 */
package com.talviren.httplib.db;

import android.content.Context;

import java.util.List;

import com.talviren.httplib.http.util.TypeUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public abstract class BaseDao<T> implements DbManager.DbUpgradeListener {
    private Context context;
    private Class<T> entityClass;
    private DbManager db;

    @SuppressWarnings("unchecked")
    public BaseDao(Context context) {
        // 由子类的泛型参数得到实体类
        this.entityClass = (Class) TypeUtils.getGenericClass(getClass(), BaseDao.class);
        DbManager.DaoConfig dbConfig = new DbManager.DaoConfig();
        dbConfig.setDbUpgradeListener(this);
        this.context = context;
        // config() runs here, inside the superclass constructor and before any subclass field is
        // initialised, so implementations must rely only on their arguments.
        db = x.getDb(config(context, dbConfig));
    }

    /**
     * 配置，子类实现
     */
    protected abstract DbManager.DaoConfig config(Context context, DbManager.DaoConfig dbConfig);

    public Context getContext() {
        return context;
    }

    public DbManager getDao() {
        return db;
    }

    public Class<T> getGenericsClass() {
        return entityClass;
    }

    public boolean delete(T entity) {
        try {
            db.delete(entity);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean deleteAll() {
        try {
            getDao().delete(getGenericsClass());
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public List<T> findAll() {
        try {
            return getDao().findAll(getGenericsClass());
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null here signals a caught DbException rather than a result set.
        return null;
    }

    public T findFirst() {
        try {
            return getDao().findFirst(getGenericsClass());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        try {
            db.dropTable(getGenericsClass());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean save(T entity) {
        try {
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unlike save, this updates an existing row with the same identity instead of failing on it.
     */
    public boolean saveOrUpdate(T entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
