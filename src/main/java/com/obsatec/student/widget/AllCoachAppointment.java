/*
 * Builds one day-row controller for each of seven row layouts in the parent view and joins their
 * selected-slot strings into one comma-separated string. Rows are found by resource names
 * all_coach_appoint_time_0 to 6 and paired in order with the first seven calendars.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obsatec.student.model.AppointmentCalendar;

import java.util.ArrayList;
import java.util.List;

public class AllCoachAppointment {
    private List<AppointmentCalendar> calendars;
    private List<AllCoachAppointmentItem> items;
    private Context context;
    private View parent;


    public AllCoachAppointment(Context context, List<AppointmentCalendar> calendars,View parent) {
        this.calendars=calendars;
        this.context=context;
        this.parent=parent;
        items=new ArrayList<>();
        init();
    }

    public void init(){
        // The calendars list needs at least seven entries; fewer makes get(i) throw
        // IndexOutOfBoundsException.
        for (int i=0;i<7;i++){
            int id=context.getResources().getIdentifier("all_coach_appoint_time_"+i,"id",context.getPackageName());
            AllCoachAppointmentItem item=new AllCoachAppointmentItem(context,calendars.get(i),(LinearLayout)parent.findViewById(id));
            items.add(item);
        }
    }





    public String getCommentString(){
        String str="";
        for (AllCoachAppointmentItem item:items){
            String itemstr=item.getCommentAppoint();
            if (!TextUtils.isEmpty(itemstr))
                str=str+itemstr+",";
        }

        // Drops the trailing comma left by the loop; days with no selection add nothing, so no
        // selection anywhere yields an empty string.
        if (!TextUtils.isEmpty(str))
            str=str.substring(0,str.length()-1);

        System.out.println(str);
        return str;
    }

}
