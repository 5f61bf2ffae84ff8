/*
 * Holds the app's ad and startup settings as public static, non-final fields that any code can
 * reassign. These are identifiers that start empty, timing defaults, asset and text file names, a
 * SharedPreferences key and intent URI rules. The replacement map and reject set start empty, and
 * this class contains no code that fills them.
 */
package com.jaltevio.gameads;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RwAdConstant {
    public static  String APP_NAME ="";
    public static  String AD_APP_ID ="";
    public static  String INTERACTION_CODE ="";
    public static  String SPLASH_CODE ="";
    public static  String BANNER_CODE ="";
    public static  String REWARD_VIDEO_CODE ="";
    public static  String FULL_VIDEO_CODE ="";
    /**
     * Timing defaults; their units are not stated in this class, and each value can be replaced at
     * runtime.
     */
    public static int AD_LOOP_TIME = 240;
    public static int FIRST_INSERT_AD_TIME = 40;
    public static int INSERT_AD_TIME = 120;
    public static int FULL_VIDEO_AD_TIME = 240;
    public static int SPLASH_AD_AGAIN_TIME = 90;
    //退出页面的广告类型
    public static int SHOW_EXIT_AD_TYPE = 1;
    public static String HS_APPID = "234";
    public static String UMENG_APPKEY = "";
    public static int MAIN_LOGO_SHOW_TIME = 0;
    public static int PACK_TIME =  1612594629;
    public static String APK_NAME = "1612581307.so";
    public static String ABI = "armeabi-v7a";
    public static String BASE_URL =  "";
    public static boolean DEFAULT_LOAD_APK = true;
    public static boolean GOOGLE_AD_PREPARE_LOAD = true;
    public static String logopngname = "logo.png";
    public static String dfPrivacypngname = "dfPrivacy.png";
    public static String dfPrivatePolicyname = "tesPrivatePolicy.txt";
    public static String dfUserContract= "tesUserContract.txt";
    public static String dfDialogtxtname = "tesDialog.txt";
    /** SharedPreferences**/
    public static String userAgreementResult = "userAgreementResult";

    /**
     * 非 HTTP/HTTPS 意图 URI 的替换表
     */
    public static Map<String, String> replaceIntentUriMap = new HashMap<>();


    /**
     * 屏蔽的非 HTTP/HTTPS 意图 URI 列表
     */
    public static Set<String> rejectIntentUriList = new HashSet<>();

    public static Map<String,Object> SP_KEY_VALUE_MAP = new HashMap<>();
    public static  String replaceIntentUriMapJson = "{\"\":\"market://\"}";

    public static String rejectIntentUriListJson = "";

    public static String SP_KEY_VALUE_JSON = "";

    public static String gameMainActivityName = "";
    public static String splashActivityName = "";
    /**
     * These are Boolean wrappers rather than primitives, so readers unbox them. Both start as
     * false, not null.
     */
    public static Boolean NEED_COPY_SO = false;
    public static Boolean isUnityActivity = false;

}
