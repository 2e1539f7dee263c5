/*
 * Drives a bond order-entry screen: the user picks a contract with custom code keyboards and
 * search lists, the fragment subscribes to its quotes, derives an order price from the chosen
 * price mode (optionally one tick beyond the quote), fills the quantity from presets, ratios or
 * holdings, and after a confirm dialog sends the order through PbJYDataManager. Every query stores
 * its request number in a slot of requestCodes, and mHandler routes each reply by function number
 * and, where needed, by that slot. Shared state ties the parts together: codeInfo and
 * currentStockRecord name the contract, lastSelectedIndex with isChaoYiMode pick the price rule,
 * and responseReceived with the progress dialog and wtTimer track a pending order. initData must
 * allocate requestCodes and the JSON holders before initView and the request methods use them.
 */
package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbViewFlipper;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqFZView;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.customui.PbZqKCView;
import com.galrero.fenrira.customui.PbZqKYView;
import com.galrero.fenrira.customui.PbZqSelfView;
import com.galrero.fenrira.customui.PbZqTrendFiveView;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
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
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import android.view.Gravity;
import android.app.Activity;
import android.content.res.Resources;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.galrero.commutils.fileutils.PbLog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import android.support.annotation.NonNull;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import java.util.TimerTask;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import app.quote.detail.trend.TrendNightModeHelper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import android.content.Intent;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import android.util.ArrayMap;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbStockSigningListReader;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener,PbAutoRefreshHqWithNetworkInter
{
    public static final int Btn_WT_All =104;
    public static final int Btn_WT_Buy =0;
    public static final int Btn_WT_Buy2Open =104;
    public static final int Btn_WT_BuyClose =103;
    public static final int Btn_WT_BuyOpen =100;
    public static final int Btn_WT_Sell =1;
    public static final int Btn_WT_Sell2Ping =105;
    public static final int Btn_WT_SellClose =101;
    public static final int Btn_WT_SellOpen =102;
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    /**
     * The same file name is also held in SEARCH_HISTORY_FILE and written as a literal in
     * saveSearchHistory and deleteSearchHistoryFile; renaming one without the others would make
     * reading, writing and deleting use different files.
     */
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * 最大的搜索结果
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    /**
     * Price mode values that match the indexes of the saved default mode; priceMode starts at 2
     * and the handler sets it to -1 when a typed price replaces the mode.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final String TAG = "PbGPTradeBuyFragment";

    // 视图切换索引
    public static final int VIEW_CC = 1;
    /**
     * View indexes double as the values of mViewSwitcherIndex and currentViewType; the handler and
     * the fling listener compare getSwitchMode() with the raw numbers (1 for VIEW_CC, 2 for
     * VIEW_KC, 3 for VIEW_ZS, 4 for VIEW_ZX), so renumbering these breaks those checks.
     */
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KC = 2;
    public static final int VIEW_KR = 6;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    private TextView downMinText2;
    private PbZqKCView kcView;
    private TextView availableView;
    private PbZqSelfView selfView;
    private View addPriceXjView;
    private PbZqKYView kyView;
    private View addPriceButton;
    /**
     * True only while the current contract is a reverse repo, as set by refreshContractInfo; it
     * switches the info panel, the order request type, the estimate formula and whether refreshed
     * quantities are written.
     */
    public boolean isInitialized;
    private TextView changeText;
    /**
     * Holdings as last read from the trade data; holdStockCopy below is a deep copy of it.
     */
    private JSONObject holdStockData;
    private TextView changeRateText;
    /**
     * Deep-copied holdings snapshot; the holdings-row index reported by the list and the cached
     * mSelectedOptionIndex both refer to positions in this copy.
     */
    private JSONObject holdStockCopy;
    private EditText priceEdit;
    /**
     * Deep copy of the last successful 7106 reply, looked up by row position in selectBuyOptionAt.
     */
    private JSONObject accountConfig;
    private EditText quantityEdit;
    private JSONObject moneyData;
    private LinearLayout buyLayout;
    /**
     * Deep copy of the last successful 7006 reply, looked up by row position in
     * selectHoldOptionAt.
     */
    private JSONObject buyDataJson;
    private TextView buyPriceLabel;
    /**
     * Today's cancellable orders, copied from the trade data on each 6019 reply.
     */
    private JSONArray holdListJson;
    private PopupWindow popupWindow;
    /**
     * Shareholder accounts, Shanghai entries first and then Shenzhen; the account popup reports
     * positions in this list and selectedGdzhIndex stores one of them.
     */
    private ArrayList<PbGdzhData> gdzhList;
    public TextView bondsOccupancyDaysView;
    /**
     * Self-selected bond codes; proc_MSG_OPTION_SELF_CHOOSE looks rows up by position in this
     * list.
     */
    private ArrayList<PbCodeInfo> codeInfoList;
    public TextView bondsExpendableFundView;
    private TextView holdCountView;
    private TextView downPriceLabel;

    //键盘
    private PbQQCodePriceKeyBoard priceKeyBoard;
    /**
     * Money rows (title plus two field steps) for the bottom money area; row j pairs with
     * buyPriceLabels[j] for its title and sellPriceLabels[j] for its value.
     */
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private PbQQCodePriceKeyBoard altPriceKeyBoard;
    private TextView amountView;
    private PbZqOrderCountKeyBoard orderCountKeyBoard;
    private TextView upMinText;
    private PbStockDigitKeyBoard digitKeyBoard;
    private TextView bottomText2;
    private PbStockZMKeyBoard codeKeyBoard;
    private TextView rateText;

    //搜索下拉列表
    private ListView searchListView;
    private TextView[] buyPriceLabels;

    //历史记录下拉列表
    private ListView historyListView;
    private TextView[] sellPriceLabels;
    private TextView emptyText;
    private Button firstButton;
    private PbZQTradeSearchAdapter searchAdapter;
    private Button secondButton;
    private PbZQTradeSearchAdapter historyAdapter;
    private GestureDetector gestureDetector;
    private ArrayList<PbStockSearchDataItem> searchItems;
    private LinearLayout orderLayout;
    /**
     * Current search matches; searchAdapter was built on this same list object, so
     * filterSearchResults clears and refills it in place instead of replacing it.
     */
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private View fixAmountText1;
    /**
     * Candidate contracts that filterSearchResults searches; it may be null, in which case no
     * matches are produced.
     */
    private ArrayList<PbStockSearchDataItem> favouriteItems;
    private RelativeLayout rootLayout;
    private View fixAmountText2;
    private PbAlertDialog alertDialog;
    private TextView typeChooseText;
    private TextView contractNameView;
    private char decimalSeparator;
    private PbZqGdPopWindow gdPopWindow;
    private TextView downMinText;
    /**
     * Position in gdzhList of the account used for orders; requestOrder sends an empty account
     * when it is outside the list.
     */
    private int selectedGdzhIndex;
    private EditText protectPriceEdit;
    private String searchText;
    private LinearLayout bottomLayout;
    private View contentView2;
    private float lastPrice;
    private LinearLayout fzContainer;
    private RadioGroup rzrqRadioGroup;
    private double lastAmount;
    private RelativeLayout headerLayout;
    private RadioButton buyRadio;
    private PbModuleObject moduleObject;
    private PbAutoCompleteTextView codeInput;
    private RadioButton closeRadio;
    private ImageView clearIcon;
    private RadioButton ccRadio;
    private TextView limitView;
    private RadioButton kcRadio;
    private ImageView clearIcon2;
    private RadioButton fixAmountRadio3;
    private TextView nowZdView;
    private RadioButton fixAmountRadio4;
    /**
     * Request numbers of outstanding queries by slot: 0 trend, 1 quote subscription, 2 holdings, 5
     * order, 6 and 7 buyable counts, 12 cancel, 13 and 14 list queries, 18 occupancy days, 19
     * stock info. Replies are matched against these; initData allocates twenty slots.
     */
    private int[] requestCodes;

    //按钮买卖
    public TextView mBtnBuySell;
    public LinearLayout mBtnBuySellBtnPar;
    /**
     * Order category sent with each order and used to choose price sides: '0' buy and '1' sell on
     * ordinary accounts, letters such as 'g', 'h', 'a', 'c', 'b' and 'd' on credit accounts;
     * requestWTClick sets it per order.
     */
    public char mMMLB;
    /**
     * Owner and receiver ids passed with every request made here; initPageInfo sets both to the
     * buy page id.
     */
    public int mOwner;
    public PbAutoScaleTextView mPriceTextview;
    public int mReceiver;

    //融资融券
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    /**
     * Request numbers of orders awaiting a 6021 reply; when a matching reply removes the last one,
     * responseReceived is set true.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView upMinText2;
    private RadioButton fixAmountRadio5;
    /**
     * Trend points shared with the trend frame through getIPTrendData; they are cleared and
     * refilled in place so the frame always reads the same list object.
     */
    private ArrayList<PbTrendRecord> trendRecords;//走势
    private TextView kmslSellView;
    private RadioButton fixAmountRadio6;
    private TextView mLimitHint;
    private RadioButton fokRadio;

    //二次确认等弹窗
    private PbQQAlertDialog qqAlertDialog;
    private TextView rateText2;
    private RadioButton bondsRadioButton;

    private TextView mPriceLabel;
    private RadioButton buyRadio2;
    /**
     * Two counts shown under the order: [0] buyable and [1] sellable, filled from the 6044 replies
     * and zeroed by clearDisplayValues.
     */
    private int[] cachedRequestIds;
    private PbAutoScaleTextView downPriceView;
    public PbViewFlipper viewFlipper;
    private View bottomDivider;
    private TextView upPriceLabel;
    /**
     * True while the protect-price row is visible; requestWTClick, showConfirmDialog and
     * requestOrder read it to decide whether a protect price is required and sent.
     */
    private boolean isKeyboardShown;
    private PbAutoScaleTextView sellPriceView;
    private PbQqSJPopWindow sjPopWindow;
    private View reduceAmountButton;
    private PbFFTrendFrameForTrade trendFrame;
    private Dialog loadingDialog;
    private TextView availableLabel2;
    private PbZqTrendFiveView trendFiveView;
    private TextView bottomBar;
    private PbZqCCView ccView;
    private View detailView;
    private PbZqFZView fzView;
    /**
     * True for the buy view; false makes contract selections fill in the holding volume and
     * switches requestKMSL, requestWTClick and procTypeInput to their sell logic.
     */
    public boolean mIsBuyOrSellView = true;
    /**
     * View type of the flipper's current child, a VIEW_* value; only ChangeView changes it, and
     * getSwitchMode exposes it.
     */
    private int currentViewType = 0;
    private boolean isSearching = false;
    /**
     * Contract being traded; the selection paths keep PbGlobalData's current option in step with
     * it.
     */
    private PbCodeInfo codeInfo = null;
    /**
     * Latest quote for codeInfo; null means no quote yet, which disables the step buttons,
     * ordering and the buyable-quantity request.
     */
    private PbStockRecord currentStockRecord = null;
    private boolean isBondsModeFlag = false;
    /**
     * Price step derived from the name table's decimal count (0.01 for 2 decimals); the step
     * buttons and the ChaoYi shift move prices by it.
     */
    private float priceTick = 0.01f;
    private int decimalDigits = 2;
    /**
     * Quantity step for the +/- quantity buttons, taken from getDefaultOrderCount.
     */
    private int defaultCountLimit = 100;
    /**
     * Cached row position of codeInfo in holdStockCopy; -1 makes getHoldingVolumeOfCode search the
     * holdings again.
     */
    private int mSelectedOptionIndex = -1;
    private int priceMode = 2;

    //持仓  库存 五档等
    public int mViewSwitcherIndex = VIEW_WD;

    //AutoRefresh
    private Timer refreshTimer = null;
    private Timer refreshTimer2 = null;
    /**
     * Delay and period in milliseconds of the repeating order refresh, set from maybeCloseWT;
     * while it is 0 startTimedRefresh starts nothing.
     */
    private long lastRefreshTime = 0L;
    /**
     * Active price mode: -1 typed price, 0 the opposite side's best quote, 1 last price, 2 the own
     * side's best quote, and larger values the market-order types mapped by getChaoYiCode. Labels,
     * buttons and price derivation all read it.
     */
    private int lastSelectedIndex = -1;
    /**
     * When true, modes 0 to 2 move the quoted price one tick, up for buys and down for sells;
     * setChaoYiBtn clears it on every call.
     */
    private boolean isChaoYiMode = false;
    /**
     * Credit trade types: 0 to 2 are buy types kept in mCurrentRZRQBuyType and 3 to 5 sell types
     * kept in mCurrentRZRQSellType.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;

    //买卖切换
    private boolean responseReceived = true;
    /**
     * One-shot timer for the buyable-quantity request; it is replaced on every schedule because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer kmslTimer = null;
    /**
     * Set when launch arguments supplied a contract in initData.
     */
    private boolean hasInitialCode = false;
    private TextView nameView;
    private TextView codeView;
    private View headerView;
    private TextView nowPriceView;
    private TextView changeView;
    private LinearLayout priceModeLayout;
    private TextView priceLabel;
    public TextView availableBuyView;
    public TextView availableSellView;
    private TextView upLimitView;
    private TextView downLimitView;
    private Button submitButton;
    private View topInfoView;
    private View bottomView;
    private int selectedGdIndex;
    private LinearLayout stockHoldTab;
    private LinearLayout entrustTab;
    private RelativeLayout searchLayout;
    private TextView gdAccountView;
    private RadioButton buyRadioButton;
    private TextView marketView;
    private TextView priceTypeView;
    private RadioButton sellRadioButton;
    private TextView priceMinusView;
    private TextView pricePlusView;
    private PbAutoScaleTextView latestPriceView;
    private PbAutoScaleTextView highPriceView;
    private PbAutoScaleTextView lowPriceView;
    private View contentView1;
    private View reducePriceButton;
    /**
     * Handles trade replies, quote pushes and popup selections.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage belongs to the base handler; when it returns false the message is
            // dropped before any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            // Bundle.getInt yields 0 for an absent key, so a message without these extras carries
            // module, reserve, request and function numbers of 0.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // Trade replies for another account are ignored
            if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            // The switch mixes local UI codes (1, 504 and the PbLocalHandleMsg values, whose row
            // index travels in arg1) with the data-return and push codes from the trade and quote
            // modules.
            int what = msg.what;
            String entrustNo = "";
            switch (what) {
                // Message 1 carries a price string in obj. It is applied only when a quote record
                // exists and the string is non-empty: it replaces the price text, leaves every
                // quote-derived mode (priceMode and lastSelectedIndex become -1, isChaoYiMode
                // false), clears the old counts, schedules a new buyable-quantity request after
                // 100 ms and empties the quantity.
                case 1:
                    {
                        String obj = (String) msg.obj;
                        if (PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this) != null && !TextUtils.isEmpty(obj)) {
                            PbZQTradeBuyFragment.this.priceEdit.setText(obj);
                            PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                            fragment.updateBuySellButton(fragment.priceEdit.getText().toString());
                            PbZQTradeBuyFragment.this.priceMode = -1;
                            PbZQTradeBuyFragment.setChaoYiBtnFor(PbZQTradeBuyFragment.this, -1);
                            PbZQTradeBuyFragment.this.clearDisplayValues();
                            PbZQTradeBuyFragment.this.startRequestKMSLTimer(100L);
                            PbZQTradeBuyFragment.this.priceTypeView
                                    .setText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this).getResources()
                                    .getString(R.string.IDS_ZQ_XianJia));
                            PbZQTradeBuyFragment.this.pricePlusView.setEnabled(true);
                            PbZQTradeBuyFragment.this.priceMinusView.setEnabled(true);
                            PbZQTradeBuyFragment.this.lastSelectedIndex = -1;
                            PbZQTradeBuyFragment.this.quantityEdit.setText("");
                        }
                        break;
                    }
                // Message 504 opens a dialog that cannot be cancelled or closed by touching
                // outside, so the only way on is confirming, which calls
                // PbTradeLogoutUtils.procLogout(true, true).
                case 504:
                    new PbAlertDialog(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbTradeLogoutUtils.procLogout(true, true);
                        }
                    }).show();
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    {
                        // Each reply puts its JSON under jData; field 1 holds the return code,
                        // which the branches below treat as failure when negative, and field 2
                        // holds the text shown to the user on failure.
                        JSONObject serializable = (JSONObject) data.getSerializable("jData");
                        if (serializable == null) {
                            return;
                        }
                        int retCode = PbSTD.StringToInt(serializable.getAsString("1"));
                        // Trend reply, accepted only when the request number matches slot 0 from
                        // requestTrend and the function is 11. The shared trendRecords list is
                        // refilled in place, since the trend frame reads that same list; a null
                        // parse keeps the old points, and the frame redraws only while view type 3
                        // is shown.
                        if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[0] == requestNo && functionNo == 11) {
                            ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                    .parseHQTrendData(serializable, PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this));
                            if (list != null) {
                                PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).clear();
                                PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).addAll(list);
                            }
                            if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 3) {
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                            }
                            break;
                        }
                        // Holdings reply, matched against slot 2 from requestHoldStock;
                        // updateChiCang(true) re-reads and deep-copies the holdings before handing
                        // them to the holdings list.
                        if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[2] == requestNo && functionNo == 6014) {
                            PbZQTradeBuyFragment.this.updateChiCang(true);
                            break;
                        }
                        // Function 6012 is accepted for any request number; the cached money JSON
                        // is refreshed first and the labels are filled from it afterwards.
                        if (functionNo == 6012) {
                            PbZQTradeBuyFragment.refreshZJData(PbZQTradeBuyFragment.this);
                            PbZQTradeBuyFragment.this.updateAccountFields();
                            break;
                        }
                        // Function 6044 replies are matched to requestKMSL by slot: slot 6 fills
                        // the first count and slot 7 the second. A slot 6 reply whose field 250 is
                        // "3000" stores 3000 in cachedRequestIds[0]; outside the KR view the
                        // second count is then replaced by the holding volume, overriding what a
                        // slot 7 reply stored.
                        if (functionNo == 6044) {
                            if (retCode >= 0) {
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[6] == requestNo) {
                                        float amount = PbSTD.StringToValue(object.getAsString("250"));
                                        PbZQTradeBuyFragment.getCachedRequestIds(PbZQTradeBuyFragment.this)[0] = (int) amount;
                                        PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                                        if (fragment.mViewSwitcherIndex != VIEW_KR) {
                                            PbZQTradeBuyFragment.getCachedRequestIds(fragment)[1] = PbZQTradeBuyFragment.getHoldingVolume(PbZQTradeBuyFragment.this);
                                        }
                                    } else if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[7] == requestNo) {
                                        // A missing field 250 is read as "0", so a slot 7 reply
                                        // without it sets the second count to 0.
                                        float amount = PbSTD.StringToValue(object.getAsString("250") == null ? "0"
                                                : object.getAsString("250"));
                                        PbZQTradeBuyFragment.getCachedRequestIds(PbZQTradeBuyFragment.this)[1] = (int) amount;
                                    }
                                    // Both counts are pushed to the labels after either reply;
                                    // updateKMSLView does nothing until initView has set
                                    // isSearching.
                                    PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                                    fragment.updateKMSLView(PbZQTradeBuyFragment.getCachedRequestIds(fragment));
                                }
                            }
                            break;
                        }
                        // This condition admits every reply except function 6021 and function 9124
                        // replies whose request number is in slot 5, 10 or 11; those skip the
                        // block and reach the shared order-reply handling after it, which is where
                        // a 9124 reply to requestOrder's slot 5 is handled.
                        if (functionNo != 6021 && (functionNo != 9124 || requestNo != PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[5]
                                && requestNo != PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[10]
                                && requestNo != PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[11])) {
                            if (functionNo == 6021 && requestNo == PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[14]) {
                                PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String asString = serializable.getAsString("2");
                                    PbZQTradeBuyFragment.showConfirmDlgFor(PbZQTradeBuyFragment.this, asString);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestHoldKR();
                                break;
                            }
                            if (functionNo == 6021) {
                                if (PbZQTradeBuyFragment.this.mWTRequestCodeArray.size() > 0
                                        && PbZQTradeBuyFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                    PbZQTradeBuyFragment.resetWTTimerFor(PbZQTradeBuyFragment.this);
                                    PbZQTradeBuyFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                    if (PbZQTradeBuyFragment.this.mWTRequestCodeArray.size() == 0) {
                                        PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                                    }
                                    PbZQTradeBuyFragment.this.dissmissProgress();
                                }
                                if (retCode < 0) {
                                    PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                                    PbZQTradeBuyFragment.this.dissmissProgress();
                                    String asString = serializable.getAsString("2");
                                    PbZQTradeBuyFragment.showConfirmDlgFor(PbZQTradeBuyFragment.this, asString);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestDRWT();
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (object != null) {
                                        entrustNo = object.getAsString("65");
                                    }
                                }
                                String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", entrustNo);
                                Toast.makeText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this), tip, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Function 6019: the pending flag is cleared, the cancellable order
                            // list is copied into holdListJson, the KC list is redrawn when view
                            // type 2 is shown, and holdings are requested again.
                            if (functionNo == 6019) {
                                PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                                    PbZQTradeBuyFragment.setHoldListJson(PbZQTradeBuyFragment.this,
                                            PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                    if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 2) {
                                        PbZQTradeBuyFragment.invokeUpdateKC(PbZQTradeBuyFragment.this);
                                    }
                                    PbZQTradeBuyFragment.this.requestHoldStock(null, null);
                                }
                                break;
                            }
                            if (functionNo == 6022) {
                                PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                String asString = serializable.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this),
                                            "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                                }
                                // The order list is requested again 1.5 s later through this
                                // handler, without blocking other messages.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PbZQTradeBuyFragment.this.requestDRWT();
                                    }
                                }, 1500L);
                                break;
                            }
                            // Function 7006: on success the whole reply is deep-copied into
                            // buyDataJson before the FZ list shows its rows, because
                            // selectHoldOptionAt later looks rows up by position in that copy.
                            // Nothing is stored while fzView has not been created.
                            if (functionNo == 7006) {
                                String asString = serializable.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                if (PbZQTradeBuyFragment.this.fzView != null) {
                                    JSONArray array = (JSONArray) serializable.get("data");
                                    PbZQTradeBuyFragment.this.buyDataJson = PbTradeData.deepCopy(serializable);
                                    PbZQTradeBuyFragment.this.fzView.updateData(array);
                                }
                                break;
                            }
                            // Function 7106 mirrors 7006 for the KR list, keeping its copy in
                            // accountConfig for selectBuyOptionAt.
                            if (functionNo == 7106) {
                                String asString = serializable.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                if (PbZQTradeBuyFragment.this.kyView != null) {
                                    JSONArray array = (JSONArray) serializable.get("data");
                                    PbZQTradeBuyFragment.this.accountConfig = PbTradeData.deepCopy(serializable);
                                    PbZQTradeBuyFragment.this.kyView.updateData(array);
                                }
                                break;
                            }
                            if (functionNo == 9133) {
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[18] == requestNo) {
                                        // Field 915 (occupancy days) is shown, but only from the
                                        // reply to slot 18 (SJZYTS).
                                        int flag = PbSTD.StringToInt(object.getAsString("915"));
                                        PbZQTradeBuyFragment.this.setDayText(flag);
                                    }
                                }
                                break;
                            }
                            if (functionNo == 9124 && requestNo == PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[5]) {
                                PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String asString = serializable.getAsString("2");
                                    PbZQTradeBuyFragment.showConfirmDlgFor(PbZQTradeBuyFragment.this, asString);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestDRWT();
                                break;
                            }
                            // Reply to requestStockInfo (slot 19, function 9137). Only a non-empty
                            // field 7143 in the first row stops the buy: its text goes to
                            // showConfirmDlg, whose button merely closes. A failure, a missing or
                            // empty list, or an empty field all continue to the buy confirmation
                            // through requestWTClick(0).
                            if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[19] == requestNo && functionNo == 9137) {
                                if (retCode < 0) {
                                    serializable.getAsString("2");
                                    PbZQTradeBuyFragment.this.requestWTClick(0);
                                    break;
                                }
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null) {
                                    if (list.size() > 0) {
                                        JSONObject object = (JSONObject) list.get(0);
                                        if (object != null) {
                                            String asString = object.getAsString("7143");
                                            if (!TextUtils.isEmpty(asString)) {
                                                PbZQTradeBuyFragment.showConfirmDlgFor(PbZQTradeBuyFragment.this, asString);
                                                break;
                                            }
                                            PbZQTradeBuyFragment.this.requestWTClick(0);
                                            break;
                                        }
                                        PbZQTradeBuyFragment.this.requestWTClick(0);
                                        break;
                                    }
                                    PbZQTradeBuyFragment.this.requestWTClick(0);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestWTClick(0);
                            }
                            break;
                        }
                        // Replies that bypassed the block above: the pending flag is cleared and
                        // the spinner closed, a failure shows field 2 in the single-button dialog,
                        // and a success re-requests today's orders and toasts the value of field
                        // 65 from the first data row, or an empty value when the list is empty.
                        PbZQTradeBuyFragment.setResponseReceived(PbZQTradeBuyFragment.this, true);
                        PbZQTradeBuyFragment.this.dissmissProgress();
                        if (retCode < 0) {
                            String asString = serializable.getAsString("2");
                            PbZQTradeBuyFragment.showConfirmDlgFor(PbZQTradeBuyFragment.this, asString);
                            break;
                        }
                        PbZQTradeBuyFragment.this.requestDRWT();
                        JSONArray list = (JSONArray) serializable.get("data");
                        if (list != null && list.size() > 0) {
                            JSONObject object = (JSONObject) list.get(0);
                            if (object != null) {
                                entrustNo = object.getAsString("65");
                            }
                        }
                        String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", entrustNo);
                        Toast.makeText(PbZQTradeBuyFragment.hostActivity(PbZQTradeBuyFragment.this), tip, Toast.LENGTH_SHORT).show();
                        break;
                    }
                // Pushes are ignored without trade data. Only quote-module pushes are used: they
                // refresh the self list (view type 4) and the throttled holdings list (view type
                // 1), then, when a quote for the current contract can be read, replace
                // currentStockRecord and refresh the trend, the buyable quantity without delay,
                // the header and the five-level view.
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                        if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 4
                                && PbZQTradeBuyFragment.this.selfView != null) {
                            PbZQTradeBuyFragment.this.selfView.updateData();
                        }
                        if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 1) {
                            PbZQTradeBuyFragment.this.updateChiCang(false);
                        }
                        // A fresh record is filled on every push; when getHQData returns false the
                        // previous currentStockRecord stays in place and none of the views below
                        // is refreshed.
                        PbStockRecord record = new PbStockRecord();
                        if (PbZQTradeBuyFragment.this.codeInfo != null && PbHQDataManager.getInstance()
                                .getHQData(record, PbZQTradeBuyFragment.this.codeInfo.MarketID,
                                PbZQTradeBuyFragment.this.codeInfo.ContractID,
                                PbZQTradeBuyFragment.this.codeInfo.GroupFlag)) {
                            PbZQTradeBuyFragment.setStockRecord(PbZQTradeBuyFragment.this, record);
                            if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 3
                                    && PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this) != null) {
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                            }
                            PbZQTradeBuyFragment.this.startRequestKMSLTimer(0L);
                            PbZQTradeBuyFragment.this.updateHQView("", false, true);
                            PbZQTradeBuyFragment.this.updateFiveView();
                        }
                    }
                    break;
                // Adapter button messages carry the row index in arg1; each handler looks it up in
                // its own list: holdings snapshot, FZ copy, KR copy, cancellable orders or
                // self-selected codes.
                case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.this.proc_MSG_OPTION_CC_CHOOSE(arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.this.selectHoldOptionAt(arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.this.selectBuyOptionAt(arg1);
                        break;
                    }
                // Price-type popup choice. setChaoYiBtnFor(-1) first clears the ChaoYi state; an
                // empty sjlx then restores both the default mode and the ChaoYi flag from the
                // saved settings and shows that mode's label, while a non-empty sjlx is written as
                // given and mapped back to a mode by setPriceEditContent.
                case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
                    {
                        PbZQTradeBuyFragment.setChaoYiBtnFor(PbZQTradeBuyFragment.this, -1);
                        String priceMode = msg.getData().getString("sjlx");
                        if (priceMode.isEmpty()) {
                            // No price mode chosen: fall back to the saved default order mode
                            PbZQTradeBuyFragment.this.priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
                            PbZQTradeBuyFragment.this.isChaoYiMode = PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
                            PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                            fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[fragment.priceMode]);
                        } else {
                            PbZQTradeBuyFragment.this.setPriceEditContent(priceMode);
                        }
                        // The buyable and sellable counts depend on the price, so they are cleared
                        // and requested again 100 ms later.
                        PbZQTradeBuyFragment.this.clearDisplayValues();
                        PbZQTradeBuyFragment.this.startRequestKMSLTimer(100L);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.this.proc_MSG_ADAPTER_KC_CD_CLICK(arg1);
                        break;
                    }
                case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.this.proc_MSG_OPTION_SELF_CHOOSE(arg1);
                        break;
                    }
                default:
                    break;
            }
        }
    };
    private Button cancelButton;

    private RelativeLayout bottomLayout2;
    private TextView titleView;

    // Handles the digit and letter keyboards used for entering the stock code
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Every key writes the full text back with setText, which fires OptionTextWatcher and
            // re-filters the search list on each press.
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 || id == R.id.btn_digit_6
                    || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                String keynum = ((TextView)v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(keynum);
                } else if (keynum != null) {
                    String text = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + keynum;
                    getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String keynumber = ((Button)v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(keynumber);

                } else if (keynumber != null) {
                    String text = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + keynumber;
                    getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                }
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                switchSearchMode(PbZQTradeBuyFragment.this, false);
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                if (PbZQTradeBuyFragment.this.codeKeyBoard == null) {
                    PbZQTradeBuyFragment.this.codeKeyBoard = new PbStockZMKeyBoard(hostActivity(PbZQTradeBuyFragment.this), getKeyboardClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this),false);
                    PbZQTradeBuyFragment.this.codeKeyBoard.setOutsideTouchable(false);
                    PbZQTradeBuyFragment.this.codeKeyBoard.setFocusable(false);
                    PbZQTradeBuyFragment.this.codeKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    PbZQTradeBuyFragment.this.codeKeyBoard.ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    PbZQTradeBuyFragment.this.codeKeyBoard.setOutsideTouchable(false);
                    PbZQTradeBuyFragment.this.codeKeyBoard.setFocusable(false);
                    PbZQTradeBuyFragment.this.codeKeyBoard.showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText("");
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
                String content = ((Button)v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(content);
                } else if (content != null) {
                    String cont = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + content;
                    getCodeInput(PbZQTradeBuyFragment.this).setText(cont);
                }
            } else if (id == R.id.btn_zm_space) {
                String space = ((Button)v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(space);
                } else if (space != null) {
                    String spa = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + space;
                    getCodeInput(PbZQTradeBuyFragment.this).setText(spa);
                }
            } else if (id == R.id.btn_zm_123) {
                PbZQTradeBuyFragment.this.codeKeyBoard.dismiss();
                if (getDigitKeyBoard(PbZQTradeBuyFragment.this) == null) {
                    setDigitKeyBoard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(hostActivity(PbZQTradeBuyFragment.this), getKeyboardClickListener(PbZQTradeBuyFragment.this),getCodeInput(PbZQTradeBuyFragment.this)));
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                PbZQTradeBuyFragment.this.codeKeyBoard.dismiss();
                switchSearchMode(PbZQTradeBuyFragment.this, false);
            }

        }
    };

    // Handles the price and count keyboards
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both the price keyboard and the count keyboard, telling them
            // apart by key id.
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9) {
                String keynum = ((Button) v).getText().toString();
                // A price digit replaces the text instead of appending when the field is empty or
                // a quote-derived mode is active (lastSelectedIndex not -1), because the field
                // then holds a mode label: pressing 5 over a label gives "5", pressing 5 after
                // "10.2" gives "10.25".
                if (PbZQTradeBuyFragment.this.priceEdit.getText().length() == 0 || getSelectedIndex(PbZQTradeBuyFragment.this) != -1) {
                    PbZQTradeBuyFragment.this.priceEdit.setText(keynum);

                } else if (keynum != null) {
                    String text = PbZQTradeBuyFragment.this.priceEdit.getText().toString() + keynum;
                    PbZQTradeBuyFragment.this.priceEdit.setText(text);
                }
                // After a typed digit the order is a plain limit price: the ChaoYi state and mode
                // are reset, the type label returns to limit, the price-type popup goes back to
                // its first entry and closes, both price step buttons are enabled, the buyable
                // quantity is requested after 100 ms and the protect-price row is re-evaluated.
                updateBuySellButton(PbZQTradeBuyFragment.this.priceEdit.getText().toString());
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, -1);
                setLastSelectedIndex(PbZQTradeBuyFragment.this, -1);
                getTipTextView(PbZQTradeBuyFragment.this).setText(hostActivity(PbZQTradeBuyFragment.this).getResources().getString(R.string.IDS_QQ_XianzJia));
                if (PbZQTradeBuyFragment.this.sjPopWindow != null) {
                    PbZQTradeBuyFragment.this.sjPopWindow.setCurrentSelected(0);
                    if (PbZQTradeBuyFragment.this.sjPopWindow.isShowing()) {
                        PbZQTradeBuyFragment.this.sjPopWindow.dismiss();
                    }
                }
                getBottomView(PbZQTradeBuyFragment.this).setEnabled(true);
                getContentView(PbZQTradeBuyFragment.this).setEnabled(true);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
                refreshOrderInfo(PbZQTradeBuyFragment.this);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Count keys always append, so "1" followed by "00" gives "100".
                String keynu = ((Button) v).getText().toString();
                if (keynu != null) {
                    String text = PbZQTradeBuyFragment.this.quantityEdit.getText().toString() + keynu;
                    PbZQTradeBuyFragment.this.quantityEdit.setText(text);
                }
            } else if (id == R.id.btn_price_point) {
                String point = ((Button) v).getText().toString();
                if (PbZQTradeBuyFragment.this.priceEdit.getText().length() == 0 ||  getSelectedIndex(PbZQTradeBuyFragment.this) != -1) {
                    PbZQTradeBuyFragment.this.priceEdit.setText(point);

                } else if (point != null) {
                    String text = PbZQTradeBuyFragment.this.priceEdit.getText().toString() + point;
                    PbZQTradeBuyFragment.this.priceEdit.setText(text);
                }
                updateBuySellButton(PbZQTradeBuyFragment.this.priceEdit.getText().toString());
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, -1);
                setLastSelectedIndex(PbZQTradeBuyFragment.this, -1);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            } else if (id == R.id.btn_price_clear) {
                PbZQTradeBuyFragment.this.priceEdit.setText("");
                updateBuySellButton(PbZQTradeBuyFragment.this.priceEdit.getText().toString());
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, -1);
                setLastSelectedIndex(PbZQTradeBuyFragment.this, -1);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            } else if (id == R.id.btn_count_clear) {
                PbZQTradeBuyFragment.this.quantityEdit.setText("");
            } else if (id == R.id.btn_price_del) {

                // Delete clears the whole field while a mode label is shown, and otherwise drops
                // only the last character.
                if(getSelectedIndex(PbZQTradeBuyFragment.this) != -1){
                    PbZQTradeBuyFragment.this.priceEdit.setText("");
                }else {
                    if (PbZQTradeBuyFragment.this.priceEdit.getText().length() > 0) {
                        String text = PbZQTradeBuyFragment.this.priceEdit.getText().toString();
                        String subStr = text.substring(0, text.length() - 1);
                        PbZQTradeBuyFragment.this.priceEdit.setText(subStr);
                    }
                }
                updateBuySellButton(PbZQTradeBuyFragment.this.priceEdit.getText().toString());
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, -1);
                setLastSelectedIndex(PbZQTradeBuyFragment.this, -1);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            } else if (id == R.id.btn_count_del) {
                if (PbZQTradeBuyFragment.this.quantityEdit.getText().length() > 0) {
                    String text = PbZQTradeBuyFragment.this.quantityEdit.getText().toString();
                    String subStr = text.substring(0, text.length() - 1);
                    PbZQTradeBuyFragment.this.quantityEdit.setText(subStr);
                }
            } else if (id == R.id.btn_price_wc) {
                // Both done keys close their keyboard, parse the quantity field and pass that
                // count to fillOrderByPrice, which pops up the estimated amount.
                getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                int price = PbSTD.StringToInt(PbZQTradeBuyFragment.this.quantityEdit.getText().toString());
                PbZQTradeBuyFragment.this.fillOrderByPrice(price);
            } else if (id == R.id.btn_count_wc) {
                PbZQTradeBuyFragment.this.orderCountKeyBoard.dismiss();
                int count = PbSTD.StringToInt(PbZQTradeBuyFragment.this.quantityEdit.getText().toString());
                PbZQTradeBuyFragment.this.fillOrderByPrice(count);
            } else if (id == R.id.btn_count_first) {
                // The four preset keys are interpreted by setFixAmountContent according to the
                // count keyboard's current input type.
                setFixAmountContent(0);
            } else if (id == R.id.btn_count_second) {
                setFixAmountContent(1);
            } else if (id == R.id.btn_count_third) {
                setFixAmountContent(2);
            } else if (id == R.id.btn_count_fourth) {
                setFixAmountContent(3);
            } else if (id == R.id.btn_price_duishoujia) {
                // setChaoYiBtnFor runs before the label is written because it clears isChaoYiMode
                // and enables the ChaoYi key for modes 0 to 2; setPriceEditContent then maps the
                // label back to lastSelectedIndex.
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, 0);
                PbZQTradeBuyFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            } else if (id == R.id.btn_price_zuixinjia) {
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, 1);
                PbZQTradeBuyFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            } else if (id == R.id.btn_price_guadanjia) {
                setChaoYiBtnFor(PbZQTradeBuyFragment.this, 2);
                PbZQTradeBuyFragment.this.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            } else if (id == R.id.btn_price_chaojia
                    && getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()) {
                // The ChaoYi key acts only while the keyboard has it enabled, which setChaoYiBtn
                // does for modes 0 to 2; setting the flag makes setPriceEditContent append the
                // ChaoYi suffix. getSelectedIndex must be a valid index into sKjbjTypesSH here.
                if (!PbZQTradeBuyFragment.this.isChaoYiMode) {
                    PbZQTradeBuyFragment.this.isChaoYiMode = true;
                }
                String type = PbQqSJPopWindow.sKjbjTypesSH[getSelectedIndex(PbZQTradeBuyFragment.this)];
                PbZQTradeBuyFragment.this.setPriceEditContent(type);
                PbZQTradeBuyFragment.this.startRequestKMSLTimer(100);
            }

        }
    };
    private static final int VIEW_TYPE_SEARCH = 0;
    private static final int VIEW_TYPE_TREND_SELF = 3;

    private final String SEARCH_HISTORY_FILE = "pb_zq_searchhistory.dat";
    private View llayout_key_border, llayout_ps_border;

    private PbAutoScaleTextView sbLabel;
    private ArrayList<PbStockSearchDataItem> historyItems;

    private int priceDecimals = 2;
    private RadioButton fixAmountRadio0;
    private RadioButton fixAmountRadio1;
    private RadioButton fixAmountRadio2;

    // 限价输入键盘的按键处理
    public View.OnClickListener itemsOnClick_XJ = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
            int id = v.getId();
            // Keys other than the ten digits are handled first; digits fall to the else branch,
            // which also re-enables the add and reduce price buttons returned by getBottomView and
            // getContentView. The protect-price field never holds a mode label, so digits and the
            // point always append.
            if (id != R.id.btn_price_0 && id != R.id.btn_price_1 && id != R.id.btn_price_2 && id != R.id.btn_price_3
                    && id != R.id.btn_price_4 && id != R.id.btn_price_5 && id != R.id.btn_price_6
                    && id != R.id.btn_price_7 && id != R.id.btn_price_8 && id != R.id.btn_price_9) {
                if (id == R.id.btn_price_point) {
                    String text = ((Button) v).getText().toString();
                    if (getXjPriceEdit(fragment).getText().length() == 0) {
                        getXjPriceEdit(fragment).setText(text);
                    } else if (text != null) {
                        String newText = getXjPriceEdit(fragment).getText().toString() + text;
                        getXjPriceEdit(fragment).setText(newText);
                    }
                } else if (id == R.id.btn_price_clear) {
                    getXjPriceEdit(fragment).setText("");
                } else if (id == R.id.btn_price_del) {
                    if (getXjPriceEdit(fragment).getText().length() > 0) {
                        String text = getXjPriceEdit(fragment).getText().toString();
                        String newText = text.substring(0, text.length() - 1);
                        getXjPriceEdit(fragment).setText(newText);
                    }
                } else if (id == R.id.btn_price_wc) {
                    // Done only closes the keyboard; the protect price is checked when the order
                    // is validated in requestWTClick.
                    getAltPriceKeyBoard(fragment).dismiss();
                }
            } else {
                String text = ((Button) v).getText().toString();
                if (getXjPriceEdit(fragment).getText().length() == 0) {
                    getXjPriceEdit(fragment).setText(text);
                } else if (text != null) {
                    String newText = getXjPriceEdit(fragment).getText().toString() + text;
                    getXjPriceEdit(fragment).setText(newText);
                }
                getBottomView(fragment).setEnabled(true);
                getContentView(fragment).setEnabled(true);
            }
        }
    };

    /**
     * Posted by fillOrderByPrice to close the estimate popup after three seconds; the activity
     * checks skip the dismissal once the activity is finishing or destroyed, and
     * removePriceCallback cancels a pending run before a new popup starts.
     */
    private Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (PbZQTradeBuyFragment.this.getActivity() != null
                    && !PbZQTradeBuyFragment.this.getActivity().isFinishing()
                    && !PbZQTradeBuyFragment.this.getActivity().isDestroyed()
                    && getPopupWindow(PbZQTradeBuyFragment.this) != null
                    && getPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                getPopupWindow(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    /**
     * Static helpers give the anonymous listeners access to private state; hostActivity,
     * ownerActivity, attachedActivity, parentActivity and currentActivity all return the same
     * mActivity.
     */
    public static Activity hostActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeRequestTrend(PbZQTradeBuyFragment fragment) {
        fragment.requestTrend();
    }

    /**
     * Returns the stored array so the caller can use it inline.
     */
    public static JSONArray setHoldListJson(PbZQTradeBuyFragment fragment, JSONArray array) {
        fragment.holdListJson = array;
        return array;
    }

    public static ArrayList getHistoryItems(PbZQTradeBuyFragment fragment) {
        return fragment.historyItems;
    }

    public static void invokeFilterSearchResults(PbZQTradeBuyFragment fragment, String searchText) {
        fragment.filterSearchResults(searchText);
    }

    public static void invokeShowClearSearchHistoryDialog(PbZQTradeBuyFragment fragment) {
        fragment.showClearSearchHistoryDialog();
    }

    public static void invokeUpdateKC(PbZQTradeBuyFragment fragment) {
        fragment.updateKC();
    }

    public static void invokeDeleteSearchHistoryFile(PbZQTradeBuyFragment fragment) {
        fragment.deleteSearchHistoryFile();
    }

    public static void invokeRequestZJ(PbZQTradeBuyFragment fragment) {
        fragment.requestZJ();
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static Activity ownerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    public static Activity attachedActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity parentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity currentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQQCodePriceKeyBoard getAltPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.altPriceKeyBoard;
    }

    /**
     * Zeroes both cached counts and shows IDS_Null in the buyable and sellable labels, so a count
     * for an old price or contract does not stay on screen while the new request is outstanding.
     * cachedRequestIds is null only before initData.
     */
    private void clearDisplayValues() {
        if (cachedRequestIds != null) {
            cachedRequestIds[0] = 0;
            cachedRequestIds[1] = 0;
        }
        amountView.setText(this.getResources().getString(R.string.IDS_Null));
        kmslSellView.setText(this.getResources().getString(R.string.IDS_Null));
    }

    /**
     * Reads the history file written by saveSearchHistory: a 2-byte item count, then per item a
     * 2-byte market, the code, extcode and name each as a 2-byte length followed by that many
     * bytes, and a 2-byte group flag. One item with market 1, code "123", empty extcode and name
     * "AB" takes 2+2+5+2+4+2 = 17 bytes.
     */
    private int loadSearchHistory() {
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // The list is cleared in place because historyAdapter is built on this same list object.
        historyItems.clear();

        PbFileService fileService;
        int iFileLen;
        int iReadLen;
        int iOffset = 0;

        fileService = new PbFileService(mActivity.getApplicationContext());
        iFileLen = fileService.getFileSize(SEARCH_HISTORY_FILE);
        // One spare byte is allocated beyond the reported size; the loop follows the stored count
        // and lengths, so the buffer has to hold the whole file.
        byte[] buffer = new byte[iFileLen + 1];
        iReadLen = fileService.readFile(SEARCH_HISTORY_FILE, buffer);
        // On a failed read the list holds only the trailing null, which the history list shows as
        // its clear-history row.
        if (iReadLen == -1) {
            historyItems.add(null);
            return -1;
        }

        // Each item then advances iOffset by 8 fixed bytes plus the three string lengths.
        short iCount = PbByteBuffer.getShort(buffer, iOffset);
        iOffset += 2;

        for (int i = 0; i < iCount; i++) {
            short market = 1;
            String code = "", name = "", extcode = "";
            short groupflag = 1;

            // market
            {
                market = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
            }
            // code
            {
                int iStrLen = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
                byte[] byteStr = new byte[iStrLen];
                PbByteBuffer.getBytes(buffer, iOffset, byteStr, 0, iStrLen);
                iOffset += iStrLen;
                code = PbEncodingUtils.getString(byteStr, "UTF-8");
            }

            // extcode
            {
                int iStrLen = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
                byte[] byteStr = new byte[iStrLen];
                PbByteBuffer.getBytes(buffer, iOffset, byteStr, 0, iStrLen);
                iOffset += iStrLen;
                extcode = PbEncodingUtils.getString(byteStr, "UTF-8");
            }

            // name
            {
                int iStrLen = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
                byte[] byteStr = new byte[iStrLen];
                PbByteBuffer.getBytes(buffer, iOffset, byteStr, 0, iStrLen);
                iOffset += iStrLen;
                name = PbEncodingUtils.getString(byteStr, "UTF-8");
            }

            // groupflag
            {
                groupflag = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
            }

            PbStockSearchDataItem item = new PbStockSearchDataItem();
            item.market = market;
            item.code = code;
            item.extcode = extcode;
            item.name = name;
            item.groupFlag = groupflag;

            // Only entries PbDataTools.isStockZQ accepts are kept, so other entries in the file
            // are left out of the list and out of the file the next time it is saved.
            if (PbDataTools.isStockZQ(market, groupflag)) {
                historyItems.add(item);
            }
        }

        // A null is always appended last; addToHistory inserts before it, saveSearchHistory skips
        // it, and the history list treats the last position as the clear-history row.
        historyItems.add(null);

        return 0;
    }

    /**
     * favouriteItems becomes the global search list for login type "0" and may be null, which
     * filterSearchResults checks before matching.
     */
    private void initSearchData() {
        favouriteItems = new ArrayList<PbStockSearchDataItem>();
        favouriteItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");

        // Created once here; filterSearchResults refills it in place, since searchAdapter keeps
        // this list.
        fastSearchItems = new ArrayList<PbStockSearchDataItem>();

        // 历史搜索
        loadSearchHistory();
    }

    /**
     * Swaps the flipper to a new child: the new view is added after the current one, shown, and
     * the old child at index 0 removed, so the flipper keeps one child and the visible view stays
     * at index 0, which onTouch relies on. Asking for the type already shown does nothing.
     */
    private void ChangeView(int viewType, View view) {
        if (viewType == currentViewType) {
            return;
        }
        viewFlipper.addView(view);
        currentViewType = viewType;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    private void initSearch() {
        initSearchData();
        setupOptionInput();
    }

    /**
     * Both lists are built only on the first call; later calls only make emptyText visible again.
     */
    private void setupSearchLists() {
        if (searchListView == null) {
            searchListView = (ListView) mView.findViewById(R.id.fast_search_lv);
            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), fastSearchItems, false);
            searchListView.setAdapter(searchAdapter);
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PbStockSearchDataItem item = null;
                    // Positions are resolved against fastSearchItems, the list searchAdapter
                    // shows, so they line up with the rows.
                    item = (PbStockSearchDataItem) getSearchItems(PbZQTradeBuyFragment.this).get(position);

                    // A chosen result goes into the history, which rewrites the file, before the
                    // contract is switched; choosing from the history list does not re-add the
                    // entry.
                    PbZQTradeBuyFragment.this.addToHistory(item);

                    switchSearchMode(PbZQTradeBuyFragment.this, false);

                    PbCodeInfo selectedItem = new PbCodeInfo(item.market, item.code);
                    setOptionAndRefreshFor(PbZQTradeBuyFragment.this, selectedItem);

                    invokeDismissPopupWindows(PbZQTradeBuyFragment.this);

                    // VIEW_TYPE_TREND_SELF has the value 3, the same as VIEW_ZS, so the trend is
                    // re-requested only while the trend tab is the active view.
                    if (VIEW_TYPE_TREND_SELF == mViewSwitcherIndex) {
                        invokeRequestTrend(PbZQTradeBuyFragment.this);
                    }
                }
            });

            // Touching either list closes the code keyboards; returning false lets the list still
            // scroll and deliver the click.
            searchListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    invokeDismissPopupWindows(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }

        if (historyListView == null) {
            historyListView = (ListView) mView.findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 最后一项为清除历史
                    if (position == getHistoryItems(PbZQTradeBuyFragment.this).size() - 1) {
                        invokeShowClearSearchHistoryDialog(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem item = (PbStockSearchDataItem) getHistoryItems(PbZQTradeBuyFragment.this).get(position);

                        if (null != item) {
                            switchSearchMode(PbZQTradeBuyFragment.this, false);

                            PbCodeInfo selectedItem = new PbCodeInfo(item.market, item.code);
                            setOptionAndRefreshFor(PbZQTradeBuyFragment.this, selectedItem);
                        }
                    }

                    invokeDismissPopupWindows(PbZQTradeBuyFragment.this);
                    if (VIEW_TYPE_TREND_SELF == mViewSwitcherIndex) {
                        invokeRequestTrend(PbZQTradeBuyFragment.this);
                    }
                }
            });

            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    invokeDismissPopupWindows(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }
        emptyText = (TextView) mView.findViewById(R.id.tv_history);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void setupOptionInput() {
        codeInput = (PbAutoCompleteTextView) mView.findViewById(R.id.zq_jy_option_choose);

        // 开始搜索
        codeInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the input type is set to TYPE_NULL and the system keyboard
                // hidden, so only the custom digit keyboard edits the field; that keyboard is
                // created once and re-targeted later. Search mode then replaces the order panel,
                // and the list matching the current text is refreshed. Returning false keeps the
                // text field's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                    PbAutoCompleteTextView et = null;
                    // 设置不显示系统输入键盘
                    et = getCodeInput(fragment);
                    et.setInputType(InputType.TYPE_NULL);
                    hideSoftInput(fragment, et);
                    if (getDigitKeyBoard(fragment) == null) {
                        setDigitKeyBoard(fragment, new PbStockDigitKeyBoard(hostActivity(fragment),
                                getKeyboardClickListener(fragment), getCodeInput(fragment)));
                    } else {
                        getDigitKeyBoard(fragment).ResetKeyboard(getCodeInput(fragment));
                    }

                    getDigitKeyBoard(fragment).setOutsideTouchable(false);
                    getDigitKeyBoard(fragment).setFocusable(false);
                    getDigitKeyBoard(fragment).showAtLocation((View) 
                            mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    switchSearchMode(fragment, true);
                    if (getCodeInput(fragment).getText().length() > 0) {
                        if (getSearchAdapter(fragment) != null) {
                            getSearchAdapter(fragment).notifyDataSetChanged();
                        }
                    } else {
                        if (getHistoryAdapter(fragment) != null) {
                            getHistoryAdapter(fragment).notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }

        });
        AutoCompleteTextView input = codeInput;
        // The watcher toggles the clear icon, filters the search list on every change and drops
        // the selected contract when its name is edited away.
        OptionTextWatcher watcher = new OptionTextWatcher(input, input);
        input.addTextChangedListener(watcher);

        clearIcon = (ImageView) mView.findViewById(R.id.zq_option_clear);
        clearIcon.setOnClickListener(this);

        setupSearchLists();
    }

    // 自选中的债券合约
    private void loadSelfStockCodes() {
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        ArrayList<PbCodeInfo> allSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (allSelfStockList != null && allSelfStockList.size() > 0) {
            for (int i = 0; i < allSelfStockList.size(); i++) {
                PbCodeInfo info = allSelfStockList.get(i);
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance()
                        .getNameTableItem(info.MarketID, info.ContractID);
                if (nameTableItem != null && PbDataTools.isStockZQ(nameTableItem.MarketID, nameTableItem.GroupFlag)) {
                    codeInfoList.add(info);
                }
            }
        }
    }

    /**
     * Builds the money rows for the bottom area. If the trade data already holds rows they are
     * copied; otherwise rows are parsed from the trade config and, failing that, two default rows
     * are made, and in both cases they are also appended to the trade data's m_ZJDataList, so
     * later calls take the first branch.
     */
    private void loadZJRecords() {
        zjRecordList = new ArrayList<PbTradeZJRecord>();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        ArrayList<PbTradeZJRecord> zjDataList = currentTradeData.m_ZJDataList;
        if (zjDataList != null && zjDataList.size() > 0) {
            zjRecordList.addAll(currentTradeData.m_ZJDataList);
            return;
        }
        // 从配置读取资金项：标题,值1,值2
        JSONObject stockMoneyWt = PbTradeConfigJson.getInstance().getStockMoneyWt();
        if (stockMoneyWt != null) {
            int count = PbSTD.StringToInt(stockMoneyWt.getAsString("icount"));
            int index = 0;
            // Keys run item1 to itemN because the index is incremented before use. Each value is
            // title, first step and second step separated by commas: "X,12,34" gives title X with
            // steps 12 and 34. An empty title skips the item, and a missing step leaves that slot
            // as the record was constructed.
            while (index < count) {
                index++;
                String itemValue = stockMoneyWt.getAsString(String.format("item%d", index));
                if (TextUtils.isEmpty(itemValue)) {
                    continue;
                }
                String title = PbSTD.GetValue(itemValue, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String firstStep = PbSTD.GetValue(itemValue, 2, ',');
                if (firstStep.isEmpty()) {
                    currentTradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(firstStep);
                String secondStep = PbSTD.GetValue(itemValue, 3, ',');
                if (secondStep.isEmpty()) {
                    currentTradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(secondStep);
                currentTradeData.m_ZJDataList.add(record);
            }
        }
        // 无配置时使用默认资金项
        if (currentTradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"\u603b\u8d44\u4ea7", "\u53ef\u7528\u8d44\u91d1"};
            int[] firstSteps = {97, 93};
            int[] secondSteps = {0, 0};
            for (int i = 0; i < 2; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                int[] stepValues = record.mStepVaules;
                stepValues[0] = firstSteps[i];
                stepValues[1] = secondSteps[i];
                currentTradeData.m_ZJDataList.add(record);
            }
        }
        zjRecordList.addAll(currentTradeData.m_ZJDataList);
    }
    private PbAutoScaleTextView lastPriceView;
    private TextView availableView2;
    private Timer wtTimer = null;

    /**
     * 要保存的请求Id
     */
    private static final int TREND = 0;
    /**
     * Named slots of requestCodes; slots 1, 2, 6, 7, 12, 13, 14 and 19 are written with literal
     * indexes elsewhere.
     */
    private static final int WT = 5;
    private static final int SJZYTS = 18;

    /**
     * All three bonds-mode checks return isInitialized, which refreshContractInfo sets only for
     * contracts PbDataTools.isBondsBackReverse accepts.
     */
    private boolean isBondsMode() {
        return isInitialized;
    }

    private boolean isBondsModeActive() {
        return isInitialized;
    }

    private boolean isBondsModeEnabled() {
        return isInitialized;
    }

    /**
     * Confirm action of the signing notice in requestWTClick; it continues to the normal order
     * confirmation with the same price, quantity, button text and price description.
     */
    private void onSubmitClick(String price, String wtsl, String mmlbStr, String mjylx, View view) {

        showConfirmDialog(price, wtsl, mmlbStr, mjylx);
    }

    private void notifyCcView() {
        ccView.notifyDataSet();
    }

    // 按固定数量填写委托数量
    private void fillFixedCount(int type) {
        String unit = orderCountKeyBoard.getFixCountUnit();
        int unitInt = 1;
        if (unit.equalsIgnoreCase("万股")) {
            unitInt = 10000;
        }
        int[] counts = orderCountKeyBoard.getFixCountList();
        int count = 0;
        switch (type) {
            case 0:
                count = counts[0] * unitInt;
                break;
            case 1:
                count = counts[1] * unitInt;
                break;
            case 2:
                count = counts[2] * unitInt;
                break;
            case 3:
                count = counts[3] * unitInt;
                break;
            default:
                break;
        }
        quantityEdit.setText(PbSTD.IntToString(count));
    }

    // 按固定金额换算委托数量，取整到100
    private void fillFixedMoney(int type) {
        String priceText = getOrderPriceText(mMMLB);
        float price = 0;
        if ("市价".equalsIgnoreCase(priceText)) {
            price = PbViewTools.getFloatPriceByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_NOW);
        } else {
            price = PbSTD.StringToValue(priceText);
        }
        String moneyUnit = orderCountKeyBoard.getFixMoneyUnit();
        int[] counts = orderCountKeyBoard.getFixMoneyList();
        int count = 0;
        float moneyUnitF = 1.00f;
        if ("万元".equalsIgnoreCase(moneyUnit)) {
            moneyUnitF = 10000.00f;
        }
        switch (type) {
            case 0:
                count = (int) (counts[0] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            case 1:
                count = (int) (counts[1] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            case 2:
                count = (int) (counts[2] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            case 3:
                count = (int) (counts[3] * moneyUnitF / price);
                count = count / 100;
                count = count * 100;
                break;
            default:
                break;
        }
        quantityEdit.setText(PbSTD.IntToString(count));
    }

    /**
     * Picks a row from the FZ list. buyDataJson must already hold a 7006 reply, which is only
     * stored when fzView existed, and index must lie inside its data array. Fields 512 and 54 are
     * converted from trade code and market to quote market and code, which become the global
     * option before the order panel and subscription refresh with the default count.
     */
    private void selectHoldOptionAt(int index) {

        clearDisplayValues();
        JSONArray holdListValue = (JSONArray) this.buyDataJson.get("data");
        JSONObject holdItem = (JSONObject) holdListValue.get(index);
        String optionCode = holdItem.getAsString("512");
        String market = holdItem.getAsString("54");
        StringBuffer contractId = new StringBuffer();
        int marketId = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, contractId, new StringBuffer());
        PbCodeInfo newCodeInfo = new PbCodeInfo();
        newCodeInfo.MarketID = (short) marketId;
        newCodeInfo.ContractID = contractId.toString();
        PbGlobalData.getInstance().setCurrentOption(newCodeInfo);
        updateTradeOrderOptionData(PbSTD.IntToString(getDefaultOrderCount2()));
        subscribeQuotes(newCodeInfo, null);
    }

    /**
     * Same as selectHoldOptionAt but reads accountConfig from the last 7106 reply; passing an
     * empty count makes updateHQView fall back to the default order count.
     */
    private void selectBuyOptionAt(int position) {
        clearDisplayValues();
        JSONArray holdListValue = (JSONArray) this.accountConfig.get("data");
        JSONObject holdItem = (JSONObject) holdListValue.get(position);
        String optionCode = holdItem.getAsString("512");
        String market = holdItem.getAsString("54");
        StringBuffer contractId = new StringBuffer();
        int marketId = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(market, optionCode, contractId, new StringBuffer());
        PbCodeInfo newCodeInfo = new PbCodeInfo();
        newCodeInfo.MarketID = (short) marketId;
        newCodeInfo.ContractID = contractId.toString();
        PbGlobalData.getInstance().setCurrentOption(newCodeInfo);
        updateTradeOrderOptionData("");
        subscribeQuotes(newCodeInfo, null);

    }

    /**
     * The old contract's state is cleared first, including mSelectedOptionIndex, so
     * getHoldingVolumeOfCode searches the holdings again for the new code. codeInfo is then read
     * back from PbGlobalData rather than taken from the argument, and the sell view fills in the
     * holding volume instead of the default count.
     */
    private void setOptionAndRefresh(PbCodeInfo newCodeInfo) {
        // reset fields
        codeInfo = null;
        currentStockRecord = null;
        clearDisplayValues();
        mSelectedOptionIndex = -1;
        clearTrendView2();
        clearTrendView();

        // set new option
        PbGlobalData.getInstance().setCurrentOption(newCodeInfo);
        codeInfo = PbGlobalData.getInstance().getCurrentOption();
        int orderCount = getDefaultOrderCount2();
        if (!mIsBuyOrSellView) {
            orderCount = getHoldingVolumeOfCode();
        }
        updateTradeOrderOptionData(PbSTD.IntToString(orderCount));
        subscribeQuotes(newCodeInfo, null);
    }

    /**
     * 清除搜索状态、计时器和弹出的键盘窗口
     */
    private void dismissPopups() {
        setSearchMode(false);
        // The pending estimate dismissal and both timers are stopped, so no timer task keeps
        // requesting data after the fragment is hidden or destroyed.
        removePriceCallback();
        cancelRefreshTimer();
        stopRequestKMSLTimer();
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (codeKeyBoard != null) {
            codeKeyBoard.dismiss();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.dismiss();
        }
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    private String accountNo;

    /**
     * Subscribes to quotes for the current contract, every holding and every self-selected bond,
     * each once. With current code 1/123, holdings 1/123 and 2/456, and self codes 2/456 and
     * 1/789, the request covers 1/123, 2/456 and 1/789. Codes compare case-insensitively, markets
     * exactly. Passing null keeps the existing codeInfo; current trade data must exist.
     */
    private void subscribeQuotes(PbCodeInfo optionInfo, ArrayList<PbCodeInfo> arrayList) {
        if (arrayList == null)
        {
            arrayList = new ArrayList<>();
        }
        if (optionInfo != null){
            this.codeInfo = optionInfo;
        }
        if(this.codeInfo!= null && !arrayList.contains(this.codeInfo)){
            arrayList.add(this.codeInfo);
        }

        // nContractCount bounds the duplicate search and grows with each added entry, so later
        // holdings and self codes are also compared with entries added earlier in this call.
        int nContractCount = arrayList.size();

        //parse holdStockCopy
        holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        holdStockCopy = PbTradeData.deepCopy(holdStockData);
        if (holdStockCopy != null){
            JSONArray jArray = (JSONArray)holdStockCopy.get("data");
            if (jArray != null){
                for (int i = 0; i < jArray.size(); i++){
                    JSONObject stockItem = (JSONObject)jArray.get(i);
                    String marketSTKInfo = stockItem.getAsString("54");
                    String codeSTKInfo = stockItem.getAsString("63");
                    StringBuffer hqCode = new StringBuffer();
                    //通过交易市场和代码获取行情市场和代码
                    int gphqMarket = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(marketSTKInfo, codeSTKInfo, hqCode, new StringBuffer());

                    boolean isExists = false;
                    //查找合约是否存在
                    for (int k = 0; k < nContractCount; k++) {
                        int marketID = arrayList.get(k).MarketID;
                        String contractID = arrayList.get(k).ContractID;
                        if(gphqMarket == marketID && hqCode.toString().equalsIgnoreCase(contractID)){
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists){
                        arrayList.add(new PbCodeInfo((short) gphqMarket, hqCode.toString()));
                        nContractCount++;
                    }
                }
            }
        }
        if (codeInfoList != null &&  codeInfoList.size() > 0){
            for (int m = 0; m < codeInfoList.size(); m++){
                PbCodeInfo stockItem =  codeInfoList.get(m);
                boolean isExists = false;
                //查找合约是否存在
                for (int k = 0; k < nContractCount; k++) {
                    int marketID = arrayList.get(k).MarketID;
                    String contractID = arrayList.get(k).ContractID;
                    if(stockItem.MarketID == marketID && stockItem.ContractID.equalsIgnoreCase(contractID)){
                        isExists = true;
                        break;
                    }
                }
                if (isExists == false){
                    arrayList.add(stockItem);
                    nContractCount++;
                }
            }
        }
        // The request has the form {"1": [...]} where each element carries field 2 for the market
        // and field 3 for the code; the returned request number goes to slot 1.
        PbJSONArray hqContractArray = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); i++){
            PbCodeInfo code = arrayList.get(i);
            PbJSONObject hqInfo = new PbJSONObject();
            hqInfo.put("2", PbSTD.IntToString(code.MarketID), false);
            hqInfo.put("3", code.ContractID, false);

            hqContractArray.add(hqInfo.getString());
        }

        PbJSONObject hqRequest = new PbJSONObject();
        hqRequest.put("1", hqContractArray.getString(), true);
        String hqRequestString = hqRequest.toJSONString();
        requestCodes[1] = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, hqRequestString);


    }

    /**
     * Only a logged-in account sends it; the request number goes to slot 18, and the 9133 reply
     * with that number writes the day count through setDayText.
     */
    private void requestSjZyts(PbCodeInfo codeInfo, char BuySell){
        if (codeInfo == null){
            return;
        }
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null || !pbTradeData.mTradeLoginFlag){
            return;
        }
        String tr_market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID,codeInfo.GroupFlag);
        String strGdzh = pbTradeData.GetGDZHFromMarket(tr_market, "");
        String strXWH = pbTradeData.GetXWHFromMarket(tr_market);

        requestCodes[SJZYTS] = PbJYDataManager.getInstance().Request_SJZYTS(-1,mOwner,mReceiver,
                tr_market,codeInfo.ContractID,strGdzh,strXWH,BuySell);
    }

    /**
     * Stock-info check before a buy: with a contract the request number goes to slot 19 and the
     * 9137 reply decides whether to continue; without one requestWTClick(0) runs directly, and
     * returns at once if no quote record exists either.
     */
    private void requestStockInfo(){
        if (codeInfo != null) {
            String tr_market = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
            requestCodes[19] = PbJYDataManager.getInstance().Request_STINFO(-1,mOwner,mReceiver,
                    tr_market,codeInfo.ContractID);
        }else{
            requestWTClick(0);
        }
    }

    /**
     * Fields 4 to 7 of the query are all 0; the request number goes to slot 0 and the function 11
     * reply fills trendRecords.
     */
    private void requestTrend(){
        JSONObject trendInfo = new JSONObject();
        Integer zero = 0;
        trendInfo.put("4", zero);
        trendInfo.put("5", zero);
        trendInfo.put("6", zero);
        trendInfo.put("7", zero);

        String szHQRequest = trendInfo.toJSONString();
        if (codeInfo != null){
            requestCodes[TREND] = PbHQController.getInstance().HQQueryTrend(mOwner,mReceiver,codeInfo.MarketID, codeInfo.ContractID,szHQRequest);
        }
    }

    /**
     * Runs from the confirm dialog and needs currentStockRecord. Reverse-repo contracts go through
     * Request_GZWT, with type 67 when mPagerId is the buy page and 68 otherwise, using the
     * normalized quantity; all others use Request_WT with mMMLB and the confirmed price in
     * accountNo, or the protect price when that row is shown. The request number lands in slot 5
     * and showProgress starts the reply timeout.
     */
    private void requestOrder(){
            String tr_market = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
            String gdzh = "";
            if (gdzhList != null && selectedGdzhIndex < gdzhList.size()){
                gdzh = gdzhList.get(selectedGdzhIndex).mGdzh;
            }
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tr_market);
            int bondsRepurchase = 0;
            if (isBondsModeFlag) {
                bondsRepurchase = 1;
            }
            String protectPrice = protectPriceEdit.getText().toString();
            if (isInitialized) {
                int bondType = 67;
                if (mPagerId != PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY){
                    bondType = 68;
                }
                requestCodes[WT] = PbJYDataManager.getInstance().Request_GZWT(-1,mOwner,mReceiver,
                        tr_market,currentStockRecord.ContractID,(char)bondType ,getOrderAmountText(),accountNo,
                        gdzh,xwh,'0');
            } else {
                requestCodes[WT] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, tr_market,
                        currentStockRecord.ContractID, mMMLB, decimalSeparator, quantityEdit.getText().toString(), !isKeyboardShown ? accountNo
                                : protectPrice, gdzh, xwh, bondsRepurchase, getChaoYiCode(), "1");
            }
            showProgress();
    }

    /**
     * 清空数据
     */
    private void resetAll() {
        codeInfo = null;
        currentStockRecord = null;
        isInitialized = false;
        updateBondsReverseRepoView();

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        contractNameView.setText("");
        codeInput.setText("");
        latestPriceView.setText("--");
        // Tick and decimals fall back to 0.01 and 2 until updatePriceTickDisplay reads the next
        // contract's name table.
        priceTick = 0.01F;
        decimalDigits = 2;

        downMinText.setText("0.01");
        upMinText.setText("0.01");
        changeRateText.setText("0.01");
        limitView.setText("0.01");
        // Dropping the price-type popup makes the next tap on the price-type button build a new
        // one for the market current then.
        sjPopWindow = null;
        setInitPriceAndVolume();
        stopRequestKMSLTimer();
        clearDisplayValues();
        clearTrendView2();
        clearTrendView();
        // performClick checks the five-level radio, which runs onCheckedChanged through the radio
        // group and switches the lower panel back to the quote view.
        buyRadio.performClick();
        // The price and quantity written by setInitPriceAndVolume above are overwritten with "--"
        // at the end.
        mPriceTextview.setText("--");
        priceEdit.setText("--");
        quantityEdit.setText("--");
    }

	private String currentText;
	private double currentValue;
    private int decimalDigits2 = 2;

	/**
	 * Empties the shared list in place so the trend frame, which reads it through getIPTrendData,
	 * draws nothing for the cleared contract.
	 */
	private void clearTrendView() {
		trendRecords.clear();
		if (trendFrame != null) {
			trendFrame.updateAllView();
		}
	}

	/**
	 * Maps the page id the fragment was opened with to the initial credit buy or sell type and
	 * checks the matching radio while unchecking the other five. The radios must already be bound
	 * from the layout; an unlisted page id, including the default -1, changes nothing.
	 */
	private void checkRzrqTypeButton(int pageId)
	{
		if ( mIsBuyOrSellView )
		{
			switch (pageId)
			{
				case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR://融资买入
					mCurrentRZRQBuyType = ZQRQ_RZMR;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(true);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
				case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY://普通买入
					mCurrentRZRQBuyType = ZQRQ_PTMR;
					buyRadio2.setChecked(true);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
				case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ://买券还券
					mCurrentRZRQBuyType = ZQRQ_MQHQ;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(true);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
			}
		}
		else
		{
			switch (pageId)
			{
				case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL: //普通卖出
					mCurrentRZRQSellType = ZQRQ_PTMC;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(true);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(false);
					break;
				case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC: //融券卖出
					mCurrentRZRQSellType = ZQRQ_RQMC;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(true);
					fokRadio.setChecked(false);
					break;
				case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK://卖券还款
					mCurrentRZRQSellType = ZQRQ_MQHK;
					buyRadio2.setChecked(false);
					fixAmountRadio3.setChecked(false);
					fixAmountRadio4.setChecked(false);
					fixAmountRadio5.setChecked(false);
					fixAmountRadio6.setChecked(false);
					fokRadio.setChecked(true);
					break;
			}
		}
	}

    /**
     * isInitialized is cleared first and set again only for a reverse-repo contract, so it tracks
     * the current code. The name table also supplies GroupFlag and GroupOffset, which later market
     * conversions read from codeInfo. A missing code or market 0 shows "--"; a code without
     * name-table entry leaves the name text as it was.
     */
    private void refreshContractInfo() {
        isInitialized = false;
        if ((codeInfo != null) && (codeInfo.ContractID != null) && (!codeInfo.ContractID.isEmpty()) && (codeInfo.MarketID != 0)) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (item != null) {
                contractNameView.setText(item.ContractName);
                codeInfo.GroupFlag = item.GroupFlag;
                codeInfo.GroupOffset = item.GroupOffset;
                if ( PbDataTools.isBondsBackReverse(item))
                {
                	isInitialized = true;
                	applyBondsBackReverse(true);
                }
                updateBondsReverseRepoView();
            }
        } else {
            contractNameView.setText("--");
        }
    }

    /**
     * Refreshes the reverse-repo panel, the quantity step labels and the default quantity for the
     * new contract.
     */
    private void applyBondsBackReverse(boolean isBondsBackReverse) {
        updateBondsReverseRepoView();
        refreshOrderCountDisplay();
        refreshVolumeInput();
    }

	/**
	 * isKeyboardShown is the flag for the protect-price row. It is true only with protect-price
	 * permission, a market-order type (getChaoYiCode other than '0', which is 0x30) and
	 * decimalDigits2 of 8, which setPriceEditContent sets for every market but 1001. Mode 20 maps
	 * to 'a', so on such a market with permission the row shows.
	 */
	private void updateProtectPriceVisibility() {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if ( ( tradeData == null ) || ( currentStockRecord == null ) )
		{
			orderLayout.setVisibility(View.GONE);
			// Without trade data or a quote the row is hidden and the flag cleared, so no protect
			// price is required.
			isKeyboardShown = false;
			return;
		}
		isKeyboardShown = tradeData.sjProtePermission && getChaoYiCode() != 0x30 && decimalDigits2 == 8;
		if (isKeyboardShown)
			orderLayout.setVisibility(View.VISIBLE);
		else
			orderLayout.setVisibility(View.GONE);
	}

	/**
	 * The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; hiding is attempted only while the input
	 * method manager reports itself active.
	 */
	private void hideSoftInputMethod(EditText ev) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		boolean isOpen = imm.isActive();

		if (isOpen) {
			imm.hideSoftInputFromWindow(ev.getWindowToken(), 2);
		}
	}

    private void showConfirmDialog(String wtjg, String wtsl, String mmlbStr, String order_price_none) {
        accountNo = wtjg;   // the confirmed price is the one requestOrder sends
        // One PbQQAlertDialog instance is reused: it is dismissed if present, built otherwise, and
        // cleared before new contents are set.
        if ( qqAlertDialog != null ) {
            qqAlertDialog.dismiss();
        } else {
            qqAlertDialog = new PbQQAlertDialog(getActivity()).builder();
        }
        qqAlertDialog.clear();
        // With the protect-price row shown, an empty protect price brings up a prompt instead of
        // the confirmation; otherwise the protect price appears in the order details. In both
        // confirmations the positive button, labelled with mmlbStr, sends requestOrder and the
        // negative button only closes.
        if (isKeyboardShown) {
        	String protectPriceStr = protectPriceEdit.getText().toString();
            if ( TextUtils.isEmpty(protectPriceStr) ) {
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u4fdd\u62a4\u9650\u4ef7")
                        .setPositiveButton("\u786e\u8ba4",
                                           new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                               }
                                           }).show();
            } else {
                qqAlertDialog
                    .setTitle("\u59d4\u6258\u786e\u8ba4")
                    .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ContractID, wtjg, protectPriceStr, wtsl, order_price_none)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                            .setPositiveButton(mmlbStr, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	PbZQTradeBuyFragment.this.requestOrder();
                                }
                            }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            }
        } else {
            qqAlertDialog
                .setTitle("\u59d4\u6258\u786e\u8ba4")
                .setOptionInfo(currentStockRecord.ContractName, currentStockRecord.ContractID, wtjg, "", wtsl, order_price_none)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                        .setPositiveButton(mmlbStr, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	PbZQTradeBuyFragment.this.requestOrder();
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
        }
    }

	// Saves all search history entries except the last one
	private void saveSearchHistory() {
		// sizes leaves out the trailing sentinel, so the list is expected to end with it as
		// loadSearchHistory and addToHistory keep it.
		int sizes = historyItems.size() - 1;
		// The buffer holds a 2-byte count plus 100 bytes per item on top of the encoded lengths of
		// its code, extcode and name.
		int total = 2 + sizes * (100);
		for (int i = 0; i < sizes; i++) {
			PbStockSearchDataItem item = historyItems.get(i);
			if (item != null) {
				total += item.code.getBytes().length + item.extcode.getBytes().length + item.name.getBytes().length;
			}
		}
		byte size[] = new byte[total];

		// The count written is sizes; with only the last entry null, as addToHistory maintains, it
		// equals the number of items written.
		PbByteBuffer.putShort(size, 0, (short) sizes);
		int pos = 2;
		for (int i = 0; i < sizes; i++) {
			PbStockSearchDataItem item = historyItems.get(i);
			if (item == null) {
				continue;
			}
			PbByteBuffer.putShort(size, pos, item.market);
			pos += 2;

			byte code[] = item.code.getBytes();
			int len = code.length;
			// Each string is written as its platform-default bytes preceded by a 2-byte length,
			// the mirror of loadSearchHistory; code "123" becomes length 3 followed by three
			// bytes.
			PbByteBuffer.putShort(size, pos, (short) len);
			pos += 2;
			PbByteBuffer.putBytes(size, pos, code, 0, len);
			pos += len;

			byte extcode[] = item.extcode.getBytes();
			len = extcode.length;
			PbByteBuffer.putShort(size, pos, (short) len);
			pos += 2;
			PbByteBuffer.putBytes(size, pos, extcode, 0, len);
			pos += len;

			byte name[] = item.name.getBytes();
			len = name.length;
			PbByteBuffer.putShort(size, pos, (short) len);
			pos += 2;
			PbByteBuffer.putBytes(size, pos, name, 0, len);
			pos += len;

			PbByteBuffer.putShort(size, pos, item.groupFlag);
			pos += 2;
		}

		PbFileService fs = new PbFileService(mActivity.getApplicationContext());
		try {
			// Only the pos bytes actually filled are saved, not the whole reserved buffer.
			fs.saveToFile("pb_zq_searchhistory.dat", size, pos);
			PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
		} catch (Exception e) {
			PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
		}
	}

    /**
     * Getter and setter helpers for the anonymous listeners; each setter returns the value it
     * stores.
     */
    public static PbStockRecord getStockRecord(PbZQTradeBuyFragment instance) { return instance.currentStockRecord; }
    public static long setLastRefreshTime(PbZQTradeBuyFragment instance, long value) { instance.lastRefreshTime = value; return value; }
    public static PopupWindow getPopupWindow(PbZQTradeBuyFragment instance) { return instance.popupWindow; }
    public static Activity getContextActivity(PbZQTradeBuyFragment instance) { return instance.mActivity; }

    public static void invokeStartTimedRefresh(PbZQTradeBuyFragment instance) {
        instance.startTimedRefresh();
    }

    public static Activity getFragmentActivity(PbZQTradeBuyFragment instance) { return instance.mActivity; }
    public static RadioButton getMarketRadioButton(PbZQTradeBuyFragment instance) { return instance.kcRadio; }
    public static PbZqGdPopWindow getZqGdPopWindow(PbZQTradeBuyFragment instance) { return instance.gdPopWindow; }
    public static RadioButton getSellRadioButton(PbZQTradeBuyFragment instance) { return instance.ccRadio; }
    public static PbStockRecord setStockRecord(PbZQTradeBuyFragment instance, PbStockRecord value) { instance.currentStockRecord = value; return value; }
    public static PbZqGdPopWindow setZqGdPopWindow(PbZQTradeBuyFragment instance, PbZqGdPopWindow value) { instance.gdPopWindow = value; return value; }
    public static RadioButton getBuyRadioButton(PbZQTradeBuyFragment instance) { return instance.buyRadio; }
    public static TextView getTipTextView(PbZQTradeBuyFragment instance) {return instance.typeChooseText;}
    public static Activity getHostActivity(PbZQTradeBuyFragment instance) { return instance.mActivity; }
    public static RadioButton getLimitRadioButton(PbZQTradeBuyFragment instance) { return instance.closeRadio; }
    /**
     * getBottomView returns the add-price button and getContentView the reduce-price button; the
     * keyboards re-enable both through them after a typed digit.
     */
    public static View getBottomView(PbZQTradeBuyFragment instance) { return instance.addPriceButton; }
    public static ArrayList getGdzhDataList(PbZQTradeBuyFragment instance) { return instance.gdzhList; }
    public static RadioButton getBondsRadioButton(PbZQTradeBuyFragment instance) { return instance.bondsRadioButton; }
    private TextView infoText;

    /**
     * Keeps the caret at the end of its field after every change and clears the paired text view
     * when the field becomes empty; initCodeKeyBoard passes null, so there only the caret moves.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText edit;
        private TextView textView;

        public TradeTextWatcher(EditText mEdit, TextView mText) {
            this.edit = mEdit;
            this.textView = mText;
        }

        public void afterTextChanged(Editable s) {
            int position = edit.getText().length();
            edit.setSelection(position);
            if(position == 0) {
                if(textView != null) {
                    textView.setText("");
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Wires the three order fields to custom keyboards; each touch listener acts on finger lift,
     * blocks the system keyboard with TYPE_NULL and returns false so the field still handles the
     * touch.
     */
    private void initCodeKeyBoard() {
        //价格
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    PbZQTradeBuyFragment.this.priceEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInput(PbZQTradeBuyFragment.this, PbZQTradeBuyFragment.this.priceEdit);
                    // The price keyboard is built once with itemsOnClick and its tool bar hidden;
                    // later touches only re-target it.
                    if(getPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setPriceKeyBoard(PbZQTradeBuyFragment.this, new PbQQCodePriceKeyBoard(hostActivity(PbZQTradeBuyFragment.this), false, itemsOnClick, PbZQTradeBuyFragment.this.priceEdit));
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                    } else {
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(PbZQTradeBuyFragment.this.priceEdit);
                    }

                    // setChaoYiBtn re-enables the ChaoYi key for modes 0 to 2 but also clears
                    // isChaoYiMode, so the flag is saved and restored around the call to keep an
                    // active ChaoYi price.
                    if(getSelectedIndex(PbZQTradeBuyFragment.this) >= 0 && getSelectedIndex(PbZQTradeBuyFragment.this) <= 2) {
                        boolean quoteReady = PbZQTradeBuyFragment.this.isChaoYiMode;
                        setChaoYiBtnFor(PbZQTradeBuyFragment.this, getSelectedIndex(PbZQTradeBuyFragment.this));
                        PbZQTradeBuyFragment.this.isChaoYiMode = quoteReady;
                    }

                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setChaoYi(true);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

        //限价
        protectPriceEdit.addTextChangedListener(new TradeTextWatcher(protectPriceEdit, null));
        protectPriceEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    getXjPriceEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInput(PbZQTradeBuyFragment.this, getXjPriceEdit(PbZQTradeBuyFragment.this));

                    // The protect-price keyboard uses itemsOnClick_XJ, which handles only digits,
                    // point, clear, delete and done, and has its quote-price and ChaoYi keys
                    // disabled.
                    if(getAltPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        PbZQTradeBuyFragment.this.altPriceKeyBoard = new PbQQCodePriceKeyBoard(hostActivity(PbZQTradeBuyFragment.this), false, itemsOnClick_XJ, getXjPriceEdit(PbZQTradeBuyFragment.this));
                        getAltPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                    } else {
                        getAltPriceKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getXjPriceEdit(PbZQTradeBuyFragment.this));
                    }
                    getAltPriceKeyBoard(PbZQTradeBuyFragment.this).setKJPriceEnable(false);
                    getAltPriceKeyBoard(PbZQTradeBuyFragment.this).setChaoYiEnable(false);
                    getAltPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getAltPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getAltPriceKeyBoard(PbZQTradeBuyFragment.this).setChaoYi(false);
                    getAltPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

        //数量
        quantityEdit.addTextChangedListener(new TradeTextWatcher(quantityEdit, null));
        quantityEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    PbZQTradeBuyFragment.this.quantityEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInput(PbZQTradeBuyFragment.this, PbZQTradeBuyFragment.this.quantityEdit);
                    // The count keyboard shares itemsOnClick with the price keyboard; its preset
                    // keys are interpreted by setFixAmountContent.
                    if(PbZQTradeBuyFragment.this.orderCountKeyBoard == null) {
                        PbZQTradeBuyFragment.this.orderCountKeyBoard = new PbZqOrderCountKeyBoard(hostActivity(PbZQTradeBuyFragment.this), itemsOnClick, PbZQTradeBuyFragment.this.quantityEdit);
                    } else {
                        PbZQTradeBuyFragment.this.orderCountKeyBoard.ResetKeyboard(PbZQTradeBuyFragment.this.quantityEdit);
                    }
                    PbZQTradeBuyFragment.this.orderCountKeyBoard.setOutsideTouchable(true);
                    PbZQTradeBuyFragment.this.orderCountKeyBoard.setFocusable(false);
                    PbZQTradeBuyFragment.this.orderCountKeyBoard.showAtLocation((View) mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

    }

    /**
     * Applies theme colours and rounded or plain rectangle backgrounds by colour id to the search,
     * order and money areas; mView must already be inflated.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.zq_jy_frame,"c_6_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_gudong,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_zq_chose_gudong,"c_1_7");

        //股票代码输入框
        View searchRl = mView.findViewById(R.id.rl_zq_search_board);
        searchRl.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_tv_stock_name,"c_1_6");
        Button button = (Button) mView.findViewById(R.id.zq_search_cancel);
        button.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_1"));
        button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.llayout_zq_jy_order_serach_view_down,"c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_top,"c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_history,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_bottom,"c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy,"c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount,"c_1_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell,"c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount,"c_1_3");

        mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose,"c_1_6");

        final View contentView2 = mView.findViewById(R.id.pb_gp_trade_sj_price_re);
        contentView2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_gp_trade_sj_price_tip,"c_1_6");

        final TextView chooseGd2 = (TextView) mView.findViewById(R.id.zq_chose_gudong2);
        chooseGd2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        chooseGd2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_6_4","c_4_13"));
        mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_6_4","c_4_13"));
        mView.findViewById(R.id.ll_zq_price_operate_scope_xj).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_6_4","c_4_13"));
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_7");

        mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_reduceprice_xj).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_addprice_xj).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin_xj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin_xj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2,"c_1_7");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_amount,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.btn_jy_zq_buy_sell,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_jy_zq_buy_sell_price,"c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund_value,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days_value,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_zq_money,"c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc_amount,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky_amount,"c_1_1");
    }

    public static View getContentView(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.reducePriceButton;
    }

    public static TextView getTipText(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.changeText;
    }

    /**
     * Search mode hides the account row, the stock info and the order panel and shows the search
     * panel with its cancel button; leaving it reverses all five.
     */
    private void setSearchMode(boolean searchMode) {
        if(!searchMode)
        {
            rootLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        else
        {
            rootLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the estimated amount under the quantity field and is skipped while the activity has no
     * window focus. Any visible popup is closed first, so each call re-shows it anchored below
     * quantityEdit; the container, text view and popup are built once and reused.
     */
    private void showPricePopup(int number, float price) {
        if (getActivity() == null || !getActivity().hasWindowFocus())
            return;
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if(fzContainer == null || holdCountView == null) {
            fzContainer = new LinearLayout(mActivity);
            fzContainer.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
            fzContainer.setGravity(Gravity.CENTER);
            holdCountView = new TextView(mActivity);
            holdCountView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            holdCountView.setTextColor(Color.WHITE);
            holdCountView.setGravity(Gravity.CENTER);
            fzContainer.addView(holdCountView);
        }
        holdCountView.setText(buildEstimatedAmountText(number, price));

        if(popupWindow == null) {
            popupWindow = new PopupWindow(fzContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(quantityEdit);
        } else if(!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(quantityEdit);
        }
    }

    public static void refreshOrderInfo(PbZQTradeBuyFragment tradeBuyFragment){
        // Only re-evaluates whether the protect-price row is shown.
        tradeBuyFragment.updateProtectPriceVisibility();
    }

    public static void invokeSelectGdzhAccount(PbZQTradeBuyFragment tradeBuyFragment, int i) {
        tradeBuyFragment.selectGdzhAccount(i);
    }

    private void clearTrendView2() {
        if (null != trendFiveView) {
            trendFiveView.clearView();
        }
    }

    /**
     * Message dialog with cancel and confirm, where confirm calls requestWTClick(0). If it is
     * already showing only the message changes, keeping the buttons set when it was first shown.
     */
    private void showConfirmDialog(String msg) {
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if(alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestWTClick(0);
                        }
                    })
                    .show();
        }
    }

    public static EditText getXjPriceEdit(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.protectPriceEdit;
    }

    public static int getSelectedIndex(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.lastSelectedIndex;
    }

    private EditText amountInput;

    public TextView bondsFundView;

    private TextView amountSourceView;

    private RadioButton firstRatioRadio;

    private TextView ownAmountView;

    private RadioButton secondRatioRadio;

    private TextView accountAmountView;

    private RadioButton thirdRatioRadio;

    private RadioButton fourthRatioRadio;

    private RadioButton fifthRatioRadio;

    private RadioButton sixthRatioRadio;

    private PbStockRecord stockRecord = null;

    private int priceDotLength = 2;

    private int orderUnit = 100;

    private int ccSelectedIndex = -1;

    private boolean isFirstShow = true;

    public static void refreshZJData(PbZQTradeBuyFragment fragment) {
        fragment.updateZJData();
    }

    public static void hideSoftInput(PbZQTradeBuyFragment fragment, EditText input) {
        fragment.hideSoftInputMethod(input);
    }

    public static void switchSearchMode(PbZQTradeBuyFragment fragment, boolean isSearch) {
        fragment.setSearchMode(isSearch);
    }

    public static int setLastSelectedIndex(PbZQTradeBuyFragment fragment, int index) {
        fragment.lastSelectedIndex = index;
        return index;
    }

    /**
     * Shows the estimated amount for the given count at the current order price and schedules its
     * close after 3000 ms; a pending close is cancelled first, so the three seconds restart.
     * Nothing is shown without a contract or for a 市价 price. A count of 1000 at "100.25" shows
     * 100,250.00.
     */
    private void fillOrderByPrice(int ratio) {
        if (codeInfo == null) {
            return;
        }
        removePriceCallback();
        String price = getOrderPriceText(mMMLB);
        // 市价 orders have no numeric price to work with
        if ("\u5e02\u4ef7".equalsIgnoreCase(price)) {
            return;
        }
        showPricePopup(ratio, PbSTD.StringToValue(price));
        mHandler.postDelayed(dismissPopupRunnable, 3000);
    }

    private void deleteSearchHistoryFile() {
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());

        // A negative size is treated as no file, so nothing is deleted.
        if (fileService.getFileSize("pb_zq_searchhistory.dat") < 0) {
            return;
        }

        fileService.deleteFile("pb_zq_searchhistory.dat");
    }

    /**
     * Returns a refresh delay in milliseconds for one of today's orders given its pushed quote:
     * 2000 when field 127 starts with a character other than '0' or NUL, otherwise 1000 or 0 from
     * a price comparison. onHQQuotationPushResult starts the periodic order refresh on a positive
     * value.
     */
    private long maybeCloseWT(JSONObject wtData, PbStockRecord stock) {
        long ret = 0;

        int lx = 0;
        String stxtmp = wtData.getAsString("127");
        if (null != stxtmp && stxtmp.length() > 0) {
            lx = stxtmp.charAt(0);
        }
        boolean isBuy2 = !(('0' == lx) || ('\0' == lx));
        // Field 117 parsing to 0 selects the isBuy comparison; any other value takes the mirror
        // comparison.
        boolean isBuy = (PbSTD.StringToValue(wtData.getAsString("117")) == 0);

        float currentPrice = PbViewTools.getPriceByFieldNo(5, stock); // 最新价
        float orderPrice = PbSTD.StringToValue(wtData.getAsString("129")); // 委托价
        float cost = (float) stock.HQRecord.currentCJAveragePrice; // 成本价

        // Differences within 0.00009 count as equal. On the isBuy path an order at 100.50 against
        // last 100.40 gives a1 = 0.10, above the margin, so 1000; an order equal to the last price
        // gives 1000 only if the quote's currentCJ is above 0. A cost of 0 disables the cost test,
        // and a first sell price below 1 returns 0 at once.
        if (!isBuy2) {
            if (isBuy) {
                if (stock.HQRecord.sellPrice[0] < 1) {
                    return 0;
                }
                float a1 = orderPrice - currentPrice;
                float a2 = orderPrice - cost;
                if ((a1 > 0.00009f) || (((a2 > 0.00009f) && (cost != 0)))) {
                    ret = 1000;
                } else if (((a1 <= 0.00009f) && (a1 > -0.00009f)) || (((a2 <= 0.00009f) && (a2 > -0.00009f)) && (cost != 0))) {
                    // 最新价= 委托价或成本价=委托价
                    if (stock.HQRecord.currentCJ > 0) {
                        ret = 1000;
                    } else {
                        ret = 0;
                    }
                }
            } else {
                // The mirror path subtracts the order price from the last price and the cost,
                // needs a first buy price of at least 1, and leaves 0 when neither test holds.
                if (stock.HQRecord.buyPrice[0] < 1) {
                    return 0;
                }
                float a1 = currentPrice - orderPrice;
                float a2 = cost - orderPrice;
                if ((a1 > 0.00009f) || (((a2 > 0.00009f) && (cost != 0)))) {
                    ret = 1000;
                } else if (((a1 <= 0.00009f) && (a1 > -0.00009f)) || (((a2 <= 0.00009f) && (a2 > -0.00009f)) && (cost != 0))) {
                    // 最新价= 委托价或成本价=委托价
                    if (stock.HQRecord.currentCJ > 0) {
                        ret = 1000;
                    }
                }
            }
        } else {
            ret = 2000;
        }
        return ret;
    }

    /**
     * The day count is written only while its label exists and is visible, which is the
     * reverse-repo layout.
     */
    private void setDayText(int bondsDays) {
        if (bondsOccupancyDaysView != null && bondsOccupancyDaysView.getVisibility() == View.VISIBLE) {
            bondsOccupancyDaysView.setText(String.valueOf(bondsDays));
        }
    }

    public static int[] getRequestCodes(PbZQTradeBuyFragment fragment) {
        return fragment.requestCodes;
    }

    /**
     * Step for the quantity +/- buttons. A Shanghai reverse repo gives 100000 / VolUnit (VolUnit
     * 1000 gives 100) and a Shenzhen one 1000 / VolUnit (VolUnit 10 gives 100); a VolUnit of 0 or
     * any other contract uses the saved DefaultOrderCount_AddNum_ZQ, 100 if unset. A reverse-repo
     * code needs a name-table entry here.
     */
    private int getDefaultOrderCount() {
        if (codeInfo != null) {
            if (codeInfo.ContractID != null) {
                if (PbDataTools.isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag, codeInfo.ContractID)) {
                    short volunit = getCurrentNameTableItem().VolUnit;
                    if (volunit != 0) {
                        return 100000 / volunit;
                    }
                } else if (PbDataTools.isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag)) {
                    short volunit = getCurrentNameTableItem().VolUnit;
                    if (volunit != 0) {
                        return 1000 / volunit;
                    }
                }
            }
        }

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    /**
     * Starts a repeating Timer with lastRefreshTime as both delay and period; on the timer thread
     * it stops the buyable-quantity timer and requests today's orders. Nothing starts until a
     * positive delay is set, and an earlier refresh timer is cancelled first.
     */
    private void startTimedRefresh() {
        if (lastRefreshTime <= 0) {
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                PbZQTradeBuyFragment.this.stopRequestKMSLTimer();
                PbZQTradeBuyFragment.this.requestDRWT();
            }
        }, lastRefreshTime, lastRefreshTime);
    }

    public static ArrayList getTrendRecords(PbZQTradeBuyFragment fragment) {
        return fragment.trendRecords;
    }

    /**
     * Selects holdings row key from the holdStockCopy snapshot. All contract state is cleared
     * before the bounds check, so an out-of-range key leaves no contract selected. Fields 63 and
     * 54 are converted to quote market and code; the buy view fills in the default count and the
     * sell view the holding volume.
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int key) {
        codeInfo = null;
        stockRecord = null;
        currentStockRecord = null;
        clearDisplayValues();

        ccSelectedIndex = -1;
        mSelectedOptionIndex = -1;
        clearTrendView2();
        clearTrendView();
        ArrayList data = (JSONArray) holdStockCopy.get("data");
        if (null == data) {
            return;
        }
        if (key > data.size() - 1) {
            return;
        }
        if (ccSelectedIndex != key) {
            ccSelectedIndex = key;
        }
        JSONObject tempHash = (JSONObject) data.get(key);
        String code = tempHash.getAsString("63");
        String sc = tempHash.getAsString("54");
        StringBuffer stockCode = new StringBuffer();
        StringBuffer c = new StringBuffer();
        int market = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(sc, code, stockCode, c);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) market;
        codeInfo.ContractID = stockCode.toString();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        this.codeInfo = PbGlobalData.getInstance().getCurrentOption();
        int num = getDefaultOrderCount2();
        updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? num : getHoldingVolumeOfCode()));
        subscribeQuotes(codeInfo, null);
    }

    /**
     * Same flow for the self list, by position in codeInfoList; an empty list or out-of-range key
     * leaves the contract cleared.
     */
    private void proc_MSG_OPTION_SELF_CHOOSE(int key) {
        codeInfo = null;
        stockRecord = null;
        currentStockRecord = null;
        clearDisplayValues();

        ccSelectedIndex = -1;
        mSelectedOptionIndex = -1;
        clearTrendView2();
        clearTrendView();
        if (codeInfoList != null && codeInfoList.size() > 0) {
            if (key > codeInfoList.size() - 1) {
                return;
            }
            PbCodeInfo codeInfoFromTemp = codeInfoList.get(key);
            PbGlobalData.getInstance().setCurrentOption(codeInfoFromTemp);
            codeInfo = PbGlobalData.getInstance().getCurrentOption();
            int num = getDefaultOrderCount2();
            updateTradeOrderOptionData(PbSTD.IntToString(mIsBuyOrSellView ? num : getHoldingVolumeOfCode()));
            subscribeQuotes(codeInfoFromTemp, null);
        }
    }

    public static ImageView getClearIcon(PbZQTradeBuyFragment fragment) {
        return fragment.clearIcon;
    }

    public static PbAutoCompleteTextView getCodeInput(PbZQTradeBuyFragment fragment) {
        return fragment.codeInput;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbZQTradeBuyFragment fragment) {
        return fragment.trendFrame;
    }

    @NonNull
    private String getOrderAmountText() {
        return String.valueOf(PbSTD.StringToInt(quantityEdit.getText().toString()));
    }

    /**
     * Copies the source amount into the reverse-repo fund label, only while that label is visible.
     */
    private void syncAmountText() {
        if (bondsFundView != null && bondsFundView.getVisibility() == View.VISIBLE) {
            bondsFundView.setText(amountSourceView.getText());
        }
    }

    /**
     * The field is nulled after cancelling because a cancelled Timer cannot schedule again;
     * startTimedRefresh then builds a new one.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Rebuilds fastSearchItems in place from favouriteItems; empty text shows the history list
     * instead. A leading letter matches code or extcode by case-insensitive prefix or suffix, or
     * jianpin by contains; a leading digit matches the code by prefix or suffix; anything else
     * matches the name by contains. "123" matches codes 123456 and 456123 but not 412356. Matching
     * stops at 100 results, the value of MAX_COUNT_SEARCH_RESULT.
     */
    private void filterSearchResults(String text) {
        fastSearchItems.clear();
        if (text.length() == 0) {
            if (historyItems.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
        } else {
            historyListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            if (favouriteItems == null) {
                return;
            }
            for (int i = 0; i < favouriteItems.size(); i++) {
                PbStockSearchDataItem item = favouriteItems.get(i);
                // Only the first character picks the rule, so input such as "1a" is matched as a
                // code.
                char ch = text.charAt(0);
                if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                    String fullPinyin = item.code;
                    if (fullPinyin.toUpperCase().startsWith(text.toUpperCase()) || fullPinyin.toUpperCase().endsWith(text.toUpperCase())) {
                        fastSearchItems.add(item);
                    } else {
                        String simplePinyin = item.extcode;
                        if (simplePinyin.toUpperCase().startsWith(text.toUpperCase()) || simplePinyin.toUpperCase().endsWith(text.toUpperCase())) {
                            fastSearchItems.add(item);
                        } else {
                            String jianpin = item.jianpin;
                            if (jianpin.toUpperCase().contains(text.toUpperCase())) {
                                fastSearchItems.add(item);
                            }
                        }
                    }
                } else if (ch >= '0' && ch <= '9') {
                    String code = item.code;
                    if (code.startsWith(text) || code.endsWith(text)) {
                        fastSearchItems.add(item);
                    }
                } else {
                    String name = item.name;
                    if (name.contains(text)) {
                        fastSearchItems.add(item);
                    }
                }
                if (fastSearchItems.size() >= 100) {
                    break;
                }
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    public static PbStockDigitKeyBoard setDigitKeyBoard(PbZQTradeBuyFragment fragment, PbStockDigitKeyBoard digitKeyBoard) {
        fragment.digitKeyBoard = digitKeyBoard;
        return fragment.digitKeyBoard;
    }

    /**
     * Sets mViewSwitcherIndex and builds the tab's child view on first use, each with mHandler.
     * Only when updateOnly is true is the flipper swapped through ChangeView, which is what
     * updates currentViewType. Selecting the tab already active does nothing.
     */
    private void onChangeView(int tableIndex, boolean updateOnly) {
        switch (tableIndex) {
            case VIEW_WD:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;
                    if (trendFiveView == null) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, mHandler);
                    }
                    updateFiveView();

                    if (updateOnly) {
                        ChangeView(tableIndex, trendFiveView);
                    }
                }
                break;
            case VIEW_CC:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (ccView == null) {
                        ccView = new PbZqCCView(mActivity, mHandler);
                    }
                    if (updateOnly) {
                        ChangeView(tableIndex, ccView);
                    }
                }
                break;
            case VIEW_KC:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (kcView == null) {
                        kcView = new PbZqKCView(mActivity, mHandler);
                    }
                    if (updateOnly) {
                        ChangeView(tableIndex, kcView);
                    }
                }
                break;
            case VIEW_ZS:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;
                    // The trend frame reads contract, quote and trendRecords on demand through
                    // getIPTrendData, and a fresh trend request goes out each time the tab is
                    // entered.
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(getContext(), getIPTrendData());
                        trendFrame.setFromDetailPage(true);
                    }
                    trendFrame.updateData();

                    if (!hasInitialCode && codeInfo != null) {
                        if (!TextUtils.isEmpty(codeInfo.ContractID)) {
                        }
                    }

                    trendFrame.setTipViewVisible(false);

                    if (updateOnly) {
                        ChangeView(tableIndex, trendFrame);
                    }
                    // 请求数据
                    requestTrend();
                }
                break;
            case VIEW_ZX:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (selfView == null) {
                        selfView = new PbZqSelfView(mActivity, mHandler);
                    }
                    selfView.updateData();
                    if (updateOnly) {
                        ChangeView(tableIndex, selfView);
                    }
                }
                break;
            case VIEW_FZ:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (fzView == null) {
                        fzView = new PbZqFZView(mActivity, mHandler);
                    }
                    fzView.updateData();
                    if (updateOnly) {
                        ChangeView(tableIndex, fzView);
                    }
                }
                break;
            case VIEW_KR:
                if (mViewSwitcherIndex != tableIndex) {
                    mViewSwitcherIndex = tableIndex;

                    if (kyView == null) {
                        kyView = new PbZqKYView(mActivity, mHandler);
                    }

                    kyView.updateData();
                    if (updateOnly) {
                        ChangeView(tableIndex, kyView);
                    }
                }
                break;

            default:
                break;

        }

    }

    /**
     * Builds a cancel confirmation for row key of today's cancellable orders held by the trade
     * data. The name comes from the name table, else from field 64. The quantity shown is field
     * 130 minus field 113 with empty fields read as 0, both truncated to int first: "1000" and
     * "300" give "700".
     */
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int key) {
        // 转场到撤单确认对话框
        PbTradeLocalRecord trlData = new PbTradeLocalRecord();
        JSONObject tempHash = (JSONObject) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().get(key);
        if (null == tempHash) {
            return;
        }
        String code = tempHash.getAsString("63");
        String sc = tempHash.getAsString("54");
        PbNameTableItem nameItem = PbTradeData.getNameTableItemFromTradeMarket(sc, code);
        if (null == nameItem) {
            nameItem = new PbNameTableItem();
        }
        String nname = nameItem.ContractName;
        if (TextUtils.isEmpty(nname)) {
            nname = tempHash.getAsString("64");
        }
        trlData.mStockCode = code;
        trlData.mWTBH = tempHash.getAsString("65");
        trlData.mWTSHJ = tempHash.getAsString("160");
        trlData.mGDZH = tempHash.getAsString("52");
        trlData.mMarketCode = sc;
        trlData.mXWH = tempHash.getAsString("161");
        trlData.mXDXW = tempHash.getAsString("162");
        trlData.mWTZT = tempHash.getAsString("156");
        trlData.mWTZTMC = tempHash.getAsString("157");
        trlData.mBiaodiCode = tempHash.getAsString("121");
        trlData.mBiaodiMC = tempHash.getAsString("122");
        String finalFExtraPrice = tempHash.getAsString("129");
        trlData.mWTPrice = finalFExtraPrice;
        String total = tempHash.getAsString("130");
        String done = tempHash.getAsString("113");

        if (total == null || total.length() == 0) {
            total = "0";
        }
        if (done == null || done.length() == 0) {
            done = "0";
        }

        trlData.mWTSL = String.valueOf((int) (PbSTD.StringToValue(total)) - (int) (PbSTD.StringToValue(done)));
        if (qqAlertDialog != null) {
            qqAlertDialog.dismiss();
        } else {
            qqAlertDialog = new PbQQAlertDialog(getActivity()).builder();
        }
        // clear() empties whatever an earlier confirmation put into the shared dialog before the
        // cancel details are set.
        qqAlertDialog.clear();
        ArrayList<String> aList = new ArrayList<String>();
        aList.add("\u59d4\u6258\u7f16\u53f7:");
        aList.add(trlData.mWTBH);
        aList.add("\u59d4\u6258\u65f6\u95f4:");
        aList.add(trlData.mWTSHJ);
        aList.add("\u59d4\u6258\u72b6\u6001:");
        aList.add(trlData.mWTZTMC);
        aList.add("\u80a1\u7968\u540d\u79f0:");
        aList.add(nname);
        aList.add("\u59d4\u6258\u4ef7\u683c:");
        aList.add(trlData.mWTPrice);
        aList.add("\u64a4\u5355\u6570\u91cf:");
        aList.add(trlData.mWTSL);
        // Confirm sends Request_WTCD with the order's entrust number, time, account, market, code
        // and fields 161 and 162, then shows the progress dialog; both buttons reset the dialog's
        // ten-line text.
        qqAlertDialog.setTitle("\u64a4\u5355\u786e\u8ba4").setSelfDefinedTenTxt(aList).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(
                "\u786e\u8ba4", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel request's return value is stored in slot 12 of
                        // requestCodes, so that slot must exist in the array.
                        getRequestCodes(PbZQTradeBuyFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, trlData.mWTBH, trlData.mWTSHJ,
                                trlData.mGDZH, trlData.mMarketCode, trlData.mStockCode, trlData.mXWH, trlData.mXDXW, null);
                        PbZQTradeBuyFragment.this.qqAlertDialog.reSetSelfDefinedTenTxt();
                        showProgress();
                    }
                }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbZQTradeBuyFragment.this.qqAlertDialog.reSetSelfDefinedTenTxt();
            }
        }).show();
    }

    /**
     * Clearing empties the history and adds one placeholder item with empty code and name; it
     * takes the sentinel's last position, so the list still ends with the clear-history row and
     * saveSearchHistory still skips it.
     */
    private void showClearSearchHistoryDialog() {

        new PbAlertDialog(mActivity).builder().setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true).setCanceledOnTouchOutside(false).setPositiveButton(
                mActivity.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getHistoryItems(PbZQTradeBuyFragment.this) == null) {
                            return;
                        }
                        getHistoryItems(PbZQTradeBuyFragment.this).clear();
                        PbStockSearchDataItem item = new PbStockSearchDataItem();
                        item.market = 0;
                        item.code = "";
                        item.name = "";
                        getHistoryItems(PbZQTradeBuyFragment.this).add(item);
                        PbZQTradeBuyFragment.this.historyAdapter.notifyDataSetChanged();
                        invokeDismissPopupWindows(PbZQTradeBuyFragment.this);
                    }
                }).setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Closes only the two code keyboards; price and count keyboards stay as they are.
     */
    private void dismissPopupWindows() {
        if (digitKeyBoard != null) {
            digitKeyBoard.dismiss();
        }
        if (codeKeyBoard != null) {
            codeKeyBoard.dismiss();
        }
    }

    private void removePriceCallback() {
        mHandler.removeCallbacks(dismissPopupRunnable);
    }

    public static int getSwitchMode(PbZQTradeBuyFragment fragment) {
        return fragment.currentViewType;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.digitKeyBoard;
    }

    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView upPriceView;
    private View panelView;

    // 逆回购按最小申报单位换算默认数量，其余取设置中的默认委托数量
    private int getDefaultOrderCount2() {
        if (codeInfo != null && codeInfo.ContractID != null) {
            if (PbDataTools.isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag, codeInfo.ContractID)) {
                short volUnit = getCurrentNameTableItem().VolUnit;
                if (volUnit != 0)
                {
                    return 100000 / volUnit;
                }
            } else if (PbDataTools.isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag)) {
                short volUnit = getCurrentNameTableItem().VolUnit;
                if (volUnit != 0)
                {
                    return 1000 / volUnit;
                }
            }
        }
        // Same reverse-repo ratios as getDefaultOrderCount, but the fallback is
        // DefaultOrderCount_ZQ: this one gives the initial quantity, the other the +/- step.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    /**
     * Stores the step for the quantity +/- buttons in defaultCountLimit and shows it in both step
     * labels.
     */
    private void refreshOrderCountDisplay() {
        defaultCountLimit = getDefaultOrderCount();
        String defaultCount = getOrderCountText2();
        upMinText2.setText(defaultCount);
        downMinText2.setText(defaultCount);
    }

    /**
     * The request number is not kept, so its reply cannot be matched by slot.
     */
    private void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
    }

    private void resetKeyBoard() {
        if (orderCountKeyBoard != null) {
            orderCountKeyBoard.ResetKeyboard(quantityEdit);
        }
    }

    /**
     * Restarts the reply timeout: after getWtTimeout() seconds the timer thread posts a check to
     * mHandler with a further 500 ms delay, and that check closes the progress dialog while the
     * activity is alive. Cancelling and replacing the Timer each time means only the latest
     * request's timeout fires.
     */
    private void resetWTTimer() {
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        wtTimer = null;
        wtTimer = new Timer();
        wtTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                // When responseReceived has not been set true by setResponseReceived, no
                                // reply arrived in time, and message -2000 is dispatched with the
                                // current trade cid as the timeout notice.
                                if (!isResponseReceived(PbZQTradeBuyFragment.this)) {
                                    mHandler.dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public static void refreshOrderInfo2(PbZQTradeBuyFragment instance) {
        instance.updateAccountFields();
    }

    public static Activity getFragmentActivity2(PbZQTradeBuyFragment instance) {
        return instance.mActivity;
    }

    private String getOrderCountText2() {
        return PbSTD.IntToString(getDefaultOrderCount());
    }

    /**
     * Writes the default order count into the quantity field, for example 100 with no saved
     * setting.
     */
    private void refreshVolumeInput() {
        int defaultCount = getDefaultOrderCount2();
        quantityEdit.setText(PbSTD.IntToString(defaultCount));
    }

    /*
        设置超一控件是否可点击
     */
    private void setChaoYiBtn(int nWTPriceMode) {
        lastSelectedIndex = nWTPriceMode;
        if (priceKeyBoard != null) {
            if (nWTPriceMode >= 0 && nWTPriceMode <= 2) {
                priceKeyBoard.setChaoYiEnable(true);
            } else {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        isChaoYiMode = false;
    }


    /**
     * Applies the saved defaults: the ChaoYi flag, then the saved mode used as an index into
     * sKjbjTypesSH, whose label goes through setPriceEditContent. The saved mode must be a valid
     * index of that table.
     */
    private void setInitPriceAndVolume() {
        isChaoYiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        lastSelectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        String defaultMode = PbQqSJPopWindow.sKjbjTypesSH[lastSelectedIndex];
        setPriceEditContent(defaultMode);
        refreshOrderCountDisplay();
        refreshVolumeInput();
    }

    /**
     * Market 1001 uses the SZ label and mode tables (decimalDigits2 9), every other market the SH
     * ones (8); without a quote record the previous choice stays. The label is looked up in the
     * chosen table and its mode becomes lastSelectedIndex, or -1 when the label is empty or
     * absent.
     */
    private void setPriceEditContent(String defaultMode) {
        if (currentStockRecord != null) {
            if (currentStockRecord.MarketID == 1001) {
                decimalDigits2 = 9;
            } else {
                decimalDigits2 = 8;
            }
        }
        String content = "";
        if (decimalDigits2 == 9) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZZQ, defaultMode);
            if (!defaultMode.isEmpty() && index >= 0) {
                lastSelectedIndex = PbQqSJPopWindow.sKjbjModeSZZQ[index];
            } else {
                lastSelectedIndex = -1;
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHZQ, defaultMode);
            if (!defaultMode.isEmpty() && index >= 0) {
                lastSelectedIndex = PbQqSJPopWindow.sKjbjModeSHZQ[index];
            } else {
                lastSelectedIndex = -1;
            }
        }
        // In ChaoYi mode the field shows the SH label for the mode plus the ChaoYi suffix, so
        // lastSelectedIndex must not be -1 here.
        if (isChaoYiMode) {
            content = PbQqSJPopWindow.sKjbjTypesSH[lastSelectedIndex] + getResources().getString(R.string.IDS_ChaoYi);
        } else {
            content = defaultMode;
        }

        priceEdit.setText(content);
        // The order button shows the resolved price rather than the label, for example the current
        // ask for mode 0 on a buy.
        updateBuySellButton(getOrderPriceText(mMMLB));

        // Modes -1 to 4 count as limit prices: the type label says limit, the popup returns to its
        // first entry and both step buttons are enabled. For higher modes, the market types, the
        // label says market and both step buttons are disabled.
        if (lastSelectedIndex == -1
                || lastSelectedIndex == 0
                || lastSelectedIndex == 1
                || lastSelectedIndex == 2
                || lastSelectedIndex == 3
                || lastSelectedIndex == 4) {
            typeChooseText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_XianJia));
            if (sjPopWindow != null) {
                sjPopWindow.setCurrentSelected(0);
                if (sjPopWindow.isShowing()) {
                    sjPopWindow.dismiss();
                }
            }
            addPriceButton.setEnabled(true);
            reducePriceButton.setEnabled(true);
        } else {
            typeChooseText.setText(mActivity.getResources().getString(R.string.IDS_ZQ_ShiJia));
            addPriceButton.setEnabled(false);
            reducePriceButton.setEnabled(false);
        }
        updateProtectPriceVisibility();
    }

    /**
     * Single-button message dialog for failure texts; its button only closes it, and a dialog
     * already showing just receives the new message.
     */
    private void showConfirmDlg(String msg) {
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    /***************************************************************************************
     *                                  可买入量
     ***************************************************************************************/

    private void startRequestKMSLTimer(long timerout) {
        stopRequestKMSLTimer();
        if (priceEdit.getText().length() <= 0) {
            return;
        }

        if (currentStockRecord == null || currentStockRecord.ContractID.isEmpty()) {
            return;
        }

        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                char mmlb = PbZQTradeBuyFragment.this.mMMLB;
                requestKMSL(PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this), mmlb);
            }
        }, timerout);
    }

    private void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    public static int[] getCachedRequestIds(PbZQTradeBuyFragment instance) {
        return instance.cachedRequestIds;
    }

    public static View.OnClickListener getKeyboardClickListener(PbZQTradeBuyFragment instance) {
        return instance.keyboardClickListener;
    }

    /**
     * Reverse repo multiplies VolUnit by the count and ignores the price; other contracts multiply
     * the price. The "#,###.00" pattern drops the leading zero of amounts below 1, so one is
     * prefixed: 0.5 formats as ".50" and becomes "0.50". 1000 at 100.25 gives "100,250.00", and an
     * amount of 0 gives "0.00".
     */
    private String buildEstimatedAmountText(int nOrderCount, float price) {
        float amount = 0;
        if (isBondsMode()) {
            amount = 1.0f * getCurrentNameTableItem().VolUnit;
        } else {
            amount = price;
        }
        amount = amount * nOrderCount;
        String amountText = "0.00";
        if (amount != 0) {
            DecimalFormat myformat = new DecimalFormat("#,###.00");
            amountText = myformat.format(amount);
            if (amount < 1) {
                amountText = "0" + amountText;
            }
        }
        return "预估：" + amountText + "元";
    }

    /**
     * Only SHSE-A and SZSE-A accounts get a prefix and number; any other market gives an empty
     * label, but the index is stored either way. index must lie inside gdzhList.
     */
    private void selectGdzhAccount(int index) {
        PbGdzhData data = gdzhList.get(index);
        StringBuilder sb = new StringBuilder();
        if ("SHSE-A".equals(data.mTradeMarket)) {
            sb.append("沪A-");
            sb.append(data.mGdzh);
        } else if ("SZSE-A".equals(data.mTradeMarket)) {
            sb.append("深A-");
            sb.append(data.mGdzh);
        }
        changeText.setText(sb.toString());
        selectedGdzhIndex = index;
    }

    public static int getHoldingVolume(PbZQTradeBuyFragment instance) {
        return instance.getHoldingVolumeOfCode();
    }

    public static PbZQTradeSearchAdapter getSearchAdapter(PbZQTradeBuyFragment instance) {
        return instance.searchAdapter;
    }

    /*
        获取当前股票或委托持仓量
     */
    private int getHoldingVolumeOfCode() {
        int holdingNum = 0;
        // An empty snapshot object, the state initData leaves it in, is reloaded from the trade
        // data first, which must exist.
        if (holdStockCopy != null && holdStockCopy.size() == 0) {
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }
        if (holdStockCopy != null) {
            JSONArray dataValue = (JSONArray) holdStockCopy.get("data");
            if (dataValue == null) {
                return 0;
            }
            if (mSelectedOptionIndex == -1 && codeInfo != null && dataValue.size() > 0) {
                for (int i = 0; i < dataValue.size(); i++) {
                    JSONObject jsonObject = (JSONObject) dataValue.get(i);
                    String tradeCode = jsonObject.getAsString("63");
                    String tradeMarket = jsonObject.getAsString("54");
                    StringBuffer hqContract = new StringBuffer();
                    StringBuffer hqName = new StringBuffer();
                    int hqMarketId = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqContract, hqName);
                    if (codeInfo.MarketID == hqMarketId && codeInfo.ContractID.equalsIgnoreCase(hqContract.toString())) {
                        mSelectedOptionIndex = i;
                        break;
                    }
                }
            }
            // The cached position is used only while it is still inside the data array; otherwise
            // the result stays 0.
            if (mSelectedOptionIndex != -1 && mSelectedOptionIndex <= dataValue.size() - 1) {
                JSONObject jsonObject = (JSONObject) dataValue.get(mSelectedOptionIndex);
                String value = jsonObject.getAsString("137");
                holdingNum = (int) PbSTD.StringToDouble(value);
            }
        }
        return holdingNum;
    }

    // start #初始化界面数据

    /*
        价格步长
     */
    private void updatePriceTickDisplay() {
        if (codeInfo != null) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                return;
            }
            decimalDigits = nameTableItem.PriceDecimal;
            String s = "%%.%df";
            String text = String.format(s, decimalDigits);
            double priceTickValue = Math.pow(10, decimalDigits);

            BigDecimal decimal1 = new BigDecimal("1");
            BigDecimal decimal_ = new BigDecimal(priceTickValue);
            priceTick = decimal1.divide(decimal_, decimalDigits, BigDecimal.ROUND_HALF_UP).floatValue();

            downMinText.setText(String.format(text, priceTick));
            upMinText.setText(String.format(text, priceTick));
            changeRateText.setText(String.format(text, priceTick));
            limitView.setText(String.format(text, priceTick));
        }

    }

    private void updateKC() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * 更新资金信息
     */
    private void updateZJData() {
        if (moneyData == null) {
            moneyData = new JSONObject();
        }
        // moneyData ends up as exactly what GetMoney returns; updateAccountFields returns early
        // when that is null.
        moneyData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    public static boolean isResponseReceived(PbZQTradeBuyFragment instance) {
        return instance.responseReceived;
    }

    public static PbZQTradeSearchAdapter getHistoryAdapter(PbZQTradeBuyFragment instance) {
        return instance.historyAdapter;
    }

    private PbNameTableItem getCurrentNameTableItem() {
        if (codeInfo == null) {
            return null;
        }
        return PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
    }

    /*
        根据返回的报价数据更新控件上的委托买入价格、委托卖出价格
     */
    private void updateQuoteLabels() {
        // Shows last price, change, ask, bid and the two limit prices, each with the colour
        // PbViewTools picks for its field.
        if (currentStockRecord != null) {
            latestPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_NOW));
            latestPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_NOW));
            mPriceLabel.setText(PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
            mPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));

            bottomBar.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));

            buyPriceLabel.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyPriceView.setTextColor(PbViewTools.getColorByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            upPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_UPPRICE));
            downPriceView.setText(PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
        }
    }


    public static boolean setResponseReceived(PbZQTradeBuyFragment instance, boolean value) {
        instance.responseReceived = value;
        return value;
    }

    public static ArrayList getSearchItems(PbZQTradeBuyFragment instance) {
        return instance.fastSearchItems;
    }


    /**
     * Cuts without rounding to at most two decimals: "1.999" gives "1.99", while "12.3" and "12"
     * come back unchanged.
     */
    private String truncateToTwoDecimals(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        // 获取字符串的长度
        int stringLength = str.length();

        // 获取字符串的.的索引位置，表示小数点出现的位置
        int dotIndex = str.indexOf(".");

        if (dotIndex == -1) {
            // 没有小数点
            return str;
        } else {
            // 检查，若.后面的位数大于2位，去掉多余的位数
            if (stringLength - dotIndex > 2) {
                return str.substring(0, dotIndex + 3);
            }
        }

        return str;
    }

    /*
        按当前合约的市场选择股东账户，没有当前合约时重置界面
     */
    private void selectCurrentGdzhByOption() {
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        if (currentOption != null) {
            for (int i = 0; i < gdzhList.size(); i++) {
                if (gdzhList.get(i).mTradeMarket.equalsIgnoreCase(
                        PbTradeData.GetTradeMarketFromHQMarket(currentOption.MarketID, currentOption.GroupFlag))) {
                    selectGdzhAccount(i);
                    return;
                }
            }
            return;
        }
        resetAll();
    }

    public static void showConfirmDlgFor(PbZQTradeBuyFragment instance, String msg) {
        instance.showConfirmDlg(msg);
    }

    public static void setOptionAndRefreshFor(PbZQTradeBuyFragment instance, PbCodeInfo optionCodeInfo) {
        instance.setOptionAndRefresh(optionCodeInfo);
    }

    /*
        按报价方式取得委托价格文本，超一时按价格步长调整
     */
    private String getOrderPriceText(char mmlb) {
        String priceText = "";
        if (currentStockRecord == null) {
            return "";
        }
        // A typed price (mode -1 without ChaoYi) is returned as written. Mode 0 takes the opposite
        // side (bid for a sell, ask for a buy), mode 1 the last price, mode 2 the own side, and
        // any other mode the market-price text from resources.
        if (lastSelectedIndex != -1 && !isChaoYiMode) {
            if (lastSelectedIndex == 0) {
                priceText = isSellMmlb(mmlb) ? PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE)
                        : PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
            } else if (lastSelectedIndex == 1) {
                priceText = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            } else if (lastSelectedIndex == 2) {
                priceText = isSellMmlb(mmlb) ? PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE)
                        : PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
            } else {
                priceText = getResources().getString(R.string.IDS_QQ_ShiJia);
            }
        } else if (isChaoYiMode) {
            if (lastSelectedIndex == 0) {
                if (isSellMmlb(mmlb)) {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, false, decimalDigits);
                } else {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, true, decimalDigits);
                }
            } else if (lastSelectedIndex == 1) {
                // Mode 1 turns the float last price into text with String.valueOf, so its form can
                // differ from the formatted field strings, for example "100.5" rather than
                // "100.50".
                String lastPrice = String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
                if (lastPrice == null || lastPrice.isEmpty() || lastPrice.equalsIgnoreCase("--")) {
                    return "0";
                }
                priceText = isSellMmlb(mmlb) ? PbViewTools.getPriceByStep(lastPrice, priceTick, false, decimalDigits)
                        : PbViewTools.getPriceByStep(lastPrice, priceTick, true, decimalDigits);
            } else if (lastSelectedIndex == 2) {
                if (isSellMmlb(mmlb)) {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, false, decimalDigits);
                } else {
                    String fieldPrice = PbViewTools.getStringByFieldID(currentStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (fieldPrice == null || fieldPrice.isEmpty() || fieldPrice.equalsIgnoreCase("--")) {
                        return "0";
                    }
                    priceText = PbViewTools.getPriceByStep(fieldPrice, priceTick, true, decimalDigits);
                }
            }
        } else {
            priceText = priceEdit.getText().toString();
        }
        return priceText;
    }

    private void updateFiveView() {
        if (trendFiveView != null) {
            trendFiveView.updateData(currentStockRecord);
        }
    }

    public static Activity getHostActivity2(PbZQTradeBuyFragment instance) {
        return instance.mActivity;
    }

    public static void setChaoYiBtnFor(PbZQTradeBuyFragment instance, int nWTPriceMode) {
        instance.setChaoYiBtn(nWTPriceMode);
    }

    // 根据报价方式取得委托价格类型
    private char getChaoYiCode() {
        // Market-order modes map to the letters sent with the order: 18 and 20 share 'a', 15 and
        // 30 share 'e', 16 and 31 share 'f'. Every limit mode, including -1, gives '0', which
        // updateProtectPriceVisibility reads as no market order.
        char mmlb = '0';
        switch (lastSelectedIndex) {
            case 20:
            case 18:
                mmlb = 'a';
                break;
            case 21:
                mmlb = 'b';
                break;
            case 15:
            case 30:
                mmlb = 'e';
                break;
            case 16:
            case 31:
                mmlb = 'f';
                break;
            case 17:
                mmlb = 'c';
                break;
            case 19:
                mmlb = 'd';
                break;
            default:
                break;
        }
        return mmlb;
    }

    //股票选择可操作的持仓数量
    private void refreshOrderCountInput() {
        if (PbGlobalData.getInstance().getCurrentOption() != null && !isBondsModeActive()) {
            int defaultCount = getDefaultOrderCount2();
            if (!mIsBuyOrSellView) {
                defaultCount = getHoldingVolumeOfCode();//从持仓中取
            }
            quantityEdit.setText(String.valueOf(defaultCount));
        }
    }


    public static void resetWTTimerFor(PbZQTradeBuyFragment instance) {
        instance.resetWTTimer();
    }
    private View addAmountButton;

    public static void invokeDismissPopupWindows(PbZQTradeBuyFragment fragment) {
        fragment.dismissPopupWindows();
    }

    /**
     * Rebuilds the account list from the current trade data; without trade data it stays empty.
     */
    private void loadGdzhList() {
        gdzhList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<String> gdzhSH = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> gdzhSZ = tradeData.GetStockGDZHFromMarket("SZSE-A");
        // gdzhList was just replaced by a new list, so this check is always true. Shanghai
        // accounts are added first and then Shenzhen, and that order is the position passed to
        // invokeSelectGdzhAccount by the account popup.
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

    /**
     * Fills the money labels only after initView (isSearching) and once money data exists. Row j
     * of zjRecordList supplies label j and the two field steps for value j through
     * GetFieldValueStringWithBackup, with "--" when that returns null. Every data row rewrites the
     * same labels, so the last row's values remain.
     */
    private void updateAccountFields() {
        if (moneyData == null || !isSearching) {
            return;
        }
        JSONArray mMoneys = (JSONArray) moneyData.get("data");
        if (mMoneys != null) {
            int mCount = mMoneys.size();
            for (int i = 0; i < mCount; i++) {
                JSONObject json = (JSONObject) mMoneys.get(i);

                for (int j = 0; j < zjRecordList.size(); j++) {
                    PbTradeZJRecord record = zjRecordList.get(j);
                    buyPriceLabels[j].setText(String.format("%s:", record.mTitle));

                    String str = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], json);
                    if (str != null) {
                        sellPriceLabels[j].setText(str);
                    } else {
                        sellPriceLabels[j].setText("--");
                    }
                    syncAmountText();
                }
            }
        } else {
            availableView2.setText("--");
            rateText.setText("--");
        }
    }

    /**
     * Adds a search pick unless an entry with the same market and case-insensitively equal code
     * exists; the trailing sentinel is not compared. New entries go just before the sentinel,
     * keeping the list oldest first, and an empty list gets the item followed by a new null
     * sentinel. The file is rewritten on every call, duplicate or not.
     */
    public void addToHistory(PbStockSearchDataItem marketItem) {
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        // 列表末尾保留一个 null 占位项
        boolean isIntent = true;
        for (int i = 0; i < historyItems.size() - 1; i++) {
            if (marketItem.code.equalsIgnoreCase(historyItems.get(i).code)
                    && marketItem.market == historyItems.get(i).market) {
                isIntent = false;
                break;
            }
        }
        if (isIntent) {
            int count = historyItems.size();
            if (count > 0) {
                historyItems.add(count - 1, marketItem);
            } else {
                historyItems.add(marketItem);
                historyItems.add(null);
            }
        }
        saveSearchHistory();
    }

    /**
     * Also cancels the reply timeout, so a reply that closes the dialog keeps the timeout from
     * firing later.
     */
    public void dissmissProgress() {
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 行情数据回调接口实现 --- start
    public IPTrendData getIPTrendData() {
        IPTrendData trendData = new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return getHostActivity(PbZQTradeBuyFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbZQTradeBuyFragment.this.codeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this);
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
        // A credit account (login type "5") starts with category 'g' and shows only the credit buy
        // group; other accounts start with '0' and hide both groups. The view is set to buy.
        if (isRZRQAccount()) {
            mMMLB = 'g';
        } else {
            mMMLB = '0';
        }
        mIsBuyOrSellView = true;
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
            if (currentInfo.MarketID != 0 && !(currentInfo.ContractID == null || currentInfo.ContractID.isEmpty())) {
                PbGlobalData.getInstance().setCurrentOption(currentInfo);
                hasInitialCode = true;
            }
            page = bundle.getInt("PageId");
        }

        if (isRZRQAccount()) {
            checkRzrqTypeButton(page);
        }
        initPageInfo();

        moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        requestCodes = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mTradeWTBHArray = new ArrayList<>();
        cachedRequestIds = new int[2];
        holdStockData = new JSONObject();
        holdStockCopy = new JSONObject();
        moneyData = new JSONObject();
        holdListJson = new JSONArray();
        trendRecords = new ArrayList<>();
        loadSelfStockCodes();
        loadGdzhList();
        loadZJRecords();
        super.initData();
    }

    public void initPageInfo() {
        // mOwner and mReceiver are passed with every request this fragment makes.
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
    }

    @Override
    public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_zq_buy_frag, null);

        changeText = (TextView) mView.findViewById(R.id.tv_zq_chose_gudong);
        rootLayout = (RelativeLayout) mView.findViewById(R.id.zq_zh_choose_lay);
        // A new account popup is built on every tap from the current gdzhList; a pick selects that
        // position and closes the popup, which drops down under the account label.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZqGdPopWindow(PbZQTradeBuyFragment.this, new PbZqGdPopWindow(getContextActivity(PbZQTradeBuyFragment.this),
                        getGdzhDataList(PbZQTradeBuyFragment.this), getTipText(PbZQTradeBuyFragment.this),
                        new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        invokeSelectGdzhAccount(PbZQTradeBuyFragment.this, position);
                        if (getZqGdPopWindow(PbZQTradeBuyFragment.this) != null) {
                            getZqGdPopWindow(PbZQTradeBuyFragment.this).dismiss();
                        }
                    }
                }));
                getZqGdPopWindow(PbZQTradeBuyFragment.this).showAsDropDown(getTipText(PbZQTradeBuyFragment.this), 0, 0);
            }
        });
        buyLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_stock_info);
        bottomLayout = (LinearLayout) mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down);
        bottomLayout2 = (RelativeLayout) mView.findViewById(R.id.llayout_zq_jy_order_view);

        cancelButton = (Button) mView.findViewById(R.id.zq_search_cancel);
        // Cancel leaves search mode and closes the digit keyboard; a letter keyboard, if shown,
        // stays open.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSearchMode(PbZQTradeBuyFragment.this, false);
                if (getDigitKeyBoard(PbZQTradeBuyFragment.this) != null) {
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                }
            }
        });
        // The fragment starts in order mode with the search panel hidden.
        setSearchMode(false);
        initSearch();

        contractNameView = (TextView) mView.findViewById(R.id.zq_jy_tv_stock_name);

        clearIcon2 = (ImageView) mView.findViewById(R.id.zq_jy_iv_hq_detail);
        clearIcon2.setOnClickListener(this);
        refreshContractInfo();

        /**五档定价*/
        latestPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_nowprice);
        nowZdView = (TextView) mView.findViewById(R.id.zq_jy_tv_nowzd);
        mPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_sellpricetext);
        sellPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_sellprice);
        buyPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_buypricetext);
        buyPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_buyprice);
        upPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_ztpricetext);
        upPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_ztprice);
        downPriceLabel = (TextView) mView.findViewById(R.id.zq_jy_tv_dtpricetext);
        downPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.zq_jy_tv_dtprice);
        bottomBar = mView.findViewById(R.id.pb_jy_zq_price_type);
        bottomBar.setOnClickListener(this);
        typeChooseText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
        reducePriceButton = mView.findViewById(R.id.zq_reduceprice);
        reducePriceButton.setOnClickListener(this);
        addPriceButton = mView.findViewById(R.id.zq_addprice);
        addPriceButton.setOnClickListener(this);
        reduceAmountButton = mView.findViewById(R.id.zq_reduceamount);
        reduceAmountButton.setOnClickListener(this);
        addAmountButton = mView.findViewById(R.id.zq_addamount);
        addAmountButton.setOnClickListener(this);

        downMinText = (TextView) mView.findViewById(R.id.zqdownmin);
        upMinText = (TextView) mView.findViewById(R.id.zqupmin);
        downMinText2 = (TextView) mView.findViewById(R.id.zqdownmin2);
        upMinText2 = (TextView) mView.findViewById(R.id.zqupmin2);

        priceEdit = (EditText) mView.findViewById(R.id.pb_zq_price);
        quantityEdit = (EditText) mView.findViewById(R.id.pb_zq_amount);
        // The price field ends up with two watchers: this one shows the estimate popup when the
        // price text really changes, and initCodeKeyBoard adds one that keeps the caret at the
        // end.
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
        // The tab group reports to onCheckedChanged, as do the credit buy radios through
        // mRzRqBuyChoose.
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
        // Labels and values pair by index with zjRecordList rows, so these two arrays hold one
        // title and one value per money row.
        sellPriceLabels = new TextView[]{
                rateText,
                availableView2,
        };

        // Child views built below get mHandler directly, and the base handler points to the
        // same one.
        mBaseHandler = mHandler;

        // The starting tab follows mViewSwitcherIndex. A cached child view may still sit in a
        // parent from an earlier inflation; Android refuses to add a view that already has a
        // parent, so it is detached first.
        if (mViewSwitcherIndex == VIEW_WD) {
            buyRadio.setChecked(true);//五档报价
            if (trendFiveView == null) {
                trendFiveView = new PbZqTrendFiveView(mActivity, mHandler);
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
                ccView = new PbZqCCView(mActivity, mHandler);
            }
            currentViewType = 1;
            ViewGroup pParent = (ViewGroup) ccView.getParent();
            if (pParent != null) {
                pParent.removeView(ccView);
            }
            viewFlipper.addView(ccView);
        }
        // Keyboards are wired before the saved default price mode and quantity are written into
        // the fields.
        initCodeKeyBoard();
        setInitPriceAndVolume();

        gestureDetector = new GestureDetector(mActivity, new PbZqGestureListener());
        isSearching = true;

        initViewColors();

        return mView;
    }

    /**
     * Shows the estimate popup for the current quantity when the price field changes to different
     * text; an empty field or missing quote record does nothing.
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
            PbStockRecord stockRecord = getStockRecord(PbZQTradeBuyFragment.this);
            if (stockRecord == null) {
                return;
            }//定值 数量计算
            // The trimmed new text is compared with the text before the edit, so writing the same
            // text again does not re-show the popup.
            if (!priceInput.getText().toString().trim().equalsIgnoreCase(previousText)) {
                int amount = PbSTD.StringToInt(amountInput.getText().toString().trim());
                PbZQTradeBuyFragment.this.fillOrderByPrice(amount);
            }
        }
    }

    /**
     * Every non-empty quantity change with a quote record re-shows the estimate popup for the new
     * count.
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
            PbStockRecord stockRecord = getStockRecord(PbZQTradeBuyFragment.this);
            if (stockRecord == null) {
                return;
            }//定值 数量计算
            int amount = PbSTD.StringToInt(amountInput.getText().toString().trim());
            PbZQTradeBuyFragment.this.fillOrderByPrice(amount);
        }
    }
    private boolean isLoaded = false;

    /**
     * 判断是否为融资融券账号
     */
    public boolean isRZRQAccount() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser.getLoginType() == null) {
            return false;
        }
        if (currentUser.getLoginType().equalsIgnoreCase("5")) {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_zq_cc_radio) { // 持仓/负债/可融券
            if (mCurrentRZRQBuyType != ZQRQ_MQHQ && mCurrentRZRQSellType != ZQRQ_RQMC) {
                onChangeView(VIEW_CC, true);
                requestHoldStock(null, null);
            } else if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                onChangeView(VIEW_FZ, true);
                requestHoldFZ();
            } else {
                onChangeView(VIEW_KR, true);
                requestHoldKR();
            }
        } else if (checkedId == R.id.pb_zq_kc_radio) {
            onChangeView(VIEW_KC, true);
            requestDRWT(); // 刷新当日委托数据
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            onChangeView(VIEW_WD, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {
            onChangeView(VIEW_ZS, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {
            onChangeView(VIEW_ZX, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            // 普通买入
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == VIEW_FZ) {
                onChangeView(VIEW_CC,true);
                requestHoldStock(null,null);
            }
            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {
            // 融资买入
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));

            if (mViewSwitcherIndex == VIEW_FZ) {
                onChangeView(VIEW_CC,true);
                requestHoldStock(null,null);
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {
            // 买券还券，切换到负债
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));

            if (mViewSwitcherIndex == VIEW_CC) {
                onChangeView(VIEW_FZ,true);
                requestHoldFZ();
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {
            mCurrentRZRQSellType = ZQRQ_PTMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == VIEW_KR) {
                onChangeView(VIEW_CC,true);
                requestHoldStock(null,null);
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {
            // 融券卖出，切换到可融券
            mCurrentRZRQSellType = ZQRQ_RQMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));

            if (mViewSwitcherIndex == VIEW_CC) {
                onChangeView(VIEW_KR,true);
                requestHoldKR();
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {
            // 卖券还款，切换到持仓
            mCurrentRZRQSellType = ZQRQ_MQHK;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));

            if (mViewSwitcherIndex == VIEW_KR) {
                onChangeView(VIEW_CC,true);
                requestHoldStock(null,null);
            }

            // 请求可买可卖
            startRequestKMSLTimer(100);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.zq_option_clear) {
            resetAll();
        } else if (i == R.id.zq_jy_iv_hq_detail) {
            // Nothing happens when the detail page needs registration first; a missing code,
            // market 0 or missing name-table entry also abort.
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                return;
            }
            // 跳转到行情详情页面
            if (codeInfo == null || codeInfo.ContractID.isEmpty() || codeInfo.MarketID == 0) {
                return;
            }

            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                return;
            }

            // 跳转到详情页面
            Intent intent = new Intent();
            intent.putExtra("market", nameTableItem.MarketID);
            intent.putExtra("code", nameTableItem.ContractID);
            intent.putExtra("groupflag", nameTableItem.GroupFlag);
            intent.putExtra("hideflag", "1");
            intent.putExtra("langflag", "1");
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if (i == R.id.pb_jy_zq_price_type) {// 市价类型按钮
            getTradeMarketCode();

            /**
             * 创建市价弹出窗口，创建后不再重复创建
             */
            if (null == sjPopWindow) {
                short marketid = PbHQDefine.MARKET_SHQQ;
                if (null != currentStockRecord) {
                    marketid = currentStockRecord.MarketID;
                }
                sjPopWindow = new PbQqSJPopWindow(mActivity, this, marketid, mHandler);
            }

            sjPopWindow.setOutsideTouchable(true);// 设置是否点击外部消失
            sjPopWindow.setFocusable(false);// 窗口设置焦点
            priceEdit.getText().toString();

            if (null != currentStockRecord) {
                sjPopWindow.resetMarket(currentStockRecord.MarketID);
            } else {
                sjPopWindow.resetMarket(0);
            }

            sjPopWindow.showAsDropDown(bottomBar, 0, 0);
        } else if (i == R.id.pb_gp_trade_sj_price_re) {
            new PbAlertDialog(getActivity()).builder().setTitle("提示")
                .setMsg("市价委托需要输入保护限价，买入申报不得高于保护限价，卖出申报不得低于保护限价")
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
        } else if (i == R.id.zq_reduceprice) {

            // Price step down: the base is the typed price in typed mode, else the price the
            // current mode resolves to, and an empty resolved price aborts with a toast. The
            // stepped value becomes a typed price, so the mode drops to -1, ChaoYi is cleared and
            // the counts are requested again.
            if (null == currentStockRecord) {
                return;
            }
            String reducepriceString;
            if (lastSelectedIndex == -1 && !isChaoYiMode) {
                reducepriceString = priceEdit.getText().toString();
            } else {
                reducepriceString = getOrderPriceText(mMMLB);
                if (reducepriceString.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            lastSelectedIndex = -1;
            reducepriceString =
                PbViewTools.getPriceByStep(reducepriceString, priceTick, false, decimalDigits);
            priceEdit.setText(reducepriceString);

            updateBuySellButton(priceEdit.getText().toString());

            //设置超一按钮
            setChaoYiBtn(-1);
            clearDisplayValues();
            startRequestKMSLTimer(100);
        } else if (i == R.id.zq_addprice) {
            // Step up mirrors step down in the add direction: mode 0 on a buy starts from the
            // current ask and ends one tick above it as a typed price.
            if (null == currentStockRecord) {
                return;
            }
            String addpriceString;
            if (lastSelectedIndex == -1 && !isChaoYiMode) {
                addpriceString = priceEdit.getText().toString();
            } else {
                addpriceString = getOrderPriceText(mMMLB);
                if (addpriceString.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            lastSelectedIndex = -1;
            addpriceString =
                PbViewTools.getPriceByStep(addpriceString, priceTick, true, decimalDigits);

            priceEdit.setText(addpriceString);

            updateBuySellButton(priceEdit.getText().toString());

            //设置超一按钮
            setChaoYiBtn(-1);
            clearDisplayValues();

            startRequestKMSLTimer(100);
        } else if (i == R.id.zq_reduceprice_xj) {
            // 保护价格减少
            if (null == currentStockRecord) {
                return;
            }
            // The protect price starts from the last price when empty and moves one tick; it
            // leaves the order price and its mode untouched.
            String reducepriceString = protectPriceEdit.getText().toString();
            if (TextUtils.isEmpty(reducepriceString)) {
                reducepriceString =
                    String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            }
            reducepriceString =
                PbViewTools.getPriceByStep(reducepriceString, priceTick, false, decimalDigits);
            protectPriceEdit.setText(reducepriceString);
        } else if (i == R.id.zq_addprice_xj) {
            if (null == currentStockRecord) {
                return;
            }
            String addpriceString = protectPriceEdit.getText().toString();
            if (TextUtils.isEmpty(addpriceString)) {
                addpriceString =
                    String.valueOf(PbViewTools.getPriceByFieldNo(5, currentStockRecord));
            }
            addpriceString = PbViewTools.getPriceByStep(addpriceString, priceTick, true, decimalDigits);

            protectPriceEdit.setText(addpriceString);
        } else if (i == R.id.zq_reduceamount) {
            // Quantity step down by defaultCountLimit, clamped at 0: 250 with step 100 gives 150,
            // 50 gives 0, and an empty field gives 0. Text that is not an integer is read as a
            // double and truncated, so "150.7" counts as 150.
            if (null == currentStockRecord) {
                return;
            }
            String tmp = quantityEdit.getText().toString();
            int currentCount;

            if (tmp.length() > 0) {
                try {
                    currentCount = Integer.parseInt(tmp);
                } catch (Exception e) {
                    currentCount = (int) Double.parseDouble(tmp);
                }

                // A negative number is reset to 0 instead of being stepped.
                if (currentCount < 0) {
                    // 数量为负时重置为0
                    quantityEdit.setText("0");
                    return;
                }

                currentCount -= defaultCountLimit;

                if (currentCount < 0) {
                    currentCount = 0;
                }

                quantityEdit.setText(String.valueOf(currentCount));
            } else {
                currentCount = -defaultCountLimit;
                if (currentCount < 0) {
                    currentCount = 0;
                }
                quantityEdit.setText(String.valueOf(currentCount));
            }

        } else if (i == R.id.zq_addamount) {
            // Quantity step up adds defaultCountLimit; an empty field becomes one step, for
            // example 100.
            if (null == currentStockRecord) {
                return;
            }
            String tmp = quantityEdit.getText().toString();
            int currentCount;
            if (tmp.length() > 0) {
                try {
                    currentCount = Integer.parseInt(tmp);
                } catch (Exception e) {
                    currentCount = (int) Double.parseDouble(tmp);
                }
                currentCount += defaultCountLimit;
                quantityEdit.setText(String.valueOf(currentCount));
            } else {
                currentCount = defaultCountLimit;
                quantityEdit.setText(String.valueOf(currentCount));
            }

        } else if (i == R.id.btn_jy_zq_buy_sell_ll) {
            // Ordinary buys and plain credit buys go through requestStockInfo, whose reply decides
            // whether the confirmation opens; other credit buys go straight to requestWTClick(0),
            // and every sell to requestWTClick(1).
            if (mIsBuyOrSellView) //买入
            {
                boolean isRZRQAccount = isRZRQAccount();
                if (isRZRQAccount) {
                    if (mCurrentRZRQBuyType == ZQRQ_PTMR) {
                        // 买入
                        requestStockInfo();
                    } else {
                        // 融资融券类买入
                        requestWTClick(0);
                    }
                } else {
                    requestStockInfo();
                }
            } else {
                // 卖出
                requestWTClick(1);
            }

        } else if (i == R.id.btn_jy_zq_reset) {
            resetAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Search data is prepared asynchronously as soon as the fragment is created.
        super.onCreate(savedInstanceState);
        PbNewSearchManager.getInstance().initSearchListAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Popups, keyboards and timers are closed after the base class has run its own teardown.
        dismissPopups();
    }


    // 取当前合约的走势数据并更新本地走势记录
    public boolean onTrendReturn() {
        // Copies the trend for the current quote record from PbHqDetailDataManager into
        // trendRecords after time-zone conversion; a null result leaves the list unchanged and
        // returns false.
        ArrayList<PbTrendRecord> trendArray =
            PbHqDetailDataManager.getTrendArray(null, currentStockRecord);
        if (trendArray != null) {
            PbContractDetailUtil.changeTrendTimeZone(currentStockRecord, trendArray);
            trendRecords.clear();
            trendRecords.addAll(trendArray);
            return true;
        }
        return false;
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> arrays, final int reqID) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PbCodeInfo obj : codeInfos) {
                        if (null != PbZQTradeBuyFragment.this.codeInfo) {
                            if (obj.MarketID == PbZQTradeBuyFragment.this.codeInfo.MarketID
                                    && obj.ContractID.equals(PbZQTradeBuyFragment.this.codeInfo.ContractID)) {
                                if ((PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 3) && onTrendReturn()) {
                                    // 设置走势点,刷新走势
                                    if (null != PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this)) {
                                        PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID, final int nFunctionNo, final int nSize, final JSONObject jData) {
        if (codeInfos == null) {
            return;
        }

        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    //刷新数据
                    PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                    if (jyDataManager.getCurrentTradeData() == null) {
                        return;
                    }
                    if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 4
                            && null != PbZQTradeBuyFragment.this.selfView) {
                        PbZQTradeBuyFragment.this.selfView.updateData();
                    }

                    if (PbZQTradeBuyFragment.getSwitchMode(PbZQTradeBuyFragment.this) == 1) {
                        updateChiCang(false);
                    }

                    // 刷新Top行情数据
                    PbStockRecord record = new PbStockRecord();
                    if (null != PbZQTradeBuyFragment.this.codeInfo
                            && PbHQDataManager.getInstance().getHQData(record,
                            PbZQTradeBuyFragment.this.codeInfo.MarketID,
                            PbZQTradeBuyFragment.this.codeInfo.ContractID,
                            PbZQTradeBuyFragment.this.codeInfo.GroupFlag)) {
                        PbZQTradeBuyFragment.setStockRecord(PbZQTradeBuyFragment.this, record);
                        updateHQView("", false, true);

                        PbZQTradeBuyFragment.refreshOrderInfo2(PbZQTradeBuyFragment.this);
                    }

                    ArrayList drwtCDArray = jyDataManager.getCurrentTradeData().GetDRWT_CD();
                    if (drwtCDArray == null) {
                        return;
                    }

                    // For each order the matching pushed code is searched from the end; the first
                    // positive delay from maybeCloseWT starts the periodic order refresh and ends
                    // the whole pass. A checked code that yields 0 is removed from codeInfos, the
                    // list passed in by the caller, so later orders with the same code are not
                    // checked in this pass.
                    for (int i = 0; i < drwtCDArray.size(); i++) {
                        JSONObject drwtCurrent = (JSONObject) drwtCDArray.get(i);
                        String tradeMarket = drwtCurrent.getAsString("54");
                        String tradeCode = drwtCurrent.getAsString("63");

                        // 由交易市场代码换算行情市场和代码
                        int hqMarketID;
                        StringBuffer buffer = new StringBuffer();
                        hqMarketID = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, buffer, new StringBuffer());
                        for (int j = codeInfos.size() - 1; j >= 0; j--) {
                            PbCodeInfo pbCodeInfo = codeInfos.get(j);
                            if (pbCodeInfo == null || pbCodeInfo.MarketID != hqMarketID || !pbCodeInfo.ContractID.equalsIgnoreCase(buffer.toString())) {
                                continue;
                            }
                            PbStockRecord model = new PbStockRecord();

                            if (PbHQDataManager.getInstance().getHQData(model, (short) hqMarketID, buffer.toString(), 0)) {
                                // 判断该委托是否满足提交条件
                                long refreshTime = PbZQTradeBuyFragment.this.maybeCloseWT(drwtCurrent, model);
                                if (refreshTime > 0) {
                                    PbZQTradeBuyFragment.setLastRefreshTime(PbZQTradeBuyFragment.this, refreshTime);
                                    PbZQTradeBuyFragment.invokeStartTimedRefresh(PbZQTradeBuyFragment.this);
                                    return;
                                }
                            }
                            codeInfos.remove(j);
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 重新切换到当前界面
            PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
            if (null != option) {
                if (null != codeInfo) {
                    if (!(option.ContractID.equalsIgnoreCase(codeInfo.ContractID) && option.MarketID == codeInfo.MarketID)) {
                        mSelectedOptionIndex = -1;
                    }
                }
            }
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestZJ(); // 刷新资金数据
            requestHoldStock(null, null); // 刷新持仓
            requestDRWT(); // 刷新当日委托数据

            // 请求行情
            subscribeQuotes(codeInfo, null);
            PbJYDataManager.getInstance().setHandler(mHandler);

            refreshOrderCountInput();
        } else {
            dismissPopups();
        }

    }

    @Override
    public void onResume() {
        //如果当前fragment是隐藏状态，不处理回调
        if (!isHidden()) {
            PbCodeInfo option = PbGlobalData.getInstance().getCurrentOption();
            if (null != option) {
                if (null != codeInfo) {
                    if (!(option.ContractID.equalsIgnoreCase(codeInfo.ContractID) && option.MarketID == codeInfo.MarketID)) {
                        mSelectedOptionIndex = -1;
                    }
                }
            }
            loadGdzhList();
            updateAllData();
            updateAllView();
            requestZJ(); // 刷新资金数据
            requestHoldStock(null, null); // 刷新持仓
            requestDRWT(); // 刷新当日委托数据

            // 请求行情
            subscribeQuotes(codeInfo, null);
            resetKeyBoard();
            PbJYDataManager.getInstance().setHandler(mHandler);

            refreshOrderCountInput();
            if (VIEW_ZS == mViewSwitcherIndex) {
                requestTrend();
            }
        }

        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Flipper touches feed the fling detector and are forwarded to the visible child, which
        // ChangeView keeps at index 0; returning false leaves the flipper's own handling in place.
        gestureDetector.onTouchEvent(event);

        View view = viewFlipper.getChildAt(0);
        if (view != null) {
            view.dispatchTouchEvent(event);
        }
        return false;
    }

    private TextView mainKmslView;

    private TextView secondKmslView;

    private char buySellDirection;

    private String priceTypeText;

    private PbAutoScaleTextView autoScaleText;

    /**
     * 按可用数量的比例填入委托数量
     *
     * @param btnIndex 比例按钮
     */
    public void procTypeInput(int btnIndex) {
        // Buy view: a quarter, third, half or all of the buyable count, each cut to whole
        // hundreds, so 2750 gives 600, 900, 1300 and 2700. Sell view: the holding volume divided
        // by 400, 300 or 200 and multiplied by 100, or the whole volume for index 3, so 2750 gives
        // 600, 900, 1300 and 2750. A zero base writes "0".
        int amount = 0;

        if (mIsBuyOrSellView) {
            int kymrsl = cachedRequestIds[0];
            if (kymrsl == 0) {
                quantityEdit.setText("0");
                return;
            }

            int value;

            switch (btnIndex) {
                case 0:
                    value = 4;
                    break;
                case 1:
                    value = 3;
                    break;
                case 2:
                    value = 2;
                    break;
                default:
                    value = 1;
                    break;
            }

            amount = kymrsl / value / 100 * 100;
        } else {
            // 持仓数量
            int kysl = getHoldingVolumeOfCode();
            if (kysl == 0) {
                quantityEdit.setText("0");
                return;
            }

            switch (btnIndex) {
                case 0:
                    amount = kysl / 400 * 100;
                    break;
                case 1:
                    amount = kysl / 300 * 100;
                    break;
                case 2:
                    amount = kysl / 200 * 100;
                    break;
                case 3:
                    amount = kysl;
                    break;
                default:
                    amount = 0;
                    break;
            }
        }

        quantityEdit.setText(PbSTD.IntToString(amount));
    }

    public void requestDRWT() {
        // The request number is not stored, so its reply is recognized by function number alone.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldFZ() {
        // Slot 13 keeps the FZ list query, read back when that list reply arrives.
        requestCodes[13] = PbJYDataManager.getInstance().Request_ListQuery(7006, mOwner, mReceiver, -1, null);
    }

    public void requestHoldKR() {
        // Slot 14 keeps the KR list query.
        requestCodes[14] = PbJYDataManager.getInstance().Request_ListQuery(7106, mOwner, mReceiver, -1, null);
    }

    public void requestHoldStock(String marketCode, String stockCode) {
        // The query always asks for all holdings with null market and code; the request number
        // goes to slot 2 for the reply match.
        requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, null, null);
    }

    @Override
    public void requestHqPush() {
        // Resubscribes quotes starting from the global current option.
        subscribeQuotes(PbGlobalData.getInstance().getCurrentOption(), null);
    }

    /**
     * Sends the buyable-quantity query with the price the current mode gives for a buy ('0'). The
     * category depends on the credit type: 'a' for RZMR, 'c' for MQHQ, 'g' for RQMC and MQHK
     * sells, and 'g' or '0' for plain trades on credit or ordinary accounts. The number goes to
     * slot 6; an RQMC sell also sends a 'b' query into slot 7. It runs on the Timer thread and
     * needs a logged-in account.
     */
    public void requestKMSL(PbStockRecord optionData, char sjType) {
        if (optionData == null) {
            return;
        }
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata != null &&
                tdata.mTradeLoginFlag) {
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupFlag);
            String gdzh = tdata.GetGDZHFromMarket(tradeMarket, "");
            String xwh = tdata.GetXWHFromMarket(tradeMarket);
            String price = getOrderPriceText('0');
            if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'a', '0', price, gdzh, xwh, 0, sjType);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'c', '0', price, gdzh, xwh, 0, sjType);
            } else if (mIsBuyOrSellView && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                char temp = isRZRQAccount() ? 'g' : '0';
                requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        temp, '0', price, gdzh, xwh, 0, sjType);
            } else if (!mIsBuyOrSellView && (mCurrentRZRQSellType == ZQRQ_RQMC || mCurrentRZRQSellType == ZQRQ_MQHK)) {
                requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'g', '0', price, gdzh, xwh, 0, sjType);
            } else if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_PTMC) {
                char temp = isRZRQAccount() ? 'g' : '0';
                requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        temp, '0', price, gdzh, xwh, 0, sjType);
            } else {
                char temp = isRZRQAccount() ? 'g' : '0';
                requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        temp, '0', price, gdzh, xwh, 0, sjType);
            }
            // 融券卖出时另请求一次 'b' 类别的可卖数量
            if (!mIsBuyOrSellView && mCurrentRZRQSellType == ZQRQ_RQMC) {
                requestCodes[7] = PbJYDataManager.getInstance().Request_KMSL(-1, mOwner, mReceiver, tradeMarket, optionData.ContractID,
                        'b', '0', price, gdzh, xwh, 0, sjType);
            }
        }
    }

    public void requestWTClick(int btnIndex) {
        // Validates price, quantity and, when the protect-price row shows, a positive protect
        // price, each failure showing a prompt and stopping. It then sets mMMLB and
        // buySellDirection from the account type, button and credit type, and picks the confirm
        // text.
        if (currentStockRecord == null) {
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u4ef7\u683c")
                    .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        String quantity = quantityEdit.getText().toString();
        if (TextUtils.isEmpty(quantity)) {
            new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u6570\u91cf")
                    .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        String protectPrice = protectPriceEdit.getText().toString();
        if (isKeyboardShown) {
            if (TextUtils.isEmpty(protectPrice)) {
                new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u4fdd\u62a4\u9650\u4ef7")
                        .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
            if (PbSTD.StringToDouble(protectPrice) <= 0.0) {
                new PbAlertDialog(getActivity()).builder().setTitle("\u63d0\u793a")
                        .setMsg("\u8bf7\u8f93\u5165\u4fdd\u62a4\u9650\u4ef7")
                        .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
        }
        String confirmText;
        // A credit account whose button and credit type match none of the six pairs keeps the
        // previous mMMLB and gets an empty confirm text.
        if (isRZRQAccount()) {
            if (btnIndex == 0 && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                mMMLB = 'g';
                buySellDirection = '0';
                confirmText = "\u786e\u8ba4\u4e70\u5165";
            } else if (btnIndex == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                mMMLB = 'h';
                buySellDirection = '1';
                confirmText = "\u786e\u8ba4\u5356\u51fa";
            } else if (btnIndex == 0 && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                mMMLB = 'a';
                buySellDirection = '0';
                confirmText = "\u786e\u8ba4\u878d\u8d44\u4e70\u5165";
            } else if (btnIndex == 0 && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                mMMLB = 'c';
                buySellDirection = '0';
                confirmText = "\u786e\u8ba4\u4e70\u5238\u8fd8\u5238";
            } else if (btnIndex == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {
                mMMLB = 'b';
                buySellDirection = '1';
                confirmText = "\u786e\u8ba4\u878d\u5238\u5356\u51fa";
            } else if (btnIndex == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {
                mMMLB = 'd';
                buySellDirection = '1';
                confirmText = "\u786e\u8ba4\u5356\u5238\u8fd8\u6b3e";
            } else {
                confirmText = "";
            }
        } else if (btnIndex == 0) {
            mMMLB = '0';
            buySellDirection = '0';
            confirmText = "\u786e\u8ba4\u4e70\u5165";
        } else if (btnIndex == 1) {
            mMMLB = '1';
            buySellDirection = '1';
            confirmText = "\u786e\u8ba4\u5356\u51fa";
        } else {
            confirmText = "";
        }
        // The price is resolved with the category just set, so sells use the sell-side sources of
        // getOrderPriceText. For market-order modes the price text and priceTypeText are both
        // replaced by fixed descriptions.
        String price = getOrderPriceText(mMMLB);
        priceTypeText = price;
        switch (lastSelectedIndex) {
            case 20:
                priceTypeText = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                price = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                break;
            case 21:
                price = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u8f6c\u9650\u4ef7";
                priceTypeText = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u8f6c\u9650\u4ef7";
                break;
            case 15:
                priceTypeText = "\u5bf9\u624b\u65b9\u6700\u4f18";
                price = "\u5bf9\u624b\u65b9\u6700\u4f18";
                break;
            case 16:
                priceTypeText = "\u672c\u65b9\u6700\u4f18";
                price = "\u672c\u65b9\u6700\u4f18";
                break;
            case 17:
                price = "\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                priceTypeText = "\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                break;
            case 18:
                priceTypeText = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                price = "\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500";
                break;
            case 19:
                price = "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500";
                priceTypeText = "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500";
                break;
            case 30:
                priceTypeText = "\u5bf9\u624b\u65b9\u6700\u4f18";
                price = "\u5bf9\u624b\u65b9\u6700\u4f18";
                break;
            case 31:
                priceTypeText = "\u672c\u65b9\u6700\u4f18";
                price = "\u672c\u65b9\u6700\u4f18";
                break;
            default:
                break;
        }
        if (btnIndex == 102 && !isBondsModeFlag) {
            String.format("%.2f", Float.valueOf(lastPrice * PbSTD.StringToValue(quantity)));
        }
        String buySellText;
        if (btnIndex == 0) {
            buySellText = "\u4e70\u5165";
        } else if (btnIndex == 1) {
            buySellText = "\u5356\u51fa";
        } else {
            buySellText = "";
        }
        // Only buys ('0' or 'g') check the signing rules: a contract with a non-empty notice shows
        // it first, and its confirm continues through onSubmitClick to the same confirmation; the
        // order is not sent from the notice itself.
        char mmlb = mMMLB;
        if (mmlb == '0' || mmlb == 'g') {
            ArrayMap<String, PbStockSigningListReader.ConfigBean> mapRuls = PbStockSigningListReader.getInstance()
                    .getMapRuls();
            PbStockSigningListReader.ConfigBean bean = null;
            if (mapRuls != null) {
                bean = mapRuls.get(currentStockRecord.ContractID);
            }
            // 合约有签约提示时先弹出提示，确认后再继续委托
            if (bean != null && !TextUtils.isEmpty(bean.msgContent)) {
                String finalPrice = price;
                String finalConfirmText = confirmText;
                String finalBuySellText = buySellText;
                new PbQQAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg(bean.msgContent)
                        .setPositiveButton("\u786e\u8ba4", view -> onSubmitClick(finalPrice, quantity,
                                finalConfirmText, finalBuySellText, view)).show();
                return;
            }
        }
        showConfirmDialog(price, quantity, confirmText, buySellText);
    }

    public void selfUpdate() {
        requestDRWT();
        showProgress();
    }

    public void setFixAmountContent(int btnIndex) {
        // Preset keys act by the count keyboard's input type: 0 a share of the available count, 1
        // a money amount, 2 a fixed count; without the keyboard nothing happens.
        if (orderCountKeyBoard == null) {
            return;
        }
        switch (orderCountKeyBoard.getCurrentInputType()) {
            case 0:
                procTypeInput(btnIndex);
                break;
            case 1:
                fillFixedMoney(btnIndex);
                break;
            case 2:
                fillFixedCount(btnIndex);
                break;
        }
    }

    /**
     * Marks a reply as pending, shows a non-cancellable loading dialog built once on the current
     * activity, and restarts the timeout; an earlier dialog and timer are closed first.
     */
    public void showProgress() {
        dissmissProgress();

        responseReceived = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
        resetWTTimer();
    }

    /**
     * The contract and quote are refreshed before money and holdings, and the account is picked
     * last from the refreshed option.
     */
    public void updateAllData() {
        updateOptionData(false);
        updateZJData();
        updateChiCang(false);
        selectCurrentGdzhByOption();
    }

    public void updateAllView() {
        updateHQView("", false, false);
        updateAccountFields();
    }

    /**
     * Reverse repo swaps the normal info block for the repo block, resets the day count to
     * IDS_Null and requests it again with getChaoYiCode() as the direction character.
     */
    public void updateBondsReverseRepoView() {
        if (isInitialized) {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.GONE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.VISIBLE);

            if (bondsExpendableFundView == null) {
                bondsExpendableFundView = (TextView) mView.findViewById(R.id.bonds_expendable_fund_value);
            }
            syncAmountText();

            if (bondsOccupancyDaysView == null) {
                bondsOccupancyDaysView = (TextView) mView.findViewById(R.id.bonds_occupancy_days_value);

            }
            bondsOccupancyDaysView.setText(getResources().getString(R.string.IDS_Null));
            requestSjZyts(codeInfo, getChaoYiCode());
        } else {
            mView.findViewById(R.id.jy_lay1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.bonds_reverse_repo_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Price shown on the order button; an empty price, or mBtnBuySell not yet bound, shows "--".
     */
    public void updateBuySellButton(String priceStr) {
        if (!TextUtils.isEmpty(priceStr) && mBtnBuySell != null) {
            mPriceTextview.setText(priceStr);
        } else {
            mPriceTextview.setText("--");
        }
    }

    /**
     * With isHoldRequest the holdings are re-read, deep-copied, given to the holdings list, and
     * the quote subscription renewed to cover them; for pushes only a list refresh is queued
     * through PbFrequencyControlUtils.addTaskAndReplaceLastOne with id 1711 and 200.
     */
    public void updateChiCang(boolean isHoldRequest) {
        if (isHoldRequest) {
            if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                return;
            }
            holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
            holdStockCopy = PbTradeData.deepCopy(holdStockData);
        }

        if (ccView != null) {
            if (isHoldRequest) {
                ccView.updateData(holdStockCopy);
                subscribeQuotes(null, null);
            } else {
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(1711, new Runnable() {
                    @Override
                    public void run() {
                        notifyCcView();
                    }
                }, 200));
            }
        }
    }

    /**
     * Outside pushes the code is written into the code input, which also runs the search filter,
     * and the contract info is refreshed. After a selection the price-type popup is reset, the
     * account for the contract's market chosen, the default price mode re-applied and the quantity
     * set: the given count unless empty or reverse repo, else the default count. A quote-derived
     * mode then puts its resolved price on the order button.
     */
    public void updateHQView(String keyongNum, boolean isFromSelect, boolean isFromPush) {
        if (codeInfo != null && !isFromPush) {
            codeInput.setText(codeInfo.ContractID);
            refreshContractInfo();
        }

        if (codeInfo != null && isFromSelect) {
            if (sjPopWindow != null) {
                sjPopWindow.initSelected();
            }
            for (int i = 0; i < gdzhList.size(); i++) {
                PbGdzhData gdzhData = gdzhList.get(i);
                String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
                if (gdzhData.mTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    selectGdzhAccount(i);
                    break;
                }
            }

            setInitPriceAndVolume();
            if (!keyongNum.isEmpty() && !isBondsMode()) {
                quantityEdit.setText(keyongNum);
            } else {
                int orderCount = getDefaultOrderCount2();
                quantityEdit.setText(String.valueOf(orderCount));
            }
        }

        if (currentStockRecord != null) {
            updateQuoteLabels();
        }

        if (lastSelectedIndex != -1) {
            updateBuySellButton(getOrderPriceText(mMMLB));
        }
    }

    public void updateKMSLView(int[] nkmsl) {
        if (!isSearching) {
            return;
        }
        // nkmsl[0] goes to the buyable label and nkmsl[1] to the sellable label.
        amountView.setText(String.valueOf(nkmsl[0]));
        kmslSellView.setText(String.valueOf(nkmsl[1]));
    }

    /**
     * Takes the global option when one is set, then refreshes the quote record (kept as it was
     * when no quote is available) and the price tick. Non-push callers also schedule the buyable
     * quantity and re-evaluate the protect-price row.
     */
    public void updateOptionData(boolean isPush) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            codeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (codeInfo != null) {
            PbStockRecord record = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag)) {
                this.currentStockRecord = record;
            }
            updatePriceTickDisplay();
        }

        if (!isPush) {
            startRequestKMSLTimer(100L);
            updateProtectPriceVisibility();
        }
    }

    public void updateTradeOrderOptionData(String keyongNum) {
        // Option data comes first so updateHQView sees the new record, tick and contract.
        updateOptionData(false);
        updateHQView(keyongNum, true, false);
    }

    private boolean isSellMmlb(char mmlb) {
        // Sell categories are '1' for ordinary accounts and 'h', 'b', 'd' and 'D' for credit ones;
        // every other category prices as a buy.
        return mmlb == '1' || mmlb == 'h' || mmlb == 'b' || mmlb == 'd' || mmlb == 'D';
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }
	private PbModuleObject module;

	// Switches the order type tab on a horizontal fling
	public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
		{
			// verticalMinDistance holds the horizontal travel and horizontalMinDistance the
			// vertical one. A fling counts only when it moves more sideways than up or down and
			// over 100 dp; a leftward fling moves to the previous tab in the order WD, CC, KC, ZS,
			// ZX, wrapping around, and a rightward one to the next. On the KC tab a swipe from x
			// 600 to x 200 goes to CC.
			float verticalMinDistance = e1.getX() - e2.getX();

			float horizontalMinDistance = e1.getY() - e2.getY();//滑动距离
			int verticaldip = PbViewTools.px2dip(getFragmentActivity(PbZQTradeBuyFragment.this),Math.abs(verticalMinDistance));
			if (Math.abs(horizontalMinDistance) < Math.abs(verticalMinDistance) && verticaldip > 100)
			{
				PbLog.d("FILL:",velocityY +":" + velocityX );
				if (verticalMinDistance > 0)
				{
					if(getSwitchMode(PbZQTradeBuyFragment.this) == 0)
					{
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_zx_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 1 || getSwitchMode(PbZQTradeBuyFragment.this) == 5 || getSwitchMode(PbZQTradeBuyFragment.this) == 6)
					{
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_wd_radio);
					}
					else if(getSwitchMode(PbZQTradeBuyFragment.this) == 2)
					{
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_cc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 3)
					{
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_kc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 4)
					{
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_zs_radio);
					}
				}else
				{
					if(getSwitchMode(PbZQTradeBuyFragment.this) == 0)
					{
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_cc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 1 || getSwitchMode(PbZQTradeBuyFragment.this) == 5 || getSwitchMode(PbZQTradeBuyFragment.this) == 6)
					{
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_kc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 2)
					{
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_zs_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 3)
					{
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_zx_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 4)
					{
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_wd_radio);
					}
				}
			}
			else if (Math.abs(horizontalMinDistance) > Math.abs(verticalMinDistance))
			{

			}

			return true;
		}

	}

	public class OptionTextWatcher implements TextWatcher{
        private String previousText;
        private EditText edit;
        private TextView title;

		public OptionTextWatcher(EditText edit, TextView title){
            this.edit = edit;
            this.title = title;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = String.valueOf(s);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The clear icon shows while the code input holds text, and every change re-filters
			// the search list.
			if (s.length() > 0)
			{
				getClearIcon(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
			} else
			{
				getClearIcon(PbZQTradeBuyFragment.this).setVisibility(View.GONE);
			}

			invokeFilterSearchResults(PbZQTradeBuyFragment.this,edit.getText().toString());
		}

		@Override
		public void afterTextChanged(Editable s)
        {
			int index = edit.getText().length();
			edit.setSelection(index);
			// If the text changed length and the text before the edit equals the current record's
			// contract name, the selected contract is dropped here and in PbGlobalData.
			if (null != previousText && !previousText.isEmpty() && previousText.length() != edit.length()&& PbZQTradeBuyFragment.this.codeInfo != null&& getStockRecord(PbZQTradeBuyFragment.this) != null)
            {
				if(getStockRecord(PbZQTradeBuyFragment.this).ContractName.equals(previousText))
				{
					PbZQTradeBuyFragment.this.codeInfo = null;
					setStockRecord(PbZQTradeBuyFragment.this,null);
					PbGlobalData.getInstance().setCurrentOption(PbZQTradeBuyFragment.this.codeInfo);
				}
			}
		}
	}
}
