/*
 * Bundles a nickname, a head-image string and four Long totals behind plain accessors, with a
 * toString that prints all six values.
 */
package com.talviren.httplib.own.dto;

/**
 * Unlike the Serializable classes beside it, this one does not implement Serializable, so
 * ObjectOutputStream rejects it with NotSerializableException.
 */
public class ShareTotalTrackDto {
    // 昵称
    private String nickName;
    // 头像
    private String headImg;
    /**
     * The four totals are boxed Longs, so each is null until set and summing them needs a null
     * check first.
     */
    private Long totalCount;
    private Long totalCalorie;
    private Long totalAltitude;
    private Long mountCount;

    public String getHeadImg() {
        return headImg;
    }

    public Long getMountCount() {
        return mountCount;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getTotalAltitude() {
        return totalAltitude;
    }

    public Long getTotalCalorie() {
        return totalCalorie;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setMountCount(Long mountCount) {
        this.mountCount = mountCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTotalAltitude(Long totalAltitude) {
        this.totalAltitude = totalAltitude;
    }

    public void setTotalCalorie(Long totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Null fields print as the word null and string fields are wrapped in single quotes, so an
     * unset nickname shows as nickName='null'.
     */
    @Override
    public String toString() {
        return "ShareTotalTrackDto{" +
                "nickName='" + nickName + '\'' +
                ", headImg='" + headImg + '\'' +
                ", totalCount=" + totalCount +
                ", totalCalorie=" + totalCalorie +
                ", totalAltitude=" + totalAltitude +
                ", mountCount=" + mountCount +
                '}';
    }
}
