/*
 * Builds and sends option orders, cancellations and account queries for a trade-order screen, and
 * keeps the price-mode widgets in step with them. requestWTClick reads the amount field, maps the
 * clicked order type to buySellFlag and decimalFormatFlag, builds a trade info, and then either
 * shows a price-limit warning dialog or goes straight to startPriceCheck2. requestWTFromInput and
 * requestWTWithFlag send one Request_WT, or hand the order to startBatchWorkerRequest when the
 * amount exceeds the split size for the order type. Returned request ids are kept in fixed
 * requestCodes slots and in two id lists. setPriceEditContent sets decimalDigits,
 * defaultPriceModeIndex and lastContractId, and requestWTClick later reads lastContractId to
 * decide whether the limit-price check applies.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeBaseFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    public static final int DEFAULT_DECIMAL_DIGITS = 4;
    public TextView mOptionLabelA;
    public TextView buy3openLabel;
    public char tradeFlag;
    /**
     * Id returned by the most recent Request_DRWT call made in requestDRWT.
     */
    public int drwtRequestId;
    public TextView[] fundLabels;
    public PbQqSJPopWindow popWindow;
    // 代码持仓栏  数据展示栏
    public PbOptionTradeDataStusBar statusBar;
    public PbOptionRequestUtils requestUtils;
    public TextView buyAddNumView;
    public TextView mCancelText;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public EditText priceEdit;
    public EditText amountEdit;
    public View mCloseButton;
    /**
     * Compared in hasOrderWithCode with a key rebuilt from each holding row; when it is empty,
     * that check returns false.
     */
    public String contractKey;
    public View addPriceView;
    /**
     * Holds a price-type label, not a contract id: setPriceEditContent sets it to either the
     * IDS_QQ_XianzJia or the IDS_QQ_ShiJia string, and requestWTClick runs the limit-price warning
     * only for the former.
     */
    public String lastContractId;
    // 买卖类别
    public char buySellFlag;
    /**
     * Sent as the KPBZ value of orders and trade infos; requestWTClick sets it to '0' or '1'
     * together with buySellFlag.
     */
    public char decimalFormatFlag;
    /**
     * Price text from getPriceText(buySellFlag), set in requestWTClick and reused unchanged by
     * requestWTFromInput.
     */
    public String orderPrice;
    public float priceValue;
    public CheckBox bdCheckBox;
    public int accountIndex;
    public View actionView;
    public int mKjfsIndex;
    public PbOptionTradeViewPager tradeViewPager;
    public View bestPriceButton;
    public View firstModeOpenButton;
    public View counterPriceButton;
    /**
     * Request-id slots written here are 5 (order from input), 6 and 8 (the two Request_KMSL
     * calls), 10 and 11 (single orders from requestWTWithFlag) and 12 (cancel), so the array must
     * hold at least 13 entries.
     */
    public int[] requestCodes;
    public View batchView;
    /**
     * Ids for split orders sent by requestWTWithFlag when isWtRequest is false; each new split
     * clears the list first.
     */
    public ArrayList<Integer> mKJFSRequestCodeArray;
    /**
     * Ids for split orders from requestWTFromInput and from requestWTWithFlag when isWtRequest is
     * true.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    public View closeBtn;
    public View bdBtn;
    public View batchBtn;
    public View btnPriceEnable;
    public TextView infoTextView;
    public PbCodeInfo currentOptionInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord checkedRecord = null;
    public boolean mbFok = false;
    /**
     * When true, orders carry bdFlag 1 and requestKMSL skips the slot-6 query.
     */
    public boolean bdMode = false;
    /**
     * Set to 3 for MarketID 1021 or 1091 and to 2 otherwise; a value of 3 makes
     * setPriceEditContent use the SZ label and mode tables.
     */
    public int decimalDigits = 2;
    public Timer refreshTimer = null;
    public Timer countdownTimer = null;
    public Timer refreshTimer2 = null;
    public PbStockRecord backStockRecord = null;
    public PbStockRecord frontStockRecord = null;
    // 缺省价格单
    public int defaultPriceCode = 106;
    /**
     * Set to -1 when no mode matches; modes 0 to 2 count as limit-style in setPriceEditContent and
     * turn on the chaoYi key in setOrderModeIndex.
     */
    public int defaultPriceModeIndex = -1;
    // 默认超一档是否打勾
    public boolean chaoYiEnabled = false;
    public String increQueryFlag = "2";
    /**
     * Order type passed to the latest requestWTClick call; it starts at 100.
     */
    public int checkTradeCode = 100;
    public int checkAction = 0;

    /**
     * 是否持有当前选中的合约
     * @return
     */
    public final boolean hasOrderWithCode() {
        // Only holding rows whose field "135" is not "0" are compared. A null record, an empty
        // contractKey or a missing "data" array all return false before the scan starts.
        if (currentStockRecord == null || TextUtils.isEmpty(contractKey)) {
            return false;
        }

        JSONArray jsonArray = (JSONArray) getHoldStockJson().get("data");
        if (jsonArray == null) {
            return false;
        }

        for (int i = 0; i < jsonArray.size(); ++i) {
            JSONObject won = (JSONObject) jsonArray.get(i);
            String tradeType = won.getAsString("135");
            if (TextUtils.equals(tradeType, "0")) {
                continue;
            }
            // 处理code
            String tradeMarket = won.getAsString("54");
            String tradeCode = won.getAsString("63");

            StringBuffer hqCode = new StringBuffer();
            // The conversion writes the quote code into hqCode. If it returns 0 or leaves the
            // buffer empty, the raw trade code from field "63" is used instead.
            short result = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
            String finalCode = hqCode.toString();
            if (result == 0 || finalCode.isEmpty()) {
                finalCode = tradeCode;
            }
            String his_expDate = won.getAsString("112");
            String his_strikePrice = won.getAsString("125");
            if (his_expDate == null) {
                his_expDate = "";
            }

            if (his_strikePrice == null) {
                his_strikePrice = "";
            }
            // Example: a code C, field "112" equal to E and field "125" equal to S give the key
            // CES, which must match contractKey exactly. Null fields are treated as empty strings.
            String his_key = finalCode.concat(his_expDate).concat(his_strikePrice);

            // 找到选中的code
            if (TextUtils.equals(contractKey, his_key)) {
                return true;
            }
        }

        return false;
    }

    // 按输入的数量下单，超过拆单数量时分笔下单
    public final void requestWTFromInput() {
        // currentStockRecord is read without a null check, so a contract must already be selected.
        // cdNum is the split size for the current order type. When it is positive and smaller than
        // the typed amount, the order is split; otherwise one Request_WT carries the whole amount.
        PbStockRecord stockRecord = currentStockRecord;
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        int bdFlag = bdMode ? 1 : 0;
        int cdNum = PbOptionTradeUtils.getCdNum(getOrderTypeChar());
        int totalNum = PbSTD.StringToInt(amountEdit.getText().toString());
        if (cdNum > 0 && cdNum < totalNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // Removes ids left from an earlier split before the new batch starts with this list.
            mWTRequestCodeArray.clear();
            // Template record for the batch; it takes the flags, price and account fields from
            // this screen's state.
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = tradeMarket;
            record.mStockCode = currentStockRecord.ContractID;
            record.mMMLB = buySellFlag;
            record.mKPBZ = decimalFormatFlag;
            record.mWTPrice = orderPrice;
            record.mGDZH = gdzh;
            record.mXWH = xwh;
            record.mBDFlag = bdFlag;
            record.mSJType = getOrderTypeChar();
            // Example: amount 25 with cdNum 10 shows progress 25 / 10 = 2, because integer
            // division drops the remainder. Amount 10 with cdNum 10 is not split.
            showProgress(totalNum / cdNum, false);
            startBatchWorkerRequest(mWTRequestCodeArray, totalNum, cdNum, record);
        } else {
            // The full typed amount goes out as one order, with an empty string as the last
            // argument, and its id is stored in slot 5.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, mKjfsIndex, tradeMarket,
                    currentStockRecord.ContractID, buySellFlag, decimalFormatFlag, amountEdit.getText().toString(),
                    orderPrice, gdzh, xwh, bdFlag, getOrderTypeChar(), "");
            showProgress(0, false);
        }
    }

    /**
     * 是否含有可以报撤的持仓
     * @return
     */
    public final boolean hasCancelableOrder() {
        // Looks for a holding row whose field "63" equals the contract id (ignoring case) and
        // whose market, mapped from field "54", equals HQRecord.MarketID. Such a row returns true
        // only when the first character of field "125" is '1', an empty field counting as '0'. A
        // matching row that fails the flag check does not stop the scan.
        if (currentStockRecord == null) {
            return false;
        }

        JSONArray jsonArray = (JSONArray) getHoldStockJson().get("data");
        if (jsonArray == null || jsonArray.size() < 1) {
            return false;
        }

        for (int i = 0; i < jsonArray.size(); ++i) {
            JSONObject won = (JSONObject) jsonArray.get(i);
            String cStockCode = won.getAsString("63");
            int cMarketId = PbTradeData.GetHQMarketFromTradeMarket(won.getAsString("54"), cStockCode);

            if (currentStockRecord.ContractID.equalsIgnoreCase(cStockCode)
                    && currentStockRecord.HQRecord.MarketID == cMarketId) {

                String tradeType = won.getAsString("125");
                char tradeTypeSymbol = TextUtils.isEmpty(tradeType) ? '0' : tradeType.charAt(0);
                if (tradeTypeSymbol == '1') {
                    // 具有可报撤持仓
                    return true;
                }

            }
        }

        return false;
    }

    public final void requestFunds() {
        // The request id is not kept.
        PbJYDataManager.getInstance().Request_Money(-1, accountIndex, mKjfsIndex);
    }

    public void requestDRWT() {
        drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1, accountIndex, mKjfsIndex);
        PbLog.d("CDLOG"," request drwt");
    }

    public final void requestHQPushData() {
        if (requestUtils != null) {
            // Does nothing until requestUtils is set. Otherwise it subscribes quotes for the
            // option info and the back, front and checked records, passing increQueryFlag and
            // mPagerId.
            requestUtils.hqSubscribe(currentOptionInfo, backStockRecord, frontStockRecord, checkedRecord, increQueryFlag, mPagerId);
        }
    }

    @Override
    public void requestHqPush() {
        requestHQPushData();
    }

    public void requestKMSL(PbStockRecord stockRecord, char menu) {

        // Returns at once when there is no trade data or its login flag is off.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData || !tradeData.mTradeLoginFlag)
            return;
        // 市场代码
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        // 股东账号
        String gdzh = tradeData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = tradeData.GetXWHFromMarket(tradeMarket);
        // Each side's query uses that side's own price text: side '0' with getPriceText('0') and
        // side '1' with getPriceText('1').
        String price0 = getPriceText('0');
        String price1 = getPriceText('1');

        int bdFlag = bdMode ? 1 : 0;
        // The side-'0' query goes out only when bdMode is off, so with bdMode on slot 6 keeps its
        // earlier id. The side-'1' query into slot 8 is always sent.
        if (bdFlag == 0) {
            requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, accountIndex, mKjfsIndex, tradeMarket,
                    stockRecord.ContractID, '0', '0', price0, gdzh, xwh, bdFlag, menu);
        }

        requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, accountIndex, mKjfsIndex, tradeMarket,
                stockRecord.ContractID, '1', '0', price1, gdzh, xwh, bdFlag, menu);
    }

    // 撤单请求
    public void requestWTCD(PbTradeLocalRecord record, String sendStockCode) {
        // A failed trade-channel check shows a toast and sends nothing.
        PbTradeReconnectManager tradeReconnectManager = PbTradeReconnectManager.getInstance();
        boolean isConnected = tradeReconnectManager.wtPrehandleTradeConnected(false);
        if (!isConnected) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        JSONObject drwtJson = tradeData.GetDRWT();
        JSONArray jsonArray = (JSONArray) drwtJson.get("data");

        // Only rows whose field "65" equals sendStockCode (ignoring case) are used, and only the
        // first such row. The caller's mGDZH and mXWH values are passed through to Request_WTCD as
        // they are.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject saveItem = (JSONObject) jsonArray.get(i);
            String stockCode = saveItem.getAsString("65");
            record.mStockCode = saveItem.getAsString("63");
            if (stockCode.equalsIgnoreCase(sendStockCode)) {
                String statusId = saveItem.getAsString("156");

                // If the matched row's status in field "156" fails isCDStatusEnabled, the method
                // returns without sending a cancel.
                if (!PbDataTools.isCDStatusEnabled(statusId)) {
                    return;
                }

                record.mWTBH = saveItem.getAsString("65");
                record.mWTSHJ = saveItem.getAsString("160");
                record.mGDZH = record.mGDZH;
                record.mMarketCode = saveItem.getAsString("54");
                record.mXWH = record.mXWH;
                record.mXDXW = saveItem.getAsString("162");
                record.mWTZT = saveItem.getAsString("156");
                record.mWTZTMC = saveItem.getAsString("157");
                record.mBiaodiCode = saveItem.getAsString("121");
                record.mBiaodiMC = saveItem.getAsString("122");
                record.mWTPrice = saveItem.getAsString("129");
                record.mWTSL = saveItem.getAsString("130");
                record.mKZZD = saveItem.getAsString("44");
                // The cancel id is stored in slot 12.
                requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, mKjfsIndex, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
                        record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);

                break;
            }
        }
    }

    /**
     * Returns early when no contract is selected, the trade channel is down, or the typed amount
     * is above the single-order cap. Otherwise it sets the side and open flag, builds the trade
     * info and passes it on.
     */
    public final void requestWTClick(int type) {
        // Cap read from preferences, 500 by default. Example: with cap 500 and amount "600", the
        // message is shown and the method returns before any flag changes.
        int defaultNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);
        if (currentStockRecord == null)
            return;

        PbTradeReconnectManager tradeReconnectManager = PbTradeReconnectManager.getInstance();
        boolean isConnected = tradeReconnectManager.wtPrehandleTradeConnected(false);
        if (!isConnected) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        // In every case except bdMode on with defaultPriceCode 102, this resets the price code to
        // 106, re-enables all order and mode controls and refreshes the counts.
        if (!bdMode || defaultPriceCode != 102) {
            defaultPriceCode = 106;
            actionView.setEnabled(true);
            counterPriceButton.setEnabled(true);
            firstModeOpenButton.setEnabled(true);
            bestPriceButton.setEnabled(true);
            batchView.setEnabled(true);
            closeBtn.setEnabled(true);
            bdBtn.setEnabled(true);
            batchBtn.setEnabled(true);

            btnPriceEnable.setEnabled(true);


            refreshOrderCounts();
        }

        String priceText = priceEdit.getText().toString();

        priceText.isEmpty();

        String num = amountEdit.getText().toString();

        // An empty amount skips the cap check.
        if (!TextUtils.isEmpty(num)) {
            if (defaultNum < Integer.parseInt(num)) {
                showMessage("单笔上限不能超过" + defaultNum + "张");
                return;
            }
        }
        // 买卖类别和开平标志
        switch (type) {
            case 100:
            case 104:
            case 107:
                buySellFlag = '0';
                decimalFormatFlag = '0';
                break;
            case 101:
            case 105:
            case 1010:
                buySellFlag = '1';
                decimalFormatFlag = '1';
                break;
            case 102:
            case 108:
                buySellFlag = '1';
                decimalFormatFlag = '0';
                break;
            case 103:
            case 109:
                buySellFlag = '0';
                decimalFormatFlag = '1';
                break;
        }

        // Must run after the switch, because the price text depends on buySellFlag.
        orderPrice = getPriceText(buySellFlag);

        checkTradeCode = type;

        // The trade info carries the raw amount text, the formatted price as averagePrice and
        // orderPrice as wtPrice. It also carries bdMode as 0 or 1, both flags and the order-type
        // character.
        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = num;
        tradeInfo.averagePrice = getFormattedOrderPrice();
        tradeInfo.wtPrice = orderPrice;

        tradeInfo.BDFlag = bdMode ? 1 : 0;
        tradeInfo.KPBZ = decimalFormatFlag;
        tradeInfo.MMLB = buySellFlag;
        tradeInfo.sjType = getOrderTypeChar();

        checkAction = 0;
        // Only the limit-price label enables the price-limit check; any other label goes straight
        // to startPriceCheck2.
        if (TextUtils.equals(lastContractId, mActivity.getResources().getString(R.string.IDS_QQ_XianzJia))) {
            // 如果是限价单
            if (PbViewTools.checkPriceLimit(currentStockRecord, orderPrice, buySellFlag)) {
                // 越过涨跌线
                ArrayList<String> contents = PbViewTools.getLimitPriceDialogCotent(currentStockRecord,
                        orderPrice, buySellFlag);
                if (contents != null && contents.size() > 0) {
                    Activity activity = this.mActivity;
                    // 下单前的警告
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // With one warning line, confirming calls showTradeInfo. With two or more,
                        // the first line is shown now and the second is passed to
                        // showTradeInfoText on confirm. Cancel drops the order.
                        if (contents.size() == 1) {
                            new PbAlertDialog(this.mActivity)
                                    .builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setTitle("提示")
                                    .setMsg(contents.get(0))
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PbQQTradeOrderFragment.showTradeInfo(PbQQTradeOrderFragment.this, tradeInfo);
                                        }
                                    })
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 取消操作
                                        }
                                    }).show();
                        } else {
                            new PbAlertDialog(this.mActivity)
                                    .builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setTitle("提示")
                                    .setMsg(contents.get(0))
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String msg = contents.get(1);
                                            PbQQTradeOrderFragment.showTradeInfoText(PbQQTradeOrderFragment.this, tradeInfo, msg);
                                        }
                                    })
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 取消操作
                                        }
                                    }).show();
                        }
                    } else {
                        // 直接下单
                        startPriceCheck2(tradeInfo);
                    }
                } else {
                    startPriceCheck2(tradeInfo);
                }
            } else {
                startPriceCheck2(tradeInfo);
            }
        } else {
            // 不是限价
            startPriceCheck2(tradeInfo);
        }
    }

    /**
     *
     * @param record
     * @param isWtRequest false属于快捷下单的情况
     */
    public void requestWTWithFlag(PbTradeLocalRecord record,boolean isWtRequest) {
        // Market, code, flags, amount and price all come from record rather than from the screen
        // fields. The split rule matches requestWTFromInput, with record.mWTSL as the amount.
        if (null == record) {
            return;
        }

        int cdNum = PbOptionTradeUtils.getCdNum(getOrderTypeChar());
        int totalNum = PbSTD.StringToInt(record.mWTSL);

        if (cdNum > 0 && cdNum < totalNum) {
            // 处理拆单
            if(isWtRequest){
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<>();
                }
                mWTRequestCodeArray.clear();
                startBatchWorkerRequest(mWTRequestCodeArray, totalNum, cdNum, record);
            }else{
                if (mKJFSRequestCodeArray == null) {
                    mKJFSRequestCodeArray = new ArrayList<>();
                }
                mKJFSRequestCodeArray.clear();
                startBatchWorkerRequest(mKJFSRequestCodeArray, totalNum, cdNum, record);
            }

            // Example: mWTSL "35" with cdNum 10 shows progress 3.
            showProgress(totalNum / cdNum, false);
        } else {
            // 单笔下单逻辑
            if(isWtRequest){
                // Single orders here pass "1" as the last Request_WT argument, while
                // requestWTFromInput passes an empty string.
                requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, mKjfsIndex, record.mMarketCode,
                        record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL,
                        record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType,"1");
            } else{
                requestCodes[11] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, mKjfsIndex, record.mMarketCode,
                        record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL,
                        record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType,"1");
            }

            showProgress(0,false);
        }
    }

    @Deprecated
    public final void requestXQWT() {
        // Issues list query 6103 for the current account and kjfs index; the id is not kept.
        PbJYDataManager.getInstance().Request_ListQuery(6103, accountIndex, mKjfsIndex, -1, null);
    }

    // 更新order button
    public final void setOrderModeIndex(int mode) {
        // The chaoYi key is enabled only for modes 0, 1 and 2; mode -1 or any mode above 2
        // disables it. chaoYiEnabled is cleared on every call, whatever the mode.
        defaultPriceModeIndex = mode;
        if (mode > -1 && mode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }

        chaoYiEnabled = false;
    }

    public void selfUpdate() {
        // When the channel check passes, runs wtsynflash and then onRefreshBtnClicked, in that
        // order; otherwise it only shows a toast.
        PbTradeReconnectManager tradeReconnectManager = PbTradeReconnectManager.getInstance();
        boolean isConnected = tradeReconnectManager.wtPrehandleTradeConnected(false);
        if (!isConnected) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        wtsynflash();
        onRefreshBtnClicked();
    }

    public void setInitBDStatus() {
        // When bdMode was on, restores price code 106, unchecks bdCheckBox, re-enables the
        // controls and clears bdMode. When bdMode is already off, nothing changes.
        if (bdMode) {
            defaultPriceCode = 106;
            actionView.setEnabled(true);
            counterPriceButton.setEnabled(true);
            firstModeOpenButton.setEnabled(true);
            bestPriceButton.setEnabled(true);

            bdCheckBox.setChecked(false);
            batchView.setEnabled(true);
            closeBtn.setEnabled(true);
            bdBtn.setEnabled(true);

            batchBtn.setEnabled(true);
            btnPriceEnable.setEnabled(true);

            bdMode = false;
        }
    }

    public void setInitPriceAndVolume() {
        // 设置默认的价格单和成交数量
        defaultPriceModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_QQ", false);
        int addNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_QQ", 1);
        buyAddNumView.setText(String.valueOf(addNum));
        mCancelText.setText(String.valueOf(addNum));

        // 默认买卖价
        String defaultPriceType = PbQqSJPopWindow.sKjbjTypesSH[defaultPriceModeIndex];
        setPriceEditContent(defaultPriceType);
        updateOrderPriceBtn();

        // 默认成交量
        int defWtNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_QQ", 1);
        String defaultWtNum = String.valueOf(defWtNum);
        amountEdit.setText(defaultWtNum);
    }

    @Override
    public void setNoResultHintView(int visibility, PbQQTradeBaseFragment fragment) {
        // A null statusBar ignores every call.
        if (null != statusBar) {
            // Showing the hint takes effect only when fragment is the page currently shown by
            // tradeViewPager. Any other visibility applies no matter which fragment asks.
            if(visibility == View.VISIBLE){
                if(fragment == tradeViewPager.getCurrentHandler()){
                    statusBar.setVisibility(visibility);
                    statusBar.setNoResultHintView(visibility);
                }
                return;
            }
            statusBar.setVisibility(visibility);
            statusBar.setNoResultHintView(visibility);
        }
    }


    /**
     * 初始化5档价格单
     *
     * @param type
     */
    public void setPriceEditContent(String type) {
        // Sets decimalDigits from the market first, leaving it unchanged when no record is
        // selected. It then looks type up in the matching label table and maps the label's
        // position to a mode index, or -1 when type is empty or not found. Example: a label at
        // position 2 of sKjbjTypesSH gives sKjbjModeSH[2].
        if (currentStockRecord != null) {
            if (currentStockRecord.MarketID == 1021 || currentStockRecord.MarketID == 1091) {
                decimalDigits = 3;
            } else {
                decimalDigits = 2;
            }
        }
        if (decimalDigits == 3) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, type);
            if (type.isEmpty() || index < 0) {
                defaultPriceModeIndex = -1;
            } else {
                defaultPriceModeIndex = PbQqSJPopWindow.sKjbjModeSZ[index];
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, type);
            if (type.isEmpty() || index < 0) {
                defaultPriceModeIndex = -1;
            } else {
                defaultPriceModeIndex = PbQqSJPopWindow.sKjbjModeSH[index];
            }
        }

        // With chaoYi on, the shown text is rebuilt from the sKjbjTypesSH label at the mode index:
        // its last character is dropped and the IDS_ChaoYi string is appended.
        if (chaoYiEnabled) {
            String temp = PbQqSJPopWindow.sKjbjTypesSH[defaultPriceModeIndex];
            type = temp.substring(0, temp.length() - 1) +
                    getResources().getString(R.string.IDS_ChaoYi);
        }
        priceEdit.setText(type);

        // Modes -1 to 2, or chaoYi on, count as a limit price. This stores the limit label, resets
        // the pop window to entry 0 and closes it, and enables the FoK key, mCloseButton and
        // addPriceView.
        if (defaultPriceModeIndex == -1 || defaultPriceModeIndex == 0 || defaultPriceModeIndex == 1 ||
                defaultPriceModeIndex == 2 || chaoYiEnabled) {
            lastContractId = mActivity.getResources().getString(R.string.IDS_QQ_XianzJia);
            if (popWindow != null) {
                popWindow.setCurrentSelected(0);
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
            }
            mCloseButton.setEnabled(true);
            addPriceView.setEnabled(true);
        } else {
            // Any other mode counts as a market price: FoK is cleared and its key disabled, and
            // mCloseButton and addPriceView are disabled too.
            lastContractId = mActivity.getResources().getString(R.string.IDS_QQ_ShiJia);
            mbFok = false;
            updateFokState(false);
            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
            }
            mCloseButton.setEnabled(false);
            addPriceView.setEnabled(false);

        }
    }

}
