/*
 * Changes the signed-in student's password. The previous password arrives in the intent in hashed
 * form, and the right header button runs verification. verification checks the old password
 * against that hash and checks that the new password was typed the same twice. On success the
 * hashed new password is sent for Fields.STUDENTID and the stored account is updated. A success
 * dialog then shows for about half a second, and the activity closes through a background thread
 * and a main-thread Handler.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.MD5Util;
import com.obsatec.student.network.NetworkRequest;

/**
 * 修改密码界面
 */
public class ModifyPWDActivity extends HeaderActivity {

    private Intent intent;
    private String loginPassword;//登陆密码
    private EditText et_modify_pwd_new, et_modify_pwd_confirm, et_modify_pwd_old;
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    private Dialog successDialog = null;
    private LinearLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd_layout);
        intent = getIntent();
        // Must be present, because verification calls equals on it.
        loginPassword = intent.getStringExtra("loginPassword");
        initViews();
        // Inflated once here and reused as the success dialog's content.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.modify_success_dialog, null);
    }

    private void initViews() {
        et_modify_pwd_new = (EditText) findViewById(R.id.et_modify_pwd_new);
        et_modify_pwd_confirm = (EditText) findViewById(R.id.et_modify_pwd_confirm);
        et_modify_pwd_old = (EditText) findViewById(R.id.et_modify_pwd_old);

    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, "修改密码");
    }


    private void verification() {
        oldPwd = et_modify_pwd_old.getText().toString().trim();
        newPwd = et_modify_pwd_new.getText().toString().trim();
        confirmPwd = et_modify_pwd_confirm.getText().toString().trim();

        // The typed old password goes through the same MD5Util call before the comparison, so
        // loginPassword must be in that hashed form.
        if (oldPwd.isEmpty() || !loginPassword.equals(MD5Util.MD5encryption(oldPwd))) {
            Toast.makeText(this, "请检查旧密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both new fields must be non-empty after trimming and equal. The trimmed value is the one
        // that gets hashed and saved.
        if (newPwd.isEmpty() || confirmPwd.isEmpty() || !newPwd.equals(confirmPwd)) {
            Toast.makeText(this, "请重新输入密码", Toast.LENGTH_SHORT).show();
            return;
        } else {

            commitPWDModify();
        }

    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        right.setImageResource(R.drawable.modify_sure);
    }

    /**
     * 修改密码
     */
    private void commitPWDModify() {
        NetworkRequest.requestByGet(this, getString(R.string.loading),
                Interfaces.modifyPWD(MD5Util.MD5encryption(newPwd), Fields.STUDENTID),
                new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        Preferences preferences = Preferences.getInstance(ModifyPWDActivity.this);
                        // Keeps the stored user name and saves the new password as typed, not
                        // hashed.
                        preferences.setAccount(preferences.getValue(Preferences.USERNAME), newPwd);
                        successDialog = new AlertDialog.Builder(ModifyPWDActivity.this).create();
                        successDialog.show();
                        // Set after show() because the AlertDialog sets up its window content when
                        // first shown.
                        successDialog.getWindow().setContentView(layout);
                        welHandler();
                    }
                });
    }

    private void welHandler() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps off the UI thread so the dialog stays visible for about 500 ms, then
                    // posts to welhandler, which calls welcomeFunction on the thread that created
                    // it.
                    Thread.sleep(500);
                    Message message = new Message();
                    welhandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it binds
     * to the main thread's looper and may touch views.
     */
    private Handler welhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            welcomeFunction();
        }
    };

    public void welcomeFunction() {
        // The null check covers a call made before any dialog was created.
        if (successDialog != null) {
            successDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        verification();
    }
}
