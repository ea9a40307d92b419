/*
 * Makes a six-digit numeric code on the device and sends it in a text message through the server's
 * /sms/send endpoint. The caller passes the code to getSmsCode, so the caller already holds the
 * value that was sent. The send runs in the background and reports nothing back.
 */
package com.obsatec.student.widget;

import android.util.Log;

import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.MyHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.Random;

/**
 * 短信验证码：本地生成验证码，并通过短信网关发送到手机。
 */
public class SMSTools {
    private static final int CODE_LENGTH = 6;

    /**
     * 生成6位数字验证码
     */
    public static String generatorCode() {
        // Each call draws from a new Random, one digit from 0 to 9 per position. Digits are
        // appended as characters, so leading zeros survive: draws 0,4,2,9,1,7 give "042917".
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /**
     * 把验证码发送到手机
     */
    public static void getSmsCode(String phone, String code) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        // The whole message text is built here. The server receives it as the content query
        // parameter of a GET, next to the mobile number as given.
        params.put("content", "您的验证码是" + code + "，请勿泄露给他人。");
        // The call is asynchronous: this method returns before the request completes, and neither
        // outcome reaches the caller.
        MyHttpClient.getInstance(null).get(Interfaces.SERVER + "/sms/send", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed send is only logged under Fields.TAG with its throwable. The user sees
                // nothing from here.
                Log.e(Fields.TAG, "验证码发送失败", throwable);
            }
        });
    }
}
