/*
 * Callback base for one data load: every hook is empty except onSuccess, which logs the body.
 */
package com.obsatec.student.network;

import android.util.Log;

public class LoadDatahandler{
	
	public void onStart(){}
	
	public void onLoadCaches(String cacheData) {}
	
	public void onSuccess(String responseBody){
		Log.e("data", responseBody);
	}
	
	public void onFailure(String info,String errorInfo){}
	
	public void onFinish(){}
}
