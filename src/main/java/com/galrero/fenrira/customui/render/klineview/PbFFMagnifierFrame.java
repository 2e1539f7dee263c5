/*
 * Shows a magnified copy of a trend chart or a K-line chart next to the user's finger. It draws
 * the same data as a bound source chart at two times the source's vertical scale in portrait and
 * three times in landscape. The frame lazily creates one magnifier view per chart kind and keeps
 * only one of them as its child, swapping when the requested view type changes. Callers bind a
 * source with setSourceView, then feed touch points through updateTouch. That recenters the
 * magnified window on the touched index and price, redraws, and in landscape moves the frame away
 * from the finger. The two inner views share the frame's portrait flag and its loupeRect scratch
 * rectangle.
 */
package com.galrero.fenrira.customui.render.klineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.IPTouchEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.view.PbDrawingView;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFMagnifierFrame extends FrameLayout {
    public final static String TAG = PbFFMagnifierKLineView.class.getSimpleName();
    /**
     * Chooses the magnification: 2x when true, 3x when false. It also decides whether
     * locationLandWindow and the landscape sizing in setSourceView apply. Only the two-argument
     * constructor changes it from true.
     */
    public boolean portrait = true;
    /**
     * Bounds of the source chart's main area, copied in setSourceView. locationLandWindow uses the
     * top as the frame's y, and left and right to pick a side.
     */
    public int topOfMain;
    /**
     * Scratch rectangle reused by both inner views for every label background. Each use empties
     * and refills it, so its value only holds during a single label draw.
     */
    public Rect loupeRect = new Rect();
    private PbFFMagnifierKLineView kLineView;
    private PbFFMagnifierTrendView trendView;
    public int leftOfMain;
    public int rightOfMain;

    public PbFFMagnifierFrame(Context context) {
        super(context);
    }

    public PbFFMagnifierFrame(Context context, boolean portrait) {
        super(context);
        this.portrait = portrait;
    }


    public PbFFMagnifierFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the view for this type the frame's only child. All children are removed before adding,
     * so switching between trend and K-line drops the other view from the layout. That instance
     * stays cached in its field for reuse. When the view is already a child, nothing changes.
     */
    private void ensureViewAdded(Context context, int viewType) {
        PbFFView view = getViewForType(context, viewType);
        if (indexOfChild(view) == -1) {
            removeAllViews();
            addView(view);
            PbLog.d("PbLineTrade", " checkViewIsAdded. add view. view type:" + viewType);
        }
    }

    /**
     * Created once with no data source and no touch handler; bindSourceView supplies the source
     * chart's data later.
     */
    private PbFFView getKLineView(@NonNull Context context) {
        if (kLineView == null) {
            kLineView = new PbFFMagnifierKLineView(context, null, null);
        }
        return kLineView;
    }

    /**
     * Returns null for a type that PbViewTools reports as neither a trend type nor a K-line type.
     */
    private PbFFView getViewForType(@NonNull Context context, int viewType) {
        PbFFView view = null;
        if (PbViewTools.isTrendViewType(viewType)) {
            view = getTrendView(context);
        } else if (PbViewTools.isKLineViewType(viewType)) {
            view = getKLineView(context);
        }
        return view;
    }

    private PbFFView getTrendView(@NonNull Context context) {
        if (trendView == null) {
            trendView = new PbFFMagnifierTrendView(context, null);
        }
        return trendView;
    }

    /**
     * The width and height are captured when this is called. The outline keeps that size even if
     * the frame is later resized, until setSourceView runs again.
     */
    private void setClipOutline(final int width, final int height) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, width, height);
            }
        });
    }

    /**
     * Only refreshes a view that already exists. Any type that is not a trend type goes to the
     * K-line view.
     */
    public void invalidateFrame(int viewType) {
        if (PbViewTools.isTrendViewType(viewType)) {
            if (trendView != null) {
                trendView.updateData();
            }
        } else {
            if (kLineView != null) {
                kLineView.updateData();
            }
        }
    }

    /**
     * Only acts in landscape. The frame is pinned to topOfMain and sits at one side of the main
     * area. It jumps to the other side when the finger comes within the frame width plus the touch
     * padding of its current side. Example: leftOfMain 0, rightOfMain 1000, width 300, padding 20.
     * A frame at x 0 is on the left half, so a touch at x 310 (below 320) moves it to 700. From
     * 700 it moves back to 0 once the touch x exceeds 680.
     */
    public void locationLandWindow(PointF motionEvent) {
        if (motionEvent == null) {
            return;
        }
        if (!this.portrait) {
            //横屏
            int touchX = (int) motionEvent.x;

            PbLog.d(PbDrawingView.TAG, " locationLandWindow. motion getRawX:" + touchX);
            int windowLeft = (int) getX();
            int windowTop = this.topOfMain;
            int touchPointPadding = PbFFConstants.getLoupeTouchPointPadding(getContext());
            //move to mini window to another direction
            boolean moveToLeft = windowLeft < (rightOfMain + leftOfMain) / 2;
            if (moveToLeft) {
                if (touchX < leftOfMain + getMeasuredWidth() + touchPointPadding) {
                    windowLeft = rightOfMain - getMeasuredWidth();
                }
            } else {
                if (touchX > rightOfMain - getMeasuredWidth() - touchPointPadding) {
                    windowLeft = leftOfMain;
                }
            }
            setX(windowLeft);
            setY(windowTop);
        }
    }

    /**
     * Creates the view for the type if needed, but does not add it to the frame.
     */
    public void setDrawLineItems(IPDrawingLineData iDrawingLineData, int viewType) {
        getViewForType(getContext(), viewType).setDrawLineItems(iDrawingLineData);
    }

    public void setSourceView(PbFFView indexDrawView, int viewType) {
        // This must run first because it creates the lazily built inner view that the bind call
        // below dereferences.
        ensureViewAdded(getContext(), viewType);
        ViewGroup.LayoutParams lp = this.getLayoutParams();

        // In landscape the frame takes the height of the source's last drawn bottom, unless the
        // source main height is zero. It also gets an 8dp elevation and an outline of its current
        // measured size.
        if (!this.portrait) {
            if (indexDrawView.getMainHeight() != 0) {
                lp.height = indexDrawView.getLastDrawBottom();
                this.setLayoutParams(lp);
            }
            this.setElevation(PbViewTools.dip2px(getContext(), 8));
            setClipOutline(getMeasuredWidth(), getMeasuredHeight());
        }
        // The source must be the chart class that matches the view type, otherwise the cast throws
        // ClassCastException.
        if (PbViewTools.isTrendViewType(viewType)) {
            trendView.bindSourceView((PbFFTrendView) indexDrawView);
        } else {
            kLineView.bindSourceView((PbFFKLineView) indexDrawView);
        }
        this.topOfMain = indexDrawView.getTopOfMain();
        this.leftOfMain = indexDrawView.getLeftOfMain();
        this.rightOfMain = indexDrawView.getRightOfMain();
    }


    /**
     * Adds the matching view before becoming visible. Hiding uses GONE so the frame takes no
     * layout space, and its child stays in place.
     */
    public void showWindow(boolean show, int viewType) {
        if (show) {
            ensureViewAdded(getContext(), viewType);
        }
        if (show) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * The matching inner view must already exist, created through setSourceView, showWindow or
     * setDrawLineItems for the same type. The inner view requests its redraw before the frame is
     * repositioned.
     */
    public void updateTouch(PointF motionEvent, int viewType) {
        if (PbViewTools.isTrendViewType(viewType)) {
            trendView.updateTouch3(motionEvent);
        } else {
            kLineView.updateTouch2(motionEvent);
        }
        locationLandWindow(motionEvent);
    }

    /**
     * Trend-chart magnifier. It copies the source's data list, price offset and scales, then shows
     * a fixed-height price window centered on the touched price, with a crosshair and price and
     * time labels. It has no sub views and switches off holding lines, entrust lines and the
     * bottom time axis.
     */
    public class PbFFMagnifierTrendView extends PbFFTrendView {

        public Path crossPath = new Path();
        public String priceText = "";
        /**
         * Set by bindSourceView. dataInit, calculateYScale and updateTouch3 return or skip their
         * work before it is set.
         */
        public PbFFTrendView sourceTrendView;
        /**
         * Index into the full trend data list, taken from the source view's x mapping. It
         * therefore matches the source chart's coordinates, not this view's.
         */
        public int touchIndex;

        public PbFFMagnifierTrendView(@NonNull Context context, IPTrendData trendData) {
            super(context, trendData);
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public boolean isShowBottomTime() {
            return false;
        }

        @Override
        public float getItemWidth() {
            return PbFFConstants.getMagnifierTrendItemWidth(getContext());
        }

        /**
         * Number of points that fit across the plot at the fixed magnifier item width. For
         * example, a 300px plot with 6px items holds 50. It depends on mLineLeft and mLineRight
         * from drawInit.
         */
        @Override
        public int getScreenNum() {
            return (int) ((mLineRight - mLineLeft) / getItemWidth());
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        /**
         * Multiplies the source's pixels per price unit. The window therefore shows one half
         * (portrait) or one third (landscape) of the price span the source would show in the same
         * height.
         */
        private float getScaleFactor() {
            return portrait ? 2.0F : 3.0F;
        }

        @Override
        public void drawBackground(Canvas canvas) {
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
            super.drawBackground(canvas);
        }

        /**
         * Uses the whole rect as the plot area. The mid line sits one pixel below the exact
         * center. drawAR0 mirrors these edges so value-to-pixel mapping uses the same bounds.
         */
        @Override
        public void drawInit(Rect rect) {
            mLineLeft = rect.left;
            mLineRight = rect.right;
            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }

            mLineTopY = rect.top;
            mLineBottomY = rect.bottom;
            mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
            mLineMidY = ((mLineBottomY + mLineTopY) / 2) + 1;

            drawAR0.top = rect.top;
            drawAR0.bottom = rect.bottom;
            drawAR0.midY = mLineMidY;
            drawAR0.left = rect.left;
            drawAR0.right = rect.right;
            PbLog.d("PbLineTrade", "-------- drawInit----------. top:" + mLineTopY + "  bottom:" + mLineBottomY);
        }

        /**
         * The x scale is the fixed item width rather than the source's, which spreads fewer points
         * over the same width.
         */
        @Override
        public void calculateXScale() {
            nightLineNum = sourceTrendView.nightLineNum;
            mXScales = getItemWidth();
        }

        @Override
        public void calculateYScale() {
            if (sourceTrendView != null) {
                mYScales = getScaleFactor() * sourceTrendView.getYScale();
                mPriceOffset = sourceTrendView.mPriceOffset;
            }
        }

        @Override
        public void drawNightDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit drawLimit) {
            super.drawNightDaySeparator(canvas, drawLimit);

        }

        /**
         * Nothing is drawn for index 0 or for an index past the data. The horizontal line is drawn
         * at midY because updateTouch3 centers the price range on the touched price, so that price
         * maps to the vertical middle.
         */
        @Override
        public void drawSomethingElse(Canvas canvas) {
            if (touchIndex <= 0 || touchIndex >= mTrendDataFiveArray.size()) {
                return;
            }
            PbTrendRecord trendRecord = mTrendDataFiveArray.get(touchIndex);
            if (trendRecord == null) {
                return;
            }
            float touchX = this.getCordiXFromIndex(touchIndex);

            crossPath.reset();
            crossPath.moveTo(touchX, mLineTopY);
            crossPath.lineTo(touchX, mLineBottomY);

            crossPath.moveTo(drawAR0.left, drawAR0.midY);
            crossPath.lineTo(drawAR0.right, drawAR0.midY);

            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(PbFFConstants.getRuleLineColor());
            linePaint.setStrokeWidth(strokeWithRule);
            canvas.drawPath(crossPath, linePaint);

            PbLog.d("PbLineTrade", "-------- drawInit----------. touch index: " + touchIndex + "  cross line X:" + touchX + " cross line Y:" + drawAR0.midY);
            // mPaint is shared with the base drawing. Its text size is set to the pb_font_11
            // dimension here and restored to mFontSize at the end.
            float yDateTextFont = getResources().getDimension(R.dimen.pb_font_11);
            mPaint.setTextSize(yDateTextFont);
            mPaint.setTextAlign(Paint.Align.LEFT);
            String priceText = this.priceText;
            int padding = PbViewTools.dip2px(getContext(), 4);

            // The price box hangs below the horizontal crosshair from the plot's left edge. It is
            // one font height tall and as wide as the text plus 4dp on each side.
            int top = drawAR0.midY;
            int bottom = top + PbViewTools.getFontHeight(yDateTextFont);
            int left = mLineLeft + padding;
            int right = left;
            right = (int) (right + mPaint.measureText(priceText));
            loupeRect.setEmpty();
            loupeRect.bottom = bottom;
            loupeRect.top = top;
            loupeRect.left = mLineLeft;
            loupeRect.right = right + padding;
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(loupeRect, mPaint);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(canvas, priceText, left, right, top, bottom, mPaint);

            drawTimeLabel(canvas, formatTrendYYDDMM(trendRecord.date, trendRecord.time), touchX, yDateTextFont);
            mPaint.setTextSize(mFontSize);
        }

        /**
         * Draws the time text in a box that starts at the vertical crosshair and sits on the
         * plot's bottom edge. The box is one font height tall, with 4dp on both sides of the text,
         * and it reuses the frame's loupeRect.
         */
        private void drawTimeLabel(Canvas canvas, String time, float touchX, float yDateTextFont) {
            int padding = PbViewTools.dip2px(getContext(), 4);
            int left = (int) (touchX + padding);
            int right = left;
            right = (int) (right + mPaint.measureText(time));
            loupeRect.setEmpty();
            loupeRect.left = (int) touchX;
            loupeRect.top = mLineBottomY - PbViewTools.getFontHeight(yDateTextFont);
            loupeRect.right = right + padding;
            loupeRect.bottom = mLineBottomY;
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(loupeRect, mPaint);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(canvas, time, left, right, loupeRect.top, loupeRect.bottom, mPaint);
        }

        /**
         * The data list, per-day count and price move are the source's own references, so this
         * view reads the same list object as the source. Scales come last because calculateYScale
         * needs the source's scale; drawAR0 then carries them for value-to-pixel mapping.
         */
        @Override
        public void dataInit() {
            if (sourceTrendView == null) {
                return;
            }
            PbLog.i(PbFFMagnifierFrame.TAG + "-dataInit-", "trend view dataInit");

            mTrendDataFiveArray = sourceTrendView.mTrendDataFiveArray;
            mOneDayTrendNum = sourceTrendView.mOneDayTrendNum;
            m_iScreenNum = getScreenNum();
            priceMovement = sourceTrendView.getCalculatedPriceMove();
            calculateXScale();
            calculateYScale();

            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }
            drawAR0.YScale = mYScales;
            drawAR0.XScale = mXScales;
        }

        /**
         * Starts from the price under the touch y in the source chart. A PbPoint with a non-zero
         * price replaces it, so zero means no snapped price.
         */
        private int getTouchPrice(PointF point) {
            int touchPrice = sourceTrendView.getPriceFromCordiY(point.y);
            if (point instanceof PbPoint) {
                int hittedPrice = ((PbPoint) point).price;
                if (hittedPrice != 0) {
                    touchPrice = hittedPrice;
                }
            }
            return touchPrice;
        }

        /**
         * Returns without change when there is no touch point, source, draw limit or trend data.
         */
        public void updateTouch3(PointF motionEvent) {
            if (motionEvent == null) {
                return;
            }
            if (sourceTrendView == null) {
                return;
            }
            if (drawAR0 == null) {
                return;
            }
            int allDaysTrendNum = getAllDaysTrendNum();
            if (allDaysTrendNum <= 0) {
                return;
            }
            touchIndex = sourceTrendView.getIndexFromCordiX(motionEvent.x);
            int touchPrice = getTouchPrice(motionEvent);

            mCenterPrice = touchPrice;
            this.priceText = sourceTrendView.getFormattedShowPrice(touchPrice);

            // 设置显示的第一个点的位置
            m_iStart = Math.max(0, touchIndex - m_iScreenNum / 2);
            // The first shown point is half a screen before the touch. With 50 points and touch
            // index 100, that gives 75. extra is how far that window would run past the data end,
            // with a two-point margin. Example: 110 points gives extra = 100 + 25 - 110 - 2 = 13.
            // The start then moves back to 62 when the source has fewer than 25 empty slots.
            int extra = touchIndex + m_iScreenNum / 2 - allDaysTrendNum - 2;
            boolean sourceCenter = (sourceTrendView.m_iScreenNum - sourceTrendView.m_iShowNum < m_iScreenNum / 2);
            if (extra > 0 && sourceCenter) {
                m_iStart = Math.max(0, m_iStart - extra);
            }
            // The window never starts before the source's first visible point.
            if (m_iStart < sourceTrendView.m_iStart) {
                m_iStart = sourceTrendView.m_iStart;
            }
            //fixed range
            float priceRange = (float) ((drawAR0.bottom - drawAR0.top) * 1.0f / drawAR0.YScale);
            // The price range is a fixed height in price units: plot height divided by pixels per
            // price. A 200px plot at 0.5px per unit spans 400, so a touch at 10000 shows 9800 to
            // 10200.
            mMaxPrice = (int) (touchPrice + priceRange / 2);
            mMinPrice = (int) (touchPrice - priceRange / 2);
            drawAR0.minValue = mMinPrice;
            drawAR0.maxValue = mMaxPrice;


            mCurrentTouchY = getCordiYFromPriceWithRate(touchPrice);
            PbFFMagnifierFrame.this.trendView.invalidate();
        }

        @Override
        public void initSubViewState() {
            setSubViewNum(0);
        }

        /**
         * Shares the source's data interface, line trade injector and drawing items, and sets a
         * 2dp curve stroke. It then runs dataInit so the scales are ready before the first touch.
         */
        public void bindSourceView(PbFFTrendView sourceTrendView) {
            this.sourceTrendView = sourceTrendView;
            this.ipData = sourceTrendView.ipData;
            this.lineTradeInjector = sourceTrendView.lineTradeInjector;
            this.drawLineItems = sourceTrendView.drawLineItems;
            strokeTrendWidthCurve = PbViewTools.dip2pxF(getContext(), 2);
            dataInit();
        }

    }

    /**
     * K-line magnifier. It draws the source's bars at the fixed magnifier width on a magnified
     * price scale, centered on the touched bar and price. It hides the title, sub indexes, band
     * and extreme-price markers, the rule, and holding and entrust lines. It draws its own border,
     * dashed price dividers, crosshair and labels.
     */
    public class PbFFMagnifierKLineView extends PbFFKLineView {
        public Path crossPath = new Path();
        public PbFFKLineView sourceView;

        public PointF touchPoint = new PointF();
        /**
         * The touched price after formatPriceByPriceMovement. drawYPrice compares it with the
         * bar's high, low, open and close.
         */
        public int touchPrice;
        public int touchIndex;
        private String priceText = "";
        /**
         * Copied from the source in updateScales, not on each touch. middlePrices are the source's
         * dividing prices for drawPriceDivider; mainIndexData is the main index series that
         * drawMain draws.
         */
        public int[] middlePrices;
        public double[][] mainIndexData;
        /**
         * Price span that fills the plot height. updateTouch2 sets it and updatePriceRange uses
         * it.
         */
        public double priceRange;
        public PathEffect dashEffect;

        public PbFFMagnifierKLineView(@NonNull Context context, IPKlineData iPData, IPTouchEvent lineTouchEvent) {
            super(context, iPData, lineTouchEvent);
        }

        /**
         * Left and right come from rect minus the border margins, but top and bottom come from
         * mClientRect. midY = bottom - 2 × the quarter height, which is the vertical center.
         */
        @Override
        public void drawInit(Rect rect) {
            mLineLeft = rect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
            mLineRight = rect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;

            mLineTopY = mClientRect.top;
            mLineBottomY = mClientRect.bottom;
            mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
            mLineMidY = (int) (mLineBottomY - 2 * mLineSpace);

            m_iItemWidth = getItemWidth();    //控制显示几根K柱

            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }
            drawAR0.bottom = mLineBottomY;
            drawAR0.top = mLineTopY;
            drawAR0.left = mLineLeft;
            drawAR0.right = mLineRight;
            drawAR0.midY = mLineMidY;
            PbLog.d("PbLineTrade", " draw init. top y:" + mLineTopY + " bottomY:" + mLineBottomY + " width:" + m_iItemWidth);
        }

        @Override
        public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> klineRecords, PbRenderView.PbDrawLimit drawAR0) {
        }

        @Override
        public float getItemWidth() {
            return PbFFConstants.getMagnifierKLineItemWidth(getContext());
        }

        /**
         * Number of bars that fit at the step width. It depends on mLineLeft and mLineRight set by
         * drawInit.
         */
        @Override
        public int getScreenNum() {
            return (int) ((mLineRight - mLineLeft) / getStepWidth());
        }

        private float getScaleFactor() {
            return portrait ? 2.0F : 3.0F;
        }

        @Override
        public void drawMainTitle(Canvas canvas, PbRenderView.PbDrawLimit drawAR,
                                  IndexDrawInterface indexDrawInterface, double[][] klineData) {
        }

        /**
         * Fills the background and strokes a 1dp border around the client rect. The path effect is
         * cleared because linePaint is shared and drawPriceDivider leaves a dash effect on it.
         */
        @Override
        public void drawBackground(Canvas canvas) {
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setColor(PbFFConstants.getLoupeBorderColor());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(PbViewTools.dip2pxF(getContext(), 1));
            canvas.drawLine(mClientRect.left, mLineTopY, mClientRect.right, mLineTopY, linePaint);
            canvas.drawLine(mClientRect.left, mLineBottomY, mClientRect.right, mLineBottomY, linePaint);
            canvas.drawLine(mClientRect.left, mLineTopY, mClientRect.left, mLineBottomY, linePaint);
            canvas.drawLine(mClientRect.right, mLineTopY, mClientRect.right, mLineBottomY, linePaint);
        }

        /**
         * Skips drawing when there are no records, no stock record or a negative m_iIndex.
         * Dividers go first so the bars cover them. Then come the crosshair and labels, and then
         * the main index graph on top, with text settings reset because drawYPrice changes them.
         */
        @Override
        public void drawMain(Canvas canvas) {
            ArrayList<PbKLineRecord> klineRecords = getKLineRecords();
            if (klineRecords == null) return;
            if (klineRecords.size() == 0) return;

            if (getStockRecord() == null) return;

            if (m_iIndex < 0) return;

            // Refreshed from the source on every draw.
            priceMovement = sourceView.getCalculatedPriceMove();
            drawPriceDivider(canvas);
            drawKline(canvas, drawAR0, klineRecords, false);
            drawYPrice(canvas);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            drawMainGraph(canvas, drawAR0, mainIndexData, getMainIndex());
        }


        @Override
        public boolean drawMinLowPrice(Canvas canvas, int centerX, boolean bHGAvailable, PbKLineRecord kLineRecord,
                                       int startIndex, int stopIndex) {
            return false;
        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas, int centerX, boolean bLGAvailable, PbKLineRecord kLineRecord,
                                        int startIndex, int index) {

            return false;
        }

        /**
         * Draws one dashed horizontal line across the plot for each price in middlePrices. Each
         * line is placed through drawAR0's value-to-y mapping, so the dividers move with the
         * magnified price window.
         */
        @Override
        public void drawPriceDivider(Canvas canvas) {
            if (middlePrices == null || middlePrices.length == 0) {
                return;
            }
            linePaint.setColor(PbFFConstants.getBaseCenterLineColor());
            linePaint.setStrokeWidth(strokeWidthDash);
            linePaint.setPathEffect(getDashEffect());

            basePath.reset();
            for (int middlePrice : middlePrices) {
                int lineY = drawAR0.getYFromValue(middlePrice);

                basePath.moveTo(mLineLeft, lineY);
                basePath.lineTo(mLineRight, lineY);
            }
            canvas.drawPath(basePath, linePaint);
        }

        /**
         * Built once on first use and cached; dashes and gaps are each 6dp long.
         */
        private PathEffect getDashEffect() {
            if (dashEffect == null) {
                int dip2px = PbViewTools.dip2px(getContext(), 6);
                dashEffect = new DashPathEffect(new float[]{dip2px, dip2px, dip2px, dip2px}, 0);
            }
            return dashEffect;
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        public boolean isDragMode() {
            return isInDragLineMode();
        }

        /**
         * Checks touchIndex against the full record list and returns early when it is out of
         * range. Outside drag mode, the price label gets a suffix naming the touched bar price,
         * and a crosshair and time label are drawn. The price box at the vertical middle is drawn
         * in both modes.
         */
        @Override
        public void drawYPrice(Canvas canvas) {
            ArrayList<PbKLineRecord> kLineRecords = ipData.getKLineRecords();
            if (kLineRecords == null) {
                return;
            }
            int klineNum = kLineRecords.size();
            if (klineNum == 0) {
                return;
            }
            if (touchIndex < 0 || touchIndex >= kLineRecords.size()) {
                return;
            }
            PbKLineRecord kLineRecord = kLineRecords.get(touchIndex);
            float yDateTextFont = getResources().getDimension(R.dimen.pb_font_11);
            mPaint.setTextSize(yDateTextFont);
            mPaint.setTextAlign(Paint.Align.LEFT);
            int padding = PbViewTools.dip2px(getContext(), 4);
            String price_name = priceText;

            // outside drag mode, name which price of the bar is touched
            if (!isDragMode()) {
                price_name += getExtremeLabel(kLineRecord);
            }
            if (!isDragMode()) {
                //cross line
                float touchX = this.getCordiXFromIndex(touchIndex);
                crossPath.reset();
                crossPath.moveTo(touchX, mLineTopY);
                crossPath.lineTo(touchX, mLineBottomY);

                crossPath.moveTo(drawAR0.left, drawAR0.midY);
                crossPath.lineTo(drawAR0.right, drawAR0.midY);


                linePaint.setAntiAlias(true);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(PbFFConstants.getRuleLineColor());
                // Two thirds of the normal rule width.
                linePaint.setStrokeWidth(strokeWithRule * 2.0f / 3.0f);
                canvas.drawPath(crossPath, linePaint);
                String rawTime = formatRecordTime(kLineRecord);
                drawTimeLabel(canvas, rawTime, touchX, yDateTextFont);
            }

            // The price box is anchored under the mid line from the plot's left edge, sized to the
            // label text plus 4dp on each side.
            int top = mLineMidY;
            int bottom = top + PbViewTools.getFontHeight(yDateTextFont);
            int left = mLineLeft + padding;
            int right = left;
            right = (int) (right + mPaint.measureText(price_name));
            loupeRect.setEmpty();
            loupeRect.bottom = bottom;
            loupeRect.top = top;
            loupeRect.left = mLineLeft;
            loupeRect.right = right + padding;
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(loupeRect, mPaint);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(canvas, price_name, left, right, top, bottom, mPaint);

            mPaint.setTextSize(mFontSize);
        }

        /**
         * Checks high, low, open, then close, so when two of them are equal the first match wins.
         * Returns an empty string when nothing matches or the record is null.
         */
        private String getExtremeLabel(PbKLineRecord kLineRecord) {
            if (kLineRecord != null) {
                if (touchPrice == kLineRecord.high) {
                    return "(最高价)";
                } else if (touchPrice == kLineRecord.low) {
                    return "(最低价)";
                } else if (touchPrice == kLineRecord.open) {
                    return "(开盘价)";
                } else if (touchPrice == kLineRecord.close) {
                    return "(收盘价)";
                }

            }
            return "";
        }

        public String formatRecordTime(PbKLineRecord kLineRecord) {
            if (kLineRecord != null) {
                return formatKLineYYYYMMDD(getCycle(), kLineRecord.date, kLineRecord.time);
            }
            return "";
        }

        /**
         * Same layout as the trend view's time label: the box starts at the crosshair x and sits
         * on the plot's bottom edge.
         */
        private void drawTimeLabel(Canvas canvas, String time, float touchX, float yDateTextFont) {
            int padding = PbViewTools.dip2px(getContext(), 4);
            int left = (int) touchX + padding;
            int right = left;
            right = (int) (right + mPaint.measureText(time));
            loupeRect.setEmpty();
            loupeRect.left = (int) touchX;
            loupeRect.top = mLineBottomY - PbViewTools.getFontHeight(yDateTextFont);
            loupeRect.right = right + padding;
            loupeRect.bottom = mLineBottomY;
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(loupeRect, mPaint);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(canvas, time, left, right, loupeRect.top, loupeRect.bottom, mPaint);
        }


        @Override
        public void drawSubIndex(Canvas canvas) {
        }

        @Override
        public boolean drawTJDPriceRect() {
            return false;
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public void initSubViewState() {
            this.setSubViewNum(0);
        }

        @Override
        public void setFontSize() {
            mFontSize = PbFFConstants.getFont(getContext());
            mFontH = 0;
        }

        @Override
        public void drawRule(Canvas canvas) {
        }

        /**
         * Maps the touch into the source's index and price, then recenters the bar window and the
         * price range. When there is no K-line record list it returns before moving the window,
         * but the price text has already been updated.
         */
        public void updateTouch2(PointF motionEvent) {
            if (motionEvent == null) {
                return;
            }
            if (sourceView == null) {
                return;
            }
            touchIndex = sourceView.getIndexFromCordiX(motionEvent.x);
            touchPoint.set(motionEvent.x, motionEvent.y);
            // This local raw price shadows the field. The field and the label get the formatted
            // price, while updatePriceRange at the end centers on this unformatted value.
            int touchPrice = getTouchPrice(motionEvent);
            this.touchPrice = formatPriceByPriceMovement(touchPrice);
            priceText = sourceView.getFormattedShowPrice(this.touchPrice);
            if (ipData == null || ipData.getKLineRecords() == null) {
                return;
            }
            int totalKlineNum = ipData.getKLineRecords().size();

            // 设置显示的第一个点的位置
            int halfScreenNum = this.m_iScreenNum / 2;
            m_iStart = Math.max(0, touchIndex - halfScreenNum);
            int extraKline = touchIndex + m_iScreenNum / 2 - totalKlineNum - 2;
            boolean sourceCenter = (sourceView.m_iScreenNum - sourceView.m_iShowNum < halfScreenNum);
            if (extraKline > 0 && sourceCenter) {
                m_iStart = Math.max(0, m_iStart - extraKline);
                PbLog.e("PbLineTrade", " extra:" + extraKline + " klineNUM:" + totalKlineNum + " index:" + touchIndex + " screenNUM:" + m_iScreenNum);
            }
            if (m_iStart < sourceView.m_iStart) {
                m_iStart = sourceView.m_iStart;
            }
            //fixed range
            priceRange = (float) (drawAR0.bottom - drawAR0.top) * 1.0f / drawAR0.YScale;
            PbLog.d("PbLineTrade", " set price range" + priceRange);
            // Example: 110 bars, start 62 and 50 per screen gives 48 shown. With start 40 it would
            // be 70, capped at 50.
            m_iShowNum = totalKlineNum - m_iStart;
            if (m_iShowNum > this.m_iScreenNum) {
                m_iShowNum = m_iScreenNum;
            }
            PbLog.d("PbLineTrade", " get show num:" + m_iShowNum);
            PbLog.d("PbLineTrade", " update location i start:" + m_iStart + " touch price:" + touchPrice);
            updatePriceRange(touchPrice);
            PbFFMagnifierFrame.this.kLineView.invalidate();
        }

        private int getTouchPrice(PointF touchEvent) {
            int touchPrice = sourceView.getPriceFromCordiY(touchEvent.y);
            if (touchEvent instanceof PbPoint) {
                int hittedPrice = ((PbPoint) touchEvent).price;
                if (hittedPrice != 0) {
                    touchPrice = hittedPrice;
                }
            }
            return touchPrice;
        }


        /**
         * Shares the source's data, main index, touch handler, injector and drawing items, then
         * copies scales and dividers. updateTouch2 does nothing until this has run.
         */
        public void bindSourceView(PbFFKLineView sourceView) {
            this.sourceView = sourceView;
            this.ipData = sourceView.ipData;
            this.ipMainIndex = sourceView.ipMainIndex;
            this.ipEvent = sourceView.ipEvent;
            this.lineTradeInjector = sourceView.lineTradeInjector;
            this.drawLineItems = sourceView.drawLineItems;
            updateScales();
        }

        /**
         * Centers the fixed price span on the given price: a span of 400 at 10000 gives 9800 to
         * 10200. The min and max go to drawAR0, and the touch y is recomputed from the price.
         */
        public void updatePriceRange(float touchYPrice) {
            mMaxPrice = (int) (touchYPrice + priceRange / 2);
            mMinPrice = (int) (touchYPrice - priceRange / 2);
            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }
            drawAR0.minValue = mMinPrice;
            drawAR0.maxValue = mMaxPrice;
            mCurrentTouchY = getCordiYFromPriceWithRate((int) touchYPrice);
            PbLog.d("PbLineTrade", " mini kline. fixed range. max price value:" + mMaxPrice + " min price value:" + mMinPrice);
        }

        /**
         * The y scale is the source's times 2 or 3; the x scale is this view's step width. The
         * middle prices and main index data are snapshots taken here.
         */
        public void updateScales() {
            if (sourceView == null) {
                return;
            }
            double sourceYScales = sourceView.getYScale();
            mYScales = getScaleFactor() * sourceYScales;
            mXScales = getStepWidth();
            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }
            drawAR0.YScale = mYScales;
            drawAR0.XScale = mXScales;
            PbLog.d("PbLineTrade", "source  kline  x scale:" + sourceView.getStepWidth() + " y scale:" + sourceYScales);
            PbLog.d("PbLineTrade", "set scale: x scale:" + getStepWidth() + " y scale:" + drawAR0.YScale);
            middlePrices = sourceView.getMiddleYPrice(4);
            mainIndexData = sourceView.getMainIndexData();
        }
    }
}
