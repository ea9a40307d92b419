package com.obsatec.student.network;

import android.util.Log;

public class LoadDatahandler{
	
	public void onStart(){}
	
	public void onLoadCaches(String cacheData) {}
	
	public void onSuccess(String respondBody){
		Log.e("data", respondBody);
	}
	
	public void onFailure(String info,String errorInfo){}
	
	public void onFinish(){}
}
