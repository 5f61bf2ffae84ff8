/*
 * Runs the launch sequence: it shows a centered logo, gets the user's consent to the agreement,
 * initializes DfGameAdSdk, makes sure the bundled assets APK is loaded, asks for missing runtime
 * permissions, and then hands over to the host's splash activity. Each stage starts from the
 * previous stage's callback. Consent leads through the registered UserAgreeCallback to init. Init,
 * whether it succeeds or fails, leads to startLoadApk. The load leads to
 * checkAndRequestPermission, and that method or onRequestPermissionsResult calls gotoMainGame.
 * Consent is kept in shared preferences, so later launches skip the dialog.
 */
package com.jaltevio.gameads.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.RwAdConstant;
import com.jaltevio.gameads.adslib.R;
import com.jaltevio.gameads.callback.DFInitCallback;
import com.jaltevio.gameads.callback.LoadAssetsApkListener;
import com.jaltevio.gameads.callback.UserAgreeCallback;
import com.jaltevio.gameads.load.LoadAssetsApk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoActivity extends Activity {

    private FrameLayout containerView;

    /**
     * Starts the activity named by the SDK's splash setting inside this package and finishes this
     * one, so back from the game cannot return here.
     */
    public void gotoMainGame() {
        Intent intent = new Intent();
        String activityName = DfGameAdSdk.getInstance().getsplashActivityName();
        intent.setClassName(getPackageName(), activityName);
        startActivity(intent);
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        containerView = findViewById(R.id.logo);

        // Both calls come before startLogo because PolicyDialog reads assets, preferences and
        // resources through getMainActivity, which must already point at this activity.
        Utils.init(getApplication());
        DfGameAdSdk.getInstance().setMainActivity(this);

        startLogo();
    }

    private void startLoadApk() {
        // When an earlier load has already finished, the permission step runs at once. Otherwise
        // the listener is installed before loadApk starts, so the load's completion has a
        // receiver.
        if(DfGameAdSdk.getInstance().isApkLoadOk()){
            checkAndRequestPermission();
        }else {
            DfGameAdSdk.getInstance().setLoadAssetsApkListener(new LoadAssetsApkListener() {
                @Override
                public void onLoadOk() {
                    checkAndRequestPermission();
                }
            });

            LoadAssetsApk.loadApk(getApplication());
        }
    }

    private void startLogo() {

        //注册
        DfGameAdSdk.getInstance().registerUserAgreedCallBack(new UserAgreeCallback() {
            @Override
            public void onSessionReady() {
                Map<String, Object> params = new HashMap<>();
                DfGameAdSdk.getInstance().init(getBaseContext(), params, new DFInitCallback() {

                    @Override
                    public void onInitCompleted() {
                        startLoadApk();
                    }

                    @Override
                    public void onInitFail(String error) {
                        startLoadApk();
                    }
                });
            }
        });

        ImageView start_iv = new ImageView(this);
        start_iv.setImageResource(R.drawable.logo);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        containerView.addView(start_iv, layoutParams);

        alertUserAgreement();
    }

    private void alertUserAgreement() {
        // The preference file and the key share the name RwAdConstant.userAgreementResult.
        // PolicyDialog writes the same key when it has no callback. A missing key reads as false
        // and shows the dialog.
        final SharedPreferences sp = getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE);
        boolean ProlicyRead = sp.getBoolean(RwAdConstant.userAgreementResult, false);

        if (ProlicyRead) {
            DfGameAdSdk.getInstance().onUserAgreed(this);
        } else {
            PolicyDialog.show(new PrivateActivity.prolicyCallback() {

                @Override
                public void accept() {
                    final SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(RwAdConstant.userAgreementResult, true);
                    editor.apply();
                    // The flag is written with apply, which returns before the disk write.
                    // onUserAgreed then runs 100 ms later on this thread's looper, after
                    // PolicyDialog has already dismissed the dialog.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            DfGameAdSdk.getInstance().onUserAgreed(LogoActivity.this);
                        }
                    }, 100);
                }

                @Override
                public void noAccept() {
                    Toast.makeText(LogoActivity.this, "您拒绝了用户协议,APP即将退出", Toast.LENGTH_SHORT).show();
                    // Refusal shows a toast, then after 3000 ms ends the whole process instead of
                    // finishing the activity.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 3000);
                }
            });
        }
    }

    // 申请权限
    private void checkAndRequestPermission() {
        // When the SDK reports that no permission request is needed, the game starts right away.
        if(!DfGameAdSdk.getInstance().bNeedLogoRequestPermission){
            gotoMainGame();
            return;
        }

        // A permission is added only if checkSelfPermission reports it missing. Below Android 6.0
        // nothing is ever added, because that helper returns true there. Example: with phone state
        // granted and storage and Wi-Fi missing, the request holds two items.
        List<String> lackedPermission = new ArrayList();
        if (!checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)) {
            lackedPermission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        // 权限都已经有了，那么直接进入游戏
        if (lackedPermission.size() == 0) {
            gotoMainGame();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Activity.requestPermissions exists from API 23. It is reached only when a check
            // returned false, which happens only on those versions. Request code 1000 must match
            // the check in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The game starts once any results arrive, granted or denied. An empty result array, as
        // when the request is interrupted, starts nothing.
        if (requestCode == 1000 && grantResults.length > 0) {
            gotoMainGame();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * On API 23 and up this calls Context.checkSelfPermission by reflection and compares the
     * result with PERMISSION_GRANTED. Below API 23, or if the reflective call throws, it returns
     * true and treats the permission as held.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method = Context.class.getMethod("checkSelfPermission", String.class);
                int result = (Integer) method.invoke(context, permission);
                return result == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // 不执行父类点击事件
        return;
    }
}
