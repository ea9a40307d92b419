/*
 * Stand-in for the private com.dr.pay WeChat-pay library (not served by any registry): the
 * merchant settings a payment service is set up with. As nothing is charged, only the app id is
 * kept (for the log).
 */
package com.dr.pay.wechat;

public class WeChatPayInit {

    final String appId;

    public WeChatPayInit(String appId, String mchId, String apiKey) {
        this.appId = appId;
    }
}
