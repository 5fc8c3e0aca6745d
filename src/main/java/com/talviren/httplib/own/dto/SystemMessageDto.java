/*
 * Holds one system message's text and creation time with plain getters and setters; being
 * Serializable, it can be written with Java serialization.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

/**
 * One system message. createTime is epoch milliseconds.
 */
public class SystemMessageDto implements Serializable {

    private String message;
    private long createTime;

    public String getMessage() {
        return message;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
