package com.galrero.fenrira.stockdetail;
import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment
        implements PbOnDrawerListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener,
        DialogInterface.OnDismissListener,
        PbAutoRefreshHqWithNetworkInter, PbMarketDetailActivity.TitleBarIconClick, TradeDataFrom {

    public static final String TAG = "PbQiQuanDetailFragment";

    public static final int PAGE_TREND = 0;
    public static final int DEFAULT_PAGE = 1;
    public static final int PAGE_NEWS = 2;

    public ArrayList<PbTrendRecord> trendRecords;
    public PbLineTradeEditWindow lineTradeWindow;
    public ArrayList<PbTrendRecord> optionTrendRecords;
    public boolean hasLangFlag;
    public ArrayList<PbTrendRecord> minuteTrendRecords;
    public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
    public PbModuleObject hqModule;
    public ArrayList<PbDealRecord> dealRecords;
    public PbModuleObject selfStockModule;
    public ArrayList<PbKLineRecord> klineRecords;
    public PbMiniKLineView miniKLineView;
    public PbSystemBarEngine systemBarEngine;
    public ArrayList<PbKLineRecord> klineRecordsMain;
    public View rootView;
    public ArrayList<PbKLineRecord> kLineRecords;
    public View biaodiItemLayout;
    public ArrayList<PbKLineRecord> klineMinList;
    public View headerView;
    public ArrayList<PbKLineRecord> extraKLineRecords;
    public View dropdownView;
    public PbGlobalData globalData;
    public PbAutoScaleTextView lastPriceView;
    public PbStockRecord stockRecord;
    public PbAutoScaleTextView changeView;
    public PbStockRecord compareStockRecord;
    public PbAutoScaleTextView changeAmountView;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame klineFrame;
    public TextView lowPriceView;
    public GestureDetector gestureDetector;
    public TextView closePriceView;
    public boolean dataReady;
    public TextView preClosePriceView;
    public TextView amplitudeView;
    public PbAutoScaleTextView bidVolumeView;
    public PbAutoScaleTextView askVolumeView;
    public RadioGroup newsRadioGroup;
    public PbAutoScaleTextView openInterestView;
    public ArrayList<PbNews> newsList;
    public PbAutoScaleTextView limitUpView;
    public PbAutoScaleTextView limitDownView;
    public RelativeLayout mTradeWindowLayout;
    public PbAutoScaleTextView dayOpenView2;
    public PbAutoScaleTextView holdingView;
    public TextView dayNameView;
    public TextView dayRateView;
    public ArrayList<PbCJListData> cjListData;
    public TextView dayHighView;
    public TextView codeTextView;
    public RelativeLayout headerLayout;
    public TextView dayOpenView;
    public View lineTradeSaveView;
    public TextView codeView;
    public View bottomBarView;
    public TextView dayVolumeView;
    public View bottomBarLayout;
    public TextView dayHoldingView;
    public View bottomBarView2;
    public ArrayList<PbNews> mAllNewsList;
    public int[] mRequestCode;
    public RadioGroup mRgTrendKline;
    public TextView dayAmountView;
    public View contentView;
    public TextView dayStatusView;
    public AppBarLayout appBarLayout;
    public ImageView arrowImage;
    public NestedScrollView scrollView;
    public int detailHeight;
    public RadioButton radioLine;
    public RadioButton fenshiRadio;
    public RadioButton hiddenRadio;
    public RadioButton klineTabButton;
    public FrameLayout chartContainer;
    public ViewFlipper contentFlipper;
    public RadioButton biaodiRadio;
    public boolean dropDownCollapsed = false;
    public int[] fieldIds = {6, 7, 8, 9, 10, 11, 12, 13};
    public int viewType = 1;
    public int currentPageIndex = 0;

    public final void refreshHeaderViews() {
        // Both header backgrounds use field 5 of this contract, so they change colour together.
        this.biaodiItemLayout.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(this.stockRecord, 5));
        this.headerView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(this.stockRecord, 5));
        // Fields 5, 32 and 24 of the option are formatted against the comparison record, so values
        // may be shown relative to it.
        this.lastPriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 5, compareStockRecord));
        this.changeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 32, compareStockRecord));
        this.changeAmountView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 24, compareStockRecord));
        holdingView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 311, compareStockRecord));
        bidVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 6, compareStockRecord));
        askVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 8, compareStockRecord));
        // These three views show the comparison record's own fields, without a third comparison
        // argument.
        openInterestView.setText(PbViewTools.getStringByFieldID(compareStockRecord, 22));
        limitUpView.setText(PbViewTools.getStringByFieldID(compareStockRecord, 5));
        String biaodiZd = PbViewTools.getStringByFieldID(compareStockRecord, 32);
        String biaodiZdf = PbViewTools.getStringByFieldID(compareStockRecord, 24);
        // Fields 32 and 24 of the comparison record share one view, separated by two spaces.
        limitDownView.setText(String.format("%s  %s", biaodiZd, biaodiZdf));

        PbOptionRecord optionRecord = this.stockRecord.OptionRecord;
        // The expiry line is updated only for records carrying option data; otherwise the view
        // keeps its earlier text.
        if (optionRecord != null) {
            // Days left are counted from today to the strike date; the count is placed into the
            // format string as a boxed Integer for %d.
            int days = PbViewTools.getDaysDruationFromToday(optionRecord.StrikeDate);
            String expiredDays = String.format("%s到期(剩余%d天)",
                    PbViewTools.getStringByFieldID(this.stockRecord, 308, compareStockRecord), Integer.valueOf(days));
            this.dayOpenView2.setText(expiredDays);
        }

        amplitudeView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        lowPriceView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        closePriceView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        preClosePriceView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));

        this.lastPriceView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 5));
        this.changeView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 32));
        this.changeAmountView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 24));
        this.holdingView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 311));
        this.bidVolumeView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 6));
        this.askVolumeView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 8));
        this.dayHoldingView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 305));
        this.openInterestView.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 22));
        // These two colours follow the comparison record, matching the text set above from that
        // record.
        this.limitUpView.setTextColor(systemBarEngine.getColorByFieldId(compareStockRecord, 5));
        this.limitDownView.setTextColor(systemBarEngine.getColorByFieldId(compareStockRecord, 24));
        this.dayOpenView2.setTextColor(systemBarEngine.getColorByFieldId(this.stockRecord, 308));

        ((PbMarketDetailActivity) getActivity()).updateSubTile(this.stockRecord);
    }

    public final void initData2() {
        // The receiver and owner ids are both set to the pager id so replies to this fragment's
        // requests are routed back to it.
        mReceiver = mOwner = mPagerId;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

        selfStockModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);

        globalData = PbGlobalData.getInstance();
        gestureDetector = new GestureDetector(mActivity, new PbGestureListener());

        // Holds six request codes, one slot per outstanding data request this fragment tracks.
        mRequestCode = new int[6];

        // The record lists come from the shared global data singleton, so the clears below also
        // empty them for any other screen holding the same lists.
        trendRecords = globalData.getTrendStockDataArray();
        trendRecordGroups = globalData.getTrendDataArrayFive();
        optionTrendRecords = globalData.getTrendDataArray();

        klineRecords = globalData.getKLineDataArray();
        klineRecordsMain = globalData.getKLineWeekArray();
        kLineRecords = globalData.getKLineMonthArray();
        klineMinList = globalData.getKLineMinArray();

        dealRecords = globalData.getDealDataArray();

        extraKLineRecords = new ArrayList<>();
        minuteTrendRecords = new ArrayList<>();
        // Stays false until data for the current contract has arrived.
        dataReady = false;

        // All shared trend, deal and k-line lists are cleared so the new contract never shows
        // records left over from the previously viewed one.
        trendRecords.clear();
        trendRecordGroups.clear();
        dealRecords.clear();
        optionTrendRecords.clear();
        klineRecords.clear();
        klineRecordsMain.clear();
        kLineRecords.clear();
        klineMinList.clear();

        cjListData = new ArrayList<PbCJListData>();

        systemBarEngine = new PbSystemBarEngine(mActivity);

        mAllNewsList = new ArrayList<PbNews>();
        newsList = new ArrayList<PbNews>();
    }

    public final void setBottomVisibility(int isShow) {
        if (null != bottomBarView2) {
            bottomBarView2.setVisibility(isShow);
        }
    }

    public final void bindLineTradeWindow() {
        // The line-trade window is found by id and its listener is attached at once, so the id
        // must be present in this layout.
        lineTradeWindow = (PbLineTradeEditWindow) this.rootView.findViewById(R.id.ind_detail_qhxh_bottom_linetrade_relayout);
        lineTradeWindow.setWindowlistener(new PbLineTradeEditWindow.PbLineTradeRefresh() {
            @Override
            public void onQueryLineTradeOver() {
                // Both the query-finished and data-changed callbacks trigger the same refresh.
                callRefreshNews(PbQHQiQuanDetailFragment.this);
            }

            @Override
            public void onDataChange() {
                callRefreshNews(PbQHQiQuanDetailFragment.this);
            }

            @Override
            public void showTradeLineWindow(boolean isShow) {
                callSetUntriggered(PbQHQiQuanDetailFragment.this, isShow);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return getStockRecord3(PbQHQiQuanDetailFragment.this);
            }
        });

        // Each frame is linked only if it already exists, so frames created later need linking
        // separately.
        if (trendLineFrame != null) {
            trendLineFrame.setLineTradeSource(lineTradeWindow);
        }

        // View type 14 is left unlinked, consistent with isChartViewType treating 14 as outside
        // the k-line chart types.
        if (klineFrame != null && viewType != 14) {
            klineFrame.setLineTradeSource(lineTradeWindow);
        }
    }

    public final void setPanelHidden(boolean hidden) {
        if (hidden) {
            // Hiding and showing act on two different views: hiding uses bottomBarView2 through a
            // null check, while showing uses bottomBarView directly.
            setBottomVisibility(View.GONE);
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindHeaderViews() {
        headerView = rootView.findViewById(R.id.ind_detail_qq_middle_tvs);
        // The header view is made focusable and takes focus so the surrounding scroll container
        // does not move focus to a child further down.
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
        headerView.requestFocus();

        biaodiItemLayout = rootView.findViewById(R.id.llayout_detail_qq_biaodi_tiaomu);
        biaodiItemLayout.setOnClickListener(this);

        lastPriceView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_now_price);
        changeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_zd);
        changeAmountView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_qq_detail_zdf);
        amplitudeView = (TextView) rootView.findViewById(R.id.tv_detail_qq_zuidi_name);
        lowPriceView = (TextView) rootView.findViewById(R.id.tv_detail_qq_zongshou_name);
        closePriceView = (TextView) rootView.findViewById(R.id.tv_detail_qq_xianshou_name);
        preClosePriceView = (TextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_name);

        dayHoldingView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_ccl);
        holdingView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_cangcha);
        bidVolumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
        askVolumeView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_xianshou_zhi);

        openInterestView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
        limitUpView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_zd);
        limitDownView = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_biaodi_zdf);
        dayOpenView2 = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_detail_qq_daoqiri);
        arrowImage = (ImageView) rootView.findViewById(R.id.img_detail_qq_xiala);
        arrowImage.setOnClickListener(this);
    }

    // Resizes the chart flipper whenever the height of the detail layout changes
    public final void setupLayoutListener() {
        // The height is read once here and may be zero if the view has not been laid out yet;
        // later changes arrive through the listener.
        detailHeight = contentView.getHeight();
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The early return skips relayout when the measured height equals the stored
                // value, so repeated layout passes with an unchanged height do not reset the
                // flipper's layout params each time.
                int height = getLoadingView(PbQHQiQuanDetailFragment.this).getHeight();
                if (getRequestIndex(PbQHQiQuanDetailFragment.this) == height) {
                    return;
                }
                // The new height is stored before computing the flipper height, and the
                // non-period-1 branch below subtracts panel heights from this stored value, not
                // from the live view.
                setRequestIndex(PbQHQiQuanDetailFragment.this, height);
                ViewGroup.LayoutParams layoutParams = getContentFlipper(PbQHQiQuanDetailFragment.this).getLayoutParams();
                // Period type 1 sizes the flipper from the measured gain/loss view; every other
                // type gives it whatever height remains after the surrounding panels.
                if (getPeriodType(PbQHQiQuanDetailFragment.this) == 1) {
                    // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so the measured
                    // height is the view's natural content height, not one clipped to its parent.
                    getGainLossView(PbQHQiQuanDetailFragment.this).measure(0, 0);
                    int measuredHeight = getGainLossView(PbQHQiQuanDetailFragment.this).getMeasuredHeight();
                    // Zero means no height has been cached yet, so the first measurement is kept
                    // and later layout changes reuse it instead of measuring again.
                    if (getPageIndex(PbQHQiQuanDetailFragment.this) == 0) {
                        setPageIndex(PbQHQiQuanDetailFragment.this, measuredHeight);
                    }
                    // The cached height is applied only while the bottom list has a positive
                    // height; otherwise the flipper keeps its current layout params height.
                    if (getGainLossView(PbQHQiQuanDetailFragment.this).getBottomLvHeight() > 0) {
                        layoutParams.height = getPageIndex(PbQHQiQuanDetailFragment.this);
                    }
                } else {
                    int topPanelHeight = getTopPanelView(PbQHQiQuanDetailFragment.this).getHeight();
                    int bottomPanelHeight = getBottomPanelView(PbQHQiQuanDetailFragment.this).getHeight();
                    int quickTradeHeight = getQuickTradeView(PbQHQiQuanDetailFragment.this).getHeight();
                    int searchPanelHeight = getSearchPanelView(PbQHQiQuanDetailFragment.this).getHeight();
                    int panelHeight = getPanelLayout(PbQHQiQuanDetailFragment.this).getHeight();
                    // Remaining height is the stored height minus five panels, e.g. 1800 - 120 -
                    // 150 - 200 - 80 - 100 = 1150 pixels; the result is not clamped, so a value
                    // below zero can reach setLayoutParams.
                    layoutParams.height = getRequestIndex(PbQHQiQuanDetailFragment.this) - topPanelHeight - bottomPanelHeight
                            - quickTradeHeight - searchPanelHeight - panelHeight;
                }
                // Layout params are reassigned so the flipper lays out again with the new height;
                // changing the height field alone does not request a layout.
                getContentFlipper(PbQHQiQuanDetailFragment.this).setLayoutParams(layoutParams);
            }
        });
    }

    public final void initViews2() {
        viewType = 2;

        contentView = rootView.findViewById(R.id.rl_qhqq_detail);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.pb_hq_detail_news_scrollview);

        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
        lineTradeSaveView = rootView.findViewById(R.id.ind_detail_qq_news);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.ind_hq_detail_hint);

        bottomBarLayout = rootView.findViewById(R.id.ind_detail_qhqq_ll_fenshi);

        mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_qq_trend_kline);
        mRgTrendKline.setOnCheckedChangeListener(this);
        radioLine = (RadioButton) rootView.findViewById(R.id.rb_qq_ykfx);
        fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_fenshi);
        // hiddenRadio is never looked up in this method, so it must already be assigned before
        // this call.
        hiddenRadio.setVisibility(View.GONE);
        klineTabButton = (RadioButton) rootView.findViewById(R.id.rb_qq_rixian);
        biaodiRadio = (RadioButton) rootView.findViewById(R.id.rb_qq_biaodi);
        biaodiRadio.setOnClickListener(this);

        chartContainer = (FrameLayout) rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        chartContainer.setOnTouchListener(this);
        chartContainer.setClickable(true);
        chartContainer.setFocusable(true);

        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

        // The layout listener is attached before the chart view is added, so the first layout pass
        // that includes the chart already resizes the flipper.
        setupLayoutListener();

        addAppBarOffsetListener();
        contentFlipper.addView(createChartView());

        // An existing trend frame is reused, so repeated view setup keeps its state.
        if (trendLineFrame == null) {
            trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
        }

        // The language flag must be read before it is checked, since its value decides whether
        // landscape switching stays enabled.
        readLangFlag();
        if (hasLangFlag) {
            trendLineFrame.disableLandscapeSwitch();
        }
    }

    public final void selectTrendKlineRadio(int viewType) {
        switch (viewType) {
            // Type 14 selects the underlying-contract tab, type 3 selects the k-line tab, and type
            // 2 or any unknown type falls back to the trend tab.
            case 14:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_biaodi)).setChecked(true);
                break;
            case 2:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
            case 3:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_rixian)).setChecked(true);
                break;
            default:
                ((RadioButton) mRgTrendKline.findViewById(R.id.rb_qq_fenshi)).setChecked(true);
                break;
        }
    }

    public final void bindDropdownViews() {
        this.dropdownView = rootView.findViewById(R.id.ind_detail_qq_middle_tvs_xiala);
        dayNameView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yinbo_name);
        dayRateView = (TextView) rootView.findViewById(R.id.tv_detail_qq_xushi_name);
        dayHighView = (TextView) rootView.findViewById(R.id.tv_detail_qq_ccl_name);
        codeTextView = (TextView) rootView.findViewById(R.id.tv_detail_qq_cangcha_name);
        dayOpenView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yijia_name);

        codeView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yinbo_zhi);
        dayVolumeView = (TextView) rootView.findViewById(R.id.tv_detail_qq_xushi_zhi);
        dayAmountView = (TextView) rootView.findViewById(R.id.tv_detail_qq_cangcha_zhi);
        dayStatusView = (TextView) rootView.findViewById(R.id.tv_detail_qq_yijia_zhi);
    }

    public final void refreshDropdownViews() {
        this.dropdownView.setBackgroundColor(systemBarEngine.getColorByFieldBcgXiaLa(this.stockRecord, 5));

        codeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 320, compareStockRecord));
        dayVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 309, compareStockRecord));
        dayHoldingView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 305, compareStockRecord));
        dayAmountView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 306, compareStockRecord));
        dayStatusView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 304, compareStockRecord));

        dayNameView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        dayRateView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        dayHighView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        codeTextView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
        dayOpenView.setTextColor(systemBarEngine.getColorByFieldBcgFontName(this.stockRecord, 5));
    }

    /**
     * True for any trend type, and for k-line types except 14, which is excluded from the chart
     * types.
     */
    public final boolean isChartViewType(int viewType) {
        if (PbViewTools.isTrendViewType(viewType) ||
                (viewType != 14 && PbViewTools.isKLineViewType(viewType))) {
            return true;
        }
        return false;
    }

    public final void setMiniKLineVisible(boolean isShow) {
        if (miniKLineView != null) {
            PbLog.d("PbLineTrade", " show mini kline:" + isShow);
            if (isShow) {
                miniKLineView.setVisibility(View.VISIBLE);
            } else {
                miniKLineView.setVisibility(View.GONE);
            }
        }
    }

    public final void updateInitWudangState() {
        if (stockRecord == null) {
            // Without a stock record the five-level panel starts in state 0; once a record exists
            // it starts in state 2.
            trendLineFrame.setInitWudangState(0);
        } else {
            trendLineFrame.setInitWudangState(2);
        }
    }
}
