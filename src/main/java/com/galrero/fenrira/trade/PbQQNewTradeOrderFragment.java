/*
 * Runs an option order-entry screen. It shows the selected contract's quotes and its neighbours in
 * the same listing, takes price and quantity from custom keyboards, and sends order, cancel and
 * bulk-close requests through PbJYDataManager. priceModeIndex decides the order price: -1 uses the
 * typed text, and other values pick a quote field shifted by QQ_ADJUST_PRICE ticks of priceStep.
 * Every order first passes ProfitCheckManager, and onCheckFinished then uses confirmCount to pick
 * the confirmation dialog; large quantities are split into chunks on workerThread. Responses and
 * pushes arrive in onDataAllReturn and onDataPush, matched by function number and stored request
 * codes, while child tabs report row choices through onOriginalMsg.
 */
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
import android.widget.Button;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import net.minidev.json.JSONArray;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.qqtrade.PbQQContractDetailInfo;
import com.galrero.fenrira.utils.PackagePbPositionDetail;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbRingUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import java.util.List;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import android.text.Editable;
import android.text.TextWatcher;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import java.math.BigDecimal;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import app.common.trade.task.WtResponseTask;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeBaseFragment;
import com.galrero.uimanager.data.PbUser;
import java.util.TimerTask;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Besides handling clicks for most order controls, it serves as the ProfitCheckManager callback
 * (onProfitChecking, onCheckFinished), the theme listener, the handler target for request results,
 * and the bridge the tab fragments in tradeViewPager call to read the current contract, its
 * neighbours and the underlying record. Many private fields have public static accessors so
 * anonymous listeners and inner Runnables can reach them through the fragment argument.
 */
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

    public static final int PRICE_MODE_DSJ = 0;//对手价
    public static final int PRICE_MODE_ZXJ = 1;//最新价
    public static final int PRICE_MODE_GDJ = 2;//固定价

    /**
     * Message id that onMoneyShowChanged posts on mBaseHandler, with msg.obj carrying the new
     * show/hide Boolean.
     */
    public static final int MSG_GOLDDATA_SHOW = 64091;

    /**
     * 200 ms, the same gap sendSplitOrders waits between chunks and the amount showProgress adds
     * to its timeout for each chunk.
     */
    public static final int CHAIDAN_INTERVAL = 200;

    /**
     * Tab titles. TITLES pairs each one with its fragment class, and getTitleIndex matches page
     * ids against these exact strings.
     */
    public static final String ZX = "自选";
    public static final String CC = "持仓";
    public static final String KC = "可撤";
    public static final String CJ = "成交";
    public static final String ZS = "走势";
    public static final String WD = "五档";
    public static final String WT = "委托";

    public static final String DEFAULT_PRICE_STR = "--";

    /**
     * Order button codes. requestWTClick and showOrderConfirmDialog fold them into four
     * combinations of buySellFlag and kpbzFlag: 100/104/107 give '0','0'; 101/105/1010 give
     * '1','1'; 102/108 give '1','0'; 103/109 give '0','1'. The codes are only compared by value.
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

    private static final int MSG_INIT_DATA = 1;
    private static final int MSG_UPDATE_VIEW = 2;
    private static final int MSG_REFRESH_DATA = 3;
    private static final int MSG_CLEAR_DATA = 4;

    /**
     * Root of the layout inflated in initView; every findViewById lookup and the keyboard popups'
     * anchor go through it.
     */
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
    private PbAutoScaleTextView lastPriceText;
    private TextView zdfText;
    private TextView changeRateText;
    private PbAutoScaleTextView contractChooseText;
    private TextView askPriceText;
    private TextView upPriceText;
    private TextView downPriceText;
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

    /**
     * Side hint for the close button bdViewU. With '1' the sell total must be positive to enable
     * it, and with '0' the buy total. Any other value ('V' after a reset, 'b' when covered)
     * enables it whenever either total is positive. applyContractData sets it from field 112 of
     * the chosen row.
     */
    private char bdSideFlag;
    /**
     * Decides the direction of the combined close button. With '0', order_3ping sends
     * Btn_WT_Buy3Ping and createButtonDrawable labels it 买平; with '1' it sends Btn_WT_Sell3Ping
     * labelled 卖平. updateOrderStates sets '1' when the matching position's field 112 is 0 and '0'
     * otherwise.
     */
    private char bdCodeFlag;
    /**
     * Key that isCurrentRecord compares against hq code + field 112 + field 125 of each position.
     * An empty value makes isCurrentRecord false. switchOption, onOptionFormTypeChanged and
     * updateOrderStates reset it to empty.
     */
    private String contractCode;
    /**
     * Margin per contract used in showOrderConfirmDialog: quantity times this ratio, printed with
     * two decimals, so 1500.0 × 2 gives "3000.00". refreshOptionPrices loads it from the tradable
     * list's strDWBZJ, or sets 0 when no entry matches. The slot-6 quantity response may overwrite
     * it from field 7048.
     */
    private float counterBzjRatio;
    private int priceDecimal;
    /**
     * Account index passed as the second argument of every PbJYDataManager request built here.
     */
    private int accountIndex;
    /**
     * Request codes by slot, allocated with 20 entries in initData. Slot 5 is a single order, 6
     * and 8 the buy and sell requestKMSL queries, 10 and 11 the close and open legs from
     * requestWTWithFlag, and 12 a single cancel. onDataAllReturn compares the incoming nReqNo
     * against these slots to route each response.
     */
    private int[] requestCodes;

    /**
     * Order confirmation dialog, rebuilt or cleared before each use. onResume skips reselecting
     * the contract while it is showing.
     */
    private PbAlertOrderDialog alertOrderDialog;
    /**
     * Backs showConfirmDialog. mAlertDialog is a separate instance that the cancel,
     * clear-position, bulk-cancel and showAlert dialogs all reuse, so opening one of those
     * replaces the content of another.
     */
    private PbQQAlertDialog alertDialog;
    private PbQQAlertDialog mAlertDialog;
    /**
     * Quantity results for updateKMSLView. Index 0 comes from the slot-6 response and index 2 from
     * slot 8, both read from field 250. resetPriceViews zeroes all four entries.
     */
    private int[] countArray;
    /**
     * Contracts that share the current one's underlying, expiry and call/put flag, loaded by
     * loadOptionList. currentIndex points at the current contract, and its neighbours fill
     * callStockRecord and mNextOptionRecord.
     */
    private ArrayList<PbCodeInfo> optionList;

    /**
     * Direction chars that sendOrder sends. buySellFlag is '0' or '1'; kpbzFlag is '0' for opening
     * and '1' for closing. Both are written by requestWTClick and again by showOrderConfirmDialog
     * from the pressed button code.
     */
    private char buySellFlag;
    private char kpbzFlag;
    /**
     * Fund display rows (a title plus two field ids in mStepVaules) built in initMoneyViews; only
     * the first two are drawn.
     */
    private ArrayList<PbTradeZJRecord> mZjRecords;
    private TextView deltaText;
    private TextView gammaText;
    private TextView thetaText;
    private TextView vegaText;
    private TextView[] buyPriceViews;
    private TextView[] sellPriceViews;
    private PbQqSJPopWindow sjPopWindow;
    private ImageView fokImage;
    /**
     * Latest GetMoney() result, replaced on every updateMoneyInfo call.
     */
    private JSONObject holdStockJson;

    /**
     * The one progress dialog shared by showProgress, showBatchCDProgress and
     * showProfitCheckProgress. dissmissProgress nulls it only when it is showing; otherwise the
     * existing instance and its content layout are reused on the next show.
     */
    private Dialog progressDialog;
    /**
     * Request codes of the chunks when the opening leg of a reversal is split (requestWTWithFlag
     * with bOnlyPC false).
     */
    public ArrayList<Integer> mKJFSRequestCodeArray;
    public TextView mLeftOptionName;
    public TextView mLeftOptionPrice;
    public TextView mRightOptionName;
    public TextView mRightOptionPrice;
    /**
     * Second leg of a reversal, built by fillPositionRecords: same side char as mTradeRecord_PC,
     * with open flag '0'.
     */
    public PbTradeLocalRecord mTradeRecord_KC;
    /**
     * First leg, used both by reversal (fillPositionRecords, close flag '1') and by a
     * single-position close (fillOrderRecord). The confirmation dialogs and requestWTWithFlag read
     * it after the profit check returns.
     */
    public PbTradeLocalRecord mTradeRecord_PC;
    public ArrayList<String> mTradeWTBHArray;
    /**
     * Codes of split order chunks. Each 6021 response removes its code in onDataAllReturn, and
     * onWtRequestReturn treats an empty list as all chunks answered. sendOrder, sendSplitOrder and
     * requestWTWithFlag clear it before starting a new batch.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    /**
     * Code returned by requestDRWT; a 6019 response carrying this code dismisses the progress
     * dialog.
     */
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
    /**
     * True when the arguments carried STOCK_CODE and a positive STOCK_MARKET. Child tabs read it
     * through getIsFromHQDetail.
     */
    private boolean isFromHQDetail;
    private PbOptionTradeViewPager tradeViewPager;

    /**
     * Tab table for tradeViewPager: the row index is the tab index, column 0 the title and column
     * 1 the fragment class. updateRevocableCount rewrites row 1's title with a count, and
     * proc_MSG_OPTION_SELF_CHOOSE selects row 3 by index.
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
    /**
     * True while the form follows the contract rather than a chosen position or order row. It
     * controls the holdable-volume filter in updateOrderStates, the close-button label in
     * createButtonDrawable and the 3-ping price label in updateOrderPriceBtn. applyContractData
     * sets it false when the chosen row has a field 137 value.
     */
    private boolean autoPrice = true;
    /**
     * Passed as isFromSelect when onResume reselects the contract: true resets price and quantity,
     * false keeps what the user typed. onPause sets it false, and returning from a list selection
     * sets it true.
     */
    private boolean autoQuantity = true;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;
    private PbStockRecord underlyingRecord = null;
    /**
     * FOK toggle from the keyboard key. When no market price mode is active, getModeChar sends 'q'
     * instead of '0' while this is set. setPriceEditContent clears it whenever a market price mode
     * is chosen.
     */
    public boolean mbFok = false;//fok
    //是否处于编辑状态
    private boolean bdLocked = false;
    /**
     * Minimum price step of the current contract, taken from the tradable list's strMinPrice, or
     * 0.0001 when nothing matches. The price +/- buttons move by one step, and adjusted prices
     * move by step × QQ_ADJUST_PRICE.
     */
    private float priceStep = 0.0001F;
    /**
     * Quantity +/- step, loaded in initData from DefaultOrderCount_AddNum_QQ (default 1).
     */
    private int amountStep = 1;
    /**
     * Request codes of batch cancels sent by sendBatchCdRequests. 6022 responses remove them, and
     * the showBatchCDProgress timeout clears whatever remains.
     */
    public ArrayList<Integer> batchRequestIds = new ArrayList<>();
    /**
     * In setPriceEditContent, 2 selects the SH label and mode tables and 3 the SZ tables. It is
     * set from the contract's market each time a label is applied.
     */
    private int mDefaultPriceMode = 2;
    public int mViewSwitcherIndex = 0;
    /**
     * mQuoteTimer holds the progress timeout, and dissmissProgress cancels it. countdownTimer and
     * refreshTimer are cancelled in onDestroy.
     */
    private Timer countdownTimer = null;
    private Timer refreshTimer = null;
    private Timer mQuoteTimer = null;
    //全局计数
    private int currentIndex = 0;
    private PbStockRecord prevOptionRecord = null;
    private PbStockRecord mNextOptionRecord = null;
    private int orderBtnType = 106;
    private String keyboardType = "3key";
    /**
     * Order price source. -1 takes the typed text literally; 0–2 pick bid/ask/last-price
     * combinations and 3–4 the limit prices (see getPriceForMode). 5–7 and 15–19 are market order
     * types that getModeChar turns into a char. setChaoYiBtn and setPriceEditContent are the usual
     * writers.
     */
    private int priceModeIndex = -1;
    /**
     * True when QQ_ADJUST_PRICE is not "0"; quote-derived prices are then shifted by that many
     * steps. setSubmitting also writes it.
     */
    private boolean adjustPriceEnabled = false;
    private int[] orderSequence = {1, 2, 3, 4};
    private int[] swappedOrderSequence = {1, 3, 2, 4};
    /**
     * Codes for the four mapped order buttons. onClick indexes this array with buttonMapping[slot]
     * - 1, so with mapping {1,3,2,4} layout slot 2 sends 102 and slot 3 sends 101.
     */
    private int[] mOrderButtonCodes = {100, 101, 102, 103};
    /**
     * Logical button number for each layout slot. initView picks it from getButtonIds according to
     * GaoJiButtonUiMode: {1,2,3,4} for mode 0, {1,3,2,4} otherwise.
     */
    private int[] buttonMapping = null;
    private int[] mPriceSlots = new int[4];
    /**
     * Loop guard for sendSplitOrders. submitCdRequests sets it true, and a failed 6021 response
     * sets it false so chunks not yet sent are dropped.
     */
    private boolean isBatchRequesting = true;
    /**
     * Holds either the limit or the market string resource; the confirmation text and the
     * price-limit check compare against them. The initial "2" matches neither until a label is
     * applied.
     */
    private String mOrderType = "2";
    /**
     * False from showProgress until a response handler sets it back. The showProgress timeout
     * sends its timeout message only while it is still false.
     */
    private boolean autoRefreshEnabled = true;
    /**
     * Last count written into the cancel tab title, so updateRevocableCount skips redrawing an
     * unchanged count. It starts at -1 so the first count, even 0, is drawn.
     */
    private int mLastSelectedIndex = -1;
    private ArrayList<Integer> mOrderIdList = new ArrayList<>();
    /**
     * Empty price-change callbacks: confirming or cancelling in the price-change view triggers
     * nothing here. showGaiJiaWindow registers gaiDunConfirmListener.
     */
    public PbQQGaiJiaView.GaidunConfirmInterface gaiDanConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {}

        @Override
        public void onConfirm(JSONObject jsonObject, String price, int priceMode) {}
    };
    /**
     * Button code of the last requestWTClick; onCheckFinished reuses it to open the matching
     * confirmation.
     */
    public int lastBtnIndex = 100;
    /**
     * Selects the dialog onCheckFinished opens after the profit check: 0 for a normal order, 1 to
     * close one position, 2 for a reversal.
     */
    public int confirmCount = 0;
    /**
     * Single-thread executor that runs sendSplitOrders. Split batches therefore go out one after
     * another, off the caller's thread, while each chunk waits 200 ms.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    // 勾选后切换到卖开模式，只保留部分下单按钮可用
    private CompoundButton.OnCheckedChangeListener coverCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Before the covered state flips, the selected row in the current child list is
            // cleared if its covered state differs. On the positions tab with autoPrice false, the
            // row stays selected and only the form type is set to 111.
            if (PbQQNewTradeOrderFragment.getViewPager(PbQQNewTradeOrderFragment.this) != null) {
                Fragment currentHandler = PbQQNewTradeOrderFragment.getViewPager(PbQQNewTradeOrderFragment.this)
                        .getCurrentHandler();
                if (currentHandler instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                    if (currentHandler instanceof PbQQNewTradeChiCangFragment) {
                        if (PbQQNewTradeOrderFragment.isAutoPrice(PbQQNewTradeOrderFragment.this)) {
                            // isEditing reads bdLocked, which still holds the previous state here
                            // because setEditing runs only further below.
                            if (PbQQNewTradeOrderFragment.isEditing(PbQQNewTradeOrderFragment.this) != isChecked) {
                                PbQQNewTradeOrderFragment.this.cancelListState();
                            }
                        } else {
                            PbGlobalData.getInstance().setSelectRecordFormType(111);
                        }
                    } else if (PbQQNewTradeOrderFragment.isEditing(PbQQNewTradeOrderFragment.this) != isChecked) {
                        PbQQNewTradeOrderFragment.this.cancelListState();
                    }
                }
            }
            // Checking switches to covered mode: bdLocked becomes true and the trade type 102.
            // bdViewP and bdViewU stay enabled. bdViewO is enabled only when hasPendingOrder finds
            // a matching position whose field 125 starts with '1'. bdViewM, Q, R, S and T are
            // disabled. bdViewN is disabled unless that pending case applies with autoPrice true,
            // in which case it keeps its state.
            if (isChecked) {
                PbQQNewTradeOrderFragment.setEditing(PbQQNewTradeOrderFragment.this, true);
                PbQQNewTradeOrderFragment.setTradeType(PbQQNewTradeOrderFragment.this, 102);
                if (PbQQNewTradeOrderFragment.hasPendingOrderOf(PbQQNewTradeOrderFragment.this)) {
                    PbQQNewTradeOrderFragment.getOrderButtonO(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonP(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonU(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    if (!PbQQNewTradeOrderFragment.isAutoPrice(PbQQNewTradeOrderFragment.this)) {
                        PbQQNewTradeOrderFragment.getOrderButtonN(PbQQNewTradeOrderFragment.this).setEnabled(false);
                    }
                } else {
                    PbQQNewTradeOrderFragment.getOrderButtonO(PbQQNewTradeOrderFragment.this).setEnabled(false);
                    PbQQNewTradeOrderFragment.getOrderButtonP(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonU(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonN(PbQQNewTradeOrderFragment.this).setEnabled(false);
                }
                PbQQNewTradeOrderFragment.getOrderButtonM(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getRootView(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getBdViewR(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getBdViewS(PbQQNewTradeOrderFragment.this).setEnabled(false);
                PbQQNewTradeOrderFragment.getOrderButtonT(PbQQNewTradeOrderFragment.this).setEnabled(false);
            } else {
                PbQQNewTradeOrderFragment.setEditing(PbQQNewTradeOrderFragment.this, false);
                if (PbQQNewTradeOrderFragment.getTradeType(PbQQNewTradeOrderFragment.this) == 106
                        || PbQQNewTradeOrderFragment.getTradeType(PbQQNewTradeOrderFragment.this) == 102) {
                    PbQQNewTradeOrderFragment.setTradeType(PbQQNewTradeOrderFragment.this, 106);
                    PbQQNewTradeOrderFragment.getOrderButtonM(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonO(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonP(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getRootView(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getBdViewR(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getBdViewS(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonT(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonU(PbQQNewTradeOrderFragment.this).setEnabled(true);
                    PbQQNewTradeOrderFragment.getOrderButtonN(PbQQNewTradeOrderFragment.this).setEnabled(true);
                }
            }
            // In either state the totals are recounted with the new covered filter, a quantity
            // query is queued, the quantity labels go back to "--" and the button price labels are
            // recomputed.
            PbQQNewTradeOrderFragment.refreshOrderStatus(PbQQNewTradeOrderFragment.this);
            PbQQNewTradeOrderFragment.scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
            PbQQNewTradeOrderFragment.resetPrices(PbQQNewTradeOrderFragment.this);
            PbQQNewTradeOrderFragment.this.updateOrderPriceBtn();
        }
    };
    private PbStockRecord currentStockData = null;

    public View hqPanel;

    public View bottomPanel;

    public View layout4;


    private View beiDuiBorderView;

    private View bdViewM;
    private View bdViewP;
    private View bdViewR;
    private View bdViewQ;
    private View bdViewN;
    private View bdViewS;
    private View bdViewT;
    private View bdViewU;
    private EditText volumeEdit;

    private TextView balanceLabel;
    private TextView downMinText;
    private TextView buyCountView;

	private View addAmountView;

    private View mBuyOpenButton;
    private View mBuy2OpenButton;
    private CheckBox autoConfirmCheck;

    private View moneyLayout;

    /**
     * Shared by both custom keyboards: price digits, point, clear and delete; quantity digits, 00,
     * clear, delete and four preset counts; the done keys; the three quote-mode keys; the
     * over-price key; and FOK.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();

			if (viewId == R.id.btn_price_0 || viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2
					|| viewId == R.id.btn_price_3 || viewId == R.id.btn_price_4 || viewId == R.id.btn_price_5 || viewId == R.id.btn_price_6
					|| viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8 || viewId == R.id.btn_price_9){
				String numString = ((Button) v).getText().toString();

				// A price digit replaces the text when the field is empty or a quote mode is
				// active (priceModeIndex != -1, so the field shows a mode label). Otherwise it
				// appends, so "0.12" followed by 3 gives "0.123".
				if (getPriceEdit(PbQQNewTradeOrderFragment.this).getText().length()==0 || getOrderMode(PbQQNewTradeOrderFragment.this) != -1) {
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText(numString);
				} else {
					if (null != numString) {
						String priceString = getPriceEdit(PbQQNewTradeOrderFragment.this).getText().toString()
								+ numString;
						getPriceEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
					}
				}


				// Typing a digit switches to a literal limit price: mode -1, over-price key off,
				// order type set to the limit string, pop window back to its first entry, and both
				// price step buttons enabled.
				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				setPendingPrice(PbQQNewTradeOrderFragment.this, getHostActivity(PbQQNewTradeOrderFragment.this)
						.getResources().getString(R.string.IDS_QQ_XianzJia));
				if (getSjPopWindow(PbQQNewTradeOrderFragment.this) != null) {
					getSjPopWindow(PbQQNewTradeOrderFragment.this).setCurrentSelected(0);
					if (getSjPopWindow(PbQQNewTradeOrderFragment.this).isShowing()) {
						getSjPopWindow(PbQQNewTradeOrderFragment.this).dismiss();
					}
				}
				getBuyPanel(PbQQNewTradeOrderFragment.this).setEnabled(true);
				getSellPanel(PbQQNewTradeOrderFragment.this).setEnabled(true);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			}else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2 || viewId == R.id.btn_count_3
					|| viewId == R.id.btn_count_4 || viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6 || viewId == R.id.btn_count_7 ||
					viewId == R.id.btn_count_8 || viewId == R.id.btn_count_9 || viewId == R.id.btn_count_0 || viewId == R.id.btn_count_00) {
				// Quantity keys append with no length check, so "1" followed by "00" gives "100".
				String numString = ((Button) v).getText().toString();

				if (null != numString) {
					String priceString = getQuantityEdit(PbQQNewTradeOrderFragment.this).getText().toString()
							+ numString;
					getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
				}

			} else if (viewId == R.id.btn_price_point) {
				String numString = ((Button) v).getText().toString();
				if (getPriceEdit(PbQQNewTradeOrderFragment.this).getText().length()==0 || getOrderMode(PbQQNewTradeOrderFragment.this) != -1) {
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText(numString);
				} else {
					if (null != numString) {
						String priceString = getPriceEdit(PbQQNewTradeOrderFragment.this).getText().toString()
								+ numString;
						getPriceEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
					}
				}


				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_clear) {
				// Clearing the price also drops any quote mode, so the empty field counts as a
				// literal price.
				getPriceEdit(PbQQNewTradeOrderFragment.this).setText("");
				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_count_clear) {

				getQuantityEdit(PbQQNewTradeOrderFragment.this).setText("");
			} else if (viewId == R.id.btn_price_del) {
				// In a quote mode, delete wipes the whole label. In literal mode it removes the
				// last character, and an empty field stays empty.
				boolean bEmpty = false;
				if (getOrderMode(PbQQNewTradeOrderFragment.this) != -1){
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText("");
					bEmpty = true;
				}
				if (bEmpty){
					;
				} else if (getPriceEdit(PbQQNewTradeOrderFragment.this).getText().length() > 0) {
					String priceString = getPriceEdit(PbQQNewTradeOrderFragment.this).getText()
							.toString();
					priceString = priceString.substring(0,
							priceString.length() - 1);
					getPriceEdit(PbQQNewTradeOrderFragment.this).setText(priceString);
				}

				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, -1);

				setOrderMode(PbQQNewTradeOrderFragment.this, -1);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_count_del) {

				if (getQuantityEdit(PbQQNewTradeOrderFragment.this).getText().length() > 0) {
					String countString = getQuantityEdit(PbQQNewTradeOrderFragment.this).getText()
							.toString();
					countString = countString.substring(0,
							countString.length() - 1);
					getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
				}
			} else if (viewId == R.id.btn_price_wc) {
                // The done keys only dismiss the popup; the entered text is already in the
                // EditText.
                getPriceKeyBoard(PbQQNewTradeOrderFragment.this).dismiss();

			} else if (viewId == R.id.btn_count_wc) {
				getCountKeyBoard(PbQQNewTradeOrderFragment.this).dismiss();

			}


			else if (viewId == R.id.btn_count_first) {
			    // Preset quantity keys read set_count1_qq to set_count4_qq, with defaults 5, 10,
			    // 15 and 20. String.valueOf of an int is never null, so the text is written every
			    // time.
			    String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
			    if (null != countString) {

					getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
				}
			} else if (viewId == R.id.btn_count_second) {
                String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (null != countString) {

                    getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
                }

			} else if (viewId == R.id.btn_count_third) {
                String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (null != countString) {
                    getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
                }
			} else if (viewId == R.id.btn_count_fourth) {
                String countString = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (null != countString) {
                    getQuantityEdit(PbQQNewTradeOrderFragment.this).setText(countString);
                }
			}



			else if (viewId == R.id.btn_price_duishoujia) {

				// The quote-mode keys set mode 0, 1 or 2 and write the label at the same index of
				// sKjbjTypesSH. setPriceEditContent then maps the label back to priceModeIndex and
				// picks the limit or market type.
				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, 0);
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_zuixinjia) {

				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, 1);
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_guadanjia) {

				applyChaoYiBtn(PbQQNewTradeOrderFragment.this, 2);
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
				updateOrderPriceBtn();
				scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
			} else if (viewId == R.id.btn_price_chaojia) {
				// The over-price key acts only when the keyboard reports it enabled, which
				// setChaoYiBtn allows for modes 0–2. It turns price adjustment on if it was off
				// and re-applies the current mode's label, so the buttons show the shifted prices.
				boolean bEnable = getPriceKeyBoard(PbQQNewTradeOrderFragment.this).getChaoYiEnable();
				if (bEnable){
					if (!isAdjustPriceEnabled(PbQQNewTradeOrderFragment.this)) {
						setSubmitting(PbQQNewTradeOrderFragment.this, true);
					}
					String content = PbQqSJPopWindow.sKjbjTypesSH[getOrderMode(PbQQNewTradeOrderFragment.this)];
					setPriceEditContent(content);
					updateOrderPriceBtn();
					scheduleRefresh(PbQQNewTradeOrderFragment.this, 100L);
				}
			}

			else if (viewId == R.id.pb_key_fok) {
				// FOK flips on each press; setPanelShown then shows the FOK mark and sets the
				// keyboard's FOK selection.
				if(mbFok) mbFok = false;
				else mbFok = true;
                setPanelShown(PbQQNewTradeOrderFragment.this, mbFok);
			}

		}
	};

    /**
     * Static accessors like this one let the anonymous listeners, dialogs and Runnables read or
     * write private state through the fragment argument.
     */
    public static View getBdViewR(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewR;
    }

    /**
     * Resolves the price for the selected price mode and buy/sell flag.
     */
    private String getPriceForMode(char BSFlag) {
        if (stockRecord == null) {
            return "";
        }
        String price = "";

        // Mode 0 takes the bid for BSFlag '1' and the ask otherwise; mode 2 is the reverse; mode 1
        // uses the last price; 3 and 4 use the limit prices; any other mode returns the
        // market-price string. With adjustment on, modes 0–2 move the price by priceStep ×
        // QQ_ADJUST_PRICE (direction flag false for '1', true otherwise), then pass it through
        // getProPriceResult. A step of 0.0001 with setting "3" gives an offset of 0.0003.
        if (priceModeIndex != -1) {

            String array_index = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");

            switch (priceModeIndex){
                case 0: {
                    if (BSFlag == '1') {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 1: {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (BSFlag == '1') {
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 2: {
                    if (BSFlag == '1') {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep* PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 3: {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;
                }
                case 4: {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                }
                default:
                    price = mActivity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        } else {
            // Mode -1 returns the price field's text as typed, even when it is empty.
            price = priceEdit.getText().toString();
        }

        return price;
    }

    /**
     * Reads the pending-order count and writes it into the cancel tab title.
     */
    private void refreshRevocableCount() {
        int drwtNum = getDrwtCount();
        updateRevocableCount(drwtNum);
    }

    /**
     * Resets priceStep to 0.0001. When a tradable option entry matches the contract's hq code and
     * trade market, it takes that entry's strMinPrice and shows it with the contract's decimals:
     * decimal 4 builds "%.4f", so step 0.0001 prints "0.0001". With no match, the labels are left
     * untouched.
     */
    private void loadPriceStep() {
        priceStep = 0.0001F;

        if (stockRecord == null) {
            return;
        }
        PbTradeData pbTradeData = null;
        String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,stockRecord.GroupFlag);
        pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> list = pbTradeData.getCanTradeOptionList();
        if (list != null && list.size() > 0) {
            for (PbTradeDataItem item : list) {
                if (item.hqCode.equalsIgnoreCase(stockRecord.ContractID) && item.tradeMarket.equalsIgnoreCase(market)) {
                    priceStep = PbSTD.StringToValue(item.strMinPrice);
                    String format = String.format("%%.%df", getPriceDecimal());
                    downMinText.setText(String.format(format, priceStep));
                    limitDownText.setText(String.format(format, priceStep));
                    break;
                }
            }

        }

    }

    public static View getBdViewS(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewS;
    }

    /**
     * Used by the price +/- buttons to start from a quote. Modes 0 and 2 behave alike: isBuy takes
     * the ask (falling back to the bid when the ask is empty) and !isBuy the reverse. Mode 1 uses
     * the last price, falling back to the ask. Modes 0–2 apply priceStep × QQ_ADJUST_PRICE; 3 and
     * 4 use the limit prices. Other modes, and a missing contract, return "".
     */
    private String getCurrentPrice(char BSFlag,Boolean isBuy) {
        if (stockRecord == null) {
            return "";
        }
        String price = "";
        if (priceModeIndex != -1) {
            String array_index = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");

            switch (priceModeIndex){
                case 0:
                case 2: {
                    priceEdit.getText().toString();

                    if (isBuy) {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);

                        }
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                        if (adjustPriceEnabled) {
                            price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                        }
                    }
                    break;
                }
                case 1: {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    // the latest price is always shifted by the configured number of ticks
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), true, getPriceDecimal());
                        price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());

                    } else {
                        price = PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(array_index), false, getPriceDecimal());
                        price = PbViewTools.getProPriceResult(price, "" + priceStep, getPriceDecimal());
                    }
                    break;
                }
                case 3: {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;
                }
                case 4: {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                }
                default:
                    price = "";
            }
        } else {
            price = priceEdit.getText().toString();
        }

        return price;
    }

    /**
     * bxjs and sxjs are the buy and sell totals from updateTotals. The visible panel decides what
     * they control. In the 4-key layout bdViewP follows the buy total and bdViewN the sell total.
     * In the 2-key layout bdViewR follows the sell total. In the 3-key layout they gate bdViewU,
     * whose background is then rebuilt.
     */
    private void updateBottomButtons(int bxjs, int sxjs) {
		if (layout4.getVisibility() == View.VISIBLE) {
            bdViewP.setEnabled(bxjs > 0);
            bdViewN.setEnabled(sxjs > 0);
        } else if (hqPanel.getVisibility() == View.VISIBLE) {
            bdViewR.setEnabled(sxjs > 0);
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {

            // With both totals zero, bdViewU is disabled. Otherwise the close direction is
            // refreshed through updateOrderStates, except when a position row is chosen and either
            // both totals are positive or the row is the current record. bdSideFlag then decides
            // which total must be positive.
            if (bxjs < 1 && sxjs < 1) {
                bdViewU.setEnabled(false);
            }else{
                if(autoPrice)
                    updateOrderStates();
                else{
                    if((bxjs>0 && sxjs>0) || isCurrentRecord()){
                    }else{
                        updateOrderStates();
                    }
                }

                if (bdSideFlag == '1') {
                    if (sxjs < 1) {
                        bdViewU.setEnabled(false);
                    }else{
                        bdViewU.setEnabled(true);
                    }
                } else if(bdSideFlag == '0'){
                    if (bxjs < 1) {
                        bdViewU.setEnabled(false);
                    }else{
                        bdViewU.setEnabled(true);
                    }
                }else{
                    bdViewU.setEnabled(true);
                }

            }

            bdViewU.setBackground(createButtonDrawable());
        }
    }

    public static void resetPrices(PbQQNewTradeOrderFragment fragment) {
        fragment.resetPriceViews();
    }

    /**
     * Maps market price modes to the order type char that is sent with requests and that sets
     * getCdNum's split size: 5 gives 'o', 6 'p', 7 'r', and 15–19 's' to 'w'. Every other mode
     * gives 'q' with FOK on, or '0' otherwise.
     */
    private char getModeChar() {
        char bySel;
        if (priceModeIndex == 5) {
            bySel = 'o';
        } else if (priceModeIndex == 6) {
            bySel = 'p';
        } else if (priceModeIndex == 7) {
            bySel = 'r';
        } else if( priceModeIndex == 15){
            bySel = 's';
        } else if( priceModeIndex == 16){
            bySel = 't';
        } else if( priceModeIndex == 17){
            bySel = 'u';
        } else if( priceModeIndex == 18){
            bySel = 'v';
        } else if( priceModeIndex == 19){
            bySel = 'w';
        } else {

            if (mbFok) {
                bySel = 'q';
            } else {
                bySel = '0';
            }
        }
        return bySel;
    }
    private static final int DEFAULT_PRICE_DECIMAL = 4;

    private View buyPanel;
    private View sellPanel;
    private View addPriceView;
    public View extraPanel;
    private View bdViewO;

    private CheckBox mCancelAllCheckBox;
    private View mNextButton;
    private ImageView imgReduceVol;
    private ImageView imgAddVol;
    private TextView contractText;
    private PbAutoScaleTextView sellPriceText;
    private PbAutoScaleTextView buyPriceText;
    private TextView frozenLabel;
    private TextView frozenValue;
    private TextView buyQtyView;
    private TextView buyTotalView;
    private TextView availableFundLabel;
    private TextView availableFundValue;

    private TabLayout orderTypeTabs;

    //权利金价格
    private TextView tvQriceTip;
    private CheckBox mCbAutoGetBZJ;

    private TextView mCancelLabel;

    private int defaultPageId;

    //账户可用资金和冻结资金的布局和数据标签
    private TextView[] mTabLabels;
    private TextView[] dataViews;

    private int defaultOrderCode = 106;

    // 与 PbQqSJPopWindow.sKjbjTypesSH 有对应关系
    private int[] priceModes = {1, 3, 2, 4};
    private String gkAppver;
    public PbQQGaiJiaView.GaidunConfirmInterface gaiDunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onConfirm(JSONObject obj, String orderPrice, int priceMode) {

        }

        @Override
        public void onCancel() {

        }
    };

    private void refreshMoneyInfo() {
        updateMoneyInfo();
    }

    /**
     * Top quote labels: last, ask and bid with their quote colours. With no contract they show
     * "--" in the theme's down colour, with the up colour for the bid.
     */
    private void updateStockPriceViews() {
        if (stockRecord != null) {
            lastPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
            lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID2(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));

        } else {
            final int downColor = PbThemeManager.getInstance().getDownColor();
            final int upColor = PbThemeManager.getInstance().getUpColor();
            lastPriceText.setTextColor(downColor);
            lastPriceText.setText("--");
            sellPriceText.setTextColor(downColor);
            sellPriceText.setText("--");
            buyPriceText.setTextColor(upColor);
            buyPriceText.setText("--");
        }
    }

    /**
     * Stores the underlying record, which buildContractDetailInfo reads and which is sent with
     * subscriptions and profit checks.
     */
    public static PbStockRecord setSelectedStock(PbQQNewTradeOrderFragment fragment, PbStockRecord record) {
        fragment.currentStockData = record;
        return record;
    }

    /**
     * State-list drawable with one round rect for enabled and another for disabled, so setEnabled
     * alone recolours the button.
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
     * Refreshes the two fund labels from the trade data's GetMoney() result; it expects current
     * trade data to exist.
     */
    private void updateMoneyInfo() {
        int size;
        int fildId;
        if (holdStockJson == null) {
            holdStockJson = new JSONObject();
        }

        holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
        if (holdStockJson == null) {
            return;
        }

        // Each value goes into the label's tag so setDataVisible can restore it after masking. The
        // text is written only when there is no show checkbox or it is checked. A missing value
        // stores "--".
        JSONArray holds = (JSONArray) holdStockJson.get("data");
        if (holds != null) {
            size = holds.size();
            for (int i = 0; i < size; ++i) {
                JSONObject item = (JSONObject) holds.get(i);
                // `mTabLabels` and `dataViews` hold only two entries, so fund records beyond
                // those are skipped. If there are several money items, the last
                // one wins, because each item overwrites the same views.
                for (int j = 0; j < mZjRecords.size() && j < dataViews.length; j++) {
                    PbTradeZJRecord record = mZjRecords.get(j);
                    mTabLabels[j].setText(record.mTitle + ":");
                    fildId = record.mStepVaules[0];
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

    /**
     * Recounts the position totals and button states through updateTotals.
     */
    public static void refreshOrderStatus(PbQQNewTradeOrderFragment fragment) {
        fragment.updateTotals();
    }

    /**
     * Returns the id name of the price label for a logical button: its position in buttonMapping
     * plus one, or 1 if it is absent. Mapping {1,3,2,4} with index 2 gives "tv_order_3".
     */
    private String getOrderTextId(int index) {
        int currentIndex = 0;
        for (int i = 0; i < buttonMapping.length; i++) {
            if (index == buttonMapping[i]) {
                currentIndex = i;
                break;
            }
        }
        return "tv_order_" + (currentIndex + 1);
    }

    // 主动撤单
    private void requestSingleCd(PbTradeLocalRecord orderRecord, View view) {
        // Cancels one order using its record fields. The code goes into slot 12 so the matching
        // 6022 response dismisses the progress dialog, and the confirmation's detail rows are
        // reset.
        String marketCode = orderRecord.mMarketCode;
        String contractCode = orderRecord.mStockCode;

        String sysOrderId = orderRecord.mWTBH;
        String extSystemID = orderRecord.mWTSHJ;
        String accountId = orderRecord.mGDZH;

        String operatorId = orderRecord.mXWH;
        String bankId = orderRecord.mXDXW;
        String tradeTerminalType = orderRecord.mKZZD;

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
     * Same lookup as getOrderTextId, but for the button caption: mapping {1,3,2,4} with value 3
     * gives "tv_order_tx_2".
     */
    private String getOrderLabelKey(int value) {
        int tmp = 0;
        for (int i = 0; i < buttonMapping.length; i++) {
            if (value == buttonMapping[i]) {
                tmp = i;
                break;
            }
        }
        return "tv_order_tx_" + (tmp + 1);
    }

    public static int getOrderMode(PbQQNewTradeOrderFragment fragment) {
        return fragment.priceModeIndex;
    }

    /**
     * @param bPreOrNext true 表示上一个 false 表示下一个
     */
    private void switchOption(boolean bPreOrNext) {
        // Previous stops at index 0. Next needs currentIndex < size - 1, so an empty list (0 < -1)
        // never moves.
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

        // After a move, the new contract becomes the global option, the default order type 106
        // returns with every button except bdViewU enabled, and position-derived state is cleared.
        // updateOptionData must run before updateOrderStates and updateHQView because it reloads
        // the stockRecord they read.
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
     * Zeroes the quantity counters and puts "--" in the count and total labels. Through the
     * chained assignments in initView, buyQtyView and balanceLabel are the same views as
     * sellCountView and sellTotalView, so all four visible numbers are cleared.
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

    /**
     * Writes mOrderType, the limit/market string that the confirmation and price-limit logic
     * compare against.
     */
    public static String setPendingPrice(PbQQNewTradeOrderFragment fragment, String v) {
        fragment.mOrderType = v;
        return v;
    }

    /**
     * 根据【期权资金显示隐藏】配置项参数( 0：不显示    1：显示    -1：默认不显示 )设置可用资金和冻结资金显示控制按钮，及可用资金、冻结资金数据显示
     */
    private void initMoneyShowCheck() {
        int option_info_config = PbTradeConfigJson.getInstance().getOptionInfoConfig();
        if (option_info_config != -1) {
            mCancelAllCheckBox = (CheckBox) mView.findViewById(R.id.pb_trade_order_cb);
            mCancelAllCheckBox.setVisibility(View.VISIBLE);
            String pref_name = "MySettingConfig";
            String pref_key = "pref_key_option_money_show";
            // Runs only when the option info config is not -1. The checkbox becomes visible; a
            // saved preference (0 or 1) decides its state, and otherwise the config does. Its
            // changes go to onMoneyShowChanged.
            int config = PbPreferenceEngine.getInstance().getInt(pref_name, pref_key, -1);
            if (-1 != config) {
                mCancelAllCheckBox.setChecked((config == 1 ? true : false));
            } else {
                mCancelAllCheckBox.setChecked((option_info_config == 1 ? true : false));
            }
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
        // Binds two label/value pairs, so at most two fund records are shown.
        mTabLabels = new TextView[]{availableFundLabel, frozenLabel};
        dataViews = new TextView[]{availableFundValue, frozenValue};

        mZjRecords = new ArrayList<>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // A cached list in the trade data is used as is. Otherwise records are built from the
        // config's "icount" and "item1".."itemN" strings, split on commas: part 1 is the title,
        // part 2 the first field id, part 3 the second. "A,10,20" gives title "A" with ids 10 and
        // 20, and missing parts leave the later ids unset. Records are appended to the shared
        // list, so later calls reuse them.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            mZjRecords.addAll(tradeData.m_ZJDataList);
        } else {

            JSONObject stockOptionMoneyWT = PbTradeConfigJson.getInstance().getStockOptionMoneyWt();
            if (stockOptionMoneyWT != null) {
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

            // When the config yields no rows, two fixed default rows are added so the panel still
            // has two entries.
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
        if (stockRecord == null) {
            return false;
        }
        JSONObject moneyModel = getHoldStockOriginal();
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

                // The trade market and code are converted to an hq market id so they can be
                // compared with stockRecord.HQRecord. The first matching record whose field 125
                // starts with '1' returns true; an empty field counts as '0'.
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
     * Run from scheduleRefresh(int). Sends a cancel for entries of the cancellable order list:
     * every entry for the all-cancel message, only entries whose field 112 is 0 for the buy
     * message, and only those with 1 for the sell message. After each non-null entry it sleeps for
     * the KJFS_ZDCD_TIME_QQ setting (at least 10 ms), whether or not a request went out, so three
     * entries at the minimum take about 30 ms.
     */
    private void sendBatchCdRequests(int orderFlag) {
        long timeOut;
        ArrayList jsonArray = PbJYDataManager.getInstance()
                                             .getCurrentTradeData()
                                             .GetDRWT_CD();
        if (batchRequestIds == null) {
            batchRequestIds = new ArrayList<>();
        }
        // Codes from the previous batch are dropped so that 6022 responses count only this batch.
        batchRequestIds.clear();
        timeOut = PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig",
                                            "KJFS_ZDCD_TIME_QQ", 10);
        if (timeOut < 10) {
            timeOut = 10;
        }
        // The progress dialog is shown through runOnUiThread, and dismissed the same way at the
        // end if no request was sent.
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> showBatchProgressAsync());
        }
        boolean isAllSkip = true;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            if (object != null) {
                PbTradeLocalRecord orderRecord = buildTradeLocalRecord(object);
                int siteMobile = object.getAsNumber("112")
                                       .intValue();
                //全部撤单
                if (orderFlag == PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK) {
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
                } else if (orderFlag == PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK) {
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
                } else if (orderFlag == PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK) {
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
        requestKMSL(stockRecord, getModeChar());
    }

    /**
     * Redraws the price panel through refreshPriceViews.
     */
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
        int closeableOnce = closeable;
        int left = count2;
        // Splits count2 into chunks of closeable size: 25 with 10 sends 10, 10, then 5 (left goes
        // 15, 5, 0). Each chunk is a Request_WT with site id "1"; its code is appended to
        // orderIdList and the thread then sleeps 200 ms. Clearing isBatchRequesting stops the loop
        // before the next chunk.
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
            char cjType = orderRecord.mMMLB;
            char cjBz = orderRecord.mKPBZ;
            String price = orderRecord.mWTPrice;
            String gdh = orderRecord.mGDZH;
            String operatorId = orderRecord.mXWH;
            int sideno = orderRecord.mBDFlag;
            char sjType = orderRecord.mSJType;
            String siteId = "1";

            int orderId = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, defaultPageId,
                    marketCode, contractCode, cjType, cjBz, sWsl,
                    price, gdh, operatorId, sideno,
                    sjType, siteId);
            orderIdList.add(orderId);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Queues refreshOrderPanel under task id 14, spaced 400 ms apart and bound to this fragment's
     * lifecycle. Pushes 56004, 56006, 56014 and 56019 post other work under the same id.
     */
    private void scheduleOrderRefresh() {
        PbFrequencyControlUtils.getInstance()
                               .addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14,
                                                                                                                        () -> refreshOrderPanel(),
                                                                                                                        400),
                                                                                     this);
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbQQNewTradeOrderFragment fragment) {
        return fragment.mCountKeyBoard;
    }

    /**
     * Queues refreshMoneyInfo under task id 10, spaced 1000 ms apart and bound to the fragment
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
     * Callback from the price keyboard's market-type list. selected goes to setChaoYiBtn, then the
     * given label is applied; when the label is empty, the default mode from DefaultOrderMode_QQ
     * and its label are used instead. Prices and counts are then refreshed and a quantity query is
     * queued.
     */
    private void setPriceAndMode(int selected, String text) {
        setChaoYiBtn(selected);
        if (TextUtils.isEmpty(text)) {
            priceModeIndex = PbPreferenceEngine.getInstance()
                                               .getInt("MySettingConfig",
                                                       "DefaultOrderMode_QQ", 0);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex]);
        } else {
            setPriceEditContent(text);
        }
        updateOrderPriceBtn();
        resetPriceViews();
        delayRefresh(100L);
    }

	private TextView buyPriceView;
	private TextView sellPriceView;
	private TextView sellCountView;

	private TextView mProhibitedTxt;
	private TextView mMarketStatus;
	private PbQQAlertDialog mSecondAlertDialog;
	private CheckBox mOptionCheckBox;
	private int[] typeOrder = {1, 3, 2, 4};
	private boolean mSubmitting = false;
	// 1: 持仓一键平仓, 2: 持仓平仓/开仓
	public int quickTradeType = 0;

	/**
	 * Zero orders return at once, and a broken trade link shows a toast. With the confirmation
	 * setting Is_QQ_TRADE_QC_Set_QQ off, the batch is queued straight away; otherwise a dialog
	 * shows the count and its confirm button queues the batch.
	 */
	private void requestQcOrder(final int typeClear, int volume) {
		if (volume == 0) {
			return;
		}
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is_QQ_TRADE_QC_Set_QQ", true)) {
			scheduleRefresh(typeClear);
			return;
		}

		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		} else {
			mAlertDialog = new PbQQAlertDialog(getActivity()).builder();
		}
		mAlertDialog.clear();
		String orderCountTips = "您确认撤销这%s笔委托吗？\n";
		orderCountTips = String.format(orderCountTips, volume);
		mAlertDialog.setTitle("撤单确认").setMsg(orderCountTips)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invokeScheduleRefresh(PbQQNewTradeOrderFragment.this,
								typeClear);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Writes adjustPriceEnabled; the over-price key uses it to switch adjustment on.
	 */
	public static boolean setSubmitting(PbQQNewTradeOrderFragment fragment,
			boolean submitting) {
		fragment.adjustPriceEnabled = submitting;
		return submitting;
	}

	/**
	 * Choice dialog for clearing positions: 全清 passes type 0, 清权利仓 type 1 and 清义务仓 type 2 to
	 * showClearConfirmDialog.
	 */
	private void showClearAllDialog() {
		if (mClearAllDialog != null) {
			mClearAllDialog.dismiss();
		} else {
			mClearAllDialog = new PbQQTradeClearAllDialog(getActivity())
					.builder();
		}
		mClearAllDialog.clear();
		mClearAllDialog.setTitle("请选择清仓的方向").setTip("(将会把所有持仓清空)")
				.setCanceledOnTouchOutside(true)
				.setMiddleButton("全清", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialogForFragment(
								PbQQNewTradeOrderFragment.this, 0);
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setButton1("清权利仓", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialogForFragment(
								PbQQNewTradeOrderFragment.this, 1);
					}
				}).setButton2("清义务仓", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialogForFragment(
								PbQQNewTradeOrderFragment.this, 2);
					}
				}).show();
	}

	/**
	 * Shows or hides the FOK mark and the keyboard's FOK selection.
	 */
	public static void setPanelShown(PbQQNewTradeOrderFragment fragment,
			boolean show) {
		fragment.setFokVisible(show);
	}

	/**
	 * On finger-up, the price field takes focus with the system keyboard suppressed. The custom
	 * keyboard is retargeted, its over-price key enabled for modes 0–2, and its market types
	 * refreshed for the contract; it is then shown at the bottom of qq_jy_frame. Returning false
	 * lets the EditText handle the touch as well.
	 */
	private boolean onPriceKeyBoardTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			priceEdit.requestFocus();
			hideSoftInput(priceEdit);

			priceKeyBoard.ResetKeyboard(priceEdit);
			if (priceModeIndex >= 0 && priceModeIndex <= 2) {
				setChaoYiBtn(priceModeIndex);
			}
			priceKeyBoard.refreshSJType(stockRecord);
			priceKeyBoard.setOutsideTouchable(true);
			priceKeyBoard.setFocusable(false);
			priceKeyBoard.showAtLocation((View) 
					mView.findViewById(R.id.qq_jy_frame),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		return false;
	}

	/**
	 * With order true, the given row from the order tab is cancelled. With order false, index is
	 * looked up in GetDRWT_CD and the method returns when it is out of range. With
	 * Is_XDCDFS_Set_QQ off the cancel goes out at once. Otherwise a detail dialog shows number,
	 * status, name, price and remaining quantity, with the date row left blank, and its confirm
	 * calls requestSingleCd.
	 */
	private void showCancelOrderDialog(int index, JSONObject ccObj2, boolean order) {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject ccObj = new JSONObject();
		if (order) {
			ccObj = ccObj2;
		} else {
			ArrayList<JSONObject> mDR_WTList = (ArrayList) PbJYDataManager
					.getInstance().getCurrentTradeData().GetDRWT_CD();
			if (index >= mDR_WTList.size()) {
				return;
			}
			ccObj = mDR_WTList.get(index);
		}
		if (ccObj == null) {
			return;
		}
		PbTradeLocalRecord currentOrder = buildTradeLocalRecord(ccObj);
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		} else {
			mAlertDialog = new PbQQAlertDialog(getActivity()).builder();
		}
		mAlertDialog.clear();

		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is_XDCDFS_Set_QQ", true)) {
			requestCodes[12] = PbJYDataManager
					.getInstance().Request_WTCD(-1, accountIndex,
							defaultPageId, currentOrder.mWTBH, currentOrder.mWTSHJ,
							currentOrder.mGDZH, currentOrder.mMarketCode,
							currentOrder.mStockCode, currentOrder.mXWH,
							currentOrder.mXDXW, currentOrder.mKZZD);
			showProgress(0, false);
		} else {
			ArrayList<String> temList = new ArrayList<String>();
			temList.add("委托编号:");
			temList.add(currentOrder.mWTBH);
			temList.add("委托日期:");
			temList.add("");
			temList.add("委托状态:");
			temList.add(currentOrder.mWTZTMC);
			temList.add("合约名称:");
			temList.add(currentOrder.mStockMC);
			temList.add("委托价格:");
			temList.add(currentOrder.mWTPrice);
			temList.add("撤单数量:");
			temList.add(currentOrder.mWTSL);
			mAlertDialog
					.setTitle("撤单确认")
					.setSelfDefinedTenTxt(temList)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", v -> {
						requestSingleCd(currentOrder, v);
					})
					.setNegativeButton("取消", v -> {
					}).show();
		}
	}

	/**
	 * Posts a quantity query through delayRefresh.
	 */
	public static void scheduleRefresh(
			PbQQNewTradeOrderFragment fragment, long delayTime) {
		fragment.delayRefresh(delayTime);
	}

	/**
	 * autoPrice is set false only when the global option is still the current contract; any other
	 * contract returns to auto mode. The covered lock, position key and quantity mode are reset,
	 * and the contract is reloaded with isFromSelect true.
	 */
	private void onOptionFormTypeChanged(int newFormType) {
		int myFormType = newFormType;
		PbCodeInfo info = PbGlobalData.getInstance().getCurrentOption();
		if (currentCodeInfo != null) {
			if (!TextUtils.equals(currentCodeInfo.ContractID,
					info.ContractID)) {
				autoPrice = true;
			} else {
				autoPrice = false;
			}
		} else {
			autoPrice = true;
		}
		PbGlobalData.getInstance().setSelectRecordFormType(
				myFormType);
		bdCodeFlag = 'V';
		contractCode = "";
		bdLocked = false;
		autoQuantity = true;
		onCurrentSelectOptionChanged(info, true);
		if (autoPrice) {
			updateOrderStates();
			updateOrderPriceBtn();
		}
	}

	/**
	 * Same flow as the price keyboard. The count keyboard is created with itemClickListener on the
	 * first touch and retargeted afterwards, then shown at the bottom; returning false keeps the
	 * field's normal touch handling.
	 */
	private boolean onCountKeyBoardTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Context context;
			volumeEdit.requestFocus();
			hideSoftInput(volumeEdit);
			if (mCountKeyBoard == null) {
				context = mActivity;
				mCountKeyBoard = new PbQHOrderCountKeyBoard(
						"6",
						context, itemClickListener, volumeEdit);
			} else {
				mCountKeyBoard.ResetKeyboard(volumeEdit);
			}

			mCountKeyBoard.setOutsideTouchable(true);
			mCountKeyBoard.setFocusable(false);
			mCountKeyBoard.showAtLocation((View) 
					mView.findViewById(R.id.qq_jy_frame),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		return false;
	}

	private void fillPositionRecords(JSONObject ccObj) {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 未锁定组合备兑时恢复默认委托类型并启用各按钮
		if (!(bdLocked && defaultOrderCode == 102)) {
			defaultOrderCode = 106;
			bdViewM.setEnabled(true);
			bdViewP.setEnabled(true);
			bdViewO.setEnabled(true);
			bdViewN.setEnabled(true);
			bdViewQ.setEnabled(true);
			bdViewR.setEnabled(true);
			bdViewS.setEnabled(true);
			bdViewT.setEnabled(true);
			bdViewU.setEnabled(true);
			updateTotals();
		}
		if (ccObj != null) {
			mTradeRecord_PC.clear();
			mTradeRecord_KC.clear();

			String holdable;
			char charBDFlag;
			String BDFlag = ccObj
					.getAsString("125");
			if (BDFlag == null || BDFlag.isEmpty()) {
				charBDFlag = '0';
			} else {
				charBDFlag = BDFlag.charAt(0);
			}
			// Field 125 starting with '1' marks the first leg as covered; an empty field counts as
			// '0'.
			if (charBDFlag == '1') {
				mTradeRecord_PC.mBDFlag = 1;
			} else {
				mTradeRecord_PC.mBDFlag = 0;
			}

			String contractName = ccObj
					.getAsString("64");

			// 获取各种值
			String stockCode = ccObj
					.getAsString("63");
			String marketCode = ccObj
					.getAsString("54");
			holdable = getHoldableVolume(ccObj);
			String stockCodeQuote = ccObj
					.getAsString("63");
			String marketCodeQuote = ccObj
					.getAsString("54");

			mTradeRecord_PC.mMarketCode = mTradeRecord_KC.mMarketCode = marketCode;
			mTradeRecord_PC.mStockCode = mTradeRecord_KC.mStockCode = stockCode;
			String MMFLAG = ccObj
					.getAsString("112");

			// Field 112 of '0' gives side '1' to both legs, and anything else gives side '0'. The
			// first leg closes (mKPBZ '1') and the second opens ('0'), both with the holdable
			// volume as quantity.
			if (MMFLAG.charAt(0) == '0') {
				mTradeRecord_PC.mMMLB = '1';
			} else {
				mTradeRecord_PC.mMMLB = '0';
			}
			if (mTradeRecord_PC.mMMLB == '0') {
				mTradeRecord_KC.mMMLB = '0';
			} else if (mTradeRecord_PC.mMMLB == '1') {
				mTradeRecord_KC.mMMLB = '1';
			}

			int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(
					marketCodeQuote, stockCodeQuote);

			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(stockRecord,
					(short) hqMarket, stockCodeQuote, 0);

			// Both prices come from the DefaultKJFSMode_QQ quote mode applied to a fresh quote of
			// the position's contract. The boolean overload shifts them by the current contract's
			// priceStep.
			int nKjfsMode = PbPreferenceEngine.getInstance().getInt(
					"MySettingConfig", "DefaultKJFSMode_QQ",
					0);
			String priceOpen = getAdjustedPrice(nKjfsMode, stockRecord,
					mTradeRecord_PC.mMMLB, false);
			String priceClose = getAdjustedPrice(nKjfsMode,
					stockRecord, mTradeRecord_KC.mMMLB, false);

			mTradeRecord_PC.mWTPrice = priceOpen;
			mTradeRecord_KC.mWTPrice = priceClose;
			mTradeRecord_PC.mWTSL = mTradeRecord_KC.mWTSL = holdable;
			mTradeRecord_PC.mKPBZ = '1';
			mTradeRecord_KC.mKPBZ = '0';
			mTradeRecord_PC.mGDZH = mTradeRecord_KC.mGDZH = PbJYDataManager
					.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeQuote, "");
			mTradeRecord_PC.mXWH = mTradeRecord_KC.mXWH = PbJYDataManager
					.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeQuote);
			mTradeRecord_PC.mSJType = '0';
			mTradeRecord_PC.contractName = contractName;

			mTradeRecord_KC.mSJType = '0';
			mTradeRecord_KC.contractName = contractName;
			// The profit check receives the first leg. confirmCount 2 makes onCheckFinished open
			// showCloseOrderDialog, which sends both legs through PbKJFSManager.
			ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance()
					.createTradeInfo();
			tradeInfo.wtVolume = mTradeRecord_PC.mWTSL;
			tradeInfo.averagePrice = getFormattedPrice();
			tradeInfo.wtPrice = mTradeRecord_PC.mWTPrice;
			tradeInfo.BDFlag = mTradeRecord_PC.mBDFlag;
			tradeInfo.KPBZ = mTradeRecord_PC.mKPBZ;
			tradeInfo.MMLB = mTradeRecord_PC.mMMLB;
			tradeInfo.sjType = mTradeRecord_PC.mSJType;

			quickTradeType = 2;
			confirmCount = 2;
			checkAndSubmit(tradeInfo);

		}
	}

	public static CheckBox getOptionCheckBox(PbQQNewTradeOrderFragment fragment) {
		return fragment.mOptionCheckBox;
	}

	/**
	 * Builds one closing order for a whole position and runs it through the profit check;
	 * confirmCount 1 makes onCheckFinished open showCloseAllDialog.
	 */
	private void fillOrderRecord(JSONObject jItem) {
		if (jItem == null) {
			return;
		}
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (jItem != null) {
			String contractName = PbDataTools
					.getOptionNameForTrade(jItem);
			String contractCode = jItem.getAsString("63");
			String volume = getHoldableVolume(jItem);

			mTradeRecord_PC.clear();
			String stockCode = jItem
					.getAsString("63");
			String marketCode = jItem
					.getAsString("54");
			mTradeRecord_PC.mMarketCode = marketCode;
			mTradeRecord_PC.mStockCode = stockCode;
			String MMFLAG = jItem
					.getAsString("112");
			// Field 112 of '0' gives side '1'. Any other value gives side '0', and only then is
			// field 125 read for the covered flag.
			if (MMFLAG.charAt(0) == '0') {
				mTradeRecord_PC.mMMLB = '1';
			} else {
				mTradeRecord_PC.mMMLB = '0';

				String BDFlag = jItem
						.getAsString("125");
				char charBDFlag;
				if (BDFlag == null || BDFlag.isEmpty()) {
					charBDFlag = '0';
				} else {
					charBDFlag = BDFlag.charAt(0);
				}
				if (charBDFlag == '1') {
					mTradeRecord_PC.mBDFlag = 1;
				} else {
					mTradeRecord_PC.mBDFlag = 0;
				}
			}

			int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(
					marketCode, stockCode);

			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(stockRecord,
					(short) hqMarket, contractCode, 0);

			// The price comes from the DefaultQuanPingMode_QQ quote mode applied to a fresh quote
			// of the position's contract.
			int nQpmcMode = PbPreferenceEngine.getInstance().getInt(
					"MySettingConfig",
					"DefaultQuanPingMode_QQ", 0);
			String priceClose = getAdjustedPrice(nQpmcMode,
					stockRecord, mTradeRecord_PC.mMMLB, true);

			mTradeRecord_PC.mWTPrice = priceClose;
			mTradeRecord_PC.mWTSL = volume;
			mTradeRecord_PC.mKPBZ = '1';

			mTradeRecord_PC.mGDZH = PbJYDataManager.getInstance()
					.getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
			mTradeRecord_PC.mXWH = PbJYDataManager.getInstance()
					.getCurrentTradeData().GetXWHFromMarket(marketCode);
			mTradeRecord_PC.mSJType = '0';
			mTradeRecord_PC.contractName = contractName;

			ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance()
					.createTradeInfo();
			tradeInfo.wtVolume = mTradeRecord_PC.mWTSL;
			tradeInfo.averagePrice = getFormattedPrice();
			tradeInfo.wtPrice = mTradeRecord_PC.mWTPrice;
			tradeInfo.BDFlag = mTradeRecord_PC.mBDFlag;
			tradeInfo.KPBZ = mTradeRecord_PC.mKPBZ;
			tradeInfo.MMLB = mTradeRecord_PC.mMMLB;
			tradeInfo.sjType = mTradeRecord_PC.mSJType;

			quickTradeType = 1;
			confirmCount = 1;
			checkAndSubmit(tradeInfo);
		}
	}

	public static boolean isAutoQuantity(PbQQNewTradeOrderFragment fragment) {
		return fragment.autoQuantity;
	}

	/**
	 * Saves the choice as 1 or 0 under pref_key_option_money_show, masks or restores the numbers,
	 * and posts MSG_GOLDDATA_SHOW with the Boolean when the handler exists.
	 */
	private void onMoneyShowChanged(CompoundButton buttonView,
			boolean isChecked) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"pref_key_option_money_show", isChecked ? 1 : 0);
		PbQQNewTradeOrderFragment.this.setDataVisible(isChecked);
		if (mBaseHandler != null) {
			Message msg = mBaseHandler.obtainMessage();
			msg.what = MSG_GOLDDATA_SHOW;
			msg.obj = isChecked;
			mBaseHandler.sendMessage(msg);
		}
	}


    private static final int REFRESH_USER_DATA = 1;
    private static final int REFRESH_EXERCISE_RANGE = 2;
    /**
     * The same view as volumeEdit (see initView).
     */
    private EditText optionCount;
    // contract id + buy/sell flag + covered flag of the selected position
    private String positionKey;
    /**
     * Price text captured for the pending order by requestWTClick and showOrderConfirmDialog.
     * sendOrder sends this value, not a fresh quote.
     */
    private String batchCdText;
    private TextView tradeStatusText;
    private TextView buyOpenButtonText;
    private TextView buyPingButtonText;
    private TextView priceType;
    /**
     * Quote of the previous contract in optionList (index - 1), shown on the left button and
     * returned by getPreOptionData.
     */
    private PbStockRecord callStockRecord = null;
    private PbStockRecord nextOptionRecord = null;
    private int[] indexOrder = {1, 3, 2, 4};

    private void showPositionDialog(JSONObject jItem) {
        if (jItem == null) {
            return;
        }
        // 交易通道断开时不弹出持仓详情
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(),"交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds one detail row per cached position-detail entry, using buildContractDetailInfo
        // with the position and the quote records. No rows are built when the cache is empty, and
        // the confirm button only closes the dialog.
        if (jItem != null) {
            List<PbQQContractDetailInfo> infos = new ArrayList<>();

            PbRingUtils.getLocalRingList(getActivity());
            //获取持仓明细缓存
            ArrayList<PackagePbPositionDetail> positionDetailArrayList = PbJSUtils.getLocalOpsitionDetailList(getActivity());
            if (positionDetailArrayList != null && positionDetailArrayList.size() != 0) {
                for (int j = 0; j < positionDetailArrayList.size(); j++) {
                    PbQQContractDetailInfo pbQQContractDetailInfo = buildContractDetailInfo(jItem,positionDetailArrayList.get(j));
                    infos.add(pbQQContractDetailInfo);
                }
            }

            detailAlertDialog = new PbQQJYDetailAlertDialog(getActivity()).builder();
            detailAlertDialog.setCanceledOnTouchOutside(false);
            detailAlertDialog.setTitle("持仓详情").setData(PbDataTools.getOptionNameForTrade(jItem)).setAdapter(infos).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            return;
                        }
                    }).show();
        }
    }

    public static void checkTradeInfo(PbQQNewTradeOrderFragment fragment, ProfitCheckManager.PbTradeInfo info) {
        fragment.checkAndSubmit(info);
    }

    /**
     * Skips the redraw when the count equals the last one. Otherwise it writes the count into row
     * 1 of TITLES (3 gives "可撤(3)") and pushes the titles to the pager.
     */
    private void updateRevocableCount(int count){
        if (tradeViewPager == null || mLastSelectedIndex == count) {
            return;
        }
        mLastSelectedIndex  = count;

        TITLES[1][0] = "可撤("+count+")";
        tradeViewPager.updateTitle(this, TITLES);
    }


    private void showOrderConfirmDialog(int optType) {
        // Second stage after the profit check. It sets the direction flags, title and colours from
        // the button code, appends "(备兑)" when covered, captures the price in batchCdText, and
        // builds the text shown as the price.
        String carryNum = optionCount.getText().toString();
        carryNum.isEmpty();
        int highlightColor = PbThemeManager.getInstance().getColorById("c_1_6");
        int normalTextColor = PbThemeManager.getInstance().getColorById("c_7_3");
        String dialogTitle = "买入平仓";
        String posBtnText = "";

        if (optType == Btn_WT_BuyOpen || optType == Btn_WT_Buy2Open || optType == Btn_WT_Buy3Open){
            //买入开仓
            buySellFlag = '0';
            kpbzFlag = '0';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_2");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            dialogTitle = "买入开仓";
            posBtnText = "买入开仓";
        }else if (optType == Btn_WT_SellClose || optType == Btn_WT_Sell2Ping || optType == Btn_WT_Sell3Ping){
            //卖出平仓
            buySellFlag = '1';
            kpbzFlag = '1';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_3");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            dialogTitle = "卖出平仓";
            posBtnText = dialogTitle;
        }else if (optType == Btn_WT_SellOpen || optType == Btn_WT_Sell3Open){
            //卖出开仓
            buySellFlag = '1';
            kpbzFlag = '0';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_3");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            dialogTitle = "卖出开仓";
            posBtnText = dialogTitle;
        }else if (optType == Btn_WT_BuyClose || optType == Btn_WT_Buy3Ping){
            //买入平仓
            buySellFlag = '0';
            kpbzFlag = '1';
            highlightColor = PbThemeManager.getInstance().getColorById("c_1_2");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            posBtnText = dialogTitle;
        }else {
            dialogTitle = "";
        }
        if(bdLocked)
        {
            dialogTitle = dialogTitle+"(备兑)";
        }
        String wtDirection;
        wtDirection = getPriceForMode(buySellFlag);
        batchCdText = wtDirection;

        // Market modes replace the price text with a fixed description. Modes outside that list
        // keep the price and add " FOK" when FOK is on.
        if(priceModeIndex == 5)
        {
            wtDirection = "市价剩余转限价";
        }
        else if(priceModeIndex == 6)
        {
            wtDirection = "市价剩余撤销";
        }
        else if(priceModeIndex == 7)
        {
            wtDirection = "全额成交或撤销";
        }
        else if(priceModeIndex == 15)
        {
            wtDirection = "对手方最优";
        }
        else if(priceModeIndex == 16)
        {
            wtDirection = "本方最优";
        }
        else if(priceModeIndex == 17)
        {
            wtDirection = "即时成交剩余撤销";
        }
        else if(priceModeIndex == 18)
        {
            wtDirection = "最优五档即时成交剩余撤销";
        }else if (priceModeIndex == 19) {
            wtDirection = "全额成交或撤销";
        }
        else
        {
            if(mbFok == true)
            {
                wtDirection = String.format("%s FOK", wtDirection);
            }
        }
        String wtType;
        // The price text gets "(市价)" or "(限价)" depending on whether mOrderType equals the market
        // string.
        if (TextUtils.equals(mOrderType, mActivity.getResources().getString(R.string.IDS_QQ_ShiJia))) {
            wtType = "市价";
        }else {
            wtType = "限价";
        }
        wtDirection = wtDirection+"("+wtType+")";

        String orderBzj = null;
        // Margin is shown only for an uncovered sell-open. refreshOptionPrices reloads the ratio
        // first, then the margin is ratio × quantity with two decimals, so 2000.5 × 3 gives
        // "6001.50".
        if ((optType == Btn_WT_SellOpen || optType == Btn_WT_Sell3Open) && !bdLocked) //卖出开仓且非备兑时显示保证金
        {
            refreshOptionPrices();
            orderBzj = String.format("%.2f", counterBzjRatio * PbSTD.StringToValue(carryNum));
        }

        // With Is_XDCDFS_Set_QQ off, the order is sent without a dialog.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            sendOrder();
        } else {

            // Days to expiry. The opening buttons (100, 102, 104, 107, 108) get a warning line
            // when this is between 0 and pref_key_qq_near_deadline (default 7).
            int days = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
            alertOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
            alertOrderDialog.clear();
            int nearDeadlineDays = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "pref_key_qq_near_deadline", 7);
            String opHint = PbOptionTradeUtils.getWTChaiDanHintMsg(carryNum,getModeChar());

            if(days >= 0 && days <=nearDeadlineDays
                    && (optType == 100 || optType == 102 || optType == 104 || optType == 107 || optType == 108))
            {
                alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setMsg1(String.format
                        ("该合约剩余%d天到期！", days), 0xFFD42626).setOptionInfo(stockRecord.ContractName, stockRecord.OptionRecord.ContractID, wtDirection,
                        carryNum, dialogTitle, highlightColor, normalTextColor).setOptionBZJ(orderBzj).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(posBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInfoClicked(v);
                    }

                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
            }
            else
            {
                alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setOptionInfo(stockRecord.ContractName , stockRecord.OptionRecord.ContractID, wtDirection,
                        carryNum, dialogTitle, highlightColor, normalTextColor).setOptionBZJ(orderBzj).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(posBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbQQNewTradeOrderFragment.invokeSendOrder(PbQQNewTradeOrderFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
            }
        }
    }

    private void refreshPage() {
        refreshCurrentPage();
    }

    private void applyContractData(JSONObject raw, int source) {
        // Applies a row chosen in a child list (source 1 positions, 2 cancellable orders, 3
        // trades, 7 orders). It makes the row's contract current, fills quantity and direction
        // from the row, and sets the covered state.
        if (raw == null) {
            return;
        }
        PbGlobalData.getInstance().setSelectRecordFormType(source);

        String marketText = raw.getAsString("54");
        String codeText = raw.getAsString("63");
        StringBuffer hqCodeBuf = new StringBuffer();
        short hqMarketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketText,codeText,hqCodeBuf, null);
        String hqCode = hqCodeBuf.toString();

        PbStockRecord curStockRecord = new PbStockRecord();

        boolean isOK = PbHQDataManager.getInstance().getHQData(curStockRecord, hqMarketId, hqCode, 0);
        if(isOK == true){
            PbCodeInfo option = new PbCodeInfo();
            option.ContractID = curStockRecord.ContractID;
            option.MarketID = curStockRecord.MarketID;
            option.GroupFlag = curStockRecord.GroupFlag;
            option.ContractName = curStockRecord.ContractName;
            PbGlobalData.getInstance().setCurrentOption(option);
            // The pending codeinfo-for-option is cleared so updateOptionData falls back to the
            // option just set.
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
        }
        String contractID = raw.getAsString("1001");
        String tradeMmlb = raw.getAsString("112");
        String tradeBdFlag = raw.getAsString("125");
        if (contractID == null) {
            contractID = "";
        }
        if (tradeMmlb == null){
            tradeMmlb = "";
        }
        if (tradeBdFlag == null){
            tradeBdFlag = "";
        }
        positionKey = contractID
                .concat(tradeMmlb)
                .concat(tradeBdFlag);
        // An empty field 137 keeps auto mode with quantity "1". A value puts the form in position
        // mode with that value as the quantity (isCCSelect true).
        String avaLimit = raw.getAsString("137");
        if (TextUtils.isEmpty(avaLimit)){
            autoPrice = true;
            updateTradeOrderOptionData("1", false);
        }else {
            autoPrice = false;
            updateTradeOrderOptionData(avaLimit, true);
        }
        // Neighbours are subscribed after updateTradeOrderOptionData, which reloads them through
        // loadOptionList.
        ArrayList<PbStockRecord> records = new ArrayList<>();
        records.add(mNextOptionRecord);
        records.add(callStockRecord);
        subscribeHqRecords(records);
        // Field 112 of "0" sets both side flags to '1', and "1" sets them to '0'; any other value
        // keeps the old flags.
        if(TextUtils.equals(raw.getAsString("112"), "0"))
        {
            bdCodeFlag = '1';
            bdSideFlag = '1';
        }
        else if(TextUtils.equals(raw.getAsString("112"), "1"))
        {
            bdCodeFlag = '0';
            bdSideFlag = '0';
        }
        applyButtonBackground();

        // Field 125 equal to 1 locks covered mode and sets side 'b'. setChecked fires
        // coverCheckedListener when the state changes, which switches the order type and the
        // button states.
        float fTradeBdFlag = PbSTD.StringToValue(raw.getAsString("125"));
        bdLocked = (fTradeBdFlag == 1.0F) ? true : false;
        autoConfirmCheck.setChecked(bdLocked);
        if(bdLocked == true) //固定为备兑
        {
        	bdSideFlag = 'b';
        }
        else {
            autoConfirmCheck.setEnabled(true);//允许改为非备兑
        }
        refreshPage();
        onCurrentOptionChanged();
    }

    public static PbStockRecord getCurrentRecord(PbQQNewTradeOrderFragment instance) {
        return instance.stockRecord;
    }

    private void showCloseOrderDialog() {
        // Confirmation for a reversal built by fillPositionRecords. The text colour ends up as the
        // one chosen for the second leg's side, since that branch runs last.
        String wtmc = mTradeRecord_PC.contractName;
        if (wtmc == null) {
            wtmc = mTradeRecord_PC.mStockCode;
        }
        PbThemeManager.getInstance().getColorById("c_1_6");
        int normalTextColor;
        String wt_direction_pc;
        if (mTradeRecord_PC.mMMLB == '1'){
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            wt_direction_pc = "卖出平仓";
        }else {
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            wt_direction_pc = "买入平仓";
        }
        String wt_direction_kc;
        char direction_kc = mTradeRecord_KC.mMMLB;
        if (direction_kc == '0'){
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
            wt_direction_kc = "买入开仓";
        }else if (direction_kc == '1'){
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
            wt_direction_kc = "卖出开仓";
        }else {
            wt_direction_kc = "";
        }
        if(alertOrderDialog != null){
            alertOrderDialog.dismiss();
        }else{
            alertOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
        }
        alertOrderDialog.clear();
        PbJYDataManager.getInstance().getCurrentCid();

        // With Is_XDCDFS_Set_QQ off, both legs go straight to PbKJFSManager.setQBFS without a
        // dialog.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            PbKJFSManager.getInstance().setQBFS(mTradeRecord_PC, mTradeRecord_KC);
        } else {
            String opHint = null;

            // Split hint for each leg, with chunk size 10: 25 gives three orders (two of 10 and
            // one of 5); 20 gives two of 10; 6 gives iJsCount 0 and so one order of 6. A getCdNum
            // result of 0 means no split and no hint.
            int needChaiDan = PbOptionTradeUtils.getCdNum(getModeChar());
            if(needChaiDan != 0){

                int totalWTCount = PbSTD.StringToInt(mTradeRecord_PC.mWTSL);
                int iJsCount = totalWTCount / needChaiDan;
                int yushu = totalWTCount % needChaiDan;

                if(yushu != 0 && iJsCount != 0){
                    opHint = String.format("平仓和开仓将各拆分为%d笔委托,前%d笔每笔%d张,最后一笔%d张",iJsCount + 1,iJsCount,needChaiDan,yushu);
                }else{
                    if(iJsCount == 0){
                        needChaiDan = totalWTCount;
                        iJsCount = 1;
                    }
                    opHint = String.format("平仓和开仓将各拆分为%d笔委托,每笔%d张",iJsCount,needChaiDan);
                }
            }
            alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setOptionInfo(wtmc, mTradeRecord_PC.mStockCode, mTradeRecord_PC.mWTPrice, mTradeRecord_PC.mWTSL, null).setOptionJYLX(wt_direction_pc, normalTextColor).
                    setKJFS()  .setOptionInfo_fs(wtmc, mTradeRecord_KC.mStockCode, mTradeRecord_KC.mWTPrice, mTradeRecord_KC.mWTSL).
                            setOptionJYLX_fs(wt_direction_kc, normalTextColor).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认快捷反手", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PbKJFSManager.getInstance().setQBFS(mTradeRecord_PC, mTradeRecord_KC);

                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            }).show();

        }
    }

    /**
     * Queues sendBatchCdRequests under task id 8888 with a 200 ms delay through
     * addTaskAndReplaceLastOne.
     */
    private void scheduleRefresh(final int iChooseType){
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(8888, () -> sendBatchCdRequests(iChooseType), 200, false));
    }

    public static PbStockRecord setCurrentRecord(PbQQNewTradeOrderFragment instance, PbStockRecord stockRecord){
        instance.stockRecord = stockRecord;
        return stockRecord;
    }

    private void showCloseAllDialog() {
        // Confirmation for closing one whole position built by fillOrderRecord. With
        // Is_XDCDFS_Set_QQ off, it is sent directly as a close leg. Otherwise the dialog shows the
        // side, adds "(备兑)" with the buy colour when mBDFlag is 1, and puts "(限价)" after the
        // price. Confirm sends the order and drops any covered lock through setInitBDStatus.
        PbThemeManager.getInstance().getColorById("c_1_6");

        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
            requestWTWithFlag(mTradeRecord_PC, true);
        } else{
            String wtjg = mTradeRecord_PC.mWTPrice;
            String name = mTradeRecord_PC.contractName;
            if (name == null) {
                name = mTradeRecord_PC.mStockCode;
            }
            name = name.replaceAll("\n", "");
            String wtDirection;
            int normalTextColor;
            if (mTradeRecord_PC.mMMLB == '1') {
                normalTextColor = PbThemeManager.getInstance().getColorById("c_1_3");
                wtDirection = "卖出平仓";
            } else {
                normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");
                wtDirection = "买入平仓";
            }
            if(mTradeRecord_PC.mBDFlag == 1)
            {
                wtDirection = wtDirection +"(备兑)";
                normalTextColor = PbThemeManager.getInstance().getColorById("c_1_2");//买入颜色
            }
            if(alertOrderDialog != null)
                alertOrderDialog.dismiss();
            else
                alertOrderDialog = new PbAlertOrderDialog(getActivity()).builder();
            wtjg = wtjg + "(限价)";
            alertOrderDialog.clear();

            String opHint = PbOptionTradeUtils.getWTChaiDanHintMsg(mTradeRecord_PC.mWTSL,getModeChar());
            alertOrderDialog.setTitle("委托确认").setCDHint(opHint).setOptionInfo(name, mTradeRecord_PC.mStockCode, wtjg, mTradeRecord_PC.mWTSL,
                    null, normalTextColor).setOptionJYLX(wtDirection).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认全部平仓", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWTWithFlag(mTradeRecord_PC,true);
                    setInitBDStatus();

                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            }).show();
        }
    }

    private static final int ORDER_MODE_THREE = 3;


    private TextView mLowPriceLabel;


    private TextView
            eighthPriceText, positionText;
    private TextView mBidPriceLabel;

    private View firstOrderButton, secondOrderButton, thirdOrderButton,
            fourthOrderButton, fifthOrderButton, sixthOrderButton,
            seventhOrderButton, eighthOrderButton, ninthOrderButton;

    private String menuStyle = "3key";
    private boolean useDeadLogic = false;
    private int[] flagOrder = {1, 3, 2, 4};
    /**
     * Query style used after trade events, read from the user's getIncreQueryFlag on resume: "1"
     * runs wtIncreQuery and "2" wtsynflash. "0" also skips the hq subscription on a 56004 state-1
     * push.
     */
    private String hqPushType = "2";

    public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(JSONObject jsonObject, String price, int priceMode) {
        }
    };

    /**
     * Rebuilds the nine button backgrounds. The ninth uses createButtonDrawable, which also
     * rewrites actionLabel, so calling this refreshes the close button's caption too.
     */
    private void applyButtonBackground() {
        firstOrderButton.setBackground(createButtonBackground2());
        secondOrderButton.setBackground(createPriceButtonBackground());
        thirdOrderButton.setBackground(createButtonBackground());
        fourthOrderButton.setBackground(createPriceButtonBackground2());
        fifthOrderButton.setBackground(createButtonBackground2());
        sixthOrderButton.setBackground(createPriceButtonBackground());
        seventhOrderButton.setBackground(createButtonBackground2());
        eighthOrderButton.setBackground(createButtonBackground());
        ninthOrderButton.setBackground(createButtonDrawable());
    }

    private void updateOrderStates() {
        // Derives bdCodeFlag from positions. When the chosen key no longer matches a position, the
        // form goes back to auto mode first.
        if (stockRecord == null) return;

        if (!isCurrentRecord()) {
            autoPrice = true;
            bdSideFlag = 'V';
            contractCode = "";
        }

        JSONArray holdStockArray = (JSONArray) getHoldStockOriginal().get("data");
        if (holdStockArray == null) {
            return;
        }


        // Only positions on the current contract with field 135 not "0" count, and in auto mode
        // only those with holdable volume. For a position whose covered flag (field 125 == 1)
        // matches bdLocked, field 112 of 0 sets '1' and any other value '0'; the last such
        // position wins.
        for (int i = 0; i < holdStockArray.size(); i++) {
            JSONObject ccObj = (JSONObject) holdStockArray.get(i);
            if (!TextUtils.equals(ccObj.getAsString("135"), "0")) {
                String marketCode = ccObj.getAsString("54");
                String stockCode = ccObj.getAsString("63");
                StringBuffer hqStockCode = new StringBuffer();
                short marketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, stockCode, hqStockCode, null);
                String hqCode = hqStockCode.toString();
                PbHQRecord record = stockRecord.HQRecord;
                if (record != null && record.MarketID == marketId && record.ContractID.equalsIgnoreCase(hqCode)
                        && (!autoPrice || PbSTD.StringToInt(getHoldableVolume(ccObj)) > 0)) {
                    float netPosition = PbSTD.StringToValue(ccObj.getAsString("112"));
                    float bdSym = PbSTD.StringToValue(ccObj.getAsString("125"));
                    if ((bdSym == 1.0f) == bdLocked) {
                        if (netPosition == 0.0f) {
                            bdCodeFlag = '1';
                        } else {
                            bdCodeFlag = '0';
                        }
                    }

                    applyButtonBackground();
                }
            }
        }
    }

    private StateListDrawable createButtonBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable normalDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_2", "c_6_2");
        ShapeDrawable disabledDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return stateListDrawable;
    }

    /**
     * Converts dp to px, rounded to nearest: density 1.5 and 3 dp give 4.5 + 0.5, so 5.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void refreshOptionPrices() {
        // Like loadPriceStep, but also loads the margin ratio. Both values are reset first, so an
        // unmatched contract ends with ratio 0 and step 0.0001.
        counterBzjRatio = 0f;
        priceStep = 0.0001f;

        if (stockRecord == null) return;

        String optionMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) return;

        ArrayList<PbTradeDataItem> optionTradeDataList = tradeData.getCanTradeOptionList();
        if (optionTradeDataList != null && optionTradeDataList.size() > 0) {
            for (PbTradeDataItem item : optionTradeDataList) {
                if (item.hqCode.equalsIgnoreCase(stockRecord.ContractID)
                        && item.tradeMarket.equalsIgnoreCase(optionMarketCode)) {
                    counterBzjRatio = PbSTD.StringToValue(item.strDWBZJ);
                    priceStep = PbSTD.StringToValue(item.strMinPrice);

                    String priceFormat = String.format("%%.%df", getPriceDecimal());

                    downMinText.setText(String.format(priceFormat, priceStep));
                    limitDownText.setText(String.format(priceFormat, priceStep));
                    break;
                }
            }
        }
    }

    private void showClearConfirmDialog(final int clearType) {
        // Warns according to clear type (0 all, 1 positions with field 112 of 0, 2 the others); on
        // confirm it calls clearPositions with the same type.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        } else {
            mAlertDialog = new PbQQAlertDialog(getActivity()).builder();
        }
        mAlertDialog.clear();

        String dialogMessage = "您将清空所有持仓，确定要这么操作吗？";
        if (clearType == 1) {
            dialogMessage = "您将清空持仓里的所有权利仓，确定要这么操作吗？";
        } else if (clearType == 2) {
            dialogMessage = "您将清空持仓里的所有义务仓(包含备兑)，确定要这么操作吗？";
        }
        mAlertDialog.setTitle("清仓确认")
                .setMsg(dialogMessage)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearPositionsForFragment(PbQQNewTradeOrderFragment.this, clearType);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void onWtRequestReturn(boolean isLastRequest, int requestNo, long result) {
        // For normal split orders: when no code is left in mWTRequestCodeArray and isLastRequest
        // is true, refresh resumes, a toast reports the order as sent, and the progress dialog
        // closes. On a non-negative result the order list is then requeried according to
        // hqPushType.
        if (mWTRequestCodeArray.size() == 0 && isLastRequest) {
            PbLog.d("CDLOG", " cd request return. nReqNO:" + requestNo);
            if (mWTRequestCodeArray.size() == 0) {
                autoRefreshEnabled = true;
                ToastUtils.showToast("委托已发送");
                dissmissProgress();
                if (result >= 0L) {
                    if ("1".equals(hqPushType)) {
                        wtIncreQuery();
                    } else if ("2".equals(hqPushType)) {
                        mBaseHandler.postDelayed(() -> wtsynflash(), 600L);
                    }
                }
            }
        } else {
            PbQQGaiJiaView view = gaiJiaView;
            // onWtResponse fires once, for the response that removes the last pending code; a code
            // that is not in the list removes nothing and triggers nothing. The list is also
            // appended from the split-order thread, so it is read under its lock.
            if (view != null) {
                ArrayList<Integer> codes = view.getGaiJiaWtRequestcodeArr();
                boolean allAnswered;
                synchronized (codes) {
                    allAnswered = codes.remove(Integer.valueOf(requestNo)) && codes.size() <= 0;
                }
                if (allAnswered) {
                    gaiJiaView.onWtResponse();
                }
            }
        }
    }

    public static void invokeSendOrder(PbQQNewTradeOrderFragment activity) {
        activity.sendOrder();
    }

    private void submitPositionOrder(JSONObject ccObj) {
        // Closes one position without a dialog or profit check. The side is '1' when field 112 is
        // 0 and '0' otherwise (kept as its char code in an int). The volume is field 137 as given,
        // and the covered flag comes from field 125 equal to 1.
        PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);
        PbTradeReconnectManager reconnectManager = PbTradeReconnectManager.getInstance();
        boolean isStandby = reconnectManager.wtPrehandleTradeConnected(false);
        if (!isStandby) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        float averageCost = PbSTD.StringToValue(ccObj.getAsString("112"));
        String hqMarketCode = ccObj.getAsString("54");
        String stockCode = ccObj.getAsString("63");
        int defaultFlag = averageCost == 0 ? '1' : '0';
        String orderVolume = ccObj.getAsString("137");
        float bdSym = PbSTD.StringToValue(ccObj.getAsString("125"));

        int marketID = PbTradeData.GetHQMarketFromTradeMarket(hqMarketCode, stockCode);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, stockCode, 0);
        String flagKey = hqMarketCode + stockCode;
        // The price mode comes from DefaultQingCangMode_QQ; market plus code is the key for the
        // minimum price step in the option map.
        int defaultFlag2 = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQingCangMode_QQ", 0);
        String clearPrice = getAdjustedPrice(defaultFlag2, stockRecord, (char) defaultFlag, flagKey);
        String pcj = "";
        // When field 112 is 0, the average price is field 136 formatted to the contract's
        // decimals, so decimal 4 turns "0.12" into "0.1200".
        boolean averageCostZero = (PbSTD.StringToValue(ccObj.getAsString("112")) == 0);
        if (averageCostZero) {
            pcj = ccObj.getAsString("136");
            if (stockRecord.PriceDecimal != 0) {
                pcj = String.format(String.format("%%.%df", stockRecord.PriceDecimal), PbSTD.StringToValue(pcj));
            }
        }

        ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
        tradeInfo.wtVolume = orderVolume;
        tradeInfo.wtPrice = clearPrice;
        tradeInfo.BDFlag = (bdSym == 1.0f) ? 1 : 0;
        tradeInfo.KPBZ = '1';
        tradeInfo.MMLB = (char) defaultFlag;
        tradeInfo.sjType = '0';
        tradeInfo.averagePrice = pcj;

        sendSplitOrder(ccObj, tradeInfo);
    }


    public static PbQQGaiJiaView getGaiJiaView(PbQQNewTradeOrderFragment fragment) {
        return fragment.gaiJiaView;
    }

    public static void showCheckDialogForFragment(PbQQNewTradeOrderFragment fragment, ProfitCheckManager.PbTradeInfo tradeInfo, String tips) {
        fragment.showCheckDialog(tradeInfo, tips);
    }

    private void clearPositions(int clearType) {
        // Collects first, then sends. Positions with field 135 or 137 equal to "0" are skipped.
        // Type 1 keeps positions with field 112 of 0, type 2 the rest, and any other type all of
        // them. Each one goes to submitPositionOrder.
        JSONArray selectedPositions = new JSONArray();
        JSONArray totalMarketData = (JSONArray) getHoldStockOriginal().get("data");
        if (totalMarketData == null) return;

        for (int i = 0; i < totalMarketData.size(); i++) {
            JSONObject ccObj = (JSONObject) totalMarketData.get(i);
            if (TextUtils.equals(ccObj.getAsString("135"), "0") ||
                    TextUtils.equals(ccObj.getAsString("137"), "0")) continue;

            float netPosition = PbSTD.StringToValue(ccObj.getAsString("112"));
            if (clearType == 1) {
                if (netPosition == 0) { // 权利仓
                    selectedPositions.add(ccObj);
                }
            } else if (clearType == 2) {
                if (netPosition != 0) { // 义务仓
                    selectedPositions.add(ccObj);
                }
            } else {
                selectedPositions.add(ccObj);
            }
        }

        for (int i = 0; i < selectedPositions.size(); i++) {
            JSONObject ccObj = (JSONObject) selectedPositions.get(i);
            submitPositionOrder(ccObj);
        }
    }

    private void delayRefresh(final long delay) {
        // Asks for buyable quantities only when the price field has text and a contract is set,
        // through task 241 at a 500 ms interval.
        if (priceEdit.getText().length() > 0) {
            if (stockRecord != null && !stockRecord.ContractID.isEmpty()) {
                PbOptionRequestUtils.postTaskAtInterval(241, () -> requestKmslForCurrent(), 500, false);
            }
        }
    }


    public static void showClearDialogForFragment(PbQQNewTradeOrderFragment activity, int clearType) {
        activity.showClearConfirmDialog(clearType);
    }


    public static void invokeScheduleRefresh(PbQQNewTradeOrderFragment fragment, int type) {
        fragment.scheduleRefresh(type);
    }

    public static void clearPositionsForFragment(PbQQNewTradeOrderFragment fragment, int clearType) {
        fragment.clearPositions(clearType);
    }

    private void submitCdRequests(ArrayList<Integer> requestCodes, int totalVolume, int cdVolume, PbTradeLocalRecord wtData) {
        // Sets the batch flag before the worker thread starts sending chunks into requestCodes.
        isBatchRequesting = true;
        workerThread.execute(() -> sendSplitOrders(totalVolume, cdVolume, wtData, requestCodes));
    }

    private void handleCancelResponse(boolean isLastBatch) {
        // Runs 1000 ms after a 6022 response, via task 15. It hides progress on the UI thread and
        // re-enables refresh when batchRequestIds is empty and isLastBatch (whether that
        // response's code was found and removed) is true. It then requeries according to
        // hqPushType.
        Activity mActivity = this.mActivity;
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> hideProgressOnUi());
        }
        if (batchRequestIds.size() == 0 && isLastBatch) {
            autoRefreshEnabled = true;
            PbLog.d("撤单全部响应...");
        }
        if ("2".equals(hqPushType)) {
            wtsynflash();
        } else if ("1".equals(hqPushType)) {
            wtIncreQuery();
        }
    }

    private PbTradeLocalRecord buildTradeLocalRecord(JSONObject orderRecord) {
        // Copies an order row into a local record for cancelling. The name comes from the fourth
        // buffer of the market/code conversion, or from field 64 when that buffer is empty;
        // account and seat come from the market.
        PbTradeLocalRecord wtData = new PbTradeLocalRecord();

        String market = orderRecord.getAsString("54");


        orderRecord.getAsString("65");
        String code = orderRecord.getAsString("63");
        wtData.mStockCode = code;
        wtData.mMarketCode = market;

        StringBuffer sbMarket = new StringBuffer();
        StringBuffer stockCode = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtData.mMarketCode, wtData.mStockCode, sbMarket, stockCode);
        String contractName = stockCode.toString();
        if (!contractName.isEmpty()) {
            wtData.mStockMC = contractName;
        } else {
            String mc = orderRecord.getAsString("64");
            wtData.mStockMC = TextUtils.isEmpty(mc) ? "" : mc;
        }

        wtData.mWTBH = orderRecord.getAsString("65");
        wtData.mWTSHJ = orderRecord.getAsString("160");
        wtData.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(wtData.mMarketCode, "");
        wtData.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtData.mMarketCode);
        wtData.mXDXW = orderRecord.getAsString("162");
        wtData.mWTZT = orderRecord.getAsString("156");
        wtData.mWTZTMC = orderRecord.getAsString("157");
        wtData.mBiaodiCode = orderRecord.getAsString("121");
        wtData.mBiaodiMC = orderRecord.getAsString("122");
        wtData.mWTPrice = String.valueOf(OptionStockUtils.getPrice(orderRecord));
        wtData.mKZZD = orderRecord.getAsString("44");
        // The quantity left to cancel is field 130 minus field 113, with null or empty values read
        // as 0, so 10 and 4 give "6".
        String strBBM = orderRecord.getAsString("130");
        String strBCD = orderRecord.getAsString("113");
        int wtsl = (strBBM != null ? (int) PbSTD.StringToValue((strBBM.length() == 0) ? "0" : strBBM) : 0)
                - (strBCD != null ? (int) PbSTD.StringToValue((strBCD.length() == 0) ? "0" : strBCD) : 0);
        wtData.mWTSL = String.valueOf(wtsl);
        return wtData;
    }

    private void subscribeHqRecords(ArrayList<PbStockRecord> stockData) {
        PbOptionRequestUtils requestUtils = this.requestUtils;
        if (requestUtils != null) {
            requestUtils.hqSubscribe(stockData, 1);
        }
    }

    private void hideProgressOnUi() {
        dissmissProgress();
    }

    private void sendSplitOrder(JSONObject ccObj, ProfitCheckManager.PbTradeInfo wtInfo) {
        // Sends a position close. The chunk size comes from getCdNum for the order type. Only when
        // it is positive and below the volume are chunks sent on the worker thread; the progress
        // timeout then grows by 200 ms per whole chunk, so 25 with 10 gives multiple 2 and 400 ms
        // more. Otherwise one order goes out in slot 5.
        String marketCode = ccObj.getAsString("54");
        String stockCode = ccObj.getAsString("63");
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        int cdq = PbOptionTradeUtils.getCdNum(wtInfo.sjType);
        int wtsl = PbSTD.StringToInt(wtInfo.wtVolume);
        if (cdq > 0 && cdq < wtsl) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            PbTradeLocalRecord wtData = new PbTradeLocalRecord();
            wtData.mMarketCode = marketCode;
            wtData.mStockCode = stockCode;
            wtData.mMMLB = wtInfo.MMLB;
            wtData.mKPBZ = wtInfo.KPBZ;
            wtData.mWTPrice = wtInfo.wtPrice;
            wtData.mGDZH = gdzh;
            wtData.mXWH = xwh;
            wtData.mBDFlag = wtInfo.BDFlag;
            wtData.mSJType = wtInfo.sjType;
            int multiple = wtsl / cdq;
            showProgress(multiple, false);
            submitCdRequests(mWTRequestCodeArray, wtsl, cdq, wtData);
        } else {
            int nRequestID = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, defaultPageId,
                    marketCode, stockCode, wtInfo.MMLB, wtInfo.KPBZ, wtInfo.wtVolume, wtInfo.wtPrice,
                    gdzh, xwh, wtInfo.BDFlag,
                    wtInfo.sjType, "");
            requestCodes[5] = nRequestID;
            showProgress(0, false);

        }
    }


    private void sendOrder() {
        // Sends the confirmed order for the current contract with the flags and price captured
        // earlier; the quantity is read from volumeEdit at this point. bdLocked goes out as BDFlag
        // 1. Splitting follows the same rule as sendSplitOrder.
        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);

        int orderType = bdLocked ? 1 : 0;
        int cdq = PbOptionTradeUtils.getCdNum(getModeChar());
        int wtsl = PbSTD.StringToInt(volumeEdit.getText().toString());
        if (cdq > 0 && cdq < wtsl) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            PbTradeLocalRecord wtData = new PbTradeLocalRecord();
            wtData.mMarketCode = marketCode;
            wtData.mStockCode = stockRecord.ContractID;
            wtData.mMMLB = buySellFlag;
            wtData.mKPBZ = kpbzFlag;
            wtData.mWTPrice = batchCdText;
            wtData.mGDZH = gdzh;
            wtData.mXWH = xwh;
            wtData.mBDFlag = orderType;
            wtData.mSJType = getModeChar();
            int multiple = wtsl / cdq;
            showProgress(multiple, false);
            submitCdRequests(mWTRequestCodeArray, wtsl, cdq, wtData);
        } else {
            int nRequestID = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, defaultPageId,
                    marketCode, stockRecord.ContractID, buySellFlag, kpbzFlag, (volumeEdit.getText().toString()), batchCdText,
                    gdzh, xwh, orderType, getModeChar(), "");
            requestCodes[5] = nRequestID;
            showProgress(0, false);
        }
    }

    private TextView mTitleLabel;
    private TextView mChangeLabel;
    private TextView actionLabel, hintLabel;

    public static boolean isAutoRefreshEnabled(PbQQNewTradeOrderFragment fragment) {
        return fragment.autoRefreshEnabled;
    }

    public static PbOptionTradeViewPager getViewPager(PbQQNewTradeOrderFragment fragment) {
        return fragment.tradeViewPager;
    }

    private void initCodeKeyBoard() {
        // Both fields get watchers that keep the cursor at the end. The price keyboard is created
        // once, with setPriceAndMode as its market-type callback and the over-price key off.
        // Touching either field opens its custom keyboard instead of the system one.
        EditText editText = this.priceEdit;
        TradeTextWatcher priceWatcher = new TradeTextWatcher(editText, null);
        editText.addTextChangedListener(priceWatcher);

        this.adjustPriceEnabled = !TextUtils.equals("0",
                PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));

        if (this.priceKeyBoard == null) {
            this.priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false,
                    this.itemClickListener, this.priceEdit);
            this.priceKeyBoard.setSJEnable(true, (i, s) -> setPriceAndMode(i, s));
        }
        this.priceKeyBoard.setChaoYi(false);
        priceEdit.setOnTouchListener((v, event) -> onPriceKeyBoardTouch(v, event));

        EditText volumeEdit2 = this.volumeEdit;
        volumeEdit2.addTextChangedListener(new TradeTextWatcher(volumeEdit2, null));
        this.volumeEdit.setOnTouchListener((v, event) -> onCountKeyBoardTouch(v, event));
    }

    private void initViewColors() {
        // QQ交易主体背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.qq_jy_frame, "c_6_4");
        // right_next相关
        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_6_3", 6));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_option_choose, "c_1_15");
        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellprice, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.front_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buyprice, "c_1_2");

        // 锁定价格
        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_30_1", "c_30_1"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_price_type, "c_1_5");
        mTitleLabel.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_30_2", "c_30_2"));
        mTitleLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        // 个股界面or期权交易界面 交易下单的边框颜色相关
        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_6_4", "c_4_13"));
        // 加减的descr
        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                3.0F, "c_4_13", "c_4_13"));
        // 颜色相关
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqupmin2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.zqdownmin2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_amount, "c_1_6");
        // 买入最大可开数 买入最大开数量 卖出最大可平手 卖出最大可平数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buy_amount, "c_1_2");
        // 买平
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_buyping_amount, "c_1_6");
        // 卖出
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sell_amount, "c_1_3");
        // 卖平
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.jy_max_sellping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_bd_check, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_2, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_tx_4, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_buy_2open, "c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_order_sell_2ping, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_sell_2ping, "c_1_5");


        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                "c_6_4", "c_4_13"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.ll_qq_money, "c_25_31");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj, "c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_kyzj_amount, "c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd, "c_21_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_jy_qq_fxd_amount, "c_21_7");
        // 最新价文本 卖一卖二买一买二
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_last_new_price_text, "c_1_6");
        // These run after the earlier c_1_3 and c_1_2 settings for the same views, so the later
        // c_1_6 is the colour that shows.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_sellpricetext, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.qq_jy_tv_buypricetext, "c_1_6");

        // 初始化 设置 tab 区域 字体 背景 标识
        if (null != mTabLayout) {
            int selectColor = PbThemeManager.getInstance().getColorById("c_1_1");
            mTabLayout.setSelectedTabIndicatorColor(selectColor); // 设置 标识
            mTabLayout.setTabTextColors(PbThemeManager.getInstance().getColorById("c_1_6"), PbThemeManager.getInstance().getColorById("c_1_1")); // 设置 字体
            mTabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1")); // 设置 背景
        }
        if (dataStatusBar != null) {
            dataStatusBar.resetTextColor();
        }
        if (tradeViewPager != null) {
            tradeViewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }

        // 交易状态
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.pb_qq_trade_status, "c_1_19");
    }


    // 判断当前界面的合约(contractCode)是否与持仓中的某个合约一致
    private boolean isCurrentRecord() {
        // Builds each position's key as hq code + field 112 + field 125, the same shape
        // applyContractData writes to positionKey, and compares it with contractCode: "ABC", "0"
        // and "1" give "ABC01". The trade code is used instead when conversion returns market 0 or
        // an empty code. Positions with field 135 of "0" are skipped.
        if (stockRecord != null && !TextUtils.isEmpty(contractCode)) {
            JSONArray holdData = (JSONArray) getHoldStockOriginal().get("data");
            if (holdData == null) {
                return false;
            }
            for (int i = 0; i < holdData.size(); i++) {
                JSONObject contract = (JSONObject) holdData.get(i);
                if (!TextUtils.equals(contract.getAsString("135"), "0")) {
                    String marketID = contract.getAsString("54");
                    String markCode = contract.getAsString("63");
                    StringBuffer f_markCode = new StringBuffer();
                    short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, markCode, f_markCode, null);
                    String hqCode = f_markCode.toString();
                    if (hqMarketID == 0 || hqCode.isEmpty()) {
                        hqCode = markCode;
                    }

                    String pbOption = contract.getAsString("112");
                    String pbOptionExt = contract.getAsString("125");
                    String fm_pbOption = pbOption == null ? "" : pbOption;
                    String fm_pbOptionExt = pbOptionExt == null ? "" : pbOptionExt;
                    if (TextUtils.equals(contractCode, hqCode.concat(fm_pbOption).concat(fm_pbOptionExt))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 切换按钮的背景
    private StateListDrawable createButtonDrawable() {
        // With autoPrice on and at least two directions counted, the label is 双向可平 for 2 or 平仓 for
        // 3, on a neutral background. Results 0, 1 or -1 fall through to the bdCodeFlag branch:
        // '1' gives 卖平, '0' 买平, and anything else 平仓.
        StateListDrawable sld = new StateListDrawable();

        ShapeDrawable shape;
        // 根据持仓方向数决定按钮文字
        if (this.autoPrice && 2 <= countPositionDirections()) {
            if (countPositionDirections() == 2) {
                this.actionLabel.setText("双向可平");
            } else if (countPositionDirections() == 3) {
                this.actionLabel.setText("平仓");
            }
            shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_21_6", "c_21_6");
        } else {
            if (this.bdCodeFlag == '1') {
                shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_4", "c_29_4");
                this.actionLabel.setText("卖平");
            } else if (this.bdCodeFlag == '0') {
                shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5", "c_29_5");
                this.actionLabel.setText("买平");
            } else {
                shape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_21_6", "c_21_6");
                this.actionLabel.setText("平仓");
            }

        }

        ShapeDrawable disable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");


        sld.addState(new int[]{android.R.attr.state_enabled}, shape);
        sld.addState(new int[]{-android.R.attr.state_enabled}, disable);
        return sld;
    }

    private void setDataVisible(boolean b) {
        // true restores each value from its tag ("--" when there is none); false masks both labels
        // with "****".
        if (b) {
            for (TextView textView : this.dataViews) {
                Object tag = textView.getTag();
                if (tag != null) {
                    textView.setText(String.valueOf(tag));
                } else {
                    textView.setText("--");
                }
            }
        } else {
            for (TextView textView : this.dataViews) {
                textView.setText("****");
            }
        }
    }

    private String getFormattedPrice() {
        // Returns field 136 of the first position on the current contract whose field 112 is 0,
        // formatted to that contract's decimals (decimal 3 turns "1.5" into "1.500"). Returns ""
        // when there is no contract, no data or no such position.
        String formattedPrice = "";

        if (this.stockRecord == null) {
            return formattedPrice;
        }

        JSONArray holdData = (JSONArray) getHoldStockOriginal().get("data");
        if (holdData == null) {
            return formattedPrice;
        }

        for (int i = 0; i < holdData.size(); i++) {
            JSONObject contract = (JSONObject) holdData.get(i);


            String marketID = contract.getAsString("54");
            String markCode = contract.getAsString("63");
            StringBuffer f_markCode = new StringBuffer();
            short hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, markCode, f_markCode, null);
            String hqCode = f_markCode.toString();

            PbHQRecord hqRecord = this.stockRecord.HQRecord;
            if (hqRecord == null || hqRecord.MarketID != hqMarketID || !hqRecord.ContractID.equalsIgnoreCase(hqCode)) {
                continue;
            }

            String mmlbStr = contract.getAsString("112");
            String contractMultiple = contract.getAsString("125");
            float mmlb = PbSTD.StringToValue(mmlbStr);
            float multiple = PbSTD.StringToValue(contractMultiple);

            if (mmlb == 0.f) {
                PbStockRecord record = new PbStockRecord();
                int hqMartket = PbTradeData.GetHQMarketFromTradeMarket(marketID, markCode);
                PbHQDataManager.getInstance().getHQData(record, (short) hqMartket, markCode, 0);
                formattedPrice = contract.getAsString("136");
                if (record.PriceDecimal != 0) {
                    String strFormat = String.format("%%.%df", record.PriceDecimal);
                    formattedPrice = String.format(strFormat, PbSTD.StringToValue(formattedPrice));
                }
                break;
            }
        }

        return formattedPrice;
    }

    private void refreshOrderPanel() {
        // Reprices the buttons, queues a quantity query and refreshes funds.
        updateOrderPriceBtn();
        delayRefresh(100L);
        updateMoneyInfo();
    }

    private static final int MSG_AUTO_REFRESH = 1;

    private TextView buyPriceLabel;
    private ImageView leftBackImage,mNextArrow;
    private ArrayList<PbTradeZJRecord> fundRecordList;
    private char tradeFlag;
    private int mPendingCount;

    private int[] mIdSequenceA = {1, 2, 3, 4};

    /**构造 合同详细信息
     * @param jItem 仓位
     * @param packageData  配置信息
     */
    private PbQQContractDetailInfo buildContractDetailInfo(JSONObject jItem, PackagePbPositionDetail packageData) {
        PbQQContractDetailInfo contractDetailInfo = new  PbQQContractDetailInfo();
        contractDetailInfo.tittle = packageData.getName() + ":";
        contractDetailInfo.tag = packageData.getTag();
        contractDetailInfo.color = "0";
        String key  = packageData.getKey();
        String type = packageData.getType();
        // A missing key leaves the row with only its title and tag. Type "0" reads the key from
        // the position, "1" reads a quote field of the contract, and "2" a quote field that also
        // takes the underlying record. Other types are chosen by tag.
        if (TextUtils.isEmpty(key))
        {
            return contractDetailInfo;
        }
        if (TextUtils.equals(type,"0"))//仓位
        {
            if(TextUtils.isEmpty(jItem.getAsString(key))){
                contractDetailInfo.value ="--";
            }else{
                contractDetailInfo.value = jItem.getAsString(key);
            }
        }else if (TextUtils.equals(type,"1"))//静态行情数据
        {
            if(stockRecord!=null && currentStockData!=null){
                contractDetailInfo.value = PbViewTools.getStringByFieldID(stockRecord, Integer.parseInt(key));
            }else{
                contractDetailInfo.value ="--";
            }

        }else if (TextUtils.equals(type,"2"))//动态行情数据
        {
            if(stockRecord!=null && currentStockData!=null){
                contractDetailInfo.value = PbViewTools.getStringByFieldID(stockRecord,Integer.parseInt(key),currentStockData);
            }else{
                contractDetailInfo.value ="--";
            }
        }else{
            String value;
            // Greek rows read a quote field and scale it by the position quantity (field 135)
            // through calcPositionValue; the other tags read position fields directly.
            switch (packageData.getTag()) {
                case "position_delta"://仓位 -Delta
                    if(stockRecord!=null && currentStockData!=null){
                        value = PbViewTools.getStringByFieldID(stockRecord,PbHQDefine.FIELD_HQ_Delta,currentStockData);
                        contractDetailInfo.value = calcPositionValue(value,jItem.getAsString("135"),jItem);
                    }else{
                        contractDetailInfo.value ="--";
                    }
                    break;
                case "position_gamma"://仓位Gamma
                case "position_vega"://仓位 -Vega
                case "position_theta"://仓位 -Theta
                case "position_rho"://仓位 -Rho
                    if(stockRecord!=null && currentStockData!=null){
                        String field = "";
                        if(TextUtils.equals("position_gamma",packageData.getTag())){
                            field = "315";
                        }else if(TextUtils.equals("position_vega",packageData.getTag())){
                            field = "318";
                        }else if(TextUtils.equals("position_theta",packageData.getTag())){
                            field = "316";
                        }else if(TextUtils.equals("position_rho",packageData.getTag())){
                            field = "317";
                        }
                        value = PbViewTools.getStringByFieldID(stockRecord,Integer.parseInt(field),currentStockData);
                        contractDetailInfo.value = calcPositionValue(value,jItem.getAsString("135"),jItem);
                    }else{
                        contractDetailInfo.value ="--";
                    }

                    break;
                case "position_time_value":
                    if(stockRecord!=null && currentStockData!=null){
                        value = PbViewTools.getStringByFieldID(stockRecord,PbHQDefine.FIELD_HQ_SJJZ,currentStockData);
                        contractDetailInfo.value = calcPositionValue(value,jItem.getAsString("135"),jItem);
                    }else{
                        contractDetailInfo.value ="--";
                    }
                    break;
                case "position_mark"://仓位 市场号
                    if(TextUtils.isEmpty(jItem.getAsString("54")))
                        contractDetailInfo.value = "--";
                    else
                        contractDetailInfo.value = PbDataTools.getMarkName(jItem.getAsString("54"));
                    break;
                case "position_sz"://仓位-数值 field 518
                    BigDecimal bigDecimal = BigDecimal.ZERO;
                    if(TextUtils.isEmpty(jItem.getAsString("518")))
                        contractDetailInfo.value = "--";
                    else
                        contractDetailInfo.value = bigDecimal.add(new BigDecimal(jItem.getAsString("518"))).toPlainString();
                    break;
                // P&L rows round to two decimals, half up, so "12.345" becomes "12.35". The colour
                // is "1" when positive and "2" otherwise, including zero.
                case "position_pc_yk"://仓位-持仓盈亏  field 143
                    BigDecimal bd1 = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(jItem.getAsString("143"))) {
                        contractDetailInfo.value = "--";
                    } else {
                        bd1 = bd1.add(new BigDecimal(jItem.getAsString("143")).setScale(2, BigDecimal.ROUND_HALF_UP));
                        contractDetailInfo.value = bd1.toPlainString();
                        if(PbSTD.StringToValue(contractDetailInfo.value)>0)
                            contractDetailInfo.color = "1";
                        else
                            contractDetailInfo.color = "2";
                    }
                    break;
                case "position_float_yk"://仓位-浮动盈亏  field 141
                    BigDecimal bd = BigDecimal.ZERO;
                    if (TextUtils.isEmpty(jItem.getAsString("141"))) {
                        contractDetailInfo.value = "--";
                    } else {
                        bd = bd.add(new BigDecimal(jItem.getAsString("141")).setScale(2, BigDecimal.ROUND_HALF_UP));
                        contractDetailInfo.value = bd.toPlainString();
                        if(PbSTD.StringToValue(contractDetailInfo.value)>0)
                            contractDetailInfo.color = "1";
                        else
                            contractDetailInfo.color = "2";
                    }
                    break;
                // Direction row: field 112 of 0 gives 权利仓 with colour "1", other values 义务仓 with
                // "2"; field 125 of 1 appends (备兑).
                case "position_type"://仓位-买卖方向（包含备兑）
                    if (TextUtils.isEmpty(jItem.getAsString("112")) || TextUtils.isEmpty(jItem.getAsString("125"))) {
                        contractDetailInfo.value = "--";
                    }
                    else {
                        boolean okExc = PbSTD.StringToValue(jItem.getAsString("125")) == 1;
                        if (PbSTD.StringToValue(jItem.getAsString("112")) == 0.0f) {//持买仓
                            value = okExc ? "权利仓(备兑)" : "权利仓";
                            contractDetailInfo.color="1";

                        }
                        else//持卖仓
                        {
                            value = okExc ? "义务仓(备兑)" : "义务仓";
                            contractDetailInfo.color="2";
                        }
                        contractDetailInfo.value = value;
                    }
                    break;
                default:
                    break;
            }

        }
        return contractDetailInfo;
    }

    /**
     *
     * @param strVolume 行情字段值
     * @param strValue 持仓数量
     * @param jItem 仓位值
     * @return 乘积，卖方向取负
     */
    private String calcPositionValue(String strVolume, String strValue, JSONObject jItem)
    {
        boolean okCalc = false;
        if ((!TextUtils.isEmpty(strValue)) && !(TextUtils.equals("--", strVolume)))
        {
            String strSide = jItem.getAsString("112");
            if (!TextUtils.isEmpty(strSide))
            {
                okCalc = true;
            }
        }
        // Product of quote value and quantity, negated when field 112 is not 0: "0.5" and "10"
        // give "5.0", or "-5.0" for the other side. Returns "--" when the quantity or side is
        // empty or the quote is "--".
        if (okCalc)
        {
            String strSide = jItem.getAsString("112");
            boolean kSideBuy = false;

            if (PbSTD.StringToValue(strSide) == 0)
            {
                kSideBuy = false;
            }
            else
            {
                kSideBuy = true;
            }

            BigDecimal bdVolume = new BigDecimal(strVolume);
            BigDecimal bdValue = new BigDecimal(strValue);

            if (kSideBuy)
            {
                return bdVolume.multiply(bdValue).negate().toString();
            }
            else
            {
                return bdVolume.multiply(bdValue).toString();
            }
        }
        else
        {
            return "--";
        }
    }

    private void loadOptionList() {
        // Reloads the neighbour list. Without a contract or option data, the list stays empty and
        // the index becomes 0.
        optionList.clear();
        int startIdx = 0;
        if (currentCodeInfo == null || stockRecord == null || stockRecord.OptionRecord == null) {
            currentIndex = 0;
        }else {
            optionList = PbHQDataManager.getInstance().getOptionListTbao(stockRecord.OptionRecord.StockMarket,
                    stockRecord.OptionRecord.StockCode,
                    stockRecord.OptionRecord.StrikeDateNoDay,
                    stockRecord.OptionRecord.OptionCP,
                    1,
                    1);
            // 在optionList 中查找当前索引
            for (int i = startIdx; i < optionList.size(); i++) {
                // The last entry matching id and market becomes currentIndex. With no match the
                // old index stays, and loadAdjacentRecords bounds-checks it.
                if (currentCodeInfo.ContractID.equalsIgnoreCase(optionList.get(i).ContractID) && currentCodeInfo.MarketID == optionList.get(i).MarketID) {
                    currentIndex = i;
                }
            }
        }
        loadAdjacentRecords();
    }

    /**
     *  加载左边Record和右边的Record(用以填充提示按钮值)
     */
    private void loadAdjacentRecords() {
        // Fills the left and right neighbour quotes. An empty list clears both, and an
        // out-of-range index leaves both as they were. At either end of the list the missing side
        // is not touched; updateNavigationButtons hides it by index.
        final int total = optionList.size();
        if (total <= 0) {
            callStockRecord = null;
            mNextOptionRecord = null;
            return;
        }
        if (currentIndex >= total || currentIndex < 0) {
            return;
        }
        if (currentIndex > 0){//证明左边还有
            if (callStockRecord == null)
                callStockRecord = new PbStockRecord();
            boolean success = PbHQDataManager.getInstance().getHQData(callStockRecord, optionList.get(currentIndex - 1).MarketID, optionList.get(currentIndex - 1).ContractID, optionList.get(currentIndex - 1).GroupFlag);//左面的合约数据
            if (!success){
                callStockRecord = null;
            }
        }
        if (currentIndex < total - 1) {//  证明右边还有
            if (mNextOptionRecord == null)
                mNextOptionRecord = new PbStockRecord();
            boolean success = PbHQDataManager.getInstance().getHQData(mNextOptionRecord, optionList.get(currentIndex + 1).MarketID, optionList.get(currentIndex + 1).ContractID, optionList.get(currentIndex + 1).GroupFlag);
            if (!success){
                mNextOptionRecord = null;
            }
        }
    }

    /**
     * 更新提示按钮名字和价格
     */
    private void updateNavigationButtons() {
        //左边数据
        if (callStockRecord!=null&&currentIndex-1>=0&&currentIndex-1<optionList.size()){
            if (callStockRecord.OptionRecord!=null){
                // Names are cut after the first call or put character, chosen by OptionCP. indexOf
                // returns -1 when the character is absent, so substring(0) keeps the whole name.
                String contractName=callStockRecord.ContractName;
                if (callStockRecord.OptionRecord.OptionCP==0){

                    contractName = contractName.substring(contractName.indexOf("购")+1);
                }else if (callStockRecord.OptionRecord.OptionCP==1){
                    contractName = contractName.substring(contractName.indexOf("沽")+1);
                }
                mLeftOptionName.setText(contractName);
                mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(callStockRecord, PbHQDefine.FIELD_HQ_NOW));
            }else {
                mLeftOptionName.setText("--");
                mLeftOptionPrice.setText("--");
            }
        }else {
            mLeftOptionName.setText("--");
            mLeftOptionPrice.setText("--");
        }
        //右边数据
        if (mNextOptionRecord!=null&&currentIndex+1>0&&currentIndex+1<optionList.size()){

            if (mNextOptionRecord.OptionRecord!=null){
                String contractName=mNextOptionRecord.ContractName;
                if (mNextOptionRecord.OptionRecord.OptionCP==0){
                    contractName = contractName.substring(contractName.indexOf("购")+1);
                }else if (mNextOptionRecord.OptionRecord.OptionCP==1){
                    contractName = contractName.substring(contractName.indexOf("沽")+1);
                }
                mRightOptionName.setText(contractName);
                mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mNextOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            }else {
                mRightOptionName.setText("--");
                mRightOptionPrice.setText("--");
            }
        }else {
            mRightOptionName.setText("--");
            mRightOptionPrice.setText("--");
        }


        // Arrow state by position: at index 0 only next works, at the last index only previous,
        // and in between both. A contract with market id 0, or no contract, disables both.
        if (currentCodeInfo!=null&&currentCodeInfo.MarketID>0){
            int total = optionList.size();
            if (currentIndex<=0){//在最左边
                bottomBar.setEnabled(false);
                bottomBar.setClickable(false);
                leftBackImage.setVisibility(View.GONE);
                mNextButton.setEnabled(true);
                mNextButton.setClickable(true);
                mNextArrow.setVisibility(View.VISIBLE);
            }else if (currentIndex<total-1){//在中间
                bottomBar.setEnabled(true);
                bottomBar.setClickable(true);
                leftBackImage.setVisibility(View.VISIBLE);
                mNextArrow.setVisibility(View.VISIBLE);
                mNextButton.setEnabled(true);
                mNextButton.setClickable(true);
            }else {//在最右边
                bottomBar.setEnabled(true);
                bottomBar.setClickable(true);
                leftBackImage.setVisibility(View.VISIBLE);
                mNextArrow.setVisibility(View.GONE);
                mNextButton.setEnabled(false);
                mNextButton.setClickable(false);
            }

        }else {
            bottomBar.setEnabled(false);
            bottomBar.setClickable(false);
            leftBackImage.setVisibility(View.GONE);
            mNextArrow.setVisibility(View.GONE);
            mNextButton.setEnabled(false);
            mNextButton.setClickable(false);
        }

    }

    /**
     * 按序号取按钮id序列
     */
    private int[] getButtonIds(int priceIndex) {
        // Button order per UI mode: 1 gives {1,2,3,4}, 2 gives {1,3,2,4}, and other values null.
        switch (priceIndex) {
            case 1:
                return mIdSequenceA;
            case 2:
                return priceModes;
            default:
                return null;
        }
    }

    /**
     * 按按钮id在序列中的位置生成委托键名，未找到时取第一个
     */
    private String formatOrderKey(int[] options, int buttonId) {
        // Layout id for a logical button: its position plus one, or 1 if it is absent. With
        // {1,3,2,4}, button 3 sits at position 1, giving "qq_order_2".
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i] == buttonId) {
                index = i;
                break;
            }
        }
        return "qq_order_" + (index + 1);
    }

    /**
     * 刷新价格按钮，延时刷新并更新资金信息
     */
    private void refreshOrderViews() {
        // Reprices the buttons, queues a quantity query and refreshes funds.
        updateOrderPriceBtn();
        delayRefresh(100L);
        updateMoneyInfo();
    }

    /**
     * 刷新价格按钮
     */
    private void refreshAfterPriceChange() {
        updateOrderPriceBtn();
        updateMoneyInfo();
    }


    /** 价格按钮背景（可用/不可用两种状态）
     */
    private StateListDrawable createPriceButtonBackground2() {
        // Enabled/disabled round-rect backgrounds, used for the fourth order slot.
        StateListDrawable drawable = new StateListDrawable();

        ShapeDrawable selectedShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_5", "c_29_5");//可用
        ShapeDrawable normalShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");//不可用
        drawable.addState(new int[]{android.R.attr.state_enabled}, selectedShape);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalShape);
        return (drawable);
    }

    /** 验资验仓
     * @param tradeInfo  交易信息
     * @param message  报警信息
     */
    private void showCheckDialog(final ProfitCheckManager.PbTradeInfo tradeInfo, String message) {
        // If the activity is gone, the order is submitted without asking. Otherwise confirm
        // restarts checkAndSubmit with the same info.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            checkAndSubmit(tradeInfo);
            return;
        }

        new PbQQAlertDialog(mActivity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("提示")
                .setMsg(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkTradeInfo(PbQQNewTradeOrderFragment.this,tradeInfo);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /** 选中自选列表中的第几个期权合约
     * @param code  期权自选中的序号
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int code) {
        // code is an index into the self-chosen list, filtered to entries that have a name-table
        // item in an option market; an out-of-range code does nothing.
        ArrayList<PbCodeInfo> leftOptionCodeInfos;
        ArrayList<PbCodeInfo> selfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        leftOptionCodeInfos = new ArrayList<>();
        for (int i = 0; i < selfList.size(); i ++) {
            PbCodeInfo info = selfList.get(i);
            PbNameTableItem tableItem = PbHQDataManager.getInstance().getNameTableItem(info.MarketID, info.ContractID);
            if (tableItem == null) continue;
            if (PbDataTools.isStockQiQuan(tableItem.MarketID)) {
                leftOptionCodeInfos.add(info);
            }
        }

        if (code < leftOptionCodeInfos.size()) {
            PbCodeInfo selectedInfo = leftOptionCodeInfos.get(code);
            PbGlobalData.getInstance().setCurrentOption(selectedInfo);
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            JSONArray dataArray=(JSONArray)getHoldStockOriginal().get("data");
            if (dataArray==null){
                return;
            }
            // The holdable volume of a matching position is passed as the quantity, with "0"
            // turned into an empty string.
            String holdableVolume = getHoldVolume(dataArray, selectedInfo);//查持仓，是否有持仓
            if (holdableVolume.equalsIgnoreCase("0")) {
                holdableVolume = "";
            }
            updateTradeOrderOptionData(holdableVolume, false);
            requestHQPushData();

            onCurrentOptionChanged();

            // Then selects the tab at index 3, the 走势 row in TITLES.
            TabLayout.Tab tab =   mTabLayout.getTabAt(3);
            tab.select();
        }
    }

    /**
     * 统计当前合约持仓的买卖数量
     *
     * @return 0 有卖无买  1 有买无卖 2 都有  3 都无
     */
    private int countPositionDirections() {
        // Sums the holdable volume of positions on the current contract. In covered mode only
        // covered positions with field 112 not 0 count, as sells. Otherwise covered positions are
        // skipped, field 112 of 0 counts as buy and the rest as sell. For example, buy 3 and sell
        // 2 return 2. -1 means no contract or no data.
        if (stockRecord == null) {
            return -1;
        }
        JSONObject stockPositionDetail = getHoldStockOriginal();
        JSONArray stockPositionList = (JSONArray) stockPositionDetail.get("data");
        if (stockPositionList == null) {
            return -1;
        }
        boolean isBuy, isCovered;
        String strSide, strExcDirection;// 买卖 备兑标识
        int sellCount = 0;
        int buyCount = 0;
        for (int i = 0; i < stockPositionList.size(); i++) {
            JSONObject positionItem = (JSONObject) stockPositionList.get(i);
            String strMarketID = positionItem.getAsString("54");
            String strStockCode = positionItem.getAsString("63");
            StringBuffer sbStockCode = new StringBuffer();
            short marketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketID, strStockCode, sbStockCode, null);
            String realStockCode = sbStockCode.toString();
            //如果是同一个合约，便可以做比较
            PbHQRecord hqRecord = stockRecord.HQRecord;
            if (hqRecord != null
                    && hqRecord.MarketID == marketID
                    && hqRecord.ContractID.equalsIgnoreCase(realStockCode)) {
                strSide = positionItem.getAsString("112");
                strExcDirection = positionItem.getAsString("125");
                isBuy = PbSTD.StringToValue(strSide) == 0;
                isCovered = PbSTD.StringToValue(strExcDirection) == 1;
                String strNumber = getHoldableVolume(positionItem);
                if (bdLocked) {
                    if (!isBuy && isCovered) {
                        sellCount += PbSTD.StringToInt(strNumber);
                    }
                } else {
                    if (!isCovered) {
                        if (isBuy) {
                            buyCount += PbSTD.StringToInt(strNumber);
                        } else {
                            sellCount += PbSTD.StringToInt(strNumber);
                        }
                    }
                }
            }
        }
        if (sellCount > 0 && buyCount == 0) {
            return 0;
        } else if (buyCount > 0 && sellCount == 0) {
            return 1;
        } else if (buyCount > 0 && sellCount > 0) {
            return 2;
        } else if (buyCount == 0 && sellCount == 0) {
            return 3;
        } else {
            return -1;
        }
    }


    /*提示信息对话框*/
    private void showAlert(String message) {
        // Reuses mAlertDialog; its only button also dismisses the progress dialog.
        if (null == mAlertDialog) {
            mAlertDialog = new PbQQAlertDialog(mActivity).builder();
        } else {
            mAlertDialog.clear();
            mAlertDialog.dismiss();
        }
        mAlertDialog.setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dissmissProgress();
                    }
                }).show();
    }

    /** px 转 dp
     * @param context
     * @param pxValue
     * @return 转换为dp值
     */
    public static int px2dip(Context context, float pxValue) {
        // Converts px to dp, rounded: density 3.0 and 100 px give 33.33 + 0.5, so 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns defaultOrderCode: 106 is the normal state and 102 the covered state set by
     * coverCheckedListener.
     */
    public static int getTradeType(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment) {
        return pbOptionSpeedOrderFragment.defaultOrderCode;
    }


    public static int setTradeType(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment,int defaultCode) {
         pbOptionSpeedOrderFragment.defaultOrderCode = defaultCode;
        return  pbOptionSpeedOrderFragment.defaultOrderCode;
    }

    /**
     * true 自动
     */
    public static boolean isAutoPrice(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment) {
        return pbOptionSpeedOrderFragment.autoPrice;
    }
    /**
     * true 编辑状态
     */
    public static boolean isEditing(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment) {
        // Reads bdLocked, which also decides BDFlag 1 in orders, the covered filters in the
        // totals, and which quantity queries requestKMSL sends.
        return pbOptionSpeedOrderFragment.bdLocked;
    }
    /**
     * true 编辑状态
     */
    public static boolean setEditing(PbQQNewTradeOrderFragment pbOptionSpeedOrderFragment,boolean editing) {
        pbOptionSpeedOrderFragment.bdLocked = editing;
        return pbOptionSpeedOrderFragment.bdLocked;
    }

    private static final int DEFAULT_ORDER_TYPE = 2;
    private View switchScrollView;
    private TextView nowPriceText;
    private TextView mDirectionLabel;

    public static PbCodeInfo getCodeInfo(PbQQNewTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }

    /**
     * Returns a new empty object when there is no trade data, so callers' get("data") yields null
     * and they return.
     */
    private JSONObject getHoldStockOriginal() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (pbTradeData != null) {
            return pbTradeData.getHoldStock_Original();
        }

        return new JSONObject();
    }

    private void refreshWTCount() {
        updateRevocableCount(getDrwtCount());
    }

    /**
     * A dialog that is already showing only gets its message replaced, so repeated errors don't
     * stack dialogs. Its button dismisses progress.
     */
    private void showConfirmDialog(String message) {

        if (alertDialog == null) {
            alertDialog = new PbQQAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(message);
            return;
        }

        alertDialog.clear();
        alertDialog
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissProgress();
                    }
                }).show();
    }

    public static boolean hasPendingOrderOf(PbQQNewTradeOrderFragment fragment) {
        return fragment.hasPendingOrder();
    }

    private String getHoldableVolume(JSONObject item) {
        // The holdable volume is field 137 unless it is "-99999999". In that case it is field 135
        // minus the close-frozen and exercise-frozen amounts from the trade data, never below
        // zero: 10 − 3 − 2 gives "5" and 2 − 3 − 0 gives "0". A null item gives "0".
        if (item == null) {
            return "0";
        }
        String holdable = item.getAsString("137");

        if (holdable.equalsIgnoreCase("-99999999")) {
            // 可平量 = 建仓量 - 平仓冻结量 - 行权冻结量
            String contractCode = item.getAsString("63");
            String marketCode = item.getAsString("54");
            String djslString = item.getAsString("112");

            boolean pztz = false;

            float djsl = PbSTD.StringToValue(djslString);
            if (djsl == 0) {
                pztz = true;
            }
            // The flag passed to GetPingDJSL is true when field 112 is 0.
            int ping_wtql = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contractCode, marketCode, pztz);
            int xq_wtql = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contractCode, marketCode);
            float jcl = PbSTD.StringToValue(item.getAsString("135"));
            int ccCanPingCurTime = (int) jcl - ping_wtql - xq_wtql;

            if (ccCanPingCurTime < 0) {
                ccCanPingCurTime = 0;
            }

            holdable = PbSTD.IntToString(ccCanPingCurTime);
        }
        return holdable;
    }

    private void setFokVisible(boolean bShow) {
        // Shows or hides the FOK mark and syncs the keyboard's FOK state.
        if (fokImage != null) {
            if (bShow) {
                fokImage.setVisibility(View.VISIBLE);
            } else {
                fokImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bShow);
        }
    }

    private void requestHQPushData() {
        // Subscribes the current contract, both neighbours and the underlying, with the push type
        // and page id.
        if (requestUtils != null) {
            requestUtils.hqSubscribe(currentCodeInfo,
                    callStockRecord,
                    mNextOptionRecord,
                    currentStockData,
                    hqPushType,
                    mPagerId);
        }
    }

    /**
     * 买入。卖出指令
     */
    private void requestWTClick(int nBtnIndex) {

        // Checks, in this order: a contract exists, the trade link is up, the price field is not
        // empty, and the quantity is within DefaultOrderCount_Singel_Top_QQ (default 500).
        int defaultOrderCount = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);

        if (stockRecord == null) {
            showAlert("请选择一支合约");
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Same condition as in fillPositionRecords: unless a covered sell-open is locked, type 106
        // and all the buttons come back.
        if (!bdLocked || defaultOrderCode != 102) {
            defaultOrderCode = 106;
            bdViewM.setEnabled(true);
            bdViewP.setEnabled(true);
            bdViewO.setEnabled(true);
            bdViewN.setEnabled(true);
            bdViewQ.setEnabled(true);
            bdViewR.setEnabled(true);
            bdViewS.setEnabled(true);
            bdViewT.setEnabled(true);
            bdViewU.setEnabled(true);
            updateTotals();
        }

        if (priceEdit.getText().toString().isEmpty()) {
            showAlert("请输入价格");
            return;
        }
        String SS_JGD_WTSLSTR = volumeEdit.getText().toString();

        if (!TextUtils.isEmpty(SS_JGD_WTSLSTR)) {
            if (!PbViewTools.compare(defaultOrderCount + "", SS_JGD_WTSLSTR)) {
                showAlert("单笔上限不能超过" + defaultOrderCount + "张");
                return;
            }
        }

        // nBtnIndex 100,104,107:买开 101,105,1010:卖平 102,108:卖开 103,109:买平
        if (nBtnIndex == Btn_WT_BuyOpen || nBtnIndex == Btn_WT_Buy2Open || nBtnIndex == Btn_WT_Buy3Open) {
            buySellFlag = '0';
            kpbzFlag = '0';
        } else if (nBtnIndex == Btn_WT_SellClose || nBtnIndex == Btn_WT_Sell2Ping || nBtnIndex == Btn_WT_Sell3Ping) {
            buySellFlag = '1';
            kpbzFlag = '1';
        } else if (nBtnIndex == Btn_WT_SellOpen || nBtnIndex == Btn_WT_Sell3Open) {
            buySellFlag = '1';
            kpbzFlag = '0';
        } else if (nBtnIndex == Btn_WT_BuyClose || nBtnIndex == Btn_WT_Buy3Ping) {
            buySellFlag = '0';
            kpbzFlag = '1';
        }

        // The price is captured now for the profit check and the later send. confirmCount 0 makes
        // onCheckFinished open showOrderConfirmDialog for lastBtnIndex.
        batchCdText = getPriceForMode(buySellFlag);

        lastBtnIndex = nBtnIndex;
        ProfitCheckManager.PbTradeInfo checkInfo = ProfitCheckManager.getInstance().createTradeInfo();
        checkInfo.wtVolume = SS_JGD_WTSLSTR;
        checkInfo.averagePrice = getFormattedPrice();
        checkInfo.wtPrice = batchCdText;
        checkInfo.BDFlag = bdLocked ? 1 : 0;
        checkInfo.KPBZ = kpbzFlag;
        checkInfo.MMLB = buySellFlag;
        checkInfo.sjType = getModeChar();
        confirmCount = 0;

        String title = mActivity.getResources().getString(R.string.IDS_QQ_XianzJia);
        // Only limit orders go through the price-limit check. One message gives one prompt whose
        // confirm submits; two messages give a prompt that leads to a second one via
        // showCheckDialog. No messages, or a finishing activity, submit directly.
        if (TextUtils.equals(mOrderType, title)) {

            boolean checkPriceLimitFlag = PbViewTools.checkPriceLimit(stockRecord,
                    batchCdText,
                    buySellFlag);
            if (checkPriceLimitFlag) {
                ArrayList<String> checkContent = PbViewTools.getLimitPriceDialogCotent(
                        stockRecord,
                        batchCdText,
                        buySellFlag
                );

                // 有确认项目
                if (checkContent != null
                        && checkContent.size() > 0
                        && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    if (checkContent.size() == 1) {
                        new PbQQAlertDialog(mActivity).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMsg(checkContent.get(0))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkTradeInfo(PbQQNewTradeOrderFragment.this, checkInfo);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        new PbQQAlertDialog(mActivity).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMsg(checkContent.get(0))
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showCheckDialogForFragment(PbQQNewTradeOrderFragment.this, checkInfo, checkContent.get(1));
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                } else {
                    checkAndSubmit(checkInfo);
                }

            } else {
                checkAndSubmit(checkInfo);
            }
        } else {
            checkAndSubmit(checkInfo);
        }
    }

    @Deprecated
    private void requestXQWT() {
        PbJYDataManager.getInstance().Request_ListQuery(
                6103,
                this.accountIndex,
                this.defaultPageId,
                -1,
                null
        );
    }

    private void requestZJ() {
        // Requests funds; a 6012 response or push then refreshes the labels.
        PbJYDataManager.getInstance().Request_Money(
                -1,
                this.accountIndex,
                this.defaultPageId);
    }

    public static PbCodeInfo setCodeInfo(PbQQNewTradeOrderFragment fragment, PbCodeInfo codeInfo) {
        fragment.currentCodeInfo = codeInfo;
        return codeInfo;
    }

    private String getAdjustedPrice(int nWTPriceMode, PbStockRecord Stock, char cMMLB, String PriceKey) {
        // Overload used by submitPositionOrder. When adjustment is on, the step comes from the
        // option map by PriceKey, parsed as a float or, if that fails, as a double cut to an int.
        // It stays 0.0001 when the entry is missing or adjustment is off. The mode table otherwise
        // matches getPriceForMode.
        String sPriceValue = "";
        float MinPrice = 0.0001f;

        String adjustValue = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig", "QQ_ADJUST_PRICE", "0");

        if (adjustPriceEnabled == true) {
            //最小变动价位
            String sMinPrice = PbJYDataManager.getInstance().getCurrentTradeData().getOptionMap().get(PriceKey);
            if (!TextUtils.isEmpty(sMinPrice)) {
                try {
                    MinPrice = Float.parseFloat(sMinPrice);
                } catch (Exception e) {
                    MinPrice = (int) (Double.parseDouble(sMinPrice));
                }
            } else {
                MinPrice = 0.0001f;
            }
        }
        switch (nWTPriceMode) {
            case 0:
                if (cMMLB == '1') {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, false, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                } else {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, true, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                }
                break;
            case 1: //最新价
                sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_NOW);

                if (cMMLB == '1') {
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, false, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                } else {
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, true, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                }
                break;
            case 2:
                if (cMMLB == '1') {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, false, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                } else {
                    sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (adjustPriceEnabled == true) {
                        sPriceValue = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(sPriceValue,
                                PbSTD.StringToInt(adjustValue) * MinPrice, true, getPriceDecimal()),
                                MinPrice + "", getPriceDecimal());
                    }
                }
                break;
            case 3:
                sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_UPPRICE);
                break;
            case 4:
                sPriceValue = PbViewTools.getStringByFieldID(Stock, PbHQDefine.FIELD_HQ_DOWNPRICE);
                break;
            default:
                break;
        }

        return sPriceValue;
    }

    /**
     * 更新页面 stock
     */
    private void setStockRecord(PbStockRecord stockRecord) {
        // Push path: replaces the quote, redraws prices, queues a quantity query, and calls
        // updateHQView with isHqPush true so the contract name and covered box are left alone.
        this.stockRecord = stockRecord;

        refreshPriceViews();
        delayRefresh(0L);
        updateHQView("", false, false, true);
    }

    private void showGaiJiaWindow(JSONObject wtOrder) {
        // The price-change view is created once and reused; each call hands it the chosen order.
        if (gaiJiaView == null) {
            gaiJiaView = new PbQQGaiJiaView(mActivity);
        }
        gaiJiaView.setWTInfo(wtOrder);
        gaiJiaView.setConfirmListener(gaiDunConfirmListener);
        gaiJiaView.showWindow(getContext(), mView);
    }

    private void setChaoYiBtn(int nWTPriceMode) {
        // Also sets priceModeIndex. The over-price key is enabled only for modes 0–2.
        priceModeIndex = nWTPriceMode;
        if (nWTPriceMode > -1 && nWTPriceMode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
    }

    public static View getOrderButtonP(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewP;
    }

    //获取指定页面数据对应的index
    private int getTitleIndex(int pageindex) {
        // Positions and order-entry pages map to 持仓, trades to 成交, orders to 委托 and cancellable
        // orders to 可撤. The index is the first TITLES row with that title, or 0 when none matches.
        int nIndex = 0;
        String str = new String("持仓");
        if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC == pageindex || PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD == pageindex) {
            str = "持仓";
        } else if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ == pageindex) {
            str = "成交";
        } else if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT == pageindex) {
            str = "委托";
        } else if (PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC == pageindex) {
            str = "可撤";
        } else {
            str = "";
        }

        for (int i = 0; i < TITLES.length; i++) {
            if (TITLES[i][0].equals(str)) {
                nIndex = i;
                break;
            }
        }
        return nIndex;
    }

    private void checkAndSubmit(ProfitCheckManager.PbTradeInfo info) {
        // Hands the order to ProfitCheckManager with this fragment as the callback whose
        // onProfitChecking and onCheckFinished handle the result.
        ProfitCheckManager.getInstance().startPriceCheck(mPagerId,
                this,
                stockRecord,
                currentStockData,
                info);
    }

    public static View getOrderButtonO(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewO;
    }

    private int getDrwtCount() {
        // Number of cancellable orders, or 0 when the list is null.
        ArrayList drwtOriginalArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD_ORIGNAL_DATA();

        if (null == drwtOriginalArray) {
            return 0;
        }
        return drwtOriginalArray.size();
    }

    private void reloadOrderData() {
        updateMoneyInfo();
    }

    private void cancelRefreshTimer() {
        if (null != this.refreshTimer) {
            this.refreshTimer.cancel();
        }

        this.refreshTimer = null;
    }

    public static View getOrderButtonT(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewT;
    }

    private String getHoldVolume(JSONArray holdStockList, PbCodeInfo sourceInfo) {

        String ccString = "0";
        if (null == holdStockList
                || null == sourceInfo
                || null == currentCodeInfo
                || holdStockList.size() <= 0) {
            return ccString;
        }

        for (int i = 0; i < holdStockList.size(); i++) {
            JSONObject cc = (JSONObject) (holdStockList.get(i));
            String codeString = cc.getAsString("63");
            String marketIdString = cc.getAsString("54");

            StringBuffer jysDM = new StringBuffer();
            int marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketIdString, codeString, jysDM, null);
            String jysdm = jysDM.toString();

            if ((jysdm.equalsIgnoreCase(sourceInfo.ContractID) && marketId == sourceInfo.MarketID)) {
                ccString = getHoldableVolume(cc);
            }
        }

        return ccString;
    }

    private void cancelCountdownTimer() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        this.countdownTimer = null;
    }

    public static View getOrderButtonU(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewU;
    }

    private StateListDrawable createButtonBackground2() {
        StateListDrawable selectedButton = new StateListDrawable();
        ShapeDrawable shapeDrawSelected = null;
        ShapeDrawable shapeDrawUnSelected = null;
        shapeDrawSelected = PbThemeManager.getInstance().
                createBackgroundRoundRectShape("c_6_1", "c_6_1");
        shapeDrawUnSelected = PbThemeManager.getInstance().
                createBackgroundRoundRectShape("c_1_9", "c_1_9");

        selectedButton.addState(new int[]{android.R.attr.state_enabled},
                shapeDrawSelected);
        selectedButton.addState(new int[]{-android.R.attr.state_enabled},
                shapeDrawUnSelected);
        return selectedButton;
    }

    private void requestBuyableVolume() {
        // Runs from a delayed task after a 56004 state-5 push.
        delayRefresh(0L);
        PbLog.d("持仓更新..请求可买数量");
    }

    //更新界面上的行情数据
    private void refreshPriceViews() {
        // 更新价格显示
        if (null != stockRecord) {

            // The price panel labels pass the underlying record as a third argument for the limit
            // prices.
            String nowPriceString = PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_NOW);
            String zdfSignString = PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
            nowPriceText.setText(nowPriceString);
            zdfText.setText(zdfSignString);
            zdfText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_NOW));
            upPriceText.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_UPPRICE, currentStockData));
            upPriceText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_UPPRICE));
            downPriceText.setText(PbViewTools.getStringByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, currentStockData));
            downPriceText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
        }

        // Neighbour quotes are re-read from the cache into the same records before their last
        // price is drawn.
        if (null != mLeftOptionPrice && null != callStockRecord) {
            PbHQDataManager.getInstance().getHQData(callStockRecord,
                    callStockRecord.MarketID, callStockRecord.ContractID,
                    callStockRecord.GroupFlag);
            mLeftOptionPrice.setText(PbViewTools.getStringByFieldID(callStockRecord, PbHQDefine.FIELD_HQ_NOW));
        }

        if (null != mRightOptionPrice && null != mNextOptionRecord) {
            PbHQDataManager.getInstance().getHQData(mNextOptionRecord,
                    mNextOptionRecord.MarketID, mNextOptionRecord.ContractID,
                    mNextOptionRecord.GroupFlag);
            mRightOptionPrice.setText(PbViewTools.getStringByFieldID(mNextOptionRecord, PbHQDefine.FIELD_HQ_NOW));
        }
    }

    public static View getOrderButtonM(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewM;
    }

    private PbStockRecord processClearArray(JSONArray clearArray) {
        // Sends a close for each position in the array through submitPositionOrder, then returns
        // null.
        if (null != clearArray && clearArray.size() > 0) {
            int i = 0;
            while (i < clearArray.size()) {
                JSONObject cc = (JSONObject) (clearArray.get(i));
                submitPositionOrder(cc);
                i++;
            }

        }
        return null;
    }

    public static View getOrderButtonN(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewN;
    }
    private int currentPageId;
    private View topContainer;
    private TextView[] modeButtons;
    private TextView sellTotalView;
    private View bottomDivider;
    private PbStockRecord currentOptionData = null;
    private PbStockRecord preOptionData = null;


    /*按报价方式取价格，开启调整时按设置的跳数调整*/
    private String getAdjustedPrice(int myPriceIndex, PbStockRecord stockRecord, char side, boolean isQbpcOrKjfs) {
        // Quote price for position closes and reversals. Side '1' uses the bid in mode 0 and the
        // ask in mode 2, and other sides the reverse. Mode 1 uses the last price, 3 and 4 the
        // limit prices, and other modes "". Adjustment uses this fragment's priceStep.
        String adjustPriceRate = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        String price = "";
        switch (myPriceIndex) {
            case 0:
                if (side == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                false, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                true, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                }
                break;
            case 1:
                price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                if (side == '1') {
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                false, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                } else {
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                true, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                }
                break;
            case 2:
                if (side == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                false, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (adjustPriceEnabled) {
                        price = PbViewTools.getProPriceResult(PbViewTools.getPriceByStep(price, priceStep * PbSTD.StringToInt(adjustPriceRate),
                                true, getPriceDecimal()), "" + priceStep, getPriceDecimal());
                    }
                }
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                break;
            default:
                break;
        }
        return price;
    }

    private void refreshCurrentPage() {
        tradeViewPager.showFragment(tradeViewPager.getCurrentItem());
    }

    /*更新可委托数量*/
    private void updateCountViews(int[] nkmsl) {
        // The prices for both sides decide whether a count is shown: a "--" or "0" price shows 0.
        // Negative entries leave the label unchanged, and covered mode shows 0 for buying.
        String buyPrice = getPriceForMode('0');
        String sellPrice = getPriceForMode('1');
        if (nkmsl[0] >= 0) {
            String countStr = String.valueOf(nkmsl[0]);
            if (!buyPrice.equalsIgnoreCase("--") && !buyPrice.equalsIgnoreCase("0")) {
                buyCountView.setText(countStr);
            } else {
                buyCountView.setText("0");
            }
            if (bdLocked) {
                buyCountView.setText("0");
            }
        }
        if (nkmsl[2] >= 0) {
            String countStr = String.valueOf(nkmsl[2]);
            if (!sellPrice.equalsIgnoreCase("--") && !sellPrice.equalsIgnoreCase("0")) {
                sellCountView.setText(countStr);
            } else {
                sellCountView.setText("0");
            }
        }
    }

    public static View getRootView(PbQQNewTradeOrderFragment fragment) {
        return fragment.bdViewQ;
    }

    private short getPriceDecimal() {
        // Decimals of the current contract, or 4 when there is none.
        PbStockRecord optionData = this.stockRecord;
        if (optionData == null) {
            return 4;
        }
        return optionData.PriceDecimal;
    }

    /*更新持仓汇总*/
    private void updateTotals() {
        // Totals for the current contract. In covered mode only covered positions with field 112
        // not 0 add to the buy total. Otherwise covered positions are skipped, field 112 of 0 adds
        // to the sell total and the rest to the buy total. The totals then drive
        // updateBottomButtons.
        if (stockRecord == null) {
            return;
        }
        ArrayList holdDataArray = (JSONArray) getHoldStockOriginal().get("data");
        if (holdDataArray == null) {
            return;
        }
        int buyTotal = 0;
        int sellTotal = 0;
        for (int index = 0; index < holdDataArray.size(); index++) {
            JSONObject holdObj = (JSONObject) holdDataArray.get(index);
            String marketCode = holdObj.getAsString("54");
            String contractCode = holdObj.getAsString("63");
            StringBuffer hqContractCode = new StringBuffer();
            short hqMarketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqContractCode, null);
            String hqCode = hqContractCode.toString();
            PbHQRecord record = stockRecord.HQRecord;
            if (record != null && record.MarketID == hqMarketCode && record.ContractID.equalsIgnoreCase(hqCode)) {
                float side = PbSTD.StringToValue(holdObj.getAsString("112"));
                float covered = PbSTD.StringToValue(holdObj.getAsString("125"));
                boolean isSideZero = side == 0.0F;
                boolean isCovered = covered == 1.0F;
                String holdableVolume = getHoldableVolume(holdObj);
                if (bdLocked) {
                    if (isSideZero || !isCovered) {
                        continue;
                    }
                    buyTotal += PbSTD.StringToInt(holdableVolume);
                } else {
                    if (isCovered) {
                        continue;
                    }
                    if (isSideZero) {
                        sellTotal += PbSTD.StringToInt(holdableVolume);
                        continue;
                    }
                    buyTotal += PbSTD.StringToInt(holdableVolume);
                }
            }
        }
        buyTotalView.setText("" + buyTotal);
        sellTotalView.setText("" + sellTotal);
        updateBottomButtons(buyTotal, sellTotal);
    }

    @Override
    public void cancelListState() {
        // Returns to auto mode and clears the selected row in the current child tab, setting form
        // type 111.
        autoPrice = true;
        bdSideFlag = 'V';
        PbOptionTradeViewPager pager = tradeViewPager;
        if (pager != null) {
            Fragment currentHandler = pager.getCurrentHandler();
            if (currentHandler instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                ((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) currentHandler).cancelListState();
                PbGlobalData.getInstance().setSelectRecordFormType(111);
            }
        }
    }

    public void clearOptionViews() {
        // Clears the counters and count labels.
        resetPriceViews();
    }

    public void dissmissProgress() {
        // Cancels the timeout timer first so it cannot fire after the dialog closes. The dialog
        // itself is dismissed and nulled only while it is showing.
        Timer timer = mQuoteTimer;
        if (timer != null) {
            timer.cancel();
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void dissmissProgressIfShowingHint() {
        // Same as dissmissProgress, but also shows a toast, and only when a dialog was actually
        // showing.
        Timer timer = mQuoteTimer;
        if (timer != null) {
            timer.cancel();
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
            ToastUtils.showToast("\u59d4\u6258\u54cd\u5e94\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u67e5\u770b\u59d4\u6258");
        }
    }

    @Override
    public Handler getBaseHandler() {
        return mBaseHandler;
    }

    @Override
    public PbCodeInfo getCurrentOptionCodeInfo() {
        return currentCodeInfo;
    }

    @Override
    public PbStockRecord getCurrentOptiondata() {
        return stockRecord;
    }

    @Override
    public PbStockRecord getCurrentStockdata() {
        return currentStockData;
    }

    @Override
    public boolean getIsFromHQDetail() {
        return isFromHQDetail;
    }

    @Override
    public PbStockRecord getNextOptionData() {
        return mNextOptionRecord;
    }

    public PbOverScrollViewHelper getOverScrollHelper() {
        // Created on first request and then kept.
        if (overScrollHelper == null) {
            overScrollHelper = new PbOverScrollViewHelper();
        }
        return overScrollHelper;
    }

    public View[] getOverScrollListViewAssociateViews() {
        // Views that move together with the over-scroll list.
        return new View[]{topContainer, overScrollFrame, switchScrollView, bottomDivider};
    }

    @Override
    public PbStockRecord getPreOptionData() {
        return callStockRecord;
    }

    /*隐藏软键盘，并阻止输入框获得焦点时弹出*/
    public void hideSoftInput(EditText ed) {
        // Hides the IME, then stops the field from showing it on focus. API 16+ calls
        // setShowSoftInputOnFocus(false) by reflection and 14–15 call setSoftInputShownOnFocus;
        // older levels and a missing method fall back to input type 0.
        hideSoftInputMethod(ed);
        mActivity.getWindow().setSoftInputMode(3);
        int sdkInt = Build.VERSION.SDK_INT;
        String methodName;
        if (sdkInt >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (sdkInt >= 14) {
            methodName = "setSoftInputShownOnFocus";
        } else {
            methodName = null;
        }
        if (methodName == null) {
            ed.setInputType(0);
        } else {
            try {
                Method method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(ed, Boolean.FALSE);
            } catch (NoSuchMethodException e) {
                ed.setInputType(0);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService("input_method");
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }

    @Override
    public void initData() {
        // Arguments: STOCK_CODE with a positive STOCK_MARKET preselects that contract, and PageId
        // picks the starting tab. The global option is set even when no code came, to an empty
        // PbCodeInfo.
        Bundle arguments = getArguments();
        if (arguments != null) {
            PbCodeInfo info = new PbCodeInfo();
            String stockCode = arguments.getString("STOCK_CODE");
            short stockMarket = arguments.getShort("STOCK_MARKET");
            if (stockCode != null && stockMarket > 0) {
                info.MarketID = arguments.getShort("STOCK_MARKET");
                info.ContractID = arguments.getString("STOCK_CODE");
                isFromHQDetail = true;
            }
            int pageId = arguments.getInt("PageId");
            tradeViewPager.showFragment(getTitleIndex(pageId));
            PbGlobalData.getInstance().setCurrentOption(info);
        }
        // Buffers are allocated before super.initData. tradeViewPager must already exist here, so
        // initView has to run first.
        requestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        countArray = new int[4];
        holdStockJson = new JSONObject();
        defaultPageId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        currentPageId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        if (mTradeRecord_PC == null) {
            mTradeRecord_PC = new PbTradeLocalRecord();
        }
        if (mTradeRecord_KC == null) {
            mTradeRecord_KC = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        optionList = new ArrayList<>();
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
        // The pager is measured and its current page shown once more after setup.
        tradeViewPager.measure(0, 0);
        tradeViewPager.showFragment(tradeViewPager.getCurrentItem());
        super.initData();
    }
    private TextView thirdHintText;
    private TextView upMinText2;
    private TextView mLowerLimitLabel;
    private TextView mPreClosePriceLabel;
    private TextView order3PingText;
    private TextView secondHintText;
    private TextView fourthPriceText;
    private ArrayList<PbTradeZJRecord> mZJRecordList;
    private View priceTypeView;
    private PbStockRecord mSelectedRecord = null;
    private PbStockRecord mSelectedRecord2 = null;

    private char mSelectedMmlb;
    private char mSelectedKpbz;
    private String mPendingText;
    private float mCurrentPriceValue;
    private View orderButton2, orderButton3, orderButton4;
    private View orderBuy2OpenView, orderSell2PingView, orderBuy3OpenView, orderSell3OpenView, order3PingView;
    private boolean mFirstShow = true;

    @Override
    public View initView() {
        // Builds the screen: binds views, chooses the button order, layout style and keyboards,
        // then sets up tabs, colours, request utils and the handler.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_trade_frag, null);
        View view = mView;
        mOrderLayout = (LinearLayout)view. findViewById(R.id.ll_qq_money);
        contractChooseText = view.findViewById(R.id.qq_jy_option_choose);
        contractChooseText.setOnClickListener(this);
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
        sellPriceText = view. findViewById(R.id.qq_jy_tv_sellprice);
        buyPriceText= view. findViewById(R.id.qq_jy_tv_buyprice);
        lastPriceText = view. findViewById(R.id.qq_jy_tv_last_price);
        nowPriceText = view. findViewById(R.id.pb_jy_qq_xj_amount);
        zdfText = view. findViewById(R.id.pb_jy_qq_zdf_amount);
        upPriceText = view. findViewById(R.id.pb_jy_qq_zt_amount);
        downPriceText = view. findViewById(R.id.pb_jy_qq_dt_amount);

        buyPanel = view. findViewById(R.id.qq_reduceprice);
        buyPanel.setOnClickListener(this);
        addPriceView= view. findViewById(R.id.qq_addprice);
        addPriceView.setOnClickListener(this);
        addAmountView= view. findViewById(R.id.qq_addamount);
        addAmountView.setOnClickListener(this);
        mBuy2OpenButton= view. findViewById(R.id.qq_reduceamount);
        mBuy2OpenButton.setOnClickListener(this);

        mDirectionLabel = upMinText2 = view. findViewById(R.id.zqupmin2);
        contractText = mLowPriceLabel = view. findViewById(R.id.zqdownmin2);
        downMinText = view. findViewById(R.id.zqdownmin);
        limitDownText = view. findViewById(R.id.zqupmin);
        priceEdit = view. findViewById(R.id.pb_qq_price);
        optionCount = volumeEdit = view. findViewById(R.id.pb_qq_amount);

        buyCountView = view. findViewById(R.id.jy_max_buy_amount);
        sellCountView = buyQtyView = view. findViewById(R.id.jy_max_sell_amount);
        buyTotalView = view. findViewById(R.id.jy_max_buyping_amount);
        sellTotalView = balanceLabel = view. findViewById(R.id.jy_max_sellping_amount);

        mTopLayout = view. findViewById(R.id.jy_rlayout_max_buyping);
        bottomLayout = view. findViewById(R.id.jy_rlayout_max_sell_open);

        // The button mapping is chosen before any order button is looked up, because
        // formatOrderKey and getOrderTextId read it.
        int buttonUiMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode", 0);
        if ( buttonUiMode == 0){
            buttonMapping = getButtonIds(1);
        }else {
            buttonMapping = getButtonIds(2);
        }

        // Order buttons are found by name, so with mapping {1,3,2,4} logical button 2 resolves to
        // "qq_order_3". The chained assignments give each view several field names; bdViewM and
        // firstOrderButton, for example, are the same object.
        bdViewM = firstOrderButton = mBuyOpenButton = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,1), "id", mActivity.getPackageName()));
        mBuyOpenButton.setOnClickListener(this);
        bdViewN = secondOrderButton = orderButton2 = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,2), "id", mActivity.getPackageName()));
        orderButton2.setOnClickListener(this);
        bdViewO = thirdOrderButton = orderButton3 = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,3), "id", mActivity.getPackageName()));
        orderButton3.setOnClickListener(this);
        bdViewP = fourthOrderButton = orderButton4 = view.findViewById(mActivity.getResources().getIdentifier(formatOrderKey(buttonMapping,4), "id", mActivity.getPackageName()));
        orderButton4.setOnClickListener(this);
        bdViewQ = fifthOrderButton = orderBuy2OpenView = view.findViewById(R.id.order_buy_2open);
        orderBuy2OpenView.setOnClickListener(this);
        bdViewR = sixthOrderButton = orderSell2PingView = view.findViewById(R.id.order_sell_2ping);
        orderSell2PingView.setOnClickListener(this);
        bdViewS = seventhOrderButton = orderBuy3OpenView = view.findViewById(R.id.order_buy_3open);
        orderBuy3OpenView.setOnClickListener(this);
        bdViewT = eighthOrderButton = orderSell3OpenView = view.findViewById(R.id.order_sell_3open);
        orderSell3OpenView.setOnClickListener(this);
        bdViewU = ninthOrderButton = order3PingView = view.findViewById(R.id.order_3ping);
        order3PingView.setOnClickListener(this);

        mTitleLabel = view. findViewById(R.id.pb_qq_trade_qc_tv);
        mTitleLabel.setOnClickListener(this);

        // The price and caption labels for logical buttons 1–4 use the same mapping; the captions
        // are then set to buy open, sell close, sell open and buy close.
        hintTextView = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(1), "id", mActivity.getPackageName()));
        hintTextW = secondHintText = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(2), "id", mActivity.getPackageName()));
        mLabelX = thirdHintText = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(3), "id", mActivity.getPackageName()));
        fourthPriceText = (TextView)view.findViewById(mActivity.getResources().getIdentifier(getOrderTextId(4), "id", mActivity.getPackageName()));

        buyOpenButtonText = view.findViewById(mActivity.getResources().getIdentifier( getOrderLabelKey(1), "id", mActivity.getPackageName()));
        mLowerLimitLabel = view.findViewById(mActivity.getResources().getIdentifier(getOrderLabelKey(2), "id", mActivity.getPackageName()));
        mPreClosePriceLabel = view.findViewById(mActivity.getResources().getIdentifier( getOrderLabelKey(3), "id", mActivity.getPackageName()));
        buyPingButtonText = view.findViewById(mActivity.getResources().getIdentifier( getOrderLabelKey(4), "id", mActivity.getPackageName()));
        buyOpenButtonText.setText(R.string.IDS_QQ_BuyOpen);
        mLowerLimitLabel.setText(R.string.IDS_QQ_SellPing);
        mPreClosePriceLabel.setText(R.string.IDS_QQ_SellOpen);
        buyPingButtonText.setText(R.string.IDS_QQ_BuyPing);

        buy2OpenText = (TextView)view. findViewById(R.id.tv_order_buy_2open);
        // askPriceText and mLowPriceLabel were bound to other views above. These reassignments
        // point them at the 3-open and 2-close labels that updateOrderPriceBtn writes.
        mLowPriceLabel = (TextView)view. findViewById(R.id.tv_order_sell_2ping);
        askPriceText = buy3OpenText = (TextView)view. findViewById(R.id.tv_order_buy_3open);
        eighthPriceText = (TextView)view. findViewById(R.id.tv_order_sell_3open);
        mBidPriceLabel = order3PingText = (TextView)view. findViewById(R.id.tv_order_3ping);
        actionLabel = (TextView)view. findViewById(R.id.tv_3ping);
        // The covered box drives coverCheckedListener. The border around it toggles the box only
        // while the box is enabled.
        autoConfirmCheck = (CheckBox)view. findViewById(R.id.qq_bd_check);
        autoConfirmCheck.setOnCheckedChangeListener(coverCheckedListener);
        fokImage = (ImageView)view. findViewById(R.id.pb_order_fok);
        priceTypeView = view. findViewById(R.id.pb_jy_qq_price_type);
        priceTypeView.setOnClickListener(this);

        beiDuiBorderView = view. findViewById(R.id.rl_qq_beidui_border);
        beiDuiBorderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoConfirmCheck.isEnabled()) {
                    autoConfirmCheck.setChecked(!autoConfirmCheck.isChecked());
                }
            }
        });

        // QQOrderUiStyle 3 shows the 4-key panel, 1 the 3-key panel, and anything else the 2-key
        // panel, which also hides the max rows and the covered box.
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
        // Money views come first, then the keyboards, because setInitPriceAndVolume writes through
        // priceKeyBoard and the price labels.
        initMoneyViews();
        clearPendingState();
        initCodeKeyBoard();
        setInitPriceAndVolume();
        mTabLayout = mView.findViewById(R.id.pb_option_trade_radio_btn);
        tradeViewPager = mView.findViewById(R.id.pb_option_trade_viewpager);
        tradeViewPager.setupWith(this, TITLES);
        mTabLayout.setupWithViewPager(tradeViewPager);
        tradeViewPager.setSlid(false);
        applyButtonBackground();

        moneyLayout = view.findViewById(R.id.ll_qq_money);
        overScrollFrame = mView.findViewById(R.id.pb_fl_scroll);
        overScrollFrame.setOverscrollHelper(getOverScrollHelper());
        switchScrollView = mView.findViewById(R.id.pb_option_trade_switch_scroll_view);
        dividerView = mView.findViewById(R.id.divider);
        dataStatusBar = mView.findViewById(R.id.pb_option_trade_order_status);
        tradeStatusText = (TextView) mView.findViewById(R.id.pb_qq_trade_status);
        tradeStatusText.setVisibility(View.INVISIBLE);

        initViewColors();
        //添加请求回调接口
        requestUtils = PbOptionRequestUtils.createWith(getActivity())
                .setChildMsgHandler(tradeViewPager)
                .addExtraHandler(this);
        // mBaseHandler exists only from this point on; code that posts to it checks for null.
        mBaseHandler =new ReferencePbHandler(requestUtils);

        // The money-show checkbox is set up last, after dataViews exist.
        initMoneyShowCheck();
        return view;
    }

    @Override
    public boolean isExpanded() {
        return switchScrollView != null && switchScrollView.getTag() == "321";
    }

    @Override
    public void onCheckFinished(PbStockRecord stockRecord) {
        // Closes progress, then confirmCount chooses the dialog for the checked order.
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
        // Previous arrow: at index 0 it only disables itself. Otherwise it enables the other arrow
        // and steps back.
        if (v.getId() == R.id.left_back_relativelayout) {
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
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, mActivity, tempIntent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (v.getId() == R.id.pb_jy_qq_price_type) {
            // The price type view opens the clear-positions choice; the qc label asks to cancel
            // all pending orders.
            showClearAllDialog();
        } else if (v.getId() == R.id.pb_qq_trade_qc_tv) {
            requestQcOrder(PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK, getDrwtCount());
        } else if (v.getId() == R.id.qq_reduceprice) {
            if (stockRecord == null)
                return;
            String currentPrice;
            // Price −: in literal mode without adjustment it starts from the typed text. Otherwise
            // it starts from getCurrentPrice on the bid side and gives up with a toast when that
            // is empty. One priceStep is then taken and the field becomes a literal price.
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
            priceModeIndex = -1;
            setChaoYiBtn(priceModeIndex);
            updateOrderPriceBtn();
            delayRefresh(100);
        } else if (v.getId() == R.id.qq_addprice) {
            if (stockRecord == null)
                return;
            String currentPrice;
            // Price +: same flow, starting from the ask side.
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
            if (stockRecord == null)
                return;
            // Quantity −: the text is parsed as an int, or as a double cut toward zero ("2.7"
            // becomes 2). Results below 0 become 0, so 1 with step 5 gives 0, and empty text gives
            // 0.
            String sCount = volumeEdit.getText().toString();
            if (sCount.length() > 0) {
                int orderAmount;
                try {
                    orderAmount = Integer.parseInt(sCount);
                } catch (Exception e) {
                    orderAmount = (int) Double.parseDouble(sCount);
                }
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
                int toSetVolume = 0 - amountStep;
                if (toSetVolume < 0) {
                    toSetVolume = 0;
                }
                volumeEdit.setText(String.valueOf(toSetVolume));
            }
        } else if (v.getId() == R.id.qq_addamount) {
            if (stockRecord == null)
                return;
            String sCount = volumeEdit.getText().toString();
            if (sCount.length() > 0) {
                int orderAmount;
                try {
                    orderAmount = Integer.parseInt(sCount);
                } catch (Exception e) {
                    orderAmount = (int) Double.parseDouble(sCount);
                }
                // Quantity + guards against overflow: when the sum would reach Integer.MAX_VALUE
                // the field resets to 0. Empty text starts from amountStep.
                if (Integer.MAX_VALUE - amountStep > orderAmount) {
                    int toSetVolume = orderAmount + amountStep;
                    volumeEdit.setText(String.valueOf(toSetVolume));
                } else {
                    volumeEdit.setText(String.valueOf(0));
                }
            } else {
                if (Integer.MAX_VALUE - amountStep > 0) {
                    int toSetVolume = 0 + amountStep;
                    volumeEdit.setText(String.valueOf(toSetVolume));
                } else {
                    volumeEdit.setText(String.valueOf(0));
                }
            }
        } else if (v.getId() == R.id.qq_order_1) {
            // Mapped buttons translate the layout slot into an order code through buttonMapping
            // and mOrderButtonCodes.
            requestWTClick(mOrderButtonCodes[buttonMapping[0] - 1]);
        } else if (v.getId() == R.id.qq_order_2) {
            requestWTClick(mOrderButtonCodes[buttonMapping[1] - 1]);
        } else if (v.getId() == R.id.qq_order_3) {
            requestWTClick(mOrderButtonCodes[buttonMapping[2] - 1]);
        } else if (v.getId() == R.id.qq_order_4) {
            requestWTClick(mOrderButtonCodes[buttonMapping[3] - 1]);
        } else if (v.getId() == R.id.order_buy_2open) {
            requestWTClick(Btn_WT_Buy2Open);
        } else if (v.getId() == R.id.order_sell_2ping) {
            requestWTClick(Btn_WT_Sell2Ping);
        } else if (v.getId() == R.id.order_buy_3open) {
            requestWTClick(Btn_WT_Buy3Open);
        } else if (v.getId() == R.id.order_sell_3open) {
            requestWTClick(Btn_WT_Sell3Open);
        } else if (v.getId() == R.id.order_3ping) {
            if (stockRecord != null) {
                // The combined close needs a chosen position when the label shows 双向可平 with no
                // price. Otherwise bdCodeFlag picks buy close or sell close.
                if (TextUtils.equals("--", order3PingText.getText().toString())
                        && TextUtils.equals("双向可平", actionLabel.getText().toString())) {
                    showAlert("请在持仓中选择合约后平仓");
                } else if (bdCodeFlag == '0') {
                    requestWTClick(Btn_WT_Buy3Ping);
                } else if (bdCodeFlag == '1') {
                    requestWTClick(Btn_WT_Sell3Ping);
                }
            } else {
                showAlert("请选择一支合约");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    private static final int ORDER_MODE_FIRST = 1;
    private static final int ORDER_MODE_SECOND = 2;
    private static final int ORDER_MODE_THIRD = 3;
    private static final int ORDER_MODE_FOURTH = 4;
    private PbQQJYDetailAlertDialog detailDialog;
    private View rootLayout;
    private View tradeContentView;
    private TextView statusText;
    private PbAutoScaleTextView codeText;
    private int orderMode;
    private TextView priceLabel;
    private TextView volumeLabel;
    private View headerView;
    private View footerView;
    private TextView amountLabel;
    private boolean bdChecked = false;
    private int[] orderModeSequence = {1, 3, 2, 4};
    private int[] customModeSequence = null;
    public int currentTabIndex = 0;

    @Override
    public void onCurrentOptionChanged() {
        // Pulls the global option, forwards the change to the active child tab, and refreshes the
        // keyboard's market types.
        if (tradeViewPager != null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            Fragment fragment = tradeViewPager.getCurrentHandler();
            if (fragment instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
                ((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge)fragment).onCurrentOptionChanged();
            }
        }

        if (priceKeyBoard != null)
            priceKeyBoard.refreshSJType(stockRecord);
    }

    public void onCurrentSelectOptionChanged(PbCodeInfo codeInfo, boolean isFromSelect) {
        PbStockRecord tempRec = new PbStockRecord();
        // When the quote is in the cache it becomes the current contract, and the neighbour list,
        // step, margin and labels are reloaded. isFromSelect resets price and quantity; otherwise
        // only the price buttons change.
        if (codeInfo != null && PbHQDataManager.getInstance().getHQData(tempRec, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag)) {
            stockRecord = tempRec;
            currentCodeInfo = codeInfo;
            PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

            contractChooseText.setText(stockRecord.ContractName);
            updateStockPriceViews();
            loadOptionList();
            updateNavigationButtons();

            if (sjPopWindow != null) {
                sjPopWindow.initSelected();
            }
            refreshOptionPrices();

            if (isFromSelect) {
                setInitPriceAndVolume();
            } else {
                updateOrderPriceBtn();
            }
            resetPriceViews();

            delayRefresh(-1L);
            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            // Calls (OptionCP 0) may be covered: the box is enabled with the remembered bdChecked
            // state, and its border is shown outside the 2-key layout. Puts disable and clear the
            // box.
            if (optionRecord != null) {
                if (optionRecord.OptionCP == 0) {
                    autoConfirmCheck.setEnabled(true);
                    autoConfirmCheck.setChecked(bdChecked);
                    if (!(TextUtils.equals(keyboardType , "2key"))) {
                        beiDuiBorderView.setVisibility(View.VISIBLE);
                    }
                } else {
                    autoConfirmCheck.setEnabled(false);
                    autoConfirmCheck.setChecked(false);
                    bdChecked = false;
                    beiDuiBorderView.setVisibility(View.GONE);
                }
            }

            onCurrentOptionChanged();
        } else {
            //查无此标的信息显示逻辑
            contractChooseText.setText("\u70b9\u51fb\u8fdb\u5165T\u62a5\u9009\u62e9\u5408\u7ea6");
            updateStockPriceViews();
            loadOptionList();
            updateNavigationButtons();

            if (sjPopWindow != null) {
                sjPopWindow.initSelected();
            }
            refreshOptionPrices();

            setInitPriceAndVolume();
            resetPriceViews();

            // With no quote, the covered box is disabled and cleared.
            autoConfirmCheck.setEnabled(false);
            autoConfirmCheck.setChecked(false);
            bdChecked = false;
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        JSONArray jsonArray;
        if (jData == null) {
            return;
        }
        // Dispatches by function number; the request-code slots tell apart which of this
        // fragment's requests answered.
        if (nFunctionNo == 6012) {
            updateMoneyInfo();
        } else if (nFunctionNo == 6044) {
            jsonArray = (JSONArray) jData.get("data");
            if (jsonArray != null) {
                if (jsonArray.size() > 0) {
                    JSONObject record = (JSONObject) jsonArray.get(0);
                    // Responses to requestKMSL. Slot 6 fills the buy count and also the margin
                    // ratio, when the config uses the counter margin and field 7048 is numeric.
                    // Slot 8 fills the sell count. Empty data triggers a recount of the totals.
                    if (requestCodes[6] == nReqNo) {
                        countArray[0] = record.getAsNumber("250").intValue();

                        String counterBZJ = record.getAsString("7048");
                        if (!TextUtils.isEmpty(counterBZJ) && PbViewTools.isNumeric(counterBZJ) && PbTradeConfigJson.getInstance().isUseCounterBZJ()) {
                            try {
                                counterBzjRatio = Float.parseFloat(counterBZJ);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (requestCodes[8] == nReqNo) {
                        countArray[2] = record.getAsNumber("250").intValue();
                    }
                    updateKMSLView(countArray);
                } else {
                    updateTotals();
                }
            }
        } else if (nFunctionNo == 6021) {
            // Single orders (slot 5) and close/open legs (slots 10 and 11): progress closes; an
            // error shows field 2; success requeries and shows the order number from field 65 in a
            // toast. These return before the split-chunk handling below.
            if (nReqNo == requestCodes[5] || nReqNo == requestCodes[10] || nReqNo == requestCodes[11]) {
                autoRefreshEnabled = true;
                dissmissProgress();
                if (nErrorcode < 0) {
                    String msg = jData.getAsString("2");
                    showConfirmDialog(msg);
                } else {
                    jsonArray = (JSONArray) jData.get("data");
                    if ("1".equals(hqPushType)) {
                        wtIncreQuery();
                    } else if ("2".equals(hqPushType)) {
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(23, () -> {
                            wtsynflash();
                        }, 600));
                    }

                    JSONObject jobj;
                    String msg = "";

                    if (jsonArray != null && jsonArray.size() > 0) {
                        jobj = (JSONObject) jsonArray.get(0);
                        if (jobj != null)
                            msg = jobj.getAsString("65");
                    }

                    msg = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", msg);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        if (nFunctionNo == 6021) {
            // Any other 6021 is a split chunk. Its code is removed, and a WtResponseTask, told
            // whether the removal succeeded, is queued under task 16 at 600 ms. An error stops the
            // remaining chunks and shows the message, using a fixed text when field 2 is empty.
            boolean removeSuccess = mWTRequestCodeArray.remove(Integer.valueOf(nReqNo));
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, new WtResponseTask(this, removeSuccess, nReqNo, nErrorcode), 600));
            if (nErrorcode < 0) {
                String msg = jData.getAsString("2");
                if (msg == null || msg.isEmpty()) {
                    msg = "\u59d4\u6258\u5931\u8d25";
                }

                autoRefreshEnabled = true;
                isBatchRequesting = false;
                dissmissProgress();
                showConfirmDialog(msg);
            }
        } else if (nFunctionNo == 6019) {
            // Order list answer: refresh resumes, the requestDRWT progress closes, funds are
            // requested and a full query is queued.
            autoRefreshEnabled = true;
            if (nReqNo == drwtRequestId) {
                dissmissProgress();
            }

            requestZJ();//资金
            wtsynflash();//委托、成交
            PbLog.d("CDLOG", " drwt return. reqNo:" + nReqNo);

        } else if (nFunctionNo == 6022) {
            // Cancel answers: slot 12 closes progress. The code is removed from batchRequestIds
            // and handleCancelResponse is queued under task 15. The price-change view is told when
            // its own cancel failed or is waiting for confirmation.
            PbLog.e("!!!  \u4e0b\u5355\u9875   " + nReqNo);
            if (nReqNo == requestCodes[12]) {
                dissmissProgress();
            }

            boolean removeSuccess = batchRequestIds.remove(Integer.valueOf(nReqNo));
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(15, () -> handleCancelResponse(removeSuccess), 1000, false));

            String errMsg = jData.getAsString("2");
            if (nErrorcode < 0) {
                if (gaiJiaView != null && nReqNo == gaiJiaView.getChedanRequestCode()) {
                    gaiJiaView.onCheDanResponse(true);
                }
                ToastUtils.showToast(errMsg);
            } else {
                if (gaiJiaView != null && nReqNo == gaiJiaView.getChedanRequestCode()) {
                    gaiJiaView.setWaitForCDState(true);
                }
                ToastUtils.showToast("\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f");
            }
        } else if (nFunctionNo == 9012) {
            // Profit-check answer: no data continues directly, and field 480 equal to 1 asks the
            // user before going on to onCheckFinished.
            dissmissProgress();
            jsonArray = (JSONArray) jData.get("data");
            if (jsonArray == null || jsonArray.size() <= 0) {
                onCheckFinished(stockRecord);
                return;
            }
            JSONObject jobj = (JSONObject) jsonArray.get(0);
            int profitcheck = jobj.getAsNumber("480").intValue();
            if (1 == profitcheck) {
                Activity activity = PbActivityStack.getInstance().currentActivity();
                new PbQQAlertDialog(activity)
                        .builder()
                        .setMsg("\u8be5\u7b14\u4ea4\u6613\u5c06\u65e0\u6cd5\u8986\u76d6\u4ea4\u6613\u6210\u672c\uff0c\u786e\u5b9a\u4e0b\u5355\u5417\uff1f")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("\u786e\u5b9a",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onCheckFinished(getCurrentRecord(PbQQNewTradeOrderFragment.this));
                            }
                        })
                        .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

            } else {
                onCheckFinished(stockRecord);
            }
        }
    }

    //委托消息推送使用
    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (PbJYDataManager.getInstance().getCurrentTradeData()==null)
            return;
        // Hq pushes: the price-change view refreshes, the current quote is re-read and
        // setStockRecord is queued under task 31 at 200 ms. The underlying record is replaced at
        // once.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            if (gaiJiaView!=null && gaiJiaView.isShowing()) {
                gaiJiaView.onHQPush();
            }

            final PbStockRecord tempRec = new PbStockRecord();
            if (currentCodeInfo != null) {
                if (PbHQDataManager.getInstance().getHQData(tempRec, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(31, () -> setStockRecord(tempRec), 200));
                }

                //正股的推送数据
                if (tempRec.OptionRecord != null) {
                    PbStockRecord underlyingRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(underlyingRecord, tempRec.OptionRecord.StockMarket, tempRec.OptionRecord.StockCode, -1))
                        currentStockData = underlyingRecord;
                }
            }

            predictWtStatusChangedWithHQPush();
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            // Trade pushes queue refresh tasks by function number, reusing task ids 14 and 111
            // across several cases.
            switch (nFunctionNo) {
                case 6012: {
                    updateMoneyInfo();
                    break;
                }
                case 6016: {
                    scheduleOrderRefresh();
                    break;
                }
                case 6020: {
                    scheduleHqRefresh();
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(111, () -> {
                        refreshRevocableCount();
                    }, 800));
                    break;
                }
                case 56004: {
                    // For 56004, field 223 decides the action. State 1 refreshes funds and, unless
                    // the push type is "0", resubscribes. State 3 refreshes the order panel. State
                    // 5 reloads funds, resubscribes and asks for quantities after 2000 ms. Every
                    // state also refreshes the cancel count.
                    int pushState = PbSTD.StringToInt(jData.getAsString("223"));
                    if (pushState == 1) {
                        scheduleHqRefresh();

                        if (!"0".equals(hqPushType))
                            requestHQPushData();
                    } else if (pushState == 3) {
                        scheduleOrderRefresh();
                    } else if (pushState == 5) {
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                            reloadOrderData();
                        }, 400));

                        requestHQPushData();
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(24, () -> {
                            requestBuyableVolume();
                        }, 2000));
                    }
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(111, () -> {
                        refreshWTCount();
                    }, 800));
                    break;
                }
                case 56005: {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(111, () -> {
                        refreshWTCount();
                    }, 800));
                    break;
                }
                case 56006: {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                        refreshOrderPanel();
                    }, 400));
                    break;
                }
                case 56014: {
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(14, () -> {
                        refreshOrderViews();
                    }, 400), this);
                    break;
                }
                case 56019: {
                    PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, () -> {
                        refreshAfterPriceChange();
                    }, 400));
                    break;
                }
                default: {
                    break;
                }
            }

            // While the price-change view waits for a cancel, the first row of each trade push
            // (number from field 65, status from field 156) is checked, and a confirmed cancel is
            // reported to the view.
            if (gaiJiaView != null && gaiJiaView.getWaitForCDState() && jData != null) {
                JSONArray jsonArray = (JSONArray) jData.get("data");
                String wtbh = "";
                String wtzt = "";
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(0);
                    if (jsonObj != null) {
                        wtbh = jsonObj.getAsString("65");
                        wtzt = jsonObj.getAsString("156");
                    }
                }
                if (gaiJiaView.isCDSuccess(wtbh, wtzt))
                    gaiJiaView.onCheDanResponse(false);
            }
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN && PbOptionTradeUtils.needUpdateZXZY(jData)) {
            // Cloud pushes that need it trigger a full query.
            wtsynflash();
        }
    }

    @Override
    public void onDestroy() {
        // Progress is closed before super.onDestroy; the timers are then cancelled and the
        // name-table receiver unregistered.
        dissmissProgress();
        super.onDestroy();
        cancelCountdownTimer();
        cancelRefreshTimer();

        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(hqReceiver, getContext());
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int pushType, int nSize, JSONObject jData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only push type 17 is handled; the remaining work mirrors the hq branch of
                // onDataPush.
                if (!(pushType == 17 ? true : false)) {
                    return;
                }

                if (PbJYDataManager.getInstance().getCurrentTradeData()==null)
                    return;
                if (PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this) != null
                        && PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).isShowing()) {
                    PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).onHQPush();
                }

                final PbStockRecord tempRec = new PbStockRecord();
                if (PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this) != null) {
                    if (PbHQDataManager.getInstance().getHQData(tempRec,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).MarketID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).ContractID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).GroupFlag)) {
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(31, () -> setCurrentRecord(tempRec), 200));
                    }

                    //正股的推送数据
                    if (tempRec.OptionRecord != null) {
                        PbStockRecord underlyingRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(underlyingRecord, tempRec.OptionRecord.StockMarket, tempRec.OptionRecord.StockCode, -1))
                            PbQQNewTradeOrderFragment.setSelectedStock(PbQQNewTradeOrderFragment.this, underlyingRecord);
                    }
                }

                PbQQNewTradeOrderFragment.this.predictWtStatusChangedWithHQPush();
            }

            private void setCurrentRecord(PbStockRecord record) {
                // Applies the new quote, redraws the price panel, queues a quantity query and
                // updates the labels without touching the contract name.
                PbQQNewTradeOrderFragment.setCurrentRecord(PbQQNewTradeOrderFragment.this, record);
                PbQQNewTradeOrderFragment.updateBuyState(PbQQNewTradeOrderFragment.this);
                PbQQNewTradeOrderFragment.scheduleRefresh(PbQQNewTradeOrderFragment.this, 0L);

                PbQQNewTradeOrderFragment.this.updateHQView("", false, false, true);
            }
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> mUpDateList, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        // Checks for trade data before switching to the UI thread, then does the same work as
        // onHQDataPush; the quote task is posted with addTaskAtIntervals.
        if (PbJYDataManager.getInstance().getCurrentTradeData()==null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this) != null
                        && PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).isShowing()) {
                    PbQQNewTradeOrderFragment.getGaiJiaView(PbQQNewTradeOrderFragment.this).onHQPush();
                }

                final PbStockRecord tempRec = new PbStockRecord();
                if (PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this) != null) {
                    if (PbHQDataManager.getInstance().getHQData(tempRec,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).MarketID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).ContractID,
                            PbQQNewTradeOrderFragment.getCodeInfo(PbQQNewTradeOrderFragment.this).GroupFlag)) {
                        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(31, () -> setCurrentRecord(tempRec), 200));
                    }

                    //正股的推送数据
                    if (tempRec.OptionRecord != null) {
                        PbStockRecord underlyingRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(underlyingRecord, tempRec.OptionRecord.StockMarket, tempRec.OptionRecord.StockCode, -1))
                            PbQQNewTradeOrderFragment.setSelectedStock(PbQQNewTradeOrderFragment.this, underlyingRecord);
                    }
                }

                PbQQNewTradeOrderFragment.this.predictWtStatusChangedWithHQPush();
            }

            private void setCurrentRecord(PbStockRecord record) {
                PbQQNewTradeOrderFragment.setCurrentRecord(PbQQNewTradeOrderFragment.this, record);
                PbQQNewTradeOrderFragment.updateBuyState(PbQQNewTradeOrderFragment.this);
                PbQQNewTradeOrderFragment.scheduleRefresh(PbQQNewTradeOrderFragment.this, 0L);

                PbQQNewTradeOrderFragment.this.updateHQView("", false, false, true);
            }
        });
    }

	private static final int DEFAULT_ORDER_FLAG = 1;
	private String generalCodeString;
	private TextView tipText;
	private TextView unitText;
	private View maskView;

	@Override
	public void onOriginalMsg(Message msg) {
		// Handles messages from the request layer and the child tabs. A timeout closes progress,
		// and a trade-module status that checkIfNeedDismissProgress accepts closes it with a
		// toast.
		if (msg == null)
			return;
		Bundle bundle = msg.getData();
		int moduleId = bundle.getInt("moduleId");
		switch (msg.what) {
		case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
			dissmissProgress();
			break;
		case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
			if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && checkIfNeedDismissProgress(bundle)) {
				dissmissProgressIfShowingHint();
			}
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
			applyContractData((JSONObject) msg.obj, 1);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
			proc_MSG_OPTION_SELF_CHOOSE(msg.arg1);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
			fillPositionRecords((JSONObject) msg.obj);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
			fillOrderRecord((JSONObject) msg.obj);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_CC_XIANGQING_BUTTON_CLICK:
			showPositionDialog((JSONObject) msg.obj);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_KC_CHOOSE_BUTTON_CLICK:
			applyContractData((JSONObject) msg.obj, 2);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_OPTION_CJ_CHOOSE_BUTTON_CLICK:
			applyContractData((JSONObject) msg.obj, 3);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_OPTION_WT_CHOOSE_BUTTON_CLICK:
			applyContractData((JSONObject) msg.obj, 7);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_KC_NUMBER:
			updateRevocableCount(msg.arg1);
			break;
		case 504:
			new PbQQAlertDialog(mActivity).builder().setTitle("提示")
					.setMsg("在线时间超时，请重新登录").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
							PbUICommand uiCommand = new PbUICommand(
									PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
									getHostActivity(
											PbQQNewTradeOrderFragment.this),
									intent, true);
							PbUIManager.getInstance().execUICommand(uiCommand);
						}
					}).show();
			break;
		case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
			setChaoYiBtn(-1);
			String strSjlx = msg.getData().getString("sjlx");
			if (strSjlx != null && !strSjlx.isEmpty()) {
				setPriceEditContent(strSjlx);
			} else {
				priceModeIndex = PbPreferenceEngine.getInstance()
						.getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
				adjustPriceEnabled = !TextUtils.equals(
						"0",
						PbPreferenceEngine.getInstance()
								.getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex]);
			}
			updateOrderPriceBtn();
			resetPriceViews();
			delayRefresh(100L);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
			showCancelOrderDialog(msg.arg1, null, false);
			break;
		case PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK:
		case PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK:
		case PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK:
			requestQcOrder(msg.what, msg.arg1);
			break;
		case PbLocalHandleMsg.MSG_KC_GAIJIA_BUTTON_CLICK:
			showGaiJiaWindow((JSONObject) msg.obj);
			break;
		case PbLocalHandleMsg.MSG_ADAPTER_WT_CD_BUTTON_CLICK: {
			Object obj = msg.obj;
			if (obj instanceof JSONObject) {
				showCancelOrderDialog(msg.arg1, (JSONObject) obj, true);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		autoQuantity = false;
		super.onPause();
	}

	@Override
	public void onProfitChecking(PbStockRecord stockRecord) {
		showProfitCheckProgress();
	}

	@Override
	public void onRefreshBtnClicked() {
		if (tradeViewPager != null) {
			Fragment fragment = tradeViewPager.getCurrentHandler();
			if (fragment instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
				((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) fragment).onRefreshBtnClicked();
			}
		}
	}

	@Override
	public void onResume() {
		PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
		currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		if (PbGlobalData.getInstance().getSelectRecordFormLisyView()) {
			onCurrentOptionChanged();
			autoPrice = true;
			bdLocked = false;
			generalCodeString = "";
			bdSideFlag = 'V';
			cancelListState();
			autoQuantity = true;
			PbGlobalData.getInstance().setSelectRecordFormLisyView(false);
		} else {
			autoQuantity = false;
		}

		if (currentCodeInfo != null) { // update quotation
			PbStockRecord mCurrentStockRecord = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData(
					mCurrentStockRecord, currentCodeInfo.MarketID,
					currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
				this.stockRecord = mCurrentStockRecord;
			}
		}

		if (this.stockRecord != null && this.stockRecord.OptionRecord != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			if (this.stockRecord != null
					&& this.stockRecord.OptionRecord != null) {
				if (PbHQDataManager.getInstance()
						.getHQData(stockRecord,
								this.stockRecord.OptionRecord.StockMarket,
								this.stockRecord.OptionRecord.StockCode, -1)) {
					currentStockData = stockRecord;
				}
			}
		}

		if (hqReceiver != null) {
			QQHqUtils.unRegisterNametableChangedBroadcastReceiver(hqReceiver, getContext());
		}
		hqReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<Integer> changedMarketIDs = intent
						.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
				if (getCurrentRecord(PbQQNewTradeOrderFragment.this) != null) {
					for (Integer marketID : changedMarketIDs) {
						if (getCurrentRecord(PbQQNewTradeOrderFragment.this).MarketID == marketID.intValue()) {
							if (PbHQDataManager
									.getInstance()
									.getNameTableItem(
											getCurrentRecord(
													PbQQNewTradeOrderFragment.this).MarketID,
											getCurrentRecord(
													PbQQNewTradeOrderFragment.this).ContractID) == null) {
								PbGlobalData.getInstance().setCurrentOption(
										null);
								setSelectedStock(
										PbQQNewTradeOrderFragment.this, null);
								setCodeInfo(PbQQNewTradeOrderFragment.this,
										null);
								setSelectedStock(
										PbQQNewTradeOrderFragment.this, null);
								onCurrentSelectOptionChanged(
										null,
										isAutoQuantity(PbQQNewTradeOrderFragment.this));
							} else {
								onCurrentSelectOptionChanged(
										PbGlobalData.getInstance()
												.getCurrentOption(),
										isAutoQuantity(PbQQNewTradeOrderFragment.this));
							}
							return;
						}
					}
				}
			}
		};
		QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(),
				hqReceiver);
		if (autoPrice) {
			updateOrderStates();
		}
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
		PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			hqPushType = currentUser.getIncreQueryFlag();
		}
		if (alertOrderDialog == null || !alertOrderDialog.isShowing()) {
			onCurrentSelectOptionChanged(
					PbGlobalData.getInstance().getCurrentOption(), autoQuantity);
		}
		wtsynflash();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onThemeChanged() {
		initViewColors();
		applyButtonBackground();
	}

	public void onWudangPriceChosed(String val) {
		if (TextUtils.isEmpty(val)) {
			return;
		}
		priceModeIndex = -1;
		setChaoYiBtn(-1);
		setPriceEditContent(val);
		updateOrderPriceBtn();
		delayRefresh(100L);
	}

	public void requestDRWT() {
		drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1,
				accountIndex, defaultPageId);
		PbLog.d("CDLOG", " request drwt");
	}

	@Override
	public void requestHqPush() {
		requestHQPushData();
	}

	public void requestKMSL(PbStockRecord optionData, char sjType) {
		PbTradeData tradeData = PbJYDataManager.getInstance()
				.getCurrentTradeData();
		if (tradeData == null || !tradeData.mTradeLoginFlag) {
			return;
		}

		String strMarket = PbTradeData.GetTradeMarketFromHQMarket(
				optionData.MarketID, optionData.GroupFlag);
		String strGDZH = tradeData.GetGDZHFromMarket(strMarket, "");
		String strXWH = tradeData.GetXWHFromMarket(strMarket);
		String strBuyFlag = getPriceForMode('0');
		String strSellFlag = getPriceForMode('1');
		int nHuanCang = bdLocked ? 1 : 0;
		if (nHuanCang == 0) {
			requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1,
					accountIndex, defaultPageId, strMarket,
					optionData.ContractID, '0', '0',
					strBuyFlag, strGDZH, strXWH, nHuanCang,
					sjType);
		}

		requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1,
				accountIndex, defaultPageId, strMarket, optionData.ContractID,
				'1', '0', strSellFlag, strGDZH, strXWH,
				nHuanCang, sjType);
	}

	public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray jsonArray = (JSONArray) PbJYDataManager.getInstance()
				.getCurrentTradeData().GetDRWT().get("data");
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonItem = (JSONObject) jsonArray.get(i);
			String wtbh0 = jsonItem.getAsString("65");
			record.mStockCode = jsonItem.getAsString("63");
			if (!wtbh0.equalsIgnoreCase(wtbh)) {
				continue;
			}
			else
			{
				String wtzt = jsonItem.getAsString("156");
				boolean canCD = PbDataTools.isCDStatusEnabled(wtzt);
				if (!canCD) {
					return;
				}
			}

			record.mWTBH = jsonItem.getAsString("65");
			record.mWTSHJ = jsonItem.getAsString("160");
			record.mGDZH = record.mGDZH;
			record.mMarketCode = jsonItem.getAsString("54");
			record.mXWH = record.mXWH;

			record.mXDXW = jsonItem.getAsString("162");
			record.mWTZT = jsonItem.getAsString("156");
			record.mWTZTMC = jsonItem.getAsString("157");
			record.mBiaodiCode = jsonItem.getAsString("121");
			record.mBiaodiMC = jsonItem.getAsString("122");
			record.mWTPrice = jsonItem.getAsString("129");
			record.mWTSL = jsonItem.getAsString("130");
			record.mKZZD = jsonItem.getAsString("44");
			requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
					accountIndex, defaultPageId, record.mWTBH,
					record.mWTSHJ, record.mGDZH, record.mMarketCode,
					record.mStockCode, record.mXWH, record.mXDXW,
					record.mKZZD);
			break;
		}
	}

	public void requestWTWithFlag(PbTradeLocalRecord record, boolean bOnlyPC) {
		if (record == null) {
			return;
		}
		int nCDSL = PbOptionTradeUtils.getCdNum(getModeChar());
		int nWTSL = PbSTD.StringToInt(record.mWTSL);

		// 判断是否需要拆单
		if (nCDSL > 0 && nCDSL < nWTSL) {
			if (bOnlyPC) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<Integer>();
				}
				mWTRequestCodeArray.clear();
				submitCdRequests(mWTRequestCodeArray, nWTSL ,nCDSL, record);
			} else {
				if (mKJFSRequestCodeArray == null) {
					mKJFSRequestCodeArray = new ArrayList<Integer>();
				}
				mKJFSRequestCodeArray.clear();
				submitCdRequests(mKJFSRequestCodeArray, nWTSL , nCDSL, record);
			}

			int size = nWTSL / nCDSL;
			showProgress(size, false);
		} else {
			if (bOnlyPC) {
				requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1,
						accountIndex, defaultPageId, record.mMarketCode,
						record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH,
						record.mXWH, record.mBDFlag, record.mSJType, "1");
			} else {
				requestCodes[11] = PbJYDataManager.getInstance().Request_WT(-1,
						accountIndex, defaultPageId, record.mMarketCode,
						record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH,
						record.mXWH, record.mBDFlag, record.mSJType, "1");
			}

			showProgress(0,false);
		}
	}

	public void selfUpdate() {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		wtsynflash();
		onRefreshBtnClicked();
	}

	public void setInitBDStatus() {
		if (bdLocked) {
			defaultOrderCode = 106;
			bdViewM.setEnabled(true);
			bdViewP.setEnabled(true);
			bdViewO.setEnabled(true);
			bdViewN.setEnabled(true);

			autoConfirmCheck.setChecked(false);

			bdViewQ.setEnabled(true);
			bdViewR.setEnabled(true);
			bdViewS.setEnabled(true);
			bdViewT.setEnabled(true);
			bdViewU.setEnabled(true);
			bdLocked = false;
		}
	}

	public void setInitPriceAndVolume() {
		priceModeIndex = PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
		adjustPriceEnabled = !TextUtils.equals(
				"0",
				PbPreferenceEngine.getInstance()
						.getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
		mDirectionLabel.setText(String.valueOf(PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
		contractText.setText(String.valueOf(PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex]);
		updateOrderPriceBtn();

		int priceOrderCount = PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
		volumeEdit.setText(String.valueOf(priceOrderCount));
	}

	@Override
	public void setNoResultHintView(int visiable, PbQQTradeBaseFragment checkObj) {
		if (dataStatusBar != null) {
			if (visiable == View.VISIBLE) {
				if (checkObj == tradeViewPager.getCurrentHandler()) {
					dataStatusBar.setVisibility(visiable);
					dataStatusBar.setNoResultHintView(visiable);
				}
			} else {
				dataStatusBar.setVisibility(visiable);
				dataStatusBar.setNoResultHintView(visiable);
			}
		}
	}

	public void setPriceEditContent(String priceStr) {
		if (stockRecord != null) {
			if (stockRecord.MarketID != PbHQDefine.MARKET_SZQQ
					&& stockRecord.MarketID != PbHQDefine.MARKET_SZQQFZ) {
				mDefaultPriceMode = 2;
			}
			else {
				mDefaultPriceMode = 3;
			}
		}
		int nPos = -1;
		if (mDefaultPriceMode == 3) {
			nPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceStr);
			if (priceStr.isEmpty() || nPos < 0) {
				priceModeIndex = -1;
			} else {
				priceModeIndex = PbQqSJPopWindow.sKjbjModeSZ[nPos];
			}
		}
		else {
			nPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceStr);
			if (priceStr.isEmpty() || nPos < 0) {
				priceModeIndex = -1;
			} else {
				priceModeIndex = PbQqSJPopWindow.sKjbjModeSH[nPos];
			}
		}
		if (-1 < priceModeIndex
				&& priceModeIndex < PbQqSJPopWindow.sKjbjTypesSH.length) {
			priceStr = PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex];
		}

		priceEdit.setText(priceStr);
		switch (priceModeIndex) {
		case -1:
		case 0:
		case 1:
		case 2:
			mOrderType = mActivity.getResources().getString(
					R.string.IDS_QQ_XianzJia);
			if (sjPopWindow != null) {
				sjPopWindow.setCurrentSelected(0);
				if (sjPopWindow.isShowing()) {
					sjPopWindow.dismiss();
				}
			}
			if (priceKeyBoard != null) {
				priceKeyBoard.setFoKEnabled(true);
			}
			buyPanel.setEnabled(true);
			addPriceView.setEnabled(true);
			break;
		default:
			mOrderType = mActivity.getResources().getString(
					R.string.IDS_QQ_ShiJia);
			mbFok = false;
			setFokVisible(false);
			if (priceKeyBoard != null) {
				priceKeyBoard.setFoKEnabled(false);
			}
			buyPanel.setEnabled(false);
			addPriceView.setEnabled(false);
			break;
		}
	}

	@Override
	public void setProgressBar(int visiable) {
		if (dataStatusBar != null) {
			dataStatusBar.setVisibility(visiable);
		}
	}
    private TextView hintTextW;
    private TextView mLabelX;

    /**
     * 展示批量撤单的进度弹框
     */
    public void showBatchCDProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (null != mQuoteTimer) {
            mQuoteTimer.cancel();
        }

        mQuoteTimer = null;
        mQuoteTimer = new Timer();
        mQuoteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != mBaseHandler) {
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            if (batchRequestIds.size() > 0) {
                                batchRequestIds.clear();
                                PbOptionTradeUtils.sendWTTimeoutMsg();
                                PbOptionTradeUtils.sendWTTimeoutMsg();
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 显示成本检查的进度弹框。
     */
    public void showProfitCheckProgress() {
        dissmissProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_cost_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (null != mQuoteTimer) {
            mQuoteTimer.cancel();
        }

        mQuoteTimer = null;
        mQuoteTimer = new Timer();
        mQuoteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != mBaseHandler) {
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            PbOptionTradeUtils.sendWTTimeoutMsg();
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 显示下单进度弹框
     *
     * @param cdss 撤单总数
     * @param useRequestHint true 显示发送请求布局，false 显示加载布局
     */
    public void showProgress(int cdss, boolean useRequestHint) {
        dissmissProgress();
        autoRefreshEnabled = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            if (useRequestHint) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (null != mQuoteTimer) {
            mQuoteTimer.cancel();
        }

        mQuoteTimer = null;
        mQuoteTimer = new Timer();
        mQuoteTimer.schedule(new TimerTask() {
            private void dismissAndCheckTimeout() {
                if (null == getActivity() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dissmissProgress();
                // 请求超时且未恢复自动刷新时提示超时
                if (!isAutoRefreshEnabled(PbQQNewTradeOrderFragment.this)) {
                    PbOptionTradeUtils.sendWTTimeoutMsg();
                }
            }

            @Override
            public void run() {
                if (null != mBaseHandler) {
                    mBaseHandler.postDelayed(() -> dismissAndCheckTimeout(), 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000 + cdss * 200);
    }

    /**
     * 更新所有数据
     */
    public void updateAllView() {
        wtsynflash();
        updateKMSLView(countArray);
    }

    public void updateHQView(String keyongNum, boolean isFromSelect, boolean isCCSelect, boolean isHqPush) {
        if (null != stockRecord) {
            if (!isHqPush) {
                contractChooseText.setText(stockRecord.ContractName);
            }
            if (sjPopWindow != null){
                sjPopWindow.initSelected();
            }
            stockRecord.PriceDecimal = getPriceDecimal();

            PbOptionRecord optionRecord = stockRecord.OptionRecord;
            if (optionRecord != null) {
                if (optionRecord.OptionCP == 0) {
                    if (!isHqPush) {
                        autoConfirmCheck.setEnabled(true);
                        autoConfirmCheck.setChecked(bdLocked);
                    }
                    if (!TextUtils.equals(keyboardType, "2key") && !isHqPush) {
                        beiDuiBorderView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isHqPush) {
                        autoConfirmCheck.setEnabled(false);
                        autoConfirmCheck.setChecked(false);
                        bdLocked = false;
                        beiDuiBorderView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            contractChooseText.setText("点击进入T报选择合约");
            autoConfirmCheck.setEnabled(false);
            autoConfirmCheck.setChecked(false);
            bdLocked = false;
        }

        if (null != stockRecord && isFromSelect) {
            setInitPriceAndVolume();
            mbFok = false;
            setFokVisible(mbFok);
            int defaultVol = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
            //从持仓选择且设置了带入可用时，以可用数量作为下单数量
            boolean numval = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Trade_Number", true);
            if (isCCSelect && numval) {
                volumeEdit.setText(keyongNum);
            } else {
                volumeEdit.setText(String.valueOf(defaultVol));
            }
        } else {
            updateOrderPriceBtn();
        }
        updateStockPriceViews();
        updateNavigationButtons();
    }

    public void updateKMSLView(int[] nkmsl) {
        updateCountViews(nkmsl);
        updateTotals();
    }

    public void updateOptionData(boolean isPush) {
        currentCodeInfo = PbGlobalData.getInstance().getCurrentCodeinfoForOption();
        if (currentCodeInfo == null) {
            currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        } else {
            PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
        }
        if (currentCodeInfo != null) {
            PbStockRecord optionStock = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(optionStock, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
                stockRecord = optionStock;

                PbStockRecord underlyingStock = new PbStockRecord();
                if (stockRecord.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData(underlyingStock,
                            stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, -1)) {
                        currentStockData = underlyingStock;
                    }
                }
            }
        }
        if (!isPush) {
            loadOptionList();
            resetPriceViews();
            delayRefresh(100);
            bdLocked = false;
            autoConfirmCheck.setChecked(false);
            defaultOrderCode = 106;
        }
    }

    /**
     * Updates the order price buttons with prices chosen by the current price mode,
     * adjusted by the configured number of price steps when price adjustment is enabled.
     */
    public void updateOrderPriceBtn() {
        if (stockRecord == null) {
            hintTextView.setText("--");
            hintTextW.setText("--");
            mLabelX.setText("--");
            fourthPriceText.setText("--");
            buy2OpenText.setText("--");
            mLowPriceLabel.setText("--");
            askPriceText.setText("--");
            eighthPriceText.setText( "--");
            mBidPriceLabel.setText("--");
            return;
        }
        String price = getPriceForMode(buySellFlag);
        //下单价格调整幅度展示
        String adjustPrice = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        if (priceModeIndex == 0) {
            String buyPriceVal = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            String sellPriceVal = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            if (adjustPriceEnabled) {
                //计算后的最优买价
                String newBuy = PbViewTools.getPriceByStep(sellPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), true, getPriceDecimal());
                //计算后的最优卖价
                String newSell = PbViewTools.getPriceByStep(buyPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), false, getPriceDecimal());
                sellPriceVal = PbViewTools.getProPriceResult(newBuy, priceStep + "", getPriceDecimal());
                buyPriceVal = PbViewTools.getProPriceResult(newSell, priceStep + "", getPriceDecimal());
            }
            hintTextView.setText(sellPriceVal);
            hintTextW.setText(buyPriceVal);
            mLabelX.setText(buyPriceVal);
            fourthPriceText.setText(sellPriceVal);
            buy2OpenText.setText(sellPriceVal);
            mLowPriceLabel.setText(buyPriceVal);
            askPriceText.setText(sellPriceVal);
            eighthPriceText.setText( buyPriceVal);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections() == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    if (bdCodeFlag == '0') {
                        mBidPriceLabel.setText(sellPriceVal);
                    } else if (bdCodeFlag == '1') {
                        mBidPriceLabel.setText(buyPriceVal);
                    }
                }
            } else {
                if (bdCodeFlag == '0') {
                    mBidPriceLabel.setText(sellPriceVal);
                } else if (bdCodeFlag == '1') {
                    mBidPriceLabel.setText(buyPriceVal);
                } else {
                    mBidPriceLabel.setText("--");
                }
            }
        } else if (priceModeIndex == 1) {
            String buyPriceVal = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            String sellPriceVal = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            if (adjustPriceEnabled) {
                //计算后的最优买价
                String newBuy = PbViewTools.getPriceByStep(sellPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), false, getPriceDecimal());
                //计算后的最优卖价
                String newSell = PbViewTools.getPriceByStep(buyPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), true, getPriceDecimal());
                sellPriceVal = PbViewTools.getProPriceResult(newBuy, priceStep + "", getPriceDecimal());
                buyPriceVal = PbViewTools.getProPriceResult(newSell, priceStep + "", getPriceDecimal());
            }
            hintTextView.setText(buyPriceVal);
            hintTextW.setText(sellPriceVal);
            mLabelX.setText(sellPriceVal);
            fourthPriceText.setText(buyPriceVal);
            buy2OpenText.setText(buyPriceVal);
            mLowPriceLabel.setText(sellPriceVal);
            askPriceText.setText(buyPriceVal);
            eighthPriceText.setText( sellPriceVal);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections()  == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    if (bdCodeFlag == '0') {
                        mBidPriceLabel.setText(buyPriceVal);
                    } else if (bdCodeFlag == '1') {
                        mBidPriceLabel.setText(sellPriceVal);
                    }
                }
            } else {
                if (bdCodeFlag == '0') {
                    mBidPriceLabel.setText(buyPriceVal);
                } else if (bdCodeFlag == '1') {
                    mBidPriceLabel.setText(sellPriceVal);
                } else {
                    mBidPriceLabel.setText("--");
                }
            }

        } else if (priceModeIndex == 2) {
            String buyPriceVal = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            String sellPriceVal = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            if (adjustPriceEnabled) {
                //计算后的最优买价
                String newBuy = PbViewTools.getPriceByStep(sellPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), false, getPriceDecimal());
                //计算后的最优卖价
                String newSell = PbViewTools.getPriceByStep(buyPriceVal, priceStep * PbSTD.StringToInt(adjustPrice), true, getPriceDecimal());
                sellPriceVal = PbViewTools.getProPriceResult(newBuy, priceStep + "", getPriceDecimal());
                buyPriceVal = PbViewTools.getProPriceResult(newSell, priceStep + "", getPriceDecimal());
            }
            hintTextView.setText(buyPriceVal);
            hintTextW.setText(sellPriceVal);
            mLabelX.setText(sellPriceVal);
            fourthPriceText.setText(buyPriceVal);
            buy2OpenText.setText(buyPriceVal);
            mLowPriceLabel.setText(sellPriceVal);
            askPriceText.setText(buyPriceVal);
            eighthPriceText.setText( sellPriceVal);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections()  == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    if (bdCodeFlag == '0') {
                        mBidPriceLabel.setText(buyPriceVal);
                    } else if (bdCodeFlag == '1') {
                        mBidPriceLabel.setText(sellPriceVal);
                    }
                }
            } else {
                if (bdCodeFlag == '0') {
                    mBidPriceLabel.setText(buyPriceVal);
                } else if (bdCodeFlag == '1') {
                    mBidPriceLabel.setText(sellPriceVal);
                } else {
                    mBidPriceLabel.setText("--");
                }
            }

        } else {
            if (price.isEmpty()) {
                price = "--";
            }
            hintTextView.setText(price);
            hintTextW.setText(price);
            mLabelX.setText(price);
            fourthPriceText.setText(price);
            buy2OpenText.setText(price);
            mLowPriceLabel.setText(price);
            askPriceText.setText(price);
            eighthPriceText.setText( price);
            if (autoPrice) {
                if (countPositionDirections()  == 2) {
                    mBidPriceLabel.setText("--");
                } else if (countPositionDirections()  == 3) {
                    mBidPriceLabel.setText("--");
                } else {
                    mBidPriceLabel.setText(price);
                }
            } else {
                mBidPriceLabel.setText(price);
            }
        }
        //价格模式不在 -1~2 之内且价格框非空时为市价，否则为限价
        if (priceModeIndex != 0 && priceModeIndex != 1 && priceModeIndex != 2 && priceModeIndex != -1 && !TextUtils.isEmpty(priceEdit.getText())) {
            mOrderType = mActivity.getResources().getString(R.string.IDS_QQ_ShiJia);
        } else {
            mOrderType = mActivity.getResources().getString(R.string.IDS_QQ_XianzJia);
            if (null != sjPopWindow) {
                sjPopWindow.setCurrentSelected(0);
            }
        }
    }

    public void updateTradeOrderOptionData(String keyongNum, boolean isCCSelect) {
        updateOptionData(false);
        updateHQView(keyongNum, true, isCCSelect, false);
    }

    /**
     * 增量查询
     */
    public void wtIncreQuery() {
        JSONObject tmpObj = new JSONObject();
        tmpObj.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(tmpObj.toJSONString());
        PbLog.d("调用增量查询==");
    }

    /**
     * 全量查询
     */
    public void wtsynflash() {
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(18, () -> {
            PbJYDataManager.getInstance().wtSynFlash();
            PbLog.d("调用全量查询", " wtsynflash");
        }, 400));
    }

    private void clearPendingState() {}

    public void requestRefresh(boolean isShowToast, int responseCode, long ServerMoney) {
        onWtRequestReturn(isShowToast, responseCode, ServerMoney);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 文本输入框Watcher类。
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView emptyHintText;

        public TradeTextWatcher(EditText editText, TextView emptyHintText) {
            this.editText = editText;
            this.emptyHintText = emptyHintText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            int lengthStr = editText.getText().length();
            editText.setSelection(lengthStr);
            if (lengthStr == 0) {
                if (null != emptyHintText) {
                    emptyHintText.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }
}
