/*
 * Confirm dialog whose message is fixed to the buy-tips string at construction; the caller still
 * sets the confirm action.
 */
package com.obsatec.student.dialog;

import android.content.Context;

import com.obsatec.student.R;

/**
 * 购买前的提示：个人信息（姓名、身份证号、手机号）不完整时提醒用户先去完善，确认后执行调用方的操作。
 */
public class BuyTipsDialog extends OrderConfirmDialog {

    public BuyTipsDialog(Context context, int theme) {
        super(context, theme);
        setTitle(context.getString(R.string.buy_tips_dialog_message));
    }
}
