package com.obsatec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsatec.student.R;

/**
 * 发布私人订制前的确认，确认后执行调用方的操作。
 */
public class PublishTipsDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener confirmClickListener;

    public PublishTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        ((TextView) findViewById(R.id.tv_tips_dialog_message)).setText(R.string.publish_tips_dialog_message);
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
