/*
 * Builds and shows the consent dialog for the app's user agreement and privacy policy. It uses a
 * layout and views that the host package supplies by name, and text read from its assets with
 * {@appname}, {@company} and {@mail} filled in from the SDK config. The OK view's tag tracks the
 * mode: null is the summary, whose two 《》 titles are links, while 1 and 2 show the full user
 * agreement or the full privacy policy. The links and the second title switch documents, OK
 * returns from a document to the summary, and OK on the summary accepts. Acceptance or refusal
 * goes to the caller's callback; without one, it is handled here through shared preferences and
 * the SDK. One static dialog is kept, so a new show replaces the previous one.
 */
package com.jaltevio.gameads.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.RwAdConstant;
import com.jaltevio.gameads.utils.AppSpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolicyDialog {
    /**
     * Only one dialog exists at a time. show dismisses any dialog still showing before it builds
     * the new one.
     */
    private static Dialog dialog;
    private static String zalnetia_policy_title = "APP服务协议";
    private static String zalnetia_policy_private_title = "用户隐私政策";
    private static String zalnetia_policy_user_title = "用户服务协议";
    private static String zalnetia_policy_read_title = "同 意";
    private static String zalnetia_policy_read_title2 = "同意并继续";
    private static String zalnetia_policy_read_title3 = "请先阅读并同意";
    /**
     * The full agreement and policy texts are loaded from assets on the first show and kept for
     * the rest of the process. The empty initial value marks them as not yet loaded.
     */
    private static String zalnetia_policy_user_content = "";
    private static String zalnetia_policy_private_content = "";

    /**
     * Consumes back key events whose repeat count is zero, so a single back press neither cancels
     * the dialog nor reaches the activity. Repeats from a held key pass through.
     */
    private static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * The toast uses the SDK's main activity as its context, so that activity must already be set.
     */
    private static void showTips(String text) {
        Toast.makeText(DfGameAdSdk.getInstance().getMainActivity(), text, Toast.LENGTH_SHORT).show();
    }

    // 第一个《》标题挂user，第二个《》标题挂policy
    private static SpannableString getClickableSpan(Context context, ClickableSpan user, ClickableSpan policy) {
        // Reads the summary text from assets and fills in the placeholders. On IOException the
        // content stays empty, which leaves no titles to match, so the get calls below throw and
        // show ends in its catch.
        String content = "";
        AssetManager mgr = DfGameAdSdk.getInstance().getMainActivity().getAssets();//得到AssetManager
        try {
            InputStream is = mgr.open(RwAdConstant.dfDialogtxtname);
            content = AppSpUtil.convertStreamToString(is);
            content = content.replaceAll("\\{@appname\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name());
            content = content.replaceAll("\\{@company\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_company());
            content = content.replaceAll("\\{@mail\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_mail());

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Collects every 《...》 title in order of appearance, and only the first two are used. With
        // fewer than two matches, result.get(1) throws IndexOutOfBoundsException.
        String patternStr = "《(.*?)》";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);

        List<String> result = new ArrayList<>();
        while (matcher.find()) {
            result.add(matcher.group(1));
        }

        // These locals shadow the static title fields, which stay unchanged. The brackets are
        // added back so the spans cover them too.
        String zalnetia_policy_user_title = "《" + result.get(0) + "》";
        String zalnetia_policy_private_title = "《" + result.get(1) + "》";

        // The asset text encodes line breaks as the two characters "/n". Spans are placed on this
        // converted string, so every position comes from indexOf on it rather than on content.
        String message_title = content.replaceAll("/n", "\n");

        SpannableString spannableString = new SpannableString(message_title);
        // Only the first occurrence of each title is styled. It gets the passed ClickableSpan, an
        // AbsoluteSizeSpan of 50 pixels (not dp) and the #9ACD32 color. Example: for "read 《A》 and
        // 《B》", 《A》 gets start 5 and end 8.
        int start = message_title.indexOf(zalnetia_policy_user_title);
        int end = start + zalnetia_policy_user_title.length();

        spannableString.setSpan(user, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(50), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This UnderlineSpan subclass sets the link color and turns underlining off for the title
        // range.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#9ACD32"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = message_title.indexOf(zalnetia_policy_private_title);
        end = start + zalnetia_policy_private_title.length();
        spannableString.setSpan(policy, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(50), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#9ACD32"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static void show(PrivateActivity.prolicyCallback prolicyCallback) {
        // Everything runs inside one try block. Any exception, such as a missing resource or a
        // summary with fewer than two titles, is printed and leaves the dialog unshown or half set
        // up.
        try {
            final Activity mainActivity = DfGameAdSdk.getInstance().getMainActivity();

            // This is the same preference file the launch screen reads. One editor is shared by
            // every listener below, and each change is written with apply.
            final SharedPreferences sp = mainActivity.getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The themed wrapper gives the device's default alert look. The transparent background
            // lets the host layout draw its own frame.
            dialog = new Dialog(new ContextThemeWrapper(DfGameAdSdk.getInstance().getMainActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert));
            dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Layout and view ids are looked up by name in the host package. The host must ship
            // zalnetia_dialog_policy with zalnetia_policy_content, _title, _title2, _ok and _no.
            // A missing one throws into the outer catch.
            int layoutRes = mainActivity.getResources().getIdentifier("zalnetia_dialog_policy", "layout", mainActivity.getPackageName());
            dialog.setContentView(layoutRes);

            AssetManager mgr = DfGameAdSdk.getInstance().getMainActivity().getAssets();//得到AssetManager
            // After the first successful read, the field no longer holds the initial empty string,
            // so later shows reuse the cached text. Unlike the summary, "/n" is converted before
            // the placeholders are filled.
            if (zalnetia_policy_private_content == "") {
                try {
                    InputStream is_private = mgr.open(RwAdConstant.dfPrivatePolicyname);
                    zalnetia_policy_private_content = AppSpUtil.convertStreamToString(is_private);
                    zalnetia_policy_private_content = zalnetia_policy_private_content.replaceAll("/n", "\n");
                    zalnetia_policy_private_content = zalnetia_policy_private_content.replaceAll("\\{@appname\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name());
                    zalnetia_policy_private_content = zalnetia_policy_private_content.replaceAll("\\{@company\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_company());
                    zalnetia_policy_private_content = zalnetia_policy_private_content.replaceAll("\\{@mail\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_mail());

                    is_private.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Same one-time load for the user agreement text.
            if (zalnetia_policy_user_content == "") {
                try {
                    InputStream is_user = mgr.open(RwAdConstant.dfUserContract);
                    zalnetia_policy_user_content = AppSpUtil.convertStreamToString(is_user);
                    zalnetia_policy_user_content = zalnetia_policy_user_content.replaceAll("/n", "\n");
                    zalnetia_policy_user_content = zalnetia_policy_user_content.replaceAll("\\{@appname\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name());
                    zalnetia_policy_user_content = zalnetia_policy_user_content.replaceAll("\\{@company\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_company());
                    zalnetia_policy_user_content = zalnetia_policy_user_content.replaceAll("\\{@mail\\}", DfGameAdSdk.getInstance().getAdSdkConfig().getAdParam().getApp_mail());

                    is_user.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int viewId = mainActivity.getResources().getIdentifier("zalnetia_policy_content", "id", mainActivity.getPackageName());
            final TextView contentView = dialog.findViewById(viewId);

            viewId = mainActivity.getResources().getIdentifier("zalnetia_policy_title", "id", mainActivity.getPackageName());
            final TextView titleView = dialog.findViewById(viewId);

            // Makes the window a square 200 px smaller than the shorter screen side. Example: 1080
            // by 1920 gives 880 by 1720, and then both become 880.
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int layoutHeight = (screenHeight - 200);
            int layoutWidth = (screenWidth - 200);

            if (layoutHeight > layoutWidth) {
                layoutHeight = layoutWidth;
            } else {
                layoutWidth = layoutHeight;
            }

            params.width = layoutWidth;
            params.height = layoutHeight;

            viewId = mainActivity.getResources().getIdentifier("zalnetia_policy_ok", "id", mainActivity.getPackageName());
            final TextView okView = dialog.findViewById(viewId);

            viewId = mainActivity.getResources().getIdentifier("zalnetia_policy_title2", "id", mainActivity.getPackageName());
            final TextView title2View = dialog.findViewById(viewId);
            // On the summary, title2 acts as the feedback button. While a document is open, it
            // names the other document instead.
            title2View.setText("反馈意见");

            // Opens the user agreement, sets tag 1 and records in preferences that the agreement
            // was viewed. The OK view's new text means its next press returns to the summary.
            ClickableSpan userAgreementSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    title2View.setText(zalnetia_policy_private_title);
                    titleView.setText(zalnetia_policy_user_title);
                    contentView.setText(zalnetia_policy_user_content);
                    okView.setTag(1);
                    okView.setText(zalnetia_policy_read_title);

                    editor.putBoolean("zalnetia_policy_user_content", true);
                    editor.apply();
                }

            };
            // Same as the agreement span, but for the privacy policy with tag 2. The viewed flags
            // are never cleared, so a document opened in any earlier session still counts.
            final ClickableSpan privacyPolicySpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    title2View.setText(zalnetia_policy_user_title);
                    titleView.setText(zalnetia_policy_private_title);
                    contentView.setText(zalnetia_policy_private_content);
                    okView.setTag(2);
                    okView.setText(zalnetia_policy_read_title);

                    editor.putBoolean("zalnetia_policy_private_content", true);
                    editor.apply();
                }
            };

            title2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a document open, tag 1 switches to the policy and any other tag
                    // switches to the agreement, and the shown document is recorded as viewed. The
                    // OK text is left as it is. With no tag, the summary is showing and the press
                    // opens TellUsDialog.
                    Object tag = okView.getTag();
                    if (tag != null) {
                        int type = Integer.parseInt(tag.toString());
                        if (type == 1) {
                            title2View.setText(zalnetia_policy_user_title);
                            titleView.setText(zalnetia_policy_private_title);
                            contentView.setText(zalnetia_policy_private_content);
                            okView.setTag(2);

                            editor.putBoolean("zalnetia_policy_private_content", true);
                            editor.apply();
                        } else {
                            title2View.setText(zalnetia_policy_private_title);
                            titleView.setText(zalnetia_policy_user_title);
                            contentView.setText(zalnetia_policy_user_content);
                            okView.setTag(1);

                            editor.putBoolean("zalnetia_policy_user_content", true);
                            editor.apply();
                        }
                    } else {
                        TellUsDialog.show();
                    }
                }
            });

            View.OnClickListener okClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View widget) {
                    // A tag means a document is open. The code restores the summary text and
                    // titles and clears the tag, so the next press accepts.
                    if (widget.getTag() != null) {
                        titleView.setText(zalnetia_policy_title);
                        okView.setText(zalnetia_policy_read_title2);

                        // Passing the spans in this order makes the first bracketed title open the
                        // privacy policy and the second open the user agreement.
                        contentView.setText(getClickableSpan(widget.getContext(), privacyPolicySpan, userAgreementSpan));
                        widget.setTag(null);
                        title2View.setText("反馈意见");
                    } else {
                        // On Huawei devices, acceptance needs both documents to have been opened
                        // at some point, as recorded by the span and toggle handlers. Otherwise a
                        // toast names what is still unread and the dialog stays open.
                        if (DfGameAdSdk.getInstance().isHuawei()) {
                            boolean agree_user_content = sp.getBoolean("zalnetia_policy_user_content", false);
                            boolean agree_private_content = sp.getBoolean("zalnetia_policy_private_content", false);

                            if (!agree_user_content && !agree_private_content) {
                                showTips(zalnetia_policy_read_title3 + zalnetia_policy_user_title + "与" + zalnetia_policy_private_title);
                                return;
                            }
                            if (!agree_user_content) {
                                showTips(zalnetia_policy_read_title3 + zalnetia_policy_user_title);
                                return;
                            }
                            if (!agree_private_content) {
                                showTips(zalnetia_policy_read_title3 + zalnetia_policy_private_title);
                                return;
                            }
                        }

                        dialog.dismiss();

                        // With a callback, the caller decides what follows. Without one, the
                        // stored flag is checked, so initUM and onUserAgreed run only on the first
                        // acceptance.
                        if (prolicyCallback != null) {
                            prolicyCallback.accept();
                        } else {
                            if(sp.getBoolean(RwAdConstant.userAgreementResult, false) == false) {
                                editor.putBoolean(RwAdConstant.userAgreementResult, true);
                                editor.apply();

                                DfGameAdSdk.getInstance().initUM(mainActivity);
                                DfGameAdSdk.getInstance().onUserAgreed(mainActivity);
                            }
                        }
                    }
                }
            };

            contentView.setText(getClickableSpan(dialog.getContext(), privacyPolicySpan, userAgreementSpan));
            // LinkMovementMethod is what lets the ClickableSpans in the summary react to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            okView.setOnClickListener(okClickListener);

            viewId = mainActivity.getResources().getIdentifier("zalnetia_policy_no", "id", mainActivity.getPackageName());
            TextView textView = dialog.findViewById(viewId);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refusal without a callback finishes the main activity and exits the process
                    // with status 0.
                    if (prolicyCallback != null) {
                        prolicyCallback.noAccept();
                    } else {
                        mainActivity.finish();
                        System.exit(0);
                    }
                }
            });

            // The flags and listeners below are applied to a window that is already showing.
            if (!dialog.isShowing())
                dialog.show();

            // Not-touch-modal sends touches outside the dialog to the windows behind it, and
            // watch-outside-touch reports those touches as outside events. The decor view's
            // listener consumes the touches that reach the decor view itself.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 消费所有触摸事件
                    return true;
                }
            });

            dialog.setOnKeyListener(keylistener);

            // Set last, overriding the earlier true, so the dialog ends up non-cancelable and is
            // left only through its own buttons.
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
