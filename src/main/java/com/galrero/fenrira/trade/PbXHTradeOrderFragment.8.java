package com.galrero.fenrira.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private EditText amountInput;
    private EditText priceEdit; // 价格
    private TextView codeView;
    private TextView infoTextView;
    private View.OnClickListener clickListener;
    private PbTradeRequestService tradeRequestService;
    private PbStockRecord stockRecord;
    public ArrayList<PbStockSearchDataItem> searchItems;
    private PbAlertDialog alertDialog2;
    private JSONObject jsonPayload; // 资金
    private int accountIndex2;
    public int currentPageIndex;
    private TextView secondLabel;
    private int accountIndex;
    private boolean chaoYiEnabled;
    private int priceMode;
    private char orderDirection; // 买卖方向 0：买 1：卖
    private String accountNo;
    private char openCloseFlag; // 开平仓标志
    private PbQHOrderCountKeyBoard countKeyboard; // 数量键盘
    private PbQQCodePriceKeyBoard keyBoard; // 价格键盘
    private int currentTabIndex;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    private int[] cachedIndices;
    private Timer countTimer;
    private PbFFTrendFrameForTrade trendFrame;
    private int countWhat = 200;
    private TextView countLabels[];
    private TextView[] labelGroup;
    private TextView extraLabel;
    private TextView availableLabel;
    private TextView buyLabel;
    private boolean autoRefresh;
    private float priceStep;
    private ArrayList<PbTrendRecord> mHisDataList;
    private String marketPriceText;
    private PbCodeInfo codeInfo;

    private JSONObject getHoldStockData() {
        return PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
    }

    /**
     * Returns the hold entry at index from the "data" array. It returns null when there is no hold
     * data, no array, or the index is past the end.
     */
    private JSONObject getHoldStockAt(int index) {

        HashMap<String, Object> hmData = getHoldStockData();
        ArrayList<Object> jsonObjects = null;
        if (hmData != null) {
            jsonObjects = (JSONArray) hmData.get("data");
        }
        if (jsonObjects != null && index <= jsonObjects.size() - 1) {
            JSONObject jsonObject = (JSONObject) jsonObjects.get(index);
            return jsonObject;
        }
        return null;
    }

    public static void dispatchNum(PbXHTradeOrderFragment fragment, int i) {
        fragment.openStockDetailPage(i);
    }

    public static void dispatchChooseOption(PbXHTradeOrderFragment fragment, int i) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(i);
    }

    private void resetKeyBoard() {
        if (countKeyboard != null) {
            countKeyboard.ResetKeyboard(amountInput);
        }
    }

    /**
     * Records the chosen price mode. The chaoYi key is enabled only for positions 0 to 2, and for
     * -1 or 3 and above it is disabled. This method always turns chaoYiEnabled off, so the user
     * has to switch chaoYi on again after changing the mode.
     */
    private void setChaoYiBtn(int pos) {
        priceMode = pos;
        if (pos <= -1 || pos >= 3) {
            if (keyBoard != null) {
                keyBoard.setChaoYiEnable(false);
            }
        } else {
            if (keyBoard != null) {
                keyBoard.setChaoYiEnable(true);
            }
        }

        chaoYiEnabled = false;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbXHTradeOrderFragment tool) {
        return tool.trendFrame;
    }

    public static ArrayList getTrendRecords(PbXHTradeOrderFragment tool) {
        return tool.mHisDataList;
    }

    public static int getCurrentTabIndex(PbXHTradeOrderFragment tool) {
        return tool.currentTabIndex;
    }

    // 按当前下单价格方式取委托价格，超一模式下按价格步长调整
    private String getDirectionText(char direction) {
        PbStockRecord curStock = stockRecord;
        if (null == curStock) {
            return "";
        }
        String strPrice = "";
        // This branch always runs first when a mode is chosen; the chaoYi branch is reached only
        // when chaoYiEnabled is true.
        if (priceMode != -1 && !chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 72);
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 73);
                    }
                    break;
                case 1:
                    strPrice = PbViewTools.getStringByFieldID(curStock, 5);
                    break;
                case 2:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 73);
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 72);
                    }
                    break;
                case 3:
                    strPrice = PbViewTools.getStringByFieldID(curStock, 70);
                    break;

                case 4:
                    strPrice = PbViewTools.getStringByFieldID(curStock, 71);
                    break;
                default:
                    strPrice = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (chaoYiEnabled) {
            // Only modes 0 to 2 are handled here; modes 3 and 4 fall through and return "".
            switch (priceMode) {
                case 0:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 72);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 73);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                    break;
                case 1:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 5);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 5);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                    break;
                case 2:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 73);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, 72);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                    break;
            }
        } else {
            strPrice = priceEdit.getText().toString();
        }
        return strPrice;
    }

    public static void runDeferredUpdate(PbXHTradeOrderFragment fragment) {
        fragment.deferredUpdate();
    }

    // 100: 买入，101: 卖出
    private void requestWTClick(int num) {
        PbStockRecord stockRecord = this.stockRecord;
        if (stockRecord == null) {
            return;
        }

        // This resets the online timer on every press, even when the input checks below reject the
        // order.
        PbJYDataManager.getInstance().resetOnlineTime();
        if (priceEdit.getText().toString().isEmpty()) {
            String content = "请输入委托价格";
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(content)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            return;
        }

        String amount;
        if (!amountInput.getText().toString().isEmpty()) {
            amount = amountInput.getText().toString();
        } else {
            String content = "请输入委托数量";
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(content)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            return;
        }

        boolean isAuto = false;
        String confirmText = "";
        String tradeTypeText = "卖出开仓";
        // The meaning of countWhat is given by the comments on each branch: 200 is auto-open, 201
        // open, 202 close and 203 close-today. For stock cash markets countWhat is ignored and the
        // open/close flag is always '0'. For any other countWhat value, the previous
        // orderDirection and openCloseFlag are kept.
        if (num == 100) {
            if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                //现货 只可以买 不能开平仓属性
                orderDirection = '0';
                openCloseFlag = '0';
                confirmText = "确认买入";
                tradeTypeText = "买入";
            } else {
                if (countWhat == 200) {//自动开仓
                    orderDirection = '0';
                    openCloseFlag = '0';
                    isAuto = true;
                    confirmText = "确认自动买入开仓";
                    tradeTypeText = "买入开仓";
                } else if (countWhat == 201) {//买入开仓
                    orderDirection = '0';
                    openCloseFlag = '0';
                    confirmText = "确认买入开仓";
                    tradeTypeText = "买入开仓";
                } else if (countWhat == 202) {//买入平仓
                    orderDirection = '0';
                    openCloseFlag = '1';
                    confirmText = "确认买入平仓";
                    tradeTypeText = "买入平仓";
                } else if (countWhat == 203) {//买入平今
                    orderDirection = '0';
                    openCloseFlag = '2';
                    confirmText = "确认买入平今";
                    tradeTypeText = "买入平今";
                } else {
                    tradeTypeText = "";
                }
            }
        } else if (num == 101) {
            if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                //现货 只可以卖 不能开平仓属性
                orderDirection = '1';
                openCloseFlag = '0';
                confirmText = "确认卖出";
                tradeTypeText = "卖出";
            } else {
                if (countWhat == 200) {//自动开仓
                    orderDirection = '1';
                    openCloseFlag = '0';
                    isAuto = true;

                    confirmText = "确认自动卖出开仓";
                    tradeTypeText = "卖出开仓";
                } else if (countWhat == 201) {//卖出开仓
                    orderDirection = '1';
                    openCloseFlag = '0';
                    confirmText = "确认卖出开仓";
                } else if (countWhat == 202) {//卖出平仓
                    orderDirection = '1';
                    openCloseFlag = '1';
                    confirmText = "确认卖出平仓";
                    tradeTypeText = "卖出平仓";
                } else if (countWhat == 203) {//卖出平今
                    orderDirection = '1';
                    openCloseFlag = '2';
                    confirmText = "确认卖出平今";
                    tradeTypeText = "卖出平今";
                } else {
                    tradeTypeText = "";
                }
            }
        } else {
            tradeTypeText = "";
        }

        // The non-auto path sends a single order, either after a confirmation dialog or directly.
        // The auto path below may split the order into several records.
        if (isAuto == false) {
            String price = getDirectionText(orderDirection);
            // A zero price is rejected only for modes 0 to 2, which read live quotes. Modes 3 and
            // 4 and typed prices are sent as they are.
            if ((priceMode == 0 || priceMode == 2 || priceMode == 1) && PbSTD.StringToValue(price) == 0) {
                String content = "无法获取正确的价格";
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(content)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                return;
            } else {
                // accountNo holds the order price from here on, not an account. The "市价" label is
                // replaced by marketPriceText only when that text is non-empty.
                accountNo = price;
                if (marketPriceText != null && !marketPriceText.isEmpty()) {
                    if (accountNo.equalsIgnoreCase("市价")) {
                        accountNo = marketPriceText;
                    }
                }
            }
            // This preference defaults to true, which means a confirmation dialog is shown unless
            // the user has turned it off.
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
                submitOrder();
            } else {
                // One dialog instance is reused. An open dialog is dismissed and cleared before it
                // is filled again, so the old and new orders never stack.
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                } else {
                    alertDialog2 = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog2.clear();
                alertDialog2.setTitle("委托确认")
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, accountNo, amount, null)
                        .setOptionJYLX(tradeTypeText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(confirmText, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmOrder(PbXHTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        } else {
            String price = getDirectionText(orderDirection);
            if ((priceMode == 0 || priceMode == 2 || priceMode == 1) && PbSTD.StringToValue(price) == 0) {
                String content = "无法获取正确的价格";
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(content)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                return;
            } else {
                accountNo = price;
                if (marketPriceText != null && !marketPriceText.isEmpty()) {
                    if (accountNo.equalsIgnoreCase("市价")) {
                        accountNo = marketPriceText;
                    }
                }
            }

            // The auto path builds one base record from the current quote, the account and the
            // inputs, and distributeTradeRecords then splits it into the three member records.
            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            String sMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String sGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sMarketCode, "");
            String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sMarketCode);
            String sTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

            tradeRecord.mMarketCode = sMarketCode;
            tradeRecord.mStockCode = sTradeCode;
            tradeRecord.mMMLB = orderDirection;
            tradeRecord.mKPBZ = openCloseFlag;
            tradeRecord.mWTSL = amountInput.getText().toString();
            tradeRecord.mWTPrice = accountNo;
            tradeRecord.mGDZH = sGDZH;
            tradeRecord.mXWH = sXWH;

            distributeTradeRecords(tradeRecord);
            // The split parts are sent in a fixed order: close-today (PJ), then close (PC), then
            // the remaining record. The base record is sent unchanged only when all three parts
            // have a zero amount. For example, amounts of 0, 0 and 0 send the base record once.
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    submitTradeRecord(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    submitTradeRecord(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    submitTradeRecord(mTradeRecordZDWT);
                }

                if ((Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0)
                        && (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0)
                        && (Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0)) {
                    submitTradeRecord(tradeRecord);
                }
            } else {
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                } else {
                    alertDialog2 = new PbAlertDialog(getActivity()).builder();
                }

                alertDialog2.clear();
                processZDWTDialog(tradeRecord);
            }
        }
    }


    /**
     * Refreshes the fund data and then redraws the view from it, so the view never shows a stale
     * payload.
     */
    private void updateZJ() {
        updateZJData();
        updateZJView();
    }

    /**
     * After this method runs, jsonPayload always holds the value returned by GetMoney(), whatever
     * it held before.
     */
    private void updateZJData() {
        if (null == jsonPayload) {
            jsonPayload = new JSONObject();
        }

        jsonPayload = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Like getDirectionText, but the caller chooses the side through isUp instead of the order
     * direction. Modes 0 and 2 act the same way here. If the preferred quote field is empty, the
     * other field is used instead: 73 when isUp and 72 otherwise, and mode 1 falls back from field
     * 5 to 73. Modes not listed return "".
     */
    private String getOrderPriceByMode(char direction, Boolean isUp) {
        PbStockRecord curStock = stockRecord;
        if (null == curStock) {
            return "";
        }

        String strPrice = "";
        if (priceMode != -1 && !chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                case 2:
                    if (isUp) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                    }
                    break;
                case 1:
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (strPrice.isEmpty()) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
            }
        } else if (chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                case 2:
                    if (isUp) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                        // In chaoYi mode the step is applied after the fallback, so an empty quote
                        // reaches getPriceByStep only when both fields are empty.
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                    }
                    break;
                case 1:
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (strPrice.isEmpty()) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    if (isUp) {
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                    } else {
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                    }
                    break;
            }
        } else {
            strPrice = priceEdit.getText().toString();
        }
        return strPrice;
    }

    private void setInitPriceAndVolume() {
        // The stored priceMode is used as an index into sKjbjTypesSH, so it must be a valid
        // position in that array. priceMode is also set before updateOrderPriceBtn runs, which
        // reads it.
        priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);
        // Both labels show the same stored step value, which defaults to 1.
        buyLabel.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        secondLabel.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        updateOrderPriceBtn();
        // The default order amount is 1 when no count has been stored.
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
        amountInput.setText(String.valueOf(orderCount));
    }

    private void requestZJ() {
        // The first argument is -1, and the two trailing strings are empty.
        PbJYDataManager.getInstance().Request_Money(-1, accountIndex, accountIndex2, "", "");
    }

    public static int[] getCachedIndices(PbXHTradeOrderFragment fragment) {
        return fragment.cachedIndices;
    }
}
