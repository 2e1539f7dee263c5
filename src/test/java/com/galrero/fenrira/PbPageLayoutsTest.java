/*
 * Checks in Robolectric that three pages, reached the way a user reaches them, put their main
 * content on screen. One PbAppStart is taken to the main screen and then opens the board page and
 * the search page by id. The search box is filled so that its result list has rows. A contract
 * detail comes from PbMarketDetailActivityTest. Each view found is passed to assertInWindow, which
 * compares its box in window coordinates with the size of its root view.
 */
package com.galrero.fenrira;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galrero.fenrira.customui.render.trendview.PbFFTrendView;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pages' layouts put their main content inside the window (Robolectric's 320x470 dp screen), as a user sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.pagelayouts")
public class PbPageLayoutsTest {

    /** The view shows, has a size and lies wholly inside its window. */
    static void assertInWindow(String what, View v) {
        // The null check sits inside the condition, so a view that was not found fails with this
        // message instead of a NullPointerException. The size check is needed because
        // Rect.contains only tests whether the outer rectangle is empty, so a zero-size view at an
        // inside point would pass the containment test.
        assertTrue(what + " does not show", v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The box is built from the view's top-left corner in window coordinates. A view at (10,
        // 100) of 300x50 gives Rect(10, 100, 310, 150). That fits a 320-wide window, but the same
        // view 330 wide ends at 340 and fails.
        Rect box = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        // The root view is the window's decor, so its width and height are the bounds that the box
        // must lie within.
        View window = v.getRootView();
        assertTrue(what + " lies at " + box + ", outside the window " + window.getWidth() + "x" + window.getHeight(),
                new Rect(0, 0, window.getWidth(), window.getHeight()).contains(box));
    }

    /** The T-board's strike column, search 801003's first result and a contract detail's trend chart lie inside the window. */
    @Test
    public void theMainContentOfTBoardSearchAndDetailLiesInsideTheWindow() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity board = app.openPage(801200, new Intent());
        ViewGroup middle = (ViewGroup) PbAppStart.find(board.getWindow().getDecorView(), "listview_middle");
        // The rows come after the page opens, so the test waits for a first child, with the limit
        // 20000, before it reads getChildAt(0). If no row arrives, the null child fails the first
        // check in assertInWindow.
        PbAppStart.settleUntil(() -> middle.getChildCount() > 0, 20000);
        assertInWindow("the T-board's strike column", middle.getChildAt(0));

        // The same PbAppStart opens the next page, so the search opens from the app state that the
        // board left, not from a fresh start.
        Activity search = app.openPage(801003, new Intent());
        ((EditText) PbAppStart.find(search.getWindow().getDecorView(), "edit_public_head_middle")).setText("600000");
        // fast_search_lv is looked up after the text is set. The settle below is what gives the
        // typed query time to fill it.
        ViewGroup results = (ViewGroup) PbAppStart.find(search.getWindow().getDecorView(), "fast_search_lv");
        PbAppStart.settleUntil(() -> results.getChildCount() > 0, 20000);
        assertInWindow("search's first result", results.getChildAt(0));

        // Whatever shown returns for PbFFTrendView goes straight to assertInWindow, so a missing
        // chart fails as "does not show".
        Activity detail = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        assertInWindow("the detail's trend chart", PbMarketDetailActivityTest.shown(detail.getWindow().getDecorView(), PbFFTrendView.class));
    }
}
