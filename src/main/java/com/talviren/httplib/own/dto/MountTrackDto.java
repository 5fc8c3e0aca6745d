/*
 * Carries one track record as nullable fields: ids for the record, mountain and start and end
 * points, an openId and nickname, Long times and duration, distance, calorie, altitude and percent
 * numbers, two Short values, an eventType and display titles. Every field is a boxed type with a
 * bare getter and setter, so an unset value reads back as null and no setter validates it or
 * relates it to another field. A caller that unboxes a getter result into a primitive gets a
 * NullPointerException when that field was never set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class MountTrackDto implements Serializable {
    private Integer id;

    private String openId;

    private String nickname;

    private Integer mountainId;

    private Integer walkMeter;

    /**
     * handEdit is a Short rather than a Boolean, so any short value is accepted and nothing here
     * limits it to a flag range.
     */
    private Short handEdit;

    private String subtitle;

    /**
     * The start and end datetimes are Long values stored independently, and no check keeps
     * endDatetime at or after startDatetime.
     */
    private Long startDatetime;

    private Long endDatetime;

    /**
     * The start and end point ids and their titles are set separately, so a title need not match
     * the id beside it; each pair is whatever the caller supplied.
     */
    private Integer startPointId;

    private Integer endPointId;

    private String startPointTitle;

    private String endPointTitle;

    /**
     * duration is not derived from the two datetimes: setting start or end leaves it unchanged, so
     * callers that edit the times must update it themselves.
     */
    private Long duration;

    private Integer calorie;

    /**
     * altitude, startAltitude and endAltitude are three independent Integers; nothing computes one
     * from the others, such as endAltitude minus startAltitude.
     */
    private Integer altitude;

    private Integer startAltitude;

    private Integer endAltitude;

    /**
     * percent has no range check, so values below zero or above one hundred are stored as given.
     */
    private Integer percent;

    private String eventType;

    private Long createTime;

    /**
     * isTest is another Short with no range limit, like handEdit.
     */
    private Short isTest;

    /**
     * The city and mountain titles are plain values carried alongside mountainId, so changing
     * mountainId does not refresh them.
     */
    private String cityTitle;

    private String mountainTitle;

    private String mountainFullTitle;

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getMountainId() {
        return mountainId;
    }

    public Integer getWalkMeter() {
        return walkMeter;
    }

    public Short getHandEdit() {
        return handEdit;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Long getStartDatetime() {
        return startDatetime;
    }

    public Long getEndDatetime() {
        return endDatetime;
    }

    public Integer getStartPointId() {
        return startPointId;
    }

    public Integer getEndPointId() {
        return endPointId;
    }

    public String getStartPointTitle() {
        return startPointTitle;
    }

    public String getEndPointTitle() {
        return endPointTitle;
    }

    public Long getDuration() {
        return duration;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public Integer getStartAltitude() {
        return startAltitude;
    }

    public Integer getEndAltitude() {
        return endAltitude;
    }

    public Integer getPercent() {
        return percent;
    }

    public String getEventType() {
        return eventType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Short getIsTest() {
        return isTest;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public String getMountainTitle() {
        return mountainTitle;
    }

    public String getMountainFullTitle() {
        return mountainFullTitle;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMountainId(Integer mountainId) {
        this.mountainId = mountainId;
    }

    public void setWalkMeter(Integer walkMeter) {
        this.walkMeter = walkMeter;
    }

    public void setHandEdit(Short handEdit) {
        this.handEdit = handEdit;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStartDatetime(Long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setEndDatetime(Long endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setStartPointId(Integer startPointId) {
        this.startPointId = startPointId;
    }

    public void setEndPointId(Integer endPointId) {
        this.endPointId = endPointId;
    }

    public void setStartPointTitle(String startPointTitle) {
        this.startPointTitle = startPointTitle;
    }

    public void setEndPointTitle(String endPointTitle) {
        this.endPointTitle = endPointTitle;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public void setStartAltitude(Integer startAltitude) {
        this.startAltitude = startAltitude;
    }

    public void setEndAltitude(Integer endAltitude) {
        this.endAltitude = endAltitude;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setIsTest(Short isTest) {
        this.isTest = isTest;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public void setMountainTitle(String mountainTitle) {
        this.mountainTitle = mountainTitle;
    }

    public void setMountainFullTitle(String mountainFullTitle) {
        this.mountainFullTitle = mountainFullTitle;
    }
}
