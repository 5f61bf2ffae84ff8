package com.jaltevio.gameads.config;

/**
 * 代码位Id
 *
 */

public class PositionId {

    /**
     * 开屏广告代码位
     */

    public static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    /**
     * Native类型广告代码位
     */
    public static final String FEED_POS_ID = "YOUR_FEED_POS_ID";

    /**
     * 激励视频广告代码位
     */
    public static final String REWARD_VIDEO_AD_POS_ID = "YOUR_REWARD_VIDEO_AD_POS_ID";

    /**
     * 媒体唯一ID
     */
    public static final String APP_ID = "YOUR_APP_ID";

}
