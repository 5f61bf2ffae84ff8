/*
 * Entry screen that fetches remote settings if this process has not yet done so, then shows a
 * splash ad or moves on to the game. onCreate sets up a main-thread Handler and either starts a
 * background thread that downloads and applies the remote config or posts message 100 at once.
 * Message 103 re-initialises the SDK and then posts 100; any other message shows a splash ad when
 * the SDK allows ads, and otherwise goes straight on. gotoMainGame picks the next activity from
 * the exitAd extra and the isYyb flag, and finishes this one in every case.
 */
package com.jaltevio.gameads.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.adslib.R;
import com.jaltevio.gameads.callback.DFInitCallback;
import com.jaltevio.gameads.callback.SplashCallback;
import com.jaltevio.gameads.utils.AppSpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SplashActivity extends Activity {

    private boolean exitAd;
	/**
	 * Delegates to startForExitAd, so this path also puts exitAd=true into the intent.
	 */
	public static void start(Context context) {

		startForExitAd(context);

    }
	/**
	 * Static holder for the application context, set in onCreate; getAppContext returns null until
	 * a SplashActivity has been created.
	 */
	private static Context context;
    private Handler callbackHandler;
    public static void startForExitAd(Context context) {

        Intent intent = new Intent();

        intent.putExtra("exitAd", true);
		String splashActivityName = DfGameAdSdk.getInstance().getsplashActivityName();
		
		// The target class name comes from the SDK rather than from this class, and is resolved
		// inside the calling app's own package.
		intent.setClassName(context.getPackageName(), splashActivityName);

        context.startActivity(intent);

	}
	
	String TAG = "SplashActivity";
	private  FrameLayout containerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		containerView = findViewById(R.id.fl);
		// Defaults to false when the activity is started without the extra.
		exitAd = getIntent().getBooleanExtra("exitAd", false);
		
       
		context = getApplicationContext();
        // Created on the main thread before the worker thread starts, because getwebinfo posts
        // through it. The Handler(Callback) constructor binds to the creating thread's looper, so
        // handleMessage runs on the UI thread.
        callbackHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                // Code 103 means remote settings were just saved. The SDK is initialised with
                // them, and both success and failure continue with 100, so the splash step runs
                // either way.
                if (message.what == 103) {//is init after return from web
                    DfGameAdSdk.getInstance().init2(getApplication(), new HashMap<>(), new DFInitCallback() {
                        @Override
                        public void onInitCompleted() {
                            sendstart(100);
                        }

                        @Override
                        public void onInitFail(String errStr) {
                            sendstart(100);
                        }
                    });
                } else {
                    // Codes 100 and 101 both land here: 101 after a failed or empty fetch, and 100
                    // after init finished or when the info was already fetched earlier in this
                    // process.
                    if (DfGameAdSdk.getInstance().getIsCanShowAds2()) {
                        startSplashAd();
                    } else {
                        checkAndRequestPermission();
                    }
                }

                return true;
            }
        });
		// The fetch does network I/O, so it runs on a plain thread instead of the main thread; if
		// the info was already fetched, the flag skips it and 100 is posted at once.
		if (!DfGameAdSdk.getInstance().isIsGetWebInfo()) {
			new Thread(
                new Runnable(){

                    @Override
                    public void run()
                    {
                        getwebinfo();
                    }
                }
                ).start();
			}else{
                sendstart(100);
            }
	}

    private void sendstart(int code) {
        Message ms = Message.obtain();
        ms.what = code;
        callbackHandler.sendMessage(ms);
    }
    /**
     * Runs on the worker thread. It posts 103 after a usable response has been stored and applied,
     * and 101 when the response is empty, is the literal "null", or reading throws an IOException.
     */
    public void getwebinfo() 
		{
			HttpURLConnection conn;
			try {
				// Stays "1.0" if the package lookup fails, so the query still carries a version.
				String versionName = "1.0";
				try {
					versionName = this.getPackageManager().getPackageInfo(
						this.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
                String channel = DfGameAdSdk.getInstance().getMetaDataString(getApplication(),"UMENG_CHANNEL");
				URL url = new URL(DfGameAdSdk.getInstance().dfgameurl + "/dfgameinfo.php?id=" + DfGameAdSdk.getInstance().getAdSdkConfig().getDfgameid() + "&version=" + versionName + "&channel=" + channel);
				conn = (HttpURLConnection) url.openConnection();

				// Only the connect phase is limited, to 5000 ms.
				conn.setConnectTimeout(5000);
				InputStream inStream = conn.getInputStream();
				InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(reader);
				String line = "";
				StringBuffer result = new StringBuffer();
				// Lines are joined without separators, so a multi-line response becomes one string
				// before it is stored.
				while ((line = bufferedReader.readLine()) != null) {
					result.append(line);
				}
				bufferedReader.close();
				reader.close();
				inStream.close();
				String rt = result.toString();
				if (!rt.equals("null") && !rt.equals("")) {
					DfGameAdSdk.getInstance().setIsGetWebInfo(true);
					AppSpUtil.setWebInfo(rt);
					int canGame = AppSpUtil.getWebInfoIntField("canGame");
					// Any canGame value other than 1 ends the whole process before a message is
					// posted, so neither 101 nor 103 is sent.
					if (canGame != 1) System.exit(0);
					// Later writes override earlier ones: showads sets the ad switch, a field
					// named after the channel replaces it, and versionNoads decides last. For
					// example, showads=1 with the channel field at 0 and no versionNoads leaves
					// ads off; adding versionNoads=0 turns them back on.
					DfGameAdSdk.getInstance().setIsCanShowAds(AppSpUtil.getWebInfoIntField("showads") == 1);
					DfGameAdSdk.getInstance().isCanShowTimeAds = AppSpUtil.getWebInfoIntField("timeads") == 1;
					DfGameAdSdk.getInstance().isCanShowRewardAds = AppSpUtil.getWebInfoIntField("showrewardads") == 1;
					if (AppSpUtil.hasWebInfoField(channel)) {
						DfGameAdSdk.getInstance().setIsCanShowAds(AppSpUtil.getWebInfoIntField(channel) == 1);
					}
					if (AppSpUtil.hasWebInfoField("versionNoads")) {
						DfGameAdSdk.getInstance().setIsCanShowAds(AppSpUtil.getWebInfoIntField("versionNoads") != 1);
					}
					DfGameAdSdk.getInstance().getAdSdkConfig().setAdTime(AppSpUtil.getWebInfoIntField("timesec"));
					int adstype = AppSpUtil.getWebInfoIntField("adstype");
					// adstype is an index into SDKTYPE.values(), so it must be between 0 and the
					// enum size minus one. adsparam is a comma list read by position: app id, app
					// key, banner, full video, interaction, reward video, splash. Fewer than seven
					// entries leaves the SDK type and ad params unchanged, and extra entries are
					// ignored.
					if ((adstype >= 0) && (adstype < AppSpUtil.SDKTYPE.values().length) && (AppSpUtil.hasWebInfoField("adsparam"))) {
						String[] adsParams = AppSpUtil.getWebInfoStringField("adsparam").split(",");
						if (adsParams.length >= 7) {
							DfGameAdSdk.getInstance().getAdSdkConfig().setSDKTYPE(AppSpUtil.SDKTYPE.values()[adstype]);
							AppSpUtil.saveSdkType(DfGameAdSdk.getInstance().getAdSdkConfig().getSDKTYPE());
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setApp_id(adsParams[0]);
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setApp_key(adsParams[1]);
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setBanner_code(adsParams[2]);
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setFull_video_code(adsParams[3]);
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setInteraction_code(adsParams[4]);
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setReward_video_code(adsParams[5]);
							DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().setSplash_code(adsParams[6]);
							AppSpUtil.saveAdParam(DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam());
						}
					}
					// The return skips the 101 at the end, so a successful call posts 103 and not
					// also 101.
					sendstart(103);
					return;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		sendstart(101);
	}


	private void startSplashAd() {
        // The SDK hands its ad view back through showView and calls gotoMain when the ad is done;
        // the container is emptied there before moving on.
        DfGameAdSdk.getInstance().showSplashAd(this, null, containerView, new SplashCallback() {
            @Override
            public void gotoMain() {
                if (containerView != null) {
                    containerView.removeAllViews();
                }
                checkAndRequestPermission();
            }

            @Override
            public void showView(View view) {
                containerView.addView(view);
            }
        });
    }

    public static Context getAppContext() {
        return context;
    }

	/**
	 * Goes straight to gotoMainGame; no permission is requested here.
	 */
	private void checkAndRequestPermission() {
    //No permission verification is carried out for the time being
        gotoMainGame();
    }

    /**
     * System permission pop-up window callback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // With an empty array hasAllPermissionsGranted returns true, so the length check is
            // what stops a cancelled request, which reports no results, from moving on.
            if (hasAllPermissionsGranted(grantResults) && grantResults.length>0) {//If the user agrees to all permissions
                gotoMainGame();
            }
        }
    }

    /**
     * Judgment agreement rights
     * @param grantResults
     * @return
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls Context.checkSelfPermission through reflection. Below API 23, or if the reflective
     * call throws, the method reports the permission as granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkSelfPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method getPermissionMethod = Context.class.getMethod("checkSelfPermission", new Class[]{String.class});
                int result = (int) getPermissionMethod.invoke(context, new Object[]{permission});
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        // do nothing
    }

	@Override
	protected void onPause(){
		super.onPause();
        if (isClick) {
            isOnPause = true;
        }
    }

    private boolean isOnPause = false;
	private boolean isClick = false;
	private boolean isWaitGotoMain = false;
	/**
	 * Three outcomes. Without exitAd and with isYyb, JiankangActivity is opened. Without exitAd
	 * otherwise, the configured main activity is opened. With exitAd nothing is started and the
	 * screen only closes.
	 */
	public void gotoMainGame() {
		//Starting MainActivity
		if (!exitAd && DfGameAdSdk.getInstance().isYyb()) {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), "com.jaltevio.gameads.activity.JiankangActivity");
			startActivity(intent);
		} else {
            if (!exitAd) {
                Intent intent = new Intent();
                String mainActivityName = DfGameAdSdk.getInstance().getMainActivityName();
                intent.setClassName(getPackageName(), mainActivityName);
                startActivity(intent);
            }
        }
		finish();
	}


}
