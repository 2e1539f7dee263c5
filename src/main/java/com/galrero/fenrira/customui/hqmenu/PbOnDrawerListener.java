/*
 * Contract for a drawer host: only the menu view must be supplied, and the open and close hooks
 * default to doing nothing.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.view.View;

public interface PbOnDrawerListener {
    default void onDrawerOpened() {}
    default void onDrawerClosed() {}
    View getDrawerMenuView(Activity act);
}
