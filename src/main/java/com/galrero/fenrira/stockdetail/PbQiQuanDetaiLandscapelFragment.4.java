package com.galrero.fenrira.stockdetail;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbDetailLineTradeDataInjector;
import com.galrero.fenrira.customui.PbLandScapeKLineView;
import com.galrero.fenrira.customui.PbLandScapeTrendLineView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;

public class PbQiQuanDetaiLandscapelFragment extends PbBaseFragment implements View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnCallBackListener {
	public static final String TAG = "PbQiQuanDetaiLandscapelFragment";
	public GestureDetector gestureDetector;
	public boolean isFromTrade;

	public PbLandScapeTrendLineView trendLineView;
	public PbLandScapeKLineView kLineView;
	public ViewFlipper viewFlipper;

	public ImageView closeImage;
	public View headerLayoutView;

	public TextView closePriceText;
	public TextView highText;
	public TextView amountText;
	public TextView changeLabel;
	public TextView changeText;
	public TextView changePercentText;
	public TextView closeText;
	public TextView klineTimeText;
	public TextView klineLowText;
	public TextView amountLabel;
	public TextView klinePositionText;

	public PbModuleObject moduleObject;
	public boolean hasPendingRefresh = false;
	public int[] mRequestCode;

	public PbStockRecord stockRecord;
	public PbStockRecord compareStockRecord;

	public int viewType = 21;

	public ArrayList<PbKLineRecord> klineRecords;
	public ArrayList<PbKLineRecord> dayKLineRecords;
	public ArrayList<PbKLineRecord> monthKLineRecords;

	public ArrayList<PbKLineRecord> aggregatedKLines;
	public ArrayList<ArrayList<PbTrendRecord>> allTrendGroups;
	public ArrayList<PbTrendRecord> trendRecords;
	public ArrayList<PbTrendRecord> trendRecords2;
	public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendGroups;
	public ArrayList<ArrayList<PbTrendRecord>> displayTrendGroups;
	public ArrayList<PbDealRecord> dealRecords;

	public View detailLayoutView;
	public View klineInfoView;

	public PbDetailLineTradeDataInjector tradeDataInjector;

	public TextView bigViewCurrentPriceText;
	public TextView bigViewPriceText;
	public TextView bigViewTimeText;
	public TextView averageText;
	public TextView askPriceText;
	public TextView bidPriceText;
	public boolean inSelfStock;
	public TextView addSelfButton;
	public boolean isDataLoaded;

	public PbGlobalData globalData;
	public ArrayList<PbKLineRecord> landKLineMinArray;
	public View rootView;

