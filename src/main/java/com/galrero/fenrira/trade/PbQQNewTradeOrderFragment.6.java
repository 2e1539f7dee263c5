package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * QQ新报单页
 */
public class PbQQNewTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener,
        ReferenceHandlerInterface,
        PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {


    private static final int DEFAULT_PRICE_DECIMAL = 4;

    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;

    private static final int ORDER_MODE_THREE = 3;
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
    private View mDividerView;
    private boolean isBatchRequesting = true;
    public ArrayList<Integer> mWTRequestCodeArray;


    private char bdSideFlag;
    private char bdCodeFlag;
    private String contractCode;
    private float priceStep = 0.0001F;
    private float counterBzjRatio;


    private String batchCdText;
    private boolean autoPrice = true;
    private boolean bdLocked = false;
    private EditText priceEdit;
    private EditText volumeEdit;


    private TextView mLowPriceLabel;

    private PbAutoScaleTextView bidPriceText, lastPriceText;


    private TextView
            eighthPriceText, downMinText, limitDownText,
            availableFundValue, frozenValue, buyCountView,
            marginText, positionText, hintText;

    private PbAutoScaleTextView changeView;
    private TextView mBidPriceLabel;

    private TextView frozenLabel;

    private PbAutoScaleTextView askPriceText;

    private View firstOrderButton, secondOrderButton, thirdOrderButton,
            fourthOrderButton, fifthOrderButton, sixthOrderButton,
            seventhOrderButton, eighthOrderButton, ninthOrderButton;

    private char kpbzFlag;

    private char buySellFlag;
    private int defaultPageId, accountIndex;

    public ArrayList<Integer> batchRequestIds = new ArrayList<>();
    private PbQQAlertDialog mAlertDialog;

    private PbOptionRequestUtils requestUtils;

    private String menuStyle = "3key";
    private boolean useDeadLogic = false;
    private int[] flagOrder = {1, 3, 2, 4};

    private boolean autoRefreshEnabled = true;
    private String hqPushType = "2";

    private View bottomBar, mNextButton;
    private PbQQGaiJiaView gaiJiaView;

    private int[] requestCodes;

    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(JSONObject jsonObject, String price, int priceMode) {
        }
    };

    private void applyButtonBackground() {
        firstOrderButton.setBackground(createButtonBackground2());
        secondOrderButton.setBackground(createPriceButtonBackground());
        thirdOrderButton.setBackground(createButtonBackground());
        fourthOrderButton.setBackground(createPriceButtonBackground2());
        fifthOrderButton.setBackground(createButtonBackground2());
        sixthOrderButton.setBackground(createPriceButtonBackground());
        seventhOrderButton.setBackground(createButtonBackground2());
        eighthOrderButton.setBackground(createButtonBackground());
        ninthOrderButton.setBackground(createKakaButtonBackground());
    }

    private void updateOrderStates() {
        if (stockRecord == null) return;

        // Switching to a different contract resets auto pricing, the side flag and the contract
        // code before holdings are scanned.
        if (!isCurrentRecord()) {
            autoPrice = true;
            bdSideFlag = 'V';
            contractCode = "";
        }

        JSONArray holdStockArray = (JSONArray) getHoldStockOriginal().get("data");
        if (holdStockArray == null) {
            return;
        }


        for (int i = 0; i < holdStockArray.size(); i++) {
            JSONObject ccObj = (JSONObject) holdStockArray.get(i);
            if (!TextUtils.equals(ccObj.getAsString("135"), "0")) {
                String marketCode = ccObj.getAsString("54");
                String stockCode = ccObj.getAsString("63");
                StringBuffer hqStockCode = new StringBuffer();
                short marketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqStockCode, null);
                String hqCode = hqStockCode.toString();
                PbHQRecord record = stockRecord.HQRecord;
                // A holding matches the shown contract only by market id and a case-insensitive
                // code. While autoPrice is on, a holding also needs a holdable volume above zero.
                if (record != null && record.MarketID == marketId && record.ContractID.equalsIgnoreCase(hqCode)
                        && (!autoPrice || PbSTD.StringToInt(getHoldableVolume(ccObj)) > 0)) {
                    float netPosition = PbSTD.StringToValue(ccObj.getAsString("112"));
                    float bdSym = PbSTD.StringToValue(ccObj.getAsString("125"));
                    // The cover-code flag is changed only when the position's cover marker (field
                    // "125" equal to 1) matches the current bdLocked state; otherwise the previous
                    // bdCodeFlag is kept, though the buttons are still refreshed.
                    if ((bdSym == 1.0f) == bdLocked) {
                        if (netPosition == 0.0f) {
                            bdCodeFlag = '1';
                        } else {
                            bdCodeFlag = '0';
                        }
                    }

                    updateBdButtons();
                }
            }
        }
    }

    private StateListDrawable createButtonBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable normalDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_2", "c_6_2");
        ShapeDrawable disabledDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return stateListDrawable;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void refreshOptionPrices() {
        // The margin ratio and tick size go back to their defaults (0 and 0.0001) before the
        // lookup, so a contract that cannot be traded keeps the defaults.
        counterBzjRatio = 0f;
        priceStep = 0.0001f;

        if (stockRecord == null) return;

        String optionMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;

        ArrayList<PbTradeDataItem> optionTradeDataList = tradeData.getCanTradeOptionList();
        if (optionTradeDataList != null && optionTradeDataList.size() > 0) {
            for (PbTradeDataItem item : optionTradeDataList) {
                if (item.hqCode.equalsIgnoreCase(stockRecord.ContractID)
                        && item.tradeMarket.equalsIgnoreCase(optionMarketCode)) {
                    counterBzjRatio = PbSTD.StringToValue(item.strDWBZJ);
                    priceStep = PbSTD.StringToValue(item.strMinPrice);

                    // "%%.%df" builds a format string. For example, 4 decimals give "%.4f", so a
                    // step of 0.0001 is shown as "0.0001".
                    String priceFormat = String.format("%%.%df", getPriceDecimal());

                    downMinText.setText(String.format(priceFormat, priceStep));
                    limitDownText.setText(String.format(priceFormat, priceStep));
                    break;
                }
            }
        }
    }

    private JSONObject holdStockJson;

    private TextView[] mTabLabels;

    private void showClearConfirmDialog(final int clearType) {
        // The dialog is reused: an open one is dismissed and cleared instead of being built again.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        } else {
            mAlertDialog = new PbQQAlertDialog(getActivity()).builder();
        }
        mAlertDialog.clear();

        String dialogMessage = "您将清空所有持仓，确定要这么操作吗？";
        if (clearType == 1) {
            dialogMessage = "您将清空持仓里的所有权利仓，确定要这么操作吗？";
        } else if (clearType == 2) {
            dialogMessage = "您将清空持仓里的所有义务仓(包含备兑)，确定要这么操作吗？";
        }
        mAlertDialog.setTitle("清仓确认")
                .setMsg(dialogMessage)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearPositionsForFragment(PbQQNewTradeOrderFragment.this, clearType);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void onWtRequestReturn(boolean isLastRequest, int requestNo, long result) {
        // Proceeds only once every split order has been answered (mWTRequestCodeArray is empty)
        // and this response is flagged as the last one; any other response is treated as a reply
        // to a price-change order from gaiJiaView.
        if (mWTRequestCodeArray.size() == 0 && isLastRequest) {
            PbLog.d("CDLOG", " cd request return. nReqNO:" + requestNo);
            // This repeats the outer emptiness check, so it holds whenever the outer branch is
            // taken.
            if (mWTRequestCodeArray.size() == 0) {
                autoRefreshEnabled = true;
                ToastUtils.showToast("委托已发送");
                dissmissProgress();
                // A negative result skips the follow-up refresh, but the toast and progress
                // dismissal above still happen.
                if (result >= 0L) {
                    if ("1".equals(hqPushType)) {
                        wtIncreQuery();
                    } else if ("2".equals(hqPushType)) {
                        // With push type "2", the all-data callback is posted 600 ms later instead
                        // of querying at once.
                        mBaseHandler.postDelayed(() -> onDataAllReturnDelayed(), 600L);
                    }
                }
            }
        } else {
            PbQQGaiJiaView view = gaiJiaView;
            // onWtResponse fires once, for the response that removes the last pending code; a code
            // that is not in the list removes nothing and triggers nothing.
            if (view != null && view.getGaiJiaWtRequestcodeArr().remove(Integer.valueOf(requestNo))
                    && gaiJiaView.getGaiJiaWtRequestcodeArr().size() <= 0) {
                gaiJiaView.onWtResponse();
            }
        }
    }

    public static void refreshOrderState(PbQQNewTradeOrderFragment activity) {
        activity.sendOrder();
    }

    private void submitPositionOrder(JSONObject ccObj) {
        // The returned count is discarded, so this read has no effect on the order.
        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);
        PbTradeReconnectManager reconnectManager = PbTradeReconnectManager.getInstance();
        boolean isStandby = reconnectManager.wtPrehandleTradeConnected(false);
        if (!isStandby) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        float averageCost = PbSTD.StringToValue(ccObj.getAsString("112"));
        String hqMarketCode = ccObj.getAsString("54");
        String stockCode = ccObj.getAsString("63");
        // A zero field "112" gives side '1' and any other value gives '0'. The char is kept in an
        // int and cast back to char where it is used.
        int defaultFlag = averageCost == 0 ? '1' : '0';
        String orderVolume = ccObj.getAsString("137");
        float bdSym = PbSTD.StringToValue(ccObj.getAsString("125"));

        int marketID = PbTradeData.GetHQMarketFromTradeMarket(hqMarketCode, stockCode);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, stockCode, 0);
        String flagKey = hqMarketCode + stockCode;
        int defaultFlag2 = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQingCangMode_QQ", 0);
        String clearPrice = getAdjustedPrice(defaultFlag2, stockRecord, (char) defaultFlag, flagKey);
        String pcj = "";
        // Field "112" is parsed a second time here, and it gives the same test as averageCost ==
        // 0.
        boolean averageCostZero = (PbSTD.StringToValue(ccObj.getAsString("112")) == 0);
        if (averageCostZero) {
            pcj = ccObj.getAsString("136");
            // Re-formats the average price to the quote's decimal places. For example, with
            // PriceDecimal 4 the format is "%.4f", so 0.12 becomes "0.1200". A PriceDecimal of 0
            // leaves the raw string unchanged.
            if (stockRecord.PriceDecimal != 0) {
                pcj = String.format(String.format("%%.%df", stockRecord.PriceDecimal), PbSTD.StringToValue(pcj));
            }
        }

        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = orderVolume;
        tradeInfo.wtPrice = clearPrice;
        tradeInfo.BDFlag = (bdSym == 1.0f) ? 1 : 0;
        tradeInfo.KPBZ = '1';
        tradeInfo.MMLB = (char) defaultFlag;
        tradeInfo.sjType = '0';
        tradeInfo.averagePrice = pcj;

        sendSplitOrder(ccObj, tradeInfo);
    }


    public static PbQQGaiJiaView getGaiJiaView(PbQQNewTradeOrderFragment fragment) {
        return fragment.gaiJiaView;
    }

    public static void showCheckDialogForFragment(PbQQNewTradeOrderFragment fragment, ProfitCheckManager.PbTradeInfo tradeInfo, String tips) {
        fragment.showCheckDialog(tradeInfo, tips);
    }

    private void clearPositions(int clearType) {
        JSONArray selectedPositions = new JSONArray();
        JSONArray totalMarketData = (JSONArray) getHoldStockOriginal().get("data");
        if (totalMarketData == null) return;

        for (int i = 0; i < totalMarketData.size(); i++) {
            JSONObject ccObj = (JSONObject) totalMarketData.get(i);
            // Rows whose field "135" or "137" is "0" are never cleared.
            if (TextUtils.equals(ccObj.getAsString("135"), "0") ||
                    TextUtils.equals(ccObj.getAsString("137"), "0")) continue;

            float netPosition = PbSTD.StringToValue(ccObj.getAsString("112"));
            // 1 selects positions with field "112" equal to zero, 2 selects nonzero ones, and any
            // other value selects all. This matches the dialog texts in showClearConfirmDialog.
            if (clearType == 1) {
                if (netPosition == 0) { // 权利仓
                    selectedPositions.add(ccObj);
                }
            } else if (clearType == 2) {
                if (netPosition != 0) { // 义务仓
                    selectedPositions.add(ccObj);
                }
            } else {
                selectedPositions.add(ccObj);
            }
        }

        // Positions are collected first and submitted afterwards, so the order requests never
        // interleave with the scan of the holdings array.
        for (int i = 0; i < selectedPositions.size(); i++) {
            JSONObject ccObj = (JSONObject) selectedPositions.get(i);
            submitPositionOrder(ccObj);
        }
    }

    /**
     * The delay argument is not used; the query runs through task slot 241 at a fixed 500 ms, and
     * only when a price has been typed and a contract is set.
     */
    private void delayRefresh(final long delay) {
        if (priceEdit.getText().length() > 0) {
            if (stockRecord != null && !stockRecord.ContractID.isEmpty()) {
                PbOptionRequestUtils.postTaskAtInterval(241, () -> requestKmslForCurrent(), 500, false);
            }
        }
    }


    public static void showClearDialogForFragment(PbQQNewTradeOrderFragment activity, int clearType) {
        activity.showClearConfirmDialog(clearType);
    }


    public static void handleTypeClear(PbQQNewTradeOrderFragment fragment, int type) {
        fragment.scheduleRefresh(type);
    }

    public static void clearPositionsForFragment(PbQQNewTradeOrderFragment fragment, int clearType) {
        fragment.clearPositions(clearType);
    }

    private void submitCdRequests(ArrayList<Integer> requestCodes, int totalVolume, int cdVolume, PbTradeLocalRecord wtData) {
        // The split requests run on the single worker thread, so batches are sent one at a time
        // and never from the UI thread.
        isBatchRequesting = true;
        workerThread.execute(() -> sendSplitOrders(totalVolume, cdVolume, wtData, requestCodes));
    }

    private void handleCancelResponse(boolean isLastBatch) {
        Activity mActivity = this.mActivity;
        if (mActivity != null) {
            // The progress view is hidden on the UI thread because this response may arrive on
            // another thread.
            mActivity.runOnUiThread(() -> hideProgressOnUi());
        }
        // Auto refresh is switched back on only when no cancel request ids remain and this is the
        // last batch; the refresh query below runs on every response.
        if (batchRequestIds.size() == 0 && isLastBatch) {
            autoRefreshEnabled = true;
            PbLog.d("撤单全部响应...");
        }
        if ("2".equals(hqPushType)) {
            wtsynflash();
        } else if ("1".equals(hqPushType)) {
            wtIncreQuery();
        }
    }

    private PbTradeLocalRecord buildTradeLocalRecord(JSONObject orderRecord) {
        PbTradeLocalRecord wtData = new PbTradeLocalRecord();

        String market = orderRecord.getAsString("54");


        orderRecord.getAsString("65");
        String code = orderRecord.getAsString("63");
        wtData.mStockCode = code;
        wtData.mMarketCode = market;

        StringBuffer sbMarket = new StringBuffer();
        StringBuffer stockCode = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtData.mMarketCode, wtData.mStockCode, sbMarket, stockCode);
        String contractName = stockCode.toString();
        // Uses the code written into stockCode when it is non-empty, and otherwise falls back to
        // the name at "64", or an empty string.
        if (!contractName.isEmpty()) {
            wtData.mStockMC = contractName;
        } else {
            String mc = orderRecord.getAsString("64");
            wtData.mStockMC = TextUtils.isEmpty(mc) ? "" : mc;
        }

        wtData.mWTBH = orderRecord.getAsString("65");
        wtData.mWTSHJ = orderRecord.getAsString("160");
        wtData.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(wtData.mMarketCode, "");
        wtData.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtData.mMarketCode);
        wtData.mXDXW = orderRecord.getAsString("162");
        wtData.mWTZT = orderRecord.getAsString("156");
        wtData.mWTZTMC = orderRecord.getAsString("157");
        wtData.mBiaodiCode = orderRecord.getAsString("121");
        wtData.mBiaodiMC = orderRecord.getAsString("122");
        wtData.mWTPrice = String.valueOf(OptionStockUtils.getPrice(orderRecord));
        wtData.mKZZD = orderRecord.getAsString("44");
        String strBBM = orderRecord.getAsString("130");
        String strBCD = orderRecord.getAsString("113");
        // Order volume is the number at "130" minus the number at "113". A null or empty field
        // counts as 0. For example, "10" and "3" give 7.
        int wtsl = (strBBM != null ? (int) PbSTD.StringToValue((strBBM.length() == 0) ? "0" : strBBM) : 0)
                - (strBCD != null ? (int) PbSTD.StringToValue((strBCD.length() == 0) ? "0" : strBCD) : 0);
        wtData.mWTSL = String.valueOf(wtsl);
        return wtData;
    }

    private void subscribeHqRecords(ArrayList<PbStockRecord> stockData) {
        PbOptionRequestUtils requestUtils = this.requestUtils;
        if (requestUtils != null) {
            requestUtils.hqSubscribe(stockData, 1);
        }
    }

    private void hideProgressOnUi() {
        dissmissProgress();
    }

    private void sendSplitOrder(JSONObject ccObj, ProfitCheckManager.PbTradeInfo wtInfo) {
        String marketCode = ccObj.getAsString("54");
        String stockCode = ccObj.getAsString("63");
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        int cdq = PbOptionTradeUtils.getCdNum(wtInfo.sjType);
        int wtsl = PbSTD.StringToInt(wtInfo.wtVolume);
        // The order is split only when a positive split size from getCdNum is smaller than the
        // volume. For example, cdq 100 and wtsl 350 give multiple 3 for the progress display.
        // Otherwise a single Request_WT is sent with the whole volume.
        if (cdq > 0 && cdq < wtsl) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // The shared pending-code list is cleared before a new batch, so codes from an earlier
            // batch are dropped.
            mWTRequestCodeArray.clear();

            PbTradeLocalRecord wtData = new PbTradeLocalRecord();
            wtData.mMarketCode = marketCode;
            wtData.mStockCode = stockCode;
            wtData.mMMLB = wtInfo.MMLB;
            wtData.mKPBZ = wtInfo.KPBZ;
            wtData.mWTPrice = wtInfo.wtPrice;
            wtData.mGDZH = gdzh;
            wtData.mXWH = xwh;
            wtData.mBDFlag = wtInfo.BDFlag;
            wtData.mSJType = wtInfo.sjType;
            int multiple = wtsl / cdq;
            showProgress(multiple, false);
            submitCdRequests(mWTRequestCodeArray, wtsl, cdq, wtData);
        } else {
            int nRequestID = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, defaultPageId,
                    marketCode, stockCode, wtInfo.MMLB, wtInfo.KPBZ, wtInfo.wtVolume, wtInfo.wtPrice,
                    gdzh, xwh, wtInfo.BDFlag,
                    wtInfo.sjType, "");
            // A single order records its request code in slot 5 of requestCodes, so that array
            // must be allocated with at least six entries before an order is sent.
            requestCodes[5] = nRequestID;
            showProgress(0, false);

        }
    }


    /**
     * stockRecord must be non-null here, because it is dereferenced without a check.
     */
    private void sendOrder() {
        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);

        int orderType = bdLocked ? 1 : 0;
        // Same splitting rule as sendSplitOrder, but it uses the volume typed in volumeEdit and
        // the price held in batchCdText.
        int cdq = PbOptionTradeUtils.getCdNum(getSjType());
        int wtsl = PbSTD.StringToInt(volumeEdit.getText().toString());
        if (cdq > 0 && cdq < wtsl) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            PbTradeLocalRecord wtData = new PbTradeLocalRecord();
            wtData.mMarketCode = marketCode;
            wtData.mStockCode = stockRecord.ContractID;
            wtData.mMMLB = buySellFlag;
            wtData.mKPBZ = kpbzFlag;
            wtData.mWTPrice = batchCdText;
            wtData.mGDZH = gdzh;
            wtData.mXWH = xwh;
            wtData.mBDFlag = orderType;
            wtData.mSJType = getSjType();
            int multiple = wtsl / cdq;
            showProgress(multiple, false);
            submitCdRequests(mWTRequestCodeArray, wtsl, cdq, wtData);
        } else {
            int nRequestID = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, defaultPageId,
                    marketCode, stockRecord.ContractID, buySellFlag, kpbzFlag, (volumeEdit.getText().toString()), batchCdText,
                    gdzh, xwh, orderType, getSjType(), "");
            requestCodes[5] = nRequestID;
            showProgress(0, false);
        }
    }

}
