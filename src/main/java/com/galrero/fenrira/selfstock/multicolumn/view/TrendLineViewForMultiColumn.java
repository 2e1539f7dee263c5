/*
 * Draws a compact intraday price chart for one instrument. The outer FrameLayout holds a single
 * TrendView; callers pass minute records through setTrendLineData and the quote through
 * updateData. updateData works out the session length in minutes and the base price, then calls
 * recalculateLayout, which recomputes pixel scales in computeLayout and schedules a redraw. onDraw
 * then paints the border, a filled price line, dashed grid lines, an average line and price
 * labels. Layout and drawing both read the outer fields, so setTrendLineData alone changes nothing
 * until updateData or a layout change runs computeLayout again.
 */
package com.galrero.fenrira.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * Fields are public and the inner TrendView reads them directly during layout and drawing.
 */
public class TrendLineViewForMultiColumn extends FrameLayout {

    public Context context;

    public TrendView trendView;
    public LinearLayout headerLayout;
    /**
     * Default of 241 points, used until updateData derives a count from the trading sessions, and
     * also the fallback when the sessions add up to no minutes.
     */
    public int totalMinutes = 241;
    /**
     * Reference price the chart is centred on. Set in updateData; vertical positions and labels
     * are measured as offsets from it.
     */
    public int basePrice;
    /**
     * Records are read in order, one per x step. computeLayout writes back into these records when
     * it fills zero averages.
     */
    public List<PbTrendRecord> trendRecords;
    public PbStockRecord stockRecord;

