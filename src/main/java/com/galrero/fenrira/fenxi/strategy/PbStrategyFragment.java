/*
 * Drives an options strategy analysis screen: an underlying chosen from a list, a strategy made of
 * option legs, a payoff chart with totals, and an open button that submits every leg as an order.
 * Quote pushes arrive through the ReferenceHandlerInterface callbacks, are posted to mBaseHandler
 * and end in onHqJsonPushed, which refreshes the underlying prices, then each leg's record, then
 * the chart, premium total and delta. Leg edits come back as messages in onOriginalMsg and funnel
 * through onOptionChanged, which rebuilds the shared records, mmlbs and quantities lists read by
 * the chart, adapter and totals. initView must run before initData, because initData uses the
 * adapter and data check created there. The underlying index and strategy are saved on hide, on
 * strategy change and on the app-exit broadcast.
 */
package com.galrero.fenrira.fenxi.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.fenxi.strategy.views.PbStrategyKeyboardModule;
import com.galrero.fenrira.fenxi.strategy.views.PbStrategyListView;
import com.galrero.fenrira.fenxi.strategy.views.adapter.PbStrategyResultAdapter;
import com.galrero.fenrira.fenxi.strategy.views.comp.PbStrategyBaseSelectPop;
import com.galrero.fenrira.fenxi.strategy.views.comp.PbStrategyGainLossView;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeUtils;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeWTModule;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbStrategyFragment extends PbBaseFragment implements ReferenceHandlerInterface, View.OnClickListener,PbOnThemeChangedListener {

    /**
     * Codes compared in onOriginalMsg against the "msgWhat" int in the message bundle, not against
     * Message.what; a bundle value of 0 is ignored there.
     */
    public static final int MSG_PRICE_CHANGED = 9911;    //价格变更消息
    public static final int MSG_MONTH_CHANGED = 9912;    //修改处理月份变更消息
    public static final int MSG_MMLB_CHANGED = 9913;    //修改处理买卖方向变更消息
    public static final int MSG_GOUGU_CHANGED = 9914;    //修改处理购沽方向变更消息
    public static final int MSG_KEYBOARD = 9922;    //键盘按钮被点击
    public static final int MSG_NUM_CHANGED = 9923;    //数量变化
    public static final int MSG_DELETE_ITEM = 9924;    //删除合约
    public static final int MSG_INPUT_SJ = 9925;    //输入市价时，取消右侧显示
    public static final int MSG_INPUT_FSJ = 9926;    //取消输入市价时，右侧显示
    private ViewGroup rootView;
    private PbLinearlayout headLayout;
    private View biaodiLayout;
    private PbStrategyListView listView;
    private LinearLayout gainLayout;
    private PbStrategyGainLossView gainLossView;
    private TextView quanliMoneyText;
    private TextView yiwuMoneyText;
    private TextView maxEarnText;
    private TextView maxLossText;
    private TextView totalDeltaText;
    private TextView contractNameText;
    private TextView priceText;
    private TextView zhangdieText;
    private TextView zhangdiefuText;
    private EditText tradeNumEdit;
    private TextView availableFundsText;
    private PbTextView openButton;
    private PbLinearlayout tradeLayout;
    private View complainView;
    private TextView strategyText;

    /**
     * Current strategy; its itemBeans are the legs, and their order is the order used for
     * quantities and for index-based lookups in the total calculations.
     */
    private PbStrategyBean strategy;
    private PbStrategyResultAdapter resultAdapter;
    /**
     * Records of the legs that have a selected option, in itemBeans order, with mmlbs holding the
     * matching mmlb_X of each; both are rebuilt only in onOptionChanged.
     */
    private ArrayList<PbStockRecord> records = new ArrayList<>();
    private ArrayList<String> mmlbs = new ArrayList<>();
    /**
     * One parsed wtNum per itemBean, including legs without a selected option; rebuilt in
     * refreshQuantities and passed to the chart with records and mmlbs.
     */
    private ArrayList<Integer> quantities = new ArrayList<>();
    private PbModuleObject moduleObject;
    private PbOptionBaseDataCheck dataCheck;
    /**
     * Index into biaoDiList of the chosen underlying; it comes from saved JSON or the popup, so
     * most readers check it against biaoDiList.size() before use.
     */
    private int currentIndex;
    private ArrayList<PbCodeInfo> biaoDiList = new ArrayList<>();
    private PbStrategyBaseSelectPop<String> selectPop;
    private PbOptionQuickTradeWTModule wtModule;
    private String tradeType = "6";
    private BroadcastReceiver nametableReceiver;
    private BroadcastReceiver appExitReceiver;
    /**
     * Set by onBDChanged so the next quote push for the underlying reloads the whole strategy
     * through onStrategyChanged instead of only refreshing leg prices.
     */
    private boolean needRefresh;
    private PbTradeData tradeData = null;
    /**
     * Quote record of the underlying, filled in place by getHQData and shared with the chart and
     * the leg price setters.
     */
    private PbStockRecord currentRecord = new PbStockRecord();
    private ArrayList<Integer> selectedIndexes = null;

    //是否显示权利金
    public boolean rightMoneyEnabled = true;

    /**
     * Sets the page ids and handler, restores the saved underlying and strategy, creates the order
     * module and registers the app-exit receiver; relies on resultAdapter and dataCheck already
     * built by initView.
     */
    @Override
    public void initData() {
        super.initData();
        mReceiver = PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY;
        mOwner = PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY;
        mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY;
        mBaseHandler = new ReferencePbHandler(this);
        // The adapter's rows post their edit messages through this handler, which is how they
        // reach onOriginalMsg.
        resultAdapter.setBaseHandler((ReferencePbHandler) mBaseHandler);

        biaoDiList = PbHQDataManager.getInstance().getBiaoDiListWithDeal(1);
        // If the saved text does not parse to a JSON object, the else branch starts from
        // underlying index 0 and strategy id "0".
        Object json = JSONValue.parse(PbStrategyUtils.getSavedStrategy());
        String strategyID = null;
        String wtsl = null;
        if (json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            currentIndex = PbSTD.StringToInt(jsonObject.getAsString("bdIndex"));
            strategyID = jsonObject.getAsString("strategyId");

            wtsl = jsonObject.getAsString("wtsl");
        } else {
            currentIndex = 0;
            strategyID = "0";
        }

        strategy = PbStrategyUtils.getStrategyById(strategyID);

        // wtsl holds per-leg quantities joined by "-"; for example "2-1" sets leg 0 to "2" and leg
        // 1 to "1", legs past the split length keep their own wtNum and extra entries are ignored.
        if (strategy != null && wtsl != null) {
            String[] itemNums = wtsl.split("-");
            for (int i = 0; i < strategy.itemBeans.size(); i++) {
                if (i < itemNums.length) {
                    strategy.itemBeans.get(i).wtNum = itemNums[i];
                }
            }

        }

        onThemeChanged();
        wtModule = new PbOptionQuickTradeWTModule();
        wtModule.enableMultiOptionTrade();

        // Only runs when option base data is already available; otherwise the callback given to
        // PbOptionBaseDataCheck in initView calls onBDChanged once data returns.
        if (dataCheck.checkOptionDataReturn()) {
            onBDChanged();
        }

        // Saves the strategy only when the exit intent carries a non-null string extra under the
        // shown key; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(FenriRaApplication.getInstance()).registerReceiver(appExitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String log = intent.getStringExtra("123454321");
                if (log != null) {
                    PbStrategyUtils.saveUserStrategy(currentIndex, strategy);
                }
            }
        }, new IntentFilter("ACTION_APP_EXIT"));
    }

    /**
     * Inflates the views, creates the data check and name-table receiver, and fills moduleObject
     * with the quote module used later by requestHqPush.
     */
    @Override
    public View initView() {
        initViews();

        dataCheck = new PbOptionBaseDataCheck(() -> onBaseDataReturned());
        nametableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A name-table change reloads the underlying and, through needRefresh, the
                // strategy on the next push, without clearing custom legs.
                onBDChanged();
            }
        };
        QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nametableReceiver);

        moduleObject = new PbModuleObject();
        // queryModule fills moduleObject in place; requestHqPush passes it when subscribing, so
        // this must happen before any push request.
        PbKitMain.getInstance().queryModule("PbModuleHQ", 0, moduleObject);

        return rootView;
    }

    private void onBaseDataReturned() {
        PbLog.d("==>基础数据返回,刷新界面..");
        onBDChanged();
    }

    private void initViews() {
        rootView = (ViewGroup) View.inflate(getContext(), R.layout.pb_fenxi_stratefy_fragment, null);
        headLayout = (PbLinearlayout) rootView.findViewById(R.id.ll_head);
        headLayout.setOnClickListener(this);
        contractNameText = (TextView) headLayout.findViewById(R.id.tv_biaodiname);
        strategyText = (TextView) rootView.findViewById(R.id.tv_spec_trade_bdl);
        strategyText.setOnClickListener(this);
        // The down arrow is drawn to the right of the strategy name; its bounds start 5 px left of
        // the origin and are 10 px wider than its natural width.
        Drawable drawable_rightAngle = getResources().getDrawable(
                R.drawable.pb_white_down_arrow);
        strategyText.setCompoundDrawablePadding(10);
        drawable_rightAngle.setBounds(-5, 0, drawable_rightAngle
                .getIntrinsicWidth() + 10, drawable_rightAngle
                .getIntrinsicHeight());
        strategyText.setCompoundDrawables(null, null, drawable_rightAngle, null);
        priceText = (TextView) headLayout.findViewById(R.id.tv_bottom_biaodiprice);
        zhangdieText = (TextView) headLayout.findViewById(R.id.tv_bottom_zhangdie);
        zhangdiefuText = (TextView) headLayout.findViewById(R.id.tv_bottom_zhangdiefu);
        listView = (PbStrategyListView) rootView.findViewById(R.id.pb_strategy_list);
        resultAdapter = new PbStrategyResultAdapter();
        listView.setAdapter(resultAdapter);
        gainLayout = (LinearLayout) rootView.findViewById(R.id.flayout_gainview);
        quanliMoneyText = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_quanli_money);
        yiwuMoneyText = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_yiwu_money);
        maxEarnText = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_max_earn);
        maxLossText = (TextView) rootView.findViewById(R.id.pb_strategy_fenxi_max_loss);
        tradeNumEdit = (EditText) rootView.findViewById(R.id.pb_hq_quick_trade_num);
        final View keyboardLayout = rootView.findViewById(R.id.ll);
        tradeLayout = (PbLinearlayout) rootView.findViewById(R.id.trade);
        // Custom keyboard bound to tradeNumEdit, the strategy multiplier that submitOrders
        // multiplies into every leg's quantity.
        PbStrategyKeyboardModule keyboard = new PbStrategyKeyboardModule();
        keyboard.setOutsideTouchable(false);
        keyboard.setUnit("份");
        keyboard.setShowSeeting(false);
        keyboard.setShowLeft(false);
        keyboard.relateEditView(null, tradeNumEdit, keyboardLayout, rootView, tradeLayout);
        availableFundsText = (TextView) rootView.findViewById(R.id.tv_spec_trade_money_txt);
        openButton = (PbTextView) rootView.findViewById(R.id.tv_trade_open);
        openButton.setOnClickListener(this);
        totalDeltaText = (TextView) rootView.findViewById(R.id.pb_strategy_total_delta);
        complainView = rootView.findViewById(R.id.pb_strategy_complain);
        complainView.setOnClickListener(this);
        biaodiLayout = headLayout.findViewById(R.id.ll_biaodi);
        View biaodiBottomLayout = headLayout.findViewById(R.id.llayout_biaodi_bottom);
        biaodiBottomLayout.setOnClickListener(this);
    }

    /**
     * Resyncs order data, resubscribes quotes and reapplies the theme each time the page shows;
     * onOptionChanged recomputes all totals when the account is online.
     */
    @Override
    public void onResume() {
        super.onResume();
        wtsynflash();
        requestHqPush();
        onThemeChanged();
        if (PbTradeAccount.isAccountOnline()) {
            onOptionChanged();
        } else {
            // Offline, the margin text is cleared here directly and only the funds label is
            // refreshed; the other totals keep their last values.
            yiwuMoneyText.setText("--");
            refreshAvailableFunds();
        }
    }

    /**
     * On hide the chart reference is dropped, so the next refreshGainLossView builds and attaches
     * a new chart, and the strategy is saved; on show the same refreshes as onResume run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            gainLossView = null;
            PbStrategyUtils.saveUserStrategy(currentIndex, strategy);
        } else {
            wtsynflash();
            requestHqPush();
            onThemeChanged();
        }
    }

    /**
     * Undoes both receiver registrations made in initData and initView before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (appExitReceiver != null) {
            LocalBroadcastManager.getInstance(FenriRaApplication.getInstance()).unregisterReceiver(appExitReceiver);
            appExitReceiver = null;
        }
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nametableReceiver, getContext());
        super.onDestroy();
    }

    /**
     * Applies a quote push: skips it unless it concerns the underlying or a leg, refreshes the
     * underlying header, and then either reloads the strategy once or refreshes the leg records
     * and every total that depends on them.
     */
    private void onHqJsonPushed(JSONObject jsonObject) {
        if (currentIndex >= biaoDiList.size())
            return;

        if (jsonObject == null) {
            return;
        }

        PbCodeInfo codeInfo = biaoDiList.get(currentIndex);
        // Relevance is a plain substring search of the serialized JSON for each ContractID, so any
        // occurrence of an id in the text marks the push as needed.
        boolean needPush = jsonObject.toJSONString().contains(codeInfo.ContractID);
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                if (jsonObject.toJSONString().contains(records.get(i).ContractID)) {
                    needPush = true;
                }
            }
        }
        if (!needPush) {
            return;
        }

        boolean gainLossUpdated = false;
        // Leg records are only refreshed when the underlying's own data updated; a push that
        // changes only leg data leaves gainLossUpdated false.
        boolean updated = PbHQDataManager.getInstance().getHQData(currentRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        if (updated) {
            refreshBiaoDiPrices(currentRecord);

            // After an underlying change the first usable push reloads strategy data and default
            // options for the new underlying, then returns before the per-leg refresh.
            if (needRefresh) {
                onStrategyChanged(strategy);
                needRefresh = false;
                return;
            }

            for (int i = 0; i < records.size(); i++) {
                PbStockRecord record = records.get(i);
                if (PbHQDataManager.getInstance().getHQData(record, record.MarketID, record.ContractID, record.GroupFlag)) {
                    gainLossUpdated = true;
                }
            }
        }

        // Chart, adapter rows, premium total and delta are redrawn together only when at least one
        // leg record updated.
        if (gainLossUpdated) {
            refreshGainLossView();
            resultAdapter.refreshHqData();
            refreshRightMoney();
            updateTotalDelta();
        }
    }

    /**
     * 用于处理行情推送获得的JSONObject
     *
     * @param fragment PbStrategyFragment对象
     * @param jObject  MainThread中由行情推送线程传入的行情数据
     */
    public static void handleHqJsonPush(PbStrategyFragment fragment, JSONObject jObject) {
        fragment.onHqJsonPushed(jObject);
    }

    /**
     * Subscribes quotes for the underlying and all leg records; does nothing while currentIndex is
     * past the end of biaoDiList.
     */
    private void requestHqPush() {
        if (currentIndex < biaoDiList.size()) {
            PbCodeInfo codeInfo = biaoDiList.get(currentIndex);
            PbStrategyUtils.requestHqPush(moduleObject, codeInfo, records);
        }
    }

    /**
     * Snapshot, trend, ranking and K-line results are not used by this screen.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> stockList, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> stockList, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> stockList, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> stockList, int reqID) {

    }

    /**
     * Work is posted to mBaseHandler so views are touched on its thread; when the handler is null
     * the push is dropped.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> stockList, int reqID, int nFunctionNo, int nSize, JSONObject jsonObject) {
        if (mBaseHandler != null) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbStrategyFragment.handleHqJsonPush(PbStrategyFragment.this, jsonObject);
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int functionID, int datasize, final JSONObject jsonObject) {
        if (mBaseHandler != null) {
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbStrategyFragment.handleHqJsonPush(PbStrategyFragment.this, jsonObject);
                }
            });
        }
    }

    /**
     * Order replies and status callbacks are forwarded unchanged to wtModule, which owns the order
     * requests sent from submitOrders.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long errorCode, int nIsLastPack, int datasize, JSONObject jsonObject) {
        if (wtModule != null)
            wtModule.onDataAllReturn(ModulID, nReqNo, nFunctionNo, errorCode, Reservid, jsonObject);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jsonValue) {
        if (wtModule != null)
            wtModule.onDataCurStatus(nModuleId, nReqNo, nFunctionNo, nErrorcode, nStatus, jsonValue);
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (wtModule != null)
            wtModule.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    /**
     * Unlike the quote callbacks this path calls onHqJsonPushed directly, for any module; the
     * ContractID substring check makes unrelated pushes return early.
     */
    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        onHqJsonPushed(jData);

        if (wtModule != null)
            wtModule.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);

        // For trade-module pushes the listed function numbers refresh the funds label; other
        // function numbers only reach wtModule.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            switch (nFunctionNo) {
                case 56006:
                case 56014:
                case 6012:
                case 6016:
                case 6020:
                case 56019:
                    refreshAvailableFunds();
                    break;
                case 56004:     //委托推送，状态为1、3、5时刷新可用资金
                    // Reads the status from field "223" of the push; a missing or non-numeric
                    // value goes through PbSTD.StringToInt.
                    int flag = PbSTD.StringToInt(jData.getAsString("223"));
                    if ((flag == 1) || (flag == 3) || (flag == 5)) {
                        refreshAvailableFunds();
                    }
                    break;
            }
        }
    }

    @Override
    public void onOtherMessage(int i, Bundle bundle) {
        if (wtModule != null)
            wtModule.onOtherMessage(i, bundle);
    }

    public void onBDChanged() {
        onBDChanged(false);
    }

    /**
     * Loads the underlying quote and name, then either clears a custom strategy's legs and
     * rebuilds at once (when asked and the strategy is not a system one), or marks needRefresh and
     * subscribes so the next push reloads the strategy.
     */
    public void onBDChanged(boolean qingKongStrategy) {
        if (biaoDiList != null && biaoDiList.size() > 0 && currentIndex < biaoDiList.size()) {
            PbCodeInfo codeInfo = biaoDiList.get(currentIndex);
            PbHQDataManager.getInstance().getHQData(currentRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
            contractNameText.setText(codeInfo.ContractName);
        }

        // System strategies are never cleared here, because onStrategyChanged reselects their
        // default options for the new underlying.
        if (qingKongStrategy && strategy != null && strategy.itemBeans != null && !isSystemStrategy()) {
            strategy.itemBeans.clear();
            onOptionChanged();
        } else {
            needRefresh = true;
            requestHqPush();
        }
    }

    /**
     * Copies current price, change and change percent from the record into the header, each with
     * the color PbViewTools gives for its field.
     */
    private void refreshBiaoDiPrices(PbStockRecord record) {
        if (record == null) {
            return;
        }
        String price = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
        int priceColor = PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
        priceText.setText(price);
        priceText.setTextColor(priceColor);
        String zhangdie = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD_SIGN);
        int zhangdieColor = PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_ZD);
        zhangdieText.setText(zhangdie);
        zhangdieText.setTextColor(zhangdieColor);
        String zhangdiefu = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN);
        int zhangdiefuColor = PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_ZDF);
        zhangdiefuText.setText(zhangdiefu);
        zhangdiefuText.setTextColor(zhangdiefuColor);
    }

    /**
     * Central rebuild after any leg change: collects legs with a selected option into records and
     * mmlbs, recomputes quantities and totals, updates the adapter, then either clears the chart
     * or resubscribes, and finally tells every price keyboard which market is current.
     */
    public void onOptionChanged() {
        if (strategy == null) {
            return;
        }
        records.clear();
        mmlbs.clear();
        // Legs whose mSelectOption is null are left out of records and mmlbs but still get an
        // entry in quantities.
        for (int i = 0; i < strategy.itemBeans.size(); i++) {
            PbStrategyBean.PbStrategyItemBean itemBean = strategy.itemBeans.get(i);
            PbStockRecord record = itemBean.mSelectOption;
            if (record != null) {
                records.add(record);
                mmlbs.add(itemBean.mmlb_X);
            }
        }
        refreshQuantities();
        if (resultAdapter != null) {
            resultAdapter.updateData(strategy,getContext());
        }
        // With no legs no push will arrive to redraw the chart, so it is refreshed now with the
        // empty lists; otherwise the push after requestHqPush redraws it.
        if (records.size() == 0) {
            refreshGainLossView();
        } else {
            requestHqPush();
        }
        notifyCurrentRecordChanged();

    }

    /**
     * Static accessors exposing the current index and strategy to other classes.
     */
    public static int getCurrentIndex(PbStrategyFragment fragment) {
        return fragment.currentIndex;
    }

    public static PbStrategyBean getCurrentStrategy(PbStrategyFragment fragment) {
        return fragment.strategy;
    }

    /**
     * Replaces the strategy and saves it, even when null; strategy data and default options are
     * loaded for the current underlying, and the list is rebuilt only if both loads succeed.
     */
    public void onStrategyChanged(PbStrategyBean pbStrategyBean) {
        strategy = pbStrategyBean;
        PbStrategyUtils.saveUserStrategy(currentIndex, strategy);
        if (strategy == null) {
            return;
        }
        strategyText.setText(strategy.strategyName);
        // Guards both ends because currentIndex can come from saved JSON or the popup position.
        if (currentIndex < biaoDiList.size() && currentIndex > -1) {
            PbCodeInfo codeInfo = biaoDiList.get(currentIndex);
            if (PbStrategyUtils.getAllStrategyDatas(strategy, codeInfo.ContractID, codeInfo.MarketID)) {
                if (PbStrategyUtils.getDefaultSelectOption(strategy)) {
                    onOptionChanged();
                }
            }
        }
    }

    /**
     * Result code 1234 returns a serialized strategy from the selection activity; codes 12345 and
     * 12346 add one custom leg with mmlb "0" or "1" from the globally stored record.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1234) {
            Serializable serializable = data.getSerializableExtra("bean");
            if (serializable instanceof PbStrategyBean) {
                onStrategyChanged((PbStrategyBean) serializable);
                resetPriceEdits();
            }
        } else if (resultCode == 12345) {
            addCustomStrategyItem("0");
        } else if (resultCode == 12346) {
            addCustomStrategyItem("1");
        }
    }

    /**
     * Adds the globally stored option record as a new custom leg with quantity "1"; a current
     * system strategy is replaced by a new custom one, so its legs are discarded.
     */
    private void addCustomStrategyItem(String mmlb) {
        PbStockRecord stockRecord = PbGlobalData.getInstance().getCurrentRecord();
        if (stockRecord == null) {
            return;
        }
        boolean systemStrategy = isSystemStrategy();

        if (systemStrategy) {
            resetPriceEdits();
        }

        // A new bean is also created when no strategy exists, so the add below always has a list
        // to append to.
        if (systemStrategy || strategy == null) {
            strategy = new PbStrategyBean();
            strategy.groupName = "自定义";
            strategy.strategyName = "自定义";
        }
        PbStrategyBean.PbStrategyItemBean itemBean = new PbStrategyBean.PbStrategyItemBean();
        itemBean.isSystemStrategy = false;
        itemBean.mmlb_X = mmlb;
        itemBean.wtNum = "1";
        itemBean.CorP_X = stockRecord.OptionRecord.OptionCP;
        // The strike is formatted to three decimals, for example 2.75 becomes "2.750", before it
        // is matched against the leg's price list.
        String price = String.format("%.3f", stockRecord.OptionRecord.StrikePrice);
        itemBean.setSelectedPrice(price, false,currentRecord);
        strategy.itemBeans.add(itemBean);
        strategyText.setText("自定义");
        if (PbStrategyUtils.getCustomStrategyDatas(itemBean, currentRecord.ContractID,currentRecord.MarketID)) {
            // Month is the hundreds part of the last four digits of StrikeDate: a value ending in
            // 0312 gives 312 / 100 = 3, so "3月".
            String month = stockRecord.OptionRecord.StrikeDate % 10000 / 100 + "月";
            itemBean.setSelectedMonth(month, true,null);
            itemBean.priceList_available.clear();
            itemBean.priceList_available.addAll(itemBean.priceList_total);

            // The global record is cleared so the same option is not added again, and the list is
            // rebuilt only when getCustomStrategyDatas succeeds; otherwise the leg stays in
            // itemBeans without a rebuild.
            PbGlobalData.getInstance().setCurrentRecord(null);
            onOptionChanged();
        }
    }

    //是否为系统策略
    private boolean isSystemStrategy() {
        return strategy != null && strategy.itemBeans != null && strategy.itemBeans.size() > 0 && strategy.itemBeans.get(0).isSystemStrategy;
    }

    /**
     * Dispatches by view id: header opens the underlying popup, strategy text opens selection with
     * request code 1234, open button logs in or submits, complain view opens its page, bottom
     * header opens the underlying detail page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_head) {
            if (selectPop == null) {
                selectPop = new PbStrategyBaseSelectPop<>(getActivity());
            }
            ArrayList<String> biaodiNames = new ArrayList<>();
            for (PbCodeInfo codeInfo : biaoDiList) {
                biaodiNames.add(codeInfo.ContractName);
            }
            // The listener and list are reset on every open so the popup reflects the current
            // biaoDiList and selection.
            selectPop.getList().setOnItemClickListener((parent, view, position, id) -> onBiaoDiSelected(parent,view,position,id));
            selectPop.setSelection(currentIndex);
            selectPop.updateList(biaodiNames);
            selectPop.showAsDropDown(biaodiLayout);
        } else if (v.getId() == R.id.tv_spec_trade_bdl) {
            Intent intent = new Intent(getActivity(), PbStrategyOptionSelectActivity.class);
            intent.putExtra("bdIndex", currentIndex);
            startActivityForResult(intent, 1234);
        } else if (v.getId() == R.id.tv_trade_open) {
            if (!PbTradeAccount.isAccountOnline()) {
                openQuickTradeOrLogin();
            } else {
                submitOrders();
            }
        } else if (v.getId() == R.id.pb_strategy_complain) {
            startActivity(new Intent(getActivity(), PbStrategyComplainActivity.class));
        } else if (v.getId() == R.id.llayout_biaodi_bottom) {

            if (currentIndex < biaoDiList.size()) {
                if (currentIndex > -1) {
                    PbCodeInfo codeInfo = biaoDiList.get(currentIndex);
                    openBDDetail(codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
                }
            }
        }
    }

    /**
     * Switching underlying clears custom legs through onBDChanged(true) and resets every price
     * edit to its default.
     */
    private void onBiaoDiSelected(AdapterView parent, View view, int position, long id) {
        selectPop.dismiss();
        currentIndex = position;
        onBDChanged(true);
        resetPriceEdits();
    }

    /**
     * Queues an order data resync through PbFrequencyControlUtils with id 18 and 200; nothing is
     * queued while the account is offline.
     */
    public void wtsynflash() {
        if (PbTradeAccount.isAccountOnline()) {
            PbFrequencyControlUtils.MyTask task = new PbFrequencyControlUtils.MyTask(18,
                    () -> PbJYDataManager.getInstance().wtSynFlash(), 200);
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(task);
        }
    }

    /**
     * Builds one request per leg and stops with an error dialog if any leg's wtNum or the
     * multiplier parses to 0; a single request goes straight out with the price-limit check,
     * several go out after a confirmation dialog without it.
     */
    private void submitOrders() {
        ArrayList<PbOptionQuickTradeWTModule.PbOptionTradeRequestBean> data_all = new ArrayList<>();
        if (strategy == null) {
            return;
        }
        for (PbStrategyBean.PbStrategyItemBean itemBean : strategy.itemBeans) {
            int wtNum = PbSTD.StringToInt(String.valueOf(itemBean.wtNum));
            if (wtNum == 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog("请输入委托数量");
                return;
            }
            // The multiplier is read per leg, so each leg's order size is wtNum times it; for
            // example leg quantity 2 and multiplier 3 gives 6.
            int ctrlWtsl = PbSTD.StringToInt(String.valueOf(tradeNumEdit.getText()));
            if (ctrlWtsl == 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog("请输入委托份数");
                return;
            }
            PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean = buildOrderRequest(itemBean.mSelectOption, itemBean.mmlb_X, wtNum * ctrlWtsl, itemBean);
            // Legs for which no request can be built are skipped silently, so the count shown in
            // the dialog can be smaller than the leg count.
            if (bean != null) {
                data_all.add(bean);
            }
        }
        if (strategy != null) {
            if (data_all.size() == 1) {
                wtModule.ifShowWtDialog(true);
                submitWtRequests(data_all, true);
            } else {
                wtModule.ifShowWtDialog(false);
                new PbAlertDialog(getActivity()).builder().setMsg(String.format("是否对%d条合约开仓?", data_all.size()))
                        .setCancelable(false).setCanceledOnTouchOutside(false).setShowBackDialog(false)
                        .setNegativeButton("取消", v -> {
                        })
                        .setPositiveButton("确定", v -> onConfirmBatchOrder(data_all, v)).show();
            }
        }
    }

    /**
     * Turns one leg into an order request, taking the price and price mode from that leg's
     * keyboard module in the adapter; returns null when the record is null or no edit in the
     * adapter belongs to this leg.
     */
    private PbOptionQuickTradeWTModule.PbOptionTradeRequestBean buildOrderRequest(PbStockRecord record, String mmlb, int wtsl, PbStrategyBean.PbStrategyItemBean itemBean) {
        PbOptionQuickTradeWTModule.PbOptionTradeRequestBean data = new PbOptionQuickTradeWTModule.PbOptionTradeRequestBean();
        if (record == null)
            return null;
        EditText priceEdit = null;
        PbStrategyKeyboardModule priceView = null;
        if (resultAdapter != null && resultAdapter.editViewMap != null) {
            // Each map key carries, under pbstrategy_price_edit, the real price edit whose plain
            // tag is its leg; legs are compared by identity, not equals.
            Iterator<EditText> iterator = resultAdapter.editViewMap.keySet().iterator();
            while (iterator.hasNext()) {
                EditText editText = iterator.next();
                View realEdit = (View) editText.getTag(R.id.pbstrategy_price_edit);
                if (realEdit.getTag() == itemBean) {
                    priceEdit = (EditText) realEdit;
                    priceView = resultAdapter.editViewMap.get(editText);
                    break;
                }
            }
        }
        if (priceEdit == null || priceView == null) {
            return null;
        }
        data.currentOption = record;
        //构造PbOptionTradeRequestBean
        data.kpbz = '0';
        // mmlb "0" maps to '0' with button index 107; any other value, including null, maps to '1'
        // with button index 108.
        if ("0".equals(mmlb)) {
            data.mmlb = '0';
            data.btnIndex = 107;
        } else {
            data.mmlb = '1';
            data.btnIndex = 108;
        }
        data.isBeiDui = false;
        data.wtsl = String.valueOf(wtsl);
        // The submitted price text comes from PbOptionQuickTradeUtils using the keyboard's price
        // mode and flag together with the typed edit content.
        data.wtPrice_textView_ = PbOptionQuickTradeUtils.getPriceEditContent(data.mmlb, record, priceView.isChaoYiUse(), priceView.getSellWTPriceMode(), 0.0001f, priceEdit.getText());
        data.wtPriceMode = priceView.getSellWTPriceMode();
        data.isChaoYiUsed = priceView.isChaoYiUse();
        data.sjType = PbOptionQuickTradeUtils.getSJType(data.wtPriceMode, priceView.getFOKFlag());
        data.fok = priceView.getFOKFlag();

        return data;
    }

    private void onConfirmBatchOrder(ArrayList<PbOptionQuickTradeWTModule.PbOptionTradeRequestBean> data_all, View v) {
        submitWtRequests(data_all, false);
    }

    /**
     * Clears the module's request codes and data map before sending, so replies are tracked only
     * for this batch; setBZJ is reset before each request.
     */
    private void submitWtRequests(ArrayList<PbOptionQuickTradeWTModule.PbOptionTradeRequestBean> data_all, boolean checkPriceLimit) {
        wtModule.mWTRequestCodeArray.clear();
        wtModule.dataMap.clear();
        for (PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean : data_all) {
            wtModule.setBZJ(false, "");
            wtModule.requestWt(bean, checkPriceLimit);
        }
    }

    /**
     * Sums each leg's delta times its quantity, negating the delta for mmlb "1" when it is
     * numeric; for example 0.5 × 2 plus −0.3 × 1 shows 0.7000.
     */
    private void updateTotalDelta() {
        double sum = 0;
        for (int i = 0; i < records.size(); i++) {
            String deltaText = PbViewTools.getStringByFieldID(records.get(i), PbHQDefine.FIELD_HQ_Delta);
            // Record i is paired with itemBeans i and quantities i, which match only while every
            // leg has a selected option.
            if (strategy != null && i < strategy.itemBeans.size()) {
                PbStrategyBean.PbStrategyItemBean pbStrategyItemBean = strategy.itemBeans.get(i);
                if (TextUtils.equals("1", pbStrategyItemBean.mmlb_X) && PbViewTools.isNumeric(deltaText)) {
                    deltaText = new BigDecimal(deltaText).negate().toString();
                }
            }
            sum += PbSTD.StringToDouble(deltaText) * quantities.get(i).intValue();
        }
        // convertStringStyle colors the text around the ":" with the two theme ids.
        totalDeltaText.setText(PbStrategyUtils.convertStringStyle("合计delta:" + String.format("%.4f", sum), "c_1_7", "c_1_1", ":"));
    }

    /**
     * Tells every price keyboard in the adapter to return its edit to its default state.
     */
    private void resetPriceEdits() {
        if (resultAdapter != null && resultAdapter.editViewMap != null) {
            for (EditText key : resultAdapter.editViewMap.keySet()) {
                resultAdapter.editViewMap.get(key).resetPriceEdit();
            }
        }
    }

    /**
     * Passes each price keyboard a placeholder record carrying only a market id: Shanghai maps to
     * MARKET_SHQQ, Shenzhen to MARKET_SZQQ, other markets keep the record's default; it passes
     * null when there are no legs or the index is out of range.
     */
    private void notifyCurrentRecordChanged() {
        PbStockRecord record = null;
        if (currentIndex < biaoDiList.size() && records.size() > 0) {
            PbCodeInfo codeInfo = biaoDiList.get(currentIndex);
            record = new PbStockRecord();
            if (codeInfo.MarketID == PbHQDefine.HQ_MARKET_SH_INT) {
                record.MarketID = PbHQDefine.MARKET_SHQQ;
            } else if (codeInfo.MarketID == PbHQDefine.HQ_MARKET_SZ_INT) {
                record.MarketID = PbHQDefine.MARKET_SZQQ;
            }
        }
        if (resultAdapter != null && resultAdapter.editViewMap != null) {
            for (View key : resultAdapter.editViewMap.keySet()) {
                resultAdapter.editViewMap.get(key).onCurrentStockRecordChanged(record);
            }
        }
    }

    /**
     * Creates and attaches the chart on first use, wiring its callback to the max gain and loss
     * texts, then always feeds it the current records, underlying, mmlbs and quantities.
     */
    private void refreshGainLossView() {
        if (gainLossView == null && getContext() != null) {
            gainLossView = new PbStrategyGainLossView(getContext(), records, currentRecord, mmlbs, quantities);
            gainLayout.removeAllViews();
            gainLayout.addView(gainLossView, new FrameLayout.LayoutParams(-1, -1));
            gainLossView.setOnGain_loss_changedCallback((maxGainText, maxLossText) -> updateGainLossText(maxGainText, maxLossText));
        }
        gainLossView.updateData(records, currentRecord, mmlbs, quantities);
    }

    /**
     * A "--" value is drawn in the neutral c_1_7 color; real values use c_1_2 for gain and c_1_3
     * for loss.
     */
    private void updateGainLossText(String maxGain, String maxLoss) {
        if ("--".equals(maxGain)) {
            maxEarnText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        } else {
            maxEarnText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        }
        maxEarnText.setText(maxGain);
        if ("--".equals(maxLoss)) {
            maxLossText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        } else {
            maxLossText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        }
        maxLossText.setText(maxLoss);
    }

    /**
     * Net premium: each leg's submit price times its Multiplier, truncated to int, times quantity,
     * added for mmlb "0" and subtracted for "1"; for example 0.125 × 10000 × 2 = 2500 minus 0.05 ×
     * 10000 × 1 = 500 shows 2000.00.
     */
    private void refreshRightMoney() {
        if (!rightMoneyEnabled) {
            quanliMoneyText.setText("--");
            return;
        }
        float sum_rightMoney = 0;
        for (int i = 0; i < records.size(); i++) {
            if(strategy!=null&&i<strategy.itemBeans.size()&&i<quantities.size()){
                PbStrategyBean.PbStrategyItemBean item= strategy.itemBeans.get(i);
                // The request is built with size 1 only to read the price the leg's edit would
                // submit; a leg with a non-numeric price adds nothing.
                PbOptionQuickTradeWTModule.PbOptionTradeRequestBean bean = buildOrderRequest(item.mSelectOption,item.mmlb_X, 1, item);
                if (bean != null && PbViewTools.isNumeric(bean.wtPrice_textView_)) {
                    int price = (int) (PbSTD.StringToValue(bean.wtPrice_textView_) * item.mSelectOption.Multiplier);
                    if ("0".equals(item.mmlb_X)) {
                        // A price that truncates to 0 falls back to PbDataTools.getLastBasePrice
                        // times quantity, without the multiplier.
                        sum_rightMoney += price != 0 ? price * quantities.get(i) : PbDataTools.getLastBasePrice(item.mSelectOption)*quantities.get(i);
                    } else if ("1".equals(item.mmlb_X)) {
                        sum_rightMoney -= price != 0 ? price * quantities.get(i) : PbDataTools.getLastBasePrice(item.mSelectOption)*quantities.get(i);
                    }
                }
            }

        }
        // An exact zero sum, including no legs or all prices non-numeric, shows "--".
        if (0.0f == sum_rightMoney) {
            quanliMoneyText.setText("--");
        } else {
            quanliMoneyText.setText(String.format("%.2f", sum_rightMoney));
        }
    }

    /**
     * Rebuilds quantities from every leg's wtNum, then premium, delta and margin, which all read
     * quantities and so must follow the rebuild.
     */
    private void refreshQuantities() {
        if (strategy != null) {
            quantities.clear();
            for (PbStrategyBean.PbStrategyItemBean itemBean : strategy.itemBeans) {
                quantities.add(PbSTD.StringToInt(String.valueOf(itemBean.wtNum)));
            }
            refreshRightMoney();
            updateTotalDelta();
            refreshMarginText();
        }
    }

    /**
     * Sums the per-unit value at index 0 of PbOptionQuickTradeUtils.refreshDWBZJ times quantity,
     * for mmlb "1" legs only and only while online; results shorter than two entries are ignored.
     */
    private void refreshMarginText() {
        boolean online = PbTradeAccount.isAccountOnline();
        float sum_margin = 0.0f;
        for (int i = 0; i < strategy.itemBeans.size(); i++) {
            PbStrategyBean.PbStrategyItemBean item = strategy.itemBeans.get(i);
            if (online && "1".equals(item.mmlb_X)) {
                PbStockRecord record = item.mSelectOption;
                if (record != null) {
                    float result[] = PbOptionQuickTradeUtils.refreshDWBZJ(record);
                    if (result != null && result.length > 1 && i < quantities.size()) {
                        sum_margin += (result[0] * quantities.get(i));
                    }
                }
            }
        }
        // Offline and a zero sum both show "--"; for example one mmlb "1" leg returning 1500.0 at
        // quantity 2 shows 3000.00.
        if (!online) {
            yiwuMoneyText.setText("--");
        } else if ((0.0f) == sum_margin) {
            yiwuMoneyText.setText("--");
        } else {
            yiwuMoneyText.setText(String.format("%.2f", sum_margin));
        }
    }

    /**
     * Applies a leg edit sent by an adapter row: the bundle's "strategyItem" is the edited leg and
     * "selectText" the chosen month or price; price and month changes end in the shared refresh at
     * the bottom.
     */
    @Override
    public void onOriginalMsg(Message message) {
        Bundle extras = message.getData();
        int msgWhat = extras.getInt("msgWhat");
        String selectedText = extras.getString("selectText"); //所选月份或价格
        if (msgWhat == 0) {
            return;
        }
        PbStrategyBean.PbStrategyItemBean itemBean = (PbStrategyBean.PbStrategyItemBean) extras.getSerializable("strategyItem");
        boolean refreshUI=false;
        if (msgWhat == MSG_PRICE_CHANGED) {   //修改了价格
            itemBean.setSelectedPrice(selectedText, true,currentRecord);
            refreshUI=true;
        } else if (msgWhat == MSG_MONTH_CHANGED) {   //修改了月份
            // A month change resets the available strikes to the full list for that month before
            // the refresh.
            itemBean.setSelectedMonth(selectedText, true,currentRecord);
            itemBean.priceList_available.clear();
            itemBean.priceList_available.addAll(itemBean.priceList_total);
            refreshUI=true;
        } else if (msgWhat == MSG_MMLB_CHANGED) {   //修改了买卖方向
            onOptionChanged();
        } else if (msgWhat == MSG_GOUGU_CHANGED) {   //修改了购沽方向
            onOptionChanged();
        } else if (msgWhat == MSG_NUM_CHANGED) {   //批量修改了数量
            Object obj = message.obj;
            for (PbStrategyBean.PbStrategyItemBean itemBean1 : strategy.itemBeans) {
                if (itemBean1.isSystemStrategy) {
                    itemBean1.wtNum = (String) obj;
                    itemBean1.refreshEditText();
                } else if ((Boolean) itemBean1.editText_num.getTag(R.id.pbstrategy_edit_is_inputing)) {
                    itemBean1.wtNum = (String) obj;
                    itemBean1.refreshEditText();
                }
            }
            resultAdapter.notifyDataSetInvalidated();
            refreshQuantities();
            refreshGainLossView();
        } else if (msgWhat == MSG_DELETE_ITEM) {   //删除自定义合约
            Object item = message.obj;
            if (item != null) {
                // Removes the leg object carried in message.obj from itemBeans and rebuilds the
                // lists.
                strategy.itemBeans.remove(item);
                onOptionChanged();
            }
        } else if (msgWhat == MSG_KEYBOARD) {//键盘按钮行为
            notifyCurrentRecordChanged();
        } else if (msgWhat == MSG_INPUT_SJ) {
            // The checks let repeated market-price messages recompute the premium only when the
            // display state actually flips.
            if (rightMoneyEnabled) {   //输入市价时，隐藏总权利金显示
                rightMoneyEnabled = false;
                refreshRightMoney();
            }
        } else if (msgWhat == MSG_INPUT_FSJ) {
            if (!rightMoneyEnabled) {   //取消输入市价，显示总权利金
                rightMoneyEnabled = true;
                refreshRightMoney();
            }
        }

        // For a system strategy with more than one leg, getOtherOptions updates the remaining legs
        // to follow the edited one before the rebuild.
        if (refreshUI) {
            if (strategy.itemBeans.size() > 1) {
                if (isSystemStrategy()) {
                    PbStrategyUtils.getOtherOptions(strategy,itemBean);
                }
            }
            onOptionChanged();
        }
    }

    /**
     * Reapplies theme colors and backgrounds, redraws the adapter rows and tells the header,
     * totals and trade views that implement the theme listener to restyle themselves.
     */
    @Override
    public void onThemeChanged() {
        listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        openButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_28_1", "c_28_1"));
        strategyText.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_28_1", "c_28_1"));
        if (listView != null) {
            resultAdapter.notifyDataSetChanged();
        }
        notifyViewsThemeChanged(headLayout, biaodiLayout, quanliMoneyText, yiwuMoneyText, headLayout.findViewById(R.id.tv_biaodiname),
                rootView.findViewById(R.id.pb_fenxi_strategy_center_part), tradeLayout, totalDeltaText, complainView, gainLayout, tradeLayout.findViewById(R.id.tv_spec_trade_money_num), availableFundsText, tradeNumEdit);
    }

    /**
     * Views not implementing PbOnThemeChangedListener, including nulls from findViewById, fail the
     * instanceof test and are skipped.
     */
    private void notifyViewsThemeChanged(View... views ){
        for(View view : views){
            if(view instanceof PbOnThemeChangedListener)
                ((PbOnThemeChangedListener)view).onThemeChanged();
        }
    }

    /**
     * After 250 ms on the top page's handler, shows the register page for a tokenless visitor when
     * the config check for "802000" requires it, otherwise opens the option quick-trade login with
     * an empty record; with no handler nothing happens.
     */
    private void openQuickTradeOrLogin() {
        final int pageID = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(pageID).getHandler();
        if (handler != null) {
            handler.postDelayed(() -> {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbCommonConfigJson.getInstance().isNeedCheckRegLogin("802000", false)) {
                    PbRegisterManager.getInstance().showRegisterPage();
                } else {
                    PbQuickTradeManager.getInstance().quickTradeForoption(false, false, new PbStockRecord(), pageID);
                }
            }, 250);
        }
    }

    /**
     * Shows available funds from field "111" of the first entry in the money data, or a "----"
     * placeholder; when trade data, the map or the array is missing the label keeps its current
     * text.
     */
    private void refreshAvailableFunds() {
        if (!PbTradeAccount.isAccountOnline()) {
            availableFundsText.setText("可用资金:  ----");
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(availableFundsText.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
            // The span covers the first five characters, which is the "可用资金:" label, so only the
            // label takes the c_1_7 color.
            spannableBuilder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            availableFundsText.setText(spannableBuilder);
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            HashMap map = currentTradeData.GetMoney();
            if (map != null) {
                JSONArray jsonArray = (JSONArray) map.get("data");
                if (jsonArray != null && jsonArray.size() != 0) {
                    JSONObject obj = (JSONObject) jsonArray.get(0);
                    if (obj == null) {
                        return;
                    }

                    // A one-element array lets the queued lambda carry the value into
                    // updateAvailableFundsText.
                    String[] fund = new String[1]; //0：可用资金(111)
                    fund[0] = obj.getAsString("111");

                    if (!TextUtils.isEmpty(fund[0])) {
                        // Formatting is queued through PbFrequencyControlUtils with id 3333 and
                        // 400 rather than done at once.
                        PbFrequencyControlUtils.MyTask myTask = new PbFrequencyControlUtils.MyTask(3333,
                                () -> updateAvailableFundsText(fund), 400);
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(myTask);
                    } else {
                        availableFundsText.setText("可用资金:  ----");
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(availableFundsText.getText());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
                        spannableBuilder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        availableFundsText.setText(spannableBuilder);
                    }
                }
            }
        }
    }

    /**
     * Opens the underlying's detail page through PbUIManager; the context is cast to Activity, so
     * the fragment must be attached to one.
     */
    public void openBDDetail(short MarketID, String ContractID, short GroupFlag) {
        Intent intent = new Intent();
        intent.putExtra("market", MarketID);
        intent.putExtra("code", ContractID);
        intent.putExtra("groupflag", GroupFlag);
        intent.putExtra("intent_key_switch_contract", false);

        PbUICommand uicommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) getContext(), intent, false);
        PbUIManager.getInstance().execUICommand(uicommand);
    }

    /**
     * Rounds the funds to two places half-up before display, for example "12345.675" becomes
     * "12345.68", then colors the label the same way as the placeholder.
     */
    private void updateAvailableFundsText(String[] fund) {
        fund[0] = new BigDecimal(fund[0]).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        availableFundsText.setText("可用资金:" + fund[0]);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(availableFundsText.getText());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
        spannableBuilder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        availableFundsText.setText(spannableBuilder);
    }

}
