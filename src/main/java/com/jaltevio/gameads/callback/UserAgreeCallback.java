/*
 * Carries one notification, onSessionReady, for a callback registered through
 * registerUserAgreedCallBack.
 */
package com.jaltevio.gameads.callback;

public interface UserAgreeCallback {
    void onSessionReady();
 }
