/*
 * Base activity that pairs a shared thread pool for background work with a handler that passes
 * trade replies to this activity's OnHandlerMsgListener callbacks. onCreate builds the handler,
 * registers the activity on it and caches the ids the subclass supplies. Background tasks hand
 * results back through sendMsgToMainHandler. onDestroy unregisters the activity and clears pending
 * messages so nothing arrives after teardown.
 */
package com.galrero.fenrira.trade.personalinfo.bases;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class PbAsyncBaseActivity extends PbBaseActivity implements OnHandlerMsgListener {

    /**
     * Taken from PbPublicExecutorServices, so tasks posted here queue alongside every other user
     * of that shared pool.
     */
    public ExecutorService executor;

    public PbAsyncBaseActivity() {
        this.executor = PbPublicExecutorServices.getPubService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeDetailHandler handler = new TradeDetailHandler();
        // The activity registers itself so that messages handled by this handler reach the
        // callbacks below.
        handler.addOnMsgListeners(this);
        mBaseHandler = handler;
        // The abstract getters are called during onCreate, so subclass overrides must not depend
        // on state their own onCreate sets up later.
        mOwner = getOwner();
        mReceiver = getReceiver();
        mPagerId = getPagerId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is nothing to clean up if onCreate never assigned a handler.
        if (mBaseHandler == null) {
            return;
        }
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeAllMsgListeners();
        }
        // A null token removes every pending callback and message, so none is delivered to a
        // destroyed activity.
        mBaseHandler.removeCallbacksAndMessages(null);
    }


    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // The delay is made by sleeping on a pool thread, which keeps that thread busy for the
        // whole wait. If the sleep is interrupted, the runnable still runs at once.
        executor.execute(() -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runnable.run();
        });
    }


    /**
     * The message is dropped silently when there is no handler. obtainMessage makes mBaseHandler
     * the target, so sendToTarget queues the message there.
     */
    public <T> void sendMsgToMainHandler(int what, T msgData) {
        if (mBaseHandler == null) {
            return;
        }
        Message msg = mBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = msgData;
        msg.sendToTarget();
    }

    /**
     * 提交用于执行值返回任务的命令，并返回一个代表任务未决的结果的Future 。
     */
    public <V> Future<V> submit(Callable<V> callable) {
        return executor.submit(callable);
    }

    public abstract int getReceiver();

    public abstract int getPagerId();

    public abstract int getOwner();


    /**
     * By default every message is accepted and the other callbacks do nothing; subclasses override
     * only the ones they need.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {


        return true;
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bunlde, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }
}
