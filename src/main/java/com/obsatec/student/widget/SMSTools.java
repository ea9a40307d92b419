package com.obsatec.student.widget;

import android.util.Log;

import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /**
     * 在后台线程中把验证码发送到手机
     */
    public static void getSmsCode(final String phone, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String content = "您的验证码是" + code + "，请勿泄露给他人。";
                    URL url = new URL(Interfaces.SERVER + "/sms/send?mobile=" + URLEncoder.encode(phone, "UTF-8")
                            + "&content=" + URLEncoder.encode(content, "UTF-8"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    while (in.read() != -1) {
                    }
                    in.close();
                } catch (Exception e) {
                    Log.e(Fields.TAG, "验证码发送失败", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
