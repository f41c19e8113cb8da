/*
 * String constants shared by the payment code: preference file names, keys for stored SKU details
 * and orders, analytics event names and event property names.
 */
package com.torlenex.game.pay;

public class JPayCode {

    //文件名key
    public static String file_name_s_skudetails = "s_skudetails";
    public static String file_name_s_orders = "s_orders";
    //--------------------------key----------------------------------------------
    public static String key_s_skudetails_sku = "s_skudetails_sku";

    /**
     * Order keys, grouped under the s_orders file by their naming.
     */
    public static String key_s_orders_sku = "s_sku";
    public static String key_s_orders_jid = "s_jid";
    public static String key_s_orders_googleid = "s_googleid";
    public static String key_s_orders_custom = "s_custom";
    public static String key_s_orders_create_time = "s_create_time";

    //----------------------------事件----------------------------------------------
    public static String event_s_pay_success = "s_pay_success";
    public static String event_s_pay_fail = "s_pay_fail";
    public static String event_s_pay_error = "s_pay_error";
    public static String event_s_pay_cancel = "s_pay_cancel";
    public static String event_s_pay_pending = "s_pay_pending";
    public static String event_s_pay_token_test = "s_pay_token_test";
    public static String event_s_pay_connect_fail_test = "s_pay_connect_fail_test";
    public static String event_s_pay_action = "s_pay_action";

    //----------------------------事件属性------------------------------------------
    public static String property_s_pay_sku = "s_pay_sku";
    public static String property_s_pay_msg = "s_pay_msg";
    public static String property_s_moudle_version = "s_moudle_version";
    public static String property_s_pay_order_j = "s_pay_order_j";
    public static String property_s_pay_order_create = "s_pay_order_create";
    public static String property_s_pay_order_end = "s_pay_order_end";
    public static String property_s_pay_token = "s_pay_token";
    public static String property_s_pay_order_google = "s_pay_order_google";
}
