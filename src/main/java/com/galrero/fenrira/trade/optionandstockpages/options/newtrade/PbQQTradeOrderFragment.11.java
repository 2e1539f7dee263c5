/*
 * Option trade order screen that keeps the entry form in step with live quotes and trade pushes.
 * Server pushes arrive in onDataPush and handler messages in onOriginalMsg; each is routed by
 * account id, package type or message code to refresh, dialog or order methods, many of them
 * queued through PbFrequencyControlUtils with a task id and a delay. onResume reloads the current
 * option from PbGlobalData, fetches its quote and underlying records, registers a name-table
 * receiver and points PbJYDataManager at this fragment's handler. onPause and onDestroy undo parts
 * of that work. initFundViews must run after mView is set, because it looks up its views there.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbQQTradeClearAllDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as the order-entry page and also as a bridge that forwards refresh clicks to the page
 * currently shown in tradeViewPager.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener,
        ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    public static final int ORDER_MODE_LIMIT = 3;
    /**
     * onResume sets this to 'V' whenever the selection came from the list view.
     */
    public char closeMode;
    public Dialog progressDialog;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public int drwtRequestId;
    public TextView availableFundsView;
    public int mJYRefreshCount;
    public TextView bidPriceView;
    public TextView availableFundsAmountView;
    public TextView amountTextPrimary;
    public TextView amountTextSecondary;
    public View pricePanelView;
    public TextView[] fundLabels;
    public PbMyOverScrollFrame overScrollFrame;
    public TextView[] fundValues;
    public View bestPriceButton;
    public LinearLayout moneyLayout;
    public EditText priceEdit;
    public BroadcastReceiver mQuoteReceiver;
    public EditText amountEdit;
    public CheckBox autoCloseCheckBox;
    public String contractKey;
    public String lastContractId;
    public TextView cancelOrderView;
    public PbQQTradeClearAllDialog clearAllDialog;
    public PbQQGaiJiaView gaiJiaView;
    public TextView dtAmountText;
    public int buyCountIndex;
    public PbOptionTradeViewPager tradeViewPager;
    public View countPanelView;
    public View mView;
    public PbAlertOrderDialog mOrderDialog;
    public PbAlertDialog alertDialog;
    public TextView askPriceView;
    public TextView contractNameView2;
    public TextView mTimeText;
    /**
     * onResume calls refreshOrderDirections only while this is true, and sets it back to true
     * after each list-view selection.
     */
    public boolean needDirectionRefresh = true;
    /**
     * onPause sets this to false, and onResume sets it to true only after a list-view selection.
     * onResume passes it to onCurrentSelectOptionChanged as the count flag.
     */
    public boolean hqPushActive = true;
    /**
     * onResume reloads this from PbGlobalData; onDataPush uses its MarketID and ContractID to look
     * up the latest quote.
     */
    public PbCodeInfo currentOptionInfo = null;
    /**
     * Replaced in onResume only when the quote lookup succeeds, so a failed lookup keeps the
     * earlier record.
     */
    public PbStockRecord currentStockRecord = null;
    /**
     * Holds the underlying record of the selected option, filled from both onResume and quote
     * pushes.
     */
    public PbStockRecord checkedRecord = null;
    public boolean bdMode = false;
    public int mKjfsIndex = 2;
    public Timer refreshTimer2 = null;
    /**
     * Set to -1 when a price is typed or picked by hand. Message 100010 loads it from preferences
     * and uses it as an index into PbQqSJPopWindow.sKjbjTypesSH.
     */
    public int defaultPriceModeIndex = -1;
    public boolean chaoYiEnabled = false;
    public boolean isProgressFirstShow = true;
    /**
     * onResume replaces this with the current user's value. When it is "0", a 56004 push with
     * state 1 refreshes funds but skips requestHQPushData.
     */
    public String increQueryFlag = "2";
    public boolean batchRunning = true;
    public ArrayList<Integer> mRequestCodes = new ArrayList<Integer>();
    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onConfirm(JSONObject order, String qbs, int type) {
        }

        @Override
        public void onCancel() {
        }
    };
    public int last_batch_id = 100;

    /**
     * Returns at once when there is no current trade data. After that the accountId picks a
     * branch: 90000 for quotes, 90002 for trade package types, and 90007 only when
     * PbOptionTradeUtils.needUpdateZXZY accepts the content.
     */
    @Override
    public void onDataPush(int accountId, int serverId, int packageType, long pushType, int requestId, JSONObject content) {

        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        if (accountId == 90000) {
            if (null != gaiJiaView && gaiJiaView.isShowing()) {
                gaiJiaView.onHQPush();
            }
            // 行情推送
            PbStockRecord record = new PbStockRecord();
            if (null != currentOptionInfo) {

                // getData fills record in place and returns false when it found nothing, so the UI
                // update is scheduled only on success.
                boolean flag = PbHQDataManager.getInstance().getHQData_QQ().getData(record, currentOptionInfo.MarketID,
                        currentOptionInfo.ContractID, false);
                if (flag) {
                    // Task id 31 with value 200. The lambda captures this push's record, so the
                    // task applies the record that was read when it was queued.
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                            31, () -> {
                        onStockRecordChanged(record);
                    }, 200));
                }
                // The underlying is looked up through getBiaoDiData from the option's StockMarket
                // and StockCode. checkedRecord changes only when that lookup succeeds.
                if (record.OptionRecord != null) {
                    PbStockRecord biaodiRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(biaodiRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode,
                            false)) {
                        checkedRecord = biaodiRecord;
                    }
                }
            }
            // Runs on every 90000 push, even when no option is selected.
            predictWtStatusChangedWithHQPush();

        } else if (accountId == 90002) {
            switch (packageType) {
                case 6012:
                    refreshEntrustList();
                    break;
                case 6016:
                    refreshPositionList();
                    break;
                case 6020:
                    refreshFundInfo();
                    // Fund info refreshes right away, while refreshCdCount is queued under task id
                    // 111 with value 800.
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                            111, this::refreshCdCount, 800));
                    break;
                case 56014:
                    // Only this case uses the lifecycle-bound variant tied to this fragment. Like
                    // 56019 and 56006, it uses task id 14 with value 400.
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(
                            14, this::onOrderCountUpdated, 400), this);
                    break;
                case 56019:
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                            14, this::onCountUpdated, 400));
                    break;
                case 56004: {
                    // The state comes from key "223" of content. Only states 1, 3 and 5 get their
                    // own handling.
                    int state = PbSTD.StringToInt(content.k("223"));
                    if (state == 1) {
                        refreshFundInfo();
                        if (!"0".equals(increQueryFlag)) {
                            requestHQPushData();
                        }
                    } else if (state == 3) {
                        refreshPositionList();
                    } else if (state == 5) {
                        // State 5 queues the entrust refresh (id 14, value 400) and requests quote
                        // push data at once. It then queues requestPositionUpdate under id 24 with
                        // the longer value 2000.
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                                14, this::onWtRefresh, 400));
                        requestHQPushData();
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                                24, this::requestPositionUpdate, 2000));
                    }
                    // Runs for every 56004 push, whatever the state, under the same task id 111
                    // that refreshCdCount and refreshMoneyInfo use.
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                            111, this::refreshHqState, 800));
                    break;
                }
                case 56005:
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                            111, this::refreshMoneyInfo, 800));
                    break;
                case 56006:
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                            14, this::onPriceUpdated, 400));
                    break;
                default:
                    break;
            }

            // Runs after the switch for any 90002 push, but only while gaiJiaView is waiting for a
            // cancel result. Only the first element of the "data" array is read. If the array or
            // item is missing, both values stay empty strings before they go to isCDSuccess.
            if (null != gaiJiaView && gaiJiaView.getWaitForCDState() && null != content) {
                //改价撤单操作
                String entrustNo = "";
                String msg = "";
                JSONArray array2 = (JSONArray) content.get("data");
                if (null != array2 && array2.size() > 0) {
                    JSONObject item = (JSONObject) array2.get(0);
                    if (null != item) {
                        entrustNo = item.k("65");
                        msg = item.k("156");
                    }
                }

                if (gaiJiaView.isCDSuccess(entrustNo, msg)) {
                    // The cancel response is reported to gaiJiaView only when isCDSuccess accepts
                    // the entrust number and message from key "156".
                    gaiJiaView.onCheDanResponse(false);
                }
            }
        } else if (accountId == 90007 && PbOptionTradeUtils.needUpdateZXZY(content)) {
            wtsynflash();
        }
    }

    @Override
    public void onDestroy() {
        dissmissProgress();
        super.onDestroy();

        cancelQuoteRefreshTimer();
        cancelOrderCheckTimer();

        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(mQuoteReceiver, getContext());
    }

    @Override
    public void onOriginalMsg(Message msg) {
        if (msg == null)
            return;

        Bundle bundle = msg.getData();
        int accountId = bundle.getInt("moduleId");
        switch (msg.what) {
            case 1003:
                dissmissProgress();
                break;
            case 1004:
                // Progress is closed only for module 90002, and only when
                // checkIfNeedDismissProgress approves the bundle.
                if (accountId == 90002 && checkIfNeedDismissProgress(bundle)) {
                    dissmissProgressIfShowingHint();
                }
                break;
            case 100000:
                applyTradeOrderJson((JSONObject) msg.obj);
                break;
            case 100020:
                selectSelfStockOption(msg.arg1);
                break;
            case 100002:
                submitCloseOrder((JSONObject) msg.obj);
                break;
            case 100001:
                submitSingleOrder((JSONObject) msg.obj);
                break;
            case 1000023:
                showPositionDetailDialog((JSONObject) msg.obj);
                break;
            case 10000011:
                resetOnOptionChanged();
                break;
            case 1000024:
                updateCancelableCount(msg.arg1);
                break;
            case 504:
                //在线超时，需重新登录
                PbAlertDialog builder = new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("在线时间超时，请重新登录")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("pageId", 802002);
                                PbUICommand command = new PbUICommand(802002, getActivity2(PbQQTradeOrderFragment.this), intent, true);
                                PbUIManager.getInstance().execUICommand(command);
                            }
                        });
                builder.show();
                break;

            case 100010:
                // Clears the order mode first. A non-empty "sjlx" value from the message is used
                // as the price text as given. Without it, the stored default index is used
                // instead; with no saved preference it is 0, giving sKjbjTypesSH[0]. chaoYiEnabled
                // is loaded from preferences at the same time.
                setOrderModeIndex(-1);
                String bjms = msg.getData().getString("sjlx");
                if (bjms != null && !bjms.isEmpty()) {
                    setPriceEditContent(bjms);
                } else {
                    defaultPriceModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
                    chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QQ", false);
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultPriceModeIndex]);
                }
                updateOrderPriceBtn();
                // Unlike onWudangPriceChosed, this path also clears the shown prices before it
                // schedules the price refresh.
                clearPrices();
                refreshOrderPriceDelayed(100);
                break;
            case 100011:
                cancelEntrustAt(msg.arg1);
                break;
            case 100013:
            case 100014:
            case 100015:
                // Three message codes share one dialog method, and msg.what is passed so the
                // dialog can tell them apart.
                showCancelOrderDialog(msg.what, msg.arg1);
                break;
            case 100017:
                showGaiJiaWindow((JSONObject) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Clearing this before super.onPause makes any later onResume that isn't a list-view
        // selection keep it false.
        hqPushActive = false;
        super.onPause();
    }

    @Override
    public void onProfitChecking() {
        showProfitCheckProgress();
    }

    @Override
    public void onRefreshBtnClicked() {
        //刷新按钮
        if (tradeViewPager != null) {
            // Refresh clicks are forwarded only when the current page implements the same bridge
            // interface; otherwise the click does nothing.
            Fragment subHandler = tradeViewPager.getCurrentHandler();
            if (subHandler instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                ((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) subHandler).onRefreshBtnClicked();
            }
        }
    }

    @Override
    public void onResume() {
        // Sets up the state for the current selection. If that selection came from the list view,
        // it resets the direction and close state once and then clears the global flag.
        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
        currentOptionInfo = PbGlobalData.getInstance().getCurrentOption();
        if (PbGlobalData.getInstance().getSelectRecordFormLisyView()) {
            onCurrentOptionChanged();
            needDirectionRefresh = true;
            bdMode = false;
            contractKey = "";
            closeMode = 'V';
            hqPushActive = true;
            // Clearing the flag makes the reset branch run once for each list-view selection
            // instead of on every resume.
            PbGlobalData.getInstance().setSelectRecordFormLisyView(false);
        } else {
            hqPushActive = false;
        }

        if (null != currentOptionInfo) {
            PbStockRecord record = new PbStockRecord();
            boolean flag = PbHQDataManager.getInstance().getHQData_QQ().getData(record, currentOptionInfo.MarketID,
                    currentOptionInfo.ContractID, false);
            if (flag) {
                currentStockRecord = record;
            }
        }
        // Here the underlying comes from getHQData_Other with true as the last argument, while
        // quote pushes use getBiaoDiData with false.
        if (null != currentStockRecord && currentStockRecord.OptionRecord != null) {
            PbStockRecord biaodiRecord = new PbStockRecord();
            if (null != currentStockRecord && currentStockRecord.OptionRecord != null) {
                boolean flag = PbHQDataManager.getInstance().getHQData_Other().getData(biaodiRecord, currentStockRecord.OptionRecord.StockMarket,
                        currentStockRecord.OptionRecord.StockCode, true);
                if (flag) {
                    checkedRecord = biaodiRecord;
                }
            }
        }

        if (mQuoteReceiver != null) {
            // The previous receiver is unregistered before a new one replaces it, so repeated
            // resumes don't stack registrations.
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(mQuoteReceiver, getContext());
        }
        mQuoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Returns early unless the current record's market is in the changed list. For
                // example, if the record is in market 5 and the list holds only 3, nothing is
                // done.
                ArrayList<Integer> markets = intent.getIntegerArrayListExtra(
                        "HQ_NAME_TABLE_CHANGED_MARKETS");

                if (getStockRecord(PbQQTradeOrderFragment.this) != null) {
                    boolean marketChanged = false;
                    for (Integer market : markets) {
                        if (getStockRecord(PbQQTradeOrderFragment.this).MarketID == market.intValue()) {
                            marketChanged = true;
                            break;
                        }
                    }
                    // 当前合约所在市场的码表未变化
                    if (!marketChanged) {
                        return;
                    }

                    // If the name table still has the contract, the current option is reselected.
                    // If not, the global option, checked record and selected code are cleared, and
                    // listeners are told with null.
                    if (PbHQDataManager.getInstance().
                            getNameTableItem(getStockRecord(PbQQTradeOrderFragment.this).MarketID,
                                    getStockRecord(PbQQTradeOrderFragment.this).ContractID) != null) {
                        //合约还存在
                        onCurrentSelectOptionChanged(PbGlobalData.getInstance().getCurrentOption(), isCountEnabled(PbQQTradeOrderFragment.this));
                    } else {
                        PbGlobalData.getInstance().setCurrentOption(null);
                        setCheckedRecord(PbQQTradeOrderFragment.this, null);
                        setSelectedCode(PbQQTradeOrderFragment.this, null);
                        setCheckedRecord(PbQQTradeOrderFragment.this, null);
                        onCurrentSelectOptionChanged(null, isCountEnabled(PbQQTradeOrderFragment.this));
                    }
                }
            }
        };
        QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), mQuoteReceiver);

        if (needDirectionRefresh) {
            refreshOrderDirections();
        }

        // Points the trade data manager at this fragment's base handler, and refreshes
        // increQueryFlag from the current user when one is logged in.
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            increQueryFlag = user.getIncreQueryFlag();
        }
        // Reselection is skipped while mOrderDialog is showing. Otherwise it uses the hqPushActive
        // value worked out above.
        if (mOrderDialog == null || !mOrderDialog.isShowing()) {
            onCurrentSelectOptionChanged(PbGlobalData.getInstance().getCurrentOption(), hqPushActive);
        }
        // Entrust sync runs on every resume, before super.onResume.
        wtsynflash();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onThemeChanged() {
        // Colors are reapplied before the button backgrounds.
        initViewColors();
        updateButtonBackgrounds();
    }

    public void onWudangPriceChosed(String priceText) {

        if (TextUtils.isEmpty(priceText)) {
            return;
        }

        defaultPriceModeIndex = -1;
        setOrderModeIndex(-1);

        setPriceEditContent(priceText);
        updateOrderPriceBtn();
        refreshOrderPriceDelayed(100);
    }

    public final void initFundViews() {
        // Binds the two label/value pairs used for fund display: index 0 is available funds and
        // index 1 is the fxd pair.
        availableFundsView = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        availableFundsAmountView = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);

        amountTextPrimary = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        amountTextSecondary = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);

        fundLabels = new TextView[2];
        fundValues = new TextView[2];

        fundLabels[0] = availableFundsView;
        fundLabels[1] = amountTextPrimary;
        fundValues[0] = availableFundsAmountView;
        fundValues[1] = amountTextSecondary;

        // zjRecords is rebuilt on each call. If there is no trade data it stays empty, though the
        // views are still bound.
        zjRecords = new ArrayList<PbTradeZJRecord>();
        PbTradeData trdData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (trdData == null) {
            return;
        }

        // A list already held in the trade data is copied as it is. Otherwise it is built from the
        // "money_wt" section of the trade ini and appended to that shared list, so later calls
        // copy it instead of reading the ini again.
        if (trdData.m_ZJDataList != null && trdData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(trdData.m_ZJDataList);
        } else {
            PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
            int nItemNum = iniFile.ReadInt("money_wt", "icount", 0);

            String temp = null;
            PbTradeZJRecord zjInfo = null;
            int value = 0;
            for (int i = 0; i < nItemNum; i++) {
                // Entries are read as item1 through itemN, where N is "icount". Each entry is
                // split on commas, with fields numbered 1, 2 and 3 as PbSTD.GetValue takes them.
                // For an entry whose fields are T, 5 and 7, the result has title T and mStepVaules
                // of 5 and 7.
                temp = iniFile.ReadString("money_wt", String.format("item%d", (i + 1)), "");
                if (temp.isEmpty()) {
                    continue;
                }
                String title = PbSTD.GetValue(temp, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                zjInfo = new PbTradeZJRecord();
                zjInfo.mTitle = title;
                String strValue = PbSTD.GetValue(temp, 2, ',');
                if (strValue.isEmpty()) {
                    // A missing second field still adds the record, with only its title.
                    trdData.m_ZJDataList.add(zjInfo);
                    continue;
                }
                value = PbSTD.StringToInt(strValue);
                zjInfo.mStepVaules[0] = value;

                strValue = PbSTD.GetValue(temp, 3, ',');
                if (strValue.isEmpty()) {
                    // A missing third field adds the record with only its first step value set.
                    trdData.m_ZJDataList.add(zjInfo);
                    continue;
                }
                value = PbSTD.StringToInt(strValue);
                zjInfo.mStepVaules[1] = value;
                trdData.m_ZJDataList.add(zjInfo);
            }

            // When no usable entries were parsed, two built-in records are added instead. Their
            // names and the paired values at the same index in the two arrays fill mTitle and
            // mStepVaules.
            if (trdData.m_ZJDataList.size() <= 0) {
                String[] itemName = {"可用资金", "风险度"};
                int[] upColorIDs = {93, 345};
                int[] downColorIDs = {-1, 107};

                for (int i = 0; i < itemName.length; i++) {
                    zjInfo = new PbTradeZJRecord();
                    zjInfo.mTitle = itemName[i];
                    zjInfo.mStepVaules[0] = upColorIDs[i];
                    zjInfo.mStepVaules[1] = downColorIDs[i];
                    trdData.m_ZJDataList.add(zjInfo);
                }
            }
            zjRecords.addAll(trdData.m_ZJDataList);
        }
    }

    /**
     * 委托价格不为空且已选合约时，提交刷新任务
     */
    public final void refreshOrderPriceDelayed(long delay) {
        // A contract whose ContractID is empty counts as none. The work is done by refreshKmsl,
        // posted under task id 241 with interval 500.
        if (priceEdit.getText().length() > 0) {
            if (currentStockRecord != null && !(currentStockRecord.ContractID.isEmpty())) {
                PbOptionRequestUtils.postTaskAtInterval(241, this::refreshKmsl, 500, false);
            }
        }
    }

}
