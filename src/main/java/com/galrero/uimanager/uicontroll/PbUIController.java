/*
 * Central dispatcher between the data layer and registered pages. Outgoing data commands are
 * sorted into three queues handed to a PbDataLoopThread, and page-jump commands go into a queue
 * drained by a PbUILoopThread. Incoming results reach the notify methods either directly or as
 * messages on mHandler, which unpacks the Bundle on the main thread and calls the same notify
 * methods. Each notify method picks one listener, falling back from receiver page to top page to
 * default listener, and also notifies the start-up listener. Page ids given to regUIListener serve
 * both as receiver keys for data and as target keys for page jumps.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class PbUIController {
    // 最上层的页面Key
    private int topPageId;
    // 页面的管理者
    private PbUILoopThread uiLoopThread;
    // 所有注册的页面，key是页面id,value是页面回掉接口
    private HashMap<Integer, PbUIListener> uiListeners;
    // App启动的公共接口
    private PbUIListener startUpListener;
    /**
     * Anonymous listener with no handler registered in this class, used when neither the receiver
     * nor the top page has a handler. Anything routed to it is sent only if some caller registers
     * a handler on it.
     */
    private PbUIListener defaultListener;
    // 页面命令队列
    private PbUILoopQueue uiLoopQueue;

    // 数据被注册的管理者。下发
    private PbDataLoopThread dataLoopThread;
    // 数据下发队列。用以缓冲数据下发。
    private PbDataLoopQueue dataLoopQueue;
    /**
     * Receives push commands only, passed to the data thread as a queue separate from ordinary
     * requests.
     */
    private PbDataLoopQueue dataPushLoopQueue;
    /**
     * Receives only commands for the trade module, keeping them apart from other modules'
     * requests.
     */
    private PbDataLoopQueue specialDataLoopQueue;

    /**
     * Builds the queues and worker objects but starts no thread; startLoop must be called before
     * queued commands are processed.
     */
    public PbUIController() {
        uiListeners = new HashMap<Integer, PbUIListener>();
        uiLoopQueue = new PbUILoopQueue();
        // 页面跳转线程
        uiLoopThread = new PbUILoopThread(uiLoopQueue);

        dataLoopQueue = new PbDataLoopQueue();
        dataPushLoopQueue = new PbDataLoopQueue();
        specialDataLoopQueue = new PbDataLoopQueue();
        // mHandler is an instance field initializer, so it has already run when this constructor
        // body passes it on, even though it is declared further down.
        dataLoopThread = new PbDataLoopThread(dataLoopQueue,dataPushLoopQueue,specialDataLoopQueue,mHandler);

        defaultListener = new PbUIListener() {};
    }

    public void addDataCommand(PbDataCommand command){
    	// Example: a command whose mModuleID is the trade module id goes to specialDataLoopQueue;
    	// a command from any other module goes to dataLoopQueue.
    	if(command.mModuleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE){
        	specialDataLoopQueue.enqueue(command);	
        }else{
        	dataLoopQueue.enqueue(command);
        }
    }
    
    public void addDataPushCommand(PbDataCommand command){
        dataPushLoopQueue.enqueue(command);
    }

    public void execUICommand(PbUICommand command) {
        // Only enqueues. The jump happens later on the UI loop thread, and only if the command's
        // target key was registered through regUIListener.
        uiLoopQueue.enqueue(command);
    }

    public PbUIListener getDefaultListener() {
        return defaultListener;
    }

    /**
     * Created lazily, so callers always get a non-null listener. After removeStartUpListner, the
     * next call makes a fresh listener with no handler.
     */
    public PbUIListener getStartUpListener() {
        if (startUpListener == null) {
            startUpListener = new PbUIListener() {};
        }
        return startUpListener;
    }

    public int getTopPageId() {
        return topPageId;
    }

    /**
     * Returns null when no listener is registered under topPageId, which is 0 until registerTop is
     * called.
     */
    public PbUIListener getTopUIListener() {
        return uiListeners.get(topPageId);
    }

    public PbUIListener getUIListener(int uiId) {
        return uiListeners.get(uiId);
    }

    public void notifyDataAllReturn(final int ModuleID, final int Reservid,
                                    final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo,
                                    final long nErrorcode, final int nIsLastPack, final int nSize, final JSONObject jData) {
        // Routing example: if hRecv 5 is registered with a handler, that listener gets the result.
        // If 5 is not registered, or the function is the query-file function, the top page gets it
        // instead. If the chosen listener is null or has no handler, the default listener gets it.
        PbUIListener uiListener = getUIListener(hRecv);
        if(uiListener == null || isSpecialFunction(nFunctionNo)){
            uiListener = getTopUIListener();
        }
        if (uiListener == null || uiListener.getHandler() == null) {
            uiListener = getDefaultListener();
        }
        if (uiListener != null) {
            uiListener.notifyDataAllReturn(ModuleID, Reservid,
                    hOwner, hRecv, nReqNo,nFunctionNo,nErrorcode,nIsLastPack,nSize,jData);
        }
        // The start-up listener receives every result in addition to the routed listener, so one
        // result can reach two listeners.
        PbUIListener startUI = getStartUpListener();
        if (startUI != null) {
            startUI.notifyDataAllReturn(ModuleID, Reservid,
                    hOwner, hRecv, nReqNo,nFunctionNo,nErrorcode,nIsLastPack,nSize,jData);
        }
    }

    //推送函数
    public void notifyDataPush(final int ModuleID, final int Reservid,
                               final int nFunctionNo, final int nSize, final JSONObject jData) {
        // Pushes have no receiver id, so routing starts at the top page and falls back to the
        // default listener.
        PbUIListener uiListener = getTopUIListener();
        if (uiListener == null || uiListener.getHandler() == null) {
            uiListener = getDefaultListener();
        }
        if (uiListener != null) {
            uiListener.notifyDataPush(ModuleID, Reservid,
                    nFunctionNo,nSize,jData);
        }
        PbUIListener startUI = getStartUpListener();
        if (startUI != null) {
            startUI.notifyDataPush(ModuleID, Reservid,
                    nFunctionNo,nSize,jData);
        }
    }

    //分帧函数
    public void notifyDataRepReturn(final int ModuleID, final int Reservid,
                                    final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo,
                                    final int nAllFrame, final int nCurFrame, final int nSize, final JSONObject jData) {
        // Unlike notifyDataAllReturn, frame results go to the receiver even for the query-file
        // function. Only a missing receiver sends them to the top page.
        PbUIListener uiListener = getUIListener(hRecv);
        if (uiListener == null) {
            uiListener = getTopUIListener();
        }
        if (uiListener == null || uiListener.getHandler() == null) {
            uiListener = getDefaultListener();
        }
        if (uiListener != null) {
            uiListener.notifyDataRepReturn(ModuleID, Reservid,
                    hOwner, hRecv, nReqNo, nFunctionNo, nAllFrame, nCurFrame, nSize, jData);
        }
        PbUIListener startUI = getStartUpListener();
        if (startUI != null) {
            startUI.notifyDataRepReturn(ModuleID, Reservid,
                    hOwner, hRecv, nReqNo, nFunctionNo, nAllFrame, nCurFrame, nSize, jData);
        }
    }

    public void notifyDataTimeOut(final int ModuleID, final int Reservid,
                                  final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo) {
        // Timeouts route like frame results: receiver, then top page, then default listener.
        PbUIListener uiListener = getUIListener(hRecv);
        if (uiListener == null) {
            uiListener = getTopUIListener();
        }
        if (uiListener == null || uiListener.getHandler() == null) {
            uiListener = getDefaultListener();
        }
        if (uiListener != null) {
            uiListener.notifyDataTimeOut(ModuleID, Reservid,
                    hOwner, hRecv, nReqNo, nFunctionNo);
        }
        PbUIListener startUI = getStartUpListener();
        if (startUI != null) {
            startUI.notifyDataTimeOut(ModuleID, Reservid,
                    hOwner, hRecv, nReqNo, nFunctionNo);
        }
    }

    /**
     * Used for messages whose code is passed in as FunctionId; the listener re-sends them under
     * that same code.
     */
    public void notifyLocalMsg(final int FunctionId, final int ModuleID,
                               final int Reservid, final int nStatus, final int nSize,
                               final JSONObject jData) {
        PbUIListener uiListener = getTopUIListener();
        if (uiListener == null || uiListener.getHandler() == null) {
            uiListener = getDefaultListener();
        }
        if (uiListener != null) {
            uiListener.notifyLocalMsg(FunctionId, ModuleID,
                    Reservid, nStatus, nSize,jData);
        }
        PbUIListener startUI = getStartUpListener();
        if (startUI != null) {
            startUI.notifyLocalMsg(FunctionId, ModuleID,
                    Reservid, nStatus, nSize,jData);
        }
    }

    public void notifyModulCurStatus(final int ModuleID, final int Reservid,
                                     final int nStatus, final int nSize,
                                     final JSONObject jData) {
        // Status changes are not tied to a request, so they go to the top page or, when it has no
        // handler, to the default listener.
        PbUIListener uiListener = getTopUIListener();
        if (uiListener == null || uiListener.getHandler() == null) {
            uiListener = getDefaultListener();
        }
        if (uiListener != null) {
            uiListener.notifyModulCurStatus(ModuleID, Reservid,
                    nStatus, nSize,jData);
        }
        PbUIListener startUI = getStartUpListener();
        if (startUI != null) {
            startUI.notifyModulCurStatus(ModuleID, Reservid,
                    nStatus, nSize,jData);
        }
    }

    /**
     * One id serves two maps: results whose hRecv equals uiId reach listener, and page commands
     * with that target key launch cls.
     */
    public void regUIListener(int uiId, Class<?> cls, PbUIListener listener) {
        uiListeners.put(uiId, listener);
        uiLoopThread.addMap(uiId, cls);
    }

    public void registerTop(int uiId) {
        topPageId = uiId;
    }

    /**
     * Only clears the field; getStartUpListener recreates one on its next call, and every notify
     * method makes that call.
     */
    public void removeStartUpListner() {
        startUpListener = null;
    }

    /**
     * With bOnlyUi true only the page-jump thread is started; the data loop thread is not.
     */
    public void startLoop(boolean bOnlyUi) {
        if (bOnlyUi) {
            uiLoopThread.start();
        } else {
            uiLoopThread.start();
            dataLoopThread.start();
        }
    }


    /**
     * PbUILoopThread.stop also clears its id-to-class map, so pages must be registered again
     * before their jumps work after a restart.
     */
    public void stopLoop() {
        uiLoopThread.stop();
        dataLoopThread.stop();
    }

    /**
     * Removes the id from both the data routing map and the page-jump map.
     */
    public void unregUIListener(int uiId) {
        uiListeners.remove(uiId);
        uiLoopThread.removeMap(uiId);
    }

    // 定义UI消息监听接口
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the handler is bound to the main looper. Each case reads
        // the keys PbUIListener wrote and calls the matching notify method of this controller,
        // which routes the data to a listener.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    Bundle data = msg.getData();
                    // These defaults apply only when the message has no Bundle. A Bundle missing a
                    // key yields 0 from getInt and null from get.
                    int moduleID = -1;
                    int Reservid = -1;
                    int owner = -1;
                    int recver = -1;
                    int requestNO = -1;
                    int functionNO = -1;
                    long errorCode = 0;
                    int isLastPack = -1;
                    int size = 0;
                    JSONObject jData = null;
                    if(data != null){
                        moduleID = data.getInt("moduleId");
                        Reservid = data.getInt("reservId");
                        owner = data.getInt("owner");
                        recver = data.getInt("recver");
                        requestNO = data.getInt("requestNO");
                        functionNO = data.getInt("functionNO");
                        errorCode = data.getLong("errorCode");
                        isLastPack = data.getInt("isLastPack");
                        size = data.getInt("size");
                        // The payload was stored with putSerializable and may be absent, in which
                        // case jData stays null.
                        jData = (JSONObject) data.get("jData");
                    }
                    notifyDataAllReturn(moduleID, Reservid,
                            owner, recver, requestNO, functionNO, errorCode, isLastPack, size, jData);
                    break;
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:    //分帧数据返回
                    Bundle data1 = msg.getData();
                    // Variables declared in the first case are in scope for the whole switch, so
                    // later cases reset them rather than redeclare them.
                    moduleID = -1;
                    Reservid = -1;
                    owner = -1;
                    recver = -1;
                    requestNO = -1;
                    functionNO = -1;
                    int allFrame = -1;
                    int curFrame = -1;
                    size = 0;
                    jData = null;
                    if(data1 != null){
                        moduleID = data1.getInt("moduleId");
                        Reservid = data1.getInt("reservId");
                        owner = data1.getInt("owner");
                        recver = data1.getInt("recver");
                        requestNO = data1.getInt("requestNO");
                        functionNO = data1.getInt("functionNO");
                        // PbDataLoopThread.handleHqProgress stores allFrame with putInt.
                        allFrame = data1.getInt("allFrame");
                        curFrame = data1.getInt("currentFrame");
                        size = data1.getInt("size");
                        jData = (JSONObject) data1.get("jData");
                    }
                    notifyDataRepReturn(moduleID, Reservid,
                            owner, recver, requestNO, functionNO, allFrame, curFrame, size, jData);
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    Bundle data2 = msg.getData();
                    moduleID = -1;
                    Reservid = -1;
                    functionNO = -1;
                    size = 0;
                    jData = null;
                    if(data2 != null){
                        moduleID = data2.getInt("moduleId");
                        Reservid = data2.getInt("reservId");
                        functionNO = data2.getInt("functionNO");
                        size = data2.getInt("size");
                        jData = (JSONObject) data2.get("jData");
                    }
                    notifyDataPush(moduleID, Reservid,functionNO,size,jData);
                    break;

                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    Bundle data3 = msg.getData();
                    moduleID = -1;
                    Reservid = -1;
                    owner = -1;
                    recver = -1;
                    requestNO = -1;
                    functionNO = -1;
                    if(data3 != null){
                        moduleID = data3.getInt("moduleId");
                        Reservid = data3.getInt("reservId");
                        owner = data3.getInt("owner");
                        recver = data3.getInt("recver");
                        requestNO = data3.getInt("requestNO");
                        functionNO = data3.getInt("functionNO");
                    }
                    notifyDataTimeOut(moduleID, Reservid,owner,recver,requestNO,functionNO);
                    break;
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: // 模块连接状态
                    Bundle value = msg.getData();
                    moduleID = -1;
                    Reservid = -1;
                    // Declared here and reused by the token case below.
                    int status = -1;
                    size = 0;
                    jData = null;
                    if(value != null){
                        moduleID = value.getInt("moduleId");
                        Reservid = value.getInt("reservId");
                        status = value.getInt("status");
                        size = value.getInt("size");
                        jData = (JSONObject) value.get("jData");
                    }
                    notifyModulCurStatus(moduleID, Reservid, status,size,jData);
                    break;

                case PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN:
                    Bundle msgBundle = msg.getData();
                    moduleID = -1;
                    Reservid = -1;
                    status = -1;
                    size = 0;
                    jData = null;
                    if(msgBundle != null){
                        moduleID = msgBundle.getInt("moduleId");
                        Reservid = msgBundle.getInt("reservId");
                        status = msgBundle.getInt("status");
                        size = msgBundle.getInt("size");
                        jData = (JSONObject) msgBundle.get("jData");
                    }
                    // The message code itself is forwarded as FunctionId, so the receiving
                    // listener posts a message with the same what value.
                    notifyLocalMsg(msg.what, moduleID, Reservid,
                            status, size, jData);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
    * @brief 判断该接口的返回是否总是交给最上层页面处理
    * @param functionNO 接口号
    * @return  是否交给最上层页面
    */
    private boolean isSpecialFunction(int functionNO) {
        boolean bRet = false;
        switch (functionNO) {
            // Only the query-file function counts as special; every other function number returns
            // false.
            case PbHQModuleDef.HQFN_QUERYFILE:
                bRet = true;
                break;
            default:
                break;
        }
        return bRet;
    }
}
