/*
 * Backs a registration screen: verification reads the phone, password and real-name fields,
 * validates them in turn together with an agreement checkbox, and calls registration only when
 * every check passes. isMobileNO supplies the phone-format rule, and getWordCount is a standalone
 * length helper that weights characters by code point. The EditText and CheckBox fields must be
 * assigned before verification runs, since it dereferences them directly.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends HeaderActivity {
    private String phoneNum;
    private String password;
    private String realName;
    private EditText et_register_phoneNum;
    private EditText et_register_password;
    private EditText et_register_realName;
    private ImageView iv_register_commit;
    private CheckBox cb_register;
    private TextView tv_contract_register;
    private TextView tv_contract;
    private String sex;
    private RadioGroup rg_register;
    private RadioButton rb_register_women;
    private RadioButton rb_register_men;
    private int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initViews();
    }

    // Counts characters up to code point 255 as one, all others as two
    public int getWordCount(String s) {

        int length = 0;

        for (int i = 0; i < s.length(); i++) {

            // The loop steps one char at a time, so a supplementary character is seen twice, first
            // as its full code point and then as its low surrogate, adding 4 in total; for "ab中"
            // the result is 1 + 1 + 2 = 4.
            int codePoint = Character.codePointAt(s, i);

            if (codePoint >= 0 && codePoint <= 255) {

                length++;

            } else {

                length += 2;

            }

        }

        return length;

    }

    public void initViews() {
    }

    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1: a second digit of 3, 4 or 6 to 9 with any
        // third digit, or "15" followed by any digit but 4. So "13812345678" and "15012345678"
        // match, while "15412345678" and "12012345678" do not.
        Pattern p = Pattern
                .compile("^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.Register_title);
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        v.getId();
    }

    public void verification() {
        // Each value is trimmed, so input made only of spaces counts as empty in the checks below.
        phoneNum = et_register_phoneNum.getText().toString().trim();
        password = et_register_password.getText().toString().trim();
        realName = et_register_realName.getText().toString().trim();
        // Checks run in the order phone format, password, real name, then the agreement checkbox.
        // Only the first failure is shown, and registration runs only when all pass.
        if (isMobileNO(et_register_phoneNum.getText().toString().trim())) {
            if (!et_register_password.getText().toString().trim().isEmpty()) {
                if (!et_register_realName.getText().toString().trim().isEmpty()) {
                    if (cb_register.isChecked()) {
                        registration();
                    } else {
                        Toast.makeText(RegisterActivity.this, "请同意协议！！！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "请填写真实姓名！！！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "请填写密码！！！",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(RegisterActivity.this, "请填写正确手机格式！！！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void registration() {
    }
}
