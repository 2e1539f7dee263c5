/*
 * Draws technical-index charts for a scrolling K-line view. Index definitions in ipIndexDatas are
 * bound to the main area drawAR0 and to each sub area in subViews, and their outputs are computed
 * from the records a subclass returns from getIndexInputRecords; when cacheIndexMode is set, the
 * results are cached per area in PbDrawLimit.computed. Index lists arrive through setIpIndexData
 * or updateIndexData, and binding plus reCalculateIndexData must run before drawing so each area
 * holds its index and its cached arrays. A sub area is sized from its visible values, then its
 * name box, parameters, coloured titles, overlays, dashed lines, curves or sticks and Y labels are
 * drawn; main-area scaling merges candle highs and lows with index values through
 * getCeilMainValue. All drawers share the scroll position m_iStart, the visible count m_iShowNum,
 * the slot width from getStepWidth and the view's paints, path and temporary rectangle, so each
 * one sets the paint state it needs before drawing.
 */
package com.galrero.fenrira.customui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.render.index.IPAbsIndexData;
import com.galrero.fenrira.customui.render.index.PbIndexSelection;
import com.galrero.fenrira.customui.render.index.indexgraph.DrawStep;
import com.galrero.fenrira.customui.render.index.indexgraph.DuoKongBaoIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.GGCPIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.fenrira.customui.render.index.indexgraph.LieYingIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.MAIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.OIIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.customui.render.index.indexgraph.QingXuDingDiIndex;
import com.galrero.fenrira.customui.render.index.indexgraph.SARIndex;
import com.galrero.fenrira.settings.PbKLineStyleSettingActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses supply the input records and can override the returned-zero hooks near the end (x
 * bias, K-line count, graph paddings) and ignoreNullValue, which changes what every drawer here
 * skips.
 */
public abstract class PbFFIndexView extends PbFFView {
    public PbIndexSelection indexSelection;
    /**
     * Loaded lazily by drawIndexName when a name box with an icon is drawn, and reloaded on theme
     * change; drawIndexTitleBackground draws it only while a click listener is set.
     */
    public Bitmap selectionIconBitmap;
    /**
     * Set from entry 0 of ipIndexDatas by bindIndexImplToArea, but only when drawAR0 exists;
     * getMainIndex and getMainIndexData depend on it.
     */
    public IPAbsIndexData ipMainIndex;
    /**
     * Position matters: entry 0 feeds the main area and entry i+1 feeds subViews[i].
     */
    public ArrayList<IPAbsIndexData> ipIndexDatas;

    /**
     * Indexed by title position plus a starting offset; titles whose colour index falls past the
     * end of the array are not drawn.
     */
    public int[] TitleColors;
    /**
     * setColors points this at the same array as CurveColors, so sub curves and sub titles use one
     * palette and a title shares its colour with the curve drawn at the same offset.
     */
    public int[] subCurveColors;
    /**
     * Horizontal gap in pixels added after each title, parameter string and name box.
     */
    public int titlePadding;
    /**
     * One colour per main-graph output; drawMainGraph stops at the first output that has no colour
     * here.
     */
    public int[] CurveColors;

    /**
     * Besides receiving taps, its presence decides whether drawIndexTitleBackground paints the
     * selection icon.
     */
    public AreaClickListener subIndexNameClickListener;//副图区标题点击事件

    public final int defaultPadding = 12;

    /**
     * Created on first use by getExtraPaintForIndex, so its text size is the mFontSize of that
     * moment and later font changes do not reach it.
     */
    public Paint extraIndexPaint;
    /**
     * drawCountDown needs this text to be non-empty, and splitTitleLines reserves title width for
     * it even while showCountDown is false.
     */
    public String countDownText;
    /**
     * Checked through isDrawCountdown, which subclasses may override.
     */
    public boolean showCountDown;
    /**
     * Created on first countdown draw; its colour is set twice per draw, first for the text and
     * then for the background rectangle.
     */
    public Paint countPaint;

    /**
     * 是否缓存指标计算结果
     */
    public boolean cacheIndexMode = true;
    /**
     * Shared by the zero line and the horizontal reference lines in drawDashPath; each use resets
     * colour, stroke and path effect.
     */
    public Paint dashPaint = new Paint();
    /**
     * Used only for measuring sub titles in fitSubTitleTexts, so measuring does not disturb
     * mPaint's current state.
     */
    public Paint textMeasurePaint = new Paint();
    /**
     * 曲线最大值
     */
    public int mMaxPrice;
    /**
     * 曲线最小值
     */
    public int mMinPrice;


    /**
     * 曲线最大值索引
     */
    public int mMaxPriceKlineIndex;
    /**
     * 曲线最小值索引
     */
    public int mMinPriceKlineIndex;
    /**
     * Fills the background of the sub-area name box.
     */
    public Paint mTitleNamePaint;

    /**
     * Colours and item widths are set first because later drawing reads them, and initSubViewState
     * then fixes how many sub areas exist. TAG takes the runtime class name, so logs name the
     * concrete subclass.
     */
    public PbFFIndexView(Context context) {
        super(context);

        setColors();

        initItemWith();
        titlePadding = PbFFConstants.getIndexTitlePadding(getContext());

        m_iStart = 0;
        mTitleNamePaint = new Paint();
        initSubViewState();
        TAG = this.getClass().getName();
    }


    /**
     * Null-safe wrapper that delegates to the area's own name-box hit test.
     */
    private boolean isPointInIndexName(PbDrawLimit area, int x, int y) {
        if (area == null) {
            return false;
        }
        return area.isInIndexNameRange(x, y);
    }


    /**
     * Null-safe wrapper that delegates to the area's own hit test over the whole drawing range.
     */
    private boolean isPointInLimit(PbDrawLimit area, int x, int y) {
        if (area == null) {
            return false;
        }
        return area.isInRange(x, y);
    }

    /**
     * Treats NaN (through the overridable ignoreNullValue), zero and -999999999 as missing. A
     * genuine value of exactly 0 is therefore skipped by drawCurve, drawSlope and range finding,
     * just like a gap.
     */
    private boolean isInvalidValue(final double dValue) {
        return ignoreNullValue(dValue) || dValue == 0 || dValue == -999999999;
    }

    /**
     * Returns the one paint handed to every index's onDrawIndex, so a change one index makes to it
     * carries over to the next draw.
     */
    private Paint getExtraPaintForIndex() {
        if (extraIndexPaint == null) {
            extraIndexPaint = new Paint();
            extraIndexPaint.setTextSize(mFontSize);
            extraIndexPaint.setAntiAlias(true);
            extraIndexPaint.setTextAlign(Paint.Align.LEFT);
            extraIndexPaint.setStyle(Paint.Style.FILL);
        }
        return extraIndexPaint;
    }

    /**
     * Theme colour for SAR dots flagged as long in drawCircleDots.
     */
    private int getSARLongColor() {
        return PbThemeManager.getInstance().getColorById("c_25_4");
    }

    /**
     * Theme colour for SAR dots for which SARIndex.isShort is true.
     */
    private int getSARShortColor() {
        return PbThemeManager.getInstance().getColorById("c_25_5");
    }

    /**
     * Nothing changes when the list is null or empty. Sub areas pair with entries offset by one,
     * so entry 0 is left out of the sub loop even without a main area. With 3 entries and 4 sub
     * areas, subViews[0] and [1] get entries 1 and 2, the loop stops at i = 2, and subViews[2] and
     * [3] keep whatever they were bound to before.
     */
    public void bindIndexImplToArea() {
        if (ipIndexDatas == null || ipIndexDatas.size() == 0) {
            return;
        }
        if (drawAR0 != null) {
            ipMainIndex = ipIndexDatas.get(0);
            drawAR0.bindIndex(ipMainIndex);
        }
        for (int i = 0; i < subViews.size(); i++) {
            if (i + 1 >= ipIndexDatas.size()) {
                break;
            }
            subViews.get(i).bindIndex(ipIndexDatas.get(i + 1));//主图排除
        }
    }

