/*
 * Shows a confirm dialog over the SDK's main activity. The positive button closes that activity
 * and ends the process. The negative button only sets the SDK's show-ads-exit flag back to false.
 */
package com.jaltevio.gameads.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jaltevio.gameads.DfGameAdSdk;

/**
 * Exit confirmation on the game's main activity.
 */
public class AdsexitDialog {

    public static void show() {
        final Activity activity = DfGameAdSdk.getInstance().getMainActivity();
        // Not cancelable, so back or an outside touch cannot close the dialog without a choice.
        // Closing it that way would skip the negative button, and the ads-exit flag would keep its
        // value.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        // finish() only asks for the close, so System.exit(0) ends the process at
                        // once without waiting for it.
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DfGameAdSdk.getInstance().setIsShowAdsExit(false);
                    }
                })
                .show();
    }
}
