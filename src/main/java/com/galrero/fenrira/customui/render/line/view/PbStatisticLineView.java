/*
 * Draws an interval-statistics overlay on top of a K-line chart: two vertical lines through two
 * control points, a filled band between them, a drag handle bitmap at each control point and a
 * close bitmap at the band's top-left corner. Each draw matches the view height to the chart's
 * drawing limit, creates or rescales the control points when needed, asks the chart to position
 * and snap them to bars, rebuilds the paths and tells the statistic listener when the covered bar
 * range changes. The inner TransformTouch tracker decides on press whether a handle, a line or the
 * whole band is dragged, and it rewrites the control points on each move. The gesture listener
 * only turns a single tap on the close bitmap into a remove callback. The selection indexes and
 * cached paths are shared between touch handling and drawing, and setLimit must receive a
 * PbFFKLineView before a line is drawn, because the draw path calls the chart unguarded.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.IPStatisticTouchEvent;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.PbSwitchStateInterface;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineView;
import com.galrero.fenrira.customui.render.line.IPLimitInput;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.lines.PbSegment;
import com.galrero.fenrira.customui.render.line.lines.PbStatisticLine;
import com.galrero.fenrira.customui.render.line.touch.TouchTracker;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 区间统计 画线（自定义控件）
 */

public class PbStatisticLineView extends View implements PbSwitchStateInterface
{
    final static public String TAG = PbStatisticLineView.class.getSimpleName();
    final static public String MTAG = "PbDrawingStaticView-Motion";

    /**
     * The line being edited; null means nothing is drawn and touches fall through. Its first two
     * control points give the two vertical edges.
     */
    private PbStatisticLine statisticLine;

    /**
     * Index of the handle or vertical edge picked on press: -1 for none, otherwise 0 or 1 into
     * controlPoints or edges. Written by TransformTouch and read by drawByMode to choose which
     * line gets the dashed paint.
     */
    private int selectedPointIndex;
    private int selectedSegmentIndex;
    /**
     * Set by onSwitchOver so that the next draw rescales the saved Y positions to the current
     * drawing height, once.
     */
    private boolean needsRestore;

    private Paint linePaint;
    private Paint fillPaint;
    private Paint selectedLinePaint;
    private Paint selectedFillPaint;
    private TransformTouch touchTracker;
    private PbFFKLineView kLineView;
    private IPStatisticTouchEvent statisticTouchListener;
    private Bitmap closeBitmap;
    private Bitmap dragBitmap;
    /**
     * Reused across frames and reset by resetPaths before each rebuild; leftPath follows control
     * point 0 and rightPath follows control point 1, whichever of them is further left.
     */
    private Path leftPath, rightPath, sparePath,fillPath;

    /**
     * Y range a handle centre may take so that the whole handle bitmap stays inside the drawing
     * limit; recomputed on every draw.
     */
    private int controlPointMinY;
    private int controlPointMaxY;
    private DashPathEffect dashPathEffect;
    private PbStatisticImpl controller;
    private GestureDetector gestureDetector;
    public RemoveCallback mRemoveCallback;
    /**
     * Hit area of the close bitmap from the last draw, tested by onSingleTapConfirmed.
     */
    private RectF closeRect;
    /**
     * Bar indexes of the start and end points at the previous draw, compared against the current
     * ones to decide whether the listener is told about the move; both start at 0.
     */
    private int lastStartIndex;
    private int lastEndIndex;

    public PbStatisticLineView(Context context) {
        this(context, null);
    }

    public PbStatisticLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Drops the chart, listener and line; after this, drawing returns at once because the line is
     * null.
     */
    public void clearData(){
        kLineView = null;
        statisticTouchListener = null;
        statisticLine = null;
    }

    private void initViews(Context context)
    {
        closeBitmap = PbThemeManager.getInstance().getBitmapByResourceId("pb_statistics_close");
        dragBitmap = PbThemeManager.getInstance().getBitmapByResourceId("pb_statistics_drag");
        initPaints();
        initPaths();
        gestureDetector = new GestureDetector(context, new PbDrawViewGestureListener());
        touchTracker = new TransformTouch();
    }

    private void initPaints() {
        linePaint = getInitLinePaint();
        fillPaint = getInitFillPaint();
        // Must be created before getSelectedLinePaint runs, because that paint takes this effect
        // to draw its lines dashed, 3 dp on and 3 dp off.
        dashPathEffect = new DashPathEffect(new float[]{PbViewTools.dip2px(3), PbViewTools.dip2px(3)}, 0);
        selectedLinePaint = getSelectedLinePaint();
        selectedFillPaint = getSelectedFillPaint();
    }

