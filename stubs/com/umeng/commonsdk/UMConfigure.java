/*
 * Stand-in for Umeng analytics (com.umeng.*), which no registry here serves: only the members that
 * this project calls. It records nothing and reaches no network.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