    public TrendLineViewForMultiColumn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendLineViewForMultiColumn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor stores the context and builds the child views.
     */
    public TrendLineViewForMultiColumn(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    /**
     * Builds a vertical container whose only child is the chart view, and adds that container to
     * this layout.
     */
    public final void initViews(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setPadding(5, 0, 0, 0);
        trendView = new TrendView(context);
        container.addView(trendView);
        addView(container);
    }

    /**
     * Called from updateData after the new data and base price are in place.
     */
    public final void refresh() {
        refreshTrendView(4);
    }

    /**
     * Does nothing until initViews has created trendView.
     */
    public final void refreshTrendView(int scrollTy) {
        if (trendView != null) {
            trendView.recalculateLayout();
        }
    }

    /**
     * Stores the list without recomputing. The chart reflects it after the next updateData,
     * refresh or layout change.
     */
    public void setTrendLineData(List<PbTrendRecord> trendRecords) {
        this.trendRecords = trendRecords;
    }

    /**
     * A null record is stored and the method returns early, so totalMinutes and basePrice keep
     * their old values; drawPlotArea then draws nothing.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord oldStockRecord) {
        this.stockRecord = stockRecord;
        if (this.stockRecord == null) {
            return;
        }
        totalMinutes = 0;
        // Sums the minutes of each trading session. For example, two sessions of 120 minutes give
        // 240, and the +1 below makes 241 points, one per minute counting both ends.
        for (int i = 0; i < this.stockRecord.TradeFields; i++) {
            int minutes = PbSTD.getMinutes(this.stockRecord.Start[i], this.stockRecord.End[i]);
            totalMinutes += minutes;
        }
        if (totalMinutes <= 0) {
            totalMinutes = 241;
        } else {
            totalMinutes = totalMinutes + 1;
        }

        // 取基准值
        basePrice = PbViewTools.getCustomZDPrice(this.stockRecord);
        // Runs after basePrice is assigned, so computeLayout measures deviations from the new
        // base.
        refresh();
    }

    /**
     * Chart surface: onLayout captures the bounds and computes scales, and onDraw paints using
     * those cached values.
     */
    public class TrendView extends View {

        public final Paint gridPaint;
        public final Paint pricePaint;
        public final Paint fillPaint;
        public final float textSize;
        public final int gridColor;
        public final int textColor;

        public int fontHeight = 0;

        /**
         * Set from onLayout's coordinates; plot width and height are taken from it.
         */
        public final Rect bounds;

        public int plotLeft = 0;                // 绘图区左边缘 (px)
        public int plotRight = 0;               // 绘图区右边缘 (px)
        public int yTop = 0;                   // 中轴上方坐标最高点 Y像素 = 绘图区顶部
        public int yMiddle = 0;                // 中轴Y像素位置（基准价线）
        public int yBottom = 0;                // 中轴下方坐标最高点 Y像素 = 绘图区底部
        public double quarterHeight = 0;         // 四分之一绘图区高度（px，使用 double）

        public int xStart = 0;                 // 可用绘图X起点（左侧）
        public int xEnd = 0;                   // 可用绘图X终点（右侧）
        public int tickMinutes = 0;            // 竖线刻度间隔，以分钟计
        public int upperLineY = 0;             // 竖线下半段的起始 Y（绘图区高度 - 2 * quarterHeight）
        public int plotHeight = 0;             // 绘图区高度 = 下边界-上边界
        public int topBound = 0;               // 绘图区上端Y px
        public int priceStep = 0;              // 每数值间隔（跳价）
        public double priceScale = 0;            // 垂直分辨率：每个数值间隔的像素 = 半区高度/价格间隔数目
        public double minuteRate = 0;            // 分时分辩率：每分钟间隔的像素 = 主绘图区像素宽度/总分钟数

        public TrendView(Context context) {
            super(context);
            TrendLineViewForMultiColumn.this.context = context;
            bounds = new Rect();

            textSize = getResources().getDimension(R.dimen.pb_font_14);
            gridColor = getResources().getColor(R.color.pb_color1);
            textColor = getResources().getColor(R.color.pb_color15);

            gridPaint = new Paint();
            pricePaint = new Paint();
            fillPaint = new Paint();

            // Pixel height of the label font, used to raise the bottom labels above the lower
            // edge.
            fontHeight = PbViewTools.getFontHeight(textSize);
        }

        /**
         * Draws the border with a 2 px stroke. The path effect and shader are cleared because
         * gridPaint is shared with the dashed grid and the labels.
         */
        public void drawFrame(final Canvas c) {
            gridPaint.setAntiAlias(true);
            gridPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth(2);
            gridPaint.setPathEffect(null);
            gridPaint.setShader(null);
            c.drawRect(bounds, gridPaint);
        }

        /**
         * Geometry is computed even without data, so the grid has positions. The price scale needs
         * both records and a stock record; without them priceStep is reset to 0 and priceScale
         * keeps its previous value.
         */
        public final void computeLayout() {
            // 绘图区左右 X 像素
            plotLeft = bounds.left;
            plotRight = bounds.right;

            // 绘图区高度
            plotHeight = bounds.height();
            // The y axis starts at 0 in view coordinates regardless of bounds.top, so yTop is 0
            // and yBottom equals the height.
            topBound = 0;

            // 四分之一高度 = 绘图高度 / 4
            quarterHeight = (plotHeight + 0) / 4.0;
            yTop = topBound;
            upperLineY = (int) (topBound + plotHeight - quarterHeight * 2);
            yMiddle = (topBound + plotHeight) / 2;
            yBottom = topBound + plotHeight;

            //左侧数值
            gridPaint.setTextSize(textSize);

            xStart = plotLeft;

            //右侧数值
            gridPaint.setTextSize(textSize);
            xEnd = plotRight;

            // 分时分辩率 = 可用宽度 / 总分钟数
            int segments = totalMinutes;
            // Pixels per minute; for example, 482 px over 241 minutes gives 2.0. The default is
            // 241, and updateData sets a value of at least 2.
            minuteRate = (double) (xEnd - xStart) / segments;

            int i, maxPrice, minPrice, now, avg, max;
            priceStep = 0;
            recordCount = (trendRecords == null) ? -1 : trendRecords.size();

            if (recordCount <= 0) {
                return;
            }
            if (stockRecord == null) {
                return;
            }

            // The range starts from the day's high and low, falling back to getnLastClear for
            // whichever of them is zero.
            if (stockRecord.HQRecord.nHighPrice != 0)
                maxPrice = stockRecord.HQRecord.nHighPrice;
            else
                maxPrice = stockRecord.HQRecord.getnLastClear();

            if (stockRecord.HQRecord.nLowPrice != 0)
                minPrice = stockRecord.HQRecord.nLowPrice;
            else
                minPrice = stockRecord.HQRecord.getnLastClear();
            // Widens the range with each non-zero price. An average counts only when it is within
            // a factor of five of nLastPrice: with nLastPrice 1000, an average of 300 counts but
            // 150 does not.
            for (i = 0; i < recordCount; i++) {
                PbTrendRecord strRecord;
                strRecord = trendRecords.get(i);
                now = strRecord.now;
                if (now != 0) {
                    maxPrice = Math.max(strRecord.now, maxPrice);
                    minPrice = Math.min(strRecord.now, minPrice);
                }
                avg = strRecord.average;
                if (avg != 0) {
                    if ((avg * 5 > stockRecord.HQRecord.nLastPrice) && (avg < stockRecord.HQRecord.nLastPrice * 5)) {
                        maxPrice = Math.max(strRecord.average, maxPrice);
                        minPrice = Math.min(strRecord.average, minPrice);
                    }
                }
                // Fills a zero average in place, using basePrice for the first record or the
                // previous record's average otherwise. Later passes then see a continuous average
                // series; the records in trendRecords are modified.
                if (strRecord.average == 0) {
                    if (i == 0) {
                        strRecord.average = basePrice;
                    } else {
                        int a = i - 1;
                        PbTrendRecord curRecord = trendRecords.get(a);
                        strRecord.average = curRecord.average;
                    }
                }
            }
            // Converts the extremes to distances from basePrice; for example, base 1000, high 1050
            // and low 980 give 50 and 20. Values that are not positive are left as they are.
            if (maxPrice > 0) {
                maxPrice -= basePrice;
                if (maxPrice < 0)
                    maxPrice = -maxPrice;
            }
            if (minPrice > 0) {
                minPrice = basePrice - minPrice;
                if (minPrice < 0)
                    minPrice = -minPrice;
            }
            // The larger distance sets the scale, so the line fits on both sides of the middle.
            max = Math.max(minPrice, maxPrice);
            // With no movement, falls back by PriceDecimal: a PriceDecimal of 2 gives 100 * 4 =
            // 400. Values outside 0..4 leave max at 0, which the clamp below raises to 2.
            if (max == 0) {
                int[]
                        nBasePriceStep = {10000, 1000, 100, 10, 1};
                if (stockRecord.PriceDecimal >= 0 && stockRecord.PriceDecimal < 5)
                    max = nBasePriceStep[stockRecord.PriceDecimal] * 4;
            }
            if (max < 2)
                max = 2;
            // For example, max 50 with a half height of 100 px gives a priceScale of 2.0 px per
            // price unit and a priceStep of 25.
            if (max > 0)
                priceScale = (double)(yBottom - yMiddle) / max; // 绘图区半高均分出 max 个价格间隔
            // Integer division, so priceStep * 2 equals max only when max is even; max 51 gives a
            // priceStep of 25 and labels at plus or minus 50.
            priceStep = max / 2;
        }

        public final void drawContents(Canvas c) {

            // 绘制坐标线
            drawPlotArea(c);
        }

        /**
         * Shared record count, recomputed from trendRecords by both computeLayout and
         * drawTrendLines; -1 stands for a null list.
         */
        public int recordCount = 0;

        /**
         * Draws in this order: the price line and its fill, the dashed grid, the average line,
         * then the labels. All of them use the scales from the last computeLayout.
         */
        public void drawTrendLines(Canvas c) {
            if (stockRecord == null) {
                return;
            }
            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            int preBasePrice = 0;
            int curBasePrice = 0;
            recordCount = (trendRecords == null) ? -1 : trendRecords.size();
            if (recordCount <= 0) {
                return;
            }
            double nCurX = xStart;
            int record;
            int nYTemp;
            Path path = new Path();
            Path fillPath = new Path();

            // A zero price carries the last non-zero price forward, starting from basePrice, so
            // leading zeros sit on the middle line.
            curBasePrice = basePrice;
            preBasePrice = curBasePrice;
            for (record = 0; record < recordCount; record++) {
                PbTrendRecord strRecord;
                strRecord = trendRecords.get(record);
                if (strRecord == null) {
                    continue;
                }
                if (strRecord.now != 0)
                    preBasePrice = strRecord.now;
                /**
                 * For example, a price of 1050 with base 1000 and priceScale 2 gives yMiddle -
                 * 100, so prices above the base map upward.
                 */
                double lineY = yMiddle - (preBasePrice - basePrice) * priceScale;
                /**
                 * Null records are skipped without advancing x. The first record only moves the
                 * pen; each later record advances x by minuteRate.
                 */
                if (record == 0) {
                    path.moveTo((float) nCurX, (float) lineY);
                    // The fill outline starts at the bottom-left corner, follows the price line
                    // from the second record, then drops back to the bottom at the last x. Drawing
                    // it with FILL closes the shape back to the start.
                    fillPath.moveTo(xStart, yBottom);
                } else {
                    nCurX += minuteRate;
                    path.lineTo((float) nCurX, (float) lineY);
                    fillPath.lineTo((float) nCurX, (float) lineY);
                }
            }
            fillPath.lineTo( (float) nCurX, yBottom);

            pricePaint.setAntiAlias(true);
            pricePaint.setPathEffect(null);
            pricePaint.setStyle(Paint.Style.STROKE);
            pricePaint.setStrokeWidth(2);
            pricePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_5"));
            c.drawPath(path, pricePaint);

            pricePaint.setAntiAlias(true);
            pricePaint.setPathEffect(null);
            pricePaint.setStyle(Paint.Style.FILL);
            pricePaint.setStrokeWidth(2.5f);
            pricePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_7"));
            // The filled area is drawn after the stroke, so it lies over the line.
            c.drawPath(fillPath, pricePaint);

            // 绘制横纵虚线
            gridPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            gridPaint.setStrokeWidth(0.8f);
            gridPaint.setStyle(Paint.Style.STROKE);
            // 5 px dashes and gaps with a phase of 1, shared by all grid lines below.
            DashPathEffect dashEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            gridPaint.setPathEffect(dashEffect);

            Path newPath = new Path();
            // 中轴横线，绘制起点：x=xStart, y=yMiddle
            newPath.moveTo(xStart, yMiddle);
            // 中轴横线，绘制终点：x=xEnd, y=yMiddle
            newPath.lineTo(xEnd, yMiddle);
            c.drawPath(newPath, gridPaint);

            // 下半区中间线
            int nTempY = (yMiddle - yBottom) / 2 + yBottom;
            // Halfway between yMiddle and yBottom, which is 150 for a 200 px plot.
            newPath.moveTo(xStart, nTempY);
            newPath.lineTo(xEnd, nTempY);
            c.drawPath(newPath, gridPaint);

            // 上半区中间线
            nTempY = (yTop - yMiddle) / 2 + yMiddle;
            // Halfway between yTop and yMiddle, which is 50 for a 200 px plot.
            newPath.moveTo(xStart, nTempY);
            newPath.lineTo(xEnd, nTempY);
            c.drawPath(newPath, gridPaint);

            // 绘制竖线：按每个交易时段的分钟数累加横向位置
            int initLineY = 0;
            // A count of zero or less is treated as one session, so the single-session ticks below
            // still run.
            byte tradeFields = stockRecord.TradeFields;
            if (tradeFields <= 0) {
                tradeFields = 1;
            }
            // Places one vertical line at the end of each session except the last. Pixel offsets
            // are truncated per session before adding; for example, 120 minutes at 2.0 px gives
            // 240.
            for (int f = 1; f < tradeFields; f++) {
                int minutes = PbSTD.getMinutes(stockRecord.Start[f - 1], stockRecord.End[f - 1]);
                int nPoT = (int) (minutes * minuteRate);
                initLineY += nPoT;
                // 从绘图区顶部到底部画刻度线
                newPath.moveTo(xStart + initLineY, yTop);
                newPath.lineTo(xStart + initLineY, yBottom);
                c.drawPath(newPath, gridPaint);
                // 从 upperLineY 到绘图区高度处画刻度线
                newPath.moveTo(xStart + initLineY, upperLineY);
                newPath.lineTo(xStart + initLineY, plotHeight);
                c.drawPath(newPath, gridPaint);
            }
            // 单个交易时段：画两条等分刻度线
            if (tradeFields == 1) {
                int nTo = PbSTD.getMinutes(stockRecord.Start[0], stockRecord.End[0]);
                // The spacing is a third of the session, rounded down to a multiple of 30 minutes.
                // For example, 240 minutes gives 80, rounded to 60, so the lines fall 60 and 120
                // minutes in; sessions under 90 minutes give 0 and both lines sit at xStart.
                int nHh = nTo / 3;
                nHh = nHh % 30 == 0 ? nHh : nHh - nHh % 30;
                tickMinutes = nHh;   // 竖线刻度间隔：以分钟计
                int nPoT = 0;
                for (int f = 0; f < 2; f++) {
                    nPoT += (int) (tickMinutes * minuteRate);
                    // 从绘图区顶部到底部画刻度线
                    newPath.moveTo(xStart + nPoT, yTop);
                    newPath.lineTo(xStart + nPoT, yBottom);
                    c.drawPath(newPath, gridPaint);
                    // 从 upperLineY 到绘图区高度处画刻度线
                    newPath.moveTo(xStart + nPoT, upperLineY);
                    newPath.lineTo(xStart + nPoT, plotHeight);
                    c.drawPath(newPath, gridPaint);
                }
            }
            // 绘制均线
            recordCount = trendRecords.size();
            if (recordCount <= 0) {
                return;
            }
            boolean bHavingAvg = false;
            // The average line is drawn only if a record before the last one has a positive
            // average; the last record is not checked.
            for (int i = 0; i < recordCount - 1; i++) {
                if (trendRecords.get(i).average > 0) {
                    bHavingAvg = true;
                    break;
                }
            }
            if (!bHavingAvg) {
                return;
            }

            pricePaint.setAntiAlias(true);
            pricePaint.setPathEffect(null);
            pricePaint.setStyle(Paint.Style.STROKE);
            pricePaint.setStrokeWidth(2);
            pricePaint.setColor(PbThemeManager.getInstance().getColorById("c_5_4"));
            nCurX = xStart;
            // 新建 Path
            path = new Path();
            curBasePrice = basePrice;

            PbTrendRecord strRecord;
            preBasePrice = curBasePrice;
            for (record = 0; record < recordCount; record++) {
                strRecord = trendRecords.get(record);
                if (strRecord == null) {
                    continue;
                }
                /**
                 * A zero average keeps the previous value, the same carry-forward rule as the
                 * price line.
                 */
                curBasePrice = strRecord.average;
                if (curBasePrice != 0) {
                    preBasePrice = curBasePrice;
                }
                double lineY = yMiddle - (preBasePrice - basePrice) * priceScale;
                if (record == 0) {
                    path.moveTo((float) nCurX, (float) lineY);
                } else {
                    nCurX += minuteRate;
                    path.lineTo((float) nCurX, (float) lineY);
                }
            }
            c.drawPath(path, pricePaint);

            // 绘制文字
            gridPaint.setTextSize(textSize);
            gridPaint.setAntiAlias(true);
            gridPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            gridPaint.setPathEffect(null);
            gridPaint.setShader(null);
            // 左侧数值横坐标
            gridPaint.setTextAlign(Paint.Align.LEFT);
            gridPaint.setStrokeWidth(0.5f);
            // 以中轴基准线 为基线
            nYTemp = yMiddle;
            gridPaint.setColor(Color.GRAY);
            PbViewTools.DrawPrice_ZQ(c, xStart + 2, nYTemp, basePrice,
                    1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, gridPaint, false);

            // 以上半区顶部 为基线
            nYTemp = (int) (yMiddle - quarterHeight * 2);
            // For a 200 px plot this is 100 - 100 = 0, the top edge.
            gridPaint.setColor(PbThemeManager.getInstance().getUpColor());
            PbViewTools.DrawPrice_ZQ(c, xStart + 2, nYTemp, basePrice + priceStep * 2,
                    1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, gridPaint, false);

            // 以下半区底部-字体高度 为基线
            nYTemp = yMiddle + (int) quarterHeight * 2 - fontHeight;
            gridPaint.setColor(PbThemeManager.getInstance().getDownColor());
            PbViewTools.DrawPrice_ZQ(c, xStart + 2, nYTemp, basePrice - priceStep * 2,
                    1, basePrice, stockRecord.PriceDecimal, stockRecord.PriceRate, gridPaint, false);

            // 右侧数值横坐标
            gridPaint.setTextSize(textSize);

            // 以上半区顶部 为基线
            nYTemp = (int) (yMiddle - quarterHeight * 2);
            gridPaint.setColor(PbThemeManager.getInstance().getUpColor());
            // The right-side values receive only the offset of plus or minus 2 * priceStep,
            // together with basePrice, anchored at xEnd - 2.
            PbViewTools.DrawZDF_ZQ(c, xEnd - 2, nYTemp, priceStep * 2,
                    1, basePrice, true, true, gridPaint, false);

            // 以下半区底部-字体高度 为基线
            nYTemp = (int) (yMiddle + quarterHeight * 2 - fontHeight);
            gridPaint.setColor(PbThemeManager.getInstance().getDownColor());
            PbViewTools.DrawZDF_ZQ(c, xEnd - 2, nYTemp, -priceStep * 2,
                    1, basePrice, true, true, gridPaint, false);

        }

        /**
         * Called from the outer refresh. postInvalidate lets a redraw be requested from any
         * thread.
         */
        public void recalculateLayout() {
            computeLayout();
            postInvalidate();
        }

        /**
         * Nothing is drawn, not even the border, until updateData has stored a stock record.
         */
        public void drawPlotArea(Canvas c) {
            if (stockRecord == null) {
                return;
            }
            drawFrame(c);
            drawTrendLines(c);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawContents(canvas);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Bounds and scales are refreshed only when size or position changed. Data changes
            // rely on recalculateLayout instead.
            if (changed) {
                bounds.set(left, top, right, bottom);
                computeLayout();
            }
        }
    }

}
