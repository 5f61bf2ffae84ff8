/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: only
 * the members that this project calls. It reaches no network and answers on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
