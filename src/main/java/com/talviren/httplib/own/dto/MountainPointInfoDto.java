/*
 * Carries the detail record of one mountain point as nullable fields: ids, titles, city, altitude,
 * coordinates, precision, top flag, minimum duration, address, description, image, a Long creation
 * time, nextId and the strings posDescTxt, qrcodeUrl and qrcodeImage. It is a plain bean whose
 * getters and setters do no checking, so every field reads back null until set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class MountainPointInfoDto implements Serializable {
    private Integer id;

    private String title;

    private String cityCode;

    private String cityTitle;

    private String subtitle;

    private Integer altitude;

    private Double longitude;

    private Double latitude;

    /**
     * precision is an Integer here, a Double in MountainInfoDto and an int in MountainPoint.
     */
    private Integer precision;

    /**
     * isTop is a Boolean here, whereas MountainPoint stores its isTop as an int, so moving data
     * between them needs an explicit mapping, and a null here has no int counterpart.
     */
    private Boolean isTop;

    /**
     * minDuration may be null here but is a primitive int in MountainPoint, so unboxing an unset
     * value into it throws NullPointerException.
     */
    private Integer minDuration;

    private Integer mountainId;

    private String headImgUrl;

    private String address;

    private String described;

    /**
     * createTime is a raw Long and nothing here fixes its unit or epoch.
     */
    private Long createTime;

    private String mountainTitle;

    private String mountainFullTitle;

    /**
     * nextId is just another Integer; this class neither resolves it nor checks it against id.
     */
    private Integer nextId;

    private String posDescTxt;

    private String qrcodeUrl;

    /**
     * qrcodeUrl and qrcodeImage are independent strings, and setting one does not derive or clear
     * the other.
     */
    private String qrcodeImage;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Integer getPrecision() {
        return precision;
    }

    /**
     * Returns the boxed Boolean, so testing it directly in an if statement throws
     * NullPointerException when isTop was never set.
     */
    public Boolean getIsTop() {
        return isTop;
    }

    public Integer getMinDuration() {
        return minDuration;
    }

    public Integer getMountainId() {
        return mountainId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDescribed() {
        return described;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getMountainTitle() {
        return mountainTitle;
    }

    public String getMountainFullTitle() {
        return mountainFullTitle;
    }

    public Integer getNextId() {
        return nextId;
    }

    public String getPosDescTxt() {
        return posDescTxt;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public void setMinDuration(Integer minDuration) {
        this.minDuration = minDuration;
    }

    public void setMountainId(Integer mountainId) {
        this.mountainId = mountainId;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescribed(String described) {
        this.described = described;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setMountainTitle(String mountainTitle) {
        this.mountainTitle = mountainTitle;
    }

    public void setMountainFullTitle(String mountainFullTitle) {
        this.mountainFullTitle = mountainFullTitle;
    }

    public void setNextId(Integer nextId) {
        this.nextId = nextId;
    }

    public void setPosDescTxt(String posDescTxt) {
        this.posDescTxt = posDescTxt;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }
}
