package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.PbQQTradeClearAllDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeChengJiaoFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeKeCheFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeWeiTuoFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeWuDangFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeZiXuanFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeZouShiFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.trade.qqtrade.PbQQNewTradeChiCangFragment;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.minidev.json.JSONObject;

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements
        View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter ,
        PbOnThemeChangedListener, ReferenceHandlerInterface , PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
    public static final String TAG = "PbQQNewTradeOrderFragment";

    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    /**
     * The price modes are 0, 1 and 2. mDefaultPriceMode uses these values.
     */
    public static final int PRICE_MODE_DSJ = 0;//对手价
    public static final int PRICE_MODE_ZXJ = 1;//最新价
    public static final int PRICE_MODE_GDJ = 2;//固定价

    public static final int MSG_GOLDDATA_SHOW = 64091;

    public static final int CHAIDAN_INTERVAL = 200;

    public static final String ZX = "自选";
    public static final String CC = "持仓";
    public static final String KC = "可撤";
    public static final String CJ = "成交";
    public static final String ZS = "走势";
    public static final String WD = "五档";
    public static final String WT = "委托";

    /**
     * This is the placeholder text shown where no price is available.
     */
    public static final String DEFAULT_PRICE_STR = "--";

    /**
     * These codes are compared as plain ints, so each must stay distinct from the others and from
     * the price-mode and message constants.
     */
    public static  final int Btn_WT_BuyOpen = 100;//"买开"
    public static final int Btn_WT_SellClose = 101;//"卖平"
    public static final int Btn_WT_SellOpen = 102;//"卖开"
    public static  final int Btn_WT_BuyClose = 103;//"买平"
    public static final int Btn_WT_Buy2Open = 104;//"双开"
    public static final int Btn_WT_Sell2Ping = 105;//"双平"
    public static final int Btn_WT_All = 106;//"一键平仓"
    public static final int Btn_WT_Buy3Open = 107;//"三买开"
    public static final int Btn_WT_Sell3Open = 108;//"三卖开"
    public static final int Btn_WT_Buy3Ping = 109;//"三买平"
    public static final int Btn_WT_Sell3Ping = 1010;//"三卖平"

    /**
     * These message codes are private to this fragment and only need to be distinct from one
     * another.
     */
    private static final int MSG_INIT_DATA = 1;
    private static final int MSG_UPDATE_VIEW = 2;
    private static final int MSG_REFRESH_DATA = 3;
    private static final int MSG_CLEAR_DATA = 4;

    public View mView;

    private View orderPanel;
    private EditText priceEdit;
    private EditText countEdit;
    private View priceMinusButton;
    private View pricePlusButton;
    private View countMinusButton;
    private View countPlusButton;
    public View buyOpenButton;
    public View sellCloseButton;
    public View sellOpenButton;
    private View buyCloseButton;
    private CheckBox coveredCheckBox;
    private View buy2OpenButton;
    private View sell2PingButton;
    private View clearAllButton;
    private View buy3OpenButton;
    private View sell3OpenButton;
    private View buy3PingButton;
    private View sell3PingButton;
    private View priceModeButton;
    private View fokButton;

    private TextView availableFundText;
    private TextView frozenFundText;
    private TextView marginText;
    private TextView hintText;
    private TextView buyOpenText;
    private TextView sellCloseText;
    private TextView sellOpenText;
    private TextView buyCloseText;
    private TextView buy2OpenText;
    private TextView sell2PingText;
    private TextView buy3OpenText;
    private TextView sell3OpenText;
    private TextView buy3PingText;
    private TextView sell3PingText;

    private PbAutoScaleTextView buyOpenPriceText;
    private PbAutoScaleTextView sellClosePriceText;
    private PbAutoScaleTextView sellOpenPriceText;
    private PbAutoScaleTextView buyClosePriceText;

    private TextView lastPriceText;
    private TextView changeAmountText;
    private TextView changeRateText;
    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView bidVolumeText;
    private TextView askVolumeText;
    private TextView volumeText;
    private TextView openInterestText;
    private TextView limitUpText;
    private TextView limitDownText;
    private TextView highPriceText;
    private TextView lowPriceText;
    private RelativeLayout mTopLayout;
    private RelativeLayout bottomLayout;
    private TextView contractNameText;
    private TextView contractCodeText;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard mCountKeyBoard;
    private View keyboardMask;
    private View dividerView;
    private ImageView prevArrowImage;
    private ImageView nextArrowImage;

    private char bdSideFlag;
    private char bdCodeFlag;
    private String contractCode;
    private float counterBzjRatio;
    private int priceDecimal;
    private int accountIndex;
    private int[] requestCodes;

    private PbAlertOrderDialog alertOrderDialog;
    private PbQQAlertDialog alertDialog;
    private PbQQAlertDialog mAlertDialog;
    private int[] countArray;
    private ArrayList<PbCodeInfo> optionList;

    private char buySellFlag;
    private char kpbzFlag;
    private ArrayList<PbTradeZJRecord> mZjRecords;
    private TextView deltaText;
    private TextView gammaText;
    private TextView thetaText;
    private TextView vegaText;
    private TextView[] buyPriceViews;
    private TextView[] sellPriceViews;
    private PbQqSJPopWindow sjPopWindow;
    private ImageView fokImage;
    private JSONObject holdStockJson;

    private Dialog progressDialog;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    public PbTradeLocalRecord mTradeRecord_KC;
    public PbTradeLocalRecord mTradeRecord_PC;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;

    private int drwtRequestId;
    private int holdRequestId;
    private View bottomBar;
    private PbMyOverScrollFrame overScrollFrame;
    private View leftArrowView;
    private View rightArrowView;
    private PbOptionTradeDataStusBar dataStatusBar;
    private PbOptionRequestUtils requestUtils;
    private PbOverScrollViewHelper overScrollHelper;
    private TabLayout mTabLayout;
    private PbQQJYDetailAlertDialog detailAlertDialog;
    private LinearLayout mOrderLayout;
    private BroadcastReceiver hqReceiver;
    private CheckBox lockCheckBox;
    private String marketCode;
    private String stockCode;
    private TextView hintTextView;
    private PbQQTradeClearAllDialog mClearAllDialog;
    private PbQQGaiJiaView gaiJiaView;
    private TextView priceModeText;
    private boolean isFromHQDetail;
    private PbOptionTradeViewPager tradeViewPager;

    /**
     * The row order here sets the tab order and which fragment class backs each tab. Each row is a
     * title paired with its fragment class.
     */
    public final Object[][] TITLES = new Object[][]{
            new Object[]{CC, PbQQNewTradeChiCangFragment.class},
            new Object[]{KC, PbQQTradeKeCheFragment.class},
            new Object[]{CJ, PbQQTradeChengJiaoFragment.class},
            new Object[]{ZS, PbQQTradeZouShiFragment.class},
            new Object[]{WD, PbQQTradeWuDangFragment.class},
            new Object[]{ZX, PbQQTradeZiXuanFragment.class},
            new Object[]{WT, PbQQTradeWeiTuoFragment.class}
    };
    private boolean autoPrice = true;
    private boolean autoQuantity = true;
    /**
     * This is null until a contract is chosen, so code reading it must handle the no-contract
     * case.
     */
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;
    private PbStockRecord underlyingRecord = null;
    /**
     * The FOK flag starts off, so orders are placed without it until the user enables it.
     */
    public boolean mbFok = false;//fok
    //是否处于编辑状态
    private boolean bdLocked = false;
    /**
     * This is the default price increment, used until a contract supplies its own.
     */
    private float priceStep = 0.0001F;
    /**
     * Quantity moves by whole units by default.
     */
    private int amountStep = 1;
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();
    /**
     * 2 equals PRICE_MODE_GDJ, so a fixed price is the default mode.
     */
    private int mDefaultPriceMode = 2;
    public int mViewSwitcherIndex = 0;
    private Timer countdownTimer = null;
    private Timer refreshTimer = null;
    private Timer mQuoteTimer = null;
    //全局计数
    private int currentIndex = 0;
    private PbStockRecord prevOptionRecord = null;
    private PbStockRecord mNextOptionRecord = null;
    /**
     * 106 equals Btn_WT_All. The covered checkbox listener resets to this value when leaving
     * covered mode.
     */
    private int orderBtnType = 106;
    private String keyboardType = "3key";
    private int priceModeIndex = -1;
    private boolean adjustPriceEnabled = false;
    /**
     * The swapped sequence differs only by exchanging the second and third entries: {1, 2, 3, 4}
     * becomes {1, 3, 2, 4}.
     */
    private int[] orderSequence = {1, 2, 3, 4};
    private int[] swappedOrderSequence = {1, 3, 2, 4};
    /**
     * These are the four single-leg order codes, Btn_WT_BuyOpen through Btn_WT_BuyClose, in that
     * order.
     */
    private int[] mOrderButtonCodes = {100, 101, 102, 103};
    private int[] buttonMapping = null;
    /**
     * There is one slot per single-leg order button, matching the four codes above.
     */
    private int[] mPriceSlots = new int[4];
    private boolean isBatchRequesting = true;
    private String mOrderType = "2";
    private boolean autoRefreshEnabled = true;
    private int mLastSelectedIndex = -1;
    private ArrayList<Integer> mOrderIdList = new ArrayList<>();
    public PbQQGaiJiaView.GaidunConfirmInterface gaiDanConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {}

        @Override
        public void onConfirm(JSONObject jsonObject, String price, int priceMode) {}
    };
    /**
     * This starts at 100, which is Btn_WT_BuyOpen.
     */
    public int lastBtnIndex = 100;
    public int confirmCount = 0;
    /**
     * A single-thread executor runs submitted tasks one at a time, in the order they were
     * submitted.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // 勾选后切换到卖开模式，只保留部分下单按钮可用
    private CompoundButton.OnCheckedChangeListener coverCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The pager may not be built yet when the box fires, so the current page is only
            // consulted when the pager exists.
            if (PbQQNewTradeOrderFragment.getTradeViewPager(PbQQNewTradeOrderFragment.this) != null) {
                Fragment currentHandler = PbQQNewTradeOrderFragment.getTradeViewPager(PbQQNewTradeOrderFragment.this)
                        .getCurrentHandler();
                // Only pages that implement the order bridge have list state to reset; other pages
                // are left alone.
                if (currentHandler instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                    if (currentHandler instanceof PbQQNewTradeChiCangFragment) {
                        // On the positions page, a selected position row is kept. Instead, the
                        // global selection source is set to type 111. Without a selection, the
                        // list state is cleared only when the covered flag really changes, so
                        // re-applying the same state keeps the user's list.
                        if (!PbQQNewTradeOrderFragment.isPositionSelected(PbQQNewTradeOrderFragment.this)) {
                            // The stored mode is compared before setCoveredMode runs below. Moving
                            // this check after the update would make it never detect a change.
                            if (PbQQNewTradeOrderFragment.isCoveredMode(PbQQNewTradeOrderFragment.this) != isChecked) {
                                PbQQNewTradeOrderFragment.this.cancelListState();
                            }
                        } else {
                            PbGlobalData.getInstance().setSelectRecordFormType(111);
                        }
                    } else if (PbQQNewTradeOrderFragment.isCoveredMode(PbQQNewTradeOrderFragment.this) != isChecked) {
                        PbQQNewTradeOrderFragment.this.cancelListState();
                    }
                }
            }
            // Checking the box switches to covered selling. 102 (Btn_WT_SellOpen) becomes the
            // active order type, and every buy-open and multi-leg open button is disabled.
            if (isChecked) {
                PbQQNewTradeOrderFragment.setCoveredMode(PbQQNewTradeOrderFragment.this, true);
                PbQQNewTradeOrderFragment.setOrderBtnType(PbQQNewTradeOrderFragment.this, 102);
                // Sell-open stays usable only when covered opening is allowed. Buy-close and the
                // clear-all button stay enabled in both branches, so the user can always exit a
                // position.
                if (PbQQNewTradeOrderFragment.isCoverOpenAllowed(PbQQNewTradeOrderFragment.this)) {
                    PbQQNewTradeOrderFragment.getSellOpenButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getBuyCloseButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getClearAllButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    // With a position row selected, sell-close is disabled, so the selected row
                    // cannot be closed through the uncovered path.
                    if (PbQQNewTradeOrderFragment.isPositionSelected(PbQQNewTradeOrderFragment.this)) {
                        PbQQNewTradeOrderFragment.getSellCloseButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                    }
                } else {
                    PbQQNewTradeOrderFragment.getSellOpenButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                    PbQQNewTradeOrderFragment.getBuyCloseButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getClearAllButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getSellCloseButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                }
                // These disables run in both covered sub-branches. The three-leg close buttons are
                // not touched here and keep their previous state.
                PbQQNewTradeOrderFragment.getBuyOpenButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getBuy2OpenButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getSell2PingButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getBuy3OpenButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getSell3OpenButton(PbQQNewTradeOrderFragment.this).setEnabled(false);
            } else {
                // Unchecking restores the full button set only when the order type is still the
                // default 106 or the covered 102. Any other active type keeps its own enabled
                // buttons, and the order type is left unchanged.
                PbQQNewTradeOrderFragment.setCoveredMode(PbQQNewTradeOrderFragment.this, false);
                if (PbQQNewTradeOrderFragment.getOrderBtnType(PbQQNewTradeOrderFragment.this) == 106
                        || PbQQNewTradeOrderFragment.getOrderBtnType(PbQQNewTradeOrderFragment.this) == 102) {
                    // The order type falls back to 106 (Btn_WT_All), the same value the field
                    // starts with.
                    PbQQNewTradeOrderFragment.setOrderBtnType(PbQQNewTradeOrderFragment.this, 106);
                    PbQQNewTradeOrderFragment.getBuyOpenButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getSellOpenButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getBuyCloseButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getBuy2OpenButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getSell2PingButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getBuy3OpenButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getSell3OpenButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getClearAllButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getSellCloseButton(PbQQNewTradeOrderFragment.this).setEnabled(true);
                }
            }
            // These refreshes run after the enable flags are set, so the button styling and prices
            // reflect the new mode. The quote refresh is delayed by 100 ms instead of running
            // immediately.
            PbQQNewTradeOrderFragment.updateButtonState(PbQQNewTradeOrderFragment.this);
            PbQQNewTradeOrderFragment.startRefreshDelayed(PbQQNewTradeOrderFragment.this, 100L);
            PbQQNewTradeOrderFragment.updatePriceView(PbQQNewTradeOrderFragment.this);
            // This runs last, so the order buttons show prices for the mode chosen above.
            PbQQNewTradeOrderFragment.this.updateOrderPriceBtn();
        }
    };
}
