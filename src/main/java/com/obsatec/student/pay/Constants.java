/*
 * WeChat Pay merchant id, key and app id, read by MobilePay.
 */
package com.obsatec.student.pay;

public class Constants {
	public static final String MCH_ID = "YOUR_MCH_ID";//商户号
	public static final String API_KEY = "YOUR_API_KEY";//商户秘钥
	public static final String APP_ID = "YOUR_APP_ID";
}
