/*
 * Holds one shared AsyncHttpClient, created lazily with a 10-second timeout, and posts requests
 * through it.
 */
package com.obsatec.student.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class MyHttpClient {
	private static AsyncHttpClient asyncHttpClient;
	/**
	 * Must run before any post, since both post methods use the static client directly.
	 */
	public static AsyncHttpClient getInstance(Context context){
		if(asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.setTimeout(10000);
		}
		return asyncHttpClient;
	}
	
	public static void post(String url,MyAsyncHttpResponseHandler handler){
		Log.e("url---->", url);
		post(url, null, handler);
	}
	
	public static void post(String url,RequestParams params,MyAsyncHttpResponseHandler handler){
		System.out.println("进入post");
		asyncHttpClient.post(url,params,handler);
	}
	
}
