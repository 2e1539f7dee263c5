package com.galrero.fenrira.stockdetail;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.hqdetail.PbQqPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * Detail fragment for this option quote. It serves as its own click, radio-group, touch and
 * dialog-dismiss listener, and also implements drawer, network auto-refresh, title-bar icon and
 * trade-data-source callbacks.
 */
public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener, DialogInterface.OnDismissListener, PbAutoRefreshHqWithNetworkInter,PbMarketDetailActivity.TitleBarIconClick
		, TradeDataFrom {
	public static final String TAG = "PbQiQuanDetailFragment";

	public static final int REFRESH_UI = -1;
	public static final int DEFAULT_TYPE = 1;
	public static final int REQUEST_CODE_BASE = 16;
	/**
	 * The three touch modes are distinct values (zoom 1, long press 2, scroll 3), so touch_mode
	 * always matches exactly one of them. Keep them unique if more modes are added.
	 */
	public static final int TOUCH_MODE_LONG_PRESS = 2;
	public static final int TOUCH_MODE_SCROLL = 3;
	public static final int TOUCH_MODE_ZOOM = 1;
	public static final int DEFAULT_VIEW_TYPE = 17;
	/**
	 * Positions 0, 1 and 2 are named so that callers index by these constants instead of bare
	 * numbers.
	 */
	public static final int INDEX_FIRST = 0;
	public static final int INDEX_SECOND = 1;
	public static final int INDEX_THIRD = 2;

	//分时数据
	public ArrayList<PbTrendRecord> trendRecords;
	public PbLineTradeEditWindow lineTradeWindow;
	public ArrayList<PbTrendRecord> minuteTrendRecords;
	public boolean lineTradeEnabled;
	public PbScrollAnimation scrollAnimation;
	public ArrayList<PbTrendRecord> optionTrendRecords;
	public boolean dropDownCollapsed;
	/**
	 * fragment生周期回调
	 */
	public PbOnStockDetailFragmentListener stockDetailListener;
	public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
	public LinearLayout containerLayout;
	public PbModuleObject hqModule;
	public ArrayList<PbDealRecord> dealRecords;
	public RelativeLayout lineTradeLayout;
	public PbModuleObject selfStockModule;
	//K线数据
	public ArrayList<PbKLineRecord> klineRecords;
	public PbMiniKLineView miniKLineView;
	public PbSystemBarEngine systemBarEngine;
	public ArrayList<PbKLineRecord> kLineRecordsMain;
	public View headerView;
	public ArrayList<PbKLineRecord> extraKLineRecords;
	public PbOptionBaseDataCheck optionDataCheck;
	public View bottomBarView;
	public ArrayList<PbKLineRecord> klineMinList;
	public View dragView;
	public ArrayList<PbKLineRecord> compareKLineRecords;
	public View contentView;
	public PbGlobalData globalData;
	public PointF touchPoint;
	public PbAutoScaleTextView lastPriceView;
	public PbStockRecord stockRecord;
	public PointF lastTouchPoint;
	public PbAutoScaleTextView changeView;
	public PbStockRecord compareStockRecord;
	/**
	 * The starting finger distance of a pinch. The ratio of scaleDistance to this value gives the
	 * zoom factor, so it has to be set before any zoom step divides by it.
	 */
	public float scaleStartDistance;
	public PbAutoScaleTextView changeRateView;
	public PbGainLossView gainLossView;
	public float scaleDistance;
	public TextView nameView;
	public PbTrendLineFrame trendLineFrame;
	public TextView codeView;
	public PbKLineFrame klineFrame;
	public TextView statusView;
	public GestureDetector gestureDetector;
	public PbBaseMenuViewHolder menuViewHolder;
	public TextView timeView;
	public boolean isZooming;
	public TextView marketView;
	public TextView tradeStateView;
	public TextView holdingLabelView;
	public View cycleAnchorView;
	public PbAutoScaleTextView averagePriceView;
	public PbAutoScaleTextView bidPriceView;
	public PbAutoScaleTextView askPriceView;
	public PbAutoScaleTextView bidVolumeView;
	public RadioGroup newsRadioGroup;
	public PbAutoScaleTextView askVolumeView;
	public ArrayList<PbNews> newsList;
	public PbAutoScaleTextView openInterestView;
	public PbAutoScaleTextView limitUpView;
	//快讯，资讯
	public RelativeLayout newsTabLayout;
	public PbAutoScaleTextView limitDownView;
	//成交明细
	public PbQhMxView mxView;
	public PbAutoScaleTextView highPriceView;
	public PbQhDetailNewsView newsView;
	public PbAutoScaleTextView lowPriceView;
	public ViewFlipper newsFlipper;
	public TextView dayOpenView;
	public TextView dayHighView;
	public ArrayList<PbCJListData> cjListData;
	public TextView dayLowView;
	public TextView preCloseView;
	public RelativeLayout detailLayout;
	public TextView settlementView;
	public View dividerView;
	public TextView preSettlementView;
	public View bottomLineView;
	public TextView volumeView;
	public View lineTradeSaveView;
	public TextView amountView;
	public View maskView;
	public ArrayList<PbNews> mAllNewsList;
	public PbQqPanKouView mPankou;
	public int[] mRequestCode;
	//分时 K线 切换
	public RadioGroup mRgTrendKline;
	public TextView amplitudeView;
	public View footerView;
	public TextView dayHoldingView;
	public AppBarLayout appBarLayout;
	public ImageView arrowImage;
	//整体布局
	public NestedScrollView scrollView;
	public int detailHeight;
	public RadioButton trendRadio;
	public int gainLossHeight;
	public RadioButton klineRadio;
	public RelativeLayout trendLayout;
	public RadioButton underlyingRadio;
	public RelativeLayout kLineLayout;
	/**
	 * Holds one of the TOUCH_MODE_* values for the current gesture.
	 */
	public int touch_mode;
	public RadioButton hiddenRadio;
	public RelativeLayout currentLayout;
	public FrameLayout chartContainer;
	public RelativeLayout newsLayout;
	public ViewFlipper chartFlipper;
	public RelativeLayout conditionLayout;
	public RadioButton moreKLineButton;
	public RelativeLayout alertLayout;
	public PbMoreKLinePopWindow moreKLinePopWindow;
	public RelativeLayout backSaveLayout;
	public PbKLinePopWindowAdapter kLinePopWindowAdapter;
	public LinearLayout functionLayout;
	public boolean hideFlag = false; //字段隐藏标志
	public int currentViewId = 0;
	/**
	 * Indexes cycleLabels and cycleTypes together, so it stays within 0..7 while both arrays have
	 * 8 entries.
	 */
	public int currentCycleIndex = 0;
	//分钟K线周期名称，与 cycleTypes 一一对应
	public String[] cycleLabels = {"1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
	/**
	 * Position i here belongs to cycleLabels[i], so index 0 is "1分钟" with type 6 and index 7 is
	 * "240分钟" with type 13. The values run consecutively from 6 to 13. Reordering, adding or
	 * removing an entry in only one of the two arrays would pair a label with the wrong cycle
	 * type.
	 */
	public int[] cycleTypes = {6, 7, 8, 9, 10, 11, 12, 13};
	/**
	 * Starts at 1, the same value as DEFAULT_TYPE.
	 */
	public int viewType = 1;
	public int currentNewsIndex = 0;
	/**
	 * Paging starts at page 0, with pageSize items per page. For example, page 2 covers items 40
	 * to 59.
	 */
	public int currentPageIndex = 0;
	public int pageSize = 20;
}
