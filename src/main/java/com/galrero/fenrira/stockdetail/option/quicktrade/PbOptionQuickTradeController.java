/*
 * Drives the option quick-trade panel. It receives quote and trade callbacks, forwards each one to
 * the order module first, then refreshes the view's money figures, price buttons, openable amounts
 * and closeable counts. When the account is online, clicks on the buy-open, sell-open and close
 * buttons build a request bean from the current record and keyboard settings and send it through
 * the order module. When offline, the same clicks post a delayed jump to the full trade flow.
 * injectView must be called before anything else, because it creates the keyboard module, order
 * module and request arrays. onCurrentOptionChanged or sdkLoginChanged supplies the record that
 * the other methods read.
 */
package com.galrero.fenrira.stockdetail.option.quicktrade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbJYConnectStateReceiver;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeWTModule.PbOptionTradeRequestBean;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbInterfaceActivityLifeChanged;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权快速交易，主控制器。负责:
 * 1 处理登录状态
 * 2 处理不同事件，并将事件转发子模块进行处理
 * 3 同View的关联
 */
public class PbOptionQuickTradeController implements ReferenceHandlerInterface, View.OnClickListener {
    /**
     * 相关视图
     */
    private PbOptionQuickTradeView tradeView;

    /**
     * 可开数量
     */
    private int[] openAmounts;
    /**
     * Margin value taken from index 1 of refreshDWBZJ's result. If that result is null or has
     * fewer than two entries, the previous value is kept.
     */
    private float bzjValue;
    /**
     * 柜台保证金，取自 6044 应答的 "7048" 字段
     */
    private String counterBzj = "";
    /**
     * 价格、数量输入键盘模块
     */
    private PbQuickTradeKeyboardModule keyboardModule;
    /**
     * 委托下单模块
     */
    private PbOptionQuickTradeWTModule wtModule;
    /**
     * 报价
     */
    private PbStockRecord stockRecord;

    /**
     * Trade data for the last cid in onlineCidList, resolved again in refreshLoginStatus whenever
     * the login type changes.
     */
    private PbTradeData tradeData = null;
    /**
     * 请求编号，由 requestKMMSL 填充
     */
    private int[] requestNos;

    /**
     * 交易连接状态接收器
     */
    private PbJYConnectStateReceiver connectStateReceiver;
    /**
     * Starts empty. It is replaced by the type derived from the record's market and group flag
     * whenever it differs from the manager's current logining type.
     */
    private String loginType = "";
    /**
     * Created on first use, then cleared and refilled on each login-type change, so the same list
     * object is reused.
     */
    private ArrayList<Integer> onlineCidList = null;

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // The order module gets every reply before the early return, including replies whose
        // jData is null.
        if (wtModule != null) {
            wtModule.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        }

