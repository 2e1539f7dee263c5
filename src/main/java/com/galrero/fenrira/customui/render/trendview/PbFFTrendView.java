/*
 * Draws an intraday minute chart on a Canvas: a price curve with an optional filled shadow, an
 * average-price line, an optional second "underlying" curve, a volume sub-chart, time-axis labels,
 * session separators, a night/day cover and a crosshair with a time box. dataInit flattens the
 * records into mTrendDataFiveArray, works out how many points a day holds and how many night
 * points come first, then sets the horizontal step mXScales and the vertical scale mYScales around
 * mCenterPrice. The draw methods all convert between price and y through getYFromPrice and
 * getPriceFromY, and between record index and x through mXScales and m_iStart. Touch input reaches
 * the chart through updatePopWindow, which sets m_iIndex and popY for drawRule. drawInit must lay
 * out the lines before dataInit computes scales from them, and both must run before drawing.
 */
package com.galrero.fenrira.customui.render.trendview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.render.IPPopWindow;
import com.galrero.fenrira.customui.render.IPTouchEvent;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbFFIndexView;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.index.PbIndexSelection;
import com.galrero.fenrira.customui.render.index.PbTrendIndexSelection;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Extends PbFFIndexView and reads its inherited geometry fields (mLineLeft, mLineRight, mLineTopY,
 * mLineBottomY, mLineMidY, mXScales, mYScales, m_iStart, m_iIndex, subViews, drawAR0). The methods
 * here both read and write those fields.
 */
public class PbFFTrendView extends PbFFIndexView {

    public static final String TAG = PbFFTrendView.class.getName();
    /**
     * Fallback point count for one day. It is the starting value of mOneDayTrendNum and is
     * returned by getDayTrendNumFromOption when the computed count is zero.
     */
    public static final int TREND_NUM = 241; // 默认一天的分时点数

    /**
     * dataInit sets this from getOneDayTrendNum(0). When the view shows one day, a value of at
     * least 1 selects the session-based time labels and the night cover.
     */
    public int mOneDayTrendNum; // 保存一天分时的数量
    public int biaodiPriceOffset; // 标的走势价格偏移量的一半
    public float popY;
    /**
     * Main data source. Nearly every method dereferences it without a null check, so it must be
     * set before dataInit or any draw call.
     */
    public IPTrendData ipData;
    /**
     * The flattened trend records converted to K-line form in dataInit, so that index calculations
     * can run on minute data.
     */
    public ArrayList<PbKLineRecord> kLineRecordsForIndex;
    public Path averagePath = new Path();
    /**
     * Number of leading points in the day that belong to the night session. It is recomputed by
     * calculateXScale, and 0 means the day has no night section.
     */
    public int nightLineNum = 0;
    /**
     * 最近一次分时个数
     */
    public int lastTrendCount;
    public Path pricePath = new Path();
    /**
     * Price drawn at mLineMidY. dataInit sets it from getLastBase, and getYFromPrice,
     * getPriceFromY and getPriceOffset all measure distances from it.
     */
    public int mCenterPrice;
    public IPTouchEvent ipEvent;
    public Path shadowPath = new Path();
    /**
     * When true, getPriceOffset rounds the vertical half-range so that it is an even multiple of
     * the minimum price step.
     */
    public boolean formatPrice = false;
    /**
     * Written by drawVertialTimeLine and read by drawDayTime. drawTrendLine calls drawBottomTime
     * before drawVertialTimeLine, so the labels use the value left by the previous frame, which is
     * 0 before the first frame.
     */
    public int segmentMinutes = 0; //开盘后需要均分的分钟数
    public int mPriceOffset; //价格偏移量，价格格式化的时候会用到。
    //标的走势
    public double mYScales_Stock = 0;
    /**
     * Optional second series drawn as its own curve with its own vertical scale, mYScales_Stock.
     * It is set by the three-argument constructor or by setBiaodiData.
     */
    public IPTrendData biaodiData;
    public int biaodiNightLineNum = 0;
    /**
     * Start index into biaodiTrendRecords for drawStockPath. In the mode that hides the night
     * session it skips that series' own night points.
     */
    public int biaodiNightOffset = 0;
    public Path stockPath = new Path();
    public Paint circlePaint = new Paint();
    public Paint fillPaint2 = new Paint();
    public ArrayList<PbTrendRecord> biaodiTrendRecords;
    /**
     * Every record in left-to-right draw order: the oldest day first and today last when several
     * days are shown. Index lookups, the crosshair, volume bars and price-step estimation all read
     * it.
     */
    public ArrayList<PbTrendRecord> mTrendDataFiveArray = new ArrayList<PbTrendRecord>();
    /**
     * The record under the crosshair, stored by updatePopWindow. getPopValueText reads its price
     * when the rule line is set to follow the price.
     */
    public PbTrendRecord mCurrentItem;
    private boolean isForTrade = false;
    private boolean fromDetail = false;
    private boolean showCcAndWtLine = true;

    /**
     * The order matters. setTrendNum gives mOneDayTrendNum its default, ipData must be assigned
     * before the index selection is created, and initSubViewState then sets one sub view.
     */
    public PbFFTrendView(Context context, IPTrendData ipData) {
        super(context);
        mCurrentPoint = new PointF();
        setTrendNum();
        this.ipData = ipData;
        indexSelection = getIndexSelection();
        setIpIndexData(indexSelection.getIndexDataImpls());
        initSubViewState();
    }

    /**
     * Runs the two-argument constructor first, then attaches the second series and gives it an
     * empty record list so that clearCache and dataInit can use that list.
     */
    public PbFFTrendView(Context context, IPTrendData ipData, IPTrendData mIpBiaodiBorad) {
        this(context, ipData);
        this.biaodiData = mIpBiaodiBorad;
        biaodiTrendRecords = new ArrayList<>();
    }

    @Override
    public void initSubViewState() {
        setSubViewNum(1);
    }

    /**
     * Reads the hour from the first two characters of the hhmm string. The test uses "or", so a
     * night window that crosses midnight counts as night both from the start hour up to midnight
     * and from midnight up to the end hour.
     */
    public boolean isNightTime(int startTime) {
        int hour = PbSTD.StringToInt(PbSTD.getTimeSringhhmm(startTime).substring(0, 2));
        return hour >= PbFFConstants.getNightMarketStartTime() || hour < PbFFConstants.getNightMarketEndTime();
    }

    // 夜盘模式：0 全部显示，1 不显示夜盘，2 只显示夜盘
    private boolean isNightInMode(int endTime) {
        // Used by drawDayTime. In night-only mode every night session also gets its end time
        // printed at the current right edge, not just the last session.
        return isNightTime(endTime) && getNightMode() == PbFFConstants.NIGHT_ONLY;
    }

    /**
     * Returns the mode from the touch handler when one is attached, otherwise the configured
     * default.
     */
    private int getNightMode() {
        if (ipEvent != null) {
            int nightMode = ipEvent.getNightMode();
            // A night-only request on a day with no night points falls back to showing both
            // sessions, so calculateXScale never builds a view over zero points.
            return nightMode == PbFFConstants.NIGHT_ONLY && nightLineNum == 0 ? PbFFConstants.NIGHT_AND_DAY : nightMode;
        }
        return PbFFConstants.getDefaultNightMode();
    }

    // 十字线横线是否吸附到分时价格
    private boolean isRuleOnPrice() {
        return false;
    }

    /**
     * True only for the option, futures, gold and cash-futures market kinds tested below. A null
     * record gives false.
     */
    public boolean needDrawCCL(PbStockRecord stock) {
        if(stock == null) {
            return false;
        }
        return PbDataTools.isStockQiQuan(stock.MarketID) //期权
                || PbDataTools.isStockQH(stock.MarketID, stock.GroupFlag) //期货
                || PbDataTools.isStockSHGoldTD(stock.MarketID, stock.GroupFlag) //上海金
                || PbDataTools.isStockCash_QH(stock.MarketID, stock.GroupFlag);
    }

    @Override
    public float getStepWidth() {
        return (float) mXScales;
    }

    public void clearCache() {
        mTrendDataFiveArray.clear();
        if (biaodiTrendRecords != null) {
            biaodiTrendRecords.clear();
        }
    }

    /**
     * Returns the scroll offset, the first drawn index and the crosshair index to zero, and clears
     * the countdown text.
     */
    public void resetParam() {
        mOffset_right = 0;
        m_iStart = 0;
        m_iIndex = 0;
        countDownText = "";
    }

    @Override
    public float getDrawStart() {
        return mLineLeft;
    }

    /**
     * Paint order sets the layering: border, then the curves and axes, then the crosshair, then
     * the holding and order lines, then the sub-index. Later calls draw over earlier ones. Nothing
     * is drawn when ipData, items or the stock record is null.
     */
    public void updateTrendDraw(Canvas canvas, final ArrayList<PbTrendRecord> items) {
        if ((ipData == null) || (items == null)) {
            return;
        }
        PbStockRecord stockRecord = ipData.getStockRecord();
        if (stockRecord == null) {
            return;
        }

        drawBackground(canvas);
        drawTrendLine(canvas, items);
        drawRule(canvas, items);

        if(showCcAndWtLine){
            drawHoldingLine(canvas, ipData.getCodeInfo(), ipData.getStockRecord());
            drawEntrustLine(canvas, ipData.getCodeInfo(), ipData.getStockRecord());
        }
        drawSubIndex(canvas);
        drawSomethingElse(canvas);

        if (isForTrade && items.size() > 0) {
            drawDoubleClickTip(canvas);
        }
    }

    public void drawSomethingElse(Canvas canvas) {
    }

    /**
     * Draws a 118 by 20 dp box centred horizontally, 5 dp below the top line, with the hint text
     * centred inside it. Nothing is drawn when the view was opened from the detail screen.
     */
    public void drawDoubleClickTip(Canvas canvas) {
        if (fromDetail) {
            return;
        }
        Context context = getContext();
        float clientWidth = mClientRect.right - mClientRect.left;
        float tipWidth = PbViewTools.dip2px(context, 118);
        float tipHeight = PbViewTools.dip2px(context, 20);
        float tipMargin = PbViewTools.dip2px(context, 5);
        float tipLeft = (float) mClientRect.left + (float) ((clientWidth - tipWidth) / 2.0);
        float tipTop = mLineTopY + tipMargin;
        float tipRight = tipLeft + tipWidth;
        float tipBottom = tipHeight + tipTop;
        RectF tipRect = new RectF();
        mPaint.setStrokeWidth(2.0f);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_8_17"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tipRect.set(tipLeft, tipTop, tipRight, tipBottom);
        canvas.drawRect(tipRect, mPaint);

        String tip = "双击走势进入K线";
        mPaint.setStrokeWidth(0.0f);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_14"));
        mPaint.setTextSize(PbViewTools.dip2px(context, 12));
        // Splits the spare width equally between the two sides, which centres the text. For
        // example, a 300 px box with 240 px of text gives 30 px on each side.
        int padding = (int) ((tipWidth - (int) mPaint.measureText(tip)) / 2.0f);
        PbViewTools.DrawText(canvas, tip, (int) tipLeft + padding, (int) tipRight - padding,
                (int) tipTop + PbViewTools.dip2px(context, 8), (int) tipBottom - PbViewTools.dip2px(context, 8), mPaint);
    }

