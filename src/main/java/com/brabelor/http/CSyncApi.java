/*
 * Gives names to server operations and maps each one to a path on the server. API_MAP is filled
 * once in the static block, with one relative path per registered key. API_HOST and API_HOST_DEV
 * are https base URLs built from the private host names. All the host, port and test fields are
 * public, static and non-final, so any caller can change them at runtime.
 */
package com.brabelor.http;

import java.util.HashMap;

public class CSyncApi {

    public static final String API_ACTION_COMPLETED = "action_completed";

    public static final String API_CHECK_PUBLISH_STATE = "check_publish_state";

    public static final String API_GET_POINT = "get_point";
    public static final String API_WITHDRAW_POINT = "withdraw_point";
    public static final String API_CHECK_POPUP_COUNT = "check_popup_count";
    public static final String API_CHECK_POPUP_AD = "check_popup_ad";

    // AdSync SDK
    public static final String API_CHECK_AD_STATUS = "check_ad_status";
    public static final String API_PUT_CPI = "ad_put_cpi";

    public static final String API_GET_LOCK_AD = "get_lock_ad";

    /**
     * No path is registered for this key in API_MAP, so a lookup with it returns null; the same
     * holds for API_GET_CHECK.
     */
    public static final String API_AD_LIST = "ad_list";

    public static final String API_GET_CHECK = "get_check";

    public static final String API_GET_CONTENT = "get_content";
    public static final String API_SET_OPEN = "set_open";
    public static final String API_SET_CLICK = "set_click";

    public static final String API_SET_EMULATOR = "set_emulator";

    /**
     * The reference is final, but the HashMap itself stays mutable, so entries can still be added
     * or replaced after class initialization.
     */
    public static final HashMap<String, String> API_MAP;

    private static String hostName = "m.rewardhost.example";
    private static String hostNameDev = "dev.m.stagingserver.example";

    /**
     * Computed once when the class initializes; reassigning this field later does not change
     * hostName, and changing hostName would not change this field.
     */
    public static String API_HOST = "https://" + hostName;
    public static String API_HOST_DEV = "https://" + hostNameDev;
    public static int API_PORT = -1;

    public static boolean isTest = false;

    static {
        // Keys are the API_* constants declared above, and each value is a path starting with '/';
        // a later put with the same key would replace the earlier path.
        API_MAP = new HashMap<String, String>();
        API_MAP.put(API_ACTION_COMPLETED, "/api_adv/action_completed.php");
        API_MAP.put(API_CHECK_PUBLISH_STATE,"/partner/check_publish_state.php");
        API_MAP.put(API_GET_POINT,"/partner/get_point.php");
        API_MAP.put(API_WITHDRAW_POINT,"/partner/withdraw_point.php");
        API_MAP.put(API_CHECK_POPUP_COUNT,"/partner/check_popup_count.php");
        API_MAP.put(API_CHECK_POPUP_AD,"/partner/check_popup_ad.php");
        // AdSync SDK
        API_MAP.put(API_CHECK_AD_STATUS, "/api_sdk/ad_chk.php");
        API_MAP.put(API_PUT_CPI, "/api_sdk/ad_put_cpi.php");
        API_MAP.put(API_GET_LOCK_AD, "/partner/get_lock_ad.php");

        API_MAP.put(API_GET_CONTENT, "/api_sdk/banner/get_content.php");
        API_MAP.put(API_SET_OPEN, "/api_sdk/banner/set_open.php");
        API_MAP.put(API_SET_CLICK, "/api_sdk/banner/set_click.php");

        API_MAP.put(API_SET_EMULATOR, "/api_sdk/set_emulator.php");
    }

}
