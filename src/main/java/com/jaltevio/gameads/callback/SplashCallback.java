/*
 * Lets a splash backend show its view in the host, then hand control on to the main flow.
 */
package com.jaltevio.gameads.callback;

import android.view.View;

public interface SplashCallback {
    void showView(View view);
    void gotoMain();
 }
