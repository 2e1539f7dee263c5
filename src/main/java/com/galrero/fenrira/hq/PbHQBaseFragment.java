/*
 * Provides an abstract base for quote-list fragments. It inflates a shared layout with a title
 * bar, a left filter drawer and a global right settings drawer, then lets the subclass add its own
 * content through addChildView. Quote callbacks arrive on mHQListener and are re-posted to
 * mBaseHandler. The listener is added to and removed from PbHQController, and the handler to and
 * from PbUIManager, in onResume/onPause and onHiddenChanged. The title drop-down lists pages from
 * the IPHQID loader, and setItemClick switches to the chosen one. The class also keeps registered
 * horizontal scroll rows aligned, throttles pushes and clicks, and shows one-time guide popups.
 */
package com.galrero.fenrira.hq;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListTypeItem;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.customui.hqmenu.PbHqSettingMenuDrawer;
import com.galrero.fenrira.home.PbHQHeadAttrListener;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.fenrira.hq.slidingmenu.IPHQID;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.selfstock.view.PbContractMenuWindow;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * 行情页面基类
 */
public abstract class PbHQBaseFragment extends Fragment implements PbOnThemeChangedListener, PbHQHeadAttrListener, PbOnHScrollListener {
	/**
	 * Used as the first sliding-menu entry and as the default for mCurrentItem and mChosedGroup.
	 * slidingMenuChange skips a table key equal to it, so it never appears twice.
	 */
	public static final String ALLINDEX = "全部";	//全部类型
	public static  final String DAYMARKET = "日盘";				//日盘
	public static  final String NIGHTMARKET = "夜盘";				//夜盘
	private final static String TAG = "PbHQBaseFragment";

	private ImageView searchImg;
	public ImageView ivSwitchMultiColumn;
	public ImageView img_public_head_right_update;
	private TextView publicHeaderLeftTV;
	private TextView middleWithImgTV;
	public ImageView tv_public_head_left_back;
	public ImageView mMineHQSettingBtn;

	/**
	 * Created lazily by initPopWindow on the first title tap. It is dismissed and set to null
	 * after a selection, so the next tap rebuilds it with the loader's current items.
	 */
	private PopupWindow popWindow;
	private ListView popListView;
	private ArrayList<String> popItems;

	public int mOwner = -1;
	public int mReceiver = -1;

	/**
	 * Stays null unless something outside this class sets it. While it is null, every mHQListener
	 * callback is dropped, and onResume, onPause and onHiddenChanged neither add nor remove the
	 * listener. onDestroy removes the listener either way.
	 */
	public Handler mBaseHandler = null;

	public PbUIListener mUIListener;
	public PbThemeChangeReceiver mThemeChangeReceiver;

	public DrawerLayout mDrawerLayout;
	public PbHqSettingMenuDrawer mMenuDrawer;//我的行情设置弹层

	public FrameLayout mflContent;
	public ListView lv_sliding_menu;
	private Drawable headerLeftDrawable;
	/**
	 * This same list instance is handed to mSlidingAdapter in initMenu. slidingMenuChange
	 * therefore clears and refills it in place; assigning a new list would leave the adapter
	 * showing the old one.
	 */
	private ArrayList<String> slidingMenuItems;
	public PbListViewSlindingMenuAdapter mSlidingAdapter;
	/**
	 * Compared with equals in the sliding adapter to choose the highlight colour for each row. An
	 * empty or null value is reset to ALLINDEX there.
	 */
	public String mCurrentItem = ALLINDEX;

	/**
	 * Supplies the page names (getHQItems) and page IDs (getHQIDs) that the popup and setItemClick
	 * read at the same position. It must be set through setFragmentLoader before onCreateView, or
	 * no initial page is selected.
	 */
	private IPHQID fragmentLoader;
	public View incl_head_titlebar;
	private LinearLayout zixuanLayout;
	private TextView zixuanTV, wodeHqTV;

	public Activity mActivity;

	/**
	 * Index in popItems that the popup list draws with the selected colour and check mark. It is
	 * written only by setItemClick.
	 */
	private int selectedPosition = 0;
	public String mChosedGroup;
	private PbContractMenuWindow contractMenuWindow;

	public int mPagerId;
	public View mView;
	private Dialog progressDialog;
	private String currentTitle;

	//用来区分是选自自选还是行情 0 1
	public int selfStockAndHQ = 0;

	/**
	 * Root drawer that hosts mMenuDrawer at the end edge. onThemeChanged walks it to re-theme
	 * every child view.
	 */
	public DrawerLayout mRootDrawerlayout;//全局Drawerlayout
	/**
	 * Guide popups shown so far. onPause dismisses the ones that are showing but keeps the list;
	 * dismissGuidePops in onDestroy dismisses them all and drops the list.
	 */
	public ArrayList<PbGuidePop> mGuidePops;

