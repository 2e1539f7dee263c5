/*
 * Inflates the startup, loading and main-screen layouts without starting their activities. It
 * checks that every id those screens look up exists and has the class that the code casts it to.
 * Each test inflates its layouts on its own through the shared inflate helper. The main-screen
 * test also measures and lays out the drawer, so that its menu's state is read from a placed
 * layout.
 */
package com.galrero.fenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The layouts of the start chain hold the views that the start screen and the main screen look up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbStartLayoutsTest {

    /**
     * The layout is inflated against the application context with no parent. The root therefore
     * gets no LayoutParams from a container. The child views still get theirs from the parents
     * inside the layout.
     */
    private static View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    /** PbStartupActivity.initViews/initIntroPages: each id as the class it is cast to; hiding the intro hides its pager. */
    @Test
    public void startupScreenHasItsViews() {
        View root = inflate(R.layout.pb_startup_activity);
        assertTrue(root.findViewById(R.id.img_startup) instanceof ImageView);
        assertTrue(root.findViewById(R.id.rlayout_certify) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.rlayout_progressbar) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.pb_modular_progress_hint) instanceof TextView);
        assertTrue(root.findViewById(R.id.pb_modular_progressbar) instanceof ProgressBar);
        assertTrue(root.findViewById(R.id.pbprogressbar) instanceof ProgressBar);
        // These direct casts fail with a ClassCastException if the id holds another class, which
        // is the same failure the activity would hit.
        FrameLayout intro = (FrameLayout) root.findViewById(R.id.fl_intro_container);
        ViewPager pager = (ViewPager) root.findViewById(R.id.vp_intro_pages);
        // assertSame requires the pager to be the frame's direct child, not just a view somewhere
        // under it.
        assertSame(intro, pager.getParent());
        // pb_list_loading is a separate layout, so it is inflated separately just to check its
        // loading_text.
        assertTrue(inflate(R.layout.pb_list_loading).findViewById(R.id.loading_text) instanceof TextView);
    }

    /** PbFirstMainActivity.initView: llayout_main sits in a RelativeLayout, the menu is the drawer at the end edge. */
    @Test
    public void mainScreenHasContentBottomPanelAndDrawer() {
        View root = inflate(R.layout.pb_activity_main);
        DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.pb_home_drawer_layout);
        LinearLayout main = (LinearLayout) root.findViewById(R.id.llayout_main);
        // A child's LayoutParams come from its parent when it is inflated, so
        // RelativeLayout.LayoutParams here proves that llayout_main's direct parent is a
        // RelativeLayout.
        assertTrue(main.getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(root.findViewById(R.id.llayout_bottom_panel) instanceof LinearLayout);
        assertTrue(root.findViewById(R.id.flayout_content_main) instanceof FrameLayout);
        FrameLayout menu = (FrameLayout) root.findViewById(R.id.pb_home_drawer_frag);
        // DrawerLayout reads the layout gravity of a child to decide that it is a drawer and which
        // edge it slides from, so END puts the menu on the end edge.
        assertEquals(Gravity.END, ((DrawerLayout.LayoutParams) menu.getLayoutParams()).gravity);
        // The same exact spec is used for both dimensions, which makes the drawer a 480x480 px
        // square.
        int exactly = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        drawer.measure(exactly, exactly);
        drawer.layout(0, 0, 480, 480);
        // The drawer has been measured and laid out like a screen and nothing has opened it, so
        // the menu must start closed.
        assertFalse(drawer.isDrawerOpen(menu));
    }
}
