/*
 * Pairs one calendar day string with that day's list of FreeHour entries.
 */
package com.obsatec.student.model;

import java.util.List;

/**
 * 空教练时段预约日历
 */
public class AppointmentCalendar {
    /**
     * 没有时段可选则为""
     */
    public String calendarDay;

    public List<FreeHour> teacherFreeHour;
}
