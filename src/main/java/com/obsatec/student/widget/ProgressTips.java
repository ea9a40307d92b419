package com.obsatec.student.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the app. A new show replaces the dialog on screen; the dialog needs
 * an Activity window, so a show from any other context is skipped.
 */
public class ProgressTips {
    private static ProgressTips instance;
    private ProgressDialog dialog;

    public static ProgressTips getInstance() {
        if (instance == null) {
            instance = new ProgressTips();
        }
        return instance;
    }

    public void show(Context context, String message) {
        dismiss();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
