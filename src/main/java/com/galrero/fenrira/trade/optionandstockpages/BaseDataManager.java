/*
 * Base class for data managers that receive trade-detail messages. registerHandler stores a
 * TradeDetailHandler and adds this object to its message listeners, and unregisterHandler removes
 * it using the stored reference, so registerHandler must be called first. Every
 * OnHandlerMsgListener callback is empty by default, and onPreProcessMsg returns false, so
 * subclasses override only the callbacks they need.
 */
package com.galrero.fenrira.trade.optionandstockpages;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

public class BaseDataManager implements OnHandlerMsgListener {

    /**
     * Holds the handler from the most recent registerHandler call. Registering again without
     * unregistering leaves the earlier handler still holding this listener.
     */
    public TradeDetailHandler handler;

    public void registerHandler(TradeDetailHandler handler) {
        this.handler = handler;
        handler.addOnMsgListeners(this);
    }

    public void unregisterHandler() {
        handler.removeMsgListeners(this);
    }

    public interface OnDataProcessed {
        /**
         * Varargs lets each manager report any number and type of results through one method.
         */
        void onDataManagerProcessed(Object... vals);
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        return false;
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }


    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }
}
