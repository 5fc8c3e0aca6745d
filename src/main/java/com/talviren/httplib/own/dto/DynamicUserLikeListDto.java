/*
 * Ties a dynamicId to a pushLikeOpenId, along with its own id, an operSource value and a
 * createTime string, and nests a UserInfoDto object.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 用户点赞列表
 */

public class DynamicUserLikeListDto implements Serializable {

    private String createTime;
    private Integer dynamicId;
    private Integer id;
    /**
     * Boxed Integer stored as received; its values are not interpreted in this class.
     */
    private Integer operSource;
    private String pushLikeOpenId;
    /**
     * Null until set; getUserInfoDto returns the stored instance, so edits made through it change
     * this record. Java serialization of this object succeeds only if UserInfoDto is Serializable
     * whenever this field is non-null.
     */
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

    public Integer getOperSource() {
        return operSource;
    }

    public String getPushLikeOpenId() {
        return pushLikeOpenId;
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

    public void setOperSource(Integer operSource) {
        this.operSource = operSource;
    }

    public void setPushLikeOpenId(String pushLikeOpenId) {
        this.pushLikeOpenId = pushLikeOpenId;
    }

    public void setUserInfoDto(UserInfoDto userInfoDto) {
        this.userInfoDto = userInfoDto;
    }
}
