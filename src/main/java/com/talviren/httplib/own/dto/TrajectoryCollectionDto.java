/*
 * Records one user's collection of a trajectory: a key, creation time, the creator's openId, the
 * collecting user's openId, a status and the trajectory id. Accessors store and return values
 * unchanged, so every field reads null until set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * Description :(收藏相关Dto实体类)
 */

public class TrajectoryCollectionDto implements Serializable {

    /**
     * id
    */
    private Integer id;
    /**
     * 创建时间
    */
    private Long createTime;
   /**
    * 创建者openId
    */
    private String creatorOpenId;
   /**
    * openId
    */
    private String openId;
   /**
    * 状态
    */
    private Short status;
   /**
    * 轨迹ID
    */
    private Integer trajectoryId;

    public Long getCreateTime() {
        return createTime;
    }

    public String getCreatorOpenId() {
        return creatorOpenId;
    }

    public Integer getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public Short getStatus() {
        return status;
    }

    public Integer getTrajectoryId() {
        return trajectoryId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorOpenId(String creatorOpenId) {
        this.creatorOpenId = creatorOpenId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * status is a boxed Short whose codes are not defined in this class, so any value, including
     * null, is accepted; an int argument needs a cast to short first.
     */
    public void setStatus(Short status) {
        this.status = status;
    }

    public void setTrajectoryId(Integer trajectoryId) {
        this.trajectoryId = trajectoryId;
    }
}
