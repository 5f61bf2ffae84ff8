/*
 * Shows a privacy page bundled in the app assets inside a WebView, with two buttons below it, and
 * reports the user's choice to a caller. launch() stores the caller's callback in a static field
 * and starts the activity in a new task. onCreate builds the whole view tree in code, configures
 * the WebView and loads the page. Either button finishes the activity, calls accept() or
 * noAccept() once and clears the callback. Back and home key events are swallowed, so the buttons
 * are the way out, and the lifecycle methods pause, resume and tear down the WebView along with
 * the activity.
 */
package com.jaltevio.gameads.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltevio.gameads.DfGameAdSdk;

    /**
     * Shows the privacy policy page from the assets and reports whether the user accepts it.
     */
    public class PrivateActivity extends Activity {
        private WebView webView;
        private String url =  "file:///android_asset/" + DfGameAdSdk.getInstance().getAdSdkConfig().getDfgameid() + "/privateprivacy.html";

        @SuppressLint("NewApi")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Overwrites the flags value in the window attributes rather than OR-ing into it, so
            // FLAG_LAYOUT_NO_LIMITS ends up as the only flag set there.
            getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            // Full-screen root that centres its single child vertically over a partly transparent
            // black backdrop.
            RelativeLayout rootlayout =new RelativeLayout(this);
            RelativeLayout.LayoutParams rootlayoutparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            rootlayout.setGravity(Gravity.CENTER_VERTICAL);
            rootlayout.setBackgroundColor(Color.parseColor("#80000000"));
            rootlayout.setLayoutParams(rootlayoutparams);

            LinearLayout layout =new LinearLayout(this);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both margins are converted from 0 dp, so they come out as 0 pixels at any density.
            lp.leftMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, this.getResources().getDisplayMetrics());
            lp.rightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, this.getResources().getDisplayMetrics());
            layout.setOrientation(LinearLayout.VERTICAL);
              //set backdrop here
            layout.setBackgroundColor(Color.parseColor("#00000000"));
            layout.setLayoutParams(lp);


            webView =new WebView(this);
            // Fixed WebView height of 500 dp, converted to pixels for this screen; at a density of
            // 2.0 that is 1000 px. The two buttons sit below it inside the wrap_content column.
            int size=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, this.getResources().getDisplayMetrics());

            ViewGroup.LayoutParams webViewlayoutParams=new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,size);
            webView.setLayoutParams(webViewlayoutParams);
	
            // The explicit indexes 0, 1 and 2 fix the vertical order: page, then accept button,
            // then decline button.
            layout.addView(webView,0);

            Button confirm = new Button(this);
            confirm.setGravity(Gravity.CENTER);
            confirm.setText("同意并继续");
            confirm.setTextSize(16);
            confirm.setBackgroundColor(Color.parseColor("#4169E1"));
            layout.addView(confirm,1);
	
            Button cancle = new Button(this);
            cancle.setGravity(Gravity.CENTER);
            cancle.setText("不同意");
            cancle.setTextColor(Color.parseColor("#000000"));
            cancle.setBackgroundColor(Color.parseColor("#FFFFFF"));
            layout.addView(cancle,2);


          rootlayout.addView(layout);
           setContentView(rootlayout);

            // finish() only schedules the close, so the callback still runs on this click. Nulling
            // the static field afterwards makes a second tap, or a tap on the other button, do
            // nothing.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    if(prolicyCallback!=null)prolicyCallback.accept();
                    prolicyCallback=null;
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    if(prolicyCallback!=null)prolicyCallback.noAccept();
                    prolicyCallback=null;
                }
            });
            // All settings are applied before loadUrl at the end of onCreate, so the first page
            // load already uses them. With caching off, each load reads the page anew.
            webView.getSettings().setJavaScriptEnabled(true);
            WebSettings ws = webView.getSettings();
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //scaling with two fingers
            webView.getSettings().setLoadWithOverviewMode(true);
            // Pinch zoom stays possible while the on-screen zoom buttons are hidden;
            // onScaleChanged below limits large jumps.
            webView.getSettings().setSupportZoom( true); 
            webView.getSettings().setBuiltInZoomControls( false); 
            webView.getSettings().setDisplayZoomControls( false);
            ws.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            ws.setAllowFileAccess(true);
            ws.setDomStorageEnabled(true);
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            ws.setBlockNetworkImage(false);

            // The test is strictly greater than LOLLIPOP, so this runs on API 22 and above only.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // The client is attached before the load starts, so LoadWebView's link handling
            // applies from the first navigation.
            webView.setWebViewClient(new LoadWebView());
            webView.loadUrl(url);

        }
        @Override
        protected void onResume() {
            super.onResume();
            if (webView != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            if (webView != null) {
                webView.onPause();
                // pauseTimers acts on every WebView in the process, not just this one, which is
                // why onResume has to call resumeTimers to undo it.
                webView.pauseTimers();
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (webView != null) {
                // Loads an empty document and clears history so the page stops running, then
                // detaches the view from its parent column before destroy(). Nulling the field
                // makes the onResume and onPause guards skip it afterwards.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();

                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        /**
         * This is static, so it outlives the activity. It holds the caller's callback until a
         * button has called it.
         */
        private static PrivateActivity.prolicyCallback prolicyCallback;
        /**
         * Routes navigations from the page: certain prefixes are handed to other apps through
         * ACTION_VIEW intents, and everything else stays in this WebView.
         */
        class LoadWebView extends WebViewClient {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 24 and later this overload gets every link, which goes through filter() as
                // on older versions.
                return filter(view, String.valueOf(request.getUrl()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return filter(view, url);
            }


            /**
             * Returns true when the URL was handed to another app and false otherwise. For
             * example, "tel:123" starts an ACTION_VIEW intent and returns true even when no app
             * handles it, because ActivityNotFoundException is caught and ignored. A plain https
             * page goes to view.loadUrl and returns false.
             */
            private boolean filter(WebView view, String url) {
                // Exact prefix match on this http host only; an https link to the same host falls
                // through to the general branches below.
                if(url.startsWith("http://v.youku.com/")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("tel:")||url.startsWith("sms:")||url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so that page or resource is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                //force scale 
                if ((newScale - oldScale) > 7) {
                    int newInitScale = (int) (oldScale / newScale * 100);
                    view.setInitialScale(newInitScale);
                }
            }
        }

        /**
         * disable back or home  keypad
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Consuming these key codes keeps the screen open until a button is tapped; every
            // other key gets the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }


        /**
         * Stores the callback before starting, because the activity reads it only from the static
         * field. A second launch before any button is tapped replaces the earlier callback without
         * calling it.
         */
        public static void launch(final Activity activity,prolicyCallback prolicyCallback){
            PrivateActivity.prolicyCallback=prolicyCallback;
            Intent intent=new Intent(activity,PrivateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

        /**
         * accept() follows the confirm button and noAccept() the other one. Each runs on the main
         * thread after finish() has been requested, and at most one of them runs per stored
         * callback.
         */
        public interface  prolicyCallback{
           public void accept();
           public void noAccept();
        }
    }