    private void initPaths() {
        leftPath = new Path();
        rightPath = new Path();
        sparePath = new Path();
        fillPath = new Path();
    }

    /**
     * Returns whichever of the two control points has the smaller x. On equal x both this and
     * getEndPoint return point 1. Yields null unless there are exactly two control points, and
     * needs statisticLine to be set.
     */
    public PbPoint getStartPoint() {
        if (statisticLine.getControlPoints() != null && statisticLine.getControlPoints().size() == 2) {
            if (statisticLine.getControlPoints().get(0).x < statisticLine.getControlPoints().get(1).x) {
                return statisticLine.getControlPoints().get(0);
            } else {
                return statisticLine.getControlPoints().get(1);
            }
        } else {
            return null;
        }
    }

    /**
     * Mirror of getStartPoint: the control point with the larger x, or null when there are not
     * exactly two.
     */
    public PbPoint getEndPoint() {
        if (statisticLine.getControlPoints() != null && statisticLine.getControlPoints().size() == 2) {
            if (statisticLine.getControlPoints().get(0).x > statisticLine.getControlPoints().get(1).x) {
                return statisticLine.getControlPoints().get(0);
            } else {
                return statisticLine.getControlPoints().get(1);

            }
        } else {
            return null;
        }
    }

    private Paint getSelectedLinePaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_24"));
        paint.setStrokeWidth(PbViewTools.dip2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(dashPathEffect);
        return paint;
    }

    private Paint getSelectedFillPaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_3"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    /**
     * Only a PbFFKLineView is accepted; any other limit leaves the chart reference unchanged, and
     * a null reference makes the later draw calls fail.
     */
    public void setLimit(IPLimitInput limit) {

        if (limit instanceof PbFFKLineView) {
            kLineView = (PbFFKLineView) limit;
            updateLayoutHeight();
        }
    }

    public PbRenderView.PbDrawLimit getDrawLimit() {
        return kLineView == null ? null : kLineView.getLimit();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        PbLog.d(TAG,"布局变化：onMeasure: ");
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PbLog.d(TAG,"布局变化 ：onLayout: ");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIntervalStatistic(canvas);
    }

    /**
     * Runs on every onDraw. Any failure to place or snap the points ends the frame early, so
     * nothing is painted for it.
     */
    public void drawIntervalStatistic(Canvas canvas) {

        PbLog.d(TAG, "drawQJTJ: start————————————————————");
        if (statisticLine == null) {
            return;
        }
        // Called each frame so this view always reaches down to the bottom of the chart's drawing
        // area, even after the chart re-lays out.
        updateLayoutHeight();
        // Everything painted below, including the handles and the close bitmap, is cut off at the
        // chart's drawing rectangle.
        canvas.clipRect(getDrawLimit().getRect());
        // A new line with too few points gets a default pair placed at the right side of the
        // chart.
        if (!hasEnoughControlPoints()) {
            addInitialControlPoints();
        }
        //是否需要回复控制点
        if (needsRestore) {
            restoreControlPoints();
            needsRestore = false;
        }
        //Y轴不能拖动到越界区域
        controlPointMinY = getDrawLimit().top + (dragBitmap.getWidth()>>1);
        controlPointMaxY = getDrawLimit().bottom - (dragBitmap.getWidth()>>1);
        PbLog.d(TAG, "drawQJTJ: mControlPointMinY=" + controlPointMinY + ",mControlPointMaxY=" + controlPointMaxY);
        if(statisticLine == null){
            return;
        }

        //根据控制点获取位置，如果不存在
        LinkedList<PbPoint> controlPoints = statisticLine.controlPoints;
        if (controlPoints != null) {
            for (PbPoint point : controlPoints) {
                boolean result = kLineView.locationPointXByKLine(point);
                if (!result) {
                    return;
                }
            }
        }
        //都需要时行吸附的处理
        if (!kLineView.getKLineInfo(getStartPoint(),getEndPoint(),!touchTracker.isDraggingPointOrLine())){
            return;
        }

        //确保Y坐标是有效的（即，在有效的矩形范围内），否则控制点在保存和恢复时可能会出现问题
        clampControlPoints();
        //计算line
        createPathFromControlPoints(getDrawLimit(), leftPath, rightPath, fillPath);
        //根据状态进行绘制界面
        drawByMode(canvas, touchTracker.dragMode);
        //绘制右上角的关闭按钮
        drawCloseButton(canvas, statisticLine);
        //边界处理
        updateBounds();

        //判断是否需要回调，
        int currentStart = kLineView.getIndexFromCordiX(getStartPoint().x);
        int currentEnd = kLineView.getIndexFromCordiX(getEndPoint().x);
        if (currentStart != lastStartIndex || currentEnd != lastEndIndex ||
                currentEnd == kLineView.m_iStart + kLineView.m_iShowNum - 1) {
            if (statisticTouchListener != null) {
                PbLog.d(TAG, "drawIntervalStatistic  pointMoving");
                statisticTouchListener.pointMoving(getStartPoint(), getEndPoint());
            }
        }
        // Stored even when no callback fired, so the next frame compares against this frame.
        lastStartIndex = currentStart;
        lastEndIndex = currentEnd;

        PbLog.d(TAG, "drawQJTJ: end————————————————————");
    }

