/*
 * Shows or hides a "new" guide icon to the right of a text view, based on a stored boolean.
 * setGuidePrefAttrs remembers the preference location and shows the icon while the stored flag is
 * false. setGuideShowed then clears the icon and writes true, so later reads keep it hidden.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.PbTextView;

public class PbRemindWrapper {
    private PbTextView remindView;
    private String prefFile;     // 如果有提示性文案，消失是否要写存储标志
    private String prefKey;
    private boolean defaultValue;

    public PbRemindWrapper(PbTextView view) {
        remindView = view;
    }

    private void updateRemindIcon(boolean show) {
        if (remindView != null) {
            if (show) {
                remindView.setDrawableRightResource("pb_guide_new_icon", 2);
            } else {
                remindView.setDrawableRightResource(null, 0);
            }
        }
    }

    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.prefFile = prefFile;
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;

        // The stored flag means "already seen", so its negation decides the icon; when nothing is
        // stored, defaultValue applies.
        boolean isShowGuide = !PbPreferenceEngine.getInstance().getBoolean(prefFile, prefKey, defaultValue);
        updateRemindIcon(isShowGuide);
    }

    public void setGuideShowed() {
        // Nothing happens unless the view is currently visible.
        if (remindView != null && remindView.getVisibility() == View.VISIBLE) {
            updateRemindIcon(false);
            // The flag is saved only if setGuidePrefAttrs supplied a file and key; otherwise the
            // icon just clears for this view.
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(prefFile, prefKey, true);
            }

        }
    }
}
