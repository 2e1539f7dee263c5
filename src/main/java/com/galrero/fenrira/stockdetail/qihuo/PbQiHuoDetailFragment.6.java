package com.galrero.fenrira.stockdetail.qihuo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQhPanKouView;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQiHuoDetailFragment extends PbBaseThemeFragment implements

        PbOnDrawerListener,
        PbMarketDetailActivity.OnCycleSettingListener,
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener,
        DialogInterface.OnDismissListener,
        ReferenceHandlerInterface,
        PbAutoRefreshHqWithNetworkInter,
        TradeDataFrom,
        PbOnCallBackListener,
        PbMarketDetailActivity.TitleBarIconClick {

    public ViewGroup chartContainer;
    public ViewFlipper chartFlipper;
    public ViewFlipper contentFlipper;
    public View rootView;
    public View detailLayout;
    public View newsHintView, getTopBarView, dropdownView;
    public boolean dropdownExpanded = false;
    public int[] mRequestCode;
    public PbTrendLineFrame trendLineFrame;
    public int lastContainerHeight;
    public AppBarLayout appBarLayout;
    public NestedScrollView scrollView;

    public RadioGroup mRgTrendKline;
    public RadioButton trendRadioButton, dayKlineRadioButton, clearLineTradeState, fiveMinuteKlineRadioButton;
    public RadioButton monthTabRadio;
    public RadioButton tabRadioButton;

    // 分时数据
    public ArrayList<PbTrendRecord> trendRecords;
    public ArrayList<PbTrendRecord> trendRecords2;
    public ArrayList<ArrayList<PbTrendRecord>> multiDayTrendCache;
    public ArrayList<ArrayList<PbTrendRecord>> dayRecordGroups;
    public boolean drawByDays = true;
    // K线数据
    public ArrayList<PbKLineRecord> klineRecords;
    public ArrayList<PbKLineRecord> dailyKLines;
    public ArrayList<PbKLineRecord> kLineRecordsC;
    public ArrayList<PbKLineRecord> cachedKLineRecords;
    public boolean hasKLineData = false;
    public boolean canRequestMoreKline = true;

    public PbStockRecord stockRecord;

    public PbQhPanKouView panKouView;
    public PbQhDetailNewsView newsView;
    public PbQhMxView mxView;

    public ArrayList<PbCJListData> cjListData;
    public ArrayList<PbDealRecord> dealRecords;

    public TextView headerTextView;
    public TextView infoTextView;
    public TextView hintTextView;
    public RelativeLayout bottomBarLayout;
    public RelativeLayout trendLayout;
    public RelativeLayout bottomRelativeLayout;
    public RelativeLayout infoLayout, switchLayout;
    public RadioGroup newsRadioGroup;
    public PbKLineFrame kLineFrame;
    public WebViewCliented webViewClient;

    public boolean alertEnabled;
    public boolean isLangFlagSet;
    public int klinePeriodType = 0;
    public int addedRecordCount = 0;
    public int dealListCount = 10;
    public int viewType = 21;
    public int currentFlipperIndex = 0;

    public View bottomBarView, bottomView;
    public PbAutoScaleTextView autoScaleTextView;

    public PbOnStockDetailFragmentListener stockDetailListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PbOnStockDetailFragmentListener. Any other activity
            // makes attach throw.
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Receivers are added on every attach, pairing the line-trade trigger and the
        // bind-complete events with their handlers.
        this.addReceiver("tjd_triggered", this::onLineTradeReceive);
        this.addReceiver("bind_complete", this::onTJDReceive);
    }

    public final void showQuickTrade(boolean isBind) {
        if (isBind) {
            setNewsViewVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public final void initView2() {
        detailLayout = rootView.findViewById(R.id.rl_qh_detail);
        appBarLayout = rootView.findViewById(R.id.pb_hq_detail_appbar_layout);
        scrollView = rootView.findViewById(R.id.pb_hq_detail_news_scrollview);

        mConnectStateLayout = rootView.findViewById(R.id.rl_hq_connect_state); // 断网提示
        mConnectStateText = rootView.findViewById(R.id.tv_hq_connect_state);
        newsHintView = rootView.findViewById(R.id.ind_hq_detail_qhxh_news);
        getTopBarView = rootView.findViewById(R.id.ind_pb_hq_detail_qhxh_middle_tvs);
        newsHintView.setVisibility(View.VISIBLE);
        bottomBarLayout = rootView.findViewById(R.id.ind_hq_detail_hint);
        bottomView = rootView.findViewById(R.id.ind_detail_qhxh_buttom_relayout);
        trendLayout = rootView.findViewById(R.id.ind_detail_qhxh_ll_fenshi);

        mRgTrendKline = rootView.findViewById(R.id.rg_trend_kline);
        trendRadioButton = rootView.findViewById(R.id.rb_fenshi);
        dayKlineRadioButton = rootView.findViewById(R.id.rb_ri_kline);
        clearLineTradeState = rootView.findViewById(R.id.rb_minute_kline);
        fiveMinuteKlineRadioButton = rootView.findViewById(R.id.rb_five_minute_kline);
        monthTabRadio = rootView.findViewById(R.id.rb_one_minute_kline);

        monthTabRadio.setOnClickListener(this);
        updateCycleButtons();
        // Setting viewType to 21 before selectCycleType keeps the field and the checked button in
        // step at startup.
        viewType = 21;
        selectCycleType(21);

        mRgTrendKline.setOnCheckedChangeListener(this);
        chartContainer = rootView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        chartContainer.setOnTouchListener(this);
        chartContainer.setClickable(true);
        chartContainer.setFocusable(true);
        chartFlipper = rootView.findViewById(R.id.pb_detail_trend_kline_flipper);
        initLayoutListener();
        setupAppBarListener();
        // The trend frame must exist before readLanguageFlag so that the landscape switch can be
        // turned off when the flag is set.
        trendLineFrame = new PbTrendLineFrame(mActivity, true, false, false, true);
        trendLineFrame.layoutTrendText.setVisibility(View.GONE);
        trendLineFrame.updateData(stockRecord, null);
        trendLineFrame.setOnCallBackListener(this);
        trendLineFrame.setDrawByDays(drawByDays);
        chartFlipper.addView(trendLineFrame);
        readLanguageFlag();
        if (isLangFlagSet) {
            trendLineFrame.disableLandscapeSwitch();
        }
    }

    public final void setNewsViewVisibility(int visible) {
        if (bottomBarView != null) {
            bottomBarView.setVisibility(visible);
        }
    }

    public String month(int time) {
        String strtime = null;

        // Non-positive times give an empty string. Otherwise the decimal digits must number at
        // least 6, and the two at offset 4 are returned: 20240315 gives "03".
        if (time <= 0) {
            PbLog.e("error! time is 0!");
            return "";
        }
        strtime = Integer.toString(time);
        if (strtime == null) {
            PbLog.e("error! time is nil!");
            return "";
        }
        if (strtime.length() < 6) {
            PbLog.e("error! time:" + strtime + " lenth < 6!");
            return "";
        }
        strtime = cutString(strtime, 4, 2);

        if (strtime != null && strtime.length() == 2) {
            return strtime;
        }
        PbLog.e("errror!时间格式不合法！ 找不对对应的month");
        return "";
    }

    public void movePopInfo(MotionEvent event) {
        // The pop info moves only in K-line views. The trend-type test does not skip trend views
        // that have a frame, so the K-line type check is what decides.
        if ((!PbViewTools.isTrendViewType(viewType) || trendLineFrame == null)
                && PbViewTools.isKLineViewType(viewType)) {
            if (kLineFrame != null) {
                kLineFrame.requestDisallowInterceptTouchEvent(true);
                kLineFrame.onMoveLine(event);
            }
        }
    }

    // 记录当前高度，并在布局变化时调整图表区域
    public final void initLayoutListener() {
        // The current height is stored before the listener is added, so the first layout change
        // has a value to compare with.
        lastContainerHeight = detailLayout.getHeight();
        detailLayout.addOnLayoutChangeListener(this::adjustViewFlipperHeight);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group != null && group.getId() == R.id.rg_trend_kline) {
            onTrendKlineChecked(group, checkedId);
        } else if (checkedId == R.id.rb_gg_mingxi) {
            switchViewIndex(0, true);
        } else if (checkedId == R.id.rb_gg_xinwen) {
            switchViewIndex(2, true);
        } else if (checkedId == R.id.rb_gg_ziliao) {
            switchViewIndex(3, true);
        } else if (checkedId == R.id.rb_gg_pankou) {
            switchViewIndex(1, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_qhxh_detail_xiala) {
            // The dropdown is hidden while dropdownExpanded is false and shown again when it is
            // true, so the flag is the reverse of what is visible.
            if (!dropdownExpanded) {
                dropdownView.setVisibility(View.GONE);
                dropdownExpanded = true;
            } else {
                dropdownView.setVisibility(View.VISIBLE);
                dropdownExpanded = false;
            }
        } else if (id == R.id.rb_one_minute_kline) {
            showMinuteCycleMenu(monthTabRadio);
        } else if (id == R.id.btn_detail_bottom_trade) {
            openQuickTrade();
        } else if (id == R.id.btn_detail_bottom_del_self) {
            deleteSelfStock();
        } else if (id == R.id.btn_detail_bottom_self) {
            addSelfStock();
        } else if (id == R.id.trend_switch_btn || id == R.id.kLine_switch_btn) {
            toggleTrendKLine();
        } else if (id == R.id.btn_detail_bottom_alert) {
            showPriceAlert();
        } else if (id == R.id.btn_detail_bottom_condition) {
            showConditionOrder();
        }
    }

    @Override
    public void onCycleSetting() {
        updateCycleButtons();
        selectDefaultCycle();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            boolean bEdit = data.getBooleanExtra("indicator", false);
            if (bEdit) {
                if (PbViewTools.isKLineViewType(viewType)) {
                    if (kLineFrame != null) {
                        kLineFrame.updateKLineIndexs();
                    }
                }
            }
            // Result code 1 reloads the K-line indicators and sets the number of trend days, with
            // 1 as the default.
            if (resultCode == 1) {
                if (kLineFrame != null) {
                    kLineFrame.updateKLineIndexs();
                }
            }
            if (resultCode == 1) {
                if (trendLineFrame != null) {
                    int days = data.getIntExtra("daysDraw", 1);
                    trendLineFrame.setMultiTrendDays(days);
                }
            }
            int type = data.getIntExtra("viewtype", 0);

            // When the returned view type equals the current one, the method returns early and
            // super.onActivityResult is never called for it.
            if (type == viewType) {
                return; // 未切换周期则无需刷新
            }
            // The view type changes only for request 1 with result 1, and changeViewType runs
            // before the button is selected.
            if (requestCode == 1 && resultCode == 1) {
                changeViewType(type);
                selectCycleType(type);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDataAllReturn(final int nMsgType, int nReqNo, int nRet, long bDataIsNew, final int nErrNo, final JSONObject message) {
        JSONArray jArray;

        if (nMsgType == 90000) {
            // Slot 0 of mRequestCode holds the request number of the current intraday query; a
            // reply is handled only when that number matches and nRet is 11. A reply from an
            // earlier request with another number falls through to the other branches.
            if (mRequestCode[0] == nReqNo && nRet == 11) {
                /***************************分时数据返回*****************************/
                ArrayList<PbTrendRecord> tempTrendRecord = PbHQDataManager.getInstance().parseHQTrendData(message, stockRecord);
                PbContractDetailUtil.changeTrendTimeZone(stockRecord, tempTrendRecord);
                if (tempTrendRecord != null) {
                    trendRecords.clear();
                    trendRecords.addAll(tempTrendRecord);

                    trendRecords2.clear();
                    trendRecords2.addAll(tempTrendRecord);
                    // 合并第一条分时数据到第二条
                    if (trendRecords2.size() > 1) {
                        PbTrendRecord first = trendRecords2.get(0);
                        PbTrendRecord second = trendRecords2.get(1);

                        PbTrendRecord trendRecord = new PbTrendRecord();
                        trendRecord.Copy(second);
                        PbTrendRecord firstTrend = PbHQDataManager.getInstance().getOriginalFirstTrend();
                        if (firstTrend != null) {
                            if (firstTrend.open > 0) {
                                trendRecord.open = firstTrend.open;
                            }
                            if (firstTrend.high > 0) {
                                trendRecord.high = Math.max(firstTrend.high, trendRecord.high);
                            }
                            if (firstTrend.low > 0) {
                                trendRecord.low = Math.min(firstTrend.low, trendRecord.low);
                            }
                        }

                        trendRecord.volume = first.volume + trendRecord.volume;
                        trendRecord.amount = first.amount + trendRecord.amount;

                        trendRecords2.set(1, trendRecord);
                    }
                }
                if (viewType == 2) {
                    trendLineFrame.updateAllView();
                } else if (viewType == 21) {
                    ArrayList<PbTrendRecord> tempTrends = new ArrayList<>(trendRecords.size());
                    tempTrends.addAll(trendRecords);
                    // Index 0 of both day caches always holds today's records: the old head is
                    // dropped and a fresh copy is put first. That copy is separate from
                    // trendRecords, so a later clear of trendRecords leaves the cached day intact.
                    if (multiDayTrendCache.size() > 0) {
                        multiDayTrendCache.remove(0);
                    }
                    multiDayTrendCache.add(0, tempTrends);

                    if (dayRecordGroups.size() > 0) {
                        dayRecordGroups.remove(0);
                    }
                    dayRecordGroups.add(0, tempTrends);
                    trendLineFrame.updateAllView();
                } else if (viewType == 20) {
                    // The multi-day view rebuilds from scratch, with today first, then asks for
                    // the earlier day at index 0. Each reply in the mRequestCode[5] branch then
                    // asks for the next day.
                    multiDayTrendCache.clear();
                    ArrayList<PbTrendRecord> tempTrends = new ArrayList<>(trendRecords.size());
                    tempTrends.addAll(trendRecords);
                    multiDayTrendCache.add(tempTrends);
                    queryTrendDays(0);
                    trendLineFrame.updateAllView();

                } else {
                    if (viewType == 6) {
                        buildOneMinuteKLines();
                        // Bit 0x10 marks that intraday data has arrived for a minute cycle. Bit 1
                        // is set when the K-line reply comes, and the chart refreshes only once
                        // both bits are set (0x11).
                        klinePeriodType |= 0x10;
                    } else if (viewType == 8) {
                        buildFiveMinuteKlines();
                        klinePeriodType |= 0x10;
                    } else if (viewType == 11) {
                        buildSixtyMinuteKlines();
                        klinePeriodType |= 0x10;
                    } else if (viewType == 7) {
                        buildMinuteKLines(3);
                        // The minute count given to buildMinuteKLines and the number passed to
                        // updateKLineCycle belong to each view type as a pair. Change them
                        // together.
                        updateKLineCycle(8);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 15) {
                        buildMinuteKLines(10);
                        updateKLineCycle(12);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 9) {
                        buildMinuteKLines(15);
                        updateKLineCycle(6);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 10) {
                        buildMinuteKLines(30);
                        updateKLineCycle(9);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 12) {
                        buildMinuteKLines(120);
                        updateKLineCycle(11);
                        klinePeriodType |= 0x10;
                    } else if (viewType == 13) {
                        buildMinuteKLines(240);
                        updateKLineCycle(10);
                        klinePeriodType |= 0x10;
                    }

                    if (kLineFrame != null) {
                        kLineFrame.resetKLineParam(false);
                        kLineFrame.updateData(stockRecord);
                        kLineFrame.updateAllData();
                    }
                }
            } else if (mRequestCode[5] == nReqNo && nRet == 11) {
                if (viewType == 20) {
                    ArrayList<PbTrendRecord> tempTrends = PbHQDataManager.getInstance().parseHQTrendData(message, stockRecord);
                    if (tempTrends == null) {
                        return;
                    }
                    multiDayTrendCache.add(tempTrends);
                    // Only five days are collected in all. The cache size after each add is the
                    // index of the next day to ask for, so the chain stops once size reaches 5.
                    if (multiDayTrendCache.size() < 5) {
                        queryTrendDays(multiDayTrendCache.size());
                    }
                    trendLineFrame.updateAllView();

                } else if (viewType == 21) {

                    PbLog.e("nReqNo 返回");

                    // This is called on the message before parsing, so it must stay ahead of
                    // parseHQTrendData.
                    message.h();
                    ArrayList<PbTrendRecord> tempTrends = PbHQDataManager.getInstance().
                            parseHQTrendData(message, stockRecord);

                    // A null parse result ends the branch. The "no more data" flag is set only
                    // when the manager reports that the history is exhausted.
                    if (tempTrends == null) {
                        if (PbHQDataManager.getInstance().bNoMoreDateTrend(message)) {
                            hasKLineData = true;
                            Toast.makeText(trendLineFrame.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    jArray = (JSONArray) message.get("Data");
                    if (jArray == null) {
                        PbLog.e("error! jArray is nil!");
                        return;
                    }
                    // The first element of "Data" is read without a size check, so an empty array
                    // makes get(0) throw.
                    JSONObject jsonObject = (JSONObject) jArray.get(0);
                    String strTime = jsonObject.k("20");
                    // Key "20" holds the day's time as an integer, and it is passed along with the
                    // records to place them in the cache.
                    int nTime = PbSTD.StringToInt(strTime);
                    addTrendDaysDataToCache(tempTrends, nTime);
                    setDrawData(trendLineFrame.getDaysDraw());
                }
            } else if (mRequestCode[2] == nReqNo && nRet == 13) {
                /***************************K线数据返回*****************************/

                if (viewType == 2) {
                    return;
                }

                ArrayList<PbKLineRecord> tempKlineRecords = PbHQDataManager.getInstance().parseHQKLineData(message);
                if (tempKlineRecords != null) {

                    PbContractDetailUtil.changeKLineTimeZone(stockRecord, tempKlineRecords);

                    klineRecords.clear();
                    klineRecords.addAll(tempKlineRecords);
                }
                // Bit 1 is set even when parsing returned null, so the chart can refresh with the
                // previous klineRecords.
                klinePeriodType |= 1;

                // Minute cycles are built from intraday data, so after the K-lines arrive they
                // query the trend. The redraw then waits for the 0x10 bit to be set in the
                // intraday branch.
                if (viewType == 6) {
                    queryTrend();
                } else if (viewType == 8) {
                    queryTrend();
                } else if (viewType == 11) {
                    queryTrend();
                } else if (viewType == 3) {
                    setOptionDataForKLine(stockRecord, true, klineRecords);
                } else if (viewType == 4) {
                    if (tempKlineRecords != null) {
                        dailyKLines.clear();
                        dailyKLines.addAll(tempKlineRecords);
                    }
                    setOptionDataForWeekKLine(stockRecord, true, dailyKLines);
                } else if (viewType == 5 || viewType == 16 || viewType == 17) {
                    if (tempKlineRecords != null) {
                        kLineRecordsC.clear();
                        // For types 5, 16 and 17 the latest trend is merged into the last K-line.
                        // Types 16 and 17 then regroup the result through reParseHQKLineData with
                        // cycle arguments 13 and 14.
                        ArrayList<PbKLineRecord> list = mergeTrendIntoLastKLine(tempKlineRecords);

                        if (viewType == 16) {
                            ArrayList<PbKLineRecord> list2 = kLineFrame.reParseHQKLineData(list, 3, 13);
                            kLineRecordsC.addAll(list2);
                        } else if (viewType == 17) {
                            ArrayList<PbKLineRecord> list15 = kLineFrame.reParseHQKLineData(list, 3, 14);
                            kLineRecordsC.addAll(list15);
                        } else {
                            kLineRecordsC.addAll(list);
                        }
                    }
                    setOptionDataForMonthKLine(stockRecord, true, kLineRecordsC);

                } else if (viewType == 7 || viewType == 15 || viewType == 9 ||
                        viewType == 10 || viewType == 12 || viewType == 13) {
                    queryTrend();
                }

                // Day, week, month and the regrouped types redraw at once. Minute cycles redraw
                // only when both data bits are set.
                if ((klinePeriodType & 0x11) == 0x11 ||
                        viewType == 3 ||
                        viewType == 4 ||
                        viewType == 5 ||
                        viewType == 16 ||
                        viewType == 17) {
                    if (kLineFrame != null) {
                        kLineFrame.resetKLineParam(false);
                        kLineFrame.updateData(stockRecord);
                        kLineFrame.updateAllData();
                    }
                }
            } else if (mRequestCode[3] == nReqNo && nRet == 12) {
                /***************************逐笔成交数据返回*****************************/
                ArrayList<PbDealRecord> tempRecords = PbHQDataManager.getInstance().parseHQDetailData(message);
                PbContractDetailUtil.changeDetailTimeZone(stockRecord, tempRecords);

                if (tempRecords != null) {
                    dealRecords.clear();
                    dealRecords.addAll(tempRecords);
                }
                if (viewType == 2) {
                    trendLineFrame.updateAllView();
                }
                // The deal list is refreshed only while flipper page 0 is showing. The other pages
                // ignore new deals until the next reply.
                if (currentFlipperIndex == 0) {
                    ArrayList<PbCJListData> data = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealListCount);
                    if (data != null) {
                        cjListData.clear();
                        cjListData.addAll(data);
                    }
                    mxView.updateData(cjListData);
                }
            } else if (mRequestCode[4] == nReqNo && nRet == 13) {
                /***************************补充K线数据返回*****************************/

                if (viewType == 2) {
                    return;
                }

                ArrayList<PbKLineRecord> tempKlineRecords = PbHQDataManager.getInstance().parseHQKLineData(message);
                dispatchKLineByCycle(tempKlineRecords);

                if (kLineFrame != null) {
                    kLineFrame.updateAllData();
                    // The frame's own flag is cleared after each supplementary load. The fragment
                    // flag is turned back on so another page can be asked for.
                    kLineFrame.setCanRequestMoreKLineData(false);
                    canRequestMoreKline = true;
                }
            }
        } else if (nMsgType == 90002) {
            if (nRet == 6021) {
                if (PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
                    PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nReqNo);
                    if (requestItem == null) {
                        return;
                    }
                    String loginType = requestItem.mLoginType;

                    // A negative bDataIsNew means the order was rejected. The text under key "2"
                    // is shown in a dialog that can only be closed with its button.
                    if (bDataIsNew < 0) { // 报单失败，弹框显示信息
                        String msg = message.k("2");

                        new PbAlertDialog(mActivity).builder()
                                .setTitle("委托")
                                .setMsg(msg)
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", view -> onEntrustAlertConfirm(view))
                                .show();
                    } else { // 报单成功
                        JSONArray array = (JSONArray) message.get("data");
                        String wtbh = "";
                        if (array != null && array.size() > 0) {
                            JSONObject jsonObject = (JSONObject) array.get(0);
                            if (jsonObject != null) {
                                // Key "65" of the first data row is the entrust number. It stays
                                // empty when that row is missing, yet it is still queued for
                                // auto-cancel.
                                wtbh = jsonObject.k("65");
                            }
                        }

                        PbEntrustNum num = new PbEntrustNum();
                        num.wtbh = wtbh;
                        num.time = 0;
                        num.loginType = loginType;
                        PbAutoCancelTransactionManager.getInstance()
                                .setOwnerAndReceiver(mPagerId, mPagerId);
                        PbAutoCancelTransactionManager.getInstance()
                                .emmitToCancelQueue(num);
                    }

                }

            } else if (nRet == 6022) { // 撤单
                String strMsg = message.k("2");
                // The flag is set and the pop window refreshed whether or not the cancel
                // succeeded. Only the toast text depends on bDataIsNew.
                getQuickTradePopWindow().setWTCDSuccessFlag(true);
                getQuickTradePopWindow().updateKC();

                if (bDataIsNew < 0) {
                    Toast.makeText(mActivity, strMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
