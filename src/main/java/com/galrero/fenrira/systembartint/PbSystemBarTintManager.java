/*
 * Adds two tint views to the activity's decor view, one pinned to the top at the status bar's
 * height and one to the bottom at the navigation bar's height, as read by SystemBarConfig. Both
 * start hidden, and the setters show, hide or colour them. Each new manager adds another pair of
 * views to the same decor view.
 */
package com.galrero.fenrira.systembartint;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 系统栏着色 for a translucent status bar (KitKat): a view as high as the status bar (and one as
 * high as the navigation bar) laid over the top (bottom) of the window's decor view, in the
 * colour set here. SystemBarConfig gives the bar heights.
 */
public class PbSystemBarTintManager {

    private final View statusBarTintView;
    private final View navBarTintView;

    public PbSystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Both flags are passed as true, so the navigation bar height is always looked up here.
        SystemBarConfig config = new SystemBarConfig(activity, true, true);

        statusBarTintView = new View(activity);
        // Full width and as high as the status bar, with the gravity pinning the view to the top
        // edge.
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight(), Gravity.TOP);
        // The view stays hidden until setStatusBarTintEnabled(true) is called.
        statusBarTintView.setVisibility(View.GONE);
        // Added after the window's content, so it draws over it.
        decorView.addView(statusBarTintView, statusParams);

        navBarTintView = new View(activity);
        FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight(), Gravity.BOTTOM);
        navBarTintView.setVisibility(View.GONE);
        decorView.addView(navBarTintView, navParams);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int res) {
        // Replaces any colour set by setStatusBarTintColor, and the colour setter likewise
        // replaces this.
        statusBarTintView.setBackgroundResource(res);
    }

    /**
     * 系统栏尺寸
     */
    public static class SystemBarConfig {

        private final int statusBarHeight;
        private final int navigationBarHeight;

        public SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
            Resources res = activity.getResources();
            statusBarHeight = dimen(res, "status_bar_height");
            // Without a translucent navigation bar the height is 0, so its tint view gets no
            // height.
            navigationBarHeight = translucentNavBar ? dimen(res, "navigation_bar_height") : 0;
        }

        private static int dimen(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // A missing system dimension gives 0 rather than an error, so that bar's view is zero
            // high.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getNavigationBarHeight() {
            return navigationBarHeight;
        }
    }
}
