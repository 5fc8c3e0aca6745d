/*
 * Classifies a failed request. Each constant carries the text HttpCallback toasts when the manager
 * gives no message for it.
 */
package com.talviren.httplib.http.config;

/**
 * Why a request brought no usable reply.
 */
public enum ErrorStatus {
    HTTP_TIMEOUT("网络连接超时"),
    HTTP_EXCEPTION("服务器异常"),
    HTTP_UNCONNECTED("网络连接失败"),
    DATA_EXCEPTION("数据异常"),
    UNKNOWN("未知错误");

    private final String defaultMessage;

    ErrorStatus(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }
}
