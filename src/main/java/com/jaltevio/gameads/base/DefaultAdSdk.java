/*
 * Lazily creates and returns one shared DefaultAdSdk, which keeps every no-op IAdSdk default.
 */
package com.jaltevio.gameads.base;

public class DefaultAdSdk extends IAdSdk {
    public static DefaultAdSdk instance=null;

    public static DefaultAdSdk getInstance() {
        if (instance==null){
            instance=new DefaultAdSdk();
        }
        return instance;
    }
}
