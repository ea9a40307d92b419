/*
 * Starts a WeChat payment: a new pay service is set up with the account values from Constants,
 * given the listener, and then asked to pay for the product.
 */
package com.obsatec.student.pay;

import android.content.Context;

import com.dr.pay.common.OnPayListener;
import com.dr.pay.wechat.WeChatPayInit;
import com.dr.pay.wechat.WeChatPayService;

public class MobilePay {
	public static void wechat(Context context,WeChatProductS product,OnPayListener listener) {
		WeChatPayService payService = WeChatPayService.newInstance(context);
		payService.initPayService(new WeChatPayInit(Constants.APP_ID, Constants.MCH_ID, Constants.API_KEY));
		payService.setOnPayListener(listener);
		payService.pay(product);
	}
}
