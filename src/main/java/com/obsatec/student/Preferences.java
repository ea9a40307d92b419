/*
 * Stores login details and push ids as strings in one private SharedPreferences file behind a
 * lazily created singleton. Each write is committed at once, and reads return an empty string for
 * missing keys.
 */
package com.obsatec.student;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obsatec.student.model.Client;

/**
 * Wraps the "ObsaTec" private preferences file. One instance per process, built from the first
 * context passed in.
 */
public class Preferences {
    private static Preferences instance;
    public static final String BAIDU_CHANNELID = "baidu_channelid";
    public static final String BAIDU_USERID = "baidu_userId";
    public static int COMMENT_TIMES = 0;
    public static int COMPLAINT_TIMES = 0;
    public static int COMMENT_SCHOOL_TIMES = 0;
    public static int COMMENT_PRODUCT_TIMES = 0;
    private SharedPreferences share;
    public static final String LOGIN_ID = "login_id";
    public static final String PHONE = "phone";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    private Context context;


    private Preferences(Context context) {
        this.context = context;
        share = context.getSharedPreferences("ObsaTec", Context.MODE_PRIVATE);
    }

    public void putString(String key, String values) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, values);
        // commit writes synchronously before returning, so a read right after sees the value.
        editor.commit();


    }

    /**
     * 获取用户信息
     */
    public Client getUser() {
        Client client = new Client();
        client.phone = getValue(PHONE);
        client.id = getValue(LOGIN_ID);
        return client;
    }

    /**
     * 清除用户
     */
    public void clearUser() {
        // Writes empty strings rather than removing the keys. getValue cannot tell these apart
        // from missing keys, so getUser then returns a Client with an empty phone and id.
        putString(PHONE, "");
        putString(LOGIN_ID, "");
    }


    /**
     * Stored under USERNAME and PASSWORD, keys that getUser does not read; isValidAccount checks
     * this pair.
     */
    public void setAccount(String phone, String password) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(USERNAME, phone);
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public boolean isValidAccount() {
        String phone = share.getString(USERNAME, "");
        String password = share.getString(PASSWORD, "");
        // Both must be non-empty; null cannot occur here since missing keys default to "".
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }

    public String getValue(String key) {
        return share.getString(key, "");
    }

    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void putBaiduPush(String channelId,String userId){
        // One commit per key, each going through putString.
        putString(BAIDU_CHANNELID,channelId);
        putString(BAIDU_USERID, userId);
    }

}
