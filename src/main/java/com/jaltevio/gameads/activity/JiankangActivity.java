/*
 * Shows a full-screen tip image that matches the current orientation, then after three seconds
 * starts the host's main activity, whose class name comes from DfGameAdSdk, and closes itself.
 * Back presses are swallowed, so only the timer leaves this screen.
 */
package com.jaltevio.gameads.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.adslib.R;

public class JiankangActivity extends Activity {

    private FrameLayout containerView;

    /**
     * The class name is resolved inside this app's package. Finishing here removes this screen
     * from the back stack.
     */
    public void gotoMainGame() {
        Intent intent = new Intent();
        String activityName = DfGameAdSdk.getInstance().getMainActivityName();
        intent.setClassName(getPackageName(), activityName);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView iv = new ImageView(this);
        // The orientation is read once at creation, so the tip image is chosen only once.
        if (ScreenUtils.isLandscape()) {
            iv.setBackgroundResource(R.drawable.tips_landscape);
        } else {
            iv.setBackgroundResource(R.drawable.tips_portrait);
        }
        setContentView(iv,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The Handler is created on the UI thread, so after 3000 ms the jump runs on the main
        // looper. A screen destroyed by then, as on rotation, skips its jump.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isDestroyed()) gotoMainGame();
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        // 不执行父类点击事件
        return;
    }
}
