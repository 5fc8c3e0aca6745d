/*
 * Describes one configured city with its province, name, pinyin and id; values are stored and
 * returned as given, with no validation.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class ConfigCityDto implements Serializable {

    private String city;
    /**
     * Integer rather than int, so null means the id was never set.
     */
    private Integer id;
    private String pinyin;
    private String province;

    public String getCity() {
        return city;
    }

    public Integer getId() {
        return id;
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

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}
