package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.customui.PbXhFiveView;
import com.galrero.fenrira.customui.PbXhKCView;
import com.galrero.fenrira.customui.PbXhSelfView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
	/**
	 * The button ids sit in the 100 range and the check ids in the 200 range, so one int can hold
	 * either kind without a clash.
	 */
	public static final int Btn_WT_BuyOpen = 100;
	public static final int Btn_WT_SellOpen = 101;
	/**
	 * The four futures check ids run from 200 to 203 and the two stock ones are 204 and 205. Keep
	 * the values distinct so a stored id maps back to one option.
	 */
	public static final int Check_GPMC = 205;
	public static final int Check_GPMR = 204;
	public static final int Check_QHKC = 201;
	public static final int Check_QHPC = 202;
	public static final int Check_QHPJ = 203;
	public static final int Check_QHZD = 200;
	/**
	 * The three price modes are 0, 1 and 2 in the order DSJ, ZXJ, GDJ. The value 2 is also the
	 * default of priceMode, so renumbering these changes the starting mode.
	 */
	public static final int PRICE_MODE_DSJ = 0;
	public static final int PRICE_MODE_GDJ = 2;
	public static final int PRICE_MODE_ZXJ = 1;

	/**
	 * This is a shared 0.0f constant for float comparisons and resets.
	 */
	private final static float zeroFloat = 0.0f;
	private final static String chaoYiText = "\u8d85\u4e00";

	private PbXhKCView kcView;
	private JSONObject detailJson;
	private PbGoldMxView goldMxView;
	private JSONObject holdListJson;
	private PbFFTrendFrameForTrade trendFrame;
	private PbXhSelfView selfView;
	private PbXhFiveView fiveView;
	private PbAutoScaleTextView hqPriceView;
	private TextView infoTextView;
	private TextView firstLabelAlt;
	private TextView hintTextView;
	private TextView countLabel;
	private TextView secondLabel;
	private PbAutoScaleTextView amountView;
	private TextView buyLabel;
	private PbAutoScaleTextView buyPriceLabel;
	private View buyOpenView;
	private TextView codeView;
	private View keyBoardLayout;
	private PbAutoScaleTextView sellPriceLabel;
	private View addPriceBtn;
	private PbAutoScaleTextView lastPriceView;
	private View addAmountBtn;
	private TextView availableLabel;
	private RadioGroup futuresTypeGroup;
	private TextView buyOpenButtonText;
	private RadioGroup futuresTypeGroup2;
	private RadioButton buyRadioButton;
	private RadioButton radioTwo;
	private PbAlertDialog alertDialog;
	private RadioButton radioThree;
	private Dialog progressDialog;
	private View sellOpenView;
	private View closeView;
	private String marketPriceText;
	private String extraPriceText;
	private RadioGroup directionGroup;
	/**
	 * Unlike orderStatus, this is private and only reachable from inside this class.
	 */
	private char orderDirection;
	private RadioGroup orderTypeGroup;
	/**
	 * This field has no access modifier, so other classes in this package can read and write it
	 * directly.
	 */
	char orderStatus;
	public ArrayList<PbStockSearchDataItem> searchItems;
	public ArrayList<PbStockSearchDataItem> filteredSearchItems;
	private ArrayList<PbTrendRecord> trendRecords;
	private PbAutoCompleteTextView codeInput;
	private ArrayList<PbDealRecord> dealRecords;
	private ImageView arrowImage;
	private ArrayList<PbCJListData> cjListData;
	private PbQHOrderCountKeyBoard countKeyboard;
	private PbQQCodePriceKeyBoard priceKeyboard;
	private ArrayList<RadioButton> radioButtons;
	private PbStockDigitKeyBoard digitKeyboard;
	private ArrayList<Integer> pendingRequestCodes;
	public PbTradeLocalRecord mTradeRecordKJFS;
	public PbTradeLocalRecord mTradeRecordQBPC;
	public PbTradeLocalRecord mTradeRecordZDWT;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordZDWTPJ;
	public View mView;
	public int mViewSwitcherIndex;
	public ArrayList<Integer> mWTRequestCodeArray;
	private PbStockZMKeyBoard letterKeyboard;
	public ViewFlipper viewFlipper;
	private int selectedIndex;
	private JSONObject jsonPayload;
	private int[] requestCodes;
	private ArrayList<PbTradeZJRecord> zjRecords;
	private TextView priceTitleView;
	private TextView amountTitleView;
	private PbCodeInfo currentCodeInfo;
	private TextView stockNameView;
	private PbAlertDialog alertDialog2;
	private TextView tipView;
	private TextView[] priceLabels;
	private PbTradeRequestService tradeRequestService;
	private TextView[] countLabels;
	private int accountIndex;
	private int accountIndex2;
	private EditText priceEdit;
	private EditText amountInput;
	private int[] cachedIndices;
	private PbXhCCView ccView;
	private JSONArray dataArray;
	/**
	 * This field and recordLimit both start at 1000. Changing one does not change the other.
	 */
	private int maxRecords = 1000;
	/**
	 * This starts above 1000, so it does not equal either 1000-valued limit.
	 */
	private int baseRequestId = 1001;
	private int recordLimit = 1000;
	/**
	 * The default is PRICE_MODE_GDJ. A value outside 0 to 2 matches none of the price mode
	 * constants.
	 */
	private int priceMode = 2;
	/**
	 * The add buttons step by one unit by default.
	 */
	private int addStepAmount = 1;
	/**
	 * The default selection is the first futures option, Check_QHZD, which is 200.
	 */
	private int checkedFuturesId = Check_QHZD;
	/**
	 * The default selection is the stock option Check_GPMR, which is 204.
	 */
	private int checkedStockId = Check_GPMR;
	/**
	 * These six finals have no initializer. Java requires every constructor to assign each of them
	 * exactly once, or the class will not compile.
	 */
	private final int requestTypeQuery;
	private final int requestTypeOrder;
	private final int requestTypeCancel;
	private final int requestTypeHold;
	private final int requestTypeFunds;
	private final int requestTypeDeal;
	private String[] priceModeNames;
	private PbCodeInfo codeInfo;
	private PbStockRecord stockRecord;
	private float priceStep;
	private int currentPosition;
	private boolean chaoYiEnabled;
	public int selectedCodeIndex;
	public int selectedHoldIndex;
	private Timer countTimer;
	private boolean autoRefresh;
	private Timer refreshTimer;
	private long closeWTValue;
	private Timer kmslTimer;
	public boolean closeFlag;
	public PbHandler handler;
	private View.OnClickListener buyOpenClickListener;
	private View.OnClickListener sellOpenClickListener;
}
