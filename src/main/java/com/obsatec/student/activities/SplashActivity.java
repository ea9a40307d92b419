/*
 * Shows the splash layout, starts the push service with the api_key meta value, and after a
 * delayed message decides where to go. If the guide flag is still true or absent, or the stored
 * account is invalid, it opens GuideActivity. Otherwise autoLogin requests the login URL with the
 * stored username and the MD5 of the stored password. It copies the returned id, name and image
 * URL into Fields and Preferences. bindBaiduPush then registers the stored push ids for that
 * student and opens MenuActivity.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.ReLogin;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.MD5Util;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.push.Utils;
import com.google.gson.Gson;

/**启动界面
 */
public class SplashActivity extends Activity {
    private SharedPreferences sharedPreferences1;
    private SharedPreferences sharedPreferences;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the main thread. Only the arrival of the message matters; its content
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sharedPreferences = getSharedPreferences("ObsaTec", Context.MODE_APPEND);
            // isOpenGuide defaults to true, so a missing entry sends the user to the guide.
            boolean isopen = sharedPreferences.getBoolean("isOpenGuide", true);
            if (isopen) {
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (Preferences.getInstance(UserApplication.getInstance()).isValidAccount()) {
                    autoLogin();
                } else {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        ///百度推送启动，以 api_key 方式登录
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));
        // Message 0 is delivered after 2 milliseconds. onStop removes the same what value, so
        // leaving the screen before delivery skips the navigation decision.
        handler.sendEmptyMessageDelayed(0, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 自动登陆
     */
    private void autoLogin() {
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.loginUrl(Preferences.getInstance(UserApplication.getInstance()).getValue(Preferences.USERNAME),
                MD5Util.MD5encryption(Preferences.getInstance(UserApplication.getInstance()).getValue(Preferences.PASSWORD))), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                // Only the id, name and imageUrl of ReLogin are read. The id is written to Fields
                // and, as a string, to both the PHONE and LOGIN_ID preferences.
                ReLogin login = gson.fromJson(responseBody, ReLogin.class);
                Fields.STUDENTID = login.id;
                Fields.NAME = login.name;
                Fields.IMAGEURL = login.imageUrl;
                Preferences.getInstance(UserApplication.getInstance()).putString(Preferences.PHONE, "" + login.id);
                Preferences.getInstance(UserApplication.getInstance()).putString(Preferences.LOGIN_ID, login.id + "");
                ///百度推送，绑定ID
                bindBaiduPush(SplashActivity.this, login.id, Preferences.getInstance(SplashActivity.this).getValue(Preferences.BAIDU_CHANNELID),
                        Preferences.getInstance(SplashActivity.this).getValue(Preferences.BAIDU_USERID));
            }
        });
    }

    /**
     * 绑定百度推送
     */
    private void bindBaiduPush(Context context, int studentId, String baiduChannelId, String baiduUserId) {
        // The next screen opens only from this request's response handler, so navigation waits
        // until the bind call answers.
        String url = Interfaces.baidupush(baiduUserId, baiduChannelId, studentId);
        Log.d("SplashPush", url);
        NetworkRequest.requestByGet(context, "", url, new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Log.d(Fields.TAG, "百度推送初始化成功");
                Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // finish keeps the splash out of the back stack once it stops being visible.
        handler.removeMessages(0);
        finish();
    }
}
