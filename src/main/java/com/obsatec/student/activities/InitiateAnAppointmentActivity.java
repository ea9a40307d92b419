/*
 * Lets a student book time with a coach. onCreate reads teacherId, orderId and surPlusTime from
 * the intent extras and fetches the coach's free hours, which build the Appointment calendar
 * widget. The header's right button checks that the time chosen in the calendar does not exceed
 * surPlusTime before asking for confirmation. Confirming sends the order, coach, student and the
 * widget's comment string. When the response arrives, a success dialog shows, and 500 ms later
 * welhandler closes this screen and opens MyReservationActivity.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.AppointmentCalendar;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.Appointment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 发起预约界面
 */
public class InitiateAnAppointmentActivity extends HeaderActivity {
    private Appointment appointment;
    private Intent intent;
    private Bundle bundle;
    private int teacherId, surPlusTime, orderId;
    private String calendarDay;
    private Dialog dialog_reservation_success;//预约成功 Dialog
    private Dialog dialog_reservation_is_sure;//是否确认预约 Dialog
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_layout);
        intent = getIntent();
        bundle = intent.getExtras();
        // Bundle.getInt yields 0 for a key the caller did not put.
        teacherId = bundle.getInt("teacherId");
        orderId = bundle.getInt("orderId");
        surPlusTime = bundle.getInt("surPlusTime");
        getCoachFreeHourData();

    }

    private void getCoachFreeHourData() {
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.coachFreeHourData(teacherId), new NetworkRequest.OnNetworkResponseHandler() {
            @Override//日历
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                List<AppointmentCalendar> list_calendar = gson.fromJson(responseBody, new TypeToken<List<AppointmentCalendar>>() {
                }.getType());
                // The calendar is attached to the R.id.content view. Until this response arrives,
                // appointment stays null.
                appointment = new Appointment(InitiateAnAppointmentActivity.this, list_calendar, findViewById(R.id.content));
            }
        });
    }

    private void initiateAppointmentTimeCommit() {

        // Reached only from the confirm dialog, which onRightClick opens after checking that
        // appointment is non-null.
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.initiateAppointmentCommit(orderId, teacherId, Fields.STUDENTID, appointment.getCommentString()), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                popReservationSuccess();
            }
        });
    }

    /**
     * 预约成功结果dialog
     */
    private void popReservationSuccess() {
        dialog_reservation_success = new AlertDialog.Builder(this).create();
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reservation_success_dialog, null);
        dialog_reservation_success.show();
        dialog_reservation_success.getWindow().setContentView(layout);
        welHandler();
    }

    private void popReservationSure() {//是否确认预约
        dialog_reservation_is_sure = new AlertDialog.Builder(this).create();
        LinearLayout sureLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reservation_is_sure, null);
        ImageView imageView_cancel = (ImageView) sureLayout.findViewById(R.id.iv_reservation_sure_no);
        imageView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reservation_is_sure.dismiss();
            }
        });
        ImageView imageView_yes = (ImageView) sureLayout.findViewById(R.id.iv_reservation_sure_yes);
        imageView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiateAppointmentTimeCommit();
            }
        });
        dialog_reservation_is_sure.show();
        dialog_reservation_is_sure.getWindow().setContentView(sureLayout);
    }

    private void welHandler() {
        // A background thread waits 500 ms and then messages welhandler, which was created on the
        // main thread, so the dialog and activity work runs there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    Message message = new Message();
                    welhandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Handler welhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog_reservation_success.dismiss();//dialog消失
            finish();
            // finish() only marks this activity to close, so starting the reservation list right
            // after it still works and leaves this screen off the back stack.
            Intent intent = new Intent(InitiateAnAppointmentActivity.this, MyReservationActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onRightClick(View v) {//header右键设置
        super.onRightClick(v);
        if (appointment == null) {//日历未加载
            return;
        }
        // For example, with surPlusTime 2, a selection giving getTimeNew() 3 shows the toast,
        // while 2 or less opens the confirmation.
        if (appointment.getTimeNew() > surPlusTime) {//已经预约的时间足够就可以进行再此预约
            Toast.makeText(this, "您的预约时间不够！！！", Toast.LENGTH_SHORT).show();
        } else {
            popReservationSure();
        }
    }

    @Override
    protected void initHeaderView() {//设置header左右按钮图标
        super.initHeaderView();
        // The left and right buttons come from HeaderActivity. HeaderStyle.BOTH in onStart is what
        // makes the right confirm icon visible.
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.modify_sure);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, R.string.InitiateAnAppointmentActivity_title);
    }
}
