/*
 * Offers the camera or the gallery as the source of a new photo. Each button closes the dialog
 * first and then starts an activity from the host Activity. The context passed in must be an
 * Activity, because the constructor casts it to one.
 */
package com.obsatec.student.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.student.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * 更换头像的底部对话框：拍照或从相册选择。结果回到打开它的Activity的onActivityResult：
 * 拍照为请求码10（照片保存在Downloads/a.jpg），相册为Crop.REQUEST_PICK。
 */
public class PhoneSettingDialog extends Dialog implements View.OnClickListener {
    private static final int REQUEST_CAMERA = 10;

    private Activity activity;

    public PhoneSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
        setContentView(R.layout.phone_setting_dialog_layout);
        // Makes the dialog window as wide as the screen and as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.phone_setting_camera).setOnClickListener(this);
        findViewById(R.id.phone_setting_gallery).setOnClickListener(this);
        findViewById(R.id.phone_setting_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because the dialog is dismissed before the switch, every button closes it; cancel
        // therefore needs no case of its own and falls to default.
        dismiss();
        switch (v.getId()) {
            case R.id.phone_setting_camera:
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // mkdirs makes sure the public Downloads folder exists before the camera app is
                // asked to write a.jpg there. The photo goes to this fixed file rather than into
                // the result, so the caller reads it from this path.
                dir.mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "a.jpg")));
                activity.startActivityForResult(intent, REQUEST_CAMERA);
                break;
            case R.id.phone_setting_gallery:
                Crop.pickImage(activity);
                break;
            default:
                break;
        }
    }
}
