/*
 * Launches the demo host activity through PbAppStart.run and prints and draws it with StartApp's
 * helpers. It then optionally presses one of its buttons. The button is looked up first as a view
 * id with PbAppStart.find, and then, if none matches, by exact text with withText. After the
 * click, run is called again without an intent, and whatever activity it gives back is printed.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the host demo that embeds the SDK, under Robolectric:
 * `mvn -q test -Dtest=StartDemo [-Dbutton=btn_2]`. Opens lornevan.com.pbaarwrapper.sdk0.MainActivity,
 * which starts the SDK, prints its buttons, and with -Dbutton (a view id or a button's text) presses
 * that button and follows the pages that it opens. Its name keeps it out of `mvn test`.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDemo {

    static final String DEMO = "lornevan.com.pbaarwrapper.sdk0.MainActivity";

    @Test
    public void start() throws Exception {
        PbAppStart app = new PbAppStart();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The component pairs the app's package com.galrero.fenrira with the demo class's full
        // name, so the demo starts inside the app's package.
        intent.setClassName("com.galrero.fenrira", DEMO);
        Activity demo = app.run(intent, DEMO, 10000);
        // If run gives no activity within its limit, the run ends without a picture or a button
        // press.
        if (demo == null) {
            return;
        }
        StartApp.show(demo);
        StartApp.screenshot(demo, "target/StartDemo-main.png");
        String button = System.getProperty("button");
        if (button != null && !button.isEmpty()) {
            View view = PbAppStart.find(demo.getWindow().getDecorView(), button);
            if (view == null) {
                // The text search runs only when no view has that id. If an id and a label are the
                // same string, the id wins.
                view = withText(demo.getWindow().getDecorView(), button);
            }
            if (view == null) {
                System.out.println("no button " + button);
                return;
            }
            System.out.println("== press " + button);
            view.performClick();
            // show accepts null, so if the click opens nothing, nothing further is printed.
            StartApp.show(app.run(null, null, 10000));
        }
    }

    static View withText(View v, String text) {
        // contentEquals compares the whole CharSequence, styled text included, with no toString.
        // It is case-sensitive and has no partial match, so "OK" does not find "OK!".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first in child order and ignores visibility. The first match wins,
        // even if it is hidden.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
