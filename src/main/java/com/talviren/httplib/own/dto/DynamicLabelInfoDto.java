/*
 * Holds a label's id, its labelName and an isHot value; both numbers are boxed Integers that read
 * null until set, so check them before unboxing.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 *标签信息的实体类
 */

public class DynamicLabelInfoDto implements Serializable {

    private Integer id;
    private Integer isHot;
    private String labelName;

    public Integer getId() {
        return id;
    }

    public Integer getIsHot() {
        return isHot;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

}
