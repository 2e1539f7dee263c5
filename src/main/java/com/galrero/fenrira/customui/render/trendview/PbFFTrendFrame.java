/*
 * Wraps a trend chart view in a frame and turns raw touch input into chart actions: cursor moves,
 * a long-press info popup, pinch steps that change either the drawn day count or the night-market
 * mode, and double-tap screen switching. The constructor runs initData, then initView, then
 * enables touch, so the touch event interface, gesture detector and pinch threshold exist before
 * the chart view is built and wired to them. onTouch first offers each MotionEvent to the chart
 * view's check hooks, then runs its own touchMode state machine, and finally hands the event to a
 * GestureDetector whose listener drives long press, tap and double tap. The nightMode field is
 * shared with the chart through the touch event interface and is saved and restored as a
 * serializable state when the screen switches orientation.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbIndexSelectionPanel;
import com.galrero.fenrira.customui.PbOnCallBackListener;
import com.galrero.fenrira.customui.render.IPDetail;
import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.IPPopWindow;
import com.galrero.fenrira.customui.render.IPTouchEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbOnStockChange;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.customui.render.index.IPAbsIndexData;
import com.galrero.fenrira.customui.render.klineview.IPDrawingLineData;
import com.galrero.fenrira.customui.render.line.view.PbLineDrawImpl;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.stockdetail.util.PbTJDDataInterface;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.Serializable;
import java.util.ArrayList;

public class PbFFTrendFrame extends FrameLayout implements PbOnThemeChangedListener, View.OnTouchListener, PbSwitchStateInterface, PbOnStockChange
{
    private static final String TAG = "PbFFTrendFrame";
    public IPTrendData trendData;
    /**
     * When false, isFuturesStock reports false, so a one-day pinch never toggles night mode and
     * always falls through to a day-count change.
     */
    public boolean allowZoomInOneDay = true;
    public Activity activityContext;

    public IPMagnifierTouchEvent magnifierTouchEvent;

    /**
     * Values stored in touchMode: MODE_TOUCH on a plain first finger down, MODE_ZOOM after a
     * second finger, MODE_LONG_PRESS once a long press is accepted, MODE_FREE after a pinch ends
     * or long press exits.
     */
    public static final int MODE_FREE = -1;
    public static final int MODE_ZOOM = 1;
    public static final int MODE_LONG_PRESS = 2;
    public static final int MODE_TOUCH = 3;

    private PbOnCallBackListener callBackListener;
    private int touchMode;
    public boolean portrait;
    /**
     * Finger distance taken at the second finger down; each zoom move compares
     * currentPinchDistance against it to decide a pinch step.
     */
    private float startPinchDistance;
    private float currentPinchDistance;
    private GestureDetector gestureDetector;
    public RelativeLayout horizontalLayout;
    public LinearLayout verticalLayout;
    public PbFFTrendView mTrendView;
    public PbImageView mIb_screenSwitch;
    public PopupWindow subIndexPopWindow;
    /**
     * Set once a pinch step has been handled and cleared on ACTION_UP or the next
     * ACTION_POINTER_DOWN, so one gesture yields at most one pinch step.
     */
    public boolean inPinch = false;
    public boolean mbIsFromTrendDetailPage;

    /**
     * Compared against the PbFFConstants DAY_ONLY, NIGHT_ONLY and NIGHT_AND_DAY values, and
     * exposed to the chart view through the touch event interface.
     */
    public int nightMode = PbFFConstants.getDefaultNightMode();

    public IPTrendData biaoDiData;

    public IPPopWindow popWindow;

    public IPTouchEvent touchEvent;

    /**
     * Gap between the finger and the cursor when a long-press drag starts again; later events are
     * shifted back by it so the cursor keeps its place relative to the finger instead of jumping
     * under it.
     */
    public float offsetX;
    public float offsetY;
    public PbFFTrendFrame(Context context, IPTrendData trendData)
    {
        this(context,trendData,true);
    }
    public PbFFTrendFrame(Context context, IPTrendData trendData, boolean bPortrait)
    {
        super(context);

        // portrait decides in createTrendView which chart class is built and in needSwitchButton
        // whether the switch button is added, so it is set before initView runs.
        this.portrait = bPortrait;

        // initData must come first: createTrendView passes trendData to the chart, and initView
        // hands the chart the touchEvent that initData builds.
        this.initData(context, trendData);

        this.initView(context);

        this.setTouchEnable(true);
    }

    public PbFFTrendFrame(Context context, IPTrendData trendData, IPTrendData biaoDiData)
    {
        this(context, trendData);
        // Works only because the delegated constructor has already built mTrendView.
        this.setBiaoDi(biaoDiData);
    }

    /**
     * Read by needSwitchButton during initView, so changing it after construction does not remove
     * a button already scheduled.
     */
    public boolean noSwitchButton;

    /**
     * Long-press cursor position in view coordinates; resetTouchState sets it to (-1, -1), which
     * setMotionOffset reads as no cursor.
     */
    public PointF cursorPoint = new PointF();


    /**
     * Static setter used by the inner gesture listener; returns the mode it stored.
     */
    public static int setTouchMode(PbFFTrendFrame frame,int mode)
    {
        frame.touchMode = mode;
        return mode;
    }


    /**
     * Does nothing here; called at the end of an ACTION_UP that no earlier step consumed.
     */
    public void onActionUp()
    {}

    private void resetTouchState()
    {
        // Clearing the offsets with the cursor makes the next long-press drag start with no shift.
        this.cursorPoint.set(-1, -1);
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * The returned object reads nightMode and the popup state from this frame on every call, so
     * later changes are seen by the chart without resetting it.
     */
    private IPTouchEvent createTouchEvent()
    {
        IPTouchEvent eventInterface = new  IPTouchEvent()
        {

            @Override
            public boolean isScrollingLeft()
            {
                return false;
            }

            @Override
            public int getNightMode()
            {
                return nightMode;
            }

            @Override
            public boolean isPopWindowShown()
            {
                return isInfoPoped();
            }
        };
        return eventInterface;
    }


    /**
     * Reuses firstPoint and secondPoint across calls instead of creating new points. Needs at
     * least two pointers, since it reads pointer index 1; callers check the pointer count or call
     * it on ACTION_POINTER_DOWN.
     */
    private float getTwoPointDistance(MotionEvent event)
    {
        if(this.firstPoint == null)
        {
            this.firstPoint = new PointF();
        }
        this.firstPoint.set(event.getX(0), event.getY(0));

        if(this.secondPoint == null) {
            this.secondPoint = new PointF();
        }
        this.secondPoint.set(event.getX(1), event.getY(1));

        return PbViewTools.getDistanceOf2p(this.firstPoint,this.secondPoint);
    }

    /**
     * Looks only at the hour of the last trend record and returns false for a null or empty list.
     */
    private boolean isNightMarket()
    {
        PbTrendRecord record = null;
        ArrayList<PbTrendRecord> dataList = this.trendData.getTrendData();

        if (dataList == null || this.trendData.getTrendData().size() <= 0)
        {
            return false;
        }

        int len = this.trendData.getTrendData().size();
        record = dataList.get(len - 1);
        int hour = PbViewTools.getHourTime(record.time);
        // The OR test covers a session that crosses midnight: with a start hour of 21 and an end
        // hour of 2, hours 21 to 23 and 0 to 2 count as night.
        if (hour >= PbFFConstants.getNightMarketStartTime() || hour <= PbFFConstants.getNightMarketEndTime())
        {
            return true;
        }

        return false;
    }

    /**
     * True only when both pointer x values lie left of the chart's night area right edge.
     */
    private boolean isPinchInNightArea(MotionEvent event)
    {
        int x0 = 0;
        int x1 = 0;

        // With other than two pointers both x values stay 0, so the result then depends only on
        // whether that edge is positive.
        if(event.getPointerCount() == 2)
        {
            x0 = (int) event.getX(0);
            x1 = (int) event.getX(1);
        }

        int x = this.mTrendView.getNightAreaRightXCord();

        if (x0 < x && x1 < x)
        {
            PbLog.d("isPintchInNightArea", "pintch in night area "+" x0:"+x0+" x1:"+x1+"  night x:"+x);
            return true;
        }

        return false;
    }

    /**
     * True only while one-day zoom is allowed, a stock record exists, and one of the three
     * PbDataTools checks accepts its market ID and group flag.
     */
    private boolean isFuturesStock()
    {
        if(!this.allowZoomInOneDay)
        {
            return false;
        }

        PbStockRecord stockRecord = this.trendData.getStockRecord();
        if(stockRecord == null)
        {
            return false;
        }

        if (    PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                ||PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag))
        {
            return true;
        }
        return false;
    }

    public DisplayMetrics mScreenSize;

    /**
     * Runs before the chart view exists, so it must not touch mTrendView; nightMode keeps its
     * default when trendData is null.
     */
    public void initData(Context context, IPTrendData trendData)
    {
        this.mScreenSize = PbViewTools.getScreenSize(context);
        this.trendData = trendData;
        this.touchEvent = createTouchEvent();
        this.gestureDetector = getGestureDetector(context);
        this.minPintchingDistance = PbFFConstants.getPinDistance(context);
        if(trendData != null)
        {
            this.nightMode = trendData.getNightMode();
        }
    }

    public IPTrendData getIPTrendData()
    {
        return this.trendData;
    }

    /**
     * Creates the info popup on first need and keeps it; isInfoPoped treats a popup never created
     * as not shown.
     */
    private IPPopWindow getPopInterface()
    {
        if (this.popWindow == null)
        {
            this.popWindow = new PbTrendPopWindow(this);
        }
        return this.popWindow;
    }

    @Override
    public void onDetachedFromWindow() {
        // Leaving long-press mode dismisses an open info popup and clears the cursor before the
        // view leaves the window.
        exitLongPressMode();
        super.onDetachedFromWindow();
    }


    private void onSwitchClick(View v)
    {
        notifySwitchClick();
    }

    private void notifySwitchClick()
    {
        if (this.callBackListener != null)
        {
            this.callBackListener.callbackSwitchClick();
        }
    }

    /**
     * Runs from a delayed post scheduled in initView, after the chart has been added to the
     * layout.
     */
    private void addSwitchButtonView(int prevId,ViewGroup root)
    {
        mIb_screenSwitch = new PbImageView(getContext());
        mIb_screenSwitch.setImageResource("pb_detail_switch_land");
        mIb_screenSwitch.setId(R.id.trend_switch_btn);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        int topBottomPadding = PbViewTools.dip2px(getContext(), 2);
        int leftRightPadding = PbViewTools.dip2px(getContext(), 16);

        mIb_screenSwitch.setPadding(leftRightPadding, topBottomPadding, topBottomPadding, leftRightPadding);

        // Anchors the button to the end edge of the chart's vertical layout, whose id
        // addViewToFrame sets.
        params.addRule(RelativeLayout.ALIGN_END, prevId);

        root.addView(mIb_screenSwitch, params);

        this.mIb_screenSwitch.setVisibility(VISIBLE);
        this.mIb_screenSwitch.setClickable(true);
        this.mIb_screenSwitch.setOnClickListener(v -> onSwitchClick(v));

        // Must follow addView, because setSwitchButtonMargin casts the layout params the button
        // received there; the chart's main-area bottom becomes the button's top margin.
        setSwitchButtonMargin(0, this.mTrendView.getBottomOfMain());
    }

    /**
     * Closes the index panel and recomputes index data so the chart shows the new selection.
     */
    private void onIndexSettingChanged(View view)
    {
        disMissSubIndexPopWindow();
        mTrendView.reCalculateIndexData();
    }

    /**
     * Undoes the 0.7 background dimming applied when the panel opened; the cast expects
     * activityContext to be a PbBaseActivity.
     */
    private void onSubIndexPopDismiss()
    {
        this.mTrendView.setIndexPopWindowOnDismiss();
        if(activityContext != null)
        {
            ((PbBaseActivity) this.activityContext).setBackgroundAlpha(1f);
        }
    }

    private void onSubIndexSelected(int indexType, int chartType, IPAbsIndexData indexObj)
    {
        showSubIndexPanel(indexType, chartType, indexObj);
    }

    public int minPintchingDistance;
    public float[] getPriceRange()
    {
        return this.mTrendView.getPriceRange();
    }

    /**
     * Shifts the cursor by one step width; a target outside the chart's left or right limit is
     * dropped, so repeated volume presses stop at the edges. With the cursor at x 100 and a step
     * of 4, a right move goes to 104.
     */
    private void moveCursorStep(boolean right)
    {
        int direction = right ? 1 : -1;
        float xCord = this.cursorPoint.x + direction * getStep();

        if (xCord < this.mTrendView.getLimitLeft())
        {
            return;
        }
        if (xCord > this.mTrendView.getLimitRight())
        {
            return;
        }

        // The line and popup move to the raw x first; setCursorPosition then stores the
        // chart-clamped point.
        this.onMoveLine(xCord, this.cursorPoint.y);
        this.setCursorPosition(xCord, this.cursorPoint.y);
    }

    /**
     * Changes the passed event in place, so the shifted coordinates also reach the GestureDetector
     * at the end of onTouch.
     */
    private MotionEvent offsetEventByMotion(MotionEvent motionEvent)
    {
        motionEvent.offsetLocation(-offsetX, -offsetY);
        return motionEvent;
    }


    private void setFirstPointInLongPress(MotionEvent ev)
    {
        this.setCursorPosition(ev.getX(), ev.getY());
    }

    public PointF firstPoint;
    public PointF secondPoint;
    /**
     * With no cursor the offset is zero and the cursor jumps to the finger; a finger at (150, 80)
     * with the cursor at (120, 60) gives an offset of (30, 20), truncated to whole pixels.
     */
    private void setMotionOffset(MotionEvent motionEvent)
    {
        if(this.cursorPoint.x == -1)
        {
            offsetX = 0;
            offsetY = 0;
        }
        else
        {
            offsetX = (int) (motionEvent.getX() - cursorPoint.x);
            offsetY = (int) (motionEvent.getY() - cursorPoint.y);
        }
    }
    private boolean moveLineAtEvent(MotionEvent ev)
    {
        // The returned value is the chart's answer; longPress passes it on to decide whether
        // long-press mode starts.
        return this.mTrendView.onMoveLine(ev.getX(), ev.getY(), this.getPopInterface());
    }


    public float getStep()
    {
        return this.mTrendView.getStepWidth();
    }


    public boolean isZoomMode()
    {
        return this.touchMode == MODE_ZOOM;
    }

    public boolean isInLongPressMode()
    {
        return this.touchMode == MODE_LONG_PRESS;
    }

    public boolean isInPintch()
    {
        return this.inPinch;
    }

    /**
     * True when the fingers have moved closer by more than the pin distance: with a threshold of
     * 20, going from 200 to 170 apart gives -30, which is below -20.
     */
    public boolean isZoomIn()
    {
        return this.currentPinchDistance - this.startPinchDistance < PbFFConstants.getPinDistance(this.getContext()) * -1;
    }

    public boolean isZoomOut()
    {
        // The mirror test: fingers moving apart by more than the pin distance, such as 200 to 230
        // with a threshold of 20.
        return this.currentPinchDistance - this.startPinchDistance > PbFFConstants.getPinDistance(this.getContext());
    }

    /**
     * Builds a new panel and popup on each call; the popup height comes from the panel's total
     * height.
     */
    private void showSubIndexPanel(int indexType, int chartType, IPAbsIndexData indexObj)
    {
        PbIndexSelectionPanel panel = new PbIndexSelectionPanel(this.getContext(), indexObj, isOption(),this.portrait);
        panel.updateData();
        panel.setViewOnClickListener(view -> onIndexSettingChanged(view));
        panel.hideSetting(true);
        subIndexPopWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subIndexPopWindow.setHeight(panel.getTotalHeight());
        subIndexPopWindow.setFocusable(true);
        if(this.activityContext != null)
        {
            ((PbBaseActivity) this.activityContext).setBackgroundAlpha(0.7f);
        }
        // A background drawable together with outside-touchable lets a tap outside the panel
        // dismiss it, which triggers onSubIndexPopDismiss.
        subIndexPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        subIndexPopWindow.setOutsideTouchable(true);
        subIndexPopWindow.setOnDismissListener(() -> onSubIndexPopDismiss());
        subIndexPopWindow.setTouchable(true);

        panel.setSelection(indexObj.getIndexPosition());

        subIndexPopWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        this.mTrendView.setIndexPopWindowOnDismiss();
    }

    public void disableLandscapeSwitch()
    {
        if(this.mIb_screenSwitch != null)
        {
            this.mIb_screenSwitch.setVisibility(GONE);
        }
    }

    /**
     * The preference defaults to true, so double tap switches screens unless the setting was
     * turned off.
     */
    public void doubleTap()
    {
        boolean isEnableLandscape = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                                                                                "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE",
                                                                                true);
        if(isEnableLandscape && this.callBackListener != null)
        {
            this.callBackListener.callbackDoubleClick();
        }
    }

    public GestureDetector getGestureDetector(Context context)
    {
        GestureDetector.SimpleOnGestureListener ges = new PbGestureListener();
        return new GestureDetector(context, ges);
    }

    public void addDrawingView(PbLineDrawImpl lineDraw, int targetCycle)
    {
    }

    public void removeDrawingView(PbLineDrawImpl lineDraw)
    {
    }

    public boolean isForTrade() {
        return false;
    }

    // With one day drawn, a pinch switches the futures night mode instead of the drawn days
    public boolean processOneDayPintching(boolean bPintch,MotionEvent event)
    {
        if(!this.isFuturesStock())
        {
            return false;
        }

        // A zoom-in pinch widens a day-only or night-only view to both sessions; if both are
        // already shown it returns false and processPinching changes the day count instead.
        if(bPintch)
        {
            if(this.nightMode == PbFFConstants.DAY_ONLY || this.nightMode == PbFFConstants.NIGHT_ONLY)
            {
                this.nightMode = PbFFConstants.NIGHT_AND_DAY;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // A zoom-out pinch narrows both sessions to the session of the last record, only when
            // the chart has night lines; otherwise nightMode is left alone but true is still
            // returned, so the day count does not change either.
            if(this.nightMode == PbFFConstants.NIGHT_AND_DAY && this.mTrendView.getNightLineNum() > 0)
            {
                if(this.isNightMarket())
                {
                    this.nightMode = PbFFConstants.NIGHT_ONLY;
                }
                else
                {
                    this.nightMode = PbFFConstants.DAY_ONLY;
                }
            }
        }
        return true;
    }
    /**
     * Called only from MODE_ZOOM moves, and ACTION_POINTER_DOWN enters that mode only with a
     * non-null callBackListener, so the listener calls here have a target.
     */
    public boolean processPinching(boolean bPintch,MotionEvent event)
    {
        if(inPinch)
        {
            return true;
        }
        inPinch = true;
        int day = this.getDrawDay();
        if(day == 1)
        {
            boolean bProcessedForOneDay = this.processOneDayPintching(bPintch,event);
            if(bProcessedForOneDay)
            {
                // true tells the listener this step was handled as a night-mode change; the chart
                // is redrawn here with the new mode.
                this.callBackListener.pinchGestureCallBack(true, bPintch);
                this.mTrendView.updateData();
                return true;
            }
        }

        // A day-count change resets the night mode, so a new view shows both day and night.
        this.nightMode = PbFFConstants.NIGHT_AND_DAY;
        // false hands the step to the listener to change the number of drawn days.
        this.callBackListener.pinchGestureCallBack(false, bPintch);

        return true;
    }

    public int getDrawDay()
    {
        return this.mTrendView.getTrendLinesDays();
    }

    /**
     * Uses the trade date of the first record; returns "--" for a null or empty list.
     */
    public String getTradeDay()
    {
        if (this.trendData.getTrendData() == null || this.trendData.getTrendData().size() == 0)
        {
            return "--";
        }

        PbTrendRecord record = this.trendData.getTrendData().get(0);
        return PbViewTools.getDayTime(record.tradeDate);

    }

    public void invalidateEntrustLine()
    {
        if (this.mTrendView != null)
        {
            this.mTrendView.invalidate();
        }
    }

    /**
     * Landscape frames get the PbFFTrendViewForLand subclass; both are built with the same trend
     * data.
     */
    public PbFFTrendView createTrendView(Context context)
    {
        if(this.portrait)
        {
            return new PbFFTrendView(context, this.trendData);
        }
        else
        {
            return new PbFFTrendViewForLand(context, this.trendData);
        }
    }

    public void setFromDetailPage(boolean isFromDetail)
    {
        this.mbIsFromTrendDetailPage = isFromDetail;
        if(this.mTrendView != null)
        {
            this.mTrendView.setFromDetail(isFromDetail);
        }
    }

    public boolean jumpToStockDetail()
    {
        // Does nothing on the trend detail page; otherwise opens the stock detail page for the
        // current record's market, code and group flag and returns true.
        if (!this.mbIsFromTrendDetailPage)
        {
            IPDetail detail = this.trendData;
            if (detail != null)
            {
                PbStockRecord stockRecord = detail.getStockRecord();
                if (stockRecord != null && !TextUtils.isEmpty("" + (int) stockRecord.MarketID)
                        && !TextUtils.isEmpty(stockRecord.ContractID))
                {
                    Intent intent = new Intent();
                    intent.putExtra("market", stockRecord.MarketID);
                    intent.putExtra("code", stockRecord.ContractID);
                    intent.putExtra("groupflag", stockRecord.GroupFlag);
                    intent.putExtra("hideflag", "1");
                    intent.putExtra("langflag", "1");
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this.trendData.getActivityContext(), intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs mTrendView, so it can only be called after initView.
     */
    public void setBiaoDi(IPTrendData biaoDiData)
    {
        this.biaoDiData = biaoDiData;
        this.mTrendView.setBiaodiData(biaoDiData);
    }

    public void initView(Context context)
    {
        // The chart gets the touch event interface before any listener or layout is attached.
        this.mTrendView = createTrendView(context);
        this.mTrendView.setIPEvent(this.touchEvent);

        this.setNameIndexClickListener();
        // Creates horizontalLayout and verticalLayout, which the next line needs for the switch
        // button.
        this.addViewToFrame();
        this.addSwitchButton(this.horizontalLayout, this.verticalLayout.getId());
    }

    public void setNameIndexClickListener()
    {
        this.mTrendView.setSubIndexNameClickListener((indexType, indexChartType, indexObj) -> onSubIndexSelected(indexType, indexChartType, indexObj));
    }

    public void addSwitchButton(ViewGroup layout, int prevId)
    {
        // needSwitchButton is checked now, while the view itself is added 100 ms later.
        if (needSwitchButton())
        {
            postDelayed(() -> addSwitchButtonView(prevId, layout), 100);
        }
    }

    public void setDrawLineItems(IPDrawingLineData obj)
    {
        this.mTrendView.setDrawLineItems(obj);
    }


    public void clearTrendCache()
    {
        if(this.mTrendView != null)
        {
            this.mTrendView.clearCache();
        }
    }


    public void updateAllView()
    {
        // Also refreshes an open info popup so its values follow the new data.
        this.mTrendView.updateData();
        updatePopWindowIfShown();
    }

    public void setLineTradeSource(PbLineTradeDataInjector injectInjector)
    {
        this.mTrendView.setIpLineTrade(injectInjector);
    }

    public void setInjectorForTJD(PbTJDDataInterface tjdDataInterface)
    {
        this.mTrendView.setDataInjectorForTJD(tjdDataInterface);
    }

    public void setDrawLines(IPDrawingLineData obj)
    {
        this.mTrendView.setDrawLineItems(obj);
    }

    public void updateData()
    {
        this.updateAllView();
    }


    /**
     * True while a pinch step is being handled in zoom mode, during long press, or while the index
     * panel is shown.
     */
    public boolean disableContractChange()
    {
        boolean contractFlag = isZoomMode() && isInPintch()?true:false;
        boolean popFlag = (subIndexPopWindow != null && subIndexPopWindow.isShowing());
        if(contractFlag || isInLongPressMode()||popFlag)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * isBlockPop is false here; long-press mode starts only if the chart accepted the line
         * move at the press point.
         */
        @Override
        public void onLongPress(MotionEvent e)
        {
            PbLog.e("PbGesture", "GES_ON_LONG_PRESS");
            if(PbFFTrendFrame.this.isBlockPop())
            {
                return;
            }

            if(PbFFTrendFrame.this.longPress(e))
            {
                setTouchMode(PbFFTrendFrame.this, MODE_LONG_PRESS);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            PbFFTrendFrame.this.fling(e1, e2, velocityX, velocityY);

            PbLog.e("PbGesture", "GES_onFling");
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            PbLog.e("PbGesture", "GES_onDoubleTap");
            // Without a stock record the tap is consumed with no action.
            if(PbFFTrendFrame.this.trendData.getStockRecord() == null)
            {
                return true;
            }

            // Long press ends before the screen switch so no cursor or popup remains.
            PbFFTrendFrame.this.exitLongPressMode();
            PbFFTrendFrame.this.doubleTap();
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            PbLog.e("PbGesture", "GES_onSingleTapConfirmed");
            // In long press a single tap only leaves that mode and returns true.
            if(PbFFTrendFrame.this.isInLongPressMode())
            {
                return exitLongPressMode();
            }

            PbFFTrendFrame.this.onTapped(e);
            return false;
        }
    }

    public boolean isInfoPoped()
    {
        if(this.popWindow == null)
        {
            return false;
        }
        return this.popWindow.isPopped();
    }

    public boolean isBlockPop() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev)
    {
        // Each case first asks the chart's check hooks; a true answer consumes the event and skips
        // the gesture detector.
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:

                PbLog.e("PbGesture", "ACTION_DOWN");

                if (this.mTrendView.checkDown(ev, null))
                {
                    return true;
                }
                if (isInLongPressMode())
                {
                    // A new finger down in long press re-anchors the offset against the cursor and
                    // moves the line, so dragging resumes from where the cursor is.
                    setMotionOffset(ev);
                    moveLineAtEvent(offsetEventByMotion(ev));
                }
                else
                {
                    // A plain down outside long press only marks touch mode; long press itself is
                    // started later by the gesture detector.
                    this.touchMode = MODE_TOUCH;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.e("PbGesture", "ACTION_MOVE");
                if (this.mTrendView.checkMove(ev, null))
                {
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if(isInLongPressMode() )
                {
                    PbLog.d("PbLineTrade", " trendline in long press mode ");
                    // Keeps parents from taking over the drag while the cursor follows the finger.
                    requestDisallowInterceptTouchEvent(true);
                    moveLineAtEvent(offsetEventByMotion(ev));
                }
                else if(touchMode == MODE_ZOOM)
                {
                    requestDisallowInterceptTouchEvent(true);
                    PbLog.d("PbLineTrade", " trendline in touch mode zoom ");

                    // Only a move with two or more pointers can produce a pinch step.
                    if(ev.getPointerCount() > 1)
                    {
                        this.currentPinchDistance = getTwoPointDistance(ev);

                        if(isZoomIn())
                        {
                            return processPinching(true,ev);
                        }
                        else if(isZoomOut())
                        {
                            return processPinching(false, ev);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                PbLog.e("PbGesture", "ACTION_UP");
                // A zoom gesture ends here and returns before the gesture detector, so lifting the
                // fingers is not read as a tap.
                this.inPinch = false;
                if (touchMode == MODE_ZOOM)
                {
                    touchMode = MODE_FREE;
                    return true;
                }

                if (this.mTrendView.checkUp(ev, null))
                {
                    return true;
                }

                if (isInLongPressMode())
                {
                    // The lifted position, shifted by the offset, becomes the new cursor, so the
                    // next down measures its offset from there.
                    setFirstPointInLongPress(offsetEventByMotion(ev));
                }

                onActionUp();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.e("PbGesture", "ACTION_POINTER_DOWN");
                this.inPinch = false;
                if (this.mTrendView.checkPointDown(ev))
                {
                    return true;
                }
                // Pinch is not started during long press or without a callback listener.
                if (this.touchMode != MODE_LONG_PRESS && this.callBackListener != null)
                {
                    this.touchMode = MODE_ZOOM;
                    this.startPinchDistance = getTwoPointDistance(ev);
                    PbLog.e("PINDIS", "mDis_origin:" + this.startPinchDistance);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("PbGesture", "ACTION_POINTER_UP");
                if (this.mTrendView.checkPointUp(ev))
                {
                    return true;
                }
                break;
            default:
                break;
        }

        // Events not consumed above, including ones already shifted by the offset, go to the
        // gesture detector.
        return this.gestureDetector.onTouchEvent(ev);
    }



    //设置水平/垂直辅助线
    private void setCursorPosition(float x, float y)
    {
        // The chart clamps both coordinates to its touchable area before they are stored.
        x = this.mTrendView.getTouchEnableX(x);
        y = this.mTrendView.getTouchEnableY(y);
        this.cursorPoint.set(x, y);
    }

    public void disMissSubIndexPopWindow()
    {
       if(this.subIndexPopWindow != null&&this.subIndexPopWindow.isShowing()){
           this.subIndexPopWindow.dismiss();
       }
    }

    /**
     * Always returns true, which onSingleTapConfirmed passes on as a consumed tap.
     */
    public boolean exitLongPressMode()
    {
        if(isInfoPoped())
        {
            popWindow.dismiss();
        }
        this.touchMode = PbFFTrendFrame.MODE_FREE;
        resetTouchState();
        if (this.mTrendView != null)
        {
            this.mTrendView.invalidate();
        }
        return true;
    }

    public boolean onMoveLine(float x, float y)
    {
        return this.mTrendView.onMoveLine(x, y, this.getPopInterface());
    }

    /**
     * Builds the frame > RelativeLayout > vertical LinearLayout > chart hierarchy; the vertical
     * layout's id is the switch button's anchor.
     */
    public void addViewToFrame()
    {
        this.verticalLayout = new LinearLayout(getContext());
        this.verticalLayout.setOrientation(LinearLayout.VERTICAL);
        this.verticalLayout.addView(this.mTrendView);

        RelativeLayout.LayoutParams verticalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.verticalLayout.setId(R.id.detail_trend_view_id);
        verticalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        this.verticalLayout.setLayoutParams(verticalLayoutParams);
        this.horizontalLayout = new RelativeLayout(getContext());
        this.horizontalLayout.addView(this.verticalLayout);
        this.addView(horizontalLayout);
    }

    public boolean longPress(MotionEvent ev)
    {
        return moveLineAtEvent(ev);
    }

    /**
     * Only portrait frames that are not for trade get the button, unless noSwitchButton is set.
     */
    public boolean needSwitchButton()
    {
        if(!this.portrait )
        {
            return false;
        }

        if(this.isForTrade())
        {
            return false;
        }

        return !this.noSwitchButton;
    }

    public void setNoSwitchButton(boolean noSwitch)
    {
        this.noSwitchButton = noSwitch;
    }

    /**
     * The left argument is not used; the margins set are the given top and a 4 dp right margin.
     */
    private void setSwitchButtonMargin(int left, int top)
    {
        int bottomMargin = PbViewTools.dip2px(getContext(), 4);
        ((RelativeLayout.LayoutParams) mIb_screenSwitch.getLayoutParams()).setMargins(0, top, bottomMargin, 0);
    }

    public void onRightViewOpen(boolean isShow)
    {
        this.mTrendView.clearRightMargin(isShow);
    }

    public void resetSubViewShowOfLand(boolean show1)
    {
        if (this.mTrendView != null)
        {
            this.mTrendView.resetLandSubViewShow(show1);
        }
    }

    public void setForTrade(boolean forTrade)
    {
        if (this.mTrendView == null)
        {
            return;
        }
        this.mTrendView.setIsForTrade(forTrade);
    }

    @Override
    public void onStockChange()
    {
        if (PbFFTrendFrame.this.mTrendView != null)
        {
            this.mTrendView.onStockChanged();
        }
    }

    /**
     * Turning touch off removes this frame as its own touch listener, so no gestures or pinches
     * are handled.
     */
    public void setTouchEnable(boolean bEnable)
    {
        if (bEnable)
        {
            setClickable(true);
            this.setOnTouchListener(this);
        }
        else
        {
            setClickable(false);
            this.setOnTouchListener(null);
        }
    }
    public void setOnCallBackListener(PbOnCallBackListener callBackListener)
    {
        this.callBackListener = callBackListener;
    }
    //缩放开关
    public void setZoomInOneDay(boolean flag)
    {
        this.allowZoomInOneDay = flag;
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierGesture)
    {
        this.magnifierTouchEvent = magnifierGesture;
    }

    public void setActivityContext(Activity activityContext)
    {
        this.activityContext = activityContext;
    }

    private void updatePopWindowIfShown()
    {
        if (isInfoPoped())
        {
            mTrendView.updatePopWindow(this.popWindow);
        }
    }

    /**
     * With the info popup shown its contents are refreshed; otherwise the chart is redrawn.
     */
    public void inValidateAllViews()
    {
        if (isInfoPoped())
        {
            mTrendView.updatePopWindow(this.popWindow);
        }
        else
        {
            this.mTrendView.invalidate();
        }
    }

    @Override
    public void onThemeChanged()
    {
        if (mTrendView != null)
        {
            this.inValidateAllViews();
        }
    }

    public void onTapped(MotionEvent e)
    {
        PbLog.d(TAG, "------------------onTouchLine------------------" + e.getAction());
        // The gesture detector gives onSingleTapConfirmed the down event, so this check passes for
        // taps coming through it.
        if (e.getAction() == MotionEvent.ACTION_DOWN)
        {
            PbLog.d("PbGesture", " onTapped "  );
            this.mTrendView.onTouchArea(e);
            exitLongPressMode();
        }
    }

    /**
     * Replaces the data in the frame and chart; unlike initData it leaves nightMode and touchEvent
     * as they are.
     */
    public void setIpTrendData(IPTrendData ipTrendData)
    {
        this.trendData = ipTrendData;
        if(this.mTrendView != null)
        {
            this.mTrendView.setIpData(ipTrendData);
        }
    }

    /**
     * Resets drawing and parameters before loading data, so the tabbed-in chart is rebuilt from a
     * clean state.
     */
    public void updateWhenViewTabbed()
    {
        this.mTrendView.drawInit();
        this.mTrendView.resetParam();
        this.mTrendView.updateData();
    }

    public void fling(MotionEvent e1, MotionEvent e2, float v, float v1)
    {
    }

    public boolean isDrawingLine()
    {
        return false;
    }


    @Override
    public Serializable getSwitchState() {
        // Only nightMode is carried across an orientation switch.
        TrendState trendState = new TrendState();
        trendState.nightMode = this.nightMode;
        PbLog.d("PbFFTrendFrame-landswitch-"," getSwitchState "+" nightMode."+nightMode);
        return trendState;
    }

    public static class TrendState implements Serializable {
        public int nightMode;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        TrendState retState = null;
        if (bundle != null) {
            // Reads the state under getBundleKey; a null bundle or missing entry leaves nightMode
            // unchanged and returns null.
            retState = (TrendState) bundle.getSerializable(getBundleKey());
            if (retState != null) {
                nightMode = retState.nightMode;
                PbLog.d("PbFFTrendFrame-landswitch-"," onSwitchOver "+" nightMode."+nightMode);
            }
        }

        return retState;
    }

    public int getCycle() {
        return 1000;
    }


    @Override
    public String getBundleKey() {
        return TAG;
    }



    /**
     * Volume keys step the cursor one bar left or right.
     */
    public void onVolumeDown() {
        this.moveCursorStep(false);
    }
    public void onVolumeUp() {
        this.moveCursorStep(true);
    }

    public int getNightMode() {
        return nightMode;
    }

    public boolean isOption()
    {
        // Passed to the index selection panel when it is built.
        return true;
    }
}
