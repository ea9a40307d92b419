package com.obsatec.student.network;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The handler type of MyHttpClient.post; the app posts no request through it.
 */
public abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
}
