/*
 * Declares public string constants that act as message keys. They are grouped by topic:
 * authorization, login, user data and sharing, video, payment, app and server info, dynamic
 * updates, platform and wallet, then order and battery. The class holds no state or logic. Each
 * member is a compile-time constant, so Java copies its value into any class that reads it, and
 * changing a value means recompiling those readers.
 */
package com.ixnevio.gamecenter.net;

/**
 * Only the string values are ever exchanged. They do not always match their constant names word
 * for word: PLAYVIDEO_FAILED holds "playvedio_failed", and VEDIO_SUCCESS holds
 * "record_vedio_sucess".
 */
public class Message {
    /**
     * Authorization results and status, a cancel key, a maintenance-notice request, and a generic
     * data-success key.
     */
    public static final String AUTH_SUCCESS = "auth_success";
    public static final String AUTH_FAILED = "auth_failed";
    public static final String AUTH_STATUS = "auth_status";
    public static final String AUTH_CANCLE = "auth_cancle";
    public static final String GET_MAINTAINNOTICE = "get_maintainnotice";
    public static final String DATA_SUCCESS = "data_success";

    /**
     * Login outcomes, plus logout and account change. AUTH_CHANGE's value is spelled "auth_chage".
     */
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_CANCLE = "login_cancle";
    public static final String LOGIN_FAILED = "login_failed";
    public static final String AUTH_LOGOUT = "auth_logout";
    public static final String AUTH_CHANGE = "auth_chage";

    /**
     * User data keys, then the share result pair, whose failure value ends in "fail".
     */
    public static final String USER_SESSION_ID = "user_session";
    public static final String USER_FRIENDS = "user_friends";
    public static final String USER_INFO = "user_info";
    public static final String SHARE_SUCCESS = "share_success";
    public static final String SHARE_FAILED = "share_fail";


    /**
     * Video playback start and failure, and the result pair for recording.
     */
    public static final String START_PLAYVEDIO = "start_playvedio";
    public static final String PLAYVIDEO_FAILED = "playvedio_failed";
    public static final String VEDIO_SUCCESS = "record_vedio_sucess";
    public static final String VEDIO_FAILED = "record_vedio_failed";


    /**
     * Payment: two goods-list keys and the purchase result pair.
     */
    public static final String PAY_GOODS_LIST = "pay_goods_list";
    public static final String PAY_GOODS_LIST_PRO = "pay_goods_list_pro";
    public static final String PAY_SUCCESS = "pay_success";
    public static final String PAY_FAILED = "pay_failed";


    public static final String GET_APP_INFO = "get_app_info";

    /**
     * Result pair for fetching a server list.
     */
    public static final String GET_SERVER_LIST_SUCCESS = "get_server_list_success";
    public static final String GET_SERVER_LIST_FAILED = "get_server_list_failed";


    /**
     * Four keys for a dynamic update: success, failure, PER and total size.
     */
    public static final String GET_DYNAMIC_UPDATE_SUCCESS = "get_dynamic_update_success";
    public static final String GET_DYNAMIC_UPDATE_FAILED = "get_dynamic_update_failed";
    public static final String GET_DYNAMIC_UPDATE_PER = "get_dynamic_update_per";
    public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE = "get_dynamic_update_total_size";

    /**
     * Repeats the four dynamic-update keys, each value gaining a "_zip" suffix.
     */
    public static final String GET_DYNAMIC_UPDATE_SUCCESS_ZIP = "get_dynamic_update_success_zip";
    public static final String GET_DYNAMIC_UPDATE_FAILED_ZIP = "get_dynamic_update_failed_zip";
    public static final String GET_DYNAMIC_UPDATE_PER_ZIP = "get_dynamic_update_per_zip";
    public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE_ZIP = "get_dynamic_update_total_size_zip";

    /**
     * Platform and platform user id results, and the wallet balance read and purchase results.
     */
    public static final String GET_PLATFORM_SUCCESS = "get_platform_success";
    public static final String GET_PLATFORM_USERID_SUCCESS = "get_platform_userid_success";
    public static final String GET_WALLET_BALANCE_SUCCESS = "get_wallet_balance_success";
    public static final String GET_WALLET_BALANCE_FAILED = "get_wallet_balance_failed";
    public static final String BUY_WALLET_BALANCE_SUCCESS = "buy_wallet_balance_success";

    public static final String GET_CHANGE_ORDER = "get_change_order";
    public static final String CURR_BATTERY = "current_battery";

}