        if (jData == null) {
            return;
        }
        // Function 6012 replies only refresh the money figures.
        if (nFunctionNo == 6012) {
            refreshMoneyView();
        } else if (nFunctionNo == 6044) {
            // Only the first row of a 6044 reply is used, and only its slot-6 and slot-8 request
            // numbers change the amounts.
            JSONArray array = (JSONArray) jData.get("data");
            if (array != null) {
                if (array.size() > 0) {
                    JSONObject jsonObject = (JSONObject) array.get(0);
                    // requestNos is filled by requestKMMSL. The reply matching slot 6 updates
                    // openAmounts[0] and possibly the counter margin; the reply matching slot 8
                    // updates openAmounts[2]. Any other 6044 reply with data still redraws the
                    // amounts unchanged.
                    if (requestNos[6] == nReqNo) {
                        openAmounts[0] = jsonObject.getAsNumber("250").intValue();
                        String bzj = jsonObject.getAsString("7048");
                        // The counter margin is replaced only when it is non-empty and the config
                        // enables counter margin; otherwise the earlier value stays and
                        // sendTradeRequest keeps passing it on.
                        if (!TextUtils.isEmpty(bzj) && PbTradeConfigJson.getInstance().isUseCounterBZJ()) {
                            try {
                                counterBzj = bzj;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (requestNos[8] == nReqNo) {
                        openAmounts[2] = jsonObject.getAsNumber("250").intValue();
                    }
                    tradeView.setOpenAmount(stockRecord, keyboardModule.isChaoYiUse(), keyboardModule.getSellWTPriceMode(), bzjValue, tradeView.getPriceEditView().getText(), openAmounts);
                }
                // Closeable counts are recomputed for every 6044 reply that has a data array, even
                // an empty one. The view receives them in the order index 1, 2, 0.
                int[] kePingNum = PbOptionQuickTradeUtils.getKePingNum(stockRecord);
                if (kePingNum != null) {
                    tradeView.setPingNum(String.valueOf(kePingNum[1]), String.valueOf(kePingNum[2]), String.valueOf((kePingNum[0])));
                }
            }
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        if (wtModule != null) {
            wtModule.onDataCurStatus(nModuleId, nReqNo, nFunctionNo, nErrorcode, nStatus, jData);
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // The push is forwarded to the order module before the trade-data check, so it still sees
        // pushes while no trade data exists.
        if (wtModule != null) {
            wtModule.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        }

        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        // A quote push recomputes openable amounts and button prices without resetting them first
        // (flash false).
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            refreshPriceAndKmmsl(false, false);
            updateBtnPrice(false);
            PbOptionQuickTradeUtils.predictWtStatusChangedWithHQPush();
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            switch (nFunctionNo) {
                case 6012: {
                    refreshMoneyView();
                    break;
                }
                case 6016: {
                    refreshMoneyView();
                    break;
                }
                case 6020: {
                    refreshMoneyView();
                    break;
                }
                case 56014: {
                    refreshMoneyView();
                    break;
                }
                // Field "223" is parsed as an int. Only values 1, 3 and 5 trigger a refresh, and
                // that refresh flashes the buttons; other values do nothing.
                case 56004: {
                    int synCount = PbSTD.StringToInt(jData.getAsString("223"));
                    switch (synCount) {
                        case 1:
                        case 3:
                        case 5: {
                            refreshMoneyView();
                            updateBtnPrice(true);
                            refreshPriceAndKmmsl(false, false);
                            break;
                        }
                    }
                    break;
                }
                case 56006: {
                    refreshMoneyView();
                    break;
                }
                case 56019: {
                    refreshMoneyView();
                    break;
                }
            }
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 504: {
                //交易登录状态变化，刷新登录状态
                refreshLoginStatus();
                break;
            }
        }
    }

    @Override
    public void onOtherMessage(int msgId, Bundle bundle) {
        if (wtModule != null) {
            wtModule.onOtherMessage(msgId, bundle);
        }
    }

    /**
     * Must run before the other methods. It stores the view, registers this controller as click
     * listener on the four buttons, and creates the modules and arrays that later calls
     * dereference.
     */
    public PbOptionQuickTradeController injectView(PbOptionQuickTradeView tradeView, View root) {
        this.tradeView = tradeView;
        addViewClickListener();
        setupKeyboard(root);
        return this;
    }

    /**
     * Gives the keyboard module the first chance to consume back; without a keyboard, back is not
     * consumed.
     */
    public boolean onBackPressed() {
        if (keyboardModule != null) {
            return keyboardModule.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * The record is stored before anything else, because every later step reads it. The login
     * refresh may already request amounts when online. The margin is then reloaded, and prices and
     * amounts are requested again with a reset that keeps the closeable counts (second argument
     * false).
     */
    public void onCurrentOptionChanged(PbStockRecord optionData) {
        this.stockRecord = optionData;
        refreshLoginStatus();
        loadBzjValue();
        updateBtnPrice(true);
        refreshPriceAndKmmsl(true, false);
        //切换报价
        keyboardModule.onCurrentStockRecordChanged(optionData);
    }

    /**
     * Unlike onCurrentOptionChanged, this does not reload the margin or request amounts directly;
     * refreshLoginStatus does both only when the account is online.
     */
    public void sdkLoginChanged(PbStockRecord optionData) {
        this.stockRecord = optionData;
        updateBtnPrice(true);
        refreshLoginStatus();
        //切换报价
        keyboardModule.onCurrentStockRecordChanged(optionData);
    }

    public void onJYDisConnected(boolean isNetwork) {
        refreshLoginStatus();
    }

    public void onJYConnected() {
        refreshLoginStatus();
    }

    public void refreshByHQQuotationPush() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        refreshPriceAndKmmsl(false, false);
        updateBtnPrice(false);
        PbOptionQuickTradeUtils.predictWtStatusChangedWithHQPush();
    }

    private void loadBzjValue() {
        float[] result = PbOptionQuickTradeUtils.refreshDWBZJ(stockRecord);
        if (result != null && result.length > 1) {
            bzjValue = result[1];
        }
    }

    private void addViewClickListener() {
        tradeView.getLL_buyOpen().setOnClickListener(this);
        tradeView.getLL_sellOpen().setOnClickListener(this);
        tradeView.getLL_close().setOnClickListener(this);
        tradeView.getGoTrade().setOnClickListener(this);
    }

    /**
     * The request is covered when kePingNum[2] is non-zero. Both covered and obligation closes use
     * button 109 and differ only in that flag.
     */
    private void onCloseBdClicked(int[] kePingNum, View v) {
        boolean isBD = kePingNum[2] != 0;
        PbOptionTradeRequestBean bean = buildTradeRequest(109, isBD);
        sendTradeRequest(bean);
    }

    private void onCloseYwClicked(View view) {
        sendTradeRequest(buildBeanNoBeidui(109));
    }

    private void onCloseQlClicked(View v) {
        sendTradeRequest(buildBeanNoBeidui(1010));
    }

    private void setupKeyboard(View root) {
        // Twenty request-number slots are filled by requestKMMSL, and onDataAllReturn reads slots
        // 6 and 8. Four openable-amount slots are written at indexes 0 and 2.
        requestNos = new int[20];
        openAmounts = new int[4];
        wtModule = new PbOptionQuickTradeWTModule();
        (keyboardModule = new PbQuickTradeKeyboardModule()
                // 关联价格、数量输入框
                .relateEditView(tradeView.getPriceEditView(), tradeView.getAmountEditView(), tradeView.getLL(), root, tradeView))
                // 监听委托价格模式变化
                .setOnWtPriceModeChanged(this::onPriceModeChanged);

        // The root view's context is cast to Activity. On each resume, the login state is checked
        // again and the keyboard is reset to its default values.
        PbOptionQuickTradeUtils.setActivityLifeCallback((Activity) root.getContext(), new PbInterfaceActivityLifeChanged() {

            @Override
            public void onActivityResume(Activity activity) {
                refreshLoginStatus();
                PbOptionQuickTradeController.getKeyboardModule(PbOptionQuickTradeController.this).initDefaultValue();
            }

            @Override
            public void onActivityStop(Activity activity) {

            }
        });
    }

    private void onPriceModeChanged() {
        updateBtnPrice(true);
        refreshPriceAndKmmsl(true, false);
    }

    @Override
    public void onClick(View v) {
        // Login is checked once per click. Offline clicks go through delayQuickTrade: (true, true)
        // for buy-open, (false, true) for sell-open, (true, false) for close.
        boolean isAccountLogin = PbTradeAccount.isAccountOnline();
        if (v == tradeView.getLL_buyOpen()) {
            // 买开
            if (isAccountLogin){
                PbOptionTradeRequestBean bean = buildBeanNoBeidui(107);
                sendTradeRequest(bean);
            } else {
                delayQuickTrade(true, true);
            }
        } else if (v == tradeView.getLL_sellOpen()) {
            // 卖开
            if (isAccountLogin) {
                PbOptionTradeRequestBean bean = buildBeanNoBeidui(108);
                sendTradeRequest(bean);
            } else {
                delayQuickTrade(false, true);
            }
        } else if (v == tradeView.getLL_close()) {

            if (isAccountLogin) {
                int[] kePingNum = PbOptionQuickTradeUtils.getKePingNum(stockRecord);
                // Nothing happens unless there are exactly three counts.
                if (kePingNum != null && 3 == kePingNum.length) {
                    //有两种以上持仓，需要让用户选择平哪个仓
                    if ((kePingNum[0] > 0 && (kePingNum[1] != 0 || kePingNum[2] != 0)) || (kePingNum[1] != 0 && kePingNum[2] != 0)) {
                        PbOptionQuickTradeCloseConfirmDialog closeDialog = new PbOptionQuickTradeCloseConfirmDialog(v.getContext())
                                .setNum(kePingNum)
                                .setCloseBDClickListener(view -> onCloseBdClicked(kePingNum, view))
                                .setCloseYWClickListener(this::onCloseYwClicked)
                                .setCloseQLClickListener(this::onCloseQlClicked);
                        closeDialog.show();
                    } else {
                        //ql
                        if (kePingNum[0] > 0) {
                            PbOptionTradeRequestBean bean = buildBeanNoBeidui(1010);
                            sendTradeRequest(bean);
                            //fbd
                        } else if (kePingNum[1] > 0) {
                            PbOptionTradeRequestBean bean = buildBeanNoBeidui(109);
                            sendTradeRequest(bean);
                            //bd
                        } else if (kePingNum[2] > 0) {
                            PbOptionTradeRequestBean bean = buildTradeRequest(109, true);
                            sendTradeRequest(bean);
                        }
                    }
                }
            } else {
                delayQuickTrade(true, false);
            }
        } else if (v == tradeView.getGoTrade()) {
            //游客登录时需要校验注册登录
            if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbCommonConfigJson.getInstance().isNeedCheckRegLogin("802000",false)){
                PbRegisterManager.getInstance().showRegisterPage();
            }else{
                // The contract id, market and name are copied into the global option code info
                // before jumping to the order page.
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = stockRecord.ContractID;
                codeInfo.MarketID = stockRecord.MarketID;
                codeInfo.ContractName = stockRecord.ContractName;
                PbGlobalData.getInstance().setCurrentCodeinfoForOption(codeInfo);
                PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
            }
        }
    }

    /**
     * Offline, the buttons are drawn with no record, mode 1, no 超一 flag and zero margin.
     */
    public void updateBtnPrice(boolean isFlash) {
        if (PbTradeAccount.isAccountOnline()) {
            tradeView.updateOrderPriceBtn(stockRecord, keyboardModule.getSellWTPriceMode(), keyboardModule.isChaoYiUse(), bzjValue, isFlash);
        } else {
            tradeView.updateOrderPriceBtn(null, 1, false, 0, isFlash);
        }
    }

    /**
     * With isFlash, amounts are reset even when offline; the new amount request is sent only when
     * the account is online.
     */
    private void refreshPriceAndKmmsl(boolean isFlash, boolean isRefreshKPNum) {
        if (isFlash) {
            resetPingAndAmount(isRefreshKPNum);
        }
        if (!PbTradeAccount.isAccountOnline()) {
            return;
        }
        int mode = keyboardModule.getSellWTPriceMode();
        boolean isFOK = keyboardModule.getFOKFlag();
        boolean isChaoYi = keyboardModule.isChaoYiUse();
        PbOptionQuickTradeUtils.requestKMMSL(stockRecord, mode, isFOK, isChaoYi, requestNos, String.valueOf(tradeView.getPriceEditView().getText()), bzjValue);
    }

    /**
     * Margin settings are pushed to the order module before each request, so the latest counterBzj
     * from a 6044 reply is used.
     */
    private void sendTradeRequest(PbOptionTradeRequestBean bean) {
        wtModule.setBZJ(PbTradeConfigJson.getInstance().isUseCounterBZJ(), counterBzj);
        wtModule.requestWt(bean, true);
    }

    private PbOptionTradeRequestBean buildBeanNoBeidui(int pageId) {
        return buildTradeRequest(pageId, false);
    }

    /**
     * Button id maps to buy/sell and open/close flags: 107 gives '0','0', 1010 gives '1','1', 108
     * gives '1','0', and 109 gives '0','1'. Without a record, null is returned.
     */
    private PbOptionTradeRequestBean buildTradeRequest(int pageId, boolean isBeidui) {
        PbOptionTradeRequestBean bean = new PbOptionTradeRequestBean();
        if (stockRecord == null) {
            return null;
        }
        bean.currentOption = stockRecord;
        // 根据点击按钮类型选买卖开平
        if (pageId == 107) {
            //买开
            bean.mmlb = '0';
            bean.kpbz = '0';
        } else if (pageId == 1010) {
            //卖平
            bean.mmlb = '1';
            bean.kpbz = '1';
        } else if (pageId == 108) {
            //卖开
            bean.mmlb = '1';
            bean.kpbz = '0';
        } else if (pageId == 109) {
            //买平
            bean.mmlb = '0';
            bean.kpbz = '1';
        }
        //标识是否是备兑仓
        bean.isBeiDui = isBeidui;
        // Quantity comes straight from the amount field. The price is computed from the buy/sell
        // flag just set, so it must follow the mapping above.
        bean.wtsl = tradeView.getAmountEditView().getText().toString();
        bean.wtPrice_textView_ = PbOptionQuickTradeUtils.getPriceEditContent(bean.mmlb,
                stockRecord,
                keyboardModule.isChaoYiUse(),
                keyboardModule.getSellWTPriceMode(),
                bzjValue,
                tradeView.getPriceEditView().getText());
        bean.wtPriceMode = keyboardModule.getSellWTPriceMode();
        bean.btnIndex = pageId;
        bean.isChaoYiUsed = keyboardModule.isChaoYiUse();
        // Market order type is derived from the keyboard's price mode and FOK flag.
        bean.sjType = PbOptionQuickTradeUtils.getSJType(bean.wtPriceMode, keyboardModule.getFOKFlag());
        bean.fok = keyboardModule.getFOKFlag();
        return bean;
    }

    private void refreshMoneyView() {
        tradeView.updateMoneyView();
    }

    /**
     * Closeable counts show "--" only when asked; openable amounts are always cleared.
     */
    private void resetPingAndAmount(boolean isRefreshKPNum) {
        //重置平仓数和数量
        if (isRefreshKPNum) {
            tradeView.setPingNum("--", "--", "--");
        }
        tradeView.setOpenAmount(null, false, 0, 0, "");
    }

    /**
     * The top page id is captured at click time, and the run happens 250 ms later on that page's
     * handler. If the page has no handler, nothing is scheduled.
     */
    private void delayQuickTrade(final boolean bMMLB, final boolean bKpbz) {
        final int topPageId = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(topPageId).getHandler();
        if (handler != null) {
            handler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    startQuickTrade(bMMLB, bKpbz, topPageId);
                }
            }), 250);
        }
    }

    private void startQuickTrade(final boolean bMMLB, final boolean bKpbz, int pageId) {
        //游客登录时需要校验注册登录
        if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbCommonConfigJson.getInstance().isNeedCheckRegLogin("802000",false)){
            PbRegisterManager.getInstance().showRegisterPage();
        }else{
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(codeInfo);
            PbQuickTradeManager.getInstance().quickTradeForoption(bMMLB, bKpbz, stockRecord, pageId);
        }
    }

    /**
     * Wraps the sync flash in a task with id 18 and a value of 200, submitted through
     * addTaskAndReplaceLastOne.
     */
    public void wtsynflash() {
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(18, () -> {
            PbJYDataManager.getInstance().wtSynFlash();
        }, 200));
    }

    /**
     * When the login type changes, the last cid in the online list picks the trade data. If that
     * data is logged in, the online time is reset and its cid becomes current. The panel then
     * switches between the online state (load margin, sync orders, request amounts with a full
     * reset, show the amount row) and the offline state (reset values, show the logged-out hint).
     */
    public void refreshLoginStatus() {
        if (stockRecord != null) {
            if (!loginType.equals(PbJYDataManager.getInstance().getCurrentLoginingType())) {
                loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
                ArrayList<Integer> onlineCidList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
                if (this.onlineCidList == null) {
                    this.onlineCidList = new ArrayList<Integer>();
                }
                this.onlineCidList.clear();
                this.onlineCidList.addAll(onlineCidList);
                tradeData = null;
                if (this.onlineCidList != null && this.onlineCidList.size() > 0) {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.onlineCidList.get(this.onlineCidList.size() - 1));
                }

                if (tradeData != null && tradeData.mTradeLoginFlag) {
                    PbJYDataManager.getInstance().resetOnlineTime();
                    PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
                }
            }
        }

        TextView textView = tradeView.getLoginOutHint();
        if (PbTradeAccount.isAccountOnline()) {
            loadBzjValue();
            wtsynflash();
            refreshPriceAndKmmsl(true, true);
            textView.setVisibility(View.GONE);
            tradeView.getLl_amount().setVisibility(View.VISIBLE);
        } else {
            refreshMoneyView();
            resetPingAndAmount(true);
            updateBtnPrice(true);
            textView.setVisibility(View.VISIBLE);
            tradeView.getLl_amount().setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor used by the anonymous activity callback in setupKeyboard to reach
     * keyboardModule.
     */
    public static PbQuickTradeKeyboardModule getKeyboardModule(PbOptionQuickTradeController controller) {
        return controller.keyboardModule;
    }
}
