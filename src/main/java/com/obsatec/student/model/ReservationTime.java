/*
 * One bookable time slot for a coach, with server fields plus local flags for selection and
 * clickability.
 */
package com.obsatec.student.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 预约教练时间段与是否能够预约
 */
public class ReservationTime {
    public int taskNo;//时间段
    public int taskType = 3;//时间段类型
    public String teacherId;
    public String createTime;
    public String schedulingTime;
    public double taskPrice;
    public String teacherName;

    public boolean isSelected;//用于表示当前时间段是否被选中,UI角度而言
    public int id;
    public boolean isClickable;//本地判断标志


    public String getTime() {
//        上班默认时间是早上5:00点
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
//        因为时间段是从1开始所以这里的时间检测要减一
        calendar.add(Calendar.HOUR_OF_DAY, taskNo - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(calendar.getTime());
    }
    /*
     * 参照服务器返回的最新数据修改本对象变量
     * */
    public void update(ReservationTime r) {
        // Overwrites this slot's fields with those from r, including the local isSelected and
        // isClickable flags, so any current UI selection is replaced by r's values. r must be
        // non-null.
        this.taskNo = r.taskNo;
        this.taskType = r.taskType;
        this.teacherId = r.teacherId;
        this.createTime = r.createTime;
        this.taskPrice = r.taskPrice;
        this.teacherName = r.teacherName;
        this.isSelected = r.isSelected;
        this.id = r.id;
        this.isClickable = r.isClickable;
    }
}
