/*
 * Drives a futures order screen. It looks up views from pb_newtrade_drawerlayout on demand, caches
 * them in fields, paints them with PbThemeManager colors, and renders order state kept in the
 * shared TradeOrderManager. That manager holds the keys mode (1 selects the three-key layout,
 * other values the two-key one), the transaction module 201, 202 or 203, position status, price
 * mode and the quote record, and methods here both read and write those fields. delayedInit must
 * run before setTradeKeysMode, updateKMSLView or onThemeChanged, which read fields it fills.
 * updateHQView with bQuoteUpdate true refreshes prices only; false also resets name, price, amount
 * and button labels.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbRoundColorRelativeLayout;
import com.galrero.fenrira.customui.PbSelectionDialog;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.PbViewPager;
import com.galrero.fenrira.customui.Pb_trade_drawer_menu;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrame;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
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

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements the theme callback, the RadioGroup checked-change callback for the transaction-type
 * group and the click callback for the clear-contract button; delayedInit registers the last two.
 */
public class PbTradeOrderViewHolder extends BaseViewHolder<PbBaseActivity> implements PbOnThemeChangedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = PbTradeOrderViewHolder.class.getName();

    /**
     * The single guide popup this holder tracks. Each new PbGuidePop replaces the reference, and
     * destroyDrawerGuidePop, showTemporaryGuidePop, showTemporaryPop and its delayed runnable
     * dismiss whatever it points to and set it to null.
     */
    private PbGuidePop mPbGuidePop;
    /**
     * Shared order state. The one-argument constructor leaves it null, and most methods
     * dereference it without a check, so it must be assigned before any of them run.
     */
    public TradeOrderManager mTradeOrderMgr;

    /**
     * Rounded border for the contract-name wrapper, applied only in keys mode 1. delayedInit
     * builds it once if it is missing and onThemeChanged rebuilds it with fresh colors, so calling
     * setTradeKeysMode before either of them sets a null background.
     */
    public Drawable tvTextViewBorder;
    /**
     * Resolves resources through the host activity held by the base class, so callers need a live
     * activity.
     */
    public Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * Widget fields in this class start null and are filled by their lazy getter, by delayedInit
     * or by the method that first needs them. Code that reads a field directly instead of through
     * its getter depends on one of those having run.
     */
    public PbAutoCompleteTextView tvContractName;
    public TextView tv_spec_flag;
    private View mConditionAlertViewPar;
    private TextView mConditionAlertText;
    private View mConditionAlertClose;

    /**
     * TAS flag view; setTASView and changeTAS show it only while mTradeOrderMgr.mTASState is
     * non-zero.
     */
    private TextView tvTAS = null;

    /**
     * Limit-price and margin labels. onThemeChanged calls onThemeChanged on these three fields
     * directly, so they must be resolved first, which delayedInit does.
     */
    public PbTextView tvUpper = null;
    public PbTextView tvLower = null;
    public PbTextView tvBZJ = null;

    private RelativeLayout llContractContainerActual;
    private ListView searchResultListView;
    /**
     * Top margin computed by refreshSearchLayoutMarginTop for the contract search container; it is
     * kept as a float and truncated when applied.
     */
    public float searchLayoutTopMargin;

    public TextView tvAccountName;
    private TextView tvEquityTag;
    private TextView tvAvailableFundTag;
    private TextView tvRiskRateTag;
    private TextView tvEquity;
    private TextView tvAvailableFund;
    private TextView tvRiskRate;

    public TextView tvNewPrice;
    public TextView tvNewPriceFloating;

    /**
     * One ImageView shows either the FAK or the FOK icon; showFAK and showFOK swap its drawable
     * and both hide the same view.
     */
    public ImageView ivFokFak;

    public TextView tvSellPriceOnTheBtn;
    public TextView tvBuyPriceOnTheBtn;
    public TextView tvClosePriceOnTheBtn;
    public TextView tvCloseExtPriceOnTheBtn;
    public TextView tvSellPrice;
    public TextView tvSellQuantity;
    public TextView tvBuyPrice;
    public TextView tvBuyQuantity;

    /**
     * Close-today radio, enabled or disabled by updateCloseTodayBtn.
     */
    public RadioButton rbCloseToday;
    public EditText etTradePrice;
    public EditText etTradeAmount;

    public TextView tvTradeMethodSellBtn;
    public TextView tvTradeMethodBuyBtn;
    public TextView tvTradeMethodCloseBtn;
    public TextView tvTradeMethodCloseExtBtn;

    /**
     * Transaction-type group with rb_open_pos, rb_close_pos and rb_close_pos_today, which this
     * class maps to modules 201, 202 and 203 in mTradeOrderMgr.m2Key3CheckModule.
     */
    public RadioGroup rgTransType;

    public RelativeLayout rlTransactionDirection;

    private CheckBox cb_mima_display;
    /**
     * Parallel three-slot arrays of label and value views, filled by initZJConfigData or
     * initWaiPanZJConfigData. updateZJView writes slot i from the i-th record of m_ZJDataList and
     * treats the last slot specially.
     */
    private TextView[] mZJConfigTexts;
    private TextView[] mZJConfigAmounts;
    public RelativeLayout rlBtnSell;
    public RelativeLayout rlBtnBuy;
    /**
     * Typed as PbRoundColorRelativeLayout because setCloseBtnEnableColors colors these by theme id
     * through setBackgroundColor(String).
     */
    public PbRoundColorRelativeLayout rlBtnClose;
    public PbRoundColorRelativeLayout rlBtnClose_ext;
    private LinearLayout llContractWrapper;
    public ImageView ivClearContract;
    private Pb_trade_drawer_menu tradeDrawerMenu;
    private DrawerLayout mDrawerLayout;
    public LinearLayout llAccountStatus;
    private LinearLayout ll_account_status;
    public LinearLayout llAccountContainer;
    /**
     * Market arrows, resolved in delayedInit; showArrow reads these fields directly.
     */
    public View pb_market_left_arrow;
    public View pb_market_right_arrow;
    private PbViewPager viewPager;
    private PbTabLayout tabLayout;
    private PbRelativeLayout rlTabLayout;

    public View rightDivider;
    public View bottomDivider;
    private View transTypeDiv1;
    private View transTypeDiv2;

    public ImageView ivAddAmount;
    public ImageView ivAddPrice;
    public ImageView ivReduceAmount;
    public ImageView ivReducePrice;

    /**
     * Leaves mTradeOrderMgr null; the field is public and has to be set before use.
     */
    public PbTradeOrderViewHolder(PbBaseActivity activity) {
        super(activity);
    }

    /**
     * Binds the holder to the manager whose fields it renders and updates.
     */
    public PbTradeOrderViewHolder(PbBaseActivity activity, TradeOrderManager orderManager) {
        super(activity);
        mTradeOrderMgr = orderManager;
    }

    /**
     * Layout resource this holder hands to BaseViewHolder; the ids looked up below come from it.
     */
    @Override
    public int getViewResId() {
        return R.layout.pb_newtrade_drawerlayout;
    }

    /**
     * rootView is not used; lookups go through findViewById. The drawer-menu callback switches
     * keys mode through setTradeKeysMode, which reads fields filled in delayedInit, so the menu
     * must not fire before delayedInit has run.
     */
    @Override
    public void assignViews(View rootView) {
        getDrawerMenu().setTradeMenuListener(i -> setTradeKeysMode(i));
        initViewColors();
    }

    private StateListDrawable createStateListDrawable() {
        // The checked entry (c_6_3) is added before the unchecked one (c_6_4); StateListDrawable
        // picks the first spec that matches the view's state.
        StateListDrawable sd = new StateListDrawable();
        ColorDrawable pressDrawable = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_3"));
        ColorDrawable normalDrawabel = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_4"));
        sd.addState(new int[]{android.R.attr.state_checked}, pressDrawable);
        sd.addState(new int[]{-android.R.attr.state_checked}, normalDrawabel);
        return sd;
    }

    //设置颜色的方法
    private ColorStateList createColorStateList() {
        //定义三种状态
        int[][] states = new int[3][];
        //按下状态
        states[0] = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
        //没按状态
        states[1] = new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled};
        //不可用状态
        states[2] = new int[]{-android.R.attr.state_enabled};
        //添加状态
        int pressColor = PbThemeManager.getInstance().getColorById("c_1_5");
        int normalColor = PbThemeManager.getInstance().getColorById("c_1_7");
        int enableColor = PbThemeManager.getInstance().getColorById("c_4_18");
        // Colors pair with the states by index. ColorStateList takes the first matching row, so an
        // enabled checked radio gets c_1_5, an enabled unchecked one gets c_1_7, and any disabled
        // radio, checked or not, falls through to c_4_18.
        int[] colors = new int[]{pressColor, normalColor, enableColor};
        return new ColorStateList(states, colors);
    }

    // 每个单选按钮使用各自的背景
    private void initRaidoOnCheckColor() {
        ((RadioButton) findViewById(R.id.rb_open_pos)).setBackground(createStateListDrawable());
        ((RadioButton) findViewById(R.id.rb_close_pos)).setBackground(createStateListDrawable());
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setBackground(createStateListDrawable());
        // Unlike the backgrounds, a single ColorStateList is shared by all three radios.
        ColorStateList csl = createColorStateList();
        ((RadioButton) findViewById(R.id.rb_open_pos)).setTextColor(csl);
        ((RadioButton) findViewById(R.id.rb_close_pos)).setTextColor(csl);
        ((RadioButton) findViewById(R.id.rb_close_pos_today)).setTextColor(csl);
    }

    /**
     * Lazy-getter pattern used by the getters below: look the view up once, cache it, and return
     * the cached field afterwards. If the id is missing, findViewById returns null, nothing is
     * cached and the lookup repeats on each call.
     */
    public LinearLayout getContractNameWrapper() {
        if (llContractWrapper == null) {
            llContractWrapper = (LinearLayout) findViewById(R.id.ll_contract_name_wrapper);
        }
        return llContractWrapper;
    }

    public ImageView getClearTextBtn() {
        if (ivClearContract == null) {
            ivClearContract = (ImageView) findViewById(R.id.iv_newtrade_clear_contract_name);
        }
        return ivClearContract;
    }

    public Pb_trade_drawer_menu getDrawerMenu() {
        if (tradeDrawerMenu == null) {
            tradeDrawerMenu = (Pb_trade_drawer_menu) findViewById(R.id.pb_newtrade_menu_view);
        }
        return tradeDrawerMenu;
    }

    public RelativeLayout getContractNameContainerActual() {
        if (llContractContainerActual == null) {
            llContractContainerActual = ((RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain));
        }
        return llContractContainerActual;
    }

    public ImageView getFakFokWrapper() {
        if (ivFokFak == null) {
            ivFokFak = (ImageView) findViewById(R.id.iv_fok_fak_container);
        }
        return ivFokFak;
    }

    public RelativeLayout getBuyBtn() {
        if (rlBtnBuy == null) {
            rlBtnBuy = (RelativeLayout) findViewById(R.id.rl_btn_buy);
        }
        return rlBtnBuy;
    }

    public RelativeLayout getSellBtn() {
        if (rlBtnSell == null) {
            rlBtnSell = (RelativeLayout) findViewById(R.id.rl_btn_sell);
        }
        return rlBtnSell;
    }

    /**
     * Casts to PbRoundColorRelativeLayout because the field has that type; callers get it back as
     * a plain RelativeLayout.
     */
    public RelativeLayout getCloseBtn() {
        if (rlBtnClose == null) {
            rlBtnClose = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close);
        }
        return rlBtnClose;
    }

    /**
     * Same lazy lookup for the second close button, which is shown only in keys mode 1 when
     * mStatusPC is 4.
     */
    public RelativeLayout getCloseBtnExt()
    {
        if (rlBtnClose_ext == null)
        {
            rlBtnClose_ext = (PbRoundColorRelativeLayout)findViewById(R.id.rl_btn_close_ext);
        }
        return rlBtnClose_ext;
    }

    public ImageView getAddAmountBtn() {
        if (ivAddAmount == null) {
            ivAddAmount = (ImageView) findViewById(R.id.iv_add_quantity);
        }
        return ivAddAmount;
    }

    public ImageView getAddPriceBtn() {
        if (ivAddPrice == null) {
            ivAddPrice = (ImageView) findViewById(R.id.iv_add_price);
        }
        return ivAddPrice;
    }

    public ImageView getReduceAmountBtn() {
        if (ivReduceAmount == null) {
            ivReduceAmount = (ImageView) findViewById(R.id.iv_reduce_quantity);
        }
        return ivReduceAmount;
    }

    public ImageView getReducePriceBtn() {
        if (ivReducePrice == null) {
            ivReducePrice = (ImageView) findViewById(R.id.iv_reduce_price);
        }
        return ivReducePrice;
    }

    /**
     * Returns an empty string until updateOrderPriceBtn has resolved the label field; these three
     * text getters do no lookup of their own.
     */
    public String getBuyButText() {
        if (tvTradeMethodBuyBtn != null) {
            return tvTradeMethodBuyBtn.getText().toString();
        }
        return "";
    }

    public String getSellButText() {
        if (tvTradeMethodSellBtn != null) {
            return tvTradeMethodSellBtn.getText().toString();
        }
        return "";
    }

    public String getPingButText() {
        if (tvTradeMethodCloseBtn != null) {
            return tvTradeMethodCloseBtn.getText().toString();
        }
        return "";
    }

    public TextView getEquityTag() {
        if (tvEquityTag == null) {
            tvEquityTag = (TextView) findViewById(R.id.tv_equity_tag);
        }
        return tvEquityTag;
    }

    public TextView getEquity() {
        if (tvEquity == null) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        return tvEquity;
    }

    /**
     * The two-key and three-key quantity views are also resolved in bulk by initKMSLAmount; these
     * getters serve updateKMSLView.
     */
    public TextView getTv2KeysBuyOrOffsetAmountTag() {
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }
        return tv2KeysBuyOrOffsetAmountTag;
    }

    public TextView getTv2KeysBuyOrOffsetAmount() {
        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }
        return tv2KeysBuyOrOffsetAmount;
    }

    private TextView getTv2KeysSellOrOffsetAmountTag() {
        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }
        return tv2KeysSellOrOffsetAmountTag;
    }

    private TextView getTv2KeysSellOrOffsetAmount() {
        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }
        return tv2KeysSellOrOffsetAmount;
    }

    private TextView getTv3keysBuyAmount() {
        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }
        return tv3keysBuyAmount;
    }

    private TextView getTv3keysSellAmount() {
        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }
        return tv3keysSellAmount;
    }

    private TextView getTv3keysOffsetAmount() {
        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }
        return tv3keysOffsetAmount;
    }

    private TextView getTv3keysOffsetExtAmount() {
        if (tv3keysOffsetExtAmount == null) {
            tv3keysOffsetExtAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_ext_3keys);
        }
        return tv3keysOffsetExtAmount;
    }

    public TextView getRiskRateTag() {
        if (tvRiskRateTag == null) {
            tvRiskRateTag = (TextView) findViewById(R.id.tv_risk_rate_tag);
        }
        return tvRiskRateTag;
    }

    public TextView getRiskRate() {
        if (tvRiskRate == null) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        }
        return tvRiskRate;
    }

    public TextView getTvAvailableFundTag() {
        if (tvAvailableFundTag == null) {
            tvAvailableFundTag = (TextView) findViewById(R.id.tv_avaliable_tag);
        }
        return tvAvailableFundTag;
    }

    private TextView getTvAvailableFund() {
        if (tvAvailableFund == null) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        return tvAvailableFund;
    }
    
    private TextView getPriceOnTheSellBtn() {
        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }
        return tvSellPriceOnTheBtn;
    }

    /**
     * 获取账号的textview
     *
     * @return textview
     */
    private TextView getAccountName() {
        if (tvAccountName == null) {
            tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
        }
        return tvAccountName;
    }
    
    private TextView getPriceOnTheBuyBtn() {
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }
        return tvBuyPriceOnTheBtn;
    }

    private TextView getPriceOnTheClosingBtn() {
        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }
        return tvClosePriceOnTheBtn;
    }

    public TextView tv2KeysBuyOrOffsetAmount;
    public TextView tv2KeysBuyOrOffsetAmountTag;
    public TextView tv2KeysSellOrOffsetAmount;
    public TextView tv2KeysSellOrOffsetAmountTag;

    public TextView tv3keysBuyAmount;
    public TextView tv3keysSellAmount;
    public TextView tv3keysOffsetAmount;
    public TextView tv3keysOffsetExtAmount;


    public RelativeLayout rlPriceAndQuantityWrapper;
    public RelativeLayout rlAvailableQuantityWrapper;
    public LinearLayout rlAvailableTradeQuantity3KeysWrapper;
    public RelativeLayout rlAvailableTradeQuantity2KeysWrapper;
    public ImageView ivRefresh;
    public ImageView ivBack;
    public ImageView ivMenu;

    public View getIvRefresh() {
        if (ivRefresh == null) {
            ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        }
        return ivRefresh;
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

    /**
     * Re-applies the stored keys mode, which rebuilds layout, radios and button labels, then lets
     * the drawer menu refresh its own state.
     */
    public void invalidateByCurrentKeysMode() {
        setTradeKeysMode(mTradeOrderMgr.mKeysMode);
        getDrawerMenu().refreshView();
    }

    /**
     * Only mKeysMode 0 counts as two-key here; the button labels in updateOrderPriceBtn and the
     * count-keyboard assets flag depend on this test.
     */
    private boolean isTwoKeyMode() {
        if (mTradeOrderMgr.mKeysMode == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取账号的外层LL
     */
    public ViewGroup getAccountNameContainer() {
        if (llAccountContainer == null) {
            llAccountContainer = (LinearLayout) findViewById(R.id.ll_account_name_container);
        }
        return llAccountContainer;
    }

    /**
     * 获取合约名称
     *
     * @return autotextview
     */
    public PbAutoCompleteTextView getContractName() {
        // On the first lookup, also anchors the suggestion drop-down to
        // rl_contract_name_container, zeroes its pop offset and sets its width from
        // pb_trade_search_result_total_width.
        if (tvContractName == null) {
            tvContractName = ((PbAutoCompleteTextView) findViewById(R.id.tv_contract_name));
            tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);

            tvContractName.setPopOffsetTo0();
            tvContractName.setDropDownWidth((int) (getResources().getDimension(R.dimen.pb_trade_search_result_total_width)));
        }
        return tvContractName;
    }

    /**
     * Binds the contract field to the in-app letter keyboard. The listener acts on ACTION_UP and
     * returns false, so the view still gets its normal touch handling. A view has one touch
     * listener, so this overload and the Fragment overload replace each other.
     */
    public void setContractNameOnTouchListener(final PbNewQHStockZMKeyBoard keyBoard, final Activity mActivity) {
        tvContractName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reopens suggestions only if there is text and the field's completion flag is
                    // set.
                    if (tvContractName.getText().length() != 0
                            && tvContractName.getCompleteBooleanFlag()) {
                        tvContractName.showDropDown();
                    }
                    // updateHQView raises the threshold to 100 while it writes a loaded contract
                    // name; a touch brings it back to 1 so a single typed character filters again.
                    tvContractName.setThreshold(1);

                    // TYPE_NULL together with hiding the soft input keeps the system keyboard
                    // away, so only the custom keyboard shown below edits the field.
                    tvContractName.setInputType(InputType.TYPE_NULL);
                    PbTradeDetailUtils.hideSoftInputMethod(tvContractName, mActivity);
                    // ResetKeyboard runs once per loaded contract: updateHQView sets resetKeyBoard
                    // back to true on every full update, and this branch clears it after use.
                    if (resetKeyBoard) {
                        keyBoard.ResetKeyboard(tvContractName);
                        resetKeyBoard = false;
                    }

                    // Clears the manager's mSelfSearch flag on every touch, before the keyboard
                    // appears.
                    mTradeOrderMgr.mSelfSearch = false;
                    keyBoard.setOutsideTouchable(true);
                    keyBoard.setFocusable(false);
                    // Shown at the bottom centre of rl_newtrade_parent; outside touches are
                    // allowed, and the popup is not focusable, so the contract field keeps focus.
                    keyBoard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * True from a full contract load until the next touch on the contract field.
     */
    private boolean resetKeyBoard = true;

    /**
     * Writes tvContractName directly, so getContractName or delayedInit must already have resolved
     * it.
     */
    public void setContractName(String contractCodeDisplay) {
        if(tvAccountName == null){
            tvAccountName = ((TextView)findViewById(R.id.tv_pb_trade_account_name));
        }
        tvContractName.setText(contractCodeDisplay);
    }

    /**
     * 从合约搜索界面跳转的合约搜索框
     * @param act                发起搜索的界面
     * @param mActivity          trade的activity
     */
    public void setContractNameOnTouchListener(final Fragment act, final Activity mActivity) {
        // Alternative to the keyboard overload. Each finger-up starts PbStockSearchActivity
        // through the fragment with is_search_form_trade set to true, so the result arrives in
        // that fragment's onActivityResult under STOCK_SEARCH_REQUEST. Returning false leaves
        // default touch handling in place.
        tvContractName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tvContractName.setThreshold(1);

                    Intent intent = new Intent();
                    intent.setClass(mActivity, PbStockSearchActivity.class);
                    intent.putExtra("is_search_form_trade", true);
                    act.startActivityForResult(intent, PbStockSearchActivity.STOCK_SEARCH_REQUEST);
                }
                return false;
            }
        });
    }

    public RadioGroup getRgTransType() {
        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }
        return rgTransType;
    }

    public RadioButton getCloseToday() {
        if (rbCloseToday == null) {
            rbCloseToday = (RadioButton) findViewById(R.id.rb_close_pos_today);
        }
        return rbCloseToday;
    }

    public TextView getSellQuantity() {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        return tvSellQuantity;
    }

    public TextView getBuyQuantity() {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        return tvBuyQuantity;
    }

    public PbTextView getTVUpper() {
        if (tvUpper == null) {
            tvUpper = ((PbTextView) findViewById(R.id.tv_upper));
        }
        return tvUpper;
    }

    /**
     * Reads the arrow fields directly. delayedInit fills them and sets the starting state: left
     * hidden, right shown.
     */
    public void showArrow(boolean bleft, boolean bright) {
        pb_market_left_arrow.setVisibility(bleft ? View.VISIBLE : View.GONE);
        pb_market_right_arrow.setVisibility(bright ? View.VISIBLE : View.GONE);
    }

    public PbTextView getTVLower() {
        if (tvLower == null) {
            tvLower = ((PbTextView) findViewById(R.id.tv_lower));
        }
        return tvLower;
    }

    public PbTextView getTVBZJ() {
        if (tvBZJ == null) {
            tvBZJ = ((PbTextView) findViewById(R.id.tv_bzj));
        }
        return tvBZJ;
    }

    public TextView getTASTextBtn() {
        if (tvTAS == null) {
            tvTAS = (TextView) findViewById(R.id.tv_tas_flag);
        }
        return tvTAS;
    }

    public TextView getBuyPrice() {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        return tvBuyPrice;
    }

    public TextView getSellPrice() {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        return tvSellPrice;
    }

    public TextView getLatestPrice() {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        return tvNewPrice;
    }

    public TextView getLatestPriceFloating() {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        return tvNewPriceFloating;
    }

    public EditText getTradePrice() {
        if (etTradePrice == null) {
            etTradePrice = (EditText) findViewById(R.id.edit_price);
        }
        return etTradePrice;
    }

    /**
     * Tests only for non-empty text, not for a parseable number.
     */
    public boolean hasTradePrice() {
        return getTradePrice().getText().length() > 0;
    }

    public EditText getTradeAmount() {
        if (etTradeAmount == null) {
            etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
        }
        return etTradeAmount;
    }

    public View getTransTypeDivider1() {
        if (transTypeDiv1 == null) {
            transTypeDiv1 = findViewById(R.id.transtype_div_1);
        }
        return transTypeDiv1;
    }

    public View getTransTypeDivider2() {
        if (transTypeDiv2 == null) {
            transTypeDiv2 = findViewById(R.id.transtype_div_2);
        }
        return transTypeDiv2;
    }

    public ListView getSearchResultList() {
        if (searchResultListView == null) {
            searchResultListView = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
        }
        return searchResultListView;
    }

    public PbRelativeLayout getRLTabLayout() {
        if (rlTabLayout == null) {
            rlTabLayout = (PbRelativeLayout) findViewById(R.id.rl_tab_layout);
        }
        return rlTabLayout;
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

    /**
     * Lazy lookup for the alert banner; hideConditionAlert uses it and does nothing when the
     * banner is absent.
     */
    public View getConditionAlertView() {
        if (mConditionAlertViewPar == null) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
        }
        return mConditionAlertViewPar;
    }

    public void hideConditionAlert() {
        View conditionAlertView = getConditionAlertView();
        if (conditionAlertView != null) {
            conditionAlertView.setVisibility(View.GONE);
        }
    }

    /**
     * Height left for a popup below the header rows: screen height minus title bar, account status
     * bar, a 41dp account row, a 10dp margin and the status bar, and minus the keyboard when
     * isKeyBordShow is true. Example: a 1920 screen, 135 title, 120 status row, 123 and 30 for the
     * dp values at density 3 and a 72 status bar give 1440; a 600 keyboard leaves 840. Nothing
     * clamps the result, so it can go negative.
     */
    public int getPopupHeight(final Activity context, boolean isKeyBordShow, int keyBoardHeight) {
        // Screen height comes from the holder's activity through WindowManager, while the dp
        // conversions and the status bar use the context argument.
        int screenHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int accountStatusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
        int accountCompleteHeight = PbViewTools.dip2px(context, 41.0f);
        int margin = PbViewTools.dip2px(context, 10.0f);
        int result = screenHeight - titleBarHeight - accountStatusHeight - accountCompleteHeight - margin - getStatusBarHeight(context);
        if (isKeyBordShow) {
            result -= keyBoardHeight;
        }
        PbLog.d("getPopupHeight,result=" + result + ",height=" + screenHeight + ",titleBarHeight=" + titleBarHeight
                + ",statusHeight=" + accountStatusHeight + ",keyBordHeight=" + keyBoardHeight
                + ",pbAccountCompleteHeight=" + accountCompleteHeight + ",margin=" + margin + ",statusHeight="
                + getStatusBarHeight(context));
        return result;
    }

    /**
     * Reads the platform dimen status_bar_height. getIdentifier returns 0 when it is not defined,
     * and the height is then 0.
     */
    public int getStatusBarHeight(Activity context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        PbLog.d("getStatusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Maps a hedge-type character to a dialog item. '2' and '3' keep their character as id; any
     * other character, including '1', becomes the third label with id "1". An unknown stored value
     * is therefore shown and selected as the '1' item.
     */
    private PbSelectionDialog.SelectionItem createTaobaoSelectionItem(char type) {
        PbSelectionDialog.SelectionItem item;
        if (type == '2') {
            item = new PbSelectionDialog.SelectionItem("套利", String.valueOf(type));
        } else if (type == '3') {
            item = new PbSelectionDialog.SelectionItem("保值", String.valueOf(type));
        } else {
            item = new PbSelectionDialog.SelectionItem("投机", String.valueOf('1'));
        }
        return item;
    }

    /**
     * 套保显示套利时需要
     */
    private ArrayList<PbSelectionDialog.SelectionItem> getSelectionArray(int nMarket) {
        // Order in the dialog: '1', then '3', then '2' only when PbDataTools.isSupportArbitrage
        // accepts the market.
        ArrayList<PbSelectionDialog.SelectionItem> selectionItem = new ArrayList<>();
        selectionItem.add(createTaobaoSelectionItem('1'));
        selectionItem.add(createTaobaoSelectionItem('3'));
        if (PbDataTools.isSupportArbitrage(nMarket)) {
            selectionItem.add(createTaobaoSelectionItem('2'));
        }
        return selectionItem;
    }

    private PbSelectionDialog.SelectionItem getDefaultTaobaoSelection() {
        return createTaobaoSelectionItem('1');
    }

    /**
     * Reads the boolean ISQHTaoBaoConfirm under MySettingConfig, false when it is unset;
     * setTaobaoView hides the flag while it is off.
     */
    private boolean isTaoBaoOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * Timer state for showTemporaryPop. The handler is created on first use and binds to the
     * calling thread's looper; the runnable reference lets the next call cancel a pending
     * dismissal.
     */
    public Runnable delayRunnable;
    public Handler showPopHandler;

    /**
     * Public flag that other code reads through getCountKeyboardAssetsModeEnable. It is false only
     * in two-key mode with a close or close-today selection.
     */
    public boolean bCountKeyboardAssetsEnable = true;

    /**
     * Only two-key mode (mKeysMode 0) honours the argument; any other mode forces true. Callers
     * first pass true, then false for close selections.
     */
    private void setCountKeyboardAssetsModeEnable(boolean enable) {
        if (isTwoKeyMode()) {
            bCountKeyboardAssetsEnable = enable;
        } else {
            bCountKeyboardAssetsEnable = true;
        }
    }

    public boolean getCountKeyboardAssetsModeEnable() {
        return bCountKeyboardAssetsEnable;
    }

    /**
     * Applies a transaction module to the radio row. Auto mode clears the radios, disables the row
     * and the radios, shows both dividers and leaves m2Key3CheckModule as it was. Manual mode
     * checks the radio for 201, 202 or 203 (any other value checks rb_open_pos), enables
     * everything and stores nMode unchanged. This method reads rgTransType directly, so the field
     * must already be resolved.
     */
    public void setTradeManagementMode(int nMode) {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }

        setCountKeyboardAssetsModeEnable(true);
        if (mTradeOrderMgr.mbTradeModeAuto) {
            // clearCheck reports id -1 to onCheckedChanged, which matches none of its branches and
            // so only resets the assets flag.
            clearCheck(rgTransType);
            rlTransactionDirection.setEnabled(false);
            rlTransactionDirection.setClickable(false);
            setAllTransTypeDividerShown(true);
            setRadioGroupTransTypeStatus(false);
        } else {
            if (nMode == 201) {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
            } else if (nMode == 202) {
                rgTransType.check(R.id.rb_close_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
                setCountKeyboardAssetsModeEnable(false);
            } else if (nMode == 203) {
                rgTransType.check(R.id.rb_close_pos_today);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
                setCountKeyboardAssetsModeEnable(false);
            } else {
                rgTransType.check(R.id.rb_open_pos);
                rlTransactionDirection.setEnabled(true);
                rlTransactionDirection.setClickable(true);
                setRadioGroupTransTypeStatus(true);
            }

            // RadioGroup.check calls onCheckedChanged only when the selection changes, and that
            // callback already stores 201, 202 or 203. This line then overwrites the value with
            // the raw nMode. Example: nMode 0 checks rb_open_pos, the callback stores 201, and
            // this line stores 0.
            mTradeOrderMgr.m2Key3CheckModule = nMode;
        }
    }

    /**
     * Keeps the manager in step with a user or programmatic selection: it stores the module, sets
     * divider visibility and refreshes available quantities for the new module. A cleared group
     * (id -1) only resets the assets flag.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        setCountKeyboardAssetsModeEnable(true);
        if (group == rgTransType) {
            if (checkedId == R.id.rb_open_pos) {
                // Divider pattern per selection: open hides divider 1 and shows divider 2, close
                // hides both, and close-today shows divider 1 and hides divider 2.
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.VISIBLE);
                mTradeOrderMgr.m2Key3CheckModule = 201;
                updateKMSLView(mTradeOrderMgr.mKMSL);
            } else if (checkedId == R.id.rb_close_pos) {
                getTransTypeDivider1().setVisibility(View.GONE);
                getTransTypeDivider2().setVisibility(View.GONE);
                mTradeOrderMgr.m2Key3CheckModule = 202;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setCountKeyboardAssetsModeEnable(false);
            } else if (checkedId == R.id.rb_close_pos_today) {
                getTransTypeDivider1().setVisibility(View.VISIBLE);
                getTransTypeDivider2().setVisibility(View.GONE);
                mTradeOrderMgr.m2Key3CheckModule = 203;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setCountKeyboardAssetsModeEnable(false);
            }
        }
    }

    /**
     * 按当前主题设置界面各控件的颜色
     */
    public void initViewColors() {

        //root view
        findViewById(R.id.rl_newtrade_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        // Looked up locally instead of through the cached fields and dereferenced without checks,
        // so every id here must exist. onThemeChanged calls this method again, so each color is
        // read from PbThemeManager at call time.
        TextView tvAccountStatusEquityTag = (TextView) findViewById(R.id.tv_equity_tag);
        TextView tvAccountStatusEquity = (TextView) findViewById(R.id.tv_equity);
        TextView tvAccountStatusAvailableFundTag = (TextView) findViewById(R.id.tv_avaliable_tag);
        TextView tvAccountStatusAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        TextView tvAccountStatusRiskRateTag = (TextView) findViewById(R.id.tv_risk_rate_tag);
        TextView tvAccountStatusRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        TextView tvAccountStatusAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);

        findViewById(R.id.rl_pb_trade_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        tvAccountStatusAccountName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        //accountStatusTitleBar
        findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));
        tvAccountStatusEquityTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        tvAccountStatusEquity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        tvAccountStatusAvailableFundTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        tvAccountStatusAvailableFund.setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        tvAccountStatusRiskRateTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        tvAccountStatusRiskRate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
        findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
        findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        // Builds new radio backgrounds and text colors on each call, so they pick up the current
        // theme.
        initRaidoOnCheckColor();

        findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.transtype_div_2).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        TextView tvLatestPriceTag = (TextView) findViewById(R.id.tv_desc_new);
        TextView tvLatestPrice = (TextView) findViewById(R.id.tv_new_price);
        TextView tvLatestPriceFloat = (TextView) findViewById(R.id.tv_new_floating);
        TextView tvSellPriceTag = (TextView) findViewById(R.id.tv_desc_sell);
        TextView tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        TextView tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        TextView tvBuyPriceTag = (TextView) findViewById(R.id.tv_desc_buy);
        TextView tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        TextView tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);

        tvLatestPriceTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvLatestPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        tvLatestPriceFloat.setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
        tvSellPriceTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvSellPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        tvSellQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
        tvBuyPriceTag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvBuyPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        tvBuyQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        //price and quantity wrapper
        findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

        findViewById(R.id.divider_price_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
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
        ((TextView) findViewById(R.id.tv_btn_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_btn_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_btn_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        ((TextView) findViewById(R.id.tv_trade_method_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        //for search list
        getContractNameContainerActual().setClickable(true);

        //for search result
        findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        // The divider drawable is chosen by isBlackTheme rather than by a theme color id.
        getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(),PbThemeManager.getInstance().isBlackTheme()?
                R.drawable.pb_shape_qh_contract_name_search_list_divider_black :R.drawable.pb_shape_qh_contract_name_search_list_divider));

        findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4, "c_7_1", "c_3_3"));
        findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

        //for spread view
        if (findViewById(R.id.pb_spread_rr) != null) {
            // pb_spread_rr is handled only when present; traversalViewTheme then themes its
            // children.
            findViewById(R.id.pb_spread_rr).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
            PbViewTools.traversalViewTheme((ViewGroup) findViewById(R.id.pb_spread_rr));
        }
    }

    /**
     * Foreign-market variant of initZJConfigData. It uses the same slot arrays and parsing but
     * reads getWaiPanMoneyWt, colors the equity tag and value with c_1_2, and adds no default
     * records when the config yields none.
     */
    public void initWaiPanZJConfigData() {
        getEquityTag().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        getEquity().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        mZJConfigTexts = new TextView[3];
        // Slot order follows the views: equity, available, risk rate; updateZJView treats slot 2,
        // the last one, specially.
        mZJConfigTexts[0] = getEquityTag();
        mZJConfigTexts[1] = getTvAvailableFundTag();
        mZJConfigTexts[2] = getRiskRateTag();

        mZJConfigAmounts = new TextView[3];
        mZJConfigAmounts[0] = getEquity();
        mZJConfigAmounts[1] = getTvAvailableFund();
        mZJConfigAmounts[2] = getRiskRate();

        //更改为从CurrentData中取数据
        PbTradeData mData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data the slot arrays are still set, but the manager's m_ZJDataList
        // is left as it was.
        if (mData == null)
            return;

        // Config is parsed only while the trade data has no records, so later calls reuse the
        // records from the first parse.
        if (null == mData.m_ZJDataList || mData.m_ZJDataList.size() <= 0) {
            JSONObject jsonZJConfig = PbTradeConfigJson.getInstance().getWaiPanMoneyWt();
            if (null != jsonZJConfig) {
                // icount gives how many keys to read, item1 through itemN. Each value is comma
                // separated: field 1 is the title, and fields 2 and 3 are the two step values.
                // Example: "Equity,12,34" yields title Equity with steps 12 and 34; "Equity" alone
                // yields a title-only record; an empty value, or one whose first field is empty,
                // is skipped.
                int count = PbSTD.StringToInt(jsonZJConfig.getAsString("icount"));
                for (int i = 0; i < count; i++) {

                    String keyName = String.format("item%d", i + 1);
                    String keyValue = jsonZJConfig.getAsString(keyName);

                    if (TextUtils.isEmpty(keyValue)) {
                        continue;
                    }

                    String keyOne = PbSTD.GetValue(keyValue, 1, ',');
                    //如果没有keyOne，就整条忽略掉
                    if (keyOne.isEmpty()) {
                        continue;
                    }
                    PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                    //一定有标题
                    zjRecord.mTitle = keyOne;
                    // A missing second field stores the record with its step values as
                    // PbTradeZJRecord initialises them; the same holds for a missing third field
                    // below.
                    String keyTwo = PbSTD.GetValue(keyValue, 2, ',');
                    if (keyTwo.isEmpty()) {
                        mData.m_ZJDataList.add(zjRecord);
                        continue;
                    } else {
                        zjRecord.mStepVaules[0] = PbSTD.StringToInt(keyTwo);
                    }

                    String keyThree = PbSTD.GetValue(keyValue, 3, ',');
                    if (keyThree.isEmpty()) {
                        mData.m_ZJDataList.add(zjRecord);
                        continue;

                    } else {
                        zjRecord.mStepVaules[1] = PbSTD.StringToInt(keyThree);
                    }

                    mData.m_ZJDataList.add(zjRecord);
                }
            }
        }
        // addAll appends, so each call adds the records to the manager's list again; updateZJView
        // reads only as many as there are slots.
        mTradeOrderMgr.m_ZJDataList.addAll(mData.m_ZJDataList);
    }

    /**
     * Builds the three label and value slots, then makes sure the current trade data has field
     * records, taken from PbTradeConfigJson.getFutureMoneyWt when it yields any and otherwise from
     * three built-in records. The records are then appended to mTradeOrderMgr.m_ZJDataList, which
     * updateZJView renders.
     */
    public void initZJConfigData() {
        mZJConfigTexts = new TextView[3];
        mZJConfigTexts[0] = getEquityTag();
        mZJConfigTexts[1] = getTvAvailableFundTag();
        mZJConfigTexts[2] = getRiskRateTag();

        mZJConfigAmounts = new TextView[3];
        mZJConfigAmounts[0] = getEquity();
        mZJConfigAmounts[1] = getTvAvailableFund();
        mZJConfigAmounts[2] = getRiskRate();

        //更改为从CurrentData中取数据
        PbTradeData mData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mData == null)
            return;

        if (null == mData.m_ZJDataList || mData.m_ZJDataList.size() <= 0) {
            JSONObject jsonZJConfig = PbTradeConfigJson.getInstance().getFutureMoneyWt();
            if (null != jsonZJConfig) {
                // Same item parsing as in initWaiPanZJConfigData.
                int count = PbSTD.StringToInt(jsonZJConfig.getAsString("icount"));
                for (int i = 0; i < count; i++) {

                    String keyName = String.format("item%d", i + 1);
                    String keyValue = jsonZJConfig.getAsString(keyName);

                    if (TextUtils.isEmpty(keyValue)) {
                        continue;
                    }

                    String keyOne = PbSTD.GetValue(keyValue, 1, ',');
                    //如果没有keyOne，就整条忽略掉
                    if (keyOne.isEmpty()) {
                        continue;
                    }
                    PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                    //一定有标题
                    zjRecord.mTitle = keyOne;
                    String keyTwo = PbSTD.GetValue(keyValue, 2, ',');
                    if (keyTwo.isEmpty()) {
                        mData.m_ZJDataList.add(zjRecord);
                        continue;
                    } else {
                        zjRecord.mStepVaules[0] = PbSTD.StringToInt(keyTwo);
                    }

                    String keyThree = PbSTD.GetValue(keyValue, 3, ',');
                    if (keyThree.isEmpty()) {
                        mData.m_ZJDataList.add(zjRecord);
                        continue;

                    } else {
                        zjRecord.mStepVaules[1] = PbSTD.StringToInt(keyThree);
                    }

                    mData.m_ZJDataList.add(zjRecord);
                }
            }
            // 若都没有，使用默认数据
            if (mData.m_ZJDataList.size() <= 0) {
                // Each built-in title is paired with the step0 value at the same index and a step1
                // of 0.
                String[] arr = {"权益", "可用", "风险度"};
                int[] step0 = {97, 111, 345};
                int[] step1 = {0, 0, 0};
                for (int i = 0; i < 3; i++) {
                    PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                    zjRecord.mTitle = arr[i];
                    zjRecord.mStepVaules[0] = step0[i];
                    zjRecord.mStepVaules[1] = step1[i];

                    mData.m_ZJDataList.add(zjRecord);
                }
            }
        }
        // Appends like the foreign-market variant, so repeated calls duplicate entries in the
        // manager's list.
        mTradeOrderMgr.m_ZJDataList.addAll(mData.m_ZJDataList);
    }

    public void setCurrentUser(String user) {
        getAccountName().setText(user);
    }

    /**
     * Watchers also fire when code sets the text, such as clearTradeOption writing an empty name
     * and updateHQView writing the loaded contract name.
     */
    public void addOnOptionChooseTextChangeListener(TextWatcher optionTextWatcher) {
        getContractName().addTextChangedListener(optionTextWatcher);
    }

    /**
     * Uses mDrawerLayout directly; it stays null until getDrawer is called (delayedInit does
     * that), and with no drawer the call does nothing. The menu content is opened before the END
     * drawer slides in, and a drawer that is already open is left alone.
     */
    public void openDrawer() {
        if (mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(Gravity.END)) {
            if (getDrawerMenu() != null) {
                getDrawerMenu().open();
            }
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    public ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTextList() {
        ArrayList<PbTradeBottomTagUtils.BottomTag> result = PbTradeBottomTagUtils.getTradeBottoms();
        // Reads element 0 for the log line, so getTradeBottoms must return at least one tag.
        PbLog.d("PbQuickTrade", " trade order view holder get bottom list:" + result.get(0).name);
        return result;
    }


    /**
     * Re-themes the screen: it repaints colors, notifies themed child views, rebuilds the contract
     * border and refreshes the search list. initViewColors paints the close-button texts with the
     * enabled color, so setCloseBtnEnableColors runs afterwards to restore the disabled look when
     * needed.
     */
    @Override
    public void onThemeChanged() {

        initViewColors();


        ((PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_buy)).onThemeChanged();
        ((PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_sell)).onThemeChanged();
        // Reads rlBtnClose and its label fields directly, which updateOrderPriceBtn resolves.
        this.setCloseBtnEnableColors();


        ((PbThemeView) findViewById(R.id.view_sep)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down)).onThemeChanged();
        ((PbThemeView) findViewById(R.id.line_sep_down_tab)).onThemeChanged();


        getRLTabLayout().onThemeChanged();
        getDrawerMenu().onThemeChanged();

        // The old border drawable keeps the old colors, so a new one is built and applied again
        // for keys mode 1.
        tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
        if (mTradeOrderMgr.mKeysMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
        } else {
            getContractNameWrapper().setBackground(null);
        }


        ListAdapter adapter = getSearchResultList().getAdapter();
        // Only a BaseAdapter has notifyDataSetChanged, which makes the visible rows rebind.
        if (adapter != null && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }

        // Direct field access; delayedInit or the getters must have resolved these three.
        tvLower.onThemeChanged();
        tvUpper.onThemeChanged();
        tvBZJ.onThemeChanged();
    }

    /**
     * Stores the mode and switches between the three-key layout (mode 1) and the two-key layout
     * (any other value). The price wrapper, dividers, quantity wrappers and rlTransactionDirection
     * are read directly from delayedInit's lookups. rlBtnClose and rlBtnClose_ext come from
     * getCloseBtn, getCloseBtnExt or updateOrderPriceBtn.
     */
    public void setTradeKeysMode(int nNewKeysMode) {
        mTradeOrderMgr.mKeysMode = nNewKeysMode;

        LinearLayout.LayoutParams priceQuantityWrapperParas = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
        LinearLayout.LayoutParams availableQuantityParas = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();

        if (nNewKeysMode == 1) {
            getContractNameWrapper().setBackground(tvTextViewBorder);
            //side divider
            rightDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            //ll
            rlTransactionDirection.setVisibility(View.GONE);
            //buttons
            rlBtnClose.setVisibility(View.VISIBLE);
            //平多平空的按钮在模式与当前持仓有关
            if (mTradeOrderMgr.mStatusPC == 4) {
                rlBtnClose_ext.setVisibility(View.VISIBLE);
            } else {
                rlBtnClose_ext.setVisibility(View.GONE);
            }
            //可买可卖
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);

            // Both branches use the same 825 and 255 weights; only visibility differs between
            // them.
            priceQuantityWrapperParas.weight = 825;
            availableQuantityParas.weight = 255;

            rlPriceAndQuantityWrapper.setLayoutParams(priceQuantityWrapperParas);
            rlAvailableQuantityWrapper.setLayoutParams(availableQuantityParas);

        } else {
            getContractNameWrapper().setBackground(null);
            //side divider
            rightDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            //ll
            rlTransactionDirection.setVisibility(View.VISIBLE);
            //buttons
            rlBtnClose.setVisibility(View.GONE);
            //平多平空的按钮需要重新更新
            rlBtnClose_ext.setVisibility(View.GONE);
            //可买可卖
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);

            priceQuantityWrapperParas.weight = 825;
            availableQuantityParas.weight = 255;

            rlPriceAndQuantityWrapper.setLayoutParams(priceQuantityWrapperParas);
            rlAvailableQuantityWrapper.setLayoutParams(availableQuantityParas);
        }

        // Follow-up in a fixed order: reapply the radios for the stored module, recheck
        // close-today availability, rebuild button labels and prices as a full update, then
        // recompute the search box offset, which depends on whether the transaction row is
        // visible.
        setTradeManagementMode(mTradeOrderMgr.m2Key3CheckModule);
        updateCloseTodayBtn();
        updateOrderPriceBtn(false);
        refreshSearchLayoutMarginTop();
    }

    /**
     * Positions the contract search container above rl_price_quantity. It starts from that row's
     * top, subtracts the contract divider height and, when the transaction row is visible, also
     * subtracts bottomDivider and the row's height. Example: a top of 400 and a divider of 2 give
     * 398; a visible row of 120 with a bottomDivider of 2 makes it 276. All sizes come from the
     * last layout pass, so before the first layout they are 0.
     */
    public void refreshSearchLayoutMarginTop() {

        ViewGroup.MarginLayoutParams searchLayoutParas = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();


        View transactionType = findViewById(R.id.rl_transaction_type);

        searchLayoutTopMargin = findViewById(R.id.rl_price_quantity).getTop();

        //minus divider height
        searchLayoutTopMargin = searchLayoutTopMargin - findViewById(R.id.divider_contract_info).getMeasuredHeight();

        if (transactionType.getVisibility() == View.VISIBLE) {
            // minus bottom devider height
            searchLayoutTopMargin = searchLayoutTopMargin - bottomDivider.getMeasuredHeight();
            //minus transactionType height
            searchLayoutTopMargin = searchLayoutTopMargin - transactionType.getMeasuredHeight();
        }
        PbLog.d("search layout margin top：" + searchLayoutTopMargin);
        searchLayoutParas.topMargin = (int) searchLayoutTopMargin;

        getContractNameContainerActual().setLayoutParams(searchLayoutParas);
    }

    /**
     * Shows the condition banner only for VISIBLE with a positive total of the two counts;
     * anything else hides it. The message depends on which counts are positive. Example: tjdNum 2
     * with zszyNum 0 uses the single-count message; tjdNum 3 with zszyNum -1 gives a total of 2
     * and shows the banner, but no branch matches, so the text is empty.
     */
    public void setNewVersionConditionAlertViewParVisible(int visible, int tjdNum, int zszyNum) {
        // Resolves all three banner views again when any of them is missing.
        if (mConditionAlertViewPar == null || mConditionAlertText == null || mConditionAlertClose == null) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
            mConditionAlertText = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
            mConditionAlertClose = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }
        if (visible == View.VISIBLE && (tjdNum + zszyNum) > 0) {
            mConditionAlertViewPar.setVisibility(View.VISIBLE);
            // A tap anywhere on the banner hides it; the listener is set again each time the
            // banner is shown.
            mConditionAlertViewPar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConditionAlertViewPar.setVisibility(View.GONE);
                }
            });
            setConditionAlertTheme();
            String text = "";
            if (tjdNum > 0 && zszyNum > 0) {
                text = String.format("有%d笔条件单正在监控中，今日已完成%d笔", tjdNum, zszyNum);
            } else if (tjdNum > 0 && 0 == zszyNum) {
                text = String.format("有%d个条件单正正在监控中", tjdNum);
            } else if (zszyNum > 0 && 0 == tjdNum) {
                text = String.format("今日已完成%d笔", zszyNum);
            }
            mConditionAlertText.setText(text);
        } else {
            mConditionAlertViewPar.setVisibility(View.GONE);
        }
    }

    /**
     * Same show and hide rules and lookups as setNewVersionConditionAlertViewParVisible, with a
     * different set of message formats.
     */
    public void setConditionAlertViewParVisible(int visible, int tjdNum, int zszyNum) {
        if (mConditionAlertViewPar == null || mConditionAlertText == null || mConditionAlertClose == null) {
            mConditionAlertViewPar = findViewById(R.id.pb_iv_rl_condition_attention_par);
            mConditionAlertText = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
            mConditionAlertClose = findViewById(R.id.pb_iv_qh_condition_attention_close);
        }
        if (visible == View.VISIBLE && (tjdNum + zszyNum) > 0) {
            mConditionAlertViewPar.setVisibility(View.VISIBLE);
            mConditionAlertViewPar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConditionAlertViewPar.setVisibility(View.GONE);
                }
            });
            setConditionAlertTheme();
            String text = "";
            if (tjdNum > 0 && zszyNum > 0) {
                text = String.format("有%d个条件单、%d个止损止盈正在进行中", tjdNum, zszyNum);
            } else if (tjdNum > 0 && 0 == zszyNum) {
                text = String.format("有%d个条件单正在进行中", tjdNum);
            } else if (zszyNum > 0 && 0 == tjdNum) {
                text = String.format("有%d个止损止盈正在进行中", zszyNum);
            }
            mConditionAlertText.setText(text);
        } else {
            mConditionAlertViewPar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the banner fields directly, so it relies on one of the two show methods having
     * resolved them.
     */
    public void setConditionAlertTheme() {
        mConditionAlertViewPar.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
        mConditionAlertText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));
    }

    public int mCurrentChecked = 0;

    /**
     * Clears the selection, then refreshes each radio's drawable state so the state-list
     * backgrounds redraw as unchecked.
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
        // Only RadioButton children are refreshed; other children of the group are skipped.
        for (int i = 0; i < rg.getChildCount(); i++) {
            View v = rg.getChildAt(i);
            if (v instanceof RadioButton) {
                v.refreshDrawableState();
            }
        }
    }

    private void setRadioGroupTransTypeStatus(boolean bEnable) {
        // Called for its caching side effect; the loop then uses the field.
        getRgTransType();
        for (int i = 0; i < rgTransType.getChildCount(); i++) {
            // Enables or disables every child of the group, not only the radio buttons.
            rgTransType.getChildAt(i).setEnabled(bEnable);
        }
    }

    /**
     * Checks a radio for a module without touching enabled state, and does nothing in auto mode.
     * Unlike setTradeManagementMode, unknown values are stored as 201. The explicit store covers
     * the case where the radio was already checked, because RadioGroup.check then fires no
     * callback.
     */
    public void setTransTypeChecked(int mOrderType) {
        if (mTradeOrderMgr.mbTradeModeAuto) {
            return;
        }

        if (mOrderType == 201) {
            rgTransType.check(R.id.rb_open_pos);
            mTradeOrderMgr.m2Key3CheckModule = 201;
        } else if (mOrderType == 202) {
            rgTransType.check(R.id.rb_close_pos);
            mTradeOrderMgr.m2Key3CheckModule = 202;
        } else if (mOrderType == 203) {
            rgTransType.check(R.id.rb_close_pos_today);
            mTradeOrderMgr.m2Key3CheckModule = 203;
        } else {
            rgTransType.check(R.id.rb_open_pos);
            mTradeOrderMgr.m2Key3CheckModule = 201;
        }
    }

    public void setAllTransTypeDividerShown(boolean bShow) {
        int nVisible = View.VISIBLE;
        if (!bShow) {
            nVisible = View.GONE;
        }
        getTransTypeDivider1().setVisibility(nVisible);
        getTransTypeDivider2().setVisibility(nVisible);
    }

    /**
     * Shows up to three one-time guide pops for drawer menu items, each tracked by a key under
     * hq_detail_guide. The stored value is what isShowed reports, so a pop that failed to show is
     * tried again on the next open. Each new pop replaces mPbGuidePop, so destroyDrawerGuidePop
     * dismisses only the most recent one. The third pop also requires isVersion2Condition and not
     * isTJDTraditionMode.
     */
    public void showDrawerGuidePop() {
        if (null != mActivity && false == mActivity.isFinishing()) {

            Rect v;
            if (!PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", String.valueOf(25), false) && !((Activity) mActivity).isFinishing()) {
                v = getDrawerMenu().getMenuPresetSettingRect();
                mPbGuidePop = new PbGuidePop(mActivity, "pb_trade_menu_preset_setting_img");
                // The pop is placed against the menu rect with 44dp and -5dp passed as offsets.
                mPbGuidePop.showAtViewDownAlignLeft(mDrawerLayout, v, PbViewTools.dip2px(44), -PbViewTools.dip2px(5));
                PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(25), mPbGuidePop.isShowed());
            }

            if (!PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", String.valueOf(10), false) && !((Activity) mActivity).isFinishing()) {
                v = getDrawerMenu().getMenuTradeStyleRect();
                mPbGuidePop = new PbGuidePop(mActivity, "pb_trade_guide_menu_trade_style");
                mPbGuidePop.showAtViewDownAlineRight(mDrawerLayout, v, 0, 0);
                PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(10), mPbGuidePop.isShowed());
            }

            if (PbGlobalData.getInstance().isVersion2Condition() && !PbGlobalData.getInstance().isTJDTraditionMode()) {
                if (!PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", String.valueOf(25), false) && !((Activity) mActivity).isFinishing()) {
                    v = getDrawerMenu().getMenuMyConditionRect();
                    mPbGuidePop = new PbGuidePop(mActivity, "pb_trade_menu_conditional_order_style_img");
                    mPbGuidePop.showAtViewDownAlignLeft(mDrawerLayout, v, PbViewTools.dip2px(44), -PbViewTools.dip2px(5));
                    PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(25), mPbGuidePop.isShowed());
                }
            }
        }
    }

    /**
     * Applies a hedge type picked in the dialog. It stores the id, requests margin again for it,
     * then refreshes the flag label, the available quantities and the spread view, which shows
     * presets only for id "1".
     */
    private void setTaobaoSpec(PbSelectionDialog.SelectionItem selected) {
        mTradeOrderMgr.mTbbz = selected.id;
        // 重新请求 bzj
        mTradeOrderMgr.requestBZJ();
        PbLog.d("TaoBao", "on selection dialog tbbz change:" + mTradeOrderMgr.mTbbz);
        setTaobaoView(mTradeOrderMgr.mOptionData, mTradeOrderMgr.mTbbz);
        updateKMSLView(mTradeOrderMgr.mKMSL);
        setSpreadView((mTradeOrderMgr.getTradeStockCode()));
    }

    /**
     * Needs option data for the market-dependent list. The current mTbbz is preselected through
     * its first character, so mTbbz must not be empty; hideTaobaoView resets it to "1".
     */
    private void showSpecDialog() {
        if (mTradeOrderMgr.mOptionData == null){
            return;
        }
        new PbSelectionDialog(mActivity).builder()
                .setListData(getSelectionArray(mTradeOrderMgr.mOptionData.MarketID))
                .setSelection(createTaobaoSelectionItem(mTradeOrderMgr.mTbbz.charAt(0)))
                .setOnItemClickListener((clickedItem, pos) -> setTaobaoSpec(clickedItem))
                .show();
    }

    private void setTaobaoView(PbStockRecord mOptionData, String tbbz) {
        setTaobaoView(mOptionData, tbbz.charAt(0));
    }

    /**
     * The flag is hidden when there is no record or when the preference is off. Otherwise '2' and
     * '3' get their own labels and every other value gets the third label, matching
     * createTaobaoSelectionItem.
     */
    public void setTaobaoView(PbStockRecord mOptionData, char tbbz) {
        if (null == mOptionData) {
            tv_spec_flag.setVisibility(View.GONE);
            return;
        }
        if (!isTaoBaoOpen()) {
            tv_spec_flag.setVisibility(View.GONE);
            return;
        }
        tv_spec_flag.setVisibility(View.VISIBLE);
        if (tbbz == '2') {
            tv_spec_flag.setText("套利");
        } else if (tbbz == '3') {
            tv_spec_flag.setText("保值");
        } else {
            tv_spec_flag.setText("投机");
        }
    }

    /**
     * Visibility is decided from the state before this call, then the state is set: true gives 2
     * and enables the flag, false gives 1 and disables it. Example: state 0 with bTAS true keeps
     * the flag hidden on this call but leaves state 2, so the next call shows it.
     */
    private void changeTAS(boolean bTAS) {
        if (mTradeOrderMgr == null) {
            return;
        }
        if (mTradeOrderMgr.mTASState != 0) {
            tvTAS.setVisibility(View.VISIBLE);
        } else {
            tvTAS.setVisibility(View.GONE);
        }
        if (bTAS) {
            mTradeOrderMgr.mTASState = 2;
            tvTAS.setEnabled(true);
        } else {
            mTradeOrderMgr.mTASState = 1;
            tvTAS.setEnabled(false);
        }
    }

    /**
     * Styles the TAS flag from mTASState. A null record resets the state to 0 and hides the flag;
     * 0 hides it; 1 uses the unselected background with c_1_7; any other non-zero value uses the
     * selected background with c_1_1.
     */
    public void setTASView(PbStockRecord mOptionData) {
        if (tvTAS == null) {
            tvTAS = getTASTextBtn();
        }
        if (mOptionData == null) {
            mTradeOrderMgr.mTASState = 0;
            tvTAS.setVisibility(View.GONE);
            return;
        } else {
            if (mTradeOrderMgr == null || mTradeOrderMgr.mTASState == 0) {
                tvTAS.setVisibility(View.GONE);
                return;
            } else if (mTradeOrderMgr.mTASState == 1) {
                tvTAS.setBackgroundResource(R.drawable.pb_tv_unselect);
                tvTAS.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            } else {
                tvTAS.setBackgroundResource(R.drawable.pb_tv_selected);
                tvTAS.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            }
            tvTAS.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-time wiring after inflation. It resolves fields that other methods read directly, sets
     * the starting arrow visibility and attaches listeners for the account bar, the mask checkbox,
     * the hedge flag, the transaction radios, the clear button and the drawer. Fields already set
     * are kept, except tv_spec_flag and tvTAS, which are looked up on each call. The drawer
     * listener is added, not replaced, so a second call adds another one.
     */
    public void delayedInit() {
        if (rlTransactionDirection == null) {
            rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        }
        if (llAccountStatus == null) {
            llAccountStatus = (LinearLayout) findViewById(R.id.rl_account_status);
        }
        // Tapping the account status bar opens the fund detail page through PbUIManager while an
        // activity is attached.
        llAccountStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL,
                            getActivity(), intent, false));
                }
            }
        });
        if (rightDivider == null) {
            rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        }
        if (bottomDivider == null) {
            bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        }

        if (cb_mima_display == null) {
            cb_mima_display = (CheckBox) findViewById(R.id.cb_mima_display);
            // The listener is attached only with the first lookup. Toggling re-renders the fund
            // values, which are masked with **** while the box is checked.
            cb_mima_display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == cb_mima_display.getId()) {
                        updateZJView(false);
                    }
                }
            });
        }
        if (tvContractName == null) {
            tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
        }
        if (tvTextViewBorder == null) {
            tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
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
            rlAvailableTradeQuantity3KeysWrapper = (LinearLayout) findViewById(R.id.rl_avaliable_quantities_3keys_wrapper);
        }

        if (rgTransType == null) {
            rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
        }

        if (tvUpper == null) {
            tvUpper = ((PbTextView) findViewById(R.id.tv_upper));
        }

        if (tvLower == null) {
            tvLower = ((PbTextView) findViewById(R.id.tv_lower));
        }

        if (tvBZJ == null) {
            tvBZJ = ((PbTextView) findViewById(R.id.tv_bzj));
        }

        if (pb_market_left_arrow == null) {
            pb_market_left_arrow = findViewById(R.id.pb_market_left_arrow);
        }

        if (pb_market_right_arrow == null) {
            pb_market_right_arrow = findViewById(R.id.pb_market_right_arrow);
        }

        // Starting state: the left arrow is INVISIBLE and keeps its space, and the right arrow is
        // shown.
        pb_market_left_arrow.setVisibility(View.INVISIBLE);
        pb_market_right_arrow.setVisibility(View.VISIBLE);

        tv_spec_flag = (TextView) findViewById(R.id.tv_spec_flag);
        tv_spec_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecDialog();
            }
        });

        tvTAS = (TextView) findViewById(R.id.tv_tas_flag);

        // From here on, every check on the group reaches onCheckedChanged, including the
        // programmatic ones in setTradeManagementMode and setTransTypeChecked.
        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);

        getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // No reset happens at offset 0, where the drawer is fully closed.
                if (slideOffset <= 0.0f) {
                    return;
                }
                //滑动的时候，需要把已经pressed的背景变色背景 去掉
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
                getCloseBtnExt().setPressed(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //打开的时候，需要把已经pressed的背景变色背景 去掉
                getBuyBtn().setPressed(false);
                getSellBtn().setPressed(false);
                getCloseBtn().setPressed(false);
                getCloseBtnExt().setPressed(false);
                // On opening, the menu updates its condition items before the guide pops are
                // placed over them.
                getDrawerMenu().setConditionAndZSZYEnable();
                showDrawerGuidePop();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing dismisses only the most recent guide pop.
                destroyDrawerGuidePop();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    //销毁抽屉引导
    public void destroyDrawerGuidePop() {
        // Does nothing when no pop is tracked; otherwise dismisses the pop and drops the
        // reference.
        if (mPbGuidePop != null) {
            mPbGuidePop.dismiss();
            mPbGuidePop = null;
        }
    }

    /**
     * This setter and the ones below resolve their view lazily before writing, so they can run
     * before the matching getter.
     */
    public void setNewPrice(String price) {
        if (tvNewPrice == null) {
            tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
        }
        tvNewPrice.setText(price);
    }

    public void setNewPriceFloating(String price) {
        if (tvNewPriceFloating == null) {
            tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
        }
        tvNewPriceFloating.setText(price);
    }

    public void setBuyPrice(String priceBuy) {
        if (tvBuyPrice == null) {
            tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        }
        tvBuyPrice.setText(priceBuy);
    }

    public void setBuyQuantity(String quantityBuy) {
        if (tvBuyQuantity == null) {
            tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
        }
        tvBuyQuantity.setText(quantityBuy);
    }

    public void setSellPrice(String priceSell) {
        if (tvSellPrice == null) {
            tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        }
        tvSellPrice.setText(priceSell);
    }

    public void setSellQuantity(String quantitySell) {
        if (tvSellQuantity == null) {
            tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
        }
        tvSellQuantity.setText(quantitySell);
    }

    public void setAvailableFund(String availableFund) {
        if (tvAvailableFund == null) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        tvAvailableFund.setText(availableFund);
    }

    public void setEquity(String equity) {
        if (tvEquity == null) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        tvEquity.setText(equity);
    }

    public void setRiskRate(String riskRate) {
        if (tvRiskRate == null) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        }
        tvRiskRate.setText(riskRate);
    }

    /**
     * Replaces quote values with the IDS_QH_NULL placeholder and neutral colors: the buy column
     * takes the up color and the sell column the down color. It also blanks the button prices with
     * "--", shows placeholder limits and hides the margin estimate.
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


        updateZDTView(null);
        showBaozhengJinView(null);
    }

    /**
     * Drops the selected contract. Clearing the name first notifies any watcher added through
     * addOnOptionChooseTextChangeListener. The manager's option, stock and code data are then set
     * to null before convertToTradeItem(null). The rest of the screen returns to the open module
     * with order and step buttons disabled and the TAS flag, hedge flag and spread hidden.
     */
    public void clearTradeOption() {
        getContractName().setText("");
        mTradeOrderMgr.mOptionData = null;
        mTradeOrderMgr.mStockData = null;
        mTradeOrderMgr.mOptionCodeInfo = null;
        //先通知mtrade tradeOrderDetail置空
        mTradeOrderMgr.convertToTradeItem(null);

        // setTransTypeChecked does nothing in auto mode, so the stored module is kept there.
        setTransTypeChecked(201);
        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        setTASView(null);
        hideTaobaoView();
        setSpreadView(null);
    }

    /**
     * Also resets mTbbz to "1", which showSpecDialog and setSpreadView treat as the default type.
     */
    public void hideTaobaoView() {
        tv_spec_flag.setVisibility(View.GONE);
        mTradeOrderMgr.mTbbz = String.valueOf('1');
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener, in delayedInit.
        if (v == getClearTextBtn()) {
            clearTradeOption();
        }
    }

    public void setAmountAddAndMinusBtnEnable(boolean enable) {
        getReduceAmountBtn().setEnabled(enable);
        getAddAmountBtn().setEnabled(enable);
    }

    public void setPriceAddAndMinusBtnEnable(boolean enable) {
        getReducePriceBtn().setEnabled(enable);
        getAddPriceBtn().setEnabled(enable);
    }

    /**
     * Sets both enabled and clickable. It goes through the getters, so it works before the buttons
     * are cached.
     */
    public void setOrderBtnEnable(boolean bEnable) {
        getBuyBtn().setEnabled(bEnable);
        getBuyBtn().setClickable(bEnable);
        getSellBtn().setEnabled(bEnable);
        getSellBtn().setClickable(bEnable);
        getCloseBtn().setEnabled(bEnable);
        getCloseBtn().setClickable(bEnable);
        getCloseBtnExt().setEnabled(bEnable);
        getCloseBtnExt().setClickable(bEnable);
    }

    /**
     * Picks background and text colors from the button's current enabled state: c_6_3 with c_1_5
     * when enabled, c_4_18 with c_1_9 when not. It reads the button and both label fields
     * directly, which updateOrderPriceBtn resolves.
     */
    public void setCloseBtnEnableColors() {
        if (rlBtnClose.isEnabled()) {
            rlBtnClose.setBackgroundColor("c_6_3");
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose.setBackgroundColor("c_4_18");
            tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Same rule for the second close button and its labels.
     */
    public void setCloseExtBtnEnableColors() {
        if (rlBtnClose_ext.isEnabled()) {
            rlBtnClose_ext.setBackgroundColor("c_6_3");
            tvCloseExtPriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            tvTradeMethodCloseExtBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            rlBtnClose_ext.setBackgroundColor("c_4_18");
            tvCloseExtPriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
            tvTradeMethodCloseExtBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Clears both the deal and fill arrays, then hands the emptied fill array to the detail view
     * when one is given.
     */
    public void clearDetailView(PbQhMxView orderDetailView) {
        mTradeOrderMgr.mDealDataArray.clear();
        mTradeOrderMgr.mCJDataArray.clear();
        if (orderDetailView != null) {
            orderDetailView.updateData(mTradeOrderMgr.mCJDataArray);
        }
    }

    /**
     * Empties both trend arrays before telling the frame that the stock changed and redrawing it.
     */
    public void clearTrendView(PbFFTrendFrame mTrendLineView) {
        //清除趋势图行情
        mTradeOrderMgr.mTrendDataArray.clear();
        mTradeOrderMgr.mTrendStockDataArray.clear();
        if (mTrendLineView != null) {
            mTrendLineView.onStockChange();
            mTrendLineView.updateAllView();
        }
    }

    /**
     * Full reset to the no-contract state. It sets placeholders in the no-data color, module 201,
     * disabled order and step buttons, zeroed quantities, the default price step and decimals,
     * cleared price and amount boxes, placeholder limits, a hidden margin, no selected position
     * row, and emptied detail and trend views. The views passed in may be null; the keyboard is
     * handed on to setInitPriceAndVolume.
     */
    public void clearOptionViews(PbQhNewCCView qhNewCCView, PbTradeOrderCodePriceKeyBoard mPriceKeyboad,PbQhMxView orderDetailView ,PbFFTrendFrame mTrendLineView) {
        setNewPrice(getResources().getString(R.string.IDS_QH_NULL));
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());

        setNewPriceFloating(getResources().getString(R.string.IDS_QH_NULL));
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());

        setBuyPrice(getResources().getString(R.string.IDS_QH_NULL));
        setBuyQuantity(getResources().getString(R.string.IDS_QH_NULL));

        setSellPrice(getResources().getString(R.string.IDS_QH_NULL));
        setSellQuantity(getResources().getString(R.string.IDS_QH_NULL));

        setTransTypeChecked(201);

        setOrderBtnEnable(false);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);

        //初始化可交易数量等等
        initKMSLAmount();
        // initKMSLAmount zeroes the quantities first; updateKMSLView then does nothing unless
        // option data and the position list are both set.
        updateKMSLView(mTradeOrderMgr.mKMSL);

        // The default step of 0.01 and 2 decimals are set before setInitPriceAndVolume, so any
        // stepped price uses them; updateHQView later sets mPriceDotLen from the record.
        mTradeOrderMgr.mMinPriceStep = 0.01f;
        mTradeOrderMgr.mPriceDotLen = 2;
        setInitPriceAndVolume(mPriceKeyboad);


        updateZDTView(null);
        showBaozhengJinView(null);
        // -1 marks that no position row is selected.
        mTradeOrderMgr.mCCSelectedIndex = -1;
        //将表单里的item选中项置空，并重置每一个表单Item的选态效果
        if (qhNewCCView != null) {
            qhNewCCView.resetCurrentIndex();
        }
        clearDetailView(orderDetailView);
        clearTrendView(mTrendLineView);
    }

    /**
     * Renders fund values from mTradeOrderMgr.mMoney, taking the first object of its data array as
     * the account. Each slot gets the record title plus a colon and the value looked up by
     * GetFieldValueStringWithBackup with the record's two step values. While the mask checkbox is
     * checked every value shows ****. fromHQ true stops a second pass through the option-position
     * refresh below.
     */
    public void updateZJView(boolean fromHQ) {
        if (null == mTradeOrderMgr.mMoney) {
            return;
        }
        boolean bShow = false;
        if (cb_mima_display != null) {
            bShow = cb_mima_display.isChecked();
        }

        // Expects data to be a JSONArray; only its first entry is read.
        JSONArray accounts = (JSONArray) mTradeOrderMgr.mMoney.get("data");
        if (accounts != null) {
            JSONObject accountZJ = null;
            if (accounts.size() > 0) {
                accountZJ = (JSONObject) accounts.get(0);
            }

            if (null != accountZJ) {
                boolean haveInate = false;
                // Reads m_ZJDataList by index up to three times, stopping early when the list
                // holds fewer records.
                for (int i = 0; i < mZJConfigTexts.length && i < mTradeOrderMgr.m_ZJDataList.size(); i++) {

                    PbTradeZJRecord theZJRecord = mTradeOrderMgr.m_ZJDataList.get(i);

                    String zjValue;
                    String textString = theZJRecord.mTitle + ":";
                    mZJConfigTexts[i].setText(textString);

                    int[] stepValues = theZJRecord.mStepVaules;
                    int step0 = stepValues[0];
                    int step1 = stepValues[1];

                    // haveInate turns true when either step value matches STEP_BD_QQSZ or
                    // STEP_BD_SZQY.
                    if ((step0 == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_QQSZ)) || (step0 == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_SZQY))) {
                        haveInate = true;
                    }

                    if ((step1 == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_QQSZ)) || (step1 == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_SZQY))) {
                        haveInate = true;
                    }


                    zjValue = PbTradeData.GetFieldValueStringWithBackup(stepValues[0], stepValues[1], accountZJ);

                    if (!TextUtils.isEmpty(zjValue) && mZJConfigAmounts[i] != null) {

                        // The last slot shows the value raw.
                        if (i == (mZJConfigAmounts.length - 1)) {//最后一行说明是风险度
                            if (bShow) {
                                mZJConfigAmounts[i].setText("****");

                            } else {
                                mZJConfigAmounts[i].setText(zjValue);

                            }

                        } else {
                            // Outside the last slot, a value whose step0 is STEP_BD_RISK is shown
                            // raw, as is any value containing %; all other values go through
                            // roundDecimal.
                            if (step0 == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_RISK)) {
                                if (bShow) {
                                    mZJConfigAmounts[i].setText("****");
                                } else {
                                    mZJConfigAmounts[i].setText(zjValue);
                                }
                            } else {

                                //含%的值原样显示，否则做小数位处理
                                if (zjValue.contains("%")) {
                                    if (bShow) {
                                        mZJConfigAmounts[i].setText("****");
                                    } else {
                                        mZJConfigAmounts[i].setText(zjValue);
                                    }
                                } else {
                                    if (bShow) {
                                        mZJConfigAmounts[i].setText("****");
                                    } else {
                                        mZJConfigAmounts[i].setText(PbTradeDetailUtils.roundDecimal(zjValue));
                                    }
                                }
                            }
                        }

                    } else {
                        // A missing value view ends the whole method, so later slots and the
                        // position refresh below are skipped.
                        if (mZJConfigAmounts[i] == null) {
                            return;
                        }
                        if (bShow) {
                            mZJConfigAmounts[i].setText("****");
                        } else {
                            mZJConfigAmounts[i].setText("--");
                        }
                    }
                }
                // The option-position refresh runs only on a non-quote call with a matching step
                // value. When detailCCDataAndRequest gives no positions, fund data is updated and
                // the view is rendered once more with fromHQ true, so the recursion stops after
                // one level.
                if (!fromHQ && haveInate) {
                    //获取当前持仓期权
                    mTradeOrderMgr.mQQCCList = PbTradeDetailUtils.detailCCDataAndRequest();

                    if (mTradeOrderMgr.mQQCCList == null || mTradeOrderMgr.mQQCCList.size() <= 0) {
                        mTradeOrderMgr.updateZJData();
                        updateZJView(true);
                    }
                }
            }
        } else {
            // With no data array, the three value views are set through their getters to **** or
            // --, and the labels keep their text.
            if (bShow) {
                getEquity().setText("****");
                getTvAvailableFund().setText("****");
                getRiskRate().setText("****");
            }else {
                getEquity().setText("--");
                getTvAvailableFund().setText("--");
                getRiskRate().setText("--");
            }

        }
    }

    /**
     * Fills the available-quantity texts and requires option data and mListData_CC; otherwise
     * nothing changes. Only nkmsl[0] and nkmsl[2] are read, each written only when non-negative,
     * so a negative entry leaves the previous text. Position counts come from getPingArray as four
     * entries, referred to below by index.
     */
    public void updateKMSLView(int nkmsl[]) {
        if (mTradeOrderMgr.mOptionData == null || mTradeOrderMgr.mListData_CC == null) {
            return;
        }
        //更新张数，可以买卖买平卖平
        if (mTradeOrderMgr.getKeyMode() == 1) {
            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);


            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);

            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

            //新风格布局
            getTv3keysBuyAmount().setVisibility(View.VISIBLE);
            getTv3keysSellAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmount().setVisibility(View.VISIBLE);
            getTv3keysOffsetAmount().setVisibility(View.VISIBLE);

            getTv3keysOffsetExtAmount().setVisibility(View.GONE);

            // Three-key layout. Example with getPingArray {5,3,2,1} and mIsJC false: mStatusPC 1
            // shows 5, mStatusPC 2 shows 3, and mStatusPC 4 shows 3 on the main line and 5 on the
            // extra line. With mIsJC true the same cases show 2, 1, and 1 with 2. mStatusPC 0, 3
            // and other values show the placeholder.
            if (mTradeOrderMgr.mStatusInCC == 0) {
                getTv3keysOffsetAmount().setText("可平 ----");
                if (nkmsl[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    String text = PbSTD.IntToString(nkmsl[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + text);
                }

                if (nkmsl[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    String text = PbSTD.IntToString(nkmsl[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + text);
                }
            } else {

                int[] arr = mTradeOrderMgr.getPingArray();
                int nKemall = arr[0];
                int nKemalb = arr[1];
                int nKephll = arr[2];
                int nKephlb = arr[3];


                if (nkmsl[0] >= 0) {
                    getTv3keysBuyAmount().setVisibility(View.VISIBLE);
                    String text = PbSTD.IntToString(nkmsl[0]);
                    getTv3keysBuyAmount().setText("可买开<=" + text);
                }

                if (nkmsl[2] >= 0) {
                    getTv3keysSellAmount().setVisibility(View.VISIBLE);
                    String text = PbSTD.IntToString(nkmsl[2]);
                    getTv3keysSellAmount().setText("可卖开<=" + text);
                }


                if (mTradeOrderMgr.mStatusPC == 3 || mTradeOrderMgr.mStatusPC == 0) {
                    getTv3keysOffsetAmount().setText("可平 ----");
                } else if (mTradeOrderMgr.mStatusPC == 1) {
                    if (mTradeOrderMgr.mIsJC) {
                        getTv3keysOffsetAmount().setText("平空(今) " + PbSTD.IntToString(nKephll));
                    } else {
                        getTv3keysOffsetAmount().setText("可平空 " + PbSTD.IntToString(nKemall));
                    }
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    if (mTradeOrderMgr.mIsJC) {
                        getTv3keysOffsetAmount().setText("平多(今) " + PbSTD.IntToString(nKephlb));
                    } else {
                        getTv3keysOffsetAmount().setText("可平多 " + PbSTD.IntToString(nKemalb));
                    }
                } else if (mTradeOrderMgr.mStatusPC == 4) {
                    getTv3keysOffsetExtAmount().setVisibility(View.VISIBLE);
                    if (mTradeOrderMgr.mIsJC) {
                        getTv3keysOffsetAmount().setText("平多(今) " + PbSTD.IntToString(nKephlb));
                        getTv3keysOffsetExtAmount().setText("平空(今) " + PbSTD.IntToString(nKephll));
                    } else {
                        getTv3keysOffsetAmount().setText("可平多 " + PbSTD.IntToString(nKemalb));
                        getTv3keysOffsetExtAmount().setText("可平空 " + PbSTD.IntToString(nKemall));
                    }
                } else {
                    getTv3keysOffsetAmount().setText("可平 ----");
                }
            }
        } else {


            rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
            rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);

            getTv3keysBuyAmount().setVisibility(View.GONE);
            getTv3keysSellAmount().setVisibility(View.GONE);
            getTv3keysOffsetAmount().setVisibility(View.GONE);
            getTv3keysOffsetExtAmount().setVisibility(View.GONE);

            //老风格布局
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);


            // Two-key auto mode sums the plain and today entries. Example with {5,3,2,1}: status 3
            // shows 5+2=7 on the buy side and 3+1=4 on the sell side; status 1 or 13 shows only
            // the sell side (4) and hides the buy side; status 2 or 14 does the reverse (7). Other
            // statuses leave the texts as they were.
            if (mTradeOrderMgr.mbTradeModeAuto == true) {
                if (mTradeOrderMgr.mStatusInCC == 0) {

                    if (nkmsl[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        String text = PbSTD.IntToString(nkmsl[0]);
                        getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                        getTv2KeysBuyOrOffsetAmount().setText(text);
                    }

                    if (nkmsl[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        String text = PbSTD.IntToString(nkmsl[2]);
                        getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                        getTv2KeysSellOrOffsetAmount().setText(text);
                    }
                } else {
                    int[] arr = mTradeOrderMgr.getPingArray();
                    int nKemall = arr[0];
                    int nKemalb = arr[1];
                    int nKephll = arr[2];
                    int nKephlb = arr[3];

                    if (mTradeOrderMgr.mStatusInCC == 3) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);


                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nKemall + nKephll));


                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nKemalb + nKephlb));
                    } else if (mTradeOrderMgr.mStatusInCC == 1 || mTradeOrderMgr.mStatusInCC == 13) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);

                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nKemalb + nKephlb));
                    } else if (mTradeOrderMgr.mStatusInCC == 2 || mTradeOrderMgr.mStatusInCC == 14) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nKemall + nKephll));
                    }
                }
            } else {
                // Manual mode keeps the entries separate. Example with {5,3,2,1}: module 202 shows
                // 5 and 3, and module 203 shows 2 and 1. Module 201 shows the open limits, with
                // the tag text chosen by isWPLogin. A stored raw value such as 0 matches neither
                // close branch and changes nothing.
                if (mTradeOrderMgr.m2Key3CheckModule == 201) {//开仓
                    if (nkmsl[0] >= 0) {
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        String text = PbSTD.IntToString(nkmsl[0]);
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买<=");
                        } else {
                            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
                            getTv2KeysBuyOrOffsetAmount().setText(text);
                        }
                    }

                    if (nkmsl[2] >= 0) {
                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        String text = PbSTD.IntToString(nkmsl[2]);
                        if (PbGlobalData.getInstance().isWPLogin()) {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖<=");
                        } else {
                            getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
                            getTv2KeysSellOrOffsetAmount().setText(text);
                        }
                    }
                } else {
                    int[] arr = mTradeOrderMgr.getPingArray();
                    int nKemall = arr[0];
                    int nKemalb = arr[1];
                    int nKephll = arr[2];
                    int nKephlb = arr[3];

                    if (mTradeOrderMgr.m2Key3CheckModule == 202) {//平仓
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nKemall));


                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nKemalb));
                    } else if (mTradeOrderMgr.m2Key3CheckModule == 203) {	  //平今
                        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
                        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

                        getTv2KeysBuyOrOffsetAmountTag().setText("可买平今");
                        getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(nKephll));


                        getTv2KeysSellOrOffsetAmountTag().setText("可卖平今");
                        getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(nKephlb));
                    }
                }
            }
        }
    }

    /**
     * Shows the upper and lower limit prices from the record, using the ---- placeholder for a
     * null record or an empty value.
     */
    private void updateZDTView(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            getTVUpper().setText("涨停: ----");
            getTVLower().setText("跌停: ----");

        } else {
            String strMin = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
            String strMax = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);

            if (!TextUtils.isEmpty(strMax)) {
                getTVUpper().setText("涨停: " + strMax);
            } else {
                getTVUpper().setText("涨停: ----");

            }

            if (!TextUtils.isEmpty(strMin)) {
                getTVLower().setText("跌停: " + strMin);
            } else {
                getTVLower().setText("跌停: ----");
            }
        }
    }

    /**
     * Resets the price box to the default order mode from preferences (DefaultOrderMode_QH and the
     * DefaultOrderMode_CHAOYI_QH flag) and the amount to the contract's default count. The saved
     * mode indexes PbQqSJPopWindow.sKjbjTypesSH directly, so it has to lie within that array. With
     * no option data both boxes end up empty, even after setPriceEditContent.
     */
    public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard priceKeyboad) {
        getTradePrice().setText("");

        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

        final String initPrice = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];

        mTradeOrderMgr.setPriceEditContent(initPrice, getTradePrice(), priceKeyboad, this);
        updateOrderPriceBtn(false);

        if (mTradeOrderMgr.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {

            boolean isStockQH = PbDataTools.isStockQH(mTradeOrderMgr.mOptionData.MarketID, mTradeOrderMgr.mOptionData.GroupFlag);
            // isStockQH is inverted before being passed as the second argument of
            // getQihuoDefaultOrderCount.
            int defaultOrderCount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(mTradeOrderMgr.mOptionData.ExchContractID, !isStockQH);
            getTradeAmount().setText(String.valueOf(defaultOrderCount));

        }


    }

    /**
     * Applies a one-shot customer order. When a custom price type is set it becomes the price
     * mode, and mode -1 uses the custom price text or an empty string. A non-empty custom count
     * replaces the amount. The custom parameters are cleared at the end, so a second call changes
     * nothing unless there is no option data, in which case both boxes are emptied.
     */
    public void setCustomerPriceAndVolume(PbTradeOrderCodePriceKeyBoard priceKeyboad) {
        if (!TextUtils.isEmpty(mTradeOrderMgr.mCustomerPriceType)) {

            mTradeOrderMgr.mSellWTPriceMode = PbSTD.StringToInt(mTradeOrderMgr.mCustomerPriceType);
            mTradeOrderMgr.mbIsChaoYiUse = mTradeOrderMgr.mCustomerPriceTypeChaoYi;

            String initPrice;
            if (mTradeOrderMgr.mSellWTPriceMode == -1) {
                if (!TextUtils.isEmpty(mTradeOrderMgr.mCustomerPrice)) {
                    initPrice = mTradeOrderMgr.mCustomerPrice;
                } else {
                    initPrice = "";
                }
            } else {
                initPrice = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
            }

            mTradeOrderMgr.setPriceEditContent(initPrice, getTradePrice(), priceKeyboad, this);
            updateOrderPriceBtn(false);
        }
        if (mTradeOrderMgr.mOptionData == null) {
            getTradeAmount().setText("");
            getTradePrice().setText("");
        } else {
            if (!TextUtils.isEmpty(mTradeOrderMgr.mCustomerOrderNum)) {
                getTradeAmount().setText(mTradeOrderMgr.mCustomerOrderNum);
            }
        }
        mTradeOrderMgr.setCustomerOrderParam("", "", "", false);
    }

    /**
     * Limits the suggestion list to 5 visible rows of pb_trade_search_result_item_height each.
     */
    public void setupContractNameHeight() {

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);

        getContractName().setMaxShowCount(5);
        getContractName().setItemHeight(itemHeight);
    }

    /**
     * 初始化可交易数量等等
     */
    public void initKMSLAmount() {
        // Both arrays are assumed to hold at least four entries.
        if (mTradeOrderMgr.mKMSL != null) {
            mTradeOrderMgr.mKMSL[0] = 0;
            mTradeOrderMgr.mKMSL[1] = 0;
            mTradeOrderMgr.mKMSL[2] = 0;
            mTradeOrderMgr.mKMSL[3] = 0;
        }
        if (mTradeOrderMgr.mKePingSL != null) {
            mTradeOrderMgr.mKePingSL[0] = 0;
            mTradeOrderMgr.mKePingSL[1] = 0;
            mTradeOrderMgr.mKePingSL[2] = 0;
            mTradeOrderMgr.mKePingSL[3] = 0;
        }
        // Bulk lookup of the quantity views, so the placeholder texts below can be written
        // directly.
        if (tv2KeysBuyOrOffsetAmountTag == null) {
            tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
        }

        if (tv2KeysBuyOrOffsetAmount == null) {
            tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
        }

        if (tv2KeysSellOrOffsetAmountTag == null) {
            tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
        }

        if (tv2KeysSellOrOffsetAmount == null) {
            tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
        }

        if (tv3keysBuyAmount == null) {
            tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
        }

        if (tv3keysSellAmount == null) {
            tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
        }

        if (tv3keysOffsetAmount == null) {
            tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
        }

        if (tv3keysOffsetExtAmount == null) {
            tv3keysOffsetExtAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_ext_3keys);
        }

        String str = getResources().getString(R.string.IDS_QH_NULL);
        // The two-key tags depend on isWPLogin, matching updateKMSLView; the three-key texts
        // always use the open wording, and the extra offset line is hidden.
        if (PbGlobalData.getInstance().isWPLogin()) {
            tv2KeysBuyOrOffsetAmountTag.setText("可买<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖<=");
        } else {
            tv2KeysBuyOrOffsetAmountTag.setText("可买开<=");
            tv2KeysSellOrOffsetAmountTag.setText("可卖开<=");
        }

        tv2KeysBuyOrOffsetAmount.setText(str);
        tv2KeysSellOrOffsetAmount.setText(str);

        tv3keysSellAmount.setText("可卖开<=" + str);
        tv3keysBuyAmount.setText("可买开<=" + str);
        tv3keysOffsetAmount.setText("可平  " + str);
        tv3keysOffsetExtAmount.setText("可平  " + str);
        tv3keysOffsetExtAmount.setVisibility(View.GONE);
    }

    /**
     * Computes a price for the price box from mSellWTPriceMode and mbIsChaoYiUse. Plain mode 1
     * takes the last price, falling back to the sell price when it is empty, equals the empty
     * marker or contains --. Modes 3 and 4 take the limits. Modes 0 and 2 take the sell price when
     * isAdd and the buy price otherwise, each falling back to the other. Other modes give "". Mode
     * -1 without mbIsChaoYiUse returns the box text.
     */
    public String getPriceEditContent(char mmlb, boolean isAdd) {
        PbStockRecord option = mTradeOrderMgr.mOptionData;
        String price = "";
        if (option == null) {
            return "";
        }
        int priceMode = mTradeOrderMgr.mSellWTPriceMode;
        if (priceMode != -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
            if (priceMode == 1) {
                price = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_NOW);
                if (!price.isEmpty() && !price.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) && !price.contains("--")) {
                    return price;
                }
                return PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
            } else if (priceMode == 3) {
                return PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_UPPRICE);
            } else if (priceMode == 4) {
                return PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_DOWNPRICE);
            } else if (priceMode != 0 && priceMode != 2) {
                return price;
            }
            etTradePrice.getText().toString();
            if (isAdd) {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                if (price.isEmpty() || price.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || price.contains("--")) {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                }
            } else {
                price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                if (price.isEmpty() || price.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || price.contains("--")) {
                    price = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                }
            }
        } else if (mTradeOrderMgr.mbIsChaoYiUse) {
            // With mbIsChaoYiUse the same bases are moved by mMinPriceStep, upward when isAdd;
            // modes other than 0, 1 and 2, including -1, leave the price empty. Example: mode 0,
            // isAdd true, sell price 3501, step 1 and 0 decimals pass "3501", 1, true and 0 to
            // getPriceByStep.
            if (priceMode == 0 || priceMode == 2) {
                String basePrice;
                if (isAdd) {
                    basePrice = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (basePrice.isEmpty() || basePrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || basePrice.contains("--")) {
                        basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                    }
                } else {
                    basePrice = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (basePrice.isEmpty() || basePrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || basePrice.contains("--")) {
                        basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                }
                price = PbViewTools.getPriceByStep(basePrice, mTradeOrderMgr.mMinPriceStep, isAdd, mTradeOrderMgr.mPriceDotLen);
            } else if (priceMode == 1) {
                String basePrice = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_NOW);
                if (basePrice.isEmpty() || basePrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || basePrice.contains("--")) {
                    basePrice = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                }
                price = PbViewTools.getPriceByStep(basePrice, mTradeOrderMgr.mMinPriceStep, isAdd, mTradeOrderMgr.mPriceDotLen);
            }
        } else {
            price = etTradePrice.getText().toString();
        }
        return price;
    }

    /**
     * Gives the order price for a side; mmlb '0' is the buy side. Mode 33 gives an empty price. In
     * the pay-up mode, buys step up from the chosen field and sells step down. A missing base
     * gives "0".
     */
    public String getPriceEditContent(char mmlb) {
        // Returns "" only when both mOptionData and mTradeOptionData are null. Plain mode 0 reads
        // the buy price field for mmlb '1' and the sell price field otherwise; mode 2 does the
        // reverse; mode 1 reads the last price; modes 3 and 4 read the limits. Any other value
        // except -1 returns the IDS_QHShiJiaWeitTuo string. Mode -1 without mbIsChaoYiUse returns
        // the price box text.
        PbStockRecord option = mTradeOrderMgr.mOptionData;
        String price = "";
        if (option == null && mTradeOrderMgr.mTradeOptionData == null) {
            return "";
        }
        int priceMode = mTradeOrderMgr.mSellWTPriceMode;
        if (priceMode == 33) {
            return "";
        }
        if (priceMode != -1 && !mTradeOrderMgr.mbIsChaoYiUse) {
            if (priceMode != 0) {
                if (priceMode == 1) {
                    price = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_NOW);
                } else if (priceMode == 2) {
                    price = mmlb == '1' ? PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_SELLPRICE)
                            : PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_BUYPRICE);
                } else if (priceMode == 3) {
                    price = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_UPPRICE);
                } else if (priceMode == 4) {
                    price = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_DOWNPRICE);
                } else {
                    price = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                }
            } else {
                etTradePrice.getText().toString();
                price = mmlb == '1' ? PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE)
                        : PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
            }
        } else if (mTradeOrderMgr.mbIsChaoYiUse) {
            // 抄意：在基准价上按最小变动价位加减
            int fieldId;
            boolean bUp;
            if (priceMode == 0) {
                // With mbIsChaoYiUse the base is picked by raw field id: mode 0 uses 72 for mmlb
                // '1' and 73 otherwise, mode 2 swaps them, mode 1 uses 5, and other modes, -1
                // included, return "".
                fieldId = mmlb == '1' ? 72 : 73;
            } else if (priceMode == 1) {
                fieldId = 5;
            } else if (priceMode == 2) {
                fieldId = mmlb == '1' ? 73 : 72;
            } else {
                return price;
            }
            bUp = mmlb != '1';
            String basePrice = PbViewTools.getStringByFieldID(option, fieldId);
            // Only null, empty or a literal -- counts as missing here, whereas the other overload
            // also checks VIEW_DEFAULT_EMPTY_PRICE.
            if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("--")) {
                return "0";
            }
            price = PbViewTools.getPriceByStep(basePrice, mTradeOrderMgr.mMinPriceStep, bUp, mTradeOrderMgr.mPriceDotLen);
        } else {
            price = etTradePrice.getText().toString();
        }
        return price;
    }

    /**
     * Rebuilds order button labels and prices. A full update (bQuoteUpdate false) also enables the
     * order and step buttons, relabels them by mStatusInCC and keys mode, sets the close buttons'
     * enabled state and refreshes quantities; a quote update only rewrites prices. With no option
     * data every button shows -- and its default label, and the method returns before touching
     * enabled states. Otherwise the margin estimate is refreshed at the end.
     */
    public void updateOrderPriceBtn(boolean bQuoteUpdate) {
        // The label and price fields are resolved here, and setCloseBtnEnableColors and the
        // getBuyButText, getSellButText and getPingButText methods depend on that.
        if (tvBuyPriceOnTheBtn == null) {
            tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
        }

        if (tvSellPriceOnTheBtn == null) {
            tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
        }

        if (tvClosePriceOnTheBtn == null) {
            tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
        }

        if (tvCloseExtPriceOnTheBtn == null)
        {
            tvCloseExtPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close_ext);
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

        if (tvTradeMethodCloseExtBtn == null)
        {
            tvTradeMethodCloseExtBtn = (TextView) findViewById(R.id.tv_trade_method_close_ext);
        }

        //没有合约信息之前
        if (mTradeOrderMgr.mOptionData == null) {
            tvBuyPriceOnTheBtn.setText("--");
            tvSellPriceOnTheBtn.setText("--");
            tvClosePriceOnTheBtn.setText("--");
            tvCloseExtPriceOnTheBtn.setText("--");

            tvTradeMethodBuyBtn.setText("买");
            tvTradeMethodSellBtn.setText("卖");
            tvTradeMethodCloseBtn.setText("平");
            tvTradeMethodCloseExtBtn.setText("平");
            return;
        }

        if (rlBtnClose == null) {
            rlBtnClose = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close);
        }

        if (rlBtnClose_ext == null) {
            rlBtnClose_ext = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close_ext);
        }

        // Called before mStatusInCC and mStatusPC are read below.
        mTradeOrderMgr.getCurrentFutureInHoldList();

        String priceBuy;
        String priceSell;

        if (!bQuoteUpdate) {
            this.setOrderBtnEnable(true);
            this.setPriceAddAndMinusBtnEnable(true);
            this.setAmountAddAndMinusBtnEnable(true);
            // The second close button starts hidden on each full update; only status 3 with
            // mStatusPC 4 in keys mode 1 shows it again.
            rlBtnClose_ext.setVisibility(View.GONE);

            //先设置不同状态下button的按钮标题
            switch (mTradeOrderMgr.mStatusInCC) {

                case 0:    //没持仓
                    tvTradeMethodBuyBtn.setText("买");
                    tvTradeMethodSellBtn.setText("卖");
                    tvTradeMethodCloseBtn.setText("平");
                    tvTradeMethodCloseExtBtn.setText("平");
                    break;

                // In statuses 1, 2, 13 and 14, two-key mode keeps the plain labels while the other
                // modes use a position-specific pair; status 3 also chooses the close labels from
                // mStatusPC.
                case 1:
                    if (isTwoKeyMode()) {
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                    } else {
                        tvTradeMethodBuyBtn.setText("加多");
                        tvTradeMethodSellBtn.setText("锁仓");
                    }
                    tvTradeMethodCloseBtn.setText("平");
                    tvTradeMethodCloseExtBtn.setText("平");
                    break;

                case 2:
                    if (isTwoKeyMode()) {
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                    } else {
                        tvTradeMethodBuyBtn.setText("锁仓");
                        tvTradeMethodSellBtn.setText("加空");
                    }
                    tvTradeMethodCloseBtn.setText("平");
                    tvTradeMethodCloseExtBtn.setText("平");
                    break;

                case 3:
                    if (isTwoKeyMode()) {
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                    } else {
                        tvTradeMethodBuyBtn.setText("加多");
                        tvTradeMethodSellBtn.setText("加空");
                    }
                    if (mTradeOrderMgr.mStatusPC == 4) {
                        if (mTradeOrderMgr.getKeyMode() == 1) {
                            rlBtnClose_ext.setVisibility(View.VISIBLE);
                        } else {
                            rlBtnClose_ext.setVisibility(View.GONE);
                        }
                        tvTradeMethodCloseBtn.setText("平多");
                        tvTradeMethodCloseExtBtn.setText("平空");
                    } else {
                        rlBtnClose_ext.setVisibility(View.GONE);
                        tvTradeMethodCloseBtn.setText("平");
                        tvTradeMethodCloseExtBtn.setText("平");
                    }
                    break;

                case 13:
                    if (mTradeOrderMgr.mKeysMode == 0) {
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                    } else {
                        tvTradeMethodBuyBtn.setText("加多");
                        tvTradeMethodSellBtn.setText("锁仓");
                    }
                    tvTradeMethodCloseBtn.setText("平");
                    tvTradeMethodCloseExtBtn.setText("平");
                    break;

                case 14:
                    if (mTradeOrderMgr.mKeysMode == 0) {
                        tvTradeMethodBuyBtn.setText("买");
                        tvTradeMethodSellBtn.setText("卖");
                    } else {
                        tvTradeMethodBuyBtn.setText("锁仓");
                        tvTradeMethodSellBtn.setText("加空");
                    }
                    tvTradeMethodCloseBtn.setText("平");
                    tvTradeMethodCloseExtBtn.setText("平");
                    break;

                default:
                    break;
            }
        }

        // 标题设置完毕

        if (mTradeOrderMgr.mTASState == 2) {
            // TAS state 2 replaces the buy and sell prices with TAS; the close price shows the
            // no-position text when mStatusPC is 0.
            tvBuyPriceOnTheBtn.setText("TAS");
            tvSellPriceOnTheBtn.setText("TAS");
            if (mTradeOrderMgr.mStatusPC == 0) {
                tvClosePriceOnTheBtn.setText("无仓位");
            } else {
                tvClosePriceOnTheBtn.setText("TAS");
            }
        } else//标题设置完毕,接下来设置价格
        {
            // Plain mode 0: the buy button shows the sell price field and the sell button the buy
            // price field. Example: sell 3501 and buy 3500 with mStatusPC 1 give buy 3501, sell
            // 3500 and close 3501; mStatusPC 4 puts 3500 on the close button and 3501 on the extra
            // one.
            if (mTradeOrderMgr.mSellWTPriceMode == 0 && (mTradeOrderMgr.mbIsChaoYiUse == false)) {
                priceBuy = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                priceSell = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                // Button text is rewritten only when it differs, ignoring case.
                String priceBuy_pre = tvBuyPriceOnTheBtn.getText().toString();
                String priceSell_pre = tvSellPriceOnTheBtn.getText().toString();
                if (!priceBuy_pre.equalsIgnoreCase(priceBuy)) {
                    tvBuyPriceOnTheBtn.setText(priceBuy);
                }
                if (!priceSell_pre.equalsIgnoreCase(priceSell)) {
                    tvSellPriceOnTheBtn.setText(priceSell);
                }
                // On a full update the close price is first reset to -- for mStatusPC 3 and to the
                // no-position text otherwise; statuses 1, 2 and 4 then overwrite it on every call.
                if (!bQuoteUpdate) {
                    if (mTradeOrderMgr.mStatusPC == 3) {

                        tvClosePriceOnTheBtn.setText("--");
                    } else {

                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(priceBuy);
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(priceSell);
                }
                 else if (mTradeOrderMgr.mStatusPC == 4)
                {
                    tvClosePriceOnTheBtn.setText(priceSell);
                    tvCloseExtPriceOnTheBtn.setText(priceBuy);
                }
            } else if (mTradeOrderMgr.mSellWTPriceMode == 1 && (mTradeOrderMgr.mbIsChaoYiUse == false)) {
                // Mode 1 shows the last price on both buttons.
                priceBuy = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
                priceSell = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
                String priceBuy_pre = tvBuyPriceOnTheBtn.getText().toString();
                String priceSell_pre = tvSellPriceOnTheBtn.getText().toString();
                if (!priceBuy_pre.equalsIgnoreCase(priceBuy)) {
                    tvBuyPriceOnTheBtn.setText(priceBuy);
                }
                if (!priceSell_pre.equalsIgnoreCase(priceSell)) {
                    tvSellPriceOnTheBtn.setText(priceSell);
                }
                if (!bQuoteUpdate) {
                    if (mTradeOrderMgr.mStatusPC == 3) {

                        tvClosePriceOnTheBtn.setText("--");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(priceBuy);
                } else if (mTradeOrderMgr.mStatusPC == 2) {

                    tvClosePriceOnTheBtn.setText(priceSell);
                 }else if (mTradeOrderMgr.mStatusPC == 4)
                {
                    tvClosePriceOnTheBtn.setText(priceSell);
                    tvCloseExtPriceOnTheBtn.setText(priceBuy);
                }
            } else if (mTradeOrderMgr.mSellWTPriceMode == 2 && (mTradeOrderMgr.mbIsChaoYiUse == false)) {
                // Mode 2 shows each side its own field: the buy price on the buy button and the
                // sell price on the sell button.
                priceBuy = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                priceSell = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                String priceBuy_pre = tvBuyPriceOnTheBtn.getText().toString();
                String priceSell_pre = tvSellPriceOnTheBtn.getText().toString();
                if (!priceBuy_pre.equalsIgnoreCase(priceBuy)) {
                    tvBuyPriceOnTheBtn.setText(priceBuy);
                }
                if (!priceSell_pre.equalsIgnoreCase(priceSell)) {
                    tvSellPriceOnTheBtn.setText(priceSell);
                }
                if (!bQuoteUpdate) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("--");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }
                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(priceBuy);
                } else if (mTradeOrderMgr.mStatusPC == 2) {
                    tvClosePriceOnTheBtn.setText(priceSell);
                }
                else if (mTradeOrderMgr.mStatusPC == 4)
                {
                    tvClosePriceOnTheBtn.setText(priceSell);
                    tvCloseExtPriceOnTheBtn.setText(priceBuy);
                }
            } else if (mTradeOrderMgr.mbIsChaoYiUse == true) {
                //抄意：按钮在价格上做了加减处理
                priceBuy = "";
                priceSell = "";
                // The mode 0, 1 and 2 base prices are moved one step through getPriceByStep,
                // upward for buy and downward for sell. An empty price becomes --, and -- passes
                // through unchanged, so other modes show -- on both buttons.
                if (mTradeOrderMgr.mSellWTPriceMode == 0) {
                    priceBuy = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                    priceSell = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                } else if (mTradeOrderMgr.mSellWTPriceMode == 1) {
                    priceBuy = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
                    priceSell = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_NOW);
                } else if (mTradeOrderMgr.mSellWTPriceMode == 2) {
                    priceBuy = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                    priceSell = PbViewTools.getStringByFieldID(mTradeOrderMgr.mOptionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                }

                if (priceBuy == null || priceBuy.isEmpty()) {
                    priceBuy = "--";
                } else if (!priceBuy.equalsIgnoreCase("--")) {
                    priceBuy = PbViewTools.getPriceByStep(priceBuy, mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                }

                if ((priceSell == null) || priceSell.isEmpty()) {
                    priceSell = "--";
                } else if (!priceSell.equalsIgnoreCase("--")) {
                    priceSell = PbViewTools.getPriceByStep(priceSell, mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                }

                String priceBuy_pre = tvBuyPriceOnTheBtn.getText().toString();
                String priceSell_pre = tvSellPriceOnTheBtn.getText().toString();
                if (!priceBuy_pre.equalsIgnoreCase(priceBuy)) {
                    tvBuyPriceOnTheBtn.setText(priceBuy);
                }

                if (!priceSell_pre.equalsIgnoreCase(priceSell)) {
                    tvSellPriceOnTheBtn.setText(priceSell);
                }

                if (!bQuoteUpdate) {
                    if (mTradeOrderMgr.mStatusPC == 3) {
                        tvClosePriceOnTheBtn.setText("--");
                    } else {
                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (mTradeOrderMgr.mStatusPC == 1) {
                    tvClosePriceOnTheBtn.setText(priceBuy);
                } else if ( mTradeOrderMgr.mStatusPC == 2){
                    tvClosePriceOnTheBtn.setText(priceSell);
                }
                else if (mTradeOrderMgr.mStatusPC == 4)
                {
                    tvClosePriceOnTheBtn.setText(priceSell);
                    tvCloseExtPriceOnTheBtn.setText(priceBuy);
                }
            } else {
                //编辑框构造时已经初步赋值 见setInitPriceAndVolume()
                priceBuy = getPriceEditContent(mTradeOrderMgr.mMMLB);
                if (priceBuy.isEmpty()) {
                    priceBuy = "--";
                }
                priceSell = priceBuy;
                tvBuyPriceOnTheBtn.setText(priceBuy);
                tvSellPriceOnTheBtn.setText(priceSell);
                if (!bQuoteUpdate) {
                    if (mTradeOrderMgr.mStatusPC == 3) {

                        tvClosePriceOnTheBtn.setText("--");
                    } else {

                        tvClosePriceOnTheBtn.setText("无仓位");
                    }
                }

                if (mTradeOrderMgr.mStatusPC == 1 || mTradeOrderMgr.mStatusPC == 2) {

                    tvClosePriceOnTheBtn.setText(priceBuy);
                } else if (mTradeOrderMgr.mStatusPC == 4)
                {
                    tvClosePriceOnTheBtn.setText(priceBuy);
                    tvCloseExtPriceOnTheBtn.setText(priceSell);
                }
            }
        }

        // Close buttons are enabled and clickable only while mStatusInCC is non-zero, and are
        // recolored to match.
        if (!bQuoteUpdate) {
            rlBtnClose.setEnabled(mTradeOrderMgr.mStatusInCC != 0);
            rlBtnClose.setClickable(mTradeOrderMgr.mStatusInCC != 0);
            setCloseBtnEnableColors();

            rlBtnClose_ext.setEnabled(mTradeOrderMgr.mStatusInCC != 0);
            rlBtnClose_ext.setClickable(mTradeOrderMgr.mStatusInCC != 0);
            setCloseExtBtnEnableColors();
        }
        // Quantities are refreshed only on a full update.
        if (bQuoteUpdate == false)
            updateKMSLView(mTradeOrderMgr.mKMSL);
        showBaozhengJinView(mTradeOrderMgr.mOptionData);
    }

    /**
     * Shows preset stop spreads for the traded code. Presets apply only to hedge type "1"; no
     * preset, or both values 0, hides the row. Example: zsSpread "5" with zySpread "0" shows only
     * the zsSpread part, followed by two spaces. Nothing happens if either view is absent from the
     * layout.
     */
    public void setSpreadView(String tradeCode) {
        View parentView = findViewById(R.id.pb_spread_rr);
        TextView spreadTxtView = (TextView) findViewById(R.id.pb_contact_spread_tv);
        if (null != spreadTxtView && null != parentView) {
            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), tradeCode);
            if (null == zszySpread || (PbSTD.StringToValue(zszySpread.zsSpread) == 0 && PbSTD.StringToValue(zszySpread.zySpread) == 0)) {
                parentView.setVisibility(View.GONE);
                spreadTxtView.setText("");
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("已预设");
            if (PbSTD.StringToValue(zszySpread.zsSpread) != 0) {
                builder.append("止损价差: " + zszySpread.zsSpread);
                builder.append("  ");
            }

            if (PbSTD.StringToValue(zszySpread.zySpread) != 0) {
                builder.append("止盈价差: " + zszySpread.zySpread);
            }

            parentView.setVisibility(View.VISIBLE);
            spreadTxtView.setText(builder.toString());
        }
    }

    /**
     * Returns the manager's option record, or null when there is no manager.
     */
    private PbStockRecord getStockRecord() {
        if (mTradeOrderMgr != null) {
            return mTradeOrderMgr.mOptionData;
        }
        return null;
    }

    /**
     * Returns null for any type other than the default, so setSpreadView hides the row.
     */
    private PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(boolean isSpeculation, String tradeCode) {
        if (!isSpeculation) {//如果不是投机不显示
            return null;
        }
        return PbOpenZSHelper.getInstance().getSettingOpenZSZY(getStockRecord(), tradeCode);
    }

    /**
     * Shows the per-lot margin estimate from getBZJ at the last price. A null record, the
     * empty-price marker or a zero result hides it with INVISIBLE, which keeps its space in the
     * layout.
     */
    public void showBaozhengJinView(PbStockRecord stock) {
        if (stock == null) {
            getTVBZJ().setVisibility(View.INVISIBLE);
        } else {
            String nowPrice = PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_NOW);
            int baozhengjin;
            if (nowPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                baozhengjin = 0;
            } else {
                baozhengjin = mTradeOrderMgr.getBZJ(nowPrice);
            }

            if (0 != baozhengjin) {
                getTVBZJ().setText("每手保证金约: " + baozhengjin);
                getTVBZJ().setVisibility(View.VISIBLE);
            } else {
                getTVBZJ().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * FAK and FOK share one image, so hiding either one hides the icon whichever is showing; the
     * keyboard's FAK selection is synced when a keyboard is given.
     */
    public void showFAK(boolean bShow, PbTradeOrderCodePriceKeyBoard priceKeyboad) {
        if (bShow) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (priceKeyboad != null) {
            priceKeyboad.setFakSelected(bShow);
        }
    }

    /**
     * Same as showFAK, for the FOK icon and the keyboard's FOK selection.
     */
    public void showFOK(boolean bShow, PbTradeOrderCodePriceKeyBoard priceKeyboad) {
        if (bShow) {
            getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
            getFakFokWrapper().setVisibility(View.VISIBLE);
        } else {
            getFakFokWrapper().setVisibility(View.GONE);
        }
        if (priceKeyboad != null) {
            priceKeyboad.setFokSelected(bShow);
        }
    }

    /**
     * true hides the icon and false shows it, without changing its drawable or the keyboard state.
     */
    public void showFOKFAK(boolean flag) {
        if (flag) {
            getFakFokWrapper().setVisibility(View.GONE);
        } else {
            getFakFokWrapper().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses a guide pop from the number of days between the market trade date and OiExpireDate.
     * The day count is computed before the checks, so the record must not be null. With a
     * threshold of 5 from getholdEndExpireDate, 3 days shows the position pop, -1 shows the
     * delivery pop, and 9 dismisses any current pop. Nothing happens when the activity is
     * finishing, OiExpireDate is 0 or the content area is expanded.
     */
    public void showTemporaryGuidePop(short marketCodeMMC, PbFutureBaseInfoRecord mPbFutureBaseInfoRecord) {
        int OiExpireDate = PbViewTools.getDaysDruationFromToday2(PbHQDataManager.getInstance().getMarketTradeDate(marketCodeMMC), mPbFutureBaseInfoRecord.OiExpireDate);
        if (null != mActivity && false == mActivity.isFinishing()
                && 0 != mPbFutureBaseInfoRecord.OiExpireDate
                && !FutureExpandingLayoutManager.isContentExpand) {
            if (OiExpireDate >= 0 && OiExpireDate <= PbCommonConfigJson.getInstance().getholdEndExpireDate()) {
                showTemporaryPop("pb_guide_trade_order_temporary_position");
            } else if (OiExpireDate < 0) {
                showTemporaryPop("pb_guide_trade_order_temporary_delivery");
            } else {
                //直接关闭引导框
                if (null != mPbGuidePop) {
                    mPbGuidePop.dismiss();
                    mPbGuidePop = null;
                }
            }
        }
    }

    /**
     * 显示临时引导框
     *
     * @param type
     */
    private void showTemporaryPop(String type) {
        //先隐藏引导框
        if (null != mPbGuidePop && mPbGuidePop.isShowing()) {
            // Only a pop that is showing is dismissed here; a tracked pop that is not showing
            // stays referenced until it is replaced.
            mPbGuidePop.dismiss();
            mPbGuidePop = null;
        }

        // A new pop needs visible, non-empty contract text to anchor under; otherwise no pop is
        // created, but the timer below is still reset.
        if (tvContractName != null) {
            if (!TextUtils.isEmpty(tvContractName.getText())
                    && tvContractName.getVisibility() == View.VISIBLE) {
                mPbGuidePop = new PbGuidePop(mActivity, type, "temporary");
                mPbGuidePop.showAtViewDownAlignLeft(tvContractName,
                        PbViewTools.dip2px(mActivity, 20), -PbViewTools.dip2px(mActivity, 10));
            }
        }

        if (showPopHandler == null) {
            showPopHandler = new Handler();
        }
        // Cancels a pending dismissal, so each call gets a full 3000 ms.
        if (delayRunnable != null) {
            showPopHandler.removeCallbacks(delayRunnable);
            PbLog.d(TAG, "removeCallbacks:" + delayRunnable);
        }

        // Runs on the handler's thread and dismisses whatever mPbGuidePop holds at that moment,
        // which may be a pop created after this one.
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != mPbGuidePop) {
                    mPbGuidePop.dismiss();
                    mPbGuidePop = null;
                    PbLog.d(TAG, " pop guide dismiss" + delayRunnable);
                }
            }
        };
        PbLog.d(TAG, "postDelayed:" + delayRunnable);
        showPopHandler.postDelayed(delayRunnable, 3000L);
    }

    /**
     * 根据市场是否支持平今及交易模式，设置平今按钮是否可用
     */
    public void updateCloseTodayBtn() {
        PbStockRecord option = mTradeOrderMgr.mOptionData;
        if (null == option) {
            return;
        }
        // Close-today is enabled only when the contract's trade market supports it and the screen
        // is not in auto mode. When it is disabled while module 203 is selected, the selection
        // moves to 202; in auto mode setTransTypeChecked returns early, so 203 stays stored.
        if (PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(option.MarketID, option.GroupFlag))
                && !mTradeOrderMgr.mbTradeModeAuto) {
            getCloseToday().setEnabled(true);
        } else {
            getCloseToday().setEnabled(false);

            if (mTradeOrderMgr.m2Key3CheckModule == 203) {
                setTransTypeChecked(202);
            }
        }
    }

    /**
     * Renders a quote for the current contract once isViewReady is true. A full update
     * (bQuoteUpdate false) reloads the contract name, the margin request, the flags, the spread
     * and the price and amount boxes; a quote update only refreshes button prices. Limits and
     * quote rows are refreshed on both paths.
     */
    public void updateHQView(boolean isViewReady, String qty, boolean bQuoteUpdate, PbTradeOrderCodePriceKeyBoard priceKeyboad) {
        if (!isViewReady) {
            return;
        }

        //如果是行情更新，不更新数量和价格
        PbStockRecord option = mTradeOrderMgr.mOptionData;
        if (null != option) {
            if (false == bQuoteUpdate) {
                // Threshold 100 keeps this programmatic setText from opening suggestions; the
                // touch listener sets it back to 1.
                getContractName().setThreshold(100);
                getContractName().setText(option.ContractName);
                mTradeOrderMgr.requestBZJ();
                // Lets the next touch on the contract field reset the letter keyboard.
                resetKeyBoard = true;
                setTaobaoView(option, mTradeOrderMgr.mTbbz);
                updateCloseTodayBtn();
                setTASView(option);
                PbTradeDataItem tradeCodeInfo = mTradeOrderMgr.mTradeOptionData;
                // The spread view refreshes only when the manager has trade code data; otherwise
                // it keeps its previous state.
                if (tradeCodeInfo != null) {
                    setSpreadView(tradeCodeInfo.tradeCode);
                }
            }
        } else {
            if (false == bQuoteUpdate) {
                getContractName().setThreshold(100);
                getContractName().setText("");
                setTaobaoView(null, mTradeOrderMgr.mTbbz);
                setTASView(null);
                setSpreadView(null);
            }
        }

        updateZDTView(option);

        if (null != option) {
            if (!bQuoteUpdate) {
                // setInitPriceAndVolume already rebuilds the buttons as a full update, so this
                // path does not call updateOrderPriceBtn again.
                setInitPriceAndVolume(priceKeyboad);
                // qty must not be null; a non-empty value overrides the default count.
                if (!qty.isEmpty()) {
                    getTradeAmount().setText(qty);
                } else {
                    // Same default-count rule as in setInitPriceAndVolume, which has already
                    // written it; this writes it again.
                    boolean isStockQH = PbDataTools.isStockQH(option.MarketID, option.GroupFlag);
                    int defaultOrderCount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(mTradeOrderMgr.mOptionData.ExchContractID, !isStockQH);
                    getTradeAmount().setText(String.valueOf(defaultOrderCount));
                }

                // FOK is reset on every full contract load, which hides the FAK/FOK icon.
                mTradeOrderMgr.mbFok = false;
                this.showFOK(false, priceKeyboad);
            } else {
                updateOrderPriceBtn(bQuoteUpdate);
            }
        } else {
            updateOrderPriceBtn(bQuoteUpdate);
        }

        if (null != option) {
            // Set after the price work above, so setInitPriceAndVolume in this call still uses the
            // previous decimals.
            mTradeOrderMgr.mPriceDotLen = option.PriceDecimal;

            String priceNew = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_NOW);
            String strZDFDOfNew = PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_ZD_SIGN);

            String strNewText = getLatestPrice().getText().toString();
            // The latest price and change text are rewritten, and both are recolored by the
            // last-price field, only when their text changes.
            if (!strNewText.equalsIgnoreCase(priceNew)) {
                getLatestPrice().setText(priceNew);
                getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(option, PbHQDefine.FIELD_HQ_NOW));
            }

            strNewText = getLatestPriceFloating().getText().toString();
            if (!strNewText.equalsIgnoreCase(strZDFDOfNew)) {
                getLatestPriceFloating().setText(strZDFDOfNew);

                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(option, PbHQDefine.FIELD_HQ_NOW));
            }
            // Level-one buy and sell prices and volumes are rewritten on every call.
            setBuyPrice(PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_BUYPRICE));
            setBuyQuantity(PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_BVOLUME1));

            setSellPrice(PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_SELLPRICE));
            setSellQuantity(PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_SVOLUME1));
        }
    }

}
