package com.amap.api.maps;

/** Stand-in for the AMap SDK's AMapException: an exception with a message. */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
