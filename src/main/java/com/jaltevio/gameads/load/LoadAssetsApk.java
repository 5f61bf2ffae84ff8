package com.jaltevio.gameads.load;

import android.app.Application;

import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.RwAdConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the game's apk out of the assets into the app's files folder, off the main thread, then
 * reports setApkLoadOk(true) on the main thread. The listener has no failure path, so a missing
 * asset still ends in that report.
 */
public class LoadAssetsApk {

    public static void loadApk(final Application application) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (RwAdConstant.DEFAULT_LOAD_APK) {
                    copyAsset(application, RwAdConstant.APK_NAME);
                }
                DfGameAdSdk.getInstance().runMain(new Runnable() {
                    @Override
                    public void run() {
                        DfGameAdSdk.getInstance().setApkLoadOk(true);
                    }
                }, 0);
            }
        }).start();
    }

    private static void copyAsset(Application application, String name) {
        try (InputStream in = application.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(application.getFilesDir(), name))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
