/*
 * Drives an option order from request to reply: requestWt checks volume, connection and price
 * limits, then hands off to ProfitCheckManager, whose callbacks onProfitChecking and
 * onCheckFinished show progress and then the confirm dialog in showOrderConfirm, which leads to
 * submitOrder. submitOrder sends one request or splits the volume into batches sent on
 * workerThread 200 ms apart. Replies come back through onDataAllReturn. A single order is matched
 * by lastRequestCode, while split or multi-option orders are tracked in mWTRequestCodeArray until
 * it empties. requestBean and currentStock must be set before the confirm step, and one progress
 * dialog with its timeout timer is shared by every stage.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import app.hq.callback.ReferenceMessageSender;
import app.base.core.stockdetail.option.quicktrade.CdReturnTask;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权快速交易模块化
 */
public class PbOptionQuickTradeWTModule implements ProfitCheckManager.AfterCheck, ReferenceHandlerInterface {
    /**
     * 拆单间隔,单位ms
     */
    public static final int CHAIDAN_INTERVAL = 200;//ms
    /**
     * 消息接受者的ID
     */
    private int bindPageId = -1;
    /**
     * Handler of the page bound in bindUiListener. It stays null until requestWt first runs, and
     * onCdRequestReturn posts the delayed full refresh on it.
     */
    private Handler uiHandler;

    /**
     * 当前期权合约
     */
    private PbStockRecord currentStock = null;

    /**
     * 保存拆单情况的数组
     */
    public ArrayList<Integer> mWTRequestCodeArray = new ArrayList<>();

    /**
     * Built once, against whatever activity is on top at the first error. Later errors reuse it,
     * and if it is still showing only its message text is replaced.
     */
    private PbAlertDialog messageDialog;

    /**
     * A single dialog shared by showProgress and showProfitCheckProgress. dissmissProgress sets it
     * back to null, so the next show builds a new one with its own layout.
     */
    private Dialog progressDialog;

    /**
     * One timer per shown progress dialog. Cancelling it in dissmissProgress stops a pending
     * timeout from firing after a reply has arrived.
     */
    private Timer timeoutTimer;

    /**
     * Rebuilt from scratch on every confirmation, so no earlier order's text carries over.
     */
    private PbAlertOrderDialog orderDialog;

    /**
     * 上次下单的reqNo
     */
    private int lastRequestCode = -1;

    /**
     * 增量查询方式标志 2:2 查询, 1：6020查询
     */
    private String increQueryFlag = "2";

    /**
     * 是否同时委托多个期权
     */
    private boolean multiOptionTrade;

    /**
     * When false, each callback looks up its request in dataMap by contract key instead of using
     * the last requestBean. The inverse is passed to ProfitCheckManager.enableMultiOptionTrade,
     * and showOrderConfirm skips the dialog and sends directly.
     */
    private boolean showWtConfirm = true;

    /**
     * Parameters of one order, filled in by the caller. wtsl is the volume as text, mmlb and kpbz
     * are passed unchanged to Request_WT and the trade info, and wtPriceMode together with fok
     * decides the price type sent.
     */
    public static class PbOptionTradeRequestBean {
        public PbStockRecord currentOption;
        public String wtsl;
        /**
         * 委托价格
         */
        public String wtPrice_textView_;
        /**
         * Modes 5, 6, 7 and 15 to 19 count as market-price modes in isMarketPriceMode and
         * showOrderConfirm; any other value is shown and sent as a limit price.
         */
        public int wtPriceMode;
        public char mmlb;
        public char kpbz;
        public boolean isBeiDui;
        // 下单按钮索引
        public int btnIndex;

        public boolean isChaoYiUsed;
        /**
         * Copied only into the profit-check trade info. The orders themselves use getSjType, which
         * is derived from wtPriceMode and fok.
         */
        public char sjType;
        public boolean fok;

        @Override
        public String toString() {
            return "PbOptionTradeRequestBean{" +
                    "currentOption=" + currentOption +
                    ", wtsl='" + wtsl + '\'' +
                    ", wtPrice_textView_='" + wtPrice_textView_ + '\'' +
                    ", wtPriceMode=" + wtPriceMode +
                    ", mmlb=" + mmlb +
                    ", kpbz=" + kpbz +
                    ", isBeiDui=" + isBeiDui +
                    ", btnIndex=" + btnIndex +
                    ", isChaoYiUsed=" + isChaoYiUsed +
                    ", sjType=" + sjType +
                    ", fok=" + fok +
                    '}';
        }
    }

    /**
     * Keyed by MarketCode followed by ContractID. requestWt fills it and onProfitChecking and
     * onCheckFinished read it, so a later request for the same contract replaces the earlier bean.
     */
    public Map<String, PbOptionTradeRequestBean> dataMap = new HashMap<>();
    /**
     * 拆单是否继续发送
     */
    private volatile boolean sendingActive = true;
    /**
     * A single thread runs the split batches of one submission in order, away from the UI thread;
     * a second split submission waits in the queue behind the first.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * 当前没有等待回报的委托
     */
    private boolean requestIdle = true;

