package com.galrero.fenrira.stockdetail.qihuo;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQhPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.news.PbNews;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//期货行情分时/K线界面
public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements PbOnDrawerListener,
		PbMarketDetailActivity.OnCycleSettingListener,
		View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener,
		DialogInterface.OnDismissListener,
		ReferenceHandlerInterface,
		PbAutoRefreshHqWithNetworkInter,
		TradeDataFrom, PbOnCallBackListener, PbMarketDetailActivity.TitleBarIconClick
{

	public View rootView;

	public ViewFlipper contentFlipper;
	/**
	 * 当前页面：
	 * 0：成交页
	 * 1：盘口页
	 * 2：资讯页
	 */
	public int currentFlipperIndex = 0;
	public RadioGroup mRgTrendKline;
	public RadioButton bottomTabRadio3, monthTabRadio, fiveMinuteKlineRadioButton;

	public int getCycleFlag;
	/**最近成交*/
	public ArrayList<PbDealRecord> dealRecords;
	public PbQhMxView mxView;

	public ArrayList<PbCJListData> cjListData;
	public int dealCountLimit = 10;

	/**分时当日*/
	public ArrayList<PbTrendRecord> trendRecords;
	public ArrayList<PbTrendRecord> trendRecords2;
	public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;
	public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
	public ArrayList<PbKLineRecord> klineRecords;
	public ArrayList<PbKLineRecord> kLineRecordsD;
	public ArrayList<PbKLineRecord> dailyKLines;
	public ArrayList<PbKLineRecord> kLineRecordsC;
	public PbStockRecord stockRecord;

	public RadioButton bottomTabRadio1;

	public TextView infoTextView;
	public boolean hasKLineData = false;
	public PbAutoScaleTextView highPriceText;
	public PbAutoScaleTextView preCloseText;
	public PbBaseMenuViewHolder menuViewHolder;
	public int touch_mode;
	public PointF firstTouchPoint;
	public PointF secondTouchPoint;
	public float initialPinchDistance;

	/**
	 * 历史资讯页面
	 */
	public PbQhDetailNewsView newsView;
	public ArrayList<PbNews> newsList;

	/**
	 * 期货盘口页面
	 */
	public PbQhPanKouView panKouView;
	public PbTrendLineFrame trendLineFrame;
	public PbKLineFrame kLineFrame;

	public ReferencePbHandler refHandler;

	public int klinePeriodType = 0;

	//当前的分时/K线页面
	public int viewType = 21;

	public PbMoreKLinePopWindow moreKLinePopWindow;
	public PbQhKLinePopWindowAdapter kLinePopAdapter;

	public View bottomBarView;

	public PbCycleManager cycleManager = new PbCycleManager();
	public RelativeLayout alertButton;
	public ImageView alertIcon;
	public PbOnStockDetailFragmentListener stockDetailListener;

	/**
	 * 是否显示快速下单界面
	 */
	public boolean isQuickTradeOpened = false;
	public RelativeLayout bottomLayout;
	public RelativeLayout deleteSelfButton;
	//tjd相关
	public PbLineTradeEditWindow lineTradeWindow;
	public PbMiniKLineView miniKLineView;
	public RelativeLayout clearTrendData;
	public RelativeLayout confirmLayout;
	public GestureDetector gestureDetector;

	@Override
	public void onDataCurStatus(int pagerid, int subPageID, int requestno, long reqID, int status, JSONObject jsonObject)
	{
		if (pagerid == 90000)
		{
			// Status 20 on page 90000 restarts every request the current view needs, so that
			// pushes resume after a second login. The case groups mirror the view-type families
			// used in onDataPush.
			if (status == 20)
			{
				//手动触发合约详情的所有请求, 以保证二次登录 PUSH正常收到数据
				switch (viewType)
				{
					case 2:
					case 20:
					case 21:
					{
						queryTrend();
						queryTick();
					}
					break;
					case 3:
					{
						queryInitialHistory(0);
					}
					break;
					case 4:
					{
						queryInitialHistory(5);
					}
					break;
					case 5:
					case 16:
					case 17:
					{
						// View types 5, 16 and 17 do not query history directly; they are
						// re-opened through detail page 6.
						openDetailPage(6, null);
					}
					break;
					case 6:
					case 7:
					{
						queryInitialHistory(1);
					}
					break;
					case 8:
					case 9:
					case 10:
					case 15:
					{
						queryInitialHistory(2);
					}
					break;
					case 11:
					case 12:
					case 13:
					{
						queryInitialHistory(3);
					}
					break;
					default:
						break;
				}
				// The quote subscription is renewed for every view type, including the default
				// case.
				requestStockData();
			}
		}
	}

	@Override
	public void onDataPush(int type, int subtype, int error, long reqid, int updatetype, JSONObject aApiData)
	{
		if (type == 90002)
		{
			// 56005 refreshes both trades and records, while 56006 refreshes trades only. Both
			// first refresh the quick-trade record status so the handlers read current state.
			if (error == 56005)
			{
				PbQuickTradeManager.getInstance().refreshPCRecordStatus();
				handleTradePush(updatetype, aApiData);
				handleRecordPush(updatetype, aApiData);
			}
			else if (error == 56006)
			{
				PbQuickTradeManager.getInstance().refreshPCRecordStatus();
				handleTradePush(updatetype, aApiData);
			}
			else if (error == 56004)
			{
				// Field "223" is read as an integer order state, and only states 1, 3 and 5
				// refresh the trade display. A missing field yields whatever PbSTD.StringToInt
				// returns for it.
				String orderStatus = aApiData.k("223");
				int orderState = PbSTD.StringToInt(orderStatus);

				if ((orderState == 1) ||
					(orderState == 3) ||
					(orderState == 5))
				{
					handleTradePush(updatetype, aApiData);
				}
			}
			else if (error == 56014)
			{
				handleTradePush(updatetype, aApiData);
			}
		}
		else if (type == 90000)
		{
			//最新数据
			PbStockRecord pushStockRecord;
			PbStockRecord record = new PbStockRecord();
			// Re-reads the latest quote from the shared cache instead of parsing the push payload,
			// so any push for this page refreshes from the newest full snapshot. stockRecord must
			// already be set; a null stockRecord here throws.
			if (PbHQDataManager.getInstance().getHQData_Other().getData(record, stockRecord.MarketID, stockRecord.ContractID, false))
			{
				// Keeps the record as it was read, before the later steps touch stockRecord, so
				// the trend, K-line and deal merges below all see the same pushed snapshot.
				pushStockRecord = record;
				PbContractDetailUtil.changeStockTimeZone(record);
				stockRecord = record;
				setFragmentData();
				refreshHeaderViews();

				if (stockDetailListener != null)
				{
					stockDetailListener.updateStockData(stockRecord);
				}

				//保存分时数据 和 K线数据
				switch (viewType)
				{
					case 2:
					{
						setOptionDataForTLine(pushStockRecord, true);
						if (trendLineFrame != null)
						{
							trendLineFrame.updateData(stockRecord, null);
							trendLineFrame.updateAllView();
						}
					}
					break;
					case 21:
					{
						setOptionDataForTLine(pushStockRecord, true);

						if (trendLineFrame != null)
						{
							if (multiDayTrendCache != null)
							{
								// Copies today's trend list so the cache entry does not share the
								// live list that setOptionDataForTLine keeps appending to.
								ArrayList<PbTrendRecord> trendRecords = new ArrayList<>(this.trendRecords.size());
								trendRecords.addAll(this.trendRecords);
								// Slot 0 holds today's data: the old entry is swapped for the
								// fresh copy, and older days keep their positions. An empty cache
								// just gets today's copy as its first entry.
								if (multiDayTrendCache.size() > 0)
								{
									multiDayTrendCache.remove(0);
								}
								multiDayTrendCache.add(0, trendRecords);
								// dayRecordGroups is touched only when multiDayTrendCache is
								// non-null, and it must be non-null too by then. Both lists end up
								// holding the same copy at index 0.
								if (dayRecordGroups.size() > 0)
								{
									dayRecordGroups.remove(0);
								}
								dayRecordGroups.add(0, trendRecords);
							}
							trendLineFrame.updateData(stockRecord, null);
							trendLineFrame.updateAllView();
						}
					}
					break;
					case 20:
					{
						setOptionDataForTLine(pushStockRecord, true);
						if (trendLineFrame != null)
						{
							// Unlike case 21, nothing is inserted into an empty cache here, so
							// this view type never seeds the multi-day cache from a push.
							if (multiDayTrendCache != null && multiDayTrendCache.size() > 0)
							{
								ArrayList<PbTrendRecord> trendRecords = new ArrayList<>(this.trendRecords.size());
								trendRecords.addAll(this.trendRecords);
								multiDayTrendCache.remove(0);
								multiDayTrendCache.add(0, trendRecords);
							}
							trendLineFrame.updateData(stockRecord, null);
							trendLineFrame.updateAllView();
						}
					}
					break;
					default:
					{
						// 分钟K线只有在周期类型为17时才更新数据并重绘
						boolean shouldUpdate = true;
						if (viewType == 3)
						{
							setOptionDataForKLine(stockRecord, true, klineRecords);
						}
						else if (viewType == 4)
						{
							setOptionDataForWeekKLine(stockRecord, true, dailyKLines);
						}
						else if (viewType == 5 || viewType == 16 || viewType == 17)
						{
							setOptionDataForMonthKLine(stockRecord, true, kLineRecordsC);
						}
						else if (viewType == 7 || viewType == 15 || viewType == 9 || viewType == 10
								|| viewType == 12 || viewType == 13)
						{
							// Minute-based view types merge the pushed tick into their K-lines
							// only when klinePeriodType is 17. Otherwise the frame gets the new
							// quote but no full redraw of its K-line data.
							if (klinePeriodType == 17)
							{
								setOptionDataForMinKLine(stockRecord, true, kLineRecordsD);
							}
							else
							{
								shouldUpdate = false;
							}
						}
						else if (viewType == 6 || viewType == 8 || viewType == 11)
						{
							if (klinePeriodType == 17)
							{
								setOptionDataFor1MinKLine(stockRecord, true, klineRecords);
							}
							else
							{
								shouldUpdate = false;
							}
						}

						// updateData runs for every K-line view type so header values stay
						// current, even when shouldUpdate is false.
						if (kLineFrame != null)
						{
							kLineFrame.updateData(stockRecord);
							if (shouldUpdate)
							{
								kLineFrame.updateAllData();
							}
						}
					}
					break;
				}

				if (currentFlipperIndex == 0)
				{
					//根据推送数据逐条合并成交
					if (aApiData != null)
					{
						JSONArray jsonArray = (JSONArray) aApiData.get("Data");
						if (jsonArray != null)
						{
							int jSize = jsonArray.size();
							// A push carrying more than one entry is split so that each tick for
							// this contract is merged in order. Entries for other contracts are
							// dropped by the MarketID/ContractID check. With zero or one entry,
							// the cached snapshot stands in as the single deal.
							if (jSize > 1)
							{
								for (int i = 0; i < jSize; i++)
								{
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									PbStockRecord dealRecord = PbHQDataManager.getInstance().parseHQPushDataWithJSON(jsonObject);
									if (dealRecord != null)
									{
										PbHQRecord hqRecord = dealRecord.HQRecord;
										if (hqRecord != null)
										{
											if (hqRecord.MarketID == pushStockRecord.MarketID
													&& hqRecord.ContractID.equals(pushStockRecord.ContractID))
											{
												PbContractDetailUtil.changeStockTimeZone(dealRecord);
												setOptionDataForDeal(dealRecord, true);
											}
										}
									}
								}
							}
							else
							{
								setOptionDataForDeal(pushStockRecord, true);
							}
						}
						else
						{
							setOptionDataForDeal(pushStockRecord, true);
						}
					}
					else
					{
						setOptionDataForDeal(pushStockRecord, true);
					}

					// The deal list is rebuilt only once more than one record exists. Otherwise
					// cjListData keeps its previous contents and is redrawn unchanged.
					// dealCountLimit (10) caps how many rows the filter returns.
					if (dealRecords.size() > 1)
					{
						ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealCountLimit);
						if (list != null)
						{
							cjListData.clear();
							cjListData.addAll(list);
						}
					}
					mxView.updateData(cjListData);
				}

				if (currentFlipperIndex == 1)
				{
					panKouView.updateData(stockRecord, null);
				}
			}
			else
			{
				updateView();
			}
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.removeAllReceivers();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Closing the dialog re-registers this page as the top UI page and re-attaches the
		// handler, so pushes are routed back here and not to the dialog.
		mPagerId           = 801306;
		mBaseHandler       = refHandler;
		PbUIManager.getInstance().registerTop(mPagerId);
		PbUIListener pbUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (pbUIListener != null)
		{
			pbUIListener.regHandler(mBaseHandler);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			updateView();
		}
	}

	@Override
	public void onIconClick(int iconId, boolean isHighlight)
	{
		if (iconId == R.id.img_public_head_line_trade)
		{
			lineTradeWindow.saveLineTrade(this::closeLineTradeEdit, false);
		}
		else if (iconId == R.id.img_public_head_left_back)
		{
			final PbQiHuoDetailFragment fragment = this;
			// The back icon saves with the leave flag true, and the callback then closes the
			// editor and leaves. The trade-line icon saves with false and stays on the page.
			lineTradeWindow.saveLineTrade(fragment::closeLineTradeEditAndLeave, true);
		}
		else if (iconId == R.id.img_public_head_quick_trade)
		{
			showQuickTrade(isHighlight);
		}
		else if (iconId == confirmLayout.getId() || iconId ==
				0)
		{
			//提交设置条件单
			if (!lineTradeWindow.checkInTradeList())
			{
				return;
			}
			submitLineTrade(true);
		}
		else if (iconId == bottomLayout.getId())
		{
			isQuickTradeOpened = true;
		}
	}

	public void onLineTradeDragged(MotionEvent event)
	{
		kLineFrame.requestDisallowInterceptTouchEvent(true);
		kLineFrame.onMoveTradeLine(event, 3);
		int kIndex = kLineFrame.getKIndex((int) event.getX());
		miniKLineView.updateTouch(kLineFrame.getTouchYPrice(event.getY()), kIndex);
		showMiniKLine(true);
	}

	@Override
	public void pinchGestureCallBack(int expandNum, Boolean isEnd)
	{
		// Despite its name, hasKLineData true is used here as "no more history": the pinch shows a
		// toast and sends no query. Otherwise the request asks for expandNum - 1 extra days.
		if(hasKLineData){
			Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			return;
		}
		queryTrendDays(expandNum - 1);
	}

	public final void selectCycleType(int type)
	{
		ArrayList<Integer> commonCycleTypes = cycleManager.getCommonCycleTypes();
		ArrayList<Integer> moreCycleTypes = cycleManager.getMoreCycleTypes();

		boolean isMulti = true;
		boolean isMore = true;

		// Common cycle types map one-to-one onto the radio group's child positions, so index i is
		// also the button index.
		for (int i = 0; i < commonCycleTypes.size(); i++)
		{
			if (type == commonCycleTypes.get(i))
			{
				isMulti = false;
				((RadioButton) mRgTrendKline.getChildAt(i)).setChecked(true);
				viewType = type;
				break;
			}
		}

		if (isMulti)
		{
			for (int i = 0; i < moreCycleTypes.size(); i++)
			{
				if (type == moreCycleTypes.get(i))
				{
					isMore = false;
					monthTabRadio.setText(PbCycleBean.typeMap.get(type));
					((RadioButton) mRgTrendKline.findViewById(R.id.rb_one_minute_kline)).setChecked(true);
					viewType = type;
					break;
				}
			}

			// A type found in neither list still becomes viewType, but the UI checks the first
			// trend-view button. The displayed tab and viewType can therefore differ.
			if (isMore)
			{
				for (int i = 0; i < commonCycleTypes.size(); i++)
				{
					if (PbCycleBean.isQHTrendView(commonCycleTypes.get(i)))
					{
						((RadioButton) mRgTrendKline.getChildAt(i)).setChecked(true);
						viewType = type;
						break;
					}
				}
			}
		}
	}

	public final void showMiniKLine(boolean show)
	{
		if (miniKLineView != null)
		{
			PbLog.d("PbLineTrade", " show mini kline:" + show);
			if (show)
			{
				miniKLineView.setVisibility(View.VISIBLE);
			}
			else
			{
				miniKLineView.setVisibility(View.GONE);
			}
		}
	}

	public void quitLineTradeDragMode(MotionEvent event)
	{
		PbLog.d("PbLineTrade", " trendline view in mode. in drag mode");
		kLineFrame.checkTouchOutOfRange(event);
		kLineFrame.onMoveTradeLine(event, 2);
		showMiniKLine(false);
	}

	public final void initMoreKLinePopWindow(View anchorView)
	{
		moreKLinePopWindow = new PbMoreKLinePopWindow(mActivity, anchorView, false);
		PbQhKLinePopWindowAdapter adapter = kLinePopAdapter = new PbQhKLinePopWindowAdapter(mActivity, cycleManager.getMoreCycleStrings());
		moreKLinePopWindow.setContent(adapter);
		moreKLinePopWindow.setPopWindowCallback(moreKLinePopCallback);
		moreKLinePopWindow.setOnDissmissCallback(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Unless the cycle flag is 4, dismissing the popup re-checks the radio button at
				// the flag's index, so the "more" tab does not stay selected without a chosen
				// cycle.
				if (PbQiHuoDetailFragment.readCycleFlag(PbQiHuoDetailFragment.this) != 4)
				{
					PbQiHuoDetailFragment fragment = PbQiHuoDetailFragment.this;
					RadioGroup mRgTrendKline = fragment.mRgTrendKline;
					if (mRgTrendKline != null)
					{
						((RadioButton) mRgTrendKline.getChildAt(PbQiHuoDetailFragment.readCycleFlag(fragment))).setChecked(true);
					}
				}
			}
		});
	}

	@Override
	public void onOtherMessage(int what, Bundle data)
	{
		if (what == -1)
		{
			refreshUi();
		}
	}

	public void refreshUi()
	{
		switch (currentFlipperIndex)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				newsView.updateData(newsList);
				break;
		}
	}

	@Override
	public void requestHqPush()
	{
		requestStockData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!isHidden())
		{
			updateView();
			if (lineTradeWindow != null)
			{
				refreshLineTradeState();
				PbLog.d("PbLineTrade", " on resume. jump to condition");
				lineTradeWindow.getUnTriggered();
				// Returning to the page always clears the quick-trade-opened flag once the
				// line-trade window exists.
				isQuickTradeOpened = false;
			}
			if (menuViewHolder != null)
			{
				menuViewHolder.updateMenuData();
			}
		}
	}

	public void onTJDBindBroadcastReceiver()
	{
		lineTradeWindow.getUnTriggered();
		PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
	}

	@Override
	public void onThemeChanged()
	{
		initViewColors();

		if (mxView != null)
		{
			mxView.initHqMxViewColors();
			mxView.notifyDataChanged();  //重新绘制
		}

		if (panKouView != null)
		{
			panKouView.initViewColors();
		}

		if (newsView != null)
		{
			newsView.initViewColors();
			newsView.notifyDataSetChanged();
		}

		if (trendLineFrame != null)
		{
			trendLineFrame.initViewColors();
			trendLineFrame.updateAllView();
		}

		setFragmentData();
		((PbMarketDetailActivity) mActivity).updateViewColors();

		if (menuViewHolder != null)
		{
			menuViewHolder.onThemeChanged();
		}
		initBottomButtons();
		if (lineTradeWindow != null)
		{
			lineTradeWindow.onThemeChanged();
		}
		PbViewTools.traversalViewTheme((ViewGroup) rootView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (PbViewTools.isKLineViewType(viewType))
				{
					// On a K-line, a touch that starts a trade-line drag, or one made during
					// long-press, skips pinch tracking. In those cases firstTouchPoint is not
					// updated.
					if (lineTradeWindow.isEditMode() && intoLineTradeDragMode(event))
					{
						break;
					}
					else if (isInLongPressMode())
					{
						break;
					}
				}

				if (PbViewTools.isKLineViewType(viewType))
				{
					touch_mode = 3;
				}

				if (firstTouchPoint == null)
				{
					firstTouchPoint = new PointF();
				}
				firstTouchPoint.set(event.getX(0), event.getY(0));
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// While a trade line is being dragged, second fingers, moves and lifts go to the
				// drag handling only, never to zoom.
				if (PbViewTools.isKLineViewType(viewType) && lineTradeWindow.isDragMode())
				{
					break;
				}
				if (viewType == 2)
				{
					PbLog.e("VIEW_TRENDLINE");
				}
				if (PbViewTools.isKLineViewType(viewType) && !isInLongPressMode())
				{
					touch_mode = 1;
					// firstTouchPoint must have been set by an earlier ACTION_DOWN; it is only
					// created there. Pinch distance is measured between pointers 0 and 1.
					firstTouchPoint.set(event.getX(0), event.getY(0));
					if (secondTouchPoint == null)
					{
						secondTouchPoint = new PointF();
					}
					secondTouchPoint.set(event.getX(1), event.getY(1));
					initialPinchDistance = calcPinchDistance(firstTouchPoint, secondTouchPoint);
				}

				break;
			case MotionEvent.ACTION_MOVE:
			{
				if (PbViewTools.isKLineViewType(viewType) && lineTradeWindow.isDragMode())
				{
					onLineTradeDragged(event);
					return true;
				}
				PbLog.e("ACTION_MOVE");
				if (touch_mode == 1)
				{
					moveTrendLine(event);
				}
				else if (isInLongPressMode())
				{
					movePopInfo(event);
				}
			}
			break;
			case MotionEvent.ACTION_POINTER_UP:
				if (PbViewTools.isKLineViewType(viewType) && lineTradeWindow.isDragMode())
				{
					break;
				}
				PbLog.e("ACTION_POINTER_UP");
				if (touch_mode == 1)
				{
					kLineFrame.onZoomStop();
					// Setting touch_mode to -1 ends pinch mode, so later moves neither zoom nor
					// fall through to long-press handling while touch_mode is still 1.
					touch_mode = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (PbViewTools.isKLineViewType(viewType) && lineTradeWindow.isDragMode())
				{
					quitLineTradeDragMode(event);
					break;
				}
				break;
		}

		// Every event, including those handled above, also goes to the gesture detector, and its
		// result is what this method returns. The only exception is a drag move, which returns
		// true early.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onTradeLoginCallback(int errorId)
	{
		reloadTradeData();
		refreshLineTradeState();
		PbLog.d("PbLineTrade", " on trade login callback");
	}

	@Override
	public boolean onVolumeKeyDown(boolean isVolumeDown)
	{
		if (lineTradeWindow != null && lineTradeWindow.isEditMode())
		{
			if (isVolumeDown)
			{
				// Volume keys are consumed only while the trade-line editor is in edit mode.
				// Otherwise false is returned so the system handles them.
				lineTradeWindow.onVolumnDown(getLineTradeParams());
			}
			else
			{
				lineTradeWindow.onVolumnUp(getLineTradeParams());
			}
			return true;
		}
		return false;
	}

}
