/*
 * Keeps climb data in the xUtils database climb_record.db: trajectory records, per-climb top
 * records and report addresses. The private constructor opens the database once through the
 * Holder, and all queries share that DbManager. Each query catches its DbException, prints it and
 * returns a fallback instead of throwing: null from single-record and findALL lookups, an empty
 * list from the other list queries, 0 from counts and sums, false from deletes, and -1 from
 * saveOrUpdate of a top record. Passing true to orderBy sorts descending, so findFirst picks the
 * newest or highest row.
 */
package com.talviren.pashanqu.climb.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 轨迹Dao
 */
public class ClimbMountainRecordDao implements DbManager.DbUpgradeListener {
    private DbManager db = null;
    /**
     * When a stored database file has a different version, onUpgrade runs and drops the tables
     * listed there.
     */
    private final int dbVersion = 3;

    private ClimbMountainRecordDao(Context context) {
        // 首先检查数据库文件是否存在，不存在的话先创建文件夹
        File file = context.getDatabasePath("climb_record.db");
        if (!file.exists()) {
            file.mkdirs();
        }
        DbManager.DaoConfig config = new DbManager.DaoConfig();
        config.setDbName("climb_record.db") // 创建数据库的名称
                .setDbDir(file) // 数据库文件路径
                .setDbVersion(dbVersion) // 数据库版本
                .setDbUpgradeListener(this);
        db = x.getDb(config); // 获得dbManager实例
    }