    /**
     * The request being processed. requestWt sets it, or the callbacks replace it from dataMap,
     * and it must be non-null before submitOrder, showOrderConfirm or getSjType run.
     */
    private PbOptionTradeRequestBean requestBean;
    /**
     * Set through setBZJ and read only for a non-covered sell-open confirmation (index 108), where
     * a non-empty counter value replaces the local margin estimate.
     */
    private boolean bzjFromCounter;
    private String bzjValue;

    /**
     * Returns without sending and without any progress dialog when the contract's login type has
     * no online account or that account is not logged in.
     */
    private void submitOrder(String wtPrice) {
        //重新取一次在线的TradeData,匹配市场
        String loginType = PbDataTools.getTradeLoginType(currentStock.MarketID, currentStock.GroupFlag);
        ArrayList<Integer> cidArrayFromLoginType = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (cidArrayFromLoginType == null || cidArrayFromLoginType.isEmpty()) {
            return;
        }

        /** 设置优先使用的账户 */
        PbTradeData tradeData;
        // The last online account in the list is used and made current.
        tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidArrayFromLoginType.get(cidArrayFromLoginType.size() - 1));
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        // Must come before the two getCurrentTradeData calls below, which read the shareholder
        // account and seat of whichever account is current.
        PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);

        String wtMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupFlag);
        String gdhid = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(wtMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtMarket);

        // Splits only when the per-order cap for this price type is positive and below the volume.
        // With a cap of 100, a volume of 250 is split, while a volume of 100 goes out as one
        // order.
        int needCdsl = PbOptionTradeUtils.getCdNum(getSjType());
        int nWtsl = PbSTD.StringToInt(requestBean.wtsl);

        if (needCdsl > 0 && needCdsl < nWtsl) {//拆单发送
            //需要拆单发送
            /**清空待查询批次表*/
            mWTRequestCodeArray.clear();
            // Captures every order field up front, so the worker thread does not read requestBean,
            // which a new request may replace while batches are still going out.
            PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();
            tradeLocalRecord.mMarketCode = wtMarket;
            tradeLocalRecord.mStockCode = currentStock.ContractID;
            tradeLocalRecord.mMMLB = requestBean.mmlb;
            tradeLocalRecord.mKPBZ = requestBean.kpbz;
            tradeLocalRecord.mWTPrice = wtPrice;
            tradeLocalRecord.mGDZH = gdhid;
            tradeLocalRecord.mXWH = xwh;
            tradeLocalRecord.mBDFlag = requestBean.isBeiDui ? 1 : 0;
            tradeLocalRecord.mSJType = getSjType();

            // Integer division, used only to lengthen the progress timeout. For 250 over 100 it
            // gives 2, adding 400 ms to the timeout.
            int times = nWtsl / needCdsl;

            // Shown before the batches are queued, so requestIdle is already false and the timer
            // is already running when the first reply arrives.
            showProgress(times, false);
            submitSplitOrders(mWTRequestCodeArray, nWtsl, needCdsl, tradeLocalRecord);
        } else {
            //发送委托
            int nPageID = PbUIManager.getInstance().getTopPageId();
            int nRequestNO = PbJYDataManager.getInstance().Request_WT(-1, nPageID, nPageID, wtMarket, currentStock.ContractID,
                    requestBean.mmlb, requestBean.kpbz, requestBean.wtsl, wtPrice, gdhid, xwh, requestBean.isBeiDui ? 1 : 0, getSjType(), "");
            // onDataAllReturn recognises the reply to this order through lastRequestCode. In
            // multi-option mode the number is also tracked in the array, so the reply takes the
            // per-batch path instead.
            lastRequestCode = nRequestNO;
            if (multiOptionTrade) {
                mWTRequestCodeArray.add(nRequestNO);
            }
            showProgress(0, false);
        }
    }

    /**
     * 价格超限时的第二次确认
     */
    private void confirmPriceLimit(ProfitCheckManager.PbTradeInfo info, PbStockRecord record, String msg) {
        // With no usable activity, the second warning is skipped and the profit check starts
        // anyway. Pressing cancel simply leaves the order unsent.
        final Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            startProfitCheck(info, record);
            return;
        }
        new PbAlertDialog(currentActivity).builder()
                .setCancelable(false)//设置触摸dialog外围是否关闭
                .setCanceledOnTouchOutside(false)
                .setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        startProfitCheck(info, record);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消执行的操作
            }
        }).show();
    }

    /**
     * The error is dropped when no activity is on top. Pressing the confirm button also closes any
     * progress dialog still showing.
     */
    private void showErrorDialog(String errMsg) {
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) {
            return;
        }
        if (messageDialog == null) {
            messageDialog = new PbAlertDialog(currentActivity).builder();
        }
        if (messageDialog.isShowing()) {
            messageDialog.setMsg(errMsg);
        } else {
            messageDialog.setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> onDismissClick(view)).show();
        }
    }

    /**
     * Passes this module as the callback, so the result comes back through onProfitChecking and
     * then onCheckFinished, or through the 9012 reply handled in onDataAllReturn.
     */
    private void startProfitCheck(ProfitCheckManager.PbTradeInfo info, PbStockRecord bdRecord) {
        int pageId = PbUIManager.getInstance().getTopPageId();
        ProfitCheckManager.getInstance().enableMultiOptionTrade(!showWtConfirm);
        ProfitCheckManager.getInstance().startPriceCheck(pageId, this, currentStock, bdRecord, info);
    }

    /**
     * Maps the button index to labels, colours and a direction character, works out the margin
     * shown for a sell-open, builds the price text, and then either opens the confirm dialog or
     * sends at once.
     */
    private void showOrderConfirm(int sellIndex) {
        PbLog.e("!!!  afterButtonCheck  " + currentStock.MarketCode + "   " + currentStock.ContractID);
        PbStockRecord record = currentStock;
        // 48 and 49 are the character codes of '0' and '1'. direction is cast back to char for
        // getPriceEditContent.
        int direction = 48; //'0':Buy,     '1':Sell,
        String directionStr = "买入平仓";
        String directionStr2 = "卖出开仓";
        int buyColor = PbThemeManager.getInstance().getColorById("c_1_6");
        int sellColor = PbThemeManager.getInstance().getColorById("c_1_2");

        // 107, 1010, 108 and 109 each set both labels, both colours and the direction. Any other
        // index empties the labels, sets direction to 0 and keeps the default colours.
        if (sellIndex == 107) {
            directionStr = "买入开仓";
            directionStr2 = "买入开仓";
            buyColor = PbThemeManager.getInstance().getColorById("c_1_2");
            sellColor = PbThemeManager.getInstance().getColorById("c_1_2");
            direction = 48;
        } else if (sellIndex == 1010) {
            directionStr = "卖出平仓";
            directionStr2 = "卖出平仓";
            buyColor = PbThemeManager.getInstance().getColorById("c_1_3");
            sellColor = PbThemeManager.getInstance().getColorById("c_1_3");
            direction = 49;
        } else if (sellIndex == 108) {
            directionStr = "卖出开仓";
            directionStr2 = "卖出开仓";
            buyColor = PbThemeManager.getInstance().getColorById("c_1_3");
            sellColor = PbThemeManager.getInstance().getColorById("c_1_3");
            direction = 49;
        } else if (sellIndex == 109) {
            directionStr = "买入平仓";
            directionStr2 = "买入平仓";
            buyColor = PbThemeManager.getInstance().getColorById("c_1_2");
            sellColor = PbThemeManager.getInstance().getColorById("c_1_2");
            direction = 48;
        } else {
            directionStr = "";
            directionStr2 = "";
            direction = 0;
        }
        if (requestBean.isBeiDui) {
            directionStr = directionStr + "(备兑)";
        }

        // Only a non-covered 108 order shows a margin. Without a counter value, the first element
        // of refreshDWBZJ is multiplied by the volume: for a volume of 3 and 1200.5 per contract
        // this gives "3601.50". The second element replaces the 0.0001 default percent.
        String bZJValue = null;
        float bZJPercent = 0.0001f;
        if (sellIndex == 108 && !requestBean.isBeiDui) {
            if (bzjFromCounter && !TextUtils.isEmpty(bzjValue)) {
                bZJValue = bzjValue;
            } else {
                float[] dwbzj = PbOptionQuickTradeUtils.refreshDWBZJ(requestBean.currentOption);
                if (dwbzj != null) {
                    float bzj = PbSTD.StringToValue(requestBean.wtsl) * dwbzj[0];
                    bZJValue = String.format("%.2f", bzj);
                    bZJPercent = dwbzj[1];
                }
            }
        }

        // The same string is shown in the dialog and later sent as the order price by submitOrder.
        String wtPriceStr = PbOptionQuickTradeUtils.getPriceEditContent((char) direction, requestBean.currentOption, requestBean.isChaoYiUsed, requestBean.wtPriceMode, bZJPercent, requestBean.wtPrice_textView_);
        String typeOfPrice = "全额成交或撤销";
        //限价0，市价1
        int commitPriceType = 0;
        // Market modes set commitPriceType to 1. Modes 7 and 19 keep the default label, and the
        // default branch shows the price itself, so "0.1234" with fok becomes "0.1234 FOK" and
        // then "0.1234 FOK(限价)".
        switch (requestBean.wtPriceMode) {
            case 5: {
                typeOfPrice = "市价剩余转限价";
                commitPriceType = 1;
            }
            break;
            case 6: { //市价剩余撤销
                typeOfPrice = "市价剩余撤销";
                commitPriceType = 1;
            }
            break;
            case 7: { //市价
                commitPriceType = 1;
            }
            break;
            case 15: { //对手方最优
                typeOfPrice = "对手方最优";
                commitPriceType = 1;
            }
            break;
            case 16: {
                typeOfPrice = "本方最优";
                commitPriceType = 1;
            }
            break;
            case 17: { //即时成交剩余撤销
                typeOfPrice = "即时成交剩余撤销";
                commitPriceType = 1;
            }
            break;
            case 18: { //最优五档即时成交剩余撤销
                typeOfPrice = "最优五档即时成交剩余撤销";
                commitPriceType = 1;
            }
            break;
            case 19: {
                commitPriceType = 1;
            }
            break;
            default:
                //限价时显示委托价格
                if (requestBean.fok) {
                    typeOfPrice = String.format("%s FOK", wtPriceStr);
                } else {
                    typeOfPrice = wtPriceStr;
                }
                break;
        }

        // The market or limit suffix is added only when an activity is on top.
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
		if (currentActivity != null) {
            if (commitPriceType == 1) {
                typeOfPrice += "(市价)";
            } else {
                typeOfPrice += "(限价)";
            }
        }

        // The dialog also needs the Is_XDCDFS_Set_QQ preference, which defaults to true. When both
        // checks pass but no activity is on top, nothing is shown and nothing is sent.
        if (this.showWtConfirm && PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            if (currentActivity != null) {
                // When the days left to expiry fall within 0 to the threshold (default 7) and the
                // index is 100, 107 or 108, the dialog adds a red line with the day count. In
                // either dialog the positive button sends the order.
                int strikeDateInterval = PbViewTools.getDaysDruationFromToday(record.OptionRecord.StrikeDate);
                orderDialog = new PbAlertOrderDialog(currentActivity).builder();
				orderDialog.clear();
                int expirationDaysThreshold = PbPreferenceEngine.getInstance().getInt(
						"MySettingConfig", "pref_key_qq_near_deadline", 7);
                // Hint text describing how this volume will be split for the current price type.
                String chaidanTip = PbOptionTradeUtils.getWTChaiDanHintMsg(requestBean.wtsl, getSjType());
                if (strikeDateInterval >= 0 && strikeDateInterval <= expirationDaysThreshold &&
                        (sellIndex == 100 || sellIndex == 107 || sellIndex == 108)) {
                    orderDialog.setTitle("委托确认").setCDHint(chaidanTip)
                            .setMsg1(String.format("该合约剩余%d天到期！", strikeDateInterval), 0xFFD42626)
                            .setOptionInfo(record.ContractName, record.OptionRecord.ContractID,
                                    typeOfPrice, requestBean.wtsl, directionStr, buyColor, sellColor)
                            .setOptionBZJ(bZJValue)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(directionStr2, view -> onPriceConfirmed(wtPriceStr, view))
                            .setNegativeButton("取消", view -> { })
                            .show();
                } else {
                    orderDialog.setTitle("委托确认").setCDHint(chaidanTip)
                            .setOptionInfo(record.ContractName, record.OptionRecord.ContractID,
                                    typeOfPrice, requestBean.wtsl, directionStr, buyColor, sellColor)
                            .setOptionBZJ(bZJValue)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(directionStr2, view -> onDefaultConfirm(wtPriceStr, view))
                            .setNegativeButton("取消", view -> { })
                            .show();
                }

            }
        } else {
        	//直接发送
            submitOrder(wtPriceStr);
        }
    }

    /**
     * 发送拆单委托
     *
     * @param requestList 存放委托的请求号
     * @param nWTSL       委托数量
     * @param nCDSL       每笔拆单的数量
     */
    private void submitSplitOrders(ArrayList<Integer> requestList, int nWTSL, int nCDSL, PbTradeLocalRecord tradeLocalRecord) {
        sendingActive = true;
        workerThread.execute(() -> sendSplitRequests(nWTSL, nCDSL, tradeLocalRecord, requestList));
    }

    /**
     * Binds only once, to the page on top at the first request; later requests keep that page and
     * its handler.
     */
    private void bindUiListener() {
        if (this.bindPageId == -1) {
            this.bindPageId = PbUIManager.getInstance().getTopPageId();
            this.uiHandler = PbUIManager.getInstance().getUIListener(this.bindPageId).getHandler();
        }
    }

    /**
     * The same set of market modes as the switch in showOrderConfirm. requestWt uses it to skip
     * the price-limit check for market orders.
     */
    private boolean isMarketPriceMode(int wtPriceMode) {
        switch (wtPriceMode) {
            case 5:
            case 6:
            case 7:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取持仓均价
     */
    private String getAveragePrice() {
        // Returns an empty string when there is no contract, no data array or no matching
        // position. A position matches when its trade market and code convert to the HQ market and
        // code of currentStock.HQRecord.
        if (currentStock == null) {
            return "";
        }
        JSONObject jsonObject = getHoldStockJson();
        JSONArray mhjg_array = (JSONArray) jsonObject.get("data");
        if (mhjg_array == null) {
            return "";
        }
        for (int i = 0; i < mhjg_array.size(); i++) {
            JSONObject single = (JSONObject) mhjg_array.get(i);
            //委托市场代码
            String wtMarket = single.getAsString("54");
            //委托合约代码
            String wtCode = single.getAsString("63");
            StringBuffer outCode = new StringBuffer();
            short market = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtMarket, wtCode, outCode, null);
            String code = outCode.toString();
            PbHQRecord hqRecord = currentStock.HQRecord;
            if (hqRecord != null && hqRecord.MarketID == market && hqRecord.ContractID.equalsIgnoreCase(code)) {
                float averagePrice = PbSTD.StringToValue(single.getAsString("112"));
                float fbl = PbSTD.StringToValue(single.getAsString("125"));
                // When field "112" parses to zero, field "136" is returned instead, reformatted to
                // the contract's price decimals after its quote has been loaded.
                if (averagePrice == 0.0f) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    //加载合约信息
                    int nHQMarket = PbTradeData.GetHQMarketFromTradeMarket(wtMarket, wtCode);
                    PbHQDataManager.getInstance().getHQData(stockRecord, (short) nHQMarket, wtCode, 0);
                    String buyAvgPrice = single.getAsString("136");
                    // 保留有效小数位
                    if (stockRecord.PriceDecimal != 0) {
                        // "%%" escapes the percent sign, so 4 decimals give "%.4f", and "0.12"
                        // then becomes "0.1200".
                        String format = String.format("%%.%df", stockRecord.PriceDecimal);
                        float price = PbSTD.StringToValue(buyAvgPrice);
                        buyAvgPrice = String.format(format, price);
                    }
                    return buyAvgPrice;
                }
                return single.getAsString("112");
            }
        }
        return "";
    }

    /**
     * 返回持仓jsonObject
     */
    private JSONObject getHoldStockJson() {
        // An empty object makes the data lookup in getAveragePrice return null, so the result is
        // an empty string.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            return tradeData.getHoldStock_Original();
        }
        return new JSONObject();
    }

    /**
     * Recomputed on every call, so it always follows the current requestBean.
     */
    private char getSjType() {
        return PbOptionQuickTradeUtils.getSJType(requestBean.wtPriceMode, requestBean.fok);
    }

    private void onDismissClick(View view) {
        dissmissProgress();
    }

    private void onPriceConfirmed(String wtPriceStr, View view) {
		submitOrder(wtPriceStr);
    }

    private void onDefaultConfirm(String wtPriceStr, View view) {
        submitOrder(wtPriceStr);
    }

    /**
     * Each pass sends min(cap, remaining): 250 with a cap of 100 goes out as 100, 100 and 50. The
     * loop stops before the next batch once a failed reply clears sendingActive. The 200 ms pause
     * also follows the last batch, and an interrupt is only logged.
     */
    private void sendSplitRequests(int nWTSL, int nCDSL, PbTradeLocalRecord tradeLocalRecord, ArrayList<Integer> requestList) {
        int remaining = nWTSL;
        while (remaining > 0 && sendingActive) {
            int currentBatch = Math.min(nCDSL, remaining);
            remaining -= currentBatch;
            //委托数量
            String wtslStr = PbSTD.IntToString(currentBatch);
            int nPageID = PbUIManager.getInstance().getTopPageId();
            //发送委托
            synchronized (requestList) {
                int nRequestNO = PbJYDataManager.getInstance().Request_WT(-1, nPageID, nPageID, tradeLocalRecord.mMarketCode, tradeLocalRecord.mStockCode,
                        tradeLocalRecord.mMMLB, tradeLocalRecord.mKPBZ, wtslStr, tradeLocalRecord.mWTPrice, tradeLocalRecord.mGDZH, tradeLocalRecord.mXWH,
                        tradeLocalRecord.mBDFlag, tradeLocalRecord.mSJType, "1");
                requestList.add(nRequestNO);
            }
            try {
                //拆单之间隔一定的时间，再发送
                Thread.sleep(CHAIDAN_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both wrappers only call wtsynflash; one is scheduled through PbFrequencyControlUtils and the
     * other is posted on uiHandler.
     */
    private void syncFlashTask() {
        wtsynflash();
    }

    private void syncFlashDelayed() {
        wtsynflash();
    }

    /**
     * 处理委托(6021)和交易成本检查(9012)的回报
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // A reply with no body is ignored on every path, including a 9012 cost check.
        if (jData == null) {
            return;
        }
        // The single-order branch runs only outside multi-option mode, and only for a 6021 reply
        // whose number equals lastRequestCode. Other 6021 replies are handled per batch; 9012 is
        // handled as a cost check, and any other function is ignored.
        if (multiOptionTrade || nFunctionNo != 6021 || nReqNo != lastRequestCode) {
            if (nFunctionNo != 6021) {
                //检查类型的返回
                if (nFunctionNo == 9012) {
                    dissmissProgress();
                    //检查返回码再做处理
                    JSONArray list = (JSONArray) jData.get("data");
                    boolean needPopup = true;
                    if (list != null && list.size() > 0) {
                        JSONObject single = (JSONObject) list.get(0);
                        // A flag of 1 asks the user first: confirming continues through
                        // onForceSubmitConfirm, and cancelling abandons the order. Any other flag,
                        // or an empty list, goes straight to onCheckFinished.
                        int popFlag = single.getAsNumber("480").intValue();
                        if (popFlag == 1) {
                            //执行弹框
                            Activity topActivity = PbActivityStack.getInstance().currentActivity();
                            new PbAlertDialog(topActivity).builder().setMsg("该笔交易将无法覆盖交易成本，确定下单吗？")
                                    .setCancelable(false)//设置触摸dialog外围是否关闭
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", view -> onForceSubmitConfirm(view))
                                    .setNegativeButton("取消", view -> { })
                                    .show();
                            needPopup = false;
                        }
                    }
                    if (needPopup) {
                        onCheckFinished(currentStock);
                    }
                }
                return;
            }
            //逐笔处理流程
            boolean exist;
            synchronized (mWTRequestCodeArray) {
                // Boxing matters: remove(int) would remove by index, whereas remove(Object)
                // removes the request number. exist is true only when this number was still
                // tracked.
                exist = mWTRequestCodeArray.remove(Integer.valueOf(nReqNo));
            }
            // Passes this module, whether the number was tracked, and the reply's number and error
            // code to CdReturnTask through PbFrequencyControlUtils with a 600 value. The public
            // notifyCdRequestReturn is how onCdRequestReturn is reached.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, new CdReturnTask(this, exist, nReqNo, nErrorcode), 600));
            // One failed batch stops the batches not yet sent and marks the module idle, so the
            // progress timeout sends no timeout message. It then shows field "2", or a default
            // text when that field is empty.
            if (nErrorcode < 0) {
                //委托失败
                String cdInfo = jData.getAsString("2");
                String showMess = (cdInfo == null || cdInfo.isEmpty()) ? "委托失败" : cdInfo;
                //这个cd发送失败，说明剩下的不用发送了，直接中止
                requestIdle = true;
                //拆单取消发送
                sendingActive = false;
                dissmissProgress();
                showErrorDialog(showMess);
            }
        } else {
            /**
             * 非逐笔处理流程
             */
            requestIdle = true;
            dissmissProgress();
            if (nErrorcode < 0) {
                showErrorDialog(jData.getAsString("2"));
            } else {
                JSONArray list = (JSONArray) jData.get("data");
                //查询是6020还是2查询
                PbUser current = PbJYDataManager.getInstance().getCurrentUser();
                if (current != null) {
                    // Stored for onCdRequestReturn, which reads this flag but never refreshes it.
                    // "1" runs the 6020 query at once and "2" schedules a full sync; any other
                    // value triggers no refresh.
                    increQueryFlag = current.getIncreQueryFlag();
                }
                //查询增量查询方式
                if ("1".equals(increQueryFlag)) {
                    wtIncreQuery();
                } else if ("2".equals(increQueryFlag)) {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, this::syncFlashTask, 600));
                }
                String wtbh = "";
                if (list != null && list.size() > 0) {
                    JSONObject item = (JSONObject) list.get(0);
                    if (item != null) {
                        wtbh = item.getAsString("65");
                    }
                }
                String s = String.format("委托编号：%s", wtbh);
                Toast.makeText(PbActivityStack.getInstance().currentActivity(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 逐笔委托，最后一笔cd的回调
     *
     * @param nReqNo 如果cd发送成功，则此reqNo已从数组中移除
     */
    private void onCdRequestReturn(boolean ifCdSucc, int nReqNo, long nErrorcode) {
        //全部发送完毕后再处理
        boolean allReturned;
        synchronized (mWTRequestCodeArray) {
            allReturned = mWTRequestCodeArray.size() == 0;
        }
        // Acts only when no tracked numbers remain and the triggering batch was itself tracked.
        // The toast and refresh need a non-negative error code, since failed batches are already
        // reported in onDataAllReturn.
        if (allReturned && ifCdSucc) {
            PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNo);
            if (allReturned) {
                requestIdle = true;
                dissmissProgress();
                if (nErrorcode >= 0) {
                    ToastUtils.showToast("委托已发送");
                    //查询增量查询方式
                    if ("1".equals(increQueryFlag)) {
                        wtIncreQuery();
                    } else if ("2".equals(increQueryFlag)) {
                        // Depends on bindUiListener having run in requestWt, which is where
                        // uiHandler is set.
                        uiHandler.postDelayed(() -> syncFlashDelayed(), 600);
                    }
                }
            }
        }
    }

    private void onForceSubmitConfirm(View view) {
        onCheckFinished(currentStock);
    }

    /**
     * Cancels the timeout first so it cannot fire later. The dialog is cancelled, dismissed and
     * set to null; when nothing is showing, only the timer is cancelled.
     */
    public void dissmissProgress() {

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Nothing here turns the mode off again. Once set, even single orders are tracked in the array
     * and answered per batch.
     */
    public void enableMultiOptionTrade() {
        multiOptionTrade = true;
    }

    public void ifShowWtDialog(boolean showWtConfirm) {
        this.showWtConfirm = showWtConfirm;
    }

    /**
     * Pushes, status updates and other messages are ignored; only complete replies are handled, in
     * onDataAllReturn.
     */
    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    /**
     * Called when the profit check ends, and from the 9012 path. In multi-option mode it uses the
     * bean stored for the record's key and does nothing when none is found; otherwise it uses the
     * requestBean set in requestWt.
     */
    @Override
    public void onCheckFinished(PbStockRecord record) {
        dissmissProgress();
        if (!showWtConfirm) {
            PbOptionTradeRequestBean data = dataMap.get(record.MarketCode + record.ContractID);
            if (data != null) {
                requestBean = data;
                currentStock = record;
                showOrderConfirm(requestBean.btnIndex);
            }
        } else {
            //当前requestBean是在requestWt中赋值的
            showOrderConfirm(requestBean.btnIndex);
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Hands the raw message, together with this module, to ReferenceMessageSender.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onProfitChecking(PbStockRecord record) {
        // In multi-option mode it also switches requestBean and currentStock to the checked
        // record, so the confirm step that follows uses that contract's request.
        if (!showWtConfirm) {
            PbOptionTradeRequestBean data = dataMap.get(record.MarketCode + record.ContractID);
            if (data != null) {
                requestBean = data;
                currentStock = record;
                showProfitCheckProgress();
            }
        } else {
            showProfitCheckProgress();
        }
    }

    /**
     * 委托入口方法
     */
    public void requestWt(PbOptionTradeRequestBean requestBean, boolean needCheckPrice) {
        // Checks run in this order: null request, UI binding, storing the request, loading the
        // underlying quote, the volume cap, the connection, the trade info, the price-limit
        // dialogs, and finally startProfitCheck.
        if (requestBean == null) {
            return;
        }
        bindUiListener();
        this.requestBean = requestBean;
        currentStock = requestBean.currentOption;
        dataMap.put(currentStock.MarketCode + currentStock.ContractID, this.requestBean);
        // Filled with the quote of the option's underlying from OptionRecord.StockMarket and
        // StockCode, and passed on to the profit check.
        PbStockRecord bdRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(bdRecord, requestBean.currentOption.OptionRecord.StockMarket,
                requestBean.currentOption.OptionRecord.StockCode, 0);
        /**
         * 委托前置检查，单笔上限默认500张
         */
        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        // The per-order cap comes from a preference with a default of 500. An empty volume skips
        // this check entirely.
        int DefaultWtMaxNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_Singel_Top_QQ", 500);
        if (!TextUtils.isEmpty(requestBean.wtsl) && !PbViewTools.compare("" + DefaultWtMaxNum, requestBean.wtsl)) {
            showErrorDialog("单笔上限不能超过" + DefaultWtMaxNum + "张");
            return;
        }
        // The connection is checked only when an activity is on top to show the toast.
        if (currentActivity != null && !PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(currentActivity, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = requestBean.wtsl;
        tradeInfo.averagePrice = getAveragePrice();
        tradeInfo.wtPrice = requestBean.wtPrice_textView_;
        tradeInfo.BDFlag = requestBean.isBeiDui ? 1 : 0;
        tradeInfo.KPBZ = requestBean.kpbz;
        tradeInfo.MMLB = requestBean.mmlb;
        tradeInfo.sjType = requestBean.sjType;
        Activity topActivity = PbActivityStack.getInstance().currentActivity();
        // With no usable activity, or when needCheckPrice is false, the price-limit dialogs are
        // skipped and the profit check starts directly.
        if (topActivity == null || !needCheckPrice || topActivity.isFinishing() || topActivity.isDestroyed()) {
            startProfitCheck(tradeInfo, bdRecord);
            return;
        }
        // Only limit prices are checked. One warning gives a single confirmation, two warnings
        // chain into confirmPriceLimit for the second, and no warnings proceed straight to the
        // profit check. Cancel in any of these dialogs leaves the order unsent.
        if (!isMarketPriceMode(requestBean.wtPriceMode)) {
            boolean limitPrice = PbViewTools.checkPriceLimit(currentStock, requestBean.wtPrice_textView_, requestBean.mmlb);
            if (limitPrice) {
                ArrayList<String> priceLimitString = PbViewTools.getLimitPriceDialogCotent(currentStock, requestBean.wtPrice_textView_,
                        requestBean.mmlb);
                if (priceLimitString != null && priceLimitString.size() > 0) {
                    if (priceLimitString.size() == 1) {
                        new PbAlertDialog(topActivity).builder()
                                .setCancelable(false)//设置触摸dialog外围是否关闭
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMsg(priceLimitString.get(0))
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        startProfitCheck(tradeInfo, bdRecord);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //执行的操作
                            }
                        }).show();
                    } else {
                        new PbAlertDialog(topActivity).builder()
                                .setCancelable(false)//设置触摸dialog外围是否关闭
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMsg(priceLimitString.get(0))
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        confirmPriceLimit(tradeInfo, bdRecord, priceLimitString.get(1));
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //执行的操作
                            }
                        }).show();
                    }
                } else {
                    startProfitCheck(tradeInfo, bdRecord);
                }
            } else {
                startProfitCheck(tradeInfo, bdRecord);
            }
        } else {
            startProfitCheck(tradeInfo, bdRecord);
        }
    }

    /**
     * Must be called before the confirm step, since showOrderConfirm reads both values only when
     * the 108 dialog is built.
     */
    public void setBZJ(boolean bzjFromCounter, String bzj) {
        this.bzjFromCounter = bzjFromCounter;
        this.bzjValue = bzj;
    }

    /**
     * Closes any earlier dialog first so the cost-check layout is used. After getWtTimeout
     * seconds, for example 10 s, the timer posts to the top page's handler, and 500 ms later it
     * closes the dialog and sends the timeout message whenever the activity is still alive.
     */
    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        int nDelayTime = PbTradeConfigJson.getInstance().getWtTimeout();

        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int currentPageId = PbUIManager.getInstance().getTopPageId();
                Handler layoutHandler = PbUIManager.getInstance().getUIListener(currentPageId).getHandler();
                Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                if (layoutHandler != null) {
                    layoutHandler.postDelayed(() -> {
                        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                            //委托超时
                            dissmissProgress();
                            PbOptionTradeUtils.sendWTTimeoutMsg();
                        }
                    }, 500);
                }
            }
        }, nDelayTime * 1000);
    }


    /**
     * Marks the module busy until a reply handler sets requestIdle back to true. hasMultiTask
     * picks the dialog layout, and the shown callers always pass false.
     */
    public void showProgress(int multiple, boolean hasMultiTask) {
        dissmissProgress();
        requestIdle = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            //设置它的ContentView
            if (hasMultiTask) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                //正在发送委托
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        int nDelayTime = PbTradeConfigJson.getInstance().getWtTimeout();
        // Extends the timeout by one interval per split: 10 s with a multiple of 2 gives 10000 +
        // 400 = 10400 ms, and the check then runs 500 ms later.
        int chaiDanTime = nDelayTime * 1000 + multiple * CHAIDAN_INTERVAL;
        //超时后自动消失
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int currentPageId = PbUIManager.getInstance().getTopPageId();
                Handler layoutHandler = PbUIManager.getInstance().getUIListener(currentPageId).getHandler();
                Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                if (layoutHandler != null) {
                    layoutHandler.postDelayed(() -> {
                        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                            //委托超时
                            dissmissProgress();
                            // The timeout message is sent only when no reply has marked the module
                            // idle in the meantime.
                            if (!isRequestIdle(PbOptionQuickTradeWTModule.this)) {
                                PbOptionTradeUtils.sendWTTimeoutMsg();
                            }
                        }
                    }, 500);
                }
            }
        }, chaiDanTime);
    }

    public void wtIncreQuery() {
        //委托增量查询 6020
        JSONObject sj = new JSONObject();
        // The query is sent as a JSON string whose "3" key holds 6020.
        sj.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(sj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    /**
     * 全量查询刷新委托
     */
    public void wtsynflash() {
        // Wraps the full sync in a task with id 18 and a 400 value, added through
        // addTaskAndReplaceLastOne.
        PbFrequencyControlUtils.MyTask wtSynFlashTask = new PbFrequencyControlUtils.MyTask(18, () -> {
            PbJYDataManager.getInstance().wtSynFlash();
            PbLog.d("调用全量查询",  " wtsynflash" );
        }, 400);
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(wtSynFlashTask);
    }

    /**
     * The public entry into onCdRequestReturn, which stays private.
     */
    public void notifyCdRequestReturn(boolean ifCdSucc, int nReqNo, long nErrorcode) {
        onCdRequestReturn(ifCdSucc, nReqNo, nErrorcode);
    }

    /**
     * Gives the timer's anonymous task a read of requestIdle through the enclosing instance.
     */
    private static boolean isRequestIdle(PbOptionQuickTradeWTModule option) {
        return option.requestIdle;
    }

}
