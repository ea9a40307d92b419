/*
 * Stand-in for Baidu's push SDK (not served by any registry): the base class of the app's push
 * receiver. The app subclasses it and declares the subclass in its manifest:
 *     <receiver android:name=".push.XxxReceiver">
 *         <intent-filter><action android:name="com.baidu.android.pushservice.action.RECEIVE" /></intent-filter>
 *     </receiver>
 * PushManager sends it ordinary broadcasts with that action (limited to the app's package); this
 * class turns them into onBind (after PushManager.startWork) and onMessage (after
 * PushManager.deliverMessage).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_MESSAGE = "message";
    static final String METHOD_BIND = "bind";
    static final String METHOD_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra(EXTRA_METHOD);
        if (METHOD_BIND.equals(method)) {
            onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
                    intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID));
        } else if (METHOD_MESSAGE.equals(method)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
        }
    }

    /** errorCode 0: the device is bound and userId/channelId identify it; otherwise both are null. */
    public abstract void onBind(Context context, int errorCode, String userId, String channelId);

    /** A pass-through message sent to this device (its text as the sender wrote it). */
    public abstract void onMessage(Context context, String message);
}
