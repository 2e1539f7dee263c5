/*
 * Singleton Java facade over the native general service. Every method forwards its arguments
 * unchanged to NativePbGeneralService and returns the native result, so return codes and buffer
 * contents are defined on the native side.
 */
package com.galrero.generalmodule;

@SuppressWarnings("unused")
public class PbGeneralService {
    //jni层交互
    public NativePbGeneralService nativeService = null;
    public static PbGeneralService instance;

    public PbGeneralService() {
        nativeService = new NativePbGeneralService();
    }

    public static PbGeneralService getInstance() {
        // Created on the first call. PbGeneralModule.start() and getNativeServicePtr() obtain the
        // service through here.
        if (instance == null) {
            instance = new PbGeneralService();
        }
        return instance;
    }

    //获取模块名称
    public String GetModulName() {
        return nativeService.GetModulName();
    }

    //模块状态取得
    public int GetRunStatus() {
        return nativeService.GetRunStatus();
    }

    //发送异步请求
    public int PBGPSendAsyncRequest(int iMsgId, int iSeqNo, int iErrCode, String strData, int iDataLen) {
        return nativeService.PBGPSendAsyncRequest(iMsgId, iSeqNo, iErrCode, strData, iDataLen);
    }

    //发送同步请求
    public int PBGPSendSyncRequest(int iSeqNo, String strData, int iDataLen) {
        return nativeService.PBGPSendSyncRequest(iSeqNo, strData, iDataLen);
    }

    //读取同步响应
    public int PBGPReadSyncResponse(int iSeqNo, byte[] ppBuffer, int BufSize) {
        // The caller supplies the buffer and its capacity, and both go to native code as given.
        return nativeService.PBGPReadSyncResponse(iSeqNo, ppBuffer, BufSize);
    }

    //激活会话
    public int PBGPActiveSession() {
        return nativeService.PBGPActiveSession();
    }

    //设置会话信息
    public int PBGPSetSessionInfo(String strSessionInfo) {
        return nativeService.PBGPSetSessionInfo(strSessionInfo);
    }

    public long getNativeServicePtr() {
        // Reads the pointer field of the wrapper created in the constructor.
        return nativeService.getNativeGeneralServicePtr();
    }


    //初始化
    public int Init() {
        return nativeService.Init();
    }

    //获得版本号
    public int GetVersion() {
        return nativeService.GetVersion();
    }
}
