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

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener,PbAutoRefreshHqWithNetworkInter
{
    /**
     * Btn_WT_All and Btn_WT_Buy2Open share the value 104, so a comparison against either one also
     * matches the other.
     */
    public static final int Btn_WT_All =104;
    /**
     * Plain buy and sell use 0 and 1. The open, close and two-way order kinds use 100 to 105, so
     * the two groups do not overlap.
     */
    public static final int Btn_WT_Buy =0;
    public static final int Btn_WT_Buy2Open =104;
    public static final int Btn_WT_BuyClose =103;
    public static final int Btn_WT_BuyOpen =100;
    public static final int Btn_WT_Sell =1;
    public static final int Btn_WT_Sell2Ping =105;
    public static final int Btn_WT_SellClose =101;
    public static final int Btn_WT_SellOpen =102;
    /**
     * Its unit is not fixed here. Any code that uses it must agree on whether it counts seconds or
     * timer ticks.
     */
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * 最大的搜索结果
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    /**
     * Price mode values are 0, 1 and 2. The priceMode field starts at 2, which is PRICE_MODE_GDJ.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final String TAG = "PbGPTradeBuyFragment";

    // 视图切换索引
    public static final int VIEW_CC = 1;
    /**
     * View indices are not declared in numeric order. VIEW_WD is 0 and matches the starting value
     * of mViewSwitcherIndex and currentViewType.
     */
    public static final int VIEW_FZ = 5;
    public static final int VIEW_KC = 2;
    public static final int VIEW_KR = 6;
    public static final int VIEW_WD = 0;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    private TextView availableLabel;
    private PbZqKCView kcView;
    private TextView availableView;
    private PbZqSelfView selfView;
    private View addPriceXjView;
    private PbZqKYView kyView;
    private View addPriceView;
    public boolean isInitialized;
    private TextView changeText;
    private JSONObject holdStockData;
    private TextView changeRateText;
    private JSONObject holdStockCopy;
    private EditText priceEdit;
    private JSONObject accountConfig;
    private EditText quantityEdit;
    private JSONObject moneyData;
    private LinearLayout buyLayout;
    private JSONObject buyDataJson;
    private TextView balanceText;
    private JSONArray holdListJson;
    private PopupWindow popupWindow;
    private ArrayList<PbGdzhData> gdzhList;
    public TextView bondsOccupancyDaysView;
    private ArrayList<PbCodeInfo> codeInfoList;
    public TextView bondsExpendableFundView;
    private TextView holdCountView;
    private TextView clearView;

    //键盘
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private PbQQCodePriceKeyBoard altPriceKeyBoard;
    private TextView amountView;
    private PbZqOrderCountKeyBoard orderCountKeyBoard;
    private TextView bottomText;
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
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private View fixAmountText1;
    private ArrayList<PbStockSearchDataItem> favouriteItems;
    private RelativeLayout rootLayout;
    private View fixAmountText2;
    private PbAlertDialog alertDialog;
    private TextView hintLabel;
    private TextView contractNameView;
    /**
     * Separator character kept with the price input. Together with decimalDigits, it limits how
     * prices are typed and shown.
     */
    private char decimalSeparator;
    private PbZqGdPopWindow gdPopWindow;
    private TextView availableFundsText;
    /**
     * Index into gdzhList. It is only meaningful while gdzhList holds at least that many entries.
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
    private TextView amountLabel;
    private RadioButton fixAmountRadio4;
    private int[] defaultIndexes;

    //按钮买卖
    public TextView mBtnBuySell;
    public LinearLayout mBtnBuySellBtnPar;
    public char mMMLB;
    public int mOwner;
    public PbAutoScaleTextView mPriceTextview;
    public int mReceiver;

    //融资融券
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    public ArrayList<String> mTradeWTBHArray;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView feeLabel;
    private RadioButton fixAmountRadio5;
    private ArrayList<PbTrendRecord> trendRecords;//走势
    private TextView kmslSellView;
    private RadioButton fixAmountRadio6;
    private TextView mLimitHint;
    private RadioButton fokRadio;

    //二次确认等弹窗
    private PbQQAlertDialog qqAlertDialog;
    private TextView rateText2;
    private RadioButton bondsRadioButton;
    private PbAutoScaleTextView mPriceLabel;
    private RadioButton buyRadio2;
    /**
     * Request ids kept so that replies can be matched to the requests that produced them.
     */
    private int[] cachedRequestIds;
    private PbAutoScaleTextView countLabel;
    public PbViewFlipper viewFlipper;
    private PbAutoScaleTextView bottomDivider;
    private PbAutoScaleTextView mBuyPriceText;
    private boolean isKeyboardShown;
    private PbAutoScaleTextView sellPriceView;
    private PbQqSJPopWindow sjPopWindow;
    private View contentView;
    private PbFFTrendFrameForTrade trendFrame;
    private Dialog loadingDialog;
    private TextView availableLabel2;
    private PbZqTrendFiveView trendFiveView;
    private View bottomBar;
    private PbZqCCView ccView;
    private View detailView;
    private PbZqFZView fzView;
    public boolean mIsBuyOrSellView = true;
    private int currentViewType = 0;
    private boolean isSearching = false;
    /**
     * Stays null until a contract is chosen. Code that reads it must handle the case where no
     * contract has been picked yet.
     */
    private PbCodeInfo codeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private boolean isBondsModeFlag = false;
    /**
     * The tick of 0.01 and the default of 2 decimal digits go together: 0.01 has exactly two
     * places after the point. If one is changed, the other must change with it, or prices will not
     * line up with the tick.
     */
    private float priceTick = 0.01f;
    private int decimalDigits = 2;
    /**
     * Default order quantity step of 100. For example, a count of 300 is three steps.
     */
    private int defaultCountLimit = 100;
    /**
     * -1 means no option has been selected yet. Check for it before using this value as a list
     * index.
     */
    private int mSelectedOptionIndex = -1;
    /**
     * 2 is PRICE_MODE_GDJ.
     */
    private int priceMode = 2;

    //持仓  库存 五档等
    public int mViewSwitcherIndex = 0;

    //AutoRefresh
    private Timer refreshTimer = null;
    private Timer refreshTimer2 = null;
    /**
     * 0 means no refresh has happened yet. Elapsed-time checks against it will therefore always
     * pass on the first refresh.
     */
    private long lastRefreshTime = 0L;
    /**
     * -1 means no earlier selection, so the first real selection always counts as a change.
     */
    private int lastSelectedIndex = -1;
    private boolean isChaoYiMode = false;
    /**
     * Buy-side credit trade types are 0 to 2 and sell-side types are 3 to 5. The two ranges never
     * overlap, so a single value also tells which side it belongs to.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * Starts at ZQRQ_PTMR (0), and the sell type below starts at ZQRQ_PTMC (3). Each side
     * therefore defaults to its plain, non-credit order.
     */
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;

    //买卖切换
    private boolean isBuyTab = true;
    /**
     * Separate from refreshTimer and refreshTimer2, so each timer has to be cancelled on its own.
     */
    private Timer kmslTimer = null;
    private boolean hasInitialCode = false;
}
