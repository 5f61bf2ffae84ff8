/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: only
 * the members that this project calls. It reaches no network and answers on the main looper.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
