/*
 * Draws a candlestick chart split into an upper price area and a lower indicator area, on top of
 * PbIndexDrawView, from the record list shared through PbGlobalData. When the size changes,
 * layoutRegions computes the area bounds and getShowNum then picks the visible window (m_iStart,
 * m_iShowNum) from the candle width and scrollOffset. The touch handlers for tap, long press,
 * move, scale and scroll change selectedIndex, mPopinfoFlag, the candle width and the offsets,
 * then recompute the window and invalidate. The drawing overrides use that shared state for the
 * crosshair, borders and grid. updateData must supply mOptionData before drawRule or
 * onMoveTradeLine dereference it.
 */
package com.galrero.fenrira.stockdetail.common.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 *绘制K线界面
 */

public class PbKlineView extends PbIndexDrawView {
    /**
     * Quote and price-format source for this chart; null until updateData is called, and drawRule
     * reads its HQRecord without a null check on the record itself.
     */
    public PbStockRecord mOptionData;

    /**
     * Side of the info popup as set by setPopPosition; drawRule puts the price label on the edge
     * opposite to a POSITION_LEFT popup.
     */
    public int popPosition;

    public int crossLineY;//x-y,y轴上的交叉线的位置。

    // 主图出现特殊提示语句所需预留的空间
    private static final int KLINE_TOP_MARGIN = 0;
    /**
     * Kept above the bottom edge of the indicator area; layoutRegions subtracts it once for
     * mTechBottomY and twice from the height it divides into thirds.
     */
    private static final int KLINE_BOTTOM_MARGIN = 5;
    public boolean mPopinfoFlag;
    /**
     * Number of newest records hidden off the right edge; 0 keeps the latest candle visible, and
     * getShowNum derives m_iStart from it.
     */
    public int scrollOffset = 0;

    /**
     * The same list instance that PbGlobalData returns unless setKLineDataArray replaces it, so
     * other holders of that list see the same data.
     */
    public ArrayList<PbKLineRecord> klineRecords;

    public DisplayMetrics screenMetrics;
    /**
     * Integer pixels per width step when zooming; on a 1080 px wide screen this is 1080 / 25 = 43.
     */
    public int scaleUnit; //缩放的时候 缩放的最小值

    /**
     * Set when the window reaches the oldest record, or when zooming out leaves the screen with
     * more slots than records.
     */
    public boolean mbKLineDataOver;

    public PbLineTradeDataInjector lineTradeInjector;//交易线数据

    /**
     * Left inset of the plot from the client rect, added in layoutRegions.
     */
    public final int MARGIN_WITH_BORDER = 6;
    /**
     * Last horizontal touch position, clamped to the plot in onMoveLine.
     */
    public int touchX;
    /**
     * Index into klineRecords of the candle under the crosshair; drawRule returns early when it is
     * out of range.
     */
    public int selectedIndex;
    /**
     * Chart period code; values 1, 2, 3, 13 and 14 get a date-only label in drawRule and every
     * other value gets a month-day plus time label.
     */
    public int mCycle = 1;

    /**
     * Each constructor binds to the shared record list and derives scaleUnit from the screen
     * width, so zooming feels the same whichever constructor the view was built with.
     */
    public PbKlineView(Context context) {
        super(context,true);

        klineRecords = PbGlobalData.getInstance().getKLineDataArray();
        screenMetrics = PbViewTools.getScreenSize(getContext());
        scaleUnit = 1*(screenMetrics.widthPixels/25);
    }

