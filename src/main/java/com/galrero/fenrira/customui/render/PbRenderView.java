/*
 * Base drawing view for chart-style plots. At construction it sets up paints, font sizes and
 * margins. On each layout change it records its client rectangle and calls the drawInit and
 * dataInit hooks, which are empty here and do something only when overridden. Each plot area is a
 * PbDrawLimit that holds its vertical bounds, value range and scales, and converts between values
 * and Y pixels. Changing how many sub areas are shown reruns the same hooks and redraws.
 * PbDrawLimit is an inner class, so it reads the view's line bounds, client rectangle and context.
 */
package com.galrero.fenrira.customui.render;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.index.IPAbsIndexData;
import com.galrero.fenrira.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.fenrira.customui.render.index.indexgraph.DrawStep;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbRenderView extends View{

    /**
     * Anti-aliased paint whose text size is set by setFont; linePaint and circlePaint keep default
     * settings here.
     */
    public Paint mPaint;//画笔
    public Paint linePaint;
    public Paint circlePaint;
    public DisplayMetrics mScreenSize;
    public int HORIZONTAL_MARGIN_BORDER_LEFT;
    public int HORIZONTAL_MARGIN_BORDER_RIGHT;
    public float dotCircleRadius;
    public RectF mRectTemp;
    public int VERTICAL_MARGIN_BORDER;
    public Rect mClientRect;
    /**
     * Main plot area read by isYInMainRect and getMainHeight; getMainHeight needs it assigned
     * before it is called.
     */
    public PbDrawLimit drawAR0;

    public double mLineSpace; // 行间距
    public int mLineLeft;
    public int mLineTopY;
    public int mLineRight;
    public int mLineBottomY;
    public int mLineMidY;
    public ArrayList<PbDrawLimit> subViews;

    /**
     * Starts at 1 and changes only through setSubViewNum, which rejects values above the
     * configured maximum.
     */
    public int showSubViewNum = 1;// 显示的副图个数
    public float mFontSize; // 当前字体尺寸
    public float mCountDownFontSize;
    public int mFontH = 0;
    public float mCountFontH = 0;

    public PbRenderView(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * True drops the right margin to zero so drawing reaches the edge; false restores the standard
     * horizontal margin.
     */
    public void clearRightMargin(boolean isAroundScreen) {
        if (isAroundScreen) {
            HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
        } else {
            HORIZONTAL_MARGIN_BORDER_RIGHT = PbFFConstants.getHorizontalMargin(getContext());
        }
    }

    public int getDrawFrameLeftMargin(){
        return HORIZONTAL_MARGIN_BORDER_LEFT;
    }

    public int getDrawFrameRightMargin(){
        return HORIZONTAL_MARGIN_BORDER_RIGHT;
    }

    public int getDrawFrameTopMargin(){
        return  mLineTopY;
    }

    public int getMainHeight() {
        return drawAR0.bottom - drawAR0.top;
    }

    /**
     * Runs from the constructor, and mPaint must exist before setFont, because setFont writes the
     * text size into it.
     */
    public void initPaint(Context context){
        mClientRect = new Rect();
        mPaint = new Paint();
        linePaint = new Paint();
        circlePaint = new Paint();
        mPaint.setAntiAlias(true);
        // 点的半径
        dotCircleRadius = PbViewTools.dip2px(context, 2.0f);

        // 屏幕尺寸
        mScreenSize = PbViewTools.getScreenSize(context);
        mRectTemp = new RectF();

        // 所有子view
        subViews = new ArrayList<>();
        // 字体尺寸
        setFont();
        // 上下留空白
        setBorderMargin();
    }

    public void initSubViewState() {
        setSubViewNum(1);
    }

    /**
     * Both edges are excluded, so a y equal to top or bottom counts as outside.
     */
    public boolean isYInAllRect(float y) {
        return y > mClientRect.top && y < mClientRect.bottom;
    }

    public boolean isYInMainRect(float y) {
        return isYInRect(y, drawAR0);
    }

    /**
     * A null area is never hit; as above, the edges themselves are outside.
     */
    public boolean isYInRect(float y, PbDrawLimit drawLimit) {
        if (drawLimit == null) {
            return false;
        }
        return y > drawLimit.top && y < drawLimit.bottom;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped when the size is unchanged. The rectangle starts at 0,0 and has the view's width
        // and height, and both hooks see it before any redraw.
        if (changed) {
            mClientRect.set(0, 0, right - left, bottom - top);
            drawInit(mClientRect);
            dataInit();
        }
    }



    /**
     * 设置画图的领域，初始化各个drawRect
     */
    public void drawInit(Rect r){

    }


    public void dataInit(){

    }

    public void resetLandSubViewShow(boolean mainViewKeepMinimumHeight) {
        if (mainViewKeepMinimumHeight) {
            resetSubViewNum(1);
        } else {
            resetSubViewNum(0);
        }
    }

    /**
     * The count is stored first so the hooks that rebuild the areas see it; invalidate then forces
     * a redraw with the new layout.
     */
    public void resetSubViewNum(int subViewNum){
        setSubViewNum(subViewNum);
        drawInit(mClientRect); // 重新设置画面
        dataInit(); // 子view的数据也需要重新初始化
        invalidate(); // 刷新所有的view
    }

    /**
     * A value above the maximum is only logged, so showSubViewNum keeps its previous value;
     * nothing here checks a lower bound.
     */
    public void setSubViewNum(int subViewNum) {
        if (subViewNum <= PbFFConstants.getMaxSubViewNum()) {
            this.showSubViewNum = subViewNum;
        } else {
            PbLog.d("PbRenderView", " wrong setting number");
        }
    }

    public void setBorderMargin() {
        HORIZONTAL_MARGIN_BORDER_LEFT = PbFFConstants.getHorizontalMargin(getContext());
        HORIZONTAL_MARGIN_BORDER_RIGHT = PbFFConstants.getHorizontalMargin(getContext());
        VERTICAL_MARGIN_BORDER = PbFFConstants.getVerticalMargin(getContext());
    }

    public void setFont() {
        setFontSize();
        mPaint.setTextSize(mFontSize);
    }

    public void setFontSize() {
        mFontSize = PbFFConstants.getFont(getContext());
        mFontH = PbViewTools.getFontHeight(mFontSize);
        mCountDownFontSize = PbFFConstants.getCountFont(getContext());
        mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
    }

    /**
     * 一个画图区域的边界、数值范围与缩放比例.
     */
    public class PbDrawLimit {
        public int id;
        public int top;
        public int bottom;
        public int left;
        public int right;
        public int midY;
        public int padding;
        public int xOffset;//起始画图偏移
        public int titleColorOffset;
        public double maxValue;
        public double minValue;
        public double YScale; //Y轴缩放比例
        public double XScale; //X轴缩放比例
        public int indexNameX;
        public int indexNameY;
        public int indexStringEndX;
        public int indexStringEndY;
        /**
         * Starts as an empty array rather than null, so it can be read before any values are
         * computed.
         */
        public double[][] computed = new double[0][];
        public IPAbsIndexData indexData;
        public DrawStep drawStep;
        public PbDrawLimit(int id) {
            super();
            this.id = id;
        }

        public void bindIndex(IPAbsIndexData indexData) {
            this.indexData = indexData;
        }

        /**
         * Clamps a pixel Y into [top, bottom]; with top 50 and bottom 300, 320 gives 300, 20 gives
         * 50 and 120 stays 120.
         */
        public int formatCeil(int calculatedValue) {
            if (calculatedValue > bottom) {
                return bottom;
            } else if (calculatedValue < top) {
                return top;
            } else {
                return calculatedValue;
            }
        }

        public IPAbsIndexData getBindIndex(){
            return indexData;
        }

        /**
         * Copies only the geometry and title positions; the value range, scales, bound index,
         * computed values and draw step stay unset. Left and right come from the view's line
         * bounds, not from this area's fields.
         */
        public PbDrawLimit getFollowupLimit(){
            PbDrawLimit follow = new PbDrawLimit(this.id);
            follow.bottom = bottom;
            follow.top = top;
            follow.midY = midY;
            follow.padding = padding;
            follow.xOffset = xOffset;
            follow.indexNameX = indexNameX;
            follow.indexNameY = indexNameY;
            follow.indexStringEndX = indexStringEndX;
            follow.indexStringEndY = indexStringEndY;
            follow.titleColorOffset = titleColorOffset;
            follow.left = mLineLeft;
            follow.right = mLineRight;
            return follow;
        }

        /**
         * Uses the rate of a BaseIndexImpl bound through indexData; with no binding or another
         * implementation type, the factor is 1.
         */
        public long getRate(){
            if( this.indexData != null && this.indexData.getIndexImpls() instanceof BaseIndexImpl) {
                return ((BaseIndexImpl) this.indexData.getIndexImpls()).getRate();
            }
            return 1;
        }

        /**
         * The horizontal extent comes from the view's mLineLeft and mLineRight, not from this
         * area's left and right fields.
         */
        public Rect getRect(){
            return new Rect(mLineLeft, top, mLineRight, bottom);
        }

        public RectF getRectF(){
            return new RectF(mLineLeft, top, mLineRight, bottom);
        }

        /**
         * Inverse of getYFromValue. With bottom 400, padding 10, minValue 100 and YScale 2, y 290
         * gives 100 + (400 - 10 - 290) / 2 = 150, cut to an int.
         */
        public int getValueFromY(float y){
            return (int) (minValue + (bottom - padding - y) / YScale);
        }

        /**
         * Values grow upward from the padded bottom edge; with the numbers above, 150 maps to 400
         * - 10 - (150 - 100) * 2 = 290.
         */
        public int getYFromValue(double data){
            return bottom - padding - (int)((data - minValue) * YScale);
        }

        /**
         * Multiplies the raw value by the rate first; with a rate of 100, a raw 1.5 is placed as
         * the value 150.
         */
        public int getYFromValueRaw(double rawDataWithoutRate){
            return getYFromValue(getRate() * rawDataWithoutRate);
        }

        /**
         * The title box runs from the client's left edge to indexNameX plus the padding, and from
         * padding above indexNameY down to this area's top.
         */
        public boolean isInIndexNameRange(int x, int y){
            int padding = PbFFConstants.getTitleAreaPadding(getContext());
            boolean isMatchTitleX = x >= mClientRect.left && x <= (indexNameX + padding);
            boolean isMatchTitleY = y >= (indexNameY - padding) && y <= top;
            return isMatchTitleX && isMatchTitleY;
        }

        /**
         * Only y is tested, against the inclusive top and bottom; x is not used.
         */
        public boolean isInRange(int x, int y){
            return y >= top && y <= bottom;
        }

        /**
         * Id 0 marks the main area; the copy made by getFollowupLimit keeps the same id.
         */
        public boolean isMainDrawLimit(){
            return this.id == 0;
        }

    }
}
