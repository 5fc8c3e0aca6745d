/*
 * Holds one record of five values, an Integer id, an openId string, two date-like strings and an
 * Integer total named integralValueAll, behind plain getters and setters with no checks, so every
 * field reads back null until it is set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class JifenUserAllDto implements Serializable {
    private Integer id;

    private String openId;

    /**
     * Both dates are kept as raw strings and nothing here parses or checks their format, so
     * callers must convert them.
     */
    private String updateDate;

    private String modifyTime;

    private Integer integralValueAll;

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public Integer getIntegralValueAll() {
        return integralValueAll;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setIntegralValueAll(Integer integralValueAll) {
        this.integralValueAll = integralValueAll;
    }
}
