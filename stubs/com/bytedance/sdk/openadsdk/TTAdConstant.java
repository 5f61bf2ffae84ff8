/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: only
 * the members that this project calls. It reaches no network and answers on the main looper.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
