/*
 * Freezes the arguments of one notifyCdRequestReturn call so that the call can be queued as a
 * Runnable and made later.
 */
package app.base.core.stockdetail.option.quicktrade;

import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeWTModule;

/**
 * 转交 PbOptionQuickTradeWTModule.notifyCdRequestReturn 执行
 */
public final class CdReturnTask implements Runnable {
    public final PbOptionQuickTradeWTModule module;
    public final boolean ifCdSucc;
    public final int reqNo;
    public final long errorCode;

    public CdReturnTask(PbOptionQuickTradeWTModule module, boolean ifCdSucc, int reqNo, long errorCode) {
        this.module = module;
        this.ifCdSucc = ifCdSucc;
        this.reqNo = reqNo;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes the task, passing the three values exactly as they
        // were captured at construction.
        this.module.notifyCdRequestReturn(this.ifCdSucc, this.reqNo, this.errorCode);
    }
}
