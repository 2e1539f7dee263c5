/*
 * Callback, annotated for worker-thread use, that reports a processed data push by its request id.
 */
package com.galrero.fenrira.trade.tradedetailpages.interfaces;

import android.support.annotation.WorkerThread;

public interface OnDataPushProcessedListener {

    @WorkerThread
    void onDataPushProcessed(int requestId);
}
