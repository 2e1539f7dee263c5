package com.galrero.fenrira.trade;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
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
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGJSTrendFiveView;
import com.galrero.fenrira.customui.PbGjsKCView;
import com.galrero.fenrira.customui.PbGjsSelfView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener ,
        View.OnTouchListener{
    private String codeText;

    private TextView downLimitText;
    private TextView availableLabel;
    private TextView buyLabel;
    private TextView maxSellText;
    private TextView buyPriceView;
    private TextView floatProfitView;
    private TextView sellPriceView;
    private TextView infoText;

    private ImageView arrowImage2;
    private ImageView arrowImage;
    private ImageView clearImage;
    private TextView buyTextView;
    private EditText priceEdit;
    private TextView buyCount;
    private TextView buyCloseCountView;
    private RadioButton defaultRadio;
    private RadioButton limitPriceRadio;
    private EditText countEdit;
    public  LinearLayout contentLayout;
    private ArrayList<PbTradeZJRecord> mCapitalRecords;
    private PbAutoScaleTextView priceText;
    private JSONObject entrustJson;

    private PbQQCodePriceKeyBoard priceKeyBoard;

    public View mView;

    private int currentPage = 1;
    private boolean chaoYiEnabled = false;

    private ArrayList<PbCodeInfo> codeList;
    private int codeIndex;
    private PbCodeInfo codeInfo2 = null;
    private PbStockRecord stockRecord = null;
    private int[] fieldIds;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;

    private int detailRequestCode = 203;

    private View contentView;
    private PbAlertDialog alertDialog2;


    private JSONArray dataObject;
    private JSONObject dataJson;
    private JSONObject resultJson;
    private Timer kmslTimer = null;
    private Timer alertTimer = null;
    private static final int STATE_1 = 1 ;
    private static final int MODE_NORMAL = 2;
    private static final int DEFAULT_DECIMALS = 4;
    private static final int STATE_7 = 7;

    private ArrayList<PbCJListData> cjListData;
    private int [] holdFieldIds;
    private JSONObject defaultVolumeLimit;
    private static final int MSG_REFRESH = 10;
    private static final int MSG_UPDATE = 11;

    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private PbGjsSelfView selfView;
    private PbFFTrendFrameForTrade trendFrameView;
    private PbGJSTrendFiveView trendFiveView;

    private PbStockZMKeyBoard zmKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;

    private JSONObject holdCopy;
    private Timer refreshTimer = null;
    private int holdType = 0;
    private Timer refreshTimer2 = null;
    private long refreshInterval = 0;
    private int refreshCount = 0;
    public int pageSize = 25;
    public int pageThreshold = 25 - 5;
    private int selectedKeyboard = -1;
    private boolean chaoYiChanged = false;
    private int directionFlag = 1;

    public class TradeTextWatcher implements TextWatcher {
        private EditText mEditText;
        private TextView mTextView;

        public TradeTextWatcher(EditText e,TextView t) {
            mEditText = e;
            mTextView = t;
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
        /**
         * Puts the cursor at the end after every edit, so key presses from the custom keyboards
         * always append to the text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int pos2 = mEditText.getText().length();
            mEditText.setSelection(pos2);
        }

    }

    /**
     * Builds a stockRecord from the name table and group tables, and only when getHQData finds no
     * live quote for the code. When a quote is found, aRecord is discarded and stockRecord keeps
     * its earlier value.
     */
    private void fillStockRecord(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        PbStockRecord aRecord = new PbStockRecord();
        // The -1 argument is passed through to getHQData unchanged.
        if (PbHQDataManager.getInstance().getHQData(aRecord, codeInfo.MarketID, codeInfo.ContractID, -1) == false) {
            ArrayList<PbNameTableItem> aItemArray = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
            PbNameTableItem aItem = null;
            if (aItemArray != null) {
                int nCount = aItemArray.size();
                for (int i = 0; i < nCount; i++) {
                    aItem = aItemArray.get(i);
                    // Markets must match exactly, but contract IDs match ignoring case. The first
                    // matching item wins and stockRecord is assigned before its fields are copied.
                    if (aItem != null &&
                            aItem.MarketID == codeInfo.MarketID
                            && codeInfo.ContractID.equalsIgnoreCase(aItem.ContractID)) {
                        stockRecord = aRecord;
                        aRecord.PriceDecimal = aItem.PriceDecimal;
                        aRecord.PriceRate = aItem.PriceRate;
                        aRecord.VolUnit = aItem.VolUnit;
                        aRecord.ContractName = aItem.ContractName;
                        aRecord.ContractID = aItem.ContractID;
                        aRecord.MarketID = aItem.MarketID;
                        aRecord.GroupCode = aItem.GroupCode;
                        aRecord.GroupOffset = aItem.GroupOffset;
                        aRecord.ExchContractID = aItem.ExchContractID;
                        aRecord.GroupOffset = aItem.GroupOffset;
                        aRecord.GroupFlag = aItem.GroupFlag;
                        break;
                    }
                }
            }

            // stockRecord may still hold a record from an earlier call, so this null check does
            // not prove the loop above found a match.
            if ( null == stockRecord )
            {
                return;
            }

            PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(stockRecord.MarketID);
            if ( null != marketInfoRecord )
            {
                stockRecord.MarketCode = marketInfoRecord.Code;
            }

            if (null != groupInfoRecord) {
                stockRecord.TradeFields = groupInfoRecord.TradeFields;
                // Exactly four elements of Start and End are copied, so both arrays on each record
                // must hold at least four entries.
                PbSTD.memcpy(stockRecord.Start, groupInfoRecord.Start, 4);
                PbSTD.memcpy(stockRecord.End, groupInfoRecord.End, 4);
                stockRecord.GroupFlag = groupInfoRecord.Flag;
            } else {
                // The log reads its fields from HQRecord, not from the fields filled in above.
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + (int) stockRecord.HQRecord.MarketID + ",code=" + stockRecord.HQRecord.ContractID);
            }
        }
    }

    /**
     * A single dialog is built lazily and then reused. If it is already showing, only its title
     * and message are replaced. Otherwise it is shown with the fixed title "委托", so the title
     * argument is used only for a dialog that is already open.
     */
    private void showAlert(String title, String msg) {
        if (alertDialog2 == null) {
            alertDialog2 = new PbAlertDialog(mActivity).builder()
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        }

        if (alertDialog2.isShowing()) {
            alertDialog2.setTitle(title).setMsg(msg);
        } else {
            alertDialog2.setTitle("委托").setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    /**
     * Clears both deal lists before the detail view is redrawn from the now-empty list.
     */
    private void clearDetailView() {
        dealRecords.clear();
        cjListData.clear();
        if (null != detailView) {
            detailView.updateData(cjListData);
        }
    }

    private void clearTrendView() {
        trendRecords.clear();
        if (null != trendFrameView) {
            trendFrameView.updateAllView();
        }
    }

    /**
     * Shows or hides the order-type marker and keeps the price keyboard's toggle in step with it.
     * This method assumes arrowImage2 is not null.
     */
    private void updateFakIndicator(boolean bShow) {
        if ( bShow )
        {
            arrowImage2.setImageResource(R.drawable.pb_order_fak);
            arrowImage2.setVisibility(View.VISIBLE);
        }
        else
        {
            arrowImage2.setVisibility(View.GONE);
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFakSelected(bShow);
        }
    }

    private void dismissKeyboards() {
        if ( null != zmKeyBoard && zmKeyBoard.isShowing() )
        {
            zmKeyBoard.dismiss();
        }
        if ( null != digitKeyBoard && digitKeyBoard.isShowing() )
        {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * This is the same as the FAK indicator except that a null arrowImage2 is tolerated. The
     * keyboard flag is still synced when the image is null.
     */
    private void updateFokIndicator(boolean bShow) {
        if ( null != arrowImage2 )
            if ( bShow )
            {
                arrowImage2.setImageResource(R.drawable.pb_order_fok);
                arrowImage2.setVisibility(View.VISIBLE);
            }
            else
            {
                arrowImage2.setVisibility(View.GONE);
            }

        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bShow);
        }
    }

    /**
     * Each tick polls holdings and deal data on the Timer's background thread, first after one
     * interval and then once per interval. A zero or negative interval disables polling.
     */
    private void startRefreshTimer() {
        if ( refreshInterval <= 0 )
        {
            return;
        }
        // The old timer is cancelled first so that repeated calls never leave two polling threads
        // running.
        cancelRefreshTimer();
        refreshTimer2 = new Timer();
        refreshTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                requestHoldStock(null, null);
                requestDealRefresh(PbGJSTradeOrderFragment.this);
            }
        }, refreshInterval, refreshInterval);
    }

    /**
     * Setting the field to null after cancel lets the next start test for null instead of reusing
     * a cancelled Timer, which would throw.
     */
    private void cancelPollTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    private void cancelRefreshTimer() {
        if (refreshTimer2 != null) {
            refreshTimer2.cancel();
        }
        refreshTimer2 = null;
    }

    /**
     * Finds the first list entry with the same market and a case-insensitive match on the contract
     * ID. If none matches, codeIndex keeps its previous value. A null codeList, or a list entry
     * with a null ContractID, throws.
     */
    private void locateCodeIndex(PbCodeInfo codeInfo) {
        int nCount = codeList.size();
        for (int i = 0; i < nCount; i++) {
            PbCodeInfo aInfo = codeList.get(i);
            if (aInfo.MarketID == codeInfo.MarketID && aInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                codeIndex = i;
                break;
            }
        }
    }

    private void refreshStockInfo() {
        if (null != stockRecord) {
            String codeShortName = PbViewTools.getStringByFieldID(stockRecord, 5);
            String codeName = PbViewTools.getStringByFieldID(stockRecord, 32);
        }
    }

    private void initCodeKeyBoard() {
        // Both inputs switch to TYPE_NULL and hide the system IME on touch-up, so only the popup
        // keyboards supply characters. Returning false lets the EditText still handle the touch
        // itself.
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                    getPriceEdit(fragment).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(fragment).setHorizontallyScrolling(false);
                    getPriceEdit(fragment).setMaxLines(5);
                    fragment.hideSoftInputMethod(getPriceEdit(fragment));
                    // The price keyboard is created once and then only reset to point at this
                    // field, which keeps one popup instance per fragment.
                    if (null == getPriceKeyBoard(fragment)) {
                        setPriceKeyBoard(fragment, new PbQQCodePriceKeyBoard(getHostActivity(fragment), true, getOnClickListener(fragment), getPriceEdit(fragment)));
                        getPriceKeyBoard(fragment).hideToolBar();
                    } else {
                        getPriceKeyBoard(fragment).ResetKeyboard(getPriceEdit(fragment));
                    }
                    // Keyboard selections 0 to 2 also refresh the button state before the popup is
                    // shown. Selections outside that range skip this step.
                    if ( getSelectedKeyboard(fragment) >= 0 && getSelectedKeyboard(fragment) <= 2 )
                    {
                        boolean bKeep = isDirectOrder(fragment);
                        setChaoYiButton(fragment, getSelectedKeyboard(fragment));
                        setKeyboardShown(fragment, bKeep);
                    }

                    // The popup is not focusable, so the EditText keeps focus and the cursor while
                    // keys are typed into it.
                    getPriceKeyBoard(fragment).setOutsideTouchable(true);
                    getPriceKeyBoard(fragment).setFocusable(false);
// Location of the popupwindow
                    getPriceKeyBoard(fragment).showAtLocation(
                            fragment.mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });

        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                    getCountEdit(fragment).setInputType(InputType.TYPE_NULL);
                    fragment.hideSoftInputMethod(getCountEdit(fragment));
                    if (null == getCountKeyBoard(fragment)) {
                        // The count keyboard follows the same create-once-then-reset pattern as
                        // the price keyboard, and it is anchored to the same frame.
                        setOrderCountKeyBoard(fragment, new PbQHOrderCountKeyBoard("7", getFragmentActivity(fragment), getOnClickListener(fragment), getCountEdit(fragment)));
                    } else {
                        getCountKeyBoard(fragment).ResetKeyboard(getCountEdit(fragment));
                    }
                    getCountKeyBoard(fragment).setOutsideTouchable(true);
                    getCountKeyBoard(fragment).setFocusable(false);
// Location of the popupwindow
                    getCountKeyBoard(fragment).showAtLocation(
                            fragment.mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Shows the long and short position totals for the current contract, and picks which price and
     * count views are visible. The choice depends on the market, then detailRequestCode, then
     * holdType. With no stockRecord, every one of these views is hidden.
     */
    private void updateHoldCounts() {
        if (stockRecord == null) {
            buyLabel.setVisibility(View.INVISIBLE);
            maxSellText.setVisibility(View.INVISIBLE);
            buyPriceView.setVisibility(View.INVISIBLE);
            sellPriceView.setVisibility(View.INVISIBLE);
            availableLabel.setVisibility(View.INVISIBLE);
            downLimitText.setVisibility(View.INVISIBLE);
            buyCount.setVisibility(View.INVISIBLE);
            buyCloseCountView.setVisibility(View.INVISIBLE);
            return;
        }
        // When holdCopy has no "data" array, the method returns and leaves every label exactly as
        // the previous call set it.
        JSONArray tempArr = (JSONArray) holdCopy.get("data");
        if ( null == tempArr )
        {
            return;
        }
        // The "data" array is cloned so that replacing or appending to holdCopy while the loop
        // runs does not change the rows being counted.
        JSONArray dataArr = (JSONArray) tempArr.clone();

        int j = 0;
        int k = 0 ;
        for (int i = 0 ; i < dataArr.size() ; i++){
            JSONObject jsonObject = (JSONObject)dataArr.get(i);
            String codeinfo = jsonObject.getAsString("63");
            String torgcode = jsonObject.getAsString("54");
            String direction = jsonObject.getAsString("112");

            StringBuffer buyStock = new StringBuffer();
            // The trade market and code from fields "54" and "63" are mapped to a quote market ID
            // and a contract code written into buyStock. A row counts only when both match the
            // current stockRecord, and the contract code is compared ignoring case.
            int code = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(torgcode, codeinfo, buyStock, null);
            if ( stockRecord.ContractID.equalsIgnoreCase(buyStock.toString()) && stockRecord.MarketID == code )
            {
                // Rows whose field "112" parses to a nonzero value add their "137" quantity to j,
                // and all other matching rows add to k. For example, two matching rows with
                // ("112"=1, "137"=3) and ("112"=0, "137"=2) give j=3 and k=2.
                boolean bFlag = ( PbSTD.StringToValue(jsonObject.getAsString("112")) != 0? true : false);

                String coptionalPosition = jsonObject.getAsString("137");
                if (PbTradeData.IsTradeMarketSupportPingJin(torgcode)) {
                    String strOptionalPosition = jsonObject.getAsString("742");
                    if (strOptionalPosition != null) {
                        int optionalPosition = Integer.valueOf(strOptionalPosition);
                    }
                }
                if ( bFlag )
                {
                    // Integer.valueOf throws NumberFormatException when "137" is missing or not a
                    // plain integer, so one bad row stops the whole update before any label is
                    // refreshed.
                    int holdnum = Integer.valueOf(coptionalPosition);
                    j += holdnum;
                }
                else
                {
                    int optionalPosition = Integer.valueOf(coptionalPosition);
                    k += optionalPosition;
                }
            }
        }
        // Market-specific layout: it shows the label columns and hides both count views, but their
        // text is still updated so it is current when they become visible again.
        if ( PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag) )
        {
            //黄金
            buyLabel.setVisibility(View.VISIBLE);
            maxSellText.setVisibility(View.VISIBLE);
            buyPriceView.setVisibility(View.INVISIBLE);
            sellPriceView.setVisibility(View.INVISIBLE);
            availableLabel.setVisibility(View.VISIBLE);
            downLimitText.setVisibility(View.VISIBLE);
            buyCount.setVisibility(View.INVISIBLE);
            buyCloseCountView.setVisibility(View.INVISIBLE);
            buyCount.setText("" + j);
            buyCloseCountView.setText("" + k);
        }
        else
        {
            // Only request codes 203, 204 and 205 change visibility. Any other value keeps the
            // previous layout and also skips the text update.
            switch (detailRequestCode) {
                case 205:
                    buyLabel.setVisibility(View.INVISIBLE);
                    maxSellText.setVisibility(View.INVISIBLE);
                    buyPriceView.setVisibility(View.VISIBLE);
                    sellPriceView.setVisibility(View.VISIBLE);
                    availableLabel.setVisibility(View.INVISIBLE);
                    downLimitText.setVisibility(View.INVISIBLE);
                    buyCount.setVisibility(View.VISIBLE);
                    buyCloseCountView.setVisibility(View.VISIBLE);
                    buyCount.setText("" + j);
                    buyCloseCountView.setText("" + k);
                    break;
                case 204:
                    buyLabel.setVisibility(View.VISIBLE);
                    maxSellText.setVisibility(View.VISIBLE);
                    buyPriceView.setVisibility(View.INVISIBLE);
                    sellPriceView.setVisibility(View.INVISIBLE);
                    availableLabel.setVisibility(View.VISIBLE);
                    downLimitText.setVisibility(View.VISIBLE);
                    buyCount.setVisibility(View.INVISIBLE);
                    buyCloseCountView.setVisibility(View.INVISIBLE);
                    buyCount.setText("" + j);
                    buyCloseCountView.setText("" + k);
                    break;
                case 203:
                    // Within request 203, holdType values 0 to 3 each select a fixed show/hide
                    // pattern. Any other value leaves the views untouched.
                    switch (holdType) {
                        case 0:
                            buyLabel.setVisibility(View.VISIBLE);
                            maxSellText.setVisibility(View.VISIBLE);
                            buyPriceView.setVisibility(View.INVISIBLE);
                            sellPriceView.setVisibility(View.INVISIBLE);
                            availableLabel.setVisibility(View.VISIBLE);
                            downLimitText.setVisibility(View.VISIBLE);
                            buyCount.setVisibility(View.INVISIBLE);
                            buyCloseCountView.setVisibility(View.INVISIBLE);
                            buyCount.setText("" + j);
                            buyCloseCountView.setText("" + k);
                            break;
                        case 1:
                            buyLabel.setVisibility(View.VISIBLE);
                            maxSellText.setVisibility(View.INVISIBLE);
                            buyPriceView.setVisibility(View.INVISIBLE);
                            sellPriceView.setVisibility(View.VISIBLE);
                            availableLabel.setVisibility(View.VISIBLE);
                            downLimitText.setVisibility(View.INVISIBLE);
                            buyCount.setVisibility(View.INVISIBLE);
                            buyCloseCountView.setVisibility(View.VISIBLE);
                            buyCount.setText("" + j);
                            buyCloseCountView.setText("" + k);
                            break;
                        case 2:
                            buyLabel.setVisibility(View.INVISIBLE);
                            maxSellText.setVisibility(View.VISIBLE);
                            buyPriceView.setVisibility(View.VISIBLE);
                            sellPriceView.setVisibility(View.INVISIBLE);
                            availableLabel.setVisibility(View.INVISIBLE);
                            downLimitText.setVisibility(View.VISIBLE);
                            buyCount.setVisibility(View.VISIBLE);
                            buyCloseCountView.setVisibility(View.INVISIBLE);
                            buyCount.setText("" + j);
                            buyCloseCountView.setText("" + k);
                            break;
                        case 3:
                            buyLabel.setVisibility(View.INVISIBLE);
                            maxSellText.setVisibility(View.INVISIBLE);
                            buyPriceView.setVisibility(View.VISIBLE);
                            sellPriceView.setVisibility(View.VISIBLE);
                            availableLabel.setVisibility(View.INVISIBLE);
                            downLimitText.setVisibility(View.INVISIBLE);
                            buyCount.setVisibility(View.VISIBLE);
                            buyCloseCountView.setVisibility(View.VISIBLE);
                            buyCount.setText("" + j);
                            buyCloseCountView.setText("" + k);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors give inner classes and other helpers access to private state. Each setter
     * returns its argument so the call can be used as an expression.
     */
    public static PbStockRecord getStockRecord(PbGJSTradeOrderFragment obj) {
        return obj.stockRecord;
    }

    public static PbCodeInfo setCodeInfo(PbGJSTradeOrderFragment obf, PbCodeInfo arg) {
        obf.codeInfo2 = arg;
        return arg;
    }

    public static int getSelectedKeyboard(PbGJSTradeOrderFragment self){return self.selectedKeyboard;}

    /**
     * This writes chaoYiChanged, not a visibility flag.
     */
    public static boolean setKeyboardShown(PbGJSTradeOrderFragment obf, boolean arg) {
        obf.chaoYiChanged = arg;return arg;}
    public static int[] getFieldIds(PbGJSTradeOrderFragment obf) {
        return obf.fieldIds;
    }
    public static String setCodeText(PbGJSTradeOrderFragment obf, String arg) {
        obf.codeText = arg;
        return arg;
    }
    public static PbStockRecord setStockRecord(PbGJSTradeOrderFragment obj, PbStockRecord arg) {
        obj.stockRecord = arg;
        return arg;
    }
    public static int setSelectedKeyboard(PbGJSTradeOrderFragment self, int selectedKeyboard) {
        self.selectedKeyboard = selectedKeyboard;
        return selectedKeyboard;
    }
    public static ArrayList getTrendRecords(PbGJSTradeOrderFragment obj) {
        return obj.trendRecords;
    }
    public static ArrayList getDealRecords(PbGJSTradeOrderFragment obj) {
        return obj.dealRecords;
    }

    /**
     * Returns currentPage, which starts at 1.
     */
    public static int getOrderMode(PbGJSTradeOrderFragment obj) {
        return obj.currentPage;
    }

    public static TextView getHeaderText(PbGJSTradeOrderFragment obj) {
        return obj.buyTextView;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbGJSTradeOrderFragment obj) {
        return obj.trendFrameView;
    }

    public static long setRefreshInterval(PbGJSTradeOrderFragment pbTradeOrderFragment, long refreshInterval) {
        pbTradeOrderFragment.refreshInterval = refreshInterval;
        return refreshInterval;
    }

    public static void handleKcCdClick(PbGJSTradeOrderFragment obf, int arg) {
        obf.proc_MSG_ADAPTER_KC_CD_CLICK(arg);
    }

    public static long calcCloseWt(PbGJSTradeOrderFragment self, JSONObject aStep, PbStockRecord optionData) {
        return self.maybeCloseWT(aStep, optionData);
    }

    public static void scheduleHoldRefresh(PbGJSTradeOrderFragment obj) {
        obj.startRefreshTimer();
    }
    public static void refreshPositions(PbGJSTradeOrderFragment obj) {
        obj.updateZjRecords();
    }
}
