/*
 * Shows the locally written trade log one day at a time in a RecyclerView, with a header naming
 * the day in view and a calendar for jumping to another day. onPreCreated asks PbLogWriter for all
 * day files, and when they arrive on the UI thread the last day in the list becomes the current
 * day and is shown in full. Later loads append one neighbouring day: a pull-to-load or a scroll to
 * the end loads the day before the adapter's last record, while a swipe refresh or a poll loads
 * the day after its first record. All these paths share dayIndex, which findLogDay keeps, and the
 * loadingData flag, which showLogOfDay or an early return clears.
 */
package com.galrero.fenrira.trade;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.tradelog.PbLogDay;
import com.galrero.pbkit.tradelog.PbLogRecord;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.CalendarView.PbCalendarWindow;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.trade.conditionalorder.PbTradeLogAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeLogDetailActivity extends PbBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Despite its name, this holds findLastVisibleItemPosition(), and isAtBottom compares it with
     * the index of the last item.
     */
    public int firstVisiblePosition;
    /**
     * Holds findFirstVisibleItemPosition(), the reverse of what the name suggests; isNearTop reads
     * it.
     */
    public int lastVisiblePosition;

    public LinearLayoutManager layoutManager;
    private PbTradeLogAdapter logAdapter;
    private RecyclerView logRecyclerView;
    public PbSwipeRefresh swipeRefresh;

    /**
     * True while a day load is in flight; the scroll listener, the load listener and the adapter's
     * isLoading check it so that a second load does not start on top of the first.
     */
    public boolean loadingData;

    /**
     * Index into logDays of the current day; findLogDay, onAllLogLoaded and the load methods move
     * it, and loadLogOfDay reads it.
     */
    private int dayIndex;
    private List<PbLogDay> logDays;

    /**
     * Set from today's log when it is fetched; refreshRunnable reloads whenever the writer reports
     * a different time.
     */
    public String updateTime;
    /**
     * Polling starts only if this is true at the moment initData runs.
     */
    public boolean autoRefresh;

    private PbTextView dateText;
    private PbImageView dateSelectorButton;
    /**
     * Created on the first showCalendar call and reused after that.
     */
    public PbCalendarWindow calendarWindow;
    // when set, loading shows the refresh indicator and the "no more content" hint
    public boolean loadFromFirst;

    /**
     * loadFromFirst is true only after loadFromLastRecord or onRefresh, so the spinner follows
     * those loads but not the polling load.
     */
    public void setLoadDataStatus(boolean start) {
        loadingData = start;

        if (loadFromFirst) {
            swipeRefresh.setRefreshing(start);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending refreshRunnable, which reposts itself, so the poll loop ends with the
        // activity.
        mBaseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_log_activity);

        // initData must come first because it creates mBaseHandler, and loadAllLogs must come last
        // because its callback uses the header and adapter that initView creates.
        initData();
        initView();
        loadAllLogs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null writer time counts as new too, so loadFromFirstRecord runs; for example, writer
     * "10:05" against a stored "10:00" reloads, while "10:05" against "10:05" only logs.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            String newTime = PbLogWriter.getInstance().getUpdateTime();
            if (newTime != null && newTime.equals(updateTime)) {
                PbLog.d(PbLogWriter.TAG, " --- no new record---:");
            } else {
                PbLog.d(PbLogWriter.TAG, " --- get new record---:");

                loadFromFirstRecord();
            }

            // Reposts after every check, whatever the outcome; only onDestroy stops the loop.
            mBaseHandler.postDelayed(refreshRunnable, refreshInterval);
        }
    };

    private void initData() {
        initHandler();
        if (autoRefresh) {
            mBaseHandler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    private void initHandler() {
        // Each activity gets its own handler, with page, owner and receiver all set to the trade
        // log page id.
        mBaseHandler = new PbDefaultUIHandler();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_LOG;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_LOG;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_LOG;
    }

    private void initView() {
        processTitle(view -> {
            onBackClick(view);
        }, getString(R.string.IDS_TradeLogRecord));

        logRecyclerView = findViewById(R.id.pb_my_trade_log_recyclerview);

        dateText = findViewById(R.id.pb_my_log_date);
        dateSelectorButton = findViewById(R.id.pb_my_log_date_selector);

        swipeRefresh = findViewById(R.id.refreshing_container);
        swipeRefresh.setOnRefreshListener(this);
        dateSelectorButton.setOnClickListener(view -> {
            onCalendarClick(view);
        });

        // 滚动顶部的时候 触发动作
        logAdapter = new PbTradeLogAdapter(this, new PbTradeLogAdapter.LoadMessageInterface() {
            @Override
            public String getFirstDate() {
                // Returns an empty string while no days have loaded yet.
                if (logDays != null && logDays.size() > 0) {
                    return logDays.get(0).date;
                }

                return "";
            }

            @Override
            public String getLastDate() {
                if (logDays != null && logDays.size() > 0) {
                    return logDays.get(logDays.size() - 1).date;
                }
                return "";
            }

            @Override
            public boolean isLoading() {

                return loadingData;
            }

        });
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        logRecyclerView.setLayoutManager(layoutManager);
        logRecyclerView.setAdapter(logAdapter);
        // Before any layout pass there are no children, so both calls return
        // RecyclerView.NO_POSITION (-1).
        firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
        lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        logRecyclerView.addOnScrollListener(createScrollListener());
        swipeRefresh.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
        swipeRefresh.setOnLoadListener(new PbSwipeRefresh.OnLoadListener() {
            @Override
            public void onLoad() {
                // Skipped while a load is running, which keeps repeated bottom pulls from stacking
                // day loads.
                if (!loadingData) {

                    loadFromLastRecord();
                }
            }

            @Override
            public boolean isBottom() {
                return isAtBottom();
            }
        });
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refreshed on every scroll so that isAtBottom and the adapter lookup read current
                // positions.
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
                lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The header is synced only when the list is longer than the screen; for example,
                // 20 items with 8 on screen calls updateIndex(null), which takes the date from the
                // visible records.
                if (!loadingData && totalItemCount > visibleItemCount) {

                    updateIndex(null);
                }

                if (swipeRefresh.canLoad() && !loadingData) {

                    loadFromLastRecord();
                }
            }
        };
    }

    private boolean isAtBottom() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // For example, with 10 items and the last visible position at 9 this is true; an empty
        // list has no children and gives false.
        return visibleItemCount > 0 && firstVisiblePosition == totalItemCount - 1;
    }

    private boolean isNearTop() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        return visibleItemCount > 0 && lastVisiblePosition <= 3;
    }

    private View getRootView() {
        return findViewById(R.id.pb_log_activity_rl);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCalendarClick(View view) {
        showCalendar();
    }


    private void loadNext() {
        PbLog.d(PbLogWriter.TAG, " --- loadNext ---: ");
        setLoadDataStatus(true);

        // At the last slot the index stays put, so the same day is appended again; loadLogOfDay
        // fetches it afresh when it is today or has no records. With 3 days and dayIndex 2, it
        // stays 2.
        if (dayIndex == logDays.size() - 1) { // 最后一天
            dayIndex = logDays.size() - 1;
        } else {// 记录一天
            if (dayIndex + 1 < logDays.size()) {
                dayIndex++;
            }
        }

        appendLog(true);
    }

    private void loadPrevious() {
        PbLog.d(PbLogWriter.TAG, " --- loadPrevious ---: ");
        setLoadDataStatus(true);
        // The flag is set before the check, so the else branch has to clear it again.
        if (hasPreviousDay()) {

            if (dayIndex - 1 >= 0) { // first day
                dayIndex--;
                appendLog(false);
            }
        } else {
            // With no earlier day, this clears the flag and spinner and redraws the adapter so the
            // pull indicator resets.
            setLoadDataStatus(false);
            logAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs the dates received, then replaces the day list and shows the last slot in full; an
     * empty or null result shows a toast.
     */
    private void onAllLogLoaded(ArrayList<PbLogDay> logList) {
        if (logList != null && logList.size() != 0) {
            PbLog.d(PbLogWriter.TAG, " --- onGetAllLocalLogs ---:");
            for (PbLogDay day : logList) {
                PbLog.d(PbLogWriter.TAG, " date:" + day.date);
            }

        } else {
            PbLog.d(PbLogWriter.TAG, " --- onGetAllLocalLogs ---: empty");
            PbToastUtils.showToast("账号未登录或者没有日志！");
        }

        // The list is created once and then refilled in place on each call.
        if (logDays == null) {
            logDays = new ArrayList<>();
        }
        logDays.clear();
        if (logList != null) {
            logDays.addAll(logList);
        }

        // An empty list leaves dayIndex as it was; loadLogOfDay then fails hasCurrentDay and only
        // clears the loading flag.
        if (logDays.size() > 0) {
            dayIndex = logDays.size() - 1;
        }
        updateDateLog();
    }

    private void showCalendar() {
        // This guard also keeps getAllDays2 from running over a null list.
        if (!hasCurrentDay()) {
            PbToastUtils.showToast("账号未登录或者没有日志！");
            return;
        }

        if (calendarWindow == null) {
            calendarWindow = new PbCalendarWindow(this, new PbCalendarWindow.DaySelection() {
                @Override
                public ArrayList<String> getAllDays() {
                    return getAllDays2();
                }

                @Override
                public String getCheckDay() {
                    return getSelectedDate();
                }

                @Override
                public void onDaySelected(String day) {
                    onDaySelected2(day);
                }
            });

            calendarWindow.setOutsideTouchable(true);
        }
        // Shown at the bottom of the root layout.
        calendarWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void loadFromLastRecord() {
        loadFromFirst = true;
        // Points dayIndex at the day of the adapter's last record before stepping back; if that
        // date is not found, the index stays where it was.
        findLogDay(logAdapter.getLastRecordDate());
        loadPrevious();
    }

    private void loadFromFirstRecord() {
        loadFromFirst = false;
        findLogDay(logAdapter.getFirstRecordDate());
        loadNext();
    }

    private void ignoreLogDay(PbLogDay day) {
    }

    public String lastFoundDay = "";

    /**
     * Linear search for an exact date string, stopping at the first match. A miss returns null and
     * leaves dayIndex, the header and lastFoundDay unchanged.
     */
    private PbLogDay findLogDay(String lastDate) {
        PbLog.d(PbLogWriter.TAG, " --- findLogDay ---: " + lastDate);
        if (logDays != null) {
            for (int i = 0; i < logDays.size(); i++) {
                PbLogDay day = logDays.get(i);
                if (day != null && day.date.equals(lastDate)) {
                    dayIndex = i;
                    dateText.setText(formatDayTitle(day));
                    lastFoundDay = lastDate;
                    PbLog.d(PbLogWriter.TAG, " index change:" + dayIndex + " logDay:" + day.date);
                    return day;
                }
            }
        }

        return null;
    }

    /**
     * A date picked in the calendar replaces the list contents with that day and scrolls to the
     * top.
     */
    private void onDaySelected2(String day) {
        PbLogDay logDay = findLogDay(day);
        if (logDay == null) {
            PbToastUtils.showToast("找不到当天日志:" + day);
            return;
        }

        updateDateLog();
    }


    /**
     * With no date given, it reads the record date from the visible range, then moves dayIndex and
     * the header to that day.
     */
    private void updateIndex(String newDate) {
        if (TextUtils.isEmpty(newDate)) {
            newDate = logAdapter.getVisibleRecordDate(layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition(), 1);
        }

        PbLog.d(PbLogWriter.TAG, " --- updateIndex ---:  new date:" + newDate);
        // Avoids searching and setting the header again on every scroll event while the same day
        // stays in view.
        if (lastFoundDay!=null&& lastFoundDay.equals(newDate)) {
            PbLog.d(PbLogWriter.TAG, " --- updateIndex ---:  same day with last find day"+lastFoundDay);
            return;
        }

        findLogDay(newDate);
    }

    private void updateDateLog() {
        PbLog.d(PbLogWriter.TAG, " --- updateDateLog ---:");
        loadLogOfDay(false, false);
    }

    /**
     * Shows the current day either replacing the list or appended before or after it, using cached
     * records when possible.
     */
    private PbLogDay loadLogOfDay(boolean isAppend, boolean isNext) {
        PbLog.d(PbLogWriter.TAG, " --- getLogOfDay ---:");

        if (!hasCurrentDay()) {  // 账号未登录或者没有日志 无需刷新 当天数据
            setLoadDataStatus(false);
            return null;
        }

        // Captured because dayIndex can move before the asynchronous callback arrives.
        final int requestIndex = dayIndex;
        PbLogDay logDay = logDays.get(dayIndex);
        List<PbLogRecord> recordList = logDay.recordList;
        // Reads from the writer when there are no cached records or when the day is today, since
        // today's file can still grow; otherwise the cached day is shown at once.
        if ((recordList == null || recordList.isEmpty() || logDay.isToday())) {

            PbLogWriter.getInstance().getLogFromDay(logDay.date, new PbLogWriter.LogFutureInterface() {
                @Override
                public void onGetLogOfDay(PbLogDay day) {
                    runOnUiThread(() -> {
                        PbLog.d(PbLogWriter.TAG, " --- onGetLogOfDay ---:" + Thread.currentThread().getName());

                        if (day != null) {
                            if (day.isToday()) {
                                updateTime = logDay.getLastRecordTime();
                            }
                            PbLog.d(PbLogWriter.TAG, " --- onGetLogOfDay ---:" + day.date + " updateTime:" + updateTime);
                        } else {
                            PbLog.d(PbLogWriter.TAG, " --- onGetLogOfDay ---:empty");
                        }

                        // Writes into the slot of the day that was requested, and only while that
                        // slot still holds it. A null day is not stored.
                        if (day != null && requestIndex < logDays.size() && logDays.get(requestIndex) == logDay) {
                            logDays.set(requestIndex, day);
                        }
                        showLogOfDay(day, isAppend, isNext);
                    });
                }

                @Override
                public void onGetAllLocalLogs(ArrayList<PbLogDay> logList) {
                }
            });
        } else {
            showLogOfDay(logDay, isAppend, isNext);
            PbLog.d(PbLogWriter.TAG, " --- getLogOfDay ---: return cached log, do not update from local file");
        }
        // Returns the slot's object as it was before any asynchronous fetch.
        return logDay;
    }

    private boolean hasCurrentDay() {
        return logDays != null && !logDays.isEmpty() && dayIndex >= 0 && dayIndex < logDays.size();
    }

    private boolean hasPreviousDay() {
        return logDays != null && !logDays.isEmpty() && (dayIndex - 1) >= 0 && (dayIndex - 1) < logDays.size();
    }

    private boolean hasNextDay() {
        return logDays != null && !logDays.isEmpty() && (dayIndex + 1) >= 0 && (dayIndex + 1) < logDays.size();
    }

    private String getSelectedDate() {
        if (hasCurrentDay()) {
            PbLogDay logDay = logDays.get(dayIndex);
            return logDay.date;
        }

        return "";
    }

    private ArrayList<String> getAllDays2() {
        ArrayList<String> days = new ArrayList<>();

        // No null check here; the only caller, the calendar, is reached only through
        // showCalendar's hasCurrentDay guard.
        for (PbLogDay logDay : logDays) {
            days.add(logDay.date);
        }

        return days;
    }

    /**
     * Today's title ends in "今日"; any other day ends in its weekday, with three spaces before
     * either.
     */
    private String formatDayTitle(PbLogDay logDay) {
        if (logDay == null) {
            return "";
        }

        String chineseDate = logDay.getChineseDate();
        if (chineseDate.equals(PbLogDay.getTodayChinese())) {
            return chineseDate + "   " + "今日";
        } else {
            return chineseDate + "   " + logDay.getWeek();
        }
    }

    private void appendLog(boolean isNext) {
        PbLog.d(PbLogWriter.TAG, " --- appendLog ---: next:" + isNext);
        loadLogOfDay(true, isNext);
    }

    private void showLogOfDay(PbLogDay day, boolean isAppend, boolean isNext) {
        // The flag is cleared here so that the cached path and the fetched path both end the load.
        setLoadDataStatus(false);
        if (isAppend) {
            PbLog.d(PbLogWriter.TAG, " ---showLogListOfDay append log ---: next:" + isNext);
            logAdapter.appendData(day, isNext);
        } else {
            PbLog.d(PbLogWriter.TAG, " ---showLogListOfDay set log ---:");
            logAdapter.updateData(day);
            // A full replace jumps back to the first item.
            logRecyclerView.scrollToPosition(0);
        }

        // The "no more" toast appears only for an append-after under the spinner path when no
        // later day exists.
        if (isAppend && isNext && loadFromFirst && !hasNextDay()) {
            PbToastUtils.showToast("没有更多内容了！");
        }

        // This local shadows the updateTime field, so polling is not affected; it passes the day's
        // date to updateIndex, and null falls back to the visible date.
        String updateTime = null;
        if (day != null) {
            updateTime = day.date;
        }
        updateIndex(updateTime);
    }

    private void saveDayCopy(PbLogDay today, String dateString) {
        // Saves a clone, so the cached day keeps its own date.
        PbLogDay pbLogDay = (PbLogDay) today.clone();
        pbLogDay.date = dateString;
        PbLogWriter.getInstance().saveDayFile(pbLogDay);
    }

    /**
     * Same steps as loadFromFirstRecord, but with loadFromFirst true, so the spinner and the "no
     * more" toast apply.
     */
    @Override
    public void onRefresh() {
        loadFromFirst = true;
        findLogDay(logAdapter.getFirstRecordDate());
        loadNext();
    }

    private void loadAllLogs() {
        PbLog.d(PbLogWriter.TAG, " --- getAllLogs ---:");

        // The callback is posted to the UI thread because it touches the views and the day list.
        PbLogWriter.getInstance().getAllLocalLogFiles(false, new PbLogWriter.LogFutureInterface() {
            @Override
            public void onGetAllLocalLogs(ArrayList<PbLogDay> logs) {
                runOnUiThread(() -> {
                    PbLog.d(PbLogWriter.TAG, " --- onGetAllLocalLogs ---:" + Thread.currentThread().getName());
                    onAllLogLoaded(logs); // go on show log
                });
            }

            @Override
            public void onGetLogOfDay(PbLogDay day) {

            }
        });
    }

    /**
     * Milliseconds between polls, as passed to postDelayed.
     */
    public final int refreshInterval = 5000;


}
