/*
 * Describes one recorded trajectory: owner openId, name, times, start and end points with
 * coordinates and altitude, lengths, duration, speed, climb and descent totals, sharing details,
 * file and map image addresses, a nested UserInfoDto for the sharer, a collection flag for the
 * current user, and region. Every member is a plain getter or setter that stores or returns the
 * value unchanged. No field is derived from another, so values such as average speed are only as
 * consistent as whoever filled them. Apart from costTime, all fields are boxed and read null until
 * set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 轨迹
 */
public class TrajectoryInfoDto implements Serializable {
    /**
     * Id
     */
    private Integer id;

    /**
     * 拥有者openId
     */
    private String openId;


    /**
     * 过程名称
     */
    private String tripImpression;

    /**
     * 创建时间
     */
    private Long createTime;

    /**
     * 过程开始时间
     */
    private Long startTime;

    /**
     * 过程结束时间
     */
    private Long endTime;

    /**
     * 过程开始日期 如:20160718
     */
    private Integer startDate;

    /**
     * 起点名称
     */
    private String startPointName;

    /**
     * 终点名称
     */
    private String endPointName;

    /**
     * 起点经度
     */
    private Double startPointLongitude;

    /**
     * 起点纬度
     */
    private Double startPointLatitude;

    /**
     * 起点海拔
     */
    private Double startPointAltitude;

    /**
     * 终点经度
     */
    private Double endPointLongitude;

    /**
     * 终点纬度
     */
    private Double endPointLatitude;

    /**
     * 终点海拔
     */
    private Double endPointAltitude;

    /**
     * 每次上传后计算的轨迹总长度(上传轨迹完后放库)
     */
    private Double pathLength;

    /**
     * 过程总时长
     */
    private int costTime;

    /**
     * 总轨迹长度
     */
    private Double pathLengthSum;

    /**
     * 平均速度
     */
    private Double averageVelocity;

    /**
     * 累计上升高度
     */
    private Integer cumulativeRise;

    /**
     * 累计下降高度
     */
    private Integer cumulativeDecrease;

    /**
     * 分享后最高高度
     */
    private Integer sharingTimeAltitude;

    /**
     * 轨迹原文件地址
     */
    private String trajectoryFileUrl;


    /**
     * 唯一标识
     */
    private Long trajectoryCount;

    /**
     * 确认是否完成此过程
     */
    private Short isComplete;

    /**
     * 分享时间
     */
    private Long sharingTime;

    /**
     * 地图截图
     */
    private String mapImgUrl;

    /**
     * 分享者信息
     */
    private UserInfoDto userInfoDto;