    /**
     * Only fills in the line's bounds when both edges exist. The horizontal extent is widened by
     * the handle width on each side, falling back to 5 dp without a handle bitmap, and the
     * vertical extent copies edge 0, which spans the whole drawing rectangle.
     */
    private void updateBounds() {
        RectF bounds = new RectF();
        if (statisticLine.bounds == null) {
            statisticLine.bounds = new RectF();
        }
        if (statisticLine.edges.size() == 2) {
            int bounceFix = PbViewTools.dip2px(5);
            if (dragBitmap != null) {
                bounceFix = dragBitmap.getWidth();
            }
            statisticLine.bounds.left = getStartPoint().x - bounceFix;
            statisticLine.bounds.right = getEndPoint().x + bounceFix;
            statisticLine.bounds.top = statisticLine.edges.get(0).startY;
            statisticLine.bounds.bottom = statisticLine.edges.get(0).endY;
            PbLog.d(TAG, "drawQJTJ: bunds="+bounds.toString());
        }
    }

    /**
     * Sets this view's height to the bottom of the chart's drawing rectangle. It is skipped while
     * that bottom is still 0, and it requires the view to already have layout params.
     */
    private void updateLayoutHeight()
    {
        if (kLineView.getLimit() != null) {
            Rect pbDrawLimit = kLineView.getLimit().getRect();
            if (pbDrawLimit.bottom != 0) {
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                layoutParams.height = pbDrawLimit.bottom;
                setLayoutParams(layoutParams);
            }
        }
    }

    private boolean hasEnoughControlPoints() {
        return statisticLine != null && statisticLine.isControlPointsEnough();
    }

    /**
     * Places the close bitmap with its top-left corner at the left edge's x and the edges' top. It
     * records the hit area only when both edges exist, so without edges the previous closeRect
     * stays in place.
     */
    private void drawCloseButton(Canvas canvas, PbLineItem currentLineItem) {
        if (currentLineItem == null || currentLineItem.edges == null || currentLineItem.edges.size() != 2) {
            return;
        }
        float minX = Math.min(currentLineItem.edges.get(0).startX, currentLineItem.edges.get(1).startX);
        float top = currentLineItem.edges.get(0).startY;
        float right = minX + closeBitmap.getWidth();
        float bottom = top + closeBitmap.getHeight();
        PbLog.d(TAG, "drawCloseButton: top" + top);
        closeRect = new RectF(minX, top, right, bottom);
        canvas.drawBitmap(closeBitmap, minX, top, null);
    }



    /**
     * MODE_DRAG_ALL shows the whole band highlighted without handles. A point or line drag dashes
     * only the grabbed side, where index 0 always means leftPath. Any other mode is the resting
     * look with solid lines and handles.
     */
    private void drawByMode(Canvas canvas, int mode) {

        if (mode == TransformTouch.MODE_DRAG_ALL) {
            canvas.drawPath(fillPath, selectedFillPaint);
            canvas.drawPath(leftPath, selectedLinePaint);
            canvas.drawPath(rightPath, selectedLinePaint);
        } else if (mode == TransformTouch.MODE_DRAG_POINT || mode == TransformTouch.MODE_DRAG_LINE) {
            // Index 0 is checked first, so a stale 0 in either index wins over a 1 in the other.
            if (selectedSegmentIndex == 0 || selectedPointIndex == 0) {
                canvas.drawPath(leftPath, selectedLinePaint);
                canvas.drawPath(rightPath, linePaint);
            } else if (selectedSegmentIndex == 1 || selectedPointIndex == 1) {
                canvas.drawPath(leftPath, linePaint);
                canvas.drawPath(rightPath, selectedLinePaint);
            }

            drawControlPoints(canvas, statisticLine);
            // Here the fill is painted after the handles and lines and so lies over them.
            canvas.drawPath(fillPath, fillPaint);
        } else {
            drawControlPoints(canvas, statisticLine);
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(leftPath, linePaint);
            canvas.drawPath(rightPath, linePaint);
        }
    }

