/*
 * Turns a broadcast carrying a serialized push message under the "Message" extra into a launch of
 * the order-tips screen, passing every extra of the incoming intent along.
 */
package com.obsatec.student.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsatec.student.activities.OrderTipsActivity;
import com.obsatec.student.greendao.PushMessage;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ACTION="notification.action";

    @Override
    public void onReceive(Context context, Intent intent) {

        PushMessage message= (PushMessage) intent.getSerializableExtra("Message");
        if (message!=null){
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            Intent myIntent=new Intent(context, OrderTipsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.putExtras(intent.getExtras());
            context.startActivity(myIntent);
        }
    }
}
