/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: only
 * the members that this project calls. It reaches no network and answers on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash view; once its interaction listener is set it reports onAdShow and, after a
 * countdown of COUNTDOWN_MILLIS, onAdTimeOver.
 */
public class TTSplashAd {
    public static final int COUNTDOWN_MILLIS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final TextView splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTSplashAd(Context context) {
        splashView = new TextView(context);
        splashView.setText("开屏广告");
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.parseColor("#6A1B9A"));
        splashView.setGravity(Gravity.CENTER);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        handler.post(() -> listener.onAdShow(splashView, getInteractionType()));
        handler.postDelayed(listener::onAdTimeOver, COUNTDOWN_MILLIS);
    }

    /** Not a download ad. */
    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
