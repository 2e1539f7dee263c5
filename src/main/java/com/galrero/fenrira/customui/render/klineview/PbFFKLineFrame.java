/*
 * Hosts a K-line chart view inside a RelativeLayout and turns touch input into chart scrolling,
 * zooming, crosshair moves, taps and popups. onTouch classifies each MotionEvent into a touchMode
 * (none, scroll, long press, zoom), handles pinch and long-press dragging itself, and passes every
 * event it has not already consumed to a GestureDetector whose PbGestureListener drives scroll,
 * fling animation, long press and tap handling. klineView, popInterface, touchMode,
 * firstTouchPoint and the offsets are shared by both paths. The constructor must run initData
 * before initView, because klineView is built from the klineData and touchEvent that initData
 * prepares. KlineState carries the shown bar across an orientation switch through getSwitchState,
 * onSwitchOver and updateAllView.
 */
package com.galrero.fenrira.customui.render.klineview;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoDismissDialog;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbIndexSelectionPanel;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.IPPopWindow;
import com.galrero.fenrira.customui.render.IPStatisticTouchEvent;
import com.galrero.fenrira.customui.render.IPTouchEvent;
import com.galrero.fenrira.customui.render.IPTrendHistoryEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbOnStockChange;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.customui.render.index.IPAbsIndexData;
import com.galrero.fenrira.customui.render.line.view.PbLineDrawImpl;
import com.galrero.fenrira.customui.render.line.view.PbStatisticImpl;
import com.galrero.fenrira.stockdetail.PbOptionChangeGestureListener;
import com.galrero.fenrira.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.stockdetail.util.PbScrollAnimation;
import com.galrero.fenrira.stockdetail.util.PbTJDDataInterface;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

public class PbFFKLineFrame extends FrameLayout implements PbOnThemeChangedListener, View.OnTouchListener, PbOnStockChange, PbSwitchStateInterface {
    public static final String TAG = PbFFKLineFrame.class.getSimpleName();
    /**
     * Window of 1000 ms used twice: isFling treats taps within this time of the last auto-scroll
     * tick as part of the fling, and processPinching keeps isPinching set this long after the
     * fingers lift.
     */
    private static final long DIFF_TIME = 1000;
    private static final int TOUCH_MODE_NONE = -1;
    private static final int TOUCH_MODE_ZOOM = 1;
    private static final int TOUCH_MODE_LONG_PRESS = 2;
    private static final int TOUCH_MODE_SCROLL = 3;
    public Activity activity;
    public KlineState klineState;
    public IPPopWindow popInterface;
    public IPMagnifierTouchEvent magnifierTouchEvent;
    public IPTrendHistoryEvent trendHistoryEvent;
    public boolean inHistoryMode;
    public PopupWindow indexPopWindow;
    public PbFFKLineView klineView;
    public RelativeLayout horizontalLayout;
    public IPKlineData klineData;
    public IPTouchEvent touchEvent;
    public DisplayMetrics screenMetrics;
    /**
     * Gap between the finger and the crosshair, taken on a long-press ACTION_DOWN; toOffsetEvent
     * subtracts it so the crosshair moves with the finger instead of jumping to it. Example:
     * crosshair at x=200, finger down at x=260 gives offsetX=60, so dragging to x=300 puts the
     * crosshair at 240.
     */
    public float offsetX;
    public float offsetY;
    private float currentPinchDistance;
    public boolean isScaled;
    public PbTextView countdownText;
    public boolean countdownEnabled = false;
    /**
     * Last crosshair position after klineView clips it to its touchable area; (-1, -1) marks no
     * position, and setMotionOffset then uses a zero offset.
     */
    public PointF firstTouchPoint = new PointF();
    public PbStatisticImpl mStatisticImpl;
    public boolean portrait;
    public Handler toastHandler;
    public PbScrollAnimation scrollAnimation;
    private GestureDetector gestureDetector;
    //switch button
    private PbImageView switchButton;
    /**
     * Set on each auto-scroll tick in onAutoScroll and compared by isFling.
     */
    private long lastScrollTime;
    /**
     * Both are captured on ACTION_POINTER_DOWN: the finger gap at pinch start and the width the
     * shown bars take, and onScaleLine gets both for every move.
     */
    private float startPinchDistance, startLeftDistance;
    private PbKLineGestureOperationListener operationListener;
    private boolean scrollingLeft;
    private int touchMode;
    /**
     * Set as soon as a second pointer goes down and cleared by processPinching DIFF_TIME after the
     * last finger lifts, so disableContractChange still reports a pinch for that second.
     */
    public boolean isPinching = false;

    public PbFFKLineFrame(Context context, IPKlineData klineData) {
        this(context, klineData, true);
    }

    /**
     * initData must come first: createKlineView in initView passes klineData and touchEvent to the
     * chart view. Touch handling is switched on last, once klineView exists.
     */
    public PbFFKLineFrame(Context context, IPKlineData klineData, boolean portrait) {
        super(context);
        this.portrait = portrait;
        initData(context, klineData);
        initView(context);
        setTouchEnable(true);
    }

    /**
     * This and the other static accessors below let PbGestureListener read and set the frame's
     * private state. Each setter returns the value it stored.
     */
    public static long setLastScrollTime(PbFFKLineFrame f, long l) {
        f.lastScrollTime = l;
        return l;
    }

