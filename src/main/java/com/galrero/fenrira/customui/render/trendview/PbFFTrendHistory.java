/*
 * Panel that pages through past trading days of a trend chart. setDays supplies the day values and
 * a starting index, and showWindow inflates the layout once and enables both arrow buttons. Each
 * page change goes through requestHistoryTrends, which stores the index, asks the HistoryRequest
 * for that day, updates the date label and notifies the IPTrendHistoryEvent follower. startLoading
 * arms two Handler callbacks: after one second a loading message replaces the chart, and after ten
 * seconds a still-pending load of the same index shows the empty view; updateHistoryView hides the
 * message, redraws the chart and cancels that timeout.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.IPTrendHistoryEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFTrendHistory extends LinearLayout
{
    public PbFFTrendFrameForHistory trendFrame;
    public TextView dateText;
    /**
     * Index into days of the day shown; the inner chart also uses it to pick its base trend
     * record.
     */
    public int dayIndex;

    public TextView nextDayView;
    public TextView preDayView;

    /**
     * Timeout of the latest startLoading; its index is compared with dayIndex so stale timeouts do
     * nothing.
     */
    public DelayRunnable delayRunnable;

    public int requestNextDay() {
        // Reaching the final entry shows the toast and disables the button: with 5 days, moving
        // from 3 to 4 makes dayIndex 4 == 5 - 1; a further request for 5 is rejected, dayIndex
        // stays 4 and the toast repeats.
        requestHistoryTrends(dayIndex + 1);

        if (days != null && dayIndex == (days.size() - 1)) {
            Toast.makeText(getContext(),   " 当前日期是最后一天", Toast.LENGTH_SHORT).show();
            setDayButtonEnabled(nextDayView, false);
        } else {
            setDayButtonEnabled(nextDayView, true);
        }
        setDayButtonEnabled(preDayView, true);
        return dayIndex;
    }

    public int requestPreDay() {
        requestHistoryTrends(dayIndex - 1);
        // Index -1 is rejected by requestHistoryTrends, so at the first day dayIndex stays 0 and
        // the toast repeats.
        if (dayIndex == 0) {
            Toast.makeText(getContext(),   " 当前日期是最前一天", Toast.LENGTH_SHORT).show();
            setDayButtonEnabled(preDayView, false);
        } else {
            setDayButtonEnabled(preDayView, true);
        }
        setDayButtonEnabled(nextDayView, true);

        return dayIndex;
    }

    public String getTradeDate() {
        // trendFrame exists only after showWindow has inflated the views.
        return trendFrame.getTradeDay();
    }

    public void requestHistoryTrends(int index) {
        // With no days only the label changes to "--"; dayIndex, the request and the follower are
        // left untouched.
        if (days == null || days.size() == 0) {
            dateText.setText("--");
        } else {
            // Out-of-range indexes are ignored silently, which the paging methods rely on for
            // their first-day and last-day checks.
            if (index >= 0 && index < days.size()) {
                dayIndex = index;
                if (historyRequest != null) {
                    historyRequest.requestTrendOfSomeday(days.get(dayIndex));
                }
                // The label shows the requested day at once; updateHistoryView later replaces it
                // with the frame's trade day.
                dateText.setText(PbViewTools.getDayTime(days.get(dayIndex)));
                if (event != null) {
                    event.moveToIndex(dayIndex);
                }
            }
        }
    }

    public void setTrendData(IPTrendData data) {
        // Needs showWindow first, since trendFrame is created in initViews.
        trendFrame.setIpTrendData(data);
    }

    public void showWindow() {
        // initViews is guarded by viewInflated, so repeated calls inflate only once.
        initViews(getContext());
        setDayButtonEnabled(nextDayView, true);
        setDayButtonEnabled(preDayView, true);
        setVisibility(VISIBLE);
    }

    private void setDayButtonEnabled(TextView view, boolean enable) {
        if (view != null) {
            view.setClickable(enable);
            String colorIndex = enable ? "c_21_1" : "c_21_2";
            PbThemeManager.getInstance().setTextColor(view, colorIndex);
        }
    }

    /**
     * The list is stored by reference and dayIndex is not range-checked here; requestHistoryTrends
     * does that on use.
     */
    public void setDays(ArrayList<Integer> days, int dayIndex) {
        this.days = days;
        this.dayIndex = dayIndex;
    }

    public void updateEmptyHistoryView() {
        // Clearing loading keeps the one-second loading callback from overwriting this text.
        loading = false;
        loadingText.setVisibility(VISIBLE);
        loadingText.setText("请求不到数据");
        trendFrame.setVisibility(GONE);
    }

    public void closeWindow() {
        // Buttons are reset to enabled before the panel is hidden, matching what showWindow sets.
        setDayButtonEnabled(nextDayView, true);
        setDayButtonEnabled(preDayView, true);
        setVisibility(GONE);
        if (event != null) {
            event.quitHistoryMode();
        }
        if (handler != null) {
            // Removing all callbacks cancels both the loading message and the timeout.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void updateHistoryView() {
        // A pending loading-message callback does nothing once loading is false.
        loading = false;
        loadingText.setVisibility(INVISIBLE);
        trendFrame.setVisibility(VISIBLE);
        trendFrame.updateAllView();
        dateText.setText(getTradeDate());

        // Only the timeout for the day now shown is cancelled; a stale one stays posted, and its
        // own index check keeps it from acting.
        if (delayRunnable != null && handler != null) {
            if (delayRunnable.index == dayIndex) {
                PbLog.d("HISTORY_DELAY", " remove runnable:  index:" + dayIndex);
                handler.removeCallbacks(delayRunnable);
            }
        }
    }

    /**
     * Day values passed to HistoryRequest and formatted by PbViewTools.getDayTime.
     */
    public ArrayList<Integer> days;
    public TextView loadingText;
    private boolean viewInflated;
    public IPTrendHistoryEvent event;
    public HistoryRequest historyRequest;

    /**
     * True from startLoading until updateHistoryView or updateEmptyHistoryView; both delayed
     * callbacks act only while it is set.
     */
    public boolean loading;
    /**
     * Created in the first startLoading, bound to the calling thread's Looper; null before that.
     */
    public Handler handler;

    public PbFFTrendHistory(Context context) {
        super(context);
    }

    public PbFFTrendHistory(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews(Context context) {
        // The layout is inflated and the chart frame added only on the first call.
        if (viewInflated) {
            return;
        }

        inflate(context, R.layout.pb_qh_detail_trend_history, this);
        viewInflated = true;

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.trend_history_frame);
        // The chart frame starts with null IPTrendData; setTrendData supplies it later.
        trendFrame = new PbFFTrendFrameForHistory(context, null);
        // -1 is MATCH_PARENT, so the frame fills trend_history_frame in both directions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        trendFrame.setLayoutParams(lp);

        frameLayout.addView(trendFrame);

        dateText = (TextView) findViewById(R.id.pb_trend_history_date_tv);
        loadingText = (TextView) findViewById(R.id.trend_history_loading);
        preDayView = (TextView) findViewById(R.id.trend_history_preday);
        preDayView.setOnClickListener(this::onPreDayClick);
        nextDayView = (TextView) findViewById(R.id.trend_history_nextday);
        nextDayView.setOnClickListener(this::onNextDayClick);
        View close = findViewById(R.id.trend_history_close);
        close.setOnClickListener(this::onCloseClick);
    }

    private void onPreDayClick(View view) {
        requestPreDay();
    }

    private void onNextDayClick(View view) {
        requestNextDay();
    }

    private void onCloseClick(View view) {
        closeWindow();
    }

    public void startLoading() {
        loading = true;
        if (handler == null) {
            handler = new Handler();
        }
        // This callback is not kept in a field, so only removeCallbacksAndMessages in closeWindow
        // or on detach cancels it; it shows the message only if loading is still true.
        handler.postDelayed(() -> showLoadingState(), 1000);

        // Replacing the previous timeout keeps at most one DelayRunnable posted per panel.
        if (delayRunnable != null && handler != null) {
            handler.removeCallbacks(delayRunnable);
        }

        // Captures the current dayIndex so a late timeout for another day is ignored.
        delayRunnable = new DelayRunnable(dayIndex);
        PbLog.d("HISTORY_DELAY", " create runnable:  index:" + dayIndex);
        // If no updateHistoryView for this day arrives within ten seconds, the empty view is
        // shown.
        handler.postDelayed(delayRunnable, 10000);
    }

    private void showLoadingState() {
        if (loading) {
            loadingText.setVisibility(VISIBLE);
            loadingText.setText("正在加载...");
            trendFrame.setVisibility(GONE);
        }
    }

    public void setFollower(IPTrendHistoryEvent event) {
        this.event = event;
    }

    @Override
    public void onDetachedFromWindow() {
        // Pending callbacks are dropped so none touches the views after the panel leaves the
        // window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public void setHistoryRequestImpl(HistoryRequest request) {
        historyRequest = request;
    }

    /**
     * Asked to load the trend of one day value taken from days.
     */
    public interface HistoryRequest {
        void requestTrendOfSomeday(int day);
    }


    /**
     * Inner class, so its chart reads the panel's dayIndex and event. Chart frame for the panel
     * with no double-tap action, no popup blocking and a layout holding only the chart.
     */
    public class PbFFTrendFrameForHistory extends PbFFTrendFrame {

        public PbFFTrendFrameForHistory(Context context, IPTrendData ipTrendView) {
            super(context, ipTrendView);
        }

        @Override
        public void doubleTap() {

        }

        @Override
        public boolean isBlockPop() {
            return false;
        }

        @Override
        public void initView(Context context) {
            // Builds just the chart with its touch listener and adds it through addViewToFrame.
            mTrendView = createTrendView(context);
            mTrendView.setIPEvent(touchEvent);
            addViewToFrame();
        }

        @Override
        public void addViewToFrame() {
            verticalLayout = new LinearLayout(getContext());
            verticalLayout.setOrientation(LinearLayout.VERTICAL);
            verticalLayout.addView(mTrendView);
            addView(verticalLayout);
        }

        @Override
        public PbFFTrendView createTrendView(Context context) {
            // Anonymous chart that customises the price labels, base price and time axis for a
            // past day.
            PbFFTrendView trendView = new PbFFTrendView(context, trendData) {

                @Override
                public void drawVertialTimeLine(Canvas canvas) {
                    drawVertialTimeLine(canvas, false);
                }

                @Override
                public void drawSomethingElse(Canvas canvas) {

                }

                @Override
                public void drawYPriceZDF(Canvas canvas) {
                    // Draws three price labels at the left and three change labels at the right:
                    // the base on the middle line, base + 2*mPriceOffset two line spaces above in
                    // the up colour, base - 2*mPriceOffset two line spaces below in the down
                    // colour; e.g. base 1000 and offset 50 give 1100, 1000 and 900.
                    PbStockRecord stock = ipData.getStockRecord();
                    if (stock == null) {
                        return;
                    }
                    int nLastBase = getLastBase();
                    mPaint.setTextSize(mFontSize);
                    mPaint.setAntiAlias(true);
                    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mPaint.setPathEffect(null);
                    mPaint.setShader(null);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    mPaint.setStrokeWidth(strokeWidthText);

                    int nPriceY = mLineMidY;//中间一行
                    mPaint.setColor(PbFFConstants.getZDCenterTextColor());
                    PbViewTools.DrawPrice_ZQ(canvas, (mLineLeft + 2), nPriceY, nLastBase, 1, nLastBase, stock.PriceDecimal, stock.PriceRate, mPaint, false);

                    int nPrice1Y = (int) (mLineMidY - 2 * mLineSpace);//上面的行
                    mPaint.setColor(PbThemeManager.getInstance().getUpColor());
                    PbViewTools.DrawPrice_ZQ(canvas, (mLineLeft + 2), nPrice1Y, (nLastBase + mPriceOffset * 2), 1, nLastBase, stock.PriceDecimal, stock.PriceRate, mPaint, false);

                    // The lower row is raised by mFontH, which the upper row is not.
                    int nPrice2Y = (int) (mLineMidY + 2 * mLineSpace - mFontH);//下面的行
                    mPaint.setColor(PbThemeManager.getInstance().getDownColor());
                    PbViewTools.DrawPrice_ZQ(canvas, (mLineLeft + 2), nPrice2Y, (nLastBase - mPriceOffset * 2), 1, nLastBase, stock.PriceDecimal, stock.PriceRate, mPaint, false);

                    mPaint.setTextSize(mFontSize);

                    int nZDFY = mLineMidY;//中间一行
                    mPaint.setColor(PbFFConstants.getZDCenterTextColor());
                    // The change labels get offsets 0, +2*mPriceOffset and -2*mPriceOffset against
                    // nLastBase.
                    PbViewTools.DrawZDF_ZQ(canvas, (mLineRight - 2), nZDFY, 0, 1, nLastBase, true, true, mPaint, false);

                    nZDFY = (int) (mLineMidY - 2 * mLineSpace);//上面一行
                    mPaint.setColor(PbThemeManager.getInstance().getUpColor());
                    PbViewTools.DrawZDF_ZQ(canvas, (mLineRight - 2), nZDFY, (mPriceOffset * 2), 1, nLastBase, true, true, mPaint, false);

                    nZDFY = (int) (mLineMidY - mFontH + 2 * mLineSpace);//下面一行
                    mPaint.setColor(PbThemeManager.getInstance().getDownColor());
                    PbViewTools.DrawZDF_ZQ(canvas, (mLineRight - 2), nZDFY, -(mPriceOffset * 2), 1, nLastBase, true, true, mPaint, false);
                }

                @Override
                public Pair<Integer, Integer> getInitialCeil(PbStockRecord stockRecord) {
                    return null;
                }

                @Override
                public int getLastBase() {
                    PbStockRecord stockRecord = ipData.getStockRecord();
                    ArrayList<PbTrendRecord> trendArray = ipData.getTrendData();
                    int nLastBase;

                    // Uses the trend record at dayIndex when the current trend data has that many
                    // records; otherwise the follower event supplies that day's base.
                    if (trendArray != null && dayIndex < trendArray.size()) {
                        PbTrendRecord record_Base = trendArray.get(dayIndex);
                        nLastBase = PbViewTools.getCustomZDComparePriceForTrend(stockRecord, record_Base);
                    } else {
                        nLastBase = event.getTrendLastBase(dayIndex);
                    }

                    return nLastBase;
                }

                @Override
                public void drawDayTime(Canvas canvas, int nBottomY) {
                    ArrayList<PbTrendRecord> trendArray = ipData.getTrendData();
                    if (trendArray == null || trendArray.size() == 0) {
                        return;
                    }

                    // A non-history day keeps the base labelling; a history day builds the axis
                    // from gaps between record times.
                    if (!isHistroyDay()) {
                        super.drawDayTime(canvas, nBottomY);
                    } else {
                        ArrayList<Integer> showTimes = new ArrayList<Integer>(); // 每个开始节点的实时时间点
                        ArrayList<Integer> startTimes = new ArrayList<Integer>(); // 每段结束节点的时间点
                        ArrayList<Integer> startIndexs = new ArrayList<Integer>(); // 每段结束点的索引
                        showTimes.add(Integer.valueOf(trendArray.get(0).time));

                        // Example: with five records where only records 2 and 3 are more than one
                        // minute apart, showTimes gets the times of records 0 and 3, startTimes
                        // those of records 2 and 4, and startIndexs is [2, 4]. With one record the
                        // loop never runs, so showTimes has one entry and the other lists stay
                        // empty.
                        for (int i = 1; i < trendArray.size(); i++)
                        {
                            PbTrendRecord trendFrontRecord = trendArray.get(i - 1); // 上一个记录
                            PbTrendRecord now_Base = trendArray.get(i); // 当前记录

                            int timefromBefore = PbSTD.getMinutes(trendFrontRecord.time, now_Base.time);

                            // 时间不连续（不含跨天）时开始新的一段
                            if (Math.abs(timefromBefore) != 1 && Math.abs(timefromBefore) != 1439 && timefromBefore != 0)
                            {
                                int timeStamp = now_Base.time;
                                if ((timeStamp % 10) == 1) {
                                // 末位为1时减一

                                    timeStamp--;
                                    showTimes.add(Integer.valueOf(timeStamp));
                                } else {
                                    showTimes.add(Integer.valueOf(timeStamp));
                                }
                                startTimes.add(Integer.valueOf(trendFrontRecord.time));
                                startIndexs.add(Integer.valueOf(i - 1));
                            }
                            // 最后一个记录结束最后一段
                            if (i == (trendArray.size() - 1))
                            {
                                startTimes.add(Integer.valueOf(now_Base.time));
                                startIndexs.add(Integer.valueOf(i));
                            }
                        }

                        // Times are narrowed to short for the base drawDayTime overload.
                        short[] times = new short[showTimes.size()];
                        short[] tagTimes = new short[startTimes.size()];
                        int[] indexes = new int[startIndexs.size()];
                        for (int i = 0; i < showTimes.size(); i++) {
                            short time = (short) showTimes.get(i).intValue();
                            times[i] = time;
                        }
                        for (int i = 0; i < startTimes.size(); i++) {
                            short time = (short) startTimes.get(i).intValue();
                            tagTimes[i] = time;
                        }
                        // indexes holds segment lengths: the first end index as is, then each
                        // difference between consecutive end indexes, so [2, 4] becomes [2, 2].
                        for (int i = 0; i < startIndexs.size(); i++) {
                            if (i == 0) {
                                indexes[i] = startIndexs.get(i).intValue();
                            } else {
                                indexes[i] = startIndexs.get(i).intValue() - startIndexs.get(i - 1).intValue();
                            }
                        }
                        // Passes the segment count with the label times, segment end times and
                        // segment lengths to the base overload.
                        drawDayTime(canvas, nBottomY, showTimes.size(), times, tagTimes, indexes);

                    }
                }
            };
            // The extra Cc and Wt lines are turned off for the history chart.
            trendView.setIsShowCcAndWtLine(false);
            return trendView;
        }
    }

    /**
     * Timeout for one load; it shows the empty view only if that same day is still loading.
     */
    public class DelayRunnable implements Runnable {

        public int index;

        public DelayRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            PbLog.d("HISTORY_DELAY", " requestindex:" + index + "  currentIndex:" + dayIndex);
            // Both checks stop a timeout from a finished or superseded load from hiding the chart.
            if (loading && index == dayIndex) {
                updateEmptyHistoryView();
            }
        }
    }
}
