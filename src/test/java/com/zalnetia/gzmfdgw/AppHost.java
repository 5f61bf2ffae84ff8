/*
 * Keeps a stack of ActivityControllers for the task's activities, with the front one on top.
 * launch resets each app static that the reset lines name, runs the Application's onCreate and
 * opens the launcher. Each step acts on the front activity's windows, top window first, then calls
 * settle. settle idles the main looper, waits for the app's worker threads, opens started
 * activities, closes finishing ones and answers permission requests, until a round changes
 * nothing. screen prints the front activity, its windows' texts and any toasts not printed before.
 * Tests call launch, step, front, screen and ended directly.
 */
package com.zalnetia.gzmfdgw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.jaltevio.gameads.DfGameAdSdk;
import com.jaltevio.gameads.activity.PolicyDialog;
import com.jaltevio.gameads.activity.TellUsDialog;
import com.jaltevio.gameads.floating.FloatingView;
import com.jaltevio.gameads.manager.StartAdShowController;
import com.jaltevio.gameads.ttad.TTAdManagerHolder;
import com.jaltevio.gameads.utils.AppSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's start with Robolectric as its host: it does the phone's part and no more. It starts the
 * app's process with the Application from the manifest, opens the launcher activity, opens each
 * activity that the app starts, closes those that finish, answers permission requests with "allow",
 * runs the main looper, and after each step prints what the screen shows. Steps come from standard
 * input, one a line: tap TEXT, type TEXT, back, home, return, wait SECONDS.
 * Run: mvn -q test-compile exec:java [-Ddfgameurl=http://127.0.0.1:PORT/app] < steps
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used as a stack through push and peek: the head is the front activity, and the rest are
     * those behind it in order.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * ShadowActivity keeps returning the last request, so this set makes sure each request is
     * answered once only.
     */
    private final Set<Object> answeredRequests = new HashSet<>();
    /**
     * Threads alive when the host was built count as the host's own. Only threads started later
     * are waited for as the app's.
     */
    private final Set<Thread> hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
    /**
     * Index into the shown-toast list, so each screen prints only the toasts that appeared since
     * the previous screen.
     */
    private int toastsSeen = 0;

    @Test
    public void run() throws Exception {
        System.out.println(launch());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Stops at end of input or as soon as the app has ended; blank lines are skipped.
        while (!ended() && (line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line.trim() + "\n" + step(line.trim()));
            }
        }
    }

    /**
     * A fresh process of the app: its statics as a new process has them (Robolectric keeps them
     * from one test to the next), the Application's onCreate, then the launcher.
     */
    public String launch() {
        // Each reset below clears a static that would otherwise carry a singleton, dialog or leave
        // time over from the previous launch in the same JVM.
        stack.clear();
        DfGameAdSdk.instance = null;
        TTAdManagerHolder.instance = null;
        ReflectionHelpers.setStaticField(FloatingView.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PolicyDialog.class, "dialog", null);
        ReflectionHelpers.setStaticField(TellUsDialog.class, "dialog", null);
        ReflectionHelpers.setStaticField(StartAdShowController.class, "leaveAppTime", 0L);
        Utils.init(app);
        // SPUtils caches instances by name. Clearing its map and rebinding AppSpUtil makes both
        // read the preferences anew.
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        ReflectionHelpers.setStaticField(AppSpUtil.class, "spUtils", SPUtils.getInstance("app_sp"));
        // The phone's clock shows the wall time; the app's own calls read this clock too.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Called directly so a second launch within one test runs the Application's setup again on
        // the reset statics.
        app.onCreate();
        String url = System.getProperty("dfgameurl");
        // Set after onCreate, so the given URL replaces whatever the SDK set during onCreate.
        if (url != null) {
            DfGameAdSdk.getInstance().dfgameurl = url;
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return screen();
    }

    public String step(String line) {
        if (ended()) {
            return screen();
        }
        // Splits at the first space only, so tap and type keep inner spaces, as in "tap 同 意".
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        String note = "";
        switch (words[0]) {
            case "tap":
                note = tap(arg);
                break;
            case "type":
                note = type(arg);
                break;
            case "back":
                back();
                break;
            case "home":
                // home and return only move the front activity through its lifecycle; the stack
                // itself stays unchanged.
                top().userLeaving().pause().stop();
                break;
            case "return":
                top().restart().resume();
                break;
            case "wait":
                // Time moves in 100 ms slices with a settle after each, so worker results and new
                // activities are handled between ticks. wait 0.1 runs one slice; wait 0 runs none.
                for (long ms = 0; ms < Double.parseDouble(arg) * 1000; ms += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    settle();
                }
                break;
            default:
                note = "  (unknown step)\n";
        }
        settle();
        return note + screen();
    }

    public Activity front() {
        return top().get();
    }

    public boolean ended() {
        // Ended means either the process was killed through Process, or no activity is left on the
        // stack.
        return ShadowProcess.wasKilled(Process.myPid()) || stack.isEmpty();
    }

    private ActivityController<? extends Activity> top() {
        return stack.peek();
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            // Follows the phone's order: the activity below pauses, the new one goes through setup
            // (create, start, resume), and then the one below stops.
            below.pause();
        }
        try {
            // Needs an explicit component; settle only passes intents that have one.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        if (below != null) {
            below.stop();
        }
    }

    /** Runs the main looper until the app rests: no worker thread running, nothing to open or close. */
    private void settle() {
        // Waits at most 10 s of real time for worker threads, then goes on even if one still runs.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs only the tasks already due; it does not move the looper clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (appThreadRunning() && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                continue;
            }
            boolean changed = false;
            Intent next;
            // getNextStartedActivity hands out each started intent once, so every started activity
            // is opened once.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Without a component it is the system's permission dialog: answerPermissions.
                if (next.getComponent() != null) {
                    open(next);
                    changed = true;
                }
            }
            // Uses | rather than ||, so both closeFinished and answerPermissions run in every
            // round.
            changed |= closeFinished() | answerPermissions();
            if (!changed) {
                return;
            }
        }
    }

    private boolean appThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only live threads with the default Thread-N name count, so named threads and pool
            // threads of the app are not waited for.
            if (thread.isAlive() && !hostThreads.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    private boolean closeFinished() {
        // Iterates over a copy because the stack changes inside the loop. It closes at most one
        // activity per call, and settle loops until none is left.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = controller == top();
            stack.remove(controller);
            // A finishing top activity pauses, the one below restarts and resumes, then the old
            // top stops. An activity below the top is only destroyed.
            if (wasTop) {
                controller.pause();
                if (top() != null) {
                    top().restart().resume();
                }
                controller.stop();
            }
            controller.destroy();
            return true;
        }
        return false;
    }

    /** The phone's permission dialog, answered "allow". */
    private boolean answerPermissions() {
        if (stack.isEmpty()) {
            return false;
        }
        Activity activity = front();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // add returns false for a request already answered, so a request is never answered twice.
        if (request == null || !answeredRequests.add(request)) {
            return false;
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return true;
    }

    /** The windows of the front activity, bottom first: its own, its dialogs, the floating button. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (stack.isEmpty()) {
            return windows;
        }
        Object token = front().getWindow().getAttributes().token;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The activity's own decor view goes first, so the list runs bottom to top.
            if (root == front().getWindow().getDecorView()) {
                windows.add(0, root);
            } else if (((WindowManager.LayoutParams) root.getLayoutParams()).token == token && root.getVisibility() == View.VISIBLE) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static String textOf(TextView view) {
        // Runs of whitespace fold into one space, so text that spans lines still matches a
        // one-line step.
        return view.getText().toString().replaceAll("\\s+", " ").trim();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            // Fields are shown even when empty, so a step script can see where to type.
            texts.add("[field: " + textOf((TextView) view) + "]");
        } else if (view instanceof TextView && !textOf((TextView) view).isEmpty()) {
            texts.add(textOf((TextView) view));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            texts.add("[image]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        if (ended()) {
            return out.append("  app ended\n").toString();
        }
        out.append("  screen: ").append(front().getClass().getSimpleName()).append('\n');
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            out.append("  window: ").append(String.join(" | ", texts)).append('\n');
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The text is read from the toast's shadow by reflection, since the Toast itself is
            // not asked for it.
            out.append("  toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text")).append('\n');
        }
        return out.toString();
    }

    /**
     * Depth-first; the first match wins, and hidden subtrees are skipped along with their
     * children.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && textOf((TextView) view).equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Text links: a ClickableSpan whose text is the one asked for, as LinkMovementMethod runs it. */
    private static boolean tapLink(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapLink(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String tap(String text) {
        List<View> windows = windows();
        // Searches from the top window down; the first window with a match takes the tap, and
        // windows below it are not searched.
        for (int w = windows.size() - 1; w >= 0; w--) {
            View target = find(windows.get(w), text);
            // A matching label is often not clickable itself, so the tap climbs to its nearest
            // clickable ancestor.
            while (target != null && !target.isClickable()) {
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            if (target != null) {
                long now = SystemClock.uptimeMillis();
                float x = target.getWidth() / 2f;
                float y = target.getHeight() / 2f;
                // Down and up at the view's centre, in its own coordinates, so the view's own
                // touch handling fires its click.
                target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return "";
            }
            // Span links in a window are tried only when no clickable view there shows the text.
            if (tapLink(windows.get(w), text)) {
                return "";
            }
        }
        return "  (nothing to tap shows \"" + text + "\")\n";
    }

    private String type(String text) {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<EditText> fields = new ArrayList<>();
            findFields(windows.get(w), fields);
            if (!fields.isEmpty()) {
                // Writes into the first field of the topmost window that has any; fields further
                // down are not used.
                fields.get(0).setText(text);
                return "";
            }
        }
        return "  (no text field)\n";
    }

    private static void findFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** The back key goes to the top window that takes keys. */
    private void back() {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w);
            // A window flagged FLAG_NOT_FOCUSABLE gets no key, and the key goes to the next window
            // below.
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // If every window is not focusable, the back key goes nowhere.
                return;
            }
        }
    }
}
