/*
 * Singleton that owns the floating button's window. On attach it lazily builds the WindowManager
 * from the main activity, one shared set of LayoutParams, and a FloatingMagnetView whose text
 * label opens PolicyDialog on click. FloatingMagnetView moves itself by changing those same params
 * and calling this WindowManager, so attach must run before the button is touched. detach removes
 * the view at once, while remove posts the removal to the main looper. Both clear the reference,
 * so the next attach builds a new view.
 */
package com.jaltevio.gameads.floating;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.activity.PolicyDialog;
import com.jaltevio.gameads.adslib.R;

public class FloatingView implements IFloatingView {
    private static volatile FloatingView mInstance;
    private FloatingMagnetView mEnFloatingView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    public static final int PARAM_TYPE =13;

    /**
     * Returns early when a view exists, so repeated calls reuse the same window, params and label.
     */
    private void ensureFloatingView(){
        if (mEnFloatingView!=null){
            return;
        }

        mWindowManager=(WindowManager) DfGameAdSdk.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE);

        //should not be null here
        mLayoutParams=generateLayoutParams();

        if (mEnFloatingView!=null){
            return;
        }

        mEnFloatingView=new FloatingMagnetView(DfGameAdSdk.getInstance().getMainActivity());
        // The view is added here, before its label exists. The parent is then set, so the add in
        // attach is skipped.
        mWindowManager.addView(mEnFloatingView,mLayoutParams);
        TextView label = new TextView(mEnFloatingView.getContext());
        // isYyb selects the three-line label at 8 sp; otherwise a two-line label at 12 sp is used.
        if(DfGameAdSdk.getInstance().isYyb()){
            label.setText("\n"+"用户协议\n隐私政策\n");
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
        }else {
            label.setText("隐私\n协议");
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackground(mEnFloatingView.getContext().getResources().getDrawable(R.drawable.float_bt));
        label.setPadding(16, 8, 16, 8);
        mEnFloatingView.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEnFloatingView.setMagnetViewListener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // A click anywhere on the button opens the policy dialog with a null argument.
                PolicyDialog.show(null);

            }
        });
    }
    /**
     * Builds params for a window that is not focusable and not touch-modal, with top-left gravity
     * so x and y are pixel offsets from that corner.
     */
    private WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = PARAM_TYPE;
        params.format = PixelFormat.RGBA_8888;

        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Activity mainActivity = DfGameAdSdk.getInstance().getMainActivity();
        if (mainActivity != null) {
            int uiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
            // Copies the host's system UI state: hidden or layout-hidden navigation adds
            // translucent navigation, and fullscreen adds the fullscreen flag.
            if ((uiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if ((uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if ((uiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

        params.type = PARAM_TYPE;
        params.format = PixelFormat.RGBA_8888;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Both branches give the full screen width, so x starts there in either orientation. Y
        // starts 100 px above the middle, for example 860 on a 1920 px screen.
        params.x = ScreenUtils.isLandscape() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenWidth();
        params.y = ScreenUtils.getScreenHeight() / 2 - 100;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    /**
     * Creates the instance on first use, and later calls return the same object.
     */
    public static FloatingView get(){
        if (mInstance==null){
            if (mInstance==null){
                mInstance=new FloatingView();
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView attach() {
        // Any failure while building or adding the window is printed and swallowed, so attach
        // always returns this.
        try {
            ensureFloatingView();
            if(mEnFloatingView.getParent()==null) {
                mWindowManager.addView(mEnFloatingView,mLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        // Only swaps the reference: the new view is not added until attach, and the old one is not
        // removed.
        this.mEnFloatingView=view;
        return this;
    }

    @Override
    public FloatingView detach() {
        // Runs on the calling thread and needs attach to have run first, because the WindowManager
        // is only set there.
        mWindowManager.removeViewImmediate(mEnFloatingView);
        mEnFloatingView=null;
        return this;
    }



    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView!=null){
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This check makes a second remove, or a remove after detach, do nothing.
                if(mEnFloatingView==null){
                    return;
                }
                mWindowManager.removeViewImmediate(mEnFloatingView);
                mEnFloatingView=null;
            }
        });
        return this;
    }

    /**
     * Returns the shared params object that FloatingMagnetView changes in place; it is null before
     * attach.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }
}
