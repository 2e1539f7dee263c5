/*
 * Freezes the arguments of one requestRefresh call so that the fragment's handling of an order
 * reply can be queued as a Runnable.
 */
package app.common.trade.task;

import com.galrero.fenrira.trade.PbQQNewTradeOrderFragment;

/**
 * 委托应答的延迟处理，转交 PbQQNewTradeOrderFragment.requestRefresh
 */
public final class WtResponseTask implements Runnable {
    public final PbQQNewTradeOrderFragment fragment;
    public final boolean isLastRequest;
    public final int requestNo;
    public final long errorCode;

    public WtResponseTask(PbQQNewTradeOrderFragment fragment, boolean isLastRequest, int requestNo, long errorCode) {
        this.fragment = fragment;
        this.isLastRequest = isLastRequest;
        this.requestNo = requestNo;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes the task, passing the three values exactly as they
        // were captured at construction.
        this.fragment.requestRefresh(this.isLastRequest, this.requestNo, this.errorCode);
    }
}
