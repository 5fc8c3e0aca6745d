/*
 * Holds three Integer ids, id, dynamicId and labelId, plus labelName text; each reads null until
 * set. DynamicInfoDto and DynamicInfoOfUserDto both keep lists of this type.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * 标签的实体
 */

public class DynamicInfoLabelDto implements Serializable {

    private Integer dynamicId;
    private Integer id;
    /**
     * labelId is a separate value from id, so code that matches labels must pick the intended one
     * of the two.
     */
    private Integer labelId;
    private String labelName;

    public Integer getDynamicId() {
        return dynamicId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setDynamicId(Integer dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
