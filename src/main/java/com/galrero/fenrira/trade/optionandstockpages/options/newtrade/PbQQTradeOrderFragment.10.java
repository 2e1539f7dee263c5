/*
 * Drives an option order-entry screen: it shows the selected contract, steps price and quantity
 * from button taps, sends orders (splitting large ones into several requests) and handles the
 * asynchronous trade replies. onCurrentSelectOptionChanged loads a quote snapshot into
 * currentStockRecord and currentOptionInfo, refreshes the views and passes the change on to the
 * page shown by tradeViewPager. onDataAllReturn sorts each reply by its what code and matches
 * requestID against ids kept in requestCodes, mWTRequestCodeArray, batchRequestIds and
 * drwtRequestId, so those ids must be stored when the requests go out. Profit-check replies end in
 * onCheckFinished, which opens the dialog chosen earlier through checkAction.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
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
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    public View mView;

    public boolean autoFillPrice = true;

    public PbCodeInfo currentOptionInfo = null;
    public PbStockRecord currentStockRecord = null;

    public boolean bdMode = false;

    public PbQQCodePriceKeyBoard priceKeyBoard;

    /**
     * Step used by the price plus and minus buttons through PbViewTools.getPriceByStep, together
     * with getPriceDecimal for formatting.
     */
    public float priceStep = 0.0001F;
    /**
     * Amount added or removed by the quantity buttons; the minus button clamps the result at 0.
     */
    public int amountStep = 1;

    public ArrayList<PbCodeInfo> codeInfoList;

    public int[] countOrderPrimary = {1, 2, 3, 4};

    public int decimalDigits = 2;

    /**
     * Ids of cancel requests; a reply with what 6022 removes its id, and whether it was found is
     * passed to handleCancelAllResponse.
     */
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();

    public PbQqSJPopWindow popWindow;
    public TextView buyCountView, contractNameView2, mOrderTypeText, holdCountView, askPriceView;
    public PbAutoScaleTextView contractNameView;
    public ImageView buyArrowView, mIconImageB;

    public EditText priceEdit, amountEdit;

    // 左右切换合约
    public View countPanelView2;
    public View mSwitchButton;
    public int mViewSwitcherIndex = 0;

    public View orderPanelView;

    /**
     * Holds four slots that are read by updateKMSLView; replies fill slot 0 (for requestCodes[6])
     * and slot 2 (for requestCodes[8]), and clearPrices zeroes all four. It is not allocated here,
     * so it must be set before those replies arrive.
     */
    public int[] kmslArray;

    public CheckBox autoCloseCheckBox;
    public CheckBox bdCheckBox;

    public Timer refreshTimer2 = null;
    /**
     * The arrow buttons compare this with 0 and with the last index of codeInfoList to decide
     * whether switchAdjacentOption may run.
     */
    public int mPendingCount = 0;

    public TextView holdingCostText, holdingVolumeText;

    public PbQQGaiJiaView gaiJiaView;
    public PbAlertOrderDialog orderDialog;
    /**
     * Request ids of the current split order, created lazily and cleared by requestOrder; each
     * reply with what 6021 removes its own id.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    /**
     * Slots 5, 6, 8, 10, 11 and 12 are read by onDataAllReturn to tell replies apart; requestOrder
     * writes slot 5 for an unsplit order.
     */
    public int[] requestCodes;
    public int accountIndex;
    public int mKjfsIndex;

    /**
     * Order buttons 1–4 turn a tab id from mTabIdCache into a code here by index tabId - 1; for
     * example, tab id 3 gives 102.
     */
    public int[] mOrderButtonCodes = {100, 101, 102, 103};
    /**
     * Stays null until assigned elsewhere, and the four order buttons read it, so it must be
     * filled before they can be clicked.
     */
    public int[] mTabIdCache = null;

    public int[] mTabStateArray = new int[4];

    public String keyboardMode = "3key";

    /**
     * -1 means the price box holds a typed price; any other value, or chaoYiEnabled, makes the
     * price buttons start from getQuickPrice instead of the text.
     */
    public int defaultPriceModeIndex = -1;

    public TextView holdingDirectionView;
    /**
     * Set to '0' or '1' and read by the close button to pick order code 109 or 1010; any other
     * value sends nothing.
     */
    public char holdingDirection;
    public char closeMode;

    public boolean chaoYiEnabled = false;

    public boolean isProgressFirstShow = true;

    /**
     * "1" runs wtIncreQuery right after an order reply; "2" schedules onWtSyncFlash 600 ms later;
     * any other value does neither.
     */
    public String increQueryFlag = "2";

    public boolean batchRunning = true;
    public int cancelableCount = -1;
    /**
     * checkTradeCode and checkAction are read by onCheckFinished after the profit check: action 0
     * opens the order confirmation for checkTradeCode, 1 the close-position dialog, 2 the
     * reverse-order dialog.
     */
    public int checkTradeCode = 100;
    public int checkAction = 0;
    /**
     * Only a what 6019 reply carrying this id closes the progress dialog.
     */
    public int drwtRequestId;
    public String cachedPriceString;
    public String selectedPriceText;
    public PbOptionTradeViewPager tradeViewPager;
    public char decimalFormatFlag;
    public PbOptionRequestUtils requestUtils;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            if (currentOption.ContractID != null && !currentOption.ContractID.isEmpty()) {
                mViewSwitcherIndex = 0;
                return;
            }
        }

        mViewSwitcherIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    /**
     * 设置金额开关
     */
    public final void setupMoneyShowCheckBox() {
        int moneyShowConfig = PbGlobalData.getInstance().getOptionInfoConfig();
        if (moneyShowConfig!=-1) {
            autoCloseCheckBox = (CheckBox) mView.findViewById(R.id.pb_trade_order_cb);
            autoCloseCheckBox.setVisibility(View.VISIBLE);
            int moneyShow = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "pref_key_option_money_show", -1);
            //如果配置了
            if (-1 !=moneyShow) {
                autoCloseCheckBox.setChecked(moneyShow == 1  ? true : false);
            } else {
                autoCloseCheckBox.setChecked(moneyShowConfig==1  ? true : false);
            }
            togglePriceMask(moneyShow == 1 ? true : false);
            // The listener is attached after setChecked, so setting the initial state does not
            // call onMoneyShowChanged.
            autoCloseCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PbQQTradeOrderFragment.this.onMoneyShowChanged(buttonView, isChecked));
        }
    }

    // 委托数量超过单笔拆单数量时，拆成多笔批量委托
    public final void requestOrder(JSONObject orderInfo, ProfitCheckManager.PbTradeInfo tradeInfo) {
        String marketCode = orderInfo.getAsString("54");
        String stockCode = orderInfo.getAsString("63");
        // The market code also picks the GDZH and XWH sent with each request.
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        int cdNum = PbOptionTradeUtils.getCdNum(tradeInfo.sjType);
        int volume = PbSTD.StringToInt(tradeInfo.wtVolume);
        // Splitting happens only when cdNum is positive and smaller than the volume. For example,
        // with cdNum 10 and volume 35, showProgress gets 35 / 10 = 3 and requestBatchOrders gets
        // 35 and 10. When cdNum is 0 or the volume is no larger than it, one Request_WT is sent.
        if (cdNum > 0 && cdNum < volume) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Clearing first keeps ids from an earlier batch from being matched to the new one.
            mWTRequestCodeArray.clear();
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = marketCode;
            record.mStockCode = stockCode;
            record.mMMLB = tradeInfo.MMLB;
            record.mKPBZ = tradeInfo.KPBZ;
            record.mWTPrice = tradeInfo.wtPrice;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            record.mBDFlag = tradeInfo.BDFlag;
            record.mSJType = tradeInfo.sjType;
            showProgress(volume / cdNum, false);
            requestBatchOrders(mWTRequestCodeArray, volume, cdNum, record);
        } else {
            // Storing the id in slot 5 lets onDataAllReturn spot this reply and show the
            // order-number toast.
            requestCodes[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, accountIndex, mKjfsIndex, marketCode, stockCode, tradeInfo.MMLB, tradeInfo.KPBZ,
                            tradeInfo.wtVolume, tradeInfo.wtPrice, gdzh, xwh, tradeInfo.BDFlag, tradeInfo.sjType, "");
            showProgress(0, false);
        }
    }

    /**
     * Ignores a null payload, then branches on what: 6012 refreshes money info, 6044 updates open
     * quantities, 6021 handles order replies (single ones first, then batch ones), 6019 refreshes
     * funds and orders, 6022 handles cancels and 9012 handles the profit check.
     */
    @Override
    public void onDataAllReturn(int page, int requestID, int what,
                                long lErrCode, int iReqInt, JSONObject pbJsonObject) {
        if (null == pbJsonObject) {
            return;
        }

        if (what == 6012) {
            refreshMoneyInfo();
        } else if (what == 6044) {

            JSONArray items = (JSONArray) pbJsonObject.get("data");

            if (null != items) {
                int count = items.size();
                if (count > 0) {
                    JSONObject jsonObject = (JSONObject) items.get(0);
                    // An empty data array does not change kmslArray; it calls refreshOrderCounts
                    // instead.
                    if (requestCodes[6] == requestID) {
                        kmslArray[0] = jsonObject.getAsNumber("250").intValue(); //可开数量
                    } else if (requestCodes[8] == requestID) {
                        kmslArray[2] = jsonObject.getAsNumber("250").intValue();
                    }
                    updateKMSLView(kmslArray);
                } else {
                    refreshOrderCounts();
                }
            }
        } else {
            // Single-order replies match slots 5, 10 or 11. The return at the end keeps the batch
            // branch below from handling the same reply again.
            if (what == 6021 && (requestCodes[5] == requestID
                    || requestCodes[10] == requestID
                    || requestCodes[11] == requestID)) {
                isProgressFirstShow = true;
                dissmissProgress();
                // A negative error code shows the message in field "2" and skips both the order
                // sync and the toast.
                if (lErrCode < 0) {
                    String strMsg = pbJsonObject.getAsString("2");
                    showMessage(strMsg);
                    return;
                }
                JSONArray items = (JSONArray) pbJsonObject.get("data");
                if ("1".equals(increQueryFlag)) {//增量查询
                    wtIncreQuery();
                } else if ("2".equals(increQueryFlag)) {
                    // Task id 23 calls onWtSyncFlash 600 ms later.
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, ()->PbQQTradeOrderFragment.this.onWtSyncFlash(), 600));
                }
                // The order number comes from field "65" of the first item; if data is missing,
                // the toast still appears with a blank number.
                String strWahtudd = "";
                if (items != null && items.size() > 0) {
                    JSONObject jsonObject = (JSONObject) items.get(0);
                    if (jsonObject != null) {
                        strWahtudd = jsonObject.getAsString("65");
                    }
                }

                String strMessage = String.format("委托编号：%s",
                        strWahtudd);

                Toast.makeText(mActivity, strMessage,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (what == 6021) {
                //判断是不是批量委托里面的req,如果是,移除
                boolean findReqNoRemove = mWTRequestCodeArray != null && mWTRequestCodeArray.remove(Integer.valueOf(requestID)); //移除req 并返回状态
                // The delayed task is told whether the reply belonged to the current batch, and
                // receives the error code.
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, new PendingOrderTask(this,findReqNoRemove,requestID,lErrCode), 600));
                if (lErrCode < 0) {
                    String strMsg = pbJsonObject.getAsString("2");
                    if (strMsg == null || strMsg.isEmpty()) {
                        strMsg = "委托失败";
                    }
                    isProgressFirstShow = true;
                    // A failed batch reply clears batchRunning and closes the progress dialog.
                    batchRunning = false;
                    dissmissProgress();
                    showMessage(strMsg);
                }
            } else if (what == 6019) {
                isProgressFirstShow = true;
                // Every 6019 reply refreshes funds and the order list, but only the drwtRequestId
                // reply closes progress.
                if (requestID == drwtRequestId) {
                    dissmissProgress();
                }
                requestFunds();
                wtsynflash();
                PbLog.d("CDLOG"," drwt return. reqNo:" + requestID);
            } else if (what == 6022) {
                if(requestID == requestCodes[12]){
                    dissmissProgress();
                }
                // Boxed for the same reason as above; the found flag is passed to
                // handleCancelAllResponse 1000 ms later.
                boolean findAndRemove = batchRequestIds.remove(Integer.valueOf(requestID));
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(15, ()->PbQQTradeOrderFragment.this.handleCancelAllResponse(findAndRemove), 1000,false));
                String strMsg = pbJsonObject.getAsString("2");
                if (lErrCode < 0) {
                    // When the reply matches gaiJiaView's cancel request, that view is told:
                    // onCheDanResponse(true) on failure, setWaitForCDState(true) on success.
                    if (gaiJiaView != null && requestID == gaiJiaView.getChedanRequestCode()) {
                        gaiJiaView.onCheDanResponse(true);
                    }
                    ToastUtils.showToast(strMsg);
                } else {
                    if (gaiJiaView != null && requestID == gaiJiaView.getChedanRequestCode()) {
                        gaiJiaView.setWaitForCDState(true);
                    }
                    ToastUtils.showToast("撤单请求已发送成功");
                }
            } else if (what == 9012) {
                dissmissProgress();
                JSONArray items = (JSONArray) pbJsonObject.get("data");
                if (items!=null && items.size()>0) {
                    JSONObject obj = (JSONObject) items.get(0);
                    // If field "480" is 1, a dialog warns that the trade will not cover its cost.
                    // Confirming continues through onCheckFinished, while cancelling does nothing,
                    // so the order is dropped. Any other value, or empty data, goes straight on.
                    int rsv480 = obj.getAsNumber("480").intValue();
                    if (rsv480==1) {
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        PbAlertDialog dialog = new PbAlertDialog(activity);
                        dialog.builder().setMsg("该笔交易将无法覆盖交易成本，确定下单吗？").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onCheckFinished();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        onCheckFinished();
                    }
                } else {
                    onCheckFinished();
                }
            }
        }
    }

   /**
    * Closes the progress dialog, then opens the dialog chosen by checkAction; any checkAction
    * other than 0, 1 or 2 opens nothing.
    */
   @Override
   public void onCheckFinished() {
        dissmissProgress();
        if (checkAction == 0) {
            showOrderConfirmDialog(checkTradeCode);
        } else if (checkAction == 1) {
            showClosePositionDialog();
        } else if (checkAction == 2) {
            showReverseOrderDialog();
        }
    }

    // 清空可开数量，并把显示重置为 ----
    public final void clearPrices(){
        // kmslArray may be null here, but the four text views must already be bound.
        if (kmslArray != null) {
            kmslArray[0] = 0;
            kmslArray[1] = 0;
            kmslArray[2] = 0;
            kmslArray[3] = 0;
        }
        holdingVolumeText.setText("----");
        holdingCostText.setText("----");
        buyCountView.setText("----");
        mOrderTypeText.setText("----");
    }

    /**
     * Reads a fresh snapshot through getData. If optionInfo is null or there is no snapshot, the
     * screen switches to its no-quote state and returns. In that case currentOptionInfo, the
     * global option and onCurrentOptionChanged are left untouched. Otherwise the record becomes
     * current and is published globally.
     */
    public void onCurrentSelectOptionChanged(PbCodeInfo optionInfo, boolean init) {
        PbStockRecord stockRecord = new PbStockRecord();

        // 若当前合约无快照，则切换到无HQ状态
        if (optionInfo == null
                || !PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, optionInfo.MarketID, optionInfo.ContractID, false)) {
            contractNameView.setText("点击进入T报选择合约");
            refreshPriceViews();
            refreshMoneyInfo2();
            refreshOrderCounts2();
            if (popWindow != null) {
                popWindow.initSelected();
            }
            updateDealedPriceDisplay();
            setInitPriceAndVolume();
            clearPrices();
            bdCheckBox.setEnabled(false);
            bdCheckBox.setChecked(false);
            bdMode = false;
            return;
        }
        currentStockRecord = stockRecord;
        currentOptionInfo = optionInfo;
        PbGlobalData.getInstance().setCurrentOption(currentOptionInfo);
        contractNameView.setText(currentStockRecord.ContractName);
        refreshPriceViews();
        refreshMoneyInfo2();
        refreshOrderCounts2();
        if (popWindow != null) {
            popWindow.initSelected();
        }
        updateDealedPriceDisplay();
        // On init the price and volume are reset; otherwise only the price button is updated, so a
        // typed price is kept.
        if (init){
            setInitPriceAndVolume();
        }else{
            updateOrderPriceBtn();
        }
        clearPrices();
        refreshOrderPriceDelayed(-1);

        // The checkbox is used only when OptionCP is 0. It is disabled while closeMode is 'b', the
        // keyboard is "3key" and bdMode is already on. For any other OptionCP it is cleared and
        // bdMode is switched off.
        if (currentStockRecord.OptionRecord != null) {
            if (currentStockRecord.OptionRecord.OptionCP == 0) {
                if (closeMode == 'b' && TextUtils.equals(keyboardMode, "3key") && bdMode) {
                    bdCheckBox.setEnabled(false);
                } else {
                    bdCheckBox.setEnabled(true);
                }
                bdCheckBox.setChecked(bdMode);
            } else {
                bdCheckBox.setEnabled(false);
                bdCheckBox.setChecked(false);
                bdMode = false;
            }
        }
        onCurrentOptionChanged();
    }

    @Override
    public void onCurrentOptionChanged() {
        if(tradeViewPager != null){
            currentOptionInfo = PbGlobalData.getInstance().getCurrentOption();
            Fragment currentFragment = tradeViewPager.getCurrentHandler();
            if (currentFragment instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge){
                ((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge)currentFragment).onCurrentOptionChanged();
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.refreshSJType(currentStockRecord);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The left arrow switches only when mPendingCount is above 0; otherwise it disables the
        // left controls. The right arrow switches only while mPendingCount is below
        // codeInfoList.size() - 1.
        if (id == R.id.left_back_relativelayout) { // 左箭头快速切换
            if(mPendingCount <= 0) {
                countPanelView2.setEnabled(false);
                countPanelView2.setClickable(false);
                buyArrowView.setEnabled(false);
            } else {
                countPanelView2.setEnabled(true);
                countPanelView2.setClickable(true);
                mSwitchButton.setEnabled(true);
                mSwitchButton.setClickable(true);
                buyArrowView.setEnabled(true);
                mIconImageB.setEnabled(true);
                switchAdjacentOption(true);
            }
        } else if(id == R.id.right_next_relativelayout){ // 右箭头
            if (mPendingCount >= (codeInfoList.size() -1)) {
                mSwitchButton.setEnabled(false);
                mSwitchButton.setClickable(false);
                mIconImageB.setEnabled(false);
            } else {
                countPanelView2.setEnabled(true);
                countPanelView2.setClickable(true);
                mSwitchButton.setEnabled(true);
                mSwitchButton.setClickable(true);
                buyArrowView.setEnabled(true);
                mIconImageB.setEnabled(true);
                switchAdjacentOption(false);
            }
        } else if(id == R.id.qq_jy_option_choose) { // 选择合约
            Intent intent = new Intent();
            PbUICommand command = new PbUICommand(802207, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if(id == R.id.pb_jy_qq_price_type) {
            showClearPositionDialog();
        } else if(id == R.id.pb_qq_trade_qc_tv) {
            // The cancel dialog gets the number of entries in the current DRWT_CD_ORIGNAL_DATA.
            showCancelOrderDialog(100015, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA().size());
        }
        // 价格减一档
        else if(id == R.id.qq_reduceprice){
            if (currentStockRecord == null) {
                return;
            }

            String priceStr = "0";
            // When in quick-price mode, the step starts from getQuickPrice, and an empty result
            // stops with a toast; otherwise it starts from the typed text.
            if (defaultPriceModeIndex != -1 || chaoYiEnabled) {
                priceStr = getQuickPrice('0', false);
                if (priceStr.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                priceStr = priceEdit.getText().toString();
            }

            String tempPrice = PbViewTools.getPriceByStep(priceStr, priceStep, false, getPriceDecimal());
            priceEdit.setText(tempPrice);
            // Resetting the mode to -1 makes the next tap step from the edited text instead of a
            // quick price.
            defaultPriceModeIndex = -1;
            setOrderModeIndex(-1);

            updateOrderPriceBtn();
            refreshOrderPriceDelayed(100);
        }
        // 价格加一档
        else if(id == R.id.qq_addprice){
            if (currentStockRecord == null) {
                return;
            }

            String priceStr = "0";
            if (defaultPriceModeIndex != -1 || chaoYiEnabled) {
                priceStr = getQuickPrice('1', true);
                if (priceStr.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                priceStr = priceEdit.getText().toString();
            }
            String tempPrice = PbViewTools.getPriceByStep(priceStr, priceStep, true, getPriceDecimal());
            priceEdit.setText(tempPrice);
            defaultPriceModeIndex = -1;
            setOrderModeIndex(-1);
            updateOrderPriceBtn();
            refreshOrderPriceDelayed(100);
        }
        // 数量减
        else if(id ==R.id.qq_reduceamount){
            if (currentStockRecord == null) {
                return;
            }
            String countStr = amountEdit.getText().toString();
            if (countStr.length() > 0) {
                int temp = 0;

                try {
                    // Falls back to Double and truncates, so "3.7" becomes 3.
                    temp = Integer.parseInt(countStr);
                } catch (Exception e) {
                    temp = (int) Double.parseDouble(countStr);
                }

                if (temp < 0) { // 小于0，则置为0
                    amountEdit.setText("0");
                    return;
                }

                // Clamps at 0: with step 1, 1 becomes 0 and 0 stays 0.
                countStr = String.valueOf(temp - amountStep >= 0 ? temp
                        - amountStep : 0);
                amountEdit.setText(countStr);
            }
        }
        // 数量加
        else if(id ==R.id.qq_addamount){
            if (currentStockRecord == null) {
                return;
            }

            String countStr = amountEdit.getText().toString();
            if (countStr.length() > 0) {
                int temp = 0;

                try {
                    temp = Integer.parseInt(countStr);
                } catch (Exception e) {
                    temp = (int) Double.parseDouble(countStr);
                }

                // Adds the step only while temp is below Integer.MAX_VALUE - amountStep; otherwise
                // the box resets to 0. For example, with step 1, MAX_VALUE - 1 becomes 0.
                countStr = String
                        .valueOf(Integer.MAX_VALUE - amountStep > temp ? temp
                                + amountStep : 0);
                amountEdit.setText(countStr);
            }
        }  else if (id == R.id.qq_order_1) {
            requestWTClick(mOrderButtonCodes[mTabIdCache[0] - 1]);
        } else if (id == R.id.qq_order_2) {
            requestWTClick(mOrderButtonCodes[mTabIdCache[1] - 1]);
        } else if (id == R.id.qq_order_3) {
            requestWTClick(mOrderButtonCodes[mTabIdCache[2] - 1]);
        } else if (id == R.id.qq_order_4) {
            requestWTClick(mOrderButtonCodes[mTabIdCache[3] - 1]);
        } else if (id == R.id.order_buy_2open) {
            requestWTClick(104);
        } else if (id == R.id.order_sell_2ping) {
            requestWTClick(105);
        } else if (id == R.id.order_buy_3open) {
            requestWTClick(107);
        } else if (id == R.id.order_sell_3open) {
            requestWTClick(108);
        } else if (id == R.id.order_3ping) {
            if(currentStockRecord == null ) {
                return;
            }
            // A holding count of "--" means no position has been chosen, so a message is shown and
            // no order is sent.
            if(TextUtils.equals("--",holdCountView.getText().toString())) {
                showMessage("请在持仓中选择合约后平仓");
            } else {
                if(holdingDirection == '0') {
                    requestWTClick(109);
                }else if (holdingDirection == '1') {
                    requestWTClick(1010);
                }
            }
        }
    }

    /**
     * Passes the records to requestUtils.hqSubscribe with argument 1; when requestUtils is not
     * set, nothing happens.
     */
    public final void subscribeHq(ArrayList<PbStockRecord> pbStockRecords) {
        if (requestUtils!=null){
            requestUtils.hqSubscribe(pbStockRecords,1);
        }
    }
}
