/*
 * Runs on the order fragment's handler thread after a WtcdCheckTask fires. In both branches it
 * closes the progress indicator and cancels mWTCDTimer. When the order manager's mIsWTCDSucess
 * flag is false, it also dispatches a -1 network message with the task's owner, receiver and
 * current cid.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

public class WtcdCheckRunnable implements Runnable
{
    public final WtcdCheckTask timerTask;

    public WtcdCheckRunnable(WtcdCheckTask timerTask)
    {
        this.timerTask = timerTask;
    }

    @Override
    public void run()
    {
        if(timerTask.fragment.mTradeOrderMgr.mIsWTCDSucess)
        {
            timerTask.fragment.closeCircleProgress();
            timerTask.fragment.mWTCDTimer.cancel();
        }
        else
        {
            // Cleanup comes first, then mBaseHandler is cast to PbHandler for the dispatch, so it
            // must be a PbHandler on this path.
            timerTask.fragment.closeCircleProgress();
            timerTask.fragment.mWTCDTimer.cancel();
            ((PbHandler)timerTask.fragment.mBaseHandler).dispatchNetMsg(-1, timerTask.owner, timerTask.receiver,PbJYDataManager.getInstance().getCurrentTradeData().cid);
        }
    }
}
