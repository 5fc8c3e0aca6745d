/*
 * Holds two text values, phone and publicSignal, with plain getters and setters; both stay null
 * until set, and the class can go through Java serialization.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class AppPropertyDto implements Serializable {

    private String phone;
    private String publicSignal;

    public String getPhone() {
        return phone;
    }

    public String getPublicSignal() {
        return publicSignal;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublicSignal(String publicSignal) {
        this.publicSignal = publicSignal;
    }
}
