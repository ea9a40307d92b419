/*
 * Stand-in for the private com.dr.pay WeChat-pay library (not served by any registry): what is
 * being paid for; the app subclasses it (pay/WeChatProductS).
 */
package com.dr.pay.wechat;

public abstract class WeChatProduct {

    public abstract String getAsynServer();

    public abstract String getOutTradeNo();

    public abstract String getSubject();

    public abstract String getBody();

    /** In fen. */
    public abstract String getPrice();

    public abstract String getAttach();
}
