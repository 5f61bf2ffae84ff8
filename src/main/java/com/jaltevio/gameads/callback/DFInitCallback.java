/*
 * Reports how an init or login step ended: success, or failure with an error message.
 */
package com.jaltevio.gameads.callback;

public interface DFInitCallback {
    void onInitCompleted();
    void onInitFail(String error);
}
