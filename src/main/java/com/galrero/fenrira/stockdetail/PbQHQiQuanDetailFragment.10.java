package com.galrero.fenrira.stockdetail;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements
	PbOnDrawerListener,
	View.OnClickListener,
	RadioGroup.OnCheckedChangeListener,
	View.OnTouchListener,
	DialogInterface.OnDismissListener,
	PbAutoRefreshHqWithNetworkInter,
	PbMarketDetailActivity.TitleBarIconClick, TradeDataFrom {

	public NestedScrollView scrollView;
	public RelativeLayout chartLayout;
	public LinearLayout containerLayout;
	public RelativeLayout bottomLayout;
	public View divider;
	public View bottomBarView2;
	public View lineTradeSaveView;
	public View contentView;
	public RelativeLayout conditionLayout;
	
	public RelativeLayout addSelfStockLayout;
	public RelativeLayout headerLayout;
	
	public RelativeLayout delSelfButton;

	public LinearLayout dataTableLayout;
	public RadioButton klineTabButton;
	public FrameLayout stockFrame;

	public RelativeLayout lineButton;
	public RelativeLayout conditionButton;
	public RelativeLayout alertButton;
	public RadioButton hiddenRadio;
	public RelativeLayout alertLayout;

	public PbLineTradeEditWindow lineTradeWindow;
	public TextView codeTextView;
	public TextView dayNameView;
	public TextView titleTextView;
	public TextView subTitleTextView;
	public ViewFlipper viewFlipper;
	public ViewFlipper contentFlipper;
	public PbBaseMenuViewHolder menuViewHolder;

	public PbScrollAnimation scrollAnimation;
	public PointF touchStartPoint;
	public PointF touchLastPoint;
	public float touchDistance;
	public int touch_mode;

	public static final int DEFAULT_TYPE = 1;
	public static final int DEFAULT_TAB = 1;
	public int viewType = DEFAULT_TYPE; 		// 详情界面的类型，是 分时，还是K线页面
	public int currentViewId = 0;                 // 当前选中的显示内容
	public boolean hasLoadedData = false;

	public ArrayList<PbTrendRecord> trendRecords; 			// 正股分时线
	public ArrayList<PbDealRecord> dealRecords;			// 合约当日逐笔
	
	public ArrayList<PbTrendRecord> optionTrendRecords;	// 合约分时线
	
	public ArrayList<PbKLineRecord> klineMinList;
	
	public PbStockRecord stockRecord;
	public PbStockRecord compareStockRecord; // 标的行情

	public PbKLineFrame klineFrame;
	public PbOptionBaseDataCheck optionDataCheck;

	/**
	 * Builds tick records from the current stockRecord, but takes the trade direction from the
	 * record argument. A tick is added only when its time is later than the last one and its
	 * volume is positive.
	 */
	public void setOptionDataForTDetail(PbStockRecord record, boolean isSuccess) {
		if(isSuccess)
		{
			PbDealRecord dealRecord = new PbDealRecord();
			// Dividing by 1000 drops the last three digits, so 93015000 becomes 93015. Two quotes
			// in the same resulting unit keep only the first.
			dealRecord.time = stockRecord.HQRecord.nUpdateTime / 1000;
			dealRecord.volume = stockRecord.HQRecord.currentCJ;
			int nRecordNum = dealRecords.size();
			if(nRecordNum == 0 || dealRecord.time > dealRecords.get(nRecordNum-1).time)
			{
				if(dealRecord.volume > 0)
				{
					dealRecord.now =  stockRecord.HQRecord.nLastPrice;
					nRecordNum = dealRecords.size();
					dealRecord.inoutflag = (byte) record.HQRecord.nTradeDirect;

					// Keeps a rolling window of at most 12 ticks by removing the oldest one first.
					if(nRecordNum >= 12)
					{
						dealRecords.remove(0);
					}
					dealRecords.add(dealRecord);
				}
			}
		}		
	}
	
	public void setOptionDataForTLine(PbStockRecord record, boolean isSuccess) {
		if(isSuccess)
		{
			PbTrendRecord trendRecord = new PbTrendRecord();
			// Integer division drops the last five digits, so every quote in the same bucket maps
			// to one point. For example, 93015000 becomes 930.
			trendRecord.time = record.HQRecord.nUpdateTime / 100000;
			trendRecord.volume = record.HQRecord.currentCJ;
			trendRecord.now =  record.HQRecord.nLastPrice;
			trendRecord.date = record.HQRecord.nTradeDate;
			trendRecord.ccl = record.HQRecord.dOpenInterest;
			trendRecord.average = record.HQRecord.nAveragePrice;
			int nRecordNum = optionTrendRecords.size();
			// A newer bucket appends a point. An equal bucket merges into the last point below. An
			// older bucket is dropped.
			if(nRecordNum == 0 || trendRecord.time > optionTrendRecords.get(nRecordNum-1).time)
			{
				nRecordNum = optionTrendRecords.size();
				
				// Once the list holds more than 1500 points, new buckets are ignored instead of
				// evicting old ones. The same-bucket merge still runs.
				if(nRecordNum > 1500)
				{
					return;
				}
				optionTrendRecords.add(trendRecord);
			}
			else if(trendRecord.time == optionTrendRecords.get(nRecordNum-1).time)
			{
				PbTrendRecord lastTrendRecord = optionTrendRecords.get(nRecordNum-1);
				// Volume accumulates across quotes within one bucket, while price and open
				// interest take the latest values.
				lastTrendRecord.volume  += trendRecord.volume;
				lastTrendRecord.time = trendRecord.time;
				lastTrendRecord.now = trendRecord.now;
				lastTrendRecord.ccl = trendRecord.ccl;
			}
		}		
	}
	
	public void setOptionDataForWeekKLine(PbStockRecord record, boolean isSuccess, ArrayList<PbKLineRecord> klineList)
	{
		// Skips quotes whose last and open prices are both 0, so a quote with no prices never
		// creates or updates a bar.
		if(isSuccess && record!=null &&
				(record.HQRecord.nLastPrice != 0  || record.HQRecord.nOpenPrice != 0))
		{
			int nKLineNum =  klineList.size();
			boolean bAppend = false;
			// The condition reads as "list empty, or (newer date and not the same week)", because
			// && binds tighter than ||. An empty list always appends, so the else branch below
			// never indexes an empty list.
			if(nKLineNum == 0 || record.HQRecord.nTradeDate > klineList.get(nKLineNum-1).date
					&& !PbKDateTools.same_week(record.HQRecord.nTradeDate, klineList.get(nKLineNum-1).date))
			{
				bAppend = true;
			}

			if(bAppend)
			{
				// Caps the weekly list at 1200 bars by dropping the oldest bar before appending,
				// so the size stays at 1200 once full.
				if(nKLineNum >= 1200)
				{
					PbLog.e("nKLineNum > MAX_KLINE_NUM");
					klineList.remove(0);
				}
				
				PbKLineRecord kLineData = new PbKLineRecord();
				kLineData.date = record.HQRecord.nTradeDate;
				kLineData.volume = (long)record.HQRecord.volume;
				kLineData.amount = (long)record.HQRecord.amount;
				kLineData.high = record.HQRecord.nHighPrice;
				kLineData.low = record.HQRecord.nLowPrice;
				kLineData.open = record.HQRecord.nOpenPrice;
				kLineData.close = record.HQRecord.nLastPrice;
				kLineData.ccl = record.HQRecord.dOpenInterest;

				klineList.add(kLineData);
			}
			else if(record.HQRecord.nTradeDate >= klineList.get(nKLineNum-1).date
					&& PbKDateTools.same_week(record.HQRecord.nTradeDate, klineList.get(nKLineNum-1).date))
			{
				// Volume grows by the per-quote deal count, while amount and open interest are
				// overwritten with the quote's running totals.
				klineList.get(nKLineNum-1).volume += (long)record.HQRecord.currentCJ;
				klineList.get(nKLineNum-1).amount = (long)record.HQRecord.amount;
				klineList.get(nKLineNum-1).ccl = record.HQRecord.dOpenInterest;
				if(klineList.get(nKLineNum-1).high < record.HQRecord.nHighPrice )
				{
					klineList.get(nKLineNum-1).high = record.HQRecord.nHighPrice;
				}
				// A low of 0 or less is ignored, so an empty low in a quote never drags the bar's
				// low down to zero.
				if(klineList.get(nKLineNum-1).low > record.HQRecord.nLowPrice && record.HQRecord.nLowPrice > 0)
				{
					klineList.get(nKLineNum-1).low = record.HQRecord.nLowPrice;
				}
				klineList.get(nKLineNum-1).close = record.HQRecord.nLastPrice;
				klineList.get(nKLineNum-1).date = record.HQRecord.nTradeDate;
			}
		}
	}
	
	/**
	 * Same bucketing and 1500-point limit as the option trend, but for the underlying. It does not
	 * track date, open interest or average.
	 */
	public void setStockDataForTLine(PbStockRecord record, boolean isSuccess)
	{
		// Null records and failed requests leave the trend untouched.
		if(record==null|| record.HQRecord==null||!isSuccess)return;

		PbTrendRecord trendRecord = new PbTrendRecord();
		trendRecord.time = record.HQRecord.nUpdateTime / 100000;
		trendRecord.volume = record.HQRecord.currentCJ;
		trendRecord.now =  record.HQRecord.nLastPrice;
		int nRecordNum = trendRecords.size();
		if(nRecordNum == 0 || trendRecord.time > trendRecords.get(nRecordNum-1).time)
		{
			nRecordNum = trendRecords.size();
			if(nRecordNum > 1500)
			{
				return;
			}
			trendRecords.add(trendRecord);
		}
		else if(trendRecord.time == trendRecords.get(nRecordNum-1).time)
		{
			PbTrendRecord lastTrendRecord = trendRecords.get(nRecordNum-1);
			lastTrendRecord.volume  += trendRecord.volume;
			lastTrendRecord.time = trendRecord.time;
			lastTrendRecord.now = trendRecord.now;
		}
	}

	public void showGainLoss(boolean show) 
	{
		PbLog.d("PbQiQuanDetailFragment", "isShowGainLoss=" + show);
        // viewFlipper is checked as a proxy for the view being built. The other views are assumed
        // to be set whenever it is.
        if(viewFlipper == null)return;
		if(show)
		{
			chartLayout.setVisibility(View.VISIBLE);
			containerLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			lineTradeSaveView.setVisibility(View.GONE);
			viewFlipper.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);	
		}
		else
		{
			chartLayout.setVisibility(View.GONE);
			containerLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			lineTradeSaveView.setVisibility(View.VISIBLE);
			viewFlipper.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void clickCondition()
	{
		setBottomVisibility(View.GONE);

        ((PbMarketDetailActivity)getActivity()).onClickCondition(conditionButton.getId());
	
	}
	
	public final void showScreenPanel()
	{
		removeSelfStock();
		this.addSelfStockLayout.setVisibility(View.VISIBLE);
		this.conditionLayout.setVisibility(View.GONE);
		bottomBarView2.setVisibility(View.GONE);
		updateAlertButtonBackground();
	}

	public void updateStockData(PbStockRecord stockRecord) {
		// Lazily creates the holder so that copyData always has a target. A null argument keeps
		// the previous contents.
		if(this.stockRecord == null)this.stockRecord = new PbStockRecord();
		if(stockRecord != null)
        {
            this.stockRecord.copyData(stockRecord);
        }

        // 每次更新合约时重新获取其标的数据
        if (compareStockRecord == null) {
            compareStockRecord = new PbStockRecord();
        }
		// The underlying is looked up again on every update so compareStockRecord follows the
		// current contract. Without OptionRecord the old value is kept.
		if (this.stockRecord.OptionRecord != null) {
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(compareStockRecord, this.stockRecord.OptionRecord.StockMarket, this.stockRecord.OptionRecord.StockCode);
        }

		if(menuViewHolder != null)
		{
			menuViewHolder.setStockRecord(this.stockRecord);
		}
		// menuViewHolder must receive the new record before listeners are notified.
		notifyStockChange();
	}

	@Override
	public void updateView(){

		refreshBottomButtons();
		// 按视图类型请求对应的行情数据
		switch(viewType) {
			case 2:
				requestTickData();
				requestOptionTrend();
				requestStockTrend();
				break;
			case 3:
				requestHistoryKLine(0);
				break;
			case 4:
				requestHistoryKLine(5);
				break;
			case 5:
				requestHistoryKLine(6);
				break;
			case 6:
			case 7:
				requestHistoryKLine(1);
				break; 
			case 8:
			case 9:
			case 10:
			case 15:
				requestHistoryKLine(2);
				break; 
			case 11:
			case 12:
			case 13:
				requestHistoryKLine(3);
				break;
			case 14:
				requestOptionHistory(0);
				break; 
			case 20:
				requestTickData();
				requestOptionTrend();
				break;
			default:
				break;
		}

		// Type 1 skips the news request. Every other type, including unmatched ones, requests it.
		if(viewType != 1)
		{
			requestNewsList();
		}
		
		setFragmentData();
		isNeedShowFastTrade();
		subscribeQuote();
	}

	//跳转到快速交易
	public final void quickJumpTrade2(){
		// Visitors without a token are sent to registration when the check for this function
		// requires login, and the trade is not opened.
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()&&
				PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
			PbRegisterManager.getInstance().showRegisterPage(false);
			return;
		}
		PbQuickTradeManager.getInstance().quickJumpTrade(true,stockRecord, 802301);
	}
	/**
	 * 快速买入
	 */
	public final void quickTradeBuy() {
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()&&
				PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
			PbRegisterManager.getInstance().showRegisterPage(false);
			return;
		}
		// Registers this fragment so its onDismiss runs when the quick trade dialog closes.
		PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
		PbQuickTradeManager.getInstance().quickTrade(true,stockRecord,mPagerId);
	}

    /**
     * 快速卖出
     */
    public final void quickTradeSell() {
		if(PbRegisterManager.getInstance().isVisitorWithoutToken()&&
				PbGlobalData.getInstance().isNeedCheckRegLogin("802000",false)) {
			PbRegisterManager.getInstance().showRegisterPage(false);
			return;
		}
		PbQuickTradeManager.getInstance().setDialogOnDismissListener(this);
        PbQuickTradeManager.getInstance().quickTrade(false,stockRecord,mPagerId);
    }

	public final void clickLineTrade(){
		// Line trading is allowed only on chart view types. Otherwise a self-dismissing hint is
		// shown and the bottom bar is left as it is.
		if(!isChartViewType(viewType)){
			PbAutoDismissDialog.autoDismiss(getContext(),
					"请切换到分时或者K线",handler);
			return;
		}
		setBottomVisibility(View.GONE);

        ((PbMarketDetailActivity)getActivity()).onClickLineTrade(lineButton.getId());
	}
	
	public final void showKLineFrame(
			int nScreenType, 
			boolean isSetCurrentView,
			PbStockRecord stockRecordTemp,
			int MIN_NUM,
			int viewType
			) {
		// The frame is created once and reused. The screen switch listener is attached only on
		// creation.
		if (klineFrame == null) {
			klineFrame = new PbKLineFrame(mActivity, true, true, true);
			if (klineFrame.mIb_screenSwitch != null) {
				klineFrame.mIb_screenSwitch.setOnClickListener(this);
			}
		}

		if(lineTradeWindow != null) {
			// View type 14 does not get the line trade source.
			if(viewType != 14)
				klineFrame.setLineTradeSource(lineTradeWindow);
		}
		// The screen is cleared before the data is loaded, and the cycle is set after any view
		// switch. The viewType field is updated last, so it still holds the previous type while
		// the frame is being set up.
		clearDetailScreen(true);
		klineFrame.updateData(stockRecordTemp);
		if (isSetCurrentView) {
			this.switchView(nScreenType, klineFrame);
		}
		klineFrame.SetCycle(MIN_NUM);
		this.viewType = viewType;
	}

	@Override
	public DialogInterface.OnDismissListener getDismissListener() {
		return this;
	}

	@Override
	public boolean onBackPressed() {
		return PbMarketDetailActivity.TitleBarIconClick.super.onBackPressed();
	}


	public class PbGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		private void scrollLine(int y, int offset, int distance)
		{
			getKLineFrame(PbQHQiQuanDetailFragment.this).onScrollLine(y, offset, 0);  // 滑动动画
		}
		@Override
        public boolean onDoubleTap(MotionEvent event) {
            callUpdateTitle(PbQHQiQuanDetailFragment.this);
            return super.onDoubleTap(event);
        }

		@Override
		public boolean onDown(MotionEvent event) 
		{
			return false;
		}

		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when the horizontal travel exceeds 80 px, in either direction.
            // Otherwise it returns false without animating.
            boolean isLeftMove = false;
            float xDis = Math.abs(e1.getRawX() - e2.getRawX());
            if (xDis > 80) {
                isLeftMove = true;
            }
            // The scroll distance comes from the horizontal velocity, even though it is named as a
            // y value.
            float yDistance = PbScrollAnimation.velocityToDistance(velocityX);
            if (!isLeftMove){
                return false;
            }
            // Inertial scrolling is skipped during long press mode and for non-K-line types. The
            // scroll animation is built lazily once.
            if (!isInLongPressMode() && PbViewTools.isKLineViewType(getPeriodType(PbQHQiQuanDetailFragment.this))) {
                if (scrollAnimation == null) {
                    scrollAnimation = new PbScrollAnimation(
                            (y, d1, d2) ->
                            scrollLine(y, d1, d2));
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int)e2.getY(), (int)yDistance, 0);
            }
            return false;
        }

		@Override
		public void onLongPress(MotionEvent event) 
		{
			// Type 20 and active line edit or drag modes suppress the long press crosshair.
			if(getPeriodType(PbQHQiQuanDetailFragment.this) == 20)
			{
			    return;
			}
			if(getLineTradeEditWindow(PbQHQiQuanDetailFragment.this).isEditMode() || getLineTradeEditWindow(PbQHQiQuanDetailFragment.this).isDragMode()) {
				return;
			} 
			// Mode 2 marks long press mode. A later single tap on a K-line resets it to -1.
			touch_mode = 2;
			callOnTouchEvent(PbQHQiQuanDetailFragment.this, event, true);
			super.onLongPress(event);
		}

		@Override
		public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) 
		{

			if(getKLineFrame(PbQHQiQuanDetailFragment.this) == null)return false;
			// Drag scrolling applies only to types 3 and 14, and only when mode 3 is set and the
			// motion is mostly horizontal.
			if(getPeriodType(PbQHQiQuanDetailFragment.this) != 3 && getPeriodType(PbQHQiQuanDetailFragment.this) != 14)
			{
				return false;
			}
			if (touch_mode == 3 && Math.abs(distanceX) > Math.abs(distanceY)) {
				getKLineFrame(PbQHQiQuanDetailFragment.this).requestDisallowInterceptTouchEvent(true);
				// Refresh is disabled before it is triggered, so one drag cannot request more
				// K-line data twice.
				if(getKLineFrame(PbQHQiQuanDetailFragment.this).canRequestMoreKLineData() && isRefreshEnabled(PbQHQiQuanDetailFragment.this))
				{
					setRefreshEnabled(PbQHQiQuanDetailFragment.this, false);
					callOnRefresh(PbQHQiQuanDetailFragment.this);
				}
				getKLineFrame(PbQHQiQuanDetailFragment.this).onScrollLine(event1.getY(), distanceX, distanceY);  
			}
			return super.onScroll(event, event1, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent event) 
		{
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			// On K-line types, the first tap after a long press only leaves long press mode. The
			// tap is not passed to the line.
			if(PbViewTools.isKLineViewType(getPeriodType(PbQHQiQuanDetailFragment.this))) {
				if(touch_mode == 2) {
					touch_mode = -1;
					callOnTouchEvent(PbQHQiQuanDetailFragment.this, event, false);
					return false;
				}
			}

			if (PbViewTools.isKLineViewType(getPeriodType(PbQHQiQuanDetailFragment.this))) {
				getKLineFrame(PbQHQiQuanDetailFragment.this).onTouchLine(event);
			}

			return false;
		}

	}
}
