package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.customui.PbXhKCView;
import com.galrero.fenrira.customui.PbXhSelfView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private static final float zeroFloat = 0.0F;

    private String accountNo;

    private View buyOpenView;
    private View countView;

    TextView fundLabel;
    TextView hqVolumeView;

    TextView countLabel;
    TextView availableLabel;

    RadioButton buyRadioButton;
    RadioButton radioTwo;
    EditText amountInput;

    RadioGroup orderTypeGroup;

    private RadioGroup directionGroup;

    private View.OnClickListener clickListener2;

    private Timer kmslTimer;
    private long refreshInterval;

    /**
     * Returns a delay in ms: 3000 when the order still needs a follow-up wait, 0 when nothing more
     * should be waited for. The price comparisons use a 0.00009 tolerance so float rounding does
     * not split "equal" prices.
     */
    private long maybeCloseWT(JSONObject item, PbStockRecord stockRecord) {
        String bsValue = item.getAsString("127");
        char bs = '0';
        if (bsValue != null && bsValue.length() > 0) {
            bs = (char) bsValue.charAt(0);
        }
        // A buy/sell flag of anything other than '0' (or an empty char) skips the price checks and
        // always asks for the 3000 ms wait.
        if ('0' != bs && 0 != bs) {
            return 3000L;
        }
        float wtPrice = PbSTD.StringToValue(item.getAsString("129"));

        // Field "117" equal to 0 marks a buy. Any other value, or one that parses to non-zero, is
        // handled as a sell.
        boolean isBuy = (PbSTD.StringToValue(item.getAsString("117")) == 0);

        float newPrice = PbViewTools.getPriceByFieldNo(5,stockRecord);
        float newChengJiaoPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        if (isBuy) {
            int sellPrice1 = stockRecord.HQRecord.sellPrice[0];
            // With no ask price (sellPrice[0] below 1), a buy returns 0 before any price check.
            if (sellPrice1 < 1) {
                return 0;
            }
            // A buy priced above the latest price or the average deal price waits 3000 ms. A zero
            // average price is ignored, so a missing value never triggers this branch.
            if (wtPrice - newPrice > 0.00009f
                    || (wtPrice - newChengJiaoPrice > 0.00009f && newChengJiaoPrice != 0)) {
                return 3000L;
            } else if ((wtPrice - newPrice <= 0.00009f && wtPrice - newPrice > -0.00009f)
                    || (wtPrice - newChengJiaoPrice <= 0.00009f && wtPrice
                    - newChengJiaoPrice > -0.00009f && newChengJiaoPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3000L;
                } else {
                    return 0;
                }
            }
        } else {
            int buyPrice1 = stockRecord.HQRecord.buyPrice[0];
            // A sell mirrors the buy case: with no bid, it returns 0.
            if (buyPrice1 < 1) {
                return 0;
            }
            // A sell priced below the latest or average price waits 3000 ms. An equal price
            // follows the same volume rule as a buy.
            if (newPrice - wtPrice > 0.00009f
                    || (newChengJiaoPrice - wtPrice > 0.00009f && newChengJiaoPrice != 0)) {
                return 3000L;
            } else if ((newPrice - wtPrice <= 0.00009f && newPrice - wtPrice > -0.00009f)
                    || (newChengJiaoPrice - wtPrice <= 0.00009f && newChengJiaoPrice
                    - wtPrice > -0.00009f && newChengJiaoPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3000L;
                }
            }

        }
        return 0;
    }

    private Dialog progressDialog;
    private boolean autoRefresh;
    private Timer refreshTimer;
    /**
     * A refreshInterval of 0 or less disables periodic refresh. Any earlier timer is cancelled
     * first, so at most one refreshTimer runs at a time.
     */
    private void startRefreshTimer() {
        if (refreshInterval <= 0L) {
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer before requesting, so it fires once per start,
                // not at a fixed period. Something must call startRefreshTimer again to keep
                // refreshing.
                cancelRefreshTimer();
                requestHoldStock();
            }
        }, refreshInterval, refreshInterval);
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    private PbStockDigitKeyBoard digitKeyboard;
    private final static String chaoYiLabel = "超一";
    private PbCodeInfo currentCodeInfo;
    private String marketPriceText;

    private Timer countTimer;
    private String[] titleArray;
    private float priceStep;

    private int statusValue;

    /**
     * priceStep is reset to 0 first, so a missing record, missing trade data or empty minimum step
     * leaves it at 0 and the labels unchanged.
     */
    private void refreshTrendView() {
        priceStep = zeroFloat;
        if (stockRecord == null) {
            return;
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }
        String miniStep = data.getMiniPriceWithHQCode(stockRecord.MarketID, stockRecord.ContractID);
        if (!TextUtils.isEmpty(miniStep)) {
            priceStep = PbSTD.StringToValue(miniStep);
            String minStepValue = PbSTD.subZeroAndDot(miniStep);
            hqVolumeView.setText(minStepValue);
            countLabel.setText(minStepValue);
        }
    }

    private PbStockRecord stockRecord;

    /**
     * stockRecord is only assigned when getHQData fails and a matching name-table entry is found.
     * A successful getHQData returns before assigning it, so the fetched record is discarded.
     */
    private void loadStockRecord(PbCodeInfo mCodeInfo) {
        if (mCodeInfo == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        boolean succ = PbHQDataManager.getInstance().getHQData(record, mCodeInfo.MarketID, mCodeInfo.ContractID, mCodeInfo.GroupFlag);
        if (succ) {
            return;
        }
        ArrayList<PbNameTableItem> pdphList = PbHQDataManager.getInstance().getNameTableArray(mCodeInfo.MarketID);
        if (pdphList != null) {
            int count = pdphList.size();
            for (int i = 0; i < count; i++) {
                PbNameTableItem tableItem = pdphList.get(i);
                // The market ID must match exactly. The contract ID is compared without regard to
                // case, and only the first match is used.
                if (tableItem != null && tableItem.MarketID == mCodeInfo.MarketID
                        && mCodeInfo.ContractID.equalsIgnoreCase(tableItem.ContractID)) {
                    stockRecord = record;
                    stockRecord.PriceDecimal = tableItem.PriceDecimal;
                    stockRecord.PriceRate = tableItem.PriceRate;
                    stockRecord.VolUnit = tableItem.VolUnit;
                    stockRecord.ContractName = tableItem.ContractName;
                    stockRecord.ContractID = tableItem.ContractID;
                    stockRecord.MarketID = tableItem.MarketID;
                    stockRecord.GroupCode = tableItem.GroupCode;
                    stockRecord.GroupOffset = tableItem.GroupOffset;
                    stockRecord.ExchContractID = tableItem.ExchContractID;
                    stockRecord.GroupOffset = tableItem.GroupOffset;
                    stockRecord.GroupFlag = tableItem.GroupFlag;
                    break;
                }
            }
        }
        // No matching entry means stockRecord keeps its previous value, which may be null. In that
        // case, group info is not looked up.
        if (stockRecord == null) {
            return;
        }
        PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance()
                .searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
        PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance()
                .getMarketInfoByMarket(stockRecord.MarketID);
        if (marketInfoRecord != null) {
            stockRecord.MarketCode = marketInfoRecord.Code;
        }
        if (groupInfoRecord != null) {
            stockRecord.TradeFields = groupInfoRecord.TradeFields;
            // Start and End are copied as 4 entries each, so both arrays must hold at least 4.
            PbSTD.memcpy(stockRecord.Start, groupInfoRecord.Start, 4);
            PbSTD.memcpy(stockRecord.End, groupInfoRecord.End, 4);
            stockRecord.GroupFlag = groupInfoRecord.Flag;
        } else {
            // This logs the HQRecord IDs, not the top-level IDs set from the name table, so the
            // two may differ.
            PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + stockRecord.HQRecord.MarketID
                    + ",code=" + stockRecord.HQRecord.ContractID);
        }
    }

    private PbAutoCompleteTextView accountText;

    private int amountWhat = 204;
    private int countWhat = 200;
    private PbQHOrderCountKeyBoard countKeyboard;

    private PbAlertDialog alertDialog;

    private int countMode = 2;
    private PbAlertDialog alertDialog2;

    private PbStockZMKeyBoard letterKeyboard;
    private int accountIndex2;

    private PbTradeRequestService tradeRequestService;

    private void showErrorDialog(String title, String errMsg) {
        // When errors are suppressed, nothing is shown and the message is dropped.
        if (errorDialogSuppressed) {
            // 已屏蔽错误提示时不再弹框
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // A dialog that is already showing is updated in place with the given title. A new dialog
        // always uses the title "委托", whatever title was passed.
        if (alertDialog.isShowing()) {
            alertDialog.setTitle(title).setMsg(errMsg);
        } else {
            alertDialog.setTitle("委托").setMsg(errMsg).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    public int mViewSwitcherIndex;
    public ViewFlipper viewFlipper;

    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbXhSelfView selfView;
    private PbGoldMxView goldMxView;

    private int maxRecords = 1000;
    private int baseRequestId = 1001;
    private int defaultH = 1000;

    private void dismissKeyboards() {
        if (letterKeyboard != null && letterKeyboard.isShowing()) {
            letterKeyboard.dismiss();
        }
        if (digitKeyboard != null && digitKeyboard.isShowing()) {
            digitKeyboard.dismiss();
        }
    }

    /**
     * Market 0 leaves defaultH unchanged. Cash futures take maxRecords (1000), stocks take
     * baseRequestId (1001), and other markets keep the current value. defaultH is later compared
     * against these two to pick the detail layout.
     */
    private void updateDefaultH(int marketID, int groupFlag) {
        if (marketID == 0) {
            return;
        }
        if (PbDataTools.isStockCash_QH(marketID, groupFlag)) {
            defaultH = maxRecords;
        } else if (PbDataTools.isStockCash_GuPiao(marketID)) {
            defaultH = baseRequestId;
        }
    }

    private void showGuPiaoLayout() {
        // These checks compare countWhat with 204 and amountWhat with 205. Their initial values
        // (200 and 204) match neither, so nothing changes until they are reassigned.
        if (countWhat == 204) {
            buyRadioButton.setChecked(true);
            buyOpenView.setEnabled(true);
            countView.setEnabled(false);
        } else if (amountWhat == 205) {
            radioTwo.setChecked(true);
            buyOpenView.setEnabled(false);
            countView.setEnabled(true);
        }
    }

    public ArrayList<PbStockSearchDataItem> searchItems;
    public ArrayList<PbStockSearchDataItem> secondSearchItems;

    private final int firstSlot;
    private final int secondSlot;
    private final int thirdSlot;
    private final int fourthSlot;
    private final int fifthSlot;
    private final int sixthSlot;

    private void clearDetailView() {
        dealRecords.clear();
        cjListData.clear();
        if (goldMxView != null) {
            goldMxView.updateData(cjListData);
        }
    }

    private void clearTrendView() {
        trendRecords.clear();
        if (trendFrame != null) {
            trendFrame.updateAllView();
        }
    }

    private char firstCharFlag;
    private char secondCharFlag;
    private int[] requestCodes;

    private TextView[] titleLabels;
    private TextView[] countLabels;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private JSONObject jsonPayload;

    /**
     * For each fund record, every label in titleLabels/countLabels is overwritten, so only the
     * last element of "data" remains visible. Both label arrays must be at least as long as
     * zjRecords.
     */
    private void fillZjLabels() {
        if (jsonPayload == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) jsonPayload.get("data");
        if (dataArray != null) {
            int count = dataArray.size();
            for (int i = 0; i < count; i++) {// 资金
                JSONObject one = (JSONObject) dataArray.get(i);
                for (int ii = 0; ii < zjRecords.size(); ii++) {
                    PbTradeZJRecord zjs = zjRecords.get(ii);
                    titleLabels[ii].setText(zjs.mTitle + ":");
                    int[] zjStep = zjs.mStepVaules;
                    String zj_string = PbTradeData.GetFieldValueStringWithBackup(zjStep[0], zjStep[1],
                            one);
                    // A null or empty field value shows "--".
                    if (zj_string != null && !zj_string.isEmpty()) {
                        countLabels[ii].setText(zj_string);
                    } else {
                        countLabels[ii].setText("--");
                    }
                }
            }
        } else {
            availableLabel.setText("--");
            fundLabel.setText("--");
        }
    }

    private int accountIndex;

    public  int currentSubType;

    public boolean errorDialogSuppressed;
    public ArrayList<Integer> mWTRequestCodeArray;

    /**
     * The preference "DEFAULT_CHAIDAN_NUM_XH" sets the size of each chunk. A value of 0 or less,
     * or one not smaller than the order quantity, sends a single order. For example, 25 with a
     * chunk of 10 sends 10, 10 and 5.
     */
    private void submitSplitOrder(PbTradeLocalRecord orderRecord) {
        // !!!:不判断小额批量委托是否打开，直接拆单。
        int chaidanNum = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int wt_count = PbSTD.StringToInt(orderRecord.mWTSL);

        if (chaidanNum <= 0 || chaidanNum >= wt_count) {
            // Slot 5 of requestCodes stores an unsplit order's request code. Split orders are
            // tracked in mWTRequestCodeArray instead.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex,
                    accountIndex2, orderRecord.mMarketCode, orderRecord.mStockCode, orderRecord.mMMLB,
                    orderRecord.mKPBZ, orderRecord.mWTSL, orderRecord.mWTPrice, orderRecord.mGDZH,
                    orderRecord.mXWH, orderRecord.mBDFlag, orderRecord.mSJType, "1");
            showProgress();
        } else {
            int perCount = chaidanNum;
            int totalCount = wt_count;
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // The list is cleared so it only holds request codes from the current split.
            mWTRequestCodeArray.clear();
            while (totalCount > 0) {
                if (totalCount > perCount) {
                    wt_count = perCount;
                    totalCount = totalCount - perCount;
                } else {
                    wt_count = totalCount;
                    totalCount = 0;
                }
                String subWTCount = PbSTD.IntToString(wt_count);
                int requestCode = PbJYDataManager
                        .getInstance().Request_WT(-1, accountIndex, accountIndex2,
                                orderRecord.mMarketCode, orderRecord.mStockCode, orderRecord.mMMLB,
                                orderRecord.mKPBZ, subWTCount, orderRecord.mWTPrice,
                                orderRecord.mGDZH, orderRecord.mXWH, orderRecord.mBDFlag,
                                orderRecord.mSJType, "1");
                mWTRequestCodeArray.add(requestCode);
                try {
                    // This sleeps m_wtIntervalTime between sub-orders on the calling thread,
                    // including after the last one. If called on the UI thread, it blocks for
                    // chunks × interval.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);// 委托时间间隔
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            showProgress();
        }
    }

    private ArrayList<Integer> integerList;


    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    private ArrayList<RadioButton> priceRadioButtons;
    private ArrayList<PbTrendRecord> trendRecords;

    private void requestHoldData() {
        if (tradeRequestService != null) {
            tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    private TextView codeView;
    private JSONObject detailJson;

    private ImageView arrowImage;

    public PbHandler handler;

    /**
     * Each case acts only when the index changes, so selecting the current tab again does not
     * reload it. Views are created lazily, and a view is swapped in only when bNeedChangeView is
     * true.
     */
    private void onChangeView(int index, boolean bNeedChangeView) {
        switch (index) {
            case 0:
                //持仓
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;

                    if (ccView == null) {
                        ccView = new PbXhCCView(mActivity, handler);
                    }
                    if (bNeedChangeView) {
                        ChangeView(index, ccView);
                    }
                    requestHoldStock();
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;

                    if (kcView == null) {
                        kcView = new PbXhKCView(mActivity, handler);
                    }

                    kcView.updateData();
                    if (bNeedChangeView) {
                        ChangeView(index, kcView);
                    }
                }
                break;
            case 2:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;

                    if (goldMxView == null) {
                        goldMxView = new PbGoldMxView(mActivity, true, true, false);
                    }
                    // The detail view layout follows defaultH: maxRecords (cash futures) shows
                    // both panels, and baseRequestId (stocks) hides the detail panel. Any other
                    // value leaves the layout as it was.
                    if (defaultH == maxRecords) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    } else if (defaultH == baseRequestId) {
                        goldMxView.linearMx(false);
                    }
                    if (bNeedChangeView) {
                        ChangeView(index, goldMxView);
                    }
                    queryTickData();
                }
                break;
            case 3:
                //分时走势
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }

                    if (bNeedChangeView) {
                        ChangeView(index, trendFrame);
                    }
                    queryTrendData();
                }
                break;
            case 4:
                //自选
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    // selfView is never created here, so it must already be set before index 4 is
                    // selected.
                    selfView.updateData();
                    if (bNeedChangeView) {
                        ChangeView(index, selfView);
                    }

                    refreshOptionList(null, null);
                }
                break;
            default:
                break;
        }
    }

}
