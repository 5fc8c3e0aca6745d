/*
 * Carries one release record: an update-mode code, package name, platform, size, key, version
 * date, description, display name, numeric version number and download address. One-line accessors
 * store and return each value unchanged, with no checks or defaults, so every field reads null
 * until set. The class is Serializable, so instances can travel through Java object serialization.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 系统版本dto
 */
public class SystemVersionDto implements Serializable {

    /**
     * 更新情况
     00不强制更新
     01新版本会自动更新
     02新版本需要手动安装
     */
    private String isForce;
    /**
     *安卓包名
     */
    private String packageName;
    /**
     *设备类型
     */
    private String platform;
    /**
     *大小
     */
    private Integer size;
    /**
     *主键
     */
    private Integer sysVersionId;
    /**
     * versionDate has no comment of its own; it is a boxed Long, and nothing in this class sets
     * its unit or converts it.
     */
    private Long versionDate;
    /**
     *版本说明
     */
    private String versionDesc;
    /**
     *版本名称
     */
    private String versionName;
    /**
     *版本号
     */
    private Integer versionNo;
    /**
     *版本地址
     */
    private String versionUrl;


    /**
     * Returns the update-mode code as stored; the field docs list 00, 01 and 02, but neither
     * setter nor getter rejects any other string or null.
     */
    public String getIsForce() {
        return isForce;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getSysVersionId() {
        return sysVersionId;
    }

    public Long getVersionDate() {
        return versionDate;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSysVersionId(Integer sysVersionId) {
        this.sysVersionId = sysVersionId;
    }

    public void setVersionDate(Long versionDate) {
        this.versionDate = versionDate;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
