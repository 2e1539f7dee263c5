/*
 * When run, submits an auto-cancel request for one entrust number, with its interval, to the
 * PbAutoCancelTransactionManager singleton.
 */
package com.galrero.fenrira.trade.quick;

import com.galrero.fenrira.stockdetail.PbEntrustNum;

public class QueueCancelTransRunnable implements Runnable {

    private final int intervalTime;
    private final PbEntrustNum entrustNum;

    public QueueCancelTransRunnable(PbEntrustNum entrustNum, int intervalTime) {
        this.entrustNum = entrustNum;
        this.intervalTime = intervalTime;
    }

    @Override
    public void run() {
        PbAutoCancelTransactionManager.getInstance().submitCancelRequest(entrustNum, intervalTime);

    }
}
