/*
 * Stand-in for Baidu's push SDK (not served by any registry): the push service.
 * startWork(ctx, type, apiKey) binds this device: with an api key it gives the device a user id
 * and a channel id (made once per install, kept in the stand-in's own preferences) and sends the
 * bind result to the app's PushMessageReceiver subclass (onBind, errorCode 0); with no api key the
 * bind fails (onBind with a non-zero errorCode and null ids).
 * deliverMessage(ctx, message) plays the push server sending a message to this device: once the
 * device is bound, the app's receiver gets onMessage(ctx, message); before that it is dropped and
 * false is returned. A run or test delivers a push with
 *     PushManager.deliverMessage(context, "{...}");
 * then idles the main looper. Both go out as broadcasts (PushMessageReceiver.ACTION) to the app's
 * package, so they arrive through the main looper.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

public class PushManager {

    private static final int ERROR_NO_API_KEY = 10001;

    private static final String PREFS = "com.baidu.android.pushservice";

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = intent(context, PushMessageReceiver.METHOD_BIND);
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!prefs.contains(PushMessageReceiver.EXTRA_CHANNEL_ID)) {
                Random random = new Random();
                prefs.edit()
                        .putString(PushMessageReceiver.EXTRA_USER_ID, Long.toString(random.nextLong() & Long.MAX_VALUE))
                        .putString(PushMessageReceiver.EXTRA_CHANNEL_ID, Long.toString(random.nextLong() & Long.MAX_VALUE))
                        .apply();
            }
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString(PushMessageReceiver.EXTRA_USER_ID, null));
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString(PushMessageReceiver.EXTRA_CHANNEL_ID, null));
        }
        context.sendBroadcast(intent);
    }

    public static boolean deliverMessage(Context context, String message) {
        if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(PushMessageReceiver.EXTRA_CHANNEL_ID)) {
            return false;
        }
        context.sendBroadcast(intent(context, PushMessageReceiver.METHOD_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        return true;
    }

    private static Intent intent(Context context, String method) {
        return new Intent(PushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, method);
    }
}