    /**
     * Gives the lowest and highest visible prices, at the bottom and top lines, divided by
     * PriceRate into display units. Both are 0 when there is no stock record.
     */
    public float[] getPriceRange() {
        PbStockRecord stockRecord = ipData.getStockRecord();
        float[] prices = new float[]{0, 0};
        if (stockRecord != null) {
            prices[0] = getPriceFromCordiY(mLineBottomY) * 1.0f / stockRecord.PriceRate;
            prices[1] = getPriceFromCordiY(mLineTopY) * 1.0f / stockRecord.PriceRate;
        }

        return prices;
    }

    public void drawInit() {
        drawInit(mClientRect);
    }

    /**
     * Lays the chart out from top to bottom. The main area starts below the margin and the
     * optional title row. When a sub view is shown, it sits directly above the bottom time text
     * and the main area ends one spacing above it. subViews is rebuilt on every call, and drawAR0
     * is updated to the new main area.
     */
    @Override
    public void drawInit(Rect rect) {
        mLineLeft = rect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = rect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;
        if (subViews == null) {
            subViews = new ArrayList<>();
        }
        subViews.clear();
        if (drawAR0 == null) {
            drawAR0 = new PbRenderView.PbDrawLimit(0);
        }
        mLineTopY = VERTICAL_MARGIN_BORDER + getTitleMargin();
        int bottomTimeHeight = getBottomTimeHeight();
        int subBottom = rect.bottom - VERTICAL_MARGIN_BORDER - bottomTimeHeight;
        if (showSubViewNum == 0) {
            mLineBottomY = rect.bottom - bottomTimeHeight;
        } else {
            int subTop = subBottom - getSubViewHeight();
            PbRenderView.PbDrawLimit subLimit = new PbRenderView.PbDrawLimit(1);
            subLimit.bottom = subBottom;
            subLimit.top = subTop;
            mLineBottomY = subTop - getSpaceOfSub();
            subViews.add(subLimit);
        }
        // The main area is split into four bands. The middle line is the centre of the area plus
        // one pixel, and the price scale is centred on it.
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        mLineMidY = (mLineBottomY + mLineTopY) / 2 + 1;
        drawAR0.top = mLineTopY;
        drawAR0.bottom = mLineBottomY;
        drawAR0.midY = mLineMidY;
        bindIndexImplToArea();
    }

    public void drawVertialTimeLine(Canvas canvas) {
        drawVertialTimeLine(canvas, true);
    }

    /**
     * Draws vertical separators. With zhengPan true, it walks sessions from the left and draws one
     * line after each session except the last. With false, it walks from the right edge leftward.
     * Several days get one line between day blocks. Every start position is shifted left by
     * m_iStart steps, which keeps the lines aligned when the night points are hidden.
     */
    public void drawVertialTimeLine(Canvas canvas, boolean zhengPan) {
        basePath.reset();
        PbStockRecord stock = ipData.getStockRecord();
        if (stock == null) {
            return;
        }
        mPaint.setColor(PbFFConstants.getBaseLineColor());
        float posX;
        if (getTrendLinesDays() == 1 && stock.TradeFields <= 1) {
            //只有一个交易时段时均分为三段
            if (!igNoreTimeSegment(stock.Start[0])) {
                // A single session is split into thirds, rounded down to whole 30-minute units.
                // For example, if getMinutes gives 240, then 240 / 3 = 80, and 80 - 80 % 30 = 60,
                // so lines fall 60 and 120 minutes from the start.
                segmentMinutes = PbSTD.getMinutes(stock.Start[0], stock.End[0]) / 3;
                //取分钟时间建议取整30
                if (segmentMinutes % 30 != 0) {
                    segmentMinutes -= segmentMinutes % 30;
                }

                posX = (float) (-1.0f * m_iStart * mXScales);
                for (int num = 0; num < 2; num++) {
                    posX += segmentMinutes * mXScales;
                    drawTimePath(canvas, basePath, posX);
                }
            }
        }

        if (getTrendLinesDays() == 1) {
            int stateNum = stock.TradeFields;

            if (stateNum <= 1) {
                stateNum = 1;
            }
            // Sessions that igNoreTimeSegment hides in the current night mode add no width and get
            // no line, which matches the point count calculateXScale used.
            if (zhengPan) {
                posX = (float) (-1.0f * m_iStart * mXScales);
                for (int i = 1; i < stateNum; i++) {
                    if (!igNoreTimeSegment(stock.Start[i - 1])) {
                        posX += PbSTD.getMinutes(stock.Start[i - 1], stock.End[i - 1]) * mXScales;
                        drawTimePath(canvas, basePath, posX);
                    }
                }
            } else {
                posX = mLineRight - mLineLeft;
                for (int i = stateNum - 1; i >= 1; i--) {
                    if (!igNoreTimeSegment(stock.Start[i])) {
                        posX -= PbSTD.getMinutes(stock.Start[i], stock.End[i]) * mXScales;
                        drawTimePath(canvas, basePath, posX);
                    }
                }
            }
        } else {
            // index counts down from the oldest day to today, matching the order collectTrends
            // uses. No line follows day 0 because today is the rightmost block.
            posX = (float) (-1.0f * m_iStart * mXScales);
            for (int i = 0; i < getTrendLinesDays(); i++) {
                int index = getTrendLinesDays() - 1 - i;
                posX += getOneDayTrendNum(index) * mXScales;
                if (index != 0) {
                    drawTimePath(canvas, basePath, posX);
                }
            }
        }
    }

    /**
     * True when a session should not appear. This happens when it is a night session in day-only
     * mode or a day session in night-only mode. When both sessions are shown, nothing is hidden.
     */
    public boolean igNoreTimeSegment(int start) {
        if (getNightMode() == PbFFConstants.NIGHT_AND_DAY) {
            return false;
        }
        if (isNightTime(start) && getNightMode() == PbFFConstants.DAY_ONLY) {
            return true;
        }
        if (!isNightTime(start) && getNightMode() == PbFFConstants.NIGHT_ONLY) {
            return true;
        }
        return false;
    }

    /**
     * Draws a vertical line at mLineLeft plus xspace across the main area and each sub view. The
     * path is not reset here, so it collects every line added since the caller last reset it.
     */
    public void drawTimePath(Canvas canvas, Path path, float xspace) {
        path.moveTo(mLineLeft + xspace, mLineTopY);
        path.lineTo(mLineLeft + xspace, mLineBottomY);

        for (PbRenderView.PbDrawLimit lim : subViews) {
            path.moveTo(mLineLeft + xspace, lim.top);
            path.lineTo(mLineLeft + xspace, lim.bottom);
        }
        canvas.drawPath(path, mPaint);
    }

    public void drawBottomTime(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        int trendDays = getTrendLinesDays();
        // One day with a known point count gets per-session time labels. Otherwise each day block
        // gets a date label.
        if (trendDays == 1 && mOneDayTrendNum >= 1) {
            drawDayTime(canvas, getTimeTextBottom());
        } else {
            ArrayList<PbTrendRecord> mTrendData;
            int height = getTimeTextBottom();
            int posX = mLineLeft;
            int realDays = getTrendLinesDays();

            for (int i = 0; i < realDays; i++) {
                int index = getTrendLinesDays() - 1 - i;
                mTrendData = ipData.getMultiTrendData().get(index);
                if (mTrendData != null && mTrendData.size() > 0) {
                    // The label comes from the block's last record. The first four characters are
                    // dropped, so an eight-digit date keeps only its last four digits.
                    String trendDate = PbSTD.IntToString(mTrendData.get(mTrendData.size() - 1).tradeDate);
                    if (trendDate.length() > 4) {
                        trendDate = trendDate.substring(4);
                    }

                    int nTxtLeft = posX;
                    int nTxtRight = nTxtLeft + (int) (mPaint.measureText(trendDate));
                    PbViewTools.DrawText(canvas, trendDate, nTxtLeft, nTxtRight, height, 0, mPaint);
                    // Moves to the next block's left edge. The shift by m_iStart is applied to
                    // every block.
                    posX += (int) ((getOneDayTrendNum(index) - m_iStart) * mXScales);
                }
            }
            mPaint.setTextSize(mFontSize);
        }
    }

    public void drawDate(Canvas canvas, int bottom, int trendDate, int dayIndex) {
        String date = PbSTD.IntToString(trendDate);
        String text = date.length() > 4 ? date.substring(4) : date;
        float textWidth = mPaint.measureText(text);
        // Places the date just right of the point that is day 0's point count steps from the left
        // edge, plus a 2 px gap.
        int left = (int) ((float) mLineLeft + (float) (getOneDayTrendNum(dayIndex) * mXScales) + 2.0f);
        PbViewTools.DrawText(canvas, text, left, (int) (left + textWidth), bottom, 0, mPaint);
    }

    /**
     * Converts each session's start and end into a minute width, then passes these to the full
     * overload. The array length comes from Start, while the overload only walks TradeFields
     * entries.
     */
    public void drawDayTime(Canvas canvas, int posY) {
        PbStockRecord stockRecord = ipData.getStockRecord();
        if (stockRecord == null) {
            return;
        }

        int numberStats = stockRecord.Start.length;
        int[] segmentTimes = new int[numberStats];
        for (int state = 0; state < numberStats; state++) {
            segmentTimes[state] = PbSTD.getMinutes(stockRecord.Start[state], stockRecord.End[state]);
        }
        drawDayTime(canvas, posY, stockRecord.TradeFields, stockRecord.Start, stockRecord.End, segmentTimes);
    }

