/*
 * Holds one text entry with its id and an isTop value kept as a boxed Short; an unset isTop is
 * null, and unboxing it then throws NullPointerException.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class ConfigTextDto implements Serializable {

    private Integer id;
    private Short isTop;
    private String text;

    public Integer getId() {
        return id;
    }

    public Short getIsTop() {
        return isTop;
    }

    public String getText() {
        return text;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsTop(Short isTop) {
        this.isTop = isTop;
    }

    public void setText(String text) {
        this.text = text;
    }
}
