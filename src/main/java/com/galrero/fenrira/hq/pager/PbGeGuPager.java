/*
 * Shows a stock list page whose header has a fixed name column plus up to 22 horizontally
 * scrolling columns built from PbStockConfigBean titles, and drives it through the
 * PbGuPiaoFragment passed in. initData must run first: it builds the views, setHeadView fills the
 * header and goodsList, and createAdapter binds the list and subscribes to push quotes. Afterwards
 * updateView repaints only rows near the visible range, header taps cycle a column through
 * descending, ascending and unsorted, and horizontal or touch scrolling pauses quote push until
 * the scroll is idle. sortStates, sortTypes and headTextViews are parallel arrays indexed by
 * header column.
 */
package com.galrero.fenrira.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.fenrira.PbBasePager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.PbGuPiaoFragment;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public  class PbGeGuPager extends PbBasePager implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,PbObserverCHScrollView.ScrollViewListener
{
	private Context context;
	private PbGuPiaoFragment fragment;
	/**
	 * Shared with the adapter and the fragment requests; setHeadView clears and refills this same
	 * list in place rather than replacing it.
	 */
	private ArrayList<PbNameTableItem> goodsList;

	public  PbTListView mListViewRight;

	public List<PbCHScrollView> mHScrollViews = new ArrayList<PbCHScrollView>();

	private PbTOfferHQRightListAdapter rightListAdapter;
	private PbCHScrollView headScrollView;
	private View headView;
	/**
	 * Parallel to headTextViews: sortTypes holds each column's numeric sort field from its title
	 * setting, sortStates its current SORT_NONE, SORT_ASCENDING or SORT_DESCENDING state.
	 */
	private int[] sortTypes;
	private int[] sortStates;
	private TextView[] headTextViews;

	private ArrayList<PbMyTitleSetting> titleSettings;

	private int SORT_NONE = 0;
	private int SORT_ASCENDING = 1;
	private int SORT_DESCENDING = 2;
	/**
	 * Never a resting state: sortFieldById stores it only so that the following right shift by one
	 * lands on SORT_DESCENDING (4 >> 1 = 2).
	 */
	private int SORT_INITIAL = 4;

	public int mCurrentPosition = 0;
	public int mSortFiledId = 0;
	/**
	 * Set to 0 after an ascending request, and to 1 after a descending request or a return to
	 * unsorted.
	 */
	public int mCurrentSort = 0;

	private static final int INDEX_FIRST = 0;
	private static final int INDEX_SECOND = 1;

	/**
	 * Lower bound and minimum upper bound of the row range repainted by refreshVisibleItems and
	 * selfColorSingleLineRefresh; neither is reassigned, so walks start at item 0 and cover at
	 * least the first 20 items.
	 */
	private int visibleStartIndex = 0;
	private int visibleEndIndex = 20;
	
	//是否需要放到最上面
	private boolean needScrollToTop = false;
	
	private View rootView;

	/**
	 * Reused for every long press and read by selfColorSingleLineRefresh to find the rows of the
	 * last long-pressed contract.
	 */
	private PbCodeInfo currentCodeInfo;
	private DisplayMetrics screenMetrics;
	public Boolean mExpandedBoolean = false;
	
	private PbSwitchFontView fontSwitchView;

	private ArrayList<PbMyTitleSetting> cachedTitleSettings;

	public PbGeGuPager(Activity activity,PbGuPiaoFragment frag,ArrayList<PbNameTableItem> datas) {
		super(activity);
		context = activity;
		fragment = frag;
		goodsList = datas;
	}

	private Context getPagerContext() {
		return context;
	}

	private ImageView leftArrowView;
	private ImageView rightArrowView;
	private LinearLayout headLayout;

	private boolean refreshing = false;

	/**
	 * Order matters: setupHeadWidths assigns headView used by applyThemeColors, setHeadView needs
	 * the arrows, headLayout and screenMetrics found above, and refreshAllViews needs the adapter
	 * and titleSettings created just before it.
	 */
	@Override
	public void initData()
	{
		rootView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment,
				null);

		mListViewRight=rootView.findViewById(R.id.listView_right);

		screenMetrics = PbViewTools.getScreenSize(mActivity);

		leftArrowView = rootView.findViewById(R.id.pb_market_left_arrow);
		rightArrowView = rootView.findViewById(R.id.pb_market_right_arrow);
		headLayout = rootView.findViewById(R.id.hv_head);

		leftArrowView.setVisibility(View.INVISIBLE);

		mListViewRight.setOnScrollListener(this);
		mListViewRight.setOnItemLongClickListener(this);
		// Pull-to-refresh waits one second and calls requestZQStockInfo on the AsyncTask
		// background thread; only the adapter refresh and onRefreshComplete run back on the UI
		// thread in onPostExecute.
		mListViewRight.setonRefreshListener(new PbTListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {

						try
						{
							Thread.sleep(1000);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						fragment.requestZQStockInfo(goodsList, null);

						return null;

					}
					@Override
					protected void onPostExecute(Void result)
					{

						rightListAdapter.notifyDataSetChanged();

						mListViewRight.onRefreshComplete();
					}
				}.execute(new Void[]
						{ null, null, null });
			}
		});

		setupHeadWidths();
		// On the first call the adapter is only created later by createAdapter, so this is null
		// and skipped.
		if (rightListAdapter != null)
		{
			rightListAdapter.notifyDataSetChanged();
		}


		mListViewRight.removeAllRelatedListView();
		setHeadView();
		createAdapter();

		currentCodeInfo = new PbCodeInfo();
		applyThemeColors();

		fragment.rightList(mListViewRight);
		mflContent.addView(rootView);
		refreshAllViews();
	}

	/**
	 * The name column gets screenWidth * head_name_weight / total_weight with integer division,
	 * e.g. 1080 * 3 / 10 = 324 px, and the font switch gets its own weight share the same way.
	 */
	private void setupHeadWidths() {
		headScrollView=rootView.findViewById(R.id.horizontalScrollView_qh);
		headView=rootView.findViewById(R.id.hv_head);
		int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
		View item1 = rootView.findViewById(R.id.item1);
		ViewGroup.LayoutParams layoutParams = item1.getLayoutParams();
		layoutParams.width = screenWidth * fragment.head_name_weight / fragment.total_weight;
		item1.setLayoutParams(layoutParams);

		int fontSwitchWidth = screenWidth * fragment.head_font_switch_weight / fragment.total_weight;

		//设置自动切换字体控件
		setFontSwitchWidth(fontSwitchWidth);

		int item2to22Width = fragment.getRightHeadItemsWidth(screenWidth);
		// i runs 1 to 22, so the ids touched are item2 through item23, each given the common right
		// column width.
		for (int i = 1; i < 23; i++) {
			String item = "item" + (i+1);
			View view = headView.findViewById(mActivity.getResources().getIdentifier(item, "id", mActivity.getPackageName()));
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = item2to22Width;
			view.setLayoutParams(params);
		}
		fragment.addTitleHViews(headScrollView);
	}

	//刷新 可视区域的单个item
	private void refreshVisibleItems(ArrayList<PbCodeInfo> codeInfos, boolean needRefreshAll) {
		if (null == goodsList) {
			return;
		}
		//确定刷新的列表区域
		int startIndex = Math.min(mListViewRight.getFirstVisiblePosition(), visibleStartIndex);
		// The walk ends at the later of the last visible position and visibleEndIndex: with the
		// last visible position at 35, items 0 to 34 are checked.
		int endIndex = Math.max(mListViewRight.getLastVisiblePosition(), visibleEndIndex);
		int listSize = goodsList.size();
		for (int i = startIndex; i < listSize && i < endIndex; i++) {
			PbNameTableItem nameTableItem = goodsList.get(i);
			if (null == nameTableItem) {
				continue;
			}
			// needRefreshAll rebinds every item in range; otherwise only items matching an entry
			// of codeInfos are rebound.
			if (needRefreshAll) {
				ListView listView = mListViewRight;
				int indexMinx = listView.getFirstVisiblePosition();
				// The child index adds one row for the list header and subtracts the first visible
				// position: with first visible 4, item 6 maps to child 3.
				View view = listView.getChildAt(i+1 - indexMinx);
				rightListAdapter.getView(i,view,listView);
			} else {
				// Scanning from the end lets remove(j) drop the matched entry without shifting
				// unvisited indices; once removed, a code is rebound only for its first matching
				// item, and the caller's list shrinks.
				for (int j = codeInfos.size()-1; j >=0; j--) {
					PbCodeInfo codeInfo = codeInfos.get(j);
					if (null == codeInfo) {
						continue;
					}
					if (codeInfo.MarketID == nameTableItem.MarketID && codeInfo.ContractID.equalsIgnoreCase(nameTableItem.ContractID)) {
						//刷新此条目
						ListView listView = mListViewRight;
						int indexMinx = listView.getFirstVisiblePosition();
						View view = listView.getChildAt(i+1 - indexMinx);
						rightListAdapter.getView(i,view,listView);
						codeInfos.remove(j);
						break;
					}
				}
			}
		}
	}

	/**
	 * 设置字号切换View宽度
	 */
	private void setFontSwitchWidth(int width) {
		fontSwitchView = rootView.findViewById(R.id.pb_switch_font_view);
		fontSwitchView.setWidth(width);
		// Each switch callback re-runs refreshAllViews through onFontSwitched.
		fontSwitchView.setPbSwitchListener(this::onFontSwitched);
	}

	/**
	 * Relies on rootView and headView being assigned; colors the list background, the header
	 * divider and the text of item2 through item23 from the theme's named color ids.
	 */
	private void applyThemeColors() {
		PbThemeManager themeManager = PbThemeManager.getInstance();
		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
		themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_22_5");
		for (int i = 1; i < 23; i++) {
			String item = "item" + (i+1);
			TextView view = (TextView) headView.findViewById(mActivity.getResources().getIdentifier(item, "id", mActivity.getPackageName()));
			view.setTextColor(themeManager.getColorById("c_1_7"));
		}
	}

	@Override
	public void onScrollStoped() {

	}

	/**
	 * The arrows mark where hidden columns remain: at the right edge only the left arrow shows, at
	 * the left edge only the right, and in between both.
	 */
	@Override
	public void onScrollToRightEdge() {
		leftArrowView.setVisibility(View.VISIBLE);
		rightArrowView.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onScrollToLeftEdge() {
		leftArrowView.setVisibility(View.INVISIBLE);
		rightArrowView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onScrollToMiddle() {
		leftArrowView.setVisibility(View.VISIBLE);
		rightArrowView.setVisibility(View.VISIBLE);
	}

	private void onFontSwitched() {
		refreshAllViews();
	}

	/**
	 * needScrollToTop is set by setHeadView and cleared here, so the list jumps to row 0 once
	 * after a header rebuild.
	 */
	private void refreshAdapterAndScroll() {
		rightListAdapter.notifyDataSetChanged();
		if (needScrollToTop) {
			mListViewRight.setSelection(0);
			needScrollToTop = false;
		}
	}
	
	/**
	 * Needs rightListAdapter and titleSettings; runs after every header, font or theme change.
	 */
	private void refreshAllViews() {
		PbViewTools.traversalViewTheme((ViewGroup) rootView);
		fragment.resetRightHeadItemsLayout(titleSettings, headLayout);
		rightListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a fresh adapter over goodsList each time, then re-subscribes push data for goodsList
	 * and refreshes the adapter's column titles.
	 */
	private void createAdapter() {
		rightListAdapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), fragment,
				goodsList, false, 16, PbAppConstants.HQ_PAGE_GUPIAO, mActivity);
		mListViewRight.setAdapter(rightListAdapter);

		fragment.queryPushData(goodsList, null,true);
		rightListAdapter.updateNewTitle();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		if (null == goodsList || goodsList.isEmpty()) {
			return false;
		}
		// Positions count the list header row, so they are shifted back by one: position 3 maps to
		// goodsList index 2.
		int index = position;
		if (goodsList.size() >= 1) {
			index -= 1;
		}
		PbNameTableItem item = goodsList.get(index);
		if (null == item)
		{
			return false;
		}
		// Copies the contract's identity into the shared currentCodeInfo, which the fragment's
		// menu receives and selfColorSingleLineRefresh later matches against.
		currentCodeInfo.ContractID = item.ContractID;
		currentCodeInfo.ContractName = item.ContractName;
		currentCodeInfo.MarketID = item.MarketID;
		currentCodeInfo.GroupFlag = item.GroupFlag;
		currentCodeInfo.GroupOffset = item.GroupOffset;

		fragment.processItemLongClickMenu(currentCodeInfo, null);
		return true;
	}

	/**
	 * Returns true when the configured titles differ from the cached titleSettings in length or,
	 * by isEQuqla, at any position, and also before the first setHeadView when nothing is cached.
	 */
	public boolean isHeadSettingBoolean() {
		PbStockConfigBean confingbean = PbStockConfigBean.getInstance();

		ArrayList<PbMyTitleSetting> titleSettingsNew = confingbean
				.getTitleSettingArray_DZ();

		if (titleSettings == null || titleSettings.size() != titleSettingsNew.size()) {
			return true;
		}else {
			for (int i = 0; i < titleSettingsNew.size(); i++) {
				PbMyTitleSetting titleSettingNew = titleSettingsNew.get(i);
				PbMyTitleSetting titleSettingOld = titleSettings.get(i);
				boolean boolisequ = titleSettingNew.isEQuqla(titleSettingOld);
				if (!boolisequ) {
					return true;
				}
			}
		}

		return false;
	}	

	/**
	 * One instance is attached to each header column; its own headTextViews array is separate from
	 * the pager's field of the same name.
	 */
	public class OnNeedSortFieldClickListener implements View.OnClickListener
	{
		public TextView headTextViews[] = new TextView[23];

		@Override
		public void onClick(View v)
		{
			// Looks up item2, item3 and onward in order until one has the clicked view's id, then
			// sorts by that zero-based column, so item2 is column 0.
			for (int i = 1; i < 23; i++)
			{
				String item = "item" + (i+1);
				headTextViews[i-1] = (TextView) rootView.findViewById(mActivity.getResources()
						.getIdentifier(item, "id", mActivity.getPackageName()));

				if (v.getId() == headTextViews[i-1].getId())
				{
					sortFieldById(i-1, headTextViews[i-1]);// 排序，根据ID
					break;
				}
			}
		}
	}

	/**
	 * Rebinds the on-screen rows holding the contract in currentCodeInfo, walking the same widened
	 * range as refreshVisibleItems.
	 */
	public void selfColorSingleLineRefresh()
	{
		if (currentCodeInfo == null) {
			return;
		}

		int startIndex = visibleStartIndex;
		int endIndex = visibleEndIndex;
		int firstVisibleIndex = mListViewRight.getFirstVisiblePosition();
		int lastVisibleIndex = mListViewRight.getLastVisiblePosition();
		int headCount = mListViewRight.getHeaderViewsCount();
		// When the list has a header and the first visible row is not 0, the offset is forced to
		// 1. In both cases, the range is widened in the same way as refreshVisibleItems.
		if (headCount > 0 ) {
			if (firstVisibleIndex != 0) {
				headCount = 1;
			}
			startIndex = Math.min(firstVisibleIndex, visibleStartIndex);
			endIndex = Math.max(lastVisibleIndex, visibleEndIndex);
		} else {
			startIndex = Math.min(firstVisibleIndex, visibleStartIndex);
			endIndex = Math.max(lastVisibleIndex, visibleEndIndex);
			headCount = 0;
		}
		for (int i = startIndex; i < goodsList.size() && i < endIndex; i++) {
			PbNameTableItem nameTableItem = goodsList.get(i);
			if (null == nameTableItem) {
				continue;
			}
			if (currentCodeInfo.ContractID.equalsIgnoreCase(nameTableItem.ContractID) && currentCodeInfo.MarketID == nameTableItem.MarketID){
				// This converts a data index into a child index. Negative results lie above the
				// visible rows and are skipped.
				int row = i + headCount - firstVisibleIndex;
				if (row < 0) {
					continue;
				}
				View view = mListViewRight.getChildAt(row);
				rightListAdapter.getView(i,view,mListViewRight);
			}
		}
	}

	private int SORT_COUNT = 0;
	/**
	 * Each tap halves the column's state: SORT_NONE becomes SORT_INITIAL and then 2 (descending),
	 * 2 becomes 1 (ascending), and 1 becomes 0 (unsorted). id must index headTextViews; every
	 * other column is first reset to unsorted with the dropdown icon.
	 */
	public void sortFieldById(int id, TextView headTextView)
	{
		for (int i = 0; i < headTextViews.length; i++)
		{
			if (id != i)
			{
				sortStates[i] = SORT_NONE;
				Drawable draw = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
				draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
				headTextViews[i].setCompoundDrawables(null, null, draw, null);
			}
		}

		if (sortStates[id] == SORT_NONE)
		{
			sortStates[id] = SORT_INITIAL;
			// One of the branches below replaces this icon in the same call.
			setDrawable(R.drawable.pb_self_xiala, headTextView);
		}
		sortStates[id] = sortStates[id] >> 1;

		if (sortStates[id] == SORT_ASCENDING)
		{
			setDrawable(R.drawable.pb_zx_img_zdf, headTextView);
			mCurrentSort = 0;

			// Ascending and descending both ask the fragment to sort by this column's sort type,
			// with mCurrentSort 0 for ascending and 1 for descending.
			fragment.requestSortByGroup(mCurrentSort,sortTypes[id]);
		}else if (sortStates[id] == SORT_DESCENDING)
		{
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, headTextView);
			mCurrentSort = 1;

			fragment.requestSortByGroup(mCurrentSort,sortTypes[id]);
		}else if (sortStates[id] == SORT_NONE)
		{
			setDrawable(R.drawable.pb_self_xiala, headTextView);
			mCurrentSort = 1;

			// Unsorted reloads the fragment's stock list instead of sending a sort request.
			fragment.updateStockListData();
			rightListAdapter.notifyDataSetChanged();
		}
		// Recorded even when the column has returned to unsorted.
		mSortFiledId = sortTypes[id];
	}

	public void setDrawable(int id, TextView headTextView)
	{
		Drawable draw = mActivity.getResources().getDrawable(id);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		headTextView.setCompoundDrawables(null, null, draw, null);
	}

	/**
	 * All 22 columns are hidden first, then titles fill item2 onward in order, each with the
	 * shared width, right alignment, the dropdown icon and its sortType parsed by Integer.valueOf,
	 * which throws on non-numeric text; a title with an empty name keeps its column hidden.
	 */
	public void setHeadView()
	{
		PbStockConfigBean confingbean = PbStockConfigBean.getInstance();

		titleSettings = confingbean.getTitleSettingArray_DZ();

		int headSize = titleSettings.size();
		headTextViews = new TextView[headSize];
		sortTypes = new int[headSize];
		sortStates = new int[headSize];

		if (headSize == 3)
		{
			leftArrowView.setVisibility(View.INVISIBLE);
			rightArrowView.setVisibility(View.INVISIBLE);
		}

		for (int i = 1; i < 23; i++)
		{
			String item = "item" + (i+1);
			TextView view = (TextView) headLayout.findViewById(mActivity.getResources()
					.getIdentifier(item, "id", mActivity.getPackageName()));
			view.setVisibility(View.GONE);
		}

		int rightHeadItemsWidth = fragment.getRightHeadItemsWidth(screenMetrics.widthPixels);
		// Starting at 1 makes the first title fill item2, since item1 is the fixed name column.
		int i = 1;
		for (PbMyTitleSetting setting : titleSettings) {
			String item = "item" + (i+1);
			TextView view = (TextView) headLayout.findViewById(mActivity.getResources()
					.getIdentifier(item, "id", mActivity.getPackageName()));
			String name = setting.name;
			if (null != name && !name.isEmpty()) {
				view.setText(name);
				view.setVisibility(View.VISIBLE);
			}
			view.getLayoutParams().width = rightHeadItemsWidth;
			view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			Drawable draw = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			view.setCompoundDrawables(null, null, draw, null);
			sortTypes[i - 1] = Integer.valueOf(setting.sortType);
			sortStates[i - 1] = SORT_NONE;
			headTextViews[i - 1] = view;
			i++;
		}
		//加入排序监听事件
		for (TextView view : headTextViews)
		{
			view.setOnClickListener(new OnNeedSortFieldClickListener());
		}

		fragment.loadELVData();
		// When the fragment has grouped data, goodsList is cleared and refilled with every group's
		// items in the map's iteration order; otherwise its contents stay as they were.
		if (fragment.getmChildDataMap() != null) {
			goodsList.clear();
			for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : fragment.getmChildDataMap().entrySet()) {
				goodsList.addAll(entry.getValue());
			}
		}
		needScrollToTop = true;
	}

	/**
	 * Header and adapter are rebuilt only when the configured titles changed; either way the list
	 * is refreshed, and it scrolls to the top if a setHeadView call since the last scroll set
	 * needScrollToTop.
	 */
	public void updateHeadView() {
		if (isHeadSettingBoolean()) {// 排序filed发生变化
			setHeadView();
			createAdapter();
		}
		refreshAdapterAndScroll();
		refreshAllViews();
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
		// Quote push pauses while the header scrolls horizontally and resumes when that scroll
		// goes idle.
		if (scrollType.equals(PbObserverCHScrollView.ScrollType.IDLE)) {
			fragment.pushHq(true);
		} else {
			fragment.pushHq(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		int headers = mListViewRight.getHeaderViewsCount();
		// Header rows are taken off the visible range: first 0, 12 rows and one header give start
		// 0 and end 11, and end is capped at mTotalListItemNum - 1, so with 8 items it becomes 7.
		fragment.mStartIndex = Math.max(firstVisibleItem - headers, 0);

		fragment.mEndIndex = firstVisibleItem + visibleItemCount - headers;

		if (fragment.mEndIndex >= fragment.mTotalListItemNum) {
			fragment.mEndIndex = fragment.mTotalListItemNum - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// On settling, push is resumed and data re-requested for the list; a touch scroll pauses
		// push, and a fling leaves it as it was.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.pushHq(true);
			fragment.queryPushData(goodsList, null,true);
			fragment.requestZQStockInfo(goodsList, null);

		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			fragment.pushHq(false);
		}
	}

	@Override
	public void updateView(ArrayList<PbCodeInfo> refreshCodeInfos, boolean needRefreshAll) {
		// Row updates arriving before createAdapter has run are dropped.
		if (null == rightListAdapter) {
			return;
		}
		refreshVisibleItems(refreshCodeInfos, needRefreshAll);
	}

	@Override
	public void onThemeChanged() {
		// The adapter is rebuilt rather than just notified, which also re-subscribes push data.
		applyThemeColors();
		createAdapter();
		refreshAllViews();
	}

	/**
	 * Clears every column to unsorted and restores the dropdown icon; mSortFiledId and
	 * mCurrentSort are left as they were.
	 */
	public void resetHead(){
		for (int i = 0; i < headTextViews.length; i++)
		{
			sortStates[i] = SORT_NONE;
			Drawable draw = context.getResources().getDrawable(R.drawable.pb_self_xiala);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			headTextViews[i].setCompoundDrawables(null, null, draw, null);
		}
	}

	//通过外部请求的排序id，代表表头的哪一个位置， isUp是否是升序，type代表是哪种涨跌幅之类
	public void sortByOuter(String field, boolean isUp,int type) {
		// The matching title's state is preset so the next sortFieldById step lands on the wanted
		// order: isUp stores SORT_DESCENDING, which halves to ascending, otherwise SORT_NONE,
		// which steps to descending. Its view is item(i+2), the column setHeadView gave title i.
		int i = 0;
		for (PbMyTitleSetting titleSetting : titleSettings) {
			if (titleSetting.id.equalsIgnoreCase(field)) {
				String item = "item" + (i+2);
				TextView textView = headLayout.findViewById(mActivity.getResources()
						.getIdentifier(item, "id", mActivity.getPackageName()));
				if (isUp) {
					sortStates[i] = SORT_DESCENDING;
				} else {
					sortStates[i] = SORT_NONE;
				}
				sortFieldById(i,textView);
				break;
			}
			if(fragment == null) return;
			// For each title checked without matching, a group sort chosen by type is also
			// requested with a fixed direction and field; types other than 0, 3, 6 and 101 send
			// nothing.
			switch (type) {
				case 0:
					fragment.requestSortByGroup(1,62);
					break;
				case 3:
					fragment.requestSortByGroup(1,65);
					break;
				case 6:
					fragment.requestSortByGroup(1,1021);
					break;
				case 101:
					fragment.requestSortByGroup(0,62);
					break;
			}

			i++;
		}
	}
}
