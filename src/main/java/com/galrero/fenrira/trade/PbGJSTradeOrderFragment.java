/*
 * Runs an order-entry screen for gold contracts. It shows the selected contract's quote, lets the
 * user build a price and a count on custom key pads, and sends orders, cancels, close-all and
 * reverse orders through PbJYDataManager. Every reply, push and adapter click arrives as a Message
 * on mHandler, which reads moduleId, reservId, requestNO, functionNO and jData from its Bundle and
 * matches requestNO against the requestCodes slots that the request methods filled. The selected
 * contract lives in codeInfo2 and stockRecord, the price choice in orderPriceMode and
 * chaoYiChanged, and holdings in holdStock with a working copy in holdCopy. initData must run
 * before initView and the lifecycle callbacks, because it allocates requestCodes, kmslCounts, the
 * JSON holders and the local trade records that all later code reads without null checks.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.view.View;
import app.quote.detail.trend.TrendNightModeHelper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGJSTrendFiveView;
import com.galrero.fenrira.customui.PbGjsKCView;
import com.galrero.fenrira.customui.PbGjsSelfView;
import com.galrero.fenrira.customui.PbGoldHYPopWindow;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import android.app.Activity;
import android.widget.Button;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbTradeDataItem;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.TimerTask;
import com.galrero.hqunit.data.PbHQRecord;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import java.util.Iterator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.os.Build;
import android.os.ResultReceiver;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * The class registers itself as click, radio-group and touch listener for its own views in
 * initView. Only onClick and onCheckedChanged do real work: onItemClick has an empty body, and
 * onTouch returns false so that the flipper's own touch and long-click handling still runs.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    // 黄金延期下单界面
    public static final String TAG = "PbGJSTradeOrderFragment";

    public static final int KP_PC = 0;
    public static final int KP_KC = 0;
    public static final int KP_PJ = 0;

    /**
     * onClick passes these two codes to requestWTClick for the buy and sell buttons.
     * requestWTClick switches on the raw literals 100 and 101, so renumbering a constant without
     * also changing that switch would leave the button with no direction set.
     */
    public final static int Btn_WT_BuyOpen = 100;
    public final static int Btn_WT_SellOpen = 101;

    private static final String LABEL_TEXT = "超一";
    /**
     * Seeds currentPage and mViewSwitcherIndex. The value 1 equals VIEW_CC, which matches initView
     * putting ccView into the flipper as its first and only child.
     */
    private static final int STATE_1 = 1;
    /**
     * Seeds mSelectMode. The value 2 makes setPriceEditContent look price labels up in the SH
     * label and mode tables until a market check on stockRecord selects another table pair.
     */
    private static final int MODE_NORMAL = 2;
    /**
     * clearOptionViews restores priceDecimals to this value together with the 0.0001 step, so the
     * defaults stay consistent with each other.
     */
    private static final int DEFAULT_DECIMALS = 4;
    private static final int STATE_7 = 7;

    public final static int BUY_IN_CC = 1;
    public final static int SELL_IN_CC = 2;
    public final static int ALL_IN_CC = 3;
    public final static int TodayPast_IN_CC = 12;
    public final static int NO_IN_CC = 0;

    /**
     * Handler cases 10 and 11 compare msg.what with these literal values. Case 11 expects msg.obj
     * to hold the price text that should go into priceEdit as a typed limit price.
     */
    private final static int MSG_REFRESH = 10;
    private final static int MSG_UPDATE = 11;

    //权限
    public final static int Check_XHZd = 200;
    /**
     * Codes 200 to 202 select the spot sub-mode, held in buyModeCode, and codes 203 to 205 select
     * the deferred sub-mode, held in detailRequestCode. onCheckedChanged, updateBuySellButtons,
     * updateHoldCounts and requestWTClick all test the raw numbers rather than these names, so the
     * values must not change.
     */
    public final static int Check_XHBuy = 201;
    public final static int Check_XHSell = 202;
    public final static int Check_YQZD = 203;
    public final static int Check_YQKC = 204;
    public final static int Check_YQPC = 205;

    /**
     * Holds the order count as typed text. The single-order path sends this text as is. The split
     * path and addTradeRecord parse it as a whole number, and addTradeRecord uses Integer.valueOf,
     * which throws on text that is not a whole number.
     */
    private EditText countEdit;
    private PbStockDigitKeyBoard digitKeyBoard;
    private EditText takeProfitEdit;
    private PbStockZMKeyBoard zmKeyBoard;
    private EditText extraInputEdit;
    /**
     * Buy or sell flag, '0' for the buy button and '1' for the sell button, set by requestWTClick.
     * It is then passed as mmlb to computeOrderPrice and Request_WT. It keeps its previous value
     * if requestWTClick runs with any other id.
     */
    private char priceTypeChar;
    private View buyPanel;
    /**
     * Open or close flag sent as kpbz: '0' for opening and '1' for closing, as requestWTClick
     * assigns it. Local close-today records built elsewhere use '2'.
     */
    private char openCloseFlag;
    private View addPriceButton;
    private View addAmountButton;
    /**
     * Price text chosen by the last requestWTClick, possibly replaced by codeText. submitDirectly
     * reads this field, so confirmOrder is only meaningful after requestWTClick has filled it.
     */
    private String orderPrice;
    private View reduceAmountButton;
    private View cancelPanel;
    private RadioGroup tradeTypeGroup;
    /**
     * ownerId and receiverId go with every request so the reply is routed back to this page.
     * initData sets both to the same page id.
     */
    private int ownerId;
    private RadioButton buyRadio;
    private int receiverId;
    private RadioButton mRadioLimitPrice;
    /**
     * Filled by PbKitMain.queryModule in initData. selfUpdate uses mModuleObj only when that
     * lookup left it non-null.
     */
    private PbModuleObject tradeModule;
    private View buyInOpenButton;
    private View sellInOpenButton;

    private TextView buyCloseLabel;
    private TextView askPriceView;
    private RadioGroup goldModeGroup;
    /**
     * Request ids by slot; initData allocates 20 entries. Slot 0 holds the trend query, 1 the
     * quote subscription, 2 holdings, 3 ticks, 5 a single order, 6 and 8 the count queries, 10 an
     * order sent with extra flags, and 12 a cancel. The handler compares requestNO against these
     * slots, so a new request type needs its own slot and a matching branch there.
     */
    private int[] requestCodes;
    private RadioGroup priceTypeGroup;
    /**
     * Shared with the trend frame through getIPTrendData. The handler clears and refills this same
     * list object, so the chart sees new content without being handed a new list.
     */
    private ArrayList<PbTrendRecord> trendRecords;
    private RadioButton buyAtMarketRadio;
    /**
     * Tick list. A tick reply replaces its content and setOptionDataForDeal appends to it on quote
     * pushes. clearDetailView empties it when the contract changes.
     */
    private ArrayList<PbDealRecord> dealRecords;
    private RadioButton sellAtMarketRadio;
    private ArrayList<PbCJListData> cjListData;
    private RadioButton limitPriceRadio;
    private ImageView arrowImage;
    /**
     * Shared confirmation dialog for orders, cancels and row actions. Each user dismisses and
     * clears it first, or builds it on first use. The trade-status branch of mHandler also checks
     * whether it exists before showing a notice.
     */
    private PbAlertDialog alertDialog;
    //popwindow
    public LinearLayout contentLayout;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ViewFlipper contentFlipper;
    /**
     * initView keeps here only the search entries whose converted trade code and trade market
     * match an item of the account's tradable list. With no trade data, or an empty tradable list,
     * it stays empty.
     */
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    /**
     * Tradable gold contracts from PbGoldConfigBean. selectOptionAt, locateCodeIndex and the
     * self-list filter all index into it, and codeIndex is a position in this list.
     */
    private ArrayList<PbCodeInfo> codeList;
    /**
     * Price-type popup. When a limit-style price is chosen, the price keys and setPriceEditContent
     * reset it to item 0 and close it. clearOptionViews drops the reference.
     */
    private PbQqSJPopWindow mPopWindow;

    /**
     * These are the values of orderPriceMode. Without 超一, computeOrderPrice maps 0 to the opposite
     * side's quote, 1 to the last price and 2 to the same side's quote. Modes 3 and 4 read
     * FIELD_HQ_UPPRICE and FIELD_HQ_DOWNPRICE, and -1 means the typed limit price.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    public static final int PC_WUCANGWEI = 0;
    public static final int PC_BUY = 1;
    public static final int PC_SELL = 2;
    public static final int PC_SUOCANG = 3;

    public static final int SEARCH_POP_SCREEN_ITEM_COUNT = 5;
    /**
     * Position of the shown contract in codeList. locateCodeIndex sets it and the contract popup
     * receives it as its selection. It keeps its old value when no entry matches.
     */
    private int codeIndex;
    private PbGoldHYPopWindow goldHyPopWindow;

    /**
     * Read by the quote-push branch of mHandler. It is assigned only through the static
     * setCodeInfo2, while codeInfo2 is the field the rest of the class treats as the selected
     * contract.
     */
    private PbCodeInfo codeInfo;

    // 持仓相关
    public static final int VIEW_WD = 0;
    /**
     * onChangeView takes these indexes and ChangeView stores them in currentPage. So page checks
     * elsewhere, such as currentPage == 3 or currentPage == 2, refer to VIEW_ZS and VIEW_KC.
     */
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    /**
     * Reusable local records. QBPC and KJFS hold the close half and the reverse-open half of a
     * holding-row action. ZDWT, ZDWTPC and ZDWTPJ receive the open, close and close-today parts
     * that addTradeRecord splits an automatic order into. initData creates each one only when it
     * is null.
     */
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<String> mTradeWTBHArray;
    /**
     * Ids of split orders still waiting for a reply. postSplitOrder and requestWTWithFlag add an
     * id when each delayed part is actually sent. The handler removes each id as its 6021 reply
     * arrives and re-enables input once the list is empty.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    /**
     * Root view inflated in initView. The custom key pads are shown anchored to qq_jy_frame inside
     * it, and onChangeView measures a container inside it.
     */
    public View mView;

    /**
     * Holdings list view. initView creates it and adds it to the flipper first. Like the other
     * panel views, onChangeView creates it again only if it is still null.
     */
    private PbQhCCView ccView;
    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private PbGJSTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrameView;
    /**
     * Four counts filled from 6044 replies. updateKMSLView shows slot 0 in maxBuyCountView, slot 1
     * in buyCloseCountView, slot 2 in maxSellCountView and slot 3 in sellCloseCountView.
     * resetPriceLabels zeroes all four.
     */
    private int[] kmslCounts;
    private PbGjsSelfView selfView;
    private ImageView selectArrowImage;
    private TextView contractChooseText;
    /**
     * Working copy of the holdings. The holdings list, the count labels, updateOrderPriceBtn and
     * the row actions read it, and updateChiCang refreshes it. initData sets it to an empty
     * object, so readers call get on it without a null check.
     */
    private JSONObject holdCopy;
    private PbAutoScaleTextView stockNameText;
    /**
     * Holdings object as returned by the current trade data. detailHoldListJustMSSL writes
     * multiplier fields into its rows, and updateFloatingProfit reads them.
     */
    private JSONObject holdStock;
    private ImageView clearImage;
    private JSONObject entrustJson;
    private TextView labelL;
    private JSONObject dataObject;
    public View bottomLayout;
    private TextView downMinText;
    private JSONArray dataArray;
    private TextView upMinText;
    /**
     * Money data from GetMoney. updateZjRecords and updateFloatingProfit read its data array and
     * return early while it is null.
     */
    private JSONObject dataJson;
    private TextView buyLabel;
    /**
     * Title and field-number pairs for the capital labels. updateZjRecords indexes labelViews and
     * amountViews with the same position, so it must hold no more entries than those two-element
     * arrays.
     */
    private ArrayList<PbTradeZJRecord> mCapitalRecords;
    private TextView sellLabel;
    private TextView infoText;
    private TextView buyPriceView;
    private TextView floatProfitView;
    private TextView sellPriceView;
    private TextView kyView;
    private TextView maxBuyCountView;
    private TextView availableView;
    private TextView maxSellCountView;
    private TextView[] labelViews;
    private TextView buyCloseCountView;
    private TextView[] valueViews;
    /**
     * Built lazily by showProgress on the current activity and set to null by dissmissProgress.
     * Every showProgress after a dismiss therefore builds a new dialog.
     */
    private Dialog progressDialog;
    private TextView sellCloseCountView;
    private double amount;
    private TextView upMinView2;
    /**
     * Last non-empty price-type text received with the price-type message. requestWTClick sends it
     * in place of the computed price when that price equals a fixed escaped text.
     */
    private String codeText;
    private TextView downMinView;
    private PbAlertDialog confirmDialog;

    private View popAnchorView;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private EditText priceEdit;
    /**
     * Created on the first touch of priceEdit and null before then. That is why setChaoYiBtn, the
     * FOK and FAK indicator methods and setPriceEditContent check it before use.
     */
    private PbQQCodePriceKeyBoard priceKeyBoard;

    /**
     * Starts at 1 because initView puts ccView into the flipper first. ChangeView changes it only
     * when a different page is actually swapped in.
     */
    private int currentPage = STATE_1;


    /**
     * Stays false until the last step of initView. updateKMSLView and updateZjRecords return at
     * once while it is false, so a reply that arrives before the views exist does not touch them.
     */
    private boolean chaoYiEnabled = false;
    private PbCodeInfo currentCodeInfo = null;
    /**
     * Quote snapshot of the selected contract. Order, price-step and count-step methods return
     * early or show placeholders while it is null, and quote pushes replace it with a freshly
     * filled record.
     */
    private PbStockRecord stockRecord = null;

    public boolean mbFok = false;   //全成 false Ioc  true Fok
    public boolean mbFak = false;   //部成可撤  false


    private int orderState = 0;
    /**
     * Spot sub-mode, one of 200 to 202, starting at the buy value 201. initData picks 201 or 202
     * from the mmlb argument for spot gold, and updateHQView resets it to 201 whenever a contract
     * is picked.
     */
    private int buyModeCode = Check_XHBuy;
    /**
     * Deferred sub-mode, one of 203 to 205. requestWTClick picks open, close or the automatic
     * split from it, and updateHoldCounts picks which count labels to show.
     */
    private int detailRequestCode = Check_YQZD;
    /**
     * Minimum price step used by the plus and minus price buttons and by the 超一 price shifts.
     * setPriceAsStock replaces it with the contract's minimum price when the tradable list has
     * that contract; otherwise it stays at 0.0001.
     */
    private float priceStep = 0.0001f;
    /**
     * Decimal places passed to getPriceByStep. updateHQView sets it from stockRecord.PriceDecimal,
     * and clearOptionViews resets it to 4.
     */
    private int priceDecimals = 4;
    /**
     * Amount that the count plus and minus buttons add or subtract. initData reads it from the
     * DefaultOrderCount_AddNum_GJS preference, with 1 as the default.
     */
    private int amountStep = 1;

    /**
     * Row of holdCopy chosen in the holdings list, or -1 for none. Tapping the same row again
     * clears it, and updateOrderPriceBtn uses the chosen row to override holdState.
     */
    private int selectedIndex = -1;
    private int mSelectMode = MODE_NORMAL;
    /**
     * Last index requested from onChangeView. It is set even when bNeedChangeView is false,
     * whereas currentPage changes only inside ChangeView.
     */
    public int mViewSwitcherIndex = STATE_1;

    /**
     * Set by updateOrderPriceBtn from the selected holding's close-today flag, and forced to false
     * when there is no holding on the contract.
     */
    private boolean autoNetFlag = false;
    private Timer kmslTimer = null;
    /**
     * Carries the delayed count query of startRequestKMSLTimer. stopRequestKMSLTimer cancels it
     * and sets it back to null.
     */
    private Timer alertTimer = null;
    /**
     * Order timeout timer started by showProgress. Each new showProgress replaces it, and
     * onDestroy cancels it.
     */
    private Timer refreshTimer = null;

    /**
     * Holding shape computed by updateOrderPriceBtn. 0 means no holding, 1 only rows whose field
     * 112 is zero, 2 only non-zero rows, and 3 both kinds. The values 13 and 14 mean a single kind
     * that mixes both close-today flags. updateHoldCounts reads it in deferred automatic mode.
     */
    private int holdType = 0;
    private Timer queryTimer = null;
    private long lastClickTime = 0;
    private int chooseCount = 0;

    // 列表相关
    public int gridRowCount = 25;
    /**
     * Computed once at construction as 25 - 5 = 20. Changing gridRowCount later does not update
     * it.
     */
    public int defaultVolumeLimit = gridRowCount - 5;
    private int pendingIndex = -1;
    private boolean chaoYiChanged = false;

    private int currentPageIndex = 1;
    private int pageCount = 1;
    private int startIndex = 0;
    private int endIndex = 0;
    private int pageSize = 15;
    private int totalPages = 1;

    /**
     * Set false by showProgress and back to true by the order and cancel reply branches. The
     * timeout task in showProgress raises a timeout message only if it is still false.
     */
    private boolean enabled = true;
    private EditText otherEdit;
    private View goldHqView;
    private View priceContainer;
    private View kmDivider;
    private View myGridView;
    private View avableMoneyText;
    private RadioGroup licaiModeGroup;
    private RadioButton rbMode;
    private View timerPanel;
    private TextView dealTextView;
    private TextView cancelOrderTextView;
    private RadioGroup radioGroup;
    private RadioButton orderModeButton;
    public ArrayList<PbStockSearchDataItem> searchResultList;
    private PbGoldHYPopWindow window;
    private PbQhCCView chiCangView;
    private PbFFTrendFrameForTrade trendFrame;
    private ImageView keyboardImg;
    private TextView mTvPrice;
    private PbAutoScaleTextView autoScaleTextView;
    private ImageView iv_selectprice;
    private TextView currentprice_value;
    private TextView requestText;
    private TextView statusText;
    private TextView nameText;
    private TextView volumeText;
    private TextView amountText;
    private TextView timeText;
    private TextView hintText;
    /**
     * Runs on the thread that owns this handler. initView installs it as mBaseHandler and onResume
     * registers it with PbJYDataManager, so trade replies, quote messages and adapter button
     * clicks all pass through this switch.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A message without a Bundle is dropped before any field is read, because every branch
            // below uses at least the module id.
            if (data == null) {
                return;
            }
            // preHandleMessage comes from the base class. A false result ends handling of the
            // message here.
            if (!preHandleMessage(msg)) {
                return;
            }
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // jData is the parsed reply body. The branches that need it check it for null
            // themselves.
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            // trade replies for another account are ignored
            if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = msg.what;
            // Stays empty when a successful order reply carries no data row, so the toast then
            // shows an empty entrust number.
            String entrustNo = "";
            switch (what) {
                case 10:
                    {
                        // Resets refreshCount and rebuilds the holdings list from trade data,
                        // asking updateChiCang to add multipliers and resubscribe quotes for the
                        // holdings.
                        PbGJSTradeOrderFragment.this.refreshCount = 0;
                        PbGJSTradeOrderFragment.this.updateChiCang(true);
                    }
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    {
                        if (jData == null) {
                            return;
                        }
                        // Field 1 of the reply is the return code. The order and cancel branches
                        // below treat a negative value as failure.
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                            // A trend reply (function 11) for the request stored in slot 0
                            // replaces the content of trendRecords. The list object itself is
                            // kept, so the chart sees the new points, but the chart is redrawn
                            // only while the trend page (3) is shown.
                            if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[0] == requestNo && functionNo == 11) {
                                ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                        .parseHQTrendData(jData,
                                        PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this));
                                if (list != null) {
                                    PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this).clear();
                                    PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this).addAll(list);
                                }
                                if (PbGJSTradeOrderFragment.getCurrentPage(PbGJSTradeOrderFragment.this) == 3) {
                                    PbGJSTradeOrderFragment.getTrendFrame(PbGJSTradeOrderFragment.this).updateAllView();
                                }
                            } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[3] == requestNo && functionNo == 12) {
                                ArrayList<PbDealRecord> list = PbHQDataManager.getInstance()
                                        .parseHQDetailData(jData);
                                if (list != null) {
                                    PbGJSTradeOrderFragment.getDealRecords(PbGJSTradeOrderFragment.this).clear();
                                    PbGJSTradeOrderFragment.getDealRecords(PbGJSTradeOrderFragment.this).addAll(list);
                                }
                            }
                        } else if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                            // Any 6012 reply, whatever its request id, reloads the money object
                            // and redraws the capital labels.
                            if (functionNo == 6012) {
                                PbGJSTradeOrderFragment.this.updateZJData();
                                PbGJSTradeOrderFragment.refreshPositions(PbGJSTradeOrderFragment.this);
                            } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[2] == requestNo && functionNo == 6014) {
                                PbGJSTradeOrderFragment.setHoldStock(PbGJSTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                                PbGJSTradeOrderFragment.handleOptionCodes(PbGJSTradeOrderFragment.this, null, null);
                                PbGJSTradeOrderFragment.this.updateChiCang(true);
                                PbGJSTradeOrderFragment.reloadOrderPage(PbGJSTradeOrderFragment.this);
                            } else if (functionNo == 6044) {
                                // 6044 replies carry the count queries. Field 250 of the first
                                // data row is parsed with Integer.valueOf, which throws on
                                // non-numeric text. The slot that matches requestNO decides which
                                // kmslCounts entry changes; requestKMSL fills slots 6 and 8.
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[6] == requestNo) {
                                        PbGJSTradeOrderFragment.getKmslCounts(PbGJSTradeOrderFragment.this)[0] = Integer.valueOf(object.getAsString("250"));
                                    } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[7] == requestNo) {
                                        PbGJSTradeOrderFragment.getKmslCounts(PbGJSTradeOrderFragment.this)[1] = Integer.valueOf(object.getAsString("250"));
                                    } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[8] == requestNo) {
                                        PbGJSTradeOrderFragment.getKmslCounts(PbGJSTradeOrderFragment.this)[2] = Integer.valueOf(object.getAsString("250"));
                                    } else if (PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[9] == requestNo) {
                                        PbGJSTradeOrderFragment.getKmslCounts(PbGJSTradeOrderFragment.this)[3] = Integer.valueOf(object.getAsString("250"));
                                    }
                                    PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                    fragment.updateKMSLView(PbGJSTradeOrderFragment.getKmslCounts(fragment));
                                    PbGJSTradeOrderFragment.this.updateZjRecords();
                                }
                            } else if (functionNo == 6021 && (requestNo == PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[5]
                                    || requestNo == PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[10]
                                    || requestNo == PbGJSTradeOrderFragment.getRequestCodes(PbGJSTradeOrderFragment.this)[11])) {
                                PbGJSTradeOrderFragment.setEnabled2(PbGJSTradeOrderFragment.this, true);
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    // readJsonDataText returns field 2 of the reply, or a default
                                    // text when that field is missing or empty.
                                    String errorMsg = PbGJSTradeOrderFragment.readJsonDataText(PbGJSTradeOrderFragment.this, jData);
                                    PbGJSTradeOrderFragment.invokeShowAlertDialog(PbGJSTradeOrderFragment.this, "\u59d4\u6258", errorMsg);
                                } else {
                                    // On success, deals and orders are requested again so the new
                                    // order shows up. The entrust number in the toast comes from
                                    // field 65 of the first data row.
                                    PbGJSTradeOrderFragment.this.requestDRCJ();
                                    PbGJSTradeOrderFragment.this.requestDRWT();
                                    ArrayList list = (JSONArray) jData.get("data");
                                    if (list != null && list.size() > 0) {
                                        JSONObject object = (JSONObject) list.get(0);
                                        if (object != null) {
                                            entrustNo = object.getAsString("65");
                                        }
                                    }
                                    String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", entrustNo);
                                    Toast.makeText(PbGJSTradeOrderFragment.getCurrentActivity(PbGJSTradeOrderFragment.this), tip, 0)
                                            .show();
                                }
                            } else if (functionNo == 6021) {
                                // only replies to order requests sent from this page
                                if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() <= 0
                                        || !PbGJSTradeOrderFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                    return;
                                }
                                // The id is boxed with Integer.valueOf so that ArrayList removes
                                // it by value. Passing the plain int would call remove by index
                                // instead.
                                PbGJSTradeOrderFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                // Input stays disabled until the reply for the last split part
                                // arrives. Earlier replies only close the progress dialog.
                                if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() == 0) {
                                    PbGJSTradeOrderFragment.setEnabled2(PbGJSTradeOrderFragment.this, true);
                                }
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String errorMsg = PbGJSTradeOrderFragment.readJsonDataText(PbGJSTradeOrderFragment.this, jData);
                                    PbGJSTradeOrderFragment.invokeShowAlertDialog(PbGJSTradeOrderFragment.this, "\u59d4\u6258", errorMsg);
                                } else {
                                    // A successful split part asks for the order list again. Each
                                    // part shows its own toast with the first row's field 65.
                                    PbGJSTradeOrderFragment.this.requestDRWT();
                                    ArrayList list = (JSONArray) jData.get("data");
                                    if (list != null && list.size() > 0) {
                                        String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s",
                                                ((JSONObject) list.get(0)).getAsString("65"));
                                        Toast.makeText(PbGJSTradeOrderFragment.getCurrentActivity(PbGJSTradeOrderFragment.this), tip, 0)
                                                .show();
                                    }
                                }
                            } else if (functionNo == 6019) {
                                PbGJSTradeOrderFragment.setEnabled2(PbGJSTradeOrderFragment.this, true);
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                PbGJSTradeOrderFragment.setDataArray(PbGJSTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                PbGJSTradeOrderFragment.setDataObject(PbGJSTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                                PbGJSTradeOrderFragment.this.requestHoldStock(null, null);
                                PbGJSTradeOrderFragment.requestUpdateKC(PbGJSTradeOrderFragment.this);
                                if (PbGJSTradeOrderFragment.getCurrentPage(PbGJSTradeOrderFragment.this) == 2) {
                                    PbGJSTradeOrderFragment.requestUpdateKC(PbGJSTradeOrderFragment.this);
                                }
                            } else if (functionNo == 6022) {
                                PbGJSTradeOrderFragment.setEnabled2(PbGJSTradeOrderFragment.this, true);
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                // The message text is read before retCode is checked. A failed
                                // cancel therefore shows field 2 or the default text in a toast
                                // rather than in a dialog.
                                String errorMsg = PbGJSTradeOrderFragment.readJsonDataText(PbGJSTradeOrderFragment.this, jData);
                                if (retCode < 0) {
                                    Toast.makeText(PbGJSTradeOrderFragment.getCurrentActivity(PbGJSTradeOrderFragment.this), errorMsg, 0)
                                            .show();
                                } else {
                                    Toast.makeText(PbGJSTradeOrderFragment.getCurrentActivity(PbGJSTradeOrderFragment.this),
                                            "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", 0).show();
                                }
                                // The order list is requested again 1.5 s later through this
                                // handler, so the refresh comes after the cancel has taken effect
                                // without blocking other messages.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PbGJSTradeOrderFragment.this.requestDRWT();
                                    }
                                }, 1500L);
                            }
                        }
                        break;
                    }
                case 11:
                    {
                        // Case 11 puts the given text into priceEdit as a typed limit price. That
                        // is why it sets orderPriceMode to -1, turns off the 超一 state and restarts
                        // the count query after 100 ms. Nothing happens while no contract is
                        // loaded or the text is empty.
                        String obj = (String) msg.obj;
                        if (PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this) != null && !TextUtils.isEmpty(obj)) {
                            PbGJSTradeOrderFragment.this.priceEdit.setText(obj);
                            PbGJSTradeOrderFragment.this.orderPriceMode = -1;
                            PbGJSTradeOrderFragment.setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                            PbGJSTradeOrderFragment.this.stopRequestKMSLTimer();
                            PbGJSTradeOrderFragment.invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100L);
                        }
                        break;
                    }
                case 504:
                    // Shown when the online time runs out. The dialog cannot be cancelled, and its
                    // confirm button clears the cached holdings, order lists and money before
                    // logging out through PbTradeLogoutUtils.
                    new PbAlertDialog(PbGJSTradeOrderFragment.getCurrentActivity(PbGJSTradeOrderFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.setHoldStock(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.setDataObject(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.this.cjListData = null;
                            PbGJSTradeOrderFragment.this.dataJson = null;
                            PbGJSTradeOrderFragment.setDataArray(PbGJSTradeOrderFragment.this, null);
                            PbTradeLogoutUtils.procLogout(true, true);
                        }
                    }).show();
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Pushes are ignored while no trade account is current, because the holdings
                    // refresh below reads that account's data.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                        if (PbGJSTradeOrderFragment.getCurrentPage(PbGJSTradeOrderFragment.this) == 4
                                && PbGJSTradeOrderFragment.this.kcView != null) {
                            PbGJSTradeOrderFragment.this.kcView.updateData();
                        }
                        // A new PbStockRecord is filled from the quote cache for codeInfo. Only
                        // when that lookup succeeds is stockRecord replaced and the trend and tick
                        // lists extended from the pushed snapshot.
                        PbStockRecord record = new PbStockRecord();
                        if (PbGJSTradeOrderFragment.this.codeInfo != null) {
                            if (PbHQDataManager.getInstance()
                                    .getHQData(record, PbGJSTradeOrderFragment.this.codeInfo.MarketID,
                                    PbGJSTradeOrderFragment.this.codeInfo.ContractID,
                                    PbGJSTradeOrderFragment.this.codeInfo.GroupFlag)) {
                                PbGJSTradeOrderFragment.setStockRecord(PbGJSTradeOrderFragment.this, record);
                                PbGJSTradeOrderFragment.requestRefreshStockInfo(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.this.setOptionDataForTLine(record, true);
                                PbGJSTradeOrderFragment.this.setOptionDataForDeal(record, true);
                                // The trend frame is redrawn only while page 3 is shown. The
                                // quote-level view, price views and holdings list are updated on
                                // every successful push.
                                if (PbGJSTradeOrderFragment.getCurrentPage(PbGJSTradeOrderFragment.this) == 3
                                        && PbGJSTradeOrderFragment.getTrendFrame(PbGJSTradeOrderFragment.this) != null) {
                                    PbGJSTradeOrderFragment.getTrendFrame(PbGJSTradeOrderFragment.this).updateData();
                                }
                                PbGJSTradeOrderFragment.this.updateHQView("", false, true);
                                PbGJSTradeOrderFragment.this.updateTrendFiveView();
                                PbGJSTradeOrderFragment.this.updateChiCang(false);
                            }
                            // This break leaves the case whenever codeInfo is set, whether or not
                            // the lookup succeeded. The holdings refresh after it runs only when
                            // codeInfo is null.
                            break;
                        }
                        PbGJSTradeOrderFragment.this.updateChiCang(false);
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    {
                        msg.getData();
                        Bundle timeoutData = msg.getData();
                        String defaultMsg = "\u53d1\u9001\u6570\u636e\u8d85\u65f6";
                        if (timeoutData == null && moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                            PbGJSTradeOrderFragment.invokeShowAlertDialog(PbGJSTradeOrderFragment.this, "\u63d0\u793a",
                                    "\u53d1\u9001\u6570\u636e\u8d85\u65f6");
                            return;
                        }
                        // The timeout alert prefers field 2 of jData and falls back to the fixed
                        // default text when that field is missing or empty.
                        JSONObject timeoutJData = (JSONObject) timeoutData.getSerializable("jData");
                        String asString;
                        if (timeoutJData != null) {
                            asString = timeoutJData.getAsString("2");
                        } else {
                            asString = null;
                        }
                        String alertMsg = asString != null && !asString.isEmpty() ? asString : defaultMsg;
                        PbGJSTradeOrderFragment.invokeShowAlertDialog(PbGJSTradeOrderFragment.this, "\u63d0\u793a", alertMsg);
                        break;
                    }
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    {
                        msg.getData();
                        Bundle statusData = msg.getData();
                        if (statusData == null) {
                            return;
                        }
                        // status is read from the outer Bundle, which is the same object as
                        // statusData.
                        int status = data.getInt("status");
                        if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                            // Status 20 from the quote module triggers a fresh subscription for
                            // codeInfo plus new trend and tick queries. Any other quote-module
                            // status is ignored.
                            if (status == 20) {
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                PbGJSTradeOrderFragment.handleOptionCodes(fragment, fragment.codeInfo, null);
                                PbGJSTradeOrderFragment.invokeQueryTrend(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.this.queryTick();
                            }
                            return;
                        }
                        JSONObject statusJData = (JSONObject) statusData.getSerializable("jData");
                        // With no jData, a trade-module notice appears only for status -1 or -2,
                        // and only when no alertDialog has been created yet.
                        if (statusJData == null) {
                            statusData.getInt("reservId", 0);
                            int connectStatus = statusData.getInt("status", 0);
                            if (statusData.getInt("moduleId", 0) != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                                return;
                            }
                            if (connectStatus != -1 && connectStatus != -2) {
                                return;
                            }
                            if (PbGJSTradeOrderFragment.getAlertDialog(PbGJSTradeOrderFragment.this) != null) {
                                return;
                            }
                        }
                        // When jData is null the notice is shown with an empty message.
                        String asString = statusJData != null ? statusJData.getAsString("2") : "";
                        PbGJSTradeOrderFragment.invokeShowAlertDialog(PbGJSTradeOrderFragment.this, "\u63d0\u793a", asString);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        // arg1 carries the row index from the adapter. The close-all, reverse,
                        // cancel and self-list clicks below follow the same convention.
                        PbGJSTradeOrderFragment.invokeOptionCcChoose(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                    PbGJSTradeOrderFragment.invokeQbpcButtonClick(PbGJSTradeOrderFragment.this, msg);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                    PbGJSTradeOrderFragment.invokeKjfsButtonClick(PbGJSTradeOrderFragment.this, msg);
                    break;
                case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
                    // a single search hit is applied when the input matches it exactly
                    if (PbGJSTradeOrderFragment.this.searchResultList.size() == 1) {
                        PbStockSearchDataItem item = PbGJSTradeOrderFragment.this.searchResultList.get(0);
                        String input = PbGJSTradeOrderFragment.getHeaderText(PbGJSTradeOrderFragment.this).getText().toString();
                        if (!input.equalsIgnoreCase(item.name) && !input.equalsIgnoreCase(item.extcode)
                                && !input.equalsIgnoreCase(item.code) && !input.equalsIgnoreCase(item.jianpin)) {
                            break;
                        }
                        PbGJSTradeOrderFragment.this.procAutoSetSearchResult(item);
                    }
                    break;
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
                    {
                        PbGJSTradeOrderFragment.setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                        // An empty sjlx means a return to the default. The mode and 超一 flag are
                        // then reloaded from preferences and the matching SH label is shown. A
                        // non-empty value is shown as given and remembered in codeText.
                        String sjlx = msg.getData().getString("sjlx");
                        if (sjlx.isEmpty()) {
                            PbGJSTradeOrderFragment.this.orderPriceMode = PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
                            PbGJSTradeOrderFragment.this.chaoYiChanged = PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
                            PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                            fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fragment.orderPriceMode]);
                        } else {
                            PbGJSTradeOrderFragment.this.setPriceEditContent(sjlx);
                            PbGJSTradeOrderFragment.setCodeText(PbGJSTradeOrderFragment.this, sjlx);
                        }
                        // After the price type changes, the price views are recomputed and the
                        // count query restarts after 100 ms with the new price.
                        PbGJSTradeOrderFragment.this.updateOrderPriceBtn();
                        PbGJSTradeOrderFragment.this.stopRequestKMSLTimer();
                        PbGJSTradeOrderFragment.invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100L);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbGJSTradeOrderFragment.handleKcCdClick(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbGJSTradeOrderFragment.invokeOptionSelfChoose(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK:
                    {
                        // The contract popup passes the chosen position under the key pos.
                        // selectOptionAt ignores positions outside codeList.
                        int pos = data.getInt("pos");
                        PbGJSTradeOrderFragment.invokeSelectOptionAt(PbGJSTradeOrderFragment.this, pos);
                        break;
                    }
                default:
                    break;
            }
        }
    };
    private String currentCode;
    private TextView priceTypeLabel;

    private EditText codeInputEdit;

    private RadioGroup tabGroup;

    /**
     * Shared by the price pad and the count pad, because getOnClickListener hands this listener to
     * both, so it dispatches on view ids from either pad. Price keys change priceEdit and restart
     * the count query; count keys change only the count edit.
     */
    private View.OnClickListener priceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String strT = ((Button) v).getText().toString();
                // A digit is appended only when the edit already has text, the mode is the typed
                // limit price (-1) and 超一 is off; otherwise the key replaces the text. For
                // example, "12.3" in limit mode plus the key 4 gives "12.34", while a quote-mode
                // label followed by 4 gives "4".
                if ((getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0)
                        && (getSelectedKeyboard(PbGJSTradeOrderFragment.this) == -1)
                        && !isChaoYiChanged(PbGJSTradeOrderFragment.this)) {
                    if (strT != null) {
                        String str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + strT;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(strT);
                }
                // Any typed digit ends quote mode. The 超一 state is cleared and orderPriceMode
                // becomes -1, so computeOrderPrice will read the edit text.
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                setOrderPriceMode(PbGJSTradeOrderFragment.this, -1);
                // a typed digit turns the order back into a limit order
                getPriceTypeLabel(PbGJSTradeOrderFragment.this).setText(getOwnerActivity2(PbGJSTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                // The price-type popup is reset to its first entry and closed so it does not keep
                // offering a quote mode.
                if (getPopWindow(PbGJSTradeOrderFragment.this) != null) {
                    getPopWindow(PbGJSTradeOrderFragment.this).setCurrentSelected(0);
                    if (getPopWindow(PbGJSTradeOrderFragment.this).isShowing()) {
                        getPopWindow(PbGJSTradeOrderFragment.this).dismiss();
                    }
                }
                // A typed price can be stepped, so the price-add and count-add buttons are enabled
                // again.
                getAddPriceButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                getAddAmountButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                updateOrderPriceBtn();
                // refreshPriceState blanks the count views. The count query restarted after 100 ms
                // fills them again for the new price.
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // The count keys write through getCountEdit, not getPriceEdit. The two
                // accessors are used as separate targets, and the count keys always append to
                // whatever text is already there.
                String str;
                String strT = ((Button) v).getText().toString();
                if (strT != null) {
                    str = getCountEdit(PbGJSTradeOrderFragment.this).getText().toString() + strT;
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_point) {
                String strT = ((Button) v).getText().toString();
                // The decimal point follows the digit rule: it is appended to a typed limit price
                // and replaces a quote label or a 超一 label.
                if ((getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0)
                        && (getSelectedKeyboard(PbGJSTradeOrderFragment.this) == -1)
                        && !isChaoYiChanged(PbGJSTradeOrderFragment.this)) {
                    if (strT != null) {
                        String str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + strT;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(strT);
                }
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                setOrderPriceMode(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_clear) {
                // Clearing the price also drops quote mode. Since the edit is now empty,
                // startRequestKMSLTimer returns without scheduling a query.
                getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                setOrderPriceMode(PbGJSTradeOrderFragment.this, -1);
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_count_clear) {
                getCountEdit(PbGJSTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // A quote label or a 超一 label is not edited character by character; delete clears
                // it. In limit mode the last character is dropped, so "12.34" becomes "12.3". An
                // empty edit stays empty.
                if ((getSelectedKeyboard(PbGJSTradeOrderFragment.this) != -1) || isChaoYiChanged(PbGJSTradeOrderFragment.this)) {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                } else if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                setOrderPriceMode(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_count_del) {
                if (getCountEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getCountEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_wc) {
                getPriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                // The count pad shown from the count edit is stored in countKeyboardY, so that is
                // the pad this key dismisses.
                PbGJSTradeOrderFragment.this.countKeyboardY.dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four preset keys read counts from the app preference file, with 5, 10, 15
                // and 20 as defaults, and replace the count text rather than appending to it.
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5));
                if (str != null) {
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_count_second) {
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10));
                if (str != null) {
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_count_third) {
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15));
                if (str != null) {
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_count_fourth) {
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20));
                if (str != null) {
                    getCountEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // The quick price keys pick mode 0, 1 or 2 through setChaoYiButton, which also
                // clears the 超一 state. They then show the SH label at the same index, which
                // setPriceEditContent maps back to a mode.
                setChaoYiButton(PbGJSTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_zuixinjia) {
                setChaoYiButton(PbGJSTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_guadanjia) {
                setChaoYiButton(PbGJSTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_chaojia) {
                // The 超一 key works only when setChaoYiBtn enabled it, which happens for modes 0 to
                // 2. The current mode's label is shown again, and setPriceEditContent rewrites its
                // ending because chaoYiChanged is now true.
                if (getPriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!isChaoYiChanged(PbGJSTradeOrderFragment.this)) {
                        setChaoYiChanged(PbGJSTradeOrderFragment.this, true);
                    }
                    // getSelectedKeyboard returns orderPriceMode, so this index is the current
                    // mode, which is between 0 and 2 whenever the key is enabled.
                    String strContent = PbQqSJPopWindow.sKjbjTypesSH[getSelectedKeyboard(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(strContent);
                    updateOrderPriceBtn();
                    refreshPriceState(PbGJSTradeOrderFragment.this);
                    invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment.this, 100);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK are exclusive. Switching one on clears the other and hides the
                // other's indicator; switching one off leaves the other as it was. Both indicators
                // share the arrowImage2 icon.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    invokeUpdateFakIndicator(PbGJSTradeOrderFragment.this, false);
                }
                PbGJSTradeOrderFragment.this.updateFokIndicator(mbFok);
            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    PbGJSTradeOrderFragment.this.updateFokIndicator(false);
                }
                invokeUpdateFakIndicator(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };

    /**
     * Key handler for the code pads (digits and letters). Every character key appends its label to
     * the contract header text, the clear key empties it, and the switch and confirm keys only
     * dismiss the pad that is showing.
     */
    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                String str = ((TextView) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String str = ((Button) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_back) {
                // nothing to do
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_clear) {
                // Clear empties the header text only when it has content, so an already empty
                // header is not rewritten.
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText("");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {

                String str = ((Button) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_space) {
                String str = ((Button) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                getZmKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_zm_confirm) {
                getZmKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            }
        }
    };

    /**
     * Swaps the flipper's content. The new view is added after the current one and shown, then the
     * old first child is removed, so one child remains. This relies on exactly one child being
     * present beforehand, which initView ensures by adding ccView. Asking for the current page
     * does nothing.
     */
    private void ChangeView(int viewPage, View contentView) {
        if (viewPage == currentPage) {
            return;
        }
        contentFlipper.addView(contentView);
        currentPage = viewPage;
        contentFlipper.showNext();
        contentFlipper.removeViewAt(0);
    }

    public static void requestUpdateKC(PbGJSTradeOrderFragment bridge) {
        bridge.updateKC();
    }

    /**
     * Blanks the four count views and zeroes kmslCounts. The price keys call it before restarting
     * the count query, so stale counts never show against a new price.
     */
    public static void refreshPriceState(PbGJSTradeOrderFragment bridge) {
        bridge.resetPriceLabels();
    }

    public static ImageView getArrowImage(PbGJSTradeOrderFragment bridge) {
        return bridge.arrowImage;
    }

    /**
     * Returns typeChooseText, the label that tells whether the order is a limit order or a market
     * order.
     */
    public static TextView getPriceTypeLabel(PbGJSTradeOrderFragment bridge) {
        return bridge.typeChooseText;
    }

    public static Activity getHostActivity(PbGJSTradeOrderFragment bridge) {
        return bridge.mActivity;
    }

    public static View getAddPriceButton(PbGJSTradeOrderFragment bridge) {
        return bridge.addPriceButton;
    }

    public static Activity getOwnerActivity(PbGJSTradeOrderFragment bridge) {
        return bridge.mActivity;
    }

    public static View getAddAmountButton(PbGJSTradeOrderFragment bridge) {
        return bridge.addAmountButton;
    }

    public static PbGjsSelfView getSelfView(PbGJSTradeOrderFragment bridge) {
        return bridge.selfView;
    }

    public static void invokeUpdateFakIndicator(PbGJSTradeOrderFragment bridge, boolean z) {
        bridge.updateFakIndicator(z);
    }

    public static void requestRefreshStockInfo(PbGJSTradeOrderFragment bridge) {
        bridge.refreshStockInfo();
    }

    private RadioGroup holdGroup;
    private RadioGroup queryGroup;
    /*委托价格类型*/
    private int selectedPriceType = -1;
    private PbQHOrderCountKeyBoard countKeyboard;
    private long timeStamp = 0;

    //供内部类访问私有成员的辅助方法
    public static void invokeUpdateFokIndicator(PbGJSTradeOrderFragment fragment, boolean bShow) {
        fragment.updateFokIndicator(bShow);
    }

    public static void invokeResetOrderView(PbGJSTradeOrderFragment fragment) {
        fragment.resetOptionState();
    }

    public static void invokeStartRequestKMSLTimer(PbGJSTradeOrderFragment fragment, long timer) {
        fragment.startRequestKMSLTimer(timer);
    }

    public static void invokeRefreshTradeView(PbGJSTradeOrderFragment fragment) {
        fragment.updateAllView();
    }

    public static int setChooseCount(PbGJSTradeOrderFragment fragment, int count) {
        fragment.chooseCount = count;
        return count;
    }

    public static void invokeQueryTrend(PbGJSTradeOrderFragment fragment) {
        fragment.queryTrend();
    }

    public static PbModuleObject getTradeModule(PbGJSTradeOrderFragment fragment) {
        return fragment.tradeModule;
    }

    public static void invokeOptionCcChoose(PbGJSTradeOrderFragment fragment, int num) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(num);
    }

    public static void invokeOptionSelfChoose(PbGJSTradeOrderFragment fragment, int num) {
        fragment.proc_MSG_OPTION_SELF_CHOOSE(num);
    }

    public static EditText getPriceEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static void invokeKjfsButtonClick(PbGJSTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
    }

    public static void invokeQbpcButtonClick(PbGJSTradeOrderFragment fragment, Message msg) {
        fragment.proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
    }

    public static void invokeSelectOptionAt(PbGJSTradeOrderFragment fragment, int index) {
        fragment.selectOptionAt(index);
    }

    public static PbQqSJPopWindow getPopWindow(PbGJSTradeOrderFragment fragment) {
        return fragment.mPopWindow;
    }

    /**
     * The bridge setters return their argument, so the inner classes can assign a new pad and use
     * it in one expression.
     */
    public static PbQqSJPopWindow setPopWindow(PbGJSTradeOrderFragment fragment, PbQqSJPopWindow window) {
        fragment.mPopWindow = window;
        return window;
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbGJSTradeOrderFragment fragment, PbQQCodePriceKeyBoard keyBoard) {
        fragment.priceKeyBoard = keyBoard;
        return keyBoard;
    }

    public static PbQHOrderCountKeyBoard getCountKeyboard(PbGJSTradeOrderFragment fragment) {
        // Returns the countKeyboard field, which resetKeyBoard resets. The pad shown from the
        // count edit is held in countKeyboardY instead.
        return fragment.countKeyboard;
    }

    /**
     * 判断content最多到小数点后2位，保留两位，后面直接去掉
     * @param content
     * @return
     */
    private String truncateToTwoDecimals(String content)
    {
        if (null == content || content.isEmpty())
        {
            return content;
        }

        int contentLen = content.length();
        int index = content.indexOf(".");
        if (index == -1)
        {
            return content;
        }

        // numOfDecimals counts the dot too. So "1.23" gives 3 and is cut at index+3, which leaves
        // it unchanged, while "12.3456" (length 7, dot at index 2) gives 5 and becomes "12.34".
        // Null, empty and dotless input come back unchanged.
        int numOfDecimals = contentLen - index;
        if (numOfDecimals<=2)
        {
            return content;
        }

        content = content.substring(0,index+3);
        return content;
    }
    /*
        * 返回委托价
        * */
    private String getOrderPriceText(int priceOptionOrderType,  PbStockRecord optionData, char mmlb, boolean isQbpcOrKjfs) {

        String price = "";

        switch (priceOptionOrderType){
            case 0:
                if (isQbpcOrKjfs){
                    boolean isQbDefault = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                    if (mmlb == '1'){
                        price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (isQbDefault){
                            // getPriceByStep with false moves the price down one step, as the
                            // reduce-price button uses it; true moves it up.
                            price = PbViewTools.getPriceByStep(price, priceStep,false, priceDecimals);
                        }
                    }else{
                        price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price,priceStep, true, priceDecimals);
                        }
                    }

                }else{
                    boolean isQbDefault = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                    if (mmlb == '1'){
                        price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price,priceStep,false, priceDecimals);
                        }
                    }else{
                        price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (isQbDefault){
                            price = PbViewTools.getPriceByStep(price, priceStep,true, priceDecimals);
                        }
                    }
                }
                break;
            case 1:
                price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_NOW);
                break;
            case 2:
                price = mmlb == '1' ? PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_SELLPRICE) : PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_BUYPRICE);
                break;
            case 3:
                price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_UPPRICE);
                break;
            case 4:
                price = PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_DOWNPRICE);
                break;
            default:
                break;
        }
        return price;
    }
    /*
     * 返回委托价
     * */
    private String computeOrderPrice(char mmlb) {
        String orderPriceString = "";
        if (this.stockRecord == null) return orderPriceString;

        if (orderPriceMode != -1 && !chaoYiChanged){
            switch (orderPriceMode){
                case 0:
                    priceEdit.getText().toString();
                    orderPriceString = mmlb == '1' ? PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE) : PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    break;
                case 1:
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    break;
                case 2:
                    orderPriceString = mmlb == '1' ? PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE) : PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    break;
                case 3:
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;
                case 4:
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                default:
                    orderPriceString = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        }else  if(chaoYiChanged){
            // With 超一, the quote is moved one priceStep: up for a buy ('0'), down for a sell
            // ('1'). A missing quote (null, empty or "--") returns "0", which callers reject as no
            // valid price. Modes outside 0 to 2 leave the result empty here.
            if (orderPriceMode == 0){
                if (mmlb == '1'){
                    String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0"; //无有效价格时，委托价格填‘0'。
                    orderPriceString = PbViewTools.getPriceByStep(price, priceStep,false, priceDecimals);
                }else {
                    String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price, priceStep,true, priceDecimals);
                }
            }else if (orderPriceMode == 1){
                if (mmlb == '1'){
                    String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price,priceStep,false, priceDecimals);
                }else{
                    String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price,priceStep, true, priceDecimals);
                }
            }else if (orderPriceMode == 2){
                if (mmlb == '1'){
                    String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price, priceStep,false, priceDecimals);
                }else{
                    String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("--")) return "0";
                    orderPriceString = PbViewTools.getPriceByStep(price,priceStep,true, priceDecimals);
                }
            }

        }  else{
            orderPriceString = priceEdit.getText().toString();
        }
        return orderPriceString;
    }

    /**
     * Base price for the price plus and minus buttons when a quote mode or 超一 is active; onClick
     * then applies one more priceStep to whatever this returns. Modes 0 and 2 take the sell price
     * when going up and the buy price when going down, each falling back to the other side when
     * empty. Mode 1 takes the last price, falling back to the sell price.
     */
    private String getStepPriceText(char mmlb, Boolean isUp) {
        String orderPriceString = "";
        if (this.stockRecord == null) return orderPriceString;
        if (orderPriceMode != -1 && !chaoYiChanged){
                switch (orderPriceMode){
                    case 0:
                    case 2:
                        priceEdit.getText().toString();
                        if (isUp){
                            orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                            if (orderPriceString.isEmpty()){
                                orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                            }
                        }else{
                            orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                            if (orderPriceString.isEmpty()){
                                orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                            }
                        }
                        break;
                    case 1:
                        orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                        if (orderPriceString.isEmpty()){
                            orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                        break;
                    case 3:
                        orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                        break;
                    case 4:
                        orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                        break;
                    default:
                        break;

                }

        }else  if(chaoYiChanged) {
            // With 超一, the base has already been moved one step in the button's direction here,
            // before onClick adds its own step.
            if (orderPriceMode == 0 || orderPriceMode == 2) {
                if (isUp){/*向上变动*/
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (orderPriceString.isEmpty()) orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep,true, priceDecimals);
                } else {/*向下变动*/
                    orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (orderPriceString.isEmpty()) orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep, false, priceDecimals);
                }
            } else if (orderPriceMode == 1){
                orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                if (orderPriceString.isEmpty()) orderPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                if (isUp){/*向上变动*/
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep,true, priceDecimals);
                }else{/*向下变动*/
                    orderPriceString = PbViewTools.getPriceByStep(orderPriceString, priceStep,false, priceDecimals);
                }
            }
            }else{
            orderPriceString = priceEdit.getText().toString();
        }

        return orderPriceString;
    }

    /**
     * Market-order flag sent as sjType: '1' only when orderPriceMode is 9, and '0' otherwise.
     * startRequestKMSLTimer skips its price-retry loop when the flag is '1'.
     */
    private char getMmlbFlag() {
        return orderPriceMode == 9 ? '1' : '0';
    }

    /*错误处理*/
    private String getEntrustFailMessage(JSONObject jData) {
        // Prefers field 2 of the reply. A null jData, or an empty field, falls back to the fixed
        // default text.
        String error = "委托失败";
        if (jData != null)
            error = jData.getAsString("2");
        if (error == null || error.isEmpty())
            error = "委托失败";
        return error;
    }

    private void loadGoldTradeList() {
        // Rebuilds codeList from the configured tradable gold contracts each time initData runs,
        // so popup positions follow the configuration's order.
        codeList = new ArrayList<>();
        codeList.addAll(PbGoldConfigBean.getInstance().getGoldCanTradeList());
    }

    /** 清空显示内容 */
    private void resetPriceLabels()
    {
        // kmslCounts is null only before initData. The four count views must already exist, so
        // this must run after initView has found them.
        if (null != kmslCounts)
        {
            kmslCounts[0] = 0;
            kmslCounts[1] = 0;
            kmslCounts[2] = 0;
            kmslCounts[3] = 0;
        }
        maxBuyCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        maxSellCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        buyCloseCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
        sellCloseCountView.setText(getResources().getString(R.string.IDS_QH_NULL));
    }

    //重新刷新-资金
    private void loadCapitalRecords() {
        // mCapitalRecords is rebuilt from scratch, and it stays empty when there is no current
        // trade account.
        mCapitalRecords = new ArrayList<PbTradeZJRecord>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData)
        {
            return;
        }

        // The records are cached on the trade data object, so once they are built for an account
        // later calls copy them as they are.
        if (null != tradeData.m_ZJDataList && tradeData.m_ZJDataList.size() > 0) {
            mCapitalRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        JSONObject moneyWt = PbTradeConfigJson.getInstance().getGoldMoneyWt();

        if (null != moneyWt) {
            // The config object gives a count under icount and items named item1, item2 and so on.
            // Each item is a comma-separated string: value 1 (as PbSTD.GetValue numbers them) is
            // the title, and values 2 and 3, when present, become mStepVaules[0] and [1]. Items
            // with no title are skipped.
            int itemCount = PbSTD.StringToInt(moneyWt.getAsString("icount"));
            for (int i = 0; i < itemCount; i++) {
                String item = moneyWt.getAsString(String.format("item%d", i + 1));
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                String title =  PbSTD.GetValue(item, 1, ',');
                if (title.isEmpty())
                {
                    continue;
                }

                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String step1 =  PbSTD.GetValue(item, 2, ',');
                if (step1.isEmpty())
                {
                    // A record with only a title, or with only one number, is still added. Its
                    // remaining step values keep their defaults.
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(step1);
                String step2 =  PbSTD.GetValue(item, 3, ',');
                if (step2.isEmpty())
                {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(step2);
                tradeData.m_ZJDataList.add(record);
            }
        }

        //采用默认资金选项
        if (tradeData.m_ZJDataList.size()<=0)
        {
            // With no configured items, two fixed titles are used with the field pairs 97/0 and
            // 93/0, filling the two label slots.
            String[] titles = new String[] {"总资产" ,"可用资金"};
            int[] FID_0ffset1= new int[2];
            FID_0ffset1[0] = 97;
            FID_0ffset1[1] = 93;

            int[] FID_0ffset2 = new int[2];
            FID_0ffset2[0] = 0;
            FID_0ffset2[1] = 0;

            for (int i = 0; i < titles.length; i++)
            {
                PbTradeZJRecord record = new PbTradeZJRecord();

                record.mTitle = titles[i];
                record.mStepVaules[0] = FID_0ffset1[i];
                record.mStepVaules[1] = FID_0ffset2[i];
                tradeData.m_ZJDataList.add(record);
            }
        }

        mCapitalRecords.addAll(tradeData.m_ZJDataList);
    }
    //刷新委托
    private void refreshDealList() {
        // The pending hold-refresh timer is cancelled before the order list is requested. Because
        // the task in startRefreshTimer calls this method, that repeating schedule ends after its
        // first run.
        cancelRefreshTimer();
        requestDRWT();
    }

    //=========================== 契约切换 ===========================

    /**
     * 点击切换契约
     * @param index
     */
    private void selectOptionAt(int index){
        // The global current option is set first, because updateTradeOrderOptionData reads it back
        // into codeInfo2 and stockRecord. The trend query and the subscription then use the new
        // contract. Out-of-range positions do nothing.
        if (index >= 0 && index < codeList.size()){
            PbCodeInfo codeInfo = codeList.get(index);
            PbGlobalData globalData = PbGlobalData.getInstance();
            globalData.setCurrentOption(codeInfo);

            updateTradeOrderOptionData("");

            queryTrend();

            subscribeQuotes(codeInfo, null);
        }
    }
    private PbQHOrderCountKeyBoard countKeyboardY;
    private PbCodeInfo codeInfo2 = null;

    private void setPriceAsStock() {
        // The step is reset before any lookup. A missing stock record, missing trade data, or a
        // contract absent from the tradable list therefore leaves the default of 0.0001.
        priceStep = 0.0001f;
        if (stockRecord == null) {
            return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }

        ArrayList<PbTradeDataItem> optionList = data.getCanTradeOptionList();
        if (optionList != null && optionList.size() > 0) {
            for (PbTradeDataItem optionItem : optionList) {
                // An item matches by HQ code or by trade code, and it must also be on the same
                // trade market. The first match sets priceStep and shows the step, with trailing
                // zeros removed, on both step labels.
                if ((!TextUtils.isEmpty(optionItem.hqCode) && optionItem.hqCode.equalsIgnoreCase(stockRecord.ContractID))
                        || (!TextUtils.isEmpty(optionItem.tradeCode) && optionItem.tradeCode.equalsIgnoreCase(stockRecord.ExchContractID))) {
                    if (optionItem.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                        priceStep = PbSTD.StringToValue(optionItem.strMinPrice);
                        String tradeRecordPriceStep = PbSTD.subZeroAndDot(optionItem.strMinPrice);
                        downMinText.setText(tradeRecordPriceStep);
                        upMinText.setText(tradeRecordPriceStep);
                        return;
                    }
                }
            }
        }
    }


    private void queryTick() {
        //商品行情侦听
        PbJSONObject pbJsonObjTick = new PbJSONObject();
        // The query asks for gridRowCount ticks (25 by default). The returned request id is stored
        // in requestCodes[3], so requestCodes must hold at least 6 slots, since indices 0, 1, 3 and 5 are
        // used.
        pbJsonObjTick.put("4", String.valueOf(-1), false);
        pbJsonObjTick.put("5", String.valueOf(gridRowCount), false);
        pbJsonObjTick.put("6", String.valueOf(1), false);
        String strOptParaTick = pbJsonObjTick.getString();
        // Without a stock record no tick query is sent, and slot 3 keeps the id of the previous
        // query.
        if (stockRecord != null) {
            requestCodes[3] = PbHQController.getInstance().HQQueryTick(ownerId, receiverId, stockRecord.MarketID, stockRecord.ContractID, strOptParaTick);
        }
    }

    /**
     * Sends a trend query for stockRecord with all four options set to zero. The id in slot 0 lets
     * the handler match the function 11 reply.
     */
    private void queryTrend() {
        JSONObject jsonParam = new JSONObject();
        Integer zero = 0;
        jsonParam.put("4", zero);
        jsonParam.put("5", zero);
        jsonParam.put("6", zero);
        jsonParam.put("7", zero);
        String strOptPara = jsonParam.toJSONString();

        if (stockRecord != null) {
            requestCodes[0] = PbHQController.getInstance().HQQueryTrend(ownerId, receiverId, stockRecord.MarketID, stockRecord.ContractID, strOptPara);
        }
    }

    // 行情订阅
    private void subscribeQuotes(PbCodeInfo codeInfo, ArrayList<PbCodeInfo> codeList) {
        if (codeList == null) {
            codeList = new ArrayList<PbCodeInfo>();
        }
        if (codeInfo != null) {
            codeInfo2 = codeInfo;
            codeList.add(codeInfo);
        }

        holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        if (holdStock != null) {
            JSONArray jsonArray = (JSONArray) holdStock.get("data");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                    String exchCode = jsonObject.getAsString("54");
                    String contractId = jsonObject.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    // Holdings carry a trade market and code in fields 54 and 63. They are
                    // converted to the HQ market and code before being subscribed.
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchCode, contractId, hqCode, null);
                    PbCodeInfo holdData = new PbCodeInfo((short) marketID, hqCode.toString());
                    codeList.add(holdData);
                }
            }
        }
        // 自选股对象
        codeList.addAll(PbNewSelfDataManager.getInstance().getAllSelfStockList());
        // Each code is written as an object with key 2 for the market and key 3 for the contract,
        // and the whole array goes under key 1. Duplicate codes are not removed.
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject codeObject = new PbJSONObject();
            codeObject.put("2", PbSTD.IntToString(code.MarketID), false);
            codeObject.put("3", code.ContractID, false);
            codeArray.add(codeObject.getString());
        }
        PbJSONObject pbJSONObjQuotation = new PbJSONObject();
        pbJSONObjQuotation.put("1", codeArray.getString(), true);
        String strOptQuotation = pbJSONObjQuotation.toJSONString();
        // The new subscription id replaces the previous one in slot 1.
        requestCodes[1] = PbHQController.getInstance().HQSubscribe(ownerId, receiverId, 0, strOptQuotation);

    }

    /**
     * Posts one part of a split order to mHandler after delay ms. The id is added to
     * mWTRequestCodeArray only when the part is actually sent, so the list fills in sending order.
     */
    private void postSplitOrder(long delay, final String tradeMarket, final String stockCode, final char mmlb, final char kpbz,
                                final String splitCount, final String price, final String tradeGDZH, final String tradeXWH,
                                final int bdFlag, final char sjType) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, tradeMarket, stockCode
                        , mmlb, kpbz, splitCount, price, tradeGDZH, tradeXWH, bdFlag, sjType, "1");
                mWTRequestCodeArray.add(requestCode);
            }
        }, delay);
    }

    /**
     * Sends the order built by requestWTClick from priceTypeChar, openCloseFlag, orderPrice and
     * the count edit, so it must run after requestWTClick has set those fields. It returns without
     * sending while stockRecord is null.
     */
    private void submitDirectly() {
        if (stockRecord == null) {
            return;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        String tradeGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String tradeXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String stockCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
        // 拆单数量
        int splitNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int count = 0;
        int iDefWTSL = PbSTD.StringToInt(countEdit.getText().toString());

        // Splitting applies only when the preference is positive and smaller than the count. For a
        // count of 25 and a split size of 10 the loop posts 10, 10 and 5 at delays 0, t and 2t,
        // where t is m_wtIntervalTime. A count of 10 or less, or a split size of 0, goes out as
        // one request with its id in slot 5.
        if (splitNumber > 0 && splitNumber < iDefWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // The array is cleared so it holds only the request codes of this batch of split
            // orders, one per order in sending order. The single-order path stores its code in
            // requestCodes[5] instead.
            mWTRequestCodeArray.clear();
            long delay = 0;
            while (iDefWTSL > 0) {
                if (iDefWTSL > splitNumber) {
                    count = splitNumber;
                } else {
                    count = iDefWTSL;
                }
                iDefWTSL -= count;
                String splitCount = PbSTD.IntToString(count);
                postSplitOrder(delay, tradeMarket, stockCode, priceTypeChar, openCloseFlag, splitCount, orderPrice, tradeGDZH, tradeXWH,
                        0, getMmlbFlag());
                // Split orders are spaced by the interval from the current trade data, posted to
                // the handler instead of pausing the calling thread.
                delay += PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            }
            // The progress dialog disables input until a reply re-enables it or the timeout in
            // showProgress fires.
            showProgress();
        } else {
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, tradeMarket, stockCode
                    , priceTypeChar, openCloseFlag, countEdit.getText().toString(), orderPrice, tradeGDZH, tradeXWH, 0, getMmlbFlag(), "1");
            showProgress();
        }
    }

    /**
     * Sends a prepared local record, split the same way as submitDirectly; the single path stores
     * its id in slot 5. The list is cleared at call time but ids are added only when the posted
     * parts run, so calling this for several records in a row still collects the ids of all their
     * parts.
     */
    private void sendTradeRecord(PbTradeLocalRecord tradeRecord) {
        int splitNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        int count = 0;
        int iDefWTSL = PbSTD.StringToInt(tradeRecord.mWTSL);

        if (splitNumber > 0 && splitNumber < iDefWTSL) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            long delay = 0;
            while (iDefWTSL > 0) {
                if (iDefWTSL > splitNumber) {
                    count = splitNumber;
                } else {
                    count = iDefWTSL;
                }
                iDefWTSL -= count;
                String splitCount = PbSTD.IntToString(count);
                postSplitOrder(delay, tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mMMLB, tradeRecord.mKPBZ, splitCount,
                        tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType);
                delay += PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            }
            showProgress();
        } else {
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, tradeRecord.mMarketCode, tradeRecord.mStockCode
                    , tradeRecord.mMMLB, tradeRecord.mKPBZ, tradeRecord.mWTSL, tradeRecord.mWTPrice, tradeRecord.mGDZH, tradeRecord.mXWH, tradeRecord.mBDFlag, tradeRecord.mSJType, "1");
            showProgress();
        }
    }

    /**
     * Splits an automatic order into close-today (mTradeRecordZDWTPJ), close (mTradeRecordZDWTPC)
     * and open (mTradeRecordZDWT) parts. It looks in holdCopy for holdings with the same code and
     * market whose field 112 starts with the opposite direction character, and uses their
     * available counts as the close limits.
     */
    private void addTradeRecord(PbTradeLocalRecord tradeRecord) {
        // All three parts are cleared and given the count "0" first, so processZDWTDialog and
        // requestWTClick can test each count with Integer.valueOf.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        String stockCode;
        String stockMarket;
        String mmlbString;
        String amount;
        boolean bjiajia;
        int amountPC = 0;
        int amountPJ = 0;

        if (holdCopy != null) {
            JSONArray jsonArray = (JSONArray) holdCopy.get("data");
            //如果当前没有任何持仓，则直接把数据都添加到订单委托记录页
            if (jsonArray == null) {
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                return;
            }
            boolean hasHold = false;

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                stockCode = jsonObject.getAsString("63");
                stockMarket = jsonObject.getAsString("54");
                mmlbString = jsonObject.getAsString("112");
                // The matching holding is on the opposite side: an order with mmlb '1' looks for
                // holdings whose field 112 starts with '0', and any other order looks for '1'.
                char tempMMLB = tradeRecord.mMMLB =='1' ? '0' : '1';
                char holdMMLB = mmlbString.charAt(0);
                if (tradeRecord.mStockCode.equalsIgnoreCase(stockCode) &&
                        tradeRecord.mMarketCode.equalsIgnoreCase(stockMarket) && tempMMLB == holdMMLB) {
                    mTradeRecordZDWTPC.mStockCode = stockCode;
                    mTradeRecordZDWTPC.mMarketCode = stockMarket;
                    mTradeRecordZDWTPJ.mStockCode = stockCode;
                    mTradeRecordZDWTPJ.mMarketCode = stockMarket;
                    mTradeRecordZDWT.mStockCode = stockCode;
                    mTradeRecordZDWT.mMarketCode = stockMarket;
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeRecord.mMarketCode)) {
                        // On markets with close-today support, a holding whose field 742 starts
                        // with '2' supplies the close-today count. Every other holding supplies
                        // the close count.
                        String zuanbaoqian = jsonObject.getAsString("742");
                        if (zuanbaoqian != null && zuanbaoqian.charAt(0) == '2') {
                            bjiajia = true;
                        } else {
                            bjiajia = false;
                        }

                        if (bjiajia) {
                            float jiage = PbSTD.StringToValue(jsonObject.getAsString("112"));
                            boolean bmarketType = jiage == 0;
                            mTradeRecordZDWTPJ.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            amount = jsonObject.getAsString("137");//可用数量
                            // The value -99999999 in field 137 means no available count was given.
                            // The count is then field 135 minus the frozen count from GetDJSL,
                            // floored at 0; for example 135 = 8 with 3 frozen gives 5.
                            if (amount.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, bmarketType, 0);
                                int kysl = Integer.valueOf(jsonObject.getAsString("135")) - djsl;
                                if (kysl < 0) {
                                    kysl = 0;
                                }
                                amount = PbSTD.IntToString(kysl);
                            }
                            amountPJ = Integer.valueOf(amount);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWTPJ.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPJ.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPJ.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;

                        } else {
                            float jiage = PbSTD.StringToValue(jsonObject.getAsString("112"));
                            boolean bmarketType = jiage == 0;
                            mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            amount = jsonObject.getAsString("137");
                            if (amount.equalsIgnoreCase("-99999999")) {
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, bmarketType, 0);
                                int kysl = Integer.valueOf(jsonObject.getAsString("135")) - djsl;
                                if (kysl < 0) {
                                    kysl = 0;
                                }
                                amount = PbSTD.IntToString(kysl);
                            }
                            amountPC = Integer.valueOf(amount);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                            mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                        }

                    } else {
                        float jiage = PbSTD.StringToValue(jsonObject.getAsString("112"));
                        boolean bmarketType = jiage == 0;
                        mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                        amount = jsonObject.getAsString("137");
                        if (amount.equalsIgnoreCase("-99999999")) {
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, bmarketType, 0);
                            int kysl = Integer.valueOf(jsonObject.getAsString("135")) - djsl;
                            if (kysl < 0) {
                                kysl = 0;
                            }
                            amount = PbSTD.IntToString(kysl);
                        }
                        amountPC = Integer.valueOf(amount);
                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWTPC.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                        mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                        mTradeRecordZDWTPC.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWTPC.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWTPC.mSJType = tradeRecord.mSJType;
                        mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                        mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                        mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
                    }

                    hasHold = true;
                }
            }

            if (!hasHold) {
                //没有持仓，则把该委托记录添加到订单委托记录页
                mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
                mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
                mTradeRecordZDWT.mWTSL = tradeRecord.mWTSL;
                mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
                mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
                mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
                mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
                mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
            }
        }
        // Example with 3 close-today and 4 close available: an order of 10 gives 3 close-today, 4
        // close and 3 open; an order of 5 gives 3, 2 and 0; an order of 2 gives 2, 0 and 0.
        // Integer.valueOf throws if mWTSL is not a whole number.
        int tempWtsl = Integer.valueOf(tradeRecord.mWTSL);
        //如果委托数量已经满足平今和平仓，则优先分配到平今和平仓
        if (tempWtsl >= amountPJ + amountPC) {
            amountPJ = amountPJ;
            amountPC = amountPC;
        } else {
            //如果委托数量只满足平今，则分配到平今，剩余分配到平仓
            if (tempWtsl > amountPJ) {
                amountPJ = amountPJ;
                amountPC = tempWtsl - amountPJ;
            } else {
                //不满足平今，则全部分配到平今
                amountPJ = tempWtsl;
                amountPC = 0;
            }
        }
        //剩余的都分配到订单委托记录页
        int amountWT = tempWtsl - amountPJ - amountPC;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(amountPJ);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(amountPC);
        mTradeRecordZDWT.mWTSL = String.valueOf(amountWT);
    }

    public static PbQHOrderCountKeyBoard setOrderCountKeyBoard(PbGJSTradeOrderFragment pbTradeFragment, PbQHOrderCountKeyBoard qhOrderCountKeyBoard) {
        pbTradeFragment.countKeyboardY = qhOrderCountKeyBoard;
		return qhOrderCountKeyBoard;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static PbStockDigitKeyBoard setDigitKeyBoard(PbGJSTradeOrderFragment fragment, PbStockDigitKeyBoard board) {
        fragment.digitKeyBoard = board;
        return board;
    }

    public static PbStockZMKeyBoard getZmKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbStockZMKeyBoard setZmKeyBoard(PbGJSTradeOrderFragment fragment, PbStockZMKeyBoard board) {
        fragment.zmKeyBoard = board;
        return board;
    }

    public static Activity getFragmentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo getCodeInfo2(PbGJSTradeOrderFragment fragment) {
        return fragment.codeInfo2;
    }

    public static boolean isChaoYiChanged(PbGJSTradeOrderFragment fragment) {
        return fragment.chaoYiChanged;
    }

    /**
     * Icon shared by the FOK and FAK indicators, bound in initView to the pb_order_fok view.
     */
    private ImageView arrowImage2;
    /**
     * Used only by showAlert for reply errors and notices, separate from the confirmation dialog
     * in alertDialog.
     */
    private PbAlertDialog alertDialog2;
    private JSONObject resultJson;
    private Timer refreshTimer2 = null;
    /**
     * Delay for startRefreshTimer, set from maybeCloseWT by quote pushes. While it is zero or
     * less, no refresh is scheduled.
     */
    private long refreshInterval = 0;
    private int refreshCount = 0;
    public int pageThreshold = 25 - 5;
    private int selectedKeyboard = -1;
    private int directionFlag = 1;

    public class TradeTextWatcher implements TextWatcher {
        private EditText mEditText;
        private TextView mTextView;

        /**
         * Keeps the cursor at the end of the edit after every change, so the pads, which append
         * text, keep adding at the end.
         */
        public TradeTextWatcher(EditText e,TextView t) {
            mEditText = e;
            mTextView = t;
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            int pos2 = mEditText.getText().length();
            mEditText.setSelection(pos2);
        }

    }

    /**
     * Fallback for a contract with no cached quote. It finds the contract in the market's name
     * table and copies its static fields into a new record, which becomes stockRecord. Callers use
     * it after getHQData has failed; if the lookup here succeeds, the method changes nothing.
     */
    private void fillStockRecord(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        PbStockRecord aRecord = new PbStockRecord();
        if (PbHQDataManager.getInstance().getHQData(aRecord, codeInfo.MarketID, codeInfo.ContractID, -1) == false) {
            ArrayList<PbNameTableItem> aItemArray = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
            PbNameTableItem aItem = null;
            if (aItemArray != null) {
                int nCount = aItemArray.size();
                for (int i = 0; i < nCount; i++) {
                    aItem = aItemArray.get(i);
                    if (aItem != null &&
                            aItem.MarketID == codeInfo.MarketID
                            && codeInfo.ContractID.equalsIgnoreCase(aItem.ContractID)) {
                        stockRecord = aRecord;
                        aRecord.PriceDecimal = aItem.PriceDecimal;
                        aRecord.PriceRate = aItem.PriceRate;
                        aRecord.VolUnit = aItem.VolUnit;
                        aRecord.ContractName = aItem.ContractName;
                        aRecord.ContractID = aItem.ContractID;
                        aRecord.MarketID = aItem.MarketID;
                        aRecord.GroupCode = aItem.GroupCode;
                        aRecord.GroupOffset = aItem.GroupOffset;
                        aRecord.ExchContractID = aItem.ExchContractID;
                        aRecord.GroupOffset = aItem.GroupOffset;
                        aRecord.GroupFlag = aItem.GroupFlag;
                        break;
                    }
                }
            }

            // Without a name-table match, stockRecord keeps its previous value. If that value is
            // null, the method stops here.
            if ( null == stockRecord )
            {
                return;
            }

            // The group info supplies the trade fields, the 4-byte start and end arrays and the
            // group flag. The market info supplies the market code. A missing group is only
            // logged.
            PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(stockRecord.MarketID);
            if ( null != marketInfoRecord )
            {
                stockRecord.MarketCode = marketInfoRecord.Code;
            }

            if (null != groupInfoRecord) {
                stockRecord.TradeFields = groupInfoRecord.TradeFields;
                PbSTD.memcpy(stockRecord.Start, groupInfoRecord.Start, 4);
                PbSTD.memcpy(stockRecord.End, groupInfoRecord.End, 4);
                stockRecord.GroupFlag = groupInfoRecord.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + (int) stockRecord.HQRecord.MarketID + ",code=" + stockRecord.HQRecord.ContractID);
            }
        }
    }

    private void showAlert(String title, String msg) {
        // Reuses one dialog. While it is showing, only the title and text are replaced; otherwise
        // it is shown again with a fixed title and the new message, so the title argument counts
        // only in the first case.
        if (alertDialog2 == null) {
            alertDialog2 = new PbAlertDialog(mActivity).builder()
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        }

        if (alertDialog2.isShowing()) {
            alertDialog2.setTitle(title).setMsg(msg);
        } else {
            alertDialog2.setTitle("委托").setMsg(msg)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    private void clearDetailView() {
        // Empties the tick and deal lists in place and redraws the detail view if it exists.
        // cjListData must already have been allocated by initData.
        dealRecords.clear();
        cjListData.clear();
        if (null != detailView) {
            detailView.updateData(cjListData);
        }
    }

    private void clearTrendView() {
        // Empties the trend list in place, so the frame, which reads the same list, redraws with
        // no points.
        trendRecords.clear();
        if (null != trendFrameView) {
            trendFrameView.updateAllView();
        }
    }

    /**
     * Shows or hides the shared indicator icon with the FAK image and tells the price pad.
     * arrowImage2 is used without a null check, so initView must have run.
     */
    private void updateFakIndicator(boolean bShow) {
        if ( bShow )
        {
            arrowImage2.setImageResource(R.drawable.pb_order_fak);
            arrowImage2.setVisibility(View.VISIBLE);
        }
        else
        {
            arrowImage2.setVisibility(View.GONE);
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.setFakSelected(bShow);
        }
    }

    private void dismissKeyboards() {
        if ( null != zmKeyBoard && zmKeyBoard.isShowing() )
        {
            zmKeyBoard.dismiss();
        }
        if ( null != digitKeyBoard && digitKeyBoard.isShowing() )
        {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * Same as the FAK indicator but with the FOK image, and it checks arrowImage2 for null first.
     * Because both flags share one icon, hiding one also hides the other.
     */
    private void updateFokIndicator(boolean bShow) {
        if ( null != arrowImage2 )
            if ( bShow )
            {
                arrowImage2.setImageResource(R.drawable.pb_order_fok);
                arrowImage2.setVisibility(View.VISIBLE);
            }
            else
            {
                arrowImage2.setVisibility(View.GONE);
            }

        if (priceKeyBoard != null) {
            priceKeyBoard.setFokSelected(bShow);
        }
    }

    private void startRefreshTimer() {
        // Schedules a hold and order refresh refreshInterval ms later on a Timer thread. The task
        // calls refreshDealList, which cancels this timer, so the repeating schedule fires only
        // once. A non-positive interval schedules nothing.
        if ( refreshInterval <= 0 )
        {
            return;
        }
        cancelRefreshTimer();
        refreshTimer2 = new Timer();
        refreshTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                requestHoldStock(null, null);
                requestDealRefresh(PbGJSTradeOrderFragment.this);
            }
        }, refreshInterval, refreshInterval);
    }

    private void cancelPollTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    private void cancelRefreshTimer() {
        if (refreshTimer2 != null) {
            refreshTimer2.cancel();
        }
        refreshTimer2 = null;
    }

    private void locateCodeIndex(PbCodeInfo codeInfo) {
        // Stores the first codeList position whose market and contract match, comparing contracts
        // case-insensitively. With no match, codeIndex keeps its previous value.
        int nCount = codeList.size();
        for (int i = 0; i < nCount; i++) {
            PbCodeInfo aInfo = codeList.get(i);
            if (aInfo.MarketID == codeInfo.MarketID && aInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                codeIndex = i;
                break;
            }
        }
    }

    private void refreshStockInfo() {
        if (null != stockRecord) {
            String nowPriceString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            String zdSignString = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
        }
    }

    /**
     * Replaces the system keyboard for the price and count edits with custom pads. On finger-up,
     * each edit switches to TYPE_NULL and hides the input method. The pad is created on the first
     * touch, re-pointed at the edit on later touches, and shown at the bottom of qq_jy_frame.
     * Returning false lets the edit still handle the touch itself.
     */
    private void initCodeKeyBoard() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                    getPriceEdit(fragment).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(fragment).setHorizontallyScrolling(false);
                    getPriceEdit(fragment).setMaxLines(5);
                    fragment.hideSoftInputMethod(getPriceEdit(fragment));
                    if (null == getPriceKeyBoard(fragment)) {
                        setPriceKeyBoard(fragment, new PbQQCodePriceKeyBoard(getHostActivity(fragment), true, getOnClickListener(fragment), getPriceEdit(fragment)));
                        getPriceKeyBoard(fragment).hideToolBar();
                    } else {
                        getPriceKeyBoard(fragment).ResetKeyboard(getPriceEdit(fragment));
                    }
                    // setChaoYiButton enables the pad's 超一 key for modes 0 to 2 but also clears
                    // chaoYiChanged. The flag is therefore saved before the call and restored
                    // after it.
                    if ( getSelectedKeyboard(fragment) >= 0 && getSelectedKeyboard(fragment) <= 2 )
                    {
                        boolean bKeep = isChaoYiChanged(fragment);
                        setChaoYiButton(fragment, getSelectedKeyboard(fragment));
                        setChaoYiChanged(fragment, bKeep);
                    }

                    getPriceKeyBoard(fragment).setOutsideTouchable(true);
                    getPriceKeyBoard(fragment).setFocusable(false);
// Location of the popupwindow
                    getPriceKeyBoard(fragment).showAtLocation((View) 
                            fragment.mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });

        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                    fragment.countEdit.setInputType(InputType.TYPE_NULL);
                    fragment.hideSoftInputMethod(fragment.countEdit);
                    if (null == fragment.countKeyboardY) {
                        setOrderCountKeyBoard(fragment, new PbQHOrderCountKeyBoard("7", getFragmentActivity(fragment), getOnClickListener(fragment), fragment.countEdit));
                    } else {
                        fragment.countKeyboardY.ResetKeyboard(fragment.countEdit);
                    }
                    fragment.countKeyboardY.setOutsideTouchable(true);
                    fragment.countKeyboardY.setFocusable(false);
