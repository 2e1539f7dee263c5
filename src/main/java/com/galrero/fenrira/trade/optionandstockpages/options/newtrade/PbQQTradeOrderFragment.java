package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQJYDetailAlertDialog;
import com.galrero.fenrira.customui.PbQQTradeClearAllDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeChengJiaoFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeKeCheFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeWeiTuoFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeWuDangFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeZiXuanFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment.PbQQTradeZouShiFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.trade.qqtrade.PbQQNewTradeChiCangFragment;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.minidev.json.JSONObject;

/**
 * Besides being a fragment, the class is declared as the click, touch, theme-change, auto-refresh,
 * profit-check and bridge listener, so other components can hand this instance to any of those
 * roles.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener,
        ReferenceHandlerInterface , PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge{

    public static final String TAG = "PbQQTradeOrderFragment";

    public static final int MSG_GOLDDATA_SHOW = 0xfa5b;

    public static final String DEFAULT_PRICE_STR = "----";

    /**
     * Order-side codes run 100 through 109 and then jump to 1010 instead of 110, so compare
     * against the named constants rather than doing range or offset arithmetic on them.
     */
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = 101;
    public static final int Btn_WT_SellOpen = 102;
    public static final int Btn_WT_BuyClose = 103;
    public static final int Btn_WT_Buy2Open = 104;
    public static final int Btn_WT_Sell2Ping = 105;
    /**
     * Btn_WT_All serves as the "no single side" code: it is the initial defaultPriceCode, and
     * unchecking the order checkbox resets the query code to it.
     */
    public static final int Btn_WT_All = 106;
    public static final int Btn_WT_Buy3Open = 107;
    public static final int Btn_WT_Sell3Open = 108;
    public static final int Btn_WT_Buy3Ping = 109;
    public static final int Btn_WT_Sell3Ping = 1010;

    public static final int CHAIDAN_INTERVAL = 200;

    public static final int MODE_FIRST = 1;
    public static final int ORDER_TAB_COUNT = 2;
    public static final int ORDER_MODE_LIMIT = 3;
    /**
     * This constant is 4 while the decimalDigits field below starts at 2, so the two are not
     * interchangeable as defaults.
     */
    public static final int DEFAULT_DECIMAL_DIGITS = 4;

    /**
     * VIEW_ indices do not match the row order of TITLES: VIEW_WD is 2 but TITLES[2] is the CJ
     * row, and VIEW_ZS is 3 while the ZS row is also at 3 only by chance. Do not index TITLES with
     * these constants.
     */
    public static final int VIEW_CC = 0;
    public static final int VIEW_KC = 1;
    public static final int VIEW_WD = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    /**
     * Each label is paired with a fragment class in one TITLES row; changing a label here changes
     * the text stored in that row.
     */
    public static final String CC = "持仓";
    public static final String KC = "可撤";
    public static final String CJ = "成交";
    public static final String ZS = "走势";
    public static final String WD = "五档";
    public static final String ZX = "自选";
    public static final String WT = "委托";

    /**
     * The values are declared out of numeric order (DSJ is 0, ZXJ is 1, GDJ is 2);
     * defaultPriceModeIndex starts at -1, which lies outside this range.
     */
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;

    /**
     * View references below have no initialiser, so each is null until assigned; calling
     * setEnabled or setText on one earlier throws a NullPointerException.
     */
    public TextView holdingVolumeText;
    public PbAutoScaleTextView lastNewPriceText;
    public TextView availableText;
    public PbAutoScaleTextView lastPriceText;
    public TextView intraAttachedOrdersView;
    public PbAutoScaleTextView changeText;
    public TextView closingAttachedOrdersView;
    public PbAutoScaleTextView buyPriceText;
    public TextView buyAddNumView;
    public TextView contractNameView;
    public TextView contractNameView2;
    public char closeMode;
    public TextView mBuyPriceView;
    public char decimalFormatFlag;
    public Dialog progressDialog;
    public TextView mSellPriceText;
    public TextView buyPriceLabel;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public int accountIndex;
    public TextView buyPriceView;
    public TextView mHeaderTitleView;
    public int cancelableCount;
    public TextView bidPriceView;
    public TextView mTimeText;
    public TextView askPriceView;
    public TextView mCancelText;
    public TextView buyDealedPriceView;
    public TextView lowerLimitText;
    public View mTopTabView;
    public TextView buyCountView;
    public TextView[] buyPriceViews;
    public PbMyOverScrollFrame overScrollFrame;
    public TextView lastPriceTextView;
    public TextView[] sellPriceViews;
    public View listArrow;
    public TextView limitPriceText;
    public PbQqSJPopWindow popWindow;
    public View topModeLayout;
    public TextView amountTextView2;
    public ImageView arrowImage;
    public PbOptionTradeDataStusBar statusBar;
    public RelativeLayout mTopLayout;
    public JSONObject holdStockJson;
    public PbOptionRequestUtils requestUtils;
    public RelativeLayout mMiddleLayout;
    public PbOverScrollViewHelper overScrollHelper;
    public TextView mTopLeftText;
    public TabLayout tabLayout;
    public TextView mPriceText;
    public PbQQJYDetailAlertDialog detailAlertDialog;
    public View closeBtn;
    public PbQQCodePriceKeyBoard priceKeyBoard;
    public LinearLayout moneyLayout;
    public EditText priceEdit;
    public PbQHOrderCountKeyBoard countKeyBoard;
    public BroadcastReceiver mQuoteReceiver;
    public EditText amountEdit;
    public View bestPriceButton;
    public CheckBox orderCheckBox;
    public View batchBtn;
    public View counterPriceButton;
    public String diyMaxQty;
    public View addAmountView;
    public ImageView upArrowAvailable;
    public String diyOrderQty;
    public View btnPriceEnable;
    public ImageView downArrowAvailable;
    public View addPriceView;
    public char buyMode;
    public TextView mOrderTypeText;
    public View limitBtn;
    public char buySellFlag2;
    public PbQQTradeClearAllDialog clearAllDialog;
    public View pendingBtn;
    public View bdBtn;
    public String cachedPriceString;
    public PbQQGaiJiaView gaiJiaView;
    public View priceLayout;
    public float dealedTotalValue;
    public TextView dealedPriceText;
    public CheckBox bdCheckBox;
    public int buyCountIndex;
    public View countRowView;
    public int orderMode;
    public PbOptionTradeViewPager tradeViewPager;
    public View countPanelView;
    public View countPanelView2;
    public View pricePanelView;
    public int[] requestCodes;
    public View actionView;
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
    public View frontLayout;
    public View backLayout;
    public PbAlertOrderDialog mOrderDialog;
    public View frontLayout2;
    public PbAlertDialog alertDialog;
    public View backLayout2;
    public TextView buyPingText;
    public TextView buyOpenText;
    public TextView mAvailableText;
    public int[] kmslArray;
    public TextView mPriceText2;
    public ArrayList<PbCodeInfo> optionCodeList;
    public TextView availableFundsView;
    public TextView availableFundsAmountView;
    public TextView mFrozenText;
    public TextView holdCountView;
    public TextView holdingCostText;
    /**
     * Seven rows, each holding a label string at index 0 and a fragment Class at index 1; the
     * array reference is final but its rows remain mutable.
     */
    public final Object[][] TITLES = {
            {CC, PbQQNewTradeChiCangFragment.class},
            {KC, PbQQTradeKeCheFragment.class},
            {CJ, PbQQTradeChengJiaoFragment.class},
            {ZS, PbQQTradeZouShiFragment.class},
            {WD, PbQQTradeWuDangFragment.class},
            {ZX, PbQQTradeZiXuanFragment.class},
            {WT, PbQQTradeWeiTuoFragment.class}
    };
    public boolean autoCloseEnabled = true;
    public boolean countEnabled = true;
    public PbCodeInfo currentOptionInfo = null;
    public PbStockRecord currentStockRecord = null;
    public PbStockRecord checkedRecord = null;
    public boolean mbFok = false;
    public boolean orderFlag = false;
    /**
     * One step is one unit in the fourth decimal place, matching DEFAULT_DECIMAL_DIGITS rather
     * than the two-digit decimalDigits default. As a float it is not exact, so adding it ten times
     * need not equal exactly 0.001.
     */
    public float priceStep = 0.0001f;
    public int amountStep = 1;
    /**
     * Unlike the other request-code lists, this one starts empty rather than null, so it can be
     * added to immediately.
     */
    public ArrayList<Integer> mRequestCodes = new ArrayList<>();
    public int decimalDigits = 2;
    public int mViewSwitcherIndex = VIEW_CC;
    /**
     * All three timers start null and must be created before scheduling; check for null before
     * cancelling.
     */
    public Timer refreshTimer = null;
    public Timer refreshTimer2 = null;
    public Timer countdownTimer = null;
    public int mPendingCount = 0;
    public PbStockRecord backStockRecord = null;
    public PbStockRecord checkedRecord2 = null;
    public int defaultPriceCode = Btn_WT_All;
    public String keyboardMode = "3key";
    public int defaultPriceModeIndex = -1;
    public boolean chaoYiEnabled = false;
    /**
     * The alternate order swaps only the second and third entries: {1, 2, 3, 4} becomes {1, 3, 2,
     * 4}.
     */
    public int[] countOrderPrimary = {1, 2, 3, 4};
    public int[] countOrderAlt = {1, 3, 2, 4};
    /**
     * Holds the four basic sides in the order buy-open, sell-close, sell-open, buy-close.
     */
    public int[] mOrderButtonCodes = {Btn_WT_BuyOpen, Btn_WT_SellClose,Btn_WT_SellOpen,Btn_WT_BuyClose};
    public int[] mTabIdCache = null;
    /**
     * Four slots, all zero initially.
     */
    public int[] mTabStateArray = new int[4];
    public boolean autoFillPrice = true;
    public String increQueryFlag = "2";
    public boolean firstShow = true;
    /**
     * -1 marks that no tab has been selected yet, since valid indices start at 0.
     */
    public int selectedTabIndex = -1;
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();

    /**
     * Both callbacks have empty bodies, so a cancel or confirm from the price-change view has no
     * effect through this listener.
     */
    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm(JSONObject drwtOrderJson, String highlightURL, int highlightCol) {

        }
    };

    /**
     * The listener below passes a literal 100L to scheduleRefresh, so changing this field does not
     * change that delay.
     */
    public int refreshDelay = 100;
    public int refreshCount = 0;
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order, so work
     * queued here never overlaps with other work on it.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // While checked, only the sell-open side stays usable; unchecking restores the full button set.
    public CompoundButton.OnCheckedChangeListener orderFlagCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Checking forces the query code to Btn_WT_SellOpen whatever it was before.
            if (checked) {
                PbQQTradeOrderFragment.setOrderFlag(PbQQTradeOrderFragment.this, true);
                PbQQTradeOrderFragment.setQueryCode(PbQQTradeOrderFragment.this, Btn_WT_SellOpen);
                // Both sub-branches enable the header and confirm views. They differ on the panel:
                // it is enabled only when checkStateRefreshed is true. The quick view is disabled
                // unconditionally in the else case, but only when isPriceEnabled holds in the
                // refreshed case.
                if (PbQQTradeOrderFragment.checkStateRefreshed(PbQQTradeOrderFragment.this)) {
                    PbQQTradeOrderFragment.getLayoutPanel(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getHeaderView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getConfirmView(PbQQTradeOrderFragment.this).setEnabled(true);
                    if (PbQQTradeOrderFragment.isPriceEnabled(PbQQTradeOrderFragment.this)) {
                        PbQQTradeOrderFragment.getQuickView(PbQQTradeOrderFragment.this).setEnabled(false);
                    }
                } else {
                    PbQQTradeOrderFragment.getLayoutPanel(PbQQTradeOrderFragment.this).setEnabled(false);
                    PbQQTradeOrderFragment.getHeaderView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getConfirmView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getQuickView(PbQQTradeOrderFragment.this).setEnabled(false);
                }
                // These five controls are disabled on every checked path, regardless of the
                // refreshed state.
                PbQQTradeOrderFragment.getOrderTypeView(PbQQTradeOrderFragment.this).setEnabled(false);
                PbQQTradeOrderFragment.getLimitView(PbQQTradeOrderFragment.this).setEnabled(false);
                PbQQTradeOrderFragment.getBatchView(PbQQTradeOrderFragment.this).setEnabled(false);
                PbQQTradeOrderFragment.getPendingView(PbQQTradeOrderFragment.this).setEnabled(false);
                PbQQTradeOrderFragment.getCancelView(PbQQTradeOrderFragment.this).setEnabled(false);
            } else {
                PbQQTradeOrderFragment.setOrderFlag(PbQQTradeOrderFragment.this, false);
                // Views are re-enabled only when the current code is Btn_WT_All or
                // Btn_WT_SellOpen. If it is, say, Btn_WT_BuyOpen, unchecking clears the order flag
                // but leaves the code and every enabled state as they were.
                if (PbQQTradeOrderFragment.getQueryCode(PbQQTradeOrderFragment.this) == Btn_WT_All
                        || PbQQTradeOrderFragment.getQueryCode(PbQQTradeOrderFragment.this) == Btn_WT_SellOpen) {
                    PbQQTradeOrderFragment.setQueryCode(PbQQTradeOrderFragment.this, Btn_WT_All);
                    PbQQTradeOrderFragment.getOrderTypeView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getLayoutPanel(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getHeaderView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getLimitView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getBatchView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getPendingView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getCancelView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getConfirmView(PbQQTradeOrderFragment.this).setEnabled(true);
                    PbQQTradeOrderFragment.getQuickView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
            }
            // These three calls run after both branches, so price state, a refresh scheduled 100
            // ms later, and trade state are all updated on every check change.
            PbQQTradeOrderFragment.refreshPriceState(PbQQTradeOrderFragment.this);
            PbQQTradeOrderFragment.scheduleRefresh(PbQQTradeOrderFragment.this, 100L);
            PbQQTradeOrderFragment.refreshTradeState(PbQQTradeOrderFragment.this);
        }
    };
}
