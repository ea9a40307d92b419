/*
 * Stand-in for the private com.dr.pay WeChat-pay library (not served by any registry). Billing is
 * not rebuilt: pay() takes no money and ALWAYS answers unpaid, OnPayListener.onPayState(-1),
 * through the main looper as a payment result comes back. No key, setting or property changes
 * that.
 */
package com.dr.pay.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dr.pay.common.OnPayListener;

public class WeChatPayService {

    private static final int PAY_FAILED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPayListener listener;

    private WeChatPayInit init;

    public static WeChatPayService newInstance(Context context) {
        return new WeChatPayService();
    }

    public void initPayService(WeChatPayInit init) {
        this.init = init;
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public void pay(WeChatProduct product) {
        Log.i("WeChatPayService", "order " + product.getOutTradeNo() + " (" + product.getPrice() + " fen, app "
                + (init == null ? null : init.appId) + "): not paid");
        final OnPayListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPayState(PAY_FAILED);
                }
            }
        });
    }
}
