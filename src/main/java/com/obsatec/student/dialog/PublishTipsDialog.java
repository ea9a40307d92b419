/*
 * Confirm dialog preset with the publish-tips message at construction; the caller supplies the
 * action run on confirm.
 */
package com.obsatec.student.dialog;

import android.content.Context;

import com.obsatec.student.R;

/**
 * 发布私人订制前的确认，确认后执行调用方的操作。
 */
public class PublishTipsDialog extends OrderConfirmDialog {

    public PublishTipsDialog(Context context, int theme) {
        super(context, theme);
        setTitle(context.getString(R.string.publish_tips_dialog_message));
    }
}
