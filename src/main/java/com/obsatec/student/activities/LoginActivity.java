/*
 * Login screen that checks a phone number and password, saves them in a "remember" store according
 * to two checkboxes, and sends a GET login request with the password passed through MD5Util. When
 * the Gson-parsed ReLogin response is non-null, it shows a success dialog and copies the student
 * id, name and image URL into the static Fields values and into Preferences. It then sends a
 * push-binding request and, after a half-second delay on a background thread, closes itself with
 * result code 10000. Button clicks are handled in performClick. The header's right button opens
 * phone registration, and the forget-password link opens a dialog offering two reset routes.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.ReLogin;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.MD5Util;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述 登录控制器
 */
public class LoginActivity extends HeaderActivity
{
    private EditText username, password;
    private CheckBox cb_remember_pwd, cb_remember_account;
    /**
     * Trimmed copies of the input fields, refreshed by verification and again by login; the
     * response callback reads them later to store the account.
     */
    private String usernameText, passwordText;
    private ImageButton register, back;
    private ImageView login;
    private TextView forget_pwd;
    /**
     * share is the "ObsaTecRemPwd" store that prefills the fields and holds the remembered account
     * and password.
     */
    private SharedPreferences sharedPreferences, share;
    /**
     * Content for the success dialog, inflated once in onCreate and reused as loginDialog's
     * content view.
     */
    private LinearLayout layout;
    private SharedPreferences.Editor editor;