    /**
     * The instance is built on the first call, with MyApp's application object as context; JVM
     * class initialisation ensures a single instance even when first calls run concurrently.
     */
    public static ClimbMountainRecordDao getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        // 如果类中有多个static Field, 在初始化一个static Field的时候, 虚拟机会去初始化这个类的所有其它static
        // Field
        // 放在单独的Holder中, 只有在getInstance的时候才会调用该内部类的static field instance
        private static ClimbMountainRecordDao instance = new ClimbMountainRecordDao(MyApp.getInstance());
    }

    /**
     * Removes every trajectory row but not the trajectory files on disk;
     * deleteTrajectRecordById(TrajectoryRecordDto) removes the file as well.
     */
    public void deleteAllPathRecord() {
        try {
            db.delete(TrajectoryRecordDto.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllTopRecord() {
        try {
            db.delete(ClimbMountainTopDto.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every record with endPointId 0 for this start point and mountain whose startDatetime
     * is at or after startTime; the sort order does not affect what is deleted, and an empty match
     * does nothing.
     */
    public void deleteRepeatStartPointRecord(long startTime, int mountId, int startId) {
        try {
            List<ClimbMountainTopDto> list = db.selector(ClimbMountainTopDto.class).where("startPointId", "=", startId).and("mountainId", "=", mountId).and("startDatetime", ">=", startTime).and("endPointId", "=", 0).orderBy("startDatetime", true).findAll();
            if (list != null && !list.isEmpty()) {
                for (ClimbMountainTopDto dto : list) {
                    db.delete(dto);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids of 0 or below return false without touching the database; a positive id returns true
     * even when no row had that id.
     */
    public boolean deleteTopRecordById(int id) {
        try {
            if (id > 0) {
                db.deleteById(ClimbMountainTopDto.class, id);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteTrajectRecordById(int id) {
        try {
            db.deleteById(TrajectoryRecordDto.class, id);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the row, then the file named by trajectoryFile if it exists; the result of
     * File.delete is not checked, so true means only that the row deletion did not throw.
     */
    public boolean deleteTrajectRecordById(TrajectoryRecordDto dto) {
        try {
            db.deleteById(TrajectoryRecordDto.class, dto.getId());
            if (!TextUtils.isEmpty(dto.getTrajectoryFile())) {
                File file = new File(dto.getTrajectoryFile());
                if (file.exists()) {
                    file.delete();
                }
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the first row whose server_id matches, together with its file; returns false when no
     * row matches or the lookup fails.
     */
    public boolean deleteTrajectRecordByServerId(int serverId) {
        try {
            TrajectoryRecordDto record = db.selector(TrajectoryRecordDto.class).where("server_id", "=", serverId).findFirst();
            if (record != null) {
                return deleteTrajectRecordById(record);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns rows with isComplete 0, newest endTime first, or null on failure.
     */
    public List<TrajectoryRecordDto> findALLCompletedTrajectoryRecord() {
        List<TrajectoryRecordDto> list = null;
        try {
            list = db.selector(TrajectoryRecordDto.class).where("isComplete", "=", 0).orderBy("endTime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<TrajectoryRecordDto> findALLTrajectoryRecord() {
        List<TrajectoryRecordDto> list = null;
        try {
            list = db.findAll(TrajectoryRecordDto.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first row of any mapped table; null when the table is empty or the query fails.
     */
    public <T> T findFirst(Class<T> clazz) {
        T t = null;
        try {
            t = db.findFirst(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Finds the row whose followId equals id; when several match, the one with the latest
     * startTime wins.
     */
    public TrajectoryRecordDto findFollowingRecordDtoById(int id) {
        TrajectoryRecordDto dto = null;
        try {
            dto = db.selector(TrajectoryRecordDto.class).where("followId", "=", id).orderBy("startTime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Returns the highest-id row with isFollow 0 and the literal start point name used in the
     * query.
     */
    public TrajectoryRecordDto findLastCustomStartRecordDto() {
        TrajectoryRecordDto dto = null;
        try {
            dto = db.selector(TrajectoryRecordDto.class).where("startPointName", "=", "自定义").and("isFollow", "=", 0).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Returns the highest-id row with isFollow 0, or null if there is none.
     */
    public TrajectoryRecordDto findLastRecordDto() {
        TrajectoryRecordDto dto = null;
        try {
            dto = db.selector(TrajectoryRecordDto.class).where("isFollow", "=", 0).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    public TrajectoryRecordDto findTrajectByClimbId(int climbId) {
        TrajectoryRecordDto record = null;
        try {
            record = db.selector(TrajectoryRecordDto.class).where("climbing_id", "=", climbId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return record;
    }

    public TrajectoryRecordDto findTrajectById(int id) {
        TrajectoryRecordDto record = null;
        try {
            record = db.selector(TrajectoryRecordDto.class).where("id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Counts the same rows that findALLCompletedTrajectoryRecord returns (isComplete 0); the
     * ordering does not change the count, and any Exception, not only DbException, yields 0.
     */
    public int getALLTrajectCount() {
        int count = 0;
        try {
            count = (int) db.selector(TrajectoryRecordDto.class).where("isComplete", "=", 0).orderBy("endTime", true).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public ClimbMountainTopDto getDtoInHours(int endPointId, long startTime) {
        ClimbMountainTopDto dto = null;
        try {
            // Returns the record with this endPointId and the latest startDatetime at or after
            // startTime.
            dto = db.selector(ClimbMountainTopDto.class).where("endPointId", "=", endPointId).and("startDatetime", ">=", startTime).orderBy("startDatetime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Returns unuploaded report addresses (isUpload "0") in ascending id order; the result is
     * always a list, empty when nothing matches or the query fails.
     */
    public List<ReportAddressDto> getHasNotUploadReportTopRecord() {
        List<ReportAddressDto> list = new ArrayList<ReportAddressDto>();
        try {
            List<ReportAddressDto> listLocal = db.selector(ReportAddressDto.class).where("isUpload", "=", "0").orderBy("id").findAll();
            if (listLocal != null) {
                list.addAll(listLocal);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sums calorie over unuploaded top records with a non-zero endPointId; with no matching rows
     * SQL's sum gives NULL, the map value is null, and 0 is returned.
     */
    public int getHasNotUploadTopCalorie() {
        int calorie = 0;
        try {
            DbModel calorieSum = db.selector(ClimbMountainTopDto.class).select("sum(calorie)").where("hasUploaded", "=", "0").and("endPointId", "!=", 0).orderBy("id").findFirst();
            if (calorieSum != null && calorieSum.getDataMap() != null) {
                if (calorieSum.getDataMap().get("sum(calorie)") != null) {
                    calorie = calorieSum.getInt("sum(calorie)");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return calorie;
    }

    /**
     * Counts the same rows whose calories getHasNotUploadTopCalorie sums.
     */
    public int getHasNotUploadTopCount() {
        int count = 0;
        try {
            count = (int) db.selector(ClimbMountainTopDto.class).where("hasUploaded", "=", "0").and("endPointId", "!=", 0).orderBy("id").count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<ClimbMountainTopDto> getHasNotUploadTopRecored() {
        List<ClimbMountainTopDto> list = new ArrayList<ClimbMountainTopDto>();
        try {
            // Uses the same filter as getHasNotUploadTopCount; calling orderBy before the second
            // and still adds endPointId != 0 to the where clause.
            List<ClimbMountainTopDto> listLocal = db.selector(ClimbMountainTopDto.class).where("hasUploaded", "=", "0").orderBy("id").and("endPointId", "!=", 0).findAll();
            if (listLocal != null) {
                list.addAll(listLocal);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sums upSum with the same NULL-to-0 handling as the calorie sum.
     */
    public int getHasNotUploadTopUpAltitude() {
        int upSum = 0;
        try {
            DbModel sumDbModel = db.selector(ClimbMountainTopDto.class).select("sum(upSum)").where("hasUploaded", "=", "0").and("endPointId", "!=", 0).orderBy("id").findFirst();
            if (sumDbModel != null && sumDbModel.getDataMap() != null) {
                if (sumDbModel.getDataMap().get("sum(upSum)") != null) {
                    upSum = sumDbModel.getInt("sum(upSum)");
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return upSum;
    }

    /**
     * Returns unuploaded trajectory rows with isComplete 0 in ascending id order;
     * getHasNotUploadedRecordCount and getHasNotUploadedRecordLength count and sum this same set.
     */
    public List<TrajectoryRecordDto> getHasNotUploadedRecord() {
        List<TrajectoryRecordDto> list = new ArrayList<TrajectoryRecordDto>();
        try {
            List<TrajectoryRecordDto> listLocal = db.selector(TrajectoryRecordDto.class).where("hasUploaded", "=", "0").orderBy("id").and("isComplete", "=", 0).findAll();
            if (listLocal != null) {
                list.addAll(listLocal);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getHasNotUploadedRecordCount() {
        int count = 0;
        try {
            count = (int) db.selector(TrajectoryRecordDto.class).where("hasUploaded", "=", "0").and("isComplete", "=", 0).orderBy("id").count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public double getHasNotUploadedRecordLength() {
        double pathLength = 0;
        try {
            // getDouble keeps fractions, so path lengths 1.5 and 2.25 sum to 3.75; no matching
            // rows gives 0.
            DbModel sumDbModel = db.selector(TrajectoryRecordDto.class).select("sum(pathLength)").where("hasUploaded", "=", "0").and("isComplete", "=", 0).orderBy("id").findFirst();
            if (sumDbModel != null && sumDbModel.getDataMap() != null) {
                if (sumDbModel.getDataMap().get("sum(pathLength)") != null) {
                    pathLength = sumDbModel.getDouble("sum(pathLength)");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return pathLength;
    }

    public ClimbMountainTopDto getLastClimbRecord() {
        ClimbMountainTopDto dto = null;
        try {
            // Picks the highest id among rows filtered on endPointName; null when none match or
            // the query fails.
            dto = db.selector(ClimbMountainTopDto.class).where("endPointName", "!=", null).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    public List<ClimbMountainTopDto> getLocalTopRecordWithUncompleted() {
        List<ClimbMountainTopDto> list = new ArrayList<ClimbMountainTopDto>();
        try {
            // Unlike getHasNotUploadTopRecored, this also keeps rows whose endPointId is 0.
            List<ClimbMountainTopDto> listLocal = db.selector(ClimbMountainTopDto.class).where("hasUploaded", "=", "0").orderBy("id").findAll();
            if (listLocal != null) {
                list.addAll(listLocal);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<TrajectoryRecordDto> getNoNeedUploadedRecord() {
        List<TrajectoryRecordDto> list = new ArrayList<TrajectoryRecordDto>();
        try {
            // Selects rows with isNeedUpload "0" and isComplete 0 in ascending id order.
            List<TrajectoryRecordDto> listLocal = db.selector(TrajectoryRecordDto.class).where("isNeedUpload", "=", "0").and("isComplete", "=", 0).orderBy("id").findAll();
            if (listLocal != null) {
                list.addAll(listLocal);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ClimbMountainTopDto getNullEndPointDto(int mountId, long startTime) {
        ClimbMountainTopDto dto = null;
        try {
            // Returns the latest-starting record for the mountain at or after startTime whose
            // endPointId is 0.
            dto = db.selector(ClimbMountainTopDto.class).where("mountainId", "=", mountId).and("startDatetime", ">=", startTime).and("endPointId", "=", 0).orderBy("startDatetime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Keeps only the records that share the newest start time among queryTopRecords' results; for
     * example, starts of 900, 900 and 600 yield the two records at 900. Null or empty results give
     * an empty list.
     */
    public List<ClimbMountainTopDto> getSameStartTimeTopDtos(int mountId, long startTime) {
        List<ClimbMountainTopDto> sameStartTopDtos = new ArrayList<ClimbMountainTopDto>();
        List<ClimbMountainTopDto> topDtos = queryTopRecords(mountId,startTime);
        if (topDtos != null && !topDtos.isEmpty()) {
            long currentStartTime = topDtos.get(0).getStartDatetime();
            for (ClimbMountainTopDto dto : topDtos) {
                if (dto.getStartDatetime() == currentStartTime) {
                    sameStartTopDtos.add(dto);
                }
            }
        }

        return sameStartTopDtos;
    }

    /**
     * Returns records for the mountain that start at or after startTime with a non-zero
     * endPointId, newest start first; returns null on failure, which getSameStartTimeTopDtos
     * treats as empty.
     */
    private List<ClimbMountainTopDto> queryTopRecords(int mountId, long startTime) {
        List<ClimbMountainTopDto> topDtos = null;
        try {
            topDtos = db.selector(ClimbMountainTopDto.class).where("mountainId", "=", mountId).and("startDatetime", ">=", startTime).and("endPointId", "!=", 0).orderBy("startDatetime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return topDtos;
    }

    public ClimbMountainTopDto getSpecialEndPointDto(int mountId, int endPointId, long startTime) {
        ClimbMountainTopDto dto = null;
        try {
            // Returns the latest-starting record for the mountain at or after startTime whose
            // endPointId differs from the given one.
            dto = db.selector(ClimbMountainTopDto.class).where("mountainId", "=", mountId).and("startDatetime", ">=", startTime).and("endPointId", "!=", endPointId).orderBy("startDatetime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    public ClimbMountainTopDto getTopRecordByMountainId(int mountId) {
        ClimbMountainTopDto dto = null;
        try {
            // Returns the newest-starting record for the mountain, with no time bound.
            dto = db.selector(ClimbMountainTopDto.class).where("mountainId", "=", mountId).orderBy("startDatetime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dto;
    }

    @Override
    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
        // Discards the four tables on upgrade instead of migrating their rows; if a drop fails
        // part-way, the drops already done stay in effect.
        try {
            dbManager.dropTable(UserInfoDto.class);
            dbManager.dropTable(ClimbMountainTopDto.class);
            dbManager.dropTable(TrajectoryRecordDto.class);
            dbManager.dropTable(ReportAddressDto.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the record, then reads the largest id in t_climb_record and returns that maximum
     * rather than reading an id from top; returns -1 if saving fails or the query yields no row,
     * and the loop reads at most one row.
     */
    public int saveOrUpdate(ClimbMountainTopDto top) {
        int climb_record_id = -1;
        try {
            db.saveOrUpdate(top);
            Cursor cursor = db.execQuery("select max(id) from t_climb_record");
            while (cursor.moveToNext()) {
                climb_record_id = cursor.getInt(0);
                break;
            }
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return climb_record_id;
    }

    public void saveOrUpdate(ReportAddressDto address) {
        try {
            // Failures are printed and dropped, so callers get no signal that the save failed.
            db.saveOrUpdate(address);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(TrajectoryRecordDto record) {
        try {
            db.saveOrUpdate(record);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
