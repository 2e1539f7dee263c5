/*
 * Shows a magnified candlestick chart that follows a touch on a larger source chart, drawn by the
 * inner KLine, a PbIndexDrawView subclass. setKLineData copies the cycle, stock record, records
 * and trade injector from the source into the outer fields and derives the scales. updateTouch
 * then picks the visible candle window and the price window around the touch and redraws. KLine's
 * overridden getters return the outer fields, so the inherited drawing code reads whatever
 * setKLineData last stored. Layout sets the candle area and the candle count, which the scale and
 * window math use.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.common.kline.PbIndexDrawView;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbMiniKLineView extends FrameLayout {
    public static final String TAG = PbMiniKLineView.class.getSimpleName();
    /**
     * Pixels trimmed from each side of the client rect to get mLineLeft and mLineRight.
     */
    public final int MARGIN_WITH_BORDER = 6;
    @Nullable
    public PbIndexDrawView mSourceKLine;
    public int mCycle = 1;
    public Context mContext;
    public KLine klineView;
    public PbLineTradeDataInjector tradeDataInjector;
    public ArrayList<PbKLineRecord> klineRecords;
    public int kIndex;
    public PbStockRecord mOptionData;


    public PbMiniKLineView(Context context) {
        super(context);
        initView(context);
    }

    public PbMiniKLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        mContext = context;
        klineView = new KLine(context);
        addView(klineView);
    }

    /**
     * kindex and motionEvent are not read here; calculateScale needs mSourceKLine set first, so
     * the assignment order matters.
     */
    public void setKLineData(PbIndexDrawView parent, PbLineTradeDataInjector parentTrade, int kindex, MotionEvent motionEvent) {
        mSourceKLine = parent;
        mCycle = parent.getCycle();
        mOptionData = parent.getStockRecord();
        tradeDataInjector = parentTrade;
        klineRecords = parent.getKLineRecords();
        klineView.calculateScale();
    }

    /**
     * y is treated as a price value, since setPriceRange centres the price window on it, not as a
     * pixel coordinate.
     */
    public void updateTouch(int y, int kIndex) {

        klineView.updateLocation(y, kIndex);
    }

    /**
     * Disables entrust, holding, TJD rect, sub-index, title, rule and high/low labels of the base
     * chart, keeping candles, the main curve, dashed trade lines and one price label.
     */
    public class KLine extends PbIndexDrawView {


        public double xScale;
        /**
         * Pixels per price unit; updateLocation divides the pixel height by it to get priceRange.
         */
        public double yScale;
        public float touchPrice;
        //内部最新的绘图数据，随着宽度变化需要同步更新
        public double priceRange;
        public double[][] indexData;
        /**
         * Values from the source's getMiddleYPrice(5); each is passed through getTradeLineY when
         * drawn.
         */
        public int[] tradeYs;

        public KLine(Context context) {
            super(context, true);
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public boolean drawTJDPriceRect() {
            return false;
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // calcScreenNum must follow initLayoutRects because it reads mLineLeft, mLineRight and
            // m_iItemWidth set there.
            if (changed) {
                mClientRect.set(left, top, right, bottom);
                PbLog.d("PbLineTrade", "onLayout--->top = " + mClientRect.top + ", bottom = " + mClientRect.bottom + ", left = " + mClientRect.left + ", right =" +
                        " " + mClientRect.right);
                initLayoutRects();
                calcScreenNum();

            }

        }

        /**
         * Integer division gives whole candles; e.g. a 300px line area fits (300 - 2) / (30 + 4) =
         * 8 candles.
         */
        public final void calcScreenNum() {
            m_iSeparate = 4;
            m_iScreenNum = (mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate);

        }


        @Override
        public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> kArray, int iMinPrice, int iMaxPrice)
        {

        }

        @Override
        public void drawISubIndex(Canvas canvas) {
        }

        /**
         * The candle area fills the whole client rect and the tech area collapses to zero height
         * at the bottom; with a 200px height mLineSpace is 50 and the middle line sits 100px above
         * the bottom.
         */
        public final void initLayoutRects() {
            mStockPanelY = mClientRect.top;
            mLineLeft = mClientRect.left + MARGIN_WITH_BORDER;
            mLineRight = mClientRect.right - MARGIN_WITH_BORDER;
            mKlineTopY = mClientRect.top;
            mKlineBottomY = mClientRect.bottom;
            mLineSpace = (mKlineBottomY - mKlineTopY) / 4.0;
            mKlineMiddleY = (int) (mKlineBottomY - mLineSpace * 2);
            mTechBottomY = mKlineBottomY;
            mTechTopY = mKlineBottomY;
            m_iItemWidth = getItemWidth();
            PbLog.d("PbLineTrade", " draw init. top y:" + mKlineTopY + " bottomY:" + mKlineBottomY + " width:" + m_iItemWidth);
        }

        @Override
        public void drawBackground(Canvas canvas, float scale) {
            // Fills the theme background, draws the frame, then adds the dashed trade lines.
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));

            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_17"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            //绘制几根轮廓线
            //top
            canvas.drawLine(mClientRect.left, mKlineTopY - mFontH + 1, mClientRect.right, mKlineTopY - mFontH + 1, linePaint);

            //bottom
            canvas.drawLine(mClientRect.left, mKlineBottomY, mClientRect.right, mKlineBottomY, linePaint);

            //left
            canvas.drawLine(mClientRect.left, mKlineTopY - mFontH + 1, mClientRect.left, mKlineBottomY, linePaint);
            //right
            canvas.drawLine(mClientRect.right, mKlineTopY - mFontH + 1, mClientRect.right, mKlineBottomY, linePaint);
            drawTradeLines(canvas);

        }

        public final void drawTradeLines(Canvas canvas) {
            // Nothing is drawn when the source gave no trade values.
            if (tradeYs != null && tradeYs.length != 0) {
                linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
                linePaint.setStrokeWidth(2);

                Path path_solid = new Path();

                // 15px dashes with 15px gaps; all lines share one Path so a single drawPath
                // applies the effect, and the effect stays on linePaint until reset.
                PathEffect effects = new DashPathEffect(new float[]{15, 15, 15, 15}, 0);
                linePaint.setPathEffect(effects);

                for (int i : tradeYs
                ) {
                    int y = getTradeLineY(i);
                    path_solid.moveTo(mLineLeft, y);
                    path_solid.lineTo(mLineRight, y);
                }


                //虚线
                canvas.drawPath(path_solid, linePaint);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The TJD trade line is drawn after the base drawing, so it lies on top of it.
            drawTJDTradeLine(canvas, tradeDataInjector);

        }

        public final void updateLocation(int y, int index) {
            if (mSourceKLine == null) return;
            if (klineRecords != null) {
                mKLineNum = klineRecords.size();
            }

            // Centres the window on the touched index; e.g. 8 slots and index 50 give start 50 - 5
            // = 45.
            m_iStart = Math.max(0, index - (m_iScreenNum / 2 + 1));
            // With 55 records and index 52, start is 47 and overshoot is 52 + 4 - 55 - 2 = -1, so
            // no shift; with index 53 it is 0, still none.
            int overshootRight = index + m_iScreenNum / 2 - mKLineNum - 2;
            // The shift is skipped when the source chart has at least half this view's slot count
            // empty on its right.
            boolean rightEmpty = mSourceKLine.m_iScreenNum - mSourceKLine.m_iShowNum
                    >= m_iScreenNum / 2;
            if (overshootRight > 0 && !rightEmpty) {
                //触摸点靠右时，起点左移
                m_iStart = Math.max(0, m_iStart - overshootRight);
                PbLog.e("PbLineTrade2", " extra:" + overshootRight +
                        " klineNUM:" + mKLineNum +
                        " index:" + index +
                        " screenNUM:" + m_iScreenNum);
            }

            // The window never starts before the source chart's first visible candle.
            if (m_iStart < mSourceKLine.m_iStart) {
                m_iStart = mSourceKLine.m_iStart;
            }
            priceRange = (mKlineBottomY - mKlineTopY) * 1.0f / yScale;
            PbLog.d("PbLineTrade", " set Scale. xscale" + xScale + " yscale:" + yScale + " price range" + priceRange);

            // e.g. 55 records from start 47 gives 8, capped at m_iScreenNum.
            m_iShowNum = mKLineNum - m_iStart;
            if (m_iShowNum > m_iScreenNum) m_iShowNum = m_iScreenNum;
            PbLog.d("PbLineTrade", " get show num:" + m_iShowNum);

            PbLog.d("PbLineTrade", " update location i start:" + m_iStart + " touch price:" + y);

            this.setPriceRange(y, yScale);
            invalidate();
        }

        /**
         * Fixes the price window at priceRange around point; e.g. range 100 and point 2000 give
         * max 2050 and min 1950. The WithAva copies get the same values, so candles and curves
         * share this fixed window.
         */
        public void setPriceRange(float point, double divscale) {
            touchPrice = point;
            mMaxPrice = (int) (point + priceRange / 2);
            mMinPrice = (int) (point - priceRange / 2);
            mMaxPriceWithAva = mMaxPrice;
            mMinPriceWithAva = mMinPrice;
            mDivscale = divscale;
            mCurrentTouchY = getTradeLineY((int) point);

            PbLog.d("PbLineTrade", " mini kline. fixed range. y scale" + mDivscale +
                    "max price value:" + mMaxPrice +
                    " min price value:" + mMinPrice);
        }

        /**
         * Derives yScale from the ratio of candle pitches using this view's m_iSeparate on both
         * sides; e.g. width 30 against a source width of 10 with separation 4 gives 34 / 14 ≈
         * 2.43, so yScale ≈ 1.56 × the source scale. Ratios above 1 and up to 2 scale linearly,
         * and ratios of 1 or less copy the source scale.
         */
        public final void calculateScale() {
            if (mSourceKLine == null) return;
            xScale = (m_iItemWidth + m_iSeparate) * 1.0f / (mSourceKLine.getItemWidth() + m_iSeparate);
            PbLog.d("PbLineTrade", " kline  x scale:" + xScale + " y scale:" + mSourceKLine.mDivscale);
            if (xScale > 2) {
                yScale = (float) (Math.sqrt(xScale) * mSourceKLine.mDivscale);
            } else if (xScale > 1) {
                yScale = (float) xScale * mSourceKLine.mDivscale;
            } else {
                yScale = mSourceKLine.mDivscale;
            }
            // Index data and trade values are read here, so they change only when setKLineData
            // calls this again.
            indexData = mSourceKLine.getIndexData();
            tradeYs = mSourceKLine.getMiddleYPrice(5);
        }


        @Override
        public void drawMainTitle(Canvas canvas, List<String> szTitleArray, int[] sTeachMainClient, int m_iMainIndex) {
        }

        @Override
        public int getFontH() {
            return 0;
        }

        @Override
        public int getItemWidth() {
            // Fixed candle width, read by initLayoutRects and by calculateScale.
            return 30;
        }

        @Override
        public void drawRule(Canvas canvas) {
        }

        @Override
        public boolean drawMinLowPrice(Canvas canvas, int zbShow1BuySell, boolean isShowOnlyLow, PbKLineRecord selKLine, int xOff, int iXSpace) {
            return false;
        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas, int zbShow1BuySell, boolean isShowOnlyHigh, PbKLineRecord selKLine, int xOff, int iXSpace) {
            return false;
        }

        @Override
        public void drawIMainIndex(Canvas canvas) {
            // Draws nothing when records are missing or empty, the stock record is null, or the
            // index is negative.
            ArrayList<PbKLineRecord> kArray = getKLineRecords();
            if (kArray == null) {
                return;//数据为空直接返回
            }
            mKLineNum = kArray.size();
            if (mKLineNum == 0 || getStockRecord() == null)
                return;

            int index = getKIndex();
            if (index < 0)
                return;

            //绘制K线
            drawKCandle(canvas, mMinPriceWithAva, getXOffset(), mDivscale, kArray);

            //绘制主指标
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);

            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            // A radius-3 corner effect replaces the dash effect that drawTradeLines left on
            // linePaint, rounding the curve joints.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(3);
            linePaint.setPathEffect(cornerPathEffect);
            double[][] index2 = getIndexData();

            int[] starts = getStarts(mainIndex, index2.length, m_iStart);
            drawMainCurve(canvas, mMinPriceWithAva, mDivscale, index2, starts);

            //绘制Y轴价格
            drawYPrice(canvas, mMaxPriceWithAva, mMinPriceWithAva);
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public void drawYPrice(Canvas canvas, double fatMaxMin, double mindle) {
            // Both price arguments are ignored; one label shows the injector's trade value, parsed
            // to a double and formatted to the stock's decimals, 10px inside the top-left corner.
            float fTitleFontSize = getResources().getDimension(R.dimen.pb_font_10);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0.5f);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

            int iY;
            String szCursorText;
            int cutLineOffset = 10;
            //绘制
            mPaint.setTextSize(fTitleFontSize);

            mPaint.setTextAlign(Paint.Align.LEFT);
            int iKeepDot = getPriceDecimal();
            double touchPrice = PbSTD.StringToDouble(tradeDataInjector.getLineTradeData().value);
            szCursorText = PbViewTools.getFromatDotlenPrice(touchPrice, iKeepDot);
            iY = mKlineTopY + cutLineOffset;
            PbViewTools.DrawText(canvas, szCursorText, mLineLeft + cutLineOffset, (int) (mLineLeft + cutLineOffset + mPaint.measureText(szCursorText)), iY, iY + PbViewTools.getFontHeight(fTitleFontSize), mPaint);


            // Restores the chart font size that drawIMainIndex set before this call.
            mPaint.setTextSize(mFontSize);
        }

        @Override
        public int getCycle() {
            // These getters return the outer view's fields, which is how inherited drawing code
            // sees the data stored by setKLineData.
            return mCycle;
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mOptionData;
        }

        @Override
        public double[][] getIndexData() {
            return indexData;
        }

        @Override
        public ArrayList<PbKLineRecord> getKLineRecords() {
            return klineRecords;
        }

        @Override
        public int getKIndex() {
            return kIndex;
        }

    }
}
