package com.obsatec.student.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsatec.student.widget.ProgressTips;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET requests to the server. Every answer is {"state": true|false, "message": "...", "data": ...}:
 * on true the handler gets data as text ("" when absent, the JSON text of an object or array, the
 * plain text of a string or number); on false the message is shown and onResponse is not called.
 * Callbacks run on the thread that made the request (the main thread).
 */
public class NetworkRequest {

    public interface OnNetworkResponseHandler {
        void onResponse(String responseBody);
    }

    /**
     * Also told the outcome: onState(false) when the server refuses or the request fails,
     * onState(true) after onResponse.
     */
    public interface OnNetworkResponseStateHandler extends OnNetworkResponseHandler {
        void onState(boolean state);
    }

    /**
     * @param loadingText progress text; "" shows no progress dialog
     */
    public static void requestByGet(final Context context, String loadingText, String url,
                                    final OnNetworkResponseHandler handler) {
        final boolean loading = !TextUtils.isEmpty(loadingText);
        if (loading) {
            ProgressTips.getInstance().show(context, loadingText);
        }
        // The URLs are built by plain concatenation: spaces, Chinese text and other characters that
        // may not stand in a URL are percent-encoded (UTF-8) so the server gets the values as typed.
        MyHttpClient.getInstance(context).get(Uri.encode(url, "$,;:@/?&="), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                boolean state;
                String data = "";
                try {
                    JSONObject json = new JSONObject(String.valueOf(responseString));
                    state = json.getBoolean("state");
                    if (state) {
                        if (json.has("data")) {
                            data = json.getString("data");
                        }
                    } else {
                        Tools.handleRequestState(context, json.optString("message"));
                    }
                } catch (JSONException e) {
                    state = false;
                    Tools.handleRequestState(context, "服务器异常，请联系管理员");
                }
                if (state) {
                    handler.onResponse(data);
                }
                if (handler instanceof OnNetworkResponseStateHandler) {
                    ((OnNetworkResponseStateHandler) handler).onState(state);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Tools.handleRequestState(context, "网络连接失败，请检查网络");
                if (handler instanceof OnNetworkResponseStateHandler) {
                    ((OnNetworkResponseStateHandler) handler).onState(false);
                }
            }

            @Override
            public void onFinish() {
                if (loading) {
                    ProgressTips.getInstance().dismiss();
                }
            }
        });
    }
}
