/*
 * Ties pages into the UI manager's listener registry by page id. onPageShow finds the listener for
 * the page, or creates and registers an empty one, attaches a new message handler to it, then
 * marks the page as top. onPageHide detaches the handler from an existing listener and returns
 * quietly for an id with no listener. Each show builds a fresh handler, so hide and show should
 * stay paired for the same id.
 */
package com.galrero.fenrira.sdk.option;

import app.hq.callback.ReferenceMessageSender;

import android.os.Bundle;
import android.os.Message;

import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

public class PbPageRegister
{
    public void onPageHide(int pageId)
    {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(pageId);
        if(uiListener==null)
        {
            return;
        }
        uiListener.unRegHandler();
    }

    public void onPageShow(int pageId,Class pageClass)
    {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(pageId);
        if(uiListener==null)
        {
            // Created only on the first show of a page id; later shows reuse the registered
            // listener.
            uiListener = new PbUIListener(){};
            PbUIManager.getInstance().regUIListener(pageId,pageClass,uiListener);
        }
        ReferencePbHandler pbHandler = new ReferencePbHandler(new ReferenceHandlerInterface() {
            @Override
            public void onOriginalMsg(Message message) {
                // Only raw messages are acted on: they are forwarded through
                // ReferenceMessageSender, and every other callback below ignores its data.
                ReferenceMessageSender.sendMessage(this, message);
            }

            @Override
            public void onOtherMessage(int messageType, Bundle data) {

            }

            @Override
            public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
            }

            @Override
            public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
            }

            @Override
            public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorCode, int nCurNo, JSONObject jData) {
            }
        }){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // The handler is attached before registerTop, so the page is marked top only once it can
        // receive messages.
        uiListener.regHandler(pbHandler);
        PbUIManager.getInstance().registerTop(pageId);
    }
}
