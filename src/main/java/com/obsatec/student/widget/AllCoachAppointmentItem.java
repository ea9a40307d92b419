/*
 * Drives one day row of eight hourly slot views. Each slot shows whether its FreeHour is free,
 * shows a coupon icon unless the discount is exactly 10, and toggles a green selection on tap.
 * Selected hours build up in a list, which getCommentAppoint turns into one-hour ranges stamped
 * with the day.
 */
package com.obsatec.student.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.AppointmentCalendar;
import com.obsatec.student.model.FreeHour;

import java.util.ArrayList;
import java.util.List;

public class AllCoachAppointmentItem implements View.OnClickListener{
    private List<String> appointTimes;
    private AppointmentCalendar calendar;
    private Context context;
    private LinearLayout parent;

    public AllCoachAppointmentItem(Context context, AppointmentCalendar calendar, LinearLayout parent) {
        this.parent=parent;
        this.context=context;
        this.calendar=calendar;
        appointTimes=new ArrayList<>();
        initView();
    }

    public void initView(){
        // Slot and coupon views are looked up by resource name with suffix 0 to 7 and paired with
        // the first eight FreeHour entries, so teacherFreeHour must hold at least eight.
        for (int i=0;i<8;i++){
            int id=context.getResources().getIdentifier("all_coach_appoint_"+i,"id",context.getPackageName());
            int couponId=context.getResources().getIdentifier("all_coach_appoint_coupon_"+i,"id",context.getPackageName());
            TextView textView=(TextView) parent.findViewById(id);
            ImageView imageView=(ImageView) parent.findViewById(couponId);
            textView.setOnClickListener(this);
            changeTextView(textView,imageView,calendar.teacherFreeHour.get(i));
        }
    }

    private void changeTextView(TextView textView,ImageView imageView, FreeHour freeHour){
        // freeState 0 shows 空 (empty) and any other value shows 满 (full). The FreeHour is stored
        // as the view's tag so onClick can read it back.
        textView.setText(freeHour.freeState==0?"空":"满");
        textView.setTag(freeHour);
        // A null discount also shows the icon; only a value of exactly 10 hides it.
        if (freeHour.discountNumber!=null&&freeHour.discountNumber.doubleValue()==10) {
            imageView.setVisibility(View.INVISIBLE);
        }else
            imageView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        TextView text=(TextView)parent.findViewById(id);
        FreeHour freeHour =(FreeHour)text.getTag();

        // Only freeState 1 blocks toggling the slot.
        if (freeHour.freeState!=1) {
            text.setSelected(!text.isSelected());
            if (text.isSelected()) {
                text.setBackgroundColor(parent.getResources().getColor(R.color.green));
                appointTimes.add(freeHour.hour);
            } else {
                // remove(Object) drops the first equal hour string; background colour 0 is fully
                // transparent, clearing the green.
                appointTimes.remove(freeHour.hour);
                text.setBackgroundColor(0);
            }
        }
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
            // Each hour becomes "date hour_date hour+1", e.g. day D with hour "9" gives "D 9_D
            // 10"; entries follow tap order, and an hour that is not an integer makes parseInt
            // throw NumberFormatException.
            str+=date+" "+time+"_"+date+" "+(Integer.parseInt(time)+1);
            str=str+",";
        }

        if (!TextUtils.isEmpty(str))
            str=str.substring(0,str.length()-1);
        return str;
    }
}
