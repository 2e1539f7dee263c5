/*
 * Draws overlays on a price chart and turns prices and bar indexes into screen coordinates. The
 * overlays are user-drawn shapes, trade lines for price-triggered orders, holding and
 * pending-order lines, and stop-loss and stop-profit lines. Coordinate helpers such as
 * getCordiYFromPrice, getPriceFromCordiY and getCordiXFromIndex build on getYFromPrice,
 * getIndexFromDateTime, getStockRecord and the draw limits, which return 0, null or
 * NOT_FOUND_FROM_DATE_TIME in this class. checkDown, checkMove and checkUp form one gesture over
 * the trade lines held by lineTradeInjector: a down near the current line enters edit mode 3,
 * moves drag it with throttled redraws, and a quick release picks or saves a line. Theme colours
 * are fetched on every draw, and the shared mPaint and linePaint are reconfigured by each overlay
 * method, which restores mFontSize as its last step.
 */
package com.galrero.fenrira.customui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.render.line.PbLineType;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.quick.PbLineTradeEditWindow;
import com.galrero.fenrira.customui.render.klineview.IPDrawingLineData;
import com.galrero.fenrira.customui.render.line.IPLimitInput;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.lines.PbLineRefText;
import com.galrero.fenrira.stockdetail.strategy.PbGDSignalInterface;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.fenrira.stockdetail.util.PbTJDDataInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbFFView extends PbRenderView implements PbOnThemeChangedListener, IPLimitInput
{
    public static String TAG = PbFFView.class.getSimpleName();
    /**
     * Returned by getIndexFromDateTime when no bar matches a date and time; locationPointByKLine
     * and locationPointXByKLine stop on it.
     */
    public static final int NOT_FOUND_FROM_DATE_TIME = -1;

    /**
     * Cached position info for the current contract that carries the MSSL value from the deal
     * list. drawHoldingLine drops it when the trade code or market changes and rebuilds it only
     * while it is null.
     */
    public PbFutureOption holdingOption = null;
    public double mYScales = 0;
    public double mXScales = 0;

    public int m_iShowNum;
    public int m_iIndex = 0;
    /**
     * Width of one bar in pixels; getSeparateWidth adds a quarter of it as a gap, so getStepWidth
     * is 1.25 times this value.
     */
    public float m_iItemWidth;
    public float m_iItemWidth_Base;
    public int m_iStart = 0;
    public int m_iScreenNum;

    /**
     * Divisor for the gap between bars: with m_iItemWidth 8 the gap is 2 and each step is 10
     * pixels.
     */
    public static float STEP_DIV = 4f;

    /**
     * Minimum price tick taken from the name table by onStockChanged, 0 when unknown; used to snap
     * prices and as the fallback step in onTuneVolume.
     */
    public float priceMovement = 0f;
    /**
     * Reusable paths for one drawn shape; drawLines creates them lazily and buildLinePath resets
     * them before each item fills them.
     */
    public Path linePath;
    public Path refPath;
    public Path guildPath;
    public Path fillPath;
    public Path selectedFillPath;
    /**
     * Scratch path reused for each horizontal trade, condition or stop line, reset before every
     * use.
     */
    public Path basePath = new Path();

    public int mTJDFontSize;

    /**
     * Dash and corner effects built on first request and cached by their getters.
     */
    public PathEffect centerDashEffect;
    public PathEffect indexZeroDashEffect;
    public PathEffect zszyPathEffect;
    public PathEffect tjdPathEffect;
    public PathEffect curvePathEffect;
    public PathEffect holdingPathEffect;

    //是否显示交易线的显示在左边还是右边
    public boolean bHoldLineShowOnRight;

    /**
     * Static, so shared by every instance: marks that the current gesture dragged a trade line,
     * which changeLineTradeTouch, checkUp and drawTJDTradeLineItem use to tell a drag from a tap.
     */
    public static boolean lineMove = false;
    /**
     * Set by changeLineTradeTouch when a tap lands within 10dp of a listed trade line.
     */
    private boolean lineTradeTouched = false;
    /**
     * Sum of the distances between each move event's y and the current trade line's y, built in
     * accumulateTouchMove; checkMove starts a drag once it passes 10dp, and checkDown and checkUp
     * reset it to 0.
     */
    private float accumulatedMove = 0;
    /**
     * Right end of the drawn data; getLastDrawRight returns it plus 1.
     */
    public float xEnd;
    /**
     * Y of the trade line being edited: it follows the finger while dragging and snaps back to the
     * line's price otherwise.
     */
    public float mCurrentTouchY;
    /**
     * Horizontal shift added to every bar x, computed by calculateXCordOffset.
     */
    public float xCordOffset = 0;
    /**
     * Time of the last down in edit mode 2; checkUp treats a release within 300 ms of it as a tap.
     */
    public long downTime = 0L;

    /**
     * Time in milliseconds when filterRender last let an update through.
     */
    public long pushInterval;
    /**
     * Edge the previous release fell beyond; checkTouchOutOfRange compares it with the next
     * release.
     */
    public int outOfRangeState = PbFFConstants.STATE_INIT_RANGE;
    /**
     * Cached canvas bitmap; saveCanvas(false) recycles it and clears canvasSaved.
     */
    public Bitmap bitmap;
    public boolean canvasSaved;

    /**
     * Current crosshair point, with x clamped to the chart by onMoveLine.
     */
    public PointF mCurrentPoint;
    private Paint textPaint, fillPaint, pathPaint, guildPaint;

    private Paint controlDotsPaint;
    public boolean saveCanvas;


    public int mVerticalPriceOffset;

    public int mOffset_right;
    public float strokeWidthCurve;
    public float strokeTrendWidthCurve;
    public float strokeWidthBackgroundBorder;
    public float strokeWithKCandle;
    public float strokeWidthIndexLine;
    public float strokeWithColorDot;
    public float strokeWidthDash;
    public float strokeWidthText;
    public float strokeWithVolume;
    public float strokeWithRule;

    //触屏画线交易使用数据
    public PbLineTradeDataInjector lineTradeInjector;
    //触屏画线交易条件单使用数据
    public PbTJDDataInterface dataInjectorForTJD;

    public PbGDSignalInterface signalData;
    public IPDrawingLineData drawLineItems;

    public PbFFView(Context context)
    {
        super(context);
        // initParams runs after the super constructor so that getContext() is available for the dp
        // conversions.
        initParams();
    }

    //绘制虚线
    public PathEffect getCenterDashEffect()
    {
        if (centerDashEffect != null)
        {
            return centerDashEffect;
        }
        // Dash and gap are each 3dp in pixels; the four-element array repeats the same on-off
        // pair.
        int strokeWidth = PbViewTools.dip2px(getContext(), 3f);
        centerDashEffect = new DashPathEffect(new float[]
                {
                        strokeWidth, strokeWidth, strokeWidth, strokeWidth
                }, 0);
        return centerDashEffect;
    }

    public PathEffect getCurvePathEffect()
    {
        if (curvePathEffect != null)
        {
            return curvePathEffect;
        }
        // Rounds path corners with a radius of 3 pixels.
        curvePathEffect = new CornerPathEffect(3);
        return curvePathEffect;
    }

    public PathEffect getIndexZeroDashEffect()
    {
        if (indexZeroDashEffect != null)
        {
            return indexZeroDashEffect;
        }
        // One pixel on and one off, fixed in pixels unlike the dp-based dashes.
        indexZeroDashEffect = new DashPathEffect(new float[]
                {
                        1, 1
                }, 0);
        return indexZeroDashEffect;
    }

    public PathEffect getZSZYPathEffect()
    {
        if (zszyPathEffect != null)
        {
            return zszyPathEffect;
        }
        // 5dp dashes and gaps with phase 1, shared by the stop-loss, stop-profit and
        // closing-condition lines.
        int strokeWidth = PbViewTools.dip2px(getContext(), 5f);
        zszyPathEffect = new DashPathEffect(new float[]
                {
                        strokeWidth, strokeWidth
                }, 1);
        return zszyPathEffect;
    }

    public PathEffect getTjdPathEffect()
    {
        if (tjdPathEffect != null)
        {
            return tjdPathEffect;
        }
        // Fixed 12-pixel dashes, used for the trade lines drawn in mode 1.
        tjdPathEffect = new DashPathEffect(new float[]
                {
                        12, 12
                }, 1);
        return tjdPathEffect;
    }

    public PathEffect getHoldingPathEffect()
    {
        if (holdingPathEffect != null)
        {
            return holdingPathEffect;
        }
        // 36-pixel dashes with 12-pixel gaps; drawHoldingLine builds an equal effect inline
        // instead of calling this getter.
        holdingPathEffect = new DashPathEffect(new float[]
                {
                        36, 12
                }, 1);
        return holdingPathEffect;
    }

    public PathEffect getTrendBaseLineEffect()
    {
        PathEffect trendPathEffect;
        trendPathEffect = getCenterDashEffect();

        return trendPathEffect;
    }

    public void initParams()
    {
        // Resets the scales and scroll position and reads the condition font size before the
        // stroke widths are computed.
        mYScales = 0f;
        mXScales = 0f;
        m_iIndex = 0;
        m_iStart = 0;
        mTJDFontSize = PbFFConstants.getTJDFontSize(getContext());
        initStrokeWidth();
    }

    // 设置各种分项指标的线宽
    public void initStrokeWidth()
    {
        strokeWidthCurve = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeTrendWidthCurve = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWithKCandle = PbViewTools.dip2pxF(getContext(), 1.0f);
        strokeWidthIndexLine = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWithColorDot = PbViewTools.dip2pxF(getContext(), 1.0f);
        // isPortrait returns true in this class, so the 0.5dp volume width is used here.
        if(isPortrait()) {
            strokeWithVolume = PbViewTools.dip2pxF(getContext(), 0.5f);
        } else {
            strokeWithVolume = PbViewTools.dip2pxF(getContext(), 1.0f);
        }
        strokeWithRule = PbViewTools.dip2pxF(getContext(), 0.8f);
        strokeWidthDash = PbViewTools.dip2pxF(getContext(), 0.5f);
        strokeWidthText = PbViewTools.dip2pxF(getContext(), 0.3f);
    }

    @Override
    public void onThemeChanged()
    {
        // Clears the saved-canvas flags so that cached drawing state is not reused after the
        // colours change, then requests a redraw.
        canvasSaved = false;
        saveCanvas = false;
        invalidate();
    }

    public boolean isPortrait()
    {
        return true;
    }

    public float getItemWidth()
    {
        // Bar width from the app-wide scale setting, not from m_iItemWidth.
        return PbContractDetailUtil.getKLineWidthAfterScale(getContext());
    }

    public boolean isDayCycle(int mCycle)
    {
       return PbFFConstants.isDayCycle(mCycle);
    }

    public static String formatTrendYYDDMM(int date,int time)
    {
        return formatDateTime(date,time);
    }

    public static String formatMMSS(int minTime)
    {
        return PbSTD.getTimeSringhhmm(minTime);
    }

    public static String formatYYYYMMDD(int date)
    {
        String sYear = "";
        String sMonth = "";
        String sDay = "";
        String sTmp = "";
        sTmp = PbSTD.getDateSringyyyymmdd(date);
        // Splits the date string from its end: the last four characters give the month and day,
        // and everything before them is the year. A YYYYMMDD string becomes YYYY-MM-DD, while a
        // string shorter than four characters leaves every part empty and returns "--".
        if (sTmp.length() >= 4)
        {
            sYear = sTmp.substring(0, sTmp.length() - 4);

            sTmp = sTmp.substring(sTmp.length() - 4);
            if (sTmp.length() >= 2)
            {
                sMonth = sTmp.substring(0, sTmp.length() - 2);
                sDay = sTmp.substring(sTmp.length() - 2);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(sYear).append("-");
        sb.append(sMonth).append("-");
        sb.append(sDay);
        return sb.toString();
    }

    public static String formatYYYYMM(int date)
    {
        String sYear = "";
        String sMonth = "";
        String sTmp = "";
        // Uses the same split as formatYYYYMMDD without the day, so an eight-character input gives
        // YYYY-MM and a short one gives "-".
        sTmp = PbSTD.getDateSringyyyymmdd(date);
        if (sTmp.length() >= 4)
        {
            sYear = sTmp.substring(0, sTmp.length() - 4);

            sTmp = sTmp.substring(sTmp.length() - 4);
            if (sTmp.length() >= 2)
            {
                sMonth = sTmp.substring(0, sTmp.length() - 2);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(sYear).append("-");
        sb.append(sMonth);
        return sb.toString();
    }

    public static String formatYYYY(int date)
    {
        String sDate = "";
        String sYear = "";
        String sTmp = "";
        sTmp = PbSTD.getDateSringyyyymmdd(date);
        // Returns "" for strings shorter than four characters, otherwise everything before the
        // last four characters.
        if (sTmp.length() < 4)
        {
            return sDate;
        }
        sYear = sTmp.substring(0, sTmp.length() - 4);

        return sYear;
    }

    private static String formatDateTime(int date,int time)
    {
        String sMonth = "";
        String sDay = "";
        String sTmp = "";

        // Drops the year and builds MM-DD, a space and the hhmm text of time; a short date string
        // yields "-" followed by a space and the time.
        sTmp = PbSTD.getDateSringyyyymmdd(date);
        if (sTmp.length() >= 4)
        {
            sTmp = sTmp.substring(sTmp.length() - 4);
            if (sTmp.length() >= 2)
            {
                sMonth = sTmp.substring(0, sTmp.length() - 2);
                sDay = sTmp.substring(sTmp.length() - 2);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(sMonth).append("-");
        sb.append(sDay);
        sb.append(" ");
        sb.append(PbSTD.getTimeSringhhmm(time));

        return sb.toString();
    }

    public static String formatKLineYYYYMMDD(int mCycle,int date,int time)
    {
        // Day cycles show only the date. Other cycles show month, day and time, with time divided
        // by 100 to drop its last two digits before hhmm formatting.
        if (PbFFConstants.isDayCycle(mCycle))
        {
            return formatYYYYMMDD(date);
        }

        return formatDateTime(date,time  / 100);
    }

    public static  String formatKLineForStatistics(int mCycle,int date,int time) {
        // Picks the format by raw cycle value: 0 and 5 give the full date, 6 and 14 year and
        // month, 15 the year alone, and any other value month, day and time, with time divided by
        // 100.
        if (mCycle == 0 || mCycle == 5) {
            String sYear = formatYYYYMMDD(date);

            return sYear;
        }

        if (mCycle == 6 || mCycle == 14) {
            String sYear = formatYYYYMM(date);

            return sYear;
        }

        if (mCycle == 15) {
            String sYear = formatYYYY(date);

            return sYear;
        }
        return formatDateTime(date, time / 100);
    }

    public boolean isShowBottomTime()
    {
        return true;
    }

    public int getBottomTimeHeight()
    {
        // Height reserved for the time axis: one font height when shown, otherwise 0.
        if (isShowBottomTime())
        {
            return mFontH;
        }
        return 0;
    }


    public void drawLines(Canvas canvas, PbDrawLimit limit, IPDrawingLineData drawingLineData
    ) {
        // Draws every visible shape for the current record and cycle. For each item it sets the
        // paints from the item's attributes and rebuilds its paths. It then draws the line,
        // reference and fill paths; selected items also get their guide path, selected fill and
        // control points; reference texts come last.
        if (!isLineShow()) return;

        if (drawingLineData == null) return;

        List<PbLineItem> lines = drawingLineData.getDrawingLines(getStockRecord(), getCycle());
        if (lines == null || lines.isEmpty()) {
            return;
        }

        // The clip is set before the loop, so every shape is cut to the limit's rectangle.
        canvas.clipRect(limit.getRect());
        initPaints();
        initPaths();
        ListIterator<PbLineItem> iterator = lines.listIterator();
        while (iterator.hasNext()) {
            PbLineItem pel = iterator.next();
            // Hidden items are skipped entirely, texts included.
            if (pel.isHidden()) continue;
            // The paints are shared by all items, so each item's attributes must be applied again
            // before it is drawn.
            PbLineConstants.setPaintAttr(pathPaint, fillPaint, guildPaint, textPaint, pel.paintAttrs);
            buildLinePath(limit, pel);
            //依次绘制
            canvas.drawPath(linePath, pathPaint);
            canvas.drawPath(refPath, guildPaint);
            canvas.drawPath(fillPath, fillPaint);
            if (pel.isSelected()) {
                canvas.drawPath(guildPath, guildPaint);
                canvas.drawPath(selectedFillPath, fillPaint);
            }
            if (pel.isSelected()) {
                drawControlPoints(canvas, pel, controlDotsPaint);
            }
            drawRefTexts(canvas, pel, textPaint);
        }
    }

    public boolean isLineShow() {
        // Shape-line visibility preference, shown by default.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true);
    }

    private void initPaths() {
        if (linePath == null)
            linePath = new Path();
        if (refPath == null)
            refPath = new Path();
        if (guildPath == null)
            guildPath = new Path();
        if (fillPath == null)
            fillPath = new Path();
        if (selectedFillPath == null)
            selectedFillPath = new Path();
    }

    private void initPaints() {
        if (textPaint == null)
            textPaint = PbLineConstants.getInitTextPaint();
        if (pathPaint == null)
            pathPaint = PbLineConstants.getInitPathPaint();
        if (fillPaint == null)
            fillPaint = PbLineConstants.getInitFillPaint();
        if (guildPaint == null)
            guildPaint = PbLineConstants.getInitGuildPathPaint();
        if (controlDotsPaint == null)
            controlDotsPaint = PbLineConstants.getInitControlDotsPaint();
    }

    private void buildLinePath(PbRenderView.PbDrawLimit limit, PbLineItem pel) {
        // Every control point is located on the chart before the paths are built. If any point's
        // date and time map to no bar, the method returns with the paths just reset, so only empty
        // paths are drawn for that item.
        resetPaths();
        pel.clearStateBeforeInvalid();

        LinkedList<PbPoint> controlPoints = pel.controlPoints;
        if (controlPoints != null) {
            Iterator<PbPoint> iterator = controlPoints.iterator();
            while (iterator.hasNext()) {
                PbPoint point = iterator.next();
                if (!locationPointByKLine(point))
                    return;
            }
        }

        pel.createPathAndTexts(limit, linePath, refPath, guildPath, fillPath, selectedFillPath);
    }

    private void resetPaths() {
        guildPath.reset();
        refPath.reset();
        linePath.reset();
        fillPath.reset();
        selectedFillPath.reset();
    }

    private void drawControlPoints(Canvas canvas, PbLineItem pel, Paint controlDotsPaint) {
        LinkedList<PbPoint> controlPoints = pel.getControlPoints();
        if (controlPoints == null || controlPoints.isEmpty() ||
                !pel.isDrawControlPoints())
            return;
        // Dots take the path colour that setPaintAttr set for this item.
        controlDotsPaint.setColor(pathPaint.getColor());
        if (pel.isSelected() && !pel.isLocked() && pel.getSelectedPoint() != null) {
            PointF selPoint = pel.getSelectedPoint();
            // Selected, unlocked items get a halo at 51 of 255 alpha, about 20%, around the
            // selected point.
            controlDotsPaint.setAlpha(51);//20%
            canvas.drawCircle(selPoint.x, selPoint.y, PbLineConstants.getSelectedPointRadius(), controlDotsPaint);
        }
        // Full opacity is restored after the halo so that the dots are solid.
        controlDotsPaint.setAlpha(255);
        if (pel.isLocked()) {
            // Locked items show squares whose half side is getLockedDotWidth; unlocked items show
            // round dots.
            for (PbPoint point : controlPoints) {
                int width = PbLineConstants.getLockedDotWidth();
                float left = point.x - width;
                float top = point.y - width;
                float right = point.x + width;
                float bottom = point.y + width;
                canvas.drawRect(left, top, right, bottom, controlDotsPaint);
            }
        } else {
            for (PbPoint point : controlPoints) {
                canvas.drawCircle(point.x, point.y, PbLineConstants.getDrawDotRadius(), controlDotsPaint);
            }
        }
    }

    private void drawRefTexts(Canvas canvas, PbLineItem pel, Paint textPaint) {
        ArrayList<PbLineRefText> refTexts = pel.refStrings;
        if (refTexts == null || refTexts.size() == 0) return;

        StringBuilder sb = new StringBuilder();
        float xTextOffSet;
        float yTextOffSet;
        float size;
        String showPrice;
        float fontHeight = mFontH;
        for (PbLineRefText prt : pel.refStrings) {
            // Horizontal lines show the snapped price of the text's value at the left or right
            // edge. Cycle lines show the value as a whole number one font height below the point.
            // Every other type shows a percent and the price read back from the text's y.
            if (pel.lineType == PbLineType.Horizon_Line) {
                if (pel.isTagShow()) {
                    showPrice = getFormattedShowPrice((int) prt.value);
                    if (pel.isTagShowLeft()) {
                        xTextOffSet = getLeft() + pel.getTextPadding();
                    } else {
                        size = textPaint.measureText(showPrice);
                        xTextOffSet = getRight() - size - pel.getTextPadding();
                    }
                    // Raises the text by 1.5 paddings and lowers it by a third of the font height,
                    // which places it just above the line.
                    yTextOffSet = prt.y - pel.getTextPadding() * 1.5f + fontHeight / 3.0f;
                    canvas.drawText(showPrice, xTextOffSet, yTextOffSet, textPaint);
                }
            }else if (pel.lineType == PbLineType.Equal_Cycle_Line) {
                canvas.drawText(String.valueOf((int) prt.value), prt.x + pel.getTextPadding(), prt.y+fontHeight, textPaint);
            }else if (pel.lineType == PbLineType.Fibonacci_Cycle_Line) {
                canvas.drawText(String.valueOf((int) prt.value), prt.x + pel.getTextPadding(), prt.y + fontHeight, textPaint);
            }else {
                if(pel.isTagShow()) {
                    showPrice = getFormattedShowPriceFromY(prt.y);
                    // One builder is reused across texts, so it is cleared to keep earlier labels
                    // out of this one.
                    sb.delete(0, sb.length());
                    sb.append(PbViewTools.getPercent(prt.value)).append(" ").append(showPrice);

                    xTextOffSet = prt.x+pel.getTextPadding();
                    if (pel.isTagShowLeft()) {
                        size = textPaint.measureText(sb.toString());
                        // Left tags end at the point: the text width plus the padding is
                        // subtracted from x.
                        xTextOffSet = prt.x - size - pel.getTextPadding();
                    }
                    yTextOffSet = prt.y + fontHeight / 3.0f;
                    canvas.drawText(sb.toString(), xTextOffSet, yTextOffSet, textPaint);
                }
            }
        }
    }

    public void changeLineTradeTouch(float yCord)
    {
        // Handles a tap at yCord against the listed trade lines, using the first line within 10dp.
        // The hit line leaves the list and becomes the injector's checked current line. A previous
        // current line is unchecked, and the backup held by PbLineTradeEditWindow goes back into
        // the list. After a drag or a button change the hit line is saved instead of swapped.
        ArrayList<PbLineTradeModel> lineList = lineTradeInjector.getLineTradeList();

        float y;
        lineTradeTouched = false;
        int i = 0;
        if (lineList != null && !lineList.isEmpty())
        {
            for (; i < lineList.size(); i++)
            {
                y = getCordiYFromPriceString(lineList.get(i).value);
                if (Math.abs(yCord - y) < PbViewTools.dip2pxF(getContext(), 10f))
                {
                    lineTradeTouched = true;
                    break;
                }
            }
        }

        if (lineTradeTouched)
        {
            PbLineTradeEditWindow.confirmNoClick = false;

            if (lineTradeInjector.getLineTradeData() != null)
            {
                // With an empty id, the current line is simply replaced and nothing is put back
                // into the list.
                if (lineTradeInjector.getLineTradeData().id.equals("") && !lineMove && !PbLineTradeEditWindow.isLineTradeButtonChanged())
                {
                    lineTradeInjector.setLineTradeData(null);
                    lineList.get(i).setIsChecked(true);
                    lineTradeInjector.setLineTradeData(lineList.get(i));
                    lineList.remove(i);
                }
                else if (!lineMove && !PbLineTradeEditWindow.isLineTradeButtonChanged())
                {
                    lineTradeInjector.getLineTradeData().setIsChecked(false);
                    // add appends at the end, so index i still addresses the tapped line in the
                    // following steps.
                    lineList.add(PbLineTradeEditWindow.backup);
                    lineList.get(i).setIsChecked(true);
                    lineTradeInjector.setLineTradeData(lineList.get(i));
                    lineList.remove(i);
                }
                else
                {
                    //保存编辑的画线交易行数据
                    lineTradeInjector.saveLine(lineList.get(i));
                }

            }
            else
            {
                lineList.get(i).setIsChecked(true);
                lineTradeInjector.setLineTradeData(lineList.get(i));
                lineList.remove(i);
            }
        }
    }

    public int getFirstDrawLeft()
    {
        return mLineLeft;
    }

    public int getFirstDrawTop()
    {
        return drawAR0.top;
    }

    public int getLastDrawRight()
    {
        return (int) (xEnd + 1);
    }

    public int getLineMode()
    {
        // Returns the injector's edit mode, or -1 when no injector is set.
        if (lineTradeInjector != null)
        {
            return lineTradeInjector.getEditMode();
        }
        return -1;
    }

    // 根据数据最低的非零有效位计算价格变动单位
    public float getPriceMoveFromData(ArrayList<Integer> datas) {
        float priceMove = 0.0f;
        PbStockRecord stockRecord = getStockRecord();
        if (stockRecord == null) {
            return priceMove;
        }
        int priceDecimal = getPriceDecimal();
        // Raw units per step of the last shown decimal: a PriceRate of 1000 with 2 decimals gives
        // 10, so digits below the shown precision are ignored.
        int putPriceRateCycleCount = (int) (stockRecord.PriceRate / Math.pow(10.0, priceDecimal));

        int minCycleCount = 10;
        // Finds the smallest nonzero last shown digit over all values. With a step of 10, the
        // values 12340 and 12350 give digits 4 and 5, so the minimum is 4 and the result is 4 * 10
        // / 1000 = 0.04. A digit of 1 cannot be beaten, so the loop stops early.
        for (int i = 0; i < datas.size(); i++) {
            int data = datas.get(i);
            data = Math.abs(data);
            if (data == 0) {
                continue;
            }
            int cycleCount = 10;
            if (putPriceRateCycleCount == 0) {
                cycleCount = data % 10;
            } else {
                cycleCount = (data / putPriceRateCycleCount) % 10;
            }
            if (cycleCount == 0) {
                continue;
            }
            if (cycleCount < minCycleCount) {
                minCycleCount = cycleCount;
            }
            if (minCycleCount == 1) {
                break;
            }
        }
        // If no value has a nonzero digit at that place, the minimum stays 10, giving 10 * 10 /
        // 1000 = 0.1 in the example. When PriceRate is below 10 to the power of the decimals, the
        // step is 0 and so is the result.
        priceMove = minCycleCount * putPriceRateCycleCount * 1.0f / getPriceRate();
        return priceMove;
    }

    public float getXFormDateTime(int cycle, int date, int time)
    {
        return 0f;
    }

    public int getIndexFromDateTime(int ccDate, int ccTime)
    {
        return NOT_FOUND_FROM_DATE_TIME;
    }
    public int getIndexFromCordiX(float xCord)
    {
        return 0;
    }

    public int getPriceFromCordiY(float yCord)
    {
        // Clamps y into the main chart before converting, so touches above or below it read as the
        // top or bottom price.
        yCord = Math.min(Math.max(yCord, mLineTopY), mLineBottomY);
        return getPriceFromY(yCord);
    }

    public void calculatePriceStep(){
    }

    public int getPriceFromY(float yCord)
    {
        // Converts through the main draw limit, index 0.
        return getDrawLimit(0).getValueFromY(yCord);
    }

    @Override
    public String getFormattedShowPrice(int price) {
        // Snaps the price to the tick before formatting it with the record's decimals and rate.
        return PbViewTools.getStringByPrice(formatPriceByPriceMovement(price), 1, getPriceDecimal(), getPriceRate());
    }

    @Override
    public String getFormattedShowPriceFromY(float y) {
        int price = getPriceFromY(y);
        return PbViewTools.getStringByPrice(formatPriceByPriceMovement(price), 1, getPriceDecimal(), getPriceRate());
    }
    public int formatPriceByPriceMovement(int price) {
        return PbViewTools.formatPriceByPriceMovement(priceMovement, price, getPriceRate());
    }

    public float getCalculatedPriceMove() {
        return priceMovement;
    }

    public float getCordiYFromPrice(float price) {
        // Scales a decimal price to integer form by truncation: 3.456 with rate 100 becomes 345.
        int priceWithRate = (int) (price * getPriceRate());
        return getCordiYFromPriceWithRate(priceWithRate);
    }

    public float getCordiYFromPriceWithRate(int ccPriceWithRate)
    {
        float yCord=getYFromPrice(ccPriceWithRate);
        // Clamps y to the chart's top and bottom edges.
        yCord=Math.max(yCord, mLineTopY);
        yCord=Math.min(yCord, mLineBottomY);
        return yCord;
    }

    public float getCordiYFromPriceString(String priceStr)
    {
        float price = PbSTD.StringToValue(priceStr);
        return getCordiYFromPrice(price);
    }

    public float getCordiXFromIndex(int index)
    {
        // Bar x from its index: with start 20, step 10 and index 25 the bar sits 50 pixels right
        // of getDrawStart.
        return (index - m_iStart) * getStepWidth() + getDrawStart();
    }

    public void calculateXCordOffset(int screenNum)
    {
        // Space left after screenNum steps and the right padding: a 1000-pixel chart with 90 steps
        // of 10 leaves 100, which getDrawStart adds to every bar x.
        xCordOffset = mLineRight - mLineLeft - getXRightPadding() - screenNum * getStepWidth();
    }

    public boolean checkMove(MotionEvent ev, IPMagnifierTouchEvent magnifierPanel)
    {
        // Each event adds its distance from the current line. Once the total passes 10dp in drag
        // mode 3, the line follows the finger, lineMove is set, the magnifier follows the touch,
        // and the event is consumed.
        accumulateTouchMove(ev.getY());
        if (accumulatedMove > PbViewTools.dip2px(10f) && isInDragLineMode())
        {
            onMoveTradeLine(ev, 3);
            lineMove = true;
            if (magnifierPanel != null) {
                magnifierPanel.magnifying(new PointF(ev.getX(), ev.getY()));
            }
            return true;
        }
        return false;
    }

    public boolean checkPointDown(MotionEvent ev){
        // Point-down and point-up events are consumed only while dragging.
        return isInDragLineMode();
    }

    public boolean checkPointUp(MotionEvent ev){
        return isInDragLineMode();
    }

    public boolean checkUp(MotionEvent ev, IPMagnifierTouchEvent magnifierPanel)
    {
        // A release within 300 ms of the down counts as a tap. It picks or saves a line through
        // changeLineTradeTouch, then keeps edit mode 2 after a drag or button change, or resets
        // the line through onUpLineY. A slower release while dragging places the line at the
        // finger in mode 2, after the out-of-range check.
        boolean releaseCheck = System.currentTimeMillis() - downTime < 300;
        // Reset here so that the next gesture starts counting from zero.
        accumulatedMove = 0;
        if (releaseCheck)
        {
            changeLineTradeTouch(ev.getY());
            if (lineMove || PbLineTradeEditWindow.isLineTradeButtonChanged())
            {
                lineTradeInjector.setEditMode(2);
            }
            else
            {
                onUpLineY(ev, 2);
            }
            invalidate();
            if (magnifierPanel != null) {
                magnifierPanel.quitMagnifyMode(new PointF(ev.getX(), ev.getY()));
            }
            return false;
        }

        if (isInDragLineMode())
        {
            checkTouchOutOfRange(ev);
            onMoveTradeLine(ev, 2);
            lineMove = true;
            if (magnifierPanel != null) {
                magnifierPanel.quitMagnifyMode(new PointF(ev.getX(), ev.getY()));
            }
            return true;
        }
        return false;
    }

    public boolean checkDown(MotionEvent ev, IPMagnifierTouchEvent magnifierPanel)
    {
        // 拖动模式下直接消费事件
        if (isInDragLineMode())
        {
            return true;
        }

        if (isInEditLineMode())
        {
            // Only a down in edit mode 2 records the time and clears the move total that checkUp
            // and checkMove rely on.
            downTime = System.currentTimeMillis();
            accumulatedMove = 0;
            // A down within 8dp of the current line switches to drag mode 3 and starts magnifying.
            if (isInLineTradeTouchRange(ev.getY()))
            {
                //在触区点击画线交易框
                lineTradeInjector.setEditMode(3);
                invalidate();
                if (magnifierPanel != null) {
                    magnifierPanel.intoMagnifyMode(new PointF(ev.getX(), ev.getY()), this);
                }
                return true;
            }
            //画线交易行
            ArrayList<PbLineTradeModel> lineList = lineTradeInjector.getLineTradeList();
            // A down within 10dp of any listed line is consumed so that the matching release can
            // select it; this band is wider than the 8dp used for the current line.
            if (lineList != null && !lineList.isEmpty())
            {
                for (int i = 0; i < lineList.size(); i++)
                {
                    float y = getCordiYFromPriceString(lineList.get(i).value);
                    if (Math.abs(ev.getY() - y) < PbViewTools.dip2pxF(getContext(), 10f))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void checkTouchOutOfRange(MotionEvent ev)
    {
        // Only a second consecutive release beyond the same edge resets the line data and returns
        // the state to STATE_INIT_RANGE; any other result just records the new state.
        int outOfRange = PbFFView.outOfRange(ev.getY(), mLineTopY, mLineBottomY);
        if (outOfRangeState == outOfRange && (outOfRange == PbFFConstants.STATE_DOWN_RANGE || outOfRange == PbFFConstants.STATE_UP_RANGE))
        {
            lineTradeInjector.resetLineTradeData();
            outOfRangeState = PbFFConstants.STATE_INIT_RANGE;
        }
        else
        {
            outOfRangeState = outOfRange;
        }
    }

    private void accumulateTouchMove(float touchY)
    {
        float y;
        // Without a current line nothing is added, so accumulatedMove stays 0 and checkMove never
        // starts a drag.
        if (lineTradeInjector != null)
        {
            PbLineTradeModel trade = lineTradeInjector.getLineTradeData();
            if (trade != null)
            {
                y = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
                mCurrentTouchY = y;
                accumulatedMove += Math.abs(touchY - mCurrentTouchY);
            }
        }
    }

    public boolean isInLineTradeTouchRange(float yTouch) {
        if (lineTradeInjector == null)
            return false;
        PbLineTradeModel trade = lineTradeInjector.getLineTradeData();
        if (trade == null)
            return false;
        float lineTradeTouchY = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
        // Side effect: mCurrentTouchY is set to the current line's y even when the touch misses.
        mCurrentTouchY = lineTradeTouchY;
        if (Math.abs(yTouch - mCurrentTouchY) < PbViewTools.dip2pxF(getContext(), 8f))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void saveCanvas(boolean b)
    {
        // Turning saving off also discards the cached bitmap and its flag; turning it on only sets
        // the request flag.
        saveCanvas = b;
        if (!b)
        {
            canvasSaved = false;
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public float getLineTradeTouchY(PbLineTradeDataInjector lineTrade, int i)
    {
        float y;
        y = getCordiYFromPriceString(lineTrade.getLineTradeList().get(i).value);
        return y;
    }

    public float getLineTradeTouchYItem(PbLineTradeModel lineTradeModel, int editMode)
    {
        // Modes 1 and 2 snap to the line's price. In mode 3 the last finger y stored by
        // onMoveTradeLine is kept, so a dragged line follows the touch.
        if (editMode == 2 || editMode == 1)
        {
            mCurrentTouchY = getCordiYFromPriceString(lineTradeModel.value);
        }
        return mCurrentTouchY;
    }

    public boolean isDrawTJDTradeLineShow()
    {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
    }

    /**
     * Mode 2 is the state this class treats as editing, and mode 3 marks dragging, as tested in
     * isInDragLineMode.
     */
    public boolean isInEditLineMode()
    {
        if (lineTradeInjector == null || lineTradeInjector.getEditMode() != 2)
        {
            return false;
        }
        return true;
    }

    public boolean isInDragLineMode()
    {
        if (lineTradeInjector != null && lineTradeInjector.getEditMode() == 3)
        {
            return true;
        }
        return false;
    }

    public void onMoveTradeLine(MotionEvent event, int editMode)
    {
        // Moves the current line to the clamped finger y and sets the injector's price from it. In
        // mode 3 with a checked line, filterRender(20) lets an update through only 20 ms after the
        // last accepted one; otherwise the event is dropped.
        if (!(editMode == 3 && lineTradeInjector.getLineTradeData().isChecked && !filterRender(20)))
        {
            // The finger y is truncated to whole pixels, then clamped to the chart.
            mCurrentTouchY = (int) event.getY();
            if (mCurrentTouchY < mLineTopY)
            {
                mCurrentTouchY = mLineTopY;
            }
            if (mCurrentTouchY > mLineBottomY)
            {
                mCurrentTouchY = mLineBottomY;
            }

            lineTradeInjector.setEditMode(editMode);

            float price = getPriceFromCordiY(mCurrentTouchY);
            lineTradeInjector.setLineTradePrice(price);

            // In mode 2 the y snaps back to the price the injector now stores and canvas caching
            // is turned off; only a checked line in mode 3 asks for canvas saving.
            if (editMode == 2 &&
                    lineTradeInjector.getLineTradeData().isChecked)
            {
                float y = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
                mCurrentTouchY = y;
                saveCanvas(false);
            }
            else
            {
                if (editMode == 3 &&
                        lineTradeInjector.getLineTradeData().isChecked)
                {
                    saveCanvas(true);
                }
                else
                {
                    saveCanvas(false);
                }
            }
            invalidate();
        }
    }

    public void onUpLineY(MotionEvent ev, int editMode)
    {
        // Uses the same throttle as onMoveTradeLine. If the current line has a non-empty id it is
        // replaced by the backup from PbLineTradeEditWindow, and mCurrentTouchY then snaps to the
        // price of the resulting line.
        if (editMode == 3 && lineTradeInjector.getLineTradeData().isChecked
                && !filterRender(20))
        {
            return;
        }

        mCurrentTouchY = (int) ev.getY();
        if (mCurrentTouchY < mLineTopY)
        {
            mCurrentTouchY = mLineTopY;
        }
        if (mCurrentTouchY > mLineBottomY)
        {
            mCurrentTouchY = mLineBottomY;
        }
        lineTradeInjector.setEditMode(editMode);
        if(lineTradeInjector.getLineTradeData()!=null){
            if(!lineTradeInjector.getLineTradeData().id.equals("")){
                lineTradeInjector.setLineTradeData(PbLineTradeEditWindow.backup);
            }
            float y = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
            mCurrentTouchY = y;
        }

        saveCanvas(false);

        invalidate();
    }

    public void drawTJDTradeLine(Canvas canvas, PbLineTradeDataInjector tr)
    {
        if (tr == null)
            return;
        ArrayList<PbLineTradeModel> lineList = tr.getLineTradeList();
        if (lineList == null || lineList.size() == 0)
            return;

        int editMode = tr.getEditMode();

        // In mode 1, listed lines follow the trade-line visibility preference, which is shown by
        // default.
        if (editMode == 1 && !isDrawTJDTradeLineShow())
        {
            return;
        }

        float y;
        for (int i = 0; i < lineList.size(); i++)
        {
            y = getLineTradeTouchY(tr, i);
            if (y < mLineTopY || y > mLineBottomY)
            {
                continue;
            }
            int tjdOffsetRectColor;
            // The label colour depends on open-buy, open-sell or anything else; a paused line
            // switches to the paused colour below.
            if (lineList.get(i).isOpen() && lineList.get(i).isBuy())
                tjdOffsetRectColor = PbFFConstants.getTJDBuyRectColor();
            else if (lineList.get(i).isOpen() && lineList.get(i).isSell())
                tjdOffsetRectColor = PbFFConstants.getTJDSellRectColor();
            else
                tjdOffsetRectColor = PbFFConstants.getTJDOffsetRectColor();

            int lineColor=PbThemeManager.getInstance().getColorById("c_5_28");
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            PathEffect effect = getTjdPathEffect();
            linePaint.setPathEffect(effect);
            basePath.reset();
            basePath.moveTo(mLineLeft, y);
            basePath.lineTo(mLineRight, y);
            canvas.drawPath(basePath, linePaint);

            if (drawTJDPriceRect())
            {
                mPaint.setTextSize(mTJDFontSize);
                StringBuilder strName = new StringBuilder();

                strName.append("画线：");

                if (lineList.get(i).isPaused())
                {
                    tjdOffsetRectColor = PbThemeManager.getInstance().getColorById("c_5_27");
                    strName.append("暂停 ");
                    strName.append(", ");
                }

                if (lineList.get(i).isOpen())
                {
                    strName.append(lineList.get(i).isBuy() ? "买" : "");
                    strName.append(lineList.get(i).isSell() ? "卖" : "");
                    strName.append(lineList.get(i).volume);
                    strName.append("手");
                }
                else if (lineList.get(i).isOffset())
                {
                    strName.append("平");
                    strName.append(lineList.get(i).isSell() ? "多" : "空");
                    strName.append(lineList.get(i).volume);
                    strName.append("手");
                }

                String triggerString = strName.toString();
                // The label is the text width plus 20 pixels wide and the condition font size plus
                // 16 high, which leaves 10 pixels each side for DrawText.
                int nWidth = (int) mPaint.measureText(triggerString) + 20;
                int nHeight = mTJDFontSize + 16;

                RectF rectInfo = new RectF();
                if (bHoldLineShowOnRight && editMode == 1)
                {
                    // Right-aligned labels keep 10 pixels from the right edge, and every label
                    // hangs below the line, from y to y + nHeight.
                    rectInfo.set(mLineRight - 10 - nWidth, y, mLineRight - 10, y + nHeight);
                }
                else
                {
                    rectInfo.set(mLineLeft, y, mLineLeft + nWidth, y + nHeight);
                }

                if (y < mLineTopY)
                {
                    rectInfo.offsetTo(rectInfo.left, mLineTopY);
                }
                else if (y > mLineBottomY)
                {
                    rectInfo.offsetTo(rectInfo.left, mLineBottomY);
                }

                mPaint.setColor(tjdOffsetRectColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(rectInfo, mPaint);

                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, triggerString, (int) rectInfo.left + 10, (int) rectInfo.right
                        - 10, (int) rectInfo.top, (int) rectInfo.bottom, mPaint);
            }
        }

        // Restores the normal font size that was changed for the labels.
        mPaint.setTextSize(mFontSize);
    }

    public void drawTJDTradeLineItem(Canvas canvas, PbLineTradeDataInjector tradeInjector, boolean  isNeedMidPrice){
        // Draws the injector's current line apart from the list. A line with an empty id that is
        // not being dragged is first placed at the middle price. Modes 2 and 3 draw it solid, 3
        // pixels wide, with the price in the label; mode 1 uses the dashed style of the listed
        // lines.
        if (tradeInjector == null)
            return;
        PbLineTradeModel lineTradeData = tradeInjector.getLineTradeData();
        if ( lineTradeData == null)
            return;
        int editMode = tradeInjector.getEditMode();

        if (editMode == 1){
            // In mode 1, an empty line or a hidden preference means nothing is drawn.
            if(lineTradeData.isEmpty()){
                return;
            }
            if(!isDrawTJDTradeLineShow())
                return;
        }

        if(!PbFFView.lineMove && lineTradeData.id.equals("")){
            // isNeedMidPrice takes the first value from getMiddleYPrice(2); otherwise the price at
            // the chart's middle y is used.
            int price = isNeedMidPrice?getMiddleYPrice(2)[0]: getPriceFromCordiY(mLineMidY);
            tradeInjector.setLineTradePrice(price);
        }

        float y = getLineTradeTouchYItem(lineTradeData,editMode);
        if (y < mLineTopY || y > mLineBottomY)
        {
            mPaint.setTextSize(mFontSize);
            return;
        }
        int tjdOffsetRectColor;
        if (lineTradeData.isOpen() && lineTradeData.isBuy())
            tjdOffsetRectColor = PbFFConstants.getTJDBuyRectColor();
        else if (lineTradeData.isOpen() && lineTradeData.isSell())
            tjdOffsetRectColor = PbFFConstants.getTJDSellRectColor();
        else
            tjdOffsetRectColor = PbFFConstants.getTJDOffsetRectColor();

        int lineColor=0;
        if (editMode == 2 || editMode == 3){
            lineColor=PbThemeManager.getInstance().getColorById("c_5_19");
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(3);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);
        }
        else if (editMode == 1){
            lineColor=PbThemeManager.getInstance().getColorById("c_5_28");
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            PathEffect effect = getTjdPathEffect();
            linePaint.setPathEffect(effect);
        }

        basePath.reset();
        basePath.moveTo(mLineLeft, y);
        basePath.lineTo(mLineRight, y);
        canvas.drawPath(basePath, linePaint);

        if(editMode == 2){
            this.circlePaint.setAntiAlias(true);
            this.circlePaint.setColor(lineColor);
            // Circles of radius 13, 10 and 7, in the line colour, the handle colour and the line
            // colour again, form a handle at the horizontal centre.
            canvas.drawCircle((mLineLeft + mLineRight) / 2, y, 13.0F, this.circlePaint);

            this.circlePaint.setColor(PbFFConstants.getTJDCircleColor());
            canvas.drawCircle((mLineLeft + mLineRight) / 2, y, 10.0F, this.circlePaint);
            this.circlePaint.setColor(lineColor);
            canvas.drawCircle((mLineLeft + mLineRight) / 2, y, 7.0F, this.circlePaint);
        }

        if (drawTJDPriceRect())
        {
            mPaint.setTextSize(mTJDFontSize);
            StringBuilder strName = new StringBuilder();

            strName.append("画线：");

            if (lineTradeData.isPaused())
            {
                tjdOffsetRectColor = PbThemeManager.getInstance().getColorById("c_5_27");
                strName.append("暂停 ");
            }

            if (editMode == 2 || editMode == 3){
                String priceStr = getFormattedDecimalPrice(lineTradeData.value);
                // A null formatted price is treated as empty.
                if (priceStr == null) {
                    priceStr = "";
                }
                strName.append(priceStr);
            }

            if (lineTradeData.isOpen())
            {
                // strName already starts with 画线： here, so the comma separator is always added.
                if(strName.length()>0){
                    strName.append(", ");
                }
                strName.append(lineTradeData.isBuy() ? "买" : "");
                strName.append(lineTradeData.isSell() ? "卖" : "");
                strName.append(lineTradeData.volume);
                strName.append("手");
            }
            else if (lineTradeData.isOffset())
            {
                if(strName.length()>0){
                    strName.append(", ");
                }
                strName.append("平");
                strName.append(lineTradeData.isSell() ? "多" : "空");
                strName.append(lineTradeData.volume);
                strName.append("手");
            }

            String triggerString = strName.toString();
            int nWidth = (int) mPaint.measureText(triggerString) + 20;
            int nHeight = mTJDFontSize + 16;

            RectF rectInfo = new RectF();
            if (bHoldLineShowOnRight && editMode == 1)
            {
                rectInfo.set(mLineRight - 10 - nWidth, y, mLineRight - 10, y + nHeight);
            }
            else
            {
                rectInfo.set(mLineLeft, y, mLineLeft + nWidth, y + nHeight);
            }

            if (y < mLineTopY)
            {
                rectInfo.offsetTo(rectInfo.left, mLineTopY);
            }
            else if (y > mLineBottomY)
            {
                rectInfo.offsetTo(rectInfo.left, mLineBottomY);
            }

            mPaint.setColor(tjdOffsetRectColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(rectInfo, mPaint);

            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, triggerString, (int) rectInfo.left + 10, (int) rectInfo.right
                    - 10, (int) rectInfo.top, (int) rectInfo.bottom, mPaint);

        }

        mPaint.setTextSize(mFontSize);
    }


    public void drawHoldingLine(Canvas canvas, PbCodeInfo codeInfo, PbStockRecord stockRecord) {
        boolean isHoldingLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        boolean isQQContractFilter = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "QQ_Contract_Filter", true);

        // Draws a dashed line at each matching position's average price, labelled with the
        // position text, the count and the floating profit or loss. It needs the holding-line
        // preference, no popup, a record and an online account for the contract's login type; only
        // the first online account ID is used.
        if(!supportHoldingLine() || !isHoldingLineShow || isPopinfoDisplay()){
            return;
        }
        if(codeInfo==null || stockRecord==null)
            return;

        // A missing group flag is filled in from the record, changing the caller's codeInfo,
        // before the login type and trade market are derived from it.
        if (codeInfo.GroupFlag == 0) {
            if(stockRecord.GroupFlag != 0) {
                codeInfo.GroupFlag = stockRecord.GroupFlag;
            }
        }

        String TradeLoginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        ArrayList<Integer> userIDs = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(TradeLoginType);
        if (userIDs == null || userIDs.isEmpty()) {
            return;
        }
        int userID = userIDs.get(0);
        PbTradeData mPBTrade = PbJYDataManager.getInstance().getCurrentTradeData(userID);
        HashMap<String, Object> map = mPBTrade.GetHoldStock();
        if(map == null){
            return;
        }
        JSONArray dataArray = (JSONArray)map.get("data");
        if (dataArray == null) {
            return;
        }

        short hqMarket = codeInfo.MarketID;
        String hqCode = codeInfo.ContractID;

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, codeInfo.GroupFlag);
        String tradeCode = mPBTrade.GetTradeCodeFromHQCode(hqCode, hqMarket);
        boolean find = false;
        ArrayList<PbFutureOption> mFutureOptions = new ArrayList<>();

        boolean isStockQHQiQuan = PbDataTools.isStockQHQiQuan(hqMarket, codeInfo.GroupFlag);
        boolean isStockGZQiQuan = PbDataTools.isStockGZQiQuan(hqMarket, codeInfo.GroupFlag);
        for (int i = 0; i < dataArray.size(); i++) {
            PbFutureOption pbFutureOption = new PbFutureOption();
            JSONObject position = (JSONObject) dataArray.get(i);

            String code = position.getAsString("63");
            String market = position.getAsString("54");
            // Only positions whose code and market match the converted trade code and market,
            // ignoring case, are kept.
            if (code.equalsIgnoreCase(tradeCode) && market.equalsIgnoreCase(tradeMarket)) {
                pbFutureOption.setTradeCode(code);
                pbFutureOption.setTradeMarket(market);
                pbFutureOption.setHqMarket(hqMarket);
                pbFutureOption.setHqCode(hqCode);
                pbFutureOption.setGroupFlag(codeInfo.GroupFlag);
                pbFutureOption.setQHQQ(isStockQHQiQuan);
                pbFutureOption.setGZQQ(isStockGZQiQuan);
                //持仓方向
                float mmbz = PbSTD.StringToValue(position.getAsString("112"));
                // The flag is true when field 112 parses to 0; it later chooses the line colour
                // and the direction passed to the profit calculation.
                boolean isMMBZ = (mmbz == 0 ? true : false);
                pbFutureOption.setMMBZ(isMMBZ);

                String beidui = position.getAsString("125");
                pbFutureOption.setBeiDui("1".equals(beidui));
                //持仓数量
                pbFutureOption.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(position.getAsString("135"))));
                //可用数量
                pbFutureOption.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(position.getAsString("137"))));
                // Positions with a count of 0 are skipped only when the QQ_Contract_Filter
                // preference is on, which is the default.
                if (TextUtils.equals(pbFutureOption.getCcNum(), "0")) {
                    if(isQQContractFilter) {
                        continue;
                    }
                }

                //持仓均价
                String averagePrice = position.getAsString("136");
                int pricedigit = stockRecord.PriceDecimal;
                String price;
                try {
                    float priceBuy= PbSTD.StringToValue(averagePrice);
                    // Builds a format with one more decimal than the record: PriceDecimal 2 gives
                    // "%.3f", so 3.14159 shows as 3.142. Any failure leaves the shown price empty,
                    // while the raw string is still kept for calculations.
                    String format = String.format("%%.%df", pricedigit + 1);
                    price = String.format(format, priceBuy);
                } catch (Exception e) {
                    e.printStackTrace();
                    price = "";
                }
                pbFutureOption.setAveragePrice(price);
                pbFutureOption.setOriginalAveragePrice(averagePrice);

                pbFutureOption.jzStr = PbContractDetailUtil.getJzFlagStr(isMMBZ, isStockQHQiQuan,
                        market, position, pbFutureOption);
                mFutureOptions.add(pbFutureOption);
                find = true;
            }
        }
        if (!find) {
            return;
        }

        // The cached holding option is kept only while it refers to the same trade code and
        // market.
        if(holdingOption!=null) {
            String holdingTradeCode = holdingOption.getTradeCode().toString();
            String holdingTradeMarket = holdingOption.getTradeMarket().toString();
            if(!holdingTradeCode.equalsIgnoreCase(tradeCode)||
                    !holdingTradeMarket.equalsIgnoreCase(tradeMarket)) {
                holdingOption = null;
            }
        }

        if(holdingOption==null){
            // The deal list is searched only when nothing is cached. The matching entry's field
            // 244 becomes MSSL, shared by every position below, and without a match nothing is
            // drawn.
            HashMap<String, Object> holdMap = mPBTrade.GetStepOptionDealedList();
            JSONArray holdDataArray = (JSONArray) holdMap.get("data");
            if (holdDataArray == null) {
                return;
            }
            int MSSL = 0;
            for (int i = 0; i < holdDataArray.size(); i++) {
                JSONObject holdCon = (JSONObject) holdDataArray.get(i);
                String market = holdCon.getAsString("54");
                String code = holdCon.getAsString("63");
                if(code.equalsIgnoreCase(tradeCode) &&
                        market.equalsIgnoreCase(tradeMarket)){
                    MSSL = PbSTD.StringToInt(holdCon.getAsString("244"));
                    holdingOption = new PbFutureOption();
                    holdingOption.setHqMarket(hqMarket);
                    holdingOption.setHqCode(hqCode);
                    holdingOption.setTradeMarket(tradeMarket);
                    holdingOption.setTradeCode(tradeCode);
                    holdingOption.setMSSL(MSSL);
                    break;
                }
            }
        }

        if (holdingOption == null) {
            return;
        }

        for (PbFutureOption holdInfo : mFutureOptions) {
            holdInfo.setMSSL(holdingOption.getMSSL());
            // If the latest price is not numeric, the last base price formatted with the record's
            // decimals is used so that the floating result can still be computed.
            String lastPrice = PbViewTools.getStrPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, stockRecord);
            if(!PbTradeDetailUtils.isNumeric(lastPrice)){
                int last_basePrice = PbDataTools.getLastBasePrice(stockRecord);
                lastPrice = PbViewTools.getStringByPrice(last_basePrice,last_basePrice,stockRecord.PriceDecimal,stockRecord.PriceRate);
            }
            // The floating profit or loss is rounded to 2 digits.
            holdInfo.setFDYK(PbTradeDetailUtils.formatWithDigits(PbTradeDetailUtils.calFloatingGain(holdInfo.getMMBZ(), lastPrice,
                    holdInfo.getOriginalAveragePrice().toString(), holdInfo.getMSSL(), holdInfo.getCcNum().toString()), 2));
        }

        for (PbFutureOption holdInfo : mFutureOptions) {
            float averagePrice = (float) PbSTD.StringToDouble(holdInfo.getOriginalAveragePrice().toString());
            float y = getCordiYFromPrice(averagePrice);
            y = Math.min(y, mLineBottomY);
            y = Math.max(y, mLineTopY);
            if (y < mLineTopY || y > mLineBottomY) {
                continue;
            }

            String id;
            // Line colour: one theme colour when the flag is set, another for BeiDui positions and
            // a third otherwise.
            if (holdInfo.getMMBZ()) {
                id = "c_5_22";
            } else if (holdInfo.isBeiDui()) {
                id = "c_1_7";
            } else {
                id = "c_5_21";
            }
            int lineColor=PbThemeManager.getInstance().getColorById(id);
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(mLineLeft, y);
            path.lineTo(mLineRight, y);
            DashPathEffect effect = new DashPathEffect(new float[]{36, 12}, 1);
            linePaint.setPathEffect(effect);
            canvas.drawPath(path, linePaint);

            mPaint.setTextSize(mTJDFontSize);
            String triggerStr = (holdInfo.jzStr) + holdInfo.getCcNum() + "张" + "   ";

            double fCurrentProfitLoss = PbSTD.StringToDouble( holdInfo.getFDYK().toString());

            boolean fPositiveIncrease = false;
            // Zero counts as a gain and shows 盈 in the gain colour; a loss shows 亏 with its minus
            // sign stripped.
            if (fCurrentProfitLoss >= 0) {
                fPositiveIncrease = true;
            }
            String profitLoss = "";
            if (fPositiveIncrease) {
                profitLoss = "盈" + holdInfo.getFDYK().toString();
            } else {
                profitLoss = "亏" + holdInfo.getFDYK().toString().replace("-", "");
            }

            // The label spans the position text, the profit text and 10 pixels; nSubWidth reserves
            // the right part for the profit so that it can take its own colour.
            int nWidth = (int) mPaint.measureText(triggerStr + profitLoss) + 10;
            int nSubWidth = (int) mPaint.measureText(profitLoss);
            int nHeight = mTJDFontSize + 10;

            RectF rectInfo = new RectF();
            if (bHoldLineShowOnRight) {
                // Unlike the trade-line labels, this label sits above the line, from y - nHeight
                // to y.
                rectInfo.set(mLineRight - 10 - nWidth, y - nHeight, mLineRight - 10, y);
            } else {
                rectInfo.set(mLineLeft, y - nHeight, mLineLeft + nWidth, y);
            }

            // Near the top or bottom edge the label is moved so that it stays inside the chart.
            if (y < mLineTopY + nHeight) {
                rectInfo.offsetTo(rectInfo.left, mLineTopY);
            } else if (y > mLineBottomY - nHeight) {
                rectInfo.offsetTo(rectInfo.left, mLineBottomY - nHeight);
            }

            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            canvas.drawRect(rectInfo, mPaint);

            int drawRectColor = PbThemeManager.getInstance().getColorById("c_5_20");
            mPaint.setColor(drawRectColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // A fill inset by 2 pixels inside the stroked border gives the label a coloured frame;
            // the rect is then restored for text placement.
            rectInfo.set(rectInfo.left + 2, rectInfo.top + 2, rectInfo.right - 2, rectInfo.bottom - 2);
            canvas.drawRect(rectInfo, mPaint);

            rectInfo.set(rectInfo.left - 2, rectInfo.top - 2, rectInfo.right + 2, rectInfo.bottom + 2);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, triggerStr, (int) rectInfo.left + 5,
                    (int) rectInfo.right - nSubWidth - 5, (int) rectInfo.top,
                    (int) rectInfo.bottom, mPaint);

            if (fPositiveIncrease) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            } else {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            }

            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, profitLoss, (int) rectInfo.right - nSubWidth - 5,
                    (int) rectInfo.right, (int) rectInfo.top, (int) rectInfo.bottom, mPaint);

        }

        mPaint.setTextSize(mFontSize);
    }

    public void drawEntrustLine(Canvas canvas, PbCodeInfo codeInfo, PbStockRecord stockRecord) {
        boolean isEntrustLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);

        // Draws a solid line at each pending order's price for this contract, labelled with
        // direction, count and 张. It uses the same preference, popup, account and
        // contract-matching steps as drawHoldingLine, over the list from GetDRWT_CD.
        if(!supportEntrustLine() || !isEntrustLineShow || isPopinfoDisplay()){
            return;
        }
        if(codeInfo==null || stockRecord==null)
            return;

        if (codeInfo.GroupFlag == 0) {
            if(stockRecord.GroupFlag != 0) {
                codeInfo.GroupFlag = stockRecord.GroupFlag;
            }
        }

        String TradeLoginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        String strTradeLoginType = TradeLoginType;
        ArrayList<Integer> userIDs = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(strTradeLoginType);
        if (userIDs == null || userIDs.isEmpty()) {
            return;
        }

        int userID = userIDs.get(0);
        PbTradeData mPBTrade = PbJYDataManager.getInstance().getCurrentTradeData(userID);
        String tradeMarket = null;
        String tradeCode = null;

        ArrayList dataArray = mPBTrade.GetDRWT_CD();
        if (dataArray == null) {
            return;
        }

        short hqMarket = codeInfo.MarketID;
        String hqCode = codeInfo.ContractID;

        tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(hqMarket, codeInfo.GroupFlag);
        tradeCode = mPBTrade.GetTradeCodeFromHQCode(hqCode, hqMarket);
        boolean isStockZQ = PbDataTools.isStockZQ(hqMarket);

        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject position = (JSONObject) dataArray.get(i);

            String code = position.getAsString("63");
            String market = position.getAsString("54");
            if (code.equalsIgnoreCase(tradeCode) && market.equalsIgnoreCase(tradeMarket)) {

                float mmbz = PbSTD.StringToValue(position.getAsString("112"));
                boolean isMMBZ = (mmbz == 0 ? true : false);
                //委托方向
                String directionStr = "";
                // When isStockZQ is true the direction is just 买 or 卖 from the flag; otherwise it
                // is the direction text from PbTradeDetailUtils.
                if (isStockZQ) {
                    directionStr = isMMBZ ? "买" : "卖";
                } else {
                    directionStr = PbTradeDetailUtils.getTradeDirection(position);
                }
                String priceStr = position.getAsString("129");
                float fPrice = 0.0f;
                try {
                    fPrice = PbSTD.StringToValue(priceStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String priceType = position.getAsString("40");
                //市价
                if (String.valueOf('1').equalsIgnoreCase(priceType)) {
                    directionStr = "市价 " + directionStr;
                    fPrice = isMMBZ ? PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_UPPRICE, stockRecord) : PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_DOWNPRICE, stockRecord);
                }


                String entrustNum = String.valueOf(PbSTD.StringToInt(position.getAsString("130")));
                String entrustStr = directionStr + entrustNum + "张";

                float y = getCordiYFromPrice(fPrice);
                y = Math.min(y, mLineBottomY);
                y = Math.max(y, mLineTopY);

                if (y < mLineTopY || y > mLineBottomY) {
                    continue;
                }
                int lineColor = PbThemeManager.getInstance().getColorById("c_5_30");
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(2);
                canvas.drawLine(mLineLeft, y, mLineRight, y, linePaint);

                mPaint.setTextSize(mTJDFontSize);
                int nWidth = (int) mPaint.measureText(entrustStr) + 10;
                // Centres the text in a fixed 40-pixel label: a 30-pixel font leaves 5 pixels
                // above and below, and fonts over 40 get no padding.
                int pad = (40 - mTJDFontSize) / 2;
                if (pad < 0) {
                    pad = 0;
                }
                int nHeight = 40;

                RectF rectInfo = new RectF();
                if (bHoldLineShowOnRight) {
                    rectInfo.set(mLineRight - 10 - nWidth, y, mLineRight - 10, y + nHeight);
                } else {
                    rectInfo.set(mLineLeft, y, mLineLeft + nWidth, y + nHeight);
                }

                // The label hangs below the line, but it is pinned to the top when within 40
                // pixels of it and moved up when within 40 pixels of the bottom.
                if (y < mLineTopY + nHeight) {
                    rectInfo.offsetTo(rectInfo.left, mLineTopY);
                } else if (y > mLineBottomY - nHeight) {
                    rectInfo.offsetTo(rectInfo.left, mLineBottomY - nHeight);
                }

                int drawRectColor = PbThemeManager.getInstance().getColorById("c_5_29");
                mPaint.setColor(drawRectColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectInfo, mPaint);

                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, entrustStr, (int) rectInfo.left + 5,
                        (int) rectInfo.right - 5, (int) rectInfo.top + pad, (int) rectInfo.bottom - pad, mPaint);

            }
        }
        mPaint.setTextSize(mFontSize);
    }

    public float getSeparateWidth() {
        return m_iItemWidth / STEP_DIV;
    }

    public float getStockPriceMove() {
        PbStockRecord stockRecord = getStockRecord();
        // Uses the name table's tick for this contract when it is at least min_valid_value,
        // otherwise 0.
        if(stockRecord!=null){
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(stockRecord.MarketID,stockRecord.ContractID);
            if(nameTableItem!=null && nameTableItem.PriceMovement >= PbFFConstants.min_valid_value) {
                return nameTableItem.PriceMovement;
            }
        }
        return 0;
    }

    public void onStockChanged(){
        // Call when the contract changes so that price snapping uses the new tick.
        priceMovement = getStockPriceMove();
    }

    public boolean drawTJDPriceRect()
    {
        return true;
    }

    public float getStepWidth() {
        return m_iItemWidth + getSeparateWidth();
    }

    public float getDrawStart() {
        return mLineLeft + xCordOffset + 1;
    }

    public boolean onMoveLine(float touch_x, float touch_y, IPPopWindow cb) {
        // Stores the touch in mCurrentPoint with x clamped to the chart and y as given, then
        // updates the popup; updatePopWindow returns true in this class.
        if(mCurrentPoint==null){
            mCurrentPoint = new PointF();
        }
        mCurrentPoint.x = touch_x;
        mCurrentPoint.y = touch_y;

        if (touch_x < mLineLeft) {
            mCurrentPoint.x = mLineLeft;
        }

        if (mCurrentPoint.x > mLineRight) {
            mCurrentPoint.x = mLineRight;
        }
        return updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, cb);
    }

    public Point getPopPoint(float x, IPPopWindow popInterface, int drawWidth)
    {
        // Moves the popup to the side away from the finger. A popup in the left half moves to the
        // right edge when x is within its width of the left side, and one on the right moves to
        // mLineLeft when x nears the right edge. A chart narrower than the popup pins it to the
        // right, and its top always aligns with the main area.
        int popX = popInterface.getX();
        int popInfoWidth = popInterface.getPopInfoWidth();
        if (popInterface.getX() < (mLineLeft + mLineRight) / 2)
        {
            if (x < popInfoWidth)
            {
                popX = mLineRight - popInfoWidth;
            }
        }
        else if (x > mLineRight - popInfoWidth)
        {
            popX = mLineLeft;
        }
        int left = drawWidth < popInfoWidth ? mLineRight - popInfoWidth : popX;
        return new Point(left, drawAR0.top);
    }

    public boolean updatePopWindow(boolean dragToInitPosition, float x, float y, IPPopWindow cb) {
        return true;

    }

    public int getPriceRate() {
        int rate=0;
        // Returns 0 when there is no record; getPriceDecimal does the same.
        PbStockRecord stockRecord = getStockRecord();
        if(stockRecord!=null) {
            rate = stockRecord.PriceRate;
        }
        return rate;
    }

    public int getPriceDecimal() {
        int decimal=0;
        PbStockRecord stockRecord = getStockRecord();
        if(stockRecord!=null) {
            decimal = stockRecord.PriceDecimal;
        }
        return decimal;
    }

    public double getXScale()
    {
        double xscale=0;
        PbDrawLimit limit=drawAR0;
        if(limit!=null) {
            xscale = limit.XScale;
        }
        return  xscale;
    }

    public double getYScale()
    {
        double yscale=0;
        PbDrawLimit limit=drawAR0;
        if(limit!=null) {
            yscale = limit.YScale;
        }
        return  yscale;
    }

    public int getTopOfMain() {
        int top=0;
        PbDrawLimit limit=drawAR0;
        if(limit!=null) {
            top = limit.top;
        }
        return  top;
    }

    public int getBottomOfMain() {
        int bottom=0;
        PbDrawLimit limit=drawAR0;
        if(limit!=null) {
            bottom = limit.bottom;
        }
        return  bottom;
    }


    public int getLeftOfMain(){
        return mLineLeft;
    }

    public int getRightOfMain() {
        return mLineRight;
    }

    public float getYFromPrice(int price) {
        return 0;
    }

    @Override
    public PbDrawLimit getLimit() {
        return drawAR0;
    }

    public int getLimitLeft() {
        return getFirstDrawLeft();
    }

    public int getLimitRight() {
        return getLastDrawRight();
    }

    public static int outOfRange(float y, int mLineTopY, int mLineBottomY)
    {
        // Half of LINE_TRADE_DISTANCE is allowed as tolerance on both edges, so small overshoots
        // still count as inside.
        if (y + PbFFConstants.LINE_TRADE_DISTANCE / 2 < mLineTopY)
        {
            return PbFFConstants.STATE_UP_RANGE;
        }
        else if (y > mLineBottomY + PbFFConstants.LINE_TRADE_DISTANCE / 2)
        {
            return PbFFConstants.STATE_DOWN_RANGE;
        }
        else
        {
            return PbFFConstants.STATE_INIT_RANGE;
        }
    }

    public boolean filterRender(int extraDelay) {
        // Returns true at most once per extraDelay milliseconds and records the time of each
        // accepted call; calls inside the window return false and leave the timestamp unchanged.
        long deltaInterval = System.currentTimeMillis() - pushInterval;

        if (deltaInterval < extraDelay) {
            PbLog.d("PbLineTrade", "filer :" + deltaInterval);
            return false;
        } else {
            pushInterval = System.currentTimeMillis();
            return true;
        }
    }

    public int getSpaceOfSub() {
        // Space for a sub-chart title: the font height plus 4dp, or 0 when titles are hidden.
        if(!isShowSubIndexName()){
            return 0;
        }
        return  mFontH + PbViewTools.dip2px(getContext(), 4f);
    }

    public boolean isShowSubIndexName(){
        return true;
    }

    public int getScreenNum() {
        return 0;
    }

    @Override
    public boolean getKLineInfo(PbPoint pbPoint){
        return false;
    }

    @Override
    public PbFFView getMagnifierSourceKline() {
        return this;
    }

    public boolean supportHoldingLine(){
        return true;
    }

    public boolean supportEntrustLine(){
        return true;
    }
    public void getShowNum() {
    }

    @Override
    public PbStockRecord getStockRecord() {
        return null;
    }
    public int[] getMiddleYPrice(int iTuneDirection){
        return new int[0];
    }

    @Override
    public int getCycle() {
        return 0;
    }

    public int getLastBase() {
        return 0;
    }


    public int getSubViewHeight()
    {
        // Splits the client height, less one title height per sub-chart plus one, into the main
        // ratio plus one share per sub-chart. With height 1000, title 30, 2 sub-charts and a ratio
        // of 3, each sub-chart gets (1000 - 90) / 5 = 182 pixels. Titles count as 10dp before the
        // font height is known, and the result is 0 without sub-charts.
        int height = mFontH==0?PbViewTools.dip2px(getContext(), 10f):mFontH;
        if (!isShowSubIndexName())
        {
            height = 0;
        }
        if(showSubViewNum<1){
            return 0;
        }
        return (int) ((mClientRect.height() - height*(showSubViewNum + 1))/(PbFFConstants.getMainSubViewHeightRatio() + showSubViewNum * 1));
    }

    public int getSubViewSize()
    {
        if (subViews != null)
        {
            return subViews.size();
        }
        return 0;
    }

    @Override
    public boolean isPointOutOfDataBoundary(float x,float y){
        return false;
    }

    public void setDataInjectorForTJD(PbTJDDataInterface dataInjectorForTJD) {
        this.dataInjectorForTJD = dataInjectorForTJD;
    }

    public void setIpLineTrade(PbLineTradeDataInjector lineTrade) {
        this.lineTradeInjector = lineTrade;
    }

    public void drawPCTJD(Canvas canvas, PbTJDDataInterface dataInterface)
    {
        // Draws untriggered closing conditions as dashed lines at their trigger price, labelled
        // with a pause mark, the price, 平 with the side, and the volume. Only conditions accepted
        // by isTJDOffsetCondition are drawn, and supportZSZYLine returns false in this class,
        // which stops the method here.
        boolean isTJDLineShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_ZSZY_LINE_SHOW", true);

        if (!supportZSZYLine() || !isTJDLineShow) {
            return;
        }

        if (dataInterface == null) return;
        List<Object> conditionTrades = dataInterface.getUntriggerTJD();
        if (conditionTrades==null||conditionTrades.size() == 0){
            return;
        }

        linePaint.setStrokeWidth(PbViewTools.dip2px(getContext(), 1f));
        linePaint.setStyle(Paint.Style.STROKE);
        PathEffect effect = getZSZYPathEffect();
        linePaint.setPathEffect(effect);
        int tjdOffsetRectColor;
        int lineColor=getZSZYLineColor();
        linePaint.setColor(lineColor);
        basePath.reset();
        mPaint.setTextSize(mTJDFontSize);
        int nHeight = mTJDFontSize + 16;

        for (Object conditionTrade : conditionTrades)
        {
            if (conditionTrade == null || !(conditionTrade instanceof PbConditionTradeModel))
            {
                continue;
            }
            PbConditionTradeModel trade = (PbConditionTradeModel) conditionTrade;
            if (!isTJDOffsetCondition(trade)){
                continue;
            }

            String priceStr = getPCTJDPriceString(trade);
            if (TextUtils.isEmpty(priceStr))
            {
                continue;
            }
            float y = getCordiYFromPriceString(priceStr);
            if (y < mLineTopY || y > mLineBottomY)
            {
                continue;
            }
            tjdOffsetRectColor = PbFFConstants.getTJDOffsetRectColor();
            basePath.reset();
            basePath.moveTo(mLineLeft, y);
            basePath.lineTo(mLineRight, y);
            canvas.drawPath(basePath, linePaint);
            mPaint.setTextSize(mTJDFontSize);
            StringBuilder strName = new StringBuilder();
            if (trade.isPaused())
            {
                strName.append("暂停, ");
            }
            strName.append(priceStr).append(", ");
            strName.append("平");
            strName.append(trade.isSell() ? "多" : "空");
            strName.append(trade.volume).append("手");
            String triggerString = strName.toString();
            int nWidth = (int) mPaint.measureText(triggerString) + 20;
            RectF rectInfo = new RectF();
            if (bHoldLineShowOnRight)
            {
                rectInfo.set(mLineRight - 10 - nWidth, y, mLineRight - 10, y + nHeight);
            }
            else
            {
                rectInfo.set(mLineLeft, y, mLineLeft + nWidth, y + nHeight);
            }

            if (y < mLineTopY)
            {
                rectInfo.offsetTo(rectInfo.left, mLineTopY);
            }
            else if (y > mLineBottomY)
            {
                rectInfo.offsetTo(rectInfo.left, mLineBottomY);
            }

            mPaint.setColor(tjdOffsetRectColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(rectInfo, mPaint);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, triggerString, (int)rectInfo.left + 10, (int)rectInfo.right - 10, (int)rectInfo.top, (int)rectInfo.bottom, mPaint);
        }
        mPaint.setTextSize(mFontSize);
    }

    private boolean isTJDOffsetCondition(PbConditionTradeModel conditionTradeModel)
    {
        // Accepts only closing conditions that are TJD, are not line trades, and have a
        // conditionChoiced of 1 or 6.
        if (conditionTradeModel.isTJD())
        {
            if (conditionTradeModel.isOffset())
            {
                if ((!conditionTradeModel.isLineTrade())
                        && ((conditionTradeModel.conditionChoiced == 1) || (conditionTradeModel.conditionChoiced == 6))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSpecialLoginType(String loginType)
    {
        return "8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType);
    }

    /**
     * 平仓条件TJD
     */
    public String getPCTJDPriceString(PbConditionTradeModel mTradeData)
    {
        // A trigger price of 0 yields an empty string, which drawPCTJD skips.
        float price = mTradeData.getOffsetTriggerPrice();
        if (price != 0)
        {
            return PbViewTools.getStringByFloatPrice(price, getPriceDecimal());
        }
        return "";
    }

    public boolean supportZSZYLine()
    {
        return false;
    }

    private void drawZSZYItem(Canvas canvas, PbConditionTradeModel item, boolean isZS, String zszyString, int paddingWidth, int nHeight, ArrayList<RectF> Ylines)
    {
        // Draws one stop line with its label, then appends the label rect to Ylines so that later
        // labels can be compared with it.
        float y = getCordiYFromPriceString(zszyString);
        if (y < mLineTopY || y > mLineBottomY)
        {
            return;
        }
        basePath.reset();
        basePath.moveTo(mLineLeft, y);
        basePath.lineTo(mLineRight, y);
        canvas.drawPath(basePath, linePaint);

        StringBuilder strName = new StringBuilder();
        if (item.isPaused())
        {
            strName.append("暂停 ");
        }
        strName.append(zszyString).append(", ");
        strName.append(isZS ? "止损" : "止盈");
        strName.append(item.volume);
        strName.append("手");
        String triggerString = strName.toString();

        int nWidth = (int) mPaint.measureText(triggerString) + paddingWidth;
        RectF rectInfo = new RectF();
        float left = 0;
        // drawZSZYItem passes isNew as true, so the label takes the fixed left or right position.
        left = calculateLabelX(true, Ylines, y, nHeight, nWidth);
        rectInfo.set(left, y, left + nWidth, y + nHeight);

        if (y < mLineTopY)
        {
            rectInfo.offsetTo(rectInfo.left, mLineTopY);
        }
        else if (y > mLineBottomY)
        {
            rectInfo.offsetTo(rectInfo.left, mLineBottomY);
        }
        Ylines.add(rectInfo);

        int drawRectColor;
        drawRectColor = getZSZYRectBgColor(item.isPaused(), isZS);

        mPaint.setColor(drawRectColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(rectInfo, mPaint);

        mPaint.setColor(getZSZYTextColor());
        PbViewTools.DrawText(canvas, triggerString, (int) rectInfo.left + paddingWidth / 2, (int) rectInfo.right - paddingWidth / 2, (int) rectInfo.top,
                (int) rectInfo.bottom, mPaint);
    }

    // 计算标签左边位置，避开已绘制的相近标签
    private float calculateLabelX(boolean isNew, ArrayList<RectF> YArray, float y, int nHeight, int nWidth)
    {
        int padding = PbViewTools.dip2px(getContext(), 4f);
        // The right-aligned position keeps 4dp from the right edge.
        int right = mLineRight - padding - nWidth;
        float left = bHoldLineShowOnRight? right: mLineLeft;
        // With isNew false, each earlier label within nHeight vertically pushes this one past it,
        // leftwards when right-aligned; the result is clamped between mLineLeft and the
        // right-aligned position.
        if (!isNew && YArray != null && YArray.size() != 0)
        {
            int count = 0;
            for (RectF pos : YArray)
            {
                if (Math.abs(y - pos.top) < nHeight)
                {
                    if(bHoldLineShowOnRight) {
                        left = pos.left - padding - nWidth;
                    } else {
                        left = pos.right + padding;
                    }
                    count++;
                    PbLog.e("PbLineTrade", " count :" + count);
                }
            }
            left = left > right ? right : left;
            left = left < mLineLeft ? mLineLeft : left;
        }
        return left;
    }

    public void drawZSZYLine(Canvas canvas, PbTJDDataInterface dataInterface)
    {
        // For each normal stop condition, draws a stop-loss item when the stop-loss is absolute
        // and a stop-profit item when the stop-profit is absolute, so one condition can give two
        // lines. yArrays collects the label rects of all items.
        boolean isTJDLineShowFlag = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_IS_ZSZY_LINE_SHOW", true);
        if (!supportZSZYLine() || !isTJDLineShowFlag)
        {
            return;
        }
        if (dataInterface == null)
            return;
        List<Object> conditionTrades = dataInterface.getUntriggerZSZY();
        if (conditionTrades==null||conditionTrades.size() == 0)
        {
            return;
        }

        linePaint.setStrokeWidth(PbViewTools.dip2px(getContext(), 1f));
        linePaint.setStyle(Paint.Style.STROKE);
        PathEffect effect = getZSZYPathEffect();
        linePaint.setPathEffect(effect);
        linePaint.setColor(getZSZYLineColor());
        basePath.reset();
        ArrayList<RectF> yArrays = new ArrayList<RectF>();

        int fontSize = PbFFConstants.getTJDFontSize(getContext());
        mPaint.setTextSize(fontSize);
        int nHeight = fontSize + 16;
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(fontSize);
        for (Object conditionTrade : conditionTrades)
        {
            if (conditionTrade == null)
                continue;

            if(!(conditionTrade instanceof PbConditionTradeModel)){
                continue;
            }
            PbConditionTradeModel trade = (PbConditionTradeModel) conditionTrade;

            if (trade.isNormalZSZY())
            {
                //止损
                if (trade.isAbsoluteStopLoss())
                {
                    String zszyString = PbViewTools.getStringByFloatPrice(trade.positionStop.StopLossPrice,getPriceDecimal());

                    drawZSZYItem(canvas, trade, true, zszyString, 20, nHeight, yArrays);
                }
                //止盈
                if (trade.isAbsoluteStopProfit())
                {
                    String zszyString = PbViewTools.getStringByFloatPrice(trade.positionStop.StopProfitPrice,getPriceDecimal());
                    drawZSZYItem(canvas, trade, false, zszyString, 20, nHeight, yArrays);
                }
            }
        }
        mPaint.setTextSize(mFontSize);
    }

    public int getZSZYRectBgColor(boolean paused, boolean isZS)
    {
        // Paused conditions share one colour; otherwise stop-loss and stop-profit labels differ.
        if (paused)
        {
            return PbThemeManager.getInstance().getColorById("c_5_27");
        }
        else
        {
            return isZS ?PbThemeManager.getInstance().getColorById("c_24_20"): PbThemeManager.getInstance().getColorById("c_24_19");
        }
    }

    public int getZSZYLineColor(){
        return PbThemeManager.getInstance().getColorById("c_5_28");
    }
    public int getZSZYTextColor(){
        return PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public boolean isPopinfoDisplay() {
        return false;
    }

    public String getFormattedDecimalPrice(String price) {
        return "--";
    }

    public String getZYPriceString(PbConditionTradeModel item)
    {
        // Returns "0.0" when the stop-profit is not absolute; getZSPriceString does the same for
        // the stop-loss.
        if (item.isAbsoluteStopProfit())
        {
            return PbViewTools.getStringByFloatPrice(item.positionStop.StopProfitPrice,getPriceDecimal());
        }
        return "0.0";
    }

    public String getZSPriceString(PbConditionTradeModel item)
    {
        if (item.isAbsoluteStopLoss())
        {
            return PbViewTools.getStringByFloatPrice(item.positionStop.StopLossPrice,getPriceDecimal());
        }
        return "0.0";
    }

    public float getXRightPadding(){
        return 0f;
    }

    public void drawARBorder(Canvas canvas, PbDrawLimit limit, Paint parentPaint) {
        if (limit == null) {
            return;
        }

        int top = limit.top;
        // The main area's border starts at the client rect top, covering the space above the main
        // chart; sub-chart borders use their own top.
        if(limit.isMainDrawLimit()){
            top = mClientRect.top;
        }
        Rect rect = new Rect(mLineLeft, top, mLineRight, limit.bottom);
        canvas.drawRect(rect,parentPaint);

    }

    public void drawBorder(Canvas canvas) {
        // linePaint is reset to a solid anti-aliased stroke first, because other draw methods
        // leave dash effects on it.
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setColor(PbFFConstants.getBackgroundBorderColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidthBackgroundBorder);

        PbDrawLimit limit = drawAR0;
        if (limit != null) {
            drawARBorder(canvas, limit, linePaint);
        }

        for (PbDrawLimit limit1 : subViews){
            drawARBorder(canvas, limit1, linePaint);
        }
    }

    public float getTouchEnableX(float x) {
        // Clamps x between the first drawn left and one pixel past xEnd.
        if (x < getFirstDrawLeft()) {
            x = getFirstDrawLeft();
        }
        if (x > getLastDrawRight()) {
            x = getLastDrawRight();
        }

        return x;
    }

    public float getTouchEnableY(float y) {
        // Clamps y between the main area's top and the bottom of the last sub-chart.
        if (y > getLastDrawBottom()) {
            y = getLastDrawBottom();
        }
        if (y < getFirstDrawTop()) {
            y = getFirstDrawTop();
        }
        return y;
    }
    public boolean updatePopWindow(IPPopWindow cb){
        // Reuses the point last stored by onMoveLine, so mCurrentPoint must already exist.
        return updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, cb);
    }

    public boolean isPopRight(int x){
        // True when x lies at or left of the client centre.
        return (mClientRect.centerX()-x)>=0;
    }

    @Override
    public boolean locationPointByKLine(PbPoint point){
        // Fills the point's screen x and y from its date, time and price; returns false and leaves
        // the point unchanged when no bar matches.
        int index = getIndexFromDateTime(point.date, point.time);
        if (index == NOT_FOUND_FROM_DATE_TIME) {
            return false;
        }
        int price = point.price;
        point.y = getYFromPrice(price);
        point.x = getCordiXFromIndex(index);
        PbLog.d(TAG,"locationPointByKLine: "+point.x+"，"+point.y);
        return true;
    }

    /**
     * 只修改 x 坐标，y 坐标保持不变
     */
    public boolean locationPointXByKLine(PbPoint point){
        int index = getIndexFromDateTime(point.date, point.time);
        if (index == NOT_FOUND_FROM_DATE_TIME) {
            return false;
        }
        point.x = getCordiXFromIndex(index);
        PbLog.d(TAG,"locationPointByKLine: "+point.x+"，"+point.y);
        return true;
    }

    @Override
    public void onTuneVolume(PbPoint point, boolean up)
    {
        // Moves the point one tick up or down and recomputes its y. The tick comes from
        // PbTradeUtils, with priceMovement as fallback; a tick of 0.2 with rate 100 shifts the
        // price by 20. With both ticks at 0 the point is unchanged.
        if (point != null)
        {
            float minPriceStep = PbTradeUtils.getMinPriceStep(getStockRecord());
            if (minPriceStep == 0)
            {
                minPriceStep = getCalculatedPriceMove();
            }
            if (minPriceStep != 0)
            {
                int step = (int) (minPriceStep * getPriceRate());
                if (up)
                {
                    point.price += step;
                }
                else
                {
                    point.price -= step;
                }
                point.y = getYFromPrice(point.price);
            }
        }
    }

    public void setSignalData(PbGDSignalInterface signalData) {
        this.signalData = signalData;
    }

    public void setDrawLineItems(IPDrawingLineData drawLineItems) {
        this.drawLineItems = drawLineItems;
    }

    public int getFormattedPriceFromCordiY(float y) {
        // Clamps y, converts it to a price, then snaps that price to the tick.
        int price = getPriceFromCordiY(y);
        return formatPriceByPriceMovement(price);
    }

    public int getDefaultSignalColor(){
        return PbThemeManager.getInstance().getColorById("c_22_17");
    }

    public PbDrawLimit getLastSubView()
    {
        // Last sub-chart, or the main area when there are none.
        if (subViews != null && subViews.size() > 0) {
            return subViews.get(subViews.size() - 1);
        } else {
            return drawAR0;
        }
    }

    public PbDrawLimit getDrawLimit(int index)
    {
        // Index 0 is the main area and 1 to n are the sub-charts; any other index falls back to
        // the main area.
        PbDrawLimit pbDrawLimit=drawAR0;
        if (index == 0) {
            pbDrawLimit= drawAR0;
        } else if (index > 0 && subViews != null && index - 1 < subViews.size()) {
            pbDrawLimit= subViews.get(index - 1);
        }
        return pbDrawLimit;
    }
    public int getTimeTextBottom() {
        return getLastDrawBottom();
    }

    public int getLastDrawBottom()
    {
        int bottom = 0;
        // Bottom of the last sub-chart, or of the main area when there are none.
        if (this.subViews.size() > 0)
        {
            bottom = subViews.get(subViews.size() - 1).bottom;
        } else {
            bottom = drawAR0.bottom;
        }
        return bottom;
    }
}
