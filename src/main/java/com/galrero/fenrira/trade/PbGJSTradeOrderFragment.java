package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.view.View;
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

/**
 * Fragment holding the fields for one order entry screen; it listens for clicks, radio group
 * changes, list item clicks and touches through a single instance, so each handler must tell its
 * sources apart by view or group id.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    // 黄金延期下单界面
    public static final String TAG = "PbGJSTradeOrderFragment";

    /**
     * All three of these open/close values are 0, so comparing against any one of them cannot
     * distinguish close, open or close-today; callers that need the difference must use another
     * field.
     */
    public static final int KP_PC = 0;
    public static final int KP_KC = 0;
    public static final int KP_PJ = 0;

    /**
     * Button codes for buy-open and sell-open orders; they start at 100 so they do not overlap the
     * holding codes below 20 or the permission codes starting at 200.
     */
    public final static int Btn_WT_BuyOpen = 100;
    public final static int Btn_WT_SellOpen = 101;

    private static final String LABEL_TEXT = "超一";
    private static final int STATE_1 = 1;
    private static final int MODE_NORMAL = 2;
    private static final int DEFAULT_DECIMALS = 4;
    private static final int STATE_7 = 7;

    /**
     * Holding-direction codes. ALL_IN_CC is BUY_IN_CC plus SELL_IN_CC (1 + 2 = 3), and NO_IN_CC is
     * 0, so the first three can be tested as bit flags; TodayPast_IN_CC (12) does not fit that
     * pattern.
     */
    public final static int BUY_IN_CC = 1;
    public final static int SELL_IN_CC = 2;
    public final static int ALL_IN_CC = 3;
    public final static int TodayPast_IN_CC = 12;
    public final static int NO_IN_CC = 0;

    private final static int MSG_REFRESH = 10;
    private final static int MSG_UPDATE = 11;

    //权限
    public final static int Check_XHZd = 200;
    /**
     * These permission codes are consecutive from 200, and the request fields below default to
     * Check_XHBuy and Check_YQZD.
     */
    public final static int Check_XHBuy = 201;
    public final static int Check_XHSell = 202;
    public final static int Check_YQZD = 203;
    public final static int Check_YQKC = 204;
    public final static int Check_YQPC = 205;

    private EditText countEdit;
    private PbStockDigitKeyBoard digitKeyBoard;
    private EditText countEditText;
    private PbStockZMKeyBoard zmKeyBoard;
    private EditText extraInputEdit;
    private char priceTypeChar;
    private View buyPanel;
    private char openCloseFlag;
    private View addPriceButton;
    private View addAmountButton;
    private String orderPrice;
    private View entrustPanel;
    private View cancelPanel;
    private RadioGroup tradeTypeGroup;
    private int accountIndex;
    private RadioButton buyRadio;
    private int backupPagerId;
    private RadioButton mRadioLimitPrice;
    private PbModuleObject tradeModule;
    private View buyInOpenButton;
    private View contentView;

    private TextView askPriceText;
    private TextView askPriceView;
    private RadioGroup goldModeGroup;
    private int[] fieldIds;
    private RadioGroup priceTypeGroup;
    private ArrayList<PbTrendRecord> trendRecords;
    private RadioButton buyAtMarketRadio;
    private ArrayList<PbDealRecord> dealRecords;
    private RadioButton defaultRadio;
    private ArrayList<PbCJListData> cjListData;
    private RadioButton limitPriceRadio;
    private ImageView arrowImage;
    private PbAlertDialog alertDialog;
    //popwindow
    public LinearLayout contentLayout;
    public ArrayList<PbStockSearchDataItem> searchItems;
    public ViewFlipper contentFlipper;
    public ArrayList<PbStockSearchDataItem> mSearchItems;
    private ArrayList<PbCodeInfo> codeList;
    private PbQqSJPopWindow mPopWindow;

    /**
     * These price-mode values are not declared in numeric order: ZXJ is 1 and GDJ is 2.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_GDJ = 2;
    public static final int PRICE_MODE_ZXJ = 1;

    /**
     * Position states from 0 to 3, where 0 means no position.
     */
    public static final int PC_WUCANGWEI = 0;
    public static final int PC_BUY = 1;
    public static final int PC_SELL = 2;
    public static final int PC_SUOCANG = 3;

    /**
     * Number of search results shown on one screen of the popup.
     */
    public static final int SEARCH_POP_SCREEN_ITEM_COUNT = 5;
    private int codeIndex;
    private PbGoldHYPopWindow goldHyPopWindow;

    private PbCodeInfo codeInfo;

    // 持仓相关
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = 1;
    public static final int VIEW_KC = 2;
    public static final int VIEW_ZS = 3;
    public static final int VIEW_ZX = 4;

    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;

    public View mView;

    private PbQhCCView ccView;
    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private PbGJSTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrameView;
    private int[] holdFieldIds;
    private PbGjsSelfView selfView;
    private ImageView selectArrowImage;
    private TextView buyTextView;
    private JSONObject holdCopy;
    private PbAutoScaleTextView priceText;
    private JSONObject holdStock;
    private ImageView clearImage;
    private JSONObject entrustJson;
    private TextView labelL;
    private JSONObject dataObject;
    public View bottomLayout;
    private TextView changeText;
    private JSONArray dataArray;
    private TextView availableText;
    private JSONObject dataJson;
    private TextView buyLabel;
    private ArrayList<PbTradeZJRecord> mCapitalRecords;
    private TextView maxSellText;
    private TextView infoText;
    private TextView buyPriceView;
    private TextView floatProfitView;
    private TextView sellPriceView;
    private TextView kyView;
    private TextView availableLabel;
    private TextView availableView;
    private TextView downLimitText;
    private TextView[] labelViews;
    private TextView buyCount;
    private TextView[] valueViews;
    private Dialog progressDialog;
    private TextView buyCloseCountView;
    private double amount;
    private TextView profitText;
    private String codeText;
    private TextView downMinView;
    private PbAlertDialog confirmDialog;

    private View popAnchorView;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private EditText priceEdit;
    private PbQQCodePriceKeyBoard priceKeyBoard;

    /**
     * The current page and the switcher index below both start at STATE_1 (1).
     */
    private int currentPage = STATE_1;


    private boolean chaoYiEnabled = false;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord stockRecord = null;

    /**
     * Fill-mode flags, both false by default; the inline notes give the meaning of each false
     * value.
     */
    public boolean mbFok = false;   //全成 false Ioc  true Fok
    public boolean mbFak = false;   //部成可撤  false


    private int orderState = 0;
    private int buyModeCode = Check_XHBuy;
    private int detailRequestCode = Check_YQZD;
    /**
     * The price step 0.0001 matches the 4 decimals below, and both match DEFAULT_DECIMALS; if one
     * is changed, the others must be changed with it or price rounding and stepping will disagree.
     * For example, 4 decimals gives a step of 10^-4.
     */
    private float priceStep = 0.0001f;
    private int priceDecimals = 4;
    private int amountStep = 1;

    /**
     * -1 means nothing is selected yet; pendingIndex below uses the same sentinel.
     */
    private int selectedIndex = -1;
    private int mSelectMode = MODE_NORMAL;
    public int mViewSwitcherIndex = STATE_1;

    private boolean autoNetFlag = false;
    /**
     * Each of these timers starts as null and is created only when needed, so any code that stops
     * or reuses a timer must check for null first.
     */
    private Timer kmslTimer = null;
    private Timer alertTimer = null;
    private Timer refreshTimer = null;

    private int holdType = 0;
    private Timer queryTimer = null;
    private long lastClickTime = 0;
    private int chooseCount = 0;

    // 列表相关
    public int gridRowCount = 25;
    /**
     * This value is taken from gridRowCount once, when the field is set, giving 25 - 5 = 20.
     * Changing gridRowCount later does not update it.
     */
    public int defaultVolumeLimit = gridRowCount - 5;
    private int pendingIndex = -1;
    private boolean chaoYiChanged = false;

    /**
     * Paging state: page numbers start at 1, while startIndex and endIndex are positions in the
     * list. With pageSize 15, page 2 covers list positions 15 to 29.
     */
    private int currentPageIndex = 1;
    private int pageCount = 1;
    private int startIndex = 0;
    private int endIndex = 0;
    private int pageSize = 15;
    private int totalPages = 1;

    private boolean enabled = true;
}
