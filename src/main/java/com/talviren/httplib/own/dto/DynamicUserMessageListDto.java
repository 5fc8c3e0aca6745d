/*
 * Holds one message record on a dynamic entry: sendMessage text, a dynamicId, and two id and
 * object pairs, openId with userInfoDto and reciveOpenId with reciveUserInfoDto, plus pid,
 * replyCount and status values. Every field is a reference type, so each reads null until set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 用户评论列表
 */

public class DynamicUserMessageListDto implements Serializable {

    private String createTime;
    private Integer dynamicId;
    private Integer id;
    private String openId;
    /**
     * An Integer like id, so a null pid and a pid of 0 stay distinguishable to callers.
     */
    private Integer pid;
    private String reciveOpenId;
    /**
     * The two UserInfoDto fields are independent: setting one never fills the other, and either
     * may be null.
     */
    private UserInfoDto reciveUserInfoDto;
    /**
     * Stored as given; nothing here keeps it in step with any list of replies.
     */
    private Integer replyCount;
    private String sendMessage;
    /**
     * Raw Integer whose values are not interpreted in this class.
     */
    private Integer status;
    private UserInfoDto userInfoDto;

    public String getCreateTime() {
        return createTime;
    }

    public Integer getDynamicId() {
        return dynamicId;
    }

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public Integer getPid() {
        return pid;
    }

    public String getReciveOpenId() {
        return reciveOpenId;
    }

    public UserInfoDto getReciveUserInfoDto() {
        return reciveUserInfoDto;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public Integer getStatus() {
        return status;
    }

    public UserInfoDto getUserInfoDto() {
        return userInfoDto;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDynamicId(Integer dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setReciveOpenId(String reciveOpenId) {
        this.reciveOpenId = reciveOpenId;
    }

    public void setReciveUserInfoDto(UserInfoDto reciveUserInfoDto) {
        this.reciveUserInfoDto = reciveUserInfoDto;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserInfoDto(UserInfoDto userInfoDto) {
        this.userInfoDto = userInfoDto;
    }

}
