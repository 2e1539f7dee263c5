/*
 * Guard that throws a RuntimeException on the main looper's thread. PbLogin calls it before each
 * blocking request.
 */
package com.galrero.fenrira.sdk.pbcloudcertify;

import android.os.Looper;

public class utils {
    private utils() {
    }

    public static void checkThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Network request in main thread");
        }
    }
}
