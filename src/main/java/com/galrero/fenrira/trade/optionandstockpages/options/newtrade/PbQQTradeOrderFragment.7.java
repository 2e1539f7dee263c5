/*
 * Holds the option order screen's state and turns a selected position into pending trade records.
 * getPriceText and getQuickPrice pick an order price string from the current quote record, the
 * price edit box, or a step-adjusted quote, depending on defaultPriceModeIndex and chaoYiEnabled.
 * submitCloseOrder and submitSingleOrder first check the trade connection, then fill
 * mTradeRecord_PC (and, on the close path, mTradeRecord_KC) from a position JSON object and a
 * freshly fetched quote. They then pass a ProfitCheckManager trade info to startPriceCheck2, with
 * checkAction marking which path started it. The other methods expose the shared records through
 * the bridge interface, build a themed drawable, show a position detail dialog and keep the
 * cancellable-order tab title current.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PackagePbPositionDetail;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbRingUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbQQContractDetailInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * All fields are public and mutable and are shared by every method here; the bridge getters below
 * return these same record instances directly rather than copies.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    // ==================== UI Components ====================
    public PbOptionTradeViewPager tradeViewPager;
    public PbMyOverScrollFrame overScrollFrame;

    public View pricePanelView;
    public View countPanelView;
    public View actionView;
    public View firstModeOpenButton;
    public View counterPriceButton;
    public View bestPriceButton;
    public View batchView;
    public View closeBtn;
    public View bdBtn;
    public View batchBtn;
    public View btnPriceEnable;

    public View dividerView;
    public EditText priceEdit;
    public TextView[] fundLabels;
    public TextView cancelOrderView;
    public TextView contractNameView2;

    public PbQQGaiJiaView gaiJiaView;
    public PbQQJYDetailAlertDialog detailAlertDialog;

    // ==================== Data Storage ====================
    public PbCodeInfo currentOptionInfo = null;
    /**
     * The price methods read this record; while it is null, getPriceText and getQuickPrice both
     * return an empty string.
     */
    public PbStockRecord currentStockRecord = null;          // 当前操作的合约
    public PbStockRecord checkedRecord = null;
    public PbStockRecord backStockRecord = null;
    public PbStockRecord frontStockRecord = null;

    /**
     * Starts at -1 so that the first count passed to updateCancelableCount, even 0, differs and
     * updates the tab title.
     */
    public int cancelableCount = -1;
    public int accountIndex;
    public boolean mbFok = false;
    // ==================== State Management ====================
    public boolean bdMode = false;
    /**
     * submitCloseOrder resets this to 106 unless bdMode is on and the code is already 102.
     */
    public int defaultPriceCode = 106;
    /**
     * Value -1 means no quote-based mode is selected, so the price comes from priceEdit unless
     * chaoYiEnabled is set; 0 to 4 pick quote fields, and 5 to 7 and 15 to 19 map to order type
     * letters in getOrderTypeChar.
     */
    public int defaultPriceModeIndex = -1;
    /**
     * Passed as the step size to PbViewTools.getPriceByStep whenever chaoYiEnabled is set.
     */
    public float priceStep = 0.0001F;      // 最小报价单位
    public float dealedTotalValue;
    /**
     * When true, the price methods run the quote value through getPriceByStep instead of returning
     * it as is, and they ignore priceEdit.
     */
    public boolean chaoYiEnabled = false;
    /**
     * Set to 2 by submitCloseOrder and 1 by submitSingleOrder just before startPriceCheck2, so the
     * value tells the two entry points apart.
     */
    public int checkAction = 0;

    // ==================== Trade records ====================
    public PbTradeLocalRecord mTradeRecord_KC;  // 开仓
    public PbTradeLocalRecord mTradeRecord_PC;  // 平仓
    public char decimalFormatFlag;

    public String cachedPriceString;

    public Timer refreshTimer2 = null;

    public PbOverScrollViewHelper overScrollHelper;

    public char buySellFlag;

    public ArrayList<Integer> mRequestCodes = new ArrayList<>();

    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onConfirm(JSONObject data, String price, int weituoSL) {

        }

        @Override
        public void onCancel() {

        }
    };


    // 获取报价框的报价
    public final String getPriceText(char buySellFlag){
        // The result depends on two switches. If a mode index is set and chaoYiEnabled is off, a
        // quote field is returned raw. If chaoYiEnabled is on, the field is step-adjusted. If
        // neither holds (index -1, chaoYiEnabled off), the text typed in priceEdit is used.
        PbStockRecord stockRecord = currentStockRecord;
        String wtPrice = "";
        if (null == stockRecord){
            return wtPrice;
        }
        // Modes 0 and 2 mirror each other: with buySellFlag '1', mode 0 reads field 72 and mode 2
        // reads field 73, and any other flag swaps them. Modes 1, 3 and 4 read a single field
        // whatever the side.
        if (defaultPriceModeIndex != -1 && !chaoYiEnabled) {
            switch (defaultPriceModeIndex){
                case 0:
                    if (buySellFlag == '1'){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }else {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                case 1:
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    if (buySellFlag == '1'){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }else {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    break;
                case 3:
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    // Any index outside 0 to 4 returns the localized IDS_QQ_ShiJia label instead
                    // of a number.
                    wtPrice = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
                    break;
            }
        } else {
            // Only modes 0, 1 and 2 are handled here; with chaoYiEnabled on and any other index,
            // wtPrice stays "" and is returned empty.
            if (chaoYiEnabled){
                if(defaultPriceModeIndex == 0){
                    if (buySellFlag == '1'){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        // A missing quote (null, empty or "----") returns "----" at once, so
                        // getPriceByStep never receives a non-numeric string.
                        if (null == wtPrice || wtPrice.isEmpty() || wtPrice.equalsIgnoreCase("----")){
                            return "----";
                        }
                        // Side '1' passes false as the direction argument to getPriceByStep and
                        // every other side passes true, with priceStep and getPriceDecimal() as
                        // the other inputs.
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, false, getPriceDecimal());
                    }else {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (null == wtPrice || wtPrice.isEmpty() || wtPrice.equalsIgnoreCase("----")){
                            return "----";
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, true, getPriceDecimal());
                    }
                } else if (defaultPriceModeIndex == 1){
                    if (buySellFlag == '1'){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (null == wtPrice || wtPrice.isEmpty() || wtPrice.equalsIgnoreCase("----")){
                            return "----";
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, false, getPriceDecimal());
                    }else {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                        if (null == wtPrice || wtPrice.isEmpty() || wtPrice.equalsIgnoreCase("----")){
                            return "----";
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, true, getPriceDecimal());
                    }
                } else if (defaultPriceModeIndex == 2){
                    if (buySellFlag == '1'){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (null == wtPrice || wtPrice.isEmpty() || wtPrice.equalsIgnoreCase("----")){
                            return "----";
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, false, getPriceDecimal());
                    }else {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (null == wtPrice || wtPrice.isEmpty() || wtPrice.equalsIgnoreCase("----")){
                            return "----";
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, true, getPriceDecimal());
                    }
                }
            } else {
                // Reached only when defaultPriceModeIndex is -1 and chaoYiEnabled is off, so the
                // user's typed price is used unchanged.
                wtPrice = priceEdit.getText().toString();
            }
        }
        return wtPrice;

    }

    /**
     * Prepares a close order in mTradeRecord_PC and a matching open order in mTradeRecord_KC for
     * the same contract, quantity and side. It then starts the profit check with the close record
     * only. A null holdings object still runs the connection check and the button reset.
     */
    public final void submitCloseOrder(JSONObject holdingsListInfo) {
        // When the trade channel is down, a "channel disconnected, try again later" toast is shown
        // and nothing is changed, not even the button states.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unless bdMode is on with code 102, the price code is reset to 106, all order buttons are
        // re-enabled and the order counts are refreshed before the records are built.
        if (!bdMode || defaultPriceCode != 102) {
            defaultPriceCode = 106;

            actionView.setEnabled(true);
            firstModeOpenButton.setEnabled(true);
            counterPriceButton.setEnabled(true);
            bestPriceButton.setEnabled(true);
            batchView.setEnabled(true);
            closeBtn.setEnabled(true);
            bdBtn.setEnabled(true);
            batchBtn.setEnabled(true);
            btnPriceEnable.setEnabled(true);
            refreshOrderCounts();

        }

        if (holdingsListInfo != null) {

            mTradeRecord_PC.clear();
            mTradeRecord_KC.clear();

            String buySell = "0";
            char cBS = '0';
            boolean isLong = false;
            // The first character of key "125" sets the close record's BDFlag: '1' gives 1, while
            // any other character, or an empty value read as '0', gives 0.
            buySell = holdingsListInfo.k("125");
            cBS = TextUtils.isEmpty(buySell) ? '0' : buySell.charAt(0);
            isLong = cBS == '1';
            if (isLong) {
                mTradeRecord_PC.mBDFlag = 1;
            } else {
                mTradeRecord_PC.mBDFlag = 0;
            }


            String contractName = holdingsListInfo.k("64");
            String stock58Code = holdingsListInfo.k("63");
            String code58Market = holdingsListInfo.k("54");
            // Both records get the same quantity, so the open order mirrors the size of the
            // position being closed.
            String number = getCloseableQuantity(holdingsListInfo);
            // 获取行情数据
            String hqStockCode = holdingsListInfo.k("63");
            String hqMarket = holdingsListInfo.k("54");

            mTradeRecord_KC.mMarketCode = code58Market;
            mTradeRecord_PC.mMarketCode = code58Market;
            mTradeRecord_KC.mStockCode = stock58Code;
            mTradeRecord_PC.mStockCode = stock58Code;

            //MMLB
            if (holdingsListInfo.k("112").charAt(0) == '0') {
                mTradeRecord_PC.mMMLB = '1';
            } else {
                mTradeRecord_PC.mMMLB = '0';
            }
            if (mTradeRecord_PC.mMMLB == '0') {
                mTradeRecord_KC.mMMLB = '0';
            } else if (mTradeRecord_PC.mMMLB == '1') {
                mTradeRecord_KC.mMMLB = '1';
            }

            String gdzh = "";
            String xwh = "";

            // The trade market and code are mapped to a quote market ID, and a fresh PbStockRecord
            // is filled from the option quote cache, so pricing uses this contract's quote rather
            // than currentStockRecord.
            int hqMarketID = PbTradeData.GetHQMarketFromTradeMarket(hqMarket, hqStockCode);
            // 报单方式
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarketID, hqStockCode, false);
            // The price mode comes from the "DefaultKJFSMode_QQ" setting, defaulting to 0.
            // submitSingleOrder reads "DefaultQuanPingMode_QQ" instead.
            int defaultWTKJFS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QQ", 0);
            boolean isBuy = false;
            // Both prices come from the same mode and quote with isBuy false; they differ only if
            // the two mMMLB values differ, which the copy above prevents.
            String wtPriceBD = getQuickPriceTextByMode(defaultWTKJFS, stockRecord, mTradeRecord_PC.mMMLB, isBuy);
            String wtPriceKC = getQuickPriceTextByMode(defaultWTKJFS, stockRecord, mTradeRecord_KC.mMMLB, isBuy);

            mTradeRecord_PC.mWTPrice = wtPriceBD;
            mTradeRecord_KC.mWTPrice = wtPriceKC;
            mTradeRecord_PC.mWTSL = number;
            mTradeRecord_KC.mWTSL = number;

            // 开平标志  1：平仓  0： 开仓
            mTradeRecord_PC.mKPBZ = '1';
            mTradeRecord_KC.mKPBZ = '0';

            // The holder account and seat number are both looked up by the position's trade market
            // and written identically into both records.
            gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(hqMarket, "");
            xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(hqMarket);
            mTradeRecord_PC.mGDZH = gdzh;
            mTradeRecord_PC.mXWH = xwh;
            mTradeRecord_PC.mSJType = '0';
            mTradeRecord_PC.contractName = contractName;

            mTradeRecord_KC.mGDZH = gdzh;
            mTradeRecord_KC.mXWH = xwh;
            mTradeRecord_KC.mSJType = '0';
            mTradeRecord_KC.contractName = contractName;

            // The trade info is built only from the close record; the open record is just left
            // filled in mTradeRecord_KC.
            ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
            tradeInfo.wtVolume = mTradeRecord_PC.mWTSL;
            // averagePrice comes from getFormattedOrderPrice(), not from the position, while
            // wtPrice is the quick price chosen above.
            tradeInfo.averagePrice = getFormattedOrderPrice();
            tradeInfo.wtPrice = mTradeRecord_PC.mWTPrice;
            tradeInfo.BDFlag = mTradeRecord_PC.mBDFlag;
            tradeInfo.KPBZ = mTradeRecord_PC.mKPBZ;
            tradeInfo.MMLB = mTradeRecord_PC.mMMLB;
            tradeInfo.sjType = mTradeRecord_PC.mSJType;
            checkAction = 2;
            startPriceCheck2(tradeInfo);
        }
    }

    // 获取报价框的报价
    public final String getQuickPrice(char MMLB, Boolean chengbenjia){
        // Works like getPriceText but takes no buy/sell flag: chengbenjia picks the field order
        // instead, and an empty primary field falls back to the other field. In this method the
        // default case and any mode outside 0 to 2 under chaoYiEnabled return "".
        PbStockRecord stockRecord = currentStockRecord;
        String wtPrice = "";
        if (null == stockRecord){
            return wtPrice;
        }

        // The MMLB parameter is not read; only the mode index, chaoYiEnabled and chengbenjia steer
        // the result.
        if (defaultPriceModeIndex != -1 && !chaoYiEnabled) {
            switch (defaultPriceModeIndex){
                case 0:
                case 2:
                    wtPrice = priceEdit.getText().toString();
                    // With chengbenjia true, field 73 is tried first and 72 is the fallback; when
                    // false, the order flips. For example, if field 72 is empty and chengbenjia is
                    // false, field 73 is returned.
                    if (chengbenjia){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (wtPrice.isEmpty()) {
                            wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                    }else {
                        wtPrice =  PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (wtPrice.isEmpty()) {
                            wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                    }
                    break;
                case 1:
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                    // Mode 1 falls back to field 73 when field 5 is empty; modes 3 and 4 have no
                    // fallback and may return an empty string.
                    if (wtPrice.isEmpty()) {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                case 3:
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    break;
            }
        } else {
            if (chaoYiEnabled){
                // Under chaoYiEnabled the fallback value is then step-adjusted, with chengbenjia
                // passed straight through as the direction argument of getPriceByStep.
                if(defaultPriceModeIndex == 0 || defaultPriceModeIndex == 2){
                    if (chengbenjia){
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (wtPrice.isEmpty()) {
                            wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, true, getPriceDecimal());
                    }else {
                        wtPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (wtPrice.isEmpty()) {
                            wtPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, false, getPriceDecimal());
                    }
                } else if (defaultPriceModeIndex == 1){
                    // This fallback reads currentStockRecord directly, which is the same object as
                    // stockRecord at this point.
                    wtPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (wtPrice.isEmpty()) {
                        wtPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    }
                    if (chengbenjia){
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, true, getPriceDecimal());
                    }else {
                        wtPrice = PbViewTools.getPriceByStep(wtPrice, priceStep, false, getPriceDecimal());
                    }
                }
            } else {
                // Reached when the mode index is -1 and chaoYiEnabled is off, so the typed price
                // is returned unchanged.
                wtPrice = priceEdit.getText().toString();
            }
        }
        return wtPrice;

    }

    /**
     * Prepares only a close order in mTradeRecord_PC from one position and starts the profit check
     * with checkAction 1. Unlike submitCloseOrder, it returns at once on null input and never
     * touches the button states or mTradeRecord_KC.
     */
    public final void submitSingleOrder(JSONObject holderData){
        if (null == holderData) {
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (holderData != null) {
            String info_optionNameForTrading = PbDataTools.getOptionNameForTrade(holderData);
            String hqStockCode = holderData.k("63");
            // The closeable quantity becomes the order size, so the whole closeable amount is
            // closed.
            String number = getCloseableQuantity(holderData);

            mTradeRecord_PC.clear();
            String code58 = holderData.k("63");
            String code58Market = holderData.k("54");
            mTradeRecord_PC.mMarketCode = code58Market;
            mTradeRecord_PC.mStockCode = code58;

            //MMLB
            if (holderData.k("112").charAt(0) == '0') {
                // BDFlag is set only when key "112" does not start with '0'. On the other branch
                // it keeps whatever mTradeRecord_PC.clear() left.
                mTradeRecord_PC.mMMLB = '1';
            } else {
                mTradeRecord_PC.mMMLB = '0';
                String buySell = holderData.k("125");
                char cBS = TextUtils.isEmpty(buySell) ? '0' : buySell.charAt(0);
                boolean isLong = cBS == '1';
                if (isLong) {
                    mTradeRecord_PC.mBDFlag = 1;
                } else {
                    mTradeRecord_PC.mBDFlag = 0;
                }

            }

            int hqMarketID = PbTradeData.GetHQMarketFromTradeMarket(code58Market, code58);
            // 报单方式
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarketID, hqStockCode, false);
            // The price mode comes from the "DefaultQuanPingMode_QQ" setting, defaulting to 0, and
            // isBuy is true here, unlike the false used in submitCloseOrder.
            int defaultWTKJFS = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0);
            boolean isBuy = true;
            String wtPrice = getQuickPriceTextByMode(defaultWTKJFS, stockRecord, mTradeRecord_PC.mMMLB, isBuy);
            // 先设置报价
            mTradeRecord_PC.mWTPrice = wtPrice;

            // The quantity is stored as the string returned by getCloseableQuantity, without
            // parsing or a range check.
            mTradeRecord_PC.mWTSL = number;
            // 开平标志  1：平仓  0： 开仓
            mTradeRecord_PC.mKPBZ = '1';

            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(code58Market, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(code58Market);
            mTradeRecord_PC.mGDZH = gdzh;
            mTradeRecord_PC.mXWH = xwh;
            mTradeRecord_PC.mSJType = '0';
            mTradeRecord_PC.contractName = info_optionNameForTrading;

            ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
            tradeInfo.wtVolume = mTradeRecord_PC.mWTSL;
            tradeInfo.averagePrice = getFormattedOrderPrice();
            tradeInfo.wtPrice = mTradeRecord_PC.mWTPrice;
            tradeInfo.BDFlag = mTradeRecord_PC.mBDFlag;
            tradeInfo.KPBZ = mTradeRecord_PC.mKPBZ;
            tradeInfo.MMLB = mTradeRecord_PC.mMMLB;
            tradeInfo.sjType = mTradeRecord_PC.mSJType;
            // Marks this check as started by the single-close path before startPriceCheck2 runs.
            checkAction = 1;
            startPriceCheck2(tradeInfo);
        }
    }

    // Maps the selected price mode to its order type flag
    public final char getOrderTypeChar() {
        // Each special mode index maps to its own letter and is checked before mbFok, so a special
        // mode wins over FOK. For example, index 16 with mbFok true returns 't'. Only when no
        // special index matches does FOK give 'q', otherwise '0'.
        if (defaultPriceModeIndex == 5) {
            return 'o';

        } else if (defaultPriceModeIndex == 6) {
            return 'p';

        } else if (defaultPriceModeIndex == 7) {
            return 'r';

        } else if (defaultPriceModeIndex == 15) {
            return 's';

        } else if (defaultPriceModeIndex == 16) {
            return 't';

        } else if (defaultPriceModeIndex == 17) {
            return 'u';

        } else if (defaultPriceModeIndex == 18) {
            return 'v';

        } else if (defaultPriceModeIndex == 19) {
            return 'w';

        } else if (mbFok) {
            return 'q';

        } else {
            return '0';

        }
    }

    @Override
    public Handler getBaseHandler() {
        return mBaseHandler;
    }

    @Override
    public PbCodeInfo getCurrentOptionCodeInfo() {
        return currentOptionInfo;
    }

    /**
     * Returns the option's quote record; the "stock" getter below returns checkedRecord, a
     * separate field.
     */
    @Override
    public PbStockRecord getCurrentOptiondata() {
        return currentStockRecord;
    }

    @Override
    public PbStockRecord getCurrentStockdata() {
        return checkedRecord;
    }

    /**
     * backStockRecord serves as the previous option and frontStockRecord as the next; both are
     * null until something assigns them.
     */
    @Override
    public PbStockRecord getPreOptionData() {
        return backStockRecord;
    }

    @Override
    public PbStockRecord getNextOptionData() {
        return frontStockRecord;
    }

    /**
     * Builds a new drawable on each call, using theme color "c_29_4" for the enabled state and
     * "c_4_18" for the disabled state.
     */
    public final StateListDrawable getRoundRectShape2() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable stateEnabled = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4", "c_29_4");
        ShapeDrawable stateDisabled = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");

        // The two state sets are exact opposites, so one of the two shapes always matches whatever
        // the view's enabled flag is.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, stateEnabled);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, stateDisabled);
        return stateListDrawable;
    }

    /**
     * Shows a modal dialog titled "position details" for one holding, with the position name as
     * its header. It checks the trade connection first and returns quietly on null input.
     */
    public final void showPositionDetailDialog(JSONObject holderData) {
        if (null == holderData) {
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (holderData != null) {
            List<PbQQContractDetailInfo> contractListInfos = new ArrayList<>();

            PbRingUtils.getLocalRingList(getActivity());
            // Each locally stored position detail entry becomes one row, built by pairing it with
            // holderData. A null or empty list still opens the dialog with no rows.
            ArrayList<PackagePbPositionDetail> positiondetailList = PbJSUtils.getLocalOpsitionDetailList(getActivity());

            if (null != positiondetailList && positiondetailList.size() != 0) {
                for (int i = 0; i < positiondetailList.size(); i++) {
                    PbQQContractDetailInfo detailInfo = createContractDetailInfo(holderData, positiondetailList.get(i));
                    contractListInfos.add(detailInfo);
                }
            }
            // The dialog is kept in detailAlertDialog, replacing any earlier instance; touching
            // outside does not close it, and its confirm button adds no action of its own.
            detailAlertDialog = new PbQQJYDetailAlertDialog(getActivity()).builder();
            detailAlertDialog.setCanceledOnTouchOutside(false)
                    .setTitle("持仓详情")
                    .setData(PbDataTools.getOptionNameForTrade(holderData))
                    .setAdapter(contractListInfos)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }


    }

    /**
     * Updates the title only when the pager exists and the count has changed. If the pager is
     * null, the stored count is left as is, so a later call still updates the title.
     */
    public final void updateCancelableCount(int count) {
        if (tradeViewPager != null && cancelableCount != count) {
            cancelableCount = count;
            // Writes into the shared TITLES table in place. For example, a count of 3 sets the
            // second tab title to "可撤(3)" before the pager is told to redraw its titles.
            TITLES[1][0] = "可撤(" + cancelableCount + ")";
            tradeViewPager.updateTitle(this, TITLES);
        }

    }

    /**
     * Creates the helper lazily on first use and returns the same instance after that.
     */
    public PbOverScrollViewHelper getOverScrollHelper() {
        if (overScrollHelper == null) overScrollHelper = new PbOverScrollViewHelper();
        return overScrollHelper;
    }

    /**
     * Returns the views in a fixed order: count panel, overscroll frame, price panel, then
     * divider.
     */
    public View[] getOverScrollListViewAssociateViews() {
        return new View[]{countPanelView, overScrollFrame, pricePanelView, dividerView};
    }


}
