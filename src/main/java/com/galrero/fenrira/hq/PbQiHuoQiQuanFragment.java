/*
 * Shows a futures-options quote page in two modes: a T-shaped board with calls on the left, puts
 * on the right and strike labels in the middle, and a sortable list of hot option contracts.
 * initViewData loads underlyings from the futures-options data store and groups them by the name
 * prefix left after trailing digits are cut. SetItemClick and refreshOptionData then pick one
 * underlying, build strike-sorted call records, align puts to the same strikes and mark the strike
 * nearest the underlying price. Quote pushes reach mHandler, which redraws only visible rows of
 * whichever list the current mode shows. Long-pressing a row fills the shared currentCode and
 * opens a quick-trade menu whose clicks run in onMenuItemClick.
 */
package com.galrero.fenrira.hq;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMyListener;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbPbPullableScrollView;
import com.galrero.fenrira.customui.PbPullToRefreshLayout;
import com.galrero.fenrira.customui.PbQuickTradeMenuItem;
import com.galrero.fenrira.customui.PbQuickTradeMenuWindow;
import com.galrero.fenrira.customui.PbTHScrollView;
import com.galrero.fenrira.customui.PbTHScrollViewNoDispatch;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTXBJTListView;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.fenrira.hq.adapter.PbTOfferListAdapter2;
import com.galrero.fenrira.hq.adapter.PbTOfferMiddleListAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQiHuoQiQuanFragment extends PbHQBaseFragment implements
		View.OnClickListener,
		PbQuickTradeMenuWindow.MenuClickCallback,
		PbObserverCHScrollView.ScrollViewListener,PbAutoRefreshHqWithNetworkInter{
	/**
	 * Tag used only for the error logs written when a quote subscription returns a negative id.
	 */
	public static final String LOG_TAG = "PbQiHuoQiQuanFragment";
	/**
	 * Message code handled by mHandler; it snaps the two body scroll views and the two header
	 * scroll views back to their default positions.
	 */
	public final static int MSG_RESET_POSITIONS = 1;

	/**
	 * Popup kinds passed to setPopWindow and SetItemClick; POPUP_BIAODI lists product prefixes
	 * from biaoDiNames, and POPUP_MONTH lists month suffixes from monthLabels.
	 */
	public final static int POPUP_BIAODI = 10;
	public final static int POPUP_MONTH = 11;
	/**
	 * Display modes toggled by the price-type button in onClick: MODE_NORMAL shows the call/put
	 * board, MODE_BAOJIA shows the hot-option list and locks the screen to portrait.
	 */
	public final static int MODE_NORMAL = 20;
	public final static int MODE_BAOJIA = 21;
	public final static int FLAG_OFF = 0;
	public final static int FLAG_ON = 1;
	/**
	 * Labels pair with MENU_IDS by index; initQuickTradeMenu walks both arrays up to the shorter
	 * length, and the long-press handlers rewrite item 0 to the add or remove text depending on
	 * whether the contract is already in the watch list.
	 */
	public static String[] MENU_LABELS = new String[]{"删自选", "交易", "询价", "预警", "条件单"};
	/**
	 * Ids that onMenuItemClick switches on: 100 toggles the watch list, 108 opens trading, 105
	 * sends a quote request, 103 opens alert settings and 104 opens condition-order detail.
	 */
	public static final int[] MENU_IDS = new int[]{100, 108, 105, 103, 104};
	/**
	 * Rows bound to the hot-list adapter; refreshBaoJiaList and loadHotOptionList refill this same
	 * list object so the adapter keeps its reference.
	 */
	public ArrayList<PbStockRecord> optionRecords;
	/**
	 * Source list for the hot-list mode; sortByField sorts it in place, and loadHotOptionList
	 * replaces it with a fresh, unsorted list.
	 */
	public ArrayList<PbStockRecord> hotOptionsAll;
	/**
	 * Code lists for the selected underlying, replaced on each refreshOptionData;
	 * requestOptionSubscribe subscribes to both lists plus the underlying.
	 */
	public ArrayList<PbCodeInfo> callOptionList;
	public ArrayList<PbCodeInfo> putOptionList;
	/**
	 * Call rows sorted by strike; putRecords is filled so that index i of both lists and of
	 * middleLabels describes the same strike.
	 */
	public ArrayList<PbStockRecord> callRecords;
	public ArrayList<PbStockRecord> putRecords;
	/**
	 * Month suffixes of filteredBiaoDiInfos; index i here matches index i of filteredBiaoDiInfos,
	 * which is why a month pick selects the underlying at the same index.
	 */
	public ArrayList<String> monthLabels;
	/**
	 * One label per call row, made of the strike text followed by the distinguished contract name;
	 * the middle adapter renders this list.
	 */
	public ArrayList<String> middleLabels;
	/**
	 * All underlyings from the data store after entries with market 0 or an empty code or name are
	 * dropped.
	 */
	public ArrayList<PbCodeInfo> biaoDiInfos;
	/**
	 * Underlyings whose name prefix equals the selected product; filterBiaoDi clears and refills
	 * it.
	 */
	public ArrayList<PbCodeInfo> filteredBiaoDiInfos;
	/**
	 * Distinct product prefixes in first-seen order; it backs the product popup and the header
	 * text.
	 */
	public ArrayList<String> biaoDiNames;
	/**
	 * Index of the row whose strike is nearest the underlying price, as last passed to
	 * setMiddlePosition; alignToAtm compares against it to skip needless redraws.
	 */
	public int middlePosition;

	/**
	 * Whether currentCode was in the watch list when the menu opened; menu id 100 removes when
	 * true and adds when false, then flips it on success.
	 */
	public boolean selfStockFlag = false;
	public PbTXBJTListView leftList,rightList,middleList;
	public PbTHScrollView leftHScroll,rightHScroll;

	public ArrayList<PbMyTitleSetting> titleSettings;
	public PbTHScrollViewNoDispatch leftHeadScroll,rightHeadScroll;
	public RelativeLayout titleBarLayout;
	public LinearLayout llBiaoDiBottom;
	public LinearLayout llLandBiaoDiBottom;
	public TextView tvLandBiaoDiName,tvLandBiaoDiPrice,tvLandZhangDieFu;
	public TextView tvLandZhangDie;

	public LinearLayout llHeader;
	public DisplayMetrics screenMetrics;
	public int screenWidth;
	public TextView tvBottomZhangDieFu;
	public TextView tvBottomZhangDie;

	public View fragmentView;

	public LinearLayout redGreenLayout,llRechao;
	/**
	 * Screen split used for the board: the left and right panes each get columnCount / 2 = 2
	 * column widths and the middle gets one, so a 1080-pixel screen gives 432 + 216 + 432.
	 */
	public int columnCount = 5;
	public PbPbPullableScrollView pullScrollView;
	public RelativeLayout monthLayout;
	public RelativeLayout priceTypeLayout;
	public TextView tvPriceType;
	public View headerView;
	public Drawable placeholderDrawable;
	/**
	 * Header views for the 18 sortable hot-list columns; index k matches the column index used by
	 * sortFieldById and compareRecordsByField.
	 */
	public TextView[] headerTextViews;
	public int[] headerWidths;
	public int headerTotalWidth = 0;
	/**
	 * Per-column sort state, one of SORT_NONE, SORT_ASC or SORT_DESC; sortFieldById keeps at most
	 * one column non-zero.
	 */
	public int[] sortStates;
	public int SORT_NONE = 0;
	public int SORT_DESC = 2;
	public int SORT_ASC = 1;
	/**
	 * SORT_FIRST is 2 << 1 = 4, so one right shift on the first click yields 2 (SORT_DESC), the
	 * next yields 1 (SORT_ASC) and the next 0 (SORT_NONE).
	 */
	public int SORT_FIRST = SORT_DESC<<1;
	public PbCHScrollView headerHScroll;
	public ImageView leftArrow,rightArrow;

	public PbTListView optionListView;

	public RotationObserver rotationObserver;

	public TextView tvMonth;
	/**
	 * Month parsed from the selected month suffix as an integer; 0 means nothing chosen yet, and
	 * initViewData then takes the first month.
	 */
	public int selectedMonthValue = 0;
	public TextView tvBiaoDiName,tvBiaoDiPrice;
	/**
	 * Index of the selected month in monthLabels and filteredBiaoDiInfos; the month popup
	 * highlights this row.
	 */
	public int selectedBiaoDiIndex =0;
	/**
	 * Index of the selected product in biaoDiNames, highlighted in the product popup; initViewData
	 * also reads it as an index into biaoDiInfos.
	 */
	public int selectedPriceTypeIndex = 0;
	/**
	 * Quote record of the selected underlying, filled in place by searchBiaoDi and getBiaoDiData;
	 * the adapters receive this same object, and its price read with field number 5 is the
	 * reference for the nearest-strike search.
	 */
	public PbStockRecord atmRecord = null;
	public String contractId;
	public short marketId;
	public PbModuleObject moduleObject;
	/**
	 * Slot 0 holds the id returned for the board subscription and slot 1 the id for the hot-list
	 * subscription; a negative id is logged as an error.
	 */
	public int[] subscribeIds;
	public PbCustomQHOptionListAdapter optionAdapter;

	public PbOptionBaseDataCheck optionDataCheck;

	public PbQuickTradeMenuWindow quickTradeMenu;
	/**
	 * One shared code object that each long-press overwrites; onMenuItemClick reads it, so the
	 * menu always acts on the most recently long-pressed row.
	 */
	public PbCodeInfo currentCode;
	public ArrayList<PbQuickTradeMenuItem> menuItems;
	public PbTOfferListAdapter2 leftAdapter, rightAdapter;
	public PbTOfferMiddleListAdapter middleAdapter;
	public int mode = MODE_NORMAL;
	public LinearLayout llBiaoDi,llLandBiaoDi;
	public PopupWindow popupWindow;
	public ListView popListView;
	public ArrayList<String> popupItems;
	public PopContentAdapter popAdapter;
	/**
	 * Set by the pull-scroll listener during a sustained scroll; onUiDataPush skips row redraws
	 * while it is true.
	 */
	public boolean hqPaused = false;
	/**
	 * Set through setFromMyHQ before addChildView runs; when true the base title bar is hidden.
	 */
	public boolean fromMyHQ = false;

	/**
	 * Page handler registered with the base class as mBaseHandler; preHandleMessage from the base
	 * decides first whether the message is processed at all.
	 */
	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (!preHandleMessage(msg)) {
				return;
			}
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			// The error code is negative when a request failed; both trade-reply branches below
			// check this sign.
			Long nErrCode = bundle.getLong("errorCode");
			int nFuncNo = bundle.getInt("functionNO");
			int nRequestNo = bundle.getInt("requestNO");
			int nUniqueNo = bundle.getInt("reservId");
			switch (msg.what) {
			case MSG_RESET_POSITIONS:
				leftHScroll.resetToDefaultPos();
				rightHScroll.resetToDefaultPos();
				leftHeadScroll.resetToDefaultPos();
				rightHeadScroll.resetToDefaultPos();
				break;
			case PbUIMsgDef.MSG_UI_DATA_PUSH: {
				// 行情数据推送
				if (nFuncNo == 0) {
					break;
				} else if (nFuncNo == 56005) {
					JSONObject result = (JSONObject) bundle.get("jData");
					((PbBaseActivity) mActivity).processPopWindowNew(result, nUniqueNo);
				} else {
					if (mode == MODE_BAOJIA) {
						refreshVisibleRecords();
					} else {
						onUiDataPush(nFuncNo);
					}
				}

				break;
			}
			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
				// 交易请求应答
				JSONObject result = (JSONObject) bundle.getSerializable("jData");
				// Reply to the quote request sent from menu id 105: a negative error shows a
				// dialog with the message stored under key "2", otherwise a short toast confirms.
				if(nFuncNo == 6075){
					if(nErrCode<0){
						String msg2 = result.getAsString("2");
						new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(msg2).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", (view) -> {
						}).show();
					}else{
						Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
					}
				}else if(nFuncNo == 6021){
					// Only replies whose request number the quick-trade manager registered are
					// handled here; removeReq takes the item out so the same reply is not
					// processed twice.
					if(PbQuickTradeManager.getInstance().containsReq(nRequestNo)){
						PbRequestItem item = PbQuickTradeManager.getInstance()
								.removeReq(nRequestNo);
						if(item==null){
							break;
						}
						String loginType = item.mLoginType;
						if (nErrCode < 0) {
							String msg2 = result.getAsString("2");
							new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(msg2).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", (view) -> {
							}).show();
						} else {
							// The entrust number is read from key "65" of the first element of
							// "data"; it stays empty when the array is missing or empty, and the
							// toast then shows an empty number.
							String wtbh = "";
							JSONArray dataArray = (JSONArray) result.get("data");
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject dataObject = (JSONObject) dataArray.get(0);
								if (dataObject != null) {
									wtbh = dataObject.getAsString("65");
								}
							}
							String str = String.format("委托编号：%s", wtbh);
							Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
							PbEntrustNum num = new PbEntrustNum();
							num.wtbh = wtbh;
							num.time = 0;
							num.loginType = loginType;
							// The page is set as both owner and receiver before the entrust is
							// queued, so the auto-cancel manager's results come back to this
							// page's handler.
							PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
							PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(num);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh on the hot list fetches nothing itself: it waits one second on a background
	 * thread, then redraws from the rows already held and ends the refresh animation.
	 */
	public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// 下拉刷新操作
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					optionAdapter.notifyDataSetChanged();
					optionListView.onRefreshComplete();
				}
			}.execute(null, null, null);
		}
	};

	/**
	 * 列表框的滚动事件监听器
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				regHandler();
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				unRegHandler();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	// 行情推送由页面的 mHandler（1000/1002 消息）处理，基类的行情回调不用
	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int result) {
	}

	@Override
	public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int result) {
	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int reqID, int nFunctionNo, int nSize, JSONObject jsonObject) {
	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int result) {
	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int result) {
	}

	@Override
	public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
								  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
	}

	@Override
	public void refreshSelfContractChange() {
	}

	@Override
	public void refreshSelfGroupChange() {
		//不用刷新
	}

	/**
	 * Order matters: initViewData must run before initViewRefs because updateBiaoDiHeader reads
	 * biaoDiNames and initListViews hands callRecords, putRecords and atmRecord, all created
	 * there, to the adapters.
	 */
	@Override
	public void addChildView() {
		fragmentView = View.inflate(mActivity, R.layout.pb_hq_qiquan_fragment2, null);
		screenMetrics = PbViewTools.getScreenSize(getActivity());
		screenWidth = screenMetrics.widthPixels;
		mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX;
		mBaseHandler = mHandler;
		initViewData();
		initViewRefs();
		initQuickTradeMenu();
		// Starts with an empty hot list and drops any horizontal scroll views the base class
		// registered earlier.
		resetHotOptionList();
		if (fromMyHQ) {
			incl_head_titlebar.setVisibility(View.GONE);
		}
		initViewColors();
		// The inflated page goes into the base class container only after every reference and
		// color is set up.
		mflContent.addView(fragmentView);

	}

	/**
	 * Reapplies theme colors to every part already built; the hot-list adapter is rebuilt only
	 * when that list exists, since initHeaderViews creates it lazily, and the quick-trade menu is
	 * rebuilt so its items pick up the new colors.
	 */
	@Override
	public void onThemeChanged() {

		initBaseViewColors();
		initViewColors();
		applyHeaderColors();
		leftList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
		leftList.setDividerHeight(1);
		rightList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
		rightList.setDividerHeight(1);
		middleList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
		middleList.setDividerHeight(1);
		leftAdapter.notifyDataSetChanged();
		middleAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
		if(optionListView!=null){
			initOptionAdapter();
			optionListView.initPullViewColors();
		}
		initQuickTradeMenu();
		if(popAdapter!=null){
			popAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registers the view with the base class and, for observer scroll views, makes this fragment
	 * the listener so the edge callbacks below can toggle the arrows.
	 */
	@Override
	public void addHViews(PbCHScrollView view){
		addHScrollView(view);

		if (view instanceof PbObserverCHScrollView){
			((PbObserverCHScrollView) view).setOnScrollStopListner(this);}
	}
	@Override
	public void onScrollToLeftEdge() {
		// At the left edge only the right arrow shows, telling the user more columns lie to the
		// right.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
	}

	@Override
	public void onScrollStoped() {
	}

	/**
	 * Orders option records by strike price ascending via Float.compareTo; both arguments must
	 * carry an OptionRecord.
	 */
	public static class PriceComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			PbStockRecord user1 = (PbStockRecord) o1;
			PbStockRecord user2 = (PbStockRecord) o2;
			return Float.valueOf(user1.OptionRecord.StrikePrice)
					.compareTo(Float.valueOf(user2.OptionRecord.StrikePrice));
		}
	}

	/**
	 * 初始化标的列表及默认选中的标的合约
	 */
	public int initViewData() {
		// Each list is created only when missing, so repeated calls from refreshOptionData keep
		// the same objects the adapters already hold.
		if (subscribeIds == null) {
			subscribeIds = new int[2];
		}
		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}
		if (callRecords == null) {
			callRecords = new ArrayList<PbStockRecord>();
		}
		if (putRecords == null) {
			putRecords = new ArrayList<PbStockRecord>();
		}
		if (callOptionList == null) {
			callOptionList = new ArrayList<PbCodeInfo>();
		}
		if (putOptionList == null) {
			putOptionList = new ArrayList<PbCodeInfo>();
		}
		if (middleLabels == null) {
			middleLabels = new ArrayList<String>();
		}
		if (filteredBiaoDiInfos == null) {
			filteredBiaoDiInfos = new ArrayList<PbCodeInfo>();
		}
		if (biaoDiNames == null) {
			biaoDiNames = new ArrayList<String>();
		}
		if (atmRecord == null) {
			atmRecord = new PbStockRecord();
		}

		// Removing at i and then decrementing i keeps the loop from skipping the element that
		// shifts into position i.
		biaoDiInfos = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
		for (int i = 0; i < biaoDiInfos.size(); i++) {
			PbCodeInfo biaoDiInfo = biaoDiInfos.get(i);
			if (biaoDiInfo.MarketID == 0 || TextUtils.isEmpty(biaoDiInfo.ContractID) || TextUtils.isEmpty(biaoDiInfo.ContractName)) {
				biaoDiInfos.remove(i);
				--i;
			}
		}
		int biaoDiNum = biaoDiInfos.size();
		HashSet<String> set = new HashSet<>();
		biaoDiNames.clear();
		// Set.add returns false for a prefix already seen, so names "ab2405", "ab2409" and
		// "cd2405" give biaoDiNames ["ab", "cd"] in that order.
		for (int i = 0; i < biaoDiNum; i++) {
			if (set.add(extractContractPrefix(biaoDiInfos.get(i).ContractName)) && !"".equals(biaoDiInfos.get(i).ContractName)) {
				biaoDiNames.add(extractContractPrefix(biaoDiInfos.get(i).ContractName));
			}
		}
		// Out-of-range indexes fall back to an empty code and market 0; refreshOptionData treats
		// market 0 as a reason to run this method again.
		if (selectedPriceTypeIndex >= 0 && selectedPriceTypeIndex < biaoDiInfos.size()) {
			contractId = biaoDiInfos.get(selectedPriceTypeIndex).ContractID;
			marketId = biaoDiInfos.get(selectedPriceTypeIndex).MarketID;
		} else {
			contractId = "";
			marketId = 0;
		}
		// The filtered list always starts from the first product prefix; with no products an empty
		// name is passed and nothing matches.
		filterBiaoDi(biaoDiNames.size() > 0 ? biaoDiNames.get(0) : "");
		monthLabels = extractMonthSuffixes(filteredBiaoDiInfos);
		// A month already chosen is kept, so a rerun of this method does not reset the user's
		// pick.
		if (!monthLabels.isEmpty() && selectedMonthValue <= 0) {
			selectedMonthValue = PbSTD.StringToInt(monthLabels.get(0));
		}
		// Fills atmRecord in place with the selected underlying's quote.
		PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(atmRecord, marketId, contractId);
		// When option data arrives later, the check object calls back into refreshOptionData to
		// rebuild the board; onAutoRefresh triggers the check.
		optionDataCheck = new PbOptionBaseDataCheck(() -> onOptionDataCallback());
		// Returns -1 when no quote was found for the underlying, otherwise 0.
		return (atmRecord == null || atmRecord.HQRecord == null) ? -1 : 0;
	}

	private void onOptionDataCallback() {
		refreshOptionData();
	}

	/**
	 * 初始化控件引用
	 */
	public final void initViewRefs() {
		// RotationObserver reads getContext() in its field initializer, so it can only be built
		// while the fragment is attached.
		rotationObserver = new RotationObserver(new Handler());
		titleBarLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_t_view);
		llRechao = (LinearLayout) fragmentView.findViewById(R.id.linear_rechao);
		tvBiaoDiName = (TextView) fragmentView.findViewById(R.id.tv_biaodiname);
		tvLandBiaoDiName = (TextView) fragmentView.findViewById(R.id.tv_land_biaodiname);
		fragmentView.findViewById(R.id.tv_biaodiImage).setOnClickListener(this);
		tvMonth = (TextView) fragmentView.findViewById(R.id.textview_month);
		tvPriceType = (TextView) fragmentView.findViewById(R.id.tv_baojialeixing);

		tvBiaoDiPrice = (TextView) fragmentView.findViewById(R.id.tv_bottom_biaodiprice);
		tvBottomZhangDieFu = (TextView) fragmentView.findViewById(R.id.tv_bottom_zhangdiefu);
		tvBottomZhangDie = (TextView) fragmentView.findViewById(R.id.tv_bottom_zhangdie);
		tvLandBiaoDiPrice = (TextView) fragmentView.findViewById(R.id.tv_land_bottom_biaodiprice);
		tvLandZhangDieFu = (TextView) fragmentView.findViewById(R.id.tv_land_bottom_zhangdiefu);
		tvLandZhangDie = (TextView) fragmentView.findViewById(R.id.tv_land_bottom_zhangdie);

		llBiaoDi = (LinearLayout) fragmentView.findViewById(R.id.ll_biaodi);
		llLandBiaoDi = (LinearLayout) fragmentView.findViewById(R.id.ll_land_biaodi);
		llBiaoDi.setOnClickListener(this);
		llLandBiaoDi.setOnClickListener(this);
		monthLayout = (RelativeLayout) fragmentView.findViewById(R.id.month_layout);
		monthLayout.setOnClickListener(this);
		priceTypeLayout = (RelativeLayout) fragmentView.findViewById(R.id.baojia_layout);
		priceTypeLayout.setOnClickListener(this);

		llBiaoDiBottom = (LinearLayout) fragmentView.findViewById(R.id.llayout_biaodi_bottom);
		llLandBiaoDiBottom = (LinearLayout) fragmentView.findViewById(R.id.llayout_biaodi_landscape_bottom);
		llHeader = (LinearLayout) fragmentView.findViewById(R.id.ll_header);
		redGreenLayout = (LinearLayout) fragmentView.findViewById(R.id.red_green_layout);

		leftHeadScroll = (PbTHScrollViewNoDispatch) fragmentView.findViewById(R.id.hscrollview_left_head);
		rightHeadScroll = (PbTHScrollViewNoDispatch) fragmentView.findViewById(R.id.hscrollview_right_head);
		pullScrollView = (PbPbPullableScrollView) fragmentView.findViewById(R.id.scrollLayout);

		PbPullToRefreshLayout refreshLayout = (PbPullToRefreshLayout) fragmentView.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PbMyListener());

		// updateBiaoDiHeader needs the text views found above, and initListViews must run before
		// initPullScrollListener and the later scroll linking, which use the lists it finds.
		updateBiaoDiHeader();
		initHeaderLayouts();
		initListViews();
		initPullScrollListener();
	}

	/**
	 * 初始化控件颜色
	 */
	public final void initViewColors(){
		// Maps each layout element to a theme color id; addChildView and onThemeChanged both call
		// this.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.ll_header, "c_3_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_baojialeixing, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_biaodiname, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.llayout_biaodi_bottom, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_zuixin, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_zhangdie, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_zhangdiefu, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.llayout_biaodi_landscape_bottom, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_land_biaodiname, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_land_zuixin, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_land_zhangdie, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_land_zhangdiefu, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.tv_rengou, "c_4_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_rengou, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.month_layout, "c_4_8");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.textview_month, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.tv_rengu, "c_4_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_rengu, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.hv_head_left, "c_4_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.tv_toffer_xq_price, "c_4_8");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.tv_toffer_xq_price, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.hv_head_right, "c_4_7");
	}

	/**
	 * Rebuilds both header strips from the current column settings; isTitleSettingChanged compares
	 * later calls against the settings stored here.
	 */
	public final void initHeaderLayouts() {
		columnCount = 5;
		if (titleSettings != null) {
			titleSettings.clear();
		}
		titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
		headerTotalWidth = computeTotalWidth();

		LinearLayout headLayout = (LinearLayout) leftHeadScroll.findViewById(R.id.hv_head_left);
		headLayout.removeAllViews();
		// The left strip receives columns in reverse order (for three settings: 2, 1, 0) and is
		// set to read right to left, so column 0 sits next to the middle strike column on both
		// sides.
		for (int i = 0; i < titleSettings.size(); i++) {
			final TextView headTextView = createHeaderTextView(titleSettings.size()-1-i, screenWidth);
			headTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
			headLayout.addView(headTextView);
		}
		LinearLayout headLayout1 = (LinearLayout) rightHeadScroll.findViewById(R.id.hv_head_right);
		headLayout1.removeAllViews();
		for (int i = 0; i < titleSettings.size(); i++) {
			final TextView headTextView = createHeaderTextView(i, screenWidth);
			headTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
			headLayout1.addView(headTextView);
		}
		ViewGroup leftGroup = (ViewGroup) fragmentView.findViewById(R.id.hscrollview_left);
		ViewGroup.LayoutParams leftParams = leftGroup.getLayoutParams();
		// Each side pane spans columnCount / 2 column widths; integer division makes 1080 / 5 * 2
		// = 432 pixels on a 1080-pixel screen.
		leftParams.width = screenWidth / columnCount * (columnCount / 2);
		leftGroup.setLayoutParams(leftParams);

		ViewGroup middleGroup = (ViewGroup) fragmentView.findViewById(R.id.hscrollview_center);
		ViewGroup.LayoutParams middleParams = middleGroup.getLayoutParams();
		middleParams.width = screenWidth / columnCount;
		middleGroup.setLayoutParams(middleParams);

		ViewGroup rightGroup = (ViewGroup) fragmentView.findViewById(R.id.hscrollview_right);
		ViewGroup.LayoutParams rightParams = rightGroup.getLayoutParams();
		rightParams.width = screenWidth / columnCount * (columnCount / 2);
		rightGroup.setLayoutParams(rightParams);

		leftHeadScroll.setLeftToRight(false);
		rightHeadScroll.setLeftToRight(true);

	}

	/**
	 * Column width comes from the screen split, not from the 100 dp used to build the params:
	 * indexes 0 to 3 get screenWidth / 5 (216 on 1080 pixels) and index 4 and above get
	 * screenWidth / 4 (270).
	 */
	public final TextView createHeaderTextView(int headerIndex, int screenWidth) {
		TextView headTextView = new TextView(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				PbViewTools.dip2px(mActivity, 100),
				LinearLayout.LayoutParams.MATCH_PARENT);

		if (headerIndex >= 4) {
			params.width = screenWidth / (columnCount - 1);
		} else {
			params.width = screenWidth / columnCount;
		}

		headTextView.setSingleLine(true);
		headTextView.setGravity(Gravity.CENTER);
		headTextView.setTextColor(mActivity.getResources().getColor(R.color.pb_color15));

		headTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
		headTextView.setLayoutParams(params);

		// The label text is set only when the setting has a non-empty name; callers then override
		// the text color from the theme.
		PbMyTitleSetting hqTitle = titleSettings.get(headerIndex);
		String headStr = hqTitle.name;
		if (headStr != null && !headStr.isEmpty()) {
			headTextView.setText(headStr);
		}

		return headTextView;
	}

	/**
	 * 取各标的合约名称去掉品种前缀后的月份部分
	 */
	public final ArrayList<String> extractMonthSuffixes(ArrayList<PbCodeInfo> codeInfos) {
		// Each suffix is the name minus its prefix, so "ab2405" yields "2405"; a name with no
		// trailing digits yields an empty suffix, because its prefix is the whole name.
		ArrayList<String> suffixes = new ArrayList<>();
		for (int i = 0; i < codeInfos.size(); i++) {
			String name = codeInfos.get(i).ContractName;
			String prefix = extractContractPrefix(name);
			suffixes.add(name.substring(prefix != null ? prefix.length() : 0, name.length()));
		}
		return suffixes;
	}

	/**
	 * 生成订阅的字段号列表
	 */
	public final String buildSubscribeFields() {
		// Column settings are loaded lazily here because a subscription can be requested before
		// initHeaderLayouts has run.
		if (titleSettings == null) {
			titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
		}
		ArrayList<String> fieldIds = new ArrayList<>();
		for (PbMyTitleSetting setting : titleSettings) {
			fieldIds.add(setting.id);
		}
		// The collected setting ids are turned into the field list string that the subscription
		// JSON carries under key "5".
		return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
	}

	public final int measureItemHeight(BaseAdapter adapter, ListView listView) {
		// Measures row 0 unconstrained and adds one divider; the adapter must hold at least one
		// item, and setPopWindow calls this only when it has six or more.
		View view = adapter.getView(0, null, listView);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight() + listView.getDividerHeight();
	}

	/**
	 * 去掉合约名称末尾的数字部分，得到品种名称
	 */
	public final String extractContractPrefix(String name) {
		// Tracks where the last run of digits starts; any non-digit resets it, so only a run that
		// reaches the end of the name counts.
		char[] chars = name.toCharArray();
		int digitStart = -1;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (Character.isDigit(c) && digitStart == -1) {
				digitStart = i;
			} else if (!Character.isDigit(c)) {
				digitStart = -1;
			}
		}
		String prefix;
		// "ab24c05" ends with a run starting at index 5 and gives "ab24c"; a name that is all
		// digits starts its run at 0 and, like a name with no trailing digits, is returned whole.
		if (digitStart > 0) {
			char[] prefixChars = new char[digitStart];
			for (int i = 0; i < digitStart; i++) {
				prefixChars[i] = chars[i];
			}
			prefix = String.valueOf(prefixChars);
		} else {
			prefix = String.valueOf(chars);
		}
		return prefix;
	}

	/**
	 * 计算表头总宽
	 */
	public final int computeTotalWidth() {
		// The total width feeds the scroll limit in setupHeaderScrollSync; on a 1080-pixel screen
		// with 5 columns and 3 settings it is 3 * 217 * 2 = 1302.
		int iWindowWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
		int iSize = titleSettings.size();
		int iTotalWidth = 0;
		if(iSize<4){
			iTotalWidth += ((iSize)*(iWindowWidth/columnCount+1));
		}else{
			// With 6 settings the sum is 6 * 4 * 217 + 2 * 271 = 5750 before doubling, giving
			// 11500.
			iTotalWidth += (iSize *4)*(iWindowWidth/columnCount+1);
			iTotalWidth += (iSize-4)*(iWindowWidth/(columnCount-1)+1);
		}
		return iTotalWidth * 2;
	}

	/**
	 * 按当前显示模式订阅行情
	 */
	@Override
	public void requestHqPush() {
		// Board mode subscribes to calls, puts and the underlying; hot-list mode subscribes to the
		// hot rows and their underlyings.
		if (mode != MODE_BAOJIA) {
			requestOptionSubscribe();
		} else {
			requestBaoJiaSubscribe();
		}
	}

	/**
	 * 弹出列表选中事件
	 */
	public void SetItemClick(int item, int popupType) {
		// For a product pick, item indexes biaoDiNames; for a month pick, it indexes monthLabels
		// and filteredBiaoDiInfos together, which stay aligned because both come from the same
		// filtered list.
		switch (popupType) {
			case POPUP_BIAODI:
				// A new product resets the month to the first filtered underlying and reloads
				// atmRecord for it before the header shows the new price.
				String baoDiName = biaoDiNames.get(item);
				filterBiaoDi(baoDiName);
				selectedPriceTypeIndex = item;
				selectedBiaoDiIndex = 0;
				contractId = filteredBiaoDiInfos.get(0).ContractID;
				marketId = filteredBiaoDiInfos.get(selectedBiaoDiIndex).MarketID;
				PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(atmRecord, marketId, contractId, false);
				tvBiaoDiName.setText(baoDiName);
				tvLandBiaoDiName.setText(baoDiName);
				showRecordHeader(atmRecord);
				monthLabels = extractMonthSuffixes(filteredBiaoDiInfos);
				if (!monthLabels.isEmpty()) {
					selectedMonthValue = PbSTD.StringToInt(monthLabels.get(0));
					selectedBiaoDiIndex = 0;
					String monthStr = PbSTD.IntToString(selectedMonthValue);
					// The month is shown as a plain integer built from selectedMonthValue.
					tvMonth.setText(String.format("%d", PbSTD.StringToInt(monthStr)));
				}
				break;
			case POPUP_MONTH:
				selectedBiaoDiIndex = item;
				// The month's underlying code replaces contractId and marketId, so the following
				// refreshOptionData loads that month's options.
				selectedMonthValue = PbSTD.StringToInt(monthLabels.get(item));
				String monthStr = monthLabels.get(item);
				contractId = filteredBiaoDiInfos.get(selectedBiaoDiIndex).ContractID;
				marketId = filteredBiaoDiInfos.get(selectedBiaoDiIndex).MarketID;
				PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiData(atmRecord, marketId, contractId, false);
				tvMonth.setText(String.format("%d", PbSTD.StringToInt(monthStr)));
				break;
			default:
				break;
		}
		// Both popup kinds end by rebuilding the board for the new selection and closing the
		// popup.
		refreshOptionData();
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}

	/*
	 * 根据选择的品种，筛选标的code信息列表
	 */
	public final void filterBiaoDi(String name) {
		// The list is cleared first, so it holds only underlyings whose prefix exactly equals the
		// given name.
		filteredBiaoDiInfos.clear();
		for (int i = 0; i < biaoDiInfos.size(); i++) {
			PbCodeInfo biaodi = biaoDiInfos.get(i);
			String biaodiName = extractContractPrefix(biaodi.ContractName);
			if (name.equals(biaodiName)) {
				filteredBiaoDiInfos.add(biaodi);
			}
		}
	}

	public final void updateBiaoDiHeader() {
		// Shows the first product name in both the portrait and landscape headers, or "--" when
		// nothing is loaded.
		if (biaoDiInfos.isEmpty()) {
			tvBiaoDiName.setText("--");
			tvLandBiaoDiName.setText("--");
		} else {
			tvBiaoDiName.setText(biaoDiNames.get(0));
			tvLandBiaoDiName.setText(biaoDiNames.get(0));
		}

		if (biaoDiNames.isEmpty()) {
			tvBiaoDiName.setText("--");
		} else {
			tvBiaoDiName.setText(biaoDiNames.get(0));
		}
		// The month text is rebuilt from selectedMonthValue, so it shows 0 until a month is
		// chosen.
		String monthStr = PbSTD.IntToString(selectedMonthValue);
		tvMonth.setText(String.format("%d", PbSTD.StringToInt(monthStr)));
	}

	/**
	 * 热门合约列表的刷新：只刷新可见且有更新的行
	 */
	public final void refreshVisibleRecords() {
		// 列表首行为下拉头，数据下标为可见位置减1
		int first = Math.max(optionListView.getFirstVisiblePosition() - 1, 0);
		// The end is capped by the data size; with the header row on screen and 8 child views,
		// rows 0 through 7 are checked, or fewer if the list is shorter.
		int last = Math.min(optionListView.getChildCount() + first, optionRecords.size());
		for (; first < last; first++) {
			PbStockRecord record = optionRecords.get(first);
			// The record is refreshed in place from the store, so the adapter sees the new values
			// when the row is rebound.
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, record.MarketID, record.ContractID, true);
			PbHQRecord hqRecord = record.HQRecord;
			if (hqRecord != null && hqRecord.isbNewUpdated()) {
				// 列表首行为下拉头，子视图下标需加1
				View child = optionListView.getChildAt(first + 1 - optionListView.getFirstVisiblePosition());
				// The existing child view is rebound in place instead of notifying the adapter, so
				// only rows with new data are redrawn.
				optionAdapter.getView(first, child, optionListView);
			}
		}
	}

	public final void initHeaderViews() {
		// Built when the hot-list mode is first entered; the first column takes 2/7 of the screen,
		// 308 pixels on a 1080-pixel screen, and every sortable column gets the same width.
		headerHScroll = (PbCHScrollView) fragmentView.findViewById(R.id.horizontalScrollView1);
		headerView = fragmentView.findViewById(R.id.hv_head);

		int totalWidth = screenMetrics.widthPixels;
		TextView tv1 = (TextView)  fragmentView.findViewById(R.id.item1);
		ViewGroup.LayoutParams param1 = tv1.getLayoutParams();
		int itemWidth = param1.width = totalWidth * 2 / 7;
		tv1.setLayoutParams(param1);
		tv1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

		headerTextViews = new TextView[18];
		headerWidths = new int[18];
		sortStates = new int[18];
		int k = 0;
		// Loop values 1 to 18 map to view ids item2 to item19 and to array slots 0 to 17, so slot
		// k is sortable column k.
		for (int i = 1; i < 19; i++) {
			String id = "item" + (i + 1);
			int resId = getResources().getIdentifier(id, "id", mActivity.getPackageName());
			TextView tv = (TextView) headerView.findViewById(resId);
			ViewGroup.LayoutParams param = tv.getLayoutParams();
			param.width = itemWidth;
			tv.setPadding(0, 0, 20, 0);
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			tv.setLayoutParams(param);
			sortStates[k] = SORT_NONE;
			headerTextViews[k++] = tv;
		}
		for (TextView tv : headerTextViews) {
			tv.setOnClickListener(new OnNeedSortFieldClickListener());
		}
		addHScrollView(headerHScroll);
		leftArrow = (ImageView) fragmentView.findViewById(R.id.pb_qq_market_left_arrow);
		rightArrow = (ImageView) fragmentView.findViewById(R.id.pb_qq_market_right_arrow);
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		// The list view and its adapter are created only on the first entry; later entries reuse
		// them.
		if (optionListView == null) {
			optionListView = (PbTListView) fragmentView.findViewById(R.id.hotoption_listView1);
			optionListView.setOnItemLongClickListener((parent, view, position, id) -> onOptionLongClick(parent, view, position, id));
			optionListView.setonRefreshListener(refreshListener);
			initOptionAdapter();
		}
		applyHeaderColors();
	}

	public final void applyHeaderColors() {
		// Applies only once the hot list has been built, since headerView is set in
		// initHeaderViews.
		if (optionListView != null) {
			PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.headOfOptionList, "c_4_4");
			PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(fragmentView, R.id.divider_item_rechao, "c_4_12");
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(fragmentView, R.id.item1, "c_1_7");
			for (int i = 1; i < 19; i++) {
				String id = "item" + (i + 1);
				int resId = getResources().getIdentifier(id, "id", mActivity.getPackageName());
				TextView tv = (TextView) headerView.findViewById(resId);
				tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			}
		}
	}

	public final boolean isTitleSettingChanged() {
		// Reports a change when no settings are held yet, when the count differs or when any pair
		// at the same index differs by isEQuqla.
		ArrayList<PbMyTitleSetting> newSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
		if (titleSettings == null || titleSettings.size() != newSettings.size()) {
			return true;
		}
		for (int i = 0; i < newSettings.size(); i++) {
			if (!newSettings.get(i).isEQuqla(titleSettings.get(i))) {
				return true;
			}
		}
		return false;
	}

	public final void onAutoRefresh() {
		// Free rotation is allowed only for the visible board; the hot list and a hidden page are
		// locked to portrait.
		if (mode != MODE_BAOJIA && !isHidden()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		boolean bChange = isTitleSettingChanged();
		// The headers and list adapters are rebuilt only when the column settings changed, because
		// building them resets widths and adapters.
		if (bChange) {

			initHeaderLayouts();

			initListViews();
		}

		if (!isHidden()) {
			// Hot-list mode refills rows from hotOptionsAll, resubscribes and watches scrolling;
			// board mode relinks the three lists, resets scroll syncing and reloads option data.
			if (mode == MODE_BAOJIA) {

				refreshBaoJiaList();
				requestBaoJiaSubscribe();

				attachListScrollListener();
			} else {

				linkHScrollViews();
				setupHeaderScrollSync();
				refreshOptionData();
				Log.d("position", " loadListData on change.");

				attachListScrollListeners();
			}
			// Asks the data check whether option data has come back; its callback rebuilds the
			// board.
			optionDataCheck.checkOptionDataReturn();
		}
	}

	/**
	 * 加载当前标的合约的认购、认沽期权列表
	 */
	public final void refreshOptionData() {
		Log.d("position", " current date index:" + selectedBiaoDiIndex + " biao di code info list size:" + filteredBiaoDiInfos.size());

		// With no underlyings or market 0 the setup is rerun, so the page recovers once the store
		// has data.
		if (biaoDiInfos.size() == 0 || marketId == 0) {
			initViewData();
			updateBiaoDiHeader();
		}
		// Returns early when the selected month index is past the filtered list, for example when
		// the filtered list is empty.
		if (selectedBiaoDiIndex >= filteredBiaoDiInfos.size()) {
			return;
		}
		PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(atmRecord, marketId, contractId);
		PbCodeInfo biaodiCode = filteredBiaoDiInfos.get(selectedBiaoDiIndex);
		callOptionList.clear();
		// The old list is emptied, then the field is pointed at the new list from the store; flag
		// 0 loads the calls and flag 1 loads the puts.
		callOptionList = PbHQDataManager.getInstance().getHQData_QHQQ()
				.getOptionList(biaodiCode.ContractID, biaodiCode.MarketID, 0, (byte) 0);
		putOptionList.clear();
		putOptionList = PbHQDataManager.getInstance().getHQData_QHQQ()
				.getOptionList(biaodiCode.ContractID, biaodiCode.MarketID, 0, (byte) 1);
		// The nearest-strike index is pushed to the adapters with a height change, because the row
		// count may differ for a new underlying.
		int atmIndex = sortOptionsAndFindAtm();
		setMiddlePosition(atmIndex, true);
		refreshAfterSelection(atmIndex);
	}

	public final int sortOptionsAndFindAtm() {

		// Clearing rather than replacing the lists keeps the adapters bound to the same objects.
		callRecords.clear();
		putRecords.clear();
		middleLabels.clear();
		Log.d("position", " sort option. up option list size:" + callOptionList.size() + "  downOptionList: " + putOptionList.size());
		for (int i = 0; i < callOptionList.size(); i++) {
			PbCodeInfo codeInfo = callOptionList.get(i);
			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
			callRecords.add(stockRecord);
		}
		// Records are sorted by strike before the search, so the returned index is a position in
		// this sorted order.
		Collections.sort(callRecords, new PriceComparator());
		float delta = -1;
		float underlyingPrice = PbViewTools.getPriceByFieldNo(5, atmRecord);
		StringBuilder builder = new StringBuilder();
		int position = 0;
		// The first row sets the baseline and later rows replace it only when strictly closer;
		// strikes 100, 105 and 110 with price 106 give distances 6, 1 and 4 and position 1, and at
		// price 107.5 the tie between 105 and 110 keeps 105.
		for (int i = 0; i < callRecords.size(); i++) {
			PbStockRecord callRecord = callRecords.get(i);
			float deltaTmp = Math.abs(callRecord.OptionRecord.StrikePrice - underlyingPrice);
			if (delta < 0) {
				delta = deltaTmp;
			} else {
				if (deltaTmp < delta) {
					position = i;
					delta = deltaTmp;
				}
			}

			builder.delete(0, builder.length());
			String strCodeName = PbViewTools.getStringByFieldID(callRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
			builder.append(PbViewTools.getStringByFieldID(callRecord, PbHQDefine.FIELD_HQ_XQJ, atmRecord));
			builder.append(PbDataTools.distinguishStockName(strCodeName));
			middleLabels.add(builder.toString());
		}
		ArrayList<PbStockRecord> putRecordTemp = new ArrayList<PbStockRecord>();
		for (int i = 0; i < putOptionList.size(); i++) {
			PbCodeInfo codeInfo = putOptionList.get(i);
			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
			putRecordTemp.add(stockRecord);
		}
		// Each call strike takes the first put with an equal strike; when the last put is reached
		// without a match, a blank record fills the slot. Calls 100, 105, 110 with puts 105, 110
		// give [blank, put 105, put 110], while an empty put list leaves putRecords empty.
		for (int i = 0; i < callRecords.size(); i++) {
			for (int j = 0; j < putRecordTemp.size(); j++) {
				PbStockRecord tmpRecord = putRecordTemp.get(j);
				if (tmpRecord.OptionRecord.StrikePrice == callRecords.get(i).OptionRecord.StrikePrice) {
					putRecords.add(tmpRecord);
					break;
				} else {
					if (j == putRecordTemp.size() - 1) {
						PbStockRecord tmpRecord1 = new PbStockRecord();
						putRecords.add(tmpRecord1);
					}
				}
			}
		}
		putRecordTemp.clear();
		// The index applies equally to callRecords, putRecords and middleLabels.
		return position;
	}

	public final void refreshAfterSelection(int position) {
		// The reset is posted with zero delay, so it runs after the adapters above have laid out
		// their new rows.
		resetPositionsWithDelay(0);
		showRecordHeader(atmRecord);
		scrollListToCenter();
		requestOptionSubscribe();
	}

	public final void linkHScrollViews() {
		// The left and right body scroll views are linked, with the left one reading right to left
		// so both sides scroll outward from the strike column.
		leftHScroll.setRelatedScrollView(rightHScroll);
		rightHScroll.setRelatedScrollView(leftHScroll);

		leftHScroll.setLeftToRight(false);
		rightHScroll.setLeftToRight(true);

		// Old links are cleared first so each call starts from the same set; afterwards each of
		// the three lists names the other two, so their vertical scrolling moves together.
		leftList.removeAllRelatedListView();
		rightList.removeAllRelatedListView();
		middleList.removeAllRelatedListView();

		leftList.addRelatedListView(middleList);
		leftList.addRelatedListView(rightList);

		rightList.addRelatedListView(middleList);
		rightList.addRelatedListView(leftList);

		middleList.addRelatedListView(leftList);
		middleList.addRelatedListView(rightList);

		leftHScroll.resetToDefaultPos();
		rightHScroll.resetToDefaultPos();
		leftHeadScroll.resetToDefaultPos();
		rightHeadScroll.resetToDefaultPos();
	}

	public final void attachListScrollListeners() {
		// The board attaches the scroll listener to all three lists; the hot list uses
		// attachListScrollListener instead.
		leftList.setOnScrollListener(scrollListener);
		rightList.setOnScrollListener(scrollListener);
		middleList.setOnScrollListener(scrollListener);
	}

	public final void attachListScrollListener() {
		// The hot list view exists only after the hot-list mode has been entered once.
		if (optionListView == null) {
			return;
		}
		optionListView.setOnScrollListener(scrollListener);
	}

	public final void initListViews() {
		if (leftList == null) {
			leftList = (PbTXBJTListView) fragmentView.findViewById(R.id.listView_left);
		}
		// The views are looked up once, but listeners and adapters are set again on every call,
		// which is how changed column settings take effect.
		leftList.setOnItemClickListener((parent, view, position, id) -> onLeftItemClick(parent, view, position, id));
		leftList.setOnItemLongClickListener((parent, view, position, id) -> onLeftItemLongClick(parent, view, position, id));
		leftList.setScreenItemNum(columnCount / 2);
		leftList.setLeftToRight(false);
		// The left adapter is told it shows calls (true) and the right one puts (false); both
		// receive the shared record lists and atmRecord, so later in-place updates show after a
		// notify.
		leftAdapter = new PbTOfferListAdapter2(mActivity.getApplicationContext(), screenWidth, callRecords, true, columnCount, PbTOfferListAdapter2.TYPE_QHQQ, atmRecord);
		leftList.setAdapter(leftAdapter);
		leftList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
		leftList.setDividerHeight(1);

		if (rightList == null) {
			rightList = (PbTXBJTListView) fragmentView.findViewById(R.id.listView_right);
		}
		rightList.setOnItemClickListener((parent, view, position, id) -> onRightItemClick(parent, view, position, id));
		rightList.setOnItemLongClickListener((parent, view, position, id) -> onRightItemLongClick(parent, view, position, id));
		rightList.setScreenItemNum(columnCount / 2);
		rightList.setLeftToRight(true);
		rightAdapter = new PbTOfferListAdapter2(mActivity.getApplicationContext(), screenWidth, putRecords, false, columnCount, PbTOfferListAdapter2.TYPE_QHQQ, atmRecord);
		rightList.setAdapter(rightAdapter);

		rightList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
		rightList.setDividerHeight(1);

		if (middleList == null) {
			middleList = (PbTXBJTListView) fragmentView.findViewById(R.id.listView_center);
		}
		// The middle adapter renders middleLabels, which sortOptionsAndFindAtm refills in place.
		middleAdapter = new PbTOfferMiddleListAdapter(mActivity.getApplicationContext(), middleLabels);
		middleList.setAdapter(middleAdapter);
		middleList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_13")));
		middleList.setDividerHeight(1);
		if (leftHScroll == null) {
			leftHScroll = (PbTHScrollView) fragmentView.findViewById(R.id.hscrollview_left);
		}
		if (rightHScroll == null) {
			rightHScroll = (PbTHScrollView) fragmentView.findViewById(R.id.hscrollview_right);
		}
	}

	public final void initOptionAdapter() {
		// The adapter also receives this fragment and headerView, so it must be built after
		// initHeaderViews has found that view.
		if (optionRecords == null) {
			optionRecords = new ArrayList<PbStockRecord>();
		}
		optionAdapter = new PbCustomQHOptionListAdapter(mActivity, this, optionRecords, headerView);
		optionListView.setAdapter(optionAdapter);
	}

	public boolean isScreenAutoRotate(Context context) {
		int orientation = 0;
		try {
			// Reads the system auto-rotate setting; a missing setting counts as off.
			orientation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			orientation = 0;
		}
		return orientation == 1;
	}

	public final void updateOrientation() {
		Boolean rotation = isScreenAutoRotate(getContext());
		if (rotation) {
			// Orientation changes only for the board or a hidden page; the visible hot list keeps
			// the portrait lock set when that mode was entered.
			if (mode == MODE_NORMAL || isHidden()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} else {
			if (mode == MODE_NORMAL || isHidden()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The price-type button toggles the mode: entering the hot list locks portrait, hides the
		// board parts and builds, loads and subscribes the list; leaving it restores rotation and
		// rebuilds the board.
		if (viewId == R.id.baojia_layout) {
			if (mode == MODE_NORMAL) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				tvPriceType.setText(mActivity.getResources().getString(R.string.IDS_ReChaoHeYue));
				mode = MODE_BAOJIA;
				llBiaoDi.setVisibility(View.INVISIBLE);
				llBiaoDiBottom.setVisibility(View.GONE);
				titleBarLayout.setVisibility(View.INVISIBLE);
				initHeaderViews();
				llRechao.setVisibility(View.VISIBLE);
				loadHotOptionList();
				requestBaoJiaSubscribe();

			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				llRechao.setVisibility(View.GONE);
				tvPriceType.setText(mActivity.getResources().getString(R.string.IDS_TXingBaoJia));
				mode = MODE_NORMAL;
				llBiaoDi.setVisibility(View.VISIBLE);
				titleBarLayout.setVisibility(View.VISIBLE);
				llBiaoDiBottom.setVisibility(View.VISIBLE);
				refreshOptionData();
			}
		} else if (viewId == R.id.ll_biaodi) {
			// The popup is anchored under the portrait header when that header shows, otherwise
			// under the landscape bottom bar.
			if (llHeader.getVisibility() == View.VISIBLE) {
				setPopWindow(POPUP_BIAODI, biaoDiNames, llHeader);
			} else {
				setPopWindow(POPUP_BIAODI, biaoDiNames, llLandBiaoDiBottom);
			}
		} else if (viewId == R.id.ll_land_biaodi) {
			if (llHeader.getVisibility() == View.VISIBLE) {
				setPopWindow(POPUP_BIAODI, biaoDiNames, llHeader);
			} else {
				setPopWindow(POPUP_BIAODI, biaoDiNames, llLandBiaoDiBottom);
			}
		} else if (viewId == R.id.month_layout) {
			// Month labels are rebuilt right before showing, so the popup matches the current
			// product.
			monthLabels = extractMonthSuffixes(filteredBiaoDiInfos);
			setPopWindow(POPUP_MONTH, monthLabels, redGreenLayout);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Refreshes only when the activity's current quote fragment is of this class.
		if (((PbBaseMainActivity) getActivity()).mHQFragment instanceof PbQiHuoQiQuanFragment) {
			onAutoRefresh();
			rotationObserver.register();
			updateOrientation();
		}
		// A hidden page is locked to portrait after the refresh, so this lock wins over the
		// orientation onAutoRefresh set.
		if (hidden){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh is posted 150 ms later rather than run inside onResume.
		new Handler().postDelayed(this::onVisibleRefresh, 150);
	}

	private void onVisibleRefresh() {
		if (!this.isHidden()) {
			// In landscape the window goes full screen and the main layout gets a negative top
			// margin equal to the bottom bar height, shifting the content up by that amount.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				WindowManager.LayoutParams attrs = Objects.requireNonNull(getActivity()).getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				Objects.requireNonNull(getActivity()).getWindow().setAttributes(attrs);
				Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				View view = getActivity().findViewById(R.id.llayout_main);
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				RelativeLayout.LayoutParams ivImageParams =  (RelativeLayout.LayoutParams) view.getLayoutParams();
				ivImageParams.setMargins(0, -(int) getResources().getDimension(R.dimen.pb_hq_t_bottom_biaodi_height), 0, 0);
				view.setLayoutParams(ivImageParams);
			}
			if (((PbBaseMainActivity) getActivity()).mHQFragment instanceof PbQiHuoQiQuanFragment) {
				onAutoRefresh();
				rotationObserver.register();
				updateOrientation();
			}
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onDestroy() {
		// The rotation observer is unregistered before the base teardown.
		rotationObserver.unregister();
		super.onDestroy();
	}

	public final void onUiDataPush(int nFuncNo) {
		// Function number 17 forces every visible row to redraw, not only rows flagged as newly
		// updated.
		boolean bPriceChanged = nFuncNo == 17;
		PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(atmRecord, marketId, contractId);
		showRecordHeader(atmRecord);
		// The underlying price and header refresh on every push, before the throttle checks below,
		// so they stay current even when row redraws are skipped.
		alignToAtm();
		if (leftAdapter == null || rightAdapter == null) {
			return;
		}
		leftAdapter.updateBiaodi();
		rightAdapter.updateBiaodi();

		// Row redraws are skipped when the base filterFastPush(300) returns true, and also while a
		// sustained scroll holds hqPaused.
		if (filterFastPush(300)) {
			return;
		}
		if (hqPaused) {
			return;
		}
		PbLog.d("QiQuanPush", " MSG_UI_DATA_PUSH: refresh");
		refreshVisibleListItems(leftList, callRecords, bPriceChanged);
		refreshVisibleListItems(rightList, putRecords, bPriceChanged);
	}

	public final void refreshVisibleListItems(PbTXBJTListView listView, ArrayList<PbStockRecord> records, boolean forceRefresh) {
		// Walks only the rows on screen, from the first visible position up to the child count,
		// capped by the record count.
		int first = Math.max(listView.getFirstVisiblePosition(), 0);
		int last = Math.min(listView.getChildCount() + first, records.size());
		for (; first < last; first++) {
			PbStockRecord record = records.get(first);
			if (record != null) {
				PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, record.MarketID, record.ContractID, true);
				PbHQRecord hqRecord = record.HQRecord;
				// Because && binds tighter than ||, this reads (record updated) || forceRefresh,
				// so a forced refresh also redraws rows with no quote record.
				if (hqRecord != null && hqRecord.isbNewUpdated() || forceRefresh) {
					View child = listView.getChildAt(first - listView.getFirstVisiblePosition());
					listView.getAdapter().getView(first, child, listView);
				}
			}
		}
	}

	public final void alignToAtm() {
		// Does nothing until the underlying has a quote.
		if (atmRecord.HQRecord == null) {
			return;
		}
		float atmDelta = -1;
		int atmPos = -1;
		// Any call without a quote or option data stops the scan and leaves the current position,
		// so a half-loaded list never moves the marker.
		for (int i = 0; i < callRecords.size(); i++) {
			PbStockRecord key = callRecords.get(i);
			PbStockRecord quote = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(quote, key.MarketID, key.ContractID, false);
			if (quote.HQRecord == null) {
				return;
			}
			PbOptionRecord optionRecord = quote.OptionRecord;
			if (optionRecord == null) {
				return;
			}
			float itemDelta = Math.abs(optionRecord.StrikePrice - PbViewTools.getPriceByFieldNo(5, atmRecord));
			// The first row sets the baseline and only strictly closer rows replace it, so ties
			// keep the lower strike as in sortOptionsAndFindAtm.
			if (atmDelta < 0 || itemDelta < atmDelta) {
				atmPos = i;
				atmDelta = itemDelta;
			}
		}
		// The adapters are updated only when the nearest strike changed, and without a height
		// change because the row count stayed the same.
		if(middlePosition != atmPos){
			setMiddlePosition(atmPos, false);
		}
	}

	public void resetPos() {
		leftHScroll.resetToDefaultPos();
		rightHScroll.resetToDefaultPos();
		leftHeadScroll.resetToDefaultPos();
		rightHeadScroll.resetToDefaultPos();
	}

	/**
	 * Sets all three lists to the full height of their content so the outer scroll view scrolls
	 * them as one block: 10 rows of 40 pixels with 1-pixel dividers give 40 * 10 + 9 = 409.
	 */
	public void setListViewHeight() {
		ListView listView = leftList;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int itemHeight = ((PbTOfferListAdapter2) listAdapter).getItemHeight();
		int totalHeight = itemHeight * listAdapter.getCount() + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		ViewGroup.LayoutParams params = leftList.getLayoutParams();
		params.height = totalHeight;

		listView.setLayoutParams(params);

		ViewGroup.LayoutParams params2 = middleList.getLayoutParams();
		params2.height = totalHeight;
		middleList.setLayoutParams(params2);

		ViewGroup.LayoutParams params1 = rightList.getLayoutParams();
		params1.height = totalHeight;
		rightList.setLayoutParams(params1);
	}

	public void setFromMyHQ(boolean bool) {
		fromMyHQ = bool;
	}

	public final void setupHeaderScrollSync() {
		// Old listeners are dropped first so repeated onAutoRefresh calls do not stack them.
		leftHScroll.removeAllOnScrollChangedListener();
		rightHScroll.removeAllOnScrollChangedListener();

		int tCount;
		if (titleSettings.size() > 0) {
			tCount = titleSettings.size();
		} else {
			tCount = 34;
		}
		// The left limit uses the column count, with 34 as a fallback when no settings exist; with
		// headerTotalWidth 1302 and 3 settings it is 1302 * (3 - 2) / 3 = 434.
		int maxXL = headerTotalWidth * (tCount-columnCount/2) / tCount;
		leftHScroll.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
			public int lastX = maxXL;
			public int scrollOffset = 0;

			@Override
			public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
				// Only a scroll the user started on this side is mirrored, which stops the
				// mirrored scroll on the other side from bouncing back; the other body and its
				// header move by the opposite amount and this side's header moves by the same
				// amount.
				if (leftHScroll.sleftouched && currentX != lastX) {
					rightHScroll.scrollBy(oldX - currentX, currentY - oldY);
					rightHeadScroll.scrollBy(oldX - currentX, currentY - oldY);
					leftHeadScroll.scrollBy(currentX - oldX, currentY - oldY);
					lastX = currentX;
				}
				scrollOffset = scrollOffset + currentX - oldX;
			}
		});

		rightHScroll.addOnScrollChangedListener(new PbHScrollView.OnScrollChangedListener() {
			public int lastX = 0;
			public int scrollOffset = 0;

			@Override
			public void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
				if (rightHScroll.sleftouched && currentX != lastX) {
					leftHScroll.scrollBy(oldX - currentX, currentY - oldY);
					leftHeadScroll.scrollBy(oldX - currentX, currentY - oldY);
					rightHeadScroll.scrollBy(currentX - oldX, currentY - oldY);
					lastX = currentX;
				}
				scrollOffset = scrollOffset + oldX - currentX;
			}
		});
	}

	public void scrollListToCenter() {
		// The three centering steps are posted so they run after layout has given the lists their
		// child counts.
		mHandler.post(() -> centerLeftList());
		mHandler.post(() -> centerRightList());
		mHandler.post(() -> centerMiddleList());
	}

	private void centerLeftList() {
		// The selection is placed half a screen minus one row above the marked row; with 10
		// children and the marked row at 20, selection 16 puts it fifth from the top, and the max
		// keeps it from going below 0.
		int i = leftList.getChildCount() / 2 - 1;
		leftList.setSelection(Math.max(0, leftAdapter.getmTPosition() - i));
	}

	private void centerRightList() {
		int i = rightList.getChildCount() / 2 - 1;
		rightList.setSelection(Math.max(0, rightAdapter.getmTPosition() - i));
	}

	private void centerMiddleList() {
		int i = middleList.getChildCount() / 2 - 1;
		middleList.setSelection(Math.max(0, middleAdapter.getPosition() - i));
	}

	public final void setMiddlePosition(int i, boolean changeListViewHeight) {
		// Does nothing until initListViews has built the adapters.
		if (leftAdapter == null) {
			return;
		}
		if (leftAdapter != null) {
			leftAdapter.setmTPosition(i);
		}
		if (rightAdapter != null) {
			rightAdapter.setmTPosition(i);
		}
		if (middleAdapter != null) {
			middleAdapter.setPosition(i);
		}
		middlePosition = i;

		// The height is recomputed only when the row count may have changed, as after loading a
		// new underlying.
		if (changeListViewHeight) {
			setListViewHeight();
		}
		// The adapters are told about the new marked row and the underlying quote before
		// redrawing.
		leftAdapter.updateNewTitle();
		leftAdapter.updateBiaodi();
		leftAdapter.notifyDataSetChanged();
		rightAdapter.updateNewTitle();
		rightAdapter.updateBiaodi();
		rightAdapter.notifyDataSetChanged();
		middleAdapter.notifyDataSetChanged();
	}

	public final void requestOptionSubscribe() {
		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}
		// The quote service module is looked up lazily; when it is still unavailable the request
		// is dropped without an error.
		if (moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null) {
			return;
		}

		ArrayList<PbCodeInfo> codeInfoArray = new ArrayList<PbCodeInfo>();
		// Subscribes to every call and put of the current underlying plus the underlying itself,
		// so one subscription feeds both the rows and the header price.
		codeInfoArray.addAll(callOptionList);
		codeInfoArray.addAll(putOptionList);
		if (atmRecord != null) {
			PbCodeInfo atmcode = new PbCodeInfo(atmRecord.MarketID, atmRecord.ContractID);
			codeInfoArray.add(atmcode);
		}
		PbJSONArray codeJArray = new PbJSONArray();
		for (int i = 0; i < codeInfoArray.size(); i++) {
			PbCodeInfo codeInfo = codeInfoArray.get(i);
			PbJSONObject codeObject = new PbJSONObject();
			// Each code goes into the JSON as an object with the market under key "2" and the code
			// under key "3"; the outer object holds the code array under "1" and the field list
			// under "5".
			codeObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
			codeObject.put("3", codeInfo.ContractID, false);
			codeJArray.add(codeObject.getString());
		}
		PbJSONObject jDataObject = new PbJSONObject();
		jDataObject.put("1", codeJArray.getString(), true);
		jDataObject.put("5", buildSubscribeFields(), true);
		String jData = jDataObject.toJSONString();
		// The page id is passed as both owner and receiver, so pushes come back to mHandler.
		subscribeIds[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(mPagerId, mPagerId, 0, jData);
		Log.d("QiQuan", jData);
		if (subscribeIds[0] < 0) {
			PbLog.e(LOG_TAG, "HQSubscribe Errorcode=" + subscribeIds[0]);
		}
	}

	/**
	 * 请求行情订阅
	 */
	public final void requestBaoJiaSubscribe() {
		// Only hot rows that already have a quote record are subscribed; their underlyings,
		// returned by the options store, are added so sorting by greek-type fields has current
		// underlying data.
		ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
		for (int i = 0; i < optionRecords.size(); i++) {
			if (optionRecords.get(i).HQRecord != null)
				codeInfos.add(new PbCodeInfo(optionRecords.get(i).HQRecord.MarketID, optionRecords.get(i).HQRecord.ContractID, optionRecords.get(i).GroupFlag, optionRecords.get(i).ContractName));
		}
		codeInfos.addAll(PbHQDataManager.getInstance().getHQData_QHQQ().getStockListByOptionList(codeInfos));
		PbJSONArray codeJArray = new PbJSONArray();
		for (int i = 0; i < codeInfos.size(); i++) {
			PbCodeInfo codeInfo = codeInfos.get(i);
			PbJSONObject codeObject = new PbJSONObject();
			codeObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
			codeObject.put("3", codeInfo.ContractID, false);
			codeJArray.add(codeObject.getString());
		}
		PbJSONObject jDataObject = new PbJSONObject();
		jDataObject.put("1", codeJArray.getString(), true);
		jDataObject.put("5", buildSubscribeFields(), true);
		String jData = jDataObject.toJSONString();
		// Unlike the board request, the payload is built before the module check, and the request
		// is dropped if the service is unavailable.
		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		}
		if (moduleObject.mModuleObj == null) {
			return;
		}
		subscribeIds[1] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(mPagerId, mPagerId, 0, jData);
		if (subscribeIds[1] < 0) {
			PbLog.e(LOG_TAG, "HQSubscribe Errorcode=" + subscribeIds[1]);
		}
	}

	public final void initQuickTradeMenu() {
		// When checkMelvaDorSupport(-1, -1) is false, the alert and condition-order labels are
		// skipped, so the menu has three items instead of five.
		boolean isCloud = PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1);
		currentCode = new PbCodeInfo();
		menuItems = new ArrayList<>(MENU_LABELS.length);
		for (int i = 0; i < MENU_LABELS.length && i < MENU_IDS.length; i++) {
			if (isCloud || (!"预警".equals(MENU_LABELS[i]) && !"条件单".equals(MENU_LABELS[i]))) {
				PbQuickTradeMenuItem menuItem = new PbQuickTradeMenuItem();
				menuItem.menuText = MENU_LABELS[i];
				menuItem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
				menuItem.menuId = MENU_IDS[i];
				menuItem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
				// The text size is converted from the dimension in pixels to dp for the menu item.
				menuItem.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
				menuItems.add(menuItem);
			}
		}
		quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, menuItems);
		quickTradeMenu.setMenuClickCallback(this);
	}

	@Override
	public void onMenuItemClick(int menuId) {
		// The menu is closed before acting, because some actions open other pages or dialogs.
		if (quickTradeMenu != null && quickTradeMenu.isShowing()) {
			quickTradeMenu.dismiss();
		}
		switch (menuId) {
			case 100:
				// Removal finds the watch-list entry whose code matches case-insensitively and
				// whose market matches, then removes it; the flag flips only when removal returns
				// a non-negative result.
				if (selfStockFlag == true) {
					int stockCount = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
					int index = -1;
					for (int i = 0; i < stockCount; i++) {
						PbCodeInfo code = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);
						if (code != null && currentCode.ContractID.equalsIgnoreCase(code.ContractID) &&
								currentCode.MarketID == code.MarketID) {
							index = i;
							break;
						}
					}
					PbCodeInfo code = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(index);
					PbNewSelfDataManager instance = PbNewSelfDataManager.getInstance();
					if (instance.removeFromSelf(mPagerId, mPagerId, "3", code) >= 0) {
						selfStockFlag = false;
						Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
					}
				} else {
					ArrayList<PbCodeInfo> add = new ArrayList<>(1);
					add.add(currentCode);
					PbNewSelfDataManager instance = PbNewSelfDataManager.getInstance();
					// An add result of -1 means the entry is already in the list and -2 means the
					// list is full, going by the toasts shown.
					int addResult = instance.addToSelf(mPagerId, mPagerId, "3", add);
					if (addResult >= 0) {
						selfStockFlag = true;
						Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
					} else if (addResult == -1) {
						Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
					} else if (addResult == -2) {
						Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 103:
				if (atmRecord != null) {
					PbYTZUtils.startAlertSettingActivity(getContext(), currentCode.MarketID, currentCode.ContractID);
				}
				break;
			case 104:
				PbStockRecord tmp = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QHQQ().getData(tmp, currentCode.MarketID, currentCode.ContractID, false);
				// A fresh record is loaded from the options store for the condition-order page.
				PbYTZUtils.onLoginConditionDetail((PbBaseActivity) getContext(), tmp, -1);
				break;
			case 105:
				// A visitor without a token is sent to the register page when the check for this
				// page id requires it, and no request is sent.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}
				PbStockRecord tempCodeInfo = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QHQQ().search(tempCodeInfo, currentCode.MarketID, currentCode.ContractID);
				// The dismiss listener re-registers this page's handler after the quote-request
				// dialog closes, since the dialog can take over page registration.
				PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
				PbQuickTradeManager.getInstance().quickXunJia(tempCodeInfo, mPagerId);
				break;
			case 108:
				PbStockRecord record = new PbStockRecord();
				// Futures options are loaded from the options store and anything else from the
				// general quote store before jumping to the futures order page.
				if(PbDataTools.isStockQHQiQuan(currentCode.MarketID,currentCode.GroupFlag)){
					PbHQDataQiQuan qhqqData = PbHQDataManager.getInstance().getHQData_QHQQ();
					qhqqData.search(record, currentCode.MarketID, currentCode.ContractID);
				}else{
					PbHQDataManager otherData = PbHQDataManager.getInstance();
					otherData.getHQData(record, currentCode.MarketID, currentCode.ContractID, 0);
				}
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}
				PbQuickTradeManager.getInstance().quickJumpTrade(true, record, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
				break;
			default:
				break;
		}
	}

	/**
	 * 表头点击排序：状态依次为 降序 -> 升序 -> 不排序
	 */
	public void sortFieldById(int headerViewId, TextView tv) {
		// Every other column is reset to unsorted with the plain drop-down icon, so at most one
		// column sorts at a time.
		for (int i = 0; i < headerTextViews.length; i++) {
			if (headerViewId != i) {
				sortStates[i] = SORT_NONE;
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				headerTextViews[i].setCompoundDrawables(null, null, drawable, null);
			}
		}
		// An unsorted column starts at 4 so the shift below yields the first state; a column
		// already sorted just steps down one state per click.
		if (sortStates[headerViewId] == SORT_NONE) {
			sortStates[headerViewId] = SORT_FIRST;
			setDrawable(R.drawable.pb_zx_img_xiala, tv);
		}
		sortStates[headerViewId] = sortStates[headerViewId] >> 1;
		// State 2 sorts with order 0, which puts smaller values first; state 1 uses order 1,
		// larger first; state 0 reloads the hot list in server order.
		if (sortStates[headerViewId] == SORT_DESC) {
			setDrawable(R.drawable.pb_zx_img_zdf, tv);
			sortByField(0, headerViewId);
		} else if (sortStates[headerViewId] == SORT_ASC) {
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tv);
			sortByField(1, headerViewId);
		} else if (sortStates[headerViewId] == SORT_NONE) {
			setDrawable(R.drawable.pb_zx_img_xiala, tv);
			loadHotOptionList();
		}
		// The visible rows are recopied from hotOptionsAll after any of the three outcomes.
		refreshBaoJiaList();
	}

	public void setDrawable(int res, TextView tv) {
		// Drawable bounds must be set explicitly for setCompoundDrawables to draw the icon.
		Drawable drawable = getActivity().getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	public final void sortByField(int order, int columnIndex) {
		// Sorts hotOptionsAll in place; the rows on screen change only when refreshBaoJiaList
		// copies it into optionRecords.
		Collections.sort(hotOptionsAll, (record1, record2) -> compareRecordsByField(columnIndex, order, record1, record2));
	}

	public final void resetPositionsWithDelay(int delay) {
		// Each reset is posted on its own view, so it runs after that view's pending layout.
		leftHScroll.postDelayed(leftHScroll::resetToDefaultPos, delay);
		rightHScroll.postDelayed(rightHScroll::resetToDefaultPos, delay);
		leftHeadScroll.postDelayed(leftHeadScroll::resetToDefaultPos, delay);
		rightHeadScroll.postDelayed(rightHeadScroll::resetToDefaultPos, delay);
	}

	/**
	 * Compares two records by one header column. A record with no OptionRecord compares as equal
	 * (0). An unknown column index also returns 0.
	 */
	public static int compareRecordsByField(int fieldId, int ascending, PbStockRecord record1, PbStockRecord record2) {
		// Each record is re-read from the store that matches its kind, stock options or futures
		// options, with the underlying loaded too; other kinds use the general store and leave the
		// underlying empty.
		PbStockRecord stock1 = new PbStockRecord();
		PbStockRecord biaodi1 = new PbStockRecord();
		if(record1.OptionRecord==null||record2.OptionRecord==null){
			return 0;
		}
		if (PbDataTools.isStockQiQuan(record1.MarketID)) {
			PbHQDataManager.getInstance().getHQData_QQ().getData(stock1, record1.MarketID, record1.ContractID, false);
			PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodi1, stock1.OptionRecord.StockMarket, stock1.OptionRecord.StockCode);
		} else if (PbDataTools.isStockQHQiQuan(record1.MarketID,record1.GroupFlag)) {
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stock1, record1.MarketID, record1.ContractID, false);
			PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodi1, stock1.OptionRecord.StockMarket, stock1.OptionRecord.StockCode);
		} else {
			PbHQDataManager.getInstance().getHQData(stock1, record1.MarketID, record1.ContractID, 0);
		}
		PbStockRecord stock2 = new PbStockRecord();
		PbStockRecord biaodi2 = new PbStockRecord();
		if (PbDataTools.isStockQiQuan(record2.MarketID)) {
			PbHQDataManager.getInstance().getHQData_QQ().getData(stock2, record2.MarketID, record2.ContractID, false);
			PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodi2, stock2.OptionRecord.StockMarket, stock2.OptionRecord.StockCode);
		} else if (PbDataTools.isStockQHQiQuan(record2.MarketID,record2.GroupFlag)) {
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stock2, record2.MarketID, record2.ContractID, false);
			PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodi2, stock2.OptionRecord.StockMarket, stock2.OptionRecord.StockCode);
		} else {
			PbHQDataManager.getInstance().getHQData(stock2, record2.MarketID, record2.ContractID, 0);
		}
		// Values are parsed from display strings; order 0 returns 1 when the first value is
		// larger, so 1.2 against 3.4 returns -1 and 1.2 comes first, while any other order
		// reverses this.
		float id1 = 0;
		float id2 = 0;
		switch (fieldId) {
			// Columns 0 through 7 read plain quote fields of the contract itself.
			case 0:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_NOW));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_NOW));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 1:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_ZD));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_ZD));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 2:
				// The change-percent text has its percent sign stripped before parsing.
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 3:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_BUYPRICE));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_BUYPRICE));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 4:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_SELLPRICE));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_SELLPRICE));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 5:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_VOLUME));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_VOLUME));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 6:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_CCL));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_CCL));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 7:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_CC));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_CC));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			// Columns 8 through 17 are computed against the underlying record, so they need the
			// underlying loaded above for option contracts.
			case 8:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_YHBDL, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_YHBDL, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 9:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_TheoryPrice, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_TheoryPrice, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 10:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_GGL, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_GGL, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 11:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_ZSGGL, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_ZSGGL, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 12:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_YJL, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_YJL, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 13:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_Delta, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_Delta, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 14:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_Gamma, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_Gamma, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 15:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_Rho, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_Rho, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 16:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_Theta, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_Theta, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			case 17:
				id1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock1, PbHQDefine.FIELD_HQ_Vega, biaodi1));
				id2 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stock2, PbHQDefine.FIELD_HQ_Vega, biaodi2));
				if (ascending == 0) {
					if (id1 > id2) {
						return 1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return -1;
					}
				} else {
					if (id1 > id2) {
						return -1;
					} else if (id1 == id2) {
						return 0;
					} else {
						return 1;
					}
				}
			// An index outside 0 to 17 compares as equal and leaves the order unchanged.
			default:
				break;

		}
		return 0;
	}

	public final void initPullScrollListener() {
		pullScrollView.setCustomScrollListener(new PbPbPullableScrollView.OnScrollListener() {
			public int flag = 0;

			@Override
			public void onScroll(int x) {
				// Each scroll callback with a positive x counts once; on the fourth, hqPaused
				// turns on, and onStop clears both the count and the pause.
				if (x > 0) {
					flag++;
				}
				if (flag > 3) {
					hqPaused = true;
				} else {
					hqPaused = false;
				}
			}

			@Override
			public void onStop(int x) {
				flag = 0;
				hqPaused = false;
			}
		});
	}

	public final void resetHotOptionList() {
		// A fresh list replaces any previous hot list, and the base's registered horizontal views
		// are cleared if present.
		hotOptionsAll = new ArrayList<>();
		if (mHScrollViews != null) {
			clearHScrollView();
		}
	}

	public final void refreshBaoJiaList() {
		// Copies hotOptionsAll, in its current sort order, into the adapter's own list.
		optionRecords.clear();
		optionRecords.addAll(hotOptionsAll);
		optionAdapter.notifyDataSetChanged();
	}

	public final void showRecordHeader(PbStockRecord record) {
		// Leaves the previous text in place when the record has no quote.
		if (record == null || record.HQRecord == null) {
			return;
		}
		String bjStr = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
		String zdStr = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD_SIGN);
		String zdfStr = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN);
		tvBiaoDiPrice.setText(bjStr);
		tvBottomZhangDie.setText(zdStr);
		tvBottomZhangDieFu.setText(zdfStr);
		tvLandBiaoDiPrice.setText(bjStr);
		tvLandZhangDie.setText(zdStr);
		tvLandZhangDieFu.setText(zdfStr);
		// Price, change and change percent are all colored by the last-price color, so the whole
		// header shares one up or down color.
		int textColor = PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
		tvBiaoDiPrice.setTextColor(textColor);
		tvLandBiaoDiPrice.setTextColor(textColor);
		tvBottomZhangDie.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
		tvBottomZhangDieFu.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
		tvLandZhangDie.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
		tvLandZhangDieFu.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
	}

	public final void loadHotOptionList() {
		optionRecords.clear();
		// Requests 20 hot options; replacing hotOptionsAll drops any sort the user applied.
		hotOptionsAll = PbHQDataManager.getInstance().getHQData_QHQQ().getHotOptionList(20);
		optionRecords.addAll(hotOptionsAll);
		optionAdapter.notifyDataSetChanged();
	}

	public final void openStockDetail(ArrayList<PbStockRecord> records, int pos) {
		// Clicks inside one second of the previous one are ignored, going by the base
		// filterFastClick(1000).
		if (filterFastClick(1000)) {
			return;
		}
		PbLog.d("onclick", " on click item. position:" + pos);
		PbStockRecord stockRecord = records.get(pos);
		// The global current-stock list is replaced with every row of the clicked list in display
		// order, and pos is passed as the index, so the detail page can page through neighbouring
		// contracts.
		PbGlobalData.getInstance().mCurrentStockArray.clear();
		ArrayList<PbNameTableItem> hqArray = new ArrayList<PbNameTableItem>();
		for (int i = 0; i < records.size(); i++) {
			PbStockRecord record = records.get(i);
			PbNameTableItem item = new PbNameTableItem();
			item.MarketID = record.MarketID;
			item.ContractID = record.ContractID;
			item.GroupFlag = record.GroupFlag;
			hqArray.add(item);
		}
		PbGlobalData.getInstance().mCurrentStockArray.addAll(hqArray);

		Intent intent = new Intent();
		intent.putExtra("market", stockRecord.MarketID);

		intent.putExtra("code", stockRecord.ContractID);
		intent.putExtra("groupflag", stockRecord.GroupFlag);
		intent.putExtra("stockindex", pos);
		PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ, mActivity,
				intent, false);
		PbUIManager.getInstance().execUICommand(cmd);
	}

	/**
	 * A new instance is attached to each header view; on click it resolves ids item2 to item19 and
	 * passes the matching 0-based column to sortFieldById.
	 */
	public class OnNeedSortFieldClickListener implements View.OnClickListener {
		public TextView[] tvS = new TextView[18];

		@Override
		public void onClick(View v) {
			for (int i = 0; i < 18; i++) {
				String id = "item" + (i+2);
				tvS[i] = (TextView) fragmentView.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
				if (v.getId() == tvS[i].getId()) {
					sortFieldById(i, tvS[i]);
					break;
				}
			}
		}
	}

	/**
	 * Backs both popups from the shared popupItems list; popupType decides which selection index
	 * is highlighted.
	 */
	public class PopContentAdapter extends BaseAdapter {
		public int popupType;

		public PopContentAdapter(int popupType) {
			this.popupType = popupType;
		}

		@Override
		public String getItem(int i) {
			return popupItems.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return popupItems.size();
		}

		public void setPopupType(int mode) {
			popupType = mode;
		}

		private void selectItem(int position) {
			SetItemClick(position, popupType);
		}

		private void onItemTap(int position, View v) {
			// The selection is posted to the handler, so it runs after the current touch event
			// finishes.
			mHandler.post(() -> selectItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.pb_hq_popwindow_item, null);

				holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
				holder.divider = convertView.findViewById(R.id.line_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(popupItems.get(position));
			holder.nameText.setTextColor(getResources().getColor(R.color.pb_color18));
			holder.checkIcon.setVisibility(View.VISIBLE);

			int backColor = PbThemeManager.getInstance().getColorById("c_4_15");
			int textSelected = PbThemeManager.getInstance().getColorById("c_1_1");
			int textNoSelected = PbThemeManager.getInstance().getColorById("c_1_6");
			switch (popupType) {
				case POPUP_BIAODI:
					// Product rows are highlighted by selectedPriceTypeIndex and month rows by
					// selectedBiaoDiIndex.
					if (position == selectedPriceTypeIndex) {
						holder.nameText.setTextColor(textSelected);
					} else {
						holder.nameText.setTextColor(textNoSelected);
					}
					break;
				case POPUP_MONTH:
					if (position == selectedBiaoDiIndex) {
						holder.nameText.setTextColor(textSelected);
					} else {
						holder.nameText.setTextColor(textNoSelected);
					}
					break;
				default:
					break;
			}

			holder.container.setBackgroundColor(backColor);
			holder.container.setOnClickListener((v) -> onItemTap(position, v) );
			holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
			return convertView;
		}

		public class ViewHolder {
			public TextView nameText;
			public ImageView checkIcon;
			public RelativeLayout container;
			public View divider;
		}

	}

	public class reOnDismissListener implements DialogInterface.OnDismissListener {

		/**
		 * Restores this page's id and handler and registers it as the top page again, so pushes
		 * and trade replies reach mHandler after the dialog closes.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX;
			mBaseHandler = mHandler;
			PbUIManager.getInstance().registerTop(mPagerId);
			PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (listener != null) {
				listener.regHandler(mBaseHandler);
			}
		}
	}

	public static boolean onPopTouch(View v, MotionEvent event) {
		// Returning false leaves every touch to the popup's normal handling.
		return false;
	}

	/**
	 * The visible state matches portrait, with the top header and bottom bar shown; the hidden
	 * state matches landscape, with only the landscape bar shown; an open menu or popup is closed
	 * first.
	 */
	public void setHeadBarVisbile(boolean visible) {
		if (quickTradeMenu != null && quickTradeMenu.isShowing()) {
			quickTradeMenu.dismiss();
		}
		if (visible) {
			llHeader.setVisibility(View.VISIBLE);
			incl_head_titlebar.setVisibility(View.VISIBLE);
			llBiaoDiBottom.setVisibility(View.VISIBLE);
			llLandBiaoDiBottom.setVisibility(View.GONE);
		} else {
			llHeader.setVisibility(View.GONE);
			incl_head_titlebar.setVisibility(View.GONE);
			llBiaoDiBottom.setVisibility(View.GONE);
			llLandBiaoDiBottom.setVisibility(View.VISIBLE);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void setWDHQHead(boolean visible) {
		if (quickTradeMenu != null && quickTradeMenu.isShowing()) {
			quickTradeMenu.dismiss();
		}
		// Like setHeadBarVisbile, except the base title bar stays hidden in both states.
		if (visible) {
			llHeader.setVisibility(View.VISIBLE);
			incl_head_titlebar.setVisibility(View.GONE);
			llBiaoDiBottom.setVisibility(View.VISIBLE);
			llLandBiaoDiBottom.setVisibility(View.GONE);
		} else {
			llHeader.setVisibility(View.GONE);
			incl_head_titlebar.setVisibility(View.GONE);
			llBiaoDiBottom.setVisibility(View.GONE);
			llLandBiaoDiBottom.setVisibility(View.VISIBLE);
		}
	}

	public void setPopWindow(int popupType, ArrayList<String> data, View v) {
		View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_qq_popwindow, null);

		// The window is created once; later calls reuse it and only change its list, height and
		// position.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setFocusable(true);


		popListView = (ListView) popView.findViewById(R.id.lv_pop_item);

		if (popupItems == null) {
			popupItems = new ArrayList<String>();
		}
		popupItems.clear();

		// With no items the method returns and nothing is shown.
		if (data.size() <= 0) {
			return;
		}
		popupItems.addAll(data);

		if (popAdapter == null) {
			popAdapter = new PopContentAdapter(popupType);
		} else {
			popAdapter.setPopupType(popupType);
		}
		popListView.setAdapter(popAdapter);

		// 超过6项时限制弹窗高度为6项
		if (popupItems.size() >= 6) {
			popupWindow.setHeight(measureItemHeight(popAdapter, popListView) * 6);
		} else {
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setTouchInterceptor((view, event) -> onPopTouch(view, event));
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int y = location[1];
		// The popup is placed full width just below the anchor view, using the anchor's screen y
		// plus its height.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, y + v.getHeight());
	}

	/**
	 * Watches the system auto-rotate setting and reapplies updateOrientation whenever it changes;
	 * the resolver comes from getContext() when the observer is built.
	 */
	public class RotationObserver extends ContentObserver {
		public ContentResolver resolver = getContext().getContentResolver();

		public RotationObserver(Handler handler) {
			super(handler);
		}

		public void register() {
			resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}

		public void unregister() {
			resolver.unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			updateOrientation();
		}
	}

	private boolean onOptionLongClick(AdapterView<?> parent, View view, int position, long id){
		// Position 0 of the hot list is the pull-refresh header, so the row index is position
		// minus 1 whenever there is data.
		if(optionRecords!=null){
			if(optionRecords.size()>=1){
				position = position -1;
			}
			if (position<0||optionRecords.get(position) == null || optionRecords.get(position).ContractID == null) {
				return true;
			}
		}
		if(currentCode==null){
			return true;
		}
		// The tapped row's code fields are copied into the shared currentCode that the menu
		// actions read.
		currentCode.ContractID = optionRecords.get(position).ContractID;
		currentCode.ContractName = optionRecords.get(position).ContractName;
		currentCode.MarketID = optionRecords.get(position).MarketID;
		currentCode.GroupFlag = optionRecords.get(position).GroupFlag;
		currentCode.GroupOffset = optionRecords.get(position).GroupOffset;
		if (quickTradeMenu == null) {
			quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, menuItems);
			quickTradeMenu.setMenuClickCallback(this);
		}
		quickTradeMenu.setOutsideTouchable(true);
		// For a futures option with a last price of 0, trading (108) is hidden; with a non-zero
		// price, and for any other kind of contract, the quote request (105) is hidden.
		if(PbDataTools.isStockQHQiQuan(currentCode.MarketID,currentCode.GroupFlag)){
			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, currentCode.MarketID, currentCode.ContractID, false);
			String zuixinStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
			float zuixin = PbSTD.StringToValue(zuixinStr);

			if (zuixin == 0) {
				ArrayList<Integer> itemGone = new ArrayList<>();
				itemGone.add(108);
				quickTradeMenu.setItemGone(itemGone);
			} else {
				ArrayList<Integer> itemGone = new ArrayList<>();
				itemGone.add(105);
				quickTradeMenu.setItemGone(itemGone);
			}
		}else{
			ArrayList<Integer> itemGone = new ArrayList<>();
			itemGone.add(105);
			quickTradeMenu.setItemGone(itemGone);
		}
		// Item 0 becomes remove or add depending on whether the contract is already in the watch
		// list.
		if (PbNewSelfDataManager.getInstance().isExistInSelf(currentCode.ContractID, currentCode.MarketID)) {
			selfStockFlag = true;
			quickTradeMenu.setMenuItemText(0, "删自选");
		} else {
			selfStockFlag = false;
			quickTradeMenu.setMenuItemText(0, "加自选");
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int y = location[1];
		// The menu is placed just above the pressed row, 5 pixels lower than on the board lists.
		quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y-view.getHeight()+5);
		return true;
	}

	private boolean onLeftItemLongClick(AdapterView<?> parent, View view, int position, long id){
		// Returns false, leaving the long-press unconsumed, when there are no calls or the list's
		// mbNegation flag is set.
		if(callRecords==null||callRecords.isEmpty()||leftList.mbNegation){
			return false;
		}
		if(position<0||callRecords.get(position)==null){
			return true;
		}
		if(currentCode==null){
			return true;
		}
		// Reading the code fields is wrapped so a NullPointerException ends the press as consumed
		// instead of opening the menu.
		try {
			currentCode.ContractID = callRecords.get(position).ContractID;

			currentCode.ContractName = callRecords.get(position).ContractName;
			currentCode.MarketID = callRecords.get(position).MarketID;
			currentCode.GroupFlag = callRecords.get(position).GroupFlag;
			currentCode.GroupOffset = callRecords.get(position).GroupOffset;
		} catch (NullPointerException e) {
			return true;
		}
		if (quickTradeMenu == null) {
			quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, menuItems);
			quickTradeMenu.setMenuClickCallback(this);
		}
		quickTradeMenu.setOutsideTouchable(true);
		if (PbNewSelfDataManager.getInstance().isExistInSelf(currentCode.ContractID, currentCode.MarketID)) {
			selfStockFlag = true;
			quickTradeMenu.setMenuItemText(0, "删自选");
		} else {
			selfStockFlag = false;
			quickTradeMenu.setMenuItemText(0, "加自选");
		}
		if(PbDataTools.isStockQHQiQuan(currentCode.MarketID,currentCode.GroupFlag)){
			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, currentCode.MarketID, currentCode.ContractID, false);
			String zuixinStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
			float zuixin = PbSTD.StringToValue(zuixinStr);

			// Alerts (103) are enabled only for watch-list contracts when alerts are enabled, and
			// condition orders (104) only when checkMelvaDorSupport accepts this market and group.
			if(selfStockFlag){
				if(PbYTZUtils.isAlertEnable()){
					quickTradeMenu.setButtonEnable(103,true);
				}else{
					quickTradeMenu.setButtonEnable(103,false);
				}
			}else {
				quickTradeMenu.setButtonEnable(103,false);
			}

			if(PbGlobalData.getInstance().checkMelvaDorSupport(currentCode.MarketID,currentCode.GroupFlag)){
				quickTradeMenu.setButtonEnable(104,true);
			}else{
				quickTradeMenu.setButtonEnable(104,false);
			}

			// The same last-price rule as the hot list decides whether trading or the quote
			// request is hidden.
			if(zuixin == 0){
				ArrayList<Integer> itemGone = new ArrayList<>();
				itemGone.add(108);
				quickTradeMenu.setItemGone(itemGone);
			}else{
				ArrayList<Integer> itemGone = new ArrayList<>();
				itemGone.add(105);
				quickTradeMenu.setItemGone(itemGone);
			}

		}else{
			ArrayList<Integer> itemGone = new ArrayList<>();
			itemGone.add(105);
			quickTradeMenu.setItemGone(itemGone);
		}

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int y = location[1];
		quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y-view.getHeight());
		return true;
	}

	private void onLeftItemClick(AdapterView<?> parent, View view, int position, long id){
		// A click is ignored when there are no calls or mbNegation is set; otherwise the detail
		// page opens with all call rows.
		if(callRecords==null||callRecords.isEmpty()||leftList.mbNegation){
			return;
		}
		openStockDetail(callRecords, position);
	}

	private void onRightItemClick(AdapterView<?> parent, View view, int position, long id){
		// Put clicks open the detail page with putRecords, which may include the blank records
		// that fill strikes with no put.
		if(putRecords==null||putRecords.isEmpty()||rightList.mbNegation){
			return;
		}
		openStockDetail(putRecords, position);
	}

	private boolean onRightItemLongClick(AdapterView<?> parent, View view, int position, long id){
		// Unlike the left list, an empty right list returns true, so the long-press counts as
		// consumed.
		if(putRecords==null||putRecords.isEmpty()||rightList.mbNegation){
			return true;
		}
		if(putRecords !=null&&(position<0||putRecords.get(position)==null)){
			return true;
		}
		if(currentCode==null){
			return true;
		}
		// Blank put records from the strike alignment pass through here; a NullPointerException
		// while copying fields ends the press without a menu.
		try {
			currentCode.ContractID = putRecords.get(position).ContractID;

			currentCode.ContractName = putRecords.get(position).ContractName;
			currentCode.MarketID = putRecords.get(position).MarketID;
			currentCode.GroupFlag = putRecords.get(position).GroupFlag;
			currentCode.GroupOffset = putRecords.get(position).GroupOffset;
		} catch (NullPointerException e) {
			return true;
		}
		if (quickTradeMenu == null) {
			quickTradeMenu = new PbQuickTradeMenuWindow(mActivity, menuItems);
			quickTradeMenu.setMenuClickCallback(this);
		}
		quickTradeMenu.setOutsideTouchable(true);
		if (PbNewSelfDataManager.getInstance().isExistInSelf(currentCode.ContractID, currentCode.MarketID)) {
			selfStockFlag = true;
			quickTradeMenu.setMenuItemText(0, "删自选");
		} else {
			selfStockFlag = false;
			quickTradeMenu.setMenuItemText(0, "加自选");
		}
		if(PbDataTools.isStockQHQiQuan(currentCode.MarketID,currentCode.GroupFlag)){
			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, currentCode.MarketID, currentCode.ContractID, false);
			String zuixinStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
			float zuixin = PbSTD.StringToValue(zuixinStr);
			if(selfStockFlag){
				if(PbYTZUtils.isAlertEnable()){
					quickTradeMenu.setButtonEnable(103,true);
				}else{
					quickTradeMenu.setButtonEnable(103,false);
				}
			}else {
				quickTradeMenu.setButtonEnable(103,false);
			}
			// Condition orders are enabled only when checkMelvaDorSupport accepts the pressed
			// contract's market and group.
			if(PbGlobalData.getInstance().checkMelvaDorSupport(currentCode.MarketID,currentCode.GroupFlag)){
				quickTradeMenu.setButtonEnable(104,true);
			}else{
				quickTradeMenu.setButtonEnable(104,false);
			}
			if(zuixin == 0){
				ArrayList<Integer> itemGone = new ArrayList<>();
				itemGone.add(108);
				quickTradeMenu.setItemGone(itemGone);
			}else{
				ArrayList<Integer> itemGone = new ArrayList<>();
				itemGone.add(105);
				quickTradeMenu.setItemGone(itemGone);
			}

		}else{
			ArrayList<Integer> itemGone = new ArrayList<>();
			itemGone.add(105);
			quickTradeMenu.setItemGone(itemGone);
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int y = location[1];
		// The menu's top edge is placed one row height above the pressed row's top on screen.
		quickTradeMenu.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y-view.getHeight());
		return true;
	}

}
