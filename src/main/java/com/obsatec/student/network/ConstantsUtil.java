/*
 * Shared string keys: names for stored data such as the map location, the app store, the
 * remember-password flag and the worker entity, and intent actions for the announcement,
 * main-screen notice, pending-payment and reminder broadcasts.
 */
package com.obsatec.student.network;

public class ConstantsUtil {
    public final static String MAP_LOCATION = "map_location";
    public final static String APPSTORE_XML = "ehouse_aunt_appstore_xml";
    public final static String REMEMBER_PWD = "remember_pwd";
    public final static String AUNT_ENTITU = "aunt_entitu";



    //主页广播信息
    public final static String BROAD_MSG_ACTION = "com.ehouse.aunt.activity.ActAnnouncement.broad_msg_action";
    //主页公告广播信息
    public final static String BROAD_MSG_MAIN_ANN_ACTION = "com.ehouse.aunt.activity.ActMain.broad_msg_action";
    //待支付广播信息
    public final static String BROAD_MSG_PAY_ACTION = "com.ehouse.aunt.activity.ActReceiveOrders.broad_msg_action";
    //提醒广播信息
    public final static String BROAD_MSG_REMIND_ACTION = "com.ehouse.aunt.activity.ActMsgRemind.broad_msg_action";
}
