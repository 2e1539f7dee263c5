package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;

public class PbQQNewTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener,
        ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    public View mView;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    private RelativeLayout mTopLayout;
    public View bottomPanel;
    public View hqPanel;
    private View bottomBar;
    private View mNextButton;
    private RelativeLayout bottomLayout;
    public View layout4;
    private PbAutoScaleTextView bidPriceText;
    private TextView mBidPriceLabel;
    private TextView latestAmountText;
    private TextView changeAmountText;
    private TextView bidVolumeText;
    private TextView askVolumeText;
    private ImageView fokImage;
    private ImageView leftBackImage;
    private ImageView mNextArrow;

    private PbAutoScaleTextView changeView;
    private PbAutoScaleTextView lastPriceText;
    private PbAutoScaleTextView askPriceText2;

    private TextView askPriceText;
    private TextView buyPriceLabel;
    private TextView thirdHintText;
    private TextView downMinText;
    private TextView limitDownText;
    private TextView upMinText2;
    private TextView buyOpenButtonText;
    private TextView mLowerLimitLabel;
    private TextView mPreClosePriceLabel;
    private TextView buyPingButtonText;
    private TextView buy2OpenText;
    private TextView buy3OpenText;
    private TextView order3PingText;
    private TextView hintTextView;
    private TextView secondHintText;
    private TextView hintLabel;
    private TextView mLowPriceLabel;
    private TextView fourthPriceText;
    private TextView eighthPriceText;
    private TextView actionLabel;
    private EditText priceEdit;
    private EditText volumeEdit;
    private TextView buyCountView;
    private TextView buyQtyView;
    private TextView buyTotalView;
    private TextView balanceLabel;
    private TextView mTitleLabel;
    private TextView cancelableText;
    private CheckBox autoConfirmCheck;
    private ArrayList<PbCodeInfo> optionList;
    private ArrayList<PbTradeZJRecord> mZJRecordList;
    private int currentIndex = 0;
    private LinearLayout mOrderLayout;
    private View addPriceView;
    private View buyPanel;
    private View addAmountView;
    private View mBuy2OpenButton;
    private View mBuyOpenButton;
    private View priceTypeView;
    private View dividerView;
    private View beiDuiBorderView;
    private PbOptionTradeViewPager tradeViewPager;
    private PbQHOrderCountKeyBoard mCountKeyBoard;
    private PbMyOverScrollFrame overScrollFrame;
    private TabLayout mTabLayout;
    private View mDividerView;
    private View contentDivider;

    private PbOptionRequestUtils requestUtils;
    private PbStockRecord mSelectedRecord = null;
    private PbStockRecord mSelectedRecord2 = null;
    private PbOptionTradeDataStusBar dataStatusBar;

    private char mSelectedMmlb;
    private char mSelectedKpbz;
    private char bdCodeFlag;
    private String mPendingText;
    private float mCurrentPriceValue;
    private float priceStep = 0.0001f;
    private int amountStep = 1;
    public int mViewSwitcherIndex = 0;
    private String keyboardType = "3key"; //"4key", "3key", "2key"
    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;
    private int[] priceModes = {1, 3, 2, 4};
    private int[] mOrderButtonCodes = {100, 101, 102, 103};
    public int lastBtnIndex = 100;
    public int confirmCount = 0;
    private int[] buttonMapping = null;
    private View orderButton2, orderButton3, orderButton4;
    private View orderBuy2OpenView, orderSell2PingView, orderBuy3OpenView, orderSell3OpenView, order3PingView;
    private boolean mFirstShow = true;

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_trade_frag, null);
        View view = mView;
        mOrderLayout = (LinearLayout)view. findViewById(R.id.ll_qq_money);
        bidPriceText = view.findViewById(R.id.qq_jy_option_choose);
        bidPriceText.setOnClickListener(this);
        bottomBar = view. findViewById(R.id.left_back_relativelayout);
        bottomBar.setOnClickListener(this);
        mNextButton = view. findViewById(R.id.right_next_relativelayout);
        mNextButton.setOnClickListener(this);

        mLeftOptionName = view.findViewById(R.id.front_option_name);
        mLeftOptionPrice = view.findViewById(R.id.front_option_price);
        mRightOptionName = view.findViewById(R.id.behind_option_name);
        mRightOptionPrice = view.findViewById(R.id.behind_option_price);

        layout4 = view. findViewById(R.id.jy_lay4);
        hqPanel = view. findViewById(R.id.jy_lay5);
        bottomPanel = view. findViewById(R.id.jy_lay6);
        leftBackImage = view. findViewById(R.id.left_back_front);
        mNextArrow = view. findViewById(R.id.right_go_next);

        hintLabel = view. findViewById(R.id.qq_jy_tv_last_new_price_text);
        askPriceText = view. findViewById(R.id.qq_jy_tv_sellpricetext);
        buyPriceLabel = view. findViewById(R.id.qq_jy_tv_buypricetext);
        changeView = view. findViewById(R.id.qq_jy_tv_sellprice);
        askPriceText2= view. findViewById(R.id.qq_jy_tv_buyprice);
        lastPriceText = view. findViewById(R.id.qq_jy_tv_last_price);
        latestAmountText = view. findViewById(R.id.pb_jy_qq_xj_amount);
        changeAmountText = view. findViewById(R.id.pb_jy_qq_zdf_amount);
        bidVolumeText = view. findViewById(R.id.pb_jy_qq_zt_amount);
        askVolumeText = view. findViewById(R.id.pb_jy_qq_dt_amount);

        buyPanel = view. findViewById(R.id.qq_reduceprice);
        buyPanel.setOnClickListener(this);
        addPriceView= view. findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView= view. findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        mBuy2OpenButton= view. findViewById(R.id.qq_reduceamount);
        mBuy2OpenButton.setOnClickListener(this);

        upMinText2 = view. findViewById(R.id.zqupmin2);
        mLowPriceLabel = view. findViewById(R.id.zqdownmin2);
        downMinText = view. findViewById(R.id.zqdownmin);
        limitDownText = view. findViewById(R.id.zqupmin);
        priceEdit = view. findViewById(R.id.pb_qq_price);
        volumeEdit = view. findViewById(R.id.pb_qq_amount);

        buyCountView = view. findViewById(R.id.jy_max_buy_amount);
        buyQtyView = view. findViewById(R.id.jy_max_sell_amount);
        buyTotalView = view. findViewById(R.id.jy_max_buyping_amount);
        balanceLabel = view. findViewById(R.id.jy_max_sellping_amount);

        mTopLayout = view. findViewById(R.id.jy_rlayout_max_buyping);
        bottomLayout = view. findViewById(R.id.jy_rlayout_max_sell_open);

        // Setting 0 selects button mapping 1, and any other stored value selects mapping 2. The
        // four order button views are then looked up by resource name built from that mapping, so
        // each name must exist in the layout.
        int buttonUiMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", 0);
        if ( buttonUiMode == 0){
            buttonMapping = getButtonIds(1);
        }else {
            buttonMapping = getButtonIds(2);
        }

        mBuyOpenButton = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,1), "id", mActivity.getPackageName()));
        mBuyOpenButton.setOnClickListener(this);
        orderButton2 = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,2), "id", mActivity.getPackageName()));
        orderButton2.setOnClickListener(this);
        orderButton3 = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,3), "id", mActivity.getPackageName()));
        orderButton3.setOnClickListener(this);
        orderButton4 = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,4), "id", mActivity.getPackageName()));
        orderButton4.setOnClickListener(this);
        orderBuy2OpenView = view.findViewById(R.id.order_buy_2open);
        orderBuy2OpenView.setOnClickListener(this);
        orderSell2PingView = view.findViewById(R.id.order_sell_2ping);
        orderSell2PingView.setOnClickListener(this);
        orderBuy3OpenView = view.findViewById(R.id.order_buy_3open);
        orderBuy3OpenView.setOnClickListener(this);
        orderSell3OpenView = view.findViewById(R.id.order_sell_3open);
        orderSell3OpenView.setOnClickListener(this);
        order3PingView = view.findViewById(R.id.order_3ping);
        order3PingView.setOnClickListener(this);

        mTitleLabel = view. findViewById(R.id.pb_qq_trade_qc_tv);
        mTitleLabel.setOnClickListener(this);

        hintTextView = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(1), "id", mActivity.getPackageName()));
        secondHintText = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(2), "id", mActivity.getPackageName()));
        thirdHintText = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(3), "id", mActivity.getPackageName()));
        fourthPriceText = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(4), "id", mActivity.getPackageName()));

        buyOpenButtonText = view.findViewById(mActivity.getResources().getIdentifier( getOrderLabelKey(1), "id", mActivity.getPackageName()));
        mLowerLimitLabel = view.findViewById(mActivity.getResources().getIdentifier(getOrderLabelKey(2), "id", mActivity.getPackageName()));
        mPreClosePriceLabel = view.findViewById(mActivity.getResources().getIdentifier( getOrderLabelKey(3), "id", mActivity.getPackageName()));
        buyPingButtonText = view.findViewById(mActivity.getResources().getIdentifier( getOrderLabelKey(4), "id", mActivity.getPackageName()));
        // The four label texts are assigned by position, so their order must follow the mapping
        // used for the labels above.
        buyOpenButtonText.setText(R.string.IDS_QQ_BuyOpen);
        mLowerLimitLabel.setText(R.string.IDS_QQ_SellPing);
        mPreClosePriceLabel.setText(R.string.IDS_QQ_SellOpen);
        buyPingButtonText.setText(R.string.IDS_QQ_BuyPing);

        buy2OpenText = (TextView)view. findViewById(R.id.tv_order_buy_2open);
        mBidPriceLabel = (TextView)view. findViewById(R.id.tv_order_sell_2ping);
        buy3OpenText = (TextView)view. findViewById(R.id.tv_order_buy_3open);
        eighthPriceText = (TextView)view. findViewById(R.id.tv_order_sell_3open);
        order3PingText = (TextView)view. findViewById(R.id.tv_order_3ping);
        actionLabel = (TextView)view. findViewById(R.id.tv_3ping);
        autoConfirmCheck = (CheckBox)view. findViewById(R.id.qq_bd_check);
        autoConfirmCheck.setOnCheckedChangeListener(mCheckedChangeListener);
        fokImage = (ImageView)view. findViewById(R.id.pb_order_fok);
        priceTypeView = view. findViewById(R.id.pb_jy_qq_price_type);
        priceTypeView.setOnClickListener(this);

        beiDuiBorderView = view. findViewById(R.id.rl_qq_beidui_border);
        beiDuiBorderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the border toggles the check box only while it is enabled, so a disabled
                // box cannot be changed through its surrounding area.
                if (autoConfirmCheck.isEnabled()) {
                    autoConfirmCheck.setChecked(!autoConfirmCheck.isChecked());
                }
            }
        });

        // Style 3 gives the "4key" layout and style 1 gives "3key". Any other value, including
        // unknown ones, falls back to "2key", which also hides the max-amount rows and the
        // covered-call border.
        int style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 1);
        if (style == 3) {
            keyboardType = "4key";
        } else if (style == 1) {
            keyboardType = "3key";
        } else {
            keyboardType = "2key";
        }
        if (TextUtils.equals(keyboardType, "4key")) {
            layout4.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            hqPanel.setVisibility(View.GONE);
        } else if (TextUtils.equals(keyboardType, "2key")) {
            hqPanel.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            beiDuiBorderView.setVisibility(View.GONE);
        } else if (TextUtils.equals(keyboardType, "3key")) {
            bottomPanel.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
            hqPanel.setVisibility(View.GONE);
        }
        // The steps here run in order. View fields and keyboard state must exist before the
        // initial price and volume are set, and the pager must be set up before the tab layout is
        // bound to it.
        initMoneyViews();
        clearPendingState();
        initCodeKeyBoard();
        setInitPriceAndVolume();
        mTabLayout = mView.findViewById(R.id.pb_option_trade_radio_btn);
        tradeViewPager = mView.findViewById(R.id.pb_option_trade_viewpager);
        tradeViewPager.setupWith(this, TITLES);
        mTabLayout.setupWithViewPager(tradeViewPager);
        tradeViewPager.setSlid(false);
        applyBackgrounds();

        mDividerView = view.findViewById(R.id.ll_qq_money);
        overScrollFrame = mView.findViewById(R.id.pb_fl_scroll);
        overScrollFrame.setOverscrollHelper(getOverScrollHelper());
        contentDivider = mView.findViewById(R.id.pb_option_trade_switch_scroll_view);
        dividerView = mView.findViewById(R.id.divider);
        dataStatusBar = mView.findViewById(R.id.pb_option_trade_order_status);
        cancelableText = (TextView) mView.findViewById(R.id.pb_qq_trade_status);
        cancelableText.setVisibility(View.INVISIBLE);

        initViewColors();
        //添加请求回调接口
        requestUtils = PbOptionRequestUtils.createWith(getActivity())
                .setChildMsgHandler(tradeViewPager)
                .addExtraHandler(this);
        mBaseHandler =new ReferencePbHandler(requestUtils);

        initMoneyShowCheck();
        return view;
    }

    @Override
    public boolean isExpanded() {
        // The tag is compared by reference, not with equals. This is only true when the tag is the
        // same "321" instance that was set, such as an interned literal.
        return contentDivider != null && contentDivider.getTag() == "321";
    }

    @Override
    public void onCheckFinished(PbStockRecord stockRecord) {
        dissmissProgress();
        if (confirmCount == 0) {
            showOrderConfirmDialog(lastBtnIndex);
        } else if (confirmCount == 1){
            showCloseAllDialog();
        } else if (confirmCount == 2) {
            showCloseOrderDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back_relativelayout) {
            // The back arrow only moves while an earlier option exists. At index 0 the click only
            // disables the control and does not switch.
            if (currentIndex <= 0) {
                bottomBar.setEnabled(false);
                bottomBar.setClickable(false);
                leftBackImage.setEnabled(false);
            } else {
                bottomBar.setEnabled(true);
                bottomBar.setClickable(true);
                mNextButton.setEnabled(true);
                mNextButton.setClickable(true);
                leftBackImage.setEnabled(true);
                mNextArrow.setEnabled(true);
                switchOption(true);
            }
        } else if (v.getId() == R.id.right_next_relativelayout) {
            // This assumes optionList is not null. At the last index the forward control is
            // disabled and no switch happens.
            if (currentIndex >= optionList.size() - 1) {
                mNextButton.setEnabled(false);
                mNextButton.setClickable(false);
                mNextArrow.setEnabled(false);
            } else {
                bottomBar.setEnabled(true);
                bottomBar.setClickable(true);
                mNextButton.setEnabled(true);
                mNextButton.setClickable(true);
                leftBackImage.setEnabled(true);
                mNextArrow.setEnabled(true);
                switchOption(false);
            }
        } else if (v.getId() == R.id.qq_jy_option_choose) {
            Intent tempIntent = new Intent();
            // This opens the option picker through the UI manager using command 802207.
            PbUICommand command = new PbUICommand(802207, mActivity, tempIntent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (v.getId() == R.id.pb_jy_qq_price_type) {
            showClearAllDialog();
        } else if (v.getId() == R.id.pb_qq_trade_qc_tv) {
            // The close-all request carries the current number of cancellable entrusted orders.
            requestQcOrder(100015, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA().size());
        } else if (v.getId() == R.id.qq_reduceprice) {
            if (mSelectedRecord == null)
                return;
            String currentPrice;
            // In manual price mode (priceModeIndex -1 with adjustment off), the step applies to
            // the typed text. Otherwise it starts from a quoted price taken from the record, and
            // an empty quote stops with a toast before the field is touched.
            if (priceModeIndex == -1 && !adjustPriceEnabled) {
                currentPrice = priceEdit.getText().toString();
            } else {
                currentPrice = getCurrentPrice('0', false);
                if (currentPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String price = PbViewTools.getPriceByStep(currentPrice, priceStep, false, getPriceDecimal());
            priceEdit.setText(price);
            // Any manual step leaves the preset price mode, so priceModeIndex goes back to -1 and
            // the preset buttons are refreshed to match.
            priceModeIndex = -1;
            setChaoYiBtn(priceModeIndex);
            updateOrderPriceBtn();
            delayRefresh(100);
        } else if (v.getId() == R.id.qq_addprice) {
            if (mSelectedRecord == null)
                return;
            String currentPrice;
            if (priceModeIndex == -1 && !adjustPriceEnabled) {
                currentPrice = priceEdit.getText().toString();
            } else {
                currentPrice = getCurrentPrice('1', true);
                if (currentPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String price = PbViewTools.getPriceByStep(currentPrice, priceStep, true, getPriceDecimal());
            priceEdit.setText(price);
            priceModeIndex = -1;
            setChaoYiBtn(priceModeIndex);
            updateOrderPriceBtn();
            delayRefresh(100);
        } else if (v.getId() == R.id.qq_reduceamount) {
            if (mSelectedRecord == null)
                return;
            String sCount = volumeEdit.getText().toString();
            // A parse failure in Integer.parseInt falls back to Double.parseDouble and truncates,
            // so "3.7" becomes 3. Text that is not a number at all still throws out of the
            // fallback.
            if (sCount.length() > 0) {
                int orderAmount;
                try {
                    orderAmount = Integer.parseInt(sCount);
                } catch (Exception e) {
                    orderAmount = (int) Double.parseDouble(sCount);
                }
                // A negative count is set to "0" and is not stepped. Otherwise the result is
                // clamped at 0, so with amountStep 1 a count of 0 stays 0.
                if (orderAmount < 0){
                    volumeEdit.setText("0");
                }
                else {
                    int toSetVolume = orderAmount - amountStep;
                    if (toSetVolume < 0) {
                        toSetVolume = 0;
                    }
                    volumeEdit.setText(String.valueOf(toSetVolume));
                }
            } else {
                // An empty field is read as 0, so the decrement always ends at "0".
                int toSetVolume = 0 - amountStep;
                if (toSetVolume < 0) {
                    toSetVolume = 0;
                }
                volumeEdit.setText(String.valueOf(toSetVolume));
            }
        } else if (v.getId() == R.id.qq_addamount) {
            if (mSelectedRecord == null)
                return;
            String sCount = volumeEdit.getText().toString();
            if (sCount.length() > 0) {
                int orderAmount;
                try {
                    orderAmount = Integer.parseInt(sCount);
                } catch (Exception e) {
                    orderAmount = (int) Double.parseDouble(sCount);
                }
                // Written as MAX_VALUE - amountStep > orderAmount so the test itself cannot
                // overflow. When adding one more step would pass Integer.MAX_VALUE, the field is
                // reset to 0 rather than wrapping negative.
                if (Integer.MAX_VALUE - amountStep > orderAmount) {
                    int toSetVolume = orderAmount + amountStep;
                    volumeEdit.setText(String.valueOf(toSetVolume));
                } else {
                    volumeEdit.setText(String.valueOf(0));
                }
            } else {
                // With an empty field the count starts from 0, so this branch only fails when
                // amountStep is Integer.MAX_VALUE or more.
                if (Integer.MAX_VALUE - amountStep > 0) {
                    int toSetVolume = 0 + amountStep;
                    volumeEdit.setText(String.valueOf(toSetVolume));
                } else {
                    volumeEdit.setText(String.valueOf(0));
                }
            }
        } else if (v.getId() == R.id.qq_order_1) {
            // buttonMapping holds 1-based positions, so entry n picks mOrderButtonCodes[n - 1]. A
            // layout mode can therefore reorder which of codes 100-103 each of the four order
            // buttons sends.
            requestWTClick(mOrderButtonCodes[buttonMapping[0] - 1]);
        } else if (v.getId() == R.id.qq_order_2) {
            requestWTClick(mOrderButtonCodes[buttonMapping[1] - 1]);
        } else if (v.getId() == R.id.qq_order_3) {
            requestWTClick(mOrderButtonCodes[buttonMapping[2] - 1]);
        } else if (v.getId() == R.id.qq_order_4) {
            requestWTClick(mOrderButtonCodes[buttonMapping[3] - 1]);
        } else if (v.getId() == R.id.order_buy_2open) {
            requestWTClick(104);
        } else if (v.getId() == R.id.order_sell_2ping) {
            requestWTClick(105);
        } else if (v.getId() == R.id.order_buy_3open) {
            requestWTClick(107);
        } else if (v.getId() == R.id.order_sell_3open) {
            requestWTClick(108);
        } else if (v.getId() == R.id.order_3ping) {
            if (mSelectedRecord != null) {
                // When both the count shows "--" and the label is the two-way close text, the user
                // is told to pick a contract from holdings first. Otherwise bdCodeFlag '0' or '1'
                // chooses code 109 or 1010. Any other flag value does nothing.
                if (TextUtils.equals("--", order3PingText.getText().toString())
                        && TextUtils.equals("双向可平", actionLabel.getText().toString())) {
                    showAlert("请在持仓中选择合约后平仓");
                } else if (bdCodeFlag == '0') {
                    requestWTClick(109);
                } else if (bdCodeFlag == '1') {
                    requestWTClick(1010);
                }
            } else {
                showAlert("请选择一支合约");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches set index 0, so the current option does not change the starting switcher
        // page.
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null && currentOption.ContractID != null && !currentOption.ContractID.isEmpty()) {
            mViewSwitcherIndex = 0;
        } else {
            mViewSwitcherIndex = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
