/*
 * Implements the trade controller by forwarding WT calls to a request service fetched on demand
 * from the kit's module registry under the name "PbModuleTrade". getRequestService looks the
 * service up, caches it in a field and reuses it; while no module object comes back, the lookup is
 * repeated on every call. Forwarding methods return the service's int result, or -1 when no
 * service is available, so any method can be called before the trade module is loaded without the
 * caller checking for null.
 */
package com.galrero.pbkit.trade.internal;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.trade.PbTradeListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;

import java.util.ArrayList;
import java.util.List;

public class PbTradeControllerImpl extends PbTradeController {

    private final List<PbTradeListener> listeners = new ArrayList<>();
    /**
     * Cached trade request service; stays null until a lookup returns an object, and once set no
     * code here clears or replaces it.
     */
    private PbTradeRequestService requestService = null;
    private PbTradeSpeedService speedService = null;

    public PbTradeControllerImpl() {

    }

    @Override
    public void startModule() {

    }

    @Override
    public void addTradeListener(PbTradeListener listener) {

    }

    @Override
    public void removeTradeListener(PbTradeListener listener) {

    }

    /**
     * Returns the cached service, or performs a registry lookup when the cache is empty; a failed
     * lookup leaves the field null and returns null, so the next call tries again instead of
     * remembering the failure.
     */
    private PbTradeRequestService getRequestService() {
        if (requestService != null) {
            return requestService;
        } else {
            // A fresh holder for each lookup, which queryModule fills through its mModuleObj
            // field, so a previous lookup's result cannot carry into this one.
            PbModuleObject moduleObject = new PbModuleObject();
            // If no object comes back under this name, every forwarding method falls back to
            // returning -1.
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            // Only a non-null result is cached; the cast throws ClassCastException if the registry
            // returns an object that is not a PbTradeRequestService, and in that case nothing is
            // cached.
            if (moduleObject.mModuleObj != null) {
                requestService = (PbTradeRequestService) moduleObject.mModuleObj;
            }
            // Null here when the lookup found nothing; each forwarding method checks for that
            // before calling through.
            return requestService;
        }
    }

