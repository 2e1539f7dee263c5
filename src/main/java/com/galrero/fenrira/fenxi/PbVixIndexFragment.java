/*
 * Shows the VIX-market contracts from the quote name table as a list with a fixed name column and
 * horizontally scrolling value columns, whose titles and subscribed fields come from a global
 * title-setting array. Each time the page becomes visible, refreshPage reloads the rows if needed,
 * rebuilds the header and adapter when the title settings have changed, and subscribes to quotes
 * for the rows on screen. Scroll callbacks keep visibleStart and visibleEnd in step with the
 * screen, and the subscribe and redraw paths read that range. Quote pushes and sort replies arrive
 * through the PbHQBaseFragment callbacks. Matching on-screen rows are redrawn in place, and a sort
 * reply swaps the contents of mDatas, which the adapter shares.
 */
package com.galrero.fenrira.fenxi;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQModuleDef;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbVixIndexFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener, AdapterView.OnItemLongClickListener, PbAutoRefreshHqWithNetworkInter {

	private static final String LOG_TAG = "PbVixIndexFragment";
	public static final String ALLINDEX = "全部";
	public static final int ZLHY_INDEX = 0;
	public static final int OTHER_INDEX = ZLHY_INDEX + 1;
	/**
	 * Works out to 15: requestSubscribe always asks for at least this many rows from visibleStart,
	 * even if fewer are on screen.
	 */
	private static final int MIN_PAGE_SIZE = OTHER_INDEX*15;
	private static final int SCROLL_STATE_TOUCH = 1; // ListView手指触屏
	private static final int SCROLL_STATE_IDLE = 0; // ListView闲置

	private View rootView;
	private DisplayMetrics screenMetrics;
	private PbTListView listView;
	private TextView[] headTextViews;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private LinearLayout headLayout;
	/**
	 * Placeholder arrays; buildTitleColumns replaces both with arrays sized to the number of title
	 * settings.
	 */
	private int[] headWidths = new int[9];
	private int[] headPositions = new int[9];
	private int columnOne = 1;
	private int columnTwo = OTHER_INDEX + columnOne;
	private int columnFour = columnTwo + OTHER_INDEX * columnTwo;
	private ImageView fontSwitchView;
	private String[] headerNames;
	private int[] headerIds;
	private ArrayList<String> headerTitles;
	private PbTOfferHQRightListAdapter rightListAdapter;
	public ArrayList<PbNameTableItem> mDatas;
	private PbTabLayout tabLayout;
	/**
	 * Data indexes of the rows on screen, with the end exclusive and capped at mDatas.size() by
	 * onScroll. The subscribe path and the in-place redraw paths both read this range.
	 */
	private int visibleStart = 0;
	private int visibleEnd = 20;
	private int pageOffset = 0;
    public Boolean mExpandedBoolean = false;
	public int mExpandedItem;
	/**
	 * Index 0 holds the request number of the latest quote subscription and index 1 that of the
	 * latest sort query; onHQDataAllReturn accepts a sort reply only if its request number equals
	 * index 1.
	 */
	public int[] mRequestCode; // 0 订阅； 1 排序；
	private PbCHScrollView headScrollView;
	private View headView;
	private int selectedIndex = -1;
	public List<PbCHScrollView> mQHHSVList = null;
	private PbCodeInfo selectedCodeInfo;

	private boolean needsRefresh = false;
	private boolean scrollToTop = false;
	
	private int initialOffset = 0;

	/**
	 * 已设定的行情标题设定数组
	 */
	private ArrayList<PbMyTitleSetting> titleSettings;

	/**
	 * 名称表用来显示的项目数组
	 */
	private ArrayList<PbNameTableItem> nameTableItems;

	/**
	 * Held here so a dialog shown over this page can pass it as its dismiss listener.
	 */
	public reOnDismissListener dismissListener = new reOnDismissListener();

	/**
	 * 页面订阅协议
	 */
	public String pendingParam;

	/**
	 * When the dialog closes, it makes this page the top page again and re-registers mHandler with
	 * the page's UI listener, so UI messages reach this fragment again.
	 */
	public class reOnDismissListener implements DialogInterface.OnDismissListener {

		public reOnDismissListener() {
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
			mBaseHandler = mHandler;

			/** 注册自己的PageId */
			PbUIManager.getInstance().registerTop(mPagerId);

			PbUIListener uiListener = PbUIManager.getInstance().getUIListener(
					mPagerId);
			if (uiListener != null) {
				uiListener.regHandler(mBaseHandler);
			}
		}

	}

	/**
	 * 检查标题栏设定是否变化
	 */
	private boolean isTitleArrayChanged() {

		// Returns true when no settings are cached yet, when the global array has a different
		// size, or when any entry differs by isEQuqla. It returns false only when all entries
		// match in order.
		boolean bChanged = true;

		ArrayList<PbMyTitleSetting> tempTitleSettings = PbGlobalData
				.getInstance().getVixTitleArray();

		if (null == titleSettings || titleSettings.size() != tempTitleSettings.size()) {
			return bChanged;
		}

		for (int i = 0; i < tempTitleSettings.size(); i++) {
			PbMyTitleSetting title = tempTitleSettings.get(i);
			if (!title.isEQuqla(titleSettings.get(i))) {
				return bChanged;
			}
		}

		return false;
	}

	/**
	 * 创建默认标题
	 */
	private void initDefaultTitles() {

		// Writes defaults only when the global array is absent. An existing array is never
		// overwritten, even if it is empty.
		boolean isNeedInit = true;

		ArrayList<PbMyTitleSetting> arrayMyTitleSetting = PbGlobalData
				.getInstance().getVixTitleArray();

		if (arrayMyTitleSetting != null) {
			isNeedInit = false;
		}

		if (!isNeedInit) {
			return;
		}

		// Names and field ids are paired by position, so both arrays must keep the same length and
		// order.
		String[] titleNames = { "最新", "涨跌", "幅度%", "今开", "最高", "最低" };

		String[] titleValue = { "5", "17", "23", "2", "3", "4" };

		arrayMyTitleSetting = new ArrayList<PbMyTitleSetting>();
		int settingLength = titleNames.length;

		for (int i = 0; i < settingLength; i++) {

			PbMyTitleSetting ms = new PbMyTitleSetting();
			ms.name = titleNames[i];
			ms.id = titleValue[i];
			arrayMyTitleSetting.add(ms);

		}

		PbGlobalData.getInstance().setVixTitleArray(arrayMyTitleSetting);
	}

	/**
	 * 获取标题栏设置项目字段
	 */
	private String getSubscribeFieldNo() {

		// Loads the settings lazily, because this can run before buildTitleColumns has cached
		// them. The ids are joined by PbViewTools into the field list sent under key "5" of the
		// subscribe request.
		if (titleSettings == null) {
			titleSettings = PbGlobalData.getInstance().getVixTitleArray();
		}
		ArrayList<String> arrayString = new ArrayList<String>();

		for (PbMyTitleSetting pbMyTitleSetting : titleSettings) {
			arrayString.add(pbMyTitleSetting.id);
		}

		return PbViewTools.getHQSubscribeFieldNoArray(arrayString);
	}

	/**
	 * 设置标题栏
	 */
	private void initHeadViews() {
		headScrollView = (PbCHScrollView) rootView
				.findViewById(R.id.horizontalScrollView_qh);
		headView = rootView.findViewById(R.id.hv_head);

		// The first header cell gets a fixed width and the eight value cells share another width,
		// both worked out from the screen width.
		int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
		int fixHeadWidth = getHeadWidth(screenWidth);
		View fixTitleView = rootView.findViewById(R.id.item1);
		ViewGroup.LayoutParams fixParams = fixTitleView.getLayoutParams();
		fixParams.width = fixHeadWidth;
		fixTitleView.setLayoutParams(fixParams);
		int fontSwitchWidth = getSwitchFontViewWidth(screenWidth);
		initFontSwitch(fontSwitchWidth);

		int rightHeadItemWidth = getRightHeadItemsWidth(screenWidth);
		// i runs from 1 to 8, so the ids looked up are item2 through item9, the value columns;
		// item1 is the fixed name column sized above.
		for (int i = 1; i < 9; i++) {
			String itemString = "item" + (i + 1);
			int id = this.getResources().getIdentifier(itemString, "id",
					mActivity.getPackageName());
			View tempView = headView.findViewById(id);
			ViewGroup.LayoutParams headParams = tempView.getLayoutParams();
			headParams.width = rightHeadItemWidth;
			tempView.setLayoutParams(headParams);
		}

		// Resets the base class's set of horizontal scroll views and then registers the header's
		// scroller with it.
		clearHScrollView();
		addHScrollView(headScrollView);

		// The pull-to-refresh callback uses the adapter, which is only created later in
		// refreshPage.
		listView.setonRefreshListener(refreshListener);
	}

	/**
	 * 添加字体大小切换图标
	 */
	private void initFontSwitch(int fontSwitchViewWidth) {
		fontSwitchView = (ImageView) rootView.findViewById(R.id.font_switch);
		int drawableResId;
		if (PbThemeManager.getInstance().isHQListBigFont()) {
			drawableResId = R.drawable.pb_hq_list_big_font;
		} else {
			drawableResId = R.drawable.pb_hq_list_normal_font;
		}
		fontSwitchView.setImageResource(drawableResId);
		ViewGroup.LayoutParams params = fontSwitchView.getLayoutParams();
		params.width = fontSwitchViewWidth;
		// Toggling saves the new font flag in the theme manager before redrawing, so syncBigFont
		// and later pages see the same setting.
		fontSwitchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isBigFont = PbThemeManager.getInstance()
						.isHQListBigFont();
				isBigFont = !isBigFont;
				PbThemeManager.getInstance().setHQListBigFont(isBigFont);
				applyFontSize(isBigFont);

			}

		});
	}

	/**
	 * 设置当前页面的主题颜色
	 */
	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				rootView, R.id.hlv_listview, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
				rootView, R.id.head_rightlist, "c_4_4");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.item1, "c_1_7");
		// item2 through item9 get the header text color one by one, because they are looked up by
		// generated resource name rather than by fixed ids.
		for (int i = 1; i < 9; i++) {
			String itemString = "item" + (i + 1);
			int id = this.getResources().getIdentifier(itemString, "id",
					mActivity.getPackageName());
			TextView tempTextView = (TextView) headView.findViewById(id);
			tempTextView.setTextColor(PbThemeManager.getInstance().getColorById(
					"c_1_7"));
		}

	}

    /**
     * 设置字体大小
     * @param isBigFont true 大号字体， false 小号字体
     */
	private void applyFontSize(boolean isBigFont) {
		int drawableResId;
		if (isBigFont) {
			drawableResId = R.drawable.pb_hq_list_big_font;
		} else {
			drawableResId = R.drawable.pb_hq_list_normal_font;
		}
		fontSwitchView.setImageResource(drawableResId);
		// Lays the header out again for the new font and then redraws every row through the
		// adapter. It needs titleSettings, headLayout and rightListAdapter to already be set.
		resetRightHeadItemsLayout(titleSettings, headLayout);
		rightListAdapter.notifyDataSetChanged();
	}

	/**
	 * Re-sends the pending subscription, or, when pendingParam is null, a subscription built from
	 * the visible rows. It then ends the pull state at once without waiting for a reply.
	 */
	private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			requestSubscribe(pendingParam);
			rightListAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	};

	/**
	 * 加载标题
	 */
	private void buildTitleColumns() {
		// Caches the global settings, and isTitleArrayChanged later compares against this cached
		// copy.
		titleSettings = PbGlobalData.getInstance().getVixTitleArray();
		int titleLength = titleSettings.size();
		headTextViews = new TextView[titleLength];
		headWidths = new int[titleLength];
		headPositions = new int[titleLength];
		leftArrow.setVisibility(View.INVISIBLE);
		// The right arrow is shown only when more than three value columns exist, which suggests
		// the header can scroll.
		if (titleLength > 3) {
			rightArrow.setVisibility(View.VISIBLE);
		} else {
			rightArrow.setVisibility(View.INVISIBLE);
		}

		// Hides all eight value headers first, so columns left over from a longer earlier setting
		// do not stay visible.
		for (int i = 1; i < 9; i++) {
			String itemString = "item" + (i + 1);
			int id = this.getResources().getIdentifier(itemString, "id",
					mActivity.getPackageName());
			TextView tempTextView = (TextView) headLayout.findViewById(id);
			tempTextView.setVisibility(View.GONE);
		}

		int screenWidth = screenMetrics.widthPixels;
		int rightHeadItemWidth = getRightHeadItemsWidth(screenWidth);
		int currentIndex = 0;
		// Settings fill item2, item3 and so on in order. A setting with a null or empty name keeps
		// its slot and width but stays hidden.
		for (PbMyTitleSetting pbMyTitleSetting : titleSettings) {
			String itemString = "item" + (currentIndex + 2);
			int id = this.getResources().getIdentifier(itemString, "id",
					mActivity.getPackageName());
			TextView tempTextView = (TextView) headLayout.findViewById(id);
			String title = pbMyTitleSetting.name;
			if (null != title && !title.isEmpty()) {
				tempTextView.setText(title);
				tempTextView.setVisibility(View.VISIBLE);
			}

			ViewGroup.LayoutParams params = tempTextView.getLayoutParams();
			params.width = rightHeadItemWidth;
			tempTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tempTextView.setPadding(0, 0, 20, 0);
			headPositions[currentIndex] = initialOffset;
			headTextViews[currentIndex] = tempTextView;

			currentIndex++;
		}

		// Reloads the rows so that the adapter built next in refreshPage starts from a fresh list.
		loadNameTable();
	}

	/**
	 * @param drawableid
	 *            根据图标资源ID加载
	 */
	public void setDrawable(int drawableid, TextView textview) {
		Drawable drawable = getActivity().getResources().getDrawable(drawableid);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's own minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textview.setCompoundDrawables(null, null, drawable, null);
	}


	private void loadNameTable() {
		pageOffset = 0;
		ArrayList<PbNameTableItem> data = PbHQDataManager.getInstance().getNameTableArray(getFilterMarket());

		// When the name table has no items, mDatas is left as it was, not cleared.
		if (null != data && data.size() > 0) {

			if (mDatas == null) {
				mDatas = new ArrayList<PbNameTableItem>();
			} else {
				mDatas.clear();
			}

			for (PbNameTableItem pbNameTableItem : data) {
				// Only items whose GroupOffset is 0 are listed; all others are skipped.
				if (pbNameTableItem.GroupOffset == 0){
					mDatas.add(pbNameTableItem);
				}

			}

		}
	}

	/**
	 * 更新标题
	 */
	private void updateTitles() {
		rightListAdapter.updateNewTitle();
	}

	@Override
	public void initData() {
		mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
		mBaseHandler = mHandler;
		this.mRequestCode = new int[2];
		mDatas = new ArrayList<>();
		selectedCodeInfo = new PbCodeInfo();
	}

	@Override
	public void addChildView() {
		// The order matters: initHeadViews assigns headView, which initViewColors then reads.
		rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);

		tabLayout = (PbTabLayout) rootView.findViewById(R.id.pb_tabs_layout);

		screenMetrics = PbViewTools.getScreenSize(mActivity);
		listView = (PbTListView) rootView.findViewById(R.id.listView_right);
		leftArrow = (ImageView) rootView
				.findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView) rootView
				.findViewById(R.id.pb_market_right_arrow);
		headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
		listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
		listView.removeAllRelatedListView();
		hideViews();
		initHeadViews();
		initViewColors();

		mflContent.addView(rootView);
	}

	public void hideViews() {
		if (incl_head_titlebar != null) {
			incl_head_titlebar.setVisibility(View.GONE);
		}
		if (tabLayout != null) {
			tabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
								   int i, long l) {
        // Returns false, so a long press is not consumed and the list goes on with its default
        // handling.
        return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// While a finger drags the list, the UI handler is unregistered so pushes do not redraw
		// rows mid-drag. When the list settles, the handler returns and the new visible range is
		// subscribed. Fling states match neither branch.
		if (scrollState == SCROLL_STATE_IDLE) {
			super.regHandler();
			requestSubscribe(null);
		} else if (scrollState == SCROLL_STATE_TOUCH) {
			super.unRegHandler();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		if (mDatas == null) {
			return;
		}

		// More list items than data rows means header views, such as the pull-refresh header, take
		// positions. For example, with one header, first=5 and count=10 give visibleStart 4 and
		// visibleEnd 14. At first=0 the header fills one visible slot, so the end is count-1.
		if (totalItemCount > mDatas.size()) {
			if (firstVisibleItem > 0) {
				visibleStart = firstVisibleItem-OTHER_INDEX ;
				visibleEnd = visibleStart+visibleItemCount;
			} else {
				visibleStart = SCROLL_STATE_IDLE;
				visibleEnd = visibleStart+visibleItemCount-OTHER_INDEX;
			}
		} else {

			visibleStart = firstVisibleItem;
			visibleEnd = firstVisibleItem+visibleItemCount;
		}

		if (visibleEnd > mDatas.size()) {
			visibleEnd = mDatas.size();
		}
	}

	/**
	 * The order is needed: the first call always rebuilds the titles because titleSettings starts
	 * null, and that rebuild creates the rightListAdapter that refreshAdapter and syncBigFont then
	 * use.
	 */
	private void refreshPage() {
		mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;

		if (mDatas == null || mDatas.size() <= 0) {
			// ALLINDEX is assigned only when no group has been chosen yet and the list is empty.
			if (mChosedGroup == null) {
				mChosedGroup = ALLINDEX;
			}

			loadNameTable();
			
		}

		if (isTitleArrayChanged()) {
			initDefaultTitles();
			buildTitleColumns();
			buildRightListAdapter();
			updateTitles();
		}

		resetToPos();

        requestSubscribe(pendingParam);

		refreshAdapter();

		syncBigFont();
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
		// Horizontal scrolling of the columns pauses UI message handling the same way vertical
		// dragging does, and resumes it when idle.
		if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
			super.regHandler();
		} else {
			super.unRegHandler();
		}
	}

	@Override
	public void onScrollToLeftEdge() {
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void refreshSelfContractChange() {
		refreshSelfRow();
	}

	@Override
	public void refreshSelfGroupChange() {

	}

	@Override
	public void onScrollStoped() {

	}

	public short getFilterMarket() {
        return PbHQDefine.MARKET_VIX;
	}

	/**
	 * preHandleMessage decides whether this page handles the message at all. Reply, timeout and
	 * status messages do nothing here, push messages only close the progress indicator, and any
	 * other message also refreshes the list.
	 */
	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {

			if (!preHandleMessage(msg)) {
				return;
			}

			switch (msg.what) {
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
				case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
					break;

				case PbUIMsgDef.MSG_UI_DATA_PUSH:
					Bundle bundle = msg.getData();
					if (bundle == null) {
						return;
					}
					bundle.getInt("functionNO");
					bundle.getInt("reservId");
					bundle.getInt("moduleId");
					closeProgress();
					break;

				default:
					closeProgress();
					refreshAdapter();

					break;
			}
		}

	};

	private void refreshAdapter() {
		// A one-shot flag: the jump to the first row happens once and then the flag is cleared.
		if (scrollToTop) {
			listView.setSelection(0);
			scrollToTop = false;
		}

		rightListAdapter.notifyDataSetChanged();
	}

	private void buildRightListAdapter() {
		// The adapter gets the mDatas list itself, so replacing its contents in place followed by
		// notifyDataSetChanged is enough to show new rows.
		rightListAdapter = new PbTOfferHQRightListAdapter(
				mActivity.getApplicationContext(),
				PbVixIndexFragment.this, mDatas, false, 9, PbAppConstants.HQ_PAGE_VIX,
				mActivity);
		listView.setAdapter(rightListAdapter);
	}

	private void refreshSelfRow() {
		// Redraws only the on-screen rows whose market and contract (case-insensitive) match the
		// selected contract, by passing each row's current child view back to the adapter.
		if (selectedCodeInfo == null) {
			return;
		}

		int minIndex = visibleStart;
		int maxIndex = visibleEnd;

		int startPosition = listView.getFirstVisiblePosition();

		int nEndIndex = listView.getLastVisiblePosition();

		int offset = 0;

		int headerCount = listView.getHeaderViewsCount();

		// Maps data indexes to child indexes. With a header scrolled off, offset is 1; at the top,
		// offset is the header count. For example, with one header and first visible 6, data row 7
		// is child 7+1-6=2. Without headers, the range is widened to cover both the tracked range
		// and the list's own positions.
		if (headerCount > 0) {
			if (startPosition != 0) {
				offset = OTHER_INDEX;
			} else {
				offset = headerCount;
			}
		} else {
			minIndex = Math.min(startPosition, visibleStart);
			maxIndex = Math.max(nEndIndex, visibleEnd);
		}

		for (int i = minIndex; i < mDatas.size() && i < maxIndex; i++) {
			PbNameTableItem item = mDatas.get(i);
			if (item == null) {
				continue;
			}

			if (selectedCodeInfo.ContractID
					.equalsIgnoreCase(item.ContractID)
					&& selectedCodeInfo.MarketID == item.MarketID) {
				int index = i + offset - startPosition;
				if (index < 0) {
					index = 0;
				}
				// Passing the existing child as convertView makes the adapter rebind that row in
				// place instead of reloading the whole list.
				View view = listView.getChildAt(index);
				rightListAdapter.getView(i, view, listView);
			}
		}
	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> datas, int reqID) {
	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> datas, int reqID) {
	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> datas, int reqID) {
	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> datas, int reqID) {
	}

	@Override
	public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
			long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
		if (jData == null || jData.isEmpty()) {
			return;
		}

		// Only a reply with function number 30 whose request number matches the latest sort query
		// is used. Other replies are only logged.
		PbLog.e("handleMessage", jData.toJSONString());

		// 排序查询返回后替换列表数据并重新订阅
		if (mRequestCode[1] == nReqNo && nFunctionNo == 30) {
			// A null parse keeps the current rows, but an empty Rank array yields an empty list
			// and clears them. The contents are swapped in place so the adapter keeps its list
			// reference.
			ArrayList<PbNameTableItem> sortedList = parseSortStockData(jData);
			if (sortedList != null) {
				mDatas.clear();
				mDatas.addAll(sortedList);
			}

			if (rightListAdapter == null) {
				buildRightListAdapter();
			}
			rightListAdapter.notifyDataSetChanged();
			// After the rows are reordered, different contracts sit in the visible range, so they
			// are subscribed again.
			requestSubscribe(null);
		}
	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int Size, JSONObject data) {

	    closeProgress();

		if (listView == null || mDatas == null || codeInfos == null) {
			return;
		}

        int start = visibleStart;
        int end = visibleEnd;

        int startPosition = listView.getFirstVisiblePosition();

        int nEndIndex = listView.getLastVisiblePosition();

        int offset = 0;

        int headerCount = listView.getHeaderViewsCount();

        if (headerCount > 0) {
            if (startPosition != 0) {
                offset = OTHER_INDEX;
            } else {
                offset = headerCount;
            }
        } else {
            start = Math.min(startPosition, visibleStart);
            end = Math.max(nEndIndex, visibleEnd);
        }

		// For each visible row, the pushed list is searched from its end for the same market and
		// contract. A match is redrawn and removed from the caller's list, so each pushed entry
		// redraws at most one row. Walking backwards keeps removal from skipping entries.
		for (int i = start; i < mDatas.size() && i < end; i++) {
		    PbNameTableItem item = mDatas.get(i);
			if(item == null){
				continue;
			}

			for (int j = codeInfos.size()-1; j >= 0; j--) {
				PbCodeInfo codeInfo = codeInfos.get(j);
				if(codeInfo == null){
					continue;
				}
				if (codeInfo.MarketID == item.MarketID
						&& codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                    int index = i + offset - startPosition;
                    if (index < 0) {
                        index = 0;
                    }
                    View view = listView.getChildAt(index);
                    rightListAdapter.getView(i, view, listView);

					codeInfos.remove(j);
					break;
				}
			}
		}
	}

	@Override
	public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo,
			int Size, JSONObject data) {

	    closeProgress();

		if (listView == null || mDatas == null) {
			return;
		}

		boolean jumpflag = true;

		// 只有功能号17的推送才刷新可见行
		switch (nFunctionNo) {
			case 17:
				jumpflag = false;
				break;

			default:
				break;
		}

        int start = visibleStart;
        int end = visibleEnd;

        int startPosition = listView.getFirstVisiblePosition();

        int nEndIndex = listView.getLastVisiblePosition();

        int offset = 0;

        int headerCount = listView.getHeaderViewsCount();

        if (headerCount > 0) {
            if (startPosition != 0) {
                offset = OTHER_INDEX;
            } else {
                offset = headerCount;
            }
        } else {
            start = Math.min(startPosition, visibleStart);
            end = Math.max(nEndIndex, visibleEnd);
        }

		for (int i = start; i < mDatas.size() && i < end; i++) {
			PbNameTableItem item = mDatas.get(i);

			if (item != null) {
				if (jumpflag) {
					continue;
				}

                // Same data-to-child mapping as refreshSelfRow, with negative results clamped to
                // the first child.
                int index = i + offset - startPosition;
                if (index < 0) {
                    index = 0;
                }
                View view = listView.getChildAt(index);
                rightListAdapter.getView(i, view, listView);
			}

		}
	}

	public ArrayList<PbNameTableItem> parseSortStockData(JSONObject data) {

	    PbLog.i(LOG_TAG, "Start parseSortStockData");

		if (data == null) {
			PbLog.e(LOG_TAG, "Start parseSortStockData no data recieved");
			return null;
		}

		// Only the first element of "Data" that holds a "Rank" array is parsed; later elements are
		// ignored. The method returns null if there is no data, no "Data" array, or no element
		// with a "Rank" array.
		JSONArray dataArray = (JSONArray) data.get("Data");
		if(dataArray != null ){
			int arraySize = dataArray.size();
			for (int i = 0; i < arraySize; i++) {
				JSONObject objectItem = (JSONObject)dataArray.get(i);

				JSONArray rankArray = (JSONArray)objectItem.get("Rank");

				if (null == rankArray){
					continue;
				}

				int length = rankArray.size();

				ArrayList<PbNameTableItem> result = new ArrayList<PbNameTableItem>(length);

				for (int j = 0; j < length; j++) {

					PbNameTableItem item;
					JSONObject node = (JSONObject) rankArray.get(j);

					// Each rank node gives the market under "11" and the contract under "10". A
					// contract missing from the name table becomes a bare item with only those two
					// fields set.
					String marketStr = node.getAsString("11");

					short marketID = (short) PbSTD.StringToInt(marketStr);

					String contractID = node.getAsString("10");

					PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketID, contractID);

					if (null == nameTableItem) {
						nameTableItem = new PbNameTableItem();
						nameTableItem.MarketID = marketID;
						nameTableItem.ContractID = contractID;
					}

					item = nameTableItem;
					result.add(item);

				}


				PbLog.i(LOG_TAG, "end parseSortStockData");

				return result;
			}

			PbLog.i(LOG_TAG, "end parseSortStockData");

			return null;
		} else {


		    PbLog.e(LOG_TAG, "end parseSortStockData no data recieved");

			return null;
		}
	}

	/**
	 * 
	 * 请求排名数据
	 * 
     * @param order 排序方向
	 * @param sortField 排序字段ID
	 * 
	 */
	public void requestGeneralData(int order, int sortField) {
		String param;

		PbJSONArray mKeyArray = new PbJSONArray();

		PbJSONObject sendJson = new PbJSONObject();
		// The request carries the direction under "2", the sort field under "3", and under "4" the
		// market and contract of every listed row, not only the visible ones.
		sendJson.put("2", PbSTD.IntToString(order), false);

		sendJson.put("3", PbSTD.IntToString(sortField), false);

		for (int i = 0; i < mDatas.size(); i++) {
			PbNameTableItem item = mDatas.get(i);
			PbJSONObject itemJson = new PbJSONObject();
			itemJson.put("5", PbSTD.IntToString(item.MarketID), false);
			itemJson.put("6", item.ContractID, false);
			mKeyArray.add(itemJson.getString());
		}

		sendJson.put("4", mKeyArray.getString(), true);

        // For sort fields 61 and 62, a base type is added that is chosen from the market category
        // of the first row, so the whole list is treated as that one category.
        if (mDatas != null && mDatas.size() > 0 && mDatas.get(0) != null) {
            if (61 == sortField || 62 == sortField) {
                PbNameTableItem pbNameTableItem = mDatas.get(0);
                if (PbDataTools.isStockQH(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)) {  //国内期货+金融期货+国内期权
                    PbViewTools.setZDSortBaseType(sendJson, sortField, "QH");
                } else if(PbDataTools.isStockWP(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)){
                    PbViewTools.setZDSortBaseType(sendJson, sortField, "WP");
                } else if(PbDataTools.isStockXH(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)) {
                    PbViewTools.setZDSortBaseType(sendJson, sortField, "XH");
                } else if(PbDataTools.isStockZQ(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag)){
                    PbViewTools.setZDSortBaseType(sendJson, sortField, "ZQ");
                } else if(PbDataTools.isStockQiQuan(pbNameTableItem.MarketID)){
                    PbViewTools.setZDSortBaseType(sendJson, sortField, "QQ");
                }else  {
                    PbViewTools.setZDSortBaseType(sendJson, sortField, "OTHERS");
                }
            }
        }

		param = sendJson.toJSONString();

		// OTHER_INDEX is 1, so this stores the sort request number that onHQDataAllReturn checks
		// replies against.
		mRequestCode[OTHER_INDEX] = PbHQController.getInstance().
				HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbHQModuleDef.HQFN_SORT, param);

	}

	/**
	 * 订阅可见区域合约的行情, params 为空时按当前可见区域生成
	 */
	private void requestSubscribe(String params) {
        // Nothing is sent when the list is empty. Otherwise the visible range is widened to at
        // least 15 rows: visibleStart 4 with visibleEnd 10 moves visibleEnd to 19 and subscribes
        // rows 4 to 18, or fewer if the list ends sooner.
        if (mDatas != null && mDatas.size() > 0) {
            int start = visibleStart;

            ArrayList<PbNameTableItem> codeArray = new ArrayList<PbNameTableItem>();

            if (visibleEnd < visibleStart+MIN_PAGE_SIZE){
                visibleEnd = visibleStart+MIN_PAGE_SIZE;
            }

            for (int i = start; i < mDatas.size() && i < visibleEnd; i++) {
                codeArray.add(mDatas.get(i));
            }

            PbJSONArray mKeyArray = new PbJSONArray();

            for (int i = 0; i < codeArray.size(); i++) {
                PbNameTableItem item = codeArray.get(i);
                PbJSONObject itemJson = new PbJSONObject();
                itemJson.put("2", PbSTD.IntToString(item.MarketID), false);
                itemJson.put("3", item.ContractID, false);
                mKeyArray.add(itemJson.getString());
            }

            PbJSONObject sendJson = new PbJSONObject();

            sendJson.put("1", mKeyArray.getString(), true);

            sendJson.put("5", getSubscribeFieldNo(), true);

            // A non-null params is sent as given, and the request built from the visible rows is
            // used only when params is null.
            if (params == null) {
                params = sendJson.toJSONString();
            }

            // The request number is kept in index 0.
            mRequestCode[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, 0, params);
            PbLog.i(LOG_TAG, params);
        }
	}

    @Override
    public void requestHqPush() {
        requestSubscribe(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Refreshes whenever the fragment is shown again, including after switching back to this
        // tab.
        if (!hidden){
            refreshPage();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // A hidden fragment still gets onResume, so this check limits the refresh to the visible
        // case.
        if (!isHidden()){
            refreshPage();
        }
    }

    /**
     * 按当前设置同步列表字体大小
     */
    private void syncBigFont(){
        if(rightListAdapter == null){
            return;
        }
        boolean isBigFont = PbThemeManager.getInstance().isHQListBigFont();
        // Reapplies the font only when the adapter's state differs from the saved theme setting,
        // for example after the setting was changed on another page.
        if(rightListAdapter.isBigFont() == isBigFont){
            return;
        }
        applyFontSize(isBigFont);
    }

    @Override
    public void onThemeChanged(){
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();
        // Setting a new adapter returns the list to its top, so the first visible position is
        // saved before the rebuild and restored after it.
        int firstVisiblePosition = 0;
        if (listView != null){
            firstVisiblePosition = listView.getFirstVisiblePosition();
        }
        buildRightListAdapter();
        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(firstVisiblePosition);
        }
    }
}
