/*
 * Carries one track segment as a start and an end LatLng, kept by reference without a null check
 * and returned unchanged by the getters.
 */
package com.talviren.pashanqu.event;

import com.amap.api.maps.model.LatLng;

/**
 * 地图轨迹点更新事件
 *
 */
public class MapPointUpdateEvent extends BaseEvent {
    private LatLng fromPoint;
    private LatLng toPoint;

    public MapPointUpdateEvent(Class<?> eventClass, LatLng fromPoint, LatLng toPoint) {
        super(eventClass);
        this.fromPoint = fromPoint;
        this.toPoint = toPoint;
    }

    public LatLng getToPoint() {
        return toPoint;
    }

    public LatLng getFromPoint() {
        return fromPoint;
    }
}
