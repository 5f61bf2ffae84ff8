/*
 * Static helpers shared across the ad SDK. A SPUtils store named app_sp holds the user id, the
 * AdParam serialized by Gson, and the selected SDKTYPE stored as an ordinal string. A JSONObject
 * filled by setWebInfo backs the getWebInfo and hasWebInfo lookups, and one CommonAdListener slot
 * can be set, read and cleared. The remaining helpers map channel names to SDKTYPE, read manifest
 * meta-data, read a stream into text, and estimate the navigation-bar height from brand-specific
 * gesture settings and the navigationBarBackground view.
 */
package com.jaltevio.gameads.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.gameads.AdParam;
import com.jaltevio.gameads.callback.CommonAdListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSpUtil {
    static SPUtils spUtils= SPUtils.getInstance("app_sp");

    private static CommonAdListener commonAdListener;
    /**
     * Stays null until setWebInfo parses successfully; a failed parse keeps whatever value was
     * there before.
     */
    private static JSONObject adswebinfo= null;

    public static void setCommonListener(CommonAdListener listener) {
        commonAdListener = listener;
    }

    public static void removeCommonListener() {
        commonAdListener = null;
    }

    public static void setWebInfo(String webInfo) {
        try {
            adswebinfo = new JSONObject(webInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching is case-sensitive, and any other name falls back to ATAD. For example, "dfAds"
     * gives TTAD, while "OPPO" gives ATAD. A null argument throws NullPointerException in the
     * switch.
     */
    public static SDKTYPE getSDKTypeFromString(String sdkType){
        switch (sdkType){
            case "oppo":
                return SDKTYPE.OPPOAD;
            case "vivo":
                return SDKTYPE.VIVOAD;
            case "huawei":
                return SDKTYPE.HWAD;
            case "xiaomi":
                return SDKTYPE.XMAD;
            case "dfAds":
                return SDKTYPE.TTAD;
            default:
                return SDKTYPE.ATAD;
        }
    }

    public static String getMetaDataString(Application application, String key) {
        String value ;
        try {
            // Without GET_META_DATA metaData is null. Returns null if the key is absent, and ""
            // on any exception, including missing meta-data.
            value = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Returns "" in three cases: no info parsed, the field is absent, or getString fails.
     */
    public static String getWebInfoStringField(String field) {
        if (adswebinfo == null) {
            return "";
        }
        try {
            if (adswebinfo.has(field)) {
                return adswebinfo.getString(field);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A missing field and a stored value of -1 both return -1, so callers cannot tell them apart.
     */
    public static int getWebInfoIntField(String field) {
        if (adswebinfo == null) {
            return -1;
        }
        try {
            if (adswebinfo.has(field)) {
                return adswebinfo.getInt(field);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reports false before any successful setWebInfo.
     */
    public static boolean hasWebInfoField(String field) {
        return adswebinfo != null && adswebinfo.has(field);
    }

    public static CommonAdListener getCommonListener() {
        return commonAdListener;
    }


    /**
     * When no id is stored, the default is the current time in milliseconds as a string. It is not
     * saved, so successive calls can return different ids.
     */
    public static String getUserId(){
        return spUtils.getString("key_user_id",""+System.currentTimeMillis());
    }

    public static void saveUserId(String id){
        if(null != id){
            spUtils.put("key_user_id", id,true);
        }
    }

    /**
     * getSdkType and saveSdkType persist the ordinal, so reordering or inserting constants changes
     * what previously stored values mean.
     */
    public enum SDKTYPE{
        TTAD,
        TXAD,
        ATAD,
        XMAD,
        OPPOAD,
        VIVOAD,
        HWAD,
        SSJJAD;
        SDKTYPE(){
        }
    }

    /**
     * Each line is appended with "\n", so line endings are normalized and non-empty output ends
     * with a newline. On an IOException, the text read so far is returned. The stream is closed in
     * the finally block either way.
     */
    public static String convertStreamToString(InputStream inputStream) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = new BufferedReader(inputStreamReader);
        try {
            String inputString;
            while ((inputString = reader.readLine()) != null) {
                buffer.append(inputString + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }


    /**
     * When gestures are off, the context is cast to Activity, which throws ClassCastException for
     * any other Context.
     */
    public static int getNavigationBarHeightIfRoom( Context context) {
        if (navigationGestureEnabled(context)) {
            return 0;
        }
        return getCurrentNavigationBarHeight((Activity) context);
    }

    /**
     * Reads the brand-specific global setting; if the setting is absent, the default of 0 is used
     * and the method reports false.
     */
    public static boolean navigationGestureEnabled(Context context) {
        int val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0);
        return val != 0;
    }

    /**
     * For example, brand "Xiaomi" gives "force_fsg_nav_bar". An empty or unlisted brand gets the
     * same key as HUAWEI.
     */
    public static String getDeviceInfo() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        }
        if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        }
        if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        }
        return "navigationbar_is_min";
    }


    public static boolean isNavigationBarShown(Activity activity) {
        // The framework's navigation-bar background view is used as the visibility signal; if it
        // is missing, the bar is treated as not shown.
        View navigationBarView = activity.findViewById(android.R.id.navigationBarBackground);
        if (navigationBarView == null) {
            return false;
        }
        if (navigationBarView.getVisibility() == View.GONE || navigationBarView.getVisibility() == View.INVISIBLE) {
            return false;
        }
        return true;
    }


    /**
     * 获取当前导航栏高度
     */
    public static int getNavigationBarHeight(Context activity) {
        // Looks up the framework dimen by name at runtime; an id of 0 means it was not found, and
        // the method returns 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取导航栏高度(是否需要添加)
     */
    public static int getCurrentNavigationBarHeight(Activity activity) {

        if (isNavigationBarShown(activity)) {
            return getNavigationBarHeight(activity);
        } else {

            return 0;
        }
    }

    /**
     * If the key is missing, getString yields "", which Gson parses to null. Malformed JSON
     * throws, is caught, and also ends in null.
     */
    public static AdParam getAdParam(){
        String infoStr=spUtils.getString("key_ad_config");
        AdParam infoBean = null;
        try {
            infoBean = new Gson().fromJson(infoStr, AdParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != infoBean) {
            return infoBean;
        } else {
            return null;
        }
    }

    public static void saveAdParam(AdParam value){
        if(null != value){
            spUtils.put("key_ad_config", new Gson().toJson(value),true);
        }

    }

    /**
     * Stored text is parsed as an index into values(). For example, "2" gives ATAD. Non-numeric
     * text throws NumberFormatException, and an index past the last constant throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SDKTYPE getSdkType(){
        String type  =spUtils.getString("sdk_type","");

        if(!type.equals("")){
            int index = Integer.valueOf(type);
            return SDKTYPE.values()[index];
        }

        return null;
    }

    /**
     * For example, HWAD is saved as "6", its ordinal.
     */
    public static void saveSdkType(SDKTYPE type){
        if(null != type){
            spUtils.put("sdk_type", String.valueOf(type.ordinal()),true);
        }

    }

}