    /**
     * Runs when the index popup is dismissed and undoes the 0.7 dimming set in
     * showIndexSelectionPanel; the cast requires the activity to be a PbBaseActivity.
     */
    private void restoreBackgroundAlpha() {
        klineView.setIndexPopWindowOnDismiss();
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(1f);
        }
    }

    /**
     * The Handler is created lazily on first use and bound to the Looper of the calling thread; it
     * is handed to PbAutoDismissDialog when a fling reaches the data end.
     */
    private Handler getToastHandler() {
        if (toastHandler == null) {
            toastHandler = new Handler();
        }
        return toastHandler;
    }

    /**
     * Does nothing unless countdownEnabled is true, and builds the text view at most once. It adds
     * to horizontalLayout, so it must run after addViewToFrame. The view starts invisible until
     * showCountdown gets a non-empty text.
     */
    private void initCountdownText() {
        if (!countdownEnabled) return;
        if (countdownText != null) return;
        countdownText = new PbTextView(getContext());
        countdownText.setTextSize(11);
        countdownText.setPbTextColor("c_21_1");
        countdownText.setBgColor("c_24_12");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                PbViewTools.dip2px(40), PbViewTools.dip2px(16));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setLayoutParams(params);
        countdownText.setVisibility(INVISIBLE);
        horizontalLayout.addView(countdownText);
    }

    private boolean isAlwaysEnabled() {
        return true;
    }

    /**
     * Puts firstTouchPoint back to the (-1, -1) sentinel so the next long-press touch down starts
     * with a zero offset.
     */
    private void resetTouchState() {
        firstTouchPoint.set(-1, -1);
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * The chart view gets this object and reads the popup state and drag direction from the frame
     * through it; night mode is fixed at 0.
     */
    private IPTouchEvent createTouchEvent() {
        return new IPTouchEvent() {
            @Override
            public boolean isPopWindowShown() {
                return isInfoPoped();
            }

            @Override
            public boolean isScrollingLeft() {
                return PbFFKLineFrame.isScrollingLeft2(PbFFKLineFrame.this);
            }

            @Override
            public int getNightMode() {
                return 0;
            }
        };
    }

    private void resetPinching() {
        isPinching = false;
    }

    /**
     * Reads pointers 0 and 1, so it is only called from pointer-down or multi-pointer move events.
     * Example: points (100, 0) and (400, 400) give 500.
     */
    private float getPinchDistance(MotionEvent event) {
        PointF p1 = new PointF();
        p1.set(event.getX(0), event.getY(0));
        PointF p2 = new PointF();
        p2.set(event.getX(1), event.getY(1));
        return PbViewTools.getDistanceOf2p(p1, p2);
    }

    /**
     * Used by onFling: true only when the chart is at its left end, the finger moved right toward
     * older bars, and the listener reports no more data, which triggers the all-loaded toast.
     */
    private boolean checkDataEndOnScroll(boolean scrollToRight) {
        if (klineView.isLeftEnd() && scrollToRight) {
            if (operationListener != null && operationListener.isDataEnd()) {
                PbLog.d(TAG, " on scroll:  scroll to data end.");
                return true;
            }
        }
        return false;
    }

    /**
     * Used by onScroll with scrollToRight = distanceX < 0, i.e. the finger moving right. It first
     * asks for more history when the view allows a page request and data is not at its end. It
     * then consumes the scroll if the chart already sits at its left end, so the chart does not
     * move past the oldest bar.
     */
    private boolean handleRightDrag(boolean scrollToRight, boolean doDataRequest) {
        if (scrollToRight) {
            if (doDataRequest && klineView.isPageCanRequest()) {
                if (operationListener != null && !operationListener.isDataEnd()) {
                    PbLog.d(TAG, " on scroll:  requestMore");
                    operationListener.requestMore();
                }
            }
            if (klineView.isLeftEnd()) {
                PbLog.d(TAG, " on scroll:  scroll to left end.");
                return true;
            }
        }
        return false;
    }

    /**
     * At the left end, a rightward fling is consumed, as in the scroll handling, and a leftward
     * fling stays free so the chart can move back toward newer bars.
     */
    private boolean checkLeftEnd(boolean scrollToRight) {
        if (klineView.isLeftEnd()) {
            return scrollToRight;
        }
        return false;
    }

    private void refreshButtonY() {
        setButtonY();
    }

    /**
     * Puts the switch button just above the last sub chart with a 2dp gap, or 100dp above the main
     * chart bottom when there are no sub charts. Example: sub chart top 800 px, icon height 40 px
     * and a 2dp gap of 6 px at density 3 give y = 754.
     */
    public void setButtonY() {
        if (switchButton == null || klineView == null) {
            return;
        }
        int padding = PbViewTools.dip2px(getContext(), 2);
        int buttonY;
        if (klineView.getSubViewSize() > 0) {
            buttonY = klineView.getLastSubView().top - switchButton.getDrawable().getIntrinsicHeight() - padding;
        } else {
            buttonY = klineView.getBottomOfMain() - PbViewTools.dip2px(getContext(), 100);
        }
        PbLog.d("BUTTONTOPY", " set button top:" + buttonY + " get subview size:" + klineView.getSubViewSize());
        setButtonMargin(0, buttonY);
    }

    /**
     * Only the top margin changes; the right margin stays at 4dp and the first argument is not
     * read.
     */
    private void setButtonMargin(int x, int y) {
        int right = PbViewTools.dip2px(getContext(), 4);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchButton.getLayoutParams();
        params.setMargins(0, y, right, 0);
    }

    private void onStatisticRemoved() {
        removeStatisticView();
    }

    private void onSwitchClick(View v) {
        switchToLandscape();
    }

    private void onTrendHistoryClick(View view) {
        toggleTrendHistory();
    }

    /**
     * The popup is closed before the indexes are recalculated, so the chart redraws with the new
     * index.
     */
    private void onIndexSelected(View view) {
        disMissSubIndexPopWindow();
        klineView.reCalculateIndexData();
    }

    private void onSubIndexNameClick(int iSubViewIndex, int iIndexLine, IPAbsIndexData indexData) {
        showIndexSelectionPanel(iSubViewIndex, iIndexLine, indexData);
    }

    /**
     * Posted by scrollToRightIfNotDragEnough so it runs after the current layout or touch pass.
     */
    private void resetRightAndInvalidate() {
        klineView.resetToRightIfNotDragEnough();
        inValidateAllViews();
    }

    private void setFirstPointInLongPress(MotionEvent event) {
        storeTouchPoint(event.getX(), event.getY());
    }

    private void storeTouchPoint(float x, float y) {
        float newX = klineView.getTouchEnableX(x);
        float newY = klineView.getTouchEnableY(y);
        firstTouchPoint.set(newX, newY);
    }

    /**
     * Width taken by the bars on screen. Example: 60 bars with a 12 px step give 720.
     */
    private float getLeftKLineDistance() {
        return klineView.m_iShowNum * klineView.getStepWidth();
    }

    /**
     * The int casts drop fractions, so the offset is whole pixels. x == -1 is the sentinel from
     * resetTouchState.
     */
    private void setMotionOffset(MotionEvent event) {
        if (firstTouchPoint.x == -1) {
            offsetX = 0;
            offsetY = 0;
        } else {
            offsetX = (int) (event.getX() - firstTouchPoint.x);
            offsetY = (int) (event.getY() - firstTouchPoint.y);
        }
    }

    /**
     * Passes the raw change in finger gap to onScaleLine: positive when the fingers spread,
     * negative when they close. Parent views are told not to intercept so a list around the chart
     * cannot take the gesture.
     */
    private void handlePinch(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        currentPinchDistance = getPinchDistance(event);
        int dis = (int) (currentPinchDistance - startPinchDistance);
        if (dis > PbFFConstants.getPinDistance(getContext())) {
            isPinching = true;
        }
        PbLog.e("PINDIS", "mDis_current:" + currentPinchDistance + " pin distance:" + dis + " isPintch:" + isPinching);
        onScaleLine(currentPinchDistance - startPinchDistance, startLeftDistance);
    }

    /**
     * Moves the crosshair one bar width left or right. A target outside klineView's left or right
     * limit is ignored and the crosshair stays put. Example: crosshair at x=300 with a 12 px step
     * moves to 312. The new point is stored so the next step starts from it.
     */
    private void moveByStep(boolean right) {
        int multiple = right ? 1 : -1;//定义一个随左右移动的正负因子，向右为正，向左为负。

        float newX = firstTouchPoint.x + multiple * getStep();
        if (newX < klineView.getLimitLeft()) {//左限制
            return;
        }
        if (newX > klineView.getLimitRight()) {//右限制
            return;
        }
        onMoveLine(newX, firstTouchPoint.y);
        updateTrendHistoryIndex();
        storeTouchPoint(newX, firstTouchPoint.y);
    }


    private void switchToLandscape() {
        if (operationListener != null) {
            operationListener.switchToLandScape();
        }
    }

    private void updatePopWindowIfShown() {
        if (isInfoPoped()) {
            klineView.updatePopWindow(popInterface);
        }
    }

    /**
     * Only the cycle-0 chart, while a long press is active and history mode is on, keeps the
     * history view in step with the crosshair index.
     */
    private void updateTrendHistoryIndex() {
        if (klineData.getCycle() != 0) return;
        if (isInLongPressMode() && inHistoryMode && trendHistoryEvent != null) {
            trendHistoryEvent.moveToIndex(klineView.m_iIndex);
        }
    }

    /**
     * Only enters history mode: it does nothing if the cycle is not 0, no long press is active, no
     * handler is set, or history mode is already on. The callback passed in lets the history
     * screen move the crosshair (moveToIndex), leave the mode and clear the crosshair
     * (quitHistoryMode), and ask for a base value.
     */
    private void toggleTrendHistory() {
        if (klineData.getCycle() != 0) return;
        if (!isInLongPressMode()) return;
        if (trendHistoryEvent == null) return;
        if (inHistoryMode) return;

        trendHistoryEvent.gotoHistoryMode(getTrendDatesFromKLines(), klineView.m_iIndex, new IPTrendHistoryEvent() {
            @Override
            public void gotoHistoryMode(ArrayList<Integer> trendDates, int currentIndex, IPTrendHistoryEvent event) {
            }

            @Override
            public void moveToIndex(int index) {
                if (index < 0) {
                    PbLog.d("INDEX<0", "moveToIndex index < 0");
                }
                klineView.m_iIndex = index;
                klineView.updateIndex(index, popInterface);
            }

            @Override
            public void quitHistoryMode() {
                inHistoryMode = false;
                dismissCrosslineAndPop();
                touchMode = TOUCH_MODE_NONE;
                klineView.invalidate();
            }

            @Override
            public int getTrendLastBase(int index) {
                return getHistoryLastBase(index);
            }
        });
        // After entering, the history view is moved to the current crosshair bar, then the flag is
        // set so later crosshair moves are forwarded.
        trendHistoryEvent.moveToIndex(klineView.m_iIndex);
        inHistoryMode = true;
    }

    /**
     * Shows the index chooser as a bottom popup and dims the activity to 0.7 until it is
     * dismissed. A transparent background together with outside-touchable lets a touch outside
     * close it, and focusable lets it take key input. The chosen row is preselected from
     * indexData.getIndexPosition().
     */
    private void showIndexSelectionPanel(int iSubViewIndex, int iIndexLine, IPAbsIndexData indexData) {
        int initPosition;
        PbIndexSelectionPanel panel = new PbIndexSelectionPanel(getContext(), indexData, isOption(), portrait);
        panel.updateData();
        initPosition = indexData.getIndexPosition();
        panel.setViewOnClickListener(v ->
                onIndexSelected(v)
        );
        indexPopWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indexPopWindow.setHeight(panel.getTotalHeight());
        indexPopWindow.setFocusable(true);
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(0.7f);
        }
        indexPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        indexPopWindow.setOutsideTouchable(true);
        indexPopWindow.setOnDismissListener(() ->
                restoreBackgroundAlpha()
        );
        indexPopWindow.setTouchable(true);
        panel.setSelection(initPosition);
        indexPopWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        klineView.setIndexPopWindowOnDismiss();
    }

    /**
     * Returns at once while supportVerticalMove() is false, which is always the case in this
     * class, and also when y lies outside the chart's rects.
     */
    public void onScrollVertical(float y, float distanceY) {
        if (!supportVerticalMove()) {
            return;
        }
        if (!klineView.isYInAllRect(y)) {
            return;
        }
        dismissCrosslineAndPop();
        klineView.onScrollVertical(distanceY);
        inValidateAllViews();
    }

    /**
     * Restores the saved bar at most once per KlineState. If fewer records are loaded than were
     * saved, it asks for more first. applied is only set when goToKline succeeds, so each later
     * updateAllView tries again until the target bar is present.
     */
    private void restoreKlineState() {
        if (klineState == null || klineState.applied) return;
        if (klineData != null && klineData.getKLineRecords() != null) {
            if (klineData.getKLineRecords().size() < klineState.klineNum) {
                if (operationListener != null) {
                    operationListener.requestMore();
                }
            }
        }
        if (klineView.goToKline(klineState.currentDate, klineState.currentTime)) {
            klineState.applied = true;
        }
    }


    /**
     * Portrait uses PbFFKLineView and landscape uses PbFFKLineViewForLand; both need klineData and
     * touchEvent already set.
     */
    public PbFFKLineView createKlineView(Context context) {
        PbFFKLineView klineView;
        if (isPortrait()) {
            klineView = new PbFFKLineView(context, klineData, touchEvent);
        } else {
            klineView = new PbFFKLineViewForLand(context, klineData, touchEvent);
        }
        return klineView;
    }

    /**
     * Keeps the statistic overlay so inStatisticMode can report it; the remove callback clears it
     * again through removeStatisticView.
     */
    public void addStatisticView(final PbStatisticImpl lineDrawStatic, IPStatisticTouchEvent event) {
        PbLog.d("区间统计", "addStatisticView");
        mStatisticImpl = lineDrawStatic;
        lineDrawStatic.addDrawView(this, klineView, event);
        lineDrawStatic.setRemoveCallback(() ->
                PbFFKLineFrame.this.onStatisticRemoved());
        inValidateAllViews();
    }

    /**
     * Portrait only. The button is added after 100 ms, likely so setButtonY can read the chart's
     * sub-view positions.
     */
    public void addSwitchButton(final ViewGroup parent, final int showNumId) {
        if (!needSwitchButton()) return;
        postDelayed(() ->
                addSwitchButtonView(showNumId, parent), 100);
    }

    /**
     * Padding is 16dp on the left and bottom and 2dp on the top and right, which enlarges the tap
     * area mainly below and left of the icon. The button's end edge is aligned with the chart view
     * given by showNumId.
     */
    private void addSwitchButtonView(int showNumId, ViewGroup parent) {
        //switch mode button
        switchButton = new PbImageView(getContext());
        switchButton.setImageResource("pb_detail_switch_land");
        switchButton.setId(R.id.trend_switch_btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int top = PbViewTools.dip2px(getContext(), 2);
        int left = PbViewTools.dip2px(getContext(), 16);
        switchButton.setPadding(left, top, top, left);
        params.addRule(RelativeLayout.ALIGN_END, showNumId);
        parent.addView(switchButton, params);
        switchButton.setVisibility(VISIBLE);
        switchButton.setOnClickListener(v ->
                PbFFKLineFrame.this.onSwitchClick(v));
        setButtonY();
    }

    /**
     * Builds the view tree frame > RelativeLayout > klineView, replacing the LinearLayout params
     * set in initView. The RelativeLayout is kept in horizontalLayout for the countdown text and
     * switch button.
     */
    public void addViewToFrame() {
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        klineView.setId(R.id.detail_kline_view_id);
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        klineView.setLayoutParams(frameParams);
        horizontalLayout = new RelativeLayout(getContext());
        horizontalLayout.addView(klineView);
        addView(horizontalLayout);
    }

    public void disMissSubIndexPopWindow() {
        if (indexPopWindow != null && indexPopWindow.isShowing()) {
            indexPopWindow.dismiss();
        }
    }

    /**
     * True while a zoom, a pinch (including its one-second tail), a long press or the index popup
     * is active.
     */
    public boolean disableContractChange() {
        boolean indexPopWindowShowing = false;

        if (indexPopWindow != null && indexPopWindow.isShowing()) {
            indexPopWindowShowing = true;
        }
        return isZoomMode() || isInPintch() || isInLongPressMode() || indexPopWindowShowing;
    }

    public void dismissCrosslineAndPop() {
        if (isInfoPoped()) {
            popInterface.dismiss();
        }
    }

    /**
     * Double tap switches orientation only if the stored setting allows it, defaulting to true
     * when unset.
     */
    public void doubleTap() {
        boolean canChangeLand = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);
        if (canChangeLand && operationListener != null) {
            operationListener.doubleClick();
        }
    }

    /**
     * Closes the popup, clears the touch mode, leaves trend history mode and resets the crosshair
     * anchor. It always returns true, so onSingleTapConfirmed uses it to consume the tap.
     */
    public boolean exitLongPressMode() {
        if (isInfoPoped()) {
            popInterface.dismiss();
        }
        touchMode = TOUCH_MODE_NONE;
        if (trendHistoryEvent != null) {
            inHistoryMode = false;
            trendHistoryEvent.quitHistoryMode();
        }
        resetTouchState();
        klineView.invalidate();
        return true;
    }

    public int getCycle() {
        return klineData.getCycle();
    }

    @Deprecated
    public PbKLineRecord getFirstKLine() {
        if (klineData == null || klineData.getKLineRecords().size() <= 0) {
            return null;
        }
        return klineData.getKLineRecords().get(0);
    }

    public GestureDetector getGestureDetector(Context context) {
        return new GestureDetector(context, new PbGestureListener());
    }

    public int getHistoryLastBase(int index) {
        return klineView.getHistoryLastBase(index);
    }

    public Rect getMainRect() {
        return klineView.getLimit().getRect();
    }

    public float[] getPriceRange() {
        return klineView.getPriceRange();
    }

    public float getStep() {
        return klineView.getStepWidth();
    }

    public Rect getSubTitleRect(int index) {
        return klineView.getSubTitleRect(index);
    }

    public Rect getSubViewRect(int index) {
        return klineView.getSubViewRect(index);
    }

    @Override
    public String getBundleKey() {
        return "PbFFKLineFrame";
    }

    /**
     * Saves the date and time of the current bar plus the loaded record count; if there is no
     * current record, all fields stay 0.
     */
    @Override
    public Serializable getSwitchState() {
        KlineState state = new KlineState();
        PbKLineRecord lastRecord = klineView.getCurrentRecord();
        if (lastRecord != null) {
            state.currentDate = lastRecord.date;
            state.currentTime = lastRecord.time;
            if (klineData.getKLineRecords() != null) {
                state.klineNum = klineData.getKLineRecords().size();
            }
        }
        PbLog.d(TAG + "-landswitch-", " kline state:" + state.toString());
        return state;
    }

    /**
     * Dates are listed in the same order as the records, so list positions match bar indexes
     * passed to the history view.
     */
    public ArrayList<Integer> getTrendDatesFromKLines() {
        ArrayList<Integer> dates = new ArrayList<>();
        if (klineData != null && klineData.getKLineRecords() != null) {
            for (PbKLineRecord record : klineData.getKLineRecords()) {
                dates.add(record.date);
            }
        }
        return dates;
    }

    public boolean inStatisticMode() {
        PbLog.d("区间统计", "inStatisticMode");
        return mStatisticImpl != null && !mStatisticImpl.removedView();
    }

    /**
     * When the info popup is showing, the redraw goes through updatePopWindow; otherwise klineView
     * is simply invalidated.
     */
    public void inValidateAllViews() {
        if (isInfoPoped()) {
            klineView.updatePopWindow(popInterface);
        } else {
            klineView.invalidate();
        }
    }

    public void initData(Context context, IPKlineData kdata) {
        klineData = kdata;
        screenMetrics = PbViewTools.getScreenSize(getContext());
        touchEvent = createTouchEvent();
        gestureDetector = getGestureDetector(context);
        popInterface = new IPKLinePopWindow(this, portrait);
        initMyPopWindow();
    }

    /**
     * addViewToFrame must precede initCountdownText and addSwitchButton because both add children
     * to horizontalLayout.
     */
    public void initView(Context context) {
        klineView = createKlineView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        klineView.setLayoutParams(params);
        setNameIndexClickListener();
        addViewToFrame();
        initCountdownText();
        addSwitchButton(horizontalLayout, klineView.getId());
    }

    private IPPopWindow getPopInterface() {
        if (popInterface == null) {
            popInterface = new IPKLinePopWindow(this, portrait);
        }
        return popInterface;
    }

    /**
     * The popup's trend-history click enters history mode through toggleTrendHistory.
     */
    private void initMyPopWindow() {
        if (popInterface instanceof IPKLinePopWindow) {
            ((IPKLinePopWindow) popInterface).setOpenTrendHistory(v ->
                    PbFFKLineFrame.this.onTrendHistoryClick(v));
        }
    }

    public void invalidateEntrustLine() {
        inValidateAllViews();
    }

    /**
     * Example: the last auto-scroll tick at t=5000 ms and a tap at 5600 ms gives true, so the tap
     * is swallowed as the end of the fling.
     */
    public boolean isFling() {
        return System.currentTimeMillis() - lastScrollTime < DIFF_TIME;
    }

    public boolean isInLongPressMode() {
        return touchMode == TOUCH_MODE_LONG_PRESS;
    }

    public boolean isInPintch() {
        return isPinching;
    }

    public boolean isInfoPoped() {
        if (popInterface == null) {
            return false;
        }
        return popInterface.isPopped();
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * The threshold from PbFFConstants applies both ways: zoom in when the gap shrank by more than
     * it, zoom out when it grew by more than it, neither in between.
     */
    public boolean isZoomIn() {
        return currentPinchDistance - startPinchDistance < PbFFConstants.getPinDistance(getContext()) * -1;
    }

    public boolean isZoomMode() {
        return touchMode == TOUCH_MODE_ZOOM;
    }

    public boolean isZoomOut() {
        return currentPinchDistance - startPinchDistance > PbFFConstants.getPinDistance(getContext());
    }

    public boolean longPress(MotionEvent e) {
        return onMoveLine(e);
    }

    public boolean needSwitchButton() {
        return portrait;
    }

    public void onActionUp() {
    }

    /**
     * Leaves long-press and history mode so no popup or history screen stays attached to a view
     * that is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        exitLongPressMode();
        super.onDetachedFromWindow();
    }

    public boolean onMoveLine(MotionEvent event) {
        return klineView.onMoveLine(event.getX(), event.getY(), getPopInterface());
    }

    public boolean onMoveLine(float x, float y) {
        return klineView.onMoveLine(x, y, getPopInterface());
    }

    public void onRightViewOpen(boolean isOpen) {
        klineView.clearRightMargin(isOpen);
    }

    /**
     * isScaled makes onTapped ignore the next tap once, so lifting after a zoom does not count as
     * a tap.
     */
    public void onScaleLine(float val, float leftWidth) {
        dismissCrosslineAndPop();
        isScaled = true;
        klineView.onScaleLine(val, leftWidth);
        inValidateAllViews();
    }


    /**
     * The horizontal move always happens once y is inside the chart; the vertical move only when
     * supportVerticalMove() allows it.
     */
    public void onScrollLine(boolean fling, float y, float distanceX, float distanceY) {
        if (!klineView.isYInAllRect(y)) {
            return;
        }
        dismissCrosslineAndPop();
        klineView.onScrollLine(fling, distanceX);
        if (supportVerticalMove()) {
            klineView.onScrollVertical(distanceY);
        }
        inValidateAllViews();
    }

    @Override
    public void onStockChange() {
        if (klineView != null) {
            klineView.onStockChanged();
        }
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        KlineState state = null;
        if (bundle != null) {
            state = (KlineState) bundle.getSerializable(getBundleKey());
            if (state != null) {
                klineState = state;
                if (klineView.setItemWidthIfChange()) {
                    updateAllView();
                    PbLog.d(TAG + "-landswitch-", " onSwitchOver item width changed.");
                }
            }
        }
        return state;
    }

    /**
     * GestureDetector hands onSingleTapConfirmed the ACTION_DOWN of the tap, so this branch runs
     * for confirmed taps.
     */
    public void onTapped(MotionEvent event) {
        PbLog.d(TAG, "------------------onTouchLine------------------" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The first tap after a scale is only used to clear the flag.
            if (isScaled) {
                isScaled = false;
                return;
            }

            if (!isDrawingLine()) {
                klineView.onTouchArea(event);
            }
            exitLongPressMode();
        }
    }

    @Override
    public void onThemeChanged() {
        if (klineView != null) {
            klineView.setColors();
            inValidateAllViews();
        }
    }

    /**
     * Magnifier handling in klineView gets first refusal for every action. ACTION_DOWN either
     * moves the crosshair in long-press mode or starts scroll mode, stopping any running fling.
     * ACTION_UP ends a pinch or stores the crosshair position. ACTION_MOVE drives zoom or the
     * crosshair. Pointer down and up start and stop zoom. Anything not returned early also goes to
     * gestureDetector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PbLog.d("Motion", " PbFFKLineFrame. action:" + event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            PbLog.e("ACTION_FRAME", "ACTION_DOWN");
                if (klineView.checkDown(event, magnifierTouchEvent)) {
                    if (touchMode == TOUCH_MODE_SCROLL) {
                        touchMode = TOUCH_MODE_NONE;
                    }
                    return true;
                }
                // In long-press mode a new touch keeps the crosshair where it was and records the
                // finger's offset from it, so later moves drag it relatively.
                if (isInLongPressMode()) {
                    setMotionOffset(event);
                    onMoveLine(toOffsetEvent(event));
                    updateTrendHistoryIndex();
                } else {
                    if (touchMode == TOUCH_MODE_SCROLL) {
                        stopAnimation();
                    }
                    // If a fling animation is still running after stopAnimation, this touch is
                    // consumed and does not reach the gesture detector.
                    boolean isAnimRunning = scrollAnimation != null && scrollAnimation.isAnimRunning();
                    if (isAnimRunning) return true;
                    touchMode = TOUCH_MODE_SCROLL;
                }
                break;
            case MotionEvent.ACTION_UP:
                PbLog.e("ACTION_FRAME", "ACTION_UP");
                PbLog.d("**ONSCROLL**", "ACTION_UP");
                // The up after a pinch is consumed so it is not read as a tap or scroll end.
                if (isPinching) {
                    processPinching();
                    return true;
                }
                if (klineView.checkUp(event, magnifierTouchEvent)) {
                    return true;
                }
                if (isInLongPressMode()) {
                    // The offset-corrected up position becomes the anchor for the next touch down
                    // or volume-key step.
                    setFirstPointInLongPress(toOffsetEvent(event));
                    updateTrendHistoryIndex();
                }
                onActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.e("ACTION_FRAME", "ACTION_MOVE");
                boolean handled = klineView.checkMove(event, magnifierTouchEvent);
                if (handled) {
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if (touchMode == TOUCH_MODE_ZOOM) {
                    if (event.getPointerCount() > 1) {
                        currentPinchDistance = getPinchDistance(event);
                        handlePinch(event);
                    }
                } else if (isInLongPressMode()) {
                    requestDisallowInterceptTouchEvent(true);
                    onMoveLine(toOffsetEvent(event));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.e("ACTION_FRAME", "ACTION_POINTER_DOWN");
                if (klineView.checkPointDown(event)) {
                    return true;
                }
                // Inside long-press mode the second finger only marks a pinch and does not switch
                // to zoom, so the crosshair session continues.
                isPinching = true;
                if (!isInLongPressMode()) {
                    touchMode = TOUCH_MODE_ZOOM;
                    startPinchDistance = getPinchDistance(event);
                    startLeftDistance = getLeftKLineDistance();
                    PbLog.e("PINDIS", "mDis_origin:" + startPinchDistance);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("ACTION_FRAME", "ACTION_POINTER_UP");
                if (klineView.checkPointUp(event)) {
                    return true;
                }
                // Leaving zoom on the first lifted finger, and consuming it, keeps the remaining
                // finger from being seen as a scroll in this event.
                if (touchMode == TOUCH_MODE_ZOOM) {
                    touchMode = TOUCH_MODE_NONE;
                    onZoomStop();
                    return true;
                }
                break;

            default:
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Shifts the event in place, so the change stays on the same MotionEvent that onTouch later
     * passes to gestureDetector.
     */
    private MotionEvent toOffsetEvent(MotionEvent event) {
        event.offsetLocation(-offsetX, -offsetY);
        return event;
    }

    /**
     * Volume keys step the crosshair one bar: down moves left, up moves right.
     */
    public void onVolumeDown() {
        moveByStep(false);
        PbLog.d(TAG, "onVolumnDown");
    }

    public void onVolumeUp() {
        moveByStep(true);
        PbLog.d(TAG, "onVolumnUp");
    }

    public void onZoomStop() {
        klineView.onZoomStopped();
        isScaled = false;
    }

    /**
     * If the whole loaded series fits on screen after the pinch, more history is requested.
     * isPinching is cleared after DIFF_TIME instead of at once.
     */
    public void processPinching() {
        if (klineView.isZoomAllInScreen()) {
            if (operationListener != null && !operationListener.isDataEnd()) {
                PbLog.d(TAG, " processPinching:  requestMore");
                operationListener.requestMore();
            }
        }
        postDelayed(() -> resetPinching(), DIFF_TIME);
    }

    public void removeDrawingView(PbLineDrawImpl lineDrawImpl) {

    }

    public void removeStatisticView() {
        PbLog.d("区间统计", "removeStatisticView");
        if (mStatisticImpl == null) return;
        mStatisticImpl.removeDrawView();
        mStatisticImpl = null;
        inValidateAllViews();
    }

    /**
     * The countdown is cleared in every case; the chart parameters and the fling are only reset
     * when stopAmin is true.
     */
    public void resetKLineParam(boolean stopAmin) {
        PbLog.i("KLineView", "resetKLineParam");
        if (stopAmin) {
            klineView.resetParam();
            stopAnimation();
        }
        showCountdown("");
    }

    public void resetLandSubViewShow(boolean changed) {
        if (klineView != null) {
            klineView.resetLandSubViewShow(changed);
        }
    }

    /**
     * Values outside 0 to PbFFConstants.getMaxSubViewNum() are ignored. The switch button is moved
     * 100 ms later, after the sub charts change.
     */
    public void resetSubViewNum(int subViewNum) {
        if (subViewNum <= PbFFConstants.getMaxSubViewNum() && subViewNum >= 0) {
            if (klineView != null) {
                klineView.resetSubViewNum(subViewNum);
            }
            postDelayed(() ->
                    refreshButtonY(), 100);
        }
    }

    public void scrollToRightIfNotDragEnough() {
        post(() ->
                resetRightAndInvalidate());
    }

    public void setActivityContext(Activity contextActivity) {
        this.activity = contextActivity;
    }

    public void setDrawLines(IPDrawingLineData lineData) {
        klineView.setDrawLineItems(lineData);
    }

    public void setGestureOperationListener(PbKLineGestureOperationListener l) {
        this.operationListener = l;
    }

    public void setInjectorForTJD(PbTJDDataInterface injector) {
        klineView.setDataInjectorForTJD(injector);
    }

    public void setLineTradeSource(PbLineTradeDataInjector ipLineTrade) {
        klineView.setIpLineTrade(ipLineTrade);
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierTouchEvent) {
        this.magnifierTouchEvent = magnifierTouchEvent;
    }

    public void setNameIndexClickListener() {
        klineView.setSubIndexNameClickListener((iSubViewIndex, iIndexLine, data) -> {
            onSubIndexNameClick(iSubViewIndex, iIndexLine, data);
        });
    }

    public void setSignals(PbGDSignalInterface signals) {
        klineView.setSignalData(signals);
    }

    public void setStartIndexAdd(int dPrecision) {
        klineView.setStartIndexAdd(dPrecision);
    }

    public void setSwitchButtClickListener(OnClickListener onClickListener) {
        if (switchButton != null) {
            switchButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * The frame is its own touch listener; turning touch off also drops clickability, so the frame
     * no longer takes touches.
     */
    public void setTouchEnable(boolean isEnable) {
        if (isEnable) {
            setClickable(true);
            setOnTouchListener(this);
        } else {
            setClickable(false);
            setOnTouchListener(null);
        }
    }

    public void setTrendHistoryTouchEvent(IPTrendHistoryEvent trendHistoryEvent) {
        this.trendHistoryEvent = trendHistoryEvent;
    }

    /**
     * With countdownEnabled off, which is the default, klineView draws the countdown text itself
     * and is redrawn. With it on, the separate text view is used: hidden for empty text, otherwise
     * sized to the view's countdown width and placed just above the chart frame top, at the
     * frame's right margin.
     */
    public void showCountdown(String countdownDuration) {
        if (klineView != null) {
            PbLog.d("COUNTDOWN", " kline frame show count down String:" + countdownDuration);
            klineView.setCountDownText(countdownDuration);
            klineView.setDrawCountDown(!countdownEnabled);
            if (!countdownEnabled) {
                klineView.invalidate();
            }
        }
        initCountdownText();
        if (countdownEnabled && countdownText != null) {
            if (TextUtils.isEmpty(countdownDuration)) {
                countdownText.setVisibility(INVISIBLE);
            } else {
                countdownText.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
                int topMargin = (int) (klineView.getDrawFrameTopMargin() - klineView.getCountDownTextHeight());
                params.width = klineView.getCountDownTextWidth();
                params.setMargins(0, topMargin, klineView.getDrawFrameRightMargin(), 0);
                countdownText.setLayoutParams(params);
                countdownText.setText(countdownDuration);
            }
        }
    }

    public void stopAnimation() {
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }
    }

    /**
     * An equal data object is ignored. The chart view only switches if it already exists.
     */
    public void switchIPData(IPKlineData klineData) {
        if (this.klineData.equals(klineData)) {
            return;
        }
        this.klineData = klineData;
        if (klineView != null) {
            klineView.switchIPData(klineData);
        }
    }

    public void updateAllView() {
        restoreKlineState();
        klineView.updateData();
        updatePopWindowIfShown();
    }

    public static boolean isScrollingLeft2(PbFFKLineFrame f) {
        return f.scrollingLeft;
    }

    public static boolean setScrollingLeft(PbFFKLineFrame f, boolean b) {
        f.scrollingLeft = b;
        return b;
    }

    public static int getTouchMode(PbFFKLineFrame f) {
        return f.touchMode;
    }

    public static int setTouchMode(PbFFKLineFrame f, int i) {
        f.touchMode = i;
        return i;
    }

    public static boolean scrollWithRequest(PbFFKLineFrame f, boolean b, boolean b2) {
        return f.handleRightDrag(b, b2);
    }

    public static boolean scrollToDataEnd(PbFFKLineFrame f, boolean b) {
        return f.checkDataEndOnScroll(b);
    }

    public static Handler getFrameHandler(PbFFKLineFrame f) {
        return f.getToastHandler();
    }

    public static boolean scrollToLeftEnd(PbFFKLineFrame f, boolean b) {
        return f.checkLeftEnd(b);
    }

    public boolean supportVerticalMove() {
        return false;
    }

    public boolean isBlockPop() {
        return false;
    }

    public boolean isOption() {
        return true;
    }

    public boolean isDrawingLine() {
        return false;
    }

    public void addDrawingView(PbLineDrawImpl lineDraw, int cycle) {

    }

    public void changeBetweenCycle(int toWhichCycle, int cycleToRequest) {

    }

    /**
     * Runs on events onTouch passes on and depends on touchMode set there: scrolls and flings only
     * move the chart in scroll mode, and a long press sets long-press mode.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            PbLog.e("ACTION_FRAME", "GES_ON_LONG_PRESS");
            // While isBlockPop() is true no crosshair appears; the mode only becomes long press if
            // the chart accepted the point.
            if (isBlockPop()) return;
            if (longPress(e)) {
                setTouchMode(PbFFKLineFrame.this, TOUCH_MODE_LONG_PRESS);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PbLog.e(TAG, "GES_onDoubleTap");
            exitLongPressMode();
            doubleTap();
            return true;
        }

        /**
         * A tap first leaves long-press mode, then is ignored during a fling's tail, and only
         * otherwise reaches onTapped.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            PbLog.e(TAG, "GES_onSingleTapConfirmed");
            if (isInLongPressMode()) {
                return exitLongPressMode();
            }
            if (isFling()) {
                return true;
            }
            onTapped(event);
            return false;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            return false;
        }

        /**
         * Vertical flings are left to other handlers. Positive motion means the finger moved right
         * toward older bars: at the data end this shows a toast, and at the left end it is
         * consumed. Otherwise the velocity becomes a distance for the scroll animation, started
         * only in scroll mode.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (PbOptionChangeGestureListener.isVerticalFling(e1, e2, velocityX, velocityY)) {
                return false;
            }
            if (e1 == null || e2 == null) return false;
            float motionEvent = e2.getRawX() - e1.getRawX();
            PbLog.e(TAG, "GES_onFling. velocityx:" + velocityX + " motion event:" + motionEvent);
            if (scrollToDataEnd(PbFFKLineFrame.this, motionEvent > 0)) {
                PbAutoDismissDialog.autoDismiss(getContext(), "已加载全部", getFrameHandler(PbFFKLineFrame.this));
                return true;
            }

            if (scrollToLeftEnd(PbFFKLineFrame.this, motionEvent > 0)) {
                return true;
            }

            float disX = PbScrollAnimation.velocityToDistance(velocityX);

            PbLog.d("**ONSCROLL**", "onFling. fling left:" + (motionEvent < 0));
            if (getTouchMode(PbFFKLineFrame.this) == TOUCH_MODE_SCROLL) {
                // The animation is created once and reused for later flings, with a minimum
                // distance of 10.
                if (scrollAnimation == null) {
                    scrollAnimation = new PbScrollAnimation(((distance, current, displace) ->
                            onAutoScroll(distance, current, displace)));
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int) e2.getY(), (int) disX, 0, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        PbLog.d("**ONSCROLL**", "onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        PbLog.d("**ONSCROLL**", "onAnimationEnd");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        PbLog.d("**ONSCROLL**", "onAnimationCancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                PbLog.e(TAG, "GES_onFling. start scroll animation.");
            }
            return false;
        }

        /**
         * Each animation tick stamps lastScrollTime for isFling. The animation stops once the
         * chart is at the end it is moving toward: left end for negative steps, right end for
         * positive ones.
         */
        private void onAutoScroll(int distance, int current, int displace) {
            PbLog.d(TAG, " PbScrollAnimation on scroll. distance x:" + current + " is to left end:" + klineView.isLeftEnd());
            setLastScrollTime(PbFFKLineFrame.this, System.currentTimeMillis());
            if (klineView.isLeftEnd() && current < 0) {
                scrollAnimation.stopScrollAnimation();
            } else if (klineView.isRightEnd() && current > 0) {
                scrollAnimation.stopScrollAnimation();
            }
            onScrollLine(true, distance, current, 0);
        }

        @Override
        public void onShowPress(MotionEvent arg0) {
        }

        /**
         * Vertical drags are left to other handlers. In scroll mode a mostly horizontal drag
         * blocks parent interception and may request more data or stop at the left end through
         * handleRightDrag. Otherwise the chart scrolls by distanceX, and the event is consumed.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (PbOptionChangeGestureListener.isVerticalScroll(e1, e2, distanceX, distanceY)) {
                return false;
            }
            if (e1 == null || e2 == null) return false;
            float motionEvent = e2.getRawX() - e1.getRawX();
            setScrollingLeft(PbFFKLineFrame.this, motionEvent < 0);
            if (getTouchMode(PbFFKLineFrame.this) == TOUCH_MODE_SCROLL) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    requestDisallowInterceptTouchEvent(true);
                    if (scrollWithRequest(PbFFKLineFrame.this, distanceX < 0, true)) {
                        return true;
                    }
                }
                PbLog.d(TAG, "GES_onScroll. distance x:" + distanceX);
                onScrollLine(false, e2.getY(), distanceX, distanceY);
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    /**
     * Serializable state handed between orientations under getBundleKey(). It is a static nested
     * class, so serializing it does not involve the enclosing frame.
     */
    public static class KlineState implements Serializable {
        /**
         * Set by restoreKlineState once the saved bar is found, so the state is applied only once.
         */
        public boolean applied = false;
        public int currentTime = 0;
        public int currentDate = 0;
        /**
         * Number of records loaded when the state was saved; restoreKlineState requests more if
         * fewer are loaded now.
         */
        public int klineNum = 0;

        @Override
        public String toString() {
            return "KlineState{" +
                    "applied=" + applied +
                    ", currentTime=" + currentTime +
                    ", currentDate=" + currentDate +
                    ", klineNum=" + klineNum +
                    '}';
        }
    }
}
