/*
 * Orders mountain points by straight-line distance from a fixed origin, nearest first. compare
 * casts both arguments to MountainPoint and delegates to compareByDistance.
 */
package com.talviren.pashanqu.db.sort;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talviren.httplib.own.dto.MountainPoint;

import java.util.Comparator;

public class DistanceComparator implements Comparator {

    private LatLng origin;

    public DistanceComparator(LatLng origin) {
        this.origin = origin;
    }

    /**
     * 按距离排序
     */
    public int compareByDistance(MountainPoint a, MountainPoint b) {
        float distanceA = AMapUtils.calculateLineDistance(origin, new LatLng(a.getLatitude(),a.getLongitude()));
        float distanceB = AMapUtils.calculateLineDistance(origin, new LatLng(b.getLatitude(),b.getLongitude()));
        // A negative result means a is nearer. Example: 120.0 m and 350.5 m give (int)(-230.5) =
        // -230.
        return (int)(distanceA - distanceB);
    }

    @Override
    public int compare(Object first, Object second) {
        MountainPoint a = (MountainPoint)first;
        MountainPoint b = (MountainPoint)second;
        return compareByDistance(a, b);
    }

}
