package com.talviren.httplib.http.base;

/**
 * This is the common envelope for responses. ResultCallback compares reCode with the configured
 * success code to decide success.
 */
public class BaseResponse {
    private String reMsg;
    private String reCode;

    public String getReCode() {
        return reCode;
    }

    public String getReMsg() {
        return reMsg;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public void setReMsg(String reMsg) {
        this.reMsg = reMsg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "reMsg='" + reMsg + '\'' +
                ", reCode='" + reCode + '\'' +
                '}';
    }
}
