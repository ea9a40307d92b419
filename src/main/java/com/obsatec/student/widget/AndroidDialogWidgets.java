/*
 * Static helpers that format and parse dates with SimpleDateFormat in the default locale and time
 * zone, label a timestamp relative to now (time of day, today, tomorrow, yesterday, day before
 * yesterday, or month-day), and show date or time picker dialogs whose picks come back as
 * formatted strings through small callback interfaces. A parse failure is printed and the current
 * moment is used instead, so callers get the present time rather than an error for empty or
 * malformed input.
 */
package com.obsatec.student.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AndroidDialogWidgets {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_SIMPLE = "MM-dd";
    public static final String DATE_FORMAT_SIMPLE3 = "MM月dd日";
    public static final String DATE_FORMAT_SIMPLE2 = "MM-dd";

    /**
     * Starts from the current moment, so the time of day is kept and only year, month and day are
     * replaced. monthOfYear is zero-based as in Calendar, and a lenient Calendar rolls an
     * out-of-range day over, e.g. day 31 of month 3 becomes the first of month 4.
     */
    public static String getDateFormat(String format, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(c.getTime());
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and labels it against today's midnight: at or after it,
     * including the future, gives HH:mm; after yesterday's midnight gives 昨天 (yesterday); older
     * gives MM-dd.
     */
    public static String getSimpleDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATETIME_FORMAT);
        Calendar selectDate = Calendar.getInstance();
        // Empty or unparsable input leaves selectDate at now, which yields the current HH:mm.
        if (!TextUtils.isEmpty(time)) {
            try {
                selectDate.setTime(simpleDateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar today = Calendar.getInstance();
        // Milliseconds are not cleared, so this boundary keeps the current millisecond past
        // midnight.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // E.g. yesterday at 18:30 is before today's midnight and after yesterday's, giving 昨天,
        // while 18:30 today gives "18:30".
        return selectDate.before(today) ? selectDate.after(yesterday) ? "昨天" : getDateFormat(DATE_FORMAT_SIMPLE, selectDate.get(Calendar.MONTH), selectDate.get(Calendar.DAY_OF_MONTH)) : getTimeFormat(TIME_FORMAT, selectDate.get(Calendar.HOUR_OF_DAY), selectDate.get(Calendar.MINUTE));
    }

    /**
     * Compares two yyyy-MM-dd days: equal to todayTime gives 今天 (today), the next day gives 明天
     * (tomorrow), anything else gives MM-dd.
     */
    public static String getSimpleDate2(String todayTime, String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        Calendar selectDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            try {
                selectDate.setTime(simpleDateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(DATE_FORMAT);
        Calendar today = Calendar.getInstance();
        try {
            // Parsing a date-only pattern sets the time to midnight with zero milliseconds, so
            // compareTo matches whole days; a failed parse leaves that calendar at the current
            // time of day, and the equality tests then generally fail, giving MM-dd.
            today.setTime(simpleDateFormat2.parse(todayTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Cloned so that adding a day leaves today unchanged for the first comparison.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        return selectDate.compareTo(today) == 0 ? "今天" : selectDate.compareTo(tomorrow) == 0 ? "明天" : getDateFormat(DATE_FORMAT_SIMPLE, selectDate.get(Calendar.MONTH), selectDate.get(Calendar.DAY_OF_MONTH));

    }


    /**
     * Like getSimpleDate, with one more step: after today's midnight and before tomorrow's gives
     * HH:mm, the previous day gives 昨天, the day before that gives 前天 (day before yesterday), and
     * everything else, later days included, gives MM-dd.
     */
    public static String getSimpleDate3(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATETIME_FORMAT);
        Calendar selectDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            try {
                selectDate.setTime(simpleDateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        // The hour is already zero from the today clone, so only minute and second are set here.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        Calendar dayBeforeYesterday = (Calendar) today.clone();
        dayBeforeYesterday.add(Calendar.DAY_OF_MONTH, -2);
        dayBeforeYesterday.set(Calendar.MINUTE, 0);
        dayBeforeYesterday.set(Calendar.SECOND, 0);
        // Bounds are strict, so an instant equal to a boundary falls to a later test; e.g. two
        // days ago at 09:00 is before yesterday's midnight and after the midnight before it,
        // giving 前天.
        return selectDate.before(tomorrow) && selectDate.after(today) ? getTimeFormat(TIME_FORMAT, selectDate.get(Calendar.HOUR_OF_DAY), selectDate.get(Calendar.MINUTE)) : selectDate.before(today) && selectDate.after(yesterday) ? "昨天" : selectDate.before(yesterday) && selectDate.after(dayBeforeYesterday) ? "前天" : getDateFormat(DATE_FORMAT_SIMPLE, selectDate.get(Calendar.MONTH), selectDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as the four-argument form but keeps the current year, so day 29 of month 1 in a
     * non-leap year rolls to the first of month 2.
     */
    public static String getDateFormat(String format, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(c.getTime());
    }

    /**
     * Only hour and minute replace the current moment; with HH:mm the other fields do not show.
     */
    public static String getTimeFormat(String format, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(c.getTime());
    }

    public static String getFormat(String format, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

    /**
     * Every field but milliseconds is replaced; those stay from now and only show if the pattern
     * prints them.
     */
    public static String getDateTimeFormat(String format, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.SECOND, second);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(c.getTime());
    }

    /**
     * Returns the current moment when time is empty or fails to parse, so callers cannot tell a
     * bad string from now.
     */
    public static Calendar getCalendarByFormat(String format, String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            try {
                calendar.setTime(sdf.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    /**
     * Calendar.add rolls across month and year bounds, e.g. the first of a month gives the last
     * day of the previous one; an empty or bad string gives yesterday.
     */
    public static String getPreDay(String day) {
        Calendar c = AndroidDialogWidgets.getCalendarByFormat(AndroidDialogWidgets.DATE_FORMAT, day);
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date date = c.getTime();
        SimpleDateFormat formatDate = new SimpleDateFormat(AndroidDialogWidgets.DATE_FORMAT);
        return formatDate.format(date);
    }

    /**
     * Mirror of getPreDay: an empty or bad string gives tomorrow.
     */
    public static String getNextDay(String day) {
        Calendar c = AndroidDialogWidgets.getCalendarByFormat(AndroidDialogWidgets.DATE_FORMAT, day);
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date date = c.getTime();
        SimpleDateFormat formatDate = new SimpleDateFormat(AndroidDialogWidgets.DATE_FORMAT);
        return formatDate.format(date);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        return format.format(date);
    }

    /**
     * Any exception, a parse failure or a null day included, is printed and null is returned.
     */
    public static Date formatStringToDate(String day) {
        SimpleDateFormat format = new SimpleDateFormat(AndroidDialogWidgets.DATE_FORMAT);
        Date date = null;
        try {
            date = format.parse(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * time is epoch milliseconds; the day is taken in the default time zone.
     */
    public static String timeToDateString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(AndroidDialogWidgets.DATE_FORMAT);
        return format.format(date);
    }

    /**
     * The dialog opens at init parsed as yyyy-MM-dd, or today when init is empty or malformed.
     * DatePicker's zero-based month goes straight into Calendar.MONTH, which is also zero-based,
     * and the pick returns as yyyy-MM-dd.
     */
    public static void showDatePicker(final Context context, String init, final OnDateCallback onDateCallback) {
        Calendar c = getCalendarByFormat(DATE_FORMAT, init);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if (onDateCallback != null) {
                    onDateCallback.onDateSet(datePicker, getDateFormat(DATE_FORMAT, year, monthOfYear, dayOfMonth));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * A 24-hour dialog opened at init parsed as HH:mm, or at now; the pick returns as HH:mm.
     */
    public static void showTimePicker(Context context, String init, final OnTimeCallback onTimeCallback) {
        Calendar c = getCalendarByFormat(TIME_FORMAT, init);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (onTimeCallback != null) {
                    onTimeCallback.onTimeSet(timePicker, getTimeFormat(TIME_FORMAT, hourOfDay, minute));
                }
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * init is parsed as yyyy-MM-dd HH:mm:ss, but only its hour and minute seed the dialog and only
     * HH:mm is returned; no date is picked.
     */
    public static void showDateTimePicker(Context context, String init, final OnTimeCallback onTimeCallback) {
        Calendar c = getCalendarByFormat(DATETIME_FORMAT, init);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (onTimeCallback != null) {
                    onTimeCallback.onTimeSet(timePicker, getTimeFormat(TIME_FORMAT, hourOfDay, minute));
                }
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }


    public static void showDatePicker(final Context context, String init, final OnDateCallback onDateCallback, final OnCancelCallback onCancelCallback) {
        Calendar c = getCalendarByFormat(DATE_FORMAT, init);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if (onDateCallback != null) {
                    onDateCallback.onDateSet(datePicker, getDateFormat(DATE_FORMAT, year, monthOfYear, dayOfMonth));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The dismiss listener runs whenever the dialog closes, including after a date is set, so
        // onCancelCallback is not limited to cancellation.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (onCancelCallback != null) {
                    onCancelCallback.onCancel();
                }

            }
        });
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (onCancelCallback != null) {
                    onCancelCallback.onCancel();
                }

            }
        });
        datePickerDialog.show();
    }


    public static void showTimePicker(Context context, String init, final OnTimeCallback onTimeCallback, final OnCancelCallback onCancelCallback) {
        Calendar c = getCalendarByFormat(TIME_FORMAT, init);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (onTimeCallback != null) {
                    onTimeCallback.onTimeSet(timePicker, getTimeFormat(TIME_FORMAT, hourOfDay, minute));
                }
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

        // Unlike the date variant, these listeners do not dismiss the dialog themselves; the
        // callback still runs whenever it closes.
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onCancelCallback != null) {
                    onCancelCallback.onCancel();
                }
            }
        });
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onCancelCallback != null) {
                    onCancelCallback.onCancel();
                }
            }
        });
        timePickerDialog.show();
    }


    /**
     * Receives the picked date as a yyyy-MM-dd string.
     */
    public interface OnDateCallback {
        void onDateSet(DatePicker picker, String date);
    }

    /**
     * Receives the picked time as a 24-hour HH:mm string.
     */
    public interface OnTimeCallback {
        void onTimeSet(TimePicker picker, String time);
    }

    /**
     * Called from the dismiss and cancel listeners when a picker closes.
     */
    public interface OnCancelCallback {
        void onCancel();
    }

}
