/*
 * Wraps a click listener and forwards a click only when at least 300 ms have passed since the last
 * forwarded click.
 */
package com.galrero.fenrira.customui;

import android.view.View;

public class OneTimeClickListener implements View.OnClickListener {

    public long lastClickTime;
    public View.OnClickListener delegate;
    public static final long CLICK_INTERVAL_MS = 300;

    public OneTimeClickListener(View.OnClickListener clickListener) {
        delegate = clickListener;
    }

    @Override
    public void onClick(View view) {
        // Dropped clicks leave lastClickTime unchanged. Example: for clicks at 0, 200 and 350 ms,
        // only the first and the last are forwarded.
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (delegate != null) {
            delegate.onClick(view);
        }
    }
}
