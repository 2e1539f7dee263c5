package com.galrero.fenrira.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final String chaoYiLabel = "超一";
    private JSONObject holdListJson, detailJson;
    private PbAutoScaleTextView hqPriceView;
    private TextView zqUpMin2View;
    private TextView firstLabelAlt;
    private TextView zqDownMin2View;
    private TextView buyPriceLabel;
    private TextView zqDownMinView;
    private PbAutoScaleTextView bidPriceView;
    private TextView zqUpMinView;
    private PbAutoScaleTextView amountView;
    private View firstPanel, addPriceBtn, addAmountBtn, fourthPanel;
    private TextView secondLabel;
    private PbAutoScaleTextView bidVolumeView;
    private PbAutoScaleTextView askPriceView;
    private TextView buyOpenButtonText;
    private TextView sellOpenButtonText;
    private RadioGroup futuresTypeGroup, futuresTypeGroup2;
    private RadioButton buyRadioButton, radioTwo;
    private Dialog progressDialog;
    private View buyOpenView;
    private View countView;
    private RadioGroup orderTypeGroup, directionGroup;
    private ArrayList<PbTrendRecord> trendRecords;
    private PbAutoCompleteTextView codeInput;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    private ArrayList<Integer> integerList;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public View mView;
    public ViewFlipper viewFlipper;
    private int[] requestCodes;
    private TextView codeView;
    private PbTradeRequestService tradeRequestService;
    private int accountIndex;
    private EditText priceEdit;
    private int accountIndex2;
    private EditText amountInput;
    private int[] cachedIndices;
    private PbXhCCView ccView;
    private JSONArray dataArray;
    /**
     * Amount step for the plus and minus buttons, replaced in initData by the saved setting.
     */
    private int addStepAmount = 1;
    /**
     * Futures order sub-type, 200 to 203, set from the futures radio group.
     */
    private int countWhat = 200;
    /**
     * Stock order side, 204 or 205, set from the stock radio group.
     */
    private int codeW = 204;
    private final int configValue;
    private PbCodeInfo currentCodeInfo;
    private PbStockRecord stockRecord;
    private float priceStep;
    private int wtPriceMode;
    private boolean chaoYiEnabled;
    private Timer kmslTimer;
    public PbHandler handler;
    private View.OnClickListener optionClickListener;
    private View.OnClickListener extraClickListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qq_reduceprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            // The manual price in the edit box is used as the base only when no price mode is
            // selected and the 超一 option is off. Otherwise the base comes from the current price
            // mode, and an empty result stops here before the edit box is changed.
            if (wtPriceMode == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                // Down-step starts from the mode price with direction '0' and the non-QBPC/KJFS
                // setting.
                price = PbXHTradeOrderFragment.this.getOrderPriceByMode('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, stockRecord.PriceDecimal));
            // Once stepped, the price counts as typed by hand. Clearing the mode and the 超一 button
            // makes later reads use the edit box, not the quote.
            wtPriceMode = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetKMSLView();
            startRequestKMSLTimer(100);
        } else if (id == R.id.qq_addprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            if (wtPriceMode == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                // Up-step starts from the mode price with direction '1' and the QBPC/KJFS setting.
                price = getOrderPriceByMode('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, stockRecord.PriceDecimal));
            wtPriceMode = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetKMSLView();
            updateOrderPriceBtn();
            startRequestKMSLTimer(100);
        } else if (id == R.id.qq_reduceamount) {
            if (stockRecord == null) {
                return;
            }
            String volume = amountInput.getText().toString();
            if ((volume.length() > 0)) {
                int vol;
                int step = addStepAmount;
                // Text that is not an integer is read as a double and cut toward zero, so "3.7"
                // becomes 3. Text that is not a number at all throws from parseDouble, which is
                // not caught here.
                try {
                    vol = Integer.parseInt(volume);
                } catch (Exception e) {
                    double doubleV = Double.parseDouble(volume);
                    vol = (int) doubleV;
                }
                // The amount never goes below 0. A negative entry is reset to 0, and 2 minus a
                // step of 5 gives 0, not -3.
                if (vol < 0) {
                    amountInput.setText("0");
                } else {
                    vol -= step;
                    vol = vol >= 0 ? vol : 0;
                    amountInput.setText(String.valueOf(vol));
                }
            }
        } else if (id == R.id.qq_addamount) {
            if (stockRecord == null) {
                return;
            }
            String volume = amountInput.getText().toString();
            if ((volume.length() > 0)) {
                int vol;
                int step = addStepAmount;
                try {
                    vol = Integer.parseInt(volume);
                } catch (Exception e) {
                    double doubleV = Double.parseDouble(volume);
                    vol = (int) doubleV;
                }
                // Increments have no upper clamp. Empty text is left unchanged by both amount
                // buttons.
                vol += step;
                amountInput.setText(String.valueOf(vol));
            }
        }else if (id == R.id.order_buy_in_open) {
            requestWTClick(100);

        } else if (id == R.id.order_sell_in_open) {
            requestWTClick(101);

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids 0 to 5 are treated as page indices for onChangeView. The named radio ids set
        // countWhat (200 to 203) for the futures group or codeW (204/205) for the stock group,
        // then rebuild the order panel.
        if (checkedId == 0) {
            onChangeView(0, true);
        } else if (checkedId == 1) {
            onChangeView(1, true);
        } else if (checkedId == 2) {
            onChangeView(2, true);
        } else if (checkedId == 3) {
            onChangeView(3, true);
        } else if (checkedId == 4) {
            onChangeView(4, true);
        } else if (checkedId == 5) {
            onChangeView(5, true);
        } else if (checkedId == R.id.pb_xh_qhzd_radio) {
            countWhat = 200;
            refreshOrderPanel();
        } else if (checkedId == R.id.pb_xh_qhkc_radio) {
            countWhat = 201;
            refreshOrderPanel();
        } else if (checkedId == R.id.pb_xh_qhpc_radio) {
            countWhat = 202;
            refreshOrderPanel();
        } else if (checkedId == R.id.pb_xh_qhpj_radio) {
            countWhat = 203;
            refreshOrderPanel();
        } else if (checkedId == R.id.pb_xh_gpmr_radio) {
            codeW = 204;
            refreshOrderPanel();
        } else if (checkedId == R.id.pb_xh_gpmc_radio) {
            codeW = 205;
            refreshOrderPanel();
        }
    }

    /**
     * A null record clears the input and the quote views. Non-push updates also rewrite the code
     * text, the trend, the initial price and volume, and the layout by market. Pushed updates only
     * refresh the quote labels below.
     */
    public void onCurrentOptionChanged(String keyongNum, boolean isFromPush, PbCodeInfo codeInfo) {
        updateDataOfCurrentOption(isFromPush, codeInfo);
        updateOrderPriceBtn();
        if (stockRecord == null) {
            codeInput.setText("");
            resetHQViews();
        } else {
            if (!isFromPush) {
                codeInput.setText(stockRecord.ContractName, false);
                refreshTrendView();
                setInitPriceAndVolume();
                refreshOrderPanel();
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    futuresTypeGroup2.setVisibility(View.VISIBLE);
                    futuresTypeGroup.setVisibility(View.GONE);
                    showGuPiaoLayout();
                } else {
                    futuresTypeGroup2.setVisibility(View.GONE);
                    futuresTypeGroup.setVisibility(View.VISIBLE);
                    buyOpenView.setEnabled(true);
                    countView.setEnabled(true);
                    // Non-stock markets always fall back to codeW 204, so a stock-side choice does
                    // not carry over.
                    codeW = 204;

                }
            }

            String price = PbViewTools.getStringByFieldID(stockRecord, 5);
            hqPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            hqPriceView.setText(price);

            String riseRate = PbViewTools.getStringByFieldID(stockRecord, 17);
            firstLabelAlt.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
            firstLabelAlt.setText(riseRate);

            bidPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
            amountView.setText(PbViewTools.getStringByFieldID(stockRecord, 60));
            bidVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
            askPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {


                }
            });
        }
    }

    /**
     * Static entry so other classes can trigger the 开仓/撤单 click handling for a row position.
     */
    public static void accessKcCdClick(PbXHTradeOrderFragment fragment, int position) {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(position);
    }

    /**
     * Static entry to step the price by num from outside the fragment.
     */
    public static void accessStepPriceBy(PbXHTradeOrderFragment fragment, int num) {
        fragment.stepPriceBy(num);
    }

    private char getCurrentMmlbChar() {
        // Only price mode 9 yields '1'. Every other mode, including -1, yields '0'.
        return (wtPriceMode == 9 ? '1' : '0');
    }

    // Returns the message at key "2" of the response, or a default failure text
    private String getWtFailMessage(JSONObject jData) {
        String defaultMessage = "委托失败";
        String message;
        if (jData != null) {
            message = jData.getAsString("2");
        } else {
            message = "委托失败";
        }
        // A missing response, a missing key "2" or an empty message all give the default text.
        return message != null && !message.isEmpty() ? message : defaultMessage;
    }

    // Price text for the given price type, read from the quote fields of optionData
    private String getOrderPriceText(int priceType, PbStockRecord optionData, char mmlb, boolean isQbpcOrKjfs) {
        // Unknown price types, and type 0 while stockRecord is null, give "" rather than null.
        // Callers treat that as "no price".
        switch (priceType) {
            case 0: {
                // Type 0 reads one of two 超一 preferences, chosen by whether the order is
                // QBPC/KJFS.
                boolean isChaoYiMode = isQbpcOrKjfs ? PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_XH", false) :
                        PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_XH", false);
                if (stockRecord != null) {
                    String price = mmlb == '1' ?
                            PbViewTools.getStringByFieldID(optionData, 72) :
                            PbViewTools.getStringByFieldID(optionData, 73);
                    if (isChaoYiMode) {
                        // In 超一 mode the price moves one priceStep: up when mmlb is not '1', down
                        // when it is '1'.
                        price = PbViewTools.getPriceByStep(price, priceStep, mmlb != '1', stockRecord.PriceDecimal);
                    }
                    return price;
                }
            }
            break;
            case 1: {
                return PbViewTools.getStringByFieldID(optionData, 5);
            }
            case 2: {
                // Type 2 reads the field pair the other way round from type 0 for the same mmlb.
                String price = mmlb == '1' ?
                        PbViewTools.getStringByFieldID(optionData, 73) :
                        PbViewTools.getStringByFieldID(optionData, 72);
                return price;
            }
            case 3: {
                return PbViewTools.getStringByFieldID(optionData, 70);
            }
            case 4: {
                return PbViewTools.getStringByFieldID(optionData, 71);
            }
            default:
                break;
        }
        return "";
    }

    @Override
    public void initData() {
        Bundle data = getArguments();
        if (data != null) {
            short market = data.getShort("STOCK_MARKET");
            String code = data.getString("STOCK_CODE");
            // Market 0 or an empty code leaves currentCodeInfo null, and that null is what
            // updateDataOfCurrentOption receives below.
            if (market != 0 && !TextUtils.isEmpty(code)) {
                currentCodeInfo = new PbCodeInfo(market, code);
                //设置全局上下文品种
                PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
                PbNameTableItem stockItem = PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
                if (stockItem != null) {
                    // These lines use the radio groups and buttons looked up in initView, so
                    // initView must have run before initData.
                    if (PbDataTools.isStockCash_GuPiao(stockItem.MarketID)) {
                        futuresTypeGroup2.setVisibility(View.VISIBLE);
                        futuresTypeGroup.setVisibility(View.GONE);
                    } else {
                        futuresTypeGroup2.setVisibility(View.GONE);
                        futuresTypeGroup.setVisibility(View.VISIBLE);
                        buyOpenView.setEnabled(true);
                        countView.setEnabled(true);
                    }


                }

            }
        }

        loadZjRecords();
        cachedIndices = new int[4];
        holdListJson = new JSONObject();
        accountIndex = 802701;
        accountIndex2 = 802701;
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        trendRecords = new ArrayList<>();
        dealRecords = new ArrayList<>();
        cjListData = new ArrayList<>();
        requestCodes = new int[20];
        // Records are created only when missing, so ones already assigned survive another initData
        // call.
        if (mTradeRecordQBPC == null) mTradeRecordQBPC = new PbTradeLocalRecord();
        if (mTradeRecordKJFS == null) mTradeRecordKJFS = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPC == null) mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null) mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null) mTradeRecordZDWT = new PbTradeLocalRecord();

        // The amount step defaults to 1 when the setting is absent.
        addStepAmount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);

        this.updateDataOfCurrentOption(false, currentCodeInfo);
    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);
        hqPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice);
        firstLabelAlt = (TextView) mView.findViewById(R.id.xh_jy_tv_nowzd);
        buyRadioButton = (RadioButton) mView.findViewById(R.id.pb_xh_gpmr_radio);
        radioTwo = (RadioButton) mView.findViewById(R.id.pb_xh_gpmc_radio);
        futuresTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        futuresTypeGroup.setOnCheckedChangeListener(this);
        futuresTypeGroup2 = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_gp_viewchoose);
        futuresTypeGroup2.setOnCheckedChangeListener(this);
        buyOpenView = mView.findViewById(R.id.order_buy_in_open);
        buyOpenView.setOnClickListener(this);
        countView = mView.findViewById(R.id.order_sell_in_open);
        countView.setOnClickListener(this);
        firstPanel = mView.findViewById(R.id.qq_reduceprice);
        firstPanel.setOnClickListener(this);
        addPriceBtn = mView.findViewById(R.id.qq_addprice);
        addPriceBtn.setOnClickListener(this);
        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);
        fourthPanel = mView.findViewById(R.id.qq_reduceamount);
        fourthPanel.setOnClickListener(this);
        buyOpenButtonText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        sellOpenButtonText = (TextView) mView.findViewById(R.id.tv_order_sell_open);
        buyPriceLabel = (TextView) mView.findViewById(R.id.xh_jy_tv_buypricetext);
        bidPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyprice);
        amountView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyamount);
        secondLabel = (TextView) mView.findViewById(R.id.xh_jy_tv_sellpricetext);
        bidVolumeView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellprice_val);
        askPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellamount);
        zqUpMin2View = (TextView) mView.findViewById(R.id.zqupmin2);
        zqDownMin2View = (TextView) mView.findViewById(R.id.zqdownmin2);
        zqDownMinView = (TextView) mView.findViewById(R.id.zqdownmin);
        zqUpMinView = (TextView) mView.findViewById(R.id.zqupmin);
        initDisplayViews();
        initViewGroups();
        orderTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_viewchoose);
        directionGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_xh_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        // menu segment ids, separated by '|'
        String[] titles = PbSpotConfigBean.getInstance().getXHOrderMenuSegmentTitiles().split("\\|");
        integerList = new ArrayList<>();
        for (String title : titles) {
            integerList.add(Integer.valueOf(Integer.parseInt(title)));
        }
        initPanels(mActivity);
        initRadioViews(mActivity);
        initWtViews();
        initOtherViews();
        mPagerId = 802701;
        // The base handler gets the handler value as it is right now. A handler assigned later is
        // not seen by the base class through this line.
        mBaseHandler = handler;
        return mView;
    }

    public void dissmissProgress() {
        // Cancel, dismiss and null-out make a second call do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void detailHoldListJustMSSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList<PbTradeDataItem> tradeDataItems = tradeData.getCanTradeOptionList();
        // With no tradable list, nothing is changed. An empty list leaves the hold entries
        // untouched.
        if (tradeDataItems == null) {
            return;
        }
        // A missing "data" array in holdListJson leaves nothing to update.
        JSONArray jsonArray = (JSONArray) holdListJson.get("data");
        if (jsonArray != null && jsonArray.size() > 0) {

            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String marketId = jsonObject.getAsString("63");
                String contractId = jsonObject.getAsString("54");

                    if (tradeDataItems.size() > 0) {
                      // Each hold entry gets key "244" filled from getHYCS, looked up by its "54"
                      // and "63" values.
                      jsonObject.put("244",String.valueOf(tradeData.getHYCS(contractId,marketId)));
                    }


            }

        }

    }

    public IPTrendData getIPTrendData() {
        // Each getter reads the fragment's state at call time through the static accessors, so the
        // trend view sees the latest record and code. Multi-trend data and the description are
        // always null, and days are never drawn.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbXHTradeOrderFragment.getActivityContext(PbXHTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbXHTradeOrderFragment.getCurrentCodeInfo(PbXHTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbXHTradeOrderFragment.getCurrentRecord(PbXHTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbXHTradeOrderFragment.getTrendRecords(PbXHTradeOrderFragment.this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    public void hideSoftInputMethod(EditText et) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is requested only while the input method reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

}
