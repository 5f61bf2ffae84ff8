/*
 * Signals that a loading step has finished; it carries no data and has no error path.
 */
package com.jaltevio.gameads.callback;

 public interface LoadAssetsApkListener {
        /**
         * 加载完成回调
         */
         void onLoadOk();
    }