    /**
     * 当前用户是否收藏此轨迹
     * Y：是
     * N:否
     */
    private String isCollection;
    /**
     * 省级行政区域
     */
    private String province;
    /**
     * 市级行政区域
     */
    private String city;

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
     * Returns the collection flag as stored; the field docs give Y and N, but any string or null
     * passes through, so compare with equals rather than assuming a fixed set.
     */
    public String getIsCollection() {

        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * Returns the nested sharer object itself, not a copy, so changes made through the returned
     * reference show up in this trajectory too.
     */
    public UserInfoDto getUserInfoDto() {
        return userInfoDto;
    }

    public void setUserInfoDto(UserInfoDto userInfoDto) {
        this.userInfoDto = userInfoDto;
    }

    public String getMapImgUrl() {
        return mapImgUrl;
    }

    public void setMapImgUrl(String mapImgUrl) {
        this.mapImgUrl = mapImgUrl;
    }

    public Long getSharingTime() {
        return sharingTime;
    }

    public void setSharingTime(Long sharingTime) {
        this.sharingTime = sharingTime;
    }

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTripImpression() {
        return tripImpression;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * startTime and endTime are separate Longs; nothing here checks that the end follows the start
     * or derives costTime from them.
     */
    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * startDate holds an eight-digit year-month-day integer, as in the field's example, so
     * comparing two such values as integers orders them by day.
     */
    public Integer getStartDate() {
        return startDate;
    }

    public String getStartPointName() {
        return startPointName;
    }

    public String getEndPointName() {
        return endPointName;
    }

    public Double getStartPointLongitude() {
        return startPointLongitude;
    }

    public Double getStartPointLatitude() {
        return startPointLatitude;
    }

    public Double getStartPointAltitude() {
        return startPointAltitude;
    }

    public Double getEndPointLongitude() {
        return endPointLongitude;
    }

    public Double getEndPointLatitude() {
        return endPointLatitude;
    }

    public Double getEndPointAltitude() {
        return endPointAltitude;
    }

    /**
     * pathLength and pathLengthSum are distinct fields; neither accessor reads or updates the
     * other, so a caller wanting the sum must read pathLengthSum itself.
     */
    public Double getPathLength() {
        return pathLength;
    }

    /**
     * costTime is the only primitive field, so it reads 0 rather than null when unset and needs no
     * null check before arithmetic.
     */
    public int getCostTime() {
        return costTime;
    }

    public Double getPathLengthSum() {
        return pathLengthSum;
    }

    /**
     * averageVelocity is stored as given, not computed here from pathLength and costTime, so it
     * can disagree with them.
     */
    public Double getAverageVelocity() {
        return averageVelocity;
    }

    public Integer getCumulativeRise() {
        return cumulativeRise;
    }

    public Integer getCumulativeDecrease() {
        return cumulativeDecrease;
    }

    /**
     * The sharing altitude is an Integer while the start and end altitudes are Doubles; moving a
     * value between them needs explicit rounding or conversion.
     */
    public Integer getSharingTimeAltitude() {
        return sharingTimeAltitude;
    }

    public String getTrajectoryFileUrl() {
        return trajectoryFileUrl;
    }

    /**
     * trajectoryCount is a Long separate from the Integer id; no accessor ties them together.
     */
    public Long getTrajectoryCount() {
        return trajectoryCount;
    }

    /**
     * isComplete is a boxed Short flag whose codes are not defined here; any value or null is
     * accepted.
     */
    public Short getIsComplete() {
        return isComplete;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setTripImpression(String tripImpression) {
        this.tripImpression = tripImpression;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartDate(Integer startDate) {
        this.startDate = startDate;
    }

    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    /**
     * Coordinates are stored as given, with no range check on longitude or latitude.
     */
    public void setStartPointLongitude(Double startPointLongitude) {
        this.startPointLongitude = startPointLongitude;
    }

    public void setStartPointLatitude(Double startPointLatitude) {
        this.startPointLatitude = startPointLatitude;
    }

    public void setStartPointAltitude(Double startPointAltitude) {
        this.startPointAltitude = startPointAltitude;
    }

    public void setEndPointLongitude(Double endPointLongitude) {
        this.endPointLongitude = endPointLongitude;
    }

    public void setEndPointLatitude(Double endPointLatitude) {
        this.endPointLatitude = endPointLatitude;
    }

    public void setEndPointAltitude(Double endPointAltitude) {
        this.endPointAltitude = endPointAltitude;
    }

    public void setPathLength(Double pathLength) {
        this.pathLength = pathLength;
    }

    /**
     * Takes a primitive int, so a null duration cannot be passed here; unboxing a null Integer at
     * the call site throws NullPointerException.
     */
    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setPathLengthSum(Double pathLengthSum) {
        this.pathLengthSum = pathLengthSum;
    }

    public void setAverageVelocity(Double averageVelocity) {
        this.averageVelocity = averageVelocity;
    }

    public void setCumulativeRise(Integer cumulativeRise) {
        this.cumulativeRise = cumulativeRise;
    }

    public void setCumulativeDecrease(Integer cumulativeDecrease) {
        this.cumulativeDecrease = cumulativeDecrease;
    }

    public void setSharingTimeAltitude(Integer sharingTimeAltitude) {
        this.sharingTimeAltitude = sharingTimeAltitude;
    }

    public void setTrajectoryFileUrl(String trajectoryFileUrl) {
        this.trajectoryFileUrl = trajectoryFileUrl;
    }

    public void setTrajectoryCount(Long trajectoryCount) {
        this.trajectoryCount = trajectoryCount;
    }

    public void setIsComplete(Short isComplete) {
        this.isComplete = isComplete;
    }
}
