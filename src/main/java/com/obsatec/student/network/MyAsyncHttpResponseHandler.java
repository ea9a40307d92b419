package com.obsatec.student.network;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Hands the events of a MyHttpClient request on to a LoadDatahandler, with the body as text.
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	private LoadDatahandler handler;

	public MyAsyncHttpResponseHandler(LoadDatahandler handler) {
		this.handler = handler;
	}

	@Override
	public void onStart() {
		super.onStart();
		handler.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		handler.onSuccess(responseBody == null ? "" : new String(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		handler.onFailure(String.valueOf(statusCode), error == null ? "" : error.getMessage());
	}

	@Override
	public void onFinish() {
		super.onFinish();
		handler.onFinish();
	}
}
