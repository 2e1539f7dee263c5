/*
 * Keeps a list of chart line items and draws them over a price chart, clipped to the rectangle
 * that an IPLimitInput supplies, and lets the user create, select, drag and edit those lines. An
 * integer draw state (1, 2, 3 or 5) decides which touch tracker gets each event. In states 1 and 5
 * the TransformTouch tracker selects lines and drags a whole line or one control point. In other
 * states DrawTouch builds a new line and calls back through ITrackDataSaver methods such as
 * setDrawingPel and saveNewLineItem. Toolbar input arrives through the DrawSelectionListener
 * callbacks, each state change is reported to the focus listener, and the magnifier is driven
 * through IPMagnifierTouchEvent. Several methods dereference mLimitInput without a null check, so
 * setLimit must run before touches reach them.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.line.PbLineType;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.render.IPMagnifierTouchEvent;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.line.Distance;
import com.galrero.fenrira.customui.render.line.DrawSelectionListener;
import com.galrero.fenrira.customui.render.line.IPLimitInput;
import com.galrero.fenrira.customui.render.line.ITrackDataSaver;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.PbLineFocusChangeListener;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.data.Pen;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.fenrira.customui.render.line.lines.PbHorizontalLine;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.lines.PbLineRefText;
import com.galrero.fenrira.customui.render.line.touch.DrawTouch;
import com.galrero.fenrira.customui.render.line.touch.TouchTracker;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class PbDrawingView extends View implements ITrackDataSaver, DrawSelectionListener {

    public static final String TAG = PbDrawingView.class.getSimpleName();

    /**
     * Log tag shared by the motion and gesture log lines.
     */
    public static final String MTAG = "Motion";
    /**
     * Supplies the draw rectangle, price formatting, boundary checks and mapping between screen
     * points and chart data; it is assigned in setLimit.
     */
    public IPLimitInput mLimitInput;
    /**
     * Lines in insertion order; later items are drawn over earlier ones.
     */
    private LinkedList<PbLineItem> mLineItems;
    /**
     * Scratch buffer reused for tag text; it is cleared before each use.
     */
    public StringBuilder mStrBuilder = new StringBuilder();

    /**
     * Added to text baselines in drawRefTexts, partly through integer division by 3.
     */
    public int mFontHeight;
    /**
     * The five paints are restyled from each item's paintAttrs before that item is drawn, so after
     * a frame they hold the last drawn item's style.
     */
    private Paint mFillPaint;
    private Paint mPathPaint;
    private Paint mControlDotsPaint;
    private Paint mGuildPathPaint;
    private Paint mTextPaint;

    /**
     * Scratch paths shared by all items: createPaths resets them and refills them for one item at
     * a time, just before that item is drawn.
     */
    public Path linePath;
    public Path selectedGuildPath;
    public Path fillPath;
    public Path selectedFillPath;
    public Path refPath;

    public boolean mIsEditMode;
    /**
     * Set when the state enters 3 or 5 and on every toolbar operation; within this class only
     * setLineItems clears it.
     */
    public boolean mLineChanged;

    // 1: idle, 2: ready to draw, 3: drawing, 5: line selected
    public int mDrawState;

    /**
     * Line type that getNewLine gives to the next new line; setLineType assigns it.
     */
    public int lineType;

    public TransformTouch mTransformTouch;
    public DrawTouch mDrawTouch;

    public PbLineFocusChangeListener mFocusChangeListener;
    public IPMagnifierTouchEvent mMagnifierListener;
    /**
     * Created lazily by scheduleReset; its pending callbacks are dropped on detach.
     */
    public Handler mHandler;
    /**
     * True from scheduleReset until the delayed callback runs onResetTimeout.
     */
    public boolean mResetPending;

    public PbDrawingView(Context context) {
        super(context, null);
        initView();
    }

    public PbDrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The list and paints must exist before anything draws. setDrawState(1) runs before any focus
     * listener can be set, so at construction it only records the state and shows the debug toast.
     */
    private void initView() {
        mLineItems = new LinkedList<>();
        initPaints();
        setDrawState(1);

        mTransformTouch = new TransformTouch();
        mDrawTouch = new DrawTouch();
        initPaths();
    }

    private void initPaints() {
        mTextPaint = PbLineConstants.getInitTextPaint();
        mPathPaint = PbLineConstants.getInitPathPaint();
        mFillPaint = PbLineConstants.getInitFillPaint();
        mGuildPathPaint = PbLineConstants.getInitGuildPathPaint();
        mControlDotsPaint = PbLineConstants.getInitControlDotsPaint();
        // Text height derived from the context, used to place tag text.
        mFontHeight = PbLineConstants.getFontHeight(getContext());
    }

    private void initPaths() {
        linePath = new Path();
        refPath = new Path();
        selectedGuildPath = new Path();
        fillPath = new Path();
        selectedFillPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas, getDrawLimit());
    }

    public PbRenderView.PbDrawLimit getDrawLimit() {
        if (null != mLimitInput) {
            return mLimitInput.getLimit();
        } else {
            return null;
        }
    }


    /**
     * For each visible item, the shared paths are rebuilt, the item's paint attributes are
     * applied, and the line, guide and fill paths are drawn. A selected item also gets its
     * selected fill, its guide and its control points. The in-progress drawingPel is drawn last so
     * it sits on top. It is built without the point check and gets no fill path, and its control
     * points are always attempted.
     */
    public void drawLines(Canvas canvas, PbRenderView.PbDrawLimit limit) {
        if (null == limit) {
            return;
        }

        // The clip uses the rectangle from getDrawLimit() again, not the limit argument, so it
        // always follows the limit input.
        canvas.clipRect(getDrawLimit().getRect());

        for (ListIterator<PbLineItem> it = mLineItems.listIterator(); it.hasNext(); ) {
            PbLineItem pel = it.next();

            if (pel.isHidden()) {
                continue;
            }
            // Passing true makes createPaths check every control point against the chart data
            // before the item's paths are built.
            createPaths(limit, pel, true);
            PbLineConstants.setPaintAttr(mPathPaint, mFillPaint, mGuildPathPaint, mTextPaint, pel.paintAttrs);

            canvas.drawPath(linePath, mPathPaint);
            canvas.drawPath(refPath, mGuildPathPaint);
            canvas.drawPath(fillPath, mFillPaint);

            if (pel.isSelected()) {
                canvas.drawPath(selectedFillPath, mFillPaint);
                canvas.drawPath(selectedGuildPath, mGuildPathPaint);
            }
            if (pel.isSelected()) {
                drawControlPoints(canvas, pel, mControlDotsPaint);
            }
            drawRefTexts(canvas, pel);
        }

        if (null != drawingPel) {
            // Passing false skips the per-point check, so a line still being drawn is built from
            // its points as they are.
            createPaths(limit, drawingPel, false);
            PbLineConstants.setPaintAttr(mPathPaint, mFillPaint, mGuildPathPaint, mTextPaint, drawingPel.paintAttrs);

            canvas.drawPath(linePath, mPathPaint);
            canvas.drawPath(refPath, mGuildPathPaint);
            drawControlPoints(canvas, drawingPel, mControlDotsPaint);
        }
    }

    /**
     * Text depends on the line type. A horizontal line shows its price at the view's left or right
     * edge, and only when tags are shown. Equal and Fibonacci cycle lines always show the integer
     * value just below and right of the reference point. Every other type, when tags are shown,
     * prints the percent from ref.value followed by the price read from the point's y.
     */
    private void drawRefTexts(Canvas canvas, PbLineItem pel) {
        if (null == pel.refStrings || pel.refStrings.size() == 0) {
            return;
        }
        mStrBuilder.delete(0, mStrBuilder.length());

        for (PbLineRefText ref : pel.refStrings) {
            if (pel.lineType == PbLineType.Horizon_Line) {
                if (pel.isTagShow()) {
                    // ref.value is cast to int before it is formatted as a price.
                    String price = mLimitInput.getFormattedShowPrice((int) ref.value);
                    float x = this.getLeft() + pel.getTextPadding();
                    if (!pel.isTagShowLeft()) {
                        // For right alignment the text ends one padding from the view's right
                        // edge. Example: right 1080, text width 100, padding 10 gives x = 970.
                        x = this.getRight() - mTextPaint.measureText(price) - pel.getTextPadding();
                    }
                    // Lifts the text above the line. Example: ref.y 200, padding 10, mFontHeight
                    // 40 gives 200 - 15 + 13 = 198, since 40 / 3 is 13 in integer division.
                    float y = ref.y - pel.getTextPadding() * 1.5f + (mFontHeight / 3);
                    canvas.drawText(price, x, y, mTextPaint);
                }
                continue;
            }
            if (pel.lineType == PbLineType.Equal_Cycle_Line) {
                canvas.drawText(String.valueOf((int) ref.value), ref.x + pel.getTextPadding(), ref.y + mFontHeight, mTextPaint);
                continue;
            }

            if (pel.lineType == PbLineType.Fibonacci_Cycle_Line) {
                canvas.drawText(String.valueOf((int) ref.value), ref.x + pel.getTextPadding(), ref.y + mFontHeight, mTextPaint);
                continue;
            }
            if (pel.isTagShow()) {
                // The price comes from the y coordinate, not from ref.value, which is shown as a
                // percent.
                String price = mLimitInput.getFormattedShowPriceFromY(ref.y);
                mStrBuilder.delete(0, mStrBuilder.length());
                mStrBuilder.append(PbViewTools.getPercent(ref.value)).append(" ").append(price);

                float x = ref.x + pel.getTextPadding();
                if (pel.isTagShowLeft()) {
                    // Left alignment ends the text one padding to the left of the reference point.
                    x = ref.x - mTextPaint.measureText(mStrBuilder.toString()) - pel.getTextPadding();
                }
                float y = ref.y + (mFontHeight / 3);
                canvas.drawText(mStrBuilder.toString(), x, y, mTextPaint);
            }
        }
    }

    /**
     * Dots use the color that drawLines has just applied to mPathPaint for this item. An unlocked
     * selected item with a selected point first gets a translucent halo at alpha 51, which is 20%
     * of 255. Alpha is then restored to 255 so the dots are opaque. Locked items show squares
     * whose half-width is getLockedDotWidth; unlocked items show circles.
     */
    private void drawControlPoints(Canvas canvas, PbLineItem pel, Paint paint) {
        LinkedList<PbPoint> points = pel.getControlPoints();
        if (null == points || points.isEmpty()) {
            return;
        }
        if (!pel.isDrawControlPoints()) {
            return;
        }
        int color = mPathPaint.getColor();
        paint.setColor(color);

        if (pel.isSelected() && !pel.isLocked() && pel.getSelectedPoint() != null) {
            PointF selected = pel.getSelectedPoint();
            paint.setAlpha(51);

            canvas.drawCircle(selected.x, selected.y, PbLineConstants.getSelectedPointRadius(), paint);
        }
        paint.setAlpha(255);

        if (pel.isLocked()) {
            for (PbPoint point : points) {
                int width = PbLineConstants.getLockedDotWidth();
                canvas.drawRect(point.x - width, point.y - width, point.x + width, point.y + width, paint);
            }
        } else {
            for (PbPoint point : points) {
                canvas.drawCircle(point.x, point.y, PbLineConstants.getDrawDotRadius(), paint);
            }
        }

    }

    /**
     * Always clears the shared paths and the item's transient state first. With checkPoint set,
     * the first control point that locationPointByKLine rejects ends the method before
     * createPathAndTexts runs, so that item's paths stay empty and draw nothing.
     */
    private void createPaths(PbRenderView.PbDrawLimit limit, PbLineItem pel, boolean checkPoint) {
        resetPaths();
        pel.clearStateBeforeInvalid();
        if (checkPoint && pel.controlPoints != null) {
            for (PbPoint point : pel.controlPoints) {
                if (!mLimitInput.locationPointByKLine(point)) {
                    return;
                }
            }
        }

        pel.createPathAndTexts(limit, linePath, refPath, selectedGuildPath, fillPath, selectedFillPath);
    }

    private void resetPaths() {
        selectedGuildPath.reset();
        refPath.reset();
        linePath.reset();
        fillPath.reset();
        selectedFillPath.reset();
    }


    @Override
    public PbLineItem getNewLine() {
        // The new line is tagged with market, contract and exchange IDs only when a stock record
        // is available.
        PbLineItem pel = PbLineItem.createNewLine(lineType);
        if (null != mLimitInput && null != mLimitInput.getStockRecord()) {
            PbStockRecord record = mLimitInput.getStockRecord();
            pel.marketId = record.MarketID;
            pel.contractId = record.ContractID;
            pel.extCode = record.ExchContractID;
        }

        return pel;
    }

    @Override
    public boolean isOutOfBoundary(float x, float y) {
        return mLimitInput.isPointOutOfDataBoundary(x, y);
    }

    @Override
    public PbLineItem getSelected() {
        return selectedPel;
    }

    /**
     * Returns to the idle state and redraws. selectedPel and its selected flag are left as they
     * are.
     */
    public void setEditMode(boolean isEdit) {
        mIsEditMode = isEdit;
        setDrawState(1);
        invalidate();
    }

    /**
     * A null input is ignored. When the limit rectangle's bottom is nonzero, the view's layout
     * height is set to that bottom.
     */
    public void setLimit(IPLimitInput limitInput) {
        if (limitInput != null) {
            mLimitInput = limitInput;
            if (null != mLimitInput && null != mLimitInput.getLimit()) {
                Rect rect = mLimitInput.getLimit().getRect();
                if (rect.bottom != 0) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = rect.bottom;
                    setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void setDrawFinish() {
        setDrawState(5);
    }

    /**
     * Runs its side effects even when the state does not change. State 5 reports selectedPel as
     * focused, state 3 reports drawingPel, and any other state reports loss of focus with the
     * state code. Entering 3 or 5 marks the lines as changed.
     */
    private void setDrawState(int canvasState) {
        mDrawState = canvasState;
        PbToastUtils.showDebugToast("状态：" + PbCanvasState.mapName.get(mDrawState));
        if (mFocusChangeListener != null) {
            if (canvasState == 5) {
                mFocusChangeListener.onLineFocus(selectedPel);
            } else if (canvasState == 3) {
                mFocusChangeListener.onLineFocus(drawingPel);
            } else {
                mFocusChangeListener.onLineUnFocus(canvasState);
            }
        }
        if (mDrawState == 3 || mDrawState == 5) {
            mLineChanged = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every callback logs. onSingleTapConfirmed also forwards the tap to mDrawTouch; the rest
     * defer to the default behaviour.
     */
    public class PbDrawViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onDown.");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onSingleTapConfirmed");
            if (mDrawTouch != null) {
                mDrawTouch.onSingleTapped();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PbLog.d(MTAG, "GestureDetector. onFling.");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onDoubleTap.");
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onLongPress.");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            PbLog.d(MTAG, "GestureDetector. onScroll.");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


    }


    /**
     * The item whose selected flag setSelectedPel keeps set.
     */
    public PbLineItem selectedPel = null;
    /**
     * Line being drawn, shown on top of the others; null when nothing is being drawn.
     */
    public PbLineItem drawingPel = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking out the pointer index lets ACTION_POINTER_DOWN match whichever finger went down.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        PbLog.d(TAG, " state:" + PbCanvasState.mapName.get(mDrawState));

        TouchTracker tracker = getDrawTracker();
        if (tracker == null) {
            return super.onTouchEvent(event);
        }
        if (mDrawState == 1 && !isLineTouched(event.getX(), event.getY())) {
            return super.onTouchEvent(event);
        }
        // The tracker is given this view before each event so it can call back into it.
        tracker.setTrackSaver(this);
        tracker.setCurrentPoints(event);
        if (mDrawState == 2) {
            setDrawState(3);
        }

        // Actions not listed here reach no tracker method, but they still cause a redraw and are
        // consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_DOWN");
                if (mDrawState == 5 && !isLineTouched(event.getX(), event.getY())) {
                    return super.onTouchEvent(event);
                }
                tracker.down1();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_MOVE");
                tracker.move();
                break;
            }
            case MotionEvent.ACTION_UP: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_UP");
                tracker.up();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_POINTER_DOWN");
                tracker.down2();
                break;
            }


        }
        invalidate();
        return true;
    }

    @Override
    public PbPoint attachKlineInfoToPoint(PbPoint point) {
        if (mLimitInput.getKLineInfo(point)) {
            return point;
        }
        return null;
    }


    @Override
    public void saveNewLineItem(PbLineItem pel) {
        PbLog.d(TAG, " add new line item:" + pel.toString());
        mLineItems.add(pel);

        setSelectedPel(pel);
    }

    @Override
    public void setDrawingPel(PbLineItem pel) {
        drawingPel = pel;
        setDrawState(3);
    }

    public void clearDrawingView() {
        drawingPel = null;
        setDrawState(1);
    }

    /**
     * Copies the references into this view's own list, so later changes to newLines do not affect
     * it. It also resets the changed flag, clears the selection, including the old item's flag,
     * and returns to idle.
     */
    public void setLineItems(LinkedList<PbLineItem> newLines) {
        if (mLineItems == null) {
            mLineItems = new LinkedList<>();
        }
        mLineItems.clear();
        if (newLines != null) {
            mLineItems.addAll(newLines);
        }
        PbLog.d("PbLineDataManager", " setLineItems. size:" + mLineItems.size());
        mLineChanged = false;
        setSelectedPel(null);
        setDrawState(1);
        invalidate();
    }

    /**
     * When needCopy is true, each item is cloned so callers cannot alter the drawn lines;
     * otherwise the live list is returned.
     */
    public LinkedList<PbLineItem> getLineItems(boolean needCopy) {
        if (needCopy) {
            LinkedList<PbLineItem> newList = new LinkedList<>();
            LinkedList<PbLineItem> oldList = this.mLineItems;
            if (oldList != null) {
                for (PbLineItem item : oldList) {
                    newList.add(item.clone());
                }
            }
            return newList;
        }
        return mLineItems;
    }

    /**
     * Clears the selection first so no item carries the selected flag. The list is new, but its
     * items are the same objects the view draws, and mDrawState is not changed.
     */
    public LinkedList<PbLineItem> getCopyLineItemsForSave() {
        setSelectedPel(null);
        LinkedList<PbLineItem> copy = new LinkedList<>();
        copy.addAll(mLineItems);
        return copy;
    }

    /**
     * Keeps at most one item flagged as selected: it clears the old item's flag before setting the
     * new one. Passing the current item does nothing, and null leaves nothing selected.
     */
    public void setSelectedPel(PbLineItem pel) {
        if (selectedPel == pel) {
            return;
        }
        if (selectedPel != null) {
            selectedPel.setSelected(false);
        }
        selectedPel = pel;
        if (selectedPel != null) {
            selectedPel.setSelected(true);
        }
    }

    @Override
    public void findSelectedLine(PbLineItem lineItem) {
        if (lineItem == null) {
            setSelectedPel(null);
            setDrawState(1);
        } else {
            setSelectedPel(lineItem);
            setDrawState(5);
        }
    }

    /**
     * Idle and selected states use TransformTouch; ready and drawing states use DrawTouch.
     */
    private TouchTracker getDrawTracker() {
        TouchTracker touch = null;
        if (mDrawState == 5 || mDrawState == 1) {
            touch = mTransformTouch;
        } else {
            touch = mDrawTouch;
        }
        return touch;
    }

    @Override
    public void onLineSelected(int type) {
        setLineType(type);
    }

    @Override
    public void onSettingChanged(Setting setting) {
        if (null != setting && null != selectedPel) {
            PbLog.d(TAG, "onSettingChanged: " + setting.toString());
            selectedPel.setting = setting;
            invalidate();
        }
    }

    /**
     * Only a selected state reacts: the selection is cleared and the view goes idle.
     */
    public void tapOnBlankSpace() {
        if (mDrawState == 5) {
            setSelectedPel(null);
            setDrawState(1);
            invalidate();
        }
    }

    @Override
    public void onOperateClick(int operateState) {
        mLineChanged = true;
        if (operateState == 9) {
            mDrawTouch.completeDrawing();
            invalidate();
        } else if (operateState == 8) {
            mDrawTouch.cancelDrawing();
            setDrawState(1);
            invalidate();
        } else if (operateState == 1) {
            if (null != selectedPel) {
                selectedPel.setLocked(true);
                setDrawState(5);
                invalidate();
            }
        } else if (operateState == 2) {
            if (null != selectedPel) {
                selectedPel.setLocked(false);
                setDrawState(5);
                invalidate();
            }
        } else if (operateState == 3) {
            if (null != selectedPel) {
                mLineItems.remove(selectedPel);
                selectedPel = null;
                setDrawState(1);
                invalidate();
            }
        } else if (operateState == 4) {
            mLineItems.clear();
            selectedPel = null;
            setDrawState(1);
            invalidate();
        } else if (operateState == 5) {
            if (null != mLineItems) {
                // 0x200 is the hidden flag of a line item
                for (PbLineItem item : mLineItems) {
                    item.state |= 0x200;
                }
                setDrawState(1);
                invalidate();
            }
        } else if (operateState == 6) {
            if (null != mLineItems) {
                // The state becomes 5 if any shown item still has its selected flag, otherwise 1.
                // Example: three items with the second selected gives state 5.
                int state = 1;
                for (PbLineItem item : mLineItems) {
                    item.state &= ~0x200;
                    if (item.isSelected()) {
                        state = 5;
                    }
                }
                setDrawState(state);
                invalidate();
            }
        } else if (operateState == 7) {
            if (null != selectedPel) {
                selectedPel.removeSelectedPoint();
                setDrawState(5);
                invalidate();
            }
        }

    }

    @Override
    public void onPaintSelected(Pen paintAttr) {
        if (null != paintAttr && null != selectedPel) {
            selectedPel.paintAttrs.setAttr(paintAttr);
            invalidate();
        }
    }

    /**
     * Ignored while a line is being drawn (state 3). Otherwise it records the type, moves to the
     * ready state, prepares DrawTouch for a new line and clears the selection.
     */
    public void setLineType(int type) {
        if (mDrawState == 1 || mDrawState == 5 || mDrawState == 2) {
            lineType = type;
            setDrawState(2);
            mDrawTouch.drawReady();
            setSelectedPel(null);
        }
    }

    /**
     * Runs 2000 ms after the last scheduleReset and closes the magnifier.
     */
    private void onResetTimeout() {
        mResetPending = false;
        quitMagnifier();
    }

    private void quitMagnifier() {
        mTransformTouch.exitMagnifier(null);
    }

    /**
     * The Handler binds to the looper of the thread that first calls this. Removing earlier
     * callbacks restarts the window, so presses at 0 ms and 1500 ms close the magnifier at 3500
     * ms.
     */
    private void scheduleReset() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        mResetPending = true;
        mHandler.postDelayed(() -> onResetTimeout(), 2000L);
    }


    /**
     * Used in the idle and selected states. A DOWN on the selected, unlocked line starts a line
     * drag, or a point drag when it lands on a control point. MOVE applies the drag, and UP either
     * selects by tap or finishes the drag. curPoint, secPoint and trackSaver come from
     * TouchTracker.
     */
    public class TransformTouch extends TouchTracker {

        private static final int MODE_IDLE = 0;
        private static final int MODE_DRAG_LINE = 1;
        private static final int MODE_DRAG_POINT = 2;
        private static final int MODE_ZOOM = 3;
        private static final int MODE_UNUSED = 4;

        /**
         * down2 enters zoom mode only when the two fingers are more than this far apart.
         */
        private static final float ZOOM_THRESHOLD = 10;

        private static final float MAX_SNAP_DISTANCE = 70;


        /**
         * dragOrigin points at this same object, so drag offsets are measured from the down point,
         * not from the previous move.
         */
        private final PointF touchDownPoint = new PointF();
        private int mode = MODE_IDLE;

        private PointF dragOrigin;
        private PbLineItem lineBeforeDrag;
        private int selectedPointIndex = -1;
        private float zoomDistance;
        public PointF centerPoint = new PointF();

        @Override
        public void down1() {
            super.down1();
            touchDownPoint.set(curPoint);
            dragOrigin = touchDownPoint;
            PbLineItem pel = trackSaver.getSelected();
            if (pel == null) {
                return;
            }
            if (pel.isLocked() || !pel.isInRegion(touchDownPoint)) {
                return;
            }
            mode = MODE_DRAG_LINE;
            // A snapshot of the line taken at DOWN; move() restores the points from it before each
            // offset.
            lineBeforeDrag = pel.clone();

            if (pel instanceof PbHorizontalLine) {
                PbPoint point = pel.getControlPoints().get(0);
                pel.replaceControlPoint(attachPoint(new PbPoint(touchDownPoint.x, point.y)), 0);
            }

            selectedPointIndex = pel.findSelectedPoint(touchDownPoint);
            if (selectedPointIndex != -1) {
                mode = MODE_DRAG_POINT;
                enterMagnifier(pel.getSelectedPoint());
            }
        }

        @Override
        public void down2() {
            String tag = TAG;
            PbLog.d(tag, "ddown2. mode:" + mode);
            if (mode == MODE_DRAG_POINT || mode == MODE_DRAG_LINE) {
                return;
            }
            zoomDistance = Distance.distance(curPoint, secPoint);
            PbLineItem ele = trackSaver.getSelected();
            if (zoomDistance > ZOOM_THRESHOLD && ele != null) {
                mode = MODE_ZOOM;
                PbLog.d(tag, "mode zoom");
            }
        }

        /**
         * Opens the magnifier at the point, with the chart source from the limit input; nothing
         * happens without a listener.
         */
        public void enterMagnifier(PbPoint point) {
            IPMagnifierTouchEvent listener = mMagnifierListener;
            if (listener != null) {
                listener.intoMagnifyMode(point, mLimitInput.getMagnifierSourceKline());
            }
        }

        public void exitMagnifier(PbPoint point) {
            IPMagnifierTouchEvent listener = mMagnifierListener;
            if (listener != null) {
                listener.quitMagnifyMode(point);
            }
        }

        public void notifyMagnifying(PbPoint point) {
            if (point == null) {
                return;
            }
            IPMagnifierTouchEvent listener = mMagnifierListener;
            if (listener != null) {
                listener.magnifying(point);
            }
        }

        public boolean isDraggingLine() {
            return mode == MODE_DRAG_LINE;
        }

        @Override
        public void move() {
            super.move();
            PbLineItem pel = trackSaver.getSelected();
            if (pel == null || !isEnoughDistance()) {
                return;
            }
            float moveX = curPoint.x - dragOrigin.x;
            float moveY = curPoint.y - dragOrigin.y;

            if (mode == MODE_DRAG_POINT && selectedPointIndex != -1) {
                PbPoint point = attachPoint(new PbPoint(curPoint.x, curPoint.y));
                pel.replaceControlPoint(point, selectedPointIndex);
                notifyMagnifying(point);
            }

            if (mode == MODE_DRAG_LINE) {
                lineBeforeDrag.clonePoints(pel);
                dragLineItem(pel, moveX, moveY, true);
            }
        }

        private void ignorePoint(PbLineItem pel, int index) {
        }

        @Override
        public void up() {
            if (isSingleTapped()) {
                PbLineItem lineItem = findCloseLine(touchDownPoint);

                if (lineItem != null) {
                    // Called for its effect on the tapped line; the returned index is discarded.
                    lineItem.findSelectedPoint(touchDownPoint);
                    trackSaver.findSelectedLine(lineItem);
                    centerPoint.set(Distance.calPelCenterPoint(lineItem));

                } else {
                    trackSaver.findSelectedLine(null);
                }
            }

            PbLineItem pel = trackSaver.getSelected();

            if (pel != null) {
                if (mode == MODE_DRAG_POINT && mMagnifierListener != null && selectedPointIndex != -1) {
                    exitMagnifier(null);
                }
                if (mode == MODE_DRAG_LINE) {
                    attachLinePoints(pel);
                }
            }
            resetState();
        }

        /**
         * Gathers visible lines whose region holds the point and returns null, the only one, or
         * the one with the smallest edge distance. Because the comparison is <=, ties go to the
         * later line in the list. Example: distances 4, 2 and 2 pick the third line.
         */
        private PbLineItem findCloseLine(PointF touchPoint) {
            ArrayList<PbLineItem> closeLines = new ArrayList<>();
            for (ListIterator<PbLineItem> it = mLineItems.listIterator(); it.hasNext(); ) {
                PbLineItem pel = it.next();
                if (pel.isHidden()) {
                    continue;
                }
                if (pel.isInRegion(touchPoint)) {
                    closeLines.add(pel);
                }
            }

            if (closeLines.isEmpty()) {
                return null;
            }
            PbLog.d(TAG + "_close", "get close lines. count" + closeLines.size());

            if (closeLines.size() == 1) {
                return closeLines.get(0);
            }
            PbLineItem item = null;
            if (closeLines.size() >= 2) {
                // pick the line whose edge is nearest to the touch point
                float distance;
                float minDistance = Float.MAX_VALUE;
                for (int k = 0; k < closeLines.size(); k++) {
                    PbLineItem currentLine = closeLines.get(k);

                    distance = currentLine.getMinDistanceOfEdges(touchPoint);

                    if (distance <= minDistance) {
                        minDistance = distance;
                        item = currentLine;
                    }
                }
            }

            return item;
        }

        /**
         * Uses the control point furthest in the drag direction: the rightmost when dx is
         * positive, otherwise the leftmost. If moving that point by dx and dy would leave the data
         * boundary, the point is attached and dx becomes its attached x minus its old x. Example:
         * old x 900, dx 50, attached x 920 gives 20. Only the x offset is adjusted, and an empty
         * point list returns dx unchanged.
         */
        private float clampDragOffset(PbLineItem lineItem, float dx, float dy) {
            if (lineItem.controlPoints.size() <= 0) {
                return dx;
            }
            PointF extremePoint = lineItem.controlPoints.get(0);
            for (PbPoint point : lineItem.controlPoints) {
                if (dx > 0 ? point.x > extremePoint.x : point.x < extremePoint.x) {
                    extremePoint = point;
                }
            }

            float extremeX = extremePoint.x + dx;
            float extremeY = extremePoint.y + dy;
            if (isOutOfBoundary(extremeX, extremeY)) {
                PbPoint pbPoint = new PbPoint(extremeX, extremeY);
                attachPoint(pbPoint);
                float newOffsetX = pbPoint.x - extremePoint.x;
                PbLog.d(TAG, " getBoundaryOffsetX().  meet boundary, original dx:" + dx + " new offset x:" + newOffsetX);
                return newOffsetX;
            }
            return dx;
        }

        /**
         * Moves every control point in place. With the flag true, dx is clamped first and every
         * point is attached afterwards.
         */
        private void dragLineItem(PbLineItem lineItem, float dx, float dy, boolean ignoreBoundary) {
            PbLog.d(TAG, "dragLineItem. dx:" + dx + " dy:" + dy);
            if (ignoreBoundary) {
                dx = clampDragOffset(lineItem, dx, dy);
            }
            for (PbPoint point : lineItem.controlPoints) {
                point.offset(dx, dy);
            }
            if (ignoreBoundary) {
                attachLinePoints(lineItem);
            }
        }

        @Override
        public void resetState() {
            super.resetState();
            mode = MODE_IDLE;
            selectedPointIndex = -1;
            dragOrigin = null;
            lineBeforeDrag = null;
        }
    }

    /**
     * Returns the live list, so changes made by callers alter what is drawn.
     */
    public List<PbLineItem> getLinesInCanvas() {
        return mLineItems;
    }


    public void setMagnifierListener(IPMagnifierTouchEvent magnifierTouchEvent) {
        mMagnifierListener = magnifierTouchEvent;
    }

    public void setDrawFocusListener(PbLineFocusChangeListener focusChangeListener) {
        mFocusChangeListener = focusChangeListener;
    }


    public boolean isLineChanged() {
        PbLog.d(TAG, "isLineChanged: " + mLineChanged);
        return mLineChanged;
    }

    /**
     * True only while a line is selected and TransformTouch is in line-drag mode.
     */
    public boolean isLineDragging() {
        return mDrawState == 5 && mTransformTouch.isDraggingLine();
    }

    /**
     * Returns true at the first visible line whose region holds the point; an empty list gives
     * false.
     */
    public boolean isLineTouched(float x, float y) {
        if (null == mLineItems && mLineItems.isEmpty()) {
            return false;
        }
        for (PbLineItem item : mLineItems) {
            if (item.isHidden()) {
                continue;
            }
            if (item.isInRegion(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void onVolumeUp() {
        tuneSelectedVolume(true);
    }

    public void onVolumeDown() {
        tuneSelectedVolume(false);
    }

    /**
     * Acts only in the selected state and only when the selected line has a selected point. The
     * limit input adjusts that point up or down, which the log lines show through its price and y.
     * The magnifier then opens at the point and closes itself after the timeout.
     */
    private void tuneSelectedVolume(boolean inc) {
        if (mDrawState != 5) {
            return;
        }
        PbLineItem selected = selectedPel;
        if (selected == null) {
            return;
        }
        PbPoint point = selected.getSelectedPoint();
        if (point == null) {
            return;
        }
        PbLog.d(TAG, " tune volume before tuned: price:" + point.price + " y:" + point.y);
        mLimitInput.onTuneVolume(point, inc);
        PbLog.d(TAG, " tune volume after tuned: price:" + point.price + " y:" + point.y);


        startMagnifier(point);
        invalidate();

    }

    /**
     * The tracker is given this view here because it is otherwise set only in onTouchEvent, and a
     * volume key can arrive before any touch.
     */
    private void startMagnifier(PbPoint point) {
        mTransformTouch.setTrackSaver(this);
        mTransformTouch.enterMagnifier(point);
        mTransformTouch.notifyMagnifying(point);
        scheduleReset();
    }
}