    private void drawControlPoints(Canvas canvas, PbLineItem lineItem) {
        LinkedList<PbPoint> points = lineItem.getControlPoints();
        if (points != null && !points.isEmpty()) {
            for (PbPoint point : points) {
                float left = point.x - (dragBitmap.getWidth() >> 1);
                float top = point.y - (dragBitmap.getHeight() >> 1);
                canvas.drawBitmap(dragBitmap, left, top, null);
            }
        }
    }

    /**
     * Resets the points, stamps the line with the current instrument's market, contract and
     * exchange codes, and then places a default pair, each snapped by the chart before it is
     * added.
     */
    private void addInitialControlPoints() {
        PbLog.d(TAG, "drawQJTJ: controlPoints.size=" + statisticLine.controlPoints.size() + "，going to add controlPoint");
        statisticLine.controlPoints.clear();

        PbStockRecord pbStockRecord = kLineView.getStockRecord();
        statisticLine.marketId = pbStockRecord.MarketID;
        statisticLine.contractId = pbStockRecord.ContractID;
        statisticLine.extCode = pbStockRecord.ExchContractID;

        Rect rect = getDrawLimit().getRect();
        // Coordinates are taken relative to the rectangle's size, not its origin. For a rectangle
        // 1003 wide and 600 high, integer division gives start (600, 300) and end (1003, 300).
        int startX = (rect.right - rect.left) / 5 * 3;
        int startY = (rect.bottom - rect.top) / 2;
        PbPoint startPoint = new PbPoint(startX, startY);
        kLineView.getKLineInfo(startPoint);
        statisticLine.addControlPoint(startPoint);

        PbPoint endPoint = new PbPoint(rect.right-rect.left, startY);
        kLineView.getKLineInfo(endPoint);
        statisticLine.addControlPoint(endPoint);
        // The listener is told the initial span so it can begin showing statistics for it.
        if (statisticTouchListener != null) {
            statisticTouchListener.enterStatisticMode(startPoint, endPoint, kLineView);
        }

    }

    /**
     * Clamps only Y; X is left to the chart's snapping.
     */
    private void clampControlPoints() {
        for (PointF controlPoint : statisticLine.controlPoints) {
            controlPoint.y = Math.max(controlPointMinY, controlPoint.y);
            controlPoint.y = Math.min(controlPointMaxY, controlPoint.y);
        }
    }

    /**
     * Scales each saved Y by new height over old height so a point keeps its relative position
     * after the drawing area changes size. For example, an old height of 400 and a new height of
     * 800 give a ratio of 0.5, and y 100 becomes 200.
     */
    private void restoreControlPoints() {

        Rect oldDrawRect = statisticLine.limitRect;
        Rect newDrawRect = getDrawLimit().getRect();
        float ratio = ((float) (oldDrawRect.bottom - oldDrawRect.top) / (float) (newDrawRect.bottom - newDrawRect.top));
        PbLog.d(TAG, "fillLineItemFromPreState:ratio= " + ratio);
        // A zero ratio means the saved rectangle had no height, so every point is centred
        // vertically instead, using integer half of the new height.
        if (ratio != 0) {
            for (int i = 0; i < statisticLine.controlPoints.size(); i++) {
                //还原绝对高度位置
                statisticLine.controlPoints.get(i).y /= ratio;
            }
        } else {
            for (int i = 0; i < statisticLine.controlPoints.size(); i++) {
                statisticLine.controlPoints.get(i).y = (newDrawRect.bottom - newDrawRect.top) / 2;
            }
        }
        if (statisticTouchListener != null) {
            statisticTouchListener.enterStatisticMode(statisticLine.controlPoints.get(0), statisticLine.controlPoints.get(0), kLineView);
        }
    }

