/*
 * Keeps two app-wide values on the Application object, both plain fields with a getter and setter:
 * a login flag that onCreate sets to false, and a back_toMineFra string that onCreate sets to a
 * fixed text.
 */
package com.obsatec.student.application;

import android.app.Application;

public class MyApp extends Application {

    private Boolean loginState;
    private String back_toMineFra;

    public void setLoginState(Boolean loginState) {
        this.loginState = loginState;
    }

    public Boolean getLoginState() {
        return loginState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setLoginState(false);//用户默认没有登录
        setBack_toMineFra("aaa");
    }

    public void setBack_toMineFra(String string) {
        this.back_toMineFra = string;
    }

    public String getBack_toMineFra() {
        return back_toMineFra;
    }

}
