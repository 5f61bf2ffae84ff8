/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: only
 * the members that this project calls. It reaches no network and answers on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static final TTAdManager adManager = new TTAdManager();

    /**
     * Starting needs an app id; the outcome reaches the callback, if any, on the main looper.
     */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        final boolean ok = config.getAppId() != null && !config.getAppId().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(400, "app id is empty");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
