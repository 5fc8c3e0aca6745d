/*
 * Carries a list of LatLng points held by reference, so changes made to that list afterwards are
 * seen by whoever calls getPoints.
 */
package com.talviren.pashanqu.event;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 恢复地图轨迹点事件
 *
 */
public class RecoveryMapPointEvent extends BaseEvent {
    private List<LatLng> points;

    public RecoveryMapPointEvent(Class<?> eventClass, List<LatLng> points) {
        super(eventClass);
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