    /**
     * The main area is tested first, then the sub areas in order, and only the first hit is
     * handled: its bound index advances through setNext and only that area's cache is recomputed.
     * Returns true when a tap was handled.
     */
    public boolean onTouchArea(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isPointInLimit(drawAR0, x, y) && drawAR0.getBindIndex() != null) {
            drawAR0.getBindIndex().setNext();
            recomputeLimit(drawAR0);
            return true;
        }
        for (PbDrawLimit area : subViews) {
            if (isPointInLimit(area, x, y) && area.getBindIndex() != null) {
                area.getBindIndex().setNext();
                recomputeLimit(area);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the area whose bound implementation has a bean equal to the given one and recomputes
     * only that area's cache. The main area wins when it matches; otherwise only the first
     * matching sub area is refreshed.
     */
    private void refreshIndexComputed(PbIndexBean bean) {
        if (drawAR0 != null && drawAR0.indexData.getIndexImpls().getBean().equals(bean)) {
            drawAR0.computed = getIndexDataFromLimit(drawAR0, true);
        } else {
            if (subViews != null && subViews.size() > 0) {
                for (PbDrawLimit area : subViews) {
                    if (area.indexData.getIndexImpls().getBean().equals(bean)) {
                        area.computed = getIndexDataFromLimit(area, true);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Rebinds, then refills every area's cache only in cache mode. Without cache mode the computed
     * arrays are left as they were, and drawSubIndex recomputes them on every draw instead.
     */
    public void reCalculateIndexData() {
        bindIndexImplToArea();
        if (cacheIndexMode) {
            recomputeAllLimits();
        }
    }

    /**
     * Recomputes the main area first and then each sub area in list order.
     */
    private void recomputeAllLimits() {
        if (null != drawAR0) {
            recomputeLimit(drawAR0);
        }
        if (subViews != null && subViews.size() > 0) {
            for (PbDrawLimit area : subViews) {
                recomputeLimit(area);
            }
        }
    }

    /**
     * Forces a fresh computation and stores it on the area, replacing any older cached array.
     */
    private void recomputeLimit(PbDrawLimit area) {
        if (null != area) {
            area.computed = getIndexDataFromLimit(area, true);
        }
    }


    /**
     * Returns an empty outer array rather than null when there is no interface or no input record,
     * so callers only need a length check. The record count and the records are passed together to
     * the index, and overlay indexes are computed through here without caching.
     */
    public double[][] getIndexDataFromIndexInterface(IndexDrawInterface indexInterface) {
        if (indexInterface == null) {
            return new double[0][];
        }
        ArrayList<PbKLineRecord> records = getIndexInputRecords();
        if (records == null || records.size() == 0) {
            return new double[0][];
        }
        return indexInterface.getIndexData(records.size(), records);
    }

    /**
     * The cache is reused only when recompute is false and the stored array is non-empty; an empty
     * cached array always leads to a fresh computation. A freshly computed result is returned
     * without being stored here; recomputeLimit and refreshIndexComputed store it.
     */
    public double[][] getIndexDataFromLimit(PbDrawLimit limit, boolean recompute) {
        if (limit == null || limit.getBindIndex() == null || limit.getBindIndex().getIndexImpls() == null) {
            return new double[0][];
        }
        if (!recompute && limit.computed != null && limit.computed.length != 0) {
            return limit.computed;
        }
        IndexDrawInterface indexInterface = limit.getBindIndex().getIndexImpls();
        return getIndexDataFromIndexInterface(indexInterface);
    }

    /**
     * Supplies the records every index is computed from; drawVolStick also reads them for each
     * candle's open and close.
     */
    public abstract ArrayList<PbKLineRecord> getIndexInputRecords();

    /**
     * Sets the number of sub areas from PbFFConstants when the view is built.
     */
    @Override
    public void initSubViewState() {
        setSubViewNum(PbFFConstants.getSubViewNum());
    }


    /**
     * Because subCurveColors is the same array object as CurveColors, every reload keeps the two
     * palettes identical.
     */
    public void setColors() {
        TitleColors = PbFFConstants.getTitleColors();
        //默认副图颜色跟主图一样
        CurveColors = PbFFConstants.getCurveColors();
        subCurveColors = CurveColors;
    }


    /**
     * Sets both the reference width used as the zoom base and the displayed width to
     * getItemWidth(), so any zoom applied to the displayed width is dropped.
     */
    public void initItemWith() {
        m_iItemWidth_Base = getItemWidth();//参考的宽度，缩放基准
        m_iItemWidth = getItemWidth();//真正用于显示的宽度
    }

    /**
     * canDoCache = true lets getIndexDataFromLimit return the area's cached arrays; false always
     * recomputes them.
     */
    public void drawIndex(Canvas canvas, PbDrawLimit limit, boolean canDoCache) {
        if (limit == null || limit.getBindIndex() == null) {
            return;
        }
        if (limit.getBindIndex().getIndexImpls() == null) {
            return;
        }
        double[][] indexData = getIndexDataFromLimit(limit, !canDoCache);
        drawIndex(canvas, limit, indexData);
    }

    /**
     * 根据配置重绘指标
     */
    public void updateIndexData(ArrayList<IPAbsIndexData> indexResult) {
        // The list must be stored before binding so each area gets its new index;
        // reCalculateIndexData then refreshes the caches when cache mode is on.
        setIpIndexData(indexResult);
        bindIndexImplToArea();
        reCalculateIndexData();
    }

    /**
     * Can only lower the visible sub-area count to the number of selected sub indexes. With
     * showSubViewNum 3 and 1 selected index it becomes 1; with 4 selected it stays 3.
     */
    public void setIpIndexData(ArrayList<IPAbsIndexData> iIndexInterfaces) {
        ipIndexDatas = iIndexInterfaces;
        int subIndexes = PbIndexManager.getInstance().getSelectedSubIndexNum();
        if (subIndexes < showSubViewNum) {
            setSubViewNum(subIndexes);
        }
    }

    /**
     * Hollow bars are outlined with STROKE; solid bars use FILL.
     */
    public void setPaintStyle(Paint paint, boolean hollow) {
        if (hollow) {
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * 绘制指标
     */
    public void drawIndex(Canvas canvas, PbDrawLimit limit, double[][] indexData) {
        // Nothing is drawn unless the area has a bound index whose implementation and bean exist
        // and at least one output row was computed.
        if (limit == null || limit.getBindIndex() == null) {
            return;
        }
        IndexDrawInterface droidIndex = limit.getBindIndex().getIndexImpls();
        if (droidIndex == null || droidIndex.getBean() == null) {
            return;
        }
        if (indexData == null || indexData.length == 0) {
            return;
        }
        // An index flagged neither as a main nor as a sub indicator falls through both branches
        // and draws nothing.
        if (droidIndex.getBean().isMainIndicator()) {
            drawMainGraph(canvas, limit, indexData, droidIndex);
        } else if (droidIndex.getBean().isSubIndicator()) {
            // The scale and midY, the y of value 0, are set before anything else because the
            // titles, dashed zero line, colour sticks and curves all map values through them. The
            // name box is drawn before the parameters and titles because it sets indexStringEndX,
            // where those strings continue, and the title count returned becomes titleColorOffset
            // for the overlays.
            limit.titleColorOffset = 0;
            Pair<Double, Double> result = getCeilSubValue(indexData, droidIndex);
            setScale(result, limit);
            limit.midY = limit.getYFromValue(0);
            if (isShowSubIndexName()) {
                drawIndexName(canvas, limit, droidIndex, true);
                drawIndexParams(canvas, limit, droidIndex, indexData);
                limit.titleColorOffset = drawIndexTitleString(canvas, limit, droidIndex, indexData);
            }
            ArrayList<IndexDrawInterface> overlayIndex = getOverlayIndex(droidIndex);
            if (overlayIndex != null && overlayIndex.size() > 0) {
                drawOverLay(canvas, limit, overlayIndex);
            }
            drawDashPath(canvas, droidIndex, limit);
            drawSubGraph(canvas, limit, droidIndex, indexData, 0);
            drawSubYText(canvas, droidIndex, limit);
            // Each index may add its own drawing last, through the shared extra paint and this
            // area's DrawStep.
            droidIndex.onDrawIndex(canvas, getExtraPaintForIndex(), getDrawStep(limit));
        }
    }

    /**
     * Does not set any scale: L curves map values through the limit's stored scale, while
     * CIRCLEDOT and ZIG map through the price conversion getYFromPrice.
     */
    public void drawMainGraph(Canvas canvas, PbDrawLimit limit, double[][] indexData, IndexDrawInterface indexImpl) {
        if (indexImpl == null || indexImpl.getBean() == null) {
            return;
        }
        // Each output gets its first on-screen slot from its period, so the warm-up part of an
        // indicator is not drawn.
        int[] starts = getStarts(indexImpl, indexData.length, m_iStart);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCurvePathEffect());
        PbIndexBean indexBean = indexImpl.getBean();
        for (int i = 0; i < indexData.length; i++) {
            if (i >= CurveColors.length) {
                break;
            }
            // The same offset moves both the screen slot and the data index: with start 15 and
            // m_iStart 5, the first point drawn is data index 20 in slot 15.
            int start = Math.max(starts[i], 0);
            String outputType = getOutputType(indexBean, i);
            if (outputType.equals("L")) {
                drawCurve(canvas, limit, start, indexData[i], start + m_iStart, CurveColors[i]);
            } else if (outputType.equals("CIRCLEDOT")) {
                drawCircleDots(canvas, indexImpl, start, indexData[i], start + m_iStart, CurveColors[i]);
            } else if (outputType.equals("ZIG")) {
                drawZigZagCurve(canvas, indexImpl, start, indexData[i], start + m_iStart, CurveColors[i]);
            } else if (outputType.equals("SLOPE") && indexImpl instanceof DuoKongBaoIndex) {
                drawSlopeCurve(canvas, i, getDrawStep(limit), indexData, CurveColors[i]);
            }
        }
        indexImpl.onDrawIndex(canvas, getExtraPaintForIndex(), getDrawStep(limit));
    }

    /**
     * Outputs 0 and 1 take their colours from the theme; any other output keeps the curve colour
     * passed in.
     */
    private void drawSlopeCurve(Canvas canvas, int i, DrawStep drawStep, double[][] indexData, int color) {

        int hollowColor = PbThemeManager.getInstance().getColorById("c_25_8");
        int shadeColor = PbThemeManager.getInstance().getColorById("c_25_9");

        float lineWidth = strokeWidthIndexLine;
        if (i == 0) {
            color = hollowColor;
        } else if (i == 1) {
            color = shadeColor;
        }
        drawSlope(canvas, drawStep, indexData[i], color, lineWidth);
    }


    /**
     * Dot x starts at the centre of slot x_offset, and since the loop starts at i = 1 and advances
     * x before drawing, data index startIndex + i lands in slot x_offset + i; the point at
     * startIndex itself is not drawn.
     */
    private void drawCircleDots(Canvas canvas, IndexDrawInterface droidIndex, int x_offset, double[] indexData, int startIndex, int color) {

        float stepWidth = getStepWidth();
        float x = getDrawStart() + x_offset * stepWidth + m_iItemWidth / 2;
        if (null == circlePaint) {
            circlePaint = new Paint();
        }
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        circlePaint.setStrokeWidth(strokeWithColorDot);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (m_iItemWidth > 0) {
            // When the item width is not positive, the radius from an earlier call is kept.
            dotCircleRadius = m_iItemWidth / 3;
        }
        int[] sarData = null;
        int longColor = color;
        int shortColor = color;
        // For SAR the extra info is read as one int flag per data index, which picks the short or
        // long colour for each dot.
        if (droidIndex instanceof SARIndex) {
            sarData = (int[]) droidIndex.getExtraInfo();
            shortColor = getSARShortColor();
            longColor = getSARLongColor();
        }
        for (int i = 1; i < m_iShowNum - x_offset; i++) {
            int index = startIndex + i;
            if (index >= indexData.length) {
                break;
            }
            x += stepWidth;
            // Values are truncated to int before getYFromPrice, and dots outside mLineTopY to
            // mLineBottomY are skipped, not clamped.
            if (!ignoreNullValue(indexData[index])) {
                int y = (int) getYFromPrice((int) (indexData[index]));
                if (y < mLineTopY) {
                    continue;
                }
                if (y > mLineBottomY) {
                    continue;
                }
                if (sarData != null) {
                    if (SARIndex.isShort(sarData[index])) {
                        circlePaint.setColor(shortColor);
                    } else {
                        circlePaint.setColor(longColor);
                    }
                }
                canvas.drawCircle(x, y, dotCircleRadius, circlePaint);
            }
        }
    }

    /**
     * Height reserved for the countdown label, read from the view's count font metrics.
     */
    public float getCountDownTextHeight() {
        return mCountFontH;
    }

    public int getCountLeftRightPadding() {
        return PbViewTools.dip2px(3.0F);
    }

    /**
     * Returns 0 here, which leaves the countdown background rectangle empty and starts the text at
     * mLineRight plus the side padding.
     */
    public int getCountDownTextWidth() {
        return 0;
    }

    public boolean isDrawCountdown() {
        return showCountDown;
    }

    /**
     * 绘制分时图上的自动更新
     */
    private void drawCountDown(Canvas canvas, int startY) {
        // Draws nothing unless the flag is on and the text is non-empty.
        if (!isDrawCountdown()) {
            return;
        }
        if (TextUtils.isEmpty(countDownText)) {
            return;
        }

        if (countPaint == null) {
            countPaint = new Paint();
            // The font size is looked up only when no size is set yet, and only while the paint is
            // being created.
            if (mCountDownFontSize == 0) {
                mCountDownFontSize = PbFFConstants.getCountFont(getContext());
            }
            countPaint.setTextSize(mCountDownFontSize);
            countPaint.setTextAlign(Paint.Align.LEFT);
            countPaint.setStyle(Paint.Style.FILL);
            countPaint.setAntiAlias(true);
        }
        int color = PbThemeManager.getInstance().getColorById("c_21_1");
        countPaint.setColor(color);
        int rightX = mLineRight;
        int leftX = mLineRight - getCountDownTextWidth();
        leftX += getCountLeftRightPadding();
        // The text occupies the band of one font height ending at startY, which
        // drawMainTitleString passes as the y just below its last title line.
        int topY = startY - mFontH;
        PbViewTools.DrawText(canvas, countDownText, leftX,
                rightX, topY, 0, countPaint);
        // The background rectangle is painted after the text, over the same band, from mLineRight
        // minus the countdown width to mLineRight.
        int bgColor = PbThemeManager.getInstance().getColorById("c_24_12");
        countPaint.setColor(bgColor);
        canvas.drawRect(mLineRight - getCountDownTextWidth(), startY - mFontH, mLineRight, startY, countPaint);

    }

    /**
     * Must run after drawIndexName, which sets the indexStringEndX/Y position this draws at. The
     * value returned by getFormatTitleStrings is not used here; the call comes before
     * getTitleDigestParams is read.
     */
    public void drawIndexParams(Canvas canvas, PbDrawLimit area, IndexDrawInterface droidIndex, double[][] indexData) {
        droidIndex.getFormatTitleStrings(indexData, m_iIndex, getStockRecord());
        String symbol = droidIndex.getTitleDigestParams();
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        int x_offset = area.indexStringEndX;
        int y = area.indexStringEndY;
        int paddingX = titlePadding;
        mPaint.setColor(PbFFConstants.getTitleParamsColor());
        PbViewTools.DrawText(canvas, symbol, x_offset, mLineRight, y, 0, mPaint);
        // Advances the shared x position so the title strings drawn next start after the parameter
        // text and one padding.
        area.indexStringEndX += (int) mPaint.measureText(symbol) + paddingX;

    }

    /**
     * Draws a vertical line from the zero level to each value: up colour when positive, down
     * colour otherwise. Slot placement matches drawCircleDots, so the point at startIndex itself
     * is not drawn.
     */
    public void drawColorStick(Canvas canvas, PbDrawLimit limit, int x_offset, double[] indexData, int startIndex) {
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        float stepWidth = getStepWidth();
        // Thins the sticks when slots are narrower than 2 dp. If 2 dp is 6 px and a slot is 1.5 px
        // wide, step is 4 and only every fourth stick is drawn; with step 0 or 1 every stick is
        // drawn.
        int step = (int) (PbViewTools.dip2pxF(getContext(), 2.0F) / stepWidth);
        float x = getDrawStart() + x_offset * stepWidth + m_iItemWidth / 2;
        // The zero level is clamped into the area, so a range that does not cross zero still
        // anchors its sticks at the nearer edge.
        int midY = limit.midY < limit.top ? limit.top : limit.midY;
        midY = midY > limit.bottom ? limit.bottom : midY;
        int upColor = PbThemeManager.getInstance().getColorById("c_5_10");
        int downColor = PbThemeManager.getInstance().getColorById("c_5_11");
        for (int i = 1; i < m_iShowNum - x_offset; i++) {
            int index = startIndex + i;
            if (index >= indexData.length) {
                break;
            }
            x += stepWidth;
            // Only NaN is skipped here, so a value of 0 draws a zero-length stick in the down
            // colour.
            if (!ignoreNullValue(indexData[index])) {
                int y = limit.getYFromValue(indexData[index]);
                if (y < limit.top) {
                    continue;
                }
                if (y > limit.bottom) {
                    continue;
                }
                if (step <= 1 || (step > 1 && i % step == 0)) {
                    if (indexData[index] > 0) {
                        linePaint.setColor(upColor);
                    } else {
                        linePaint.setColor(downColor);
                    }
                    canvas.drawLine(x, midY, x, y, linePaint);
                }
            }
        }
    }

    /**
     * Uses the view's default index line width.
     */
    public void drawCurve(Canvas canvas, PbDrawLimit area, float x_offset, double[] indexData, int startIndex, int color) {
        float strokeWidthIndexLine = this.strokeWidthIndexLine;
        drawCurve(canvas, area, x_offset, indexData, startIndex, color, strokeWidthIndexLine);
    }

    /**
     * Point i of the data sits at the centre of slot x_offset + i, starting with i = 0, and the
     * shared basePath is rebuilt on every call.
     */
    public void drawCurve(Canvas canvas, PbDrawLimit area, float x_offset, double[] indexData, int startIndex, int color, float strokeWidthIndexLine) {
        float stepWidth = getStepWidth();
        float x = getDrawStart() + x_offset * stepWidth + m_iItemWidth / 2;
        basePath.reset();
        boolean isStart = true;
        for (int i = 0; i < m_iShowNum - x_offset; i++) {
            int index = startIndex + i;
            if (index >= indexData.length) {
                break;
            }
            // Missing values and points outside the area are left out, but the path is never
            // restarted: the next valid point is joined straight to the last one, so gaps are
            // bridged.
            if (!isInvalidValue(indexData[index])) {
                int y = area.getYFromValue(indexData[index]);
                //越界的点直接跳过，避免连线不合理
                if (y <= area.bottom && y >= area.top) {
                    // The first kept point needs moveTo before lineTo, or the path would start
                    // from the origin.
                    if (isStart) {
                        basePath.moveTo(x, y);
                        isStart = false;
                    }
                    basePath.lineTo(x, y);
                }
            }
            x += stepWidth;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setPathEffect(getCurvePathEffect());
        linePaint.setStrokeWidth(strokeWidthIndexLine);
        canvas.drawPath(basePath, linePaint);
    }

    /**
     * 绘制叠加后的副图标题
     */
    public void drawOverLay(Canvas canvas, PbDrawLimit mainLimit, ArrayList<IndexDrawInterface> indexImpls) {
        // The first overlay draws on the follow-up limit two links after the main limit, and each
        // later overlay moves one link further along the chain.
        PbDrawLimit lastLimit = mainLimit.getFollowupLimit();
        if (indexImpls != null) {
            for (IndexDrawInterface indexImpl : indexImpls) {
                lastLimit = lastLimit.getFollowupLimit();
                // Only top is copied from the main limit, so the overlay's scale is measured from
                // the same top edge.
                lastLimit.top = mainLimit.top;
                double[][] results = getIndexDataFromIndexInterface(indexImpl);
                if (results == null || results.length == 0) {
                    continue;
                }
                setScale(getCeilSubValue(results, indexImpl), lastLimit);
                lastLimit.midY = lastLimit.getYFromValue(0);
                int rightX = 0;
                if (isShowSubIndexName()) {
                    rightX = drawIndexTitleString(canvas, lastLimit, indexImpl, results);
                }
                drawDashPath(canvas, indexImpl, lastLimit);
                // The overlay's curves start their colours at the area's stored titleColorOffset,
                // and the offset returned by its title drawing is stored afterwards.
                drawSubGraph(canvas, lastLimit, indexImpl, results, lastLimit.titleColorOffset);
                lastLimit.titleColorOffset = rightX;
            }
        }
    }

    /**
     * 绘制副图标题
     */
    public int drawIndexTitleString(Canvas canvas, PbDrawLimit area, IndexDrawInterface indexImpls, double[][] results) {
        // Returns the colour offset after the last title drawn, so the next strings can continue
        // the colour sequence.
        List<String> string = indexImpls.getFormatTitleStrings(results, m_iIndex, getStockRecord());
        return drawSubTitleString(canvas, area, string, subCurveColors, area.titleColorOffset);
    }


    /**
     * 绘制主图标题
     */
    public void drawMainTitle(Canvas canvas, PbDrawLimit mainLimit, IndexDrawInterface indexImpls, double[][] results) {
        // Nothing is drawn for a negative m_iIndex; a debug log records it.
        if (indexImpls == null || indexImpls.getBean() == null) {
            return;
        }
        if (mainLimit == null) {
            return;
        }
        if (m_iIndex < 0) {
            PbLog.d("INDEX<0", "drawMainTitle index < 0");
            return;
        }
        // MA titles use the formatted strings and start at the third title colour (offset 2);
        // other indexes use getTitles starting at colour 0.
        if (indexImpls instanceof MAIndex) {
            List<String> strings = indexImpls.getFormatTitleStrings(results, m_iIndex, getStockRecord());
            drawMainTitleString(canvas, mLineLeft, strings, TitleColors, mainLimit, titlePadding, 2);
        } else {
            List<String> strings = indexImpls.getTitles(results, m_iIndex, getStockRecord());
            drawMainTitleString(canvas, mLineLeft, strings, TitleColors, mainLimit, titlePadding, 0);
        }
    }

    /**
     * Spans the name box set by the last drawIndexName call: from mLineLeft to indexNameX, and
     * from indexNameY down to the area's top. Returns null when there are no sub areas or the
     * index is out of range.
     */
    public Rect getSubTitleRect(int index) {
        if (subViews == null) {
            return null;
        }
        if (index >= subViews.size()) {
            return null;
        }
        PbDrawLimit drawLimit = subViews.get(index);
        if (drawLimit != null) {
            int left = mLineLeft;
            int top = drawLimit.indexNameY;
            int right = drawLimit.indexNameX;
            int bottom = drawLimit.top;
            return new Rect(left, top, right, bottom);
        }
        return null;
    }

    /**
     * Spans the full chart width and the area's own top to bottom, or is null like
     * getSubTitleRect.
     */
    public Rect getSubViewRect(int index) {
        if (subViews == null) {
            return null;
        }
        if (index >= subViews.size()) {
            return null;
        }
        PbDrawLimit drawLimit = subViews.get(index);
        if (drawLimit != null) {
            int left = mLineLeft;
            int top = drawLimit.top;
            int right = mLineRight;
            int bottom = drawLimit.bottom;
            return new Rect(left, top, right, bottom);
        }
        return null;
    }


    /**
     * Fetched from the theme, so a theme change needs this reload.
     */
    private void loadSelectionIcon() {
        selectionIconBitmap = PbThemeManager.getInstance().getBitmapByResourceId("pb_index_selection_icon");
    }


    /**
     * The box sits just above the area: its top is area.top - mFontH - 2 dp and its bottom is
     * area.top - 2 dp.
     */
    public void drawIndexName(Canvas canvas, PbDrawLimit area, IndexDrawInterface indexImpl, boolean withSelectionIcon) {
        PbIndexBean indexBean = indexImpl.getBean();
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbFFConstants.getIndexTitleColor());
        int paddingLeft = PbViewTools.dip2px(getContext(), 2);

        int topY = area.top - mFontH - paddingLeft;

        int bottomY = area.top - paddingLeft;
        String content = indexBean.getIndexName();

        if (withSelectionIcon) {

            if (selectionIconBitmap == null) {
                loadSelectionIcon();
            }

            // With the icon, the box width fits max(configured count, name length + 2) times the
            // width of "A", plus padding and the icon width. With a count of 6, the name "MACD",
            // 10 px for "A", 6 px of padding and a 30 px icon, indexNameX = mLineLeft + 96.
            int num = PbFFConstants.getTitleNumInIndexSelectionRect();
            int maxLen = Math.max(num, content.length() + 2);
            float strLen = mPaint.measureText("A");
            float ratioLen = strLen * maxLen;
            int touchLen = selectionIconBitmap.getWidth();
            area.indexNameX = (int) (mLineLeft + ratioLen + paddingLeft + touchLen);
            area.indexNameY = topY;
            mRectTemp.set(mLineLeft, topY, area.indexNameX, bottomY);
            drawIndexTitleBackground(canvas, area, mRectTemp);
            float txtLen = mPaint.measureText(content);
            // Centres the name inside the text part: a 40 px name in 60 px of room gets (60 - 40)
            // / 2 + 6 = 16 px of left padding.
            paddingLeft = (int) ((ratioLen - txtLen) / 2 + paddingLeft);
        } else {
            // Without the icon, the box ends right after the name.
            int txtLen = (int) mPaint.measureText(content);
            area.indexNameX = mLineLeft + txtLen + paddingLeft;
            area.indexNameY = topY;
        }
        PbViewTools.DrawText(canvas, content, mLineLeft + paddingLeft, area.indexNameX, topY, topY + mFontH, mPaint);
        // Resets the shared title cursor: parameters and titles start one padding after the box,
        // on the same line, with colour offset 0.
        area.indexStringEndX = area.indexNameX + titlePadding;
        area.indexStringEndY = area.indexNameY;
        area.titleColorOffset = 0;
    }

    /**
     * The icon is aligned to the right edge and bottom of mRectTemp, which drawIndexName sets just
     * before calling, so this method depends on that rectangle still holding the box.
     */
    private void drawIndexTitleBackground(Canvas canvas, PbDrawLimit area, RectF rectF) {
        int color = PbThemeManager.getInstance().getColorById("c_4_13");
        mTitleNamePaint.setColor(color);
        mTitleNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(rectF, mTitleNamePaint);
        if (subIndexNameClickListener != null) {
            canvas.drawBitmap(selectionIconBitmap, area.indexNameX - selectionIconBitmap.getWidth(), mRectTemp.bottom - selectionIconBitmap.getHeight(), null);
        }
    }


    /**
     * Returns false whenever the base price is 0, so an unknown base never counts as exceeded.
     */
    public boolean isPriceMoveAboveBasePrice(float priceMove) {
        int base = getLastBase();
        if (base != 0 && priceMove > base) {
            return true;
        }
        return false;
    }


    /**
     * 求指标的上下限，并进行缩放处理
     */
    public Pair<Double, Double> getCeilIndexValue(Pair<Double, Double> initPair, double[][] indexData, int start, int screenCount) {
        // Returns the given pair unchanged, possibly null, when there is no data or start is
        // outside the first output row.
        if (indexData == null || indexData.length == 0) {
            return initPair;
        }
        if (start < 0 || start >= indexData[0].length) {
            return initPair;
        }
        double max;
        double min;
        // seeded tells the unseeded mode whether max and min already hold a valid value.
        boolean seeded = true;
        if (initPair != null) {
            max = initPair.first;
            min = initPair.second;
        } else {
            // With no initial range, the seed is indexData[0][start]. An invalid seed is replaced
            // by the first valid value found below.
            max = indexData[0][start];
            min = indexData[0][start];
            seeded = !isInvalidValue(indexData[0][start]);
        }
        // Scans every output row over the same visible window; a shorter row stops early without
        // affecting the others.
        for (int j = 0; j < indexData.length; j++) {
            for (int i = 0; i < screenCount; i++) {
                int index = i + start;
                if (index >= indexData[j].length) {
                    break;
                }
                if (isInvalidValue(indexData[j][index])) {
                    continue;
                }
                if (initPair != null) {
                    // With an initial candle range, a value raises max only if it is no more than
                    // rate times the initial max, and lowers min only if it is at least the
                    // initial min divided by rate, so values far outside the candle range cannot
                    // stretch the main chart.
                    if (indexData[j][index] <= PbFFConstants.index_kline_scale_rate * initPair.first) {
                        max = Math.max(indexData[j][index], max);
                    }
                    if (indexData[j][index] >= initPair.second / PbFFConstants.index_kline_scale_rate) {
                        min = Math.min(indexData[j][index], min);
                    }
                } else if (!seeded) {
                    max = indexData[j][index];
                    min = indexData[j][index];
                    seeded = true;
                } else {
                    max = Math.max(indexData[j][index], max);
                    min = Math.min(indexData[j][index], min);
                }
            }
        }
        return new Pair<>(max, min);

    }

    /**
     * Returns null for empty data or when no valid window exists, and setScale then leaves the
     * area unchanged.
     */
    public Pair<Double, Double> getCeilSubValue(double[][] indexData, IndexDrawInterface droidIndex) {
        if (indexData == null || indexData.length == 0) {
            return null;
        }
        Pair<Double, Double> rangeValuePair = null;
        double radix = 0;
        // An index may declare a range the scale must cover and a radix, a fixed span used when
        // the visible values are flat.
        if (droidIndex.getRangeValue() != null) {
            rangeValuePair = droidIndex.getRangeValue().first;
            radix = droidIndex.getRangeValue().second;//固定的幅差做约束
        }
        int index = m_iStart;
        // Only the visible window counts: the smaller of the visible count and the data remaining
        // after m_iStart.
        int indexInView = Math.min(m_iShowNum, (indexData[0].length - index));
        Pair<Double, Double> pair = getCeilIndexValue(null, indexData, index, indexInView);
        if (pair == null) {
            return null;
        }
        double max = pair.first;
        double min = pair.second;
        // Flat data gets a span of radix: all values 5 with radix 10 give max 15 and min 5.
        if (max <= min) {
            max = min + radix;
        }
        // The declared range can only widen the result: max becomes at least its first value, and
        // min at most its second.
        if (rangeValuePair != null) {
            max = Math.max(max, rangeValuePair.first);
            min = Math.min(min, rangeValuePair.second);
        }
        return new Pair<>(max, min);
    }

    /**
     * YScale is pixels per unit over the area height minus padding. For an area from 100 to 300
     * with padding 20 and values from -30 to 50, it is 180 / 80 = 2.25. Half the padding is stored
     * as the area's padding, and the x scale is the slot width.
     */
    public void setScale(Pair<Double, Double> result, PbDrawLimit area) {
        if (result == null || area == null) {
            return;
        }
        int padding = getVerticalPadding(getContext(), area.isMainDrawLimit());
        double max = result.first;
        double min = result.second;
        double YScale = (area.bottom - area.top - padding) / (max - min);

        double XScale = getStepWidth();
        area.YScale = YScale;
        area.XScale = XScale;
        area.padding = padding / 2;
        area.minValue = min;
        area.maxValue = max;
    }

    /**
     * Also copies the area's Y scale to mYScales.
     */
    public void setKLineScale(Pair<Double, Double> result, PbDrawLimit area) {
        setScale(result, area);
        mYScales = area.YScale;
    }

    /**
     * 求可见K线的最高价和最低价
     */
    public Pair<Integer, Integer> getCeilKValue(ArrayList<PbKLineRecord> kLineRecord, int nStartIndex, int screenCount) {
        // Caps the count at the records left after the start index.
        screenCount = Math.min(screenCount, kLineRecord.size() - nStartIndex);
        int maxK;
        int minK;
        int[] contentList;
        int[] contentListLow;
        switch (Math.max(screenCount, 0)) {
            // With nothing visible, both bounds are 0, and the flat-range rule below keeps them at
            // 0.
            case 0: {
                contentList = new int[1];
                contentListLow = new int[1];
                Arrays.sort(contentList);
                Arrays.sort(contentListLow);
                maxK = 0;
                minK = 0;
                break;
            }
            case 1: {
                contentList = new int[screenCount];
                contentListLow = new int[screenCount];
                // A single candle gives its high as the maximum, and its low as the minimum when
                // that low passes isValidKValue, else 0.
                contentList[0] = kLineRecord.get(nStartIndex).high;
                contentListLow[0] = kLineRecord.get(nStartIndex).low;
                maxK = 0;
                minK = 0;
                Arrays.sort(contentList);
                Arrays.sort(contentListLow);
                maxK = contentList[maxK];
                for (int i = 0; i < screenCount; i++) {
                    if (isValidKValue(contentListLow[i])) {
                        minK = contentListLow[i];
                        break;
                    }
                }
                break;
            }
            // Highs and lows are sorted separately: the maximum is the largest high, and the
            // minimum is the smallest low that passes isValidKValue, because the rejected values
            // sort to one end or the other.
            default: {
                contentList = new int[screenCount];
                contentListLow = new int[screenCount];
                for (int i = 0; i < screenCount; i++) {
                    contentList[i] = kLineRecord.get(i + nStartIndex).high;
                    contentListLow[i] = kLineRecord.get(i + nStartIndex).low;
                }
                Arrays.sort(contentList);
                Arrays.sort(contentListLow);

                maxK = contentList[screenCount - 1];
                minK = 0;
                for (int i = 0; i < screenCount; i++) {
                    if (isValidKValue(contentListLow[i])) {
                        minK = contentListLow[i];
                        break;
                    }
                }
            }
        }
        // A flat or inverted range is widened in integer arithmetic: 1000 and 1000 become 1200 and
        // 800.
        if (maxK <= minK) {
            maxK = maxK * 6 / 5;
            minK = minK * 4 / 5;
        }
        return new Pair<Integer, Integer>(maxK, minK);
    }

    /**
     * Rejects -999999999 and the two int extremes.
     */
    private boolean isValidKValue(int value) {
        return value != -999999999 && value != Integer.MAX_VALUE && value != Integer.MIN_VALUE;
    }

    /**
     * The candle range alone is kept in mMaxPrice and mMinPrice, before index values, the vertical
     * offset and the margin change it.
     */
    public Pair<Double, Double> getCeilMainValue(ArrayList<PbKLineRecord> klineRecords, double[][] indexData) {
        int start = m_iStart;
        int inViewNum = Math.min(m_iShowNum, klineRecords.size() - m_iStart);
        Pair<Integer, Integer> pair = getCeilKValue(klineRecords, m_iStart, inViewNum);
        mMaxPrice = pair.first;
        mMinPrice = pair.second;
        double maxK = pair.first;
        double minK = pair.second;
        if (indexData != null && indexData.length != 0) {
            // Main index values can widen the candle range only within the rate limits of
            // getCeilIndexValue.
            Pair<Double, Double> ceilSubValue = getCeilIndexValue(new Pair<Double, Double>((double) pair.first, (double) pair.second), indexData, start, inViewNum);
            if (ceilSubValue != null) {
                maxK = ceilSubValue.first;
                minK = ceilSubValue.second;
            }
        }
        // The bounds are truncated to int, shifted by the vertical offset, then formatted by the
        // price movement.
        double max = formatPriceByPriceMovement((int) maxK + mVerticalPriceOffset);
        double min = formatPriceByPriceMovement((int) minK + mVerticalPriceOffset);
        double offset;
        // Without a tick size, each side gets 5% of the range: 10000 to 10500 becomes 9975 to
        // 10525.
        if (priceMovement == 0f || getPriceRate() <= 0) {
            offset = (max - min) * getMainScaleRation();
        } else {
            float priceScale = priceMovement * getPriceRate();
            // With a tick, the margin is a whole number of ticks, at least one. With movement 1
            // and rate 100, a tick is 100, and 500 / 100 * 0.05 truncates to 0, so one tick is
            // used and the result is 9900 to 10600.
            int scaleMovedNum = Math.max(1, (int) ((max - min) / priceScale * getMainScaleRation()));
            offset = priceScale * scaleMovedNum;
        }

        return new Pair<>(max + offset, min - offset);
    }

    /**
     * 主图的offset ratio
     */
    private float getMainScaleRation() {
        // Applied on each side, above the max and below the min.
        return 0.05f;
    }

    /**
     * Empty when there is no record; otherwise it expects the main index to be bound already
     * through bindIndexImplToArea with a main area.
     */
    public double[][] getMainIndexData() {
        ArrayList<PbKLineRecord> records = getIndexInputRecords();
        if (records == null || records.size() == 0) {
            return new double[0][];
        }
        return getMainIndex().getIndexData(records.size(), records);
    }

    /**
     * 主图标题
     */
    public void drawMainTitleString(Canvas canvas, int start_x, List<String> strings, int[] TitleColors, PbDrawLimit mainLimit, int paddingX, int offset) {
        // Nothing is drawn, and the top is not moved, when there are no colours or no title.
        if (TitleColors == null || TitleColors.length == 0) {
            return;
        }
        int y = mClientRect.top;
        int countDownWidth = getCountDownTextWidth();
        ArrayList<List<String>> tempTitles = splitTitleLines(strings, paddingX, countDownWidth);
        if (tempTitles == null) {
            return;
        }
        int lines = tempTitles.size();
        // The main area starts below the title lines: two lines of 30 px from a client top of 0
        // put the top at 60. mLineTopY follows, so price drawing starts under the titles too.
        mainLimit.top = y + lines * mFontH;
        //根据标题设置图区top
        mLineTopY = mainLimit.top;

        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        for (List<String> titles : tempTitles) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            int x_offset = start_x;
            for (int i = 0; i < titles.size(); i++) {
                if (!TextUtils.isEmpty(titles.get(i))) {
                    if (offset >= TitleColors.length) {
                        break;
                    }
                    mPaint.setColor(TitleColors[offset]);
                    PbViewTools.DrawText(canvas, titles.get(i), x_offset, mLineRight, y, 0, mPaint);
                    x_offset += (int) mPaint.measureText(titles.get(i)) + paddingX;
                }
                // The colour offset moves for every entry, empty ones too, so each title keeps the
                // colour of its position: starting at 2, three entries use colours 2, 3 and 4.
                offset++;
            }
            y += mFontH;
        }
        // Receives the y just below the last title line.
        drawCountDown(canvas, y);//绘制倒计时
    }

    /**
     * 副图标题，多了个颜色矫正的参数
     */
    public int drawSubTitleString(Canvas canvas, PbDrawLimit mainLimit, List<String> strings, int[] TitleColors, int offset) {
        // nRightPosition holds the title line's y, taken from indexStringEndY, not an x position.
        int x_offset = mainLimit.indexStringEndX;
        int nRightPosition = mainLimit.indexStringEndY;
        int paddingX = titlePadding;

        List<String> strips = fitSubTitleTexts(strings, TitleColors, paddingX);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < strips.size(); i++) {

            // Unlike the main title, empty entries here do not consume a colour.
            if (TextUtils.isEmpty(strips.get(i))) {
                continue;
            }
            if (offset >= TitleColors.length) {
                break;
            }

            //标题颜色
            mPaint.setColor(TitleColors[offset]);
            int dx = mLineRight - x_offset;
            // A string is drawn only when more than 200 px remain to the right edge, but the x
            // cursor and colour offset still move, so later colours stay aligned.
            if (dx > 200) {
                PbViewTools.DrawText(canvas, strips.get(i), x_offset, mLineRight, nRightPosition, 0, mPaint);
            }
            x_offset += (int) mPaint.measureText(strips.get(i)) + paddingX;
            offset++;
        }
        // Stores where the titles end so later strings on the same line continue after them.
        mainLimit.indexStringEndX = x_offset;
        return offset;
    }

    /**
     * 副图标题内容
     */
    private List<String> fitSubTitleTexts(List<String> sText, int[] colors, int padding) {
        // Input with nothing to fit, or without colours, is returned as is.
        if (sText == null || sText.isEmpty() || colors == null || colors.length == 0) {
            return sText;
        }
        textMeasurePaint.setTextSize(mFontSize);
        int totalWidth = (mLineRight - mLineLeft);
        // The running width starts at mLineLeft and is compared with the plain width mLineRight -
        // mLineLeft.
        float lenOffest = mLineLeft;
        int endIndex = 0;
        for (int i = 0; i < sText.size(); i++) {
            if (TextUtils.isEmpty(sText.get(i))) {
                continue;
            }
            if (i < colors.length) {
                // endIndex is updated before the width test, so the entry that crosses the limit
                // is still kept. With a left of 20, padding 10 and widths 100, 120 and 150, the
                // totals are 130, 260 and 420, and all three stay.
                endIndex = i;
                lenOffest += padding + textMeasurePaint.measureText(sText.get(i));
                if (lenOffest > totalWidth) {
                    break;
                }
            } else {
                // No entry at or beyond the number of colours is kept.
                break;
            }
        }
        // Returns a view of the caller's list, never more than the entries up to endIndex; if
        // every entry is empty, the first one is kept.
        return sText.subList(0, endIndex + 1);
    }

    /**
     * Greedy wrapping of titles into lines, with the countdown text measured as one more entry.
     * Returns null for empty input, and drawMainTitleString then draws nothing.
     */
    private ArrayList<List<String>> splitTitleLines(List<String> sText, int padding, int countDownWidth) {
        if (sText == null || sText.isEmpty()) {
            return null;
        }
        ArrayList<List<String>> strips = new ArrayList<>();
        Paint paint = new Paint();
        paint.setTextSize(mFontSize);
        int totalWidth = (mLineRight - mLineLeft);
        int lenOffest = 0;
        int lastIndex = 0;
        List<String> titles = new ArrayList<>();
        titles.addAll(sText);
        if (!TextUtils.isEmpty(countDownText)) {
            titles.add(countDownText);
        }
        for (int i = 0; i < titles.size(); i++) {
            // Once the running width passes the line width, the entries before i form a line and i
            // begins the next one. The count restarts at zero, so the overflowing entry's own
            // width is not counted on the new line.
            lenOffest = (int) (lenOffest + paint.measureText(titles.get(i)));
            if (lenOffest > totalWidth) {
                // Only title entries go into lines; when the break falls on the countdown entry,
                // the clamp to sText.size() leaves it out.
                List<String> strip = sText.subList(lastIndex, Math.min(i, sText.size()));
                strips.add(strip);
                lastIndex = i;
                lenOffest = 0;
            } else {
                lenOffest += padding;
            }
        }
        // With no break the whole list is one line. For a width of 300, padding 10 and three 120
        // px titles, the totals are 130, 260 and 380, so the lines are [0, 1] and [2].
        if (lastIndex == 0) {
            strips.add(sText);
        } else if (lastIndex < sText.size()) {
            strips.add(sText.subList(lastIndex, sText.size()));
        } else if (lastIndex == sText.size() && !TextUtils.isEmpty(countDownText)) {
            List<String> strip = new ArrayList<>();
            strip.add("   ");
            strips.add(strip);
        }
        return strips;
    }

    /**
     * An area without index data triggers one rebind attempt and is skipped if it is still
     * unbound.
     */
    public void drawSubIndex(Canvas canvas) {
        for (PbDrawLimit area : subViews) {
            if (area.indexData == null) {
                bindIndexImplToArea();
            }
            if (area.indexData == null) {
                continue;
            }
            drawIndex(canvas, area, cacheIndexMode);
        }
    }

    /**
     * 绘制副图指标图形
     */
    public void drawSubGraph(Canvas canvas, PbDrawLimit limit, IndexDrawInterface indexImpl, double[][] indexData, int offset) {
        // Colours start at the offset given; drawIndex passes 0, and overlays pass their stored
        // offset.
        if (indexImpl == null || indexImpl.getBean() == null) {
            return;
        }
        int[] starts = getStarts(indexImpl, indexData.length, m_iStart);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCurvePathEffect());
        // Only outputs that have both a declared type and a computed row are drawn.
        int count = Math.min(indexImpl.getBean().OutputType.size(), indexData.length);
        for (int i = 0; i < count; i++) {
            int start = Math.max(starts[i], 0);
            String outputType = getOutputType(indexImpl.getBean(), i);
            if (outputType.equals("L")) {
                // A line output with no colour left stops all later outputs, not just this one.
                if (offset >= subCurveColors.length) {
                    return;
                }
                if (indexImpl instanceof LieYingIndex) {
                    drawLieYingCurve(canvas, i, start, limit, indexData);
                } else if (indexImpl instanceof QingXuDingDiIndex) {
                    drawQingXuDingDiCurve(canvas, i, start, limit, indexData[i], subCurveColors[offset], strokeWidthIndexLine);
                } else if (indexImpl instanceof OIIndex) {
                    PbStockRecord stockRecord = getStockRecord();
                    PbLog.d((int) stockRecord.MarketID + "=pbStockRecord.MarketID");
                    //持仓量只在期权、期货、现货和黄金TD上绘制
                    if (PbDataTools.isStockQiQuan(stockRecord.MarketID)
                            || PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)
                            || PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                            || PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)) {
                        drawCurve(canvas, limit, start, indexData[i], m_iStart + start, subCurveColors[offset]);
                    }
                } else {
                    drawCurve(canvas, limit, start, indexData[i], m_iStart + start, subCurveColors[offset]);
                }
            } else if (outputType.equals("COLORSTICK")) {
                // For GGCP, the next output supplies the other end of each bar; when there is no
                // next row, a one-element array with 0 is passed.
                if (indexImpl instanceof GGCPIndex) {
                    double[] endData = {0.0};
                    if (i + 1 < indexData.length) {
                        endData = indexData[i + 1];
                    }
                    drawGGCPStick(canvas, indexImpl, limit, start, indexData[i], endData, m_iStart + start);
                } else {
                    drawColorStick(canvas, limit, start, indexData[i], m_iStart + start);
                }
            } else {
                // VOLSTICK consumes a colour even though it uses candle colours. Any other type
                // draws nothing and consumes no colour.
                if (outputType.equals("VOLSTICK")) {
                    drawVolStick(canvas, limit, indexData[i], getIndexInputRecords());
                    offset++;
                }
                continue;
            }
            offset++;
        }
    }

    /**
     * 绘制多空区间的背景色块
     */
    public void drawGBK(Canvas canvas, IndexDrawInterface indexImpl, int x_offset, int startIndex) {
        // Only DuoKongBaoIndex is drawn; its extra info must be two int flag arrays of the same
        // layout, and anything else is ignored.
        if (indexImpl instanceof DuoKongBaoIndex) {
            float stepWidth = getStepWidth();
            // x starts at the left edge of the slot, not its centre, so each coloured block covers
            // the full slot.
            float x = getDrawStart() + x_offset * stepWidth;

            int[][] indexData = (int[][]) indexImpl.getExtraInfo();
            if (indexData == null || indexData.length != 2) {
                return;
            }
            int[] indexDataA = indexData[0];
            int[] indexDataB = indexData[1];
            if (indexDataA == null || indexDataB == null) {
                return;
            }
            if (circlePaint == null) {
                circlePaint = new Paint();
            }
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.FILL);

            RectF rect = new RectF();
            if (linePaint == null) {
                linePaint = new Paint();
            }
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            linePaint.setStyle(Paint.Style.STROKE);
            float lineWidth = PbViewTools.dip2pxF(getContext(), 0.5f);
            linePaint.setStrokeWidth(lineWidth);
            for (int i = 0; i < m_iShowNum - x_offset; i++) {
                int index = startIndex + i;
                if (index >= indexDataA.length) {
                    break;
                }
                int left = (int) x;
                int top = mLineTopY;
                int right = (int) (x + stepWidth);
                int bottom = mLineBottomY;
                rect.set(left, top, right, bottom);
                if (indexDataA[index] == 1) {
                    circlePaint.setARGB(0xff, 0xff, 0xbf, 0xbf);
                    canvas.drawRect(rect, circlePaint);
                }
                // Flag B is painted after flag A, so B's colour shows where both are set.
                if (indexDataB[index] == 1) {
                    circlePaint.setARGB(0xff, 0xb9, 0xff, 0xdc);
                    canvas.drawRect(rect, circlePaint);
                }
                // A divider is drawn where flag A changes, but only when slots are wider than four
                // line widths: an 8 px slot with a 1.5 px line qualifies, a 5 px slot does not.
                if (i > 0 && indexDataA[index] != indexDataA[index - 1] && stepWidth > 4 * lineWidth) {
                    canvas.drawLine(x, mLineBottomY, x, mLineTopY, linePaint);
                }
                rect.setEmpty();
                x += stepWidth;
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Colours and the icon are reloaded before the superclass handles the change.
        setColors();
        loadSelectionIcon();
        super.onThemeChanged();
    }

    /**
     * The zero line is drawn only when the index asks for it, at midY clamped into the area.
     */
    public void drawDashPath(Canvas canvas, IndexDrawInterface droidIndex, PbDrawLimit area) {
        if (droidIndex.drawZeroLine()) {
            int start_x = mLineLeft;
            int stop_x = mLineRight;
            int lineBottomY = area.midY < area.top ? area.top : area.midY;
            lineBottomY = lineBottomY > area.bottom ? area.bottom : lineBottomY;
            dashPaint.setColor(Color.GRAY);

            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(strokeWidthDash);
            dashPaint.setPathEffect(getIndexZeroDashEffect());
            basePath.reset();
            basePath.moveTo(start_x, lineBottomY);
            basePath.lineTo(stop_x, lineBottomY);
            canvas.drawPath(basePath, dashPaint);
        }

        // Horizontal lines and their labels are matched by position, so both lists must be the
        // same length.
        double[] dashDatas = droidIndex.getBean().getHorizontalLinesArray();
        List<String> dashStrings = droidIndex.getBean().getHorizontalLines();

        if (dashDatas.length > 0) {

            dashPaint.setColor(PbThemeManager.getInstance().getColorById("c_axis_special"));

            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(strokeWidthDash);
            dashPaint.setPathEffect(getCenterDashEffect());
            basePath.reset();
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(strokeWidthText);

            int txtColor = PbThemeManager.getInstance().getColorById("c_1_7");

            mPaint.setColor(txtColor);

            for (int i = 0; i < dashDatas.length; i++) {
                // Line values are truncated to int, and lines on or outside the area's edges are
                // not drawn.
                int dashY = area.getYFromValueRaw((int) dashDatas[i]);
                if (dashY > area.top && dashY < area.bottom) {
                    basePath.moveTo(mLineLeft, dashY);
                    basePath.lineTo(mLineRight, dashY);

                    int height = PbViewTools.getFontHeight(mFontSize);
                    int width = (int) mPaint.measureText(dashStrings.get(i));
                    int txtHeight = dashY - height * 2 / 3;
                    // A label is drawn only if it fits inside the area. With a top of 100, a
                    // bottom of 300 and a 30 px font, a line at y 200 puts its label at 180, which
                    // lies within the allowed 115 to 255.
                    if (txtHeight <= area.bottom - height * 1.5d && txtHeight >= area.top + height / 2) {
                        PbViewTools.DrawText(canvas, dashStrings.get(i), mLineLeft + 2, mLineLeft + 2 + width,
                                txtHeight, 0, mPaint);
                    }
                }
            }
            // All horizontal lines are drawn as one path with a single call.
            canvas.drawPath(basePath, dashPaint);
        }
    }

    /**
     * 绘制副图中的量柱
     */
    public void drawVolStick(Canvas canvas, PbDrawLimit area, double[] volDatas,
                             ArrayList<PbKLineRecord> kLineRecord) {
        // Slots run from m_iStart for m_iShowNum items, shifted by getXBias, which is 0 here.
        int startX = getXBias();
        float stepWidth = getStepWidth();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.FILL);//画量柱
        float x_offset = getDrawStart() + startX * stepWidth;
        PbKLineRecord fakeRecord;
        double volume;
        int YBottomY;
        int yangColor = PbFFConstants.getYangCandleColor();
        int yinColor = PbFFConstants.getYinCandleColor();
        boolean yangHollow = isYangHollow();
        boolean yingHollow = isYingHollow();

        for (int i = 0; i < m_iShowNum; i++) {
            int index = m_iStart + i;
            // Volume is read by record index, so volDatas must cover every record in view.
            if (index >= 0 && index < kLineRecord.size()) {
                fakeRecord = kLineRecord.get(index);
            } else {
                fakeRecord = null;
            }
            if (fakeRecord != null) {
                volume = volDatas[index];
                // NaN and zero volumes draw no bar.
                if (!ignoreNullValue(volume) && volume != 0) {
                    YBottomY = area.getYFromValue(volume);
                    // Candles closing at or above their open use the yang colour and style; the
                    // rest use yin, with hollow or solid taken from the K-line style settings.
                    if (fakeRecord.close >= fakeRecord.open) {
                        linePaint.setColor(yangColor);
                        setPaintStyle(linePaint, yangHollow);
                    } else if (fakeRecord.close < fakeRecord.open) {
                        linePaint.setColor(yinColor);
                        setPaintStyle(linePaint, yingHollow);
                    }
                    // Each bar fills one item width from the volume's y down to the area bottom.
                    mRectTemp.set((int) x_offset, YBottomY, (int) (x_offset + m_iItemWidth), area.bottom);
                    canvas.drawRect(mRectTemp, linePaint);
                }
            }
            x_offset += stepWidth;
        }
        // Restores STROKE because the other line drawers share linePaint.
        linePaint.setStyle(Paint.Style.STROKE);

    }


    /**
     * 返回主图指标计算类
     */
    public IndexDrawInterface getMainIndex() {
        // Returns null until bindIndexImplToArea has bound a main index.
        if (ipMainIndex == null) {
            return null;
        }
        return ipMainIndex.getIndexImpls();
    }


    /**
     * 绘制GGCP指标的柱体
     */
    public void drawGGCPStick(Canvas canvas, IndexDrawInterface droidIndex, PbDrawLimit limit, int x_offset, double[] indexData, double[] indexData2, int startIndex) {
        // Anti-aliasing is turned off for these bars, and linePaint keeps that state afterwards.
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.FILL);

        int[] colorData = (int[]) droidIndex.getExtraInfo();

        float stepWidth = getStepWidth();
        float x = getDrawStart() + x_offset * stepWidth;
        int up = PbThemeManager.getInstance().getColorById("c_5_10");
        int down = PbThemeManager.getInstance().getColorById("c_5_11");
        for (int i = 1; i < m_iShowNum - x_offset; i++) {
            int index = startIndex + i;
            if (index >= indexData.length) {
                break;
            }
            x += stepWidth;
            if (!ignoreNullValue(indexData[index])) {
                int top = limit.getYFromValue(indexData[index]);
                int bottom = limit.getYFromValue(indexData2[index]);

                // The bar spans the two outputs' y values in either order. A bar whose upper end
                // is above the area top, or whose lower end is below the bottom, is skipped whole.
                float fillMaxY = Math.min(top, bottom);
                float fillMinY = Math.max(top, bottom);

                if (fillMaxY < limit.top) {
                    continue;
                }
                if (fillMinY > limit.bottom) {
                    continue;
                }

                // The bar colour comes from the index's per-index int flags in its extra info.
                if (GGCPIndex.isRed(colorData[index])) {
                    linePaint.setColor(up);
                } else {
                    linePaint.setColor(down);
                }

                // One pixel is added at the bottom so equal ends still leave a visible bar.
                mRectTemp.set(x, fillMaxY, (int) (x + m_iItemWidth), fillMinY + 1);
                canvas.drawRect(mRectTemp, linePaint);
            }
        }
    }


    /**
     * 绘制情绪顶底指标的曲线
     */
    private void drawQingXuDingDiCurve(Canvas canvas, int i, int startIndex, PbDrawLimit area, double[] indexData, int color, float lineWidth) {
        // The start argument is the screen offset, and the data start adds m_iStart to it. Outputs
        // 1 and 3 are tripled in width in the passed colour, 4 and 5 tripled in theme colours, 0
        // doubled, and the rest use the normal width.
        int linePaintColor = PbThemeManager.getInstance().getColorById("c_25_8");
        int lineBorderPaintColor = PbThemeManager.getInstance().getColorById("c_25_9");
        if (i == 0) {
            drawCurve(canvas, area, startIndex, indexData, startIndex + m_iStart, color, lineWidth * 2);
        } else if (i == 1 || i == 3) {
            drawCurve(canvas, area, startIndex, indexData, startIndex + m_iStart, color, lineWidth * 3);
        } else if (i == 4) {
            drawCurve(canvas, area, startIndex, indexData, startIndex + m_iStart, linePaintColor, lineWidth * 3);
        } else if (i == 5) {
            drawCurve(canvas, area, startIndex, indexData, startIndex + m_iStart, lineBorderPaintColor, lineWidth * 3);
        } else {
            drawCurve(canvas, area, startIndex, indexData, startIndex + m_iStart, color, lineWidth);
        }
    }


    /**
     * 绘制裂盈指标的曲线，第1、2条输出用涨跌色加粗绘制
     */
    private void drawLieYingCurve(Canvas canvas, int i, int startIndex, PbDrawLimit limit, double[][] indexData) {
        // All other outputs use the theme colour at the normal index line width.
        int color = PbThemeManager.getInstance().getColorById("c_21_1");
        float lineWidth = strokeWidthIndexLine;
        if (i == 1) {
            color = PbThemeManager.getInstance().getUpColor();
            lineWidth = PbViewTools.dip2px(getContext(), 3);
        } else if (i == 2) {
            color = PbThemeManager.getInstance().getDownColor();
            lineWidth = PbViewTools.dip2px(getContext(), 3);
        }
        drawCurve(canvas, limit, startIndex, indexData[i], startIndex + m_iStart, color, lineWidth);

    }

    /**
     * 绘制阶梯状的斜率线
     */
    public void drawSlope(Canvas canvas, DrawStep drawStep, double[] indexData, int color, float lineWidth) {

        // Covers the DrawStep range from m_iStart to the smaller of getKlineNums() and m_iStart +
        // m_iScreenNum. getKlineNums returns 0 in this class, so nothing is drawn unless a
        // subclass overrides it.
        basePath.reset();
        int startIndex = drawStep.getStartIndex();
        int endIndex = drawStep.getEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            if (isInvalidValue(indexData[i])) {
                continue;
            }
            boolean isStart = false;//如果上面的点是无效的， 则都是起始点
            // A point starts a new subpath at index 0 or after a missing value, so gaps are left
            // open.
            if (i == 0 || (isInvalidValue(indexData[i - 1]) && !isInvalidValue(indexData[i]))) {
                isStart = true;
            }
            float x = drawStep.getXFromIndex(i) + m_iItemWidth / 2;
            float y = drawStep.getYFromValue(indexData[i]);
            if (isStart || i == startIndex) {
                basePath.moveTo(x, y);
            } else if (i > 0 && indexData[i - 1] != indexData[i]) {
                if (!isInvalidValue(indexData[i - 1])) {
                    float lastY = drawStep.getYFromValue(indexData[i - 1]); //前一个点的纵坐标
                    basePath.lineTo(x, lastY);
                }
                basePath.lineTo(x, y);
            } else {
                basePath.lineTo(x, y);
            }
            // The last data point is extended half a slot to the right.
            if (i == indexData.length - 1) {
                basePath.lineTo(x + getStepWidth() / 2, y);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setPathEffect(getCurvePathEffect());
        linePaint.setStrokeWidth(lineWidth);
        canvas.drawPath(basePath, linePaint);
    }

    /**
     * Created once per area and kept on it; each call reads the current m_iStart, slot width and
     * stock record, so the stored object stays valid after scrolling.
     */
    private DrawStep getDrawStep(PbDrawLimit limit) {
        if (limit.drawStep == null) {
            limit.drawStep = new DrawStep() {
                @Override
                public int getStartIndex() {
                    return m_iStart;
                }

                @Override
                public int getEndIndex() {
                    int nums = getKlineNums();
                    return Math.min(nums, m_iStart + m_iScreenNum);
                }

                @Override
                public int getXFromIndex(int index) {
                    return (int) ((index - m_iStart) * getStepWidth() + getDrawStart());
                }

                @Override
                public int getYFromValue(double value) {
                    int y = limit.getYFromValue(value);
                    // The area's value-to-y result is passed through formatCeil before it is
                    // returned.
                    return limit.formatCeil(y);
                }

                @Override
                public String formatString(int priceWithRate) {
                    PbStockRecord stockRecord = getStockRecord();
                    if (stockRecord != null) {
                        // Formats with the stock's price decimals and rate, or returns an empty
                        // string when there is no stock record.
                        return PbViewTools.getStringByPrice(priceWithRate, stockRecord.PriceDecimal, stockRecord.PriceRate);
                    }
                    return "";
                }
            };
        }
        return limit.drawStep;
    }

    /**
     * texts[0] is drawn at the area's top and texts[1] one font height above its bottom; fewer
     * than two labels draws nothing.
     */
    public void drawSubYText(Canvas canvas, IndexDrawInterface indexImpl, PbDrawLimit area) {
        String[] texts = indexImpl.getYCoordinates(area.maxValue, area.minValue, getStockRecord());
        if (texts == null || texts.length < 2) {
            return;
        }
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        int m_clr_top_coo_txt = PbThemeManager.getInstance().getColorById("c_1_7");
        mPaint.setColor(m_clr_top_coo_txt);
        int height = PbViewTools.getFontHeight(mFontSize);
        int dashY = area.top;
        int width = (int) mPaint.measureText(texts[0]);
        PbViewTools.DrawText(canvas, texts[0], mLineLeft + 2, mLineLeft + 2 + width,
                dashY, 0, mPaint);
        // The VOL index shows only the top label.
        if ("VOL".equalsIgnoreCase(indexImpl.getBean().getIndexId())) {
            //成交量不用显示最小值
            return;
        }
        if (isShowSubYMinText()) {
            int bottomY = area.bottom - height;
            int textWidth = (int) mPaint.measureText(texts[1]);
            PbViewTools.DrawText(canvas, texts[1], mLineLeft + 2, mLineLeft + 2 + textWidth,
                    bottomY, 0, mPaint);
        }
    }

    /**
     * Override to hide the bottom Y label.
     */
    public boolean isShowSubYMinText() {
        return true;
    }

    /**
     * 绘制之字形曲线
     */
    private void drawZigZagCurve(Canvas canvas, IndexDrawInterface indexImpls, int x_offset, double[] indexData, int startIndex, int color) {

        // Like drawCurve, but values are truncated to int and mapped by price against mLineTopY
        // and mLineBottomY. Only NaN and 0 are skipped, and gaps are bridged.
        float stepWidth = getStepWidth();
        float x = getDrawStart() + x_offset * stepWidth + m_iItemWidth / 2;
        double P;
        basePath.reset();
        boolean isStart = true;
        for (int i = 0; i < m_iShowNum - x_offset; i++) {
            int index = startIndex + i;
            if (index >= indexData.length) {
                break;
            }
            P = indexData[index];
            if (!ignoreNullValue(P) && P != 0) {
                int y = (int) getYFromPrice((int) (P));
                if (y >= mLineTopY && y <= mLineBottomY) {
                    if (isStart) {
                        basePath.moveTo(x, y);
                        isStart = false;
                    }
                    basePath.lineTo(x, y);
                }
            }
            x += stepWidth;

        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        // The path effect is not set here, so the one drawMainGraph set before calling still
        // applies.
        linePaint.setStrokeWidth(strokeWidthIndexLine);
        canvas.drawPath(basePath, linePaint);
    }

    /**
     * Outputs with no bean, no type list or no entry at their position are drawn as lines.
     */
    private String getOutputType(PbIndexBean indexBean, int outPutIndex) {
        if (indexBean == null) {
            return "L";
        }
        if (indexBean.OutputType == null || outPutIndex > indexBean.OutputType.size() - 1) {
            return "L";
        }
        return indexBean.OutputType.get(outPutIndex);
    }

    /**
     * Each output's first visible slot is its period minus the scroll start, at least 0; outputs
     * without a period start at 0. Periods {5, 10, 20} at start 8 give {0, 2, 12}.
     */
    public int[] getStarts(IndexDrawInterface indexInterface, int length, int m_iStart) {
        int[] starts = new int[length];
        if (indexInterface == null) {
            return starts;
        }
        int[] periods = indexInterface.getPeriodParams(length);
        for (int i = 0; i < length; i++) {
            if (i < periods.length) {
                starts[i] = Math.max(periods[i] - m_iStart, 0);
            }
        }
        return starts;
    }

    /**
     * Receives the tap in view coordinates and the index data bound to the tapped sub area.
     */
    public interface AreaClickListener {
        public void onClick(int x, int y, IPAbsIndexData indexData);
    }

    public void setSubIndexNameClickListener(AreaClickListener subIndexNameClickListener) {
        this.subIndexNameClickListener = subIndexNameClickListener;
    }

    /**
     * Shown in the title row after splitTitleLines makes room for it.
     */
    public void setCountDownText(String time) {
        countDownText = time;
    }

    public void setDrawCountDown(boolean draw) {
        showCountDown = draw;
    }

    /**
     * Takes effect on the next reCalculateIndexData and the next sub-area draw.
     */
    public void setIndexCacheMode(boolean cacheIndexMode) {
        this.cacheIndexMode = cacheIndexMode;
    }

    /**
     * 指标面板关闭后重绘
     */
    public void setIndexPopWindowOnDismiss() {
        // Redraws so the index choices take effect.
        invalidate();
    }

    public ArrayList<IndexDrawInterface> getOverlayIndex(IndexDrawInterface droidIndex) {
        return droidIndex.getOverlayIndex();
    }

    /**
     * Adds the view's top position on screen to a y value in view coordinates.
     */
    private int getScreenY(int y) {
        int[] file_pos = new int[2];
        getLocationOnScreen(file_pos);
        return file_pos[1] + y;
    }


    /**
     * Chooses between the main and sub padding hooks; setScale subtracts the result from the
     * drawing height.
     */
    public int getVerticalPadding(Context context, boolean isMainIndex) {
        return isMainIndex ? getMainGraphPadding(context) : getSubGraphPadding(context);
    }


    /**
     * Slot shift for volume bars; 0 here.
     */
    public int getXBias() {
        return 0;
    }

    /**
     * Upper bound for DrawStep.getEndIndex; 0 here.
     */
    public int getKlineNums() {
        return 0;
    }

    /**
     * Reads the yang hollow style for the current light or dark theme.
     */
    public boolean isYangHollow() {
        return PbKLineStyleSettingActivity.isYangKlineStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    /**
     * Reads the yin hollow style for the current light or dark theme.
     */
    public boolean isYingHollow() {
        return PbKLineStyleSettingActivity.isYingKlienStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    /**
     * Vertical padding of the main area; 0 here.
     */
    public int getMainGraphPadding(Context context) {
        return 0;
    }

    /**
     * Vertical padding of sub areas; 0 here.
     */
    public int getSubGraphPadding(Context context) {
        return 0;
    }

    /**
     * Missing means NaN here, and every drawer and isInvalidValue rely on this test.
     */
    public boolean ignoreNullValue(double value) {
        return Double.isNaN(value);
    }

    /**
     * Returns true, after resetting both the base and displayed widths, only when the displayed
     * width differs from getItemWidth().
     */
    public boolean setItemWidthIfChange() {
        boolean needUpdate = false;
        if (m_iItemWidth != getItemWidth()) {
            initItemWith();
            needUpdate = true;//需要刷新重绘
        }
        return needUpdate;
    }

    /**
     * Returns null here rather than the indexSelection field.
     */
    public PbIndexSelection getIndexSelection() {
        return null;
    }

    /**
     * Hit test against the main area only, with the coordinates truncated to int.
     */
    public boolean isInMainArea(MotionEvent event) {
        return isPointInLimit(drawAR0, (int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checks the sub-area title first, then passes the event to the superclass either way.
        onTouchTitle(event);
        return super.onTouchEvent(event);
    }

    /**
     * Every sub area whose name box contains the tap triggers the listener, once, on the down
     * event: the chart is not clickable, so the rest of the tap goes to the frame. The event is
     * always passed on to super.
     */
    public void onTouchTitle(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (PbDrawLimit area : subViews) {
            if (isPointInIndexName(area, x, y)) {
                if (subIndexNameClickListener != null) {
                    // The area's bound index data is passed as it stands, which is null for an
                    // area that was never bound.
                    subIndexNameClickListener.onClick(x, y, area.indexData);
                }
            }
        }

    }
}