    /**
     * Rebuilds the edges and the three paths from control points 0 and 1 in list order. Each edge
     * is a full-height vertical line at a point's x, and the fill is the rectangle between them,
     * whichever point is on the left.
     */
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit drawBound, Path orignalPathLeft, Path orignalPathRight, Path orignalPathFill) {
        if (statisticLine==null) {
            return;
        }
        resetPaths();
        // Clears the edges from the previous frame first, so addEdgeSegment always produces edges
        // 0 and 1 matching control points 0 and 1.
        statisticLine.clearStateBeforeInvalid();
        Rect drawRect = drawBound.getRect();
        if (statisticLine.controlPoints.size() == 2) {
            PbPoint pbStartPoint;
            PbPoint pbEndPoint;

            pbStartPoint = statisticLine.controlPoints.get(0);
            pbEndPoint = statisticLine.controlPoints.get(1);

            PbLog.d(TAG,"drawQJTJ:pbStartPoint= "+pbStartPoint.toString());
            PbLog.d(TAG,"drawQJTJ:pbEndPoint= "+pbEndPoint.toString());

            statisticLine.addEdgeSegment(pbStartPoint.x, drawRect.top, pbStartPoint.x, drawRect.bottom);
            statisticLine.addEdgeSegment(pbEndPoint.x, drawRect.top, pbEndPoint.x, drawRect.bottom);


            orignalPathLeft.moveTo(pbStartPoint.x, drawRect.top);
            orignalPathLeft.lineTo(pbStartPoint.x, drawRect.bottom);


            orignalPathRight.moveTo(pbEndPoint.x,drawRect.top);
            orignalPathRight.lineTo(pbEndPoint.x,drawRect.bottom);


            if (pbStartPoint.x<pbEndPoint.x) {
                orignalPathFill.addRect(pbStartPoint.x,drawRect.top,pbEndPoint.x,drawRect.bottom, Path.Direction.CW);
            } else {
                orignalPathFill.addRect(pbEndPoint.x,drawRect.top,pbStartPoint.x,drawRect.bottom, Path.Direction.CW);
            }
        }
    }

    private void resetPaths() {

        sparePath.reset();
        leftPath.reset();
        rightPath.reset();
        fillPath.reset();
    }

    public Paint getInitFillPaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_3"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public Paint getInitLinePaint() {
        Paint paint = new Paint();
        paint.setColor(PbThemeManager.getInstance().getColorById("c_25_24"));
        paint.setStrokeWidth(PbViewTools.dip2px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public void setController(PbStatisticImpl controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The tracker records the event's coordinates before the switch, so down1 and move can
        // read them as curPoint.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if(touchTracker == null){
            return super.onTouchEvent(event);
        }
        touchTracker.setCurrentPoints(event);
        PbLog.d(MTAG, "onTouchEvent: start=====================");
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                PbLog.d(MTAG, "MotionEvent.ACTION_DOWN");
                // A press outside the line's area goes to the default View handling and this
                // gesture is not tracked; a non-clickable view then receives no further events of
                // it, which leaves the gesture to the chart.
                if(statisticLine == null || !statisticLine.isInRectArea(event.getX(),event.getY())){
                    PbLog.d(MTAG, "onTouchEvent:不在范围内");
                    return super.onTouchEvent(event);
                }
                touchTracker.down1();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.d(MTAG, "MotionEvent.ACTION_POINTER_DOWN");
                touchTracker.down2();
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.d(MTAG, "MotionEvent.ACTION_MOVE");
                touchTracker.move();
                break;
            case MotionEvent.ACTION_UP:
                PbLog.d(MTAG, "MotionEvent.ACTION_UP");
                touchTracker.up();
                break;
            default:
                break;
        }
        // The gesture detector sees only events of gestures taken by this view, and it is used
        // here to recognise a tap on the close bitmap.
        gestureDetector.onTouchEvent(event);
        // Every handled event redraws, which is where snapping, clamping and the listener callback
        // actually happen.
        invalidate();
        PbLog.d(MTAG, " invalidate");
        PbLog.d(MTAG, "onTouchEvent:end=====================");
        return true;
    }

    @Override
    public String getBundleKey() {
        return "PbStaticLineView";
    }

    /**
     * Saves a copy of the line flagged for restore, so the receiving view rescales its Y values to
     * its own drawing height on its first draw.
     */
    @Override
    public Serializable getSwitchState()
    {
        PbLog.d("区间统计", "getSwitchState ");
        StatisticLineState state = new StatisticLineState();
        state.lineItem = statisticLine.clone();
        state.pendingRestore = true;
        return state;
    }

    /**
     * Reads the state stored under getBundleKey. With no bundle the current line is kept and null
     * is returned.
     */
    @Override
    public Serializable onSwitchOver(Bundle bundle)
    {
        PbLog.d("区间统计", "onSwitchOver ");
        PbStatisticLineView.StatisticLineState state = null;
        if (bundle != null) {
            state = (StatisticLineState) bundle.getSerializable(getBundleKey());
            statisticLine = (PbStatisticLine) state.lineItem;
            this.needsRestore = state.pendingRestore;
        }
        return state;
    }

    /**
     * Serializable holder passed between views when switching; pendingRestore becomes needsRestore
     * on the receiver.
     */
    public static class StatisticLineState implements Serializable {
        public PbLineItem lineItem;
        public boolean pendingRestore;
    }

    /**
     * The item must be a PbStatisticLine; anything else fails with a ClassCastException.
     */
    public void setLineItem(@NonNull PbLineItem lineItem) {
        this.statisticLine = (PbStatisticLine) lineItem;
        invalidate();
    }

    public void setStatisticTouchEvent(IPStatisticTouchEvent statisticTouchEvent) {
        this.statisticTouchListener = statisticTouchEvent;
    }

    public void onActionUp() {
    }

    /**
     * Apart from logging, this listener only acts on a confirmed single tap; onDown returns true
     * and onScroll consumes scrolls without moving anything.
     */
    public class PbDrawViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onDown.");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            PbLog.d(MTAG, "GestureDetector. onShowPress.");

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            PbLog.d(MTAG, "GestureDetector. onScroll.");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onLongPress.");
            super.onLongPress(e);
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
        public boolean onSingleTapConfirmed(MotionEvent event) {
            PbLog.d(MTAG, "GestureDetector. onSingleTapConfirmed");
            // The tap counts only inside the close bitmap's rectangle from the last draw; the view
            // itself does not remove the line, that is left to the callback.
            if (closeRect != null && closeRect.contains(event.getX(), event.getY())) {
                if (mRemoveCallback != null) {
                    mRemoveCallback.onRemove();
                }
                PbLog.d(MTAG, "up: 关闭");

            }
            return super.onSingleTapConfirmed(event);
        }
    }

    public void setRemoveCallback(RemoveCallback removeCallback) {
        this.mRemoveCallback = removeCallback;
    }

    /**
     * Turns the raw touch points recorded by TouchTracker into edits of the line's control points
     * and into the outer view's selection indexes, which it shares with drawByMode.
     */
    public class TransformTouch extends TouchTracker
    {
        /**
         * MODE_NONE is the resting state that drawByMode draws with handles and solid lines.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_DRAG_ALL = 1;
        private static final int MODE_DRAG_POINT = 2;
        private static final int MODE_DRAG_LINE = 5;
        private static final float boundaryMargin = 70f;
        /**
         * Half-width in dp of the touch strip around each vertical edge, converted to pixels when
         * tested.
         */
        private static final float segmentTouchDistance = 10f;//竖线左右可触摸的范围（dp）

        private int dragMode = MODE_NONE;
        private PointF downPoint;

        /**
         * Copy of the line taken on each press inside the area, used by whole-band drags.
         */
        private PbLineItem lineBackup;//线拖动前的备份

        public boolean dragStarted = false;
        /**
         * Holds a copy of the press position, so downPoint stays fixed while curPoint follows
         * later events.
         */
        private final PointF downPointBuffer = new PointF();
        public PointF tempPoint = new PointF();

        /**
         * Resets the outer view's selection indexes, since the tracker owns them.
         */
        public TransformTouch() {
            selectedPointIndex = -1;
            selectedSegmentIndex = -1;
        }

        @Override
        public boolean isOutOfBoundary(float x, float y) {
            return kLineView.isPointOutOfDataBoundary(x,y, true);
        }

        /**
         * Snaps the point in place through the chart and returns it, or returns null when the
         * chart cannot place it.
         */
        @Override
        public PbPoint attachPoint(PbPoint point) {
            if (kLineView.getKLineInfo(point,true)){
                return point;
            } else {
                return null;
            }
        }

        /**
         * 对吸附后的点进行处理，如果点在控制点之内，返回的点是应用控制点捕获的点
         */
        private PbPoint snapPointToKLine(PbPoint point) {
            boolean result = false;
            // Snaps the grabbed side while passing the bar index of the opposite edge and a flag
            // telling which side is moving. The Y clamp is applied even when snapping fails, and
            // null is returned when snapping fails or no index is 0 or 1.
            if (selectedPointIndex == 0 || selectedSegmentIndex == 0) {
                int currentIndex = kLineView.getIndexFromCordiX(getEndPoint().x);
                result = kLineView.getKLineInfo(point, true, currentIndex, true);
            } else if (selectedPointIndex == 1 || selectedSegmentIndex == 1) {
                int currentIndex = kLineView.getIndexFromCordiX(getStartPoint().x);
                result = kLineView.getKLineInfo(point, false, currentIndex, true);
            }
            //Y轴进行越界处理
            point.y = Math.max(controlPointMinY, point.y);
            point.y = Math.min(controlPointMaxY, point.y);
            return result ? point : null;
        }

        @Override
        public void down1() {
            super.down1();
            // A press outside the line's area leaves the mode and selection from the previous
            // gesture unchanged.
            downPointBuffer.set(curPoint);
            downPoint = downPointBuffer;

            if(statisticLine == null || !statisticLine.isInRectArea(downPoint.x,downPoint.y)){
                return;
            }
            //按下先备份之前的状态
            lineBackup = statisticLine.clone();
            dragMode = MODE_NONE;
            //判断按下的点是否在控制点的位置附近
            selectedPointIndex = statisticLine.findSelectedPoint(downPointBuffer);
            //测试按下位置是否在直线附近
            selectedSegmentIndex = findSelectedSegment(downPointBuffer);
            PbLog.d(TAG, "down1: mode=NONE select point=" + selectedPointIndex + "，select segment=" + selectedSegmentIndex);

            // Priority is handle, then edge, then the whole band, so any press inside the area
            // that misses both drags the band.
            if (selectedPointIndex != -1) {
                // 点和线段同时命中时，优先处理点的拖动
                dragMode = MODE_DRAG_POINT;
                PbLog.d(TAG, "down1: mode=DRAG_POINT");
            } else if (selectedSegmentIndex != -1) {
                dragMode = MODE_DRAG_LINE;
                PbLog.d(TAG, "down1: mode=DRAG_LINE");
            } else {
                dragMode = MODE_DRAG_ALL;
                PbLog.d(TAG, "down1: mode=DRAG_ALL");
            }
        }

        @Override
        public void down2() {
            // do nothing
        }

        /**
         * Read each draw to choose how the chart snaps the points.
         */
        public boolean isDraggingPointOrLine() {
            return dragMode == MODE_DRAG_POINT || dragMode == MODE_DRAG_LINE;
        }

        @Override
        public void move() {
            super.move();
            if (statisticLine == null) {
                return;
            }

            // Moves shorter than the tracker's own threshold are ignored, so a tap does not shift
            // the line.
            if (!isEnoughDistance()) {
                return;
            }

            // dx is the total horizontal displacement since the press, not since the last move
            // event; vertical motion is ignored for every mode except a handle drag.
            float dx = curPoint.x - downPoint.x;
            switch (dragMode) {
                case MODE_DRAG_ALL:
                    // Because dx is total rather than incremental, the backup from the press is
                    // first passed to clonePoints with the live line, and then the offset is
                    // applied.
                    lineBackup.clonePoints(statisticLine);
                    dragLineItem(statisticLine, dx, 0);
                    if (statisticTouchListener != null) {
                        statisticTouchListener.pointMoving(getStartPoint(), getEndPoint());
                    }
                    break;
                case MODE_DRAG_POINT:
                    if (selectedPointIndex == -1) {
                        return;
                    }
                    PbPoint curPbPoint = new PbPoint(curPoint.x, curPoint.y);

                    // A handle drag moves the grabbed point to the finger, snapped to a bar and
                    // clamped vertically, and then replaces it in place by index.
                    PbPoint point = snapPointToKLine(curPbPoint);
                    statisticLine.replaceControlPoint(point, selectedPointIndex);
                    if (statisticTouchListener != null) {
                        statisticTouchListener.pointMoving(getStartPoint(), getEndPoint());
                    }
                    break;
                case MODE_DRAG_LINE:
                    //区域选择
                    if (selectedSegmentIndex == -1 ||
                            selectedSegmentIndex < 0 ||
                            selectedSegmentIndex >= statisticLine.edges.size()) {
                        return;
                    }
                    PointF controPoint = null;

                    // Finds the control point lying on the grabbed edge by exact x match; with two
                    // points at the same x the first in the list is taken.
                    for (PbPoint cp : statisticLine.controlPoints) {
                        if (statisticLine.edges.get(selectedSegmentIndex).startX == cp.x) {
                            controPoint = cp;
                            break;
                        }
                    }
                    if (controPoint == null) {
                        return;
                    }
                    // An edge drag moves only horizontally: the finger's x with the point's
                    // current y.
                    float newX = curPoint.x;
                    float newY = controPoint.y;
                    PbPoint lineDragPoint = snapPointToKLine(new PbPoint(newX, newY));
                    statisticLine.replaceControlPoint(lineDragPoint, selectedSegmentIndex);
                    if (statisticTouchListener != null) {
                        statisticTouchListener.pointMoving(getStartPoint(), getEndPoint());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Ends every drag, so the next draw returns to the resting look and unrestricted snapping.
         */
        @Override
        public void up() {
            resetState();
        }

        /**
         * Offsets every control point by the limited dx and then snaps each to the chart, whose
         * result is ignored here. The caller always passes dy as 0.
         */
        private void dragLineItem(PbLineItem lineItem, float dx, float dy) {
            PbLog.d(TAG, "dragLineItem. dx:" + dx + " dy:" + dy);
            dx = limitDragOffsetX(lineItem, dx, dy);
            for (PbPoint point : lineItem.controlPoints) {
                point.offset(dx, dy);
            }
            for (PbPoint point : lineItem.getControlPoints()) {
                attachPoint(point);
            }
        }

        /**
         * Limits dx so the band stops at the data boundary instead of stretching past it. It
         * follows the point leading in the drag direction; if its moved position is out of bounds,
         * that position is snapped and dx becomes the snapped x minus the current x. For example,
         * a right edge at 900 with dx 150 snapped back to 980 gives dx 80.
         */
        private float limitDragOffsetX(PbLineItem lineItem, float dx, float dy) {
            // 当前起始拖动的点
            if (lineItem.controlPoints.size() > 0) {
                PointF curPoint = getStartPoint();
                for (PbPoint point : lineItem.controlPoints) {
                    // Starting from the leftmost point, a positive dx ends on the largest x and a
                    // negative dx ends on the smallest.
                    if (dx > 0 ? point.x > curPoint.x : point.x < curPoint.x) {
                        curPoint = point;
                    }
                }
                //根据拖动后的线段所在区域的边界值进行判定,如果到达边界处理，就进行越界处理
                float newX = curPoint.x + dx;
                float newY = curPoint.y + dy;
                if (isOutOfBoundary(newX, newY)) {
                    PbPoint attachPoint = new PbPoint(newX, newY);
                    //边界吸附,需要Y轴的值，所以下面还原坐标处理
                    attachPoint(attachPoint);
                    //还原坐标值
                    float newOffsetX = attachPoint.x -curPoint.x;
                    PbLog.d(TAG," getBoundaryOffsetX().  meet boundary, original dx:"+ dx+" new offset x:"+newOffsetX);
                    dx = newOffsetX;
                }
            }
            return dx;
        }

        /**
         * Returns the first vertical edge whose strip contains the press, or -1. At a density
         * giving 30 px for 10 dp, an edge at x 300 is hit for x strictly between 270 and 330.
         */
        private int findSelectedSegment(PointF downPoint) {

            if (statisticLine.edges == null) {
                return -1;
            }
            for (int i = 0; i < statisticLine.edges.size(); i++) {
                boolean found = false;

                PbSegment segment = statisticLine.edges.get(i);
                // Only vertical edges, with equal start and end x, are tested.
                if (segment.startX == segment.endX) {// 线段型->垂直（可通过X坐标值判断）
                    int touchRegion = PbViewTools.dip2px(segmentTouchDistance);
                    found = downPoint.x > (int) (segment.startX - touchRegion) && downPoint.x < (int) (segment.startX + touchRegion);
                    if (found) {
                        PbLog.d(TAG, "findSelectLine: i=" + i);
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Besides the base tracker state, this clears the mode and both shared selection indexes,
         * so drawByMode no longer highlights a side.
         */
        @Override
        public void resetState() {
            super.resetState();
            dragMode = MODE_NONE;
            selectedPointIndex = -1;
            selectedSegmentIndex = -1;
            dragStarted = false;
        }
    }

}
