/*
 * Carries the same city fields as ConfigCityDto plus an isOpen value; setters store exactly what
 * they receive.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class ConfigCityNewDto implements Serializable {

    private String city;
    private Integer id;
    /**
     * Boxed Integer: check for null before unboxing, and compare with equals rather than ==, since
     * == on two Integer objects compares references.
     */
    private Integer isOpen;
    private String pinyin;
    private String province;

    public String getCity() {
        return city;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}
