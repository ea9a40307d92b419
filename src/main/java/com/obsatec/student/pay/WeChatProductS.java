/*
 * Describes one WeChat Pay order for the pay library: the getters it overrides return the subject,
 * the price in hundredths, the trade number, the attach string and the notify URL set here.
 */
package com.obsatec.student.pay;

import com.dr.pay.wechat.WeChatProduct;

public class WeChatProductS extends WeChatProduct {
	private String projectName = "测试";
	private int money;
	private String outTraceNo;
	private String outTraceNoTime;
	private String serverUrl;
	private String attach;
	
	public void setServerUrl(String url){
		this.serverUrl = url;
	}
	@Override
	public String getAsynServer() {
		return serverUrl;
	}
	
	/**
	 * Joins the five ids with underscores and adds a random suffix from 1 to 100, so 3,8,12,5,9
	 * gives 3_8_12_5_9_ followed by the suffix.
	 */
	public void setOutTradeNo(int userId,int productId,int studentId,int serviceTimeId,int teacherId){
		this.outTraceNo = userId + "_" + productId + "_" + studentId + "_" + serviceTimeId + "_" + teacherId + "_" + ((int)(Math.random()*100+1));
	}
	
	/**
	 * Rounds to whole hundredths: 0.29 * 100 is 28.999... as a double, and rounding turns it into
	 * 29.
	 */
	public void setPrice(double price){
		this.money = (int)Math.round(price * 100);
	}
	
	public void setOutTradeNo(String outTraceNo){
		this.outTraceNo = outTraceNo;
	}
	/**
	 * Produces 0_0_userId_0_fee_ followed by the random suffix.
	 */
	public void setOutTraceNoTime(int userId,int fee){
		setOutTradeNo(0, 0, userId, 0, fee);
	}
	//订单号设置
	public void setOutTRaceNoReserveBuy(String outTraceNoReserveBuy){
		this.outTraceNo=outTraceNoReserveBuy;
	}

	@Override
	public String getOutTradeNo() {
		return outTraceNo;
	}

	@Override
	public String getSubject() {
		return projectName;
	}
	
	public void setProjectName(String projectName){
		this.projectName = projectName;
	}

	@Override
	public String getBody() {
		return projectName;
	}

	@Override
	public String getPrice() {
		return Integer.toString(money);
	}

	@Override
	public String getAttach() {
		return attach;
	}
	/**
	 * Joins the five ids with underscores, so 1,2,3,4,5 gives 1_2_3_4_5.
	 */
	public void setAttach(int userId,int productId,int userProductId,int orderDetailId,int oderId){
		attach = userId+"_"+productId+"_"+userProductId+"_"+orderDetailId+"_"+oderId;
	}

}
