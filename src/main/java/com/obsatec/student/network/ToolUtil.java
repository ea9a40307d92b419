package com.obsatec.student.network;

/**
 * 字符串截取: car-type labels and the "yyyy-MM-dd HH:mm:ss" times of the server.
 */
public class ToolUtil {

    /**
     * 车型代码: "C1       小型汽车" or "C1（手动挡）" gives "C1".
     */
    public static String interceptionCarType(String carType) {
        String text = carType.trim();
        int end = 0;
        while (end < text.length() && text.charAt(end) < 128 && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        return end == 0 ? text : text.substring(0, end);
    }

    /**
     * 日期: "2016-05-03 08:00:00" gives "2016-05-03".
     */
    public static String interceptionTimeYMD(String time) {
        return time.trim().split(" ")[0];
    }

    /**
     * 时分: "2016-05-03 08:00:00" gives "08:00".
     */
    public static String interceptionTimeNew(String time) {
        String clock = clock(time);
        int second = clock.indexOf(':', clock.indexOf(':') + 1);
        return second < 0 ? clock : clock.substring(0, second);
    }

    /**
     * 小时: "2016-05-03 08:00:00" gives "08".
     */
    public static String interceptionTimeTwo(String time) {
        return clock(time).split(":")[0];
    }

    private static String clock(String time) {
        String[] parts = time.trim().split(" ");
        return parts[parts.length - 1];
    }
}
