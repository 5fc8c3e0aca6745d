/*
 * Carries one user's accumulated test totals: openId and nickname, a key, creation time, current
 * date, counts of tests, shifts, consumption, climbing height and mountains, a ranking, and
 * province and city. The getters and setters store or return each field unchanged, with no range
 * checks, so every field reads null until its setter runs, and unboxing a null count into an int
 * throws NullPointerException.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 添加累计测试次数表的Dto
 */
public class TotalUserTimesDto implements Serializable {

    /**
     * 用户openId
     */
    private String openId;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 主键
     */
    private Integer id;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 当前日期
     */
    private Integer currDate;


    /**
     * 累积测试次数
     */
    private Integer countTest;

    /**
     * 累积班次数
     */
    private Integer countTimes;

    /**
     * 累积总消耗
     */
    private Integer countCalorie;
    /**
     * 累积总攀登高度
     */
    private Integer countAltitude;
    /**
     * 累积总登山数
     */
    private Integer countMountain;

    /**
     * 排名
     */
    private Integer ranking;

    /**
     * 省级行政区域
     */
    private String province;

    /**
     * 市级行政区域
     */
    private String city;

    /**
     * A single ranking with no scope stored beside it; TotalUserTimesCityDto instead splits this
     * into cityRank and allRank.
     */
    public Integer getRanking() {
        return ranking;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }


    /**
     * Any Integer is accepted here, including null or a negative value.
     */
    public void setRanking(Integer ranking) {

        this.ranking = ranking;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setOpenId(String openId) {

        this.openId = openId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getId() {

        return id;
    }

    public Integer getCountTimes() {
        return countTimes;
    }

    public Integer getCountCalorie() {
        return countCalorie;
    }

    public Integer getCountAltitude() {
        return countAltitude;
    }

    public Integer getCountMountain() {
        return countMountain;
    }

    public void setCountTimes(Integer countTimes) {
        this.countTimes = countTimes;
    }

    public void setCountCalorie(Integer countCalorie) {
        this.countCalorie = countCalorie;
    }

    public void setCountAltitude(Integer countAltitude) {
        this.countAltitude = countAltitude;
    }

    public void setCountMountain(Integer countMountain) {
        this.countMountain = countMountain;
    }

    public void setId(Integer id) {

        this.id = id;
    }

    /**
     * createTime is a Long while currDate is an Integer; the class links neither to the other, so
     * they can disagree.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getCurrDate() {
        return currDate;
    }

    public void setCurrDate(Integer currDate) {
        this.currDate = currDate;
    }


    /**
     * countTest is kept apart from countTimes; no accessor adds one into the other or into any
     * other total.
     */
    public Integer getCountTest() {
        return countTest;
    }

    public void setCountTest(Integer countTest) {
        this.countTest = countTest;
    }

}
