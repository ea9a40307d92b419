/*
 * Two-button dialog: the text given to setTitle is shown when the dialog is first created. Either
 * button dismisses it, and confirm also runs the listener given to setConfirmClickListener.
 */
package com.obsatec.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsatec.student.R;

/**
 * 确认提示，提示文字由setTitle指定，确认后执行调用方的操作。
 */
public class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener confirmClickListener;
    private String title;

    public OrderConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        ((TextView) findViewById(R.id.tv_tips_dialog_message)).setText(title);
        findViewById(R.id.btn_tips_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.btn_tips_dialog_cancel).setOnClickListener(this);
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * 设置提示文字，需在show之前调用
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog is closed before the caller's action runs.
        dismiss();
        // Cancel, or confirm with no listener set, only closes the dialog.
        if (v.getId() == R.id.btn_tips_dialog_confirm && confirmClickListener != null) {
            confirmClickListener.onClick(v);
        }
    }
}
