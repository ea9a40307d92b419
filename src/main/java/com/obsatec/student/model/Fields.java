/*
 * Holds app-wide constants and mutable static state: the current user's profile values, broadcast
 * action strings, paging defaults, keys for payment and application results, attention-state flags
 * and push message type keys.
 */
package com.obsatec.student.model;

/**
 *定义常量字段类 放置在sp或者dp文件名称，以及其key值
 */
public class Fields {
    public static String TAG = "Student";
    /**
     * These user fields are non-final statics with no initial value, so they read as 0 or null
     * until assigned, and their values are shared across the whole process.
     */
    public static int STUDENTID;
    public static String PHONE_NUMBER;
    public static  String USERNAME;
    public static  String PASSWORD;
    public static  String NAME;
    public static String MAIL_BOX;
    public static String IMAGEURL;



    public static final String PUSH_BROADCAST_ACTION = "baidu.push.action";
    public static final String MESSAGE_BROADCAST_ACTION = "user.message.action";
    public static final int PAGE = 1;
    public static final int PAGE_COUNT = 10;
    public static final String PAY_SUCCESS = "pay_success";
    public static final String PAY_NUM_SUCCESS = "pay_num_success";
    public static final String APPLY_SUCCESS = "apply_success";
    public static final String PAY_VIP_SUCCESS = "pay_vip_success";


    /**
     * These flags are non-final and shared, so a change made anywhere is seen by every reader; all
     * four start at 1.
     */
    public static int SCHOOL_ATTENTION_STATE = 1;//驾校关注的状态  0 为关注   1为已关注
    public static int COACH_ATTENTION_STATE = 1; //教练关注的状态   0 为关注   1为已关注
    public static int PRODUCT_ATTENTION_STATE = 1;//产品关注的状态  0 为关注   1为已关注
    public static int SCHOOL_LIST_ITEM_ATTENTION = 1; //驾校列表关注的状态  0 为关注   1为已关注


    public static final String PRODUCT_ORDER_STATE_CHANGE = "product_order_state_change"; // 订单状态改变
    public static final String TEACHER_GRAB_ORDER = "teacher_grab_order"; //　教练抢单
    public static final String RESERVE_TEACHER = "reserve_teacher"; // 预约教练
    public static final String STUDENT_RESPONSE_ORDER = "student_response_order"; //　学员响应私教
    public static final String PUBLIC_MESSAGE = "public_message"; // 公共消息
}
