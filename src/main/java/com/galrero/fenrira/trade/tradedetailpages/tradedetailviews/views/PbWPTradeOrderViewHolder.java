/*
 * Drives the order-entry screen of a trading page. It looks up views on first use and caches them
 * in fields, paints them from PbThemeManager colour ids, and writes quotes, prices, quantities and
 * funds into them. All trading state lives in the PbWPTradeOrderManager held in mTradeOrderMgr,
 * and these methods both read and update it: keys mode, m2Key3CheckModule, mStatusInCC, mStatusPC
 * and mIsJC. A quote change flows from updateHQView into setWPInitPriceAndVolume or
 * updateOrderPriceBtn; updateOrderPriceBtn scans the position list to derive the position status
 * that updateKMSLView and the button labels then read. delayedInit must run before
 * setTradeKeysMode, which uses fields only delayedInit fills, and initWaiPanZJConfigData must run
 * before either funds update method.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.HorizontalListView;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbLeftRightIndicator;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbSelectionDialog;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.PbViewPager;
import com.galrero.fenrira.customui.Pb_trade_drawer_menu;
import com.galrero.fenrira.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrame;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbTradeBottomAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbWPTradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnBottomViewChangedListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Listens for theme changes, for selection changes in the transaction-type radio group and for
 * clicks; onClick reacts only to the clear-contract button.
 */
