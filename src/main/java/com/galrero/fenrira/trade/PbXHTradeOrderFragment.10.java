package com.galrero.fenrira.trade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.customui.PbXhFiveView;
import com.galrero.fenrira.customui.PbXhKCView;
import com.galrero.fenrira.customui.PbXhSelfView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{

    private static final float zeroFloat = 0.0f;

    private static final String chaoYiLabel = "超一";

    private PbAutoCompleteTextView codeInput;

    private TextView countLabel;

    private PbAutoScaleTextView amountView;

    private PbXhCCView ccView;

    private PbXhKCView kcView;

    private TextView firstLabel;

    private View buyOpenView;

    private View countView;

    private EditText priceEdit;

    private TextView buyOpenButtonText;

    private TextView infoTextView;

    private PbAutoScaleTextView hqPriceView;

    private TextView firstLabelAlt;

    private TextView hqVolumeView;

    private PbAutoScaleTextView bidVolumeView;

    private PbAutoScaleTextView bidPriceView;

    private PbAutoScaleTextView askPriceView;

    private PbXhSelfView selfView;

    private RadioGroup futuresTypeGroup;

    private RadioGroup futuresTypeGroup2;

    private TextView codeView;

    private RadioGroup orderTypeGroup;

    private RadioGroup directionGroup;

    private JSONObject holdListJson;

    private PbGoldMxView goldMxView;

    private JSONObject detailJson;

    private PbXhFiveView fiveView;

    private float priceStep;

    private int priceMode;

    private int selectedTabIndex;

    private int[] requestCodes;

    private Timer refreshTimer;

    private boolean autoRefresh;

    private long closeWTValue;

    public ArrayList<Integer> mWTRequestCodeArray;

    private PbAlertDialog alertDialog;

    private char orderFlag;

    private int accountIndex;

    private int accountIndex2;

    private String marketPriceText;

    private View.OnClickListener clickListener;

    private View.OnClickListener clickListener2;

    private boolean chaoYiEnabled;

    private char orderDirection;

    private Timer kmslTimer;

    public PbHandler handler;

    private Dialog progressDialog;

    private PbCodeInfo codeInfo;

    private int baseRequestId = 1001;

    private int orderModeCode = 204;

    private PbCodeInfo currentCodeInfo;

    private PbStockRecord stockRecord;

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int reqID,
            int nFunctionNo, int nSize, JSONObject jData) {
        // A push without code list is ignored; the work is posted to the handler because views may
        // only be changed on its thread.
        if (codeInfos == null) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a current trade account nothing is refreshed.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    // Tab 4 shows the self-selected list, which is refreshed only while that tab
                    // is active.
                    if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 4) {
                        if (getSelfView(PbXHTradeOrderFragment.this) != null) {
                            getSelfView(PbXHTradeOrderFragment.this).updateData();
                        }
                    }
                    if (getCurrentCodeInfo(PbXHTradeOrderFragment.this) != null) {
                        onCurrentOptionChanged("", true, getCurrentCodeInfo(PbXHTradeOrderFragment.this));
                    }
                    // 持仓数据更新，
                    PbXHTradeOrderFragment.this.updateChiCang(false);
                    updateSelfList(PbXHTradeOrderFragment.this, codeInfos);
                }
            });
        }
    }

    @Override public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int hqRequestID)
    {
    }

    @Override public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int hqRequestID)
    {
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, int hqRequestID) {
        // 分时数据更新，
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, tab 1 refreshes its view and tab 0 asks for holdings again;
        // the handler is then handed back to the trade data manager so trade responses reach this
        // fragment.
        if (!hidden) {
            if (this.selectedTabIndex == 1) {
                if (this.kcView != null) {
                    this.kcView.updateData();
                }
            } else if (this.selectedTabIndex == 0) {
                requestHoldStock();
            }
            refreshOptionList(this.currentCodeInfo, null);

            PbJYDataManager.getInstance().setHandler(this.handler);
        }
    }

    @Override
    public void onResume() {
        // Refreshing is skipped while hidden; onHiddenChanged does that work when the fragment
        // becomes visible.
        if (!isHidden()) {
            hideSoftInputMethod(this.codeInput);
            if (this.stockRecord != null) {
                boolean isGuPiao = PbDataTools.isStockCash_GuPiao(this.stockRecord.MarketID);
                // Stock markets show the second type group; other markets enable the order
                // controls again and reset the order mode code to 204.
                if (isGuPiao) {
                    this.futuresTypeGroup2.setVisibility(View.VISIBLE);
                    this.futuresTypeGroup.setVisibility(View.GONE);
                    showGuPiaoLayout();
                } else {
                    this.futuresTypeGroup2.setVisibility(View.GONE);
                    this.futuresTypeGroup.setVisibility(View.VISIBLE);
                    this.buyOpenView.setEnabled(true);
                    this.countView.setEnabled(true);
                    this.orderModeCode = 204;
                }
                refreshTrendView();
                setInitPriceAndVolume();
                updateOrderPriceBtn();
                refreshOrderButtons();
            }

            resetKeyBoard();
            requestZJ();
            requestDRWT();
            requestHoldStock();
        }
        super.onResume();
    }

    /****
     * 查询后的显示
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem data) {
        // The search result becomes the current contract and is stored globally before the price
        // and quote views are refreshed.
        PbCodeInfo code = new PbCodeInfo();
        code.ContractID = data.code;
        code.MarketID = data.market;
        code.GroupOffset = data.groupOffset;
        code.ContractName = data.name;
        this.currentCodeInfo = code;
        PbGlobalData.getInstance().setCurrentOption(this.currentCodeInfo);
        setInitPriceAndVolume();
        updateDataOfCurrentOption(false, this.currentCodeInfo);
        dismissKeyboards();
        refreshTrendView();
    }

    /****
     * 当日成交
     */
    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1,
                this.accountIndex, this.accountIndex2);
    }

    /****
     * 当日委托
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1,
                this.accountIndex, this.accountIndex2);
    }

    public void requestHoldStock() {
        requestHoldData();
    }

    /****
     * 委托撤单
     */
    public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
        ArrayList<JSONObject> drwtList = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetDRWT_CD();
        if (drwtList != null) {
            PbLog.d("WTCD", "drwt" + drwtList.size());
            for (int i = 0; i < drwtList.size(); i++) {
                JSONObject wtMap = drwtList.get(i);
                String tempWTBH = wtMap.getAsString("65");
                // The stock code is overwritten from every row walked, so when no row matches, the
                // record is left holding the code of the last row.
                record.mStockCode = wtMap.getAsString("63");
                // The seat number is looked up from the record's market code before the market
                // code is replaced from the matching row, so it reflects the market the record
                // already had.
                String wtXwh = PbJYDataManager.getInstance().getCurrentTradeData()
                        .GetXWHFromMarket(record.mMarketCode);
                // Only a matching order number triggers a cancel; a match whose status does not
                // allow cancelling is skipped and the search goes on, so at most one cancel is
                // sent per call.
                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    if (PbDataTools.isCDStatusEnabled(wtMap
                            .getAsString("156"))) {
                        record.mWTBH = wtMap.getAsString("65");
                        record.mWTSHJ = wtMap.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = wtMap.getAsString("54");
                        record.mXWH = wtXwh;
                        record.mXDXW = wtMap.getAsString("162");
                        record.mWTZT = wtMap.getAsString("156");
                        record.mWTZTMC = wtMap.getAsString("157");
                        record.mBiaodiCode = wtMap.getAsString("121");
                        record.mBiaodiMC = wtMap.getAsString("122");
                        record.mWTPrice = wtMap.getAsString("129");
                        record.mWTSL = wtMap.getAsString("130");
                        String cdBz = wtMap.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        // The returned request code is kept in slot 12 so the cancel response can
                        // be matched to this request.
                        this.requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(
                                -1, this.accountIndex, this.accountIndex2,
                                record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
                                record.mStockCode, record.mXWH, record.mXDXW, cdBz);
                        return;
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        continue;
                    }
                }
            }
        }
    }

    /****
     * 委托 直接委托下单
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean bOnlyPC) {
        int chaiDanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_XH",
                0);
        int wtSl = PbSTD.StringToInt(record.mWTSL);
        String tempMarketCode = record.mMarketCode;
        String tempStockCode = record.mStockCode;
        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;
        char zhbd = '1';
        char wtfs = '2';
        // Orders are split only when a positive split size is set and the quantity exceeds it; a
        // split size of 0, or one at or above the quantity, sends a single order through the else
        // branch.
        if (chaiDanNum > 0 && chaiDanNum < wtSl) {
            if (bOnlyPC) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                // The list is cleared before a new split sequence, so it holds only the codes of
                // the latest split order.
                mWTRequestCodeArray.clear();
            }
            // 按拆单数量分笔委托
            while (wtSl > 0) {
                int currentWtSl = chaiDanNum;
                if (wtSl > chaiDanNum) {
                    currentWtSl = chaiDanNum;
                } else {
                    currentWtSl = wtSl;
                }
                wtSl = wtSl - currentWtSl;
                String requestWTSL = PbSTD.IntToString(currentWtSl);
                int reqCode = PbJYDataManager.getInstance().Request_WT(-1,
                        this.accountIndex, this.accountIndex2, tempMarketCode, tempStockCode,
                        record.mMMLB, record.mKPBZ, requestWTSL, record.mWTPrice, record.mGDZH,
                        record.mXWH, record.mBDFlag, record.mSJType, wtfs, tc, vc, zhbd, "0",
                        "2");
                // Request codes of the split pieces are kept only when bOnlyPC is true; otherwise
                // the codes returned by Request_WT are discarded.
                if (bOnlyPC) {
                    mWTRequestCodeArray.add(reqCode);
                }
                // The sleep runs on the calling thread between sub-orders, so a long interval
                // multiplied by many pieces holds that thread for the whole sequence.
                try {
                    long waitTime = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            showProgress();
        } else {
            // In the unsplit path a request is sent only when bOnlyPC is true, yet the progress
            // dialog is shown either way.
            if (bOnlyPC) {
                this.requestCodes[10] = PbJYDataManager.getInstance().Request_WT(
                        -1, this.accountIndex, this.accountIndex2,
                        tempMarketCode, tempStockCode, record.mMMLB, record.mKPBZ, record.mWTSL,
                        record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
                        record.mSJType, wtfs, tc, vc, zhbd, "0", record.mTBBZ, "2");
            }
            showProgress();
        }
    }

    public void resetHQViews() {
        this.hqPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.hqPriceView.setTextColor(PbViewTools.getColor(0));
        this.firstLabelAlt.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.firstLabelAlt.setTextColor(PbViewTools.getColor(0));
        this.bidPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.askPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.bidVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.amountView.setText(getResources().getString(R.string.IDS_QH_NULL));

        stopRequestKMSLTimer();
        resetKMSLView();
        refreshOrderButtons();

        // The price step is reset to zero, so an over-one price worked out before new quotes
        // arrive is not shifted.
        this.priceStep = zeroFloat;

        this.hqVolumeView.setText("");
        this.countLabel.setText("");

        setInitPriceAndVolume();

        if (this.ccView != null) {
            this.ccView.resetCurrentIndex();
        }

        clearDetailView();
        clearTrendView();
    }

    public void selfUpdate() {
        requestHoldStock();
        queryTickData();
        queryTrendData();
        requestDRWT();
        showProgress();
    }

    public void setPriceEditContent(String typeName) {
        String[] sKjbjTypesSH = PbQqSJPopWindow.sKjbjTypesSH;
        int index = PbSTD.IsHave(sKjbjTypesSH, typeName);
        // An empty or unknown type name sets priceMode to -1, which the order-price display treats
        // as the direction-text mode.
        if (typeName.isEmpty() || index < 0) {
            this.priceMode = -1;
        } else {
            this.priceMode = PbQqSJPopWindow.sKjbjModeSH[index];
        }
        // With the over-one mode on, the last character of the mode name is replaced by the
        // over-one label; this indexes the name table with priceMode, so priceMode must not be -1
        // here.
        if (this.chaoYiEnabled) {
            String name = sKjbjTypesSH[this.priceMode];
            typeName = name.substring(0, (name.length() - 1)) + chaoYiLabel;
        }

        this.priceEdit.setText(typeName);
    }

    public void showProgress() {
        // Any previous dialog and timer are cleared first, so only one timeout is pending for the
        // latest order.
        dissmissProgress();
        this.autoRefresh = false;
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            this.progressDialog.setContentView(R.layout.pb_send_loading);
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.show();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.refreshTimer = null;
        this.refreshTimer = new Timer();
        // When the configured timeout, in seconds, runs out, the check is posted to the handler
        // 500 ms later and runs on the handler's thread.
        this.refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (PbXHTradeOrderFragment.this.handler != null) {
                    PbXHTradeOrderFragment.this.handler.postDelayed(new Runnable() {
                        @TargetApi(17)
                        @Override
                        public void run() {
                            // The activity checks stop a dialog dismiss or a timeout message on an
                            // activity that is gone or being finished.
                            if (PbXHTradeOrderFragment.this.getActivity() == null) {
                                return;
                            }
                            if (PbXHTradeOrderFragment.this.getActivity().isFinishing()) {
                                return;
                            }
                            if (PbXHTradeOrderFragment.this.getActivity().isDestroyed()) {
                                return;
                            }

                            PbXHTradeOrderFragment.this.dissmissProgress();

                            boolean responded = isOrderResponded(PbXHTradeOrderFragment.this);
                            // A timeout message with code -2000 is sent only when no response has
                            // come back for the order.
                            if (!responded) {
                                // 委托超时
                                PbXHTradeOrderFragment.this.handler.dispatchNetMsg(
                                        -2000,
                                        getRequestNo(PbXHTradeOrderFragment.this),
                                        getTradeCode(PbXHTradeOrderFragment.this),
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500L);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void updateChiCang(boolean isHoldRequest) {
        if (this.ccView != null) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData == null) {
                return;
            }
            // A hold-data response replaces the cached hold list and sends a clone to the view, so
            // later changes to the view's copy do not reach the cached list; a push only refreshes
            // the view.
            if (isHoldRequest) {
                this.holdListJson = currentTradeData.GetHoldStock();
                // A missing hold list leaves the view showing its previous data.
                if (this.holdListJson == null) {
                    return;
                }
                detailHoldListJustMSSL();

                this.ccView.updateData((JSONObject) this.holdListJson.clone());
                requestZJ();
                refreshOptionList(null, null);
            } else {
                this.ccView.notifyDataSet();
            }
        }
    }

    public void updateDataOfCurrentOption(boolean isPush, PbCodeInfo currentCode) {
        // Only a non-push update reloads the saved price mode and over-one flag, so pushed quotes
        // keep the mode the user has picked.
        if (!isPush) {
            this.priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderMode_XH", 0);
            this.chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_XH", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }
        if (currentCode != null) {
            PbStockRecord record = new PbStockRecord();
            // The quote is taken from the quote cache when it is there; otherwise loadStockRecord
            // fills the record.
            if (PbHQDataManager.getInstance().getHQData(record, currentCode.MarketID,
                    currentCode.ContractID, currentCode.GroupFlag)) {
                this.stockRecord = record;
            } else {
                loadStockRecord(currentCode);
            }

            if (!isPush) {
                if (this.stockRecord != null) {
                    this.codeInput.setText(this.stockRecord.ContractName, false);
                    queryTickData();
                    queryTrendData();
                    refreshOptionList(currentCode, null);
                }

                // The available-quantity timer starts on every non-push update, even when no stock
                // record was found.
                startRequestKMSLTimer(100);
            }
        }
    }

    public void updateOrderPriceBtn() {
        if (this.stockRecord == null) {
            this.buyOpenButtonText.setText("--");
            this.infoTextView.setText("--");
            return;
        } else {
            // Without over-one, modes 0 and 2 show the same two fields in opposite order on the
            // buy and sell buttons, and mode 1 shows field 5 on both.
            if (!this.chaoYiEnabled) {
                if (this.priceMode == 0) {
                    String priceAsk1 = PbViewTools.getStringByFieldID(this.stockRecord,
                            73);
                    String priceBid2 = PbViewTools.getStringByFieldID(this.stockRecord,
                            72);
                    this.buyOpenButtonText.setText(priceAsk1); // 买委托价
                    this.infoTextView.setText(priceBid2); // 卖委托价
                } else if (this.priceMode == 1) {
                    String priceZSJ = PbViewTools.getStringByFieldID(this.stockRecord,
                            5);
                    String priceZSJ2 = PbViewTools.getStringByFieldID(this.stockRecord,
                            5);
                    this.buyOpenButtonText.setText(priceZSJ); // 买委托价
                    this.infoTextView.setText(priceZSJ2); // 卖委托价
                } else if (this.priceMode == 2) {
                    String priceBid = PbViewTools.getStringByFieldID(this.stockRecord,
                            72);
                    String priceAsk = PbViewTools.getStringByFieldID(this.stockRecord,
                            73);
                    this.buyOpenButtonText.setText(priceBid);
                    this.infoTextView.setText(priceAsk);
                } else if (this.priceMode == -1) {
                    String pm = getDirectionText(this.orderDirection);
                    if (TextUtils.isEmpty(pm)) {
                        pm = getResources().getString(R.string.IDS_Null);
                    }
                    this.buyOpenButtonText.setText(pm);
                    this.infoTextView.setText(pm);
                }
            } else {
                String mmPrice = "";
                String mcPrice = "";
                if (this.priceMode == 0) {
                    mmPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            73);
                    mcPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            72);
                } else if (this.priceMode == 1) {
                    mmPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            5);
                    mcPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            5);
                } else if (this.priceMode == 2) {
                    mmPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            72);
                    mcPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            73);
                }
                if (mmPrice.isEmpty()) {

                    mmPrice = "--";
                } else if (!mmPrice.equalsIgnoreCase("--")) {
                    mmPrice = PbViewTools.getPriceByStep(mmPrice, this.priceStep, true,
                            this.stockRecord.PriceDecimal);
                }
                if (mcPrice.isEmpty()) {
                    mcPrice = "--";
                } else if (!mcPrice.equalsIgnoreCase("--")) {

                    mcPrice = PbViewTools.getPriceByStep(mcPrice, this.priceStep, false,
                            this.stockRecord.PriceDecimal);
                }

                this.buyOpenButtonText.setText(mmPrice);
                this.infoTextView.setText(mcPrice);
            }
        }

        refreshOrderButtons();
    }

    @Deprecated
    private void refreshOrderButtons() 
    {}

    @Deprecated
    private void startRequestKMSLTimer(long period) {
    }

    private void stopRequestKMSLTimer() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
    	
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        return false;
    }

    public void updateKMSLView(int[] kmsl) 
    {

    }

    /**
     * Clears the current contract when its name in the input is edited.
     */
    public class OptionTextWatcher implements TextWatcher {

        private EditText editText;

        private TextView textView;

        private String lastText;

        public OptionTextWatcher(EditText text, TextView textView) {
            editText = text;
            this.textView = textView;
        }

        @Override
        public void afterTextChanged(Editable paramEditable) {
            // The cursor is kept at the end of the text after every change.
            int selection = editText.getText().length();
            editText.setSelection(selection);

            // The contract is dropped only when the text before the edit was the current
            // contract's full name and the length changed, so once the user edits the name the
            // shown quotes stop being used.
            if (lastText != null && !lastText.isEmpty()) {
                if (lastText.length() != editText.length()) {
                    if (getCurrentCodeInfo(PbXHTradeOrderFragment.this) != null) {
                        PbStockRecord stockRecord = getCurrentRecord(PbXHTradeOrderFragment.this);
                        if (stockRecord != null) {
                            if (stockRecord.ContractName.equals(lastText)) {
                                // The dropped contract is kept through setCodeInfo before the
                                // current contract and record are cleared.
                                setCodeInfo(PbXHTradeOrderFragment.this,
                                        getCurrentCodeInfo(PbXHTradeOrderFragment.this));
                                setCurrentCodeInfo(PbXHTradeOrderFragment.this, null);
                                setCurrentRecord(PbXHTradeOrderFragment.this, null);
                                resetHQViews();
                            }
                        }

                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible only while the input has text.
            if (s.length() > 0) {
                getClearButton(PbXHTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getClearButton(PbXHTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }
        }
    }

    public class TradeTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable paramEditable) {
            int selection = editText.getText().length();
            editText.setSelection(selection);
        }

        private EditText editText;

        private TextView textView;

        public TradeTextWatcher(EditText text, TextView textView) {
            editText = text;
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
