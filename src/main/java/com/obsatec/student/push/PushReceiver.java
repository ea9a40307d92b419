/*
 * Handles Baidu push callbacks. A successful bind stores the channel and user ids in Preferences.
 * Each pass-through message is parsed from JSON, saved through PushMessageService, broadcast under
 * MESSAGE_BROADCAST_ACTION and posted as a notification whose tap broadcasts NOTIFICATION_ACTION.
 * The row id that the save assigns serves as both the notification id and the PendingIntent
 * request code, so each message gets its own notification and its own tap intent.
 */
package com.obsatec.student.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Notice;
import com.google.gson.Gson;

/**
 * 百度推送接收: 绑定成功后保存 channelId/userId (登录时上传); 透传消息 (推送消息列表的格式:
 * messageType, messageContent, pushTime) 存入本地消息库, 广播给正在显示的界面并发出通知,
 * 点击通知由 NotificationBroadcastReceiver 打开消息详情.
 */
public class PushReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String userId, String channelId) {
        // A non-zero errorCode is a failed bind, and the stored ids are then left as they were.
        if (errorCode == 0) {
            Preferences.getInstance(context).putBaiduPush(channelId, userId);
        }
    }

    @Override
    public void onMessage(Context context, String text) {
        Notice notice = new Gson().fromJson(text, Notice.class);
        // The null first argument leaves the id for the insert to assign. The client id places the
        // message in the list that getAllMessage returns for the logged-in user.
        PushMessage message = new PushMessage(null, notice.messageContent,
                UserApplication.getInstance().getClient().id, null, notice.messageType, false, notice.pushTime, 0);
        // Saving has to come first, because the broadcast extra and the notification both use the
        // row id that the insert sets on message.
        PushMessageService.getService(context).saveMessage(message);
        context.sendBroadcast(new Intent(Fields.MESSAGE_BROADCAST_ACTION).putExtra("Message", message));

        // setPackage limits the tap broadcast to this app.
        Intent tap = new Intent(NotificationBroadcastReceiver.NOTIFICATION_ACTION)
                .setPackage(context.getPackageName()).putExtra("Message", message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notice.messageContent)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, message.getId().intValue(), tap,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(message.getId().intValue(), builder.build());
    }
}