// Location of the popupwindow
                    fragment.countKeyboardY.showAtLocation(
                            (View) fragment.mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });
    }

    /**
     * Sums the available counts (field 137) of holdings on the current contract: j over rows whose
     * field 112 is non-zero and k over rows where it is zero. The sums are written to the two
     * close-count views. Which labels and counts are visible depends on spot gold,
     * detailRequestCode and holdType, and with no stock record every one is hidden.
     */
    private void updateHoldCounts() {
        if (stockRecord == null) {
            buyLabel.setVisibility(View.INVISIBLE);
            sellLabel.setVisibility(View.INVISIBLE);
            buyCloseLabel.setVisibility(View.INVISIBLE);
            sellCloseLabel.setVisibility(View.INVISIBLE);
            maxBuyCountView.setVisibility(View.INVISIBLE);
            maxSellCountView.setVisibility(View.INVISIBLE);
            buyCloseCountView.setVisibility(View.INVISIBLE);
            sellCloseCountView.setVisibility(View.INVISIBLE);
            return;
        }
        // With no data array in holdCopy, the views keep whatever state they had.
        JSONArray tempArr = (JSONArray) holdCopy.get("data");
        if ( null == tempArr )
        {
            return;
        }
        JSONArray dataArr = (JSONArray) tempArr.clone();

        int j = 0;
        int k = 0 ;
        for (int i = 0 ; i < dataArr.size() ; i++){
            JSONObject jsonObject = (JSONObject)dataArr.get(i);
            String codeinfo = jsonObject.getAsString("63");
            String torgcode = jsonObject.getAsString("54");
            String direction = jsonObject.getAsString("112");

            StringBuffer buyStock = new StringBuffer();
            // Holdings are matched by converting their trade market and code to HQ ones and
            // comparing the result with stockRecord.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(torgcode, codeinfo, buyStock, null);
            if ( stockRecord.ContractID.equalsIgnoreCase(buyStock.toString()) && stockRecord.MarketID == hqMarket )
            {
                boolean bFlag = ( PbSTD.StringToValue(jsonObject.getAsString("112")) != 0? true : false);

                String coptionalPosition = jsonObject.getAsString("137");
                if (PbTradeData.IsTradeMarketSupportPingJin(torgcode)) {
                    String strOptionalPosition = jsonObject.getAsString("742");
                    if (strOptionalPosition != null) {
                        int optionalPosition = Integer.valueOf(strOptionalPosition);
                    }
                }
                // Example: rows (112 "1", 137 "3") and (112 "0", 137 "5") on this contract give j
                // = 3 and k = 5. Integer.valueOf throws on a field 137 that is not a whole number.
                if ( bFlag )
                {
                    int holdnum = Integer.valueOf(coptionalPosition);
                    j += holdnum;
                }
                else
                {
                    int optionalPosition = Integer.valueOf(coptionalPosition);
                    k += optionalPosition;
                }
            }
        }
        // Spot gold shows only the two open-count views. The close counts are still written but
        // stay hidden.
        if ( PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag) )
        {
            //黄金
            buyLabel.setVisibility(View.VISIBLE);
            sellLabel.setVisibility(View.VISIBLE);
            buyCloseLabel.setVisibility(View.INVISIBLE);
            sellCloseLabel.setVisibility(View.INVISIBLE);
            maxBuyCountView.setVisibility(View.VISIBLE);
            maxSellCountView.setVisibility(View.VISIBLE);
            buyCloseCountView.setVisibility(View.INVISIBLE);
            sellCloseCountView.setVisibility(View.INVISIBLE);
            buyCloseCountView.setText("" + j);
            sellCloseCountView.setText("" + k);
        }
        else
        {
            // Deferred modes: 205 shows only the close views, 204 only the open views, and 203
            // mixes them by holdType. holdType 13 or 14 matches no case, so visibility stays as it
            // was.
            switch (detailRequestCode) {
                case 205:
                    buyLabel.setVisibility(View.INVISIBLE);
                    sellLabel.setVisibility(View.INVISIBLE);
                    buyCloseLabel.setVisibility(View.VISIBLE);
                    sellCloseLabel.setVisibility(View.VISIBLE);
                    maxBuyCountView.setVisibility(View.INVISIBLE);
                    maxSellCountView.setVisibility(View.INVISIBLE);
                    buyCloseCountView.setVisibility(View.VISIBLE);
                    sellCloseCountView.setVisibility(View.VISIBLE);
                    buyCloseCountView.setText("" + j);
                    sellCloseCountView.setText("" + k);
                    break;
                case 204:
                    buyLabel.setVisibility(View.VISIBLE);
                    sellLabel.setVisibility(View.VISIBLE);
                    buyCloseLabel.setVisibility(View.INVISIBLE);
                    sellCloseLabel.setVisibility(View.INVISIBLE);
                    maxBuyCountView.setVisibility(View.VISIBLE);
                    maxSellCountView.setVisibility(View.VISIBLE);
                    buyCloseCountView.setVisibility(View.INVISIBLE);
                    sellCloseCountView.setVisibility(View.INVISIBLE);
                    buyCloseCountView.setText("" + j);
                    sellCloseCountView.setText("" + k);
                    break;
                case 203:
                    switch (holdType) {
                        // holdType 0 (no holding) shows both open counts, 1 and 2 each show one
                        // open and one close count, and 3 shows both close counts.
                        case 0:
                            buyLabel.setVisibility(View.VISIBLE);
                            sellLabel.setVisibility(View.VISIBLE);
                            buyCloseLabel.setVisibility(View.INVISIBLE);
                            sellCloseLabel.setVisibility(View.INVISIBLE);
                            maxBuyCountView.setVisibility(View.VISIBLE);
                            maxSellCountView.setVisibility(View.VISIBLE);
                            buyCloseCountView.setVisibility(View.INVISIBLE);
                            sellCloseCountView.setVisibility(View.INVISIBLE);
                            buyCloseCountView.setText("" + j);
                            sellCloseCountView.setText("" + k);
                            break;
                        case 1:
                            buyLabel.setVisibility(View.VISIBLE);
                            sellLabel.setVisibility(View.INVISIBLE);
                            buyCloseLabel.setVisibility(View.INVISIBLE);
                            sellCloseLabel.setVisibility(View.VISIBLE);
                            maxBuyCountView.setVisibility(View.VISIBLE);
                            maxSellCountView.setVisibility(View.INVISIBLE);
                            buyCloseCountView.setVisibility(View.INVISIBLE);
                            sellCloseCountView.setVisibility(View.VISIBLE);
                            buyCloseCountView.setText("" + j);
                            sellCloseCountView.setText("" + k);
                            break;
                        case 2:
                            buyLabel.setVisibility(View.INVISIBLE);
                            sellLabel.setVisibility(View.VISIBLE);
                            buyCloseLabel.setVisibility(View.VISIBLE);
                            sellCloseLabel.setVisibility(View.INVISIBLE);
                            maxBuyCountView.setVisibility(View.INVISIBLE);
                            maxSellCountView.setVisibility(View.VISIBLE);
                            buyCloseCountView.setVisibility(View.VISIBLE);
                            sellCloseCountView.setVisibility(View.INVISIBLE);
                            buyCloseCountView.setText("" + j);
                            sellCloseCountView.setText("" + k);
                            break;
                        case 3:
                            buyLabel.setVisibility(View.INVISIBLE);
                            sellLabel.setVisibility(View.INVISIBLE);
                            buyCloseLabel.setVisibility(View.VISIBLE);
                            sellCloseLabel.setVisibility(View.VISIBLE);
                            maxBuyCountView.setVisibility(View.INVISIBLE);
                            maxSellCountView.setVisibility(View.INVISIBLE);
                            buyCloseCountView.setVisibility(View.VISIBLE);
                            sellCloseCountView.setVisibility(View.VISIBLE);
                            buyCloseCountView.setText("" + j);
                            sellCloseCountView.setText("" + k);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static PbStockRecord getStockRecord(PbGJSTradeOrderFragment obj) {
        return obj.stockRecord;
    }

    /**
     * Sets codeInfo2, the selected contract, while setCodeInfo2 further down sets codeInfo.
     * OptionTextWatcher uses both setters.
     */
    public static PbCodeInfo setCodeInfo(PbGJSTradeOrderFragment obf, PbCodeInfo arg) {
        obf.codeInfo2 = arg;
        return arg;
    }

    /**
     * Returns orderPriceMode. The price keys treat -1 as typed-price mode.
     */
    public static int getSelectedKeyboard(PbGJSTradeOrderFragment self){return self.orderPriceMode;}

    public static boolean setChaoYiChanged(PbGJSTradeOrderFragment obf, boolean arg) {
        obf.chaoYiChanged = arg;return arg;}
    public static int[] getRequestCodes(PbGJSTradeOrderFragment obf) {
        return obf.requestCodes;
    }
    public static String setCodeText(PbGJSTradeOrderFragment obf, String arg) {
        obf.codeText = arg;
        return arg;
    }
    public static PbStockRecord setStockRecord(PbGJSTradeOrderFragment obj, PbStockRecord arg) {
        obj.stockRecord = arg;
        return arg;
    }
    public static int setOrderPriceMode(PbGJSTradeOrderFragment self, int selectedKeyboard) {
        self.orderPriceMode = selectedKeyboard;
        return selectedKeyboard;
    }
    /**
     * Returns the live list. Callers clear and refill it in place, which is what keeps the trend
     * frame's view of it current.
     */
    public static ArrayList getTrendRecords(PbGJSTradeOrderFragment obj) {
        return obj.trendRecords;
    }
    public static ArrayList getDealRecords(PbGJSTradeOrderFragment obj) {
        return obj.dealRecords;
    }

    public static int getCurrentPage(PbGJSTradeOrderFragment obj) {
        return obj.currentPage;
    }

    public static TextView getHeaderText(PbGJSTradeOrderFragment obj) {
        return obj.contractChooseText;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbGJSTradeOrderFragment obj) {
        return obj.trendFrameView;
    }

    public static long setRefreshInterval(PbGJSTradeOrderFragment pbTradeOrderFragment, long refreshInterval) {
        pbTradeOrderFragment.refreshInterval = refreshInterval;
        return refreshInterval;
    }

    public static void handleKcCdClick(PbGJSTradeOrderFragment obf, int arg) {
        obf.proc_MSG_ADAPTER_KC_CD_CLICK(arg);
    }

    public static long calcCloseWt(PbGJSTradeOrderFragment self, JSONObject aStep, PbStockRecord optionData) {
        return self.maybeCloseWT(aStep, optionData);
    }

    public static void scheduleHoldRefresh(PbGJSTradeOrderFragment obj) {
        obj.startRefreshTimer();
    }
    public static void refreshPositions(PbGJSTradeOrderFragment obj) {
        obj.updateZjRecords();
    }
    public View buttonLayout2;
    private RadioGroup openCloseModeGroup;
    private JSONObject orderListJson;
    private int selectedPosition = -1;
    private int volumeUnit = 1;

    private int pageIndex = 1;

    public static JSONObject setHoldStock(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, JSONObject oobject) {
        pbGJSTradeOrderFragment.holdStock = oobject;
        return oobject;
    }

    //更新交易方式按钮
    private void updateTradeModeView(PbStockRecord optionInfo) {
        // Null records are ignored. Spot gold shows the spot radio group and reapplies buyModeCode
        // to the buttons. Any other contract shows the deferred group, enables both buttons and
        // checks the automatic radio, whose group listener also sets 203 and recounts.
        if (optionInfo != null) {
            if (PbDataTools.isStockSHGoldXH(optionInfo.MarketID, optionInfo.GroupFlag)) { //上海黄金现货
                //需要显示现货黄金交易模式
                goldModeGroup.setVisibility(View.VISIBLE);
                deferredModeGroup.setVisibility(View.GONE);

                //修正之前的买入、卖出模式
                updateBuySellButtons();
            } else {
                //不显示现货黄金交易模式
                goldModeGroup.setVisibility(View.GONE);
                deferredModeGroup.setVisibility(View.VISIBLE);

                buyInOpenButton.setEnabled(true);
                sellInOpenButton.setEnabled(true);
                buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_BuyOpen));
                sellLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_SellOpen));

                detailRequestCode = 203;
                limitPriceRadio.setChecked(true);
            }
        }
    }

    public static void handleOptionCodes(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, PbCodeInfo mainCodeInfo, ArrayList codeInfoList) {
        pbGJSTradeOrderFragment.subscribeQuotes(mainCodeInfo, codeInfoList);
    }

    public static View.OnClickListener getOnClickListener(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.priceClickListener;
    }

    /**
     * 浮动盈亏 = 资金中的浮动盈亏（为空时取持仓费用+手续费+平仓盈亏）+ 各持仓按最新价计算的盈亏
     */
    private void updateFloatingProfit() {
        if (dataJson == null) {
            return;
        }
        if (holdStock == null) {
            return;
        }
        // The local dataJson below shadows the field, and only the first money row is read. Field
        // 98 is used when it is present; otherwise fields 93, 94 and 152 are added together.
        ArrayList array = (JSONArray) dataJson.get("data");
        JSONObject dataJson = null;
        double dFSYKSUM = 0f;
        if (array != null) {
            dataJson = (JSONObject) array.get(0);
            String valueFSY = dataJson.getAsString("98");//浮动盈亏
            String valueCCFY = dataJson.getAsString("93");//持仓费用
            String valueSXF = dataJson.getAsString("94");//手续费
            String valuePCYK = dataJson.getAsString("152");//平仓盈亏
            if (valueFSY == null || valueFSY.isEmpty()) {
                dFSYKSUM = PbSTD.StringToValue(valueCCFY);
                dFSYKSUM += PbSTD.StringToValue(valueSXF);
                dFSYKSUM += PbSTD.StringToValue(valuePCYK);
            } else {
                dFSYKSUM = PbSTD.StringToDouble(valueFSY);
            }
        }
        //数量 * (最新价 - 买价) * 合约乘数
        double dHoldSum = 0;
        // detailHoldListJustMSSL first writes each contract's multiplier into field 244 of the
        // holdings, which the loop below reads.
        detailHoldListJustMSSL();
        array = (JSONArray) holdStock.get("data");
        if (array == null) {
            return;
        }
        JSONArray arrayClone = (JSONArray) array.clone();
        for (int i = 0; i < arrayClone.size(); i++) {
            JSONObject dJson = (JSONObject) arrayClone.get(i);
            String code = dJson.getAsString("63"); //代码
            String marketId = dJson.getAsString("54"); //市场ID
            // A row whose field 112 is zero is treated here as a buy holding.
            boolean isBuyDir = (0 == PbSTD.StringToValue(dJson.getAsString("112")));

            PbStockRecord optionInfo = new PbStockRecord();
            PbNameTableItem nameItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(marketId, code);
            if (null != nameItem) {
                PbHQDataManager.getInstance().getHQData(optionInfo, nameItem.MarketID, nameItem.ContractID, nameItem.GroupFlag);
            }

            int intFlag = 0;
            boolean bSupportGold = PbTradeData.IsTradeMarketSupportPingJin(marketId);
            if (bSupportGold) {
                String key742 = dJson.getAsString("742");
                int flag = 1;
                if (key742 != null) {
                    flag = (int) PbSTD.StringToValue(key742);
                }
                if (flag == 2) {//平今
                    intFlag = 2;
                } else if (flag == 1) {
                    intFlag = 1;
                } else {
                    intFlag = 0;
                }
            }

            String key135 = null;
            if (intFlag == 2) {//平今
                key135 = dJson.getAsString("135");
            } else {
                key135 = dJson.getAsString("135");
            }
            short priceDec = 0;
            if (null != nameItem) {
                priceDec = optionInfo.PriceDecimal;
            }
            try {
                String key136 = null;
                if (intFlag == 2) {
                    key136 = dJson.getAsString("136"); //买
                } else {
                    key136 = dJson.getAsString("136"); //买均价
                }
                String key = String.format("%%.%df", priceDec + 1);
                String temp = String.format(key, (Float.valueOf(key136)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String key137 = null;
            if (intFlag == 2) {
                key137 = dJson.getAsString("137"); //卖均价
            } else {
                key137 = dJson.getAsString("137"); //卖均价
            }
            // Rows without a name-table item add nothing. For a buy holding of 2 at an average of
            // 400, a last price of 402 and a multiplier of 1000, the row adds (402 - 400) × 1000 ×
            // 2 = 4000. A sell holding uses the average minus the last price instead.
            if (null != nameItem) {
                double dbHoldAvg = PbSTD.StringToDouble(dJson.getAsString("136"));
                int count = (int) PbSTD.StringToValue(key135);
                String key244 = dJson.getAsString("244");//合约乘数
                int ContractMultiplier = (int) PbSTD.StringToValue(key244);
                double dbCurrentPrice = PbViewTools.getPriceByFieldNo(5, optionInfo);
                if (isBuyDir) { //买持仓
                    dHoldSum += (dbCurrentPrice - dbHoldAvg) * ContractMultiplier * count;
                } else {
                    dHoldSum += count * ((dbHoldAvg - dbCurrentPrice) * ContractMultiplier);
                }
            }
        }

        // The result is the money-based sum plus the holding sum, shown with two decimals.
        floatProfitView.setText(String.format("%.2f", dFSYKSUM + dHoldSum));
    }

    //判断是否可以平仓
    private long maybeCloseWT(JSONObject dJsonOrder, PbStockRecord optionInfo) {
        //判断委托条件
        String key127 = dJsonOrder.getAsString("127");//委托条件
        char conType = '0';
        if (null != key127 && key127.length() > 0) {
            conType = key127.charAt(0);
        }
        if ('0' != conType && '\0' != conType) {
            return 2 * 1000;//只处理普通委托
        }
        //买卖方向
        float varBuyDir = PbSTD.StringToValue(dJsonOrder.getAsString("117"));
        // Field 117 equal to 0 is taken as a buy order (intBuyDir 1), which is then checked
        // against the sell side of the quote.
        int intBuyDir = (0 == varBuyDir) ? 1 : 0;
        //委托价格
        float fWTPrice = PbSTD.StringToValue(dJsonOrder.getAsString("129"));
        //当前最新价
        float fCurrentPrice = PbViewTools.getPriceByFieldNo(5, optionInfo);//最新价
        //成交均价
        PbHQRecord hqRecord = optionInfo.HQRecord;
        float fCJPrice = (float) hqRecord.currentCJAveragePrice;//成交均价
        if (0 != intBuyDir) {
            // A first sell level below 1 is read as no sell quote, and the order is not checked
            // further.
            if (hqRecord.sellPrice[0] < 1) { //没卖价
                return 0;
            }
            float fDifNew = fWTPrice - fCurrentPrice;
            float fDifOld = fWTPrice - fCJPrice;
            // 0.00009 is the float tolerance. Example: a buy at 400.50 with a last price of 400.40
            // gives a difference of 0.10, above the tolerance, so 1000 is returned. At exactly
            // 400.50 the difference is within ±0.00009, and 1000 is returned only if currentCJ is
            // positive.
            if ((fDifNew > 0.00009f) || ((fDifOld > 0.00009f) && (fCJPrice != 0))) {//最新已经达到或超过，或者成交均价已经达到或超过
                return 1 * 1000;
            } else if (((fDifNew <= 0.00009f) && (fDifNew > -0.00009f)) || (((fDifOld <= 0.00009f) && (fDifOld > -0.00009f)) && (fCJPrice != 0))) {//最新达到了委托价,或者均价已经达到委托价
                if (hqRecord.currentCJ > 0) {//有成交
                    return 1 * 1000;
                }
            }
        } else {
            if (hqRecord.buyPrice[0] < 1) { //没买价
                return 0;
            }
            // For a sell the differences are reversed, so a last price above the order price
            // counts as reached.
            float fDifNew = fCurrentPrice - fWTPrice;
            float fDifOld = fCJPrice - fWTPrice;
            if ((fDifNew > 0.00009f) || ((fDifOld > 0.00009f) && (fCJPrice != 0))) {//最新已经达到或超过，或者成交均价已经达到或超过
                return 1 * 1000;
            } else if (((fDifNew <= 0.00009f) && (fDifNew > -0.00009f)) || (((fDifOld <= 0.00009f) && (fDifOld > -0.00009f)) && (fCJPrice != 0))) {//最新达到了委托价,或者均价已经达到委托价
                if (hqRecord.currentCJ > 0) {//有成交
                    return 1 * 1000;
                }
            }
        }
        return 0;
    }

    public static void refreshFloatingProfit(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        pbGJSTradeOrderFragment.updateFloatingProfit();
    }

    public static EditText getCountEdit(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.countEdit;
    }

    //更新分时五档
    private void updateTrendFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(stockRecord);
        }
    }

    public static int[] getKmslCounts(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        return pbGJSTradeOrderFragment.kmslCounts;
    }

    private void updateBuySellButtons() {
        // Applies buyModeCode to the spot buttons: 201 enables only buy, 202 only sell, and 200
        // leaves both as they were. The plain buy and sell label texts are set in every case.
        if (buyModeCode == 201) {
            buyAtMarketRadio.setChecked(true);
            buyInOpenButton.setEnabled(true);
            sellInOpenButton.setEnabled(false);
        } else if (buyModeCode == 202) {
            sellAtMarketRadio.setChecked(true);
            buyInOpenButton.setEnabled(false);
            sellInOpenButton.setEnabled(true);
        }
        buyLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_Buy));
        sellLabel.setText(getActivity().getResources().getString(R.string.IDS_GJS_Sell));
    }

    //切换五档、持仓、可撤、走势、自选页面
    private void onChangeView(int index, boolean bNeedChangeView) {
        // Switches the lower panel. Each view is created once, refreshed, and passed to ChangeView
        // when bNeedChangeView is true. Asking for the index already in mViewSwitcherIndex does
        // nothing, so a repeated tap does not fetch again.
        switch (index) {
            case VIEW_WD: {
                if (mViewSwitcherIndex != VIEW_WD) {
                    mViewSwitcherIndex = VIEW_WD;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, mHandler);
                    }
                    View view = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    view.getLayoutParams();
                    int height = view.getHeight();
                    // When the container is at least 200 dp tall, the quote-level view's height is
                    // fixed at 200 dp.
                    if (PbViewTools.px2dip(mActivity, height) >= 200) {
                        int condence = PbViewTools.dip2px(mActivity, 200.0f);
                        contentFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = condence;
                    }
                    updateTrendFiveView();
                    if (bNeedChangeView)
                        ChangeView(index, trendFiveView);

                }
                break;
            }

            case VIEW_CC: {
                if (mViewSwitcherIndex != VIEW_CC) {
                    mViewSwitcherIndex = VIEW_CC;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, mHandler);
                    }
                    // The holdings page asks for fresh holdings; the 6014 reply then fills it
                    // through updateChiCang.
                    requestHoldStock(null, null);
                    if (bNeedChangeView)
                        ChangeView(index, ccView);
                }
                break;
            }

            case VIEW_KC: {
                if (mViewSwitcherIndex != VIEW_KC) {
                    mViewSwitcherIndex = VIEW_KC;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, mHandler);
                    }
                    kcView.updateData();
                    if (bNeedChangeView)
                        ChangeView(index, kcView);
                }
                break;
            }

            case VIEW_ZS: {
                if (mViewSwitcherIndex != VIEW_ZS) {
                    mViewSwitcherIndex = VIEW_ZS;
                    if (trendFrameView == null) {
                        trendFrameView = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }
                    trendFrameView.updateData();
                    if (bNeedChangeView)
                        ChangeView(index, trendFrameView);
                    // The trend query is sent after the page is swapped in, so the function 11
                    // reply finds currentPage 3 and redraws the frame.
                    queryTrend();
                }
                break;
            }

            case VIEW_ZX: {
                if (mViewSwitcherIndex != VIEW_ZX) {
                    mViewSwitcherIndex = VIEW_ZX;
                    if (selfView == null) {
                        selfView = new PbGjsSelfView(mActivity, mHandler);
                    }
                    selfView.updateData();
                    if (bNeedChangeView)
                        ChangeView(index, selfView);
                }
                break;
            }

            default:
                break;
        }
    }

    public static void reloadOrderPage(PbGJSTradeOrderFragment pbGJSTradeOrderFragment) {
        pbGJSTradeOrderFragment.updateHoldCounts();
    }

    public static void setChaoYiButton(PbGJSTradeOrderFragment pbGJSTradeOrderFragment, int i) {
        pbGJSTradeOrderFragment.setChaoYiBtn(i);
    }

    //更新资金信息
    private void updateZjRecords() {
        // Writes each capital record's title and value into the matching label pair, taking the
        // value through GetFieldValueStringWithBackup with the two field numbers in mStepVaules.
        // Every data row writes to the same views, so the last row is what remains. It needs money
        // data and a finished initView (chaoYiEnabled).
        if (dataJson == null) {
            return;
        }
        if (chaoYiEnabled == false) {
            return;
        }
        ArrayList array = (JSONArray) dataJson.get("data");

        if (array != null) {
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject dataJson = (JSONObject) array.get(i);

                for (int j = 0; j < mCapitalRecords.size(); j++) {
                    PbTradeZJRecord zjRecord = mCapitalRecords.get(j);
                    labelViews[j].setText(zjRecord.mTitle + ":");
                    int[] dataThum = zjRecord.mStepVaules;
                    String strValue = PbTradeData.GetFieldValueStringWithBackup(dataThum[0], dataThum[1], dataJson);
                    if (strValue == null || strValue.isEmpty()) {
                        amountViews[j].setText("--");
                    } else {
                        amountViews[j].setText(strValue);
                    }
                }
            }
        } else {
            //更新控件界面
            availableView.setText("--");
            floatProfitView.setText("--");
        }
    }

    //点击可撤单列表项，撤销对应委托
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int intLevel) {
        // Cancels the order at the given row of the cancelable list, after resetting the online
        // timer. Rows past the end are ignored. The quantity shown is field 130 minus field 113;
        // for example, 10 and 4 give 6.
        PbJYDataManager.getInstance().resetOnlineTime();

        PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();

        ArrayList arrayWT = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

        if (arrayWT == null) {
            return;
        }

        int nDRWTCount = arrayWT.size();
        if (intLevel > (nDRWTCount - 1)) {
            return;
        }

        JSONObject dJson = (JSONObject) arrayWT.get(intLevel);
        if (dJson == null) {
            return;
        }

        String key65 = dJson.getAsString("65");//委托编号
        String key64 = dJson.getAsString("64");//合约名称
        String key63 = dJson.getAsString("63");//合约代码
        wtRecord.mStockCode = key63;
        wtRecord.mWTBH = key65;//委托编号
        wtRecord.mWTSHJ = dJson.getAsString("159");//委托时间
        wtRecord.mGDZH = wtRecord.mGDZH;//股东账号
        wtRecord.mMarketCode = dJson.getAsString("54");//市场代码
        wtRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(wtRecord.mMarketCode);//席位号
        wtRecord.mXDXW = dJson.getAsString("162");
        wtRecord.mWTZT = dJson.getAsString("156");//委托状态
        wtRecord.mWTZTMC = dJson.getAsString("157");//委托状态
        wtRecord.mBiaodiCode = dJson.getAsString("121");//标的证券代码
        wtRecord.mBiaodiMC = dJson.getAsString("122");//标的证券名称
        wtRecord.mWTPrice = dJson.getAsString("129");//委托价格
        String key130 = dJson.getAsString("130");
        int nWTSL = 0;
        if (null != key130) {
            nWTSL = (int) PbSTD.StringToValue(key130);
        }
        String key113 = dJson.getAsString("113");
        int nCJSL = 0;
        if (null != key113) {
            nCJSL = (int) PbSTD.StringToValue(key113);
        }
        wtRecord.mWTSL = String.valueOf(nWTSL - nCJSL);
        String mCPLB = dJson.getAsString("44");
        // A missing account code is looked up from the row's trade market.
        if (wtRecord.mGDZH == null) {
            wtRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(wtRecord.mMarketCode, "");
        }
        // The shared dialog is dismissed if it exists, otherwise built, and then cleared, so the
        // confirmation always starts from empty content.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();

        // When the confirmation preference is off (it defaults to on), the cancel goes out at
        // once. Both paths store the cancel id in slot 12.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            // 不需要二次确认的 ，直接进行撤单
            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerId, receiverId, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, mCPLB);
            // 撤单中
            showProgress();
        } else {
            ArrayList<String> strDatas = new ArrayList<String>();
            strDatas.add("委托编号:");
            strDatas.add(wtRecord.mWTBH);
            strDatas.add("委托时间:");
            strDatas.add(wtRecord.mWTSHJ);
            strDatas.add("委托状态:");
            strDatas.add(wtRecord.mWTZTMC);
            strDatas.add("合约名称:");
            strDatas.add(key64);
            strDatas.add("委托价格:");
            strDatas.add(wtRecord.mWTPrice);
            strDatas.add("撤单数量:");
            strDatas.add(wtRecord.mWTSL);
            alertDialog.setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(strDatas)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request id is stored in requestCodes[12] so the reply can be
                            // matched. The same call is made in both branches.
                            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerId, receiverId, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, mCPLB);
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.reSetSelfDefinedTenTxt();
                }
            }).show();
        }
    }
    private EditText amountEdit;
    private PbCodeInfo currentOptionInfo = null;
    private PbStockRecord currentOptionData = null;

    /**
     * 一键平仓
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message msg) {
        //重新设置time
        PbJYDataManager.getInstance().resetOnlineTime();
        // Closes the whole holding at row arg1 of holdCopy, using the close-all price setting.
        // Rows past the end are ignored.
        int row = msg.arg1;

        int pingJinType = 0;

        if (holdCopy != null) {
            JSONArray dataArr = (JSONArray) holdCopy.get("data");
            if (dataArr != null) {
                if (row > dataArr.size() - 1)
                    return;

                JSONObject rowData = (JSONObject) dataArr.get(row);
                if (row >= dataArr.size())
                    return;

                String direction = rowData.getAsString("112");
                boolean qbyes;
                // qbyes is true when field 112 is zero. It selects which frozen count GetDJSL or
                // GetJCDJSL returns.
                if (PbSTD.StringToValue(direction) == 0) {
                    qbyes = true;
                } else {
                    qbyes = false;
                }

                String ZQDM = rowData.getAsString("64");

                if (ZQDM == null || ZQDM.isEmpty()) {
                    ZQDM = rowData.getAsString("63");
                }

                rowData.getAsString("136");

                String ZQBH = rowData.getAsString("63");
                //市场代码
                String SCDM = rowData.getAsString("54");

                //市场是否支持平今
                char cPingJinFlag = '1';
                // On close-today markets, field 742 decides the kind: '2' gives pingJinType 1 and
                // later kpbz '2'. A missing field counts as '1'.
                if (PbTradeData.IsTradeMarketSupportPingJin(rowData.getAsString("54"))) {
                    String dzhStr = rowData.getAsString("742");
                    if (dzhStr != null) {
                        cPingJinFlag = dzhStr.charAt(0);
                    } else {
                        cPingJinFlag = '1';
                    }
                }

                if (cPingJinFlag == '2') {
                    pingJinType = 1;
                } else {
                    pingJinType = 0;
                }

                //委托数量
                String wtsl = rowData.getAsString("137");
                // 未给出数量时，按持仓数量减去冻结数量计算
                if (wtsl.equalsIgnoreCase("-99999999")) {
                    // Example for the -99999999 case: field 135 = 6 with 2 frozen leaves 4. A
                    // negative result becomes 0.
                    int pos = Integer.parseInt(rowData.getAsString("135"));
                    int djsl = 0;
                    if (pingJinType == 0) {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ZQBH, SCDM, qbyes, 0);
                    } else {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(ZQBH, SCDM, qbyes, 0);
                    }

                    pos = pos - djsl;
                    if (pos < 0)
                        pos = 0;

                    wtsl = PbSTD.IntToString(pos);
                }

                mTradeRecordQBPC.clear();

                JSONArray dataArr1 = (JSONArray) holdCopy.get("data");
                JSONObject rowData1 = (JSONObject) dataArr1.get(row);
                String ZQDM1 = rowData1.getAsString("63");
                String SCDM1 = rowData1.getAsString("54");

                mTradeRecordQBPC.mMarketCode = SCDM1;

                mTradeRecordQBPC.mStockCode = ZQDM1;
                String s = rowData1.getAsString("112");
                String wtlb_text = "";

                // The close goes against the holding: a holding whose field 112 starts with '0' is
                // closed with mmlb '1', and any other is closed with '0'.
                if (s.charAt(0) == '0') {
                    mTradeRecordQBPC.mMMLB = '1';
                    wtlb_text = "卖出平仓";
                } else {
                    mTradeRecordQBPC.mMMLB = '0';
                    wtlb_text = "买入平仓";
                }

                StringBuffer FormatedCode = new StringBuffer();
                int cHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM1, ZQDM1, FormatedCode, null);

                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, (short) cHQMarket, FormatedCode.toString(), -1);

                // The price mode comes from the close-all preference. Modes 0 to 2 need a real
                // quote, and a zero price stops the action with an alert.
                int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
                String price = getOrderPriceText(kjfsMode, stockRecord, mTradeRecordQBPC.mMMLB, true);

                if (kjfsMode == 0 || kjfsMode == 2 || kjfsMode == 1) {
                    float fPrice = PbSTD.StringToValue(price);
                    if (fPrice == 0) {
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();

                        return;
                    }
                }

                mTradeRecordQBPC.mWTPrice = price;
                mTradeRecordQBPC.mWTSL = wtsl;

                if (pingJinType != 0) {
                    mTradeRecordQBPC.mKPBZ = '2';
                } else {
                    mTradeRecordQBPC.mKPBZ = '1';
                }

                // The appended text only changes what the dialog displays; mWTPrice keeps the
                // plain price.
                if (mTradeRecordQBPC.mBDFlag == 1) {
                    price = price + " 备兑";
                }

                String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM1, "");
                String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM1);
                mTradeRecordQBPC.mGDZH = GDZH;
                mTradeRecordQBPC.mXWH = XWH;
                mTradeRecordQBPC.mSJType = '0';
                // With confirmation on (the default), the order is shown first and sent from the
                // button; otherwise it goes out at once. Passing true to requestWTWithFlag records
                // the ids for the reply handler.
                boolean Is_XDCDFS_Set = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                if (Is_XDCDFS_Set) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    alertDialog.setTitle("委托确认")
                            .setOptionInfo(ZQDM, mTradeRecordQBPC.mStockCode, price,
                                    mTradeRecordQBPC.mWTSL, null)
                            .setOptionJYLX(wtlb_text)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestWTWithFlag(mTradeRecordQBPC, true);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                } else {
                    requestWTWithFlag(mTradeRecordQBPC, true);
                }

            }
        }
    }

    /**
     * 快捷反手
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
        //重新设置time
        PbJYDataManager.getInstance().resetOnlineTime();
        // Builds a close record and a reverse-open record for holding row arg1, both with the same
        // count, and hands them to PbGjsKJFSManager. It resets the online timer first.
        int row = msg.arg1;
        if (holdCopy != null) {
            JSONArray dataArr = (JSONArray) holdCopy.get("data");
            if (dataArr != null) {
                if (row > dataArr.size() - 1)
                    return;

                JSONObject rowData = (JSONObject) dataArr.get(row);

                if (row >= dataArr.size())
                    return;

                boolean qbyes;
                if (PbSTD.StringToValue(rowData.getAsString("112")) == 0) {
                    qbyes = true;
                } else {
                    qbyes = false;
                }
                String optionCode = rowData.getAsString("64");
                if (optionCode == null || optionCode.isEmpty()) {
                    optionCode = rowData.getAsString("63");
                }

                rowData.getAsString("136");

                String tradeCode = rowData.getAsString("63");
                String SCDM = rowData.getAsString("54");

                char cPingJinFlag = '1';
                if (PbTradeData.IsTradeMarketSupportPingJin(rowData.getAsString("54"))) {
                    String dzhStr = rowData.getAsString("742");
                    if (dzhStr != null) {
                        cPingJinFlag = dzhStr.charAt(0);
                    } else {
                        cPingJinFlag = '1';
                    }
                }

                int pingJinType = 0;
                if (cPingJinFlag == '2') {
                    pingJinType = 1;
                } else {
                    pingJinType = 0;
                }

                int index = row;

                //数量
                String count = rowData.getAsString("137");

                // 未给出数量时，按持仓数量减去冻结数量计算
                if (count.equalsIgnoreCase("-99999999")) {
                    int pos = Integer.parseInt(rowData.getAsString("135"));
                    int djsl = 0;
                    if (pingJinType == 0) {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, SCDM, qbyes, 0);
                    } else {
                        djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(tradeCode, SCDM, qbyes, 0);
                    }

                    pos = pos - djsl;
                    if (pos < 0)
                        pos = 0;

                    count = PbSTD.IntToString(pos);
                }

                mTradeRecordQBPC.clear();
                mTradeRecordKJFS.clear();

                JSONArray dataArr1 = (JSONArray) holdCopy.get("data");
                JSONObject rowData1 = (JSONObject) dataArr1.get(index);
                String optionCode1 = rowData1.getAsString("63");
                String SCDM1 = rowData1.getAsString("54");

                mTradeRecordQBPC.mMarketCode = SCDM;
                mTradeRecordKJFS.mMarketCode = SCDM;

                mTradeRecordQBPC.mStockCode = tradeCode;
                mTradeRecordKJFS.mStockCode = tradeCode;
                String fsLabelText = "";
                String s = rowData1.getAsString("112");

                if (s.charAt(0) == '0') {
                    mTradeRecordQBPC.mMMLB = '1';
                    fsLabelText = "卖出平仓";
                } else {
                    mTradeRecordQBPC.mMMLB = '0';
                    fsLabelText = "买入平仓";
                }

                // 反手开仓与平仓方向相同
                String fsLabelText_fs;
                // The reverse open uses the same mmlb as the close, so a holding closed by selling
                // is reopened by selling.
                if (mTradeRecordQBPC.mMMLB == '0') {
                    mTradeRecordKJFS.mMMLB = '0';
                    fsLabelText_fs = "买入开仓";
                } else if (mTradeRecordQBPC.mMMLB == '1') {
                    mTradeRecordKJFS.mMMLB = '1';
                    fsLabelText_fs = "卖出开仓";
                } else {
                    fsLabelText_fs = "";
                }

                StringBuffer FormatedCode = new StringBuffer();
                int cHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM1, optionCode1, FormatedCode, null);

                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, (short) cHQMarket, FormatedCode.toString(), -1);

                // Both prices come from the reverse preference. If either is zero in modes 0 to 2,
                // the action stops with an alert.
                int kjfsMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
                String price = getOrderPriceText(kjfsMode, stockRecord, mTradeRecordQBPC.mMMLB, false);
                String price_fs = getOrderPriceText(kjfsMode, stockRecord, mTradeRecordKJFS.mMMLB, false);


                if (kjfsMode == 0 || kjfsMode == 2 || kjfsMode == 1) {
                    float fPrice = PbSTD.StringToValue(price);
                    float fPrice_fs = PbSTD.StringToValue(price_fs);

                    if (fPrice == 0 || fPrice_fs == 0) {
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();

                        return;
                    }
                }
                mTradeRecordQBPC.mWTPrice = price;
                mTradeRecordKJFS.mWTPrice = price_fs;
                mTradeRecordQBPC.mWTSL = count;
                mTradeRecordKJFS.mWTSL = count;

                // The close part uses kpbz '2' for close-today holdings and '1' otherwise. The
                // open part is always '0'.
                if(pingJinType != 0){
                    mTradeRecordQBPC.mKPBZ  = '2';
                } else {
                    mTradeRecordQBPC.mKPBZ = '1';
                }
                mTradeRecordKJFS.mKPBZ = '0';

                String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM1, "");
                String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM1);
                mTradeRecordQBPC.mGDZH = GDZH;
                mTradeRecordQBPC.mXWH = XWH;
                mTradeRecordQBPC.mSJType = '0';

                mTradeRecordKJFS.mGDZH = GDZH;
                mTradeRecordKJFS.mXWH = XWH;
                mTradeRecordKJFS.mSJType = '0';

                // The shared dialog is reset before the preference check, even when no dialog ends
                // up shown.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }

                alertDialog.clear();
                // The immediate path passes the ownerId and receiverId fields. The confirm button
                // instead reads them through getOwnerId and getReceiverId when it is clicked, and
                // uses the cid captured here.
                int cid = PbJYDataManager.getInstance().getCurrentCid();

                boolean Is_XDCDFS_Set = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);

                if (!Is_XDCDFS_Set) {
                    PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                    PbGjsKJFSManager.getInstance().processKJFS(this.ownerId, this.receiverId, cid,mHandler);
                } else {
                    alertDialog.setTitle("委托确认")
                            .setOptionInfo(optionCode, mTradeRecordQBPC.mStockCode,
                                    mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                            .setOptionJYLX(fsLabelText)
                            .setKJFS()
                            .setOptionInfo_fs(optionCode, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice,
                                    mTradeRecordKJFS.mWTSL)
                            .setOptionJYLX_fs(fsLabelText_fs)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                                    PbGjsKJFSManager.getInstance().processKJFS(getOwnerId(PbGJSTradeOrderFragment.this),getReceiverId(PbGJSTradeOrderFragment.this), cid,mHandler);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            })
                            .show();
                }
            }
        }

    }

    private void proc_MSG_OPTION_CC_CHOOSE(int pos) {
        // 先清理掉之前的数据

        clearDetailView();
        // Makes the tapped holding the current contract. The tick and trend lists are cleared,
        // selectedIndex toggles, and the contract is set globally from the quote cache or, failing
        // that, from the converted trade code. The order form then reloads.
        clearTrendView();

        PbStockRecord stockRecord = new PbStockRecord();
        JSONArray dataArr = (JSONArray) holdCopy.get("data");

        if (dataArr == null)
            return;

        if (pos > dataArr.size() - 1)
            return;

        // Tapping the selected row again sets selectedIndex back to -1, which updateOrderPriceBtn
        // reads as no selection.
        if (selectedIndex == pos) {
            selectedIndex = -1;
        } else {
            selectedIndex = pos;
        }

        JSONObject rowData = (JSONObject) dataArr.get(pos);
        String code = rowData.getAsString("63");
        String SCDM = rowData.getAsString("54");

        String wtsl = rowData.getAsString("137");

        boolean qbyes;
        if (PbSTD.StringToValue(rowData.getAsString("112")) == 0) {
            qbyes = true;
        } else {
            qbyes = false;
        }

        char cPingJinFlag = '1';
        //平今标志
        if (PbTradeData.IsTradeMarketSupportPingJin(SCDM)) {
            String dzhStr = rowData.getAsString("742");
            if (dzhStr != null) {
                cPingJinFlag = dzhStr.charAt(0);
            }
        }

        int pingJinType = 0;
        if (cPingJinFlag == '2') {
            pingJinType = 1;
        }

        if (wtsl.equalsIgnoreCase("-99999999")) {

            int djsl = 0;
            if (pingJinType == 0) {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, SCDM, qbyes, 0);
            } else {
                djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, SCDM, qbyes, 0);
            }
            int pos1 = Integer.parseInt(rowData.getAsString("135"));
            pos1 = pos1 - djsl;
            if (pos1 < 0)
                pos1 = 0;

            wtsl = PbSTD.IntToString(pos1);
        }

        StringBuffer FormatedCode = new StringBuffer();
        int cHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM, code, FormatedCode, null);

        PbCodeInfo codeInfo = new PbCodeInfo();
        if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) cHQMarket, FormatedCode.toString(), -1)) {
            codeInfo.ContractID = stockRecord.ContractID;
            codeInfo.MarketID = stockRecord.MarketID;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        } else {
            codeInfo.ContractID = FormatedCode.toString();
            codeInfo.MarketID = (short) cHQMarket;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
        }

        // The count placed in the form is the DefaultOrderCount_GJS preference, which defaults to
        // 1.
        int defaultNumber = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);

        updateTradeOrderOptionData(String.valueOf(defaultNumber));

        subscribeQuotes(codeInfo, null);
    }

    private void proc_MSG_OPTION_SELF_CHOOSE(int pos) {

        // 先清理掉之前的数据
        clearDetailView();
        // Opens the self-selected contract at position pos among those also present in codeList,
        // in self-list order. If any self-selected contract has no name-table item, the method
        // returns before choosing anything.
        clearTrendView();

        ArrayList<PbCodeInfo> allItem = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        ArrayList<PbCodeInfo> existedSelfStock = new ArrayList<>();

        for (int i = 0; i < allItem.size(); i++) {
            PbCodeInfo codeInfo = allItem.get(i);

            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);

            if (item == null)
                return;

            for (PbCodeInfo c : codeList) {
                if (item.MarketID == c.MarketID && item.ContractID.equalsIgnoreCase(c.ContractID)) {
                    existedSelfStock.add(codeInfo);
                }
            }
        }

        if (pos < existedSelfStock.size()) {

            PbCodeInfo codeInfo = existedSelfStock.get(pos);

            PbGlobalData.getInstance().setCurrentOption(codeInfo);

            JSONArray dataArr = (JSONArray) holdCopy.get("data");
            if (dataArr == null) {
                return;
            }

            String wtsl = "0";
            for (int j = 0; j < dataArr.size(); j++) {

                JSONObject rowData = (JSONObject) dataArr.get(j);
                String code = rowData.getAsString("63");
                String SCDM = rowData.getAsString("54");
                // A holding matches when its code equals the contract and its field 54 equals the
                // HQ market id written as a number.
                if (code.equalsIgnoreCase(codeInfo.ContractID) && SCDM.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                    wtsl = rowData.getAsString("137");

                    boolean qbyes;
                    if (PbSTD.StringToValue(rowData.getAsString("112")) == 0) {
                        qbyes = true;
                    } else {
                        qbyes = false;
                    }

                    char cPingJinFlag = '1';
                    //平今标志
                    if (PbTradeData.IsTradeMarketSupportPingJin(SCDM)) {
                        String dzhStr = rowData.getAsString("742");
                        if (dzhStr != null) {
                            cPingJinFlag = dzhStr.charAt(0);
                        }
                    }

                    int pingJinType = 0;
                    if (cPingJinFlag == '2') {
                        pingJinType = 1;
                    } else {
                        pingJinType = 0;
                    }

                    if (wtsl.equalsIgnoreCase("-99999999")) {

                        int djsl = 0;
                        if (pingJinType == 0) {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, SCDM, qbyes, 0);
                        } else {
                            djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(code, SCDM, qbyes, 0);
                        }

                        int pos2 = Integer.parseInt(rowData.getAsString("135"));
                        pos2 = pos2 - djsl;
                        if (pos2 < 0)
                            pos2 = 0;

                        wtsl = PbSTD.IntToString(pos2);
                    }

                    PbSTD.StringToValue(wtsl);
                }
            }

            String number;
            // A count of "0" becomes empty so that updateHQView puts in the default count;
            // otherwise the available count of the last matching holding is used. For example,
            // field 137 = 7 gives a count of 7.
            if (wtsl.equalsIgnoreCase("0")) {
                number = "";
            } else {
                number = wtsl;
            }

            updateTradeOrderOptionData(number);

            subscribeQuotes(codeInfo, null);
        }
    }
    private int priceTypeIndex = -1;

    /**
     * Shows one confirmation for the parts filled by addTradeRecord, and sends them from its
     * button through applyTradeRecord. The caller must already have created and cleared
     * alertDialog. When all three counts are zero, no dialog appears.
     */
    private void processZDWTDialog(final PbTradeLocalRecord record){

        // 位标记：4 平今, 2 平仓, 1 开仓
        int wtCount = 0;
        byte hasJudge = 0;
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            wtCount++;
            hasJudge |= 4;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            wtCount++;
            hasJudge |= 2;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            wtCount++;
            hasJudge |= 1;
        }

        // With all three parts, the dialog lists close-today, close and open, and they are sent in
        // that order.
        if (wtCount==3){
       //依次平今、平仓、开仓

            String orderTypeStringPJ="";
            String orderTypeStringPC="";
            String orderTypeStringZD="";


            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                orderTypeStringPJ = "\u4e70\u5165\u5e73\u4eca";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                orderTypeStringPJ = "\u5356\u51fa\u5e73\u4eca";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                orderTypeStringPC = "\u4e70\u5165\u5e73\u4ed3";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                orderTypeStringPC = "\u5356\u51fa\u5e73\u4ed3";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                orderTypeStringZD = "\u4e70\u5165\u5f00\u4ed3";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                orderTypeStringZD = "\u5356\u51fa\u5f00\u4ed3";
            }


            alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPJ.mWTPrice,
                            mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(orderTypeStringPJ)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPC.mWTPrice,
                            mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(orderTypeStringPC)
                    .setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWT.mWTPrice,
                            mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(orderTypeStringZD)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC);
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWT);

                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        final PbTradeLocalRecord record0=new PbTradeLocalRecord();
        final PbTradeLocalRecord record2=new PbTradeLocalRecord();


        if (wtCount==2){
        //判断哪两个
            record0.clear();
            record2.clear();
            String orderTypeString2="";
            String orderTypeString0="";

            // hasJudge 6 means close-today and close, 5 means close-today and open, and 3 means
            // close and open. The first part is copied into record0 and the second into record2,
            // which the button then sends in that order.
            if (hasJudge==6){
                record0.copy(mTradeRecordZDWTPJ);
                record2.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    orderTypeString2 = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    orderTypeString2 = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5e73\u4ed3";
                }
            }else if (hasJudge==5){
                record0.copy(mTradeRecordZDWTPJ);
                record2.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    orderTypeString2 = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    orderTypeString2 = "\u5356\u51fa\u5e73\u4eca";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5f00\u4ed3";
                }
            }else if (hasJudge==3){
                record0.copy(mTradeRecordZDWTPC);
                record2.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    orderTypeString2 = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    orderTypeString2 = "\u5356\u51fa\u5e73\u4ed3";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5f00\u4ed3";
                }
            }



            alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            record0.mWTPrice,
                            record0.mWTSL, null)
                    .setOptionJYLX(orderTypeString2)
                    .setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            record2.mWTPrice,
                            record2.mWTSL)
                    .setOptionJYLX_fs(orderTypeString0)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, record0);
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, record2);

                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }


        if (wtCount==1){
        //判断哪一个
            record0.clear();
           String  orderTypeString0="";

            // With one part, hasJudge 4, 2 or 1 names the part that is copied into record0.
            if (hasJudge==4){
                record0.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5e73\u4eca";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5e73\u4eca";
                }
            }else if (hasJudge==2){
                record0.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5e73\u4ed3";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5e73\u4ed3";
                }
            }else if (hasJudge==1){
                record0.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    orderTypeString0 = "\u4e70\u5165\u5f00\u4ed3";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    orderTypeString0 = "\u5356\u51fa\u5f00\u4ed3";
                }
            }

            alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            record0.mWTPrice,
                            record0.mWTSL, null)
                    .setOptionJYLX(orderTypeString0)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4\u81ea\u52a8\u51c0\u4ed3", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbGJSTradeOrderFragment.applyTradeRecord(PbGJSTradeOrderFragment.this, record0);
                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }

    }


    private void requestWTClick(final int id) {
        // Handles the buy (100) and sell (101) buttons. It checks that price and count are not
        // empty, sets priceTypeChar and openCloseFlag from the spot or deferred mode, and then
        // either confirms and sends a plain order or, in deferred automatic mode (203), splits the
        // order with addTradeRecord.
        if (null == stockRecord) return;
        String strWeiTuoCount;

        String strDialogBtnPositive = "";
        String strDialogBtnMsg2 = "";
        boolean isAutoDeal = false;

        // Each order attempt resets the online timer, before validation.
        PbJYDataManager.getInstance().resetOnlineTime();

        if (this.priceEdit.getText().toString().isEmpty()) {
            PbAlertDialog dialog = new PbAlertDialog(mActivity);
            dialog.builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        } else if (this.countEdit.getText().toString().isEmpty()) {
            PbAlertDialog dialog = new PbAlertDialog(mActivity);
            dialog.builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        } else {
            strWeiTuoCount = this.countEdit.getText().toString();

            switch (id) {
                case 100: // 买入
                    // Spot gold always opens ('0'), with '0' for buy and '1' for sell.
                    if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        priceTypeChar = '0';
                        openCloseFlag = '0';
                        strDialogBtnMsg2 = "\u4e70\u5165";
                        strDialogBtnPositive = "\u786e\u8ba4\u4e70\u5165";
                    } else {
                        // Deferred: 203 opens and sets isAutoDeal, 204 opens, and 205 closes with
                        // kpbz '1'.
                        if (detailRequestCode == 203) {
                            strDialogBtnMsg2 = "\u4e70\u5165\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
                            isAutoDeal = true;
                            priceTypeChar = '0';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 204) {
                            strDialogBtnMsg2 = "\u4e70\u5165\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
                            priceTypeChar = '0';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 205) {
                            strDialogBtnMsg2 = "\u4e70\u5165\u5e73\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
                            priceTypeChar = '0';
                            openCloseFlag = '1';
                        }
                    }
                    break;

                case 101: // 卖出
                    if (PbDataTools.isStockSHGoldXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        priceTypeChar = '1';
                        openCloseFlag = '0';
                        strDialogBtnMsg2 = "\u5356\u51fa";
                        strDialogBtnPositive = "\u786e\u8ba4\u5356\u51fa";
                    } else {
                        if (detailRequestCode == 203) {
                            strDialogBtnMsg2 = "\u5356\u51fa\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
                            isAutoDeal = true;
                            priceTypeChar = '1';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 204) {
                            strDialogBtnMsg2 = "\u5356\u51fa\u5f00\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
                            priceTypeChar = '1';
                            openCloseFlag = '0';
                        } else if (detailRequestCode == 205) {
                            strDialogBtnMsg2 = "\u5356\u51fa\u5e73\u4ed3";
                            strDialogBtnPositive = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
                            priceTypeChar = '1';
                            openCloseFlag = '1';
                        }
                    }
                    break;
                default:
                    break;
            }

            if (!isAutoDeal) {
                String orderPriceTemp = computeOrderPrice(priceTypeChar);
                // Quote modes 0 to 2 need a real price. A "0" from computeOrderPrice, or an empty
                // quote, parses as zero and stops with an alert.
                if (orderPriceMode == 0 || orderPriceMode == 2 || orderPriceMode == 1) {
                    float priceF = PbSTD.StringToValue(orderPriceTemp);
                    if (priceF == 0) {
                        PbAlertDialog dialog = new PbAlertDialog(mActivity);
                        dialog.builder().setTitle("\u63d0\u793a").setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }

                orderPrice = orderPriceTemp;
                // When a price type was picked through the price-type message and the computed
                // price equals the fixed escaped text, the picked text is sent instead.
                if (null != codeText && !codeText.isEmpty()
                        && orderPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                    orderPrice = codeText;
                }

                boolean Is_XDCDFS_Set_GJS =
                        PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                // With the confirmation preference off, the order goes straight to submitDirectly.
                // Otherwise the shared dialog is reset, and its confirm button calls confirmOrder,
                // which runs the same method.
                if (Is_XDCDFS_Set_GJS == false) {
                    submitDirectly();
                    return;
                }

                if (null != alertDialog) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog.clear();
                alertDialog.setTitle("\u59d4\u6258\u786e\u8ba4")
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, orderPrice,
                                strWeiTuoCount, null)
                        .setOptionJYLX(strDialogBtnMsg2)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(strDialogBtnPositive, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbGJSTradeOrderFragment.confirmOrder(PbGJSTradeOrderFragment.this);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }

        // The automatic path is reached only for mode 203, because every validation failure above
        // returns first.
        if (isAutoDeal) {
            String orderPriceTemp = computeOrderPrice(priceTypeChar);
            if (orderPriceMode == 0 || orderPriceMode == 2 || orderPriceMode == 1) {
                float priceF = PbSTD.StringToValue(orderPriceTemp);
                if (priceF == 0) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity);
                    dialog.builder().setTitle("\u63d0\u793a").setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            orderPrice = orderPriceTemp;
            if (null != codeText && !codeText.isEmpty()
                    && orderPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
                orderPrice = codeText;
            }

            // A local record of the whole order is built from the trade market, account, seat and
            // trade code. addTradeRecord then fills the three parts from it.
            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().
                    GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

            tradeRecord.mMarketCode = marketCode;
            tradeRecord.mStockCode = tradeCode;
            tradeRecord.mMMLB = priceTypeChar;
            tradeRecord.mKPBZ = openCloseFlag;
            tradeRecord.mWTSL = countEdit.getText().toString();
            tradeRecord.mWTPrice = orderPrice;
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = xwh;
            addTradeRecord(tradeRecord);

            boolean Is_XDCDFS_Set_GJS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
            // Without confirmation, each part with a positive count is sent in the order
            // close-today, close, open. Only when all three counts are zero is the unsplit record
            // sent.
            if (Is_XDCDFS_Set_GJS == false) {
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    sendTradeRecord(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    sendTradeRecord(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    sendTradeRecord(mTradeRecordZDWT);
                }
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0) {
                    sendTradeRecord(tradeRecord);
                }
            } else {
                if (null != alertDialog) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog.clear();
                processZDWTDialog(tradeRecord);
            }
        }
    }

    private void requestZJ() {
        // Asks for money data with empty filters. updateZJData later reads the result through
        // GetMoney.
        PbJYDataManager.getInstance().Request_Money(-1,
                ownerId, receiverId, "", "");
    }

    private void resetKeyBoard() {
        if (countKeyboard != null) {
            countKeyboard.ResetKeyboard(countEdit);
        }
    }

    public static PbCodeInfo setCodeInfo2(PbGJSTradeOrderFragment object, PbCodeInfo codeInfo){
        object.codeInfo = codeInfo;
        return codeInfo;
    }

    public static void requestDealRefresh(PbGJSTradeOrderFragment object){
        object.refreshDealList();
    }

    public static boolean getEnabled(PbGJSTradeOrderFragment object){
        return object.enabled;
    }

    public static char fetchTradeDirection(PbGJSTradeOrderFragment object){
        return object.getMmlbFlag();
    }

    public static boolean setEnabled2(PbGJSTradeOrderFragment object, boolean status){
        object.enabled = status;
        return status;
    }

    public static String fetchOrderPrice(PbGJSTradeOrderFragment object, char char3){
        return object.computeOrderPrice(char3);
    }
    private TextView downMinView2;
    private View countKeyboardView;

    private PbCodeInfo optionCodeInfo = null;
    private double balance;

    private int chaoYiPriceMode = -1;
    private int defaultOrderCount = 1;

    private void setChaoYiBtn(int wtPriceMode) {
        // Sets orderPriceMode and enables the pad's 超一 key only for modes 0 to 2. It always clears
        // chaoYiChanged, so a caller that wants to keep 超一 must restore it afterwards.
        orderPriceMode = wtPriceMode;
        if (wtPriceMode > -1 && wtPriceMode < 3) {
            //支持超一
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiChanged = false;
    }

    private void startRequestKMSLTimer(final long delayTime) {
        // Schedules a query of the maximum buy and sell counts after delayTime ms on a Timer
        // thread, replacing any pending one. Nothing is scheduled while the price text is empty or
        // no contract is set.
        stopRequestKMSLTimer();
        if (priceEdit.getText().length() <= 0) {
            return;
        }
        if (stockRecord == null || stockRecord.ContractID.isEmpty()) {
            return;
        }
        alertTimer = new Timer();
        alertTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Prices are worked out for a buy ('0') and a sell ('1') with the current mode
                // each time the retry loop runs.
                final char sjTypeSend = fetchTradeDirection(PbGJSTradeOrderFragment.this);
                String p1 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'0');
                String p2 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'1');

                // 价格无效时每500毫秒重试，最多10次
                int i = 0;
                while (sjTypeSend != '1' && (p1.equalsIgnoreCase("0") || p1.equalsIgnoreCase("--"))
                        && (p2.equalsIgnoreCase("0") || p2.equalsIgnoreCase("--")) && i < 10) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ee) {
                        ee.printStackTrace();
                    }
                    p1 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'0');
                    p2 = fetchOrderPrice(PbGJSTradeOrderFragment.this,'1');
                    i++;
                }
                // After ten failed tries no query is sent. For example, if a quote appears after
                // 1.2 s the loop sleeps three times, at 0.5, 1.0 and 1.5 s, and then sends. The
                // sleeps block only the Timer thread.
                if (i < 10 && getStockRecord(PbGJSTradeOrderFragment.this) != null) {
                    requestKMSL(p1, p2, getStockRecord(PbGJSTradeOrderFragment.this),sjTypeSend);
                }
            }
        }, delayTime);
    }

    private void stopRequestKMSLTimer() {
        if (alertTimer != null) {
            alertTimer.cancel();
        }
        alertTimer = null;
    }

    public static String readJsonDataText(PbGJSTradeOrderFragment fragment, JSONObject jsonObject) {
        return fragment.getEntrustFailMessage(jsonObject);
    }

    public static Activity getHostActivity4(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeShowAlertDialog(PbGJSTradeOrderFragment fragment, String title, String errMsg) {
        fragment.showAlert(title, errMsg);
    }

    public static void confirmOrder(PbGJSTradeOrderFragment fragment) {
        fragment.submitDirectly();
    }

    private void updateKC() {
        if(kcView != null){
            kcView.updateData();
        }
    }

    public static Activity getFragmentActivity2(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void applyTradeRecord(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord tradeRecord) {
        fragment.sendTradeRecord(tradeRecord);
    }

    public static Activity getCurrentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getOwnerId(PbGJSTradeOrderFragment fragment) {
        return fragment.ownerId;
    }

    public static JSONArray setDataArray(PbGJSTradeOrderFragment fragment, JSONArray jsonArray) {
        fragment.dataArray = jsonArray;
        return jsonArray;
    }

    public static int getReceiverId(PbGJSTradeOrderFragment fragment) {
        return fragment.receiverId;
    }

    public static JSONObject setDataObject(PbGJSTradeOrderFragment fragment, JSONObject jsonObject) {
        fragment.dataObject = jsonObject;
        return jsonObject;
    }

    public static PbAlertDialog getAlertDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static void invokeRequestZJ(PbGJSTradeOrderFragment fragment) {
        fragment.requestZJ();
    }

    public static Activity getOwnerActivity2(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 页面清空
     */
    public void clearOptionViews() {
        // Stops the pending count query, blanks the counts, restores the 0.0001 step and 4
        // decimals, reloads the default price and count, and clears the holding selection, the
        // ticks and the trend.
        stopRequestKMSLTimer();
        resetPriceLabels();
        updateHoldCounts();
        mPopWindow = null;
        priceStep =  (float) 0.0001;
        priceDecimals = DEFAULT_DECIMALS;
		downMinText.setText("0.0001");
        upMinText.setText("0.0001");
        setInitPriceAndVolume();
        selectedIndex = -1;
        if(ccView != null){
            ccView.resetCurrentIndex();
        }
        clearDetailView();
        clearTrendView();
    }

    // 为持仓列表计算合约乘数
    public void detailHoldListJustMSSL() {
        // Writes each holding's contract multiplier from getHYCS into field 244 of holdStock's own
        // rows. Nothing is written when the tradable list is empty. holdStock must not be null.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> cantradeOption = tradeData.getCanTradeOptionList();
        if (cantradeOption == null) {
            return;
        }
        JSONArray array1 = (JSONArray) (holdStock.get("data"));
        if (array1 == null || array1.size() <= 0) {
            return;
        }
        for (int i = 0; i < array1.size(); i++) {
            JSONObject item = (JSONObject) (array1.get(i));
            String tradeCode = item.getAsString("63");
            String tradeMarket = item.getAsString("54");

            if (cantradeOption.size() > 0) {
                int tempValue = tradeData.getHYCS(tradeMarket, tradeCode);
                item.put("244", String.valueOf(tempValue));
            }
        }
    }

    // 在持仓副本中计算合约乘数，并对支持平今的市场拆分持仓记录
    public void detailHoldListWithZJSL() {
        // Takes fresh holdings, deep-copies them into holdCopy, writes multipliers into the copy
        // and, on close-today markets, may split a row in two.
        holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        PbJYDataManager.getInstance().getCurrentTradeData();
        holdCopy = PbTradeData.deepCopy(holdStock);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbTradeDataItem> cantradeOption = tradeData.getCanTradeOptionList();
        if (cantradeOption == null) {
            return;
        }
        JSONArray array1 = (JSONArray) (holdStock.get("data"));
        if (array1 == null || array1.size() <= 0) {
            return;
        }

        JSONArray array2 = (JSONArray) (holdCopy.get("data"));
        for (int i = 0; i < array2.size(); i++) {
            JSONObject item = (JSONObject) (array2.get(i));
            String tradeCode = item.getAsString("63");
            String tradeMarket = item.getAsString("54");
            if (cantradeOption.size() > 0) {
                int tempValue = tradeData.getHYCS(tradeMarket, tradeCode);
                item.put("244", String.valueOf(tempValue));
            }
            if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                String sunst = item.getAsString("1101");
                String hsl = item.getAsString("135");
                int type;
                if (sunst != null) {
                    // A row is split (type 1) when field 1101 is positive and smaller than field
                    // 135; otherwise it is only marked in place.
                    if (Integer.valueOf(sunst) > 0 && Integer.valueOf(sunst) < Integer.valueOf(hsl)) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                } else {
                    type = 2;
                }

                if (type == 1) {
                    item.getAsString("64");
                    item.getAsString("112");
                    JSONObject jsonObject1 = new JSONObject();
                    Iterator<String> ir = item.keySet().iterator();
                    while (ir.hasNext()) {
                        String key = ir.next();
                        jsonObject1.put(key, item.get(key));
                    }
                    String ztStr = item.getAsString("1104");
                    if (ztStr == null) {
                        jsonObject1.put("1007", '1');
                    } else {
                        // 拆出的记录插入到当前记录之后，并跳过它
                        int ztInt = Integer.valueOf(ztStr);
                        // Example: 135 = 10, 1101 = 4 and 1104 = 1 give a new row with 137 = 3 and
                        // 1007 set to '2', inserted right after the original; i++ then skips it.
                        // When field 1104 is missing, the copy is marked but not inserted.
                        jsonObject1.put("137", String.valueOf(Integer.valueOf(sunst) - ztInt));
                        jsonObject1.put("1007", '2');
                        i++;
                        array2.add(i, jsonObject1);
                    }
                } else {
                    String ztStr = item.getAsString("1104");
                    if (ztStr == null) {
                        // Unsplit rows are marked in place: 1007 becomes '1' when field 1104 is
                        // missing, or, when 1104 is positive, 137 is replaced by 1101 minus 1104
                        // and 1007 becomes '2'.
                        item.put("1007", '1');
                    } else if (Integer.valueOf(ztStr) > 0) {
                        int ztInt = Integer.valueOf(ztStr);
                        item.put("137", String.valueOf(Integer.valueOf(sunst) - ztInt));
                        item.put("1007", '2');
                    }
                }
            }
        }

    }

    public void dissmissProgress()
    {
        // Hides the progress dialog and drops the reference so the next showProgress builds a new
        // one. It does not change enabled.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 分时数据，图表相关
     */
    public IPTrendData getIPTrendData() {
        // Returns an adapter that the trend frame polls for its activity, contract, record and
        // points. It hands over the live trendRecords list, so handler updates appear on the next
        // redraw.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbGJSTradeOrderFragment.getHostActivity4(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbGJSTradeOrderFragment.getCodeInfo2(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this);
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }
        };
    }

    public void hideSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system keyboard for the edit only when the input method manager reports it
        // active.
        if(imm.isActive()){
           imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData() {
        // Reads the starting contract (market and code) from the arguments, makes it the global
        // current option, and for spot gold picks buy or sell mode from the mmlb flag. A zero
        // market or a missing code leaves the current option unchanged.
        if (getArguments() != null) {
            PbCodeInfo option = new PbCodeInfo();
            option.MarketID = getArguments().getShort("STOCK_MARKET");
            option.ContractID = getArguments().getString("STOCK_CODE");

            if (option.MarketID != 0 && null != option.ContractID) {
                PbGlobalData.getInstance().setCurrentOption(option);
                // mmlb defaults to true, which selects the buy mode 201.
                boolean IsgMmlb = getArguments().getBoolean("mmlb", true);
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(option.MarketID, option.ContractID);
                if (null != nameTableItem && PbDataTools.isStockSHGoldXH(nameTableItem.MarketID,nameTableItem.GroupFlag)) {
                    buyModeCode = IsgMmlb ? 201 : 202;
                }
            }
        }

        // These allocations come before super.initData and any view work, because the handler and
        // the request methods index requestCodes and kmslCounts and read the JSON holders without
        // null checks.
        requestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<Integer>();
        kmslCounts = new int[4];
        holdStock = new JSONObject();
        holdCopy = new JSONObject();
        dataJson = new JSONObject();
        dataArray = new JSONArray();
        // The owner id, the receiver id and mPagerId all start at the same value.
        ownerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        receiverId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
		tradeModule = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0,
				tradeModule);
        trendRecords = new ArrayList<>();
        dealRecords = new ArrayList<>();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
        if(mTradeRecordQBPC == null){
            mTradeRecordQBPC = new PbTradeLocalRecord();
        }
        if(mTradeRecordKJFS == null){
            mTradeRecordKJFS = new PbTradeLocalRecord();
        }
        if(mTradeRecordZDWTPC == null){
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        if(mTradeRecordZDWTPJ == null){
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        if(mTradeRecordZDWT == null){
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeWTBHArray = new ArrayList<>();
        cjListData = new ArrayList<>();
        /* 从设置中获取默认的下单数量步进值 */
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        // Capital records need the current trade data, and the gold list comes from configuration;
        // both are ready before the views are built.
        loadCapitalRecords();

        loadGoldTradeList();
        super.initData();
    }
    private JSONObject holdResult;
    private RadioGroup viewChooseGroup;
    private RadioGroup deferredModeGroup;

    private View reducePriceButton, priceTypeButton;
    private View priceTypeView;
    private EditText stopLossEdit;
    private TextView sellCloseLabel;
    private TextView typeChooseText;
    private TextView[] amountViews;
    private static final int STATE_11 = 11;
    private int wtPriceMode = -1;

    @Override
    public View initView()
    {
        // Inflates the layout, binds views and listeners, and sets up the initial state. The
        // flipper gets ccView as its only child, as ChangeView expects. The last step sets
        // chaoYiEnabled, so count and capital updates start drawing from then on.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_gjs_order_frag, null);

        contractChooseText = (TextView)mView.findViewById(R.id.gjs_jy_option_choose);
        contractChooseText.setOnClickListener(this);

        stockNameText = (PbAutoScaleTextView)mView.findViewById(R.id.gjs_jy_tv_stock_name);

        viewChooseGroup = (RadioGroup)mView.findViewById(R.id.pb_gjs_xd_viewchoose);
        viewChooseGroup.setOnCheckedChangeListener(this);
        arrowImage = (ImageView)mView.findViewById(R.id.zq_jy_iv_hq_detail);
        arrowImage.setOnClickListener(this);
        contentLayout = (LinearLayout)mView.findViewById(R.id.qq_jy_up);

        searchItems = new ArrayList<>();
        mSearchItems = new ArrayList<>();
        // The full search list is narrowed to the entries whose converted trade code and market
        // appear in the account's tradable list.
        ArrayList<PbStockSearchDataItem> searchItems1 = PbGlobalData.getInstance()
                .getSearchCodeArrayByLoginType("8");
        PbTradeData curTD = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null != curTD){
            ArrayList<PbTradeDataItem> optItems = curTD.getCanTradeOptionList();
            if(optItems == null || optItems.isEmpty()){
                //没有交易数据不要请求
            }else{
                for(int i = 0; i < searchItems1.size(); i++){
                    PbStockSearchDataItem dataItem = searchItems1.get(i);
                    String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(dataItem.code, dataItem.extcode, dataItem.market);
                    String market = PbTradeData.GetTradeMarketFromHQMarket(dataItem.market, 0);
                    for(int j = 0; j < optItems.size(); j++){
                        PbTradeDataItem optItem = optItems.get(j);
                        if(code.equalsIgnoreCase(optItem.tradeCode) && market.equalsIgnoreCase(optItem.tradeMarket)){
                            mSearchItems.add(dataItem);
                            break;
                        }
                    }
                }
            }

        }
        new PbFastSearchAdapter(mActivity, searchItems, mSearchItems, mHandler);

        this.getResources().getDimensionPixelSize(
                R.dimen.pb_trade_search_result_item_height);

        clearImage = (ImageView)mView.findViewById(R.id.gjs_option_clear);
        clearImage.setOnClickListener(this);

        reducePriceButton = mView.findViewById(R.id.qq_reduceprice);
        reducePriceButton.setOnClickListener(this);

        addPriceButton = mView.findViewById(R.id.qq_addprice);
        addPriceButton.setOnClickListener(this);

        addAmountButton = mView.findViewById(R.id.qq_addamount);
        addAmountButton.setOnClickListener(this);

        reduceAmountButton = mView.findViewById(R.id.qq_reduceamount);
        reduceAmountButton.setOnClickListener(this);

        downMinText = (TextView)mView.findViewById(R.id.zqdownmin);
        upMinText = (TextView) mView.findViewById(R.id.zqupmin);

        typeChooseText = (TextView)mView.findViewById(R.id.tv_pb_jy_type_choose);

        priceEdit = (EditText)mView.findViewById(R.id.pb_qq_price);
        countEdit = (EditText)mView.findViewById(R.id.pb_qq_amount);

        buyLabel = (TextView)mView.findViewById(R.id.pb_kbuy_tv);
        sellLabel = (TextView)mView.findViewById(R.id.pb_ksell_tv);
        buyCloseLabel = (TextView)mView.findViewById(R.id.pb_kbuyp_tv);
        sellCloseLabel = (TextView)mView.findViewById(R.id.pb_ksellp_tv);

        maxBuyCountView = (TextView)mView.findViewById(R.id.qh_jy_max_buy_amount);
        maxSellCountView = (TextView)mView.findViewById(R.id.qh_jy_max_sell_amount);

        /**
         * 买平
         */
        buyCloseCountView = (TextView)mView.findViewById(R.id.qh_jy_max_buyping_amount);

        /**
         * 卖平
         */
        sellCloseCountView = (TextView)mView.findViewById(R.id.qh_jy_max_sellping_amount);
        takeProfitEdit = (EditText)mView.findViewById(R.id.pb_zy);
        stopLossEdit = (EditText)mView.findViewById(R.id.pb_zs);

        /**
         *买开
         */
        buyInOpenButton = mView.findViewById(R.id.order_buy_in_open);
        buyInOpenButton.setOnClickListener(this);

        sellInOpenButton = mView.findViewById(R.id.order_sell_in_open);
        sellInOpenButton.setOnClickListener(this);

        askPriceView = (TextView)mView.findViewById(R.id.tv_order_buy_open);
        sellPriceView = (TextView)mView.findViewById(R.id.tv_order_sell_open);

        upMinView2 = (TextView)mView.findViewById(R.id.zqupmin2);
        downMinView2 = (TextView)mView.findViewById(R.id.zqdownmin2);
        buttonLayout2 = mView.findViewById(R.id.jy_laybtn2);

        goldModeGroup = (RadioGroup)mView.findViewById(R.id.pb_gjs_xd_xh_viewchoose);
        goldModeGroup.setOnCheckedChangeListener(this);

        buyAtMarketRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_xhmr_radio);
        sellAtMarketRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_xhmc_radio);
        deferredModeGroup = (RadioGroup)mView.findViewById(R.id.pb_gjs_xd_yq_viewchoose);
        deferredModeGroup.setOnCheckedChangeListener(this);

        limitPriceRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_yqzd_radio);
        buyRadio = (RadioButton)mView.findViewById(R.id.pb_gjs_wd_radio);
        mRadioLimitPrice = (RadioButton)mView.findViewById(R.id.pb_gjs_cc_radio);

        priceTypeButton = mView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeButton.setOnClickListener(this);

        arrowImage2 = (ImageView)mView.findViewById(R.id.pb_order_fok);
        priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);
        View view = mView.findViewById(R.id.img_choose_option);
        view.setVisibility(View.GONE);

        contentFlipper = (ViewFlipper)mView.findViewById(R.id.pb_qq_xd_flipper);
        contentFlipper.setOnTouchListener(this);
        contentFlipper.setLongClickable(true);

        // 持仓
        if(ccView == null)
        {
            ccView = new PbQhCCView(mActivity, mHandler);
        }

        contentFlipper.addView(ccView);

        infoText = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc);
        floatProfitView = (TextView) mView.findViewById(R.id.pb_jy_zq_zzc_amount);
        kyView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky);
        availableView = (TextView) mView.findViewById(R.id.pb_jy_zq_ky_amount);

        // Label and value views are kept in pairs, and positions 0 and 1 line up with the first
        // two capital records.
        labelViews = new TextView[]{infoText, kyView};
        amountViews = new TextView[]{floatProfitView,availableView};

        // init
        mBaseHandler = mHandler;

        resetOptionState();

        // The custom pads are wired before the defaults load, and setInitPriceAndVolume calls
        // setPriceEditContent, which uses views found above.
        initCodeKeyBoard();
        // init
        resetPriceLabels();

        updateHoldCounts();

        setInitPriceAndVolume();

        chaoYiEnabled = true;

        return mView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // One listener serves three radio groups. Spot ids set buyModeCode 200 to 202 and toggle
        // the buttons, deferred ids set detailRequestCode 203 to 205 and recount, and the view ids
        // switch the lower panel.
        if (checkedId == R.id.pb_gjs_xhzd_radio)
        {
            buyModeCode = 200;
        }
        else if (checkedId == R.id.pb_gjs_xhmr_radio)
        {
            buyModeCode = 201;

            buyInOpenButton.setEnabled(true);
            sellInOpenButton.setEnabled(false);
        }
        else if (checkedId == R.id.pb_gjs_xhmc_radio)
        {
            buyModeCode = 202;

            buyInOpenButton.setEnabled(false);
            sellInOpenButton.setEnabled(true);
        }
        else if (checkedId == R.id.pb_gjs_yqzd_radio)
        {
            detailRequestCode = 203;
            updateHoldCounts();
        }
        else if (checkedId == R.id.pb_gjs_yqkc_radio)
        {
            detailRequestCode = 204;
            updateHoldCounts();
        }
        else if (checkedId == R.id.pb_gjs_yqpc_radio)
        {
            detailRequestCode = 205;
            updateHoldCounts();
        }
        else if (checkedId == R.id.pb_gjs_wd_radio)
        {
            onChangeView(VIEW_WD, true);
        }
        else if (checkedId == R.id.pb_gjs_cc_radio)
        {
            onChangeView(VIEW_CC, true);
        }
        else if (checkedId == R.id.pb_gjs_kc_radio)
        {
            onChangeView(VIEW_KC, true);
        }
        else if (checkedId == R.id.pb_gjs_zs_radio)
        {
            onChangeView(VIEW_ZS, true);
        }
        else if (checkedId == R.id.pb_gjs_zx_radio)
        {
            onChangeView(VIEW_ZX, true);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.gjs_jy_option_choose)
        {
            showChooseOptionPopupWindow();
        }
        else if(id == R.id.pb_jy_qq_price_type) {
            // no action for the price type view
        }
        else if(id == R.id.qq_reduceprice)
        {
            if (stockRecord == null)
            {
                return;
            }

            String priceStr ="";
            // In typed limit mode the step is applied to the edit text. Otherwise the base comes
            // from getStepPriceText going down, and an empty base means there is no quote. Either
            // way the result is a typed limit price, so the mode becomes -1 and the count query
            // restarts.
            if(orderPriceMode == -1 && !chaoYiChanged){
                priceStr = priceEdit.getText().toString();
            }else{
                priceStr = getStepPriceText('0', false);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, false, priceDecimals);
            priceEdit.setText(priceStr);
            orderPriceMode = -1;

            setChaoYiBtn(orderPriceMode);

            updateOrderPriceBtn();
            resetPriceLabels();
            startRequestKMSLTimer(100);
        }
        else if(id == R.id.qq_addprice)
        {
            if (stockRecord == null)
            {
                return;
            }

            String priceStr ="";
            // Mirrors the reduce-price button, taking its base from getStepPriceText going up and
            // then adding one step.
            if(orderPriceMode == -1 && !chaoYiChanged){
                priceStr = priceEdit.getText().toString();
            }else{
                priceStr = getStepPriceText('1', true);
                if(priceStr.isEmpty()){
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            priceStr = PbViewTools.getPriceByStep(priceStr, priceStep, true, priceDecimals);
            priceEdit.setText(priceStr);

            orderPriceMode = -1;
            setChaoYiBtn(orderPriceMode);

            updateOrderPriceBtn();
            resetPriceLabels();
            startRequestKMSLTimer(100);
        }
        else if(id == R.id.qq_reduceamount)
        {
            if (stockRecord == null)
            {
                return;
            }

            // The count text is parsed as an int, falling back to a truncated double, so "2.7"
            // becomes 2. Empty text is left alone.
            String str = countEdit.getText().toString();

            if (str.length() > 0)
            {
                int iValue = 0;
                try
                {
                    iValue = Integer.parseInt(str);
                }
                catch (Exception e)
                {
                    iValue = (int)Double.parseDouble(str);
                }

                // A negative count is replaced by 0. Otherwise amountStep is subtracted with a
                // floor at 0, so 1 with a step of 5 gives 0.
                if (iValue < 0)
                {
                    countEdit.setText("0");
                    return;
                }

                iValue -= amountStep;

                if (iValue < 0)
                {
                    iValue = 0;
                }

                countEdit.setText(String.valueOf(iValue));
            }
        }
        else if(id == R.id.qq_addamount)
        {
            if (stockRecord == null)
            {
                return;
            }

            String str = countEdit.getText().toString();

            if (str.length() > 0)
            {
                int iValue = 0;
                try
                {
                    iValue = Integer.parseInt(str);
                }
                catch (Exception e)
                {
                    iValue = (int)Double.parseDouble(str);
                }

                // Adding has no upper limit; the count grows by amountStep with each press.
                iValue += amountStep;
                countEdit.setText(String.valueOf(iValue));

            }
        }
        else if(id == R.id.order_buy_in_open)
        {
            requestWTClick(100);
        }
        else if (id == R.id.order_sell_in_open)
        {
            requestWTClick(101);
        }
        else if(id == R.id.zq_jy_iv_hq_detail){
            // 跳行情五档页
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                return;
            }
            if(codeInfo2 == null || codeInfo2.ContractID == null|| codeInfo2 == null || codeInfo2.ContractID.isEmpty()
                    || codeInfo2.MarketID == 0){
                return;
            }
            PbHQDataManager DataManager = PbHQDataManager.getInstance();
            PbNameTableItem item = DataManager.getNameTableItem(codeInfo2.MarketID,codeInfo2.ContractID);
            if (item != null)
            {
                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");

                PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // Closes the progress dialog and cancels the refresh, count-query and timeout timers, so
        // no further runs are scheduled after the fragment is gone.
        dissmissProgress();
        cancelRefreshTimer();
        stopRequestKMSLTimer();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int nRequestID, int hSrv,
                                  int cbRequestID, int cbRequestDataID, int pgno,
                                  int updateid, long errorno, int islast, int pktnum,
                                  JSONObject jsonData)
    {

        if(null != mHandler){
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int cbRequestID, int cbRequestDataID,
                             int updateid, int pktnum,
                             JSONObject jsonData)
    {
        if(null != mHandler){
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfos, final int requestID)
    {
        if(null != mHandler){
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int cbRequestID, int cbRequestDataID, int pktnum, JSONObject jsonData) {

        // Handles a quote push on the handler thread. It refreshes stockRecord from codeInfo2 and
        // the views that depend on it, recomputes floating profit, and then checks the day's
        // cancelable orders against the pushed codes.
        if (codeInfos == null)
        {
            return;
        }

        if(null != mHandler){
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if(PbJYDataManager.getInstance().getCurrentTradeData() == null){
                        return;
                    }

                    if(getCurrentPage(PbGJSTradeOrderFragment.this) == 4 && getSelfView(PbGJSTradeOrderFragment.this) != null){
                        getSelfView(PbGJSTradeOrderFragment.this).updateData();
                    }


                    PbStockRecord Record = new PbStockRecord();
                    if(getCodeInfo2(PbGJSTradeOrderFragment.this)!= null){

                        if (PbHQDataManager.getInstance().getHQData(Record,getCodeInfo2(PbGJSTradeOrderFragment.this).MarketID,
                                getCodeInfo2(PbGJSTradeOrderFragment.this).ContractID, getCodeInfo2(PbGJSTradeOrderFragment.this).GroupFlag)) {
                            setStockRecord(PbGJSTradeOrderFragment.this, Record);
                            requestRefreshStockInfo(PbGJSTradeOrderFragment.this);
                            updateHQView("", false, true);
                            updateTrendFiveView();
                            updateChiCang(false);
                        }
                    }else{
                        updateChiCang(false);
                    }

                    refreshFloatingProfit(PbGJSTradeOrderFragment.this);

                    ArrayList OrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                    if(OrderData == null){
                        return;
                    }
                    boolean needBreak = false;
                    // For each order, the pushed codes are scanned from the end for the first
                    // match. If maybeCloseWT gives a positive delay, that delay starts a one-shot
                    // hold and order refresh and the scan stops for all orders. Otherwise the
                    // matched code is removed from codeInfos, the caller's list, so later orders
                    // cannot match it.
                    for(int i=0; i < OrderData.size(); i++)
                    {
                        JSONObject json = (JSONObject) OrderData.get(i);
                        String tradeMarket = json.getAsString("54");
                        String tradeCode = json.getAsString("63");
                        int MarketID = 0;
                        StringBuffer ContractID = new StringBuffer();
                        MarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, ContractID, null);

                        // only the first pushed quote matching this order is handled
                        for (int m = codeInfos.size() - 1; m >= 0; m--) {
                            PbCodeInfo code = codeInfos.get(m);
                            if (code != null && code.MarketID == MarketID && code.ContractID.equalsIgnoreCase(ContractID.toString())) {
                                PbStockRecord StockRecord = new PbStockRecord();
                                boolean hasData = PbHQDataManager.getInstance().getHQData(StockRecord, (short)MarketID, ContractID.toString(), 0);
                                if  (hasData) {
                                    long closeWt = calcCloseWt(PbGJSTradeOrderFragment.this, json, StockRecord);
                                    if (closeWt > 0) {
                                        needBreak = true;
                                        setRefreshInterval(PbGJSTradeOrderFragment.this, closeWt);
                                        scheduleHoldRefresh(PbGJSTradeOrderFragment.this);
                                        break;
                                    }
                                }
                                codeInfos.remove(m);
                                break;
                            }
                        }

                        if (needBreak) {
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, final int requestID)
    {
        if(null != mHandler){
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again, data is refreshed first (contract, money, holdings
        // page, trend), then the step and the views. After that, new holdings, money and
        // subscription requests go out and the handler is registered with the trade data manager.
        if(!hidden)
        {
            updateAllData();

            setPriceAsStock();

            updateAllView();

            if(currentPage == 2){
                updateKC();
            }
        }

        if(!hidden) {
            // 资金信息查询
            requestHoldStock(null, null);
            requestZJ();
            subscribeQuotes(codeInfo2, null);

            PbJYDataManager.getInstance().setHandler(mHandler);
        }
    }

    @Override
    public void onResume() {

        // Same refresh as becoming visible, run only when not hidden. The handler is registered
        // and the system keyboard hidden in every case.
        if(!isHidden())
        {
            updateAllData();
            setPriceAsStock();
            updateAllView();
            updateTradeModeView(stockRecord);

            // 资金信息查询
            requestHoldStock(null, null);

            requestZJ();

            subscribeQuotes(codeInfo2, null);

            resetKeyBoard();
        }

        PbJYDataManager.getInstance().setHandler(mHandler);

        hideSoftInputMethod(priceEdit);

        super.onResume();
    }
    private TextView orderTypeLabel;//市价/限价委托提示
    private TextView addNumView1;
    private TextView addNumView2;
    private int orderPriceMode = -1;

    public void requestDRWT()
    {
        // Asks for the day's orders. The reply is not matched by id; the 6019 branch of the
        // handler caches the resulting lists.
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
    }

    public void requestHoldStock(String marketCode, String stockCode)
    {
        // The request id is stored in requestCodes[2] so replies can be matched to it. The market and
        // stock code arguments are not used.
        requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, ownerId, receiverId, null, null);
    }

    public void selfUpdate()
    {
        // Asks the trade module to resync orders for the current account when the module object
        // exists, then requests the order list with the progress dialog on. A current trade
        // account is required.
        if (tradeModule != null)
        {
            if (tradeModule.mModuleObj != null)
            {
                ((PbTradeRequestService) tradeModule.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
            }
        }
        requestDRWT();
        showProgress();
    }


    //选择一个合约
    public void procAutoSetSearchResult(PbStockSearchDataItem stockSearchDataItem)
    {
        // Makes a search hit the current contract. It builds the hit's code info, clears the
        // holding selection, loads the quote, resets the price mode from preferences, and requests
        // subscription, ticks and trend before closing the code pads.
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stockSearchDataItem.code;
        codeInfo.MarketID = stockSearchDataItem.market;
        codeInfo.GroupOffset = stockSearchDataItem.groupOffset;
        codeInfo.ContractName = stockSearchDataItem.name;
        selectedIndex = -1;
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateOptionData(false);

        orderPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS",0);
        chaoYiChanged = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS",false);

        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode]);
        updateHQView("", false, false);
        subscribeQuotes(codeInfo2,null);
        queryTick();
        queryTrend();
        dismissKeyboards();
    }

    //请求买入和卖出的可买卖数量
    public void requestKMSL(String buyPrice, String sellPrice, PbStockRecord optionData, char sjType)
    {
        // Sends up to two count queries for a logged-in account: buy at buyPrice into slot 6 and
        // sell at sellPrice into slot 8. The trade code is built from optionData's contract and
        // market with stockRecord's exchange code.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            if (optionData == null)
            {
                return;
            }
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
            String gdzh = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
            String xwh = currentTradeData.GetXWHFromMarket(tradeMarket);
            String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData()
                    .GetTradeCodeFromHQCode(optionData.ContractID, stockRecord.ExchContractID, optionData.MarketID);
            // && binds tighter than ||. So a price that is neither "0" nor "--" sends the query,
            // and sjType '1' sends it whatever the price.
            if (!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("--") || sjType == '1')
            {
                requestCodes[6] = PbJYDataManager.getInstance()
                        .Request_KMSL(-1, ownerId, receiverId, tradeMarket, tradeCode, '0', '0', buyPrice, gdzh, xwh, 0, sjType);
            }
            if (!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("--") || sjType == '1')
            {
                requestCodes[8] = PbJYDataManager.getInstance()
                        .Request_KMSL(-1, ownerId, receiverId, tradeMarket, tradeCode, '1', '0', sellPrice, gdzh, xwh, 0, sjType);
            }
        }
    }

    //初始化价格和数量
    public void setInitPriceAndVolume()
    {
        // Resets the form to the preference defaults: the price mode and 超一 flag from the
        // DefaultOrderMode settings, the step labels from the count step, and the count from
        // DefaultOrderCount_GJS.
        priceEdit.setText("");
        orderPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS",0);
        chaoYiChanged = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS",false);
        int diffVolume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
        downMinView2.setText(String.valueOf(diffVolume));
        upMinView2.setText(String.valueOf(diffVolume));
        // The mode indexes the SH label table directly, so the stored preference must be a valid
        // index into that table.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode]);
        updateOrderPriceBtn();

        int volume = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
        countEdit.setText(String.valueOf(volume));
    }

    //推送时追加分笔成交数据
    public void setOptionDataForDeal(PbStockRecord stockData, boolean bPush)
    {
        // Appends a tick built from a pushed snapshot; only pushes (bPush true) do anything. Its
        // time is nUpdateTime / 1000 in integer division.
        if (bPush)
        {
            PbDealRecord dealRecord = new PbDealRecord();
            PbHQRecord hqRecord = stockData.HQRecord;
            dealRecord.time = hqRecord.nUpdateTime / 1000;
            dealRecord.now = hqRecord.nLastPrice;
            dealRecord.totalVolume = hqRecord.volume;
            dealRecord.ccl = hqRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) hqRecord.nTradeDirect;
            // The first tick is kept only when the snapshot has volume, and it takes currentCJ as
            // its own volume.
            if (dealRecords.size() == 0)
            {
                if (stockData.HQRecord.volume != 0.0)
                {
                    dealRecord.volume = stockData.HQRecord.currentCJ;
                    dealRecords.add(dealRecord);
                }
            }
            else
            {
                PbDealRecord lastRecord = dealRecords.get(dealRecords.size() - 1);
                // Later ticks need a time no earlier than the last one. An update with no volume
                // growth and the same price is dropped; otherwise its volume is the growth, so
                // totals of 1200 and then 1250 give 50.
                if (dealRecord.time >= lastRecord.time)
                {
                    if (!(dealRecord.totalVolume > lastRecord.totalVolume))
                    {
                        if (dealRecord.now == lastRecord.now)
                        {
                            return;
                        }
                    }
                    dealRecord.volume = dealRecord.totalVolume - lastRecord.totalVolume;
                    dealRecords.add(dealRecord);
                }
            }
        }
    }

    //推送时更新分时走势数据
    public void setOptionDataForTLine(PbStockRecord stockData, boolean bPush)
    {
        // Adds or merges a trend point from a pushed snapshot. The time bucket is nUpdateTime /
        // 100000, so 93015000 gives 930, and pushes with the same quotient land in the same point.
        if (bPush)
        {
            PbTrendRecord trendRecord = new PbTrendRecord();
            PbHQRecord hqRecord = stockData.HQRecord;
            trendRecord.time = hqRecord.nUpdateTime / 100000;
            trendRecord.volume = hqRecord.currentCJ;
            trendRecord.now = hqRecord.nLastPrice;
            int size = trendRecords.size();
            if (size != 0)
            {
                // Pushes older than the last point are dropped.
                if (trendRecord.time < trendRecords.get(trendRecords.size() - 1).time)
                {
                    return;
                }
            }
            if (size != 0)
            {
                if (trendRecord.time <= trendRecords.get(trendRecords.size() - 1).time)
                {
                    // 同一分钟内合并到最后一条记录
                    PbTrendRecord lastRecord = trendRecords.get(trendRecords.size() - 1);
                    lastRecord.volume += trendRecord.volume;
                    lastRecord.time = trendRecord.time;
                    lastRecord.now = trendRecord.now;
                    return;
                }
            }
            // The list stops growing after 1500 points. Later buckets are ignored, while merges
            // into the last point continue because they are handled above.
            if (size > 1500)
            {
                return;
            }
            trendRecords.add(trendRecord);
        }
    }

    //刷新数据
    public void updateAllData()
    {
        // Reloads the contract and money, then refreshes the holdings list on page 1 and the trend
        // on page 3.
        updateOptionDataForResume();
        updateZJData();
        if (currentPage == 1)
        {
            updateChiCang(true);//绘制买入的持仓数据
        }
        if (currentPage == 3)
        {
            if (trendFrameView != null)
            {
                trendFrameView.updateData();
                queryTrend();
            }
        }
    }

    //刷新页面
    public void updateAllView()
    {
        // Redraws the header and price views, the count views and the capital labels from the data
        // already loaded; nothing is requested.
        updateHQView("", false, false);
        updateKMSLView(kmslCounts);
        updateZjRecords();
    }

    //更新持仓数据
    public void updateChiCang(boolean isHoldRequest)
    {
        // Rebuilds holdCopy from the trade data's holdings and pushes it to the holdings view.
        // With isHoldRequest true, used after a holdings reply, it also adds multipliers and
        // resubscribes quotes for the holdings.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null)
        {
            return;
        }
        holdStock = currentTradeData.GetHoldStock();
        if (holdStock == null)
        {
            return;
        }
        holdCopy = (JSONObject) holdStock.clone();
        if (isHoldRequest)
        {
            detailHoldListJustMSSL();
        }
        if (ccView != null)
        {
            if (isHoldRequest)
            {
                ccView.updateData(holdCopy, true, false);
                subscribeQuotes(null, null);
            }
            else
            {
                ccView.updateData(holdCopy, false, false);
            }
        }
    }

    /**
     * 报单主函数，数量超过拆单数量时分多笔委托
     *
     * @param data 委托记录
     * @param isFirst 是否记录请求号
     */
    public void requestWTWithFlag(PbTradeLocalRecord data, boolean isFirst)
    {

        // Splitting works as in submitDirectly but passes extra order fields. isFirst true clears
        // and fills mWTRequestCodeArray and sends the single order with its id in slot 10.
        int maxChaidanCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS",0);
        int totalCount = PbSTD.StringToInt(data.mWTSL);
        String marketid = data.mMarketCode;
        String code = data.mStockCode;
        if (maxChaidanCount > 0 && maxChaidanCount < totalCount)
        {
            if (isFirst)
            {
                if (mWTRequestCodeArray == null)
                {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
            }
            long delay = 0;
            while (totalCount > 0)
            {
                int currentItemCount = totalCount > maxChaidanCount ? maxChaidanCount : totalCount;
                totalCount -= currentItemCount;
                final String countStr = PbSTD.IntToString(currentItemCount);
                final char mmlb = data.mMMLB;
                final char kpbz = data.mKPBZ;
                final String price = data.mWTPrice;
                final String gdzh = data.mGDZH;
                final String xwh = data.mXWH;
                final int bdFlag = data.mBDFlag;
                final char sjType = data.mSJType;
                // Each part's values are copied into final locals before posting, so every
                // runnable sends the values from this call.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
                        char vc = PbJYDefine.POBO_TRADE_VC_AV;
                        int reqId = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, marketid, code,
                                mmlb, kpbz, countStr, price, gdzh, xwh,
                                bdFlag, sjType, '2', tc, vc, '1', "0", "2");
                        if (isFirst)
                        {
                            mWTRequestCodeArray.add(reqId);
                        }
                    }
                }, delay);
                // The split orders are posted the account's configured interval apart instead of
                // pausing the calling thread.
                delay += PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            }
            showProgress();
        }
        else
        {
            char tc = PbJYDefine.POBO_TRADE_TC_GFD;
            char vc = PbJYDefine.POBO_TRADE_VC_AV;
            if (isFirst)
            {
                // For a single order, the request is sent only when isFirst is true and its id
                // goes into requestCodes[10]. With isFirst false, only the progress dialog is shown.
                requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, marketid, code,
                        data.mMMLB, data.mKPBZ, data.mWTSL, data.mWTPrice, data.mGDZH, data.mXWH,
                        data.mBDFlag, data.mSJType, '2', tc, vc, '1', "0", "2");
            }
            showProgress();
        }
    }

    /**
     * 按委托编号查找可撤的当日委托并发送撤单请求
     */
    public void requestWTCD(PbTradeLocalRecord record, String wtbh)
    {
        ArrayList infoList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if(infoList!=null)
        {
            PbLog.d("WTCD", "drwt" + infoList.size());
            // Walks the cancelable list for the first row whose field 65 equals wtbh and whose
            // status field 156 passes isCDStatusEnabled. It copies that row's fields into record
            // and sends the cancel with its id in slot 12. A row with a matching number but
            // another status is skipped and the search goes on.
            for (int index = 0; index < infoList.size(); ++index) {
                JSONObject info = (JSONObject) infoList.get(index);
                String codeID = info.getAsString("65");
                record.mStockCode = info.getAsString("63");
                String szhdm = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
                if (codeID.equalsIgnoreCase(wtbh)) {
                    String wtzt = info.getAsString("156");
                    if (PbDataTools.isCDStatusEnabled(wtzt)) {
                        record.mWTBH = info.getAsString("65");
                        record.mWTSHJ = info.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = info.getAsString("54");
                        record.mXWH = szhdm;
                        record.mXDXW = info.getAsString("162");
                        record.mWTZT = info.getAsString("156");
                        record.mWTZTMC = info.getAsString("157");
                        record.mBiaodiCode = info.getAsString("121");
                        record.mBiaodiMC = info.getAsString("122");
                        record.mWTPrice = info.getAsString("129");
                        record.mWTSL = info.getAsString("130");
                        String KQSL = info.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, ownerId, receiverId, record.mWTBH,
                                record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, KQSL);
                        return;
                    }
                    PbLog.d("WTCD", "drwtcontinuetempWTBH");
                }
            }
        }
    }

    /**
     * 显示progress（黑色半透专用）
     */
    public void showProgress()
    {
        // Disables input and shows a non-cancelable loading dialog on the current activity, then
        // starts a timeout. After getWtTimeout seconds plus 500 ms, if no reply has re-enabled
        // input, a timeout message goes through mHandler; a timeout of 30 means 30000 ms on the
        // Timer, then 500 ms on the handler.
        dissmissProgress();
        enabled = false;

        if (progressDialog == null)
        {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (mHandler != null)
                {
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // isDestroyed exists from API 17 on, hence the version check. On older
                            // versions the dialog is closed without checking the activity.
                            if (Build.VERSION.SDK_INT >= 17)
                            {
                                if (null == getActivity() || getActivity().isFinishing()
                                        || getActivity().isDestroyed())
                                {
                                    return;
                                }
                            }
                            dissmissProgress();
                            if (getEnabled(PbGJSTradeOrderFragment.this) == false)
                            {
                                mHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, getOwnerId(PbGJSTradeOrderFragment.this), getReceiverId(PbGJSTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, 1000 * PbTradeConfigJson.getInstance().getWtTimeout());
    }

    /**
     * 弹出键盘
     */
    public void showSoftInputMethod(EditText editText)
    {
        // Undoes the TYPE_NULL set on touch by switching back to text input, then forces the
        // system keyboard up with the cursor at the end.
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(mHandler));
    }


    public void showChooseOptionPopupWindow()
    {
        // Shows the contract popup under the header with codeIndex selected. The popup is built
        // once and reused.
        if (goldHyPopWindow == null)
        {
            goldHyPopWindow = new PbGoldHYPopWindow(mActivity, this, mHandler);
        }
        goldHyPopWindow.setSelection(codeIndex);
        goldHyPopWindow.changeBackground(true).showAsDropDown(contractChooseText, 0, 0);
    }

    // 设置价格中一键交易的状态
    public void setPriceEditContent(String type)
    {
        // Maps a price-type label to orderPriceMode and updates the price field and controls. The
        // market picks the label table (mSelectMode 2 to 7), and an empty or unknown label gives
        // -1, the typed limit price. A stock record that matches no market check, or no record at
        // all, keeps the previous table.
        if(stockRecord != null)
        {
            if (PbDataTools.isMarketIdSZGPQQ(stockRecord.MarketID))
            {
                mSelectMode = 3;
            }
            else if(PbDataTools.isMarketIdSHGPQQ(stockRecord.MarketID))
            {
                mSelectMode = 2;
            }else if (PbDataTools.isMarketIdSHFE(stockRecord.MarketID))
            {
                mSelectMode = 4;
            }
            else if (PbDataTools.isMarketIdDCE(stockRecord.MarketID))
            {
                mSelectMode = 5;
            }
            else if (PbDataTools.isMarketIdCZCE(stockRecord.MarketID))
            {
                mSelectMode = 6;
            }
            else if (PbDataTools.isMarketIdCFFEX(stockRecord.MarketID))
            {
                mSelectMode = 7;
            }
        }
        if (mSelectMode == 3)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ,
                    type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
            }
        }
        else if(mSelectMode == 2)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH,
                    type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
            }
        }
        else if(mSelectMode == 4)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
            }
        }
        else if(mSelectMode == 5)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
            }
        }
        else if(mSelectMode == 6)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
            }
        }
        else if(mSelectMode == 7)
        {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, type);
            if (type.isEmpty() || index < 0)
            {
                orderPriceMode = -1;
            }
            else
            {
                orderPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
            }
        }
        // With 超一, the SH label of the current mode is shown with its last character replaced by
        // 超一. The table is indexed with orderPriceMode, so the mode must be at least 0 here.
        if (chaoYiChanged)
        {
            type = PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode];
            type = type.substring(0, type.length() - 1).concat("超一");
        }
        priceEdit.setText(type);
        // Modes -1 to 2, and 超一, are limit-style: FOK and FAK stay available and the price step
        // buttons work. Any other mode is treated as a market order, which clears FOK and FAK and
        // disables price stepping.
        if (orderPriceMode == -1 || orderPriceMode == 0 || orderPriceMode == 1 || orderPriceMode == 2 || chaoYiChanged)
        {
            typeChooseText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
            if(mPopWindow!=null)
            {
                mPopWindow.setCurrentSelected(0);
                if(mPopWindow.isShowing())
                {
                    mPopWindow.dismiss();
                }
            }
            if(priceKeyBoard != null)
            {
                priceKeyBoard.setFoKEnabled(true);
                priceKeyBoard.setFaKEnabled(true);
            }
            reducePriceButton.setEnabled(true);
            addPriceButton.setEnabled(true);

        }
        else
        {
            typeChooseText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
            mbFok = false;
            mbFak = false;
            updateFokIndicator(false);
            updateFakIndicator(mbFak);
            if(priceKeyBoard != null)
            {
                priceKeyBoard.setFoKEnabled(false);
                priceKeyBoard.setFaKEnabled(false);
            }
            reducePriceButton.setEnabled(false);
            addPriceButton.setEnabled(false);
        }
    }
    private int holdState = 0;  //持仓状态
    private int priceModeIndex = -1;

    /**
     * Refreshes the header and, for a newly selected contract (isFromSelect), the count, FOK flag,
     * popup position, spot buy mode and trade-mode view. Pushes (isFromPush) leave the header text
     * alone. Price decimals always follow stockRecord.
     */
    public void updateHQView(String keyongNum, boolean isFromSelect, boolean isFromPush) {
        if (null != stockRecord) {
            PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, 0);
            if (!isFromPush) {
                contractChooseText.setText(stockRecord.ExchContractID);
                stockNameText.setText(stockRecord.ContractName);
            }
        } else {
            if (!isFromPush) {
                contractChooseText.setText("");
            }
        }

        if (null != stockRecord && isFromSelect) {
            updateOrderPriceBtn();
            // keyongNum, when given, becomes the count; otherwise the default count preference is
            // used.
            if (!keyongNum.isEmpty()) {
                countEdit.setText(keyongNum);
            } else {
                //设置为默认手数
                int i = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
                countEdit.setText(String.valueOf(i));
            }

            // FOK恢复未勾选
            mbFok = false;
            updateFokIndicator(false);
            locateCodeIndex(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
            buyModeCode = 201;
            // 更新价格模式
            updateTradeModeView(stockRecord);
        } else {
            updateOrderPriceBtn();
        }

        if (null != stockRecord) {
            priceDecimals = stockRecord.PriceDecimal;
        }
    }

    public void updateKMSLView(int[] nkmsl) {
        // Shows the counts from the count-query replies. Only positive entries are written, so a
        // zero leaves the placeholder or the previous value. Nothing happens before initView
        // finishes.
        if (!chaoYiEnabled) {
            return;
        }

        // 传入可买开数量和可卖开数量
        // 可买开数：nkmsl[0]，可买平数：nkmsl[3]，可卖开数：nkmsl[2]，可卖平数：nkmsl[1]

        String buyOpenStr = "";

        if (nkmsl[0] > 0) {
            buyOpenStr = "" + String.format("买开：%d", nkmsl[0]);
            String valueText = String.valueOf(nkmsl[0]);
            maxBuyCountView.setText(valueText);
        }

        if (nkmsl[1] > 0) {
            buyOpenStr += String.format(" 卖平：%d", nkmsl[1]);
            String textValue2 = String.valueOf(nkmsl[1]);
            buyCloseCountView.setText(textValue2);
        }

        if (nkmsl[2] > 0) {
            buyOpenStr += String.format(" 卖开：%d", nkmsl[2]);
            String textValue3 = String.valueOf(nkmsl[2]);
            maxSellCountView.setText(textValue3);
        }

        if (nkmsl[3] > 0) {
            buyOpenStr += String.format(" 买平：%d", nkmsl[3]);
            String textValue4 = String.valueOf(nkmsl[3]);
            sellCloseCountView.setText(textValue4);
        }

    }


    public void updateOptionData(boolean isPush) {
        // Loads the contract from the global current option into codeInfo2 and stockRecord. When
        // the call is not for a push, it first resets the price mode from preferences and at the
        // end restarts the count query.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo2 = PbGlobalData.getInstance().getCurrentOption();
        }

        if (!isPush) {
            orderPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
            chaoYiChanged = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
            String orderPriceType = PbQqSJPopWindow.sKjbjTypesSH[orderPriceMode];
            setPriceEditContent(orderPriceType);
        }

        if (codeInfo2 != null) {
            PbStockRecord item = new PbStockRecord();
            // A cached quote gives the record and triggers a subscription; otherwise
            // fillStockRecord builds it from the name table without subscribing. Both paths update
            // the price step and blank the counts.
            if (PbHQDataManager.getInstance().getHQData(item, codeInfo2.MarketID,
                    codeInfo2.ContractID, codeInfo2.GroupFlag)) {
                this.stockRecord = item;
                subscribeQuotes(this.codeInfo2, null);
                setPriceAsStock();
                resetPriceLabels();
            } else {
                this.fillStockRecord(codeInfo2);
                setPriceAsStock();
                resetPriceLabels();
            }
        }
        if (!isPush) {
            startRequestKMSLTimer(100);
        }
    }


    public void updateOptionDataForResume() {
        // Same as updateOptionData(true), except that the count query is always restarted at the
        // end.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo2 = PbGlobalData.getInstance().getCurrentOption();
        }

        if (codeInfo2 != null) {
            PbStockRecord item = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(item, codeInfo2.MarketID,
                    codeInfo2.ContractID, codeInfo2.GroupFlag)) {
                this.stockRecord = item;
                subscribeQuotes(this.codeInfo2, null);
                setPriceAsStock();
                resetPriceLabels();
            } else {
                this.fillStockRecord(codeInfo2);
                setPriceAsStock();
                resetPriceLabels();
            }
        }
        startRequestKMSLTimer(100);
    }


    public void updateOrderPriceBtn() {
        // Works out the holding shape for the current contract, then shows buy and sell prices for
        // the current price mode and recounts the labels. With no contract, both price views show
        // "--".
        String secondPrice = "--";
        if (stockRecord == null) {
            askPriceView.setText("--");
            sellPriceView.setText("--");
            return;
        }

        holdType = 0;
        // 平今标记状态：0 非平今，1 平今，2 两种都有
        int pingJinState = -1;
        JSONArray array = (JSONArray) holdCopy.get("data");
        char currentSellFlag = '1';
        if (null != array) {
            // holdType starts at 0. The first matching row sets it to 1 when its field 112 is zero
            // and to 2 otherwise, and a later row of the other kind raises it to 3 and ends the
            // loop. pingJinState becomes 2 when rows of one kind carry both close-today flags.
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = (JSONObject) array.get(i);
                String contractCodeString = jsonObject.getAsString("63"); // 合约号
                String tradeMarketString = jsonObject.getAsString("54");  // 交易市场号
                // 找到等于下单品种的持仓
                StringBuffer hqCodeString = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketString, contractCodeString,
                        hqCodeString, null);
                if (hqMarket == stockRecord.MarketID
                        && hqCodeString.toString().equalsIgnoreCase(stockRecord.ContractID)) {
                    String longCountString = jsonObject.getAsString("112"); // 持仓数量
                    float longCount = PbSTD.StringToValue(longCountString); // 持仓数
                    char thisCommChar; // 该持仓的平今标记
                    String flagString;
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarketString)
                            && (flagString = jsonObject.getAsString("742")) != null) {
                        thisCommChar = flagString.charAt(0);
                    } else {
                        thisCommChar = '1';
                    }
                    boolean longEmpty = longCount == 0; //是否无持仓
                    if (holdType == 0) {
                        if (longEmpty) {
                            holdType += 1;
                        } else {
                            holdType += 2;
                        }
                        if (thisCommChar == '2') {
                            pingJinState = 1;
                        } else {
                            pingJinState = 0;
                        }
                    } else {
                        if (holdType == 2) {
                            if (longEmpty) {
                                holdType += 1;
                            } else if (pingJinState == 0) {
                                if (thisCommChar == '2') {
                                    pingJinState = 2;
                                }
                            } else if (pingJinState == 1) {
                                if (thisCommChar == '1') {
                                    pingJinState = 2;
                                }
                            }
                        } else if (holdType == 1) {
                            if (!longEmpty) {
                                holdType += 2;
                            } else if (pingJinState == 0) {
                                if (thisCommChar == '2') {
                                    pingJinState = 2;
                                }
                            } else if (pingJinState == 1) {
                                if (thisCommChar == '1') {
                                    pingJinState = 2;
                                }
                            }
                        }
                        if (holdType == 3) {
                            // 两种持仓都已找到，结束for循环
                            break;
                        }
                    }
                }
            }
        }
        // Example: two rows of one kind, the first with field 742 '1' and the second with '2',
        // give holdType 2 and pingJinState 2, so holdType becomes 14. That value has no holdState
        // case, so holdState keeps its value.
        if (pingJinState == 2 && (holdType == 1 || holdType == 2)) {
            holdType += 12;
        }
        // 持仓状态的重置
        if (holdType == 0) {
            holdState = 0;
        } else if (holdType == 1) {
            holdState = 2;
        } else if (holdType == 2) {
            holdState = 1;
        } else if (holdType == 3) {
            holdState = 3;
        }
        // 根据选中的持仓更新一遍持仓状态
        if (selectedIndex >= 0 && null != array && selectedIndex < array.size()
                && holdType != 0) {
            JSONObject jsonObject = (JSONObject) array.get(selectedIndex);
            String countText = jsonObject.getAsString("112");
            float count = PbSTD.StringToValue(countText); // 可用数量
            boolean nowLongEmpty = count == 0; //是否无持仓
            // The selected row decides autoNetFlag from its close-today flag, and sets holdState
            // to 2 or 1 according to its field 112.
            if (PbTradeData.IsTradeMarketSupportPingJin(jsonObject.getAsString("54"))) {
                String sellFlag = jsonObject.getAsString("742");
                if (null != sellFlag) {
                    currentSellFlag = sellFlag.charAt(0);
                }
            }
            if (currentSellFlag == '2') {// 平今标记
                autoNetFlag = true;
            } else {
                autoNetFlag = false;
            }
            if (nowLongEmpty) {
                holdState = 2;
            } else {
                holdState = 1;
            }
        }

        if (this.holdType == 0) {
            this.autoNetFlag = false;
        }
        // This is computed before the branch below, but it is only used when orderPriceMode is
        // outside 0 to 2 and chaoYiChanged is false.
        String purchasePrice = computeOrderPrice(priceTypeChar);

        String priceA = "";

        // Mode 0 shows the sell price on the buy side and the buy price on the sell side, mode 1
        // the last price on both, and mode 2 the reverse of mode 0. With 超一 the same fields are
        // shown unshifted, with "--" for empty values. Other modes show the computed price on both
        // sides.
        if (orderPriceMode == 0 && !chaoYiChanged) {
            priceA = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            String priceB = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            askPriceView.setText(priceA);
            sellPriceView.setText(priceB);

        } else if (orderPriceMode == 1 && !chaoYiChanged) {
            priceA = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            String priceB = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            askPriceView.setText(priceA);
            sellPriceView.setText(priceB);

        } else if (orderPriceMode == 2 && !chaoYiChanged) {
            priceA = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            String priceB = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            askPriceView.setText(priceA);
            sellPriceView.setText(priceB);
        } else if (chaoYiChanged) {
            priceA = "";
            String priceB = "";
            if (orderPriceMode == 0) {
                priceA = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                priceB = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            } else if (orderPriceMode == 1) {
                priceA = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                priceB = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            } else if (orderPriceMode == 2) {
                priceA = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                priceB = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            }
            if (priceA.isEmpty()) {
                priceA = "--";
            } else if (priceA.equalsIgnoreCase("--")) {
            }

            if (priceB.isEmpty()) {
                priceB = "--";
            } else if (priceB.equalsIgnoreCase("--")) {
            }
            askPriceView.setText(priceA);
            sellPriceView.setText(priceB);
        } else {
            if (!purchasePrice.isEmpty()) {
                secondPrice = purchasePrice;
            }
            askPriceView.setText(secondPrice);
            sellPriceView.setText(secondPrice);
        }

        // updateHoldCounts runs last because it reads the holdType computed above.
        updateHoldCounts();
    }


    public void updateTradeOrderOptionData(String keyongNum) {
        // Loads the current option with the preference price mode, then refreshes the header as a
        // fresh selection, using keyongNum as the count.
        updateOptionData(false);
        updateHQView(keyongNum, true, false);
    }

    /**
     * 更新资金数据
     */
    public void updateZJData() {
        // Takes the money object from the current trade data. The new object created first is
        // replaced at once, and the result may be null.
        if (dataJson == null) {
            dataJson = new JSONObject();
        }
        dataJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    private void resetOptionState() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int nRequestID) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int nRequestID) {
    }

    public void requestDRCJ() {
    }


    /**
     * 自定义文本监听器，方便写入单独输入时变量
     *
     */
    public class OptionTextWatcher implements TextWatcher {
        /**
         * Holds the text as it was before each change, recorded in beforeTextChanged.
         */
        private String lastText; //上一个状态
        private EditText editText;
        private TextView hintView;

        public OptionTextWatcher(EditText et, TextView txtView) {
            editText = et;
            hintView = txtView;
        }

        @Override
        public void afterTextChanged(Editable s) {

            int content = editText.getText().length();// 包括新添加的内容
            editText.setSelection(content);

            //当文本框里内容发生改变，但不是通过选择文本框才出发的时候，这是手动删除的，此时编辑下单界面的商品也要清空
            if (lastText != null && !lastText.isEmpty()) {
                if (lastText.length() != editText.length()) {

                    // When the text length changed and the old text was the selected contract's
                    // name, the selection is dropped. setCodeInfo2 copies codeInfo2 into codeInfo,
                    // setCodeInfo then sets codeInfo2 to null, and stockRecord is cleared. The
                    // global option then receives the null codeInfo2, and the form is reset.
                    if (PbGJSTradeOrderFragment.getCodeInfo2(PbGJSTradeOrderFragment.this) != null &&
                            PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this) != null
                            && PbGJSTradeOrderFragment.getStockRecord(PbGJSTradeOrderFragment.this).ContractName.equals(lastText)) {
                        // 代表在最终选择的数据上进行修改,而不是新增
                        PbGJSTradeOrderFragment.setCodeInfo2(PbGJSTradeOrderFragment.this, PbGJSTradeOrderFragment.getCodeInfo2(PbGJSTradeOrderFragment.this));
                        PbGJSTradeOrderFragment.setCodeInfo(PbGJSTradeOrderFragment.this, null);
                        PbGJSTradeOrderFragment.setStockRecord(PbGJSTradeOrderFragment.this, null);
                        PbGlobalData.getInstance().setCurrentOption(PbGJSTradeOrderFragment.getCodeInfo2(PbGJSTradeOrderFragment.this));
                        PbGJSTradeOrderFragment.this.clearOptionViews();

                    }


                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // The arrow to the detail page is visible only while the field has text.
            if (s.length() > 0) {
                PbGJSTradeOrderFragment.getArrowImage(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                PbGJSTradeOrderFragment.getArrowImage(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }

        }
    }
}
