package com.galrero.fenrira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, under Robolectric: `mvn -q test -Dtest=StartApp [-Dpage=801000]`.
 * Creates the application that the manifest names, starts the launcher activity from the launch
 * intent, agrees to the privacy dialog as a user does, follows the activities that the start opens
 * to the main screen, prints each one's views and texts and saves a picture of the main screen
 * under target/. With -Dpage the page of that id is opened next through PbUIManager, as the app's
 * own buttons do. Its name keeps it out of `mvn test`.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final String[] CHAIN = {"com.galrero.fenrira.PbApplication", "com.galrero.fenrira.FenriRaApplication",
            "com.galrero.fenrira.PbGlobal", "com.galrero.pbkit.internal.PbKitMainImpl",
            "com.galrero.fenrira.startup.PbStartupActivity", "com.galrero.fenrira.home.PbBaseMainActivity",
            "com.galrero.fenrira.home.PbFirstMainActivity"};
    static final String MAIN = "com.galrero.fenrira.home.PbFirstMainActivity";

    /**
     * Until the application class is in the build, Robolectric gets a plain Application (set as its
     * global config, which 4.18 reads from a static field and not from buildGlobalConfig).
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (!inBuild(CHAIN[0])) {
                try {
                    Field global = DeprecatedTestRunnerDefaultConfigProvider.class.getDeclaredField("globalConfig");
                    global.setAccessible(true);
                    global.set(null, new Config.Builder().setApplication(Application.class).build());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        for (String name : CHAIN) {
            System.out.println((inBuild(name) ? "in the build:     " : "NOT in the build: ") + name);
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        com.galrero.pbkit.cloud.CloudStandInServer.start();     // the cloud services of the resource pack's URLs
        if (!inBuild(CHAIN[0]) && inBuild(CHAIN[3])) {
            runKitStart(app);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = run(launch, MAIN, 30000);
        if (main == null) {
            return;
        }
        show(main);
        screenshot(main, "target/StartApp-main.png");
        String page = System.getProperty("page");
        if (page != null && !page.isEmpty()) {
            System.out.println("== opening page " + page + " through PbUIManager");
            Class<?> cmd = Class.forName("com.galrero.uimanager.uicontroll.PbUICommand");
            Object command = cmd.getConstructor(int.class, Activity.class, Intent.class, boolean.class)
                    .newInstance(Integer.parseInt(page), main, new Intent().putExtra("pageId", Integer.parseInt(page)), false);
            Class<?> ui = Class.forName("com.galrero.uimanager.uicontroll.PbUIManager");
            ui.getMethod("execUICommand", cmd).invoke(ui.getMethod("getInstance").invoke(null), command);
            Activity shown = run(null, null, 5000);
            show(shown != null ? shown : main);
        }
    }

    /**
     * Until the application class is in the build, runs the step of its start that is: the kit
     * start (PbGlobal.init calls it), which unzips the resource pack into files/ and starts the
     * native modules.
     */
    static void runKitStart(Application app) {
        System.out.println("== PbKitMain.launchAppCommon (the kit start that PbGlobal.init runs)");
        try {
            Class<?> kit = Class.forName("com.galrero.pbkit.PbKitMain");
            Object main = kit.getMethod("getInstance").invoke(null);
            kit.getMethod("launchAppCommon", android.content.Context.class, boolean.class, boolean.class).invoke(main, app, false, false);
            settle(1000);
            String[] conf = new File(app.getFilesDir(), "pbres/native").list();
            System.out.println("resource pack in files/pbres/native: " + (conf == null ? "none" : conf.length + " files"));
        } catch (Throwable e) {
            System.out.println("the kit start fails: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    /**
     * Starts the intent's activity (or, with none, waits on what runs already) and follows the
     * activities started after it until one of class `until` shows or nothing happens for waitMs.
     * Returns the last activity shown, or null when the start stops at a class not in the build.
     */
    Activity run(Intent intent, String until, long waitMs) {
        Activity last = started.isEmpty() ? null : started.get(started.size() - 1).get();
        long idle = 0;
        while (idle < waitMs) {
            if (intent != null) {
                String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                System.out.println("== start " + cls + " " + intent);
                if (cls == null || !inBuild(cls)) {
                    System.out.println("the start stops here: " + cls + " is not in the build");
                    return null;
                }
                last = open(intent, cls);
                if (until != null && until.equals(cls)) {
                    settle(3000);
                    return last;
                }
                show(last);
                idle = 0;
            }
            settle(200);
            idle += 200;
            agreeToPrivacy();
            skipNewFeatures(last);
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
        if (until != null) {
            System.out.println("the start waits: no activity opened within " + waitMs + " ms after " + (last == null ? "none" : last.getClass().getName()));
            if (last != null) {
                show(last);
            }
        }
        return last;
    }

    /** A running activity of the same class takes an intent that brings it to the front. */
    @SuppressWarnings("unchecked")
    Activity open(Intent intent, String cls) {
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        for (ActivityController<? extends Activity> c : started) {
            if (c.get().getClass().getName().equals(cls) && !c.get().isFinishing() && (intent.getFlags() & reuse) != 0) {
                c.newIntent(intent).resume();
                return c.get();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            started.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run what is posted for ms of clock time, with the threads going. */
    static void settle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps "next page" until the privacy dialog shows its agree button, then taps that. */
    static void agreeToPrivacy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        View root = dialog.getWindow().getDecorView();
        for (int i = 0; i < 20 && dialog.isShowing(); i++) {
            View agree = find(root, "btn_agree");
            View next = find(root, "next_page");
            if (agree != null && agree.isShown()) {
                System.out.println("== the user agrees on the privacy dialog");
                print(root, 0);
                agree.performClick();
            } else if (next != null && next.isShown()) {
                next.performClick();
            } else {
                return;
            }
            settle(200);
        }
    }

    /** On a first install the start shows the new-features pages; the user taps their skip button. */
    static void skipNewFeatures(Activity activity) {
        View skip = activity == null ? null : find(activity.getWindow().getDecorView(), "iv_skip_features");
        if (skip != null && skip.isShown()) {
            System.out.println("== the user skips the new-features pages");
            skip.performClick();
            settle(200);
        }
    }

    static View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 2);
        }
    }

    /** One line a view that shows: class, id and text. */
    static void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth + 1);
            }
        }
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            System.out.println("no picture: the window has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + path);
    }

    static boolean inBuild(String cls) {
        try {
            Class.forName(cls, false, StartApp.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
