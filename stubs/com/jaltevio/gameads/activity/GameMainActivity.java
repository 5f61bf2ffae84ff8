/*
 * Stand-in for the game's main activity: the game itself is not part of this project. It makes the
 * calls a game makes through the facade and shows each ad event it gets as a toast.
 */
package com.jaltevio.gameads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.callback.BannerAdCallback;
import com.jaltevio.gameads.callback.CommonAdListener;

public class GameMainActivity extends Activity {
    private FrameLayout bannerContainer;

    private final CommonAdListener listener = new CommonAdListener() {
        @Override
        public void onAdLoaded() {
            toast("onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode, String errorMsg) {
            toast("onAdFailedToLoad " + errorCode + " " + errorMsg);
        }

        @Override
        public void onAdClosed() {
            toast("onAdClosed");
        }

        @Override
        public void onAdOpened() {
            toast("onAdOpened");
        }

        @Override
        public void onAdClicked() {
            toast("onAdClicked");
        }

        @Override
        public void onSkiped() {
            toast("onSkiped");
        }

        @Override
        public void onRewardedCompleted() {
            toast("onRewardedCompleted");
        }

        @Override
        public void onRewardVerify() {
            toast("onRewardVerify");
        }
    };

    private final BannerAdCallback bannerCallback = new BannerAdCallback() {
        @Override
        public void removeAllView() {
            bannerContainer.removeAllViews();
            toast("removeAllView");
        }

        @Override
        public void showView(View view) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(view);
            toast("showView");
        }
    };

    private void toast(String event) {
        Toast.makeText(this, event, Toast.LENGTH_SHORT).show();
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DfGameAdSdk sdk = DfGameAdSdk.getInstance();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "激励视频", v -> sdk.showRewardAd(this, null, false, listener));
        addButton(layout, "插屏广告", v -> sdk.showInsertAd(this, null, false, listener));
        addButton(layout, "全屏视频", v -> sdk.showFullVideoAd(this, null, false, listener));
        addButton(layout, "横幅广告", v -> sdk.showBannerAd(this, null, bannerContainer, bannerCallback, 320, 50));
        addButton(layout, "隐藏横幅", v -> sdk.hideBannerAd(null));
        addButton(layout, "隐私政策", v -> PrivateActivity.launch(this, new PrivateActivity.prolicyCallback() {
            @Override
            public void accept() {
                toast("accept");
            }

            @Override
            public void noAccept() {
                toast("noAccept");
            }
        }));
        bannerContainer = new FrameLayout(this);
        layout.addView(bannerContainer);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        DfGameAdSdk.getInstance().onBackPress(this);
    }
}
