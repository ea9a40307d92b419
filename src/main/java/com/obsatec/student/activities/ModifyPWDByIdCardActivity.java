/*
 * Resets the login password once the student gives a name and an ID card number. Tapping the
 * confirm text runs verification, which checks the fields in a fixed order and shows one message
 * for the first problem it finds. Only when every check passes does commit send the number, the
 * MD5 hash of the new password and the name; the screen closes when a response arrives.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.MD5Util;
import com.obsatec.student.network.NetworkRequest;

public class ModifyPWDByIdCardActivity extends HeaderActivity {

    private EditText et_modify_pwd_by_card_name, et_modify_pwd_by_card_number, et_modify_pwd_by_card_new, et_modify_pwd_by_card_sure;
    private TextView tv_sure_modify_ped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd_by_id_card_layout);
        initViews();
    }

    private void initViews() {
        et_modify_pwd_by_card_name = (EditText) findViewById(R.id.et_modify_pwd_by_card_name);
        et_modify_pwd_by_card_number = (EditText) findViewById(R.id.et_modify_pwd_by_card_number);
        et_modify_pwd_by_card_new = (EditText) findViewById(R.id.et_modify_pwd_by_card_new);
        et_modify_pwd_by_card_sure = (EditText) findViewById(R.id.et_modify_pwd_by_card_sure);
        tv_sure_modify_ped = (TextView) findViewById(R.id.tv_sure_modify_ped);
        // The confirm text is the only submit control, and its tap is handled in performClick.
        tv_sure_modify_ped.setOnClickListener(this);
    }

    /**
     * 身份证号码格式检查：15位数字，18位数字，或17位数字加X
     */
    public boolean personIdValidation(String id) {
        // Three whole-string patterns: 17 digits followed by X or x, or 15 digits, or 18 digits.
        // For example, 12345678901234567X matches the first pattern, and a 16-digit string matches
        // none.
        String endsInX = "[0-9]{17}[X|x]";
        String fifteenDigits = "[0-9]{15}";
        String eighteenDigits = "[0-9]{18}";
        return id.matches(endsInX) || id.matches(fifteenDigits) || id.matches(eighteenDigits);
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.tv_sure_modify_ped:
                verification();
                break;

        }
    }

    /**
     * Order matters: every field is checked for emptiness first, then the ID format, then whether
     * the two passwords match. For example, an empty name is reported even when the ID number is
     * also malformed.
     */
    private void verification() {
        if (et_modify_pwd_by_card_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "姓名不能为空！！！", Toast.LENGTH_SHORT).show();
        } else if (et_modify_pwd_by_card_number.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "身份证号码不能为空！！！", Toast.LENGTH_SHORT).show();
        } else if (et_modify_pwd_by_card_new.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "新密码不能为空！！！", Toast.LENGTH_SHORT).show();
        } else if (et_modify_pwd_by_card_sure.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "确认密码不能为空！！！", Toast.LENGTH_SHORT).show();
        } else if (personIdValidation(et_modify_pwd_by_card_number.getText().toString()) == false) {
            Toast.makeText(this, "身份证格式不对！！！", Toast.LENGTH_SHORT).show();
        } else if (et_modify_pwd_by_card_new.getText().toString().equals(et_modify_pwd_by_card_sure.getText().toString())) {
            commit();
        } else {
            Toast.makeText(this, "确认密码不对！！！", Toast.LENGTH_SHORT).show();
        }

    }

    private void commit() {
        // The ID number, new password and name are trimmed before sending, and the password is
        // passed only as its MD5 hash.
        NetworkRequest.requestByGet(this, "正在提交....", Interfaces.modifyLoginPwdIdCard(et_modify_pwd_by_card_number.getText().toString().trim(),
                MD5Util.MD5encryption(et_modify_pwd_by_card_new.getText().toString().trim()),
                et_modify_pwd_by_card_name.getText().toString().trim()), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "修改密码");
    }
}
