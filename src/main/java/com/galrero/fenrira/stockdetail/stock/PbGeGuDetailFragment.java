/*
 * Runs a quote detail screen whose flipper shows either a trend frame (view types 21 and 20) or a
 * K-line frame (3, 4, 5 and the minute cycles). switchViewType swaps frames and sends queries,
 * keeping each request number in a slot of mRequestCode. messageHandler matches replies by slot
 * and function number, fills the list fields taken from PbGlobalData and redraws. Pushed quotes
 * replace stockRecord and are folded into the open lists by the setOptionDataFor methods. Minute
 * views need the history reply and then the trend reply, which builds today's bars, before pushes
 * are applied. initView must run first.
 */
package com.galrero.fenrira.stockdetail.stock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbHqDetailFragmentInter;
import com.galrero.fenrira.stockdetail.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.kline.PbWuDangSwitchButton;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.common.utils.PbAnimateUtils;
import com.galrero.fenrira.stockdetail.common.wudang.PbWudangFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//股票详情界面
public class PbGeGuDetailFragment extends PbBaseFragment implements
									PbOnDrawerListener,
									View.OnClickListener,
									RadioGroup.OnCheckedChangeListener,
									DialogInterface.OnDismissListener//退出PbGeGuMoreDetailDialog后，重置界面监听
									,PbOnThemeChangedListener,
									PbHqDetailFragmentInter.PbHqDetailPopShowInter,
									PbOnCallBackListener
{
	/**
	 * Suffix that getCycleLabel appends to a minute count to match an entry of cycleLabels; for
	 * example, 15 plus this suffix matches the 15-minute label.
	 */
	public static final String KLINE_UNIT = "分钟";

	public static final String logTag = "PbGeGuDetailFragment";

	/**
	 * Request code that openLandscapeDetail passes to startActivityForResult; onActivityResult
	 * matches it to re-select the view the landscape screen returns.
	 */
	public static final int REQUEST_LANDSCAPE_DETAIL = 1;//打开横屏详情

	/**
	 * Bit set in kLineFlags once today's bars have been built from the trend reply. The history
	 * reply sets bit 1, so both together give FLAG_FULL_LOADED, which is 0x11 or 17.
	 */
	public final static int FLAG_HISTORY_LOADED = 0x10;
	public final static int FLAG_FULL_LOADED = 0x11; // both history and intraday
														// transaction data

	public static final int REFRESH_UI = -1;
	public static final int MAX_RECORD_COUNT = 10;
	/**
	 * Number of deals requested by queryTicks, and the limit handed to the more-detail dialog when
	 * it opens.
	 */
	public static final int PAGE_SIZE = 2000;

	public View rootView;
	public View qhDetailView;
	public PbOnStockDetailFragmentListener stockDetailListener;
	/**
	 * Last height seen for qhDetailView; listenBottomLayoutHeight resizes the flipper only when
	 * the measured height differs from this value.
	 */
	public int cachedHeight;

	public PbWudangFrame wudangFrame;

	public PbWuDangSwitchButton wudangSwitchButton;

	public PbStockTitleView stockTitleView;

	/** 分时K线layout **/
	public RelativeLayout fenshiLayout;

	public RadioButton fenshiRadio;
	public RadioButton dayKlineRadio;
	public RadioButton weekKlineRadio;
	public RadioButton monthKlineRadio;
	public RadioButton oneMinuteRadio;

	public RadioGroup mRgTrendKline;
	/**
	 * showViewInFlipper adds the new frame, shows it and removes the first child, so the number of
	 * children stays as it was before the switch.
	 */
	public ViewFlipper trendKlineFlipper;

	public View trendKlineFrame = null;

	public Button buyButton;
	public Button sellButton;

	public Button tradeButton;

	public View bottomLayout;
	public boolean showBottomButtons = true;//是否显示买卖按钮
	/**
	 * Set by applyIntentFlags from the launching intent. When true, the trend and K-line frames
	 * get their landscape switch disabled and the K-line switch button is not wired to onClick.
	 */
	public boolean landscapeDisabled = false;

	public PbBaseMenuViewHolder drawerMenuHolder;

	//分钟K线周期选择弹窗：1分钟 3分钟 5分钟 10分钟 15分钟 30分钟 60分钟 120分钟
	public PbMoreKLinePopWindow klinePopWindow;
	public PbKLinePopWindowAdapter klinePopAdapter;


	public ViewFlipper secondaryFlipper;


	// 分时线详情框
	public PbTrendLineFrame trendLineFrame;

	// K线详情框
	public PbKLineFrame klineFrame;

	/**
	 * Created on the first more-detail click. While it is showing, pushed quotes rebuild the deal
	 * rows through it instead of through the quote data manager.
	 */
	public PbGeGuMoreDetailDialog moreDetailDialog;

	/**
	 * Latest base information. It is replaced from the quote cache on a push, or by
	 * parseSortStockData when a reply in slot 4 arrives.
	 */
	public PbStockBaseInfoRecord stockBaseInfo;

	public PbSystemBarEngine systemBarEngine;

	/**
	 * In initModules, the getters of this singleton supply the record list fields declared below,
	 * and those lists are cleared there.
	 */
	public PbGlobalData globalData;
	public PbModuleObject hqModule; // 行情
	public PbModuleObject selfStockModule; // 自选股
	/**
	 * Both ids are set to the stock detail page id in initModules and passed with every
	 * quote-service request.
	 */
	public int hqMainId;
	public int hqSubId;
	/**
	 * Slot use in this class: 0 trend, 1 subscription, 2 history K-lines, 3 ticks, 4 older K-lines
	 * and base data, 5 earlier trend days, 9 extended base data. The handler compares each reply's
	 * requestNO with these slots.
	 */
	public int[] mRequestCode; // 当前股票的K线， 交易流水，分时返回
	/**
	 * Current quote snapshot. updateStockData copies into it, and each push replaces it with a
	 * fresh record read from the quote cache.
	 */
	public PbStockRecord stockRecord;

	/**
	 * Number of deal rows that fit below the header, computed by calcVisibleKLineCount; it limits
	 * the deal list built for the five-level panel.
	 */
	public int visibleCount;

	public int layoutLeft;
	public int layoutTop;
	public int layoutRight;
	public int layoutBottom;
	public int layoutWidth;
	public int layoutHeight;
	public int titleHeight;

	/**
	 * Receives quote replies, pushes and connection notices for this page. initView installs it as
	 * mBaseHandler and onDismiss installs it again.
	 */
	public PbHandler messageHandler = new PbHandler() {

		@Override
		public void handleMessage(Message msg) {
			// When the base class's preHandleMessage returns false, the message is dropped and
			// none of the cases below run.
			if(!preHandleMessage(msg))
			{
				return;
			}
			switch (msg.what) {

				// This is a reply to a request the page sent. Each branch below picks the request
				// by comparing requestNO with an mRequestCode slot and functionNo with the reply
				// kind. The pairings are 11 for trend queries, 12 for tick queries and 13 for
				// history queries.
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:{
					Bundle msgData = msg.getData();
					if (msgData == null)
					{
						break;
					}
					int requestNO = msgData.getInt("requestNO");
					int functionNo = msgData.getInt("functionNO");
					Long errorCode = msgData.getLong("errorCode");
					int isLastPack = msgData.getInt("isLastPack");
					int size = msgData.getInt("size");
					JSONObject jsonObj = (JSONObject) msgData.getSerializable("jData");

					// 分时返回
					if (mRequestCode[0] == requestNO && functionNo == 11)
					{
						// minuteTrendRecords is a separate list over the same records. Replacing
						// its second entry below therefore leaves trendRecords, which is what gets
						// drawn, unchanged.
						ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(jsonObj, stockRecord);
						// 当天数据
						if (trends != null)
						{
							trendRecords.clear();
							trendRecords.addAll(trends);

							minuteTrendRecords.clear();
							minuteTrendRecords.addAll(trends);

							// 第一条记录合并到第二条
							if (minuteTrendRecords.size() > 1)
							{
								// The first point is folded into the second because the bar
								// builders start at index 1. A copy of point 1 takes the open of
								// the original first trend and is widened by that trend's high and
								// low. Its volume and amount become the sum of both points; for
								// example, volumes 100 and 50 give 150.
								PbTrendRecord originalRecord = minuteTrendRecords.get(0);
								PbTrendRecord record = minuteTrendRecords.get(1);
								PbTrendRecord adjustedRecord = new PbTrendRecord();
								adjustedRecord.Copy(record);
								PbTrendRecord originalFirstTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();

								// Each field of the original first trend is used only when it is
								// positive, so a zero keeps point 1's own value.
								if ((originalFirstTrend != null) && (originalFirstTrend.open > 0))
								{
									adjustedRecord.open = originalFirstTrend.open;
								}

								if ((originalFirstTrend != null) && (originalFirstTrend.high > 0))
								{
									adjustedRecord.high = Math.max(originalFirstTrend.high, record.high);
								}

								if ((originalFirstTrend != null) && (originalFirstTrend.low > 0))
								{
									adjustedRecord.low = Math.min(originalFirstTrend.low, record.low);
								}

								adjustedRecord.volume = (long) (originalRecord.volume + adjustedRecord.volume);
								adjustedRecord.amount = (long) (originalRecord.amount + adjustedRecord.amount);
								minuteTrendRecords.set(1, adjustedRecord);
							}
						}

						// Intraday view: slot 0 of both day lists is today and is replaced by
						// trendRecords itself, so the drawn day is the live list that pushes
						// append to.
						if (viewType == 21)
						{
							if (fiveDayTrends.size() > 0)
							{
								fiveDayTrends.remove(0);
							}

							fiveDayTrends.add(0, trendRecords);

							if (daysTrendCache.size() > 0)
							{
								daysTrendCache.remove(0);
							}

							daysTrendCache.add(0, trendRecords);

							trendLineFrame.updateAllView(3);
						}
						else if (viewType == 20)
						{
							// Five-day view starts over. Today becomes the only day, and earlier
							// days are then fetched one reply at a time through
							// queryPreviousTrend.
							fiveDayTrends.clear();
							fiveDayDates.clear();
							Integer newDate = 0;
							JSONArray jArray = (JSONArray) jsonObj.get("Data");
							if (jArray != null)
							{
								// Only the last element's value under key 20 survives this loop.
								// That value, or 0 when there is no Data array, is stored as
								// today's date.
								for (int i = 0, j = jArray.size(); i < j; i++)
								{
									JSONObject jObject = (JSONObject) jArray.get(i);
									newDate = PbSTD.StringToInt(jObject.getAsString("20"));
								}
							}
							fiveDayDates.add(newDate);

							// A copy is stored so that later pushes into trendRecords do not
							// change this day; the push branch swaps in its own fresh copy.
							ArrayList<PbTrendRecord> arr = new ArrayList<PbTrendRecord>(trendRecords.size());
							arr.addAll(trendRecords);
							fiveDayTrends.add(arr);

							// 向前拉取数据
							queryPreviousTrend(fiveDayTrends.size());
							trendLineFrame.updateAllView(3);
						}
						else
						{
							// 由分时数据构造当天的分钟K线
							if (viewType == 6)
							{
								// For minute views, today's bars are built from the trend and
								// FLAG_HISTORY_LOADED marks the second half as done. The 1, 5 and
								// 60 minute bars go straight into dayKLines. Other cycles are
								// built into pendingKLines, and buildMultiDayKLines groups the
								// history into minuteKLines and appends them.
								buildDayKLines();
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 8)
							{
								buildFiveMinKLines();
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 11)
							{
								buildHourKLines();
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 7)
							{
								buildMinKLines(3);
								// buildMinKLines must run before buildMultiDayKLines, because
								// buildMultiDayKLines appends the pendingKLines that
								// buildMinKLines fills.
								buildMultiDayKLines(8);
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 15)
							{
								buildMinKLines(10);
								buildMultiDayKLines(12);
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 9)
							{
								buildMinKLines(15);
								buildMultiDayKLines(6);
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 10)
							{
								buildMinKLines(30);
								buildMultiDayKLines(9);
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 12)
							{
								buildMinKLines(120);
								buildMultiDayKLines(11);
								kLineFlags |= FLAG_HISTORY_LOADED;
							}
							else if (viewType == 13)
							{
								buildMinKLines(240);
								buildMultiDayKLines(10);
								kLineFlags |= FLAG_HISTORY_LOADED;
							}

							// The frame's parameters are reset before it takes the record, and
							// updateAllData then redraws from the combined bar list.
							if (klineFrame != null)
							{
								klineFrame.resetKLineParam(false);
								klineFrame.updateData(stockRecord);
								klineFrame.updateAllData();
							}
						}
					}
					else if (mRequestCode[5] == requestNO && functionNo == 11)
					{
						// 请求5日分时
						if (viewType == 20)
						{
							// Each reply appends one date and one day after the entries already
							// held, so index 0 stays today.
							Integer newDate = 0;
							if (jsonObj != null)
							{
								JSONArray jArray = (JSONArray) jsonObj.get("Data");
								if (jArray != null)
								{
									for (int i = 0, j = jArray.size(); i < j; i++)
									{
										JSONObject jObject = (JSONObject) jArray.get(i);
										newDate = PbSTD.StringToInt(jObject.getAsString("20"));
									}
								}
							}
							// 补充request的当前date
							fiveDayDates.add(newDate);

							ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(jsonObj, stockRecord);
							// An empty day is still appended, so fiveDayDates and fiveDayTrends
							// grow together by one entry per reply.
							if (trends == null)
							{
								trends = new ArrayList<PbTrendRecord>();
							}
							fiveDayTrends.add(trends);

							// 如果数据不够，向前拉取数据
							if (fiveDayTrends.size() < 5)
							{
								// Requests continue until five days are held; each request passes
								// the number of days already stored.
								queryPreviousTrend(fiveDayTrends.size());
							}
							trendLineFrame.updateAllView(3);
						}
						else if (viewType == 21)
						{
							// Intraday view drawn day by day. The earlier day is inserted into
							// daysTrendCache in date order, and the drawn range is rebuilt from
							// the cache.
							PbLog.e("==>逐日画线 返回");
							ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(jsonObj, stockRecord);
							if (jsonObj == null)
							{
								return;
							}
							else if (trends == null)
							{
								//判断是否无数据了
								if(PbHQDataManager.getInstance().bNoMoreDateTrend(jsonObj)){
									// Once this flag is set, pinchGestureCallBack stops sending
									// requests and only shows the toast.
									noMoreData=true;
									Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
								return;
							}
							JSONArray jArray = (JSONArray) jsonObj.get("Data");
							if (jArray == null)
							{
								PbLog.e("error! jArray is nil!");
								return;
							}
							// Here the date comes from the first element of Data, whereas the
							// five-day branch takes the last element.
							int newDate = PbSTD.StringToInt(((JSONObject) jArray.get(0)).getAsString("20"));

							// 加入到 daysTrendCache
							addTrendDaysDataToCache(trends, newDate);
							// 从daysTrendCache中获取数据更新到 fiveDayTrends
							setDrawData(trendLineFrame.getDaysDraw());
						}
					}
					else if (mRequestCode[2] == requestNO && functionNo == 13)
					{
						// History replies are ignored while the intraday view is showing.
						if (viewType == 21)
						{
							return;
						}
						ArrayList<PbKLineRecord> kLines = PbHQDataManager.getInstance().parseHQKLineData(jsonObj);
						if (kLines != null)
						{
							// Every history reply first replaces dayKLines, including replies for
							// the week and month views, before the view-specific lists below are
							// filled.
							dayKLines.clear();
							dayKLines.addAll(kLines);
						}
						// Bit 1 of kLineFlags marks the history half as loaded; see
						// FLAG_FULL_LOADED.
						kLineFlags |= 1;

						// For minute cycles the trend is queried next, and its reply builds
						// today's bars and completes kLineFlags. Day, week and month views instead
						// fold the current snapshot into their last bar right away.
						if (viewType == 6)
						{
							queryTrend();
						}
						else if (viewType == 8)
						{
							queryTrend();
						}
						else if (viewType == 11)
						{
							queryTrend();
						}
						else if (viewType == 3)
						{
							setOptionDataForKLine(stockRecord, true, dayKLines);
						}
						else if (viewType == 4)
						{
							if (kLines != null)
							{
								weekKLines.clear();
								weekKLines.addAll(kLines);
							}
							setOptionDataForWeekKLine(stockRecord, true, weekKLines);
						}
						else if (viewType == 5)
						{
							if (kLines != null)
							{
								monthKLines.clear();
								monthKLines.addAll(kLines);
							}
							setOptionDataForMonthKLine(stockRecord, true, monthKLines);
						}
						else if (viewType == 7 ||
								viewType == 15 ||
								viewType == 9 ||
								viewType == 10 ||
								viewType == 12 ||
								viewType == 13)
						{
							queryTrend();
						}

						// The mask test holds only when both bit 1 and FLAG_HISTORY_LOADED are
						// set. For minute views, this redraw therefore happens only when the trend
						// half had already been built.
						if (((kLineFlags & FLAG_FULL_LOADED) == 17) ||
								(viewType == 3) ||
								(viewType == 4) ||
								viewType == 5)
						{
							if (klineFrame != null)
							{
								klineFrame.resetKLineParam(false);
								klineFrame.updateData(stockRecord);
								klineFrame.updateAllData();
							}
						}
					}
					else if (mRequestCode[3] == requestNO && functionNo == 12)
					{
						// The deals replace dealRecords and are turned into the visibleCount rows
						// shown in the five-level panel.
						ArrayList<PbDealRecord> dealRecords = PbHQDataManager.getInstance().parseHQDetailData(jsonObj);
						if (dealRecords != null)
						{
							PbGeGuDetailFragment.this.dealRecords.clear();
							PbGeGuDetailFragment.this.dealRecords.addAll(dealRecords);

							ArrayList<PbCJListData> retList = PbHQDataManager.getInstance().getGeguDealList(
									stockRecord,
									PbGeGuDetailFragment.this.dealRecords,
									visibleCount);
							if (retList != null)
							{
								dealListData.clear();
								dealListData.addAll(retList);
							}
							updateWudangFrame();
						}

						if (viewType == 21)
						{
							trendLineFrame.updateAllView(3);
						}
					}
					else if (mRequestCode[4] == requestNO && functionNo == 13)
					{
						if (viewType == 21)
						{
							return;
						}

						ArrayList<PbKLineRecord> kLines = PbHQDataManager.getInstance().parseHQKLineData(jsonObj);
						handleKLineData(kLines);

						if (klineFrame != null)
						{
							klineFrame.updateAllData();
							klineFrame.setCanRequestMoreKLineData(false);
							canRequestMoreKLine = true;
						}
					}

					// Quick-order reply, matched against the quick trade manager's own request
					// list rather than mRequestCode. removeReq takes the request out, so each
					// reply is handled once.
					if ((functionNo == 6021) && (PbQuickTradeManager.getInstance().containsReq(requestNO)))
					{
						PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNO);
						if (item == null)
						{
							return;
						}
						String loginType = item.mLoginType;
						// A negative error code shows the message under key 2 in a dialog that can
						// only be closed with its button.
						if (errorCode < 0)
						{
							String errorMsg = jsonObj.getAsString("2");
							new PbAlertDialog(mActivity).builder()
									.setTitle("委托")
									.setMsg(errorMsg)
									.setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("确认", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
						}
						else {
							String wtbh = "";
							JSONArray jArray = (JSONArray) jsonObj.get("data");
							if (jArray != null && jArray.size() > 0) {
								// 解析委托编号
								JSONObject jsonObject = (JSONObject) jArray.get(0);
								if (jsonObject != null) {
									wtbh = jsonObject.getAsString("65");// 委托编号
								}
							}
							String strMsg = String.format("委托编号：%s", wtbh);
							Toast toast = Toast.makeText(mActivity, strMsg, android.widget.Toast.LENGTH_SHORT);
							toast.show();
							// The order number is queued with the auto-cancel manager, together
							// with the login type of the original request, and its time starts at
							// 0.
							PbEntrustNum entrustNum = new PbEntrustNum();
							entrustNum.wtbh = wtbh;
							entrustNum.time = 0;
							entrustNum.loginType = loginType;

							PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId).emmitToCancelQueue(entrustNum);
						}


					}

					// Slot 4 is also written by queryBaseData, so any reply carrying that number
					// is parsed as base data here as well, after the K-line branch above has run.
					if(mRequestCode[4] == requestNO )
					{
						parseSortStockData(jsonObj);
					}

					// Reply to queryExtendedBaseData; the title and the host activity are
					// refreshed from stockRecord. The host must be a PbMarketDetailActivity, or
					// the cast throws.
					if(mRequestCode[9] == requestNO)
					{
						//行情异步数据获取成功后，更新行情
						if(stockTitleView!=null) {
							stockTitleView.setViewWithData(stockRecord, null);
						}
						((PbMarketDetailActivity)mActivity).updateStockData(stockRecord, null);
					}
				}
				break;

				// Pushes: 56005 only refreshes the quick-trade records. Any other push, 56006
				// included, also reloads the snapshot and updates the views.
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
				{
					Bundle msgData = msg.getData();
					if (msgData == null)
					{
						break;
					}

					int functionNo = msgData.getInt("functionNO");
					int reservId = msgData.getInt("reservId");

					if (functionNo == 56005)
					{
						PbQuickTradeManager.getInstance().refreshPCRecordStatus();
					}
					else
					{
						if (functionNo == 56006)
						{
							//刷新止损止盈记录
							PbQuickTradeManager.getInstance().refreshPCRecordStatus();
						}

						// This local stockBaseInfo shadows the field. The field is assigned
						// through PbGeGuDetailFragment.this below, and only when the cache holds
						// base info.
						PbStockRecord data = new PbStockRecord();
						PbStockBaseInfoRecord stockBaseInfo = new PbStockBaseInfoRecord();
						// The latest cached snapshot for the current market and contract is read
						// into a new record. When none is cached, updateView re-queries everything
						// instead.
						if (PbHQDataManager.getInstance().getHQData(data,  stockRecord.MarketID, stockRecord.ContractID, 0))
						{
							stockRecord = data;

							setFragmentData();
							if (stockDetailListener != null)
							{
								stockDetailListener.updateStockData(stockRecord);
							}
							// 具体的股票数据
							boolean needUpdate = false;
							// The deal list is extended from the snapshot for every view type.
							setOptionDataForDeal(data, true);
							// Intraday: the snapshot is folded into trendRecords, and slot 0 of
							// both day lists is set to that same list again.
							if (viewType == 21)
							{
								setOptionDataForTLine(data, true);
								if (fiveDayTrends.size() > 0)
								{
									fiveDayTrends.remove(0);
								}
								fiveDayTrends.add(0, trendRecords);
								if (daysTrendCache.size() > 0)
								{
									daysTrendCache.remove(0);
								}
								daysTrendCache.add(0, trendRecords);
								if (trendLineFrame != null)
								{
									trendLineFrame.updateData(stockRecord, null);
									trendLineFrame.updateAllView(3);
								}

							}
							else if (viewType == 20)
							{
								// Five-day: today's slot in fiveDayTrends receives a fresh copy of
								// trendRecords, so the drawn day reflects the push.
								setOptionDataForTLine(data, true);
								if (trendLineFrame != null)
								{

									if (fiveDayTrends != null && fiveDayTrends.size() > 0)
									{
										int count = trendRecords.size();
										ArrayList arr = new ArrayList<PbTrendRecord>(count);
										arr.addAll(trendRecords);
										fiveDayTrends.remove(0);
										fiveDayTrends.add(0, arr);
									}

									trendLineFrame.updateData(stockRecord, null);
									trendLineFrame.updateAllView(3);
								}
							}
							else
							{
								// Day, week and month views fold the snapshot into their own last
								// bar. Minute views wait until kLineFlags equals FLAG_FULL_LOADED,
								// because their last bar is one of today's built bars and
								// klineCount is set only after the trend reply.
								if (viewType == 3)
								{
									setOptionDataForKLine(stockRecord, true, dayKLines);
									needUpdate = true;
								}
								else if (viewType == 4)
								{
									setOptionDataForWeekKLine(stockRecord, true, weekKLines);
									needUpdate = true;
								}
								else if (viewType == 5)
								{
									setOptionDataForMonthKLine(stockRecord, true, monthKLines);
									needUpdate = true;
								}
								else if (viewType == 7 ||
										viewType == 15 ||
										viewType == 9 ||
										viewType == 10 ||
										viewType == 12 ||
										viewType == 13)
								{
									if (kLineFlags == FLAG_FULL_LOADED)
									{
										setOptionDataForMinKLine(stockRecord, true, minuteKLines);
										needUpdate = true;
									}
								}
								else if (viewType == 6 || viewType == 8 || viewType == 11)
								{
									if (kLineFlags == FLAG_FULL_LOADED)
									{
										// The 1, 5 and 60 minute views keep their bars in
										// dayKLines, which is why dayKLines is passed here.
										setOptionDataFor1MinKLine(stockRecord, true, dayKLines);
										needUpdate = true;
									}
								}
								else
								{
									needUpdate = true;
								}

								// updateData runs on every push so the frame sees the new
								// snapshot. The full redraw happens only when a bar list was
								// updated above, or when the view is none of the listed types.
								if (klineFrame != null)
								{
									klineFrame.updateData(stockRecord);
									if (needUpdate)
									{
										klineFrame.updateAllData();
									}
								}
							}

							// With more than one deal, the visible rows are rebuilt. While the
							// more-detail dialog is open, the dialog builds the list with a
							// 2000-row limit and this page reuses the result.
							if (dealRecords.size() > 1)
							{
								ArrayList<PbCJListData> retList = null;
								if (moreDetailDialog != null && moreDetailDialog.isShowing()) {
									retList = moreDetailDialog.refreshWithHQ(stockRecord, dealRecords, 2000);
								}
								else
								{
									retList = PbHQDataManager.getInstance().getGeguDealList(stockRecord, dealRecords, visibleCount);
								}

								if (retList != null)
								{
									dealListData.clear();
									dealListData.addAll(retList);
								}
							}
							updateWudangFrame();
						}
						else
						{
							updateView();
						}

						// Base info comes from the cache when it is present; otherwise
						// queryBaseData asks the server, and parseSortStockData fills the field
						// when the reply arrives.
						if (PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfo, stockRecord.MarketID, stockRecord.ContractID))
						{
							PbGeGuDetailFragment.this.stockBaseInfo = stockBaseInfo;
						}
						else
						{
							queryBaseData();
						}
					}

				}
				break;

				// 连接状态通知
				case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
				{
					Bundle msgData = msg.getData();
					if (msgData == null)
					{
						break;
					}
					int id = msgData.getInt("moduleId");
					int status = msgData.getInt("status");
					// When the quote module reports status 20, the current view's data, the ticks
					// and the subscription are requested again. The history type chosen for each
					// view matches switchViewType.
					if (id == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ && status == 20)
					{
						switch (viewType)
						{
							case 20:
							case 21:
								queryTrend();
								break;
							case 3:
								queryHistoryKLine(0);
								break;
							case 4:
								queryHistoryKLine(5);
								break;
							case 5:
								queryHistoryKLine(6);
								break;
							case 6:
							case 7:
								queryHistoryKLine(1);
								break;
							case 8:
							case 9:
							case 10:
							case 15:
								queryHistoryKLine(2);
								break;
							case 11:
							case 12:
							case 13:
								queryHistoryKLine(3);
								break;
							default:
								break;
						}
						queryTicks();
						subscribeQuote();

					}
				}
				break;

				default:
					break;
			}
		}

		/**
		 * 将mergeArray合并至newArray头部
		 * 
		 * @param mergeArray
		 * @param newArray
		 */
		public final void mergeKLines(ArrayList<PbKLineRecord> mergeArray, ArrayList<PbKLineRecord> newArray)
		{
			// Nothing is merged when the older list is empty or null, or when the target list
			// already holds MAX_KLINE_NUM bars.
			if (mergeArray == null || mergeArray.size() <= 0 || newArray == null)
			{
				return;
			}
			int maxNum = PbKLineRecord.MAX_KLINE_NUM;
			int mSize = newArray.size();
			if (mSize >= maxNum)
			{
				return;
			}

			int newLength = 0;
			// Walks the older list from its newest end and inserts each record at index 0, so the
			// final order stays oldest first. A record whose date and time equal the current first
			// bar is skipped. Example: the target starts at time 10, and the older list holds
			// times 7, 8 and 10 on the same date. Time 10 is skipped, 8 and then 7 are inserted,
			// and newLength becomes 2.
			for (int i = (mergeArray.size() - 1); i >= 0 && mSize < maxNum; i--)
			{
				if (mSize > 0)
				{
					PbKLineRecord topRecord = newArray.get(0);
					if ((mergeArray.get(i).date == topRecord.date) && (mergeArray.get(i).time == topRecord.time))
					{
						continue;
					}
				}

				newArray.add(0, mergeArray.get(i));
				mSize = newArray.size();
				newLength++;
			}

			// The frame's start index moves by the number of inserted bars, so the visible window
			// stays on the same bars.
			klineFrame.setStartIndexAdd(newLength);
		}

		// A new record is created for each element and assigned to the field, so after the loop
		// the field holds the last element's values.
		public final void parseSortStockData(JSONObject jObject) {
			if (jObject == null) {
				PbLog.e(logTag, "Start parseSortStockData no data recieved");
				return;
			}
			JSONArray jArray = (JSONArray) jObject.get("Data");
			if (jArray == null)
				return;

			for (int i = 0; i < jArray.size(); i++) {
				stockBaseInfo = new PbStockBaseInfoRecord();
				PbStockBaseInfoRecord obj = stockBaseInfo;
				JSONObject sObject = (JSONObject) jArray.get(i);
				obj.ContractID = sObject.getAsString("10");
				obj.MarketID = (short) PbSTD.StringToInt(sObject.getAsString("11"));
				obj.StopFlag = (byte) PbSTD.StringToInt(sObject.getAsString("1002"));
				obj.Avg5Volume = PbSTD.StringToDouble(sObject.getAsString("1003"));//平均5日成交量
				obj.TotalCapital = PbSTD.StringToDouble(sObject.getAsString("1010"));//总股本
				obj.FlowCapital = PbSTD.StringToDouble(sObject.getAsString("1011"));//流通股
				obj.AvgNetAssets = PbSTD.StringToDouble(sObject.getAsString("1012"));//每股净资产
				obj.LastAvgProfit = PbSTD.StringToDouble(sObject.getAsString("1013"));//上年每股收益
				obj.ForecastAvgProfit = PbSTD.StringToDouble(sObject.getAsString("1014"));//预测每股收益
				obj.NetProfit = PbSTD.StringToDouble(sObject.getAsString("1015"));//上年净利润
				obj.TotalAssets = PbSTD.StringToDouble(sObject.getAsString("1016"));//总资产
				obj.TotalDebt = PbSTD.StringToDouble(sObject.getAsString("1017"));//总负债
			}
		}

		// Routes older bars to the list each view draws. Day bars and the 1, 5 and 60 minute views
		// go to dayKLines, and week and month go to their own lists. The other minute cycles go to
		// minuteKLines after passing through processHistoryMinutesKLine with the view type.
		public final void handleKLineData(ArrayList<PbKLineRecord> arr)
		{
			if (viewType == 6) {
				mergeKLines(arr, dayKLines);
			}else if (viewType == 8) {
				mergeKLines(arr, dayKLines);
			}else if (viewType == 11) {
				mergeKLines(arr, dayKLines);
			}else if (viewType == 3) {
				mergeKLines(arr, dayKLines);
			}else if (viewType == 4) {
				mergeKLines(arr, weekKLines);
			}else if (viewType == 5) {
				mergeKLines(arr, monthKLines);
			}else if(viewType == 7 ||
					viewType == 15 ||
					viewType == 9 ||
					viewType == 10 ||
					viewType == 12 ||
					viewType == 13)
			{
				mergeKLines(PbContractDetailUtil.processHistoryMinutesKLine(arr, viewType, stockRecord),minuteKLines);
			}
		}
	};

	/**
	 * 分钟K线周期选择回调
	 */
	public PbMoreKLinePopWindow.PopWindowCallBack klinePopCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		// position indexes both cycleLabels and cycleMinutes. Coming from a trend view, the
		// flipper must change to the K-line frame, so justSwitchFrame is true only in that case;
		// between minute views the same frame stays.
		@Override
		public void popwindowdo(int position) {
			oneMinuteRadio.setText(cycleLabels[position]);
			int lastClickPosition = position ;//记录当前点击的条目
			if(viewType != 21 && viewType != 20) {
				switchViewType(cycleMinutes[lastClickPosition], false);
			}else{
				switchViewType(cycleMinutes[lastClickPosition],true);
			}
		}
	};

	public boolean spareFlag1 = false;
	/**
	 * Gate checked by requestMoreKLineHistory. It is set back to true when older bars arrive, and
	 * when that request throws a NullPointerException.
	 */
	public boolean canRequestMoreKLine = true;
	/**
	 * Set when the server reports no earlier day; pinchGestureCallBack then only shows a toast.
	 */
	public boolean noMoreData = false;

	/**
	 * cycleLabels and cycleMinutes are parallel arrays. The pop-up shows the labels, and the same
	 * position in cycleMinutes gives the view type; for example, position 3, the 10-minute label,
	 * maps to view 15.
	 */
	public String[] cycleLabels = {"1分钟","3分钟","5分钟","10分钟","15分钟","30分钟","60分钟","120分钟"};
	public int[] cycleMinutes = {6,7,8,15,9,10,11,12};

	/**
	 * Today's trend points, taken from PbGlobalData in initModules. Pushes append to this list,
	 * and the intraday view holds it directly in slot 0 of the day lists.
	 */
	public ArrayList<PbTrendRecord> trendRecords;
	/**
	 * Today's trend with the first point folded into the second; the bar builders read it starting
	 * at index 1.
	 */
	public ArrayList<PbTrendRecord> minuteTrendRecords;
	/**
	 * Days drawn by the trend frame, with today at index 0 followed by earlier days.
	 */
	public ArrayList<ArrayList<PbTrendRecord>> fiveDayTrends;

	/**
	 * Days fetched for day-by-day drawing, kept newest first by addTrendDaysDataToCache;
	 * setDrawData copies a leading range of it into fiveDayTrends.
	 */
	public ArrayList<ArrayList<PbTrendRecord>> daysTrendCache;

	/**
	 * In the five-day view, one date per entry of fiveDayTrends, or 0 when a reply carried no
	 * date.
	 */
	public ArrayList<Integer> fiveDayDates;

	public ArrayList<PbDealRecord> dealRecords;
	public ArrayList<PbCJListData> dealListData;
	public ArrayList<PbKLineRecord> dayKLines;
	public ArrayList<PbKLineRecord> weekKLines;
	public ArrayList<PbKLineRecord> monthKLines;
	public ArrayList<PbKLineRecord> minuteKLines;
	/**
	 * Today's bars built by buildMinKLines for the longer minute cycles; buildMultiDayKLines
	 * appends them after the grouped history.
	 */
	public ArrayList<PbKLineRecord> pendingKLines;

	/**
	 * Load state for minute K-line views: bit 1 is set by the history reply and
	 * FLAG_HISTORY_LOADED by the trend reply. queryHistoryKLine resets it to 0.
	 */
	public int kLineFlags = 0;

	/**
	 * Current view type, starting at 21. Replies, pushes and touch handling all branch on it.
	 */
	public int viewType = 21;
	/**
	 * Number of today's bars built from the trend by the last builder call, increased as pushes
	 * add bars. The push updaters compare each new bar index with it.
	 */
	public int klineCount = 0;

	public final void updateStockTitle() {
		// 更新顶部的栏目
		stockTitleView.setViewWithData(stockRecord, null);
	}

	/**
	 * Reuses the trend frame or creates it, configures it for the requested view, and swaps it
	 * into the flipper only when shouldShow is true. switchViewType passes isVertical as false for
	 * view 21 and true for view 20.
	 */
	public final void showTrendLineFrame(int viewType, boolean shouldShow, boolean isVertical) {
		if (trendLineFrame == null) {
			trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
			trendLineFrame.setShowCJE(true);
			trendLineFrame.setDrawByDays(true);
		}
		if (landscapeDisabled) {
			trendLineFrame.disableLandscapeSwitch();
		}
		trendLineFrame.setParams(isVertical,false);

		trendLineFrame.setViewType(viewType);

		trendLineFrame.layoutTrendText.setVisibility(View.GONE);

		trendLineFrame.updateData(stockRecord, null);

		if (shouldShow)
		{
			showViewInFlipper(viewType, trendLineFrame);
		}

		// The assignment is needed when shouldShow is false, because showViewInFlipper, which
		// would otherwise set the view type, is skipped.
		this.viewType = viewType;
	}

	public final void showKLineFrame(int viewType, boolean shouldShow, int cycle) {
		// The frame is created once. Its request-more callback goes to requestMoreKLines and,
		// unless landscape is disabled, its screen switch goes to onClick.
		if (klineFrame == null) {
			klineFrame = new PbKLineFrame(mActivity, true, true, true);
			klineFrame.setShowCJE(true);

			klineFrame.setNeedRequestMoreKLineData(() -> requestMoreKLines());
			if (!landscapeDisabled) {
				if (klineFrame.mIb_screenSwitch != null) {
					klineFrame.mIb_screenSwitch.setOnClickListener(this);
				}
			}else{
				klineFrame.disableLandascapeSwitch();
			}
		}
		// This runs while viewType still holds the previous view. The global K-line arrays and
		// frame parameters are reset only when coming from a K-line view, while the day-trend
		// lists are cleared every time.
		clearDetailScreen(true);
		klineFrame.updateData(stockRecord);
		if (shouldShow)
		{
			showViewInFlipper(viewType, klineFrame);
		}
		// The cycle tells the frame what kind of bars it draws; getKLineViewCycle reads it back
		// for the push updaters.
		klineFrame.SetCycle(cycle);
		this.viewType = viewType;

	}

	public final void showViewInFlipper(int viewType, View view) {
		// Re-selecting the current view leaves the flipper and viewType unchanged.
		if (viewType == this.viewType) {
			return;
		}
		trendKlineFlipper.addView(view);
		this.viewType = viewType;
		trendKlineFlipper.showNext();
		// Removing index 0 drops the frame that was shown before the switch.
		trendKlineFlipper.removeViewAt(0);
	}

	/**
	 * Checking the day K-line tab triggers onCheckedChanged, which performs the switch.
	 */
	private void checkDayKLineRadio() {
		checkKLineRadio(3);
	}

	private void requestMoreKLines() {
		requestMoreKLineHistory();
	}

	@Override
	public View getDrawerMenuView(Activity activity) {
		// The menu holder is built once for the record current at that time and reused on later
		// calls.
		if (drawerMenuHolder == null) {
			drawerMenuHolder = new PbMenuViewHolderGP(mActivity, stockRecord);
		}
		return drawerMenuHolder.getRootView();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Becoming visible re-issues every query for the current view.
		if (hidden == false) {
			updateView();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Queries run only when the fragment is visible, but base data and extended base data are
		// requested on every resume.
		if(!this.isHidden())
		{
			updateView();
		}

		queryBaseData();
		queryExtendedBaseData();
	}

	/**
	 * 更新五档中的成交明细
	 */
	public final void updateWudangFrame() {

		// Hands the current record and deal rows to the five-level panel and redraws it.
		if (wudangFrame != null) {
			wudangFrame.setIPChengJiao(stockRecord, dealListData);
			wudangFrame.updateWuDangView();
		}
	}

	public void animateWhenSwitchOption(PbAnimateUtils animateUtils, PbAnimateUtils.AnimateDirect direct) {
		animateUtils.animateUitls(trendKlineFrame, direct);
	}

	public void clearDetailScreen(boolean needResetPositionIndex) {
		if (viewType != 21) {
			globalData.resetKLineDataArray();
			globalData.resetKLineMinArray();
			globalData.resetKLineMonthArray();
			globalData.resetKLineWeekArray();
			resetKLineParam(needResetPositionIndex);
			if (klineFrame != null) {
				klineFrame.updateAllData();
			}
		}
		// Both day-trend lists are emptied whatever the current view, and the trend frame's
		// initial data is reset.
		daysTrendCache.clear();
		fiveDayTrends.clear();
		trendLineFrame.resetInitData();
	}

	public int getKLineViewCycle() {
		// Returns 1 when no K-line frame exists; the push updaters compare the result with the
		// HISTORY_TYPE constants.
		if (klineFrame != null) {
			return klineFrame.GetCycle();
		}
		return 1;
	}

	/**
	 * 按日期把逐日分时加入缓存，日期新的在前
	 * @param trends
	 * @param newDate
	 * @return
	 */
	public Boolean addTrendDaysDataToCache(ArrayList<PbTrendRecord> trends, int newDate) {
		if (trends.size() == 0) {
			PbLog.e("error! array.size() is 0!");
			return Boolean.FALSE;
		}
		if (daysTrendCache.size() == 0) {
			daysTrendCache.add(trends);
			return Boolean.TRUE;
		}
		if (newDate == 0) {
			PbLog.e("error! newDate is not right!");
			return Boolean.FALSE;
		}
		for (int index = 0; index < daysTrendCache.size(); index++) {
			ArrayList<PbTrendRecord> element = daysTrendCache.get(index);
			// An empty list can only be today's slot, which is newer than any fetched day.
			int date = element.size() > 0 ? element.get(element.size() - 1).date : Integer.MAX_VALUE;
			if (newDate == date) {
				PbLog.e("相同的趋势，替换!");
				daysTrendCache.remove(index);
				daysTrendCache.add(index, trends);
				return Boolean.TRUE;
			}
			if (newDate > date) {
				PbLog.e("早一些时候的趋势，插入在位置" + String.valueOf(index));
				daysTrendCache.add(index, trends);
				return Boolean.TRUE;
			}
			if (index == daysTrendCache.size() - 1) {
				daysTrendCache.add(trends);
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * 取缓存中指定范围的逐日分时
	 * @param beginIndex
	 * @param count
	 * @return
	 */
	public ArrayList<ArrayList<PbTrendRecord>> getArrayInRange(int beginIndex, int count) {
		int index = 0;

		ArrayList<ArrayList<PbTrendRecord>> tmpArr = new ArrayList<ArrayList<PbTrendRecord>>(5);
		int tmpSize = daysTrendCache.size();
		for (index = beginIndex; index < (beginIndex + count) && index < tmpSize; index++)
		{
			ArrayList<PbTrendRecord> element = daysTrendCache.get(index);
			if (element != null && element.size() > 0)
			{
				tmpArr.add(element);
			}
		}

		if (tmpArr.size() > 0)
		{
			return tmpArr;
		}

		PbLog.e("error! getArraynInRange failed! begin:" + String.valueOf(beginIndex) + " count:" + String.valueOf(count));
		return null;
	}

	@Override
	public int hasEnoughData(int daysNumber) {
		int numberCache = daysTrendCache.size();
		if (numberCache >= daysNumber)
		{
			return daysNumber - 1;
		}

		PbLog.e("warning！还没有days:" + daysNumber + "日线!");
		return -1;
	}

	/** 由分时数据构造1分钟K线 */
	public final void buildDayKLines() {
		// Turns each trend point from index 1 onward into a single-point bar appended to
		// dayKLines. Points with a zero low are skipped, and the oldest bar is dropped once
		// MAX_KLINE_NUM is reached.
		int size = minuteTrendRecords.size();
		if (size > 0) {
			// Building stops when the history's last bar already reaches today's first trend
			// point. Trend times are multiplied by 100 to compare with bar times; for example, 931
			// becomes 93100.
			int historySize = dayKLines.size();
			if (historySize > 0)
			{
				PbTrendRecord firstTrend = minuteTrendRecords.get(0);
				PbKLineRecord lastKLine = dayKLines.get(historySize - 1);
				if (lastKLine.date > firstTrend.date)
				{
					return ;
				}
				else if(lastKLine.date == firstTrend.date)
				{
					if (lastKLine.time >= firstTrend.time * 100)
					{
						return ;
					}
				}
			}
			// klineCount restarts at 0 and counts only the bars added here;
			// setOptionDataFor1MinKLine depends on this count.
			klineCount = 0;
			for (int i=1; i<size; i++)
			{
				PbTrendRecord trendRecord = minuteTrendRecords.get(i);
				PbKLineRecord kLineRecord = new PbKLineRecord();
				kLineRecord.open = trendRecord.open;
				kLineRecord.date = trendRecord.date;
				kLineRecord.time = trendRecord.time * 100;
				kLineRecord.high = trendRecord.high;
				int lrcord_trend = trendRecord.low;
				kLineRecord.low = trendRecord.low;
				kLineRecord.close = trendRecord.now;
				kLineRecord.ccl = trendRecord.ccl;
				kLineRecord.volume = (long)trendRecord.volume;
				kLineRecord.amount = (long)trendRecord.amount;
				if (lrcord_trend > 0)
				{
					if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						dayKLines.remove(0);
					}

					dayKLines.add(kLineRecord);
					klineCount++;
				}
			}
		}
	}

	/** 由分时数据构造5分钟K线 */
	public final void buildFiveMinKLines() {
		// Groups trend points from index 1 in fives. Each full bar takes its open and starting
		// values from its first point, and its date and time from its fifth. It keeps the last
		// positive close and ccl, summed volume and amount, the highest high and the lowest
		// positive low. Example: 13 points give num 12, two full bars from points 1-5 and 6-10,
		// and a remainder bar from points 11-12.
		int size = minuteTrendRecords.size();
		if (size > 0) {

			int historySize = dayKLines.size();
			if (historySize > 0)
			{
				PbTrendRecord firstTrend = minuteTrendRecords.get(0);
				PbKLineRecord lastKLine = dayKLines.get(historySize - 1);
				if (lastKLine.date > firstTrend.date)
				{
					return ;
				}
				else if(lastKLine.date == firstTrend.date)
				{
					if (lastKLine.time >= firstTrend.time * 100)
					{
						return ;
					}
				}
			}
			klineCount = 0;
			int num = size - 1;
			int n = num / 5;
			int yu = num % 5;
			int i = 0;
			for(i=0; i<n; i++)
			{
				PbKLineRecord item = new PbKLineRecord();
				item.open = minuteTrendRecords.get(i*5+1).open;
				item.date = minuteTrendRecords.get(i*5+5).date;
				item.time = minuteTrendRecords.get(i*5+5).time*100;
				item.high = minuteTrendRecords.get(i*5+1).high;
				item.close = minuteTrendRecords.get(i*5+1).now;
				item.ccl = minuteTrendRecords.get(i*5+1).ccl;
				item.volume = (long) minuteTrendRecords.get(i*5+1).volume;
				item.amount = (long) minuteTrendRecords.get(i*5+1).amount;
				item.low = minuteTrendRecords.get(i*5+1).low;
				int j= 0;
				for(j=1;j<5;j++){
					if (minuteTrendRecords.get(i*5+1+j).now > 0)
					{
						item.close = minuteTrendRecords.get(i*5+1+j).now;
					}
					if (minuteTrendRecords.get(i*5+1+j).ccl > 0)
					{
						item.ccl = minuteTrendRecords.get(i*5+1+j).ccl;
					}
					item.volume += (long) minuteTrendRecords.get(i*5+1+j).volume;
					item.amount += (long) minuteTrendRecords.get(i*5+1+j).amount;
					item.high = Math.max(item.high, minuteTrendRecords.get(i*5+1+j).high);
					if(minuteTrendRecords.get(i*5+1+j).low >0)
					{
					    if( item.low ==0 )
						    item.low = minuteTrendRecords.get(i*5+1+j).low;
						else
						    item.low = Math.min(item.low, minuteTrendRecords.get(i*5+1+j).low);

					}
				}

				// A bar whose low is still 0 is dropped; otherwise the oldest bar is evicted first
				// when the list is at MAX_KLINE_NUM.
				if (item.low > 0)
				{
					if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						dayKLines.remove(0);
					}

					dayKLines.add(item);
					klineCount++;
				}
			}

			// The remainder bar covers fewer than five points. Its time is the slot end, (i + 1) *
			// 5 converted by PointToTime and multiplied by 100, or the last point's time when
			// stockRecord is null.
			if(yu>0)
			{
				PbKLineRecord item = new PbKLineRecord();
				item.open = minuteTrendRecords.get(i*5+1).open;
				item.date = minuteTrendRecords.get(num).date;

				if (stockRecord!=null) {
					item.time = 100 * PbKDateTools.PointToTime((i + 1) * 5, stockRecord);
				}else{
					item.time = minuteTrendRecords.get(num).time*100;
				}

				item.close = minuteTrendRecords.get(i*5+1).now;
				item.ccl = minuteTrendRecords.get(i*5+1).ccl;
				item.high = minuteTrendRecords.get(i*5+1).high;
				// The first point's low is taken only when positive, so the loop below can fill a
				// zero low from a later point.
				if(minuteTrendRecords.get(i*5+1).low > 0)
				    item.low = minuteTrendRecords.get(i*5+1).low;
				item.volume = (long) minuteTrendRecords.get(i*5+1).volume;
				item.amount = (long) minuteTrendRecords.get(i*5+1).amount;
				for(int j=1;j<yu;j++){
					if (minuteTrendRecords.get(i*5+1+j).now > 0)
					{
						item.close = minuteTrendRecords.get(i*5+1+j).now;
					}
					if (minuteTrendRecords.get(i*5+1+j).ccl > 0)
					{
						item.ccl = minuteTrendRecords.get(i*5+1+j).ccl;
					}
					item.high = Math.max(item.high, minuteTrendRecords.get(i*5+1+j).high);

					// As in the full-bar loop, a low of 0 never replaces a positive low.
					if(item.low == 0)
					    item.low = minuteTrendRecords.get(i*5+1+j).low;
					else if (minuteTrendRecords.get(i*5+1+j).low > 0)
					    item.low = Math.min(item.low, minuteTrendRecords.get(i*5+1+j).low);
					item.volume += minuteTrendRecords.get(i*5+1+j).volume;
					item.amount += minuteTrendRecords.get(i*5+1+j).amount;
				}

				if (item.low > 0)
				{
					if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						dayKLines.remove(0);
					}

					dayKLines.add(item);
					klineCount++;
				}
			}
		}

	}

	/** 由分时数据构造60分钟K线 */
	public final void buildHourKLines()
	{
		// Same grouping as buildFiveMinKLines, but with 60 points per bar written to dayKLines.
		// Example: 150 points give num 149, full bars from points 1-60 and 61-120, and a remainder
		// bar from points 121-149.
		int size = minuteTrendRecords.size();
		if (size > 0) {
			int historySize = dayKLines.size();
			if (historySize > 0)
			{
				PbTrendRecord firstTrend = minuteTrendRecords.get(0);
				PbKLineRecord lastKLine = dayKLines.get(historySize - 1);
				if (lastKLine.date > firstTrend.date)
				{
					return ;
				}
				else if(lastKLine.date == firstTrend.date)
				{
					if (lastKLine.time >= firstTrend.time * 100)
					{
						return ;
					}
				}
			}
			int num = (size - 1);
			int n = num / 60;
			int yu = num % 60;
			klineCount = 0;
			int i = 0;
			for(i=0; i<n; i++)
			{
				PbKLineRecord item = new PbKLineRecord();
				item.open = minuteTrendRecords.get(i*60+1).open;
				item.date = minuteTrendRecords.get(i*60+1+59).date;
				item.time = minuteTrendRecords.get(i*60+1+59).time*100;
				item.high = minuteTrendRecords.get(i*60+1).high;
				item.close = minuteTrendRecords.get(i*60+1).now;
				item.ccl = minuteTrendRecords.get(i*60+1).ccl;
				item.volume = (long) minuteTrendRecords.get(i*60+1).volume;
				item.amount = (long) minuteTrendRecords.get(i*60+1).amount;
				item.low = minuteTrendRecords.get(i*60+1).low;
				for(int j=1;j<60;j++){
					if (minuteTrendRecords.get(i*60+1+j).now > 0)
					{
						item.close = minuteTrendRecords.get(i*60+1+j).now;
					}
					if (minuteTrendRecords.get(i*60+1+j).ccl > 0)
					{
						item.ccl = minuteTrendRecords.get(i*60+1+j).ccl;
					}
					item.volume += (long) minuteTrendRecords.get(i*60+1+j).volume;
					item.amount += (long) minuteTrendRecords.get(i*60+1+j).amount;
					item.high = Math.max(item.high, minuteTrendRecords.get(i*60+1+j).high);

					if(minuteTrendRecords.get(i*60+1+j).low > 0)
					{
						if( item.low ==0 )
							item.low = minuteTrendRecords.get(i*60+1+j).low;
						else
							item.low = Math.min(item.low, minuteTrendRecords.get(i*60+1+j).low);
					}

				}

				if (item.low > 0)
				{
					if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						dayKLines.remove(0);
					}

					dayKLines.add(item);
					klineCount++;
				}
			}

			if(yu>0)
			{
				PbKLineRecord item = new PbKLineRecord();
				item.open = minuteTrendRecords.get(1+i*60).open;
				item.date = minuteTrendRecords.get(num).date;
				if (stockRecord!=null) {
					// In the example above, the remainder time is the end of the third slot, (2 +
					// 1) * 60 converted by PointToTime.
					item.time = 100 * PbKDateTools.PointToTime((i + 1) * 60, stockRecord);
				}else{
					item.time = minuteTrendRecords.get(num).time*100;
				}

				item.close = minuteTrendRecords.get(1+i*60).now;
				item.ccl = minuteTrendRecords.get(1+i*60).ccl;
				item.high = minuteTrendRecords.get(1+i*60).high;
				if(minuteTrendRecords.get(1+i*60).low > 0)
				    item.low = minuteTrendRecords.get(1+i*60).low;
				item.volume = (long) minuteTrendRecords.get(1+i*60).volume;
				item.amount = (long) minuteTrendRecords.get(1+i*60).amount;
				for(int j=1;j<yu;j++){
					if (minuteTrendRecords.get(1+i*60+j).now > 0)
					{
						item.close = minuteTrendRecords.get(1+i*60+j).now;
					}
					if (minuteTrendRecords.get(1+i*60+j).ccl > 0)
					{
						item.ccl = minuteTrendRecords.get(1+i*60+j).ccl;
					}
					item.high = Math.max(item.high, minuteTrendRecords.get(1+i*60+j).high);

					if (item.low == 0) {
						item.low = minuteTrendRecords.get(1+i*60+j).low;
					} else if (minuteTrendRecords.get(1+i*60+j).low > 0) {
						item.low = Math.min(item.low, minuteTrendRecords.get(1+i*60+j).low);
					}
					item.volume += minuteTrendRecords.get(1+i*60+j).volume;
					item.amount += minuteTrendRecords.get(1+i*60+j).amount;
				}
				if (item.low > 0)
				{
					if (dayKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						dayKLines.remove(0);
					}

					dayKLines.add(item);
					klineCount++;
				}
			}
		}

	}

	/** 将历史分钟K线按周期合并，再接上当天构造的K线 */
	public final void buildMultiDayKLines(int configId) {
		// Groups history bars into minuteKLines, merging up to n consecutive bars of the same
		// trade day. n depends on configId: 10 gives 4, 12 and 11 give 2, 8 and 6 give 3, and
		// anything else gives 6. Example: with n 3 and bars a to e on one day, a, b and c form one
		// bar and d and e the next.
		int mSize = dayKLines.size();
		minuteKLines.clear();
		if (mSize > 0)
		{
			int n;
			if (configId == 10)
			{
				n = 4;
			} else if (configId == 12) {
				n = 2;
			} else if (configId == 8){
				n = 3;
			} else if(configId == 6)
			{
				n = 3;

			} else if(configId == 11){
				n = 2;
			}else{
				n = 6;
			}
			int index = 0;
			// Volume, amount and volSell are zeroed so that bar 0's totals are counted once when
			// the first pass merges it.
			PbKLineRecord item = new PbKLineRecord();
			item.Copy(dayKLines.get(0));
			item.volume = 0;
			item.amount = 0;
			item.volSell = 0;
			for(int i=0; i<mSize; i++)
			{
				if (PbKDateTools.same_trade_day(item, dayKLines.get(i), stockRecord) && index < n)
				{
					index++;
					item.date = dayKLines.get(i).date;
					item.time = dayKLines.get(i).time;
					item.close = dayKLines.get(i).close;
					item.clearPrice = dayKLines.get(i).clearPrice;
					item.ccl = dayKLines.get(i).ccl;
					item.high = Math.max(item.high, dayKLines.get(i).high);
					item.low = Math.min(item.low, dayKLines.get(i).low);
					item.volume += dayKLines.get(i).volume;
					item.volSell += dayKLines.get(i).volSell;
					item.amount += dayKLines.get(i).amount;
					item.raiseNum = dayKLines.get(i).raiseNum;
					item.fallNum = dayKLines.get(i).fallNum;
				}
				else
				{
					minuteKLines.add(item);
					// A new group starts from the history record object itself, counted as one
					// bar. Later merges change that object, which is also the entry held in
					// dayKLines.
					item = dayKLines.get(i);
					index = 1;
				}

				// The group still open after the final bar is added here.
				if (i >= mSize - 1)
				{
					minuteKLines.add(item);
				}
			}
		}

		// 历史K线已覆盖当天分时则不再追加
		int oldSize = minuteKLines.size();
		// The test compares the last grouped bar with the first trend point, date first and then
		// time scaled by 100. An empty trend list also stops the append, and with no history bars
		// the pending bars are appended without a check.
		if (oldSize > 0)
		{
			if (minuteTrendRecords == null || minuteTrendRecords.size() <= 0)
			{
				return ;
			}
			PbTrendRecord trend = minuteTrendRecords.get(0);
			PbKLineRecord lastKLine = minuteKLines.get(oldSize - 1);
			if (lastKLine.date > trend.date)
			{
				return ;
			}
			else if(lastKLine.date == trend.date)
			{
				if (lastKLine.time >= trend.time * 100)
				{
					return ;
				}
			}
		}

		// The oldest bar is evicted whenever minuteKLines holds MAX_KLINE_NUM bars.
		for (int i=0; i<pendingKLines.size(); i++)
		{
			if (minuteKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
			{
				minuteKLines.remove(0);
			}

			minuteKLines.add(pendingKLines.get(i));
		}
	}

	/** 由分时数据按num分钟构造当天的K线，存入pendingKLines */
	public final void buildMinKLines(int num) {
		// Same grouping as buildFiveMinKLines with num points per bar, but the result replaces
		// pendingKLines and nothing is checked against history here. Example: num 30 and 100
		// points give num2 99, three full bars and a remainder of 9 points.
		int size = minuteTrendRecords.size();
		pendingKLines.clear();
		if (size > 0) {
			int num2 = size - 1;
			int n2 = num2 / num;
			int yu2 = num2 % num;
			int j = 0;
			klineCount = 0;
			for(j=0; j<n2; j++)
			{
				PbKLineRecord item = new PbKLineRecord();
				item.open = minuteTrendRecords.get(j*num+1).open;
				item.date = minuteTrendRecords.get(j*num+num).date;
				item.time = minuteTrendRecords.get(j*num+num).time*100;
				item.high = minuteTrendRecords.get(j*num+1).high;
				item.close = minuteTrendRecords.get(j*num+1).now;
				item.ccl = minuteTrendRecords.get(j*num+1).ccl;
				item.volume = (long) minuteTrendRecords.get(j*num+1).volume;
				item.amount = (long) minuteTrendRecords.get(j*num+1).amount;
				item.low = minuteTrendRecords.get(j*num+1).low;
				for (int k=1;k<num;k++)
				{
					if (minuteTrendRecords.get(j*num+1+k).now > 0)
					{
						item.close = minuteTrendRecords.get(j*num+1+k).now;
					}
					if (minuteTrendRecords.get(j*num+1+k).ccl > 0)
					{
						item.ccl = minuteTrendRecords.get(j*num+1+k).ccl;
					}
					item.volume += (long) minuteTrendRecords.get(j*num+1+k).volume;
					item.amount += (long) minuteTrendRecords.get(j*num+1+k).amount;

					item.high = Math.max(item.high, minuteTrendRecords.get(j*num+1+k).high);
					if(minuteTrendRecords.get(j*num+1+k).low >0)
					{
						if( item.low ==0 )
							item.low = minuteTrendRecords.get(j*num+1+k).low;
						else
							item.low = Math.min(item.low, minuteTrendRecords.get(j*num+1+k).low);
					}

				}
				if (item.low > 0)
				{
					if (pendingKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						pendingKLines.remove(0);
					}

					pendingKLines.add(item);
					klineCount++;
				}
			}

			if(yu2>0)
			{
				PbKLineRecord item = new PbKLineRecord();
				item.open = minuteTrendRecords.get(j*num + 1).open;
				item.date = minuteTrendRecords.get(num2).date;
				if (stockRecord!=null) {
					item.time = 100 * PbKDateTools.PointToTime((j + 1) * num, stockRecord);
				}else{
					item.time = minuteTrendRecords.get(num2).time*100;
				}
				item.close = minuteTrendRecords.get(j*num+1).now;
				item.ccl = minuteTrendRecords.get(j*num+1).ccl;
				item.high = minuteTrendRecords.get(j*num+1).high;
				if(minuteTrendRecords.get(j*num+1).low > 0)
				    item.low = minuteTrendRecords.get(j*num+1).low;
				item.volume = (long) minuteTrendRecords.get(j*num+1).volume;
				item.amount = (long) minuteTrendRecords.get(j*num+1).amount;
				for(int k=1;k<yu2;k++)
				{
					if (minuteTrendRecords.get(j*num+1+k).now > 0)
					{
						item.close = minuteTrendRecords.get(j*num+1+k).now;
					}
					if (minuteTrendRecords.get(j*num+1+k).ccl > 0)
					{
						item.ccl = minuteTrendRecords.get(j*num+1+k).ccl;
					}
					item.high = Math.max(item.high, minuteTrendRecords.get(j*num+1+k).high);
					if(item.low == 0)
					    item.low = minuteTrendRecords.get(j*num+1+k).low;
					else if (minuteTrendRecords.get(j*num+1+k).low > 0)
						item.low = Math.min(item.low, minuteTrendRecords.get(j*num+1+k).low);
					item.volume += minuteTrendRecords.get(j*num+1+k).volume;
					item.amount += minuteTrendRecords.get(j*num+1+k).amount;
				}
				if (item.low > 0)
				{
					if (pendingKLines.size() >= PbKLineRecord.MAX_KLINE_NUM)
					{
						pendingKLines.remove(0);
					}

					pendingKLines.add(item);
					klineCount++;
				}
			}
		}

	}


	/**
	 * 用推送行情更新当天分时
	 */
	public void setOptionDataForTLine(PbStockRecord data, boolean bLastDataRecved) {
		// Turns the snapshot into a trend point. Its time is nUpdateTime divided by 100000 plus 1,
		// and a result ending in 60 carries into the next hundred; a quotient of 959 gives 960,
		// which becomes 1000. A point older than the last is ignored, an equal time is merged into
		// the last point, and the list stops growing once it holds more than 1500.
		if (bLastDataRecved)
		{
			PbTrendRecord item = new PbTrendRecord();
			item.time = data.HQRecord.nUpdateTime / 100000 + 1;
			if (60 == item.time % 100)
			{
				item.time = (item.time / 100 + 1) * 100;
			}
			item.volume = data.HQRecord.currentCJ;
			item.now = data.HQRecord.nLastPrice;
			item.date = data.HQRecord.nTradeDate;
			// Amount is the current deal's average price times its volume times the contract
			// multiplier.
			item.amount = data.HQRecord.currentCJAveragePrice * item.volume * data.Multiplier;
			item.average = data.HQRecord.nAveragePrice;

			int size = trendRecords.size();
			if (size != 0)
			{
				if (item.time < trendRecords.get(trendRecords.size() - 1).time)
				{
					return;
				}
			}
			if (size != 0)
			{
				// After the check above, only an equal time reaches this point. The last point
				// accumulates volume and amount and takes the new time and price.
				if (item.time <= trendRecords.get(trendRecords.size() - 1).time)
				{
					PbTrendRecord last = trendRecords.get(trendRecords.size() - 1);
					last.volume += item.volume;
					last.amount += item.amount;
					last.time = item.time;
					last.now = item.now;
					return;
				}
			}
			if (size > 1500)
			{
				return;
			}


			trendRecords.add(item);
		}
	}


	/**
	 * 用推送行情追加成交明细
	 */
	public void setOptionDataForDeal(PbStockRecord data, boolean bLastDataRecved) {
		// Adds a deal row when the total volume grew or the price changed, with volume equal to
		// the growth in total; for example, totals 10000 then 10300 give 300. The first row needs
		// a non-zero total and uses the current deal volume. Rows older than the last are ignored.
		if (bLastDataRecved) {
			PbDealRecord item = new PbDealRecord();
			item.time = data.HQRecord.nUpdateTime / 1000;
			item.now = data.HQRecord.nLastPrice;
			item.totalVolume = data.HQRecord.volume;
			item.ccl = data.HQRecord.dOpenInterest;
			item.inoutflag = (byte) data.HQRecord.nTradeDirect;
			if (dealRecords.size() == 0)
			{
				if (data.HQRecord.volume != 0.0)
				{
					item.volume = data.HQRecord.currentCJ;
					dealRecords.add(item);
				}
			}
			else
			{
				if (item.time < dealRecords.get(dealRecords.size() - 1).time)
				{
					return;
				}
				else
				{
					if (item.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || item.now != dealRecords.get(dealRecords.size() - 1).now)
					{
						item.volume = item.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
						dealRecords.add(item);
					}
				}
			}
		}
	}

	/**
	 * 日线处理
	 * 只处理当天的K线
	 */
	public void setOptionDataForKLine(PbStockRecord data, boolean bLastDataRecved, ArrayList<PbKLineRecord> kLineData) {
		// Folds the snapshot into the last daily bar. A later trade date appends a bar built from
		// the day's totals. The same date overwrites volume, amount, ccl and close, plus high and
		// low when non-zero. An earlier date changes nothing.
		if (bLastDataRecved) {
			if (data == null)
			{
				return ;
			}

			//如果没有价格，就没有必要进行下一步了
			if (data.HQRecord.nLastPrice == 0 && data.HQRecord.nOpenPrice == 0)
			{
				return ;
			}

			int kLineNum = kLineData.size();
			if (kLineNum == 0 || data.HQRecord.nTradeDate > kLineData.get(kLineNum - 1).date)
			{
				// At MAX_KLINE_NUM the oldest bar is dropped first, so the list never grows past
				// the limit.
				if (kLineNum >= PbKLineRecord.MAX_KLINE_NUM)
				{
					PbLog.e("nKLineNum > MAX_KLINE_NUM");
					kLineData.remove(0);
				}

				PbKLineRecord lastRecord = new PbKLineRecord();
				lastRecord.date = data.HQRecord.nTradeDate;
				lastRecord.volume = (long) data.HQRecord.volume;
				lastRecord.amount = (long) data.HQRecord.amount;
				lastRecord.high = data.HQRecord.nHighPrice;
				lastRecord.low = data.HQRecord.nLowPrice;
				lastRecord.open = data.HQRecord.nOpenPrice;
				lastRecord.close = data.HQRecord.nLastPrice;
				lastRecord.ccl = data.HQRecord.dOpenInterest;
				kLineData.add(lastRecord);
			}
			else if (data.HQRecord.nTradeDate == kLineData.get(kLineNum - 1).date)
			{
				PbKLineRecord item = kLineData.get(kLineNum - 1);
				item.volume = (long) data.HQRecord.volume;
				item.amount = (long) data.HQRecord.amount;
				item.ccl = data.HQRecord.dOpenInterest;
				if (data.HQRecord.nHighPrice != 0)
				{
					item.high = data.HQRecord.nHighPrice;
				}
				if (data.HQRecord.nLowPrice != 0)
				{
					item.low = data.HQRecord.nLowPrice;
				}
				item.close = data.HQRecord.nLastPrice;
			}
		}
	}


	/** 周线处理 */
	public void setOptionDataForWeekKLine(PbStockRecord data, boolean bLastDataRecved, ArrayList<PbKLineRecord> kLineData) {
		// A trade date after the last bar and outside its week starts a new bar. A date in the
		// same week updates the last bar: the high only rises, the low only falls to a positive
		// value, and the bar's date moves to the snapshot's date.
		if (bLastDataRecved) {
			if (data == null)
			{
				return ;
			}

			//如果没有价格，就没有必要进行下一步了
			if (data.HQRecord.nLastPrice == 0 && data.HQRecord.nOpenPrice == 0)
			{
				return ;
			}

			int size = kLineData.size();

			// 新的一周
			if (size == 0 || (data.HQRecord.nTradeDate > kLineData.get(size - 1).date && !PbKDateTools.same_week(data.HQRecord.nTradeDate, kLineData.get(size - 1).date))) {
				if (size >= PbKLineRecord.MAX_KLINE_NUM)
				{
					PbLog.e("nKLineNum > MAX_KLINE_NUM");
					kLineData.remove(0);
				}

				PbKLineRecord lastRecord = new PbKLineRecord();
				lastRecord.date = data.HQRecord.nTradeDate;
				lastRecord.volume = (long) data.HQRecord.volume;
				lastRecord.amount = (long) data.HQRecord.amount;
				lastRecord.high = data.HQRecord.nHighPrice;
				lastRecord.low = data.HQRecord.nLowPrice;
				lastRecord.open = data.HQRecord.nOpenPrice;
				lastRecord.close = data.HQRecord.nLastPrice;
				lastRecord.ccl = data.HQRecord.dOpenInterest;
				kLineData.add(lastRecord);
			}
			else if (data.HQRecord.nTradeDate >= kLineData.get(size - 1).date && PbKDateTools.same_week(data.HQRecord.nTradeDate, kLineData.get(size - 1).date))
			{
				PbKLineRecord item = kLineData.get(size - 1);
				// Volume accumulates (the daily total on a new day, then each current deal) while
				// amount is overwritten with the snapshot's daily total.
				if (data.HQRecord.nTradeDate > item.date)
				{
					item.volume += (long) data.HQRecord.volume;
				}
				else if (data.HQRecord.bPriceOrVolumeUpdated)
				{
					item.volume += (long) data.HQRecord.currentCJ;
				}
				item.amount = (long) data.HQRecord.amount;
				item.ccl = data.HQRecord.dOpenInterest;
				if (item.high < data.HQRecord.nHighPrice)
				{
					item.high = data.HQRecord.nHighPrice;
				}
				if (item.low > data.HQRecord.nLowPrice && data.HQRecord.nLowPrice > 0)
				{
					item.low = data.HQRecord.nLowPrice;
				}
				item.close = data.HQRecord.nLastPrice;
				item.date = data.HQRecord.nTradeDate;
			}
		}
	}

	/**
	 * 月线处理
	 */
	public void setOptionDataForMonthKLine(PbStockRecord data, boolean bLastDataRecved, ArrayList<PbKLineRecord> kLineData) {
		// Follows the same rules as the weekly update, with same_month deciding whether the
		// snapshot belongs to the last bar.
		if (bLastDataRecved) {
			if (data == null)
			{
				return ;
			}

			if (data.HQRecord.nLastPrice == 0 && data.HQRecord.nOpenPrice == 0)
			{
				return ;
			}

			int size = kLineData.size();

			// 新的一月
			if (size == 0 || (data.HQRecord.nTradeDate > kLineData.get(size - 1).date && !PbKDateTools.same_month(data.HQRecord.nTradeDate, kLineData.get(size - 1).date))) {
				if (size >= PbKLineRecord.MAX_KLINE_NUM)
				{
					PbLog.e("nKLineNum > MAX_KLINE_NUM");
					kLineData.remove(0);
				}

				PbKLineRecord lastRecord = new PbKLineRecord();
				lastRecord.date = data.HQRecord.nTradeDate;
				lastRecord.volume = (long) data.HQRecord.volume;
				lastRecord.amount = (long) data.HQRecord.amount;
				lastRecord.high = data.HQRecord.nHighPrice;
				lastRecord.low = data.HQRecord.nLowPrice;
				lastRecord.open = data.HQRecord.nOpenPrice;
				lastRecord.close = data.HQRecord.nLastPrice;
				lastRecord.ccl = data.HQRecord.dOpenInterest;
				kLineData.add(lastRecord);
			}
			else if (data.HQRecord.nTradeDate >= kLineData.get(size - 1).date && PbKDateTools.same_month(data.HQRecord.nTradeDate, kLineData.get(size - 1).date))
			{
				PbKLineRecord item = kLineData.get(size - 1);
				// Volume is added as in the weekly update: the day's total on a new day, otherwise
				// the current deal when the updated flag is set.
				if (data.HQRecord.nTradeDate > item.date)
				{
					item.volume += (long) data.HQRecord.volume;
				}
				else if (data.HQRecord.bPriceOrVolumeUpdated)
				{
					item.volume += (long) data.HQRecord.currentCJ;
				}
				item.amount = (long) data.HQRecord.amount;
				item.ccl = data.HQRecord.dOpenInterest;
				if (item.high < data.HQRecord.nHighPrice)
				{
					item.high = data.HQRecord.nHighPrice;
				}
				if (item.low > data.HQRecord.nLowPrice && data.HQRecord.nLowPrice > 0)
				{
					item.low = data.HQRecord.nLowPrice;
				}
				item.close = data.HQRecord.nLastPrice;
				item.date = data.HQRecord.nTradeDate;
			}
		}
	}


	/**用推送行情更新1分钟、5分钟、60分钟K线*/
	public void setOptionDataFor1MinKLine(PbStockRecord data, boolean bLastDataRecved, ArrayList<PbKLineRecord> kLineData) {
		// Applies a snapshot to today's built bars for the 1, 5 and 60 minute views. The updated
		// flag is cleared first, so the same snapshot is not applied twice, and snapshots outside
		// trade time are ignored.
		if (bLastDataRecved)
		{
			if (data == null)
			{
				return;
			}

			if (data.HQRecord.nLastPrice == 0 && data.HQRecord.nOpenPrice == 0)
			{
				return;
			}

			if (data != null && data.HQRecord.bPriceOrVolumeUpdated)
			{
				data.HQRecord.bPriceOrVolumeUpdated = false;
				int mTime = data.HQRecord.nUpdateTime / 100000;

				if (!PbKDateTools.IsInTradeTime(mTime, data))
				{
					return;
				}

				int pointIndex = PbKDateTools.TimeToPoint(data.HQRecord.nUpdateTime / 1000, data);
				int kLineNum = kLineData.size();
				// cycle and index stay 1 and 0 when the frame's cycle matches none of the three
				// types.
				int cycle = 1;
				int index = 0;

				if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_1MIN)
				{
					cycle = 1;
					index = (pointIndex / cycle) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_5MIN)
				{
					cycle = 5;
					// The index rounds up, ceil(pointIndex / cycle) - 1. Point 12 in 5-point bars
					// gives 2, and point 10 gives 1.
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_60MIN)
				{
					cycle = 60;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}

				// An index equal to the last built bar updates that bar with the current deal,
				// while an earlier index is ignored.
				if (index <= klineCount - 1 && kLineNum > 0)
				{
					if (index == (klineCount - 1) && kLineNum > 0)
					{
						PbKLineRecord item = kLineData.get(kLineNum - 1);
						item.volume += (long) data.HQRecord.currentCJ;
						item.amount += (long) (data.HQRecord.currentCJAveragePrice * data.HQRecord.currentCJ);
						if (item.high < data.HQRecord.nLastPrice)
						{
							item.high = data.HQRecord.nLastPrice;
						}
						if (item.low > data.HQRecord.nLastPrice)
						{
							item.low = data.HQRecord.nLastPrice;
						}
						item.close = data.HQRecord.nLastPrice;
						item.ccl = data.HQRecord.dOpenInterest;
					}
				}
				else if (index > klineCount - 1)
				{
					// A later index appends flat filler bars, at the previous bar's open with zero
					// volume, for every skipped slot, then a real bar from the snapshot. Example:
					// klineCount 3 and index 5 add fillers for 3 and 4 and a bar for 5, leaving
					// klineCount 6.
					for (int i = klineCount; i <= index; i++)
					{
						if (i == index)
						{
							PbKLineRecord item = new PbKLineRecord();
							item.date = data.HQRecord.nUpdateDate;
							item.volume = (long) data.HQRecord.currentCJ;
							item.amount = (long) (data.HQRecord.currentCJAveragePrice * data.HQRecord.currentCJ * data.Multiplier);
							item.high = data.HQRecord.nLastPrice;
							item.low = data.HQRecord.nLastPrice;
							item.open = data.HQRecord.nLastPrice;
							item.close = data.HQRecord.nLastPrice;
							item.time = 100 * PbKDateTools.PointToTime((index + 1) * cycle, data);
							item.ccl = data.HQRecord.dOpenInterest;
							if (kLineData.size() >= PbKLineRecord.MAX_KLINE_NUM)
							{
								kLineData.remove(0);
							}
							kLineData.add(item);
							klineCount++;
						}
						else if (kLineData.size() > 0)
						{
							PbKLineRecord item = new PbKLineRecord();
							item.date = kLineData.get(kLineData.size() - 1).date;
							item.volume = 0;
							item.amount = 0;
							item.high = kLineData.get(kLineData.size() - 1).open;
							item.low = kLineData.get(kLineData.size() - 1).open;
							item.open = kLineData.get(kLineData.size() - 1).open;
							item.close = kLineData.get(kLineData.size() - 1).open;
							item.time = 100 * PbKDateTools.PointToTime((i + 1) * cycle, data);
							item.ccl = kLineData.get(kLineData.size() - 1).ccl;
							if (kLineData.size() >= PbKLineRecord.MAX_KLINE_NUM)
							{
								kLineData.remove(0);
							}
							kLineData.add(item);
							klineCount++;
						}
					}
				}
			}
		}
	}


	/**用推送行情更新3、10、15、30、120、240分钟K线*/
	public void setOptionDataForMinKLine(PbStockRecord data, boolean bLastDataRecved, ArrayList<PbKLineRecord> kLineData) {
		// Same update as setOptionDataFor1MinKLine, for the 3, 10, 15, 30, 120 and 240 cycles on
		// minuteKLines. The index rounds up the same way; for example, point 31 with cycle 30
		// gives 1.
		if (bLastDataRecved)
		{
			if (data == null)
			{
				return;
			}

			if (data.HQRecord.nLastPrice == 0 && data.HQRecord.nOpenPrice == 0)
			{
				return;
			}

			if (data != null && data.HQRecord.bPriceOrVolumeUpdated)
			{
				data.HQRecord.bPriceOrVolumeUpdated = false;
				int mTime = data.HQRecord.nUpdateTime / 100000;

				if (!PbKDateTools.IsInTradeTime(mTime, data))
				{
					return;
				}
				int pointIndex = PbKDateTools.TimeToPoint(data.HQRecord.nUpdateTime / 1000, data);
				int kLineNum = kLineData.size();
				// cycle and index stay 3 and 0 when the frame's cycle matches none of the listed
				// types.
				int cycle = 3;
				int index = 0;

				if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_3MIN)
				{
					cycle = 3;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_10MIN)
				{
					cycle = 10;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_15MIN)
				{
					cycle = 15;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_120MIN)
				{
					cycle = 120;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_30MIN)
				{
					cycle = 30;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}
				else if (getKLineViewCycle() == PbHQDefine.HISTORY_TYPE_240MIN)
				{
					cycle = 240;
					index = (pointIndex / cycle + (((pointIndex % cycle == 0) ? 0 : 1))) - 1;
				}

				if (index <= klineCount - 1 && kLineNum > 0)
				{
					if (index == (klineCount - 1) && kLineNum > 0)
					{
						PbKLineRecord item = kLineData.get(kLineNum - 1);
						item.volume += (long) data.HQRecord.currentCJ;
						item.amount += (long) (data.HQRecord.currentCJAveragePrice * data.HQRecord.currentCJ);
						if (item.high < data.HQRecord.nLastPrice)
						{
							item.high = data.HQRecord.nLastPrice;
						}
						if (item.low > data.HQRecord.nLastPrice)
						{
							item.low = data.HQRecord.nLastPrice;
						}
						item.close = data.HQRecord.nLastPrice;
						item.ccl = data.HQRecord.dOpenInterest;
					}

				}
				else if (index > klineCount - 1)
				{
					for (int i = klineCount; i <= index; i++)
					{
						if (i == index)
						{
							PbKLineRecord item = new PbKLineRecord();
							item.date = data.HQRecord.nUpdateDate;
							item.volume = (long) data.HQRecord.currentCJ;
							item.amount = (long) (data.HQRecord.currentCJAveragePrice * data.HQRecord.currentCJ * data.Multiplier);
							item.high = data.HQRecord.nLastPrice;
							item.low = data.HQRecord.nLastPrice;
							item.open = data.HQRecord.nLastPrice;
							item.close = data.HQRecord.nLastPrice;
							item.time = 100 * PbKDateTools.PointToTime((index + 1) * cycle, data);
							item.ccl = data.HQRecord.dOpenInterest;
							if (kLineData.size() >= PbKLineRecord.MAX_KLINE_NUM)
							{
								kLineData.remove(0);
							}
							kLineData.add(item);
							klineCount++;
						}
						else if (kLineData.size() > 0)
						{
							PbKLineRecord item = new PbKLineRecord();
							item.date = kLineData.get(kLineData.size() - 1).date;
							item.volume = 0;
							item.amount = 0;
							item.high = kLineData.get(kLineData.size() - 1).open;
							item.low = kLineData.get(kLineData.size() - 1).open;
							item.open = kLineData.get(kLineData.size() - 1).open;
							item.close = kLineData.get(kLineData.size() - 1).open;
							item.time = 100 * PbKDateTools.PointToTime((i + 1) * cycle, data);
							item.ccl = kLineData.get(kLineData.size() - 1).ccl;
							if (kLineData.size() >= PbKLineRecord.MAX_KLINE_NUM)
							{
								kLineData.remove(0);
							}
							kLineData.add(item);
							klineCount++;
						}
					}
				}
			}
		}
	}

	public final void initFragmentView() {

		stockTitleView = (PbStockTitleView) rootView.findViewById(R.id.pb_stock_title_view);
		initTrendKLineViews();

		initBottomButtons();

		initViewColors();

		Bundle bundle = this.getArguments();
		// When the arguments ask for the K-line, the day tab is selected 100 ms later through the
		// handler, after the views exist.
		if ((bundle != null) && bundle.getBoolean("goToKLine",false)) {
			messageHandler.postDelayed( () ->
				checkDayKLineRadio()
			, 100);
		}
	}

	@Override
	public View initView()
	{
		rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_gegu, null);

		mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
		mBaseHandler = messageHandler;

		// initModules runs first, so the lists and mRequestCode exist before any view can trigger
		// a query or a switch.
		initModules();
		initFragmentView();
		setFragmentData();

		updateVisibleCount();
		return rootView;
	}

	public final void initViewColors() {
		// Applies theme colours by resource id; onThemeChanged runs this again.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_detail, "c_5_9");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_hq_connect_state, "c_8_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hq_connect_state_bottom, "c_4_12");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_hq_connect_state, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_detail_trend_kline_framelayout, "c_5_9");

		//设置行情选项颜色
		ColorStateList trendTabColor = PbThemeManager.getInstance().createColorStateList();
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_ll_fenshi, "c_3_1");
		((RadioButton)(rootView.findViewById(R.id.rb_fenshi))).setTextColor(trendTabColor);
		((RadioButton)(rootView.findViewById(R.id.rb_ri_kline))).setTextColor(trendTabColor);
		((RadioButton)(rootView.findViewById(R.id.rb_week_kline))).setTextColor(trendTabColor);
		((RadioButton)(rootView.findViewById(R.id.rb_month_kline))).setTextColor(trendTabColor);
		((RadioButton)(rootView.findViewById(R.id.rb_one_minute_kline))).setTextColor(trendTabColor);
		//设置行情顶部间隔线
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_top, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_detail_qhxh_news, "c_3_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_top, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom_tab_bottom, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_detail_qhxh_buttom_relayout, "c_3_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_1, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_menu_2, "c_3_2");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_6_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_6_2");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_buy, "c_1_5");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_detail_buttom_sell, "c_1_5");
		}

	/**
	 * The first matching market check picks the function id passed to isTradeSupport, and an
	 * unmatched market passes an empty id. Here buy and sell are shown when trading is supported
	 * and showBottomButtons is set, and hidden otherwise. The trade button is hidden.
	 */
	public void isNeedShowFastTrade() {
		if (stockRecord == null)
		{
			return;
		}
		String nFunctionId = "";
		if (stockRecord != null)
		{
			if (PbDataTools.isStockQiQuan(stockRecord.MarketID))
			{
				nFunctionId = "6";
			}
			else if (PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag))
			{
				nFunctionId = "0";
			}
			else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag))
			{
				nFunctionId = "10";
			}
			else if (PbDataTools.isStockGJSXH(stockRecord.MarketID,stockRecord.GroupFlag)){
				nFunctionId = "7";
			}
			else if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag))
			{
				nFunctionId = "8";
			}
		}
		boolean isSupportTrade = PbGlobalData.getInstance().isTradeSupport(nFunctionId);

		if (showBottomButtons) {
			this.bottomLayout.setVisibility(View.VISIBLE);
		}

		this.tradeButton.setVisibility(View.GONE);

		if (isSupportTrade && showBottomButtons)
		{
			buyButton.setVisibility(View.VISIBLE);
			sellButton.setVisibility(View.VISIBLE);
		}
		else
		{
			buyButton.setVisibility(View.GONE);
			sellButton.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean isPopShowing()
	{
		// The trend frame is asked first; the K-line frame's state counts only when no trend frame
		// exists.
		if (trendLineFrame!= null)
		{
			return trendLineFrame.isPopShowing();
		}
		else if (klineFrame !=null)
		{
			return klineFrame.isPopShowing();
		}

		return false;
	}

	public final void applyIntentFlags() {
		// Reads hideflag and langflag from the host's intent, where "1" hides the bottom bar or
		// disables landscape switching. It runs inside initTrendKLineViews before the trend frame
		// is built and before initBottomButtons, both of which read these flags.
		Intent intent = mActivity.getIntent();
		String strHideFlag = intent.getStringExtra("hideflag");
		if(!TextUtils.isEmpty(strHideFlag)){//不为空
			if ("1".equals(strHideFlag)) {
				bottomLayout.setVisibility(View.GONE);
				showBottomButtons = false;
			}
		}

		String strLandscapeFlag = intent.getStringExtra("langflag");
		if(!TextUtils.isEmpty(strLandscapeFlag) && "1".equals(strLandscapeFlag)) {
			landscapeDisabled = true;
		}
	}

	public final String getCycleLabel(int minuteCycle)
	{
		// Returns the cycleLabels entry equal to the number followed by KLINE_UNIT, or an empty
		// string; for example, 240 finds nothing.
		String label = "";
		String minute = String.valueOf(minuteCycle);
		for(String str : cycleLabels)
		{
			if ((minute + KLINE_UNIT).equals(str))
			{
				label = str;
				break;
			}
		}
		return label;
	}

	public final int calcVisibleKLineCount() {
		//手机高度（px）
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		//行情列表中的实际高度
		int kLineDetailItemHeight = (int) getActivity().getResources().getDimension(R.dimen.pb_hq_pixel92);
		//剩余可视高度除以条目高度
		return (dm.heightPixels - calcHeaderHeight() - kLineDetailItemHeight) / kLineDetailItemHeight;
	}

	public final int calcHeaderHeight() {
		// Sum of three dimension resources plus 10 px, each truncated to int before being added.
		return (int)getActivity().getResources().getDimension(R.dimen.pb_public_head_height)
				+ (int)getActivity().getResources().getDimension(R.dimen.pb_hq_pixel141)
				+ (int)getActivity().getResources().getDimension(R.dimen.pb_detail_rg_trend_kline)
				+ 10;
	}

	public void movePopInfo(MotionEvent event)
	{
		// Touch moves reach the K-line frame only in K-line views, where the frame also stops its
		// parent from intercepting them.
		if (viewType == 21 || viewType == 20)
		{
			return;
		}
		else
		{
			if (klineFrame != null)
			{
				if (viewType != 20)
				{
					klineFrame.requestDisallowInterceptTouchEvent(true);
					klineFrame.onMoveLine(event);
				}
			}
		}
	}

	public final void onLongPressKLine(MotionEvent event, boolean pressed)
	{
		// In K-line views, a press shows the long-press crosshair and a release dismisses it.
		// klineFrame exists there because showKLineFrame creates it.
		if (viewType != 21 && viewType != 20)
		{
			if (pressed)
			{
				klineFrame.onLongPressLine(event);
			}
			else
			{
				klineFrame.dismissCrosslineAndPop(true);
			}
		}
	}

	public final void initBottomButtons()
	{
		bottomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
		buyButton = (Button)rootView.findViewById(R.id.btn_detail_buttom_buy);
		sellButton = (Button)rootView.findViewById(R.id.btn_detail_buttom_sell);
		tradeButton = (Button)rootView.findViewById(R.id.btn_detail_buttom_trade);
		tradeButton.setBackgroundResource(PbContractDetailUtil.getTradeBtnResId());

		// Listeners and labels are set only when showBottomButtons is true; otherwise the whole
		// bar is hidden.
		if (showBottomButtons) {
			bottomLayout.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.VISIBLE);
			sellButton.setVisibility(View.VISIBLE);
			buyButton.setOnClickListener(this);
			sellButton.setOnClickListener(this);
			tradeButton.setOnClickListener(this);

			buyButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_BUY));
			sellButton.setText(getActivity().getResources().getString(R.string.IDS_GPHQ_SELL));

		}
		else
		{
			bottomLayout.setVisibility(View.GONE);
		}
		tradeButton.setVisibility(View.GONE);

	}

	public final void initModules(){
		// Looks up the quote and self-stock modules, takes the record lists from PbGlobalData and
		// clears them, so data left there by an earlier page is discarded. The view starts as
		// intraday.
		hqMainId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
		hqSubId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
		hqModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

		selfStockModule = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleSelfStock", 0, selfStockModule);

		globalData = PbGlobalData.getInstance();
		// Ten slots; the highest index used in this class is 9.
		mRequestCode = new int[10];
		trendRecords = globalData.getTrendDataArray();
		fiveDayTrends = globalData.getTrendDataArrayFive();
		fiveDayDates = globalData.getTrendDateFive();
		dayKLines = globalData.getKLineDataArray();
		weekKLines = globalData.getKLineWeekArray();
		monthKLines = globalData.getKLineMonthArray();
		minuteKLines = globalData.getKLineMinArray();
		dealRecords = globalData.getDealDataArray();
		pendingKLines = new ArrayList<PbKLineRecord>();

		viewType = 21;

		minuteTrendRecords = new ArrayList<PbTrendRecord>();

		daysTrendCache = new ArrayList<ArrayList<PbTrendRecord>>();

		// 清空数据数组
		dealRecords.clear();
		fiveDayTrends.clear();
		fiveDayDates.clear();
		trendRecords.clear();
		dayKLines.clear();
		weekKLines.clear();
		monthKLines.clear();
		minuteKLines.clear();
		systemBarEngine = new PbSystemBarEngine(mActivity);

		dealListData = new ArrayList<>();

	}

	public final void updateVisibleCount() {
		visibleCount = calcVisibleKLineCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A returned indicator change or result code 1 refreshes the K-line indexes. If the
		// returned view differs and the landscape screen answered with result 1, that view's tab
		// is selected.
		if (data != null)
		{
			boolean bInd = data.getBooleanExtra("indicator",false);//指标
			int nPos = data.getIntExtra("viewtype", 0);
			//是否设置指标，设置关闭后更新KLine中的指标
			if (bInd && PbViewTools.isKLineViewType(viewType) && klineFrame != null)
			{
				klineFrame.updateKLineIndexs();
			}

			if (resultCode == 1)
			{
				if(klineFrame!=null) {
					klineFrame.updateKLineIndexs();
				}
			}

			// Returning here also skips the super call at the end.
			if (nPos == viewType)
			{
			 	return;
			}

			switch (requestCode)
			{
				case REQUEST_LANDSCAPE_DETAIL:
				{
					//从横屏返回时切换到对应的视图
					if (resultCode == 1)
					{
						checkKLineRadio(nPos);
					}
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement PbOnStockDetailFragmentListener; otherwise attaching throws
		// ClassCastException.
		try {
			stockDetailListener = (PbOnStockDetailFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// justSwitchFrame is true only when the flipper must change between the trend frame,
		// shared by 21 and 20, and the K-line frame, shared by all K-line views. The minute tab
		// has no branch here; checkKLineRadio and the pop-up switch minute views themselves.
		if (checkedId == R.id.rb_fenshi) {
			oneMinuteRadio.setText("分钟");
			if (viewType != 20) {
				switchViewType(21, true);
			}else{
				switchViewType(21, false);
			}
		} else if (checkedId == R.id.rb_fiveday) {

			oneMinuteRadio.setText("分钟");
			if (viewType != 21) {
				switchViewType(20, true);
			}else{
				switchViewType(20, false);
			}
		} else if (checkedId == R.id.rb_ri_kline) {
			oneMinuteRadio.setText("分钟");

			if (viewType == 21 || viewType == 20)
			{
				switchViewType(3, true);
			}
			else
			{
				switchViewType(3, false);
			}

		} else if (checkedId == R.id.rb_week_kline) {
			oneMinuteRadio.setText("分钟");

			if (viewType == 21 || viewType == 20)
			{
				switchViewType(4, true);
			}
			else
			{
				switchViewType(4, false);
			}
		}else if (checkedId == R.id.rb_month_kline) {
			oneMinuteRadio.setText("分钟");

			if (viewType == 21 || viewType == 20)
			{
				switchViewType(5, true);
			}
			else
			{
				switchViewType(5, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two switch buttons open the landscape screen, and the minute tab builds a new cycle
		// pop-up on each tap.
		if (id == R.id.kLine_switch_btn || id == R.id.trend_switch_btn)
		{
			openLandscapeDetail();
		}
		else if (id == R.id.rb_one_minute_kline)
		{
			// 弹出分钟周期选项框
			createKLinePopWindow(oneMinuteRadio);
		}
		else if (id == R.id.btn_detail_buttom_buy)
		{
			// Visitors without a token go to registration when the check for this function
			// applies.
			if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
				PbRegisterManager.getInstance().showRegisterPage(false);
				return;
			}

			if (stockRecord == null)
			{
				return;
			}

			// The current code is stored globally before jumping to the trade page.
			PbCodeInfo codeInfo = new PbCodeInfo();
			codeInfo.MarketID = stockRecord.MarketID;
			codeInfo.GroupFlag = stockRecord.GroupFlag;
			codeInfo.ContractID = stockRecord.ContractID;
			PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
			PbQuickTradeManager.getInstance().quickJumpTrade(true,stockRecord,PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
		}
		else if (id == R.id.btn_detail_buttom_sell)
		{
			if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)){
				PbRegisterManager.getInstance().showRegisterPage(false);
				return;
			}

			if (stockRecord == null)
			{
				return;
			}

			PbCodeInfo codeInfo = new PbCodeInfo();
			codeInfo.MarketID = stockRecord.MarketID;
			codeInfo.GroupFlag = stockRecord.GroupFlag;
			codeInfo.ContractID = stockRecord.ContractID;
			PbGlobalData.getInstance().setCurrentCodeInfoForStock(codeInfo);
			PbQuickTradeManager.getInstance().quickJumpTrade(false,stockRecord,PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		//从more detail返回后，重置页面监听者
		mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO;
		mBaseHandler = messageHandler;
		PbUIManager.getInstance().registerTop(mPagerId);
		PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (null != listener)
		{
			listener.regHandler(mBaseHandler);
		}
	}

	/**
	 * 切换到横屏详情.
	 */
	public final void openLandscapeDetail() {
		// Passes market, code, group flag and the current view type. onActivityResult reads
		// viewtype back to follow the view chosen there.
		if(stockRecord!=null){
			Intent intent = new Intent();
			intent.putExtra("market", stockRecord.MarketID);
			intent.putExtra("code", stockRecord.ContractID);
			intent.putExtra("groupflag", stockRecord.GroupFlag);
			intent.putExtra("viewtype", viewType);

			intent.setClass(getActivity(), PbLandscapeDetailActivity.class);
			startActivityForResult(intent,REQUEST_LANDSCAPE_DETAIL);
		}
	}

	public final void switchViewType(int viewType ,final boolean justSwitchFrame)
	{
		// Each case shows the matching frame and then requests its data. Minute cycles share
		// history types: 1 for views 6 and 7, 2 for 8, 15, 9 and 10, and 3 for 11, 12 and 13. The
		// status handler, updateView and requestMoreKLineHistory use the same mapping and must
		// stay in step.
		switch (viewType)
		{
			case 21: // 分时
			{
				showTrendLineFrame(viewType, justSwitchFrame, false);
				queryTrend();
				break;
			}
			case 20: // 五日
			{
				showTrendLineFrame(viewType, justSwitchFrame, true);
				queryTrend();
				break;
			}
			case 3: // 日K
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_DAY);
				queryHistoryKLine(0);
				break;
			}
			case 4: // 周K
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_WEEK);
				queryHistoryKLine(5);
				break;
			}
			case 5: // 月K
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_MONTH);
				queryHistoryKLine(6);
				break;
			}
			case 6: // 1分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_1MIN);
				queryHistoryKLine(1);
				break;
			}
			case 7: // 3分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_3MIN);
				queryHistoryKLine(1);
				break;
			}
			case 8: // 5分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_5MIN);
				queryHistoryKLine(2);
				break;
			}
			case 15: // 10分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_10MIN);
				queryHistoryKLine(2);
				break;
			}
			case 9: // 15分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_15MIN);
				queryHistoryKLine(2);
				break;
			}
			case 10: // 30分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_30MIN);
				queryHistoryKLine(2);
				break;
			}
			case 11: // 60分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_60MIN);
				queryHistoryKLine(3);
				break;
			}
			case 12: // 120分钟
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_120MIN);
				queryHistoryKLine(3);
				break;
			}
			// View 13 uses the 240 cycle and builds today's bars with buildMinKLines(240).
			case 13:
			{
				showKLineFrame(viewType, justSwitchFrame, PbHQDefine.HISTORY_TYPE_240MIN);
				queryHistoryKLine(3);
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onThemeChanged() {
		// Re-colours this page and every child frame, then forwards the change to the host, which
		// must be a PbMarketDetailActivity.
		initViewColors();


		if (trendLineFrame != null) {
			trendLineFrame.onThemeChanged();
		}

		if (klineFrame != null) {
			klineFrame.onThemeChanged();
		}

		if (drawerMenuHolder != null) {
			drawerMenuHolder.onThemeChanged();
		}

		stockTitleView.onThemeChanged();
		((PbMarketDetailActivity)(mActivity)).onThemeChanged();
		updateScrollHintColors();
		wudangFrame.onThemeChanged();
		wudangSwitchButton.onThemeChanged();
	}

	public final void updateScrollHintColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_scrollhint_bottom, "c_4_12");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_scrollhint, "c_1_10");
	}

	@Override
	public void pinchGestureCallBack(int sumDeltaX, Boolean isScrollToRight) {

		PbLog.e("pinchGestureCallBack 调用了!");
		// Once the server has reported no earlier day, only the toast is shown. Otherwise earlier
		// days are requested with sumDeltaX - 1 as requestDays.
		if(noMoreData){
			Toast.makeText(trendLineFrame.getContext(),"没有更多数据了", Toast.LENGTH_SHORT).show();
			return;
		}

		queryPreviousTrend(sumDeltaX - 1);
	}

	public final void initTrendKLineViews() { // 从xml文件中初始化各种view
		// Finds the tab bar, flipper and five-level panel, and reads the intent flags before
		// building the trend frame. The trend frame is then added to the flipper, so the page
		// opens on the intraday view.
		qhDetailView = rootView.findViewById(R.id.rl_qh_detail);
		trendKlineFrame = rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
		
		mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
		mConnectStateText = (TextView)rootView.findViewById(R.id.tv_hq_connect_state);
		updateScrollHintColors();

		fenshiLayout = (RelativeLayout) rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);//分时k线的顶部导航栏

		mRgTrendKline = (RadioGroup) rootView.findViewById(R.id.rg_trend_kline);
		mRgTrendKline.setOnCheckedChangeListener(this);
		bottomLayout = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);

		fenshiRadio = (RadioButton) rootView.findViewById(R.id.rb_fenshi);
		dayKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_ri_kline);
		weekKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_week_kline);
		monthKlineRadio = (RadioButton) rootView.findViewById(R.id.rb_month_kline);
		oneMinuteRadio = (RadioButton) rootView.findViewById(R.id.rb_one_minute_kline);
		oneMinuteRadio.setOnClickListener(this);

		trendKlineFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_detail_trend_kline_flipper);

		wudangFrame = (PbWudangFrame)rootView.findViewById(R.id.pb_trend_frame_wudang_frame);
		wudangFrame.setForStock(true);
		wudangFrame.setCallbackListener(new PbWudangFrame.PbWuDangCallbackListener() {
			@Override
			public void onOpen() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onViewAdded() {

			}

			@Override
			public void onMoreDetailClick() {
				// The dialog is created on first use and shows up to PAGE_SIZE of the current
				// deals.
				if (moreDetailDialog == null) {
					moreDetailDialog = new PbGeGuMoreDetailDialog(getContext());
				}
				moreDetailDialog.showWithData(stockRecord, dealRecords, PAGE_SIZE);
			}

		});

		wudangSwitchButton = (PbWuDangSwitchButton) rootView.findViewById(R.id.pb_trendline_rightView_switch_button);

		listenBottomLayoutHeight();

		applyIntentFlags();


		trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
		trendLineFrame.setShowCJE(true);
		trendLineFrame.layoutTrendText.setVisibility(View.GONE);
		trendLineFrame.setOnCallBackListener(this);
		trendLineFrame.setDrawByDays(true);
		if (landscapeDisabled) {
			trendLineFrame.disableLandscapeSwitch();
		}
		trendLineFrame.updateData(stockRecord, null);
		trendKlineFlipper.addView(trendLineFrame);
	}

	public final void listenBottomLayoutHeight()
	{
		// On each change of the detail area's height, the flipper is set to that height minus the
		// tab bar and, when visible, the bottom bar. For example, 1500 - 100 - 120 gives 1280.
		cachedHeight = this.qhDetailView.getHeight();
		this.qhDetailView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int newHeight = qhDetailView.getHeight();
				if (newHeight != cachedHeight) {
					cachedHeight = newHeight;
					ViewGroup.LayoutParams params = trendKlineFlipper.getLayoutParams();
					int fHeight = fenshiLayout.getHeight();
					int bottomHeight = 0;
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						bottomHeight = bottomLayout.getHeight();
					}

					int marginTop = 0;
					params.height = cachedHeight - fHeight - bottomHeight - marginTop;
					trendKlineFlipper.setLayoutParams(params);
				}
			}
		});
	}

	public final void checkKLineRadio(int viewType)
	{
		// Tab views switch through onCheckedChanged. Minute views check the minute tab, mark their
		// pop-up position and call switchViewType here, swapping frames when coming from a trend
		// view. View 13 has no entry in cycleMinutes, so no pop-up item is marked for it.
		switch (viewType) {
			case 21:
			{
				((RadioButton) (mRgTrendKline.findViewById(R.id.rb_fenshi))).setChecked(true);
				break;
			}
			case 20:
			{
				((RadioButton) (mRgTrendKline.findViewById(R.id.rb_fiveday))).setChecked(true);
				break;
			}
			case 3:
			{
				((RadioButton) (mRgTrendKline.findViewById(R.id.rb_ri_kline))).setChecked(true);
				break;
			}
			case 4:
			{
				((RadioButton) (mRgTrendKline.findViewById(R.id.rb_week_kline))).setChecked(true);
				break;
			}
			case 5:
			{
				((RadioButton) (mRgTrendKline.findViewById(R.id.rb_month_kline))).setChecked(true);
				break;
			}
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 15: {
				// The pop-up is created if needed because setSelect below depends on it.
				if (klinePopWindow == null)
				{
					createKLinePopWindow(oneMinuteRadio);
				}
				if (oneMinuteRadio != null) {
					oneMinuteRadio.setChecked(true);
				}
				for (int i = 0; i < cycleMinutes.length; i++)
				{
					if (cycleMinutes[i] == viewType)
					{
						klinePopWindow.setSelect(i);
					}
				}
				switchViewType(viewType, this.viewType == 21 || this.viewType == 20);

				break;
			}
			// Unknown view types fall back to the intraday tab.
			default: {
				((RadioButton) (mRgTrendKline.findViewById(R.id.rb_fenshi))).setChecked(true);
			}
			break;
		}
	}

	public final void createKLinePopWindow(View anchor)
	{
		//初始化PopWindow
		klinePopWindow = new PbMoreKLinePopWindow(mActivity,anchor,false);
		//初始化PopWindow的条目
		klinePopAdapter = new PbKLinePopWindowAdapter(mActivity,cycleLabels);
		//将adapter数据添加到popwindow
		klinePopWindow.setContent(klinePopAdapter);
		//设置回调监听
		klinePopWindow.setPopWindowCallback(klinePopCallback);
	}

	public void resetBottomViewsData() {
		// Empties the deal records and the rows derived from them.
		if (dealRecords != null) {
			dealRecords.clear();
		}

		if (dealListData != null) {
			dealListData.clear();
		}
	}

	public void resetKLineParam(boolean needResetPositionIndex) {

		// The argument is not passed on; the frame is reset with false.
		if (klineFrame != null) {
			klineFrame.resetKLineParam(false);
		}
	}


	@Override
	public void setDrawData(int days) {
		// Replaces fiveDayTrends with the first non-empty days of daysTrendCache, up to days of
		// them, and redraws. An empty range leaves the drawn days as they were.
		ArrayList<ArrayList<PbTrendRecord>> fiveTemp =
				getArrayInRange(0, days);

		if (fiveTemp == null || fiveTemp.size() <= 0) {
			PbLog.e("error！ arr is null or size is 0!");
			return;
		}

		fiveDayTrends.clear();
		fiveDayTrends.addAll(fiveTemp);

		trendLineFrame.updateAllView();
	}

	public void setFragmentData() {
		// The title is updated only when there is a record and the fragment has an activity.
		if(stockRecord != null) {
			if (this.getActivity() != null) {
				updateStockTitle();

			}
		}
	}

	public final void queryTicks()
	{
		if (stockRecord == null)
		{
			return;
		}

		// Asks for up to PAGE_SIZE deals; slot 3 routes the reply to the deal branch of the
		// handler.
		PbJSONObject jParamObj = new PbJSONObject();
		jParamObj.put("4", "-1", false);
		jParamObj.put("5", String.valueOf(PAGE_SIZE), false);
		jParamObj.put("6", "1", false);

		String jparam = jParamObj.getString();
		if (hqModule.mModuleObj != null)
		{
			mRequestCode[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(hqMainId, hqSubId, stockRecord.MarketID, stockRecord.ContractID, jparam);
		}
	}

	public final void queryHistoryKLine(int klineType)
	{
		// Resetting kLineFlags makes minute views ignore pushes until both halves return. The
		// request asks for KLINE_REQUEST_NUM bars of the given type, and slot 2 routes the reply.
		kLineFlags = 0;
		PbJSONObject jParamObj = new PbJSONObject();
		jParamObj.put("5", "0", false);
		jParamObj.put("6", "0", false);
		jParamObj.put("7", "0", false);
		jParamObj.put("8", "0", false);
		jParamObj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
		jParamObj.put("10", "0", false);

		String jparam = jParamObj.toJSONString();
		if (hqModule.mModuleObj != null)
		{
			mRequestCode[2] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqMainId, hqSubId, stockRecord.MarketID, stockRecord.ContractID, klineType, jparam);
		}
	}

	public final void requestMoreKLineHistory() {
		// Asks for bars before the oldest one the frame holds. That bar's date anchors the
		// request, plus its time for cycles other than 1, 2 and 3. The history type follows the
		// view type as in switchViewType, and the reply in slot 4 is merged in front.
		if(!canRequestMoreKLine){
			return;
		}

		PbKLineRecord lastKLine = klineFrame.getFirstKLine();
		if(lastKLine == null){
			return;
		}
		PbJSONObject jParamObj = new PbJSONObject();

		int klineType = klineFrame.GetCycle();
		jParamObj.put("5", "0", false);
		jParamObj.put("6", "0", false);

		// 日、周、月线只需日期
		if(klineType == 1 || klineType == 2 || klineType == 3){
			jParamObj.put("7", PbSTD.IntToString(lastKLine.date), false);
		}else{
			jParamObj.put("7", PbSTD.IntToString(lastKLine.date), false);
			jParamObj.put("8", PbSTD.IntToString(lastKLine.time), false);
		}

		jParamObj.put("9", PbSTD.IntToString(PbKLineRecord.KLINE_REQUEST_NUM), false);
		jParamObj.put("10", "0", false);

		String jparam = jParamObj.toJSONString();


		int mklineType;

		switch (viewType)
		{
			case 4:
				mklineType = 5;
				break;
			case 5:
				mklineType = 6;
				break;
			case 6:
			case 7:
				mklineType = 1;
				break;
			case 8:
			case 9:
			case 10:
			case 15:
				mklineType = 2;
				break;
			case 11:
			case 12:
			case 13:
				mklineType = 3;
				break;
			default:
				mklineType = 0;
				break;
		}
		// A NullPointerException from the call is logged and the gate is reopened.
		try {
			if (hqModule.mModuleObj != null && stockRecord != null)
			{
				mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryHistory(hqMainId, hqSubId, stockRecord.MarketID, stockRecord.ContractID, mklineType, jparam);
			}
		}catch (NullPointerException e) {
			e.printStackTrace();
			canRequestMoreKLine = true;
		}


	}

	public final void subscribeQuote()
	{
		if (stockRecord == null)
		{
			return;
		}

		// Subscribes to pushes for the current contract: a one-element array holding the market
		// and code object goes under key 1, and slot 1 keeps the request number.
		PbJSONArray jArray = new PbJSONArray();
		PbJSONObject objAdd = new PbJSONObject();
		objAdd.put("2", PbSTD.IntToString(stockRecord.MarketID), false);
		objAdd.put("3", stockRecord.ContractID, false);

		jArray.add(objAdd.getString());

		PbJSONObject jObj = new PbJSONObject();
		jObj.put("1", jArray.getString(), true);
		String jParam = jObj.toJSONString();
		if (hqModule.mModuleObj != null)
		{
			mRequestCode[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(hqMainId, hqSubId, 0, jParam);
		}
	}

	public final void queryTrend()
	{
		if (stockRecord == null)
		{
			return;
		}
		// Asks for today's trend. The reply in slot 0 feeds the intraday view, the five-day view's
		// first day and the bars built for minute K-line views.
		PbJSONObject jObj = new PbJSONObject();
		jObj.put("4", "0", false);
		jObj.put("5", "0", false);

		String jParam = jObj.toJSONString();
		try {
			if (hqModule.mModuleObj != null)
			{
				mRequestCode[0] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqMainId, hqSubId, stockRecord.MarketID, stockRecord.ContractID, jParam);
			}
		}catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	//	查询分时5日 --> 逐日画线（向前）
	public final void queryPreviousTrend(int requestDays)
	{
		if (stockRecord == null)
		{
			return;
		}

		// A request goes out only when fiveDayTrends holds at least one day with a non-null last
		// entry. It carries the current trade date and requestDays, and slot 5 routes the reply to
		// the earlier-days branch.
		boolean startRequest = false;
		PbJSONObject jObj = new PbJSONObject();
		int count = fiveDayTrends.size();

		if (count > 0)
		{
			ArrayList<PbTrendRecord> topTrend = fiveDayTrends.get(count - 1);
			if (topTrend != null && topTrend.size() >= 0) {
				jObj.put("4", PbSTD.IntToString(stockRecord.HQRecord.nTradeDate), false);
				jObj.put("5", "1", false);
				jObj.put("8", PbSTD.IntToString(requestDays), false);
				startRequest = true;
			}
		}

		if (startRequest) {
			String jParam = jObj.toJSONString();
			if (hqModule.mModuleObj != null) {
				mRequestCode[5] = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(hqMainId, hqSubId, stockRecord.MarketID, stockRecord.ContractID, jParam);
				PbLog.d("mPbOptionRecord.MarketID =" + stockRecord.MarketID + "\n" +
						"mPbOptionRecord.ContractID =" + stockRecord.ContractID + "\n" +
						"jParam =" + jParam);
			}
		}
	}

	public void updateStockData(PbStockRecord orgData) {
		// Creates the record first if needed, then copies the argument into it; a null argument
		// leaves the record as it was, or a new default record.
		if (stockRecord == null)
		{
			stockRecord = new PbStockRecord();
		}

		if (orgData != null)
		{
			stockRecord.copyData(orgData);
		}
	}

	@Override
	public void updateView() {

		// Re-requests the current view's data, then the ticks, refreshes the title and trade
		// buttons, and subscribes again.
		switch(viewType)
		{
			case 15:
				queryHistoryKLine(2);
				break;
			case 20:
			case 21:
				queryTrend();
				break;
			case 3:
				queryHistoryKLine(0);
				break;
			case 4:
				queryHistoryKLine(5);
				break;
			case 5:
				queryHistoryKLine(6);
				break;
			case 6:
			case 7:
				queryHistoryKLine(1);
				break;
			case 8:
			case 9:
			case 10:
				queryHistoryKLine(2);
				break;
			case 11:
			case 12:
			case 13:
				queryHistoryKLine(3);
				break;
			default:
				break;
		}

		queryTicks();
		setFragmentData();
		isNeedShowFastTrade();
		subscribeQuote();
	}

	public final void queryBaseData()
	{
		if (stockRecord == null)
		{
			return;
		}
		// Requests base data of type 2 into slot 4, the slot requestMoreKLineHistory also uses;
		// the handler parses any reply with that number through parseSortStockData.
		PbJSONArray jArray = new PbJSONArray();
		PbJSONObject obj = new PbJSONObject();
		obj.put("3", String.valueOf(stockRecord.MarketID), false);
		obj.put("4", String.valueOf(stockRecord.ContractID), false);
		jArray.add(obj.getString());

		PbJSONObject jObj = new PbJSONObject();
		jObj.put("2", jArray.getString(), true);
		String jParam = jObj.toJSONString();
		mRequestCode[4] = ((PbHQService) hqModule.mModuleObj).HQQueryBaseData(hqMainId, hqSubId, 2, jParam);
	}

	public final void queryExtendedBaseData() {
		if (stockRecord == null)
		{
			return;
		}

		// Same request with type 102 into slot 9; its reply refreshes the title and the host
		// activity.
		PbJSONArray jArray = new PbJSONArray();
		PbJSONObject obj = new PbJSONObject();
		obj.put("3", String.valueOf(stockRecord.MarketID), false);
		obj.put("4", String.valueOf(stockRecord.ContractID), false);
		jArray.add(obj.getString());

		PbJSONObject jObj = new PbJSONObject();
		jObj.put("2", jArray.getString(), true);

		String jParam = jObj.toJSONString();
		mRequestCode[9] = ((PbHQService) hqModule.mModuleObj).HQQueryBaseData(hqMainId, hqSubId, 102, jParam);
	}

	@Override
	public void callbackDoubleClick() {
	}

	@Override
	public void callbackShowPop(boolean show) {
	}
}
