/*
 * Singleton that sends a one-tap trade request for a stock record to a trade dialog or trade page
 * when a logged-in trade account exists for the record's login type, and to a login page when none
 * does. The entry methods (quickTrade, quickTradeForoption, quickJumpTrade, quickXunJia,
 * customerJumpTrade) store the request in fields: record, buy/sell flag, return page, target page
 * and custom order values. They then fill cidList from PbJYDataManager and test the chosen
 * PbTradeData's login flag. After login, onLoginSuccess reads those stored fields to resume the
 * request, so any new request overwrites one still waiting for login. The class also keeps a list
 * of pending request items keyed by request number, and passes auto-cancel and refresh calls to
 * the most recently created dialog.
 */
package com.galrero.fenrira.trade.quick;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.login.PbTradeLoginActivity;
import com.galrero.fenrira.trade.login.PbTradeLoginUIController;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/*
 * 一键交易管理器
 * */
public class PbQuickTradeManager implements PbTradeLoginActivity.LoginSuccess
{
    /**
     * Created lazily by the synchronized getInstance, so all callers share one set of request
     * fields.
     */
    private static PbQuickTradeManager instance = null;
    /**
     * Most recent dialog built by this class; setZDCDState, getZDCDState and refreshPCRecordStatus
     * forward to it and fall back to doing nothing or returning false while it is null.
     */
    private PbQuickTradeDialog dialog;
    public static final int PAGE_TYPE_AFTERLOGIN_CONDITION = 1;//条件单
    public static final int PAGE_TYPE_AFTERLOGIN_ZSZY = 2;//止损止盈单
    /**
     * Attached to every dialog built in showXunJiaDialog and showQuickTradeDialog, so it must be
     * set before those run to take effect.
     */
    private DialogInterface.OnDismissListener dismissListener;
    public int pageTypeAfterLogin;//跳到哪个页面

    /*一键交易入参*/
    private boolean mmlb = true;
    private PbStockRecord stockRecord;//商品信息
    private boolean priceBarFlag = true;
    /**
     * Passed to the dialog as its return page; quickJumpTrade leaves it unchanged.
     */
    private int recvPageId;//一键交易展示返回位置
    /**
     * Greater than zero only after quickJumpTrade; both jump methods reset it to 0, so a later
     * login success shows the dialog instead of jumping again.
     */
    private int jumpPageId;//需要跳转的页面ID

    /*其它参数，用于判断是否已经登录，需要跳转的经纪人类型等*/
    private String loginType = "";//请求的登录类型
    /**
     * Refilled by each entry method and login callback; quickTrade and loginSuccess use the last
     * element, quickXunJia the first.
     */
    private ArrayList<Integer> cidList = new ArrayList<Integer>();//如果有多个经纪人，做的兼容。
    private PbTradeData tradeData = null;
    private boolean optionMode;//是否期权模式
    /**
     * Set by quickXunJia(record, page) and cleared only by showXunJiaDialog; while true,
     * loginSuccess selects the account but opens nothing, and the delayed quickXunJia() retry is
     * allowed to run.
     */
    private boolean xunJiaMode = false;
    private int entrustNum = -1;
    /**
     * Together with price and orderNum, stays empty for a plain page jump; when any of the three
     * is non-empty the jump goes through jumpToCustomOrder, which clears all three afterwards.
     */
    private String priceType = "";//存某一些页面的委托方式参数，例如委托方式价格选择固定
    private String price = "";//委托价格
    private String orderNum = "";//委托数量
    /**
     * A CopyOnWriteArrayList, so callers can iterate it while other threads add or remove entries.
     */
    public List<PbEntrustNum> mZDCDArrays;//有效委托数

    private PbQuickTradeManager()
    {
        mZDCDArrays = new CopyOnWriteArrayList<PbEntrustNum>();
    }

    public static final synchronized PbQuickTradeManager getInstance()
    {
        // Because the check runs inside a synchronized method, concurrent first calls still create
        // only one instance.
        if (null == instance)
        {
            instance = new PbQuickTradeManager();
        }
        return instance;
    }

    // 登录成功
    @Override
    public void onLoginSuccess(String LoginType)
    {
        this.loginSuccess(LoginType);
    }

