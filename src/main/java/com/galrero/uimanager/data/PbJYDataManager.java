/*
 * Keeps the app's trade accounts in one shared instance. Pages send trade requests through it, and
 * the trade module's answers reach each account's data through it. Request methods put numeric
 * field tags and values into a JSON body and pass it, with a function number, to the
 * PbTradeRequestService held in tradeModuleObject; most of them return -1 when that module object
 * is missing, and many use currentCid when given a negative cid. Replies come back through
 * parseJYData and pushes through parseJYPushData, which find the PbTradeData of the answering cid
 * and store the result there. mUserArray and mTradeDataMap hold the same accounts keyed by cid;
 * addUserAndTradeData fills both together, and several lookups assume every listed user has a map
 * entry. Beside this run an online timer that logs every account out when it expires, and
 * per-account client verification threads that use codes taken from login replies and pushes.
 */
package com.galrero.uimanager.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.generalmodule.PbGeneralModule;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/*
 PbJYDataManager
 交易管理類
 */

public class PbJYDataManager
{
    /**
     * Holds the number returned by the last send in Request_riskWarning. It is static, so every
     * reader of the class sees the same value, and it keeps its old value when that method skips
     * the send.
     */
    public static int mHD_6080Requestcode;
    /**
     * Holds the number returned by the last send in Request_riskWarningBookSign, under the same
     * rules as the 6080 code above it.
     */
    public static int mHD_6081Requestcode;
    /**
     * Set by getInstance on its first call. Because the field is public, a direct read before that
     * call sees null.
     */
    public static PbJYDataManager instance;
    /**
     * parseJYData sets this to false on replies with function 0 or 6018 and to true on function 1;
     * no other shown code writes it.
     */
    public boolean tradeRequestFlag;
    /*
    交易cid，当前操作的账号
    */
    public int currentCid;
    /**
     * resetOnlineTime reads this to restart the timer with the same length. In the shown code only
     * setTradeOnlineMinutes writes it.
     */
    public int onlineMinutes;      //交易离线期限
    public long onlineExpireTime;//交易过期时间戳
    /**
     * Gets MSG_TRADE_LOGIN_TIMEOUT from TradeOnlineRunnable when the online timer fires. Until
     * setHandler is called it is null, and no message is sent.
     */
    public Handler callbackHandler;
    /**
     * Request_XQZP fills this only when its isGoto argument is true; otherwise the field keeps the
     * number from an earlier call.
     */
    public int mXQZPRequestCode;
    /**
     * TradeOnlineRunnable sets this to true after logging everyone out, and only
     * resetNeedClearConnData sets it back to false.
     */
    public boolean needClearConnData = false;      //是否清除交易连接相关数据
    /**
     * resetGotoLoginType restores this same "-2" starting value.
     */
    public String gotoLoginType = "-2";
    public boolean mIsNeedLoginRefresh = false;
    /**
     * Latest verification code per cid, taken from field 7052 of a successful 6011 login reply or
     * of a function 4 push. While no code is stored for a cid, requestClientVerify sends nothing
     * for it.
     */
    public Map<Integer, String> clientVerifyCodes = new HashMap<>();
    /**
     * One running PbClientVerifyThread per cid. startClientVerifyTimer stops the earlier thread
     * before storing a new one, so a cid does not keep two threads through that method.
     */
    public Map<Integer, PbClientVerifyThread> clientVerifyThreads = new HashMap<>();
    /**
     * Login type of the login in progress, set through setCurrentLoginingLoginType. The 6011
     * handler starts client verification only when this is "6", "0" or "5".
     */
    public String loginingType = "";
    /**
     * One shared runnable, so the single removeCallbacks in stopTradeOnlineTimer cancels whatever
     * timeout is pending before a new one is posted.
     */
    public TradeOnlineRunnable tradeOnlineRunnable = new TradeOnlineRunnable();
    /**
     * Filled by the constructor's queryModule call. Its mModuleObj is cast to
     * PbTradeRequestService wherever a request is sent, and many senders treat a null mModuleObj
     * as "not loaded" and return -1.
     */
    public PbModuleObject tradeModuleObject = new PbModuleObject();
    /*
    交易账号列表
    */
    public ArrayList<PbUser> mUserArray = new ArrayList<>();
    public PbTradeData mOptionTradeData;
    /**
     * Trade data per account, keyed by cid. getCurrentTradeData(int) reads it and returns a new,
     * unstored PbTradeData for a cid that has no entry.
     */
    public HashMap<Integer, PbTradeData> mTradeDataMap;
    /**
     * Posts the online timeout runnable. It is created in the constructor with no Looper argument,
     * so posted work runs on the thread that first called getInstance.
     */
    public Handler timerHandler;

