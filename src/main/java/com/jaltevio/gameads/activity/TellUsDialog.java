/*
 * Shows a feedback dialog over the SDK's main activity and sends the entered text to the game
 * server. show() dismisses any dialog still on screen, builds a layout looked up by resource name,
 * and wires up the submit and cancel views. Submission runs on a new thread while the dialog
 * closes at once. The dialog is kept in a static field that both click handlers read.
 */
package com.jaltevio.gameads.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevio.gameads.DfGameAdSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class TellUsDialog {

    private static Dialog dialog;

    public static void show() {
        // The main activity supplies both the themed context and the resources used to look up ids
        // by name, so it must be set before show() is called.
        final Activity activity = DfGameAdSdk.getInstance().getMainActivity();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(new ContextThemeWrapper(DfGameAdSdk.getInstance().getMainActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert));

        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to come before setContentView below, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);// 设置窗口的宽和高
        // The layout and view ids are resolved at runtime by name in the host app's package, so
        // resources with exactly these names must exist there.
        int layoutId = activity.getResources().getIdentifier("zalnetia_dialog_tellus", "layout", activity.getPackageName());
        dialog.setContentView(layoutId);
        int textid = activity.getResources().getIdentifier("zalnetia_tellus_ok", "id", activity.getPackageName());
        TextView ok = dialog.findViewById(textid);

        textid = activity.getResources().getIdentifier("zalnetia_tellus_content", "id", activity.getPackageName());
        final EditText editText = dialog.findViewById(textid);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String tellustext = editText.getText().toString();
                // Only an exactly empty string is rejected; whitespace-only text is still sent.
                if (tellustext.equals("")) {
                    showTips("请输入您的意见后再提交");
                } else {
                    new Thread(
                        new Runnable() {

                            @Override
                            public void run() {
                                HttpURLConnection conn;
                                try {

                                    // The text is URL-encoded as UTF-8 into a GET query. The
                                    // response is read in full and then discarded, and any failure
                                    // is only printed, so the user sees no result either way.
                                    URL url = new URL(DfGameAdSdk.getInstance().dfgameurl + "/submit.php?id=" + DfGameAdSdk.getInstance().getAdSdkConfig().getDfgameid() + "&submittext=" + URLEncoder.encode(tellustext, "UTF-8"));
                                    conn = (HttpURLConnection) url.openConnection();

                                    InputStream inStream = conn.getInputStream();
                                    InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
                                    BufferedReader bufferedReader = new BufferedReader(reader);
                                    String line = "";
                                    StringBuffer result = new StringBuffer();
                                    while ((line = bufferedReader.readLine()) != null) {
                                        result.append(line);
                                    }
                                    bufferedReader.close();
                                    reader.close();
                                    inStream.close();

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ).start();
                    // Dismisses right after starting the thread, without waiting for the request
                    // to finish.
                    dialog.dismiss();
                }
            }
        });

        textid = activity.getResources().getIdentifier("zalnetia_tellus_no", "id", activity.getPackageName());
        TextView no = dialog.findViewById(textid);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing but dismiss dialog
                dialog.dismiss();
            }
        });
        dialog.show();// 显示Dialog
        // Not-touch-modal lets touches outside the dialog reach the window behind it, and
        // watch-outside makes the framework also report them to this window as ACTION_OUTSIDE.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Both branches return true, so every event that reaches this listener is
                    // consumed, outside touches included.
                    if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                        return true;
                    }
                    return true;
                }
            });
        dialog.setOnKeyListener(keylistener);
        // Overrides the earlier setCancelable(true), so back presses and outside taps no longer
        // cancel the dialog, and it closes only through its two buttons.
        dialog.setCancelable(false);
    }

    /**
     * Shared by every dialog shown. It consumes only the first back event of a press (repeat count
     * 0); repeats fall through to the default handling.
     */
    private static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                //do nothing here
                return true;
            } else {
                return false;
            }

        }
    };
    /**
     * Uses the main activity as the toast context.
     */
    private static void showTips(String message) {

        Toast.makeText(DfGameAdSdk.getInstance().getMainActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
