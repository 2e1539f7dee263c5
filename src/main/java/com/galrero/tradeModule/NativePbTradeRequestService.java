/*
 * Declares the JNI entry points of the trade request service. Every method here is native and
 * returns an int status computed entirely outside Java, taking only primitives, Strings and byte
 * arrays. PbTradeRequestService holds one instance and forwards each of its WT calls to the method
 * of the same name, in a few cases deriving array lengths first. No method body exists in Java, so
 * a call made before a native library that provides these methods is loaded fails with
 * UnsatisfiedLinkError.
 */
package com.galrero.tradeModule;

/**
 * 交易请求服务封装
 */
public class NativePbTradeRequestService
{
    /**
     * Public 64-bit field; no Java code in this class reads or writes it, so its value depends
     * only on whoever assigns it.
     */
    public long mNativeTradeServicePtr;

    /**
     * Buffer and length arrive as separate arguments, and nothing on the Java side checks that
     * length matches buf.length.
     */
    public native int GetModulName(byte[] buf, int length);
    public native int GetVersion(byte[] buf, int length);
    public native int Init();
    /**
     * Cancel, check-active and clean calls identify work only by integer ids and serials; this
     * class keeps no state between calls.
     */
    public native int WTCancel(int nFID, int nRequestType, int nRequestID, String szParamSet);
    public native int WTCheckActive(int nFID, int requID, int mSerial);
    public native int WTCleanReq(int dwReqId);
    /**
     * The caller supplies both each array and its length. The wrapper in PbTradeRequestService
     * fills nBufLen from szBuffer's own length, but passes context_len exactly as its caller gave
     * it.
     */
    public native int WTConnectWithFunction(int nFID,
                                                           int type,
                                                           byte[] szBuffer,
                                                           int nBufLen,
                                                           String srv_addr,
                                                           int pubkey,
                                                           String logpath,
                                                           byte[] context,
                                                           int context_len);
    public native int WTConnectedRequest(int fun_id, int type, int request_id, int serial, String param, int len_param);
    /**
     * WTDecrypt and WTEncrypt mirror each other: each takes two arrays, each with its own explicit
     * length, in swapped order (encrypt first for WTDecrypt, clear first for WTEncrypt).
     */
    public native int WTDecrypt(int type, byte[] encrypt, int encrypt_len, byte[] clear, int clear_len);
    public native int WTEncrypt(int type, byte[] clear, int clear_len, byte[] encrypt, int encrypt_len);
    public native int WTEntrust(int nFID, int requID, int mserial, String cmdbuff);
    public native int WTGetEncryptPwd(int fun_id, byte[] szPass, int length);
    public native int WTGetLocalIp(int flag, byte[] buffer, int len);
    public native int WTGetLoginDetailInfo(int mIndex, int field_id, byte[] value);
    public native int WTGetLoginList(int fun_id, byte[] mValue);
    public native int WTIncreQueryFresh(int nFID, int requID, String szstk);
    public native int WTLoginOut(int dwReqID, int logout_type, int nRequestID);
    public native int WTLoginRe(int dwReqId, int type, byte[] buffer);
    public native int WTProceedLogin(int nFID, int nRequestID, String szParams);
    /**
     * Query calls come in pairs. The plain form sends a function id, request id, serial and
     * command string; the matching Re form takes a request id, a second id and a byte array.
     */
    public native int WTQuBargain(int nFID, int requID, int mserial, String cmdbuff);
    public native int WTQuBargainRe(int dwRequID, int request_id, byte[] mMessage);
    public native int WTQuEntrust(int nFID, int requID, int mserial, String cmdbuff);
    public native int WTQuEntrustRe(int dwRequID, int request_id, byte[] mMessage);
    public native int WTQuMoney(int nFID, int requID, int mserial, String cmdbuff);
    public native int WTQuMoneytRe(int dwRequID, int request_id, byte[] mMessage);
    public native int WTQuStock(int nFID, int requID, int mserial, String cmdbuff);
    public native int WTQuStockAcc(int nFID, int requID, int mserial, String szStockCode);
    public native int WTQuStockAccRe(int dwRequID, int request_id, byte[] mMessage);
    public native int WTQuStockBuy(int nFID, int requID, int mserial, String cmdbuff);
    public native int WTQuStockBuyRe(int dwRequID, int request_id, byte[] mMessage);
    public native int WTQuStockRe(int dwRequID, int request_id, byte[] mMessage);
    /**
     * WTRequest is the general form with an extra req_type. WTRequest6018 drops both serial and
     * type, taking only the function id, request id and command string.
     */
    public native int WTRequest(int nFID, int requID, int mserial, int req_type, String cmdbuff);
    public native int WTRequest6018(int nFID, int requID, String cmdbuff);
    public native int WTRequestRe(int dwReqID, int req_type, int serial, byte[] szbuff);
    public native int WTSetPubKey(int fun_id,  byte[] pub_key_buf, int keylen);
    public native int WTSynFlash(int nFID, int requID, String szstk);
    /**
     * The first four byte arrays, up to szFingerCode, are each followed by an int length, and the
     * wrapper computes those four from the arrays themselves. Its remaining arguments pass
     * straight through.
     */
    public native int WTUserLogin(int nFID, int nRequestID,
                                                   byte[] bFuncMenu,
                                                   int dwUserLeng,
                                                   byte[] szPswd,
                                                   int dwPwdLeng,
                                                   byte[] szEquipmentCode,
                                                   int dwCodeLeng,
                                                   byte[] szFingerCode,
                                                   int dwFingerLeng,
                                                   int dwAppShareLeng,
                                                   String szBranch,
                                                   byte[] bAppguid,
                                                   int dwFibnalLeng);
    public native int WTUserReLogin(int dwReqID, int nFID, int request_id, String szRelogin, byte[] share, int share_len);

}
