/*
 * Bundles one list entry's fields: text, creation time, the bigImg, smallImg and headImg string
 * lists, labels, counters, flags and the sponsor fields, each behind a getter and setter that pass
 * values through unchanged. List getters return the stored List itself, not a copy, so a caller
 * that edits a returned list edits this object too. The flags isFollow, isHot, isLike and isMine
 * are Strings here, unlike the Integer flags of DynamicInfoOfUserDto, so they must be compared as
 * text.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表轨迹信息
 */

public class DynamicInfoDto implements Serializable {

    /**
     * The three string lists stay null until set; a null list and an empty list are different
     * states that callers must each handle.
     */
    private List<String> bigImg;
    private String createTime;
    private String dynamicDetail;
    private Integer dynamicId;
    private List<String> headImg;
    /**
     * String flags: compare with equals, since == on two strings compares references and can fail
     * for equal text.
     */
    private String isFollow;
    private String isHot;
    private String isLike;
    private String isMine;
    /**
     * Elements are DynamicInfoLabelDto, which implements Serializable, so the labels can be
     * written along with this object.
     */
    private List<DynamicInfoLabelDto> labels;
    /**
     * Primitive int, so an unset count reads as 0 rather than null; DynamicInfoOfUserDto keeps the
     * same counts as Integer.
     */
    private int likeCount;
    private int msgCount;
    private String nickName;
    private List<String> smallImg;
    private String sponsorHeadImg;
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

    public List<String> getHeadImg() {
        return headImg;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getIsMine() {
        return isMine;
    }

    public List<DynamicInfoLabelDto> getLabels() {
        return labels;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getNickName() {
        return nickName;
    }

    public List<String> getSmallImg() {
        return smallImg;
    }

    public String getSponsorHeadImg() {
        return sponsorHeadImg;
    }

    public String getSponsorOpenId() {
        return sponsorOpenId;
    }

    public String getUrlLink() {
        return urlLink;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getBigImg.
     */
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

    public void setHeadImg(List<String> headImg) {
        this.headImg = headImg;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setIsMine(String isMine) {
        this.isMine = isMine;
    }

    public void setLabels(List<DynamicInfoLabelDto> labels) {
        this.labels = labels;
    }

    /**
     * Any int is accepted, negative ones included; no range check is made.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSmallImg(List<String> smallImg) {
        this.smallImg = smallImg;
    }

    public void setSponsorHeadImg(String sponsorHeadImg) {
        this.sponsorHeadImg = sponsorHeadImg;
    }

    public void setSponsorOpenId(String sponsorOpenId) {
        this.sponsorOpenId = sponsorOpenId;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }
}
