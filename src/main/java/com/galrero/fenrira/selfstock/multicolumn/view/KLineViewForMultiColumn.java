/*
 * Shows a compact K-line chart for one entry in a multi-column list, as a FrameLayout holding a
 * single KLine child that does the drawing. Callers pass records in with setKLineData, which only
 * stores the cycle and the bean. They then call updateData or updateAllView, which rerun dataInit
 * and invalidate the child. The inner KLine reads the outer fields klineData, mOptionData, mCycle
 * and selectIndex through its overrides, so both classes share that state. On a layout change the
 * child fits its chart area to its bounds, selects the last record and works out which records fit
 * across the width.
 */
package com.galrero.fenrira.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.fenrira.stockdetail.common.kline.PbIndexDrawView;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class KLineViewForMultiColumn extends FrameLayout {
    public static final String TAG = KLineViewForMultiColumn.class.getSimpleName();
    public Context mContext;
    public KLine kLine;

    /**
     * Horizontal inset in pixels between the client rectangle's edges and the plotted lines,
     * applied on both the left and the right in updateLayoutRect.
     */
    public final int MARGIN_WITH_BORDER = 6;
    /**
     * Chart period handed to the base view through getCycle; it stays 1 until setKLineData
     * replaces it.
     */
    public int mCycle = 1;

    /**
     * Index of the newest record, set by dataInit and read back through getKIndex and
     * getCurrentSelectIndex.
     */
    public int selectIndex;

    public KLineDataBean klineData;
    public PbStockRecord mOptionData;

    public KLineViewForMultiColumn(Context context) {
        super(context);
        this.mContext = context;
        initKLine(context);
    }

    /**
     * Child drawing view that feeds the outer view's data to PbIndexDrawView and replaces its
     * ruler, sub-index, high/low label and holding/entrust line hooks with empty or
     * false-returning versions.
     */
    public class KLine extends PbIndexDrawView {

        public KLine(Context context) {
            super(context, true);
        }

        @Override
        public void initShowIndex() {
            // Selects the main index registered under the ID "EMPTY" in PbIndexManager.
            setMainIndex(PbIndexManager.getInstance().getIndexByID("EMPTY"));
        }

        @Override
        public ArrayList<PbKLineRecord> getKLineRecords() {
            // Returns null when no bean or no list has been set; dataInit and getShowNum check for
            // null before counting.
            if (klineData == null || klineData.kLineRecords == null)
                return null;
            return klineData.kLineRecords;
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
        public int getKIndex() {
            return selectIndex;
        }

        @Override
        public void drawYPrice(Canvas canvas, double dMaxPrice, double dMinPrice) {
            // mLineSpace is a quarter of the chart height, so space is half of it, which places
            // the labels near the bottom, at the middle line and at the top. Prices are truncated
            // to int: for max 1051 and min 1000 the middle is 1000 + (int) 25.5 = 1025.
            int space = (int) (mLineSpace * 2.0);
            int priceY, priceX;
            int maxPrice = (int) dMaxPrice;
            int minPrice = (int) dMinPrice;
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0.5f);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            int dNum = getPriceDecimal();
            int dRate = getPriceRate();
            int middlePrice = (int) (dMinPrice + (int) ((dMaxPrice - dMinPrice) / 2.0));

            // The minimum label is lifted one font height above the bottom edge.
            priceY = mKlineBottomY - mFontH;
            priceX = mLineLeft + 2;
            PbViewTools.DrawPrice_ZQ(canvas, priceX, priceY, minPrice, 1, minPrice, dNum, dRate, mPaint, true);

            priceY = mKlineBottomY - space;
            priceX = mLineLeft + 2;
            PbViewTools.DrawPrice_ZQ(canvas, priceX, priceY, middlePrice, 1, middlePrice, dNum, dRate, mPaint, true);

            priceY = mKlineBottomY - space * 2;
            priceX = mLineLeft + 2;
            PbViewTools.DrawPrice_ZQ(canvas, priceX, priceY, maxPrice, 1, maxPrice, dNum, dRate, mPaint, true);
        }

        @Override
        public void drawRule(Canvas canvas) {

        }

        @Override
        public void drawISubIndex(Canvas canvas) {

        }

        /**
         * Works out how many records fit across the width and which record comes first, so that
         * the newest records fill the screen. With 300 px between the lines, item width 4 and
         * separation 2, (300 - 2) / 6 - 1 = 48 records fit. 100 records then give start 52 with 48
         * shown, while 30 records give start 0 with 30 shown.
         */
        private void getShowNum() {
            if (getKLineRecords() != null) {
                mKLineNum = getKLineRecords().size();
            }
            // With no records, the start, count and screen size keep their earlier values.
            if (mKLineNum <= 0) {
                return;
            }
            int min = ((mLineRight - mLineLeft - 2) / (m_iItemWidth + m_iSeparate)) - 1;
            m_iScreenNum = min;//最大个数
            // A width too narrow for even one item gives zero or less, and the start and shown
            // count are left unchanged.
            if (m_iScreenNum <= 0) {
                return;
            }
            m_iStart = mKLineNum - min;
            if (mKLineNum >= min) {
                m_iStart = mKLineNum - min;  //应该从这开始
            }
            // When there are fewer records than fit on screen, the window starts from the first
            // record.
            if (m_iStart < 0 || mKLineNum < min) {//不足一屏
                m_iStart = 0;
            }
            m_iShowNum = mKLineNum - m_iStart;
            if (m_iShowNum > min) {
                m_iShowNum = min;
            }
            if (m_iShowNum > mKLineNum) {
                m_iShowNum = mKLineNum;
            }
            if ((m_iStart + m_iShowNum) > mKLineNum) {
                m_iStart = 0;
            }
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> mKLineRecords,
                                            int mMaxPriceXIndex, int mMinHighPriceXIndex) {
        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas, int mKlineTopY, boolean bInside, PbKLineRecord kLineData, int maxPriceY, int i) {
            return false;
        }

        @Override
        public boolean drawMinLowPrice(Canvas canvas, int mKlineMiddleY, boolean bInside, PbKLineRecord kLineData, int minPriceY, int i) {
            return false;
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public void drawBackground(Canvas canvas) {
            // Draws a 2 px solid border around the whole client rectangle. The path effect and
            // shader are cleared first because linePaint keeps whatever was last set on it.
            linePaint.setAntiAlias(true);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            linePaint.setPathEffect(null);
            linePaint.setShader(null);
            canvas.drawRect(mClientRect, linePaint);

            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            linePaint.setStrokeWidth(0.8f);
            linePaint.setStyle(Paint.Style.STROKE);
            // One Path collects all three dashed segments, so each drawPath call also redraws the
            // lines added before it. The result is dashed lines at a quarter, a half and three
            // quarters of the height; for top 0 and bottom 200 they fall at 50, 100 and 150.
            Path path = new Path();//平行线
            path.moveTo(mLineLeft, mKlineMiddleY);
            path.lineTo(mLineRight, mKlineMiddleY);
            // Dash pattern of 5 px on and 5 px off, starting 1 px into the pattern.
            DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            linePaint.setPathEffect(effects);
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace));//实线之间的虚线
            path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace));
            canvas.drawPath(path, linePaint);

            path.moveTo(mLineLeft, (int) (mKlineTopY + mLineSpace * 3));//实线之间的虚线
            path.lineTo(mLineRight, (int) (mKlineTopY + mLineSpace * 3));
            canvas.drawPath(path, linePaint);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Geometry and the visible window are recomputed only when the bounds changed, and the
            // bounds passed in become the client rectangle.
            if (changed) {
                mClientRect.set(left, top, right, bottom);
                PbLog.d(TAG, "onLayout--->top = " + mClientRect.top + ", bottom = " + mClientRect.bottom + ", left = " + mClientRect.left + ", right = " + mClientRect.right);
                // updateLayoutRect must run before dataInit, because getShowNum uses mLineLeft and
                // mLineRight to count how many records fit.
                updateLayoutRect();
                dataInit();
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        /**
         * Recomputes the selection and the visible window from the current records; it runs on a
         * layout change and from updateAllView.
         */
        public final void dataInit() {
            if (getKLineRecords() != null) {
                mKLineNum = getKLineRecords().size();
            }
            if (mKLineNum > 0) {
                // With no records, selectIndex keeps its previous value.
                selectIndex = mKLineNum - 1;
                PbLog.d("KLineView", "dataInit--->m_iIndex = " + selectIndex + ", mKLineNum = " + mKLineNum);
            }
            // Zeroes the four price bounds held by the base view.
            mMaxPrice = 0;
            mMinPrice = 0;
            mMaxPriceWithAva = 0;
            mMinPriceWithAva = 0;
            getShowNum();
        }

        /**
         * Lays out a single price pane that fills the client height between the inset lines. The
         * tech pane gets zero height because its top and bottom are both the chart bottom.
         */
        public final void updateLayoutRect() {
            mStockPanelY = mClientRect.top;
            mLineLeft = mClientRect.left + MARGIN_WITH_BORDER;
            mLineRight = mClientRect.right - MARGIN_WITH_BORDER;

            mKlineTopY = mClientRect.top;
            mKlineBottomY = mClientRect.bottom;
            mLineSpace = (mKlineBottomY - mKlineTopY) / 4.0;
            mKlineMiddleY = (int) (mKlineBottomY - mLineSpace * 2);
            mTechBottomY = mKlineBottomY;
            mTechTopY = mKlineBottomY;
        }

        /**
         * Refreshes the window and selection from the current data, then requests a redraw.
         */
        public void updateAllView() {
            dataInit();
            invalidate();
        }
    }


    /**
     * Runs from the constructor, so kLine exists before any update call.
     */
    public final void initKLine(Context context) {
        kLine = new KLine(context);
        addView(kLine);
    }

    public int getCurrentSelectIndex() {
        return selectIndex;
    }

    public int getCycle() {
        return mCycle;
    }

    /**
     * Returns the first record, or null when no bean, no list or an empty list is set.
     */
    public PbKLineRecord getFirstKLine() {
        if (klineData != null && klineData.kLineRecords != null
                && klineData.kLineRecords.size() > 0) {
            return klineData.kLineRecords.get(0);
        }
        return null;
    }

    /**
     * Only stores the data; nothing is redrawn until updateData or updateAllView runs.
     */
    public void setKLineData(int cycle, KLineDataBean klineData) {
        this.mCycle = cycle;
        this.klineData = klineData;
    }

    public void updateAllView() {
        if (kLine != null) {
            kLine.updateAllView();
        }
    }

    /**
     * Stores the record that getStockRecord returns and redraws, so setKLineData has to come first
     * for new records to show.
     */
    public void updateData(PbStockRecord optionData) {
        this.mOptionData = optionData;
        updateAllView();
    }
}
