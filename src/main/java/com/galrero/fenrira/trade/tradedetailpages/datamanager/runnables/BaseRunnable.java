/*
 * Base task that runs work on a background thread and then posts one message to a
 * TradeDetailHandler. run calls doRun with the stored data first and sendMsg afterwards, so the
 * handler only hears about the work once it has finished. Subclasses choose the message code and
 * payload by overriding setMsgWhat and setMsgObj.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager.runnables;

import android.os.Handler;
import android.os.Message;

import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;

public abstract class BaseRunnable<T> implements Runnable {
    public T data;
    private final TradeDetailHandler mHandler;

    public BaseRunnable(TradeDetailHandler handler, T data) {
        mHandler = handler;
        this.data = data;
    }

    /**
     * 抽取运行时的内核
     * @param data 数据
     */
    public abstract int doRun(T data);

    /**
     * 运行
     */
    @Override
    public void run() {
        // The int returned by doRun is not passed on; only the message below tells the handler
        // what happened.
        doRun(data);
        sendMsg();
    }

    /**
     * 在该方法中更新ui线程
     */
    public void sendMsg() {

        // With no handler the work still runs, but nobody is notified.
        if (null == mHandler) {
            return;
        }
        // obtainMessage takes a Message from the pool and targets this handler, so sendToTarget
        // delivers it on the handler's own thread.
        Message msg = mHandler.obtainMessage();
        msg.what = setMsgWhat();
        msg.obj = setMsgObj();
        msg.sendToTarget();
    }

    public int setMsgWhat() {
        return PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN;
    }

    public Object setMsgObj() {
        return null;
    }
}
