package com.obsatec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsatec.student.R;

/**
 * 购买前的提示：个人信息（姓名、身份证号、手机号）不完整时提醒用户先去完善，确认后执行调用方的操作。
 */
public class BuyTipsDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener confirmClickListener;

    public BuyTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        ((TextView) findViewById(R.id.tv_tips_dialog_message)).setText(R.string.buy_tips_dialog_message);
        findViewById(R.id.btn_tips_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.btn_tips_dialog_cancel).setOnClickListener(this);
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_tips_dialog_confirm && confirmClickListener != null) {
            confirmClickListener.onClick(v);
        }
    }
}
