/*
 * Lets an ad backend clear a host container and place a banner view in it.
 */
package com.jaltevio.gameads.callback;

import android.view.View;

public interface BannerAdCallback {
    void removeAllView();
    void showView(View view);
 }
