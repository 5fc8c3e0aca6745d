/*
 * Holds one image record: bigImg and smallImg strings, the dynamicId it belongs to, its own id and
 * an orderIndex. Every field is a reference type, so each reads null until set.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 轨迹地图的实体类
 */

public class DynamicInfoImgDto implements Serializable {

    private String bigImg;
    private Integer dynamicId;
    private Integer id;
    /**
     * Only stored here; any sorting by orderIndex is done by the code that reads these records.
     */
    private Integer orderIndex;
    private String smallImg;

    public String getBigImg() {
        return bigImg;
    }

    public Integer getDynamicId() {
        return dynamicId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setDynamicId(Integer dynamicId) {
        this.dynamicId = dynamicId;

    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }
}
