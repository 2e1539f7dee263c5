package com.galrero.fenrira.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbViewFlipper;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.customui.PbZqKCView;
import com.galrero.fenrira.customui.PbZqTrendFiveView;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    public boolean mIsBuyOrSellView = true;
    public int mOwner;
    public int mReceiver;

    private int[] cachedRequestIds;

    public PbViewFlipper viewFlipper;

    private LinearLayout buyLayout;
    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView countLabel;

    private TextView bottomBar;
    private PbAutoScaleTextView sellPriceView;

    private PbAutoScaleTextView buyPriceView2;
    private TextView mPriceLabel;
    private TextView hintLabel;
    private TextView availableFundsText;
    private TextView bottomText;
    private TextView changeText;
    private TextView changeRateText;
    private TextView limitView;
    private PbAutoScaleTextView field70View;
    private TextView balanceText;

    private int currentViewType = 0;

    private PbCodeInfo codeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private PbAutoCompleteTextView codeInput;
    private PbZQTradeSearchAdapter searchAdapter;
    private PbZQTradeSearchAdapter historyAdapter;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private TextView feeLabel;
    private TextView availableLabel;
    private float priceTick = 0.01f;
    private int decimalDigits = 2;
    private int defaultCountLimit = 100;
    private PbQQCodePriceKeyBoard priceKeyBoard;// 市场报价键盘
    private PbQQCodePriceKeyBoard altPriceKeyBoard;
    private PbZqOrderCountKeyBoard orderCountKeyBoard;// 股票委托数量键盘

    private int mSelectedOptionIndex = -1;

    private JSONObject moneyData;// 资金数据
    public char mMMLB;

    private int decimalDigits2 = 2;
    private PbQqSJPopWindow sjPopWindow;
    // 持仓股票数据
    private JSONObject holdStockData;
    private JSONObject holdStockCopy;

    // 请求可买卖数量定时器
    private Timer kmslTimer = null;

    private Timer refreshTimer = null;
    private long lastRefreshTime = 0;
    private boolean hasInitialCode;
    private ArrayList<PbGdzhData> gdzhList;

    private int selectedGdzhIndex;

    private PbZqGdPopWindow gdPopWindow;
    private View panelView;
    private View addPriceView;

    private PbZqTrendFiveView trendFiveView;

    private PbZqCCView ccView;

    private PbFFTrendFrameForTrade trendFrame;

    private PbAlertDialog alertDialog;
    private Dialog loadingDialog;
    private int lastSelectedIndex = -1;
    private boolean isChaoYiMode = false;
    private View contentView3;
    private boolean isBuyTab = true;
    private PbZqKCView kcView;
    // 委托倒计时
    private Timer wtTimer = null;
    // 委托量
    private EditText quantityEdit;
    // 委托价
    private EditText priceEdit;

    // 逆回购按最小申报单位换算默认数量，其余取设置中的默认委托数量
    private int getDefaultOrderCount2() {
        if (codeInfo != null && codeInfo.ContractID != null) {
            if (PbDataTools.isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag, codeInfo.ContractID)) {
                // getCurrentNameTableItem returns null when the name table has no entry, and this
                // dereference does not check for that.
                short volUnit = getCurrentNameTableItem().VolUnit;
                if (volUnit != 0)
                {
                    // Shanghai reverse repo: default count is 100000 divided by the name-table
                    // VolUnit, so a VolUnit of 1000 gives 100. A VolUnit of zero skips this branch
                    // and falls through to the saved setting instead of dividing by zero.
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag)) {
                short volUnit = getCurrentNameTableItem().VolUnit;
                if (volUnit != 0)
                {
                    // Shenzhen reverse repo uses 1000 as the numerator, so a VolUnit of 10 gives
                    // 100 and a VolUnit of 100 gives 10. Integer division drops any remainder.
                    return 1000 / volUnit;
                }
            }
        }
        // Reached for ordinary securities, for reverse repos without code info, and whenever
        // VolUnit is 0. The saved "DefaultOrderCount_ZQ" setting is used, with 100 when it was
        // never stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    private void refreshOrderCountDisplay() {
        defaultCountLimit = getDefaultOrderCount();
        String defaultCount = getOrderCountText2();
        feeLabel.setText(defaultCount);
        availableLabel.setText(defaultCount);
    }

    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
    }

    private void resetKeyBoard() {
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.ResetKeyboard(quantityEdit);
        }
    }

    /**
     * Only one order-timeout timer may be live: any earlier one is cancelled before a new one is
     * scheduled, so only the latest order can fire the timeout.
     */
    private void resetWTTimer() {
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        wtTimer = null;
        wtTimer = new Timer();
        // Fires after getWtTimeout() seconds, then waits a further 500 ms on the UI handler. The
        // timer thread itself never touches views.
        wtTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have outlived its activity by the time the delay
                            // ends, so a finishing or destroyed activity skips the progress
                            // dismissal and the message.
                            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                // When isBuyTab has not been set true by setResponseReceived, no
                                // reply arrived in time, and message -2000 is dispatched with the
                                // current trade cid as the timeout notice.
                                if (!isResponseReceived(PbZQTradeBuyFragment.this)) {
                                    messageHandler.dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public static void refreshOrderInfo2(PbZQTradeBuyFragment instance) {
        instance.updateAccountFields();
    }

    public static Activity getFragmentActivity2(PbZQTradeBuyFragment instance) {
        return instance.mActivity;
    }

    private String getOrderCountText2() {
        return PbSTD.IntToString(getDefaultOrderCount());
    }

    private void refreshVolumeInput() {
        int defaultCount = getDefaultOrderCount2();
        quantityEdit.setText(PbSTD.IntToString(defaultCount));
    }

    /*
        设置超一控件是否可点击
     */
    private void setChaoYiBtn(int nWTPriceMode) {
        lastSelectedIndex = nWTPriceMode;
        if (priceKeyBoard != null) {
            if (nWTPriceMode >= 0 && nWTPriceMode <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        isChaoYiMode = false;
    }


    private void setInitPriceAndVolume() {
        isChaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        lastSelectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        // The saved mode index reads sKjbjTypesSH directly, so a stored value outside that array's
        // bounds throws here.
        String defaultMode = PbQqSJPopWindow.sKjbjTypesSH[lastSelectedIndex];
        setPriceEditContent(defaultMode);
        refreshOrderCountDisplay();
        refreshVolumeInput();
    }

    private void setPriceEditContent(String defaultMode) {
        if (currentStockRecord != null) {
            // Market 1001 selects the SZ bond quote tables, marked by the value 9. Every other
            // market uses the SH bond tables, marked by 8. With no record loaded, the previous
            // choice is kept.
            if (currentStockRecord.MarketID == 1001) {
                decimalDigits2 = 9;
            } else {
                decimalDigits2 = 8;
            }
        }
        String content = "";
        if (decimalDigits2 == 9) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, defaultMode);
            // The display string is mapped back to its numeric price mode. An empty or unknown
            // string gives -1, which the code treats as a plain limit price.
            if (!defaultMode.isEmpty() && index >= 0) {
                lastSelectedIndex = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            } else {
                lastSelectedIndex = -1;
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, defaultMode);
            if (!defaultMode.isEmpty() && index >= 0) {
                lastSelectedIndex = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            } else {
                lastSelectedIndex = -1;
            }
        }
        if (isChaoYiMode) {
            // Chao-yi mode reads sKjbjTypesSH with lastSelectedIndex, which may be -1 or a mode
            // number larger than that array after the lookup above.
            content = PbQqSJPopWindow.sKjbjTypesSH[lastSelectedIndex] + getResources().getString(R.string.IDS_ChaoYi);
        } else {
            content = defaultMode;
        }

        priceEdit.setText(content);
        updateBuySellButton(getOrderPriceText(mMMLB));

        // Modes -1 through 4 count as limit-price modes, so the price is editable. Any higher mode
        // is a market-price mode and disables price stepping and input.
        if (lastSelectedIndex == -1
                || lastSelectedIndex == 0
                || lastSelectedIndex == 1
                || lastSelectedIndex == 2
                || lastSelectedIndex == 3
                || lastSelectedIndex == 4) {
            hintLabel.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (sjPopWindow != null) {
                sjPopWindow.setCurrentSelected(0);
                if (sjPopWindow.isShowing()) {
                    sjPopWindow.dismiss();
                }
            }
            addPriceView.setEnabled(true);
            contentView3.setEnabled(true);
        } else {
            hintLabel.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceView.setEnabled(false);
            contentView3.setEnabled(false);
        }
        updateProtectPriceVisibility();
    }

    private void showConfirmDlg(String msg) {
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    /***************************************************************************************
     *                                  可买入量
     ***************************************************************************************/

    private void startRequestKMSLTimer(long timerout) {
        // Any pending request is always cancelled first, so rapid price edits collapse into a
        // single delayed request.
        stopRequestKMSLTimer();
        // No request goes out while the price box is empty or no contract is loaded.
        if (priceEdit.getText().length() <= 0) {
            return;
        }

        if (currentStockRecord == null || currentStockRecord.ContractID.isEmpty()) {
            return;
        }

        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, not the UI thread.
                char mmlb = getMmlbChar(PbZQTradeBuyFragment.this);
                requestKMSL(getStockRecord4(PbZQTradeBuyFragment.this), mmlb);
            }
        }, timerout);
    }

    private void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    public static int[] getCachedRequestIds(PbZQTradeBuyFragment instance) {
        return instance.cachedRequestIds;
    }

    public static View.OnClickListener getKeyboardClickListener(PbZQTradeBuyFragment instance) {
        return instance.keyboardClickListener;
    }

    private String buildEstimatedAmountText(int nOrderCount, float priceText) {
        float amount = 0;
        if (isBondsMode()) {
            // In bond mode the estimate is face value, VolUnit times count, and the typed price is
            // ignored. For example, a VolUnit of 10 with 5 orders gives 50.00.
            amount = 1.0f * getCurrentNameTableItem().VolUnit;
        } else {
            amount = priceText;
        }
        amount = amount * nOrderCount;
        String amountText = "0.00";
        if (amount != 0) {
            DecimalFormat myformat = new DecimalFormat("#,###.00");
            amountText = myformat.format(amount);
            // DecimalFormat "#,###.00" prints 0.5 as ".50", so a leading "0" is added for amounts
            // below 1.
            if (amount < 1) {
                amountText = "0" + amountText;
            }
        }
        String textStr = "预估：" + amountText + "元";
        return textStr;
    }

    private void selectGdzhAccount(int index) {
        PbGdzhData data = gdzhList.get(index);
        StringBuilder sb = new StringBuilder();
        // Only SHSE-A and SZSE-A accounts get a label. Any other market leaves the text empty,
        // though the index is still recorded.
        if ("SHSE-A".equals(data.mTradeMarket)) {
            sb.append("沪A-");
            sb.append(data.mGdzh);
        } else if ("SZSE-A".equals(data.mTradeMarket)) {
            sb.append("深A-");
            sb.append(data.mGdzh);
        }
        changeText.setText(sb.toString());
        selectedGdzhIndex = index;
    }

    public static int getHoldingVolume(PbZQTradeBuyFragment instance) {
        return instance.getHoldingVolumeOfCode();
    }

    public static PbZQTradeSearchAdapter getSearchAdapter(PbZQTradeBuyFragment instance) {
        return instance.searchAdapter;
    }

    /*
        获取当前股票或委托持仓量
     */
    private int getHoldingVolumeOfCode() {
        int holdingNum = 0;
        // The holdings snapshot is only re-fetched when the copy exists but is empty. A null copy
        // is never filled here and yields 0.
        if (holdStockCopy != null && holdStockCopy.size() == 0) {
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }
        if (holdStockCopy != null) {
            JSONArray dataValue = (JSONArray) holdStockCopy.get("data");
            if (dataValue == null) {
                return 0;
            }
            // The matching row index is cached in mSelectedOptionIndex and only searched for while
            // it is -1. A later change of code must reset it to -1, or the old row is read.
            if (mSelectedOptionIndex == -1 && codeInfo != null && dataValue.size() > 0) {
                for (int i = 0; i < dataValue.size(); i++) {
                    JSONObject jsonObject = (JSONObject) dataValue.get(i);
                    String tradeMarket = jsonObject.getAsString("63");
                    String code = jsonObject.getAsString("54");
                    StringBuffer hqContract = new StringBuffer();
                    StringBuffer hqMarket = new StringBuffer();
                    int hqMarketId = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(code, tradeMarket, hqContract, hqMarket);
                    // A holdings row matches when its trade market and code, converted to the
                    // quote market and contract, equal the current code. The contract comparison
                    // ignores case.
                    if (codeInfo.MarketID == hqMarketId && codeInfo.ContractID.equalsIgnoreCase(hqContract.toString())) {
                        mSelectedOptionIndex = i;
                        break;
                    }
                }
            }
            // The cached index is bounds-checked again because the holdings list may have shrunk
            // since it was found.
            if (mSelectedOptionIndex != -1 && mSelectedOptionIndex <= dataValue.size() - 1) {
                JSONObject jsonObject = (JSONObject) dataValue.get(mSelectedOptionIndex);
                String value = jsonObject.getAsString("137");
                holdingNum = (int) PbSTD.StringToDouble(value);
            }
        }
        return holdingNum;
    }

    // start #初始化界面数据

    /*
        价格步长
     */
    private void updatePriceTickDisplay() {
        if (codeInfo != null) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                return;
            }
            decimalDigits = nameTableItem.PriceDecimal;
            // "%%.%df" formatted with the digit count builds a second format string: 3 digits
            // gives "%.3f".
            String s = "%%.%df";
            String text = String.format(s, decimalDigits);
            double priceTickValue = Math.pow(10, decimalDigits);

            BigDecimal decimal1 = new BigDecimal("1");
            BigDecimal decimal_ = new BigDecimal(priceTickValue);
            // The tick is 1 / 10^digits, rounded half-up at that scale: 2 digits gives 0.01 and 3
            // gives 0.001. It is stored as a float for step arithmetic.
            priceTick = decimal1.divide(decimal_, decimalDigits, BigDecimal.ROUND_HALF_UP).floatValue();

            availableFundsText.setText(String.format(text, priceTick));
            bottomText.setText(String.format(text, priceTick));
            changeRateText.setText(String.format(text, priceTick));
            limitView.setText(String.format(text, priceTick));
        }

    }

    private void updateKC() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * 更新资金信息
     */
    private void updateZJData() {
        if (moneyData == null) {
            moneyData = new JSONObject();
        }
        // The empty object made above is always overwritten by GetMoney, so moneyData ends up as
        // whatever that call returns.
        moneyData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    public static boolean isResponseReceived(PbZQTradeBuyFragment instance) {
        return instance.isBuyTab;
    }

    public static PbZQTradeSearchAdapter getHistoryAdapter(PbZQTradeBuyFragment instance) {
        return instance.historyAdapter;
    }

    private PbNameTableItem getCurrentNameTableItem() {
        if (codeInfo == null) {
            return null;
        }
        return PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
    }

    /*
        根据返回的报价数据更新控件上的委托买入价格、委托卖出价格
     */
    private void updateQuoteLabels() {
        if (currentStockRecord != null) {
            buyPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, 5));
            buyPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 5));
            mPriceLabel.setText(PbViewTools.getStringByFieldID(currentStockRecord, 24));
            mPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 24));

            bottomBar.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            sellPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 73));
            sellPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, 73));

            balanceText.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            buyPriceView2.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, 72));
            buyPriceView2.setText(PbViewTools.getStringByFieldID(currentStockRecord, 72));
            field70View.setText(PbViewTools.getStringByFieldID(currentStockRecord, 70));
            countLabel.setText(PbViewTools.getStringByFieldID(currentStockRecord, 71));
        }
    }


    public static boolean setResponseReceived(PbZQTradeBuyFragment instance, boolean value) {
        instance.isBuyTab = value;
        return value;
    }

    public static ArrayList getSearchItems(PbZQTradeBuyFragment instance) {
        return instance.fastSearchItems;
    }


    private String truncateToTwoDecimals(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        // 获取字符串的长度
        int stringLength = str.length();

        // 获取字符串的.的索引位置，表示小数点出现的位置
        int dotIndex = str.indexOf(".");

        if (dotIndex == -1) {
            // 没有小数点
            return str;
        } else {
            // 检查，若.后面的位数大于2位，去掉多余的位数
            if (stringLength - dotIndex > 2) {
                return str.substring(0, dotIndex + 3);
            }
        }

        return str;
    }

    /*
        按当前合约的市场选择股东账户，没有当前合约时重置界面
     */
    private void selectCurrentGdzhByOption() {
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            for (int i = 0; i < gdzhList.size(); i++) {
                if (gdzhList.get(i).mTradeMarket.equalsIgnoreCase(
                        PbTradeData.GetTradeMarketFromHQMarket(currentOption.MarketID, currentOption.GroupFlag))) {
                    selectGdzhAccount(i);
                    return;
                }
            }
            return;
        }
        resetAll();
    }

    public static void showConfirmDlgFor(PbZQTradeBuyFragment instance, String msg) {
        instance.showConfirmDlg(msg);
    }

    public static void setOptionAndRefreshFor(PbZQTradeBuyFragment instance, PbCodeInfo optionCodeInfo) {
        instance.setOptionAndRefresh(optionCodeInfo);
    }

    /*
        按报价方式取得委托价格文本，超一时按价格步长调整
     */
    private String getOrderPriceText(char mmlb) {
        String priceText = "";
        if (currentStockRecord == null) {
            return "";
        }
        // Modes 0 and 2 pick the opposite or same side of the quote depending on buy or sell, mode
        // 1 uses the latest price, and any other mode shows the market-price label.
        if (lastSelectedIndex != -1 && !isChaoYiMode) {
            if (lastSelectedIndex == 0) {
                priceText = isSellMmlb(mmlb) ? PbViewTools.getStringByFieldID(currentStockRecord, 72)
                        : PbViewTools.getStringByFieldID(currentStockRecord, 73);
            } else if (lastSelectedIndex == 1) {
                priceText = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            } else if (lastSelectedIndex == 2) {
                priceText = isSellMmlb(mmlb) ? PbViewTools.getStringByFieldID(currentStockRecord, 73)
                        : PbViewTools.getStringByFieldID(currentStockRecord, 72);
            } else {
                priceText = getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        } else if (isChaoYiMode) {
            if (lastSelectedIndex == 0) {
                if (isSellMmlb(mmlb)) {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, false, decimalDigits);
                } else {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, true, decimalDigits);
                }
            } else if (lastSelectedIndex == 1) {
                // String.valueOf never returns null or empty, so only the "--" check can trigger
                // for the latest price.
                String lastPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                if (lastPrice == null || lastPrice.isEmpty() || lastPrice.equalsIgnoreCase("--")) {
                    return "0";
                }
                priceText = isSellMmlb(mmlb) ? PbViewTools.getPriceByStep(lastPrice, priceTick, false, decimalDigits)
                        : PbViewTools.getPriceByStep(lastPrice, priceTick, true, decimalDigits);
            } else if (lastSelectedIndex == 2) {
                if (isSellMmlb(mmlb)) {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 73);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, false, decimalDigits);
                } else {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, 72);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, true, decimalDigits);
                }
            }
        } else {
            // Reached only when the mode is -1 and chao-yi is off: the price the user typed is
            // used as-is.
            priceText = priceEdit.getText().toString();
        }
        return priceText;
    }

    private void updateFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    public static Activity getHostActivity2(PbZQTradeBuyFragment instance) {
        return instance.mActivity;
    }

    public static void setChaoYiBtnFor(PbZQTradeBuyFragment instance, int nWTPriceMode) {
        instance.setChaoYiBtn(nWTPriceMode);
    }

    // 根据报价方式取得委托价格类型
    private char getChaoYiCode() {
        char mmlb = '0';
        // Maps a market-price mode number to the order price type sent with the order. Limit modes
        // and unknown numbers give '0'.
        switch (lastSelectedIndex) {
            case 20:
            case 18:
                mmlb = 'a';
                break;
            case 21:
                mmlb = 'b';
                break;
            case 15:
            case 30:
                mmlb = 'e';
                break;
            case 16:
            case 31:
                mmlb = 'f';
                break;
            case 17:
                mmlb = 'c';
                break;
            case 19:
                mmlb = 'd';
                break;
            default:
                break;
        }
        return mmlb;
    }

    //股票选择可操作的持仓数量
    private void refreshOrderCountInput() {
        // Applies only while a current code is set and the view is not in bond mode. The sell view
        // fills the box with the held volume, and the buy view with the default count.
        if (PbGlobalData.getInstance().getCurrentOption() != null && !isBondsModeActive()) {
            int defaultCount = getDefaultOrderCount2();
            if (!mIsBuyOrSellView) {
                defaultCount = getHoldingVolumeOfCode();//从持仓中取
            }
            quantityEdit.setText(String.valueOf(defaultCount));
        }
    }


    public static void resetWTTimerFor(PbZQTradeBuyFragment instance) {
        instance.resetWTTimer();
    }

}