    public PbKlineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        klineRecords = PbGlobalData.getInstance().getKLineDataArray();
        screenMetrics = PbViewTools.getScreenSize(getContext());
        scaleUnit = 1*(screenMetrics.widthPixels/25);
    }

    public PbKlineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        klineRecords = PbGlobalData.getInstance().getKLineDataArray();
        screenMetrics = PbViewTools.getScreenSize(getContext());
        scaleUnit = 1*(screenMetrics.widthPixels/25);
    }

    public PbKlineView(@NonNull Context context, boolean TouchInScroll) {
        super(context, TouchInScroll);

        klineRecords = PbGlobalData.getInstance().getKLineDataArray();
        screenMetrics = PbViewTools.getScreenSize(getContext());
        scaleUnit = 1*(screenMetrics.widthPixels/25);
    }


    /**
     * Regions and the visible window are only recomputed when the bounds really change, so calls
     * with an unchanged layout keep the current scroll and selection.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // mClientRect takes the bounds the layout pass received, and every region edge in
            // layoutRegions is measured from it.
            mClientRect.set(left, top, right, bottom);

            layoutRegions();
            initData();
        }
    }
    /**
     * The trade line is drawn after the base drawing, so it sits above the candles.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制交易线
        drawTJDTradeLine(canvas, null);
    }
    /**
     * While no popup is shown, the selection jumps to the newest record, so a refresh keeps the
     * crosshair on the latest bar; with the popup open the user's choice is kept.
     */
    public final void initData() {

        mKLineNum = klineRecords.size();
        if ((!mPopinfoFlag) && mKLineNum > 0) {
            selectedIndex = mKLineNum - (1);
            PbLog.d("KLineView", "dataInit--->m_iIndex = " + selectedIndex + ", mKLineNum = " + mKLineNum);
        }
        getShowNum();

    }

    /**根据可见宽度计算一屏显示的K线数量和起始位置*/
    private void getShowNum() {
        // mKLineNum is reset from the list here as well, so the scroll clamps in onScrollLine use
        // the current count.
        int size = klineRecords.size();
        mKLineNum = size;
        if (size <= 0) {
            return;
        }

        // Slots that fit across the plot, less one as spare; with 1000 px between mLineLeft and
        // mLineRight, width 8 and gap 2, this is (1000 - 2) / 10 - 1 = 98.
        int screenNum = (mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate) - 1;
        m_iScreenNum = screenNum;
        if (screenNum <= 0) {
            return;
        }

        // Counting back from the newest record: 300 records, 98 slots and scrollOffset 0 give
        // m_iStart = 202; with only 50 records the value goes negative and is clamped to 0 below.
        m_iStart = size - screenNum - scrollOffset;
        if (size >= screenNum) {
            m_iStart = size - scrollOffset - screenNum;
        }
        if (m_iStart < 0 || size < screenNum) {
            m_iStart = 0;
        }

        // Visible count is what remains after the start and the hidden tail, capped by both the
        // slot count and the list size; for 300 records it is 98, and for 50 records it is 50.
        m_iShowNum = size - m_iStart - scrollOffset;
        if (m_iShowNum > screenNum) {
            m_iShowNum = screenNum;
        }
        if (m_iShowNum > size) {
            m_iShowNum = size;
        }
        // Last guard so that m_iStart + m_iShowNum never reads past the end of the list.
        if (m_iStart + m_iShowNum > size) {
            m_iStart = 0;
        }
    }

    /**
     * Must run before getShowNum, which reads mLineLeft and mLineRight, and before any drawing,
     * which reads every Y bound set here.
     */
    public final void layoutRegions() {
        mStockPanelY = 0;

        mLineLeft = MARGIN_WITH_BORDER + mClientRect.left;
        // The plot ends 15 px left of the client edge; the horizontal grid and border lines still
        // run to mClientRect.right.
        mLineRight = mClientRect.right - 25 + 10;
        mKlineTopY = mStockPanelY + KLINE_TOP_MARGIN + mFontH;
        mTechBottomY = mClientRect.bottom - KLINE_BOTTOM_MARGIN;
        // The indicator area takes a third of the height less both margins, and the price area
        // ends two font heights above it; for a height of 605 that third is (605 - 10) / 3 = 198.
        // The gap holds the date label drawn by drawRule.
        mKlineBottomY = mTechBottomY - (mClientRect.height()- KLINE_BOTTOM_MARGIN*2)/3 - mFontH * 2;
        mTechTopY = mTechBottomY - (mClientRect.height() - KLINE_BOTTOM_MARGIN*2)/3;

        // The price area is split into four equal bands; drawBackGroundDivider draws dashed lines
        // at 1/4, 1/2 and 3/4 of it.
        mLineSpace = (mKlineBottomY - mKlineTopY) / 4.0;
        mKlineMiddleY = (int) (mKlineTopY + 2.0 * mLineSpace);
    }

    /**
     * The caller's digit and rate arguments are replaced by the fixed values 5 and 4 before the
     * base class draws the axis labels.
     */
    @Override
    public void drawYPrice(Canvas canvas, double priceMin, double priceMax, int iDigit, int iRate) {
        super.drawYPrice(canvas, priceMin, priceMax, 5, 4);
    }

    @Override
    public void drawRule(Canvas canvas) {
        // Nothing is drawn without data, quote or a valid selection; the crosshair is also shown
        // only while the popup flag is set.
        if ((klineRecords.size() <= 0) || (null == mOptionData.HQRecord) || (selectedIndex < 0) || selectedIndex >= klineRecords.size()) {
            return;
        }

        if (!mPopinfoFlag) {
            return;
        }
        // X of the selected candle's centre: with mLineLeft 6, width 8, gap 2, selectedIndex 210
        // and m_iStart 202, this is 6 + 2 + 10 * 8 + 4 = 92.
        int horizontalMidLine = mLineLeft + 2 + (m_iItemWidth + m_iSeparate)*(selectedIndex - m_iStart) + m_iItemWidth/2;

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(RULE_BCG_COLOR);
        linePaint.setStrokeWidth(1);
        Path path = new Path();


        //绘制垂直线
        path.moveTo(horizontalMidLine, mKlineTopY);
        path.lineTo(horizontalMidLine, mKlineBottomY);
        canvas.drawPath(path, linePaint);

        path.moveTo(horizontalMidLine, mTechTopY);
        path.lineTo(horizontalMidLine, mTechBottomY);
        canvas.drawPath(path, linePaint);


        // The touch Y is clamped into the price area so that the horizontal line and its label
        // never fall into the gap or the indicator area.
        int crossY = crossLineY;
        if (crossY >= mKlineBottomY)
            crossY = mKlineBottomY;
        if (crossY <= mKlineTopY)
            crossY = mKlineTopY;

        //绘制水平线 价格线
        if (crossY >= mKlineTopY && crossY <= mKlineBottomY) {
            path.moveTo(mLineLeft, crossY);
            path.lineTo(mClientRect.right, crossY);
            canvas.drawPath(path, linePaint);

            int yPrice;
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_19"));
            mPaint.setAlpha(228);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);

            String str;
            // Free-cursor mode turns the Y back into a price, the inverse of setCrossLineY; follow
            // mode shows the selected candle's close instead.
            if(!isCrossLineFollowKLine()) {
                final int lValue;
                // At the very top the exact maximum is used, so rounding can't show a value that
                // differs from the top axis label.
                if (crossY == mKlineTopY)
                    lValue = mMaxPriceWithAva;
                else
                    lValue = (int) (mMinPriceWithAva + (mKlineBottomY - crossY) / mDivscale);

                str = PbViewTools.getStringByPrice(lValue, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
            }else{
                PbKLineRecord kLineRecord = klineRecords.get(selectedIndex);
                if (null == kLineRecord)
                    str = "----";
                else
                    str = PbViewTools.getStringByPrice(kLineRecord.close, mOptionData.HQRecord.nLastPrice,
                            mOptionData.PriceDecimal, mOptionData.PriceRate);
            }

            yPrice = (int) mPaint.measureText(str) + 10;
            // The label box is 10 px wider than the text and 10 px taller than a font line,
            // centred on the crosshair.
            int yRate = mFontH + 10;
            //绘制Y轴中线value数值文本背景
            if (popPosition == PbKLineFrame.POSITION_LEFT)
                mRectF.set(mClientRect.right - yPrice, crossY - yRate / 2, mClientRect.right, crossY + yRate / 2);
            else
                mRectF.set(mLineLeft, crossY - yRate / 2, mLineLeft + yPrice, crossY + yRate / 2);

            // The box is kept inside the price area: near the top it starts at mKlineTopY, and
            // near the bottom it ends at mKlineBottomY.
            if (crossY < mKlineTopY + yRate / 2)
                mRectF.offsetTo(mRectF.left, mKlineTopY);
            else if (crossY > mKlineBottomY - yRate / 2)
                mRectF.offsetTo(mRectF.left, mKlineBottomY - yRate);



            //绘制价格背景色
            mPaint.setColor(RULE_BCG_COLOR);
            // mPaint is shared with the text drawing, so style, size and alignment are set again
            // before each use rather than carried over.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawRect(this.mRectF, mPaint);

            //绘制价格文本
            mPaint.setColor(RULE_TEXT_COLOR);
            mPaint.setTextSize(mFontSize);
            PbViewTools.DrawText(canvas, str, (int)mRectF.left, (int)mRectF.right, (int)mRectF.top, (int)mRectF.bottom, mPaint);
        }


        //绘制下面的长方形
        mPaint.setColor(RULE_BCG_COLOR);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // The sample strings are only measured, to size the date box to the widest label for the
        // current period.
        String bottomStr ="20100101";
        int bottomStrW = (int) mPaint.measureText(bottomStr);

        if (1 == mCycle || 2 == mCycle || 3 == mCycle || 13 == mCycle || 14 == mCycle)
        {
            bottomStr ="20100101";
            bottomStrW = (int) mPaint.measureText(bottomStr) + 10;
        }
        else
        {
            bottomStr = "0101 00:00";
            bottomStrW = (int) mPaint.measureText(bottomStr) + 10;
        }
        // The date box fills the gap between the two areas and is centred on the crosshair when it
        // fits left of mLineRight; otherwise it is pinned to the right edge.
        RectF cursorCycleR = new RectF();
        if (horizontalMidLine + bottomStrW / 2 < mLineRight)
        {
            cursorCycleR.set(horizontalMidLine - bottomStrW / 2, mKlineBottomY +1, horizontalMidLine + bottomStrW / 2, mTechTopY -1);
        }
        else
        {
            cursorCycleR.set(mLineRight-1 - bottomStrW, mKlineBottomY +1, mLineRight-1, mTechTopY -1);
        }

        // A second pass keeps the box from crossing either plot edge when the crosshair is within
        // half a box width of it.
        if(horizontalMidLine < mLineLeft + bottomStrW / 2)
        {
            cursorCycleR.offsetTo(mLineLeft, cursorCycleR.top);
        }
        else
        {
            if (horizontalMidLine > mLineRight - bottomStrW / 2)
                cursorCycleR.offsetTo(mLineRight - bottomStrW, cursorCycleR.top);
        }

        canvas.drawRect(cursorCycleR, mPaint);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        mPaint.setTextSize(mFontSize);
        String strCycle = "";
        if (1 == mCycle || 2 == mCycle || 3 == mCycle || 13 == mCycle || 14 == mCycle)//日线、周线、月线、年线
        {
            strCycle = PbSTD.getDateSringyyyymmdd(klineRecords.get(selectedIndex).date);
        } else {
            // For periods other than the date-only ones, only the last four characters (month and
            // day) of the yyyymmdd string are kept, then a time is appended.
            strCycle = PbSTD.getDateSringyyyymmdd(klineRecords.get(selectedIndex).date);
            if(strCycle.length() >= 4) {
                strCycle = strCycle.substring(strCycle.length() - 4, strCycle.length());
            }
            // The last two decimal digits of the record's time are dropped before it is formatted
            // as hh:mm.
            strCycle = strCycle + " " + PbSTD.getTimeSringhhmm(klineRecords.get(selectedIndex).time / 100);
        }

        PbViewTools.DrawText(canvas, strCycle, (int)cursorCycleR.left, (int)cursorCycleR.right, (int)cursorCycleR.top, (int)cursorCycleR.bottom, mPaint);
    }
    @Override
    public void drawBorder(Canvas canvas){
        linePaint.setAntiAlias(true);
        // drawBackGroundDivider leaves a dash effect on the shared linePaint; clearing it here
        // keeps the borders solid.
        linePaint.setPathEffect(null);
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        // Solid lines close the bottom of the price area and both edges of the indicator area; the
        // right edge is drawn separately for each area, leaving the label gap open.
        canvas.drawLine(mLineLeft, mKlineBottomY, mClientRect.right, mKlineBottomY, linePaint);
        canvas.drawLine(mLineLeft, mTechTopY, mClientRect.right, mTechTopY, linePaint);
        canvas.drawLine(mLineLeft, mTechBottomY, mClientRect.right, mTechBottomY, linePaint);
        canvas.drawLine(mClientRect.right, mClientRect.top, mClientRect.right, mKlineBottomY, linePaint);
        canvas.drawLine(mClientRect.right, mTechTopY, mClientRect.right, mTechBottomY, linePaint);
    }
    @Override
    public void drawBackGroundDivider(Canvas canvas, float reverseHeight) {

        //绘制网格
        linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
        linePaint.setStrokeWidth(0.8f);
        linePaint.setStyle(Paint.Style.STROKE);

        // Dashed grid for the price area only, at the top, 1/4, 1/2 and 3/4 of its height; its
        // bottom edge comes from drawBorder.
        Path path = new Path();
        //中线
        path.moveTo(mLineLeft, mKlineMiddleY);
        path.lineTo(mClientRect.right, mKlineMiddleY);

        // Dash of 5 px, gap of 5 px, with the pattern started 1 px in.
        float[] rbg = new float[] { 5, 5, 5, 5 };//参数一为实线长度 参数二为虚线间隔长度
        DashPathEffect dashPath = new DashPathEffect(rbg, 1);// 第二参数为偏移量
        linePaint.setPathEffect(dashPath);
        canvas.drawPath(path, linePaint);

        //上线

        path.moveTo(mLineLeft, mKlineTopY);
        path.lineTo(mClientRect.right, mKlineTopY);
        canvas.drawPath(path, linePaint);
        //upt
        path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace));
        path.lineTo(mClientRect.right, (int) (mKlineTopY + mLineSpace));
        canvas.drawPath(path, linePaint);
        //downt
        path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace * 3));
        path.lineTo(mClientRect.right, (int) (mKlineTopY + mLineSpace * 3));
        canvas.drawPath(path, linePaint);
    }





    /**
     * Must be called before drawing the crosshair or dragging a trade line, since both read price
     * scale and decimals from this record.
     */
    public void updateData(PbStockRecord stockRecord) {
        mOptionData = stockRecord;
    }
    public void updateAllData() {
        initData();
        invalidate();
    }

    public boolean onTouchLine(MotionEvent event)
    {
        // Only ACTION_DOWN is handled; any other action just reports the current popup flag.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN :
                // The first tap after a scroll or zoom only ends that gesture and does nothing
                // else.
                if (m_bScrolling) {
                    m_bScrolling = false;
                    return false;
                }

                //点击主图区 切换主图指标
                if(x > mLineLeft && x < mLineRight && y > mKlineTopY && y < mKlineBottomY) {
                    // A tap in either area first closes an open popup; only a tap with no popup
                    // open switches that area's indicator. Every ACTION_DOWN path therefore leaves
                    // the flag false.
                    if (mPopinfoFlag) {
                        mPopinfoFlag = false;
                    } else {
                        setNextMainType();
                    }
                    invalidate();
                }
                //点击副图区 切换副图指标
                else if(x > mLineLeft && x < mLineRight && y > mTechTopY && y < mTechBottomY) {
                    if (mPopinfoFlag) {
                        mPopinfoFlag = false;
                    } else {
                        setNextTechType();
                    }
                    invalidate();
                }
                else
                {
                    mPopinfoFlag = false;
                    invalidate();
                }
                break;
        }

        return mPopinfoFlag;
    }

    public boolean onLongPressLine(MotionEvent event) {
        touchX = (int) event.getX();
        int touchYFirstDown = (int) event.getY();
        boolean value = false;

        // A long press right after a scroll or zoom is consumed in the same way as a tap in
        // onTouchLine.
        if (m_bScrolling) {
            m_bScrolling = false;
            return value;
        }

        if (klineRecords == null || klineRecords.size() == 0) {
            return value;
        }

        // Inside the plot's horizontal span, the crosshair moves to the touched candle and the
        // popup opens on the side away from the finger; outside that span the popup closes.
        if (touchX > mLineLeft && touchX < mLineRight) {
            selectedIndex = getCurIndexByX(touchX);
            setCrossLineY(touchYFirstDown);
            value = true;
            setPopPosition(touchX);
            mPopinfoFlag = true;//显示浮窗
        }else {
            mPopinfoFlag = false; //隐藏浮窗
        }
        invalidate();
        return value;
    }

    /**十字线跟随K线变化时，十字线y值始于收盘价*/
    private void setCrossLineY(int touchY) {
        if ( !isCrossLineFollowKLine()) {
            crossLineY = touchY;
            return;
        }

        if (selectedIndex < 0 || selectedIndex >= klineRecords.size()) {
            return;
        }
        PbKLineRecord kLineRecord = klineRecords.get(selectedIndex);
        if (null == kLineRecord) {
            return;
        }

        // Follow mode puts the line on the close: with min 1000, close 1200 and mDivscale 0.5,
        // (200 * 0.5 + 0.5) truncates to 100, so Y = bottom - 100, capped so it never goes below
        // mKlineBottomY.
        crossLineY = Math.min(mKlineBottomY - (int)((kLineRecord.close - mMinPriceWithAva) * mDivscale + 0.5), mKlineBottomY);
    }

    private void setPopPosition(int x) {
        // A touch on or left of the centre puts the popup on the right, and a touch right of the
        // centre puts it on the left.
        if (mClientRect.centerX() >= x) {
            popPosition = PbKLineFrame.POSITION_RIGHT;
        } else {
            popPosition = PbKLineFrame.POSITION_LEFT;
        }

    }

    public boolean onMoveLine(MotionEvent event) {
        int nStartTouchXFirst = (int) event.getX();
        // X is clamped to the plot first, so dragging past either edge keeps the crosshair on the
        // first or last visible candle.
        if (nStartTouchXFirst > mLineRight) {
            nStartTouchXFirst = mLineRight;
        }
        if (nStartTouchXFirst < mLineLeft) {
            nStartTouchXFirst = mLineLeft;
        }
        touchX = nStartTouchXFirst;
        int nStartTouchY = (int) event.getY();
        boolean value = false;

        if (klineRecords == null || klineRecords.size() == 0) {
            return value;
        }

        int action = event.getAction();

        // Only move events update the crosshair; downs and ups pass through with false.
        if (action != MotionEvent.ACTION_MOVE) {
            return value;
        }

        if (touchX < mClientRect.left || touchX > mClientRect.right) {
            mPopinfoFlag = false;
            return value;
        }

        // Selection and crosshair Y are updated even while the popup is hidden, but only an open
        // popup triggers a redraw.
        selectedIndex = getCurIndexByX(touchX);
        setCrossLineY(nStartTouchY); //设置十字线y坐标值
        value = mPopinfoFlag;
        if (value) {
            setPopPosition(touchX);  //设置浮窗位置
            invalidate();
        }
        return value;
    }



    public void onMoveTradeLine(MotionEvent event, int nState) {
        // While the line is dragged in state 3, redraws are throttled through filterRender(30);
        // other states always go through.
        if (nState == 3
            && !filterRender(30)) {
            return;
        }

        // The drag Y is clamped to the price area so the line's price stays within the axis range.
        mCurrentTouchY = (int) event.getY();

        if (mCurrentTouchY < mKlineTopY) {
            mCurrentTouchY = mKlineTopY;
        }
        if (mCurrentTouchY > mKlineBottomY) {
            mCurrentTouchY = mKlineBottomY;
        }

        // lineTradeInjector must have been set through setLineTradeSource; the edit state and the
        // price taken from Y are both passed to it.
        lineTradeInjector.setEditMode(nState);

        float price = getTradeLinePrice(mCurrentTouchY);
        //交易价格通知
        lineTradeInjector.setLineTradePrice(price);
        
        // In state 2 the Y is snapped back to where the reported price maps, so the line rests
        // exactly on its price; only state 3 saves the canvas with true.
        if (nState == 2) {
            mCurrentTouchY = getTradeLineY(String.valueOf(price/ mOptionData.PriceRate));
            saveCanvas(false);
        } else {
            if (nState == 3) {
                saveCanvas(true);
            } else {
                saveCanvas(false);
            }
        }

        invalidate();
    }

    /**
     * 缩放
     */
    public boolean onScaleLine(float delta) {
        // Zooming closes the popup and marks a gesture in progress, so the next tap or long press
        // is consumed; the method therefore always returns false.
        mPopinfoFlag = false;

        m_bScrolling = true;
        // The change is applied to the width at gesture start, not the current one, so each call
        // replaces the last; with base 8, delta 130 and scaleUnit 43 the width becomes 8 + 3 = 11,
        // capped at 25 when growing and at 3 when shrinking.
        if (delta > 0) {
            //放大
            m_iItemWidth = m_iItemWidth_Base + (int) (delta) / scaleUnit;
            if(m_iItemWidth > 25)
                m_iItemWidth = 25;
        }
        else {
            //缩小
            m_iItemWidth = m_iItemWidth_Base + (int) (delta) / scaleUnit;
            if( m_iItemWidth < 3)
                m_iItemWidth = 3;
            // Compares against the slot count from the previous getShowNum, before the new width
            // is applied.
            if(m_iScreenNum > klineRecords.size())
                mbKLineDataOver = true;	//数据不足一屏
        }

        // The slot count changes with the width, so the visible window is recomputed before
        // redrawing.
        getShowNum();
        invalidate();
        return mPopinfoFlag;
    }
    /**
     * motionDistanceY is treated as a Y position: scrolls that start outside the price area are
     * ignored.
     */
    public boolean onScrollLine(float motionDistanceY, float motionDistanceX, float velocity_X) {

        //y轴作为判断条件
        if (motionDistanceY < mKlineTopY || motionDistanceY > mKlineBottomY) {
            return false;
        }

        int deltaIndex = m_iItemWidth + m_iSeparate;// 一根K线所占的宽度

        // Only whole candles are scrolled; with a pitch of 10, a drag of -35 px moves 3 candles
        // and a drag of 9 px moves none.
        int deltaX = Math.abs((int) motionDistanceX);
        if (deltaX > deltaIndex) {
            if (mPopinfoFlag == true) {//隐藏浮窗
                mPopinfoFlag = false;
            }

            int n = deltaX / deltaIndex;// 滑动多少根K线

            // A negative distance shows older data, so the hidden tail grows; a positive one shows
            // newer data and is refused when the records don't fill the screen.
            if (motionDistanceX < 0) {
                m_iStart -= n;
                scrollOffset += n;
            } else {
                if (m_iScreenNum > klineRecords.size()) {
                    return false;
                }
                m_iStart += n;
                scrollOffset -= n;
            }

            // Each clamp caps the value at the count minus the slot count, then floors it at 0, so
            // with fewer records than slots both values end at 0.
            if (m_iStart > mKLineNum - m_iScreenNum) {
                m_iStart = mKLineNum - m_iScreenNum;
            }
            if (m_iStart < 0) {
                m_iStart = 0;
            }

            if (scrollOffset > mKLineNum - m_iScreenNum) {
                scrollOffset = mKLineNum - m_iScreenNum;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            if (m_iStart == 0) {	//数据已经在最前面(没有了)  继续向前滚屏没有数据 是不允许滚屏的
                mbKLineDataOver = true;
            }
            else {
                mbKLineDataOver = false;
            }
            // getShowNum rebuilds m_iStart from scrollOffset, so scrollOffset decides the final
            // window; m_iStart is only adjusted above to set the data-over flag.
            getShowNum();
            invalidate();
        }

        return mPopinfoFlag;
    }



    public void onZoomStop() {
        // The current width becomes the base for the next zoom gesture and is saved, so later
        // pinches start from it.
        m_iItemWidth_Base = m_iItemWidth;
        m_bScrolling = false;
        PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth);
    }

    public void setStartIndexAdd(int Index) {

        // Zero or negative values are ignored; a later getShowNum with a positive slot count
        // rebuilds m_iStart from scrollOffset and replaces this shift.
        if (Index > 0) {
            m_iStart = m_iStart + Index;//重新设置新的起始点
        }
    }

    @Override
    public int getKIndex() {
        return selectedIndex;
    }

    @Override
    public boolean isPopinfoDisplay() {
        return mPopinfoFlag;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return mOptionData;
    }

    @Override
    public int getCycle() {
        return mCycle;
    }

    @Override
    public ArrayList<PbKLineRecord> getKLineRecords() {
        return klineRecords;
    }

    public int getmPosition_pop() {
        return popPosition;
    }

    public void setLineTradeSource(PbLineTradeDataInjector injector) {
        // The data is refreshed and redrawn even when the same injector is passed again.
        if (lineTradeInjector != injector) {
            lineTradeInjector = injector;
        }
        updateAllData();
    }


    /**是否设置十字线y坐标跟随k线收盘价 默认为不跟随*/
    public final boolean isCrossLineFollowKLine() {
        // Read from preferences on each call, so a changed setting applies on the next touch or
        // redraw; the default is false.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE",false);
    }

    public void SetCycle(int cycle)
    {
        mCycle = cycle;
    }

    /**
     * 重置数据源中的数据量和索引
     */
    public void resetParam(){
        // Returns to the newest data; initData later moves selectedIndex to the last record unless
        // the popup is shown.
        scrollOffset = 0;
        m_iStart = 0;
        selectedIndex = 0;
    }

    /**
     * 设置数据源
     */
    public void setKLineDataArray(ArrayList<PbKLineRecord> kLineRecords){
        // Only the reference is swapped; call updateAllData afterwards so counts and the visible
        // window match the new list.
        klineRecords = kLineRecords;
    }

    /**
     * x轴偏移量
     */
    @Override
    public int getXOffset() {
        return 0;
    }
}