public class PbWPTradeOrderViewHolder extends BaseViewHolder<PbBaseActivity> implements PbOnThemeChangedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Every method that reads order state dereferences this field. With the one-argument
     * constructor it must be assigned through this public field before any such method runs.
     */
    public PbWPTradeOrderManager mTradeOrderMgr;
    private DrawerLayout mDrawerLayout;
    /**
     * Read through getCountKeyboardAssetsModeEnable. setCountKeyboardAssetsModeEnable keeps it
     * true outside two-key mode, and it goes false only when close or close-today is chosen in
     * two-key mode.
     */
    public boolean bCountKeyboardAssetsEnable = true;
    // 条件单提示
    private View mConditionAlertViewPar;
    /**
     * Resolved together with the bar and its close view in setConditionAlertViewParVisible.
     * setConditionAlertTheme uses this view without a lookup, so it relies on that method having
     * run first.
     */
    private TextView mConditionAlertText;
    private View mConditionAlertClose;
    // 交易
    private LinearLayout llContractWrapper;
    private ListView searchResultListView;
    /**
     * Each array has three slots, created in initWaiPanZJConfigData. Index 0 holds the equity tag
     * and value, 1 the available fund and 2 the risk rate. updateWPZJView and updateZJView index
     * both arrays, so they need that method to have run.
     */
    private TextView[] mZJConfigTexts;
    private TextView[] mZJConfigAmounts;
    private TextView tvEquity;
    private TextView tvEquityTag;
    private TextView tvAvailableFund;
    private TextView tvRiskRate;
    private TextView tvRiskRateTag;
    private TextView tvAvailableFundTag;
    // 合约
    public PbAutoCompleteTextView tvContractName;
    public TextView tvNewPrice;
    public TextView tvNewPriceFloating;
    public TextView tvSellPrice;
    public TextView tvSellQuantity;
    public TextView tvBuyPrice;
    public TextView tvBuyQuantity;
    public EditText etTradePrice;
    public EditText etTradeAmount;
    public LinearLayout llAccountStatus;
    public ImageView ivMenu;
    public ImageView ivFokFak;
    public ImageView ivBack;
    public LinearLayout llAccountContainer;
    /**
     * Rounded rectangle built from colour ids c_6_4 and c_6_6. delayedInit builds it once,
     * onThemeChanged rebuilds it, and setTradeKeysMode puts it behind the contract name wrapper.
     */
    public Drawable tvTextViewBorder;
    public RelativeLayout rlTransactionDirection;
    public RelativeLayout rlAvailableQuantityWrapper;
    public RelativeLayout rlAvailableTradeQuantity2KeysWrapper;
    public RelativeLayout rlAvailableTradeQuantity3KeysWrapper;
    public RelativeLayout rlPriceAndQuantityWrapper;
    public TextView tv2KeysBuyOrOffsetAmount;
    public TextView tv2KeysBuyOrOffsetAmountTag;
    /**
     * Created on the first initRadioButtonViewList call; later calls only give it new titles.
     * onThemeChanged and setBottomViewChecked dereference it, so the bottom list must already be
     * built.
     */
    private PbTradeBottomAdapter mHLVAdapter;
    /**
     * 底部按钮页面
     */
    public HorizontalListView rgBottomViewRadiosList;
    public TextView tv2KeysSellOrOffsetAmount;
    public TextView tv2KeysSellOrOffsetAmountTag;
    public TextView tv3keysBuyAmount;
    public TextView tv3keysOffsetAmount;
    public TextView tv3keysSellAmount;
    public View bottomDivider;
    public View rightDivider;
    public RelativeLayout rlBtnBuy;
    public RelativeLayout rlBtnSell;
    public RelativeLayout rlBtnClose;
    public View pb_market_right_arrow;
    public View pb_market_left_arrow;
    public ImageView ivRefresh;
    public ImageView ivClearContract;
    public ImageView ivAddPrice;
    public ImageView ivReducePrice;
    public ImageView ivAddAmount;
    public ImageView ivReduceAmount;
    public RadioButton rbCloseToday;
    /**
     * Holds the adapter's view id of the chosen bottom tab, not its list position.
     * setBottomViewChecked and onMarketClick write it, and refreshBottomList reapplies it.
     */
    public int mCurrentChecked = 0;
    private View transTypeDiv1;
    private View transTypeDiv2;
    public TextView tvBuyPriceOnTheBtn;
    public TextView tvClosePriceOnTheBtn;
    public TextView tvSellPriceOnTheBtn;
    public TextView tvTradeMethodBuyBtn;
    public TextView tvTradeMethodSellBtn;
    public TextView tvTradeMethodCloseBtn;
    public TextView tvAccountName;
    public TextView tv_spec_flag;
    public RadioGroup rgTransType;
    private Pb_trade_drawer_menu tradeDrawerMenu;
    public OnBottomViewChangedListener onBottomViewChangedListener;
    /**
     * Pixel offset written by refreshSearchLayoutMarginTop. It is truncated to an int when it
     * becomes the search container's top margin.
     */
    public float searchLayoutTopMargin;
    private RelativeLayout llContractContainerActual;
    private PbViewPager viewPager;
    private PbTabLayout tabLayout;
    private FrameLayout flContainer;
    private boolean resetKeyBoard = true;

    /**
     * Leaves mTradeOrderMgr null, so the public field must be set before any state-reading method
     * is called.
     */
    public PbWPTradeOrderViewHolder(PbBaseActivity activity) {
        super(activity);
    }

    /**
     * Ties the holder to the manager whose fields every update method below reads and writes.
     */
    public PbWPTradeOrderViewHolder(PbBaseActivity activity, PbWPTradeOrderManager orderManager) {
        super(activity);
        mTradeOrderMgr = orderManager;
    }

    /**
     * Reapplies the layout for the stored keys mode, which also reruns setTradeManagementMode and
     * updateOrderPriceBtn(false). The drawer menu then redraws its own state.
     */
    public void invalidateByCurrentKeysMode() {
        setTradeKeysMode(mTradeOrderMgr.mKeysMode);
        getDrawerMenu().refreshView();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_wp_trade_drawerlayout;
    }

    /**
     * Only wires the drawer menu and paints colours; every other view is looked up by its getter
     * or in delayedInit. A keys-mode pick in the menu goes straight to setTradeKeysMode, so the
     * form re-lays itself without further calls.
     */
    @Override
    public void assignViews(View rootView) {

        // 菜单栏
        getDrawerMenu().setTradeMenuListener(keysMode -> setTradeKeysMode(keysMode));

        initViewColors();
    }

    /**
     * Caches the views that setTradeKeysMode and refreshSearchLayoutMarginTop use without a
     * getter, and installs the click, check and drawer listeners. Every call adds one more
     * DrawerListener and replaces the other listeners. The bottom list is built only on the first
     * call.
     */
    public void delayedInit() {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }
        if (llAccountStatus == null) {
            llAccountStatus = (LinearLayout) findViewById(R.id.rl_account_status);
        }
        // Opens the fund detail page through a PbUIManager command with an empty intent. Nothing
        // happens once the holder has no activity.
        llAccountStatus.setOnClickListener(view -> {
            if (getActivity() != null) {
                Intent intent = new Intent();
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, getActivity(), intent, false));
            }
        });
        if (rightDivider == null) {
            rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        }
        if (bottomDivider == null) {
            bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        }
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
        }
        if (tvTextViewBorder == null) {
            tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_6_4", "c_6_6");
        }
        if (rlPriceAndQuantityWrapper == null) {
            rlPriceAndQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_2key_price_quantity_wrapper);
        }
        if (rlAvailableQuantityWrapper == null) {
            rlAvailableQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities);
        }
        if (rlAvailableTradeQuantity2KeysWrapper == null) {
            rlAvailableTradeQuantity2KeysWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities_2keys_wrapper);
        }
        if (rlAvailableTradeQuantity3KeysWrapper == null) {
            rlAvailableTradeQuantity3KeysWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities_3keys_wrapper);
        }
        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }
        if (pb_market_left_arrow == null) {
            pb_market_left_arrow = findViewById(R.id.pb_market_left_arrow);
        }
        if (pb_market_right_arrow == null) {
            pb_market_right_arrow = findViewById(R.id.pb_market_right_arrow);
        }
        // The bottom tab list starts at its left end, so only the right arrow shows. The
        // scroll-idle listener in initRadioButtonViewList adjusts both arrows afterwards.
        pb_market_left_arrow.setVisibility(View.INVISIBLE);
        pb_market_right_arrow.setVisibility(View.VISIBLE);
        tv_spec_flag = (TextView) findViewById(R.id.tv_spec_flag);
        // The tag opens the selection dialog, which showSpecDialog skips while no quote record is
        // loaded.
        tv_spec_flag.setOnClickListener(view -> showSpecDialog());
        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);
        // When the drawer moves or opens, any pressed highlight on the three order buttons is
        // cleared, so a touch that began on a button does not leave it looking pressed under the
        // menu.
        getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // The offset is 0 while the drawer is fully closed, so only real movement clears
                // the pressed states.
                if (v <= 0.0F) {
                    return;
                }
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
            }

            // Each opening lets the menu refresh its setConditionAndZSZYEnable state before the
            // guide popup is asked for.
            @Override
            public void onDrawerOpened(View view) {
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
                getDrawerMenu().setConditionAndZSZYEnable();
                showDrawerGuidePop();
            }

            @Override
            public void onDrawerClosed(View view) {
                destroyDrawerGuidePop();
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
        // The null check keeps a repeated delayedInit from rebuilding the bottom list's adapter
        // and listeners.
        if (rgBottomViewRadiosList == null) {
            rgBottomViewRadiosList = (HorizontalListView) findViewById(R.id.rg_bottom_hlist);
            initRadioButtonViewList();
        }
    }

    /**
     * Returns the form to its no-contract look. Quote fields show the no-data text and colour, the
     * transaction type returns to 201, quantities are zeroed and price precision falls back to
     * defaults. All order and stepper buttons are disabled, and the position selection, detail
     * list and trend chart are emptied. Any of the passed views may be null.
     */
    public void clearOptionViews(
            PbQhCCView mCCView
            , PbTradeOrderCodePriceKeyBoard mPriceKeyboad
            , PbQhMxView mMxView
            , PbFFTrendFrame mTrendLineView
    ) {
        String nullText = getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(nullText);
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setNewPriceFloating(nullText);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setBuyPrice(nullText);
        setBuyQuantity(nullText);
        setSellPrice(nullText);
        setSellQuantity(nullText);
        // Checks rb_open_pos in manual mode. In auto mode setTransTypeChecked returns at once and
        // the radio group stays as it is.
        setTransTypeChecked(201);

        // updateKMSLView returns early while mOptionData or mListData_CC is null. In that case the
        // placeholder labels written by initKMSLAmount stay on screen.
        initKMSLAmount();
        updateKMSLView(mTradeOrderMgr.mKMSL);

        // 外盘清除价格精度、最小变动价
        mTradeOrderMgr.mMinPriceStep = 0.01f;
        mTradeOrderMgr.mPriceDotLen = 2;

        // Reloads the default WP price mode from preferences and refills the price and quantity
        // fields. The quantity gets the default count only if a record or trade data item is still
        // set.
        setWPInitPriceAndVolume(mPriceKeyboad);
        // Must follow setWPInitPriceAndVolume. That method calls updateOrderPriceBtn(false), which
        // enables these buttons, so disabling them here is what leaves them off.
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);

        // -1 means no position row is selected. updateOrderPriceBtn applies its per-row override
        // only for an index of 0 or more.
        mTradeOrderMgr.mCCSelectedIndex = -1;
        if (null != mCCView) {
            mCCView.resetCurrentIndex();
        }

        // 外盘可能会显示明细页面和走势页面
        clearDetailView(mMxView);
        clearTrendView(mTrendLineView);
    }


    /**
     * Empties both deal arrays. The view, when given, is redrawn with the now empty CJ array.
     */
    public void clearDetailView(PbQhMxView mMxView) {
        mTradeOrderMgr.mDealDataArray.clear();
        mTradeOrderMgr.mCJDataArray.clear();
        if (null != mMxView) {
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);
        }
    }

    public void clearTrendView(PbFFTrendFrame mTrendLineView) {
        mTradeOrderMgr.mTrendDataArray.clear();
        if (null != mTrendLineView) {
            mTrendLineView.updateData();
        }
    }

    /**
     * Resets the quote fields to the no-data string and the button prices to "--". The last price
     * takes the theme's equal colour, bid fields the up colour and ask fields the down colour.
     * clearOptionViews instead greys the last price with the no-data colour.
     */
    public void clearPrices() {
        getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));

        getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));

        getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());

        getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
        getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
        getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
        getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());

        getPriceOnTheBuyBtn().setText("--");
        getPriceOnTheSellBtn().setText("--");
        getPriceOnTheClosingBtn().setText("--");
    }


    /**
     * Zeroes the first four mKMSL slots, so a non-null array must hold at least four. It then
     * resolves the available-quantity labels and shows the no-data text in them. It does not
     * change which quantity wrapper is visible.
     */
    public void initKMSLAmount() {
        int[] nKMSL = mTradeOrderMgr.mKMSL;
        if (nKMSL != null) {
            nKMSL[0] = 0;
            nKMSL[1] = 0;
            nKMSL[2] = 0;
            nKMSL[3] = 0;
        }

        if (null == tv2KeysBuyOrOffsetAmountTag) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        if (null == tv2KeysBuyOrOffsetAmount) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        if (null == tv2KeysSellOrOffsetAmountTag) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        if (null == tv2KeysSellOrOffsetAmount) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        if (null == tv3keysBuyAmount) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        if (null == tv3keysSellAmount) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        if (null == tv3keysOffsetAmount) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }

        String nullText = getResources().getString(R.string.IDS_QH_NULL);
        // The two-key tags drop the open wording while the WP login flag is set, as the manual
        // open branch of updateKMSLView does. When logged in the tag reads "可买<="; otherwise it
        // reads "可买开<=".
        boolean isWPLogin = PbGlobalData.getInstance().isWPLogin();
        if (isWPLogin) {
            tv2KeysBuyOrOffsetAmountTag.setText("可买<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖<=");
        } else {
            tv2KeysBuyOrOffsetAmountTag.setText("可买开<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖开<=");
        }
        tv2KeysBuyOrOffsetAmount.setText(nullText);
        tv2KeysSellOrOffsetAmount.setText(nullText);
        // The three-key labels hold tag and value in one text and always use the open wording,
        // e.g. "可卖开<=" followed by the no-data string.
        tv3keysSellAmount.setText("可卖开<=" + nullText);
        tv3keysBuyAmount.setText("可买开<=" + nullText);
        tv3keysOffsetAmount.setText("可平  " + nullText);
    }

    public void setAllTransTypeDividerShown(boolean isShow) {
        int nRet = isShow ? View.VISIBLE : View.GONE;
        getTransTypeDivider1().setVisibility(nRet);
        getTransTypeDivider2().setVisibility(nRet);
    }

    /**
     * Enables or disables every child of the radio group. getRgTransType is called first only to
     * make sure the field is resolved before the loop reads it.
     */
    private void setRadioGroupTransTypeStatus(boolean bEnable) {
        getRgTransType();
        int childCount = rgTransType.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = rgTransType.getChildAt(i);
            v.setEnabled(bEnable);
        }
    }

    /**
     * In auto mode the radio group is cleared and locked and both dividers show. In manual mode
     * 201, 202 and 203 check rb_open_pos, rb_close_pos and rb_close_pos_today; any other value
     * checks rb_open_pos. In two-key mode, 202 and 203 also turn the count keyboard assets flag
     * off.
     */
    public void setTradeManagementMode(int mgrMode) {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }
        // Resets the flag first, so only the 202 and 203 branches can leave it off.
        setCountKeyboardAssetsModeEnable(true);
        if (mTradeOrderMgr.mbTradeModeAuto) {// 自动模式
            // RadioGroup.clearCheck notifies onCheckedChanged with -1. That matches no branch
            // there, so the handler only resets the assets flag.
            clearCheck(rgTransType);
            rlTransactionDirection.setEnabled(false);
            rlTransactionDirection.setClickable(false);
            setAllTransTypeDividerShown(true);
            setRadioGroupTransTypeStatus(false);
        } else {// 手动模式
            if (mgrMode == 201) {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
            } else if (mgrMode == 202) {
                rgTransType.check(R.id.rb_close_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
                setCountKeyboardAssetsModeEnable(false);
            } else if (mgrMode == 203) {
                rgTransType.check(R.id.rb_close_pos_today);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
                setCountKeyboardAssetsModeEnable(false);
            } else {
                // 默认选中开仓
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
            }
            // check() fires onCheckedChanged when the selection changes, and that handler also
            // writes m2Key3CheckModule. This assignment runs afterwards and wins. Example: mgrMode
            // 0 checks rb_open_pos, the handler stores 201, then this stores 0.
            mTradeOrderMgr.m2Key3CheckModule = mgrMode;
        }
    }
    /**
     * Stores the keys mode, then applies one layout whatever the value. The contract wrapper gets
     * its border; the dividers, close button and transaction-type row are hidden; the two-key
     * quantity wrapper is shown. Weights 825 and 255 give the price and quantity block 825 of the
     * 1080 parts the two share, about 76 percent. It then rechecks the transaction type,
     * close-today button, order buttons and search margin.
     */
    public void setTradeKeysMode(int keysMode) {
        mTradeOrderMgr.mKeysMode = keysMode;
        // Both wrappers are cached by delayedInit and must sit in a LinearLayout, since their
        // layout params are cast to LinearLayout.LayoutParams.
        LinearLayout.LayoutParams priceAndQtyWrapperLlp = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
        LinearLayout.LayoutParams availableQtyWrapperLlp = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();

        getContractNameWrapper().setBackground(tvTextViewBorder);
        rightDivider.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        rlBtnClose.setVisibility(View.GONE);
        rlTransactionDirection.setVisibility(View.GONE);
        rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
        rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
        priceAndQtyWrapperLlp.weight = 825;
        availableQtyWrapperLlp.weight = 255;
        rlPriceAndQuantityWrapper.setLayoutParams(priceAndQtyWrapperLlp);
        rlAvailableQuantityWrapper.setLayoutParams(availableQtyWrapperLlp);

        // updateOrderPriceBtn(false) re-enables the order buttons and recomputes position status,
        // so it follows the mode change. The search margin comes last because it reads the
        // transaction-type row's visibility set above.
        setTradeManagementMode(mTradeOrderMgr.m2Key3CheckModule);
        updateCloseTodayBtn();
        updateOrderPriceBtn(false);
        refreshSearchLayoutMarginTop();
    }
    /**
     * Checks the radio for the mode and stores the mode, falling back to 201 for any other value.
     * Unlike setTradeManagementMode, it leaves enabled states alone. In auto mode it changes
     * nothing.
     */
    public void setTransTypeChecked(int mgrMode) {
        if (mTradeOrderMgr.mbTradeModeAuto) {
            return;
        }
        if (mgrMode == 201) {
            rgTransType.check(R.id.rb_open_pos);
            mTradeOrderMgr.m2Key3CheckModule = 201;
        } else if (mgrMode == 202) {
            rgTransType.check(R.id.rb_close_pos);
            mTradeOrderMgr.m2Key3CheckModule = 202;
        } else if (mgrMode == 203) {
            rgTransType.check(R.id.rb_close_pos_today);
            mTradeOrderMgr.m2Key3CheckModule = 203;
        } else {
            // 默认选中开仓
            rgTransType.check(R.id.rb_open_pos);
            mTradeOrderMgr.m2Key3CheckModule = 201;
        }
    }
    public RadioGroup getRgTransType() {
        if (null == rgTransType) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }
        return rgTransType;
    }
    /**
     * Fills the form from the manager's current record. With refreshTradePrice false, the name,
     * default price, quantity and FOK flag are reset; with true, only the order-button prices are
     * refreshed. Quote fields then update whenever a record is present. keyongNum must be non-null
     * whenever a reset runs, because isEmpty is called on it.
     */
    public void updateHQView(boolean mIsViewReady
            , String keyongNum
            , boolean refreshTradePrice
            , PbTradeOrderCodePriceKeyBoard mPriceKeyboad
    ) {
        // Nothing is touched until the caller reports the views ready.
        if (mIsViewReady != true) {
            return;
        }

        PbWPTradeOrderManager orderManager = mTradeOrderMgr;
        PbStockRecord mOptionData = orderManager.mOptionData;
        PbTradeDataItem mTradeOptionData = orderManager.mTradeOptionData;
        if (mOptionData != null) {// 合约代码行

            // A threshold of 100 keeps the dropdown from opening when the name is set from code.
            // setContractNameOnTouchListener drops it to 1 once the user taps the field.
            if (!refreshTradePrice) {
                getContractName().setThreshold(100);
                getContractName().setText(mOptionData.ContractName);
            }
        } else {
            if (!refreshTradePrice) {
                getContractName().setThreshold(100);// 不显示下拉列表
                // Without a quote record, the name comes from mTradeOptionData's tradeName, or is
                // cleared when that is null too.
                if (null != mTradeOptionData) {
                    getContractName().setText(mTradeOptionData.tradeName);
                } else {
                    getContractName().setText("");
                }
            }
        }

        // 合约代码非空
        if (mOptionData != null) {
            if (!refreshTradePrice) {

                // setWPInitPriceAndVolume has already written a default quantity. The code below
                // overwrites it with keyongNum when one is given, otherwise with the
                // "DefaultOrderCount_WP" preference, which defaults to 1.
                setWPInitPriceAndVolume(mPriceKeyboad);

                // 可用数量
                if (!keyongNum.isEmpty()) {
                    getTradeAmount().setText(keyongNum);
                } else {
                    int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);
                    getTradeAmount().setText(String.valueOf(count));
                }
                // FOK 清空
                orderManager.mbFok = false;
                // Clearing mbFok also hides the FOK/FAK marker and unselects FOK on the keyboard,
                // so the flag does not carry over to the newly shown contract.
                showFOK(false, mPriceKeyboad);
            } else {
                updateOrderPriceBtn(refreshTradePrice);
            }
        } else {
            if (null != mTradeOptionData) {
                if (!refreshTradePrice) {
                    setWPInitPriceAndVolume(mPriceKeyboad);

                    // 可用数量
                    if (!keyongNum.isEmpty()) {
                        getTradeAmount().setText(keyongNum);
                    } else {
                        int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);
                        getTradeAmount().setText(String.valueOf(count));
                    }
                    // FOK 清空
                    orderManager.mbFok = false;
                    showFOK(false, mPriceKeyboad);
                } else {
                    updateOrderPriceBtn(refreshTradePrice);
                }
            } else {

                // With neither a record nor trade data, only the button prices and labels are
                // refreshed. With refreshTradePrice false, updateOrderPriceBtn still rescans
                // positions.
                updateOrderPriceBtn(refreshTradePrice);
            }
        }
        // 行情价格
        if (mOptionData != null) {
            // Decimal places follow the record, so later price stepping formats to the contract's
            // precision.
            orderManager.mPriceDotLen = mOptionData.PriceDecimal;
            String newPrice = PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_NOW);
            String newPriceFloating = PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_ZD_SIGN);

            // The text is replaced only when it differs, ignoring case, which avoids redundant
            // text updates on every quote tick.
            if (!getLatestPrice().getText().toString().equalsIgnoreCase(newPrice)) {
                getLatestPrice().setText(newPrice);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(mOptionData, PbHQDefine.FIELD_HQ_NOW));
            }
            if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(newPriceFloating)) {
                getLatestPriceFloating().setText(newPriceFloating);
                // The change text takes the colour computed for FIELD_HQ_NOW, so it always matches
                // the last price's colour.
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(mOptionData, PbHQDefine.FIELD_HQ_NOW));
            }
            // Bid and ask prices and volumes are written on every call, without the comparison
            // used above.
            getBuyPrice().setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE));
            getBuyQuantity().setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_BVOLUME1));
            getSellPrice().setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE));
            getSellQuantity().setText(PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_SVOLUME1));
        }
    }

    /**
     * Gives each radio its own StateListDrawable and shares one ColorStateList among them.
     * initViewColors calls this, so a theme change repaints the radios too.
     */
    private void initRaidoOnCheckColor() {
        ((RadioButton) findViewById(R.id.rb_open_pos)).setBackground(createStateListDrawable());
        ((RadioButton) findViewById(R.id.rb_close_pos)).setBackground(createStateListDrawable());
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setBackground(createStateListDrawable());
        ColorStateList colorStateList = createColorStateList();
        ((RadioButton) findViewById(R.id.rb_open_pos)).setTextColor(colorStateList);
        ((RadioButton) findViewById(R.id.rb_close_pos)).setTextColor(colorStateList);
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setTextColor(colorStateList);
    }

    private ColorStateList createColorStateList() {
        // The first row that matches wins. Example: a checked but disabled button fails rows one
        // and two, which need state_enabled, and takes c_4_18 from row three; a checked, enabled
        // button takes c_1_5.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, // checked
                new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, // unchecked
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[]{
                PbThemeManager.getInstance().getColorById("c_1_5"),
                PbThemeManager.getInstance().getColorById("c_1_7"),
                PbThemeManager.getInstance().getColorById("c_4_18")
        };
        return new ColorStateList(states, colors);
    }

    private StateListDrawable createStateListDrawable() {
        // Fill is c_6_3 when checked and c_6_4 otherwise; the enabled state does not affect it.
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable checkedColorDrawable = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_3"));
        ColorDrawable uncheckedColorDrawable = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_4"));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedColorDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedColorDrawable);
        return stateListDrawable;
    }

    /**
     * Maps '2' and '3' to their labels, with the same character as the id. Every other character,
     * including '1', gives the 投机 item with id "1".
     */
    private PbSelectionDialog.SelectionItem createTaobaoSelectionItem(char tbbz) {
        if (tbbz == '2') {
            return new PbSelectionDialog.SelectionItem("套利", String.valueOf('2'));
        }
        if (tbbz == '3') {
            return new PbSelectionDialog.SelectionItem("保值", String.valueOf('3'));
        }
        return new PbSelectionDialog.SelectionItem("投机", String.valueOf('1'));
    }

    private PbSelectionDialog.SelectionItem getDefaultTaobaoSelection() {
        return createTaobaoSelectionItem('1');
    }

    /**
     * Items are listed as '1', '3', then '2', and '2' is added only for markets where
     * PbDataTools.isSupportArbitrage is true.
     */
    private ArrayList<PbSelectionDialog.SelectionItem> getSelectionArray(int nMarket) {
        ArrayList<PbSelectionDialog.SelectionItem> list = new ArrayList<>();
        list.add(createTaobaoSelectionItem('1'));
        list.add(createTaobaoSelectionItem('3'));
        if (PbDataTools.isSupportArbitrage(nMarket)) {
            list.add(createTaobaoSelectionItem('2'));
        }
        return list;
    }

    /**
     * Returns when no record is loaded. The current choice is preselected from the first character
     * of mTbbz, so mTbbz must be a non-empty string here.
     */
    private void showSpecDialog() {
        if (mTradeOrderMgr.mOptionData == null) {
            return;
        }
        new PbSelectionDialog(mActivity).builder().setListData(getSelectionArray(mTradeOrderMgr.mOptionData.MarketID))
                .setSelection(createTaobaoSelectionItem(mTradeOrderMgr.mTbbz.charAt(0)))
                .setOnItemClickListener((item, position) -> setTaobaoSpec(item)).show();
    }

    /**
     * Example: picking 保值 stores "3" as mTbbz. Later dialogs preselect from it, and hideTaobaoView
     * resets it to "1". The quantity labels are refreshed afterwards.
     */
    private void setTaobaoSpec(PbSelectionDialog.SelectionItem item) {
        mTradeOrderMgr.mTbbz = item.id;
        PbLog.d("TaoBao", "on selection dialog tbbz change:" + mTradeOrderMgr.mTbbz);
        setTaobaoView(mTradeOrderMgr.mOptionData, mTradeOrderMgr.mTbbz);
        updateKMSLView(mTradeOrderMgr.mKMSL);
    }

    /**
     * Repaints all themed views, the separators and the drawer menu. It rebuilds the border
     * drawable and refreshes both the search list and the bottom tab adapter. mHLVAdapter must
     * exist, so delayedInit has to have built the bottom list first.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
        ((PbThemeView) findViewById(R.id.view_sep)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down)).onThemeChanged();
        getDrawerMenu().onThemeChanged();

        tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        if (mTradeOrderMgr.mKeysMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
        } else {
            getContractNameWrapper().setBackground(null);
        }
        // 刷新合约搜索自动联想列表
        ListAdapter adapter = getSearchResultList().getAdapter();
        // notifyDataSetChanged makes the suggestion list rebind its rows, so they pick up the new
        // theme without a new adapter.
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }


        // This second build runs in every keys mode, so the wrapper ends up with the border even
        // when the branch above cleared it.
        tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        LinearLayout contractNameWrapper = getContractNameWrapper();
        contractNameWrapper.setBackground(tvTextViewBorder);

        mHLVAdapter.notifyDataSetChanged();
    }

    /**
     * Like the other view getters, looks the view up on the first call and returns the cached
     * field on later calls.
     */
    public LinearLayout getContractNameWrapper() {
        if (null == llContractWrapper) {
            llContractWrapper = (LinearLayout) findViewById(R.id.ll_contract_name_wrapper);
        }
        return llContractWrapper;
    }

    public ListView getSearchResultList() {
        if (null == searchResultListView) {
            searchResultListView = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
        }
        return searchResultListView;
    }

    /**
     * Applies theme colour ids to the whole form. Each view is looked up by id on every call
     * instead of being cached, so every listed id must exist in the layout. When a view is
     * coloured twice, as the equity tag and value are, the later colour stays.
     */
    public void initViewColors() {
        findViewById(R.id.rl_newtrade_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        findViewById(R.id.rl_pb_trade_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        ((TextView) findViewById(R.id.tv_pb_trade_account_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));


        ((TextView) findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));

        ((TextView) findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        ((TextView) findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));

        findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        // Radio backgrounds and text colours are rebuilt from the current theme rather than
        // reused, so this call alone repaints them.
        initRaidoOnCheckColor();
        findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.transtype_div_2).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        ((TextView) findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        ((TextView) findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        ((TextView) findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        ((TextView) findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        ((EditText) findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        ((EditText) findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        ((EditText) findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        ((TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        ((TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        // The close button's colours here, c_6_3 with c_1_5 text, are the same ones
        // setCloseBtnEnableColors restores when the button is enabled.
        findViewById(R.id.rl_btn_buy).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_1"));
        ((TextView) findViewById(R.id.tv_btn_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        findViewById(R.id.rl_btn_sell).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_2"));
        ((TextView) findViewById(R.id.tv_btn_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        findViewById(R.id.rl_btn_close).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        ((TextView) findViewById(R.id.tv_btn_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        // A clickable container consumes touches, so taps on the search overlay do not reach the
        // views beneath it.
        getContractNameContainerActual().setClickable(true);
        findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        // The divider drawable is chosen by whether the current theme is the black one.
        getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity()
                , PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_shape_qh_contract_name_search_list_divider_black
                        : R.drawable.pb_shape_qh_contract_name_search_list_divider));
        findViewById(R.id.ll_contract_name_wrapper).setBackground(
                PbThemeManager.getInstance().createBackgroundRectShape(4, "c_7_1", "c_3_3"));
        findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        // These override the c_1_17 set earlier in this method, so the equity tag and value end up
        // in c_1_2.
        getEquityTag().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        getEquity().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        findViewById(R.id.fl_fragment_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
    }

    public TextView getEquity() {
        if (null == tvEquity) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        return tvEquity;
    }

    public TextView getEquityTag() {
        if (null == tvEquityTag) {
            tvEquityTag = (TextView) findViewById(R.id.tv_equity_tag);
        }
        return tvEquityTag;
    }

    private TextView getTvAvailableFund() {
        if (null == tvAvailableFund) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        return tvAvailableFund;
    }

    public TextView getRiskRate() {
        if (null == tvRiskRate) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        }
        return tvRiskRate;
    }

    public TextView getTvAvailableFundTag() {
        if (null == tvAvailableFundTag) {
            tvAvailableFundTag = (TextView) findViewById(R.id.tv_avaliable_tag);
        }
        return tvAvailableFundTag;
    }

    public TextView getRiskRateTag() {
        if (null == tvRiskRateTag) {
            tvRiskRateTag = (TextView) findViewById(R.id.tv_risk_rate_tag);
        }
        return tvRiskRateTag;
    }

    //显示条件单执行Alert 的View
    public View getConditionAlertView() {
        if (mConditionAlertViewPar == null) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
        }
        return mConditionAlertViewPar;
    }
    //设置条件单执行Alert View的主题颜色
    public void setConditionAlertTheme() {
        // Uses mConditionAlertViewPar and mConditionAlertText without a lookup.
        // setConditionAlertViewParVisible resolves both before calling it.
        mConditionAlertViewPar.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
        mConditionAlertText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));
    }
    //显示条件单指示View
    //status 为 View.VISIBLE 且 tjdNum+zszyNum>0 时显示，否则隐藏
    //tjdNum 条件单个数
    //zszyNum 止损止盈单个数
    public void setConditionAlertViewParVisible(int status, int tjdNum, int zszyNum) {
        // If any of the three views is missing, all three are looked up again together.
        if (mConditionAlertViewPar == null || mConditionAlertText == null || mConditionAlertClose == null) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
            mConditionAlertText = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
            mConditionAlertClose = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }

        // Example: tjdNum 2 and zszyNum 0 show "有2个条件单正在进行中". With a negative count, such as 3 and
        // -1, the sum is positive but no text branch matches, so the bar shows with an empty
        // message.
        if (status == View.VISIBLE && tjdNum + zszyNum > 0) {
            mConditionAlertViewPar.setVisibility(View.VISIBLE);

            // The close button only hides the bar. The next call with a positive total shows it
            // again and sets a fresh listener.
            mConditionAlertClose.setOnClickListener(view -> mConditionAlertViewPar.setVisibility(View.GONE));

            setConditionAlertTheme();
            String content = "";
            if (tjdNum > 0 && zszyNum > 0) {
                content = String.format("有%d个条件单、%d个止损止盈正在进行中", tjdNum, zszyNum);
            } else if (tjdNum > 0 && zszyNum == 0) {
                content = String.format("有%d个条件单正在进行中", tjdNum);
            } else if (zszyNum > 0 && tjdNum == 0) {
                content = String.format("有%d个止损止盈正在进行中", zszyNum);
            }
            mConditionAlertText.setText(content);
        } else {
            mConditionAlertViewPar.setVisibility(View.GONE);
        }

    }
    /**
     * Adds rather than replaces, so calling it twice runs both watchers. They also fire when code
     * sets the name text, as updateHQView and onClick do.
     */
    public void addOnOptionChooseTextChangeListener(TextWatcher optionTextWatcher) {
        getContractName().addTextChangedListener(optionTextWatcher);
    }

    /**
     * On finger up, reopens the suggestion list if the name is not empty and the view's completion
     * flag is set. It then lowers the threshold to 1, keeps the system IME away and shows the
     * custom keyboard bound to the name field. Returning false lets the view still handle the
     * touch itself.
     */
    public void setContractNameOnTouchListener(PbNewQHStockZMKeyBoard keyBoard, Activity mActivity) {
        tvContractName.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (tvContractName.getText().length() != 0 && tvContractName.getCompleteBooleanFlag()) {
                    tvContractName.showDropDown();
                }
                tvContractName.setThreshold(1);
                // Input type 0 is InputType.TYPE_NULL, which keeps the system soft keyboard from
                // opening for this field.
                tvContractName.setInputType(0);
                PbTradeDetailUtils.hideSoftInputMethod(tvContractName, mActivity);
                keyBoard.ResetKeyboard(tvContractName);
                mTradeOrderMgr.mSelfSearch = false;
                keyBoard.setOutsideTouchable(true);
                keyBoard.setFocusable(false);
                // 底部居中弹出键盘
                keyBoard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), 81, 0, 0);
            }
            return false;
        });
    }

    /**
     * Subtracts from the screen height the title bar, the account status row, a 41 dp block, a 10
     * dp margin and the status bar, and also the keyboard height when the keyboard is shown.
     * Example: 1920 px screen, title bar 144, status row 120, 41 dp at density 3 = 123, 10 dp = 30
     * and status bar 72 give 1431; with a 600 px keyboard, 831. The screen height comes from the
     * holder's activity, not from the context passed in.
     */
    public int getPopupHeight(Activity context, boolean isKeyBordShow, int keyBoardHeight) {

        int height = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);//标题栏
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
        int accountCompleteHeight = PbViewTools.dip2px(context, 41f);
        int margin = PbViewTools.dip2px(context, 10f);
        int result = height - titleBarHeight - statusHeight - accountCompleteHeight - margin - getStatusBarHeight(context);
        if (isKeyBordShow) {
            result = result - keyBoardHeight;
        }
        PbLog.d("getPopupHeight,result=" + result
                + ",height=" + height
                + ",titleBarHeight=" + titleBarHeight
                + ",statusHeight=" + statusHeight
                + ",keyBordHeight=" + keyBoardHeight
                + ",pbAccountCompleteHeight=" + accountCompleteHeight
                + ",margin=" + margin
                + ",statusHeight=" + getStatusBarHeight(context));
        return result;
    }
    /**
     * Reads the platform's status_bar_height dimension by name. When no such resource is found,
     * the result is 0.
     */
    public int getStatusBarHeight(Activity context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        PbLog.d("getStatusBarHeight:" + result);

        return result;
    }

    /**
     * Resources come from the holder's activity.
     */
    public Resources getResources() {
        return mActivity.getResources();
    }

    private TextView getPriceOnTheBuyBtn() {

        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        return tvBuyPriceOnTheBtn;
    }
    private TextView getPriceOnTheClosingBtn() {
        if (null == tvClosePriceOnTheBtn) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        return tvClosePriceOnTheBtn;
    }

    private TextView getPriceOnTheSellBtn() {

        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        return tvSellPriceOnTheBtn;
    }
    /**
     * Enabled and clickable both follow the flag for buy, sell and close. On a full refresh,
     * updateOrderPriceBtn later re-derives the close button from the position status.
     */
    public void setOrderBtnEnable(boolean bEnable) {
        getBuyBtn().setEnabled(bEnable);
        getBuyBtn().setClickable(bEnable);
        getSellBtn().setEnabled(bEnable);
        getSellBtn().setClickable(bEnable);
        getCloseBtn().setEnabled(bEnable);
        getCloseBtn().setClickable(bEnable);
    }
    public RelativeLayout getBuyBtn() {
        if (null == rlBtnBuy) {
            rlBtnBuy = (RelativeLayout) findViewById(R.id.rl_btn_buy);
        }
        return rlBtnBuy;
    }
    public RelativeLayout getSellBtn() {
        if (null == rlBtnSell) {
            rlBtnSell = (RelativeLayout) findViewById(R.id.rl_btn_sell);
        }
        return rlBtnSell;
    }
    public RelativeLayout getCloseBtn() {
        if (null == rlBtnClose) {
            rlBtnClose = (RelativeLayout) findViewById(R.id.rl_btn_close);
        }
        return rlBtnClose;
    }
    public void setPriceAddAndMinusBtnEnable(boolean isEnable) {
        getReducePriceBtn().setEnabled(isEnable);
        getAddPriceBtn().setEnabled(isEnable);
    }
    public void setAmountAddAndMinusBtnEnable(boolean isEnable) {
        getReduceAmountBtn().setEnabled(isEnable);
        getAddAmountBtn().setEnabled(isEnable);
    }
    public ImageView getReducePriceBtn() {
        if (null == ivReducePrice) {
            ivReducePrice = (ImageView) findViewById(R.id.iv_reduce_price);
        }
        return ivReducePrice;
    }
    public ImageView getAddPriceBtn() {
        if (null == ivAddPrice) {
            ivAddPrice = (ImageView) findViewById(R.id.iv_add_price);
        }
        return ivAddPrice;
    }
    public ImageView getReduceAmountBtn() {
        if (null == ivReduceAmount) {
            ivReduceAmount = (ImageView) findViewById(R.id.iv_reduce_quantity);
        }
        return ivReduceAmount;
    }
    public ImageView getAddAmountBtn() {
        if (null == ivAddAmount) {
            ivAddAmount = (ImageView) findViewById(R.id.iv_add_quantity);
        }
        return ivAddAmount;
    }
    /**
     * onClick compares the clicked view with this getter's result. That works because the same
     * cached instance is returned every time.
     */
    public ImageView getClearTextBtn() {
        if (null == ivClearContract) {
            ivClearContract = (ImageView) findViewById(R.id.iv_newtrade_clear_contract_name);
        }
        return ivClearContract;
    }

    public ViewGroup getAccountNameContainer() {
        if (null == llAccountContainer) {
            llAccountContainer = (LinearLayout) findViewById(R.id.ll_account_name_container);
        }
        return llAccountContainer;
    }
    private TextView getAccountName() {
        if (null == tvAccountName) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        return tvAccountName;
    }

    /**
     * FAK and FOK share this one marker view, switching only its image.
     */
    public ImageView getFakFokWrapper() {
        if (null == ivFokFak) {
            ivFokFak = (ImageView) findViewById(R.id.iv_fok_fak_container);
        }
        return ivFokFak;
    }

    public TextView getLatestPrice() {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        return tvNewPrice;
    }

    public TextView getBuyPrice() {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        return tvBuyPrice;
    }

    public TextView getBuyQuantity() {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        return tvBuyQuantity;
    }

    public TextView getSellPrice() {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        return tvSellPrice;
    }

    public TextView getSellQuantity() {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        return tvSellQuantity;
    }

    /**
     * Sets the search container's top margin to the top of the price and quantity block minus the
     * contract divider height, and also minus the bottom divider and transaction-type row heights
     * when that row is visible. Example: top 400, divider 2 give 398; with the row visible, a 1 px
     * divider and a 120 px row give 277. Positions and measured heights come from the last layout
     * pass and are 0 before the first one.
     */
    public void refreshSearchLayoutMarginTop() {
        ViewGroup.MarginLayoutParams lap = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
        View rlTransactionDirection = findViewById(R.id.rl_transaction_type);
        searchLayoutTopMargin = findViewById(R.id.ll_set_price_and_quantity).getTop();
        searchLayoutTopMargin -= findViewById(R.id.divider_contract_info).getMeasuredHeight();
        if (rlTransactionDirection.getVisibility() == View.VISIBLE) {
            searchLayoutTopMargin -= bottomDivider.getMeasuredHeight();
            searchLayoutTopMargin -= (float) rlTransactionDirection.getMeasuredHeight();
        }
        PbLog.d("search layout margin top：" + searchLayoutTopMargin);
        lap.topMargin = (int) searchLayoutTopMargin;
        getContractNameContainerActual().setLayoutParams(lap);
    }

    public RelativeLayout getContractNameContainerActual() {
        if (null == llContractContainerActual) {
            llContractContainerActual = (RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain);
        }
        return llContractContainerActual;
    }

    public TextView getLatestPriceFloating() {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        return tvNewPriceFloating;
    }

    public void setNewPriceFloating(String newPriceFloating) {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        tvNewPriceFloating.setText(newPriceFloating);
    }

    public void setNewPrice(String newPrice) {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        tvNewPrice.setText(newPrice);
    }

    public void setBuyPrice(String buyPrice) {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        tvBuyPrice.setText(buyPrice);
    }

    public void setBuyQuantity(String buyQty) {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        tvBuyQuantity.setText(buyQty);
    }

    public void setSellPrice(String sellPrice) {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        tvSellPrice.setText(sellPrice);
    }

    public void setSellQuantity(String sellQuantity) {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        tvSellQuantity.setText(sellQuantity);
    }

    public EditText getTradePrice() {
        if (null == etTradePrice) {
            etTradePrice = (EditText) findViewById(R.id.edit_price);
        }
        return etTradePrice;
    }

    /**
     * True once the price field holds any character, even text that is not a number.
     */
    public boolean hasTradePrice() {
        return getTradePrice().getText().length() > 0;
    }

    public EditText getTradeAmount() {
        if (null == etTradeAmount) {
            etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
        }
        return etTradeAmount;
    }

    /**
     * Uses rlBtnClose, tvClosePriceOnTheBtn and tvTradeMethodCloseBtn without a lookup;
     * updateOrderPriceBtn fills them before calling this. A disabled button gets a c_4_18
     * background and c_1_9 text.
     */
    public void setCloseBtnEnableColors() {
        if (rlBtnClose.isEnabled()) {
            rlBtnClose.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_18"));
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }
    /**
     * 刷新底部水平列表
     */
    public void refreshBottomList() {
        // Reloads the tab titles from settings and reselects the tab stored in mCurrentChecked,
        // which also notifies the bottom listener.
        initRadioButtonViewList();
        setBottomViewChecked(mCurrentChecked);
    }
    /**
     * The first call creates the adapter; later calls only swap its titles. On every call the
     * adapter is set again and the item-click and scroll listeners are replaced.
     */
    private void initRadioButtonViewList() {
        if (mHLVAdapter == null) {
            mHLVAdapter = new PbTradeBottomAdapter(mActivity, getBottomTextList(), 5);
        } else {
            mHLVAdapter.setTitles(getBottomTextList());
        }

        rgBottomViewRadiosList.setAdapter(mHLVAdapter);
        rgBottomViewRadiosList.setOnItemClickListener((parent, view1, position, id) -> onMarketClick(position));
        rgBottomViewRadiosList.setOnScrollStateChangedListener(state -> {
            switch (state) {
                case SCROLL_STATE_IDLE:
                    // Arrows are updated only when the list reports a first visible position; -1
                    // skips the update.
                    if (rgBottomViewRadiosList.getFirstVisiblePosition() != -1) {
                        PbLeftRightIndicator.setArrowVisibility(rgBottomViewRadiosList, pb_market_left_arrow, pb_market_right_arrow);
                    }
                    break;
                default:
                    break;
            }
        });
    }
    /**
     * Translates the tapped position into the adapter's view id, highlights that position, and
     * passes the id, not the position, to the listener.
     */
    private void onMarketClick(int position) {
        mHLVAdapter.setSeclection(position);
        int id = mHLVAdapter.getViewId(position);
        mCurrentChecked = id;
        if (onBottomViewChangedListener != null) {
            onBottomViewChangedListener.onRadioChecked(id);
        }
    }
    public void setCurrentUser(String currentUserName) {
        getAccountName().setText(currentUserName);
    }
    public void setContractName(String name) {
        if (null == tvAccountName) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        tvContractName.setText(name);
    }

    public void setEquity(String equity) {
        if (tvEquity == null) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        tvEquity.setText(equity);
    }

    public void setAvailableFund(String availableFund) {
        if (tvAvailableFund == null) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        tvAvailableFund.setText(availableFund);
    }

    public void setRiskRate(String riskRate) {
        if (tvRiskRate == null) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);

        }
        tvRiskRate.setText(riskRate);
    }

    /**
     * Hidden arrows use GONE here. delayedInit starts the left arrow as INVISIBLE, which keeps its
     * space.
     */
    public void showArrow(boolean showLeft, boolean showRight) {
        pb_market_left_arrow.setVisibility(showLeft ? View.VISIBLE : View.GONE);
        pb_market_right_arrow.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a view id and maps it to a list position. It scrolls only if the id was found; an
     * unknown id yields a negative position that still goes to setSelection and the adapter. The
     * listener is told the id either way.
     */
    public void setBottomViewChecked(int switchIndex) {
        int viewIdPos = mHLVAdapter.getViewIdPositon(switchIndex);
        rgBottomViewRadiosList.setSelection(viewIdPos);
        if (viewIdPos >= 0) {
            rgBottomViewRadiosList.scrollToIndex(viewIdPos);
        }
        mHLVAdapter.setSeclection(viewIdPos);
        mCurrentChecked = switchIndex;
        if (onBottomViewChangedListener != null) {
            onBottomViewChangedListener.onRadioChecked(switchIndex);
        }
    }

    /**
     * The log reads the first tag, so PbTradeBottomTagUtils.getTradeBottoms must return a
     * non-empty list here.
     */
    public ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTextList() {
        ArrayList<PbTradeBottomTagUtils.BottomTag> tbArray = PbTradeBottomTagUtils.getTradeBottoms();

        PbLog.d("PbQuickTrade", " trade order view holder get bottom list:" + tbArray.get(0).name);
        return tbArray;
    }
    public void setOnBottomViewChangedListener(OnBottomViewChangedListener l) {
        this.onBottomViewChangedListener = l;
    }

    /**
     * Keeps only the given view in the container. A view still attached to another parent makes
     * addView throw IllegalStateException.
     */
    public void switchBottomView(View view) {
        if (getFragContainer().getChildCount() > 0) {
            getFragContainer().removeAllViews();
        }
        getFragContainer().addView(view);
    }

    public View getTransTypeDivider2() {
        if (null == transTypeDiv2) {
            transTypeDiv2 = findViewById(R.id.transtype_div_2);
        }
        return transTypeDiv2;
    }
    public View getTransTypeDivider1() {
        if (null == transTypeDiv1) {
            transTypeDiv1 = findViewById(R.id.transtype_div_1);
        }
        return transTypeDiv1;
    }
    public FrameLayout getFragContainer() {
        if (flContainer == null) {
            flContainer = (FrameLayout) findViewById(R.id.fl_fragment_container);
        }
        return flContainer;
    }
    /**
     * Returns the container's resource id, not the view; getFragContainer returns the view.
     */
    public int getFragmentContainer() {
        return R.id.fl_fragment_container;
    }
    public PbTabLayout getTabLayout() {
        if (tabLayout == null) {
            tabLayout = (PbTabLayout) findViewById(R.id.pb_bottom_tag_tab_layout);
        }
        return tabLayout;
    }
    public PbViewPager getViewPager() {
        if (viewPager == null) {
            viewPager = (PbViewPager) findViewById(R.id.pb_bottom_view_pager);
        }
        return viewPager;
    }
    public DrawerLayout getDrawer() {
        if (mDrawerLayout == null) {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        return mDrawerLayout;
    }
    public Pb_trade_drawer_menu getDrawerMenu() {
        if (tradeDrawerMenu == null) {
            tradeDrawerMenu = (Pb_trade_drawer_menu) findViewById(R.id.pb_newtrade_menu_view);
        }
        return tradeDrawerMenu;
    }

    /**
     * Each transaction-type radio stores its mode as 201, 202 or 203 and redraws the quantities.
     * Open hides the first divider and shows the second, close hides both, and close-today shows
     * the first and hides the second. A cleared group reports -1, which matches no branch and only
     * resets the assets flag to true.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        setCountKeyboardAssetsModeEnable(true);
        if (radioGroup == this.rgTransType) {
            if (i == R.id.rb_open_pos) {
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.VISIBLE);
                mTradeOrderMgr.m2Key3CheckModule = 201;
                updateKMSLView(mTradeOrderMgr.mKMSL);
            } else if (i == R.id.rb_close_pos) {

                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.GONE);
                mTradeOrderMgr.m2Key3CheckModule = 202;

                updateKMSLView(mTradeOrderMgr.mKMSL);
                setCountKeyboardAssetsModeEnable(false);
            } else if (i == R.id.rb_close_pos_today) {
                getTransTypeDivider1().setVisibility(View.VISIBLE);
                getTransTypeDivider2().setVisibility(View.GONE);
                mTradeOrderMgr.m2Key3CheckModule = 203;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setCountKeyboardAssetsModeEnable(false);
            }
        }
    }
    /**
     * 设置底部列表第二项的红点显示
     *
     * @param bShow 是否显示。显示为true，不显示为false
     */
    public void showCDRedSpot(boolean bShow) {
        if (mHLVAdapter != null) {
            mHLVAdapter.showRedSpot(1, bShow);
        }
    }
    /**
     * FAK and FOK share one marker image, so the latest call decides which icon shows. Passing
     * false hides the marker whatever the other flag is. The keyboard, when given, mirrors the
     * flag.
     */
    public void showFAK(boolean flag, PbTradeOrderCodePriceKeyBoard mPriceKeyboad) {
        if (flag) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (mPriceKeyboad != null) {
            mPriceKeyboad.setFakSelected(flag);
        }
    }
    /**
     * Same marker as showFAK, with the FOK icon and the keyboard's FOK selection.
     */
    public void showFOK(boolean flag, PbTradeOrderCodePriceKeyBoard mPriceKeyboad) {
        if (flag) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (mPriceKeyboad != null) {
            mPriceKeyboad.setFokSelected(flag);
        }
    }
    /**
     * The sense is reversed here: true hides the marker, and false shows it with whichever icon
     * was set last.
     */
    public void showFOKFAK(boolean flag) {
        if (flag) {
            getFakFokWrapper().setVisibility(View.GONE);
        } else {
            getFakFokWrapper().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the clear-contract button is handled. Clearing the text fires the name field's watchers
     * and the record is dropped. Outside auto mode the type returns to 201. Every order and
     * stepper button is disabled, and the spec tag is hidden with mTbbz reset to "1".
     */
    @Override
    public void onClick(View v) {
        if (v == getClearTextBtn()) {
            getContractName().setText("");
            mTradeOrderMgr.mOptionData = null;

            setTransTypeChecked(201);
            setOrderBtnEnable(false);
            setPriceAddAndMinusBtnEnable(false);
            setAmountAddAndMinusBtnEnable(false);
            hideTaobaoView();
        }
    }

    /**
     * Points the three slot arrays at the equity, available fund and risk rate views, then appends
     * the funds configuration to the manager's m_ZJDataList. It prefers the current trade data's
     * cached list; otherwise it first parses getWaiPanMoneyWt into that list. The append does not
     * check for duplicates, so a second call repeats every record.
     */
    public void initWaiPanZJConfigData() {
        getEquityTag().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        getEquity().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        mZJConfigTexts = new TextView[3];

        mZJConfigTexts[0] = getEquityTag();
        mZJConfigTexts[1] = getTvAvailableFundTag();
        mZJConfigTexts[2] = getRiskRateTag();

        mZJConfigAmounts = new TextView[3];

        mZJConfigAmounts[0] = getEquity();
        mZJConfigAmounts[1] = getTvAvailableFund();
        mZJConfigAmounts[2] = getRiskRate();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data, the slot arrays are set but m_ZJDataList stays as it was.
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
        } else {
            JSONObject jZJConfig = PbTradeConfigJson.getInstance().getWaiPanMoneyWt();
            if (jZJConfig != null) {
                String tmpString = "";
                // "icount" gives how many keys named item1, item2 and so on are read.
                int dwCount = PbSTD.StringToInt(jZJConfig.getAsString("icount"));

                for (int ii = 0; ii < dwCount; ii++) {
                    String title;
                    String step;
                    String fieldId;

                    // Keys are 1-based, so loop index 0 reads "item1".
                    tmpString = String.format("item%d", ii + 1);
                    tmpString = jZJConfig.getAsString(tmpString);
                    // A missing or empty item is skipped, so icount 3 with no "item2" yields two
                    // records.
                    if (TextUtils.isEmpty(tmpString)) {
                        continue;
                    }
                    // Each item is a comma-separated string read through PbSTD.GetValue at
                    // positions 1, 2 and 3: the title, the first step value and the second step
                    // value. Without a title the item is dropped. Without the later parts, the
                    // record keeps the title and its default step values.
                    title = PbSTD.GetValue(tmpString, 1, ',');
                    if (title.isEmpty()) {
                        continue;
                    }
                    PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                    zjRecord.mTitle = title;
                    step = PbSTD.GetValue(tmpString, 2, ',');
                    if (step.isEmpty()) {
                        tradeData.m_ZJDataList.add(zjRecord);
                        continue;
                    }
                    zjRecord.mStepVaules[0] = PbSTD.StringToInt(step);
                    fieldId = PbSTD.GetValue(tmpString, 3, ',');
                    if (fieldId.isEmpty()) {
                        tradeData.m_ZJDataList.add(zjRecord);
                        continue;
                    }
                    zjRecord.mStepVaules[1] = PbSTD.StringToInt(fieldId);
                    tradeData.m_ZJDataList.add(zjRecord);
                }
            }

            // The parsed records also stay cached in the trade data, so the next call takes the
            // first branch instead of parsing again.
            mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
        }

    }
    /**
     * Slot 0 reads the local base-funds JSON; slots 1 and 2 read the money record found below and
     * show it with two decimals, for example "1234.5" becomes "1234.50". Slots past the end of
     * m_ZJDataList are left as they are. If the stored JSON is missing or cannot be parsed, all
     * three amounts show "--".
     */
    public void updateWPZJView() {
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        String jbzjData = PbLocalDataAccess.getInstance().getJBZJData(cid);
        HashMap mMoneyMap = mTradeOrderMgr.mMoney;
        // Without money data nothing changes, not even the "--" fallback below.
        if (mMoneyMap == null) {
            return;
        }
        // 查找币种为 B 的资金记录
        ArrayList moneyArray = (JSONArray) mMoneyMap.get("data");
        JSONObject bMoneyItem = null;
        if (moneyArray != null) {
            ArrayList<JSONObject> zjdata = moneyArray;
            int countMoney = zjdata.size();
            for (int i = 0; i < countMoney; i++) {
                JSONObject tmpMoneyItem = zjdata.get(i);
                String currency = tmpMoneyItem.getAsString(PbSTEPDefine.STEP_HBDM);
                // Only a record whose "7106" value is "2" and whose STEP_HBDM value is "B"
                // qualifies. The first one found is used and the rest are ignored.
                if ("2".equals(tmpMoneyItem.getAsString("7106")) && "B".equals(currency)) {
                    bMoneyItem = tmpMoneyItem;
                    break;
                }
            }
        }
        JSONObject jCompleteData = null;
        // A parsed value that is not a JSON object fails the cast and lands in the catch as well,
        // leaving jCompleteData null.
        try {
            if (!TextUtils.isEmpty(jbzjData)) {
                jCompleteData = (JSONObject) JSONValue.parse(jbzjData);
            }
        } catch (Exception ex) {

        }
        if (jCompleteData != null) {
            // Stops at the shorter of the three slots and the configured records, e.g. two records
            // fill slots 0 and 1 only.
            for (int i = 0; i < mZJConfigTexts.length && i < mTradeOrderMgr.m_ZJDataList.size(); i++) {
                PbTradeZJRecord item = mTradeOrderMgr.m_ZJDataList.get(i);
                mZJConfigTexts[i].setText(item.mTitle + ":");
                int fieldId = item.mStepVaules[0];
                String value = null;
                if (i == 0) {
                    value = jCompleteData.getAsString(PbSTD.IntToString(fieldId));
                } else {
                    if (bMoneyItem != null) {
                        value = bMoneyItem.getAsString(PbSTD.IntToString(fieldId));
                    } else {
                        value = null;
                    }
                }

                if (!TextUtils.isEmpty(value) && mZJConfigAmounts[i] != null) {
                    if (i == 0) {
                        mZJConfigAmounts[i].setText(value);
                    } else {
                        double dValue = PbSTD.StringToDouble(value);
                        value = String.format("%.2f", dValue);
                        mZJConfigAmounts[i].setText(value);
                    }
                } else if (mZJConfigAmounts[i] != null) {
                    mZJConfigAmounts[i].setText("--");
                } else {
                    // A missing value view ends the loop, so later slots keep their old text.
                    break;
                }
            }
        } else {
            getEquity().setText("--");
            getTvAvailableFund().setText("--");
            getRiskRate().setText("--");
        }
    }
    /**
     * Uses only the first money record. The last slot shows the raw value, field 1107 is shown as
     * returned, and values containing "%" are kept as-is. Other values are rounded by
     * roundDecimal. Slots past the end of m_ZJDataList are left as they are.
     */
    public void updateZJView() {
        if (mTradeOrderMgr.mMoney == null) {
            return;
        }
        int dwCount = 0;
        String stringValue;
        int stepValue;
        JSONObject bMoneyItem = null;
        ArrayList moneyArray = (JSONArray) mTradeOrderMgr.mMoney.get("data");
        if (moneyArray != null) {
            ArrayList<JSONObject> zjdata = moneyArray;
            dwCount = zjdata.size();
            // An empty data array leaves bMoneyItem null, so nothing is written at all; only a
            // missing array shows "--".
            if (dwCount > 0) {
                bMoneyItem = zjdata.get(0);
            }
            if (bMoneyItem != null) {
                for (int i = 0; i < mZJConfigTexts.length && i < mTradeOrderMgr.m_ZJDataList.size(); i++) {
                    PbTradeZJRecord item = mTradeOrderMgr.m_ZJDataList.get(i);
                    mZJConfigTexts[i].setText(item.mTitle + ":");
                    stepValue = item.mStepVaules[0];

                    // Both step values of the record go to
                    // PbTradeData.GetFieldValueStringWithBackup together with the first money
                    // record.
                    stringValue = PbTradeData.GetFieldValueStringWithBackup(item.mStepVaules[0], item.mStepVaules[1], bMoneyItem);
                    if (!TextUtils.isEmpty(stringValue) && mZJConfigAmounts[i] != null) {
                        // Index 2, the risk rate slot, is the last one and gets the raw text.
                        if (i == mZJConfigAmounts.length - 1) {
                            mZJConfigAmounts[i].setText(stringValue);
                        } else {
                            // 字段 1107 直接显示接口返回值
                            if (stepValue == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_RISK)) {
                                mZJConfigAmounts[i].setText(stringValue);
                            } else {
                                if (stringValue.contains("%")) {
                                    mZJConfigAmounts[i].setText(stringValue);
                                } else {
                                    mZJConfigAmounts[i].setText(PbTradeDetailUtils.roundDecimal(stringValue));
                                }
                            }
                        }
                    } else if (mZJConfigAmounts[i] != null) {
                        mZJConfigAmounts[i].setText("--");
                    } else {
                        break;
                    }
                }
            }
        } else {
            getEquity().setText("--");
            getTvAvailableFund().setText("--");
            getRiskRate().setText("--");
        }
    }
    /**
     * Limits the dropdown to five rows, each the height of a search result item.
     */
    public void setupContractNameHeight() {
        int contentHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        getContractName().setMaxShowCount(5);
        getContractName().setItemHeight(contentHeight);
    }
    /**
     * The dropdown anchor, zero offset and fixed width are set only when this getter is the first
     * to resolve the field. If delayedInit resolves tvContractName first, that setup is skipped.
     */
    public PbAutoCompleteTextView getContractName() {
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);

            // 锚点
            tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
            tvContractName.setPopOffsetTo0();
            int dropDownWidth = (int)getResources().getDimension(R.dimen.pb_trade_search_result_total_width);
            tvContractName.setDropDownWidth(dropDownWidth);
        }
        return tvContractName;
    }
    /**
     * tv_spec_flag is assigned in delayedInit, which must have run. mTbbz goes back to "1", the
     * same value the selection dialog treats as its default.
     */
    public void hideTaobaoView() {
        tv_spec_flag.setVisibility(View.GONE);
        // 需要采用字符表示
        String tmpString = String.valueOf('1');
        mTradeOrderMgr.mTbbz = tmpString;
    }
    /**
     * Counterpart of setWPInitPriceAndVolume that reads the _QH preference keys. It indexes
     * sKjbjTypesSH with the stored mode, so the mode must be a valid index there. The default
     * count comes from PbTradeOrderDefaultCountUtil.
     */
    public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard mPriceKeyboad) {
        getTradePrice().setText("");
        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], getTradePrice(), mPriceKeyboad, this);
        // updateOrderPriceBtn(false) runs before the quantity is set, re-enabling the buttons and
        // rescanning positions.
        updateOrderPriceBtn(false);

        PbStockRecord record = mTradeOrderMgr.mOptionData;
        if (record == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            boolean isStockQH = PbDataTools.isStockQH(record.MarketID, record.GroupFlag);
            int count = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(record.ExchContractID, !isStockQH);
            getTradeAmount().setText(String.valueOf(count));
        }
    }
    /**
     * Empties the price, loads the WP price mode and flag from preferences, and lets the manager
     * fill the price field for the preset taken from sKjbjTypesWP, which needs the stored mode to
     * be a valid index. It then refreshes the order buttons.
     */
    public void setWPInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard mPriceKeyboad) {
        getTradePrice().setText("");
        //外盘特有的
        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", 0);
        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesWP[mTradeOrderMgr.mSellWTPriceMode], getTradePrice(), mPriceKeyboad, this);
        updateOrderPriceBtn(false);

        // 可用数量：合约为空时设置为空，否则设置为默认手数
        PbWPTradeOrderManager orderMgr = mTradeOrderMgr;
        PbStockRecord record = orderMgr.mOptionData;
        // The quantity stays empty only when both the quote record and the trade data item are
        // missing. With a record and no saved setting, the field shows "1".
        if (record == null && orderMgr.mTradeOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            int count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);
            getTradeAmount().setText(String.valueOf(count));
        }
    }

    public void destroyDrawerGuidePop() {

    }
    public void showDrawerGuidePop() {

    }
    /**
     * Clearing the group fires onCheckedChanged with -1; each radio's drawable state is then
     * refreshed so the unchecked look is drawn.
     */
    private void clearCheck(RadioGroup rg) {
        if (rg == null) {
            return;
        }
        rg.clearCheck();
        refreshRadiosDrawableState(rg);
    }
    private void refreshRadiosDrawableState(RadioGroup rg) {
        if (rg == null) {
            return;
        }
        if (rg.getChildCount() < 0) {
            return;
        }
        for (int i = 0; i < rg.getChildCount(); i++) {
            View child = rg.getChildAt(i);
            if (child instanceof RadioButton) {
                child.refreshDrawableState();
            }
        }
    }
    /**
     * Only two-key mode, mKeysMode 0, honours the value; any other mode forces the flag true.
     * Example: mKeysMode 1 with close chosen still leaves it true.
     */
    private void setCountKeyboardAssetsModeEnable(boolean value) {
        boolean isTwoKeyMode = isTwoKeyMode();
        if (isTwoKeyMode) {
            bCountKeyboardAssetsEnable = value;
        } else {
            bCountKeyboardAssetsEnable = true;
        }
    }
    public boolean getCountKeyboardAssetsModeEnable() {
        return bCountKeyboardAssetsEnable;
    }
    private boolean isTwoKeyMode() {
        return mTradeOrderMgr.mKeysMode == 0;
    }
    public View getIvBack() {
        if (ivBack == null) {
            ivBack = (ImageView) findViewById(R.id.iv_back);
        }
        return ivBack;
    }
    public View getIvMenu() {
        if (ivMenu == null) {
            ivMenu = (ImageView) findViewById(R.id.iv_menu);
        }
        return ivMenu;
    }
    public View getIvRefresh() {
        if (ivRefresh == null) {
            ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        }
        return ivRefresh;
    }
    /**
     * Hidden when there is no record or the ISQHTaoBaoConfirm preference is off. Otherwise it
     * shows the label for '2' or '3', and 投机 for any other character, matching
     * createTaobaoSelectionItem.
     */
    public void setTaobaoView(PbStockRecord record, char tbbz) {
        if (record == null) {
            tv_spec_flag.setVisibility(View.GONE);
        } else if (!isTaoBaoOpen()) {
            tv_spec_flag.setVisibility(View.GONE);
        } else {
            tv_spec_flag.setVisibility(View.VISIBLE);
            if (tbbz == '2') {
                tv_spec_flag.setText("套利");
            } else if (tbbz == '3') {
                tv_spec_flag.setText("保值");
            } else {
                tv_spec_flag.setText("投机");
            }
        }
    }
    private void setTaobaoView(PbStockRecord record, String tbbz) {
    }
    /**
     * Defaults to false when the preference has never been saved.
     */
    private boolean isTaoBaoOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }
    /**
     * Builds a price for one side, chosen by isAdd. With mbIsChaoYiUse set, modes 0 and 2 step
     * FIELD_HQ_SELLPRICE (falling back to FIELD_HQ_BUYPRICE) through getPriceByStep with true when
     * adding, or the reverse with false. Mode 1 steps the last price. With the flag off, mode -1
     * returns the typed price and modes 0 to 4 return quote fields unstepped. No record gives "".
     */
    public String getPriceEditContent(char mmlb, boolean isAdd) {
        String priceContent = "";//报价内容

        PbStockRecord record = mTradeOrderMgr.mOptionData;
        if (record == null) {
            return "";
        }

        int sellWTPriceMode = mTradeOrderMgr.mSellWTPriceMode;

        // Mode -1 and the flag share this branch, and inside it the flag decides. So mode -1
        // without the flag returns whatever is typed in the price field.
        if (sellWTPriceMode == -1 || mTradeOrderMgr.mbIsChaoYiUse) {
            if (mTradeOrderMgr.mbIsChaoYiUse) {
                switch (sellWTPriceMode) {
                    case 0:
                    case 2:
                    {
                        if (isAdd) {
                            priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_SELLPRICE);
                            if (priceContent.isEmpty()) {
                                priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                            }
                            priceContent = PbViewTools.getPriceByStep(priceContent, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                        } else {
                            priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_BUYPRICE);
                            if (priceContent.isEmpty()) {
                                priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                            }
                            priceContent = PbViewTools.getPriceByStep(priceContent, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                        }
                    }
                    break;
                    case 1:
                    {
                        priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
                        if (priceContent.isEmpty()) {
                            priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }

                        if (isAdd) {
                            priceContent = PbViewTools.getPriceByStep(priceContent, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                        } else {
                            priceContent = PbViewTools.getPriceByStep(priceContent, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                        }

                    }
                    break;
                    default:
                        priceContent = "";
                        break;
                }
            } else {
                priceContent = etTradePrice.getText().toString();
            }
        } else {
            switch (sellWTPriceMode) {
                case 0:
                case 2:
                {
                    priceContent = etTradePrice.getText().toString();
                    if (isAdd) {
                        priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (priceContent.isEmpty()) {
                            priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                    } else {
                        priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (priceContent.isEmpty()) {
                            priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                    }
                }
                break;
                case 1:
                {
                    priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
                    if (priceContent.isEmpty()) {
                        priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                }
                break;
                // Modes 3 and 4 read FIELD_HQ_UPPRICE and FIELD_HQ_DOWNPRICE with no fallback
                // field.
                case 3:
                {
                    priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_UPPRICE);
                }
                break;
                case 4:
                {
                    priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_DOWNPRICE);
                }
                break;
                default:
                    priceContent = "";
                    break;
            }
        }

        return priceContent;
    }
    /**
     * Builds a price for the side given by mmlb: '1' takes one side, any other character the
     * other. With mbIsChaoYiUse set, mode 0 with '1' steps FIELD_HQ_BUYPRICE with false, otherwise
     * FIELD_HQ_SELLPRICE with true; mode 2 swaps the fields and mode 1 steps the last price. An
     * empty or "--" source returns "0". Without the flag, modes 0 to 4 return quote fields
     * unstepped, and other modes return the IDS_QHShiJiaWeitTuo string.
     */
    public String getPriceEditContent(char mmlb) {
        String priceContent = "";//报价内容

        PbStockRecord record = mTradeOrderMgr.mOptionData;
        // Returns "" only when both are missing, so below the quote record may still be null while
        // mTradeOptionData is set.
        if (record == null && mTradeOrderMgr.mTradeOptionData == null) {
            return "";
        }

        int sellWTPriceMode = mTradeOrderMgr.mSellWTPriceMode;

        if (sellWTPriceMode == -1 || mTradeOrderMgr.mbIsChaoYiUse) {
            if (mTradeOrderMgr.mbIsChaoYiUse) {
                switch (sellWTPriceMode) {
                    case 0:
                    {
                        if (mmlb == '1') {
                            priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_BUYPRICE);
                            if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase("--")) {
                                return "0";
                            }
                            priceContent = PbViewTools.getPriceByStep(priceContent
                                    , mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                        } else {
                            priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_SELLPRICE);
                            if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase("--")) {
                                return "0";
                            }
                            priceContent = PbViewTools.getPriceByStep(priceContent
                                    , mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                        }
                    }
                    break;
                    case 2:
                    {
                        if (mmlb == '1') {
                            priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_SELLPRICE);
                            if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase("--")) {
                                return "0";
                            }
                            priceContent = PbViewTools.getPriceByStep(priceContent
                                    , mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                        } else {
                            priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_BUYPRICE);
                            if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase("--")) {
                                return "0";
                            }
                            priceContent = PbViewTools.getPriceByStep(priceContent
                                    , mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                        }
                    }
                    break;

                    case 1:
                    {
                        priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
                        if (priceContent == null || priceContent.isEmpty() || priceContent.equalsIgnoreCase("--")) {
                            return "0";
                        }
                        if (mmlb == '1') {
                            priceContent = PbViewTools.getPriceByStep(priceContent
                                    , mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                        } else {
                            priceContent = PbViewTools.getPriceByStep(priceContent
                                    , mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                        }

                    }
                    break;
                    default:
                        priceContent = "";
                        break;
                }
            } else {
                // Reads the cached etTradePrice directly, so getTradePrice must have run before
                // this path is reached.
                priceContent = etTradePrice.getText().toString();
            }
        } else {
            switch (sellWTPriceMode) {
                case 0:
                {
                    etTradePrice.getText().toString();
                    if (mmlb == '1') {
                        priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                    } else {
                        priceContent = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                }
                break;
                case 2:
                {
                    if (mmlb == '1') {
                        priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_SELLPRICE);
                    } else {
                        priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_BUYPRICE);
                    }
                }
                break;
                case 1:
                {
                    priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);

                }
                break;
                case 3:
                {
                    priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_UPPRICE);
                }
                break;
                case 4:
                {
                    priceContent = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_DOWNPRICE);
                }
                break;
                default:
                    priceContent = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        }

        return priceContent;
    }

    private TextView getTv2KeysSellOrOffsetAmount() {
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        return tv2KeysSellOrOffsetAmount;
    }

    private TextView getTv2KeysSellOrOffsetAmountTag() {
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        return tv2KeysSellOrOffsetAmountTag;
    }

    public TextView getTv2KeysBuyOrOffsetAmount() {
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        return tv2KeysBuyOrOffsetAmount;
    }

    public TextView getTv2KeysBuyOrOffsetAmountTag() {
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        return tv2KeysBuyOrOffsetAmountTag;
    }

    private TextView getTv3keysBuyAmount() {
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        return tv3keysBuyAmount;
    }

    private TextView getTv3keysOffsetAmount() {
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }
        return tv3keysOffsetAmount;
    }

    private TextView getTv3keysSellAmount() {
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        return tv3keysSellAmount;
    }

    /**
     * Shows available quantities, and returns unless a record and position data are loaded.
     * getKeyMode() 1 shows the three-key labels; any other value shows the two-key labels.
     * nKMSL[0] and nKMSL[2] feed the buy and sell open amounts, and a negative value leaves its
     * label as it was. Close amounts come from getPingArray as buy, sell, buy-today and sell-today
     * in slots 0 to 3.
     */
    public void updateKMSLView(int[] nKMSL) {
        PbWPTradeOrderManager orderManager = mTradeOrderMgr;
        if (orderManager.mOptionData == null || orderManager.mListData_CC == null) {
            return;
        }

        if (orderManager.getKeyMode() == 1) {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

            getTv3keysBuyAmount().setVisibility(View.VISIBLE);
            getTv3keysSellAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmount().setVisibility(View.VISIBLE);

            // mStatusInCC 0 means updateOrderPriceBtn found no position row for this contract, so
            // no close amount is offered.
            if (orderManager.mStatusInCC == 0) {
                getTv3keysOffsetAmount().setText("可平 ----");
                if (nKMSL[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    String amount = PbSTD.IntToString(nKMSL[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + amount);
                }
                if (nKMSL[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    String amount = PbSTD.IntToString(nKMSL[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + amount);
                }
            } else {

                int[] pingNums = orderManager.getPingArray();
                int iBuyPingNum = pingNums[0];
                int iSellPingNum = pingNums[1];

                int iBuyPingTodayNum = pingNums[2];
                int iSellPingTodayNum = pingNums[3];

                if (nKMSL[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    String amount = PbSTD.IntToString(nKMSL[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + amount);
                }
                if (nKMSL[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    String amount = PbSTD.IntToString(nKMSL[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + amount);
                }

                PbWPTradeOrderManager manager = mTradeOrderMgr;
                // mStatusPC picks the side: 1 shows the buy close figure and 2 the sell one, using
                // the today slot when mIsJC is set. Example: mStatusPC 2, mIsJC false and pingNums
                // {3, 1, 2, 0} show "可卖平 1".
                if (manager.mStatusPC == 0) {
                    getTv3keysOffsetAmount().setText("可平 ----");
                } else if (manager.mStatusPC == 1) {
                    if (manager.mIsJC) {
                        getTv3keysOffsetAmount().setText("可买平今 " + PbSTD.IntToString(iBuyPingTodayNum));
                    } else {
                        getTv3keysOffsetAmount().setText("可买平 " + PbSTD.IntToString(iBuyPingNum));
                    }

                } else if (manager.mStatusPC == 2) {
                    if (manager.mIsJC) {
                        getTv3keysOffsetAmount().setText("可卖平今 " + PbSTD.IntToString(iSellPingTodayNum));
                    } else {
                        getTv3keysOffsetAmount().setText("可卖平 " + PbSTD.IntToString(iSellPingNum));
                    }
                } else {
                    getTv3keysOffsetAmount().setText("可平 ----");
                }
            }
        } else {// 2Keys
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            getTv3keysBuyAmount().setVisibility(View.GONE);
            getTv3keysSellAmount().setVisibility(View.GONE);
            getTv3keysOffsetAmount().setVisibility(View.GONE);

            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

            // In auto mode the shown sides follow mStatusInCC; in manual mode they follow
            // m2Key3CheckModule.
            if (orderManager.mbTradeModeAuto) {
                if (orderManager.mStatusInCC == 0) {
                    if (nKMSL[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        String amount = PbSTD.IntToString(nKMSL[0]);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        getTv2KeysBuyOrOffsetAmount().setText(amount);
                    }

                    if (nKMSL[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        String amount = PbSTD.IntToString(nKMSL[2]);
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                        getTv2KeysSellOrOffsetAmount().setText(amount);
                    }
                    // Status 0 shows only open amounts and stops here, so the close figures below
                    // are not computed for it.
                    return;
                }

                int[] pingNums = orderManager.getPingArray();
                int iBuyPingNum = pingNums[0];
                int iSellPingNum = pingNums[1];

                int iBuyPingTodayNum = pingNums[2];
                int iSellPingTodayNum = pingNums[3];

                // Example with pingNums {3, 1, 2, 0}: status 3 shows 3+2 = 5 on the buy side and
                // 1+0 = 1 on the sell side. Status 1 or 13 shows only the sell side, 1; status 2
                // or 14 shows only the buy side, 5. Any other status leaves the labels as they
                // were.
                if (mTradeOrderMgr.mStatusInCC == 3) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(
                            PbSTD.IntToString(
                                    iBuyPingNum + iBuyPingTodayNum));
                    getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                    getTv2KeysSellOrOffsetAmount().setText(
                            PbSTD.IntToString(
                                    iSellPingNum + iSellPingTodayNum));
                } else if (mTradeOrderMgr.mStatusInCC == 1
                        || mTradeOrderMgr.mStatusInCC == 13) {
                    getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
                    getTv2KeysSellOrOffsetAmountTag().setVisibility(
                            View.VISIBLE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                    getTv2KeysSellOrOffsetAmount().setText(
                            PbSTD.IntToString(
                                    iSellPingNum + iSellPingTodayNum));

                } else if (mTradeOrderMgr.mStatusInCC == 2
                        || mTradeOrderMgr.mStatusInCC == 14) {
                    getTv2KeysBuyOrOffsetAmountTag()
                            .setVisibility(View.VISIBLE);
                    getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                    getTv2KeysSellOrOffsetAmountTag()
                            .setVisibility(View.GONE);
                    getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);
                    getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                    getTv2KeysBuyOrOffsetAmount().setText(
                            PbSTD.IntToString(
                                    iBuyPingNum + iBuyPingTodayNum));
                }
            } else {// 手动模式
                // Example with pingNums {3, 1, 2, 0}: mode 202 shows 3 and 1, and mode 203 shows 2
                // and 0. Mode 201 shows open amounts, with the shorter tags while the WP login
                // flag is set.
                if (orderManager.m2Key3CheckModule == 201) {
                    // 开仓
                    if (nKMSL[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        String amount = PbSTD.IntToString(nKMSL[0]);
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买<=");
                            getTv2KeysBuyOrOffsetAmount().setText(amount);
                        } else {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                            getTv2KeysBuyOrOffsetAmount().setText(amount);
                        }

                    }

                    if (nKMSL[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        String amount = PbSTD.IntToString(nKMSL[2]);
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖<=");
                            getTv2KeysSellOrOffsetAmount().setText(amount);
                        } else {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                            getTv2KeysSellOrOffsetAmount().setText(amount);
                        }

                    }
                } else {// 平仓、平今
                    int[] pingNums = orderManager.getPingArray();
                    int iBuyPingNum = pingNums[0];
                    int iSellPingNum = pingNums[1];

                    int iBuyPingTodayNum = pingNums[2];
                    int iSellPingTodayNum = pingNums[3];
                    if (mTradeOrderMgr.m2Key3CheckModule == 202) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(
                                View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(
                                View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(
                                PbSTD.IntToString(iBuyPingNum));
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(
                                PbSTD.IntToString(iSellPingNum));
                    } else if (mTradeOrderMgr.m2Key3CheckModule == 203) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(
                                View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(
                                View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平今");
                        getTv2KeysBuyOrOffsetAmount().setText(
                                PbSTD.IntToString(iBuyPingTodayNum));
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平今");
                        getTv2KeysSellOrOffsetAmount().setText(
                                PbSTD.IntToString(iSellPingTodayNum));
                    }
                }
            }
        }
    }

    /**
     * Enables the close-today radio only in manual mode and only for a market whose trade market
     * passes IsTradeMarketSupportPingJin. Otherwise it disables the radio and moves a 203
     * selection to 202. In auto mode setTransTypeChecked returns at once, so a stored 203 stays.
     */
    public void updateCloseTodayBtn() {
        if (mTradeOrderMgr.mOptionData == null) {
            return;
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(mTradeOrderMgr.mOptionData.MarketID, mTradeOrderMgr.mOptionData.GroupFlag)) && !mTradeOrderMgr.mbTradeModeAuto) {
            getCloseToday().setEnabled(true);
        } else {
            getCloseToday().setEnabled(false);
            if (mTradeOrderMgr.m2Key3CheckModule == 203) {
                setTransTypeChecked(202);
            }
        }
    }
    public RadioButton getCloseToday() {
        if (rbCloseToday == null) {
            this.rbCloseToday = (RadioButton) findViewById(R.id.rb_close_pos_today);
        }
        return this.rbCloseToday;
    }
    /**
     * Sets the labels and prices of the three order buttons. With refreshTradePrice false, it also
     * re-enables the buttons, rescans the position list to derive mStatusInCC, mStatusPC and
     * mIsJC, enables the close button only when a position was found, and redraws the quantities.
     * With true, only the prices change. mListData_CC must be non-null on the full path.
     */
    public void updateOrderPriceBtn(boolean refreshTradePrice) {
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        if (tvTradeMethodBuyBtn == null) {
            tvTradeMethodBuyBtn = (TextView) findViewById(R.id.tv_trade_method_buy);
        }
        if (tvTradeMethodSellBtn == null) {
            tvTradeMethodSellBtn = (TextView) findViewById(R.id.tv_trade_method_sell);
        }
        if (tvTradeMethodCloseBtn == null) {
            tvTradeMethodCloseBtn = (TextView) findViewById(R.id.tv_trade_method_close);
        }
        // With no record the buttons fall back to plain labels and "--", and the rest of the
        // method still runs.
        if (mTradeOrderMgr.mOptionData == null) {// 初始化文字
            tvBuyPriceOnTheBtn.setText("--");
            tvSellPriceOnTheBtn.setText("--");
            tvClosePriceOnTheBtn.setText("--");
            tvTradeMethodBuyBtn.setText("买");
            tvTradeMethodSellBtn.setText("卖");
            tvTradeMethodCloseBtn.setText("平");
        }

        if (!refreshTradePrice) {
            setOrderBtnEnable(true);
            setPriceAddAndMinusBtnEnable(true);
            setAmountAddAndMinusBtnEnable(true);
            // Status is rebuilt from scratch on each full refresh.
            mTradeOrderMgr.mStatusInCC = 0;
            // A missing data array leaves count at -1 and status at 0, which the code below treats
            // as no position.
            ArrayList CCArray = (JSONArray) mTradeOrderMgr.mListData_CC.get("data");

            String marketCode = mTradeOrderMgr.getTradeMarketCode();
            String tradeCode = mTradeOrderMgr.getTradeStockCode();
            // Without a market or stock code the method returns here, before the close button and
            // quantities are updated.
            if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(tradeCode)) {
                return;
            }
            int count = -1;
            if (CCArray != null) {
                int nJCState = -1;
                String propertyString;
                char jcFlag;
                boolean isLong;
                JSONObject ccItem;
                // Scans the rows of this contract. The first match sets mStatusInCC to 1 when its
                // STEP_MMLB value is 0, else 2, and sets nJCState to 1 for flag '2', else 0. A
                // later match on the other side makes the status 3 and ends the scan. A later
                // match on the same side sets count to 2 when its flag differs from the stored
                // state. Example: two rows with MMLB 0 and flags '2' then '1' end with status 1
                // and count 2.
                for (int ii = 0; ii < CCArray.size(); ii++) {
                    ccItem = (JSONObject) CCArray.get(ii);

                    propertyString = ccItem.getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketTmp = ccItem.getAsString(PbSTEPDefine.STEP_SCDM);
                    if (marketTmp.equalsIgnoreCase(marketCode) && propertyString.equalsIgnoreCase(tradeCode)) {
                        float fValue = PbSTD.StringToValue(ccItem.getAsString(PbSTEPDefine.STEP_MMLB));
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketTmp)
                                && (propertyString = ccItem.getAsString(PbSTEPDefine.STEP_JZCBZ)) != null) {
                            // Only trade markets that pass IsTradeMarketSupportPingJin and return
                            // a STEP_JZCBZ value use its first character; all others count as '1'.
                            jcFlag = propertyString.charAt(0);
                        } else {
                            jcFlag = '1';
                        }
                        // isLong is true only when STEP_MMLB parses to exactly 0.
                        isLong = fValue == 0.0f;

                        if (mTradeOrderMgr.mStatusInCC == 0) {
                            if (isLong) {
                                mTradeOrderMgr.mStatusInCC++;// 1
                            } else {
                                mTradeOrderMgr.mStatusInCC += 2;// 2
                            }
                            if (jcFlag == '2') {
                                nJCState = 1;
                            } else {
                                nJCState = 0;
                            }
                            continue;
                        }

                        if (mTradeOrderMgr.mStatusInCC == 2) {
                            if (isLong) {
                                mTradeOrderMgr.mStatusInCC++;// 3
                                count = nJCState;
                            } else if (nJCState == 1) {
                                count = jcFlag == '1' ? 2 : 1;
                            } else if (nJCState == 0) {
                                count = jcFlag == '2' ? 2 : 0;
                            } else {
                                count = nJCState;
                            }
                        } else if (mTradeOrderMgr.mStatusInCC == 1) {
                            if (!isLong) {
                                mTradeOrderMgr.mStatusInCC += 2;// 3
                                count = nJCState;
                            } else if (nJCState == 1) {
                                count = jcFlag == '1' ? 2 : 1;
                            } else if (nJCState == 0) {
                                count = jcFlag == '2' ? 2 : 0;
                            } else {
                                count = nJCState;
                            }
                        } else {
                            count = nJCState;
                        }

                        // 保存平仓状态
                        nJCState = count;
                        if (mTradeOrderMgr.mStatusInCC == 3) {
                            break;
                        }
                    }
                }
                count = nJCState;
            }

            // Continuing the example, count 2 with status 1 gives 13, and with status 2 gives 14.
            // mIsJC keeps its old value, because count is neither 0 nor 1.
            if (count == 2) {
                if (mTradeOrderMgr.mStatusInCC == 1 || mTradeOrderMgr.mStatusInCC == 2) {
                    mTradeOrderMgr.mStatusInCC += 12;
                }
            }
            if (count == 1) {
                mTradeOrderMgr.mIsJC = true;
            } else if (count == 0) {
                mTradeOrderMgr.mIsJC = false;
            }

            // Status maps to mStatusPC as 1 → 2, 2 → 1, 3, 13 and 14 → 3, and 0 → 0. In two-key
            // mode the buttons read 买 and 卖 in every case. Other modes use 加多, 加空 or 锁仓 depending
            // on which side holds the position.
            if (mTradeOrderMgr.mStatusInCC == 1) {
                mTradeOrderMgr.mStatusPC = 2;
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("加多");
                    tvTradeMethodSellBtn.setText("锁仓");
                }
                tvTradeMethodCloseBtn.setText("平");
            } else if (mTradeOrderMgr.mStatusInCC == 13) {
                mTradeOrderMgr.mStatusPC = 3;
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("加多");
                    tvTradeMethodSellBtn.setText("锁仓");
                }
                tvTradeMethodCloseBtn.setText("平");
            } else if (mTradeOrderMgr.mStatusInCC == 2) {
                mTradeOrderMgr.mStatusPC = 1;
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("锁仓");
                    tvTradeMethodSellBtn.setText("加空");
                }
                tvTradeMethodCloseBtn.setText("平");
            } else if (mTradeOrderMgr.mStatusInCC == 14) {
                mTradeOrderMgr.mStatusPC = 3;
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("锁仓");
                    tvTradeMethodSellBtn.setText("加空");
                }
                tvTradeMethodCloseBtn.setText("平");
            } else if (mTradeOrderMgr.mStatusInCC == 3) {
                mTradeOrderMgr.mStatusPC = 3;
                if (mTradeOrderMgr.mKeysMode == 0) {
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                } else {
                    tvTradeMethodBuyBtn.setText("加多");
                    tvTradeMethodSellBtn.setText("加空");
                }
                tvTradeMethodCloseBtn.setText("平");
            } else if (mTradeOrderMgr.mStatusInCC == 0) {// 无持仓
                mTradeOrderMgr.mStatusPC = 0;
                tvTradeMethodBuyBtn.setText("买");
                tvTradeMethodSellBtn.setText("卖");
                tvTradeMethodCloseBtn.setText("平");
            }

            // A selected position row overrides mIsJC from its own flag and mStatusPC from its
            // side: 2 when its STEP_MMLB is 0, 1 otherwise. The index counts all rows, not only
            // those of this contract.
            if (mTradeOrderMgr.mCCSelectedIndex >= 0) {
                if (CCArray != null
                        && mTradeOrderMgr.mCCSelectedIndex < CCArray.size()) {
                    if (mTradeOrderMgr.mStatusInCC != 0) {
                        JSONObject ccItem = (JSONObject) CCArray
                                .get(mTradeOrderMgr.mCCSelectedIndex);
                        boolean isLong = PbSTD.StringToValue(ccItem.getAsString(PbSTEPDefine.STEP_MMLB)) == 0.0f;

                        String propertyString;
                        char jcFlag;
                        if (PbTradeData.IsTradeMarketSupportPingJin(ccItem.getAsString(PbSTEPDefine.STEP_SCDM))
                                && (propertyString = ccItem.getAsString(PbSTEPDefine.STEP_JZCBZ)) != null) {
                            jcFlag = propertyString.charAt(0);
                        } else {
                            jcFlag = '1';
                        }
                        if (jcFlag == '2') {
                            mTradeOrderMgr.mIsJC = true;
                        } else {
                            mTradeOrderMgr.mIsJC = false;
                        }

                        if (isLong)
                            mTradeOrderMgr.mStatusPC = 2;
                        else
                            mTradeOrderMgr.mStatusPC = 1;
                    }
                }
            }

            // With no position found, mIsJC is cleared whatever the scan set.
            if (mTradeOrderMgr.mStatusInCC == 0) {
                mTradeOrderMgr.mIsJC = false;
            }
        }

        // Mode 0 without the flag: the buy button shows FIELD_HQ_SELLPRICE and the sell button
        // FIELD_HQ_BUYPRICE. The close button shows the sell-side price when mStatusPC is 1 and
        // the buy-side price when it is 2. On a full refresh it otherwise shows "--" for status 3,
        // or "无仓位".
        if (mTradeOrderMgr.mSellWTPriceMode == 0 && !mTradeOrderMgr.mbIsChaoYiUse) {
            String tmpString2 = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
            String tmpString = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
            String buyPriceString = tvBuyPriceOnTheBtn.getText().toString();
            String sellPriceString = tvSellPriceOnTheBtn.getText().toString();
            if (!buyPriceString.equalsIgnoreCase(tmpString2)) {
                tvBuyPriceOnTheBtn.setText(tmpString2);
            }
            if (!sellPriceString.equalsIgnoreCase(tmpString)) {
                tvSellPriceOnTheBtn.setText(tmpString);
            }
            // On a price-only refresh this placeholder step is skipped, so a close button with
            // status 3 keeps its last text.
            if (!refreshTradePrice) {
                if (mTradeOrderMgr.mStatusPC == 3) {
                    tvClosePriceOnTheBtn.setText("--");
                } else {
                    tvClosePriceOnTheBtn.setText("无仓位");
                }
            }

            if (mTradeOrderMgr.mStatusPC == 1) {
                tvClosePriceOnTheBtn.setText(tmpString2);
            } else if (mTradeOrderMgr.mStatusPC == 2) {
                tvClosePriceOnTheBtn.setText(tmpString);
            }
        } else if (mTradeOrderMgr.mSellWTPriceMode == 1 && !mTradeOrderMgr.mbIsChaoYiUse) {
            // Mode 1 shows the last price, FIELD_HQ_NOW, on every button.
            String tmpString = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
            String tmpString2 = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
            String buyPriceString = tvBuyPriceOnTheBtn.getText().toString();
            String sellPriceString = tvSellPriceOnTheBtn.getText().toString();
            if (!buyPriceString.equalsIgnoreCase(tmpString)) {
                tvBuyPriceOnTheBtn.setText(tmpString);
            }
            if (!sellPriceString.equalsIgnoreCase(tmpString2)) {
                tvSellPriceOnTheBtn.setText(tmpString2);
            }
            if (!refreshTradePrice) {
                if (mTradeOrderMgr.mStatusPC == 3) {
                    tvClosePriceOnTheBtn.setText("--");
                } else {
                    tvClosePriceOnTheBtn.setText("无仓位");
                }
            }

            if (mTradeOrderMgr.mStatusPC == 1) {
                tvClosePriceOnTheBtn.setText(tmpString);
            } else if (mTradeOrderMgr.mStatusPC == 2) {
                tvClosePriceOnTheBtn.setText(tmpString2);
            }
        } else if (mTradeOrderMgr.mSellWTPriceMode == 2 && !mTradeOrderMgr.mbIsChaoYiUse) {
            // Mode 2: the buy button shows FIELD_HQ_BUYPRICE and the sell button
            // FIELD_HQ_SELLPRICE. The close button shows the former when mStatusPC is 1 and the
            // latter when it is 2.
            String tmpString = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
            String tmpString2 = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
            String buyPriceString = tvBuyPriceOnTheBtn.getText().toString();
            String sellPriceString = tvSellPriceOnTheBtn.getText().toString();
            if (!buyPriceString.equalsIgnoreCase(tmpString)) {
                tvBuyPriceOnTheBtn.setText(tmpString);
            }
            if (!sellPriceString.equalsIgnoreCase(tmpString2)) {
                tvSellPriceOnTheBtn.setText(tmpString2);
            }
            if (!refreshTradePrice) {
                if (mTradeOrderMgr.mStatusPC == 3) {
                    tvClosePriceOnTheBtn.setText("--");
                } else {
                    tvClosePriceOnTheBtn.setText("无仓位");
                }
            }

            if (mTradeOrderMgr.mStatusPC == 1) {
                tvClosePriceOnTheBtn.setText(tmpString);
            } else if (mTradeOrderMgr.mStatusPC == 2) {
                tvClosePriceOnTheBtn.setText(tmpString2);
            }
        } else {
            // With the flag set, the buy-side figure is stepped with true and the sell-side figure
            // with false; an empty value becomes "--", and "--" is left unstepped. Mode 0 steps
            // FIELD_HQ_SELLPRICE for the buy button, mode 1 the last price for both, and mode 2
            // FIELD_HQ_BUYPRICE for the buy button. Any other mode shows "--".
            if (mTradeOrderMgr.mbIsChaoYiUse) {
                String tmpString = "";
                String tmpString2 = "";
                if (mTradeOrderMgr.mSellWTPriceMode == 0) {
                    tmpString = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                    tmpString2 = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                } else if (mTradeOrderMgr.mSellWTPriceMode == 1) {
                    tmpString = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
                    tmpString2 = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
                } else if (mTradeOrderMgr.mSellWTPriceMode == 2) {
                    tmpString = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                    tmpString2 = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                }

                if (tmpString.isEmpty()) {
                    tmpString = "--";
                } else if (!tmpString.equalsIgnoreCase("--")) {
                    tmpString = PbViewTools.getPriceByStep(tmpString, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                }

                if (tmpString2.isEmpty()) {
                    tmpString2 = "--";
                } else if (!tmpString2.equalsIgnoreCase("--")) {
                    tmpString2 = PbViewTools.getPriceByStep(tmpString2, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                }

                String buyPriceString = tvBuyPriceOnTheBtn.getText().toString();
                String sellPriceString = tvSellPriceOnTheBtn.getText().toString();
                if (!buyPriceString.equalsIgnoreCase(tmpString)) {
                    tvBuyPriceOnTheBtn.setText(tmpString);
                }
                if (!sellPriceString.equalsIgnoreCase(tmpString2)) {
                    tvSellPriceOnTheBtn.setText(tmpString2);
                }
                if (!refreshTradePrice) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("--");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(tmpString);
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(tmpString2);
                }

            } else {
                // Any other mode without the flag shows one price from getPriceEditContent on both
                // buttons, and on the close button when mStatusPC is 1 or 2; an empty result
                // becomes "--".
                String price = getPriceEditContent(mTradeOrderMgr.mMMLB);
                if (price.isEmpty()) {
                    price = "--";
                }
                tvBuyPriceOnTheBtn.setText(price);
                tvSellPriceOnTheBtn.setText(price);
                if (!refreshTradePrice) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("--");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (mTradeOrderMgr.mStatusPC == 1
                        || mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(price);
                }
            }
        }
        if (null == rlBtnClose) {
            rlBtnClose = (RelativeLayout) findViewById(R.id.rl_btn_close);
        }
        // The close button is enabled only when a position was found, then painted to match its
        // state.
        if (!refreshTradePrice) {
            rlBtnClose.setEnabled(mTradeOrderMgr.mStatusInCC != 0);
            rlBtnClose.setClickable(mTradeOrderMgr.mStatusInCC != 0);
            setCloseBtnEnableColors();
        }

        // Quantities are redrawn last, since they read the mStatusInCC, mStatusPC and mIsJC just
        // derived.
        if (!refreshTradePrice)
            updateKMSLView(mTradeOrderMgr.mKMSL);
    }
}