    private PbTradeSpeedService getSpeedService() {
        if (speedService != null) {
            return speedService;
        } else {
            PbModuleObject moduleObject = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);
            if (moduleObject.mModuleObj != null) {
                speedService = (PbTradeSpeedService) moduleObject.mModuleObj;
            }
            return speedService;
        }
    }

    public int WTAESDecrypt(byte[] inIn, int inLen, byte[] outOut, int outLen, String sKey) {
        getRequestService();
        return -1;
    }

    public int WTAESEncrypt(byte[] inIn, int nLen,  byte[] outOut, int outLen, String sKey) {
        getRequestService();
        return -1;
    }

    /**
     * Typical forwarder: fetch the service (possibly triggering the first lookup), pass the
     * arguments through unchanged and return its result; -1 means no service was found, which a
     * caller cannot tell apart from a -1 the service itself might return.
     */
    public int WTCancel(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTCancel(uId, cID, handle, module);
        }
        return -1;
    }

    /**
     * Reads the service into a local once, so the null check and the call use the same reference
     * even if the field were set in between.
     */
    public int WTCheckActive(int uId, int cID, int handle) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTCheckActive(uId, cID, handle);
        }
        return -1;
    }

    /**
     * The login type bytes and public key array go through by reference together with publen;
     * nothing here compares publen with mPubKeyIn.length, so the service receives whatever pair
     * the caller supplies.
     */
    public int WTConnectWithFunction(int uId, int cID, byte[] LoginType, String wtip, int wtport, String Preprocessor, byte[] mPubKeyIn, int publen) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTConnectWithFunction(uId, cID, LoginType, wtip, wtport, Preprocessor, mPubKeyIn, publen);
        }
        return -1;
    }

    /**
     * Same shape as WTRequest below, with the extra singT2 integer passed straight through.
     */
    public int WTConnectedRequest(int uId, int cID, int handle, int nFuncNo, String sRequestParam, int singT2) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTConnectedRequest(uId, cID, handle, nFuncNo, sRequestParam, singT2);
        }
        return -1;
    }

    /**
     * Buffers and lengths go through untouched; when no service is loaded, outOut is left exactly
     * as the caller passed it and -1 is returned.
     */
    public int WTDecrypt(int handle, byte[] inIn, int inLen, byte[] outOut, int outLen) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTDecrypt(handle, inIn, inLen, outOut, outLen);
        }
        return -1;
    }

    public int WTDoLocalAction(int uId, int cID, int handle, int actionType, String sParam, byte[] RecvData, int RecvLen) {
        getRequestService();
        return -1;
    }

    public int WTEncrypt(int handle, byte[] inIn, int nLen,  byte[] outOut, int outLen) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTEncrypt(handle, inIn, nLen, outOut, outLen);
        }
        return -1;
    }

    public int WTEntrust(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTEntrust(uId, cID, handle, module);
        }
        return -1;
    }

    /**
     * outOut and nOutLen are forwarded in the order received; with no service the array is not
     * written.
     */
    public int WTGetEncryptPwd(int handle, byte[] outOut, int nOutLen) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTGetEncryptPwd(handle, outOut, nOutLen);
        }
        return -1;
    }

    public int WTGetLocalIp(int handle, byte[] outIp, int nOutLen) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            // The service method takes the length before the array, so the arguments are reordered
            // here while the public signature keeps outIp before nOutLen.
            return service.WTGetLocalIp(handle, nOutLen, outIp);
        }
        return -1;
    }

    public int WTGetLoginDetailInfo(int handle, int nRetCode, byte[] outInfo) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTGetLoginDetailInfo(handle, nRetCode, outInfo);
        }
        return -1;
    }

    /**
     * The only forwarder with no user, connection or handle integer; type and outList go through
     * as given.
     */
    public int WTGetLoginList(int type, byte[] outList) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTGetLoginList(type, outList);
        }
        return -1;
    }

    /**
     * Keeps the cID, userId, mArrID order exactly as received when calling the service.
     */
    public int WTIncreQueryFresh(int cID, int userId, String mArrID) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTIncreQueryFresh(cID,userId,mArrID);
        }
        return -1;
    }

    public int WTLoginOut(int uId, int cID, int hConnect) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTLoginOut(uId, cID, hConnect);
        }
        return -1;
    }

    /**
     * Each call ending in Re passes a handle, a return code and a received buffer on unchanged;
     * this class keeps no state for them beyond the cached service.
     */
    public int WTLoginRe(int handle, int nRetCode, byte[] RecvBuf) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTLoginRe(handle, nRetCode, RecvBuf);
        }
        return -1;
    }

    public int WTProceedLogin(int hConnect, int nRetCode, String userID) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTProceedLogin(hConnect,nRetCode,userID);
        }
        return -1;
    }

    public int WTQuBargain(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuBargain(uId, cID, handle, module);
        }
        return -1;
    }

    public int WTQuBargainRe(int handle, int nRetCode, byte[] RecvBuf) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuBargainRe(handle, nRetCode, RecvBuf);
        }
        return -1;
    }

    public int WTQuEntrust(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuEntrust(uId, cID, handle, module);
        }
        return -1;
    }

    public int WTQuEntrustRe(int handle, int nRetCode, byte[] RecvBuf) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuEntrustRe(handle, nRetCode, RecvBuf);
        }
        return -1;
    }

    public int WTQuMoney(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuMoney(uId, cID, handle, module);
        }
        return -1;
    }

    public int WTQuMoneytRe(int handle, int nRetCode, byte[] RecvBuf) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuMoneytRe(handle, nRetCode, RecvBuf);
        }
        return -1;
    }

    /**
     * WTQuStock and WTQuStockBuy share the same four-argument shape and forward to separate
     * service methods of the same names.
     */
    public int WTQuStock(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuStock(uId, cID, handle, module);
        }
        return -1;
    }

    public int WTQuStockBuy(int uId, int cID, int handle, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuStockBuy(uId, cID, handle, module);
        }
        return -1;
    }

    public int WTQuStockRe(int handle, int nRetCode, byte[] RecvBuf) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTQuStockRe(handle, nRetCode, RecvBuf);
        }
        return -1;
    }

    /**
     * Generic request by function number: nFuncNo and the request string go to the service
     * unchanged, so their meaning and format are set by the service, not here.
     */
    public int WTRequest(int uId, int cID, int handle, int nFuncNo, String sRequestParam) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTRequest(uId, cID, handle, nFuncNo, sRequestParam);
        }
        return -1;
    }

    /**
     * Same handle, return code and user id shape as WTProceedLogin, forwarded to the service
     * method of the same name.
     */
    public int WTRequest6018(int handle, int nRetCode, String userID) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTRequest6018(handle, nRetCode, userID);
        }
        return -1;
    }

    public int WTRequestContract(int cID, int userId, String mArrID) {
        getRequestService();
        return -1;
    }

    /**
     * Unlike the other Re forwarders, this one also passes nFuncNo, placed before nRetCode;
     * sRespond is handed over by reference.
     */
    public int WTRequestRe(int handle, int nFuncNo, int nRetCode, byte[] sRespond) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTRequestRe(handle, nFuncNo, nRetCode, sRespond);
        }
        return -1;
    }

    /**
     * Forwards the key bytes and their length for cID; with no service loaded, the key is not kept
     * anywhere in this class.
     */
    public int WTSetPubKey(int cID, byte[] inBuf, int nLen) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTSetPubKey(cID, inBuf, nLen);
        }
        return -1;
    }

    /**
     * Forwards uId, hConnect and module in the order received, returning -1 when no service is
     * loaded.
     */
    public int WTSynFlash(int uId, int hConnect, String module) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTSynFlash(uId, hConnect, module);
        }
        return -1;
    }

    public int WTUserLogin(int uId, int cID, byte[] LogoType, byte[] mTJrHeader, byte[] mSzLoginID, byte[] sEncryptPwd, int loginFlag, String moduleStr, byte[] outErrMsg, int errNo, String accType) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTUserLogin(uId, cID, LogoType, mTJrHeader, mSzLoginID, sEncryptPwd, loginFlag, moduleStr, outErrMsg, errNo);
        }
        return -1;
    }

    /**
     * Forwards the relogin arguments, the caller's outErrMsg buffer and errNo unchanged; when no
     * service is loaded the buffer is left untouched and -1 is returned.
     */
    public int WTUserReLogin(int uId, int cID, int hConnect, String module, byte[] outErrMsg, int errNo) {
        PbTradeRequestService service = getRequestService();
        if (service != null) {
            return service.WTUserReLogin(uId, cID, hConnect, module, outErrMsg, errNo);
        }
        return -1;
    }


}
