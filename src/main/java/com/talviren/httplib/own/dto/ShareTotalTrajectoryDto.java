/*
 * Holds a sharing summary for one user: a record count, a summed path length, an avatar address
 * and a nickname. Each field is stored and returned unchanged by one-line accessors, and all four
 * are boxed, so each reads null until its setter runs.
 */
package com.talviren.httplib.own.dto;

/**
 * Description : 实体类
 */

public class ShareTotalTrajectoryDto {

    /**
     * 总条数
     */
    private Long totalCount;

    /**
     * 总长度
     */
    private Double totalPathLength;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public Double getTotalPathLength() {
        return totalPathLength;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPathLength(Double totalPathLength) {
        this.totalPathLength = totalPathLength;
    }

    /**
     * 头像
     */
    private String headImg;

    /**
     * 昵称
     */
    private String nickName;
}
