/*
 * Stand-in for Umeng analytics (com.umeng.*), which no registry here serves: only the members that
 * this project calls. It records nothing and reaches no network.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
