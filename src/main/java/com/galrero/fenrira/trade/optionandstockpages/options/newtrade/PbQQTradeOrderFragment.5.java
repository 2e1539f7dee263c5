/*
 * Turns option holding records into close orders and keeps an order screen's counts, buttons,
 * prices and fund rows in step with the current contract. Most holding logic walks the "data"
 * array of getHoldStockJson() and keeps only records whose trade market and code convert to the
 * quote market ID and contract code of mCurrStockRecord. refreshOrderCounts sums closeable
 * quantities by direction and hands them to updateButtonsEnabled, which sets the enabled state for
 * whichever panel is visible and rebuilds the close button background through
 * createCloseButtonDrawable. closePosition and closePositionsByType build a ProfitCheckManager
 * trade info per record and pass it with the record to submitOrder. Smaller helpers format prices,
 * build local order records, sign price-volume products and map order values to tag names.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge
{

    public static final int MODE_FIRST = 1;

    public PbQQCodePriceKeyBoard priceKeyBoard;            //价格键盘

    public int mKjfsIndex;

    public View countRowView;
    public CheckBox autoCloseCheckBox;

    /**
     * When true, updateButtonsEnabled refreshes order directions whenever any count is nonzero,
     * and createCloseButtonDrawable uses the neutral style for hold direction states 2 and 3;
     * together with bdMode it keeps the price button disabled.
     */
    public boolean autoFillPrice = true;

    public View actionView;

    public PbAutoScaleTextView lastPriceText,changeText,buyPriceText;

    public TextView buyPriceView;
    public TextView buyDealedPriceView;
    public View firstModeOpenButton,closeBtn;
    public View bestPriceButton;
    public View btnPriceEnable,firstModePanel;
    public TextView amountTextPrimary,amountTextSecondary;
    public TextView buyCountView,sellCountView,mOrderTypeText;
    public View layout5;
    public ImageView arrowImage;
    //平仓按钮的文字
    public TextView closeButtonText;
    public TextView contractNameView2;
    public TextView availableFundsView, availableFundsAmountView;

    //资金信息的标题和数值
    public TextView[] fundLabels,fundValues;

    /**
     * Each record's mStepVaules[0] and mStepVaules[1] pick the field that refreshMoneyInfo reads
     * from a money row, and mTitle gives the label text.
     */
    public ArrayList<PbTradeZJRecord> zjRecords;

    public PbQqSJPopWindow popWindow;

    /**
     * In createCloseButtonDrawable, '1' selects the c_29_4 style with "卖平" and '0' selects c_29_5
     * with "买平", when no hold direction state rule applies first.
     */
    char holdingDirection;

    /**
     * In updateButtonsEnabled, 'b' lets the price button be evaluated even in bdMode; '1' disables
     * it when count is below 1 and '0' when step is below 1.
     */
    char closeMode;

    /**
     * getOrderSequence returns these arrays for modes 1 and 2; buildOrderTag maps a value to its
     * position, so value 3 gives "qq_order_3" here but "qq_order_2" in countOrderAlt.
     */
    public int[] countOrderPrimary = new int[]{1,2,3,4};
    public int[] countOrderAlt = new int[]{1,3,2,4};

    public Timer refreshTimer = null;
    public Timer refreshTimer2 = null;

    public JSONObject holdStockJson;

    /**
     * updateDealedPrice resets this to 0.0001 on each call and then replaces it with field 245 of
     * the first matching dealt record, so it keeps 0.0001 when nothing matches.
     */
    public float priceStep = 0.0001F;

    public char closeDirection;

    /**
     * In refreshOrderCounts, true counts only records with field 125 equal to 1 and field 112
     * nonzero; false counts only records whose field 125 is not 1.
     */
    public boolean bdMode = false;

    /**
     * Most methods return early or show "----" placeholders while this is null.
     */
    public PbStockRecord mCurrStockRecord = null;

    public PbStockRecord mSecondStockRecord = null;

    public PbOptionTradeViewPager optionViewPager;

    /**
     * 按持仓记录下平仓单
     *
     * @param object 持仓记录
     */
    public final void closePosition(JSONObject object) {

        // 获取下单手数限制
        int ymax = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);

        // Stops with a toast before reading the record when the trade channel check fails, so no
        // order is sent.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Field 112 equal to 0 gives MMLB '1' and any other value gives '0'; the same test sets
        // isBuy below, so only records with field 112 of 0 carry an average price.
        float dwBackup = PbSTD.StringToValue(object.k("112"));
        String dwWTMarketCode = object.k("54");
        String dwWTCode = object.k("63");
        char MMLB = dwBackup == 0 ? (char) 0x31 : (char) 0x30;
        //超出下单手数限制时不下单
        String count = object.k("137");
        // A quantity above the limit (default 500) drops the record silently; an empty quantity
        // passes, and non-numeric text makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(count) && ymax < Integer.parseInt(count)) {
            return;
        }
        float bdFlag = PbSTD.StringToValue(object.k("125"));
        int HQMarketID = PbTradeData.GetHQMarketFromTradeMarket(dwWTMarketCode, dwWTCode);
        PbStockRecord currStockRecord = new PbStockRecord();
        // Fills currStockRecord from the option quote cache, which supplies PriceDecimal for
        // formatting and the input for getQuickPriceText.
        PbHQDataManager.getInstance().getHQData_QQ().getData(currStockRecord, (short) HQMarketID, dwWTCode, false);
        // The order price text depends on the stored DefaultQingCangMode_QQ setting, default 0,
        // plus the direction and the joined market and contract code.
        String extendInfo = getQuickPriceText(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQingCangMode_QQ", 0), currStockRecord, MMLB, dwWTMarketCode + dwWTCode);

        boolean isBuy = (PbSTD.StringToValue(object.k("112")) == 0);
        String price_raw;
        if (isBuy) {
            price_raw = object.k("136");
            short PriceDecimal = currStockRecord.PriceDecimal;
            if (PriceDecimal != 0) {
                // The inner format builds a pattern such as "%.3f" for PriceDecimal 3, so "1.2"
                // becomes "1.200"; with PriceDecimal 0 the raw field 136 text is kept.
                price_raw = String.format(String.format("%%.%df", PriceDecimal), PbSTD.StringToValue(price_raw));
            }
        } else {
            price_raw = "";
        }
        ProfitCheckManager.PbTradeInfo wtInfo = ProfitCheckManager.getInstance().createTradeInfo();
        wtInfo.wtVolume = count;
        wtInfo.averagePrice = price_raw;
        wtInfo.wtPrice = extendInfo;
        // BDFlag is 1 only when field 125 parses to exactly 1; KPBZ '1' and sjType '0' are fixed
        // for every order built here.
        wtInfo.BDFlag = (bdFlag == 1) ? 1 : 0;
        wtInfo.KPBZ = '1';
        wtInfo.MMLB = MMLB;
        wtInfo.sjType = '0';
        submitOrder(object, wtInfo);
    }

    /**
     * 统计当前合约的持仓数量并刷新显示和按钮状态
     */
    public final void refreshOrderCounts() {
        if (mCurrStockRecord == null) {
            return;
        }
        // Without a data array the method returns before touching the views, so the shown counts
        // keep their previous values.
        JSONArray arrayList = (JSONArray) getHoldStockJson().get("data");
        if (arrayList == null) {
            return;
        }
        int buyCount = 0;
        int sellCount = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            JSONObject item = (JSONObject) arrayList.get(i);
            String wtMarketCode = item.k("54");
            String wtCode = item.k("63");
            StringBuffer contractCode = new StringBuffer();
            // The conversion writes the quote contract code into contractCode and returns the
            // quote market ID, which are compared against HQRecord below.
            short wtMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtMarketCode, wtCode, contractCode, null);
            PbHQRecord hqRecord = mCurrStockRecord.HQRecord;
            // Market ID and contract code must both match, ignoring case; when HQRecord is null
            // every record is skipped and both counts end at 0.
            if (hqRecord == null || hqRecord.MarketID != wtMarketID || !hqRecord.ContractID.equalsIgnoreCase(contractCode.toString())) {
                continue;
            }
            float PCJG = PbSTD.StringToValue(item.k("112"));
            float PCBZ = PbSTD.StringToValue(item.k("125"));
            boolean bKP = (PCJG == 0);
            boolean isBDMode = (PCBZ == 1);
            String pcsl = getCloseableQuantity(item);
            // Example: in bdMode a record with field 112 of 2, field 125 of 1 and closeable
            // quantity 5 adds 5 to buyCount; outside bdMode a field 112 of 0 adds to sellCount and
            // other values add to buyCount.
            if (bdMode) {
                if (!bKP && isBDMode) {
                    buyCount += PbSTD.StringToInt(pcsl);
                }
            } else if (!isBDMode) {
                if (bKP) {
                    sellCount += PbSTD.StringToInt(pcsl);
                } else {
                    buyCount += PbSTD.StringToInt(pcsl);
                }
            }
        }
        buyCountView.setText("" + buyCount);
        sellCountView.setText("" + sellCount);
        // buyCount is passed as step and sellCount as count, which is how updateButtonsEnabled
        // reads them.
        updateButtonsEnabled(buyCount, sellCount);
    }

    /**
     * 委托创建本地记录
     *
     * @param item
     * @return
     */
    public final PbTradeLocalRecord createTradeLocalRecord(JSONObject item) {
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        item.k("65");
        record.mStockCode = item.k("63");
        record.mMarketCode = item.k("54");
        StringBuffer codeBuffer = new StringBuffer();
        StringBuffer nameBuffer = new StringBuffer();
        // The conversion fills nameBuffer with the quote name; when it is empty the name falls
        // back to field 64, and a null or empty field 64 becomes "".
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(record.mMarketCode, record.mStockCode, codeBuffer, nameBuffer);
        String stockMC = nameBuffer.toString();

        if (!stockMC.isEmpty()) {
            record.mStockMC = stockMC;
        } else {
            String wtMC = item.k("64");
            if (TextUtils.isEmpty(wtMC)) {
                wtMC = "";
            }
            record.mStockMC = wtMC;
        }

        record.mWTBH = item.k("65");
        record.mWTSHJ = item.k("160");
        record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
        record.mXDXW = item.k("162");

        //委托状态取字段156
        record.mWTZT = item.k("156");
        record.mWTZTMC = item.k("157");

        // 标的代码
        record.mBiaodiCode = item.k("121");

        // 标的代码名称
        record.mBiaodiMC = item.k("122");

        // The price comes from OptionStockUtils.getPrice and is stored as its string form.
        String priceString = String.valueOf(OptionStockUtils.getPrice(item));
        record.mWTPrice = String.valueOf(priceString);
        record.mKZZD = item.k("44");
        String sl = item.k("130");
        String cj = item.k("113");
        // Null or empty quantities count as 0 and parsed values are truncated to int; the stored
        // quantity is field 130 minus field 113, so 10 and 3 give "7".
        int slValue = (sl != null ? (int) PbSTD.StringToValue(sl.length() == 0 ? "0" : sl) : 0);
        int cjValue = (cj != null ? (int) PbSTD.StringToValue(cj.length() == 0 ? "0" : cj) : 0);
        record.mWTSL = String.valueOf(slValue - cjValue);

        return record;
    }

    /**
     * 从成交列表中取当前合约的价格并显示
     */
    public final void updateDealedPrice() {
        // Resetting first means a call that finds no match leaves priceStep at 0.0001 and does not
        // change either price view.
        priceStep = 0.0001f;
        PbStockRecord stockRecord = mCurrStockRecord;
        if (stockRecord == null) return;
        // The trade market code is derived from MarketID and GroupFlag so it can be compared with
        // field 54 of each dealt record.
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        JSONArray dd = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (dd == null || mCurrStockRecord.HQRecord == null) return;
        for (int j = 0, size = dd.size(); j < size; j++) {
            JSONObject item = (JSONObject) dd.get(j);
            String wtMarketCode = item.k("54");
            String wtCode = item.k("63");
            // A record matches when field 1001 equals the quote ContractID or field 63 equals
            // ExchContractID, both ignoring case, and its market code also matches.
            if (!(item.k("1001").equalsIgnoreCase(mCurrStockRecord.HQRecord.ContractID) || wtCode.equalsIgnoreCase(mCurrStockRecord.ExchContractID))) {
                continue;
            }
            if (!wtMarketCode.equalsIgnoreCase(tradeMarketCode)) {
                continue;
            }
            priceStep = PbSTD.StringToValue(item.k("245"));
            // The first match fills both views and ends the loop; with getPriceDecimal() of 4 a
            // value of 0.0523 shows as "0.0523".
            String priceFormat = String.format("%%.%df", getPriceDecimal());
            buyDealedPriceView.setText(String.format(priceFormat, priceStep));
            buyPriceView.setText(String.format(priceFormat, priceStep));
            return;
        }
    }

    /**
     * 按类型批量平仓：1 只平字段112为0的持仓，2 只平字段112不为0的持仓，其它全部
     */
    public final void closePositionsByType(int type) {
        // Matches are collected first and closed afterwards in list order, one closePosition call
        // each.
        JSONArray closeList = new JSONArray();
        JSONArray arrayList = (JSONArray) getHoldStockJson().get("data");
        if (arrayList == null) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            JSONObject item = (JSONObject) arrayList.get(i);
            // Records whose field 135 is exactly "0" are skipped for every type; a null field 135
            // is not equal to "0", so such records are included.
            if (!TextUtils.equals(item.k("135"), "0")) {
                float PCJG = PbSTD.StringToValue(item.k("112"));
                if (type == 1) {
                    if (PCJG == 0) {
                        closeList.add(item);
                    }
                } else if (type == 2) {
                    if (PCJG != 0) {
                        closeList.add(item);
                    }
                } else {
                    closeList.add(item);
                }
            }
        }
        // Each closePosition call checks the connection and quantity limit on its own, so some
        // records may be skipped while others are sent.
        for (int i = 0; i < closeList.size(); i++) {
            closePosition((JSONObject) closeList.get(i));
        }
    }

    /**
     * 根据当前显示的布局和持仓数量刷新按钮的状态
     */
    public final void updateButtonsEnabled(int step, int count) {

        // Only the first visible panel in the order firstModePanel, layout5, countRowView is
        // updated; when none is visible nothing changes.
        if (firstModePanel.getVisibility() == View.VISIBLE) {
            firstModeOpenButton.setEnabled(step > 0);
            bestPriceButton.setEnabled(count > 0);
        } else if (layout5.getVisibility() == View.VISIBLE) {
            closeBtn.setEnabled(count > 0);
        } else if (countRowView.getVisibility() == View.VISIBLE) {
            // Both counts below 1 disable the price button outright.
            if (!(step < 1 && count < 1)) {
                // Example: bdMode false, autoFillPrice true, closeMode '1', step 2 and count 0
                // refresh the order directions and then disable the button because count is below
                // 1.
                if (autoFillPrice && bdMode) {
                    btnPriceEnable.setEnabled(false);
                } else {
                    if (closeMode == 'b' || !bdMode) {
                        if (autoFillPrice) {
                            refreshOrderDirections();
                        } else {
                            // Without autoFillPrice, directions are refreshed only when at least
                            // one count is zero and hasOrderWithCode() is false.
                            if (!(step >= 1 && count >= 1)) {
                                if (!hasOrderWithCode()) {
                                    refreshOrderDirections();
                                }
                            }
                        }
                        if (closeMode == '1' && count < 1) {
                            btnPriceEnable.setEnabled(false);
                        } else if (closeMode == '0' && step < 1) {
                            btnPriceEnable.setEnabled(false);
                        } else {
                            btnPriceEnable.setEnabled(true);
                        }
                    } else {
                        btnPriceEnable.setEnabled(false);
                    }
                }
            } else {
                btnPriceEnable.setEnabled(false);
            }
            // The background is rebuilt on every pass, so the label and colours follow the current
            // autoFillPrice, getHoldDirectionState() and holdingDirection.
            btnPriceEnable.setBackground(createCloseButtonDrawable());
        }
    }

    /**
     * 创建操作按钮drawable
     *
     * @return
     */
    public final StateListDrawable createActionButtonDrawable() {
        // The enabled state takes theme colour c_6_2 and the disabled state c_1_9; the enabled
        // entry is added first, and StateListDrawable uses the first state set that matches.
        StateListDrawable bg = new StateListDrawable();

        ShapeDrawable enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_2",
                "c_6_2");
        ShapeDrawable unenableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9",
                "c_1_9");
        bg.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        bg.addState(new int[]{-android.R.attr.state_enabled}, unenableDrawable);
        return bg;
    }

    /**
     * With a record, text and colour for each view come from PbViewTools by field IDs 5, 73 and
     * 72; without one, all show "----", the first two in the theme down colour and the third in
     * the up colour.
     */
    public final void refreshPriceViews() {
        if (mCurrStockRecord != null) {
            lastPriceText.setTextColor(PbViewTools.getColorByFieldID(mCurrStockRecord, 5));
            lastPriceText.setText(PbViewTools.getStringByFieldID(mCurrStockRecord, 5));
            changeText.setTextColor(PbViewTools.getColorByFieldID(mCurrStockRecord, 73));
            changeText.setText(PbViewTools.getStringByFieldID(mCurrStockRecord, 73));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(mCurrStockRecord, 72));
            buyPriceText.setText(PbViewTools.getStringByFieldID(mCurrStockRecord, 72));
        } else {
            int defaultColor = PbThemeManager.getInstance().getDownColor();
            int secondColor = PbThemeManager.getInstance().getUpColor();
            lastPriceText.setTextColor(defaultColor);
            lastPriceText.setText("----");
            changeText.setTextColor(defaultColor);
            changeText.setText("----");
            buyPriceText.setTextColor(secondColor);
            buyPriceText.setText("----");
        }
    }

    /**
     * 创建快平按钮drawable
     *
     * @return
     */
    public final StateListDrawable createCloseButtonDrawable() {
        StateListDrawable bg = new StateListDrawable();

        ShapeDrawable enableDrawable;
        // With autoFillPrice, state 2 shows "双向可平", state 3 shows "平仓", and higher states keep the
        // previous text; all use c_29_7.
        if (autoFillPrice && getHoldDirectionState() >= 2) {
            if (getHoldDirectionState() == 2) {
                //双向
                closeButtonText.setText("双向可平");
            } else if (getHoldDirectionState() == 3) {
                closeButtonText.setText("平仓");
            }

            enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_7",
                    "c_29_7");
        } else if (getHoldDirectionState() == 3) {
            closeButtonText.setText("平仓");
            enableDrawable = null;
        } else if (holdingDirection == '1') {
            enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4",
                    "c_29_4");
            closeButtonText.setText("卖平");
        } else if (holdingDirection == '0') {
            enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5",
                    "c_29_5");
            closeButtonText.setText("买平");
        } else {
            enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_7",
                    "c_29_7");
            closeButtonText.setText("平仓");
        }
        // The disabled state always uses c_4_18, whatever branch chose the enabled shape.
        ShapeDrawable unenableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18",
                "c_4_18");
        bg.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        bg.addState(new int[]{-android.R.attr.state_enabled}, unenableDrawable);
        return bg;
    }

    /**
     * 刷新资金信息显示
     */
    public final void refreshMoneyInfo() {
        // holdStockJson is replaced by the GetMoney() result right after; a null result leaves it
        // null and ends the method.
        if (holdStockJson == null) {
            holdStockJson = new JSONObject();
        }
        JSONObject json = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
        holdStockJson = json;
        if (holdStockJson == null) {
            return;
        }
        JSONArray arrayList = (JSONArray) holdStockJson.get("data");
        if (arrayList != null) {
            // Every money row rewrites all fund rows, so with several rows the values of the last
            // one remain on screen.
            for (int count = arrayList.size(), j = 0; j < count; j++) {
                JSONObject jsonObject = (JSONObject) arrayList.get(j);

                for (int row = 0; row < zjRecords.size(); row++) {
                    PbTradeZJRecord record = zjRecords.get(row);
                    fundLabels[row].setText(record.mTitle + ":");
                    int type = record.mStepVaules[0];
                    int desc = record.mStepVaules[1];
                    String dw = PbTradeData.GetFieldValueStringWithBackup(type, desc, jsonObject);
                    if (dw != null) {
                        // The tag always receives the latest value, while the text changes only
                        // when there is no checkbox or it is checked, so an unchecked box leaves
                        // the old text showing.
                        fundValues[row].setTag(dw);
                        if (autoCloseCheckBox == null || (autoCloseCheckBox != null && autoCloseCheckBox.isChecked())) {
                            fundValues[row].setText(dw);
                        }
                    } else {
                        fundValues[row].setTag("--");
                        if (autoCloseCheckBox == null || (autoCloseCheckBox != null && autoCloseCheckBox.isChecked())) {
                            fundValues[row].setText("--");
                        }
                    }
                }
            }
        } else {
            // The "--" tag goes on availableFundsAmountView while the "--" text goes on
            // amountTextSecondary.
            availableFundsAmountView.setTag("--");
            if (autoCloseCheckBox == null || (autoCloseCheckBox != null && autoCloseCheckBox.isChecked())) {
                amountTextSecondary.setText("--");
            }
        }
    }

    /**
     * 取当前合约中字段112为0的持仓的字段136价格，按合约小数位格式化
     */
    public final String getHoldAveragePrice() {
        String price = "";
        if (mCurrStockRecord == null) {
            return "";
        }
        JSONArray arrayList = (JSONArray) getHoldStockJson().get("data");
        if (arrayList == null) {
            return "";
        }
        for (int i = 0; i < arrayList.size(); i++) {
            JSONObject item = (JSONObject) arrayList.get(i);
            String wtMarketCode = item.k("54");
            String wtCode = item.k("63");
            StringBuffer contractCode = new StringBuffer();
            short wtMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtMarketCode, wtCode, contractCode, null);
            PbHQRecord hqRecord = mCurrStockRecord.HQRecord;
            if (hqRecord == null || hqRecord.MarketID != wtMarketID || !hqRecord.ContractID.equalsIgnoreCase(contractCode.toString())) {
                continue;
            }
            float PCJG = PbSTD.StringToValue(item.k("112"));
            PbSTD.StringToValue(item.k("125"));
            // The first matching record with field 112 of 0 decides the result; records with other
            // values are skipped, and no match returns "".
            if (PCJG == 0) {
                PbStockRecord stockRecord = new PbStockRecord();
                int HQMarketID = PbTradeData.GetHQMarketFromTradeMarket(wtMarketCode, wtCode);
                // A fresh record from the quote cache supplies PriceDecimal; with 0 decimals the
                // field 136 text is returned unchanged.
                PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) HQMarketID, wtCode, false);
                price = item.k("136");
                short PriceDecimal = stockRecord.PriceDecimal;
                if (PriceDecimal != 0) {
                    price = String.format(String.format("%%.%df", PriceDecimal), PbSTD.StringToValue(price));
                }
                return price;
            }
        }
        return price;
    }

    /**
     * 计算价格与数量的乘积，字段112不为0时取负值
     */
    public final String getSignedProduct(String price, String volume, JSONObject item) {
        // Returns "--" when volume is empty, price is "----" or field 112 is empty; any other
        // non-numeric price or volume makes the BigDecimal constructor throw.
        if (!TextUtils.isEmpty(volume) && !TextUtils.equals("----", price)) {
            String PCJG = item.k("112");
            if (!TextUtils.isEmpty(PCJG)) {
                boolean negative = PbSTD.StringToValue(PCJG) != 0;
                BigDecimal priceValue = new BigDecimal(price);
                BigDecimal volumeValue = new BigDecimal(volume);
                if (negative) {
                    // Example: price "1.5", volume "3" and field 112 of "1" give "-4.5"; with
                    // field 112 of "0" the result is "4.5".
                    return priceValue.multiply(volumeValue).negate().toString();
                }
                return priceValue.multiply(volumeValue).toString();
            }
        }
        return "--";
    }

    /**
     * 按值在顺序数组中的位置生成标签，找不到时取第一个
     */
    public final String buildOrderTag(int[] orders, int value) {
        int index = 0;
        // A linear search finds the first position holding value; a missing value falls back to
        // position 0, giving "qq_order_1".
        while (index < orders.length && orders[index] != value) {
            index++;
        }
        if (index >= orders.length) {
            index = 0;
        }
        return String.format("qq_order_%d", index + 1);
    }

    /**
     * Returns the fields themselves, so changes a caller makes to the array affect later calls;
     * any mode other than 1 or 2 returns null, which buildOrderTag cannot take.
     */
    public final int[] getOrderSequence(int mode) {
        if (mode == 1) {
            return countOrderPrimary;
        }
        if (mode == 2) {
            return countOrderAlt;
        }
        return null;
    }
}
