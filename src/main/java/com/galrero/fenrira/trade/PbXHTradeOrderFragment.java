/*
 * Drives a spot-trading order screen: the user picks a contract in a search field with custom
 * keyboards, sets a price mode or typed price and a quantity, and the fragment sends order, close,
 * reverse and cancel requests through PbJYDataManager, optionally split into timed parts and
 * confirmed in a PbAlertDialog. A tab RadioGroup built from a config string switches a ViewFlipper
 * among holdings, cancellable orders, deals, trend and other panels. Replies and pushes reach the
 * PbHandler built in the constructor, which matches functionNO and the request numbers kept in
 * requestCodes and redraws views. stockRecord, priceMode and chaoYiEnabled are the shared state,
 * and showProgress arms a timeout that replies clear through autoRefresh.
 */
package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import app.quote.detail.trend.TrendNightModeHelper;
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
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.fenrira.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import java.util.HashMap;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import android.content.Intent;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.TimerTask;
import android.view.inputmethod.InputMethodManager;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import android.annotation.TargetApi;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.pbkit.PbKitDefine;

/**
 * Serves as its own click, checked-change, item-click and touch listener. onClick handles the
 * price and quantity step buttons and the two order buttons. onCheckedChanged handles both the tab
 * group, whose buttons carry ids 0 to 5, and the direction radio groups.
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
	/**
	 * Passed to requestWTClick by onClick for R.id.order_buy_in_open and R.id.order_sell_in_open
	 * respectively.
	 */
	public static final int Btn_WT_BuyOpen = 100;
	public static final int Btn_WT_SellOpen = 101;
	/**
	 * Values stored in countWhat and codeW by onCheckedChanged. 200 to 203 come from the
	 * futures-style direction radios and are read by requestWTClick; 204 and 205 come from the
	 * stock buy and sell radios.
	 */
	public static final int Check_GPMC = 205;
	public static final int Check_GPMR = 204;
	public static final int Check_QHKC = 201;
	public static final int Check_QHPC = 202;
	public static final int Check_QHPJ = 203;
	public static final int Check_QHZD = 200;
	public static final int PRICE_MODE_DSJ = 0;
	public static final int PRICE_MODE_GDJ = 2;
	public static final int PRICE_MODE_ZXJ = 1;

	/**
	 * Value that refreshTrendView and resetHQViews put back into priceStep when no step is known.
	 */
	private final static float zeroFloat = 0.0f;
	private final static String chaoYiText = "\u8d85\u4e00";

	private PbXhKCView kcView;
	private JSONObject detailJson;
	private PbGoldMxView goldMxView;
	/**
	 * Last hold data fetched from the current trade data. updateChiCang and refreshOptionList
	 * replace it, and detailHoldListJustMSSL writes key "244" into its rows. initData starts it as
	 * an empty object, so that method finds no "data" array before the first fetch.
	 */
	private JSONObject holdListJson;
	private PbFFTrendFrameForTrade trendFrame;
	private PbXhSelfView selfView;
	private PbXhFiveView fiveView;
	private PbAutoScaleTextView hqPriceView;
	private TextView infoTextView;
	private TextView zdView;
	private TextView hintTextView;
	private TextView countLabel;
	private TextView secondLabel;
	private PbAutoScaleTextView bidVolumeView;
	private TextView buyLabel;
    private TextView buyPriceLabel;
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
	 * Side of the order being built: requestWTClick sets '0' for the buy button and '1' for the
	 * sell button. updateOrderPriceBtn reads it to format a typed price.
	 */
	private char orderDirection;
	private RadioGroup orderTypeGroup;
	char orderStatus;
	/**
	 * List handed to PbFastSearchAdapter and indexed by position in the item-click listener, so it
	 * must stay in step with the dropdown rows. The handler's single-result case also reads it.
	 */
	public ArrayList<PbStockSearchDataItem> searchItems;
	public ArrayList<PbStockSearchDataItem> filteredSearchItems;
	/**
	 * The trend, deal and tick-derived lists are allocated in initData and filled in place by the
	 * handler. getIPTrendData and the deal view therefore read the same list objects after each
	 * update.
	 */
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
	/**
	 * Reusable order records. QBPC carries a full close and KJFS the opening leg of a quick
	 * reverse. ZDWT, ZDWTPC and ZDWTPJ carry the plain, close and close-today legs that
	 * distributeTradeRecords produces. initData creates each one only when it is null.
	 */
	public PbTradeLocalRecord mTradeRecordKJFS;
	public PbTradeLocalRecord mTradeRecordQBPC;
	public PbTradeLocalRecord mTradeRecordZDWT;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordZDWTPJ;
	public View mView;
	/**
	 * Tab id whose view the flipper currently holds. onChangeView compares against it, so
	 * reselecting the same tab sends no new request.
	 */
	public int mViewSwitcherIndex;
	/**
	 * Request numbers of split sub-orders still waiting for a reply. postSplitOrder and
	 * requestWTWithFlag add to it. The handler's second 6021 branch removes each number as its
	 * reply arrives and sets autoRefresh once the list is empty.
	 */
	public ArrayList<Integer> mWTRequestCodeArray;
	private PbStockZMKeyBoard letterKeyboard;
	public ViewFlipper viewFlipper;
	private int selectedIndex;
	private JSONObject jsonPayload;
	/**
	 * Request numbers by slot: 0 trend, 1 subscription, 3 tick, 5 single order, 10 full close, 12
	 * cancel. initData sizes the array at 20, and the handler matches replies against slots 3, 5
	 * and 10.
	 */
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
	/**
	 * initData sets both ids to the cash order page id. They are passed with every quote and trade
	 * request this screen sends.
	 */
	private int ownerId;
	private int receiverId;
	private EditText priceEdit;
	private EditText amountInput;
	/**
	 * Four slots that resetKMSLView clears and that the 6044 reply passes to updateKMSLView;
	 * initData allocates the array.
	 */
	private int[] cachedIndices;
	private PbXhCCView ccView;
	private JSONArray dataArray;
	/**
	 * maxRecords (1000) and baseRequestId (1001) serve as markers for defaultH and currentMode.
	 * updateDefaultH stores 1000 for futures-style spot markets and 1001 for stock markets. The
	 * deal tab compares against these values to choose its list builder and layout.
	 */
	private int maxRecords = 1000;
	private int baseRequestId = 1001;
	private int recordLimit = 1000;
	/**
	 * Index into PbQqSJPopWindow.sKjbjTypesSH, where -1 means a typed price. Only modes 0, 1 and 2
	 * allow the step variant. The value is reloaded from preferences whenever a contract is chosen
	 * without a push.
	 */
	private int priceMode = 2;
	/**
	 * Quantity step for the plus and minus quantity buttons, read from DefaultOrderCount_AddNum_XH
	 * in initData.
	 */
	private int addStepAmount = 1;
	private int checkedFuturesId = Check_QHZD;
	private int checkedStockId = Check_GPMR;
	private int requestTypeQuery;
	private int requestTypeOrder;
	private int requestTypeCancel;
	private int requestTypeHold;
	private int requestTypeFunds;
	private int requestTypeDeal;
	private String[] priceModeNames;
	private PbCodeInfo codeInfo;
	private PbStockRecord stockRecord;
	/**
	 * Minimum price step of the selected contract, set by refreshTrendView; it is 0 when unknown.
	 */
	private float priceStep;
	private int currentPosition;
	/**
	 * When set, a named price mode is shifted one priceStep beyond its quote: up for buys and down
	 * for sells.
	 */
	private boolean chaoYiEnabled;
	public int selectedCodeIndex;
	public int selectedHoldIndex;
	private Timer countTimer;
	/**
	 * showProgress sets this false. The handler sets it true when an order, cancel or query reply
	 * arrives. The progress timeout reports a timeout only while it is still false.
	 */
	private boolean autoRefresh;
	/**
	 * Shared by the timeout in showProgress and the delayed hold refresh in startRefreshTimer, so
	 * starting either one cancels a pending run of the other.
	 */
	private Timer refreshTimer;
	/**
	 * Delay in milliseconds that maybeCloseWT returned for the matched order; processCloseWT
	 * copies it into refreshInterval.
	 */
	private long closeWTValue;
	private Timer kmslTimer;
	public boolean closeFlag;
	/**
	 * handler and mHandler name the same PbHandler. View adapters receive it to post button taps
	 * back, and postSplitOrder schedules sub-orders on it.
	 */
	public PbHandler handler;
	private View.OnClickListener buyOpenClickListener;
	private View.OnClickListener sellOpenClickListener;
    private int maxCount = 1000;
    private int countStep = 2;
    private View countView;
    private TextView titleView;
    private ArrayList<RadioButton> priceRadioButtons;
    private TextView sellLabel;
    private int countValue = 200;
    /**
     * Tab ids in configured order, parsed in initView. addTabViews and buildRadioButtons both walk
     * it, so button i and the i-th view share a tab id.
     */
    private ArrayList<Integer> integerList;
    private int codeValue = 204;
    private TextView[] labelViews;
    // 标签页序号，与 tabTitles 顺序一致
    private final int tabHold = 0;
    private final int tabWithdraw = 1;
    private final int tabDetail = 2;
    private final int tabTrend = 3;
    private final int tabOptional = 4;
    private final int tabFiveLevel = 5;
    /**
     * buildRadioButtons indexes this array by tab id, not by position, when it labels each button.
     */
    private String[] tabTitles = {"持仓", "可撤", "明细",  "走势 ", "自选  ", "五档"};
    private EditText countEdit;
    private PbStockRecord record = null;//股票数据信息
    private int index = -1;
    public int detailRowCount = 25;
    /**
     * Count passed to the deal list builders for the detail tab: 25 - 5 gives 20.
     */
    public int currentPageIndex = detailRowCount - 5;
    private boolean isFirstRefresh = true;
    private Timer priceTimer = null;
    private long lastRefreshTime = 0L;
    /**
     * Set by the handler when a login of type "10" replies with error code -7.
     */
    public boolean loginFailed = false;
    public PbHandler mHandler;
    /**
     * Listeners for the code keyboards and for the price and quantity keyboards. The constructor
     * builds both, and each keyboard receives one when it is created.
     */
    private View.OnClickListener mSearchKeyboardListener;
    private View.OnClickListener mOrderKeyboardListener;

    /**
     * Builds the message handler and the two keyboard listeners up front, so they exist before
     * initView hands the handler to views and adapters and before any keyboard is created.
     */
    public PbXHTradeOrderFragment() {
        handler = mHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Every reply and push carries its fields in the message Bundle, so a message
                // without one is ignored. The base class's preHandleMessage can also stop
                // processing.
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }

                if (!preHandleMessage(msg)) {
                    return;
                }

                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                int moduleID = data.getInt("moduleId");
                int reservId = data.getInt("reservId");
                int requestNO = data.getInt("requestNO");
                int functionNO = data.getInt("functionNO");
                JSONObject jData = (JSONObject) data.getSerializable("jData");

                // 交易模块只处理当前账户的消息
                if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }

                switch (msg.what) {
                    // Final reply for a request. In jData, key "1" is the error number and key "2"
                    // is its message.
                    case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                        if (jData == null) {
                            return;
                        }

                        // Reads reservId again, as a string, to find the account's login type. A
                        // type "10" reply with error code -7 marks loginFailed and closes the
                        // progress dialog, and processing continues with the checks below.
                        int cid = PbSTD.StringToInt(data.getString("reservId"));
                        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
                        if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10")
                                && PbSTD.StringToInt(data.getString("errorCode")) == -7) {
                            fragment.loginFailed = true;
                            fragment.dissmissProgress();
                        }

                        // A negative error number ends handling here after the message is shown
                        // and progress is closed. For orders (6021), queries (6019) and cancels
                        // (6022) autoRefresh is set as well, so the timeout armed by showProgress
                        // does not also report a failure.
                        int errorNo = PbSTD.StringToInt(jData.getAsString("1"));
                        if (errorNo < 0) {
                            String errorMsg = fragment.getWtFailMessage(jData);
                            fragment.showErrorDialog("委托", errorMsg);
                            fragment.dissmissProgress();
                            if (functionNO == 6021 || functionNO == 6019 || functionNO == 6022) {
                                fragment.autoRefresh = true;
                            }
                            return;
                        }

                        // A single order from submitOrder or submitSplitOrder stores its number in
                        // slot 5, and a full close from requestWTWithFlag uses slot 10. Either
                        // reply closes progress, refreshes the day's orders and holdings, and
                        // toasts the order number from field "65" of the first data row. The
                        // number is empty when there is no row.
                        if (functionNO == 6021 && (requestNO == PbXHTradeOrderFragment.getRequestCodes(fragment)[5]
                                || requestNO == PbXHTradeOrderFragment.getRequestCodes(fragment)[10])) {
                            fragment.autoRefresh = true;
                            fragment.dissmissProgress();
                            fragment.requestDRWT();

                            JSONArray dataArray = (JSONArray) jData.get("data");
                            String weiTuoNumber;
                            if (dataArray != null && dataArray.size() > 0) {
                                JSONObject jsonObject = (JSONObject) dataArray.get(0);
                                if (jsonObject != null) {
                                    weiTuoNumber = jsonObject.getAsString("65");
                                } else {
                                    weiTuoNumber = "";
                                }
                            } else {
                                weiTuoNumber = "";
                            }
                            String message = String.format("委托已发送,委托编号：%s", weiTuoNumber);
                            Toast myToast = Toast.makeText( PbActivityStack.getInstance().currentActivity(), message, Toast.LENGTH_LONG);
                            myToast.setGravity(Gravity.CENTER, 0, 0);
                            myToast.show();

                            fragment.requestHoldStock();
                        } else if (functionNO == 6021) {
                            ArrayList<Integer> mWTRequestCodeArray = fragment.mWTRequestCodeArray;
                            if(mWTRequestCodeArray == null) {
                                return;
                            }
                            if(mWTRequestCodeArray.size() <= 0 || !fragment.mWTRequestCodeArray.contains(requestNO)) {
                                return;
                            }
                            fragment.mWTRequestCodeArray.remove(Integer.valueOf(requestNO));
                            if(fragment.mWTRequestCodeArray.size() == 0) {
                                fragment.autoRefresh = true;
                            }
                            fragment.dissmissProgress();
                            if (errorNo < 0)
                            {
                                String errorMsg = fragment.getWtFailMessage(jData);
                                fragment.showErrorDialog("委托", errorMsg);
                            } else {
                                fragment.requestDRWT();
                                // Each successful part refreshes the day's orders and toasts its
                                // own order number.
                                JSONArray dataArray = (JSONArray) jData.get("data");
                                if (dataArray != null && dataArray.size() > 0) {
                                    JSONObject jsonObject = (JSONObject) dataArray.get(0);
                                    String weiTuoNumber = jsonObject.getAsString("65");
                                    String message = String.format("委托已发送,委托编号：%s", weiTuoNumber);
                                    Toast myToast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), message, Toast.LENGTH_LONG);
                                    myToast.setGravity(Gravity.CENTER, 0, 0);
                                    myToast.show();
                                }
                            }
                        } else if (functionNO == 6019) {
                            fragment.autoRefresh = true;
                            fragment.dissmissProgress();
                            // The 6019 reply refreshes the cancellable-order list from the current
                            // trade data, then requests holdings, and redraws the cancellable-order view only
                            // while tab index 1 is showing.
                            PbXHTradeOrderFragment.setDataArray(fragment,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            fragment.requestHoldStock();
                            if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 1
                                    && fragment.kcView != null) {
                                fragment.kcView.updateData();
                            }
                        } else if (functionNO == 6022) {
                            fragment.autoRefresh = true;
                            fragment.dissmissProgress();

                            String errorMsg = jData.getAsString("2");
                            if (errorNo < 0)
                            {
                                Toast.makeText(PbXHTradeOrderFragment.getHostActivity(fragment), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(PbXHTradeOrderFragment.getHostActivity(fragment), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }
                            // The day's orders are requested again 1.5 seconds later through
                            // this handler, without blocking other messages.
                            postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    fragment.requestDRWT();
                                }
                            }, 1500L);
                        } else if (functionNO == 6013) {
                            fragment.requestHoldStock();
                        } else if (functionNO == 6012) {
                            fragment.updateZJ();
                        } else if (PbXHTradeOrderFragment.getRequestCodes(fragment)[3] == requestNO && functionNO == 12) {
                            if (fragment.stockRecord != null)
                            {
                                //更新买卖盘口停牌状态
                                fragment.updateDefaultH(fragment.stockRecord.MarketID,
                                        fragment.stockRecord.GroupFlag);

                                ArrayList<PbDealRecord> recorderList = PbHQDataManager.getInstance().parseHQDetailData(jData);
                                if (recorderList != null) {
                                    fragment.dealRecords.clear();
                                    fragment.dealRecords.addAll(recorderList);
                                }

                                if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 2) {
                                    // defaultH picks the builder: 1000 (futures-style spot) uses
                                    // getFilterDealList and 1001 (stock) uses getGeguDealList.
                                    // Both receive currentPageIndex, which is 20 by default.
                                    if (fragment.defaultH == fragment.maxRecords) {
                                        ArrayList<PbCJListData> resultList = PbHQDataManager.getInstance().getFilterDealList(
                                                fragment.stockRecord,
                                                fragment.dealRecords, fragment.currentPageIndex);
                                        if (resultList != null) {
                                            fragment.cjListData.clear();
                                            fragment.cjListData.addAll(resultList);
                                        }
                                    } else if (fragment.defaultH == fragment.baseRequestId) {
                                        ArrayList<PbCJListData> resultList = PbHQDataManager.getInstance().getGeguDealList(
                                                fragment.stockRecord,
                                                fragment.dealRecords, fragment.currentPageIndex);
                                        if (resultList != null) {
                                            fragment.cjListData.clear();
                                            fragment.cjListData.addAll(resultList);
                                        }
                                    }
                                    if (PbXHTradeOrderFragment.getGoldMxView(fragment) != null) {
                                        PbXHTradeOrderFragment.getGoldMxView(fragment).updateData(fragment.cjListData);
                                    }
                                }
                            }
                        } else if (functionNO == 11) {
                            ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, fragment.stockRecord);
                            if (trendList != null) {
                                PbXHTradeOrderFragment.getTrendRecords(fragment).clear();
                                PbXHTradeOrderFragment.getTrendRecords(fragment).addAll(trendList);
                            }
                            if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 3
                                    && PbXHTradeOrderFragment.getTrendFrame(fragment) != null) {
                                PbXHTradeOrderFragment.getTrendFrame(fragment).updateData();
                            }
                        } else if (functionNO == 6014) {
                            fragment.updateChiCang(true);
                        } else if (functionNO == 6044) {
                            JSONArray dataArray = (JSONArray) jData.get("data");
                            if (dataArray != null && dataArray.size() > 0) {
                                JSONObject jsonObject = (JSONObject) dataArray.get(0);
                                fragment.updateKMSLView(PbXHTradeOrderFragment.getCachedIndices(fragment));
                                PbXHTradeOrderFragment.runDeferredUpdate(fragment);
                            }
                        }
                    }
                    break;
                    // Trade pushes (56004) carry their kind in field "223". Kind 1 reloads the
                    // cancellable-order list and redraws it on tab 1, kind 5 reloads holdings, and
                    // other kinds are ignored. Nothing happens before a trade account is current.
                    case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                        // 交易推送
                        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                            return;
                        }
                        if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && functionNO == 56004) {
                            int pushType = PbSTD.StringToInt(jData.getAsString("223"));
                            if (pushType == 1) {
                                PbXHTradeOrderFragment.setDataArray(fragment,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 1
                                        && fragment.kcView != null) {
                                    fragment.kcView.updateData();
                                }
                            } else if (pushType != 3 && pushType == 5) {
                                fragment.updateChiCang(true);
                            }
                        }
                    }
                    break;
                    // Adapter button taps arrive with the row index in arg1, and each case
                    // forwards it to the matching private handler through a static accessor.
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.dispatchChooseOption(fragment, code);
                    }
                    break;
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.invokeSubmitFullClose(fragment, code);
                    }
                    break;
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK: {
                        int code = msg.arg1;
                        fragment.submitQuickReverse(code);
                    }
                    break;
                    case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE: {
                        // 搜索结果唯一且与输入一致时自动选中
                        if (fragment.searchItems.size() == 1) {
                            PbStockSearchDataItem dataItem = fragment.searchItems.get(0);
                            String inputContent = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString();
                            if (inputContent.equalsIgnoreCase(dataItem.name) || inputContent.equalsIgnoreCase(dataItem.extcode)
                                    || inputContent.equalsIgnoreCase(dataItem.code) || inputContent.equalsIgnoreCase(dataItem.jianpin)) {
                                fragment.procAutoSetSearchResult(dataItem);
                            }
                        }
                    }
                    break;
                    case PbLocalHandleMsg.MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.invokeOpenStockDetailPage(fragment, code);
                    }
                    break;
                    case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.accessKcCdClick(fragment, code);
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        // 代码输入键盘（数字/字母）
        mSearchKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                int viewId = v.getId();
                // Digit keys append their own label, and an empty field is set rather than
                // appended to. The prefix keys below and the letter and space keys follow the same
                // rule with their button text.
                if (viewId == R.id.btn_digit_0 || viewId == R.id.btn_digit_1 || viewId == R.id.btn_digit_2
                        || viewId == R.id.btn_digit_3 || viewId == R.id.btn_digit_4 || viewId == R.id.btn_digit_5
                        || viewId == R.id.btn_digit_6 || viewId == R.id.btn_digit_7 || viewId == R.id.btn_digit_8
                        || viewId == R.id.btn_digit_9) {
                    String s = ((TextView) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_digit_600 || viewId == R.id.btn_digit_601 || viewId == R.id.btn_digit_000
                        || viewId == R.id.btn_digit_002 || viewId == R.id.btn_digit_300) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_digit_confirm) {
                    fragment.digitKeyboard.dismiss();
                } else if (viewId == R.id.btn_digit_ABC) {
                    // 切换到字母键盘
                    fragment.digitKeyboard.dismiss();
                    if (PbXHTradeOrderFragment.getStockKeyboard(fragment) == null) {
                        PbXHTradeOrderFragment.setStockKeyboard(fragment,
                                new PbStockZMKeyBoard(PbXHTradeOrderFragment.getHostActivity(fragment),
                                        fragment.mSearchKeyboardListener,
                                        PbXHTradeOrderFragment.getCodeInput(fragment), false));
                        PbXHTradeOrderFragment.getStockKeyboard(fragment).setOutsideTouchable(true);
                        PbXHTradeOrderFragment.getStockKeyboard(fragment).setFocusable(false);
                        PbXHTradeOrderFragment.getStockKeyboard(fragment)
                                .showAtLocation((View) fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        PbXHTradeOrderFragment.getStockKeyboard(fragment).ResetKeyboard(PbXHTradeOrderFragment.getCodeInput(fragment));
                        PbXHTradeOrderFragment.getStockKeyboard(fragment).setOutsideTouchable(true);
                        PbXHTradeOrderFragment.getStockKeyboard(fragment).setFocusable(false);
                        PbXHTradeOrderFragment.getStockKeyboard(fragment)
                                .showAtLocation((View) fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (viewId == R.id.btn_digit_clear) {
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() > 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText("");
                    }
                } else if (viewId == R.id.btn_zm_a || viewId == R.id.btn_zm_b || viewId == R.id.btn_zm_c
                        || viewId == R.id.btn_zm_d || viewId == R.id.btn_zm_e || viewId == R.id.btn_zm_f
                        || viewId == R.id.btn_zm_g || viewId == R.id.btn_zm_h || viewId == R.id.btn_zm_i
                        || viewId == R.id.btn_zm_j || viewId == R.id.btn_zm_k || viewId == R.id.btn_zm_l
                        || viewId == R.id.btn_zm_m || viewId == R.id.btn_zm_n || viewId == R.id.btn_zm_o
                        || viewId == R.id.btn_zm_p || viewId == R.id.btn_zm_q || viewId == R.id.btn_zm_r
                        || viewId == R.id.btn_zm_s || viewId == R.id.btn_zm_t || viewId == R.id.btn_zm_u
                        || viewId == R.id.btn_zm_v || viewId == R.id.btn_zm_w || viewId == R.id.btn_zm_x
                        || viewId == R.id.btn_zm_y || viewId == R.id.btn_zm_z) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_zm_space) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_zm_123) {
                    // 切换到数字键盘
                    PbXHTradeOrderFragment.getStockKeyboard(fragment).dismiss();
                    // The digit pad is also created lazily here, so either pad can be the first
                    // one shown.
                    if (fragment.digitKeyboard == null) {
                        fragment.digitKeyboard = new PbStockDigitKeyBoard(PbXHTradeOrderFragment.getHostActivity(fragment),
                                        fragment.mSearchKeyboardListener,
                                        PbXHTradeOrderFragment.getCodeInput(fragment));
                        fragment.digitKeyboard.setOutsideTouchable(true);
                        fragment.digitKeyboard.setFocusable(false);
                        fragment.digitKeyboard
                                .showAtLocation((View) fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        fragment.digitKeyboard.ResetKeyboard(PbXHTradeOrderFragment.getCodeInput(fragment));
                        fragment.digitKeyboard.setOutsideTouchable(true);
                        fragment.digitKeyboard.setFocusable(false);
                        fragment.digitKeyboard
                                .showAtLocation((View) fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (viewId == R.id.btn_zm_confirm) {
                    PbXHTradeOrderFragment.getStockKeyboard(fragment).dismiss();
                }
            }
        };

        // 价格/数量输入键盘
        mOrderKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                int viewId = v.getId();
                // A price digit is appended only to a typed price (wtPriceMode -1, step variant
                // off) already in the field. A mode label is replaced instead, so tapping 5 over a
                // label leaves "5". Every price key then sets both mode fields to typed, redraws
                // the order buttons and clears the KMSL slots.
                if (viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2 || viewId == R.id.btn_price_3
                        || viewId == R.id.btn_price_4 || viewId == R.id.btn_price_5 || viewId == R.id.btn_price_6
                        || viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8 || viewId == R.id.btn_price_9
                        || viewId == R.id.btn_price_0) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getPriceEdit(fragment).getText().length() != 0
                            && fragment.wtPriceMode == -1
                            && !fragment.chaoYiEnabled) {
                        if (s != null) {
                            String s1 = PbXHTradeOrderFragment.getPriceEdit(fragment).getText().toString() + s;
                            PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s1);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s);
                    }
                    fragment.wtPriceMode = -1;
                    fragment.priceMode = -1;
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2 || viewId == R.id.btn_count_3
                        || viewId == R.id.btn_count_4 || viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6
                        || viewId == R.id.btn_count_7 || viewId == R.id.btn_count_8 || viewId == R.id.btn_count_9
                        || viewId == R.id.btn_count_0 || viewId == R.id.btn_count_00) {
                    // Quantity digits always append, so "1" followed by "00" gives "100".
                    String s = ((Button) v).getText().toString();
                    if (s != null) {
                        String s1 = fragment.countEdit.getText().toString() + s;
                        fragment.countEdit.setText(s1);
                    }
                    fragment.updateOrderPriceBtn();
                } else if (viewId == R.id.btn_price_point) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getPriceEdit(fragment).getText().length() != 0
                            && fragment.wtPriceMode == -1
                            && !fragment.chaoYiEnabled) {
                        if (s != null) {
                            String s1 = PbXHTradeOrderFragment.getPriceEdit(fragment).getText().toString() + s;
                            PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s1);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s);
                    }
                    fragment.wtPriceMode = -1;
                    fragment.priceMode = -1;
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_price_clear) {
                    PbXHTradeOrderFragment.getPriceEdit(fragment).setText("");
                    fragment.priceMode = -1;
                    fragment.wtPriceMode = -1;
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_count_clear) {
                    fragment.countEdit.setText("");
                } else if (viewId == R.id.btn_price_del) {
                    if (fragment.wtPriceMode == -1
                            && !fragment.chaoYiEnabled) {
                        if (PbXHTradeOrderFragment.getPriceEdit(fragment).getText().length() > 0) {
                            String s = PbXHTradeOrderFragment.getPriceEdit(fragment).getText().toString();
                            String s1 = s.substring(0, s.length() - 1);
                            PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s1);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceEdit(fragment).setText("");
                    }
                    fragment.wtPriceMode = -1;
                    fragment.priceMode = -1;
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_count_del) {
                    if (fragment.countEdit.getText().length() > 0) {
                        String s = fragment.countEdit.getText().toString();
                        String s1 = s.substring(0, s.length() - 1);
                        fragment.countEdit.setText(s1);
                    }
                    fragment.updateOrderPriceBtn();
                } else if (viewId == R.id.btn_price_wc) {
                    fragment.keyBoard.dismiss();
                } else if (viewId == R.id.btn_count_wc) {
                    fragment.countKeyboard.dismiss();
                } else if (viewId == R.id.btn_count_first) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                    if (s != null) {
                        fragment.countEdit.setText(s);
                    }
                } else if (viewId == R.id.btn_count_second) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                    if (s != null) {
                        fragment.countEdit.setText(s);
                    }
                } else if (viewId == R.id.btn_count_third) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                    if (s != null) {
                        fragment.countEdit.setText(s);
                    }
                } else if (viewId == R.id.btn_count_fourth) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                    if (s != null) {
                        fragment.countEdit.setText(s);
                    }
                } else if (viewId == R.id.btn_price_duishoujia) {
                    fragment.wtPriceMode = 0;
                    fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_price_zuixinjia) {
                    fragment.wtPriceMode = 1;
                    fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_price_guadanjia) {
                    fragment.wtPriceMode = 2;
                    fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                } else if (viewId == R.id.btn_price_chaojia
                        && fragment.keyBoard.getChaoYiEnable()) {
                    if (!fragment.chaoYiEnabled) {
                        fragment.chaoYiEnabled = true;
                    }
                    String s = PbQqSJPopWindow.sKjbjTypesSH[fragment.wtPriceMode];
                    fragment.setPriceEditContent(s);
                    fragment.updateOrderPriceBtn();
                    fragment.resetKMSLView();
                    fragment.startRequestKMSLTimer(100L);
                }
            }
        };
    }
    /**
     * Suffix that setPriceEditContent puts in place of the last character of a mode label while
     * chaoYiEnabled is set.
     */
    private static final String chaoYiLabel = "\u8d85\u4e00";
    private int primaryPreset;
    private int secondaryPreset;
    private int tertiaryPreset;
    private int currentViewType;

    private View firstPanel;
    public ArrayList<PbStockSearchDataItem> candidateSearchItems;
    private TextView hqVolumeView;
    private View fourthPanel;
    private View.OnClickListener clickHandler;
    /**
     * addTabViews compares this with maxRecords and baseRequestId when the deal tab is shown
     * first. The starting value, 1000, selects the futures-style layout.
     */
    private int currentMode = 1000;
    /**
     * Current direction radio choice for non-stock contracts, read by requestWTClick. It starts at
     * 200 (Check_QHZD), the automatic mode that goes through distributeTradeRecords.
     */
    private int countWhat = 200;
    private int codeWhat = 204;
    private int currentState;

    public static void invokeSubmitFullClose(PbXHTradeOrderFragment fragment, int i) {
        fragment.submitFullClose(i);
    }

    //按标签类型创建各个视图，仅第一个标签的视图加入切换器
    private void addTabViews(Context context) {
        // With a config of "3|0|1" the trend frame is added to the flipper. The hold and
        // cancellable views are built but stay detached until onChangeView swaps them in.
        for (int i = 0; i < integerList.size(); i++) {
            switch (integerList.get(i)) {
                case 0:
                    ccView = new PbXhCCView(mActivity, handler);
                    if (i == 0) {
                        viewFlipper.addView(ccView);
                    }
                    break;
                case 1:
                    kcView = new PbXhKCView(mActivity, handler);
                    if (i == 0) {
                        viewFlipper.addView(kcView);
                    }
                    break;
                case 2:
                    goldMxView = new PbGoldMxView(mActivity, true, true, false);
                    if (i == 0) {
                        // currentMode starts at 1000, so a deal tab shown first gets linearMx and
                        // linearXhzc both turned on.
                        if(currentMode==maxRecords) {
                            goldMxView.linearMx(true);
                            goldMxView.linearXhzc(true);
                        } else if(currentMode==baseRequestId) {
                            goldMxView.linearMx(false);
                        }
                        viewFlipper.addView(goldMxView);
                    }
                    break;
                case 3:
                    if (i == 0) {
                        if (trendFrame == null) {
                            trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                        }
                        viewFlipper.addView(trendFrame);
                    }
                    break;
                case 4:
                    initSelfPanel(i);
                    break;
                case 5:
                    fiveView = new PbXhFiveView(mActivity, handler);
                    if (i == 0) {
                        viewFlipper.addView(fiveView);
                    }
                    break;
                default:
                    break;
            }

        }

        // The first configured tab becomes the active id in all three trackers, so selecting it
        // again through onChangeView or ChangeView does nothing.
        if (integerList.size() > 0) {
            mViewSwitcherIndex = integerList.get(0);
            currentViewType = integerList.get(0);
            currentTabIndex = integerList.get(0);
        }
    }


    /**
     * Moves the caret to the end after every change. The custom keyboards rewrite the whole text
     * with setText, so this keeps the caret after the last character.
     */
    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView textView;


        public TradeTextWatcher(EditText et, TextView tv) {
            this.editText = et;
            this.textView = tv;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int editableLength = editText.getText().length();
            editText.setSelection(editableLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    /**
     * Static accessors like this one let the handler and the anonymous listeners reach private
     * fields through the class name.
     */
    public static ImageView getArrowImage(PbXHTradeOrderFragment owner) {
        return owner.arrowImage;
    }

    /**
     * Clears the four cached KMSL slots after a price change. It does nothing until initData has
     * allocated the array.
     */
    private void resetKMSLView() {
        if (cachedIndices != null){
            cachedIndices[0] = 0;
            cachedIndices[1] = 0;
            cachedIndices[2] = 0;
            cachedIndices[3] = 0;
        }
    }

    public static PbAutoCompleteTextView getCodeInput(PbXHTradeOrderFragment owner){
        return owner.codeInput;
    }

    /**
     * Relabels the direction radios from a comma-separated config string, pairing the i-th title
     * with the i-th child until either runs out. With "A,B" and four buttons, the first two read A
     * and B and the others keep their layout text. directionGroup and futuresTypeGroup are bound
     * to the same view id in initView.
     */
    private void applyOrderKpSegmentTitles() {
        String segmentTitiles = PbSpotConfigBean.getInstance().getXHOrderKPSegmentTitiles();
        String[] kpt = segmentTitiles.split("\\,");
        int count = directionGroup.getChildCount();
        int counter = 0;
        while (true) {
            if (counter >= count) {
                break;
            }
            if (counter < kpt.length) {
                RadioButton rbut = (RadioButton)directionGroup.getChildAt(counter);
                rbut.setText(kpt[counter]);
                counter++;
                continue;
            }
            break;
        }
    }
    /**
     * Appends the new view, shows it with showNext and removes the old first child, so the single
     * child left by addTabViews is replaced with one child. Passing the index already shown
     * returns early, which also stops a view from being added twice. childViewIndex is only
     * recorded in currentViewType, not used as a child position.
     */
    private void ChangeView(int childViewIndex, View switchView) {

        if (childViewIndex == currentViewType) {
            return;
        }
        this.viewFlipper.addView(switchView);
        currentViewType = childViewIndex;
        this.viewFlipper.showNext();
        this.viewFlipper.removeViewAt(0);
    }

    public static PbXhSelfView getSelfView(PbXHTradeOrderFragment owner){
        return owner.selfView;
    }

    private void initQqInputs() {
        // countEdit and amountInput alias the same quantity field, so the keyboard listener and
        // the order code act on one view.
        priceEdit = mView.findViewById(R.id.pb_qq_price);
        countEdit = amountInput = mView.findViewById(R.id.pb_qq_amount);
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the field turns off system input (TYPE_NULL), hides the soft
                // keyboard and shows the custom price pad at the bottom of qq_jy_frame. The pad is
                // created once and re-bound later. Returning false lets the EditText still process
                // the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP){

                    getPriceEdit(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(PbXHTradeOrderFragment.this).setHorizontallyScrolling(false);
                    getPriceEdit(PbXHTradeOrderFragment.this).setMaxLines(5);
                    hideSoftInputMethod(getPriceEdit(PbXHTradeOrderFragment.this));

                    if (getKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        setKeyBoard(PbXHTradeOrderFragment.this, new PbQQCodePriceKeyBoard(getHostActivity(PbXHTradeOrderFragment.this),
                                true, PbXHTradeOrderFragment.this.mOrderKeyboardListener, getPriceEdit(PbXHTradeOrderFragment.this)));
                        getKeyBoard(PbXHTradeOrderFragment.this).hideToolBar();
                    } else {
                        getKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getPriceEdit(PbXHTradeOrderFragment.this));
                    }
                    // setChaoYiBtn enables the pad's step-variant key for named modes 0 to 2 but
                    // also clears chaoYiEnabled. The flag is saved first and restored afterward so
                    // the current selection survives.
                    if (PbXHTradeOrderFragment.this.priceMode >= 0 && PbXHTradeOrderFragment.this.priceMode <= 2) {
                        boolean isPending = PbXHTradeOrderFragment.this.chaoYiEnabled;
                        PbXHTradeOrderFragment.this.setChaoYiBtn(PbXHTradeOrderFragment.this.priceMode);
                        PbXHTradeOrderFragment.this.chaoYiEnabled = isPending;
                    }
                    getKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getKeyBoard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return false;
            }
        });

        amountInput.addTextChangedListener(new TradeTextWatcher(amountInput,null));
        amountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Quantity follows the same pattern: system input is turned off and the quantity
                // pad is shown, created on the first touch and re-bound afterward.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    PbXHTradeOrderFragment.this.amountInput.setInputType(InputType.TYPE_NULL);
                    //隐藏系统键盘
                    hideSoftInputMethod(PbXHTradeOrderFragment.this.amountInput);
                    //显示数量键盘
                    if (PbXHTradeOrderFragment.this.countKeyboard == null) {
                        PbXHTradeOrderFragment.this.countKeyboard = new PbQHOrderCountKeyBoard("10", getHostActivity(PbXHTradeOrderFragment.this), PbXHTradeOrderFragment.this.mOrderKeyboardListener, PbXHTradeOrderFragment.this.amountInput);
                    } else {
                        PbXHTradeOrderFragment.this.countKeyboard.ResetKeyboard(PbXHTradeOrderFragment.this.amountInput);
                    }
                    //设置键盘位置
                    PbXHTradeOrderFragment.this.countKeyboard.setOutsideTouchable(true);
                    PbXHTradeOrderFragment.this.countKeyboard.setFocusable(false);
                    PbXHTradeOrderFragment.this.countKeyboard.showAtLocation((View) mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

                }
                return false;
            }
        });
    }

    public static void invokeMatchCloseWT(PbXHTradeOrderFragment fragment, ArrayList list) {
        fragment.matchCloseWT(list);
    }

    /**
     * Builds candidateSearchItems, the contracts this account may trade. A cached list on the
     * trade data is copied as is. Otherwise the global list for login type "10" is filtered, and
     * each kept item is also added to the trade data's cache, so the next call copies. searchItems
     * starts empty here and is handed to the adapter.
     */
    private void prepareSearchItems() {
        searchItems = new ArrayList<PbStockSearchDataItem>();
        candidateSearchItems = new ArrayList<PbStockSearchDataItem>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchedItems = tradeData.getSearchStockList();
        if (searchedItems == null || searchedItems.size() < 1) {
            //按登录类型获取可搜索的合约列表
            ArrayList<PbStockSearchDataItem> fullList = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");

            ArrayList<PbTradeDataItem> tradeDataList = tradeData.getCanTradeOptionList();
            if (tradeDataList == null || tradeDataList.size() < 1) {
                return;
            }
            // Maps quote code to trade market for each tradable item; a later item with the same
            // hqCode overwrites an earlier one.
            HashMap<String, String> tradeMarketMap = new HashMap<String, String>();
            String key = "";
            PbTradeDataItem targetItem = null;

            for (int i = 0; i < tradeDataList.size(); i++) {
                targetItem = tradeDataList.get(i);
                key = targetItem.hqCode;
                tradeMarketMap.put(key, targetItem.tradeMarket);
            }
            PbStockSearchDataItem searchItem = null;
            String tradeMarket = "";
            // An item is kept when its code is tradable and the trade market derived from its
            // quote market matches, ignoring case. For example, if tradable hqCode X sits on
            // market T, an item with code X whose quote market maps to T is kept, and one that
            // maps elsewhere is dropped.
            for (int j = 0; j < fullList.size(); j++) {

                searchItem = fullList.get(j);
                tradeMarket = tradeMarketMap.get(searchItem.code);
                String marketString = PbTradeData.GetTradeMarketFromHQMarket(searchItem.market, -1);

                if (tradeMarket != null && tradeMarket.equalsIgnoreCase(marketString))
                    {
                        tradeData.addStockIntoSearchList(searchItem);
                        this.candidateSearchItems.add(searchItem);
                }
            }

        }else {
            candidateSearchItems.clear();
            candidateSearchItems.addAll(searchedItems);
        }
    }

    public static PbStockZMKeyBoard getStockKeyboard(PbXHTradeOrderFragment owner) {
        return owner.letterKeyboard;
    }

    private void initOptionChooser(){
        // The dropdown is anchored to the field itself, opens after one character, spans the full
        // width and shows at most five rows of the configured item height.
        codeInput = mView.findViewById(R.id.xh_jy_option_choose);
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));
        //设置大小
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        codeInput.setDropDownAnchor(R.id.xh_jy_option_choose);
        codeInput.setPopOffsetTo0();
        codeInput.setThreshold(1);
        codeInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the code field shows the letter pad instead of the system keyboard. The
                // pad is created from the host activity on first use.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 设置不调用系统键盘
                    getCodeInput(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);

                    // 隐藏系统键盘
                    hideSoftInputMethod(getCodeInput(PbXHTradeOrderFragment.this));
                    //键盘的显示和数据更新
                    if (getStockKeyboard(PbXHTradeOrderFragment.this) == null) {
                        setStockKeyboard(PbXHTradeOrderFragment.this, new PbStockZMKeyBoard(getMainActivity(PbXHTradeOrderFragment.this), PbXHTradeOrderFragment.this.mSearchKeyboardListener, getCodeInput(PbXHTradeOrderFragment.this), false));
                    } else {
                        getStockKeyboard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    }
                    // When the field is empty a fixed filter text is set, and the adapter's filter
                    // decides which rows that produces.
                    if (TextUtils.isEmpty(getCodeInput(PbXHTradeOrderFragment.this).getText())) {
                        getCodeInput(PbXHTradeOrderFragment.this).setFilterText("Usless Text For All Result{");
                    }

                    getStockKeyboard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getStockKeyboard(PbXHTradeOrderFragment.this).setFocusable(false);

                    getStockKeyboard(PbXHTradeOrderFragment.this).showAtLocation((View) mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(itemHeight);

        //准备可交易合约的搜索列表
        prepareSearchItems();
        PbFastSearchAdapter searchAdapter = new PbFastSearchAdapter(mActivity, searchItems,candidateSearchItems, handler);
        codeInput.setAdapter(searchAdapter);
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes searchItems, so the adapter's rows and that list
                // must line up. The chosen item becomes currentCodeInfo before the keyboards close
                // and the contract loads.
                PbStockSearchDataItem item = searchItems.get(position);
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;
                codeInfo.ContractName = item.name;
                PbXHTradeOrderFragment.this.currentCodeInfo = codeInfo;
                hideKeyboards(PbXHTradeOrderFragment.this);
                onCurrentOptionChanged(null, false, PbXHTradeOrderFragment.this.currentCodeInfo);
            }
        });
        arrowImage = (ImageView) mView.findViewById(R.id.xh_option_clear);
        arrowImage.setOnClickListener(new View.OnClickListener() {

            // Clearing the text runs OptionTextWatcher while stockRecord is still set, so a field
            // holding the contract name resets the quote views. stockRecord is then cleared in any
            // case.
            @Override
            public void onClick(View v) {
                getCodeInput(PbXHTradeOrderFragment.this).setText("");
                PbXHTradeOrderFragment.this.stockRecord = null;
            }
        });

        // Sets defaultH when a contract record already exists at this point, so the deal tab picks
        // its list builder from it.
        if (stockRecord != null) {
            updateDefaultH(stockRecord.MarketID, stockRecord.GroupFlag);
        }
    }
    public static PbStockZMKeyBoard setStockKeyboard(PbXHTradeOrderFragment owner, PbStockZMKeyBoard object){
        owner.letterKeyboard = object;
        return object;
    }
    /**
     * Creates one radio button per configured tab, each with width 0 and weight 1 so they share
     * the row equally. Position 0 gets the left background, positions 1 to 3 the middle one and
     * position 4 onward the right one, so six tabs end with two right-style buttons. Each button
     * id is its tab id, which onCheckedChanged maps back to onChangeView.
     */
    private void buildRadioButtons(Context hostContext) {
        if (priceRadioButtons == null) {
            priceRadioButtons = new ArrayList<>();
        }
        priceRadioButtons.clear();

        RadioGroup.LayoutParams tmpLp = new RadioGroup.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        tmpLp.weight = 1;
        RadioButton tmpButton;
        for (int i = 0; i < integerList.size(); i++) {
            tmpButton = new RadioButton(hostContext);
            if (i == 0) {
                // The first button is checked before the listener is attached at the end, so
                // building the row fires no tab change.
                tmpButton.setChecked(true);
                tmpButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
            } else if (i < 4) {
                tmpButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
            } else {
                tmpButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
            }
            tmpButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tmpButton.setTextColor(mActivity.getResources().getColorStateList(R.drawable.pb_jy_qh_xd_text_selector));
            tmpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_font_25));
            tmpButton.setId(integerList.get(i));
            tmpButton.setText(tabTitles[integerList.get(i)]);
            tmpButton.setGravity(Gravity.CENTER);
            orderTypeGroup.addView(tmpButton, tmpLp);
            priceRadioButtons.add(tmpButton);
        }
        orderTypeGroup.setOnCheckedChangeListener(this);
    }
    public static Activity getMainActivity(PbXHTradeOrderFragment owner){
        return owner.mActivity;
    }
    /**
     * selfView is created only here, on the first call, and is added to the flipper when the self
     * tab comes first in the config. onChangeView's self case relies on it existing, which holds
     * when tab id 4 is configured.
     */
    private void initSelfPanel(int index) {
        if (selfView == null) {
            selfView = new PbXhSelfView(mActivity);
            selfView.setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {
                @Override
                public void onItemClickListener(PbNameTableItem item, int position) {
                    PbXHTradeOrderFragment.this.selectNameItem(item);
                }
            });
        }
        if (index == 0) {
            viewFlipper.addView(selfView);
        }
    }

    public static View.OnClickListener getClickHandler(PbXHTradeOrderFragment owner) {
        return owner.clickHandler;
    }
    private PbQQCodePriceKeyBoard keyBoard;
    private PbAutoScaleTextView askVolumeView, askPriceView;
    private TextView fifthPriceView;
    private TextView secondAmountLabel;
    private TextView[] titleLabels;
    private char orderFlag;
    public boolean stateFlag;



    /**
     * Fills zjRecords, the title and field pair behind each fund label. A non-empty list on the
     * trade data is copied. Otherwise the list is parsed from the spot money config and written
     * back to the trade data first, so later calls copy.
     */
    private void loadZjRecords() {
        zjRecords = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecords.addAll(tradeData.m_ZJDataList);
            return;
        }

        JSONObject info = PbTradeConfigJson.getInstance().getSpotMoneyWt();
        if (info != null) {
            // icount entries named item1 to itemN each read "title,field,field". An empty title
            // skips the entry, and a missing second or third value leaves that step at its
            // default. "A,7" gives title A and first field 7; "A,7,8" also sets 8 as the second
            // field.
            int icount = PbSTD.StringToInt(info.getAsString("icount"));
            for (int i = 0; i < icount; i++) {
                String key = String.format("item%d", i+1);
                String value = info.getAsString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // 每项以逗号分隔：标题、两个步长值
                String headerStr = PbSTD.GetValue(value, 1, ',');
                if (headerStr.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = headerStr;
                String startValue = PbSTD.GetValue(value, 2, ',');
                if (startValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[0] = PbSTD.StringToInt(startValue);
                String stepValue = PbSTD.GetValue(value, 3, ',');
                if (stepValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[1] = PbSTD.StringToInt(stepValue);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }

        // When the config yields nothing, two built-in records are added so both labels still have
        // a source.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] defTitles = {"可用资金", "风险度"};
            int[] defValues = {93,345};
            int[] defs = {0,107};
            for (int i = 0; i < defTitles.length; i++) {
                PbTradeZJRecord zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = defTitles[i];
                zjRecord.mStepVaules[0] = defValues[i];
                zjRecord.mStepVaules[1] = defs[i];
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    public static void hideKeyboards(PbXHTradeOrderFragment fragment) {
        fragment.dismissKeyboards();
    }

    private void bindZjViews() {
        hintTextView = mView.findViewById(R.id.pb_jy_zj_text1);
        codeView = mView.findViewById(R.id.pb_jy_zj_text2);
        availableLabel = mView.findViewById(R.id.pb_jy_zj_amount1);
        fundLabel = secondAmountLabel = mView.findViewById(R.id.pb_jy_zj_amount2);
        // Two title views and two value views; fillZjLabels writes record i into slot i.
        titleLabels = new TextView[]{hintTextView, codeView};
        countLabels = new TextView[]{availableLabel, secondAmountLabel};
    }

    public static EditText getPriceEdit(PbXHTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }



    /**
     * Looks for an order in the cancellable list whose quote market and code match a pushed
     * contract and for which maybeCloseWT asks for a hold refresh. The first positive match
     * schedules the refresh and stops. Matched contracts are removed as they are tested, so each
     * is checked against one order at most; this changes the list passed in by
     * onHQQuotationPushResult.
     */
    private void matchCloseWT(ArrayList<PbCodeInfo> codeInfoArrayList) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList DRWTList = tradeData.GetDRWT_CD();
        if (DRWTList == null) {
            return;
        }
        for (int i = 0; i < DRWTList.size(); i++) {
            JSONObject DRWTJsonObject = (JSONObject) DRWTList.get(i);
            String strMarketCode = DRWTJsonObject.getAsString("54");
            String strStockCode = DRWTJsonObject.getAsString("63");
            StringBuffer hqStockSb = new StringBuffer();
            int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode,strStockCode,hqStockSb,new StringBuffer());
            String strHQCode = hqStockSb.toString();
            // 找到对应合约
            for (int j=codeInfoArrayList.size()-1;j>=0;j--) {
                PbCodeInfo codeInfo = codeInfoArrayList.get(j);
                if (codeInfo == null) {
                    continue;
                }
                if (codeInfo.MarketID == hqMarketID && codeInfo.ContractID.equalsIgnoreCase(strHQCode)) {
                    PbStockRecord record = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, strHQCode, 0)) {
                        long wtValue = maybeCloseWT(DRWTJsonObject, record);
                        if (wtValue > 0) {
                            closeWTValue = wtValue;
                            processCloseWT();
                            return;
                        }
                    }
                    codeInfoArrayList.remove(j);
                    break;
                }
            }
        }
    }

    public static PbQQCodePriceKeyBoard getKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.keyBoard;
    }

    /**
     * 快捷反手
     */
    private void submitQuickReverse(int optionIndex) {
        PbJYDataManager.getInstance().resetOnlineTime();
        // Reads the hold row at optionIndex, and a missing row aborts. If field "112" starts with
        // '0', both the close leg and the open leg sell; any other value makes both buy. The
        // position is thus closed and reopened on the opposite side.
        JSONObject jsonObject = getHoldStockAt(optionIndex);
        if (jsonObject == null) {
            return;
        }
        String contractCode = jsonObject.getAsString("63");
        // bClearAll is true when field "112" reads 0, and it is passed to GetDJSL or GetJCDJSL
        // when the frozen count is looked up.
        boolean bClearAll = (PbSTD.StringToValue(jsonObject.getAsString("112")) == 0);
        String strStockCode = jsonObject.getAsString("64");
        if (strStockCode == null || strStockCode.isEmpty()) {
            strStockCode = jsonObject.getAsString("63");
        }
        String strMarketCode = jsonObject.getAsString("54");
        String strTBFlag = jsonObject.getAsString("742");
        // Both null and empty flags fall back to '1', as in submitFullClose.
        char strTBFlagcahr = !TextUtils.isEmpty(strTBFlag) ? strTBFlag.charAt(0) : '1';
        String strWTSL = jsonObject.getAsString("137");
        boolean bContractFast = false;
        // Any flag other than '2' selects GetDJSL and close flag '1'; '2' selects GetJCDJSL and
        // close flag '2'.
        if (strTBFlagcahr != '2') {
            bContractFast = true;
        }
        // An available quantity of -99999999 is rebuilt as field "135" minus the frozen count,
        // floored at 0. For example, 10 held with 4 frozen sends 6.
        if (strWTSL.equalsIgnoreCase("-99999999")) {
            int replaceCount =0;
            if (bContractFast) {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode,strMarketCode, bClearAll, 0);
            }
            else {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode,strMarketCode,bClearAll,0);
            }
            int leaveNum = Integer.valueOf(jsonObject.getAsString("135"))- replaceCount;
            if (leaveNum < 0) {
                leaveNum = 0;
            }
            strWTSL = PbSTD.IntToString(leaveNum);
        }
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        mTradeRecordQBPC.mMarketCode = mTradeRecordKJFS.mMarketCode = strMarketCode;
        mTradeRecordQBPC.mStockCode = mTradeRecordKJFS.mStockCode = contractCode;
        String directionStrQB = null;
        String directionStr = "";
        if (jsonObject.getAsString("112").charAt(0) == '0') {
            directionStrQB = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        }
        else {
            directionStrQB = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        if (mTradeRecordQBPC.mMMLB == '0') {
            directionStr = "买入开仓";
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            directionStr = "卖出开仓";
            mTradeRecordKJFS.mMMLB = '1';
        }
        StringBuffer hqStockSb = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode,contractCode,hqStockSb,new StringBuffer());
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, hqStockSb.toString(), 0);
        // The price for each leg's side comes from DefaultKJFSMode_XH through getOrderPriceText.
        // For modes 0 to 2 a zero price on either leg shows an alert before anything is sent.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);
        String quickClosePrice = getOrderPriceText(mode, record, mTradeRecordQBPC.mMMLB, false);
        String quickOpenPrice = getOrderPriceText(mode, record, mTradeRecordKJFS.mMMLB, false);
        if ((mode == 0 ||
                mode == 2 ||
                mode == 1)) {
            float sj = PbSTD.StringToValue(quickClosePrice);
            float db = PbSTD.StringToValue(quickOpenPrice);
            if (sj == 0 || db == 0) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = quickClosePrice;
        mTradeRecordKJFS.mWTPrice = quickOpenPrice;
        mTradeRecordQBPC.mWTSL = strWTSL;
        mTradeRecordKJFS.mWTSL = strWTSL;
        if (bContractFast) {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        else {
            mTradeRecordQBPC.mKPBZ = '2';
        }
        mTradeRecordKJFS.mKPBZ = '0';
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarketCode);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';

        // All confirmation flows share alertDialog2; an existing one is dismissed and cleared
        // before reuse.
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        } else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();

        int cid = PbJYDataManager.getInstance().getCurrentCid();
        // With confirmation turned off in Is XDCDFS_Set_XH, the pair goes straight to
        // PbXhKJFSManager. Otherwise the dialog shows both legs and sends them only on confirm.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            // The direct path passes ownerId and receiverId, as the confirmed path does.
            PbXhKJFSManager.getInstance().processKJFS(ownerId, receiverId, cid, handler);
        }else {
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(strStockCode, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(directionStrQB)
                    .setKJFS()
                    .setOptionInfo_fs(strStockCode, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(directionStr)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                            PbXhKJFSManager.getInstance().processKJFS(PbXHTradeOrderFragment.this.ownerId,PbXHTradeOrderFragment.this.receiverId,cid,PbXHTradeOrderFragment.this.handler);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }


    }

    public static PbQQCodePriceKeyBoard setKeyBoard(PbXHTradeOrderFragment fragment, PbQQCodePriceKeyBoard keyBoard) {
        fragment.keyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * 全平
     */
    private void submitFullClose(int selectPos) {
        PbJYDataManager.getInstance().resetOnlineTime();
        // Builds a single close for the whole hold row, with the same side and quantity rules as
        // submitQuickReverse and the price from DefaultQuanPingMode_XH. Modes 0 to 2 reject a zero
        // price.
        JSONObject jsonObject = getHoldStockAt(selectPos);
        if (jsonObject == null) {
            return;
        }
        String contractCode = jsonObject.getAsString("63");
        boolean bClearAll = (PbSTD.StringToValue(jsonObject.getAsString("112")) == 0);
        String strTBFlag = jsonObject.getAsString("742");
        char strTBFlagcahr = !TextUtils.isEmpty(strTBFlag) ? strTBFlag.charAt(0) : '1';
        boolean bContractFast = false;
        if (strTBFlagcahr != '2') {
            bContractFast = true;
        }
        String strStockCode = jsonObject.getAsString("64");
        if (strStockCode == null || strStockCode.isEmpty()) {
            strStockCode = jsonObject.getAsString("63");
        }
        String strPrice = jsonObject.getAsString("136");
        String strMarketCode = jsonObject.getAsString("54");
        String strWTSL = jsonObject.getAsString("137");
        if (strWTSL.equalsIgnoreCase("-99999999")) {
            int replaceCount =0;
            if (bContractFast) {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode,strMarketCode, bClearAll, 0);
            }
            else {
                replaceCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode,strMarketCode,bClearAll,0);
            }
            int leaveNum = Integer.valueOf(jsonObject.getAsString("135")) - replaceCount;
            if (leaveNum < 0) {
                leaveNum = 0;
            }
            strWTSL = PbSTD.IntToString(leaveNum);
        }



        String strName = strStockCode;
        strName = String.format("%s        均价：%s    %s张", strName, strPrice, strWTSL);


        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = strMarketCode;
        mTradeRecordQBPC.mStockCode = contractCode;
        String directionStrQB = null;
        if (jsonObject.getAsString("112").charAt(0) == '0') {
            directionStrQB = "卖出平仓";
            mTradeRecordQBPC.mMMLB = '1';
        }
        else {
            directionStrQB = "买入平仓";
            mTradeRecordQBPC.mMMLB = '0';
        }
        StringBuffer hqStockSb = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode,contractCode,hqStockSb,new StringBuffer());
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, hqStockSb.toString(), 0);
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_XH", 0);
        String quickClosePrice = getOrderPriceText(mode, record, mTradeRecordQBPC.mMMLB, true);
        if ((mode == 0 ||
                mode == 2 ||
                mode == 1)) {
            float sj = PbSTD.StringToValue(quickClosePrice);
            if (sj == 0) {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return;
            }
        }
        mTradeRecordQBPC.mWTPrice = quickClosePrice;
        mTradeRecordQBPC.mWTSL = strWTSL;
        if (bContractFast) {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        else {
            mTradeRecordQBPC.mKPBZ = '2';
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(strMarketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(strMarketCode);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        // Without confirmation the record goes straight to requestWTWithFlag with bOnlyPC true.
        // That call stores a single order in slot 10 or tracks the split parts.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
            this.requestWTWithFlag(mTradeRecordQBPC,true);
        }
        else {
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
            } else {
                alertDialog2 = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog2.clear();
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(strStockCode, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null)
                    .setOptionJYLX(directionStrQB)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestWTWithFlag(mTradeRecordQBPC,true);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }


    }

    public static Activity getHostActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }
    private RadioButton sellRadioButton;
    private String accountNo;
    private char openCloseFlag;
    private int[] tradeRequestCodes;
    private int selectedPosition;
    public int currentSubType;
    public int lastSubType;
    private boolean timerRunning;
    private View.OnClickListener clickListener2;

    /**
     * 持仓列表中打开股票详情页
     */
    private void openStockDetailPage(int position) {
        JSONObject jData = getHoldStockAt(position);
        if (jData == null) {
            return;
        }
        // The register check can stop navigation before any lookup. The hold row's trade market
        // and code are converted to quote ones, and the detail page opens only when the name table
        // knows that contract.
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL))
            return;
        String optionShichang = jData.getAsString("54");
        String optionDM = jData.getAsString("63");
        StringBuffer stockCode = new StringBuffer();
        int nHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(optionShichang,
                optionDM, stockCode, new StringBuffer());

        if (nHQMarketID != 0 && stockCode.toString() != null) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) nHQMarketID, stockCode.toString());
            if (nameTableItem != null) {
                Intent intent = new Intent();
                intent.putExtra("market", nameTableItem.MarketID);
                intent.putExtra("code", nameTableItem.ContractID);
                intent.putExtra("groupflag", nameTableItem.GroupFlag);
                intent.putExtra("hideflag", "1");
                intent.putExtra("langflag", "1");
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }
    }

    /**
     * 选择名称列表项
     */
    private void selectNameItem(PbNameTableItem rec) {
        // Clears the deal and trend lists first so the old contract's data is not shown for the
        // new one. The new contract then becomes the global current option and loads.
        clearDetailView();
        clearTrendView();

        currentCodeInfo = new PbCodeInfo();
        currentCodeInfo.MarketID = rec.MarketID;
        currentCodeInfo.ContractID = rec.ContractID;
        currentCodeInfo.GroupFlag = rec.GroupFlag;
        currentCodeInfo.ContractName = rec.ContractName;
        currentCodeInfo.GroupFlag = rec.GroupFlag;

        PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);

        HashMap data = getHoldStockData();
        if (data != null) {
            JSONArray jdata = (JSONArray) data.get("data");
        }
        onCurrentOptionChanged("", false, currentCodeInfo);
    }

    /**
     * 处理交易平仓/平今流程
     */
    private void distributeTradeRecords(PbTradeLocalRecord tradeRecord) {
        // Splits an automatic order into close-today, close and plain legs. All three shared
        // records are cleared with quantity "0" first, so a leg not filled below stays at zero.
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        HashMap data = getHoldStockData();
        int pjsl = 0, pcsl = 0, zdwtsl = 0;
        if (data != null) {
            boolean found = false;
            JSONArray jdata = (JSONArray) data.get("data");
            // When the hold data has no "data" array, the whole order goes unchanged to the plain
            // record and the quantity split below is skipped. When getHoldStockData returns
            // null, the whole order also goes to the plain record.
            if (jdata == null) {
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

            // A hold row matches when code and market are equal and its side (field "112") is
            // opposite to the order side: a sell order ('1') looks for side '0', any other order
            // for '1'.
            for (int j = 0; j < jdata.size(); j++) {
                JSONObject jRecord = (JSONObject) jdata.get(j);
                String scDM = jRecord.getAsString("63");
                String scShichang = jRecord.getAsString("54");
                String direction = jRecord.getAsString("112");
                char chVal = '0';

                //委托买卖类别对应的持仓方向
                if (tradeRecord.mMMLB == '1') {
                    chVal = '0';
                } else {
                    chVal = '1';
                }
                //找到对应合约代码
                if (tradeRecord.mStockCode.equalsIgnoreCase(scDM)
                        && tradeRecord.mMarketCode.equalsIgnoreCase(scShichang)
                        && chVal == direction.charAt(0)) {
                    mTradeRecordZDWTPJ.mStockCode = scDM;
                    mTradeRecordZDWTPJ.mMarketCode = scShichang;
                    mTradeRecordZDWTPC.mStockCode = scDM;
                    mTradeRecordZDWTPC.mMarketCode = scShichang;
                    mTradeRecordZDWT.mStockCode = scDM;
                    mTradeRecordZDWT.mMarketCode = scShichang;

                    String szSLKY1;
                    String wtsl;
                    boolean opposite;
                    // Markets that support closing today split on field "742": '2' goes to the
                    // close-today leg and anything else to the close leg. Other markets use the
                    // close leg.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeRecord.mMarketCode)) {//判断市场能否上手平今
                        String kpbz = jRecord.getAsString("742");
                        // A missing or empty open/close flag is read as '1', so that holding is
                        // treated as an ordinary close.
                        char chValue = !TextUtils.isEmpty(kpbz) ? kpbz.charAt(0) : '1';
                        boolean isPingJin = false;

                        if (chValue == '2') isPingJin = true;

                        if (isPingJin) {
                            opposite = PbSTD.StringToValue(jRecord.getAsString("112")) == 0;
                            mTradeRecordZDWTPJ.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                            szSLKY1 = jRecord.getAsString("137");
                            //parseint失败处理，交易所可卖数量为-99999999
                            if (szSLKY1.equalsIgnoreCase("-99999999")) {
                                wtsl = jRecord.getAsString("135");
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(mTradeRecordZDWTPJ.mStockCode, mTradeRecordZDWTPJ.mMarketCode, opposite, 0);
                                int sl = Integer.valueOf(wtsl) - djsl;
                                if (sl < 0)
                                    sl = 0;
                                szSLKY1 = PbSTD.IntToString(sl);
                            }
                            pjsl = Integer.valueOf(szSLKY1);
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
                            opposite = PbSTD.StringToValue(jRecord.getAsString("112")) == 0;
                            mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;

                            szSLKY1 = jRecord.getAsString("137");
                            //parseint失败处理，交易所可卖数量为-99999999
                            if (szSLKY1.equalsIgnoreCase("-99999999")) {
                                wtsl = jRecord.getAsString("135");
                                int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(mTradeRecordZDWTPC.mStockCode, mTradeRecordZDWTPC.mMarketCode, opposite, 0);
                                int sl = Integer.valueOf(wtsl) - djsl;
                                if (sl < 0)
                                    sl = 0;
                                szSLKY1 = PbSTD.IntToString(sl);
                            }
                            pcsl = Integer.valueOf(szSLKY1);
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
                        opposite = PbSTD.StringToValue(jRecord.getAsString("112")) == 0;
                        mTradeRecordZDWTPC.mWTPrice = tradeRecord.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
                        szSLKY1 = jRecord.getAsString("137");
                        //parseint失败处理，交易所可卖数量为-99999999
                        if (szSLKY1.equalsIgnoreCase("-99999999")) {
                            wtsl = jRecord.getAsString("135");
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(mTradeRecordZDWTPC.mStockCode, mTradeRecordZDWTPC.mMarketCode, opposite, 0);
                            int sl = Integer.valueOf(wtsl) - djsl;
                            if (sl < 0)
                                sl = 0;
                            szSLKY1 = PbSTD.IntToString(sl);
                        }
                        pcsl = Integer.valueOf(szSLKY1);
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
                    found = true;
                }
            }

            //没有找到对应合约代码
            if (found == false) {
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
        } else {
            mTradeRecordZDWT.mStockCode = tradeRecord.mStockCode;
            mTradeRecordZDWT.mMarketCode = tradeRecord.mMarketCode;
            mTradeRecordZDWT.mWTPrice = tradeRecord.mWTPrice;
            mTradeRecordZDWT.mKPBZ = tradeRecord.mKPBZ;
            mTradeRecordZDWT.mMMLB = tradeRecord.mMMLB;
            mTradeRecordZDWT.mGDZH = tradeRecord.mGDZH;
            mTradeRecordZDWT.mXWH = tradeRecord.mXWH;
            mTradeRecordZDWT.mSJType = tradeRecord.mSJType;
        }

        //委托数量拆分及重置
        int wtsl = Integer.valueOf(tradeRecord.mWTSL);
        // Example with 3 close-today and 4 close available: an order of 5 becomes 3 close-today
        // plus 2 close with no plain leg; 2 becomes 2 close-today only; 10 keeps 3 + 4 and sends 3
        // as the plain leg.
        if (wtsl < pjsl + pcsl) {
            if (wtsl > pjsl) {
                //先平今，剩余数量平仓
                pcsl = wtsl - pjsl;
            } else {
                pjsl = wtsl;
                pcsl = 0;
            }
        }

        zdwtsl = wtsl - pjsl - pcsl;
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjsl);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcsl);
        mTradeRecordZDWT.mWTSL = String.valueOf(zdwtsl);
    }

    /**
     * 查询五档数据
     */
    private void queryTickData() {
        // Requests the tick list of the selected contract with fixed parameters and
        // currentSubType. The number kept in slot 3 lets the handler recognise the reply. No
        // request is made without a record.
        PbJSONObject jParam = new PbJSONObject();
        jParam.put("4", "-1", false);
        jParam.put("5", String.valueOf(currentSubType), false);
        jParam.put("6", "1", false);
        String provider = jParam.getString();
        if (stockRecord != null) {
            requestCodes[3] = PbHQController.getInstance().HQQueryTick(ownerId,
                    receiverId, stockRecord.MarketID, stockRecord.ContractID, provider);
        }
    }

    /**
     * 刷新标的列表信息，订阅持仓和自选中的现货行情
     */
    private void refreshOptionList(PbCodeInfo item, ArrayList<PbCodeInfo> needUpdateOptionList) {
        // Subscribes quotes for the given contract, each held contract and each spot contract in
        // the self list. When item is given, it also becomes currentCodeInfo.
        boolean needAdd = false;
        if (needUpdateOptionList == null) {
            needUpdateOptionList = new ArrayList<>();
        }

        if (item != null) {
            currentCodeInfo = item;
            needUpdateOptionList.add(item);
        }

        holdListJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

        if (holdListJson != null) {
            JSONArray jdata = (JSONArray) holdListJson.get("data");
            if (jdata != null) {
                for (int i = 0, count = 0; i < jdata.size(); i++) {
                    JSONObject jRecord = (JSONObject) jdata.get(i);
                    String scshichang = jRecord.getAsString("54");
                    String scDM = jRecord.getAsString("63");
                    StringBuffer tradeCode = new StringBuffer();

                    int nHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(scshichang,
                            scDM, tradeCode, new StringBuffer());
                    // A hold contract is added unless it matches one of the first count entries,
                    // where count is the number of hold contracts added so far.
                    needAdd = true;
                    for (int j = 0; j < count;
                         j++) {
                        if (nHQMarketID == needUpdateOptionList.get(j).MarketID
                                && tradeCode.toString().equalsIgnoreCase(needUpdateOptionList.get(j).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        PbCodeInfo tmpCode = new PbCodeInfo((short) nHQMarketID, tradeCode.toString());
                        needUpdateOptionList.add(tmpCode);
                        count++;
                    }
                }
            }
        }


        ArrayList<PbCodeInfo> optionList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (optionList != null) {
            for (int i = 0; i < optionList.size(); i++) {
                PbCodeInfo codeInfo = optionList.get(i);
                String contractID = codeInfo.ContractID;
                short marketID = codeInfo.MarketID;
                short groupflag = codeInfo.GroupFlag;

                // Self-list entries are limited to spot contracts and are checked against the
                // whole list before being added.
                if (PbDataTools.isStockXH(marketID, groupflag)) {
                    needAdd = true;
                    for (int j = 0;
                         j < needUpdateOptionList.size();
                         j++) {
                        if (marketID == needUpdateOptionList.get(j).MarketID
                                && contractID.equalsIgnoreCase(needUpdateOptionList.get(j).ContractID)) {
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        needUpdateOptionList.add(codeInfo);
                    }
                }
            }
        }


        // Payload shape: key "1" holds an array of objects, each with "2" as the market id and "3"
        // as the code. The request number goes to slot 1.
        PbJSONArray codeListToSubscribe = new PbJSONArray();
        for (int index = 0;
             index < needUpdateOptionList.size();
             index++) {
            PbCodeInfo optionItem = needUpdateOptionList.get(index);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(optionItem.MarketID), false);
            jsonObject.put("3", optionItem.ContractID, false);
            codeListToSubscribe.add(jsonObject.getString());
        }

        PbJSONObject jsonRequest = new PbJSONObject();
        jsonRequest.put("1", codeListToSubscribe.getString(), true);
        String providerString = jsonRequest.toJSONString();
        //添加订阅指定代码
        requestCodes[1] = PbHQController.getInstance().HQSubscribe(ownerId, receiverId, 0, providerString);
    }

    /**
     * 查询分时走势
     */
    private void queryTrendData() {
        // Requests the trend with four zero parameters. The reply is matched by function number
        // 11, and the number is kept in slot 0.
        JSONObject jParam = new JSONObject();
        Integer zero = 0;
        jParam.put("4", zero);
        jParam.put("5", zero);
        jParam.put("6", zero);
        jParam.put("7", zero);
        String provider = jParam.toJSONString();
        if (stockRecord != null)
            requestCodes[0] = PbHQController.getInstance().HQQueryTrend(ownerId,
                    receiverId, stockRecord.MarketID, stockRecord.ContractID, provider);
    }

    /**
     * 股票委托
     */
    private void submitOrder() {
        if (stockRecord == null) {
            return;
        }
        String sgddm = "", sgdxw = "";
        // The trade market comes from the record's quote market and group offset. The account and
        // seat are looked up per market, and the quote code is converted to the trade code before
        // sending.
        String market = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        sgddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market, "");
        sgdxw = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);

        //交易代码转换
        String stockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

        // A DEFAULT_CHAIDAN_NUM_XH above 0 and below the quantity splits the order: 250 with a
        // size of 100 becomes 100, 100 and 50. accountNo holds the price text chosen in
        // requestWTClick.
        int intencode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int weituoCount = PbSTD.StringToInt(amountInput.getText().toString());

        //委托数量超过拆单数量时分多笔委托
        if (intencode > 0 && intencode < weituoCount) {

            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            }
            mWTRequestCodeArray.clear();

            long delay = 0;
            while (weituoCount > 0) {

                int realWTSL = 0;
                if (weituoCount > intencode) {
                    realWTSL = intencode;
                } else {
                    realWTSL = weituoCount;
                }
                weituoCount = weituoCount - realWTSL;

                String reqCount = PbSTD.IntToString(realWTSL);
                postSplitOrder(delay, market, stockCode, orderDirection, openCloseFlag, reqCount, accountNo, sgddm, sgdxw,
                        0, getCurrentMmlbChar());

                // The orders are posted to the handler the configured interval apart instead of
                // pausing the calling thread.
                delay += PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
            }
            //仅显示一次
            showProgress();
        } else {

            // Unsplit orders store their number in slot 5, which the handler's first 6021 branch
            // recognises.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1,
                    ownerId,
                    receiverId,
                    market,
                    stockCode,
                    orderDirection,
                    openCloseFlag,
                    amountInput.getText().toString(),
                    accountNo,
                    sgddm,
                    sgdxw,
                    0,
                    getCurrentMmlbChar(),
                    "1");

            showProgress();
        }
    }

    /**
     * Each posted run sends one part and records its request number, so the handler's 6021 branch
     * can count the replies down. Even a zero delay is queued rather than run inline.
     */
    private void postSplitOrder(long delay, final String market, final String stockCode, final char mmlb, final char kpbz,
                                final String count, final String price, final String gdzh, final String xwh,
                                final int bdFlag, final char sjType) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int requestCode = PbJYDataManager.getInstance().Request_WT(-1, ownerId, receiverId, market, stockCode,
                        mmlb, kpbz, count, price, gdzh, xwh, bdFlag, sjType, "1");
                mWTRequestCodeArray.add(requestCode);
            }
        }, delay);
    }

    TextView fundLabel;
    private long refreshInterval;

    /**
     * Decides how long to wait before refreshing holdings for an order in the list. If field "127"
     * starts with anything but '0' (empty counts as '0'), it returns 3000 at once. Otherwise
     * prices are compared with a tolerance of 0.00009, giving 3000 or 0.
     */
    private long maybeCloseWT(JSONObject item, PbStockRecord stockRecord) {
        String bsValue = item.getAsString("127");
        char bs = '0';
        if (bsValue != null && bsValue.length() > 0) {
            bs = bsValue.charAt(0);
        }
        if ('0' != bs && 0 != bs) {
            return 3000L;
        }
        float wtPrice = PbSTD.StringToValue(item.getAsString("129"));

        // Field "117" with value 0 selects the buy rules. No ask price returns 0. An order price
        // above the last price, or above a non-zero average price, returns 3000. An order price
        // equal to either returns 3000 only while there is current volume. Buying at 10.50 against
        // a last price of 10.40 gives 0.10 > 0.00009, so 3000.
        boolean isBuy = (PbSTD.StringToValue(item.getAsString("117")) == 0);

        float newPrice = PbViewTools.getPriceByFieldNo(5,stockRecord);
        float newChengJiaoPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        if (isBuy) {
            int sellPrice1 = stockRecord.HQRecord.sellPrice[0];
            if (sellPrice1 < 1) {
                return 0;
            }
            if (wtPrice - newPrice > 0.00009f
                    || (wtPrice - newChengJiaoPrice > 0.00009f && newChengJiaoPrice != 0)) {
                return 3000L;
            } else if ((wtPrice - newPrice <= 0.00009f && wtPrice - newPrice > -0.00009f)
                    || (wtPrice - newChengJiaoPrice <= 0.00009f && wtPrice
                    - newChengJiaoPrice > -0.00009f && newChengJiaoPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3000L;
                } else {
                    return 0;
                }
            }
        } else {
            // The sell rules mirror the buy rules, using the bid price and checking whether the
            // market price is above the order price.
            int buyPrice1 = stockRecord.HQRecord.buyPrice[0];
            if (buyPrice1 < 1) {
                return 0;
            }
            if (newPrice - wtPrice > 0.00009f
                    || (newChengJiaoPrice - wtPrice > 0.00009f && newChengJiaoPrice != 0)) {
                return 3000L;
            } else if ((newPrice - wtPrice <= 0.00009f && newPrice - wtPrice > -0.00009f)
                    || (newChengJiaoPrice - wtPrice <= 0.00009f && newChengJiaoPrice
                    - wtPrice > -0.00009f && newChengJiaoPrice != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 3000L;
                }
            }

        }
        return 0;
    }
    /**
     * Schedules requestHoldStock after refreshInterval ms. The task cancels its own timer on the
     * first run, so it fires once, and it runs on the Timer thread. A zero or negative interval
     * schedules nothing.
     */
    private void startRefreshTimer() {
        if (refreshInterval <= 0L) {
            return;
        }
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelRefreshTimer();
                requestHoldStock();
            }
        }, refreshInterval, refreshInterval);
    }

    /**
     * Stops any scheduled run and drops the Timer, so the next start builds a fresh one.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    // An order found by matchCloseWT refreshes the holdings after closeWTValue ms.
    private void processCloseWT() {
        refreshInterval = closeWTValue;
        startRefreshTimer();
    }
    private String[] titleArray;

    private int statusValue;

    /**
     * Sets priceStep from the trade data's minimum price step for the contract and shows it in the
     * two step labels. With no contract, trade data or step, priceStep stays 0 and the labels are
     * left as they are.
     */
    private void refreshTrendView() {
        priceStep = zeroFloat;
        if (stockRecord == null) {
            return;
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }
        String miniStep = data.getMiniPriceWithHQCode(stockRecord.MarketID, stockRecord.ContractID);
        if (!TextUtils.isEmpty(miniStep)) {
            priceStep = PbSTD.StringToValue(miniStep);
            String minStepValue = PbSTD.subZeroAndDot(miniStep);
            hqVolumeView.setText(minStepValue);
            countLabel.setText(minStepValue);
        }
    }

    /**
     * Fallback used when the quote cache has no record for the code. The name table for the market
     * supplies the record's fields. Group and market info then fill in the market code, trade
     * fields, the four-entry Start and End arrays and the group flag; when group info is missing,
     * an error is logged instead.
     */
    private void loadStockRecord(PbCodeInfo mCodeInfo) {
        if (mCodeInfo == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        boolean succ = PbHQDataManager.getInstance().getHQData(record, mCodeInfo.MarketID, mCodeInfo.ContractID, mCodeInfo.GroupFlag);
        if (succ) {
            return;
        }
        ArrayList<PbNameTableItem> pdphList = PbHQDataManager.getInstance().getNameTableArray(mCodeInfo.MarketID);
        if (pdphList != null) {
            int count = pdphList.size();
            for (int i = 0; i < count; i++) {
                PbNameTableItem tableItem = pdphList.get(i);
                if (tableItem != null && tableItem.MarketID == mCodeInfo.MarketID
                        && mCodeInfo.ContractID.equalsIgnoreCase(tableItem.ContractID)) {
                    stockRecord = record;
                    stockRecord.PriceDecimal = tableItem.PriceDecimal;
                    stockRecord.PriceRate = tableItem.PriceRate;
                    stockRecord.VolUnit = tableItem.VolUnit;
                    stockRecord.ContractName = tableItem.ContractName;
                    stockRecord.ContractID = tableItem.ContractID;
                    stockRecord.MarketID = tableItem.MarketID;
                    stockRecord.GroupCode = tableItem.GroupCode;
                    stockRecord.GroupOffset = tableItem.GroupOffset;
                    stockRecord.ExchContractID = tableItem.ExchContractID;
                    stockRecord.GroupOffset = tableItem.GroupOffset;
                    stockRecord.GroupFlag = tableItem.GroupFlag;
                    break;
                }
            }
        }
        if (stockRecord == null) {
            return;
        }
        PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance()
                .searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
        PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance()
                .getMarketInfoByMarket(stockRecord.MarketID);
        if (marketInfoRecord != null) {
            stockRecord.MarketCode = marketInfoRecord.Code;
        }
        if (groupInfoRecord != null) {
            stockRecord.TradeFields = groupInfoRecord.TradeFields;
            PbSTD.memcpy(stockRecord.Start, groupInfoRecord.Start, 4);
            PbSTD.memcpy(stockRecord.End, groupInfoRecord.End, 4);
            stockRecord.GroupFlag = groupInfoRecord.Flag;
        } else {
            PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + stockRecord.HQRecord.MarketID
                    + ",code=" + stockRecord.HQRecord.ContractID);
        }
    }

    private PbAutoCompleteTextView accountText;

    private int amountWhat = 204;

    private int countMode = 2;

    /**
     * Reuses one dialog. While it is showing, only the title and message change, so several
     * failures do not stack up. When it is not showing, it opens under the fixed order title
     * instead of the title argument. errorDialogSuppressed skips it entirely.
     */
    private void showErrorDialog(String title, String errMsg) {
        if (errorDialogSuppressed) {
            // 已屏蔽错误提示时不再弹框
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (alertDialog.isShowing()) {
            alertDialog.setTitle(title).setMsg(errMsg);
        } else {
            alertDialog.setTitle("委托").setMsg(errMsg).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
    private int defaultH = 1000;

    /**
     * Closes only the code pads; the price and quantity pads are left alone.
     */
    private void dismissKeyboards() {
        if (letterKeyboard != null && letterKeyboard.isShowing()) {
            letterKeyboard.dismiss();
        }
        if (digitKeyboard != null && digitKeyboard.isShowing()) {
            digitKeyboard.dismiss();
        }
    }

    /**
     * Market id 0, or a market of neither kind, leaves defaultH unchanged.
     */
    private void updateDefaultH(int marketID, int groupFlag) {
        if (marketID == 0) {
            return;
        }
        if (PbDataTools.isStockCash_QH(marketID, groupFlag)) {
            defaultH = maxRecords;
        } else if (PbDataTools.isStockCash_GuPiao(marketID)) {
            defaultH = baseRequestId;
        }
    }

    /**
     * For stock contracts: when countWhat holds 204, the buy radio is checked and only the buy
     * button is enabled. Otherwise, if amountWhat is 205, the sell radio is checked and only the
     * sell button is enabled.
     */
    private void showGuPiaoLayout() {
        if (countWhat == 204) {
            buyRadioButton.setChecked(true);
            buyOpenView.setEnabled(true);
            countView.setEnabled(false);
        } else if (amountWhat == 205) {
            radioTwo.setChecked(true);
            buyOpenView.setEnabled(false);
            countView.setEnabled(true);
        }
    }
    public ArrayList<PbStockSearchDataItem> secondSearchItems;

    private int firstSlot;
    private int secondSlot;
    private int thirdSlot;
    private int fourthSlot;
    private int fifthSlot;
    private int sixthSlot;

    /**
     * Empties the deal lists and hands the empty list to the deal view when it exists.
     */
    private void clearDetailView() {
        dealRecords.clear();
        cjListData.clear();
        if (goldMxView != null) {
            goldMxView.updateData(cjListData);
        }
    }

    /**
     * Empties the trend list and redraws the frame if it has been built. The frame reads the same
     * list through getIPTrendData.
     */
    private void clearTrendView() {
        trendRecords.clear();
        if (trendFrame != null) {
            trendFrame.updateAllView();
        }
    }

    private char firstCharFlag;
    private char secondCharFlag;

    /**
     * Writes each fund title with a colon and its value, read by GetFieldValueStringWithBackup
     * from the record's two fields, or "--" when empty. Every data row rewrites the same labels,
     * so with several rows the last one shows. Without a data array both value labels read "--".
     */
    private void fillZjLabels() {
        if (jsonPayload == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) jsonPayload.get("data");
        if (dataArray != null) {
            int count = dataArray.size();
            for (int i = 0; i < count; i++) {// 资金
                JSONObject one = (JSONObject) dataArray.get(i);
                for (int ii = 0; ii < zjRecords.size(); ii++) {
                    PbTradeZJRecord zjs = zjRecords.get(ii);
                    titleLabels[ii].setText(zjs.mTitle + ":");
                    int[] zjStep = zjs.mStepVaules;
                    String zj_string = PbTradeData.GetFieldValueStringWithBackup(zjStep[0], zjStep[1],
                            one);
                    if (zj_string != null && !zj_string.isEmpty()) {
                        countLabels[ii].setText(zj_string);
                    } else {
                        countLabels[ii].setText("--");
                    }
                }
            }
        } else {
            availableLabel.setText("--");
            fundLabel.setText("--");
        }
    }

    public boolean errorDialogSuppressed;

    private void submitSplitOrder(PbTradeLocalRecord orderRecord) {
        // !!!:不判断小额批量委托是否打开，直接拆单。
        int chaidanNum = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int wt_count = PbSTD.StringToInt(orderRecord.mWTSL);

        // A size of 0, or one not smaller than the quantity, sends one order into slot 5.
        // Otherwise 10 with a size of 3 posts 3, 3, 3 and 1 at delays 0, t, 2t and 3t, where t is
        // m_wtIntervalTime. mWTRequestCodeArray is cleared at the start of every split.
        if (chaidanNum <= 0 || chaidanNum >= wt_count) {
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, ownerId,
                    receiverId, orderRecord.mMarketCode, orderRecord.mStockCode, orderRecord.mMMLB,
                    orderRecord.mKPBZ, orderRecord.mWTSL, orderRecord.mWTPrice, orderRecord.mGDZH,
                    orderRecord.mXWH, orderRecord.mBDFlag, orderRecord.mSJType, "1");
            showProgress();
        } else {
            int perCount = chaidanNum;
            int totalCount = wt_count;
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            mWTRequestCodeArray.clear();
            long delay = 0;
            while (totalCount > 0) {
                if (totalCount > perCount) {
                    wt_count = perCount;
                    totalCount = totalCount - perCount;
                } else {
                    wt_count = totalCount;
                    totalCount = 0;
                }
                String subWTCount = PbSTD.IntToString(wt_count);
                postSplitOrder(delay, orderRecord.mMarketCode, orderRecord.mStockCode, orderRecord.mMMLB,
                        orderRecord.mKPBZ, subWTCount, orderRecord.mWTPrice, orderRecord.mGDZH,
                        orderRecord.mXWH, orderRecord.mBDFlag, orderRecord.mSJType);
                // Sub-orders are posted m_wtIntervalTime apart instead of pausing the calling thread.
                delay += PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;// 委托时间间隔
            }
            showProgress();
        }
    }

    /**
     * Asks the trade module to resync for the current account id. When initData did not find the
     * module, nothing is sent.
     */
    private void requestHoldData() {
        if (tradeRequestService != null) {
            tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
    }

    /**
     * Switches the lower panel to a tab. currentTabIndex is always set, for the handler's tab
     * checks, but the view swap and data request run only when the tab differs from
     * mViewSwitcherIndex. With bNeedChangeView false the state changes and data is requested
     * without swapping views.
     */
    private void onChangeView(int index, boolean bNeedChangeView) {
        currentTabIndex = index;
        switch (index) {
            case 0:
                //持仓
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;

                    if (ccView == null) {
                        ccView = new PbXhCCView(mActivity, handler);
                    }
                    if (bNeedChangeView) {
                        ChangeView(index, ccView);
                    }
                    // Holdings are requested each time this tab becomes active, and their reply
                    // redraws ccView.
                    requestHoldStock();
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;

                    if (kcView == null) {
                        kcView = new PbXhKCView(mActivity, handler);
                    }

                    // The cancellable view redraws from data already held; no new request is sent.
                    kcView.updateData();
                    if (bNeedChangeView) {
                        ChangeView(index, kcView);
                    }
                }
                break;
            case 2:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;

                    if (goldMxView == null) {
                        goldMxView = new PbGoldMxView(mActivity, true, true, false);
                    }
                    // The deal layout follows defaultH: 1000 shows linearMx and linearXhzc, and
                    // 1001 hides linearMx. The tick request then fills the view.
                    if (defaultH == maxRecords) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    } else if (defaultH == baseRequestId) {
                        goldMxView.linearMx(false);
                    }
                    if (bNeedChangeView) {
                        ChangeView(index, goldMxView);
                    }
                    queryTickData();
                }
                break;
            case 3:
                //分时走势
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }

                    if (bNeedChangeView) {
                        ChangeView(index, trendFrame);
                    }
                    queryTrendData();
                }
                break;
            case 4:
                //自选
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    selfView.updateData();
                    if (bNeedChangeView) {
                        ChangeView(index, selfView);
                    }

                    // Entering the self tab redraws it and resubscribes quotes so pushes keep it
                    // current.
                    refreshOptionList(null, null);
                }
                break;
            case 5:
                //五档
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (fiveView == null) {
                        fiveView = new PbXhFiveView(mActivity, handler);
                    }
                    if (bNeedChangeView) {
                        ChangeView(index, fiveView);
                    }
                }
                break;
            default:
                break;
        }
    }

	public ArrayList<PbStockSearchDataItem> searchItemsG;

	char tradeFlag;

	private int fixedValue;

	/**
	 * Builds a cancel for row nIndex of the cancellable list; an index past the end or a null row
	 * does nothing. The quantity shown is ordered ("130") minus filled ("113"), with each empty
	 * value counted as 0, so 10 ordered with 4 filled shows 6.
	 */
	private void proc_MSG_ADAPTER_KC_CD_CLICK(int nIndex) {
		PbJYDataManager.getInstance().resetOnlineTime();


		PbTradeLocalRecord tradeCDRecord = new PbTradeLocalRecord();
		ArrayList<JSONObject> arrayList = (ArrayList) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

		if (arrayList == null) {
			return;
		}
		if (nIndex > (arrayList.size() - 1)) {
			return;
		}
		JSONObject object = arrayList.get(nIndex);
		if (object == null) {
			return;
		}

		object.getAsString("65");
		String mStockName = object.getAsString("64");
		tradeCDRecord.mStockCode = object.getAsString("63");
		tradeCDRecord.mWTBH = object.getAsString("65");
		tradeCDRecord.mWTSHJ = object.getAsString("159");
		tradeCDRecord.mMarketCode = object.getAsString("54");
		tradeCDRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeCDRecord.mMarketCode);
		tradeCDRecord.mXDXW = object.getAsString("162");
		tradeCDRecord.mWTZT = object.getAsString("156");
		tradeCDRecord.mWTZTMC = object.getAsString("157");

		// 期权
		tradeCDRecord.mBiaodiCode = object.getAsString("121");
		tradeCDRecord.mBiaodiMC = object.getAsString("122");

		tradeCDRecord.mWTPrice = object.getAsString("129");



		String wtsl = object.getAsString("130");
		String cjsl = object.getAsString("113");
		int nWTSL = 0;
		int nCJSl = 0;
		if (wtsl != null) {
			nWTSL = (int) PbSTD.StringToValue((wtsl.length() == 0) ? "0" : wtsl);
		}
		if (cjsl != null) {
			nCJSl = (int) PbSTD.StringToValue((cjsl.length() == 0) ? "0" : cjsl);
		}
		int nResidueWTSL = nWTSL - nCJSl;
		tradeCDRecord.mWTSL = String.valueOf(nResidueWTSL);

		String mOrderEntrustType = object.getAsString("44");

		// When the record has no account, it is looked up from the order's market.
		if (tradeCDRecord.mGDZH == null)
		{
			tradeCDRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeCDRecord.mMarketCode, "");
		}

		if (alertDialog2 != null) {
			alertDialog2.dismiss();
		}
		else {
			alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
		}
		alertDialog2.clear();

		// With confirmation on, a dialog lists number, time, state, name, price and quantity, and
		// confirming sends the cancel into slot 12 and shows progress. With confirmation off, the
		// cancel is sent at once. Field "44" is passed through as the last argument.
		if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
			ArrayList<String> content = new ArrayList<String>();
			content.add("委托编号:");
			content.add(tradeCDRecord.mWTBH);
			content.add("委托时间:");
			content.add(tradeCDRecord.mWTSHJ);
			content.add("委托状态:");
			content.add(tradeCDRecord.mWTZTMC);
			content.add("合约名称:");
			content.add(mStockName);
			content.add("委托价格:");
			content.add(tradeCDRecord.mWTPrice);
			content.add("撤单数量:");
			content.add(tradeCDRecord.mWTSL);

			alertDialog2.setTitle("撤单确认")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSelfDefinedTenTxt(content)
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
									PbXHTradeOrderFragment.this.ownerId, PbXHTradeOrderFragment.this.receiverId,
									tradeCDRecord.mWTBH, tradeCDRecord.mWTSHJ, tradeCDRecord.mGDZH, tradeCDRecord.mMarketCode, tradeCDRecord.mStockCode,
									tradeCDRecord.mXWH, tradeCDRecord.mXDXW, mOrderEntrustType);//提交撤单请求

							PbXHTradeOrderFragment.this.alertDialog2.reSetSelfDefinedTenTxt();
							showProgress();
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					PbXHTradeOrderFragment.this.alertDialog2.reSetSelfDefinedTenTxt();
				}
			}).show();
		} else {
			// This path passes ownerId and receiverId, as the confirmed path does.
			requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
					ownerId, receiverId,
					tradeCDRecord.mWTBH, tradeCDRecord.mWTSHJ, tradeCDRecord.mGDZH, tradeCDRecord.mMarketCode, tradeCDRecord.mStockCode,
					tradeCDRecord.mXWH, tradeCDRecord.mXDXW, mOrderEntrustType);//提交撤单请求
			showProgress();
		}
	}

	/**
	 * Makes a hold row the current contract. Its trade market and code are converted to quote
	 * ones, and the cached quote record's ids are used when found, the converted ids otherwise.
	 * The deal and trend lists are cleared first.
	 */
	private void proc_MSG_OPTION_CC_CHOOSE(int nIndex) {
		//清除界面数据
		clearDetailView();
		clearTrendView();

		JSONObject object = getHoldStockAt(nIndex);
		if (object == null) {
			return;
		}

		String mStockCode = object.getAsString("63");//证券代码
		String mMarketCode = object.getAsString("54");//市场代码

		StringBuffer stockCodeBuf = new StringBuffer();
		StringBuffer marketCodeBuf = new StringBuffer();
		int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mMarketCode, mStockCode, stockCodeBuf, marketCodeBuf);

		PbStockRecord stockRecord = new PbStockRecord();
		PbCodeInfo codeInfo = new PbCodeInfo();

		if(PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, stockCodeBuf.toString(), 0))
		{
			codeInfo.ContractID = stockRecord.ContractID;
			codeInfo.MarketID = stockRecord.MarketID;
			PbGlobalData.getInstance().setCurrentOption(codeInfo);
			currentCodeInfo = codeInfo;
		}
		else
		{
			codeInfo.ContractID = stockCodeBuf.toString();
			codeInfo.MarketID = (short)marketID;
			PbGlobalData.getInstance().setCurrentOption(codeInfo);
			currentCodeInfo = codeInfo;
		}

		PbPreferenceEngine preference = PbPreferenceEngine.getInstance();
		preference.getInt("MySettingConfig", "DefaultOrderCount_XH", 1);

		onCurrentOptionChanged(null, false, currentCodeInfo);
	}

	/**
	 * Opens the confirmation for the legs that distributeTradeRecords produced. Each leg with a
	 * positive quantity sets a bit (0x04 close-today, 0x02 close, 0x01 plain), and the number of
	 * legs picks a one-, two- or three-leg dialog; with no legs nothing is shown. Legs go through
	 * submitSplitOrder only on confirm.
	 */
	private void processZDWTDialog(final PbTradeLocalRecord tradeZhisun) {
		PbTradeLocalRecord tranlocRecord1 = new PbTradeLocalRecord();
		PbTradeLocalRecord tranlocRecord2 = new PbTradeLocalRecord();
		PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();

		int nCounts = 0;
		String textPJ = "";
		String textPC = "";
		String textKC = "";
		/*
		 * 参数类型 char 清空 bit0 自动委托开仓 bit1 自动委托平仓 bit2 自动委托平今
		 */
		byte tzParam = 0x00;

		//check zdwt
		if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
			nCounts++;
			tzParam |= 0x04;
		}
		if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
			nCounts++;
			tzParam |= 0x02;
		}
		if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
			nCounts++;
			tzParam |= 0x01;
		}

		if (nCounts == 3) {
			if (mTradeRecordZDWTPJ.mMMLB == '0') {
				textPJ = "买入平今";
			} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
				textPJ = "卖出平今";
			}

			if (mTradeRecordZDWTPC.mMMLB == '0') {
				textPC = "买入平仓";
			} else if (mTradeRecordZDWTPC.mMMLB == '1') {
				textPC = "卖出平仓";
			}

			if (mTradeRecordZDWT.mMMLB == '0') {
				textKC = "买入开仓";
			} else if (mTradeRecordZDWT.mMMLB == '1') {
				textKC = "卖出开仓";
			}

			alertDialog2.setTitle("委托确认")
					.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
					.setOptionJYLX(textPJ)
					.setKJFS()
					.setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
					.setOptionJYLX_fs(textPC)
					.setKJZD()
					.setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
					.setOptionJYLX_zd(textKC)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认自动净仓", new OnClickListener() {
						@Override
						public void onClick(View v) {
							PbXHTradeOrderFragment.this.submitSplitOrder(mTradeRecordZDWTPJ);
							PbXHTradeOrderFragment.this.submitSplitOrder(mTradeRecordZDWTPC);
							PbXHTradeOrderFragment.this.submitSplitOrder(mTradeRecordZDWT);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		}

		//两项有数量
		if (nCounts == 2) {
			tranlocRecord1.clear();
			tranlocRecord2.clear();

			// Example: close-today 2, close 0 and plain 3 give 0x05, so the two legs are
			// close-today and then plain.
			if (tzParam == 0x06) {//平今，平仓
				tranlocRecord1.copy(mTradeRecordZDWTPJ);
				tranlocRecord2.copy(mTradeRecordZDWTPC);
				if (mTradeRecordZDWTPJ.mMMLB == '0') {
					textPJ = "买入平今";
				} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
					textPJ = "卖出平今";
				}

				if (mTradeRecordZDWTPC.mMMLB == '0') {
					textPC = "买入平仓";
				} else if (mTradeRecordZDWTPC.mMMLB == '1') {
					textPC = "卖出平仓";
				}

			} else if (tzParam == 0x05)//平今，开仓
			{
				tranlocRecord1.copy(mTradeRecordZDWTPJ);
				tranlocRecord2.copy(mTradeRecordZDWT);
				if (mTradeRecordZDWTPJ.mMMLB == '0') {
					textPJ = "买入平今";
				} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
					textPJ = "卖出平今";
				}

				if (mTradeRecordZDWT.mMMLB == '0') {
					textKC = "买入开仓";
				} else if (mTradeRecordZDWT.mMMLB == '1') {
					textKC = "卖出开仓";
				}

			} else if (tzParam == 0x03)//平仓，开仓
			{
				tranlocRecord1.copy(mTradeRecordZDWTPC);
				tranlocRecord2.copy(mTradeRecordZDWT);
				if (mTradeRecordZDWTPC.mMMLB == '0') {
					textPC = "买入平仓";
				} else if (mTradeRecordZDWTPC.mMMLB == '1') {
					textPC = "卖出平仓";
				}

				if (mTradeRecordZDWT.mMMLB == '0') {
					textKC = "买入开仓";
				} else if (mTradeRecordZDWT.mMMLB == '1') {
					textKC = "卖出开仓";
				}
			}

			// The first label is the close text only for 0x03 and the close-today text otherwise.
			// The second is the close text only for 0x06 and the plain text otherwise.
			alertDialog2.setTitle("委托确认")
					.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, tranlocRecord1.mWTPrice, tranlocRecord1.mWTSL, null)
					.setOptionJYLX(tzParam == 0x03 ? textPC : textPJ)
					.setKJFS()
					.setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, tranlocRecord2.mWTPrice, tranlocRecord2.mWTSL)
					.setOptionJYLX_fs(tzParam == 0x06 ? textPC : textKC)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认自动净仓", new OnClickListener() {
						@Override
						public void onClick(View v) {
							PbXHTradeOrderFragment.this.submitSplitOrder(tranlocRecord1);
							PbXHTradeOrderFragment.this.submitSplitOrder(tranlocRecord2);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();

		}

		//一项有数量
		if (nCounts == 1) {
			tradeLocalRecord.clear();
			if (tzParam == 0x04)//平今
			{
				tradeLocalRecord.copy(mTradeRecordZDWTPJ);
				if (mTradeRecordZDWTPJ.mMMLB == '0') {
					textPJ = "买入平今";
				} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
					textPJ = "卖出平今";
				}

			} else if (tzParam == 0x02)//平仓
			{
				tradeLocalRecord.copy(mTradeRecordZDWTPC);
				if (mTradeRecordZDWTPC.mMMLB == '0') {
					textPC = "买入平仓";
				} else if (mTradeRecordZDWTPC.mMMLB == '1') {
					textPC = "卖出平仓";
				}

			} else if (tzParam == 0x01) //开仓
			{
				tradeLocalRecord.copy(mTradeRecordZDWT);
				if (mTradeRecordZDWT.mMMLB == '0') {
					textKC = "买入开仓";
				} else if (mTradeRecordZDWT.mMMLB == '1') {
					textKC = "卖出开仓";
				}

			}

			alertDialog2.setTitle("委托确认")
					.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, tradeLocalRecord.mWTPrice, tradeLocalRecord.mWTSL, null)
					.setOptionJYLX(tzParam == 0x04 ? textPJ : (tzParam == 0x02 ? textPC : textKC))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认自动净仓", new OnClickListener() {
						@Override
						public void onClick(View v) {
							PbXHTradeOrderFragment.this.submitSplitOrder(tradeLocalRecord);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		}
	}

	public static PbGoldMxView getGoldMxView(PbXHTradeOrderFragment fragment) {
		return fragment.goldMxView;
	}

	public static int[] getRequestCodes(PbXHTradeOrderFragment fragment) {
		return fragment.requestCodes;
	}

	public static PbCodeInfo setCodeInfo(PbXHTradeOrderFragment fragment, PbCodeInfo codeInfo) {
		fragment.codeInfo = codeInfo;
		return codeInfo;
	}

	public static JSONArray setDataArray(PbXHTradeOrderFragment fragment, JSONArray dataArray) {
		fragment.dataArray = dataArray;
		return dataArray;
	}
    private View.OnClickListener clickListener;
    private int currentTabIndex;
    private TextView[] labelGroup;
    private TextView extraLabel;
    private ArrayList<PbTrendRecord> mHisDataList;

    /**
     * Reads getCurrentTradeData() directly, so a current trade account must exist.
     */
    private JSONObject getHoldStockData() {
        return PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
    }

    /**
     * Returns the hold row at index, or null when the data, its array or the row is missing.
     */
    private JSONObject getHoldStockAt(int index) {

        HashMap<String, Object> hmData = getHoldStockData();
        ArrayList<Object> jsonObjects = null;
        if (hmData != null) {
            jsonObjects = (JSONArray) hmData.get("data");
        }
        if (jsonObjects != null && index <= jsonObjects.size() - 1) {
            return (JSONObject) jsonObjects.get(index);
        }
        return null;
    }

    public static void invokeOpenStockDetailPage(PbXHTradeOrderFragment fragment, int i) {
        fragment.openStockDetailPage(i);
    }

    public static void dispatchChooseOption(PbXHTradeOrderFragment fragment, int i) {
        fragment.proc_MSG_OPTION_CC_CHOOSE(i);
    }

    private void resetKeyBoard() {
        if (countKeyboard != null) {
            countKeyboard.ResetKeyboard(amountInput);
        }
    }

    /**
     * Records pos as priceMode and, when the price pad exists, enables the step-variant key only
     * for 0 to 2. It always clears chaoYiEnabled, so callers that want to keep the flag save and
     * restore it.
     */
    private void setChaoYiBtn(int pos) {
        priceMode = pos;
        if (pos <= -1 || pos >= 3) {
            if (keyBoard != null) {
                keyBoard.setChaoYiEnable(false);
            }
        } else {
            if (keyBoard != null) {
                keyBoard.setChaoYiEnable(true);
            }
        }

        chaoYiEnabled = false;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbXHTradeOrderFragment tool) {
        return tool.trendFrame;
    }

    public static ArrayList getTrendRecords(PbXHTradeOrderFragment tool) {
        return tool.trendRecords;
    }

    public static int getCurrentTabIndex(PbXHTradeOrderFragment tool) {
        return tool.currentTabIndex;
    }

    // 按当前下单价格方式取委托价格，超一模式下按价格步长调整
    private String getDirectionText(char direction) {
        PbStockRecord curStock = stockRecord;
        if (null == curStock) {
            return "";
        }
        String strPrice = "";
        // Named modes read quote fields by side. For a sell ('1'), mode 0 takes the bid and mode 2
        // the ask; a buy takes the reverse. Mode 1 is the last price, modes 3 and 4 are the limit
        // prices, and other non-negative modes return the market-order text.
        if (priceMode != -1 && !chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_BUYPRICE);
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    break;
                case 1:
                    strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_NOW);
                    break;
                case 2:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_SELLPRICE);
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_BUYPRICE);
                    }
                    break;
                case 3:
                    strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;

                case 4:
                    strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                default:
                    strPrice = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                    break;
                case 1:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_NOW);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_NOW);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                    break;
                case 2:
                    if (direction == '1') {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(curStock, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (strPrice == null || strPrice.isEmpty() || strPrice.equalsIgnoreCase("--")) {
                            strPrice = "0";
                        } else {
                            strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                        }
                    }
                    break;
            }
        } else {
            strPrice = priceEdit.getText().toString();
        }
        return strPrice;
    }

    public static void runDeferredUpdate(PbXHTradeOrderFragment fragment) {
        fragment.refreshOrderButtons();
    }

    // 100: 买入，101: 卖出
    private void requestWTClick(int btnId) {
        PbStockRecord stockRecord = this.stockRecord;
        if (stockRecord == null) {
            return;
        }

        // Checks the typed price and quantity fields first; if either is empty, an alert is shown
        // and the method stops.
        PbJYDataManager.getInstance().resetOnlineTime();
        if (priceEdit.getText().toString().isEmpty()) {
            String content = "请输入委托价格";
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(content)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            return;
        }

        String amount;
        if (!amountInput.getText().toString().isEmpty()) {
            amount = amountInput.getText().toString();
        } else {
            String content = "请输入委托数量";
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(content)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
            return;
        }

        boolean isAuto = false;
        String confirmText = "";
        String tradeTypeText = "卖出开仓";
        if (btnId == Btn_WT_BuyOpen) {
            // Stock markets get a plain buy or sell with open flag '0'. Other markets follow the
            // direction radio in countWhat: the automatic choice (Check_QHZD) sets isAuto, and the
            // others map to open '0', close '1' or close-today '2'.
            if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                //现货 只可以买 不能开平仓属性
                orderDirection = '0';
                openCloseFlag = '0';
                confirmText = "确认买入";
                tradeTypeText = "买入";
            } else {
                if (countWhat == Check_QHZD) {//自动开仓
                    orderDirection = '0';
                    openCloseFlag = '0';
                    isAuto = true;
                    confirmText = "确认自动买入开仓";
                    tradeTypeText = "买入开仓";
                } else if (countWhat == Check_QHKC) {//买入开仓
                    orderDirection = '0';
                    openCloseFlag = '0';
                    confirmText = "确认买入开仓";
                    tradeTypeText = "买入开仓";
                } else if (countWhat == Check_QHPC) {//买入平仓
                    orderDirection = '0';
                    openCloseFlag = '1';
                    confirmText = "确认买入平仓";
                    tradeTypeText = "买入平仓";
                } else if (countWhat == Check_QHPJ) {//买入平今
                    orderDirection = '0';
                    openCloseFlag = '2';
                    confirmText = "确认买入平今";
                    tradeTypeText = "买入平今";
                } else {
                    tradeTypeText = "";
                }
            }
        } else if (btnId == Btn_WT_SellOpen) {
            if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                //现货 只可以卖 不能开平仓属性
                orderDirection = '1';
                openCloseFlag = '0';
                confirmText = "确认卖出";
                tradeTypeText = "卖出";
            } else {
                if (countWhat == Check_QHZD) {//自动开仓
                    orderDirection = '1';
                    openCloseFlag = '0';
                    isAuto = true;

                    confirmText = "确认自动卖出开仓";
                    tradeTypeText = "卖出开仓";
                } else if (countWhat == Check_QHKC) {//卖出开仓
                    orderDirection = '1';
                    openCloseFlag = '0';
                    confirmText = "确认卖出开仓";
                } else if (countWhat == Check_QHPC) {//卖出平仓
                    orderDirection = '1';
                    openCloseFlag = '1';
                    confirmText = "确认卖出平仓";
                    tradeTypeText = "卖出平仓";
                } else if (countWhat == Check_QHPJ) {//卖出平今
                    orderDirection = '1';
                    openCloseFlag = '2';
                    confirmText = "确认卖出平今";
                    tradeTypeText = "卖出平今";
                } else {
                    tradeTypeText = "";
                }
            }
        } else {
            tradeTypeText = "";
        }

        // Both paths price the order through getDirectionText, and modes 0 to 2 reject a price of
        // 0. The result goes into accountNo, which submitOrder and the automatic record send as
        // the price. A market-price label is replaced by marketPriceText when that is set.
        if (isAuto == false) {
            String price = getDirectionText(orderDirection);
            if ((priceMode == 0 || priceMode == 2 || priceMode == 1) && PbSTD.StringToValue(price) == 0) {
                String content = "无法获取正确的价格";
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(content)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                return;
            } else {
                accountNo = price;
                if (marketPriceText != null && !marketPriceText.isEmpty()) {
                    if (accountNo.equalsIgnoreCase("市价")) {
                        accountNo = marketPriceText;
                    }
                }
            }
            // Manual orders go straight to submitOrder when confirmation is off, and through the
            // confirmation dialog otherwise.
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
                submitOrder();
            } else {
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                } else {
                    alertDialog2 = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog2.clear();
                alertDialog2.setTitle("委托确认")
                        .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, accountNo, amount, null)
                        .setOptionJYLX(tradeTypeText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(confirmText, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PbXHTradeOrderFragment.this.submitOrder();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        } else {
            String price = getDirectionText(orderDirection);
            if ((priceMode == 0 || priceMode == 2 || priceMode == 1) && PbSTD.StringToValue(price) == 0) {
                String content = "无法获取正确的价格";
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg(content)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                return;
            } else {
                accountNo = price;
                if (marketPriceText != null && !marketPriceText.isEmpty()) {
                    if (accountNo.equalsIgnoreCase("市价")) {
                        accountNo = marketPriceText;
                    }
                }
            }

            // Automatic orders become a trade record that distributeTradeRecords splits against
            // holdings. Without confirmation, each leg with a quantity goes through
            // submitSplitOrder, and the unsplit record is sent only when every leg is zero. With
            // confirmation, processZDWTDialog builds the dialog.
            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            String sMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
            String sGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sMarketCode, "");
            String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sMarketCode);
            String sTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

            tradeRecord.mMarketCode = sMarketCode;
            tradeRecord.mStockCode = sTradeCode;
            tradeRecord.mMMLB = orderDirection;
            tradeRecord.mKPBZ = openCloseFlag;
            tradeRecord.mWTSL = amountInput.getText().toString();
            tradeRecord.mWTPrice = accountNo;
            tradeRecord.mGDZH = sGDZH;
            tradeRecord.mXWH = sXWH;

            distributeTradeRecords(tradeRecord);
            if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    submitSplitOrder(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    submitSplitOrder(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    submitSplitOrder(mTradeRecordZDWT);
                }

                if ((Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0)
                        && (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0)
                        && (Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0)) {
                    submitSplitOrder(tradeRecord);
                }
            } else {
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                } else {
                    alertDialog2 = new PbAlertDialog(getActivity()).builder();
                }

                alertDialog2.clear();
                processZDWTDialog(tradeRecord);
            }
        }
    }


    /**
     * Reloads the money record from the trade data into jsonPayload and redraws the fund labels; a
     * null record leaves the labels as they were.
     */
    private void updateZJ() {
        updateZJData();
        fillZjLabels();
    }

    private void updateZJData() {
        if (null == jsonPayload) {
            jsonPayload = new JSONObject();
        }

        jsonPayload = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Base price for the plus and minus price buttons while a named mode is active. Modes 0 and 2
     * take the ask when isUp and the bid otherwise, each falling back to the other side when
     * empty; mode 1 takes the last price, falling back to the ask. With the variant on, the result
     * moves one step first, so mode 2 plus an ask of 10.00 gives 10.01, then 10.02 after the
     * button's own step.
     */
    private String getOrderPriceByMode(char direction, Boolean isUp) {
        PbStockRecord curStock = stockRecord;
        if (null == curStock) {
            return "";
        }

        String strPrice = "";
        if (priceMode != -1 && !chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                case 2:
                    if (isUp) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                    }
                    break;
                case 1:
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (strPrice.isEmpty()) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    break;
            }
        } else if (chaoYiEnabled) {
            switch (priceMode) {
                case 0:
                case 2:
                    if (isUp) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                    } else {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (strPrice.isEmpty()) {
                            strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                    }
                    break;
                case 1:
                    strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (strPrice.isEmpty()) {
                        strPrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    if (isUp) {
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, true, stockRecord.PriceDecimal);
                    } else {
                        strPrice = PbViewTools.getPriceByStep(strPrice, priceStep, false, stockRecord.PriceDecimal);
                    }
                    break;
            }
        } else {
            strPrice = priceEdit.getText().toString();
        }
        return strPrice;
    }

    /**
     * Restores the default price mode, variant flag, step labels and quantity from
     * MySettingConfig. The stored mode must be a valid index into sKjbjTypesSH.
     */
    private void setInitPriceAndVolume() {
        priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_XH", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);
        buyLabel.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        secondLabel.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1)));
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        updateOrderPriceBtn();
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
        amountInput.setText(String.valueOf(orderCount));
    }

    private void requestZJ() {
        // Requests the money record; the 6012 reply runs updateZJ.
        PbJYDataManager.getInstance().Request_Money(-1, ownerId, receiverId, "", "");
    }

    public static int[] getCachedIndices(PbXHTradeOrderFragment fragment) {
        return fragment.cachedIndices;
    }
    private TextView zqUpMin2View;
    private TextView zqDownMin2View;
    private TextView zqDownMinView;
    private PbAutoScaleTextView bidPriceView;
    private TextView zqUpMinView;
    private TextView sellOpenButtonText;
    private int codeW = 204;
    private int configValue;
    /**
     * Price key last used on the pad: 0 to 2 for the named keys, -1 after typing or stepping. It
     * is separate from priceMode, though most paths set both.
     */
    private int wtPriceMode;
    private View.OnClickListener optionClickListener;
    private View.OnClickListener extraClickListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Minus price: a typed price steps down from the field text. A named mode first derives a
        // price with getOrderPriceByMode and gives up with a toast when none is available. Either
        // way the field then holds a typed price, setChaoYiBtn(-1) clears the mode and the
        // variant, and the buttons are redrawn.
        if (id == R.id.qq_reduceprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            if (wtPriceMode == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = PbXHTradeOrderFragment.this.getOrderPriceByMode('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, false, stockRecord.PriceDecimal));
            wtPriceMode = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetKMSLView();
            startRequestKMSLTimer(100);
        } else if (id == R.id.qq_addprice) {
            if (stockRecord == null) {
                return;
            }
            String price;
            if (wtPriceMode == -1 && !chaoYiEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = getOrderPriceByMode('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            priceEdit.setText(PbViewTools.getPriceByStep(price, priceStep, true, stockRecord.PriceDecimal));
            wtPriceMode = -1;
            setChaoYiBtn(-1);
            updateOrderPriceBtn();
            resetKMSLView();
            updateOrderPriceBtn();
            startRequestKMSLTimer(100);
        } else if (id == R.id.qq_reduceamount) {
            if (stockRecord == null) {
                return;
            }
            // Minus quantity parses an integer, or truncates a decimal such as "12.7" to 12. The
            // result never goes below 0, so 3 with a step of 5 shows 0. An empty field is left
            // alone.
            String volume = amountInput.getText().toString();
            if ((volume.length() > 0)) {
                int vol;
                int step = addStepAmount;
                try {
                    vol = Integer.parseInt(volume);
                } catch (Exception e) {
                    double doubleV = Double.parseDouble(volume);
                    vol = (int) doubleV;
                }
                if (vol < 0) {
                    amountInput.setText("0");
                } else {
                    vol -= step;
                    vol = vol >= 0 ? vol : 0;
                    amountInput.setText(String.valueOf(vol));
                }
            }
        } else if (id == R.id.qq_addamount) {
            if (stockRecord == null) {
                return;
            }
            // Plus quantity uses the same parsing and has no upper bound.
            String volume = amountInput.getText().toString();
            if ((volume.length() > 0)) {
                int vol;
                int step = addStepAmount;
                try {
                    vol = Integer.parseInt(volume);
                } catch (Exception e) {
                    double doubleV = Double.parseDouble(volume);
                    vol = (int) doubleV;
                }
                vol += step;
                amountInput.setText(String.valueOf(vol));
            }
        }else if (id == R.id.order_buy_in_open) {
            requestWTClick(Btn_WT_BuyOpen);

        } else if (id == R.id.order_sell_in_open) {
            requestWTClick(Btn_WT_SellOpen);

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids 0 to 5 are the tab buttons built in buildRadioButtons. The R ids are the direction
        // radios, which store their choice in countWhat for futures-style contracts or in codeW
        // for stocks.
        if (checkedId == 0) {
            onChangeView(0, true);
        } else if (checkedId == 1) {
            onChangeView(1, true);
        } else if (checkedId == 2) {
            onChangeView(2, true);
        } else if (checkedId == 3) {
            onChangeView(3, true);
        } else if (checkedId == 4) {
            onChangeView(4, true);
        } else if (checkedId == 5) {
            onChangeView(5, true);
        } else if (checkedId == R.id.pb_xh_qhzd_radio) {
            countWhat = Check_QHZD;
            refreshOrderButtons();
        } else if (checkedId == R.id.pb_xh_qhkc_radio) {
            countWhat = Check_QHKC;
            refreshOrderButtons();
        } else if (checkedId == R.id.pb_xh_qhpc_radio) {
            countWhat = Check_QHPC;
            refreshOrderButtons();
        } else if (checkedId == R.id.pb_xh_qhpj_radio) {
            countWhat = Check_QHPJ;
            refreshOrderButtons();
        } else if (checkedId == R.id.pb_xh_gpmr_radio) {
            codeW = Check_GPMR;
            refreshOrderButtons();
        } else if (checkedId == R.id.pb_xh_gpmc_radio) {
            codeW = Check_GPMC;
            refreshOrderButtons();
        }
    }

    public void onCurrentOptionChanged(String keyongNum, boolean isFromPush, PbCodeInfo codeInfo) {
        // Loads the record for codeInfo and redraws the order buttons; with no record, the input
        // and quote views reset. A user choice (isFromPush false) also restores defaults and
        // switches between the stock and futures-style direction groups, while a push only redraws
        // the quote fields below.
        updateDataOfCurrentOption(isFromPush, codeInfo);
        updateOrderPriceBtn();
        if (stockRecord == null) {
            codeInput.setText("");
            resetHQViews();
        } else {
            if (!isFromPush) {
                // Passes false so the field does not filter on the name it writes.
                codeInput.setText(stockRecord.ContractName, false);
                refreshTrendView();
                setInitPriceAndVolume();
                refreshOrderButtons();
                if (PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)) {
                    futuresTypeGroup2.setVisibility(View.VISIBLE);
                    futuresTypeGroup.setVisibility(View.GONE);
                    showGuPiaoLayout();
                } else {
                    futuresTypeGroup2.setVisibility(View.GONE);
                    futuresTypeGroup.setVisibility(View.VISIBLE);
                    buyOpenView.setEnabled(true);
                    countView.setEnabled(true);
                    codeW = Check_GPMR;

                }
            }

            String price = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            hqPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
            hqPriceView.setText(price);

            String zhangdie = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD);
            zdView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD));
            zdView.setText(zhangdie);

            bidPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            bidVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BVOLUME1));
            askPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            askVolumeView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SVOLUME1));
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {


                }
            });
        }
    }

    public static void accessKcCdClick(PbXHTradeOrderFragment fragment, int position) {
        fragment.proc_MSG_ADAPTER_KC_CD_CLICK(position);
    }

    public static void accessStepPriceBy(PbXHTradeOrderFragment fragment, int num) {
        fragment.stepPriceBy(num);
    }

    // Moves the typed price num price steps, up when num is positive.
    private void stepPriceBy(int num) {
        // Each pass steps from the field's current text, so num -3 moves three steps down; a
        // missing record stops the loop.
        for (int i = 0; i < Math.abs(num) && stockRecord != null; i++) {
            priceEdit.setText(PbViewTools.getPriceByStep(priceEdit.getText().toString(), priceStep, num > 0, stockRecord.PriceDecimal));
        }
    }

    /**
     * Passed as the sjType argument of Request_WT: '1' when wtPriceMode is 9, otherwise '0'.
     */
    private char getCurrentMmlbChar() {
        return (wtPriceMode == 9 ? '1' : '0');
    }

    // Returns the message at key "2" of the response, or a default failure text
    private String getWtFailMessage(JSONObject jData) {
        String defaultMessage = "委托失败";
        String message;
        if (jData != null) {
            message = jData.getAsString("2");
        } else {
            message = "委托失败";
        }
        return message != null && !message.isEmpty() ? message : defaultMessage;
    }

    // Price text for the given price type, read from the quote fields of optionData
    private String getOrderPriceText(int priceType, PbStockRecord optionData, char mmlb, boolean isQbpcOrKjfs) {
        switch (priceType) {
            case 0: {
                // Mode 0 takes the bid for a sell ('1') and the ask for a buy. A preference can
                // move it one step: DefaultQuanPingMode_CHAOYI_XH for a full close,
                // DefaultKJFSMode_CHAOYI_XH for a quick reverse. The step and decimals come from
                // this screen's stockRecord, and with no record mode 0 returns "".
                boolean isChaoYiMode = isQbpcOrKjfs ? PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_XH", false) :
                        PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_XH", false);
                if (stockRecord != null) {
                    String price = mmlb == '1' ?
                            PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_BUYPRICE) :
                            PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_SELLPRICE);
                    if (isChaoYiMode) {
                        price = PbViewTools.getPriceByStep(price, priceStep, mmlb != '1', stockRecord.PriceDecimal);
                    }
                    return price;
                }
            }
            break;
            case 1: {
                return PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_NOW);
            }
            // Mode 2 takes the opposite sides: the ask for a sell and the bid for a buy.
            case 2: {
                return mmlb == '1' ?
                        PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_SELLPRICE) :
                        PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_BUYPRICE);
            }
            case 3: {
                return PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_UPPRICE);
            }
            case 4: {
                return PbViewTools.getStringByFieldID(optionData, PbHQDefine.FIELD_HQ_DOWNPRICE);
            }
            default:
                break;
        }
        return "";
    }

    @Override
    public void initData() {
        // When both arguments STOCK_MARKET and STOCK_CODE are set, they preselect a contract, make
        // it the global current option and choose the direction group by market kind. This touches
        // views, so initView must have run.
        Bundle data = getArguments();
        if (data != null) {
            short market = data.getShort("STOCK_MARKET");
            String code = data.getString("STOCK_CODE");
            if (market != 0 && !TextUtils.isEmpty(code)) {
                currentCodeInfo = new PbCodeInfo(market, code);
                //设置全局上下文品种
                PbGlobalData.getInstance().setCurrentOption(currentCodeInfo);
                PbNameTableItem stockItem = PbHQDataManager.getInstance().getNameTableItem(currentCodeInfo.MarketID, currentCodeInfo.ContractID);
                if (stockItem != null) {
                    if (PbDataTools.isStockCash_GuPiao(stockItem.MarketID)) {
                        futuresTypeGroup2.setVisibility(View.VISIBLE);
                        futuresTypeGroup.setVisibility(View.GONE);
                    } else {
                        futuresTypeGroup2.setVisibility(View.GONE);
                        futuresTypeGroup.setVisibility(View.VISIBLE);
                        buyOpenView.setEnabled(true);
                        countView.setEnabled(true);
                    }


                }

            }
        }

        // State is allocated before the final call because updateDataOfCurrentOption can send
        // quote requests that write into requestCodes.
        loadZjRecords();
        cachedIndices = new int[4];
        holdListJson = new JSONObject();
        ownerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        receiverId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        trendRecords = new ArrayList<>();
        dealRecords = new ArrayList<>();
        cjListData = new ArrayList<>();
        requestCodes = new int[20];
        // Each reusable record is created only when missing, so the records survive repeated
        // initData calls.
        if (mTradeRecordQBPC == null) mTradeRecordQBPC = new PbTradeLocalRecord();
        if (mTradeRecordKJFS == null) mTradeRecordKJFS = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPC == null) mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null) mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null) mTradeRecordZDWT = new PbTradeLocalRecord();

        addStepAmount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 1);

        this.updateDataOfCurrentOption(false, currentCodeInfo);
    }

    @Override
    public View initView() {
        // Inflates the layout and binds the views. Several fields alias one view, for example
        // infoTextView and sellOpenButtonText, so writing through either name changes the same
        // text.
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_xh_order_frag, null);
        hqPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_nowprice);
        zdView = (TextView) mView.findViewById(R.id.xh_jy_tv_nowzd);
        buyRadioButton = (RadioButton) mView.findViewById(R.id.pb_xh_gpmr_radio);
        radioTwo = (RadioButton) mView.findViewById(R.id.pb_xh_gpmc_radio);
        futuresTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        futuresTypeGroup.setOnCheckedChangeListener(this);
        futuresTypeGroup2 = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_gp_viewchoose);
        futuresTypeGroup2.setOnCheckedChangeListener(this);
        buyOpenView = mView.findViewById(R.id.order_buy_in_open);
        buyOpenView.setOnClickListener(this);
        countView = mView.findViewById(R.id.order_sell_in_open);
        countView.setOnClickListener(this);
        firstPanel = mView.findViewById(R.id.qq_reduceprice);
        firstPanel.setOnClickListener(this);
        addPriceBtn = mView.findViewById(R.id.qq_addprice);
        addPriceBtn.setOnClickListener(this);
        addAmountBtn = mView.findViewById(R.id.qq_addamount);
        addAmountBtn.setOnClickListener(this);
        fourthPanel = mView.findViewById(R.id.qq_reduceamount);
        fourthPanel.setOnClickListener(this);
        buyOpenButtonText = (TextView) mView.findViewById(R.id.tv_order_buy_open);
        infoTextView = sellOpenButtonText = (TextView) mView.findViewById(R.id.tv_order_sell_open);
        buyPriceLabel = (TextView) mView.findViewById(R.id.xh_jy_tv_buypricetext);
        bidPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyprice);
        bidVolumeView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_buyamount);
        askPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellprice_val);
        askVolumeView = (PbAutoScaleTextView) mView.findViewById(R.id.xh_jy_tv_sellamount);
        secondLabel = zqUpMin2View = (TextView) mView.findViewById(R.id.zqupmin2);
        buyLabel = zqDownMin2View = (TextView) mView.findViewById(R.id.zqdownmin2);
        hqVolumeView = zqDownMinView = (TextView) mView.findViewById(R.id.zqdownmin);
        countLabel = zqUpMinView = (TextView) mView.findViewById(R.id.zqupmin);
        bindZjViews();
        initOptionChooser();
        orderTypeGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_viewchoose);
        // directionGroup is the same view as futuresTypeGroup, so applyOrderKpSegmentTitles
        // relabels the futures-style direction radios.
        directionGroup = (RadioGroup) mView.findViewById(R.id.pb_xh_xd_qh_viewchoose);
        viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_xh_xd_flipper);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        // menu segment ids, separated by '|'
        String[] titles = PbSpotConfigBean.getInstance().getXHOrderMenuSegmentTitiles().split("\\|");
        integerList = new ArrayList<>();
        for (String title : titles) {
            integerList.add(Integer.valueOf(Integer.parseInt(title)));
        }
        addTabViews(mActivity);
        buildRadioButtons(mActivity);
        initQqInputs();
        applyOrderKpSegmentTitles();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
        mBaseHandler = handler;
        return mView;
    }

    /**
     * Cancels and drops the dialog, so showProgress builds a new one next time.
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Adds field "244", taken from getHYCS for the row's market and code, to each row of
     * holdListJson in place. With no tradable list, an empty one, or no rows, nothing changes.
     */
    public void detailHoldListJustMSSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList<PbTradeDataItem> tradeDataItems = tradeData.getCanTradeOptionList();
        if (tradeDataItems == null) {
            return;
        }
        JSONArray jsonArray = (JSONArray) holdListJson.get("data");
        if (jsonArray != null && jsonArray.size() > 0) {

            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String tradeCode = jsonObject.getAsString("63");
                String tradeMarket = jsonObject.getAsString("54");

                    if (tradeDataItems.size() > 0) {
                      jsonObject.put("244",String.valueOf(tradeData.getHYCS(tradeMarket,tradeCode)));
                    }


            }

        }

    }

    /**
     * Adapter that the trend frame reads from. Each getter returns the fragment's activity,
     * contract, record and trend list at call time, so later changes to those fields are seen.
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return PbXHTradeOrderFragment.getHostActivity(PbXHTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbXHTradeOrderFragment.this.currentCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbXHTradeOrderFragment.this.stockRecord;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbXHTradeOrderFragment.getTrendRecords(PbXHTradeOrderFragment.this);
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
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }
        };
    }

    /**
     * Hides the soft keyboard from et's window when the input method manager reports it active.
     */
    public void hideSoftInputMethod(EditText et) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private TextView firstLabel;

    private int selectedTabIndex;

    private int orderModeCode = 204;

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, int reqID,
            int nFunctionNo, int nSize, JSONObject jData) {
        if (codeInfos == null) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 4) {
                        if (getSelfView(PbXHTradeOrderFragment.this) != null) {
                            getSelfView(PbXHTradeOrderFragment.this).updateData();
                        }
                    }
                    if (PbXHTradeOrderFragment.this.currentCodeInfo != null) {
                        onCurrentOptionChanged("", true, PbXHTradeOrderFragment.this.currentCodeInfo);
                    }
                    // 持仓数据更新，
                    PbXHTradeOrderFragment.this.updateChiCang(false);
                    invokeMatchCloseWT(PbXHTradeOrderFragment.this, codeInfos);
                }
            });
        }
    }

    @Override public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int hqRequestID)
    {
    }

    @Override public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int hqRequestID)
    {
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, int hqRequestID) {
        // 分时数据更新，
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the cancellable or hold tab refreshes based on selectedTabIndex,
        // quotes for the current contract are resubscribed, and this handler is registered with
        // PbJYDataManager again.
        if (!hidden) {
            if (this.selectedTabIndex == 1) {
                if (this.kcView != null) {
                    this.kcView.updateData();
                }
            } else if (this.selectedTabIndex == 0) {
                requestHoldStock();
            }
            refreshOptionList(this.currentCodeInfo, null);

            PbJYDataManager.getInstance().setHandler(this.handler);
        }
    }

    @Override
    public void onResume() {
        // Refreshes only while visible. The direction group is chosen again for the current
        // record, the price step, defaults and button captions are restored, and funds, the day's
        // orders and holdings are requested.
        if (!isHidden()) {
            hideSoftInputMethod(this.codeInput);
            if (this.stockRecord != null) {
                boolean isGuPiao = PbDataTools.isStockCash_GuPiao(this.stockRecord.MarketID);
                if (isGuPiao) {
                    this.futuresTypeGroup2.setVisibility(View.VISIBLE);
                    this.futuresTypeGroup.setVisibility(View.GONE);
                    showGuPiaoLayout();
                } else {
                    this.futuresTypeGroup2.setVisibility(View.GONE);
                    this.futuresTypeGroup.setVisibility(View.VISIBLE);
                    this.buyOpenView.setEnabled(true);
                    this.countView.setEnabled(true);
                    this.orderModeCode = 204;
                }
                refreshTrendView();
                setInitPriceAndVolume();
                updateOrderPriceBtn();
                refreshOrderButtons();
            }

            resetKeyBoard();
            requestZJ();
            requestDRWT();
            requestHoldStock();
        }
        super.onResume();
    }

    /****
     * 查询后的显示
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem data) {
        // Applies a search hit chosen automatically from a single result. The hit becomes the
        // global current option, defaults are restored, the contract loads, the code pads close
        // and the price step is refreshed.
        PbCodeInfo code = new PbCodeInfo();
        code.ContractID = data.code;
        code.MarketID = data.market;
        code.GroupOffset = data.groupOffset;
        code.ContractName = data.name;
        this.currentCodeInfo = code;
        PbGlobalData.getInstance().setCurrentOption(this.currentCodeInfo);
        setInitPriceAndVolume();
        updateDataOfCurrentOption(false, this.currentCodeInfo);
        dismissKeyboards();
        refreshTrendView();
    }

    /****
     * 当日成交
     */
    public void requestDRCJ() {
        PbJYDataManager.getInstance().Request_DRCJ(-1,
                this.ownerId, this.receiverId);
    }

    /****
     * 当日委托
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1,
                this.ownerId, this.receiverId);
    }

    public void requestHoldStock() {
        // Hold requests go through the trade module's resync rather than a direct query.
        requestHoldData();
    }

    /****
     * 委托撤单
     */
    public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
        // Finds the order numbered wtbh in the cancellable list and cancels the first such row
        // whose state (field "156") permits it, storing the number in slot 12. Rows with that
        // number in another state are skipped.
        ArrayList<JSONObject> drwtList = (ArrayList) PbJYDataManager.getInstance().getCurrentTradeData()
                .GetDRWT_CD();
        if (drwtList != null) {
            PbLog.d("WTCD", "drwt" + drwtList.size());
            for (int i = 0; i < drwtList.size(); i++) {
                JSONObject wtMap = drwtList.get(i);
                String tempWTBH = wtMap.getAsString("65");
                record.mStockCode = wtMap.getAsString("63");
                String wtXwh = PbJYDataManager.getInstance().getCurrentTradeData()
                        .GetXWHFromMarket(record.mMarketCode);
                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    if (PbDataTools.isCDStatusEnabled(wtMap
                            .getAsString("156"))) {
                        record.mWTBH = wtMap.getAsString("65");
                        record.mWTSHJ = wtMap.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = wtMap.getAsString("54");
                        record.mXWH = wtXwh;
                        record.mXDXW = wtMap.getAsString("162");
                        record.mWTZT = wtMap.getAsString("156");
                        record.mWTZTMC = wtMap.getAsString("157");
                        record.mBiaodiCode = wtMap.getAsString("121");
                        record.mBiaodiMC = wtMap.getAsString("122");
                        record.mWTPrice = wtMap.getAsString("129");
                        record.mWTSL = wtMap.getAsString("130");
                        String cdBz = wtMap.getAsString("44");
                        PbLog.d("WTCD", record.mWTBH);
                        this.requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(
                                -1, this.ownerId, this.receiverId,
                                record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
                                record.mStockCode, record.mXWH, record.mXDXW, cdBz);
                        return;
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        continue;
                    }
                }
            }
        }
    }

    /****
     * 委托 直接委托下单
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean bOnlyPC) {
        // Sends record directly, splitting by DEFAULT_CHAIDAN_NUM_XH like submitSplitOrder, but in
        // a loop that sends each part and waits m_wtIntervalTime between parts. With bOnlyPC true,
        // split parts are tracked in mWTRequestCodeArray and a single order goes to slot 10, which
        // the handler's first 6021 branch recognises.
        int chaiDanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_XH",
                0);
        int wtSl = PbSTD.StringToInt(record.mWTSL);
        String tempMarketCode = record.mMarketCode;
        String tempStockCode = record.mStockCode;
        // The tc and vc constants and the char flags zhbd and wtfs are fixed and passed unchanged
        // with every part.
        char tc = PbJYDefine.POBO_TRADE_TC_GFD;
        char vc = PbJYDefine.POBO_TRADE_VC_AV;
        char zhbd = '1';
        char wtfs = '2';
        if (chaiDanNum > 0 && chaiDanNum < wtSl) {
            if (bOnlyPC) {
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
            }
            // 按拆单数量分笔委托
            while (wtSl > 0) {
                int currentWtSl = chaiDanNum;
                if (wtSl > chaiDanNum) {
                    currentWtSl = chaiDanNum;
                } else {
                    currentWtSl = wtSl;
                }
                wtSl = wtSl - currentWtSl;
                String requestWTSL = PbSTD.IntToString(currentWtSl);
                int reqCode = PbJYDataManager.getInstance().Request_WT(-1,
                        this.ownerId, this.receiverId, tempMarketCode, tempStockCode,
                        record.mMMLB, record.mKPBZ, requestWTSL, record.mWTPrice, record.mGDZH,
                        record.mXWH, record.mBDFlag, record.mSJType, wtfs, tc, vc, zhbd, "0",
                        "2");
                if (bOnlyPC) {
                    mWTRequestCodeArray.add(reqCode);
                }
                try {
                    long waitTime = PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime;
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            showProgress();
        } else {
            if (bOnlyPC) {
                this.requestCodes[10] = PbJYDataManager.getInstance().Request_WT(
                        -1, this.ownerId, this.receiverId,
                        tempMarketCode, tempStockCode, record.mMMLB, record.mKPBZ, record.mWTSL,
                        record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag,
                        record.mSJType, wtfs, tc, vc, zhbd, "0", record.mTBBZ, "2");
            }
            showProgress();
        }
    }

    public void resetHQViews() {
        // Shows the IDS_QH_NULL text in the quote fields, stops the KMSL timer, zeroes priceStep
        // and the step labels, restores defaults, resets the hold selection and clears the deal
        // and trend data. Called when the contract is cleared.
        this.hqPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.hqPriceView.setTextColor(PbViewTools.getColor(0));
        this.zdView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.zdView.setTextColor(PbViewTools.getColor(0));
        this.bidPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.askVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.askPriceView.setText(getResources().getString(R.string.IDS_QH_NULL));
        this.bidVolumeView.setText(getResources().getString(R.string.IDS_QH_NULL));

        stopRequestKMSLTimer();
        resetKMSLView();
        refreshOrderButtons();

        this.priceStep = zeroFloat;

        this.hqVolumeView.setText("");
        this.countLabel.setText("");

        setInitPriceAndVolume();

        if (this.ccView != null) {
            this.ccView.resetCurrentIndex();
        }

        clearDetailView();
        clearTrendView();
    }

    public void selfUpdate() {
        // Requests holdings, ticks, trend and the day's orders together and shows progress.
        requestHoldStock();
        queryTickData();
        queryTrendData();
        requestDRWT();
        showProgress();
    }

    public void setPriceEditContent(String typeName) {
        // Maps a mode label to priceMode through sKjbjModeSH; an empty or unknown label means a
        // typed price (-1). While chaoYiEnabled is set, the field shows the mode's label with its
        // last character replaced by chaoYiLabel. The field receives the label text, not a number.
        String[] sKjbjTypesSH = PbQqSJPopWindow.sKjbjTypesSH;
        int index = PbSTD.IsHave(sKjbjTypesSH, typeName);
        if (typeName.isEmpty() || index < 0) {
            this.priceMode = -1;
        } else {
            this.priceMode = PbQqSJPopWindow.sKjbjModeSH[index];
        }
        if (this.chaoYiEnabled) {
            String name = sKjbjTypesSH[this.priceMode];
            typeName = name.substring(0, (name.length() - 1)) + chaoYiLabel;
        }

        this.priceEdit.setText(typeName);
    }

    public void showProgress() {
        // Shows a progress dialog that cannot be cancelled and arms the reply timeout. autoRefresh
        // is cleared, so a reply has to set it again. Any pending hold refresh on refreshTimer is
        // cancelled because the timeout reuses that field.
        dissmissProgress();
        this.autoRefresh = false;
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            this.progressDialog.setContentView(R.layout.pb_send_loading);
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.show();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.refreshTimer = null;
        this.refreshTimer = new Timer();
        // After getWtTimeout() seconds (15 gives 15000 ms), the task posts to the handler with a
        // further 500 ms delay, closes the dialog and, if no reply has set autoRefresh, dispatches
        // a timeout message for the current account. A missing, finishing or destroyed activity
        // ends it first; isDestroyed needs API 17, hence the annotation.
        this.refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (PbXHTradeOrderFragment.this.handler != null) {
                    PbXHTradeOrderFragment.this.handler.postDelayed(new Runnable() {
                        @TargetApi(17)
                        @Override
                        public void run() {
                            if (PbXHTradeOrderFragment.this.getActivity() == null) {
                                return;
                            }
                            if (PbXHTradeOrderFragment.this.getActivity().isFinishing()) {
                                return;
                            }
                            if (PbXHTradeOrderFragment.this.getActivity().isDestroyed()) {
                                return;
                            }

                            PbXHTradeOrderFragment.this.dissmissProgress();

                            boolean responded = PbXHTradeOrderFragment.this.autoRefresh;
                            if (!responded) {
                                // 委托超时
                                PbXHTradeOrderFragment.this.handler.dispatchNetMsg(
                                        PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE,
                                        PbXHTradeOrderFragment.this.ownerId,
                                        PbXHTradeOrderFragment.this.receiverId,
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500L);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void updateChiCang(boolean isHoldRequest) {
        // With true, hold data is reloaded from the trade data, field "244" is added, the hold
        // view gets a clone, and funds and quote subscriptions are requested. With false, as on
        // quote pushes, the hold view is only notified. Nothing happens without a hold view or
        // trade data.
        if (this.ccView != null) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData == null) {
                return;
            }
            if (isHoldRequest) {
                this.holdListJson = currentTradeData.GetHoldStock();
                if (this.holdListJson == null) {
                    return;
                }
                detailHoldListJustMSSL();

                this.ccView.updateData((JSONObject) this.holdListJson.clone());
                requestZJ();
                refreshOptionList(null, null);
            } else {
                this.ccView.notifyDataSet();
            }
        }
    }

    public void updateDataOfCurrentOption(boolean isPush, PbCodeInfo currentCode) {
        // A user choice (isPush false) first restores the default price mode and variant, then,
        // once the record is loaded, writes its name, queries ticks and trend and resubscribes. A
        // push only refreshes the record. The cached quote record is used when found,
        // loadStockRecord otherwise.
        if (!isPush) {
            this.priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "DefaultOrderMode_XH", 0);
            this.chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                    "DefaultOrderMode_CHAOYI_XH", false);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }
        if (currentCode != null) {
            PbStockRecord record = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(record, currentCode.MarketID,
                    currentCode.ContractID, currentCode.GroupFlag)) {
                this.stockRecord = record;
            } else {
                loadStockRecord(currentCode);
            }

            if (!isPush) {
                if (this.stockRecord != null) {
                    this.codeInput.setText(this.stockRecord.ContractName, false);
                    queryTickData();
                    queryTrendData();
                    refreshOptionList(currentCode, null);
                }

                startRequestKMSLTimer(100);
            }
        }
    }

    public void updateOrderPriceBtn() {
        // Writes the prices the two order buttons would use. Mode 0 shows the ask on buy and the
        // bid on sell, mode 2 the reverse, and mode 1 the last price on both. A typed price shows
        // getDirectionText's result, or IDS_Null when that is empty.
        if (this.stockRecord == null) {
            this.buyOpenButtonText.setText("--");
            this.infoTextView.setText("--");
            return;
        } else {
            if (!this.chaoYiEnabled) {
                if (this.priceMode == 0) {
                    String priceAsk1 = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_SELLPRICE);
                    String priceBid2 = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_BUYPRICE);
                    this.buyOpenButtonText.setText(priceAsk1); // 买委托价
                    this.infoTextView.setText(priceBid2); // 卖委托价
                } else if (this.priceMode == 1) {
                    String priceNow = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_NOW);
                    String priceNow2 = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_NOW);
                    this.buyOpenButtonText.setText(priceNow); // 买委托价
                    this.infoTextView.setText(priceNow2); // 卖委托价
                } else if (this.priceMode == 2) {
                    String priceBid = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_BUYPRICE);
                    String priceAsk = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_SELLPRICE);
                    this.buyOpenButtonText.setText(priceBid);
                    this.infoTextView.setText(priceAsk);
                } else if (this.priceMode == -1) {
                    String pm = getDirectionText(this.orderDirection);
                    if (TextUtils.isEmpty(pm)) {
                        pm = getResources().getString(R.string.IDS_Null);
                    }
                    this.buyOpenButtonText.setText(pm);
                    this.infoTextView.setText(pm);
                }
            } else {
                // With the variant on, each side moves one step from its quote, buy up and sell
                // down, so an ask of 10.00 with step 0.01 shows 10.01 on buy. Empty quotes show
                // "--", and a "--" quote is left as is.
                String mmPrice = "";
                String mcPrice = "";
                if (this.priceMode == 0) {
                    mmPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_SELLPRICE);
                    mcPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_BUYPRICE);
                } else if (this.priceMode == 1) {
                    mmPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_NOW);
                    mcPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_NOW);
                } else if (this.priceMode == 2) {
                    mmPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_BUYPRICE);
                    mcPrice = PbViewTools.getStringByFieldID(this.stockRecord,
                            PbHQDefine.FIELD_HQ_SELLPRICE);
                }
                if (mmPrice.isEmpty()) {

                    mmPrice = "--";
                } else if (!mmPrice.equalsIgnoreCase("--")) {
                    mmPrice = PbViewTools.getPriceByStep(mmPrice, this.priceStep, true,
                            this.stockRecord.PriceDecimal);
                }
                if (mcPrice.isEmpty()) {
                    mcPrice = "--";
                } else if (!mcPrice.equalsIgnoreCase("--")) {

                    mcPrice = PbViewTools.getPriceByStep(mcPrice, this.priceStep, false,
                            this.stockRecord.PriceDecimal);
                }

                this.buyOpenButtonText.setText(mmPrice);
                this.infoTextView.setText(mcPrice);
            }
        }

        refreshOrderButtons();
    }

    @Deprecated
    private void refreshOrderButtons() 
    {}

    @Deprecated
    private void startRequestKMSLTimer(long period) {
    }

    private void stopRequestKMSLTimer() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
    	
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        return false;
    }

    public void updateKMSLView(int[] kmsl) 
    {

    }

    /**
     * Clears the current contract when its name in the input is edited.
     */
    public class OptionTextWatcher implements TextWatcher {

        private EditText editText;

        private TextView textView;

        private String lastText;

        public OptionTextWatcher(EditText text, TextView textView) {
            editText = text;
            this.textView = textView;
        }

        @Override
        public void afterTextChanged(Editable paramEditable) {
            // Moves the caret to the end. If the text before the change was exactly the contract's
            // name and the length changed, the contract is dropped: editing "ABC" to "AB" saves
            // currentCodeInfo through setCodeInfo, clears it and stockRecord, and resets the quote
            // views. A replacement of the same length is not treated as an edit.
            int selection = editText.getText().length();
            editText.setSelection(selection);

            if (lastText != null && !lastText.isEmpty()) {
                if (lastText.length() != editText.length()) {
                    if (PbXHTradeOrderFragment.this.currentCodeInfo != null) {
                        PbStockRecord stockRecord = PbXHTradeOrderFragment.this.stockRecord;
                        if (stockRecord != null) {
                            if (stockRecord.ContractName.equals(lastText)) {
                                setCodeInfo(PbXHTradeOrderFragment.this,
                                        PbXHTradeOrderFragment.this.currentCodeInfo);
                                PbXHTradeOrderFragment.this.currentCodeInfo = null;
                                PbXHTradeOrderFragment.this.stockRecord = null;
                                resetHQViews();
                            }
                        }

                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Remembers the text before each change for afterTextChanged.
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear icon while the field has text and hides it when empty.
            if (s.length() > 0) {
                getArrowImage(PbXHTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getArrowImage(PbXHTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }
        }
    }
}
