/*
 * Stand-in for Tencent's WeChat SDK (not served by any registry): the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
