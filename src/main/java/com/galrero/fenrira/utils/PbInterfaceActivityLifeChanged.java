/*
 * Callback pair for an activity reaching resume or stop, each given that activity.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;

/**
 * Activity生命周期回调, reported by a PbLifecycleFragment added to that activity.
 */
public interface PbInterfaceActivityLifeChanged {
    void onActivityResume(Activity activity);

    void onActivityStop(Activity activity);
}
