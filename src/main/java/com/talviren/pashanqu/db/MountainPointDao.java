/*
 * Stores mountain points in, and reads them from, the mountain_point table of the
 * SQLCipher-encrypted tumao2.db database. savePoints writes a batch in one transaction, while
 * findNearbyPoints selects points with a given is_top flag inside a latitude/longitude box and
 * measures each one's straight-line distance from an origin. readPoint and savePoint map between
 * rows and MountainPoint objects. The constructor loads SQLCipher's native libraries, which must
 * happen before either public method opens the database.
 */
package com.talviren.pashanqu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talviren.httplib.own.dto.MountainPoint;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MountainPointDao {

    private Context context;

    public MountainPointDao(Context context) {
        this.context = context;
        // Opening an SQLCipher database needs these native libraries loaded first, and every DAO
        // instance loads them here before any query can run.
        SQLiteDatabase.loadLibs(context);
    }

    /**
     * 从游标读取山点数据
     * @param precision
     * @param cursor
     * @param latitude
     * @param longitude
     * @return
     */
    @NonNull
    private MountainPoint readPoint(int precision, Cursor cursor, double latitude, double longitude) {
        // The caller has already read latitude, longitude and precision from the row, so they come
        // in as arguments. The other fields are read by column name from the cursor's current row,
        // so the query must project every column used here.
        MountainPoint point = new MountainPoint();
        point.setPrecision(precision);
        point.setLatitude(latitude);
        point.setLongitude(longitude);
        point.setId(cursor.getInt(cursor.getColumnIndex("id")));
        point.setMountainId(cursor.getInt(cursor.getColumnIndex("mountain_id")));
        point.setMountainTitle(cursor.getString(cursor.getColumnIndex("mountain_title")));
        point.setMountainFullTitle(cursor.getString(cursor.getColumnIndex("mountain_full_title")));
        point.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        point.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
        point.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
        point.setCityTitle(cursor.getString(cursor.getColumnIndex("city_title")));
        point.setAltitude(cursor.getInt(cursor.getColumnIndex("altitude")));
        point.setIsTop(cursor.getInt(cursor.getColumnIndex("is_top")));
        point.setMinDuration(cursor.getInt(cursor.getColumnIndex("min_duration")));
        point.setStartAltitude(cursor.getInt(cursor.getColumnIndex("start_altitude")));
        return point;
    }

    /**
     * 保存山点数据
     * @param point
     * @param database
     */
    private void savePoint(MountainPoint point,SQLiteDatabase database) {
        // Latitude, longitude and precision are written as well, so a saved point has every column
        // that findNearbyPoints and readPoint later read.
        ContentValues values = new ContentValues();
        values.put("id", point.getId());
        values.put("mountain_id", point.getMountainId());
        values.put("mountain_title", point.getMountainTitle());
        values.put("mountain_full_title", point.getMountainFullTitle());
        values.put("title", point.getTitle());
        values.put("subtitle", point.getSubtitle());
        values.put("city_code", point.getCityCode());
        values.put("city_title", point.getCityTitle());
        values.put("latitude", point.getLatitude());
        values.put("longitude", point.getLongitude());
        values.put("precision", point.getPrecision());
        values.put("altitude", point.getAltitude());
        values.put("is_top", point.getIsTop());
        values.put("min_duration", point.getMinDuration());
        values.put("start_altitude", point.getStartAltitude());
        // replace runs an INSERT OR REPLACE, so a row that clashes with an existing one on a
        // unique constraint overwrites it instead of failing.
        database.replace("mountain_point", null, values);
    }

    /**
     * 查找经纬度范围内的山点，遇到精度范围内的山点即停止
     * @param origin
     * @param minLatitude
     * @param minLongitude
     * @param maxLatitude
     * @param maxLongitude
     * @param isTop
     * @return
     */
    public List<MountainPoint> findNearbyPoints(LatLng origin,
                                                double minLatitude,
                                                double minLongitude,
                                                double maxLatitude,
                                                double maxLongitude,
                                                String isTop) {
        List<MountainPoint> nearbyPoints = new ArrayList<>();
        String dbPath = this.context.getDatabasePath("tumao2.db").getAbsolutePath();
        // The file is opened read-write but not created, so savePoints must have made tumao2.db
        // before this runs.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, "YOUR_DATABASE_PASSWORD", null, SQLiteDatabase.OPEN_READWRITE);
        database.beginTransaction();
        Cursor cursor = database.query("mountain_point", new String[]{
                        "id","mountain_id","mountain_title","mountain_full_title",
                        "title","subtitle","city_code","city_title","latitude","longitude",
                        "precision","altitude","is_top","min_duration","start_altitude"
                },
                "is_top = ? AND " +
                        "(latitude BETWEEN ? AND ?) AND " +
                        "(longitude BETWEEN ? AND ?)",
                new String[]{
                        isTop,
                        String.valueOf(minLatitude),
                        String.valueOf(maxLatitude),
                        String.valueOf(minLongitude),
                        String.valueOf(maxLongitude)
                },
                null,
                null,
                null);
        while(cursor.moveToNext()) {
            int precision = cursor.getInt(cursor.getColumnIndex("precision"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            LatLng mountainPointLatLng = new LatLng(latitude, longitude);
            // The distance is in metres, so precision acts as a radius in metres around each
            // stored point.
            double distance = AMapUtils.calculateLineDistance(mountainPointLatLng, origin);
            // Example: a point with precision 500 lying 320 m from origin is in range, so it is
            // marked LATEST_DISTANCE and added, and the loop stops without reading further rows.
            // Earlier rows stay in the list as NOT_LATEST_DISTANCE, so at most one latest point is
            // returned, and it is the last element.
            if(distance < precision) {
                MountainPoint mountainPoint = readPoint(precision, cursor, latitude, longitude);
                mountainPoint.setIsLatest(MountainPoint.LATEST_DISTANCE);
                nearbyPoints.add(mountainPoint);
                break;
            } else {
                MountainPoint mountainPoint = readPoint(precision, cursor, latitude, longitude);
                mountainPoint.setIsLatest(MountainPoint.NOT_LATEST_DISTANCE);
                nearbyPoints.add(mountainPoint);
            }
        }
        // If no row falls inside the box, the loop never runs and an empty list is returned.
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return nearbyPoints;
    }

    /**
     * 保存山点数据列表
     * @param points
     */
    public void savePoints(List<MountainPoint> points) {
        String dbPath = this.context.getDatabasePath("tumao2.db").getAbsolutePath();
        // Unlike the read path, openOrCreateDatabase creates the file when it is missing.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbPath, "YOUR_DATABASE_PASSWORD", null);
        // Every replace shares this one transaction and is committed together at endTransaction;
        // an empty list commits nothing.
        database.beginTransaction();
        for(MountainPoint point: points) {
            savePoint(point,database);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }
}
