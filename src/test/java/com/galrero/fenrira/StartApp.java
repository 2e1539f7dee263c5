/*
 * Runs the whole app start by hand under Robolectric with native graphics, not as a regular test.
 * First it reports which classes of the start chain can be loaded, and falls back to a plain
 * Application through the custom Runner if the first one cannot. A shared PbAppStart is then taken
 * to the main screen. The main screen's view tree is printed through show and print and drawn to a
 * PNG by screenshot. Optional system properties then trigger a trade login and open one more page
 * through the same PbAppStart. StartDemo reuses show, screenshot and Runner.
 */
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
 * own buttons do (after a trade login with -Dlogin=type:account:password, an account of
 * stubs/tradeaccounts.json), with a picture of it. Its name keeps it out of `mvn test`.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * These names are only loaded, never run, by inBuild. Their order matters for one entry only:
     * CHAIN[0] alone decides whether Runner replaces the global config.
     */
    static final String[] CHAIN = {"com.galrero.fenrira.PbApplication", "com.galrero.fenrira.FenriRaApplication",
            "com.galrero.fenrira.PbGlobal", "com.galrero.pbkit.internal.PbKitMainImpl",
            "com.galrero.fenrira.startup.PbStartupActivity", "com.galrero.fenrira.home.PbBaseMainActivity",
            "com.galrero.fenrira.home.PbFirstMainActivity"};

    /**
     * Until the application class is in the build, Robolectric gets a plain Application (set as its
     * global config, which 4.18 reads from a static field and not from buildGlobalConfig).
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            // The static block runs once, when the runner class is first loaded, which is before
            // Robolectric builds any configuration for a test class that uses it.
            if (!inBuild(CHAIN[0])) {
                try {
                    // The field is static, so set is given a null target. setAccessible lets the
                    // private field be written.
                    Field global = DeprecatedTestRunnerDefaultConfigProvider.class.getDeclaredField("globalConfig");
                    global.setAccessible(true);
                    global.set(null, new Config.Builder().setApplication(Application.class).build());
                } catch (ReflectiveOperationException e) {
                    // A reflection failure is rethrown, so the runner class fails to initialize
                    // and no test runs with the manifest's missing application.
                    throw new IllegalStateException(e);
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * One PbAppStart serves the whole run, so openPage below starts from the main screen that
     * toMainScreen reached.
     */
    final PbAppStart start = new PbAppStart();

    @Test
    public void start() throws Exception {
        for (String name : CHAIN) {
            System.out.println((inBuild(name) ? "in the build:     " : "NOT in the build: ") + name);
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity main = start.toMainScreen();
        // With no main screen there is nothing to print or draw, and the run ends quietly instead
        // of failing.
        if (main == null) {
            return;
        }
        show(main);
        screenshot(main, "target/StartApp-main.png");
        // An empty -Dpage counts as absent, so "-Dpage=" on the command line does nothing.
        String page = System.getProperty("page");
        if (page != null && !page.isEmpty()) {
            String login = System.getProperty("login");
            if (login != null && !login.isEmpty()) {
                // The value must have the form type:account:password. With fewer than three parts,
                // l[2] throws an ArrayIndexOutOfBoundsException before any login.
                String[] l = login.split(":");
                System.out.println("== trade login " + l[1] + ": " + PbAppStart.tradeLogin(main, l[0], l[1], l[2]));
            }
            System.out.println("== opening page " + page + " through PbUIManager");
            // A page value that is not a number throws a NumberFormatException here, after the
            // main screen has already been printed and drawn.
            Activity opened = start.openPage(Integer.parseInt(page), new Intent());
            show(opened);
            // show already ignores null, but screenshot does not, so the null check is needed only
            // for the picture.
            if (opened != null) {
                screenshot(opened, "target/StartApp-" + page + ".png");
            }
        }
    }

    static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), 1);
        // The latest dialog may have been created under an earlier activity. Because it is printed
        // only while it is showing, a closed dialog from before is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 2);
        }
    }

    /** One line a view that shows: class, id and text. */
    static void print(View v, int depth) {
        // Only VISIBLE passes this check. An INVISIBLE or GONE view and its whole subtree are left
        // out, even though an invisible view still takes up space.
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
                // getResourceEntryName throws a RuntimeException for ids that are not resource
                // entries, such as ids made at runtime. The catch then prints the raw number
                // instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines are turned into spaces, so a multi-line text still prints on its view's
            // single line.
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
        // A window that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            System.out.println("no picture: the window has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist, as it does
        // after a Maven build.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + path);
    }

    static boolean inBuild(String cls) {
        try {
            // Passing false keeps the class from being initialized, so checking a class never runs
            // its static code.
            Class.forName(cls, false, StartApp.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
