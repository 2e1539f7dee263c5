/*
 * Base class that pages extend to receive data-layer events. A page supplies a Handler through
 * regHandler, and each notify method packs its arguments into a Bundle under fixed keys and sends
 * it to that handler with a message code from PbUIMsgDef. The receiver must unpack the same keys,
 * as PbUIController.mHandler does. With no handler registered, no notify method sends anything.
 * None of the notify methods is abstract, so subclasses may override any of them.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import net.minidev.json.JSONObject;

/**
 * 所有前端实现，通过注册该callback进行消息响应
 */
public abstract class PbUIListener {
    /**
     * Public, so it can also be set directly without regHandler; null means notifications are
     * dropped.
     */
    public Handler mHandler;

    public PbUIListener() {
    }

    /**
     * Returns mHandler as is, or null when none is registered. PbUIController treats a null
     * handler as a reason to fall back to another listener.
     */
    public Handler getHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        return null;
    }

    /**
     * UI层提供接口，定义了PBMsg的回掉
     *
     * @param ModuleID   模块ID。消息的发送模块号
     * @param Reservid   预留字段
     * @param hOwner     消息的发送者。唯一ID
     * @param hRecv      消息的接受者。唯一ID
     * @param nReqNo     消息唯一序列号
     * @param nFunctionNo 功能（接口）号
     * @param nErrorcode 错误号
     * @param nIsLastPack 是否最后一个包
     * @param nSize       jData的长度
     * @param jData       数据包
     **/
    public void notifyDataAllReturn(final int ModuleID, final int Reservid,
                                    final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo,
                                    final long nErrorcode, final int nIsLastPack, final int nSize, final JSONObject jData) {
        // Read once into a local, so the same handler is used to obtain and to send the message
        // even if unRegHandler runs in between.
        Handler handler = getHandler();
        if (handler != null) {
            // obtainMessage takes a recycled Message already targeted at this handler.
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;
            Bundle data = new Bundle();
            data.putInt("moduleId", ModuleID);
            data.putInt("reservId", Reservid);
            data.putInt("owner", hOwner);
            data.putInt("recver", hRecv);
            data.putInt("requestNO", nReqNo);
            data.putInt("functionNO", nFunctionNo);
            // The error code is a long, so it is the one value here stored with putLong; readers
            // must use getLong.
            data.putLong("errorCode", nErrorcode);
            data.putInt("isLastPack", nIsLastPack);
            data.putInt("size", nSize);
            if(jData != null){
                // JSONObject is stored as a Serializable and only when present, so a null payload
                // leaves the key absent.
                data.putSerializable("jData", jData);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        } else {
            // Only this method logs a dropped message; the other notify methods drop silently.
            PbLog.d("PBJSD", " handler is null. data:");
        }
    }

    /**
     * UI层提供接口，定义了PBMsg的回掉
     *
     * @param ModuleID    模块ID。消息的发送模块号
     * @param Reservid    预留字段
     * @param nFunctionNo 功能（接口）号
     * @param nSize       jData的长度
     * @param jData       数据包
     **/

    public void notifyDataPush(final int ModuleID, final int Reservid,
                                    final int nFunctionNo, final int nSize, final JSONObject jData) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // Pushes carry only module, reserve id, function, size and payload, with no owner,
            // receiver or request number.
            msg.what = PbUIMsgDef.MSG_UI_DATA_PUSH;
            Bundle data = new Bundle();
            data.putInt("moduleId", ModuleID);
            data.putInt("reservId", Reservid);
            data.putInt("functionNO", nFunctionNo);
            data.putInt("size", nSize);
            if(jData != null){
                data.putSerializable("jData", jData);
            }
            msg.setData(data);
            // sendMessage enqueues on the handler's looper, so the page handles the push on that
            // thread, not the caller's.
            handler.sendMessage(msg);
        }
    }


    /**
     * UI层提供接口，定义了PBMsg的回掉
     *
     * @param ModuleID   模块ID。消息的发送模块号
     * @param Reservid   预留字段
     * @param hOwner     消息的发送者。唯一ID
     * @param hRecv      消息的接受者。唯一ID
     * @param nReqNo     消息唯一序列号
     * @param nFunctionNo 功能（接口）号
     * @param nAllFrame  总帧数
     * @param nCurFrame  当前帧
     * @param nSize       jData的长度
     * @param jData       数据包
     **/

    public void notifyDataRepReturn(final int ModuleID, final int Reservid,
                                     final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo,
                                     final int nAllFrame, final int nCurFrame, final int nSize, final JSONObject jData) {
        // Packs the frame total and frame index alongside the request identifiers, so the page can
        // tell which part of a multi-frame reply this is.
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_REP_RETURN;
            Bundle data = new Bundle();
            data.putInt("moduleId", ModuleID);
            data.putInt("reservId", Reservid);
            data.putInt("owner", hOwner);
            data.putInt("recver", hRecv);
            data.putInt("requestNO", nReqNo);
            data.putInt("functionNO", nFunctionNo);
            data.putLong("allFrame", nAllFrame);
            data.putInt("currentFrame", nCurFrame);
            data.putInt("size", nSize);
            if(jData != null){
                data.putSerializable("jData", jData);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * UI层提供接口，定义了PBMsg的回掉
     *
     * @param ModuleID    模块ID。消息的发送模块号
     * @param Reservid    预留字段
     * @param hOwner      消息的发送者。唯一ID
     * @param hRecv       消息的接受者。唯一ID
     * @param nReqNo      消息唯一序列号
     * @param nFunctionNo 功能（接口）号
     **/

    public void notifyDataTimeOut(final int ModuleID, final int Reservid,
                                        final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // No payload or size is sent for timeouts.
            msg.what = PbUIMsgDef.MSG_UI_DATA_TIME_OUT;
            Bundle data = new Bundle();
            data.putInt("moduleId", ModuleID);
            data.putInt("reservId", Reservid);
            data.putInt("owner", hOwner);
            data.putInt("recver", hRecv);
            data.putInt("requestNO", nReqNo);
            data.putInt("functionNO", nFunctionNo);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * UI层提供接口，定义了PBMsg的回掉
     *
     * @param FunctionId 消息类型
     * @param ModuleID   模块ID。消息的发送模块号
     * @param Reservid   预留字段
     * @param nStatus 状态
     * @param nSize       jData的长度
     * @param jData       数据包
     **/

    public void notifyLocalMsg(final int FunctionId, final int ModuleID,
                               final int Reservid, final int nStatus, final int nSize, final JSONObject jData) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // The message code is the caller's FunctionId rather than a fixed constant, so one
            // method can deliver several kinds of local messages.
            msg.what = FunctionId;
            Bundle data = new Bundle();
            data.putInt("moduleId", ModuleID);
            data.putInt("reservId", Reservid);
            data.putInt("status", nStatus);
            data.putInt("size", nSize);
            if(jData != null){
                data.putSerializable("jData", jData);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * UI层提供接口，定义了PBMsg的回掉
     *
     * @param ModuleID   模块ID。消息的发送模块号
     * @param Reservid   预留字段
     * @param nStatus 状态
     * @param nSize       jData的长度
     * @param jData       数据包
     **/

    public void notifyModulCurStatus(final int ModuleID, final int Reservid,
                                     final int nStatus, final int nSize, final JSONObject jData) {
        Handler handler = getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // Uses the same keys as notifyLocalMsg but a fixed status message code.
            msg.what = PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;
            Bundle data = new Bundle();
            data.putInt("moduleId", ModuleID);
            data.putInt("reservId", Reservid);
            data.putInt("status", nStatus);
            data.putInt("size", nSize);
            if(jData != null){
                data.putSerializable("jData", jData);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaces any handler already set; the last registration wins.
     */
    public void regHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * After this, notify calls send nothing until regHandler is called again.
     */
    public void unRegHandler() {
        mHandler = null;
    }
}
