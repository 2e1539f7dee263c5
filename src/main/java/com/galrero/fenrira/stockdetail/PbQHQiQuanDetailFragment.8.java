package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGainLossView;
import com.galrero.fenrira.customui.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.PbMiniKLineView;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.fenrira.customui.PbQqPanKouView;
import com.galrero.fenrira.customui.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.stockdetail.common.inter.PbOnStockDetailFragmentListener;
import com.galrero.fenrira.stockdetail.common.kline.PbKLineFrame;
import com.galrero.fenrira.stockdetail.common.trendline.PbTrendLineFrame;
import com.galrero.fenrira.stockdetail.util.PbStockDetailInterface;
import com.galrero.fenrira.trade.quick.TradeDataFrom;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbQHQiQuanDetailFragment extends PbBaseThemeFragment implements
        PbOnDrawerListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener, DialogInterface.OnDismissListener, PbAutoRefreshHqWithNetworkInter, PbMarketDetailActivity.TitleBarIconClick, TradeDataFrom {

    public static final int DEFAULT_VIEW_TYPE = 17;
    public static final int PAGE_NEWS = 2;
    //浮层
    public PbLineTradeEditWindow lineTradeWindow;
    public ArrayList<PbTrendRecord> minuteTrendRecords;
    public PbOnStockDetailFragmentListener stockDetailListener;
    public ArrayList<ArrayList<PbTrendRecord>> trendRecordGroups;
    public PbMiniKLineView miniKLineView;
    public View rootView;
    public PbOptionBaseDataCheck optionDataCheck;
    public ArrayList<PbKLineRecord> extraKLineRecords;
    //底部视图，展开收起为整体移动
    public View bottomBarView;
    public PointF touchPoint1;
    public PbStockRecord stockRecord;
    public PointF lastTouchPoint;
    public float lastScrollY;
    //主图空间
    public PbGainLossView gainLossView;
    public PbTrendLineFrame trendLineFrame;
    public PbKLineFrame klineFrame;
    public GestureDetector gestureDetector;
    public PbBaseMenuViewHolder menuViewHolder;
    public boolean alertEnabled;
    //成交明细
    public PbQhMxView mxView;
    //详情新闻资讯
    public PbQhDetailNewsView newsView;
    public TextView codeTextView;
    public RelativeLayout headerLayout;
    public View backSaveView;
    public View contentView;
    public View bottomBarView2;
    //详情页盘口动能显示
    public PbQqPanKouView mPankou;
    public View lineTradeSaveView;
    public AppBarLayout appBarLayout;
    public NestedScrollView scrollView;
    public int detailHeight;
    public int gainLossHeight;
    public RelativeLayout addSelfStockLayout;
    public RelativeLayout alertLayout;
    public int touch_mode;
    public RelativeLayout conditionButton;
    public RelativeLayout conditionLayout;
    public ViewFlipper contentFlipper;
    public RelativeLayout delSelfButton;
    public RadioButton biaodiRadio;
    public RelativeLayout lineButton;
    public RelativeLayout alertButton;
    public boolean dropDownCollapsed = false;
    public int addedKLineCount = 0;
    /**
     * 分钟K线周期名称
     */
    public String[] cycleLabels = new String[]{
            "1分钟", "3分钟", "5分钟", "15分钟", "30分钟", "60分钟",
            "120分钟", "240分钟"};
    public int viewType = 1;
    public int pageSize = 20;
    public boolean hasLoadedData = false;
    public boolean isPaused = false;

    public void onTJDBindBroadcastReceiver() {
        lineTradeWindow.getUnTriggered();
        PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
    }

    /**
     * @param nonTriggered 是否重新获取未触发的画线单
     */
    public final void onTjdTriggered(Intent broadcast, boolean nonTriggered) {
        PbNotificationBean bean = broadcast.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        PbLog.d("PbLineTrade", " get tjd broadcast. " + bean.marketCode + "  code:" + code + " id:" + bean.msgNumber);

        if (lineTradeWindow == null) {
            return;
        }
        // The edit state is cleared only when the triggered notice matches the line trade
        // currently open.
        boolean currentLineTrade = lineTradeWindow.isCurrentLineTradeTriggered(bean);
        if (!currentLineTrade) {
            return;
        }
        lineTradeWindow.setLineTradeModel(null);
        setLineTradeEditMode(false);
        if (nonTriggered) {
            lineTradeWindow.getUnTriggered();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            boolean needUpdateIndexs = intent.getBooleanExtra("indicator", false);
            int viewType = intent.getIntExtra("viewtype", 0);
            // The indicator flag refreshes the K-line indexes only while a K-line view type is
            // shown. A resultCode of 1 refreshes them whatever the view type.
            if (needUpdateIndexs && PbViewTools.isKLineViewType(this.viewType)) {
                if (klineFrame != null)
                    klineFrame.updateKLineIndexs();
            }

            if (resultCode == 1) {
                if (klineFrame != null)
                    klineFrame.updateKLineIndexs();
            }

            if (viewType == this.viewType)
                return;

            // The chart switches to the returned view type only for request 1 with result 1, and
            // only when that type differs from the current one.
            if (requestCode == 1 && resultCode == 1) {
                selectTrendKlineRadio(viewType);
            }
        }
        // The result is passed on to the superclass only when the fragment does not return early.
        // The early return happens when the returned view type already matches the current one.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PbOnStockDetailFragmentListener. Otherwise
            // attaching fails with a ClassCastException.
            stockDetailListener = (PbOnStockDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Receivers are added on attach and all of them are removed in onDetach, so the two calls
        // stay paired.
        addReceiver("tjd_triggered", (context1, intent) -> onQuoteBroadcast(context1, intent));
        addReceiver("bind_complete", (context1, intent) -> onTradeBroadcast(context1, intent));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.rb_qq_ykfx) {
            //盈亏
            biaodiRadio.setText("标的");
            selectViewType(1, true);
        } else if (checkedId == R.id.rb_qq_fenshi) {
            //分时
            biaodiRadio.setText("标的");
            // When coming from type 20, type 2 is selected with the second argument false. From
            // any other type, it is true.
            if (viewType != 20) {
                selectViewType(2, true);
            } else {
                selectViewType(2, false);
            }
        } else if (checkedId == R.id.rb_qq_rixian) {
            //日线
            biaodiRadio.setText("标的");
            // Types 1, 2 and 20 pass true when switching to type 3. Every other current type
            // passes false.
            if (viewType == 1
                    || viewType == 2
                    || viewType == 20) {
                selectViewType(3, true);
            } else {
                selectViewType(3, false);
            }
        } else if (checkedId == R.id.rb_qq_mingxi) {
            //明细
            changeNewAndReportView(0);
            reloadData();
        } else if (checkedId == R.id.rb_qq_pankou) {
            //盘口
            changeNewAndReportView(1);
            reloadData();
        } else if (checkedId == R.id.rb_qq_xinwen) {
            //新闻
            changeNewAndReportView(2);
            reloadData();
        } else if (checkedId == R.id.rb_qq_yanbao) {
            //研报
            changeNewAndReportView(3);
            reloadData();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.kLine_switch_btn || i == R.id.trend_switch_btn) {
            launchLandscapeDetail();

        } else if (i == R.id.img_detail_qq_xiala) {
            if (!dropDownCollapsed) {
                bottomBarView.setVisibility(View.GONE);
                dropDownCollapsed = true;

            } else {
                bottomBarView.setVisibility(View.VISIBLE);
                dropDownCollapsed = false;
            }

        } else if (i == R.id.btn_detail_buttom_buy) {
            quickTradeBuy();
        } else if (i == R.id.btn_detail_buttom_sell) {
            quickTradeSell();
        } else if (i == R.id.btn_detail_bottom_trade) {
            quickJumpTrade2();
        } else if (i == R.id.btn_detail_bottom_del_self) {//删除自选
            showScreenPanel();
        } else if (i == R.id.btn_detail_bottom_self) {
            clickSelfStock();
        } else if (i == R.id.btn_detail_bottom_alert) {
            clickAlert();
        } else if (i == R.id.btn_detail_bottom_condition) {
            clickCondition();
        } else if (i == R.id.llayout_detail_qq_biaodi_tiaomu) {
            // 不处理
        } else if (i == R.id.rb_qq_biaodi) {
            //切换标的
            if (viewType == 1 || viewType == 2 || viewType == 20) {
                selectViewType(14, true);
            } else {
                selectViewType(14, false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When a dialog closes, this page registers itself again as the top page with its page id.
        // It then attaches its handler to the matching UI listener, if there is one.
        mPagerId = 801313;
        mBaseHandler = pbHandler;

        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }

    }

    @Override
    public void onIconClick(int res, boolean isSelect) {
        if (res == R.id.img_public_head_line_trade) {//画线交易保存和取消
            lineTradeWindow.saveLineTrade(this::resetUntriggeredState, false);
        } else if (res == R.id.img_public_head_left_back) {
            lineTradeWindow.saveLineTrade(this::onRequestRefresh, true);
        } else if (res == R.id.img_public_head_quick_trade) {
            setPanelHidden(isSelect);
        } else if (res == lineButton.getId() || res == 0) {
            if (!lineTradeWindow.checkInTradeList()) {
                return;
            }
            setLineTradeEditMode(true);
        } else if (res == conditionLayout.getId()) {
            isPaused = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While a line trade is in edit or drag mode on a K-line view, the fragment
                // consumes every touch, and the gesture detector never sees it. A down touch in
                // edit mode starts a drag.
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode()))) {
                    if (lineTradeWindow.isEditMode()) {
                        intoLineTradeDragMode(event);
                    }
                    return true;
                } else {
                    // The start point is recorded unless the crosshair is being moved (touch_mode
                    // 2) on a K-line view, so that mode keeps its own anchor.
                    if (touch_mode != 2 || !PbViewTools.isKLineViewType(viewType)) {
                        if (viewType == 3 || viewType == 14) {
                            touch_mode = 3;//数据区touch时将 touch_mode 设为3
                        }
                        if (touchPoint1 == null) {
                            touchPoint1 = new PointF();
                        }
                        touchPoint1.set(event.getX(0), event.getY(0));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isDragMode() || lineTradeWindow.isEditMode()))) {
                    if (lineTradeWindow.isDragMode())
                        quitLineTradeDragMode(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (PbViewTools.isKLineViewType(viewType)) {
                    if (lineTradeWindow.isEditMode()) {
                        return true;
                    } else if (lineTradeWindow.isDragMode()) {
                        onLineTradeDragged(event);
                        return true;
                    }
                }
                if (touch_mode == 1)//双指缩放
                {
                    onTwoFingerScale(event);
                } else if (touch_mode == 2)//平移十字光标
                {
                    movePopInfo(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isDragMode() || lineTradeWindow.isEditMode()))) {
                    return true;
                }
                // A second finger on type 3, or on type 14 when not moving the crosshair, starts
                // pinch zoom. lastScrollY stores the starting distance between the two fingers.
                // touchPoint1 must already exist from the earlier down touch.
                if (viewType == 3 || (viewType == 14 && touch_mode != 2)) {
                    touch_mode = 1;
                    touchPoint1.set(event.getX(0), event.getY(0));
                    if (lastTouchPoint == null) {
                        lastTouchPoint = new PointF();
                    }
                    lastTouchPoint.set(event.getX(1), event.getY(1));
                    lastScrollY = pointDistance(touchPoint1, lastTouchPoint);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (PbViewTools.isKLineViewType(viewType) &&
                        ((lineTradeWindow.isEditMode() || lineTradeWindow.isDragMode()))) {
                    return true;
                }
                // When a finger lifts during a zoom, the zoom stops and touch_mode goes to -1, so
                // later moves neither zoom nor move the crosshair.
                if (touch_mode == 1) {
                    klineFrame.onZoomStop();
                    touch_mode = -1;
                }
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void onLineTradeDragged(MotionEvent event) {
        // The parent is stopped from intercepting the touch, so a drag on the trade line is not
        // taken over as a scroll.
        klineFrame.requestDisallowInterceptTouchEvent(true);
        klineFrame.onMoveTradeLine(event, 3);
        int pos = klineFrame.getKIndex((int) event.getX());
        float price = klineFrame.getTouchYPrice(event.getY());
        miniKLineView.updateTouch(price, pos);

        setMiniKLineVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateView();

            if (null != menuViewHolder) {
                menuViewHolder.updateMenuData();
            }

            // The option data check runs only on the first visible resume. If it fails, that
            // resume returns before fetching untriggered line trades.
            if (!hasLoadedData) {
                hasLoadedData = true;
                if (!optionDataCheck.checkOptionDataReturn()) {
                    return;
                }
            }
            //画线交易拉起
            if (null != lineTradeWindow) {
                lineTradeWindow.getUnTriggered();
                isPaused = false;
            }
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
        PbLog.d("PbThemeChange", "pb qihuo qiquan on theme changed");
        if (null != mxView) {
            mxView.initHqMxViewColors();
            mxView.notifyDataChanged();
        }

        if (null != mPankou) {
            mPankou.initViewColors();
        }

        if (null != newsView) {
            newsView.initViewColors();
            newsView.notifyDataSetChanged();
        }

        if (null != trendLineFrame) {
            trendLineFrame.initViewColors();
            trendLineFrame.updateAllView();
        }

        if (null != gainLossView) {
            gainLossView.initViewColors();
        }

        setFragmentData();

        ((PbMarketDetailActivity) mActivity).updateViewColors();

        if (null != menuViewHolder) {
            menuViewHolder.onThemeChanged();
        }

        initViews();
        if (null != lineTradeWindow) {
            lineTradeWindow.onThemeChanged();
        }

        PbViewTools.traversalViewTheme((ViewGroup) rootView);
    }

    @Override
    public void onTradeLoginCallback(int status) {
        notifyStockChange();
        notifyChiCangUpdate();
        PbLog.d("PbLineTrade", " on trade login callback");
    }

    public void movePopInfo(MotionEvent ev) {
        if (viewType == 3 || viewType == 14) {
            if (klineFrame == null)
                return;

            klineFrame.requestDisallowInterceptTouchEvent(true);
            klineFrame.onMoveLine(ev);
        }
    }

    public final void notifyHqPush() {
        PbQuickTradePopWindow popWindow = getQuickTradeWindow();
        if (popWindow != null) {
            popWindow.onHQPush(stockRecord);
        }

        // The quick trade window gets the push even when stockRecord is null. The line trade
        // window gets it only when stockRecord is not null.
        if (stockRecord == null) {
            return;
        }
        if (lineTradeWindow != null) {
            lineTradeWindow.onHQPush(stockRecord);
        }
    }

    public final void notifyChiCangUpdate() {
        PbQuickTradePopWindow popWindow = getQuickTradeWindow();
        if (popWindow != null) {
            popWindow.onChiCangUpdate(stockRecord);
        }

        if (lineTradeWindow != null) {
            lineTradeWindow.onChiCangUpdate(stockRecord);
        }
    }

    public final void notifyStockChange() {
        PbStockDetailInterface popwindow = getQuickTradeWindow();
        if (popwindow != null) {
            popwindow.onStockChange(getStockRecord());
        }

        if (lineTradeWindow != null) {
            lineTradeWindow.onStockChange(stockRecord);
        }
    }

    public final void onContractPush(int action, JSONObject data) {
        if (isSameContract(action, data)) {
            notifyChiCangUpdate();
        }
    }

    /**
     * 将分钟走势数据按周期合成为K线记录
     */
    public final void buildKLineRecords(int cycle) {
        // Merges the one-minute trend records into bars of cycle minutes, stored in
        // extraKLineRecords. Index 0 is left out and bars start at index 1. With 31 records and
        // cycle 5, the last index is 30, so div is 6 and mod is 0, giving six full bars over
        // indices 1..30. With 33 records, div is 6 and mod is 2, so a partial seventh bar is built
        // from indices 31..32.
        int minuteRecordSize = minuteTrendRecords.size();
        // The list is cleared before anything else, so an empty minute list leaves no bars.
        // addedKLineCount is reset only when there is at least one record.
        extraKLineRecords.clear();

        if (minuteRecordSize > 0) {
            int div = (minuteRecordSize - 1) / cycle;
            int mod = (minuteRecordSize - 1) % cycle;
            addedKLineCount = 0;
            for (int j = 0; j < div; j++) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                // Open, high, low, close, ccl, volume and amount all start from the first minute
                // of the bar. The bar's date and time come from its last minute, index
                // j*cycle+cycle.
                kLineRecord.open = minuteTrendRecords.get(j * cycle + 1).open;
                kLineRecord.date = minuteTrendRecords.get(j * cycle + cycle).date;
                // Trend time is multiplied by 100 to fit the bar's time format, which has two more
                // digits on the right.
                kLineRecord.time = minuteTrendRecords.get(j * cycle + cycle).time * 100;
                kLineRecord.high = minuteTrendRecords.get(j * cycle + 1).high;
                kLineRecord.close = minuteTrendRecords.get(j * cycle + 1).now;
                kLineRecord.ccl = minuteTrendRecords.get(j * cycle + 1).ccl;
                kLineRecord.volume = (long) minuteTrendRecords.get(j * cycle + 1).volume;
                kLineRecord.amount = (long) minuteTrendRecords.get(j * cycle + 1).amount;
                kLineRecord.low = minuteTrendRecords.get(j * cycle + 1).low;

                for (int i = 1; i < cycle; i++) {
                    // Close and ccl only move forward to a minute whose value is above zero. A
                    // minute with a zero value keeps the last non-zero value.
                    if (minuteTrendRecords.get(j * cycle + 1 + i).now > 0) {
                        kLineRecord.close = minuteTrendRecords.get(j * cycle + 1 + i).now;
                    }
                    if (minuteTrendRecords.get(j * cycle + 1 + i).ccl > 0) {
                        kLineRecord.ccl = minuteTrendRecords.get(j * cycle + 1 + i).ccl;
                    }
                    kLineRecord.volume += minuteTrendRecords.get(j * cycle + 1 + i).volume;
                    kLineRecord.amount += minuteTrendRecords.get(j * cycle + 1 + i).amount;
                    kLineRecord.high = Math.max(kLineRecord.high, minuteTrendRecords.get(j * cycle + 1 + i).high);
                    // A minute with low of zero is skipped so it cannot pull the bar's low to
                    // zero. A bar whose starting low is zero takes the first positive low that
                    // follows.
                    if (minuteTrendRecords.get(j * cycle + 1 + i).low > 0) {
                        if (kLineRecord.low == 0) {
                            kLineRecord.low = minuteTrendRecords.get(j * cycle + 1 + i).low;
                        } else {
                            kLineRecord.low = Math.min(kLineRecord.low, minuteTrendRecords.get(j * cycle + 1 + i).low);
                        }
                    }
                }

                // A bar whose low is still zero is dropped. The list is capped at 1200 bars, and
                // the oldest bar is removed before the newest is added.
                if (kLineRecord.low > 0) {
                    if (extraKLineRecords.size() >= 1200) {
                        extraKLineRecords.remove(0);
                    }
                    extraKLineRecords.add(kLineRecord);
                    addedKLineCount++;
                }
            }

            if (mod > 0) {
                PbKLineRecord kLineRecord = new PbKLineRecord();
                kLineRecord.open = minuteTrendRecords.get(div * cycle + 1).open;
                kLineRecord.date = minuteTrendRecords.get(minuteRecordSize - 1).date;

                PbStockRecord stkRec = this.stockRecord;
                if (stkRec != null) {
                    // The partial bar is stamped with the time at the end of its whole cycle,
                    // (div+1)*cycle, taken from the stock record, not with the time of its last
                    // minute. Without a stock record, it falls back to the time of the last
                    // minute.
                    kLineRecord.time = PbKDateTools.PointToTime((div + 1) * cycle, stkRec) * 100;
                } else {
                    kLineRecord.time = minuteTrendRecords.get(minuteRecordSize - 1).time * 100;
                }

                kLineRecord.close = minuteTrendRecords.get(div * cycle + 1).now;
                kLineRecord.ccl = minuteTrendRecords.get(div * cycle + 1).ccl;
                kLineRecord.high = minuteTrendRecords.get(div * cycle + 1).high;
                if (minuteTrendRecords.get(div * cycle + 1).low > 0) {
                    kLineRecord.low = minuteTrendRecords.get(div * cycle + 1).low;
                }
                kLineRecord.volume = (long) minuteTrendRecords.get(div * cycle + 1).volume;
                kLineRecord.amount = (long) minuteTrendRecords.get(div * cycle + 1).amount;

                // The loop runs while i < mod, so it covers mod minutes starting at div*cycle+1,
                // which ends at the last index. Unlike the full-bar loop, low here is taken even
                // when a minute's low is zero.
                for (int i = 1; i < mod; i++) {
                    if (minuteTrendRecords.get(div * cycle + 1 + i).now > 0) {
                        kLineRecord.close = minuteTrendRecords.get(div * cycle + 1 + i).now;
                    }
                    if (minuteTrendRecords.get(div * cycle + 1 + i).ccl > 0) {
                        kLineRecord.ccl = minuteTrendRecords.get(div * cycle + 1 + i).ccl;
                    }
                    kLineRecord.high = Math.max(kLineRecord.high, minuteTrendRecords.get(div * cycle + 1 + i).high);
                    if (kLineRecord.low == 0) {
                        kLineRecord.low = minuteTrendRecords.get(div * cycle + 1 + i).low;
                    } else {
                        kLineRecord.low = Math.min(kLineRecord.low, minuteTrendRecords.get(div * cycle + 1 + i).low);
                    }

                    kLineRecord.volume += minuteTrendRecords.get(div * cycle + 1 + i).volume;
                    kLineRecord.amount += minuteTrendRecords.get(div * cycle + 1 + i).amount;
                }

                if (kLineRecord.low > 0) {
                    if (extraKLineRecords.size() >= 1200) {
                        extraKLineRecords.remove(0);
                    }
                    extraKLineRecords.add(kLineRecord);
                    addedKLineCount++;
                }
            }
        }

    }

    public final void switchView(int new_type, View selectView) {
        // Asking for the current type does nothing. Otherwise the new view is added, the flipper
        // moves to it, and the old first child is removed, so the flipper holds a single page.
        if (new_type == viewType) {
            return;
        }

        contentFlipper.addView(selectView);

        int pre_type = viewType;
        viewType = new_type;

        contentFlipper.showNext();
        contentFlipper.removeViewAt(0);

        detailHeight = 0;
        if (viewType == 1) {
            showGainLoss(true);
        } else {
            if (pre_type == 1) {
                // The gain/loss view's height is saved only when leaving type 1, before it is
                // hidden.
                gainLossHeight = gainLossView.getHeight();
            }
            showGainLoss(false);
            requestNewsList();
        }
    }

    @Override
    public boolean onVolumeKeyDown(boolean down) {
        // The volume keys adjust the price only while a line trade is in edit mode, and in that
        // case the event is consumed.
        if (lineTradeWindow != null && lineTradeWindow.isEditMode()) {
            if (down) {
                lineTradeWindow.onVolumnDown(getCurrentPriceRange());
            } else {
                lineTradeWindow.onVolumnUp(getCurrentPriceRange());
            }
            return true;
        }
        return false;
    }

}
