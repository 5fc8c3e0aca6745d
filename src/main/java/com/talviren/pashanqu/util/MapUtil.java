/*
 * Geographic helpers for the AMap map. They compute the great-circle distance in metres between
 * two trajectory points and offset a LatLng by kilometres along a bearing; FollowingPathService
 * uses the offset for its range box. A screenshot listener saves a map bitmap as a JPEG in the
 * app's external cache and reports the outcome to hooks that subclasses can override.
 */
package com.talviren.pashanqu.util;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.talviren.httplib.http.HttpHelper;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 地图工具
 */

public class MapUtil {
    /**
     * 计算两点间的距离
     *
     * @param fromPoint 起始点
     * @param toPoint   终点
     * @return 两点间的距离，单位：米
     */
    public static float calculateDistance(TrajectoryPoint fromPoint, TrajectoryPoint toPoint) {
        float distance = 0;
        try {
            // Null points throw inside the try and are caught below, so the method returns 0
            // instead of failing.
            if (fromPoint == null || toPoint == null) {
                throw new AMapException("非法坐标值");
            }
            double lon1 = fromPoint.longitude;
            double lat1 = fromPoint.latitude;
            double lon2 = toPoint.longitude;
            double lat2 = toPoint.latitude;
            double radian = 0.01745329251994329;
            double[] pNode1 = new double[3];
            // Each point becomes a unit vector on the sphere, and the straight chord d between the
            // two vectors gives the central angle as 2·asin(d/2).
            double x = Math.cos(lon1 * radian) * Math.cos(lat1 * radian);
            double y = Math.cos(lat1 * radian) * Math.sin(lon1 * radian);
            double z = Math.sin(lat1 * radian);
            pNode1[0] = x;
            pNode1[1] = y;
            pNode1[2] = z;

            double[] pNode2 = new double[3];
            double x2 = Math.cos(lat2 * radian) * Math.cos(lon2 * radian);
            double y2 = Math.cos(lat2 * radian) * Math.sin(lon2 * radian);
            double z2 = Math.sin(lat2 * radian);
            pNode2[0] = x2;
            pNode2[1] = y2;
            pNode2[2] = z2;
            double a = pNode1[0] - pNode2[0];
            double b = pNode1[1] - pNode2[1];
            double c = pNode1[2] - pNode2[2];
            // For example, for two points 1° of latitude apart on one meridian, d = 2·sin 0.5° and
            // asin(d/2) ≈ 0.0087266 rad; times 12,742,001.6 this gives about 111,195 m.
            double d = Math.sqrt(a * a + b * b + c * c);
            // 乘以地球直径（米）
            distance = (float) (Math.asin(d / 2) * 1.27420015798544E7);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * 以一个地理坐标为圆心，加上距离和方位角求另一个地理坐标
     *
     * @param distance 单位：公里
     * @param src      LatLng对象
     * @param angle    方位角，真北0度，顺时针计量
     * @return 一个地图坐标LatLng
     */
    public static LatLng offsetLatLng(float distance, LatLng src, double angle) {
        // Treats the ground as flat: 111 km per degree of latitude, and 111 km scaled by
        // cos(latitude) per degree of longitude. Bearing 0 moves only north and 90 only east, so
        // 0.3 km north adds 0.3/111 ≈ 0.0027° of latitude. Near the poles the cosine approaches 0
        // and the longitude step grows without bound.
        double dx = distance * Math.cos(angle * Math.PI / 180);
        double dy = distance * Math.sin(angle * Math.PI / 180);
        double newLat = src.latitude + dx / 111;
        double newLng = src.longitude + dy / (111 * Math.cos(src.latitude * Math.PI / 180));
        return new LatLng(newLat, newLng);
    }

    /**
     * 保存地图截图
     */
    public static class MapScreenshotSaver implements AMap.OnMapScreenShotListener {
        /**
         * The file of the last save; whether it exists after the write decides which hook runs.
         */
        private File savedFile;

        @Override
        public final void onMapScreenShot(Bitmap bitmap) {
        }

        @Override
        public final void onMapScreenShot(Bitmap bitmap, int status) {
            if (bitmap == null) {
                onSaveFailed();
                return;
            }
            FileOutputStream fileOutputStream = null;
            try {
                File basePath = new File(HttpHelper.getAppContext().getExternalCacheDir() + File.separator + "mapScreenShot");
                if (!basePath.exists()) {
                    basePath.mkdirs();
                }
                // Each call writes one file, named by the current millis, in the mapScreenShot
                // folder. It is saved as a JPEG at quality 60, and the bitmap is recycled right
                // after compressing, so callers must not use it afterwards.
                savedFile = new File(basePath, String.format(Locale.CHINA, "screenshot_%d.jpg", System.currentTimeMillis()));
                fileOutputStream = new FileOutputStream(savedFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                bitmap.recycle();
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (savedFile.exists())
                onSaveSucceeded(savedFile);
            else
                onSaveFailed();
        }

        /**
         * Empty by default, for subclasses to override; one of the two hooks runs for each
         * two-argument callback.
         */
        protected void onSaveSucceeded(File file) {

        }

        protected void onSaveFailed() {

        }
    }
}
