package com.galrero.fenrira.trade;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter,
        PbOnThemeChangedListener,
        ReferenceHandlerInterface,
        PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    private static final int DEFAULT_ORDER_TYPE = 2;
    private static final int DEFAULT_PRICE_DECIMAL = 4;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private EditText priceEdit;
    private EditText volumeEdit;
    private View contentDivider;
    private String mOrderType;
    private char buySellFlag;
    private char kpbzFlag;
    private String batchCdText;
    private PbQQGaiJiaView gaiJiaView;
    private int accountIndex;
    private View bdViewM;
    private int defaultPageId;
    private View bdViewN;
    private View bdViewO;
    private View bdViewP;
    private View bdViewQ;
    private View bdViewR;
    private View bdViewS;
    private View bdViewT;
    private View bdViewU;
    private PbQQAlertDialog alertDialog;
    private TextView contractText;
    private PbAutoScaleTextView bidPriceText;
    private TextView buyOpenButtonText;
    private PbAutoScaleTextView askPriceText2;
    private TextView actionLabel;
    private char bdCodeFlag;
    private TextView latestAmountText;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionPrice;
    public View mView;
    private TextView changeAmountText;
    private TextView bidVolumeText;
    private TextView askVolumeText;
    private TextView askPriceText;
    private TextView balanceLabel;
    private TextView downMinText;
    private TextView frozenLabel;
    private TextView limitDownText;
    private TextView[] mTabLabels;
    private View mDividerView;
    private TextView frozenValue;
    private TextView[] dataViews;
    private TextView buyCountView;
    private PbQqSJPopWindow sjPopWindow;
    private View bottomBar;
    private TextView mDirectionLabel;
    private ImageView fokImage;
    private RelativeLayout mTopLayout;
    private JSONObject holdStockJson;
    private PbOptionTradeDataStusBar dataStatusBar;
    private RelativeLayout bottomLayout;
    private PbOptionRequestUtils requestUtils;
    private TextView buyQtyView;
    private TextView buyTotalView;
    private boolean autoPrice = true;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;
    private boolean bdLocked = false;
    private Timer countdownTimer = null;
    private Timer refreshTimer = null;
    private PbStockRecord callStockRecord = null;
    private PbStockRecord mNextOptionRecord = null;
    private int defaultOrderCode = 106;
    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;
    private int[] priceModes = {1, 3, 2, 4};
    private String hqPushType = "2";
    public PbQQGaiJiaView.GaidunConfirmInterface gaiDunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(JSONObject wtOrder, String fixWTPrice, int nWTPriceMode) {
        }
    };
    public int lastBtnIndex = 100;
    public int confirmCount = 0;

    public static PbCodeInfo getCodeInfo(PbQQNewTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    private JSONObject getHoldStockOriginal() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        // Without current trade data an empty JSONObject is returned, never null.
        if (pbTradeData != null) {
            return pbTradeData.getHoldStock_Original();
        }

        return new JSONObject();
    }

    private void refreshWTCount() {
        updateRevocableCount(getDrwtCount());
    }

    private void showConfirmDialog(String message) {

        // One dialog is created and kept for reuse. If it is already showing, only the message
        // changes, so a second dialog never stacks on top.
        if (alertDialog == null) {
            alertDialog = new PbQQAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
            return;
        }

        // clear() resets the reused dialog before it is set up again.
        alertDialog.clear();
        alertDialog
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissProgress();
                    }
                }).show();
    }

    public static boolean isTradeEnabled(PbQQNewTradeOrderFragment fragment) {
        return fragment.hasPendingOrder();
    }

    private String getHoldableVolume(JSONObject item) {
        // A null item counts as no holding and gives "0".
        if (item == null) {
            return "0";
        }
        String holdable = item.getAsString("137");

        // The value "-99999999" means the holdable volume was not supplied, so it is worked out
        // here as 可平量 = 建仓量 - 平仓冻结量 - 行权冻结量 and returned as a string.
        if (holdable.equalsIgnoreCase("-99999999")) {
            // 可平量 = 建仓量 - 平仓冻结量 - 行权冻结量
            String contractCode = item.getAsString("63");
            String marketCode = item.getAsString("54");
            String djslString = item.getAsString("112");

            boolean pztz = false;

            float djsl = PbSTD.StringToValue(djslString);
            // A frozen amount in field "112" that parses to zero sets pztz, and that flag changes
            // how GetPingDJSL counts the closing freeze.
            if (djsl == 0) {
                pztz = true;
            }
            int ping_wtql = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contractCode, marketCode, pztz);
            int xq_wtql = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contractCode, marketCode);
            float jcl = PbSTD.StringToValue(item.getAsString("135"));
            // The float is truncated to int before the two freezes are subtracted. For example, 10
            // - 3 - 2 gives 5.
            int ccCanPingCurTime = (int) jcl - ping_wtql - xq_wtql;

            // A negative result is clamped to zero, so 2 - 3 - 1 shows 0 and never a negative
            // holdable volume.
            if (ccCanPingCurTime < 0) {
                ccCanPingCurTime = 0;
            }

            holdable = PbSTD.IntToString(ccCanPingCurTime);
        }
        return holdable;
    }

    private void setFokVisible(boolean bShow) {
        if (fokImage != null) {
            if (bShow) {
                fokImage.setVisibility(View.VISIBLE);
            } else {
                fokImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bShow);
        }
    }

    private void requestHQPushData() {
        if (requestUtils != null) {
            requestUtils.hqSubscribe(currentCodeInfo,
                    callStockRecord,
                    mNextOptionRecord,
                    currentStockData,
                    hqPushType,
                    mPagerId);
        }
    }

    /**
     * 买入。卖出指令
     */
    private void requestWTClick(int nBtnIndex) {

        int defaultOrderCount = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);

        if (stockRecord == null) {
            showAlert("请选择一支合约");
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Unless bdLocked is set and the code is still 102, the order code goes back to 106 and
        // every bd view is enabled again before the order goes on.
        if (!bdLocked || defaultOrderCode != 102) {
            defaultOrderCode = 106;
            bdViewM.setEnabled(true);
            bdViewP.setEnabled(true);
            bdViewO.setEnabled(true);
            bdViewN.setEnabled(true);
            bdViewQ.setEnabled(true);
            bdViewR.setEnabled(true);
            bdViewS.setEnabled(true);
            bdViewT.setEnabled(true);
            bdViewU.setEnabled(true);
            updateTotals();
        }

        priceEdit.getText().toString().isEmpty();
        String SS_JGD_WTSLSTR = volumeEdit.getText().toString();

        // An empty volume skips the per-order limit check. Otherwise the order stops when
        // compare() fails against the configured limit, which defaults to 500.
        if (!TextUtils.isEmpty(SS_JGD_WTSLSTR)) {
            if (!PbViewTools.compare(defaultOrderCount + "", SS_JGD_WTSLSTR)) {
                showAlert("单笔上限不能超过" + defaultOrderCount + "张");
                return;
            }
        }

        // nBtnIndex 100,104,107:买开 101,105,1010:卖平 102,108:卖开 103,109:买平
        if (nBtnIndex == 100 || nBtnIndex == 104 || nBtnIndex == 107) {
            buySellFlag = '0';
            kpbzFlag = '0';
        } else if (nBtnIndex == 101 || nBtnIndex == 105 || nBtnIndex == 1010) {
            buySellFlag = '1';
            kpbzFlag = '1';
        } else if (nBtnIndex == 102 || nBtnIndex == 108) {
            buySellFlag = '1';
            kpbzFlag = '0';
        } else if (nBtnIndex == 103 || nBtnIndex == 109) {
            buySellFlag = '0';
            kpbzFlag = '1';
        }

        // The price string depends on buySellFlag, so it must be taken after the flags are set.
        batchCdText = priceStringFor(buySellFlag);

        // lastBtnIndex is saved before any dialog opens so that later callbacks can tell which
        // button started the order.
        lastBtnIndex = nBtnIndex;
        ProfitCheckManager.PbTradeInfo checkInfo = ProfitCheckManager.getInstance().createTradeInfo();
        checkInfo.wtVolume = SS_JGD_WTSLSTR;
        checkInfo.averagePrice = getFormattedPrice();
        checkInfo.wtPrice = batchCdText;
        checkInfo.BDFlag = bdLocked ? 1 : 0;
        checkInfo.KPBZ = kpbzFlag;
        checkInfo.MMLB = buySellFlag;
        checkInfo.sjType = currentSjType();
        // confirmCount starts again at zero for each new order attempt.
        confirmCount = 0;

        String title = mActivity.getResources().getString(R.string.IDS_QQ_XianzJia);
        // Only the limit-price order type goes through the price-limit dialogs. Every other type
        // goes straight to checkAndSubmit.
        if (TextUtils.equals(mOrderType, title)) {

            boolean checkPriceLimitFlag = PbViewTools.checkPriceLimit(stockRecord,
                    batchCdText,
                    buySellFlag);
            if (checkPriceLimitFlag) {
                ArrayList<String> checkContent = PbViewTools.getLimitPriceDialogCotent(
                        stockRecord,
                        batchCdText,
                        buySellFlag
                );

                // 有确认项目
                if (checkContent != null
                        && checkContent.size() > 0
                        && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    // With one message, confirming passes the order on through onTradeInfoChecked.
                    // With two, the second message goes to handleCheckResult. Cancel drops the
                    // order in both cases.
                    if (checkContent.size() == 1) {
                        new PbQQAlertDialog(mActivity).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMsg(checkContent.get(0))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onTradeInfoChecked(PbQQNewTradeOrderFragment.this, checkInfo);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        new PbQQAlertDialog(mActivity).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMsg(checkContent.get(0))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleCheckResult(PbQQNewTradeOrderFragment.this, checkInfo, checkContent.get(1));
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                } else {
                    checkAndSubmit(checkInfo);
                }

            } else {
                checkAndSubmit(checkInfo);
            }
        } else {
            checkAndSubmit(checkInfo);
        }
    }

    @Deprecated
    private void requestXQWT() {
        PbJYDataManager.getInstance().Request_ListQuery(
                6103,
                this.accountIndex,
                this.defaultPageId,
                -1,
                null
        );
    }

    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(
                -1,
                this.accountIndex,
                this.defaultPageId);
    }

    public static PbCodeInfo setCodeInfo(PbQQNewTradeOrderFragment fragment, PbCodeInfo codeInfo) {
        fragment.currentCodeInfo = codeInfo;
        return codeInfo;
    }

    /**
     * This builds the order price for a price mode and a side, where cMMLB '1' is sell. Modes 0 to
     * 2 can be moved by ticks when adjustPriceEnabled is set. Modes 3 and 4 read fields 70 and 71
     * as they are. Any other mode returns "".
     */
    private String getAdjustedPrice(int nWTPriceMode, PbStockRecord Stock, char cMMLB, String PriceKey) {
        String sPriceValue = "";
        float MinPrice = 0.0001f;

        String adjustValue = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig", "QQ_ADJUST_PRICE", "0");

        // The tick size comes from the option map under PriceKey. It stays 0.0001 when the entry
        // is empty or adjusting is off.
        if (adjustPriceEnabled == true) {
            //最小变动价位
            String sMinPrice = (String) PbJYDataManager.getInstance().getCurrentTradeData().getOptionMap().get(PriceKey);
            if (!TextUtils.isEmpty(sMinPrice)) {
                try {
                    MinPrice = Float.parseFloat(sMinPrice);
                } catch (Exception e) {
                    // When float parsing throws, the string is parsed as a double and truncated to
                    // a whole number.
                    MinPrice = (int) (Double.parseDouble(sMinPrice));
                }
            } else {
                MinPrice = 0.0001f;
            }
        }
        switch (nWTPriceMode) {
            case 0:
                if (cMMLB == '1') {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, 72);
                    if (adjustPriceEnabled == true) {
                        // The offset is ticks × tick size. For example, an adjust setting of "2"
                        // with a tick of 0.0001 moves the price by 0.0002. Sells pass false and
                        // buys pass true to getPriceByStep, and the result is then fitted to the
                        // tick.
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, false, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                } else {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, 73);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, true, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                }
                break;
            case 1: //最新价
                sPriceValue = PbViewTools.getStringByFieldID(Stock, 5);

                if (cMMLB == '1') {
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, false, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                } else {
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, true, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                }
                break;
            case 2:
                // Mode 2 reads fields 72 and 73 with the sides swapped compared with mode 0.
                if (cMMLB == '1') {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, 73);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, false, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                } else {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, 72);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, true, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                }
                break;
            case 3:
                sPriceValue = PbViewTools.getStringByFieldID(Stock, 70);
                break;
            case 4:
                sPriceValue = PbViewTools.getStringByFieldID(Stock, 71);
                break;
            default:
                break;
        }

        return sPriceValue;
    }

    /**
     * 更新页面 stock
     */
    private void setStockRecord(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;

        // The price views are refreshed at once, then a refresh with no delay is scheduled, and
        // then the market view is updated.
        refreshPriceViews();
        delayRefresh(0L);
        updateHQView("", false, false, true);
    }

    private void showGaiJiaWindow(JSONObject wtOrder) {
        // The change-price view is created once and reused. Each call sets the order and listener
        // again before showing it.
        if (gaiJiaView == null) {
            gaiJiaView = new PbQQGaiJiaView(mActivity);
        }
        gaiJiaView.setWTInfo(wtOrder);
        gaiJiaView.setConfirmListener(gaiDunConfirmListener);
        gaiJiaView.showWindow(getContext(), mView);
    }

    private void setChaoYiBtn(int nWTPriceMode) {
        priceModeIndex = nWTPriceMode;
        // Only modes 0 to 2 enable the ChaoYi key. These are the same modes that getAdjustedPrice
        // can adjust.
        if (nWTPriceMode > -1 && nWTPriceMode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
    }

    public static View getOrderButtonP(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewP;
    }

    //获取指定页面数据对应的index
    private int getTitleIndex(int pageindex) {
        int nIndex = 0;
        String str = new String("持仓");
        // Page ids are mapped to tab titles. An unknown id maps to "", which matches no title, so
        // index 0 is returned.
        if (902206 == pageindex || 802201 == pageindex) {
            str = "持仓";
        } else if (902202 == pageindex) {
            str = "成交";
        } else if (902203 == pageindex) {
            str = "委托";
        } else if (802216 == pageindex) {
            str = "可撤";
        } else {
            str = "";
        }

        // The first title that matches wins.
        for (int i = 0; i < TITLES.length; i++) {
            if (TITLES[i][0].equals(str)) {
                nIndex = i;
                break;
            }
        }
        return nIndex;
    }

    private void checkAndSubmit(ProfitCheckManager.PbTradeInfo info) {
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId,
                this,
                stockRecord,
                currentStockData,
                info);
    }

    public static View getOrderButtonO(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewO;
    }

    private int getDrwtCount() {
        ArrayList drwtOriginalArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();

        // A null order list counts as zero orders.
        if (null == drwtOriginalArray) {
            return 0;
        }
        return drwtOriginalArray.size();
    }

    private void reloadOrderData() {
        updateMoneyInfo();
    }

    /**
     * The timer is cancelled and then cleared, so calling this again when no timer is set does
     * nothing.
     */
    private void cancelRefreshTimer() {
        if (null != this.refreshTimer) {
            this.refreshTimer.cancel();
        }

        this.refreshTimer = null;
    }

    public static View getOrderButtonT(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewT;
    }

    private String getHoldVolume(JSONArray holdStockList, PbCodeInfo sourceInfo) {

        String ccString = "0";
        // Any missing input, or an empty list, gives "0".
        if (null == holdStockList
                || null == sourceInfo
                || null == currentCodeInfo
                || holdStockList.size() <= 0) {
            return ccString;
        }

        for (int i = 0; i < holdStockList.size(); i++) {
            JSONObject cc = (JSONObject) (holdStockList.get(i));
            String codeString = cc.getAsString("63");
            String marketIdString = cc.getAsString("54");

            StringBuffer jysDM = new StringBuffer();
            // The trade market and code are turned into the market-data code, which is compared
            // with sourceInfo.
            int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketIdString, codeString, jysDM, null);
            String jysdm = jysDM.toString();

            // There is no break, so when several entries match, the last one decides the result.
            if ((jysdm.equalsIgnoreCase(sourceInfo.ContractID) && marketId == sourceInfo.MarketID)) {
                ccString = getHoldableVolume(cc);
            }
        }

        return ccString;
    }

    /**
     * This is the same cancel-then-clear rule as for the refresh timer.
     */
    private void cancelCountdownTimer() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        this.countdownTimer = null;
    }

    public static View getOrderButtonU(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewU;
    }

    private StateListDrawable createButtonBackground2() {
        StateListDrawable selectedButton = new StateListDrawable();
        ShapeDrawable shapeDrawSelected = null;
        ShapeDrawable shapeDrawUnSelected = null;
        shapeDrawSelected = PbThemeManager.getInstance().
                createBackgroundRoundRectShape("c_6_1", "c_6_1");
        shapeDrawUnSelected = PbThemeManager.getInstance().
                createBackgroundRoundRectShape("c_1_9", "c_1_9");

        // StateListDrawable takes the first matching state, so the enabled shape has to come
        // before the disabled one.
        selectedButton.addState(new int[]{android.R.attr.state_enabled},
                shapeDrawSelected);
        selectedButton.addState(new int[]{-android.R.attr.state_enabled},
                shapeDrawUnSelected);
        return selectedButton;
    }

    private void requestBuyableVolume() {
        delayRefresh(0L);
        PbLog.d("持仓更新..请求可买数量");
    }

    //更新界面上的行情数据
    private void refreshPriceViews() {
        // 更新价格显示
        if (null != stockRecord) {

            String fourSourceString = PbViewTools.getStringByFieldID(this.stockRecord, 5);
            String fiveSourceString = PbViewTools.getStringByFieldID(this.stockRecord, 24);
            latestAmountText.setText(fourSourceString);
            changeAmountText.setText(fiveSourceString);
            changeAmountText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 5));
            bidVolumeText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 70, currentStockData));
            bidVolumeText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 70));
            askVolumeText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 71, currentStockData));
            askVolumeText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 71));
        }

        // Market data for the neighbouring option records is fetched into them before their latest
        // price is shown.
        if (null != mLeftOptionPrice && null != callStockRecord) {
            PbHQDataManager.getInstance().getHQData(callStockRecord,
                    callStockRecord.MarketID, callStockRecord.ContractID,
                    callStockRecord.GroupFlag);
            mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(callStockRecord, 5));
        }

        if (null != mRightOptionPrice && null != mNextOptionRecord) {
            PbHQDataManager.getInstance().getHQData(mNextOptionRecord,
                    mNextOptionRecord.MarketID, mNextOptionRecord.ContractID,
                    mNextOptionRecord.GroupFlag);
            mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mNextOptionRecord, 5));
        }
    }

    public static View getOrderButtonM(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewM;
    }

    /**
     * Each entry is submitted as a position order, and the method always returns null. A null or
     * empty array submits nothing.
     */
    private PbStockRecord processClearArray(JSONArray clearArray) {
        if (null != clearArray && clearArray.size() > 0) {
            int i = 0;
            while (i < clearArray.size()) {
                JSONObject cc = (JSONObject) (clearArray.get(i));
                submitPositionOrder(cc);
                i++;
            }

        }
        return null;
    }

    private void applyButtonBackground() {
        if (actionLabel != null) {
            // The background is set only when both actionLabel and bdViewU exist.
            if (null != bdViewU) {
                bdViewU.setBackground(createButtonDrawable());
            }
        }
    }

    public static View getOrderButtonN(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewN;
    }

}