	//行情更新Handler监听处理
	public PbHQListener mHQListener = new PbHQListener() {

		@Override
		public void onHQKLineDataResult(final ArrayList<PbCodeInfo> codeList, final int result) {
			// Each callback re-posts to mBaseHandler so the matching abstract method runs on that
			// handler's looper thread instead of the caller's. The parameters are final so the
			// Runnable can capture them.
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						PbHQBaseFragment.this.onHQKLineDataResult(codeList, result);
					}
				});
			}
		}

		@Override
		public void onHQDataPush(final int ModulID, final int Reservid, final int nFunctionNo, final int nSize,final JSONObject jData) {
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {

					@Override
					public void run() {
						PbHQBaseFragment.this.onHQDataPush(ModulID, Reservid,
								nFunctionNo, nSize,jData);
					}

				});
			}
		}

		@Override
		public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeList,
				final int result) {
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {

					@Override
					public void run() {
						PbHQBaseFragment.this.onHQTrendDataResult(codeList,
								result);
					}

				});
			}
		}

		@Override
		public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeList,final int reqID,
				final int nFunctionNo, final int nSize,final JSONObject data) {
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {

					@Override
					public void run() {
						PbHQBaseFragment.this.onHQQuotationPushResult(codeList, reqID,
								nFunctionNo, nSize, data);
					}

				});
			}
		}

		@Override
		public void onHQReChaoDataResult(final ArrayList<PbCodeInfo> codeList, final int result) {
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						PbHQBaseFragment.this.onHQReChaoDataResult(codeList,result);
					}
				});
			}
		}

		@Override
		public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeList, final int result) {
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						PbHQBaseFragment.this.onHQDetailDataResult(codeList,result);
					}
				});
			}
		}

		@Override
		public void onHQDataAllReturn(final int ModulID, final int Reservid, final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo, final long nErrorcode, final int nIsLastPack, final int nSize,final JSONObject jData) {
			if (mBaseHandler != null) {
				mBaseHandler.post(new Runnable() {

					@Override
					public void run() {
						PbHQBaseFragment.this.onHQDataAllReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo,nErrorcode, nIsLastPack, nSize,jData);
					}

				});
			}
		}
	};

	/**
	 * The scroll row the user is currently touching. onHScrollChanged skips it so that row is not
	 * driven back by its own scroll report.
	 */
	public PbCHScrollView mTouchView;

	/**
	 * 子类向容器中添加自身的内容视图
	 */
	public abstract void addChildView();
	/**
	 * Called only from the Runnables posted by mHQListener, so an implementation runs on
	 * mBaseHandler's thread.
	 */
	public abstract void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int result);
	public abstract void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData);
	public abstract void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int result);
	public abstract void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int reqID, int nFunctionNo, int nSize, JSONObject jsonObject);
	public abstract void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int result);
	public abstract void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int result);
	public abstract void onHQDataAllReturn(int ModulID, int Reservid, int hOwner,int hRecv, int nReqNo,
										   int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize,JSONObject jData);
	/**
	 * Both are invoked by the contract long-press menu's PbOnSelfChangeListener after a watch-list
	 * contract or group changes.
	 */
	public abstract void refreshSelfContractChange();
	public abstract void refreshSelfGroupChange();
	/**
	 * Hook called from onActivityCreated before initMenu. The base version does nothing.
	 */
	public void initData(){};

	// 上次放行的推送刷新、点击时间
	private long lastPushTime = 0;
	private long lastClickTime = 0;

	/**
	 * 距上次放行的推送刷新不足 interval 毫秒时返回 true（本次过滤掉）
	 */
	public boolean filterFastPush(int interval) {
		// Example with interval 500 and the last allowed push at t=1000. A push at 1300 gives 300
		// < 500 and returns true without moving lastPushTime. A push at 1600 gives 600 and returns
		// false, setting lastPushTime to 1600. Filtered calls never extend the window, and the
		// first call always passes because lastPushTime starts at 0.
		long now = System.currentTimeMillis();
		if (now - lastPushTime < interval) {
			return true;
		}
		lastPushTime = now;
		return false;
	}

	/**
	 * 距上次放行的点击不足 interval 毫秒时返回 true（本次点击忽略）
	 */
	public boolean filterFastClick(int interval) {
		// Same window logic as filterFastPush, but with its own timestamp, so clicks and pushes
		// never throttle each other.
		long now = System.currentTimeMillis();
		if (now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * Hook called by the sliding-menu item click with the chosen entry. The base version does
	 * nothing.
	 */
	public void slidingMenuItemChange(String item){

	}

	//菜单宽度比例
	public int total_weight = 9;
	/**
	 * Widths are fractions of total_weight with integer division. On a 1080 px screen: big-font
	 * right item 1080*3/9=360, small-font item 240, name column 240, font-switch column 120.
	 */
	public int big_font_mode_right_item_weight = 3;
	public int small_font_mode_right_item_weight = 2;
	public int head_name_weight = 2;
	public int head_font_switch_weight = 1;

	@Override
	public int getRightHeadItemsWidth(int iScreenWidth) {
		// Big-font mode and elder style both use the wider right-item weight.
		if(PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle())
		return iScreenWidth * big_font_mode_right_item_weight / total_weight;
		return iScreenWidth * small_font_mode_right_item_weight / total_weight;
	}

	@Override
	public int getHeadWidth(int iScreenWidth) {
		return iScreenWidth * head_name_weight / total_weight;
	}

	@Override
	public int getSwitchFontViewWidth(int iScreenWidth) {
		return iScreenWidth * head_font_switch_weight / total_weight;
	}

	@Override
	public void resetRightHeadItemsLayout(ArrayList<PbMyTitleSetting> titleSettingArray_DZ, LinearLayout rightHeadLayout){
		if(rightHeadLayout == null){
			return;
		}
		// Only TextView children are resized, right-aligned and re-sized. Other child views keep
		// their layout. Every TextView gets the same width from getRightHeadItemsWidth.
		int width = getRightHeadItemsWidth(PbViewTools.getScreenSize(mActivity).widthPixels);
		for (int i = 0; i < rightHeadLayout.getChildCount(); i++) {
			View headView = rightHeadLayout.getChildAt(i);
			if (headView instanceof TextView) {
				TextView textView = (TextView) headView;
				ViewGroup.LayoutParams lp = textView.getLayoutParams();
				lp.width = width;
				textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				textView.setPadding(0, 0, 20, 0);

				float fontSize;
				// Elder style uses its own dimension resource; every other theme uses the normal
				// one. getDimension returns pixels, so setTextSize below is given COMPLEX_UNIT_PX.
				if (PbThemeManager.getInstance().isElderStyle()) {
					fontSize = getContext().getResources().getDimension(
							R.dimen.pb_hq_list_sec_title_elder_font);
				} else {
					fontSize = getContext().getResources().getDimension(
							R.dimen.pb_hq_list_sec_title_normal_font);
				}

				// A PbAutoScaleTextView is also told its initial size, in addition to the direct
				// setTextSize call that follows.
				if (headView instanceof PbAutoScaleTextView) {
					((PbAutoScaleTextView) headView).setInitTextSize((int) fontSize);
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fontSize);
				Drawable[] drawables = textView.getCompoundDrawables();
				textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
			}
		}
	}

	@Override
	public PbCHScrollView getTouchView() {
		return mTouchView;
	}

	@Override
	public void setTouchedView(PbCHScrollView touchView) {
		mTouchView = touchView;
	}

	public List<PbCHScrollView> mHScrollViews = new ArrayList<PbCHScrollView>();

	@Override
	public void addHScrollView(PbCHScrollView hScrollView) {
		// The list is recreated if a caller nulled it. A newly added row adopts the first
		// registered row's horizontal offset. For example, if row 0 sits at scrollX 240, the new
		// row gets scrollTo(240, 0), posted on mBaseHandler; no catch-up happens when the handler
		// is null.
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<PbCHScrollView>();
		}
		mHScrollViews.add(hScrollView);
		if (!mHScrollViews.isEmpty()) {
			int scrollX = mHScrollViews.get(0).getScrollX();
			if (scrollX != 0) {
				if (mBaseHandler != null) {
					mBaseHandler.post(() -> hScrollView.scrollTo(scrollX, 0));
				}
			}
		}
		// Routes this row's scroll reports to onHScrollChanged. The stop listener is attached only
		// when the concrete fragment implements ScrollViewListener and the row is an observer
		// scroll view.
		hScrollView.setHScrollListener(this);
		if (this instanceof PbObserverCHScrollView.ScrollViewListener && hScrollView instanceof PbObserverCHScrollView) {
			((PbObserverCHScrollView) hScrollView).setOnScrollStopListner((PbObserverCHScrollView.ScrollViewListener) this);
		}
	}

	@Override
	public void addHViews(final PbCHScrollView hScrollView) {
		addHScrollView(hScrollView);
	}

	@Override
	public void clearHScrollView() {
		// Empties the row registry so rows from a previous list stop being scrolled by
		// onHScrollChanged and resetToPos.
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<PbCHScrollView>();
		}
		mHScrollViews.clear();
	}

	/**
	 * 更新表头标题
	 */
	private void updateHeaderTitle(String strTitle) {
		// A non-zero selfStockAndHQ uses the two-tab header. The title goes on wodeHqTV at 20dip
		// in c_21_9, and zixuanTV is drawn at 15dip in c_21_11. Otherwise the single middle title
		// with its drop-down arrow is shown and the tab layout is hidden.
		if (selfStockAndHQ != 0) {
			wodeHqTV.setText(strTitle);
			wodeHqTV.setCompoundDrawablePadding(10);
			zixuanLayout.setVisibility(View.VISIBLE);
			middleWithImgTV.setVisibility(View.GONE);
			zixuanTV.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
			zixuanTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			wodeHqTV.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
			wodeHqTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else {
			middleWithImgTV.setText(strTitle);
			middleWithImgTV.setCompoundDrawablePadding(10);
			zixuanLayout.setVisibility(View.GONE);
			middleWithImgTV.setVisibility(View.VISIBLE);
		}
	}

	private int slidingOffsetX = 0;//用于侧滑效果

	/**
	 * 初始化头部栏复用控件
	 */
	private void initHeadViews() {
		// Requires mView to be inflated already; onCreateView calls it first, before
		// initBaseViewColors and addChildView use these fields.
		incl_head_titlebar = mView.findViewById(R.id.incl_head_titlebar);
		middleWithImgTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_withimg);
		middleWithImgTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
		Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_public_head_xiala");
		// setCompoundDrawables needs explicit bounds. The arrow is fixed at 30 px wide and keeps
		// its own minimum height.
		drawable.setBounds(0, 0, 30, drawable.getMinimumHeight());
		middleWithImgTV.setCompoundDrawables(null, null, drawable, null);

		zixuanLayout = (LinearLayout) incl_head_titlebar.findViewById(R.id.llayout_public_head_zixuan_hangqing);
		zixuanTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_zixuan);
		wodeHqTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_wodehangqing);
		publicHeaderLeftTV = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_left);
		publicHeaderLeftTV.setOnClickListener(clickListener);
		publicHeaderLeftTV.setMaxEms(6);
		headerLeftDrawable = getResources().getDrawable(R.drawable.pb_hq_slidingmenu_saixuan_new);
		// The left filter label starts as ALLINDEX with the filter icon beside it.
		updatePublicHeaderLeftTV(ALLINDEX, true);

		tv_public_head_left_back = (ImageView) mView.findViewById(R.id.img_public_head_left_back);
		// The back arrow is shown only when the SDK back flag is on and the SDK type is not "1".
		if (PbSdkData.getInstance().getSdkTBack() && !TextUtils.equals(PbSdkData.getInstance().getSdkType(), "1")) {
			tv_public_head_left_back.setVisibility(View.VISIBLE);
		} else {
			tv_public_head_left_back.setVisibility(View.GONE);
		}
		tv_public_head_left_back.setOnClickListener(clickListener);
		//中间的下拉框
		middleWithImgTV.setVisibility(View.VISIBLE);
		middleWithImgTV.setOnClickListener(clickListener);
		zixuanTV.setOnClickListener(clickListener);
		wodeHqTV.setOnClickListener(clickListener);

		//右边的搜索图片
		searchImg = (ImageView) mView.findViewById(R.id.img_public_head_right_search);
		searchImg.setOnClickListener(clickListener);
		searchImg.setVisibility(View.VISIBLE);

		//右边的更新图片，可以设置是否可用
		img_public_head_right_update = (ImageView) mView.findViewById(R.id.img_public_head_right_update);
		img_public_head_right_update.setOnClickListener(clickListener);
		img_public_head_right_update.setVisibility(View.GONE);

		//多列切换按钮
		ivSwitchMultiColumn = (ImageView) mView.findViewById(R.id.iv_switch_multi_column);
		ivSwitchMultiColumn.setVisibility(View.GONE);

		//我的行情样式展示按钮
		mMineHQSettingBtn = (ImageView) mView.findViewById(R.id.img_public_head_right_myhq_setting);
		mMineHQSettingBtn.setVisibility(View.VISIBLE);
		mMineHQSettingBtn.setOnClickListener(clickListener);

		mDrawerLayout = (DrawerLayout)mView.findViewById(R.id.drawerlayout);
		mflContent = (FrameLayout) mView.findViewById(R.id.fl_content);
		lv_sliding_menu = (ListView)mView.findViewById(R.id.lv_sliding_menu);
		//透明遮罩背景
		mDrawerLayout.setScrimColor(Color.parseColor("#00ffffff"));
		// The listener set here may be replaced or cleared by setItemClick, depending on the
		// selected page ID.
		mDrawerLayout.setDrawerListener(drawerListener);

		//全局侧滑视图,为我的行情全局设置使用
		mRootDrawerlayout = mView.findViewById(R.id.root_drawer_layout);
		mMenuDrawer = mView.findViewById(R.id.pb_hq_setting_menu_drawer);

		// setItemClick also sets the header title and drawer listener and switches the child
		// fragment, so the initial page selection happens here during view creation.
		if (fragmentLoader != null) {
			// getIndex can return -1 when the current ID is not in the list. The first item is
			// selected in that case.
			int currentIndex = getIndex();
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			setItemClick(currentIndex);
		}
	}

	/**
	 * Uses the icon's minimum width and height as bounds and places it on the right side of the
	 * text.
	 */
	public void setDownClickDrawable(TextView textView) {
		Drawable upDrawble = getActivity().getResources().getDrawable(
				R.drawable.pb_list_down_clickable_icon);
		upDrawble.setBounds(0, 0, upDrawble.getMinimumWidth(),
				upDrawble.getMinimumHeight());
		textView.setCompoundDrawables(null, null, upDrawble, null);
	}

	/**
	 * Clears the handler on mUIListener. That field is first assigned in onResume, so calling this
	 * or regHandler before then fails on a null listener.
	 */
	public void unRegHandler(){
		mUIListener.regHandler(null);
	}

	public void regHandler(){
		mUIListener.regHandler(mBaseHandler);
	}

	@Override
	public void onThemeChanged() {
		// After the whole root drawer is re-themed, the two header tabs get their colours again
		// when the two-tab header is in use.
		PbViewTools.traversalViewTheme(mRootDrawerlayout);//全局遍历刷新
		if (selfStockAndHQ != 0 && mView != null) {
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name_zixuan, "c_21_11");
			PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name_wodehangqing, "c_21_9");
		}
	}

	/**
	 * 初始化viewColors
	 */
	public void initBaseViewColors(){
		// Notifying the sliding adapter redraws its rows, because its getView reads theme colours
		// on every bind.
		PbThemeManager manager = PbThemeManager.getInstance();
		//头部区域背景色
		manager.setBackgroundColorByResIdWithPbColorId(mView,R.id.incl_head_titlebar,"c_2_1");
		manager.setTextColorByResIdWithPbColorId(mView,R.id.tv_public_head_middle_name,"c_1_4");

		//侧滑视图相关颜色
		manager.setBackgroundColorByResIdWithPbColorId(mView,R.id.drawerlayout,"c_4_1");
		if(mSlidingAdapter != null){
			mSlidingAdapter.notifyDataSetChanged();
		}
		//pop相关
		if (contractMenuWindow != null) {
			contractMenuWindow.onThemeChanged();
		}
		manager.setTextColorByResIdWithPbColorId(mView,R.id.pb_t_month,"c_1_6");
		if (middleWithImgTV != null) {
			// The drop-down arrow is fetched again from the theme so it matches the new theme,
			// with the same 30 px width as in initHeadViews.
			Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_public_head_xiala");
			drawable.setBounds(0, 0, 30, drawable.getMinimumHeight());
			middleWithImgTV.setCompoundDrawables(null, null, drawable, null);
		}
	}

	public int getPageId(){
		return mPagerId;
	}

	private void startBaiduSdk() {
		// The title is stored so onPause reports the same page name to PbBaiduMonitor, even if the
		// header text changes in between.
		currentTitle = middleWithImgTV.getText().toString();
		PbBaiduMonitor.switchMonitorPage(true, getContext(), currentTitle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Listens for local CHANGE_THEME broadcasts, which reach onThemeChanged through
		// PbThemeChangeReceiver. onDetach unregisters the receiver.
		try {
			mThemeChangeReceiver = new PbThemeChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mThemeChangeReceiver, filter);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		PbLog.d(TAG, "onCreate:"+getClass().getName());
		PbLog.i("ClassName-->>  "+getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Step order matters: head views must exist before their colours are applied and before
		// the subclass adds content in addChildView. The final traversal themes everything,
		// including the subclass's views.
		mView = inflater.inflate(R.layout.pb_hq_basefragment, null);

		initHeadViews();
		initBaseViewColors();
		addChildView();
		PbViewTools.traversalViewTheme((ViewGroup) mView);
		PbLog.d(TAG, "onCreateView:"+getClass().getName());

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PbLog.d(TAG, "onActivityCreated:"+getClass().getName());
		// initData runs before initMenu, and the chosen group is reset to ALLINDEX every time the
		// activity is recreated.
		initData();
		mChosedGroup =  ALLINDEX;
		initMenu();

	}

	@Override
	public void onStart() {
		super.onStart();
		PbLog.d(TAG, "onStart:"+getClass().getName());
		//处理App从后台到前台的逻辑
		if(!inForeground){
			inForeground = true;
			PbLog.d("Foreground", "backgroud to foreground");

			PbHQConnectManager.getInstance().hqReconnectCheck();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PbLog.d(TAG, "onResume:"+getClass().getName());
		// A hidden fragment registers nothing here; onHiddenChanged(false) does the same
		// registration once it is shown.
		startBaiduSdk();
		if (!isHidden())
		{
			PbUIManager.getInstance().registerTop(mPagerId);
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null) {
				mUIListener.regHandler(mBaseHandler);
			}
			if (null != mBaseHandler) {
				PbHQController.getInstance().addHQListener(mHQListener);
			}
			showPopGuide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PbLog.d(TAG, "onPause:"+getClass().getName());
		PbBaiduMonitor.switchMonitorPage(false, getContext(), currentTitle);
		// Unregistration happens whether or not the fragment is hidden. Showing guide popups are
		// dismissed, but the list is kept until onDestroy.
		mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (mUIListener != null) {
			mUIListener.unRegHandler();
		}
		if (null != mBaseHandler) {
			PbHQController.getInstance().removeHQListener(mHQListener);
		}
		if(mGuidePops != null) {
			for (PbGuidePop pop : mGuidePops) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// The UI handler is unregistered only when the current top page's listener holds this
			// fragment's handler. That keeps a fragment that is no longer on top from changing
			// registration.
			PbUIListener top = PbUIManager.getInstance().getUIListener(PbUIManager.getInstance().getTopPageId());
			if (top != null)
			{
				if(mBaseHandler == top.getHandler())
				{
					mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
					if (mUIListener != null)
					{
						mUIListener.unRegHandler();
					}
				}
			}
			// The settings drawer is closed without animation so it is not left open behind the
			// hidden page.
			if (mRootDrawerlayout != null && mMenuDrawer != null && mRootDrawerlayout.isDrawerOpen(mMenuDrawer)) {
				mRootDrawerlayout.closeDrawer(mMenuDrawer, false);
			}
			if (null != mBaseHandler) {
				PbHQController.getInstance().removeHQListener(mHQListener);
			}
		} else {
			// Same registration as onResume, for a fragment that becomes visible without being
			// resumed again.
			PbUIManager.getInstance().registerTop(mPagerId);
			mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
			if (mUIListener != null) {
				mUIListener.regHandler(mBaseHandler);
			}
			if (null != mBaseHandler) {
				PbHQController.getInstance().addHQListener(mHQListener);
			}
			showPopGuide();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		PbLog.d(TAG, "onStop:"+getClass().getName());
		// Records whether the app as a whole is still in the foreground; onStart reads this flag.
		inForeground = PbActivityUtils.isForeground(getActivity().getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed here regardless of mBaseHandler, and all guide popups are
		// dismissed.
		PbHQController.getInstance().removeHQListener(mHQListener);
		dismissGuidePops();
		PbLog.d(TAG, "onDestroy:"+getClass().getName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		PbLog.d(TAG, "onDetach:"+getClass().getName());
		// Pairs with the registration in onAttach. The field is cleared afterwards.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
		mThemeChangeReceiver = null;
	}

	/**
	 * Starts true, so the first onStart does not trigger a reconnect check.
	 */
	private boolean inForeground = true;

	public void initMenu() {
		if (slidingMenuItems == null) {
			slidingMenuItems = new ArrayList<String>();
		}
		// The adapter shares slidingMenuItems, so later in-place changes only need
		// notifyDataSetChanged.
		mSlidingAdapter = new PbListViewSlindingMenuAdapter(mActivity, slidingMenuItems);
		lv_sliding_menu.setAdapter(mSlidingAdapter);

		// listview设置监听
		lv_sliding_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes the drawer first, then records the pick, calls the subclass hook and
				// updates the menu name hook.
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				mCurrentItem = slidingMenuItems.get(position);
				slidingMenuItemChange(slidingMenuItems.get(position));
				setMineHQMenuName(mCurrentItem);
			}
		});
	}

	/**
	 * 侧滑menu名称改变
	 */
	public void setMineHQMenuName(String menuName) {}

	/**
	 * 更新侧滑items并通知adapter
	 */
	public void slidingMenuChange() {
		// Rebuilds the entries as ALLINDEX followed by the table keys, skipping null, empty and
		// ALLINDEX keys. Key order follows HashMap iteration, so it is not fixed. Example: {"A",
		// "全部"} gives ["全部", "A"], while {"A"} alone gives ["全部"].
		ArrayList<String> items = new ArrayList<String>();
		items.add(ALLINDEX);
		slidingMenuItems.clear();
		slidingMenuItems.addAll(items);
		HashMap<String, ArrayList<PbNameTableItem>> hqTableItemMap = getHQTableItemMap();
		// A map with 0 or 1 entries leaves only ALLINDEX. The base
		// getHQTableItemMap returns null, so subclasses must override it to get more entries.
		if (hqTableItemMap != null && hqTableItemMap.size() > 1) {
			Iterator<String> iteratorStrOut = hqTableItemMap.keySet().iterator();
			while (iteratorStrOut.hasNext()) {
				String strKey = iteratorStrOut.next();
				if (strKey != null && !strKey.isEmpty()) {
					if (!strKey.equals(ALLINDEX)) {
						slidingMenuItems.add(strKey);
					}
				}
			}
		}
		mSlidingAdapter.notifyDataSetChanged();

	}

	/**
	 * 获取基类选股字段
	 */
	public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
		return null;
	}

	//头部区域点击事件
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the single title and the "my quotes" tab open the same popup below the title
			// bar and dim the window to 0.5. The popup's dismiss listener restores full alpha.
			switch (v.getId()) {
			case R.id.tv_public_head_middle_name_wodehangqing:
				if (popWindow == null) {

					initPopWindow();
				}
				popWindow.showAsDropDown(incl_head_titlebar);
				setWindowAlpha(0.5f);
				break;
			case R.id.tv_public_head_middle_name_zixuan:
				if (getActivity() != null)
					fragmentLoader.switchSelfStockFragment(getActivity().getSupportFragmentManager());
				break;
			case R.id.tv_public_head_middle_name_withimg:
				if (popWindow == null) {

					initPopWindow();
				}

				popWindow.showAsDropDown(incl_head_titlebar);

				setWindowAlpha(0.5f);
				break;
			case R.id.img_public_head_right_search:
				Intent itStock = new Intent();
				itStock.setClass(mActivity, PbStockSearchActivity.class);
				startActivity(itStock);
				break;	
			case R.id.tv_public_head_left:
				// The options page opens a separate filter page through a PbUICommand. Every other
				// page toggles the left drawer, rebuilding its entries before opening it.
				if (PbHQBaseFragment.this instanceof PbNewQiQuanFragment) {
					Intent intent = new Intent();
					PbUICommand uiCommand = new PbUICommand(
							PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX,
							mActivity,
							intent, false);
					PbUIManager.getInstance().execUICommand(
							uiCommand);
				} else {
					if ( mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);

					} else {
						slidingMenuChange();
						mDrawerLayout.openDrawer(Gravity.LEFT);
					}
				}
				break;
			case R.id.img_public_head_right_myhq_setting:
				// Opens the global settings drawer at the end edge, then lets the drawer refresh
				// through onOpen.
				mRootDrawerlayout.openDrawer(Gravity.END);
				if (null != mMenuDrawer) {
					mMenuDrawer.onOpen();
				}
				break;
			case R.id.img_public_head_left_back:
				getActivity().finish();
				break;
			default:
				break;
			}
		}

	};

	public void initPopWindow() {
		// The item names are copied from the loader once, when the popup is built. The popup is
		// focusable, and its dismiss listener restores the window alpha that the click handler
		// lowered.
		View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pb_hq_popwindow, null);
		popWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_15")));
		popWindow.setFocusable(true);

		popListView = (ListView) view.findViewById(R.id.lv_pop_item);
		popItems = new ArrayList<String>();
		popItems.addAll(fragmentLoader.getHQItems());

		popListView.setAdapter(new ContentAdapter());

		//这里如果返回true的话，touch事件将被拦截
		//拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
			}
		});

		popWindow.setOnDismissListener(this::resetWindowAlpha);
	}

	private void resetWindowAlpha(){
		setWindowAlpha(1.0f);
	}

	public class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero rows when popItems is null, before initPopWindow has filled it.
			if (popItems == null) {
				return 0;
			}
			return popItems.size();
		}

		@Override
		public Object getItem(int position) {
			if (popItems == null) {
				return null;
			}
			return popItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View ret = convertView;
			// New rows inflate the item layout and cache their child views in a ViewHolder tag.
			// Recycled rows reuse the cached views.
			if (ret == null) {
				holder = new ViewHolder();
				ret = View.inflate(mActivity.getApplicationContext(), R.layout.pb_hq_popwindow_item, null);
				holder.itemLayout = ret.findViewById(R.id.rl_item);
				holder.nameText = (TextView) ret.findViewById(R.id.tv_name);
				holder.checkImage = (ImageView) ret.findViewById(R.id.iv_check);
				holder.lineView = ret.findViewById(R.id.line_item);
				ret.setTag(holder);
			} else {
				holder = (ViewHolder) ret.getTag();
			}
			holder.nameText.setText(popItems.get(position));
			holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			// Only the row at selectedPosition gets the selected colour and a visible check mark.
			if (position == selectedPosition) {
				holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				holder.checkImage.setVisibility(View.VISIBLE);
			}
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a non-empty global list-type table, page IDs of 100 or more do not
					// switch pages. They fire the SDK click event of the entry whose key parses to
					// that ID (for example, ID 105 matches key "105"), then close the popup. With
					// no match, no event fires, but the popup still closes. With a null or empty
					// table, every row goes to setItemClick.
					boolean isSetClick = true;
					final ArrayList<PbHQListTypeItem> hqListTypeItems = PbGlobalData.getInstance().getHQListType();
					if(hqListTypeItems != null && !hqListTypeItems.isEmpty()) {
						int hq_type = PbHQBaseFragment.this.fragmentLoader.getHQIDs().get(position);
						if(hq_type >= 100) {
							isSetClick = false;
							int hqTypeSize = hqListTypeItems.size();
							for (int i = 0; i < hqTypeSize; i++) {
								if (hq_type == PbSTD.StringToInt(hqListTypeItems.get(i).key)) {
									String strEventId = hqListTypeItems.get(i).eventId;
									PbGlobalData.getInstance().onPbSDKItemClickWithEvent(strEventId,"");
									break;
								}
							}
							if (popWindow != null) {
								popWindow.dismiss();
								popWindow = null;
							}
						}
					}
					if(isSetClick) {
						setItemClick(position);
					}
				}
			});

			// Divider and row backgrounds are re-read from the theme on every bind.
			holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
			ret.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
			return ret;
		}

		public class ViewHolder {
			public View itemLayout;
			public TextView nameText;
			public ImageView checkImage;
			public View lineView;
		}
	}

	public void setItemClick(final int position) {
		// Order: store the selection, set the header title from the loader's name list, drop the
		// popup so it is rebuilt next time, choose the drawer behaviour from the page ID, then
		// switch the child fragment. IDs 10, 11, 15, 18, 21 and 23 keep the drawer listener. ID 12
		// also hides the left label. IDs 13, 14, 20 and 22 clear the listener. Any other ID leaves
		// it unchanged.
		selectedPosition = position;
		updateHeaderTitle(fragmentLoader.getHQItems().get(position));
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}

		int hqID = PbHQBaseFragment.this.getHQPage(position);
		switch (hqID) {
			case 10:
			case 11:
			case 15:
			case 18:
			case 21:
			case 23: {
				mDrawerLayout.setDrawerListener(drawerListener);
				break;
			}
			case 12:
				publicHeaderLeftTV.setVisibility(View.GONE);
				mDrawerLayout.setDrawerListener(null);
				break;
			case 13:
			case 14:
			case 20:
			case 22:
			{
				mDrawerLayout.setDrawerListener(null);
				break;
			}
			default:
				break;
		}

		if (getActivity() != null) {
			// The fragment switch runs only while attached, since it needs the activity's support
			// fragment manager.
			fragmentLoader.switchHQFragment(getActivity().getSupportFragmentManager(), hqID, false);
		}
	}

	/**
	 * 根据页面选中项获取页面ID
	 * @param position 页面选中项
	 */
	public int getHQPage(int position) {
		// Returns 11 when there is no loader or the ID list is empty, and the first ID when the
		// position is out of range. Example: with IDs [10, 12, 13], position 1 gives 12 and
		// position 5 gives 10.
		int PageId = 11;

		if(fragmentLoader != null) {
			ArrayList<Integer> hqIDs = fragmentLoader.getHQIDs();
			if(hqIDs != null && hqIDs.size() > 0) {
				if(position < 0 || position >= hqIDs.size()) {
					PageId = hqIDs.get(0);
				} else {
					PageId = hqIDs.get(position);
				}
			}
		}

		return PageId;
	}

	/**
	 * @param selfStockAndHQ 0 行情默认 1 自选
	 */
	public void setSelfStockIntoHQ(int selfStockAndHQ) {
		// Must be set before onCreateView to affect the header layout and the guide popups.
		this.selfStockAndHQ = selfStockAndHQ;
	}

	public void setFragmentLoader(IPHQID loader) {
		fragmentLoader = loader;
	}

	public int getIndex() {
		// Returns 0 without a loader or IDs. Otherwise it returns indexOf of the boxed current ID,
		// which is -1 when that ID is not in the list.
		int ret = 0;
		if(fragmentLoader != null) {
			ArrayList<Integer> hqIDs = fragmentLoader.getHQIDs();
			if(hqIDs != null && hqIDs.size() > 0) {
				int currentID = fragmentLoader.getCurrentHQID();
				ret = hqIDs.indexOf(currentID);
			}
		}

		return ret;
	}

	public class PbListViewSlindingMenuAdapter extends BaseAdapter {
		private Activity 	activity;
		private ArrayList<String> slidingList;
		private String currentItem;
		public 	PbListViewSlindingMenuAdapter(Activity activity,ArrayList<String> slindingList) {
			this.activity = activity;
			this.slidingList = slindingList;
		}
		@Override
		public int getCount() {
			if(slidingList == null) {
				return 0;
			}
			return slidingList.size();
		}

		@Override
		public Object getItem(int position) {
			if(slidingList == null) {
				return null;
			}
			return slidingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				synchronized (this) {
					holder = new ViewHolder();
					convertView = View.inflate(activity, R.layout.pb_hq_slindingmenu_item, null);
					holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
					holder.lineView = convertView.findViewById(R.id.line_item);
					convertView.setTag(holder);
				}
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			currentItem = slidingList.get(position);
			holder.nameText.setText(currentItem);
			// An empty or null current item is reset to ALLINDEX, so the "all" row is highlighted
			// by default.
			if (mCurrentItem == null || mCurrentItem.isEmpty()) {
				mCurrentItem = ALLINDEX;
			}

			// The row matching mCurrentItem uses colour c_1_1; all other rows use c_1_6.
			if (currentItem.equals(mCurrentItem)) {
				holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			} else {
				holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			}

			holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

			return convertView;
		}
		public class ViewHolder {
			public TextView nameText;
			public View lineView;
		}
	}

	public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerStateChanged(int state) {
			switch (state) {
				case DrawerLayout.STATE_DRAGGING: {
					// Each drag rebuilds the entries. When only ALLINDEX is left, the drawers are
					// closed at once, so there is nothing to filter.
					slidingMenuChange();
					if (slidingMenuItems.size() <= 1) {
						mDrawerLayout.closeDrawers();
					}
					break;
				}
				case DrawerLayout.STATE_IDLE:
				case DrawerLayout.STATE_SETTLING:
				default:
					break;
			}
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			//右侧抽屉打开时，不进行相关处理
			if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				return;
			}

			// The content frame slides right to the menu's right edge. slidingOffsetX keeps the
			// last end position so the next animation starts there. Example: with the menu's right
			// edge at 600, the first slide animates 0→600 and later ones 600→600.
			if (drawerView.getId() == R.id.lv_sliding_menu) {
				TranslateAnimation animation = new TranslateAnimation(slidingOffsetX, lv_sliding_menu.getRight(), 0, 0);
				animation.setDuration(100);//设置动画持续时间
				animation.setFillAfter(true);
				mflContent.startAnimation(animation);
				slidingOffsetX = lv_sliding_menu.getRight();
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// Same translation as during sliding, but over 500 ms, and it updates the same start
			// offset.
			TranslateAnimation animation = new TranslateAnimation(slidingOffsetX, lv_sliding_menu.getRight(), 0, 0);
			animation.setDuration(500);//设置动画持续时间
			animation.setFillAfter(true);
			mflContent.startAnimation(animation);
			slidingOffsetX = lv_sliding_menu.getRight();
		}

		@Override
		public void onDrawerClosed(View drawerView) {

		}

	};

	public void showOrHidePublicHeaderLeftTV(int headVisibility) {
		// Does nothing before initHeadViews has found the label.
		if (publicHeaderLeftTV != null) {
			publicHeaderLeftTV.setVisibility(headVisibility);
		}
	}

	public void updatePublicHeaderLeftTV(String title) {
		updatePublicHeaderLeftTV(title, true);
	}

	public void updatePublicHeaderLeftTV(String title, boolean needShowColor) {
		if (publicHeaderLeftTV == null) {
			return;
		}
		// A null or empty title shows as an empty label. needShowColor chooses between the filter
		// icon on the left, with 10 px padding, and no icon.
		if (!TextUtils.isEmpty(title)) {
			publicHeaderLeftTV.setText(title);
		} else {
			publicHeaderLeftTV.setText("");
		}
		if (needShowColor) {
			if (headerLeftDrawable != null) {
				headerLeftDrawable.setBounds(0, 0, headerLeftDrawable.getMinimumWidth(), headerLeftDrawable.getMinimumHeight());
				publicHeaderLeftTV.setCompoundDrawables(headerLeftDrawable, null, null, null);
				publicHeaderLeftTV.setCompoundDrawablePadding(10);
			}
		} else {
			publicHeaderLeftTV.setCompoundDrawables(null, null, null, null);
		}
	}

	public void showProgress() {
		// A dialog that is currently showing is closed and nulled first, so a fresh dialog is
		// built. One that exists but is not showing is reused.
		closeProgress();
		if (progressDialog == null) {
			progressDialog = new Dialog(mActivity,
					R.style.ProgressDialogStyle);
			progressDialog.setContentView(R.layout.pb_list_loading);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	public void closeProgress() {
		// Only acts on a showing dialog; cancel runs before dismiss, and the field is then nulled.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	public void processItemLongClickMenu(PbCodeInfo contract, DialogInterface.OnDismissListener onDismissListener) {
		// The window is created once per fragment. Later calls only swap in the new contract, so
		// the dismiss listener passed on a later call is not attached. The window is always shown
		// at the bottom of mView.
		if (contractMenuWindow == null) {
			contractMenuWindow = new PbContractMenuWindow(mActivity, mPagerId, contract);
			contractMenuWindow.setOutsideTouchable(true);
			contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {

				@Override
				public void onSelfGroupChange() {
					refreshSelfGroupChange();
				}

				@Override
				public void onSelfContractChange() {
					refreshSelfContractChange();
				}
			});
			contractMenuWindow.setOnQuickTradeDismissListener(onDismissListener);
		} else {
			contractMenuWindow.updateContract(contract);
		}
		contractMenuWindow.showAtLocation(mView,
				Gravity.BOTTOM, 0, 0);
	}

	private boolean showGuideFor(final int key, String valueResIds) {
		// Returns false when the context is not valid or the key was already shown. Key 29 anchors
		// under the tab layout and key 28 under the "my quotes" tab, and each anchors only while
		// the two-tab header is visible. The result comes from setShowed, which is given a null
		// pop when no anchor was available.
		if(!PbGuideConstants.isValidContext(this) ||
				PbGuideConstants.hasShowed(key) ) {
			return false;
		}

		PbGuidePop pop = null;
		if( 29 == key ) {
			//右上侧 自选
			if( null != zixuanLayout && zixuanLayout.getVisibility() == View.VISIBLE ) {
				pop = new PbGuidePop(mActivity, valueResIds );
				Rect rect = new Rect();
				zixuanLayout.getGlobalVisibleRect(rect);
				pop.showAtViewDownAlignLeft(zixuanLayout,rect,0, 0);
			}
		} else if( 28 == key ) {
			if( null != zixuanLayout && zixuanLayout.getVisibility() == View.VISIBLE) {
				if(null != wodeHqTV) {
					pop = new PbGuidePop(mActivity, valueResIds );
					Rect rect = new Rect();
					wodeHqTV.getGlobalVisibleRect(rect);
					pop.showAtViewDownAlignLeft(wodeHqTV,rect,0, 0);
				}
			}
		}

		// Pops that were created are kept so onPause and onDestroy can dismiss them.
		if( null != pop ) {
			if(mGuidePops == null) {
				mGuidePops = new ArrayList<PbGuidePop>();
			}
			mGuidePops.add(pop);
		}
		return PbGuideConstants.setShowed(pop, key);
	}

	public void showPopGuide() {
		// Skipped when the activity is gone or finishing. The guides run 300 ms later through a
		// Handler on the calling thread's looper, so anchor rectangles are read after the delay
		// rather than inside the lifecycle callback.
		if(null == mActivity || mActivity.isFinishing()) {
			return;
		}
		new Handler().postDelayed(() -> {
			showGuidesInOrder();
		},300);
	}

	/**
	 * 按顺序展示指引界面，展示出一个即停止
	 */
	private void showGuidesInOrder() {
		// LinkedHashMap keeps the source's order. When selfStockAndHQ is 0 the map stays empty, so
		// no guide is shown. The loop stops at the first guide that reports success.
		final LinkedHashMap<Integer, String> filtedArr = new LinkedHashMap<Integer, String>();
		if(0 != selfStockAndHQ) {
			filtedArr.putAll(PbGuideConstants.getSelfOrHQGuideSparseArray());
		}
		for(Map.Entry<Integer, String> entry : filtedArr.entrySet()) {
			if(showGuideFor(entry.getKey(), entry.getValue())) {
				break;
			}
		}
	}

	private void dismissGuidePops() {
		// Dismisses every stored pop, including ones not showing, then drops the list.
		if(mGuidePops != null) {
			for (PbGuidePop pop : mGuidePops) {
				if (pop != null) {
					pop.dismiss();
				}
			}
			mGuidePops = null;
		}
	}

	/**
	 * 为Window添加背景阴影
	 *
	 * @param bgAlpha
	 */
	private void setWindowAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 while the title popup is open, and
		// 1.0 after it is dismissed.
		if (mActivity == null) {
			return;
		}
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);

	}

	@Override
	public void onHScrollChanged(int l, int t, int oldl, int oldt) {
		// Every registered row except the touched one smoothly follows the reported offset, so all
		// rows stay horizontally aligned.
		for(PbCHScrollView hScrollView:mHScrollViews) {
			if(mTouchView != hScrollView) {
				hScrollView.smoothScrollTo(l,t);
			}
		}
	}

	@Override
	public void resetToPos() {
		// Smoothly returns every registered row, including the touched one, to offset 0.
		for(PbCHScrollView hScrollView:mHScrollViews) {
			hScrollView.smoothScrollTo(0,0);
		}
	}
}
