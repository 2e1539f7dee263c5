/*
 * Exposes trade operations to page script as a JavaScript bridge object; most methods first check
 * hasPermission and return -1, false, "" or nothing when it fails. Request methods pass
 * engine.mOwner and engine.mReceiver to mWtModule and return its request id, with -1 when nothing
 * was sent. Their replies are then read back through the matching method ending in Re, which
 * copies native bytes into a buffer and turns them into a string with PbH5Utils.getValidStr.
 * Cached account and quote data come from the PbLocalDataAccess singleton, a few calls post
 * Messages to a Handler, and the binding calls go to PbBindAccountManager.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.data.melvador.BindStatus;

public class PbWTImpl extends PbBaseModule<PbTradeRequestService> implements WTInterface
{
    /**
     * Every native request and reply read in this class goes through this one service, which is
     * chosen once in the constructor.
     */
    private final PbTradeRequestService mWtModule;
    /**
     * Size of the first buffer tried for the smaller replies: login, money, general request, login
     * lists, and encrypt and decrypt output.
     */
    private final int nSize = 750;

    public PbWTImpl(PbEngine engine)
    {
        super(engine);

        // Outside browser mode, the shared trade module registered under "PbModuleTrade" is
        // reused. In browser mode this bridge creates and owns its own service instance.
        if (!FenriRaApplication.mIsForBrowser)
        {
            mWtModule = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        }
        else
        {
            mWtModule = new PbTradeRequestService();
        }
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum()
    {
        return PbMODULE_NAME.WT;
    }

    /**
     * @param cid 连接的类型,区分是哪一登录账号
     * @return 固定返回-1
     */
    @Override
    @JavascriptInterface
    public int wtCleanRequest(int cid)
    {
        // No request is sent; the page always gets -1.
        return -1;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求的参数(Code:委托代码、Price:委托价格、Count:委托数量、EntrustWay:委托类型)
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtEntrustOrder(int cId, String szParam)
    {
        // Stays -1 when permission is denied, so the page sees the same value for a denial as for
        // a failed send.
        int wtEntrust = -1;

        if (hasPermission())
        {
            // Owner and receiver are passed so that the reply notice reaches the engine's
            // receiver; the page then reads the data with a Re method.
            wtEntrust = mWtModule.WTEntrust(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtEntrust;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtLoginOut(int cId)
    {
        int wtLoginOut = -1;

        if (hasPermission())
        {
            // Same send pattern as wtEntrustOrder, with no parameter string.
            wtLoginOut = mWtModule.WTLoginOut(engine.mOwner, engine.mReceiver, cId);
        }
        return wtLoginOut;
    }

    /**
     * 空实现
     * @param cId 判断为那种交易类型
     */
    @Override
    @JavascriptInterface
    public void wtLoginOverBat(int cId)
    {

    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求的参数(Name:查询项名称、QueryDir:升序降序、QueryCount:数量)
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtQueryEntrust(int cId, String szParam)
    {
        int wtEntrust = -1;

        if (hasPermission())
        {
            // The reply to this query is read back with wtQueryEntrustRe(cId).
            wtEntrust = mWtModule.WTQuEntrust(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtEntrust;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求参数
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtQueryBargain(int cId, String szParam)
    {
        int wtQueryBargain = -1;

        if (hasPermission())
        {
            // The reply is read back with wtQueryBargainRe(cId).
            wtQueryBargain = mWtModule.WTQuBargain(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtQueryBargain;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求参数(Code:代码、Name:委托代码、Price:委托价、RegionAmount:委托金额、Amount:委托数量、EntrustStyle:委托类型)
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtQueryStock(int cId, String szParam)
    {
        int wtQueryStock = -1;

        if (hasPermission())
        {
            // The reply is read back with wtQueryStockRe(cId).
            wtQueryStock = mWtModule.WTQuStock(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtQueryStock;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求参数
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtQueryStockBuy(int cId, String szParam)
    {
        int wtQueryStockBuy = -1;

        if (hasPermission())
        {
            // Sends the WTQuStockBuy request; only the returned id reaches the page here.
            wtQueryStockBuy = mWtModule.WTQuStockBuy(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtQueryStockBuy;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求参数
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtQueryStockAcc(int cId, String szParam)
    {
        int wtQueryStockAcc = -1;

        if (hasPermission())
        {
            // This calls WTQuStock, so its reply is read back by WTQuStockRe in wtQueryStockAccRe.
            wtQueryStockAcc = mWtModule.WTQuStock(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtQueryStockAcc;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param szParam 请求参数
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtQueryMoney(int cId, String szParam)
    {
        int wtQueryMoney = -1;

        if (hasPermission())
        {
            // The reply is read back with wtQueryMoneyRe(cId).
            wtQueryMoney = mWtModule.WTQuMoney(engine.mOwner, engine.mReceiver, cId, szParam);
        }

        return wtQueryMoney;
    }

    /**
     * @param cid 判断为那种交易类型
     */
    @Override
    @JavascriptInterface
    public void wtCheckActive(int cid)
    {
        // Fire-and-forget: any result of WTCheckActive is dropped, and a denial is silent.
        if (hasPermission())
        {
            mWtModule.WTCheckActive(engine.mOwner, engine.mReceiver, cid);
        }
    }

    /**
     * @param cId 连接的dllID类型,区分是哪一登录账号
     * @param szParam 请求参数
     * @return 返回相应的请求id
     */
    @Override
    @JavascriptInterface
    public int wtCancelEntrust(int cId, String szParam)
    {
        int wtCancelEntrust = -1;

        if (hasPermission())
        {
            // Cancels through the same owner and receiver pair as the other requests; szParam is
            // passed on unchanged.
            wtCancelEntrust = mWtModule.WTCancel(engine.mOwner, engine.mReceiver, cId, szParam);
        }
        return wtCancelEntrust;
    }

    /**
     * @param cId 连接动态库id
     * @return 返回是否处于连接状态
     */
    @Override
    @JavascriptInterface
    public boolean wtGetIsConnected(int cId)
    {
        boolean wtGetIsConnected = false;

        if (hasPermission()) {
            // Reads the cached connection flag kept by PbLocalDataAccess; no request goes to the
            // service.
            wtGetIsConnected = PbLocalDataAccess.getInstance().getIsTradeConnected(cId);
        }

        return wtGetIsConnected;
    }

    /**
     * @param nCID 登录账号连接类型
     * @return 返回登录应答数据
     */
    @Override
    @JavascriptInterface
    public String wtLoginRe(int nCID)
    {
        if (hasPermission())
        {
            // Two-pass read: the first call uses the 750-byte buffer. Any positive len makes a
            // second call into a buffer of exactly len bytes, so a reply reported as 1200 bytes is
            // read again into 1200 bytes. A len of 0 keeps the first buffer as it is.
            byte[] value = new byte[nSize];
            int len = mWtModule.WTLoginRe(nCID, nSize, value);
            // A negative length means no usable reply, and the page gets an empty string.
            if (len < 0)
                return "";

            if (len > 0)
            {
                // Unlike the login-list reads, no extra byte is added here; the buffer is exactly
                // len long.
                value = new byte[len];
                mWtModule.WTLoginRe(nCID, len, value);
            }
            return PbH5Utils.getValidStr(value);
        }
        return "";
    }

    /**
     * @param cId 连接动态库id
     * @return 返回委托数据
     */
    @Override
    @JavascriptInterface
    public String wtQueryEntrustRe(int cId)
    {
        if (!hasPermission())
        {
            return "";
        }

        // Starts at 250,000 bytes. Each positive return is taken as the size still needed: the
        // buffer is regrown to that size plus 1 and the read is retried. For example, 300000 gives
        // a 300001-byte buffer, and a later return of 0 ends the loop with the data in value. The
        // loop exits only on 0 or on a negative value.
        int nLenRequire = 25 * 10000;
        byte[] value = new byte[nLenRequire];
        while (nLenRequire != 0)
        {
            nLenRequire = mWtModule.WTQuEntrustRe(cId, value.length, value);
            if (nLenRequire == 0)
            {
                break;
            }
            if (nLenRequire < 0)
            {
                // A failed read returns null, not "", so the page must handle both null and the
                // empty string from the denied case.
                return null;
            }
            value = new byte[nLenRequire + 1];
        }
        return PbH5Utils.getValidStr(value);
    }

    /**
     * @param cId 连接动态库id
     * @return 返回成交数据
     */
    @Override
    @JavascriptInterface
    public String wtQueryBargainRe(int cId)
    {
        if (!hasPermission())
        {
            return "";
        }

        // Same grow-and-retry loop as wtQueryEntrustRe, reading the bargain reply instead.
        int nLenRequire = 25 * 10000;
        byte[] value = new byte[nLenRequire];
        while (nLenRequire != 0)
        {
            nLenRequire = mWtModule.WTQuBargainRe(cId, value.length, value);
            if (nLenRequire == 0)
            {
                break;
            }
            if (nLenRequire < 0)
            {
                // A negative length returns null here too, as in wtQueryEntrustRe.
                return null;
            }
            value = new byte[nLenRequire + 1];
        }
        return PbH5Utils.getValidStr(value);
    }

    /**
     * @param cId 登录账号连接类型
     * @return 返回持仓数据
     */
    @Override
    @JavascriptInterface
    public String wtQueryStockRe(int cId)
    {
        if (!hasPermission())
        {
            return "";
        }

        // Same grow-and-retry loop, reading the stock reply that wtQueryStock requested.
        int nLenRequire = 25 * 10000;
        byte[] value = new byte[nLenRequire];
        while (nLenRequire != 0)
        {
            nLenRequire = mWtModule.WTQuStockRe(cId, value.length, value);
            if (nLenRequire == 0)
            {
                break;
            }
            if (nLenRequire < 0)
            {
                return null;
            }
            value = new byte[nLenRequire + 1];
        }
        return PbH5Utils.getValidStr(value);
    }

    /**
     * @param cId 登录账号连接类型
     * @return 返回持仓数据
     */
    @Override
    @JavascriptInterface
    public String wtQueryStockAccRe(int cId)
    {
        if (!hasPermission())
        {
            return "";
        }

        // Same loop and the same WTQuStockRe read as wtQueryStockRe, so the two methods return the
        // same reply buffer.
        int nLenRequire = 25 * 10000;
        byte[] value = new byte[nLenRequire];
        while (nLenRequire != 0)
        {
            nLenRequire = mWtModule.WTQuStockRe(cId, value.length, value);
            if (nLenRequire == 0)
            {
                break;
            }
            if (nLenRequire < 0)
            {
                return null;
            }
            value = new byte[nLenRequire + 1];
        }
        return PbH5Utils.getValidStr(value);
    }

    /**
     * @param cId 登录账号连接类型
     * @return 返回当前资金数据
     */
    @Override
    @JavascriptInterface
    public String wtQueryMoneyRe(int cId)
    {
        if (!hasPermission())
        {
            return "";
        }

        // Same two-pass read as wtLoginRe: 750 bytes first, then exactly len bytes when len is
        // positive, and "" when len is negative.
        byte[] value = new byte[nSize];
        int len = mWtModule.WTQuMoneytRe(cId, nSize, value);
        if (len < 0)
            return "";

        if (len > 0)
        {
            value = new byte[len];
            mWtModule.WTQuMoneytRe(cId, len, value);
        }
        return PbH5Utils.getValidStr(value);
    }

    /**
     * 轮询，刷新数据
     * @param cId 登录账号连接类型
     */
    @Override
    @JavascriptInterface
    public void wtSynFlash(int cId)
    {
        if (hasPermission())
        {
            // Only cId matters to this call; the fixed 0 and "" are passed as the other two
            // arguments. Nothing is returned to the page.
            mWtModule.WTSynFlash(cId, 0, "");
        }
    }

    /**
     * 返回请求状态信息
     * @return 固定返回空字符串
     */
    @Override
    @JavascriptInterface
    public String wtGetRunStat()
    {
        // The branch is empty, so the method returns "" whether or not permission is granted.
        if (!hasPermission())
        {

        }
        return "";
    }

    /**
     * @return 固定返回null
     */
    @Override
    @JavascriptInterface
    public String wtGetModuleInfo()
    {
        // Returns null, not "", with no permission check.
        return null;
    }

    /**
     * 获取当前交易帐户的资金账号
     * @param tradeAcc
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetGDZH(String tradeAcc)
    {
        String gdzh = "";
        if (hasPermission())
        {
            // Looked up by the trade account string passed from the page, not by a connection id.
            gdzh = PbLocalDataAccess.getInstance().getTradeGDZH(tradeAcc);
        }
        return gdzh;
    }

    /**
     * 获取当前交易帐户的席位号
     * @param tradeAcc 登录账号连接类型
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetXWH(String tradeAcc)
    {
        String xwh = "";
        if (hasPermission())
        {
            xwh = PbLocalDataAccess.getInstance().getTradeXWH(tradeAcc);
        }
        return xwh;
    }

    /**
     * @param cid 登录账号连接类型
     * @param szParam 请求参数
     * @param nRequestID 收数据的请求ID
     */
    @Override
    @JavascriptInterface
    public int wtGeneralRequest(int cid, int nRequestID, String szParam)
    {
        int wtGeneralRequest = -1;

        if (hasPermission())
        {
            // The caller picks nRequestID and must pass the same id to wtGeneralRequestRe to read
            // this reply.
            wtGeneralRequest = mWtModule.WTRequest(engine.mOwner, engine.mReceiver, cid, nRequestID, szParam);
        }
        return wtGeneralRequest;
    }

    /**
     * @param cId 连接的类型,区分是哪一登录账号
     * @param nRequestID 收数据的请求ID
     * @return 返回请求的应答数据
     */
    @Override
    @JavascriptInterface
    public String wtGeneralRequestRe(int cId, int nRequestID)
    {
        if (!hasPermission())
        {
            return "";
        }

        // Two-pass read keyed by both cId and nRequestID: 750 bytes first, then exactly len bytes
        // when the service reports a positive length.
        byte[] value = new byte[nSize];
        int len = mWtModule.WTRequestRe(cId, nRequestID, nSize, value);
        if (len < 0)
            return "";

        if (len > 0)
        {
            value = new byte[len];
            mWtModule.WTRequestRe(cId, nRequestID, len, value);
        }
        return PbH5Utils.getValidStr(value);
    }

    /**
     * 交易心跳
     */
    @Override
    @JavascriptInterface
    public void wtResetKeepAccOnlineTimer()
    {
        if (hasPermission()) {
            // Resets the keep-online timer held by PbLocalDataAccess; a denied call leaves the
            // timer running unchanged.
            PbLocalDataAccess.getInstance().resetKeepAccOnlineTimer();
        }
    }

    /**
     * 根据交易代码, 交易宝类型 获取当前交易账号的信息
     * @param tradeAcc
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetCurrentAccountInfo(String tradeAcc)
    {
        String loginDetailInfo = "";
        if (!hasPermission())
        {
            return "";
        }
        // The initial "" is replaced by the cached account info once permission is granted.
        loginDetailInfo = PbLocalDataAccess.getInstance().getTradeCurrentAccountInfo(tradeAcc);
        return loginDetailInfo;
    }

    /**
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetLoginDetailList(int cid)
    {
        int nLen;

        if (!hasPermission())
        {
            return "";
        }

        String LoginDetailInfos = null;
        // Unlike wtLoginRe, a positive nLen is retried with nLen + 1 bytes, so 900 becomes a
        // 901-byte buffer. A zero or negative nLen keeps the first 750-byte buffer and still
        // converts it, with no "" shortcut. The second return value is stored but not used.
        byte[] value = new byte[nSize];
        nLen = mWtModule.WTGetLoginDetailInfo(cid, nSize, value);
        if (nLen > 0)
        {
            value = new byte[nLen + 1];
            nLen = mWtModule.WTGetLoginDetailInfo(cid, nLen + 1, value);
        }
        LoginDetailInfos = PbH5Utils.getValidStr(value);
        return LoginDetailInfos;
    }

    /**
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetLoginList()
    {
        if (!hasPermission())
        {
            return "";
        }

        String LoginInfos = null;
        // Same retry-with-one-extra-byte read as wtGetLoginDetailList, over all logins rather than
        // one cid.
        byte[] value = new byte[nSize];
        int len = mWtModule.WTGetLoginList(nSize, value);
        if (len > 0)
        {
            value = new byte[len + 1];
            len = mWtModule.WTGetLoginList(len + 1, value);
        }
        LoginInfos = PbH5Utils.getValidStr(value);
        return LoginInfos;
    }

    /**
     * 获取当前登录的连接cId
     * 若无权限,返回-1
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public int wtGetCurrentConnectionCID()
    {
        int cid = -1;
        if (hasPermission())
        {
            // -1 is returned both on a denial and when the cache itself reports -1.
            cid = PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
        }
        return cid;
    }


    /**
     * 获取当前登录的连接信息
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetConnectionAccountInfo()
    {
        String loginInfoString = "";
        if (hasPermission())
        {
            loginInfoString = PbLocalDataAccess.getInstance().getTradeConnectionAccountInfo();
        }
        return loginInfoString;
    }

    /**
     * 获取当前经纪公司的代码
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetJYGT()
    {
        String jygt = "";
        if (hasPermission())
        {
            jygt = PbLocalDataAccess.getInstance().getCurrentJYGT();
        }
        return jygt;
    }

    /**
     * 请求现货持仓
     * @param cid 登录账号连接类型
     */
    @Override
    @JavascriptInterface
    public void wtRequestSpotHold(int cid)
    {
        if (!hasPermission())
        {
            return;
        }
        // Posts code 5003 to the base class handler with an empty "Pbkey_Trade_XH_JZCC" entry;
        // sendToTarget delivers it on that handler's thread, and no result comes back to the page.
        Message msg = getHandler().obtainMessage();
        msg.what = 5003;
        Bundle data = new Bundle();
        data.putString("Pbkey_Trade_XH_JZCC", "");
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * @param szCode 触发成交单的代码
     * @param szMarket 触发成交单的市场
     * @return 整数, -1标识请求本地缓存出错, 大于等于0标识当前品种的建议手数
     */
    @Override
    @JavascriptInterface
    public int wtGetMSSL(String szCode, String szMarket)
    {
        // A denial also yields -1, which the page cannot tell apart from the cache error described
        // above.
        int tradeVolume = -1;
        if (hasPermission())
        {
            tradeVolume = PbLocalDataAccess.getInstance().getQQTradeMSSL(szCode, szMarket);
        }
        return tradeVolume;
    }

    /**
     * 获取当前行情代码的合约
     * @param nameParam
     * @param hqCode
     * @param hqMarket
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtGetTradeContract(String nameParam, String hqCode, String hqMarket)
    {
        String retTradeContract = "";
        if (hasPermission()) {
            // Stays "" when permission is denied; otherwise the lookup uses the name parameter
            // together with the quote code and market.
            retTradeContract = PbLocalDataAccess.getInstance().getQQTradeContract(nameParam, hqCode, hqMarket);
        }
        return retTradeContract;
    }

    /**
     * 解密
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtDecrypt(int cid, String strText)
    {
        if (!hasPermission()) {
            return "";
        }

        // The return value of WTDecrypt is ignored, and the string is built from the whole
        // 750-byte output buffer by PbSTD.getStringFromBytes.
        byte[] value = new byte[nSize];
        mWtModule.WTDecrypt(cid, strText.getBytes(), strText.length(), value, nSize);
        return PbSTD.getStringFromBytes(value, 0, nSize);
    }

    @Override
    @JavascriptInterface
    public String wtEncrypt(int cid, String strText)
    {
        if (!hasPermission())
        {
            return "";
        }
        // TextUtils.isEmpty covers both null and "", so neither reaches the native call.
        if (TextUtils.isEmpty(strText))
        {
            return "";
        }

        byte[] value = new byte[nSize];
        // The length passed is the byte count of the encoded text, matching the array handed in.
        // The output is again read from the full 750-byte buffer.
        mWtModule.WTEncrypt(cid, strText.getBytes(), strText.getBytes().length, value, nSize);
        return PbSTD.getStringFromBytes(value, 0, nSize);
    }

    /**
     * 获取行情信息. 包装ETF申赎
     * @param hqCode 代码
     * @param hqMarket 市场
     * @return 返回相应的数据
     */
    @Override
    @JavascriptInterface
    public String wtGetHQInfo(String hqCode, String hqMarket)
    {
        String hqInfos = "";
        if (hasPermission()) {
            // Stays "" when permission is denied.
            hqInfos = PbLocalDataAccess.getInstance().getHQInfo(hqCode, hqMarket);
        }
        return hqInfos;
    }

    /**
     * 判断当前商品否是黄金的现货或期货
     * @param hqCode
     * @param hqMarket
     * @return
     */
    @Override
    @JavascriptInterface
    public int wtIsGoldFutureOrSpot(String hqCode, String hqMarket)
    {
        // -1 is both the denied result and the initial value.
        int nIsGoldFutureOrSpot = -1;
        if (!hasPermission()) {
            return nIsGoldFutureOrSpot;
        }
        nIsGoldFutureOrSpot = PbLocalDataAccess.getInstance().isGoldFutureOrSpot(hqCode, hqMarket);
        return nIsGoldFutureOrSpot;
    }

    /**
     * 根据经纪公司名称，和行情代码，判断当前商品是否是现货或者期货
     * @param hqCode
     * @param hqMarket
     * @return
     */
    @Override
    @JavascriptInterface
    public int wtIsSpotQHorZQRule(String hqCode, String hqMarket)
    {
        // -1 is returned when permission is denied; otherwise the cached rule value is passed
        // through.
        int nSpotQhRule = -1;
        if (!hasPermission())
        {
            return nSpotQhRule;
        }
        nSpotQhRule = PbLocalDataAccess.getInstance().isSpotQHorZQRule(hqCode, hqMarket);
        return nSpotQhRule;
    }

    /**
     * 查询成交单接口
     * @param cId
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtQueryStockBuyRe(int cId)
    {
        // Always "", with no permission check and no native read.
        return "";
    }

    /**
     * 查询当前的持仓市值
     * @param nLinkType 交易连接类型
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtQueryCCSZRe(int nLinkType)
    {
        if (!hasPermission()) {
            return "";
        }

        // Read from cached data for the given link type; no request is sent.
        return PbLocalDataAccess.getInstance().getCCSZ(nLinkType);
    }
    /**
     * 查询当前的浮动盈亏
     * @param nLinkType 交易连接类型
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtQueryFDYKRe(int nLinkType)
    {
        if (!hasPermission()) {
            return "";
        }

        // Read from cached data in the same way as wtQueryCCSZRe.
        return PbLocalDataAccess.getInstance().getFDYK(nLinkType);
    }

    /**
     * 根据当前连接点的连接类型, 查询当前的基本资金
     * @param linkType 帐户连接的类型
     * @return 返回当前交易连接类型的基本资金数据
     */
    @Override
    @JavascriptInterface
    public String wtGetBaseCurrencyMoneyData(int linkType)
    {
        String jbzj = "";
        if (!hasPermission()) {
            return jbzj;
        }
        // Cached base-currency money data for linkType; "" when permission is denied.
        jbzj = PbLocalDataAccess.getInstance().getJBZJData(linkType);
        return jbzj;
    }



    /**
     * START:交易分享功能
     */

    /**
     * 交易分享 -- 获取产品列表
     * @param retCallback 传给界面处理的参数
     */
    @Override
    @JavascriptInterface
    public void wtGetChuanTouInfo(String retCallback)
    {
        // No permission check. The page's callback string travels under "Pbkey_H5_PPFTYPE" to the
        // engine handler, which handles MSG_H5_GET_CHUANTOU on its own thread.
        Message msg = engine.mHandler.obtainMessage();
        msg.what = PbH5Define.MSG_H5_GET_CHUANTOU;
        Bundle data = new Bundle();
        data.putString("Pbkey_H5_PPFTYPE", retCallback);
        msg.setData(data);
        engine.mHandler.sendMessage(msg);
    }

    /**
     * 交易分享 -- 获取我的所有产品列表
     * @param retCallback 传给界面处理的参数
     */
    @Override
    @JavascriptInterface
    public void wtGetChuanTouForTrade(String retCallback)
    {
        Message msg = engine.mHandler.obtainMessage();
        // Same as wtGetChuanTouInfo, but posts MSG_H5_GET_CHUANTOU_ForTrade.
        msg.what = PbH5Define.MSG_H5_GET_CHUANTOU_ForTrade;
        Bundle data = new Bundle();
        data.putString("Pbkey_H5_PPFTYPE", retCallback);
        msg.setData(data);
        engine.mHandler.sendMessage(msg);
    }


    /**
     * 验证云交易bindId 是否绑定正确
     * @return
     * -3：展示绑定风险告知书
     * -2：不展示绑定告知书,弹窗提示;
     */
    @Override
    @JavascriptInterface
    public int wtStartYunTradeCheck()
    {
        // No permission check. NO_TRADER_LOGIN returns -2 without starting anything. Any other
        // status starts binding and returns -3 at once, before binding finishes.
        PbBindAccountManager yunTradeManager = PbBindAccountManager.getInstance();
        if (PbBindAccountManager.getInstance().getBindStatus() == BindStatus.NO_TRADER_LOGIN)
        {
            return -2;

        }
        else
        {
            // All three callbacks are empty, so completion, cancel and error are not reported back
            // through this bridge.
            yunTradeManager.setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete()
                {

                }

                @Override
                public void onBindingCancel()
                {

                }

                @Override
                public void onBindingError(String behavior, boolean isUsed)
                {

                }
            });
            yunTradeManager.startBindingAccount();
            return -3;
        }
    }


    /**
     * bindId 获取
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtGetYunTradeUserId(int cId)
    {
        if (!hasPermission()) {
            return "";
        }

        String bindId = "";
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        // With no user for cId, the empty bindId is returned.
        PbUser jyUser = jyDataManager.getUserByCid(cId);

        if (jyUser == null) {
            return bindId;
        }

        // The bind id is looked up by the user's account, login type and account type, in that
        // order.
        bindId = PbBindAccountManager.getInstance().getBindId(jyUser.getAccount(), jyUser.getLoginType(), jyUser.getAccountType());

        return bindId;
    }

    /**
     * agreementId 设置   ( 同意风险协议后调用此函数,注意参数)
     * @param agreementId bindId
     * @param userId 用户id
     */
    @Override
    @JavascriptInterface
    public void wtSetYunTradeAgreementId(String agreementId, String userId)
    {
        if (!hasPermission()) {
            return;
        }

        // Arguments are passed in the order (agreementId, userId), matching the page's call order.
        PbBindAccountManager.getInstance().setAgreementId(agreementId,userId);
    }

    /**
     * bindId 删除
     */
    @Override
    @JavascriptInterface
    public void wtRemoveYunTradeUserId(String loginType, String accountType, String account)
    {
        if (!hasPermission()) {
            return;
        }

        // Marks the account given by login type, account type and account as unbound; the argument
        // order differs from getBindId.
        PbBindAccountManager.getInstance().onSuccessfulUnbound(loginType, accountType, account);
    }


    /**
     * END:交易分享功能
     */


    /**
     * 设置当前连接点的登录状态为断开
     */
    @Override
    @JavascriptInterface
    public void wtSetCurrentAccLoginOutState()
    {
        if (!hasPermission()) {
            return;
        }

        // Changes only the cached login state; no logout request goes to the service.
        PbLocalDataAccess.getInstance().setTradeCurrentAccLoginOutState();
    }

    /**
     * 根据行情代码获取股票的交易市场
     * @param hqCode
     * @return
     */
    @Override
    @JavascriptInterface
    public String wtGetGPTradeMarketFromHQCode(String hqCode)
    {
        if (!hasPermission()) {
            return "";
        }

       // "" when permission is denied; otherwise the market comes from the cached lookup for
       // hqCode.
       return PbLocalDataAccess.getInstance().getGPTradeMarketFromHQCode(hqCode);
    }
}
