/*
 * Draws a landscape intraday chart for one instrument. It shows a filled price line, an average
 * line, an optional comparison series, volume bars and a ccl line in a sub-area, plus overlay
 * lines for holdings, pending orders and a line-trade price. The outer FrameLayout builds a trend
 * column with an optional right panel and keeps the shared state: records, lists taken from
 * PbGlobalData, mode flags and touch state. Pinch steps daysDraw through callbackListener, and
 * long press starts a crosshair that follows the finger. The inner TrendView reads that state.
 * updateData must run before drawing to set tradeMinutes and customZdPrice. calculateLayout must
 * run after layout and after every data change, through updateAllView, so onDraw finds the
 * geometry and scales ready.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.notchutils.NotchUtils;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.fenrira.stockdetail.common.kline.PbIndexDrawView;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Outer container whose public fields are the state shared with the inner TrendView. TrendView
 * reads and writes them directly during layout, drawing and touch handling, so a change here shows
 * up on TrendView's next calculateLayout and invalidate.
 */
public class PbLandScapeTrendLineView extends FrameLayout
{
    public static final String TAG = PbLandScapeTrendLineView.class.getSimpleName();
    /**
     * Modes accepted by setInitWudangState. NO_SHOW closes the right panel's wudang part and hides
     * the open button. HIDE_WUDANG closes it but shows the button. SHOW_WUDANG opens it and
     * narrows the trend column to 80% of screenWidth.
     */
    public static final int NO_SHOW    = 0;
    public static final int HIDE_WUDANG = 1;
    public static final int SHOW_WUDANG = 2;
    /**
     * Horizontal inset of the plot from both edges of TrendView; the hint row uses it as its side
     * margins too.
     */
    public final int horizontalMargin = (int) getResources().getDimension(R.dimen.pb_hq_pixel14);
    /**
     * Inset of the axis price labels from the plot edges, three pixels less than horizontalMargin.
     */
    public final int pixelSpacing = (int) getResources().getDimension(R.dimen.pb_hq_pixel14) - 3;
    public final int edgePadding = 5;
    /**
     * Checked with PbViewTools.isTrendViewType before any pinch handling starts; nothing in this
     * class changes it.
     */
    public int trendViewType = 21;

    /**
     * Number of minute slots in one trading day. It starts at 241 and updateData recomputes it as
     * the summed session lengths plus one. Every horizontal step, day offset and day divider is a
     * multiple of it.
     */
    public int tradeMinutes       = 241;
    /**
     * Price the vertical axis is centred on, set by updateData. A price p is drawn at plotCenterY
     * - (p - customZdPrice) * priceScale, and the change labels are measured against it.
     */
    public int customZdPrice;

    /**
     * Single-day minute records, taken from PbGlobalData in initData; they drive the chart when
     * neither fiveDayMode nor bDaysDraw is set.
     */
    public ArrayList<PbTrendRecord>       landTrendList;
    /**
     * Deal records handed to the right panel on every updateAllView; the chart itself does not
     * draw them.
     */
    public ArrayList<PbDealRecord>        landDealDataArray;
    /**
     * Points of the comparison series. In multi-day mode calculateLayout replaces its contents
     * with the first list of the five-day comparison data.
     */
    public ArrayList<PbTrendRecord>       trendStockDataArray;
    /**
     * Main instrument. While it is null, updateTrend draws nothing and calculateLayout stops
     * before the price scale.
     */
    public PbStockRecord                  stockRecord;
    /**
     * Instrument of the comparison series; its own last close centres that series.
     */
    public PbStockRecord compareStockRecord;

    public TrendView                           trendView;
    public LinearLayout                        trendContainer;
    /**
     * Created only when showRight is true at construction and null otherwise, so each method that
     * touches it either checks for null or is only reached in that layout.
     */
    public Pb_Ctrl_Trend_RightPanel            rightPanel;

    public DisplayMetrics displayMetrics;
    /**
     * Screen size from initData; the width already excludes the notch offset and sets the column
     * split and the wudang widths.
     */
    public int screenWidth, screenHeight;
    /**
     * Created lazily by addOpenButton, so it is null until initQihuoRightPanel runs with a panel
     * present.
     */
    public RelativeLayout openWuDangButton;
    /**
     * Must be set through setOnCallBackListener before touches arrive, because the long-press,
     * pinch and double-tap paths call it without a null check.
     */
    public PbOnCallBackListener callbackListener;
    /**
     * Hint row above the chart; setParams shows it only when the comparison series is on.
     */
    public View hintView;

    /**
     * Whether the layout reserves a fifth of the width for the right panel.
     */
    public boolean showRight      = true;
    /**
     * Fixed five-day layout. Every drawing and touch branch tests it before bDaysDraw, so it wins
     * when both are set.
     */
    public boolean fiveDayMode    = false;

    /**
     * Multi-day layout whose width is split into getDayCount() day slots.
     */
    public boolean bDaysDraw  = false;

    /**
     * Whether the comparison series is scaled and drawn. setParams can turn it off through a
     * preference.
     */
    public boolean bdTrendShow;
    /**
     * Vertical offset subtracted from touch Y in onTouchLine, so that Y is taken relative to the
     * chart.
     */
    public  int             trendLineTop;
    /**
     * Dates used for a day label when that day's record list is empty.
     */
    public ArrayList<Integer> trendDateFive;
    /**
     * Per-day record lists. Index 0 is drawn in the rightmost day slot and higher indexes further
     * left; mergedTrendList joins them from the highest index down.
     */
    public ArrayList<ArrayList<PbTrendRecord>> trendDataArrayFive;
    /**
     * All visible days joined left to right, rebuilt by calculateLayout in five-day and multi-day
     * modes. In those modes selectIndex indexes this list.
     */
    public ArrayList<PbTrendRecord> mergedTrendList;

    //--------------------------------缩放副图-------------------------
    public static final int TOUCH_MODE_ZOOM = 1;
    /**
     * touch_mode holds one of these or -1 when neither applies.
     */
    public static final int TOUCH_MODE_LONG_PRESS = 2;

    /**
     * Current gesture: zoom while two fingers pinch, long press while the crosshair is active, -1
     * otherwise.
     */
    public int     touch_mode;
    /**
     * Reused point objects for the pinch, created on first use.
     */
    public PointF touchPoint1    = null;
    public PointF touchPoint2    = null;

    /**
     * True while the crosshair and its popup boxes should be drawn. The holding and entrust
     * overlays are skipped while it is set, and only exitLongPressMode clears it.
     */
    public boolean bNeedShowPopupInfo = false;
    public boolean zoomEnabled = true;
    /**
     * Latch that limits a pinch gesture to a single day-count step; a new second finger clears it.
     */
    public boolean pinchHandled = false;
    /**
     * Day count chosen by pinching, from 1 to 5. drawRule and the touch mapping use it for the
     * empty leading slots in multi-day mode.
     */
    public int daysDraw           = 1;
    /**
     * Y of the line-trade overlay. Edit modes 1 and 2 recompute it from the trade price on each
     * draw; other modes reuse the stored value.
     */
    public int tradeLineY;
    public Activity activity;
    public GestureDetector mGestureDetector;
    /**
     * Y of the crosshair's horizontal line. The touch handlers first set it from the finger, then
     * snap it to the selected record's price.
     */
    public int lastTouchY;
    /**
     * Index of the selected record in whichever list getCurrentTrendArray returns for the current
     * mode.
     */
    public int selectIndex;
    /**
     * Finger distance when the pinch began, the latest distance, and their difference, which
     * decides the zoom direction.
     */
    public float initialPinchDistance,currentPinchDistance,pinchRate;

    public PbGlobalData mMyApp;
    /**
     * Source of the line-trade overlay; while it is null drawTJDTradeLine draws nothing.
     */
    public PbLineTradeDataInjector lineTradeDataInjector;

    /**
     * Order matters: initData runs first because buildLayout sizes the columns from screenWidth,
     * and the gesture detector is created last for onTouchEx to feed. showRight decides once
     * whether a right panel exists; bdTrendShow only seeds the comparison flag, which setParams
     * may narrow.
     */
    public PbLandScapeTrendLineView(Activity activity, boolean showRight , boolean bdTrendShow)
    {
        super(activity);
        this.showRight = showRight;
        this.activity = activity;
        this.bdTrendShow = bdTrendShow;
        initData(this.activity);
        buildLayout(this.activity);
        mGestureDetector = new GestureDetector(activity, new PbGestureListener());
    }

    /**
     * Reads the screen size and takes the list objects held by PbGlobalData. mergedTrendList
     * starts empty and belongs to this view.
     */
    public final void initData(Activity activity)
    {
        mMyApp = PbGlobalData.getInstance();
        int[] screenSize = SizeUtils.getScreenSize(activity);
        // The notch offset is taken off the width so the column split covers only usable pixels;
        // example: 2340 px with an 80 px offset leaves 2260.
        screenWidth  = screenSize[0] - NotchUtils.offsetForNotch;
        screenHeight = screenSize[1];
        PbLog.d(TAG, "offsetForNotch=" + NotchUtils.offsetForNotch+"，height="+ screenHeight+",width="+ screenWidth);

        landDealDataArray = mMyApp.getLandDealDataArray();
        landTrendList = mMyApp.getLandTrendDataArray();
        trendDateFive = mMyApp.getTrendDateFive();
        trendStockDataArray = mMyApp.getTrendStockDataArray();
        trendDataArrayFive = mMyApp.getTrendDataArrayFive();
        mergedTrendList = new ArrayList<>();
    }

    /**
     * Builds an outer FrameLayout holding a horizontal row. The row holds a vertical trend column
     * (hint row, then TrendView) and, when showRight is set, the right panel. The open button
     * added later by addOpenButton goes straight on this view, so it floats over the row.
     */
    public final void buildLayout(Activity activity)
    {
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        trendContainer = new LinearLayout(activity);
        trendContainer.setOrientation(LinearLayout.VERTICAL);

        // The hint row is added before TrendView so it sits above the chart. Its divider is
        // hidden, and setParams later toggles the whole row.
        hintView = View.inflate(activity, R.layout.pb_detail_trend_frame_qiquan_hint, null);
        View divider = hintView.findViewById(R.id.pb_divider);
        divider.setVisibility(GONE);
        trendContainer.addView(hintView);

        this.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        // The cast holds because addView gave the hint row LinearLayout parameters. Changing their
        // margins afterwards still applies at the next layout pass.
        LinearLayout.LayoutParams hintLayoutParams = (LinearLayout.LayoutParams) hintView.getLayoutParams();
        hintLayoutParams.leftMargin = horizontalMargin;
        hintLayoutParams.rightMargin = horizontalMargin;

        trendView = new TrendView(activity);
        trendContainer.addView(trendView);

        // With a right panel the column gets four fifths of screenWidth and the panel one fifth;
        // example: 2000 px gives 1600 and 400, and the panel is told 395 as its width.
        // LinearLayout converts these FrameLayout parameters into its own type, which is what the
        // wudang methods cast back to.
        if (showRight)
        {
            FrameLayout.LayoutParams trendLP = new FrameLayout.LayoutParams(screenWidth * 4 / 5, LayoutParams.MATCH_PARENT);
            contentLayout.addView(trendContainer, trendLP);

            FrameLayout.LayoutParams rightLP = new FrameLayout.LayoutParams(screenWidth * 1 / 5, LayoutParams.MATCH_PARENT);
            rightPanel = new Pb_Ctrl_Trend_RightPanel(activity,screenWidth / 5-5);
            contentLayout.addView(rightPanel, rightLP);
        }
        else
        {
            // Without a right panel the column fills the row and rightPanel stays null.
            FrameLayout.LayoutParams trendLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayout.addView(trendContainer, trendLP);
        }
        
        frameLayout.addView(contentLayout);
        addView(frameLayout);
    }

