package com.galrero.fenrira.trade;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGJSTrendFiveView;
import com.galrero.fenrira.customui.PbGjsKCView;
import com.galrero.fenrira.customui.PbGjsSelfView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private static final int MODE_NORMAL = 2;
    private static final int DEFAULT_DECIMALS = 4;

    private View buyInOpenButton;
    private View contentView;
    public View buttonLayout2;
    private RadioGroup goldModeGroup;
    private RadioGroup openCloseModeGroup;
    private RadioButton buyAtMarketRadio;
    private RadioButton defaultRadio;
    private RadioButton limitPriceRadio;
    private TextView buyTextView;
    private TextView changeText;
    private TextView availableText;
    private TextView buyLabel;
    private TextView maxSellText;
    private TextView infoText;
    private TextView availableLabel;
    private TextView floatProfitView;//浮动盈亏
    private TextView availableView;
    private TextView[] labelViews;
    private TextView[] valueViews;
    private EditText countEdit;
    private PbQHOrderCountKeyBoard countKeyboard;
    public ViewFlipper contentFlipper;
    private int[] fieldIds;
    private int[] holdFieldIds;
    public View mView;

    private int accountIndex;
    private int backupPagerId;
    private int buyModeCode = 201;//买入方式
    private int detailRequestCode = 203;
    public int mViewSwitcherIndex = 1; //明细tab切换index
    private PbQhCCView ccView;//持仓View
    private PbGJSTrendFiveView trendFiveView;
    private PbGjsKCView kcView;
    private PbFFTrendFrameForTrade trendFrameView;
    private Timer refreshTimer = null;
    private PbGjsSelfView selfView;
    private int chooseCount = 0;
    private int codeIndex;
    private JSONObject holdStock;//持仓合约
    private JSONObject orderListJson;
    private JSONObject dataJson;
    private JSONArray dataArray;
    public int defaultVolumeLimit = 25 - 5;

    private ArrayList<PbTradeZJRecord> mCapitalRecords;
    private int selectedPosition = -1;

    private PbCodeInfo codeInfo = null;
    private PbStockRecord stockRecord = null;

    private boolean chaoYiEnabled = false;
    private boolean chaoYiChanged = false;
    private int volumeUnit = 1;
    private PbAlertDialog alertDialog;//弹框
    private ArrayList<PbCodeInfo> codeList;

    private int pageIndex = 1;
    private int pageSize = 15;

    public static JSONObject setOrderListJson(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, JSONObject oobject) {
        pbGJSTradeOrderFragment.holdStock = oobject;
        return oobject;
    }

    public static Activity getHostActivity(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.mActivity;
    }

    //更新交易方式按钮
    private void updateTradeModeView(PbStockRecord optionInfo) {
        if (optionInfo != null) {
            // Spot gold shows the gold mode group and keeps the current buyModeCode. All other
            // contracts show the open/close group instead.
            if (PbDataTools.isStockSHGoldXH(optionInfo.MarketID, optionInfo.GroupFlag)) { //上海黄金现货
                //需要显示现货黄金交易模式
                goldModeGroup.setVisibility(View.VISIBLE);
                openCloseModeGroup.setVisibility(View.GONE);

                //修正之前的买入、卖出模式
                updateBuySellButtons();
            } else {
                //不显示现货黄金交易模式
                goldModeGroup.setVisibility(View.GONE);
                openCloseModeGroup.setVisibility(View.VISIBLE);

                buyInOpenButton.setEnabled(true);
                contentView.setEnabled(true);
                buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
                maxSellText.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));

                // Non-spot-gold contracts always reset to the open/close labels, code 203 and the
                // limit-price radio. The mode chosen earlier is not kept.
                detailRequestCode = 203;
                limitPriceRadio.setChecked(true);
            }
        }
    }

    public static void handleOptionCodes(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, PbCodeInfo mainCodeInfo, ArrayList codeInfoList) {
        pbGJSTradeOrderFragment.subscribeQuotes(mainCodeInfo, codeInfoList);
    }

    public static View.OnClickListener getOnClickListener(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.priceKeyListener;
    }

    /**
     * 浮动盈亏 = 资金中的浮动盈亏（为空时取持仓费用+手续费+平仓盈亏）+ 各持仓按最新价计算的盈亏
     */
    private void updateFloatingProfit() {
        // Needs both the capital data and the hold data. If either is null, the view keeps its
        // last text.
        if (dataJson == null) {
            return;
        }
        if (holdStock == null) {
            return;
        }
        // Uses only the first capital row. If the "data" array is present but empty, get(0)
        // throws.
        ArrayList array = (JSONArray) dataJson.get("data");
        // This local shadows the dataJson field for the rest of the method.
        JSONObject dataJson = null;
        double dFSYKSUM = 0f;
        if (array != null) {
            dataJson = (JSONObject) array.get(0);
            String valueFSY = dataJson.getAsString("98");//浮动盈亏
            String valueCCFY = dataJson.getAsString("93");//持仓费用
            String valueSXF = dataJson.getAsString("94");//手续费
            String valuePCYK = dataJson.getAsString("152");//平仓盈亏
            // When field 98 is missing or empty, the base is the sum of fields 93, 94 and 152. For
            // example, 12.5 + 3.0 + (-4.0) gives 11.5.
            if (valueFSY == null || valueFSY.isEmpty()) {
                dFSYKSUM = PbSTD.StringToValue(valueCCFY);
                dFSYKSUM += PbSTD.StringToValue(valueSXF);
                dFSYKSUM += PbSTD.StringToValue(valuePCYK);
            } else {
                dFSYKSUM = PbSTD.StringToDouble(valueFSY);
            }
        }
        //数量 * (最新价 - 买价) * 合约乘数
        double dHoldSum = 0;
        // Runs before holdStock's data is read, so the hold list is adjusted first.
        detailHoldListJustMSSL();
        array = (JSONArray) holdStock.get("data");
        if (array == null) {
            return;
        }
        // Iterates over a clone, so the loop walks a fixed snapshot of the rows.
        JSONArray arrayClone = (JSONArray) array.clone();
        for (int i = 0; i < arrayClone.size(); i++) {
            JSONObject dJson = (JSONObject) arrayClone.get(i);
            String code = dJson.getAsString("63"); //代码
            String marketId = dJson.getAsString("54"); //市场ID
            // Field 112 equal to 0 marks a buy position, which earns (latest - average) per unit.
            // Any other value is treated as a sell position, which earns (average - latest).
            boolean isBuyDir = (0 == PbSTD.StringToValue(dJson.getAsString("112")));

            PbStockRecord optionInfo = new PbStockRecord();
            PbNameTableItem nameItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketId, code);
            if (null != nameItem) {
                PbHQDataManager.getInstance().getHQData(optionInfo, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);
            }

            int intFlag = 0;
            boolean bSupportGold = PbTradeData.IsTradeMarketSupportPingJin(marketId);
            if (bSupportGold) {
                String key742 = dJson.getAsString("742");
                // The flag defaults to 1 when field 742 is absent. Values other than 1 and 2 give
                // intFlag 0. It is only read for markets that support PingJin.
                int flag = 1;
                if (key742 != null) {
                    flag = (int) PbSTD.StringToValue(key742);
                }
                if (flag == 2) {//平今
                    intFlag = 2;
                } else if (flag == 1) {
                    intFlag = 1;
                } else {
                    intFlag = 0;
                }
            }

            String key135 = null;
            if (intFlag == 2) {//平今
                key135 = dJson.getAsString("135");
            } else {
                key135 = dJson.getAsString("135");
            }
            short priceDec = 0;
            if (null != nameItem) {
                priceDec = optionInfo.PriceDecimal;
            }
            try {
                String key136 = null;
                if (intFlag == 2) {
                    key136 = dJson.getAsString("136"); //买
                } else {
                    key136 = dJson.getAsString("136"); //买均价
                }
                // Builds a format like "%.3f" from priceDec 2. A missing or non-numeric field 136
                // throws here and is only logged. The formatted text is not used afterward.
                String key = String.format("%%.%df", priceDec + 1);
                String temp = String.format(key, (Float.valueOf(key136)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String key137 = null;
            if (intFlag == 2) {
                key137 = dJson.getAsString("137"); //卖均价
            } else {
                key137 = dJson.getAsString("137"); //卖均价
            }
            // Rows whose market and code are not found in the name table add nothing to the total.
            if (null != nameItem) {
                double dbHoldAvg = PbSTD.StringToDouble(dJson.getAsString("136"));
                int count = (int) PbSTD.StringToValue(key135);
                String key244 = dJson.getAsString("244");//合约乘数
                // The multiplier and count are truncated to int. For example, a buy of 3 at
                // average 400.0 with latest 402.5 and multiplier 10 adds 2.5 * 10 * 3 = 75.
                int ContractMultiplier = (int) PbSTD.StringToValue(key244);
                double dbCurrentPrice = PbViewTools.getPriceByFieldNo(5, optionInfo);
                if (isBuyDir) { //买持仓
                    dHoldSum += (dbCurrentPrice - dbHoldAvg) * ContractMultiplier * count;
                } else {
                    dHoldSum += count * ((dbHoldAvg - dbCurrentPrice) * ContractMultiplier);
                }
            }
        }

        // Shown with two decimals, as the capital base plus the price-based gain of every
        // position.
        floatProfitView.setText(String.format("%.2f", dFSYKSUM + dHoldSum));
    }

    //判断是否可以平仓
    private long maybeCloseWT(JSONObject dJsonOrder, PbStockRecord optionInfo) {
        //判断委托条件
        String key127 = dJsonOrder.getAsString("127");//委托条件
        char conType = '0';
        if (null != key127 && key127.length() > 0) {
            conType = key127.charAt(0);
        }
        // Only an empty condition, '0' or NUL counts as a plain order. Any other first character
        // returns 2000 at once, without looking at prices.
        if ('0' != conType && '\0' != conType) {
            return 2 * 1000;//只处理普通委托
        }
        //买卖方向
        float varBuyDir = PbSTD.StringToValue(dJsonOrder.getAsString("117"));
        // Field 117 equal to 0 maps to intBuyDir 1 (buy side). Any other value maps to 0 (sell
        // side).
        int intBuyDir = (0 == varBuyDir) ? 1 : 0;
        //委托价格
        float fWTPrice = PbSTD.StringToValue(dJsonOrder.getAsString("129"));
        //当前最新价
        float fCurrentPrice = PbViewTools.getPriceByFieldNo(5, optionInfo);//最新价
        //成交均价
        PbHQRecord hqRecord = optionInfo.HQRecord;
        float fCJPrice = (float) hqRecord.currentCJAveragePrice;//成交均价
        if (0 != intBuyDir) {
            // A first sell price below 1 is treated as no sell side being quoted, so a buy order
            // gets 0 here.
            if (hqRecord.sellPrice[0] < 1) { //没卖价
                return 0;
            }
            float fDifNew = fWTPrice - fCurrentPrice;
            float fDifOld = fWTPrice - fCJPrice;
            // The tolerance 0.00009 treats prices within about one ten-thousandth as equal. A gap
            // above it means the latest price has moved past the order price. The average-trade
            // price counts only when it is non-zero.
            if ((fDifNew > 0.00009f) || ((fDifOld > 0.00009f) && (fCJPrice != 0))) {//最新已经达到或超过，或者成交均价已经达到或超过
                return 1 * 1000;
            } else if (((fDifNew <= 0.00009f) && (fDifNew > -0.00009f)) || (((fDifOld <= 0.00009f) && (fDifOld > -0.00009f)) && (fCJPrice != 0))) {//最新达到了委托价,或者均价已经达到委托价
                if (hqRecord.currentCJ > 0) {//有成交
                    return 1 * 1000;
                }
            }
        } else {
            // A first buy price below 1 is treated as no buy side being quoted, so a sell order
            // gets 0 here.
            if (hqRecord.buyPrice[0] < 1) { //没买价
                return 0;
            }
            // Sell orders mirror the buy case: the latest and average prices are measured as
            // amounts above the order price.
            float fDifNew = fCurrentPrice - fWTPrice;
            float fDifOld = fCJPrice - fWTPrice;
            if ((fDifNew > 0.00009f) || ((fDifOld > 0.00009f) && (fCJPrice != 0))) {//最新已经达到或超过，或者成交均价已经达到或超过
                return 1 * 1000;
            } else if (((fDifNew <= 0.00009f) && (fDifNew > -0.00009f)) || (((fDifOld <= 0.00009f) && (fDifOld > -0.00009f)) && (fCJPrice != 0))) {//最新达到了委托价,或者均价已经达到委托价
                if (hqRecord.currentCJ > 0) {//有成交
                    return 1 * 1000;
                }
            }
        }
        // Returns 0 when neither price has reached the order price. Otherwise it returns 1000, or
        // 2000 for conditional orders.
        return 0;
    }

    public static void refreshFloatingProfit(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        pbGJSTradeOrderFragment.updateFloatingProfit();
    }

    public static EditText getPriceEditText(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.countEdit;
    }

    //更新分时五档
    private void updateTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(stockRecord);
        }
    }

    public static int[] getPendingResults(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.holdFieldIds;
    }

    public static Activity getFragmentActivity(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.mActivity;
    }

    private void updateBuySellButtons() {
        // Only codes 201 and 202 change the checked radio and the enabled buttons. Any other code
        // leaves them as they are but still relabels to plain buy/sell.
        if (buyModeCode == 201) {
            buyAtMarketRadio.setChecked(true);
            buyInOpenButton.setEnabled(true);
            contentView.setEnabled(false);
        } else if (buyModeCode == 202) {
            defaultRadio.setChecked(true);
            buyInOpenButton.setEnabled(false);
            contentView.setEnabled(true);
        }
        buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        maxSellText.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    //切换五档、持仓、可撤、走势、自选页面
    private void onChangeView(int index, boolean bNeedChangeView) {
        switch (index) {
            case 0: {
                // Each case acts only when switching to a different tab. Selecting the current
                // index again does nothing, so no data refresh or request happens.
                if (mViewSwitcherIndex != 0) {
                    mViewSwitcherIndex = 0;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, messageHandler);
                    }
                    View view = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    view.getLayoutParams();
                    int height = view.getHeight();
                    // Caps the five-level view at 200dp only when the frame is at least 200dp
                    // tall. A frame that has not been laid out yet reports height 0, so no cap is
                    // applied.
                    if (PbViewTools.px2dip(mActivity, height) >= 200) {
                        int condence = PbViewTools.dip2px(mActivity, 200.0f);
                        contentFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = condence;
                    }
                    updateTrendFiveView();
                    if (bNeedChangeView)
                        ChangeView(index, trendFiveView);

                }
                break;
            }

            case 1: {
                if (mViewSwitcherIndex != 1) {
                    mViewSwitcherIndex = 1;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, messageHandler);
                    }
                    // The hold tab asks for fresh positions each time it is entered, instead of
                    // reusing cached ones.
                    requestHoldStock(null, null);
                    if (bNeedChangeView)
                        ChangeView(index, ccView);
                }
                break;
            }

            case 2: {
                if (mViewSwitcherIndex != 2) {
                    mViewSwitcherIndex = 2;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, messageHandler);
                    }
                    kcView.updateData();
                    if (bNeedChangeView)
                        ChangeView(index, kcView);
                }
                break;
            }

            case 3: {
                if (mViewSwitcherIndex != 3) {
                    mViewSwitcherIndex = 3;
                    if (trendFrameView == null) {
                        trendFrameView = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }
                    trendFrameView.updateData();
                    if (bNeedChangeView)
                        ChangeView(index, trendFrameView);
                    // The trend request is sent after the view is attached.
                    queryTrend();
                }
                break;
            }

            case 4: {
                if (mViewSwitcherIndex != 4) {
                    mViewSwitcherIndex = 4;
                    if (selfView == null) {
                        selfView = new PbGjsSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    if (bNeedChangeView)
                        ChangeView(index, selfView);
                }
                break;
            }

            default:
                break;
        }
    }

    public static void reloadOrderPage(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        pbGJSTradeOrderFragment.updateHoldCounts();
    }

    public static void setChaoYiButton(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, int i) {
        pbGJSTradeOrderFragment.setChaoYiBtn(i);
    }

    //更新资金信息
    private void updateZjRecords() {
        if (dataJson == null) {
            return;
        }
        // Capital fields are filled only while chaoYiEnabled is set, and only when dataJson
        // exists.
        if (chaoYiEnabled == false) {
            return;
        }
        ArrayList array = (JSONArray) dataJson.get("data");

        if (array != null) {
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject dataJson = (JSONObject) array.get(i);

                // Writes every row into the same label and value views, so the last row in the
                // array is the one that stays visible. labelViews and valueViews must hold at
                // least mCapitalRecords.size() entries.
                for (int j = 0; j < mCapitalRecords.size(); j++) {
                    PbTradeZJRecord zjRecord = mCapitalRecords.get(j);
                    labelViews[j].setText(zjRecord.mTitle + ":");
                    int[] dataThum = zjRecord.mStepVaules;
                    String strValue = PbTradeData.GetFieldValueStringWithBackup(dataThum[0], dataThum[1], dataJson);
                    // A null or empty value shows as "--".
                    if (strValue == null || strValue.isEmpty()) {
                        valueViews[j].setText("--");
                    } else {
                        valueViews[j].setText(strValue);
                    }
                }
            }
        } else {
            //更新控件界面
            availableView.setText("--");
            floatProfitView.setText("--");
        }
    }

    //点击可撤单列表项，撤销对应委托
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int intLevel) {
        PbJYDataManager.getInstance().resetOnlineTime();

        PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();

        ArrayList arrayWT = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

        if (arrayWT == null) {
            return;
        }

        int nDRWTCount = arrayWT.size();
        // Ignores an index past the end of the current cancellable list. This can happen when the
        // list shrinks between display and click.
        if (intLevel > (nDRWTCount - 1)) {
            return;
        }

        JSONObject dJson = (JSONObject) arrayWT.get(intLevel);
        if (dJson == null) {
            return;
        }

        String key65 = dJson.getAsString("65");//委托编号
        String key64 = dJson.getAsString("64");//合约名称
        String key63 = dJson.getAsString("63");//合约代码
        wtRecord.mStockCode = key63;
        wtRecord.mWTBH = key65;//委托编号
        wtRecord.mWTSHJ = dJson.getAsString("159");//委托时间
        wtRecord.mGDZH = wtRecord.mGDZH;//股东账号
        wtRecord.mMarketCode = dJson.getAsString("54");//市场代码
        wtRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtRecord.mMarketCode);//席位号
        wtRecord.mXDXW = dJson.getAsString("162");
        wtRecord.mWTZT = dJson.getAsString("156");//委托状态
        wtRecord.mWTZTMC = dJson.getAsString("157");//委托状态
        wtRecord.mBiaodiCode = dJson.getAsString("121");//标的证券代码
        wtRecord.mBiaodiMC = dJson.getAsString("122");//标的证券名称
        wtRecord.mWTPrice = dJson.getAsString("129");//委托价格
        String key130 = dJson.getAsString("130");
        int nWTSL = 0;
        if (null != key130) {
            nWTSL = (int) PbSTD.StringToValue(key130);
        }
        String key113 = dJson.getAsString("113");
        int nCJSL = 0;
        if (null != key113) {
            nCJSL = (int) PbSTD.StringToValue(key113);
        }
        // The quantity to cancel is the ordered amount minus the filled amount, with missing
        // fields counting as 0. For example, 10 ordered and 4 filled gives 6.
        wtRecord.mWTSL = String.valueOf(nWTSL - nCJSL);
        String mCPLB = dJson.getAsString("44");
        // Falls back to the account number for the market when no holder account is set.
        if (wtRecord.mGDZH == null) {
            wtRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(wtRecord.mMarketCode, "");
        }
        // Reuses a single dialog. An open one is dismissed and cleared before new content is
        // filled in.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        // The setting defaults to true, so confirmation is asked unless the user turned it off.
        // Without confirmation the cancel request is sent immediately.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            // 不需要二次确认的 ，直接进行撤单
            fieldIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, backupPagerId, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, mCPLB);
            // 撤单中
            showProgress();
        } else {
            // Label/value pairs in order. The dialog's ten-text layout expects exactly these six
            // pairs.
            ArrayList<String> strDatas = new ArrayList<String>();
            strDatas.add("委托编号:");
            strDatas.add(wtRecord.mWTBH);
            strDatas.add("委托时间:");
            strDatas.add(wtRecord.mWTSHJ);
            strDatas.add("委托状态:");
            strDatas.add(wtRecord.mWTZTMC);
            strDatas.add("合约名称:");
            strDatas.add(key64);
            strDatas.add("委托价格:");
            strDatas.add(wtRecord.mWTPrice);
            strDatas.add("撤单数量:");
            strDatas.add(wtRecord.mWTSL);
            alertDialog.setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(strDatas)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request id is stored in fieldIds[12] so the reply can be
                            // matched. The same call is made in both branches.
                            fieldIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, backupPagerId, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, mCPLB);
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.reSetSelfDefinedTenTxt();
                }
            }).show();
        }
    }
}
