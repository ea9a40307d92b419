/*
 * Loads the free hours of all coaches, builds a calendar view from them, and then moves on to
 * coach selection. The GET response is parsed by Gson into AppointmentCalendar entries, which go
 * to AllCoachAppointment with the content container. The right header button sends
 * appointment.getCommentString() as the "timeList" extra to ChooseAllFreeCoachActivity.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.obsatec.student.R;
import com.obsatec.student.model.AppointmentCalendar;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.widget.AllCoachAppointment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BookingPurchaseActivity extends HeaderActivity {
    private AllCoachAppointment appointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_coach_appointment_layout);
        getCoachFreeHourData();
    }

    private void getCoachFreeHourData()
    {
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.coachAllFreeHourData(), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic list type that Gson needs for parsing. An empty
                // body makes Gson return null.
                List<AppointmentCalendar> list_calendar = gson.fromJson(responseBody, new TypeToken<List<AppointmentCalendar>>() {
                }.getType());
                // appointment stays null until this response arrives, which is why onRightClick
                // checks it first.
                appointment = new AllCoachAppointment(BookingPurchaseActivity.this, list_calendar, findViewById(R.id.all_coach_content));
            }
        });
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        if (appointment == null) {//日历未加载
            return;
        }
        Intent i_all_coach_free_choose = new Intent(BookingPurchaseActivity.this,ChooseAllFreeCoachActivity.class);
        // The chosen times travel as a single string from getCommentString under the key
        // "timeList".
        i_all_coach_free_choose.putExtra("timeList",appointment.getCommentString());
        startActivity(i_all_coach_free_choose);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton)findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton)findViewById(R.id.right);
        // Both header icons are replaced after the base setup: a back arrow on the left and a
        // next-step icon on the right.
        right.setImageResource(R.drawable.next_step);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BOTH shows the right button, which is the only way forward to the coach choice.
        initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, R.string.BookingPurchaseActivity_title);
    }
}
