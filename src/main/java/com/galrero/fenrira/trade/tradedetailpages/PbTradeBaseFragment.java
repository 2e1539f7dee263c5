/*
 * Base for the trade detail pages. Each fragment owns a single-thread executor for background work
 * and, from onCreate, a TradeDetailHandler with itself as listener, through which results return
 * to the handler's thread. Subclasses supply the view holder and page ids. initView builds the
 * holder and initData copies the owner and receiver ids. The post variants queue work on the
 * executor, runOnUiThread and sendMsg go through mBaseHandler, and the listener callbacks are
 * empty unless overridden.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

public abstract class PbTradeBaseFragment< VIEWHOLDER extends BaseViewHolder> extends PbBaseFragment
        implements OnHandlerMsgListener
{
    /**
     * Single-thread executor, so queued tasks run one at a time in submission order; created in
     * the constructor and shut down in onDestroy.
     */
    public ExecutorService    workerThread;
    public VIEWHOLDER         viewHolder;

    public PbTradeBaseFragment()
    {
        workerThread = Executors.newSingleThreadExecutor();
    }

    public ExecutorService getWorkerThread()
    {
        return workerThread;
    }

    @CallSuper
    @Override
    public void initData()
    {
        // @CallSuper: subclasses send requests with mOwner and mReceiver, which are only set here.
        mOwner = getOwner();
        mReceiver = getReceiver();
    }

    @Override
    public View initView()
    {
        // getViewHolder must return a holder whose rootView becomes the fragment's view.
        viewHolder = getViewHolder();
        return viewHolder.rootView;
    }

    @Override public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        mPagerId = getPagerId();
        // 初始化handler
        TradeDetailHandler handler = new TradeDetailHandler();
        // The fragment adds itself as the first listener; subclasses may later replace
        // mBaseHandler with their parent's handler.
        handler.addOnMsgListeners(this);
        this.mBaseHandler = handler;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Stops new tasks, then waits up to 500 ms for queued ones; tasks still running after
            // that are not waited for, and an interrupt is only printed.
            workerThread.shutdown();
            workerThread.awaitTermination(500L, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override public void onHiddenChanged( boolean hidden )
    {
        super.onHiddenChanged( hidden );
        // Removes the listener while hidden and adds it back when shown, so hidden pages get no
        // callbacks from whatever handler mBaseHandler currently is.
        if( isHidden() )
        {
            if (mBaseHandler instanceof TradeDetailHandler)
            {
                ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
            }
        }
        else
        {
            if (mBaseHandler instanceof TradeDetailHandler)
            {
                ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
            }
        }
    }

    public abstract VIEWHOLDER getViewHolder();

    public abstract int getOwner();

    public abstract int getPagerId();

    public abstract int getReceiver();

    public void post(Runnable runnable)
    {
        workerThread.execute(runnable);
    }

    public void runOnUiThread(Runnable runnable)
    {
        // A null handler or runnable is ignored silently.
        if(mBaseHandler != null && runnable != null)
        {
            mBaseHandler.post(runnable);
        }
    }

    public void sendMsg(int what, Object obj)
    {
        if(mBaseHandler == null)
        {
            return;
        }
        // The message targets mBaseHandler, so sendToTarget delivers it on that handler's thread,
        // where listeners check msg.what.
        Message message = mBaseHandler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    public void post(Runnable runnable, long delay)
    {
        if(workerThread == null)
        {
            return;
        }
        // The sleep happens on the only worker thread and blocks the queue: post(r, 1000) followed
        // by post(x) makes x wait at least a second.
        workerThread.execute(() ->
        {
            try
            {
                // If interrupted, the trace is printed and the runnable still runs, earlier than
                // requested.
                Thread.sleep(delay);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            runnable.run();
        });
    }

    public void runOnUiThread(Runnable runnable, long delay)
    {
        if(mBaseHandler != null && runnable != null)
        {
            mBaseHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * 以异步方式运行一个Callable
     * @param callable  将要运行的Callable，不可为null
     * @return  Callable的异步执行结果
     */
    public Future post(Callable callable)
    {
        // The returned Future lets the caller wait for the result or cancel the task.
        return workerThread.submit(callable);
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo,
            int nSize, int nReqNo, int errorCode)
    {
        // Returns true for every message unless a subclass overrides it.
        return true;
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
            int nReqNo, int errorCode)
    {

    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
            int repNo, int errorCode)
    {

    }

    @Override
    public void onModuleCurrentStatus(Bundle currentRequestData, JSONObject jData, int nModuleId, int nReservid,
            int nFunctionNo, int nSize, int nReqNo, int errorCode)
    {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
            int nReqNo, int errorCode)
    {

    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo,
            int errorCode)
    {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo,
            int nSize, int nReqNo, int errorCode)
    {

    }
}