    /**
     * Places the labels from right to left. The last session's end time is right-aligned at
     * mLineRight. Each session's start time is then centred where that session begins, found by
     * stepping left by the session width, which is its minutes times mXScales.
     */
    public void drawDayTime(Canvas canvas, int posY, final int tradeFields,
                            final short[] startTime, final short[] endTime, final int[] segmentTime) {
        String strTitleTime;

        // Adds the two thirds marks set by drawVertialTimeLine for a single session. Each label is
        // written as the start time plus that many minutes.
        if (tradeFields == 1 && segmentMinutes > 0) {
            //单个交易时段时在均分位置标注时间
            float posX = mLineLeft;
            for (int i = 1; i <= 2; i++) {
                String strEndTime = PbSTD.getTimeSringhhmm(PbSTD.getTimeWithAdd(startTime[0], segmentMinutes * i));
                float nWidth = mPaint.measureText(strEndTime);
                posX += (float) (segmentMinutes * mXScales);
                PbViewTools.DrawText(canvas, strEndTime, (int) posX, (int) (nWidth + posX), posY, 0, mPaint);
            }
        }

        float nTxtRight = mLineRight;
        int segNum = tradeFields - 1;
        float lastTextWidth = 0;
        for (int i = segNum; i >= 0; i--) {
            if (igNoreTimeSegment(startTime[i])) {
                continue;
            }
            // Only the last session's end time, or a night end time in night-only mode, is
            // right-aligned at the current edge. lastTextWidth records that label's width so the
            // next label can avoid it.
            if ((i == segNum) || isNightInMode(endTime[i])) {
                strTitleTime = PbSTD.getTimeSringhhmm(endTime[i]);
                lastTextWidth = mPaint.measureText(strTitleTime);
                PbViewTools.DrawText(canvas, strTitleTime, (int) (nTxtRight - lastTextWidth), (int) nTxtRight, posY, 0, mPaint);
            }
            // When there are several sessions, the label at the last session's start joins the
            // previous session's end and this session's start with a slash, because both fall at
            // the same x.
            if (i == segNum && i > 0) {
                strTitleTime = PbSTD.getTimeSringhhmm(endTime[i - 1]) + "/"
                        + PbSTD.getTimeSringhhmm(startTime[i]);
            } else {
                strTitleTime = PbSTD.getTimeSringhhmm(startTime[i]);
            }

            // If segmentTime is null or too short, the width is 0 and the label stays at the
            // current edge.
            float segStartWidth = (float) ((segmentTime != null && i < segmentTime.length ? segmentTime[i] : 0) * mXScales);
            float textWidth = mPaint.measureText(strTitleTime);
            float halfWidth;
            float overlap;
            if (i == segNum) {
                // Gives the room needed for this label to sit centred beside the previous one. For
                // the last session, the end label is right-aligned at the same edge, so its full
                // width counts.
                halfWidth = lastTextWidth + textWidth / 2.0f;
            } else {
                halfWidth = lastTextWidth / 2.0f + textWidth / 2.0f;
            }
            // 时段宽度不足以放下文字时继续左移
            overlap = segStartWidth > halfWidth ? 0 : halfWidth - segStartWidth;

            nTxtRight = nTxtRight - segStartWidth - overlap;
            int nTxtLeft = mLineLeft;
            if (nTxtRight <= nTxtLeft) {
                nTxtRight = nTxtLeft;
            }
            // Centres the label on the edge, but never lets it start left of mLineLeft. The edge
            // itself is also clamped to mLineLeft first.
            int textLeft = (int) (nTxtRight - textWidth / 2.0f);
            if (textLeft > nTxtLeft) {
                nTxtLeft = textLeft;
            }
            PbViewTools.DrawText(canvas, strTitleTime, nTxtLeft, (int) (nTxtLeft + textWidth), posY, 0, mPaint);
            lastTextWidth = textWidth;
        }
    }

    public void drawBackground(Canvas canvas) {
        drawBorder(canvas);
    }

    /**
     * When trading with a second series attached, nothing below the title is drawn if that series
     * has no contract or market. The price curve is drawn after the grid and labels so that it
     * lies on top of them. The second series is drawn last, from its own night offset.
     */
    public void drawTrendLine(Canvas canvas, ArrayList<PbTrendRecord> mTrendData) {
        drawStockTitle(canvas);
        PbStockRecord stockData;
        if(biaodiData != null){
            stockData = biaodiData.getStockRecord();
            if(stockData == null || (TextUtils.isEmpty(stockData.ContractID) || stockData.MarketID == 0) && isForTrade){
                return;
            }
        }

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawBaseLine(canvas);
        if (isShowBottomTime()) {
            drawBottomTime(canvas);
        }


        drawVertialTimeLine(canvas);
        drawNightDaySeparator(canvas,drawAR0);
        drawYPriceZDF(canvas);
        drawTrendCurve(canvas, m_iStart, mTrendData);
        drawAveragePath(canvas, m_iStart, mTrendData);

        if(biaodiData != null) {
            drawStockPath(canvas, biaodiNightOffset, biaodiTrendRecords);
        }
    }

    @Override
    public PbIndexSelection getIndexSelection() {
        return new PbTrendIndexSelection();
    }

    @Override
    public ArrayList<PbKLineRecord> getIndexInputRecords() {
        return kLineRecordsForIndex;
    }

    @Override
    public void drawVolStick(Canvas canvas, PbRenderView.PbDrawLimit drawLimit, double[] values, ArrayList<PbKLineRecord> klines) {
        drawVolumePath(canvas, m_iStart, drawLimit, getStockRecord(), mTrendDataFiveArray, linePaint);
    }

    /**
     * Draws one vertical bar per record from m_iStart, one step apart, and returns the x after the
     * last bar. The bar colour compares each price with the previous record's price. The first
     * record is compared with the open price, and a null previous record counts as unchanged.
     */
    public double drawVolumePath(Canvas canvas, int start, PbRenderView.PbDrawLimit drawLimit, PbStockRecord mOptionData, final ArrayList<PbTrendRecord> mTrendDataArray, Paint mPaint) {
        double posX = getDrawStart();
        int color1 = PbFFConstants.getTrendVolumeColor1();
        int color2 = PbFFConstants.getTrendVolumeColor2();
        int color3 = PbFFConstants.getTrendVolumeColor3();
        //0 防止无分时数据时除0，计算错误导致应用崩溃
        if(mXScales > 0){
            strokeWithVolume = (float) (mXScales/2);
        }
        mPaint.setStrokeWidth(strokeWithVolume);
        for (int index = start; index < mTrendDataArray.size(); index++) {
            float curX = (float) posX;
            posX += mXScales;

            if (curX > mLineRight) {
                break;
            }


            PbTrendRecord q = mTrendDataArray.get(index);
            if(q == null){
                continue;
            }
            int preNow, currentNow;
            currentNow = q.now;
            if (index == 0) {
                preNow = mOptionData.HQRecord.nOpenPrice;
            } else {
                PbTrendRecord prev = mTrendDataArray.get(index - 1);
                preNow = prev != null ? prev.now : currentNow;
            }

            if (currentNow > preNow) {
                mPaint.setColor(color1);
            } else if (currentNow < preNow) {
                mPaint.setColor(color2);
            } else {
                mPaint.setColor(color3);
            }

            // The bar height is volume times the area's YScale, measured up from one pixel above
            // the bottom. A bar that would go above the area is clipped to its top.
            float pos = (float) ((drawLimit.bottom - 1) - q.volume * drawLimit.YScale);

            if (pos < drawLimit.top) {
                pos = drawLimit.top;
            }
            if (pos >= drawLimit.top
                    && pos < drawLimit.bottom) {
                int iEnd = drawLimit.bottom - 1;
                canvas.drawLine(curX, pos, curX, iEnd, mPaint);
            }
        }

        return posX;
    }

    /**
     * Builds two paths in one pass. pricePath is the curve. shadowPath follows the same points but
     * starts and ends on the bottom line, so it can be filled. Points are mXScales apart from
     * mLineLeft, starting at index iStart, and the loop stops once x passes mLineRight.
     */
    private void drawTrendCurve(Canvas canvas, int iStart, ArrayList<PbTrendRecord> mTrendDataArray) {

        double posX = mLineLeft;
        int mTrendDataNum = 0;
        pricePath.reset();
        shadowPath.reset();

        int mStockDataNum = mTrendDataArray.size();
        xEnd = (float) posX;
        shadowPath.moveTo(mLineLeft, mLineBottomY);

        PbTrendRecord lastItem = null;
        for (int i = iStart; i < mStockDataNum; i++) {
            float tradepositionx = (float) posX;

            xEnd = tradepositionx;
            double prevX = posX;
            posX += mXScales;

            if (prevX > mLineRight) {
                break;
            }
            PbTrendRecord temp1 = mTrendDataArray.get(i);
            if (temp1 == null) {
                // A null record breaks the curve by moving the pen to the bottom, and pulls the
                // shadow down to the bottom.
                pricePath.moveTo(tradepositionx, mLineBottomY);
                shadowPath.lineTo(tradepositionx, mLineBottomY);
            } else {
                double y = getYFromPrice(temp1.now);
                if (y >= mLineTopY || y <= mLineBottomY) {
                    // The first point, or the first point of a new trading date, starts a new
                    // sub-path, so separate days are not joined by a line.
                    if (i == iStart || (lastItem != null && temp1.tradeDate != lastItem.tradeDate)) {
                        pricePath.moveTo(tradepositionx, (float) y);
                        shadowPath.lineTo(tradepositionx, (float) y);

                    } else {
                        pricePath.lineTo(tradepositionx, (float) y);
                        shadowPath.lineTo(tradepositionx, (float) y);
                    }
                }

                lastItem = temp1;
                mTrendDataNum++;
            }
        }

        // Closes the shadow down to the bottom at the x of the last visited point, so the fill
        // reaches the axis.
        shadowPath.lineTo(xEnd, mLineBottomY);
        boolean isShowShadow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);



        if (isShowShadow) {
            linePaint.setStyle(Paint.Style.FILL);
            // The fill stroke shrinks as the number of drawn points grows.
            float fk = getScaleCurveWidth(mTrendDataNum,true) ;
            linePaint.setStrokeWidth(fk);
            linePaint.setColor(PbFFConstants.getTrendFillColor());
            canvas.drawPath(shadowPath, linePaint);
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeTrendWidthCurve);
        linePaint.setColor(PbFFConstants.getTrendCurveColor());
        canvas.drawPath(pricePath, linePaint);

        // When the curve ends in the left half of the chart, the holding line's label goes on the
        // right, away from the data.
        bHoldLineShowOnRight = ((posX >= mLineLeft + ((mLineRight - mLineLeft) / 2.0)) ? false : true);

