package com.galrero.fenrira.trade;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    // region 控件

    private static final String LABEL_TEXT = "超一";
    private static final int STATE_1 = 1;
    private static final int MODE_NORMAL = 2;
    private static final int STATE_7 = 7;
    private TextView askPriceView;
    private TextView askPriceText;
    private TextView downLimitText;
    private TextView buyTextView;
    private EditText countEditText;
    public View buttonLayout2;
    private EditText countEdit;
    private TextView buyPriceView;
    private TextView buyCount;
    private TextView availableLabel;
    private TextView buyCloseCountView;
    private PbAutoScaleTextView priceText;
    // endregion
    private char priceTypeChar;

    // region 数据

    private boolean chaoYiEnabled = false;
    private PbCodeInfo codeInfo2 = null;// 下单品种
    private PbStockRecord stockRecord = null;// 下单品种
    public ArrayList<PbStockSearchDataItem> searchItems;
    private JSONObject dataJson;//资金数据
    public boolean mbFok = false;// FOK委托
    private int holdState = 0;  //持仓状态
    private int buyModeCode = 201;
    private int priceDecimals = 4;//小数位数
    private int selectedIndex = -1; //选中的持仓索引
    private boolean autoNetFlag = false;
    private PbModuleObject tradeModule;
    private Timer kmslTimer = null;
    private JSONObject holdCopy;//持仓数据
    private int holdType = 0;
    private int[] holdFieldIds;
    private ArrayList<PbTrendRecord> trendRecords;
    private int chooseCount = 0;

    public int gridRowCount = 25;
    public int defaultVolumeLimit = 25 - 5;
    private int priceModeIndex = -1;
    private boolean chaoYiChanged = false;
    private int pageSize = 15;
    // endregion
    private ArrayList<PbCodeInfo> codeList;

    /**
     * Quote-side refresh. Pushed updates skip the code and name labels. A user selection resets
     * the volume, the FOK flag and buyModeCode, and it refreshes the price mode.
     */
    public void updateHQView(String keyongNum, boolean isFromSelect, boolean isFromPush) {
        if (null != stockRecord) {
            PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, 0);
            if (!isFromPush) {
                buyTextView.setText(stockRecord.ExchContractID);
                priceText.setText(stockRecord.ContractName);
            }
        } else {
            if (!isFromPush) {
                buyTextView.setText("");
            }
        }

        if (null != stockRecord && isFromSelect) {
            updateOrderPriceBtn();
            // keyongNum must not be null here. A non-empty value fills the volume box; otherwise
            // the saved default from "DefaultOrderCount_GJS" is used, which is 1 when unset.
            if (!keyongNum.isEmpty()) {
                countEdit.setText(keyongNum);
            } else {
                //设置为默认手数
                int i = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
                countEdit.setText(String.valueOf(i));
            }

            // FOK恢复未勾选
            mbFok = false;
            updateFokIndicator(false);
            locateCodeIndex(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
            buyModeCode = 201;
            // 更新价格模式
            updateTradeModeView(stockRecord);
        } else {
            updateOrderPriceBtn();
        }

        // priceDecimals tracks the current record and keeps its last value when no record is set.
        if (null != stockRecord) {
            priceDecimals = stockRecord.PriceDecimal;
        }
    }

    /**
     * Has no effect unless chaoYiEnabled is set. nkmsl needs at least 4 entries. A view is updated
     * only for a positive count, so a zero leaves the previous number on screen.
     */
    public void updateKMSLView(int[] nkmsl) {
        if (!chaoYiEnabled) {
            return;
        }

        // 传入可买开数量和可卖开数量
        // 可买开数：nkmsl[0]，可买平数：nkmsl[3]，可卖开数：nkmsl[2]，可卖平数：nkmsl[1]

        String buyOpenStr = "";

        // buyOpenStr is built up but never shown; only the individual labels change.
        if (nkmsl[0] > 0) {
            buyOpenStr = "" + String.format("买开：%d", nkmsl[0]);
            String valueText = String.valueOf(nkmsl[0]);
            availableLabel.setText(valueText);
        }

        if (nkmsl[1] > 0) {
            buyOpenStr += String.format(" 卖平：%d", nkmsl[1]);
            String textValue2 = String.valueOf(nkmsl[1]);
            buyCount.setText(textValue2);
        }

        if (nkmsl[2] > 0) {
            buyOpenStr += String.format(" 卖开：%d", nkmsl[2]);
            String textValue3 = String.valueOf(nkmsl[2]);
            downLimitText.setText(textValue3);
        }

        if (nkmsl[3] > 0) {
            buyOpenStr += String.format(" 买平：%d", nkmsl[3]);
            String textValue4 = String.valueOf(nkmsl[3]);
            buyCloseCountView.setText(textValue4);
        }

    }


    /**
     * For a non-push call the saved price mode must lie within the bounds of sKjbjTypesSH, or the
     * lookup throws. When the current option is null, the previously held codeInfo2 is kept.
     */
    public void updateOptionData(boolean isPush) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo2 = PbGlobalData.getInstance().getCurrentOption();
        }

        if (!isPush) {
            priceModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
            chaoYiChanged = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
            String orderPriceType = PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex];
            setPriceEditContent(orderPriceType);
        }

        if (codeInfo2 != null) {
            PbStockRecord item = new PbStockRecord();
            // When cached quote data exists it is used and quotes are subscribed. Otherwise
            // fillStockRecord builds the record, and no subscription is made here.
            if (PbHQDataManager.getInstance().getHQData(item, codeInfo2.MarketID,
                    codeInfo2.ContractID, codeInfo2.GroupFlag)) {
                this.stockRecord = item;
                subscribeQuotes(this.codeInfo2, null);
                updateMinPrice();
                resetPriceLabels();
            } else {
                this.fillStockRecord(codeInfo2);
                updateMinPrice();
                resetPriceLabels();
            }
        }
        // Push updates do not restart the available-quantity timer; only explicit refreshes start
        // it, with 100 as its argument.
        if (!isPush) {
            startRequestKMSLTimer(100);
        }
    }


    /**
     * The same as updateOptionData(false), except the saved price mode is not reloaded and the
     * timer is always started.
     */
    public void updateOptionDataForResume() {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo2 = PbGlobalData.getInstance().getCurrentOption();
        }

        if (codeInfo2 != null) {
            PbStockRecord item = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(item, codeInfo2.MarketID,
                    codeInfo2.ContractID, codeInfo2.GroupFlag)) {
                this.stockRecord = item;
                subscribeQuotes(this.codeInfo2, null);
                updateMinPrice();
                resetPriceLabels();
            } else {
                this.fillStockRecord(codeInfo2);
                updateMinPrice();
                resetPriceLabels();
            }
        }
        startRequestKMSLTimer(100);
    }


    public void updateOrderPriceBtn() {
        String secondPrice = "--";
        if (stockRecord == null) {
            askPriceText.setText("--");
            askPriceView.setText("--");
            return;
        }

        holdType = 0;
        // 平今标记状态：0 非平今，1 平今，2 两种都有
        int pingJinState = -1;
        // holdCopy must be set before this runs once stockRecord is non-null; only its "data"
        // array is read, and a missing array leaves holdType at 0 and the state as "no position".
        JSONArray array = (JSONArray) holdCopy.get("data");
        char currentSellFlag = '1';
        if (null != array) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = (JSONObject) array.get(i);
                String contractCodeString = jsonObject.getAsString("63"); // 合约号
                String tradeMarketString = jsonObject.getAsString("54");  // 交易市场号
                // 找到等于下单品种的持仓
                StringBuffer hqCodeString = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketString, contractCodeString,
                        hqCodeString, null);
                // Only positions whose trade market and code map back to the current quote market
                // and contract count; the code comparison ignores case.
                if (hqMarket == stockRecord.MarketID
                        && hqCodeString.toString().equalsIgnoreCase(stockRecord.ContractID)) {
                    String longCountString = jsonObject.getAsString("112"); // 持仓数量
                    float longCount = PbSTD.StringToValue(longCountString); // 持仓数
                    char thisCommChar; // 该持仓的平今标记
                    String flagString;
                    // The close-today flag "742" is read only for markets that support it;
                    // elsewhere, or when the field is absent, the position is treated as flag '1'.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarketString)
                            && (flagString = jsonObject.getAsString("742")) != null) {
                        thisCommChar = flagString.charAt(0);
                    } else {
                        thisCommChar = '1';
                    }
                    boolean longEmpty = longCount == 0; //是否无持仓
                    // holdType adds 1 for a matched row with zero quantity and 2 for one with
                    // quantity, so 3 means both kinds were seen. Example: an empty row then a held
                    // row gives 1 + 2 = 3.
                    if (holdType == 0) {
                        if (longEmpty) {
                            holdType += 1;
                        } else {
                            holdType += 2;
                        }
                        // pingJinState follows the first matched row: 1 if its flag is '2', else
                        // 0. It becomes 2 once a later row of the same kind carries the other
                        // flag.
                        if (thisCommChar == '2') {
                            pingJinState = 1;
                        } else {
                            pingJinState = 0;
                        }
                    } else {
                        if (holdType == 2) {
                            if (longEmpty) {
                                holdType += 1;
                            } else if (pingJinState == 0) {
                                if (thisCommChar == '2') {
                                    pingJinState = 2;
                                }
                            } else if (pingJinState == 1) {
                                if (thisCommChar == '1') {
                                    pingJinState = 2;
                                }
                            }
                        } else if (holdType == 1) {
                            if (!longEmpty) {
                                holdType += 2;
                            } else if (pingJinState == 0) {
                                if (thisCommChar == '2') {
                                    pingJinState = 2;
                                }
                            } else if (pingJinState == 1) {
                                if (thisCommChar == '1') {
                                    pingJinState = 2;
                                }
                            }
                        }
                        // Once both kinds are found, the remaining rows cannot change holdType, so
                        // the scan stops early.
                        if (holdType == 3) {
                            // 两种持仓都已找到，结束for循环
                            break;
                        }
                    }
                }
            }
        }
        // A single kind with mixed close-today flags is shifted by 12 (1 becomes 13, 2 becomes
        // 14). Those values match none of the branches below, so holdState keeps its earlier value
        // in that case.
        if (pingJinState == 2 && (holdType == 1 || holdType == 2)) {
            holdType += 12;
        }
        // 持仓状态的重置
        if (holdType == 0) {
            holdState = 0;
        } else if (holdType == 1) {
            holdState = 2;
        } else if (holdType == 2) {
            holdState = 1;
        } else if (holdType == 3) {
            holdState = 3;
        }
        // 根据选中的持仓更新一遍持仓状态
        if (selectedIndex >= 0 && null != array && selectedIndex < array.size()
                && holdType != 0) {
            JSONObject jsonObject = (JSONObject) array.get(selectedIndex);
            String countText = jsonObject.getAsString("112");
            float count = PbSTD.StringToValue(countText); // 可用数量
            boolean nowLongEmpty = count == 0; //是否无持仓
            if (PbTradeData.IsTradeMarketSupportPingJin(jsonObject.getAsString("54"))) {
                String sellFlag = jsonObject.getAsString("742");
                if (null != sellFlag) {
                    currentSellFlag = sellFlag.charAt(0);
                }
            }
            // currentSellFlag starts at '1', so autoNetFlag is set only when the selected row's
            // market supports close-today and its flag is '2'.
            if (currentSellFlag == '2') {// 平今标记
                autoNetFlag = true;
            } else {
                autoNetFlag = false;
            }
            if (nowLongEmpty) {
                holdState = 2;
            } else {
                holdState = 1;
            }
        }

        // Without any matching position the close-today flag is always cleared, whatever a
        // selected row said.
        if (this.holdType == 0) {
            this.autoNetFlag = false;
        }
        // This is computed before the branch below, but it is only used when priceModeIndex is
        // outside 0 to 2 and chaoYiChanged is false.
        String purchasePrice = computeOrderPrice(priceTypeChar);

        String priceA = "";

        // Mode 0 shows field 73 over 72, mode 1 shows field 5 in both views, and mode 2 swaps them
        // to 72 over 73.
        if (priceModeIndex == 0 && !chaoYiChanged) {
            priceA = PbViewTools.getStringByFieldID(stockRecord, 73);
            String jsonz00 = PbViewTools.getStringByFieldID(stockRecord, 72);
            askPriceText.setText(priceA);
            askPriceView.setText(jsonz00);

        } else if (priceModeIndex == 1 && !chaoYiChanged) {
            priceA = PbViewTools.getStringByFieldID(stockRecord, 5);
            String jsonz00 = PbViewTools.getStringByFieldID(stockRecord, 5);
            askPriceText.setText(priceA);
            askPriceView.setText(jsonz00);

        } else if (priceModeIndex == 2 && !chaoYiChanged) {
            priceA = PbViewTools.getStringByFieldID(stockRecord, 72);
            String jsonz00 = PbViewTools.getStringByFieldID(stockRecord, 73);
            askPriceText.setText(priceA);
            askPriceView.setText(jsonz00);
        } else if (chaoYiChanged) {
            priceA = "";
            String jsonz00 = "";
            if (priceModeIndex == 0) {
                priceA = PbViewTools.getStringByFieldID(stockRecord, 73);
                jsonz00 = PbViewTools.getStringByFieldID(stockRecord, 72);
            } else if (priceModeIndex == 1) {
                priceA = PbViewTools.getStringByFieldID(stockRecord, 5);
                jsonz00 = PbViewTools.getStringByFieldID(stockRecord, 5);
            } else if (priceModeIndex == 2) {
                priceA = PbViewTools.getStringByFieldID(stockRecord, 72);
                jsonz00 = PbViewTools.getStringByFieldID(stockRecord, 73);
            }
            if (priceA.isEmpty()) {
                priceA = "--";
            } else if (priceA.equalsIgnoreCase("--")) {
            }

            if (jsonz00.isEmpty()) {
                jsonz00 = "--";
            } else if (jsonz00.equalsIgnoreCase("--")) {
            }
            askPriceText.setText(priceA);
            askPriceView.setText(jsonz00);
        } else {
            // Fallback for any other mode: the computed order price is shown in both views, or
            // "--" when it is empty.
            if (!purchasePrice.isEmpty()) {
                secondPrice = purchasePrice;
            }
            askPriceText.setText(secondPrice);
            askPriceView.setText(secondPrice);
        }

        updateHoldCounts();
    }


    /**
     * The option data must load first so that updateHQView sees the new stockRecord.
     */
    public void updateTradeOrderOptionData(String keyongNum) {
        updateOptionData(false);
        updateHQView(keyongNum, true, false);
    }

    /**
     * 更新资金数据
     */
    public void updateZJData() {
        // Whatever object is allocated here is replaced right away by the money data from the
        // current trade data.
        if (dataJson == null) {
            dataJson = new JSONObject();
        }
        dataJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    private void resetOptionState() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int nRequestID) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int nRequestID) {
    }

    public void requestDRCJ() {
    }


    /**
     * 自定义文本监听器，方便写入单独输入时变量
     *
     */
    public class OptionTextWatcher implements TextWatcher {
        private String lastText; //上一个状态
        private EditText editText;
        private TextView hintView;

        public OptionTextWatcher(EditText et, TextView txtView) {
            editText = et;
            hintView = txtView;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Each edit moves the cursor to the end of the text.
            int content = editText.getText().length();// 包括新添加的内容
            editText.setSelection(content);

            //当文本框里内容发生改变，但不是通过选择文本框才出发的时候，这是手动删除的，此时编辑下单界面的商品也要清空
            if (lastText != null && !lastText.isEmpty()) {
                if (lastText.length() != editText.length()) {

                    if (PbGJSTradeOrderFragment.getSelectedCodeInfo(PbGJSTradeOrderFragment.this) != null &&
                            PbGJSTradeOrderFragment.getSelectedRecord(PbGJSTradeOrderFragment.this) != null
                            && PbGJSTradeOrderFragment.getSelectedRecord(PbGJSTradeOrderFragment.this).ContractName.equals(lastText)) {
                        // 代表在最终选择的数据上进行修改,而不是新增
                        PbGJSTradeOrderFragment.setCodeInfo2(PbGJSTradeOrderFragment.this, PbGJSTradeOrderFragment.getSelectedCodeInfo(PbGJSTradeOrderFragment.this));
                        PbGJSTradeOrderFragment.setCodeInfo(PbGJSTradeOrderFragment.this, null);
                        PbGJSTradeOrderFragment.setStockRecord(PbGJSTradeOrderFragment.this, null);
                        PbGlobalData.getInstance().setCurrentOption(PbGJSTradeOrderFragment.getSelectedCodeInfo(PbGJSTradeOrderFragment.this));
                        PbGJSTradeOrderFragment.this.clearOptionViews();

                    }


                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            // This snapshot taken before the change lets afterTextChanged tell whether the text
            // changed.
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // The status image shows only while the box has text; INVISIBLE keeps its layout
            // space.
            if (s.length() > 0) {
                PbGJSTradeOrderFragment.getStatusImage(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                PbGJSTradeOrderFragment.getStatusImage(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }

        }
    }

    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView hintView;

        public TradeTextWatcher(EditText et, TextView txtView) {
            editText = et;
            hintView = txtView;
        }

        @Override
        public void afterTextChanged(Editable s) {

            int content = editText.getText().length();// 包括新添加的内容
            editText.setSelection(content);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
