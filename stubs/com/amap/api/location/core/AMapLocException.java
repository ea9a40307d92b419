/*
 * Stand-in for AMap's old 1.x location SDK (not served by any registry): the outcome of a
 * location attempt; error code 0 means a fix was taken.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
