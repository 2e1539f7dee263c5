/*
 * Base activity for the multi-column page that offers background work on a shared executor pool
 * and a handler for messages back to the activity. onCreate sets the page, receiver and owner IDs
 * from getPagerId and creates a TradeDetailHandler with this activity registered as its listener.
 * onDestroy unregisters the listener, drops pending messages and nulls the handler, so sendMsg
 * after destroy does nothing. The data callbacks are empty defaults for subclasses to override.
 */
package com.galrero.fenrira.selfstock.multicolumn.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.fenrira.PbThemeBaseActivity;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class BaseActivity extends PbThemeBaseActivity implements OnHandlerMsgListener {

    /**
     * Tasks posted here can keep running after the activity is destroyed, because onDestroy does
     * not cancel them.
     */
    public ExecutorService workerThread;

    {
        //使用该单例线程池则该Activity无需关闭线程池
        workerThread = PbPublicExecutorServices.getPubService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three IDs are assigned after super.onCreate, so superclass code that runs inside it
        // still sees their earlier values.
        mPagerId = getPagerId();
        mReceiver = getPagerId();
        mOwner = getPagerId();

        // The listener is registered on a local handler before it is published to mBaseHandler.
        TradeDetailHandler localBaseHandler = new TradeDetailHandler();
        localBaseHandler.addOnMsgListeners(this);
        mBaseHandler = localBaseHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is unregistered first so that any later delivery no longer reaches this
        // activity.
        if (mBaseHandler != null && mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }

        if (mBaseHandler != null) {
            // A null token removes every pending message and callback on this handler.
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceStat) {
        super.onSuccessfulCreate(savedInstanceStat);
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject dataJson, int nRequestID, int nParam1, int nParam2, int nParam3, int nParam4, int nInstanceID) {
        // Returns true for every message unless a subclass overrides it.
        return true;
    }

    @Override
    public void onDataPush(JSONObject dataJson, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onDataRepReturn(JSONObject dataJson, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataAllReturn(JSONObject dataJson, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jInputJson, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onModuleCurrentStatus(Bundle b, JSONObject dataJson, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject dataJson, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
    }

    /**
     * submit captures any exception thrown by the callable inside the returned Future instead of
     * throwing it on the pool thread.
     */
    public <T> Future<T> post(Callable<T> call) {
        return workerThread.submit(call);
    }

    /**
     * use onOtherMsgReceived to receive
     */
    public void sendMsg(int what, Object obj) {
        // Messages are silently dropped before onCreate and after onDestroy, when the handler is
        // null.
        if (mBaseHandler == null) return;
        mBaseHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * execute returns nothing, so exceptions thrown by the runnable are not reported back to the
     * caller.
     */
    public void post(Runnable run) {
        this.workerThread.execute(run);
    }

    /**
     * Subclasses override this to change all three IDs set in onCreate.
     */
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN;
    }
}
