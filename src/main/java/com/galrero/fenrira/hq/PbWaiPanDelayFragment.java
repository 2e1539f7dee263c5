/*
 * Builds a tabbed quote list in which each tab is a configured market. Each titled menu group of
 * that market is resolved into name-table items, stored per group in mChildDataMap, and shown
 * through mDatas, the list the row adapter is built on. Only rows in the scrolled window
 * [mStartIndex, mEndIndex) are subscribed for live quotes, and push callbacks redraw just those
 * rows in place. Tapping a header column cycles through descending, ascending and unsorted: the
 * sorted states ask the server for a ranking whose reply replaces mDatas, while unsorted reloads
 * the configured order. Tab switches and group choices reset sort state, and these, resume and
 * unhide refill mDatas where needed and resubscribe, while quick-trade order replies on the
 * handler are shown and queued for automatic cancellation.
 */
package com.galrero.fenrira.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements list scroll, horizontal scroll-edge, title-click, long-click and auto-refresh
 * callbacks, so the fragment itself drives the subscription window, the header arrows and sorting.
 */
public class PbWaiPanDelayFragment extends PbHQBaseFragment implements
		AbsListView.OnScrollListener, PbObserverCHScrollView.ScrollViewListener,
		OnMineHQTitleClickListener, AdapterView.OnItemLongClickListener, PbAutoRefreshHqWithNetworkInter {
	// 请求码信息
	public static final int DATA_METHOD_ONE_TIME = 0; // 一次性数据
	/**
	 * Index into mRequestCode: slot 1 keeps the request number of the latest sort query so that
	 * onHQDataAllReturn can match its reply, and slot 0 is overwritten by subscribeVisibleQuotes.
	 */
	public static final int DATA_METHOD_AGAIN = 1;
	private static final String TAG = "PbWaiPanFragment";
	/**
	 * Minimum number of rows subscribed at once. subscribeVisibleQuotes widens a smaller window,
	 * so start 0 with end 10 becomes end 15.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Pseudo group name meaning every group of the market concatenated; it is also the default for
	 * mChosedGroup and mCurrentItem after a tab or title change.
	 */
	public static final String ALLINDEX = "全部";
	public static final int ZLHY_INDEX = 0;
	public static final int OTHER_INDEX = 1;
	/**
	 * Static, so it is shared by every instance of this fragment. It maps each titled menu group
	 * of the current market to its items in menu order, and the first occurrence of a title wins.
	 */
	public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;// 子表格数据
	private static final int SORT_NONE_INDEX = 0;
	private static final int ZERO_INDEX = 1;
	private View mRootView;
	private PbTabLayout mTabLayout;
	private ArrayList<String> mTabNames;
	private ArrayList<PbCUserMarket> mMarkets;
	public String mSubscribeParam;
	public ArrayList<PbNameTableItem> mDatas;
	private ArrayList<PbNameTableItem> mGroupItems;
	private ArrayList<PbMyTitleSetting> mTitleSettings;

	private DisplayMetrics mDisplayMetrics;
	private LinearLayout mHeadLayout;
	private PbTListView mListView;
	private PbTOfferHQRightListAdapter mAdapter;
	private PbCHScrollView mHScrollView;
	private View mHeadView;
	private TextView[] mHeadTextViews;
	private PbCodeInfo mSelectedCode;
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	/**
	 * Scrolled window of mDatas rows, end exclusive, kept up to date by onScroll. It picks both
	 * the rows to subscribe and the rows to redraw on a push.
	 */
	private int mStartIndex = 0;
	private int mEndIndex = 20;
	private int mTotalCount = 0;
	/**
	 * Index into mMarkets of the tab shown; loadDataForMarket reads the market from this field, so
	 * it must be set before loading.
	 */
	public int mCurrentPosition = 0;
	public Boolean mExpandedBoolean = false;
	public List<PbCHScrollView> mQHHSVList = null;

	public int mExpandedItem;

	/**
	 * Two slots, allocated in initData; see DATA_METHOD_AGAIN for their use.
	 */
	public int[] mRequestCode;
	private boolean mPendingFlag = false;
	private boolean mScrollToTop = false;
	private PbSwitchFontView mSwitchFontView;

	/**
	 * Per-column sort states. An unsorted column is seeded with SORT_ACTIVE (4), and every click
	 * shifts the state right by one, giving the steps 4→2 (descending), 2→1 (ascending) and 1→0
	 * (unsorted).
	 */
	private int SORT_DEFAULT = 0;
	private int SORT_ASC = 1;
	private int SORT_DESC = 2;
	private int SORT_ACTIVE = 4;
	private int[] DEFAULT_FIELD_IDS = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};
	/**
	 * Sized for the full header, then reallocated by initHeadItems to the configured column count.
	 * mSortFieldIds holds each column's server sort id, parsed from its setting.
	 */
	private int[] mSortFieldIds = new int[18];
	private int[] mSortStates = new int[18];

	/**
	 * Handles UI messages for this page; nothing is done when the base preHandleMessage rejects
	 * the message.
	 */
	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			if(!super.preHandleMessage(msg)){
				return;
			}

			switch (msg.what) {
				case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
				case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
				// These four message types are consumed with no action, so they skip the default
				// branch's progress close and redraw.
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
					break;
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
					Bundle data = msg.getData();
					if (data == null)
						break;
					int nRequestNo = data.getInt("requestNO");
					int nFunctionNo = data.getInt("functionNO");
					Long nErrCode = data.getLong("errorCode");
					int nSize = data.getInt("size");
					JSONObject jData = (JSONObject) data.getSerializable("jData");
					if (jData == null || jData.isEmpty())
						break;

					PbLog.e("handleMessage",jData.toJSONString());
					// Only function 6021 replies whose request number the quick-trade manager has
					// registered are handled. removeReq both fetches and unregisters the request,
					// so a repeated reply fails containsReq.
					if(nFunctionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(nRequestNo)){
						PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(nRequestNo);
						if(item == null)
							break;
						String currentLoginType = item.mLoginType;

						// A negative error code shows the server text from key "2" in a dialog
						// that closes only through its button. The handler then returns without
						// queuing anything.
						if (nErrCode < 0) {
							String errMsg = jData.getAsString("2");
							new PbAlertDialog(mActivity).builder()
									.setTitle("委托")
									.setMsg(errMsg)
									.setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("确认",
											view -> {
												return;
											})
									.show();
							return;
						}

						// The order number is read from key "65" of the first element of "data".
						// When there is no element it is empty, and a record is still toasted and
						// queued.
						JSONArray datas = (JSONArray)jData.get("data");
						JSONObject wtData = null;
						if(datas != null && datas.size() > 0)
							wtData = (JSONObject) datas.get(0);

						String wtbh = wtData != null ? wtData.getAsString("65") : "";

						String warningMsg = String.format("委托编号：%s", wtbh);
						Toast.makeText(mActivity, warningMsg, Toast.LENGTH_SHORT).show();
						// The record starts with time 0. The auto-cancel manager receives this
						// page's owner and receiver first, so they are in place when the record is
						// queued.
						final PbEntrustNum entrustNum = new PbEntrustNum();
						entrustNum.wtbh = wtbh;
						entrustNum.time = 0;
						entrustNum.loginType = currentLoginType;
						entrustNum.isKJFS = item.isKJFS;
						PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mOwner, mReceiver);
						PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
					}

					break;
				}

				// Any other message closes the progress indicator and redraws the list, scrolling
				// to the top first when mScrollToTop is pending.
				default: {
					closeProgress();
					refreshListView();
					break;
				}
			}
			return;
		}
	};
	/**
	 * Pull-to-refresh resubscribes the current window with mSubscribeParam, redraws, and marks the
	 * refresh complete at once without waiting for data.
	 */
	private PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener() {
		// 下拉刷新监听
		public void onRefresh() {
			subscribeVisibleQuotes(mSubscribeParam);
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	};
	private boolean mPendingTitleClick = false;
	private boolean mFromMyHQ = false;
	private PbWoDeHangQingFragment mMyHQFragment = null;

	public reOnDismissListener mDismissListener = new reOnDismissListener();
	/**
	 * Handed to the long-click menu. When that dialog closes, the page is registered as top again
	 * and this handler is rebound to its UI listener, so quote messages reach this page once more.
	 */
	public class reOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY;
			mBaseHandler = mHandler;
			PbUIManager.getInstance().registerTop(mPagerId);
			PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (uiListener != null) {
				uiListener.regHandler(mBaseHandler);
			}
		}
	}

	@Override
	public void initData() {
		mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY;
		mBaseHandler = mHandler;

		mRequestCode = new int[2];
		mDatas = new ArrayList<PbNameTableItem>();
		mSelectedCode = new PbCodeInfo();
		if(mMarkets == null){
			mMarkets = PbOutsideDelayConfigBean.getInstance().getSettingList();
		}

		initTabs();
	}

	@Override
	public void setMineHQMenuName(String label) {
		if (mMyHQFragment != null && mFromMyHQ) {
			mMyHQFragment.setMineHQMenuName(label);
		}
	}

	/**
	 * Creates one tab per market in list order; the callback's position therefore matches the
	 * index into mMarkets.
	 */
	private void initTabs() {
		mTabNames = new ArrayList<>();
		for(int i=0; i<mMarkets.size(); i++){
			PbCUserMarket market = mMarkets.get(i);
			mTabNames.add(market.mName);
		}
		mTabLayout.addTabLayout(mTabNames, R.layout.pb_normal_fragment_group_tab_item,
				(tab, pos) -> onTabSelected(tab,pos));
	}

	/**
	 * The switch-font callback only relays out the right-hand header and redraws rows.
	 */
	private void initSwitchFontView(int width) {
		mSwitchFontView = (PbSwitchFontView) mRootView.findViewById(R.id.pb_switch_font_view);
		mSwitchFontView.setWidth(width);
		mSwitchFontView.setPbSwitchListener(() -> onSwitchFontClick());
	}

	/**
	 * Returns true when nothing is cached yet, the sizes differ, or any setting at the same index
	 * differs by isEQuqla. Order matters, so a reordered but otherwise equal set counts as
	 * changed.
	 */
	private boolean isTitleSettingsChanged() {
		ArrayList<PbMyTitleSetting> settings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
		if(mTitleSettings == null || mTitleSettings.size() != settings.size()){
			return true;
		}else{
			for(int i=0; i<settings.size(); i++){
				PbMyTitleSetting setting = settings.get(i);
				if(!setting.isEQuqla(mTitleSettings.get(i))){
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The sliding group menu is hidden only when a different tab is chosen. All sort arrows are
	 * reset before reloading, so the new market starts unsorted.
	 */
	private void onTabSelected(TabLayout.Tab tab, int position) {
		if (this.mCurrentPosition != position) {
			lv_sliding_menu.setVisibility(View.GONE);
		}
		resetToPos();
		this.mCurrentPosition = position;

		mChosedGroup = ALLINDEX; // 默认为全部
		mCurrentItem = ALLINDEX;
		for (int i = 0; i < mHeadTextViews.length; ++i) {
			mSortStates[i] = SORT_DEFAULT;
			setDownClickDrawable(mHeadTextViews[i]);
		}

		loadDataForMarket(mCurrentPosition);
		mStartIndex = 0;
		mScrollToTop = true;
		// With one group or none, the left header label is hidden and mDatas keeps what
		// loadDataForMarket left in it. With more groups, the label shows ALLINDEX and mDatas
		// becomes every group concatenated in map order.
		if(mChildDataMap.size() <= 1) {
			showOrHidePublicHeaderLeftTV(View.INVISIBLE);
		}else{
			showOrHidePublicHeaderLeftTV(View.VISIBLE);
			updatePublicHeaderLeftTV(ALLINDEX);
			mDatas.clear();
			for(Map.Entry<String, ArrayList<PbNameTableItem>> entry: mChildDataMap.entrySet()){
				mDatas.addAll(entry.getValue());
			}
		}
		// A fresh adapter is built on the refilled mDatas before subscribing. The horizontal state
		// is reset to the left edge so the arrows match.
		createAdapter();
		subscribeVisibleQuotes(null);
		refreshListView();
		resetToPos();
		onScrollToLeftEdge();
	}

	private void onSwitchFontClick() {
		refreshRightHead();
	}

	/**
	 * Refills mChildDataMap for the market at mCurrentPosition; the tabPosition argument is not
	 * read. mDatas serves as a scratch buffer for each titled group.
	 */
	private void loadDataForMarket(int tabPosition) {
		if (mDatas != null) {
			mDatas.clear();
		} else {
			mDatas = new ArrayList<PbNameTableItem>();
		}
		if (mChildDataMap != null) {
			mChildDataMap.clear();
		} else {
			mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
		}
        PbCUserMarket tab = mMarkets.get(mCurrentPosition);
        // For market ids 852 and 853 a rights query is made. Any result other than 1 only shows a
        // warning toast, and loading continues.
        if(tab.mIds.equalsIgnoreCase("852") || tab.mIds.equalsIgnoreCase("853"))
        {
            int nWeight = PbHQController.getInstance().HQGetRight(801705, 801705, 799);
            if(1 != nWeight){
				Toast.makeText(
						mActivity,
						"账号的登录区域不支持查看此交易所数据。如有问题，请联系期货公司。",
						Toast.LENGTH_SHORT).show();
            }
        }

		int m;
		ArrayList<PbCUserMarketMenu> menuList = tab.getMarketMenuList();
		for (m = 0; m < menuList.size(); m++) {
			PbCUserMarketMenu menu = menuList.get(m);
			String groupName = menu.mTitle;
			// mDatas is reused as a scratch buffer for each titled menu group. A copy is put into
			// mChildDataMap, so mDatas holds only the last titled group's items when this method returns.
			if (groupName != null) {
				mDatas.clear();
				for (PbCUserMarketMenuRule rule : menu.mRules) {
					// Rules whose market id parses to zero or less are skipped. The rule category
					// selects items by single code, by group code or by whole market, and unknown
					// categories add nothing.
					short sMarketId = (short) PbSTD.StringToInt(rule.mMarketID);
					if (sMarketId <= 0) {
						continue;
					}

					if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
						ArrayList<PbNameTableItem> dataList = PbHQDataManager.getInstance().getNameTableArrayByCode(sMarketId, rule.mCode);
						if(dataList != null){
							mDatas.addAll(dataList);
						}
					} else if (rule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
						ArrayList<PbNameTableItem> dataList = PbHQDataManager.getInstance().getNameTableArrayByGroup(sMarketId, rule.mGroupCode);
						if(dataList != null){
							mDatas.addAll(dataList);
						}
					} else if (rule.mCategory.equalsIgnoreCase("Market")) {
						ArrayList<PbNameTableItem> dataList = PbHQDataManager.getInstance().getNameTableArray(sMarketId);
						if(dataList != null){
							mDatas.addAll(dataList);
						}
					}
				}

				// A title seen before is not replaced, so a duplicate title keeps its first
				// group's items. Each stored group's size is added to mTotalCount.
				if(!mChildDataMap.containsKey(groupName)){
					mGroupItems = new ArrayList<PbNameTableItem>();
					mGroupItems.addAll(mDatas);
					mChildDataMap.put(groupName, mGroupItems);
					mTotalCount += mGroupItems.size();
				}
			}
		}
	}

	/**
	 * setSelection(0) happens only once per pending mScrollToTop, so later redraws keep the user's
	 * scroll position.
	 */
	private void refreshListView() {
		if(mScrollToTop) {
			mListView.setSelection(0);
			mScrollToTop = false;
		}

		mAdapter.notifyDataSetChanged();
	}

	private void refreshRightHead(){
		resetRightHeadItemsLayout(mTitleSettings, mHeadLayout);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * With empty data nothing is subscribed and slot 0 keeps its old request number.
	 */
	private void subscribeVisibleQuotes(String subscribeParam) {
		if (mDatas == null || mDatas.size() <= 0) {
			return;
		}

		ArrayList<PbNameTableItem> visibleList = new ArrayList<PbNameTableItem>();
		if (mEndIndex < mStartIndex + PAGE_SIZE) {
			mEndIndex = mStartIndex + PAGE_SIZE;
		}
		int subscribeEnd = mEndIndex;

		// For example, a window of 20 to 35 over 30 items subscribes items 20 to 29.
		for (int index = mStartIndex; index < mDatas.size()
				&& index < subscribeEnd; index++) {
			PbNameTableItem item = mDatas.get(index);
			visibleList.add(item);
		}

		PbJSONArray jCodeList = new PbJSONArray();
		for (int i = 0; i < visibleList.size(); i++) {
			PbNameTableItem codeInfo = visibleList.get(i);
			PbJSONObject codeItem = new PbJSONObject();
			codeItem.put("2",
					PbSTD.IntToString(codeInfo.MarketID), false);
			codeItem.put("3", codeInfo.ContractID,
					false);
			jCodeList.add(codeItem.getString());
		}

		PbJSONObject jParam = new PbJSONObject();
		jParam.put("1", jCodeList.getString(), true);
		jParam.put("5", getSubscribeFields(), true);

		// A non-null argument is sent unchanged, and the parameter built above is not used.
		if (subscribeParam == null) {
			subscribeParam = jParam.toJSONString();
		}
		// The returned request number overwrites slot 0 on every call.
		mRequestCode[0] = PbHQController.getInstance().HQSubscribe(
				PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY,
				PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY,
				0, subscribeParam);
		PbLog.i(TAG, subscribeParam);
	}

	/**
	 * Field numbers come from the cached title settings, which are loaded here if no header has
	 * been built yet, so the subscribed fields follow the configured columns.
	 */
	private String getSubscribeFields() {
		if (mTitleSettings == null) {
			mTitleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
		}
		ArrayList<String> fieldIds = new ArrayList<>();
		for (PbMyTitleSetting setting : mTitleSettings) {
			fieldIds.add(setting.id);
		}
		return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
	}

	/**
	 * Redraws in place only the rows whose market and contract equal mSelectedCode, within the
	 * scrolled window.
	 */
	private void refreshSelfContract() {
		if (mSelectedCode == null) {
			return;
		}

		int firstItem = mStartIndex;
		int lastItem = mEndIndex;
		int listStartPos = mListView.getFirstVisiblePosition();
		int mListEndPos = mListView.getLastVisiblePosition();
		int nHeaderViewCount = mListView.getHeaderViewsCount();
		// When the list reports header rows, the window stays as tracked and the offset becomes 1
		// once the list is scrolled off its top. Without headers, the window is widened to cover
		// both the list's visible range and the tracked one.
		if (nHeaderViewCount > 0) {
			if (listStartPos != 0) {
				nHeaderViewCount = 1;
			}
		} else {
			firstItem = Math.min(listStartPos, mStartIndex);
			lastItem = Math.max(mListEndPos, mEndIndex);
			nHeaderViewCount = 0;
		}

		for (int i = firstItem; i < mDatas.size() && i < lastItem; i++) {
			PbNameTableItem item = mDatas.get(i);
			if (item != null && mSelectedCode.ContractID.equalsIgnoreCase(item.ContractID) && mSelectedCode.MarketID == item.MarketID) {
				// Converts a data index to a child index among the visible views. With one header
				// and first visible position 3, item 5 maps to child 3, and negative results clamp
				// to the first child.
				int j = (i + nHeaderViewCount) - listStartPos;
				if (j < 0) {
					j = 0;
				}
				View convertView = mListView.getChildAt(j);
				mAdapter.getView(i, convertView, mListView);
			}
		}
	}

	/**
	 * Replaces the adapter on every call; onThemeChanged saves and restores the first visible
	 * position around this.
	 */
	private void createAdapter() {
		mAdapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this, mDatas, false,
				16,
				PbAppConstants.HQ_PAGE_WAIPAN_DELAY,mActivity);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Rebuilds the right-hand header from the current title settings, resets every sort state,
	 * then reloads the market.
	 */
	private void initHeadItems() {
		mTitleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
		int size = mTitleSettings.size();
		mHeadTextViews = new TextView[size];
		mSortFieldIds = new int[size];
		mSortStates = new int[size];

		mLeftArrow.setVisibility(View.INVISIBLE);
		// The right arrow hints at hidden columns when more than three are configured.
		if(size > 3){
			mRightArrow.setVisibility(View.VISIBLE);
		}else{
			mRightArrow.setVisibility(View.INVISIBLE);
		}

		// 先隐藏全部表头项，再按配置显示
		for(int i = 1; i<18; i++) {
			String strItem = "item" + (i + 1);
			TextView item = (TextView) mHeadLayout.findViewById(getResources().getIdentifier(strItem, "id", mActivity.getPackageName()));
			item.setVisibility(View.GONE);
		}
		int width = getRightHeadItemsWidth(mDisplayMetrics.widthPixels);
		int i = 1;
		// Columns fill item2, item3 and onward in settings order, so array index i-1 matches view
		// item(i+1). A column with an empty name gets its width and arrow but stays hidden.
		for(PbMyTitleSetting titleSetting : mTitleSettings){
			String strItem = "item" + (i+1);
			TextView textView = (TextView) mHeadLayout.findViewById(getResources().getIdentifier(strItem, "id", mActivity.getPackageName()));

			String name = titleSetting.name;
			if(name != null && !name.isEmpty()) {
				textView.setText(name);
				textView.setVisibility(View.VISIBLE);
			}
			textView.getLayoutParams().width = width;

			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			textView.setPadding(0,0,20,0);

            Drawable drawable= getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);

			// sortType must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			mSortFieldIds[i-1] = Integer.valueOf(titleSetting.sortType);
			mSortStates[i-1] = SORT_DEFAULT;
			mHeadTextViews[i-1] = textView;
			i ++;
		}

		for(TextView textView : mHeadTextViews){
			textView.setOnClickListener(new OnNeedSortFieldClickListener());
		}

		loadDataForMarket(mCurrentPosition);
		// With several groups, every group is shown concatenated.
		if(mChildDataMap.size() > 1) {
			mDatas.clear();
			for(Map.Entry<String, ArrayList<PbNameTableItem>> entry: mChildDataMap.entrySet()){
				mDatas.addAll(entry.getValue());
			}
		}
	}

	private void updateAdapterTitle() {
		mAdapter.updateNewTitle();
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
		if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
			super.regHandler();
		} else {
			super.unRegHandler();
		}
	}

	/**
	 * The header's first column and item2 to item18 share one theme text color, and the list gets
	 * its own background color.
	 */
	private void initViewColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				mRootView, R.id.hlv_listview, "c_3_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.item1, "c_1_7");
		for(int i = 1; i<18; i++) {
			String strItem = "item" + (i + 1);
			TextView item = (TextView) mHeadView.findViewById(getResources().getIdentifier(strItem, "id", mActivity.getPackageName()));
			item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
	}

	@Override
	public void onThemeChanged()
	{
		PbViewTools.traversalViewTheme((ViewGroup)mRootView);
		initBaseViewColors();
		initViewColors();
		int firstPos = 0;
		if(mListView != null) {
			firstPos = mListView.getFirstVisiblePosition();
		}
		createAdapter();
		if(mListView != null) {
			mListView.initPullViewColors();
			mListView.setSelection(firstPos);
		}
		refreshRightHead();
	}

	@Override
	public void onHQDataAllReturn(int ModulID,
								  int Reservid, int hOwner, int hRecv, int nReqNo,
								  int nFunctionNo, long nErrorcode,
								  int nIsLastPack, int nSize, JSONObject jData) {
		if (jData == null || jData.isEmpty())
			return;

		PbLog.e("handleMessage",jData.toJSONString());

		if (mRequestCode[DATA_METHOD_AGAIN] == nReqNo) {
			if (nFunctionNo == 30) {
				ArrayList<PbNameTableItem> tableItems = parseSortStockData(jData);
				// A reply with no ranking keeps the current rows but still redraws and
				// resubscribes.
				if (tableItems != null) {
					mDatas.clear();
					mDatas.addAll(tableItems);
				}

				if(mAdapter == null){
					createAdapter();
				}

				mAdapter.notifyDataSetChanged();
				subscribeVisibleQuotes(null);
			}
		}
	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> mRjData, int requestID) {}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> mKlineData, int requestID) {}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> mReChaoData,
									 int requestID) {}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> mDetailData,
									 int requestID) {}

	@Override
	public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
		closeProgress();
		if (17 == nFunctionNo) {
			if (mListView == null || mDatas == null)
				return;

			int firstItem = mStartIndex;
			int lastItem = mEndIndex;
			int listStartPos = mListView.getFirstVisiblePosition();
			int mListEndPos = mListView.getLastVisiblePosition();
			int nHeaderViewCount = mListView.getHeaderViewsCount();
			if (nHeaderViewCount > 0) {
				if (listStartPos != 0) {
					nHeaderViewCount = 1;
				}
			} else {
				firstItem = Math.min(listStartPos, mStartIndex);
				lastItem = Math.max(mListEndPos, mEndIndex);
				nHeaderViewCount = 0;
			}

			for (int i = firstItem; i < mDatas.size() && i < lastItem; i++) {
				PbNameTableItem item = mDatas.get(i);
				if (item == null)
					continue;

				int j = (i + nHeaderViewCount) - listStartPos;
				if (j < 0) {
					j = 0;
				}
				View convertView = mListView.getChildAt(j);
				mAdapter.getView(i, convertView, mListView);
			}
		}
	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> mCodeList,
										int requestID, int nFunctionNo, int nSize, JSONObject jData) {
		closeProgress();
		if (mListView == null || mDatas == null || mCodeList == null)
			return;

		int firstItem = mStartIndex;
		int lastItem = mEndIndex;
		int listStartPos = mListView.getFirstVisiblePosition();
		int mListEndPos = mListView.getLastVisiblePosition();
		int nHeaderViewCount = mListView.getHeaderViewsCount();
		if (nHeaderViewCount > 0) {
			if (listStartPos != 0) {
				nHeaderViewCount = 1;
			}
		} else {
			firstItem = Math.min(listStartPos, mStartIndex);
			lastItem = Math.max(mListEndPos, mEndIndex);
			nHeaderViewCount = 0;
		}

		for (int i = firstItem; i < mDatas.size() && i < lastItem; i++) {
			PbNameTableItem item = mDatas.get(i);
			if (item == null)
				continue;

			// Scanning backwards keeps the indexes valid while matched entries are removed.
			for (int j = mCodeList.size() - 1; j >= 0; j--) {
				PbCodeInfo code = mCodeList.get(j);
				if (code == null) {
					continue;
				}

				if (code.MarketID == item.MarketID
						&& code.ContractID.equalsIgnoreCase(item.ContractID)) {
					int k = (i + nHeaderViewCount) - listStartPos;
					if (k < 0) {
						k = 0;
					}
					View convertView = mListView.getChildAt(k);
					mAdapter.getView(i, convertView, mListView);
					mCodeList.remove(j);
					break;
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY;
			if(mDatas == null || mDatas.size() <= 0){
				loadDataForMarket(mCurrentPosition);
			}
			if (mDatas.size() <= 0) {
				if (mChosedGroup == null) {
					mChosedGroup = ALLINDEX;
				}
				ArrayList<PbNameTableItem> mAllList = mChildDataMap.get(mChosedGroup);
				if(mAllList != null && mAllList.size() <= 0){
					mChosedGroup = ALLINDEX;
					mAllList = mChildDataMap.get(ALLINDEX);
				}
				if (mAllList != null && mAllList.size() > 0) {
					mDatas.addAll(mAllList);
				}
			}

			if(isTitleSettingsChanged()){
				initHeadItems();
				createAdapter();
				updateAdapterTitle();
			}
			resetToPos();
			subscribeVisibleQuotes(mSubscribeParam);
			refreshListView();
			// A page request made by showMineHQPageByIndex while hidden is carried out now, once.
			if(mPendingTitleClick){
				mPendingTitleClick = false;
				procTitleClick(mCurrentPosition);
			}
			// Inside the host page, this page's title bar and tabs are hidden, and the horizontal
			// scroll view is registered again with the base class.
			if(mFromMyHQ){
				hideViews();
				setMineHQMenuName(mCurrentItem);
				addHScrollView(mHScrollView);
				resetToPos();
			}
			refreshRightHead();
		}
	}

	/**
	 * Same reset and reload as a tab selection, but it keeps the existing adapter and leaves the
	 * sliding menu as is.
	 */
	public void procTitleClick(int position) {
		if(mFromMyHQ) {
			resetToPos();
		}

		this.mCurrentPosition = position;

		mChosedGroup = ALLINDEX; // 默认为全部
		mCurrentItem = ALLINDEX;
		for (int i = 0; i < mHeadTextViews.length; ++i) {
			mSortStates[i] = SORT_DEFAULT;
			setDownClickDrawable(mHeadTextViews[i]);
		}

		loadDataForMarket(mCurrentPosition);
		mStartIndex = 0;
		mScrollToTop = true;
		if(mChildDataMap.size() <= 1) {
			showOrHidePublicHeaderLeftTV(View.INVISIBLE);
		}else {
			showOrHidePublicHeaderLeftTV(View.VISIBLE);
			updatePublicHeaderLeftTV(ALLINDEX);
			mDatas.clear();
			for(Map.Entry<String, ArrayList<PbNameTableItem>> entry: mChildDataMap.entrySet()){
				mDatas.addAll(entry.getValue());
			}
		}

		subscribeVisibleQuotes(null);
		refreshListView();
	}

	@Override
	public void onMineHQTitleItemClick(int position) {
		if (!isHidden() && mFromMyHQ) {
			this.mCurrentPosition = position;
			procTitleClick(position);
			setMineHQMenuName(mCurrentItem);
		}
	}

	/**
	 * Takes effect in addChildView only when set before the views are built; onResume and
	 * onHiddenChanged hide the views again afterwards when it is set.
	 */
	public void setFromMyHQ(boolean fromMyHQ, PbWoDeHangQingFragment myHQFragment) {
		this.mFromMyHQ = fromMyHQ;
		this.mMyHQFragment = myHQFragment;
	}

	public void hideViews() {
		if (incl_head_titlebar != null) {
			incl_head_titlebar.setVisibility(View.GONE);
		}

		if (mTabLayout != null) {
			mTabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isHidden()){
			mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY;
			if(mDatas == null || mDatas.size() <= 0){
				loadDataForMarket(mCurrentPosition);
			}
			if (mDatas.size() <= 0) {
				if (mChosedGroup == null) {
					mChosedGroup = ALLINDEX;
				}
				ArrayList<PbNameTableItem> mAllList = mChildDataMap.get(mChosedGroup);
				if(mAllList != null && mAllList.size() <= 0){
					mChosedGroup = ALLINDEX;
					mAllList = mChildDataMap.get(ALLINDEX);
				}
				if (mAllList != null && mAllList.size() > 0) {
					mDatas.addAll(mAllList);
				}
			}
			if(isTitleSettingsChanged()){
				initHeadItems();
				createAdapter();
				updateAdapterTitle();
			}
			resetToPos();
			subscribeVisibleQuotes(mSubscribeParam);
			refreshListView();
			if(mFromMyHQ) {
				hideViews();
				setMineHQMenuName(mCurrentItem);
			}
		}
	}

    @Override
    public void addChildView() {
    		mRootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);

        mTabLayout = (PbTabLayout) mRootView.findViewById(R.id.pb_tabs_layout);
        mDisplayMetrics = PbViewTools.getScreenSize(mActivity);
        mListView = (PbTListView) mRootView.findViewById(R.id.listView_right);
        mLeftArrow = (ImageView) mRootView.findViewById(R.id.pb_market_left_arrow);
        mRightArrow = (ImageView) mRootView.findViewById(R.id.pb_market_right_arrow);
        mHeadLayout = (LinearLayout) mRootView.findViewById(R.id.hv_head);
        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.removeAllRelatedListView();

        initHeaderViews();
        initViewColors();
		if(mFromMyHQ){
			hideViews();
		}

        mflContent.addView(mRootView);
    }

    private void initHeaderViews() {
        mHScrollView = (PbCHScrollView) mRootView.findViewById(R.id.horizontalScrollView_qh);
        mHeadView = mRootView.findViewById(R.id.hv_head);
		int width = PbViewTools.getScreenSize(mActivity).widthPixels;

		// The first header column gets getHeadWidth of the screen width.
		View topItem = mRootView.findViewById(R.id.item1);
		ViewGroup.LayoutParams layoutParams = topItem.getLayoutParams();
		layoutParams.width = getHeadWidth(width);
		topItem.setLayoutParams(layoutParams);

        initSwitchFontView(getSwitchFontViewWidth(width));

		// 右侧表头项宽度为屏幕宽度的2/9
		for(int i = 1; i<18; i++) {
			String strItem = "item" + (i + 1);
			View view = mHeadView.findViewById(getResources().getIdentifier(strItem, "id", mActivity.getPackageName()));
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// For example, 240 px on a 1080 px screen; initHeadItems later sets the final width of
			// the configured columns.
			lp.width = 2 * width / 9;
			view.setLayoutParams(lp);
		}
        // The base class's set of horizontal views is cleared before this one is added, so no
        // stale view is scrolled along with the header.
        clearHScrollView();
		addHScrollView(mHScrollView);
		mListView.setonRefreshListener(mRefreshListener);
	}

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    @Override
    public void onScrollToLeftEdge() {
        mLeftArrow.setVisibility(View.INVISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
		if(mDatas.size() >= 1) {
			position -= 1;
		}
		if (position < 0) {
			return false;
		}
        mSelectedCode.ContractID = mDatas.get(position).ContractID;
        mSelectedCode.ContractName = mDatas.get(position).ContractName;
        mSelectedCode.MarketID = mDatas.get(position).MarketID;
        mSelectedCode.GroupFlag = mDatas.get(position).GroupFlag;
        mSelectedCode.GroupOffset = mDatas.get(position).GroupOffset;
        processItemLongClickMenu(mSelectedCode, mDismissListener);
        return true;
    }

    @Override
    public void requestHqPush() {
        subscribeVisibleQuotes(null);
    }

    @Override
    public void refreshSelfContractChange() {
        // 如果更改的合约存在于当前组列表中，刷新对应行
        refreshSelfContract();
    }

    @Override
    public void refreshSelfGroupChange() {
    }

    @Override
    public void setMineHQCurrentIndex(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    @Override
    public void showMineHQPageByIndex(int position) {
        this.mCurrentPosition = position;
        mPendingTitleClick = true;
    }

	@Override
	public void slidingMenuItemChange(String name) {
		super.slidingMenuItemChange(name);

		for (int i = 0; i < mHeadTextViews.length; ++i) {
			mSortStates[i] = 0;
			setDownClickDrawable(mHeadTextViews[i]);
		}

		if (mChosedGroup != name) {
			mChosedGroup = name;
			mCurrentItem = name;
			// 重新请求订阅
			if(name.equals(ALLINDEX)){
				mDatas.clear();
				for(Map.Entry<String, ArrayList<PbNameTableItem>> entry: mChildDataMap.entrySet()){
					mDatas.addAll(entry.getValue());
				}
			} else {
				ArrayList<PbNameTableItem> datas = mChildDataMap.get(mChosedGroup);
				if(datas == null){
					return;
				}
				mDatas.clear();
				mDatas.addAll(datas);
			}

			updatePublicHeaderLeftTV(name);
			mStartIndex = 0;
			mScrollToTop = true;
			refreshListView();
			subscribeVisibleQuotes(null);
		}
	}

	/**
	 * Shared by all header views. It finds the clicked view by comparing its id against item2 to
	 * item18 and sorts by the matching column index.
	 */
	public class OnNeedSortFieldClickListener implements View.OnClickListener {
		public TextView[] mClickHeadViews = new TextView[18];

		@Override
		public void onClick(View v) {
			for (int i = 1; i < 18; i++) {
				String strItem = "item" + (i + 1);
				mClickHeadViews[i - 1] = (TextView) mRootView.findViewById(mActivity.getResources()
						.getIdentifier(strItem, "id", mActivity.getPackageName()));
				if (v.getId() == mClickHeadViews[i - 1].getId()) {
					sortFieldById(i - 1, mClickHeadViews[i - 1]);
					break;
				}
			}
		}
	}

	/**
	 * Every other column returns to unsorted. For a fresh column, 0 becomes 4 and shifts to 2, so
	 * the first click sorts descending with order 1, the second shifts to 1 for ascending with
	 * order 0, and the third to 0, which restores the configured order.
	 */
	public void sortFieldById(int id, TextView selectedView){
		for (int i = 0; i < mHeadTextViews.length; ++i) {
            if (id != i) {
                mSortStates[i] = SORT_DEFAULT;
                setDownClickDrawable(mHeadTextViews[i]);
			}
		}

		if(mSortStates[id] == SORT_DEFAULT){
			mSortStates[id] = SORT_ACTIVE;

			setDrawable(R.drawable.pb_list_down_clickable_icon, selectedView);
		}

		mSortStates[id] >>= 1;
		if (mSortStates[id] == SORT_ASC) {
			//由小到大
			setDrawable(R.drawable.pb_zx_img_zdf, selectedView);
			requestGeneralData(0,mSortFieldIds[id]);
		} else if (mSortStates[id] == SORT_DESC) {
			//由大到小
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, selectedView);
			requestGeneralData(1, mSortFieldIds[id]);
		} else if(mSortStates[id] == SORT_DEFAULT){
			// 正常状态
			setDrawable(R.drawable.pb_list_down_clickable_icon, selectedView);
			// Unsorted reloads the market to regain configuration order, then keeps all groups
			// when mCurrentItem is the ALLINDEX constant, or else the current group; an unknown
			// group returns before the redraw.
			loadDataForMarket(mCurrentPosition);
			if(mCurrentItem == ALLINDEX){
				mDatas.clear();
				for(Map.Entry<String, ArrayList<PbNameTableItem>> entry: mChildDataMap.entrySet()){
					mDatas.addAll(entry.getValue());
				}
			}else{
				ArrayList<PbNameTableItem> data = mChildDataMap.get(mCurrentItem);
				if(data == null){
					return;
				}
				mDatas.clear();
				mDatas.addAll(data);
			}
			refreshListView();
			subscribeVisibleQuotes(null);
		}
	}

    /**
     * Sends every row of mDatas, not just the window, with direction and sort field as function
     * 30, and setZDSortBaseType adds the base type for the field with "WP". The request number
     * goes into slot 1, so only the latest sort's reply is accepted.
     */
    public void requestGeneralData(int nOrder, int nDZSortID) {

        PbJSONObject jRequestObj = new PbJSONObject();

        jRequestObj.put("2", PbSTD.IntToString(nOrder), false);//2：排序方向
        jRequestObj.put("3", PbSTD.IntToString(nDZSortID), false);//3：排序字段

        PbJSONArray contactArray = new PbJSONArray();

        for (int i=0; i < mDatas.size(); i++) {
            PbNameTableItem item = mDatas.get(i);
            PbJSONObject codeData = new PbJSONObject();
            codeData.put("5",PbSTD.IntToString(item.MarketID),false);
            codeData.put("6",item.ContractID, false);
            contactArray.add(codeData.getString());
        }
        jRequestObj.put("4", contactArray.getString(), true);//4：数据块

        PbViewTools.setZDSortBaseType(jRequestObj, nDZSortID, "WP");

        String param = jRequestObj.toJSONString();

        mRequestCode[DATA_METHOD_AGAIN] = PbHQController
                .getInstance().HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY,
                        PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY,
                        30, param);
    }

	/**
	 * Returns null when there is no "Data" array, or when no element of it carries a "Rank" list.
	 */
	public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
		PbLog.i(TAG, "Start parseSortStockData");
		if (jData == null) {
			PbLog.e(TAG, "Start parseSortStockData no data recieved");
			return null;
		}

		ArrayList<PbNameTableItem> tableItems = null;
		net.minidev.json.JSONArray resultArray = (net.minidev.json.JSONArray) (jData
				.get("Data"));
		if (resultArray != null) {
			int resultCount = resultArray.size();
			for (int i = 0; i < resultCount; ++i) {
				JSONObject sgallData = (JSONObject) resultArray.get(i);
				net.minidev.json.JSONArray jTypeList = (net.minidev.json.JSONArray) sgallData
						.get("Rank");
				if (jTypeList == null) {
					continue;
				}

				int nCount = jTypeList.size();
				tableItems = new ArrayList<PbNameTableItem>(nCount);
				for (int j = 0; j < nCount; j++) {
					JSONObject jRank = (JSONObject) jTypeList.get(j);
					short sMarketID = (short) PbSTD.StringToInt(jRank
							.getAsString("11"));
					String code = jRank.getAsString("10");
					// Ranked codes missing from the local name table still get a row with only
					// market and code set.
					PbNameTableItem data = PbHQDataManager.getInstance().getNameTableItem(sMarketID,
							code);
					if (data == null) {
						data = new PbNameTableItem();
						data.MarketID = sMarketID;
						data.ContractID = code;
					}
					tableItems.add(data);
				}
				// Only the first element that carries a Rank list is used.
				break;
			}
		} else {
			PbLog.e(TAG, "end parseSortStockData no data recieved");
			return null;
		}
		PbLog.i(TAG, "end parseSortStockData");
		return tableItems;
	}

	/**
	 * setCompoundDrawables draws nothing unless bounds are set, so the drawable is first sized to
	 * its minimum dimensions.
	 */
	public void setDrawable(int res, TextView textView){
        Drawable drawable= getActivity().getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		if (mDatas == null)
			return;

		// ListView虽然是回收机制，但调用getCount时会随着滑动
		// 不停的增加和减少source，因此不能依赖getCount做循环。
		// 调用该回调时，totalItemCount会是准确的。
		// 在有sectionHeader的情况下会返回有误，比数据源大1
		if (totalItemCount > mDatas.size()) {
			// A total larger than the data means a header row is present. With one header, first
			// visible 5 and 10 visible, the window becomes 4 to 14; at the top it becomes 0 to
			// visibleItemCount-1.
			if (firstVisibleItem <= 0) {
				mStartIndex = 0;
				mEndIndex = 0 + visibleItemCount - 1;
			} else {
				mStartIndex = firstVisibleItem - 1;
				mEndIndex = mStartIndex+visibleItemCount;
			}
		} else {
			mStartIndex = firstVisibleItem;
			mEndIndex = mStartIndex+visibleItemCount;
		}

		// The end is clamped to the data size, so the window never runs past mDatas.
		if (mEndIndex > mDatas.size()) {
			mEndIndex = mDatas.size();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			super.regHandler();
			subscribeVisibleQuotes(null);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			super.unRegHandler();
		}
	}
}
