/*
 * Shows a list of option contracts that match a saved filter. On each resume the activity reads
 * the filter from preferences and shows it as text. It then loads the matching codes off the main
 * thread, drops codes that lack option or underlying quote data, binds the result to a new
 * adapter, and subscribes the codes plus their related stock codes for pushed quotes. Pushes that
 * reach FilterHandler start a background read of the visible rows, and those rows are redrawn on
 * the UI thread. Header and row scroll views move together through mHScrollViews, and a long press
 * opens a menu to toggle the watchlist or quick buy or sell.
 */
package com.galrero.fenrira.fenxi.shaixuan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbQuickTradeMenuItem;
import com.galrero.fenrira.customui.PbQuickTradeMenuWindow;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.hq.adapter.PbSaiXuanQQListAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The activity is its own click listener for the back and update buttons, the callback for the
 * long-press menu, and the listener whose edge callbacks switch the header arrows.
 */
public class PbQQShaiXuanActivity extends PbBaseActivity implements View.OnClickListener,
		PbQuickTradeMenuWindow.MenuClickCallback, PbObserverCHScrollView.ScrollViewListener {
	public TextView titleText;
	public View titleBar;
	public ImageView backButton;
	public TextView conditionText;
	public ImageView updateButton;

	public PbCHScrollView headerScrollView;
	public PbTListView listView;
	public PbSaiXuanQQListAdapter listAdapter;
	/**
	 * Holds the header columns item1 to item19; the same view is handed to each adapter that
	 * filterOptionCodeList creates.
	 */
	public View headView;

	public ImageView rightArrow;
	public ImageView leftArrow;

	/**
	 * Used as the log tag when a subscription request returns a negative code.
	 */
	public static final String TAG = "PbQQSaiXuanActivity";
	public PbOptionFilterCondition filterCondition;
	public PbQuickTradeMenuWindow menuWindow;
	/**
	 * Paired by index with menuIds, so the entry at index 0 gets id 100 (watchlist toggle), 101 is
	 * quick buy and 102 is quick sell, matching the cases in onMenuItemClick.
	 */
	public static final String[] menuTexts = {"删自选", "快买", "快卖"};
	public static final int[] menuIds = {100, 101, 102};
	public ArrayList<PbQuickTradeMenuItem> menuItems;
	/**
	 * Replaced by a new list on each filterOptionCodeList run and then pruned in place;
	 * changeQuickTradeText and refreshVisibleItems index into it.
	 */
	public ArrayList<PbCodeInfo> codeList;
	/**
	 * One reused instance; each long press copies a row's fields into it, and onMenuItemClick
	 * reads them.
	 */
	public PbCodeInfo selectedCode;
	public MyTask queryTask;
	/**
	 * Set from watchlist membership on each long press and flipped after a successful add or
	 * remove; it decides which branch menu id 100 takes.
	 */
	public boolean isSelfStock = false;
	public ExecutorService executor = PbPublicExecutorServices.getPubService();

	/**
	 * One-element holder for the last HQSubscribe return code, written on an executor thread;
	 * negative values are logged.
	 */
	public int[] subscribeResult;
	/**
	 * Filled lazily by queryModule for "PbModuleHQ" and shared by the subscribe and unsubscribe
	 * paths, which both return early if no module object can be obtained.
	 */
	public PbModuleObject moduleObject;

	/**
	 * Stays false until a list has been bound; FilterHandler ignores pushes before then.
	 */
	public boolean listReady = false;
	/**
	 * Theme id recorded when colors were last applied, so onResume can tell whether they must be
	 * reapplied.
	 */
	public String themeId;

	/**
	 * Pull-to-refresh resubscribes on an AsyncTask thread and then, on the UI thread, ends the
	 * refresh state and notifies the adapter. subscribeCodeList only queues its work on the
	 * executor, so the request may still be pending when onPostExecute runs.
	 */
	public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				public Void doInBackground(Void... c) {
					try {
						// Holds the background thread for one second before resubscribing, so the
						// refresh indicator stays visible at least that long.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					subscribeCodeList();
					return null;
				}

				@Override
				public void onPostExecute(Void result) {
					listView.onRefreshComplete();
					listAdapter.notifyDataSetChanged();
				}
			}.execute();
		}
	};

	@Override
	public void onPreCreated() {
		super.onPreCreated();

		setContentView(R.layout.pb_qq_saixuan_activity);

		// The same page id is used as both page arguments of HQSubscribe and passed to quickTrade.
		mPagerId = PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX;
		mBaseHandler = new FilterHandler(this);

		// Allocated before any subscription can run, because subscribeCodeList writes into index
		// 0.
		subscribeResult = new int[1];

		// Order matters: initMenu sets a listener on listView, which initHeaderAndList assigns,
		// and initViewColors reads headView.
		initView();

		initHeaderAndList();

		initMenu();

		initViewColors();

		themeId = PbThemeManager.getInstance().getCurrentThemeId();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read again on every resume because the settings page opened by the update button may
		// have saved a new condition string.
		reloadFilterCondition();

		// Colors and the status bar are reapplied only when the current theme id differs from the
		// one last recorded.
		if (themeId != PbThemeManager.getInstance().getCurrentThemeId())
		{
			initViewColors();
			setStatusBarColor(PbThemeManager.getInstance()
					.getDefaultStatusBarAndNavBarColor());
			themeId = PbThemeManager.getInstance().getCurrentThemeId();
		}

		// The list is rebuilt and resubscribed on every resume, because onPause clears the
		// subscription.
		filterOptionCodeList();
	}

	@Override
	public void onPause() {
		// The empty subscription is sent before the base class pause runs.
		unsubscribeAll();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops queued messages so that no push is handled after destroy; the field is then
		// nulled.
		if (mBaseHandler != null) {
			mBaseHandler.removeCallbacksAndMessages(null);
			mBaseHandler = null;
		}
	}

	/**
	 * Handles only MSG_UI_DATA_PUSH messages that pass preHandleMessage. A push whose moduleId is
	 * 90000 triggers a visible-row refresh, but only after listReady is set; all other messages
	 * are ignored.
	 */
	public static class FilterHandler extends PbHandler {

		public PbQQShaiXuanActivity activity;

		public FilterHandler(PbQQShaiXuanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (!preHandleMessage(msg)) {
				return;
			}

			if (msg.what == PbUIMsgDef.MSG_UI_DATA_PUSH) {
				final Bundle msgData = msg.getData();
				if (msgData == null) {
					return;
				}

				// Bundle.getInt returns 0 when the key is missing, which matches no case below.
				int moduleId = msgData.getInt("moduleId");

				if (activity.listReady) {
					switch (moduleId) {
						case 90000:
							activity.requestVisibleRefresh();
							break;
					}
				}
			}
		}
	}

	public final void initView() {
		titleBar = findViewById(R.id.incl_head_titlebar);
		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText.setVisibility(View.VISIBLE);
		// The back button finishes the activity and the update button opens the filter settings;
		// both go through onClick.
		titleText.setText(getResources().getText(
				R.string.IDS_qiquansaixuan));

		conditionText = (TextView) findViewById(R.id.tv_current);
		updateButton = (ImageView) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
	}

	public final void initHeaderAndList() {
		// header
		headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
		headView = findViewById(R.id.hv_head);
		// Every column takes 2/7 of the screen width; on a 1080 px wide screen that is 2160 / 7 =
		// 308 px after integer division.
		int screenWidth = PbViewTools.getScreenSize(this).widthPixels;

		View view1 = findViewById(R.id.item1);
		ViewGroup.LayoutParams params1 = view1.getLayoutParams();
		int width = screenWidth * 2 / 7;
		params1.width = width;
		view1.setLayoutParams(params1);

		// i from 1 to 18 builds the names "item2" to "item19", which are looked up by name, so the
		// layout must define all of these ids inside headView.
		for (int i = 1; i < 19; i++) {
			String itemid = "item" + (i + 1);
			View view = headView.findViewById(getResources().getIdentifier(
					itemid, "id", getPackageName()));
			ViewGroup.LayoutParams params2 = view.getLayoutParams();
			params2.width = width;
			view.setLayoutParams(params2);
		}

		leftArrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
		// Starts in the left-edge state, the same state onScrollToLeftEdge sets.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);

		// The guard makes sure the scroll listener is attached only once to this list view.
		if (listView == null) {
			listView = (PbTListView) findViewById(R.id.hotoption_listView1);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
												 int scrollState) {
					// Calls regHandler when scrolling settles and unRegHandler when a finger drag
					// begins; SCROLL_STATE_FLING changes neither.
					if (scrollState == SCROLL_STATE_IDLE) {
						regHandler();
					} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						unRegHandler();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
				}
			});
		}

		listView.setonRefreshListener(refreshListener);

		// addHViews only adds a view when mHScrollViews is already non-empty and takes index 0 as
		// the reference position, so the header must be registered here first.
		if (!mHScrollViews.contains(headerScrollView)) {
			mHScrollViews.add(headerScrollView);
		}
	}

	public final void initMenu() {
		selectedCode = new PbCodeInfo();
		menuItems = new ArrayList<PbQuickTradeMenuItem>(menuTexts.length);
		// Stops at the shorter of the two arrays, so one item is built per matching text and id
		// pair.
		for (int i = 0; i < menuTexts.length && i < menuIds.length; i++) {
			PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();

			item.menuText = menuTexts[i];
			item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
			item.menuId = menuIds[i];
			item.menuTextColor = getResources().getColor(R.color.pb_color15);
			// The dimension resource is in pixels; it is converted to dip before being stored as
			// the item text size.
			item.menuTextSize = PbViewTools
					.px2dip(
							this,
							getResources().getDimension(
									R.dimen.pb_font_13));
			menuItems.add(item);
		}
		menuWindow = new PbQuickTradeMenuWindow(this, menuItems);
		menuWindow.setMenuClickCallback(this);

		// Returning true from changeQuickTradeText consumes the long press; a press on the header
		// row returns false.
		listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
			{
				return changeQuickTradeText(parent, view, position, id);
			}
		});
	}

	public final void initViewColors(){

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ll_rechao_view,"c_4_3");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.incl_head_titlebar,"c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_current,"c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_current,"c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_up,"c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_bottom,"c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.headOfOptionList,"c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.item1,"c_1_7");

		// Gives the header cells item2 to item19 the same "c_1_7" text color as item1, using the
		// same name-based lookup as initHeaderAndList.
		for (int i = 1; i < 19; i++) {
			String itemid = "item" + (i + 1);

			TextView textView = (TextView) headView.findViewById(getResources()
					.getIdentifier(itemid, "id", getPackageName()));
			textView.setTextColor(PbThemeManager.getInstance().
					getColorById("c_1_7"));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		Intent intent = new Intent();

		if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.btn_update) {
			// The new condition chosen there is read back by reloadFilterCondition when this
			// activity resumes.
			intent.setClass(PbQQShaiXuanActivity.this,
					PbShaiXuanSettingActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * A new row scroll view is aligned with the first registered view, normally the header, and
	 * then joins the synced set. For example, if the header sits at scrollX 250, the row is
	 * scrolled to 250. The view is not added while the set is empty.
	 */
	@Override
	public void addHViews(final PbCHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			PbCHScrollView firstView = mHScrollViews.get(0);
			if (firstView != null) {
				int scrollX = firstView.getScrollX();

				// 第一次满屏后，向下滑动，有一条Item在开始时未加入
				// 因此这里新加入的要和前面的保持一致
				if (scrollX != 0) {
					// Deferred through listView.post so that scrollTo runs on a later pass of the
					// UI loop rather than inside this call.
					listView.post(new Runnable() {
						@Override
						public void run() {
							hScrollView.scrollTo(scrollX, 0);
						}
					});
				}
			}

			mHScrollViews.add(hScrollView);

			// Only observer views report scroll stop and edge events, which drive the arrow
			// visibility below.
			if (hScrollView instanceof PbObserverCHScrollView) {
				PbObserverCHScrollView scrollView = (PbObserverCHScrollView) hScrollView;
				scrollView.setOnScrollStopListner(this);
			}
		}
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
	}

	/**
	 * 执行滚动后调用
	 *
	 * @param scrollX
	 *            H-X轴
	 * @param scrollY
	 *            H-Y轴
	 * @param oldScrollX
	 *            H-原始X轴
	 * @param oldScrollY
	 *            H-原始Y轴
	 */
	@Override
	public void onHScrollChanged(int scrollX, int scrollY, int oldScrollX,
								int oldScrollY) {
		// 遍历所有滑动的scrollView
		for (PbCHScrollView scrollView : mHScrollViews) {
			// 防止出现空指针
			if (scrollView == null) {
				return;
			}
			// mTouchView防止偏移的出现,就是说不是你正在操作的Scrollview不会触发滑动，
			// 这样只让你操作的View滑动，其它的View跟着滑动
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(scrollX, scrollY);
			}
		}
	}

	/**
	 * 滑动停止后调用
	 */
	@Override
	public void onScrollStoped()
	{

	}

	/**
	 * The arrows show which way more columns remain: at the left edge only the right arrow shows,
	 * at the right edge only the left one, and in between both.
	 */
	@Override
	public void onScrollToLeftEdge() {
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
	public void onMenuItemClick(int menuId)
	{
		// The menu is dismissed before the action runs, including the early return for
		// unregistered visitors.
		if ((menuWindow != null) && (menuWindow.isShowing())) {
			menuWindow.dismiss();
		}
		switch (menuId)
		{
			case 100:
				// Looks up selectedCode in the watchlist by case-insensitive ContractID and equal
				// MarketID, then removes that entry with group "3".
				if (isSelfStock) {
					int nRet = -1;
					int selfsnum = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
					for (int i = 0; i < selfsnum; i++) {
						PbCodeInfo a_code = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);
						if ((a_code != null) && (selectedCode.ContractID.equalsIgnoreCase(a_code.ContractID)) && (selectedCode.MarketID == a_code.MarketID))
						{
							nRet = i;
							break;
						}
					}
					PbCodeInfo a_code = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(nRet);
					nRet = PbNewSelfDataManager.getInstance().removeFromSelf(mOwner, mReceiver, "3", a_code);
					// A non-negative return from removeFromSelf is treated as success.
					if (nRet >= 0) {
						isSelfStock = false;
						Toast.makeText(PbQQShaiXuanActivity.this, "该自选已删除！", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// The add path wraps the single code in a list. A return of 0 or more means
					// success, -1 means it already exists and -2 means the limit is reached; other
					// negative codes show no toast.
					ArrayList<PbCodeInfo> selfArray = new ArrayList<PbCodeInfo>(1);
					selfArray.add(selectedCode);
					int ret = PbNewSelfDataManager.getInstance().addToSelf(mOwner,
							mReceiver,
							"3", selfArray);

					if (ret >= 0) {
						isSelfStock = true;
						Toast.makeText(PbQQShaiXuanActivity.this, "已添加到自选！", Toast.LENGTH_SHORT)
								.show();
					} else if (ret == -1) {
						Toast.makeText(PbQQShaiXuanActivity.this, "自选已存在！", Toast.LENGTH_SHORT)
								.show();
					} else if (ret == -2) {
						Toast.makeText(PbQQShaiXuanActivity.this, "自选超过最大限制！", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case 101:
				// A visitor without a token is sent to the register page instead of trading when
				// the login check for "802000" requires it.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
						PbGlobalData.getInstance().isNeedCheckRegLogin(
								"802000", false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				} else {
					// The record is filled through the option search when isStockQiQuan accepts
					// the market id, otherwise through getHQData; quickTrade(true, ...) is the buy
					// side.
					PbStockRecord stockRecord = new PbStockRecord();
					if (PbDataTools.isStockQiQuan(selectedCode.MarketID)) {
						PbHQDataManager.getInstance().getHQData_QQ()
								.search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
					} else {
						PbHQDataManager.getInstance()
								.getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, 0);
					}
					PbQuickTradeManager.getInstance().quickTrade(true, stockRecord, mPagerId); //按买键
				}
				break;
			case 102:
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() &&
						PbGlobalData.getInstance().isNeedCheckRegLogin(
								"802000", false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				} else {
					PbStockRecord stockRecord = new PbStockRecord();
					if (PbDataTools.isStockQiQuan(selectedCode.MarketID)) {
						PbHQDataManager.getInstance().getHQData_QQ()
								.search(stockRecord, selectedCode.MarketID, selectedCode.ContractID);
					} else {
						PbHQDataManager.getInstance()
								.getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, 0);
					}
					// Same lookup as the buy case, with false selecting the sell side.
					PbQuickTradeManager.getInstance().quickTrade(false, stockRecord, mPagerId);//按卖键
				}
				break;
		}
	}

	/**
	 * The preference "hq_query_condition" holds seven '|'-separated fields: contract id, market
	 * id, name, period, ZDF, lever id and vitality. GetValue reads them by positions 1 to 7.
	 */
	public void readDetailScreen() {
		String strRead = PbPreferenceEngine
				.getInstance()
				.getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", "");
		filterCondition = new PbOptionFilterCondition();
		// With nothing saved, defaults are set and written back, giving "All|0|全部标的|0|0.05|3|0",
		// so later reads take the parse branch.
		if (strRead.isEmpty()) {
			filterCondition.setContractID("All");
			filterCondition.setMarketID((short) 0);
			filterCondition.setContractName("全部标的");
			filterCondition.setFilterPeriod((short) 0);
			filterCondition.setZDF(0.05f);
			filterCondition.setLeverId((short) 3);
			filterCondition.setVitality((short) 0);

			String str = filterCondition.getContractID()
					+ "|" + filterCondition.getMarketID()
					+ "|" + filterCondition.getContractName()
					+ "|" + filterCondition.getFilterPeriod()
					+ "|" + filterCondition.getZDF()
					+ "|" + filterCondition.getLeverId()
					+ "|" + filterCondition.getVitality();
			PbPreferenceEngine
					.getInstance()
					.saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_query_condition", str);
		} else {
			String str2;
			str2 = PbSTD.GetValue(strRead, 1, '|');
			filterCondition.setContractID(str2);
			str2 = PbSTD.GetValue(strRead, 2, '|');
			filterCondition.setMarketID((short) PbSTD.StringToInt(str2));
			str2 = PbSTD.GetValue(strRead, 3, '|');
			filterCondition.setContractName(str2);
			str2 = PbSTD.GetValue(strRead, 4, '|');
			filterCondition.setFilterPeriod((short) PbSTD.StringToInt(str2));
			str2 = PbSTD.GetValue(strRead, 5, '|');
			filterCondition.setZDF(PbSTD.StringToValue(str2));
			str2 = PbSTD.GetValue(strRead, 6, '|');
			filterCondition.setLeverId((short) PbSTD.StringToInt(str2));
			str2 = PbSTD.GetValue(strRead, 7, '|');
			filterCondition.setVitality((short) PbSTD.StringToInt(str2));
		}
	}

	/**
	 * Sends an empty code list ({"1":[]}) for this page's subscription. Unlike subscribeCodeList,
	 * this runs on the calling thread, which is the main thread from onPause.
	 */
	public final void unsubscribeAll() {
		if (moduleObject == null) {
			moduleObject = new PbModuleObject();
		}
		if (moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
					moduleObject);
		}
		if (moduleObject.mModuleObj == null) {
			return;
		}

		((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, 0, "{\"1\":[]}");
	}

	/**
	 * On the executor, builds the request as an array of objects keyed "2" (market id as text) and
	 * "3" (contract id), stored under key "1", the same shape as the empty request in
	 * unsubscribeAll.
	 */
	public final void subscribeCodeList() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (moduleObject == null) {
					moduleObject = new PbModuleObject();
				}
				if (moduleObject.mModuleObj == null) {
					PbPlatMainController.getInstance().queryModule(
							"PbModuleHQ", 0, moduleObject);
				}
				if (moduleObject.mModuleObj == null) {
					return;
				}

				// With no codes nothing is sent, so any earlier subscription is left unchanged.
				if (codeList == null || codeList.isEmpty()) {
					return;
				}

				ArrayList<PbCodeInfo> reqCodeList = new ArrayList<PbCodeInfo>();
				// Works on a copy so that the codes added by getStockListByOptionList go only into
				// the request and not into codeList.
				reqCodeList.addAll(codeList);
				reqCodeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(reqCodeList));
				PbJSONArray jsArrayCode = new PbJSONArray();
				for (int i = 0; i < reqCodeList.size(); i++) {
					PbCodeInfo codeInfo = reqCodeList.get(i);
					PbJSONObject jsObjCode = new PbJSONObject();
					jsObjCode.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
					jsObjCode.put("3", codeInfo.ContractID, false);
					jsArrayCode.add(jsObjCode.getString());
				}

				PbJSONObject jsObj = new PbJSONObject();
				jsObj.put("1", jsArrayCode.getString(), true);
				String codeReq = jsObj.toJSONString();

				subscribeResult[0] = ((PbHQService) moduleObject.mModuleObj).HQSubscribe(
						PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX,
						PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, 0, codeReq);

				if (subscribeResult[0] < 0) {
					PbLog.e(TAG, "HQSubscribe Errorcode=" + subscribeResult[0]);
				}
			}
		});
	}

	/**
	 * Skipped until filterOptionCodeList has set both the list view and the adapter; the quote
	 * reads then run on the executor.
	 */
	public final void requestVisibleRefresh() {
		if (listView != null && listAdapter != null) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					refreshVisibleItems();
				}
			});
		}
	}

	/**
	 * Covers the visible rows, shifted by one for the header row. For example, with first visible
	 * position 3 and 8 children, the indexes run from 2 up to min(10, size) exclusive. Each record
	 * is read off the UI thread and then handed to refreshItem on it.
	 */
	private void refreshVisibleItems() {
		synchronized (this)
		{
			int firstVisibleItemIndex = Math.max(listView.getFirstVisiblePosition() - 1, 0);
			int visibleCount = listView.getChildCount();
			int finalIndex = Math.min(listView.getFirstVisiblePosition() - 1 + visibleCount, codeList.size());
			for (int index = firstVisibleItemIndex; index < finalIndex; index++) {
				PbCodeInfo codeInfo = codeList.get(index);
				final PbStockRecord record = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData_QQ().getData(record, codeInfo.MarketID, codeInfo.ContractID, true);
				final int recordIndex = index;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshItem(record, recordIndex);
					}
				});
			}
		}
	}

	/**
	 * Loads the option list for the given condition in the background. On the UI thread it either
	 * shows the no-contracts toast or subscribes, then hands codeList to the adapter and marks the
	 * list ready. onPreExecute creates codeList if needed before doInBackground clears it.
	 */
	public class MyTask extends AsyncTask<PbOptionFilterCondition, Integer, String> {

		@Override
		public String doInBackground(PbOptionFilterCondition... c) {
			codeList.clear();
			codeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(c[0]));
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			if (codeList.size() <= 0) {
				Toast.makeText(PbQQShaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
			} else {
				subscribeCodeList();
			}

			listAdapter.setData(codeList);

			listReady = true;
		}

		@Override
		public void onPreExecute() {
			if (codeList == null) {
				codeList = new ArrayList<PbCodeInfo>();
			}
		}
	}

	public final void updateConditionText() {
		String strPeriod = null;
		// Periods 0 to 5 map to short, medium and long term, first for rises and then for falls; a
		// value outside the mapped range leaves its label null, which is then concatenated as
		// "null".
		if (filterCondition.getFilterPeriod() == 0) {
			strPeriod = "短期看涨 看涨幅度";
		} else if (filterCondition.getFilterPeriod() == 1) {
			strPeriod = "中期看涨 看涨幅度";
		} else if (filterCondition.getFilterPeriod() == 2) {
			strPeriod = "长期看涨 看涨幅度";
		} else if (filterCondition.getFilterPeriod() == 3) {
			strPeriod = "短期看跌 看跌幅度";
		} else if (filterCondition.getFilterPeriod() == 4) {
			strPeriod = "中期看跌 看跌幅度";
		} else if (filterCondition.getFilterPeriod() == 5) {
			strPeriod = "长期看跌 看跌幅度";
		}
		String strLeverId = null;
		if (filterCondition.getLeverId() == 0) {
			strLeverId = "杠杆倍数<10";
		} else if (filterCondition.getLeverId() == 1) {
			strLeverId = "杠杆倍数10~20";
		} else if (filterCondition.getLeverId() == 2) {
			strLeverId = "杠杆倍数>20";
		} else if (filterCondition.getLeverId() == 3) {
			strLeverId = "杠杆倍数全部";
		}
		String strVitality = null;
		if (filterCondition.getVitality() == 0) {
			strVitality = "活跃度-全部";
		} else if (filterCondition.getVitality() == 1) {
			strVitality = "活跃度-活跃";
		}
		String str = "";

		if (filterCondition == null) {
			str = "获取出错";
		} else {
			// ZDF is shown as a truncated whole percent: 0.05 becomes 5%, and 0.155 becomes 15%.
			str = filterCondition.getContractName() + " " + strPeriod + " "
					+ (int) (filterCondition.getZDF() * 100) + "%\n" + strLeverId
					+ " " + strVitality;
		}

		conditionText.setText(str);
	}

	public void filterOptionCodeList() {
		// Runs on Schedulers.single(): a fresh codeList is filled for the current filterCondition
		// and emitted, and the results are handled on the main thread.
		Observable.create(emitter -> {
			codeList = new ArrayList<PbCodeInfo>();
			codeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getOptionList(filterCondition));
			emitter.onNext(codeList);
			emitter.onComplete();
		}).subscribeOn(Schedulers.single())
			.observeOn(AndroidSchedulers.mainThread(), false, 100)
			.subscribe(list -> {
				// removeInvalidOptions prunes the emitted list in place and returns it. That list
				// is codeList itself, so the indexes used by changeQuickTradeText and
				// refreshVisibleItems follow the same filtered list handed to the adapter.
				listAdapter = new PbSaiXuanQQListAdapter(PbQQShaiXuanActivity.this, removeInvalidOptions((List<PbCodeInfo>) list), headView);
				listView.setAdapter(listAdapter);
				listReady = true;

				// The size is checked after pruning, because list and codeList are the same
				// object.
				if (((List<PbCodeInfo>) list).size() <= 0) {
					Toast.makeText(PbQQShaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
				} else {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							subscribeCodeList();
						}
					});
				}

			});
	}

	public final void reloadFilterCondition() {
		// The condition must be read before the text is built from it.
		readDetailScreen();

		updateConditionText();
	}

	/**
	 * Walks backwards so that remove(i) only shifts elements already checked. A code is dropped
	 * when getData leaves no OptionRecord, or when searchBiaoDi for its underlying leaves no
	 * HQRecord. For example, in a list of 3 where index 1 is removed, index 0 is still visited
	 * next. Null or empty input is returned unchanged.
	 */
	public final List<PbCodeInfo> removeInvalidOptions(List<PbCodeInfo> options)
	{
		if (options == null || options.size() == 0) {
			return options;
		}

		PbStockRecord optionRecord = new PbStockRecord();
		PbStockRecord stockRecord = new PbStockRecord();
		for (int i = options.size() - 1; i >= 0; i--) {
			PbCodeInfo codeInfo = options.get(i);
			PbHQDataManager.getInstance().getHQData_QQ()
					.getData(optionRecord, codeInfo.MarketID, codeInfo.ContractID, false);
			if (optionRecord.OptionRecord == null) {
				options.remove(i);
				continue;
			}
			PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(stockRecord, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode);
			if (optionRecord.OptionRecord == null
					|| stockRecord.HQRecord == null) {
				options.remove(i);
			}
		}
		return options;
	}

	private boolean changeQuickTradeText(AdapterView parent, View view, int position, long index)
	{
		// The list view has a header row at adapter position 0, so with a non-empty codeList the
		// clicked position is shifted down by one to index codeList; a long press on the header
		// itself maps to -1 and is not handled.
		if (codeList.size() >= 1) {
			position--;
		}
		if (position < 0) {
			return false;
		}
		// Copies fields instead of keeping the row object, so selectedCode stays the same instance
		// used by onMenuItemClick.
		selectedCode.ContractID = codeList.get(position).ContractID;
		selectedCode.ContractName = codeList.get(position).ContractName;
		selectedCode.MarketID = codeList.get(position).MarketID;
		selectedCode.GroupFlag = codeList.get(position).GroupFlag;
		selectedCode.GroupOffset = codeList.get(position).GroupOffset;

		if (menuWindow == null)
		{
			menuWindow = new PbQuickTradeMenuWindow(PbQQShaiXuanActivity.this,
					menuItems);
			menuWindow.setMenuClickCallback(PbQQShaiXuanActivity.this);
		}
		menuWindow.setOutsideTouchable(true);

		PbNewSelfDataManager selfStockMgr = PbNewSelfDataManager.getInstance();
		// The first menu label follows watchlist membership, "删自选" to remove or "加自选" to add, and
		// isSelfStock records which of the two onMenuItemClick should do.
		if (selfStockMgr.isExistInSelf(selectedCode.ContractID, selectedCode.MarketID))
		{
			isSelfStock = true;
			menuWindow.setMenuItemText(0, "删自选");
		}
		else
		{
			isSelfStock = false;
			menuWindow.setMenuItemText(0, "加自选");
		}

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int y = location[1];

		// Places the menu one row height above the pressed row's screen top, plus 5 px; a row at y
		// 600 that is 120 px high puts the menu at 485.
		menuWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, y - view.getHeight() + 5);

		return true;
	}

	/**
	 * Redraws only records flagged as newly updated. The code index becomes a child index by
	 * adding one for the header and subtracting the first visible position, so position 4 with
	 * first visible 3 gives child 2. getView rebinds that existing child in place, and its return
	 * value is not used.
	 */
	private void refreshItem(PbStockRecord record, int position) {
		synchronized (this) {
			if (record.HQRecord != null && record.HQRecord.isbNewUpdated()) {
				int listPos = position + 1 - listView.getFirstVisiblePosition();
				View view = listView.getChildAt(listPos);
				listAdapter.getView(position, view, listView);
			}
		}
	}
}
