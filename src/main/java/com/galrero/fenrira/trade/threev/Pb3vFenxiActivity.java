/*
 * Shows a profit-and-loss analysis page for a one- or two-leg option position. onPreCreated reads
 * the leg count, markets, codes and directions from the launching Intent. It loads a quote
 * snapshot for each leg and for the first leg's underlying, then builds the views, including a
 * ThreeVGainLossView fed with those records. onResume registers the page as a quote listener and
 * subscribes to pushes for the loaded records. Each push refreshes the records in place and then
 * redraws the chart, the value texts and the leg titles, in that order; onPause removes the
 * listener.
 */
package com.galrero.fenrira.trade.threev;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.threev.data.PbThreeVManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class Pb3vFenxiActivity extends PbBaseActivity implements PbAutoRefreshHqWithNetworkInter, PbHQListener {
    public static final String TAG = Pb3vFenxiActivity.class.getSimpleName();
    private PbThreeVManager threeVManager = PbThreeVManager.getInstance();
    private TextView option1Text;
    private TextView option2Text;

    private TextView currentPnlText;
    private TextView maxGainText;
    private TextView maxLossText;
    private TextView liquidationPriceText;
    private TextView marginText;
    private FrameLayout gainViewContainer;
    private ThreeVGainLossView gainLossView;
    private int[] slotArray;
    /**
     * Quote snapshots copied out of the quote data manager. A record stays null when the Intent
     * gave no valid market and code or the lookup failed, and the methods here check for that
     * before using it.
     */
    private PbStockRecord leg1Record;
    private PbStockRecord leg2Record;
    private PbStockRecord underlyingRecord;
    /**
     * Direction codes from the Intent: "0" is handled as buy and "1" as sell. On a one-leg page
     * direction2 is the empty string, so it matches neither code.
     */
    private String direction1;
    private String direction2;
    private PbModuleObject hqModule;
    /**
     * Passes every message on to PbHandler's own handling; it is set as mBaseHandler in both
     * onPreCreated and initViews.
     */
    private PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message aMessage) {
            super.handleMessage(aMessage);
        }
    };

    /**
     * 刷新盈亏相关数据
     */
    private void updateValueTexts() {
        // Nothing is written until the first leg has loaded, so in that case all five texts keep
        // their layout values.
        if (leg1Record == null) {
            return;
        }
        //目标价格
        ThreeVGainLossView currentGainLossView = gainLossView;
        //有两个目标价格时以空格分隔
        if (currentGainLossView != null) {
            // The chart supplies up to two target prices, and a value of zero or below counts as
            // absent. Both are formatted with the first leg's decimals, e.g. 2.5 and 3.1 with one
            // decimal give "2.5 3.1"; with only the first present the text keeps a trailing space.
            float targetPnl1 = currentGainLossView.getTargetPrice1();
            float targetPnl2 = currentGainLossView.getTargetPrice2();
            String targetPnlStr = "";
            if (targetPnl1 > 0) {
                targetPnlStr += PbViewTools.getStringByFloatPrice(targetPnl1, 0, leg1Record.PriceDecimal);
                targetPnlStr += " ";
            }
            if (targetPnl2 > 0) {
                targetPnlStr += PbViewTools.getStringByFloatPrice(targetPnl2, 0, leg1Record.PriceDecimal);
            }

            // Empty only when neither target price is positive.
            if (!targetPnlStr.isEmpty()) {
                currentPnlText.setText(targetPnlStr);
            } else {
                currentPnlText.setText("--");
            }

            //最大收益
            String maxProfit = currentGainLossView.getMaxGain();
            maxGainText.setText(maxProfit);

            //最大亏损
            String maxLoss = currentGainLossView.getMaxLoss();
            maxLossText.setText(maxLoss);

        } else {
            currentPnlText.setText("--");
            maxGainText.setText("--");
            maxLossText.setText("--");
        }

        // Market value and the sold-leg dealt sum are written even when there is no chart.
        String marketValueStr = computeMarketValue();
        liquidationPriceText.setText(marketValueStr);

        // The text field named for margin shows the sum that computeDealedProfit takes from the
        // dealt list.
        String marginVal = computeDealedProfit();
        marginText.setText(marginVal);
    }

    /**
     * 刷新标题当中的期权数据
     */
    private void updateOptionTexts() {

        String text = "";
        if (leg1Record != null) {
            // Builds direction label, then maturity month, then call/put mark, then strike price.
            // Direction "0" gets one fixed label; anything else, including null, gets the other.
            text = (direction1 != null && direction1.equals("0")) ? "\u4e70" : "\u5356";
            //到期月份
            String maturityMonth = PbSTD.IntToString(leg1Record.OptionRecord.StrikeDateNoDay);
            //期权类型：认购/认沽
            byte cpField = leg1Record.OptionRecord.OptionCP;
            // OptionCP 0 and 1 each append their own fixed one-character mark; any other value
            // appends a space so the strike still stands apart from the month.
            if (cpField == 0) {
                maturityMonth += "\u8d2d";
            } else if (cpField == 1) {
                maturityMonth += "\u6cbd";
            } else {
                maturityMonth += " ";
            }

            //行权价格
            String xingquan = PbViewTools.getStringByFieldID(leg1Record, PbHQDefine.FIELD_HQ_XQJ);

            text += maturityMonth + xingquan;
            if (text.isEmpty()) {
                text = "--";
            }
            option1Text.setText(text);
        } else {
            option1Text.setText("--");
        }

        // The second title line is shown only when a second leg loaded and is hidden otherwise, so
        // a one-leg page shows a single line.
        if (leg2Record != null) {
            option2Text.setVisibility(View.VISIBLE);
            // Reuses the text variable, fully overwriting the first leg's string.
            text = (direction2 != null && direction2.equals("0")) ? "\u4e70" : "\u5356";

            //到期月份
            String maturityMonth = PbSTD.IntToString(leg2Record.OptionRecord.StrikeDateNoDay);
            //期权类型：认购/认沽
            byte cpField = leg2Record.OptionRecord.OptionCP;
            if (cpField == 0) {
                maturityMonth += "\u8d2d";
            } else if (cpField == 1) {
                maturityMonth += "\u6cbd";
            } else {
                maturityMonth += " ";
            }

            //行权价格
            String xingquan = PbViewTools.getStringByFieldID(leg2Record, PbHQDefine.FIELD_HQ_XQJ);

            text += maturityMonth + xingquan;
            if (text.isEmpty()) {
                text = "--";
            }
            option2Text.setText(text);
        } else {
            option2Text.setVisibility(View.GONE);
        }
    }

    /**
     * 汇总卖出腿在成交列表中的对应数值
     */
    private String computeDealedProfit() {
        // Only sold legs (direction "1") contribute. With neither leg sold, "--" is returned
        // before any trade data is read.
        boolean isSell1 = direction1.equals("1");
        boolean isSell2 = direction2.equals("1");
        if (!isSell1 && !isSell2) {
            return "--";
        }

        float total = 0;
        //交易市场
        String tradeMarketForLeg1 = "";
        // Each leg's quote market is converted to a trade market so it can be compared with the
        // market field of the dealt rows. A missing leg keeps the empty string and is never
        // matched, because its record is null.
        if (leg1Record != null) {
            tradeMarketForLeg1 = PbTradeData.GetTradeMarketFromHQMarket(leg1Record.OptionRecord.MarketID, -1);
        }
        //交易市场
        String tradeMarketForLeg2 = "";
        if (leg2Record != null) {
            tradeMarketForLeg2 = PbTradeData.GetTradeMarketFromHQMarket(leg2Record.OptionRecord.MarketID, -1);
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONArray detailList;
        // Without current trade data an empty list is used, so a sold leg then contributes 0 and
        // the result is "0.00".
        if (tradeData != null) {
            detailList = (JSONArray)tradeData.GetStepOptionDealedList().get("data");//成交列表
        } else {
            detailList = new JSONArray();
        }

        float leg1Dealed = 0;
        float leg2Dealed = 0;
        boolean hasFoundLeg1 = false;
        boolean hasFoundLeg2 = false;
        int detailNum = detailList.size();
        if (detailNum > 0) {
            for (int i = 0; i < detailNum; i++) {
                JSONObject item = (JSONObject) detailList.get(i);

                //交易市场
                String tradeMarket = item.getAsString("54");
                //合约代码
                String thisContractCode = item.getAsString("63");

                // Only the first matching row for each leg is used; later rows for the same
                // contract and market are ignored.
                if (!hasFoundLeg1) {
                    if (leg1Record != null
                            && thisContractCode.equalsIgnoreCase(leg1Record.ContractID)
                            && tradeMarket.equalsIgnoreCase(tradeMarketForLeg1)) {
                        leg1Dealed = PbSTD.StringToValue(item.getAsString("280"));
                        hasFoundLeg1 = true;
                    }
                }

                if (!hasFoundLeg2) {
                    if (leg2Record != null
                            && thisContractCode.equalsIgnoreCase(leg2Record.ContractID)
                            && tradeMarket.equalsIgnoreCase(tradeMarketForLeg2)) {
                        leg2Dealed = PbSTD.StringToValue(item.getAsString("280"));
                        hasFoundLeg2 = true;
                    }
                }

                // Stops scanning once every present leg has a match; an absent leg counts as
                // already found.
                if ((hasFoundLeg1 || leg1Record == null) && (hasFoundLeg2 || leg2Record == null)) {
                    break;
                }
            }
        }

        // Example: leg1 sold with 120.5 and leg2 bought with 80 gives a total of 120.5, formatted
        // with two decimals as "120.50".
        if (isSell1) {
            total += leg1Dealed;
        }
        if (isSell2) {
            total += leg2Dealed;
        }
        String retStr = String.format("%.2f", total);
        if (retStr == null || retStr.isEmpty()) {
            retStr = "--";
        }
        return retStr;
    }

    /**
     * 按最新价与合约乘数计算两腿的合计金额，买入为负，卖出为正
     */
    private String computeMarketValue() {
        // Example: a buy leg at last price 0.25 with multiplier 10000 gives -2500, and a sell leg
        // at 0.10 with multiplier 10000 gives +1000. The result is "-1500.00".
        float total = 0;
        if (leg1Record != null) {
            if (direction1.equals("0")) {
                total += -PbViewTools.getFloatPriceByFieldID(leg1Record, PbHQDefine.FIELD_HQ_NOW) * leg1Record.Multiplier;
            } else {
                total += PbViewTools.getFloatPriceByFieldID(leg1Record, PbHQDefine.FIELD_HQ_NOW) * leg1Record.Multiplier;
            }
        }

        if (leg2Record != null) {
            if (direction2.equals("0")) {
                total += -PbViewTools.getFloatPriceByFieldID(leg2Record, PbHQDefine.FIELD_HQ_NOW) * leg2Record.Multiplier;
            } else {
                total += PbViewTools.getFloatPriceByFieldID(leg2Record, PbHQDefine.FIELD_HQ_NOW) * leg2Record.Multiplier;
            }
        }

        String retStr = String.format("%.2f", total);
        if (retStr == null || retStr.isEmpty()) {
            retStr = "--";
        }
        return retStr;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The base activity's handler is also set in onPreCreated; both assign the same instance.
        mBaseHandler = handler;

        View ibBack = findViewById(R.id.pb_ib_back_my_eligibility_test);
        ibBack.setOnClickListener(view -> onBackClicked(view));

        View contentLayout = findViewById(R.id.pb_ll_3v_fenxi);
        // Colours are looked up by theme id, so the page follows the active theme.
        contentLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));

        option1Text = (TextView) findViewById(R.id.tv_option1);
        PbThemeManager.getInstance().setTextColor(option1Text, "c_1_7");

        option2Text = (TextView) findViewById(R.id.tv_option2);
        PbThemeManager.getInstance().setTextColor(option2Text, "c_1_7");

        currentPnlText = (TextView) findViewById(R.id.tv_dqyk_value);
        PbThemeManager.getInstance().setTextColor(currentPnlText, "c_1_7");

        maxGainText = (TextView) findViewById(R.id.tv_zdsy_value);
        PbThemeManager.getInstance().setTextColor(maxGainText, "c_1_7");

        maxLossText = (TextView) findViewById(R.id.tv_zdks_value);
        PbThemeManager.getInstance().setTextColor(maxLossText, "c_1_7");

        liquidationPriceText = (TextView) findViewById(R.id.tv_qlj_value);
        PbThemeManager.getInstance().setTextColor(liquidationPriceText, "c_1_7");

        marginText = (TextView) findViewById(R.id.tv_bzj_value);
        PbThemeManager.getInstance().setTextColor(marginText, "c_1_7");

        // This looks up the same view id as ibBack, so this listener replaces the back listener;
        // both handlers only call finish().
        View ibClose = findViewById(R.id.pb_ib_back_my_eligibility_test);
        ibClose.setOnClickListener(view -> onCloseClicked(view));

        View layoutTop = findViewById(R.id.rlayout_three2v_fenxi_header);
        layoutTop.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        TextView title0 = (TextView) findViewById(R.id.pb_3v_fenxi_title0);
        title0.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        title0.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        TextView title1 = (TextView) findViewById(R.id.pb_3v_fenxi_title1);
        title1.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        title1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        TextView textGainLossTip = (TextView) findViewById(R.id.pb_3v_tv_gainloss);
        textGainLossTip.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        TextView textGain = (TextView) findViewById(R.id.pb_3v_fenxi_gain);
        textGain.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        gainViewContainer = (FrameLayout) findViewById(R.id.flayout_gainview);
        // The chart is built from the records loaded in onPreCreated, so initViews must run after
        // they are set. It receives null for any record that failed to load.
        gainLossView = new ThreeVGainLossView(this, leg1Record, leg2Record, underlyingRecord, direction1, direction2);
        gainViewContainer.addView(gainLossView);

        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void requestHqSubscription() {
        // Uses mOwner and mReceiver, which onResume sets just before calling this. Null records
        // are skipped by the helper.
        Pb3vUtils.requestHqPushData(hqModule, mOwner, mReceiver, leg1Record, leg2Record, underlyingRecord);
    }

    public Dialog mProgress;

    public void closeProgress() {
        // Only a dialog that is showing is cancelled and dropped. A created but hidden dialog
        // stays referenced and is reused by showProgress.
        if ((mProgress != null)) {
            if (mProgress.isShowing()) {
                mProgress.cancel();
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        // Returns true from any lookup marks the page for a redraw.
        boolean needUpdate = false;
        // every record is refreshed, so the query must not be short-circuited
        if (leg1Record != null) {
            needUpdate = PbHQDataManager.getInstance().getHQData(leg1Record, leg1Record.MarketID, leg1Record.ContractID, leg1Record.GroupFlag) || needUpdate;
        }
        if (leg2Record != null) {
            needUpdate = PbHQDataManager.getInstance().getHQData(leg2Record, leg2Record.MarketID, leg2Record.ContractID, leg2Record.GroupFlag) || needUpdate;
        }
        if (underlyingRecord != null) {
            // The underlying is looked up with group flag -1, matching its lookup in onPreCreated,
            // while the legs use their own GroupFlag.
            needUpdate = PbHQDataManager.getInstance().getHQData(underlyingRecord, underlyingRecord.MarketID, underlyingRecord.ContractID, -1) || needUpdate;
        }
        // The chart is updated first so updateValueTexts reads fresh target prices and max gain
        // and loss from it.
        if (needUpdate) {
            gainLossView.updateAllData();
            updateValueTexts();
            updateOptionTexts();
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> aCodeInfoPushList, int aReqID, int nFunctionNo, int nSize, JSONObject jData) {
        // Performs the same refresh as onHQDataPush, but posted to the UI thread and reaching the
        // fields through the static accessors.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean needUpdate = false;
                if (Pb3vFenxiActivity.getLeg1Record(Pb3vFenxiActivity.this) != null) {
                    // The first result is assigned directly because needUpdate starts false. The
                    // later calls come before the OR, so each record is still refreshed.
                    needUpdate = PbHQDataManager.getInstance().getHQData(Pb3vFenxiActivity.getLeg1Record(Pb3vFenxiActivity.this), Pb3vFenxiActivity.getLeg1Record(Pb3vFenxiActivity.this).MarketID, Pb3vFenxiActivity.getLeg1Record(Pb3vFenxiActivity.this).ContractID, Pb3vFenxiActivity.getLeg1Record(Pb3vFenxiActivity.this).GroupFlag);
                }
                if (Pb3vFenxiActivity.getLeg2Record(Pb3vFenxiActivity.this) != null) {
                    needUpdate = PbHQDataManager.getInstance().getHQData(Pb3vFenxiActivity.getLeg2Record(Pb3vFenxiActivity.this), Pb3vFenxiActivity.getLeg2Record(Pb3vFenxiActivity.this).MarketID, Pb3vFenxiActivity.getLeg2Record(Pb3vFenxiActivity.this).ContractID, Pb3vFenxiActivity.getLeg2Record(Pb3vFenxiActivity.this).GroupFlag) || needUpdate;
                }
                if (Pb3vFenxiActivity.getUnderlyingRecord(Pb3vFenxiActivity.this) != null) {
                    needUpdate = PbHQDataManager.getInstance().getHQData(Pb3vFenxiActivity.getUnderlyingRecord(Pb3vFenxiActivity.this), Pb3vFenxiActivity.getUnderlyingRecord(Pb3vFenxiActivity.this).MarketID, Pb3vFenxiActivity.getUnderlyingRecord(Pb3vFenxiActivity.this).ContractID, -1) || needUpdate;
                }
                if (needUpdate) {
                    Pb3vFenxiActivity.getGainLossView(Pb3vFenxiActivity.this).updateAllData();
                    Pb3vFenxiActivity.refreshValueTexts(Pb3vFenxiActivity.this);
                    Pb3vFenxiActivity.refreshOptionTexts(Pb3vFenxiActivity.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Stops push callbacks while the page is in the background; onResume registers the
        // listener again.
        PbHQController.getInstance().removeHQListener(this);
        super.onPause();
    }

    @Override
    public void onPreCreated() {
        // Runs before any view exists: page id and handler first, then the layout, then the quote
        // module lookup that the subscriptions rely on.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        mBaseHandler = handler;
        setContentView(R.layout.pb_3v_fenxi_activity);
        slotArray = new int[4];
        hqModule = new PbModuleObject();
        // queryModule fills hqModule; if mModuleObj is left null, requestHqPushData returns -1 and
        // nothing is subscribed.
        PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        Intent intent = getIntent();
        // optionNum selects one or two legs. Any other value, including the default 0, leaves both
        // legs and both directions null.
        int optionNum = intent.getIntExtra("optionNum", 0);
        if (optionNum == 1) {
            short market1 = intent.getShortExtra("market1", (short) 0);
            String code1 = intent.getStringExtra("code1");
            // A leg is loaded only for a positive market and a non-empty code, and only if the
            // quote manager returns data for it. That snapshot is then copied into a fresh record.
            if (market1 > 0 && code1 != null && !code1.isEmpty()) {
                PbStockRecord stockRecord = new PbStockRecord();
                boolean result = PbHQDataManager.getInstance().getHQData(stockRecord, market1, code1, 0);
                if (result) {
                    leg1Record = new PbStockRecord();
                    leg1Record.copyData(stockRecord);
                }
            }
            direction1 = intent.getStringExtra("mmlb1");
            // The empty string keeps later comparisons with "0" and "1" false without a null
            // check.
            direction2 = "";
        } else if (optionNum == 2) {
            short market1 = intent.getShortExtra("market1", (short) 0);
            String code1 = intent.getStringExtra("code1");
            if (market1 > 0 && code1 != null && !code1.isEmpty()) {
                PbStockRecord stockRecord = new PbStockRecord();
                boolean result = PbHQDataManager.getInstance().getHQData(stockRecord, market1, code1, 0);
                if (result) {
                    leg1Record = new PbStockRecord();
                    leg1Record.copyData(stockRecord);
                }
            }
            direction1 = intent.getStringExtra("mmlb1");

            short market2 = intent.getShortExtra("market2", (short) 0);
            String code2 = intent.getStringExtra("code2");
            if (market2 > 0 && code2 != null && !code2.isEmpty()) {
                PbStockRecord stockRecord = new PbStockRecord();
                boolean result = PbHQDataManager.getInstance().getHQData(stockRecord, market2, code2, 0);
                if (result) {
                    leg2Record = new PbStockRecord();
                    leg2Record.copyData(stockRecord);
                }
            }
            direction2 = intent.getStringExtra("mmlb2");
        }
        // The underlying is found through the first leg's option data only, and only when that leg
        // loaded.
        if ((leg1Record != null)) {
            PbStockRecord stockRecord = new PbStockRecord();
            boolean result = PbHQDataManager.getInstance().getHQData(stockRecord, leg1Record.OptionRecord.StockMarket, leg1Record.OptionRecord.StockCode, -1);
            if (result) {
                underlyingRecord = new PbStockRecord();
                underlyingRecord.copyData(stockRecord);
            }
        }
        // Must come after the records are set, because initViews passes them to the chart.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Owner and receiver are set here because requestHqSubscription reads them right after.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi;
        PbHQController.getInstance().addHQListener(this);
        // Titles are drawn from the snapshots at once; the value texts are first written when a
        // push arrives.
        updateOptionTexts();
        requestHqSubscription();
    }

    @Override
    public void requestHqPush() {
        // Interface hook that repeats the same subscription made in onResume.
        requestHqSubscription();
    }

    /**
     * Left empty: the page redraws only from onHQDataPush and onHQQuotationPushResult.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize,
                                  JSONObject jData) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> aCodeInfoList, int aReqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> aCodeInfoList, int aReqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> aCodeInfoList, int aReqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> aCodeInfoList, int aReqID) {

    }

    /**
     * closeProgress first drops a dialog that is showing, so a fresh one is built; a hidden one is
     * reused. The dialog cannot be cancelled by the user.
     */
    public void showProgress() {// 加载动画
        closeProgress();
        if ((mProgress == null)) {
            mProgress = new Dialog(this, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            TextView tx = (TextView) mProgress.findViewById(R.id.loading_text);
            tx.setText("\u8bf7\u6c42\u4e2d\uff0c\u8bf7\u7a0d\u540e......");
            mProgress.setCancelable(false);
        }
        mProgress.show();// 显示加载中窗口
    }

    /**
     * These static accessors let the anonymous Runnable in onHQQuotationPushResult reach private
     * state through the activity it is given.
     */
    public static PbStockRecord getLeg1Record(Pb3vFenxiActivity act) {
        return act.leg1Record;
    }

    public static PbStockRecord getLeg2Record(Pb3vFenxiActivity act) {
        return act.leg2Record;
    }

    public static PbStockRecord getUnderlyingRecord(Pb3vFenxiActivity act) {
        return act.underlyingRecord;
    }

    public static ThreeVGainLossView getGainLossView(Pb3vFenxiActivity act) {
        return act.gainLossView;
    }

    public static void refreshValueTexts(Pb3vFenxiActivity act) {
        act.updateValueTexts();
    }

    public static void refreshOptionTexts(Pb3vFenxiActivity act) {
        act.updateOptionTexts();
    }
}
