package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener, ReferenceHandlerInterface
        , PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    private static final int DEFAULT_ORDER_TYPE = 2;

    private String mOrderType;
    private char buySellFlag;
    private char kpbzFlag;
    private char bdCodeFlag;

    private EditText priceEdit;
    private EditText volumeEdit;
    private boolean autoPrice = true;
    private TextView availableFundLabel;
    private PbAutoScaleTextView bidPriceText;
    private TextView askPriceText;
    private TextView hintTextView;
    private TextView hintTextW;
    private TextView mLabelX;
    private TextView fourthPriceText;
    private TextView buy2OpenText;
    private TextView mLowPriceLabel;
    private TextView eighthPriceText;
    private TextView mBidPriceLabel;
    private CheckBox autoConfirmCheck;
    private TextView contractText;
    private PbAutoScaleTextView askPriceText2;
    private TextView hintLabel;

    private View beiDuiBorderView;

    private Dialog progressDialog;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    /*市价弹窗*/
    private PbQqSJPopWindow sjPopWindow;

    public boolean mbFok = false;
    private boolean bdLocked = false;
    /**
     * This step is used for price adjustments until it is changed. Adjust offsets are multiples of
     * it.
     */
    private float priceStep = 0.0001f;

    private int[] countArray;
    /**
     * This list holds the ids of the batch cancel requests still waiting. The batch timeout clears
     * it.
     */
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();
    private Timer mQuoteTimer = null;
    private String keyboardType = "3key";

    private int defaultOrderCode = 106;
    /**
     * -1 means no quote-based price mode is selected, so the single-price display and limit order
     * type are used.
     */
    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;
    private boolean autoRefreshEnabled = true;

    /**
     * 展示批量撤单的进度弹框
     */
    public void showBatchCDProgress() {
        // Any dialog already showing is closed first, so two calls in a row never leave two
        // overlapping dialogs.
        dissmissProgress();
        // The layout and the non-cancelable flag are set only when the dialog is first created. A
        // dialog object that is reused keeps whatever content it was built with.
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Only one timeout may be pending at a time. Each new progress dialog cancels the old
        // timer and starts the countdown again, so an earlier request cannot close the dialog of a
        // newer one.
        if (null != mQuoteTimer) {
            mQuoteTimer.cancel();
        }

        // A cancelled Timer cannot take new tasks, so a new instance is needed every time.
        mQuoteTimer = null;
        mQuoteTimer = new Timer();
        mQuoteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != mBaseHandler) {
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            // A timeout is reported only while batch request ids are still
                            // pending. The ids are cleared here so late responses no longer match
                            // this batch.
                            if (batchRequestIds.size() > 0) {
                                batchRequestIds.clear();
                                PbOptionTradeUtils.sendWTTimeoutMsg();
                                PbOptionTradeUtils.sendWTTimeoutMsg();
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 显示成本检查的进度弹框。
     */
    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (null != mQuoteTimer) {
            mQuoteTimer.cancel();
        }

        mQuoteTimer = null;
        mQuoteTimer = new Timer();
        mQuoteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != mBaseHandler) {
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            PbOptionTradeUtils.sendWTTimeoutMsg();
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 显示下单进度弹框
     *
     * @param cdss 撤单总数
     * @param useRequestHint true 显示发送请求布局，false 显示加载布局
     */
    public void showProgress(int cdss, boolean useRequestHint) {
        dissmissProgress();
        // Auto refresh is switched off while the order is in flight. If something turns it back on
        // before the timer fires, the request counts as answered and no timeout message is sent.
        autoRefreshEnabled = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            if (useRequestHint) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (null != mQuoteTimer) {
            mQuoteTimer.cancel();
        }

        mQuoteTimer = null;
        mQuoteTimer = new Timer();
        // The timeout is the configured order timeout in seconds times 1000, plus 200 ms for each
        // cancel in cdss. For example, a timeout of 10 with 5 cancels gives 10000 + 1000 = 11000
        // ms before the dialog is closed.
        mQuoteTimer.schedule(new TimerTask() {
            private void dismissAndCheckTimeout() {
                // The fragment may outlive its activity while the timer counts down. Stop here so
                // nothing touches a dialog whose window is finishing or already destroyed.
                if (null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dissmissProgress();
                // 请求超时且未恢复自动刷新时提示超时
                if (!isAutoRefreshEnabled(PbQQNewTradeOrderFragment.this)) {
                    PbOptionTradeUtils.sendWTTimeoutMsg();
                }
            }

            @Override
            public void run() {
                if (null != mBaseHandler) {
                    // TimerTask runs on the Timer's own thread, so dismissal is posted to
                    // mBaseHandler and then waits another 500 ms. Dialog work must not run on the
                    // timer thread.
                    mBaseHandler.postDelayed(() -> dismissAndCheckTimeout(), 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000 + cdss * 200);
    }

    /**
     * 更新所有数据
     */
    public void updateAllView() {
        wtsynflash();
        updateKMSLView(countArray);
    }

    public void updateHQView(String keyongNum, boolean isFromSelect, boolean isCCSelect, boolean isHqPush) {
        if (null != stockRecord) {
            // On a quote push, the contract name, checkbox and border view are left alone, so user
            // state is not overwritten on every tick.
            if (!isHqPush) {
                bidPriceText.setText(stockRecord.ContractName);
            }
            if (sjPopWindow != null){
                sjPopWindow.initSelected();
            }
            stockRecord.PriceDecimal = getPriceDecimal();

            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            if (optionRecord != null) {
                // When OptionCP is 0 the checkbox is enabled and shows the saved lock state. Any
                // other value disables it and clears bdLocked. With no option record at all, the
                // checkbox is not touched.
                if (optionRecord.OptionCP == 0) {
                    if (!isHqPush) {
                        autoConfirmCheck.setEnabled(true);
                        autoConfirmCheck.setChecked(bdLocked);
                    }
                    // The border view is shown only when the keyboard layout is not "2key".
                    if (!TextUtils.equals(keyboardType, "2key") && !isHqPush) {
                        beiDuiBorderView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isHqPush) {
                        autoConfirmCheck.setEnabled(false);
                        autoConfirmCheck.setChecked(false);
                        bdLocked = false;
                        beiDuiBorderView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            bidPriceText.setText("点击进入T报选择合约");
            autoConfirmCheck.setEnabled(false);
            autoConfirmCheck.setChecked(false);
            bdLocked = false;
        }

        // Price, volume and FOK are reset only when a contract has just been selected. Otherwise
        // only the price buttons are refreshed.
        if (null != stockRecord && isFromSelect) {
            setInitPriceAndVolume();
            mbFok = false;
            setFokVisible(mbFok);
            // The default volume comes from the preferences and is 1 if none is stored. A
            // selection made from a position uses the available quantity instead, when that
            // preference is on; it is on by default.
            int defaultVol = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            //从持仓选择且设置了带入可用时，以可用数量作为下单数量
            boolean numval = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Trade_Number", true);
            if (isCCSelect && numval) {
                volumeEdit.setText(keyongNum);
            } else {
                volumeEdit.setText(String.valueOf(defaultVol));
            }
        } else {
            updateOrderPriceBtn();
        }
        updateStockPriceViews();
        updateNavigationButtons();
    }

    public void updateKMSLView(int[] nkmsl) {
        updateCountViews(nkmsl);
        updateTotals();
    }

    public void updateOptionData(boolean isPush) {
        currentCodeInfo = PbGlobalData.getInstance().getCurrentCodeinfoForOption();
        // The code info stored for the option is used once and then cleared. Later calls fall back
        // to the current option unless a new one is stored.
        if (currentCodeInfo == null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        } else {
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
        }
        if (currentCodeInfo != null) {
            PbStockRecord optionStock = new PbStockRecord();
            // stockRecord is replaced only when the quote lookup succeeds. On failure the previous
            // record, and any earlier underlying data, stay in place.
            if (PbHQDataManager.getInstance().getHQData(optionStock, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                stockRecord = optionStock;

                PbStockRecord underlyingStock = new PbStockRecord();
                if (stockRecord.OptionRecord != null) {
                    // The underlying is looked up with a group flag of -1. currentStockData stays
                    // as it was if this lookup fails.
                    if (PbHQDataManager.getInstance().getHQData(underlyingStock,
                            stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, -1)) {
                        currentStockData = underlyingStock;
                    }
                }
            }
        }
        // Pushed quotes only refresh the data. The option list, price views, lock state, checkbox
        // and default order code are reset only for a selection the user makes.
        if (!isPush) {
            loadOptionList();
            resetPriceViews();
            delayRefresh(100);
            bdLocked = false;
            autoConfirmCheck.setChecked(false);
            defaultOrderCode = 106;
        }
    }

    /**
     * Updates the order price buttons with prices chosen by the current price mode,
     * adjusted by the configured number of price steps when price adjustment is enabled.
     */
    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            hintTextView.setText("--");
            hintTextW.setText("--");
            mLabelX.setText("--");
            fourthPriceText.setText("--");
            buy2OpenText.setText("--");
            mLowPriceLabel.setText("--");
            askPriceText.setText("--");
            eighthPriceText.setText( "--");
            mBidPriceLabel.setText("--");
            return;
        }
        String price = getPriceByFlag(buySellFlag);
        //下单价格调整幅度展示
        String adjustPrice = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        // Price modes 0 to 2 read quote fields from the record. Any other mode, including -1,
        // shows the single price from getPriceByFlag on every button.
        if (priceModeIndex == 0) {
            String buyPriceVal = PbViewTools.getStringByFieldID(stockRecord, 72);
            String sellPriceVal = PbViewTools.getStringByFieldID(stockRecord, 73);
            if (adjustPriceEnabled) {
                //计算后的最优买价
                String newBuy = PbViewTools.getPriceByStep(sellPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), true, getPriceDecimal());
                //计算后的最优卖价
                String newSell = PbViewTools.getPriceByStep(buyPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), false, getPriceDecimal());
                sellPriceVal = PbViewTools.getProPriceResult(newBuy, priceStep + "", getPriceDecimal());
                buyPriceVal = PbViewTools.getProPriceResult(newSell, priceStep + "", getPriceDecimal());
            }
            hintTextView.setText(sellPriceVal);
            hintTextW.setText(buyPriceVal);
            mLabelX.setText(buyPriceVal);
            fourthPriceText.setText(sellPriceVal);
            buy2OpenText.setText(sellPriceVal);
            mLowPriceLabel.setText(buyPriceVal);
            askPriceText.setText(sellPriceVal);
            eighthPriceText.setText( buyPriceVal);
            if (autoPrice) {
                // When countPositionDirections returns 2 or 3, the auto price label shows "--".
                // Otherwise the label follows bdCodeFlag. If the flag is neither '0' nor '1', the
                // label keeps its old text.
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections() == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    if (bdCodeFlag == '0') {
                        mBidPriceLabel.setText(sellPriceVal);
                    } else if (bdCodeFlag == '1') {
                        mBidPriceLabel.setText(buyPriceVal);
                    }
                }
            } else {
                // With auto price off, an unknown bdCodeFlag shows "--" here rather than keeping
                // the old text.
                if (bdCodeFlag == '0') {
                    mBidPriceLabel.setText(sellPriceVal);
                } else if (bdCodeFlag == '1') {
                    mBidPriceLabel.setText(buyPriceVal);
                } else {
                    mBidPriceLabel.setText("--");
                }
            }
        } else if (priceModeIndex == 1) {
            String buyPriceVal = PbViewTools.getStringByFieldID(stockRecord, 5);
            String sellPriceVal = PbViewTools.getStringByFieldID(stockRecord, 5);
            if (adjustPriceEnabled) {
                //计算后的最优买价
                String newBuy = PbViewTools.getPriceByStep(sellPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), false, getPriceDecimal());
                //计算后的最优卖价
                String newSell = PbViewTools.getPriceByStep(buyPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), true, getPriceDecimal());
                sellPriceVal = PbViewTools.getProPriceResult(newBuy, priceStep + "", getPriceDecimal());
                buyPriceVal = PbViewTools.getProPriceResult(newSell, priceStep + "", getPriceDecimal());
            }
            hintTextView.setText(buyPriceVal);
            hintTextW.setText(sellPriceVal);
            mLabelX.setText(sellPriceVal);
            fourthPriceText.setText(buyPriceVal);
            buy2OpenText.setText(buyPriceVal);
            mLowPriceLabel.setText(sellPriceVal);
            askPriceText.setText(buyPriceVal);
            eighthPriceText.setText( sellPriceVal);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections()  == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    if (bdCodeFlag == '0') {
                        mBidPriceLabel.setText(buyPriceVal);
                    } else if (bdCodeFlag == '1') {
                        mBidPriceLabel.setText(sellPriceVal);
                    }
                }
            } else {
                if (bdCodeFlag == '0') {
                    mBidPriceLabel.setText(buyPriceVal);
                } else if (bdCodeFlag == '1') {
                    mBidPriceLabel.setText(sellPriceVal);
                } else {
                    mBidPriceLabel.setText("--");
                }
            }

        } else if (priceModeIndex == 2) {
            String buyPriceVal = PbViewTools.getStringByFieldID(stockRecord, 72);
            String sellPriceVal = PbViewTools.getStringByFieldID(stockRecord, 73);
            if (adjustPriceEnabled) {
                //计算后的最优买价
                String newBuy = PbViewTools.getPriceByStep(sellPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), false, getPriceDecimal());
                //计算后的最优卖价
                String newSell = PbViewTools.getPriceByStep(buyPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), true, getPriceDecimal());
                sellPriceVal = PbViewTools.getProPriceResult(newBuy, priceStep + "", getPriceDecimal());
                buyPriceVal = PbViewTools.getProPriceResult(newSell, priceStep + "", getPriceDecimal());
            }
            hintTextView.setText(buyPriceVal);
            hintTextW.setText(sellPriceVal);
            mLabelX.setText(sellPriceVal);
            fourthPriceText.setText(buyPriceVal);
            buy2OpenText.setText(buyPriceVal);
            mLowPriceLabel.setText(sellPriceVal);
            askPriceText.setText(buyPriceVal);
            eighthPriceText.setText( sellPriceVal);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections()  == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    if (bdCodeFlag == '0') {
                        mBidPriceLabel.setText(buyPriceVal);
                    } else if (bdCodeFlag == '1') {
                        mBidPriceLabel.setText(sellPriceVal);
                    }
                }
            } else {
                if (bdCodeFlag == '0') {
                    mBidPriceLabel.setText(buyPriceVal);
                } else if (bdCodeFlag == '1') {
                    mBidPriceLabel.setText(sellPriceVal);
                } else {
                    mBidPriceLabel.setText("--");
                }
            }

        } else {
            // An empty price is shown as "--" so the buttons are never blank.
            if (price.isEmpty()) {
                price = "--";
            }
            hintTextView.setText(price);
            hintTextW.setText(price);
            mLabelX.setText(price);
            fourthPriceText.setText(price);
            buy2OpenText.setText(price);
            mLowPriceLabel.setText(price);
            askPriceText.setText(price);
            eighthPriceText.setText( price);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections()  == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    mBidPriceLabel.setText(price);
                }
            } else {
                mBidPriceLabel.setText(price);
            }
        }
        //价格模式不在 -1~2 之内且价格框非空时为市价，否则为限价
        if (priceModeIndex != 0 && priceModeIndex != 1 && priceModeIndex != 2 && priceModeIndex != -1 && !TextUtils.isEmpty(priceEdit.getText())) {
            // mOrderType is marked as market only when the mode is outside -1 to 2 and the price
            // box has text. In every other case it is limit, and the market popup selection goes
            // back to its first entry.
            mOrderType = mActivity.getResources().getString(R.string.IDS_QQ_ShiJia);
        } else {
            mOrderType = mActivity.getResources().getString(R.string.IDS_QQ_XianzJia);
            if (null != sjPopWindow) {
                sjPopWindow.setCurrentSelected(0);
            }
        }
    }

    public void updateTradeOrderOptionData(String keyongNum, boolean isCCSelect) {
        updateOptionData(false);
        updateHQView(keyongNum, true, isCCSelect, false);
    }

    /**
     * 增量查询
     */
    public void wtIncreQuery() {
        JSONObject tmpObj = new JSONObject();
        tmpObj.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(tmpObj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    /**
     * 全量查询
     */
    public void wtsynflash() {
        // Task id 18 replaces any full query still waiting with the same id, and runs after 400
        // ms. Rapid calls therefore collapse into a single sync.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(18, () -> {
            PbJYDataManager.getInstance().wtSynFlash();
            PbLog.d("调用全量查询", " wtsynflash");
        }, 400));
    }

    private void clearPendingState() {}

    public void requestRefresh(boolean isShowToast, int responseCode, long ServerMoney) {
        handleWtResponse(isShowToast, responseCode, ServerMoney);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 文本输入框Watcher类。
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView emptyHintText;

        public TradeTextWatcher(EditText editText, TextView emptyHintText) {
            this.editText = editText;
            this.emptyHintText = emptyHintText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The caret is moved to the end on every change, so typing always appends. When the
            // field becomes empty, the linked hint text is cleared too.
            int lengthStr = editText.getText().length();
            editText.setSelection(lengthStr);
            if (lengthStr == 0) {
                if (null != emptyHintText) {
                    emptyHintText.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }
}