    /**
     * Looks up the trade module object before anything else, because every request reads
     * tradeModuleObject.mModuleObj. The no-argument Handler binds timerHandler to the calling
     * thread's Looper, so the first getInstance call must come from a thread that has one, such as
     * the main thread.
     */
    public PbJYDataManager()
    {
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObject);
        mOptionTradeData = new PbTradeData();
        mTradeDataMap = new HashMap<>();
        timerHandler = new Handler();
    }

    /**
     * Builds the single instance on first use. The static synchronized lock keeps two threads from
     * both seeing null and creating two managers, each with its own module lookup and Handler.
     */
    public static final synchronized PbJYDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new PbJYDataManager();
        }
        return instance;
    }

    //按配置的密钥计算校验值并发送客户端校验请求
    private void requestClientVerify(int cid)
    {
        // Runs on each tick of the verification thread started for the cid. The key, the time
        // offset (default 0) and the time step (default 500) come from the Security section of the
        // trade ini, and together with the stored code for the cid they go into
        // GetSecurityCalResult. Request_SendClientVerify then sends the result with request and
        // session number 1.
        PbIniFile tradeCfgIni = PbGlobalData.getInstance().getTradeCfgIni();
        String key = tradeCfgIni.ReadString("Security", "key", "YOUR_SECURITY_KEY");
        int timeOffset = tradeCfgIni.ReadInt("Security", "timeOffset", 0);
        int timeDeci = tradeCfgIni.ReadInt("Security", "timeDeci", 500);
        // After stopClientVerifyTimer or stopAllClientVerifyTimer has cleared the code, this
        // lookup gives null and the tick sends nothing.
        String verifyCode = clientVerifyCodes.get(cid);
        if (verifyCode != null)
        {
            String result = PbGeneralModule.getInstance().GetSecurityCalResult(key, timeOffset, timeDeci, verifyCode);
            getInstance().Request_SendClientVerify(cid, 1, 1, result);
            PbLog.d("==> request ClientVeriry");
        }
    }

    /**
     * Tells whether the online timer has expired since resetNeedClearConnData last cleared the
     * flag.
     */
    public boolean IsNeedClearConnData()
    {
        return needClearConnData;
    }

    /**
     * Sends function 9701 with an empty body. A negative cid does not fall back to currentCid
     * here: it returns -1 without sending, as does a missing module.
     */
    public int Request_BCMoney(int requestNo, int sessionNO, int cid)
    {
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 9701, "") : -1;
    }

    /**
     * Puts the holder and trade accounts, market, code, volume (field 265) and the hold-type char
     * (field 252, turned into a one-character string) into the body. The caller picks the function
     * number. A negative cid or a missing module gives -1.
     */
    public int Request_BDSL(int cid, int requestNo, int sessionNO, String market, String code, String volume, char holdType,
                            String holderAccount, String tradeAccount, int functionNo)
    {
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("265", volume);
        extJSONObj.put("252", String.valueOf(holdType));
        String query = extJSONObj.toJSONString();
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, functionNo, query) : -1;
    }

    /**
     * Sends function 6200 with field 220 set to an empty string, using 0 for both request and
     * session numbers, and returns whatever the module returns.
     */
    public int Request_Bank(int cid)
    {
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        PbJSONObject object = new PbJSONObject();
        object.put("220", "", false);
        return tradeService.WTRequest(0, 0, cid, 6200, object.toJSONString());
    }

    /**
     * Checks an SMS code on an existing connection: function 6404 goes through WTConnectedRequest,
     * which also receives connectFlag. A negative cid or a missing module returns -1 without
     * sending.
     */
    public int Request_CheckSMSVerifyCode(int cid, int requestNo, int sessionNO, String verifyType, String verifyCode, int connectFlag)
    {
        JSONObject object = new JSONObject();
        object.put("281", verifyType);
        object.put(PbSTEPDefine.STEP_DXYZM, verifyCode);
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0
                ? ((PbTradeRequestService) tradeService).WTConnectedRequest(requestNo, sessionNO, cid, 6404, query, connectFlag) : -1;
    }

    /**
     * Needs no cid: it goes through WTConnectWithFunction with function 6405 and the login id as
     * bytes. Field 281 is sent empty and field 67 carries loginID. The no-argument getBytes uses
     * the platform default charset.
     */
    public int Request_CheckSMSVerifyCodeUp(int sequenceID, int userFunctionCode, String verifyCode, String loginID)
    {
        JSONObject object = new JSONObject();
        object.put("281", "");
        object.put(PbSTEPDefine.STEP_DXYZM, verifyCode);
        object.put("67", loginID);
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? ((PbTradeRequestService) tradeService).WTConnectWithFunction(sequenceID, userFunctionCode, loginID.getBytes(), query, 6405) : -1;
    }

    /**
     * Same two fields as Request_CheckSMSVerifyCode, but sent through plain WTRequest as function
     * 6095 with no connect flag.
     */
    public int Request_CheckVerifyCode(int cid, int requestNo, int sessionNO, String verifyType, String verifyCode)
    {
        JSONObject object = new JSONObject();
        object.put("281", verifyType);
        object.put(PbSTEPDefine.STEP_DXYZM, verifyCode);
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 6095, query) : -1;
    }

    /**
     * Sends function 6080 with channel "0" and the signature string. Unlike Request_riskWarning,
     * it returns the request number to the caller and leaves mHD_6080Requestcode alone.
     */
    public int Request_ComfirmRiskBookContent(int cid, int requestNo, int sessionNO, String signStr)
    {
        JSONObject json = new JSONObject();
        json.put("186", "0");// 渠道
        json.put("187", signStr);// 签名字符串
        String query = json.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 6080, query) : -1;
    }

    /**
     * Same body as the 6080 sender, but as function 6081. The returned number goes only to the
     * caller, not into mHD_6081Requestcode.
     */
    public int Request_ComfirmRiskBookReadStatus(int cid, int requestNo, int sessionNO, String signStr)
    {
        JSONObject json = new JSONObject();
        json.put("186", "0");// 渠道
        json.put("187", signStr);// 签名字符串
        String query = json.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 6081, query) : -1;
    }

    /**
     * The body here is a plain "248:date" text, not a JSON object like the other senders build.
     * With no module loaded it returns -1 without reading the clock.
     */
    public int Request_Confirm_JSD(int requestNo, int sessionNo, int cid)
    {
        int result;
        if (tradeModuleObject.mModuleObj != null)
        {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1. Month and day are zero-padded, so day 3
            // of month 7 ends the date with "0703" after the four year digits.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String monthStr = month < 10 ? "0" + month : "" + month;
            String dayStr = day < 10 ? "0" + day : "" + day;
            String params = String.format("%s:%s", "248", String.format("%d%s%s", Integer.valueOf(year), monthStr, dayStr));
            result = ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTRequest(requestNo, sessionNo, cid, 6071, params);
        }
        else
        {
            result = -1;
        }
        return result;
    }

    public int Request_DRCJ(int cid, int requestNo, int sessionNO)
    {
        // The body is the empty JSON object "{}". A negative cid falls back to currentCid, and -1
        // comes back only when the module is missing.
        String query = new JSONObject().toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTQuBargain(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTQuBargain(requestNo, sessionNO, currentCid, query) : -1;
    }

    /**
     * Returns 0 without sending when either the current account or the requested account has login
     * type "8". For example, while currentCid points at a type "8" account, a request for any
     * other cid is also skipped.
     */
    public int Request_DRWT(int cid, int requestNo, int sessionNO)
    {
        JSONObject extJSONObj = new JSONObject();
        PbUser currentUser = getUserByCid(currentCid);
        PbUser requestUser = getUserByCid(cid);
        if (currentUser != null && currentUser.getLoginType().equalsIgnoreCase("8")
                || requestUser != null && requestUser.getLoginType().equalsIgnoreCase("8"))
        {
            return 0;
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTQuEntrust(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTQuEntrust(requestNo, sessionNO, currentCid, query) : -1;
    }

    public int Request_FXTZ(int cid, int requestNo, int sessionNO)
    {
        Object tradeService = tradeModuleObject.mModuleObj;
        // Function 6091 with a null body. A negative cid gives -1 instead of falling back to
        // currentCid.
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 6091, null) : -1;
    }

    /**
     * Sends the nickname (20027), device info (313) and app version (73) as function 20116. A
     * negative cid uses currentCid, and a missing module gives -1.
     */
    public int Request_FingNicked(int requestNo, int sessionNO, int cid, String nickName, String appVersion, String deviceInfo)
    {
        JSONObject object = new JSONObject();
        object.put("20027", nickName);
        object.put("313", deviceInfo);
        object.put("73", appVersion);
        Object tradeService = tradeModuleObject.mModuleObj;
        if (tradeService != null)
        {
            if (cid >= 0)
            {
                return ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 20116, object.toJSONString());
            }
            return ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, currentCid, 20116, object.toJSONString());
        }
        return -1;
    }

    public void Request_GDZH(int requestNo, int sessionNO, int cid)
    {
        // Lists holder accounts through Request_ListQuery with function 6040 and an empty body;
        // the result number is discarded. A successful reply is stored with SetGDZH in
        // parseJYData.
        getInstance().Request_ListQuery(6040, requestNo, sessionNO, cid, "");
    }

    public int Request_GZWT(int cid, int requestNo, int sessionNO, String market, String code, char buySell, String volume,
                            String price, String holderAccount, String tradeAccount, char priceType)
    {
        // Restarts the online timer before anything else, as every order-type sender here does, so
        // placing an order pushes the automatic logout further away.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        // Buy/sell and price type are single chars sent as one-character strings (fields 112 and
        // 127), and volume goes in field 130. The whole body is sent as function 9124.
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        extJSONObj.put("130", volume);
        extJSONObj.put("127", String.valueOf(priceType));
        String query = extJSONObj.toJSONString();
        PbLog.d("requestWT", query);
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 9124, query)
                : ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, currentCid, 9124, query) : -1;
    }

    //获取手机验证码
    public int Request_GetSMSVerifyCode(int sequenceID, int userFunctionCode, String appVersion, String loginID)
    {
        // Connects with function 6403 through WTConnectWithFunction, passing the login id bytes in
        // the platform default charset. Field 281 carries appVersion as given and field 67 the
        // login id.
        JSONObject object = new JSONObject();
        object.put("281", appVersion);
        object.put("67", loginID);
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? ((PbTradeRequestService) tradeService).WTConnectWithFunction(sequenceID, userFunctionCode, loginID.getBytes(), query, 6403) : -1;
    }

    /**
     * Function 6094 with only field 281. A negative cid or a missing module gives -1.
     */
    public int Request_GetVerifyCode(int cid, int requestNo, int sessionNO, String verifyType)
    {
        JSONObject object = new JSONObject();
        object.put("281", verifyType);
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 6094, query) : -1;
    }

    public int Request_HYLB(int requestNO, int sessionNO, int currentCID)
    {
        // Function 6018 with an empty body. The direct reply is stored with SetOptionList and
        // clears tradeRequestFlag, while a 6018 push makes parseJYPushData fetch the full list for
        // SetOptionList4.
        return getInstance().Request_ListQuery(6018, requestNO, sessionNO, currentCID, "");
    }

    public int Request_HoldStock(int cid, int requestNo, int sessionNO, String market, String code)
    {
        JSONObject extJSONObj = new JSONObject();
        // The query is narrowed to one instrument only when both market and code are given; if
        // either is null the body is "{}". requestHoldForDivdStock passes null for both to get
        // every holding.
        if (code != null && market != null)
        {
            extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
            extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTQuStock(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTQuStock(requestNo, sessionNO, currentCid, query) : -1;
    }

    /**
     * Takes no cid, so the order always goes to currentCid. Field 482 carries extraPrice only when
     * priceType is not '0'. Sent as function 9012 without restarting the online timer.
     */
    public int Request_JYCC(int requestNo, int sessionNO, String holderAccount, String tradeAccount, String market, String code,
                            char buySell, char openClose, String volume, String price, int entrustProp, char priceType, String extraPrice)
    {
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put("117", String.valueOf(openClose));
        extJSONObj.put("130", volume);
        extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        extJSONObj.put("125", String.valueOf(entrustProp));
        extJSONObj.put("127", String.valueOf(priceType));
        if (priceType != '0')
        {
            extJSONObj.put("482", extraPrice);
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, currentCid, 9012, query) : -1;
    }

    //可买入最大可买数量
    public int Request_KMSL(int cid, int requestNo, int sessionNO, String market, String code, char buySell, char openClose,
                            String price, String holderAccount, String tradeAccount, int entrustProp, char priceType,
                            char extendFlag, char repayFlag, char repayType, String repayNo, String hedgeFlag)
    {
        // Builds the query for the largest buyable volume. Each optional char flag goes into
        // fields 40, 41 and 42 only when it is not '\0', and repayNo goes into field 43 only when
        // it is not null.
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put("117", String.valueOf(openClose));
        extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        extJSONObj.put("125", String.valueOf(entrustProp));
        if (extendFlag != '\0')
        {
            extJSONObj.put("40", String.valueOf(extendFlag));
        }
        if (repayFlag != '\0')
        {
            extJSONObj.put("41", String.valueOf(repayFlag));
        }
        if (repayType != '\0')
        {
            extJSONObj.put("42", String.valueOf(repayType));
        }
        if (repayNo != null)
        {
            extJSONObj.put("43", repayNo);
        }
        // An empty or null hedgeFlag sends field 119 as "1"; otherwise hedgeFlag goes under
        // STEP_TBBZ. So the body carries exactly one of the two.
        if (TextUtils.isEmpty(hedgeFlag))
        {
            extJSONObj.put("119", String.valueOf('1'));
        }
        else
        {
            extJSONObj.put(PbSTEPDefine.STEP_TBBZ, hedgeFlag);
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTQuStockBuy(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTQuStockBuy(requestNo, sessionNO, currentCid, query) : -1;
    }

    public int Request_ListQuery(int requestType, int requestno, int sessionNO, int cid, String query)
    {
        // Shared sender for the list-query wrappers. It casts mModuleObj directly, so it expects
        // the trade module to be loaded. A negative cid uses currentCid.
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        return cid >= 0 ? tradeService.WTRequest(requestno, sessionNO, cid, requestType, query)
                : tradeService.WTRequest(requestno, sessionNO, currentCid, requestType, query);
    }

    public int Request_ListQueryDR(int requestType, int requestno, int sessionNO, int cid, String query)
    {
        // Same body and cid routing as Request_ListQuery.
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        return cid >= 0 ? tradeService.WTRequest(requestno, sessionNO, cid, requestType, query)
                : tradeService.WTRequest(requestno, sessionNO, currentCid, requestType, query);
    }

    public int Request_LoginOverBat(int sequenceID, int userFunctionCode, String query)
    {
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        return 1;
    }

    public int Request_Money(int cid, int requestNo, int sessionNO)
    {
        // Field 56 is fixed at "0" here. The five-argument overload lets the caller choose that
        // value and add a query flag.
        JSONObject object = new JSONObject();
        object.put("56", "0");
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTQuMoney(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTQuMoney(requestNo, sessionNO, currentCid, query) : -1;
    }

    public int Request_QXLB(int requestNo, int sessionNO, int cid, String query)
    {
        // Function 9139 through Request_ListQuery. A reply with an error of 0 or above is stored
        // with setUnwindPermission in parseJYData.
        return getInstance().Request_ListQuery(9139, requestNo, sessionNO, cid, query);
    }

    public int Request_SJZYTS(int cid, int requestNo, int sessionNO, String market, String code, String holderAccount,
                              String tradeAccount, char priceType)
    {
        // Function 9133 with the holder and trade accounts, market, code and price type only; no
        // price or volume is sent.
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("127", String.valueOf(priceType));
        String query = extJSONObj.toJSONString();
        PbLog.d("requestWT", query);
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 9133, query)
                : ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, currentCid, 9133, query) : -1;
    }

    //现货合约信息查询
    public int Request_STINFO(int cid, int requestNO, int sessionNO, String marketNO, String stockNO)
    {
        // Function 9137 with just market and code. A negative cid uses currentCid, and a missing
        // module gives -1.
        JSONObject object = new JSONObject();
        object.put(PbSTEPDefine.STEP_SCDM, marketNO);
        object.put(PbSTEPDefine.STEP_HYDM, stockNO);
        String query = object.toJSONString();
        PbLog.d("requestWT", query);
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNO, sessionNO, cid, 9137, query)
                : ((PbTradeRequestService) tradeService).WTRequest(requestNO, sessionNO, currentCid, 9137, query) : -1;
    }

    public int Request_SendClientVerify(int cid, int requestNo, int sessionNO, String verifyResult)
    {
        JSONObject object = new JSONObject();
        // The verification result goes in field 2066 and is sent as function 4. Function 4 is also
        // the push number whose data refreshes clientVerifyCodes in parseJYPushData.
        object.put("2066", verifyResult);
        String query = object.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null && cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(1, sessionNO, cid, 4, query) : -1;
    }

    public void Request_StockWarningList(int cid, int requestNo, int sessionNO, String account)
    {
        // Sends function 6402 only when the module is loaded and cid is not negative; the result
        // is discarded. Field 73 is sent empty, and field 254 carries whatever product
        // PbGlobalData gives for the account.
        if (tradeModuleObject.mModuleObj != null && cid >= 0)
        {
            JSONObject object = new JSONObject();
            object.put("282", "9");
            object.put("283", "");
            object.put("67", account);
            PbGlobalData.getInstance().getAppVersion();
            object.put("73", "");
            object.put("254", PbGlobalData.getInstance().getProduct(account));
            ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTRequest(requestNo, sessionNO, cid, 6402, object.toJSONString());
        }
    }

    public int Request_WT(int cid, int requestNO, int sessionNO, String market, String code, char buySell,
                          char openClose, String volume, String price, String holderAccount, String tradeAccount, int entrustProp,
                          char priceType, String matchCode)
    {
        // Shortest overload: it passes '\0' for the four extension chars and a null remark. Field
        // 127 is therefore sent, and none of fields 40, 41, 42 or 495 appear.
        return Request_WT(cid, requestNO, sessionNO, market, code, buySell, openClose, volume, price, holderAccount,
                tradeAccount, entrustProp, priceType, '\0', '\0', '\0', '\0', null, matchCode);
    }

    //委托撤单
    public int Request_WTCD(int cid, int requestNo, int sessionNO, String orderID, String localID, String holderAccount,
                            String market, String code, String tradeAccount, String userID, String orderFlag)
    {
        // Cancels an order with WTCancel. The local id (160) and the order flag (44) are added
        // only when not null, while the other fields are put even when null.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_WTBH, orderID);
        if (localID != null)
        {
            extJSONObj.put("160", localID);
        }
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put("162", userID);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        if (orderFlag != null)
        {
            extJSONObj.put("44", orderFlag);
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTCancel(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTCancel(requestNo, sessionNO, currentCid, query) : -1;
    }

    public int Request_WTDBPC(int cid, int requestNo, int sessionNO, String market, String code, char buySell,
                              char openClose, String volume, String price, String holderAccount, String tradeAccount,
                              int entrustProp, char priceType, String matchCode, String hedgeFlag, String extraInfo)
    {
        // Places an order through WTEntrust with hedge flag, match code (164) and extra info
        // (781). Unlike the full Request_WT, hasPrice starts true, and only a price type other
        // than '0' triggers the price check.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put("117", String.valueOf(openClose));
        extJSONObj.put("127", String.valueOf(priceType));
        extJSONObj.put("130", volume);
        extJSONObj.put("125", String.valueOf(entrustProp));
        boolean hasPrice = true;
        // For a price type other than '0', the price must parse to a number above zero; otherwise
        // it is sent as an empty field 129. For example, priceType '1' with price "0" or "abc"
        // sends "129":"", while priceType '0' sends the price unchecked under STEP_WTJG.
        if (priceType != '0')
        {
            try
            {
                if (!(Double.valueOf(Double.parseDouble(price)) > 0.0))
                {
                    hasPrice = false;
                }
            }
            catch (Exception e)
            {
                hasPrice = false;
            }
        }
        String emptyMatchCode = "";
        if (!hasPrice)
        {
            extJSONObj.put("129", "");
        }
        else
        {
            extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        }
        if (TextUtils.isEmpty(hedgeFlag))
        {
            extJSONObj.put("119", String.valueOf('1'));
        }
        else
        {
            extJSONObj.put(PbSTEPDefine.STEP_TBBZ, hedgeFlag);
        }
        // A null or empty matchCode is sent as "" in field 164.
        extJSONObj.put("164", !TextUtils.isEmpty(matchCode) ? matchCode : emptyMatchCode);
        extJSONObj.put("781", extraInfo);
        String query = extJSONObj.toJSONString();
        PbLog.d("requestWT", query);
        Object tradeService = this.tradeModuleObject.mModuleObj;
        int result;
        if (tradeService != null)
        {
            if (cid >= 0)
            {
                result = ((PbTradeRequestService) tradeService).WTEntrust(requestNo, sessionNO, cid, query);
            }
            else
            {
                result = ((PbTradeRequestService) tradeService).WTEntrust(requestNo, sessionNO, currentCid, query);
            }
        }
        else
        {
            result = -1;
        }
        //记录本次委托的请求号，用于识别本地发出的委托
        PbTradeData tradedata = getInstance().getCurrentTradeData();
        if (tradedata != null)
        {
            // The request number goes into the set of currentCid's data, whichever cid the order
            // went to. The 6021 reply in parseJYData takes it out of the set to mark its entrust
            // number as sent from here.
            tradedata.mWTRequestNOSet.add(result);
        }
        return result;
    }

    public int Request_WTDBPCCD(int cid, int requestNo, int sessionNO, String orderID, String localID, String holderAccount,
                                String market, String code, String tradeAccount, String userID, String orderFlag, String extraInfo)
    {
        // Same as Request_WTCD but adds field 781 with extraInfo. It also restarts the online
        // timer first.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_WTBH, orderID);
        if (localID != null)
        {
            extJSONObj.put("160", localID);
        }
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put("162", userID);
        extJSONObj.put("781", extraInfo);
        if (orderFlag != null)
        {
            extJSONObj.put("44", orderFlag);
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTCancel(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTCancel(requestNo, sessionNO, currentCid, query) : -1;
    }

    public int Request_XGSG(int cid, int requestNo, int sessionNO, String market, String code, char buySell, char openClose,
                            String volume, String price, String holderAccount, String tradeAccount, int entrustProp, char priceType)
    {
        // Function 9117 with the full set of order fields. It restarts the online timer first,
        // like the other order senders.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put("117", String.valueOf(openClose));
        extJSONObj.put("130", volume);
        extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        extJSONObj.put("125", String.valueOf(entrustProp));
        extJSONObj.put("127", String.valueOf(priceType));
        String query = extJSONObj.toJSONString();
        PbLog.d("request_XGSG", query);
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 9117, query)
                : ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, currentCid, 9117, query) : -1;
    }

    public int Request_XQZP(int cid, boolean isGoto)
    {
        // Function 6107 with request and session number 0 and a null body; the module object is
        // cast without a null check. The returned number is saved in mXQZPRequestCode only when
        // isGoto is true.
        int result = ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTRequest(0, 0, cid, 6107, null);
        if (isGoto)
        {
            mXQZPRequestCode = result;
        }
        return result;
    }

    public int Request_XunJia(int cid, int requestNo, int sessionNO, String market, String code, String holderAccount, String tradeAccount)
    {
        // Function 6075 with the accounts, market and code. It restarts the online timer like the
        // order senders.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        String query = extJSONObj.toJSONString();
        PbLog.d("requestWT", query);
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid, 6075, query)
                : ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, currentCid, 6075, query) : -1;
    }

    public int Request_ZT()
    {
        // Uses the top page id as both the request and the session number for currentCid. Field
        // 7077 is set to "2" and the request goes out as function 9138.
        int topPageId = PbUIManager.getInstance().getTopPageId();
        JSONObject object = new JSONObject();
        object.put("7077", "2");
        return getInstance().Request_ListQuery(9138, topPageId, topPageId, currentCid, object.toJSONString());
    }

    /**
     * 发送一个交易请求：cid为负时用当前账户，交易模块未加载时返回-1
     */
    private int sendTradeRequest(int requestNo, int sessionNO, int cid, int functionNo, JSONObject extJSONObj)
    {
        Object tradeService = tradeModuleObject.mModuleObj;
        if (tradeService == null)
        {
            return -1;
        }
        // A null body is sent as the empty string, not as "{}". For example, Request_YHZH sends ""
        // as its query.
        return ((PbTradeRequestService) tradeService).WTRequest(requestNo, sessionNO, cid >= 0 ? cid : currentCid,
                functionNo, extJSONObj == null ? "" : extJSONObj.toJSONString());
    }

    /**
     * 资金查询，可指定货币代码（"56"，空为"0"）和查询标志（"979"）
     */
    public int Request_Money(int cid, int requestNo, int sessionNO, String hbdm, String cxbz)
    {
        JSONObject object = new JSONObject();
        // For example, a null or empty hbdm sends "56":"0", and a null or empty cxbz leaves
        // STEP_CXBZ out completely.
        object.put("56", TextUtils.isEmpty(hbdm) ? "0" : hbdm);
        if (!TextUtils.isEmpty(cxbz))
        {
            object.put(PbSTEPDefine.STEP_CXBZ, cxbz);
        }
        Object tradeService = tradeModuleObject.mModuleObj;
        return tradeService != null
                ? ((PbTradeRequestService) tradeService).WTQuMoney(requestNo, sessionNO, cid >= 0 ? cid : currentCid, object.toJSONString())
                : -1;
    }

    /** 银行账户列表（功能6200） */
    public int Request_YHZH(int requestNo, int sessionNO, int cid)
    {
        // Same function as Request_Bank, but through sendTradeRequest: the caller's numbers, an
        // empty body, the negative-cid fallback and the -1 guard.
        return sendTradeRequest(requestNo, sessionNO, cid, 6200, null);
    }

    private JSONObject bankTransferFields(String zjzh, String yhbm, String yhzh, String yhmm, String zjmm, String hbdm,
                                          String yhfzxdm)
    {
        // Shared body for the balance query and both transfer directions. All seven fields are put
        // even when an argument is null, and transfer callers add the amount afterwards.
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put("51", zjzh);     // 资金账号
        extJSONObj.put(PbSTEPDefine.STEP_YHBM, yhbm);    // 银行编码
        extJSONObj.put("214", yhzh);    // 银行账号
        extJSONObj.put(PbSTEPDefine.STEP_YHMM, yhmm);     // 银行密码
        extJSONObj.put(PbSTEPDefine.STEP_ZJMM, zjmm);     // 资金密码
        extJSONObj.put(PbSTEPDefine.STEP_HBDM, hbdm);     // 货币代码
        extJSONObj.put(PbSTEPDefine.STEP_YHFZXDM, yhfzxdm); // 银行分支行代码
        return extJSONObj;
    }

    /** 查询银行余额（功能6203） */
    public int Request_YHYE(int requestNo, int sessionNO, int cid, String zjzh, String yhbm, String yhzh, String yhmm,
                            String zjmm, String hbdm, String yhfzxdm)
    {
        return sendTradeRequest(requestNo, sessionNO, cid, 6203, bankTransferFields(zjzh, yhbm, yhzh, yhmm, zjmm, hbdm, yhfzxdm));
    }

    /** 银行转证券（功能6202），zzje为转账金额 */
    public int Request_YZZZ_YZQ(int requestNo, int sessionNO, int cid, String zjzh, String yhbm, String yhzh, String yhmm,
                                String zjmm, String hbdm, String zzje, String yhfzxdm)
    {
        JSONObject extJSONObj = bankTransferFields(zjzh, yhbm, yhzh, yhmm, zjmm, hbdm, yhfzxdm);
        // The transfer amount is added on top of the shared bank fields before sending.
        extJSONObj.put(PbSTEPDefine.STEP_ZZJE, zzje);
        return sendTradeRequest(requestNo, sessionNO, cid, 6202, extJSONObj);
    }

    /** 证券转银行（功能6201），zzje为转账金额 */
    public int Request_YZZZ_QZY(int requestNo, int sessionNO, int cid, String zjzh, String yhbm, String yhzh, String yhmm,
                                String zjmm, String hbdm, String zzje, String yhfzxdm)
    {
        JSONObject extJSONObj = bankTransferFields(zjzh, yhbm, yhzh, yhmm, zjmm, hbdm, yhfzxdm);
        // Same body as the bank-to-securities transfer; only the function number differs.
        extJSONObj.put(PbSTEPDefine.STEP_ZZJE, zzje);
        return sendTradeRequest(requestNo, sessionNO, cid, 6201, extJSONObj);
    }

    /** 转账流水（功能6205），lsh为起始流水号 */
    public int Request_ZZLS(int requestNo, int sessionNO, int cid, String lsh)
    {
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_LSH, lsh);
        return sendTradeRequest(requestNo, sessionNO, cid, 6205, extJSONObj);
    }

    /** 资金内转可用的期货账号（功能20118） */
    public int Request_ZJNZ_QHAccount(int requestNo, int sessionNO, int cid)
    {
        return sendTradeRequest(requestNo, sessionNO, cid, 20118, null);
    }

    /**
     * 期权与期货账户之间的资金内转（功能20108）：hzfx为划转方向（"1"期货转期权，"0"期权转期货）
     */
    public int Request_ZJNZ(int requestNo, int sessionNO, int cid, String qhzh, String hzfx, String hzje, String qhmm,
                            String qqmm)
    {
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put("20014", qhzh);  // 期货账号
        extJSONObj.put(PbSTEPDefine.STEP_HZFX, hzfx);    // 划转方向
        extJSONObj.put(PbSTEPDefine.STEP_HZJE, hzje);    // 划转金额
        extJSONObj.put("20015", qhmm);  // 期货资金密码
        extJSONObj.put("59", qqmm);     // 期权资金密码
        return sendTradeRequest(requestNo, sessionNO, cid, 20108, extJSONObj);
    }

    /** 资金内转流水（功能20117），startNo为起始记录号，""为第一页 */
    public int Request_ZJNZ_LS(int requestNo, int sessionNO, int cid, String startNo)
    {
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put("9", startNo);
        return sendTradeRequest(requestNo, sessionNO, cid, 20117, extJSONObj);
    }

    /** 合约的保证金率（功能6079），tbbz为套保标志 */
    public int Request_BZJL(int cid, int requestNo, int sessionNO, String market, String code, String tbbz)
    {
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put(PbSTEPDefine.STEP_TBBZ, tbbz);
        return sendTradeRequest(requestNo, sessionNO, cid, 6079, extJSONObj);
    }

    /**
     * 条件单是否可用：当前交易账户已登录
     */
    public boolean isSupportTJD()
    {
        PbTradeData tradeData = getCurrentTradeData();
        return tradeData != null && tradeData.mTradeLoginFlag;
    }

    /**
     * 是否有已登录的期货（登录类型"8"）交易账户
     */
    public boolean isFutureTradeLogin()
    {
        ArrayList<PbUser> users = getAlreadyLoginUserArrayFromLoginType("8");
        return users != null && !users.isEmpty();
    }

    /**
     * 委托前检查账户的交易连接：账户已登录且连接未断开
     */
    public boolean wtPrehandleTradeConnected(int cid)
    {
        PbTradeData tradeData = getCurrentTradeData(cid);
        return isTradeConnected(cid) && tradeData != null && tradeData.mTradeLoginFlag;
    }

    /**
     * 国密证书的PIN加密保存在本机，key为账号和证书类型
     */
    public void saveTradePinToLocal(String key, String pin)
    {
        if (TextUtils.isEmpty(key))
        {
            return;
        }
        // An empty pin stores "" under the key and replaces any value saved before; otherwise
        // PbEncryption's output is stored in the TradeGuoMiPin group.
        String saved = TextUtils.isEmpty(pin) ? "" : new PbEncryption(PbGlobalData.getInstance().getContext()).encrypt(pin);
        PbPreferenceEngine.getInstance().saveString("TradeGuoMiPin", key, saved);
    }

    public void Request_riskWarning(int cid, int requestNO, int sessionNO, String signStr)
    {
        // Sends only when the module is loaded and cid is not negative; otherwise
        // mHD_6080Requestcode keeps its earlier number.
        if (tradeModuleObject.mModuleObj != null && cid >= 0)
        {
            JSONObject json = new JSONObject();
            json.put("186", "0");// 渠道
            json.put("187", signStr);// 签名字符串
            mHD_6080Requestcode = ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTRequest(requestNO, sessionNO, cid, 6080, json.toJSONString());
        }
    }

    public void Request_riskWarningBookSign(String query, int requestNO, int sessionNO)
    {
        // Takes currentCid instead of a cid argument. The query string goes into field 187 and the
        // returned number into mHD_6081Requestcode, again only when the module is loaded and the
        // cid is not negative.
        int cid = getCurrentCid();
        if (tradeModuleObject.mModuleObj != null && cid >= 0)
        {
            JSONObject json = new JSONObject();
            json.put("186", "0");// 渠道
            json.put("187", query);// 签名字符串
            mHD_6081Requestcode = ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTRequest(requestNO, sessionNO, cid, 6081, json.toJSONString());
        }
    }

    public void addUserAndTradeData(PbUser user, PbTradeData tradeData, Integer cid)
    {
        // Adds the user and its data together, which keeps every user in mUserArray matched by an
        // entry in mTradeDataMap. A cid of 0 or below, or a null user or data, is ignored. Adding
        // a cid a second time appends another user while the map entry is replaced.
        if (user != null && tradeData != null && cid.intValue() > 0)
        {
            mUserArray.add(user);
            mTradeDataMap.put(cid, tradeData);
        }
    }

    public boolean checkCurrentUserValid()
    {
        // True only when a user matches currentCid and that cid's data has its login flag set.
        return getCurrentUser() != null && getCurrentTradeData() != null && getCurrentTradeData().mTradeLoginFlag;
    }

    /**
     * 登出同一登录类型下除指定cid外的其它账号
     */
    public void checkLoginTypeAccounts(int requestNo, int sessionNO, String loginType, int cid)
    {
        // With one user or none there is nothing else to log out. Otherwise, every user of the
        // same login type (compared case-insensitively) with a different cid is logged out and
        // removed from both collections.
        if (mUserArray.size() <= 1)
        {
            return;
        }
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            if (user.loginType.equalsIgnoreCase(loginType) && user.cid.intValue() != cid)
            {
                tradeService.WTLoginOut(requestNo, sessionNO, user.cid);
                mTradeDataMap.remove(user.cid);
                // Removing shifts the later users down one slot, so i is stepped back to examine
                // the user that moved into slot i.
                mUserArray.remove(i);
                i--;
            }
        }
    }

    public void clearCurrentCid()
    {
        // Zero serves as "no current account". addUserAndTradeData refuses cid 0, so no listed
        // user can match it.
        setCurrentCid(0);
    }

    /**
     * 登出并清理未登录成功的账号数据
     */
    public void clearHistoryConnData(int requestNO, int sessionNO)
    {
        if (mUserArray.size() <= 0)
        {
            return;
        }
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        for (int j = 0; j < mUserArray.size(); j++)
        {
            // Logs out and drops users whose data exists but whose login flag is false. Users with
            // no data entry stay in the list.
            PbUser user = mUserArray.get(j);
            PbTradeData tempTradeData = mTradeDataMap.get(user.cid);
            if (tempTradeData != null && !tempTradeData.mTradeLoginFlag)
            {
                tradeService.WTLoginOut(requestNO, sessionNO, user.cid);
                mTradeDataMap.remove(user.cid);
                mUserArray.remove(j);
                // Same step-back after removal as in checkLoginTypeAccounts, so no user is
                // skipped.
                j--;
            }
        }
    }

    public void clearTradeConnectData()
    {
        // Drops every user and its data and resets currentCid to 0. It does not log anything out
        // or stop the timers.
        mUserArray.clear();
        mTradeDataMap.clear();
        currentCid = 0;
    }

    /**
     * 结合当日成交把持仓拆分为今仓与老仓，结果保存为分仓持仓
     */
    public void detailHoldListWithDRCJ()
    {
        // Works on a deep copy, so the held list stays as the server sent it, and
        // setHoldStockForDivd stores the split copy. It needs the holdings, the day's deals
        // (GetDRCJ), the day's orders (GetDRWT) and the dealt list from GetStepOptionDealedList; a
        // null for any of the last three ends the method with nothing stored.
        JSONObject holdStock = getInstance().getCurrentTradeData().GetHoldStock();
        getInstance().getCurrentTradeData();
        JSONObject holdStockCopy = PbTradeData.deepCopy(holdStock);
        HashMap drcjData = getInstance().getCurrentTradeData().GetDRCJ();
        JSONObject drwtData = getInstance().getCurrentTradeData().GetDRWT();
        if (drcjData == null)
        {
            return;
        }
        if (drwtData == null)
        {
            return;
        }
        // The copy starts out row for row equal to holdList. Inserted today rows shift it later,
        // and copyIndex makes up for that.
        JSONArray copyList = (JSONArray) holdStockCopy.get("data");
        JSONArray dealedList = new JSONArray();
        JSONArray stepDealedList = (JSONArray) getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (stepDealedList == null)
        {
            return;
        }
        if (stepDealedList.size() > 0)
        {
            // Collects the dealt rows in a separate array so the volume lookup below does not
            // depend on the source list.
            dealedList.addAll(stepDealedList);
        }
        JSONArray holdList = (JSONArray) holdStock.get("data");
        if (holdList != null && holdList.size() > 0)
        {
            holdList.size();
            JSONArray drcjList = (JSONArray) drcjData.get("data");
            if (drcjList != null && drcjList.size() > 0)
            {
                int holdIndex = 0;
                int dealedVolume = 0;
                float dealedPrice = 0.0F;
                // holdIndex and copyIndex advance together. When a today row is inserted,
                // copyIndex is stepped once more inside the loop, so the next hold row lines up
                // with its own copy row again.
                for (int copyIndex = 0; holdIndex < holdList.size() && copyIndex < copyList.size(); copyIndex++, holdIndex++)
                {
                    JSONObject holdItem = (JSONObject) holdList.get(holdIndex);
                    String code = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
                    String market = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
                    String name = holdItem.getAsString(PbSTEPDefine.STEP_HYDMMC);
                    // A missing direction counts as 0, and direction 0 means buy in the
                    // frozen-volume lookups below.
                    String directionStr = holdItem.getAsString("112");
                    int direction;
                    if (directionStr != null)
                    {
                        direction = Integer.valueOf(directionStr);
                    }
                    else
                    {
                        direction = 0;
                    }
                    boolean isBuy = direction == 0;
                    int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, new StringBuffer(),
                            new StringBuffer());
                    // Only markets for which isXHMarketSuppportJZ is true have today's trades
                    // split off from the older position.
                    boolean supportJZ = PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket);
                    dealedVolume = 0;
                    dealedPrice = 0.0F;
                    // Takes the volume (244) and price (245) from the first dealt row with the
                    // same code and market. Without a match both stay 0.
                    int dealedCount = dealedList.size();
                    if (dealedCount > 0)
                    {
                        for (int dealIndex = 0; dealIndex < dealedCount; dealIndex++)
                        {
                            JSONObject dealItem = (JSONObject) dealedList.get(dealIndex);
                            String dealMarket = dealItem.getAsString("54");
                            if (dealItem.getAsString("63").equalsIgnoreCase(code) && dealMarket.equalsIgnoreCase(market))
                            {
                                // The dealt volume and price are reset for each holding, so a code
                                // with no matching deal keeps zero.
                                dealedVolume = PbSTD.StringToInt(dealItem.getAsString("244"));
                                dealedPrice = PbSTD.StringToValue(dealItem.getAsString("245"));
                                break;
                            }
                        }
                    }
                    float todayOpenAmount;
                    int todayOpenVolume;
                    if (supportJZ)
                    {
                        todayOpenVolume = 0;
                        int todayCloseVolume = 0;
                        todayOpenAmount = 0.0F;
                        float todayCloseAmount = 0.0F;
                        // Today's deals are matched on code alone. A deal in the hold's direction
                        // with open flag '0' adds to today's opens; a deal in the other direction
                        // with flag '2' adds to today's closes.
                        for (int drcjIndex = 0; drcjIndex < drcjList.size(); drcjIndex++)
                        {
                            JSONObject deal = (JSONObject) drcjList.get(drcjIndex);
                            String dealCode = deal.getAsString("63");
                            deal.getAsString("54");
                            String openCloseStr = deal.getAsString("117");
                            char openClose;
                            if (openCloseStr != null)
                            {
                                openClose = openCloseStr.charAt(0);
                            }
                            else
                            {
                                openClose = ' ';
                            }
                            String dealDirectionStr = deal.getAsString("112");
                            int dealDirection = dealDirectionStr != null ? Integer.valueOf(String.valueOf(dealDirectionStr.charAt(0))).intValue() : 0;
                            int dealVolume = Integer.valueOf(deal.getAsString("113"));
                            if (dealCode.equalsIgnoreCase(code))
                            {
                                float dealPrice = PbSTD.StringToValue(deal.getAsString("114"));
                                if (direction == dealDirection)
                                {
                                    if (openClose == '0')
                                    {
                                        todayOpenAmount += dealVolume * dealPrice;
                                        todayOpenVolume += dealVolume;
                                    }
                                }
                                else if (openClose == '2')
                                {
                                    todayCloseAmount += dealVolume * dealPrice;
                                    todayCloseVolume += dealVolume;
                                }
                            }
                        }
                        // Closes are netted against opens only when they do not exceed them. For
                        // example, opens of 10 at 5.0 (amount 50) and closes of 4 at 5.5 (amount
                        // 22) leave 6 with amount 28; if closes were larger, the opens would stay
                        // as summed.
                        if (todayOpenVolume >= todayCloseVolume)
                        {
                            todayOpenAmount -= todayCloseAmount;
                            todayOpenVolume -= todayCloseVolume;
                        }
                    }
                    else
                    {
                        todayOpenVolume = 0;
                        todayOpenAmount = 0.0F;
                    }
                    if (todayOpenVolume > 0 && supportJZ)
                    {
                        int holdVolume = Integer.valueOf(holdItem.getAsString("135"));
                        // When today's opens cover the whole hold, the row is marked "1" in field
                        // 1007 as a today position and is not split.
                        if (holdVolume <= todayOpenVolume)
                        {
                            JSONObject copyItem = (JSONObject) copyList.get(copyIndex);
                            copyItem.put("1007", "1");
                            copyItem.put("244", String.valueOf(dealedVolume));
                        }
                        else
                        {
                            // Otherwise the hold is split: old volume = hold − today's volume, and
                            // old amount = average price (136) × hold − today's amount. For
                            // example, a hold of 10 at 5.2 (52) with 6 opened today for 28 gives
                            // an old part of 4 at (52 − 28) / 4 = 6.0 and a today part at 28 / 6 ≈
                            // 4.667.
                            int oldVolume = holdVolume - todayOpenVolume;
                            float oldAmount = PbSTD.StringToValue(holdItem.getAsString("136")) * holdVolume - todayOpenAmount;
                            // Both divisors are above zero in this branch: todayOpenVolume because
                            // of the guard above, and oldVolume because the hold exceeds today's
                            // volume.
                            float todayAvgPrice = todayOpenAmount / todayOpenVolume;
                            float oldAvgPrice = oldAmount / oldVolume;
                            // Available volumes subtract the frozen amounts, GetDJSL for the old
                            // part and GetJCDJSL for the today part, and are floored at 0.
                            int oldAvailable = oldVolume - getInstance().getCurrentTradeData().GetDJSL(code, market, isBuy, 0);
                            int oldAvailableVolume = oldAvailable < 0 ? 0 : oldAvailable;
                            int todayAvailableVolume = todayOpenVolume - getInstance().getCurrentTradeData().GetJCDJSL(code, market, isBuy, 0);
                            if (todayAvailableVolume < 0)
                            {
                                todayAvailableVolume = 0;
                            }
                            //按成交价格的小数位数格式化均价
                            String priceStr = String.valueOf(dealedPrice);
                            int dotIndex = priceStr.indexOf(".");
                            int decimals;
                            // Float.toString gives at least one digit after the dot. So a dealt
                            // price of 5.25 gives "%.2f", and 0.0 (no matching dealt row) gives
                            // "%.1f".
                            if (dotIndex > 0 && dotIndex < priceStr.length() - 1)
                            {
                                dotIndex++;
                                decimals = priceStr.substring(dotIndex).length();
                            }
                            else
                            {
                                decimals = 0;
                            }
                            String priceFormat = String.format("%%.%df", Integer.valueOf(decimals));
                            String oldAvgPriceStr = String.format(priceFormat, Float.valueOf(oldAvgPrice));
                            JSONObject copyItem = (JSONObject) copyList.get(copyIndex);
                            // The old part overwrites the existing copy row and is marked "2" in
                            // field 1007.
                            copyItem.put("135", String.valueOf(oldVolume));
                            copyItem.put("137", String.valueOf(oldAvailableVolume));
                            copyItem.put("136", oldAvgPriceStr);
                            copyItem.put("1007", "2");
                            copyItem.put("244", String.valueOf(dealedVolume));
                            JSONObject todayItem = new JSONObject();
                            // The today row goes right after the old row, and copyIndex moves onto
                            // it so the loop's increment steps past it.
                            copyIndex++;
                            copyList.add(copyIndex, todayItem);
                            todayItem.put(PbSTEPDefine.STEP_HYDM, code);
                            todayItem.put(PbSTEPDefine.STEP_HYDMMC, name);
                            todayItem.put(PbSTEPDefine.STEP_SCDM, market);
                            todayItem.put("141", "0");
                            todayItem.put("136", String.format(priceFormat, Float.valueOf(todayAvgPrice)));
                            todayItem.put("137", String.valueOf(todayAvailableVolume));
                            todayItem.put("112", String.valueOf(direction));
                            todayItem.put("135", String.valueOf(todayOpenVolume));
                            todayItem.put("244", String.valueOf(dealedVolume));
                            todayItem.put("1007", "1");
                        }
                    }
                    else
                    {
                        // Rows with no net opens today, or on markets without the split, keep
                        // their values and are marked "0" along with the dealt volume.
                        JSONObject copyItem = (JSONObject) copyList.get(copyIndex);
                        copyItem.getAsString("137");
                        copyItem.put("244", String.valueOf(dealedVolume));
                        copyItem.put("1007", "0");
                    }
                }
                // The available-volume fill runs on the copy after splitting, so it reads the new
                // 1007 flags wherever field 742 is absent.
                fillHoldStockAvailableVolume(holdStockCopy);
                getCurrentTradeData().setHoldStockForDivd(holdStockCopy);
                return;
            }
            // With holdings but no deals today, no row is split. Rows on split-capable markets are
            // marked "2", others "0", and the dealt volume is written only when dealedList has
            // rows.
            for (int copyIndex = 0; copyIndex < copyList.size(); copyIndex++)
            {
                int dealedVolume = 0;
                JSONObject copyItem = (JSONObject) copyList.get(copyIndex);
                String code = copyItem.getAsString(PbSTEPDefine.STEP_HYDM);
                String market = copyItem.getAsString(PbSTEPDefine.STEP_SCDM);
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, new StringBuffer(),
                        new StringBuffer());
                if (PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket))
                {
                    copyItem.put("1007", "2");
                }
                else
                {
                    copyItem.put("1007", "0");
                }
                int dealedCount = dealedList.size();
                if (dealedCount > 0)
                {
                    for (int dealIndex = 0; dealIndex < dealedCount; dealIndex++)
                    {
                        JSONObject dealItem = (JSONObject) dealedList.get(dealIndex);
                        String dealMarket = dealItem.getAsString("54");
                        if (dealItem.getAsString("63").equalsIgnoreCase(code) && dealMarket.equalsIgnoreCase(market))
                        {
                            dealedVolume = PbSTD.StringToInt(dealItem.getAsString("244"));
                            PbSTD.StringToValue(dealItem.getAsString("245"));
                            break;
                        }
                    }
                    copyItem.put("244", String.valueOf(dealedVolume));
                }
            }
            fillHoldStockAvailableVolume(holdStockCopy);
            getCurrentTradeData().setHoldStockForDivd(holdStockCopy);
        }
    }

    //以0结尾的字节串长度
    public final int getNullTerminatedLength(byte[] buffer)
    {
        // Counts bytes up to the first zero. For example, {49, 50, 0, 51} gives 2, and a buffer
        // with no zero gives its full length.
        int length;
        for (length = 0; length < buffer.length && buffer[length] != 0; length++)
        {
        }
        return length;
    }

    public ArrayList<PbUser> getAlreadyLoginUserArray()
    {
        // Filters users by their data's login flag. It reads the map entry directly, so it relies
        // on every listed user having one.
        ArrayList<PbUser> userList = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            if (mTradeDataMap.get(user.getCid()).mTradeLoginFlag)
            {
                userList.add(user);
            }
        }
        return userList;
    }

    public ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType)
    {
        // Same filter as getAlreadyLoginUserArray, plus the login type compared
        // case-insensitively.
        ArrayList<PbUser> userList = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            PbTradeData tradeData = mTradeDataMap.get(user.getCid());
            if (user.loginType.equalsIgnoreCase(loginType) && tradeData.mTradeLoginFlag)
            {
                userList.add(user);
            }
        }
        return userList;
    }

    public ArrayList<Integer> getCidArrayFromLoginType(String loginType)
    {
        // Collects cids by login type whether or not the account is logged in. Asking for "0" also
        // returns users of type "5".
        ArrayList<Integer> cidList = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            if (user.loginType.equalsIgnoreCase(loginType))
            {
                cidList.add(user.cid);
            }
            else if (loginType != null && loginType.equals("0") && user.loginType.equalsIgnoreCase("5"))
            {
                cidList.add(user.cid);
            }
        }
        return cidList;
    }

    public int getCurrentCid()
    {
        return currentCid;
    }

    public String getCurrentLoginingType()
    {
        return loginingType;
    }

    public PbTradeData getCurrentTradeData(int cid)
    {
        // Never returns null: a cid with no entry gets a new PbTradeData that is not put into the
        // map. Values set on it are lost, and its login flag is that of a new object.
        PbTradeData tradeData = mTradeDataMap.get(cid);
        return tradeData == null ? new PbTradeData() : tradeData;
    }

    public PbUser getCurrentUser()
    {
        // Walks the whole list, so if two users share currentCid the last one wins. Returns null
        // when none match, for example after clearCurrentCid.
        PbUser currentUser = null;
        for (PbUser user : mUserArray)
        {
            if (user == null || user.cid.intValue() != currentCid)
            {
                continue;
            }
            currentUser = user;
        }
        return currentUser;
    }

    public String getGotoLoginType()
    {
        return gotoLoginType;
    }

    public JSONObject getHoldStock()
    {
        // Returns the holdings of currentCid's data as last stored by the 6014 reply or by a
        // module reload.
        PbTradeData currentTradeData = getCurrentTradeData();
        if (currentTradeData == null)
        {
            return null;
        }
        return currentTradeData.GetHoldStock();
    }

    public JSONObject getHoldStockForDivd(int requestNo, int sessionNO)
    {
        PbTradeData currentTradeData = getCurrentTradeData();
        if (currentTradeData == null)
        {
            return null;
        }
        // Returns the split list stored by the last detailHoldListWithDRCJ, then sends new order,
        // deal and holding queries for currentCid. The caller therefore gets the earlier result
        // while fresh data is fetched.
        JSONObject holdStockForDivd = currentTradeData.GetHoldStockForDivd();
        requestDRWT(requestNo, sessionNO);
        requestDRCJ(requestNo, sessionNO);
        requestHoldForDivdStock(requestNo, sessionNO);
        return holdStockForDivd;
    }

    public String getLocalIpAfterTradeLogin()
    {
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        byte[] buffer = new byte[1024];
        // Fills a fixed 1024-byte buffer and keeps the bytes up to the first zero, decoded with
        // the platform default charset.
        tradeService.WTGetLocalIp(currentCid, 1024, buffer);
        return new String(buffer, 0, getNullTerminatedLength(buffer));
    }

    public HashMap<Integer, PbTradeData> getLoggedTradeDataMap()
    {
        // Builds a new map, so callers can change it without touching mTradeDataMap; its
        // PbTradeData values are the same objects as in the map.
        HashMap<Integer, PbTradeData> loggedMap = new HashMap<>();
        HashMap<Integer, PbTradeData> tradeDataMap = this.mTradeDataMap;
        if (tradeDataMap != null)
        {
            for (Integer cid : tradeDataMap.keySet())
            {
                PbTradeData tradeData = this.mTradeDataMap.get(cid);
                if (tradeData.mTradeLoginFlag)
                {
                    loggedMap.put(cid, tradeData);
                }
            }
        }
        return loggedMap;
    }

    public String getLoginList()
    {
        byte[] buffer = new byte[1024];
        //返回值大于0表示缓冲区不足，按返回长度重新申请
        for (int size = ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTGetLoginList(1024, buffer); size > 0;
             size = ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTGetLoginList(size, buffer))
        {
            // Each retry asks for one byte more than the reported size; for example, a return of
            // 3000 makes a 3001-byte buffer. The loop ends once the call returns 0 or less.
            size++;
            buffer = new byte[size];
        }
        if (buffer.length == 0)
        {
            return "";
        }
        // Trailing zero bytes are cut off. If every byte is zero, end is clamped to 0, and a
        // one-character string holding the zero char comes back rather than "".
        int end = buffer.length - 1;
        while (end >= 0 && buffer[end] == 0)
        {
            end--;
        }
        if (end < 0)
        {
            end = 0;
        }
        return new String(buffer, 0, end + 1);
    }

    public String getLoginTypeByCid(int cid)
    {
        // Parses the module's login list as JSON and looks in its "Accinfo" array for a "CID"
        // equal to cid, returning that entry's "LoginType". Returns null when the list is empty,
        // parses to null, has no entries or has no match.
        String loginList = getLoginList();
        boolean empty = TextUtils.isEmpty(loginList);
        String loginType = null;
        if (empty)
        {
            return null;
        }
        JSONObject loginInfo = (JSONObject) JSONValue.parse(loginList);
        if (loginInfo == null)
        {
            return null;
        }
        JSONArray accountList = (JSONArray) loginInfo.get("Accinfo");
        if (accountList != null && !accountList.isEmpty())
        {
            for (int i = 0; i < accountList.size(); i++)
            {
                JSONObject account = (JSONObject) accountList.get(i);
                if (account.getAsNumber("CID").intValue() == cid)
                {
                    return account.getAsString("LoginType");
                }
            }
            return loginType;
        }
        return loginType;
    }

    public String getLoginedTypeByCid(int startCid)
    {
        // Reads mUserArray, not the module's login list as getLoginTypeByCid does. Gives "" for an
        // unknown cid or a null login type.
        PbUser user = getInstance().getUserByCid(startCid);
        if (user != null)
        {
            String loginedType = user.loginType;
            if (loginedType == null)
            {
                return "";
            }
            return loginedType;
        }
        return "";
    }

    //每种登录类型取cid最大的已登录账号
    public HashMap<Integer, PbTradeData> getOneUserOfLoginedUsers()
    {
        if (mUserArray == null)
        {
            return null;
        }
        // For example, type "8" logged in under cids 3 and 5 and type "6" under cid 2 gives a map
        // holding cids 5 and 2 with their data.
        HashMap<String, Integer> typeCidMap = new HashMap<>();
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            String loginType = user.getLoginType();
            Integer cid = user.cid;
            if (getCurrentTradeData(cid.intValue()).mTradeLoginFlag)
            {
                if (typeCidMap.containsKey(loginType))
                {
                    if (typeCidMap.get(loginType).intValue() < cid.intValue())
                    {
                        typeCidMap.put(loginType, cid);
                    }
                }
                else
                {
                    typeCidMap.put(loginType, cid);
                }
            }
        }
        HashMap<Integer, PbTradeData> result = new HashMap<>();
        for (String loginType : typeCidMap.keySet())
        {
            Integer cid = typeCidMap.get(loginType);
            result.put(cid, getCurrentTradeData(cid.intValue()));
        }
        return result;
    }

    public ArrayList<Integer> getOnlineCidArrayFromLoginType(String loginType)
    {
        // Like getCidArrayFromLoginType, including the "0" and "5" pairing, but keeps only
        // logged-in users and reads each user's map entry directly.
        ArrayList<Integer> cidList = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            if (user.loginType.equalsIgnoreCase(loginType) && mTradeDataMap.get(user.cid).mTradeLoginFlag)
            {
                cidList.add(user.cid);
            }
            else if (loginType != null && loginType.equals("0") && user.loginType.equalsIgnoreCase("5")
                    && mTradeDataMap.get(user.cid).mTradeLoginFlag)
            {
                cidList.add(user.cid);
            }
        }
        return cidList;
    }

    public PbTradeData getOptionTradeData()
    {
        // Returns the data of the first map key whose user has login type "6"; HashMap order
        // decides which one when there are several. Returns null when there are none.
        for (Integer cid : mTradeDataMap.keySet())
        {
            if ("6".equals(getUserByCid(cid).getLoginType()))
            {
                return mTradeDataMap.get(cid);
            }
        }
        return null;
    }

    public PbUser getUserByCid(int cid)
    {
        // Walks the whole list, so the last user with the cid wins. Returns null when none match.
        PbUser result = null;
        for (PbUser user : mUserArray)
        {
            if (user == null || user.cid.intValue() != cid)
            {
                continue;
            }
            result = user;
        }
        return result;
    }

    /**
    根据某账号信息，返回该账号是否已经登录过
     */
    public boolean isTradeConnected(int cid)
    {
        // True only when the cid belongs to a listed user whose data has its login flag set.
        ArrayList<PbUser> userList = getAlreadyLoginUserArray();
        for (int i = 0; i < userList.size(); i++)
        {
            if (userList.get(i).cid.intValue() == cid)
            {
                return true;
            }
        }
        return false;
    }

    //根据委托价格与行情估算成交刷新的延时(毫秒)
    public final long getEntrustRefreshDelay(JSONObject entrust, PbStockRecord record)
    {
        String priceTypeStr = entrust.getAsString("127");
        char priceType;
        if (priceTypeStr != null && priceTypeStr.length() > 0)
        {
            priceType = priceTypeStr.charAt(0);
        }
        else
        {
            priceType = '0';
        }
        // Any price type other than '0' or empty gets a fixed 2000 ms delay, without looking at
        // the quote.
        if ('0' != priceType && priceType != '\0')
        {
            return 2000L;
        }
        // Field 117 equal to 0 picks the first branch, which checks the sell side of the quote;
        // any other value checks the buy side.
        boolean isOpen = PbSTD.StringToValue(entrust.getAsString("117")) == 0.0F;
        float entrustPrice = PbSTD.StringToValue(entrust.getAsString("129"));
        float latestPrice = PbViewTools.getPriceByFieldNo(5, record);
        PbHQRecord hqRecord = record.HQRecord;
        float averagePrice = (float) hqRecord.currentCJAveragePrice;
        if (isOpen)
        {
            // When the first sell price is below 1, no delay is applied.
            if (hqRecord.sellPrice[0] < 1)
            {
                return 0L;
            }
            float latestDiff = entrustPrice - latestPrice;
            float averageDiff = entrustPrice - averagePrice;
            // Differences within ±9e-05 count as equal, and the average only counts when it is not
            // 0. An entrust price above the latest or average gives 1000 ms; for example, entrust
            // 10.05 against latest 10.00 differs by 0.05. An equal price gets 1000 ms only when
            // currentCJ is above 0.
            if (latestDiff > 9e-05F || averageDiff > 9e-05F && averagePrice != 0.0F)
            {
                return 1000L;
            }
            if (latestDiff <= 9e-05F && latestDiff > -9e-05F || averageDiff <= 9e-05F && averageDiff > -9e-05F && averagePrice != 0.0F)
            {
                if (hqRecord.currentCJ > 0.0)
                {
                    return 1000L;
                }
                return 0L;
            }
        }
        else
        {
            if (hqRecord.buyPrice[0] < 1)
            {
                return 0L;
            }
            // Mirror of the other branch: a latest or average price above the entrust price gives
            // 1000 ms, an equal price gives 1000 ms only when currentCJ is above 0, and anything
            // else gives 0.
            float latestDiff = latestPrice - entrustPrice;
            float averageDiff = averagePrice - entrustPrice;
            if (latestDiff > 9e-05F || averageDiff > 9e-05F && averagePrice != 0.0F)
            {
                return 1000L;
            }
            if ((latestDiff <= 9e-05F && latestDiff > -9e-05F || averageDiff <= 9e-05F && averageDiff > -9e-05F && averagePrice != 0.0F)
                    && hqRecord.currentCJ > 0.0)
            {
                return 1000L;
            }
        }
        return 0L;
    }

    /**
     * 重新登陆
     *
     * @param cid 需要重新登陆的账户id
     * @param tradedata 为空时按cid取交易数据
     */
    public void jyUserReLogin(int cid, PbTradeData tradedata, String loginType)
    {
        if (tradedata == null)
        {
            // getCurrentTradeData never returns null, so the reconnect runs even for an unknown
            // cid, on a new object that is not stored.
            tradedata = getCurrentTradeData(cid);
        }
        if (tradedata != null)
        {
            tradedata.processTradeReconnect(loginType);
        }
    }

    //可用数量为-99999999的持仓按冻结数量重新计算可用数量
    public final void fillHoldStockAvailableVolume(JSONObject holdStock)
    {
        // Hold type becomes 2 when the split flag is 1, stays 1 when it is 2, and becomes 0
        // otherwise. Field 742 is read first, and the 1007 flag written by detailHoldListWithDRCJ
        // is used only when 742 is absent; a missing flag counts as 2.
        JSONArray holdList = (JSONArray) holdStock.get("data");
        for (int i = 0; i < holdList.size(); i++)
        {
            JSONObject holdItem = (JSONObject) holdList.get(i);
            String code = holdItem.getAsString(PbSTEPDefine.STEP_HYDM);
            String market = holdItem.getAsString(PbSTEPDefine.STEP_SCDM);
            String availableStr = holdItem.getAsString("137");
            float direction = PbSTD.StringToValue(holdItem.getAsString("112"));
            int holdType = 1;
            boolean isBuy;
            if (direction == 0.0F)
            {
                isBuy = true;
            }
            else
            {
                isBuy = false;
            }
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, new StringBuffer(), new StringBuffer());
            if (PbGlobalData.getInstance().isXHMarketSuppportJZ(hqMarket))
            {
                int splitFlag;
                if (holdItem.getAsString("742") != null)
                {
                    String flagStr = holdItem.getAsString("742");
                    if (flagStr != null)
                    {
                        splitFlag = Integer.valueOf(flagStr);
                    }
                    else
                    {
                        splitFlag = 2;
                    }
                }
                else
                {
                    String flagStr = holdItem.getAsString("1007");
                    if (flagStr != null)
                    {
                        splitFlag = Integer.valueOf(flagStr);
                    }
                    else
                    {
                        splitFlag = 2;
                    }
                }
                if (splitFlag == 1)
                {
                    holdType = 2;
                }
                else if (splitFlag != 2)
                {
                    holdType = 0;
                }
            }
            else
            {
                holdType = 0;
            }
            // Only rows carrying this exact availability marker are recalculated. For example, a
            // hold of 100 with 30 frozen gives 70, and with 120 frozen gives 0. Hold type 2
            // subtracts GetDJSL, the others GetJCDJSL.
            if (availableStr != null && availableStr.equalsIgnoreCase("-99999999"))
            {
                int holdVolume = Integer.valueOf(holdItem.getAsString("135"));
                int available;
                if (holdType == 2)
                {
                    available = holdVolume - getInstance().getCurrentTradeData().GetDJSL(code, market, isBuy, 0);
                    if (available < 0)
                    {
                        available = 0;
                    }
                }
                else
                {
                    available = holdVolume - getInstance().getCurrentTradeData().GetJCDJSL(code, market, isBuy, 0);
                    if (available < 0)
                    {
                        available = 0;
                    }
                }
                holdItem.put("137", PbSTD.IntToString(available));
            }
        }
    }

    public final void setTradeOnlineMinutes(int onlineMinutes)
    {
        this.onlineMinutes = onlineMinutes;
        // Minutes are turned into milliseconds with int arithmetic, so 30 minutes add 1,800,000.
        onlineExpireTime = SystemClock.currentThreadTimeMillis() + onlineMinutes * 60 * 1000;
    }

    public void logoutAccount(int cid)
    {
        // The logout call runs on the shared executor and may finish after this method returns.
        // The user stays in mUserArray and mTradeDataMap with its login flag cleared and its
        // connect state set to 1711. Nothing at all happens when the module is missing.
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        if (tradeService != null)
        {
            PbPublicExecutorServices.getPubService().execute(() -> tradeService.WTLoginOut(0, 0, cid));
            PbLog.d("==>\u6b63\u5728\u9000\u51fa\u767b\u5f55:" + cid);
            for (int i = 0; i < mUserArray.size(); i++)
            {
                if (mUserArray.get(i).cid.intValue() == cid)
                {
                    PbUser user = mUserArray.get(i);
                    PbBindAccountManager.getInstance()
                            .clearBasicUserInfo(user.getLoginType(), user.getAccountType(), user.getAccount());
                    PbLog.d("==>\u6b63\u5728\u91cd\u7f6emTradeLoginFlag\u4e3afalse" + cid);
                    // Reads the cid's map entry directly, relying on the rule that every listed
                    // user has one.
                    mTradeDataMap.get(cid).mTradeLoginFlag = false;
                    mTradeDataMap.get(cid).mCurrentConnectState = 1711;
                    return;
                }
            }
        }
    }

    /**
     * 退出所有账号
     */
    public void logoutAllAccount(int requestNo, int sessionNO)
    {
        // Bound user info is cleared first. The logouts and flag resets run on the executor, while
        // the verification threads are stopped right away on the calling thread, possibly before
        // any logout is sent. Users remain in both collections.
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        PbBindAccountManager.getInstance().clearBindUserInfo();
        if (tradeService != null)
        {
            PbPublicExecutorServices.getPubService().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PbUser user : PbJYDataManager.this.mUserArray)
                    {
                        Integer cid = user.cid;
                        tradeService.WTLoginOut(requestNo, sessionNO, cid);
                        PbJYDataManager.this.getCurrentTradeData(cid.intValue()).mTradeLoginFlag = false;
                        PbJYDataManager.this.getCurrentTradeData(cid.intValue()).mCurrentConnectState = 1711;
                    }
                }
            });
        }
        stopAllClientVerifyTimer();
    }

    //启动定时发送客户端校验的线程
    public final void startClientVerifyTimer(int cid)
    {
        // Stops any earlier thread for the cid, then starts one with 540000 and a callback that
        // runs requestClientVerify for that cid, and records it in clientVerifyThreads.
        if (clientVerifyThreads.get(cid) != null)
        {
            clientVerifyThreads.get(cid).stopThread();
        }
        PbLog.d("==> startClientVeriryTimer cid= " + cid);
        PbClientVerifyThread thread = new PbClientVerifyThread();
        PbJYDataManager manager = this;
        thread.startThread(() -> manager.requestClientVerify(cid), 540000);
        clientVerifyThreads.put(cid, thread);
    }

    //解密返回的指纹登录信息并加密保存
    public final void saveFingerPrintLoginInfo(JSONObject responseObj, int cid)
    {
        PbUser user = getUserByCid(cid);
        if (user != null)
        {
            String accountKey = user.getAccountKey();
            // Only refreshes an entry that already exists. With no stored FingerPrintLoginAccount
            // value for the account key, or an error below 0 in field 1, nothing is saved.
            if (!TextUtils.isEmpty(PbPreferenceEngine.getInstance().getString("FingerPrintLoginAccount", accountKey, ""))
                    && PbSTD.StringToInt(responseObj.getAsString("1")) >= 0)
            {
                JSONArray dataList = (JSONArray) responseObj.get("data");
                if (dataList != null && !dataList.isEmpty())
                {
                    // Field 2062 of the first data row is decrypted by the trade module into a
                    // 2048-byte buffer, and the bytes are read back as a string.
                    String encrypted = ((JSONObject) dataList.get(0)).getAsString("2062");
                    byte[] buffer = new byte[2048];
                    ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTDecrypt(cid, encrypted.getBytes(), encrypted.length(), buffer, 2048);
                    String decrypted = PbSTD.getStringFromBytes(buffer, 0, 2048);
                    // An empty decrypted string leaves the stored entry unchanged.
                    if (!TextUtils.isEmpty(decrypted))
                    {
                        String saved = new PbEncryption(PbGlobalData.getInstance().getContext()).encrypt(decrypted);
                        PbPreferenceEngine.getInstance().saveString("FingerPrintLoginAccount", accountKey, saved);
                    }
                }
            }
        }
    }

    public void onJyReconnectSuccess(int cid, JSONObject jsonData)
    {
        // getCurrentTradeData never returns null, so the reconnect result is always handed on, to
        // a new unstored object for an unknown cid.
        PbTradeData currentTradeData = getCurrentTradeData(cid);
        if (currentTradeData != null)
        {
            currentTradeData.onTradeReconnectSuccess(jsonData);
        }
    }

    /**
     * 根据交易返回的包更新指定账户的数据
     *
     * @param responseObj 返回包
     * @param functionNO 功能号
     */
    public void parseJYData(JSONObject responseObj, int functionNO, long fieldValue, int requestNO, int sequenceID, int cid,
                            int extendDes)
    {
        if (responseObj == null)
        {
            return;
        }
        // Replies without field 1 are dropped. Its value is read as a number and truncated to
        // long, and most branches store data only when it is 0 or above.
        String strError = responseObj.getAsString("1");
        if (strError == null)
        {
            return;
        }
        long error = (long) PbSTD.StringToValue(strError);
        if (functionNO == 0)
        {
            tradeRequestFlag = false;
        }
        else if (functionNO == 1)
        {
            tradeRequestFlag = true;
        }
        else if (functionNO == 6011)
        {
            // A successful 6011 reply for login types "6", "0" or "5" stores the code from field
            // 7052, sends the first verification at once with the reply's request and sequence
            // numbers, and starts the repeating verification. It then asks for holder accounts
            // (6040) and calls wtSynFlash for the cid.
            if (error >= 0L)
            {
                String loginType = this.loginingType;
                if (!TextUtils.isEmpty(loginType)
                        && ("6".equalsIgnoreCase(loginType) || "0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType)))
                {
                    JSONArray dataList = (JSONArray) responseObj.get("data");
                    if (dataList != null && dataList.size() > 0)
                    {
                        JSONObject dataItem = (JSONObject) dataList.get(0);
                        if (dataItem != null)
                        {
                            String verifyCode = dataItem.getAsString("7052");
                            clientVerifyCodes.put(cid, verifyCode);
                        }
                    }
                    // Computes the result the same way as requestClientVerify, but sends it with
                    // the reply's own request and sequence numbers.
                    PbIniFile tradeCfgIni = PbGlobalData.getInstance().getTradeCfgIni();
                    String key = tradeCfgIni.ReadString("Security", "key", "YOUR_SECURITY_KEY");
                    int timeOffset = tradeCfgIni.ReadInt("Security", "timeOffset", 0);
                    int timeDeci = tradeCfgIni.ReadInt("Security", "timeDeci", 500);
                    String verifyCode = clientVerifyCodes.get(cid);
                    if (verifyCode != null)
                    {
                        String result = PbGeneralModule.getInstance().GetSecurityCalResult(key, timeOffset, timeDeci, verifyCode);
                        getInstance().Request_SendClientVerify(cid, requestNO, sequenceID, result);
                    }
                    startClientVerifyTimer(cid);
                    Request_GDZH(requestNO, sequenceID, cid);
                    getInstance().wtSynFlash(cid);
                }
            }
        }
        else if (functionNO == 6012)
        {
            if (error >= 0L)
            {
                getCurrentTradeData(cid).SetMoney(responseObj);
            }
        }
        else if (functionNO == 6013)
        {
            if (error >= 0L)
            {
                getCurrentTradeData(cid).SetDRCJ(responseObj);
            }
        }
        else if (functionNO == 6014)
        {
            if (error >= 0L)
            {
                getCurrentTradeData(cid).SetHoldStock(responseObj);
            }
        }
        else if (functionNO == 6019)
        {
            if (error >= 0L)
            {
                getCurrentTradeData(cid).SetDRWT(responseObj);
            }
        }
        else if (functionNO == 6052)
        {
            if (error >= 0L)
            {
                getCurrentTradeData(cid).SetLSWT(responseObj);
            }
        }
        else if (functionNO == 6053)
        {
            if (error >= 0L)
            {
                getCurrentTradeData(cid).SetLSCJ(responseObj);
            }
        }
        else if (functionNO != 56013 && functionNO != 56014 && functionNO != 56019)
        {
            if (functionNO == 56006)
            {
                if (error >= 0L)
                {
                    getCurrentTradeData(cid).SetCJHB(responseObj);
                }
            }
            else if (functionNO == 6018)
            {
                // 6018 is stored whatever its error value, and it clears tradeRequestFlag.
                getCurrentTradeData(cid).SetOptionList(responseObj);
                PbLog.d(" hylb response..");
                tradeRequestFlag = false;
            }
            else if (functionNO != 6200 && functionNO != 6201 && functionNO != 6202 && functionNO != 6203 && functionNO != 6205)
            {
                if (functionNO == 6021)
                {
                    if (error >= 0L)
                    {
                        PbTradeData currentTradeData = getCurrentTradeData(cid);
                        currentTradeData.SetWT(responseObj);
                        JSONArray dataList = (JSONArray) responseObj.get("data");
                        JSONObject dataItem;
                        String entrustNo;
                        if (dataList != null && dataList.size() > 0 && (dataItem = (JSONObject) dataList.get(0)) != null)
                        {
                            entrustNo = dataItem.getAsString("65");
                        }
                        else
                        {
                            entrustNo = "";
                        }
                        //本地发出的委托记录委托编号
                        if (currentTradeData.mWTRequestNOSet.remove(extendDes))
                        {
                            currentTradeData.mLocalWTBH.add(entrustNo);
                        }
                    }
                }
                else if (functionNO == 6022)
                {
                    PbLog.d("\u64a4\u5355\u54cd\u5e94:" + responseObj);
                }
                else if (functionNO != 6023)
                {
                    // 6023 and 6101 fall through without being stored.
                    if (functionNO == 6040)
                    {
                        if (error >= 0L)
                        {
                            PbTradeData currentTradeData = getCurrentTradeData(cid);
                            if (currentTradeData != null)
                            {
                                currentTradeData.SetGDZH(responseObj);
                            }
                        }
                    }
                    else if (functionNO == 6044)
                    {
                        if (error >= 0L)
                        {
                            getCurrentTradeData(cid).SetKMSL(responseObj);
                        }
                    }
                    else if (functionNO == 6100)
                    {
                        if (error >= 0L)
                        {
                            getCurrentTradeData(cid).SetXQWT(responseObj);
                        }
                    }
                    else if (functionNO == 6102)
                    {
                        if (error >= 0L)
                        {
                            getCurrentTradeData(cid).SetKXQSL(responseObj);
                        }
                    }
                    else if (functionNO != 6101)
                    {
                        if (functionNO == 6103)
                        {
                            if (error >= 0L)
                            {
                                getCurrentTradeData(cid).SetFJYWT(responseObj);
                            }
                        }
                        else if (functionNO == 6107)
                        {
                            if (error >= 0L)
                            {
                                getCurrentTradeData(cid).SetXQZP(responseObj);
                            }
                        }
                        else if (functionNO == 6108)
                        {
                            if (error >= 0L)
                            {
                                getCurrentTradeData(cid).SetXQLSZP(responseObj);
                            }
                        }
                        else if (functionNO == 6106)
                        {
                            if (error >= 0L)
                            {
                                getCurrentTradeData(cid).SetBDCC(responseObj);
                            }
                        }
                        else if (functionNO == 6104)
                        {
                            if (error >= 0L)
                            {
                                String lockType = responseObj.getAsString("252");
                                if (lockType == null)
                                {
                                    return;
                                }
                                // Field 252 "3" goes to SetBDKDJSL and "4" to SetBDKJDSL; any
                                // other value also goes to SetBDKDJSL. A missing field 252 ends
                                // parsing.
                                if (lockType.equals(String.format("%c", Character.valueOf('3'))))
                                {
                                    getCurrentTradeData(cid).SetBDKDJSL(responseObj);
                                }
                                else if (lockType.equals(String.format("%c", Character.valueOf('4'))))
                                {
                                    getCurrentTradeData(cid).SetBDKJDSL(responseObj);
                                }
                                else
                                {
                                    getCurrentTradeData(cid).SetBDKDJSL(responseObj);
                                }
                            }
                        }
                        else if (functionNO == 6105)
                        {
                            if (error >= 0L)
                            {
                                getCurrentTradeData(cid).SetWT(responseObj);
                            }
                        }
                        else if (functionNO != 6403 && functionNO != 6404 && functionNO != 56002)
                        {
                            if (functionNO == 6093)
                            {
                                if (error >= 0L)
                                {
                                    getCurrentTradeData(cid).SetLSZJLS(responseObj);
                                }
                            }
                            else if (functionNO == 9701)
                            {
                                if (error >= 0L)
                                {
                                    getCurrentTradeData(cid).SetBCMoney(responseObj);
                                }
                            }
                            else if (functionNO == 6071)
                            {
                                if (error >= 0L)
                                {
                                    PbTradeJSDManager.getInstance().saveLoginTradeDate();
                                }
                            }
                            else if (functionNO == 6408)
                            {
                                // 6408 is passed on whatever its error value;
                                // saveFingerPrintLoginInfo checks field 1 itself.
                                saveFingerPrintLoginInfo(responseObj, cid);
                            }
                            else if (functionNO == 9004)
                            {
                                if (error >= 0L)
                                {
                                    getCurrentTradeData(cid).setM_ZHBZJCLQD(responseObj);
                                }
                            }
                            else if (functionNO == 9139 && error >= 0L)
                            {
                                getCurrentTradeData(cid).setUnwindPermission(responseObj);
                            }
                        }
                    }
                }
            }
            else if (error >= 0L)
            {
                // The bank functions all go to SetYZZZ when successful, and 6200 also fills the
                // bank account list that GetYHZH reads.
                getCurrentTradeData(cid).SetYZZZ(responseObj);
                if (functionNO == 6200)
                {
                    getCurrentTradeData(cid).SetYHZH(bankItems(responseObj));
                }
            }
        }
    }

    /** The rows of the bank account list (6200) as the transfer pages read them through GetYHZH. */
    private static ArrayList<PbTradeBankItem> bankItems(JSONObject responseObj)
    {
        // A reply with no "data" array gives an empty list, so SetYHZH still receives a non-null
        // list.
        ArrayList<PbTradeBankItem> items = new ArrayList<>();
        JSONArray data = (JSONArray) responseObj.get("data");
        for (int i = 0; data != null && i < data.size(); i++)
        {
            JSONObject row = (JSONObject) data.get(i);
            PbTradeBankItem item = new PbTradeBankItem();
            item.mYHBM = row.getAsString(PbSTEPDefine.STEP_YHBM);
            item.mYHMC = row.getAsString(PbSTEPDefine.STEP_YHMC);
            item.mYHZH = row.getAsString(PbSTEPDefine.STEP_YHZH);
            item.mZJZH = row.getAsString(PbSTEPDefine.STEP_ZJZH);
            item.mHBDM = row.getAsString(PbSTEPDefine.STEP_HBDM);
            item.mYHFZXDM = row.getAsString(PbSTEPDefine.STEP_YHFZXDM);
            item.mYHMMBZ = row.getAsString(PbSTEPDefine.STEP_YHMMBZ);
            item.mZJMMBZ = row.getAsString(PbSTEPDefine.STEP_ZJMMBZ);
            item.mYECXMMBZ = row.getAsString(PbSTEPDefine.STEP_YECXMMBZ);
            items.add(item);
        }
        return items;
    }

    public void parseJYPushData(JSONObject responseObj, int functionNO, long fieldValue, int cid)
    {
        PbLog.d("JY push.." + functionNO);
        // A cid with no listed user gets the login type "", which matches none of the reload
        // branches below, so its pushes change nothing.
        PbUser user = getUserByCid(cid);
        String loginType;
        if (user == null)
        {
            loginType = "";
        }
        else
        {
            loginType = user.loginType;
        }
        if (functionNO == 56004)
        {
            if (getCurrentTradeData(cid) == null)
            {
                return;
            }
            if (responseObj == null)
            {
                return;
            }
            // Push type comes from field 223. Type 5 reloads holdings for login types 8, 10, 9 and
            // 6; type 1 reloads orders and type 3 reloads orders and deals for types 8, 9 and 6.
            // Other types do nothing.
            int pushType = PbSTD.StringToInt(responseObj.getAsString("223"));
            PbLog.d("\u4ea4\u6613\u63a8\u9001\u6d88\u606f:type ==" + pushType);
            if (pushType == 5)
            {
                if (loginType.equals("8") || loginType.equals("10") || loginType.equals("9") || loginType.equals("6"))
                {
                    getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                }
            }
            else if (pushType == 1)
            {
                if (loginType.equals("8") || loginType.equals("9") || loginType.equals("6"))
                {
                    getCurrentTradeData(cid).SetDRWTWithModuleRe();
                }
            }
            else if (pushType == 3 && (loginType.equals("8") || loginType.equals("9") || loginType.equals("6")))
            {
                getCurrentTradeData(cid).SetDRWTWithModuleRe();
                getCurrentTradeData(cid).SetDRCJWithModuleRe();
            }
        }
        else if (functionNO == 56014)
        {
            if (getCurrentTradeData(cid) == null)
            {
                return;
            }
            // 56014 and 56103 reload only holdings, and only for login types "8" and "9".
            if (loginType.equals("8") || loginType.equals("9"))
            {
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
            }
        }
        else if (functionNO == 56103)
        {
            if (getCurrentTradeData(cid) == null)
            {
                return;
            }
            if (loginType.equals("8") || loginType.equals("9"))
            {
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
            }
        }
        else if (functionNO != 56005 && functionNO != 6020)
        {
            if (functionNO != 56006 && functionNO != 6016)
            {
                JSONObject resultObj = null;
                // The starting buffer of 500,000 bytes is shared by the 6018 and 6012 fetches
                // below.
                int bufferSize = 500000;
                if (functionNO == 6018)
                {
                    if (getCurrentTradeData(cid) == null)
                    {
                        return;
                    }
                    PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
                    byte[] buffer = new byte[500000];
                    //返回值大于0表示缓冲区不足，加倍后重取
                    while (bufferSize != 0)
                    {
                        int ret = tradeService.WTRequestRe(cid, functionNO, bufferSize, buffer);
                        if (ret == 0)
                        {
                            break;
                        }
                        if (ret < 0)
                        {
                            return;
                        }
                        // For example, a return of 600,000 makes a 1,200,000-byte buffer and
                        // fetches again. A negative return abandons the push.
                        bufferSize = ret * 2;
                        buffer = new byte[bufferSize];
                    }
                    try
                    {
                        // A parse failure leaves resultObj null, and that null is still passed to
                        // SetOptionList4.
                        resultObj = (JSONObject) JSONValue.parse(buffer);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    getCurrentTradeData(cid).SetOptionList4(resultObj);
                    return;
                }
                if (functionNO == 6040)
                {
                    PbTradeData currentTradeData = getCurrentTradeData(cid);
                    if (currentTradeData != null)
                    {
                        // A 6040 push stores the push body itself as the holder account list.
                        currentTradeData.SetGDZH(responseObj);
                    }
                }
                else
                {
                    if (functionNO == 6012)
                    {
                        PbLog.d("==> request gold money");
                        if (getCurrentTradeData(cid) == null)
                        {
                            return;
                        }
                        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
                        byte[] buffer = new byte[500000];
                        // Same growing-buffer fetch as the 6018 push, but through WTQuMoneytRe,
                        // and the result goes to SetMoney.
                        while (bufferSize != 0)
                        {
                            int ret = tradeService.WTQuMoneytRe(cid, bufferSize, buffer);
                            if (ret == 0)
                            {
                                break;
                            }
                            if (ret < 0)
                            {
                                return;
                            }
                            bufferSize = ret * 2;
                            buffer = new byte[bufferSize];
                        }
                        try
                        {
                            resultObj = (JSONObject) JSONValue.parse(buffer);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        getCurrentTradeData(cid).SetMoney(resultObj);
                        return;
                    }
                    if (functionNO == 4)
                    {
                        if (getCurrentTradeData(cid) == null)
                        {
                            return;
                        }
                        // Stores the fresh verification code, so the next requestClientVerify tick
                        // for the cid uses it. Outside the trade login page it also sends 20001
                        // and 20010 for the cid.
                        JSONArray dataList = (JSONArray) responseObj.get("data");
                        if (dataList != null && dataList.size() > 0)
                        {
                            JSONObject dataItem = (JSONObject) dataList.get(0);
                            if (dataItem != null)
                            {
                                String verifyCode = dataItem.getAsString("7052");
                                clientVerifyCodes.put(cid, verifyCode);
                            }
                        }
                        if (PbUIManager.getInstance().getTopPageId() != PbUIPageDef.PBPAGE_ID_TRADE_LOGIN)
                        {
                            wtRequest20001(cid);
                            wtRequest20010(cid);
                        }
                    }
                }
            }
            else
            {
                if (getCurrentTradeData(cid) == null)
                {
                    return;
                }
                // 56006 and 6016 reload holdings, orders and deals for login types "8", "9" and
                // "6".
                if (loginType.equals("8") || loginType.equals("9") || loginType.equals("6"))
                {
                    getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                    getCurrentTradeData(cid).SetDRWTWithModuleRe();
                    getCurrentTradeData(cid).SetDRCJWithModuleRe();
                }
            }
        }
        else
        {
            if (getCurrentTradeData(cid) == null)
            {
                return;
            }
            // 56005 and 6020 reload holdings and orders for the same login types.
            if (loginType.equals("8") || loginType.equals("9") || loginType.equals("6"))
            {
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                getCurrentTradeData(cid).SetDRWTWithModuleRe();
            }
        }
    }

    public void requestDRCJ(int requestNo, int sessionNO)
    {
        // The -1 cid makes Request_DRCJ use currentCid.
        getInstance().Request_DRCJ(-1, requestNo, sessionNO);
    }

    public void requestDRWT(int requestNo, int sessionNO)
    {
        // The -1 cid makes Request_DRWT use currentCid, so its login type "8" skip still applies.
        getInstance().Request_DRWT(-1, requestNo, sessionNO);
    }

    public void requestHoldForDivdStock(int requestNo, int sessionNO)
    {
        // The -1 cid and null market and code ask for every holding of currentCid.
        getInstance().Request_HoldStock(-1, requestNo, sessionNO, null, null);
    }

    public int resetCurrentCid(String account, String accountType, String loginType)
    {
        for (int i = 0; i < mUserArray.size(); i++)
        {
            PbUser user = mUserArray.get(i);
            // Matches account, account type and login type exactly (case-sensitive), makes that
            // user current and returns its cid. Returns 0 and leaves currentCid unchanged when
            // nothing matches.
            if (user.account.equals(account) && user.accountType.equals(accountType) && user.loginType.equals(loginType))
            {
                setCurrentCid(user.cid);
                return user.cid;
            }
        }
        return 0;
    }

    public void resetGotoLoginType()
    {
        setGotoLoginType("-2");
    }

    public void resetNeedClearConnData()
    {
        needClearConnData = false;
    }

    public void resetOnlineTime()
    {
        // Called by the order senders. It restarts the timer with request and session 0 and the
        // current length; with onlineMinutes still 0, the delay is 0 and the logout runs as soon
        // as the Handler's thread gets to it.
        stopTradeOnlineTimer();
        startTradeOnlineTimer(0, 0, onlineMinutes);
    }

    public void setCurrentCid(int currentCid)
    {
        // Only stores the value; it does not check that any listed user has this cid.
        this.currentCid = currentCid;
    }

    public void setCurrentLoginingLoginType(String loginingType)
    {
        this.loginingType = loginingType;
    }

    public void setGotoLoginType(String gotoLoginType)
    {
        this.gotoLoginType = gotoLoginType;
    }

    public void setHandler(Handler callBack)
    {
        // The handler set here gets the timeout message from TradeOnlineRunnable.
        this.callbackHandler = callBack;
    }

    //交易在线计时，到时退出所有账号
    public void startTradeOnlineTimer(int requestNo, int sessionNo, int minutes)
    {
        // Stores the length, cancels the pending timeout, records the logout arguments and posts
        // again. For example, 30 minutes posts with a 1,800,000 ms delay.
        PbLog.d("\u4ea4\u6613\u5f00\u59cb\u8ba1\u65f6...\u65f6\u5e38=" + minutes);
        setTradeOnlineMinutes(minutes);
        stopTradeOnlineTimer();
        tradeOnlineRunnable.setLogoutArgs(requestNo, sessionNo);
        tradeOnlineRunnable.setDelayMillis(onlineMinutes * 60 * 1000);
        this.timerHandler.postDelayed(tradeOnlineRunnable, onlineMinutes * 60 * 1000);
    }

    public void stopAllClientVerifyTimer()
    {
        // Stops every thread and clears both verification maps, so any tick still running finds no
        // code and sends nothing.
        for (PbClientVerifyThread thread : clientVerifyThreads.values())
        {
            thread.stopThread();
        }
        PbLog.d("==> stopAllClientVerifyTimer");
        clientVerifyThreads.clear();
        clientVerifyCodes.clear();
    }

    public void stopClientVerifyTimer(int cid)
    {
        // Stops and forgets the thread and code of one cid; a cid with neither is just removed
        // from both maps to no effect.
        if (clientVerifyThreads.get(cid) != null)
        {
            clientVerifyThreads.get(cid).stopThread();
        }
        PbLog.d("==> stopClientVerifyTimer");
        clientVerifyThreads.remove(Integer.valueOf(cid));
        clientVerifyCodes.remove(Integer.valueOf(cid));
    }

    //停止交易定时器
    public void stopTradeOnlineTimer()
    {
        timerHandler.removeCallbacks(tradeOnlineRunnable);
    }

    public int tradeIncreaseQuery(String query)
    {
        if (tradeModuleObject == null)
        {
            return -1;
        }
        PbLog.d("\u8c03\u7528\u589e\u91cf\u67e5\u8be2\u63a5\u53e3============================>");
        // Incremental refresh for currentCid, with 100 as the second argument and the caller's
        // query.
        return ((PbTradeRequestService) tradeModuleObject.mModuleObj).WTIncreQueryFresh(getInstance().getCurrentCid(), 100, query);
    }

    public int wtRequest20001(int cid)
    {
        // Sends only when the Appropriate/RiskSupport ini value is 1, which is also the default.
        // It sends 20001 with an empty body and -1 as request and session numbers; otherwise it
        // returns -1.
        if (PbGlobalData.getInstance().getTradeCfgIni().ReadInt("Appropriate", "RiskSupport", 1) == 1)
        {
            PbModuleObject moduleObject = this.tradeModuleObject;
            if (moduleObject == null)
            {
                return -1;
            }
            int result = ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(-1, -1, cid, 20001, "");
            PbLog.d("==> \u91cd\u8fde\u67e5\u8be220001  " + result);
            return result;
        }
        return -1;
    }

    public int wtRequest20010(int cid)
    {
        // Same ini gate and numbers as wtRequest20001, for function 20010.
        if (PbGlobalData.getInstance().getTradeCfgIni().ReadInt("Appropriate", "RiskSupport", 1) == 1)
        {
            PbModuleObject moduleObject = this.tradeModuleObject;
            if (moduleObject == null)
            {
                return -1;
            }
            int result = ((PbTradeRequestService) moduleObject.mModuleObj).WTRequest(-1, -1, cid, 20010, "");
            PbLog.d("==> \u91cd\u8fde\u67e5\u8be220010  " + result);
            return result;
        }
        return -1;
    }

    public int wtSynFlash()
    {
        PbModuleObject moduleObject = this.tradeModuleObject;
        if (moduleObject == null)
        {
            return -1;
        }
        // Syncs currentCid with 0 and an empty string; the cid overload further down syncs any
        // given account.
        return ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(getInstance().getCurrentCid(), 0, "");
    }

    public int Request_WT(int cid, int requestNO, int sessionNO, String market, String code, char buySell,
                          char openClose, String volume, String price, String holderAccount, String tradeAccount, int entrustProp,
                          char priceType, char extendFlag, char repayFlag, char repayType, char fundType, String remark, String matchCode)
    {
        // Middle overload: passes a null hedgeFlag, which later becomes field 119 "1", and hands
        // on the match code.
        return Request_WT(cid, requestNO, sessionNO, market, code, buySell, openClose, volume, price, holderAccount,
                tradeAccount, entrustProp, priceType, extendFlag, repayFlag, repayType, fundType, remark, null, matchCode);
    }

    public int Request_WT(int cid, int requestNO, int sessionNO, String market, String code, char buySell,
                          char openClose, String volume, String price, String holderAccount, String tradeAccount, int entrustProp,
                          char priceType, char extendFlag, char repayFlag, char repayType, char fundType, String remark,
                          String hedgeFlag, String matchCode)
    {
        // Passes a null exchangeSideFlag, so STEP_JYSDBZ is left out.
        return Request_WT(cid, requestNO, sessionNO, market, code, buySell, openClose, volume, price, holderAccount,
                tradeAccount, entrustProp, priceType, extendFlag, repayFlag, repayType, fundType, remark, hedgeFlag, matchCode, null);
    }

    public int Request_WT(int cid, int requestNO, int sessionNO, String market, String code, char buySell,
                          char openClose, String volume, String price, String holderAccount, String tradeAccount, int entrustProp,
                          char priceType, char extendFlag, char repayFlag, char repayType, char fundType, String remark,
                          String hedgeFlag, String matchCode, String exchangeSideFlag)
    {
        // The full order builder that the other overloads call. It restarts the online timer
        // first.
        resetOnlineTime();
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put("117", String.valueOf(openClose));
        extJSONObj.put("130", volume);
        extJSONObj.put("125", String.valueOf(entrustProp));
        // Field 127 is sent only when none of the four extension chars is set.
        if (extendFlag == '\0' && repayFlag == '\0' && repayType == '\0' && fundType == '\0')
        {
            extJSONObj.put("127", String.valueOf(priceType));
        }
        boolean hasPrice = false;
        // When priceType is not '0', or extendFlag is set and is not '2', the price must parse
        // above zero or it is sent as an empty field 129. For example, priceType '0' with
        // extendFlag '1' and price "0" sends "129":"", while extendFlag '2' leaves the price
        // unchecked.
        if (priceType != '0' || extendFlag != '\0' && extendFlag != '2')
        {
            try
            {
                if (Double.valueOf(Double.parseDouble(price)) > 0.0)
                {
                    hasPrice = true;
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            hasPrice = true;
        }
        String emptyMatchCode = "";
        if (!hasPrice)
        {
            extJSONObj.put("129", "");
        }
        else
        {
            extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        }
        if (extendFlag != '\0')
        {
            extJSONObj.put("40", String.valueOf(extendFlag));
        }
        if (repayFlag != '\0')
        {
            extJSONObj.put("41", String.valueOf(repayFlag));
        }
        if (repayType != '\0')
        {
            extJSONObj.put("42", String.valueOf(repayType));
        }
        if (fundType != '\0')
        {
            extJSONObj.put("495", String.valueOf(fundType));
        }
        if (TextUtils.isEmpty(hedgeFlag))
        {
            extJSONObj.put("119", String.valueOf('1'));
        }
        else
        {
            extJSONObj.put(PbSTEPDefine.STEP_TBBZ, hedgeFlag);
        }
        // Unlike Request_WTDBPC, an empty matchCode is sent as it is; only null becomes "".
        extJSONObj.put("164", matchCode != null ? matchCode : emptyMatchCode);
        if (!TextUtils.isEmpty(exchangeSideFlag))
        {
            // The exchange side flag goes in only when it is not empty.
            extJSONObj.put(PbSTEPDefine.STEP_JYSDBZ, exchangeSideFlag);
        }
        String query = extJSONObj.toJSONString();
        PbLog.d("requestWT", query);
        Object tradeService = this.tradeModuleObject.mModuleObj;
        int result;
        if (tradeService != null)
        {
            if (cid >= 0)
            {
                result = ((PbTradeRequestService) tradeService).WTEntrust(requestNO, sessionNO, cid, query);
            }
            else
            {
                result = ((PbTradeRequestService) tradeService).WTEntrust(requestNO, sessionNO, currentCid, query);
            }
        }
        else
        {
            result = -1;
        }
        //记录本次委托的请求号，用于识别本地发出的委托
        PbTradeData tradedata = getInstance().getCurrentTradeData();
        if (tradedata != null)
        {
            // As in Request_WTDBPC, the number is recorded in currentCid's data for the 6021 reply
            // to match.
            tradedata.mWTRequestNOSet.add(result);
        }
        return result;
    }

    public PbTradeData getCurrentTradeData()
    {
        // Shortcut for currentCid; like the int overload it never returns null.
        return getCurrentTradeData(currentCid);
    }

    public int wtSynFlash(int cid)
    {
        PbModuleObject moduleObject = this.tradeModuleObject;
        if (moduleObject == null)
        {
            return -1;
        }
        // Same as the no-argument wtSynFlash but for the given cid; the 6011 handler calls this
        // one.
        return ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(cid, 0, "");
    }

    public void logoutAccount(int cid, boolean needLogout)
    {
        // Same as logoutAccount(int), except the server logout is sent only when needLogout is
        // true. The local flags are cleared either way, as long as the module is loaded.
        PbTradeRequestService tradeService = (PbTradeRequestService) tradeModuleObject.mModuleObj;
        if (tradeService != null)
        {
            if (needLogout)
            {
                PbPublicExecutorServices.getPubService().execute(() -> tradeService.WTLoginOut(0, 0, cid));
            }
            PbLog.d("==>\u6b63\u5728\u9000\u51fa\u767b\u5f55:" + cid);
            for (int i = 0; i < mUserArray.size(); i++)
            {
                if (mUserArray.get(i).cid.intValue() == cid)
                {
                    PbUser user = mUserArray.get(i);
                    PbBindAccountManager.getInstance()
                            .clearBasicUserInfo(user.getLoginType(), user.getAccountType(), user.getAccount());
                    PbLog.d("==>\u6b63\u5728\u91cd\u7f6emTradeLoginFlag\u4e3afalse" + cid);
                    mTradeDataMap.get(cid).mTradeLoginFlag = false;
                    mTradeDataMap.get(cid).mCurrentConnectState = 1711;
                    return;
                }
            }
        }
    }

    //可买入最大可买数量
    public int Request_KMSL(int cid, int requestNo, int sessionNO, String market, String code, char buySell, char openClose,
                            String price, String holderAccount, String tradeAccount, int entrustProp, char priceType)
    {
        // Shorter variant with no extension, hedge or repay fields. Field 127 is sent only when
        // priceType is not '0', while the longer overload does not send 127 at all.
        JSONObject extJSONObj = new JSONObject();
        extJSONObj.put(PbSTEPDefine.STEP_GDH, holderAccount);
        extJSONObj.put("161", tradeAccount);
        extJSONObj.put(PbSTEPDefine.STEP_SCDM, market);
        extJSONObj.put(PbSTEPDefine.STEP_HYDM, code);
        extJSONObj.put("112", String.valueOf(buySell));
        extJSONObj.put("117", String.valueOf(openClose));
        extJSONObj.put(PbSTEPDefine.STEP_WTJG, price);
        extJSONObj.put("125", String.valueOf(entrustProp));
        if (priceType != '0')
        {
            extJSONObj.put("127", String.valueOf(priceType));
        }
        String query = extJSONObj.toJSONString();
        Object tradeService = this.tradeModuleObject.mModuleObj;
        return tradeService != null
                ? cid >= 0 ? ((PbTradeRequestService) tradeService).WTQuStockBuy(requestNo, sessionNO, cid, query)
                : ((PbTradeRequestService) tradeService).WTQuStockBuy(requestNo, sessionNO, currentCid, query) : -1;
    }

    //在线计时到期：退出所有账号并通知界面
    public class TradeOnlineRunnable implements Runnable
    {
        /**
         * Request and session numbers handed to logoutAllAccount when the timer fires;
         * startTradeOnlineTimer sets them.
         */
        public int logoutFirstArg;
        public int logoutSecondArg;
        public long delayMillis;

        /**
         * startTradeOnlineTimer sets this to the same delay it posts with.
         */
        public void setDelayMillis(long delayMillis)
        {
            this.delayMillis = delayMillis;
        }

        public void setLogoutArgs(int firstArg, int secondArg)
        {
            logoutFirstArg = firstArg;
            logoutSecondArg = secondArg;
        }

        /**
         * Logs every account out, sets needClearConnData, and notifies callbackHandler when one is
         * set. It then broadcasts on "PbBroadCastManager.action", and setPackage limits delivery
         * to the app's own package.
         */
        @Override
        public void run()
        {
            PbJYDataManager.this.logoutAllAccount(logoutFirstArg, logoutSecondArg);
            needClearConnData = true;
            if (callbackHandler != null)
            {
                Message message = callbackHandler.obtainMessage();
                message.what = PbTradeConstants.MSG_TRADE_LOGIN_TIMEOUT;
                message.sendToTarget();
            }
            // the SDK's host hears it as BROAD_TRADE_ACCOUNT_TIME_OUT, sent as the counter messages are
            Intent intent = new Intent();
            intent.setAction("PbBroadCastManager.action");
            intent.putExtra(PbSDKConst.BROAD_TRADE_ACCOUNT_TIME_OUT, "交易在线时间超时");
            intent.setPackage(PbGlobalData.getInstance().getContext().getPackageName());
            PbGlobalData.getInstance().getContext().sendBroadcast(intent);
        }
    }
}
