/*
 * Server request paths for the cleaner app, and a helper that puts the server base URL in front of
 * them. Paths that end in ? expect their query string to be appended right after, for example
 * getHttpUrl(receiveOrder) followed by the parameters.
 */
package com.obsatec.student.network;

public class UrlConstant {

	/** 服务器url */
	private static final String serverHttpUrl = "http://192.168.1.142:8080/e-house";

	

	/**
	 * Plain concatenation, so reqEvent must begin with / and is not encoded.
	 */
	public static String getHttpUrl(String reqEvent) {
		return serverHttpUrl + reqEvent;
	}
	
	
	public static final String cleanerLogin="/cleanerLogin";//清洁阿姨登录
	
	public static final String afficheInfo="/afficheInfo";//阿姨公告
	
	public static final String notReceiveOrder="/notReceiveOrder?";//阿姨未接单
	
	public static final String receiveOrder="/receiveOrder?";//阿姨接单操作
	
	public static final String getNowOrder="/getNowOrder?";//阿姨未开始服务的订单
	
	public static final String startService="/startService?";//阿姨点击开始服务按钮
	
	public static final String endService="/endService?";//阿姨点击了结按钮
	
	public static final String orderHistory="/orderHistory";//阿姨历史订单的请求
	
	public static final String serviceCriterion="/serviceCriterion";//阿姨服务标准的请求
	
	public static final String cancelOrderServlet="/cancelOrderServlet?";//阿姨取消(下班)操作
	
	public static final String updateCleanerPushConfig="/updateCleanerPushConfig";//阿姨推送条件的修改
	
	
	public static final String receivedOrder="/receivedOrder?";//阿姨接单完成发送广播
	
	
}