    /**
     * Applies NO_SHOW, HIDE_WUDANG or SHOW_WUDANG; any other value changes nothing. Each branch
     * also resizes the trend column and requests layout, and the new size reaches TrendView
     * through onLayout and calculateLayout.
     */
    public void setInitWudangState(int mode) {
        if (mode == NO_SHOW) {
            if (rightPanel != null) {
                rightPanel.closeWuDang();
            }
            // Closing gives the whole row back to the chart, so the plot widens on the next
            // layout.
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) trendContainer.getLayoutParams();
            tvParams.width = LayoutParams.MATCH_PARENT;
            trendContainer.requestLayout();
            hideOpenButton();
        } else if (mode == HIDE_WUDANG) {
            if (rightPanel != null) {
                rightPanel.closeWuDang();
            }
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) trendContainer.getLayoutParams();
            tvParams.width = LayoutParams.MATCH_PARENT;
            trendContainer.requestLayout();
            showOpenButton();
        } else if (mode == SHOW_WUDANG) {
            if (rightPanel != null) {
                rightPanel.openWuDang();
            }
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) trendContainer.getLayoutParams();
            // Same 80% share the constructor gives the column when the panel shows; example: 2000
            // px gives 1600.
            int freeWidth = (int) (screenWidth * 0.8);
            tvParams.width = freeWidth;
            trendContainer.requestLayout();
            hideOpenButton();
        }
    }

    /**
     * Click handler of the button built by addOpenButton. It dereferences rightPanel, so it relies
     * on that button existing only when initQihuoRightPanel found a panel. The open state is saved
     * through PbGlobalData.
     */
    private void onOpenWuDangClick(View view) {
        rightPanel.openWuDang();
        openWuDangButton.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) trendContainer.getLayoutParams();
        int freeWidth = (int) (screenWidth * 0.8);
        tvParams.width = freeWidth;
        trendContainer.requestLayout();
        PbGlobalData.getInstance().setWudangOpenToPrefSetting(true);
    }

    /**
     * Registered by initQihuoRightPanel as the panel's collapse listener. It only widens the
     * column, shows the open button and saves the closed state; the panel handles its own closing.
     */
    private void onCloseWuDangClick() {
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) trendContainer.getLayoutParams();
        tvParams.width = LayoutParams.MATCH_PARENT;
        trendContainer.requestLayout();
        showOpenButton();
        PbGlobalData.getInstance().setWudangOpenToPrefSetting(false);
    }

    /**
     * Both button helpers are null-checked because the button exists only after addOpenButton.
     */
    public final void showOpenButton() {
        if (openWuDangButton != null) {
            openWuDangButton.setVisibility(VISIBLE);
        }
    }

    public final void hideOpenButton(){
        if (openWuDangButton != null) {
            openWuDangButton.setVisibility(INVISIBLE);
        }
    }


    /**
     * Touch entry point. It handles pinch zoom and long-press dragging itself and passes the other
     * events to mGestureDetector, whose listener starts long-press mode, forwards double taps and
     * ends the mode on a confirmed single tap. It returns true when a pinch step was consumed and
     * otherwise whatever the detector returns.
     */
    public boolean onTouchEx(View v, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                PbLog.e("TrendLineView.ACTION_DOWN");
                // The first finger's position is stored here, and the pointer-down branch
                // overwrites it with the current positions.
                if (touchPoint1 == null)
                    touchPoint1 = new PointF();
                touchPoint1.set(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.e("TrendLineView.ACTION_POINTER_DOWN");
                // A second finger starts a new pinch, so the one-step latch is cleared for it.
                if ( PbViewTools.isTrendViewType(trendViewType)) {
                    PbLog.e("VIEW_TRENDLINE");
                    pinchHandled = false;
                }
                // Pinch zoom is refused while long-press mode is on, so adding a finger during a
                // crosshair drag leaves the day count alone.
                if (PbViewTools.isTrendViewType(trendViewType) && !isInLongPressMode()) {
                    touch_mode = TOUCH_MODE_ZOOM;
                    if (touchPoint1 == null)
                        touchPoint1 = new PointF();
                    touchPoint1.set(event.getX(0), event.getY(0));
                    if (touchPoint2 == null)
                        touchPoint2 = new PointF();
                    touchPoint2.set(event.getX(1), event.getY(1));
                    // Baseline for the whole gesture. Each later move compares against this
                    // distance, not against the previous move.
                    initialPinchDistance = distanceBetween(touchPoint1, touchPoint2);
                    PbLog.e("mDis_origin:" + initialPinchDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
                PbLog.e("TrendLineView.ACTION_UP");
                // Lifting a finger ends zoom mode but not long-press mode; only a confirmed single
                // tap ends long press.
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    touch_mode = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("TrendLineView.ACTION_UP");
                if (touch_mode == TOUCH_MODE_ZOOM) {
                    touch_mode = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.e("TrendLineView.ACTION_MOVE");
                // In long-press mode a move drags the crosshair. The parent is asked not to
                // intercept so it does not scroll, the selection follows the finger, and the
                // listener is told that the popup shows.
                if (isInLongPressMode())
                {
                    requestDisallowInterceptTouchEvent(true);
                    onMoveLine(event);
                    callbackListener.callbackShowPop(true);
                    return mGestureDetector.onTouchEvent(event);//长按的时候拦截逻辑
                }
                else
                {
                    if (touch_mode == TOUCH_MODE_ZOOM)
                    {
                        // With one pointer left there is no distance to measure, so the event goes
                        // to the detector without a pinch step.
                        int pointcount = event.getPointerCount();
                        if (pointcount <= 1)
                        {
                            PbLog.e("不是多点控制，返回过滤掉逻辑!");
                            return mGestureDetector.onTouchEvent(event);
                        }
                        else
                        {
                            touchPoint1.set(event.getX(0), event.getY(0));
                            touchPoint2.set(event.getX(1), event.getY(1));
                            currentPinchDistance = distanceBetween(touchPoint1, touchPoint2);
                            // Positive when the fingers spread and negative when they close; the
                            // 20 px dead zone ignores jitter. Example: a 300 px baseline and 325
                            // px now give 25, which steps to fewer days.
                            pinchRate = currentPinchDistance - initialPinchDistance;
                            PbLog.e("rate:" + pinchRate);
                            if (pinchRate > 20)//缩小
                            {
                                // The latch allows one step per pinch gesture, however far the
                                // fingers travel.
                                if (!pinchHandled) {
                                    pinchHandled = true;
                                    // Spreading shows fewer days, but never fewer than one.
                                    if (daysDraw > 1) {
                                        daysDraw--;
                                        PbLog.e("day:" + daysDraw);
                                    }
                                    // A non-negative answer from hasEnoughData lets the listener
                                    // draw the new count directly. Otherwise the listener is asked
                                    // to handle the missing data, except at one day, where the
                                    // event is only consumed.
                                    if (callbackListener.hasEnoughData(daysDraw) >= 0) {
                                        callbackListener.setDrawData(daysDraw);
                                        return true;
                                    } else {
                                        if (daysDraw ==1){
                                            return true;
                                        }
                                        else{
                                            callbackListener.pinchGestureCallBack(daysDraw, false); //缩小
                                        }
                                    }
                                }
                            } else if (pinchRate < -20)//放大
                            {
                                if (!pinchHandled) {
                                    pinchHandled = true;
                                    // At five days, closing the fingers only shows a toast; five
                                    // is the upper bound of daysDraw.
                                    if (daysDraw >= 5) {
                                        Toast.makeText(PbLandScapeTrendLineView.this.getContext(), "最多显示5日图", Toast.LENGTH_LONG).show();
                                        return true;
                                    }
                                    if (daysDraw < 5) {
                                        // The new count is at most one more than the number of
                                        // loaded day lists. Example: daysDraw 2 with 2 lists gives
                                        // min(3, 3) = 3; daysDraw 3 with 2 lists stays 3 and goes
                                        // on to the callbacks.
                                        daysDraw = Math.min(daysDraw + 1, trendDataArrayFive.size() + 1);
                                        PbLog.e("day:" + daysDraw);
                                        if (callbackListener.hasEnoughData(daysDraw) >= 0) {
                                            callbackListener.setDrawData(daysDraw);
                                            return true;
                                        } else {
                                            callbackListener.pinchGestureCallBack(daysDraw, true);//放大
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Other actions, such as cancel, go straight to the detector.
                return  mGestureDetector.onTouchEvent(event);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Gesture callbacks fed by onTouchEx. A long press starts crosshair mode, a double tap reaches
     * callbackListener only outside that mode, and a confirmed single tap leaves the mode.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            startLongPressMode(e);
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isInLongPressMode())
                callbackListener.callbackDoubleClick();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isInLongPressMode()) {
                exitLongPressMode();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Euclidean distance between two points; example: (0, 0) and (3, 4) give 5.
     */
    public final float distanceBetween(PointF p1,PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x-p2.x, 2)+Math.pow(p1.y-p2.y, 2));
    }

    /**
     * Stores the line-trade source, then recalculates and redraws the chart and refreshes the
     * right panel, even when the same source comes in again.
     */
    public void setLineTradeSource(PbLineTradeDataInjector injector) {
        if (lineTradeDataInjector != injector) {
            lineTradeDataInjector = injector;
        }
        updateAllView();
    }

    /**
     * Draws the chart from the outer view's fields. onLayout records the bounds and calls
     * calculateLayout, which fixes the plot rectangle, the pixels per minute and the vertical
     * price scale. onDraw then draws background, lines, grid, labels, sub-area, crosshair and
     * overlays in that order. Each step reads geometry from the last calculateLayout, so a data
     * change needs updateAllView before the redraw.
     */
    public class TrendView extends View {


        public final int primaryTextColor = PbThemeManager.getInstance().getColorById("c_1_5");
        public final int popupBgColor = PbThemeManager.getInstance().getColorById("c_5_19");

        /**
         * Shared paints. Text size, colour, style and path effect carry over from one drawing step
         * to the next, so each step sets the ones it depends on before drawing.
         */
        public Paint paint;
        public Paint linePaint;
        public Paint auxPaint;
        /**
         * Bounds from the last changed layout, in the parent's coordinates. calculateLayout uses
         * only their left and right edges and their height.
         */
        public Rect boundsRect;
        public RectF labelRect;
        public Paint dotPaint;

        public final float fontSize         = getResources().getDimension(R.dimen.pb_xxh_font14);
        public final float smallFontSize    = getResources().getDimension(R.dimen.pb_font_14);
        //字体高度
        public int fontHeight               = 0;
        /**
         * Set by calculateLayout. rectLeft and rectRight are the view edges, and plotLeft and
         * plotRight are the plot edges inset by horizontalMargin. plotTop sits five pixels below
         * the top, and plotBottom one font height above volumeTop, leaving a strip for the time
         * labels.
         */
        public int rectLeft                 = 0, rectRight          = 0, rectTop    = 0, plotLeft = 0, plotRight = 0, plotTop = 0,
                plotBottom               = 0;
        // 坐标原点
        public int plotCenterY              = 0;
        /**
         * Size of landTrendList at the last calculateLayout or drawTrendLine. The sub-area drawers
         * and the touch mapping rely on this cached count.
         */
        public int dataCount;
        public int stockDataCount;
        /**
         * Price step between neighbouring axis labels, half the largest deviation from
         * customZdPrice. The holding, entrust and line-trade overlays divide sectionHeight by it
         * to get pixels per price unit.
         */
        public int priceUnit;
        /**
         * Same step for the comparison series, measured from that instrument's last close.
         */
        public int stockPriceUnit;
        /**
         * Sub-area edges for volume and ccl. With the sub-area hidden both equal the bottom edge,
         * so the vertical dividers drawn there have zero length.
         */
        public int volumeTop;
        public int volumeBottom;
        // 价格单位和间隔
        public double sectionHeight         = 0, pointSpacing       = 0, priceScale = 0, stockPriceScale = 0;

        /**
         * Position found in the dealed list for the current contract. Its MSSL is copied into
         * every holding row, and it is dropped when the contract changes.
         */
        public PbFutureOption holdingOption = null;
        /**
         * Set by the single-session grid step in drawTrendLine to a third of the session, rounded
         * down to a multiple of 30 minutes. The single-session time labels, drawn earlier in the
         * same method, read the value stored by the previous draw.
         */
        public int timeInterval = 0;

        /**
         * Creates the reusable paints and rectangles once and measures the font height for
         * fontSize. It also stores the context in the outer activity field, which drawHistoryBand
         * uses for resources.
         */
        public TrendView(Activity context)
        {
            super(context);
            activity = context;
            boundsRect = new Rect();
            paint = new Paint();
            linePaint = new Paint();
            auxPaint = new Paint();
            labelRect = new RectF();
            dotPaint = new Paint();
            fontHeight = PbViewTools.getFontHeight(fontSize);
        }

        /**
         * The line-trade overlay comes last so it sits on top of everything updateTrend draws. It
         * reads bHoldLineShowOnRight, which drawTrendLine set earlier in the same pass.
         */
        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // 画分时图
            drawContent(canvas);

            drawTJDTradeLine(canvas);
        }

        /**
         * Geometry is recalculated here only when the bounds change; data changes reach
         * calculateLayout through updateAllView and updateTrendlineView.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom)
        {

            super.onLayout(changed, left, top, right, bottom);
            // 是否需要重新布局
            if (changed)
            {
                boundsRect.set(left, top, right, bottom);
                PbLog.d(TAG, "onLayout--->top = " + boundsRect.top + ", bottom = " + boundsRect.bottom + ", left = " + boundsRect.left + ", right = "
                        + boundsRect.right);
                // 重新计算位置坐标
                calculateLayout();
            }
        }

        public final void drawContent(Canvas canvas)
        {
            updateTrend(canvas);
        }

        /**
         * Half the width of the last recorded bounds.
         */
        public int getClientHalfWidth()
        {
            return (boundsRect.right - boundsRect.left) / 2;
        }

        /** 计算坐标系/客户区域坐标 */
        public final void calculateLayout()
        {
            // Sets the plot rectangle and the horizontal step first, then scans the data for the
            // largest deviation from customZdPrice to get priceScale and priceUnit. In five-day
            // and multi-day modes it also rebuilds mergedTrendList and fills zero averages in the
            // records it visits. With an empty landTrendList or a null stockRecord it returns
            // after the geometry, keeping the price scale of the previous pass.
            paint.setTextSize(fontSize);
            // 坐标:上，下，左，右
            rectLeft = boundsRect.left;
            rectRight = boundsRect.right;
            // 底面加5px间距
            volumeBottom = boundsRect.height() - 5;
            rectTop = 0;
            // 顶面加5px间距
            plotTop = rectTop + 5;

            // With the sub-area the usable height splits into six bands, four for prices and two
            // for volume; without it into four bands, and volumeTop equals volumeBottom. Example:
            // volumeBottom 600, plotTop 5 and fontHeight 30 give bands of 94.17, volumeTop 411,
            // plotCenterY 193 and plotBottom 381, so the centre has 188 px above and below.
            if (PbContractDetailUtil.isLandscapeSubViewShow()) {
                sectionHeight = (volumeBottom - plotTop - fontHeight) / 6.0;
                volumeTop = (int) (volumeBottom - sectionHeight * 2);
            } else {
                sectionHeight = (volumeBottom - plotTop - fontHeight) / 4.0;
                volumeTop = volumeBottom;
            }
            plotCenterY = (int) (plotTop + sectionHeight * 2);
            plotBottom = volumeTop - fontHeight;

            plotLeft = rectLeft + horizontalMargin;
            plotRight = rectRight - horizontalMargin;

            // Pixels per minute over the whole plot width: one day, five fixed days, or
            // getDayCount() days. Example: a 1572 px plot and 241 minutes give 6.52 px, and five
            // days give 1.30 px.
            int minutes = tradeMinutes;
            if (fiveDayMode)
            {
                pointSpacing = (double) (plotRight - plotLeft) / (minutes * 5);
            }
            else
            {
                if (bDaysDraw)
                {
                    int dayCount = getDayCount();
                    pointSpacing = (double) (plotRight - plotLeft) / (minutes * dayCount);
                }
                else
                {
                    pointSpacing = (double) (plotRight - plotLeft) / (minutes);
                }
            }

            // priceUnit stays 0 when the method returns before the scale is set; drawTrendLine
            // then labels every grid line with the reference price.
            priceUnit = 0;

            // Without single-day data the rest is skipped, even in multi-day modes, and the
            // previous price scale stays.
            dataCount = landTrendList.size();
            if (dataCount <= 0)
            {
                return;
            }
            int maxData = 0;
            int minData = 0;
            if (stockRecord == null)
            {
                return;
            }
            // The range is seeded with the day's high and low, or with getnLastClear where those
            // are zero, so the axis always takes in the reference price.
            if (stockRecord.HQRecord.nHighPrice != 0)
            {
                maxData = stockRecord.HQRecord.nHighPrice;
            }
            else
            {
                maxData = stockRecord.HQRecord.getnLastClear();
            }
            if (stockRecord.HQRecord.nLowPrice != 0)
            {
                minData = stockRecord.HQRecord.nLowPrice;
            }
            else
            {
                minData = stockRecord.HQRecord.getnLastClear();
            }
            // Five-day mode rebuilds mergedTrendList from the highest day index down, giving the
            // same left-to-right order as the day slots. An empty day list becomes tradeMinutes
            // blank records so later days keep their horizontal place; a null entry adds nothing.
            if (fiveDayMode)
            {
                mergedTrendList.clear();
                int daySize = trendDataArrayFive.size();
                for (int i = daySize - 1; i >= 0; i--)
                {
                    ArrayList<PbTrendRecord> dayTrendData = trendDataArrayFive.get(i);
                    if (dayTrendData == null || dayTrendData.size() <= 0)
                    {
                        if (dayTrendData != null)
                        {
                            for (int j = 0; j < tradeMinutes; j++)
                            {
                                PbTrendRecord trendDataDefault = new PbTrendRecord();
                                mergedTrendList.add(trendDataDefault);
                            }
                        }
                        continue;
                    }

                    // Zero prices are left out of the range so blank and no-trade minutes do not
                    // stretch the scale.
                    mergedTrendList.addAll(dayTrendData);
                    for (int j = 0; j < dayTrendData.size(); j++)
                    {
                        PbTrendRecord trendData = dayTrendData.get(j);
                        if (trendData.now != 0)
                        {
                            maxData = Math.max(trendData.now, maxData);
                            minData = Math.min(trendData.now, minData);
                        }
                        // An average enters the range only when it is within a factor of five of
                        // the last price. Example: last price 1000 admits averages from 201 to
                        // 4999.
                        if (trendData.average != 0
                                && (trendData.average * 5) > stockRecord.HQRecord.nLastPrice
                                && trendData.average < stockRecord.HQRecord.nLastPrice * 5)
                        {
                            maxData = Math.max(trendData.average, maxData);
                            minData = Math.min(trendData.average, minData);
                        }
                        // Zero averages are filled in place in the shared records: the first
                        // minute of a day takes customZdPrice and later minutes copy the previous
                        // minute. The average line then runs without gaps, and the change is kept
                        // for later passes.
                        if (trendData.average != 0)
                            continue;
                        if (j == 0)
                        {
                            trendData.average = customZdPrice;
                        }
                        else
                        {
                            // j - 1 indexes the day's own list, as in the multi-day branch below.
                            trendData.average = dayTrendData.get(j - 1).average;
                        }
                    }
                }
            }
            else if (bDaysDraw)
            {
                // Multi-day mode builds mergedTrendList and fills averages the same way as
                // five-day mode; only the slot count used later differs.
                mergedTrendList.clear();
                int daySize = trendDataArrayFive.size();
                for (int i = daySize - 1; i >= 0; i--)
                {
                    ArrayList<PbTrendRecord> dayTrendData = trendDataArrayFive.get(i);
                    if (dayTrendData == null || dayTrendData.size() <= 0)
                    {
                        if (dayTrendData != null)
                        {
                            for (int j = 0; j < tradeMinutes; j++)
                            {
                                PbTrendRecord trendDataDefault = new PbTrendRecord();
                                mergedTrendList.add(trendDataDefault);
                            }
                        }
                        continue;
                    }
                    mergedTrendList.addAll(dayTrendData);
                    for (int j = 0; j < dayTrendData.size(); j++)
                    {
                        PbTrendRecord trendData = dayTrendData.get(j);
                        if (trendData.now != 0)
                        {
                            maxData = Math.max(trendData.now, maxData);
                            minData = Math.min(trendData.now, minData);
                        }
                        if (trendData.average != 0
                                && (trendData.average * 5) > stockRecord.HQRecord.nLastPrice
                                && trendData.average < stockRecord.HQRecord.nLastPrice * 5)
                        {
                            maxData = Math.max(trendData.average, maxData);
                            minData = Math.min(trendData.average, minData);
                        }
                        if (trendData.average != 0)
                            continue;
                        if (j == 0)
                        {
                            trendData.average = customZdPrice;
                        }
                        else
                        {
                            trendData.average = dayTrendData.get(j - 1).average;
                        }
                    }
                }
            }
            else
            {
                // Single-day mode only widens the range; it neither builds mergedTrendList nor
                // fills averages.
                for (int i = 0; i < dataCount; i++)
                {
                    PbTrendRecord trendData = landTrendList.get(i);
                    if (trendData.now != 0)
                    {
                        maxData = Math.max(trendData.now, maxData);
                        minData = Math.min(trendData.now, minData);
                    }
                    if (trendData.average != 0
                            && (trendData.average * 5) > stockRecord.HQRecord.nLastPrice
                            && trendData.average < stockRecord.HQRecord.nLastPrice * 5)
                    {
                        maxData = Math.max(trendData.average, maxData);
                        minData = Math.min(trendData.average, minData);
                    }
                }
            }

            // High and low become distances from customZdPrice, whichever side they fall on.
            // Example: customZdPrice 1000, max 1050 and min 960 give 50 and 40.
            if (maxData > 0)
            {
                maxData -= customZdPrice;
                if (maxData < 0)
                    maxData = -maxData;
            }

            if (minData > 0)
            {
                minData = customZdPrice - minData;
                if (minData < 0)
                    minData = -minData;
            }

            // The larger distance makes the axis symmetric around customZdPrice. If both are 0, a
            // width is taken from the table by PriceDecimal; example: PriceDecimal 2 gives 100 * 4
            // = 400. Values of PriceDecimal outside 0..4 leave it 0.
            int alternatMaxData = Math.max(minData, maxData);
            if (alternatMaxData == 0)
            {
                int priceSpacingArray[] = {10000, 1000, 100, 10, 1};
                if (stockRecord.PriceDecimal >= 0 && stockRecord.PriceDecimal < 5)
                {
                    alternatMaxData = priceSpacingArray[stockRecord.PriceDecimal] * 4;
                }
            }
            // A floor of 2 keeps priceUnit at least 1 and priceScale finite.
            if (alternatMaxData < 2)
                alternatMaxData = 2;
            if (alternatMaxData > 0)
            {
                // Maps the largest distance to exactly half the price area. Example: 188 px below
                // the centre and a distance of 50 give 3.76 px per unit, so 1050 lands at plotTop.
                priceScale = (double) (plotBottom - plotCenterY) / alternatMaxData;
            }

            // Labels step in halves of the largest distance; example: 50 gives labels at ±25 and
            // ±50 from the centre.
            priceUnit = alternatMaxData / 2;
            // The comparison series gets its own scale, centred on its own last close, so both
            // series fill the same height whatever their price levels.
            if (bdTrendShow)
            {
                // In multi-day mode the comparison list is reloaded from the first list of the
                // five-day comparison data, the day the main chart shows in its rightmost slot.
                ArrayList<ArrayList<PbTrendRecord>> stockTrendDataArray = PbGlobalData.getInstance().getStockTrendDataArrayFive();
                if (bDaysDraw && stockTrendDataArray.size() != 0)
                {
                    trendStockDataArray.clear();
                    trendStockDataArray.addAll(stockTrendDataArray.get(0));
                }
                // The early returns below leave stockPriceScale and stockPriceUnit from the
                // previous pass.
                stockDataCount = trendStockDataArray.size();
                if (stockDataCount <= 0)
                {
                    return;
                }
                if (compareStockRecord == null)
                    return;
                if(compareStockRecord.HQRecord==null)
                {
                    return;
                }
                // Same seeding as the main series, but with getnLastClose where the high or low is
                // zero.
                int maxDataStock = 0;
                int minDataStock = 0;
                if (compareStockRecord.HQRecord.nHighPrice != 0)
                {
                    maxDataStock = compareStockRecord.HQRecord.nHighPrice;
                }
                else
                {
                    maxDataStock = compareStockRecord.HQRecord.getnLastClose();
                }
                if (compareStockRecord.HQRecord.nLowPrice != 0)
                {
                    minDataStock = compareStockRecord.HQRecord.nLowPrice;
                }
                else
                {
                    minDataStock = compareStockRecord.HQRecord.getnLastClose();
                }

                for (int i = 0; i < stockDataCount; i++)
                {
                    PbTrendRecord trendData = trendStockDataArray.get(i);
                    if (trendData.now != 0)
                    {
                        maxDataStock = Math.max(trendData.now, maxDataStock);
                        minDataStock = Math.min(trendData.now, minDataStock);
                    }
                }

                // Same conversion to distances as the main series, measured from the comparison
                // instrument's last close.
                if (maxDataStock > 0)
                {
                    maxDataStock -= compareStockRecord.HQRecord.getnLastClose();
                    if (maxDataStock < 0)
                        maxDataStock = -maxDataStock;
                }

                if (minDataStock > 0)
                {
                    minDataStock = compareStockRecord.HQRecord.getnLastClose() - minDataStock;
                    if (minDataStock < 0)
                        minDataStock = -minDataStock;
                }

                // Same fallback table and floor of 2 as the main series, using the comparison
                // instrument's PriceDecimal.
                int alternatMaxDataStock = Math.max(minDataStock, maxDataStock);

                if (alternatMaxDataStock == 0)
                {
                    int priceSpacingArray[] = {10000, 1000, 100, 10, 1};
                    if (compareStockRecord.PriceDecimal >= 0 && compareStockRecord.PriceDecimal < 5)
                    {
                        alternatMaxDataStock = priceSpacingArray[compareStockRecord.PriceDecimal] * 4;
                    }
                }
                if (alternatMaxDataStock < 2)
                    alternatMaxDataStock = 2;
                if (alternatMaxDataStock > 0)
                {
                    // Example: 188 px half height and a distance of 80 give 2.35 px per unit for
                    // the comparison line.
                    stockPriceScale = (double) (plotBottom - plotCenterY) / alternatMaxDataStock;
                }
                stockPriceUnit = alternatMaxDataStock / 2;
            }
        }

        /** 绘制背景 */
        public void drawBackground(Canvas canvas)
        {
            // 背景色
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
            // Fills the view and draws the frame of the price area, plus the sub-area frame when
            // it is shown. The paint's path effect and shader are cleared because earlier steps
            // may have left a dash on it.
            paint.setAntiAlias(true);
            // 边框线
            paint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setPathEffect(null);
            paint.setShader(null);

            // 上下左右
            canvas.drawLine(plotLeft, plotTop, plotRight, plotTop, paint);
            canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
            canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);
            canvas.drawLine(plotRight, plotTop, plotRight, plotBottom, paint);

            paint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            int sectionTop = 0;
            // 副图边框
            if (PbContractDetailUtil.isLandscapeSubViewShow()) {
                // The second sub-area line lies two bands below volumeTop, where the sub-area
                // ends. Example: 411 + 94.17 truncates to 505, and 505 + 94.17 truncates to 599,
                // next to volumeBottom 600.
                sectionTop = volumeTop;
                canvas.drawLine(plotLeft, sectionTop, plotRight, sectionTop, paint);
                sectionTop = (int) ((int) (sectionTop + sectionHeight) + sectionHeight);
                canvas.drawLine(plotLeft, sectionTop, plotRight, sectionTop, paint);
                canvas.drawLine(plotLeft, volumeTop, plotLeft, volumeBottom, paint);
                canvas.drawLine(plotRight, volumeTop, plotRight, volumeBottom, paint);
            }
        }

        /**
         * Draws the line-trade price as a horizontal line with a label box. Mode 1 needs non-empty
         * trade data and the display preference; modes 1 and 2 recompute the Y from the trade
         * value, and other modes keep the last Y. A line outside the price area is skipped. Mode 2
         * or 3 gives a solid 3 px line, mode 1 a dashed 2 px one.
         */
        public void drawTJDTradeLine(Canvas canvas) {
            if (lineTradeDataInjector == null) return;
            PbLineTradeModel lineTradeData = lineTradeDataInjector.getLineTradeData();
            if (lineTradeData == null) return;

            int editMode = lineTradeDataInjector.getEditMode();
            if (editMode == 1) {
                if (lineTradeData.isEmpty() || !isDrawTJDTradeLineShow()) return;
            }
            if (editMode == 2 || editMode == 1) {
                tradeLineY = priceToY(lineTradeData.value);
            }
            // Resetting the text size before returning keeps later steps from inheriting a size
            // set elsewhere.
            if (tradeLineY < plotTop || tradeLineY > plotBottom) {
                paint.setTextSize(smallFontSize);
                return;
            }

            // The label background comes from the trade side for opening trades and a third colour
            // for the rest; a paused line switches to that third colour further down.
            int color = -1, lightColor = -1;
            if (lineTradeData.isOpen() && lineTradeData.isBuy()) {
                lightColor = PbThemeManager.getInstance().getColorById("c_5_26");
            } else if(lineTradeData.isOpen() && lineTradeData.isSell()) {
                lightColor = PbThemeManager.getInstance().getColorById("c_5_25");
            } else {
                lightColor = PbThemeManager.getInstance().getColorById("c_5_27");
            }
            if (editMode == 2 || editMode == 3) {
                color = PbThemeManager.getInstance().getColorById("c_5_19");
                linePaint.setColor(color);
                linePaint.setStrokeWidth(3.0f);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(null);

            } else if (editMode == 1) {
                color = PbThemeManager.getInstance().getColorById("c_5_28");
                linePaint.setColor(color);
                linePaint.setStrokeWidth(2.0f);
                linePaint.setStyle(Paint.Style.STROKE);
                // Dashes of 12 px with 12 px gaps.
                float[] dashV = {12, 12};
                DashPathEffect dashPathEffect = new DashPathEffect(dashV, 1);
                linePaint.setPathEffect(dashPathEffect);
            }

            Path path = new Path();
            path.moveTo(plotLeft, tradeLineY);
            path.lineTo(plotRight, tradeLineY);
            {
                canvas.drawPath(path, linePaint);
            }
            // Mode 2 draws three circles of radius 13, 10 and 7 at the centre of the line, outer
            // and inner in the line colour and the middle in the background colour, which leaves a
            // ring around a dot.
            if (editMode == 2) {
                dotPaint.setAntiAlias(true);

                dotPaint.setColor(color);
                canvas.drawCircle((plotLeft + plotRight) / 2, tradeLineY, 13, dotPaint);

                dotPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_9"));
                canvas.drawCircle((plotLeft + plotRight)/2, tradeLineY, 10, dotPaint);

                dotPaint.setColor(color);
                canvas.drawCircle((plotLeft + plotRight)/2, tradeLineY, 7, dotPaint);
            }

            // The label is assembled in parts: a prefix word when paused, the price in modes 2 and
            // 3, then the direction and volume for an opening trade or the offset side and volume
            // for a closing one. A comma separates the parts only when something is already in the
            // builder.
            paint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            StringBuilder builder = new StringBuilder();
            if (lineTradeData.isPaused()) {
                lightColor = PbThemeManager.getInstance().getColorById("c_5_27");
                builder.append("暂停 ");
            }
            if (editMode == 2 || editMode == 3) {
                String priceStr = PbViewTools.getFromatDotlenPrice(lineTradeData.value, stockRecord.PriceDecimal);
                builder.append(priceStr == null ? "" : priceStr);
            }
            if (lineTradeData.isOpen()) {
                if (builder.length() > 0) builder.append(", ");
                builder.append(lineTradeData.isBuy() ? "买" : "");
                builder.append(lineTradeData.isSell() ? "卖" : "");
                builder.append(lineTradeData.volume).append("手");
            } else if (lineTradeData.isOffset()) {
                if (builder.length() > 0) builder.append(", ");
                builder.append("平")
                        .append(lineTradeData.isSell() ? "多" : "空")
                        .append(lineTradeData.volume)
                        .append("手");
            }

            String trendLineLabel = builder.toString();

            // Twenty pixels of width padding match the ten-pixel inset used for the text on each
            // side; the height adds 16 px to the font size.
            int textwidth = (int) paint.measureText(trendLineLabel) + 20;
            int textHeight = (int) getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE) + 16;

            // The label goes to the right end only in mode 1 and only while the price line has not
            // reached the middle; otherwise it sits at the left edge, just below the line.
            boolean horizontal = bHoldLineShowOnRight;
            if (horizontal && editMode == 1) {
                labelRect.set(plotRight - 10 - textwidth, tradeLineY, plotRight - 10, tradeLineY + textHeight);
            } else {
                labelRect.set(plotLeft, tradeLineY, plotLeft + textwidth, tradeLineY + textHeight);
            }
            if (tradeLineY < plotTop) {
                labelRect.offsetTo(labelRect.left, plotTop);
            } else if (tradeLineY > plotBottom) {
                labelRect.offsetTo(labelRect.left, plotBottom);
            }

            // The box is filled in the label colour and the text drawn in c_1_4 over it; the
            // stroke width is reset to 0 before the text.
            paint.setColor(lightColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(labelRect, paint);
            paint.setStrokeWidth(0);

            int txtColor = PbThemeManager.getInstance().getColorById("c_1_4");
            paint.setColor(txtColor);
            paint.setTextSize(getResources().getDimension(PbIndexDrawView.TJD_FONT_SIZE));
            {
                PbViewTools.DrawText(canvas, trendLineLabel, (int) labelRect.left + 10, (int) labelRect.right - 10, (int) labelRect.top, (int) labelRect.bottom, paint);
            }
            // The small font size is restored for the steps that draw after this one.
            paint.setTextSize(smallFontSize);
        }

        /**
         * 绘制主区域分时图
         */
        public void drawTrendLine(Canvas canvas)
        {
            // Draws the time labels, the price line with its fill, the comparison line, the dashed
            // grid, the average line and the axis labels, in that order. It also sets
            // bHoldLineShowOnRight for the overlays drawn after it. Three early returns skip the
            // later parts: no single-day data, no comparison record, and no non-zero averages.
            if (stockRecord == null)
            {
                PbLog.e(TAG, "mOptionData == null");
                return;
            }

            int minutes = tradeMinutes;

            // Every mode measures x from the plot's left edge, and missing days are added as whole
            // day widths further down.
            int trendStartPostion = plotLeft;

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // In five-day mode each day's label goes in slot 4 - i, so index 0 lands in the
            // rightmost slot, two pixels to the right of its left edge.
            if (fiveDayMode)
            {
                int daySize = trendDataArrayFive.size();
                for (int i = 0; i < daySize; i++)
                {
                    paint.setTextSize(fontSize);
                    paint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                    paint.setStrokeWidth(1);
                    paint.setTextAlign(Paint.Align.CENTER);
                    ArrayList<PbTrendRecord> dayTrendData = trendDataArrayFive.get(i);
                    if (dayTrendData != null && dayTrendData.size() > 0)
                    {
                    	// The label comes from the date of the day's last record; a string longer
                    	// than four characters keeps everything after its fourth, so eight
                    	// characters become their last four.
                    	String timeString = PbSTD.IntToString(dayTrendData.get(dayTrendData.size()-1).date);
						if (timeString.length() > 4) 
						{
							timeString = timeString.substring(4);
						}
                        float textlen = paint.measureText(timeString);
                        float startTextPosXX = trendStartPostion + (float) (minutes * pointSpacing) * (4 - i) + 2;
                        float endTextPosXX = startTextPosXX + textlen;
                        PbViewTools.DrawText(canvas, timeString, (int) startTextPosXX, (int) endTextPosXX, plotBottom, 0, paint);
                    }
                    else if (dayTrendData != null && trendDateFive != null && i < trendDateFive.size() - 1)
                    {
						// A day with an empty list falls back to its entry in trendDateFive, but
						// only while i is below that list's size minus one.
						String timeString = PbSTD.IntToString(trendDateFive.get(i));
						if (timeString.length() > 4) 
						{
							timeString = timeString.substring(4);
						}
                        float textlen = paint.measureText(timeString);
                        float startTextPosXX = trendStartPostion + (float) (minutes * pointSpacing) * (4 - i) + 2;
                        float endTextPosXX = startTextPosXX + textlen;
                        PbViewTools.DrawText(canvas, timeString, (int) startTextPosXX, (int) endTextPosXX, plotBottom, 0, paint);
                    }
                }
            }
            else if (bDaysDraw)
            {
                // In multi-day mode day labels are drawn only when more than one day is loaded.
                // Day i goes in slot getDayCount() - 1 - i; example: three days put index 0 in
                // slot 2, the rightmost.
                int daySize = trendDataArrayFive.size();
                for (int i = 0; i < daySize; i++)//画天
                {
                    if (daySize > 1)
                    {
                        paint.setTextSize(fontSize);
                        paint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                        paint.setStrokeWidth(1);
                        paint.setTextAlign(Paint.Align.CENTER);
                        ArrayList<PbTrendRecord> dayTrendData = trendDataArrayFive.get(i);
                        if (dayTrendData != null && dayTrendData.size() > 0)
                        {
							String timeString = PbSTD.IntToString(dayTrendData.get(dayTrendData.size()-1).date);
							if (timeString.length() > 4) 
							{
								timeString = timeString.substring(4);
							}
                            float textlen = paint.measureText(timeString);
                            float startTextPosXX = trendStartPostion + (float) (minutes * pointSpacing) * (getDayCount() - 1 - i) + 2;
                            float endTextPosXX = startTextPosXX + textlen;
                            PbViewTools.DrawText(canvas, timeString, (int) startTextPosXX, (int) endTextPosXX, plotBottom, 0, paint);
                        }
                        else if (dayTrendData != null && trendDateFive != null && i < trendDateFive.size() - 1)
                        {
							String timeString = PbSTD.IntToString(trendDateFive.get(i));
							if (timeString.length() > 4) 
							{
								timeString = timeString.substring(4);
							}
                            float textlen = paint.measureText(timeString);
                            float startTextPosXX = trendStartPostion + (float) (minutes * pointSpacing) * (getDayCount() - 1 - i) + 2;
                            float endTextPosXX = startTextPosXX + textlen;
                            PbViewTools.DrawText(canvas, timeString, (int) startTextPosXX, (int) endTextPosXX, plotBottom, 0, paint);
                        }
                    }
                }
                // With a single loaded day the multi-day layout labels the trading sessions
                // instead, in the smaller font.
                if (daySize == 1 && minutes >= 1)
                {
                    // TradeFields is the number of sessions; Start and End hold each session's
                    // bounds and must have at least that many entries.
                    int pieceCount = stockRecord.TradeFields;
                    float startTextPosX = trendStartPostion;
                    paint.setTextSize(smallFontSize);
                    paint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                    paint.setStrokeWidth(1);
                    paint.setTextAlign(Paint.Align.CENTER);
                    for(int i = 0; i < pieceCount; i++)
                    {
                        String text = PbSTD.getTimeSringhhmm(stockRecord.Start[i]);
                        int timeInterval = PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);

                        float textlen = paint.measureText(text);
                        float slash = paint.measureText("/");
                        // The first start label is shifted by one slash width; later ones sit a
                        // slash plus a label width to the right of the previous end label.
                        float startTextPosXX = startTextPosX + (i == 0 ? slash : slash + textlen);
                        float endTextPosXX = startTextPosXX + textlen;
                        PbViewTools.DrawText(canvas, text, (int) startTextPosXX, (int) endTextPosXX, plotBottom, 0, paint);
                        PbLog.e("trend date0: " + text);

                        text = PbSTD.getTimeSringhhmm(stockRecord.End[i]);
                        text = i == pieceCount - 1 ? text : text + "/";

                        textlen = paint.measureText(text);
                        // Each end label is placed to finish one pixel before the session's right
                        // edge: start x plus session minutes times pointSpacing, minus its own
                        // width.
                        startTextPosX = startTextPosXX + (float) (timeInterval * pointSpacing) - textlen - 1;

                        // With more than two sessions only the last end label is drawn, so labels
                        // do not crowd between the sessions.
                        if (pieceCount > 2)
                        {
                            if (i == pieceCount - 1)
                            {
                                PbLog.e("trend date1: " + text);
                                PbViewTools.DrawText(canvas, text, (int) startTextPosX, (int) (startTextPosX + textlen), plotBottom, 0, paint);
                            }
                        }
                        else
                        {
                            PbLog.e("trend date2: " + text);
                            PbViewTools.DrawText(canvas, text, (int) startTextPosX, (int) (startTextPosX + textlen), plotBottom, 0, paint);
                        }
                    }
                }
            }
            else 
            {
                // Single-day mode labels the start and end of every session in the normal font,
                // with a slash after every end label except the last.
                if (minutes > 1)
                {
                    int pieceCount = stockRecord.TradeFields;
                    float startTextPosX = trendStartPostion;
                    for(int i = 0; i < pieceCount; i++)
                    {
                        paint.setTextSize(fontSize);
                        paint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                        paint.setStrokeWidth(1);
                        paint.setTextAlign(Paint.Align.CENTER);
                        String text = PbSTD.getTimeSringhhmm(stockRecord.Start[i]);
                        int timeInterval = PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);

                        float textlen = paint.measureText(text);
                        float slash = paint.measureText("/");
                        float startTextPosXX = startTextPosX + (i == 0 ? slash : slash + textlen);
                        float endTextPosXX = startTextPosXX + textlen;
                        PbViewTools.DrawText(canvas, text, (int) startTextPosXX, (int) endTextPosXX, plotBottom, 0, paint);

                        text = PbSTD.getTimeSringhhmm(stockRecord.End[i]);
                        text = i == pieceCount - 1 ? text : text + "/";

                        textlen = paint.measureText( text );
                        startTextPosX = startTextPosXX + (float) (timeInterval * pointSpacing) - textlen - 1;

                        PbViewTools.DrawText(canvas, text, (int) startTextPosX, (int) (startTextPosX + textlen), plotBottom, 0, paint);
                    }

                    // A single session also gets two labels inside it, at one and two intervals
                    // after the start, centred on the grid lines the grid step draws at the same
                    // places. Example: interval 60 gives labels 60 and 120 minutes after the
                    // start.
                    if (pieceCount == 1)
                    {

                        if (timeInterval > 0)
                        {
                            float startTextPosX_1 = trendStartPostion;
                            for(int i = 1; i <= 2; i++)
                            {
                                paint.setTextSize(fontSize);
                                paint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                                paint.setStrokeWidth(1);
                                paint.setTextAlign(Paint.Align.CENTER);
                                int timeInterval_1 = timeInterval * i;
                                String text = PbSTD.getTimeSringhhmm(PbSTD.getTimeWithAdd(stockRecord.Start[0], timeInterval_1));

                                float textlen = paint.measureText(text);
                                // Each label moves one interval to the right of the previous one,
                                // one pixel to the left, and is centred on that x.
                                float startTextPosXX = startTextPosX_1 + (float) (timeInterval * pointSpacing) - 1;
                                startTextPosX_1 = startTextPosXX;
                                PbViewTools.DrawText(canvas, text, (int) (startTextPosXX - textlen / 2), (int) (startTextPosXX + textlen / 2),
                                        plotBottom, 0, paint);
                            }

                        }
                    }
                }
            }
            // The cached count is refreshed here. With no single-day data the method stops, so the
            // grid and axis labels are not drawn either.
            dataCount = landTrendList.size();
            if (dataCount <= 0)
            {
                PbLog.e(TAG, "mDataNum <= 0");
                return;
            }
            // bHoldLineShowOnRight stays true until the price line reaches the middle of the plot.
            // After that the overlay labels move to the left, away from the line's end.
            double midSpacing = plotLeft + (plotRight - plotLeft) / 2.0;
            bHoldLineShowOnRight = true;
            if (fiveDayMode)
            {
                int daySize = trendDataArrayFive.size();
                if (daySize <= 0)
                {
                    // 没有分时数据
                }
                else
                {
                    // Missing days shift the start right by whole day widths. Example: 3 loaded
                    // days, 241 minutes and 1.3 px per minute give 2 * 241 * 1.3 = 626.6 px.
                    double startXPos = trendStartPostion + pointSpacing * minutes * (5 - daySize);
                    double startYPos = 0;
                    int dataNum = mergedTrendList.size();

                    // 价格线
                    Path avePath = new Path();
                    // 价格线下方的填充区域
                    Path volumePath = new Path();

                    // Prices are measured from customZdPrice, the same centre calculateLayout
                    // scaled around.
                    int oldClose = customZdPrice;
                    for (int i = 0; i < dataNum; i++)
                    {
                        PbTrendRecord trendData = mergedTrendList.get(i);
                        if (trendData != null)
                        {
                            int data = trendData.now;

                            // In the multi-day layouts a zero price drops to plotBottom, so blank
                            // padding days lie on the bottom edge. The single-day branch instead
                            // carries the last price forward.
                            if (data == 0)
                            {
                                startYPos = plotBottom;
                            }
                            else
                            {
                                startYPos = plotCenterY - (data - oldClose) * priceScale;
                            }
                            // The fill path starts on the bottom edge below the first point and
                            // closes back to it after the last, so filling it covers the area
                            // under the line.
                            if (i == 0)
                            {
                                avePath.moveTo((float) startXPos, (float) startYPos);
                                volumePath.moveTo((float) startXPos, plotBottom);
                            }
                            else
                            {
                                startXPos += pointSpacing;
                                avePath.lineTo((float) startXPos, (float) startYPos);
                                volumePath.lineTo((float) startXPos, (float) startYPos);
                            }
                            if (startXPos >= midSpacing)
                            {
                                bHoldLineShowOnRight = false;
                            }
                        }
                    }
                    // Closing the fill down to the bottom at the last x.
                    volumePath.lineTo((float) startXPos, plotBottom);
                    // 绘制价格线
                    linePaint.setAntiAlias(true);
                    linePaint.setPathEffect(null);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(2.5f);
                    // The line is drawn before the fill here and in single-day mode, so the fill
                    // colour lies over the line.
                    linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                    canvas.drawPath(avePath, linePaint);

                    // 绘制填充区域
                    linePaint.setAntiAlias(true);
                    linePaint.setPathEffect(null);
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setStrokeWidth(2.5f);
                    linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                    canvas.drawPath(volumePath, linePaint);
                }
            }
            else
            {
                if (bDaysDraw)
                {
                    int daySize = trendDataArrayFive.size();
                    if (daySize <= 0)
                    {
                        // 没有分时数据
                    }
                    else
                    {
                        // Same offset as five-day mode, but with getDayCount() slots.
                        double startXPos = trendStartPostion + pointSpacing * minutes * (getDayCount() - daySize);
                        double startYPos = 0;
                        int dataNum = mergedTrendList.size();

                        // 价格线
                        Path avePath = new Path();
                        // 价格线下方的填充区域
                        Path volumePath = new Path();

                        int oldClose = customZdPrice;
                        // Tracks each record's date so a new day can start a separate piece of
                        // line.
                        int lastDate = 0;
                        for (int i = 0; i < dataNum; i++)
                        {
                            PbTrendRecord trendData = mergedTrendList.get(i);
                            if (trendData != null)
                            {
                                int data = trendData.now;

                                if (data == 0)
                                {
                                    startYPos = plotBottom;
                                }
                                else
                                {
                                    startYPos = plotCenterY - (data - oldClose) * priceScale;
                                }
                                if (i == 0)
                                {
                                    avePath.moveTo((float) startXPos, (float) startYPos);
                                    volumePath.moveTo((float) startXPos, plotBottom);
                                }
                                else if (lastDate != trendData.date)
                                {
                                    // When the date changes, the price path starts a new piece at
                                    // the current x without moving on, so days are not joined. The
                                    // fill path gets no point for that record.
                                    avePath.moveTo((float) startXPos, (float) startYPos);
                                }
                                else
                                {
                                    startXPos += pointSpacing;
                                    avePath.lineTo((float) startXPos, (float) startYPos);
                                    volumePath.lineTo((float) startXPos, (float) startYPos);
                                }
                                lastDate = trendData.date;
                                if (startXPos >= midSpacing)
                                {
                                    bHoldLineShowOnRight = false;
                                }
                            }
                        }
                        volumePath.lineTo((float) startXPos, plotBottom);
                        // Here the fill is drawn first and the price line over it, both 3.8 px
                        // wide.
                        linePaint.setAntiAlias(true);
                        linePaint.setPathEffect(null);
                        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        linePaint.setStrokeWidth(3.8f);
                        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                        canvas.drawPath(volumePath, linePaint);
                        // 绘制价格线
                        linePaint.setAntiAlias(true);
                        linePaint.setPathEffect(null);
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePaint.setStrokeWidth(3.8f);
                        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                        canvas.drawPath(avePath, linePaint);
                    }
                }
                else
                {
                    // Single-day mode starts at plotLeft and moves one pointSpacing per record.
                    double startXPos = trendStartPostion;
                    double startYPos;
                    Path avePath = new Path();
                    Path volumePath = new Path();


                    int oldClose = customZdPrice;
                    // The carried price starts at customZdPrice, so leading minutes with no trade
                    // sit on the centre line, and later gaps repeat the last traded price.
                    int data = oldClose;

                    for (int i = 0; i < dataCount; i++)
                    {
                        PbTrendRecord trendData = landTrendList.get(i);
                        if (trendData != null)
                        {
                            // 无成交时沿用上一个价格
                            if (trendData.now != 0)
                                data = trendData.now;

                            startYPos = plotCenterY - (data - oldClose) * priceScale;


                            if (i == 0)
                            {
                                avePath.moveTo((float) startXPos, (float) startYPos);
                                // The fill path begins at the bottom-left corner of the plot.
                                volumePath.moveTo((float) trendStartPostion, plotBottom);
                            }
                            else
                            {
                                startXPos += pointSpacing;

                                avePath.lineTo((float) startXPos, (float) startYPos);
                                volumePath.lineTo((float) startXPos, (float) startYPos);
                            }
                            if (startXPos >= midSpacing)
                            {
                                bHoldLineShowOnRight = false;
                            }
                        }
                    }
                    volumePath.lineTo((float) startXPos, plotBottom);
                    // 绘制价格线
                    linePaint.setAntiAlias(true);
                    linePaint.setPathEffect(null);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(2.5f);
                    linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
                    canvas.drawPath(avePath, linePaint);
                    // 绘制填充区域
                    linePaint.setAntiAlias(true);
                    linePaint.setPathEffect(null);
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setStrokeWidth(2.5f);
                    linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
                    canvas.drawPath(volumePath, linePaint);
                }
            }

            if (bdTrendShow)
            {
                // The comparison series is drawn across single-day positions from the plot's left
                // edge; before its points arrive nothing is drawn, and the grid below still is.
                stockDataCount = trendStockDataArray.size();
                if (stockDataCount <= 0)
                {
                    PbLog.e(TAG, "mStockDataNum <= 0");
                }

                // With no comparison record the method stops here, which also skips the grid, the
                // average line and the axis labels below.
                if (compareStockRecord == null)
                    return;

                // 走势线
                linePaint.setAntiAlias(true);
                linePaint.setPathEffect(null);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(2.0f);
                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

                // The comparison line uses single-day spacing from the left edge in every mode,
                // with its own scale and centre.
                double startXPos = trendStartPostion;
                double startYPos;
                Path priceLinePath = new Path();
                if(compareStockRecord.HQRecord==null)
                {
                    return;
                }
                // Its centre is the comparison instrument's last close, the same reference
                // calculateLayout used for stockPriceScale.
                int oldClose = compareStockRecord.HQRecord.getnLastClose();
                int data = oldClose;

                for (int i = 0; i < stockDataCount; i++)
                {
                    PbTrendRecord trendData = trendStockDataArray.get(i);
                    if (trendData != null)
                    {
                        if (trendData.now != 0)
                            data = trendData.now;
                        startYPos = plotCenterY - (data - oldClose) * stockPriceScale;
                        if (i == 0)
                        {
                            priceLinePath.moveTo((float) startXPos, (float) startYPos);
                        }
                        else
                        {
                            startXPos += pointSpacing;

                            priceLinePath.lineTo((float) startXPos, (float) startYPos);
                        }
                    }
                }
                canvas.drawPath(priceLinePath, linePaint);
            }

            // 画价格虚线
            paint.setColor(PbThemeManager.getInstance().getColorById("c_5_24"));
            // The centre line is dashed in its own colour; the path and dash effect are then
            // reused for the quarter lines and dividers in another colour.
            paint.setStrokeWidth(0.8f);
            paint.setStyle(Paint.Style.STROKE);
            // 采用此方法可以单独针对某一条线实现
            Path dashLinePath = new Path();
            dashLinePath.moveTo(plotLeft, plotCenterY);
            dashLinePath.lineTo(plotRight, plotCenterY);
            // 整个分时图的中间线
            float[] dashV1 = {5, 5, 5, 5};
            //虚线按照{5,5,5,5}的格式来画，表示前五个像素为一个线段，然后再接下来的五个像素为空白.
            DashPathEffect dashPathEffect1 = new DashPathEffect(dashV1, 1);
            paint.setPathEffect(dashPathEffect1);
            canvas.drawPath(dashLinePath, paint);
            // 下面两条，中间线上下两半各自的中线
            paint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));

            int dashLineTop = plotCenterY;
            int dashLineBottom = plotBottom;
            // Midpoint between the two edges. Example: plotCenterY 193 and plotBottom 381 give
            // (193 - 381) / 2 + 381 = 287.
            int distance = (dashLineTop - dashLineBottom) / 2 + dashLineBottom;
            dashLinePath.moveTo(plotLeft, distance);
            dashLinePath.lineTo(plotRight, distance);
            canvas.drawPath(dashLinePath, paint);

            dashLineTop = plotTop;
            dashLineBottom = plotCenterY;
            distance = (dashLineTop - dashLineBottom) / 2 + dashLineBottom;

            dashLinePath.moveTo(plotLeft, distance);
            dashLinePath.lineTo(plotRight, distance);

            canvas.drawPath(dashLinePath, paint);

            // Five-day mode draws four vertical dividers at the day boundaries, in both the price
            // area and the sub-area.
            if (fiveDayMode)
            {
                int dashSpacing = 0;
                int dashPosition = plotTop;
                for (int i = 1; i < 5; i++)
                {
                    // Each step adds a truncated day width, so rounding adds up to at most one
                    // pixel per divider.
                    dashSpacing += (int) (tradeMinutes * pointSpacing);
                    dashPosition = plotLeft + dashSpacing;

                    dashLinePath.moveTo(dashPosition, plotTop);
                    dashLinePath.lineTo(dashPosition, plotBottom);
                    canvas.drawPath(dashLinePath, paint);

                    dashLinePath.moveTo(dashPosition, volumeTop);
                    dashLinePath.lineTo(dashPosition, volumeBottom);
                    canvas.drawPath(dashLinePath, paint);
                }

                // 平均线
                int daySize = trendDataArrayFive.size();
                if (daySize <= 0)
                {
                    // 没有分时数据
                }
                else
                {
                    // Without any positive average the method stops before the average line, which
                    // also skips the axis labels.
                    int i;
                    int dataNum = mergedTrendList.size();
                    int hasAveData = 0;
                    for (i = 0; i < dataNum; i++)
                    {
                        if(mergedTrendList.get(i).average>0)
                        {
                            hasAveData = 1;
                            break;
                        }
                    }

                    if(hasAveData==0) return;

                    // 均价线
                    linePaint.setAntiAlias(true);
                    linePaint.setPathEffect(null);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(2.0f);
                    linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));

                    // The average line starts at the same offset as the price line, so both share
                    // the horizontal layout.
                    double startXPos = trendStartPostion + pointSpacing * minutes * (5 - daySize);
                    double startYPos;
                    Path avePath = new Path();

                    int oldClose = customZdPrice;

                    for (i = 0; i < dataNum; i++)
                    {
                        PbTrendRecord trendData = mergedTrendList.get(i);
                        if (trendData != null)
                        {
                            int data = trendData.average;
                            // A zero average, as on blank padding days that calculateLayout did
                            // not fill, is drawn at plotBottom.
                            if (data == 0)
                            {
                                startYPos = plotBottom;
                            }
                            else
                            {
                                startYPos = plotCenterY - (data - oldClose) * priceScale;
                            }

                            if (i == 0)
                            {
                                avePath.moveTo((float) startXPos, (float) startYPos);
                            }
                            else
                            {
                                startXPos += pointSpacing;
                                avePath.lineTo((float) startXPos, (float) startYPos);
                            }
                        }
                    }
                    canvas.drawPath(avePath, linePaint);
                }
            }
            else
            {
                if (bDaysDraw)
                {
                    int minuteIdx;
                    int pieceCount = 1;
                    int dashSpacing = 0;
                    int dashPosition = plotTop;
                    // With one day, multi-day mode divides sessions; with several, it draws a
                    // divider at the end of every day slot, the last one on the right edge.
                    if (getDayCount() == 1)
                    {
                        pieceCount = stockRecord.TradeFields;
                        // Zero or negative TradeFields is treated as one session, so no session
                        // dividers appear.
                        if(pieceCount<=0)
                        {
                            pieceCount = 1;
                            dashSpacing = 0;
                            dashPosition = plotTop;
                        }
                        for (minuteIdx = 1; minuteIdx < pieceCount; minuteIdx++)
                        {
                            // Stops before reading past the end of Start when TradeFields exceeds
                            // its length.
                            if (minuteIdx - 1 >= stockRecord.Start.length)
                                break;
                            // Dividers are cumulative session widths; example: two sessions of 120
                            // minutes at 6.5 px put one divider 780 px from plotLeft.
                            dashSpacing += (int) (PbSTD.getMinutes(stockRecord.Start[minuteIdx-1],
                                    stockRecord.End[minuteIdx-1]) * pointSpacing);
                            dashPosition = plotLeft + dashSpacing;

                            dashLinePath.moveTo(dashPosition, plotTop);
                            dashLinePath.lineTo(dashPosition, plotBottom);
                            canvas.drawPath(dashLinePath, paint);

                            dashLinePath.moveTo(dashPosition, volumeTop);
                            dashLinePath.lineTo(dashPosition, volumeBottom);
                            canvas.drawPath(dashLinePath, paint);
                        }

                    }
                    else
                    {
                        for (minuteIdx = 0; minuteIdx < getDayCount(); minuteIdx++)
                        {
                            dashSpacing += (int)(tradeMinutes * pointSpacing);
                            dashPosition = plotLeft + dashSpacing;

                            dashLinePath.moveTo(dashPosition, plotTop);
                            dashLinePath.lineTo(dashPosition, plotBottom);
                            canvas.drawPath(dashLinePath, paint);

                            dashLinePath.moveTo(dashPosition, volumeTop);
                            dashLinePath.lineTo(dashPosition, volumeBottom);
                            canvas.drawPath(dashLinePath, paint);
                        }
                    }

                    int daySize = trendDataArrayFive.size();
                    if (daySize <= 0)
                    {
                        //没有均价拆线
                    }
                    else
                    {
                        int i;
                        int dataNum = mergedTrendList.size();
                        int hasAveData = 0;
                        for (i = 0; i < dataNum; i++)
                        {
                            if(mergedTrendList.get(i).average> 0)
                            {
                                hasAveData = 1;
                                break;
                            }
                        }

                        if(hasAveData==0) return;

                        //均价线
                        linePaint.setAntiAlias(true);
                        linePaint.setPathEffect(null);
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePaint.setStrokeWidth(2.0f);
                        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));

                        double startXPos = trendStartPostion + pointSpacing * minutes * (getDayCount() - daySize);
                        double startYPos;
                        Path avePath = new Path();

                        int oldClose = customZdPrice;

                        // Same date tracking as the price line: a new day starts a fresh piece of
                        // the average line without moving x.
                        int lastDate = 0;
                        for (i = 0; i < dataNum; i++)
                        {
                            PbTrendRecord trendData = mergedTrendList.get(i);
                            if (trendData != null)
                            {
                                int data = trendData.average;
                                if (data == 0)
                                    startYPos = plotBottom;
                                else
                                    startYPos = plotCenterY - (data - oldClose) * priceScale;
                                if (i == 0)
                                {
                                    avePath.moveTo((float) startXPos, (float) startYPos);
                                }
                                else if (lastDate != trendData.date)
                                {
                                    avePath.moveTo((float) startXPos, (float) startYPos);
                                }
                                else
                                {
                                    startXPos += pointSpacing;
                                    avePath.lineTo((float) startXPos, (float) startYPos);
                                }
                                lastDate = trendData.date;
                            }
                        }
                        canvas.drawPath(avePath, linePaint);
                    }
                }
                else
                {
                    // Single-day grid: one divider after each session except the last.
                    int minuteIdx;
                    int pieceCount = stockRecord.TradeFields;
                    if(pieceCount<=0)
                    {
                        pieceCount = 1;
                    }
                    int dashSpacing = 0;
                    int dashPosition = plotTop;
                    for (minuteIdx = 1; minuteIdx < pieceCount; minuteIdx++)
                    {
                        dashSpacing += (int) (PbSTD.getMinutes(stockRecord.Start[minuteIdx-1],
                                stockRecord.End[minuteIdx-1]) * pointSpacing);
                        dashPosition = plotLeft + dashSpacing;

                        dashLinePath.moveTo(dashPosition, plotTop);
                        dashLinePath.lineTo(dashPosition, plotBottom);
                        canvas.drawPath(dashLinePath, paint);

                        dashLinePath.moveTo(dashPosition, volumeTop);
                        dashLinePath.lineTo(dashPosition, volumeBottom);
                        canvas.drawPath(dashLinePath, paint);
                    }

                    if (pieceCount == 1)
                    {
                        // A single session gets two extra dividers, a third of its length apart
                        // and rounded down to a multiple of 30 minutes. Example: 240 minutes gives
                        // 80, reduced to 60, so dividers fall at 60 and 120 minutes.
                        timeInterval = PbSTD.getMinutes(stockRecord.Start[0], stockRecord.End[0]) / 3;
                        int interval_5min = timeInterval % 30 == 0 ? timeInterval : timeInterval - timeInterval % 30;
                        timeInterval = interval_5min;
                        dashSpacing = 0;
                        dashPosition = plotTop;
                        for (minuteIdx = 0; minuteIdx < 2; minuteIdx++)
                        {
                            dashSpacing += (int) (timeInterval * pointSpacing);
                            dashPosition = plotLeft + dashSpacing;

                            dashLinePath.moveTo(dashPosition, plotTop);
                            dashLinePath.lineTo(dashPosition, plotBottom);
                            canvas.drawPath(dashLinePath, paint);

                            dashLinePath.moveTo(dashPosition, volumeTop);
                            dashLinePath.lineTo(dashPosition, volumeBottom);
                            canvas.drawPath(dashLinePath, paint);
                        }
                    }

                    dataCount = landTrendList.size();
                    if (dataCount <= 0)
                    {
                        return;
                    }

                    int i;
                    int hasAveData = 0;
                    // The scan for a positive average stops before the last record.
                    for (i = 0; i < dataCount - 1; i++)
                    {
                        if(landTrendList.get(i).average > 0)
                        {
                            hasAveData = 1;
                            break;
                        }
                    }

                    if (hasAveData == 0)
                        return;
                    //平均线
                    linePaint.setAntiAlias(true);
                    linePaint.setPathEffect(null);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(2.0f);
                    linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));

                    double startXPos = trendStartPostion;
                    double startYPos;
                    Path avePath = new Path();

                    // Zero averages reuse the previous value, starting from getnLastClear, so the
                    // line has no gaps.
                    int oldClose = stockRecord.HQRecord.getnLastClear();
                    int data = oldClose;

                    for (i = 0; i < dataCount; i++)
                    {
                        PbTrendRecord trendData = landTrendList.get(i);
                        if (trendData != null)
                        {
                            if (trendData.average != 0)
                                data = trendData.average;

                            startYPos = plotCenterY - (data - oldClose) * priceScale;

                            if (i == 0)
                            {
                                avePath.moveTo((float) startXPos, (float) startYPos);
                            }
                            else
                            {
                                startXPos += pointSpacing;
                                avePath.lineTo((float) startXPos, (float) startYPos);
                            }
                        }
                    }
                    canvas.drawPath(avePath, linePaint);
                }
            }

            // Axis labels: reference and band prices on the left, their changes on the right. Each
            // band is one priceUnit, drawn one sectionHeight apart from the centre.
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setPathEffect(null);
            paint.setShader(null);

            // 第一区域坐标文字
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStrokeWidth(0.5f);
            // Left labels are inset by pixelSpacing; with Align.LEFT they read rightward from
            // there.
            int iGridX = plotLeft + pixelSpacing;
            int iGridY = plotCenterY;
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
            {
                PbViewTools.DrawPrice_ZQ_Inside(canvas, iGridX, iGridY, stockRecord.HQRecord.getnLastClear(), 1, stockRecord.HQRecord.getnLastClear(),
                        stockRecord.PriceDecimal, stockRecord.PriceRate, paint, false);
            }
            iGridY = (int) (iGridY - sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            {
                PbViewTools.DrawPrice_ZQ_Inside(canvas, iGridX, iGridY, stockRecord.HQRecord.getnLastClear() + (priceUnit * 1), 1, customZdPrice,
                        stockRecord.PriceDecimal, stockRecord.PriceRate, paint, false);
            }
            iGridY = (int) (iGridY - sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            {
                PbViewTools.DrawPrice_ZQ_Inside(canvas, iGridX, iGridY, stockRecord.HQRecord.getnLastClear() + (priceUnit * 2), 1,
                        stockRecord.HQRecord.getnLastClear(), stockRecord.PriceDecimal, stockRecord.PriceRate, paint, false);
            }
            iGridY = (int) (plotCenterY + sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            {
                PbViewTools.DrawPrice_ZQ_Inside(canvas, iGridX, iGridY, stockRecord.HQRecord.getnLastClear() - (priceUnit * 1), 1, customZdPrice,
                        stockRecord.PriceDecimal, stockRecord.PriceRate, paint, false);
            }
            // The lowest label is lifted by one font height so it stays inside the price area.
            // Example: 193 + 94 + 94.17 - 30 truncates to 351.
            iGridY = (int) ((plotCenterY + (int) sectionHeight) - fontHeight + sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            {
                PbViewTools.DrawPrice_ZQ_Inside(canvas, iGridX, iGridY, stockRecord.HQRecord.getnLastClear() - (priceUnit * 2), 1,
                        stockRecord.HQRecord.getnLastClear(), stockRecord.PriceDecimal, stockRecord.PriceRate, paint, false);
            }

            // 第一区域浮动显示文字
            paint.setTextSize(fontSize);
            // Right labels are inset from the right edge and show the change of each band from the
            // reference price.
            iGridX = plotRight - pixelSpacing;
            iGridY = plotCenterY;
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_23"));
            {
                PbViewTools.DrawZDF_ZQ_Inside(canvas, iGridX, iGridY, 0, 1, stockRecord.HQRecord.getnLastClear(), true, true, paint, false);
            }
            iGridY = (int) (iGridY - sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            {
                PbViewTools.DrawZDF_ZQ_Inside(canvas, iGridX, iGridY, 1 * priceUnit, 1, stockRecord.HQRecord.getnLastClear(), true, true, paint, false);
            }

            iGridY = (int) (iGridY - sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_21"));
            {
                PbViewTools.DrawZDF_ZQ_Inside(canvas, iGridX, iGridY, 2 * priceUnit, 1, stockRecord.HQRecord.getnLastClear(), true, true, paint, false);
            }

            // The lowest change label is lifted by a font height, like its price counterpart.
            iGridY = (int) ((plotCenterY - fontHeight) + (int) sectionHeight + sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            {
                PbViewTools.DrawZDF_ZQ_Inside(canvas, iGridX, iGridY, -2 * priceUnit, 1, stockRecord.HQRecord.getnLastClear(), true, true, paint, false);
            }

            iGridY = (int) (plotCenterY + sectionHeight);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_22"));
            {
                PbViewTools.DrawZDF_ZQ_Inside(canvas, iGridX, iGridY, - priceUnit, 1, stockRecord.HQRecord.getnLastClear(), true, true, paint, false);
            }
        }

        /**
         * Draws the crosshair while the popup is active. It draws a vertical line at the selected
         * record through both areas and a horizontal line at lastTouchY. A price box goes on the
         * left, a change box on the right, and a date-time box in the strip between the areas.
         */
        public void drawRule(Canvas canvas)
        {
            if (landTrendList.size() <= 0)
            {
                return;
            }
            if (selectIndex == -1)
            {
                return;
            }
            if (!bNeedShowPopupInfo)
                return;

            if (fiveDayMode || bDaysDraw)
            {
                // Multi-day mode counts empty leading slots with daysDraw, five-day mode with 5.
                int day = bDaysDraw ? daysDraw : 5;
                // Minute slot of the selection on the plot. Example: daysDraw 3 with 2 loaded
                // lists and 241 minutes give 241 + selectIndex.
                int startX = tradeMinutes * (day - trendDataArrayFive.size()) + selectIndex;
                int x = (int) (plotLeft + 1 + startX * pointSpacing);
                linePaint.setAntiAlias(true);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(1.0f);

                Path path = new Path();
                path.moveTo(x, plotTop);
                path.lineTo(x, plotBottom);

                linePaint.setColor(popupBgColor);
                canvas.drawPath(path, linePaint);

                path.moveTo(x, volumeTop);
                path.lineTo(x, volumeBottom);
                canvas.drawPath(path, linePaint);

                // lastTouchY has already been snapped to the selected record's price by the touch
                // handlers.
                int y = lastTouchY;
                path.moveTo(plotLeft, y);
                path.lineTo(plotRight, y);
                canvas.drawPath(path, linePaint);

                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setTextSize(fontSize);
                paint.setTextAlign(Paint.Align.CENTER);


                // 在左侧显示价格

                int data = mergedTrendList.get(selectIndex).now;

                // Price text for the selected minute, padded by 10 px in width and height.
                String txt = PbViewTools.getStringByPrice(data, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                int txtWidth = (int) paint.measureText(txt) + 10;
                int txtHeight = fontHeight + 10;
                RectF rect = new RectF();
                // The left box is centred on the line, but moved down to plotTop when it would
                // poke above the price area.
                int top = y - txtHeight / 2;
                if (top < plotTop)
                {
                    rect.set(plotLeft, plotTop, plotLeft + txtWidth, plotTop + txtHeight);
                }
                else
                {
                    rect.set(plotLeft, top, plotLeft + txtWidth, y + txtHeight / 2);
                }
                paint.setColor(popupBgColor);
                canvas.drawRoundRect(rect, 2, 2, paint);
                paint.setTextSize(fontSize);
                paint.setColor(primaryTextColor);
                PbViewTools.DrawText(canvas, txt, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paint);

                // The change is measured from customZdPrice, the centre the axis uses.
                txt = PbViewTools.getZDF(data - customZdPrice, customZdPrice, data, true, true);

                txtWidth = (int) paint.measureText(txt) + 10;
                // The right box is kept inside the price area at both the top and the bottom.
                rect.set(plotRight - txtWidth, top, plotRight, y + txtHeight / 2);
                if (top < plotTop)
                {
                    rect.offsetTo(plotRight - txtWidth, plotTop);
                }
                else if (y + txtHeight / 2 > plotBottom)
                {
                    rect.offsetTo(plotRight - txtWidth, plotBottom - txtHeight);
                }
                paint.setColor(popupBgColor);
                canvas.drawRoundRect(rect, 2, 2, paint);
                paint.setColor(primaryTextColor);
                paint.setTextSize(fontSize);
                PbViewTools.DrawText(canvas, txt, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paint);
                {
                    // 时间
                    int timeTxtWidth = (int) paint.measureText("0101 00:23") + 10;
                    // The time box width comes from a fixed sample string, so it does not change
                    // with the text. It is centred on the crosshair and pushed back inside when it
                    // would cross the right edge.
                    rect.set(x - timeTxtWidth / 2, plotBottom + 1, x + timeTxtWidth / 2, volumeTop - 1);
                    if (x + timeTxtWidth / 2 > plotRight)
                    {
                        rect.offsetTo(plotRight - timeTxtWidth, plotBottom + 1);
                    }
                    else if (x - timeTxtWidth < plotLeft)
                    {
                        rect.offsetTo(plotLeft + txtWidth, plotBottom + 1);
                    }
                    paint.setColor(popupBgColor);
                    canvas.drawRoundRect(rect, 2, 2, paint);

                    // Only the last four characters of the formatted date are shown, followed by
                    // the time.
                    String date = PbSTD.getDateSringyyyymmdd(mergedTrendList.get(selectIndex).date);
                    if (date.length() >= 4)
                        date = date.substring(date.length() - 4, date.length());
                    String time = PbSTD.getTimeSringhhmm(mergedTrendList.get(selectIndex).time);
                    paint.setColor(primaryTextColor);
                    PbViewTools.DrawText(canvas, date + " " + time, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paint);
                }
            }
            else
            {
                // Single-day mode uses the selected index directly as the minute slot.
                int x = (int) (plotLeft + 1 + selectIndex * pointSpacing);
                linePaint.setAntiAlias(true);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(1.0f);

                Path path = new Path();
                path.moveTo(x, plotTop);
                path.lineTo(x, plotBottom);
                linePaint.setColor(popupBgColor);
                canvas.drawPath(path, linePaint);

                path.moveTo(x, volumeTop);
                path.lineTo(x, volumeBottom);
                canvas.drawPath(path, linePaint);

                int y = lastTouchY;
                path.moveTo(plotLeft, y);
                path.lineTo(plotRight, y);
                canvas.drawPath(path, linePaint);

                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setTextSize(fontSize);
                paint.setTextAlign(Paint.Align.CENTER);

                int data = landTrendList.get(selectIndex).now;
                String txt;
                int txtWidth;
                int txtHeight;
                RectF rect;

                txt = PbViewTools.getStringByPrice(data, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);

                txtWidth = (int) paint.measureText(txt) + 10;
                txtHeight = fontHeight + 10;
                rect = new RectF();
                // Both boxes are centred on the line and kept between plotTop and plotBottom.
                rect.set(plotLeft, y - txtHeight / 2, plotLeft + txtWidth, y + txtHeight / 2);
                if (y - txtHeight / 2 < plotTop)
                {
                    rect.offsetTo(plotLeft, plotTop);
                }
                else if (y + txtHeight / 2 > plotBottom)
                {
                    rect.offsetTo(plotLeft, plotBottom - txtHeight);
                }
                paint.setColor(popupBgColor);
                canvas.drawRoundRect(rect, 2, 2, paint);
                paint.setColor(primaryTextColor);
                paint.setTextSize(fontSize);
                PbViewTools.DrawText(canvas, txt, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paint);

                txt = PbViewTools.getZDF(data - customZdPrice, customZdPrice, data, true, true);

                txtWidth = (int) paint.measureText(txt) + 10;
                rect.set(plotRight - txtWidth, y - txtHeight / 2, plotRight, y + txtHeight / 2);
                if (y - txtHeight / 2 < plotTop)
                {
                    rect.offsetTo(plotRight - txtWidth, plotTop);
                }
                else if (y + txtHeight / 2 > plotBottom)
                {
                    rect.offsetTo(plotRight - txtWidth, plotBottom - txtHeight);
                }
                paint.setColor(popupBgColor);
                canvas.drawRoundRect(rect, 2, 2, paint);
                paint.setColor(primaryTextColor);
                paint.setTextSize(fontSize);
                PbViewTools.DrawText(canvas, txt, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paint);

                paint.setTextSize(fontSize);
                paint.setTextAlign(Paint.Align.CENTER);
                {// 时间
                    int timeTxtWidth = (int) paint.measureText("0101 00:23") + 10;
                    // The time box is moved to the left edge when it would cross it, or to the
                    // right edge when it would cross that.
                    rect.set(x - timeTxtWidth / 2, plotBottom + 1, x + timeTxtWidth / 2, volumeTop - 1);
                    if (x - timeTxtWidth < plotLeft)
                    {
                        rect.offsetTo(plotLeft, plotBottom + 1);
                    }
                    else if (x + timeTxtWidth / 2 > plotRight)
                    {
                        rect.offsetTo(plotRight - timeTxtWidth, plotBottom + 1);
                    }
                    paint.setColor(popupBgColor);
                    canvas.drawRoundRect(rect, 2, 2, paint);

                    String date = PbSTD.getDateSringyyyymmdd(landTrendList.get(selectIndex).date);
                    if (date.length() >= 4)
                        date = date.substring(date.length() - 4, date.length());
                    String time = PbSTD.getTimeSringhhmm(landTrendList.get(selectIndex).time);
                    paint.setColor(primaryTextColor);
                    paint.setTextSize(fontSize);
                    PbViewTools.DrawText(canvas, date + " " + time, (int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, paint);
                }
            }
        }

        public void drawCCL(Canvas canvas){
            // Draws the ccl line in the upper half of the sub-area, scaled between its smallest
            // positive value and its largest value. It needs a cached single-day count and a stock
            // record, even in the multi-day modes.
            if (dataCount <= 0 || stockRecord == null)
            {
                PbLog.e(TAG, "mDataNum <= 0");
                return;
            }
            // 持仓量的最大值和最小值
            int i;
            long nDataMax = 0;
            long nDataMin = 0;
            if (fiveDayMode == true){
                int nDay = trendDataArrayFive.size();
                for (i = 0; i < nDay; i++)
                {
                    ArrayList<PbTrendRecord> trendDatas = trendDataArrayFive.get(i);
                    if (trendDatas == null)
                        continue;
                    for (int j = 0;j<trendDatas.size(); j++){
                        PbTrendRecord data = trendDatas.get(j);
                        if (data == null)
                            continue;
                        // The minimum counts only positive values, so missing ccl does not pull
                        // the scale down to zero.
                        nDataMax = (long) Math.max(data.ccl, nDataMax);
                        if (data.ccl > 0) {
                            if (nDataMin > 0) {
                                nDataMin = (long) Math.min(data.ccl, nDataMin);
                            } else {
                                nDataMin = (long) data.ccl;
                            }
                        }
                    }
                }
            } else if (bDaysDraw == true){
                int nDay = trendDataArrayFive.size();
                for (i = 0; i < nDay; i++)
                {
                    ArrayList<PbTrendRecord> trendDatas = trendDataArrayFive.get(i);
                    if (trendDatas == null)
                        continue;
                    for (int j = 0;j<trendDatas.size(); j++){
                        PbTrendRecord data = trendDatas.get(j);
                        if (data == null)
                            continue;
                        nDataMax = (long) Math.max(data.ccl, nDataMax);
                        if (data.ccl > 0) {
                            if (nDataMin > 0) {
                                nDataMin = (long) Math.min(data.ccl, nDataMin);
                            } else {
                                nDataMin = (long) data.ccl;
                            }
                        }
                    }
                }
            } else {
                for (i = 0; i < dataCount; i++)
                {
                    PbTrendRecord data = landTrendList.get(i);
                    if (data == null)
                        continue;
                    nDataMax = (long) Math.max(data.ccl, nDataMax);
                    if (data.ccl > 0) {
                        if (nDataMin > 0) {
                            nDataMin = (long) Math.min(data.ccl, nDataMin);
                        } else {
                            nDataMin = (long) data.ccl;
                        }
                    }
                }
            }

            // Equal or inverted bounds get a 100-unit range, so the scale never divides by zero;
            // example: all values 5000 give 5000 to 5100.
            if (nDataMax <= nDataMin) {
                nDataMax = nDataMin + 100;
            }

            // 画持仓量
            double fDataYStep = 0;
            long nDataStep = 0;
            nDataStep = (nDataMax - nDataMin);
            if (nDataStep > 0) {
                // One band covers the whole range. Example: a range of 500 over 94 px gives 0.188
                // px per unit.
                fDataYStep = sectionHeight / nDataStep;
            }

            int volumeBottomY  = volumeBottom;
            double nStartXPos;
            double nStartYPos;
            Path volumeLinePath;


            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);

            linePaint.setStrokeWidth(2.0f);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_6"));
            if (fiveDayMode){
                int nDay = trendDataArrayFive.size();
                // Five-day mode starts after the empty leading days, one pixel inside the plot.
                nStartXPos = plotLeft + pointSpacing * tradeMinutes * (5 - nDay) + 1;
                volumeLinePath = new Path();
                // 持仓量为0时沿用上一个值
                double lastCcl = 0;
                for (i = 0; i < mergedTrendList.size(); i++) {
                    PbTrendRecord data = mergedTrendList.get(i);
                    if (data == null) {
                        continue;
                    }
                    // A zero value reuses the last positive one. Before the first positive value
                    // the line sits at the middle of the sub-area.
                    if (data.ccl > 0) {
                        lastCcl = data.ccl;
                    }
                    nStartYPos = volumeBottomY - sectionHeight;
                    if (lastCcl > 0) {
                        // Ranges from the middle of the sub-area (the minimum) up to volumeTop
                        // (the maximum). Example: volumeBottom 600, band 94 and a value halfway
                        // through the range give 600 - 94 - 47 = 459.
                        nStartYPos = volumeBottomY - sectionHeight - (lastCcl - nDataMin) * fDataYStep;
                    }
                    if (i == 0) {
                        volumeLinePath.moveTo((float) nStartXPos, (float) nStartYPos);
                    } else {
                        volumeLinePath.lineTo((float) nStartXPos, (float) nStartYPos);
                    }
                    nStartXPos += pointSpacing;
                }
                canvas.drawPath(volumeLinePath, linePaint);
            } else if (bDaysDraw == true){
                int nDay = trendDataArrayFive.size();
                // Multi-day mode offsets by getDayCount() slots and breaks the line where the date
                // changes, as the price line does.
                nStartXPos = plotLeft + pointSpacing * tradeMinutes * (getDayCount() - nDay) + 1;
                volumeLinePath = new Path();
                int lastDate = 0;
                double lastCcl = 0;
                for (i = 0; i < mergedTrendList.size(); i++) {
                    PbTrendRecord data = mergedTrendList.get(i);
                    if (data == null) {
                        continue;
                    }
                    if (data.ccl > 0) {
                        lastCcl = data.ccl;
                    }
                    nStartYPos = volumeBottomY - sectionHeight;
                    if (lastCcl > 0) {
                        nStartYPos = volumeBottomY - sectionHeight - (lastCcl - nDataMin) * fDataYStep;
                    }
                    if (i == 0) {
                        volumeLinePath.moveTo((float) nStartXPos, (float) nStartYPos);
                    } else if (lastDate != data.date) {
                        volumeLinePath.moveTo((float) nStartXPos, (float) nStartYPos);
                    } else {
                        volumeLinePath.lineTo((float) nStartXPos, (float) nStartYPos);
                    }
                    lastDate = data.date;
                    nStartXPos += pointSpacing;
                }
                canvas.drawPath(volumeLinePath, linePaint);
            } else {
                // Single-day mode starts one pixel inside the plot and steps one pointSpacing per
                // record.
                nStartXPos = plotLeft + 1;
                volumeLinePath = new Path();
                double lastCcl = 0;
                for (i = 0; i < dataCount; i++) {
                    PbTrendRecord data = landTrendList.get(i);
                    if (data == null)
                        continue;
                    if (data.ccl > 0) {
                        lastCcl = data.ccl;
                    }
                    nStartYPos = volumeBottomY - sectionHeight;
                    if (lastCcl > 0) {
                        nStartYPos = volumeBottomY - sectionHeight - (lastCcl - nDataMin) * fDataYStep;
                    }

                    if (i == 0) {
                        volumeLinePath.moveTo((float) nStartXPos, (float) nStartYPos);
                    } else {
                        volumeLinePath.lineTo((float) nStartXPos, (float) nStartYPos);
                    }
                    nStartXPos += pointSpacing;
                }
                canvas.drawPath(volumeLinePath, linePaint);
            }
        }

        public void drawVolume(Canvas canvas) {
            // Draws one vertical bar per minute in the sub-area, scaled so the largest volume
            // fills both bands. It labels that largest volume at the top-left of the sub-area.
            if (dataCount <= 0 || stockRecord == null) {
                PbLog.e(TAG, "mDataNum <= 0");
                return;
            }
            // 成交量最大值
            int i;
            long nDataMax = 0;
            if (fiveDayMode) {
                int nDay = trendDataArrayFive.size();
                for (i = 0; i < nDay; i++) {
                    ArrayList<PbTrendRecord> trendDatas = trendDataArrayFive.get(i);
                    if (trendDatas == null)
                        continue;
                    for (int j = 0; j < trendDatas.size(); j++) {
                        PbTrendRecord data = trendDatas.get(j);
                        if (data == null)
                            continue;
                        nDataMax = (long) Math.max(data.volume, nDataMax);
                    }
                }
            } else if (bDaysDraw) {
                int nDay = trendDataArrayFive.size();
                for (i = 0; i < nDay; i++) {
                    ArrayList<PbTrendRecord> trendDatas = trendDataArrayFive.get(i);
                    if (trendDatas == null)
                        continue;
                    for (int j = 0; j < trendDatas.size(); j++) {
                        PbTrendRecord data = trendDatas.get(j);
                        if (data == null)
                            continue;
                        nDataMax = (long) Math.max(data.volume, nDataMax);
                    }
                }
            } else {
                for (i = 0; i < dataCount; i++) {
                    PbTrendRecord data = landTrendList.get(i);
                    if (data == null)
                        continue;
                    nDataMax = (long) Math.max(data.volume, nDataMax);
                }
            }

            // 最大成交量文字
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
            paint.setPathEffect(null);
            paint.setShader(null);

            paint.setStrokeWidth(0.5f);

            // Text of the largest volume, formatted for the instrument's market and volume unit.
            String txt = PbViewTools.getStringByVolume(nDataMax, stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);

            int txtWidth = (int) paint.measureText(txt);
            {
                PbViewTools.DrawText(canvas, txt, plotLeft, plotLeft + txtWidth, volumeTop, 0, paint);
            }

            // 画成交量
            double fDataYStep = 0;
            if (nDataMax > 0) {
                // Two bands for the largest volume. Example: a maximum of 2000 over two 94 px
                // bands gives 0.094 px per unit, so 1000 is a 94 px bar.
                fDataYStep = 2 * sectionHeight / nDataMax;
            }

            int volumeBottomY = volumeBottom;
            double nStartXPos;
            double nStartYPos;
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);

            if (fiveDayMode) {
                int nDay = trendDataArrayFive.size();
                for (i = 0; i < nDay; i++) {
                    // Day i starts in slot 4 - i, matching the five-day labels and dividers.
                    nStartXPos = plotLeft + pointSpacing * tradeMinutes * (4 - i) + 1;
                    ArrayList<PbTrendRecord> trendDatas = trendDataArrayFive.get(i);
                    if (trendDatas == null)
                        continue;
                    for (int j = 0; j < trendDatas.size(); j++) {
                        // The first bar of each day is coloured against the open price and later
                        // bars against the previous minute: one colour for up, one for down, one
                        // for unchanged.
                        if (j == 0) {
                            if (trendDatas.get(0).now > stockRecord.HQRecord.nOpenPrice) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            } else if (trendDatas.get(0).now < stockRecord.HQRecord.nOpenPrice) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            } else {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        } else {
                            if (trendDatas.get(j).now > trendDatas.get(j - 1).now) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            } else if (trendDatas.get(j).now < trendDatas.get(j - 1).now) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            } else {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        }
                        PbTrendRecord data = trendDatas.get(j);
                        if (data == null) {
                            continue;
                        }
                        // Bars grow up from one pixel above volumeBottom and are cut off at
                        // volumeTop.
                        nStartYPos = volumeBottomY - 1 - data.volume * fDataYStep;
                        if (nStartYPos < volumeTop) {
                            nStartYPos = volumeTop;
                        }
                        if (nStartYPos >= volumeTop && nStartYPos < volumeBottomY) {
                            canvas.drawLine((float) nStartXPos, (float) nStartYPos, (float) nStartXPos, volumeBottomY - 1, linePaint);
                        }
                        nStartXPos += pointSpacing;
                    }
                }
            } else if (bDaysDraw) {
                int nDay = trendDataArrayFive.size();
                for (i = 0; i < nDay; i++) {
                    // Multi-day bars use slot getDayCount() - 1 - i, matching the multi-day
                    // labels.
                    nStartXPos = plotLeft + pointSpacing * tradeMinutes * (getDayCount() - 1 - i) + 1;
                    ArrayList<PbTrendRecord> trendDatas = trendDataArrayFive.get(i);
                    if (trendDatas == null)
                        continue;
                    for (int j = 0; j < trendDatas.size(); j++) {
                        if (j == 0) {
                            if (trendDatas.get(0).now > stockRecord.HQRecord.nOpenPrice) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            } else if (trendDatas.get(0).now < stockRecord.HQRecord.nOpenPrice) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            } else {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        } else {
                            if (trendDatas.get(j).now > trendDatas.get(j - 1).now) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                            } else if (trendDatas.get(j).now < trendDatas.get(j - 1).now) {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                            } else {
                                linePaint.setStrokeWidth(2.0f);
                                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                            }
                        }
                        PbTrendRecord data = trendDatas.get(j);
                        if (data == null) {
                            continue;
                        }
                        nStartYPos = volumeBottomY - 1 - data.volume * fDataYStep;
                        if (nStartYPos < volumeTop) {
                            nStartYPos = volumeTop;
                        }
                        if (nStartYPos >= volumeTop && nStartYPos < volumeBottomY) {
                            canvas.drawLine((float) nStartXPos, (float) nStartYPos, (float) nStartXPos, volumeBottomY - 1, linePaint);
                        }
                        nStartXPos += pointSpacing;
                    }
                }
            } else if (bDaysDraw == false && fiveDayMode == false) {
                // Single-day bars start one pixel inside the plot, colouring the first minute
                // against the open price and the rest against the previous minute.
                nStartXPos = plotLeft + 1;
                for (i = 0; i < dataCount; i++) {
                    if (i == 0) {
                        if (landTrendList.get(0).now > stockRecord.HQRecord.nOpenPrice) {
                            linePaint.setStrokeWidth(2.0f);
                            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                        } else if (landTrendList.get(0).now < stockRecord.HQRecord.nOpenPrice) {
                            linePaint.setStrokeWidth(2.0f);
                            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                        } else {
                            linePaint.setStrokeWidth(2.0f);
                            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                        }
                    } else {
                        if (landTrendList.get(i).now > landTrendList.get(i - 1).now) {
                            linePaint.setStrokeWidth(2.0f);
                            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_1"));
                        } else if (landTrendList.get(i).now < landTrendList.get(i - 1).now) {
                            linePaint.setStrokeWidth(2.0f);
                            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_2"));
                        } else {
                            linePaint.setStrokeWidth(2.0f);
                            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_3"));
                        }
                    }
                    PbTrendRecord data = landTrendList.get(i);
                    if (data == null) {
                        continue;
                    }
                    nStartYPos = volumeBottomY - 1 - data.volume * fDataYStep;

                    if (nStartYPos < volumeTop) {
                        nStartYPos = volumeTop;
                    }
                    if (nStartYPos >= volumeTop && nStartYPos < volumeBottomY) {
                        canvas.drawLine((float) nStartXPos, (float) nStartYPos, (float) nStartXPos, volumeBottomY - 1, linePaint);
                    }
                    nStartXPos += pointSpacing;
                }
            }
        }

        /**
         * Draws a dashed line at the average price of each held position in the current contract,
         * with a box that shows count and floating gain. It takes holdings from the first online
         * account of the instrument's login type. A missing link in that chain, a zero-count row
         * under the filter, or no matching dealed entry stops it without drawing.
         */
        public void drawHoldingLine(Canvas canvas) {

            // Both settings default to true: the line is shown, and rows with a zero holding count
            // are left out.
            boolean holdingLineEnable = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
            boolean filterQQ = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Filter", true);

            // The lines are hidden while the crosshair popup shows, so labels do not overlap.
            if (!supportHoldingLine()
                    || !holdingLineEnable
                    || isPopinfoDisplay()) return;

            PbStockRecord stockRecord = getStockRecord();
            if (stockRecord == null) return;

            String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
            ArrayList<Integer> onLineList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
            if (onLineList == null || onLineList.isEmpty()) return;

            // Only the first online account of that login type is used.
            int cid = onLineList.get(0);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            if (tradeData == null) return;

            HashMap localHandMap = tradeData.GetHoldStock();
            if (localHandMap == null) return;

            JSONArray descData = (JSONArray) localHandMap.get("data");
            if (descData == null) return;

            String hqCode = stockRecord.ContractID;
            short hqMarket = stockRecord.MarketID;
            // Holding rows use trade codes and markets, so the quote code and market are converted
            // first and compared ignoring case.
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, stockRecord.GroupFlag);
            String tradeCode = tradeData.GetTradeCodeFromHQCode(hqCode, hqMarket);
            boolean optionData = false;
            ArrayList<PbFutureOption> holdingList = new ArrayList<>();
            // Computed once and stored in each matching option.
            boolean isQiHuoQiQuan = PbDataTools.isStockQHQiQuan(hqMarket, stockRecord.GroupFlag);
            for (int i = 0; i < descData.size(); i++) {
                PbFutureOption option = new PbFutureOption();
                JSONObject desc = (JSONObject) descData.get(i);
                String localTradeCode = desc.getAsString(PbSTEPDefine.STEP_HYDM);
                String localTradeMarket = desc.getAsString(PbSTEPDefine.STEP_SCDM);
                if (localTradeCode.equalsIgnoreCase(tradeCode) && localTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    option.setTradeCode(localTradeCode);
                    option.setTradeMarket(localTradeMarket);
                    option.setHqMarket(hqMarket);
                    option.setHqCode(hqCode);
                    option.setGroupFlag(stockRecord.GroupFlag);
                    option.setQHQQ(isQiHuoQiQuan);
                    // A direction field equal to 0 is read as buy.
                    boolean isBuy = PbSTD.StringToValue(desc.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                    option.setMMBZ(isBuy);
                    option.setBeiDui("1".equals(desc.getAsString(PbSTEPDefine.STEP_BDBZ)));
                    int ccNumInt = (int) PbSTD.StringToValue(desc.getAsString(PbSTEPDefine.STEP_DQSL));
                    String ccNum = PbSTD.IntToString(ccNumInt);
                    option.setCcNum(ccNum);
                    int kyNumInt = (int) PbSTD.StringToValue(desc.getAsString(PbSTEPDefine.STEP_KYSL));
                    String kyNum = PbSTD.IntToString(kyNumInt);
                    option.setKyNum(kyNum);

                    // With the filter on, rows whose holding count formats to 0 are skipped.
                    if (TextUtils.equals(option.getCcNum(), "0") && filterQQ) {
                        continue;
                    }

                    String averagePrice = desc.getAsString(PbSTEPDefine.STEP_MRJJ);
                    String avgText = "";
                    short priceDecimal = stockRecord.PriceDecimal;
                    try {
                        Float rate = PbSTD.StringToValue(averagePrice);
                        // The average price keeps one decimal more than the quote. Example:
                        // PriceDecimal 2 builds the pattern %.3f. A parse failure leaves the text
                        // empty, while the raw string stays in the option for later calculations.
                        avgText = String.format(String.format("%%.%df", priceDecimal + 1), rate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    option.setAveragePrice(avgText);
                    option.setOriginalAveragePrice(averagePrice);

                    // Flag text from PbContractDetailUtil, put in front of the count in the label.
                    String jzStr = PbContractDetailUtil.getJzFlagStr(isBuy, isQiHuoQiQuan, localTradeMarket , desc, option);
                    option.jzStr = jzStr;

                    holdingList.add(option);
                    optionData = true;
                }

            }
            // Without a matching position nothing is drawn.
            if (!optionData) {
                return;
            }
            // The cached option belongs to one contract; when the code or market differs it is
            // dropped and searched again.
            if (holdingOption != null
                    && !(holdingOption.getTradeCode().toString().equalsIgnoreCase(tradeCode)
                    && holdingOption.getTradeMarket().toString().equalsIgnoreCase(tradeMarket))) {
                holdingOption = null;
            }
            if (holdingOption == null) {
                // The first matching entry in the dealed list supplies MSSL for every holding row;
                // without one the method stops.
                JSONArray dealedOptionList = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
                if (dealedOptionList == null) return;

                for (int i = 0; i < dealedOptionList.size(); i++) {
                    JSONObject desc = (JSONObject) dealedOptionList.get(i);
                    String lastTradeMarket = desc.getAsString(PbSTEPDefine.STEP_SCDM);
                    String lastTradeCode = desc.getAsString(PbSTEPDefine.STEP_HYDM);
                    if (lastTradeCode.equalsIgnoreCase(tradeCode) && lastTradeMarket.equalsIgnoreCase(tradeMarket)) {
                        int tradeNum = PbSTD.StringToInt(desc.getAsString("244"));
                        holdingOption = new PbFutureOption();
                        holdingOption.setHqMarket(hqMarket);
                        holdingOption.setHqCode(hqCode);
                        holdingOption.setTradeMarket(tradeMarket);
                        holdingOption.setTradeCode(tradeCode);
                        holdingOption.setMSSL(tradeNum);
                        break;
                    }
                }
            }
            if (holdingOption == null) {
                return;
            }
            // Each row gets the cached MSSL and a floating gain from the current price, rounded to
            // two digits. If the current price is the default empty text, the method returns
            // before drawing any line.
            for (PbFutureOption option : holdingList) {
                option.setMSSL(holdingOption.getMSSL());
                String currentPriceStr = PbViewTools.getStrPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                if (currentPriceStr.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                    return;
                }
                // Text that is not a number is replaced with the last base price, formatted with
                // the instrument's decimals.
                if (!PbTradeDetailUtils.isNumeric(currentPriceStr)) {
                    int nPrice = PbDataTools.getLastBasePrice(stockRecord);
                    currentPriceStr = PbViewTools.getStringByPrice(nPrice, nPrice, stockRecord.PriceDecimal, stockRecord.PriceRate);
                }
                String floatingGain = PbTradeDetailUtils.calFloatingGain(option.getMMBZ(),
                        currentPriceStr, option.getOriginalAveragePrice().toString(),
                        option.getMSSL(), option.getCcNum().toString());
                floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
                option.setFDYK(floatingGain);
            }
            double parentPrice = 0;
            double startXPos = plotLeft;
            int startYPos = 0;
            for (PbFutureOption option : holdingList) {

                parentPrice = PbSTD.StringToDouble(option.getOriginalAveragePrice().toString());
                // The same mapping as priceToY: the price is scaled by PriceRate into integer
                // units, and sectionHeight / priceUnit pixels per unit match the axis labels.
                // Example: customZdPrice 1000, priceUnit 25, band 94 and a scaled price of 1050
                // give 193 - 50 * 94 / 25 = 5.
                startYPos = (int) (plotCenterY - (parentPrice * stockRecord.PriceRate - customZdPrice) * sectionHeight / priceUnit);
                // Clamped into the price area so a far-off average still shows on the top or
                // bottom edge.
                startYPos = (startYPos < plotBottom) ? (startYPos) : (plotBottom);
                startYPos = (startYPos > plotTop) ? (startYPos) : (plotTop);

                if (startYPos >= plotTop && startYPos <= plotBottom) {
                    int lineColor = 0;
                    // Buy rows use one colour; sell rows use a second colour, or a third when the
                    // option is marked BeiDui.
                    if (option.getMMBZ()) {
                        lineColor = PbThemeManager.getInstance().getColorById("c_5_22");
                    } else {
                        if (option.isBeiDui()) {
                            lineColor = PbThemeManager.getInstance().getColorById("c_1_7");
                        } else {
                            lineColor = PbThemeManager.getInstance().getColorById("c_5_21");
                        }
                    }
                    linePaint.setColor(lineColor);
                    linePaint.setStrokeWidth(2.0f);
                    linePaint.setStyle(Paint.Style.STROKE);

                    Path path = new Path();
                    // Dashes of 36 px with 12 px gaps from the left edge to the right edge.
                    int divide = 36, dis = 12;
                    path.moveTo((float) startXPos, startYPos);
                    path.lineTo(plotRight, startYPos);

                    float PathEffects[] = {divide, dis};
                    DashPathEffect pathEffect = new DashPathEffect(PathEffects, 1);
                    linePaint.setPathEffect(pathEffect);
                    canvas.drawPath(path, linePaint);

                    paint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));

                    // The label is the flag text, the count and a unit word, then a profit or loss
                    // word chosen by the gain's sign, with the minus sign removed from losses.
                    String mssl = option.jzStr + option.getCcNum() + "张" + "   ";
                    String fdyk = "";
                    boolean isProfit = PbSTD.StringToDouble(option.getFDYK().toString()) >= 0;
                    if (isProfit) {
                        fdyk = "盈" + option.getFDYK();
                    } else {
                        fdyk = "亏" + option.getFDYK().toString().replace("-", "");
                    }
                    int textwidth = (int) paint.measureText(mssl + fdyk) + 10;
                    int textwidth2 = (int) paint.measureText(fdyk);
                    int textHeight = (int) getResources().getDimension(R.dimen.pb_font_20) + 10;
                    // The box sits above the line, at the right end until the price line reaches
                    // the middle and at the left edge after that. It is then kept inside the price
                    // area.
                    if (bHoldLineShowOnRight) {
                        labelRect.set(plotRight - 10 - textwidth, startYPos - textHeight, plotRight - 10, startYPos);
                    } else {
                        labelRect.set(plotLeft, startYPos - textHeight, plotLeft + textwidth, startYPos);
                    }
                    if (startYPos < plotTop + textHeight) {
                        labelRect.offsetTo(labelRect.left, plotTop);
                    } else if (startYPos > plotBottom - textHeight) {
                        labelRect.offsetTo(labelRect.left, plotBottom - textHeight);
                    }
                    // A 2 px border in the line colour, then a fill inset by 2 px. The rectangle
                    // is grown back afterwards so the text uses the outer bounds.
                    paint.setColor(lineColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0f);
                    canvas.drawRect(labelRect, paint);
                    paint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    labelRect.set(labelRect.left + 2, labelRect.top + 2, labelRect.right - 2, labelRect.bottom - 2);
                    canvas.drawRect(labelRect, paint);
                    labelRect.set(labelRect.left - 2, labelRect.top - 2, labelRect.right + 2, labelRect.bottom + 2);
                    paint.setStrokeWidth(0);
                    paint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                    paint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                    // The count text fills the width left of the gain text; the gain is drawn last
                    // in the profit or loss colour.
                    PbViewTools.DrawText(canvas, mssl, (int) labelRect.left + 5, (int) labelRect.right - textwidth2 - 5, (int) labelRect.top, (int) labelRect.bottom, paint);

                    if (isProfit) {
                        paint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
                    } else {
                        paint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
                    }
                    paint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                    PbViewTools.DrawText(canvas, fdyk, (int) labelRect.right - textwidth2 - 5, (int) labelRect.right, (int) labelRect.top, (int) labelRect.bottom, paint);
                }
            }
            // Restores the normal font size, since later steps expect it.
            paint.setTextSize(fontSize);
        }

        /**
         * Draws a solid line with a box for each pending order in the current contract, from the
         * first online account of the instrument's login type. It is hidden while the crosshair
         * popup shows, and it stops at the first missing link in that chain.
         */
        public final void drawEntrustLine(Canvas canvas) {
            boolean entrustEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
            if (!supportEntrustLine() || !entrustEnabled || isPopinfoDisplay()) return;
            PbStockRecord stockRecord = getStockRecord();
            if (stockRecord == null) return;
            String tradeLoginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
            ArrayList<Integer> onLineList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
            if (onLineList == null || onLineList.isEmpty()) {
                return;
            }
            // As with holdings, only the first online account is used.
            int cid = onLineList.get(0);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            if (tradeData == null) return;

            ArrayList positionData = tradeData.GetDRWT_CD();
            if (positionData == null) return;

            short market = stockRecord.MarketID;
            String hqCode = stockRecord.ContractID;
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(market, stockRecord.GroupFlag);
            String tradeCode = tradeData.GetTradeCodeFromHQCode(hqCode, market);
            // For isStockZQ markets the direction is one of two words chosen by the direction
            // field; other markets get their text from PbTradeDetailUtils.
            boolean isStockZQ = PbDataTools.isStockZQ(market) ;

            for (int i = 0; i < positionData.size(); ++i) {
                JSONObject desc = (JSONObject) positionData.get(i);
                String localTradeCode = desc.getAsString(PbSTEPDefine.STEP_HYDM);
                String localTradeMarket = desc.getAsString(PbSTEPDefine.STEP_SCDM);
                if (localTradeCode.equalsIgnoreCase(tradeCode) && localTradeMarket.equalsIgnoreCase(tradeMarket)) {
                    boolean isBuy = PbSTD.StringToValue(desc.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                    String direction = isStockZQ ? (isBuy ? "买" : "卖") : PbTradeDetailUtils.getTradeDirection(desc);
                    String price = desc.getAsString(PbSTEPDefine.STEP_WTJG);
                    float orderPrice = 0;
                    // A price that fails to parse becomes 0 and is clamped to the bottom edge
                    // below.
                    try {
                        orderPrice = PbSTD.StringToValue(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                        orderPrice = 0;
                    }

                    String entrustType = desc.getAsString(PbSTEPDefine.STEP_JGLB);
                    // 市价委托按对手价显示
                    if (String.valueOf('1').equalsIgnoreCase(entrustType)) {
                        // An order whose type field is '1' gets a prefix word and is drawn at the
                        // up price for a buy or the down price for a sell, not at its own price.
                        direction = "市价 " + direction;
                        orderPrice = isBuy ? PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_UPPRICE, stockRecord) : PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_DOWNPRICE, stockRecord);
                    }
                    // Label: direction, order count and a unit word.
                    String entrustStr = direction + String.valueOf(PbSTD.StringToInt(desc.getAsString(PbSTEPDefine.STEP_WTSL))) + "张";

                    // Same price-to-pixel mapping as the holding lines, clamped into the price
                    // area.
                    int y = (int) (plotCenterY - (orderPrice * stockRecord.PriceRate - customZdPrice) * sectionHeight / priceUnit);
                    y = (y < plotBottom) ? (y) : (plotBottom);
                    y = (y > plotTop) ? (y) : (plotTop);

                    if (y >= plotTop && y <= plotBottom) {
                        int lineColor = PbThemeManager.getInstance().getColorById("c_5_30");
                        linePaint.setColor(lineColor);
                        linePaint.setStrokeWidth(2.0f);
                        canvas.drawLine(plotLeft, y, plotRight, y, linePaint);
                        paint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                        int textWidth = (int) paint.measureText(entrustStr) + 10;
                        // The box is 40 px tall; the text is inset by half the room left above the
                        // font size. Example: a 28 px font gives 6 px, and a font taller than 40
                        // px gives 0.
                        int smallHeight = (40 - ((int) getResources().getDimension(R.dimen.pb_font_20))) / 2;
                        if (smallHeight < 0) smallHeight = 0;
                        // The box hangs below the line, at the right or left following
                        // bHoldLineShowOnRight, and is kept inside the price area.
                        if (bHoldLineShowOnRight) {
                            labelRect.set(plotRight - 10 - textWidth, y, plotRight - 10, y + 40);
                        } else {
                            labelRect.set(plotLeft, y, plotLeft + textWidth, y + 40);
                        }
                        if (y < plotTop + 40) {
                            labelRect.offsetTo(labelRect.left, plotTop);
                        } else if (y > plotBottom - 40) {
                            labelRect.offsetTo(labelRect.left, plotBottom - 40);
                        }
                        paint.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(labelRect, paint);
                        paint.setStrokeWidth(0);
                        paint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                        paint.setTextSize(getResources().getDimension(R.dimen.pb_font_20));
                        PbViewTools.DrawText(canvas, entrustStr, (int) labelRect.left + 5, (int) labelRect.right - 5, (int) labelRect.top + smallHeight, (int) labelRect.bottom - smallHeight, paint);

                    }
                }
            }
            // Leaves the paint at the small font size.
            paint.setTextSize(smallFontSize);
        }

        /**
         * Moves the selection back to the first record; setParams calls it when the mode flags
         * change.
         */
        public void resetParam()
        {
            selectIndex = 0;
        }

        /**
         * Recalculates geometry and scales from the current data, then schedules a redraw.
         */
        public void updateAllView()
        {
            calculateLayout();
            invalidate();
        }

        /**
         * Nothing is drawn until a stock record is set. The order matters: drawTrendLine sets
         * bHoldLineShowOnRight for the overlays drawn later, and the crosshair and overlays go on
         * top of the lines and bars.
         */
        public void updateTrend(Canvas canvas)
        {
            if (stockRecord == null)
            {
                return;
            }
            drawBackground(canvas);

            drawTrendLine(canvas);
            drawHistoryBand(canvas);
            // Volume and ccl need the sub-area, which calculateLayout reserves only when it is
            // shown.
            if (PbContractDetailUtil.isLandscapeSubViewShow()) {
                drawVolume(canvas);
                PbStockRecord stockDetail = getStockRecord();
                // The ccl line is added only for instruments one of these four market checks
                // accepts.
                if (PbDataTools.isStockQiQuan(stockDetail.MarketID) ||
                        PbDataTools.isStockQH(stockDetail.MarketID, stockDetail.GroupFlag) ||
                PbDataTools.isStockSHGoldTD(stockDetail.MarketID, stockDetail.GroupFlag) ||
                PbDataTools.isStockCash_QH(stockDetail.MarketID, stockDetail.GroupFlag)) {
                    drawCCL(canvas);
                }
            }
            drawRule(canvas);
            drawHoldingLine(canvas);
            drawEntrustLine(canvas);
        }

        /**
         * In multi-day mode with more than one day, shades every day slot but the last in a
         * translucent band. It puts two small tags at the boundary, one on each side.
         */
        public final void drawHistoryBand(Canvas canvas) {
            if (bDaysDraw && trendDataArrayFive.size() > 1) {
                // The band colour is loaded on first use and kept; a colour value of 0 loads it
                // again.
                if (rangeColor == 0) {
                    rangeColor = activity.getResources().getColor(R.color.pb_color16);
                }
                paint.setColor(rangeColor);
                paint.setAlpha(50);
                paint.setStyle(Paint.Style.FILL);
                // 历史区域宽度：除当日外的天数
                float x = (float) ((plotRight - plotLeft) / trendDataArrayFive.size()) * (trendDataArrayFive.size() - 1);
                if (rangeRect == null) {
                    rangeRect = new Rect();
                }
                // The band ends after all but the last day. Example: a 1572 px plot with 3 days
                // gives 1572 / 3 = 524, times 2 is 1048 px. The integer division runs before the
                // cast.
                int bandRight = (int) (plotLeft + x);
                rangeRect.set(plotLeft, plotTop, bandRight, volumeBottom);
                canvas.drawRect(rangeRect, paint);

                if (countRect == null) {
                    countRect = new Rect();
                }
                paint.setColor(rangeColor);
                paint.setAlpha(60);
                // Each tag is 80 px wide and 50 px tall, standing on plotBottom, one ending at the
                // boundary and the other starting there.
                countRect.set(bandRight - 80, plotBottom - 50, bandRight, plotBottom);
                canvas.drawRect(countRect, paint);

                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(0);
                paint.setTextSize(PbViewTools.dip2px(activity, 12));
                PbViewTools.DrawText(canvas, "历史", countRect.left, countRect.right, countRect.top, countRect.bottom, paint);

                paint.setColor(rangeColor);
                paint.setAlpha(60);
                countRect.set(bandRight, countRect.top, bandRight + 80, countRect.bottom);
                canvas.drawRect(countRect, paint);

                paint.setColor(Color.GRAY);
                PbViewTools.DrawText(canvas, "当日", countRect.left, countRect.right, countRect.top, countRect.bottom, paint);
            }
        }

        /**
         * At least 1, so the day-width divisions in calculateLayout never divide by zero.
         */
        public int getDayCount() {
            return Math.max(trendDataArrayFive.size(), 1);
        }

        /**
         * Builds position direction text. For markets where
         * PbTradeData.IsTradeMarketSupportPingJin is true, field 503 chooses between two wordings,
         * and a missing field counts as 2. Other values give a placeholder. Other markets get a
         * plain two-way word.
         */
        public final String getDirectionText(boolean isBuy, String tradeMarket, JSONObject position) {
            String directionText = "";
            if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                String jzTag = position.getAsString("503");
                int value;
                if (jzTag != null ) {
                    value = PbSTD.StringToInt(jzTag);
                } else {
                    value = 2;
                }
                if (value == 2) {
                    directionText = isBuy ? "多昨" : "空昨";
                } else if (value == 1) {
                    directionText = isBuy ? "多今" : "空今";
                } else {
                    directionText = "----";
                }
            } else {
                directionText = isBuy ? "多" : "空";
            }
            return directionText;
        }

        public PbStockRecord getStockRecord() {
            return stockRecord;
        }

        public Rect rangeRect;
        public Rect countRect;
        public int   rangeColor;



        /**
         * Converts a price string into a Y inside the price area, with the same units and scale as
         * the axis labels. Prices beyond the scale stick to plotTop or plotBottom.
         */
        public final int priceToY(String price) {
            double cntp = PbSTD.StringToDouble(price);
            //确保不画到区域外
            int y = (int) (plotCenterY - (cntp * stockRecord.PriceRate - customZdPrice) * sectionHeight / priceUnit);
            y = (y > plotTop) ? (y) : (plotTop);
            y = (y < plotBottom) ? (y) : (plotBottom);
            return y;
        }

        /**
         * Top of the plot minus half a font height.
         */
        public int getLineTop() {
            return (plotTop - fontHeight / 2);
        }

        /**
         * Set to true at the start of drawTrendLine and cleared once the price line reaches the
         * plot's middle. The overlay labels read it to choose their side.
         */
        public boolean bHoldLineShowOnRight;

        /**
         * Y of a record's price on the main scale; a zero price maps to the centre line.
         */
        public final int recordToY(PbTrendRecord record) {
            int newData = record.now;
            if (newData == 0) {
                newData = customZdPrice;
            }
            return (int) (plotCenterY - (newData - customZdPrice) * priceScale);
        }


        /**
         * Both hooks return true here, so only the preferences and the popup state gate the
         * holding and entrust overlays.
         */
        public boolean supportHoldingLine() {
            return true;
        }

        public boolean supportEntrustLine() {
            return true;
        }


        /**
         * True while the crosshair popup shows; used to hide the holding and entrust overlays.
         */
        public boolean isPopinfoDisplay() {
            return bNeedShowPopupInfo;
        }

        /**
         * Display preference for the mode-1 line-trade overlay, on by default.
         */
        public boolean isDrawTJDTradeLineShow() {
            return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        }

        /**
         * On ACTION_UP, redraws wherever the touch lands; Y is shifted by trendLineTop before it
         * is compared with the plot areas.
         */
        public void onTouchLine(MotionEvent event) {
            int x = (int) event.getX(), y = (int) event.getY() - trendLineTop;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (x > plotLeft && x < plotRight && y > plotTop && y < plotBottom) {
                    if (bNeedShowPopupInfo) {
                        DismissInfo(false);
                    }
                    invalidate();
                } else if (x > plotLeft && x < plotRight && y > volumeTop && y < volumeBottom) {
                    if (bNeedShowPopupInfo) {
                        DismissInfo(false);
                    }
                    invalidate();
                } else {
                    DismissInfo(false);
                    invalidate();
                }
            }
        }

        /**
         * Maps a drag to a record. It snaps the horizontal line to that record's price, marks the
         * popup, and redraws. A drag outside the view edges only redraws.
         */
        public void onMoveLine(MotionEvent event) {
            int x = (int) event.getX(), y = (int) event.getY();
            lastTouchY = y;
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (x > rectLeft && x < rectRight) {
                    if (fiveDayMode == false && bDaysDraw == false) {
                        // Single-day index = floor((x - plotLeft) / pointSpacing), clamped to
                        // 0..dataCount - 1. Example: x 100 px into the plot at 6.5 px per minute
                        // gives 15.
                        double nTradeCount = (double) (x - plotLeft) / pointSpacing;
                        if (nTradeCount < 0) {
                            selectIndex = 0;
                        } else if (dataCount > 0) {
                            if (nTradeCount >= 0 && nTradeCount < dataCount) {
                                selectIndex = (int) nTradeCount;
                            } else {
                                selectIndex = dataCount - 1;
                            }
                        } else {
                            selectIndex = 0;
                        }

                        if (landTrendList != null && selectIndex >= 0 && selectIndex < landTrendList.size()) {
                            PbTrendRecord newData = landTrendList.get(selectIndex);
                            if (newData != null)
                                lastTouchY = recordToY(newData);
                        }
                    } else if (mergedTrendList != null) {
                        // In the multi-day layouts the first loaded record sits after the empty
                        // leading slots. Example: 5 days, 3 lists and 241 minutes put it at slot
                        // 482, so slot 500 selects record 18. Slots before or after the data clamp
                        // to the first or last record.
                        int touchPos = (int) ((x - plotLeft) / pointSpacing);
                        int day = daysDraw;
                        if (!bDaysDraw) {
                            day = 5;
                        }
                        int minPos = tradeMinutes * (day - trendDataArrayFive.size());
                        int maxPos = minPos + mergedTrendList.size() - 1;

                        if (touchPos >= minPos && touchPos <= maxPos) {
                            selectIndex = touchPos - minPos;
                        } else if (touchPos < minPos) {
                            selectIndex = 0;
                        } else if (touchPos > maxPos) {
                            selectIndex = maxPos - minPos;
                        }

                        if (selectIndex >= 0 && selectIndex < mergedTrendList.size()) {
                            PbTrendRecord trendRecord = mergedTrendList.get(selectIndex);
                            if (trendRecord != null) {
                                lastTouchY = recordToY(trendRecord);
                            }
                        }

                    }
                    // Marks the popup as shown when the selection is valid; invalidate then
                    // redraws the crosshair.
                    PopupInfo();
                    invalidate();
                } else {
                    DismissInfo(false);
                    invalidate();
                }
            }
        }

        /**
         * Same mapping as onMoveLine, used when a long press begins. The x bounds are the plot
         * edges, not the view edges. A touch outside the plot does nothing except on ACTION_UP.
         */
        public void onLongPressLine(MotionEvent event) {
            int x = (int) event.getX(), y = (int) event.getY();
            lastTouchY = y;
            if (x > plotLeft && x < plotRight) {
                if (fiveDayMode == false && bDaysDraw == false) {
                    double nTradeCount = (double) (x - plotLeft) / pointSpacing;
                    if (nTradeCount < 0) {
                        selectIndex = 0;
                    } else if (dataCount > 0) {
                        if (nTradeCount >= 0 && nTradeCount < dataCount) {
                            selectIndex = (int) nTradeCount;
                        } else {
                            selectIndex = dataCount - 1;
                        }
                    } else {
                        selectIndex = 0;
                    }

                    if (landTrendList != null && selectIndex >= 0 && selectIndex < landTrendList.size()) {
                        PbTrendRecord newData = landTrendList.get(selectIndex);
                        if (newData != null)
                            lastTouchY = recordToY(newData);
                    }

                } else if (mergedTrendList != null && trendDataArrayFive != null) {
                    int touchPos = (int) ((x - plotLeft) / pointSpacing);
                    int day = daysDraw;
                    if (!bDaysDraw) {
                        day = 5;
                    }
                    int minPos = tradeMinutes * (day - trendDataArrayFive.size());
                    int maxPos = minPos + mergedTrendList.size() - 1;

                    if (touchPos >= minPos && touchPos <= maxPos) {
                        selectIndex = touchPos - minPos;
                    } else if (touchPos < minPos) {
                        selectIndex = 0;
                    } else if (touchPos > maxPos) {
                        selectIndex = maxPos - minPos;
                    }

                    if (selectIndex >= 0 && selectIndex < mergedTrendList.size()) {
                        PbTrendRecord trendRecord = mergedTrendList.get(selectIndex);
                        if (trendRecord != null) {
                            lastTouchY = recordToY(trendRecord);
                        }
                    }
                }

                PopupInfo();
                invalidate();
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DismissInfo(false);
                    invalidate();
                }
            }
        }
    }

    /**
     * Order matters: the mode and popup flag are set before the first mapping, so the redraw it
     * triggers already draws the crosshair. Then the listener is told the popup shows.
     */
    public final void startLongPressMode(MotionEvent event)
    {
        touch_mode = TOUCH_MODE_LONG_PRESS;
        bNeedShowPopupInfo = true;
        onLongPressLine(event);
        callbackListener.callbackShowPop(true);
    }

    public boolean isInLongPressMode()
    {
        return touch_mode == TOUCH_MODE_LONG_PRESS;
    }

    /**
     * The three touch methods below pass the event to TrendView's handlers of the same name.
     */
    public void onLongPressLine(MotionEvent event)
    {
        trendView.onLongPressLine(event);
    }

    public void onMoveLine(MotionEvent event)
    {
        trendView.onMoveLine(event);
    }

    public void onTouchLine(MotionEvent event)
    {
        trendView.onTouchLine(event);
    }

    /**
     * Only redraws, and only when asked to; it leaves bNeedShowPopupInfo as it is, and
     * exitLongPressMode clears that flag.
     */
    public void DismissInfo(boolean bRedraw)
    {
        if (bRedraw) {
            if (this.trendView != null)
                trendView.invalidate();
        }
    }

    /**
     * Checks selectIndex against the list of the current mode and needs a stock record. Only then
     * does it set bNeedShowPopupInfo; otherwise the flag keeps its old value.
     */
    public void PopupInfo()
    {
        if (fiveDayMode == false && bDaysDraw == false) {
            if (selectIndex < 0 || selectIndex >= landTrendList.size()) {
                PbLog.d(TAG, "PopupInfo--->DismissInfo");
                DismissInfo(false);
                return;
            }
        } else {
            if (selectIndex < 0 || selectIndex >= mergedTrendList.size()) {
                PbLog.d(TAG, "PopupInfo--->DismissInfo");
                DismissInfo(false);
                return;
            }
        }
        if (stockRecord == null) {
            DismissInfo(false);
            return;
        }

        bNeedShowPopupInfo = true;
    }

    /**
     * Clears the popup flag first so the forced redraw drops the crosshair. Then it tells the
     * listener and leaves long-press mode.
     */
    public void exitLongPressMode() {
        bNeedShowPopupInfo = false;
        DismissInfo(true);
        callbackListener.callbackShowPop(false);
        touch_mode = -1;
    }

    /**
     * Recalculates scales and redraws the chart alone, without touching the right panel.
     */
    public void updateTrendlineView()
    {
        if (trendView != null)
        {
            trendView.calculateLayout();
            trendView.invalidate();
        }
    }

    /**
     * Offset used by onTouchLine to turn touch Y into chart Y.
     */
    public void setTrendLineTop(int trendLineTop)
    {
        this.trendLineTop = trendLineTop;
    }

    /**
     * Changes only the flag; the layout built in the constructor and the existence of rightPanel
     * stay as they are.
     */
    public void setShowRight(boolean showRight)
    {
        this.showRight = showRight;
    }

    /**
     * Stores both records and derives the day length and the centre price. A later updateAllView
     * applies them to the drawing.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord compareRecord)
    {
        this.stockRecord = stockRecord;
        this.compareStockRecord = compareRecord;

        // Day length is the sum of the session lengths plus one slot. Example: two 120-minute
        // sessions give 241; no sessions, or a sum of 0, give the default 241.
        if (stockRecord != null) {
            tradeMinutes = 0;
            for (int i = 0; i < stockRecord.TradeFields; i++) {
                int Minutes = PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);
                tradeMinutes += Minutes;
            }
        }
        if (tradeMinutes <= 0) {
            tradeMinutes = 241;
        } else {
            tradeMinutes += 1;
        }

        // Centre price of the vertical axis, from PbViewTools for the main record.
        customZdPrice = PbViewTools.getCustomZDPrice(this.stockRecord);
    }

    /**
     * Uses 5 as the colour argument for the right panel.
     */
    public void updateAllView()
    {
        updateAllView(5);
    }

    /**
     * Recalculates and redraws the chart, refreshes the right panel when it shows, and checks an
     * active popup against the new data.
     */
    public void updateAllView(int color)
    {
        if (trendView != null)
        {
            trendView.updateAllView();
        }

        if (showRight && rightPanel != null)
        {
            rightPanel.updateData(stockRecord, landDealDataArray,color);
        }
        if (bNeedShowPopupInfo == true) {
            PopupInfo();
        }

    }

    /**
     * Must be called before touch input reaches onTouchEx, since the touch paths use the listener
     * without a null check.
     */
    public void setOnCallBackListener(PbOnCallBackListener listener)
    {
        this.callbackListener = listener;

    }

    public int getCurrentSelectIndex(){
        return this.selectIndex;
    }

    /**
     * Returns the list that selectIndex indexes in the current mode.
     */
    public ArrayList<PbTrendRecord> getCurrentTrendArray(){
        if(fiveDayMode){
            return this.mergedTrendList;
        }else if(bDaysDraw) {
            return this.mergedTrendList;
        }else {
            return this.landTrendList;
        }
    }

    /**
     * Passes the call straight to rightPanel, which must exist.
     */
    public void goneFive(){
        rightPanel.goneFive();
    }

    /**
     * Sets up a collapsible right panel: a close button on the panel, the floating open button on
     * this view, the collapse callback, and the panel's other settings. It does nothing without a
     * panel.
     */
    public void initQihuoRightPanel() {
        if (rightPanel != null) {
            rightPanel.addCloseButton();
            addOpenButton();
            rightPanel.hideMingXi();
            rightPanel.disableScrollLayoutListener();
            rightPanel.setWudangCollapseListener(this::onCloseWuDangClick);
        }
    }

    /**
     * Builds the floating open button once; repeated calls return early. It is a square of
     * iconLayoutDp, pinned to the right edge at mid height and shifted down by half of the
     * pb_hq_pixel86 dimension. Added last, it is drawn over the chart row.
     */
    public void addOpenButton() {
        if (openWuDangButton != null) {
            return;
        }
        openWuDangButton = new RelativeLayout(getContext());
        int dp = PbDisplayUtils.dp2px(getContext(), Pb_Ctrl_Trend_RightPanel.iconLayoutDp);
        LayoutParams layoutParams = new LayoutParams(dp, dp);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        int val = (int) getResources().getDimension(R.dimen.pb_hq_pixel86);
        layoutParams.topMargin = val / 2;
        openWuDangButton.setLayoutParams(layoutParams);
        ImageView openImageView = new ImageView(getContext());
        openImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.pb_open_wudang));
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        openImageView.setLayoutParams(imageLp);
        openWuDangButton.addView(openImageView);
        // The click opens the panel, narrows the column and saves the open state.
        openWuDangButton.setOnClickListener(this::onOpenWuDangClick);
        addView(openWuDangButton);
    }

    public int getDaysDraw() {
        return daysDraw;
    }

    /**
     * Only stores the count; the chart changes after calculateLayout and a redraw.
     */
    public void setDaysDraw(int daysDraw) {
        this.daysDraw = daysDraw;
    }

    /**
     * Sets the five-day flag and the comparison flag. The comparison is on only when both the
     * argument and its preference, which defaults to true, are true. The hint row follows that
     * flag, and the selection goes back to the first record. Geometry is not recalculated here.
     */
    public void setParams(boolean fiveDay, boolean bdTrendShow){
        this.fiveDayMode = fiveDay;
        if (!bdTrendShow) {
            this.bdTrendShow = bdTrendShow;
        } else {
            this.bdTrendShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true) && bdTrendShow;
        }
        hintView.setVisibility(this.bdTrendShow ? View.VISIBLE : View.GONE);
        trendView.resetParam();
    }

    /**
     * Only stores the flag; updateAllView or updateTrendlineView must follow before the multi-day
     * layout is drawn.
     */
    public void setbDaysDraw(boolean isbDaysDraw){
        this.bDaysDraw = isbDaysDraw;
    }

    /**
     * A null record is ignored; otherwise the call goes to rightPanel, which must exist.
     */
    public void setWuDangNum(PbStockRecord stock){
        if(stock==null) return;
        rightPanel.setWuDangNum(stock);
    }

}
