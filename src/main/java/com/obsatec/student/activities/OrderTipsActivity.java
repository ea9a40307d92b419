/*
 * Shows one push message passed in the Message extra, with its alert text and time, and marks it
 * read through the service obtained from the application instance. If the extra is missing, the
 * layout shows without text and nothing is marked read.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.greendao.PushMessageService;

/**
 * 预约信息
 */
public class OrderTipsActivity extends HeaderActivity {

    private PushMessage message;
    private PushMessageService pushMessageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tips_layout);
        message = (PushMessage) getIntent().getSerializableExtra("Message");
        if (message != null) {
            ((TextView) findViewById(R.id.msg)).setText(message.getAlertMessage());
            ((TextView) findViewById(R.id.date)).setText(message.getMessageTime());
            pushMessageService = PushMessageService.getService(UserApplication.getInstance());
            // Runs only after the text is set, so a message is marked read only when it has a
            // message to display.
            pushMessageService.readMessage(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.order_tips_title);
    }
}
