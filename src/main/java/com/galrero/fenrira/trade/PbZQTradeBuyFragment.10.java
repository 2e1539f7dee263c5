package com.galrero.fenrira.trade;


import app.quote.detail.trend.TrendNightModeHelper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbViewFlipper;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqFZView;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.customui.PbZqTrendFiveView;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter
{
    //页面容器
    public View mView;

    private ImageView clearIcon2;
    private RadioGroup rzrqRadioGroup;
    private RadioButton buyRadio;
    private RadioButton ccRadio;
    private RadioButton kcRadio;
    private RadioButton closeRadio;
    private RadioButton bondsRadioButton;
    public PbViewFlipper viewFlipper;
    private LinearLayout buyLayout;
    private LinearLayout bottomLayout;
    private Button cancelButton;
    private RelativeLayout rootLayout;
    private LinearLayout orderLayout;
    private RelativeLayout bottomLayout2;
    private PbZqCCView ccView;//持仓
    private Button submitButton;
    private PbZqFZView fzView;
    private PbZqTrendFiveView trendFiveView;//分时五档
    private View contentView2;
    private View bottomBar;
    private View contentView3;//价格-
    private View addPriceView;//价格+
    private View contentView;
    private View addAmountButton;
    private View bottomDivider;
    private View addPriceXjView;//价格+
    private TextView availableFundsText;
    private TextView bottomText;
    private TextView limitView;
    private TextView availableLabel;
    private TextView feeLabel;
    private TextView changeText;
    private TextView contractNameView;
    private TextView clearView;
    private TextView amountLabel;
    private TextView balanceText;
    private TextView mPriceLabel;
    private TextView mBuyPriceText;
    private TextView rateText;
    private TextView availableView;
    private TextView changeRateText;
    private TextView availableLabel2;
    private TextView availableView2;
    private TextView kmslSellView;
    private TextView hintLabel;
    private TextView amountView;
    private EditText priceEdit;
    public PbAutoScaleTextView mPriceTextview;
    public TextView mBtnBuySell;
    private TextView[] buyPriceLabels;
    private TextView[] sellPriceLabels;
    private PbAutoScaleTextView buyPriceView2;//买一价
    private PbAutoScaleTextView sellPriceView;//卖一价
    private PbAutoScaleTextView buyPriceView;//当前价格
    private PbAutoScaleTextView field70View;//涨停价格
    private PbAutoScaleTextView countLabel;//跌停价格
    private PbAutoCompleteTextView codeInput;//自动补全文本输入框
    private EditText quantityEdit;
    private RadioButton buyRadio2;//普通买入
    private RadioButton fixAmountRadio3;//融资买入
    private RadioButton fixAmountRadio4;
    private RadioButton fixAmountRadio5;//普通卖出
    private RadioButton fixAmountRadio6;//融券卖出
    private RadioButton fokRadio;
    private PbStockZMKeyBoard codeKeyBoard;
    private EditText protectPriceEdit;
    public LinearLayout mBtnBuySellBtnPar;
    private GestureDetector gestureDetector;

    public int mViewSwitcherIndex = 0;
    public boolean isInitialized;

    private Timer wtTimer = null;

    public int mReceiver;
    public int mOwner;

    /**
     * 融券卖出借券还券
     */
    public RadioGroup mRzRqSellChoose;
    /**
     * 融资买入担保品买入
     */
    public RadioGroup mRzRqBuyChoose;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    private int[] cachedRequestIds;

    private ArrayList<PbStockSearchDataItem> searchItems;

    private PbStockRecord currentStockRecord = null;

    private ArrayList<PbGdzhData> gdzhList;

    private ArrayList<PbTrendRecord> trendRecords;

    private JSONObject holdStockData;

    private JSONObject holdStockCopy;

    private JSONObject moneyData;

    private JSONArray holdListJson;

    private PbZqGdPopWindow gdPopWindow;

    private float priceTick = 0.01f;
    private int decimalDigits = 2;

    // 界面初始化完成后置为 true
    private boolean isSearching = false;

    private Dialog loadingDialog;

    public char mMMLB;


    private PbModuleObject moduleObject;

    //当前类型
    private int currentViewType = 0;
    public boolean mIsBuyOrSellView = true;

    private boolean isKeyboardShown = false;

    private int[] defaultIndexes;

    private boolean hasInitialCode;

    private ArrayList<PbTradeZJRecord> zjRecordList;

    public static void refreshPanel2(PbZQTradeBuyFragment fragment) {
        fragment.dismissPopupWindows();
    }

    private void loadGdzhList() {
        gdzhList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data the list stays empty rather than null.
        if (tradeData == null) {
            return;
        }
        ArrayList<String> gdzhSH = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> gdzhSZ = tradeData.GetStockGDZHFromMarket("SZSE-A");
        // gdzhList was just replaced by a new list, so this check is always true. Shanghai
        // accounts are added first and then Shenzhen, and that order is the position passed to
        // applyOrderIndex by the account popup.
        if (gdzhList.size() <= 0) {
            if (gdzhSH.size() > 0) {
                for (int i = 0; i < gdzhSH.size(); i++) {
                    String gdzh = gdzhSH.get(i);
                    PbGdzhData gh = new PbGdzhData("SHSE-A", gdzh);
                    gdzhList.add(gh);
                }
            }
            if (gdzhSZ.size() > 0) {
                for (int i = 0; i < gdzhSZ.size(); i++) {
                    String gdzh = gdzhSZ.get(i);
                    PbGdzhData gh = new PbGdzhData("SZSE-A", gdzh);
                    gdzhList.add(gh);
                }
            }
        }
    }

    private void updateAccountFields() {
        // Skipped until initView has finished and set isSearching, because the label arrays are
        // only built there.
        if (moneyData == null || !isSearching) {
            return;
        }
        JSONArray mMoneys = (JSONArray) moneyData.get("data");
        if (mMoneys != null) {
            int mCount = mMoneys.size();
            for (int i = 0; i < mCount; i++) {
                JSONObject json = (JSONObject) mMoneys.get(i);

                // Rows are paired by index: record j fills buyPriceLabels[j] and
                // sellPriceLabels[j]. Both arrays hold two views, so zjRecordList must not hold
                // more than two records. Each entry of "data" rewrites the same rows, so the last
                // entry is what stays on screen.
                for (int j = 0; j < zjRecordList.size(); j++) {
                    PbTradeZJRecord record = zjRecordList.get(j);
                    buyPriceLabels[j].setText(String.format("%s:", record.mTitle));

                    // The field value is looked up by the first step value, with the second as
                    // backup; a null result shows "--".
                    String str = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], json);
                    if (str != null) {
                        sellPriceLabels[j].setText(str);
                    } else {
                        sellPriceLabels[j].setText("--");
                    }
                    syncPriceText();
                }
            }
        } else {
            availableView2.setText("--");
            rateText.setText("--");
        }
    }

    public void addToHistory(PbStockSearchDataItem marketItem) {
        if (searchItems == null) {
            searchItems = new ArrayList<PbStockSearchDataItem>();
        }
        // 列表末尾保留一个 null 占位项
        boolean isIntent = true;
        // The last entry is a null placeholder kept at the tail, so the duplicate scan stops one
        // short of the end. A match needs the same code (case ignored) and the same market.
        for (int i = 0; i < searchItems.size() - 1; i++) {
            if (marketItem.code.equalsIgnoreCase(searchItems.get(i).code)
                    && marketItem.market == searchItems.get(i).market) {
                isIntent = false;
                break;
            }
        }
        if (isIntent) {
            // New items go just before the trailing null so it stays last. An empty list gets the
            // item and then the null, giving size 2.
            int count = searchItems.size();
            if (count > 0) {
                searchItems.add(count - 1, marketItem);
            } else {
                searchItems.add(marketItem);
                searchItems.add(null);
            }
        }
        // Saved even when the item was already present, so a duplicate still rewrites the stored
        // history.
        saveSearchHistory();
    }

    public void dissmissProgress() {
        // The timer is cancelled but still referenced, and a cancelled java.util.Timer cannot take
        // new tasks, so a later use needs a new Timer.
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        // The dialog is cleared only when showing; a dialog that exists but is hidden keeps its
        // reference.
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 行情数据回调接口实现 --- start
    public IPTrendData getIPTrendData() {
        // A new anonymous adapter each call. Every getter reads the fragment's current state, so
        // the trend view always sees the latest record and data. Multi-day data and the
        // description are not given, and the day split is not drawn.
        IPTrendData trendData = new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return getHostActivity(PbZQTradeBuyFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return getCurrentOption2(PbZQTradeBuyFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return getStockRecord4(PbZQTradeBuyFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return getTrendRecords(PbZQTradeBuyFragment.this);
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
            public int getNightMode() {
                // this is the IPTrendData adapter, not the fragment.
                return TrendNightModeHelper.getNightMode(this);
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
        return trendData;
    }
    // 行情数据回调接口实现 --- end

    public String getTradeMarketCode() {
        // Null until a stock record is loaded; otherwise the quote market and group offset are
        // mapped to the trade market.
        String tradeMarketCode = null;
        PbStockRecord stockRecord = currentStockRecord;
        if (stockRecord != null) {
            tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        }
        return tradeMarketCode;
    }


    /**
     * 初始化买卖类型选择
     */
    public void initBuySellBtnView() {
        // A margin-trading account starts with order type 'g', any other with '0'. The margin buy
        // choices are shown, the sell group stays hidden, and only the buy group gets this
        // listener.
        if (isRZRQAccount()) {
            mMMLB = 'g';
        } else {
            mMMLB = '0';
        }
        mIsBuyOrSellView = true;
        // Needs mView inflated, so this runs only from initView.
        mRzRqBuyChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);
            mRzRqBuyChoose.setOnCheckedChangeListener(this);
        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        int page = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            PbCodeInfo currentInfo = new PbCodeInfo();
            currentInfo.MarketID = bundle.getShort("STOCK_MARKET");
            currentInfo.ContractID = bundle.getString("STOCK_CODE");
            // The passed contract becomes the global current option only when both a market and a
            // code are given. A market of 0 or an empty code leaves the previous selection and
            // hasInitialCode false.
            if (currentInfo.MarketID != 0 && !(currentInfo.ContractID == null || currentInfo.ContractID.isEmpty())) {
                PbGlobalData.getInstance().setCurrentOption(currentInfo);
                hasInitialCode = true;
            }
            // "PageId" defaults to 0 when a bundle exists but lacks the key; -1 means no arguments
            // at all.
            page = bundle.getInt("PageId");
        }

        // The margin-trading tab is chosen from the page id before the page ids are set below.
        if (isRZRQAccount()) {
            checkRzrqTypeButton(page);
        }
        initPageInfo();

        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        defaultIndexes = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mTradeWTBHArray = new ArrayList<>();
        cachedRequestIds = new int[2];
        holdStockData = new JSONObject();
        holdStockCopy = new JSONObject();
        moneyData = new JSONObject();
        holdListJson = new JSONArray();
        trendRecords = new ArrayList<>();
        loadSelfStocks();
        loadGdzhList();
        loadZjRecords();
        // The base class runs last, after every container here is built.
        super.initData();
    }

    public void initPageInfo() {
        // Owner, receiver and page id share one value, which ties request replies back to this
        // page.
        mOwner = 802101;
        mReceiver = 802101;
        mPagerId = 802101;
    }

    @Override
    public View initView() {
        // Inflated with no parent, so layout params are filled in when the view is attached.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);

        changeText = (TextView) mView.findViewById(R.id.tv_zq_chose_gudong);
        rootLayout = (RelativeLayout) mView.findViewById(R.id.zq_zh_choose_lay);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZqGdPopWindow(PbZQTradeBuyFragment.this, new PbZqGdPopWindow(getContextActivity(PbZQTradeBuyFragment.this),
                        getGdzhDataList(PbZQTradeBuyFragment.this), getTipText(PbZQTradeBuyFragment.this),
                        new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row position indexes gdzhList, so the list order decides
                        // which account is picked.
                        applyOrderIndex(PbZQTradeBuyFragment.this, position);
                        if (getZqGdPopWindow(PbZQTradeBuyFragment.this) != null) {
                            getZqGdPopWindow(PbZQTradeBuyFragment.this).dismiss();
                        }
                    }
                }));
                // The popup is rebuilt on every tap, so it always shows the current account list,
                // and drops below the tip text.
                getZqGdPopWindow(PbZQTradeBuyFragment.this).showAsDropDown(getTipText(PbZQTradeBuyFragment.this), 0, 0);
            }
        });
        buyLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_stock_info);
        bottomLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        bottomLayout2 = (RelativeLayout) mView.findViewById(R.id.llayout_zq_jy_order_view);

        cancelButton = (Button) mView.findViewById(R.id.zq_search_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySearchFlag(PbZQTradeBuyFragment.this, false);
                if (getDigitKeyBoard(PbZQTradeBuyFragment.this) != null) {
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });
        // Search mode is turned off before the stock panel content is set up.
        setSearchMode(false);
        initData3();

        contractNameView = (TextView) mView.findViewById(R.id.zq_jy_tv_stock_name);

        clearIcon2 = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        clearIcon2.setOnClickListener(this);
        refreshContractInfo();

        /**五档定价*/
        buyPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_nowprice);
        amountLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_nowzd);
        mPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        sellPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_sellprice);
        balanceText = (TextView) mView.findViewById(R.id.zq_jy_tv_buypricetext);
        buyPriceView2 = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_buyprice);
        mBuyPriceText = (TextView) mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        field70View = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_ztprice);
        clearView = (TextView) mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        countLabel = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_dtprice);
        bottomBar = mView.findViewById(R.id.pb_jy_zq_price_type);
        bottomBar.setOnClickListener(this);
        hintLabel = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        contentView3 = mView.findViewById(R.id.zq_reduceprice);
        contentView3.setOnClickListener(this);
        addPriceView = mView.findViewById(R.id.zq_addprice);
        addPriceView.setOnClickListener(this);
        contentView = mView.findViewById(R.id.zq_reduceamount);
        contentView.setOnClickListener(this);
        addAmountButton = mView.findViewById(R.id.zq_addamount);
        addAmountButton.setOnClickListener(this);

        availableFundsText = (TextView) mView.findViewById(R.id.zqdownmin);
        bottomText = (TextView) mView.findViewById(R.id.zqupmin);
        availableLabel = (TextView) mView.findViewById(R.id.zqdownmin2);
        feeLabel = (TextView) mView.findViewById(R.id.zqupmin2);

        priceEdit = (EditText) mView.findViewById(R.id.pb_zq_price);
        quantityEdit = (EditText) mView.findViewById(R.id.pb_zq_amount);
        // The price watcher also reads the quantity field, so both fields must exist before it is
        // attached.
        priceEdit.addTextChangedListener(new ZQPriceTextWatcher(priceEdit, quantityEdit));
        quantityEdit.addTextChangedListener(new ZQAmountTextWatcher(quantityEdit));
        orderLayout = (LinearLayout) mView.findViewById(R.id.rlayout_order_xj);
        protectPriceEdit = (EditText) mView.findViewById(R.id.pb_zq_price_xj);

        bottomDivider = mView.findViewById(R.id.zq_reduceprice_xj);
        bottomDivider.setOnClickListener(this);
        addPriceXjView = mView.findViewById(R.id.zq_addprice_xj);
        addPriceXjView.setOnClickListener(this);
        changeRateText = (TextView) mView.findViewById(R.id.zqdownmin_xj);
        limitView = (TextView) mView.findViewById(R.id.zqupmin_xj);
        contentView2 = mView.findViewById(R.id.pb_gp_trade_sj_price_re);
        contentView2.setOnClickListener(this);
        updateProtectPriceVisibility();

        amountView = (TextView) mView.findViewById(R.id.jy_max_buy_amount);//可买值
        kmslSellView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);//可卖值

        //买入按钮 TextView
        mPriceTextview = (PbAutoScaleTextView) this.mView.findViewById(R.id.tv_jy_zq_buy_sell_price);
        mBtnBuySell = (TextView) this.mView.findViewById(R.id.btn_jy_zq_buy_sell);
        mBtnBuySellBtnPar = (LinearLayout) this.mView.findViewById(R.id.btn_jy_zq_buy_sell_ll);//买入Layout
        mBtnBuySellBtnPar.setOnClickListener(this);

        //普通买入
        buyRadio2 = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmr_radio);
        //融资买入
        fixAmountRadio3 = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rzmr_radio);
        fixAmountRadio4 = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhq_radio);
        //普通卖出
        fixAmountRadio5 = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_ptmc_radio);
        //融券卖出
        fixAmountRadio6 = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_rqmc_radio);
        fokRadio = (RadioButton) mView.findViewById(R.id.pb_zq_rzrq_mqhk_radio);

        initBuySellBtnView();

        //重置按钮
        submitButton = (Button) mView.findViewById(R.id.btn_jy_zq_reset);
        submitButton.setOnClickListener(this);

        /*Tab navigation*/
        rzrqRadioGroup = (RadioGroup) mView.findViewById(R.id.pb_zq_xd_viewchoose);
        rzrqRadioGroup.setOnCheckedChangeListener(this);
        //五档报价
        buyRadio = (RadioButton) mView.findViewById(R.id.pb_zq_wd_radio);
        //持仓
        ccRadio = (RadioButton) mView.findViewById(R.id.pb_zq_cc_radio);
        kcRadio = (RadioButton) mView.findViewById(R.id.pb_zq_kc_radio);
        closeRadio = (RadioButton) mView.findViewById(R.id.pb_zq_zs_radio);
        bondsRadioButton = (RadioButton) mView.findViewById(R.id.pb_zq_zx_radio);

        viewFlipper = (PbViewFlipper) mView.findViewById(R.id.pb_zq_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        availableView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);//总资产
        rateText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        availableLabel2 = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);//可用金额
        availableView2 = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);
        //底部单标签+值对容器
        buyPriceLabels = new TextView[]{
                availableView,
                availableLabel2,
        };
        sellPriceLabels = new TextView[]{
                rateText,
                availableView2,
        };

        // Child views built below get messageHandler directly, and the base handler points to the
        // same one.
        mBaseHandler = messageHandler;

        // Index 0 opens the five-level quote tab, anything else the positions tab. An existing
        // panel is taken out of its old parent first, because Android throws if a view that
        // already has a parent is added again.
        if (mViewSwitcherIndex == 0) {
            buyRadio.setChecked(true);//五档报价
            if (trendFiveView == null) {
                trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
            }
            currentViewType = 0;
            ViewGroup bParent = (ViewGroup) trendFiveView.getParent();
            if (bParent != null) {
                bParent.removeView(trendFiveView);
            }
            viewFlipper.addView(trendFiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            ccRadio.setChecked(true);//持仓
            if (ccView == null) {
                ccView = new PbZqCCView(mActivity, messageHandler);
            }
            currentViewType = 1;
            ViewGroup pParent = (ViewGroup) ccView.getParent();
            if (pParent != null) {
                pParent.removeView(ccView);
            }
            viewFlipper.addView(ccView);
        }
        initCodeKeyBoard();
        setInitPriceAndVolume();

        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        // Set only after every view above exists; updateAccountFields depends on it.
        isSearching = true;

        initViewColors();

        return mView;
    }

    /**
     * Watches the price field and reapplies the current quantity through applyFixedAmount whenever
     * the price changes while a stock record is loaded.
     */
    public class ZQPriceTextWatcher implements TextWatcher {

        private EditText priceInput;
        private EditText amountInput;

        private String previousText;

        public ZQPriceTextWatcher(EditText priceEdit, EditText amountEdit) {
            priceInput = priceEdit;
            amountInput = amountEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int te = priceInput.getText().length();
            priceInput.setSelection(te);

            if (te <= 0) {
                return;
            }
            PbStockRecord stockRecord = getStockRecord4(PbZQTradeBuyFragment.this);
            if (stockRecord == null) {
                return;
            }//定值 数量计算
            // The quantity is recomputed only when the trimmed price really differs from the text
            // before the edit, so a change that leaves the price unchanged costs nothing. A
            // trailing space added to "10.5" is trimmed to the old text and skipped.
            if (!priceInput.getText().toString().trim().equalsIgnoreCase(previousText)) {
                // Converts the amount field with PbSTD.StringToInt; a partial or empty quantity is
                // handed on as whatever that conversion returns.
                int amount = PbSTD.StringToInt(amountInput.getText().toString().trim());
                applyFixedAmount(PbZQTradeBuyFragment.this, amount);
            }
        }
    }

    /**
     * Watches the quantity field; unlike the price watcher it reapplies the amount on every
     * non-empty edit, even when the text is unchanged.
     */
    public class ZQAmountTextWatcher implements TextWatcher {

        private EditText amountInput;

        private String previousText;

        public ZQAmountTextWatcher(EditText edit) {
            amountInput = edit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int te = amountInput.getText().length();
            amountInput.setSelection(te);

            if (te <= 0) {
                return;
            }
            PbStockRecord stockRecord = getStockRecord4(PbZQTradeBuyFragment.this);
            if (stockRecord == null) {
                return;
            }//定值 数量计算
            // previousText is recorded but never compared here, so every edit that leaves text in
            // the field and has a stock record reaches applyFixedAmount.
            int amount = PbSTD.StringToInt(amountInput.getText().toString().trim());
            applyFixedAmount(PbZQTradeBuyFragment.this, amount);
        }
    }


}
