/*
 * JNI binding for the native general service. Each native method calls straight into the core, and
 * the pointer field holds the handle the JNI layer keeps for it.
 */
package com.galrero.generalmodule;

public class NativePbGeneralService {
    //和C/C++核心交互的接口指针，由JNI模块维护(内部结构在本地模块中)
    public long mNativeGeneralServicePtr;
    /**
     * A plain read of the JNI-maintained field; it is 0 unless native code has written it.
     */
    public long getNativeGeneralServicePtr() {
        return mNativeGeneralServicePtr;
    }

    //平台模块初始化
    public native int Init();
    //获取版本信息
    public native int GetVersion();

    //获取模块名称
    public native String GetModulName();
    //模块状态取得
    public native int GetRunStatus();

    //发送异步请求
    public native int PBGPSendAsyncRequest(int iMsgId, int iSeqNo, int iErrCode, String strData, int iDataLen);
    //发送同步请求
    public native int PBGPSendSyncRequest(int iSeqNo, String strData, int iDataLen);
    //读取同步响应
    public native int PBGPReadSyncResponse(int iSeqNo, byte[] ppBuffer, int BufSize);
    //激活会话
    public native int PBGPActiveSession();

    //设置会话信息
    public native int PBGPSetSessionInfo(String strSessionInfo);
}
