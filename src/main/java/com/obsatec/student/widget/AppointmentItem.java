/*
 * Drives one day row of eight hourly slot views with no coupon icons. Each slot shows free or full
 * from its FreeHour, and tapping a selectable slot toggles a selection colour and adds or removes
 * its hour. A times flag records whether any hour is selected, for Appointment to sum, and
 * getCommentAppoint formats the selected hours as one-hour ranges.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.AppointmentCalendar;
import com.obsatec.student.model.FreeHour;

import java.util.ArrayList;
import java.util.List;

public class AppointmentItem implements View.OnClickListener{
    private List<String> appointTimes;
    private AppointmentCalendar calendar;
    private Context context;
    private LinearLayout parent;
    /**
     * 1 while at least one hour is selected, 0 otherwise; starts at 0.
     */
    private int times;

    public AppointmentItem(Context context, AppointmentCalendar calendar, LinearLayout parent) {
        this.parent=parent;
        this.context=context;
        this.calendar=calendar;
        appointTimes=new ArrayList<>();
        initView();
    }

    public void initView(){
        // Needs views appoint_0 to appoint_7 inside parent and at least eight teacherFreeHour
        // entries.
        for (int i=0;i<8;i++){
            int id=context.getResources().getIdentifier("appoint_"+i,"id",context.getPackageName());
            TextView textView=(TextView) parent.findViewById(id);
            textView.setOnClickListener(this);
            changeTextView(textView,calendar.teacherFreeHour.get(i));
        }
    }

    private void changeTextView(TextView textView,FreeHour freeHour){
        textView.setText(freeHour.freeState==0?"空":"满");
        textView.setTag(freeHour);
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        TextView text=(TextView)parent.findViewById(id);
        // The tag set in changeTextView supplies the slot's state and hour.
        FreeHour freeHour =(FreeHour)text.getTag();

        if (freeHour.freeState!=1) {
            text.setSelected(!text.isSelected());
            if (text.isSelected()) {
                text.setBackgroundColor(parent.getResources().getColor(R.color.textview_driving_green));
                appointTimes.add(freeHour.hour);
                times=1;
            } else {
                appointTimes.remove(freeHour.hour);
                // Recomputed on deselect so the flag drops to 0 only when the last hour is
                // removed.
                times=appointTimes.isEmpty()?0:1;
                text.setBackgroundColor(0);
            }


        }
    }

    public int getTimes() {
        return times;
    }

    public List<String> getAppointTimes() {
        return appointTimes;
    }

    public AppointmentCalendar getCalendar() {
        return calendar;
    }

    public String getCommentAppoint(){
        String date=calendar.calendarDay;
        String str="";
        for (String time:appointTimes){
            // E.g. hour "14" on day D gives "D 14_D 15"; a non-integer hour makes parseInt throw
            // NumberFormatException.
            str+=date+" "+time+"_"+date+" "+(Integer.parseInt(time)+1);
            str=str+",";
        }

        if (!TextUtils.isEmpty(str))
            str=str.substring(0,str.length()-1);
        return str;
    }
}
