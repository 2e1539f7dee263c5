/*
 * Fires on the java.util.Timer thread and posts a WtcdCheckRunnable to the order fragment's
 * handler, so the check runs on that handler's thread; when the handler is null the tick does
 * nothing.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import java.util.TimerTask;

public class WtcdCheckTask extends TimerTask
{
    public final PbNewTradeOrderFragment fragment;
    /**
     * Passed through to the failure message that WtcdCheckRunnable dispatches.
     */
    public final int owner;
    public final int receiver;

    public WtcdCheckTask(PbNewTradeOrderFragment fragment, int owner, int receiver)
    {
        this.fragment = fragment;
        this.owner = owner;
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        if(fragment.mBaseHandler != null)
        {
            fragment.mBaseHandler.post(new WtcdCheckRunnable(this));
        }
    }
}