        // Leaves xEnd one step past the last drawn point.
        xEnd = (float) posX;
    }

    /**
     * Divides the base width by 4 above 800 points and by 2 above 300 points. For example, 500
     * points and a base width of 2 give 1. Without isTranslate, the base width is returned
     * unchanged.
     */
    public float getScaleCurveWidth(int mTrendDataNum,boolean isTranslate){
        float fk =strokeWidthCurve;
        if (isTranslate) {
            //适配分时和细分时纠正线框值
            if (mTrendDataNum > 800) {
                fk /= 4.0;
            } else if (mTrendDataNum > 300) {
                fk /= 2.0;
            }
        }
        PbLog.d("scaleCurveWidht"," draw trend count:"+mTrendDataNum+
                " org curve:"+strokeWidthCurve+
                " scaled:"+fk+
                " xscale:"+mXScales);
        return fk;
    }

    /**
     * Draws the average-price line over the same x positions as the price curve. A record with a
     * zero average repeats the last known average. Before the first non-zero average, that value
     * is mCenterPrice.
     */
    public void drawAveragePath(Canvas canvas, int iStart, ArrayList<PbTrendRecord> mTrendDataArray) {
        int numItems = mTrendDataArray.size();
        if (numItems <= 0) {
            return;
        }

        boolean needDraw0000 = false;
        double posX = mLineLeft;

        // The line is skipped when every record except the last has a zero average.
        for (int k = 0; k < numItems - 1; k++) {
            PbTrendRecord item = mTrendDataArray.get(k);
            if (item.average != 0) {
                needDraw0000 = true;
                break;
            }
        }

        if (needDraw0000 == false) {
            return;
        }

        averagePath.reset();
        int currentPrice = mCenterPrice;
        PbTrendRecord lastAvgItem = null;
        for (int i = iStart; i < numItems; i++) {

            double curX = posX;
            posX += mXScales;

            if (curX > mLineRight) {
                break;
            }

            PbTrendRecord avgRecord = mTrendDataArray.get(i);
            if (avgRecord == null) {
                continue;
            }
            if (avgRecord.average != 0) {
                currentPrice = avgRecord.average;
            }
            double y = getYFromPrice(currentPrice);
            if (i == iStart) {
                averagePath.moveTo((float) curX, (float) y);
            } else if(lastAvgItem==null||avgRecord.tradeDate==lastAvgItem.tradeDate){
                averagePath.lineTo((float) curX, (float) y);
            }else{
                averagePath.moveTo((float) curX, (float) y);
            }

            lastAvgItem = avgRecord;
        }

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeTrendWidthCurve);
        linePaint.setColor(PbFFConstants.getTrendAverageCurveColor());
        canvas.drawPath(averagePath, linePaint);

    }


    /**
     * Maps the touch x to a record, converts that record to a K-line entry, and fills the point
     * with the price at y rounded to the price step, the record's date and time, and an x snapped
     * to the record. It returns false when the index is outside the data.
     */
    @Override
    public boolean getKLineInfo(PbPoint point) {
        int index = getIndexFromCordiX(point.x);

        if (index < 0 || index >= mTrendDataFiveArray.size()) {
            return false;
        }

        PbKLineRecord kLineRecord = PbHQDataManager.transferTrendLine(mTrendDataFiveArray.get(index));
        if (kLineRecord != null) {
            point.price = (formatPriceByPriceMovement(getPriceFromY(point.y)));
            point.date = kLineRecord.date;
            point.time = kLineRecord.time;
            point.cycle = getCycle();
            point.x = getCordiXFromIndex(index);

            PbLog.d(TAG+"_span"," point x:"+point.x
                    +" y:"+point.y
                    +"  adjustPoint to kline"
                    +" date:"+kLineRecord.date
                    +" time:"+kLineRecord.time
            +" cycle:"+point.cycle);

            return true;
        }

        return false;
    }

    /**
     * getTrendRecordFromX clamps x into the data, so this can only fail inside the conversion.
     */
    public PbKLineRecord getKlineFromX(float x) {
        return PbHQDataManager.transferTrendLine(getTrendRecordFromX(x));
    }

    /**
     * Draws the crosshair only while the pop window is shown. The vertical line at m_iIndex runs
     * through the main area to the time-text row and through each sub view. The horizontal line
     * follows popY. A filled box under the axis then shows the record's time, or its date and time
     * when several days are shown.
     */
    public void drawRule(Canvas canvas, ArrayList<PbTrendRecord> mTrendDataArray) {
        if (isPopinfoDisplay() == false) {
            return;
        }

        int posY = getTimeTextBottom();
        int mStockDataNum = mTrendDataArray.size();
        if (mStockDataNum <= 0) {
            return;
        }

        float cross = getCordiXFromIndex(m_iIndex);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getRuleLineColor());
        linePaint.setStrokeWidth(strokeWithRule);

        //用竖线
        basePath.reset();
        basePath.moveTo(cross, mLineTopY);
        basePath.lineTo(cross, posY);

        for (PbRenderView.PbDrawLimit item : subViews) {
            basePath.moveTo(cross, item.top);
            basePath.lineTo(cross, item.bottom);
        }
        canvas.drawPath(basePath, linePaint);

        //跟随手指
        basePath.reset();

        // Keeps the horizontal line between the top of the main area and the time-text row,
        // whatever y the touch reported.
        float horizY = Math.max(popY, drawAR0.top);
        horizY = Math.min(posY, horizY);
        basePath.moveTo(mLineLeft, horizY);
        basePath.lineTo(mLineRight, horizY);

        canvas.drawPath(basePath, linePaint);

        if (m_iIndex >= mTrendDataArray.size()) {
            return;
        }

        PbTrendRecord mTrendRecord = mTrendDataArray.get(m_iIndex);
        if (mTrendRecord == null) {
            return;
        }

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_17"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String text;
        boolean isTodayTrend = (getTrendLinesDays() == 1);
        if (isTodayTrend) {
            // The box is sized from a fixed template plus 10 px, not from the real text, so its
            // width stays the same as the finger moves.
            text = "00:00";
        } else {
            text = "01-01" + " 00:00";
        }

        int txtMeasureWidth = (int) mPaint.measureText(text) + 10;

        RectF rectF = new RectF();
        int rightPos = mClientRect.right;

        // The box is centred on the line. If it would pass the client right edge, it is pinned
        // against that edge. The later checks then pin it inside mLineLeft to mLineRight.
        if ((cross + txtMeasureWidth / 2) < rightPos) {
            rectF.set((cross - txtMeasureWidth / 2), posY + 1, (cross + txtMeasureWidth / 2), mClientRect.bottom - 2);
        } else {
            rectF.set((rightPos - 1 - txtMeasureWidth), posY + 1, (rightPos - 1), mClientRect.bottom - 2);
        }

        if (cross < mLineLeft + txtMeasureWidth / 2) {
            rectF.offsetTo(mLineLeft, rectF.top);
        } else if (cross > mLineRight - txtMeasureWidth / 2) {
            rectF.offsetTo(mLineRight - txtMeasureWidth, rectF.top);
        }

        canvas.drawRect(rectF, mPaint);


        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        mPaint.setTextSize(mFontSize);
        if (isTodayTrend) {
            text = PbFFView.formatMMSS(mTrendRecord.time);
        } else {
            text = PbFFView.formatTrendYYDDMM(mTrendRecord.date, mTrendRecord.time);
        }
        int leftPos = (int) rectF.left;
        rightPos = (int) rectF.right;
        int yTop = (int) rectF.top;
        int yBottom = (int) rectF.bottom;
        PbViewTools.DrawText(canvas, text, leftPos, rightPos, yTop, yBottom, mPaint);
    }

    /**
     * Shades the area left of a boundary and puts a rounded label straddling that boundary on the
     * bottom of the main area. For one day, the boundary is the end of the night points. For
     * several days, it is the start of today's block.
     */
    public void drawNightDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit drawLimit0) {
        if (ipData.getStockRecord() == null) return;
        boolean isToday = false;
        int lineposition = 0;
        if (getTrendLinesDays() == 1 && mOneDayTrendNum >= 1) {
            if (nightLineNum == 0) {
                return;
            }
            // For example, with 211 night points, m_iStart 0 and 1.5 px per point, the boundary is
            // 316 px from mLineLeft.
            lineposition = (int) ((nightLineNum - m_iStart) * mXScales);
            isToday = true;
            if (getNightMode() == PbFFConstants.DAY_ONLY) {
                // In day-only mode the night points lie before m_iStart, so the boundary is set to
                // 1 px. The check below then still passes, and the label is moved to the centre.
                lineposition = 1;
            }
        } else {
            // All points minus today's points gives the start of today's block, which is the
            // rightmost block.
            lineposition = (int) ((getAllDaysTrendNum() - mOneDayTrendNum - m_iStart) * mXScales);
        }

        PbLog.d(TAG, "night line num:" + nightLineNum + " iStart:" + m_iStart);
        if (lineposition <= 0) {
            return;
        }

        int rightPos = mLineLeft + lineposition;
        mPaint.setColor(PbFFConstants.getDayNightCoverColor());
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(mLineLeft, drawAR0.top, rightPos, getTimeTextBottom()), mPaint);

        final int radius = PbViewTools.dip2px(getContext(), 18);
        final int splitHeight = PbViewTools.dip2px(getContext(), 2);
        float titleH = drawLimit0.bottom - radius;
        String titleDay = "日盘";
        String titleNight = "夜盘";
        if (isToday) {
            if (getNightMode() == PbFFConstants.NIGHT_ONLY) {
                rightPos = (mLineLeft + mLineRight) / 2;
                titleDay = "";
            } else if (getNightMode() == PbFFConstants.DAY_ONLY) {
                rightPos = (mLineLeft + mLineRight) / 2;
                titleNight = "日盘";
                titleDay = "";
            }
        } else {
            titleDay = "当日";
            titleNight = "历史";
        }

        int fixSpace = PbViewTools.dip2px(getContext(), 4);
        // The label is as wide as both texts plus four gaps of 4 dp, and it is centred on
        // rightPos.
        int pillWidth = (int) (mPaint.measureText(titleNight) + mPaint.measureText(titleDay));
        pillWidth += fixSpace * 4;
        int pillLeft = rightPos - pillWidth / 2;
        float rectH = drawLimit0.bottom - splitHeight;
        float markSpace = PbViewTools.dip2px(getContext(), 2);
        canvas.drawRoundRect(new RectF(pillLeft, titleH, pillWidth + pillLeft, rectH), markSpace, markSpace, mPaint);

        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbFFConstants.getDayNightTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        // When both sessions are shown, the night text ends one gap left of the boundary and the
        // day text starts one gap right of it. In a single-session mode, one centred text is
        // drawn.
        if (getNightMode() != PbFFConstants.NIGHT_ONLY && getNightMode() != PbFFConstants.DAY_ONLY) {
            float textNightLen = mPaint.measureText(titleNight);
            float textDaLen = mPaint.measureText(titleDay);
            int drawStart = (int) (rightPos - textNightLen - fixSpace);
            PbViewTools.DrawText(canvas, titleNight, drawStart, (int) (drawStart + textNightLen), (int) titleH - splitHeight / 2, (int) rectH, mPaint);

            drawStart = rightPos + fixSpace;
            PbViewTools.DrawText(canvas, titleDay, drawStart, (int) (drawStart + textDaLen), (int) titleH - splitHeight / 2, (int) rectH, mPaint);
        } else {
            float drawTextLen = mPaint.measureText(titleNight);
            int drawStart = (int) (rightPos - drawTextLen / 2);
            PbViewTools.DrawText(canvas, titleNight, drawStart, (int) (drawStart + drawTextLen), (int) titleH - splitHeight / 2, (int) rectH, mPaint);
        }
    }

    @Override
    public String getFormattedDecimalPrice(String str) {
        return PbViewTools.getFormatDotlenPrice(str, ipData.getStockRecord().PriceDecimal);
    }

    /**
     * For several days, the days are joined from the highest index down to 0, so the oldest day
     * comes first, and empty or null days are skipped. Otherwise the single-day list is returned,
     * or a new empty list instead of null.
     */
    public ArrayList<PbTrendRecord> collectTrends(IPTrendData data){
        ArrayList<PbTrendRecord> tmpRecord = new ArrayList<>();
        if (data.isDrawDays()) {
            for (int i = data.getMultiTrendData().size() - 1; i >= 0; i--) {
                ArrayList<PbTrendRecord> mTrendData = data.getMultiTrendData().get(i);
                if (mTrendData != null && mTrendData.size() > 0) {
                    tmpRecord.addAll(mTrendData);
                }
            }
        } else {
            tmpRecord =  data.getTrendData();
            if(null==tmpRecord){
                tmpRecord = new ArrayList<>();
            }
        }
        return tmpRecord;
    }

    /**
     * Rebuilds all derived state, and the order is required. The point count and show range come
     * first. calculateXScale must follow getShowNum, because getShowNum sets m_iStart to 0 and
     * calculateXScale may move it past the night points. calculatePriceStep must run before
     * calculateYScale, which rounds the range to the price step. The index data and drawAR0 scales
     * are then updated from the new values.
     */
    @Override
    public void dataInit() {
        PbLog.i(TAG+"-dataInit-","trend view dataInit");
        mTrendDataFiveArray = collectTrends(ipData);
        kLineRecordsForIndex = PbHQDataManager.transferTrendLine(mTrendDataFiveArray);

        mOneDayTrendNum = getOneDayTrendNum(0);
        getShowNum();

        mCenterPrice = getLastBase();
        calculateXScale();
        calculatePriceStep();
        calculateYScale();//需要价格的移动单位参数

        indexSelection.loadAllSelectedIndexes();
        updateIndexData(indexSelection.getIndexDataImpls());

        if (drawAR0 != null) {
            drawAR0.XScale = mXScales;
            drawAR0.YScale = mYScales;
        }
        // When the second series is removed, its stale records are cleared so drawStockPath has
        // nothing left to draw.
        if (biaodiData != null) {
            biaodiTrendRecords = collectTrends(biaodiData);
            getBiaodiPriceOffset(biaodiTrendRecords);
        } else if (biaodiTrendRecords != null) {
            biaodiTrendRecords.clear();
        }
    }

    public int getNightLineNum() {
        return nightLineNum;
    }

    /**
     * Gives the night boundary's x offset from mLineLeft, but only when both sessions are shown.
     * Otherwise it returns 0.
     */
    public int getNightAreaRightXCord() {
        int rightPos = 0;
        if (getNightMode() == PbFFConstants.NIGHT_AND_DAY) {
            rightPos = (int) ((nightLineNum - m_iStart) * mXScales);
        }
        return rightPos;
    }

    /**
     * Counts night points only for the futures and option kinds tested below, and only when one
     * day is shown. A live day takes the night minutes from the session table. A finished
     * historical day counts records whose hour is a night hour.
     */
    public int calculateNightLineNum(final PbStockRecord mOptionData) {
        if (mOptionData == null) return 0;
        int num = 0;
        if (PbDataTools.isStockQH(mOptionData.MarketID, mOptionData.GroupFlag)   //商品期货
                || PbDataTools.isStockGZQiQuan(mOptionData.MarketID, mOptionData.GroupFlag) //股指期权
                || PbDataTools.isStockQHQiQuan(mOptionData.MarketID, mOptionData.GroupFlag) //期货期权

                ) {
            if (getTrendLinesDays() == 1 && mOneDayTrendNum >= 1) {
                    if (!isHistroyDay()) {
                        // One is added when there is any night time. This matches
                        // getTrendNumFromStock, which counts minutes plus one point for the
                        // opening.
                        num = getNightNumFromStock(mOptionData);
                        if (num > 0) {
                            num += 1;
                        }
                    } else {
                        //历史分时按数据统计夜盘点数
                        num = getNightNumFromTrendData(ipData.getTrendData());
                    }
            }
        }

        return num;
    }

    /**
     * Sets the number of points the width must hold, then the pixel step. The mode numbers follow
     * the comment at isNightInMode. In mode 2, the width holds only the night points. In mode 1,
     * drawing starts after them and they are removed from the count.
     */
    public void calculateXScale() {
        nightLineNum = calculateNightLineNum(ipData.getStockRecord());
        m_iStart = 0;
        int pointnum = getAllDaysTrendNum();
        if (getTrendLinesDays() == 1) {
            int mode = getNightMode();
            if (mode == 2) {
                pointnum = nightLineNum;
            } else if (mode == 1) {
                m_iStart = nightLineNum;
                pointnum -= m_iStart;
            }
        }

        // The step spreads the points so the first sits on mLineLeft and the last on mLineRight
        // minus one. For example, with 601 px and 241 points, 600 / 240 gives 2.5 px per point.
        mXScales = (double) (mLineRight - mLineLeft - 1) / (pointnum - 1);

        // Gives the second series its own night offset, so that its day section lines up with the
        // main curve in day-only mode.
        if (biaodiData != null) {
            biaodiNightLineNum = calculateNightLineNum(biaodiData.getStockRecord());
            biaodiNightOffset = 0;
            if (getTrendLinesDays() == 1) {
                int mode = ipEvent.getNightMode();
                if (mode == 2) {
                    biaodiNightOffset = 0;
                } else if (mode == 1) {
                    biaodiNightOffset = biaodiNightLineNum;
                }
            }
        }
    }

    /**
     * Uses the instrument's own minimum price step when it is non-zero. Otherwise it estimates one
     * from the data, but only when no step is known yet or fewer than 10 points were seen last
     * time, so a stable estimate is not recomputed on every update.
     */
    @Override
    public void calculatePriceStep() {
        float stockPriceMove = getStockPriceMove();
        if (stockPriceMove != 0) {
            priceMovement = stockPriceMove;
            return;
        }
        if (mTrendDataFiveArray != null && mTrendDataFiveArray.size() != 0
                && (priceMovement == 0 || lastTrendCount < 10)) {
            // 由相邻分时价差估算最小变动价位
            ArrayList<Integer> priceGaps = new ArrayList<>();
            // The list begins with the first price itself, followed by each non-zero absolute
            // change. For example, prices 100, 102, 102, 105 give [100, 2, 3].
            priceGaps.add(mTrendDataFiveArray.get(0).now);
            for (int i = 1; i < mTrendDataFiveArray.size(); i++) {
                int gap = mTrendDataFiveArray.get(i).now - mTrendDataFiveArray.get(i - 1).now;
                if (gap != 0) {
                    priceGaps.add(Math.abs(gap));
                }
            }
            float priceMoveFromData = getPriceMoveFromData(priceGaps);
            // An estimate only replaces a known step when it is smaller, so the step can shrink as
            // more data arrives but never grows.
            if (priceMovement == 0 || priceMoveFromData < priceMovement) {
                PbLog.d(TAG + "-priceMovement-", " trendview old price movement:" + priceMovement);
                priceMovement = priceMoveFromData;
                PbLog.d(TAG + "-priceMovement-", " trendview set price movement:" + priceMovement);
            }
            lastTrendCount = mTrendDataFiveArray.size();
        }
    }

    /**
     * The full price offset maps onto the distance from the middle line to the bottom, so prices
     * from center minus offset to center plus offset fill the area. mPriceOffset is half of that
     * and places the inner grid lines.
     */
    public void calculateYScale() {
        if (mTrendDataFiveArray == null) {
            return;
        }

        int offset = 0;
        PbStockRecord mOptionData = ipData.getStockRecord();
        if (mOptionData == null) {
            return;
        }

        offset = getPriceOffset(mOptionData, formatPrice);

        // For example, a 120 px half-height with an offset of 240 gives 0.5 px per price unit.
        mYScales = (double) (mLineBottomY - mLineMidY) / (offset);
        mPriceOffset = offset / 2; //上下都有偏移量，计算画线时候用
    }

    /**
     * Works out the second series' vertical scale around its own last close. It uses the largest
     * distance from that close to the session high or low, or to any non-zero price in the
     * records. High and low fall back to the last close when they are 0.
     */
    public void getBiaodiPriceOffset(ArrayList<PbTrendRecord> mTrendDataArray) {
        if (!needDrawStock()) {
            return;
        }
        PbStockRecord stockRecord = biaodiData.getStockRecord();
        if (stockRecord == null || stockRecord.HQRecord == null) {
            return;
        }
        if (mTrendDataArray == null) {
            return;
        }
        int tempNumber = mTrendDataArray.size();
        if (tempNumber <= 0) {
            return;
        }
        int high = stockRecord.HQRecord.nHighPrice;
        if (high == 0) {
            high = stockRecord.HQRecord.getnLastClose();
        }

        int low = stockRecord.HQRecord.nLowPrice;
        if (low == 0) {
            low = stockRecord.HQRecord.getnLastClose();
        }

        PbTrendRecord temp1 = null;
        int offsetPrice = 0;
        for (int i = 0; i < tempNumber; i++) {
            temp1 = mTrendDataArray.get(i);
            if (temp1.now != 0) {
                high = Math.max(temp1.now, high);
                low = Math.min(temp1.now, low);
            }
        }
        // Distances are taken as absolute values, so a high below the close or a low above it
        // still widens the range.
        if (high > 0) {
            high = high - stockRecord.HQRecord.getnLastClose();
            high = high < 0 ? -high : high;
        }
        if (low > 0) {
            low = stockRecord.HQRecord.getnLastClose() - low;
            low = low < 0 ? -low : low;
        }
        offsetPrice = Math.max(low, high);

        // A flat series gets a default range of 4 units at the instrument's decimal scale; for
        // example, 2 decimals give 4 × 100 = 400. The range is never less than 2, so the division
        // below cannot be by zero.
        if (offsetPrice == 0) {
            int[] rate = {10000, 1000, 100, 10, 1};
            if (stockRecord.PriceDecimal >= 0 && stockRecord.PriceDecimal < rate.length) {
                offsetPrice = 4 * rate[stockRecord.PriceDecimal];
            }
        }
        if (offsetPrice < 2) {
            offsetPrice = 2;
        }
        if (offsetPrice > 0) {
            mYScales_Stock = (double) (mLineBottomY - mLineMidY) / (offsetPrice);
        }
        biaodiPriceOffset = offsetPrice / 2;
    }

    /**
     * Draws the dashed reference line at the comparison price and dashed lines at the base price
     * plus and minus mPriceOffset, which are the quarter lines. A solid top line is added when the
     * second series is shown, to separate the chart from the title row.
     */
    public void drawBaseLine(Canvas canvas) {
        linePaint.setStrokeWidth(strokeWidthDash);
        linePaint.setStyle(Paint.Style.STROKE);
        PathEffect effect = getTrendBaseLineEffect();
        linePaint.setPathEffect(effect);

        basePath.reset();
        linePaint.setColor(PbFFConstants.getBaseCenterLineColor());
        float y = getYFromPrice(getLastBase());
        basePath.moveTo(mLineLeft, y);
        basePath.lineTo(mLineRight, y);

        canvas.drawPath(basePath, linePaint);

        if (!simpleZDFText()) {
            int[] ret = getMiddleYPrice(2);
            basePath.reset();
            linePaint.setColor(PbFFConstants.getBaseLineColor());
            for (int i = 0; i < ret.length; i++) {
                y = getYFromPrice(ret[i]);

                basePath.moveTo(mLineLeft, y);
                basePath.lineTo(mLineRight, y);
            }
            canvas.drawPath(basePath, linePaint);
        }

        if (biaodiData != null) {
            mPaint.setPathEffect(getTrendBaseLineEffect());
            Path linePath = new Path();
            mPaint.setColor(PbFFConstants.getBaseLineColor());
            linePath.moveTo(mLineLeft, mLineTopY);
            int topY = mLineTopY;
            linePath.lineTo(mLineRight, topY);
            canvas.drawPath(linePath, mPaint);
        }
    }

    /**
     * Writes the price on the left and the percentage change on the right at the base price and at
     * both edges of the range, which are base plus and minus two mPriceOffset. It also writes them
     * at the inner lines, unless an inner price equals the edge price. Nothing is drawn when
     * getLastBase returns -999999999.
     */
    public void drawYPriceZDF(Canvas canvas) {
        int[] drawIfPositions = new int[2];
        int[] drawPositions = new int[3];
        PbStockRecord optionData = ipData.getStockRecord();
        if (optionData == null) {
            return;
        }

        int base = getLastBase();
        if (base == -999999999) {
            return;
        }

        mPaint.setTextSize(mFontSize);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setPathEffect(null);
        mPaint.setShader(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStrokeWidth(strokeWidthText);

        int[] prices = getMiddleYPrice(2);
        int topPrice = prices[0];
        drawPositions[0] = (int) (getYFromPrice(topPrice));
        int bottomPrice = prices[1];
        drawPositions[2] = (int) (getYFromPrice(bottomPrice));

        drawIfPositions[0] = base;
        drawPositions[1] = (int) (getYFromPrice(base));
        int i;

        int x1 = mLineLeft + 2;
        int x2 = mLineRight - 2;
        int y;

        mPaint.setColor(PbFFConstants.getZDCenterTextColor());
        PbViewTools.DrawPrice_ZQ(canvas, x1, drawPositions[1], drawIfPositions[0], 1, base, optionData.PriceDecimal, optionData.PriceRate, mPaint, false);
        PbViewTools.DrawZDF_ZQ(canvas, x2, drawPositions[1], 0, 1, base, true, true, mPaint, false);
        // For example, base 10000 and mPriceOffset 120 put the top label at 10240 and the bottom
        // label at 9760.
        i = base + mPriceOffset * 2;
        y = (int) getYFromPrice(i);

        mPaint.setColor(PbThemeManager.getInstance().getUpColor());
        PbViewTools.DrawPrice_ZQ(canvas, x1, y, i, 1, base, optionData.PriceDecimal, optionData.PriceRate, mPaint, false);
        PbViewTools.DrawZDF_ZQ(canvas, x2, y, mPriceOffset * 2, 1, base, true, true, mPaint, false);

        boolean isNotMin = topPrice != i; //与上边界价格相同时不重复绘制
        if (!simpleZDFText() && isNotMin) {
            mPaint.setColor(PbThemeManager.getInstance().getUpColor());
            PbViewTools.DrawPrice_ZQ(canvas, x1, drawPositions[0], topPrice, 1, base, optionData.PriceDecimal, optionData.PriceRate, mPaint, false);
            PbViewTools.DrawZDF_ZQ(canvas, x2, drawPositions[0], topPrice - base, 1, base, true, true, mPaint, false);
        }


        i = base - mPriceOffset * 2;
        // The bottom label is moved up by one text height so it sits above the bottom line instead
        // of below it.
        y = (int) (getYFromPrice(i) - mFontH);
        mPaint.setColor(PbThemeManager.getInstance().getDownColor());
        PbViewTools.DrawPrice_ZQ(canvas, x1, y, i, 1, base, optionData.PriceDecimal, optionData.PriceRate, mPaint, false);
        PbViewTools.DrawZDF_ZQ(canvas, x2, y, -mPriceOffset * 2, 1, base, true, true, mPaint, false);

        isNotMin = bottomPrice != i; //与下边界价格相同时不重复绘制
        if (!simpleZDFText() && isNotMin) {
            mPaint.setColor(PbThemeManager.getInstance().getDownColor());
            PbViewTools.DrawPrice_ZQ(canvas, x1, drawPositions[2], bottomPrice, 1, base, optionData.PriceDecimal, optionData.PriceRate, mPaint, false);
            PbViewTools.DrawZDF_ZQ(canvas, x2, drawPositions[2], bottomPrice - base, 1, base, true, true, mPaint, false);
        }
    }

    public boolean simpleZDFText() {
        return false;
    }

    /**
     * Draws the second series for a single day only. Its y is the last close's distance from the
     * middle line times mYScales_Stock, clamped to the chart area. A zero price repeats the
     * previous price, starting from the last close. Null records are skipped without using an x
     * step.
     */
    public void drawStockPath(Canvas canvas, int iStart, ArrayList<PbTrendRecord> mTrendDataArray) {
        if (!needDrawStock()) {
            return;
        }

        PbStockRecord optionData = biaodiData.getStockRecord();
        if (optionData == null) {
            return;
        }

        //目前只支持目前分时走势图的标的走势
        if (getTrendLinesDays() > 1) {
            return;
        }
        int mStockDataNum;
        if (mTrendDataArray == null || mTrendDataArray.size() == 0) {
            return;
        }
        mStockDataNum = mTrendDataArray.size();
        if (mStockDataNum <= 0) {
            PbLog.e(TAG, "mStockDataNum <= 0");
            return;
        }
        double posX = mLineLeft;
        stockPath.reset();
        int nLastClose = optionData.HQRecord.getnLastClose();
        int previusNow = nLastClose;
        for (int i = iStart; i < mStockDataNum; i++) {
            PbTrendRecord currentItem = mTrendDataArray.get(i);
            if (currentItem == null) {
                continue;
            }
            previusNow = currentItem.now == 0 ? previusNow : currentItem.now;
            double y = mLineMidY - (previusNow - nLastClose) * mYScales_Stock;
            if (y > mLineBottomY) {
                y = mLineBottomY;
            }

            if (y < mLineTopY) {
                y = mLineTopY;
            }

            // The first point sits at mLineLeft, and x advances only for the points that follow.
            // Drawing stops once x passes mLineRight.
            if (i == iStart) {
                stockPath.moveTo((float) posX, (float) y);
            } else {
                posX += mXScales;
                if (posX > mLineRight) {
                    break;
                }
                stockPath.lineTo((float) posX, (float) y);
            }
        }

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeTrendWidthCurve);
        linePaint.setColor(PbFFConstants.getStockTrendCurveColor());
        canvas.drawPath(stockPath, linePaint);
    }

    /**
     * Binary search for the record whose date and time both match. It needs the list sorted by
     * date, then time. It returns that index, or -1 when the list is empty or the search fails.
     */
    public int findRecordIndex(ArrayList<PbTrendRecord> mTrendDataArray, int mDate, int mTime) {
        if (mTrendDataArray == null || mTrendDataArray.size() == 0) {
            return -1;
        }

        int low = 0, high = mTrendDataArray.size() - 1, mid = -1;

        // The adjustments to mid inside the loop are replaced by the next midpoint. Only a match
        // reaches the break with mid pointing at it.
        while (low <= high) {
            mid = (high - low) / 2 + low;
            if (mTrendDataArray.get(mid).date > mDate) {
                high = mid - 1; // 查找区域调整
                mid -= 1;
            } else if (mTrendDataArray.get(mid).date < mDate) {
                low = mid + 1;
                mid += 1;
            } else {
                if (mTrendDataArray.get(mid).time > mTime) {
                    high = mid - 1;
                    mid -= 1;
                } else if (mTrendDataArray.get(mid).time < mTime) {
                    low = mid + 1;
                    mid += 1;
                } else {
                    break;
                }
            }
        }

        if (low > high) // 查找失败
        {
            mid = -1;
        }
        return mid;
    }

    /**
     * Recomputes all scales from the current data, then schedules a redraw.
     */
    public void updateData() {
        dataInit();
        invalidate();
    }

    /**
     * Inverts the x mapping: (x - mLineLeft) / step + m_iStart, truncated and clamped into the
     * data. For example, x 26 px right of the left edge at 2.5 px per step gives 10 + m_iStart. An
     * empty list gives 0.
     */
    @Override
    public int getIndexFromCordiX(float x) {
        int index = (int) ((x - getDrawStart()) / getStepWidth() + m_iStart);
        if (index >= mTrendDataFiveArray.size()) {
            index = mTrendDataFiveArray.size() - 1;
        }

        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Because the index is clamped, any x on or past either end of the data reports as outside.
     */
    @Override
    public boolean isPointOutOfDataBoundary(float x, float y) {
        int index = getIndexFromCordiX(x);
        return index <= 0 || index >= mTrendDataFiveArray.size() - 1;
    }

    /**
     * One screen holds every point of every shown day.
     */
    @Override
    public int getScreenNum() {

        int xTrendDays = getAllDaysTrendNum();
        int screenNum = xTrendDays;

        return screenNum;
    }

    /**
     * Counts the days from the multi-day list, never less than one, and returns 1 when only one
     * day is shown.
     */
    public int getTrendLinesDays() {
        if (ipData.isDrawDays()) {
            return Math.max(ipData.getMultiTrendData().size(), 1);
        }
        return 1;
    }

    /**
     * Day 0's count comes from the session table. Earlier days use their record counts.
     */
    public int getAllDaysTrendNum() {
        int sum = 0;
        if (getTrendLinesDays() == 1) {
            sum = getOneDayTrendNum(0);
        } else {
            for (int i = 0; i < ipData.getMultiTrendData().size(); i++) {
                sum += (i == 0) ? getOneDayTrendNum(0) : getOneDayTrendNum(i);
            }
        }
        return sum;
    }

    /**
     * Index 0 is today, counted by getDayTrendNumFromOption. Any other index is the size of that
     * day's record list, or 0 when the list is missing or empty.
     */
    public int getOneDayTrendNum(int index) {
        int xScreenNum = 0;
        if (index == 0) {
            xScreenNum = getDayTrendNumFromOption();
        } else {
            if (ipData.getMultiTrendData() != null && index < ipData.getMultiTrendData().size()) {
                ArrayList<PbTrendRecord> mTrendData = ipData.getMultiTrendData().get(index);
                if (mTrendData != null && mTrendData.size() > 0) {
                    xScreenNum = mTrendData.size();
                }
            }
        }

        return xScreenNum;
    }

    /**
     * Sums the minutes of each session that starts at a night hour. Sessions at or past
     * TradeFields are not read.
     */
    public int getNightNumFromStock(PbStockRecord optionData) {
        int ret = 0;
        int len = optionData.TradeFields;
        for (int i = 0; i < len; i++) {
            if (isNightTime(optionData.Start[i])) {
                ret += PbSTD.getMinutes(optionData.Start[i], optionData.End[i]);
            }
        }

        return ret;
    }

    public int getNightNumFromTrendData(ArrayList<PbTrendRecord> mTrendDataArray) {
        int ret = 0;
        if (mTrendDataArray == null || mTrendDataArray.size() == 0) {
            return ret;
        }
        int hh;
        for (PbTrendRecord record : mTrendDataArray) {
            // Dividing the hhmm time by 100 gives the hour, which is tested against the same night
            // window as isNightTime.
            hh = record.time / 100;
            if (hh >= PbFFConstants.getNightMarketStartTime() || hh < PbFFConstants.getNightMarketEndTime()) {
                ++ret;
            }
        }

        return ret;
    }

    /**
     * A finished historical day uses its real record count. A live day uses the count from the
     * session table, so the x scale leaves room for minutes not traded yet.
     */
    public int getDayTrendNumFromOption() {
        int xScreenNum = 0;
        int xTrendNumFromOption = getTrendNumFromStock();
        PbStockRecord mOptionData = ipData.getStockRecord();

        int xTrendNumFromFull = 0;

        ArrayList<PbTrendRecord> mTrendDataArray = ipData.getTrendData();
        if (mTrendDataArray != null && mTrendDataArray.size() > 0 && isHistroyDay()) {
            xTrendNumFromFull = mTrendDataArray.size(); //如果历史分时数组有数据 取数组数据
        } else {
            xTrendNumFromFull = xTrendNumFromOption;
        }

        xScreenNum = xTrendNumFromFull;

        if (xScreenNum == 0) {
            xScreenNum = TREND_NUM;
        }

        return xScreenNum;
    }

    /**
     * Adds every session's minutes, then one more point. For example, two sessions for which
     * getMinutes gives 120 each total 241, which equals TREND_NUM. Without a stock record the
     * result is 1.
     */
    public int getTrendNumFromStock() {
        PbStockRecord mOptionData = ipData.getStockRecord();
        int xTrendNumFromOption = 0;
        if (mOptionData != null) {
            for (int i = 0; i < mOptionData.TradeFields; i++) {
                xTrendNumFromOption += PbSTD.getMinutes(mOptionData.Start[i], mOptionData.End[i]);
            }
        }

        xTrendNumFromOption++;
        return xTrendNumFromOption;
    }

    /**
     * Returns false when there are no records. Data from a date other than the stock's trade date
     * counts as historical. Today's data counts only when its last record's time equals the end of
     * the last session, meaning the day is complete.
     */
    public boolean isHistroyDay() {
        ArrayList<PbTrendRecord> mTrendDataArray = ipData.getTrendData();
        PbStockRecord mOptionData = ipData.getStockRecord();

        if (mTrendDataArray != null && mTrendDataArray.size() > 0) {
            int datePositon = mTrendDataArray.get(0).tradeDate; //分时第一个点日期
            int stockDate = getStockDate(ipData.getStockRecord());
            if (datePositon == stockDate
                    ) { //取的是今日分时
                int num = mTrendDataArray.size();
                PbTrendRecord bigRecord = mTrendDataArray.get(num - 1);
                if (mOptionData == null) {
                    return false;
                }
                if (mOptionData.End == null) {
                    return false;
                }
                int bigTime = mOptionData.End[mOptionData.End.length - 1]; //最后一段时间的结束时间
                // The session table can write times after midnight as values above 2400. These are
                // brought back into the 0000 to 2359 range before comparing.
                if (bigTime > 2400) {
                    bigTime = bigTime - 2400; //24点处理成 0点
                }

                if (bigRecord.time != bigTime) { //今日分时尚未到收盘
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    public PbTrendRecord getTrendRecordFromX(float x) {
        return mTrendDataFiveArray.get(getIndexFromCordiX(x));
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    /**
     * When saveCanvas is set, the chart is drawn once into a client-sized bitmap and reused until
     * canvasSaved is cleared. The trade, stop-loss and drawn-line layers below are painted on the
     * live canvas every frame, so they stay current over the cached image.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (saveCanvas) {
            if (!canvasSaved) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas();
                bitmapCanvas.setBitmap(bitmap);
                updateTrendDraw(bitmapCanvas, mTrendDataFiveArray);
                canvasSaved = true;
                PbLog.d("PbLineTrade", " *BITMAP* create save bitmap");
            }

            canvas.drawBitmap(bitmap, 0f, 0f, null);
            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
        } else {
            updateTrendDraw(canvas, mTrendDataFiveArray);
        }

        drawTJDTradeLine(canvas, lineTradeInjector);
        drawTJDTradeLineItem(canvas, lineTradeInjector, false);
        drawPCTJD(canvas, dataInjectorForTJD);
        drawZSZYLine(canvas, dataInjectorForTJD);
        drawLines(canvas, drawAR0, drawLineItems);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean isPopinfoDisplay() {
        return ipEvent != null && ipEvent.isPopWindowShown();
    }

    /**
     * Moves the crosshair to x when update is set, shows the pop window with the record, the
     * previous record and the value text, and redraws. It returns true while the index is inside
     * the data. The window is dismissed when x leaves the client rect, the stock record is null,
     * or the index is invalid.
     */
    @Override
    public boolean updatePopWindow(boolean update, float x, float y, IPPopWindow popInterface) {
        if (mTrendDataFiveArray != null && mTrendDataFiveArray.size() != 0) {
            if (ipData.getStockRecord() == null) {
                popInterface.dismiss();
                return false;
            }
            if (update) {
                if (x < mClientRect.left || x > mClientRect.right) {
                    popInterface.dismiss();
                    return false;
                }
                m_iIndex = getIndexFromCordiX(x);
                if (m_iIndex < 0) {
                    PbLog.d("PBINDEX", "updatePopWindow index < 0");
                }
            }
            if (m_iIndex >= 0 && m_iIndex < mTrendDataFiveArray.size()) {
                PbTrendRecord record = mTrendDataFiveArray.get(m_iIndex);
                mCurrentItem = record;
                PbTrendRecord preRecord = null;
                if (m_iIndex >= 1) {
                    preRecord = mTrendDataFiveArray.get(m_iIndex - 1);
                }
                if (record != null) {
                    // Stores the rule y before invalidate, so the next drawRule places the
                    // horizontal line there.
                    popY = getRuleY(record, y);
                    popInterface.popWindow(getPopPoint(x, popInterface,
                            (int) (mTrendDataFiveArray.size() * getStepWidth())), ipData.getStockRecord(), record,
                            preRecord, getPopValueText(x, y));
                    invalidate();
                }
                return true;
            }
            popInterface.dismiss();
        }
        return false;
    }

    /**
     * Returns the touch y unchanged, because isRuleOnPrice returns false. The other branch would
     * place the line at the record's price, or at the centre price when that price is 0.
     */
    private float getRuleY(PbTrendRecord trendData, float y) {
        if (isRuleOnPrice()) {
            int now = trendData.now;
            return getCordiYFromPriceWithRate(now == 0 ? mCenterPrice : now);
        }
        return y;
    }

    /**
     * Builds the value text for the crosshair's height. In a sub view, it is that view's index
     * value at y. Below the last drawn area, it is the last sub view's value at its bottom.
     * Otherwise it is the price at y, clamped to the top of the main area.
     */
    private String getPopValueText(float x, float y) {
        PbStockRecord stockRecord = ipData.getStockRecord();
        String text;
        if (!isRuleOnPrice()) {
            if (!isYInRect(y, drawAR0) && !(y < drawAR0.top)) {
                // 十字线在副图区域时取副图指标的刻度值
                text = "--";
                for (PbRenderView.PbDrawLimit limit : subViews) {
                    if (!isYInRect(y, limit)) {
                        continue;
                    }
                    double value = limit.getValueFromY(y);
                    if (limit.getBindIndex() != null && limit.getBindIndex().getIndexImpls() != null) {
                        text = limit.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
                    }
                    break;
                }
                if (y > getLastDrawBottom() && subViews.size() > 0) {
                    PbRenderView.PbDrawLimit lastLimit = subViews.get(subViews.size() - 1);
                    double value = lastLimit.getValueFromY(lastLimit.bottom);
                    if (lastLimit.getBindIndex() != null && lastLimit.getBindIndex().getIndexImpls() != null) {
                        return lastLimit.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
                    }
                }
                return text;
            }
            int top = drawAR0.top;
            text = PbViewTools.getStringByPrice(getPriceFromCordiY(y < top ? top : y), stockRecord.HQRecord.nLastPrice,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);
        } else {
            text = PbViewTools.getStringByPrice(mCurrentItem.now, stockRecord.HQRecord.nLastPrice,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);
        }
        return text;
    }

    /**
     * Returns the larger of max and every non-null record's volume, so a caller can pass in an
     * earlier result.
     */
    public long getMaxVolume(long max, ArrayList<PbTrendRecord> trendRecords) {
        for (int i = 0; i < trendRecords.size(); i++) {
            PbTrendRecord record = trendRecords.get(i);
            if (record != null) {
                max = (long) Math.max(record.volume, max);
            }
        }

        return max;
    }

    /**
     * Widens the range using only positive open-interest values. A zero max or min in the starting
     * pair is replaced by the first such value. If the result is empty or inverted, max is set to
     * min plus 100, so the range is never zero.
     */
    public Pair<Long, Long> getMaxCCL(Pair<Long,Long> initial,ArrayList<PbTrendRecord> trendRecords){
        long max = initial.first;
        long min = initial.second;
        PbTrendRecord record;
        for(int i=0;i<trendRecords.size();i++){
            record = trendRecords.get(i);
            if(record!=null&&record.ccl>0){
                if(max ==0){
                    max=(long)(record.ccl);
                }else {
                    max=(long)(Math.max(record.ccl, max));
                }

                min=min>0?(long)(Math.min(record.ccl,min)):(long)record.ccl;
            }
        }

        if(max<=min){
            max = min+100; //如果初始化不对或者取得数据不对这里处理
        }

        return new Pair<>(max, min);
    }

    /**
     * Starts from the session high and low when given, otherwise from the first record's price.
     * Each non-zero price, and each average within a factor of five of the last price, then widens
     * the range. A zero starting bound is replaced by the first non-zero price.
     */
    public Pair<Integer, Integer> getMinMaxInOneDay(final Pair<Integer, Integer> init,
                                                    final PbStockRecord mOptionData, final ArrayList<PbTrendRecord> mTrendDataArray) {
        int maxPrice = 0;
        int minPrice = 0;
        PbTrendRecord record;

        if (init != null) {
            maxPrice = init.first;
            minPrice = init.second;
        } else if (mTrendDataArray != null && mTrendDataArray.size() > 0) {
            maxPrice = mTrendDataArray.get(0).now;
            minPrice = maxPrice;
        }

        int length = mTrendDataArray.size();
        for (int i = 0; i < length; i++) {

            record = mTrendDataArray.get(i);
            if(record == null){
                continue;
            }
            if (record.now != 0) {
                if (maxPrice == 0)
                    maxPrice = record.now;
                if (minPrice == 0)
                    minPrice = record.now;
                maxPrice = Math.max(record.now, maxPrice);
                minPrice = Math.min(record.now, minPrice);
            }
            //均价与最新价相差五倍以上时不参与最大最小值计算
            if (record.average != 0
                    && record.average * 5 > mOptionData.HQRecord.nLastPrice
                    && record.average < mOptionData.HQRecord.nLastPrice * 5) {
                // For example, with a last price of 1000, an average of 4999 counts, but 5000 and
                // 200 do not.
                maxPrice = Math.max(record.average, maxPrice);
                minPrice = Math.min(record.average, minPrice);
            }
        }

        return new Pair<Integer, Integer>(maxPrice, minPrice);
    }

    /**
     * Reads the session high and low, replacing -999999999 with the comparison price. It returns
     * null when there is no quote record, and getMinMaxInOneDay then seeds from the data instead.
     */
    public Pair<Integer, Integer> getInitialCeil(PbStockRecord optionRecord) {
        int lowPrice = 0;
        int highPrice = 0;
        int rightPos = getLastBase();

        if (optionRecord != null
                && optionRecord.HQRecord != null) {
            PbHQRecord hqRecord = optionRecord.HQRecord;

            highPrice = hqRecord.nHighPrice;
            if (highPrice == -999999999) highPrice = rightPos;

            lowPrice = hqRecord.nLowPrice;
            if (lowPrice == -999999999) lowPrice = rightPos;
        } else {
            return null;
        }

        return new Pair<Integer, Integer>(highPrice, lowPrice);
    }

    /**
     * The half-range is the larger distance from mCenterPrice to the highest or lowest price. A
     * zero distance gets a default of 4 units at the decimal scale, and the result is never below
     * 2. With formatting on, an odd number of price steps is rounded up to the next even number.
     * For example, a gap of 120 with a step of 40 gives half = 3, so the gap becomes 2 × 2 × 40 =
     * 160.
     */
    public int getPriceOffset(final PbStockRecord mOptionData, boolean format) {
        Pair<Integer, Integer> init = getInitialCeil(mOptionData);

        Pair<Integer, Integer> p = getMinMaxInOneDay(init, mOptionData, mTrendDataFiveArray);
        int currentPrice = 0;
        int gap1, gap2, gap;
        currentPrice = mCenterPrice;

        gap1 = Math.abs(p.first - currentPrice);
        gap2 = Math.abs(currentPrice - p.second);
        gap = Math.max(gap1, gap2);

        if (gap == 0) {
            int[] rate = {10000, 1000, 100, 10, 1};
            if (mOptionData.PriceDecimal >= 0 && mOptionData.PriceDecimal < rate.length) {
                gap = 4 * rate[mOptionData.PriceDecimal];
            }
        }

        if (gap < 2) {
            gap = 2;
        }

        if (!format || priceMovement == 0) {
            return gap;
        } else {
            int priceRate = getPriceRate();
            float priceMove = priceMovement * priceRate;

            if (priceMove != 0) {
                int half = (int) (gap / priceMove);
                if (half % 2 == 1) {
                    //使偏移量为最小变动价位的偶数倍
                    gap = (int) ((half / 2 + 1) * 2 * priceMove);
                }
            }
        }

        return gap;
    }

    /**
     * The num argument is not used. It always returns the two inner grid prices, base plus and
     * minus mPriceOffset, rounded to the price step.
     */
    @Override
    public int[] getMiddleYPrice(int num) {
        int[] ret = new int[2];
        int base = getLastBase();
        //格式化价格。
        int topPrice = formatPriceByPriceMovement(base + mPriceOffset);
        int button_price = formatPriceByPriceMovement(base - mPriceOffset);

        ret[0] = topPrice;
        ret[1] = button_price;

        return ret;
    }

    /**
     * Prefers the custom comparison price. When that equals -999999999, the value from the
     * previous day's last record is used instead. When there is no previous day, that helper
     * returns 0, which then replaces the -999999999.
     */
    @Override
    public int getLastBase() {
        int customZDPrice = PbViewTools.getCustomZDPrice(ipData.getStockRecord());
        if (customZDPrice == -999999999) {
            int preDayLastBase = getPreDayLastBase();
            if (preDayLastBase != -999999999) {
                customZDPrice = preDayLastBase;
            }
        }
        return customZDPrice;
    }

    // 取前一交易日最后一个分时点的涨跌比较价
    private int getPreDayLastBase() {
        // Index 1 of the multi-day list is the day before today, and its last record gives the
        // comparison price.
        if (ipData.getMultiTrendData() != null && ipData.getMultiTrendData().size() > 1) {
            ArrayList<PbTrendRecord> preDayTrend = ipData.getMultiTrendData().get(1);
            if (preDayTrend != null && preDayTrend.size() > 0) {
                return PbViewTools.getCustomZDComparePriceForTrend(ipData.getStockRecord(),
                        preDayTrend.get(preDayTrend.size() - 1));
            }
        }
        return 0;
    }

    /**
     * Each price unit above the centre moves up by mYScales pixels, and the result is truncated to
     * whole pixels. For example, mid 200, centre 10000, scale 0.5 and price 10040 give 180.
     */
    @Override
    public float getYFromPrice(int ccPriceWihthRate) {
        return (int) (mLineMidY - (ccPriceWihthRate - mCenterPrice) * mYScales);
    }

    /**
     * The exact inverse of getYFromPrice, so y 180 with the same values returns 10040.
     */
    @Override
    public int getPriceFromY(float y) {
        return (int) ((mLineMidY - y) / mYScales + mCenterPrice);
    }

    /**
     * Reserves one text row plus 2 dp above the chart for the legend, but only when the second
     * series will be drawn.
     */
    public int getTitleMargin(){
        if(needDrawStock()){
            return mFontH + PbViewTools.dip2px(getContext(), 2);
        }
        return 0;
    }

    /**
     * Draws the legend in the reserved title row. Each of the two series gets a coloured dot and a
     * label, laid out left to right with margins derived from the dot size.
     */
    public void drawStockTitle(Canvas canvas) {
        if(!needDrawStock()){
            return;
        }
        PbStockRecord stockData = biaodiData.getStockRecord();
        if (stockData == null) {
            return;
        }

        int xStart = mLineLeft;
        int circleMargin = PbViewTools.dip2px(getContext(), 5);
        int circleRadius = PbViewTools.dip2px(getContext(), 3);

        int channelPosX = xStart + circleMargin + circleRadius;
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(PbThemeManager.getInstance().getColorById("c_25_1"));
        canvas.drawCircle(channelPosX, mFontH / 2, circleRadius, circlePaint);

        String title = "期权走势";
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setTextAlign(Paint.Align.CENTER);

        int posX = channelPosX + circleMargin;

        int textPosWidth = (int) (posX + mPaint.measureText(title));
        PbViewTools.DrawText(canvas, title, posX, textPosWidth, 0, mFontH, mPaint);

        // The second dot is placed after the first label, two margins plus one radius further
        // right.
        channelPosX = textPosWidth + 2 * circleMargin + circleRadius;
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(PbThemeManager.getInstance().getColorById("c_25_18"));
        canvas.drawCircle(channelPosX, mFontH / 2, circleRadius, circlePaint);

        title = "标的走势";
        posX = channelPosX + circleMargin;

        textPosWidth = (int) (posX + mPaint.measureText(title));

        PbViewTools.DrawText(canvas, title, posX, textPosWidth, 0, mFontH, mPaint);
    }

    public void setBiaodiData(IPTrendData data) {
        this.biaodiData = data;
    }

    @Override
    public float getXFormDateTime(int cycle, final int date, final int time) {
        return getCordiXFromIndex(getIndexFromDateTime(date, time));
    }

    /**
     * The caller's time has two more trailing digits than the record times, so they are dropped
     * before the search. The result is -1 when nothing matches.
     */
    @Override
    public int getIndexFromDateTime(final int date, final int time) {
        return findRecordIndex(mTrendDataFiveArray, date, (time) / 100);
    }

    @Override
    public int getCycle() {
        return 1000;
    }

    /**
     * Returns the quote's trade date, or 0 when it is missing or zero, which makes isHistroyDay
     * treat any dated data as historical.
     */
    public int getStockDate(final PbStockRecord stockRecord) {
        if (stockRecord != null && stockRecord.HQRecord != null) {
            if (stockRecord.HQRecord.nTradeDate != 0) {
                return stockRecord.HQRecord.nTradeDate;
            }
        }
        return 0;
    }

    public void setIPEvent(IPTouchEvent ipEvent) {
        this.ipEvent = ipEvent;
    }

    /**
     * Shows the second series only when it exists, has a stock record, and the user setting allows
     * it. The setting defaults to true.
     */
    public boolean needDrawStock() {
        boolean doDraw = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);

        if (biaodiData == null) {
            return false;
        }
        if (biaodiData.getStockRecord() == null) {
            return false;
        }
        if (!doDraw) {
            return false;
        }

        return true;
    }

    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    public void setIsForTrade(boolean isForTrade) {
        this.isForTrade = isForTrade;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return ipData.getStockRecord();
    }

    public void setIpData(IPTrendData ipData) {
        this.ipData = ipData;
    }

    public void setIsShowCcAndWtLine(boolean mIsShowCcAndWtLine) {
        this.showCcAndWtLine = mIsShowCcAndWtLine;
    }



    public void setTrendNum() {
        this.mOneDayTrendNum = TREND_NUM;
    }


    /**
     * Selects the last record for the crosshair, makes one screen hold every point of every day,
     * and starts at 0. An empty data list leaves every field unchanged.
     */
    @Override
    public void getShowNum() {
        int mKLineNum = mTrendDataFiveArray.size();
        if (mKLineNum == 0) {
            return;
        }

        m_iIndex = mKLineNum - 1;
        int xScreenNum = getScreenNum();

        m_iScreenNum = xScreenNum;
        // Item width uses the width minus 2 px over the screen count. For example, 602 px and 241
        // points give about 2.49 px per item.
        m_iItemWidth = (float) (mLineRight - mLineLeft - 2) * 1.0f / xScreenNum;

        m_iStart = 0;
        m_iShowNum = mKLineNum;
        PbLog.d(TAG, "get show num--->" + "m_iIndex = " + m_iIndex + ", mKLineNum = "
                + mKLineNum + ", iStart = " + m_iStart
                + ", screen Num = " + m_iScreenNum
                + ", show num = " + m_iShowNum
                + ", mItemWidth = " + m_iItemWidth);
    }
}
