package com.galrero.fenrira.trade;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqFZView;
import com.galrero.fenrira.customui.PbZqKCView;
import com.galrero.fenrira.customui.PbZqKYView;
import com.galrero.fenrira.customui.PbZqSelfView;
import com.galrero.fenrira.customui.PbZqTrendFiveView;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {

    private PbZqKCView kcView;

    private PbZqSelfView selfView;

    private PbZqKYView kyView;

    private JSONObject holdStockCopy;

    private EditText amountInput;

    public TextView bondsFundView;

    private ArrayList<PbCodeInfo> codeInfoList;

    public TextView bondsOccupancyDaysView;

    private PbZqOrderCountKeyBoard orderCountKeyBoard;

    private PbStockDigitKeyBoard digitKeyBoard;

    private PbStockZMKeyBoard codeKeyBoard;

    private TextView amountSourceView;

    private ListView searchListView;

    private ListView historyListView;

    private TextView emptyText;

    private PbZQTradeSearchAdapter searchAdapter;

    private ArrayList<PbStockSearchDataItem> searchItems;

    private ArrayList<PbStockSearchDataItem> fastSearchItems;

    private ArrayList<PbStockSearchDataItem> favouriteItems;

    private PbAutoCompleteTextView codeInput;

    private ImageView clearIcon;

    private TextView availableView;

    private RadioButton firstRatioRadio;

    private int[] defaultIndexes;

    public char mMMLB;

    public int mOwner;

    public int mReceiver;

    private TextView ownAmountView;

    private RadioButton secondRatioRadio;

    private ArrayList<PbTrendRecord> trendRecords;

    private TextView accountAmountView;

    private RadioButton thirdRatioRadio;

    private TextView balanceText;

    private RadioButton fourthRatioRadio;

    private PbQQAlertDialog qqAlertDialog;

    private TextView mPriceLabel;

    private RadioButton fifthRatioRadio;

    private PbAutoScaleTextView buyPriceView;

    private RadioButton sixthRatioRadio;

    private int[] cachedRequestIds;

    private PbAutoScaleTextView sellPriceView;

    private boolean hasInitialCode;

    private PbQqSJPopWindow sjPopWindow;

    private PbFFTrendFrameForTrade trendFrame;

    private PbZqTrendFiveView trendFiveView;

    private PbZqCCView ccView;

    private PbZqFZView fzView;

    // 买卖View切换Flag
    public boolean mIsBuyOrSellView = true;

    private int currentViewType = 0;

    private boolean isSearching = false;

    private PbCodeInfo codeInfo = null;

    private PbStockRecord stockRecord = null;

    private int priceDotLength = 2;

    private int orderUnit = 100;

    private int ccSelectedIndex = -1;

    private int priceMode = 2;

    /**
     * 成交量、五档、持仓View切换Flag
     */
    public int mViewSwitcherIndex = 0;

    private Timer kmslTimer = null;

    private Timer refreshTimer = null;

    // 自动刷新 间隔(单位ms),为0 则不刷新
    private long lastRefreshTime = 0;

    private int lastSelectedIndex = -1;

    private boolean isInitialized = false;

    private boolean isFirstShow = true;

    public static void refreshZJData(PbZQTradeBuyFragment fragment) {
        fragment.updateZJData();
    }

    public static void hideSoftInput(PbZQTradeBuyFragment fragment, EditText input) {
        fragment.hideSoftInputMethod(input);
    }

    public static void switchSearchMode(PbZQTradeBuyFragment fragment, boolean isSearch) {
        fragment.setSearchMode(isSearch);
    }

    public static int setLastSelectedIndex(PbZQTradeBuyFragment fragment, int index) {
        fragment.lastSelectedIndex = index;
        return index;
    }

    /**
     * Shows the price popup for the selected ratio and hides it after 3 s. Any pending hide is
     * removed first, so an earlier timer cannot close this newer popup early.
     */
    private void fillOrderByPrice(int ratio) {
        if (codeInfo == null) {
            return;
        }
        removePriceCallback();
        String price = getOrderPriceText(mMMLB);
        // 市价 orders have no numeric price to work with
        if ("\u5e02\u4ef7".equalsIgnoreCase(price)) {
            return;
        }
        showPricePopup(ratio, PbSTD.StringToValue(price));
        messageHandler.postDelayed(dismissRunnable, 3000);
    }

    /**
     * A negative size means the file is absent, so there is nothing to delete.
     */
    private void deleteSearchHistoryFile() {
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());

        if (fileService.getFileSize("pb_zq_searchhistory.dat") < 0) {
            return;
        }

        fileService.deleteFile("pb_zq_searchhistory.dat");
    }

    /**
     * Classifies an order record and returns 2000, 1000 or 0. When field 127 starts with anything
     * other than '0' or is empty/NUL, the order takes the 2000 branch. Otherwise the result is
     * 1000 when the order price has reached the latest price or the cost price, and 0 when it has
     * not.
     */
    private long maybeCloseWT(JSONObject wtData, PbStockRecord stock) {
        long ret = 0;

        int lx = 0;
        String stxtmp = (String) wtData.getAsString("127");
        if (null != stxtmp && stxtmp.length() > 0) {
            lx = stxtmp.charAt(0);
        }
        // An empty or missing field 127 leaves lx at 0, which counts like '0' and sends the order
        // to the price comparison below.
        boolean isBuy2 = !(('0' == lx) || ('\0' == lx));
        // Field 117 equal to 0 marks the buy side; any other numeric value, including an
        // unparsable one, is treated as sell.
        boolean isBuy = (PbSTD.StringToValue((String) wtData.getAsString("117")) == 0);

        float currentPrice = (float) PbViewTools.getPriceByFieldNo(5, stock); // 最新价
        float orderPrice = PbSTD.StringToValue((String) wtData.getAsString("129")); // 委托价
        float cost = (float) stock.HQRecord.currentCJAveragePrice; // 成本价

        if (!isBuy2) {
            if (isBuy) {
                // A best ask below 1 means there is no usable sell quote, so the buy-side
                // comparison is skipped and 0 is returned.
                if (stock.HQRecord.sellPrice[0] < 1) {
                    return 0;
                }
                float a1 = orderPrice - currentPrice;
                float a2 = orderPrice - cost;
                // 0.00009 is a float tolerance, so prices within it count as equal. Example: a buy
                // at 10.50 against a latest price of 10.45 gives a1 = 0.05, which is above the
                // tolerance, so the result is 1000. The cost check only counts when the cost is
                // non-zero.
                if ((a1 > 0.00009f) || (((a2 > 0.00009f) && (cost != 0)))) {
                    ret = 1000;
                } else if (((a1 <= 0.00009f) && (a1 > -0.00009f)) || (((a2 <= 0.00009f) && (a2 > -0.00009f)) && (cost != 0))) {
                    // 最新价= 委托价或成本价=委托价
                    if (stock.HQRecord.currentCJ > 0) {
                        ret = 1000;
                    } else {
                        ret = 0;
                    }
                }
            } else {
                // The sell side mirrors the buy side: it needs a best bid of at least 1, and the
                // price differences are taken the other way round.
                if (stock.HQRecord.buyPrice[0] < 1) {
                    return 0;
                }
                float a1 = currentPrice - orderPrice;
                float a2 = cost - orderPrice;
                if ((a1 > 0.00009f) || (((a2 > 0.00009f) && (cost != 0)))) {
                    ret = 1000;
                } else if (((a1 <= 0.00009f) && (a1 > -0.00009f)) || (((a2 <= 0.00009f) && (a2 > -0.00009f)) && (cost != 0))) {
                    // 最新价= 委托价或成本价=委托价
                    if (stock.HQRecord.currentCJ > 0) {
                        ret = 1000;
                    }
                }
            }
        } else {
            ret = 2000;
        }
        return ret;
    }

    /**
     * Only a visible days view is updated; a hidden or missing one is left untouched.
     */
    private void setDayText(int bondsDays) {
        if (bondsOccupancyDaysView != null && bondsOccupancyDaysView.getVisibility() == View.VISIBLE) {
            bondsOccupancyDaysView.setText(String.valueOf(bondsDays));
        }
    }

    public static int[] getOrderResultArray(PbZQTradeBuyFragment fragment) {
        return fragment.defaultIndexes;
    }

    /**
     * Default order quantity. Shanghai reverse repos use 100000 / VolUnit, so VolUnit 10 gives
     * 10000. Shenzhen reverse repos use 1000 / VolUnit, so VolUnit 10 gives 100. A VolUnit of 0
     * avoids the division and falls through to the saved preference, which defaults to 100.
     */
    private int getDefaultOrderCount() {
        if (codeInfo != null) {
            if (codeInfo.ContractID != null) {
                if (PbDataTools.isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag, codeInfo.ContractID)) {
                    short volunit = getCurrentNameTableItem().VolUnit;
                    if (volunit != 0) {
                        return 100000 / volunit;
                    }
                } else if (PbDataTools.isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag)) {
                    short volunit = getCurrentNameTableItem().VolUnit;
                    if (volunit != 0) {
                        return 1000 / volunit;
                    }
                }
            }
        }

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    /**
     * A lastRefreshTime of 0 or less turns auto refresh off. Any existing timer is cancelled
     * before a new one is created, so only one polling timer is ever active. The first run comes
     * after one interval, and the task runs on the Timer thread, not the UI thread.
     */
    private void startTimedRefresh() {
        if (lastRefreshTime <= 0) {
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                triggerStopPolling(PbZQTradeBuyFragment.this);
                PbZQTradeBuyFragment.this.requestDRWT();
            }
        }, lastRefreshTime, lastRefreshTime);
    }

    public static ArrayList getTrendRecords(PbZQTradeBuyFragment fragment) {
        return fragment.trendRecords;
    }

    /**
     * Clears the current selection and display before the bounds check, so an out-of-range key
     * leaves the panel empty. holdStockCopy must already be set. The buy view uses the default
     * quantity and the sell view uses the held volume.
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int key) {
        codeInfo = null;
        stockRecord = null;
        clearDisplayValues();

        ccSelectedIndex = -1;
        clearTrendView2();
        clearTrendView();
        ArrayList data = (JSONArray) holdStockCopy.get("data");
        if (null == data) {
            return;
        }
        if (key > data.size() - 1) {
            return;
        }
        if (ccSelectedIndex != key) {
            ccSelectedIndex = key;
        }
        JSONObject tempHash = (JSONObject) data.get(key);
        String code = (String) tempHash.getAsString("63");
        String sc = (String) tempHash.getAsString("54");
        StringBuffer stockCode = new StringBuffer();
        StringBuffer c = new StringBuffer();
        // Converts the trade market and code into the quote market and code. Only the resulting
        // market and stockCode are used to build the selection.
        int market = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(sc, code, stockCode, c);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) market;
        codeInfo.ContractID = stockCode.toString();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        int num = getDefaultOrderCount2();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? num : getHoldingVolumeOfCode()));
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Same reset-then-select flow as the holding choice, but it takes the contract from
     * codeInfoList. An empty list or an out-of-range key leaves nothing selected.
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int key) {
        codeInfo = null;
        stockRecord = null;
        clearDisplayValues();

        ccSelectedIndex = -1;
        clearTrendView2();
        clearTrendView();
        if (codeInfoList != null && codeInfoList.size() > 0) {
            if (key > codeInfoList.size() - 1) {
                return;
            }
            PbCodeInfo codeInfoFromTemp = codeInfoList.get(key);
            PbGlobalData.getInstance().setCurrentOption(codeInfoFromTemp);
            codeInfo = PbGlobalData.getInstance().getCurrentOption();
            int num = getDefaultOrderCount2();
            updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? num : getHoldingVolumeOfCode()));
            subscribeQuotes(codeInfoFromTemp, null);
        }
    }

    public static ImageView getSearchIcon(PbZQTradeBuyFragment fragment) {
        return fragment.clearIcon;
    }

    public static PbAutoCompleteTextView getCodeInput(PbZQTradeBuyFragment fragment) {
        return fragment.codeInput;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbZQTradeBuyFragment fragment) {
        return fragment.trendFrame;
    }

    /**
     * The text is parsed to an int and written back as a string, which normalises input such as
     * "007" to "7".
     */
    @NonNull
    private String getOrderAmountText() {
        return String.valueOf(PbSTD.StringToInt(amountInput.getText().toString()));
    }

    /**
     * Copies the amount text only while the fund view is visible.
     */
    private void syncAmountText() {
        if (bondsFundView != null && bondsFundView.getVisibility() == View.VISIBLE) {
            bondsFundView.setText(amountSourceView.getText());
        }
    }

    /**
     * Safe to call repeatedly; refreshTimer is always null afterwards.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * An empty query shows the history list instead of results. Otherwise the first character
     * picks the match mode: a letter matches code or extcode by prefix or suffix, or jianpin by
     * substring, ignoring case; a digit matches code by prefix or suffix; anything else matches
     * the name by substring. Results are capped at 100.
     */
    private void filterSearchResults(String text) {
        fastSearchItems.clear();
        if (text.length() == 0) {
            if (searchItems.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
        } else {
            historyListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            if (favouriteItems == null) {
                return;
            }
            for (int i = 0; i < favouriteItems.size(); i++) {
                PbStockSearchDataItem item = favouriteItems.get(i);
                char ch = text.charAt(0);
                if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                    String fullPinyin = item.code;
                    if (fullPinyin.toUpperCase().startsWith(text.toUpperCase()) || fullPinyin.toUpperCase().endsWith(text.toUpperCase())) {
                        fastSearchItems.add(item);
                    } else {
                        String simplePinyin = item.extcode;
                        if (simplePinyin.toUpperCase().startsWith(text.toUpperCase()) || simplePinyin.toUpperCase().endsWith(text.toUpperCase())) {
                            fastSearchItems.add(item);
                        } else {
                            String jianpin = item.jianpin;
                            if (jianpin.toUpperCase().contains(text.toUpperCase())) {
                                fastSearchItems.add(item);
                            }
                        }
                    }
                } else if (ch >= '0' && ch <= '9') {
                    String code = item.code;
                    if (code.startsWith(text) || code.endsWith(text)) {
                        fastSearchItems.add(item);
                    }
                } else {
                    String name = item.name;
                    if (name.contains(text)) {
                        fastSearchItems.add(item);
                    }
                }
                if (fastSearchItems.size() >= 100) {
                    break;
                }
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    public static PbStockDigitKeyBoard setDigitKeyBoard(PbZQTradeBuyFragment fragment, PbStockDigitKeyBoard digitKeyBoard) {
        fragment.digitKeyBoard = digitKeyBoard;
        return fragment.digitKeyBoard;
    }

    /**
     * Each tab's view is built lazily on first use and refreshed only when the tab index actually
     * changes, so choosing the current tab again does nothing. The view is swapped into the
     * container only when updateOnly is true. Tab 3 also requests trend data.
     */
    private void onChangeView(int tableIndex, boolean updateOnly) {
        switch (tableIndex) {
            case 0:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
                    }
                    updateTrendView();

                    if (updateOnly) {
                        ChangeView(tableIndex, trendFiveView);
                    }
                }
                break;
            case 1:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, messageHandler);
                    }
                    if (updateOnly) {
                        ChangeView(tableIndex, ccView);
                    }
                }
                break;
            case 2:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (kcView == null) {
                        kcView = new PbZqKCView(mActivity, messageHandler);
                    }
                    if (updateOnly) {
                        ChangeView(tableIndex, kcView);
                    }
                }
                break;
            case 3:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(getContext(), getIPTrendData());
                        trendFrame.setFromDetailPage(true);
                    }
                    trendFrame.updateData();

                    if (!hasInitialCode && codeInfo != null) {
                        if (!TextUtils.isEmpty(codeInfo.ContractID)) {
                        }
                    }

                    trendFrame.setTipViewVisible(false);

                    if (updateOnly) {
                        ChangeView(tableIndex, trendFrame);
                    }
                    // 请求数据
                    requestTrend();
                }
                break;
            case 4:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    if (updateOnly) {
                        ChangeView(tableIndex, selfView);
                    }
                }
                break;
            case 5:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, messageHandler);
                    }
                    fzView.updateData();
                    if (updateOnly) {
                        ChangeView(tableIndex, fzView);
                    }
                }
                break;
            case 6:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, messageHandler);
                    }

                    kyView.updateData();
                    if (updateOnly) {
                        ChangeView(tableIndex, kyView);
                    }
                }
                break;

            default:
                break;

        }

    }

    private void proc_MSG_ADAPTER_KC_CD_CLICK(int key) {
        // 转场到撤单确认对话框
        PbTradeLocalRecord trlData = new PbTradeLocalRecord();
        JSONObject tempHash = (JSONObject) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().get(key);
        if (null == tempHash) {
            return;
        }
        String code = tempHash.getAsString("63");
        String sc = tempHash.getAsString("54");
        PbNameTableItem nameItem = PbTradeData.getNameTableItemFromTradeMarket(sc, code);
        if (null == nameItem) {
            nameItem = new PbNameTableItem();
        }
        String nname = nameItem.ContractName;
        if (TextUtils.isEmpty(nname)) {
            nname = tempHash.getAsString("64");
        }
        trlData.mStockCode = code;
        trlData.mWTBH = tempHash.getAsString("65");
        trlData.mWTSHJ = tempHash.getAsString("160");
        trlData.mGDZH = tempHash.getAsString("52");
        trlData.mMarketCode = sc;
        trlData.mXWH = tempHash.getAsString("161");
        trlData.mXDXW = tempHash.getAsString("162");
        trlData.mWTZT = tempHash.getAsString("156");
        trlData.mWTZTMC = tempHash.getAsString("157");
        trlData.mBiaodiCode = tempHash.getAsString("121");
        trlData.mBiaodiMC = tempHash.getAsString("122");
        String finalFExtraPrice = tempHash.getAsString("129");
        trlData.mWTPrice = finalFExtraPrice;
        String total = tempHash.getAsString("130");
        String done = tempHash.getAsString("113");

        if (total == null || total.length() == 0) {
            total = "0";
        }
        if (done == null || done.length() == 0) {
            done = "0";
        }

        // The quantity left to cancel is the ordered amount (130) minus the filled amount (113).
        // For example, 1000 - 300 = 700. Empty fields were forced to "0" above so that both parse,
        // and the values are truncated to int before subtracting.
        trlData.mWTSL = String.valueOf((int) (PbSTD.StringToValue(total)) - (int) (PbSTD.StringToValue(done)));
        // One dialog instance is reused. An open one is dismissed and cleared so rows from the
        // previous order do not remain.
        if (qqAlertDialog != null) {
            qqAlertDialog.dismiss();
        } else {
            qqAlertDialog = new PbQQAlertDialog(getActivity()).builder();
        }
        qqAlertDialog.clear();
        ArrayList<String> aList = new ArrayList<String>();
        aList.add("\u59d4\u6258\u7f16\u53f7:");
        aList.add(trlData.mWTBH);
        aList.add("\u59d4\u6258\u65f6\u95f4:");
        aList.add(trlData.mWTSHJ);
        aList.add("\u59d4\u6258\u72b6\u6001:");
        aList.add(trlData.mWTZTMC);
        aList.add("\u80a1\u7968\u540d\u79f0:");
        aList.add(nname);
        aList.add("\u59d4\u6258\u4ef7\u683c:");
        aList.add(trlData.mWTPrice);
        aList.add("\u64a4\u5355\u6570\u91cf:");
        aList.add(trlData.mWTSL);
        qqAlertDialog.setTitle("\u64a4\u5355\u786e\u8ba4").setSelfDefinedTenTxt(aList).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(
                "\u786e\u8ba4", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel request's return value is stored in slot 12 of
                        // defaultIndexes, so that slot must exist in the array.
                        getOrderResultArray(PbZQTradeBuyFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, trlData.mWTBH, trlData.mWTSHJ,
                                trlData.mGDZH, trlData.mMarketCode, trlData.mStockCode, trlData.mXWH, trlData.mXDXW, null);
                        getQqAlertDialog(PbZQTradeBuyFragment.this).reSetSelfDefinedTenTxt();
                        showProgress();
                    }
                }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQqAlertDialog(PbZQTradeBuyFragment.this).reSetSelfDefinedTenTxt();
            }
        }).show();
    }

    /**
     * Clearing history leaves one placeholder item with an empty code and name, so the history
     * list is never completely empty.
     */
    private void showClearSearchHistoryDialog() {

        new PbAlertDialog(mActivity).builder().setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true).setCanceledOnTouchOutside(false).setPositiveButton(
                mActivity.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getHistoryItems(PbZQTradeBuyFragment.this) == null) {
                            return;
                        }
                        getHistoryItems(PbZQTradeBuyFragment.this).clear();
                        PbStockSearchDataItem item = new PbStockSearchDataItem();
                        item.market = 0;
                        item.code = "";
                        item.name = "";
                        getHistoryItems(PbZQTradeBuyFragment.this).add(item);
                        getSecondSearchAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                        refreshPanel(PbZQTradeBuyFragment.this);
                    }
                }).setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Closes whichever custom keyboard is open; either one may be null.
     */
    private void dismissPopupWindows() {
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (codeKeyBoard != null) {
            codeKeyBoard.dismiss();
        }
    }

    private void removePriceCallback() {
        messageHandler.removeCallbacks(dismissRunnable);
    }

    public static int getSwitchMode(PbZQTradeBuyFragment fragment) {
        return fragment.currentViewType;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.digitKeyBoard;
    }

}
