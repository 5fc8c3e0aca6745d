/*
 * Carries one blacklist entry as plain fields whose getters and setters store and return values
 * unchanged. createTime and overdueTime are kept as raw strings, so any date parsing or comparison
 * is left to the caller.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 黑名单用户实体类
 */

public class BlackUserDto implements Serializable {

    private String createTime;
    /**
     * Boxed Integer, so it stays null when unset instead of defaulting to 0.
     */
    private Integer id;
    private String openId;
    private String overdueTime;
    private String remark;

    public String getCreateTime() {
        return createTime;
    }

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
