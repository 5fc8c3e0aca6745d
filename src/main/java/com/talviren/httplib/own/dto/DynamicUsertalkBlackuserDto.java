/*
 * Holds one record joining two string ids, sponsorId and blackUserId, with its own id, an isDelete
 * value and a createtime string.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 会话的黑名单实体
 */

public class DynamicUsertalkBlackuserDto implements Serializable {

    private String blackUserId;
    /**
     * Spelled createtime in lower case, unlike createTime in the other DTOs, so any code that maps
     * fields by property name must use this spelling.
     */
    private String createtime;
    private Integer id;
    /**
     * Boxed Integer, null until set; its values are not checked here.
     */
    private Integer isDelete;
    private String sponsorId;

    public String getBlackUserId() {
        return blackUserId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setBlackUserId(String blackUserId) {
        this.blackUserId = blackUserId;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }
}
