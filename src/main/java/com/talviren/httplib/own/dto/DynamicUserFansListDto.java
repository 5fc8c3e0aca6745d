/*
 * Pairs two string identifiers, openId and fansOpenId, with a record id and a createTime string.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 粉丝实体类
 */

public class DynamicUserFansListDto implements Serializable {

    /**
     * Kept as raw text, so parsing or ordering by time is up to the caller.
     */
    private String createTime;
    /**
     * Nothing here requires fansOpenId to differ from openId or to be non-null; both are stored as
     * given.
     */
    private String fansOpenId;
    private Integer id;
    private String openId;

    public String getCreateTime() {
        return createTime;
    }

    public String getFansOpenId() {
        return fansOpenId;
    }

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFansOpenId(String fansOpenId) {
        this.fansOpenId = fansOpenId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
