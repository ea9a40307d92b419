/*
 * Stand-in for Tencent's QQ open SDK (not served by any registry): the error a share reports.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
