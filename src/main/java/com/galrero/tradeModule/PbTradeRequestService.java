/*
 * Java-facing facade over the native trade request service. A lazily created shared instance owns
 * one NativePbTradeRequestService, and each WT method forwards to it, returning the native int
 * status unchanged. Most wrappers pass arguments straight through. WTConnectWithFunction and
 * WTUserLogin compute native length arguments from array sizes, and a short WTConnectWithFunction
 * overload fills its trailing arguments with defaults. PbTradeModuleImpl.init passes this same
 * singleton to native code, so a value stored with setNative sits on the object native code was
 * given.
 */
package com.galrero.tradeModule;

public class PbTradeRequestService
{
    /**
     * Separate from nativeService.mNativeTradeServicePtr. Only setNative writes this field and
     * only getNativeServicePtr reads it.
     */
    private long nativeServicePtr;
    /**
     * There is one native wrapper per service object, and getInstance keeps a single service, so
     * every forwarded call in the program goes through this one object.
     */
    public NativePbTradeRequestService nativeService = new NativePbTradeRequestService()
    {
    };
    public static PbTradeRequestService instance;
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     * PbTradeModuleImpl.init also obtains it here, so module code and direct callers share it.
     */
    public static PbTradeRequestService getInstance()
    {
        if (instance == null) {
            instance = new PbTradeRequestService() {};
        }
        return instance;
    }


    /**
     * Buffer-and-length pairs are forwarded as given; length is not compared with buf.length here.
     */
    public int GetModulName(byte[] buf, int length)
    {
        return nativeService.GetModulName(buf, length);
    }

    public int GetVersion(byte[] buf, int length)
    {
        return nativeService.GetVersion(buf, length);
    }

    public int WTCancel(int nFID, int nRequestType, int nRequestID, String szParamSet)
    {
        return nativeService.WTCancel(nFID, nRequestType, nRequestID, szParamSet);
    }

    public int WTCheckActive(int nFID, int requID, int mSerial)
    {
        return nativeService.WTCheckActive(nFID, requID, mSerial);
    }

    public int WTCleanReq(int dwReqId)
    {
        return nativeService.WTCleanReq(dwReqId);
    }

    /**
     * 不带附加参数的形式（登录前按功能号发送的请求，如短信验证）：前五个参数同下，其余为空。
     */
    public int WTConnectWithFunction(int handle,
                                     int dw_client_group_id,
                                     byte[] client_name,
                                     String szTradeAddress,
                                     int dw_client_type)
    {
        // Delegates to the full overload, with the last three arguments set to an empty string, a
        // zero-length array and 0, so native code receives no context bytes.
        return WTConnectWithFunction(handle, dw_client_group_id, client_name, szTradeAddress, dw_client_type,
                "", new byte[0], 0);
    }

    public int WTConnectWithFunction(int handle,
                                     int dw_client_group_id,
                                     byte[] client_name,
                                     String szTradeAddress,
                                     int dw_client_type,
                                     String reserved,
                                     byte[] context,
                                     int context_len)
    {
        // nBufLen is taken from client_name.length, so a 12-byte name is sent with 12. A null
        // client_name throws NullPointerException before the native call is reached.
        return nativeService.WTConnectWithFunction(handle,
                dw_client_group_id,
                client_name,
                client_name.length,
                szTradeAddress,
                dw_client_type,
                reserved,
                context,
                context_len);
    }

    public int WTConnectedRequest(int fun_id, int type, int request_id, int serial, String param, int len_param)
    {
        return nativeService.WTConnectedRequest(fun_id, type, request_id, serial, param, len_param);
    }

    public int WTDecrypt(int type, byte[] encrypt, int encrypt_len, byte[] clear, int clear_len)
    {
        return nativeService.WTDecrypt(type, encrypt, encrypt_len, clear, clear_len);
    }

    public int WTEncrypt(int type, byte[] clear, int clear_len, byte[] encrypt, int encrypt_len)
    {
        return nativeService.WTEncrypt(type, clear, clear_len, encrypt, encrypt_len);
    }

    public int WTEntrust(int nFID, int requID, int mserial, String cmdbuff)
    {
        return nativeService.WTEntrust(nFID, requID, mserial, cmdbuff);
    }

    public int WTGetEncryptPwd(int nFID, byte[] szPass, int nMaxPassLen)
    {
        return nativeService.WTGetEncryptPwd(nFID, szPass, nMaxPassLen);
    }

    public int WTGetLocalIp(int length, int mBuff, byte[] mMessage)
    {
        return nativeService.WTGetLocalIp(length, mMessage, mBuff);
    }

    public int WTGetLoginDetailInfo(int mIndex, int field_id, byte[] value)
    {
        return nativeService.WTGetLoginDetailInfo(mIndex, field_id, value);
    }

    public int WTGetLoginList(int fun_id, byte[] mValue)
    {
        return nativeService.WTGetLoginList(fun_id, mValue);
    }

    public int WTIncreQueryFresh(int nFID, int requID, String szstk)
    {
        return nativeService.WTIncreQueryFresh(nFID, requID, szstk);
    }

    public int WTLoginOut(int dwReqID, int logout_type, int nRequestID)
    {
        return nativeService.WTLoginOut(dwReqID, logout_type, nRequestID);
    }