    public void setDialogOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        this.dismissListener = listener;
    }

    /*
     * 快速交易
     * 传入参数：bMMLB:买卖，true为买，false为卖
     * aRecord：商品
     * recvPageId:请求来自页面编号
     * */
    public void quickTrade(boolean bMMLB, PbStockRecord aRecord, int recvPageId)
    {
        // A null record returns before any field changes, so the previous request stays stored.
        if (null == aRecord)
        {
            return;
        }
        this.optionMode = false;
        this.mmlb = bMMLB;
        this.stockRecord = aRecord;
        this.recvPageId = recvPageId;
        // The login type comes from the record's market and group flag and decides which online
        // accounts qualify.
        this.loginType = PbDataTools.getTradeLoginType(aRecord.MarketID, aRecord.GroupFlag);

        ArrayList<Integer> onLineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        this.cidList.clear();
        this.cidList.addAll(onLineCidArray);
        tradeData = null;
        if (null != this.cidList && this.cidList.size() > 0)
        {
            // Uses the last online cid; for example, with online cids [3, 7], the trade data for 7
            // is checked.
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cidList.get(this.cidList.size() - 1));
        }

        // When logged in, it resets the online time and makes this cid current before the dialog
        // opens, because showQuickTradeDialog checks the connection of the current cid.
        if (null != tradeData && tradeData.mTradeLoginFlag)
        {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            this.showQuickTradeDialog();
        }
        else
        {
            this.jumpToLoginPage(null);
        }
    }

    /*
     * 期权快速交易
     * 传入参数：bMMLB:买卖，true为买，false为卖
     * aRecord：商品
     * recvPageId:请求来自页面编号
     * */
    public void quickTradeForoption(boolean bMMLB, boolean kpbz, PbStockRecord aRecord, int recvPageId)
    {
        // optionMode is set here after quickTrade; quickTrade and quickJumpTrade clear it. A later
        // loginSuccess then takes the option branch, which only selects the cid and opens no dialog.
        this.priceBarFlag = kpbz;
        this.quickTrade(bMMLB, aRecord, recvPageId);
        this.optionMode = true;
    }

    /*
     * 延时发起询价
     * */
    public void quickXunJia()
    {
        // The dialog is built here only to borrow its handler, but it also replaces the dialog
        // field, so ZDCD calls go to this dialog until another one is built.
        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        dialog = new PbQuickTradeDialog(aActivity);
        // Runs after 1000 ms and rereads the fields at that moment, so it does nothing if
        // showXunJiaDialog has already cleared xunJiaMode.
        dialog.mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // This method never sets xunJiaMode itself; it only retries when an earlier
                // quickXunJia(record, page) left the flag true, for example after sending the user
                // to login.
                if (isXunJiaMode(PbQuickTradeManager.this) && getStockRecord(PbQuickTradeManager.this) != null)
                {
                    PbQuickTradeManager manager = PbQuickTradeManager.this;
                    manager.quickXunJia(getStockRecord(manager), getRecvPageId(PbQuickTradeManager.this));
                }
            }
        }, 1000L);
    }

    public void quickXunJia(PbStockRecord aRecord, int pageID)
    {
        // Record and page are stored before the null check; with a null record the loginType from
        // the previous request is kept.
        this.recvPageId = pageID;
        this.stockRecord = aRecord;
        this.xunJiaMode = true;
        if (aRecord != null)
        {
            this.loginType = PbDataTools.getTradeLoginType(aRecord.MarketID, aRecord.GroupFlag);
        }

        // Unlike quickTrade, this takes all cids for the login type, not only online ones, and
        // checks the first.
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        this.cidList.clear();
        this.cidList.addAll(cidArray);
        tradeData = null;
        if (null != cidList && cidList.size() > 0)
        {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cidList.get(0));
        }

        if (null != tradeData && tradeData.mTradeLoginFlag)
        {
            this.showXunJiaDialog();
        }
        else
        {
            // xunJiaMode stays true here, so the delayed retry or loginSuccess can still see the
            // pending request.
            this.jumpToLoginPage(null);
        }
    }

    /* 交易登录成功回调
     * 登录成功后，非询价模式下继续处理跳转或弹出快速交易页面
     * */
    public void loginSuccess(String mLoginType)
    {
        // optionMode is set true at the end of quickTradeForoption, and only quickTrade and
        // quickJumpTrade reset it.
        if (optionMode)
        {
            loginSuccessForOption(mLoginType);
            return;
        }
        // Uses the login type reported by the login page, not the stored loginType field.
        ArrayList<Integer> onLineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(mLoginType);
        this.cidList.clear();
        this.cidList.addAll(onLineCidArray);
        // tradeData is not reset here, so with no online cid the value from the earlier request is
        // tested.
        if (null != this.cidList && this.cidList.size() > 0)
        {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cidList.get(this.cidList.size() - 1));
        }

        if (null != tradeData && tradeData.mTradeLoginFlag)
        {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);

            // In xun jia mode nothing is opened here; only the account selection above takes
            // effect.
            if (!this.xunJiaMode)
            {
                this.handleAfterLogin(mLoginType);
            }
        }
        else
        {
            this.jumpToLoginPage(null);
        }
    }

    /*
     * 获取当前Record
     * */
    public static PbStockRecord getStockRecord(PbQuickTradeManager p) {
        // Static accessors take the instance explicitly; the delayed runnable in quickXunJia()
        // reads the pending request through them.
        return p.stockRecord;
    }

    /*
     * 是否处于询价模式
     * */
    public static boolean isXunJiaMode(PbQuickTradeManager p) {
        return p.xunJiaMode;
    }

    public static int getRecvPageId(PbQuickTradeManager p) {
        return p.recvPageId;
    }

    private void showXunJiaDialog()
    {
        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        dialog = new PbQuickTradeDialog(aActivity);
        dialog.setOnDismissListener(dismissListener);
        dialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData).setLoginType(loginType).setRecePageId(recvPageId);
        dialog.requestXunJia();
        // Cleared after the request so that a later loginSuccess resumes normal handling and the
        // delayed retry check fails.
        this.xunJiaMode = false;
    }

    /*
     * 登录成功后，弹出快速交易
     * */
    private void showQuickTradeDialog()
    {
        //连接未建立时，不处理
        if (!this.wtPrehandleTradeConnected())
        {
            // The check uses the current cid, so callers must call setCurrentCid first, as
            // quickTrade and handleAfterLogin's callers do.
            return;
        }

        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        dialog = new PbQuickTradeDialog(aActivity);
        dialog.setOnDismissListener(dismissListener);
        dialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData).setLoginType(loginType).setMMLB(mmlb).setRecePageId(recvPageId);

        // Stock options are tested first, then futures, gold, index and futures options and the
        // market group tested by isStockWP, then spot-futures records; a record matching none of
        // them gets a dialog but no request.
        if (PbDataTools.isStockQiQuan(stockRecord.MarketID))
        {
            dialog.requestWTDirecty();
        }
        else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag))
        {
            dialog.requestZDWTDirecty();
        }
        else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag) && PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag))
        {
            //现货期货
            dialog.requestSpotZDWTDirecty();
        }
    }

    /*
     * 登录成功后，处理方式：用户点击持仓等具体商品，有委托数量等数据时，具体跳转处理
     * */
    private void handleAfterLogin(String mLoginType)
    {
        // A target page stored by quickJumpTrade wins over the dialog.
        if (jumpPageId > 0)
        {
            // The custom order is used when any one of the three fields is non-empty.
            if (TextUtils.isEmpty(priceType) && TextUtils.isEmpty(price) && TextUtils.isEmpty(orderNum))
            {
                this.jumpToTradePage();
            }
            else
            {
                this.jumpToCustomOrder(priceType, price, orderNum);
            }
        }
        else
        {
            this.showQuickTradeDialog();
        }

    }

    private void jumpToLogin(String loginType, String loadMNConfig)
    {
        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        if (aActivity != null)
        {
            // A null type becomes "", so the login controller always receives a non-null string.
            loginType = (loginType == null ? "" : loginType);
            PbTradeLoginUIController.getInstance().jumpTrade(aActivity, loginType, 0, 1004, false, loadMNConfig);

        }
    }

    /**
     * 弹出登陆页面
     */
    private void jumpToLoginPage(String loadMNConfig)
    {
        Intent login = new Intent();
        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        if (null != aActivity)
        {
            // With a custom login page the SDK's jump interface opens it and quickTradeLogin is
            // set; otherwise PbTradeLoginActivity starts with the stored loginType.
            if (PbSdkData.getInstance().isUseCustomLoginPage())
            {
                Bundle bundle = new Bundle();
                bundle.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
                bundle.putBoolean("QUICK_TRADE_MANAGER", true);//标记为快速交易入口
                PbSdkData.getInstance().getPbPageJumpInter().jumpPage(bundle);
                this.setQuickTradeLogin(true);
            }
            else
            {
                login.putExtra("LOGINTYPE", loginType);
                login.putExtra("JUMPTYPE", 1002);
                login.putExtra("QUICKTRADE", true);
                login.putExtra("WITHBACK", true);
                login.putExtra("USE_LOGINTYPE", true);
                login.putExtra("QUICK_TRADE_MANAGER", true);//标记为快速交易入口
                // The simulated-account config is added only when non-empty.
                if (!TextUtils.isEmpty(loadMNConfig))
                {
                    login.putExtra("loadMNConfig", loadMNConfig);
                }
                login.setClass(aActivity, PbTradeLoginActivity.class);
                aActivity.startActivity(login);
            }

        }
    }

    /*
     * 自定义页面跳转
     */
    public void customerJumpTrade(Bundle bundle)
    {
        if (null == bundle)
        {
            return;
        }
        String tradeMarket = bundle.getString("tradeMarket"); //交易市场
        String tradeCode = bundle.getString("tradeCode"); //交易代码
        String pbMarket = bundle.getString("pbMarket"); //pb市场
        String pbCode = bundle.getString("pbCode"); //pb代码
        String customerPriceType = bundle.getString("priceType");//自定义类型
        String customerPrice = bundle.getString("price");//自定义价格
        String customerOrderNum = bundle.getString("orderNum");//自定义委托
        String loadMNConfig = bundle.getString("loadMNConfig");//是否跳转到模拟交易，如果有多个模拟帐号要跳转到指定的模拟
        String loginType = bundle.getString("loginType");//点击自定义下单时需要的登录类型

        // This page id forces loadMNConfig to "1" and overrides any value in the bundle.
        if(bundle.getInt("pageId") == PbUIPageDef.PBPAGE_ID_TRADE_MN_JUMP)
        {
            loadMNConfig = "1";
        }
        // The custom order fields are stored before the lookup and are used by quickJumpTrade or
        // by handleAfterLogin. If no stock is found they are cleared.
        priceType = customerPriceType;
        price = customerPrice;
        orderNum = customerOrderNum;

        PbStockRecord tradeRecord = new PbStockRecord();
        boolean foundStock = false;//是否找到该股票
        // Looks up by pb market and code first, then falls back to converting the trade market and
        // code.
        if (!TextUtils.isEmpty(pbMarket) && !TextUtils.isEmpty(pbCode))
        {
            foundStock = PbHQDataManager.getInstance().getHQData(tradeRecord, (short) PbSTD.StringToInt(pbMarket), pbCode, 0);//0代表精简订阅
        }
        if (!foundStock && !TextUtils.isEmpty(tradeMarket) && !TextUtils.isEmpty(tradeCode))//根据交易市场和交易代码
        {
            StringBuffer newCode = new StringBuffer();
            // The converter writes the quote code into newCode, which replaces tradeCode; the
            // second buffer is discarded.
            int nMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, newCode, new StringBuffer());
            tradeCode = newCode.toString();
            if (PbHQDataManager.getInstance().getHQData(tradeRecord, (short)nMarketID, tradeCode, 0))
            {
                foundStock = true;
            }
        }

        if (foundStock)
        {

            // Every found record is sent with buy set to true: stock options go to the option
            // order page, and all other records, futures or not, go to the future order page.
            if (PbDataTools.isStockQH(tradeRecord.MarketID, tradeRecord.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(tradeRecord.MarketID, tradeRecord.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(tradeRecord.MarketID, tradeRecord.GroupFlag))
            {
                //期货
                quickJumpTrade(true, tradeRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, loadMNConfig);
            }
            else if (PbDataTools.isStockQiQuan(tradeRecord.MarketID))
            {
                //期权
                quickJumpTrade(true, tradeRecord, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, loadMNConfig);
            }
            else
            {
                //股票
                quickJumpTrade(true, tradeRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, loadMNConfig);
            }
        }
        else
        {
            priceType = "";
            price = "";
            orderNum = "";
            // Uses the bundle's own loginType, not the stored field.
            this.jumpToLogin(loginType, loadMNConfig);
        }
    }

    public void quickJumpTrade(boolean bMMLB, PbStockRecord aRecord, int jumpPageId)
    {
        // Overload without a simulated-account config.
        quickJumpTrade(bMMLB, aRecord, jumpPageId, null);
    }

    /*
    * 快速交易加强版，如果跳转指定页面，需要设置参数
    * 如果需要跳转模拟，需要设置loadMNConfig
    * jumpPageId跳转页面Id
    * */
    public void quickJumpTrade(boolean bMMLB, PbStockRecord aRecord, int jumpPageId,String loadMNConfig)
    {
        if (null == aRecord)
        {
            return;
        }
        this.optionMode = false;
        this.mmlb = bMMLB;
        this.stockRecord = aRecord;
        // Stored so that handleAfterLogin can still jump after a login round trip.
        this.jumpPageId = jumpPageId;
        this.loginType = PbDataTools.getTradeLoginType(aRecord.MarketID, aRecord.GroupFlag);
        ArrayList<Integer> onLineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        this.cidList.clear();
        this.cidList.addAll(onLineCidArray);
        tradeData = null;
        if (null != this.cidList && this.cidList.size() > 0)
        {
            // For login type "0", when the current user's login type is "0" or "5", the current
            // trade data is used instead of the last online cid.
            if (loginType.equals("0"))
            {
                PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                if (null != user && (user.getLoginType().equals("0") || user.getLoginType().equals("5"))) {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                } else {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cidList.get(this.cidList.size() - 1));
                }
            }
            else
            {
                tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cidList.get(this.cidList.size() - 1));
            }
        }

        if (null != tradeData && tradeData.mTradeLoginFlag)
        {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            //指定了特殊委托数据，优先使用
            if (TextUtils.isEmpty(priceType) && TextUtils.isEmpty(price) && TextUtils.isEmpty(orderNum))
            {
                this.jumpToTradePage();
            }
            else
            {
                this.jumpToCustomOrder(priceType, price, orderNum);
            }
        }
        else
        {
            // Only this path forwards loadMNConfig to the login page.
            this.jumpToLoginPage(loadMNConfig);
        }
    }

    /**
     * Same account selection as loginSuccess, but it shows nothing afterwards.
     */
    public void loginSuccessForOption(String mLoginType)
    {
        ArrayList<Integer> onLineCidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(mLoginType);
        this.cidList.clear();
        this.cidList.addAll(onLineCidArray);

        // tradeData is not reset, so with no online cid the earlier value decides the outcome.
        if (null != this.cidList && this.cidList.size() > 0)
        {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cidList.get(this.cidList.size() - 1));
        }

        if (null != tradeData && tradeData.mTradeLoginFlag)
        {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
        }
        else
        {
            this.jumpToLoginPage(null);
        }
    }
    /**
     * Reports the flag that jumpToLoginPage sets in its custom-page branch; only
     * setQuickTradeLogin clears it.
     */
    public boolean getQuickTradeLogin()
    {
        return this.quickTradeLogin;
    }

    private boolean quickTradeLogin = false;

    public void setQuickTradeLogin(boolean quickTradeLogin)
    {
        this.quickTradeLogin = quickTradeLogin;
    }


    /*
     * 跳转到指定页面
     * */
    private void jumpToTradePage()
    {
        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        Intent data = new Intent();
        data.putExtra("IsFromHQDetail", true);
        data.putExtra("mmlb", this.mmlb);
        data.putExtra("pageId", jumpPageId);
        data.putExtra("MarketID", stockRecord.MarketID);
        data.putExtra("ContractID", stockRecord.ContractID);

        // jumpPageId serves both as the command's page and as the intent's pageId extra.
        PbUICommand command = new PbUICommand(jumpPageId, aActivity, data, false);
        PbUIManager.getInstance().execUICommand(command);
        // Reset so a later login success shows the dialog rather than repeating this jump.
        jumpPageId = 0;
    }

    private void jumpToCustomOrder(String priceType, String Price, String orderNum)
    {
        Activity aActivity = PbActivityStack.getInstance().currentActivity();
        Intent data = new Intent();
        data.putExtra("IsFromHQDetail", true);
        data.putExtra("mmlb", this.mmlb);
        data.putExtra("pageId", jumpPageId);
        data.putExtra("MarketID", stockRecord.MarketID);
        data.putExtra("ContractID", stockRecord.ContractID);

        // Maps priceType codes: "1" gives 0, "2" gives 1, "3" gives 2 and "4" gives 0 with the
        // chaoYi flag set; empty or other codes give -1, so "4" yields ("0", true).
        boolean customerPriceTypeChaoYi = false;
        String customerPriceType = PbSTD.IntToString(-1);
        if (!TextUtils.isEmpty(priceType))
        {
            if (priceType.equals("1")){
                customerPriceType = PbSTD.IntToString(0);
            }else if (priceType.equals("2")){
                customerPriceType = PbSTD.IntToString(1);
            }else if (priceType.equals("3")){
                customerPriceType = PbSTD.IntToString(2);
            }else if (priceType.equals("4")){
                customerPriceType = PbSTD.IntToString(0);
                customerPriceTypeChaoYi = true;
            }
        }
        data.putExtra("customerPriceType", customerPriceType);
        data.putExtra("customerPrice", Price);
        data.putExtra("customerOrderNum", orderNum);
        data.putExtra("customerPriceTypeChaoYi", customerPriceTypeChaoYi);

        PbUICommand command = new PbUICommand(jumpPageId, aActivity, data, false);
        PbUIManager.getInstance().execUICommand(command);
        //使用过重置参数
        this.priceType = "";
        this.price = "";
        this.orderNum = "";
        // Reset as in jumpToTradePage, after the custom fields are cleared.
        jumpPageId = 0;
    }

    public void setLoginType(String str)
    {
        this.loginType = str;
    }

    public String getLoginType()
    {
        return this.loginType;
    }


    /***
     * 设置自动撤单状态
     *
     * @param bStart 是否开始自动撤单
     */
    public void setZDCDState(boolean bStart)
    {
        if (null != dialog)
            dialog.setZDCDState(bStart);
    }

    /***
     * 获取自动撤单状态
     *
     * @return true:正在自动撤单
     * false:没有自动撤单
     */
    public boolean getZDCDState()
    {
        if (null != dialog)
        {
            return dialog.getZDCDState();
        }
        return false;
    }

    public void addReqItem(PbRequestItem item)
    {
        PbLog.d("PbQuickTrade", "add req item from request code array:" + item.mReqNo);
        // Duplicates are not checked, so the same request number can be added twice; removeReq
        // removes only the first match.
        reqItems.add(item);
    }

    private ArrayList<PbRequestItem> reqItems = new ArrayList<PbRequestItem>();
    public PbRequestItem removeReq(int reqNo)
    {
        PbRequestItem retItem = null;
        int index = -1;
        // Linear search for the first item with this request number; returns null when none
        // matches.
        for(int i=0; i<reqItems.size(); i++)
        {
            int item = reqItems.get(i).mReqNo;
            if(reqNo == item)
            {
                index = i;
                break;
            }
        }

        if(index>=0)
        {
            retItem = reqItems.get(index);
            reqItems.remove(index);
            PbLog.d("PbQuickTrade", "remove req item from request code array:" + retItem.mReqNo);
        }

        return retItem;
    }

    public boolean containsReq(int reqNo)
    {
        boolean isContains = false;
        for(int i=0; i<reqItems.size(); i++)
        {
            PbRequestItem item = reqItems.get(i);
            int req = item.mReqNo;
            if(reqNo == req)
            {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    /**
     * Matches on chaidanNo rather than the request number.
     */
    public boolean containChaiNO(int index)
    {
        for(PbRequestItem item : reqItems)
        {
            if(item.chaidanNo == index)
            {
                return true;
            }
        }
        return false;
    }
    /*
     * 刷新报单界面
     * */
    public boolean refreshPCRecordStatus()
    {
        if (null != dialog)
        {
            return dialog.refreshPCRecordStatus();
        }
        return false;
    }

    /****
     * 检查当前交易连接
     *
     * @return 交易连接是否可用
     */
    public boolean wtPrehandleTradeConnected()
    {
        // Checks only the connection for the current cid, so the result depends on which cid the
        // caller last made current.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

}
