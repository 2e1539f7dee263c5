/*
 * Fans out trade-data messages from the Android message loop to a list of registered listeners.
 * handleMessage reads the request fields from the message Bundle and drops messages the base-class
 * pre-check rejects. For the trade module it also drops messages whose reservId is not the current
 * account. Every listener then gets a veto through onPreProcessMsg, and the message type picks
 * which listener callback receives the data. The add and remove methods change that list by
 * position or by identity, and list order decides who gets the veto first.
 */
package com.galrero.fenrira.trade.tradedetailpages.utils;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;

public class TradeDetailHandler extends PbHandler {
    /**
     * A copy-on-write list lets a listener add or remove listeners while handleMessage is looping:
     * the loop walks a snapshot, so it never throws ConcurrentModificationException. Changes show
     * up from the next message on. Null entries can get in through the indexed add, which is why
     * every loop skips nulls.
     */
    private final List<OnHandlerMsgListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are not filtered, so the same listener added twice gets every callback twice; use
     * contains to check first.
     */
    public void addOnMsgListeners(OnHandlerMsgListener... listeners) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        Collections.addAll(this.listeners, listeners);
    }

    public boolean contains(OnHandlerMsgListener listener) {
        return listeners.contains(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        // preHandleMessage comes from PbHandler; when it returns false the message reaches no
        // listener at all.
        if (!preHandleMessage(msg)) {
            return;
        }
        final int reqNo = data.getInt("requestNO");
        final int mid = data.getInt("moduleId");
        final int reservId = data.getInt("reservId");
        final int functionNo = data.getInt("functionNO");
        // The value read under the "size" key is what listeners receive as status.
        final int status = data.getInt("size");
        final JSONObject jData = (JSONObject) data.getSerializable("jData");
        // The result code is field "1" of jData, converted with PbSTD.StringToInt; when jData is
        // null the string "0" is converted instead.
        final int resultNo = PbSTD.StringToInt(null != jData ? jData.getAsString("1") : "0");

        // 模块90002是通过账号判断的
        if (mid == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            // A trade-module message whose reservId differs from PbJYDataManager's current cid is
            // dropped before any listener sees it.
            if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
        }

        for (OnHandlerMsgListener listener : listeners) {
            if (listener != null) {
                // A single false from any listener aborts the whole message, including listeners
                // later in the list. Listeners earlier in the list have already run their
                // pre-process step by then, so insertion order matters.
                if (!listener.onPreProcessMsg(jData, mid, reservId, functionNo, status,
                        reqNo, resultNo)) {
                    return;
                }
            }
        }

        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                for (OnHandlerMsgListener l : listeners) {
                    if (l != null) {
                        l.onDataAllReturn(jData, mid, reservId, functionNo, status, reqNo, resultNo);
                    }
                }
                break;

            case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                for (OnHandlerMsgListener l : listeners) {
                    if (l != null) {
                        l.onDataRepReturn(jData, mid, reservId, functionNo, status, reqNo, resultNo);
                    }
                }
                break;

            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                for (OnHandlerMsgListener l : listeners) {
                    if (l != null) {
                        l.onDataPush(jData, mid, reservId, functionNo, status, reqNo, resultNo);
                    }
                }
                break;

            case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                for (OnHandlerMsgListener l : listeners) {
                    if (l != null) {
                        // Only the module-status callback also gets the raw Bundle, for keys not
                        // unpacked above.
                        l.onModuleCurrentStatus(data, jData, mid, reservId, functionNo, status, reqNo, resultNo);
                    }
                }
                break;
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                for (OnHandlerMsgListener l : listeners) {
                    if (l != null) {
                        l.onDataTimeOut(jData, mid, reservId, functionNo, status,
                                reqNo, resultNo);
                    }
                }
                break;
            // Any other message type goes to onOtherMsgReceived with the original Message, so
            // listeners can read msg.what themselves.
            default:
                for (OnHandlerMsgListener l : listeners) {
                    if (l != null) {
                        l.onOtherMsgReceived(msg, jData, mid, reservId, functionNo, status,
                                reqNo, resultNo);
                    }
                }
                break;
        }
    }

    public void removeAllMsgListeners() {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        listeners.clear();
    }

    /**
     * Out-of-range indexes are clamped rather than thrown. With 3 listeners, index 5 removes
     * position 2 and index -1 removes position 0.
     */
    public void removeMsgListeners(int index) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        if (index > listeners.size() - 1) {
            listeners.remove(listeners.size() - 1);
        } else if (index < 0) {
            listeners.remove(0);
        } else {
            listeners.remove(index);
        }
    }

    public void addOnMsgListeners(OnHandlerMsgListener listener, int index) {
        // On an empty list the index is ignored and the listener simply becomes the only entry.
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            listeners.add(listener);
            return;
        }
        if (index < 0) {
            listeners.add(0, listener);
        } else if (index > listeners.size() - 1) {
            listeners.add(listener);
        } else {
            listeners.add(index, listener);
        }
    }

    public void removeMsgListeners(OnHandlerMsgListener... listeners) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            return;
        }
        for (OnHandlerMsgListener listener : listeners) {
            // The list's remove(Object) drops only the first matching entry, so a listener
            // registered twice stays registered once.
            this.listeners.remove(listener);
        }
    }
}
