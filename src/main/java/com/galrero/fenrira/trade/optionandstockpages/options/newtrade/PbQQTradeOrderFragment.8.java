/*
 * An Android fragment for entering option orders. initView inflates the layout, binds the order
 * buttons whose ids follow a preference-chosen tab order, and shows one of three input layouts. It
 * also links a tab strip to the trade view pager and builds the request helper. initData reads the
 * fragment arguments to pick the current option and pager page, then allocates the
 * request-tracking collections. applyTradeOrderJson takes a holding record, makes its contract
 * current, subscribes quotes and sets holding direction, close mode and the covered checkbox.
 * initView must run first, because the other two use tradeViewPager, mTabIdCache and bdCheckBox,
 * which it assigns.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * Acts as click, touch, profit-check, theme and handler callback target at once; initView
 * registers this instance as the click listener of most buttons and as an extra handler on
 * requestUtils.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface,
        PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

    public static final int ORDER_TAB_COUNT = 2;
    public TextView sell2PingLabel;
    public PbAutoScaleTextView contractNameView;
    public TextView buy3openLabel;
    public PbAutoScaleTextView lastPriceText;
    public TextView mHeaderTitleView;
    public PbAutoScaleTextView changeText;
    public TextView holdCountView;
    public PbAutoScaleTextView buyPriceText;
    public TextView closeButtonText;
    public TextView lastNewPriceText;
    public TextView mSellPriceText;
    /**
     * Set by applyTradeOrderJson from the key "112" value, "0" giving '1' and "1" giving '0'; any
     * other value leaves it unchanged.
     */
    public char holdingDirection;
    public TextView buyPriceLabel;
    /**
     * Takes the same character as holdingDirection, except that covered mode overwrites it with
     * 'b'.
     */
    public char closeMode;
    public TextView mAvailableText;
    public TextView mFrozenText;
    public TextView mBuyPriceView;
    public TextView dtAmountText;
    public TextView buyDealedPriceView;
    public TextView buyPriceView;
    public View countPanelView;
    public TextView holdingVolumeText;
    public PbMyOverScrollFrame overScrollFrame;
    public TextView holdingCostText;
    public View pricePanelView;
    public TextView buyCountView;
    public PbQqSJPopWindow popWindow;
    public View dividerView;
    public TextView mOrderTypeText;
    public ImageView arrowImage;
    public PbOptionTradeDataStusBar statusBar;
    //选中接口期权
    public RelativeLayout mTopLayout;
    public JSONObject holdStockJson;
    public PbOptionRequestUtils requestUtils;
    public RelativeLayout mMiddleLayout;
    public TextView buyAddNumView;
    public TabLayout tabLayout;
    public TextView mCancelText;
    public View mBuyButton;
    public LinearLayout moneyLayout;
    public EditText priceEdit;
    public PbQHOrderCountKeyBoard orderCountKeyBoard;
    public EditText amountEdit;
    public View countPanelView2;
    public View mCloseButton;
    public View mSwitchButton;
    /**
     * Concatenation of the "1001", "112" and "125" values of the last applied holding record, each
     * null read as empty.
     */
    public String contractKey;
    public View addPriceView;
    public ImageView buyArrowView;
    public View addAmountView;
    public ImageView nextArrowView;
    public TextView mTimeText;
    public View reduceAmountView;
    public View layout5;
    public View countRowView;
    public View firstModePanel;
    public View beiduiBorderView;
    public TextView cancelOrderView;
    public CheckBox bdCheckBox;
    public int accountIndex;
    public View actionView;
    public int mKjfsIndex;
    public PbOptionTradeViewPager tradeViewPager;
    public View bestPriceButton;
    public View counterPriceButton;
    public View firstModeOpenButton;
    /**
     * Allocated with 20 slots in initData, so it is null before initData runs.
     */
    public int[] requestCodes;
    public View batchView;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    public PbTradeLocalRecord mTradeRecord_KC;
    public PbTradeLocalRecord mTradeRecord_PC;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    public View closeBtn;
    public View bdBtn;
    public PbAlertOrderDialog mOrderDialog;
    public View batchBtn;
    public PbAlertDialog alertDialog;
    public View btnPriceEnable;
    public TextView orderTitleView1;
    public TextView contractNameView2;
    public TextView countKeyBoard2;
    public int[] kmslArray;
    public TextView availableText;
    public ArrayList<PbCodeInfo> codeInfoList;
    public TextView buyOpenText;
    public TextView lowerLimitText;
    public TextView bidPriceView;
    public TextView buyPingText;
    public TextView askPriceView;
    /**
     * Cleared by applyTradeOrderJson just before it calls updateTradeOrderOptionData.
     */
    public boolean autoFillPrice = true;
    /**
     * True when the applied record's key "125" parses to 1.0; it then locks bdCheckBox checked and
     * forces closeMode to 'b'.
     */
    public boolean bdMode = false;
    public float priceStep = 0.0001F;
    /**
     * Reloaded in initData from the preference DefaultOrderCount_AddNum_QQ, defaulting to 1.
     */
    public int amountStep = 1;
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();
    /**
     * Both records stay null until something assigns them, and applyTradeOrderJson passes whatever
     * they hold to subscribeHq.
     */
    public PbStockRecord backStockRecord = null;
    public PbStockRecord frontStockRecord = null;
    /**
     * Holds only "2key", "3key" or "4key", chosen in initView from the preference QQOrderUiStyle
     * and used to pick which input panel is visible.
     */
    public String keyboardMode = "3key";
    //缓存当前界面下单tab的按钮
    public int[] mTabIdCache = null;
    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm(JSONObject data, String optionHoldAccountId, int position) {

        }
    };

    /**
     * The hide request is sent only while the input method manager reports it is active, using the
     * window token of the given field.
     */
    public void hideSoftInputMethod(EditText edt) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //按下单按钮的顺序取对应标题控件的id名，找不到时取第一个
    public final String getOrderViewIdName(int type) {
        // Defaults to 0, so a type that is not in the cache maps to the first title view.
        int orderTypeIndex = 0;
        // A linear search that stops at the first match, so a duplicated type resolves to its
        // earliest slot; mTabIdCache must already be set by initView. For example, a cache of
        // {3,1,4,2} with type 4 stops at index 2 and yields "tv_order_3".
        for (int i = 0; i < mTabIdCache.length; i++) {
            if (mTabIdCache[i] == type) {
                orderTypeIndex = i;
                break;
            }
        }
        // Slots are counted from 1 in the id name, so the zero-based index is shifted up by one.
        return String.format("tv_order_%d", orderTypeIndex + 1);
    }

    //根据持仓数据切换当前期权并刷新下单状态
    public final void applyTradeOrderJson(JSONObject jData) {

        // A null record does nothing, leaving the current option, flags and views unchanged.
        if(jData == null) return;

        String optionMarket = jData.k("54");
        String optionCode = jData.k("63");

        StringBuffer hqCode = new StringBuffer();
        // Converts the trade-side market and code into the quote-side pair; the code is written
        // into hqCode and the returned market is narrowed to short.
        short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(optionMarket, optionCode, hqCode, null);
        String hqOptionCode = hqCode.toString();

        PbStockRecord stockRecord = new PbStockRecord();
        // The current option is replaced only when the option quote cache holds a record for that
        // pair; otherwise the previous option stays current.
        if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, hqMarketID, hqOptionCode, false)) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            codeInfo.GroupFlag = stockRecord.GroupFlag;
            codeInfo.ContractName = stockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        // Missing parts are replaced by empty strings so concat never receives null; for example,
        // market "A", no "112" value and account "7" give contractKey "A7".
        String market = jData.k("1001");
        if(market == null) market = "";
        String expDate = jData.k("112");
        String accountId = jData.k("125");
        if(accountId == null) accountId = "";
        if(expDate == null) expDate = "";
        contractKey = market.concat(expDate).concat(accountId);

        // optionCode is reused here and now holds the key "137" value, not the key "63" code used
        // for the quote lookup above.
        optionCode = jData.k("137");

        // The flag is cleared before the update call, so that call sees auto-fill turned off.
        autoFillPrice = false;
        updateTradeOrderOptionData(optionCode, true);

        // The list is built after updateTradeOrderOptionData, so it holds the front and back
        // records as they stand after that call.
        ArrayList<PbStockRecord> stockRecords = new ArrayList<PbStockRecord>();
        stockRecords.add(frontStockRecord);
        stockRecords.add(backStockRecord);

        subscribeHq(stockRecords);

        // Only the values "0" and "1" are mapped, each to the opposite direction character; the
        // background refresh that follows runs after this mapping.
        if(TextUtils.equals(jData.k("112"), "0")) {
            holdingDirection = '1';
            closeMode = '1';
        } else if(TextUtils.equals(jData.k("112"), "1")) {
            holdingDirection = '0';
            closeMode = '0';
        }

        updateBackground();

        // This check comes after the direction mapping so the 'b' close mode is the final value
        // whenever covered mode applies. setChecked notifies the checked-change listener when the
        // state changes, and closeMode is written after that call.
        bdMode = PbSTD.StringToValue(jData.k("125")) == 1.0F;
        bdCheckBox.setChecked(bdMode);
        if(bdMode) {
            // Disabling the box also blocks the toggle in the border click handler, so a covered
            // holding cannot be unchecked from the screen.
            bdCheckBox.setEnabled(false);
            closeMode = 'b';
        }else {
            bdCheckBox.setEnabled(true);
        }

        // The dealed price and option-change refresh run last, after the direction, close mode and
        // covered flag are all settled.
        updateDealedPrice();
        onCurrentOptionChanged();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, the current option and the pager page are left as they are.
        if(bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            String code = bundle.getString("STOCK_CODE");
            short market = bundle.getShort("STOCK_MARKET");
            // The code and market are copied only when the code is present and the market is
            // positive; otherwise an empty PbCodeInfo is still made the current option.
            if(code != null && market > 0){
                codeInfo.MarketID = bundle.getShort("STOCK_MARKET");
                codeInfo.ContractID = bundle.getString("STOCK_CODE");
            }
            int pageId = bundle.getInt("PageId");
            // Relies on tradeViewPager assigned in initView; the stored page id is mapped to a tab
            // index before showing it.
            tradeViewPager.showFragment(getTitleIndexByStatus(pageId));
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }
        requestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        mKJFSRequestCodeArray = new ArrayList<Integer>();
        // Four slots are allocated here and not filled in this method.
        kmslArray = new int[4];
        holdStockJson = new JSONObject();
        // The account index, the kjfs index and the pager id all start from the same value.
        accountIndex = 802201;
        mKjfsIndex = 802201;
        mPagerId = 802201;

        // Both local records are created only when absent, so records that already exist are kept
        // across repeated initData calls.
        if (mTradeRecord_PC == null)
            mTradeRecord_PC = new PbTradeLocalRecord();

        if (mTradeRecord_KC == null)
            mTradeRecord_KC = new PbTradeLocalRecord();

        mTradeWTBHArray = new ArrayList<String>();
        codeInfoList = new ArrayList<>();
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
        // Measures the pager with zero specs, that is unspecified size, before the
        // cancelable-order count is refreshed.
        tradeViewPager.measure(0, 0);
        updateCancelableCount(getRevocableOrderCount());
        // The base initData is called last, after every collection and record here exists.
        super.initData();
    }

    @Override
    public View initView() {
        // Inflated without a parent, so the returned view is attached by the caller.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_trade_frag, null);
        this.moneyLayout = (LinearLayout) mView.findViewById(R.id.ll_qq_money);

        contractNameView = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_option_choose);
        contractNameView.setOnClickListener(this);

        // Despite its name, this field holds the left back arrow area and is registered as a click
        // target.
        countPanelView2 = mView.findViewById(R.id.left_back_relativelayout);
        countPanelView2.setOnClickListener(this);

        mSwitchButton = mView.findViewById(R.id.right_next_relativelayout);
        mSwitchButton.setOnClickListener(this);

        mLeftOptionName = (TextView) mView.findViewById(R.id.front_option_name);
        mLeftOptionPrice = (TextView) mView.findViewById(R.id.front_option_price);

        mRightOptionName = (TextView) mView.findViewById(R.id.behind_option_name);
        mRightOptionPrice = (TextView) mView.findViewById(R.id.behind_option_price);

        firstModePanel = mView.findViewById(R.id.jy_lay4);
        layout5 = mView.findViewById(R.id.jy_lay5);
        countRowView = mView.findViewById(R.id.jy_lay6);

        buyArrowView = (ImageView) mView.findViewById(R.id.left_back_front);
        nextArrowView = (ImageView) mView.findViewById(R.id.right_go_next);

        lastNewPriceText = (TextView) mView.findViewById(R.id.qq_jy_tv_last_new_price_text);
        mSellPriceText = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
        buyPriceLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
        changeText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
        buyPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);
        lastPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_last_price);

        mAvailableText = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
        mFrozenText = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
        mBuyPriceView = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
        dtAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);

        mCloseButton = mView.findViewById(R.id.qq_reduceprice);
        mCloseButton.setOnClickListener(this);

        addPriceView = mView.findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);

        addAmountView = mView.findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);

        reduceAmountView = mView.findViewById(R.id.qq_reduceamount);
        reduceAmountView.setOnClickListener(this);

        buyAddNumView = (TextView) mView.findViewById(R.id.zqupmin2);
        mCancelText = (TextView) mView.findViewById(R.id.zqdownmin2);
        buyDealedPriceView = (TextView) mView.findViewById(R.id.zqdownmin);
        buyPriceView = (TextView) mView.findViewById(R.id.zqupmin);
        priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        holdingVolumeText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        holdingCostText = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
        buyCountView = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
        mOrderTypeText = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);

        mTopLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_buyping);
        mMiddleLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_sell_open);

        // Preference GaoJiButtonUiMode 0 selects sequence 1, and any other value selects sequence
        // 2. The result must be stored before the id lookups below, since buildOrderTag and
        // getOrderViewIdName both read it.
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", 0) == 0) {
            mTabIdCache = getOrderSequence(1);
        } else {
            mTabIdCache = getOrderSequence(2);
        }

        // The resource name built for slot 1 is resolved to an id at run time, so it must match an
        // id in the inflated layout for the click listener to be set.
        actionView = (View) mView.findViewById(mActivity.getResources().getIdentifier(buildOrderTag(mTabIdCache, 1), "id", mActivity.getPackageName()));
        actionView.setOnClickListener(this);

        bestPriceButton = (View) mView.findViewById(mActivity.getResources().getIdentifier(buildOrderTag(mTabIdCache, 2), "id", mActivity.getPackageName()));
        bestPriceButton.setOnClickListener(this);

        counterPriceButton = (View) mView.findViewById(mActivity.getResources().getIdentifier(buildOrderTag(mTabIdCache, 3), "id", mActivity.getPackageName()));
        counterPriceButton.setOnClickListener(this);

        firstModeOpenButton = (View) mView.findViewById(mActivity.getResources().getIdentifier(buildOrderTag(mTabIdCache, 4), "id", mActivity.getPackageName()));
        firstModeOpenButton.setOnClickListener(this);

        batchView = mView.findViewById(R.id.order_buy_2open);
        batchView.setOnClickListener(this);

        // These five fixed-id buttons do not depend on the tab sequence, unlike the four looked up
        // through buildOrderTag above.
        closeBtn = mView.findViewById(R.id.order_sell_2ping);
        closeBtn.setOnClickListener(this);

        bdBtn = mView.findViewById(R.id.order_buy_3open);
        bdBtn.setOnClickListener(this);

        batchBtn = mView.findViewById(R.id.order_sell_3open);
        batchBtn.setOnClickListener(this);

        btnPriceEnable = mView.findViewById(R.id.order_3ping);
        btnPriceEnable.setOnClickListener(this);

        mTimeText = (TextView) mView.findViewById(R.id.pb_qq_trade_qc_tv);
        mTimeText.setOnClickListener(this);

        // Title views are found by order type 1 to 4, each resolved to the slot where that type
        // sits in mTabIdCache.
        orderTitleView1 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewIdName(1), "id", mActivity.getPackageName()));

        contractNameView2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewIdName(2), "id", mActivity.getPackageName()));

        countKeyBoard2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewIdName(3), "id", mActivity.getPackageName()));
        availableText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewIdName(4), "id", mActivity.getPackageName()));


        buyOpenText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewName(1), "id", mActivity.getPackageName()));
        lowerLimitText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewName(2), "id", mActivity.getPackageName()));
        bidPriceView = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewName(3), "id", mActivity.getPackageName()));
        buyPingText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewName(4), "id", mActivity.getPackageName()));

        // The four labels are set by slot position 1 to 4 through getOrderTxViewName, independent
        // of where each order type sits in the cache.
        buyOpenText.setText(R.string.IDS_QQ_BuyOpen);
        lowerLimitText.setText(R.string.IDS_QQ_SellPing);
        bidPriceView.setText(R.string.IDS_QQ_SellOpen);
        buyPingText.setText(R.string.IDS_QQ_BuyPing);

        askPriceView = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
        sell2PingLabel = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

        buy3openLabel = (TextView) mView.findViewById(R.id.tv_order_buy_3open);
        mHeaderTitleView = (TextView) mView.findViewById(R.id.tv_order_sell_3open);
        holdCountView = (TextView) mView.findViewById(R.id.tv_order_3ping);
        closeButtonText = (TextView) mView.findViewById(R.id.tv_3ping);

        bdCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
        bdCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        arrowImage = (ImageView) mView.findViewById(R.id.pb_order_fok);
        mBuyButton = mView.findViewById(R.id.pb_jy_qq_price_type);
        mBuyButton.setOnClickListener(this);

        beiduiBorderView = mView.findViewById(R.id.rl_qq_beidui_border);
        // The border acts as a larger tap target for the checkbox and flips it only while the box
        // is enabled.
        beiduiBorderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getCheckBox(PbQQTradeOrderFragment.this).isEnabled())
                    getCheckBox(PbQQTradeOrderFragment.this).setChecked(!getCheckBox(PbQQTradeOrderFragment.this).isChecked());
            }
        });

        // Preference value 3 gives "4key" and 1 gives "3key", the default; any other value, for
        // example 2, falls through to "2key".
        int keyMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 1);
        if(keyMode == 3) keyboardMode = "4key";
        else if(keyMode == 1) keyboardMode = "3key";
        else keyboardMode = "2key";

        if(TextUtils.equals(keyboardMode, "4key")) {
            firstModePanel.setVisibility(View.VISIBLE);
            countRowView.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        } else if(TextUtils.equals(keyboardMode, "2key")) {
            layout5.setVisibility(View.VISIBLE);
            firstModePanel.setVisibility(View.GONE);
            countRowView.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.GONE);
            mMiddleLayout.setVisibility(View.GONE);
            beiduiBorderView.setVisibility(View.GONE);
        } else if(TextUtils.equals(keyboardMode, "3key")) {
            countRowView.setVisibility(View.VISIBLE);
            firstModePanel.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
        }


        // Fund views, order inputs and keyboard listeners are set up before the initial price and
        // volume are filled.
        initFundViews();
        initOrderInputViews();

        initKeyBoardListeners();
        setInitPriceAndVolume();

        tabLayout = (TabLayout) mView.findViewById(R.id.pb_option_trade_radio_btn);
        tradeViewPager = (PbOptionTradeViewPager) mView.findViewById(R.id.pb_option_trade_viewpager);
        // The pager is set up with its titles first, and the tab strip is then linked to that
        // pager.
        tradeViewPager.setupWith(this, TITLES);
        tabLayout.setupWithViewPager(tradeViewPager);
        tradeViewPager.setSlid(false);

        // The cast requires the host activity to be PbTradeDetailActivity; the connection status
        // views come from that activity, not from this layout.
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
        mConnectStateLayout = activity.getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);

        updateButtonBackgrounds();
        // This is the same ll_qq_money view already held in moneyLayout.
        countPanelView = mView.findViewById(R.id.ll_qq_money);

        overScrollFrame = (PbMyOverScrollFrame) mView.findViewById(R.id.pb_fl_scroll);
        overScrollFrame.setOverscrollHelper(getOverScrollHelper());

        pricePanelView = mView.findViewById(R.id.pb_option_trade_switch_scroll_view);
        dividerView = mView.findViewById(R.id.divider);
        statusBar = (PbOptionTradeDataStusBar) mView.findViewById(R.id.pb_option_trade_order_status);
        cancelOrderView = (TextView) mView.findViewById(R.id.pb_qq_trade_status);
        // The trade status text starts invisible but still takes up layout space.
        cancelOrderView.setVisibility(View.INVISIBLE);

        initViewColors();

        // Built after tradeViewPager exists, because the pager is registered as the child message
        // handler and this fragment as an extra handler. mBaseHandler then wraps the helper in a
        // ReferencePbHandler.
        requestUtils = PbOptionRequestUtils.createWith(getActivity()).setChildMsgHandler(tradeViewPager).
                addExtraHandler(this);
        mBaseHandler = new ReferencePbHandler(requestUtils);
        setupMoneyShowCheckBox();
        return mView;
    }
}
