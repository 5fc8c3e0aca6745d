/*
 * Describes one mountain as nullable fields for its id and titles, city and province, altitudes,
 * coordinates and precision, address, description, image and QR-position strings, and a Long
 * creation time. Each field has a plain getter and setter with no validation, so unset fields read
 * back as null.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class MountainInfoDto implements Serializable {
    private Integer id;

    private String title;

    private String cityCode;

    private String cityTitle;

    private String fullTitle;

    private Integer altitude;

    /**
     * altitude and startAltitude are independent, and no code here derives one from the other or
     * checks their order.
     */
    private Integer startAltitude;

    private String qrcodePosition;

    private String headImgUrl;

    private String address;

    private String described;

    /**
     * Longitude, latitude and precision are boxed Doubles, so an absent coordinate stays null
     * rather than 0.0, which keeps a missing location distinct from a real point at zero.
     */
    private Double longitude;

    private Double latitude;

    /**
     * Here precision is a Double, while MountainPoint keeps it as an int and MountainPointInfoDto
     * as an Integer; copying between them needs an explicit conversion, and narrowing to int drops
     * any fraction.
     */
    private Double precision;

    /**
     * createTime is a raw Long and this class fixes no unit or epoch for it.
     */
    private Long createTime;

    private String province;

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

    public String getFullTitle() {
        return fullTitle;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public Integer getStartAltitude() {
        return startAltitude;
    }

    public String getQrcodePosition() {
        return qrcodePosition;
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

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getPrecision() {
        return precision;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getProvince() {
        return province;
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

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public void setStartAltitude(Integer startAltitude) {
        this.startAltitude = startAltitude;
    }

    public void setQrcodePosition(String qrcodePosition) {
        this.qrcodePosition = qrcodePosition;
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

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setPrecision(Double precision) {
        this.precision = precision;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