    public int WTLoginRe(int dwReqId, int type, byte[] buffer)
    {
        return nativeService.WTLoginRe(dwReqId, type, buffer);
    }

    public int WTProceedLogin(int nFID, int nRequestID, String szParams)
    {
        return nativeService.WTProceedLogin(nFID, nRequestID, szParams);
    }

    /**
     * The query wrappers and their Re variants forward every argument unchanged. WTQuMoneytRe
     * keeps the native method's spelling so both sides line up by name.
     */
    public int WTQuBargain(int nFID, int requID, int mserial, String cmdbuff)
    {
        return nativeService.WTQuBargain(nFID, requID, mserial, cmdbuff);
    }

    public int WTQuBargainRe(int dwRequID, int request_id, byte[] mMessage)
    {
        return nativeService.WTQuBargainRe(dwRequID, request_id, mMessage);
    }

    public int WTQuEntrust(int nFID, int requID, int mserial, String cmdbuff)
    {
        return nativeService.WTQuEntrust(nFID, requID, mserial, cmdbuff);
    }

    public int WTQuEntrustRe(int dwRequID, int request_id, byte[] mMessage)
    {
        return nativeService.WTQuEntrustRe(dwRequID, request_id, mMessage);
    }

    public int WTQuMoney(int nFID, int requID, int mserial, String cmdbuff)
    {
        return nativeService.WTQuMoney(nFID, requID, mserial, cmdbuff);
    }

    public int WTQuMoneytRe(int dwRequID, int request_id, byte[] mMessage)
    {
        return nativeService.WTQuMoneytRe(dwRequID, request_id, mMessage);
    }

    public int WTQuStock(int nFID, int requID, int mserial, String cmdbuff)
    {
        return nativeService.WTQuStock(nFID, requID, mserial, cmdbuff);
    }

    public int WTQuStockAcc(int nFID, int requID, int mserial, String szStockCode)
    {
        return nativeService.WTQuStockAcc(nFID, requID, mserial, szStockCode);
    }

    public int WTQuStockAccRe(int dwRequID, int request_id, byte[] mMessage)
    {
        return nativeService.WTQuStockAccRe(dwRequID, request_id, mMessage);
    }

    public int WTQuStockBuy(int nFID, int requID, int mserial, String cmdbuff)
    {
        return nativeService.WTQuStockBuy(nFID, requID, mserial, cmdbuff);
    }

    public int WTQuStockBuyRe(int dwRequID, int request_id, byte[] mMessage)
    {
        return nativeService.WTQuStockBuyRe(dwRequID, request_id, mMessage);
    }

    public int WTQuStockRe(int dwRequID, int request_id, byte[] mMessage)
    {
        return nativeService.WTQuStockRe(dwRequID, request_id, mMessage);
    }

    /**
     * WTRequest passes req_type between the serial and the command string, in the same order as
     * the native signature.
     */
    public int WTRequest(int nFID, int requID, int mserial, int req_type, String cmdbuff)
    {
        return nativeService.WTRequest(nFID, requID, mserial, req_type, cmdbuff);
    }

    public int WTRequest6018(int nFID, int requID, String cmdbuff)
    {
        return nativeService.WTRequest6018(nFID, requID, cmdbuff);
    }

    public int WTRequestRe(int dwReqID, int req_type, int serial, byte[] szbuff)
    {
        return nativeService.WTRequestRe(dwReqID, req_type, serial, szbuff);
    }

    public int WTSetPubKey(int fun_id,  byte[] pub_key_buf, int keylen)
    {
        return nativeService.WTSetPubKey(fun_id, pub_key_buf, keylen);
    }

    public int WTSynFlash(int nFID, int requID, String szstk)
    {
        return nativeService.WTSynFlash(nFID, requID, szstk);
    }

    /**
     * Only locateAddr, merId, secretKey and sssCombineName get lengths derived here, so a 16-byte
     * secretKey is sent with 16. Each of these four has to be non-null, or reading its length
     * throws NullPointerException, while autoSssKey is passed as it is.
     */
    public int WTUserLogin(int handle, int nRequestID, byte[] locateAddr, byte[] merId, 
    						byte[] secretKey, byte[] sssCombineName, int isPaidUser,
    						String shPayServerOrigin,
                            byte[] autoSssKey,
                            int authType)
    {
    	
    	return nativeService.WTUserLogin(handle,
                nRequestID,
                locateAddr,
                locateAddr.length,
                merId,
                merId.length,
                secretKey,
                secretKey.length,
                sssCombineName,
                sssCombineName.length,
                isPaidUser,
                shPayServerOrigin,
                autoSssKey,
                authType);
    	 
    }

    /**
     * Unlike WTUserLogin, the caller supplies share_len explicitly instead of having it read from
     * share.
     */
    public int WTUserReLogin(int dwReqID, int nFID, int request_id, String szRelogin, byte[] share, int share_len)
    {
        return nativeService.WTUserReLogin(dwReqID, nFID, request_id, szRelogin, share, share_len);
    }

    public long getNativeServicePtr()
    {
        return nativeServicePtr;
    }

    /**
     * The int argument is widened to long with its sign kept, so setNative(-1) makes
     * getNativeServicePtr return -1L.
     */
    public void setNative(int nPtr)
    {
        nativeServicePtr = nPtr;
    }
}
