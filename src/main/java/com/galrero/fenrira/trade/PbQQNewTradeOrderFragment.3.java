package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck
        , PbAutoRefreshHqWithNetworkInter
        , PbOnThemeChangedListener
        , ReferenceHandlerInterface
        , PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    private static final int DEFAULT_PRICE_DECIMAL = 4;

    public View mView;

    private View buyPanel;
    private View sellPanel;
    private View addPriceView;
    private View addAmountView;
    private View beiDuiBorderView;

    public View hqPanel;
    public View bottomPanel;
    public View extraPanel;

    private View bdViewM;
    private View bdViewN;
    private View bdViewO;
    private View bdViewP;
    private View bdViewQ;
    private View bdViewR;
    private View bdViewS;
    private View bdViewT;
    private View bdViewU;

    private CheckBox mCancelAllCheckBox;
    private View mDividerView;
    private View bottomBar;
    private View mNextButton;
    private ImageView imgReduceVol;
    private ImageView imgAddVol;
    private TextView contractText;
    private PbAutoScaleTextView lastPriceText;
    private PbAutoScaleTextView changeView;
    private PbAutoScaleTextView askPriceText2;
    private TextView frozenLabel;
    private TextView frozenValue;
    private TextView buyCountView;
    private TextView buyQtyView;
    private TextView buyTotalView;
    private TextView balanceLabel;
    private TextView availableFundLabel;
    private TextView availableFundValue;

    private EditText priceEdit;
    private EditText volumeEdit;

    private TabLayout orderTypeTabs;

    //权利金价格
    private TextView tvQriceTip;
    private CheckBox mCbAutoGetBZJ;

    private PbAlertOrderDialog alertOrderDialog;
    private PbQQAlertDialog mAlertDialog;

    private TextView mCancelLabel;

    private int defaultPageId;
    private char buySellFlag;

    private int accountIndex;

    private String contractCode;

    private PbQHOrderCountKeyBoard mCountKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;

    private boolean autoPrice = true;

    private boolean autoQuantity = true;

    private PbStockRecord stockRecord = null;
    private PbStockRecord currentStockData = null;

    private boolean bdLocked = false;

    protected int[] requestCodes;

    //账户可用资金和冻结资金的布局和数据标签
    private TextView[] mTabLabels;
    private TextView[] dataViews;

    private JSONObject holdStockJson;

    private String mOrderType;

    private float counterBzjRatio;

    private int defaultOrderCode = 106;

    private int priceModeIndex = -1;
    private PbQqSJPopWindow sjPopWindow;

    private boolean adjustPriceEnabled = false;

    // 与 PbQqSJPopWindow.sKjbjTypesSH 有对应关系
    private int[] priceModes = {1, 3, 2, 4};

    private int[] buttonMapping = null;

    private TextView batchCdText;
    private boolean isBatchRequesting = true;
    private String gkAppver;
    private char bdSideFlag;

    private ArrayList<PbTradeZJRecord> mZjRecords;

    private ArrayList<PbCodeInfo> optionList;

    private int currentIndex = 0;

    // 批量撤单时发出的请求号
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();
    private ArrayList<Integer> mOrderIdList = new ArrayList<>();

    private BroadcastReceiver hqReceiver;
    private int[] countArray;
    public PbQQGaiJiaView.GaidunConfirmInterface gaiDunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onConfirm(JSONObject obj, String orderPrice, int priceMode) {

        }

        @Override
        public void onCancel() {

        }
    };
    public int confirmCount = 0;

    private void refreshMoneyInfo() {
        updateMoneyInfo();
    }

    /**
     * With no quote record, placeholders are shown in the theme's down/up colours so the layout
     * keeps its look.
     */
    private void updateStockPriceViews() {
        if (stockRecord != null) {
            lastPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
            changeView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
            changeView.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
            askPriceText2.setTextColor(PbViewTools.getColorByFieldID2(stockRecord, 72));
            askPriceText2.setText(PbViewTools.getStringByFieldID(stockRecord, 72));

        } else {
            final int downColor = PbThemeManager.getInstance().getDownColor();
            final int upColor = PbThemeManager.getInstance().getUpColor();
            lastPriceText.setTextColor(downColor);
            lastPriceText.setText("--");
            changeView.setTextColor(downColor);
            changeView.setText("--");
            askPriceText2.setTextColor(upColor);
            askPriceText2.setText("--");
        }
    }

    public static PbStockRecord setSelectedStock(PbQQNewTradeOrderFragment fragment, PbStockRecord record) {
        fragment.currentStockData = record;
        return record;
    }

    /**
     * The enabled and disabled states get different rounded backgrounds. Because the negative
     * `state_enabled` entry covers every disabled state, no default entry is needed.
     */
    private StateListDrawable createPriceButtonBackground() {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        final ShapeDrawable enableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4",
                                                                                                         "c_29_4");
        final ShapeDrawable disableDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18",
                                                                                                          "c_4_18");
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                                   enableDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                                   disableDrawable);
        return stateListDrawable;
    }

    /**
     * Fund values are always stored in the view tag. The visible text is written only when the
     * toggle checkbox is absent or checked, so the real value can be shown later without a new
     * request.
     */
    private void updateMoneyInfo() {
        int size;
        int fildId;
        if (holdStockJson == null) {
            holdStockJson = new JSONObject();
        }

        // The empty object created above is always overwritten here, so a null result from
        // `GetMoney()` just leaves the views unchanged.
        holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
        if (holdStockJson == null) {
            return;
        }

        JSONArray holds = (JSONArray) holdStockJson.get("data");
        if (holds != null) {
            size = holds.size();
            for (int i = 0; i < size; ++i) {
                JSONObject item = (JSONObject) holds.get(i);
                // `mTabLabels` and `dataViews` hold only two entries, so more than two fund
                // records would overflow the arrays. If there are several money items, the last
                // one wins, because each item overwrites the same views.
                for (int j = 0; j < mZjRecords.size(); j++) {
                    PbTradeZJRecord record = mZjRecords.get(j);
                    mTabLabels[j].setText(record.mTitle + ":");
                    fildId = record.mStepVaules[0];
                    // `mStepVaules[0]` is the field id and `mStepVaules[1]` the backup passed
                    // along with it.
                    String value = PbTradeData.GetFieldValueStringWithBackup(fildId, record.mStepVaules[1],
                                                                             item);
                    if (value != null) {
                        dataViews[j].setTag(value);
                        if (mCancelAllCheckBox == null || (mCancelAllCheckBox != null && mCancelAllCheckBox.isChecked())) {
                            dataViews[j].setText(value);
                        }
                    } else {
                        dataViews[j].setTag("--");
                        if (mCancelAllCheckBox == null || (mCancelAllCheckBox != null && mCancelAllCheckBox.isChecked())) {
                            dataViews[j].setText("--");
                        }
                    }
                }
            }
        } else {
            availableFundValue.setTag("--");
            if (mCancelAllCheckBox == null || (mCancelAllCheckBox != null && mCancelAllCheckBox.isChecked())) {
                frozenValue.setText("--");
            }
        }

    }

    public static void refreshOrderStatus(PbQQNewTradeOrderFragment fragment) {
        fragment.updateTotals();
    }

    /**
     * The value's position in `buttonMapping` picks the view name. For example, a match at index 2
     * gives "tv_order_3". A value that is not found falls back to index 0, which gives
     * "tv_order_1".
     */
    private String getOrderTextId(int index) {
        int currentIndex = 0;
        for (int i = 0; i < buttonMapping.length; i++) {
            if (index == buttonMapping[i]) {
                currentIndex = i;
                break;
            }
        }
        String id = String.format("tv_order_%d", currentIndex + 1);
        return id;
    }

    // 主动撤单
    private void requestSingleCd(PbTradeLocalRecord orderRecord, View view) {
        String marketCode = orderRecord.mMarketCode;
        String contractCode = orderRecord.mStockCode;

        int sysOrderId = orderRecord.mWTBH;
        String extSystemID = orderRecord.mWTSHJ;
        String accountId = orderRecord.mGDZH;

        String operatorId = orderRecord.mXWH;
        String bankId = orderRecord.mXDXW;
        int tradeTerminalType = orderRecord.mKZZD;

        // The request id is stored in slot 12 of `requestCodes` so the cancel response can be
        // recognised.
        requestCodes[12] = PbJYDataManager.getInstance()
                .Request_WTCD(-1,
                              accountIndex,
                              defaultPageId, sysOrderId, extSystemID, accountId,
                              marketCode, contractCode, operatorId, bankId, tradeTerminalType);
        mAlertDialog.reSetSelfDefinedTenTxt();
        showProgress(0, false);
    }

    public static EditText getPriceEdit(PbQQNewTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    /**
     * Same lookup as `getOrderTextId`, but it returns the label key. For example, index 1 gives
     * "tv_order_tx_2", and no match gives "tv_order_tx_1".
     */
    private String getOrderLabelKey(int value) {
        int tmp = 0;
        for (int i = 0; i < buttonMapping.length; i++) {
            if (value == buttonMapping[i]) {
                tmp = i;
                break;
            }
        }
        final String key = String.format("tv_order_tx_%d", tmp + 1);
        return key;
    }

    public static int getOrderMode(PbQQNewTradeOrderFragment fragment) {
        return fragment.priceModeIndex;
    }

    /**
     * @param bPreOrNext true 表示上一个 false 表示下一个
     */
    private void switchOption(boolean bPreOrNext) {
        boolean isSwitched = false;
        //上一个
        if (bPreOrNext) {
            if (currentIndex > 0) {
                currentIndex--;
                isSwitched = true;
            } else {
                isSwitched = false;
            }
        } else {
            if (currentIndex >= 0 && currentIndex < (optionList.size() -
                    1)) {
                // 下一个
                currentIndex++;
                isSwitched = true;
            } else {
                isSwitched = false;
            }

        }

        // After a switch, the order type, button states, price/quantity auto flags and contract
        // code are reset before the new option's quotes are requested. The UI must not keep the
        // previous contract's choices.
        if (isSwitched) {
            PbGlobalData.getInstance().setCurrentOption(optionList.get(currentIndex));
            defaultOrderCode = 106;
            bdViewM.setEnabled(true);
            bdViewP.setEnabled(true);
            bdViewO.setEnabled(true);
            bdViewN.setEnabled(true);
            bdViewQ.setEnabled(true);
            bdViewR.setEnabled(true);
            bdViewS.setEnabled(true);
            bdViewT.setEnabled(true);
            // In the reset state every button is enabled except `bdViewU`.
            bdViewU.setEnabled(false);
            autoPrice = true;
            bdSideFlag = 'V';
            contractCode = "";
            autoQuantity = true;
            bdLocked = false;
            updateOptionData(false);
            updateOrderStates();
            updateHQView("", true, false, false);
            requestHQPushData();
            onCurrentOptionChanged();
            cancelListState();
        }
    }

    public static int setOrderMode(PbQQNewTradeOrderFragment fragment, int v) {
        fragment.priceModeIndex = v;
        return v;
    }

    private void showBatchProgressAsync() {
        showBatchCDProgress();
    }

    public static void applyChaoYiBtn(PbQQNewTradeOrderFragment fragment, int mode) {
        fragment.setChaoYiBtn(mode);
    }

    /**
     * `countArray` holds four counters, and all of them go back to zero. The summary texts show
     * "--" until new figures arrive.
     */
    private void resetPriceViews() {
        if (countArray != null) {
            countArray[0] = 0;
            countArray[1] = 0;
            countArray[2] = 0;
            countArray[3] = 0;
        }
        buyCountView.setText("--");
        buyQtyView.setText("--");
        buyTotalView.setText("--");
        balanceLabel.setText("--");
    }

    public static String setPendingPrice(PbQQNewTradeOrderFragment fragment, String v) {
        fragment.mOrderType = v;
        return v;
    }

    /**
     * 根据【期权资金显示隐藏】配置项参数( 0：不显示    1：显示    -1：默认不显示 )设置可用资金和冻结资金显示控制按钮，及可用资金、冻结资金数据显示
     */
    private void initMoneyShowCheck() {
        // The config value -1 means the fund display toggle is hidden entirely. With 0 or 1 the
        // checkbox is shown, and a user choice saved under "pref_key_option_money_show" takes
        // priority over the config default.
        int option_info_config = PbTradeConfigJson.getInstance().getOptionInfoConfig();
        if (option_info_config != -1) {
            mCancelAllCheckBox = (CheckBox) mView.findViewById(R.id.pb_trade_order_cb);
            mCancelAllCheckBox.setVisibility(View.VISIBLE);
            String pref_name = "MySettingConfig";
            String pref_key = "pref_key_option_money_show";
            int config = PbPreferenceEngine.getInstance().getInt(pref_name, pref_key, -1);
            if (-1 != config) {
                mCancelAllCheckBox.setChecked((config == 1 ? true : false));
            } else {
                mCancelAllCheckBox.setChecked((option_info_config == 1 ? true : false));
            }
            // Visibility follows only the saved preference. When nothing is saved (-1), the data
            // starts hidden even if the config default checked the box.
            setDataVisible(config == 1 ? true : false);
            mCancelAllCheckBox.setOnCheckedChangeListener((buttonView, isCheck) -> onMoneyShowChanged(buttonView, isCheck));
        }
    }

    private void dismissBatchProgress() {
        dissmissProgress();
    }

    public static Activity getHostActivity(PbQQNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 初始化资金相关布局
     */
    private void initMoneyViews() {
        availableFundLabel = (TextView) mView
                .findViewById(R.id.pb_jy_qq_kyzj);
        availableFundValue = (TextView) mView
                .findViewById(R.id.pb_jy_qq_kyzj_amount);
        frozenLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        frozenValue = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);
        mTabLabels = new TextView[]{availableFundLabel, frozenLabel};
        dataViews = new TextView[]{availableFundValue, frozenValue};

        mZjRecords = new ArrayList<>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // Records already loaded by the trade data are reused. Otherwise they are built once from
        // config and cached in `m_ZJDataList`, so later calls take the first branch.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            mZjRecords.addAll(tradeData.m_ZJDataList);
        } else {

            JSONObject stockOptionMoneyWT = PbTradeConfigJson.getInstance().getStockOptionMoneyWt();
            if (stockOptionMoneyWT != null) {
                // Config entries are named "item1" to "item<icount>". Each one is a comma list of
                // title, field id and backup value. An entry with no title is skipped, and a
                // missing id or backup leaves the record's default in place.
                String temp = stockOptionMoneyWT.getAsString("icount");
                int icount = PbSTD.StringToInt(temp);
                for (int i = 0; i < icount; i++) {
                    String itemValue = stockOptionMoneyWT.getAsString(String.format("item%d",
                                                                                    (i + 1)));
                    if (TextUtils.isEmpty(itemValue)) {
                        continue;
                    }
                    String title = PbSTD.GetValue(itemValue, 1, ',');
                    if (title.isEmpty()) {
                        continue;
                    }
                    PbTradeZJRecord record = new PbTradeZJRecord();
                    record.mTitle = title;
                    String title2 = PbSTD.GetValue(itemValue, 2, ',');
                    if (title2.isEmpty()) {
                        tradeData.m_ZJDataList.add(record);
                        continue;
                    }
                    record.mStepVaules[0] = PbSTD.StringToInt(title2);

                    String title3 = PbSTD.GetValue(itemValue, 3, ',');
                    if (title3.isEmpty()) {
                        tradeData.m_ZJDataList.add(record);
                        continue;
                    }
                    record.mStepVaules[1] = PbSTD.StringToInt(title3);
                    tradeData.m_ZJDataList.add(record);
                }
            }

            // When neither the trade data nor the config gives any record, two built-in rows are
            // used, each with a fixed field id and backup value.
            if (tradeData.m_ZJDataList.size() <= 0) {
                String[] _names = {"可用资金", "风险度"};
                int[] _valueFieldIDs = {93, 345};
                int[] _valueFieldTypes = {-1, 107};

                PbTradeZJRecord record;
                for (int i = 0; i < 2; i++) {
                    record = new PbTradeZJRecord();
                    record.mTitle = _names[i];
                    record.mStepVaules[0] = _valueFieldIDs[i];
                    record.mStepVaules[1] = _valueFieldTypes[i];
                    tradeData.m_ZJDataList.add(record);
                }
            }
            mZjRecords.addAll(tradeData.m_ZJDataList);
        }
    }

    public static PbQqSJPopWindow getSjPopWindow(PbQQNewTradeOrderFragment fragment) {
        return fragment.sjPopWindow;
    }

    /**
     * 检查持仓中与当前合约相同的记录的 "125" 字段是否为 '1'
     */
    private boolean hasPendingOrder() {
        // Returns true only when a position row with the same contract code (case-insensitive) and
        // the same mapped market has field "125" starting with '1'. An empty or missing "125"
        // counts as '0'.
        if (stockRecord == null) {
            return false;
        }
        JSONObject moneyModel = getHoldStockOriginal();
        // `getHoldStockOriginal()` must not return null, or this dereference throws.
        JSONArray dataAry = (JSONArray) moneyModel.get("data");
        if (dataAry != null && dataAry.size() >= 1) {

            JSONObject jObjItem = null;
            String contractCode = null;
            String marketId = null;
            String stockCodePb = stockRecord.ContractID;
            int marketIdPb = stockRecord.HQRecord.MarketID;

            for (int i = 0; i < dataAry.size(); i++) {
                jObjItem = (JSONObject) dataAry.get(i);
                marketId = jObjItem.getAsString("54");
                contractCode = jObjItem.getAsString("63");

                int marketIdPub = PbTradeData.GetHQMarketFromTradeMarket(marketId, contractCode);

                // 代码和交易市场相同
                if (stockCodePb.equalsIgnoreCase(contractCode) && (marketIdPb == marketIdPub)) {
                    String strZhangtingPrice = jObjItem.getAsString("125");

                    char ch = '0';
                    if (!TextUtils.isEmpty(strZhangtingPrice)) {
                        ch = strZhangtingPrice.charAt(0);
                    }

                    boolean mContainTingpai = ch == '1';
                    if (mContainTingpai) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * This blocks the calling thread: it sleeps `timeOut` ms after every non-null pending order,
     * including orders that are skipped, so it must run off the UI thread. Progress UI changes are
     * therefore posted through `runOnUiThread`.
     */
    private void sendBatchCdRequests(int orderFlag) {
        long timeOut;
        ArrayList jsonArray = PbJYDataManager.getInstance()
                                             .getCurrentTradeData()
                                             .GetDRWT_CD();
        if (batchRequestIds == null) {
            batchRequestIds = new ArrayList<>();
        }
        // `batchRequestIds` is cleared before sending, so it holds only this batch's request ids.
        // The cancel responses are matched against it.
        batchRequestIds.clear();
        // The stored delay is raised to at least 10 ms. So a list of 50 cancellable orders takes
        // at least 500 ms to walk.
        timeOut = PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig",
                                            "KJFS_ZDCD_TIME_QQ", 10);
        if (timeOut < 10) {
            timeOut = 10;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> showBatchProgressAsync());
        }
        boolean isAllSkip = true;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            if (object != null) {
                PbTradeLocalRecord orderRecord = buildTradeLocalRecord(object);
                // Field "112" selects the side: 0 is treated as buy and 1 as sell. Any other value
                // is cancelled only by the cancel-all flag. A record without "112" would throw
                // here.
                int siteMobile = object.getAsNumber("112")
                                       .intValue();
                //全部撤单
                if (orderFlag == 100015) {
                    final int requestCode = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex,
                                                                                       defaultPageId,
                                                                                       orderRecord.mWTBH,
                                                                                       orderRecord.mWTSHJ,
                                                                                       orderRecord.mGDZH,
                                                                                       orderRecord.mMarketCode,
                                                                                       orderRecord.mStockCode,
                                                                                       orderRecord.mXWH,
                                                                                       orderRecord.mXDXW,
                                                                                       orderRecord.mKZZD);
                    batchRequestIds.add(requestCode);
                    PbLog.d("PbQQNewTradeOrderFragment", "send all batch cd request:" + requestCode);
                    isAllSkip = false;
                } else if (orderFlag == 100013) {
                    // 撤买单
                    if (siteMobile == 0) {
                        final int requestCode = PbJYDataManager.getInstance()
                                                               .Request_WTCD(-1, accountIndex,
                                                                             defaultPageId,
                                                                             orderRecord.mWTBH,
                                                                             orderRecord.mWTSHJ,
                                                                             orderRecord.mGDZH,
                                                                             orderRecord.mMarketCode,
                                                                             orderRecord.mStockCode,
                                                                             orderRecord.mXWH,
                                                                             orderRecord.mXDXW,
                                                                             orderRecord.mKZZD);
                        batchRequestIds.add(requestCode);
                        PbLog.d("PbQQNewTradeOrderFragment", "send buy batch cd request:" + requestCode);
                        isAllSkip = false;
                    }
                } else if (orderFlag == 100014) {
                    // 撤卖单
                    if (siteMobile == 1) {
                        final int requestCode = PbJYDataManager.getInstance()
                                                               .Request_WTCD(-1, accountIndex,
                                                                             defaultPageId,
                                                                             orderRecord.mWTBH,
                                                                             orderRecord.mWTSHJ,
                                                                             orderRecord.mGDZH,
                                                                             orderRecord.mMarketCode,
                                                                             orderRecord.mStockCode,
                                                                             orderRecord.mXWH,
                                                                             orderRecord.mXDXW,
                                                                             orderRecord.mKZZD);
                        batchRequestIds.add(requestCode);
                        PbLog.d("PbQQNewTradeOrderFragment", "send sell batch cd request:" + requestCode);
                        isAllSkip = false;
                    }
                }
                try {
                    Thread.sleep(timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // If no request went out, no response will ever close the progress dialog, so it is closed
        // here.
        if (isAllSkip) {
            // 没有发出任何撤单请求时关闭进度框
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> dismissBatchProgress());
            }
        }
    }

    public static View getBuyPanel(PbQQNewTradeOrderFragment fragment) {
        return fragment.buyPanel;
    }

    private void onInfoClicked(View view) {
        sendOrder();
    }

    public static View getSellPanel(PbQQNewTradeOrderFragment fragment) {
        return fragment.sellPanel;
    }

    private void requestKmslForCurrent() {
        requestKMSL(stockRecord, getSjType());
    }

    public static void updateBuyState(PbQQNewTradeOrderFragment fragment) {
        fragment.refreshPriceViews();
    }

    public static EditText getQuantityEdit(PbQQNewTradeOrderFragment fragment) {
        return fragment.volumeEdit;
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbQQNewTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    /**
     * 按单笔上限拆分委托并逐笔发送
     */
    private void sendSplitOrders(int count2,
                                 int closeable,
                                 PbTradeLocalRecord orderRecord,
                                 ArrayList orderIdList) {
        // `closeableOnce` is the size of the chunk about to be sent. It stays at `closeable` until
        // the remainder is smaller, then it shrinks to the remainder.
        int closeableOnce = closeable;
        int left = count2;
        while (left > 0 && isBatchRequesting) {

            if (left > closeableOnce) {
                left -= closeableOnce;
            } else {
                closeableOnce = left;
                left = 0;
            }

            String sWsl = PbSTD.IntToString(closeableOnce);
            String marketCode = orderRecord.mMarketCode;
            String contractCode = orderRecord.mStockCode;
            String cjType = orderRecord.mMMLB;
            String cjBz = orderRecord.mKPBZ;
            String price = orderRecord.mWTPrice;
            String gdh = orderRecord.mGDZH;
            String operatorId = orderRecord.mXWH;
            char sideno = orderRecord.mBDFlag;
            char sjType = orderRecord.mSJType;
            String siteId = "1";

            // Every chunk reuses the price, side, open/close flag and price type of `orderRecord`;
            // only the quantity changes. Each returned request id goes into `orderIdList` so the
            // caller can follow each sub-order.
            int orderId = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, defaultPageId,
                    marketCode, contractCode, cjType, cjBz, sWsl,
                    price, gdh, operatorId, sideno,
                    sjType, siteId);
            orderIdList.add(orderId);
            try {
                // This blocks the calling thread for 200 ms between chunks, which spaces out the
                // requests. It must not be run on the UI thread, or the screen would freeze for
                // count2/closeable × 200 ms.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Task id 14 runs `resetOrderState` at most once per 400 ms interval and is tied to this
     * fragment's lifecycle.
     */
    private void scheduleOrderRefresh() {
        PbFrequencyControlUtils.getInstance()
                               .addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14,
                                                                                                                        () -> resetOrderState(),
                                                                                                                        400),
                                                                                     this);
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQNewTradeOrderFragment fragment) {
        return fragment.mCountKeyBoard;
    }

    /**
     * Task id 10 refreshes fund info at most once per 1000 ms, also tied to this fragment's
     * lifecycle.
     */
    private void scheduleHqRefresh() {
        PbFrequencyControlUtils.getInstance()
                               .addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(10,
                                                                                                                        () -> refreshMoneyInfo(),
                                                                                                                        1000),
                                                                                     this);
    }

    public static boolean isAdjustPriceEnabled(PbQQNewTradeOrderFragment fragment) {
        return fragment.adjustPriceEnabled;
    }

    /**
     * Order of steps: set the mode button, then the price text, then refresh the price button.
     * After that the totals are cleared and a refresh is scheduled 100 ms later.
     */
    private void setPriceAndMode(int selected, String text) {
        setChaoYiBtn(selected);
        if (TextUtils.isEmpty(text)) {
            priceModeIndex = PbPreferenceEngine.getInstance()
                                               .getInt("MySettingConfig",
                                                       "DefaultOrderMode_QQ", 0);
            // With no price text, the saved default mode indexes `sKjbjTypesSH`. The stored value
            // must therefore be a valid index into that array.
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex]);
        } else {
            setPriceEditContent(text);
        }
        updateOrderPriceBtn();
        resetPriceViews();
        delayRefresh(100L);
    }
}
