/*
 * JNI peer of the YunTZ request service: all methods except the pointer getter are native, and
 * PbYunTZRequestService owns one instance and forwards calls to it.
 */
package com.galrero.yuntzmodule;

public class NativePbYunTZRequestService {
    /**
     * Read by getNativeYTZServicePtr; Java here never assigns it, so it is 0 unless native code
     * does.
     */
    public long mNativeYunTZServicePtr;

    public NativePbYunTZRequestService(){

    }

    public long getNativeYTZServicePtr() {
        return mNativeYunTZServicePtr;
    }

    public native String GetModulName();

    public native int GetVersion();

    public native int Init();

    public native int ReloadConfig();

    public native int GetRunStatus();

    public native int ModifyParam(String paramters);

    public native int IsServiceReady();

    // 预取数据

    public native int CheckActive();

    public native int DeleteProfileMsg(String paramters);

    /**
     * Methods that take a byte array also take a size argument, and the caller allocates and owns
     * the array.
     */
    public native int LoadMsgTypes(byte[] pSerialize, int nMaxSize);

    public native int LoadMsgsByType(byte[] pSerialize, int nMaxSize, int nMsgID, int minNumUsed);

    public native int GetMsgDetailById(int nMsgTypeID, int nMsgID, String paramters);

    public native int UpdateReaded(String paramters);

    public native int GetUnReadMsgCount();

    public native int GetUnReadMsgCountByType(int nMsgTypeID);

    public native int LoadUnReadPopMsgs(byte[] pSerialize, int nMaxSize, int nMinID, int nMaxCount);

    public native int LoadUnReadPopMsgsForce(byte[] pSerialize, int nMaxSize);

    public native int GetProFileMsg(byte[] pSerialize, int nMaxSize, String paramters);

    // 推送消息

    public native int PrivateSubscribeOrUnSubscribe(int nMsgTypeId, int nMsgTypeSubID, int bUnSubscribe, String nSubTypePBParam);
    
    public native int UpdateRing(int nMsgTypeId, int nMsgTypeSubID, int nRingId, String nWav);

    public native int OffLineMsgTypeStatus(int nMsgTypeId, int nMsgTypeSubID);

    /**
     * The wrapper fills nOpen from its nMsgTypeStatus argument, and it fills bUnSubscribe of
     * PrivateSubscribeOrUnSubscribe from nUnRegCode.
     */
    public native int OffLineMsgTypeOpenClose(int nMsgTypeId, int nMsgTypeSubID, int nOpen, boolean bForce);


}