    /**
     * A new dialog is built on each forget-password click; the option listeners dismiss whichever
     * instance is current.
     */
    private Dialog dialog_forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actlogin);
        initViews();
        initEvents();
        // Inflated with no parent so it can later be attached directly to the dialog window.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.login_success_dialog, null);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, R.string.LoginActivity_title);
    }

    private void initEvents()
    {
        // The activity itself is the listener; the login_button case in performClick starts
        // verification.
        login.setOnClickListener(this);
    }

    private void initViews()
    {
        // Prefills both fields from the remember store; missing keys give empty strings, so a
        // first run shows empty fields.
        share = getSharedPreferences("ObsaTecRemPwd", Context.MODE_APPEND);
        editor = share.edit();
        login = (ImageButton) findViewById(R.id.login_button);
        username = (EditText) findViewById(R.id.username_login);
        // Caps the account field at 20 characters; a valid 11-digit mobile number fits easily.
        username.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(20) });
        username.setText(share.getString("account", ""));
        password = (EditText) findViewById(R.id.password_login);
        password.setText(share.getString("password", ""));

        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);

        cb_remember_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
        // Both checkboxes start checked on every creation, whatever was stored before. Because
        // this runs before the listener is attached, no preference write is triggered here.
        cb_remember_pwd.setChecked(true);
        cb_remember_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Toggling writes at once: checked stores the current trimmed password, unchecked
                // stores an empty string. Setting the box to the state it already has does not
                // fire the listener again.
                if (isChecked)
                {
                    editor.putString("password", password.getText().toString().trim());
                    editor.commit();
                    cb_remember_pwd.setChecked(true);
                }
                else
                {
                    editor.putString("password", "");
                    editor.commit();
                    cb_remember_pwd.setChecked(false);
                }
            }
        });

        cb_remember_account = (CheckBox) findViewById(R.id.cb_remember_account);
        cb_remember_account.setChecked(true);
        cb_remember_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    // Same scheme as the password box, applied to the account key.
                    editor.putString("account", username.getText().toString().trim());
                    editor.commit();
                    cb_remember_account.setChecked(true);
                }
                else
                {
                    editor.putString("account", "");
                    editor.commit();
                    cb_remember_account.setChecked(false);
                }
            }
        });
    }

    /**
     * 点击右侧去注册界面
     * 
     * @param view
     */
    @Override
    protected void onRightClick(View view)
    {
        super.onRightClick(view);
        Intent i_goto_register = new Intent(this, RegisterByPhoneNumActivity.class);
        startActivity(i_goto_register);
    }

    @Override
    protected void initHeaderView()
    {
        super.initHeaderView();
        // The right header button gets the registration icon; its clicks arrive in onRightClick.
        register = (ImageButton) findViewById(R.id.right);
        register.setImageResource(R.drawable.regist);
    }

    /**
     * 登录
     */
    private void login()
    {
        usernameText = username.getText().toString().trim();
        passwordText = password.getText().toString().trim();
        sharedPreferences = getSharedPreferences("autoLogin", Context.MODE_APPEND);
        // This local editor shadows the field. It stores the values according to the checkbox
        // states at click time, so text typed after a box was checked is still saved. Example:
        // account checked and password unchecked stores the account and sets "password" to "".
        SharedPreferences.Editor editor = share.edit();
        editor.putString("account", cb_remember_account.isChecked() ? usernameText : "");
        editor.putString("password", cb_remember_pwd.isChecked() ? passwordText : "");
        editor.commit();

        // Only the MD5Util hash of the trimmed password goes into the login URL; the first string
        // is the loading message shown while the request runs.
        NetworkRequest.requestByGet(LoginActivity.this, "正在加载",
                Interfaces.loginUrl(usernameText, MD5Util.MD5encryption(passwordText)),
                new NetworkRequest.OnNetworkResponseHandler()
        {

            @Override
            public void onResponse(String responseBody)
            {
                Gson gson = new Gson();

                // A null parse result skips all of the steps below, so the screen simply stays
                // open.
                ReLogin login = gson.fromJson(responseBody, ReLogin.class);
                if (login != null)
                {
                    // The content view is set after show(), once the dialog window exists; the
                    // same order is used for the forget-password dialog.
                    loginDialog = new AlertDialog.Builder(LoginActivity.this).create();
                    loginDialog.show();
                    loginDialog.getWindow().setContentView(layout);
                    // Starts the roughly 500 ms timer that dismisses this dialog and finishes the
                    // activity.
                    welHandler();
                    // MenuActivity.checkLogin treats a STUDENTID of 0 as logged out, so setting it
                    // here unlocks its guarded tiles.
                    Fields.STUDENTID = login.id;
                    Fields.NAME = login.name;
                    Fields.IMAGEURL = login.imageUrl;
                    Preferences       .getInstance(LoginActivity.this)
                            .setAccount(usernameText, passwordText);
                    // The numeric id is turned into a string by concatenation and stored under
                    // both the PHONE and LOGIN_ID keys.
                    Preferences.getInstance(LoginActivity.this).putString(
                            Preferences.PHONE, "" + login.id);
                    Preferences.getInstance(LoginActivity.this).putString(
                            Preferences.LOGIN_ID, "" + login.id);

                    // Binding uses the channel and user ids already held in Preferences, together
                    // with the new student id.
                    bindBaiduPush(LoginActivity.this, login.id, Preferences
                            .getInstance(LoginActivity.this)
                            .getValue(Preferences.BAIDU_CHANNELID), Preferences
                            .getInstance(LoginActivity.this).getValue(
                                    Preferences.BAIDU_USERID));

                }
            }
        });
    }

    /**
     * Stays null until the first successful response; welcomeFunction checks for null before
     * dismissing.
     */
    private Dialog loginDialog = null;

    public boolean isMobileNO(String mobiles)
    {
        // Accepts exactly 11 digits: a 1, then either 3, 4, 6, 7, 8 or 9 followed by any digit, or
        // 15 followed by any digit except 4, then eight more digits. For example, "13812345678"
        // passes, while "15412345678" and "12345678901" fail. matches() requires the whole string
        // to fit the pattern.
        Pattern p = Pattern.compile("^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 输入验证
     */
    private void verification()
    {
        usernameText = username.getText().toString().trim();
        passwordText = password.getText().toString().trim();
        // The checks run in order: empty account, then empty password, then number format. The
        // first one that fails shows its toast, and login is not called.
        if (!TextUtils.isEmpty(usernameText))
        {
            if (!TextUtils.isEmpty(passwordText))
            {
                if (isMobileNO(usernameText))
                    login();
                else
                {
                    Toast.makeText(this, "请输入正确手机号码！！！", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, "密码不能为空！！！", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "手机号码不能为空！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void performClick(View view)
    {
        super.performClick(view);
        switch (view.getId())
        {
            case R.id.login_button:
                verification();
                break;
            case R.id.forget_pwd:
                // A fresh dialog and layout are built on every click, so the listeners below
                // always refer to the current instance.
                dialog_forgetPassword = new AlertDialog.Builder(LoginActivity.this).create();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(LoginActivity.this)
                        .inflate(
                                R.layout.choose_modify_login_way, null);
                // 通过手机号码短信修改
                TextView textView_phone = (TextView) layout.findViewById(R.id.tv_modify_by_phone);
                textView_phone.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog_forgetPassword.dismiss();
                        Intent intent = new Intent(LoginActivity.this,
                                RegisterByPhoneNumActivity.class);
                        // Opens the same screen as the header registration button, told apart only
                        // by the isModify extra set to true.
                        intent.putExtra("isModify", true);
                        LoginActivity.this.startActivity(intent);
                    }
                });
                // 通过身份证号码修改
                TextView textView_id_card = (TextView) layout.findViewById(R.id.tv_modify_by_id_card);
                textView_id_card.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog_forgetPassword.dismiss();
                        Intent intent_id = new Intent(LoginActivity.this,
                                ModifyPWDByIdCardActivity.class);
                        LoginActivity.this.startActivity(intent_id);
                    }
                });
                // 取消按钮关闭弹出框
                TextView textView_cancel = (TextView) layout.findViewById(R.id.tv_cancel_modify_by_card);
                textView_cancel.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog_forgetPassword.dismiss();
                    }
                });
                // show() comes before setContentView, so the custom layout replaces the default
                // content of the created window.
                dialog_forgetPassword.show();
                dialog_forgetPassword.getWindow().setContentView(layout);
                break;
        }
    }

    /**
     * 百度推送的绑定接口，异步请求
     * 
     * @param context
     * @param studentId
     * @param channelId
     * @param userId
     */
    private void bindBaiduPush(final Context context, int studentId, String channelId,
            String userId)
    {
        // The URL combines userId, channelId and studentId exactly as given, including whatever
        // Preferences returned.
        String url = Interfaces.baidupush(userId, channelId, studentId);
        Log.d("Aunt", url);
        // Sent with an empty loading message; the response body is ignored and only a log line is
        // written.
        NetworkRequest.requestByGet(context, "", url,
                new NetworkRequest.OnNetworkResponseHandler()
                {
                    @Override
                    public void onResponse(String responseBody)
                    {
                        Log.d(Fields.TAG, "百度推送初始化成功");
                    }
                });
    }

    /**
     * Built with the no-argument Handler while the activity is constructed, so it is bound to the
     * main looper. As a result, welcomeFunction runs on the UI thread.
     */
    private Handler welhandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            welcomeFunction();
        }
    };

    private void welHandler()
    {
        // A new thread sleeps 500 ms and then posts an empty message, so the success dialog stays
        // visible for about half a second.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(500);
                    Message message = new Message();
                    welhandler.sendMessage(message);

                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void welcomeFunction()
    {
        // The dialog is dismissed before finishing; the null check covers a call made before any
        // login succeeded.
        if (loginDialog != null)
        {
            loginDialog.dismiss();
        }
        // Result code 10000 tells a caller that started this screen for a result that login
        // completed.
        setResult(10000);
        this.finish();
    }
}
