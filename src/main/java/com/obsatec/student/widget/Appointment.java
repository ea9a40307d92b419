/*
 * Builds seven day-row controllers from layouts appoint_time_0 to 6, paired in order with the
 * first seven calendars, and reads their selections back. getTimeNew counts days with any selected
 * hour; getCommentString joins each day's hour ranges.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatec.student.model.AppointmentCalendar;

import java.util.ArrayList;
import java.util.List;

public class Appointment{
    private List<AppointmentCalendar> calendars;
    private List<AppointmentItem> items;
    private Context context;
    private View parent;


    public Appointment(Context context, List<AppointmentCalendar> calendars,View parent) {
        this.calendars=calendars;
        this.context=context;
        this.parent=parent;
        items=new ArrayList<>();
        init();
    }

    public void init(){
        for (int i=0;i<7;i++){
            int id=context.getResources().getIdentifier("appoint_time_"+i,"id",context.getPackageName());
            AppointmentItem item=new AppointmentItem(context,calendars.get(i),(LinearLayout)parent.findViewById(id));
            items.add(item);
        }
    }

    /**
     * Each item reports 1 while it has a selected hour and 0 otherwise, so the sum is the number
     * of days with a selection, from 0 to 7.
     */
    public int getTimeNew(){
        int time=0;
        for (AppointmentItem item:items){
            int i=item.getTimes();
            if (!TextUtils.isEmpty(i+""))
            time=time+i;
        }
        return time;
    }



    /**
     * Joins non-empty day strings with commas and trims the final comma; no selection gives an
     * empty string.
     */
    public String getCommentString(){
        String str="";
        for (AppointmentItem item:items){
            String itemstr=item.getCommentAppoint();
            if (!TextUtils.isEmpty(itemstr))
            str=str+itemstr+",";
        }

        if (!TextUtils.isEmpty(str))
            str=str.substring(0,str.length()-1);
        System.out.println(str);
        return str;
    }

}
