/*
 * Drives the app under Robolectric from its launcher intent to the main screen. It answers the
 * privacy dialog and the new-features skip as a user would. Every activity it starts is kept in
 * the started list. run() is the shared loop: it opens an intent, lets the main looper advance in
 * steps, taps the dialogs, and picks up the next started intent. This goes on until a wanted class
 * shows or nothing starts for the idle limit. Static helpers advance the looper with the trade
 * module's queued answers drained (settle). They also log in to trade and the cloud, tap and drag
 * views, and read text and web-view callbacks back from pages.
 */
package com.galrero.fenrira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's start under Robolectric as a user meets it (privacy consent, new-features skip) and
 * follows the activities that it and later commands start. StartApp prints what it shows; job tests
 * use it to reach the main screen and open pages by id through PbUIManager, as the app's buttons do.
 */
public class PbAppStart {

    /**
     * The class that toMainScreen() waits for; run() returns as soon as an intent for this class
     * is opened.
     */
    public static final String MAIN = "com.galrero.fenrira.home.PbFirstMainActivity";

    /**
     * Controllers in the order they were built. The last one is treated as the current screen by
     * openPage and run. open() searches it for an activity to reuse, and run() asks each entry for
     * the intents it started.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the launcher activity and follows the start to the main screen; null if it stops. */
    public Activity toMainScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.galrero.pbkit.cloud.CloudStandInServer.start();     // the cloud services of the resource pack's URLs
        // Runs after CloudStandInServer.start(), so the files and settings are rewritten to the
        // ports the servers took. The launch then allows 30000 ms of quiet clock time.
        pointAtStandIns(app);
        return run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), MAIN, 30000);
    }

    /**
     * Where another process serves a port of the resource pack's cloud addresses, the stand-ins of this
     * sandbox took a free port: the unpacked PbSettingForH5.json and infoserver.cfg, the config centre of
     * PbThirdSDKConfig.cfg and the settings read from them point there.
     */
    public static void pointAtStandIns(android.app.Application app) {
        // Reads the copy unpacked under files/. A missing pack lands in the IOException branch and
        // leaves every setting as it is.
        java.io.File file = new java.io.File(app.getFilesDir(), "pbres/native/PbSettingForH5.json");
        try {
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
            String moved = com.galrero.pbkit.cloud.CloudStandInServer.address(text);
            // Writes back and re-parses only when address() changed the text. setConfigCenterMsg
            // replaces the config centre JSON that is already loaded, so the rewrite takes effect
            // without a restart.
            if (!moved.equals(text)) {
                java.nio.file.Files.write(file.toPath(), moved.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                com.galrero.uimanager.data.PbGlobalData.getInstance().setConfigCenterMsg(
                        (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(moved));
            }
        } catch (java.io.IOException e) {
            // no unpacked pack: nothing points at the stand-ins
        }
        // the config centre's url of PbThirdSDKConfig.cfg, which the app's settings read from the assets: a moved copy in files/
        String cfg = com.galrero.commutils.fileutils.PbFileService.getFromAssets(app, "PbThirdSDKConfig.cfg");
        String movedCfg = com.galrero.pbkit.cloud.CloudStandInServer.address(cfg);
        if (!movedCfg.equals(cfg)) {
            try {
                // The assets cannot be changed, so the moved text goes to a copy under files/. A
                // PbIniFile opened on that copy is put into PbGlobalData's private thirdSdkCfg
                // field by reflection. A failure here is thrown, not ignored.
                java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "PbThirdSDKConfig.cfg").toPath(), movedCfg.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                com.galrero.commutils.fileutils.PbIniFile moved = new com.galrero.commutils.fileutils.PbIniFile();
                moved.setFilePath(app, "PbThirdSDKConfig.cfg");
                java.lang.reflect.Field settings = com.galrero.uimanager.data.PbGlobalData.class.getDeclaredField("thirdSdkCfg");
                settings.setAccessible(true);
                settings.set(com.galrero.uimanager.data.PbGlobalData.getInstance(), moved);
            } catch (java.io.IOException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        java.io.File news = new java.io.File(app.getFilesDir(), "pbres/native/infoserver.cfg");
        try {
            String text = new String(java.nio.file.Files.readAllBytes(news.toPath()), java.nio.charset.StandardCharsets.UTF_8);
            String moved = com.galrero.pbkit.cloud.CloudStandInServer.address(text);
            if (!moved.equals(text)) {      // the information module reads it again, as at its start
                java.nio.file.Files.write(news.toPath(), moved.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                // Only when infoserver.cfg changed; 90004 and the pack folder are passed exactly
                // as given.
                new com.galrero.informationmodule.internal.PbInformationModuleImpl().init(app, 90004, news.getParent(), null, null);
            }
        } catch (java.io.IOException e) {
            // no unpacked pack
        }
    }

    /** Opens a page by id from the activity shown last, as the app's own buttons do; returns what shows. */
    public Activity openPage(int pageId, Intent intent) {
        // Needs at least one started activity, so toMainScreen() must come first; with an empty
        // list get(-1) throws.
        Activity from = started.get(started.size() - 1).get();
        com.galrero.uimanager.uicontroll.PbUIManager.getInstance().execUICommand(
                new com.galrero.uimanager.uicontroll.PbUICommand(pageId, from, intent.putExtra("pageId", pageId), false));
        // No intent and no target class: run() only waits, for up to 3000 ms of quiet, for
        // activities the command starts.
        Activity shown = run(null, null, 3000);
        // run() returns null only when the command started a class outside the build; the caller
        // then gets the page it came from.
        return shown != null ? shown : from;
    }

    /**
     * Starts the intent's activity (or, with none, waits on what runs already) and follows the
     * activities started after it until one of class `until` shows or nothing happens for waitMs.
     * Returns the last activity shown, or null when the start stops at a class not in the build.
     */
    public Activity run(Intent intent, String until, long waitMs) {
        // With nothing new started, the loop ends with last still set to the current activity, and
        // that activity is returned.
        Activity last = started.isEmpty() ? null : started.get(started.size() - 1).get();
        long idle = 0;
        // idle is reset to 0 after every start, so waitMs limits the quiet time after the latest
        // start, not the total time.
        while (idle < waitMs) {
            if (intent != null) {
                String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                System.out.println("== start " + cls + " " + intent);
                // An intent with no component, such as an implicit one, also ends the run with
                // null.
                if (cls == null || !StartApp.inBuild(cls)) {
                    System.out.println("the start stops here: " + cls + " is not in the build");
                    return null;
                }
                last = open(intent, cls);
                // When the target class is reached, the loop waits a further 3000 ms and returns
                // it without printing it.
                if (until != null && until.equals(cls)) {
                    settle(3000);
                    return last;
                }
                StartApp.show(last);
                idle = 0;
            }
            // Each round advances 200 ms. It then answers a showing privacy dialog and the skip
            // button, which may start the next activity.
            settle(200);
            idle += 200;
            agreeToPrivacy();
            skipNewFeatures(last);
            // The application's queue is checked first, then each activity's queue in start order.
            // Only one intent is taken per round.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                for (ActivityController<? extends Activity> c : started) {
                    intent = shadowOf(c.get()).getNextStartedActivity();
                    if (intent != null) {
                        break;
                    }
                }
            }
        }
        // Reached only after waitMs of quiet. The message and the print of the last screen appear
        // only when a target class was wanted.
        if (until != null) {
            System.out.println("the start waits: no activity opened within " + waitMs + " ms after " + (last == null ? "none" : last.getClass().getName()));
            if (last != null) {
                StartApp.show(last);
            }
        }
        return last;
    }

    /** A running activity of the same class takes an intent that brings it to the front. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent, String cls) {
        // The reuse branch applies if any one of these three flags is set on the intent.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        for (ActivityController<? extends Activity> c : started) {
            // Activities that are finishing are skipped, so a new controller is built for them.
            if (c.get().getClass().getName().equals(cls) && !c.get().isFinishing() && (intent.getFlags() & reuse) != 0) {
                c.newIntent(intent).resume();
                return c.get();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
            // setup() takes the activity through create, start and resume, and makes it visible,
            // before it is added to started.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            started.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in to trade as the trade login page does: its PbTradeLoginDelegate with the node of
     * tradeserver.cfg, the page's handler (802002, on top) handing the answers to it. Returns null
     * on success, else the refusal the page would show.
     */
    public static String tradeLogin(Activity from, String loginType, String account, String password) throws Exception {
        // The config is read from the source tree relative to the working directory, not from the
        // unpacked pack. A missing LoginType_ entry or Node1 entry throws.
        net.minidev.json.JSONObject cfg = (net.minidev.json.JSONObject) net.minidev.json.JSONValue.parse(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/pbres/native/tradeserver.cfg")), "UTF-8"));
        net.minidev.json.JSONObject node = (net.minidev.json.JSONObject) ((net.minidev.json.JSONObject) cfg.get("LoginType_" + loginType)).get("Node1");
        // result[0] stays null until an answer comes; "" means success and any other text is the
        // refusal. onFailure(Bundle) sets nothing, so that answer still counts as no answer.
        String[] result = new String[1];
        com.galrero.fenrira.sdk.option.PbTradeLoginDelegate delegate = new com.galrero.fenrira.sdk.option.PbTradeLoginDelegate(from)
                .setLoginCallback(new com.galrero.fenrira.sdk.option.PbProcResultCallback() {
                    public void onSuccess() {
                        result[0] = "";
                    }

                    public void onFailure(String message) {
                        result[0] = message;
                    }

                    public void onFailure(android.os.Bundle bundle) {
                    }
                });
        // The page id is registered as top before its handler is set, so the UI manager sends the
        // login answers to this handler. Messages that preHandleMessage lets through go on to the
        // delegate.
        com.galrero.uimanager.uicontroll.PbUIManager.getInstance().registerTop(802002);
        com.galrero.uimanager.uicontroll.PbUIManager.getInstance().getUIListener(802002).regHandler(new com.galrero.fenrira.customui.PbHandler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (preHandleMessage(msg)) {
                    delegate.handleMessages(msg);
                }
            }
        });
        delegate.loginTrade(loginType, 0, node, new java.util.HashMap<>(), "", "a", account, password, false, null);
        // Waits at most 100 rounds of 200 ms, which is 20 s of clock time.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            settle(200);
        }
        // null after the wait becomes "no answer"; "" becomes null for success; any other text is
        // returned as it is.
        return result[0] == null ? "no answer" : result[0].isEmpty() ? null : result[0];
    }

    /**
     * Signs in to the cloud with the registered phone of the cloud stand-in and binds the current
     * trade account to it for condition orders, as the app asks the user once (who confirms).
     */
    public static void cloudSignInAndBind() {
        cloudSignIn();
        com.galrero.uimanager.data.melvador.PbBindAccountManager bind = com.galrero.uimanager.data.melvador.PbBindAccountManager.getInstance();
        bind.startBindingAccountBySocket(null);
        // Waits up to 100 rounds for a bind user whose bindStatus is -20. It confirms after the
        // rounds end whether or not that state came.
        for (int i = 0; i < 100 && (bind.getCurrentBindUser() == null || bind.getCurrentBindUser().bindStatus != -20); i++) {
            settle(200);
        }
        bind.onUserConfirmBind(false, bind.getCurrentBindUser(), null, null);
        // Then waits up to 100 rounds for a bind id. An empty id at the end is not reported.
        for (int i = 0; i < 100 && android.text.TextUtils.isEmpty(bind.getCurrentBindId()); i++) {
            settle(200);
        }
    }

    /** Signs in to the cloud with the registered phone of the cloud stand-in. */
    public static void cloudSignIn() {
        String[] result = new String[1];
        // The user info is set before startLoginCloudCertify is called.
        com.galrero.uimanager.data.PbGlobalData.getInstance().setHQUserInfo("13800000001", "123456", false, false, 0);
        com.galrero.pbkit.cloud.PbCloudCertifyManager.getInstance().startLoginCloudCertify(new com.galrero.pbkit.cloud.PbCloudCertifyManager.ICloudCertifyLogin() {
            public void loginSuccess() {
                result[0] = "";
            }

            public void loginFail(String loginName) {
                result[0] = "fail";
            }

            public void serverDataErr() {
                result[0] = "data error";
            }

            public void requestFail(String msg) {
                result[0] = msg;
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            settle(200);
        }
        // Anything but "" throws. This includes a timeout, which leaves null and gives the message
        // "cloud sign-in: null".
        if (!"".equals(result[0])) {
            throw new IllegalStateException("cloud sign-in: " + result[0]);
        }
    }

    /** Lets the main looper run what is posted for ms of clock time, with the threads going. */
    public static void settle(long ms) {
        // Steps of 100 ms, rounded up: settle(250) runs 3 steps, which is 300 ms of looper time.
        // Each step also sleeps 10 ms of real time so that other threads can answer.
        for (long t = 0; t < ms; t += 100) {
            com.galrero.tradeModule.ShadowNativePbTradeModule.drain(1000);     // the trade stand-in's answers due now
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the app run until done holds, for at most realMs of real time (the stand-ins' threads run late on a loaded machine). */
    public static boolean settleUntil(java.util.function.BooleanSupplier done, long realMs) {
        // done is checked before each 200 ms settle. The deadline is real time, and the return
        // value is done checked once more after the loop.
        for (long end = System.currentTimeMillis() + realMs; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle(200);
        }
        return done.getAsBoolean();
    }

    /** Taps "next page" until the privacy dialog shows its agree button, then taps that. */
    public static void agreeToPrivacy() {
        // Only the latest dialog is looked at; when it is missing or hidden, nothing happens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        View root = dialog.getWindow().getDecorView();
        // At most 20 taps. Agree is taken before next page. The loop ends when the dialog closes
        // or neither button shows.
        for (int i = 0; i < 20 && dialog.isShowing(); i++) {
            View agree = find(root, "btn_agree");
            View next = find(root, "next_page");
            if (agree != null && agree.isShown()) {
                System.out.println("== the user agrees on the privacy dialog");
                StartApp.print(root, 0);
                agree.performClick();
            } else if (next != null && next.isShown()) {
                next.performClick();
            } else {
                return;
            }
            settle(200);
        }
    }

    /**
     * A weak reference, so a finished activity can still be collected. It stops the same page from
     * being skipped twice.
     */
    private static java.lang.ref.WeakReference<Activity> skipped = new java.lang.ref.WeakReference<>(null);

    /** On a first install the start shows the new-features pages; the user taps their skip button. */
    public static void skipNewFeatures(Activity activity) {
        View skip = activity == null ? null : find(activity.getWindow().getDecorView(), "iv_skip_features");
        // Tapped only once per activity, even if the skip button still shows on later rounds.
        if (skip != null && skip.isShown() && skipped.get() != activity) {
            skipped = new java.lang.ref.WeakReference<>(activity);   // once: the page it opens shows a moment later
            System.out.println("== the user skips the new-features pages");
            skip.performClick();
            settle(200);
        }
    }

    /** The texts that a view and its children show, each followed by "|" (MySimpleTextView cells too). */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Views that are INVISIBLE or GONE add nothing, and neither do their children. For a group
        // holding texts a and b the result is "a|b|".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (v instanceof com.galrero.fenrira.customui.MySimpleTextView) {
            b.append(((com.galrero.fenrira.customui.MySimpleTextView) v).getText()).append('|');
        } else if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The user grabs row from of a drag-sort list by its drag_handle and drops it on row to (child indexes). */
    public static void dragByHandle(android.widget.ListView list, int from, int to) {
        View handle = find(list.getChildAt(from), "drag_handle");
        android.graphics.Rect hit = new android.graphics.Rect();
        handle.getHitRect(hit);
        // The handle's hit rect is in its parent's coordinates; it is moved into the list's
        // coordinates so the touch lands on the handle.
        list.offsetDescendantRectToMyCoords((View) handle.getParent(), hit);
        // The drop point is the vertical middle of row to.
        float y = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        // Down on the handle, a move halfway, a move at the target, then up there. Every event
        // uses the handle's x.
        float[] ys = {hit.centerY(), (hit.centerY() + y) / 2, y, y};
        for (int i = 0; i < actions.length; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, actions[i], hit.centerX(), ys[i], 0));
        }
    }

    public static View find(View root, String idName) {
        // getIdentifier returns 0 for an unknown id name, and find then gives null without
        // searching the tree.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** Whether the web view loaded the pack's page url (pbres/url, as given or made valid): it is the last load, or an answer was called into it since. */
    public static boolean loaded(android.webkit.WebView web, String url) {
        // String.valueOf turns a missing url into the text "null", so the endsWith and startsWith
        // checks never see null.
        String last = String.valueOf(shadowOf(web).getLastLoadedUrl());
        String current = com.galrero.h5browser.view.PbWebView.getEngine((com.galrero.h5browser.view.PbWebView) web).getCurrentUrl();
        // Either the last load ends with pbres/url, or the last load is a javascript: call and the
        // engine's current url is url itself or ends with pbres/url.
        return last.endsWith("pbres/" + url) || last.startsWith("javascript:") && (url.equals(current) || current.endsWith("pbres/" + url));
    }

    /**
     * Runs the app's main thread task by task (with the trade stand-in's answers due) until the page is called
     * back (javascript:callback) with an answer that holds what; gives the JSON passed, as the page's script reads it.
     */
    public static String calledBack(android.webkit.WebView page, String what) {
        // The cast needs Robolectric's paused looper mode.
        org.robolectric.shadows.ShadowPausedLooper looper = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        String called = "";
        // Gives up after 10 s of real time and throws the AssertionError below.
        for (long end = System.currentTimeMillis() + 10000; !(called.startsWith("javascript:callback('") && called.contains(what)) && System.currentTimeMillis() < end; ) {
            com.galrero.tradeModule.ShadowNativePbTradeModule.drain(1000);
            if (looper.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // the clock only: two answers run in one idle would hide the first
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                // One task at a time, with the url checked after each, so every callback is seen
                // before a later one replaces it.
                looper.runOneTask();
            }
            called = String.valueOf(shadowOf(page).getLastLoadedUrl());
        }
        if (!(called.startsWith("javascript:callback('") && called.contains(what))) {
            throw new AssertionError(what + " not called back: " + called);
        }
        // Strips the callback(' prefix and the trailing two characters, then unescapes \' and \\.
        // For example, javascript:callback('{\'a\':1}') gives {'a':1}.
        return called.substring("javascript:callback('".length(), called.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }

    /** The first shown view of the given class under root (a page's web view), or null. */
    public static <T extends View> T shown(View v, Class<T> type) {
        // Depth-first with the root checked first. Children of a hidden group are still searched,
        // but isShown() rejects any view under it.
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T w = shown(((android.view.ViewGroup) v).getChildAt(i), type);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
