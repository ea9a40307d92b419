/*
 * Lets a student pick time slots on one day with one teacher and submit them as an appointment for
 * an order. query resets data to 20 empty slots, fetches the teacher's schedule for the chosen
 * date and type, and overlays the returned slots by task number. It then rebuilds three rows of
 * ReservationLineWidget. Next turns the selected slots into a date-range string; once confirmed,
 * it is submitted with the order, teacher and student ids. A success dialog shows for half a
 * second, and then MyReservationActivity replaces this activity.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.ReservationTime;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.obsatec.student.widget.ReservationLineWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**发起预约
 */
public class StartReservationActivity extends HeaderActivity {

    /**
     * teacherId and orderId default to 0 when the extras are absent.
     */
    private int teacherId;
    private int orderId;
    private String coachName;
    private String schoolName;
    private TextView time;
    private LinearLayout times_star_reservation;
    private TextView next;
    private TextView second;
    private TextView third;
    private TextView teacher_name;
    private TextView school_name;
    private Dialog dialog_reservation_is_sure;
    private Dialog dialog_reservation_success;
    private LinearLayout layout;
    /**
     * Holds the date shown in time, formatted with AndroidDialogWidgets.DATE_FORMAT. It is sent to
     * the schedule query and also prefixed to each slot in formatData.
     */
    private String today;
    /**
     * Holds 20 slots with taskNo 1 to 20 after each query. The row widgets receive sublists of
     * these same objects, so a widget that sets isSelected changes what formatData reads.
     */
    private List<ReservationTime> data;
    private Intent intent;
    /**
     * Starts at 1, matching the second view selected in onCreate; toggleType switches it to 2 for
     * the third view.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_reservation_layout);
        times_star_reservation = (LinearLayout) findViewById(R.id.times_star_reservation);
        intent = getIntent();
        /*教练ID*/
        teacherId = intent.getIntExtra("teacherId", 0);
        /*订单ID*/
        orderId = intent.getIntExtra("orderId", 0);
        coachName = intent.getStringExtra("coachName");
        schoolName = intent.getStringExtra("schoolName");
        time = (TextView) findViewById(R.id.time);
        time.setOnClickListener(StartReservationActivity.this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means no slot has isSelected set.
                String date = formatData();
                if (TextUtils.isEmpty(date)) {
                    Toast.makeText(StartReservationActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
                }else{
                    popReservationSure();
                }
            }
        });
        second = (TextView) findViewById(R.id.second);
        second.setOnClickListener(StartReservationActivity.this);
        second.setSelected(true);
        third = (TextView) findViewById(R.id.third);
        third.setOnClickListener(StartReservationActivity.this);
        today = AndroidDialogWidgets.getFormat(AndroidDialogWidgets.DATE_FORMAT, Calendar.getInstance());
        time.setText(today);
        // query builds data synchronously before sending its request, so data is non-null by the
        // time next can be clicked.
        query();
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        teacher_name.setText(coachName);
        school_name = (TextView) findViewById(R.id.school_name);
        school_name.setText(schoolName);
    }

    /**
     * 发起预约确认
     */
    private void startReservation() {
        // formatData is recomputed here, so the submitted slots are those selected when the
        // confirm image was tapped.
        NetworkRequest.requestByGet(this, "正在加载...", Interfaces.initiateAppointmentCommit(orderId, teacherId, Fields.STUDENTID, formatData()),
                new NetworkRequest.OnNetworkResponseStateHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        popReservationSuccess();
                    }

                    @Override
                    public void onState(boolean state) {
                        // Dismisses the confirmation dialog and reloads the schedule whatever the
                        // flag's value. The reload also clears all selections, because query
                        // rebuilds data.
                        dialog_reservation_is_sure.dismiss();
                        query();
                    }
                });
    }

    /**
     * 提交成功弹窗
     */
    private void popReservationSuccess() {
        dialog_reservation_success = new AlertDialog.Builder(StartReservationActivity.this).create();
        layout = (LinearLayout) LayoutInflater.from(StartReservationActivity.this).inflate(R.layout.reservation_success_dialog, null);
        // setContentView must follow show, because AlertDialog installs its own content when first
        // shown and would replace a layout set earlier.
        dialog_reservation_success.show();
        dialog_reservation_success.getWindow().setContentView(layout);
        welHandler();
    }

    /**
     * 是否确认预约
     */
    private void popReservationSure() {
        dialog_reservation_is_sure = new AlertDialog.Builder(StartReservationActivity.this).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(StartReservationActivity.this).inflate(R.layout.reservation_is_sure, null);
        /*不进行预约*/
        ImageView imageView_cancel = (ImageView) layout.findViewById(R.id.iv_reservation_sure_no);
        imageView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reservation_is_sure.dismiss();
            }
        });
        /*进行预约*/
        ImageView imageView_yes = (ImageView) layout.findViewById(R.id.iv_reservation_sure_yes);
        imageView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReservation();
            }
        });
        dialog_reservation_is_sure.show();
        dialog_reservation_is_sure.getWindow().setContentView(layout);
    }

    private void welHandler() {
        // The 500 ms sleep runs off the main thread. The message goes to welhandler, which was
        // created on the main thread, so the dismiss and navigation calls run there.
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
            dialog_reservation_success.dismiss();
            finish();
            Intent intent = new Intent(StartReservationActivity.this, MyReservationActivity.class);
            startActivity(intent);
        }
    };

    private String formatData() {
        String date = "";
        for (ReservationTime t : data) {
            if (t.isSelected) {
                // Each selected slot becomes a start_end pair offset by 4 and 5. With today D and
                // slots 1 and 3 selected, the result is "D 5_D 6,D 7_D 8" once the trailing comma
                // is cut.
                date += today + " " + (t.taskNo + 4) + "_" + today + " " + (t.taskNo + 5) + ",";
            }
        }
        // Without this check, substring would get an end index of -1 on an empty string and throw.
        if (!date.isEmpty()) {
            date = date.substring(0, date.length() - 1);
        }
        return date;
    }

    /**
     * Joins the selected task numbers with commas, so slots 2 and 9 give "2,9". Returns an empty
     * string when nothing is selected.
     */
    private String getSelectTaskNos() {
        String taskNos = "";
        for (ReservationTime t : data) {
            if (t.isSelected) {
                taskNos += t.taskNo + ",";
            }
        }
        if (!taskNos.isEmpty()) {
            taskNos = taskNos.substring(0, taskNos.length() - 1);
        }
        return taskNos;
    }

    /**
     * Row 0 takes tasks 1 to 8, row 1 takes tasks 9 to 14, and any other row takes 15 to 20. The
     * three rows therefore hold 8, 6 and 6 of the 20 slots.
     */
    private List<ReservationTime> getTimes(int line) {
        List<ReservationTime> timeList;
        if (line == 0) {
            timeList = getTimes(1, 8);
        } else if (line == 1) {
            timeList = getTimes(9, 14);
        } else {
            timeList = getTimes(15, 20);
        }
        return timeList;
    }

    private List<ReservationTime> getTimes(int start, int end) {
        List<ReservationTime> lineTimes = new ArrayList<>();
        for (ReservationTime time : data) {
            // Both bounds are inclusive.
            if (time.taskNo <= end && time.taskNo >= start) {
                lineTimes.add(time);
            }
        }
        return lineTimes;
    }

    /**
     * The date view opens a picker seeded with its current text; a chosen date updates today and
     * re-queries. The second and third views switch type and re-query.
     */
    @Override
    public void performClick(View view) {
        super.performClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.time: {
                AndroidDialogWidgets.showDatePicker(this, time.getText().toString(), new AndroidDialogWidgets.OnDateCallback() {
                    @Override
                    public void onDateSet(DatePicker picker, String date) {
                        time.setText(date);
                        today = date;
                        query();
                    }
                });
                break;
            }
            case R.id.second: {
                toggleType(1);
                query();
                break;
            }
            case R.id.third: {
                toggleType(2);
                query();
                break;
            }
        }
    }

    /**
     * Values other than 1 or 2 still change type but leave the selection of both views unchanged.
     */
    private void toggleType(int t) {
        if (t == 1) {
            second.setSelected(true);
            third.setSelected(false);
        } else if (t == 2) {
            third.setSelected(true);
            second.setSelected(false);
        }
        type = t;
    }

    private void updateInitData(ReservationTime time) {
        for (int i = 0; i < data.size(); i++) {
            ReservationTime t = data.get(i);
            // Matching uses taskNo only, so a server entry numbered outside 1 to 20 changes
            // nothing.
            if (time.taskNo == t.taskNo) {
                /*服务端返回的课时标记为可点击*/
                time.isClickable = true;
                t.update(time);
            }
        }
    }

    private void updateReserver(List<ReservationTime> list) {
        for (ReservationTime time : list) {
            updateInitData(time);
        }
    }

    private void initView() {
        // Old rows are removed first, because initView runs after every successful query.
        times_star_reservation.removeAllViews();
        for (int i = 0; i < 3; i++) {
            ReservationLineWidget line = new ReservationLineWidget(this, getTimes(i), i);
            LinearLayout.LayoutParams timeLabelParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = (int) getResources().getDimension(R.dimen.time_margin);
            // Vertical margins are twice the horizontal ones. With time_margin m, each row gets m
            // on the left and right and 2m on the top and bottom.
            timeLabelParams.setMargins(margin, margin * 2, margin, margin * 2);
            times_star_reservation.addView(line.getParent(), timeLabelParams);
        }
    }

    private void query() {
        // Resetting data before the request discards the selections and overlays from the previous
        // date or type.
        data = initData();
        NetworkRequest.requestByGet(this, "正在查询排班...", Interfaces.lookReserver(today, type, teacherId), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                // An empty body shows a failure toast and skips rebuilding the rows.
                if (TextUtils.isEmpty(responseBody)) {
                    Toast.makeText(StartReservationActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    List<ReservationTime> list = gson.fromJson(responseBody, new TypeToken<List<ReservationTime>>() {
                    }.getType());
                    // A null or empty list still rebuilds the rows, with only the defaults from
                    // initData.
                    if (list != null && list.size() != 0) {
                        updateReserver(list);
                    }
                    initView();
                }
            }
        });
    }

    private List<ReservationTime> initData() {
        List<ReservationTime> timeList = new ArrayList<ReservationTime>();
        for (int i = 1; i <= 20; i++) {
            ReservationTime time = new ReservationTime();
            time.taskNo = i;
            time.isSelected = false;
            // Every slot starts unselected with taskType 3. Only entries returned by the server
            // overwrite these defaults afterwards.
            time.taskType = 3;
            timeList.add(time);
        }
        return timeList;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header is set in onStart, so it is reapplied each time the activity returns to the
        // foreground.
        initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, "发起预约");
    }
}
