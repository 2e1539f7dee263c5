/*
 * Hosts a K-line chart view inflated from a layout and turns raw touches into chart actions:
 * scroll, pinch zoom, long-press crosshair, tap and double tap. onTouchEvent records the gesture
 * in the static touch_mode and the two finger points, handles zoom and long-press moves itself,
 * and passes everything else to a GestureDetector whose callbacks call klineView. When klineView
 * reports a selected bar, ShowPopTitle sets mPopinfoFlag and updatePopInfo builds, fills and
 * places an info panel from kLineData and mOptionData. kLineData comes from the PbGlobalData
 * singleton for the current cycle and is shared with klineView, so both index the same list. The
 * frame also merges monthly bars into season or year bars, opens a sub-index selection popup and
 * starts the landscape detail activity.
 */
package com.galrero.fenrira.stockdetail.common.kline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.Pb_Portrait_KLine_IndexSelectionPanel;
import com.galrero.fenrira.stockdetail.PbLandscapeDetailActivity;
import com.galrero.fenrira.stockdetail.common.inter.PbHqDetailFragmentInter;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbKLineFrame  extends FrameLayout implements PbOnThemeChangedListener, PbHqDetailFragmentInter.PbHqDetailPopShowInter {
    public static final String TAG = PbKLineFrame.class.getSimpleName();
    /**
     * Static, so one value is shared by every frame in the process; it holds one of the three
     * modes below, -1 after a gesture ends, or 0 before any touch.
     */
    public static int touch_mode;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;


    public GestureDetector gestureDetector;
    /**
     * Created lazily in onTouchEvent; handleZoom relies on both existing, which holds because zoom
     * mode is only entered in ACTION_POINTER_DOWN after both are created.
     */
    public PointF firstTouchPoint, secondTouchPoint;
    /**
     * Set only when the second finger goes down, so each zoom move passes the total span change
     * since then, not the change since the previous move.
     */
    public float lastSpan;
    public float currentSpan;
    /**
     * The record list for the current cycle, taken from the global data singleton and handed to
     * klineView; fillPopInfo indexes it with the view's selected bar index.
     */
    public ArrayList<PbKLineRecord> kLineData;
    public boolean showCJE;// true 显示成交额 false 显示持仓

    public Context mContext;
    public PbGlobalData globalData;
    public PbKlineView klineView;
    public PbStockRecord mOptionData;
    /**
     * Updated from klineView.getKIndex() in fillPopInfo, so ShowPopTitle checks the value left by
     * the previous fill.
     */
    public int selectedIndex;
    /**
     * True while the info panel should be kept up to date; updateAllData and onThemeChanged
     * refresh the panel only when it is set.
     */
    public boolean mPopinfoFlag;
    public PopupWindow subIndexPopWindow;
    /**
     * When false, initGlobalData leaves kLineData null until SetCycle picks a list; the value is
     * also passed to the sub-index panel.
     */
    public boolean loadGlobalData = true;


    public View popInfoView;
    public int popInfoWidth;
    public int defaultMarginPx = (int) getResources().getDimension(R.dimen.pb_hq_pixel14);


    public PbKLineRecord currentRecord;
    public boolean landscapeSwitchEnabled = true;

    public onDoubleClick doubleClickListener;
    public int mCycle = 1;
    public boolean isBD = false;
    public onRequestMore requestMoreListener;
    public PbLineTradeDataInjector lineTradeInjector;

    public PbIndexDrawView getIndexDrawView() {
        return klineView;
    }

    /**
     * Compared with klineView.getmPosition_pop(); any other value places the info panel against
     * the right edge.
     */
    public static int POSITION_LEFT = 1;
    public static int POSITION_RIGHT = 2;
    /**
     * The out-of-range code seen on the previous checkTouchOutOfRange call, or 0 after a reset.
     */
    public int lastOutOfRange = 0;
    /**
     * The flags are stored before the init calls because initGlobalData reads loadGlobalData and
     * initView reads landscapeSwitchEnabled.
     */
    public PbKLineFrame(Context context, boolean loadGlobal, boolean landscape, boolean fromDetail) {
        super(context);
        mContext = context;
        loadGlobalData = loadGlobal;
        landscapeSwitchEnabled = landscape;
        initGlobalData(context);
        initView(context);
    }

    /**
     * Tells the view the cycle first, then picks the matching list: season and year both use the
     * month list, the listed minute cycles use the minute list, and any other value falls back to
     * the day list.
     */
    public void SetCycle(int iCycle) {
        mCycle = iCycle;
        klineView.SetCycle(iCycle);
        if (this.mCycle == PbHQDefine.HISTORY_TYPE_DAY) {
            kLineData = globalData.getKLineDataArray();
        } else if (this.mCycle == PbHQDefine.HISTORY_TYPE_WEEK) {
            kLineData = globalData.getKLineWeekArray();
        } else if (this.mCycle == PbHQDefine.HISTORY_TYPE_MONTH) {
            kLineData = globalData.getKLineMonthArray();
        } else if (this.mCycle == PbHQDefine.HISTORY_TYPE_SEASON) {
            kLineData = globalData.getKLineMonthArray();
        } else if (this.mCycle == PbHQDefine.HISTORY_TYPE_YEAR) {
            kLineData = globalData.getKLineMonthArray();
        } else if (this.mCycle == PbHQDefine.HISTORY_TYPE_3MIN ||
                this.mCycle == PbHQDefine.HISTORY_TYPE_10MIN ||
                this.mCycle == PbHQDefine.HISTORY_TYPE_15MIN ||
                this.mCycle == PbHQDefine.HISTORY_TYPE_30MIN ||
                this.mCycle == PbHQDefine.HISTORY_TYPE_120MIN ||
                this.mCycle == PbHQDefine.HISTORY_TYPE_240MIN
        ) {
            // 获取当前周期数据 通过周期切换获取
            kLineData = globalData.getKLineMinArray();
        } else {
            kLineData = globalData.getKLineDataArray();
        }
        // The same list reference goes to the view, so the view's bar index and kLineData stay in
        // step for fillPopInfo.
        klineView.setKLineDataArray(kLineData);
    }

    /**
     * Redraws the chart data and, when the panel is active, revalidates and refills it for the
     * current selection.
     */
    public void updateAllData() {
        if (klineView != null) {
            klineView.updateAllData();
        }
        if (mPopinfoFlag) {
            ShowPopTitle();
            updatePopInfo();
        }
    }

    /**
     * popInfoWidth must be known before updatePopInfo creates the panel, which uses it as the
     * fixed width.
     */
    public final void initGlobalData(Context context) {
        globalData = PbGlobalData.getInstance();
        if (loadGlobalData) {
            kLineData = globalData.getKLineDataArray();
        }

        popInfoWidth = getResources().getDimensionPixelSize(R.dimen.pb_hq_pixel260);

    }

    public final void initView(Context context) {
        // The layout is added before findViewById so the chart view can be found among this
        // frame's children.
        addView(View.inflate(context, R.layout.pb_detail_kline_frame, null));
        klineView = this.findViewById(R.id.pb_hq_detail_kline_view);
        // Tapping a sub-index name on the chart opens the sub-index selection popup.
        klineView.setSubIndexNameClickListener((klineIndex, subIndex) -> {
            onSubIndexNameClick(klineIndex, subIndex);
        });

        //是否显示横竖屏切换按钮的图标
        if (landscapeSwitchEnabled) {
            // Created only when switching is enabled, so disableLandascapeSwitch has nothing to
            // hide otherwise.
            mIb_screenSwitch = new ImageButton(mContext);
        }
        // The listener's callbacks receive only the events that onTouchEvent passes on, not the
        // zoom or long-press moves it handles itself.
        gestureDetector = new GestureDetector(context, new GestureListener());
        this.setClickable(true);
        this.setFocusable(true);
    }

    /**
     * Supplies the record to open in landscape; when set, it is used in place of mOptionData on
     * double tap.
     */
    public interface onDoubleClick {
        PbStockRecord getCurrentOption();
    }

    public interface onRequestMore {
        void requestMoreKlineData();
    }

    /**
     * Returns the view's mbKLineDataOver flag as it stands; while it is true, every scroll and
     * zoom step calls requestMoreListener.
     */
    public boolean canRequestMoreKLineData() {
        return klineView.mbKLineDataOver;
    }

    public void setCanRequestMoreKLineData(boolean canRequestMoreKLineData) {
        klineView.mbKLineDataOver = canRequestMoreKLineData;
    }

    /**
     * Receives the taps, long presses and scrolls from the GestureDetector and maps each one to a
     * chart action.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // Runs on every scroll callback while the flag is true, so the flag has to be cleared
            // through setCanRequestMoreKLineData to stop repeated requests.
            if (canRequestMoreKLineData() && requestMoreListener != null) {
                requestMoreListener.requestMoreKlineData();
            }
            // Uses the Y of the current event, e2, not the Y where the gesture started.
            onScrollLine(e2.getY(), dx, dy);
            return true;
        }

        /*
         *		kChart Long Press
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // Set before the crosshair is shown so that later ACTION_MOVE events are routed to
            // movePopInfo instead of the detector.
            touch_mode = TOUCH_MODE_LONG_PRESS;
            handleLineEvent(e, true);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap seen while long-press mode is still recorded only clears the mode and removes
            // the crosshair and panel with a redraw; it is not treated as a chart tap.
            if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                touch_mode = -1;
                handleLineEvent(e, false);

                return true;
            }

            // Any other confirmed single tap goes to the chart's own tap handling.
            onTouchLine(e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The event is consumed even when no record is loaded, so a double tap never falls
            // through to other handlers.
            if (mOptionData == null) {
                return true;
            }

            // With landscape switching disabled, double tap does not open the landscape view.
            if (!landscapeSwitchEnabled) {
                return true;
            }

            // launchLandscapeDetail casts mContext to Activity, so the launch is only tried when
            // the context is one.
            if (mContext instanceof Activity) {
                if (doubleClickListener != null) {
                    launchLandscapeDetail(doubleClickListener.getCurrentOption());
                } else {
                    launchLandscapeDetail(mOptionData);
                }
            }
            return true;
        }
    }

    /**
     * true shows the crosshair at the touch; false removes the crosshair and panel and asks the
     * chart to redraw.
     */
    public final void handleLineEvent(MotionEvent e, boolean longPress) {
        if (longPress) {
            onLongPressLine(e);
        } else {
            dismissCrosslineAndPop(true);
        }
    }

    /**
     * K线点击事件处理
     */
    public void onTouchLine(MotionEvent e) {
        // When the view reports the tap was not handled, the panel is removed; false skips the
        // extra invalidate.
        if (klineView.onTouchLine(e)) {

        } else {
            dismissCrosslineAndPop(false);
        }
    }

    public void onLongPressLine(MotionEvent e) {
        // On a selected bar, ShowPopTitle sets the flag that later refreshes depend on, and
        // updatePopInfo then builds and places the panel.
        if (klineView.onLongPressLine(e)) {
            ShowPopTitle();
            updatePopInfo();
        } else {
            dismissCrosslineAndPop(false);
        }
    }

    /**
     * oldY is the previous touch Y, passed through so the view can move its trade line by the
     * difference.
     */
    public void onMoveTradeLine(MotionEvent e, int oldY) {
        klineView.onMoveTradeLine(e, oldY);

    }

    public void onMoveLine(MotionEvent e) {
        if (klineView.onMoveLine(e)) {
            ShowPopTitle();
            updatePopInfo();
        } else {
            dismissCrosslineAndPop(false);
        }
    }

    /**
     * distanceSpan is positive when the fingers have spread apart since the second one touched,
     * negative when they have moved closer.
     */
    public void onScaleLine(float distanceSpan) {
        if (klineView.onScaleLine(distanceSpan)) {

        } else {
            dismissCrosslineAndPop(false);
        }
    }

    public void onZoomStop() {
        klineView.onZoomStop();
    }

    public void onScrollLine(float y, float dx, float dy) {
        if (klineView.onScrollLine(y, dx, dy)) {

        } else {
            dismissCrosslineAndPop(false);
        }
    }

    /**
     * Needs at least two pointers in the event; this holds because zoom mode ends at
     * ACTION_POINTER_UP.
     */
    public final void handleZoom(MotionEvent event) {
        // 禁止父控件拦截触摸事件
        this.requestDisallowInterceptTouchEvent(true);
        // The chart's parent cannot take over the pinch once it has started.
        firstTouchPoint.set(event.getX(0), event.getY(0));
        secondTouchPoint.set(event.getX(1), event.getY(1));
        currentSpan = pointDistance(firstTouchPoint, secondTouchPoint);
        if (canRequestMoreKLineData() && requestMoreListener != null) {
            requestMoreListener.requestMoreKlineData();
        }
        // With a starting span of 200 px and fingers now 260 px apart, the chart receives 60; a
        // later move to 270 px gives 70, not 10.
        onScaleLine(currentSpan - lastSpan);
    }

    /**
     * The chart's parent cannot intercept the drag, so the crosshair keeps following the finger.
     */
    public void movePopInfo(MotionEvent event) {
        // 禁止父控件拦截触摸事件
        this.requestDisallowInterceptTouchEvent(true);
        onMoveLine(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Routes each action: down starts scroll mode, a second finger starts zoom, moves in zoom or
     * long-press mode are handled directly, and release resets the mode; every other event goes to
     * the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 手势状态只能由下往上扭转
                if (touch_mode != TOUCH_MODE_LONG_PRESS) {
                    touch_mode = TOUCH_MODE_SCROLL;
                    if (firstTouchPoint == null) {
                        firstTouchPoint = new PointF();
                    }
                    firstTouchPoint.set(event.getX(0), event.getY(0));
                    // The detector must see ACTION_DOWN to detect the taps, long presses and
                    // scrolls that follow; returning true keeps the rest of the event stream
                    // coming to this view.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records both fingers and the starting span that handleZoom measures against; the
                // event then also reaches the detector through the break.
                touch_mode = TOUCH_MODE_ZOOM;
                if (firstTouchPoint == null) {
                    firstTouchPoint = new PointF();
                }
                firstTouchPoint.set(event.getX(0), event.getY(0));
                if (secondTouchPoint == null) {
                    secondTouchPoint = new PointF();
                }
                secondTouchPoint.set(event.getX(1), event.getY(1));
                lastSpan = pointDistance(firstTouchPoint, secondTouchPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Zoom and long-press moves skip the detector, so onScroll does not fire for them;
                // in scroll mode the move reaches the detector and becomes onScroll.
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    handleZoom(event);
                    return true;
                } else if (touch_mode == TOUCH_MODE_LONG_PRESS) {
                    movePopInfo(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ending zoom when one finger lifts sends the remaining finger's moves back to the
                // detector.
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    onZoomStop();
                    touch_mode = -1;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every final release clears the mode, including after a long press.
                gestureDetector.onTouchEvent(event);
                touch_mode = -1;
                return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 计算两触碰点的距离.
     */
    public final float pointDistance(PointF a, PointF b) {
        // Straight-line distance; points (0,0) and (30,40) give 50.
        return (float) Math
                .sqrt(((Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2))));
    }

    public void resetKLineParam(boolean Increase) {
        PbLog.i("KLineView", "resetKLineParam");
        klineView.resetParam();
    }

    /**
     * Shows nothing by itself: it only checks that a valid selection and record exist and then
     * marks the panel active. With 50 records, selectedIndex 50 fails the check and the panel is
     * removed.
     */
    public void ShowPopTitle() {
        if (
                selectedIndex < 0
                        || kLineData == null
                        || kLineData.size() == 0
                        || selectedIndex >= kLineData.size()
        ) {
            dismissCrosslineAndPop(false);
            return;
        }

        if (mOptionData == null) {
            dismissCrosslineAndPop(false);
            return;
        }
        mPopinfoFlag = true;
    }


    /**
     * Stays null when landscape switching is disabled.
     */
    public ImageButton mIb_screenSwitch;

    public void disableLandascapeSwitch() {
        if (mIb_screenSwitch != null) {
            mIb_screenSwitch.setVisibility(GONE);
        }
    }

    /**
     * Inflates the panel once and adds it to this frame at the fixed width; later calls reuse it
     * until dismissCrosslineAndPop clears it, then it is filled and placed again.
     */
    public final void updatePopInfo() {
        if (kLineData == null || kLineData.size() == 0) {
            return;
        }
        if (mOptionData == null || mOptionData.HQRecord == null) {
            return;
        }

        if (popInfoView == null) {
            popInfoView = View.inflate(mContext, R.layout.pb_hq_detail_pop_kline_info, null);
            FrameLayout.LayoutParams lp = new LayoutParams(
                    popInfoWidth,
                    LayoutParams.WRAP_CONTENT
            );

            addView(popInfoView, lp);

        }
        // Filled before it is placed; the panel sits at the left chart line or against the right
        // edge, and always at the chart's top Y.
        fillPopInfo();
        if (klineView.getmPosition_pop() == POSITION_LEFT) {
            popInfoView.setX(klineView.mLineLeft);
        } else if (popInfoWidth != 0) {
            popInfoView.setX(klineView.mClientRect.right - popInfoWidth);
        }

        popInfoView.setY(klineView.mKlineTopY);


    }

    /**
     * Needs popInfoView to exist; it restyles the background and the label texts, while the value
     * texts get their colors in fillPopInfo.
     */
    public final void refreshPopInfoTheme() {
        View ll_info = popInfoView.findViewById(R.id.ll_pop_kline_info);
        ll_info.setBackground(
                PbThemeManager.getInstance().createBackgroundRectShape()
        );


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_time
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_open
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_high
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_low
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_close
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_fd
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_cjl
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_cc
                , "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(popInfoView, R.id.tv_cje
                , "c_1_7");

    }

    /**
     * Takes the bar index from the view; when the index is out of range or the record is null, it
     * returns and leaves the old texts in place.
     */
    public final void fillPopInfo() {
        refreshPopInfoTheme();
        selectedIndex = klineView.getKIndex();
        //防止index越界
        if (selectedIndex < 0 || selectedIndex >= kLineData.size()) {
            return;
        }
        currentRecord = kLineData.get(selectedIndex);
        if (currentRecord == null) {
            return;
        }
        PbKLineRecord preRecord;
        if (mCycle == PbHQDefine.HISTORY_TYPE_DAY
                || mCycle == PbHQDefine.HISTORY_TYPE_WEEK
                || mCycle == PbHQDefine.HISTORY_TYPE_MONTH
                || mCycle == PbHQDefine.HISTORY_TYPE_SEASON
                || mCycle == PbHQDefine.HISTORY_TYPE_YEAR
        ) {
            // The last four characters of the date string are read as month and day, and the rest
            // as the year, then joined with hyphens; a string shorter than four characters is
            // followed by two hyphens with nothing between them.
            String date = PbSTD.getDateSringyyyymmdd(currentRecord.date);
            String year = date;
            String month = "";
            String day = "";
            if (date.length() >= 4) {
                year = date.substring(0, date.length() - 4);
                month = date.substring(date.length() - 4, date.length());
                if (month.length() >= 2) {
                    day = month.substring(month.length() - 2, month.length());
                    month = month.substring(0, month.length() - 2);
                }

            }
            date = year + "-" + month + "-" + day;
            TextView textView = (TextView) popInfoView.findViewById(R.id.pop_kline_time);
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            textView.setText(date);

        } else {
            // Intraday cycles show only the last four date characters plus hhmm; time is divided
            // by 100 first, dropping its two lowest decimal digits.
            String date = PbSTD.getDateSringyyyymmdd(currentRecord.date);
            if (date.length() >= 4) {
                date = date.substring(date.length() - 4, date.length());
            }
            String time = PbSTD.getTimeSringhhmm(currentRecord.time / 100);
            date = date + " " + time;
            TextView popinfoTime = (TextView) popInfoView.findViewById(R.id.pop_kline_time);
            popinfoTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            popinfoTime.setText(date);
        }

        // 专门用于计算涨跌幅的上一价格
        if (selectedIndex > 0) {
            preRecord = kLineData.get(selectedIndex - 1);
        } else {
            preRecord = currentRecord;
        }
        // Every price and the change percentage are colored by comparing them with this reference
        // price.
        int preClosePrice = PbViewTools.getCustomZDComparePriceForKLine(mOptionData, preRecord, currentRecord);
        String oPrice = PbViewTools.getStringByPrice(currentRecord.open, mOptionData.HQRecord.getnLastPrice(), mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView open = (TextView) popInfoView.findViewById(R.id.pop_kline_price_origin);
        open.setTextColor(PbViewTools.getPopColor(currentRecord.open, preClosePrice));
        open.setText(oPrice);


        String hPrice = PbViewTools.getStringByPrice(currentRecord.high, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView high = (TextView) popInfoView.findViewById(R.id.pop_kline_price_max);
        high.setTextColor(PbViewTools.getPopColor(currentRecord.high, preClosePrice));
        high.setText(hPrice);


        String lPrice = PbViewTools.getStringByPrice(currentRecord.low, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView low = (TextView) popInfoView.findViewById(R.id.pop_kline_price_min);
        low.setTextColor(PbViewTools.getPopColor(currentRecord.low, preClosePrice));
        low.setText(lPrice);

        String cPrice = PbViewTools.getStringByPrice(currentRecord.close, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView close = (TextView) popInfoView.findViewById(R.id.pop_kline_price_final);
        close.setTextColor(PbViewTools.getPopColor(currentRecord.close, preClosePrice));
        close.setText(cPrice);

        String zdf;
        // On the day cycle, the bar for the quote's trade date takes the quote's own
        // change-percentage field; other bars compute it from close minus the reference price, and
        // a plus sign is added only when that difference is positive.
        if (mCycle == PbHQDefine.HISTORY_TYPE_DAY && mOptionData.HQRecord.nTradeDate == currentRecord.date) {
            zdf = PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_ZDF_SIGN);
        } else {
            zdf = PbViewTools.getZDF(currentRecord.close - preClosePrice, preClosePrice, 1, true, true);
            if (currentRecord.close - preClosePrice > 0) {
                zdf = "+" + zdf;
            }
        }
        TextView range = (TextView) popInfoView.findViewById(R.id.pop_kline_price_range);
        range.setTextColor(PbViewTools.getPopColor(currentRecord.close, preClosePrice));
        range.setText(zdf);

        String deal = PbViewTools.getStringByVolume(currentRecord.volume, mOptionData.MarketID, mOptionData.VolUnit, 6, false, false);
        TextView amountDeal = (TextView) popInfoView.findViewById(R.id.pop_kline_amount_deal);
        amountDeal.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        amountDeal.setText(deal);

        // ccl is cast to long for the amount formatter.
        String hold = PbViewTools.getStringByAmount((long) currentRecord.ccl, mOptionData.MarketID, 1, 6, false, false);
        TextView amountHold = (TextView) popInfoView.findViewById(R.id.pop_kline_amount_hold);
        amountHold.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        amountHold.setText(hold);

        String cje = PbViewTools.getStringByAmount(currentRecord.amount, mOptionData.MarketID, 1, 6, false, true);
        TextView cjeTextView = (TextView) popInfoView.findViewById(R.id.pop_kline_cje);
        cjeTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        cjeTextView.setText(cje);
        View llCc = popInfoView.findViewById(R.id.ll_kline_popinof_cc);
        View llCje = popInfoView.findViewById(R.id.ll_kline_popinof_cje);
        // Both texts are always filled, and showCJE only decides which row is visible.
        if (showCJE) {
            llCc.setVisibility(GONE);
            llCje.setVisibility(VISIBLE);
        } else {
            llCc.setVisibility(VISIBLE);
            llCje.setVisibility(GONE);
        }

    }

    /**
     * When no panel exists it returns at once, so the flags keep their values. Clicked asks the
     * chart to redraw so the crosshair disappears.
     */
    public void dismissCrosslineAndPop(boolean Clicked) {
        if (popInfoView == null) {
            return;
        }

        if (popInfoView.getParent() != null) {
            this.removeView(popInfoView);
        }
        // Clearing the reference makes the next updatePopInfo inflate a new panel.
        popInfoView = null;
        mPopinfoFlag = false;
        klineView.mPopinfoFlag = false;
        if (Clicked && klineView != null) {
            klineView.invalidate();
        }
    }

    @Override
    public boolean isPopShowing() {
        return mPopinfoFlag;
    }


    /**
     * Builds a new panel and window on each call. Its X is the chart's left edge plus 8, and its Y
     * puts the panel's bottom at the chart's bottom on screen: with the frame at screen Y 300, a
     * chart bottom of 900 and a panel 200 high, Y is 1000.
     */
    public final void showSubIndexPopWindow() {
        Pb_Portrait_KLine_IndexSelectionPanel indexPanel = new Pb_Portrait_KLine_IndexSelectionPanel(mContext, klineView, loadGlobalData);
        indexPanel.updateData();
        indexPanel.setViewOnClickListener(view -> {
            onSubIndexPanelClick(view);
        });

        subIndexPopWindow = new PopupWindow(indexPanel);
        subIndexPopWindow.setWidth(indexPanel.getTotalWidth());
        subIndexPopWindow.setHeight(indexPanel.getTotalHeight());
        // 设置popupWindow可点击
        subIndexPopWindow.setFocusable(true);
        // Focusable, touchable outside and with a background set, so a tap outside the window
        // dismisses it and runs the dismiss listener.
        subIndexPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 点击其他地方popupWindow消失
        subIndexPopWindow.setOutsideTouchable(true);
        subIndexPopWindow.setOnDismissListener(() -> {
            onSubIndexPopDismiss();
        });
        subIndexPopWindow.setTouchable(true);
        indexPanel.setSelection(klineView.subIndexPosition);

        subIndexPopWindow.showAtLocation(
                this, Gravity.TOP | Gravity.LEFT,
                klineView.mClientRect.left + 8, getPopWindowY() - indexPanel.getTotalHeight()
        );
        // The chart is told the window is open; onSubIndexPopDismiss sets it back to true.
        klineView.setIndexPopWindowOnDismiss(false);
    }

    /**
     * Adds the frame's screen Y to the chart's bottom Y within the frame.
     */
    private int getPopWindowY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int bottomFix = klineView.mKlineBottomY;
        return (location[1] + bottomFix);
    }

    public void disMissSubIndexPopWindow() {
        if (subIndexPopWindow != null && subIndexPopWindow.isShowing()) {
            subIndexPopWindow.dismiss();
        }
    }

    /**
     * Opens the sub-index selection popup.
     */
    private void onSubIndexNameClick(int klineIndex, int subIndexId) {
        showSubIndexPopWindow();

    }

    private void onSubIndexPopDismiss() {
        klineView.setIndexPopWindowOnDismiss(true);
    }

    /**
     * Any click inside the panel closes the window.
     */
    private void onSubIndexPanelClick(View view) {
        disMissSubIndexPopWindow();
    }

    public void setNeedRequestMoreKLineData(onRequestMore requestMore) {
        this.requestMoreListener = requestMore;
    }

    /**
     * Merges consecutive monthly bars into season or year bars. Each group has at most 3 records
     * for month to season and 12 for month to year, and 1 otherwise. If three records share one
     * season index and the next three share another, two merged bars come out. An empty input list
     * is returned as it is.
     */
    public ArrayList<PbKLineRecord> reParseHQKLineData(ArrayList<PbKLineRecord> KLineArray, int currentCycle, int circleType) {
        if (KLineArray.size() == 0) {
            PbLog.e("error! KLineArray.size = 0");
            return KLineArray;
        }
        //先根据切换后的类型计算每天的seasonIndex 或者 yearIndex
        //然后根据seasonIndex 或者 yearIndex的变化来确定每个circleType下的PBKLineRecord中的circleType
        int nSpan = 1;//切换周期数据合并统计个数
        if (currentCycle == PbHQDefine.HISTORY_TYPE_MONTH && circleType == PbHQDefine.HISTORY_TYPE_SEASON) {
            nSpan = 3;//三个月
        } else if (currentCycle == PbHQDefine.HISTORY_TYPE_MONTH && circleType == PbHQDefine.HISTORY_TYPE_YEAR) {
            nSpan = 12;//12个月

        }
        ArrayList<PbKLineRecord> newArray = new ArrayList<>();
        int preIndexItem;

        for (int i = 0; i < KLineArray.size(); i++) {
            int preIndex = i;

            preIndexItem = findNextPeriodIndex(i, KLineArray, nSpan, circleType);
            //preIndexItem是下一个验证的index
            if (preIndexItem <= 0) {
                PbLog.e("error! 一个符合的索引都没有");
            } else {

                // The number of source records in this group; the group ends just before
                // preIndexItem.
                int item = preIndexItem - preIndex;
                PbKLineRecord PBKLineRecord = new PbKLineRecord();
                for (int j = item; j > 0; j--) {
                    PbKLineRecord item_kLine = KLineArray.get(preIndexItem - j);
                    // The first record gives open and the starting high and low, and every record
                    // in the group adds to volume, amount and volSell and widens high and low.
                    if (j == item) {
                        PBKLineRecord.open = item_kLine.open;
                        PBKLineRecord.high = item_kLine.high;
                        PBKLineRecord.low = item_kLine.low;

                    }
                    PBKLineRecord.volume += item_kLine.volume;
                    PBKLineRecord.amount += item_kLine.amount;
                    PBKLineRecord.volSell += item_kLine.volSell;
                    PBKLineRecord.high = Math.max(PBKLineRecord.high, item_kLine.high);
                    PBKLineRecord.low = Math.min(PBKLineRecord.low, item_kLine.low);


                    // The last record gives the closing fields: date, time, ccl, counts, close and
                    // clearPrice.
                    if (j == 1) {
                        PBKLineRecord.date = item_kLine.date;
                        PBKLineRecord.time = item_kLine.time;
                        PBKLineRecord.ccl = item_kLine.ccl;
                        PBKLineRecord.raiseNum = item_kLine.raiseNum;
                        PBKLineRecord.fallNum = item_kLine.fallNum;
                        PBKLineRecord.close = item_kLine.close;
                        PBKLineRecord.clearPrice = item_kLine.clearPrice;
                    }
                }
                PbLog.e("year:" + String.valueOf(PBKLineRecord.date) + " high:" + String.valueOf(
                        PBKLineRecord.high) + " low:" + String.valueOf(PBKLineRecord.low));

                newArray.add(PBKLineRecord);


                // The loop's increment then lands on the first record of the next group.
                i = preIndexItem - 1;

            }


        }
        return newArray;
    }

    public ArrayList<PbKLineRecord> getKLineData() {
        return kLineData;
    }

    /**
     * Scans up to nSpan records from currentIndex and stops at the first one whose period index
     * differs from the first valid one; records that give -1 join the current group. It returns
     * the end index, exclusive, or -1 when nothing was scanned. With span 3 and indexes a, a, b it
     * returns start + 2.
     */
    public int findNextPeriodIndex(int currentIndex, ArrayList<PbKLineRecord> arrKLine, int nSpan, int mCircleType) {
        int myindex = 0;
        int seasonKIndex = -1;
        int preIndex = currentIndex;
        int seasonKIndexItem;
        while (currentIndex < (preIndex + nSpan) && currentIndex < arrKLine.size()) {

            PbKLineRecord item = arrKLine.get(currentIndex);
            // A zero date is resolved through resolveZeroDateIndex, which gives -1, so that record
            // joins the current group.
            if (item.date == 0) {
                PbLog.e("error! kDate is 0!");
                seasonKIndexItem = resolveZeroDateIndex(arrKLine, currentIndex, mCircleType);
            } else {
                seasonKIndexItem = parseDateIndex(Integer.toString(item.date), mCircleType);
            }
            if (seasonKIndexItem != -1) {
                if (seasonKIndex == -1) {
                    seasonKIndex = seasonKIndexItem;
                }
                if (seasonKIndex != seasonKIndexItem) {
                    //已经找到最后一个index
                    break;
                }
            }
            myindex++;
            currentIndex++;
        }
        if (myindex == 0) {
            PbLog.e("error! 没有找到下一个季度或年!");
            return -1;
        }
        return preIndex + myindex;
    }

    public Integer resolveZeroDateIndex(ArrayList<PbKLineRecord> KLineArray, int currentIndex, int mCircleType) {
        return -1;
    }

    /**
     * Only the literal types 13 and 14 are mapped to a season or year index; any other type gives
     * -1.
     */
    public Integer parseDateIndex(String dateString, int mCircleType) {
        if (mCircleType == 13) {
            return PbKDateTools.season(dateString);
        } else if (mCircleType == 14) {
            return PbKDateTools.year(dateString);
        }
        PbLog.e("error! 不支持的类型 kCircelType:" + mCircleType);
        return -1;

    }

    /**
     * The record stored here is needed by the panel: without it ShowPopTitle and updatePopInfo do
     * not show anything.
     */
    public void updateData(PbStockRecord option) {
        mOptionData = option;
        klineView.updateData(option);

    }

    public PbKLineRecord getFirstKLine() {
        if (kLineData != null && kLineData.size() > 0) {
            return kLineData.get(0);
        }
        return null;
    }

    public void setOnDoubleClickListener(onDoubleClick listener) {
        doubleClickListener = listener;

    }

    /**
     * Refreshes the chart, and the panel when it is active, even when the same injector is passed
     * again.
     */
    public void setLineTradeSource(PbLineTradeDataInjector injector) {
        if (lineTradeInjector != injector) {
            this.lineTradeInjector = injector;
        }
        updateAllData();
    }

    /**
     * Writes the Y of the trade line's price into the view's mCurrentTouchY, then hit-tests touchX
     * at that Y, so only the X position decides the result.
     */
    public boolean isInLineTradeRange(float touchX) {
        if (lineTradeInjector == null) {
            return false;
        }
        if (lineTradeInjector.getLineTradeData() == null) {
            return false;
        }
        klineView.mCurrentTouchY = klineView.getTradeLineY(lineTradeInjector.getLineTradeData().value);
        return klineView.isInLineTradeRange(touchX, klineView.mCurrentTouchY) ;
    }

    /**
     * A newly seen code is only recorded. The injector's trade data is reset only when code 54 or
     * 55 repeats on consecutive calls, and that path needs lineTradeInjector to be set.
     */
    public void checkTouchOutOfRange(MotionEvent event) {
        float yPoint = event.getY();

        int yRange = PbIndexDrawView.outofRange(yPoint, klineView.mKlineTopY, klineView.mKlineBottomY);
        if (lastOutOfRange != yRange) {
            lastOutOfRange = yRange;
            return;
        } else if (yRange == 55 ||
                yRange == 54) {
            //在滑动范围之外
            this.lineTradeInjector.resetLineTradeData();
            lastOutOfRange = 0;
        }
        return;

    }

    public int getKIndex(int touch_x) {
        //touch_x :触摸点X
        return klineView.getCurIndexByX(touch_x);
    }

    public int getMaxPrice() {
        return klineView.mMaxPriceWithAva;
    }

    public int getMinPrice() {
        return klineView.mMinPriceWithAva;
    }

    public float[] getPriceRange() {
        return klineView.getPriceRange();
    }

    public int getTouchYPrice(float yPosition) {
        return klineView.getTouchPrice(yPosition);
    }

    /**
     * The instrument is passed through intent extras. When any of the three PbDataTools checks
     * holds, viewtype is fixed at 3; otherwise it comes from getCycleType. mContext must be an
     * Activity because of the cast.
     */
    public final void launchLandscapeDetail(PbStockRecord optionData) {
        Intent intent = new Intent();
        intent.putExtra("market", optionData.MarketID);
        intent.putExtra("code", optionData.ContractID);
        intent.putExtra("groupflag", optionData.GroupFlag);
        if (PbDataTools.isStockQH(optionData.MarketID, optionData.GroupFlag) ||
                PbDataTools.isStockQHQiQuan(optionData.MarketID, optionData.GroupFlag) ||
                PbDataTools.isWPMarket(optionData.MarketID)) {
            intent.putExtra("viewtype", 3);

        } else {
            intent.putExtra("viewtype", getCycleType());
        }

        intent.putExtra("daysDraw", true);
        intent.setClass(mContext, PbLandscapeDetailActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * Maps the view's cycle to the code passed as viewtype. Cycle 1 gives 3, or 14 when isBD is
     * set; unknown values also give 3. For example, cycle 4 gives 8.
     */
    public final int getCycleType() {
        int nCurrentCycleType = klineView.getCycle();
        int nCycleType = 3;
        switch (nCurrentCycleType)
        {
            case 1:
                if (isBD) {
                    nCycleType = 14;
                }
                break;
            case 2:
                nCycleType = 4;
                break;
            case 3:
                nCycleType = 5;
                break;
            case 4:
                nCycleType = 8;
                break;
            case 5:
                nCycleType = 11;
                break;
            case 6:
                nCycleType = 9;
                break;
            case 7:
                nCycleType = 6;
                break;
            case 8:
                nCycleType = 7;
                break;
            case 9:
                nCycleType = 10;
                break;
            case 10:
                nCycleType = 13;
                break;
            case 11:
                nCycleType = 12;
                break;
            case 12:
                nCycleType = 15;
                break;
            case 13:
                nCycleType = 16;
                break;
            case 14:
                nCycleType = 17;
                break;
            default:
                break;
        }

        return nCycleType;
    }

    /**
     * The panel is refilled as well, and fillPopInfo reapplies the theme to it through
     * refreshPopInfoTheme.
     */
    @Override
    public void onThemeChanged() {
        if (klineView != null) {
            klineView.initColors();
            klineView.invalidate();
            if (mPopinfoFlag) {
                updatePopInfo();
            }
        }
    }

    public void invalidateEntrustLine() {
        if (klineView != null) {
            klineView.invalidate();
        }
    }

    public void setIsBD(boolean isBD) {
        this.isBD = isBD;

    }

    public int GetCycle() {
        return mCycle;
    }

    /**
     * Takes effect the next time fillPopInfo runs.
     */
    public void setShowCJE(boolean it) {
        this.showCJE = it;
    }

    /**
     * The index stored by the last fillPopInfo call.
     */
    public int getCurrentSelectIndex() {
        return selectedIndex;
    }

    public void setStartIndexAdd(int count) {
        klineView.setStartIndexAdd(count);

    }

    /**
     * Refreshes the selected indexes in the chart, then invalidates this frame.
     */
    public void updateKLineIndexs() {
        if (klineView != null) {
            klineView.updateAllSelectedIndexs();
            invalidate();
        }

    }


}
