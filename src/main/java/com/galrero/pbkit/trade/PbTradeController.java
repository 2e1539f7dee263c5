/*
 * Declares the public trade API as an abstract class whose shared instance comes from getInstance,
 * which always builds the PbTradeControllerImpl from the internal package, so callers only ever
 * hold this abstract type. Besides starting the module and adding or removing listeners, it
 * exposes a flat set of WT operations that each return an int status. They take mixes of uId, cID
 * and handle integers, module strings and caller-supplied byte arrays, some with a separate length
 * argument.
 */
package com.galrero.pbkit.trade;

import com.galrero.pbkit.trade.internal.PbTradeControllerImpl;

/**
 * 交易功能模块控制器
 */

public abstract class PbTradeController {

    /**
     * Shared instance kept in a static field; it is created on the first getInstance call, and
     * nothing in this class resets or replaces it afterwards.
     */
    private static PbTradeController instance;

    /**
     * The class-level lock stops two threads that arrive together from both seeing null and
     * creating two implementations; later calls still take the lock but only return the existing
     * object.
     */
    public static final synchronized PbTradeController getInstance() {
        if (instance == null) {
            instance = new PbTradeControllerImpl();
        }
        return instance;
    }

    public abstract void startModule();

    public abstract void addTradeListener(PbTradeListener listener);

    public abstract void removeTradeListener(PbTradeListener listener);

    /**
     * The AES pair takes a string key and no handle, whereas WTDecrypt and WTEncrypt below take a
     * handle and no key.
     */
    public abstract int WTAESDecrypt(byte[] inIn, int inLen, byte[] outOut, int outLen, String sKey);

    public abstract int WTAESEncrypt(byte[] inIn, int nLen,  byte[] outOut, int outLen, String sKey);

    public abstract int WTCancel(int uId, int cID, int handle, String module);

    public abstract int WTCheckActive(int uId, int cID, int handle);

    public abstract int WTConnectWithFunction(int uId, int cID, byte[] LoginType, String wtip, int wtport, String Preprocessor, byte[] mPubKeyIn, int publen);

    public abstract int WTConnectedRequest(int uId, int cID, int handle, int nFuncNo, String sRequestParam, int singT2);

    public abstract int WTDecrypt(int handle, byte[] inIn, int inLen, byte[] outOut, int outLen);

    public abstract int WTDoLocalAction(int uId, int cID, int handle, int actionType, String sParam, byte[] RecvData, int RecvLen);

    public abstract int WTEncrypt(int handle, byte[] inIn, int nLen,  byte[] outOut, int outLen);

    public abstract int WTEntrust(int uId, int cID, int handle, String module);

    public abstract int WTGetEncryptPwd(int handle, byte[] outOut, int nOutLen);

    public abstract int WTGetLocalIp(int handle, byte[] outIp, int nOutLen);

    public abstract int WTGetLoginDetailInfo(int handle, int nRetCode, byte[] outInfo);

    public abstract int WTGetLoginList(int type, byte[] outList);

    /**
     * WTIncreQueryFresh and WTRequestContract put cID before the user id, the reverse of the
     * uId-first order used by most other calls.
     */
    public abstract int WTIncreQueryFresh(int cID, int userId, String mArrID);

    public abstract int WTLoginOut(int uId, int cID, int hConnect);

    public abstract int WTLoginRe(int handle, int nRetCode, byte[] RecvBuf);

    public abstract int WTProceedLogin(int hConnect, int nRetCode, String userID);

    public abstract int WTQuBargain(int uId, int cID, int handle, String module);

    public abstract int WTQuBargainRe(int handle, int nRetCode, byte[] RecvBuf);

    public abstract int WTQuEntrust(int uId, int cID, int handle, String module);

    public abstract int WTQuEntrustRe(int handle, int nRetCode, byte[] RecvBuf);

    public abstract int WTQuMoney(int uId, int cID, int handle, String module);

    public abstract int WTQuMoneytRe(int handle, int nRetCode, byte[] RecvBuf);

    public abstract int WTQuStock(int uId, int cID, int handle, String module);

    public abstract int WTQuStockBuy(int uId, int cID, int handle, String module);

    public abstract int WTQuStockRe(int handle, int nRetCode, byte[] RecvBuf);

    public abstract int WTRequest(int uId, int cID, int handle, int nFuncNo, String sRequestParam);

    public abstract int WTRequest6018(int handle, int nRetCode, String userID);

    public abstract int WTRequestContract(int cID, int userId, String mArrID);

    public abstract int WTRequestRe(int handle, int nFuncNo, int nRetCode, byte[] sRespond);

    public abstract int WTSetPubKey(int cID, byte[] inBuf, int nLen);

    public abstract int WTSynFlash(int uId, int hConnect, String module);

    public abstract int WTUserLogin(int uId, int cID, byte[] LogoType, byte[] mTJrHeader, byte[] mSzLoginID, byte[] sEncryptPwd, int loginFlag, String moduleStr, byte[] outErrMsg, int errNo, String accType);

    public abstract int WTUserReLogin(int uId, int cID, int hConnect, String module, byte[] outErrMsg, int errNo);

}
