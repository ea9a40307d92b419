/*
 * Stand-in for Mob's ShareSDK one-key share panel (not served by any registry; share services are
 * not rebuilt here). show() lists the platforms in a plain AlertDialog; the one picked is handed to
 * the app's ShareContentCustomizeCallback with fresh ShareParams. Nothing is sent anywhere: the
 * filled parameters are only logged.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private static final String[] PLATFORMS = {"ShortMessage", "WechatMoments", "QZone", "QQ", "SinaWeibo"};
    private static final String[] LABELS = {"短信", "微信朋友圈", "QQ空间", "QQ", "新浪微博"};

    private ShareContentCustomizeCallback callback;

    /** Sign-in is not rebuilt, so there is no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform platform = new Platform(PLATFORMS[which]);
                        Platform.ShareParams params = new Platform.ShareParams();
                        if (callback != null) {
                            callback.onShare(platform, params);
                        }
                        Log.i("OnekeyShare", platform.getName() + " " + params);
                    }
                })
                .show();
    }
}