	/**
	 * Shows or hides the detail overlay for the record under the crosshair. Returns early, leaving
	 * the header hidden, when the chart has no data or the selected index is out of range.
	 */
	public final void updateSelectInfo(boolean show) {
		if (show) {
			headerLayoutView.setVisibility(View.GONE);

			if (PbViewTools.isTrendViewType(viewType)) {
				ArrayList<PbTrendRecord> array = trendLineView.getCurrentTrendArray();
				if (array == null) {
					return;
				}

				int currentIndex = trendLineView.getCurrentSelectIndex();
				if (currentIndex < 0 || currentIndex >= array.size()) {
					return;
				}

				PbTrendRecord trendRecord = array.get(currentIndex);

				ArrayList<PbTrendRecord> tempTrendArray = trendLineView.getCurrentTrendArray();

				int lastClose = 0;

				// In multi-day mode the base price comes from the last record of the displayed
				// array rather than the selected one, so every point is compared to the same
				// close.
				if (trendLineView.bDaysDraw && trendLineView.daysDraw > 1) {
					lastClose = PbDataTools.getLastBasePriceForTrend(stockRecord, tempTrendArray.get(tempTrendArray.size() - 1));
				} else {
					lastClose = PbDataTools.getLastBasePriceForTrend(stockRecord, trendRecord);
				}

				String priceStr = PbViewTools.getStringByPrice(trendRecord.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				bigViewPriceText.setTextColor(PbViewTools.getColor(trendRecord.now, lastClose));
				bigViewPriceText.setText(priceStr);

				// Fills a missing average price from the nearest earlier record with a positive
				// average, falling back to the current price when none exists. The value is
				// written into the shared record, so later selections reuse it.
				if (array.get(0).average <= 0 && currentIndex == 0) {
					trendRecord.average = trendRecord.now;
				}
				if (trendRecord.average <= 0 && currentIndex > 0) {
					for (int i = currentIndex - 1; i >= 0; i--) {
						if (array.get(i).average > 0) {
							trendRecord.average = array.get(i).average;
							break;
						} else if (i == 0 && array.get(0).average <= 0) {
							trendRecord.average = trendRecord.now;
						}
					}
				}

				priceStr = PbViewTools.getStringByPrice(trendRecord.average, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
				averageText.setTextColor(PbViewTools.getColor(trendRecord.average, lastClose));
				averageText.setText(priceStr);

				// The sign is added by hand only for gains; losses are assumed to carry their own
				// minus sign from getZDF.
				String changeStr = PbViewTools.getZDF(trendRecord.now - lastClose, lastClose, 1, true, true);
				if (trendRecord.now - lastClose > 0) {
					changeStr = "+" + changeStr;
				}
				bidPriceText.setTextColor(PbViewTools.getColor(trendRecord.now, lastClose));
				bidPriceText.setText(changeStr);

				String volumeText = PbViewTools.getStringByVolume((long) trendRecord.volume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
				askPriceText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				askPriceText.setText(volumeText);

				// Keeps only the last four characters of yyyymmdd, e.g. 20240315 becomes 0315;
				// shorter strings are shown whole.
				String date = PbSTD.getDateSringyyyymmdd(trendRecord.date);
				String dateStr;
				if (date.length() >= 4) {
					dateStr = date.substring(date.length() - 4, date.length());
				} else {
					dateStr = date;
				}

				String min = PbSTD.getTimeSringhhmm(trendRecord.time);

				bigViewTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				bigViewTimeText.setText(dateStr + " " + min);

				detailLayoutView.setVisibility(View.GONE);
				klineInfoView.setVisibility(View.VISIBLE);
			} else {
				ArrayList<PbKLineRecord> klineArray = kLineView.getKLineData();

				int currentIndex = kLineView.getCurrentSelectIndex();
				if (klineArray == null || currentIndex < 0 || currentIndex >= klineArray.size()) {
					return;
				}

				PbKLineRecord klineRecord = klineArray.get(currentIndex);

				if (klineRecord == null) {
					return;
				}
				PbKLineRecord backupKLineRecords;
				// The previous bar supplies the comparison base; the first bar has none, so it is
				// compared against itself.
				if (currentIndex > 0) {
					backupKLineRecords = klineArray.get(currentIndex - 1);
				} else {
					backupKLineRecords = klineRecord;
				}
				PbStockRecord tempStockRecord = stockRecord;
				// View type 14 draws the compare stock, so all prices and volumes in this branch
				// use compareStockRecord instead of stockRecord.
				if (viewType == 14) {
					tempStockRecord = compareStockRecord;
				}

				int lastClose = 0;
				lastClose = PbViewTools.getCustomZDComparePriceForKLine(tempStockRecord, backupKLineRecords, klineRecord);

				String priceStr = PbViewTools.getStringByPrice(klineRecord.open, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				closePriceText.setTextColor(PbViewTools.getColor(klineRecord.open, lastClose));
				closePriceText.setText(priceStr);

				priceStr = PbViewTools.getStringByPrice(klineRecord.high, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				highText.setTextColor(PbViewTools.getColor(klineRecord.high, lastClose));
				highText.setText(priceStr);

				String modText = PbViewTools.getStringByVolume(klineRecord.volume, tempStockRecord.MarketID, tempStockRecord.VolUnit, 6, false, true);
				amountText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				amountText.setText(modText);

				priceStr = PbViewTools.getStringByPrice(klineRecord.clearPrice, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				changeLabel.setTextColor(PbViewTools.getColor(klineRecord.clearPrice, lastClose));
				changeLabel.setText(priceStr);

				priceStr = PbViewTools.getStringByPrice(klineRecord.low, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				klineLowText.setTextColor(PbViewTools.getColor(klineRecord.low, lastClose));
				klineLowText.setText(priceStr);

				String tempStr = "";
				if (viewType == 14) {
					PbStockBaseInfoRecord baseRecord = new PbStockBaseInfoRecord();
					PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(baseRecord, tempStockRecord.MarketID, tempStockRecord.ContractID);
					tempStr = PbViewTools.getHSL(klineRecord.volume, baseRecord.FlowCapital, true);
					klinePositionText.setText(getActivity().getResources().getString(R.string.IDS_HuanShouLv) + ":");
				} else {
					tempStr = PbViewTools.getStringByVolume((long) klineRecord.ccl, tempStockRecord.MarketID, tempStockRecord.VolUnit, 6, false, true);
					klinePositionText.setText(getActivity().getResources().getString(R.string.IDS_CCLDian));
				}
				amountLabel.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
				amountLabel.setText(tempStr);

				// For the newest bar in cycle 1 the change and percent come from the live quote
				// fields rather than being recomputed from the bar, so they match the header
				// values.
				if (kLineView.GetCycle() == 1 && currentIndex == klineArray.size() - 1) {
					tempStr = PbViewTools.getStringByFieldID(tempStockRecord, 32);
				} else {
					tempStr = PbViewTools.getStringByPrice(klineRecord.close - lastClose, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
							tempStockRecord.PriceRate);
					if (klineRecord.close - lastClose > 0) {
						tempStr = "+" + tempStr;
					}
				}
				changeText.setTextColor(PbViewTools.getColor(klineRecord.close, lastClose));
				changeText.setText(tempStr);

				if (kLineView.GetCycle() == 1 && currentIndex == klineArray.size() - 1) {
					tempStr = PbViewTools.getStringByFieldID(tempStockRecord, 24);
				} else {
					tempStr = PbViewTools.getZDF(klineRecord.close - lastClose, lastClose, 1, true, true);
					if (klineRecord.close - lastClose > 0) {
						tempStr = "+" + tempStr;
					}
				}
				changePercentText.setTextColor(PbViewTools.getColor(klineRecord.close, lastClose));
				changePercentText.setText(tempStr);

				priceStr = PbViewTools.getStringByPrice(klineRecord.close, tempStockRecord.HQRecord.nLastPrice, tempStockRecord.PriceDecimal,
						tempStockRecord.PriceRate);
				closeText.setTextColor(PbViewTools.getColor(klineRecord.close, lastClose));
				closeText.setText(priceStr);

				String timestr;
				// Cycles 1, 2 and 3 show the full date; other cycles show MMDD plus hh:mm, with
				// the bar time divided by 100 before formatting.
				if (kLineView.GetCycle() == 1 || kLineView.GetCycle() == 2 || kLineView.GetCycle() == 3) {
					timestr = PbSTD.getDateSringyyyymmdd(klineArray.get(currentIndex).date);
				} else {
					String date = PbSTD.getDateSringyyyymmdd(klineArray.get(currentIndex).date);
					if (date.length() >= 4) {
						date = date.substring(date.length() - 4, date.length());
					}
					timestr = date + " " + PbSTD.getTimeSringhhmm(klineArray.get(currentIndex).time / 100);
				}

				klineTimeText.setText(timestr);

				detailLayoutView.setVisibility(View.VISIBLE);
				klineInfoView.setVisibility(View.GONE);
			}
		} else {
			headerLayoutView.setVisibility(View.VISIBLE);
			detailLayoutView.setVisibility(View.GONE);
			klineInfoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the distance between the first two pointers, or 0 when the event has fewer than two
	 * and getX/getY throws IllegalArgumentException.
	 */
	public final float getPointerDistance(MotionEvent event) {
		float f = 0.0F;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			f = (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return f;
	}

	// Redraws the chart that matches the current view type
	public final void updateAllChartData() {
		if (PbViewTools.isTrendViewType(viewType)) {
			trendLineView.updateAllView();
		} else if (PbViewTools.isKLineViewType(viewType) && viewType != 14) {
			kLineView.updateAllData(false);
		}
	}

	/**
	 * Adds one day of trend records to the cache and keeps it sorted with compareTrendDays. Empty
	 * day arrays are rejected. The first day is accepted even when its time is 0; later days need
	 * a nonzero time.
	 */
	public void addTrendDaysDataToCache(ArrayList<ArrayList<PbTrendRecord>> aOldArrayList, ArrayList<PbTrendRecord> aNewArrayList, int aNewArrayListTime) {
		if (aNewArrayList.size() == 0) {
			PbLog.e("error! array.size() is 0!");
		} else if (aOldArrayList.size() == 0) {
			aOldArrayList.add(aNewArrayList);
		} else {
			if (aNewArrayListTime == 0) {
				PbLog.e("error! newDate is not right!");
			} else {
				aOldArrayList.add(aNewArrayList);
				Collections.sort(aOldArrayList, (arr1, arr2) -> compareTrendDays(arr1, arr2));
			}
		}
	}

	@Override
	public void callbackDoubleClick() {
		goBack();
	}

	@Override
	public void callbackShowPop(boolean show) {
		updateSelectInfo(show);
	}

	public final void initActionButtons() {
		addSelfButton = (TextView) rootView.findViewById(R.id.tv_landscape_add_delete_mystock);
		addSelfButton.setVisibility(View.GONE);
		addSelfButton.setOnClickListener(this);
		// Picks the add or delete button background from the self-stock list at init time;
		// inSelfStock mirrors that state for the click handler.
		if (stockRecord != null && PbSelfStockManager.getInstance().isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
			inSelfStock = true;
			int resId = PbContractDetailUtil.getLandscapeDeleteSelfBtnResId();
			addSelfButton.setBackgroundResource(resId);
		} else {
			inSelfStock = false;
			int resId = PbContractDetailUtil.getLandscapeAddSelfBtnResId();
			addSelfButton.setBackgroundResource(resId);
		}

		View tradeView = rootView.findViewById(R.id.tv_landscape_trade);
		tradeView.setVisibility(View.GONE);
		int tradeBtnBg = PbContractDetailUtil.getLandscapeTradeBtnResId();
		tradeView.setBackgroundResource(tradeBtnBg);

		// Maps the market type to a trade ability code passed to isTradeSupport; an unmatched
		// market leaves an empty code.
		String ability = "";
		if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
			ability = "6";// 期权
		} else if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "0";// 债券
		} else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "10";
		} else if (PbDataTools.isStockGJSXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "7";
		} else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)) {
			ability = "8";// 期货
		}

		isDataLoaded = PbGlobalData.getInstance().isTradeSupport(ability);
		// The trade button is hidden on every path; only its click listener depends on trade
		// support.
		if (isDataLoaded) {
			tradeView.setVisibility(View.GONE);
			tradeView.setOnClickListener(this);
		} else {
			tradeView.setVisibility(View.GONE);
		}
		if (isFromTrade) {
			tradeView.setVisibility(View.GONE);
		}

	}

	/**
	 * The global arrays are shared with other screens and cleared here, so cached data from a
	 * previous contract is dropped before new requests fill them.
	 */
	public final void initData() {
		mOwner = 801204;
		mReceiver = 801204;

		moduleObject = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		globalData = PbGlobalData.getInstance();
		// Holds one request code per outstanding quote request; there are eight slots.
		mRequestCode = new int[8];
		multiDayTrendGroups = globalData.getStockTrendDataArrayFive();
		displayTrendGroups = globalData.getTrendDataArrayFive();
		trendRecords = globalData.getLandTrendDataArray();
		klineRecords = globalData.getLandKLineDataArray();
		dayKLineRecords = globalData.getLandKLineWeekArray();
		monthKLineRecords = globalData.getLandKLineMonthArray();
		landKLineMinArray = globalData.getLandKLineMinArray();
		dealRecords = globalData.getLandDealDataArray();

		aggregatedKLines = new ArrayList<>();
		trendRecords2 = new ArrayList<>();

		multiDayTrendGroups.clear();
		displayTrendGroups.clear();
		dealRecords.clear();
		trendRecords.clear();
		klineRecords.clear();
		dayKLineRecords.clear();
		monthKLineRecords.clear();
		landKLineMinArray.clear();

		allTrendGroups = new ArrayList<ArrayList<PbTrendRecord>>();

		inSelfStock = false;
		gestureDetector = new GestureDetector(mActivity, new PbGestureListener());
	}

	public final void showTrendChart(int id, boolean showTitle, boolean fromBaseTrendView, boolean showPeriod, int viewType) {
		if (trendLineView == null) {
			trendLineView = new PbLandScapeTrendLineView(this.mActivity, false, fromBaseTrendView);
			trendLineView.setOnCallBackListener(this);
			trendLineView.setLineTradeSource(tradeDataInjector);
			// Multi-day drawing is enabled once when the view is created; later calls only update
			// its parameters and data.
			trendLineView.setbDaysDraw(true);
		}
		trendLineView.setParams(showPeriod, fromBaseTrendView);
		trendLineView.updateData(stockRecord, compareStockRecord);
		// Long-press mode is left before switching, so the crosshair and overlay from the old
		// stock are not carried over.
		if (trendLineView.isInLongPressMode()) {
			trendLineView.exitLongPressMode();
		}
		if (showTitle) {
			updateSelectInfo(false);
			switchView(id, trendLineView);
		}
		// viewType is set before onChartViewTypeChanged and requestTickData so both act on the new
		// chart type.
		this.viewType = viewType;

		onChartViewTypeChanged();

		requestTickData();
	}

	/**
	 * Unlike showKLineChart, this always adds the view to the flipper, so calling it twice with
	 * the same view would add it twice.
	 */
	public final void addKLineChart(PbStockRecord stockRcd, int cycle) {
		if (kLineView == null) {
			kLineView = new PbLandScapeKLineView(this.mActivity, true, true);
		}
		clearDetailScreen();
		kLineView.updateData(stockRcd);
		kLineView.SetCycle(cycle);
		viewFlipper.addView(kLineView);
		// Trade markers are attached only outside view type 14; the compare view gets none.
		if (viewType != 14) {
			kLineView.setLineTradeSource(tradeDataInjector);
		} else {
			kLineView.setLineTradeSource(null);
		}
	}

	public final void showKLineChart(int id, boolean showTitleView, PbStockRecord stockRcd, int cycle, int viewType) {
		if (kLineView == null) {
			kLineView = new PbLandScapeKLineView(this.mActivity, true, true);
		}

		clearDetailScreen();
		if (isInLongPressMode()) {
			exitKLineLongPressMode(null);
		}
		kLineView.updateData(stockRcd);

		if (showTitleView) {
			updateSelectInfo(false);
			switchView(id, kLineView);
		}

		kLineView.SetCycle(cycle);
		this.viewType = viewType;
		if (viewType != 14) {
			kLineView.setLineTradeSource(tradeDataInjector);
		} else {
			kLineView.setLineTradeSource(null);
		}
	}

	// Prepends older records to newKLineData, skipping a duplicate of its first record, up to 1200 entries
	public final void prependKLineData(ArrayList<PbKLineRecord> oldKLineData, ArrayList<PbKLineRecord> newKLineData) {
		if (oldKLineData != null && oldKLineData.size() > 0) {
			if (newKLineData == null) {
				return;
			}
			int contentCount = newKLineData.size();
			if (contentCount >= 1200) {
				return;
			}

			int startIndexAdd = 0;
			PbKLineRecord firstRecord;
			// Only the current first record of newKLineData is checked, so a duplicate is skipped
			// only when it borders the merged data; earlier repeats are still added. Example: new
			// starts at date D time T and old ends with the same D/T, so that record is skipped
			// and the rest are prepended.
			for (int i = oldKLineData.size() - 1; i >= 0 && contentCount < 1200; i--) {
				boolean needAdd = true;
				if (contentCount > 0) {
					firstRecord = newKLineData.get(0);
					if (oldKLineData.get(i).date == firstRecord.date && oldKLineData.get(i).time == firstRecord.time) {
						needAdd = false;
					}
				}

				if (needAdd) {
					newKLineData.add(0, oldKLineData.get(i));
					contentCount = newKLineData.size();
					startIndexAdd++;
				}
			}

			// startIndexAdd counts only records actually inserted, so the view can shift its
			// visible window by that many bars and keep showing the same candles.
			kLineView.setStartIndexAdd(startIndexAdd);
		}
	}
}
