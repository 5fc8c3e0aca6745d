/*
 * Holds the same kind of entry as DynamicInfoDto, but without nickName, headImg, sponsorHeadImg or
 * isHot, and with its flags and counters typed as Integer instead of String and int. Getters hand
 * back the stored references, List fields included, so nothing protects this object from changes
 * made through them.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的轨迹列表信息实体类
 */

public class DynamicInfoOfUserDto implements Serializable {

    private List<String> bigImg;
    private String createTime;
    private String dynamicDetail;
    private Integer dynamicId;
    /**
     * Integer flags are null when unset; compare them with equals or intValue, since == between
     * two Integer objects compares references outside the cached range -128 to 127.
     */
    private Integer isFollow;
    private Integer isLike;
    private Integer isMine;
    /**
     * Uses the same DynamicInfoLabelDto element type as DynamicInfoDto, so label handling code can
     * serve both classes.
     */
    private List<DynamicInfoLabelDto> labels;
    /**
     * Boxed, so unlike the int count in DynamicInfoDto an unset value is null, and int n =
     * getLikeCount() then throws NullPointerException on unboxing.
     */
    private Integer likeCount;
    private Integer msgCount;
    private List<String> smallImg;
    private String sponsorOpenId;
    private String urlLink;

    public List<String> getBigImg() {
        return bigImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDynamicDetail() {
        return dynamicDetail;
    }

    public Integer getDynamicId() {
        return dynamicId;
    }

    public Integer getIsFollow() {
        return isFollow;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public Integer getIsMine() {
        return isMine;
    }

    public List<DynamicInfoLabelDto> getLabels() {
        return labels;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getMsgCount() {
        return msgCount;
    }

    public List<String> getSmallImg() {
        return smallImg;
    }

    public String getSponsorOpenId() {
        return sponsorOpenId;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public void setBigImg(List<String> bigImg) {
        this.bigImg = bigImg;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDynamicDetail(String dynamicDetail) {
        this.dynamicDetail = dynamicDetail;
    }

    public void setDynamicId(Integer dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setIsFollow(Integer isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public void setIsMine(Integer isMine) {
        this.isMine = isMine;
    }

    public void setLabels(List<DynamicInfoLabelDto> labels) {
        this.labels = labels;
    }

    /**
     * Stores whatever is passed, null included, with no range check.
     */
    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setMsgCount(Integer msgCount) {
        this.msgCount = msgCount;
    }

    public void setSmallImg(List<String> smallImg) {
        this.smallImg = smallImg;
    }

    public void setSponsorOpenId(String sponsorOpenId) {
        this.sponsorOpenId = sponsorOpenId;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }
}
