package com.galrero.fenrira.trade;

import app.common.trade.task.WtResponseTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener
        , View.OnTouchListener
        , ProfitCheckManager.AfterCheck
        , PbAutoRefreshHqWithNetworkInter
        , PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge
{

    /**
     * Order mode values. orderModeSequence lists them in display order 1, 3, 2, 4, not numeric
     * order.
     */
    private static final int ORDER_MODE_FIRST = 1;
    private static final int ORDER_MODE_SECOND = 2;
    private static final int ORDER_MODE_THIRD = 3;
    private static final int ORDER_MODE_FOURTH = 4;

    //键盘
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQQJYDetailAlertDialog detailDialog;
    private BroadcastReceiver hqReceiver;
    private View rootLayout;
    private View beiDuiBorderView;
    private float counterBzjRatio;
    private PbQQGaiJiaView gaiJiaView;
    private CheckBox autoConfirmCheck;
    private View tradeContentView;
    private PbOptionTradeViewPager tradeViewPager;
    private int[] requestCodes;
    private TextView statusText;
    private int[] countArray;
    private PbAutoScaleTextView bidPriceText;
    private PbAutoScaleTextView codeText;
    private Dialog progressDialog;
    public ArrayList<Integer> mWTRequestCodeArray;//下单时提交委托时记录的请求编号
    private int orderMode;
    private int drwtRequestId;
    private TextView priceLabel;
    private TextView volumeLabel;
    private View headerView;
    private PbQqSJPopWindow sjPopWindow;
    private View footerView;
    private TextView amountLabel;
    private ImageView fokImage;
    private PbOptionTradeDataStusBar dataStatusBar;
    private PbOverScrollViewHelper overScrollHelper;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;
    private boolean bdChecked = false;
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();//批次的撤回id
    private String keyboardType = "3key";
    private int[] orderModeSequence = {1, 3, 2, 4};
    private int[] customModeSequence = null;
    private boolean autoRefreshEnabled = true;
    private String hqPushType = "2";
    private boolean isBatchRequesting = true;
    public int currentTabIndex = 0;

    @Override
    public void onCurrentOptionChanged() {
        if (tradeViewPager != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            Fragment fragment = tradeViewPager.getCurrentHandler();
            if (fragment instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                ((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge)fragment).onCurrentOptionChanged();
            }
        }

        if (priceKeyBoard != null)
            priceKeyBoard.refreshSJType(stockRecord);
    }

    /**
     * Switches the order page to codeInfo. If there is no quote data, or codeInfo is null, the
     * page shows a prompt and clears the auto-confirm option.
     */
    public void onCurrentSelectOptionChanged(PbCodeInfo codeInfo, boolean isFromSelect) {
        PbStockRecord tempRec = new PbStockRecord();
        if (codeInfo != null && PbHQDataManager.getInstance().getHQData(tempRec, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag)) {
            stockRecord = tempRec;
            currentCodeInfo = codeInfo;
            PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

            bidPriceText.setText(stockRecord.ContractName);
            updateStockPriceViews();
            loadOptionList();
            updateNavigationButtons();

            if (sjPopWindow != null) {
                sjPopWindow.initSelected();
            }
            refreshOptionPrices();

            // A fresh selection resets price and volume. Otherwise only the order price button is
            // updated, keeping what the user typed.
            if (isFromSelect) {
                setInitPriceAndVolume();
            } else {
                updateOrderPriceBtn();
            }
            resetPriceViews();

            delayRefresh(-1L);
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            if (optionRecord != null) {
                // Only OptionCP 0 allows the auto-confirm checkbox. Its last state is restored
                // from bdChecked, and the border shows unless the keyboard type is "2key". Other
                // option types force it off.
                if (optionRecord.OptionCP == 0) {
                    autoConfirmCheck.setEnabled(true);
                    autoConfirmCheck.setChecked(bdChecked);
                    if (!(TextUtils.equals(keyboardType , "2key"))) {
                        beiDuiBorderView.setVisibility(View.VISIBLE);
                    }
                } else {
                    autoConfirmCheck.setEnabled(false);
                    autoConfirmCheck.setChecked(false);
                    bdChecked = false;
                    beiDuiBorderView.setVisibility(View.GONE);
                }
            }

            // Runs last so the pager's current page sees the new currentCodeInfo and stockRecord.
            onCurrentOptionChanged();
        } else {
            //查无此标的信息显示逻辑
            bidPriceText.setText("\u70b9\u51fb\u8fdb\u5165T\u62a5\u9009\u62e9\u5408\u7ea6");
            updateStockPriceViews();
            loadOptionList();
            updateNavigationButtons();

            if (sjPopWindow != null) {
                sjPopWindow.initSelected();
            }
            refreshOptionPrices();

            setInitPriceAndVolume();
            resetPriceViews();

            autoConfirmCheck.setEnabled(false);
            autoConfirmCheck.setChecked(false);
            bdChecked = false;
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        JSONArray jsonArray;
        if (jData == null) {
            return;
        }
        if (nFunctionNo == 6012) {
            updateMoneyInfo();
        } else if (nFunctionNo == 6044) {
            jsonArray = (JSONArray) jData.get("data");
            if (jsonArray != null) {
                if (jsonArray.size() > 0) {
                    JSONObject record = (JSONObject) jsonArray.get(0);
                    // Replies are told apart by request number. requestCodes[6] fills
                    // countArray[0] and requestCodes[8] fills countArray[2]. Any other 6044 reply
                    // leaves the counts as they were but still redraws them.
                    if (requestCodes[6] == nReqNo) {
                        countArray[0] = record.getAsNumber("250").intValue();

                        String counterBZJ = record.getAsString("7048");
                        // The ratio is updated only when the field is numeric and the config
                        // allows counter values. Otherwise, or if parsing throws, the previous
                        // counterBzjRatio stays.
                        if (!TextUtils.isEmpty(counterBZJ) && PbViewTools.isNumeric(counterBZJ) && PbTradeConfigJson.getInstance().isUseCounterBZJ()) {
                            try {
                                counterBzjRatio = Float.parseFloat(counterBZJ);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (requestCodes[8] == nReqNo) {
                        countArray[2] = record.getAsNumber("250").intValue();
                    }
                    updateKMSLView(countArray);
                } else {
                    updateTotals();
                }
            }
        } else if (nFunctionNo == 6021) {
            // These three request numbers belong to orders placed from this page. Their replies
            // are fully handled here, and the return below skips the generic 6021 handling.
            if (nReqNo == requestCodes[5] || nReqNo == requestCodes[10] || nReqNo == requestCodes[11]) {
                autoRefreshEnabled = true;
                dissmissProgress();
                if (nErrorcode < 0) {
                    String msg = jData.getAsString("2");
                    showConfirmDialog(msg);
                } else {
                    jsonArray = (JSONArray) jData.get("data");
                    // hqPushType picks how the order list catches up. "1" sends an incremental
                    // query. "2" schedules a reload that later replies can replace within 600 ms.
                    // Any other value does neither.
                    if ("1".equals(hqPushType)) {
                        wtIncreQuery();
                    } else if ("2".equals(hqPushType)) {
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, () -> {
                            reloadWtData();
                        }, 600));
                    }

                    JSONObject jobj;
                    String msg = "";

                    if (jsonArray != null && jsonArray.size() > 0) {
                        jobj = (JSONObject) jsonArray.get(0);
                        if (jobj != null)
                            msg = jobj.getAsString("65");
                    }

                    // If the reply has no data rows, the toast still shows, with an empty order
                    // number.
                    msg = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", msg);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // Reached by any 6021 reply whose request number is not requestCodes[5], [10] or [11],
        // because that earlier branch returns. These replies are checked against
        // mWTRequestCodeArray instead.
        if (nFunctionNo == 6021) {
            // Integer.valueOf makes remove() match by value. Passing the raw int would call
            // remove(int index) and delete the wrong entry or throw. removeSuccess tells the task
            // whether this reply belonged to this page.
            boolean removeSuccess = mWTRequestCodeArray.remove(Integer.valueOf(nReqNo));
            // Task 16 replaces any pending task with the same id. A burst of order replies
            // therefore collapses into the last one queued, and only that nReqNo and error code
            // reach WtResponseTask.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, new WtResponseTask(this, removeSuccess, nReqNo, nErrorcode), 600));
            if (nErrorcode < 0) {
                String msg = jData.getAsString("2");
                if (msg == null || msg.isEmpty()) {
                    msg = "\u59d4\u6258\u5931\u8d25";
                }

                autoRefreshEnabled = true;
                // A failed order clears the batch flag and turns auto refresh back on, so later
                // replies in the same batch find the page idle.
                isBatchRequesting = false;
                dissmissProgress();
                showConfirmDialog(msg);
            }
        } else if (nFunctionNo == 6019) {
            autoRefreshEnabled = true;
            // Only the reply matching drwtRequestId closes the progress dialog. Funds and
            // order/trade lists are refreshed for every 6019 reply.
            if (nReqNo == drwtRequestId) {
                dissmissProgress();
            }

            requestZJ();//资金
            wtsynflash();//委托、成交
            PbLog.d("CDLOG", " drwt return. reqNo:" + nReqNo);

        } else if (nFunctionNo == 6022) {
            PbLog.e("!!!  \u4e0b\u5355\u9875   " + nReqNo);
            if (nReqNo == requestCodes[12]) {
                dissmissProgress();
            }

            // Remove by value, not by index, as with mWTRequestCodeArray. The result is captured
            // before scheduling because the lambda needs an effectively final value.
            boolean removeSuccess = batchRequestIds.remove(Integer.valueOf(nReqNo));
            // This task waits 1000 ms and replaces any pending task 15, so a batch of cancel
            // replies runs handleCancelResult once, with the last reply's result.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(15, () -> handleCancelResult(removeSuccess), 1000, false));

            String errMsg = jData.getAsString("2");
            if (nErrorcode < 0) {
                // Only the cancel sent from gaiJiaView is routed back to it. Other cancels just
                // show a toast.
                if (gaiJiaView != null && nReqNo == gaiJiaView.getChedanRequestCode()) {
                    gaiJiaView.onCheDanResponse(true);
                }
                ToastUtils.showToast(errMsg);
            } else {
                if (gaiJiaView != null && nReqNo == gaiJiaView.getChedanRequestCode()) {
                    // On success the view starts waiting for a push that confirms the cancel. The
                    // 56xxx push handling below then checks that state.
                    gaiJiaView.setWaitForCDState(true);
                }
                ToastUtils.showToast("\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f");
            }
        } else if (nFunctionNo == 9012) {
            dissmissProgress();
            jsonArray = (JSONArray) jData.get("data");
            // An empty reply is treated as passing the check, and the order proceeds with the
            // current stockRecord.
            if (jsonArray == null || jsonArray.size() <= 0) {
                onCheckFinished(stockRecord);
                return;
            }
            JSONObject jobj = (JSONObject) jsonArray.get(0);
            int profitcheck = jobj.getAsNumber("480").intValue();
            // Only a value of 1 asks the user to confirm. Any other value proceeds at once.
            if (1 == profitcheck) {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                new PbQQAlertDialog(activity)
                        .builder()
                        .setMsg("\u8be5\u7b14\u4ea4\u6613\u5c06\u65e0\u6cd5\u8986\u76d6\u4ea4\u6613\u6210\u672c\uff0c\u786e\u5b9a\u4e0b\u5355\u5417\uff1f")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u5b9a",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The record is read when the button is pressed, not when the
                                // reply arrived, so quotes pushed while the dialog was open are
                                // used.
                                onCheckFinished(getCurrentRecord(PbQQNewTradeOrderFragment.this));
                            }
                        })
                        .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

            } else {
                onCheckFinished(stockRecord);
            }
        }
    }

    //委托消息推送使用
    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // Pushes are ignored while no trade account data is loaded.
        if (PbJYDataManager.getInstance().getCurrentTradeData()==null)
            return;
        if (nModuleId == 90000) {
            if (gaiJiaView!=null && gaiJiaView.isShowing()) {
                gaiJiaView.onHQPush();
            }

            // tempRec is filled only when getHQData returns true. The OptionRecord check below
            // still runs on the record when that fails.
            final PbStockRecord tempRec = new PbStockRecord();
            if (currentCodeInfo != null) {
                if (PbHQDataManager.getInstance().getHQData(tempRec, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                    // Task 31 waits 200 ms and replaces the pending one, so a fast stream of quote
                    // pushes updates the record at most once per burst, using the latest snapshot.
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(31, () -> setStockRecord(tempRec), 200));
                }

                //正股的推送数据
                if (tempRec.OptionRecord != null) {
                    PbStockRecord underlyingRecord = new PbStockRecord();
                    // The underlying's quote is looked up by the option's StockMarket/StockCode
                    // with group flag -1. currentStockData changes only when the lookup succeeds.
                    if (PbHQDataManager.getInstance().getHQData(underlyingRecord, tempRec.OptionRecord.StockMarket, tempRec.OptionRecord.StockCode, -1))
                        currentStockData = underlyingRecord;
                }
            }

            predictWtStatusChangedWithHQPush();
        } else if (nModuleId == 90002) {
            switch (nFunctionNo) {
                case 6012: {
                    updateMoneyInfo();
                    break;
                }
                case 6016: {
                    scheduleOrderRefresh();
                    break;
                }
                case 6020: {
                    scheduleHqRefresh();
                    // Tasks 111 and 14 are shared by several push types below. A later push of
                    // another type replaces a pending refresh of an earlier one.
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(111, () -> {
                        refreshDrwtList();
                    }, 800));
                    break;
                }
                case 56004: {
                    int pushState = PbSTD.StringToInt(jData.getAsString("223"));
                    if (pushState == 1) {
                        scheduleHqRefresh();

                        // A state 1 push requests quote push data unless hqPushType is "0". State
                        // 5 always requests it.
                        if (!"0".equals(hqPushType))
                            requestHQPushData();
                    } else if (pushState == 3) {
                        scheduleOrderRefresh();
                    } else if (pushState == 5) {
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                            reloadOrderData();
                        }, 400));

                        requestHQPushData();
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(24, () -> {
                            // Buyable volume is queried 2000 ms later, and only once per burst of
                            // state 5 pushes.
                            requestBuyableVolume();
                        }, 2000));
                    }
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(111, () -> {
                        refreshCount();
                    }, 800));
                    break;
                }
                case 56005: {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(111, () -> {
                        refreshWTCount();
                    }, 800));
                    break;
                }
                case 56006: {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                        refreshOrderPanel();
                    }, 400));
                    break;
                }
                case 56014: {
                    // Unlike the other cases, this task is tied to the fragment lifecycle and runs
                    // at most once per interval.
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14, () -> {
                        refreshOrderViews();
                    }, 400), this);
                    break;
                }
                case 56019: {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                        refreshPositionData();
                    }, 400));
                    break;
                }
                default: {
                    break;
                }
            }

            // While a cancel from gaiJiaView is pending, each trade push's first data row is
            // checked. Its order number and state decide whether the cancel is done.
            if (gaiJiaView != null && gaiJiaView.getWaitForCDState() && jData != null) {
                JSONArray jsonArray = (JSONArray) jData.get("data");
                String wtbh = "";
                String wtzt = "";
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(0);
                    if (jsonObj != null) {
                        wtbh = jsonObj.getAsString("65");
                        wtzt = jsonObj.getAsString("156");
                    }
                }
                if (gaiJiaView.isCDSuccess(wtbh, wtzt))
                    gaiJiaView.onCheDanResponse(false);
            }
        } else if (nModuleId == 90007 && PbOptionTradeUtils.needUpdateZXZY(jData)) {
            wtsynflash();
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed before super.onDestroy() so it does not outlive the
        // fragment's window. Timers and the name-table receiver are released after.
        dissmissProgress();
        super.onDestroy();
        cancelCountdownTimer();
        cancelRefreshTimer();

        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(hqReceiver, getContext());
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int pushType, int nSize, JSONObject jData) {
        // Quote pushes may arrive off the main thread. All view and field work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only push type 17 is handled. Other quote push types are dropped.
                if (!(pushType == 17 ? true : false)) {
                    return;
                }

                // Here the trade-data check runs inside the posted Runnable. In
                // onHQQuotationPushResult it runs before posting.
                if (PbJYDataManager.getInstance().getCurrentTradeData()==null)
                    return;
                if (PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this) != null
                        && PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).isShowing()) {
                    PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).onHQPush();
                }

                final PbStockRecord tempRec = new PbStockRecord();
                if (PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this) != null) {
                    if (PbHQDataManager.getInstance().getHQData(tempRec,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).MarketID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).ContractID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).GroupFlag)) {
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(31, () -> setCurrentRecord(tempRec), 200));
                    }

                    //正股的推送数据
                    if (tempRec.OptionRecord != null) {
                        PbStockRecord underlyingRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(underlyingRecord, tempRec.OptionRecord.StockMarket, tempRec.OptionRecord.StockCode, -1))
                            PbQQNewTradeOrderFragment.setSelectedStock(PbQQNewTradeOrderFragment.this, underlyingRecord);
                    }
                }

                PbQQNewTradeOrderFragment.this.predictWtStatusChangedWithHQPush();
            }

            // Runs on the frequency-control task. It stores the record, updates buy state and
            // schedules an immediate refresh, then redraws the quote area.
            private void setCurrentRecord(PbStockRecord record) {
                PbQQNewTradeOrderFragment.setCurrentRecord(PbQQNewTradeOrderFragment.this, record);
                PbQQNewTradeOrderFragment.updateBuyState(PbQQNewTradeOrderFragment.this);
                PbQQNewTradeOrderFragment.scheduleRefresh(PbQQNewTradeOrderFragment.this, 0L);

                PbQQNewTradeOrderFragment.this.updateHQView("", false, false, true);
            }
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> mUpDateList, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        if (PbJYDataManager.getInstance().getCurrentTradeData()==null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this) != null
                        && PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).isShowing()) {
                    PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).onHQPush();
                }

                final PbStockRecord tempRec = new PbStockRecord();
                if (PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this) != null) {
                    if (PbHQDataManager.getInstance().getHQData(tempRec,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).MarketID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).ContractID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).GroupFlag)) {
                        // This path uses addTaskAtIntervals rather than replacing the pending
                        // task, so updates are spaced out instead of collapsed into the last one.
                        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(31, () -> setCurrentRecord(tempRec), 200));
                    }

                    //正股的推送数据
                    if (tempRec.OptionRecord != null) {
                        PbStockRecord underlyingRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(underlyingRecord, tempRec.OptionRecord.StockMarket, tempRec.OptionRecord.StockCode, -1))
                            PbQQNewTradeOrderFragment.setSelectedStock(PbQQNewTradeOrderFragment.this, underlyingRecord);
                    }
                }

                PbQQNewTradeOrderFragment.this.predictWtStatusChangedWithHQPush();
            }

            private void setCurrentRecord(PbStockRecord record) {
                PbQQNewTradeOrderFragment.setCurrentRecord(PbQQNewTradeOrderFragment.this, record);
                PbQQNewTradeOrderFragment.updateBuyState(PbQQNewTradeOrderFragment.this);
                PbQQNewTradeOrderFragment.scheduleRefresh(PbQQNewTradeOrderFragment.this, 0L);

                PbQQNewTradeOrderFragment.this.updateHQView("", false, false, true);
            }
        });
    }
}
